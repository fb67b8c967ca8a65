/*
 * Drives the logged-in Home page and the pages reached from it through the app's own code under
 * Robolectric, with AppRunner launching, logging in and pumping work between steps. Each test
 * starts from a fresh runner that has logged in through the form and settled on Home, so tests
 * share nothing beyond what setUp builds and tearDown stops. Pages are reached by Home's tiles, by
 * the title bar's right key, or by runner.menu with a menu row and the page class expected.
 * Results are read from views, shadow WebView, clipboard and package state, the local database and
 * the test server.
 */
package com.example.pinglundi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.example.util.QRCode;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Home's tiles and share dialog, and the help, settings, messages, nickname and contact pages. */
@RunWith(RobolectricTestRunner.class)
public class HomePagesTest {
	private AppRunner runner;
	/**
	 * Home as it stood after login; tests that leave it compare runner.top() with it by identity
	 * to prove Back returns to this instance.
	 */
	private Activity home;

	@Before
	public void setUp() throws Exception {
		runner = new AppRunner();
		runner.launch();
		// loginHome goes through the form with the sample account, and Home must be on top before
		// the next line reads it.
		runner.loginHome(AppRunner.ACCOUNT, AppRunner.PASSWORD);
		home = runner.top();
		runner.pump();		// Home's own request on resume (the user, for the share links)
	}

	@After
	public void tearDown() {
		// In @After, so the runner is stopped even when an assertion fails partway through a test.
		runner.stop();
	}

	// the title bar's right key; its broadcast is delivered, what the page starts is not yet
	private void right() {
		runner.top().findViewById(R.id.btnheadright).performClick();
		// Work the page starts in reply, such as a server request, is not finished here, so
		// callers that need it poll with runner.waitFor afterwards.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private String text(Object obj, int nId) {
		// Any obj that is not an Activity is cast to Dialog, so another type fails with
		// ClassCastException, as does an id whose view is not a TextView.
		View vw = (obj instanceof Activity) ? ((Activity) obj).findViewById(nId) : ((Dialog) obj).findViewById(nId);
		return ((TextView) vw).getText().toString();
	}

	/**
	 * The latest dialog must be the share dialog the right key opened. The item's view is built
	 * fresh from the adapter with a null convertView, so the click reaches the listener the
	 * adapter sets on it rather than a view on screen, and pump lets the click's work finish
	 * before the dialog is returned for checks.
	 */
	private Dialog share(int nItem) {
		Dialog dlg = ShadowDialog.getLatestDialog();
		GridView grid = (GridView) dlg.findViewById(R.id.imggridview);
		grid.getAdapter().getView(nItem, null, grid).findViewById(R.id.shareimage).performClick();
		runner.pump();
		return dlg;
	}

	@Test
	public void theHelpTileShowsHelpAndLinksLeaveForTheBrowser() throws Exception {
		home.findViewById(R.id.layhelp).performClick();
		// WebActivity is started asynchronously, so the test polls up to ten seconds for it to be
		// on top.
		assertTrue(runner.waitFor(() -> runner.top() instanceof WebActivity, 10000));
		WebView web = (WebView) runner.top().findViewById(R.id.taskweb);
		String strHelp = home.getString(R.string.url_help);
		assertEquals(strHelp, shadowOf(web).getLastLoadedUrl());

		// An http link returns false and the client loads it into the same WebView, which the next
		// line proves through the last loaded URL.
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.pinglundi.example/a.html"));
		assertEquals("http://www.pinglundi.example/a.html", shadowOf(web).getLastLoadedUrl());
		right();		// the right key reloads the help
		assertEquals(strHelp, shadowOf(web).getLastLoadedUrl());
		// A tel: link returns true and is not loaded; the app starts an ACTION_VIEW intent with
		// the link as its data instead.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:10086"));
		Intent it = shadowOf(runner.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, it.getAction());
		assertEquals("tel:10086", it.getDataString());

		runner.back();
		// Back from the help page must reach the same Home instance, not a new one.
		assertSame(home, runner.top());
	}

