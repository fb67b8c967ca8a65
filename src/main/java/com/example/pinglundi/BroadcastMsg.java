/*
 * Shared constants for the app's in-process broadcast protocol. A sender sets one of the
 * JW_ACTION_ strings as the intent action, puts an int message code under JW_MSG_NAME and an int
 * result under JW_MSG_RESL, and restricts the intent to the app's package. Each receiver filters
 * on its actions and switches on the code. Notification ids travel as the result of
 * MSG_NOTIFICATION, and the upload and download codes are each a base value plus a step.
 */
package com.example.pinglundi;

public class BroadcastMsg {
	/**
	 * The general in-app channel: BootReceiver and the pages send MSG_MAINMENU, MSG_CODEBACK and
	 * MSG_NOTIFICATION on it, and CMVoteActivity registers for it.
	 */
	public static final String JW_ACTION_SOFT  = "android.intent.action.SOFT_BROADCAST";
	public static final String JW_ACTION_REGI  = "android.intent.action.REGI_BROADCAST";
	/**
	 * Equal to the platform's boot-completed action string, the same text BootReceiver compares
	 * against literally.
	 */
	public static final String JW_ACTION_BOOT  = "android.intent.action.BOOT_COMPLETED";
	/**
	 * BootReceiver matches this string literally and reads the NOTI_ID extra from intents carrying
	 * it.
	 */
	public static final String JW_ACTION_NOTI  = "android.intent.action.NOTI_BROADCAST";
	public static final String JW_ACTION_LOGIN = "android.intent.action.LOGIN_BROADCAST";
	public static final String JW_ACTION_HOME = "android.intent.action.HOME_BROADCAST";
	public static final String JW_ACTION_MESG  = "android.intent.action.MESG_BROADCAST";
	public static final String JW_ACTION_USER  = "android.intent.action.USER_BROADCAST";
	public static final String JW_ACTION_SCREEN = "android.intent.action.SCREEN_BROADCAST";
	public static final String JW_ACTION_PSWD  = "android.intent.action.PSWD_BROADCAST";
	public static final String JW_ACTION_NICK  = "android.intent.action.NICK_BROADCAST";
	public static final String JW_ACTION_WRITE = "android.intent.action.WRITE_BROADCAST";
	public static final String JW_ACTION_CONTACT = "android.intent.action.CONTACT_BROADCAST";
	public static final String JW_ACTION_CONF  = "android.intent.action.CONF_BROADCAST";
	public static final String JW_ACTION_SHARE = "android.intent.action.SHARE_BROADCAST";
	public static final String JW_ACTION_VIP   = "android.intent.action.VIP_BROADCAST";
	public static final String JW_ACTION_TASK  = "android.intent.action.TASK_BROADCAST";
	public static final String JW_ACTION_TAOBAO = "android.intent.action.TAOBAO_BROADCAST";
	public static final String JW_ACTION_COMM  = "android.intent.action.COMM_BROADCAST";
	public static final String JW_ACTION_REBATE = "android.intent.action.REBATE_BROADCAST";
	public static final String JW_ACTION_PROFIT = "android.intent.action.PROFIT_BROADCAST";
	public static final String JW_ACTION_PAYMENT = "android.intent.action.PAYMENT_BROADCAST";
	public static final String JW_ACTION_PAYM  = "android.intent.action.PAYM_BROADCAST";
	public static final String JW_ACTION_NUMBER = "android.intent.action.NUMBER_BROADCAST";
	public static final String JW_ACTION_AREA  = "android.intent.action.AREA_BROADCAST";
	public static final String JW_ACTION_WEB   = "android.intent.action.WEB_BROADCAST";
	public static final String JW_ACTION_GUSET = "android.intent.action.GUSET_BROADCAST";
	public static final String JW_ACTION_WEIXIN = "android.intent.action.WEIXIN_BROADCAST";
	public static final String JW_ACTION_IMAGE = "android.intent.action.IMAGE_BROADCAST";
	public static final String JW_ACTION_TASKWIXI = "android.intent.action.TASKWIXI_BROADCAST";
	public static final String JW_ACTION_WXVOTE  = "android.intent.action.WXVOTE_BROADCAST";
	public static final String JW_ACTION_TASKTABA = "android.intent.action.TASKTABA_BROADCAST";
	public static final String JW_ACTION_TBVOTE = "android.intent.action.TBVOTE_BROADCAST";
	public static final String JW_ACTION_PENALTY = "android.intent.action.PENALTY_BROADCAST";
	public static final String JW_ACTION_ZMTVOTE = "android.intent.action.ZMTVOTE_BROADCAST";
	public static final String JW_ACTION_TASKZIMT = "android.intent.action.TASKZIMT_BROADCAST";
	public static final String JW_ACTION_ZIMEIT = "android.intent.action.ZIMEIT_BROADCAST";
	public static final String JW_ACTION_TASKXIZA = "android.intent.action.TASKXIZA_BROADCAST";
	public static final String JW_ACTION_XZVOTE  = "android.intent.action.XZVOTE_BROADCAST";
	public static final String JW_ACTION_XIAZAI = "android.intent.action.XIAZAI_BROADCAST";
	public static final String JW_ACTION_DOWN = "android.intent.action.DOWN_BROADCAST";
	/**
	 * The action CMVoteActivity registers for; its receiver acts only on MSG_FLASHVALUE sent under
	 * it, with the JSON record in the STRJSN extra.
	 */
	public static final String JW_ACTION_CMVOTE  = "android.intent.action.CMVOTE_BROADCAST";
	/** Signature permission (manifest) a sender needs to reach the pages' receivers below API 33. */
	public static final String JW_PERMISSION = "com.example.pinglundi.permission.SOFT_BROADCAST";
	
