/*
 * Runs the login form, passes the credentials to MainService and, once a successful login result
 * comes back, acts as the navigator for every other page. Pages are ordinary activities found in
 * the PAGES table by action string or by class simple name. An application-wide lifecycle callback
 * gives each page the shared title bar and records the live instance in mapPage. Navigation is
 * driven by broadcasts on the soft action that MainReceiver handles: showPage brings a page
 * forward and stores its back target in mapBack, goBack follows that map, and strCurrent names the
 * page in front, with null meaning the login form. The static preferences and database opened by
 * initConfig are shared with the rest of the program.
 */
package com.example.pinglundi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.data.Database;
import com.example.util.AreaConfig;
import com.example.util.AsyncTaskFileDown;
import com.example.util.FilesProvider;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 程序入口和页面框架。自身显示登录界面；各页面是普通的 Activity，由框架以 FLAG_ACTIVITY_REORDER_TO_FRONT
 * 调到前台，并由 ActivityLifecycleCallbacks 给每个页面加上标题栏 title_main。页面之间不直接跳转，而是发送
 * SOFT_BROADCAST：10001 菜单，10002 显示 TABNAME 页面并记下返回页面 BCKNAME，10003 返回，10014 新版本，
 * 10016 安装下载的程序，10019 通知被点击；MainService 在 SOFT_BROADCAST 上报告登录结果(2/13)和连接状态(10008)。
 */
public class MainActivity extends Activity {
	// {{常量定义区
	private static final String TAG = "MainActivity";

	// 页面表：页面动作，页面类，标题，右键文字（0 = 没有右键）
	private static final Object[][] PAGES = {
		{BroadcastMsg.JW_ACTION_HOME, "HomeActivity", R.string.title_activity_home, R.string.rightshare_activity_main},
		{BroadcastMsg.JW_ACTION_VIP, "VipActivity", R.string.title_activity_vip, 0},
		{BroadcastMsg.JW_ACTION_TASK, "TaskActivity", R.string.title_activity_task, 0},
		{BroadcastMsg.JW_ACTION_WEB, "WebActivity", R.string.title_activity_web, R.string.rightweb_activity_main},
		{BroadcastMsg.JW_ACTION_TASKWIXI, "TaskWixiActivity", R.string.title_activity_taskwixi, 0},
		{BroadcastMsg.JW_ACTION_TASKTABA, "TaskTabaActivity", R.string.title_activity_tasktaba, 0},
		{BroadcastMsg.JW_ACTION_SCREEN, "ScreenActivity", R.string.title_activity_screen, R.string.rightscreen_activity_main},
		{BroadcastMsg.JW_ACTION_GUSET, "GusetActivity", R.string.title_activity_guset, R.string.rightguset_activity_main},
		{BroadcastMsg.JW_ACTION_WEIXIN, "WeixinActivity", R.string.title_activity_weixin, R.string.rightweixin_activity_main},
		{BroadcastMsg.JW_ACTION_IMAGE, "ImageActivity", R.string.title_activity_image, R.string.rightimage_activity_main},
		{BroadcastMsg.JW_ACTION_PAYM, "PaymActivity", R.string.title_activity_paym, R.string.rightpaym_activity_main},
		{BroadcastMsg.JW_ACTION_WXVOTE, "WXVoteActivity", R.string.title_activity_wxvote, 0},
		{BroadcastMsg.JW_ACTION_XZVOTE, "XZVoteActivity", R.string.title_activity_xzvote, 0},
		{BroadcastMsg.JW_ACTION_ZMTVOTE, "ZMTVoteActivity", R.string.title_activity_zmtvote, 0},
		{BroadcastMsg.JW_ACTION_DOWN, "DownActivity", R.string.title_activity_down, R.string.rightdown_activity_main},
		{BroadcastMsg.JW_ACTION_SHARE, "ShareActivity", R.string.title_activity_share, R.string.rightshare_activity_main},
		{BroadcastMsg.JW_ACTION_TBVOTE, "TBVoteActivity", R.string.title_activity_tbvote, 0},
		{BroadcastMsg.JW_ACTION_CMVOTE, "CMVoteActivity", R.string.title_activity_cmvote, 0},
		{BroadcastMsg.JW_ACTION_XIAZAI, "XiazaiActivity", R.string.title_activity_xiazai, R.string.rightxiazai_activity_main},
		{BroadcastMsg.JW_ACTION_ZIMEIT, "ZimeitActivity", R.string.title_activity_zimeit, R.string.rightzimeit_activity_main},
		{BroadcastMsg.JW_ACTION_PROFIT, "ProfitActivity", R.string.title_activity_profit, 0},
		{BroadcastMsg.JW_ACTION_NUMBER, "NumberActivity", R.string.title_activity_number, R.string.rightnumber_activity_main},
		{BroadcastMsg.JW_ACTION_NICK, "NickActivity", R.string.title_activity_nick, R.string.rightnick_activity_main},
		{BroadcastMsg.JW_ACTION_CONTACT, "ContactActivity", R.string.title_activity_contact, R.string.rightcontact_activity_main},
		{BroadcastMsg.JW_ACTION_MESG, "MesgActivity", R.string.title_activity_mesg, R.string.rightmesg_activity_main},
		{BroadcastMsg.JW_ACTION_CONF, "ConfActivity", R.string.title_activity_conf, 0},
	};

