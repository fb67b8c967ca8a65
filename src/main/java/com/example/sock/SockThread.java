/*
 * Keeps one line-based JSON session with a server over a TCP socket and keeps a local copy of
 * parts of the server's state. Each public sender builds a request envelope (uid, cmd, ver, seq,
 * flg, cmp, rst, val), records it in mapCmdInfo under its seq and appends it to sendBuff as one
 * CRLF-terminated line. userLogin starts three threads that share this state. RecvThread connects,
 * queues a login, registration or SMS-code request and appends incoming text to recvBuff.
 * SendThread drains sendBuff and adds heartbeats and periodic system-message polls, while
 * AnalyThread cuts recvBuff into lines and routes each parsed reply through AnalyCommand to an on*
 * handler, which updates the caches and posts a Message to the Handler given at login. A request
 * left unanswered for 30 seconds is routed again with rst set to 987654321, which the handlers
 * treat as a timeout.
 */
package com.example.sock;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Callers set the address with setImDemain and setImBackUp when the defaults do not apply, then
 * call userLogin, register or regiCode. Every reply, timeout and connection event reaches the
 * caller only as a Message on the Handler passed there. The senders do nothing until RecvThread
 * has connected, because they all check bConn. The getters return whatever the last reply left in
 * the caches.
 */
public class SockThread {
	
	/**单元内部常量说明
	*/
	private static final String TAG = "SockThread";				// 日志标签
    /**
     * The senders write the literal 100 as "ver", and onGetTaskList compares the server's version
     * with the literal 100, so changing this constant changes neither.
     */
    public static final int INT_AD_VERSON = 100;				// 广告版本

	//协议命令号
    public final static int CMD_USERBEAT = 1;				// 用户心跳包(客户端、服务端)
	/**
	 * These are the "cmd" values on the wire and the case labels in AnalyCommand. The worker
	 * threads queue commands 1 and 2 themselves: a heartbeat after 20 quiet seconds while logged
	 * in, and a login after every successful connect when credentials are stored. Senders declared
	 * before queryCash write their numbers as literals, so renumbering one of those commands means
	 * editing both the constant and the sender.
	 */
	public final static int CMD_USERLOGIN = 2;				// 用户登录(客户端请求目的)
	public final static int CMD_USERINFO = 3;				// 用户信息(服务端返回目的)

    /**
     * Replies to 4, 5 and 6 maintain mapTaskView: 4 rebuilds it, 5 inserts, replaces or removes
     * one task, and 6 removes one task. Of the three, only 4 has a sender in this class.
     */
    public final static int CMD_GETTASKLIST = 4;			// 获取评论列表
	public final static int CMD_UPDATETASK = 5;				// 更新评论列表
	public final static int CMD_DELETETASK = 6;				// 删除评论列表

    public final static int CMD_SAVECOMM = 7;				// 保存评论任务
    public final static int CMD_EDITCOMM = 8;				// 编辑评论任务
    public final static int CMD_GETCOMM = 9;				// 取得评论任务

    public final static int CMD_GETEXCHANGE = 10;			// 获取压单记录
    public final static int CMD_GETCOMMLIST = 11;			// 获取评论单列表
    public final static int CMD_DELECOMM = 12;				// 删除评论任务
	/**
	 * On login success, onSendLogin also posts a Message with what 13, so a Handler that switches
	 * on what receives both under this number.
	 */
	public final static int CMD_GETUSERINFO = 13;			// 获取用户信息
    public final static int CMD_UPDATEPSWD = 14;			// 更新用户密码
    public final static int CMD_GETPENALTY = 15;			// 获取惩罚列表
    public final static int CMD_BLACKTASK = 16;				// 申诉任务黑名单
    public final static int CMD_BLACKCOMM = 17;				// 申诉评论黑名单
    public final static int CMD_SUCCCOMM = 18;				// 评论成功回复
    public final static int CMD_GETEXCHTIME = 19;			// 获取询单时间
    public final static int CMD_REPORTINFO = 20;			// 上报客户信息

	public final static int CMD_GETBACKLIST = 21;			// 取得黑名单
	public final static int CMD_GETBOSSINFO = 22;			// 取得老板信息
	public final static int CMD_GETBOSSUSER = 23;			// 获取业务人员
	public final static int CMD_GETBOSSREBATE = 24;			// 获取业务返点
	public final static int CMD_GETBOSSEXCH = 25;			// 获取老板询单
	public final static int CMD_GETEXTRAINFO = 26;			// 获取刷手信息
	public final static int CMD_GETEXTRALIST = 27;			// 获取刷手列表
	public final static int CMD_ADDEXTRAUSER = 28;			// 添加刷手用户
	public final static int CMD_DELEXTRAUSER = 29;			// 删除刷手用户
	public final static int CMD_GETEXTRARECORD = 30;		// 获取刷手记录
	public final static int CMD_GETEXTRAEXCH = 31;			// 取得刷手询单
	public final static int CMD_SENDEXTRADATA = 32;			// 发送刷手资料
	/**
	 * RecvThread queues this after a connect when no login credentials are stored and either the
	 * registration account is empty or a registration code is present.
	 */
	public final static int CMD_USERREGISTER = 33;			// 用户注册

	public final static int CMD_QUERYLEVEL = 34;			// 查询等级信息
    public final static int CMD_QUERYCASH = 35;				// 查询充值记录
	public final static int CMD_SETEXTRAUSER = 36;			// 设置刷手用户

	public final static int CMD_GETWIXIINFO = 37;			// 取得微信信息
	public final static int CMD_GETWIXIUSER = 38;			// 获取微信用户
	public final static int CMD_ADDWIXIUSER = 39;			// 添加微信用户
	public final static int CMD_DELWIXIUSER = 40;			// 删除微信用户
	public final static int CMD_GETWIXIEXCH = 41;			// 取得微信询单
	public final static int CMD_GETWIXILIST = 42;			// 获取微信列表
	public final static int CMD_UPDATEWIXI = 43;			// 更新微信列表
	public final static int CMD_DELETEWIXI = 44;			// 删除微信列表
	public final static int CMD_SAVEWXVOTE = 45;			// 保存微信投票
	public final static int CMD_EDITWXVOTE = 46;			// 编辑微信投票
	public final static int CMD_DELEWXVOTE = 47;			// 删除微信投票
	public final static int CMD_SAVEWXSCREEN = 48;			// 保存微信截图
	public final static int CMD_EDITWXSCREEN = 49;			// 编辑微信截图
	public final static int CMD_DELEWXSCREEN = 50;			// 删除微信截图

	public final static int CMD_GETWXVOTELIST = 51;			// 微信投票列表
	public final static int CMD_GETWXVTBKLIST = 52;			// 微信投票黑名单
	public final static int CMD_BLACKWIXI = 53;				// 微信黑名单
	public final static int CMD_BLACKWXVOTE = 54;			// 微信投票黑名单
	public final static int CMD_SUCCWXVOTE = 55;			// 微信投票成功通知
	public final static int CMD_APPLYWXVOTE = 56;			// 微信申诉投票
	public final static int CMD_USERPHONE = 57;				// 用户手机
	public final static int CMD_WEIXINCASH = 58;			// 微信充值
	/**
	 * While bLogin is set, SendThread queues this every ten minutes. The first poll comes no
	 * earlier than 100 seconds after SendThread starts.
	 */
	public final static int CMD_SYSMESSAGE = 59;			// 系统通知
	public final static int CMD_GETTABAINFO = 60;			// 取得淘宝信息
	public final static int CMD_GETTABAUSER = 61;			// 获取淘宝用户

	public final static int CMD_ADDTABAUSER = 62;			// 添加淘宝用户
	public final static int CMD_DELTABAUSER = 63;			// 删除淘宝用户
	public final static int CMD_GETTABAEXCH = 64;			// 取得淘宝询单
	public final static int CMD_GETTABALIST = 65;			// 获取淘宝列表
	public final static int CMD_UPDATETABA = 66;			// 更新淘宝列表
	public final static int CMD_DELETETABA = 67;			// 删除淘宝列表
	public final static int CMD_SAVETBVOTE = 68;			// 保存淘宝投票
	public final static int CMD_EDITTBVOTE = 69;			// 编辑淘宝投票
	public final static int CMD_DELETBVOTE = 70;			// 删除淘宝投票
	public final static int CMD_SAVETBSCREEN = 71;			// 保存淘宝截图
	public final static int CMD_EDITTBSCREEN = 72;			// 编辑淘宝截图
	public final static int CMD_DELETBSCREEN = 73;			// 删除淘宝截图
	public final static int CMD_GETTBVOTELIST = 74;			// 淘宝投票列表
	public final static int CMD_GETTBVTBKLIST = 75;			// 淘宝投票黑名单
	public final static int CMD_BLACKTABA = 76;				// 淘宝黑名单
	public final static int CMD_BLACKTBVOTE = 77;			// 淘宝投票黑名单
	public final static int CMD_SUCCTBVOTE = 78;			// 淘宝投票成功通知
	public final static int CMD_APPLYTBVOTE = 79;			// 淘宝申诉
	public final static int CMD_GETPRAISE = 80;				// 刷手等级好评
	public final static int CMD_SAVEPRAISE = 81;			// 保存好评资料
	public final static int CMD_SAVETABAINFO = 82;			// 保存淘宝资料
	public final static int CMD_TAOBAOCASH = 83;			// 淘宝充值金额
	public final static int CMD_GETTABAPAYM = 84;			// 获取刷手账号
	public final static int CMD_BOSSCASH = 85;				// 老板充值记录
	public final static int CMD_GETTBVOTEAGEN = 86;			// 淘宝浏览
	/**
	 * RecvThread queues this after a connect when no login credentials are stored, a registration
	 * account is set and the registration code is empty. The request carries the same fields as
	 * registration.
	 */
	public final static int CMD_GETSMSCODE = 87;				// 获取短信验证码
	public final static int CMD_GETSMSPSWD = 88;				// 获取短信密码
	public final static int CMD_APPLYCOMM = 89;				// 申诉评论

	public final static int CMD_GETAPPEAL = 90;				// 获取申诉次数
	public final static int CMD_GETXIZAINFO = 91;			// 获取下载信息
	public final static int CMD_GETXIZAUSER = 92;			// 获取下载用户
	public final static int CMD_ADDXIZAUSER = 93;			// 添加下载用户
	public final static int CMD_DELXIZAUSER = 94;			// 删除下载用户
	public final static int CMD_GETXIZAEXCH = 95;			// 取得下载询单
	public final static int CMD_GETXIZALIST = 96;			// 获取下载列表
	public final static int CMD_UPDATEXIZA = 97;			// 更新下载列表
	public final static int CMD_DELETEXIZA = 98;			// 删除下载列表
	public final static int CMD_SAVEXZVOTE = 99;			// 保存下载投票
	public final static int CMD_EDITXZVOTE = 100;			// 编辑下载投票
	public final static int CMD_DELEXZVOTE = 101;			// 删除下载投票
	public final static int CMD_SAVEXZSCREEN = 102;			// 保存下载截图
	public final static int CMD_EDITXZSCREEN = 103;			// 编辑下载截图
	public final static int CMD_DELEXZSCREEN = 104;			// 删除下载截图
	public final static int CMD_GETXZVOTELIST = 105;		// 下载投票列表
	public final static int CMD_GETXZVTBKLIST = 106;		// 下载投票黑名单
	public final static int CMD_BLACKXIZA = 107;			// 下载黑名单
	public final static int CMD_BLACKXZVOTE = 108;			// 下载投票黑名单
	public final static int CMD_SUCCXZVOTE = 109;			// 下载投票成功通知
	public final static int CMD_APPLYXZVOTE = 110;			// 下载申诉

	public final static int CMD_XIAZAICASH = 111;			// 下载充值金额
	public final static int CMD_GETXIZAPAYM = 112;			// 获取刷手账号
	public final static int CMD_GETZIMTINFO = 113;			// 取得自媒体信息
	public final static int CMD_GETZIMTUSER = 114;			// 获取自媒体用户
	public final static int CMD_ADDZIMTUSER = 115;			// 添加自媒体用户
	public final static int CMD_DELZIMTUSER = 116;			// 删除自媒体用户
	public final static int CMD_GETZIMTEXCH = 117;			// 取得自媒体询单
	public final static int CMD_GETZIMTLIST = 118;			// 获取自媒体列表
	public final static int CMD_UPDATEZIMT = 119;			// 更新自媒体列表
	public final static int CMD_DELETEZIMT = 120;			// 删除自媒体列表
	public final static int CMD_SAVEZMTVOTE = 121;			// 保存自媒体投票
	public final static int CMD_EDITZMTVOTE = 122;			// 编辑自媒体投票
	public final static int CMD_DELEZMTVOTE = 123;			// 删除自媒体投票
	public final static int CMD_GETZMTVOTELIST = 124;		// 自媒体投票列表
	public final static int CMD_ZIMEITCASH = 125;			// 自媒体充值金额


	public final static int CMD_SAVEIDENTITY = 126;			// 保存身份信息
	public final static int CMD_READIDENTITY = 127;			// 读取身份信息
	public final static int CMD_SAVECONTACT = 128;			// 保存联系方式
	public final static int CMD_READCONTACT = 129;			// 读取联系方式
	public final static int CMD_SAVEPAYMENT = 130;			// 保存支付方式
	public final static int CMD_READPAYMENT = 131;			// 读取支付方式
	public final static int CMD_SAVELOCATION = 132;			// 保存阅读位置
	public final static int CMD_READLOCATION = 133;			// 读取阅读位置
	public final static int CMD_VIPRECHARGE = 134;			// VIP充值

	// 程序内部变量:保存域名、端口等信息	
	private String strImDomain = "www.chat-host.example";	// 通讯域名
	/**
	 * getHostIp uses this as the fallback when resolving strImDomain fails. It is used as stored,
	 * with no lookup of its own.
	 */
	private String strImBackup = "203.0.113.10";		// 备份通讯地址
	/**
	 * Read on every connect attempt, so a change made through setImDemain applies from the next
	 * reconnect.
	 */
	private int nImPort = 8000;							// 通讯端口

	/**
	 * After a connect, RecvThread sends a login only when both this and strPassword are non-empty.
	 * register and regiCode empty both fields, so the registration path is taken instead.
	 */
	private String strAccount = "";						// 账号
	/**
	 * Only its uppercase MD5 hex goes into a login request. The stored text is hashed again for
	 * every reconnect of the session.
	 */
	private String strPassword = "";					// 密码
	/**
	 * Copied from the top-level "url" of any login reply that has it, whatever that reply's rst.
	 */
	private String strDownUrl = "";						// 下载地址
	/**
	 * Copied from the top-level "reg" of any login reply that has it, whatever that reply's rst.
	 */
	private String strRegiUrl = "";						// 注册地址 
	/**
	 * When this is non-empty and strRegCode is empty, RecvThread asks for an SMS code instead of
	 * registering.
	 */
	private String strRegAcco = "";						// 注册账号
	/**
	 * Sent as "regcode". Whether it is empty decides between the SMS-code request and the
	 * registration request.
	 */
	private String strRegCode = "";						// 注册推荐码
	private String strRegPswd = "";						// 注册密码
	private String strRegNick = "";						// 注册姓名
	private String strRegMobile = "";					// 注册手机
	/**
	 * Sent as "bossacco" in both the registration request and the SMS-code request.
	 */
	private String strBossAcco = "";					// 业务账号
	/**
	 * Becomes the "ANDROID_ID" part of the "inf" text in each login. register and regiCode set it
	 * to an empty string.
	 */
	private String strAndroid = "";						// 安卓地址
	/**
	 * Filled from "qqgroup" in a successful login reply. If the key is absent, the previous value
	 * stays.
	 */
	private String strQQGroup = "";						// QQ群
	/**
	 * Set from "zmturl" inside the "zmt" object of a successful login reply, or from a command 113
	 * reply.
	 */
	private String strZmtUrl = "";						// 自媒体URL

    /**
     * Stays at this default until a profile reply carries both "grade" and "tabarate".
     */
	private float fTabaRate = 0.6f;						// 淘宝返点比率

	/**
	 * Holds the "val" of the last user info reply with rst 1, and stays null until one arrives.
	 */
	private JSONObject jsnUser  = null;					// 用户信息
	/**
	 * onGetWixiInfo overwrites this with every reply that has "rst", whatever its value, but a
	 * timeout.
	 */
	private JSONObject jsnWixi  = null;					// 微信账号
    /**
     * Null until the first profile reply. The save handler depends on it being set.
     */
	private JSONObject jsnTaba  = null;					// 淘宝账号
	/**
	 * Replaced by the "xiz" object of a successful login reply or by any command 91 reply that is
	 * not a timeout.
	 */
	private JSONObject jsnXiza  = null;					// 下载账号
	/**
	 * Replaced by the "zmt" object of a successful login reply or by a command 113 reply that is
	 * not a timeout.
	 */
	private JSONObject jsnZimt  = null;					// 自媒体号
	/**
	 * Sent unchanged as "usr" in every login of the session. register and regiCode store an empty
	 * array here.
	 */
	private JSONArray jsnUserAcco = null;				// 用户账号

    /**
     * Starts at 0 and is copied into "uid" when each request is built, so a request built before
     * the class assigns it carries uid 0.
     */
	private int nUserId = 0;							// 用户索引
	/**
	 * Set only by a successful login reply that carries "webperm". Otherwise the previous value
	 * stays, across later logins too.
	 */
	private int nWebPerm = 0;							// 网页权限
	/**
	 * Follows the same rule as nWebPerm, using the "cshperm" key.
	 */
	private int nCshPerm = 0;							// 充值权限
	/**
	 * Follows the same rule as nWebPerm, using the "comperm" key.
	 */
	private int nComPerm = 0;							// 删评权限
	/**
	 * The default of 8 holds until a reply carries "votemax". A later reply without "votemax"
	 * keeps the previous value.
	 */
	private int nWxVoteMax = 8;							// 微信返点
	private int nTbVoteMax = 7;							// 淘宝返点
	/**
	 * Holds the top-level "ver" of the last login reply that had one. A timed-out login brings
	 * back the original request, which sets this to 100.
	 */
	private int nNewVer = 0;							// 新版本号

	/**
	 * Loop condition of all three worker threads. userLogout sets it, RecvThread sets it after
	 * three consecutive failed connects while bAuto is false, and userLogin clears it.
	 */
	private boolean bExit = false;						// 线程退出
    /**
     * Every sender below checks this first. While it is false, nothing is built and the method
     * returns 0.
     */
	private boolean bConn = false;						// 连接判定
	/**
	 * False until the first successful login of a session. While it is true, failed connects retry
	 * every 10 seconds without limit. A later successful re-login then posts only the what-13
	 * message and skips the account-list queries.
	 */
	private boolean bAuto = false;						// 自动登录
	/**
	 * Gates the heartbeat and the system-message poll in SendThread. A successful login sets it; a
	 * failed login reply, userLogout, or RecvThread giving up clears it.
	 */
	private boolean bLogin = false;						// 重新登录
	/**
	 * Lets the new-version Message (what 10014) go out at most once per instance. Nothing in this
	 * class sets it back to false.
	 */
	private boolean bUpdate = false;					// 更新标志

	/**
	 * Returned by isLogin. A successful login reply sets it, and only userLogout clears it, so it
	 * stays true across dropped connections and failed re-logins.
	 */
	private boolean bLogOk = false;						// 登录成功
	
	// 程序内部变量:sock连服务句柄等
	private Socket client = null;						// sock client
	/**
	 * This must be set before replies arrive. If it is null, sendMessage throws and the exception
	 * is caught, but any cache change made earlier in the handler stays applied.
	 */
	private Handler hndServer = null;					// 服务处理引索

	// 程序内部变量:保存线程引索
	private RecvThread thRecv = null;					// 接收线程对象
	/**
	 * Created and started together with thRecv, and only when thRecv is null or has ended.
	 */
	private SendThread thSend = null;					// 发送线程对象
	/**
	 * Runs every on* handler, so every reply Message is posted from this thread.
	 */
	private AnalyThread thAnaly = null;					// 分析线程对象
	
	/**外部可调用方法说明
	*/	
	// 函数功能：设置域名通信
	// 传入参数：strDomain-域名/nPort-端口号
	// 传出参数：无
	public void setImDemain(String strDomain, int nPort) {
		// Nothing reconnects here. RecvThread reads both fields at its next connect attempt, so an
		// open session stays on its current server.
		strImDomain = strDomain; nImPort = nPort;
	}

	// 函数功能：设置备份通信
	// 传入参数：strBackup-备份域名地址
	// 传出参数：无
	public void setImBackUp(String strBackup) {
		// Consulted only when resolving strImDomain fails during a connect attempt.
		strImBackup = strBackup;
	}

	// 函数功能：判定是否登录
	// 传入参数：无
	// 传出参数：成功标志
	public boolean isLogin() {
		// Stays true after the socket drops or a re-login fails, until userLogout is called.
		return bLogOk;
	}

	// 函数功能：获取用户信息
	// 传入参数：无
	// 传出参数：获取用户信息
	public JSONObject getUser() {
	 	// Returns the cached object itself, so changes made by the caller show up in later reads.
	 	// It stays null until a user reply with rst 1 arrives.
	 	return jsnUser;
	}

	// 函数功能：获取微信信息
	// 传入参数：无
	// 传出参数：获取微信信息
	public JSONObject getWixi() {
	 	// Returns the cached object itself, which command 37 replies and the "wxn" object of a
	 	// login reply replace.
	 	return jsnWixi;
	}

	// 函数功能：获取淘宝信息
	// 传入参数：无
	// 传出参数：获取淘宝信息
	public JSONObject getTaba() {
	 	// Returns the cached object itself. A successful command 82 reply writes its fields into
	 	// this same object.
	 	return jsnTaba;
	}

	// 函数功能：获取下载信息
	// 传入参数：无
	// 传出参数：获取下载信息
	public JSONObject getXiza() {
	 	// Null until a login reply with "xiz" or a command 91 reply arrives.
	 	return jsnXiza;
	}

	// 函数功能：获取自媒体信息
	// 传入参数：无
	// 传出参数：获取自媒体信息
	public JSONObject getZimt() {
	 	// Null until a login reply with "zmt" or a command 113 reply arrives.
	 	return jsnZimt;
	}

	// 函数功能：获取下载地址
	// 传入参数：无
	// 传出参数：需要升级的地址
	public String getDownUrl() {
		// Empty until a login reply carries "url".
		return strDownUrl;
	}

	// 函数功能：获取注册链接
	// 传入参数：无
	// 传出参数：注册的链接
	public String getRegiUrl() {
		// Empty until a login reply carries "reg".
		return strRegiUrl;
	}

	// 函数功能：获取自媒体链接
	// 传入参数：无
	// 传出参数：自媒体的链接
	public String getZmtUrl() {
		// Empty until "zmturl" has been read from a login reply or a command 113 reply.
		return strZmtUrl;
	}

	// 函数功能：网址权限
	// 传入参数：无
	// 传出参数：网址权限
	public int getWebPerm() {
		// 0 until a successful login reply carries "webperm". The next two getters follow the same
		// pattern for their keys.
		return nWebPerm;
	}

	// 函数功能：充值权限
	// 传入参数：无
	// 传出参数：充值权限
	public int getCshPerm() {
		return nCshPerm;
	}

	// 函数功能：删评权限
	// 传入参数：无
	// 传出参数：删评权限
	public int getComPerm() {
		return nComPerm;
	}

	// 函数功能：微信返点
	// 传入参数：无
	// 传出参数：微信返点
	public int getWxVoteMax() {
		// 8 until a login "wxn" object or a command 37 reply carries "votemax".
		return nWxVoteMax;
	}

	// 函数功能：淘宝返点
	// 传入参数：无
	// 传出参数：淘宝返点
	public int getTbVoteMax() {
		return nTbVoteMax;
	}

	// 函数功能：淘宝比例
	// 传入参数：无
	// 传出参数：淘宝比例
	public float getTabaRate() {
		// Returns the cached rate. The two-argument overload below computes it from a profile's
		// grade and rate string.
		return fTabaRate;
	}

	// 函数功能：QQ群组
	// 传入参数：无
	// 传出参数：QQ群组
	public String getQQGroup() {
		// Empty until a successful login reply carries "qqgroup".
		return strQQGroup;
	}

