/*
 * Home screen that moves between pages by sending broadcasts instead of starting activities. Each
 * entry tile sends a SOFT_BROADCAST with MSG_SELEVIEW, the target page action in TABNAME and this
 * screen's HOME_BROADCAST action in BCKNAME. An inner receiver is registered in onCreate and
 * unregistered in onDestroy. It takes login and register results to set the VIP badge and cache
 * the user id, and it opens a share dialog on MSG_BTNRIGHT. The dialog's grid adapter makes one
 * tile per share target; a tap first checks that the target's package is installed, then shares
 * through ShareApi, renders a poster, copies a link or shows a QR code, each carrying the cached
 * user id. onResume starts MainService with this class name every time the screen comes back to
 * the front.
 */
package com.example.pinglundi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.util.DDToast;
import com.example.util.QRCode;
import com.example.util.ShareApi;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HomeActivity extends Activity {
	// {{常量定义区
	private static final String TAG = "HomeActivity";
	// }}常量定义区

	// {{变量定义区
	private HomeReceiver receiver = new HomeReceiver();
	/**
	 * The three dialog views are looked up again each time the share dialog is built, so the
	 * adapter's click handlers always switch the sections of the most recently built dialog.
	 */
	private LinearLayout alertLayImage = null;
	private LinearLayout alertLayCode = null;
	private ImageView alertImgCode = null;
	private ImageView imgTop = null;
	private TextView lbDescribe = null;
	private ImageView imgVip = null;
	private LinearLayout layComm = null;
	private LinearLayout layHelp = null;
	private LinearLayout layWeixin = null;
	private LinearLayout layTaobao = null;
	private LinearLayout layXiazai = null;
	private LinearLayout layZimeit = null;
	/**
	 * Stays 0 until a login or register message reports success, so share links built before then
	 * carry bossid=0.
	 */
	private int nUserId = 0;
	/**
	 * Replaced with a new adapter and grid on every MSG_BTNRIGHT message, together with the dialog
	 * they belong to.
	 */
	private ShareAdapter mShareAdapter = null;
	private GridView mShareList = null;
	// }}变量定义区

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);

		imgTop = (ImageView) findViewById(R.id.imgtop);
		lbDescribe = (TextView) findViewById(R.id.lbdescribe);
		imgVip = (ImageView) findViewById(R.id.imgvip);
		layComm = (LinearLayout) findViewById(R.id.laycomm);
		layHelp = (LinearLayout) findViewById(R.id.layhelp);
		layWeixin = (LinearLayout) findViewById(R.id.layweixin);
		layTaobao = (LinearLayout) findViewById(R.id.laytaobao);
		layXiazai = (LinearLayout) findViewById(R.id.layxiazai);
		layZimeit = (LinearLayout) findViewById(R.id.layzimeit);

		// {{色彩字体
		String describe2 = getResources().getString(
				R.string.describe2_activity_home);
		String describe3 = getResources().getString(
				R.string.describe3_activity_home);
		String describe5 = getResources().getString(
				R.string.describe5_activity_home);
		// The three strings are joined with <br> and passed through Html.fromHtml, so they appear
		// on separate lines and any markup inside the string resources, such as colour, is
		// rendered.
		lbDescribe.setText(Html.fromHtml(describe2 + "<br>" + describe3
				+ "<br>" + describe5));
		// }}色彩字体

		// 打开VIp页面
		imgVip.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 页面跳转
				Intent myIntent = new Intent();
				// Navigation message: MSG_SELEVIEW, result 0, the page to show as an action name
				// in TABNAME, this screen's own action in BCKNAME and an empty JSON payload. The
				// six tile listeners below build the same intent and differ only in TABNAME.
				myIntent.setAction("android.intent.action.SOFT_BROADCAST");
				myIntent.putExtra("INTMSG", BroadcastMsg.MSG_SELEVIEW);
				myIntent.putExtra("INTRES", 0);
				myIntent.putExtra("TABNAME", "android.intent.action.VIP_BROADCAST");
				myIntent.putExtra("BCKNAME", "android.intent.action.HOME_BROADCAST");
				myIntent.putExtra("STRJSN", "");
				HomeActivity.this.sendBroadcast(myIntent);
			}
		});

		// 打开重新领取任务页面
		layComm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 页面跳转
				Intent myIntent = new Intent();
				myIntent.setAction("android.intent.action.SOFT_BROADCAST");
				myIntent.putExtra("INTMSG", BroadcastMsg.MSG_SELEVIEW);
				myIntent.putExtra("INTRES", 0);
				myIntent.putExtra("TABNAME", "android.intent.action.TASK_BROADCAST");
				myIntent.putExtra("BCKNAME", "android.intent.action.HOME_BROADCAST");
				myIntent.putExtra("STRJSN", "");
				HomeActivity.this.sendBroadcast(myIntent);
			}
		});

		// 打开新手帮助页面
		layHelp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 页面跳转
				Intent myIntent = new Intent();
				myIntent.setAction("android.intent.action.SOFT_BROADCAST");
				myIntent.putExtra("INTMSG", BroadcastMsg.MSG_SELEVIEW);
				myIntent.putExtra("INTRES", 0);
				myIntent.putExtra("TABNAME", "android.intent.action.WEB_BROADCAST");
				myIntent.putExtra("BCKNAME", "android.intent.action.HOME_BROADCAST");
				myIntent.putExtra("STRJSN", "");
				HomeActivity.this.sendBroadcast(myIntent);
			}
		});

		// 打开微信营销页面
		layWeixin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 页面跳转
				Intent myIntent = new Intent();
				myIntent.setAction("android.intent.action.SOFT_BROADCAST");
				myIntent.putExtra("INTMSG", BroadcastMsg.MSG_SELEVIEW);
				myIntent.putExtra("INTRES", 0);
				// Same navigation intent, aimed at the TASKWIXI page.
				myIntent.putExtra("TABNAME",
						"android.intent.action.TASKWIXI_BROADCAST");
				myIntent.putExtra("BCKNAME", "android.intent.action.HOME_BROADCAST");
				myIntent.putExtra("STRJSN", "");
				HomeActivity.this.sendBroadcast(myIntent);
			}
		});

		// 打开淘宝天猫页面
		layTaobao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 页面跳转
				Intent myIntent = new Intent();
				myIntent.setAction("android.intent.action.SOFT_BROADCAST");
				myIntent.putExtra("INTMSG", BroadcastMsg.MSG_SELEVIEW);
				myIntent.putExtra("INTRES", 0);
				myIntent.putExtra("TABNAME", "android.intent.action.TASKTABA_BROADCAST");
				myIntent.putExtra("BCKNAME", "android.intent.action.HOME_BROADCAST");
				myIntent.putExtra("STRJSN", "");
				HomeActivity.this.sendBroadcast(myIntent);
			}
		});

		// 打开下载APP页面
		layXiazai.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same navigation intent, aimed at the TASKXIZA page.
				Intent myIntent = new Intent();
				myIntent.setAction("android.intent.action.SOFT_BROADCAST");
				myIntent.putExtra("INTMSG", BroadcastMsg.MSG_SELEVIEW);
				myIntent.putExtra("INTRES", 0);
				myIntent.putExtra("TABNAME", "android.intent.action.TASKXIZA_BROADCAST");
				myIntent.putExtra("BCKNAME", "android.intent.action.HOME_BROADCAST");
				myIntent.putExtra("STRJSN", "");
				HomeActivity.this.sendBroadcast(myIntent);
			}
		});

		// 打开自媒体营销页面
		layZimeit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent();
				myIntent.setAction("android.intent.action.SOFT_BROADCAST");
				myIntent.putExtra("INTMSG", BroadcastMsg.MSG_SELEVIEW);
				myIntent.putExtra("INTRES", 0);
				myIntent.putExtra("TABNAME", "android.intent.action.TASKZIMT_BROADCAST");
				myIntent.putExtra("BCKNAME", "android.intent.action.HOME_BROADCAST");
				myIntent.putExtra("STRJSN", "");
				HomeActivity.this.sendBroadcast(myIntent);
			}
		});

		// 系统广播
		IntentFilter filter = new IntentFilter();
		// SOFT_BROADCAST is also the action this screen sends for navigation. The receiver's
		// SOFT_BROADCAST branch reacts only to MSG_SOCKRESULT, so MSG_SELEVIEW messages that
		// arrive back here are ignored.
		filter.addAction("android.intent.action.SOFT_BROADCAST");
		filter.addAction("android.intent.action.HOME_BROADCAST");
		// RECEIVER_NOT_EXPORTED exists only from API 33, so older versions ask for the app's own
		// signature permission. Either way, broadcasts from other apps do not reach this receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.registerReceiver(receiver, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(receiver, filter, BroadcastMsg.JW_PERMISSION, null);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		Log.d(TAG, "onStart");
	}

	@Override
	protected void onResume() {
		super.onResume();

		Log.d(TAG, "onResume");
		// Runs on every resume, not only the first. A service that is already running gets another
		// onStartCommand with this intent rather than a second instance.
		Intent intService = new Intent(HomeActivity.this, MainService.class);
		intService.putExtra("STARTCLASS", "com.example.pinglundi.HomeActivity");
		startService(intService);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d(TAG, "onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d(TAG, "onStop");
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate and must come only once, because unregistering a
		// receiver that is not registered throws IllegalArgumentException.
		this.unregisterReceiver(receiver);

		super.onDestroy();
		Log.d(TAG, "onDestroy");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.home, menu);
		return true;
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// Rather than showing the inflated menu, this asks the main screen for its menu with
		// MSG_MAINMENU. Returning false tells the framework not to open the menu here.
		Intent myIntent = new Intent();
		myIntent.setAction("android.intent.action.SOFT_BROADCAST");
		myIntent.putExtra("INTMSG", BroadcastMsg.MSG_MAINMENU);
		myIntent.putExtra("INTRES", 0);
		sendBroadcast(myIntent);

		return false;
	}

	// 检查应用是否安装
	public boolean isAvilible(String strPackName) {
		// Fetches every installed package and compares names ignoring case, stopping at the first
		// match; the cost grows with the number of installed apps.
		final PackageManager packageManager = getPackageManager();// 获取packagemanager
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		for (int i = 0; i < pinfo.size(); i++) {
			if (pinfo.get(i).packageName.equalsIgnoreCase(strPackName)) {
				return true;
			}
		}
		return false;
	}

	// 系统广播
	private class HomeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter admits only these two actions, so getAction is one of them here.
			if (intent.getAction().equals("android.intent.action.SOFT_BROADCAST")) {
				switch (intent.getIntExtra("INTMSG", BroadcastMsg.MSG_DEFAULT)) {
				case BroadcastMsg.MSG_SOCKRESULT:
					intent.getStringExtra("STRJSN");
					intent.getIntExtra("INTRES", 0);
					break;
				}
			} else if (intent.getAction().equals("android.intent.action.HOME_BROADCAST")) {
				String strJsn;
				int nResult;
				switch (intent.getIntExtra("INTMSG", BroadcastMsg.MSG_DEFAULT)) {
				// Messages 3 and 13 both carry the user as JSON in STRJSN, and only INTRES 1
				// counts as success. A userlevel of 1 selects the enabled VIP drawable and any
				// other level the disabled one. A bad JSON string or a missing key is caught and
				// printed. Because userlevel is read before userid, a payload without userid still
				// updates the badge but leaves nUserId unchanged.
				case 3:
				case 13:
					// 登录注册信息
					strJsn = intent.getStringExtra("STRJSN");
					nResult = intent.getIntExtra("INTRES", 0);
					if (1 == nResult) {
						try {
							JSONObject jsnUser = new JSONObject(strJsn);
							if (1 == jsnUser.getInt("userlevel")) {
								imgVip.setBackgroundResource(R.drawable.vipnorm);
							} else {
								imgVip.setBackgroundResource(R.drawable.vipdisable);
							}

							nUserId = jsnUser.getInt("userid");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				case BroadcastMsg.MSG_BTNRIGHT:
					try {
						// 进行APP分享
						final AlertDialog alertDialog = new AlertDialog.Builder(
								HomeActivity.this).create();
						// show() comes before getWindow().setContentView so that alert_share
						// replaces the layout the dialog installs when shown. Clearing
						// FLAG_ALT_FOCUSABLE_IM lets the soft keyboard work in it. With
						// setCancelable(false), the back key does not dismiss the dialog; only the
						// close image below does.
						alertDialog.show();
						alertDialog.getWindow().setContentView(
								R.layout.alert_share);
						alertDialog.getWindow().clearFlags(
								WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
						alertDialog.setCancelable(false);
						alertLayImage = (LinearLayout) alertDialog.getWindow()
								.findViewById(R.id.layimage);
						alertLayCode = (LinearLayout) alertDialog.getWindow()
								.findViewById(R.id.laycode);
						alertImgCode = (ImageView) alertDialog.getWindow()
								.findViewById(R.id.imgcode);
						ImageView imgClose = (ImageView) alertDialog
								.getWindow().findViewById(R.id.shareclose);
						// 关闭消息
						imgClose.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								alertDialog.cancel();
							}
						});

						// 列表分享
						mShareAdapter = new ShareAdapter(HomeActivity.this);
						// Found through the dialog, whose content is alert_share, not through the
						// activity layout.
						mShareList = (GridView) alertDialog
								.findViewById(R.id.imggridview);
						mShareList.setAdapter(mShareAdapter);

						// The first number is the type code that the tile listener's switch acts
						// on, and the last string is the package that must be installed before
						// that action runs. Entries 7 to 9 are handled inside this app and list
						// com.example.pinglundi as their package.
						mShareAdapter.addItem(1, R.drawable.logo_qq, "QQ好友",
								"com.tencent.mobileqq");
						mShareAdapter.addItem(2, R.drawable.logo_qzone,
								"QQ空间", "com.tencent.mobileqq");
						mShareAdapter.addItem(3, R.drawable.logo_wechat,
								"微信好友", "com.tencent.mm");
						mShareAdapter.addItem(4, R.drawable.logo_wechatmoments,
								"朋友圈", "com.tencent.mm");
						mShareAdapter.addItem(5, R.drawable.logo_zfb, "支付宝",
								"com.eg.android.alipaygphone");
						mShareAdapter.addItem(6, R.drawable.logo_sinaweibo,
								"新浪微博", "com.sina.weibo");
						mShareAdapter.addItem(7, R.drawable.logo_img, "图片分享",
								"com.example.pinglundi");
						mShareAdapter.addItem(8, R.drawable.logo_copy, "复制链接",
								"com.example.pinglundi");
						mShareAdapter.addItem(9, R.drawable.logo_code, "二维码",
								"com.example.pinglundi");
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			}
		}
	}

	// 分享列表数据适配器
	private class ShareAdapter extends BaseAdapter {
		private LayoutInflater mInflater = null;
		/**
		 * Each item is a map with keys type, image, text and name; getView reads the values back
		 * with toString and parseInt.
		 */
		private List<Map<String, Object>> mListData = new ArrayList<Map<String, Object>>();

		public ShareAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		public void addItem(int nType, int nImage, String strText,
				String strPackName) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("type", nType);
			map.put("image", nImage);
			map.put("text", strText);
			map.put("name", strPackName);
			this.mListData.add(map);
		}

		@Override
		public int getCount() {
			return this.mListData.size();
		}

		@Override
		public Object getItem(int position) {
			return this.mListData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (position < 0 || mListData.size() <= 0) {
				return null;
			}

			ShareListTag listTag;
			// View holder: a new row is inflated only when no recycled view is given, and its
			// child views are cached in the tag so that reused rows skip findViewById.
			if (convertView == null) {
				listTag = new ShareListTag();
				convertView = mInflater.inflate(R.layout.list_share, null);
				listTag.shareimage = (ImageView) convertView
						.findViewById(R.id.shareimage);
				listTag.sharetext = (TextView) convertView
						.findViewById(R.id.sharetext);
				convertView.setTag(listTag);
			} else {
				listTag = (ShareListTag) convertView.getTag();
			}
			listTag.sharetext.setText(mListData.get(position).get("text")
					.toString());
			listTag.shareimage.setBackgroundResource(Integer.parseInt(mListData
					.get(position).get("image").toString()));
			// A new listener is set on every bind, so a reused row always acts for its current
			// position. The type and package name are handed over through the
			// OnTxtViewClickListener constructor fields.
			listTag.shareimage.setOnClickListener(new OnTxtViewClickListener(
					Integer.parseInt(mListData.get(position).get("type")
							.toString()), mListData.get(position).get("name")
							.toString()) {
				@Override
				public void onClick(View v) {
					int nSdkVer;

					// Every share action sits behind this install check; if it fails, only a toast
					// is shown.
					if (isAvilible(strPackName)) {
						switch (nType) {
						case 1: // QQ朋友
							new ShareApi().qqShareMesg(HomeActivity.this,
									nUserId);
							break;
						case 2: // QQ空间
							new ShareApi().qqShareZone(HomeActivity.this,
									nUserId);
							break;
						case 3: // 微信朋友
							new ShareApi().wxSceneSession(HomeActivity.this,
									nUserId);
							break;
						case 4: // 朋友圈
							new ShareApi().wxSceneTimeline(HomeActivity.this,
									nUserId);
							break;
						case 5: // 支付宝
							new ShareApi().zfbAlipayShare(HomeActivity.this,
									nUserId);
							break;
						case 6: // 新浪微博
							new ShareApi().sinaShareWeibo(HomeActivity.this,
									MainActivity.mWeiboShareAPI, nUserId);
							break;
						case 7: // 图片分享
							try {
								// Share link: the url_reg string, then ?bossid= with the user id,
								// then &end=dd. For user 42 it ends in ?bossid=42&end=dd.
								StringBuilder strUrl = new StringBuilder();
								strUrl.append(getResources().getString(
										R.string.url_reg));
								strUrl.append("?bossid=");
								strUrl.append(nUserId);
								strUrl.append("&end=dd");

								String strAddrPath = QRCode
										.getDDCodePath(HomeActivity.this)
										+ File.separator + "ddcode.jpg";
								// The old file is deleted first so that decodeFile below reads
								// only what encodeImage has just written.
								new File(strAddrPath).delete();
								// 生成二维码
								Bitmap bmpLogo = BitmapFactory.decodeResource(
										getResources(), R.drawable.icon256);
								QRCode.encodeImage(
										strUrl.toString(), strAddrPath,
										bmpLogo);

								// 读取二维码
								Bitmap bmpCode = BitmapFactory
										.decodeFile(strAddrPath);
								Bitmap bmpBack = BitmapFactory
										.decodeStream(getAssets().open(
												"codeback.png"));
								Bitmap bmpSave = Bitmap.createBitmap(
										bmpBack.getWidth(),
										bmpBack.getHeight(),
										bmpBack.getConfig()); // 首先创建一张bitmap
								Matrix matrix = new Matrix();
								// When the bitmap is at least 200 pixels wide, the factor is 200
								// divided by its size, so 256 pixels gives 0.78125 and a 200-pixel
								// result. Below 200 the factor becomes size divided by 200, so 100
								// pixels gives 0.5 and a 50-pixel result.
								float scaleWidht = 200.0F / bmpLogo.getWidth(); // 缩放
								float scaleHeight = 200.0F / bmpLogo.getHeight(); // 缩放
								if (bmpLogo.getWidth() < 200) {
									scaleWidht = (float) bmpLogo.getWidth()
											/ 200.0F;
									scaleHeight = (float) bmpLogo.getHeight()
											/ 200.0F;
								}
								matrix.postScale(scaleWidht, scaleHeight);
								Bitmap newLogo = Bitmap.createBitmap(bmpLogo,
										0, 0, bmpLogo.getWidth(),
										bmpLogo.getHeight(), matrix, true);

								matrix.reset();
								scaleWidht = 200.0F / bmpCode.getWidth();
								scaleHeight = 200.0F / bmpCode.getHeight();
								if (bmpCode.getWidth() < 200) {
									scaleWidht = (float) bmpCode.getWidth()
											/ 200.0F;
									scaleHeight = (float) bmpCode.getHeight()
											/ 200.0F;
								}
								matrix.postScale(scaleWidht, scaleHeight);
								Bitmap newCode = Bitmap.createBitmap(bmpCode,
										0, 0, bmpCode.getWidth(),
										bmpCode.getHeight(), matrix, true);
								// The poster bitmap has the same size and config as the asset
								// codeback.png. The background is drawn first, then the logo at
								// (40,350) and the QR code at (300,350), so the later images sit
								// on top of it.
								Canvas canvas = new Canvas(bmpSave); // 初始化画布
								// 画背景
								Bitmap bitmap = bmpBack;
								canvas.drawBitmap(bitmap, new Matrix(), null);

								// 画图标
								canvas.drawBitmap(newLogo, 40, 350, null);
								// 画二维码
								canvas.drawBitmap(newCode, 300, 350, null);

								// 文字描述
								Rect rcText = new Rect(270, 560, 540, 600);
								Paint textPaint = new Paint();
								textPaint.setColor(Color.BLACK);
								textPaint.setTextSize(18.0f);
								textPaint.setTextAlign(Paint.Align.CENTER);
								Paint.FontMetrics fontMetrics = textPaint
										.getFontMetrics();
								// Centres the text vertically in rcText. FontMetrics.top is
								// negative and bottom positive, so with a centre of 580, top -19
								// and bottom 5, the baseline is 580 + 9.5 - 2.5 = 587. The CENTER
								// alignment centres it horizontally on x = 405.
								int baseLineY = (int) (rcText.centerY()
										- fontMetrics.top / 2 - fontMetrics.bottom / 2);
								canvas.drawText("请长按识别二维码查看详情",
										rcText.centerX(), (int) (baseLineY),
										textPaint);

								TextPaint tp = new TextPaint();
								tp.setColor(Color.BLUE);
								tp.setStyle(Paint.Style.FILL);
								tp.setTextSize(28.0f);
								// Moves the origin to (20,100) before the description is drawn.
								// StaticLayout wraps the text to the canvas width minus 10, and
								// the four leading spaces indent its first line.
								canvas.translate(20, 100);
								String strMesg = "    "
										+ getResources().getString(
												R.string.share_descr);
								StaticLayout myStatic = new StaticLayout(
										strMesg, tp, canvas.getWidth() - 10,
										Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F,
										false);
								myStatic.draw(canvas);

								strAddrPath = QRCode.getDDCodePath(HomeActivity.this)
										+ File.separator 
										+ "ddimage.jpg";
								new File(strAddrPath).delete();
								// PNG is lossless, so the quality value 90 has no effect. The
								// gallery is told about the file only when compress reports
								// success.
								FileOutputStream out = new FileOutputStream(
										strAddrPath);
								if (bmpSave.compress(
										Bitmap.CompressFormat.PNG, 90, out)) {
									QRCode.flashGalleryImage(
											HomeActivity.this, strAddrPath,
											"分享图片", "分享二维码");
								}
								out.close();

								// Shows the poster section of the dialog and hides the QR code
								// section.
								alertLayImage.setVisibility(View.VISIBLE);
								alertLayCode.setVisibility(View.GONE);
							} catch (Exception e) {
								e.printStackTrace();
								// Any failure here, including a missing asset or a failed decode,
								// is reported with the same out-of-space message.
								DDToast.makeText(HomeActivity.this,
										"空间不足，生成分享图片失败！", 1500).show();
							}
							break;
						case 8: // 复制链接
							// The clipboard text is share_descr, then CRLF, then the same link as
							// the poster.
							StringBuilder strUrl = new StringBuilder();
							strUrl.append(getResources().getString(
									R.string.share_descr));
							strUrl.append("\r\n");
							strUrl.append(getResources().getString(
									R.string.url_reg));
							strUrl.append("?bossid=");
							strUrl.append(nUserId);
							strUrl.append("&end=dd");

							
							nSdkVer = android.os.Build.VERSION.SDK_INT;
							// Both branches use the same ClipboardManager: above SDK 11 the text
							// goes in as a ClipData labelled DD, otherwise through setText.
							if( nSdkVer > 11 )
							{
								ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
								ClipData clip = ClipData.newPlainText("DD", strUrl.toString());
								clipboard.setPrimaryClip(clip);
							}else{
								ClipboardManager copy; 
								copy = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE); 
								copy.setText(strUrl.toString());
							}
							
							DDToast.makeText(HomeActivity.this,
									R.string.copysend_activity_home, 3000).show();
							break;
						case 9: // 二维码
							StringBuilder strCode = new StringBuilder();
							strCode.append(getResources().getString(
									R.string.url_reg));
							strCode.append("?bossid=");
							strCode.append(nUserId);
							strCode.append("&end=dd");

							// Builds the same link and QR file name as the poster case, but with
							// iconcode as the centre logo.
							String strAddrPath = QRCode
									.getDDCodePath(HomeActivity.this)
									+ "/ddcode.jpg";
							new File(strAddrPath).delete();
							// 生成二维码
							Bitmap bmpLogo = BitmapFactory.decodeResource(
									getResources(), R.drawable.iconcode);
							int nResult = QRCode.encodeImage(strCode.toString(),
									strAddrPath, bmpLogo);
							// Only a result of 1 from encodeImage updates the gallery and shows
							// the code; for any other result the dialog stays as it was.
							if (1 == nResult) {
								QRCode.flashGalleryImage(HomeActivity.this,
										strAddrPath, "二维码", "推荐二维码");

								alertLayImage.setVisibility(View.GONE);
								alertLayCode.setVisibility(View.VISIBLE);
								alertImgCode.setImageBitmap(BitmapFactory
										.decodeFile(strAddrPath));
							}
							break;
						}
					} else {
						DDToast.makeText(HomeActivity.this, "请先安装应用，然后才能分享",
								1500).show();
					}
				}
			});

			return convertView;
		}

		private final class ShareListTag {
			public ImageView shareimage;
			public TextView sharetext;
		}

		/**
		 * Holds the type and package name for the anonymous subclass in getView. Its own onClick
		 * does nothing and is always overridden there.
		 */
		private class OnTxtViewClickListener implements OnClickListener {
			protected int nType = 0;
			protected String strPackName = "";

			OnTxtViewClickListener(int nType, String strPackName) {
				this.nType = nType;
				this.strPackName = strPackName;
			}

			@Override
			public void onClick(View v) {
			}
		}
	}

}