	// 菜单：首页和没有其它页面打开的页面，最后是退出（动作为 null）
	private static final Object[][] MENUS = {
		{BroadcastMsg.JW_ACTION_HOME, R.drawable.menuhome, R.string.menuhome_activity_main},
		{BroadcastMsg.JW_ACTION_DOWN, R.drawable.menu, R.string.title_activity_down},
		{BroadcastMsg.JW_ACTION_SHARE, R.drawable.menu, R.string.title_activity_share},
		{BroadcastMsg.JW_ACTION_TBVOTE, R.drawable.menu, R.string.title_activity_tbvote},
		{BroadcastMsg.JW_ACTION_CMVOTE, R.drawable.menu, R.string.title_activity_cmvote},
		{BroadcastMsg.JW_ACTION_XIAZAI, R.drawable.menu, R.string.title_activity_xiazai},
		{BroadcastMsg.JW_ACTION_ZIMEIT, R.drawable.menu, R.string.title_activity_zimeit},
		{BroadcastMsg.JW_ACTION_PROFIT, R.drawable.menuuser, R.string.title_activity_profit},
		{BroadcastMsg.JW_ACTION_NUMBER, R.drawable.menuuser, R.string.title_activity_number},
		{BroadcastMsg.JW_ACTION_NICK, R.drawable.menuuser, R.string.title_activity_nick},
		{BroadcastMsg.JW_ACTION_CONTACT, R.drawable.menuuser, R.string.title_activity_contact},
		{BroadcastMsg.JW_ACTION_MESG, R.drawable.menumesg, R.string.menumesg_activity_main},
		{BroadcastMsg.JW_ACTION_CONF, R.drawable.menuconf, R.string.menuconf_activity_main},
		{null, R.drawable.menuexit, R.string.menuexit_activity_main},
	};

	// 通知id的十位 -> 任务页面（BroadcastMsg.NOTIID_*）
	private static final String[] NOTIPAGES = {
		null, BroadcastMsg.JW_ACTION_TASK, BroadcastMsg.JW_ACTION_TASKWIXI, BroadcastMsg.JW_ACTION_TASKTABA,
		BroadcastMsg.JW_ACTION_TASKXIZA, BroadcastMsg.JW_ACTION_TASKZIMT
	};

	// 登录结果 rst -> 提示
	private static final int[] LOGINRETS = {
		R.string.login0_activity_login, R.string.login1_activity_login, R.string.login2_activity_login,
		R.string.login3_activity_login, R.string.login4_activity_login, R.string.login5_activity_login,
		R.string.login6_activity_login, R.string.login7_activity_login, R.string.login0_activity_login,
		R.string.login9_activity_login, R.string.login10_activity_login
	};
	// }}常量定义区