	// 函数功能：获取淘宝比例
	// 传入参数：nGrade-刷手等级
	// 传入参数：strTabaRate-淘宝比例
	// 传出参数：淘宝比例
	private float getTabaRate(int nGrade, String strTabaRate) {
		// Starts at 0.6, so any exception inside the try (for example, a null string) returns 0.6
		// after the cap check.
		float fRate = 0.6f;
		try {
			// With three or more characters, the string holds one decimal digit per grade: index 1
			// for grade 1, index 2 for grade 2 and index 0 for any other grade, each divided by
			// 10. For example, "567" gives 0.6 for grade 1, 0.7 for grade 2 and 0.5 for grade 0.
			// Characters past the third are ignored.
			if(strTabaRate.length() >= 3) {
				switch(nGrade) {
				case 1:
					// If the chosen character is not a digit, parseInt throws, and the catch
					// leaves fRate at 0.6. For example, "5x7" with grade 1 gives 0.6.
					fRate = Integer.parseInt(strTabaRate.substring(1, 2))/10.0f;
					break;
				case 2:
					fRate = Integer.parseInt(strTabaRate.substring(2, 3))/10.0f;
					break;
				default:
					fRate = Integer.parseInt(strTabaRate.substring(0, 1))/10.0f;
					break;
				}
			} else {
				// Strings shorter than three characters, including an empty one, are not read at
				// all. The rate comes from a fixed table by grade: 0.6 for grade 1, 0.7 for grade
				// 2 and 0.5 otherwise.
				switch(nGrade) {
				case 1:
					fRate = 0.6f;
					break;
				case 2:
					fRate = 0.7f;
					break;
				default:
					fRate = 0.5f;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The cap keeps the result at or below 0.8, so "999" with grade 1 gives 0.8 instead of
		// 0.9. There is no lower bound, so a digit 0 gives 0.0.
		if(fRate >0.8f)
			fRate = 0.8f;
		return fRate;
	}

	// 函数功能：获取评论列表
	// 传入参数：无
	// 传出参数：评论列表
	public JSONArray getTaskView() {
		// Builds a new array from the map's values in HashMap iteration order, not in taskid
		// order. The array is new, but its elements are the cached objects themselves.
		JSONArray jsnVal = new JSONArray();
		for(Map.Entry<Integer, JSONObject> jsnEntry : mapTaskView.entrySet()) {
			jsnVal.put(jsnEntry.getValue());
		}
		return jsnVal;
	}
	
	// 函数功能：获取评论详情
	// 传入参数：评论id
	// 传出参数：评论详情
	public JSONObject getTaskDetail(int nTaskId) {
		// An unknown id yields a fresh empty object, never null. A known id returns the cached
		// object itself, not a copy.
		JSONObject jsnVal = new JSONObject();
		if(mapTaskView.containsKey(nTaskId)) {
			jsnVal = mapTaskView.get(nTaskId);
		}
		return jsnVal;
	}

	// 函数功能：获取微信列表
	// 传入参数：无
	// 传出参数：微信列表
	public JSONArray getWeixinView() {
		// Same construction as getTaskView, over mapWeixinView. onGetWixiList, onUpdateWixi and
		// onDeleteWixi change its contents.
		JSONArray jsnVal = new JSONArray();
		for(Map.Entry<Integer, JSONObject> jsnEntry : mapWeixinView.entrySet()) {
			jsnVal.put(jsnEntry.getValue());
		}
		return jsnVal;
	}
	
	// 函数功能：获取微信详情
	// 传入参数：微信id
	// 传出参数：微信详情
	public JSONObject getWeixinDetail(int nTaskId) {
		// Same lookup rule as getTaskDetail: an empty object for an unknown id, and the cached
		// object for a known one.
		JSONObject jsnVal = new JSONObject();
		if(mapWeixinView.containsKey(nTaskId)) {
			jsnVal = mapWeixinView.get(nTaskId);
		}
		return jsnVal;
	}

	// 函数功能：获取淘宝列表
	// 传入参数：无
	// 传出参数：淘宝列表
	public JSONArray getTaobaoView() {
		// Built from mapTaobaoView, which command 65, 66 and 67 replies maintain.
		JSONArray jsnVal = new JSONArray();
		for(Map.Entry<Integer, JSONObject> jsnEntry : mapTaobaoView.entrySet()) {
			jsnVal.put(jsnEntry.getValue());
		}
		return jsnVal;
	}
	
	// 函数功能：获取淘宝详情
	// 传入参数：淘宝id
	// 传出参数：淘宝详情
	public JSONObject getTaobaoDetail(int nTaskId) {
		// Returns an empty object when the taskid is not cached.
		JSONObject jsnVal = new JSONObject();
		if(mapTaobaoView.containsKey(nTaskId)) {
			jsnVal = mapTaobaoView.get(nTaskId);
		}
		return jsnVal;
	}

	// 函数功能：获取下载列表
	// 传入参数：无
	// 传出参数：下载列表
	public JSONArray getXiazaiView() {
		// Built from mapXiazaiView, which command 96, 97 and 98 replies maintain.
		JSONArray jsnVal = new JSONArray();
		for(Map.Entry<Integer, JSONObject> jsnEntry : mapXiazaiView.entrySet()) {
			jsnVal.put(jsnEntry.getValue());
		}
		return jsnVal;
	}
	
	// 函数功能：获取下载详情
	// 传入参数：下载id
	// 传出参数：下载详情
	public JSONObject getXiazaiDetail(int nTaskId) {
		// Returns an empty object when the taskid is not cached.
		JSONObject jsnVal = new JSONObject();
		if(mapXiazaiView.containsKey(nTaskId)) {
			jsnVal = mapXiazaiView.get(nTaskId);
		}
		return jsnVal;
	}

	// 函数功能：获取自媒体列表
	// 传入参数：无
	// 传出参数：自媒体列表
	public JSONArray getZimeitView() {
		// Built from mapZimeitView, which command 118, 119 and 120 replies maintain.
		JSONArray jsnVal = new JSONArray();
		for(Map.Entry<Integer, JSONObject> jsnEntry : mapZimeitView.entrySet()) {
			jsnVal.put(jsnEntry.getValue());
		}
		return jsnVal;
	}
	
	// 函数功能：获取自媒体详情
	// 传入参数：自媒体id
	// 传出参数：自媒体详情
	public JSONObject getZimeitDetail(int nTaskId) {
		// Returns an empty object when the taskid is not cached.
		JSONObject jsnVal = new JSONObject();
		if(mapZimeitView.containsKey(nTaskId)) {
			jsnVal = mapZimeitView.get(nTaskId);
		}
		return jsnVal;
	}

	// 函数功能：获取微信用户
	// 传入参数：无
	// 传出参数：获取用户
	public JSONArray getWeixinUser() {
		// Returns every account ever merged in by command 38 and 39 replies and not removed by a
		// 40 reply. The order follows HashMap iteration, not insertion.
		JSONArray jsnVal = new JSONArray();
		for(Map.Entry<String, JSONObject> jsnEntry : mapWeixinAcco.entrySet()) {
			jsnVal.put(jsnEntry.getValue());
		}
		return jsnVal;
	}
	
	// 函数功能：获取微信账号ID
	// 传入参数：strWixiAcco-微信账号
	// 传出参数：微信账号ID
	public int getWixiId(String strWixiAcco) {
		// Returns 0 when the account is not cached, or when its entry has no integer "wixiid",
		// since that getInt failure is caught and printed.
		int nWixiId = 0;
		try { 
			if(mapWeixinAcco.containsKey(strWixiAcco)) {
				nWixiId = mapWeixinAcco.get(strWixiAcco).getInt("wixiid");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nWixiId;
	}
	
	// 函数功能：获取淘宝用户
	// 传入参数：无
	// 传出参数：获取用户
	public JSONArray getTaobaoUser() {
		JSONArray jsnVal = new JSONArray();
		for(Map.Entry<String, JSONObject> jsnEntry : mapTaobaoAcco.entrySet()) {
			jsnVal.put(jsnEntry.getValue());
		}
		return jsnVal;
	}
	
	// 函数功能：获取淘宝账号ID
	// 传入参数：strTabaAcco-淘宝账号
	// 传出参数：淘宝账号ID
	public int getTabaId(String strTabaAcco) {
		// The lookup key is the "acco" value the accounts were cached under. The result is 0 when
		// the account is absent or lacks an integer "tabaid".
		int nTabaId = 0;
		try { 
			if(mapTaobaoAcco.containsKey(strTabaAcco)) {
				nTabaId = mapTaobaoAcco.get(strTabaAcco).getInt("tabaid");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nTabaId;
	}	

	 /****************************************************************************
	  *  * 获取字符串的md5值
	  *   ****************************************************************************/
	 public static String getMD5Str(String str)  {
	     MessageDigest messageDigest = null;
	 
	     try {
	         // Uses the platform's MD5 MessageDigest, which every Java runtime provides.
	         messageDigest = MessageDigest.getInstance("MD5");
	 
	         messageDigest.reset();
	 
	         // Hashes the UTF-8 bytes of the text, even though requests travel as GBK on the
	         // socket.
	         messageDigest.update(str.getBytes("UTF-8"));
	     } catch (NoSuchAlgorithmException e) {
	         System.out.println("NoSuchAlgorithmException caught!");
	     } catch (UnsupportedEncodingException e) {
	         e.printStackTrace();
	     }
	 
	     // An MD5 digest is 16 bytes, so the loop below produces exactly 32 hex characters.
	     byte[] byteArray = messageDigest.digest();
	 
	     StringBuffer md5StrBuff = new StringBuffer();
	 
	     for (int i = 0; i < byteArray.length; i++) {     
	         // The mask 0xFF turns the signed byte into 0..255 before formatting. Values below 16
	         // print as one digit, so a leading zero is added: byte 0x0A becomes "0a" and byte -1
	         // becomes "ff".
	         if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
	             md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
	         } else { 
	              md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i])); 
	         }
	      }
	 
	     // Upper-cased, so the login and password-change requests carry 32 characters drawn from
	     // 0-9 and A-F.
	     return md5StrBuff.toString().toUpperCase();
	 }	

	// 函数功能：获取域名对应IP地址
	// 传入参数：strDomain-域名
	// 传出参数：成功返回IP,失败返回默认IP地址
	public static String getHostIp(String strDomain, String strDefault) {
		String strIp;
		try {
			if(strDomain.indexOf("www")>=0 || strDomain.indexOf("com")>=0 || strDomain.indexOf("cn")>=0)
			{
				// A blocking DNS call. In this class it runs on RecvThread at each connect
				// attempt.
				InetAddress addr = InetAddress.getByName(strDomain);
				strIp = addr.getHostAddress();
			}
			else
				strIp = strDomain;
		} catch (UnknownHostException e) {
			// A failed lookup returns strDefault exactly as given.
			strIp = strDefault;
			e.printStackTrace();
		} catch (Exception e) {
			// Also covers a null strDomain, whose indexOf call throws before any lookup.
			strIp = strDefault;
			e.printStackTrace();
		} 
		return strIp;
	}	

	/**接收消息缓冲
	*/	
	private StringBuilder recvBuff = new StringBuilder(5*1024);
	
	/**发送消息缓冲
	*/
	private StringBuilder sendBuff = new StringBuilder(5*1024); 

	/**命令参数映射表
	*/
	private Map<Integer, SockCmdInfo> mapCmdInfo = new HashMap<Integer, SockCmdInfo>();

	/**
	 * Keyed by "taskid". onGetTaskList replaces the whole map, while onUpdateTask and onDeleteTask
	 * change single entries.
	 */
	private Map<Integer, JSONObject> mapTaskView = new HashMap<Integer, JSONObject>();
	/**
	 * Keyed by "taskid". onGetWixiList replaces the whole map; onUpdateWixi and onDeleteWixi
	 * change single entries.
	 */
	private Map<Integer, JSONObject> mapWeixinView = new HashMap<Integer, JSONObject>();
	/**
	 * Keyed by "wixiacco". Entries are merged in and removed one by one; nothing here clears the
	 * map.
	 */
	private Map<String, JSONObject> mapWeixinAcco = new HashMap<String, JSONObject>();
    /**
     * Tasks keyed by "taskid". They are replaced wholesale by a list reply and edited by update
     * and delete replies.
     */
	private Map<Integer, JSONObject> mapTaobaoView = new HashMap<Integer, JSONObject>();
    /**
     * Accounts keyed by the "acco" string, merged across replies.
     */
	private Map<String, JSONObject> mapTaobaoAcco = new HashMap<String, JSONObject>();
	/**
	 * Keyed by "taskid". It is rebuilt by onGetXizaList and edited by onUpdateXiza and
	 * onDeleteXiza.
	 */
	private Map<Integer, JSONObject> mapXiazaiView = new HashMap<Integer, JSONObject>();
	/**
	 * Keyed by "taskid". It is rebuilt by onGetZimtList and edited by onUpdateZimt and
	 * onDeleteZimt.
	 */
	private Map<Integer, JSONObject> mapZimeitView = new HashMap<Integer, JSONObject>();
	
	/**
	 * Time of the last write or heartbeat. SendThread queues a heartbeat once 20 seconds pass
	 * without one while bLogin is set. A successful login also resets it, which delays the first
	 * heartbeat.
	 */
	private long lBeat = System.currentTimeMillis();				// 心跳时间
	/**
	 * Seconds since the epoch at construction time, sent as "rnd" in every login from this
	 * instance. It never changes afterwards.
	 */
	private long lRandom = System.currentTimeMillis()/1000;		// 随机数据

	/**
	 * Queues one request. Its "seq" keys the pending record, so reusing a seq overwrites the
	 * earlier record.
	 */
	private void appendCommand(JSONObject jsnCmd)
	{
		try 
		{
			// The record keeps the request object itself. On a timeout, AnalyThread takes this
			// same object, overwrites its rst and routes it to the handler.
			SockCmdInfo cmdInfo = new SockCmdInfo();
			cmdInfo.jsnCmd = jsnCmd;
			// Wall-clock send time in milliseconds, kept with the request.
			cmdInfo.lTime = System.currentTimeMillis();
			
			// If "seq" is missing this throws and the command is neither recorded nor queued.
			mapCmdInfo.put(jsnCmd.getInt("seq"), cmdInfo);
			// sendBuff is appended under its own lock; any code that reads or empties it must lock
			// the same object.
			synchronized(sendBuff)
			{
				// The text is fixed here, so later changes to jsnCmd, such as the timeout rst,
				// never reach the wire.
				sendBuff.append(jsnCmd.toString());
				// One JSON object per CRLF-terminated line. JSONObject.toString escapes newlines
				// inside strings, so each command stays on one line.
				sendBuff.append("\r\n");
			}
		}
		catch (Exception e) 
		{
			// The exception stops here, so a sender that called this still returns 1 even when
			// nothing was queued.
			e.printStackTrace();
		}
	}
	
	/**
	 * Stores the session data and returns 1 only when there is no socket or it is closed.
	 * Otherwise it returns 0 and leaves the stored account, password and handler unchanged.
	 */
	public int userLogin(Handler hnd, String strAcco, String strPswd, String strAndId, JSONArray jsnAcco)
	{
		int nResult = 0;
		// An open socket means a session is already running, so the call is refused instead of
		// swapping the handler and credentials mid-session.
		if(client == null || client.isClosed())
		{
			// Set before any thread starts, so the first 10008 connection message from RecvThread
			// goes to this handler.
			hndServer = hnd;
			strAccount = strAcco;
			strPassword = strPswd;
			strAndroid = strAndId;
			// Sent as "usr" in every login of this session, including automatic re-logins after
			// reconnects.
			jsnUserAcco = jsnAcco;
			// Both flags are reset on every accepted call, including a login after a closed
			// socket.
			bExit = false;
			bAuto = false;
			// worker threads are started when they are not running
			if(thRecv == null || !thRecv.isAlive())
			{
				// No new threads are made while the old RecvThread is still alive (for example,
				// while it waits between retries). The running threads pick up the new fields at
				// their next connect.
				thRecv = new RecvThread();
				thSend = new SendThread();
				thAnaly = new AnalyThread();
				
				thRecv.start();
				thSend.start();
				thAnaly.start();
			}
			// A 1 means only that the session data was stored and the threads are running. The
			// connection and the login result arrive later as Messages.
			nResult = 1;
		}
		return nResult;
	}

	public int userLogout()
	{
		try
		{
			// Setting bExit ends the loops of all three threads. Clearing bConn makes every sender
			// return 0 from now on.
			bExit  = true;
			bAuto  = false;
			bLogin = false;
			bConn  = false;
			bLogOk = false;

			if( ( null != client ) && !client.isClosed() )
			{
				// Closing the socket unblocks RecvThread's read, which then throws and finds bExit
				// set.
				client.close();
			}
			// Unsent requests and unparsed input are discarded. Pending records in mapCmdInfo are
			// left as they are.
			sendBuff.setLength( 0 );
			recvBuff.setLength( 0 );
			// Blocks the calling thread for three seconds so the workers can leave their loops
			// before being interrupted.
			Thread.sleep( 3000 );

			// interrupt wakes any Thread.sleep. The fields are then nulled so the next userLogin
			// creates fresh threads.
			thRecv.interrupt();
			thSend.interrupt();
			thAnaly.interrupt();
			thRecv  = null;
			thSend  = null;
			thAnaly = null;

			Log.e( "SockThread", "userLogout()" );
		}
		catch( Exception e )
		{
			Log.e( "SockThread", "退出线程出现例外!" );
			e.printStackTrace();
		}
		// Always returns 0, whether or not the shutdown steps threw.
		return 0;
	}

	public int sendBeat()
	{
		// Called by SendThread after 20 quiet seconds while bLogin is set. The reply goes to
		// onSendBeat, which ignores it. An unanswered beat times out after 30 seconds like any
		// other request.
		int nResult = 0;

		if( bConn )
		{
			try
			{
				JSONObject jsnCmd = new JSONObject();
				JSONObject jsnVal = new JSONObject();

				// The only payload is a fixed flag, so every heartbeat differs from the next only
				// in seq and uid.
				jsnVal.put( "beat", 1 );

				jsnCmd.put( "uid", nUserId );
				jsnCmd.put( "cmd", 1 );
				jsnCmd.put( "ver", 100 );
				// Each heartbeat takes a new seq, so it gets its own pending record in mapCmdInfo.
				jsnCmd.put( "seq", SockSeq.getSeq() );
				jsnCmd.put( "flg", 1 );
				jsnCmd.put( "cmp", 0 );
				jsnCmd.put( "rst", 0 );
				jsnCmd.put( "val", jsnVal );
				appendCommand( jsnCmd );
				nResult = 1;
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
		}
		return nResult;
	}

	public int sendLogin()
	{
		int nResult = 0;

		// RecvThread calls this right after every successful connect when both credentials are
		// set, so the client authenticates again after each reconnect.
		if( bConn )
		{
			try
			{
				JSONObject   jsnCmd = new JSONObject();
				JSONObject   jsnVal = new JSONObject();

				jsnVal.put( "acco", this.strAccount );
				// The hash is recomputed from the stored password on every call.
				jsnVal.put( "pswd", getMD5Str( this.strPassword ) );

				// Builds a semicolon-separated device description from the stored id and
				// android.os.Build fields, in the form "ANDROID_ID: x;Product: y;CPU_ABI: z;..."
				StringBuffer strBuff= new StringBuffer();
				strBuff.append( "ANDROID_ID: " + strAndroid );
				strBuff.append( ";Product: " + Build.PRODUCT );
				strBuff.append( ";CPU_ABI: " + Build.CPU_ABI );
				strBuff.append( ";nSDK_INT: " + Build.VERSION.SDK_INT );
				strBuff.append( ";DEVICE: "  + Build.DEVICE );
				strBuff.append( ";DISPLAY: " + Build.DISPLAY );
				strBuff.append( ";nUSER: "   + Build.USER );

				// "sys" 2 is the same value the registration and SMS-code requests send.
				jsnVal.put( "sys", 2 );
				jsnVal.put( "inf", strBuff.toString() );
				// The same value goes out in every login from this instance.
				jsnVal.put( "rnd", this.lRandom );
				// org.json removes a key when put is given null, so a null account list leaves
				// "usr" out of the request.
				jsnVal.put( "usr", this.jsnUserAcco );

				// nUserId is 0 on the first login and the previous session's user id on a
				// reconnect.
				jsnCmd.put( "uid", nUserId );
				jsnCmd.put( "cmd", 2 );
				jsnCmd.put( "ver", 100 );
				jsnCmd.put( "seq", SockSeq.getSeq() );
				jsnCmd.put( "flg", 1 );
				jsnCmd.put( "cmp", 0 );
				jsnCmd.put( "rst", 0 );
				jsnCmd.put( "val", jsnVal );
				appendCommand( jsnCmd );
				nResult = 1;
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
		}
		return nResult;
	}

	public int updateUserInfo( JSONObject jsnVal )
	{
		// Command 3 carries the caller's object as val. onUpdateUserInfo replaces jsnUser with the
		// reply's val when rst is 1.
		int nResult = 0;

		if( bConn )
		{
			try
			{
				JSONObject jsnCmd = new JSONObject();

				jsnCmd.put( "uid", nUserId );
				jsnCmd.put( "cmd", 3 );
				jsnCmd.put( "ver", 100 );
				jsnCmd.put( "seq", SockSeq.getSeq() );
				jsnCmd.put( "flg", 1 );
				jsnCmd.put( "cmp", 0 );
				jsnCmd.put( "rst", 0 );
				jsnCmd.put( "val", jsnVal );
				appendCommand( jsnCmd );
				nResult = 1;
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
		}
		return nResult;
	}
	
	public int getTaskList()
	{
		int nResult = 0;

		// onSendLogin also calls this after every successful login, so the task map is rebuilt on
		// each reconnect.
		if( bConn )
		{
			try
			{
				JSONObject jsnCmd = new JSONObject();
				JSONObject jsnVal = new JSONObject();

				jsnCmd.put( "uid", nUserId );
				jsnCmd.put( "cmd", 4 );
				jsnCmd.put( "ver", 100 );
				jsnCmd.put( "seq", SockSeq.getSeq() );
				jsnCmd.put( "flg", 1 );
				jsnCmd.put( "cmp", 0 );
				jsnCmd.put( "rst", 0 );
				jsnCmd.put( "val", jsnVal );
				appendCommand( jsnCmd );
				nResult = 1;
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
		}
		return nResult;
	}

	public int saveComm( JSONObject jsnVal )
	{
		// Command 7 with the caller's object. onSaveComm only forwards the reply and changes no
		// cache.
		int nResult = 0;

		if( bConn )
		{
			try
			{
				JSONObject jsnCmd = new JSONObject();

				jsnCmd.put( "uid", nUserId );
				jsnCmd.put( "cmd", 7 );
				jsnCmd.put( "ver", 100 );
				jsnCmd.put( "seq", SockSeq.getSeq() );
				jsnCmd.put( "flg", 1 );
				jsnCmd.put( "cmp", 0 );
				jsnCmd.put( "rst", 0 );
				jsnCmd.put( "val", jsnVal );

				appendCommand( jsnCmd );
				nResult = 1;
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
		}
		return nResult;
	}

	public int editComm( JSONObject jsnVal )
	{
		// Command 8 with the caller's object. onEditComm only forwards the reply.
		int nResult = 0;

		if( bConn )
		{
			try
			{
				JSONObject jsnCmd = new JSONObject();

				jsnCmd.put( "uid", nUserId );
				jsnCmd.put( "cmd", 8 );
				jsnCmd.put( "ver", 100 );
				jsnCmd.put( "seq", SockSeq.getSeq() );
				jsnCmd.put( "flg", 1 );
				jsnCmd.put( "cmp", 0 );
				jsnCmd.put( "rst", 0 );
				jsnCmd.put( "val", jsnVal );
				appendCommand( jsnCmd );
				nResult = 1;
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
		}
		return nResult;
	}

	public int getComm( int nTaskId )
	{
		// Command 9. The reply's val must be an array; a timeout is dropped by onGetComm without a
		// Message.
		int nResult = 0;

		if( bConn )
		{
			try
			{
				JSONObject jsnCmd = new JSONObject();
				JSONObject jsnVal = new JSONObject();

				// The task id is the only field the request carries.
				jsnVal.put( "taskid", nTaskId );

				jsnCmd.put( "uid", nUserId );
				jsnCmd.put( "cmd", 9 );
				jsnCmd.put( "ver", 100 );
				jsnCmd.put( "seq", SockSeq.getSeq() );
				jsnCmd.put( "flg", 1 );
				jsnCmd.put( "cmp", 0 );
				jsnCmd.put( "rst", 0 );
				jsnCmd.put( "val", jsnVal );
				appendCommand( jsnCmd );
				nResult = 1;
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
		}
		return nResult;

	}

	public int getExchange(JSONObject jsnVal )
	{
		// Command 10. The reply's val must be an array. The request's val is an object, so a
		// timed-out request fails the array read in onGetExchange and posts nothing.
		int nResult = 0;

		if( bConn )
		{
			try
			{
				JSONObject jsnCmd = new JSONObject();

				jsnCmd.put( "uid", nUserId );
				jsnCmd.put( "cmd", 10 );
				jsnCmd.put( "ver", 100 );
				jsnCmd.put( "seq", SockSeq.getSeq() );
				jsnCmd.put( "flg", 1 );
				jsnCmd.put( "cmp", 0 );
				jsnCmd.put( "rst", 0 );
				jsnCmd.put( "val", jsnVal );
				appendCommand( jsnCmd );
				nResult = 1;
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
		}
		return nResult;
	}

	public int getCommList( JSONObject jsnVal )
	{
		// Command 11 with the caller's object. The reply's val must be an array.
		int nResult = 0;

		if( bConn )
		{
			try
			{
				JSONObject jsnCmd = new JSONObject();

				jsnCmd.put( "uid", nUserId );
				jsnCmd.put( "cmd", 11 );
				jsnCmd.put( "ver", 100 );
				jsnCmd.put( "seq", SockSeq.getSeq() );
				jsnCmd.put( "flg", 1 );
				jsnCmd.put( "cmp", 0 );
				jsnCmd.put( "rst", 0 );
				jsnCmd.put( "val", jsnVal );
				appendCommand( jsnCmd );
				nResult =  1;
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
		}
		return nResult;
	}

	public int deleComm( JSONObject jsnVal )
	{
		// Command 12. No cached task is removed here or in onDeleComm; the reply is only
		// forwarded.
		int nResult = 0;

		if( bConn )
		{
			try
			{
				JSONObject jsnCmd = new JSONObject();

				jsnCmd.put( "uid", nUserId );
				jsnCmd.put( "cmd", 12 );
				jsnCmd.put( "ver", 100 );
				jsnCmd.put( "seq", SockSeq.getSeq() );
				jsnCmd.put( "flg", 1 );
				jsnCmd.put( "cmp", 0 );
				jsnCmd.put( "rst", 0 );
				jsnCmd.put( "val", jsnVal );
				appendCommand( jsnCmd );
				nResult =  1;
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
		}
		return nResult;
	}

	public int getUserInfo()
	{
		// Command 13 with an empty val. A reply with rst 1 replaces jsnUser. A timeout is
		// forwarded with rst 987654321 and an empty object as val.
		int nResult = 0;

		if( bConn )
		{
			try
			{
				JSONObject jsnCmd = new JSONObject();
				JSONObject jsnVal = new JSONObject();

				jsnCmd.put( "uid", nUserId );
				jsnCmd.put( "cmd", 13 );
				jsnCmd.put( "ver", 100 );
				jsnCmd.put( "seq", SockSeq.getSeq() );
				jsnCmd.put( "flg", 1 );
				jsnCmd.put( "cmp", 0 );
				jsnCmd.put( "rst", 0 );
				jsnCmd.put( "val", jsnVal );
				appendCommand( jsnCmd );
				nResult =  1;
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
		}
		return nResult;
	}

	public int updatePswd( String strOldPswd, String strNewPswd)
	{
		// Command 14. strPassword keeps the value stored by userLogin whatever the reply says.
		int nResult = 0;
		
		if( bConn )
		{
			try
			{
				JSONObject jsnCmd =  new JSONObject();
				JSONObject jsnVal =  new JSONObject();

				// Both passwords are hashed the same way as the login password, so the server
				// compares like with like.
				jsnVal.put( "oldpswd", getMD5Str( strOldPswd ) );
				jsnVal.put( "newpswd", getMD5Str( strNewPswd ) );

				jsnCmd.put( "uid", nUserId );
				jsnCmd.put( "cmd", 14 );
				jsnCmd.put( "ver", 100 );
				jsnCmd.put( "seq", SockSeq.getSeq() );
				jsnCmd.put( "flg", 1 );
				jsnCmd.put( "cmp", 0 );
				jsnCmd.put( "rst", 0 );
				jsnCmd.put( "val", jsnVal );
				appendCommand( jsnCmd );
				nResult =  1;
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
		}
		return nResult;
	}

	public int getPenalty( JSONObject jsnVal )
	{
		// Command 15 with the caller's object. The reply's val must be an array.
		int nResult = 0;
		
		if( bConn )
		{
			try
			{
				JSONObject jsnCmd = new JSONObject();
				
				jsnCmd.put( "uid", nUserId );
				jsnCmd.put( "cmd", 15 );
				jsnCmd.put( "ver", 100 );
				jsnCmd.put( "seq", SockSeq.getSeq() );
				jsnCmd.put( "flg", 1 );
				jsnCmd.put( "cmp", 0 );
				jsnCmd.put( "rst", 0 );
				jsnCmd.put( "val", jsnVal );
				appendCommand( jsnCmd );
				nResult = 1;
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
		}
		return nResult;
	}

	public int getExchTime( JSONObject jsnVal)
	{
		// Command 19 with the caller's object as val.
		int nResult = 0;
		
		if( bConn )
		{
			try
			{
				JSONObject jsnCmd = new JSONObject();
				
				jsnCmd.put( "uid", nUserId );
				jsnCmd.put( "cmd", 19 );
				jsnCmd.put( "ver", 100 );
				jsnCmd.put( "seq", SockSeq.getSeq() );
				jsnCmd.put( "flg", 1 );
				jsnCmd.put( "cmp", 0 );
				jsnCmd.put( "rst", 0 );
				jsnCmd.put( "val", jsnVal );
				appendCommand( jsnCmd );
				nResult=1;
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
		}
		return nResult;
	}

	public int reportInfo(JSONObject jsnVal )
	{
		// Command 20 with the caller's object as val.
		int nResult =0;
		
		if( bConn )
		{
			try
			{
				JSONObject jsnCmd = new JSONObject();
				
				jsnCmd.put( "uid", nUserId );
				jsnCmd.put( "cmd", 20 );
				jsnCmd.put( "ver", 100 );
				jsnCmd.put( "seq", SockSeq.getSeq() );
				jsnCmd.put( "flg", 1 );
				jsnCmd.put( "cmp", 0 );
				jsnCmd.put( "rst", 0 );
				jsnCmd.put( "val", jsnVal );
				appendCommand( jsnCmd );
				nResult=1;
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
		}
		return nResult;
	}

	public int getBackList( JSONObject jsnVal)
	{
		// Command 21. The reply's val must be an array, so a timed-out request posts nothing.
		int nResult = 0;
		
		if( bConn )
		{
			try
			{
				JSONObject jsnCmd = new JSONObject();
				
				jsnCmd.put( "uid", nUserId );
				jsnCmd.put( "cmd", 21 );
				jsnCmd.put( "ver", 100 );
				jsnCmd.put( "seq", SockSeq.getSeq() );
				jsnCmd.put( "flg", 1 );
				jsnCmd.put( "cmp", 0 );
				jsnCmd.put( "rst", 0 );
				jsnCmd.put( "val", jsnVal );
				appendCommand( jsnCmd );
				nResult=1;
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
		}
		return nResult;
	}

	public int getBossInfo()
	{
		// Command 22 with an empty val. The reply's val must be an object.
		int nResult = 0;
		
		if( bConn )
		{
			try
			{
				JSONObject jsnCmd = new JSONObject();
				JSONObject jsnVal = new JSONObject();

				jsnCmd.put( "uid", nUserId );
				jsnCmd.put( "cmd", 22 );
				jsnCmd.put( "ver", 100 );
				jsnCmd.put( "seq", SockSeq.getSeq() );
				jsnCmd.put( "flg", 1 );
				jsnCmd.put( "cmp", 0 );
				jsnCmd.put( "rst", 0 );
				jsnCmd.put( "val", jsnVal );
				appendCommand( jsnCmd );
				nResult = 1;
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
		}
		return nResult;


	}

	public int getBossUser(JSONObject jsnVal)
	{
		// Command 23 with the caller's object. The reply's val must be an array.
		int nResult = 0;
		
		if( bConn )
		{
			try
			{
				JSONObject jsnCmd = new JSONObject();

				jsnCmd.put( "uid", nUserId );
				jsnCmd.put( "cmd", 23 );
				jsnCmd.put( "ver", 100 );
				jsnCmd.put( "seq", SockSeq.getSeq() );
				jsnCmd.put( "flg", 1 );
				jsnCmd.put( "cmp", 0 );
				jsnCmd.put( "rst", 0 );
				jsnCmd.put( "val", jsnVal );
				appendCommand( jsnCmd );
				nResult = 1;
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
		}
		return nResult;
	}

	public int getBossRebate(JSONObject jsnVal)
	{
		// Command 24 with the caller's object. The reply's val must be an array.
		int nResult = 0;
		if( bConn )
		{
			try
			{
				JSONObject jsnCmd = new JSONObject();
				
				jsnCmd.put( "uid", nUserId );
				jsnCmd.put( "cmd", 24 );
				jsnCmd.put( "ver", 100 );
				jsnCmd.put( "seq", SockSeq.getSeq() );
				jsnCmd.put( "flg", 1 );
				jsnCmd.put( "cmp", 0 );
				jsnCmd.put( "rst", 0 );
				jsnCmd.put( "val", jsnVal );
				appendCommand( jsnCmd );
				nResult=1;
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
		}
		return nResult;
	}

	public int getBossExch(JSONObject jsnVal)
	{
		// Command 25 with the caller's object. The reply's val must be an array.
		int nResult = 0;
		
		if( bConn )
		{
			try
			{
				JSONObject jsnCmd = new JSONObject();

				jsnCmd.put( "uid", nUserId );
				jsnCmd.put( "cmd", 25 );
				jsnCmd.put( "ver", 100 );
				jsnCmd.put( "seq", SockSeq.getSeq() );
				jsnCmd.put( "flg", 1 );
				jsnCmd.put( "cmp", 0 );
				jsnCmd.put( "rst", 0 );
				jsnCmd.put( "val", jsnVal );
				appendCommand( jsnCmd );
				nResult = 1;
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
		}
		return nResult;
	}
	
	/**
	 * Prepares a session that registers instead of logging in. Because the credentials are
	 * emptied, RecvThread's post-connect choice falls to either the SMS-code request or
	 * registration, depending on strRegCode.
	 */
	public int register( Handler handler,
			             String  strRegAcco,     String strRegCode, String strRegPswd,
			             String  strRegNick,     String strRegMobile, String strBossAcco )
	{
		// These assignments happen before userLogin runs, so they are stored even when userLogin
		// refuses with 0 because a socket is still open.
		this.strAccount    = "";
		this.strPassword   = "";
		this.strRegAcco    = strRegAcco;
		this.strRegCode    = strRegCode;
		this.strRegPswd    = strRegPswd;
		this.strRegNick    = strRegNick;
		this.strRegMobile  = strRegMobile;
		this.strBossAcco   = strBossAcco;

		// Returns userLogin's result. The empty id and empty account array replace any earlier
		// session values.
		return userLogin( handler, "", "", "", new JSONArray() );
	}
	
	/**
	 * Has the same body as register. Which request goes out depends on the code given: an empty
	 * strRegCode with a non-empty account sends command 87, and anything else sends command 33.
	 */
	public int regiCode( Handler handler,
			             String  strRegAcco,     String strRegCode, String strRegPswd,
			             String  strRegNick,     String strRegMobile, String strBossAcco )
	{
		this.strAccount   = "";
		this.strPassword  = "";
		this.strRegAcco   = strRegAcco;
		this.strRegCode   = strRegCode;
		this.strRegPswd   = strRegPswd;
		this.strRegNick   = strRegNick;
		this.strRegMobile = strRegMobile;
		this.strBossAcco  = strBossAcco;

		// Returns userLogin's result, 0 while a socket is still open.
		return userLogin( handler, "", "", "", new JSONArray() );
	}
	
	public int userRegister()
	{
		// Queued automatically by RecvThread after a connect on the registration path. It can also
		// be called directly once bConn is true.
		int nResult = 0;

		if( bConn )
		{
			try
			{
				JSONObject jsnCmd = new JSONObject();
				JSONObject jsnVal = new JSONObject();

				// The registration password goes in as stored, not hashed like the login password.
				jsnVal.put( "regacco", strRegAcco );
				jsnVal.put( "regcode", strRegCode );
				jsnVal.put( "regpswd", strRegPswd );
				jsnVal.put( "regnick", strRegNick );
				jsnVal.put( "regmobile", strRegMobile );
				jsnVal.put( "bossacco" , strBossAcco );

				jsnVal.put( "sys", 2 );

				jsnCmd.put( "uid", nUserId );
				jsnCmd.put( "cmd", 33 );
				jsnCmd.put( "ver", 100 );
				jsnCmd.put( "seq", SockSeq.getSeq() );
				jsnCmd.put( "flg", 1 );
				jsnCmd.put( "cmp", 0 );
				jsnCmd.put( "rst", 0 );
				jsnCmd.put( "val", jsnVal );
				appendCommand( jsnCmd );
				nResult = 1;
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
		}
		return nResult;
	}
	
	public int getSmsCode()
	{
		// The val is identical to userRegister's; only the command number differs.
		int nResult = 0;

		if( bConn )
		{
			try
			{
				JSONObject jsnCmd = new JSONObject();
				JSONObject jsnVal = new JSONObject();

				jsnVal.put( "regacco", strRegAcco );
				jsnVal.put( "regcode", strRegCode );
				jsnVal.put( "regpswd", strRegPswd );
				jsnVal.put( "regnick", strRegNick );
				jsnVal.put( "regmobile", strRegMobile );
				jsnVal.put( "bossacco" , strBossAcco );

				jsnVal.put( "sys", 2 );

				jsnCmd.put( "uid", nUserId );
				jsnCmd.put( "cmd", 87 );
				jsnCmd.put( "ver", 100 );
				jsnCmd.put( "seq", SockSeq.getSeq() );
				jsnCmd.put( "flg", 1 );
				jsnCmd.put( "cmp", 0 );
				jsnCmd.put( "rst", 0 );
				jsnCmd.put( "val", jsnVal );
				appendCommand( jsnCmd );
				nResult = 1;
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
		}
		return nResult;
	}

	public int queryLevel( JSONObject jsnVal )
	{
		// Command 34 with the caller's object. If the reply has rst 1 and type 2 or 3,
		// onQueryLevel queues more requests before it forwards the reply.
		int nResult = 0;
		if( bConn )
		{
			try
			{
				JSONObject jsnCmd = new JSONObject();

				jsnCmd.put( "uid", nUserId );
				jsnCmd.put( "cmd", 34 );
				jsnCmd.put( "ver", 100 );
				jsnCmd.put( "seq", SockSeq.getSeq() );
				jsnCmd.put( "flg", 1 );
				jsnCmd.put( "cmp", 0 );
				jsnCmd.put( "rst", 0 );
				jsnCmd.put( "val", jsnVal );
				appendCommand( jsnCmd );
				nResult = 1;
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
		}
		return nResult;
	}

    /**
     * Queues command 35 with an empty val. Returns 1 once appendCommand has returned, and 0 when
     * not connected or when building or appending throws. A 1 means the command was handed to
     * appendCommand, not that any reply arrived.
     */
    public int queryCash() {
		int nResult = 0;
		if(bConn == true) {
			try {
				JSONObject jsnCmd = new JSONObject();
				// An empty object keeps "val" present as {} for commands that take no arguments.
				JSONObject jsnVal = new JSONObject();
				jsnCmd.put("uid", nUserId);
				jsnCmd.put("cmd", CMD_QUERYCASH);
				// The ver, flg, cmp and rst values are identical in every sender in this class, so
				// a change to one has to be repeated in each method.
				jsnCmd.put("ver", 100);
				// Each request takes its own seq at build time, so two calls produce two separate
				// seq values from SockSeq.
				jsnCmd.put("seq", SockSeq.getSeq());
				jsnCmd.put("flg", 1);
				jsnCmd.put("cmp", 0);
				jsnCmd.put("rst", 0);
				jsnCmd.put("val", jsnVal);
				this.appendCommand(jsnCmd);
				// This is set only after appendCommand returns, so an exception thrown there
				// leaves the result at 0.
				nResult = 1;
			} catch (Exception e) { e.printStackTrace(); }
		}
		return nResult;
	}

	/**
	 * Queues command 37 with an empty val; returns 1 or 0 as in queryCash.
	 */
	public int getWixiInfo() {
		// The reply replaces jsnWixi unless it is a timeout, and it sets nWxVoteMax when it
		// carries "votemax".
		int nResult = 0;
		if(bConn == true) {
			try {
				JSONObject jsnCmd = new JSONObject();
				JSONObject jsnVal = new JSONObject();
				jsnCmd.put("uid", nUserId);
				jsnCmd.put("cmd", CMD_GETWIXIINFO);
				jsnCmd.put("ver", 100);
				jsnCmd.put("seq", SockSeq.getSeq());
				jsnCmd.put("flg", 1);
				jsnCmd.put("cmp", 0);
				jsnCmd.put("rst", 0);
				jsnCmd.put("val", jsnVal);
				this.appendCommand(jsnCmd);
				nResult = 1;
			} catch (Exception e) { e.printStackTrace(); }
		}
		return nResult;
	}

	/**
	 * Queues command 38 with an empty val plus the bAuth flag.
	 */
	public int getWixiUser(boolean bAuth) {
		// onSendLogin calls this with true only on the first successful login of a session. The
		// reply merges accounts into mapWeixinAcco by "wixiacco".
		int nResult = 0;
		if(bConn == true) {
			try {
				JSONObject jsnCmd = new JSONObject();
				JSONObject jsnVal = new JSONObject();
				jsnCmd.put("uid", nUserId);
				jsnCmd.put("cmd", CMD_GETWIXIUSER);
				jsnCmd.put("ver", 100);
				jsnCmd.put("seq", SockSeq.getSeq());
				jsnCmd.put("flg", 1);
				jsnCmd.put("cmp", 0);
				jsnCmd.put("rst", 0);
				jsnCmd.put("val", jsnVal);
                // The flag sits beside "val" at the top level under the key "auto", not inside
                // val, so the receiver has to read it from there.
                jsnCmd.put("auto", bAuth);
				this.appendCommand(jsnCmd);
				nResult = 1;
			} catch (Exception e) { e.printStackTrace(); }
		}
		return nResult;
	}

	/**
	 * Queues command 39 with the caller's object as val. With org.json, putting a null value
	 * removes the key, so a null argument yields a request with no "val" member rather than a null
	 * one. The same holds for every sender that takes jsnVal.
	 */
	public int addWixiUser(JSONObject jsnVal) {
		// When the reply has rst 1, its val is cached in mapWeixinAcco under its "wixiacco".
		int nResult = 0;
		if(bConn == true) {
			try {
				JSONObject jsnCmd = new JSONObject();
				jsnCmd.put("uid", nUserId);
				jsnCmd.put("cmd", CMD_ADDWIXIUSER);
				jsnCmd.put("ver", 100);
				jsnCmd.put("seq", SockSeq.getSeq());
				jsnCmd.put("flg", 1);
				jsnCmd.put("cmp", 0);
				jsnCmd.put("rst", 0);
				jsnCmd.put("val", jsnVal);
				this.appendCommand(jsnCmd);
				nResult = 1;
			} catch (Exception e) { e.printStackTrace(); }
		}
		return nResult;
	}

	/**
	 * Queues command 40 with the caller's object as val.
	 */
	public int delWixiUser(JSONObject jsnVal) {
		// When the reply has rst 1, the account named by its "wixiacco" is removed from
		// mapWeixinAcco.
		int nResult = 0;
		if(bConn == true) {
			try {
				JSONObject jsnCmd = new JSONObject();
				jsnCmd.put("uid", nUserId);
				jsnCmd.put("cmd", CMD_DELWIXIUSER);
				jsnCmd.put("ver", 100);
				jsnCmd.put("seq", SockSeq.getSeq());
				jsnCmd.put("flg", 1);
				jsnCmd.put("cmp", 0);
				jsnCmd.put("rst", 0);
				jsnCmd.put("val", jsnVal);
				this.appendCommand(jsnCmd);
				nResult = 1;
			} catch (Exception e) { e.printStackTrace(); }
		}
		return nResult;
	}

	/**
	 * Queues command 41 with the caller's object as val.
	 */
	public int getWixiExch(JSONObject jsnVal) {
		// The reply's val must be an array, so a timed-out request posts nothing.
		int nResult = 0;
		if(bConn == true) {
			try {
				JSONObject jsnCmd = new JSONObject();
				jsnCmd.put("uid", nUserId);
				jsnCmd.put("cmd", CMD_GETWIXIEXCH);
				jsnCmd.put("ver", 100);
				jsnCmd.put("seq", SockSeq.getSeq());
				jsnCmd.put("flg", 1);
				jsnCmd.put("cmp", 0);
				jsnCmd.put("rst", 0);
				jsnCmd.put("val", jsnVal);
				this.appendCommand(jsnCmd);
				nResult = 1;
			} catch (Exception e) { e.printStackTrace(); }
		}
		return nResult;
	}

	/**
	 * Queues command 42 with an empty val.
	 */
	public int getWixiList() {
		// Also called after every successful login, and after a command 34 reply of type 2. The
		// reply rebuilds mapWeixinView.
		int nResult = 0;
		if(bConn == true) {
			try {
				JSONObject jsnCmd = new JSONObject();
				JSONObject jsnVal = new JSONObject();
				jsnCmd.put("uid", nUserId);
				jsnCmd.put("cmd", CMD_GETWIXILIST);
				jsnCmd.put("ver", 100);
				jsnCmd.put("seq", SockSeq.getSeq());
				jsnCmd.put("flg", 1);
				jsnCmd.put("cmp", 0);
				jsnCmd.put("rst", 0);
				jsnCmd.put("val", jsnVal);
				this.appendCommand(jsnCmd);
				nResult = 1;
			} catch (Exception e) { e.printStackTrace(); }
		}
		return nResult;
	}

	/**
	 * Queues command 45 with the caller's object as val. The command numbers here are not
	 * contiguous (42 is followed by 45), so none can be derived from a neighbour's.
	 */
	public int saveWxVote(JSONObject jsnVal) {
		// onSaveWxVote only forwards the reply.
		int nResult = 0;
		if(bConn == true) {
			try {
				JSONObject jsnCmd = new JSONObject();
				jsnCmd.put("uid", nUserId);
				jsnCmd.put("cmd", CMD_SAVEWXVOTE);
				jsnCmd.put("ver", 100);
				jsnCmd.put("seq", SockSeq.getSeq());
				jsnCmd.put("flg", 1);
				jsnCmd.put("cmp", 0);
				jsnCmd.put("rst", 0);
				jsnCmd.put("val", jsnVal);
				this.appendCommand(jsnCmd);
				nResult = 1;
			} catch (Exception e) { e.printStackTrace(); }
		}
		return nResult;
	}

	/**
	 * Queues command 46 with the caller's object as val.
	 */
	public int editWxVote(JSONObject jsnVal) {
		// onEditWxVote only forwards the reply.
		int nResult = 0;
		if(bConn == true) {
			try {
				JSONObject jsnCmd = new JSONObject();
				jsnCmd.put("uid", nUserId);
				jsnCmd.put("cmd", CMD_EDITWXVOTE);
				jsnCmd.put("ver", 100);
				jsnCmd.put("seq", SockSeq.getSeq());
				jsnCmd.put("flg", 1);
				jsnCmd.put("cmp", 0);
				jsnCmd.put("rst", 0);
				jsnCmd.put("val", jsnVal);
				this.appendCommand(jsnCmd);
				nResult = 1;
			} catch (Exception e) { e.printStackTrace(); }
		}
		return nResult;
	}

	/**
	 * Queues command 47 with the caller's object as val.
	 */
	public int deleWxVote(JSONObject jsnVal) {
		// onDeleWxVote only forwards the reply. No cached task changes.
		int nResult = 0;
		if(bConn == true) {
			try {
				JSONObject jsnCmd = new JSONObject();
				jsnCmd.put("uid", nUserId);
				jsnCmd.put("cmd", CMD_DELEWXVOTE);
				jsnCmd.put("ver", 100);
				jsnCmd.put("seq", SockSeq.getSeq());
				jsnCmd.put("flg", 1);
				jsnCmd.put("cmp", 0);
				jsnCmd.put("rst", 0);
				jsnCmd.put("val", jsnVal);
				this.appendCommand(jsnCmd);
				nResult = 1;
			} catch (Exception e) { e.printStackTrace(); }
		}
		return nResult;
	}

	/**
	 * Queues command 48 with the caller's object as val.
	 */
	public int saveWxScreen(JSONObject jsnVal) {
		// Command 48. No cache changes when its reply arrives.
		int nResult = 0;
		if(bConn == true) {
			try {
				JSONObject jsnCmd = new JSONObject();
				jsnCmd.put("uid", nUserId);
				jsnCmd.put("cmd", CMD_SAVEWXSCREEN);
				jsnCmd.put("ver", 100);
				jsnCmd.put("seq", SockSeq.getSeq());
				jsnCmd.put("flg", 1);
				jsnCmd.put("cmp", 0);
				jsnCmd.put("rst", 0);
				jsnCmd.put("val", jsnVal);
				this.appendCommand(jsnCmd);
				nResult = 1;
			} catch (Exception e) { e.printStackTrace(); }
		}
		return nResult;
	}

	/**
	 * Queues command 49 with the caller's object as val.
	 */
	public int editWxScreen(JSONObject jsnVal) {
		// Command 49. No cache changes when its reply arrives.
		int nResult = 0;
		if(bConn == true) {
			try {
				JSONObject jsnCmd = new JSONObject();
				jsnCmd.put("uid", nUserId);
				jsnCmd.put("cmd", CMD_EDITWXSCREEN);
				jsnCmd.put("ver", 100);
				jsnCmd.put("seq", SockSeq.getSeq());
				jsnCmd.put("flg", 1);
				jsnCmd.put("cmp", 0);
				jsnCmd.put("rst", 0);
				jsnCmd.put("val", jsnVal);
				this.appendCommand(jsnCmd);
				nResult = 1;
			} catch (Exception e) { e.printStackTrace(); }
		}
		return nResult;
	}

	/**
	 * Queues command 50 with the caller's object as val.
	 */
	public int deleWxScreen(JSONObject jsnVal) {
		// Command 50. No cache changes when its reply arrives.
		int nResult = 0;
		if(bConn == true) {
			try {
				JSONObject jsnCmd = new JSONObject();
				jsnCmd.put("uid", nUserId);
				jsnCmd.put("cmd", CMD_DELEWXSCREEN);
				jsnCmd.put("ver", 100);
				jsnCmd.put("seq", SockSeq.getSeq());
				jsnCmd.put("flg", 1);
				jsnCmd.put("cmp", 0);
				jsnCmd.put("rst", 0);
				jsnCmd.put("val", jsnVal);
				this.appendCommand(jsnCmd);
				nResult = 1;
			} catch (Exception e) { e.printStackTrace(); }
		}
		return nResult;
	}

	/**
	 * Queues command 51 with the caller's object as val.
	 */
	public int getWxVoteList(JSONObject jsnVal) {
		// The reply's val must be an array. A timed-out request carries the caller's object as val
		// and so posts nothing.
		int nResult = 0;
		if(bConn == true) {
			try {
				JSONObject jsnCmd = new JSONObject();
				jsnCmd.put("uid", nUserId);
				jsnCmd.put("cmd", CMD_GETWXVOTELIST);
				jsnCmd.put("ver", 100);
				jsnCmd.put("seq", SockSeq.getSeq());
				jsnCmd.put("flg", 1);
				jsnCmd.put("cmp", 0);
				jsnCmd.put("rst", 0);
				jsnCmd.put("val", jsnVal);
				this.appendCommand(jsnCmd);
				nResult = 1;
			} catch (Exception e) { e.printStackTrace(); }
		}
		return nResult;
	}

	/**
	 * Queues command 52 with the caller's object as val.
	 */
	public int getWxVtBkList(JSONObject jsnVal) {
		// The reply's val must be an array, just as for command 51.
		int nResult = 0;
		if(bConn == true) {
			try {
				JSONObject jsnCmd = new JSONObject();
				jsnCmd.put("uid", nUserId);
				jsnCmd.put("cmd", CMD_GETWXVTBKLIST);
				jsnCmd.put("ver", 100);
				jsnCmd.put("seq", SockSeq.getSeq());
				jsnCmd.put("flg", 1);
				jsnCmd.put("cmp", 0);
				jsnCmd.put("rst", 0);
				jsnCmd.put("val", jsnVal);
				this.appendCommand(jsnCmd);
				nResult = 1;
			} catch (Exception e) { e.printStackTrace(); }
		}
		return nResult;
	}

	/**
	 * Queues command 56 with the caller's object as val.
	 */
	public int applyWxVote(JSONObject jsnVal) {
		// onApplyWxVote forwards the reply. A timeout is forwarded too, with the request's own
		// val.
		int nResult = 0;
		if(bConn == true) {
			try {
				JSONObject jsnCmd = new JSONObject();
				jsnCmd.put("uid", nUserId);
				jsnCmd.put("cmd", CMD_APPLYWXVOTE);
				jsnCmd.put("ver", 100);
				jsnCmd.put("seq", SockSeq.getSeq());
				jsnCmd.put("flg", 1);
				jsnCmd.put("cmp", 0);
				jsnCmd.put("rst", 0);
				jsnCmd.put("val", jsnVal);
				this.appendCommand(jsnCmd);
				nResult = 1;
			} catch (Exception e) { e.printStackTrace(); }
		}
		return nResult;
	}

	/**
	 * This is the only sender whose val is a JSON array instead of an object. It queues command
	 * 57.
	 */
	public int userPhone(JSONArray jsnVal) {
		// onUserPhone reads the reply's val as an object, so a timed-out request, whose val is
		// this array, posts nothing.
		int nResult = 0;
		if(bConn == true) {
			try {
				JSONObject jsnCmd = new JSONObject();
				jsnCmd.put("uid", nUserId);
				jsnCmd.put("cmd", CMD_USERPHONE);
				jsnCmd.put("ver", 100);
				jsnCmd.put("seq", SockSeq.getSeq());
				jsnCmd.put("flg", 1);
				jsnCmd.put("cmp", 0);
				jsnCmd.put("rst", 0);
				jsnCmd.put("val", jsnVal);
				this.appendCommand(jsnCmd);
				nResult = 1;
			} catch (Exception e) { e.printStackTrace(); }
		}
		return nResult;
	}

	/**
	 * Queues command 58 with an empty val.
	 */
	public int weixinCash() {
		// onWeixinCash only forwards the reply.
		int nResult = 0;
		if(bConn == true) {
			try {
				JSONObject jsnCmd = new JSONObject();
				JSONObject jsnVal = new JSONObject();
				jsnCmd.put("uid", nUserId);
				jsnCmd.put("cmd", CMD_WEIXINCASH);
				jsnCmd.put("ver", 100);
				jsnCmd.put("seq", SockSeq.getSeq());
				jsnCmd.put("flg", 1);
				jsnCmd.put("cmp", 0);
				jsnCmd.put("rst", 0);
				jsnCmd.put("val", jsnVal);
				this.appendCommand(jsnCmd);
				nResult = 1;
			} catch (Exception e) { e.printStackTrace(); }
		}
		return nResult;
	}

	/**
	 * Queues command 90 with the caller's object as val.
	 */
	public int getAppeal(JSONObject jsnVal) {
		// onGetAppeal reads the reply's val as an object.
		int nResult = 0;
		if(bConn == true) {
			try {
				JSONObject jsnCmd = new JSONObject();
				jsnCmd.put("uid", nUserId);
				jsnCmd.put("cmd", CMD_GETAPPEAL);
				jsnCmd.put("ver", 100);
				jsnCmd.put("seq", SockSeq.getSeq());
				jsnCmd.put("flg", 1);
				jsnCmd.put("cmp", 0);
				jsnCmd.put("rst", 0);
				jsnCmd.put("val", jsnVal);
				this.appendCommand(jsnCmd);
				nResult = 1;
			} catch (Exception e) { e.printStackTrace(); }
		}
		return nResult;
	}

	/**
	 * Queues command 59 with an empty val.
	 */
	public int sysMessage() {
		// SendThread calls this every ten minutes while logged in. The reply's val must be an
		// array, so a timed-out poll posts nothing.
		int nResult = 0;
		if(bConn == true) {
			try {
				JSONObject jsnCmd = new JSONObject();
				JSONObject jsnVal = new JSONObject();
				jsnCmd.put("uid", nUserId);
				jsnCmd.put("cmd", CMD_SYSMESSAGE);
				jsnCmd.put("ver", 100);
				jsnCmd.put("seq", SockSeq.getSeq());
				jsnCmd.put("flg", 1);
				jsnCmd.put("cmp", 0);
				jsnCmd.put("rst", 0);
				jsnCmd.put("val", jsnVal);
				this.appendCommand(jsnCmd);
				nResult = 1;
			} catch (Exception e) { e.printStackTrace(); }
		}
		return nResult;
	}

	/**
	 * Queues command 60 with an empty val.
	 */
	public int getTabaInfo() {
		// The reply replaces jsnTaba unless it is a timeout, and it recomputes fTabaRate when it
		// carries both "grade" and "tabarate".
		int nResult = 0;
		if(bConn == true) {
			try {
				JSONObject jsnCmd = new JSONObject();
				JSONObject jsnVal = new JSONObject();
				jsnCmd.put("uid", nUserId);
				jsnCmd.put("cmd", CMD_GETTABAINFO);
				jsnCmd.put("ver", 100);
				jsnCmd.put("seq", SockSeq.getSeq());
				jsnCmd.put("flg", 1);
				jsnCmd.put("cmp", 0);
				jsnCmd.put("rst", 0);
				jsnCmd.put("val", jsnVal);
				this.appendCommand(jsnCmd);
				nResult = 1;
			} catch (Exception e) { e.printStackTrace(); }
		}
		return nResult;
	}

	/**
	 * Queues command 82, which is outside the 60 to 70 run used by the surrounding Taba methods.
	 * Check the number against this method itself, not against its position in the file.
	 */
	public int saveTabaInfo(JSONObject jsnVal) {
		// A reply with rst 1 copies nine fields of the reply's val into jsnTaba, which must
		// already have been set by a login or a command 60 reply.
		int nResult = 0;
		if(bConn == true) {
			try {
				JSONObject jsnCmd = new JSONObject();
				jsnCmd.put("uid", nUserId);
				jsnCmd.put("cmd", CMD_SAVETABAINFO);
				jsnCmd.put("ver", 100);
				jsnCmd.put("seq", SockSeq.getSeq());
				jsnCmd.put("flg", 1);
				jsnCmd.put("cmp", 0);
				jsnCmd.put("rst", 0);
				jsnCmd.put("val", jsnVal);
				this.appendCommand(jsnCmd);
				nResult = 1;
			} catch (Exception e) { e.printStackTrace(); }
		}
		return nResult;
	}

	/**
	 * Queues command 61, with bAuth sent as the top-level "auto" key beside an empty val, as in
	 * getWixiUser.
	 */
	public int getTabaUser(boolean bAuth) {
		// onSendLogin calls this with true only on the first successful login of a session. The
		// reply merges accounts into mapTaobaoAcco by "acco".
		int nResult = 0;
		if(bConn == true) {
			try {
				JSONObject jsnCmd = new JSONObject();
				JSONObject jsnVal = new JSONObject();
				jsnCmd.put("uid", nUserId);
				jsnCmd.put("cmd", CMD_GETTABAUSER);
				jsnCmd.put("ver", 100);
				jsnCmd.put("seq", SockSeq.getSeq());
				jsnCmd.put("flg", 1);
				jsnCmd.put("cmp", 0);
				jsnCmd.put("rst", 0);
				jsnCmd.put("val", jsnVal);
				jsnCmd.put("auto", bAuth);
				this.appendCommand(jsnCmd);
				nResult = 1;
			} catch (Exception e) { e.printStackTrace(); }
		}
		return nResult;
	}

	/**
	 * Queues command 62 with the caller's object as val.
	 */
	public int addTabaUser(JSONObject jsnVal) {
		// When the reply has rst 1, its val is cached under its "acco".
		int nResult = 0;
		if(bConn == true) {
			try {
				JSONObject jsnCmd = new JSONObject();
				jsnCmd.put("uid", nUserId);
				jsnCmd.put("cmd", CMD_ADDTABAUSER);
				jsnCmd.put("ver", 100);
				jsnCmd.put("seq", SockSeq.getSeq());
				jsnCmd.put("flg", 1);
				jsnCmd.put("cmp", 0);
				jsnCmd.put("rst", 0);
				jsnCmd.put("val", jsnVal);
				this.appendCommand(jsnCmd);
				nResult = 1;
			} catch (Exception e) { e.printStackTrace(); }
		}
		return nResult;
	}

	/**
	 * Queues command 63 with the caller's object as val.
	 */
	public int delTabaUser(JSONObject jsnVal) {
		// When the reply has rst 1, the account named by its "tabaacco" is removed from the cache.
		int nResult = 0;
		if(bConn == true) {
			try {
				JSONObject jsnCmd = new JSONObject();
				jsnCmd.put("uid", nUserId);
				jsnCmd.put("cmd", CMD_DELTABAUSER);
				jsnCmd.put("ver", 100);
				jsnCmd.put("seq", SockSeq.getSeq());
				jsnCmd.put("flg", 1);
				jsnCmd.put("cmp", 0);
				jsnCmd.put("rst", 0);
				jsnCmd.put("val", jsnVal);
				this.appendCommand(jsnCmd);
				nResult = 1;
			} catch (Exception e) { e.printStackTrace(); }
		}
		return nResult;
	}

	/**
	 * Queues command 64 with the caller's object as val.
	 */
	public int getTabaExch(JSONObject jsnVal) {
		// The reply's val must be an array.
		int nResult = 0;
		if(bConn == true) {
			try {
				JSONObject jsnCmd = new JSONObject();
				jsnCmd.put("uid", nUserId);
				jsnCmd.put("cmd", CMD_GETTABAEXCH);
				jsnCmd.put("ver", 100);
				jsnCmd.put("seq", SockSeq.getSeq());
				jsnCmd.put("flg", 1);
				jsnCmd.put("cmp", 0);
				jsnCmd.put("rst", 0);
				jsnCmd.put("val", jsnVal);
				this.appendCommand(jsnCmd);
				nResult = 1;
			} catch (Exception e) { e.printStackTrace(); }
		}
		return nResult;
	}

	/**
	 * Queues command 65 with an empty val.
	 */
	public int getTabaList() {
		// Also called after every successful login, and after a command 34 reply of type 3. The
		// reply rebuilds mapTaobaoView unless it is a timeout.
		int nResult = 0;
		if(bConn == true) {
			try {
				JSONObject jsnCmd = new JSONObject();
				JSONObject jsnVal = new JSONObject();
				jsnCmd.put("uid", nUserId);
				jsnCmd.put("cmd", CMD_GETTABALIST);
				jsnCmd.put("ver", 100);
				jsnCmd.put("seq", SockSeq.getSeq());
				jsnCmd.put("flg", 1);
				jsnCmd.put("cmp", 0);
				jsnCmd.put("rst", 0);
				jsnCmd.put("val", jsnVal);
				this.appendCommand(jsnCmd);
				nResult = 1;
			} catch (Exception e) { e.printStackTrace(); }
		}
		return nResult;
	}

	/**
	 * Queues command 68 with the caller's object as val.
	 */
	public int saveTbVote(JSONObject jsnVal) {
		// onSaveTbVote only forwards the reply.
		int nResult = 0;
		if(bConn == true) {
			try {
				JSONObject jsnCmd = new JSONObject();
				jsnCmd.put("uid", nUserId);
				jsnCmd.put("cmd", CMD_SAVETBVOTE);
				jsnCmd.put("ver", 100);
				jsnCmd.put("seq", SockSeq.getSeq());
				jsnCmd.put("flg", 1);
				jsnCmd.put("cmp", 0);
				jsnCmd.put("rst", 0);
				jsnCmd.put("val", jsnVal);
				this.appendCommand(jsnCmd);
				nResult = 1;
			} catch (Exception e) { e.printStackTrace(); }
		}
		return nResult;
	}

	/**
	 * Queues command 69 with the caller's object as val.
	 */
	public int editTbVote(JSONObject jsnVal) {
		// onEditTbVote only forwards the reply.
		int nResult = 0;
		if(bConn == true) {
			try {
				JSONObject jsnCmd = new JSONObject();
				jsnCmd.put("uid", nUserId);
				jsnCmd.put("cmd", CMD_EDITTBVOTE);
				jsnCmd.put("ver", 100);
				jsnCmd.put("seq", SockSeq.getSeq());
				jsnCmd.put("flg", 1);
				jsnCmd.put("cmp", 0);
				jsnCmd.put("rst", 0);
				jsnCmd.put("val", jsnVal);
				this.appendCommand(jsnCmd);
				nResult = 1;
			} catch (Exception e) { e.printStackTrace(); }
		}
		return nResult;
	}

	/**
	 * Queues command 70 with the caller's object as val.
	 */
	public int deleTbVote(JSONObject jsnVal) {
		// onDeleTbVote only forwards the reply. mapTaobaoView is not touched.
		int nResult = 0;
		if(bConn == true) {
			try {
				JSONObject jsnCmd = new JSONObject();
				jsnCmd.put("uid", nUserId);
				jsnCmd.put("cmd", CMD_DELETBVOTE);
				jsnCmd.put("ver", 100);
				jsnCmd.put("seq", SockSeq.getSeq());
				jsnCmd.put("flg", 1);
				jsnCmd.put("cmp", 0);
				jsnCmd.put("rst", 0);
				jsnCmd.put("val", jsnVal);
				this.appendCommand(jsnCmd);
				nResult = 1;
			} catch (Exception e) { e.printStackTrace(); }
		}
		return nResult;
	}

	/**
	 * Queues command 79 with the caller's object as val.
	 */
	public int applyTbVote(JSONObject jsnVal) {
		// onApplyTbVote forwards the reply, a timeout included.
		int nResult = 0;
		if(bConn == true) {
			try {
				JSONObject jsnCmd = new JSONObject();
				jsnCmd.put("uid", nUserId);
				jsnCmd.put("cmd", CMD_APPLYTBVOTE);
				jsnCmd.put("ver", 100);
				jsnCmd.put("seq", SockSeq.getSeq());
				jsnCmd.put("flg", 1);
				jsnCmd.put("cmp", 0);
				jsnCmd.put("rst", 0);
				jsnCmd.put("val", jsnVal);
				this.appendCommand(jsnCmd);
				nResult = 1;
			} catch (Exception e) { e.printStackTrace(); }
		}
		return nResult;
	}

	/**
	 * Queues command 95 with the caller's object as val.
	 */
	public int getXizaExch(JSONObject jsnVal) {
		// The reply's val must be an array.
		int nResult = 0;
		if(bConn == true) {
			try {
				JSONObject jsnCmd = new JSONObject();
				jsnCmd.put("uid", nUserId);
				jsnCmd.put("cmd", CMD_GETXIZAEXCH);
				jsnCmd.put("ver", 100);
				jsnCmd.put("seq", SockSeq.getSeq());
				jsnCmd.put("flg", 1);
				jsnCmd.put("cmp", 0);
				jsnCmd.put("rst", 0);
				jsnCmd.put("val", jsnVal);
				this.appendCommand(jsnCmd);
				nResult = 1;
			} catch (Exception e) { e.printStackTrace(); }
		}
		return nResult;
	}

	/**
	 * Queues command 99 with the caller's object as val.
	 */
	public int saveXzVote(JSONObject jsnVal) {
		// onSaveXzVote only forwards the reply.
		int nResult = 0;
		if(bConn == true) {
			try {
				JSONObject jsnCmd = new JSONObject();
				jsnCmd.put("uid", nUserId);
				jsnCmd.put("cmd", CMD_SAVEXZVOTE);
				jsnCmd.put("ver", 100);
				jsnCmd.put("seq", SockSeq.getSeq());
				jsnCmd.put("flg", 1);
				jsnCmd.put("cmp", 0);
				jsnCmd.put("rst", 0);
				jsnCmd.put("val", jsnVal);
				this.appendCommand(jsnCmd);
				nResult = 1;
			} catch (Exception e) { e.printStackTrace(); }
		}
		return nResult;
	}

	/**
	 * Queues command 101 with the caller's object as val.
	 */
	public int deleXzVote(JSONObject jsnVal) {
		// onDeleXzVote only forwards the reply.
		int nResult = 0;
		if(bConn == true) {
			try {
				JSONObject jsnCmd = new JSONObject();
				jsnCmd.put("uid", nUserId);
				jsnCmd.put("cmd", CMD_DELEXZVOTE);
				jsnCmd.put("ver", 100);
				jsnCmd.put("seq", SockSeq.getSeq());
				jsnCmd.put("flg", 1);
				jsnCmd.put("cmp", 0);
				jsnCmd.put("rst", 0);
				jsnCmd.put("val", jsnVal);
				this.appendCommand(jsnCmd);
				nResult = 1;
			} catch (Exception e) { e.printStackTrace(); }
		}
		return nResult;
	}

	/**
	 * Queues command 105 with the caller's object as val.
	 */
	public int getXzVoteList(JSONObject jsnVal) {
		// The reply's val must be an array.
		int nResult = 0;
		if(bConn == true) {
			try {
				JSONObject jsnCmd = new JSONObject();
				jsnCmd.put("uid", nUserId);
				jsnCmd.put("cmd", CMD_GETXZVOTELIST);
				jsnCmd.put("ver", 100);
				jsnCmd.put("seq", SockSeq.getSeq());
				jsnCmd.put("flg", 1);
				jsnCmd.put("cmp", 0);
				jsnCmd.put("rst", 0);
				jsnCmd.put("val", jsnVal);
				this.appendCommand(jsnCmd);
				nResult = 1;
			} catch (Exception e) { e.printStackTrace(); }
		}
		return nResult;
	}

	/**
	 * Queues command 106 with the caller's object as val.
	 */
	public int getXzVtBkList(JSONObject jsnVal) {
		// The reply's val must be an array.
		int nResult = 0;
		if(bConn == true) {
			try {
				JSONObject jsnCmd = new JSONObject();
				jsnCmd.put("uid", nUserId);
				jsnCmd.put("cmd", CMD_GETXZVTBKLIST);
				jsnCmd.put("ver", 100);
				jsnCmd.put("seq", SockSeq.getSeq());
				jsnCmd.put("flg", 1);
				jsnCmd.put("cmp", 0);
				jsnCmd.put("rst", 0);
				jsnCmd.put("val", jsnVal);
				this.appendCommand(jsnCmd);
				nResult = 1;
			} catch (Exception e) { e.printStackTrace(); }
		}
		return nResult;
	}

	/**
	 * Queues command 110 with the caller's object as val.
	 */
	public int applyXzVote(JSONObject jsnVal) {
		// onApplyXzVote forwards the reply.
		int nResult = 0;
		if(bConn == true) {
			try {
				JSONObject jsnCmd = new JSONObject();
				jsnCmd.put("uid", nUserId);
				jsnCmd.put("cmd", CMD_APPLYXZVOTE);
				jsnCmd.put("ver", 100);
				jsnCmd.put("seq", SockSeq.getSeq());
				jsnCmd.put("flg", 1);
				jsnCmd.put("cmp", 0);
				jsnCmd.put("rst", 0);
				jsnCmd.put("val", jsnVal);
				this.appendCommand(jsnCmd);
				nResult = 1;
			} catch (Exception e) { e.printStackTrace(); }
		}
		return nResult;
	}

	/**
	 * Queues command 112 with the caller's object as val.
	 */
	public int getXizaPaym(JSONObject jsnVal) {
		// The reply's val must be an array.
		int nResult = 0;
		if(bConn == true) {
			try {
				JSONObject jsnCmd = new JSONObject();
				jsnCmd.put("uid", nUserId);
				jsnCmd.put("cmd", CMD_GETXIZAPAYM);
				jsnCmd.put("ver", 100);
				jsnCmd.put("seq", SockSeq.getSeq());
				jsnCmd.put("flg", 1);
				jsnCmd.put("cmp", 0);
				jsnCmd.put("rst", 0);
				jsnCmd.put("val", jsnVal);
				this.appendCommand(jsnCmd);
				nResult = 1;
			} catch (Exception e) { e.printStackTrace(); }
		}
		return nResult;
	}

	/**
	 * Queues command 117 with the caller's object as val.
	 */
	public int getZimtExch(JSONObject jsnVal) {
		// The reply's val must be an array.
		int nResult = 0;
		if(bConn == true) {
			try {
				JSONObject jsnCmd = new JSONObject();
				jsnCmd.put("uid", nUserId);
				jsnCmd.put("cmd", CMD_GETZIMTEXCH);
				jsnCmd.put("ver", 100);
				jsnCmd.put("seq", SockSeq.getSeq());
				jsnCmd.put("flg", 1);
				jsnCmd.put("cmp", 0);
				jsnCmd.put("rst", 0);
				jsnCmd.put("val", jsnVal);
				this.appendCommand(jsnCmd);
				nResult = 1;
			} catch (Exception e) { e.printStackTrace(); }
		}
		return nResult;
	}

	/**
	 * Queues command 96 with an empty val.
	 */
	public int getXizaList() {
		// Also called after every successful login. The reply rebuilds mapXiazaiView unless it is
		// a timeout.
		int nResult = 0;
		if(bConn == true) {
			try {
				JSONObject jsnCmd = new JSONObject();
				JSONObject jsnVal = new JSONObject();
				jsnCmd.put("uid", nUserId);
				jsnCmd.put("cmd", CMD_GETXIZALIST);
				jsnCmd.put("ver", 100);
				jsnCmd.put("seq", SockSeq.getSeq());
				jsnCmd.put("flg", 1);
				jsnCmd.put("cmp", 0);
				jsnCmd.put("rst", 0);
				jsnCmd.put("val", jsnVal);
				this.appendCommand(jsnCmd);
				nResult = 1;
			} catch (Exception e) { e.printStackTrace(); }
		}
		return nResult;
	}

	/**
	 * Queues command 83 with an empty val.
	 */
	public int taobaoCash() {
		// onTaobaoCash only forwards the reply.
		int nResult = 0;
		if(bConn == true) {
			try {
				JSONObject jsnCmd = new JSONObject();
				JSONObject jsnVal = new JSONObject();
				jsnCmd.put("uid", nUserId);
				jsnCmd.put("cmd", CMD_TAOBAOCASH);
				jsnCmd.put("ver", 100);
				jsnCmd.put("seq", SockSeq.getSeq());
				jsnCmd.put("flg", 1);
				jsnCmd.put("cmp", 0);
				jsnCmd.put("rst", 0);
				jsnCmd.put("val", jsnVal);
				this.appendCommand(jsnCmd);
				nResult = 1;
			} catch (Exception e) { e.printStackTrace(); }
		}
		return nResult;
	}

	/**
	 * Queues command 85 with an empty val.
	 */
	public int bossCash() {
		// onBossCash only forwards the reply.
		int nResult = 0;
		if(bConn == true) {
			try {
				JSONObject jsnCmd = new JSONObject();
				JSONObject jsnVal = new JSONObject();
				jsnCmd.put("uid", nUserId);
				jsnCmd.put("cmd", CMD_BOSSCASH);
				jsnCmd.put("ver", 100);
				jsnCmd.put("seq", SockSeq.getSeq());
				jsnCmd.put("flg", 1);
				jsnCmd.put("cmp", 0);
				jsnCmd.put("rst", 0);
				jsnCmd.put("val", jsnVal);
				this.appendCommand(jsnCmd);
				nResult = 1;
			} catch (Exception e) { e.printStackTrace(); }
		}
		return nResult;
	}

	/**
	 * Queues command 91 with an empty val.
	 */
	public int getXizaInfo() {
		// The reply replaces jsnXiza unless it is a timeout.
		int nResult = 0;
		if(bConn == true) {
			try {
				JSONObject jsnCmd = new JSONObject();
				JSONObject jsnVal = new JSONObject();
				jsnCmd.put("uid", nUserId);
				jsnCmd.put("cmd", CMD_GETXIZAINFO);
				jsnCmd.put("ver", 100);
				jsnCmd.put("seq", SockSeq.getSeq());
				jsnCmd.put("flg", 1);
				jsnCmd.put("cmp", 0);
				jsnCmd.put("rst", 0);
				jsnCmd.put("val", jsnVal);
				this.appendCommand(jsnCmd);
				nResult = 1;
			} catch (Exception e) { e.printStackTrace(); }
		}
		return nResult;
	}

	/**
	 * Queues command 111 with an empty val.
	 */
	public int xiazaiCash() {
		// onXiazaiCash only forwards the reply.
		int nResult = 0;
		if(bConn == true) {
			try {
				JSONObject jsnCmd = new JSONObject();
				JSONObject jsnVal = new JSONObject();
				jsnCmd.put("uid", nUserId);
				jsnCmd.put("cmd", CMD_XIAZAICASH);
				jsnCmd.put("ver", 100);
				jsnCmd.put("seq", SockSeq.getSeq());
				jsnCmd.put("flg", 1);
				jsnCmd.put("cmp", 0);
				jsnCmd.put("rst", 0);
				jsnCmd.put("val", jsnVal);
				this.appendCommand(jsnCmd);
				nResult = 1;
			} catch (Exception e) { e.printStackTrace(); }
		}
		return nResult;
	}

	/**
	 * Queues command 113 with an empty val.
	 */
	public int getZimtInfo() {
		// The reply replaces jsnZimt and strZmtUrl unless it is a timeout.
		int nResult = 0;
		if(bConn == true) {
			try {
				JSONObject jsnCmd = new JSONObject();
				JSONObject jsnVal = new JSONObject();
				jsnCmd.put("uid", nUserId);
				jsnCmd.put("cmd", CMD_GETZIMTINFO);
				jsnCmd.put("ver", 100);
				jsnCmd.put("seq", SockSeq.getSeq());
				jsnCmd.put("flg", 1);
				jsnCmd.put("cmp", 0);
				jsnCmd.put("rst", 0);
				jsnCmd.put("val", jsnVal);
				this.appendCommand(jsnCmd);
				nResult = 1;
			} catch (Exception e) { e.printStackTrace(); }
		}
		return nResult;
	}

    /**
     * Queues command 118 with an empty val. onSendLogin calls it after every successful login, and
     * the reply rebuilds mapZimeitView unless it is a timeout.
     */
    public int getZimtList() {
        int     nResult = 0;
        if (bConn) {
            try {
                JSONObject jsnCmd = new JSONObject();
                JSONObject jsnVal = new JSONObject();
                jsnCmd.put("uid", nUserId);
                jsnCmd.put("cmd", CMD_GETZIMTLIST);
                jsnCmd.put("ver", 100);
                jsnCmd.put("seq", SockSeq.getSeq());
                jsnCmd.put("flg", 1);
                jsnCmd.put("cmp", 0);
                jsnCmd.put("rst", 0);
                jsnCmd.put("val", jsnVal);
                appendCommand(jsnCmd);
                nResult = 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return nResult;
    }

    /**
     * Queues command 121 with the caller's object as val. The reply is only forwarded.
     */
    public int saveZmtVote(JSONObject jsnVal){
        int     nResult = 0;
        if (bConn) {
            try {
                JSONObject jsnCmd = new JSONObject();

                jsnCmd.put("uid", nUserId);
                jsnCmd.put("cmd", CMD_SAVEZMTVOTE);
                jsnCmd.put("ver", 100);
                jsnCmd.put("seq", SockSeq.getSeq());
                jsnCmd.put("flg", 1);
                jsnCmd.put("cmp", 0);
                jsnCmd.put("rst", 0);
                jsnCmd.put("val", jsnVal);
                appendCommand(jsnCmd);
                nResult = 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return nResult;
    }

    /**
     * Queues command 122 with the caller's object as val. The reply is only forwarded.
     */
    public int editZmtVote(JSONObject jsnVal){
        int     nResult = 0;
        if (bConn) {
            try {
                JSONObject jsnCmd = new JSONObject();

                jsnCmd.put("uid", nUserId);
                jsnCmd.put("cmd", CMD_EDITZMTVOTE);
                jsnCmd.put("ver", 100);
                jsnCmd.put("seq", SockSeq.getSeq());
                jsnCmd.put("flg", 1);
                jsnCmd.put("cmp", 0);
                jsnCmd.put("rst", 0);
                jsnCmd.put("val", jsnVal);
                appendCommand(jsnCmd);
                nResult = 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return nResult;
    }

    /**
     * Queues command 123 with the caller's object as val. The reply is only forwarded and
     * mapZimeitView is not touched.
     */
    public int deleZmtVote(JSONObject jsnVal){
        int     nResult = 0;
        if (bConn) {
            try {
                JSONObject jsnCmd = new JSONObject();

                jsnCmd.put("uid", nUserId);
                jsnCmd.put("cmd", CMD_DELEZMTVOTE);
                jsnCmd.put("ver", 100);
                jsnCmd.put("seq", SockSeq.getSeq());
                jsnCmd.put("flg", 1);
                jsnCmd.put("cmp", 0);
                jsnCmd.put("rst", 0);
                jsnCmd.put("val", jsnVal);
                appendCommand(jsnCmd);
                nResult = 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return nResult;
    }

    /**
     * Queues command 124 with the caller's object as val. The reply's val must be an array.
     */
    public int getZmtVoteList(JSONObject jsnVal){
        int     nResult = 0;
        if (bConn) {
            try {
                JSONObject jsnCmd = new JSONObject();

                jsnCmd.put("uid", nUserId);
                jsnCmd.put("cmd", CMD_GETZMTVOTELIST);
                jsnCmd.put("ver", 100);
                jsnCmd.put("seq", SockSeq.getSeq());
                jsnCmd.put("flg", 1);
                jsnCmd.put("cmp", 0);
                jsnCmd.put("rst", 0);
                jsnCmd.put("val", jsnVal);
                appendCommand(jsnCmd);
                nResult = 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return nResult;
    }

    /**
     * Queues command 125 with an empty val. The reply is only forwarded.
     */
    public int zimeitCash(){
        int     nResult = 0;
        if (bConn) {
            try {
                JSONObject jsnCmd = new JSONObject();
                JSONObject jsnVal = new JSONObject();
                jsnCmd.put("uid", nUserId);
                jsnCmd.put("cmd", CMD_ZIMEITCASH);
                jsnCmd.put("ver", 100);
                jsnCmd.put("seq", SockSeq.getSeq());
                jsnCmd.put("flg", 1);
                jsnCmd.put("cmp", 0);
                jsnCmd.put("rst", 0);
                jsnCmd.put("val", jsnVal);
                appendCommand(jsnCmd);
                nResult = 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return nResult;
    }

    /**
     * Queues command 126 with the caller's object as val. The reply is only forwarded and nothing
     * is cached locally.
     */
    public int saveIdentity(JSONObject jsnVal){
        int     nResult = 0;
        if (bConn) {
            try {
                JSONObject jsnCmd = new JSONObject();

                jsnCmd.put("uid", nUserId);
                jsnCmd.put("cmd", CMD_SAVEIDENTITY);
                jsnCmd.put("ver", 100);
                jsnCmd.put("seq", SockSeq.getSeq());
                jsnCmd.put("flg", 1);
                jsnCmd.put("cmp", 0);
                jsnCmd.put("rst", 0);
                jsnCmd.put("val", jsnVal);
                appendCommand(jsnCmd);
                nResult = 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return nResult;
    }

    /**
     * Queues command 127 with an empty val. The reply's val object is forwarded as text and not
     * kept.
     */
    public int readIdentity(){
        int     nResult = 0;
        if (bConn) {
            try {
                JSONObject jsnCmd = new JSONObject();
                JSONObject jsnVal = new JSONObject();
                jsnCmd.put("uid", nUserId);
                jsnCmd.put("cmd", CMD_READIDENTITY);
                jsnCmd.put("ver", 100);
                jsnCmd.put("seq", SockSeq.getSeq());
                jsnCmd.put("flg", 1);
                jsnCmd.put("cmp", 0);
                jsnCmd.put("rst", 0);
                jsnCmd.put("val", jsnVal);
                appendCommand(jsnCmd);
                nResult = 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return nResult;
    }

    /**
     * Queues command 128 with the caller's object as val. The reply is only forwarded.
     */
    public int saveContact(JSONObject jsnVal){
        int     nResult = 0;
        if (bConn) {
            try {
                JSONObject jsnCmd = new JSONObject();

                jsnCmd.put("uid", nUserId);
                jsnCmd.put("cmd", CMD_SAVECONTACT);
                jsnCmd.put("ver", 100);
                jsnCmd.put("seq", SockSeq.getSeq());
                jsnCmd.put("flg", 1);
                jsnCmd.put("cmp", 0);
                jsnCmd.put("rst", 0);
                jsnCmd.put("val", jsnVal);
                appendCommand(jsnCmd);
                nResult = 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return nResult;
    }

    /**
     * Queues command 129 with an empty val. The reply's val object is forwarded and not kept.
     */
    public int readContact(){
        int     nResult = 0;
        if (bConn) {
            try {
                JSONObject jsnCmd = new JSONObject();
                JSONObject jsnVal = new JSONObject();
                jsnCmd.put("uid", nUserId);
                jsnCmd.put("cmd", CMD_READCONTACT);
                jsnCmd.put("ver", 100);
                jsnCmd.put("seq", SockSeq.getSeq());
                jsnCmd.put("flg", 1);
                jsnCmd.put("cmp", 0);
                jsnCmd.put("rst", 0);
                jsnCmd.put("val", jsnVal);
                appendCommand(jsnCmd);
                nResult = 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return nResult;
    }

    /**
     * Queues command 130 with the caller's object as val. The reply is only forwarded.
     */
    public int savePayment(JSONObject jsnVal){
        int     nResult = 0;
        if (bConn) {
            try {
                JSONObject jsnCmd = new JSONObject();
                jsnCmd.put("uid", nUserId);
                jsnCmd.put("cmd", CMD_SAVEPAYMENT);
                jsnCmd.put("ver", 100);
                jsnCmd.put("seq", SockSeq.getSeq());
                jsnCmd.put("flg", 1);
                jsnCmd.put("cmp", 0);
                jsnCmd.put("rst", 0);
                jsnCmd.put("val", jsnVal);
                appendCommand(jsnCmd);
                nResult = 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return nResult;
    }

    /**
     * Queues command 131 with an empty val. The reply's val object is forwarded and not kept.
     */
    public int readPayment(){
        int     nResult = 0;
        if (bConn) {
            try {
                JSONObject jsnCmd = new JSONObject();
                JSONObject jsnVal = new JSONObject();
                jsnCmd.put("uid", nUserId);
                jsnCmd.put("cmd", CMD_READPAYMENT);
                jsnCmd.put("ver", 100);
                jsnCmd.put("seq", SockSeq.getSeq());
                jsnCmd.put("flg", 1);
                jsnCmd.put("cmp", 0);
                jsnCmd.put("rst", 0);
                jsnCmd.put("val", jsnVal);
                appendCommand(jsnCmd);
                nResult = 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return nResult;
    }

    /**
     * Queues command 132 with the caller's object as val. The reply is only forwarded.
     */
    public int saveLocation(JSONObject jsnVal){
        int     nResult = 0;
        if (bConn) {
            try {
                JSONObject jsnCmd = new JSONObject();
                jsnCmd.put("uid", nUserId);
                jsnCmd.put("cmd", CMD_SAVELOCATION);
                jsnCmd.put("ver", 100);
                jsnCmd.put("seq", SockSeq.getSeq());
                jsnCmd.put("flg", 1);
                jsnCmd.put("cmp", 0);
                jsnCmd.put("rst", 0);
                jsnCmd.put("val", jsnVal);
                appendCommand(jsnCmd);
                nResult = 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return nResult;
    }

    /**
     * Queues command 133 with an empty val. The reply's val object is forwarded and not kept.
     */
    public int readLocation(){
        int     nResult = 0;
        if (bConn) {
            try {
                JSONObject jsnCmd = new JSONObject();
                JSONObject jsnVal = new JSONObject();
                jsnCmd.put("uid", nUserId);
                jsnCmd.put("cmd", CMD_READLOCATION);
                jsnCmd.put("ver", 100);
                jsnCmd.put("seq", SockSeq.getSeq());
                jsnCmd.put("flg", 1);
                jsnCmd.put("cmp", 0);
                jsnCmd.put("rst", 0);
                jsnCmd.put("val", jsnVal);
                appendCommand(jsnCmd);
                nResult = 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return nResult;
    }

    /**
     * Queues command 134 with the caller's object as val. The reply is only forwarded.
     */
    public int vipRecharge(JSONObject jsnVal){
        int     nResult = 0;
        if (bConn) {
            try {
                JSONObject jsnCmd = new JSONObject();
                jsnCmd.put("uid", nUserId);
                jsnCmd.put("cmd", CMD_VIPRECHARGE);
                jsnCmd.put("ver", 100);
                jsnCmd.put("seq", SockSeq.getSeq());
                jsnCmd.put("flg", 1);
                jsnCmd.put("cmp", 0);
                jsnCmd.put("rst", 0);
                jsnCmd.put("val", jsnVal);
                appendCommand(jsnCmd);
                nResult = 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return nResult;
    }

	/**
	 * Runs on AnalyThread for each parsed reply, and for each request that waited 30 seconds and
	 * was marked with rst 987654321. Numbers with no case, such as 26 to 32 and 36, reach the
	 * default branch and are only logged.
	 */
	private void AnalyCommand(JSONObject jsnCmd) {
		try {
			// A missing or non-integer "cmd" throws; the exception is printed and the reply
			// produces no Message. AnalyThread still clears the pending record afterwards if "seq"
			// is present.
			switch (jsnCmd.getInt("cmd")) {
				case(CMD_USERBEAT):				// 心跳包
					onSendBeat(jsnCmd);
					break;
				case(CMD_USERLOGIN):				// 登入/登出系统
					onSendLogin(jsnCmd);
					break;
				case(CMD_USERINFO):				// 更新用户信息
					onUpdateUserInfo(jsnCmd);
					break;
				case(CMD_GETTASKLIST):				// 获取任务列表
					onGetTaskList(jsnCmd);
					break;
				case(CMD_UPDATETASK):				// 更新单条任务
					onUpdateTask(jsnCmd);
					break;
				case(CMD_DELETETASK):				// 删除单条任务
					onDeleteTask(jsnCmd);
					break;
				case(CMD_SAVECOMM):				// 保存店铺评论
					onSaveComm(jsnCmd);
					break;
				case(CMD_EDITCOMM):				// 修改店铺评论
					onEditComm(jsnCmd);
					break;
				case(CMD_GETCOMM):				// 获取店铺评论
					onGetComm(jsnCmd);
					break;
				case(CMD_GETEXCHANGE):				// 获取汇率
					onGetExchange(jsnCmd);
					break;
				case(CMD_GETCOMMLIST):				// 获取店铺评论列表
					onGetCommList(jsnCmd);
					break;
				case(CMD_DELECOMM):				// 删除店铺评论
					onDeleComm(jsnCmd);
					break;
				case(CMD_GETUSERINFO):				// 查询用户信息
					onGetUserInfo(jsnCmd);
					break;
				case(CMD_UPDATEPSWD):				// 更新用户密码
					onUpdatePswd(jsnCmd);
					break;
				case(CMD_GETPENALTY):				// 查询处罚记录
					onGetPenalty(jsnCmd);
					break;
				case(CMD_BLACKTASK):				// 拉黑任务屏幕
					onBlackTask(jsnCmd);
					break;
				case(CMD_BLACKCOMM):				// 拉黑任务评论
					onBlackComm(jsnCmd);
					break;
				case(CMD_SUCCCOMM):				// 任务审核成功
					onSuccComm(jsnCmd);
					break;
				case(CMD_GETEXCHTIME):				// 获取审核汇率
					onGetExchTime(jsnCmd);
					break;
				case(CMD_REPORTINFO):				// 任务紧急上报
					onReportInfo(jsnCmd);
					break;
				case(CMD_GETBACKLIST):				// 获取任务黑名单
					onGetBackList(jsnCmd);
					break;
				case(CMD_GETBOSSINFO):				// 获取老板信息
					onGetBossInfo(jsnCmd);
					break;
				case(CMD_GETBOSSUSER):				// 获取老板信息  用户
					onGetBossUser(jsnCmd);
					break;
				case(CMD_GETBOSSREBATE):				// 获取老板信息  返利
					onGetBossRebate(jsnCmd);
					break;
				case(CMD_GETBOSSEXCH):				// 获取老板信息  任务返利汇率
					onGetBossExch(jsnCmd);
					break;
				case(CMD_USERREGISTER):				// 注册账号
					onUserRegister(jsnCmd);
					break;
				case(CMD_QUERYLEVEL):				// 查询用户任务等级
					onQueryLevel(jsnCmd);
					break;
				case(CMD_QUERYCASH):				// 查询用户返利数据
					onQueryCash(jsnCmd);
					break;
				case(CMD_GETWIXIINFO):				// 获取微信信息
					onGetWixiInfo(jsnCmd);
					break;
				case(CMD_GETWIXIUSER):				// 获取微信小号
					onGetWixiUser(jsnCmd);
					break;
				case(CMD_ADDWIXIUSER):				// 添加微信小号
					onAddWixiUser(jsnCmd);
					break;
				case(CMD_DELWIXIUSER):				// 删除微信小号
					onDelWixiUser(jsnCmd);
					break;
				case(CMD_GETWIXIEXCH):				// 获取微信点赞汇率
					onGetWixiExch(jsnCmd);
					break;
				case(CMD_GETWIXILIST):				// 获取任务列表
					onGetWixiList(jsnCmd);
					break;
				case(CMD_UPDATEWIXI):				// 更新单条任务
					onUpdateWixi(jsnCmd);
					break;
				case(CMD_DELETEWIXI):				// 删除单条任务
					onDeleteWixi(jsnCmd);
					break;
				case(CMD_SAVEWXVOTE):				// 保存常规投票
					onSaveWxVote(jsnCmd);
					break;
				case(CMD_EDITWXVOTE):				// 修改常规投票
					onEditWxVote(jsnCmd);
					break;
				case(CMD_DELEWXVOTE):				// 删除常规投票
					onDeleWxVote(jsnCmd);
					break;
				case(CMD_SAVEWXSCREEN):				// 保存任务屏幕
					onSaveWxScreen(jsnCmd);
					break;
				case(CMD_EDITWXSCREEN):				// 修改任务屏幕
					onEditWxScreen(jsnCmd);
					break;
				case(CMD_DELEWXSCREEN):				// 删除任务屏幕
					onDeleWxScreen(jsnCmd);
					break;
				case(CMD_GETWXVOTELIST):				// 获取常规投票
					onGetWxVoteList(jsnCmd);
					break;
				case(CMD_GETWXVTBKLIST):				// 获取投票黑名单
					onGetWxVtBkList(jsnCmd);
					break;
				case(CMD_BLACKWIXI):				// 拉黑任务屏幕
					onBlackWixi(jsnCmd);
					break;
				case(CMD_BLACKWXVOTE):				// 拉黑投票任务
					onBlackWxVote(jsnCmd);
					break;
				case(CMD_SUCCWXVOTE):				// 任务审核成功
					onSuccWxVote(jsnCmd);
					break;
				case(CMD_APPLYWXVOTE):				// 投票仲裁任务
					onApplyWxVote(jsnCmd);
					break;
				case(CMD_USERPHONE):				// 用户手机校验
					onUserPhone(jsnCmd);
					break;
				case(CMD_WEIXINCASH):				// 微信转账提现
					onWeixinCash(jsnCmd);
					break;
				case(CMD_SYSMESSAGE):				// 获取系统信息
					onSysMessage(jsnCmd);
					break;
				case(CMD_GETTABAINFO):				// 获取淘宝信息
					onGetTabaInfo(jsnCmd);
					break;
				case(CMD_GETTABAUSER):				// 获取淘宝小号
					onGetTabaUser(jsnCmd);
					break;
				case(CMD_ADDTABAUSER):				// 添加淘宝小号
					onAddTabaUser(jsnCmd);
					break;
				case(CMD_DELTABAUSER):				// 删除淘宝小号
					onDelTabaUser(jsnCmd);
					break;
				case(CMD_GETTABAEXCH):				// 获取淘宝点赞汇率
					onGetTabaExch(jsnCmd);
					break;
				case(CMD_GETTABALIST):				// 获取任务列表
					onGetTabaList(jsnCmd);
					break;
				case(CMD_UPDATETABA):				// 更新单条任务
					onUpdateTaba(jsnCmd);
					break;
				case(CMD_DELETETABA):				// 删除单条任务
					onDeleteTaba(jsnCmd);
					break;
				case(CMD_SAVETBVOTE):				// 保存常规投票
					onSaveTbVote(jsnCmd);
					break;
				case(CMD_EDITTBVOTE):				// 修改常规投票
					onEditTbVote(jsnCmd);
					break;
				case(CMD_DELETBVOTE):				// 删除常规投票
					onDeleTbVote(jsnCmd);
					break;
				case(CMD_SAVETBSCREEN):				// 保存任务屏幕
					onSaveTbScreen(jsnCmd);
					break;
				case(CMD_EDITTBSCREEN):				// 修改任务屏幕
					onEditTbScreen(jsnCmd);
					break;
				case(CMD_DELETBSCREEN):				// 删除任务屏幕
					onDeleTbScreen(jsnCmd);
					break;
				case(CMD_GETTBVOTELIST):				// 获取常规投票
					onGetTbVoteList(jsnCmd);
					break;
				case(CMD_GETTBVTBKLIST):				// 获取投票黑名单
					onGetTbVtBkList(jsnCmd);
					break;
				case(CMD_BLACKTABA):				// 拉黑任务屏幕
					onBlackTaba(jsnCmd);
					break;
				case(CMD_BLACKTBVOTE):				// 拉黑投票任务
					onBlackTbVote(jsnCmd);
					break;
				case(CMD_SUCCTBVOTE):				// 任务审核成功
					onSuccTbVote(jsnCmd);
					break;
				case(CMD_APPLYTBVOTE):				// 投票仲裁任务
					onApplyTbVote(jsnCmd);
					break;
				case(CMD_GETPRAISE):				// 获取全天点赞
					onGetPraise(jsnCmd);
					break;
				case(CMD_SAVEPRAISE):				// 提交今日点赞
					onSavePraise(jsnCmd);
					break;
				case(CMD_SAVETABAINFO):				// 提交淘宝平台
					onSaveTabaInfo(jsnCmd);
					break;
				case(CMD_TAOBAOCASH):				// 查询淘宝预估返利
					onTaobaoCash(jsnCmd);
					break;
				case(CMD_GETTABAPAYM):				// 查询淘宝返利记录
					onGetTabaPaym(jsnCmd);
					break;
				case(CMD_BOSSCASH):				// 商家提交预估返利
					onBossCash(jsnCmd);
					break;
				case(CMD_GETTBVOTEAGEN):				// 查询交易代理佣金
					OnGetTbVoteAgen(jsnCmd);
					break;
				case(CMD_GETSMSCODE):				// 获取短信验证码
					OnGetSmsCode(jsnCmd);
					break;
				case(CMD_GETSMSPSWD):				// 忘记支付密码
					OnGetSmsPswd(jsnCmd);
					break;
				case(CMD_APPLYCOMM):				// 申请加急处理
					onApplyComm(jsnCmd);
					break;
				case(CMD_GETAPPEAL):				// 获取申诉列表
					onGetAppeal(jsnCmd);
					break;
				case(CMD_GETXIZAINFO):				// 获取虾call信息
					onGetXizaInfo(jsnCmd);
					break;
				case(CMD_GETXIZAUSER):				// 更新虾call帐号
					break;
				case(CMD_ADDXIZAUSER):				// 保存虾call帐号
					break;
				case(CMD_DELXIZAUSER):				// 删除虾call帐号
					break;
				case(CMD_GETXIZAEXCH):				// 获取虾call汇率
					onGetXizaExch(jsnCmd);
					break;
				case(CMD_GETXIZALIST):				// 获取任务列表
					onGetXizaList(jsnCmd);
					break;
				case(CMD_UPDATEXIZA):				// 更新单条任务
					onUpdateXiza(jsnCmd);
					break;
				case(CMD_DELETEXIZA):				// 删除单条任务
					onDeleteXiza(jsnCmd);
					break;
				case(CMD_SAVEXZVOTE):				// 保存常规投票
					onSaveXzVote(jsnCmd);
					break;
				case(CMD_EDITXZVOTE):				// 修改常规投票
					onEditXzVote(jsnCmd);
					break;
				case(CMD_DELEXZVOTE):				// 删除常规投票
					onDeleXzVote(jsnCmd);
					break;
				case(CMD_SAVEXZSCREEN):				// 保存任务屏幕
					onSaveXzScreen(jsnCmd);
					break;
				case(CMD_EDITXZSCREEN):				// 修改任务屏幕
					onEditXzScreen(jsnCmd);
					break;
				case(CMD_DELEXZSCREEN):				// 删除任务屏幕
					onDeleXzScreen(jsnCmd);
					break;
				case(CMD_GETXZVOTELIST):				// 获取常规投票
					onGetXzVoteList(jsnCmd);
					break;
				case(CMD_GETXZVTBKLIST):				// 获取投票黑名单
					onGetXzVtBkList(jsnCmd);
					break;
				case(CMD_BLACKXIZA):				// 拉黑任务屏幕
					onBlackXiza(jsnCmd);
					break;
				case(CMD_BLACKXZVOTE):				// 拉黑投票任务
					onBlackXzVote(jsnCmd);
					break;
				case(CMD_SUCCXZVOTE):				// 任务审核成功
					onSuccXzVote(jsnCmd);
					break;
				case(CMD_APPLYXZVOTE):				// 投票仲裁任务
					onApplyXzVote(jsnCmd);
					break;
				case(CMD_XIAZAICASH):				// 提交虾call申请
					onXiazaiCash(jsnCmd);
					break;
				case(CMD_GETXIZAPAYM):				// 获取虾call返利记录
					onGetXizaPaym(jsnCmd);
					break;
				case(CMD_GETZIMTINFO):				// 获取自媒体信息
					onGetZimtInfo(jsnCmd);
					break;
				case(CMD_GETZIMTEXCH):				// 获取自媒体价格
					onGetZimtExch(jsnCmd);
					break;
				case(CMD_GETZIMTLIST):				// 获取任务列表
					onGetZimtList(jsnCmd);
					break;
				case(CMD_UPDATEZIMT):				// 更新单条任务
					onUpdateZimt(jsnCmd);
					break;
				case(CMD_DELETEZIMT):				// 删除单条任务
					onDeleteZimt(jsnCmd);
					break;
				case(CMD_SAVEZMTVOTE):				// 保存常规投票
					onSaveZmtVote(jsnCmd);
					break;
				case(CMD_EDITZMTVOTE):				// 修改常规投票
					onEditZmtVote(jsnCmd);
					break;
				case(CMD_DELEZMTVOTE):				// 删除常规投票
					onDeleZmtVote(jsnCmd);
					break;
				case(CMD_GETZMTVOTELIST):				// 获取常规投票
					onGetZmtVoteList(jsnCmd);
					break;
				case(CMD_ZIMEITCASH):				// 提交自媒体申请
					onZimeitCash(jsnCmd);
					break;
				case(CMD_SAVEIDENTITY):				// 提交身份证账号
					onSaveIdentity(jsnCmd);
					break;
				case(CMD_READIDENTITY):				// 查询身份证账号
					onReadIdentity(jsnCmd);
					break;
				case(CMD_SAVECONTACT):				// 提交联系方式账号
					onSaveContact(jsnCmd);
					break;
				case(CMD_READCONTACT):				// 查询联系方式账号
					onReadContact(jsnCmd);
					break;
				case(CMD_SAVEPAYMENT):				// 提交收款方式账号
					onSavePayment(jsnCmd);
					break;
				case(CMD_READPAYMENT):				// 查询收款方式账号
					onReadPayment(jsnCmd);
					break;
				case(CMD_SAVELOCATION):				// 提交位置信息
					onSaveLocation(jsnCmd);
					break;
				case(CMD_READLOCATION):				// 查询位置信息
					onReadLocation(jsnCmd);
					break;
				case(CMD_VIPRECHARGE):				// 申请VIP返利款
					onVipRecharge(jsnCmd);
					break;
				default:
					Log.e("SockThread","数据有误:" + jsnCmd.toString());
					break;
			}
		} catch (Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Heartbeat replies, and heartbeats that timed out, end here with no effect.
	 */
	private void onSendBeat(JSONObject jsnCmd){		// 心跳反馈 不做处理
	}

	/**
	 * Reply to command 2, or the login request itself returned after a 30-second timeout.
	 */
	private void onSendLogin(JSONObject jsnCmd){	// 登入/登出系统
		try {
			// A reply without rst is dropped with no flag change and no Message.
			if(!jsnCmd.has("rst")) return;
			// Read before the success branch sets bAuto, so the rest of this method can tell the
			// first login of a session from an automatic re-login after a reconnect.
			boolean bOldAuto = bAuto;
			JSONObject jsnVal = jsnCmd.getJSONObject("val");
			// url, reg and ver come from the top level of the reply and are applied whatever rst
			// is.
			if (jsnCmd.has("url"))		strDownUrl = jsnCmd.getString("url");
			if (jsnCmd.has("reg"))		strRegiUrl = jsnCmd.getString("reg");
			// A timed-out login is the original request, whose ver of 100 sets nNewVer back to
			// 100.
			if (jsnCmd.has("ver"))		nNewVer = jsnCmd.getInt("ver");
			if(1 == jsnCmd.getInt("rst")){
				// A success reply without "userid" throws here, before any flag is set, and no
				// Message is posted.
				nUserId = jsnVal.getInt("userid");
				if (jsnVal.has("webperm"))	nWebPerm	= jsnVal.getInt("webperm");
				if (jsnVal.has("cshperm"))	nCshPerm	= jsnVal.getInt("cshperm");
				if (jsnVal.has("comperm"))	nComPerm	= jsnVal.getInt("comperm");
				if (jsnVal.has("qqgroup"))  strQQGroup  = jsnVal.getString("qqgroup");
				// wxn, tbo, xiz and zmt are per-channel objects at the top level. Each one present
				// replaces its cache; an absent one leaves the previous value.
				if (jsnCmd.has("wxn")) {
					jsnWixi = jsnCmd.getJSONObject("wxn");
					if(jsnWixi.has("votemax")) nWxVoteMax = jsnWixi.getInt("votemax");
				}
				if (jsnCmd.has("tbo")) {
					jsnTaba = jsnCmd.getJSONObject("tbo");
					// The rate is recomputed only when both keys are present, using the same rule
					// as a command 60 reply.
					if(jsnTaba.has("grade") && jsnTaba.has("tabarate")){
						fTabaRate = getTabaRate(jsnTaba.getInt("grade"), jsnTaba.getString("tabarate"));
					}
				}
				if (jsnCmd.has("xiz"))		jsnXiza = jsnCmd.getJSONObject("xiz");
				if (jsnCmd.has("zmt")) {
					jsnZimt = jsnCmd.getJSONObject("zmt");
					// A "zmt" object without "zmturl" throws after jsnZimt has been replaced,
					// which skips the flags and messages below.
					strZmtUrl = jsnZimt.getString("zmturl");
				}
				// jsnUser now refers to val itself, so getUser returns this very object.
				jsnUser = jsnVal;
				// Resetting the beat clock delays the first heartbeat until 20 seconds after
				// login.
				lBeat = System.currentTimeMillis();
				bLogin = true;
				bAuto = true;
				bLogOk = true;
				// This success Message is posted on every successful login, first or automatic.
				Message hndMsg = Message.obtain();
				hndMsg.what = 13;		// 登陆成功
				hndMsg.arg1 = jsnCmd.getInt("rst");
				hndMsg.obj = jsnVal.toString();
				hndServer.sendMessage(hndMsg);
				// 登陆成功请求任务
				getTaskList();
				// Each list request takes its own seq, and each reply rebuilds its task map unless
				// it is a timeout.
				getWixiList();
				getTabaList();
				getXizaList();
				getZimtList();
				// The account lists are fetched only on the first login of a session. Automatic
				// re-logins keep the merged account maps as they are.
				if(!bOldAuto) {
					getWixiUser(true);  //保存原先帐号 进行查询
					getTabaUser(true);	//保存原先帐号 进行查询
				}
			} else {
				// bAuto and bLogOk keep their previous values, so after a failed re-login isLogin
				// can still return true and the next connect failure still retries every 10
				// seconds.
				bLogin = false;
			}
			// Decides whether the reply itself is forwarded. On a login that was not automatic, it
			// always is. On an automatic re-login, only a real failure is forwarded: with bOldAuto
			// true, rst 2 is sent, while rst 1 (already reported as what 13) and a timeout are
			// not. With bOldAuto false and rst 1, this Message goes out in addition to the what-13
			// one.
			if (!bOldAuto || (1 != jsnCmd.getInt("rst") && 987654321 != jsnCmd.getInt("rst"))){	// 自启登陆 过程保存数据不反馈
				Message hndMsg = Message.obtain();
				hndMsg.what = jsnCmd.getInt("cmd");
				hndMsg.arg1 = jsnCmd.getInt("rst");
				hndMsg.obj = jsnVal.toString();
				hndServer.sendMessage(hndMsg);
			}
		} catch (Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Reply to command 3. A timeout is forwarded with rst 987654321 and the caller's original val.
	 */
	private void onUpdateUserInfo(JSONObject jsnCmd){		// 更新用户信息
		try {
			if(!jsnCmd.has("rst")) return;
			JSONObject jsnVal = jsnCmd.getJSONObject("val");
			if(1 == jsnCmd.getInt("rst")){
				// jsnUser takes the reply's val only on success, so a failed update keeps the
				// earlier user data.
				jsnUser = jsnVal;
			}
			Message hndMsg = Message.obtain();
			hndMsg.what = jsnCmd.getInt("cmd");
			hndMsg.arg1 = jsnCmd.getInt("rst");
			hndMsg.obj = jsnVal.toString();
			hndServer.sendMessage(hndMsg);
		} catch (Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * There is no early return on a missing rst, so the version check below runs for every command
	 * 4 reply, timeouts included.
	 */
	private void onGetTaskList(JSONObject jsnCmd){		// 获取任务列表
		try {
			if(jsnCmd.has("rst") && 987654321 != jsnCmd.getInt("rst")){		// 过期反馈 不保存数据
				// Cleared before the array is read. If "val" is not an array or an element lacks
				// "taskid", the map stays empty or partly filled and no list Message is posted.
				mapTaskView.clear();
				JSONArray jsnVal = jsnCmd.getJSONArray("val");
				for(int i = 0;i < jsnVal.length();i ++){
					JSONObject jsnTask = jsnVal.getJSONObject(i);
					// When two elements share a taskid, the later one stays in the map, while the
					// forwarded text still holds both.
					mapTaskView.put(jsnTask.getInt("taskid"), jsnTask);
				}
				Message hndMsg = Message.obtain();
				hndMsg.what = jsnCmd.getInt("cmd");
				hndMsg.arg1 = jsnCmd.getInt("rst");
				hndMsg.obj = jsnVal.toString();
				hndServer.sendMessage(hndMsg);
			}
			// Posts what 10014, with arg1 holding the version, once per instance: the first time a
			// task-list reply or timeout arrives after a login reply reported a "ver" above 100.
			// For example, a login carrying ver 101 leads to 10014 with arg1 101 on the next list
			// reply.
			if (!bUpdate && nNewVer > 100){	// 新发现新版本
				bUpdate = true;
				Message hndMsg = Message.obtain();
				hndMsg.what = 10014;
				hndMsg.arg1 = nNewVer;
				hndMsg.obj = "";
				hndServer.sendMessage(hndMsg);
			}
		} catch (Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Reply to command 5. Timeouts are filtered out before the cache is touched.
	 */
	private void onUpdateTask(JSONObject jsnCmd){		// 更新单条任务
		try {
			if(!jsnCmd.has("rst")) return;
			if(987654321 != jsnCmd.getInt("rst")){		// 过期反馈 不保存数据
				JSONObject jsnVal = jsnCmd.getJSONObject("val");
				// Read before the map changes, so arg2 reports 1 for a task that was new and 0 for
				// one already cached.
				Boolean   bHave = mapTaskView.containsKey(jsnVal.getInt("taskid"));
				// A size of zero or less removes the task; any other size stores the reply object
				// itself as the new entry.
				if(jsnVal.getInt("size") <= 0) {	// 任务结束
					mapTaskView.remove(jsnVal.getInt("taskid"));
				}else{
					mapTaskView.put(jsnVal.getInt("taskid"), jsnVal);
				}
				Message hndMsg = Message.obtain();
				hndMsg.what = jsnCmd.getInt("cmd");
				hndMsg.arg1 = jsnCmd.getInt("rst");
				hndMsg.arg2 = (bHave?0:1);
				hndMsg.obj = jsnVal.toString();
				hndServer.sendMessage(hndMsg);
			}
		} catch (Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Reply to command 6. Apart from a timeout, the task is removed whatever rst is, and removing
	 * an unknown taskid does nothing.
	 */
	private void onDeleteTask(JSONObject jsnCmd){		// 删除单条任务
		try {
			if(!jsnCmd.has("rst")) return;
			if(987654321 != jsnCmd.getInt("rst")){		// 过期反馈 不保存数据
				JSONObject jsnVal = jsnCmd.getJSONObject("val");
				mapTaskView.remove(jsnVal.getInt("taskid"));
				Message hndMsg = Message.obtain();
				hndMsg.what = jsnCmd.getInt("cmd");
				hndMsg.arg1 = jsnCmd.getInt("rst");
				hndMsg.obj = jsnVal.toString();
				hndServer.sendMessage(hndMsg);
			}
		} catch (Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Reply to command 7. A timeout is forwarded with arg1 987654321 and the caller's original
	 * val.
	 */
	private void onSaveComm(JSONObject jsnCmd){		// 保存店铺评论
		try {
			if(!jsnCmd.has("rst")) return;
			JSONObject jsnVal = jsnCmd.getJSONObject("val");
			Message hndMsg = Message.obtain();
			hndMsg.what = jsnCmd.getInt("cmd");
			hndMsg.arg1 = jsnCmd.getInt("rst");
			hndMsg.obj = jsnVal.toString();
			hndServer.sendMessage(hndMsg);
		} catch (Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Reply to command 8. It is forwarded unchanged, a timeout included.
	 */
	private void onEditComm(JSONObject jsnCmd){		// 修改店铺评论
		try {
			if(!jsnCmd.has("rst")) return;
			JSONObject jsnVal = jsnCmd.getJSONObject("val");
			Message hndMsg = Message.obtain();
			hndMsg.what = jsnCmd.getInt("cmd");
			hndMsg.arg1 = jsnCmd.getInt("rst");
			hndMsg.obj = jsnVal.toString();
			hndServer.sendMessage(hndMsg);
		} catch (Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Reply to command 9. The reply's val must be an array.
	 */
	private void onGetComm(JSONObject jsnCmd){		// 获取店铺评论
		try {
			if(!jsnCmd.has("rst")) return;
			// A timeout is dropped without a Message, because the request's val is an object.
			if(987654321 != jsnCmd.getInt("rst")){		// 过期反馈 不处理
				JSONArray jsnVal = jsnCmd.getJSONArray("val");
				Message hndMsg = Message.obtain();
				hndMsg.what = jsnCmd.getInt("cmd");
				hndMsg.arg1 = jsnCmd.getInt("rst");
				hndMsg.obj = jsnVal.toString();
				hndServer.sendMessage(hndMsg);
			}
		} catch (Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Reply to command 10. The request's val is an object, so a timeout throws at the array read
	 * and is not forwarded.
	 */
	private void onGetExchange(JSONObject jsnCmd){		// 获取汇率
		try {
			if(!jsnCmd.has("rst")) return;
			JSONArray jsnVal = jsnCmd.getJSONArray("val");
			Message hndMsg = Message.obtain();
			hndMsg.what = jsnCmd.getInt("cmd");
			hndMsg.arg1 = jsnCmd.getInt("rst");
			hndMsg.obj = jsnVal.toString();
			hndServer.sendMessage(hndMsg);
		} catch (Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Reply to command 11. The val must be an array.
	 */
	private void onGetCommList(JSONObject jsnCmd){		// 获取店铺评论列表
		try {
			if(!jsnCmd.has("rst")) return;
			JSONArray jsnVal = jsnCmd.getJSONArray("val");
			Message hndMsg = Message.obtain();
			hndMsg.what = jsnCmd.getInt("cmd");
			hndMsg.arg1 = jsnCmd.getInt("rst");
			hndMsg.obj = jsnVal.toString();
			hndServer.sendMessage(hndMsg);
		} catch (Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Reply to command 12. It is forwarded only; no cached task is removed.
	 */
	private void onDeleComm(JSONObject jsnCmd){		// 删除店铺评论
		try {
			if(!jsnCmd.has("rst")) return;
			JSONObject jsnVal = jsnCmd.getJSONObject("val");
			Message hndMsg = Message.obtain();
			hndMsg.what = jsnCmd.getInt("cmd");
			hndMsg.arg1 = jsnCmd.getInt("rst");
			hndMsg.obj = jsnVal.toString();
			hndServer.sendMessage(hndMsg);
		} catch (Exception ex){
			ex.printStackTrace();
		}
	}

/**
 * Each on* handler takes one reply object with "cmd", "rst" and "val", updates the local cache
 * where it keeps one, and forwards the reply to hndServer as a Message with what = cmd, arg1 = rst
 * and obj = "val" as JSON text. A reply without "rst" is dropped without any message. Any other
 * missing key or wrong type throws, is caught and printed, and nothing is forwarded.
 */
	private void onGetUserInfo(JSONObject jsnCmd)
	{
		try{
			if(!jsnCmd.has("rst"))
				return;
			
			JSONObject jsnVal = jsnCmd.getJSONObject("val");
			// Only rst 1 replaces jsnUser, so a failed reply keeps the earlier user. The failed
			// reply is still forwarded.
			if(1 == jsnCmd.getInt("rst"))
			{
				jsnUser = jsnVal;
			}
			
			Message hndMsg = Message.obtain();
			hndMsg.what = jsnCmd.getInt("cmd");
			hndMsg.arg1 = jsnCmd.getInt("rst");
			hndMsg.obj = jsnVal.toString();
			hndServer.sendMessage(hndMsg);
		}catch (Exception e) {  
            e.printStackTrace();  
        }	
	}
	
	/**
	 * Reply to command 14. It is forwarded only, and the stored password is not changed.
	 */
	private void onUpdatePswd(JSONObject jsnCmd)
	{
		try{
			if(!jsnCmd.has("rst"))
				return;
			
			JSONObject jsnVal = jsnCmd.getJSONObject("val");
			
			Message hndMsg = Message.obtain();
			hndMsg.what = jsnCmd.getInt("cmd");
			hndMsg.arg1 = jsnCmd.getInt("rst");
			hndMsg.obj = jsnVal.toString();
			hndServer.sendMessage(hndMsg);
		}catch (Exception e) {  
            e.printStackTrace();  
        }
	}
	
	private void onGetPenalty(JSONObject jsnCmd)
	{
		try{
			if(!jsnCmd.has("rst"))
				return;
			
			// Here "val" must be an array. A reply whose "val" is an object throws, and nothing is
			// forwarded.
			JSONArray jsnVal = jsnCmd.getJSONArray("val");
			
			Message hndMsg = Message.obtain();
			hndMsg.what = jsnCmd.getInt("cmd");
			hndMsg.arg1 = jsnCmd.getInt("rst");
			hndMsg.obj = jsnVal.toString();
			hndServer.sendMessage(hndMsg);
		}catch (Exception e) {  
            e.printStackTrace();  
        }
	}
	
	private void onGetExchTime(JSONObject jsnCmd)
	{
	}
	
	private void onReportInfo(JSONObject jsnCmd)
	{
	}
	
	/**
	 * Reply to command 16. The val must be an object, and the reply is forwarded unchanged.
	 */
	private void onBlackTask(JSONObject jsnCmd)
	{
		try{
			if(!jsnCmd.has("rst"))
				return;

			JSONObject jsnVal = jsnCmd.getJSONObject("val");
			
			Message hndMsg = Message.obtain();
			hndMsg.what = jsnCmd.getInt("cmd");
			hndMsg.arg1 = jsnCmd.getInt("rst");
			hndMsg.obj = jsnVal.toString();
			hndServer.sendMessage(hndMsg);
		}catch (Exception e) {  
            e.printStackTrace();  
        }	
	}
	
	/**
	 * Reply to command 17. The val must be an object, and the reply is forwarded unchanged.
	 */
	private void onBlackComm(JSONObject jsnCmd)
	{
		try{
			if(!jsnCmd.has("rst"))
				return;

			JSONObject jsnVal = jsnCmd.getJSONObject("val");
			
			Message hndMsg = Message.obtain();
			hndMsg.what = jsnCmd.getInt("cmd");
			hndMsg.arg1 = jsnCmd.getInt("rst");
			hndMsg.obj = jsnVal.toString();
			hndServer.sendMessage(hndMsg);
		}catch (Exception e) {  
            e.printStackTrace();  
        }	
	}
	
	/**
	 * Reply to command 18. The val must be an object, and the reply is forwarded unchanged.
	 */
	private void onSuccComm(JSONObject jsnCmd)
	{
		try{
			if(!jsnCmd.has("rst"))
				return;

			JSONObject jsnVal = jsnCmd.getJSONObject("val");
			
			Message hndMsg = Message.obtain();
			hndMsg.what = jsnCmd.getInt("cmd");
			hndMsg.arg1 = jsnCmd.getInt("rst");
			hndMsg.obj = jsnVal.toString();
			hndServer.sendMessage(hndMsg);
		}catch (Exception e) {  
            e.printStackTrace();  
        }	
	}
	
	/**
	 * Reply to command 21. The val must be an array, so a timeout posts nothing.
	 */
	private void onGetBackList(JSONObject jsnCmd)
	{
		try{
			if(!jsnCmd.has("rst"))
				return;
			
			JSONArray jsnVal = jsnCmd.getJSONArray("val");
			
			Message hndMsg = Message.obtain();
			hndMsg.what = jsnCmd.getInt("cmd");
			hndMsg.arg1 = jsnCmd.getInt("rst");
			hndMsg.obj = jsnVal.toString();
			hndServer.sendMessage(hndMsg);
		}catch (Exception e) {  
            e.printStackTrace();  
        }
	}
	
	/**
	 * Reply to command 22. The val must be an object, and a timeout is forwarded with an empty
	 * val.
	 */
	private void onGetBossInfo(JSONObject jsnCmd)
	{
		try{
			if(!jsnCmd.has("rst"))
				return;
			
			JSONObject jsnVal = jsnCmd.getJSONObject("val");
			
			Message hndMsg = Message.obtain();
			hndMsg.what = jsnCmd.getInt("cmd");
			hndMsg.arg1 = jsnCmd.getInt("rst");
			hndMsg.obj = jsnVal.toString();
			hndServer.sendMessage(hndMsg);
		}catch (Exception e) {  
            e.printStackTrace();  
        }
	}
	
	/**
	 * Reply to command 23. The val must be an array.
	 */
	private void onGetBossUser(JSONObject jsnCmd)
	{
		try{
			if(!jsnCmd.has("rst"))
				return;
			JSONArray jsnVal = jsnCmd.getJSONArray("val");
			
			Message hndMsg = Message.obtain();
			hndMsg.what = jsnCmd.getInt("cmd");
			hndMsg.arg1 = jsnCmd.getInt("rst");
			hndMsg.obj = jsnVal.toString();
			hndServer.sendMessage(hndMsg);
		}catch (Exception e) {  
            e.printStackTrace();  
        }
	}
	
	/**
	 * Reply to command 24. The val must be an array.
	 */
	private void onGetBossRebate(JSONObject jsnCmd)
	{
		try{
			if(!jsnCmd.has("rst"))
				return;
			JSONArray jsnVal = jsnCmd.getJSONArray("val");
			
			Message hndMsg = Message.obtain();
			hndMsg.what = jsnCmd.getInt("cmd");
			hndMsg.arg1 = jsnCmd.getInt("rst");
			hndMsg.obj = jsnVal.toString();
			hndServer.sendMessage(hndMsg);
		}catch (Exception e) {  
            e.printStackTrace();  
        }
	}
	
	/**
	 * Reply to command 25. The val must be an array.
	 */
	private void onGetBossExch(JSONObject jsnCmd)
	{
		try{
			if(!jsnCmd.has("rst"))
				return;
			
			JSONArray jsnVal = jsnCmd.getJSONArray("val");
			
			Message hndMsg = Message.obtain();
			hndMsg.what = jsnCmd.getInt("cmd");
			hndMsg.arg1 = jsnCmd.getInt("rst");
			hndMsg.obj = jsnVal.toString();
			hndServer.sendMessage(hndMsg);
		}catch (Exception e) {  
            e.printStackTrace();  
        }
	}
	
	/**
	 * Reply to command 33. The val must be an object. A timeout is forwarded carrying the
	 * registration fields that were sent.
	 */
	private void onUserRegister(JSONObject jsnCmd)
	{
		try{
			if(!jsnCmd.has("rst"))
				return;

			JSONObject jsnVal = jsnCmd.getJSONObject("val");
			
			Message hndMsg = Message.obtain();
			hndMsg.what = jsnCmd.getInt("cmd");
			hndMsg.arg1 = jsnCmd.getInt("rst");
			hndMsg.obj = jsnVal.toString();
			hndServer.sendMessage(hndMsg);
		}catch (Exception e) {  
            e.printStackTrace();  
        }	
	}
	
	/**
	 * Reply to command 34. A timeout has rst 987654321, so it triggers no follow-up requests and
	 * is forwarded with the caller's val.
	 */
	private void onQueryLevel(JSONObject jsnCmd)
	{
		try{
			if(!jsnCmd.has("rst"))
				return;
			
			JSONObject jsnVal = jsnCmd.getJSONObject("val");
			// Follow-up requests go out only on success and before this reply is forwarded. Types
			// other than 2 and 3 are just forwarded. If a follow-up call throws, this reply is
			// never forwarded.
			if(1 == jsnCmd.getInt("rst"))
			{
				switch (jsnVal.getInt("type")) {
				case 2:
					getWixiInfo();
					getWixiList();
					break;
				case 3:
					getTabaInfo();
					getTabaList();
					break;
				default:
					break;
				}
			}
			
			Message hndMsg = Message.obtain();
			hndMsg.what = jsnCmd.getInt("cmd");
			hndMsg.arg1 = jsnCmd.getInt("rst");
			hndMsg.obj = jsnVal.toString();
			hndServer.sendMessage(hndMsg);
		} catch (Exception e) {  
            e.printStackTrace();  
        }	
	}
	
	/**
	 * Reply to command 35. It is forwarded unchanged.
	 */
	private void onQueryCash(JSONObject jsnCmd)
	{
		try{
			if(!jsnCmd.has("rst"))
				return;
			
			JSONObject jsnVal = jsnCmd.getJSONObject("val");
			
			Message hndMsg = Message.obtain();
			hndMsg.what = jsnCmd.getInt("cmd");
			hndMsg.arg1 = jsnCmd.getInt("rst");
			hndMsg.obj = jsnVal.toString();
			hndServer.sendMessage(hndMsg);
		} catch (Exception e) {  
            e.printStackTrace();  
        }	
	}
	
	/**
	 * Reply to command 37.
	 */
	private void onGetWixiInfo(JSONObject jsnCmd)
	{
		try{
			if(!jsnCmd.has("rst"))
				return;
			
			// A timeout (rst 987654321) brings back the request, which is forwarded but kept out
			// of jsnWixi. Any other reply replaces jsnWixi, a failed one too.
			JSONObject jsnVal = jsnCmd.getJSONObject("val");
			if(987654321 != jsnCmd.getInt("rst"))
				jsnWixi = jsnVal;
			// When "votemax" is absent, nWxVoteMax keeps its previous value.
			if(jsnVal.has("votemax"))
			{
				nWxVoteMax = jsnVal.getInt("votemax");
			}
			
			Message hndMsg = Message.obtain();
			hndMsg.what = jsnCmd.getInt("cmd");
			hndMsg.arg1 = jsnCmd.getInt("rst");
			hndMsg.obj = jsnVal.toString();
			hndServer.sendMessage(hndMsg);
		} catch (Exception e) {  
            e.printStackTrace();  
        }	
	}
	
	/**
	 * Reply to command 38. The request's val is an object, so a timeout throws at the array read
	 * and posts nothing.
	 */
	private void onGetWixiUser(JSONObject jsnCmd)
	{
		try{
			if(!jsnCmd.has("rst"))
				return;
			
			JSONArray jsnVal = jsnCmd.getJSONArray("val");
			// Entries merge into the existing map, and a repeated "wixiacco" overwrites the
			// earlier entry. An element without "wixiacco" ends the loop: entries already added
			// stay, and no message is sent.
			for (int i = 0; i<jsnVal.length(); i++) {
				JSONObject jsnAcco = jsnVal.getJSONObject(i);
				mapWeixinAcco.put(jsnAcco.getString("wixiacco"), jsnAcco);
			}
			
			Message hndMsg = Message.obtain();
			hndMsg.what = jsnCmd.getInt("cmd");
			hndMsg.arg1 = jsnCmd.getInt("rst");
			hndMsg.obj = jsnVal.toString();
			hndServer.sendMessage(hndMsg);
		} catch (Exception e) {  
            e.printStackTrace();  
        }	
	}
	
	/**
	 * Reply to command 39. A timeout has rst 987654321, so it leaves the map alone and is
	 * forwarded.
	 */
	private void onAddWixiUser(JSONObject jsnCmd)
	{
		try{
			if(!jsnCmd.has("rst"))
				return;

			JSONObject jsnVal = jsnCmd.getJSONObject("val");
			// The map changes only when rst is 1. The reply is forwarded either way.
			if(1 == jsnCmd.getInt("rst"))
			{
				mapWeixinAcco.put(jsnVal.getString("wixiacco"), jsnVal);
			}
			
			Message hndMsg = Message.obtain();
			hndMsg.what = jsnCmd.getInt("cmd");
			hndMsg.arg1 = jsnCmd.getInt("rst");
			hndMsg.obj = jsnVal.toString();
			hndServer.sendMessage(hndMsg);
		} catch (Exception e) {  
            e.printStackTrace();  
        }	
	}
	
	/**
	 * Reply to command 40. A timeout leaves the map alone and is forwarded.
	 */
	private void onDelWixiUser(JSONObject jsnCmd)
	{
		try{
			if(!jsnCmd.has("rst"))
				return;

			JSONObject jsnVal = jsnCmd.getJSONObject("val");
			// Removal happens only when rst is 1. Removing an account that is not in the map does
			// nothing.
			if(1 == jsnCmd.getInt("rst"))
			{
				mapWeixinAcco.remove(jsnVal.getString("wixiacco"));
			}
			
			Message hndMsg = Message.obtain();
			hndMsg.what = jsnCmd.getInt("cmd");
			hndMsg.arg1 = jsnCmd.getInt("rst");
			hndMsg.obj = jsnVal.toString();
			hndServer.sendMessage(hndMsg);
		} catch (Exception e) {  
            e.printStackTrace();  
        }	
	}
	
	/**
	 * Reply to command 41. The val must be an array.
	 */
	private void onGetWixiExch(JSONObject jsnCmd)
	{
		try{
			if(!jsnCmd.has("rst"))
				return;
			
			JSONArray jsnVal = jsnCmd.getJSONArray("val");

			Message hndMsg = Message.obtain();
			hndMsg.what = jsnCmd.getInt("cmd");
			hndMsg.arg1 = jsnCmd.getInt("rst");
			hndMsg.obj = jsnVal.toString();
			hndServer.sendMessage(hndMsg);
		} catch (Exception e) {  
            e.printStackTrace();  
        }
    }
	
	/**
	 * Reply to command 42.
	 */
	private void onGetWixiList(JSONObject jsnCmd)
	{
		try{
			// Timeouts are dropped before the map is cleared, so the current tasks stay cached.
			if(!jsnCmd.has("rst") || 987654321 == jsnCmd.getInt("rst"))
				return;

			// The map is cleared before "val" is parsed. A reply whose "val" is not an array, or
			// whose element lacks "taskid", leaves the map empty or partly filled, and nothing is
			// forwarded. For a repeated taskid, the later element wins.
			mapWeixinView.clear();
			JSONArray jsnVal = jsnCmd.getJSONArray("val");
			for (int i = 0; i<jsnVal.length(); i++) {
				JSONObject jsnTask = jsnVal.getJSONObject(i);
				mapWeixinView.put(jsnTask.getInt("taskid"), jsnTask);
			}
			
			Message hndMsg = Message.obtain();
			hndMsg.what = jsnCmd.getInt("cmd");
			hndMsg.arg1 = jsnCmd.getInt("rst");
			hndMsg.obj = jsnVal.toString();
			hndServer.sendMessage(hndMsg);
		} catch (Exception e) {  
            e.printStackTrace();  
        }
    }
	
	/**
	 * Reply to command 43. No timeout filter applies here.
	 */
	private void onUpdateWixi(JSONObject jsnCmd)
	{
		try{
			if(!jsnCmd.has("rst"))
				return;

			JSONObject jsnVal = jsnCmd.getJSONObject("val");
			// This must be read before the map changes below. Reading it after the put would
			// always report the task as existing. It gives arg2 = 0 for a known task and 1 for a
			// new one.
			Boolean bHave = mapWeixinView.containsKey(jsnVal.getInt("taskid"));
			// A size of zero or less removes the task. For example, size 0 for taskid 7 drops key
			// 7, and arg2 still says whether 7 was present. This is applied whatever rst is.
			if(jsnVal.getInt("size")<=0)
			{
				mapWeixinView.remove(jsnVal.getInt("taskid"));
			}
			else
			{
				mapWeixinView.put(jsnVal.getInt("taskid"), jsnVal);
			}
			
			Message hndMsg = Message.obtain();
			hndMsg.what = jsnCmd.getInt("cmd");
			hndMsg.arg1 = jsnCmd.getInt("rst");
			hndMsg.arg2 = bHave?0:1;
			hndMsg.obj = jsnVal.toString();
			hndServer.sendMessage(hndMsg);
		} catch (Exception e) {  
            e.printStackTrace();  
        }
	}
	
	/**
	 * Reply to command 44.
	 */
	private void onDeleteWixi(JSONObject jsnCmd)
	{
		try{
			if(!jsnCmd.has("rst"))
				return;

			JSONObject jsnVal = jsnCmd.getJSONObject("val");
			// The task is removed whatever rst is. Removing an unknown taskid does nothing.
			mapWeixinView.remove(jsnVal.getInt("taskid"));
			
			Message hndMsg = Message.obtain();
			hndMsg.what = jsnCmd.getInt("cmd");
			hndMsg.arg1 = jsnCmd.getInt("rst");
			hndMsg.obj = jsnVal.toString();
			hndServer.sendMessage(hndMsg);
		} catch (Exception e) {  
            e.printStackTrace();  
        }
    }
	
	/**
	 * Reply to command 45. It is forwarded unchanged, a timeout included.
	 */
	private void onSaveWxVote(JSONObject jsnCmd)
	{
		try{
			if(!jsnCmd.has("rst"))
				return;
			
			JSONObject jsnVal = jsnCmd.getJSONObject("val");
			
			Message hndMsg = Message.obtain();
			hndMsg.what = jsnCmd.getInt("cmd");
			hndMsg.arg1 = jsnCmd.getInt("rst");
			hndMsg.obj = jsnVal.toString();
			hndServer.sendMessage(hndMsg);
			
		} catch (Exception e) {  
            e.printStackTrace();  
        }
    }
	
	/**
	 * Reply to command 46. It is forwarded unchanged.
	 */
	private void onEditWxVote(JSONObject jsnCmd)
	{
		try{
			if(!jsnCmd.has("rst"))
				return;
			
			JSONObject jsnVal = jsnCmd.getJSONObject("val");
			
			Message hndMsg = Message.obtain();
			hndMsg.what = jsnCmd.getInt("cmd");
			hndMsg.arg1 = jsnCmd.getInt("rst");
			hndMsg.obj = jsnVal.toString();
			hndServer.sendMessage(hndMsg);
			
		} catch (Exception e) {  
            e.printStackTrace();  
        }
    }
	
	/**
	 * Reply to command 47. It is forwarded unchanged, and no cached task is removed.
	 */
	private void onDeleWxVote(JSONObject jsnCmd)
	{
		try{
			if(!jsnCmd.has("rst"))
				return;
			
			JSONObject jsnVal = jsnCmd.getJSONObject("val");
			
			Message hndMsg = Message.obtain();
			hndMsg.what = jsnCmd.getInt("cmd");
			hndMsg.arg1 = jsnCmd.getInt("rst");
			hndMsg.obj = jsnVal.toString();
			hndServer.sendMessage(hndMsg);
			
		} catch (Exception e) {  
            e.printStackTrace();  
        }
    }
	
	private void onSaveWxScreen(JSONObject jsnCmd)
	{
    }
	
	private void onEditWxScreen(JSONObject jsnCmd)
	{
    }
	
	private void onDeleWxScreen(JSONObject jsnCmd)
	{
    }
	
	/**
	 * Reply to command 51. The val must be an array.
	 */
	private void onGetWxVoteList(JSONObject jsnCmd)
	{
		try{
			if(!jsnCmd.has("rst"))
				return;
			
			JSONArray jsnVal = jsnCmd.getJSONArray("val");
			
			Message hndMsg = Message.obtain();
			hndMsg.what = jsnCmd.getInt("cmd");
			hndMsg.arg1 = jsnCmd.getInt("rst");
			hndMsg.obj = jsnVal.toString();
			hndServer.sendMessage(hndMsg);
		}catch (Exception e) {  
            e.printStackTrace();  
        }
	}
	
	/**
	 * Reply to command 52. The val must be an array.
	 */
	private void onGetWxVtBkList(JSONObject jsnCmd)
	{
		try{
			if(!jsnCmd.has("rst"))
				return;
			
			JSONArray jsnVal = jsnCmd.getJSONArray("val");
			
			Message hndMsg = Message.obtain();
			hndMsg.what = jsnCmd.getInt("cmd");
			hndMsg.arg1 = jsnCmd.getInt("rst");
			hndMsg.obj = jsnVal.toString();
			hndServer.sendMessage(hndMsg);
		}catch (Exception e) {  
            e.printStackTrace();  
        }
	}
	
	/**
	 * Reply to command 53. The val must be an object, and the reply is forwarded unchanged.
	 */
	private void onBlackWixi(JSONObject jsnCmd)
	{
		try{
			if(!jsnCmd.has("rst"))
				return;
			
			JSONObject jsnVal = jsnCmd.getJSONObject("val");
			
			Message hndMsg = Message.obtain();
			hndMsg.what = jsnCmd.getInt("cmd");
			hndMsg.arg1 = jsnCmd.getInt("rst");
			hndMsg.obj = jsnVal.toString();
			hndServer.sendMessage(hndMsg);
		}catch (Exception e) {  
            e.printStackTrace();  
        }
	}
	
	/**
	 * Reply to command 54. The val must be an object.
	 */
	private void onBlackWxVote(JSONObject jsnCmd)
	{
		try{
			if(!jsnCmd.has("rst"))
				return;
			
			JSONObject jsnVal = jsnCmd.getJSONObject("val");
			
			Message hndMsg = Message.obtain();
			hndMsg.what = jsnCmd.getInt("cmd");
			hndMsg.arg1 = jsnCmd.getInt("rst");
			hndMsg.obj = jsnVal.toString();
			hndServer.sendMessage(hndMsg);
		}catch (Exception e) {  
            e.printStackTrace();  
        }
	}
	
	/**
	 * Reply to command 55. The val must be an object.
	 */
	private void onSuccWxVote(JSONObject jsnCmd)
	{
		try{
			if(!jsnCmd.has("rst"))
				return;
			
			JSONObject jsnVal = jsnCmd.getJSONObject("val");
			
			Message hndMsg = Message.obtain();
			hndMsg.what = jsnCmd.getInt("cmd");
			hndMsg.arg1 = jsnCmd.getInt("rst");
			hndMsg.obj = jsnVal.toString();
			hndServer.sendMessage(hndMsg);
		}catch (Exception e) {  
            e.printStackTrace();  
        }
	}
	
	/**
	 * Reply to command 56. The val must be an object.
	 */
	private void onApplyWxVote(JSONObject jsnCmd)
	{
		try{
			if(!jsnCmd.has("rst"))
				return;
			
			JSONObject jsnVal = jsnCmd.getJSONObject("val");
			
			Message hndMsg = Message.obtain();
			hndMsg.what = jsnCmd.getInt("cmd");
			hndMsg.arg1 = jsnCmd.getInt("rst");
			hndMsg.obj = jsnVal.toString();
			hndServer.sendMessage(hndMsg);
		}catch (Exception e) {  
            e.printStackTrace();  
        }
	}
	
	/**
	 * Reply to command 57. The request sent an array, but here the reply's val is read as an
	 * object, so a timed-out userPhone request throws and posts nothing.
	 */
	private void onUserPhone(JSONObject jsnCmd)
	{
		try{
			if(!jsnCmd.has("rst"))
				return;
			
			JSONObject jsnVal = jsnCmd.getJSONObject("val");
			
			Message hndMsg = Message.obtain();
			hndMsg.what = jsnCmd.getInt("cmd");
			hndMsg.arg1 = jsnCmd.getInt("rst");
			hndMsg.obj = jsnVal.toString();
			hndServer.sendMessage(hndMsg);
		}catch (Exception e) {  
            e.printStackTrace();  
        }
	}
	
	/**
	 * Reply to command 58. The val must be an object.
	 */
	private void onWeixinCash(JSONObject jsnCmd)
	{
		try{
			if(!jsnCmd.has("rst"))
				return;
			
			JSONObject jsnVal = jsnCmd.getJSONObject("val");
			
			Message hndMsg = Message.obtain();
			hndMsg.what = jsnCmd.getInt("cmd");
			hndMsg.arg1 = jsnCmd.getInt("rst");
			hndMsg.obj = jsnVal.toString();
			hndServer.sendMessage(hndMsg);
		}catch (Exception e) {  
            e.printStackTrace();  
        }
	}

/*
 * Handlers that parse server command replies, update the cached Taobao, download and voting
 * data, and post the results to the server Handler.
 */
    /**
     * Shared pattern for every handler below: a reply without "rst" is dropped and nothing is
     * posted. Any missing key or wrong type throws inside the try, so nothing is posted. Cache
     * changes made before the throw are kept.
     */
    private void onSysMessage(JSONObject jsnCmd) {
        try {
            if (jsnCmd.has("rst")) {

                // The request's val is an empty object, so a timed-out poll throws at this array
                // read and posts nothing.
                JSONArray jsnVal = jsnCmd.getJSONArray("val");

                // "what" carries the command id, arg1 the raw "rst" value, and obj the "val"
                // payload as a JSON string that the receiver must parse again.
                Message hndMsg = Message.obtain();
                hndMsg.what = jsnCmd.getInt("cmd");
                hndMsg.arg1 = jsnCmd.getInt("rst");
                hndMsg.obj = jsnVal.toString();
                hndServer.sendMessage(hndMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reply to command 60.
     */
    private void onGetTabaInfo(JSONObject jsnCmd) {
        try {
            if (jsnCmd.has("rst")) {

                // Replaces the cached profile on every reply, including ones whose rst is not 1,
                // but a timeout, which brings back the request and is only forwarded.
                JSONObject jsnVal = jsnCmd.getJSONObject("val");
                if (987654321 != jsnCmd.getInt("rst")) jsnTaba = jsnVal;

                // The rate is recomputed only when both fields are present. Otherwise the previous
                // value stays, which is 0.6 until the first such reply.
                if (jsnVal.has("grade") && jsnVal.has("tabarate")) {
                    fTabaRate = getTabaRate(jsnVal.getInt("grade"), jsnVal.getString("tabarate"));
                }

                Message hndMsg = Message.obtain();
                hndMsg.what = jsnCmd.getInt("cmd");
                hndMsg.arg1 = jsnCmd.getInt("rst");
                hndMsg.obj = jsnVal.toString();
                hndServer.sendMessage(hndMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires an earlier profile reply: if jsnTaba is still null, the put throws, the exception
     * is caught, and no message is posted.
     */
    private void onSaveTabaInfo(JSONObject jsnCmd) {
        try {
            if (jsnCmd.has("rst")) {

                JSONObject jsnVal = jsnCmd.getJSONObject("val");

                // Only a successful save copies the fields into the cached profile. Every field
                // must be present, or the copy stops partway and nothing is posted.
                if (1 == jsnCmd.getInt("rst")) {
                    jsnTaba.put("name",  jsnVal.getString("name"));
                    jsnTaba.put("numb",  jsnVal.getString("numb"));
                    jsnTaba.put("sex",   jsnVal.getInt("sex"));
                    jsnTaba.put("birthday",  jsnVal.getString("birthday"));
                    jsnTaba.put("addr",  jsnVal.getString("addr"));
                    jsnTaba.put("mobile",jsnVal.getString("mobile"));
                    jsnTaba.put("qq",    jsnVal.getString("qq"));
                    jsnTaba.put("cftacco",jsnVal.getString("cftacco"));
                    jsnTaba.put("cftname",jsnVal.getString("cftname"));
                }

                Message hndMsg = Message.obtain();
                hndMsg.what = jsnCmd.getInt("cmd");
                hndMsg.arg1 = jsnCmd.getInt("rst");
                // Forwards the reply's own "val", not the merged profile.
                hndMsg.obj = jsnVal.toString();
                hndServer.sendMessage(hndMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reply to command 61. The request's val is an object, so a timeout throws at the array read
     * and posts nothing.
     */
    private void onGetTabaUser(JSONObject jsnCmd) {
        try {
            if (jsnCmd.has("rst")) {

                JSONArray jsnVal = jsnCmd.getJSONArray("val");

                // The account cache is merged, not replaced. Accounts absent from this reply stay
                // cached, and a repeated "acco" keeps the last entry.
                for (int i = 0; i < jsnVal.length(); i++) {
                    JSONObject jsnAcco = jsnVal.getJSONObject(i);
                    mapTaobaoAcco.put(jsnAcco.getString("acco"), jsnAcco);
                }

                Message hndMsg = Message.obtain();
                hndMsg.what = jsnCmd.getInt("cmd");
                hndMsg.arg1 = jsnCmd.getInt("rst");
                hndMsg.obj = jsnVal.toString();
                hndServer.sendMessage(hndMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reply to command 62.
     */
    private void onAddTabaUser(JSONObject jsnCmd) {
        try {
            if (jsnCmd.has("rst")) {

                JSONObject jsnVal = jsnCmd.getJSONObject("val");

                // Only a successful reply (rst 1) adds or replaces the cached account. Failures
                // are still forwarded with their rst.
                if (1 == jsnCmd.getInt("rst")) mapTaobaoAcco.put(jsnVal.getString("acco"), jsnVal);

                Message hndMsg = Message.obtain();
                hndMsg.what = jsnCmd.getInt("cmd");
                hndMsg.arg1 = jsnCmd.getInt("rst");
                hndMsg.obj = jsnVal.toString();
                hndServer.sendMessage(hndMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reply to command 63.
     */
    private void onDelTabaUser(JSONObject jsnCmd) {
        try {
            if (jsnCmd.has("rst")) {

                JSONObject jsnVal = jsnCmd.getJSONObject("val");

                // The account is removed by the reply's "tabaacco" value, which must match the
                // "acco" key used when it was added. The cache changes only when rst is 1.
                if (1 == jsnCmd.getInt("rst")) mapTaobaoAcco.remove(jsnVal.getString("tabaacco"));

                Message hndMsg = Message.obtain();
                hndMsg.what = jsnCmd.getInt("cmd");
                hndMsg.arg1 = jsnCmd.getInt("rst");
                hndMsg.obj = jsnVal.toString();
                hndServer.sendMessage(hndMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the array unchanged and touches no cache. A "val" that is not an array throws and
     * posts nothing.
     */
    private void onGetTabaExch(JSONObject jsnCmd) {
        try {
            if (jsnCmd.has("rst")) {
                JSONArray jsnVal = jsnCmd.getJSONArray("val");

                Message hndMsg = Message.obtain();
                hndMsg.what = jsnCmd.getInt("cmd");
                hndMsg.arg1 = jsnCmd.getInt("rst");
                hndMsg.obj = jsnVal.toString();
                hndServer.sendMessage(hndMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reply to command 65. A timeout skips the whole block, so the cached tasks stay as they were.
     */
    private void onGetTabaList(JSONObject jsnCmd) {
        try {
            if (jsnCmd.has("rst") && 987654321 != jsnCmd.getInt("rst")) {

                // The task cache is rebuilt from scratch on every list reply. If an entry fails to
                // parse midway, the cache keeps only the tasks before it, and no message is
                // posted.
                mapTaobaoView.clear();

                JSONArray jsnVal = jsnCmd.getJSONArray("val");

                for (int i = 0; i < jsnVal.length(); i++) {
                    JSONObject jsnTask = jsnVal.getJSONObject(i);
                    // A repeated taskid overwrites the earlier entry, but the forwarded array
                    // still holds both copies.
                    mapTaobaoView.put(jsnTask.getInt("taskid"), jsnTask);
                }

                Message hndMsg = Message.obtain();
                hndMsg.what = jsnCmd.getInt("cmd");
                hndMsg.arg1 = jsnCmd.getInt("rst");
                hndMsg.obj = jsnVal.toString();
                hndServer.sendMessage(hndMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reply to command 66. No timeout filter applies here.
     */
    private void onUpdateTaba(JSONObject jsnCmd) {
        try {
            if (jsnCmd.has("rst")) {

                JSONObject jsnVal = jsnCmd.getJSONObject("val");

                // Checked before the map is changed below. Moving this after the put or remove
                // would always report the task as already known.
                Boolean bHave = mapTaobaoView.containsKey(jsnVal.getInt("taskid"));

                // A "size" of zero or less means the task is dropped from the cache rather than
                // stored. The message is still posted with the same payload.
                if (jsnVal.getInt("size") <= 0) mapTaobaoView.remove(jsnVal.getInt("taskid"));
                else mapTaobaoView.put(jsnVal.getInt("taskid"), jsnVal);

                Message hndMsg = Message.obtain();
                hndMsg.what = jsnCmd.getInt("cmd");
                hndMsg.arg1 = jsnCmd.getInt("rst");
                // arg2 is 1 when the task was not cached before this update and 0 when it was. For
                // example, a first update for taskid 7 gives arg2 = 1, and a second gives 0.
                hndMsg.arg2 = bHave ? 0 : 1;
                hndMsg.obj = jsnVal.toString();
                hndServer.sendMessage(hndMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reply to command 67.
     */
    private void onDeleteTaba(JSONObject jsnCmd) {
        try {
            if (jsnCmd.has("rst")) {

                JSONObject jsnVal = jsnCmd.getJSONObject("val");

                // The task is removed whatever "rst" holds, so a failed delete reply also drops it
                // from the cache.
                mapTaobaoView.remove(jsnVal.getInt("taskid"));

                Message hndMsg = Message.obtain();
                hndMsg.what = jsnCmd.getInt("cmd");
                hndMsg.arg1 = jsnCmd.getInt("rst");
                hndMsg.obj = jsnVal.toString();
                hndServer.sendMessage(hndMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The vote, praise and cash handlers below forward "val" unchanged and keep no state. Each
     * expects "val" to be an object, except the list handlers, which expect an array.
     */
    private void onSaveTbVote(JSONObject jsnCmd) {
        try {
            if (jsnCmd.has("rst")) {
                JSONObject jsnVal = jsnCmd.getJSONObject("val");
                Message hndMsg = Message.obtain();
                hndMsg.what = jsnCmd.getInt("cmd");
                hndMsg.arg1 = jsnCmd.getInt("rst");
                hndMsg.obj = jsnVal.toString();
                hndServer.sendMessage(hndMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reply to command 69. It is forwarded unchanged.
     */
    private void onEditTbVote(JSONObject jsnCmd) {
        try {
            if (jsnCmd.has("rst")) {
                JSONObject jsnVal = jsnCmd.getJSONObject("val");
                Message hndMsg = Message.obtain();
                hndMsg.what = jsnCmd.getInt("cmd");
                hndMsg.arg1 = jsnCmd.getInt("rst");
                hndMsg.obj = jsnVal.toString();
                hndServer.sendMessage(hndMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reply to command 70. It is forwarded unchanged, and mapTaobaoView is not touched.
     */
    private void onDeleTbVote(JSONObject jsnCmd) {
        try {
            if (jsnCmd.has("rst")) {
                JSONObject jsnVal = jsnCmd.getJSONObject("val");
                Message hndMsg = Message.obtain();
                hndMsg.what = jsnCmd.getInt("cmd");
                hndMsg.arg1 = jsnCmd.getInt("rst");
                hndMsg.obj = jsnVal.toString();
                hndServer.sendMessage(hndMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onSaveTbScreen(JSONObject jsnCmd) {}

    private void onEditTbScreen(JSONObject jsnCmd) {}

    private void onDeleTbScreen(JSONObject jsnCmd) {}

    /**
     * Reply to command 74. The val must be an array.
     */
    private void onGetTbVoteList(JSONObject jsnCmd) {
        try {
            if (jsnCmd.has("rst")) {
                JSONArray jsnVal = jsnCmd.getJSONArray("val");
                Message hndMsg = Message.obtain();
                hndMsg.what = jsnCmd.getInt("cmd");
                hndMsg.arg1 = jsnCmd.getInt("rst");
                hndMsg.obj = jsnVal.toString();
                hndServer.sendMessage(hndMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reply to command 75. The val must be an array.
     */
    private void onGetTbVtBkList(JSONObject jsnCmd) {
        try {
            if (jsnCmd.has("rst")) {
                JSONArray jsnVal = jsnCmd.getJSONArray("val");
                Message hndMsg = Message.obtain();
                hndMsg.what = jsnCmd.getInt("cmd");
                hndMsg.arg1 = jsnCmd.getInt("rst");
                hndMsg.obj = jsnVal.toString();
                hndServer.sendMessage(hndMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reply to command 76. The val must be an object.
     */
    private void onBlackTaba(JSONObject jsnCmd) {
        try {
            if (jsnCmd.has("rst")) {
                JSONObject jsnVal = jsnCmd.getJSONObject("val");
                Message hndMsg = Message.obtain();
                hndMsg.what = jsnCmd.getInt("cmd");
                hndMsg.arg1 = jsnCmd.getInt("rst");
                hndMsg.obj = jsnVal.toString();
                hndServer.sendMessage(hndMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reply to command 77. The val must be an object.
     */
    private void onBlackTbVote(JSONObject jsnCmd) {
        try {
            if (jsnCmd.has("rst")) {
                JSONObject jsnVal = jsnCmd.getJSONObject("val");
                Message hndMsg = Message.obtain();
                hndMsg.what = jsnCmd.getInt("cmd");
                hndMsg.arg1 = jsnCmd.getInt("rst");
                hndMsg.obj = jsnVal.toString();
                hndServer.sendMessage(hndMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reply to command 78. The val must be an object.
     */
    private void onSuccTbVote(JSONObject jsnCmd) {
        try {
            if (jsnCmd.has("rst")) {
                JSONObject jsnVal = jsnCmd.getJSONObject("val");
                Message hndMsg = Message.obtain();
                hndMsg.what = jsnCmd.getInt("cmd");
                hndMsg.arg1 = jsnCmd.getInt("rst");
                hndMsg.obj = jsnVal.toString();
                hndServer.sendMessage(hndMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reply to command 79. A timeout is forwarded with the caller's val.
     */
    private void onApplyTbVote(JSONObject jsnCmd) {
        try {
            if (jsnCmd.has("rst")) {
                JSONObject jsnVal = jsnCmd.getJSONObject("val");
                Message hndMsg = Message.obtain();
                hndMsg.what = jsnCmd.getInt("cmd");
                hndMsg.arg1 = jsnCmd.getInt("rst");
                hndMsg.obj = jsnVal.toString();
                hndServer.sendMessage(hndMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reply to command 80. The val must be an object.
     */
    private void onGetPraise(JSONObject jsnCmd) {
        try {
            if (jsnCmd.has("rst")) {
                JSONObject jsnVal = jsnCmd.getJSONObject("val");
                Message hndMsg = Message.obtain();
                hndMsg.what = jsnCmd.getInt("cmd");
                hndMsg.arg1 = jsnCmd.getInt("rst");
                hndMsg.obj = jsnVal.toString();
                hndServer.sendMessage(hndMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reply to command 81. The val must be an object.
     */
    private void onSavePraise(JSONObject jsnCmd) {
        try {
            if (jsnCmd.has("rst")) {
                JSONObject jsnVal = jsnCmd.getJSONObject("val");
                Message hndMsg = Message.obtain();
                hndMsg.what = jsnCmd.getInt("cmd");
                hndMsg.arg1 = jsnCmd.getInt("rst");
                hndMsg.obj = jsnVal.toString();
                hndServer.sendMessage(hndMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reply to command 83. A timeout is forwarded with an empty val.
     */
    private void onTaobaoCash(JSONObject jsnCmd) {
        try {
            if (jsnCmd.has("rst")) {
                JSONObject jsnVal = jsnCmd.getJSONObject("val");
                Message hndMsg = Message.obtain();
                hndMsg.what = jsnCmd.getInt("cmd");
                hndMsg.arg1 = jsnCmd.getInt("rst");
                hndMsg.obj = jsnVal.toString();
                hndServer.sendMessage(hndMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reply to command 84. The val must be an array.
     */
    private void onGetTabaPaym(JSONObject jsnCmd) {
        try {
            if (jsnCmd.has("rst")) {
                JSONArray jsnVal = jsnCmd.getJSONArray("val");
                Message hndMsg = Message.obtain();
                hndMsg.what = jsnCmd.getInt("cmd");
                hndMsg.arg1 = jsnCmd.getInt("rst");
                hndMsg.obj = jsnVal.toString();
                hndServer.sendMessage(hndMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reply to command 85. A timeout is forwarded with an empty val.
     */
    private void onBossCash(JSONObject jsnCmd) {
        try {
            if (jsnCmd.has("rst")) {
                JSONObject jsnVal = jsnCmd.getJSONObject("val");
                Message hndMsg = Message.obtain();
                hndMsg.what = jsnCmd.getInt("cmd");
                hndMsg.arg1 = jsnCmd.getInt("rst");
                hndMsg.obj = jsnVal.toString();
                hndServer.sendMessage(hndMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reply to command 86. The val must be an object.
     */
    private void OnGetTbVoteAgen(JSONObject jsnCmd) {
        try {
            if (jsnCmd.has("rst")) {
                JSONObject jsnVal = jsnCmd.getJSONObject("val");
                Message hndMsg = Message.obtain();
                hndMsg.what = jsnCmd.getInt("cmd");
                hndMsg.arg1 = jsnCmd.getInt("rst");
                hndMsg.obj = jsnVal.toString();
                hndServer.sendMessage(hndMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reply to command 87. A timeout is forwarded carrying the registration fields that were sent.
     */
    private void OnGetSmsCode(JSONObject jsnCmd) {
        try {
            if (jsnCmd.has("rst")) {
                JSONObject jsnVal = jsnCmd.getJSONObject("val");
                Message hndMsg = Message.obtain();
                hndMsg.what = jsnCmd.getInt("cmd");
                hndMsg.arg1 = jsnCmd.getInt("rst");
                hndMsg.obj = jsnVal.toString();
                hndServer.sendMessage(hndMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reply to command 88. The val must be an object.
     */
    private void OnGetSmsPswd(JSONObject jsnCmd) {
        try {
            if (jsnCmd.has("rst")) {
                JSONObject jsnVal = jsnCmd.getJSONObject("val");
                Message hndMsg = Message.obtain();
                hndMsg.what = jsnCmd.getInt("cmd");
                hndMsg.arg1 = jsnCmd.getInt("rst");
                hndMsg.obj = jsnVal.toString();
                hndServer.sendMessage(hndMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reply to command 89. The val must be an object.
     */
    private void onApplyComm(JSONObject jsnCmd) {
        try {
            if (jsnCmd.has("rst")) {
                JSONObject jsnVal = jsnCmd.getJSONObject("val");
                Message hndMsg = Message.obtain();
                hndMsg.what = jsnCmd.getInt("cmd");
                hndMsg.arg1 = jsnCmd.getInt("rst");
                hndMsg.obj = jsnVal.toString();
                hndServer.sendMessage(hndMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reply to command 90. A timeout is forwarded with the caller's val.
     */
    private void onGetAppeal(JSONObject jsnCmd) {
        try {
            if (jsnCmd.has("rst")) {
                JSONObject jsnVal = jsnCmd.getJSONObject("val");
                Message hndMsg = Message.obtain();
                hndMsg.what = jsnCmd.getInt("cmd");
                hndMsg.arg1 = jsnCmd.getInt("rst");
                hndMsg.obj = jsnVal.toString();
                hndServer.sendMessage(hndMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reply to command 91.
     */
    private void onGetXizaInfo(JSONObject jsnCmd) {
        try {
            if (jsnCmd.has("rst")) {

                // Replaces the cached download info on every reply except a timeout, whatever its
                // rst. A timeout brings back the request, which is only forwarded.
                JSONObject jsnVal = jsnCmd.getJSONObject("val");
                if (987654321 != jsnCmd.getInt("rst")) jsnXiza = jsnVal;

                Message hndMsg = Message.obtain();
                hndMsg.what = jsnCmd.getInt("cmd");
                hndMsg.arg1 = jsnCmd.getInt("rst");
                hndMsg.obj = jsnVal.toString();
                hndServer.sendMessage(hndMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reply to command 95. The val must be an array.
     */
    private void onGetXizaExch(JSONObject jsnCmd) {
        try {
            if (jsnCmd.has("rst")) {
                JSONArray jsnVal = jsnCmd.getJSONArray("val");
                Message hndMsg = Message.obtain();
                hndMsg.what = jsnCmd.getInt("cmd");
                hndMsg.arg1 = jsnCmd.getInt("rst");
                hndMsg.obj = jsnVal.toString();
                hndServer.sendMessage(hndMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reply to command 96. A timeout skips the rebuild and posts nothing.
     */
    private void onGetXizaList(JSONObject jsnCmd) {
        try {
            if (jsnCmd.has("rst") && 987654321 != jsnCmd.getInt("rst")) {

                // Same rebuild rule as the task list: cleared first, filled by taskid, and the
                // last duplicate wins.
                mapXiazaiView.clear();

                JSONArray jsnVal = jsnCmd.getJSONArray("val");

                for (int i = 0; i < jsnVal.length(); i++) {
                    JSONObject jsnTask = jsnVal.getJSONObject(i);
                    mapXiazaiView.put(jsnTask.getInt("taskid"), jsnTask);
                }

                Message hndMsg = Message.obtain();
                hndMsg.what = jsnCmd.getInt("cmd");
                hndMsg.arg1 = jsnCmd.getInt("rst");
                hndMsg.obj = jsnVal.toString();
                hndServer.sendMessage(hndMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Applies one task update to the cached view and forwards it. A "size" of 0 or less removes
	 * the entry; otherwise the new object replaces any cached one for the same taskid.
	 */
	private void onUpdateXiza(JSONObject jsnCmd)
	{
		try 
		{
			if(jsnCmd.has("rst"))
			{
				JSONObject jsnVal = jsnCmd.getJSONObject("val");
				// Checked before the put or remove, so arg2 tells whether this taskid was already
				// cached (0) or new (1).
				Boolean bHave = mapXiazaiView.containsKey(jsnVal.getInt("taskid"));
				if(jsnVal.getInt("size") <= 0)
				{
					mapXiazaiView.remove(jsnVal.getInt("taskid"));
				}
				else
				{
					mapXiazaiView.put(jsnVal.getInt("taskid"), jsnVal);
				}
				
				// Any missing key or a null hndServer throws into the catch below after the map
				// may already be changed, so the cache and the handler can disagree.
				Message hndMsg = Message.obtain();
				hndMsg.what  = jsnCmd.getInt("cmd");
				hndMsg.arg1  = jsnCmd.getInt("rst");
				hndMsg.arg2  = bHave ? 0 : 1;
				// Sent as a string, so the receiver gets a fixed text copy rather than the cached
				// JSONObject.
				hndMsg.obj = jsnVal.toString();
				hndServer.sendMessage(hndMsg);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * Removing a taskid that is not cached does nothing, but the message is still sent.
	 */
	private void onDeleteXiza(JSONObject jsnCmd)
	{
		// Reply to command 98. The task is removed whatever rst is.
		try 
		{
			if(jsnCmd.has("rst"))
			{
				JSONObject jsnVal = jsnCmd.getJSONObject("val");
				mapXiazaiView.remove(jsnVal.getInt("taskid"));
				Message hndMsg = Message.obtain();
				hndMsg.what  = jsnCmd.getInt("cmd");
				hndMsg.arg1  = jsnCmd.getInt("rst");
				hndMsg.obj = jsnVal.toString();
				hndServer.sendMessage(hndMsg);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * Same pattern as the handlers below: a reply without "rst" is dropped silently; otherwise
	 * "cmd" and "rst" go to what and arg1 and "val" goes out as text.
	 */
	private void onSaveXzVote(JSONObject jsnCmd)
	{
		try 
		{
			if(jsnCmd.has("rst"))
			{
				JSONObject jsnVal = jsnCmd.getJSONObject("val");
				Message hndMsg = Message.obtain();
				hndMsg.what  = jsnCmd.getInt("cmd");
				hndMsg.arg1  = jsnCmd.getInt("rst");
				hndMsg.obj = jsnVal.toString();
				hndServer.sendMessage(hndMsg);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}		
	}

	/**
	 * Reply to command 100. It is forwarded unchanged.
	 */
	private void onEditXzVote(JSONObject jsnCmd)
	{
		try 
		{
			if(jsnCmd.has("rst"))
			{
				JSONObject jsnVal = jsnCmd.getJSONObject("val");
				Message hndMsg = Message.obtain();
				hndMsg.what  = jsnCmd.getInt("cmd");
				hndMsg.arg1  = jsnCmd.getInt("rst");
				hndMsg.obj = jsnVal.toString();
				hndServer.sendMessage(hndMsg);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}	
	}

	/**
	 * Reply to command 101. It is forwarded unchanged, and mapXiazaiView is not touched.
	 */
	private void onDeleXzVote(JSONObject jsnCmd)
	{
		try 
		{
			if(jsnCmd.has("rst"))
			{
				JSONObject jsnVal = jsnCmd.getJSONObject("val");
				Message hndMsg = Message.obtain();
				hndMsg.what  = jsnCmd.getInt("cmd");
				hndMsg.arg1  = jsnCmd.getInt("rst");
				hndMsg.obj = jsnVal.toString();
				hndServer.sendMessage(hndMsg);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	private void onSaveXzScreen(JSONObject jsnCmd)
	{
		
	}

	private void onEditXzScreen(JSONObject jsnCmd)
	{
		
	}

	private void onDeleXzScreen(JSONObject jsnCmd)
	{
		
	}

	/**
	 * Here "val" must be a JSON array; getJSONArray throws on an object, and then nothing is sent.
	 */
	private void onGetXzVoteList(JSONObject jsnCmd)
	{
		try 
		{
			if(jsnCmd.has("rst"))
			{
				JSONArray jsnVal = jsnCmd.getJSONArray("val");
				Message hndMsg = Message.obtain();
				hndMsg.what  = jsnCmd.getInt("cmd");
				hndMsg.arg1  = jsnCmd.getInt("rst");
				hndMsg.obj = jsnVal.toString();
				hndServer.sendMessage(hndMsg);
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * Reply to command 106. The val must be an array.
	 */
	private void onGetXzVtBkList(JSONObject jsnCmd)
	{
		try 
		{
			if(jsnCmd.has("rst"))
			{
				JSONArray jsnVal = jsnCmd.getJSONArray("val");
				Message hndMsg = Message.obtain();
				hndMsg.what  = jsnCmd.getInt("cmd");
				hndMsg.arg1  = jsnCmd.getInt("rst");
				hndMsg.obj = jsnVal.toString();
				hndServer.sendMessage(hndMsg);
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * Reply to command 107. The val must be an object.
	 */
	private void onBlackXiza(JSONObject jsnCmd)
	{
		try 
		{
			if(jsnCmd.has("rst"))
			{
				JSONObject jsnVal = jsnCmd.getJSONObject("val");
				Message hndMsg = Message.obtain();
				hndMsg.what  = jsnCmd.getInt("cmd");
				hndMsg.arg1  = jsnCmd.getInt("rst");
				hndMsg.obj = jsnVal.toString();
				hndServer.sendMessage(hndMsg);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * Reply to command 108. The val must be an object.
	 */
	private void onBlackXzVote(JSONObject jsnCmd)
	{
		try 
		{
			if(jsnCmd.has("rst"))
			{
				JSONObject jsnVal = jsnCmd.getJSONObject("val");
				Message hndMsg = Message.obtain();
				hndMsg.what  = jsnCmd.getInt("cmd");
				hndMsg.arg1  = jsnCmd.getInt("rst");
				hndMsg.obj = jsnVal.toString();
				hndServer.sendMessage(hndMsg);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * Reply to command 109. The val must be an object.
	 */
	private void onSuccXzVote(JSONObject jsnCmd)
	{
		try 
		{
			if(jsnCmd.has("rst"))
			{
				JSONObject jsnVal = jsnCmd.getJSONObject("val");
				Message hndMsg = Message.obtain();
				hndMsg.what  = jsnCmd.getInt("cmd");
				hndMsg.arg1  = jsnCmd.getInt("rst");
				hndMsg.obj = jsnVal.toString();
				hndServer.sendMessage(hndMsg);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * Reply to command 110. A timeout is forwarded with the caller's val.
	 */
	private void onApplyXzVote(JSONObject jsnCmd)
	{
		try 
		{
			if(jsnCmd.has("rst"))
			{
				JSONObject jsnVal = jsnCmd.getJSONObject("val");
				Message hndMsg = Message.obtain();
				hndMsg.what  = jsnCmd.getInt("cmd");
				hndMsg.arg1  = jsnCmd.getInt("rst");
				hndMsg.obj = jsnVal.toString();
				hndServer.sendMessage(hndMsg);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Reply to command 111. A timeout is forwarded with an empty val.
	 */
	private void onXiazaiCash(JSONObject jsnCmd)
	{
		try 
		{
			if(jsnCmd.has("rst"))
			{
				JSONObject jsnVal = jsnCmd.getJSONObject("val");
				Message hndMsg = Message.obtain();
				hndMsg.what  = jsnCmd.getInt("cmd");
				hndMsg.arg1  = jsnCmd.getInt("rst");
				hndMsg.obj = jsnVal.toString();
				hndServer.sendMessage(hndMsg);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}		
	}
	
	/**
	 * Reply to command 112. The val must be an array.
	 */
	private void onGetXizaPaym(JSONObject jsnCmd)
	{
		try 
		{
			if(jsnCmd.has("rst"))
			{
				JSONArray jsnVal = jsnCmd.getJSONArray("val");
				Message hndMsg = Message.obtain();
				hndMsg.what  = jsnCmd.getInt("cmd");
				hndMsg.arg1  = jsnCmd.getInt("rst");
				hndMsg.obj = jsnVal.toString();
				hndServer.sendMessage(hndMsg);
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * jsnZimt is replaced before "zmturl" is read, so if that key is missing the new object is
	 * kept, strZmtUrl keeps its old value and no message goes out.
	 */
	private void onGetZimtInfo(JSONObject jsnCmd)
	{
		try 
		{
			if(jsnCmd.has("rst") && 987654321 != jsnCmd.getInt("rst"))
			{
				jsnZimt = jsnCmd.getJSONObject("val");
				strZmtUrl = jsnZimt.getString("zmturl");
				Message hndMsg = Message.obtain();
				hndMsg.what  = jsnCmd.getInt("cmd");
				hndMsg.arg1  = jsnCmd.getInt("rst");
				// Forwards the newly cached object, which is the reply's val, as text.
				hndMsg.obj = jsnZimt.toString();
				hndServer.sendMessage(hndMsg);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * Reply to command 117. The val must be an array.
	 */
	private void onGetZimtExch(JSONObject jsnCmd)
	{
		try 
		{
			if(jsnCmd.has("rst"))
			{
				JSONArray jsnVal = jsnCmd.getJSONArray("val");
				Message hndMsg = Message.obtain();
				hndMsg.what  = jsnCmd.getInt("cmd");
				hndMsg.arg1  = jsnCmd.getInt("rst");
				hndMsg.obj = jsnVal.toString();
				hndServer.sendMessage(hndMsg);
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * A list reply replaces the whole cache rather than merging into it.
	 */
	private void onGetZimtList(JSONObject jsnCmd)
	{
		try 
		{
			if(jsnCmd.has("rst") && 987654321 != jsnCmd.getInt("rst"))
			{
				// Cleared first, so if an element fails to parse the map holds only the entries
				// before it and no message is sent.
				mapZimeitView.clear();
				JSONArray jsnVal = jsnCmd.getJSONArray("val");
				for(int i = 0; i < jsnVal.length(); i++)
				{
					JSONObject jsnTask = jsnVal.getJSONObject(i);
					// If two entries share a taskid, the later one wins.
					mapZimeitView.put(jsnTask.getInt("taskid"), jsnTask);
				}
				Message hndMsg = Message.obtain();
				hndMsg.what  = jsnCmd.getInt("cmd");
				hndMsg.arg1  = jsnCmd.getInt("rst");
				hndMsg.obj = jsnVal.toString();
				hndServer.sendMessage(hndMsg);
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * Mirrors onUpdateXiza for mapZimeitView; arg2 is 1 only when the taskid was not cached
	 * before.
	 */
	private void onUpdateZimt(JSONObject jsnCmd)
	{
		try 
		{
			if(jsnCmd.has("rst"))
			{
				JSONObject jsnVal = jsnCmd.getJSONObject("val");
				Boolean bHave = mapZimeitView.containsKey(jsnVal.getInt("taskid"));
				if(jsnVal.getInt("size") <= 0)
				{
					mapZimeitView.remove(jsnVal.getInt("taskid"));
				}
				else
				{
					mapZimeitView.put(jsnVal.getInt("taskid"), jsnVal);
				}
				
				Message hndMsg = Message.obtain();
				hndMsg.what  = jsnCmd.getInt("cmd");
				hndMsg.arg1  = jsnCmd.getInt("rst");
				hndMsg.arg2  = bHave ? 0 : 1;
				hndMsg.obj = jsnVal.toString();
				hndServer.sendMessage(hndMsg);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * Reply to command 120. The task is removed whatever rst is, and an unknown taskid is ignored.
	 */
	private void onDeleteZimt(JSONObject jsnCmd)
	{
		try 
		{
			if(jsnCmd.has("rst"))
			{
				JSONObject jsnVal = jsnCmd.getJSONObject("val");
				mapZimeitView.remove(jsnVal.getInt("taskid"));
				Message hndMsg = Message.obtain();
				hndMsg.what  = jsnCmd.getInt("cmd");
				hndMsg.arg1  = jsnCmd.getInt("rst");
				hndMsg.obj = jsnVal.toString();
				hndServer.sendMessage(hndMsg);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * Reply to command 121. It is forwarded unchanged.
	 */
	private void onSaveZmtVote(JSONObject jsnCmd)
	{
		try 
		{
			if(jsnCmd.has("rst"))
			{
				JSONObject jsnVal = jsnCmd.getJSONObject("val");
				Message hndMsg = Message.obtain();
				hndMsg.what  = jsnCmd.getInt("cmd");
				hndMsg.arg1  = jsnCmd.getInt("rst");
				hndMsg.obj = jsnVal.toString();
				hndServer.sendMessage(hndMsg);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * Reply to command 122. It is forwarded unchanged.
	 */
	private void onEditZmtVote(JSONObject jsnCmd)
	{
		try 
		{
			if(jsnCmd.has("rst"))
			{
				JSONObject jsnVal = jsnCmd.getJSONObject("val");
				Message hndMsg = Message.obtain();
				hndMsg.what  = jsnCmd.getInt("cmd");
				hndMsg.arg1  = jsnCmd.getInt("rst");
				hndMsg.obj = jsnVal.toString();
				hndServer.sendMessage(hndMsg);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * Reply to command 123. It is forwarded unchanged, and mapZimeitView is not touched.
	 */
	private void onDeleZmtVote(JSONObject jsnCmd)
	{
		try 
		{
			if(jsnCmd.has("rst"))
			{
				JSONObject jsnVal = jsnCmd.getJSONObject("val");
				Message hndMsg = Message.obtain();
				hndMsg.what  = jsnCmd.getInt("cmd");
				hndMsg.arg1  = jsnCmd.getInt("rst");
				hndMsg.obj = jsnVal.toString();
				hndServer.sendMessage(hndMsg);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * Reply to command 124. The val must be an array.
	 */
	private void onGetZmtVoteList(JSONObject jsnCmd)
	{
		try 
		{
			if(jsnCmd.has("rst"))
			{
				JSONArray jsnVal = jsnCmd.getJSONArray("val");
				Message hndMsg = Message.obtain();
				hndMsg.what  = jsnCmd.getInt("cmd");
				hndMsg.arg1  = jsnCmd.getInt("rst");
				hndMsg.obj = jsnVal.toString();
				hndServer.sendMessage(hndMsg);
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * Reply to command 125. The val must be an object.
	 */
	private void onZimeitCash(JSONObject jsnCmd)
	{
		try 
		{
			if(jsnCmd.has("rst"))
			{
				JSONObject jsnVal = jsnCmd.getJSONObject("val");
				Message hndMsg = Message.obtain();
				hndMsg.what  = jsnCmd.getInt("cmd");
				hndMsg.arg1  = jsnCmd.getInt("rst");
				hndMsg.obj = jsnVal.toString();
				hndServer.sendMessage(hndMsg);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}		
	}
	
	/**
	 * Reply to command 126. The val must be an object, and nothing is cached.
	 */
	private void onSaveIdentity(JSONObject jsnCmd)
	{
		try 
		{
			if(jsnCmd.has("rst"))
			{
				JSONObject jsnVal = jsnCmd.getJSONObject("val");
				Message hndMsg = Message.obtain();
				hndMsg.what  = jsnCmd.getInt("cmd");
				hndMsg.arg1  = jsnCmd.getInt("rst");
				hndMsg.obj = jsnVal.toString();
				hndServer.sendMessage(hndMsg);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	

	/**
	 * Reply to command 127. The val object is forwarded as text and not kept.
	 */
	private void onReadIdentity(JSONObject jsnCmd)
	{
		try 
		{
			if(jsnCmd.has("rst"))
			{
				JSONObject jsnVal = jsnCmd.getJSONObject("val");
				Message hndMsg = Message.obtain();
				hndMsg.what  = jsnCmd.getInt("cmd");
				hndMsg.arg1  = jsnCmd.getInt("rst");
				hndMsg.obj = jsnVal.toString();
				hndServer.sendMessage(hndMsg);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	
	/**
	 * Reply to command 128. The val must be an object.
	 */
	private void onSaveContact(JSONObject jsnCmd)
	{
		try 
		{
			if(jsnCmd.has("rst"))
			{
				JSONObject jsnVal = jsnCmd.getJSONObject("val");
				Message hndMsg = Message.obtain();
				hndMsg.what  = jsnCmd.getInt("cmd");
				hndMsg.arg1  = jsnCmd.getInt("rst");
				hndMsg.obj = jsnVal.toString();
				hndServer.sendMessage(hndMsg);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	

	/**
	 * Reply to command 129. The val object is forwarded and not kept.
	 */
	private void onReadContact(JSONObject jsnCmd)
	{
		try 
		{
			if(jsnCmd.has("rst"))
			{
				JSONObject jsnVal = jsnCmd.getJSONObject("val");
				Message hndMsg = Message.obtain();
				hndMsg.what  = jsnCmd.getInt("cmd");
				hndMsg.arg1  = jsnCmd.getInt("rst");
				hndMsg.obj = jsnVal.toString();
				hndServer.sendMessage(hndMsg);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	
	/**
	 * Reply to command 130. The val must be an object.
	 */
	private void onSavePayment(JSONObject jsnCmd)
	{
		try 
		{
			if(jsnCmd.has("rst"))
			{
				JSONObject jsnVal = jsnCmd.getJSONObject("val");
				Message hndMsg = Message.obtain();
				hndMsg.what  = jsnCmd.getInt("cmd");
				hndMsg.arg1  = jsnCmd.getInt("rst");
				hndMsg.obj = jsnVal.toString();
				hndServer.sendMessage(hndMsg);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	

	/**
	 * Reply to command 131. The val object is forwarded and not kept.
	 */
	private void onReadPayment(JSONObject jsnCmd)
	{
		try 
		{
			if(jsnCmd.has("rst"))
			{
				JSONObject jsnVal = jsnCmd.getJSONObject("val");
				Message hndMsg = Message.obtain();
				hndMsg.what  = jsnCmd.getInt("cmd");
				hndMsg.arg1  = jsnCmd.getInt("rst");
				hndMsg.obj = jsnVal.toString();
				hndServer.sendMessage(hndMsg);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	

	/**
	 * Reply to command 132. The val must be an object.
	 */
	private void onSaveLocation(JSONObject jsnCmd)
	{
		try 
		{
			if(jsnCmd.has("rst"))
			{
				JSONObject jsnVal = jsnCmd.getJSONObject("val");
				Message hndMsg = Message.obtain();
				hndMsg.what  = jsnCmd.getInt("cmd");
				hndMsg.arg1  = jsnCmd.getInt("rst");
				hndMsg.obj = jsnVal.toString();
				hndServer.sendMessage(hndMsg);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	

	/**
	 * Reply to command 133. The val object is forwarded and not kept.
	 */
	private void onReadLocation(JSONObject jsnCmd)
	{
		try 
		{
			if(jsnCmd.has("rst"))
			{
				JSONObject jsnVal = jsnCmd.getJSONObject("val");
				Message hndMsg = Message.obtain();
				hndMsg.what  = jsnCmd.getInt("cmd");
				hndMsg.arg1  = jsnCmd.getInt("rst");
				hndMsg.obj = jsnVal.toString();
				hndServer.sendMessage(hndMsg);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Reply to command 134. The val must be an object, and a timeout is forwarded with the
	 * caller's val.
	 */
	private void onVipRecharge(JSONObject jsnCmd)
	{
		try 
		{
			if(jsnCmd.has("rst"))
			{
				JSONObject jsnVal = jsnCmd.getJSONObject("val");
				Message hndMsg = Message.obtain();
				hndMsg.what  = jsnCmd.getInt("cmd");
				hndMsg.arg1  = jsnCmd.getInt("rst");
				hndMsg.obj = jsnVal.toString();
				hndServer.sendMessage(hndMsg);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

    /**
     * 接收线程
     */
    private class RecvThread extends Thread {
        /**
         * Start time of the current retry wait, compared against the clock in 500 ms steps.
         */
        private long lTimeout = 0;

        @Override
        public void run() {
            // Counts consecutive failed connect attempts. It is incremented before each attempt
            // and reset on success, so the first reconnect after a lost session counts as 1.
            int     nErro = 0;
            // Each pass makes one connect attempt, followed by either a retry wait or a read loop
            // that lasts as long as the connection does.
            while (!bExit) {
                try {
                    nErro += 1;
                    // Cleared before the attempt so senders queue nothing while a new socket is
                    // being made.
                    bConn = false;
                    // Any previous socket is closed first, which also ends SendThread's inner loop
                    // on it.
                    if (client != null && !client.isClosed()) {
                        client.close();
                    }
                    // Resolved on every attempt, so a DNS change or a setImDemain call applies at
                    // the next reconnect.
                    String      strIp = getHostIp(strImDomain, strImBackup);
                    Log.e("SockThread", "连接sock(" + strIp + ":" + nImPort + ")！");
                    SocketAddress socAddr = new InetSocketAddress(strIp, nImPort);
                    client = new Socket();
                    // Waits up to 2 seconds for the connection. A timeout throws into the catch
                    // and counts as a failure.
                    client.connect(socAddr, 2000);
                    nErro = 0;
                    bConn = true;
                } catch (Exception e) {
                    bConn = false;
                    Log.e("SockThread", "连接sock出现例外！");
                    e.printStackTrace();
                }

                // Posted after every attempt: what 10008, arg1 1 when connected and 0 otherwise,
                // and arg2 1 in automatic mode. hndServer must already be set.
                Message hndMsg = Message.obtain();
                hndMsg.what = 10008;
                hndMsg.arg1 = bConn ? 1 : 0;
                hndMsg.arg2 = bAuto ? 1 : 0;
                hndServer.sendMessage(hndMsg);

                if (!bConn) {
                    try {
                        // Waiting in 500 ms steps lets a bExit set by userLogout end the wait
                        // within half a second instead of after the full 10 seconds.
                        if (bAuto) {            // 自动重连，10秒后重试
                            lTimeout = System.currentTimeMillis();
                            while (!bExit && lTimeout + 10000 > System.currentTimeMillis()) {
                                Thread.sleep(500);
                            }
                        } else {
                            // Without automatic mode, the first and second consecutive failures
                            // each wait 3 seconds and the third ends the session. For example,
                            // three refused connects in a row give up after about 6 seconds plus
                            // the connect times.
                            if (nErro < 3) {    // 重连不成功，3秒后重试
                                lTimeout = System.currentTimeMillis();
                                while (!bExit && lTimeout + 3000 > System.currentTimeMillis()) {
                                    Thread.sleep(500);
                                }
                            } else {            // 连续失败，退出
                                // Ends all three threads. The caller learns of it only from the
                                // last 10008 message, which has arg1 0 and arg2 0.
                                bExit = true;
                                bAuto = false;
                                bLogin = false;
                                if (client != null && !client.isClosed()) {
                                    client.close();
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.e("SockThread", "重连sock出现例外！" + e.getMessage());
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // 调用登录或注册/获取验证码
                        if (strAccount.length() > 0 && strPassword.length() > 0) {
                            // The request is only queued here. SendThread writes it once it sees
                            // bConn set.
                            sendLogin();
                        } else if (strRegAcco.length() > 0 && strRegCode.length() <= 0) {
                            getSmsCode();
                        } else {
                            userRegister();
                        }
                        Log.e("SockThread", "登录，接收数据！");
                        int nReadLen;
                        // Reads up to 1024 characters at a time. One reply may come in several
                        // reads, or several replies in one read, and AnalyThread splits them on
                        // CRLF.
                        char szReadBuff[] = new char[1024];
                        // Incoming bytes are decoded as GBK, the same encoding SendThread writes
                        // with.
                        BufferedReader inReader = new BufferedReader(new InputStreamReader(client.getInputStream(), "GBK"));
                        while (!bExit && !client.isClosed()) {
                            // Blocks until data arrives. Closing the socket from userLogout makes
                            // the read throw or return -1.
                            nReadLen = inReader.read(szReadBuff, 0, 1024);
                            switch (nReadLen) {
                                // -1 means the server ended the stream. The close and throw reach
                                // the catch, which clears bConn so the outer loop reconnects and
                                // logs in again.
                                case -1:    // 出错
                                    Log.e("SockThread", "接收出错,停止接收...");
                                    client.close();
                                    throw new Exception("recv error -1");
                                case 0:     // 没有读取到数据包
                                    Log.e("SockThread", "没有数据,继续接收...");
                                    break;
                                default:    // 读取到数据包
                                    synchronized (recvBuff) {
                                        // Held under the recvBuff lock because AnalyThread takes
                                        // lines out of the same builder.
                                        recvBuff.append(szReadBuff, 0, nReadLen);
                                    }
                                    break;
                            }
                        }
                    } catch (Exception e) {
                        // Any read failure ends this connection. nErro is still 0, so the next
                        // attempt counts as the first failure if it does not connect.
                        bConn = false;
                        Log.e("SockThread", "sock接收出现例外！" + e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 分析线程
     */
    private class AnalyThread extends Thread {
        /**
         * Holds one complete line between taking it from recvBuff and parsing it, so parsing
         * happens outside the recvBuff lock.
         */
        StringBuilder tempBuff = new StringBuilder(1024 * 5);
        /**
         * Shared by both branches of the loop and set back to null after each use, so the timeout
         * scan can tell whether it found anything.
         */
        JSONObject jsnCmd = null;

        @Override
        public void run() {
            // Each pass either handles one complete line or, when none is waiting, routes at most
            // one timed-out request and then sleeps 200 ms.
            while (!bExit) {
                try {
                    synchronized (recvBuff) {
                        // Only one line is taken per pass. The rest, including a partial line with
                        // no CRLF yet, stays in recvBuff for later passes.
                        int nIndex = recvBuff.indexOf("\r\n");
                        if (nIndex >= 0) {
                            tempBuff.append(recvBuff.substring(0, nIndex));
                            // Removes the line together with its two-character terminator. For
                            // example, "{a}\r\n{b" leaves "{b" behind.
                            recvBuff.replace(0, nIndex + 2, "");
                        }
                    }

                    // An empty line between two CRLFs leaves tempBuff empty, so that pass goes to
                    // the timeout scan as if no data had come.
                    if (tempBuff.length() > 0) {
                        try {
                            Log.e("SockThread", "Analy Len:" + tempBuff.length());
                            // A line that is not a JSON object throws and is only logged, so that
                            // text is lost.
                            jsnCmd = new JSONObject(tempBuff.toString());
                            // Handlers run on this thread, so a slow handler delays every later
                            // reply and timeout.
                            AnalyCommand(jsnCmd);

                            synchronized (sendBuff) {
                                // The pending record is removed only after the handler returns, by
                                // the reply's seq. A reply without seq leaves its record to time
                                // out later, and its request is then routed a second time. The
                                // lock taken here is sendBuff's.
                                mapCmdInfo.remove(jsnCmd.getInt("seq"));
                            }
                            jsnCmd = null;
                        } catch (Exception e) {
                            Log.e("SockThread", "数据例外:" + tempBuff.toString());
                            e.printStackTrace();
                        }
                        // Cleared after success and after failure alike, so the next line starts
                        // empty.
                        tempBuff.setLength(0);
                    } else {
                        try {
                            synchronized (sendBuff) {
                                // 每次取出一条超时命令，其余的下一轮处理
                                Iterator<Map.Entry<Integer, SockCmdInfo>> itCmd = mapCmdInfo.entrySet().iterator();
                                // Walks entries in HashMap order, not send order, so the request
                                // found first is not always the oldest.
                                while (itCmd.hasNext()) {
                                    Map.Entry<Integer, SockCmdInfo> cmdInfo = itCmd.next();
                                    // 30 seconds after appendCommand stamped it. For example, a
                                    // request queued at 0 ms is taken on the first idle pass after
                                    // 30000 ms.
                                    if (cmdInfo.getValue().lTime + 30000 < System.currentTimeMillis()) {
                                        jsnCmd = cmdInfo.getValue().jsnCmd;
                                        // Removed through the iterator before the break, so the
                                        // map is not changed behind the loop. A late reply to this
                                        // seq then finds no record.
                                        itCmd.remove();
                                        break;
                                    }
                                }
                            }

                            if (jsnCmd != null) {
                                Log.e("SockThread", "Analy timeout Len:" + jsnCmd.toString().length());
                                // Overwrites rst on the stored request object. cmd, seq and the
                                // request's own val are unchanged, which is what the handlers
                                // receive.
                                jsnCmd.put("rst", 987654321);
                                // Goes through the same handler as a real reply, so each handler's
                                // own 987654321 checks decide what a timeout does.
                                AnalyCommand(jsnCmd);
                                jsnCmd = null;
                            }
                        } catch (Exception e) {
                            Log.e("SockThread", "超时数据例外:" + tempBuff.toString());
                            e.printStackTrace();
                        }
                        // Sleeps only on idle passes, so lines already waiting are handled back to
                        // back.
                        Thread.sleep(200);
                    }
                } catch (Exception e) {
                    Log.e("SockThread", "分析出现例外！" + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 发送线程
     */
    private class SendThread extends Thread {
        /**
         * True when a pass sent nothing, which makes the pass end with a 200 ms sleep.
         */
        private boolean bSleep = false;
        /**
         * Backdated by 500 seconds so the ten-minute poll can first fire 100 seconds after this
         * thread starts, provided bLogin is set. For example, a thread started at T satisfies T -
         * 500000 + 600000 < now once now passes T + 100000 ms.
         */
        private long lMesg = System.currentTimeMillis() - 500000;

        @Override
        public void run() {
            while (!bExit) {
                // RecvThread sets bConn. Until then, this thread idles in 200 ms steps.
                if (bConn) {
                    try {
                        // A new writer is made for each connection, encoding as GBK to match the
                        // reader. Auto-flush is on, and flush is also called after each write.
                        PrintWriter outWriter = new PrintWriter(new OutputStreamWriter(client.getOutputStream(), "GBK"), true);
                        // Leaves when RecvThread clears bConn or the socket closes. The outer loop
                        // then waits for the next connection.
                        while (!bExit && bConn && !client.isClosed()) {
                            bSleep = true;

                            synchronized (sendBuff) {
                                // The whole buffer goes out in one write under the lock, so
                                // appendCommand callers wait during the write. Every command
                                // already ends with CRLF.
                                if (sendBuff.length() > 0) {
                                    bSleep = false;
                                    // Any write counts as activity, so heartbeats go out only
                                    // after 20 seconds without a send.
                                    lBeat = System.currentTimeMillis();
                                    outWriter.print(sendBuff.toString());
                                    outWriter.flush();
                                    Log.e("SockThread", "Send Len:" + sendBuff.length());
                                    // Cleared while the lock is still held, so nothing appended by
                                    // another thread can slip in between the write and the reset.
                                    sendBuff.setLength(0);
                                }
                            }

                            // sendBeat only appends to sendBuff, so the heartbeat is written on
                            // the next pass.
                            if (bLogin && lBeat + 20000 < System.currentTimeMillis()) {
                                lBeat = System.currentTimeMillis();
                                sendBeat();
                            }

                            // Ten minutes, 600000 ms, between polls of the system message list.
                            if (bLogin && lMesg + 1000 * 60 * 10 < System.currentTimeMillis()) {
                                lMesg = System.currentTimeMillis();
                                sysMessage();
                            }

                            if (bSleep) {
                                // The idle pause keeps the loop from spinning while nothing is
                                // queued.
                                Thread.sleep(200);
                            }
                        }
                    } catch (Exception e) {
                        // Reached when the output stream cannot be obtained. The outer loop
                        // retries while bConn stays true.
                        Log.e("SockThread", "sock发送出现例外！" + e.getMessage());
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // Waiting in 200 ms steps until RecvThread reports a connection or bExit
                        // is set.
                        Thread.sleep(200);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
