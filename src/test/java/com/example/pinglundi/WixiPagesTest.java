/*
 * Robolectric tests of the WeChat task flow: from the task list to the Screen page, the Image
 * picker, the Weixin account page with its vote, reject and cash-out lists, and the bank check
 * before cash-out. setUp registers a stub media provider with four indexed images, logs in and
 * waits for Home. Each test then walks the pages with the helpers below, and tearDown stops the
 * runner. Server-side state is read back through runner.server and local records through
 * MainActivity.mDBase.
 */
package com.example.pinglundi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.pinglundi.AppRunner.Media;
import com.example.util.QRCode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The WeChat task pages: TaskWixi, Screen, Image, Weixin, WXVote, from login on. */
@RunWith(RobolectricTestRunner.class)
public class WixiPagesTest {
	private AppRunner runner;
	/**
	 * Counts the shots written so far, so each new shot gets a later modification time.
	 */
	private int nShots = 0;

	@Before
	public void setUp() throws Exception {
		runner = new AppRunner();
		// Queries on the "media" authority go to the Media stub, whose arrImages the tests swap to
		// change the image index or make it fail.
		Robolectric.setupContentProvider(Media.class, "media");
		// The image pages need external storage to report as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the index also lists an image in a folder removed since, which the Image page leaves out
		Media.arrImages = new String[] {shot("a/1.png"), shot("a/2.png"), shot("b/3.png"), runner.app.getCacheDir() + "/gone/4.png"};
		runner.launch();
		runner.login(AppRunner.ACCOUNT, AppRunner.PASSWORD);
		assertTrue(until(() -> runner.top() instanceof HomeActivity));
	}

	@After
	public void tearDown() {
		runner.stop();
	}

	private String shot(String strName) throws Exception {
		// Images are written as real PNG files in the cache directory so the pages can decode
		// them.
		File file = new File(runner.app.getCacheDir(), strName);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Each shot is one second newer than the one before, so b/3.png is the newest of the setUp
		// images and a/1.png the oldest.
		file.setLastModified(1700000000000L + 1000L * nShots++);		// the grid shows the newest first
		return file.getPath();
	}

	private boolean until(BooleanSupplier cond) throws Exception {
		// Every wait in this class allows eight seconds.
		return runner.waitFor(cond, 8000);
	}

	private View row(int nList, int nRow, int nId) {
		ListView lst = (ListView) runner.top().findViewById(nList);
		// The row view is built straight from the adapter, so this works whether or not the list
		// has laid out that row.
		return lst.getAdapter().getView(nRow, null, lst).findViewById(nId);
	}

	private boolean toast(int nText) throws Exception {
		// Checks only the latest toast, so the wait succeeds only on the text asked for.
		return until(() -> runner.app.getString(nText).equals(ShadowToast.getTextOfLatestToast()));
	}

	// Home's WeChat tile, then a row of the task list: the Screen page, once its account list is in
	// (the login's account list (38) may come after the page's load, and the apply needs an account)
	private Activity open(int nRow) throws Exception {
		// The tile is tapped only when the list is not already in front, so a call made from the
		// list page goes straight to the row.
		if (!(runner.top() instanceof TaskWixiActivity)) {
			runner.click(R.id.layweixin);
		}
		// Both tasks must be listed before a row is clicked.
		assertTrue(until(() -> ((ListView) runner.top().findViewById(R.id.weixinlistview)).getCount() == 2));
		row(R.id.weixinlistview, nRow, R.id.laytask).performClick();
		runner.pump();
		Activity scr = runner.top();
		assertTrue(until(() -> ((Spinner) scr.findViewById(R.id.seleacco)).getCount() == 2));
		return scr;
	}

	private JSONObject task(int nTaskId) throws Exception {
		return runner.server.findTask("wixi", nTaskId);
	}

