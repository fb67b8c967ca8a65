/*
 * Robolectric tests that drive the download-task pages through AppRunner, which launches the app,
 * logs in, opens pages by menu index and pumps the main looper. Each test clicks views, then uses
 * waitFor to poll for asynchronous results such as view text, the latest toast, the last started
 * page name, Intents sent outside the app, task records held by runner.server, and local state in
 * MainActivity.mSpConfig and MainActivity.mDBase. The helpers right, places, shot, row and query
 * wrap repeated steps. The runner field is the only per-test state; the MainActivity statics are
 * read directly.
 */
package com.example.pinglundi;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

import com.example.util.QRCode;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The download task (DownActivity), the download records (XiazaiActivity) and one record (XZVoteActivity). */
@RunWith(RobolectricTestRunner.class)
public class XiazaiPagesTest {
	/**
	 * Built anew in setUp for every test, so no page or login carries over from the previous test
	 * through this field.
	 */
	private AppRunner runner;

	@Before
	public void setUp() throws Exception {
		runner = new AppRunner();
		runner.launch();
		// Every test starts on the home screen under the default account; the cash-out test
		// switches accounts later on its own.
		runner.loginHome(AppRunner.ACCOUNT, AppRunner.PASSWORD);
	}

	@After
	public void tearDown() {
		runner.stop();
	}

	@Test
	public void theDownloadTaskShowsWithItsSamples() throws Exception {
		Activity down = runner.menu(1, DownActivity.class);
		// the first task of the list; grade 1 earns 70% of 300 fen
		assertTrue(runner.waitFor(() -> runner.text(R.id.descr).startsWith("下载安装后试玩"), 10000));
		// The price is 300 fen times 0.7, which is 210 fen, shown in yuan with two decimals.
		assertTrue(runner.text(R.id.price).startsWith("2.10元"));
		assertEquals("http://127.0.0.1:8002/app/4001.apk", runner.text(R.id.address));
		// samples 1 and 2 come from the stand-in's files, the task code too
		assertTrue(runner.waitText(R.id.txtsamp1, "") && runner.waitText(R.id.txtsamp2, ""));
		assertEquals(View.INVISIBLE, down.findViewById(R.id.laysamp3).getVisibility());
		// The task's code image must already be written to the app's code folder under a name
		// built from the task id, and it must not be empty.
		assertTrue(new File(QRCode.getDDXiazaiCodePath(down) + "/xz_4001_code.jpg").length() > 0);

		// the brief is downloaded on the first look and handed to a viewer (no file:// Uri from Android 7 on)
		down.findViewById(R.id.imgfilename).performClick();
		// runner.outside collects Intents aimed at other apps, so the viewer Intent is checked
		// here without any viewer running.
		assertTrue(runner.waitFor(() -> !runner.outside.isEmpty(), 10000));
		Intent itView = runner.outside.get(0);
		assertEquals(Intent.ACTION_VIEW, itView.getAction());
		assertEquals("text/plain", itView.getType());
		assertEquals("content", itView.getData().getScheme());
		// Reading through the content resolver proves the Uri can be opened and serves exactly the
		// bytes the server holds for the brief.
		try (InputStream in = runner.app.getContentResolver().openInputStream(itView.getData())) {
			assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files/4001.txt")), in.readAllBytes());
		}
	}

	// the title bar's right key (Down: apply; Xiazai: refresh the tab)
	private void right() {
		runner.top().findViewById(R.id.btnheadright).performClick();
		// Pumping runs the click's queued work before the caller checks anything.
		runner.pump();
	}

	// the places of a download task taken in the stand-in
	private int places(int nTaskId) {
		try {
			// A missing task or a missing "apply" key lands in the catch block, so the test fails
			// on a wrong count rather than on an exception.
			return runner.server.findTask("xiza", nTaskId).getInt("apply");
		} catch (Exception e) {
			return -1;
		}
	}

