/*
 * Runs the single SockThread connection and all per-session task state outside any page, so pages
 * can be recreated without losing a selected or applied task and its countdown. Each request
 * records which page asked. Every reply, whether from SockThread, an upload thread or the download
 * thread, arrives on the main-thread Handler. It passes through onPush, which updates state and
 * posts notifications, then through onSockMessage and putExtras, which build and send the
 * broadcasts. userLogin must have started the SockThread before queries other than load can be
 * sent; until then, request answers them immediately with RES_TIMEOUT.
 */
package com.example.pinglundi;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;

import com.example.sock.SockThread;
import com.example.sock.SyhzUpThread;
import com.example.util.QRCode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 后台服务：页面以 STARTCLASS(页面类名) 和 STARTQUERY(命令) 启动本服务请求数据。服务持有应用唯一的
 * SockThread，把 SockThread 交给 Handler 的消息转成广播：动作为页面的 android.intent.action.<页面>_BROADCAST，
 * INTMSG = what，INTRES = arg1，STRJSN = obj，INTTYP = arg2。
 *
 * 应答发给谁：mapRoute 列出的命令发给处理该命令的所有页面；其它命令发给记下的请求页面；登录结果(2/13)、
 * 连接状态(10008)和新版本(10014)另发 SOFT_BROADCAST 给框架 MainActivity。
 *
 * 新增一个命令：在 onQuery 的 switch 里加一个 case，例如
 *     case "queryCash": request(strClass, SockThread.CMD_QUERYCASH, mSockThread.queryCash()); break;
 * request 记下请求页面，未连接时立即回复 INTRES 987654321；应答需要的附加数据写在 putExtras 的 switch 里。
 */
public class MainService extends Service {
	// {{常量定义区
	private static final String TAG = "MainService";
	/**
	 * Used as arg1 when a command could not be sent. onPush treats it as "no answer", so it does
	 * not change login or apply state.
	 */
	private static final int RES_TIMEOUT = 987654321;			// 超时/未连接
	// }}常量定义区

	// 应答路由：命令号 -> 处理该命令的所有页面（不在表中的命令只发给请求页面）
	private static final Map<Integer, String[]> mapRoute = new HashMap<Integer, String[]>();
	static {
		// The page names become android.intent.action.<NAME>_BROADCAST, so they must match
		// toAction's upper-cased class-name stem; for example, TaskWixiActivity becomes TASKWIXI.
		route(3, "HOME", "NICK");
		route(4, "TASK");
		route(5, "TASK");
		route(6, "TASK");
		route(13, "CONF", "HOME", "NICK", "PROFIT", "TASK", "WEIXIN", "XIAZAI", "ZIMEIT");
		route(37, "PROFIT", "SCREEN", "TASKWIXI", "WEIXIN");
		route(38, "SCREEN", "WEIXIN");
		route(39, "SCREEN", "WEIXIN");
		route(40, "SCREEN", "WEIXIN");
		route(42, "TASKWIXI");
		route(43, "SCREEN", "TASKWIXI");
		route(44, "SCREEN", "TASKWIXI");
		route(45, "SCREEN", "TASKWIXI");
		route(56, "SCREEN", "TASKWIXI");
		route(60, "GUSET", "PROFIT", "TASKTABA");
		route(61, "GUSET");
		route(62, "GUSET");
		route(63, "GUSET");
		route(65, "TASKTABA");
		route(66, "GUSET", "TASKTABA");
		route(67, "GUSET", "TASKTABA");
		route(68, "GUSET", "TASKTABA");
		route(79, "GUSET", "TASKTABA");
		route(91, "DOWN", "PROFIT", "XIAZAI");
		route(97, "DOWN");
		route(98, "DOWN");
		route(99, "DOWN");
		route(110, "DOWN");
		route(113, "PROFIT", "SHARE", "ZIMEIT");
	}

	// {{变量定义区
	private SockThread mSockThread = new SockThread();			// 应用唯一的通信线程
	/**
	 * Holds one page per command number: a later request from another page replaces the earlier
	 * one. Entries are never removed, so unsolicited messages with that number also reach the last
	 * requester.
	 */
	private Map<Integer, String> mapCaller = new HashMap<Integer, String>();	// 命令号 -> 请求页面的动作
	/**
	 * Once true, the next userLogin logs out the old connection first, and onDestroy logs out.
	 */
	private boolean bSockRun = false;							// 通信线程已启动过
	private boolean bLogged = false;							// 本次登录已成功
	/**
	 * Updated in onPush from each connection-status message; onStartClass restarts the login when
	 * it reaches 3.
	 */
	private int nConnErr = 0;									// 连续连接失败次数（3次后SockThread停止重连）
	/**
	 * Kept so that onStartClass can log in again and userLogin can tell whether the same account
	 * is already logged in. onPush clears the account when another terminal logs in.
	 */
	private String strAccount = "";								// 登录账号
	private String strPassword = "";							// 登录密码
	/**
	 * Keyed by the upload or download type that arrives as arg2, so progress messages reach the
	 * page that started that type of transfer.
	 */
	private Map<Integer, String> mapFileCaller = new HashMap<Integer, String>();	// 上传/下载类型 -> 请求页面的动作

	// 微信任务：选定的任务、是否已申请、申请用的微信号、剩余秒数及其起算时间、正在申请/取消(APPLY)、查看的投票
	private int nWixiId = 0;
	private boolean bWixiApply = false;
	private String strWixiAcco = "";
	/**
	 * Remaining seconds, together with the time they were recorded in lWixiPause. Both are set
	 * when an application succeeds or ScreenActivity pauses, and are sent back when it loads.
	 */
	private int nWixiLast = 0;
	private long lWixiPause = 0;
	/**
	 * 1 for apply, 0 for give up, taken from the latest applyWxVote request; onWixiApply reads it
	 * when the answer arrives.
	 */
	private int nWixiApply = 0;
	private String strWxVote = "{}";
	private JSONObject jsnCommRecord = new JSONObject();		// 打开的评论记录（被退回的评论，17）
	private int nXizaId = 0;									// 打开的下载任务（DownActivity 显示的任务）
	private boolean bXizaApply = false;							// 已报名打开的下载任务
	private int nXizaLastSec = 0;								// 下载任务倒计时剩余秒数（报名或页面暂停时）
	private long lXizaPauseTime = 0;							// 记下剩余秒数的时间(毫秒)
	private JSONObject jsnXizaApply = new JSONObject();			// 最近一次报名/取消下载任务的请求
	private String strXzVote = "{}";							// 在 Xiazai 页查看的投票记录
	private String strZmtVote = "{}";							// 在 Zimeit 页查看的投票记录
	private boolean bXizaWait = false;							// 下载任务列表到达前载入的 DownActivity
	private boolean bZimtWait = false;							// 自媒体任务列表到达前载入的 ShareActivity

	private int nTabaId = 0;									// 淘宝：选定的任务
	private boolean bTabaApply = false;							// 淘宝：已申请该任务
	private int nTabaApply = 0;									// 淘宝：申请(1)还是放弃(0)，随 79 应答回复
	private String strTabaAcco = "";							// 淘宝：申请用的买号
	private int nTabaLast = 0;									// 淘宝：暂停时的剩余秒数
	private long lTabaPause = 0;								// 淘宝：暂停时间（毫秒）
	private String strTbVote = "";								// 淘宝：最近提交(68)或被退回(77)的任务记录，TBVote 显示