	// a screenshot button opens the Image page; the grid's image nImage is ticked and handed back
	private void pick(int nButton, int nImage) throws Exception {
		runner.click(nButton);
		Activity act = runner.top();
		GridView grid = (GridView) act.findViewById(R.id.imggridview);
		assertTrue(until(() -> act instanceof ImageActivity && grid.getVisibility() == View.VISIBLE));
		// The tap ticks the image, and the right key hands it back through the frame to the page
		// that opened the picker.
		grid.getAdapter().getView(nImage, null, grid).findViewById(R.id.itemimage).performClick();
		runner.click(R.id.btnheadright);
	}

	@Test
	public void theListOpensATaskAndItsSamplesDownload() throws Exception {
		Activity scr = open(0);
		assertTrue(scr instanceof ScreenActivity);
		// The message argument prints the page's actual description if the wait fails.
		assertTrue(runner.text(R.id.descr), until(() -> "关注公众号，投票后截图上传".equals(runner.text(R.id.descr))));
		File fSamp = new File(QRCode.getDDShikeCodePath(runner.app), "2001_2.png");
		// The second sample file is on disk, and its label has been cleared.
		assertTrue(until(() -> fSamp.isFile() && "".equals(runner.text(R.id.txtsamp2))));
		assertTrue(new File(QRCode.getDDWeixinCodePath(runner.app), "wx_2001_acco.jpg").isFile());
		// This task has no third image slot.
		assertEquals(View.GONE, scr.findViewById(R.id.layimage3).getVisibility());
	}

	@Test
	public void applyCountsDownSurvivesLeavingAndCancelGivesItBack() throws Exception {
		String strSlot = runner.slotEndingThisMinute();		// the task's slot changes on the server, which pushes the task
		runner.server.push(10001, 43, runner.server.findTask("wixi", 2001).put("time", strSlot));
		// Waits until the client's cached task detail carries the new slot, so the page opens with
		// it.
		assertTrue(runner.waitFor(() -> strSlot.equals(runner.sock().getWeixinDetail(2001).optString("time")), 10000));
		Activity scr = open(0);
		assertTrue(until(() -> strSlot.equals(runner.text(R.id.timeslot))));
		assertTrue(until(() -> runner.text(R.id.descr).length() > 0));
		runner.click(R.id.btnheadright);
		assertTrue(until(() -> scr.findViewById(R.id.secview).getVisibility() == View.VISIBLE));
		// Applying raised the server's apply count to 4; the cancel below brings it back to 3.
		assertEquals(4, task(2001).getInt("apply"));
		assertTrue(scr.findViewById(R.id.btnimage1).isEnabled());

		// Leaving the page does not cancel the apply that is running.
		runner.click(R.id.btnheadleft);		// back to the list: another task is refused while this one runs
		row(R.id.weixinlistview, 1, R.id.laytask).performClick();
		assertTrue(toast(R.string.applytips_activity_taskwixi));
		open(0);
		// The reorder flag brings back the same Screen instance with its running apply, and its
		// account choice stays locked.
		assertSame(scr, runner.top());
		assertFalse(scr.findViewById(R.id.seleacco).isEnabled());
		runner.click(R.id.btncancel);
		assertTrue(until(() -> scr.findViewById(R.id.secview).getVisibility() != View.VISIBLE));
		assertTrue(until(() -> {
			// A JSON error while reading the task counts as not done yet, so the wait keeps
			// polling.
			try { return task(2001).getInt("apply") == 3; } catch (Exception e) { return false; }
		}));
	}

	// the first task's Screen page, applied for: its screenshot buttons are open
	private Activity applied() throws Exception {
		Activity scr = open(0);
		assertTrue(until(() -> runner.text(R.id.descr).length() > 0));
		runner.click(R.id.btnheadright);
		assertTrue(until(() -> scr.findViewById(R.id.btnimage1).isEnabled()));
		return scr;
	}

