/*
 * Robolectric tests drive the comment task list and the comment record page through an AppRunner
 * that launches the app before each test and stops it after it. Each list test logs in, opens the
 * list from the Home tile and polls, with a ten-second limit, until the server replies have filled
 * the views. Changes made through runner.server, such as added, dropped, blacklisted or returned
 * tasks, must reach the list or the local database without another tap. The last test builds the
 * record page on its own and feeds it broadcasts directly.
 */
package com.example.pinglundi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The comment task list (TaskActivity) and the comment record view (CMVoteActivity). */
@RunWith(RobolectricTestRunner.class)
public class TaskPagesTest {
	/**
	 * Recreated in setUp for every test, so no activity or server state carries over from one test
	 * to the next.
	 */
	private AppRunner runner;

	@Before
	public void setUp() throws Exception {
		runner = new AppRunner();
		runner.launch();
	}

	@After
	public void tearDown() {
		runner.stop();
	}

	// the Home tile opens the list; waits until it shows nCount rows
	private ListView openTasks(int nCount) throws Exception {
		// The tile click starts TaskActivity, and the rows arrive after the page opens, so the
		// wait covers both the activity switch and the adapter count. list() is called again on
		// return because runner.top() has changed.
		runner.top().findViewById(R.id.laycomm).performClick();
		assertTrue(runner.waitFor(() -> runner.top() instanceof TaskActivity && list().getCount() == nCount, 10000));
		return list();
	}

	private ListView list() {
		// Looks up through runner.top() on every call, so the result means something only while
		// TaskActivity is on top.
		return (ListView) runner.top().findViewById(R.id.tasklistview);
	}

	// the row of a task: its title, price and the view that takes the tap
	private View row(String strTitle) {
		// Each row is inflated fresh through the adapter instead of being read from the visible
		// children, so off-screen rows are found too.
		ListView lst = list();
		for (int i = 0; i < lst.getCount(); i++) {
			View vw = lst.getAdapter().getView(i, null, lst);
			if (strTitle.equals(((TextView) vw.findViewById(R.id.tasktitle)).getText().toString())) {
				return vw;
			}
		}
		// A missing title gives null, which the removal test relies on to prove that a row is
		// gone.
		return null;
	}

	private String text(View vw, int nId) {
		// Throws if nId is missing from the view or is not a TextView.
		return ((TextView) vw.findViewById(nId)).getText().toString();
	}

	@Test
	public void theListShowsTasksAndKeepsTheChoice() throws Exception {
		runner.loginHome(AppRunner.ACCOUNT, AppRunner.PASSWORD);
		// The list must hold exactly two rows right after login for this account.
		ListView lst = openTasks(2);
		assertEquals(View.INVISIBLE, runner.top().findViewById(R.id.btnheadright).getVisibility());		// the page has no right key
		// highest price first; price 25 fen with useprice 5: 5 + (25 - 10) / 2 = 12 fen, flagged as gold (level 2)
		View vw = lst.getAdapter().getView(0, null, lst);
		// Row 0 must be the higher priced task, so these four assertions pin the sort order
		// together with the price, flag and size formatting.
		assertEquals("家电店铺追评", text(vw, R.id.tasktitle));
		assertEquals("0.12", text(vw, R.id.taskprice));
		assertEquals("金牌", text(vw, R.id.taskflag));
		assertEquals("10条", text(vw, R.id.tasksize));

		// Cleared so that the assertNull below proves the tap started nothing, rather than seeing
		// an earlier start.
		runner.started = null;
		row("手机店铺好评").findViewById(R.id.laytask).performClick();
		runner.pump();
		assertNull(runner.started);		// the frame stays: the WRITE page is not in the first commit
		// The tap stores the choice in shared preferences: TASK_SELETP becomes 1 and TASK_SELEID
		// becomes the task id, 1001 for this row.
		assertEquals(1, MainActivity.mSpConfig.getInt("TASK_SELETP", 0));
		assertEquals(1001, MainActivity.mSpConfig.getInt("TASK_SELEID", 0));

		// back on Home and again to the list: the chosen task is marked
		runner.top().onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		// The pump lets the return to Home finish before the tile is clicked again.
		runner.pump();
		openTasks(2);
		// The chosen row is recognised by its background ColorDrawable, which carries the khaki
		// colour from resources.
		int nKhaki = runner.app.getResources().getColor(R.color.khaki);
		assertEquals(nKhaki, ((ColorDrawable) row("手机店铺好评").getBackground()).getColor());
	}

	@Test
	public void tasksAddedAndRemovedInTheServerReachTheList() throws Exception {
		runner.loginHome(AppRunner.ACCOUNT, AppRunner.PASSWORD);
		openTasks(2);
		// org.json accepts the unquoted keys and single quotes; a level 1 task must show the
		// low-price flag.
		runner.server.putCommTask(new JSONObject("{taskid:1003,userid:20003,title:'新品试用评论',size:20,price:6,addr:'http://v.youku.com/1003',level:1}"));
		assertTrue(runner.waitFor(() -> list().getCount() == 3, 10000));
		assertEquals("低价", text(row("新品试用评论"), R.id.taskflag));
		// The wait checks both the count and the missing title, so a different row vanishing would
		// not pass.
		runner.server.dropCommTask(1001);
		assertTrue(runner.waitFor(() -> list().getCount() == 2 && row("手机店铺好评") == null, 10000));
	}

