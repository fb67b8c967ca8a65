/*
 * Drives the self-media pages end to end under Robolectric: the share page is opened from the
 * menu, share targets are tapped in the dialog raised by the title bar's right key, and the
 * results are read from the SDK factories' lastReq, the clipboard, the local database and
 * StubServer's task record. The records page is then queried by tab and date range, one record's
 * detail is opened, and cash-out and level requests are checked against their refusal texts.
 * Installing packages in the shadow package manager decides which share targets count as present.
 */
package com.example.pinglundi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.share.sdk.openapi.APAPIFactory;
import com.example.util.QRCode;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sharing a self-media task (ShareActivity), the self-media records (ZimeitActivity) and one record (ZMTVoteActivity). */
@RunWith(RobolectricTestRunner.class)
public class ZimeitPagesTest {
	/**
	 * Rebuilt in setUp for every test and stopped in tearDown, so no share or record state carries
	 * across tests.
	 */
	private AppRunner runner;

	@Before
	public void setUp() throws Exception {
		runner = new AppRunner();
		runner.launch();
		runner.loginHome(AppRunner.ACCOUNT, AppRunner.PASSWORD);
	}

	@After
	public void tearDown() {
		runner.stop();
	}

	/**
	 * Waits up to 10 s for the latest toast to equal the string resource nText. It returns false
	 * on a timeout, so the caller's assertTrue fails.
	 */
	private boolean waitToast(int nText) throws Exception {
		String str = runner.app.getString(nText);
		return runner.waitFor(() -> str.equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	// the title bar's right key opens the share targets; tap the one at nPos
	private void share(int nPos) {
		runner.top().findViewById(R.id.btnheadright).performClick();
		runner.pump();
		// The targets sit in the grid of the latest dialog. getView builds the cell at nPos, and
		// its image is clicked.
		GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.imggridview);
		grid.getAdapter().getView(nPos, null, grid).findViewById(R.id.shareimage).performClick();
		runner.pump();
	}

	@Test
	public void aTaskIsSharedToWeixinOrAsALinkAndKeptOnce() throws Exception {
		Activity share = runner.menu(2, ShareActivity.class);
		WebView web = (WebView) share.findViewById(R.id.shareweb);		// the first task's page
		// shadowOf(web) records the last URL loaded, which proves that the first task's page was
		// shown.
		assertTrue(runner.waitFor(() -> "http://127.0.0.1:8002/zmt/5001.html".equals(shadowOf(web).getLastLoadedUrl()), 10000));
		share(5);		// Weibo is not installed
		assertEquals("请先安装应用，然后才能分享", ShadowToast.getTextOfLatestToast());

		PackageInfo pkg = new PackageInfo();
		pkg.packageName = "com.tencent.mm";
		// A package named com.tencent.mm in the shadow package manager makes that target count as
		// installed.
		shadowOf(runner.app.getPackageManager()).installPackage(pkg);
		share(2);		// WeChat friends: the link carries the target, the user and the task
		// The flag is the Base64 of "target|user|task", here "wxhy|10001|5001". NO_WRAP keeps line
		// breaks out of the URL.
		String strFlag = Base64.encodeToString("wxhy|10001|5001".getBytes("utf-8"), Base64.NO_WRAP);
		// WXAPIFactory.lastReq holds the last request that was sent, so the link inside it can be
		// checked.
		assertEquals("http://127.0.0.1:8002/zmt.html?flag=" + strFlag + "&end=dd", WXAPIFactory.lastReq.message.mediaObject.webpageUrl);
		assertTrue(waitToast(R.string.commit1_activity_share));
		JSONObject jsnVote = new JSONObject();
		MainActivity.mDBase.readZimeitVote(10001, 5001, jsnVote);
		// The share is kept locally with shar 1 and counted once on the server, where apply is 1.
		assertEquals(1, jsnVote.getInt("shar"));
		assertEquals(1, runner.server.findTask("zimt", 5001).getInt("apply"));

		share(7);		// the link copied: shared already, the server keeps one vote per task
		ClipboardManager clip = (ClipboardManager) runner.app.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copied text is the task title, a CRLF, then the share link.
		assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().startsWith("好文推荐：十个省钱小窍门\r\nhttp://127.0.0.1:8002/zmt.html?flag="));
		// The result is commit4 instead of commit1, because this task was already shared.
		assertTrue(waitToast(R.string.commit4_activity_share));
	}