	@Test
	public void screenshotsPickedOnTheImagePageAreUploadedAndTheVoteRecorded() throws Exception {
		Activity scr = applied();

		// The Image page opens on all images; choosing popup row 1 narrows the grid to folder a.
		runner.click(R.id.btnimage1);			// the folder popup chooses folder a
		ImageActivity img = (ImageActivity) runner.top();
		assertTrue(until(() -> img.findViewById(R.id.imggridview).getVisibility() == View.VISIBLE));
		runner.click(R.id.layimgbottom);
		// The folder popup is a private field, reached by reflection.
		Field fld = ImageActivity.class.getDeclaredField("mDirPopupWindow");
		fld.setAccessible(true);
		ListView lstDir = (ListView) ((PopupWindow) fld.get(img)).getContentView().findViewById(R.id.listdir);
		shadowOf(lstDir).performItemClick(1);
		assertEquals("a", runner.text(R.id.choosedir));
		// Folder a holds two images, with the newest first.
		assertEquals(2, ((GridView) img.findViewById(R.id.imggridview)).getCount());
		GridView grid = (GridView) img.findViewById(R.id.imggridview);
		// Position 1 is the older of the two, a/1.png, which is arrImages[0].
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.itemimage).performClick();
		runner.click(R.id.btnheadright);
		assertSame(scr, runner.top());
		assertEquals(Media.arrImages[0], runner.text(R.id.imagepath1));
		// In the second pick, position 0 gives arrImages[1], a/2.png.
		pick(R.id.btnimage2, 0);
		assertEquals(Media.arrImages[1], runner.text(R.id.imagepath2));

		// Committing uploads both shots: the server's remaining size drops to 19, and the vote is
		// stored locally for user 10001.
		runner.click(R.id.btncommit);
		assertTrue(toast(R.string.commit1_activity_screen));
		JSONArray jsnVote = new JSONArray();
		MainActivity.mDBase.readWeixinVote(10001, 2001, jsnVote);
		assertEquals("wx_xiaoming", jsnVote.getJSONObject(0).getString("wixiacco"));
		assertEquals(19, task(2001).getInt("size"));

