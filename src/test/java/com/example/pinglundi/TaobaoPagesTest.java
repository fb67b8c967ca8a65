/*
 * Drives the TaskTaba list, the Guset task page, the Image picker and TBVote after a real login.
 * setUp registers AppRunner.Media as the media provider with three generated PNG files, marks
 * external storage mounted and waits for Home. Helpers then open a task from the list, apply
 * through the dialog and use the frame's menu. Task data lives on the test server, reached through
 * findTask, push and returnTbVote, and in MainActivity.mDBase, and tests check both sides: the
 * server's apply count and the vote stored locally.
 */
package com.example.pinglundi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.pinglundi.AppRunner.Media;
import com.example.util.QRCode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The Taobao task pages: TaskTaba, Guset, TBVote, from login on. */
@RunWith(RobolectricTestRunner.class)
public class TaobaoPagesTest {
	private AppRunner runner;

	@Before
	public void setUp() throws Exception {
		// Robolectric's Spinner.setSelection calls the listener with no view; a device passes the
		// selected view, which Guset's payment listener uses
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		// The property is set before AppRunner is built, so it holds for every Spinner the test
		// creates.
		runner = new AppRunner();
		// Media must be registered under the media authority, and its image list set, before the
		// app is launched.
		Robolectric.setupContentProvider(Media.class, "media");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Three real PNG files are listed so the Image page has images to tick and upload.
		Media.arrImages = new String[] {shot(1), shot(2), shot(3)};
		runner.launch();
		runner.login(AppRunner.ACCOUNT, AppRunner.PASSWORD);
		assertTrue(until(() -> runner.top() instanceof HomeActivity));
	}

