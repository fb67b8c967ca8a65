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
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;

import java.io.File;
import java.io.FileOutputStream;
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
	private AppRunner runner;

	// The gallery: one picked image, its path in the DATA column
	public static class Gallery extends ContentProvider {
		static String strPath;
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] proj, String sel, String[] args, String sort) {
			MatrixCursor cur = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			cur.addRow(new Object[] {strPath});
			return cur;
		}
		@Override public String getType(Uri uri) { return "image/png"; }
		@Override public Uri insert(Uri uri, ContentValues v) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Before
	public void setUp() throws Exception {
		runner = new AppRunner();
		runner.app.getSharedPreferences(runner.app.getPackageName(), 0).edit().putInt("UPLOAD_PORT", runner.server.getUpPort()).commit();
		runner.launch();
	}

	@After
	public void tearDown() {
		runner.stop();
	}

	private void login(String strAccount, String strPassword) throws Exception {
		runner.login(strAccount, strPassword);
		assertTrue(runner.waitFor(() -> runner.top() instanceof HomeActivity, 10000));
	}

	// The frame's menu row that names the page
	private Activity menu(int nTitle) {
		runner.top().findViewById(R.id.btnheadleft).performClick();
		ListView lstMenu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.menulistview);
		for (int i = 0; i < lstMenu.getAdapter().getCount(); i++) {
			if (runner.app.getString(nTitle).equals(((Map<?, ?>) lstMenu.getAdapter().getItem(i)).get("name"))) {
				shadowOf(lstMenu).performItemClick(i);
			}
		}
		runner.pump();
		return runner.top();
	}

	private String text(int nId) {
		return ((TextView) runner.top().findViewById(nId)).getText().toString();
	}

	private void type(int nId, String str) {
		((EditText) runner.top().findViewById(nId)).setText(str);
	}

	private void click(int nId) {
		runner.top().findViewById(nId).performClick();
		runner.pump();
	}

	private boolean waitText(int nId, String str) throws Exception {
		return runner.waitFor(() -> text(nId).equals(str), 10000);
	}

	@Test
	public void identityIsSavedWithItsUploadedPhoto() throws Exception {
		login(AppRunner.ACCOUNT, AppRunner.PASSWORD);
		Activity act = menu(R.string.title_activity_number);
		assertTrue(act instanceof NumberActivity);
		type(R.id.edtname, "王小明");
		type(R.id.edtnumber, "110101199001010011");
		((Spinner) act.findViewById(R.id.selsex)).setSelection(1);
		type(R.id.edtbirthday, "1990-01-01");
		type(R.id.edtaddress, "北京市东城区");

		Gallery.strPath = act.getFilesDir() + "/card.png";
		Bitmap bmp = Bitmap.createBitmap(640, 400, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(Gallery.strPath)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Robolectric.setupContentProvider(Gallery.class, "gallery");
		act.findViewById(R.id.btnimage).performClick();
		Intent itPick = shadowOf(runner.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, itPick.getAction());
		shadowOf(act).receiveResult(itPick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/1")));
		assertEquals(Gallery.strPath, text(R.id.edtfile));

		click(R.id.btnsave);
		assertTrue(waitText(R.id.txttips, act.getString(R.string.saveok_activity_number)));
		assertTrue(MainActivity.mDBase.readLocation(10001, "identity").getString("data").contains("110101199001010011"));
	}

	@Test
	public void anIdentityWithoutNameIsRefused() throws Exception {
		login(AppRunner.ACCOUNT, AppRunner.PASSWORD);
		Activity act = menu(R.string.title_activity_number);
		click(R.id.btnsave);
		assertEquals(act.getString(R.string.inname_activity_number), text(R.id.txttips));
		assertNull(shadowOf(runner.app).getNextStartedService());
	}
}