	// {{变量定义区
	public static SharedPreferences mSpConfig = null;			// 配置文件（BootReceiver 读取的同一文件）
	/**
	 * Created once by initConfig and kept static, so later calls, including those from
	 * MainService, reuse the same open database.
	 */
	public static Database mDBase = null;						// 本地数据库
	/**
	 * Created and registered in every onCreate of this activity; null until then.
	 */
	public static IWeiboShareAPI mWeiboShareAPI = null;			// 新浪微博分享接口

	private MainReceiver receiver = new MainReceiver();
	private PageCallbacks callbacks = new PageCallbacks();
	/**
	 * Keyed by page action. Filled in onActivityPostCreated and emptied in onActivityDestroyed, so
	 * topActivity and exitApp only see pages that exist.
	 */
	private Map<String, Activity> mapPage = new HashMap<String, Activity>();	// 运行中的页面
	/**
	 * Entries are only added or overwritten, never removed. A page keeps its back target until it
	 * is shown again with a different non-null one.
	 */
	private Map<String, String> mapBack = new HashMap<String, String>();		// 页面 -> 返回页面
	/**
	 * Also cleared in onResume, so whenever the login form comes to the front the receiver accepts
	 * login results again.
	 */
	private String strCurrent = null;							// 当前页面，null 为登录界面
	/**
	 * Taken from the launch intent, or from a notification broadcast that arrives before login.
	 * loginEnd shows it once and resets it to 0.
	 */
	private int nNotiId = 0;									// 登录后要显示的通知
	/**
	 * Kept so that a second menu request can close the open dialog instead of stacking another.
	 */
	private Dialog dlgMenu = null;								// 菜单

	private EditText txtAccount = null;
	private EditText txtPassword = null;
	private Button btnLogin = null;
	private ProgressBar barLogin = null;
	private TextView lbError = null;
	// }}变量定义区

	// 打开配置文件和数据库（MainService 在开机自启时也调用）
	public static void initConfig(Context context) {
		// Each object is created only while still null, so repeated calls from this activity and
		// from MainService share one instance.
		if (null == mSpConfig) {
			mSpConfig = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
			AreaConfig.loadProperties(context);		// 地区（省份）表，微信号和银行资料选择地区用
		}
		if (null == mDBase) {
			mDBase = new Database();
			// The path ends with a separator, so the database can append its file names directly.
			mDBase.openDbase(context.getFilesDir().getPath() + File.separator);
		}
	}

	// 是否已设置收款银行（PaymActivity 缓存的收款资料必填项齐全）
	public static boolean isBankOk(int nUserId) {
		boolean bResult = false;
		try {
			// Any exception while reading the stored record or parsing its data string lands in
			// the catch below and leaves the result false.
			JSONObject jsnPaym = new JSONObject(mDBase.readLocation(nUserId, "payment").getString("data"));
			bResult = true;
			// All six fields must be non-empty, and the loop checks every key. optString gives an
			// empty string for a missing key, so one absent field makes the result false, as in
			// the cash-out test until all six bank fields are saved.
			for (String strKey : new String[] {"bankname", "bankfull", "bankprov", "bankcity", "bankacco", "bankuser"}) {
				if (jsnPaym.optString(strKey).length() <= 0) {
					bResult = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bResult;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConfig(this);
		// The share API is built from the key in resources and registered on every creation of
		// this activity.
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, getString(R.string.key_sina));
		mWeiboShareAPI.registerApp();

		setContentView(R.layout.activity_login);
		txtAccount = (EditText) findViewById(R.id.txtaccount);
		txtPassword = (EditText) findViewById(R.id.txtpassword);
		btnLogin = (Button) findViewById(R.id.btnlogin);
		barLogin = (ProgressBar) findViewById(R.id.barlogin);
		lbError = (TextView) findViewById(R.id.lberror);
		// Saved credentials prefill the form, so the auto login below can use them without any
		// typing.
		txtAccount.setText(mSpConfig.getString("LOGIN_ACCOUNT", ""));
		txtPassword.setText(mSpConfig.getString("LOGIN_PASSWORD", ""));
		btnLogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				userLogin();
			}
		});