	@After
	public void tearDown() {
		runner.stop();
		// Cleared so the property does not carry into later test classes in the same JVM.
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	/**
	 * Writes a blank 640x480 PNG into the cache and gives it its own modified time one second
	 * apart: 1700000001000 for n=1 up to 1700000003000 for n=3.
	 */
	private String shot(int n) throws Exception {
		File file = new File(runner.app.getCacheDir(), "shots/" + n + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		file.setLastModified(1700000000000L + 1000L * n);
		return file.getPath();
	}

	/**
	 * Every wait in this class allows 8 seconds.
	 */
	private boolean until(BooleanSupplier cond) throws Exception {
		return runner.waitFor(cond, 8000);
	}

	/**
	 * True once the latest toast equals string resource nText.
	 */
	private boolean toast(int nText) throws Exception {
		return until(() -> runner.app.getString(nText).equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Builds a new view for list row nRow from the adapter, so it reflects the current data, and
	 * clicks on it reach the adapter's listeners rather than an on-screen row.
	 */
	private View row(int nRow, int nId) {
		ListView lst = (ListView) runner.top().findViewById(R.id.taobaolistview);
		return lst.getAdapter().getView(nRow, null, lst).findViewById(nId);
	}

	/**
	 * apply is the server's own count of applications for the task.
	 */
	private int applied(int nTaskId) throws Exception {
		return runner.server.findTask("taba", nTaskId).getInt("apply");
	}

	// Home's Taobao tile, then a row of the task list: the Guset page with that task
	private Activity open(int nRow) throws Exception {
		// Home's tile is clicked only when the list is not already on top, so open works both from
		// Home and after returning from Guset.
		if (!(runner.top() instanceof TaskTabaActivity)) {
			runner.click(R.id.laytaobao);
		}
		// Both open tasks must be listed before a row is clicked.
		assertTrue(until(() -> ((ListView) runner.top().findViewById(R.id.taobaolistview)).getCount() == 2));
		row(nRow, R.id.laytask).performClick();
		// Guset counts as loaded once edtonebabename has text.
		assertTrue(until(() -> runner.top() instanceof GusetActivity && runner.text(R.id.edtonebabename).length() > 0));
		runner.pump();		// the page's load
		return runner.top();
	}

	// the title bar's right key, then the apply dialog's OK
	private void apply(Activity gus) throws Exception {
		// The right key is clicked again on every poll until a dialog exists.
		assertTrue(until(() -> { runner.click(R.id.btnheadright); return ShadowDialog.getLatestDialog() != null; }));
		ShadowDialog.getLatestDialog().findViewById(R.id.btnok).performClick();
		// laysec becomes visible once the application is accepted.
		assertTrue(until(() -> gus.findViewById(R.id.laysec).getVisibility() == View.VISIBLE));
	}

	private void menu(int nRow) {
		// onMenuOpened is called directly to bring up the frame's menu dialog; the row is then
		// clicked on its ListView.
		runner.top().onMenuOpened(Window.FEATURE_OPTIONS_PANEL, null);
		runner.pump();
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.menulistview)).performItemClick(nRow);
		runner.pump();
	}

	@Test
	public void theListShowsTheOpenTasksAndATaskOpensWithItsImage() throws Exception {
		runner.click(R.id.laytaobao);
		assertTrue(until(() -> ((ListView) runner.top().findViewById(R.id.taobaolistview)).getCount() == 2));
		// task 3003 is full; prices are the rate (0.6 for grade 1) of the task's fen, highest first
		assertEquals("连衣裙开团下单", ((TextView) row(0, R.id.tasktitle)).getText().toString());
		// At rate 0.6, 1.80 and 0.60 come from tasks of 300 and 100 fen: 300 × 0.6 = 180 fen and
		// 100 × 0.6 = 60 fen.
		assertEquals("1.80", ((TextView) row(0, R.id.taskprice)).getText().toString());
		assertEquals("0.60", ((TextView) row(1, R.id.taskprice)).getText().toString());
		// the publisher of task 3002 blacklists the user: that task no longer opens
		runner.server.push(10001, 76, new JSONObject().put("taskid", 3002).put("tsusid", 20004).put("bkdate", System.currentTimeMillis() / 1000));
		assertTrue(until(() -> MainActivity.mDBase.isBlackTaobao(10001, 20004)));
		row(1, R.id.laytask).performClick();
		assertTrue(toast(R.string.black_activity_tasktaba));
		// The blacklisted row only raises a toast and the list stays on top.
		assertTrue(runner.top() instanceof TaskTabaActivity);

		open(0);
		assertEquals("89.000", runner.text(R.id.edtonebidprice));
		assertTrue(runner.text(R.id.edtage).startsWith("限18-40岁,"));		// the task's buyers are aged 18 to 40
		assertEquals("tb_xiaoming", ((Spinner) runner.top().findViewById(R.id.selacco)).getSelectedItem());
		// The product image is saved as taskid_n.png under getDDShikeCodePath, here 3001_1.png,
		// and the tips text turns to titleone once it is there.
		File fImage = new File(QRCode.getDDShikeCodePath(runner.app), "3001_1.png");
		assertTrue(until(() -> fImage.isFile() && runner.app.getString(R.string.titleone_activity_guset).equals(runner.text(R.id.txtonetips))));
	}

	@Test
	public void aProductImageTheServerLacksShowsAsFailed() throws Exception {
		runner.click(R.id.laytaobao);
		assertTrue(until(() -> ((ListView) runner.top().findViewById(R.id.taobaolistview)).getCount() == 2));
		// task 3002 changes to an image that the server has not
		JSONObject jsnTask = runner.server.findTask("taba", 3002).put("size", 11);
		jsnTask.getJSONArray("arrbabe").getJSONObject(0).put("filename", "3002_9.png");
		runner.server.push(10001, 66, jsnTask);
		assertTrue(until(() -> ((TextView) row(1, R.id.tasksize)).getText().toString().startsWith("11")));
		open(1);
		// The failure text carries the code -2 in brackets.
		String strFail = runner.app.getString(R.string.filedownerr_activity_guset) + "(-2)";
		assertTrue(until(() -> strFail.equals(runner.text(R.id.txtonetips))));
	}

	@Test
	public void applyCountsDownAndCancelGivesThePlaceBack() throws Exception {
		String strSlot = runner.slotEndingThisMinute();		// the task's slot changes on the server, which pushes the task
		runner.server.push(10001, 66, runner.server.findTask("taba", 3001).put("time", strSlot));
		// Waits until the app's own copy of the task holds the new slot, so Guset opens with it.
		assertTrue(runner.waitFor(() -> strSlot.equals(runner.sock().getTaobaoDetail(3001).optString("time")), 10000));
		Activity gus = open(0);
		assertTrue(until(() -> strSlot.equals(runner.text(R.id.edttimeslot))));
		apply(gus);
		// Applying raised the server's count from 1 to 2.
		assertEquals(2, applied(3001));
		assertTrue(gus.findViewById(R.id.btncommit).isEnabled());

		runner.click(R.id.btnheadleft);		// back to the list: another task is refused while this one runs
		row(1, R.id.laytask).performClick();
		assertTrue(toast(R.string.applytips_activity_tasktaba));
		// Opening row 0 again returns the same Guset instance, with the running application still
		// shown.
		assertSame(gus, open(0));
		assertEquals(View.VISIBLE, gus.findViewById(R.id.laysec).getVisibility());
		runner.click(R.id.btncancel);
		assertTrue(until(() -> gus.findViewById(R.id.laysec).getVisibility() == View.GONE));
		// The count falls back to 1; applied throws checked exceptions, so they are caught inside
		// the lambda.
		assertTrue(until(() -> { try { return applied(3001) == 1; } catch (Exception e) { return false; } }));
	}

	@Test
	public void screenshotsAreUploadedAndTheVoteIsSavedAndShownOnTBVote() throws Exception {
		Activity gus = open(0);
		apply(gus);
		runner.click(R.id.btnpath111);			// the Image page: three screenshots ticked and handed back
		Activity img = runner.top();
		GridView grid = (GridView) img.findViewById(R.id.imggridview);
		assertTrue(until(() -> img instanceof ImageActivity && grid.getVisibility() == View.VISIBLE));
		for (int i = 0; i < 3; i++) {
			// Each click ticks one of the three images; the right key then hands them back to
			// Guset, which fills the three path fields.
			grid.getAdapter().getView(i, null, grid).findViewById(R.id.itemimage).performClick();
		}
		runner.click(R.id.btnheadright);
		assertSame(gus, runner.top());
		assertTrue(runner.text(R.id.edtpath111).length() > 0 && runner.text(R.id.edtpath121).length() > 0 && runner.text(R.id.edtpath122).length() > 0);

		runner.click(R.id.btncommit);
		assertTrue(toast(R.string.commit1_activity_guset));
		JSONArray jsnVote = new JSONArray();
		// The vote committed is read back from the local database by user and task.
		MainActivity.mDBase.readTaobaoVote(10001, 3001, jsnVote);
		assertEquals("tb_xiaoming", jsnVote.getJSONObject(0).getString("tabaacco"));
		Spinner selAcco = (Spinner) gus.findViewById(R.id.selacco);
		// Spinner row 1 is the account marked as having taken part; row 0 means no account.
		assertEquals("tb_xiaoming  [已参于]", selAcco.getItemAtPosition(1));
		selAcco.setSelection(1);		// this account took part in the task: applying again is refused here
		runner.pump();
		runner.click(R.id.btnheadright);
		assertTrue(toast(R.string.applytips3_activity_guset));
		runner.click(R.id.btnheadleft);
		// Back on the list, row 0 counts one order done.
		assertEquals("已做1单", ((TextView) row(0, R.id.taskflag)).getText().toString());

		menu(3);						// the frame's menu: the vote saved last
		assertTrue(until(() -> runner.top() instanceof TBVoteActivity && "连衣裙开团下单".equals(runner.text(R.id.tasktitle))));
		assertEquals(runner.app.getString(R.string.typewait_activity_tbvote), runner.text(R.id.status));
		// The page shows the returned vote only after being opened again, so each poll goes back
		// and opens menu row 3 anew.
		runner.server.returnTbVote(jsnVote.getJSONObject(0).getInt("voteid"), 1, 2, "截图看不清");
		assertTrue(until(() -> {		// shown again: the vote the server returned
			runner.click(R.id.btnheadleft);
			menu(3);
			return "截图看不清".equals(runner.text(R.id.backmemo));
		}));
		assertEquals("禁止参于", runner.text(R.id.backlevel));
		// A returned vote hides laystatus.
		assertEquals(View.GONE, runner.top().findViewById(R.id.laystatus).getVisibility());
	}

	@Test
	public void applyWithoutAnAccountAndCommitWithoutScreenshotsAreRefused() throws Exception {
		// With row 0, no account, applying is refused with a toast and the server count stays 0.
		Activity gus = open(1);
		((Spinner) gus.findViewById(R.id.selacco)).setSelection(0);
		runner.pump();
		runner.click(R.id.btnheadright);
		assertTrue(toast(R.string.seletips_activity_guset));
		assertEquals(0, applied(3002));
		((Spinner) gus.findViewById(R.id.selacco)).setSelection(1);
		runner.pump();
		apply(gus);
		// Committing with no screenshot chosen is refused with a toast.
		runner.click(R.id.btncommit);
		assertTrue(toast(R.string.filesele_activity_guset));
	}
}
