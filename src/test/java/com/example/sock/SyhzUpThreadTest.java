/*
 * Uploads a 20000-byte random file to StubServer's upload port with SyhzUpThread, then checks two
 * things: the last Handler message reports the end of the upload, and the stored file equals the
 * source byte for byte.
 */
package com.example.sock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SyhzUpThreadTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void uploadArrivesByteForByte() throws Exception {
		byte[] arrData = new byte[20000];			// three DATA frames
		// The fixed seed of 4 gives the same bytes on every run, so a failure repeats.
		new Random(4).nextBytes(arrData);
		File fSrc = tmp.newFile("shot.png");
		Files.write(fSrc.toPath(), arrData);
		File fUpDir = tmp.newFolder("up");
		StubServer server = StubServer.start(0, "stubs/server/sample-data.json", fUpDir.getPath());

		final List<Message> listMsg = new ArrayList<Message>();
		Handler hnd = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				listMsg.add(Message.obtain(msg));
			}
		};
		JSONObject jsnMsg = new JSONObject().put("filename", "wx_2001_1.png").put("filepath", fSrc.getPath())
				.put("type", 2).put("taskid", 2001);
		SyhzUpThread thUp = new SyhzUpThread("127.0.0.1", server.getUpPort(), 10001, hnd, jsnMsg);
		// The upload runs on its own thread. join waits at most 20 s, then the server is stopped.
		thUp.start();
		thUp.join(20000);
		server.stop();
		// Idling the main looper delivers the messages the thread queued for hnd.
		shadowOf(Looper.getMainLooper()).idle();

		// Only the final message is checked: what 20003, with arg1 1 and arg2 2.
		Message msgEnd = listMsg.get(listMsg.size() - 1);
		assertEquals(20003, msgEnd.what);
		assertEquals(1, msgEnd.arg1);
		assertEquals(2, msgEnd.arg2);
		// The server writes the upload into fUpDir under the filename given in jsnMsg.
		assertArrayEquals(arrData, Files.readAllBytes(new File(fUpDir, "wx_2001_1.png").toPath()));
	}
}
