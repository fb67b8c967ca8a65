/*
 * Runs SockThread against a StubServer on a free local port. Each test logs in with a Handler on
 * the main looper that copies every message it receives into listMsg. waitFor idles that looper
 * until a message with the wanted what turns up. The results of a login, a wrong password and an
 * unanswered request are checked through the messages' arg1 and obj and through SockThread's
 * getters.
 */
package com.example.sock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SockThreadTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private StubServer server;
	private SockThread sock;
	private final List<Message> listMsg = new ArrayList<Message>();
	private final Handler hnd = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Message.obtain copies the message, because the looper recycles the original once
			// handleMessage returns.
			listMsg.add(Message.obtain(msg));
		}
	};

	@Before
	public void setUp() throws Exception {
		// Port 0 lets StubServer pick a free port, which is read back with getPort; files go to
		// the temporary folder.
		server = StubServer.start(0, "stubs/server/sample-data.json", tmp.getRoot().getPath());
		sock = new SockThread();
		sock.setImDemain("127.0.0.1", server.getPort());
	}

	@After
	public void tearDown() {
		// Logs out before stopping the server, so the socket thread winds down at the end of each
		// test.
		sock.userLogout();
		server.stop();
	}

	// Runs the main looper until SockThread has handed the Handler a message with this what
	private Message waitFor(int nWhat) throws Exception {
		// 200 rounds of 50 ms give about 10 s. The list is scanned from its start each round, so
		// the earliest message with that what is returned.
		for(int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			for(Message msg : listMsg) {
				if(msg.what == nWhat)
					return msg;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no message " + nWhat);
	}

	@Test
	public void loginHandsUserAndTaskListsToHandler() throws Exception {
		// The call returns 1 at once; the login results arrive later as Handler messages.
		assertEquals(1, sock.userLogin(hnd, "13800000001", "123456", "android-id", new JSONArray()));

		assertEquals(1, waitFor(10008).arg1);
		Message msgUser = waitFor(13);
		assertEquals(1, msgUser.arg1);
		assertEquals(10001, new JSONObject((String) msgUser.obj).getInt("userid"));
		assertEquals(1, waitFor(2).arg1);
		assertTrue(sock.isLogin());
		assertEquals("http://127.0.0.1:8002/zmt.html", sock.getZmtUrl());

		// the requests that a login sends by itself
		assertEquals(2, new JSONArray((String) waitFor(4).obj).length());
		waitFor(96);
		assertEquals("应用下载试玩", sock.getXiazaiDetail(4001).getString("title"));
		waitFor(38);
		assertEquals(501, sock.getWixiId("wx_xiaoming"));
	}

	@Test
	public void wrongPasswordGivesFailureCode() throws Exception {
		sock.userLogin(hnd, "13800000001", "654321", "android-id", new JSONArray());

		// A wrong password gives arg1 3 on message 2, and no message 13 with user data is sent.
		assertEquals(3, waitFor(2).arg1);
		assertFalse(sock.isLogin());
		for(Message msg : listMsg)
			assertNotEquals(13, msg.what);
	}

	@Test
	public void unansweredRequestComesBackAsTimeout() throws Exception {
		sock.userLogin(hnd, "13800000001", "123456", "android-id", new JSONArray());
		waitFor(13);

		// the stand-in has no answer to command 46; age the request past the 30 s reply timeout
		assertEquals(1, sock.editWxVote(new JSONObject().put("voteid", 7)));
		Field fMap = SockThread.class.getDeclaredField("mapCmdInfo");
		Field fLock = SockThread.class.getDeclaredField("sendBuff");
		fMap.setAccessible(true);
		fLock.setAccessible(true);
		// The command map is edited while holding the monitor of the sendBuff object, not
		// alongside the socket thread's use of that map.
		synchronized(fLock.get(sock)) {
			for(SockCmdInfo cmdInfo : ((Map<Integer, SockCmdInfo>) fMap.get(sock)).values()) {
				// Subtracting 31000 ms makes the request look 31 s old, past the 30 s limit, so
				// the next check treats it as timed out.
				if(cmdInfo.jsnCmd.getInt("cmd") == 46)
					cmdInfo.lTime -= 31000;
			}
		}

		Message msg = waitFor(46);
		// arg1 carries 987654321 for the timed-out request, and obj carries the original request,
		// shown by its voteid of 7.
		assertEquals(987654321, msg.arg1);
		assertEquals(7, new JSONObject((String) msg.obj).getInt("voteid"));
	}
}