	@Test
	public void theShareDialogShowsTheUsersInviteCode() throws Exception {
		right();
		Dialog dlg = share(8);		// 二维码
		assertEquals(View.VISIBLE, dlg.findViewById(R.id.laycode).getVisibility());
		// The code is read back from the file QRCode writes under getDDCodePath, not from the
		// view, so this checks what the app saved.
		Bitmap bmp = BitmapFactory.decodeFile(QRCode.getDDCodePath(home) + "/ddcode.jpg");
		// The pixels are copied into an int array because RGBLuminanceSource takes ARGB ints; the
		// decoded text must be the registration URL with bossid 10001, the logged-in user.
		int[] arrPix = new int[bmp.getWidth() * bmp.getHeight()];
		bmp.getPixels(arrPix, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
		String strCode = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bmp.getWidth(), bmp.getHeight(), arrPix)))).getText();
		assertEquals(home.getString(R.string.url_reg) + "?bossid=10001&end=dd", strCode);

		share(6);		// 图片分享: the share picture is written and the list comes back
		assertTrue(new File(QRCode.getDDCodePath(home) + "/ddimage.jpg").length() > 0);
		// Choosing another item hides the code panel again, so laycode reflects only the last
		// choice.
		assertEquals(View.GONE, dlg.findViewById(R.id.laycode).getVisibility());
	}

	@Test
	public void shareTargetsGoThroughShareApiWhenTheirAppIsThere() throws Exception {
		right();
		share(0);		// QQ is not installed
		// The toast is compared by its literal text, so changing that message breaks this line.
		assertEquals("请先安装应用，然后才能分享", ShadowToast.getTextOfLatestToast());

		PackageInfo pkg = new PackageInfo();
		pkg.packageName = "com.tencent.mm";
		// Installing a package named com.tencent.mm in the shadow PackageManager is what lets item
		// 2 pass the installed check that item 0 failed.
		shadowOf(home.getPackageManager()).installPackage(pkg);
		share(2);		// 微信好友
		// The request's webpage URL is the same invite link the QR code holds.
		assertEquals(home.getString(R.string.url_reg) + "?bossid=10001&end=dd", WXAPIFactory.lastReq.message.mediaObject.webpageUrl);

		share(7);		// 复制链接
		// Only the bossid suffix is checked, since the link's start comes from R.string.url_reg.
		String strClip = ((ClipboardManager) home.getSystemService(Activity.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
		assertTrue(strClip.endsWith("?bossid=10001&end=dd"));
	}

	@Test
	public void settingsAreSavedAndShownAgain() throws Exception {
		// The second runner.menu call's result is ignored and conf is read again, so the checks
		// after reopening rely on this same instance showing the boxes restored.
		Activity conf = runner.menu(12, ConfActivity.class);
		assertTrue(runner.waitFor(() -> conf.findViewById(R.id.checksina).isEnabled(), 10000));	// useprice 5
		((CheckBox) conf.findViewById(R.id.checkvibrate)).setChecked(false);
		((CheckBox) conf.findViewById(R.id.checkimage)).setChecked(true);
		// Leaving the page is what saves the boxes; TIPS_CHECKVIBRATE is then read with default
		// true, so false there proves it was written.
		runner.back();
		runner.menu(12, ConfActivity.class);
		assertFalse(((CheckBox) conf.findViewById(R.id.checkvibrate)).isChecked());
		assertTrue(((CheckBox) conf.findViewById(R.id.checkimage)).isChecked());
		assertFalse(MainActivity.mSpConfig.getBoolean("TIPS_CHECKVIBRATE", true));

		// Sina stays off below useprice 5 and for a failed user reply
		Activity act = Robolectric.buildActivity(ConfActivity.class).setup().get();
		// Pairs are {INTRES, useprice}: {1, 4.5} is a successful reply below 5 and {0, 9} a failed
		// reply with a high price; both must leave checksina disabled.
		for (Object[] arr : new Object[][] {{1, 4.5}, {0, 9}}) {
			act.sendBroadcast(new Intent(BroadcastMsg.JW_ACTION_CONF).putExtra("INTMSG", 13)
					.putExtra("INTRES", (Integer) arr[0]).putExtra("STRJSN", "{useprice:" + arr[1] + "}"));
			// Idling the main looper delivers the broadcast before the check.
			shadowOf(android.os.Looper.getMainLooper()).idle();
			assertFalse(act.findViewById(R.id.checksina).isEnabled());
		}
	}

	@Test
	public void messagesAreListedForTheChosenRange() throws Exception {
		Activity mesg = runner.menu(11, MesgActivity.class);
		// Seconds, matching sysdate and readSysMessage's bounds; the message is dated an hour
		// earlier so it falls inside 0 to lNow.
		long lNow = System.currentTimeMillis() / 1000;
		// Push code 59 to user 10001 with a message array is the same system-message push
		// MainServiceTest uses.
		runner.server.push(10001, 59, new JSONArray().put(new JSONObject("{mesgid:9,type:1,title:'活动通知',message:'周末任务加价',url:''}")
				.put("userid", 10001).put("sysdate", lNow - 3600)));
		// Waits until the message is stored locally before the right key asks the page to list it.
		assertTrue(runner.waitFor(() -> MainActivity.mDBase.readSysMessage(10001, 0, lNow).length() == 1, 10000));
		right();
		// Entries are numbered from 1 and the title is followed by a bracketed part, so only the
		// start is compared.
		assertTrue(text(mesg, R.id.sysmesg).startsWith("1. 活动通知 ["));

		// the date dialog moves the start past the message
		mesg.findViewById(R.id.begdate).performClick();
		Dialog dlg = ShadowDialog.getLatestDialog();
		((DatePicker) dlg.findViewById(R.id.dpicker)).updateDate(2099, 0, 1);
		// Setting 2099-01-01 as the start puts every stored message before it; the field shows the
		// date followed by a time.
		dlg.findViewById(R.id.ok).performClick();
		assertTrue(text(mesg, R.id.begdate).startsWith("2099-01-01 "));
		right();
		// An empty range shows this fixed text instead of a list.
		assertEquals("无没有系统消息...", text(mesg, R.id.sysmesg));
	}

	@Test
	public void theNicknameIsChanged() throws Exception {
		Activity nick = runner.menu(9, NickActivity.class);
		// The field fills once the user is loaded; 小明 is the sample user's nickname.
		assertTrue(runner.waitFor(() -> "小明".equals(text(nick, R.id.edtnickname)), 10000));
		((EditText) nick.findViewById(R.id.edtnickname)).setText("");
		right();
		assertEquals(nick.getString(R.string.innickname_activity_nick), text(nick, R.id.txttips));
		// An empty nickname shows the input tip and starts no service, so nothing is sent.
		assertNull(shadowOf(runner.app).peekNextStartedService());

		((EditText) nick.findViewById(R.id.edtnickname)).setText("大明");
		right();
		String strOk = nick.getString(R.string.saveok_activity_nick);
		assertTrue(runner.waitFor(() -> strOk.equals(text(nick, R.id.txttips)), 10000));
		// The field is cleared after leaving so the text seen on reopening can only come from the
		// reload.
		runner.back();
		((EditText) nick.findViewById(R.id.edtnickname)).setText("");
		runner.menu(9, NickActivity.class);		// shown again from the user the server sent back
		assertTrue(runner.waitFor(() -> "大明".equals(text(nick, R.id.edtnickname)), 10000));
	}

	@Test
	public void contactDetailsAreReadAndSaved() throws Exception {
		Activity contact = runner.menu(10, ContactActivity.class);
		// Fills from the sample user: mobile 13800000001 and 10001 in the QQ field.
		assertTrue(runner.waitFor(() -> "13800000001".equals(text(contact, R.id.edtmobile)), 10000));
		assertEquals("10001", text(contact, R.id.edtqq));

		((EditText) contact.findViewById(R.id.edtmobile)).setText("");
		contact.findViewById(R.id.btnsave).performClick();
		// The empty-mobile tip is checked with no wait, so the refusal happens on the click
		// itself.
		assertEquals(contact.getString(R.string.inmobile_activity_contact), text(contact, R.id.txttips));

		((EditText) contact.findViewById(R.id.edtmobile)).setText("13900000009");
		contact.findViewById(R.id.btnsave).performClick();
		String strOk = contact.getString(R.string.saveok_activity_contact);
		assertTrue(runner.waitFor(() -> strOk.equals(text(contact, R.id.txttips)), 10000));
		((EditText) contact.findViewById(R.id.edtmobile)).setText("");
		// Because edtmobile was emptied just before, the value the wait sees can only have been
		// refilled by this reload.
		right();		// read again from the server
		assertTrue(runner.waitFor(() -> "13900000009".equals(text(contact, R.id.edtmobile)), 10000));
	}
}