	/**
	 * Extra key for the int message code; receivers read it with MSG_DEFAULT as the fallback, so
	 * an intent without a code lands in no handled case.
	 */
	public static final String JW_MSG_NAME = "INTMSG";
	/**
	 * Extra key for the int result paired with the code; RES_DEFAULT is sent when there is nothing
	 * to report.
	 */
	public static final String JW_MSG_RESL = "INTRES";
	
	/**
	 * 各模块默认消息值
	 */
	public static final int MSG_DEFAULT  = 10000; //消息默认值
	
	/**
	 * 各模块交互消息值
	 */
	public static final int MSG_MAINMENU = 10001; //主页菜单按键消息
	/**
	 * Codes from here to MSG_NOTIFICATION count up by one from MSG_DEFAULT. Receivers switch on
	 * them, so two equal values used as case labels in one switch would not compile.
	 */
	public static final int MSG_SELEVIEW = 10002; //选择视图消息
	public static final int MSG_CODEBACK = 10003; //返回按键消息
	public static final int MSG_BTNLEFT  = 10004; //左功能键响应
	public static final int MSG_BTNRIGHT = 10005; //右功能键响应
	public static final int MSG_FLINGMSG = 10006; //Fling手势响应
	public static final int MSG_LOADPROGRESS = 10007; //加载进度显示
	public static final int MSG_SOCKRESULT   = 10008; //数据包处理完成
	public static final int MSG_FLASHVALUE   = 10009; //数据刷新
	public static final int MSG_TIMERBEG     = 10010; //异步线程定时器启动Message
	public static final int MSG_TIMEREND     = 10011; //异步线程定时器停止Message
	public static final int MSG_SCROLL       = 10012; //滚动Message响应
	
	public static final int MSG_ERRHTML      = 10013; //error.html标记消息
	public static final int MSG_UPDATEVER    = 10014; //程序版本升级接口
	public static final int MSG_DOWNPROG     = 10015;
	public static final int MSG_INSTALLAPK   = 10016;
	public static final int MSG_DOWNMSG      = 10017;
	public static final int MSG_SELECTFILE   = 10018;
	
