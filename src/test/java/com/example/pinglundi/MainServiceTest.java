/*
 * Exercises MainService without the pages: logins start from an explicit service intent, and the
 * broadcasts the service sends the frame on JW_ACTION_SOFT are collected by a receiver registered
 * in setUp. Results are read from that list, a private HomeActivity field, the local database and
 * shadow notifications. Broadcasts are told apart by INTMSG, and soft(n) returns the first one
 * received with that code.
 */
package com.example.pinglundi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainServiceTest {
	private AppRunner runner;
	/**
	 * Filled by the receiver on the main thread; tests only read it through soft while polling
	 * with waitFor.
	 */
	private final List<Intent> listSoft = new ArrayList<Intent>();	// what the frame receives

	@Before
	public void setUp() throws Exception {
		runner = new AppRunner();
		runner.app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				listSoft.add(intent);
			}
		}, new IntentFilter(BroadcastMsg.JW_ACTION_SOFT), Context.RECEIVER_NOT_EXPORTED);
	}

	@After
	public void tearDown() {
		runner.stop();
	}

	/**
	 * Builds what the login form would send: STARTQUERY names the request, STARTCLASS the class
	 * the reply is for, and the account and password travel as extras.
	 */
	private void startLogin(String strPassword) {
		Intent it = new Intent(runner.app, MainService.class);
		it.putExtra("STARTQUERY", "userLogin");
		it.putExtra("STARTCLASS", "com.example.pinglundi.MainActivity");
		it.putExtra("LOGIN_ACCOUNT", AppRunner.ACCOUNT);
		it.putExtra("LOGIN_PASSWORD", strPassword);
		runner.app.startService(it);
	}

	/**
	 * Returns the earliest match or null when none has arrived; later broadcasts with the same
	 * code are ignored.
	 */
	private Intent soft(int nMsg) {
		for (Intent it : listSoft) {
			if (it.getIntExtra("INTMSG", 0) == nMsg) {
				return it;
			}
		}
		return null;
	}

	@Test
	public void loginReachesHomeAsThirteenWithTheUser() throws Exception {
		MainActivity main = runner.launch();
		main.startActivity(new Intent(main, HomeActivity.class));
		runner.pump();
		final HomeActivity home = (HomeActivity) runner.top();
		// nUserId is private, so it is read by reflection; it is 0 before any login, which proves
		// the later 10001 came from this login.
		final Field fldUser = HomeActivity.class.getDeclaredField("nUserId");
		fldUser.setAccessible(true);
		assertEquals(0, fldUser.getInt(home));

		startLogin(AppRunner.PASSWORD);
		assertTrue(runner.waitFor(() -> {
			try {
				return fldUser.getInt(home) == 10001;
			} catch (Exception e) {
				return false;
			}
		}, 10000));
		// the frame hears of it too, and the account is remembered on this device
		assertEquals(1, soft(13).getIntExtra("INTRES", 0));
		assertEquals(1, MainActivity.mDBase.readUserLogin("other").length());
	}

	@Test
	public void failedLoginReachesTheFrameWithItsCode() throws Exception {
		// Called directly because no MainActivity is launched in this test.
		MainActivity.initConfig(runner.app);
		startLogin("wrong");
		assertTrue(runner.waitFor(() -> soft(2) != null, 10000));
		// A wrong password gives message 2 with INTRES 3, and no message 13 follows.
		assertEquals(3, soft(2).getIntExtra("INTRES", 0));
		assertNull(soft(13));
	}

	@Test
	public void bootWithSavedAccountLogsIn() throws Exception {
		// Auto login on, with the account and password saved, in the app's default preferences
		// file.
		runner.app.getSharedPreferences(runner.app.getPackageName(), Context.MODE_PRIVATE).edit()
				.putBoolean("TIPS_CHECKAUTO", true)
				.putString("LOGIN_ACCOUNT", AppRunner.ACCOUNT)
				.putString("LOGIN_PASSWORD", AppRunner.PASSWORD).commit();
		// onReceive is called directly; the login it starts is seen as message 13 whose STRJSN
		// carries userid 10001.
		new BootReceiver().onReceive(runner.app, new Intent("android.intent.action.BOOT_COMPLETED"));
		assertTrue(runner.waitFor(() -> soft(13) != null, 10000));
		assertEquals(10001, new JSONObject(soft(13).getStringExtra("STRJSN")).getInt("userid"));
	}

	@Test
	public void systemMessagePushIsSavedAndNotified() throws Exception {
		MainActivity.initConfig(runner.app);
		startLogin(AppRunner.PASSWORD);
		assertTrue(runner.waitFor(() -> soft(13) != null, 10000));

		JSONObject jsnMesg = new JSONObject("{mesgid:9, userid:10001, type:1, sysdate:1704240000, title:'维护通知', message:'今晚维护', url:''}");
		runner.server.push(10001, 59, new JSONArray().put(jsnMesg));
		final NotificationManager nm = (NotificationManager) runner.app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(runner.waitFor(() -> shadowOf(nm).getNotification(BroadcastMsg.NOTIID_SYSMESSAGE) != null, 10000));
		// sysdate is in seconds, and the range 0 to Long.MAX_VALUE takes any date.
		JSONArray jsnSaved = MainActivity.mDBase.readSysMessage(10001, 0, Long.MAX_VALUE);
		assertEquals(1, jsnSaved.length());
		assertEquals("今晚维护", jsnSaved.getJSONObject(0).getString("message"));

		// clicking it reaches BootReceiver, which opens the app and tells the frame
		shadowOf(nm).getNotification(BroadcastMsg.NOTIID_SYSMESSAGE).contentIntent.send();
		assertTrue(runner.waitFor(() -> soft(BroadcastMsg.MSG_NOTIFICATION) != null, 5000));
		// INTRES carries the notification id, which tells the frame which notification was
		// clicked.
		assertEquals(BroadcastMsg.NOTIID_SYSMESSAGE, soft(BroadcastMsg.MSG_NOTIFICATION).getIntExtra("INTRES", 0));
	}
}
