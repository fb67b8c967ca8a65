package com.example.pinglundi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import com.example.util.DDToast;
import com.example.util.QRCode;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

// Handles picked-image results, which are converted and shown in the matching field,
// plus the activity lifecycle hooks and the menu and key handling.
public class GusetActivity extends Activity {

	private GusetReceiver			receiver			= new GusetReceiver();
	// 扩展类信息
	private JSONObject				jsnTabaInfo			= new JSONObject();
	private JSONArray				jsnTabaUser			= new JSONArray();
	/**
	 * Maps each slot's request code to the source path it currently holds, or to a placeholder
	 * while a conversion runs. It is used to keep one image from filling two slots.
	 */
	private Map<Integer, String>	mapSele				= new HashMap<Integer, String>();

	/**
	 * These fields show the source path picked for each slot.
	 */
	private EditText				edtPath111			= null;
	private EditText				edtPath112			= null;
	private EditText				edtPath113			= null;
	private EditText				edtPath121			= null;
	private EditText				edtPath122			= null;
	private EditText				edtPath123			= null;
	private EditText				edtPath124			= null;
	private EditText				edtPath125			= null;
	private EditText				edtPath126			= null;
	private EditText				edtPath127			= null;
	private EditText				edtPath128			= null;
	private EditText				edtPath129			= null;
	private EditText				edtPath131			= null;
	private EditText				edtPath132			= null;
	/**
	 * Converted file path for each slot, reset to empty when its conversion fails.
	 */
	private String					strImagePath111		= "";
	private String					strImagePath112		= "";
	private String					strImagePath113		= "";
	private String					strImagePath121		= "";
	private String					strImagePath122		= "";
	private String					strImagePath123		= "";
	private String					strImagePath124		= "";
	private String					strImagePath125		= "";
	private String					strImagePath126		= "";
	private String					strImagePath127		= "";
	private String					strImagePath128		= "";
	private String					strImagePath129		= "";
	private String					strImagePath131		= "";
	private String					strImagePath132		= "";
	private int						nTbPlatform			= 0;
	private int						nTbWater			= 0;
	private String					strTabaAcco			= "";
	private int						nSeleTabaId			= 0;
	// 记录上一次选择图片的位置
	private int						nCheckIndex			= 0;
	private boolean					bTabaApply			= false;
	private boolean					bCheckApply			= false;

	/**
	 * Sent as LASTSEC with the pause request.
	 */
	private int						nSecond				= 3600;

