/*
 * Robolectric tests cover the identity, bank details, profit and VIP pages, each reached through
 * the frame's menu after a login. The menu helper opens the options panel and clicks the row whose
 * name matches a string resource, so navigation follows titles rather than positions. Saves,
 * cash-outs and level changes complete asynchronously, so the tests wait on tip or field text
 * instead of asserting at once. The two refusal tests instead check straight away that no service
 * was started. The nested Gallery provider answers the identity page's image pick with a file the
 * test wrote.
 */
package com.example.pinglundi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.alipay.sdk.app.PayTask;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Number, Paym, Vip and Profit pages, reached through the frame after a login at the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserPagesTest {
	/**
	 * Recreated in setUp for every test, so pages and server state start fresh each time.
	 */
	private AppRunner runner;

	// The gallery: one picked image, its path in the DATA column
	public static class Gallery extends ContentProvider {
		/**
		 * Static so that the provider instance Robolectric creates sees the path the test sets,
		 * which must happen before the pick result is delivered.
		 */
		static String strPath;
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] proj, String sel, String[] args, String sort) {
			MatrixCursor cur = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			cur.addRow(new Object[] {strPath});
			return cur;
		}
		@Override public String getType(Uri uri) { return "image/png"; }
		/**
		 * Writes are not supported: insert returns null, and delete and update report zero rows.
		 */
		@Override public Uri insert(Uri uri, ContentValues v) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Before
	public void setUp() throws Exception {
		runner = new AppRunner();
		runner.launch();
	}

	@After
	public void tearDown() {
		runner.stop();
	}

	// The frame's menu row that names the page
	private Activity menu(int nTitle) {
		runner.top().onMenuOpened(Window.FEATURE_OPTIONS_PANEL, null);		// the menu key
		// The pump lets the menu dialog appear before ShadowDialog reads it.
		runner.pump();
		ListView lstMenu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.menulistview);
		for (int i = 0; i < lstMenu.getAdapter().getCount(); i++) {
			// Items are maps whose name entry holds the title; the loop does not stop at a match,
			// so a duplicate title would be clicked twice.
			if (runner.app.getString(nTitle).equals(((Map<?, ?>) lstMenu.getAdapter().getItem(i)).get("name"))) {
				shadowOf(lstMenu).performItemClick(i);
			}
		}
		runner.pump();
		// After the pump, top() is the page just opened, which callers check or cast.
		return runner.top();
	}

	// Home's VIP tile
	private Activity vip() {
		// Goes through Home first when another page is on top, because the VIP tile is on Home.
		if (!(runner.top() instanceof HomeActivity)) {
			menu(R.string.menuhome_activity_main);
		}
		runner.click(R.id.imgvip);
		// Checked right after the click with no pump or wait, so the VIP page has to be on top by
		// the time click returns.
		assertTrue(runner.top() instanceof VipActivity);
		return runner.top();
	}

	private void type(int nId, String str) {
		((EditText) runner.top().findViewById(nId)).setText(str);
	}

	@Test
	public void identityIsSavedWithItsUploadedPhoto() throws Exception {
		runner.loginHome(AppRunner.ACCOUNT, AppRunner.PASSWORD);
		Activity act = menu(R.string.title_activity_number);
		assertTrue(act instanceof NumberActivity);
		type(R.id.edtname, "王小明");
		type(R.id.edtnumber, "110101199001010011");
		((Spinner) act.findViewById(R.id.selsex)).setSelection(1);
		type(R.id.edtbirthday, "1990-01-01");
		type(R.id.edtaddress, "北京市东城区");

		// The picked image is a real 640x400 PNG in the app's files directory, so the page can
		// open it by path.
		Gallery.strPath = act.getFilesDir() + "/card.png";
		Bitmap bmp = Bitmap.createBitmap(640, 400, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(Gallery.strPath)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Robolectric.setupContentProvider(Gallery.class, "gallery");
		// The image button must start an ACTION_PICK intent; the result is handed back by hand
		// with a uri that the Gallery provider answers.
		act.findViewById(R.id.btnimage).performClick();
		Intent itPick = shadowOf(runner.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, itPick.getAction());
		shadowOf(act).receiveResult(itPick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/1")));
		// The page writes the path it resolved from the DATA column into edtfile.
		assertEquals(Gallery.strPath, runner.text(R.id.edtfile));

		runner.click(R.id.btnsave);
		// The save completes asynchronously, so the tip text confirms it, and the identity record
		// of account 10001 must then contain the number that was typed.
		assertTrue(runner.waitText(R.id.txttips, act.getString(R.string.saveok_activity_number)));
		assertTrue(MainActivity.mDBase.readLocation(10001, "identity").getString("data").contains("110101199001010011"));
	}

	@Test
	public void anIdentityWithoutNameIsRefused() throws Exception {
		runner.loginHome(AppRunner.ACCOUNT, AppRunner.PASSWORD);
		Activity act = menu(R.string.title_activity_number);
		act.findViewById(R.id.btnsave).performClick();		// not pumped: a save's service start would still wait
		assertEquals(act.getString(R.string.inname_activity_number), runner.text(R.id.txttips));
		// No started service proves the empty name was refused before anything was sent.
		assertNull(shadowOf(runner.app).peekNextStartedService());
	}

	@Test
	public void cashWithoutBankDetailsLeadsToPaymWhereTheyAreSaved() throws Exception {
		runner.loginHome(AppRunner.ACCOUNT, AppRunner.PASSWORD);
		menu(R.string.title_activity_profit);
		// With no bank details saved, the cash button shows a toast and moves on to the bank page.
		runner.click(R.id.btncashrebate);
		assertEquals(runner.app.getString(R.string.tipsave_activity_profit), ShadowToast.getTextOfLatestToast());
		Activity act = runner.top();
		assertTrue(act instanceof PaymActivity);

		((Spinner) act.findViewById(R.id.selbankname)).setSelection(1);
		((Spinner) act.findViewById(R.id.selbankprov)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));	// a layout frame: the province fills the cities
		((Spinner) act.findViewById(R.id.selbankcity)).setSelection(1);
		type(R.id.edtbankfull, "东城支行");
		type(R.id.edtbankacco, "6222020200112233445");
		type(R.id.edtbankuser, "王小明");
		// The three spinners at position 1 and the three typed fields make the details complete
		// enough to be saved.
		runner.click(R.id.btnsave);
		assertTrue(runner.waitText(R.id.txttips, act.getString(R.string.saveok_activity_paym)));
		// isBankOk for account 10001 turns true only once the saved record is complete.
		assertTrue(MainActivity.isBankOk(10001));
	}

	@Test
	public void bankDetailsWithoutBankAreRefused() throws Exception {
		runner.loginHome(AppRunner.ACCOUNT, AppRunner.PASSWORD);
		menu(R.string.title_activity_profit);
		runner.click(R.id.btncashrebate);
		Activity act = runner.top();
		type(R.id.edtbankfull, "东城支行");
		act.findViewById(R.id.btnsave).performClick();		// not pumped: a save's service start would still wait
		assertEquals(act.getString(R.string.inselebank_activity_paym), runner.text(R.id.txttips));
		// No started service proves the missing bank selection was refused before anything was
		// sent.
		assertNull(shadowOf(runner.app).peekNextStartedService());
	}

	@Test
	public void cashOutsMoveThePointsAtTheStandIn() throws Exception {
		runner.loginHome(AppRunner.ACCOUNT, AppRunner.PASSWORD);
		// Bank details are written straight into the local database, so the cash buttons proceed
		// instead of opening the bank page.
		MainActivity.mDBase.saveLocation(10001, "payment", "{\"bankname\":\"中国银行\",\"bankfull\":\"东城支行\",\"bankprov\":\"北京\","
				+ "\"bankcity\":\"东城区\",\"bankacco\":\"6222020200112233445\",\"bankuser\":\"王小明\"}", System.currentTimeMillis());
		Activity act = menu(R.string.title_activity_profit);
		String strNow = act.getString(R.string.tips_cashnow), strWeek = act.getString(R.string.tips_cashweek);
		// The low-balance message takes each kind's minimum through String.format, so 10.0 becomes
		// 10.00.
		String strLow = "申请失败，当前剩余额度不足最低%.2f元标准，无法提现！";
		// kind: query, cash, tip, use shown, tip after the cash, use shown after it
		Object[][] arrKind = {
			{R.id.btnqueryrebate, R.id.btncashrebate, R.id.txtrebate, R.id.edtuserebate, " 6.500 元", strNow, " 0.000 元"},
			{R.id.btnquerycomm, R.id.btncashcomm, R.id.txtcomm, R.id.edtusecomm, " 8.00 元", String.format(strLow, 10.0), " 8.00 元"},
			{R.id.btnqueryweixin, R.id.btncashweixin, R.id.txtweixin, R.id.edtuseweixin, " 0.120 元", strNow, " 0.000 元"},
			{R.id.btnquerytaobao, R.id.btncashtaobao, R.id.txttaobao, R.id.edtusetaobao, " 0.150 元", strWeek, " 0.000 元"},
			{R.id.btnqueryxiazai, R.id.btncashxiazai, R.id.txtxiazai, R.id.edtusexiazai, " 0.050 元", String.format(strLow, 0.1), " 0.050 元"},
			{R.id.btnqueryzimeit, R.id.btncashzimeit, R.id.txtzimeit, R.id.edtusezimeit, " 0.030 元", String.format(strLow, 0.1), " 0.030 元"},
		};
		// For each kind, a query shows the usable amount, cash shows a tip, and a second query
		// shows what is left: 8.00 is below the minimum of 10 and stays 8.00, while 6.500 is
		// cashed and reads 0.000.
		for (Object[] arr : arrKind) {
			runner.click((Integer) arr[0]);
			// The expected text is also the failure message, so a failing kind names itself.
			assertTrue(arr[4].toString(), runner.waitText((Integer) arr[3], (String) arr[4]));
			runner.click((Integer) arr[1]);
			assertTrue(arr[5].toString(), runner.waitText((Integer) arr[2], (String) arr[5]));
			runner.click((Integer) arr[0]);
			assertTrue(arr[6].toString(), runner.waitText((Integer) arr[3], (String) arr[6]));
		}
	}

	@Test
	public void levelsRiseOnlyWithEnoughVotes() throws Exception {
		runner.loginHome(AppRunner.ACCOUNT, AppRunner.PASSWORD);
		Activity act = menu(R.string.title_activity_profit);
		// The query fills the level field before the apply button can raise it.
		runner.click(R.id.btnqueryxiazai);
		assertTrue(runner.waitText(R.id.edtlevelxiazai, act.getString(R.string.level_two)));
		runner.click(R.id.btnapplyxiazai);
		assertTrue(runner.waitText(R.id.edtlevelxiazai, act.getString(R.string.level_three)));
		// The success toast names the level reached.
		assertEquals("恭喜你，申请升【高级】成功啦，多多收益喔！", ShadowToast.getTextOfLatestToast());

		runner.click(R.id.btnqueryzimeit);
		assertTrue(runner.waitText(R.id.edtlevelzimeit, act.getString(R.string.level_two)));
		runner.click(R.id.btnapplyzimeit);
		// The refusal gives the count of successful entries and the shortfall: 6 of the 20 needed
		// leaves 14.
		assertTrue(runner.waitText(R.id.txtzimeit, "成功参于量不足，暂无法达到升【高级】标准，继续努力吧！共6条，还差14条。"));
		// A refused apply leaves the level at two.
		assertEquals(act.getString(R.string.level_two), runner.text(R.id.edtlevelzimeit));
	}

	@Test
	public void vipIsRaisedOnlyByAPaidOrder() throws Exception {
		// This account starts at level three, as the first query below shows.
		runner.loginHome("13800000002", "654321");
		Activity act = vip();

		// the pay stand-in answers unpaid: the page says so and the stand-in keeps the level
		runner.click(R.id.btnone);
		// The toast is compared as literal text and can appear only after the pay call returns,
		// hence the wait.
		assertTrue(runner.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
		menu(R.string.title_activity_profit);
		runner.click(R.id.btnquerycomm);
		// After the unpaid order the level is still three.
		assertTrue(runner.waitText(R.id.edtlevelcomm, act.getString(R.string.level_three)));

		// paid: vipRecharge raises the level; the same trade number a second time is refused
		Map<String, String> mapPaid = new HashMap<String, String>();
		mapPaid.put("resultStatus", "9000");
		mapPaid.put("result", "{\"alipay_trade_app_pay_response\":{\"app_id\":\"zfb_appid\",\"trade_no\":\"T1001\","
				+ "\"total_amount\":\"100.00\",\"timestamp\":\"2024-01-02 10:00:00\"}}");
		// The menu navigation left the VIP page, so it is opened again.
		vip();
		// The same paid result is sent twice: the first order must report success, and the second,
		// reusing trade number T1001, must show the failure tip.
		for (int nRes : new int[] {R.string.rstsucc_activity_vip, R.string.rstfail_activity_vip}) {
			// Set before every click, so each order sees the paid result.
			PayTask.setNextResult(mapPaid);
			runner.click(R.id.btnone);
			assertTrue(runner.waitText(R.id.txttips, act.getString(nRes)));
		}
		menu(R.string.title_activity_profit);
		runner.click(R.id.btnquerycomm);
		// After the paid order, the level field shows the VIP label.
		assertTrue(runner.waitText(R.id.edtlevelcomm, act.getString(R.string.vip_activity_user)));
	}
}
