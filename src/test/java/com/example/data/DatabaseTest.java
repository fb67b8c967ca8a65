/*
 * Robolectric tests that open a Database in a fresh temporary folder before each test, close it
 * afterwards, and assert the return codes of its save, read, delete and check methods. They cover
 * table creation on reopen, per-user comment records and task titles, time-limited blacklists,
 * vote intervals, and all-or-nothing batch saves.
 */
package com.example.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * JUnit builds a new instance for each test, so each test gets its own Database and a current
	 * time in whole seconds.
	 */
	private Database db = new Database();
	private String strDir;
	private long lNow = System.currentTimeMillis() / 1000;

	@Before
	public void open()
	{
		// The trailing slash matters: the folder path is joined directly with the database file
		// name below.
		strDir = tmp.getRoot().getPath() + "/";
		assertEquals(0, db.openDbase(strDir));
	}

	@After
	public void close()
	{
		db.closeDbase();
	}

	@Test
	public void openCreatesTheTablesAndOpensAgain()
	{
		// Reopening over an existing file must also return 0, so creation has to cope with tables
		// that are already there.
		db.closeDbase();
		assertEquals(0, db.openDbase(strDir));

		// Read-only check of the file itself: all 21 listed names must exist as tables.
		SQLiteDatabase sql = SQLiteDatabase.openDatabase(strDir + "pinglundi.db", null, SQLiteDatabase.OPEN_READONLY);
		Cursor crsr = sql.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name IN ("
				+ "'commrecord','taskrecord','blacktask','weixinvote','weixintask','blackwixi','userlogin','userphone',"
				+ "'userinfo','sysmessage','taobaovote','taobaotask','blacktaba','taobaopraise','xiazaivote','xiazaitask',"
				+ "'blackxiza','zimeitvote','zimeittask','blackzimt','location')", null);
		crsr.moveToFirst();
		assertEquals(21, crsr.getInt(0));
		crsr.close();
		sql.close();
	}

	@Test
	public void recordsAreSavedReadAndDeletedPerUserAndTask() throws Exception
	{
		db.saveCommRecord(comm(1, 10, 100, "第一条"));
		db.saveCommRecord(comm(1, 10, 101, "第二条"));
		// The count of 2 below and the content read show that this save replaced the previous one
		// rather than adding a row.
		db.saveCommRecord(comm(1, 10, 101, "第二条改"));	// same key replaces
		db.saveCommRecord(comm(2, 10, 102, "别人的"));

		JSONArray jsnArr = new JSONArray();
		// Reads return 1 when rows are found and -1 when there are none; user 2's comment stays
		// out of user 1's list.
		assertEquals(1, db.readCommRecord(1, 10, jsnArr));
		assertEquals(2, jsnArr.length());
		JSONObject jsnOne = new JSONObject();
		assertEquals(1, db.readCommRcdOne(1, 101, jsnOne));
		assertEquals("第二条改", jsnOne.getString("content"));

		db.deleCommRecord(1, 10, 100);
		jsnArr = new JSONArray();
		db.readCommRecord(1, 10, jsnArr);
		assertEquals(1, jsnArr.length());
		assertEquals(-1, db.readCommRecord(1, 11, new JSONArray()));
		// User 2 owns only comment 102, so asking for 100 under that user finds nothing.
		assertEquals(-1, db.readCommRcdOne(2, 100, new JSONObject()));

		// An apostrophe in the title checks that text values are quoted correctly; an unknown task
		// gives an empty string, not null.
		db.saveTaskRecord(10, "任务'标题");
		assertEquals("任务'标题", db.readTaskRecord(10));
		assertEquals("", db.readTaskRecord(11));
	}

	@Test
	public void blacklistHoldsForSevenDaysPerPublisher()
	{
		db.saveBlackTask(1, 10, 99, (int) lNow);
		// The block is keyed by user and the third saved value: another value or another user is
		// not blocked.
		assertTrue(db.isBlackTask(1, 99));
		assertFalse(db.isBlackTask(1, 98));
		assertFalse(db.isBlackTask(2, 99));
		// a lapsed block on an earlier task does not hide the publisher's current one
		db.saveBlackTask(1, 5, 77, (int) (lNow - 30 * 86400));
		db.saveBlackTask(1, 12, 77, (int) lNow);
		assertTrue(db.isBlackTask(1, 77));

		// Eight days old is past the seven-day window, so this publisher is no longer blocked on
		// the Weixin list.
		db.saveBlackWeixin(1, 10, 99, (int) (lNow - 8 * 86400));
		assertFalse(db.isBlackWeixin(1, 99));
	}

	@Test
	public void voteIntervalAnswers() throws Exception
	{
		JSONObject jsnVote = new JSONObject();
		// The vote is dated 15 minutes back, between the two interval lengths checked next;
		// another account has no vote, so it gets 0 even for interval 7.
		jsnVote.put("userid", 1).put("taskid", 10).put("voteid", 1).put("wixiacco", "wx1")
			.put("ndate", lNow - 15 * 60).put("comit", 1).put("again", 0).put("succe", 1);
		db.saveWeixinVote(jsnVote);
		assertEquals(0, db.isVoteWeixin(10, "wx1", 1));		// 10 minutes have passed
		assertEquals(1, db.isVoteWeixin(10, "wx1", 2));		// 30 minutes have not
		assertEquals(1, db.isVoteWeixin(10, "wx1", 0));		// no interval: one vote only
		assertEquals(0, db.isVoteWeixin(10, "wx2", 7));

		JSONObject jsnTaba = new JSONObject();
		jsnTaba.put("userid", 1).put("taskid", 20).put("voteid", 1).put("tabaacco", "tb1").put("logist", "")
			.put("addrid", 0).put("ndate", lNow).put("comit", 1).put("succe", 1).put("bidall", 5.0);
		db.saveTaobaoVote(jsnTaba);
		assertEquals(1, db.isVoteTaobao(20, 5, 1, "tb1"));	// voted on this task already
		db.saveTaobaoTask(21, "B", "http://127.0.0.1/b", lNow - 3600, 6, 2);
		assertEquals(1, db.isVoteTaobao(22, 6, 2, "tb1"));	// publisher's B task less than 4 h ago
		// Saving task 21 again with an older time changes the answer, so the second save replaces
		// the first.
		db.saveTaobaoTask(21, "B", "http://127.0.0.1/b", lNow - 5 * 3600, 6, 2);
		assertEquals(0, db.isVoteTaobao(22, 6, 2, "tb1"));
	}

	@Test
	public void aBatchWithABadElementKeepsNothingAndTheNextBatchIsSaved() throws Exception
	{
		JSONObject jsnVote = new JSONObject();
		jsnVote.put("userid", 1).put("taskid", 10).put("voteid", 1).put("wixiacco", "wx1")
			.put("ndate", lNow).put("comit", 1).put("again", 0).put("succe", 1);
		// The second element carries only a userid, and the 0 after it shows that the complete
		// first element was not kept either.
		db.saveWeixinVoteBatch(new JSONArray().put(jsnVote).put(new JSONObject().put("userid", 1)));
		assertEquals(0, db.isVoteWeixin(10, "wx1", 0));

		// The same element alone in a new batch is saved, so a failed batch leaves nothing behind
		// that blocks the next one.
		db.saveWeixinVoteBatch(new JSONArray().put(jsnVote));
		assertEquals(1, db.isVoteWeixin(10, "wx1", 0));
	}

	/**
	 * Builds a comment record with a fixed date and all flags zero; only the four arguments vary.
	 */
	private static JSONObject comm(int nUserId, int nTaskId, int nCommId, String strContent) throws Exception
	{
		JSONObject jsnObj = new JSONObject();
		jsnObj.put("userid", nUserId).put("taskid", nTaskId).put("commid", nCommId).put("content", strContent)
			.put("ndate", 1000).put("comit", 0).put("again", 0).put("succe", 0);
		return jsnObj;
	}
}