	@Test
	public void aBlacklistedOrGoldTaskIsRefused() throws Exception {
		runner.loginHome("13800000002", "654321");		// comperm 0: no gold (level 2) tasks
		openTasks(2);
		// With this account a tap on a level 2 task only shows a toast and selects nothing.
		row("家电店铺追评").findViewById(R.id.laytask).performClick();
		assertEquals(runner.app.getString(R.string.comperm_activity_task), ShadowToast.getTextOfLatestToast());

		// The wait checks publisher 20001 rather than the task id 1001 that was passed in, so it
		// proves the blacklist reached the local database keyed by publisher.
		runner.server.blackTask(10002, 1001);
		assertTrue(runner.waitFor(() -> MainActivity.mDBase.isBlackTask(10002, 20001), 10000));
		row("手机店铺好评").findViewById(R.id.laytask).performClick();
		assertEquals(runner.app.getString(R.string.blacktask_activity_task), ShadowToast.getTextOfLatestToast());
		// Still the default 0, because neither refused tap stored a choice.
		assertEquals(0, MainActivity.mSpConfig.getInt("TASK_SELEID", 0));
	}

	@Test
	public void aReturnedCommentIsShownOnTheRecordPage() throws Exception {
		runner.loginHome(AppRunner.ACCOUNT, AppRunner.PASSWORD);
		runner.server.returnComment(7001, 2, 3, "语气太消极");
		// The returned comment arrives as a notification, and waiting on the NotificationManager
		// shadow proves the push came in before the menu is used.
		assertTrue(runner.waitFor(() -> shadowOf(runner.app.getSystemService(android.app.NotificationManager.class)).size() > 0, 10000));
		runner.top().findViewById(R.id.btnheadleft).performClick();
		// Menu item 4 is chosen by position, so reordering the frame menu breaks this step.
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.menulistview)).performItemClick(4);
		// A non-empty title shows that the record has loaded, not just that the activity has
		// started.
		assertTrue(runner.waitFor(() -> runner.top() instanceof CMVoteActivity
				&& text(runner.top().getWindow().getDecorView(), R.id.tasktitle).length() > 0, 10000));
		View vw = runner.top().getWindow().getDecorView();
		assertEquals("手机店铺好评", text(vw, R.id.tasktitle));
		assertEquals("手机很好用，物流也快，五星好评", text(vw, R.id.content));
		assertEquals("退回参于", text(vw, R.id.backlevel));
		assertEquals("带有负面性质评论，越过底线", text(vw, R.id.backtype));
		assertEquals("语气太消极", text(vw, R.id.backmemo));
		// A returned comment has no success date, and its price block is hidden.
		assertEquals("", text(vw, R.id.sucdate));
		assertEquals(View.GONE, vw.findViewById(R.id.layprice).getVisibility());
	}

	@Test
	public void aRecordWithPriceShowsItsResult() throws Exception {
		// Built without a login, so only the broadcasts below supply data.
		Activity act = org.robolectric.Robolectric.buildActivity(CMVoteActivity.class).setup().get();
		// Each case gives comit, succe and the name of the expected status string: both 1 means
		// success, committed but not succeeded means waiting, and not committed means failure.
		String[][] arrCase = {{"1", "1", "typesucc_activity_cmvote"}, {"1", "0", "typewait_activity_cmvote"}, {"0", "1", "typefail_activity_cmvote"}};
		for (String[] arr : arrCase) {
			// INTMSG carries the message kind and STRJSN the record; the price 1250 must display
			// as 12.50元, that is, divided by 100 with two decimals.
			Intent it = new Intent(BroadcastMsg.JW_ACTION_CMVOTE).putExtra("INTMSG", BroadcastMsg.MSG_FLASHVALUE)
					.putExtra("STRJSN", "{title:'t',content:'c',ndate:60,sdate:120,price:1250,comit:" + arr[0] + ",succe:" + arr[1] + "}");
			act.sendBroadcast(it);
			// Idling the main looper delivers the broadcast before the views are read.
			shadowOf(android.os.Looper.getMainLooper()).idle();
			View vw = act.getWindow().getDecorView();
			assertEquals("12.50元", text(vw, R.id.price));
			// The expected status string is looked up by its resource name through getIdentifier.
			assertEquals(act.getString(act.getResources().getIdentifier(arr[2], "string", act.getPackageName())), text(vw, R.id.status));
			// When a price is present, the return memo block stays hidden in every case.
			assertEquals(View.GONE, vw.findViewById(R.id.laybackmemo).getVisibility());
		}
	}
}
