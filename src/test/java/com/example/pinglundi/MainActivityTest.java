/*
 * Robolectric tests of the frame's behaviour. Each test starts a fresh AppRunner and launches
 * MainActivity in setUp, and tearDown stops the runner. The tests log in through the form, check
 * the login errors, move between pages with the menu and frame broadcasts, follow a notification
 * click to its task page and pass a downloaded update to the installer.
 */
package com.example.pinglundi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.StrictMode;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private AppRunner runner;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		runner = new AppRunner();
		main = runner.launch();
	}

	@After
	public void tearDown() {
		// StrictMode death is switched off after every test, so the update test's setting does not
		// carry into the next test.
		StrictMode.disableDeathOnFileUriExposure();
		runner.stop();
	}

	private String text(Activity act, int nId) {
		return ((TextView) act.findViewById(nId)).getText().toString();
	}

	/**
	 * Sends a frame message the way pages do, then pumps so that MainReceiver has run before the
	 * caller asserts.
	 */
	private void soft(int nMsg, String strTab, String strBck) {
		Intent it = new Intent(BroadcastMsg.JW_ACTION_SOFT);
		it.putExtra("INTMSG", nMsg);
		it.putExtra("TABNAME", strTab);
		it.putExtra("BCKNAME", strBck);
		runner.app.sendBroadcast(it);
		runner.pump();
	}

	@Test
	public void loginThroughTheFormShowsHome() throws Exception {
		runner.loginHome(AppRunner.ACCOUNT, AppRunner.PASSWORD);
		assertEquals(main.getString(R.string.title_activity_home), text(runner.top(), R.id.lbtitle));
		assertEquals(AppRunner.ACCOUNT, MainActivity.mSpConfig.getString("LOGIN_ACCOUNT", ""));
	}

	@Test
	public void anEmptyFieldIsRefused() {
		// A password of one space is trimmed to empty, and the account is checked first. Neither
		// attempt starts MainService.
		runner.login(AppRunner.ACCOUNT, " ");
		assertEquals(main.getString(R.string.tipspswd_activity_login), text(main, R.id.lberror));
		runner.login("", AppRunner.PASSWORD);
		assertEquals(main.getString(R.string.tipsacco_activity_login), text(main, R.id.lberror));
		assertNull(shadowOf(runner.app).getNextStartedService());
	}

	@Test
	public void aWrongPasswordShowsTheError() throws Exception {
		runner.login(AppRunner.ACCOUNT, "000000");
		final String strError = main.getString(R.string.login3_activity_login);
		// Login errors arrive by broadcast, so the test waits up to ten seconds for the label.
		assertTrue(runner.waitFor(() -> strError.equals(text(main, R.id.lberror)), 10000));
		assertSame(main, runner.top());
		assertTrue(main.findViewById(R.id.btnlogin).isEnabled());
	}

	@Test
	public void backAndTheMenuMoveBetweenPages() throws Exception {
		runner.loginHome(AppRunner.ACCOUNT, AppRunner.PASSWORD);
		Activity home = runner.top();

		// a page the first commit does not hold is not shown
		runner.started = null;
		// The tile's page is not shown, so no activity start is recorded.
		home.findViewById(R.id.layxiazai).performClick();
		runner.pump();
		assertNull(runner.started);

		// the title bar's left key on Home opens the menu; its Mesg row shows that page
		home.findViewById(R.id.btnheadleft).performClick();
		Dialog dlgMenu = ShadowDialog.getLatestDialog();
		ListView lstMenu = (ListView) dlgMenu.findViewById(R.id.menulistview);
		// One row for each MENUS entry; row 11 is the message page.
		assertEquals(14, lstMenu.getAdapter().getCount());
		shadowOf(lstMenu).performItemClick(11);
		runner.pump();
		assertFalse(dlgMenu.isShowing());
		assertEquals("MesgActivity", runner.started);

		// a page opens another with BCKNAME; Back returns there, and from a menu page to Home
		soft(BroadcastMsg.MSG_SELEVIEW, BroadcastMsg.JW_ACTION_CONF, BroadcastMsg.JW_ACTION_MESG);
		assertEquals("ConfActivity", runner.started);
		soft(BroadcastMsg.MSG_CODEBACK, null, null);
		assertEquals("MesgActivity", runner.started);
		soft(BroadcastMsg.MSG_CODEBACK, null, null);
		assertEquals("HomeActivity", runner.started);
		assertSame(home, runner.top());
	}

	@Test
	public void aNotificationClickShowsThePageItNames() throws Exception {
		runner.loginHome(AppRunner.ACCOUNT, AppRunner.PASSWORD);
		runner.server.putCommTask(new JSONObject("{taskid:1003,userid:20003,title:'新品试用评论',size:20,price:6,addr:'http://v.youku.com/1003',level:1}"));
		final NotificationManager nm = (NotificationManager) runner.app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The task pushed by the stub server raises a new-task notification, which the test waits
		// for by id.
		assertTrue(runner.waitFor(() -> shadowOf(nm).getNotification(BroadcastMsg.NOTIID_CMTASKNEW) != null, 10000));

		// the system sends its broadcast to BootReceiver, which brings the app forward and tells the frame
		shadowOf(nm).getNotification(BroadcastMsg.NOTIID_CMTASKNEW).contentIntent.send();
		assertTrue(runner.waitFor(() -> runner.top() instanceof TaskActivity, 10000));
	}

	@Test
	public void aNewVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
		runner.server.putVersion(101);
		// With this set, handing a file URI to another app fails, so the install intent must carry
		// a content URI.
		StrictMode.enableDeathOnFileUriExposure();		// as on a device from Android 7 on
		runner.loginHome(AppRunner.ACCOUNT, AppRunner.PASSWORD);
		assertTrue(runner.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本，是否立即升级？", shadowOf(dlg).getMessage().toString());
		dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();		// 升级

		assertTrue(runner.waitFor(() -> !runner.outside.isEmpty(), 10000));
		Intent it = runner.outside.get(0);
		assertEquals(Intent.ACTION_VIEW, it.getAction());
		assertEquals("application/vnd.android.package-archive", it.getType());
		assertTrue((it.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// Reading through the content resolver goes through FilesProvider and must give the stub
		// package byte for byte.
		try (InputStream in = runner.app.getContentResolver().openInputStream(it.getData())) {
			assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files/pinglundi.apk")), in.readAllBytes());
		}
	}
}