		// Registered on the Application rather than on this activity, so the callbacks see the
		// creation of every page. This must happen before the first page starts, or that page gets
		// no title bar.
		getApplication().registerActivityLifecycleCallbacks(callbacks);
		IntentFilter filter = new IntentFilter();
		filter.addAction(BroadcastMsg.JW_ACTION_SOFT);
		// From API 33 on, a dynamically registered receiver must state whether it is exported; not
		// exported means only this app's broadcasts reach it. Older versions instead require the
		// sender to hold JW_PERMISSION.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter, BroadcastMsg.JW_PERMISSION, null);
		}

		// 冷启动时点击通知：登录后再显示
		nNotiId = getIntent().getIntExtra("NOTI_ID", 0);
		// This check does not trim, so a whitespace-only password still triggers userLogin, which
		// then rejects it after trimming.
		if (mSpConfig.getBoolean("TIPS_CHECKAUTO", true) && txtAccount.getText().length() > 0 && txtPassword.getText().length() > 0) {
			userLogin();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning to the login form, for example from the other-login notification, makes the
		// form current again so that new login results are handled.
		strCurrent = null;
	}

	@Override
	protected void onDestroy() {
		// Both registrations made in onCreate are undone here, before the superclass tears the
		// activity down.
		unregisterReceiver(receiver);
		getApplication().unregisterActivityLifecycleCallbacks(callbacks);
		super.onDestroy();
	}

	// 登录：账号、密码不能为空；保存后由 MainService 登录
	private void userLogin() {
		// Values are trimmed before the empty checks. A password of a single space therefore gets
		// the password hint and nothing is sent, as the empty-field test checks.
		String strAccount = txtAccount.getText().toString().trim();
		String strPassword = txtPassword.getText().toString().trim();
		if (strAccount.length() <= 0) {
			lbError.setText(R.string.tipsacco_activity_login);
			return;
		}
		if (strPassword.length() <= 0) {
			lbError.setText(R.string.tipspswd_activity_login);
			return;
		}
		// commit writes synchronously, so the credentials are on disk before the service starts
		// and prefill the next launch even if this login fails.
		mSpConfig.edit().putString("LOGIN_ACCOUNT", strAccount).putString("LOGIN_PASSWORD", strPassword).commit();

		lbError.setText("");
		// The form stays disabled, with its progress bar shown, until loginEnd runs on a result
		// broadcast.
		barLogin.setVisibility(View.VISIBLE);
		btnLogin.setEnabled(false);
		Intent intService = new Intent(this, MainService.class);
		// The result comes back as message 2, 13 or 10008. MainReceiver handles these only while
		// strCurrent is null.
		intService.putExtra("STARTQUERY", "userLogin");
		intService.putExtra("STARTCLASS", "com.example.pinglundi.MainActivity");
		intService.putExtra("LOGIN_ACCOUNT", strAccount);
		intService.putExtra("LOGIN_PASSWORD", strPassword);
		startService(intService);
	}

	// 登录结束：strError 为 null 表示成功
	private void loginEnd(String strError) {
		// Both outcomes restore the form, so a failed attempt can be retried directly.
		barLogin.setVisibility(View.GONE);
		btnLogin.setEnabled(true);
		if (null != strError) {
			lbError.setText(strError);
		} else {
			// Home has no back target. A notification saved before login is replayed after it.
			showPage(BroadcastMsg.JW_ACTION_HOME, null);
			// Ids not above NOTIID_OTHERLOGIN, including the default 0, would only bring back the
			// login form, so they are not replayed.
			if (nNotiId > BroadcastMsg.NOTIID_OTHERLOGIN) {
				showNotification(nNotiId);
				nNotiId = 0;
			}
		}
	}

	/**
	 * A linear scan of PAGES. An unknown or null action gives null, which the callers treat as
	 * staying where they are.
	 */
	private Object[] findPage(String strAction) {
		for (Object[] arrPage : PAGES) {
			if (arrPage[0].equals(strAction)) {
				return arrPage;
			}
		}
		return null;
	}

	/**
	 * Matched by simple class name, so MainActivity and any activity outside PAGES get null and no
	 * title bar.
	 */
	private Object[] findPage(Activity activity) {
		for (Object[] arrPage : PAGES) {
			if (arrPage[1].equals(activity.getClass().getSimpleName())) {
				return arrPage;
			}
		}
		return null;
	}

	// 显示页面并记下它的返回页面；首版没有的页面不显示，停在当前页面
	private void showPage(String strTab, String strBck) {
		// An unknown page returns before strCurrent or mapBack change, so the current page and its
		// back target stay as they were.
		Object[] arrPage = findPage(strTab);
		if (null == arrPage) {
			return;
		}
		// A null back target keeps the recorded one. Trace: Mesg opened from the menu records
		// Home, and Conf opened from Mesg records Mesg. Back from Conf shows Mesg with null, so
		// Mesg still returns to Home.
		if (null != strBck) {
			mapBack.put(strTab, strBck);
		}
		strCurrent = strTab;
		Intent intPage = new Intent();
		// PAGES stores only the simple name, so each page class must live in this package.
		intPage.setClassName(this, "com.example.pinglundi." + arrPage[1]);
		// REORDER_TO_FRONT reuses a running instance instead of stacking a new one, so a page
		// keeps its state when the user leaves and returns, as the apply test checks.
		intPage.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intPage);
	}

	// 返回记下的页面；没有或首版没有该页面时回首页
	private void goBack() {
		// With strCurrent null the map lookup gives null, so Back then also leads to Home.
		String strBack = mapBack.get(strCurrent);
		if (null == strBack || null == findPage(strBack)) {
			strBack = BroadcastMsg.JW_ACTION_HOME;
		}
		showPage(strBack, null);
	}

	private Activity topActivity() {
		// Falls back to this activity when no page is current or the current page is not in
		// mapPage, so dialogs always get an activity context.
		Activity actTop = (null == strCurrent) ? null : mapPage.get(strCurrent);
		return (null == actTop) ? this : actTop;
	}

	// 菜单：再次按菜单键关闭
	private void showMenu() {
		// A second menu request while the dialog is showing closes it.
		if (null != dlgMenu && dlgMenu.isShowing()) {
			dlgMenu.dismiss();
			return;
		}
		// List positions match MENUS indices, which the click handler relies on. With the table as
		// it stands there are 14 rows, and row 11 is the message page.
		List<Map<String, Object>> listMenu = new ArrayList<Map<String, Object>>();
		for (Object[] arrMenu : MENUS) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("icon", arrMenu[1]);
			map.put("name", getString((Integer) arrMenu[2]));
			listMenu.add(map);
		}
		// The dialog belongs to the page in front, so it appears above that page.
		dlgMenu = new Dialog(topActivity());
		dlgMenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlgMenu.setContentView(R.layout.menu_main);
		ListView lstMenu = (ListView) dlgMenu.findViewById(R.id.menulistview);
		lstMenu.setAdapter(new SimpleAdapter(this, listMenu, R.layout.list_menu,
				new String[] {"icon", "name"}, new int[] {R.id.itemicon, R.id.itemname}));
		lstMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dlgMenu.dismiss();
				// Only the last row has a null action and exits. Any other row opens its page with
				// Home as the back target.
				if (null == MENUS[position][0]) {
					exitApp();
				} else {
					showPage((String) MENUS[position][0], BroadcastMsg.JW_ACTION_HOME);
				}
			}
		});
		dlgMenu.show();
	}

	// 退出：关闭所有页面和后台服务
	private void exitApp() {
		// Each live page is finished, and their destroyed callbacks then drop them from mapPage.
		for (Activity activity : mapPage.values()) {
			activity.finish();
		}
		// The service is stopped before this activity finishes; onDestroy then removes the
		// receiver and the callbacks.
		stopService(new Intent(this, MainService.class));
		finish();
	}

	// 通知被点击：1 回登录界面，2 系统消息，十位为任务组的显示该组任务页面
	private void showNotification(int nId) {
		// Bringing the login form forward triggers its onResume, which clears strCurrent.
		if (BroadcastMsg.NOTIID_OTHERLOGIN == nId) {
			Intent intMain = new Intent(this, MainActivity.class);
			intMain.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intMain);
		} else if (BroadcastMsg.NOTIID_SYSMESSAGE == nId) {
			showPage(BroadcastMsg.JW_ACTION_MESG, BroadcastMsg.JW_ACTION_HOME);
		} else if (nId / 10 > 0 && nId / 10 < NOTIPAGES.length) {
			showPage(NOTIPAGES[nId / 10], BroadcastMsg.JW_ACTION_HOME);
		}
	}

	// 新版本：确认后下载，下载完成广播 10016
	private void showUpdate(final String strUrl) {
		// Shown on the page in front. strUrl is final because the button listener uses it later.
		new AlertDialog.Builder(topActivity())
				.setTitle(R.string.app_name)
				.setMessage("发现新版本，是否立即升级？")
				.setPositiveButton("升级", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The package always goes to the same file name in the app's external
						// files directory, so each download replaces the last one.
						File fileApk = new File(getExternalFilesDir(null), "pinglundi.apk");
						new AsyncTaskFileDown(topActivity(), strUrl, fileApk.getPath()).execute(fileApk);
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	// 打开下载的安装包
	private void installApk(String strPath) {
		// The file is handed over as a content URI from FilesProvider, because passing a file URI
		// to another app fails from Android 7 on; the update test enforces this with StrictMode.
		Intent intInstall = new Intent(Intent.ACTION_VIEW);
		intInstall.setDataAndType(FilesProvider.getUri(this, new File(strPath)), "application/vnd.android.package-archive");
		// NEW_TASK lets the installer start in its own task, and the read grant lets it open the
		// provider URI.
		intInstall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(intInstall);
	}

	// 页面的标题栏：左键在首页打开菜单、其它页面返回；右键向当前页面发送 10005
	private void setTitleBar(Activity activity, final Object[] arrPage) {
		// The custom title feature was requested in onActivityPreCreated. The title layout is set
		// here, after the page's onCreate has set its content view.
		activity.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_main);
		((TextView) activity.findViewById(R.id.lbtitle)).setText((Integer) arrPage[2]);

		// On Home the left key opens the menu; on every other page it goes back.
		final boolean bHome = BroadcastMsg.JW_ACTION_HOME.equals(arrPage[0]);
		Button btnLeft = (Button) activity.findViewById(R.id.btnheadleft);
		btnLeft.setText(bHome ? "菜单" : "返回");
		btnLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bHome) {
					showMenu();
				} else {
					goBack();
				}
			}
		});

		Button btnRight = (Button) activity.findViewById(R.id.btnheadright);
		// A zero in the fourth column means no right key. INVISIBLE keeps the key's space in the
		// bar.
		if (0 == (Integer) arrPage[3]) {
			btnRight.setVisibility(View.INVISIBLE);
			return;
		}
		btnRight.setText((Integer) arrPage[3]);
		btnRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String strPage = (String) arrPage[0];
				// The intent action is the page's own action and the package is fixed, so only
				// receivers in this app that listen for that page's action get the right-key
				// message.
				Intent myIntent = new Intent(strPage);
				myIntent.setPackage(getPackageName());
				myIntent.putExtra("INTMSG", BroadcastMsg.MSG_BTNRIGHT);
				myIntent.putExtra("INTRES", 0);
				// The Image page also passes the page recorded as its back target and then goes
				// back to it. goBack reads the back entry of strCurrent, which is the Image page
				// while that page is in front.
				if (BroadcastMsg.JW_ACTION_IMAGE.equals(strPage)) {
					// 图片页把选中的图片发回 BCKNAME 页面，然后回到该页面
					myIntent.putExtra("BCKNAME", mapBack.get(strPage));
					sendBroadcast(myIntent);
					goBack();
				} else {
					sendBroadcast(myIntent);
				}
			}
		});
	}

	// 给每个页面加上标题栏，并记下运行中的页面
	private class PageCallbacks implements Application.ActivityLifecycleCallbacks {
		@Override
		public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
			// A window feature has to be requested before the page sets its content view, so it is
			// requested in this pre-create hook.
			if (null != findPage(activity)) {
				activity.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
			}
		}

		@Override
		public void onActivityPostCreated(Activity activity, Bundle savedInstanceState) {
			Object[] arrPage = findPage(activity);
			if (null != arrPage) {
				// A newer instance of the same page replaces the older one in mapPage.
				mapPage.put((String) arrPage[0], activity);
				setTitleBar(activity, arrPage);
			}
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
			Object[] arrPage = findPage(activity);
			// An entry is removed only when the destroyed instance is the one recorded, so
			// finishing a stale instance does not drop a newer one.
			if (null != arrPage && mapPage.get(arrPage[0]) == activity) {
				mapPage.remove(arrPage[0]);
			}
		}

		/**
		 * The remaining callbacks need no work here; they are implemented because the interface
		 * requires them.
		 */
		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		}

		@Override
		public void onActivityStarted(Activity activity) {
		}

		@Override
		public void onActivityResumed(Activity activity) {
		}

		@Override
		public void onActivityPaused(Activity activity) {
		}

		@Override
		public void onActivityStopped(Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}
	}

	// 框架消息
	private class MainReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// INTRES defaults to 0, which the connection case reads as a failure.
			int nResult = intent.getIntExtra("INTRES", 0);
			switch (intent.getIntExtra("INTMSG", BroadcastMsg.MSG_DEFAULT)) {
			// Applies only while the login form is current and the result is not 1. The result
			// indexes LOGINRETS, where index 8 reuses the text of 0, and any value outside 0 to 10
			// shows the connection error. A wrong password gives 3 in the test, and so the login3
			// text.
			case 2:			// 登录失败（登录界面显示时）
				if (null == strCurrent && 1 != nResult) {
					loginEnd(getString((nResult >= 0 && nResult < LOGINRETS.length) ? LOGINRETS[nResult] : R.string.sockerr_activity_login));
				}
				break;
			// Success counts only with result 1 while the login form is current. Once a page is
			// shown, later results are ignored.
			case 13:		// 登录成功
				if (null == strCurrent && 1 == nResult) {
					loginEnd(null);
				}
				break;
			// Only result 0 ends the login with the connection error; other connection states are
			// ignored here.
			case BroadcastMsg.MSG_SOCKRESULT:	// 连接服务器失败
				if (null == strCurrent && 0 == nResult) {
					loginEnd(getString(R.string.sockerr_activity_login));
				}
				break;
			// Pages ask the frame for the menu, which shows it on the page in front.
			case BroadcastMsg.MSG_MAINMENU:
				showMenu();
				break;
			// Without BCKNAME, the page that is current now becomes the back target of the new
			// page.
			case BroadcastMsg.MSG_SELEVIEW:
				String strBck = intent.getStringExtra("BCKNAME");
				showPage(intent.getStringExtra("TABNAME"), (null == strBck) ? strCurrent : strBck);
				break;
			case BroadcastMsg.MSG_CODEBACK:
				goBack();
				break;
			case BroadcastMsg.MSG_UPDATEVER:
				showUpdate(intent.getStringExtra("DOWNURL"));
				break;
			case BroadcastMsg.MSG_INSTALLAPK:
				installApk(intent.getStringExtra("PATH"));
				break;
			// Before login the id is kept for loginEnd, and a later notification replaces an
			// earlier one.
			case BroadcastMsg.MSG_NOTIFICATION:
				if (null == strCurrent) {
					nNotiId = nResult;		// 尚未登录：登录后显示
				} else {
					showNotification(nResult);
				}
				break;
			}
		}
	}
}