	@Test
	public void theTasksShareImageArrivesForTheImageShareAndAlipay() throws Exception {
		runner.menu(2, ShareActivity.class);
		File fImage = new File(QRCode.getBaseFilesPath(runner.app), "5001.png");
		// The download is complete once the local 5001.png has the same length as the server's
		// file.
		assertTrue(runner.waitFor(() -> fImage.length() == new File("stubs/server/files/5001.png").length(), 10000));
		share(6);		// 图片分享: the task's image and its QR code drawn into one picture, kept as a share
		assertTrue(new File(QRCode.getDDCodePath(runner.app), "ddimage.jpg").isFile());
		assertTrue(waitToast(R.string.commit1_activity_share));

		PackageInfo pkg = new PackageInfo();
		pkg.packageName = "com.eg.android.alipaygphone";
		shadowOf(runner.app.getPackageManager()).installPackage(pkg);
		// Cleared so the assertion below sees only this share's request.
		APAPIFactory.lastReq = null;
		share(4);		// Alipay: the image goes as the thumbnail
		// The thumbnail must be as long as the downloaded image file.
		assertEquals(fImage.length(), APAPIFactory.lastReq.message.thumbData.length);
	}

	// a tab of the Zimeit page queried for June 2024
	private ListView query(int nTab, int nBeg, int nEnd, int nList) throws Exception {
		runner.top().findViewById(nTab).performClick();
		((EditText) runner.top().findViewById(nBeg)).setText("2024-06-01 00:00:00");
		((EditText) runner.top().findViewById(nEnd)).setText("2024-06-30 23:59:59");
		runner.top().findViewById(R.id.btnheadright).performClick();
		ListView lst = (ListView) runner.top().findViewById(nList);
		// Requires exactly one row in the range; the list itself is returned so the caller can
		// read the row.
		assertTrue(runner.waitFor(() -> lst.getCount() == 1, 10000));
		return lst;
	}

	@Test
	public void theRecordsAndADetailShowAndTooSmallACashOutOrLevelIsRefused() throws Exception {
		runner.menu(6, ZimeitActivity.class);
		// Waiting for 0.100 makes sure the page figures have loaded before any tab is queried.
		assertTrue(runner.waitFor(() -> runner.text(R.id.edtallzimeit).contains("0.100"), 10000));
		ListView lst = query(R.id.btnexch, R.id.exchbegdate, R.id.exchenddate, R.id.exchlistview);
		assertEquals("7.000", ((TextView) lst.getAdapter().getView(0, null, lst).findViewById(R.id.exchzimt)).getText());

		lst = query(R.id.btnvote, R.id.votebegdate, R.id.voteenddate, R.id.votelistview);
		lst.getAdapter().getView(0, null, lst).findViewById(R.id.zimtlay).performClick();
		assertTrue(runner.waitFor(() -> runner.top() instanceof ZMTVoteActivity && runner.text(R.id.tasktitle).equals("旅游文章分享"), 10000));
		assertEquals("0.35元", runner.text(R.id.price));
		assertEquals("1", runner.text(R.id.chec));
		runner.back();
		assertTrue(runner.top() instanceof ZimeitActivity);

		runner.top().findViewById(R.id.btnuser).performClick();
		runner.top().findViewById(R.id.btncash).performClick();		// no bank details yet
		assertEquals(runner.app.getString(R.string.tipsave_activity_zimeit), ShadowToast.getTextOfLatestToast());
		runner.pump();
		assertEquals("PaymActivity", runner.started);

		// All six bank fields are saved for user 10001, so the next cash-out gets past the bank
		// check.
		MainActivity.mDBase.saveLocation(10001, "payment", new JSONObject().put("bankname", "x").put("bankfull", "x").put("bankprov", "x")
				.put("bankcity", "x").put("bankacco", "x").put("bankuser", "x").toString(), 0);
		runner.back();
		runner.menu(6, ZimeitActivity.class).findViewById(R.id.btncash).performClick();		// 3 fen, 10 the least
		// Only 0.03 is left against a 0.10 minimum, so the refusal is shown in cashtips.
		assertTrue(runner.waitFor(() -> runner.text(R.id.cashtips).equals("申请失败，当前剩余额度不足最低0.10元标准，无法提现！"), 10000));
		runner.top().findViewById(R.id.btngrade).performClick();		// 6 shares passed, 20 needed
		assertTrue(runner.waitFor(() -> runner.text(R.id.cashtips).endsWith("共6条，还差14条。"), 10000));
	}
}