	@Test
	public void applyingCountsDownAcrossPagesAndCancellingGivesThePlaceBack() throws Exception {
		String strSlot = runner.slotEndingThisMinute();		// the task's slot changes on the server, which pushes the task
		runner.server.push(10001, 97, runner.server.findTask("xiza", 4001).put("time", strSlot));
		// The page is opened only after the socket client's cached detail holds the new slot, so
		// it cannot show the old one.
		assertTrue(runner.waitFor(() -> strSlot.equals(runner.sock().getXiazaiDetail(4001).optString("time")), 10000));
		Activity down = runner.menu(1, DownActivity.class);
		assertTrue(runner.waitFor(() -> strSlot.equals(runner.text(R.id.timeslot)), 10000));
		right();
		assertTrue(runner.waitFor(() -> down.findViewById(R.id.secview).getVisibility() == View.VISIBLE, 10000));
		assertTrue(down.findViewById(R.id.btncancel).isEnabled() && down.findViewById(R.id.btnimage1).isEnabled());
		// Applying takes one place, which the cancel below hands back, leaving 2.
		assertEquals(3, places(4001));
		assertEquals(1, MainActivity.mSpConfig.getInt("TASK_APPLY", 0));

		// away (the page hands its seconds to the service) and back: still applied, the clock runs on
		runner.back();
		runner.menu(1, DownActivity.class);
		assertTrue(down.findViewById(R.id.btncancel).isEnabled());
		assertEquals(View.VISIBLE, down.findViewById(R.id.secview).getVisibility());

		down.findViewById(R.id.btncancel).performClick();
		// The default of 1 means a missing key cannot pass; the cancel must explicitly write 0.
		assertTrue(runner.waitFor(() -> places(4001) == 2 && 0 == MainActivity.mSpConfig.getInt("TASK_APPLY", 1), 10000));
		assertFalse(down.findViewById(R.id.btncancel).isEnabled());
	}