	/**
	 * Sent by BootReceiver when a notification is tapped, with the NOTI_ID carried as the
	 * JW_MSG_RESL value.
	 */
	public static final int MSG_NOTIFICATION = 10019; //后台通知消息已被点击
	
	/**
	 * 后台消息通知id值
	 */
	public static final int NOTIID_OTHERLOGIN = 1; //其它终端登录
	public static final int NOTIID_SYSMESSAGE = 2; //接收到系统推送通知
	
	/**
	 * Per-module ids group by tens. A units digit of 1 means a task can be taken, 2 a new task, 3
	 * a blacklisted account and 4 a stopped account, so the block starting at 21 runs 21 to 24.
	 */
	public static final int NOTIID_CMTASKABLE = 11; //评论家可领任务了
	public static final int NOTIID_CMTASKNEW  = 12; //评论家有新任务
	public static final int NOTIID_CMTASKBLACK = 13; //评论家接任务，账号上黑名单
	public static final int NOTIID_CMTASKSTOP  = 14; //评论家接任务，账号被停机
	
	public static final int NOTIID_WXTASKABLE = 21; //微信大神可领任务了
	public static final int NOTIID_WXTASKNEW  = 22; //微信大神有新任务
	public static final int NOTIID_WXTASKBLACK = 23; //微信大神接任务，账号上黑名单
	public static final int NOTIID_WXTASKSTOP  = 24; //微信大神接任务，账号被停机
	
	public static final int NOTIID_TBTASKABLE = 31; //淘宝吧主可领任务了
	public static final int NOTIID_TBTASKNEW  = 32; //淘宝吧主有新任务
	public static final int NOTIID_TBTASKBLACK = 33; //淘宝吧主接任务，账号上黑名单
	public static final int NOTIID_TBTASKSTOP  = 34; //淘宝吧主接任务，账号被停机
	
	public static final int NOTIID_XZTASKABLE = 41; //淘宝下架大神可领任务了
	public static final int NOTIID_XZTASKNEW  = 42; //淘宝下架大神有新任务
	public static final int NOTIID_XZTASKBLACK = 43; //淘宝下架大神接任务，账号上黑名单
	public static final int NOTIID_XZTASKSTOP  = 44; //淘宝下架大神接任务，账号被停机
	
	public static final int NOTIID_ZMTTASKABLE = 51; //芝麻糖大神可领任务了
	public static final int NOTIID_ZMTTASKNEW  = 52; //芝麻糖大神有新任务
	public static final int NOTIID_ZMTTASKBLACK = 53; //芝麻糖大神接任务，账号上黑名单
	public static final int NOTIID_ZMTTASKSTOP  = 54; //芝麻糖大神接任务，账号被停机
	
	/**
	 * 消息响应结果
	 */
	public static final int RES_DEFAULT = 0; //默认消息结果
	
	/**
	 * 文件上传消息
	 */
	public static final int MSG_FILEUP      = 20000; //文件上传基值
	/**
	 * Upload steps are MSG_FILEUP plus 1, 2 and 3, e.g. 20000 + 2 = 20002 for progress.
	 */
	public static final int MSG_FILEUPBEG   = 20001; //文件上传启动
	public static final int MSG_FILEUPVAL   = 20002; //文件上传进度
	public static final int MSG_FILEUPEND   = 20003; //文件上传停止
	
	/**
	 * 文件下载消息
	 */
	public static final int MSG_FILEDOWN    = 30000; //文件下载基值
	/**
	 * Download steps follow the same pattern from MSG_FILEDOWN: 30001 start, 30002 progress, 30003
	 * stop.
	 */
	public static final int MSG_FILEDOWNBEG = 30001; //文件下载启动
	public static final int MSG_FILEDOWNVAL = 30002; //文件下载进度
	public static final int MSG_FILEDOWNEND = 30003; //文件下载停止
	
}
