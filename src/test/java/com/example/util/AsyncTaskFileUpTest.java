/*
 * Runs AsyncTaskFileUp against a local HttpServer and checks the toast it leaves. A 200 on /up
 * after the file's bytes arrived gives the success text. A 500 on /full, or a port where nothing
 * listens, gives the error text.
 */
package com.example.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.example.pinglundi.R;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AsyncTaskFileUpTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * A plain Activity built by Robolectric gives the upload its context and the string resources
	 * for the expected toasts.
	 */
	private Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void postedFileGetsTheSuccessTextAndARefusalOrAnUnreachableServerTheErrorText() throws Exception
	{
		final ByteArrayOutputStream received = new ByteArrayOutputStream();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/up", exchange -> {
			InputStream is = exchange.getRequestBody();
			byte[] buf = new byte[1024];
			// read returns -1 at the end of the body, which ends the loop.
			for (int len; (len = is.read(buf)) > 0; )
			{
				received.write(buf, 0, len);
			}
			// A length of -1 sends the status with no response body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.createContext("/full", exchange -> {
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		server.start();
		File file = tmp.newFile("shot.jpg");
		Files.write(file.toPath(), "screenshot".getBytes());
		try
		{
			upload("http://127.0.0.1:" + server.getAddress().getPort() + "/up", file);
			assertEquals(activity.getString(R.string.file_up_succ), ShadowToast.getTextOfLatestToast());
			assertArrayEquals("screenshot".getBytes(), received.toByteArray());

			upload("http://127.0.0.1:" + server.getAddress().getPort() + "/full", file);
			assertEquals(activity.getString(R.string.file_up_erro), ShadowToast.getTextOfLatestToast());
		}
		finally
		{
			server.stop(0);
		}

		// Binding to port 0 and then closing the socket leaves a port that nothing listens on, so
		// the connection is refused.
		ServerSocket closed = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		int nPort = closed.getLocalPort();
		closed.close();
		upload("http://127.0.0.1:" + nPort + "/up", file);
		assertEquals(activity.getString(R.string.file_up_erro), ShadowToast.getTextOfLatestToast());
	}

	private void upload(String strUrl, File file) throws Exception
	{
		AsyncTaskFileUp task = new AsyncTaskFileUp(activity, strUrl, file.getPath());
		task.execute(file);
		// get blocks for up to 10 s while the background work runs; the idle below then runs the
		// main-thread part that shows the toast.
		task.get(10, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