	// a screenshot in the phone's gallery
	private String shot(String strName, int nColor) throws Exception {
		// A fresh temporary folder per call lets two shots share a name without overwriting each
		// other.
		File fShot = new File(Files.createTempDirectory("dcim").toFile(), strName);
		// The image is a full-screen-sized bitmap of one solid colour, so each file is a valid,
		// non-trivial PNG.
		Bitmap bmp = Bitmap.createBitmap(640, 1136, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(nColor);
		try (FileOutputStream out = new FileOutputStream(fShot)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return fShot.getPath();
	}

	@Test
	public void screenshotsPickedThroughImageAreUploadedAndTheVoteIsKept() throws Exception {
		Activity down = runner.menu(1, DownActivity.class);
		assertTrue(runner.waitFor(() -> runner.text(R.id.descr).length() > 0, 10000));
		right();
		assertTrue(runner.waitFor(() -> down.findViewById(R.id.btnimage1).isEnabled(), 10000));
		// Committing before any image is chosen must be refused with the file-select tip.
		down.findViewById(R.id.btncommit).performClick();		// no screenshot yet
		assertEquals(runner.app.getString(R.string.filesele_activity_down), ShadowToast.getTextOfLatestToast());
		((EditText) down.findViewById(R.id.edtcontent)).setText("xm_4001");

		// the first pick goes through the IMAGE page, which hands back the chosen paths (10018)
		down.findViewById(R.id.btnimage1).performClick();
		runner.pump();
		// runner.started records only the simple class name of the last page started.
		assertEquals("ImageActivity", runner.started);
		ArrayList<String> lstPath = new ArrayList<String>(Arrays.asList(shot("a.png", Color.RED), shot("b.png", Color.BLUE)));
		// The broadcast plays the role of the image page returning its choice: message 10018 with
		// the paths in LISTPATH.
		runner.app.sendBroadcast(new Intent("android.intent.action.DOWN_BROADCAST").putExtra("INTMSG", 10018).putStringArrayListExtra("LISTPATH", lstPath));
		runner.back();
		assertSame(down, runner.top());
		// The paths fill the image slots in order, so the second file appears in the second slot.
		assertEquals(lstPath.get(1), runner.text(R.id.imagepath2));

		down.findViewById(R.id.btncommit).performClick();
		String strOk = runner.app.getString(R.string.commit1_activity_down);
		// Uploading two images may take longer than other calls, so the wait is 15 seconds.
		assertTrue(runner.waitFor(() -> strOk.equals(ShadowToast.getTextOfLatestToast()), 15000));
		JSONArray jsnVotes = new JSONArray();
		MainActivity.mDBase.readXiazaiVote(10001, 4001, jsnVotes);
		assertEquals("xm_4001", jsnVotes.getJSONObject(0).getString("content"));
		// A successful commit clears the chosen images and resets TASK_APPLY, so the same task can
		// be applied for again.
		assertEquals("", runner.text(R.id.imagepath1));
		assertEquals(0, MainActivity.mSpConfig.getInt("TASK_APPLY", 1));
	}

	@Test
	public void theTaskSavedInTheSettingsShowsAndItsLevelIsChecked() throws Exception {
		// These keys make the page open this task instead of the first one in the list.
		MainActivity.mSpConfig.edit().putInt("TASK_SELETP", 4).putInt("TASK_SELEID", 4002).commit();
		Activity down = runner.menu(1, DownActivity.class);
		assertTrue(runner.waitFor(() -> runner.text(R.id.descr).startsWith("下载后用手机号注册"), 10000));
		assertTrue(runner.text(R.id.bidall).startsWith("10.00元"));
		assertEquals("手机号  ", runner.text(R.id.mobile));		// the phone number alone of the phone, ID-card and bank flags
		assertEquals(View.GONE, down.findViewById(R.id.laycontent).getVisibility());
		right();		// a level 2 task, the account has grade 1
		String strTips = runner.app.getString(R.string.applytips11_activity_down);
		assertTrue(runner.waitFor(() -> strTips.equals(ShadowToast.getTextOfLatestToast()), 10000));
		// The level check fails before any request, so no place is taken.
		assertEquals(0, places(4002));
	}

	// the row of a list that shows strText in the view nId
	private View row(int nList, int nId, String strText) {
		ListView lst = (ListView) runner.top().findViewById(nList);
		for (int i = 0; i < lst.getCount(); i++) {
			// Each row is built fresh from the adapter with no recycled view, so the returned view
			// is not the one on screen, but it still carries the adapter's click listeners; null
			// is returned when no row matches.
			View vw = lst.getAdapter().getView(i, null, lst);
			if (strText.equals(((TextView) vw.findViewById(nId)).getText().toString())) {
				return vw;
			}
		}
		return null;
	}

	// a tab of the Xiazai page queried for June 2024
	private int query(int nTab, int nBeg, int nEnd, int nList) throws Exception {
		// Switching the tab first makes the title bar's refresh query that tab, using the date
		// fields filled in just below.
		runner.top().findViewById(nTab).performClick();
		((EditText) runner.top().findViewById(nBeg)).setText("2024-06-01 00:00:00");
		((EditText) runner.top().findViewById(nEnd)).setText("2024-06-30 23:59:59");
		right();
		ListView lst = (ListView) runner.top().findViewById(nList);
		// The result of the wait is ignored; on a timeout the count is still returned, and the
		// caller's assertion reports it.
		runner.waitFor(() -> lst.getCount() > 0, 10000);
		return lst.getCount();
	}

	@Test
	public void theRecordsOfADateRangeShowOnTheirTabs() throws Exception {
		runner.menu(5, XiazaiActivity.class);
		assertTrue(runner.waitFor(() -> runner.text(R.id.edtallxiazai).contains("0.200"), 10000));
		runner.top().findViewById(R.id.btngrade).performClick();		// 25 votes passed, 20 needed
		// The grade button raises the account to level three because its passed votes exceed the
		// number required.
		assertTrue(runner.waitFor(() -> runner.app.getString(R.string.level_three).equals(runner.text(R.id.edtgrade)), 10000));
		assertEquals(3, query(R.id.btnvote, R.id.votebegdate, R.id.voteenddate, R.id.votelistview));
		assertEquals(runner.app.getString(R.string.typeappealy_activity_xiazai), ((TextView) row(R.id.votelistview, R.id.xizatitle, "游戏下载").findViewById(R.id.votestatus)).getText());
		assertEquals(1, query(R.id.btnback, R.id.backbegdate, R.id.backenddate, R.id.backlistview));
		assertEquals("截图模糊，看不清用户名", ((TextView) row(R.id.backlistview, R.id.backtype, "截图不清，无法识别").findViewById(R.id.backmemo)).getText());
		assertEquals(1, query(R.id.btnexch, R.id.exchbegdate, R.id.exchenddate, R.id.exchlistview));
		assertEquals(1, query(R.id.btnpaym, R.id.paymbegdate, R.id.paymenddate, R.id.paymlistview));
		assertNotNull(row(R.id.paymlistview, R.id.paymtaba, "8.000"));
		// The payment tab was queried just above, so this second refresh falls inside the
		// five-minute limit.
		right();		// one query per tab in five minutes
		assertEquals(runner.app.getString(R.string.query_tips), ShadowToast.getTextOfLatestToast());

		// a payment record would open PAYMENT, which the first commit does not hold: the frame stays
		runner.started = null;
		row(R.id.paymlistview, R.id.paymtaba, "8.000").findViewById(R.id.paymlay).performClick();
		runner.pump();
		assertNull(runner.started);
		assertTrue(runner.top() instanceof XiazaiActivity);
	}

	@Test
	public void aVoteShowsItsAppealItsDetailAndIsDeletedWhileWaiting() throws Exception {
		runner.menu(5, XiazaiActivity.class);
		query(R.id.btnvote, R.id.votebegdate, R.id.voteenddate, R.id.votelistview);
		row(R.id.votelistview, R.id.xizatitle, "游戏下载").findViewById(R.id.votedeal).performClick();
		Dialog dlgAppeal = ShadowDialog.getLatestDialog();
		// The appeal text loads after the dialog opens, so the test polls the dialog's edit field.
		assertTrue(runner.waitFor(() -> "截图已补充完整，请重新审核".equals(((EditText) dlgAppeal.findViewById(R.id.edtvalue)).getText().toString()), 10000));
		dlgAppeal.findViewById(R.id.showclose).performClick();

		row(R.id.votelistview, R.id.xizatitle, "阅读器下载").findViewById(R.id.votedeal).performClick();
		// Confirming the alert deletes the waiting vote, which drops the list from three rows to
		// two.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(runner.waitFor(() -> ((ListView) runner.top().findViewById(R.id.votelistview)).getCount() == 2, 10000));
		assertNull(row(R.id.votelistview, R.id.xizatitle, "阅读器下载"));

		row(R.id.votelistview, R.id.xizatitle, "游戏下载").findViewById(R.id.xizalay).performClick();
		assertTrue(runner.waitFor(() -> runner.top() instanceof XZVoteActivity && runner.text(R.id.tasktitle).equals("游戏下载"), 10000));
		assertTrue(runner.text(R.id.price).startsWith("2.40"));
		assertEquals(runner.app.getString(R.string.typeappealy_activity_wxvote), runner.text(R.id.status));
		runner.back();
		assertTrue(runner.top() instanceof XiazaiActivity);
	}

	@Test
	public void aCashOutWaitsForBankDetailsThenMovesTheEarningsToTheExchanges() throws Exception {
		// the form again, as the frame brings it back (login elsewhere), for the grade 2 account with 22 fen to cash
		runner.top().startActivity(new Intent(runner.app, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
		runner.pump();
		runner.loginHome("13800000002", "654321");
		runner.menu(5, XiazaiActivity.class);
		assertTrue(runner.waitFor(() -> runner.text(R.id.edtusexiazai).contains("0.220"), 10000));
		// The grade button is hidden for this account.
		assertEquals(View.GONE, runner.top().findViewById(R.id.btngrade).getVisibility());
		runner.top().findViewById(R.id.btncash).performClick();
		assertEquals(runner.app.getString(R.string.tipsave_activity_xiazai), ShadowToast.getTextOfLatestToast());
		runner.pump();
		// Without saved bank details, cashing out shows a tip and opens the payment page instead
		// of sending the request.
		assertEquals("PaymActivity", runner.started);

		JSONObject jsnBank = new JSONObject();
		// All six bank fields are filled, so the check that blocked the first cash-out now passes.
		for (String strKey : new String[] {"bankname", "bankfull", "bankprov", "bankcity", "bankacco", "bankuser"}) {
			jsnBank.put(strKey, "x");
		}
		// The details are saved under this account's id directly in the local database, so the
		// payment form is not filled in.
		MainActivity.mDBase.saveLocation(10002, "payment", jsnBank.toString(), 0);
		runner.back();
		runner.menu(5, XiazaiActivity.class).findViewById(R.id.btncash).performClick();
		assertTrue(runner.waitFor(() -> runner.app.getString(R.string.tips_cashnow).equals(runner.text(R.id.cashtips)), 10000));
		right();		// the figures again (91)
		// The whole available balance, 0.220, was cashed out, so after the refresh the available
		// figure reads zero.
		assertTrue(runner.waitFor(() -> runner.text(R.id.edtusexiazai).contains("0.000"), 10000));
		runner.top().findViewById(R.id.btnexch).performClick();
		right();		// this week's cash-outs
		ListView lst = (ListView) runner.top().findViewById(R.id.exchlistview);
		assertTrue(runner.waitFor(() -> lst.getCount() == 1, 10000));
		// The exchange row shows the same amount that left the available balance.
		assertNotNull(row(R.id.exchlistview, R.id.exchxiza, "0.220"));
	}
}