	/**
	 * On the main looper, so messages from SockThread, upload threads and the download thread are
	 * all handled on one thread, which serializes access to every field here.
	 */
	private Handler hndSock = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			onSockMessage(msg);
		}
	};
	// }}变量定义区

	private static void route(int nCmd, String... arrPage) {
		mapRoute.put(nCmd, arrPage);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// 开机自启时 MainActivity 尚未运行，由服务打开配置和数据库
		MainActivity.initConfig(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A START_STICKY restart delivers a null intent, which carries no request.
		if (intent != null) {
			String strClass = intent.getStringExtra("STARTCLASS");
			String strQuery = intent.getStringExtra("STARTQUERY");
			// Without STARTQUERY the call is a page's resume notice, not a command.
			if (strQuery == null) {
				onStartClass(strClass);
			} else {
				onQuery(strQuery, strClass, intent);
			}
		}
		// If the system kills and recreates the service, it comes back with a new, not logged in
		// SockThread until the next userLogin.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (bSockRun) {
			// userLogout 内部休眠3秒，不能在主线程调用
			new Thread() {
				@Override
				public void run() {
					mSockThread.userLogout();
				}
			}.start();
		}
		super.onDestroy();
	}

	// 页面命令分派：每个命令一个 case
	private void onQuery(String strQuery, String strClass, Intent intent) {
		switch (strQuery) {
		case "userLogin":		// 用户登录：BootReceiver、登录界面
			userLogin(intent.getStringExtra("LOGIN_ACCOUNT"), intent.getStringExtra("LOGIN_PASSWORD"));
			break;
		case "load":			// 页面载入：每个页面一个 case，见 onLoad
			onLoad(strClass);
			break;
		case "readIdentity":	// 实名认证、收款帐号、会员充值、收益：Number、Paym、Vip、Profit
		case "saveIdentity":
		case "upNumber":
		case "readPayment":
		case "savePayment":
		case "vipRecharge":
		case "getUserInfo":
		case "queryCash":
		case "bossCash":
		case "getBossInfo":
		case "taobaoCash":
		case "xiazaiCash":
		case "zimeitCash":
		case "getTabaInfo":
		case "getXizaInfo":
		case "getZimtInfo":
			onUserQuery(strQuery, strClass, intent);
			break;
		case "updateUserInfo":	// 修改昵称：NickActivity
			request(strClass, SockThread.CMD_USERINFO, mSockThread.updateUserInfo(jsnExtra(intent)));
			break;
		case "saveContact":		// 保存联系方式：ContactActivity
			request(strClass, SockThread.CMD_SAVECONTACT, mSockThread.saveContact(jsnExtra(intent)));
			break;
		case "readContact":		// 读取联系方式：ContactActivity
			request(strClass, SockThread.CMD_READCONTACT, mSockThread.readContact());
			break;
		case "looktask":		// 选中评论任务(TASKID)：只有其后的 WRITE 页用它，第一版没有该页，无需应答
			break;
		case "pause":			// 任务页面退到后台：记下剩余秒数
			onPauseTask(strClass, intent.getIntExtra("LASTSEC", 0));
			break;
		case "lookVoteDetail":	// 查看投票详情：记下，详情页面 load 时回复
			onLookVote(strClass, intent.getStringExtra("STRJSN"));
			break;
		case "upFile":			// 上传截图/头像
			upFile(strClass, intent);
			break;
		case "downSample":		// 下载样例图片
		case "downBaobei":		// 下载宝贝图片：GusetActivity
			downSample(strClass, intent);
			break;
		case "lookwixi":		// 微信任务：TaskWixi、Screen、Weixin
		case "getWixiInfo":
		case "getWixiUser":
		case "addWixiUser":
		case "delWixiUser":
		case "getWixiList":
		case "applyWxVote":
		case "saveWxVote":
		case "deleWxVote":
		case "getWxVoteList":
		case "getWxVtBkList":
		case "getWixiExch":
		case "getAppeal":
		case "queryLevel":
		case "weixinCash":
			onWixiQuery(strQuery, strClass, intent);
			break;
		case "looktaba":		// 淘宝任务：TaskTaba、Guset（getTabaInfo 见 onUserQuery）
		case "getTabaList":
		case "applyTbVote":
		case "saveTbVote":
			onTabaQuery(strQuery, strClass, intent);
			break;
		case "applyXzVote":		// 下载和自媒体任务：Down、Xiazai、Share、Zimeit
		case "getXizaList":
		case "saveXzVote":
		case "getXzVoteList":
		case "getXzVtBkList":
		case "getXizaExch":
		case "getXizaPaym":
		case "deleXzVote":
		case "saveZmtVote":
		case "getZmtVoteList":
		case "getZimtExch":
			onXiazaiQuery(strQuery, strClass, intent);
			break;
		default:
			Log.e(TAG, "unknown STARTQUERY " + strQuery + " from " + strClass);
			break;
		}
	}

	// "load"：页面载入时要的数据，每个页面一个 case
	private void onLoad(String strClass) {
		// The values below are worked out once for every case. Task modules report "not logged in"
		// as RES_TIMEOUT, while pages that show user info get 0.
		String strAction = toAction(strClass);
		JSONObject jsnUser = mSockThread.getUser();
		String strUser = (jsnUser == null) ? "" : jsnUser.toString();
		int nLogin = mSockThread.isLogin() ? 1 : 0;
		int nWixiRes = mSockThread.isLogin() ? 1 : RES_TIMEOUT;
		JSONObject jsnWixi = mSockThread.getWixi();
		String strWixi = (jsnWixi == null) ? "" : jsnWixi.toString();
		int nTaba = mSockThread.isLogin() ? 1 : RES_TIMEOUT;
		JSONObject jsnTaba = mSockThread.getTaba();
		String strTaba = (jsnTaba == null) ? "" : jsnTaba.toString();
		// String.valueOf turns a null class name into "null", so the switch reaches default
		// instead of throwing.
		switch (String.valueOf(strClass)) {
		case "com.example.pinglundi.NickActivity":		// 用户信息(13)
			send(newReply(strAction, 13, nLogin, 0, strUser));
			break;
		case "com.example.pinglundi.TaskActivity":		// 用户信息和评论权限(13)，然后任务列表(4)
			Intent intUser = newReply(strAction, 13, nLogin, 0, strUser);
			putExtras(intUser, 13);
			send(intUser);
			// User info with COMPERM goes first, then the cached task view, so the page has its
			// comment permission before the list arrives.
			send(newReply(strAction, SockThread.CMD_GETTASKLIST, 1, 0, mSockThread.getTaskView().toString()));
			break;
		case "com.example.pinglundi.ContactActivity":	// 用户id(10009)，页面先读本地缓存
		case "com.example.pinglundi.NumberActivity":
		case "com.example.pinglundi.PaymActivity":
		case "com.example.pinglundi.ProfitActivity":
			// USERID lets the page read the local cache stored for that user; it is 0 when nobody
			// is logged in.
			send(newReply(strAction, BroadcastMsg.MSG_FLASHVALUE, 1, 0, "").putExtra("USERID", nowUserId()));
			break;
		case "com.example.pinglundi.CMVoteActivity":	// 打开的评论记录(10009)
			send(newReply(strAction, BroadcastMsg.MSG_FLASHVALUE, 1, 0, jsnCommRecord.toString()));
			break;
		case "com.example.pinglundi.TaskWixiActivity":	// 微信任务信息(37)，任务列表(42)
			send(newReply(strAction, 37, nWixiRes, 0, strWixi));
			Intent intList = newReply(strAction, 42, nWixiRes, 0, mSockThread.getWeixinView().toString());
			putExtras(intList, 42);
			send(intList);
			break;
		case "com.example.pinglundi.ScreenActivity":	// 微信任务信息(37)、微信号(38)，选定任务的详情(10009)
			send(newReply(strAction, 37, nWixiRes, 0, strWixi));
			send(newReply(strAction, 38, nWixiRes, 0, mSockThread.getWeixinUser().toString()));
			// Details of the selected task; putExtras with 56 adds WIXIID, WIXIAPPLY and APPLY,
			// and the extras below let the page continue its countdown.
			Intent intTask = newReply(strAction, BroadcastMsg.MSG_FLASHVALUE, 1, 0, mSockThread.getWeixinDetail(nWixiId).toString());
			putExtras(intTask, 56);
			intTask.putExtra("VOTEMAX", mSockThread.getWxVoteMax());
			intTask.putExtra("LASTSEC", nWixiLast);
			intTask.putExtra("PAUSETIME", lWixiPause);
			intTask.putExtra("WIXIACCO", strWixiAcco);
			send(intTask);
			break;
		case "com.example.pinglundi.WeixinActivity":	// 用户(13)、微信任务信息(37)、微信号(38)
			send(newReply(strAction, 13, nLogin, 0, strUser));
			send(newReply(strAction, 37, nWixiRes, 0, strWixi));
			send(newReply(strAction, 38, nWixiRes, 0, mSockThread.getWeixinUser().toString()));
			break;
		case "com.example.pinglundi.WXVoteActivity":	// 查看的投票详情
			send(newReply(strAction, BroadcastMsg.MSG_FLASHVALUE, 1, 0, strWxVote));
			break;
		case "com.example.pinglundi.TaskTabaActivity":	// 淘宝任务信息(60)，任务列表(65)
			Intent intInfo = newReply(strAction, 60, nTaba, 0, strTaba);
			putExtras(intInfo, 60);
			send(intInfo);
			Intent intTabaList = newReply(strAction, 65, nTaba, 0, mSockThread.getTaobaoView().toString());
			putExtras(intTabaList, 65);
			send(intTabaList);
			break;
		case "com.example.pinglundi.GusetActivity":	// 淘宝任务信息(60)、买号(61)，选定任务的详情(10009)
			Intent intTaba = newReply(strAction, 60, nTaba, 0, strTaba);
			putExtras(intTaba, 60);
			send(intTaba);
			send(newReply(strAction, 61, nTaba, 0, mSockThread.getTaobaoUser().toString()));
			Intent intTabaTask = newReply(strAction, BroadcastMsg.MSG_FLASHVALUE, 1, 0, mSockThread.getTaobaoDetail(nTabaId).toString());
			putExtras(intTabaTask, 65);
			intTabaTask.putExtra("VOTEMAX", mSockThread.getTbVoteMax());
			intTabaTask.putExtra("LASTSEC", nTabaLast);
			intTabaTask.putExtra("PAUSETIME", lTabaPause);
			intTabaTask.putExtra("TABAACCO", strTabaAcco);
			send(intTabaTask);
			break;
		case "com.example.pinglundi.TBVoteActivity":	// 最近提交的淘宝任务记录
			send(newReply(strAction, BroadcastMsg.MSG_FLASHVALUE, 1, 0, strTbVote));
			break;
		case "com.example.pinglundi.DownActivity":		// 下载任务信息(91)，然后打开的下载任务(10009)；列表未到时到达后再发
			send(newInfo(strAction, SockThread.CMD_GETXIZAINFO, mSockThread.getXiza()));
			send(newXizaTask(strAction));
			// If the download list is still empty, onPush calls this load again when a successful
			// list arrives. Each load resets the flag.
			bXizaWait = (0 == mSockThread.getXiazaiView().length());
			break;
		case "com.example.pinglundi.XiazaiActivity":	// 用户信息(13)，下载任务信息(91)
			send(newReply(strAction, 13, nLogin, 0, strUser));
			send(newInfo(strAction, SockThread.CMD_GETXIZAINFO, mSockThread.getXiza()));
			break;
		case "com.example.pinglundi.ShareActivity":		// 自媒体信息(113)，然后自媒体任务列表的第一个任务和分享地址(10009)；列表未到时到达后再发
			send(newInfo(strAction, SockThread.CMD_GETZIMTINFO, mSockThread.getZimt()));
			JSONObject jsnZimt = mSockThread.getZimeitView().optJSONObject(0);
			// INTRES 0 with "{}" tells the page there is no task yet; ZMTURL is sent in both
			// cases.
			send(newReply(strAction, BroadcastMsg.MSG_FLASHVALUE, jsnZimt == null ? 0 : 1, 0, jsnZimt == null ? "{}" : jsnZimt.toString())
					.putExtra("ZMTURL", mSockThread.getZmtUrl()));
			bZimtWait = (jsnZimt == null);
			if (jsnZimt != null) {		// 任务的分享图片：ShareActivity 从 QRCode.getBaseFilesPath/sfile 读
				String strFile = jsnZimt.optString("sfile");
				// downSample has no case for ShareActivity, so this image uses type 0 and its
				// progress messages go to SHARE.
				downSample(strClass, new Intent().putExtra("filename", strFile).putExtra("filepath", QRCode.getBaseFilesPath(this) + "/" + strFile));
			}
			break;
		case "com.example.pinglundi.ZimeitActivity":	// 用户信息(13)，自媒体信息(113)
			send(newReply(strAction, 13, nLogin, 0, strUser));
			send(newInfo(strAction, SockThread.CMD_GETZIMTINFO, mSockThread.getZimt()));
			break;
		case "com.example.pinglundi.XZVoteActivity":	// 在 Xiazai 页查看的投票记录(10009)
			send(newReply(strAction, BroadcastMsg.MSG_FLASHVALUE, 1, 0, strXzVote));
			break;
		case "com.example.pinglundi.ZMTVoteActivity":	// 在 Zimeit 页查看的投票记录(10009)
			send(newReply(strAction, BroadcastMsg.MSG_FLASHVALUE, 1, 0, strZmtVote));
			break;
		default:
			Log.e(TAG, "no load for " + strClass);
			break;
		}
	}

	// 实名认证、收款帐号、会员充值和收益页面的命令：STRJSN 为请求的 val
	private void onUserQuery(String strQuery, String strClass, Intent intent) {
		try {
			switch (strQuery) {
			case "readIdentity":
				request(strClass, SockThread.CMD_READIDENTITY, mSockThread.readIdentity());
				break;
			case "saveIdentity":
				request(strClass, SockThread.CMD_SAVEIDENTITY, mSockThread.saveIdentity(jsnExtra(intent)));
				break;
			case "upNumber":		// 身份证照片：上传类型14，消息 20001-20003 发给请求页面
				JSONObject jsnMsg = new JSONObject();
				jsnMsg.put("type", 14);
				jsnMsg.put("prog", 0);
				jsnMsg.put("rlst", 0);
				jsnMsg.put("taskid", 0);
				// Example: user 25 uploading .../id.jpg sends the file name number_25_id.jpg.
				jsnMsg.put("filename", "number_" + nowUserId() + "_" + new File(intent.getStringExtra("filepath")).getName());
				jsnMsg.put("filepath", intent.getStringExtra("filepath"));
				// Putting STRJSN on the intent makes upFile take its STRJSN branch and register
				// this page for type 14.
				upFile(strClass, intent.putExtra("STRJSN", jsnMsg.toString()));
				break;
			case "readPayment":
				request(strClass, SockThread.CMD_READPAYMENT, mSockThread.readPayment());
				break;
			case "savePayment":
				request(strClass, SockThread.CMD_SAVEPAYMENT, mSockThread.savePayment(jsnExtra(intent)));
				break;
			case "vipRecharge":
				request(strClass, SockThread.CMD_VIPRECHARGE, mSockThread.vipRecharge(jsnExtra(intent)));
				break;
			case "getUserInfo":
				request(strClass, SockThread.CMD_GETUSERINFO, mSockThread.getUserInfo());
				break;
			case "queryCash":
				request(strClass, SockThread.CMD_QUERYCASH, mSockThread.queryCash());
				break;
			case "bossCash":
				request(strClass, SockThread.CMD_BOSSCASH, mSockThread.bossCash());
				break;
			case "getBossInfo":
				request(strClass, SockThread.CMD_GETBOSSINFO, mSockThread.getBossInfo());
				break;
			case "taobaoCash":
				request(strClass, SockThread.CMD_TAOBAOCASH, mSockThread.taobaoCash());
				break;
			case "xiazaiCash":
				request(strClass, SockThread.CMD_XIAZAICASH, mSockThread.xiazaiCash());
				break;
			case "zimeitCash":
				request(strClass, SockThread.CMD_ZIMEITCASH, mSockThread.zimeitCash());
				break;
			case "getTabaInfo":
				request(strClass, SockThread.CMD_GETTABAINFO, mSockThread.getTabaInfo());
				break;
			case "getXizaInfo":
				request(strClass, SockThread.CMD_GETXIZAINFO, mSockThread.getXizaInfo());
				break;
			case "getZimtInfo":
				request(strClass, SockThread.CMD_GETZIMTINFO, mSockThread.getZimtInfo());
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 页面带来的 STRJSN；不是 JSON 时为空对象
	private JSONObject jsnExtra(Intent intent) {
		try {
			// A missing extra or text that is not valid JSON both end in the catch block.
			return new JSONObject(intent.getStringExtra("STRJSN"));
		} catch (Exception e) {
			return new JSONObject();
		}
	}

	// 下载和自媒体页面的命令
	private void onXiazaiQuery(String strQuery, String strClass, Intent intent) {
		try {
			switch (strQuery) {
			case "applyXzVote":		// 报名(APPLY 1)或取消(0)下载任务
				// A new object on each request, so the apply value and task id read by onPush and
				// putExtras are always those of the latest request.
				jsnXizaApply = new JSONObject();
				jsnXizaApply.put("taskid", intent.getIntExtra("XIZAID", 0));
				jsnXizaApply.put("tasktype", intent.getIntExtra("XIZATYPE", 0));
				jsnXizaApply.put("xizaacco", intent.getStringExtra("XIZAACCO"));
				jsnXizaApply.put("apply", intent.getIntExtra("APPLY", 0));
				request(strClass, SockThread.CMD_APPLYXZVOTE, mSockThread.applyXzVote(jsnXizaApply));
				break;
			case "getXizaList":
				request(strClass, SockThread.CMD_GETXIZALIST, mSockThread.getXizaList());
				break;
			case "saveXzVote":
				request(strClass, SockThread.CMD_SAVEXZVOTE, mSockThread.saveXzVote(jsnExtra(intent)));
				break;
			case "getXzVoteList":
				request(strClass, SockThread.CMD_GETXZVOTELIST, mSockThread.getXzVoteList(jsnRange(intent)));
				break;
			case "getXzVtBkList":
				request(strClass, SockThread.CMD_GETXZVTBKLIST, mSockThread.getXzVtBkList(jsnRange(intent)));
				break;
			case "getXizaExch":
				request(strClass, SockThread.CMD_GETXIZAEXCH, mSockThread.getXizaExch(jsnRange(intent)));
				break;
			case "getXizaPaym":
				request(strClass, SockThread.CMD_GETXIZAPAYM, mSockThread.getXizaPaym(jsnRange(intent)));
				break;
			case "deleXzVote":
				request(strClass, SockThread.CMD_DELEXZVOTE, mSockThread.deleXzVote(new JSONObject().put("taskid", intent.getIntExtra("taskid", 0)).put("voteid", intent.getIntExtra("voteid", 0))));
				break;
			case "saveZmtVote":
				request(strClass, SockThread.CMD_SAVEZMTVOTE, mSockThread.saveZmtVote(jsnExtra(intent)));
				break;
			case "getZmtVoteList":
				request(strClass, SockThread.CMD_GETZMTVOTELIST, mSockThread.getZmtVoteList(jsnRange(intent)));
				break;
			case "getZimtExch":
				request(strClass, SockThread.CMD_GETZIMTEXCH, mSockThread.getZimtExch(jsnRange(intent)));
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 列表查询的时间段：页面的 begin、end("yyyy-MM-dd HH:mm:ss")
	private JSONObject jsnRange(Intent intent) throws Exception {
		return new JSONObject().put("begin", intent.getStringExtra("begin")).put("end", intent.getStringExtra("end"));
	}

	// 模块信息(91、113)：SockThread 缓存的登录应答，没有时 INTRES 0
	private Intent newInfo(String strAction, int nCmd, JSONObject jsnInfo) {
		return newReply(strAction, nCmd, jsnInfo == null ? 0 : 1, 0, jsnInfo == null ? "{}" : jsnInfo.toString());
	}

	// DownActivity 的下载任务(10009)：服务打开的任务，否则配置中选定的下载任务(TASK_SELETP 4)，否则下载任务列表的第一个
	private Intent newXizaTask(String strAction) {
		// Only when this service has no open download task yet; the selection saved in
		// configuration is used only when its type is 4.
		if (0 == nXizaId && 4 == MainActivity.mSpConfig.getInt("TASK_SELETP", 0)) {
			nXizaId = MainActivity.mSpConfig.getInt("TASK_SELEID", 0);
		}
		JSONObject jsnFirst = mSockThread.getXiazaiView().optJSONObject(0);
		if (0 == nXizaId && jsnFirst != null) {
			nXizaId = jsnFirst.optInt("taskid");
		}
		// The opened task, the configured one, or the first in the list, in that order; XIZAID
		// tells the page which task was chosen.
		Intent intTask = newReply(strAction, BroadcastMsg.MSG_FLASHVALUE, 1, 0, mSockThread.getXiazaiDetail(nXizaId).toString());
		intTask.putExtra("XIZAID", nXizaId);
		intTask.putExtra("XIZAAPPLY", bXizaApply);
		intTask.putExtra("LASTSEC", nXizaLastSec);
		intTask.putExtra("PAUSETIME", lXizaPauseTime);
		return intTask;
	}

	// 记下请求页面；命令没有发出（未连接）时立即回复超时
	private void request(String strClass, int nCmd, int nSent) {
		String strAction = toAction(strClass);
		// A non-page caller gets no mapCaller entry, so its reply reaches only the routed pages.
		if (strAction != null) {
			mapCaller.put(nCmd, strAction);
		}
		// nSent 0 means nothing went out. The answer is made up through the same onSockMessage
		// path, and since mapCaller is already set, the requester receives RES_TIMEOUT as if it
		// were a reply.
		if (0 == nSent) {
			onSockMessage(Message.obtain(null, nCmd, RES_TIMEOUT, 0, ""));
		}
	}

	// 页面 onResume 时只带 STARTCLASS：保持连接，回复用户信息(13)和用户id(10009)
	private void onStartClass(String strClass) {
		// After three failures in a row SockThread stops reconnecting, so a page resume starts a
		// fresh login with the stored credentials.
		if (nConnErr >= 3 && strAccount.length() > 0) {
			userLogin(strAccount, strPassword);
		}
		String strAction = toAction(strClass);
		if (strAction != null) {
			JSONObject jsnUser = mSockThread.getUser();
			send(newReply(strAction, 13, mSockThread.isLogin() ? 1 : 0, 0, jsnUser == null ? "" : jsnUser.toString()));
			send(newReply(strAction, BroadcastMsg.MSG_FLASHVALUE, 1, 0, "").putExtra("USERID", nowUserId()));
		}
	}

	private void userLogin(final String strAcco, final String strPswd) {
		// With the same credentials already logged in, the cached user is replayed as a 13 message
		// instead of reconnecting; bLogged is true, so onPush does not save the login again.
		if (mSockThread.isLogin() && bLogged && strAcco.equals(strAccount) && strPswd.equals(strPassword)) {
			// 该账号已登录：直接回复登录结果
			onSockMessage(Message.obtain(null, 13, 1, 0, mSockThread.getUser().toString()));
			return;
		}
		strAccount = strAcco;
		strPassword = strPswd;
		bLogged = false;
		nConnErr = 0;
		// Captured before bSockRun is set, so the thread knows whether an earlier connection has
		// to be closed first.
		final boolean bLogout = bSockRun;
		bSockRun = true;

		SharedPreferences spConfig = MainActivity.mSpConfig;
		// The server address comes from configuration, falling back to the resource default and
		// port 8000.
		mSockThread.setImDemain(spConfig.getString("SERVER_HOST", getString(R.string.imip_app)), spConfig.getInt("SERVER_PORT", 8000));
		mSockThread.setImBackUp(spConfig.getString("SERVER_BACKUP", getString(R.string.imip_bck)));
		final String strAndroid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		final JSONArray jsnAcco = MainActivity.mDBase.readUserLogin(strAcco);
		new Thread() {
			@Override
			public void run() {
				// Locking on mSockThread makes two quick logins run one after the other, each
				// logging out and then in, instead of interleaving.
				synchronized (mSockThread) {
					if (bLogout) {
						mSockThread.userLogout();	// 先断开原连接（休眠3秒）
					}
					mSockThread.userLogin(hndSock, strAcco, strPswd, strAndroid, jsnAcco);
				}
			}
		}.start();
	}

	// SockThread 的消息：先做服务自己的处理（保存、通知），再广播给页面
	private void onSockMessage(Message msg) {
		// onPush runs first, so login and apply state are already updated when putExtras reads
		// them for this message's broadcasts.
		onPush(msg);

		// The set removes duplicates, so a page that is both routed and the requester gets one
		// copy. Its order is framework, then routed pages, then requester, then file caller.
		Set<String> setAction = new LinkedHashSet<String>();
		if (2 == msg.what || 13 == msg.what || BroadcastMsg.MSG_SOCKRESULT == msg.what || BroadcastMsg.MSG_UPDATEVER == msg.what) {
			setAction.add(BroadcastMsg.JW_ACTION_SOFT);
		}
		String[] arrPage = mapRoute.get(msg.what);
		if (arrPage != null) {
			for (String strPage : arrPage) {
				setAction.add("android.intent.action." + strPage + "_BROADCAST");
			}
		}
		if (mapCaller.containsKey(msg.what)) {
			setAction.add(mapCaller.get(msg.what));
		}
		// Example: NumberActivity uploads with type 14, so mapFileCaller maps 14 to its action,
		// and a 20002 from SyhzUpThread with arg2 14 reaches NUMBER_BROADCAST.
		if (((msg.what >= 20001 && msg.what <= 20003) || (msg.what >= 30001 && msg.what <= 30003)) && mapFileCaller.containsKey(msg.arg2)) {
			setAction.add(mapFileCaller.get(msg.arg2));		// 上传/下载消息按类型(arg2)发给请求页面
		}

		String strJsn = (msg.obj == null) ? "" : msg.obj.toString();
		for (String strAction : setAction) {
			Intent intReply = newReply(strAction, msg.what, msg.arg1, msg.arg2, strJsn);
			putExtras(intReply, msg.what);
			send(intReply);
		}
	}

	// 应答的附加数据：每个命令一个 case
	private void putExtras(Intent intReply, int nWhat) {
		switch (nWhat) {
		case BroadcastMsg.MSG_UPDATEVER:		// 新版本的下载地址
			intReply.putExtra("DOWNURL", mSockThread.getDownUrl());
			break;
		case 35:		// 提现方式：0 立即提现，其它每周提现（ProfitActivity）
			intReply.putExtra("INTCSH", mSockThread.getCshPerm());
			break;
		case 13:		// 评论权限：TaskActivity
			intReply.putExtra("COMPERM", mSockThread.getComPerm());
			break;
		case 42:		// 微信任务列表、任务变化、投票、申请：选定的任务和申请状态
			// No break: 42 adds ACCOUNT and then falls into the selected-task extras shared with
			// 43-56.
			intReply.putExtra("ACCOUNT", strAccount);
		case 43:
		case 44:
		case 45:
		case 56:
			intReply.putExtra("WIXIID", nWixiId);
			intReply.putExtra("WIXIAPPLY", bWixiApply);
			intReply.putExtra("APPLY", nWixiApply);
			break;
		case 60:		// 淘宝任务信息：返点比例、QQ群
			intReply.putExtra("TBRATE", mSockThread.getTabaRate());
			intReply.putExtra("QQGROUP", mSockThread.getQQGroup());
			break;
		case 79:		// 淘宝申请：本次是申请(1)还是放弃(0)
			// No break: 79 adds APPLY and then falls into the TABAID and TABAAPPLY extras shared
			// with 65-68.
			intReply.putExtra("APPLY", nTabaApply);
		case 65:
		case 66:
		case 67:
		case 68:		// 淘宝任务：选定的任务和申请状态
			intReply.putExtra("TABAID", nTabaId);
			intReply.putExtra("TABAAPPLY", bTabaApply);
			break;
		case SockThread.CMD_UPDATEXIZA:		// 打开的下载任务和报名状态，报名/取消时加上请求的 APPLY：DownActivity
		case SockThread.CMD_DELETEXIZA:
		case SockThread.CMD_SAVEXZVOTE:
		case SockThread.CMD_APPLYXZVOTE:
			intReply.putExtra("XIZAID", nXizaId);
			intReply.putExtra("XIZAAPPLY", bXizaApply);
			intReply.putExtra("APPLY", jsnXizaApply.optInt("apply"));
			break;
		}
	}

	// 任务页面暂停：剩余秒数从现在起算
	private void onPauseTask(String strClass, int nLastSec) {
		switch (strClass) {
		case "com.example.pinglundi.ScreenActivity":
			nWixiLast = nLastSec;
			// The pause time is recorded so that the seconds can be counted down from this moment
			// when the page loads again.
			lWixiPause = System.currentTimeMillis();
			break;
		case "com.example.pinglundi.GusetActivity":
			nTabaLast = nLastSec;
			lTabaPause = System.currentTimeMillis();
			break;
		case "com.example.pinglundi.DownActivity":
			nXizaLastSec = nLastSec;
			lXizaPauseTime = System.currentTimeMillis();
			break;
		}
	}

	private void onLookVote(String strClass, String strJsn) {
		switch (strClass) {
		case "com.example.pinglundi.WeixinActivity":
			strWxVote = strJsn;
			break;
		case "com.example.pinglundi.XiazaiActivity":
			strXzVote = strJsn;
			break;
		case "com.example.pinglundi.ZimeitActivity":
			strZmtVote = strJsn;
			break;
		}
	}

	// 微信任务的命令
	private void onWixiQuery(String strQuery, String strClass, Intent intent) {
		try {
			switch (strQuery) {
			case "lookwixi":		// 选定任务（已申请的任务不变）
				if (!bWixiApply) {
					nWixiId = intent.getIntExtra("TASKID", 0);
				}
				break;
			case "getWixiInfo":
				request(strClass, 37, mSockThread.getWixiInfo());
				break;
			case "getWixiUser":
				request(strClass, 38, mSockThread.getWixiUser(false));
				break;
			case "addWixiUser":
				JSONObject jsnUser = new JSONObject();
				jsnUser.put("wixiacco", intent.getStringExtra("wixiacco"));
				jsnUser.put("wixinick", intent.getStringExtra("wixinick"));
				jsnUser.put("sex", intent.getIntExtra("sex", 0));
				jsnUser.put("area", intent.getIntExtra("area", 0));
				request(strClass, 39, mSockThread.addWixiUser(jsnUser));
				break;
			case "delWixiUser":
				request(strClass, 40, mSockThread.delWixiUser(new JSONObject().put("wixiacco", intent.getStringExtra("wixiacco"))));
				break;
			case "getWixiList":
				request(strClass, 42, mSockThread.getWixiList());
				break;
			case "applyWxVote":		// APPLY 1 申请，0 放弃
				nWixiApply = intent.getIntExtra("APPLY", 0);
				JSONObject jsnApply = new JSONObject();
				jsnApply.put("taskid", intent.getIntExtra("WIXIID", 0));
				jsnApply.put("tasktype", intent.getIntExtra("WIXITYPE", 0));
				jsnApply.put("wixiacco", intent.getStringExtra("WIXIACCO"));
				jsnApply.put("apply", nWixiApply);
				request(strClass, 56, mSockThread.applyWxVote(jsnApply));
				break;
			case "saveWxVote":
				request(strClass, 45, mSockThread.saveWxVote(new JSONObject(intent.getStringExtra("STRJSN"))));
				break;
			case "deleWxVote":
				JSONObject jsnVote = new JSONObject();
				jsnVote.put("taskid", intent.getIntExtra("taskid", 0));
				jsnVote.put("voteid", intent.getIntExtra("voteid", 0));
				request(strClass, 47, mSockThread.deleWxVote(jsnVote));
				break;
			case "getWxVoteList":
				request(strClass, 51, mSockThread.getWxVoteList(dateRange(intent)));
				break;
			case "getWxVtBkList":
				request(strClass, 52, mSockThread.getWxVtBkList(dateRange(intent)));
				break;
			case "getWixiExch":
				request(strClass, 41, mSockThread.getWixiExch(dateRange(intent)));
				break;
			case "getAppeal":		// type 为页面的投票种类：2 微信，4 下载
				JSONObject jsnAppeal = new JSONObject();
				jsnAppeal.put("voteid", intent.getIntExtra("voteid", 0));
				jsnAppeal.put("type", "com.example.pinglundi.XiazaiActivity".equals(strClass) ? 4 : 2);
				request(strClass, 90, mSockThread.getAppeal(jsnAppeal));
				break;
			case "queryLevel":
				request(strClass, 34, mSockThread.queryLevel(new JSONObject(intent.getStringExtra("STRJSN"))));
				break;
			case "weixinCash":
				request(strClass, 58, mSockThread.weixinCash());
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static JSONObject dateRange(Intent intent) throws Exception {
		return new JSONObject().put("begin", intent.getStringExtra("begin")).put("end", intent.getStringExtra("end"));
	}

	// 申请(56)/投票(45)的结果改变申请状态：申请成功从任务限时起计时，放弃或投票成功即结束
	private void onWixiApply(Message msg) {
		if (45 == msg.what) {
			// Only a successfully saved vote ends the application; a failed save keeps the task
			// applied.
			if (1 == msg.arg1) {
				bWixiApply = false;
			}
		} else if (0 == nWixiApply) {
			bWixiApply = false;
		} else if (1 == msg.arg1 || 2 == msg.arg1) {
			try {
				JSONObject jsnApply = new JSONObject(msg.obj.toString());
				nWixiId = jsnApply.getInt("taskid");
				strWixiAcco = jsnApply.getString("wixiacco");
				bWixiApply = true;
				nWixiLast = mSockThread.getWeixinDetail(nWixiId).optInt("tmout", 15 * 60);
				lWixiPause = System.currentTimeMillis();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 上传文件（SyhzUpThread，消息 20001-20003）：STRJSN 为截图的 {type, taskid, filename, filepath}；
	// 微信号头像(WeixinActivity)由 wixiacco、filepath 组成，类型 1
	private void upFile(String strClass, Intent intent) {
		try {
			JSONObject jsnMsg;
			if (intent.hasExtra("STRJSN")) {
				jsnMsg = new JSONObject(intent.getStringExtra("STRJSN"));
			} else {
				jsnMsg = new JSONObject();
				jsnMsg.put("type", 1);
				jsnMsg.put("prog", 0);
				jsnMsg.put("rlst", 0);
				jsnMsg.put("taskid", 0);
				jsnMsg.put("filename", "wxhead_" + nowUserId() + "_" + intent.getStringExtra("wixiacco") + ".jpg");
				jsnMsg.put("filepath", intent.getStringExtra("filepath"));
				jsnMsg.put("wixiacco", intent.getStringExtra("wixiacco"));
				jsnMsg.put("wixinick", intent.getStringExtra("wixinick"));
			}
			// Registered before the thread starts, so the first progress message already finds its
			// page; a later upload of the same type takes over the entry.
			mapFileCaller.put(jsnMsg.getInt("type"), toAction(strClass));
			SharedPreferences spConfig = MainActivity.mSpConfig;
			String strHost = spConfig.getString("SERVER_HOST", getString(R.string.imip_app));
			// Without UPLOAD_PORT, the port is SERVER_PORT plus one, which is 8001 when nothing is
			// configured.
			int nPort = spConfig.getInt("UPLOAD_PORT", spConfig.getInt("SERVER_PORT", 8000) + 1);
			new SyhzUpThread(strHost, nPort, nowUserId(), hndSock, jsnMsg).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 下载样例/宝贝图片：服务器 HTTP 文件端口上的 /filename 存到 filepath；类型：Screen 3，Guset 13，Share(分享图片) 0
	private void downSample(String strClass, Intent intent) {
		// Any other page, including ShareActivity, uses type 0.
		int nType = 0;
		switch (strClass) {
		case "com.example.pinglundi.ScreenActivity":
			nType = 3;
			break;
		case "com.example.pinglundi.GusetActivity":
			nType = 13;
			break;
		case "com.example.pinglundi.DownActivity":		// 样例图片和交底文件
			nType = 33;
			break;
		}
		try {
			JSONObject jsnMsg = new JSONObject();
			jsnMsg.put("taskid", intent.getIntExtra("taskid", 0));
			jsnMsg.put("index", intent.getIntExtra("index", 0));
			jsnMsg.put("filename", intent.getStringExtra("filename"));
			jsnMsg.put("filepath", intent.getStringExtra("filepath"));
			jsnMsg.put("prog", 0);
			mapFileCaller.put(nType, toAction(strClass));
			SharedPreferences spConfig = MainActivity.mSpConfig;
			String strUrl = "http://" + spConfig.getString("SERVER_HOST", getString(R.string.imip_app)) + ":"
					+ spConfig.getInt("HTTP_PORT", spConfig.getInt("SERVER_PORT", 8000) + 2) + "/" + jsnMsg.getString("filename");
			downFile(strUrl, nType, jsnMsg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 下载线程：消息 30001 开始、30002 进度、30003 结束（arg1 1 成功，负数失败，失败先报 30002；arg2 类型；obj 带 prog、rlst）
	private void downFile(final String strUrl, final int nType, final JSONObject jsnMsg) {
		new Thread() {
			@Override
			public void run() {
				int nResult = -1;
				File fFile = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(strUrl).openConnection();
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(10000);
					// A non-200 status sets -2 and returns; the finally block then sends 30002 and
					// 30003 with -2, and 30001 is never sent.
					if (200 != conn.getResponseCode()) {
						nResult = -2;
						return;
					}
					downMessage(30001, 1, nType, jsnMsg);
					// This is -1 when the server gives no length; progress is then not reported
					// and any number of bytes counts as complete.
					int nTotal = conn.getContentLength();
					fFile = new File(jsnMsg.getString("filepath"));
					fFile.getParentFile().mkdirs();
					int nRead, nGot = 0;
					byte[] arrBuff = new byte[4096];
					try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(fFile)) {
						while ((nRead = in.read(arrBuff)) > 0) {
							out.write(arrBuff, 0, nRead);
							nGot += nRead;
							// Progress is reported only when the whole percentage rises. Example:
							// a 10000-byte file read in 4096-byte chunks reports 40, 81 and 100.
							if (nTotal > 0 && nGot * 100L / nTotal > jsnMsg.getInt("prog")) {
								jsnMsg.put("prog", (int) (nGot * 100L / nTotal));
								downMessage(30002, 1, nType, jsnMsg);
							}
						}
					}
					// Fewer bytes than the declared length give -3, and the finally block deletes
					// the partial file.
					nResult = (nTotal < 0 || nGot == nTotal) ? 1 : -3;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (1 != nResult && fFile != null) {
						fFile.delete();
					}
					if (1 != nResult) {
						downMessage(30002, nResult, nType, jsnMsg);		// 页面从 30002 读出失败
					}
					// 30003 is always the last message, for success and failure alike.
					downMessage(30003, nResult, nType, jsnMsg);
				}
			}
		}.start();
	}

	private void downMessage(int nWhat, int nResult, int nType, JSONObject jsnMsg) {
		try {
			// The same object is changed and serialized for each message, so every message carries
			// the prog and rlst current at that moment as text.
			jsnMsg.put("rlst", nResult);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Posted to the main-thread handler, so download messages reach onSockMessage on the same
		// thread as socket messages.
		hndSock.sendMessage(Message.obtain(null, nWhat, nResult, nType, jsnMsg.toString()));
	}

	// 服务自己处理的消息：登录状态、系统消息、新任务和拉黑推送
	private void onPush(Message msg) {
		try {
			String strJsn = (msg.obj == null) ? "" : msg.obj.toString();
			switch (msg.what) {
			case 2:			// 登录应答：登录成功后再收到失败，是账号在其它终端登录
				// A real failure after a successful login means the account logged in elsewhere.
				// Clearing strAccount stops the same-account shortcut in userLogin and the
				// automatic re-login in onStartClass.
				if (1 != msg.arg1 && RES_TIMEOUT != msg.arg1 && bLogged) {
					bLogged = false;
					strAccount = "";
					notify(BroadcastMsg.NOTIID_OTHERLOGIN, R.string.othertitle_service_main, getString(R.string.otherlogin_service_main));
				}
				break;
			case 13:		// 登录成功/用户信息
				if (1 == msg.arg1) {
					JSONObject jsnUser = new JSONObject(strJsn);
					// The login is saved only for the first success of a session; later 13
					// messages only update user info.
					if (!bLogged) {
						MainActivity.mDBase.saveUserLogin(jsnUser.getInt("userid"), strAccount, System.currentTimeMillis() / 1000);
					}
					bLogged = true;
				}
				break;
			case BroadcastMsg.MSG_SOCKRESULT:	// 连接状态
				// The count resets when either arg is 1, and otherwise grows by one per status
				// message.
				nConnErr = (1 == msg.arg1 || 1 == msg.arg2) ? 0 : nConnErr + 1;
				break;
			case 59:		// 系统消息
				if (1 == msg.arg1) {
					JSONArray jsnMesg = new JSONArray(strJsn);
					for (int i = 0; i < jsnMesg.length(); i++) {
						MainActivity.mDBase.saveSysMessage(jsnMesg.getJSONObject(i));
						// Every message uses the same notification id, so each one replaces the
						// previous notification and the last title stays.
						notify(BroadcastMsg.NOTIID_SYSMESSAGE, R.string.systitle_service_main, jsnMesg.getJSONObject(i).getString("title"));
					}
				}
				break;
			case 79:		// 淘宝申请的应答：申请成功从任务时限开始倒计时，放弃后不再申请
				if (RES_TIMEOUT != msg.arg1) {
					JSONObject jsnApply = new JSONObject(strJsn);
					// The apply value in the answer takes precedence; without one, the value from
					// the request is kept.
					nTabaApply = jsnApply.optInt("apply", nTabaApply);
					if (0 == nTabaApply) {
						bTabaApply = false;
					} else if (1 == msg.arg1 || 2 == msg.arg1) {
						bTabaApply = true;
						nTabaId = jsnApply.getInt("taskid");
						strTabaAcco = jsnApply.getString("tabaacco");
						nTabaLast = mSockThread.getTaobaoDetail(nTabaId).optInt("tmout", 3600);
						lTabaPause = System.currentTimeMillis();
					}
				}
				break;
			case 68:		// 淘宝任务提交成功：申请结束，记录给 TBVote 显示
				if (1 == msg.arg1) {
					bTabaApply = false;
					strTbVote = strJsn;
				}
				break;
			case SockThread.CMD_APPLYXZVOTE:	// 下载任务报名(1、2)：报名状态和倒计时从任务限时开始；取消：不再报名
				// The request's apply value decides: results 1 and 2 to an application start it,
				// and a cancel with a real answer clears it. A timeout leaves the state unchanged.
				if (1 == jsnXizaApply.optInt("apply")) {
					if (1 == msg.arg1 || 2 == msg.arg1) {
						nXizaId = jsnXizaApply.optInt("taskid");
						bXizaApply = true;
						nXizaLastSec = mSockThread.getXiazaiDetail(nXizaId).optInt("tmout", 3600);
						lXizaPauseTime = System.currentTimeMillis();
					}
				} else if (RES_TIMEOUT != msg.arg1) {
					bXizaApply = false;
				}
				break;
			case SockThread.CMD_SAVEXZVOTE:		// 下载投票已保存：报名结束
				if (1 == msg.arg1) {
					bXizaApply = false;
				}
				break;
			case SockThread.CMD_GETXIZALIST:	// 下载任务列表到达：等它的 DownActivity 再载入
				if (bXizaWait && 1 == msg.arg1) {
					// Reloads only after a successful list; onLoad then works out bXizaWait again.
					onLoad("com.example.pinglundi.DownActivity");
				}
				break;
			case SockThread.CMD_GETZIMTLIST:	// 自媒体任务列表到达：等它的 ShareActivity 再载入
				if (bZimtWait && 1 == msg.arg1) {
					onLoad("com.example.pinglundi.ShareActivity");
				}
				break;
			case 5:			// 新任务（SockThread 缓存中没有的任务 arg2 = 1）
				notifyTask(msg, BroadcastMsg.NOTIID_CMTASKNEW, R.string.tasktips_service_main);
				break;
			case 43:
				notifyTask(msg, BroadcastMsg.NOTIID_WXTASKNEW, R.string.wixitips_service_main);
				break;
			case 45:		// 投票已保存：申请结束
			case 56:		// 申请/取消微信任务的结果
				onWixiApply(msg);
				break;
			case 66:
				notifyTask(msg, BroadcastMsg.NOTIID_TBTASKNEW, R.string.tabatips_service_main);
				break;
			case 97:
				notifyTask(msg, BroadcastMsg.NOTIID_XZTASKNEW, R.string.xizatips_service_main);
				break;
			case 119:
				notifyTask(msg, BroadcastMsg.NOTIID_ZMTTASKNEW, R.string.zimttips_service_main);
				break;
			case 16:		// 任务发布者拉黑
				JSONObject jsnBlack = new JSONObject(strJsn);
				MainActivity.mDBase.saveBlackTask(nowUserId(), jsnBlack.getInt("taskid"), jsnBlack.getInt("tsusid"), jsnBlack.getInt("bkdate"));
				notify(BroadcastMsg.NOTIID_CMTASKBLACK, R.string.blacktitle_service_main, getString(R.string.blacktips_service_main));
				break;
			case 53:
				jsnBlack = new JSONObject(strJsn);
				MainActivity.mDBase.saveBlackWeixin(nowUserId(), jsnBlack.getInt("taskid"), jsnBlack.getInt("tsusid"), jsnBlack.getInt("bkdate"));
				notify(BroadcastMsg.NOTIID_WXTASKBLACK, R.string.blackwixititle_service_main, getString(R.string.blackwixitips_service_main));
				break;
			case 76:
				jsnBlack = new JSONObject(strJsn);
				MainActivity.mDBase.saveBlackTaobao(nowUserId(), jsnBlack.getInt("taskid"), jsnBlack.getInt("tsusid"), jsnBlack.getInt("bkdate"));
				notify(BroadcastMsg.NOTIID_TBTASKBLACK, R.string.blacktabatitle_service_main, getString(R.string.blacktabatips_service_main));
				break;
			case 107:
				jsnBlack = new JSONObject(strJsn);
				MainActivity.mDBase.saveBlackXiazai(nowUserId(), jsnBlack.getInt("taskid"), jsnBlack.getInt("tsusid"), jsnBlack.getInt("bkdate"));
				notify(BroadcastMsg.NOTIID_XZTASKBLACK, R.string.blackxizatitle_service_main, getString(R.string.blackxizatips_service_main));
				break;
			case 17:		// 评论/投票记录被拉黑：记下该评论记录，CMVoteActivity 载入时显示
				jsnCommRecord = new JSONObject(strJsn);
				notify(BroadcastMsg.NOTIID_CMTASKBLACK, R.string.bcommtitle_service_main, getString(R.string.bcommtips_service_main));
				break;
			case 54:
				notify(BroadcastMsg.NOTIID_WXTASKBLACK, R.string.bvotetitle_service_main, getString(R.string.bvotetips_service_main));
				break;
			case 77:		// 淘宝任务记录被退回：记下该记录，TBVoteActivity 载入时显示
				strTbVote = strJsn;
				notify(BroadcastMsg.NOTIID_TBTASKBLACK, R.string.bvotetitle_service_main, getString(R.string.bvotetips_service_main));
				break;
			case 108:
				notify(BroadcastMsg.NOTIID_XZTASKBLACK, R.string.bvotetitle_service_main, getString(R.string.bvotetips_service_main));
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 淘宝任务的命令
	private void onTabaQuery(String strQuery, String strClass, Intent intent) {
		try {
			switch (strQuery) {
			case "looktaba":		// 选定任务（已申请的任务不变）
				if (!bTabaApply) {
					nTabaId = intent.getIntExtra("TASKID", 0);
				}
				break;
			case "getTabaList":
				request(strClass, 65, mSockThread.getTabaList());
				break;
			case "applyTbVote":		// APPLY 1 申请，0 放弃
				nTabaApply = intent.getIntExtra("APPLY", 0);
				JSONObject jsnApply = new JSONObject();
				jsnApply.put("taskid", intent.getIntExtra("TABAID", 0));
				jsnApply.put("tasktype", intent.getIntExtra("TABATYPE", 0));
				jsnApply.put("tabaacco", intent.getStringExtra("TABAACCO"));
				jsnApply.put("apply", nTabaApply);
				jsnApply.put("payment", intent.getIntExtra("PAYMENT", 0));
				jsnApply.put("agent", intent.getStringExtra("AGENT"));
				request(strClass, 79, mSockThread.applyTbVote(jsnApply));
				break;
			case "saveTbVote":
				request(strClass, 68, mSockThread.saveTbVote(new JSONObject(intent.getStringExtra("STRJSN"))));
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void notifyTask(Message msg, int nNotiId, int nTips) {
		// arg2 1 marks a task that was not in SockThread's cache; known tasks give no
		// notification.
		if (1 == msg.arg2) {
			notify(nNotiId, R.string.tipsstr_service_main, getString(nTips));
		}
	}

	// 状态栏通知：点击后广播 NOTI_BROADCAST(NOTI_ID)，由 BootReceiver 打开程序并转发 SOFT 10019
	private void notify(int nNotiId, int nTitle, String strText) {
		SharedPreferences spConfig = MainActivity.mSpConfig;
		// With TIPS_CHECKSTATUS off no notification is posted, although callers still save their
		// data.
		if (!spConfig.getBoolean("TIPS_CHECKSTATUS", true)) {
			return;
		}
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// The channel id is TAG, so calling this again does not create a second channel.
			nm.createNotificationChannel(new NotificationChannel(TAG, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(this, TAG);
		} else {
			builder = new Notification.Builder(this);
		}
		Intent intNoti = new Intent(BroadcastMsg.JW_ACTION_NOTI);
		intNoti.setClass(this, BootReceiver.class);
		intNoti.putExtra("NOTI_ID", nNotiId);
		// Using the notification id as request code keeps one PendingIntent per id, and
		// FLAG_UPDATE_CURRENT refreshes its NOTI_ID extra.
		PendingIntent pi = PendingIntent.getBroadcast(this, nNotiId, intNoti, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		int nDefaults = 0;
		if (spConfig.getBoolean("TIPS_CHECKMEDIA", true)) {
			nDefaults |= Notification.DEFAULT_SOUND;
		}
		if (spConfig.getBoolean("TIPS_CHECKVIBRATE", true)) {
			nDefaults |= Notification.DEFAULT_VIBRATE;
		}
		builder.setSmallIcon(R.drawable.ic_launcher)
				.setTicker(getString(R.string.tipsstr_service_main))
				.setContentTitle(getString(nTitle))
				.setContentText(strText)
				.setContentIntent(pi)
				.setAutoCancel(true)
				.setDefaults(nDefaults);
		// The same id replaces the notification already shown for that kind.
		nm.notify(nNotiId, builder.build());
	}

	private int nowUserId() {
		JSONObject jsnUser = mSockThread.getUser();
		// 0 when no user is cached, which also ends up in upload file names.
		return (jsnUser == null) ? 0 : jsnUser.optInt("userid");
	}

	// com.example.pinglundi.HomeActivity -> android.intent.action.HOME_BROADCAST；不是页面（BootReceiver）时为 null
	private static String toAction(String strClass) {
		if (strClass == null || !strClass.endsWith("Activity")) {
			return null;
		}
		// Example: com.example.pinglundi.TaskWixiActivity gives TaskWixi, then
		// android.intent.action.TASKWIXI_BROADCAST. Locale.US keeps the upper-casing independent
		// of the device language.
		String strName = strClass.substring(strClass.lastIndexOf('.') + 1, strClass.length() - "Activity".length());
		return "android.intent.action." + strName.toUpperCase(Locale.US) + "_BROADCAST";
	}

	private Intent newReply(String strAction, int nWhat, int nRes, int nTyp, String strJsn) {
		Intent intReply = new Intent(strAction);
		// what and arg1 travel under BroadcastMsg's key names, while STRJSN and INTTYP use literal
		// keys.
		intReply.putExtra(BroadcastMsg.JW_MSG_NAME, nWhat);
		intReply.putExtra(BroadcastMsg.JW_MSG_RESL, nRes);
		intReply.putExtra("STRJSN", strJsn);
		intReply.putExtra("INTTYP", nTyp);
		return intReply;
	}

	private void send(Intent intReply) {
		// setPackage keeps every reply inside this app, which matches the non-exported receiver
		// registration.
		intReply.setPackage(getPackageName());
		sendBroadcast(intReply);
	}
}