		// Applying again with the account is refused until the task's interval has passed, and the
		// apply count stays at 3.
		spinner(1);						// the task's interval (10 minutes) has not passed
		runner.click(R.id.btnheadright);
		assertTrue(until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("分钟后才能再申请")));
		assertEquals(3, task(2001).getInt("apply"));
		runner.click(R.id.btnheadleft);
		// The task's list row now shows one vote.
		assertEquals("已投1次", ((TextView) row(R.id.weixinlistview, 0, R.id.taskflag)).getText().toString());
	}

	@Test
	public void aFailedImageScanIsToldAndTheRightKeyHandsBackNoImage() throws Exception {
		Activity scr = applied();

		// With null, the stub cannot answer the scan.
		Media.arrImages = null;					// the media index fails to answer
		runner.click(R.id.btnimage1);
		assertTrue(runner.top() instanceof ImageActivity);
		assertTrue(toast(R.string.loaderr_activity_image));
		// The progress dialog shown during the scan is closed after the failure.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The right key with nothing ticked still returns to Screen and leaves the path empty.
		runner.click(R.id.btnheadright);		// no folder, nothing ticked
		assertSame(scr, runner.top());
		assertEquals("", runner.text(R.id.imagepath1));
	}

	private void spinner(int nPos) {
		((Spinner) runner.top().findViewById(R.id.seleacco)).setSelection(nPos);
		// Pumping lets the selection listener run before the next click.
		runner.pump();
	}

	@Test
	public void applyIsRefusedWithoutAnAccountForAnAccountThatTookPartAndForABlacklistedPublisher() throws Exception {
		// Row 1 is task 2002.
		open(1);
		assertTrue(until(() -> runner.text(R.id.descr).length() > 0));
		// Position 0 is no account, which gets the select-account toast.
		spinner(0);
		runner.click(R.id.btnheadright);
		assertTrue(toast(R.string.seletips_activity_screen));
		spinner(1);
		runner.click(R.id.btnheadright);		// the server knows vote 9001 of wx_xiaoming on task 2002
		assertTrue(toast(R.string.applytips3_activity_screen));
		// Neither refusal changes the server's apply count, which stays at 0.
		assertEquals(0, task(2002).getInt("apply"));

		// Push 53 blacklists publisher 20001 of task 2001. Once that is stored locally, the list
		// refuses the task and stays on the list page.
		runner.server.push(10001, 53, new JSONObject().put("taskid", 2001).put("tsusid", 20001).put("bkdate", System.currentTimeMillis() / 1000));
		runner.click(R.id.btnheadleft);
		assertTrue(until(() -> MainActivity.mDBase.isBlackWeixin(10001, 20001)));
		row(R.id.weixinlistview, 0, R.id.laytask).performClick();
		assertTrue(toast(R.string.black_activity_taskwixi));
		runner.pump();
		assertTrue(runner.top() instanceof TaskWixiActivity);
	}

	// Screen's add button: the Weixin page
	private Activity weixin() throws Exception {
		open(0);
		runner.click(R.id.btnadd);
		Activity wx = runner.top();
		assertTrue(wx instanceof WeixinActivity);
		// The page is ready once both accounts are listed.
		assertTrue(until(() -> ((ListView) wx.findViewById(R.id.wixiaccolistview)).getCount() == 2));
		return wx;
	}

	@Test
	public void backOnTheFocusedAccountListGoesBackOnePage() throws Exception {
		ListView lst = (ListView) weixin().findViewById(R.id.wixiaccolistview);
		assertTrue(lst.requestFocus());
		// Both down and up are sent, as a real key press does; the page handles Back from the
		// focused list by going one page back, to Screen.
		lst.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		lst.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		runner.pump();
		assertEquals(ScreenActivity.class, runner.top().getClass());
	}

	@Test
	public void anAccountIsAddedWithItsAvatarAndAPendingOneDeleted() throws Exception {
		Activity wx = weixin();
		runner.click(R.id.btnadd);
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dlg.findViewById(R.id.edtwixiacco)).setText("wx_ne");
		// "wx_ne" has only five characters and is refused.
		dlg.findViewById(R.id.btncmit).performClick();
		assertTrue(toast(R.string.accotips_activity_weixin));	// six characters at least
		((EditText) dlg.findViewById(R.id.edtwixiacco)).setText("wx_newone");
		((EditText) dlg.findViewById(R.id.edtwixinick)).setText("新号");
		((Spinner) dlg.findViewById(R.id.selsex)).setSelection(2);
		((Spinner) dlg.findViewById(R.id.selarea)).setSelection(11);
		dlg.findViewById(R.id.btnimage).performClick();
		// The index is set before the pick result returns, so the content URI resolves to the new
		// head image.
		Media.arrImages = new String[] {shot("h/head.png")};
		Intent itPick = shadowOf(runner.app).getNextStartedActivity();
		// Earlier recorded activity starts are skipped until the pick intent is found.
		while (!Intent.ACTION_PICK.equals(itPick.getAction())) {
			itPick = shadowOf(runner.app).getNextStartedActivity();
		}
		// The result is delivered to the Weixin activity as if the gallery had returned media row
		// 1.
		shadowOf(wx).receiveResult(itPick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		dlg.findViewById(R.id.btncmit).performClick();
		ListView lst = (ListView) wx.findViewById(R.id.wixiaccolistview);
		// A successful save adds a third row and closes the dialog.
		assertTrue(until(() -> lst.getCount() == 3 && !dlg.isShowing()));
		assertEquals("wx_newone", ((TextView) row(R.id.wixiaccolistview, 2, R.id.wixiacco)).getText().toString());
		// The area is stored as the spinner position, 11.
		assertEquals(11, ((JSONObject) lst.getAdapter().getItem(2)).getInt("area"));

		row(R.id.wixiaccolistview, 1, R.id.wixidelete).performClick();		// wx_xiaoming2, not approved
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(until(() -> lst.getCount() == 2));
		assertEquals("wx_newone", ((TextView) row(R.id.wixiaccolistview, 1, R.id.wixiacco)).getText().toString());
	}

	@Test
	public void votesRejectsAndCashOutsOfARangeWithAppealDeleteAndDetail() throws Exception {
		Activity wx = weixin();
		runner.click(R.id.btnvote);
		((EditText) wx.findViewById(R.id.votebegdate)).setText("2024-01-01 00:00:00");
		// The right key runs the query for the date range entered.
		runner.click(R.id.btnheadright);
		ListView lstVote = (ListView) wx.findViewById(R.id.votelistview);
		assertTrue(until(() -> lstVote.getCount() == 3));
		// The query also stored the vote of wx_xiaoming on task 2002 locally, so isVoteWeixin
		// reports 1 for it.
		assertEquals(1, MainActivity.mDBase.isVoteWeixin(2002, "wx_xiaoming", 0));

		row(R.id.votelistview, 2, R.id.votedeal).performClick();		// the appeal of vote 9003
		AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
		// The appeal text loads into the dialog asynchronously.
		assertTrue(until(() -> "截图已补充，请复核".equals(((EditText) dlg.findViewById(R.id.edtvalue)).getText().toString())));
		dlg.findViewById(R.id.showclose).performClick();
		row(R.id.votelistview, 1, R.id.votedeal).performClick();		// vote 9002, pending: deleted
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(until(() -> lstVote.getCount() == 2));

		row(R.id.votelistview, 0, R.id.wixilay).performClick();
		runner.pump();
		// A row opens the vote detail page, and the left key returns from it.
		assertTrue(until(() -> "投票成功".equals(runner.text(R.id.status))));
		assertEquals("朋友圈转发", runner.text(R.id.tasktitle));
		runner.click(R.id.btnheadleft);

		runner.click(R.id.btnback);
		((EditText) wx.findViewById(R.id.backbegdate)).setText("2024-01-01 00:00:00");
		runner.click(R.id.btnheadright);
		// One reject falls within the range.
		assertTrue(until(() -> ((ListView) wx.findViewById(R.id.backlistview)).getCount() == 1));
		row(R.id.backlistview, 0, R.id.backlay).performClick();
		runner.pump();
		assertTrue(until(() -> "截图不清，无法识别".equals(runner.text(R.id.backtype))));
		runner.click(R.id.btnheadleft);

		runner.click(R.id.btnexch);
		((EditText) wx.findViewById(R.id.exchbegdate)).setText("2024-01-01 00:00:00");
		runner.click(R.id.btnheadright);
		assertTrue(until(() -> ((ListView) wx.findViewById(R.id.exchlistview)).getCount() == 1));
		// The cash-out amount is shown with three decimals.
		assertEquals("0.150", ((TextView) row(R.id.exchlistview, 0, R.id.exchwixi)).getText().toString());
	}

	@Test
	public void cashOutGoesToTheBankPageUntilTheDetailsAreComplete() throws Exception {
		weixin();
		runner.click(R.id.btncash);
		assertTrue(toast(R.string.tipsave_activity_weixin));
		// With no bank details saved, cash-out shows a hint and opens the bank page.
		assertEquals("PaymActivity", runner.started);
		runner.top().onKeyDown(KeyEvent.KEYCODE_BACK, null);		// the bank page goes back Home; then the WeChat page again
		runner.pump();
		weixin();

		// All six fields that MainActivity.isBankOk checks are saved here, so cash-out goes ahead
		// next time.
		MainActivity.mDBase.saveLocation(10001, "payment", new JSONObject().put("bankname", "工商银行").put("bankfull", "北京分行")
				.put("bankprov", "北京").put("bankcity", "北京").put("bankacco", "6222020200112233446").put("bankuser", "王小明").toString(), 0);
		runner.click(R.id.btncash);
		assertTrue(toast(R.string.tips_cashnow));
		runner.click(R.id.btnheadright);		// the account figures again
		// The right key refreshes the figures, and the balance text begins with 0.000.
		assertTrue(until(() -> runner.text(R.id.edtuseweixin).startsWith(" 0.000")));
		runner.click(R.id.btngrade);
		// The grade button loads the record count into the tips line.
		assertTrue(until(() -> runner.text(R.id.cashtips).contains("共320条")));
	}
}