	/**
	 * Handles a picked image for the slot whose number was used as the request code: 111 to 113,
	 * 121 to 129, 131 or 132.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && data != null) {
			Cursor cursor = null;
			try {
				Uri originalUri = data.getData(); // 获得图片的uri
				// 查询图片的本地路径
				String[] proj = { MediaStore.Images.Media.DATA };
				cursor = getContentResolver().query(originalUri, proj, null,
						null, null);
				// Only the first row is used. A null cursor from the query ends up in the catch
				// below as a crash toast.
				if (cursor.moveToNext()) {
					String strImagePath = cursor.getString(cursor
							.getColumnIndex(MediaStore.Images.Media.DATA));
					// 检查是否已被选中
					int nResult = 0;
					Iterator<Map.Entry<Integer, String>> itEntry = mapSele
							.entrySet().iterator();
					while (itEntry.hasNext()) {
						Map.Entry<Integer, String> eEntry = itEntry.next();
						// Only another slot holding the same source path counts as a duplicate.
						// Picking the same image again for the same slot is allowed.
						if ((eEntry.getKey() == requestCode)
								|| (!strImagePath.equals(eEntry.getValue()))) {
							continue;
						}
						DDToast.makeText(GusetActivity.this,
								R.string.fileredo_activity_guset, 1500).show();
						nResult = -1;
						break;
					}
					if (nResult == 0) {
						// Drops this slot's previous claim before converting. If the conversion
						// fails or throws below, the old image is no longer reserved for this slot
						// and can be picked for another one.
						mapSele.put(requestCode, ""); // 占位
						// 获取是否已有宝贝
						int nUserId = jsnTabaInfo.getInt("userid");
						int nTabaId = 0;
						// The first entry whose plat and acco both match wins. With no match,
						// nTabaId stays 0.
						for (int index = 0; index < jsnTabaUser.length(); index++) {
							if ((nTbPlatform != jsnTabaUser.getJSONObject(
									index).getInt("plat"))
									|| (!strTabaAcco.equals(jsnTabaUser
											.getJSONObject(index).getString(
													"acco")))) {
								continue;
							}
							nTabaId = jsnTabaUser.getJSONObject(index).getInt(
									"tabaid");
							break;
						}
						// 显示文件名
						switch (requestCode) {
							// ---111---
							case 111:
								// Cleared first so that a failed conversion leaves the field
								// empty, matching the emptied path below.
								edtPath111.setText("");
								// The target file depends only on the selection, the user, the
								// matched entry and the slot, so picking again for a slot
								// overwrites it. For example, nSeleTabaId 5, userid 42 and no
								// matching entry give the base path plus "/tb_5_42_0_111.jpg".
								strImagePath111 = QRCode.getBaseFilesPath(this)
										+ "/tb_" + nSeleTabaId + "_" + nUserId
										+ "_" + nTabaId + "_111.jpg";
								// Only a return of 1 counts as success. Any other value is shown
								// in the error toast as [value].
								nResult = QRCode.convertImage(strImagePath,
										strTabaAcco, 320, strImagePath111,
										1 == nTbWater);
								if (1 == nResult) {
									edtPath111.setText(strImagePath);
									appendMessage(strImagePath111, "_111.jpg");
								} else {
									// Cleared so a failed slot holds no converted path.
									strImagePath111 = "";
									DDToast.makeText(
											GusetActivity.this,
											getResources().getString(
													R.string.converror_activity_guset)
													+ "["
													+ nResult + "]", 1500)
											.show();
								}
								break;
							case 112:
								edtPath112.setText("");
								strImagePath112 = QRCode.getBaseFilesPath(this)
										+ "/tb_" + nSeleTabaId + "_" + nUserId
										+ "_" + nTabaId + "_112.jpg";
								nResult = QRCode.convertImage(strImagePath,
										strTabaAcco, 320, strImagePath112,
										1 == nTbWater);
								if (1 == nResult) {
									edtPath112.setText(strImagePath);
									appendMessage(strImagePath112, "_112.jpg");
								} else {
									strImagePath112 = "";
									DDToast.makeText(
											GusetActivity.this,
											getResources().getString(
													R.string.converror_activity_guset)
													+ "["
													+ nResult + "]", 1500)
											.show();
								}
								break;
							case 113:
								edtPath113.setText("");
								strImagePath113 = QRCode.getBaseFilesPath(this)
										+ "/tb_" + nSeleTabaId + "_" + nUserId
										+ "_" + nTabaId + "_113.jpg";
								nResult = QRCode.convertImage(strImagePath,
										strTabaAcco, 320, strImagePath113,
										1 == nTbWater);
								if (1 == nResult) {
									edtPath113.setText(strImagePath);
									appendMessage(strImagePath113, "_113.jpg");
								} else {
									strImagePath113 = "";
									DDToast.makeText(
											GusetActivity.this,
											getResources().getString(
													R.string.converror_activity_guset)
													+ "["
													+ nResult + "]", 1500)
											.show();
								}
								break;
							// ---121---
							case 121:
								edtPath121.setText("");
								strImagePath121 = QRCode.getBaseFilesPath(this)
										+ "/tb_" + nSeleTabaId + "_" + nUserId
										+ "_" + nTabaId + "_121.jpg";
								nResult = QRCode.convertImage(strImagePath,
										strTabaAcco, 320, strImagePath121,
										1 == nTbWater);
								if (1 == nResult) {
									edtPath121.setText(strImagePath);
									appendMessage(strImagePath121, "_121.jpg");
								} else {
									strImagePath121 = "";
									DDToast.makeText(
											GusetActivity.this,
											getResources().getString(
													R.string.converror_activity_guset)
													+ "["
													+ nResult + "]", 1500)
											.show();
								}
								break;
							case 122:
								edtPath122.setText("");
								strImagePath122 = QRCode.getBaseFilesPath(this)
										+ "/tb_" + nSeleTabaId + "_" + nUserId
										+ "_" + nTabaId + "_122.jpg";
								nResult = QRCode.convertImage(strImagePath,
										strTabaAcco, 320, strImagePath122,
										1 == nTbWater);
								if (1 == nResult) {
									edtPath122.setText(strImagePath);
									appendMessage(strImagePath122, "_122.jpg");
								} else {
									strImagePath122 = "";
									DDToast.makeText(
											GusetActivity.this,
											getResources().getString(
													R.string.converror_activity_guset)
													+ "["
													+ nResult + "]", 1500)
											.show();
								}
								break;
							case 123:
								edtPath123.setText("");
								strImagePath123 = QRCode.getBaseFilesPath(this)
										+ "/tb_" + nSeleTabaId + "_" + nUserId
										+ "_" + nTabaId + "_123.jpg";
								nResult = QRCode.convertImage(strImagePath,
										strTabaAcco, 320, strImagePath123,
										1 == nTbWater);
								if (1 == nResult) {
									edtPath123.setText(strImagePath);
									appendMessage(strImagePath123, "_123.jpg");
								} else {
									strImagePath123 = "";
									DDToast.makeText(
											GusetActivity.this,
											getResources().getString(
													R.string.converror_activity_guset)
													+ "["
													+ nResult + "]", 1500)
											.show();
								}
								break;
							case 124:
								edtPath124.setText("");
								strImagePath124 = QRCode.getBaseFilesPath(this)
										+ "/tb_" + nSeleTabaId + "_" + nUserId
										+ "_" + nTabaId + "_124.jpg";
								nResult = QRCode.convertImage(strImagePath,
										strTabaAcco, 320, strImagePath124,
										1 == nTbWater);
								if (1 == nResult) {
									edtPath124.setText(strImagePath);
									appendMessage(strImagePath124, "_124.jpg");
								} else {
									strImagePath124 = "";
									DDToast.makeText(
											GusetActivity.this,
											getResources().getString(
													R.string.converror_activity_guset)
													+ "["
													+ nResult + "]", 1500)
											.show();
								}
								break;
							case 125:
								edtPath125.setText("");
								strImagePath125 = QRCode.getBaseFilesPath(this)
										+ "/tb_" + nSeleTabaId + "_" + nUserId
										+ "_" + nTabaId + "_125.jpg";
								nResult = QRCode.convertImage(strImagePath,
										strTabaAcco, 320, strImagePath125,
										1 == nTbWater);
								if (1 == nResult) {
									edtPath125.setText(strImagePath);
									appendMessage(strImagePath125, "_125.jpg");
								} else {
									strImagePath125 = "";
									DDToast.makeText(
											GusetActivity.this,
											getResources().getString(
													R.string.converror_activity_guset)
													+ "["
													+ nResult + "]", 1500)
											.show();
								}
								break;
							case 126:
								edtPath126.setText("");
								strImagePath126 = QRCode.getBaseFilesPath(this)
										+ "/tb_" + nSeleTabaId + "_" + nUserId
										+ "_" + nTabaId + "_126.jpg";
								nResult = QRCode.convertImage(strImagePath,
										strTabaAcco, 320, strImagePath126,
										1 == nTbWater);
								if (1 == nResult) {
									edtPath126.setText(strImagePath);
									appendMessage(strImagePath126, "_126.jpg");
								} else {
									strImagePath126 = "";
									DDToast.makeText(
											GusetActivity.this,
											getResources().getString(
													R.string.converror_activity_guset)
													+ "["
													+ nResult + "]", 1500)
											.show();
								}
								break;
							case 127:
								edtPath127.setText("");
								strImagePath127 = QRCode.getBaseFilesPath(this)
										+ "/tb_" + nSeleTabaId + "_" + nUserId
										+ "_" + nTabaId + "_127.jpg";
								nResult = QRCode.convertImage(strImagePath,
										strTabaAcco, 320, strImagePath127,
										1 == nTbWater);
								if (1 == nResult) {
									edtPath127.setText(strImagePath);
									appendMessage(strImagePath127, "_127.jpg");
								} else {
									strImagePath127 = "";
									DDToast.makeText(
											GusetActivity.this,
											getResources().getString(
													R.string.converror_activity_guset)
													+ "["
													+ nResult + "]", 1500)
											.show();
								}
								break;
							case 128:
								edtPath128.setText("");
								strImagePath128 = QRCode.getBaseFilesPath(this)
										+ "/tb_" + nSeleTabaId + "_" + nUserId
										+ "_" + nTabaId + "_128.jpg";
								nResult = QRCode.convertImage(strImagePath,
										strTabaAcco, 320, strImagePath128,
										1 == nTbWater);
								if (1 == nResult) {
									edtPath128.setText(strImagePath);
									appendMessage(strImagePath128, "_128.jpg");
								} else {
									strImagePath128 = "";
									DDToast.makeText(
											GusetActivity.this,
											getResources().getString(
													R.string.converror_activity_guset)
													+ "["
													+ nResult + "]", 1500)
											.show();
								}
								break;
							case 129:
								edtPath129.setText("");
								strImagePath129 = QRCode.getBaseFilesPath(this)
										+ "/tb_" + nSeleTabaId + "_" + nUserId
										+ "_" + nTabaId + "_129.jpg";
								nResult = QRCode.convertImage(strImagePath,
										strTabaAcco, 320, strImagePath129,
										1 == nTbWater);
								if (1 == nResult) {
									edtPath129.setText(strImagePath);
									appendMessage(strImagePath129, "_129.jpg");
								} else {
									strImagePath129 = "";
									DDToast.makeText(
											GusetActivity.this,
											getResources().getString(
													R.string.converror_activity_guset)
													+ "["
													+ nResult + "]", 1500)
											.show();
								}
								break;
							// ---131+3---
							case 131:
								edtPath131.setText("");
								strImagePath131 = QRCode.getBaseFilesPath(this)
										+ "/tb_" + nSeleTabaId + "_" + nUserId
										+ "_" + nTabaId + "_131.jpg";
								nResult = QRCode.convertImage(strImagePath,
										strTabaAcco, 320, strImagePath131,
										1 == nTbWater);
								if (1 == nResult) {
									edtPath131.setText(strImagePath);
									appendMessage(strImagePath131, "_131.jpg");
								} else {
									strImagePath131 = "";
									DDToast.makeText(
											GusetActivity.this,
											getResources().getString(
													R.string.converror_activity_guset)
													+ "["
													+ nResult + "]", 1500)
											.show();
								}
								break;
							case 132:
								edtPath132.setText("");
								strImagePath132 = QRCode.getBaseFilesPath(this)
										+ "/tb_" + nSeleTabaId + "_" + nUserId
										+ "_" + nTabaId + "_132.jpg";
								nResult = QRCode.convertImage(strImagePath,
										strTabaAcco, 320, strImagePath132,
										1 == nTbWater);
								if (1 == nResult) {
									edtPath132.setText(strImagePath);
									appendMessage(strImagePath132, "_132.jpg");
								} else {
									strImagePath132 = "";
									DDToast.makeText(
											GusetActivity.this,
											getResources().getString(
													R.string.converror_activity_guset)
													+ "["
													+ nResult + "]", 1500)
											.show();
								}
								break;
						}
						// 回写选择图片
						if (1 == nResult) {
							mapSele.put(requestCode, strImagePath);
						}
					}
				} else {
					DDToast.makeText(GusetActivity.this,
							R.string.finderror_activity_guset, 1500).show();
				}
			} catch (Exception e) {
				DDToast.makeText(GusetActivity.this,
						R.string.filecarsh_activity_guset, 1500).show();
				e.printStackTrace();
			} finally {
				// Closed on every path, including failures.
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		// 设置全局消息
		Intent myIntent = new Intent();
		myIntent.setAction("android.intent.action.SOFT_BROADCAST");
		myIntent.putExtra("INTMSG", 10012); // 消息类型
		myIntent.putExtra("INTRES", 0);
		myIntent.putExtra("VALUE", 1000);
		sendBroadcast(myIntent);
	}

	/**
	 * Only acts below API 17; on later versions the list is left unchanged. The height is 50, plus
	 * all item heights, plus one divider between each pair of items. For example, 3 items of 40
	 * with a divider of 2 give 50 + 120 + 4 = 174. With no items, the result is 50 minus one
	 * divider height.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// 获取ListView对应的Adapter
			ListAdapter listAdapter = listView.getAdapter();
			if (listAdapter == null) {
				return;
			}
			int totalHeight = 50; // 整个listview的高度
			for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()获得列表项的个数
				View listItem = listAdapter.getView(i, null, listView);
				// Zero specs are UNSPECIFIED, so each item is measured at its own natural size.
				listItem.measure(0, 0); // 计算子项View的宽高
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			// listView.getDividerHeight()获取子项间分隔符占用的高度
			// params.height最后得到整个ListView完整显示需要的高度
			listView.setLayoutParams(params);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.d("GusetActivity", "onStart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d("GusetActivity", "onResume");
		// Reset on every return to the foreground.
		bCheckApply = false;
		// 拉起服务
		Intent intService = new Intent(this, MainService.class);
		intService.putExtra("STARTCLASS", "com.example.pinglundi.GusetActivity");
		intService.putExtra("STARTQUERY", "load");
		startService(intService);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d("GusetActivity", "onPause");
		// The pause request, carrying nSecond as LASTSEC, is sent only while bTabaApply is set.
		// The load request in onResume is sent on every resume.
		if (bTabaApply) {
			// 拉起服务
			Intent intService = new Intent(this, MainService.class);
			intService.putExtra("STARTCLASS", "com.example.pinglundi.GusetActivity");
			intService.putExtra("STARTQUERY", "pause");
			intService.putExtra("LASTSEC", nSecond);
			startService(intService);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d("GusetActivity", "onStop");
	}

	/**
	 * Unregistering a receiver that is not registered throws IllegalArgumentException, so this
	 * relies on receiver having been registered earlier.
	 */
	@Override
	protected void onDestroy() {
		// 注销广播接收者
		unregisterReceiver(receiver);
		super.onDestroy();
		Log.d("GusetActivity", "onDestroy");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.guset, menu);
		return true;
	}

	/**
	 * A 10001 broadcast is sent in place of the system menu, and returning false keeps the menu
	 * from showing.
	 */
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// 通知主线程
		Intent myIntent = new Intent();
		myIntent.setAction("android.intent.action.SOFT_BROADCAST");
		myIntent.putExtra("INTMSG", 10001); // 消息类型
		myIntent.putExtra("INTRES", 0);
		sendBroadcast(myIntent);
		// 返回false,屏蔽系统menu
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bResult = false;
		// Back is consumed here and only broadcasts 10003; this method does not finish the
		// activity. Other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 通知主线程
			Intent myIntent = new Intent();
			myIntent.setAction("android.intent.action.SOFT_BROADCAST");
			myIntent.putExtra("INTMSG", 10003); // 消息类型
			myIntent.putExtra("INTRES", 0);
			sendBroadcast(myIntent);
			bResult = true;
		} else {
			bResult = super.onKeyDown(keyCode, event);
		}
		return bResult;
	}

	/**
	 * The picker opens only once TIPS_SELECTONE is true, so the very first call never opens it.
	 * That call stores the flag, remembers nIndex in nCheckIndex and broadcasts 10002 instead.
	 * nIndex becomes the request code, so it must be one of the slot numbers handled in
	 * onActivityResult.
	 */
	private void selectImage(int nIndex) {
		if (MainActivity.mSpConfig.getBoolean("TIPS_SELECTONE", false)) {
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_PICK);
			intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, nIndex);
		} else {
			// 只在首次选择时提示
			SharedPreferences.Editor spEdit = MainActivity.mSpConfig.edit();
			// commit writes synchronously, so the flag is stored before the broadcast goes out.
			spEdit.putBoolean("TIPS_SELECTONE", true);
			spEdit.commit();
			// 记录选择图片
			nCheckIndex = nIndex;
			Intent myIntent = new Intent();
			myIntent.setAction("android.intent.action.SOFT_BROADCAST");
			myIntent.putExtra("INTMSG", 10002); // 消息类型
			myIntent.putExtra("INTRES", 0);
			myIntent.putExtra("TABNAME", "android.intent.action.IMAGE_BROADCAST");
			myIntent.putExtra("BCKNAME", "android.intent.action.GUSET_BROADCAST");
			sendBroadcast(myIntent);
		}
	}

}
