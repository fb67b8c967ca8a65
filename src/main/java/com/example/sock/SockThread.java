package com.example.sock;
import android.os.Handler;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SockThread {
	
	/**单元内部常量说明
	*/
	private static final String TAG = "SockThread";				// 日志标签
    public static final int INT_AD_VERSON = 100;				// 广告版本

	//协议命令号
    public final static int CMD_USERBEAT = 1;				// 用户心跳包(客户端、服务端)
	public final static int CMD_USERLOGIN = 2;				// 用户登录(客户端请求目的)
	public final static int CMD_USERINFO = 3;				// 用户信息(服务端返回目的)

    public final static int CMD_GETTASKLIST = 4;			// 获取评论列表
	public final static int CMD_UPDATETASK = 5;				// 更新评论列表
	public final static int CMD_DELETETASK = 6;				// 删除评论列表

    public final static int CMD_SAVECOMM = 7;				// 保存评论任务
    public final static int CMD_EDITCOMM = 8;				// 编辑评论任务
    public final static int CMD_GETCOMM = 9;				// 取得评论任务

    public final static int CMD_GETEXCHANGE = 10;			// 获取压单记录
    public final static int CMD_GETCOMMLIST = 11;			// 获取评论单列表
    public final static int CMD_DELECOMM = 12;				// 删除评论任务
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
	private String strImBackup = "203.0.113.10";		// 备份通讯地址
	private int nImPort = 8000;							// 通讯端口

	private String strAccount = "";						// 账号
	private String strPassword = "";					// 密码
	private String strDownUrl = "";						// 下载地址
	private String strRegiUrl = "";						// 注册地址 
	private String strRegAcco = "";						// 注册账号
	private String strRegCode = "";						// 注册推荐码
	private String strRegPswd = "";						// 注册密码
	private String strRegNick = "";						// 注册姓名
	private String strRegMobile = "";					// 注册手机
	private String strBossAcco = "";					// 业务账号
	private String strAndroid = "";						// 安卓地址
	private String strQQGroup = "";						// QQ群
	private String strZmtUrl = "";						// 自媒体URL

	private float fTabaRate = 0.6f;						// 淘宝返点比率

	private JSONObject jsnUser  = null;					// 用户信息
	private JSONObject jsnWixi  = null;					// 微信账号
	private JSONObject jsnTaba  = null;					// 淘宝账号
	private JSONObject jsnXiza  = null;					// 下载账号
	private JSONObject jsnZimt  = null;					// 自媒体号
	private JSONArray jsnUserAcco = null;				// 用户账号

	private int nUserId = 0;							// 用户索引
	private int nWebPerm = 0;							// 网页权限
	private int nCshPerm = 0;							// 充值权限
	private int nComPerm = 0;							// 删评权限
	private int nWxVoteMax = 8;							// 微信返点
	private int nTbVoteMax = 7;							// 淘宝返点
	private int nNewVer = 0;							// 新版本号

	private boolean bExit = false;						// 线程退出
	private boolean bConn = false;						// 连接判定
	private boolean bAuto = false;						// 自动登录
	private boolean bLogin = false;						// 重新登录
	private boolean bUpdate = false;					// 更新标志

	private boolean bLogOk = false;						// 登录成功
	
	// 程序内部变量:sock连服务句柄等
	private Socket client = null;						// sock client
	private Handler hndServer = null;					// 服务处理引索

	// 程序内部变量:保存线程引索
	private RecvThread thRecv = null;					// 接收线程对象
	private SendThread thSend = null;					// 发送线程对象
	private AnalyThread thAnaly = null;					// 分析线程对象
	
	/**外部可调用方法说明
	*/	
	// 函数功能：设置域名通信
	// 传入参数：strDomain-域名/nPort-端口号
	// 传出参数：无
	public void setImDemain(String strDomain, int nPort) {
		strImDomain = strDomain; nImPort = nPort;
	}

	// 函数功能：设置备份通信
	// 传入参数：strBackup-备份域名地址
	// 传出参数：无
	public void setImBackUp(String strBackup) {
		strImBackup = strBackup;
	}

	// 函数功能：判定是否登录
	// 传入参数：无
	// 传出参数：成功标志
	public boolean isLogin() {
		return bLogOk;
	}

	// 函数功能：获取用户信息
	// 传入参数：无
	// 传出参数：获取用户信息
	public JSONObject getUser() {
	 	return jsnUser;
	}

	// 函数功能：获取微信信息
	// 传入参数：无
	// 传出参数：获取微信信息
	public JSONObject getWixi() {
	 	return jsnWixi;
	}

	// 函数功能：获取淘宝信息
	// 传入参数：无
	// 传出参数：获取淘宝信息
	public JSONObject getTaba() {
	 	return jsnTaba;
	}

	// 函数功能：获取下载信息
	// 传入参数：无
	// 传出参数：获取下载信息
	public JSONObject getXiza() {
	 	return jsnXiza;
	}

	// 函数功能：获取自媒体信息
	// 传入参数：无
	// 传出参数：获取自媒体信息
	public JSONObject getZimt() {
	 	return jsnZimt;
	}

	// 函数功能：获取下载地址
	// 传入参数：无
	// 传出参数：需要升级的地址
	public String getDownUrl() {
		return strDownUrl;
	}

	// 函数功能：获取注册链接
	// 传入参数：无
	// 传出参数：注册的链接
	public String getRegiUrl() {
		return strRegiUrl;
	}

	// 函数功能：获取自媒体链接
	// 传入参数：无
	// 传出参数：自媒体的链接
	public String getZmtUrl() {
		return strZmtUrl;
	}

	// 函数功能：网址权限
	// 传入参数：无
	// 传出参数：网址权限
	public int getWebPerm() {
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
		return fTabaRate;
	}

	// 函数功能：QQ群组
	// 传入参数：无
	// 传出参数：QQ群组
	public String getQQGroup() {
		return strQQGroup;
	}

	// 函数功能：获取淘宝比例
	// 传入参数：nGrade-刷手等级
	// 传入参数：strTabaRate-淘宝比例
	// 传出参数：淘宝比例
	private float getTabaRate(int nGrade, String strTabaRate) {
		float fRate = 0.6f;
		try {
			if(strTabaRate.length() >= 3) {
				switch(nGrade) {
				case 1:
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
		if(fRate >0.8f)
			fRate = 0.8f;
		return fRate;
	}

	// 函数功能：获取评论列表
	// 传入参数：无
	// 传出参数：评论列表
	public JSONArray getTaskView() {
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
	         messageDigest = MessageDigest.getInstance("MD5");
	 
	         messageDigest.reset();
	 
	         messageDigest.update(str.getBytes("UTF-8"));
	     } catch (NoSuchAlgorithmException e) {
	         System.out.println("NoSuchAlgorithmException caught!");
	     } catch (UnsupportedEncodingException e) {
	         e.printStackTrace();
	     }
	 
	     byte[] byteArray = messageDigest.digest();
	 
	     StringBuffer md5StrBuff = new StringBuffer();
	 
	     for (int i = 0; i < byteArray.length; i++) {     
	         if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
	             md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
	         } else { 
	              md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i])); 
	         }
	      }
	 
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
				InetAddress addr = InetAddress.getByName(strDomain);
				strIp = addr.getHostAddress();
			}
			else
				strIp = strDomain;
		} catch (UnknownHostException e) {
			strIp = strDefault;
			e.printStackTrace();
		} catch (Exception e) {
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

	private Map<Integer, JSONObject> mapTaskView = new HashMap<Integer, JSONObject>();
	private Map<Integer, JSONObject> mapWeixinView = new HashMap<Integer, JSONObject>();
	private Map<String, JSONObject> mapWeixinAcco = new HashMap<String, JSONObject>();
	private Map<Integer, JSONObject> mapTaobaoView = new HashMap<Integer, JSONObject>();
	private Map<String, JSONObject> mapTaobaoAcco = new HashMap<String, JSONObject>();
	private Map<Integer, JSONObject> mapXiazaiView = new HashMap<Integer, JSONObject>();
	private Map<Integer, JSONObject> mapZimeitView = new HashMap<Integer, JSONObject>();
	
	private long lBeat = System.currentTimeMillis();				// 心跳时间
	private long lRandom = System.currentTimeMillis()/1000;		// 随机数据
}
