package com.example.sock;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SockThread
{
	private Map<Integer, JSONObject>	mapTaskView		= new HashMap<Integer, JSONObject>();

	private long				lBeat			= System.currentTimeMillis();
	private String				strDownUrl		= "";
	private String				strRegiUrl		= "";
	private String				strQQGroup		= "";
	private String				strZmtUrl		= "";
	private float				fTabaRate		= 0.6f;
	
	private JSONObject			jsnUser			= null;
	private JSONObject			jsnWixi			= null;
	private JSONObject			jsnTaba			= null;
	private JSONObject			jsnXiza			= null;
	private JSONObject			jsnZimt			= null;
	private int					nUserId			= 0;
	private int					nWebPerm		= 0;
	private int					nCshPerm		= 0;
	private int					nComPerm		= 0;
	private int					nWxVoteMax		= 8;
	private int					nNewVer			= 0;
	private boolean				bAuto			= false;
	private boolean				bLogin			= false;
	private boolean				bUpdate			= false;
	private boolean				bLogOk			= false;

	private Handler				hndServer		= null;
	private void AnalyCommand(JSONObject jsnCmd) {
		try {
			switch (jsnCmd.getInt("cmd")) {
				case(1):				// 心跳包
					onSendBeat(jsnCmd);
					break;
				case(2):				// 登入/登出系统
					onSendLogin(jsnCmd);
					break;
				case(3):				// 更新用户信息
					onUpdateUserInfo(jsnCmd);
					break;
				case(4):				// 获取任务列表
					onGetTaskList(jsnCmd);
					break;
				case(5):				// 更新单条任务
					onUpdateTask(jsnCmd);
					break;
				case(6):				// 删除单条任务
					onDeleteTask(jsnCmd);
					break;
				case(7):				// 保存店铺评论
					onSaveComm(jsnCmd);
					break;
				case(8):				// 修改店铺评论
					onEditComm(jsnCmd);
					break;
				case(9):				// 获取店铺评论
					onGetComm(jsnCmd);
					break;
				case(10):				// 获取汇率
					onGetExchange(jsnCmd);
					break;
				case(11):				// 获取店铺评论列表
					onGetCommList(jsnCmd);
					break;
				case(12):				// 删除店铺评论
					onDeleComm(jsnCmd);
					break;
				case(13):				// 查询用户信息
					onGetUserInfo(jsnCmd);
					break;
				case(14):				// 更新用户密码
					onUpdatePswd(jsnCmd);
					break;
				case(15):				// 查询处罚记录
					onGetPenalty(jsnCmd);
					break;
				case(16):				// 拉黑任务屏幕
					onBlackTask(jsnCmd);
					break;
				case(17):				// 拉黑任务评论
					onBlackComm(jsnCmd);
					break;
				case(18):				// 任务审核成功
					onSuccComm(jsnCmd);
					break;
				case(19):				// 获取审核汇率
					onGetExchTime(jsnCmd);
					break;
				case(20):				// 任务紧急上报
					onReportInfo(jsnCmd);
					break;
				case(21):				// 获取任务黑名单
					onGetBackList(jsnCmd);
					break;
				case(22):				// 获取老板信息
					onGetBossInfo(jsnCmd);
					break;
				case(23):				// 获取老板信息  用户
					onGetBossUser(jsnCmd);
					break;
				case(24):				// 获取老板信息  返利
					onGetBossRebate(jsnCmd);
					break;
				case(25):				// 获取老板信息  任务返利汇率
					onGetBossExch(jsnCmd);
					break;
				case(33):				// 注册账号
					onUserRegister(jsnCmd);
					break;
				case(34):				// 查询用户任务等级
					onQueryLevel(jsnCmd);
					break;
				case(35):				// 查询用户返利数据
					onQueryCash(jsnCmd);
					break;
				case(37):				// 获取微信信息
					onGetWixiInfo(jsnCmd);
					break;
				case(38):				// 获取微信小号
					onGetWixiUser(jsnCmd);
					break;
				case(39):				// 添加微信小号
					onAddWixiUser(jsnCmd);
					break;
				case(40):				// 删除微信小号
					onDelWixiUser(jsnCmd);
					break;
				case(41):				// 获取微信点赞汇率
					onGetWixiExch(jsnCmd);
					break;
				case(42):				// 获取任务列表
					onGetWixiList(jsnCmd);
					break;
				case(43):				// 更新单条任务
					onUpdateWixi(jsnCmd);
					break;
				case(44):				// 删除单条任务
					onDeleteWixi(jsnCmd);
					break;
				case(45):				// 保存常规投票
					onSaveWxVote(jsnCmd);
					break;
				case(46):				// 修改常规投票
					onEditWxVote(jsnCmd);
					break;
				case(47):				// 删除常规投票
					onDeleWxVote(jsnCmd);
					break;
				case(48):				// 保存任务屏幕
					onSaveWxScreen(jsnCmd);
					break;
				case(49):				// 修改任务屏幕
					onEditWxScreen(jsnCmd);
					break;
				case(50):				// 删除任务屏幕
					onDeleWxScreen(jsnCmd);
					break;
				case(51):				// 获取常规投票
					onGetWxVoteList(jsnCmd);
					break;
				case(52):				// 获取投票黑名单
					onGetWxVtBkList(jsnCmd);
					break;
				case(53):				// 拉黑任务屏幕
					onBlackWixi(jsnCmd);
					break;
				case(54):				// 拉黑投票任务
					onBlackWxVote(jsnCmd);
					break;
				case(55):				// 任务审核成功
					onSuccWxVote(jsnCmd);
					break;
				case(56):				// 投票仲裁任务
					onApplyWxVote(jsnCmd);
					break;
				case(57):				// 用户手机校验
					onUserPhone(jsnCmd);
					break;
				case(58):				// 微信转账提现
					onWeixinCash(jsnCmd);
					break;
				case(59):				// 获取系统信息
					onSysMessage(jsnCmd);
					break;
				case(60):				// 获取淘宝信息
					onGetTabaInfo(jsnCmd);
					break;
				case(61):				// 获取淘宝小号
					onGetTabaUser(jsnCmd);
					break;
				case(62):				// 添加淘宝小号
					onAddTabaUser(jsnCmd);
					break;
				case(63):				// 删除淘宝小号
					onDelTabaUser(jsnCmd);
					break;
				case(64):				// 获取淘宝点赞汇率
					onGetTabaExch(jsnCmd);
					break;
				case(65):				// 获取任务列表
					onGetTabaList(jsnCmd);
					break;
				case(66):				// 更新单条任务
					onUpdateTaba(jsnCmd);
					break;
				case(67):				// 删除单条任务
					onDeleteTaba(jsnCmd);
					break;
				case(68):				// 保存常规投票
					onSaveTbVote(jsnCmd);
					break;
				case(69):				// 修改常规投票
					onEditTbVote(jsnCmd);
					break;
				case(70):				// 删除常规投票
					onDeleTbVote(jsnCmd);
					break;
				case(71):				// 保存任务屏幕
					onSaveTbScreen(jsnCmd);
					break;
				case(72):				// 修改任务屏幕
					onEditTbScreen(jsnCmd);
					break;
				case(73):				// 删除任务屏幕
					onDeleTbScreen(jsnCmd);
					break;
				case(74):				// 获取常规投票
					onGetTbVoteList(jsnCmd);
					break;
				case(75):				// 获取投票黑名单
					onGetTbVtBkList(jsnCmd);
					break;
				case(76):				// 拉黑任务屏幕
					onBlackTaba(jsnCmd);
					break;
				case(77):				// 拉黑投票任务
					onBlackTbVote(jsnCmd);
					break;
				case(78):				// 任务审核成功
					onSuccTbVote(jsnCmd);
					break;
				case(79):				// 投票仲裁任务
					onApplyTbVote(jsnCmd);
					break;
				case(80):				// 获取全天点赞
					onGetPraise(jsnCmd);
					break;
				case(81):				// 提交今日点赞
					onSavePraise(jsnCmd);
					break;
				case(82):				// 提交淘宝平台
					onSaveTabaInfo(jsnCmd);
					break;
				case(83):				// 查询淘宝预估返利
					onTaobaoCash(jsnCmd);
					break;
				case(84):				// 查询淘宝返利记录
					onGetTabaPaym(jsnCmd);
					break;
				case(85):				// 商家提交预估返利
					onBossCash(jsnCmd);
					break;
				case(86):				// 查询交易代理佣金
					OnGetTbVoteAgen(jsnCmd);
					break;
				case(87):				// 获取短信验证码
					OnGetSmsCode(jsnCmd);
					break;
				case(88):				// 忘记支付密码
					OnGetSmsPswd(jsnCmd);
					break;
				case(89):				// 申请加急处理
					onApplyComm(jsnCmd);
					break;
				case(90):				// 获取申诉列表
					onGetAppeal(jsnCmd);
					break;
				case(91):				// 获取虾call信息
					onGetXizaInfo(jsnCmd);
					break;
				case(92):				// 更新虾call帐号
					break;
				case(93):				// 保存虾call帐号
					break;
				case(94):				// 删除虾call帐号
					break;
				case(95):				// 获取虾call汇率
					onGetXizaExch(jsnCmd);
					break;
				case(96):				// 获取任务列表
					onGetXizaList(jsnCmd);
					break;
				case(97):				// 更新单条任务
					onUpdateXiza(jsnCmd);
					break;
				case(98):				// 删除单条任务
					onDeleteXiza(jsnCmd);
					break;
				case(99):				// 保存常规投票
					onSaveXzVote(jsnCmd);
					break;
				case(100):				// 修改常规投票
					onEditXzVote(jsnCmd);
					break;
				case(101):				// 删除常规投票
					onDeleXzVote(jsnCmd);
					break;
				case(102):				// 保存任务屏幕
					onSaveXzScreen(jsnCmd);
					break;
				case(103):				// 修改任务屏幕
					onEditXzScreen(jsnCmd);
					break;
				case(104):				// 删除任务屏幕
					onDeleXzScreen(jsnCmd);
					break;
				case(105):				// 获取常规投票
					onGetXzVoteList(jsnCmd);
					break;
				case(106):				// 获取投票黑名单
					onGetXzVtBkList(jsnCmd);
					break;
				case(107):				// 拉黑任务屏幕
					onBlackXiza(jsnCmd);
					break;
				case(108):				// 拉黑投票任务
					onBlackXzVote(jsnCmd);
					break;
				case(109):				// 任务审核成功
					onSuccXzVote(jsnCmd);
					break;
				case(110):				// 投票仲裁任务
					onApplyXzVote(jsnCmd);
					break;
				case(111):				// 提交虾call申请
					onXiazaiCash(jsnCmd);
					break;
				case(112):				// 获取虾call返利记录
					onGetXizaPaym(jsnCmd);
					break;
				case(113):				// 获取自媒体信息
					onGetZimtInfo(jsnCmd);
					break;
				case(117):				// 获取自媒体价格
					onGetZimtExch(jsnCmd);
					break;
				case(118):				// 获取任务列表
					onGetZimtList(jsnCmd);
					break;
				case(119):				// 更新单条任务
					onUpdateZimt(jsnCmd);
					break;
				case(120):				// 删除单条任务
					onDeleteZimt(jsnCmd);
					break;
				case(121):				// 保存常规投票
					onSaveZmtVote(jsnCmd);
					break;
				case(122):				// 修改常规投票
					onEditZmtVote(jsnCmd);
					break;
				case(123):				// 删除常规投票
					onDeleZmtVote(jsnCmd);
					break;
				case(124):				// 获取常规投票
					onGetZmtVoteList(jsnCmd);
					break;
				case(125):				// 提交自媒体申请
					onZimeitCash(jsnCmd);
					break;
				case(126):				// 提交身份证账号
					onSaveIdentity(jsnCmd);
					break;
				case(127):				// 查询身份证账号
					onReadIdentity(jsnCmd);
					break;
				case(128):				// 提交联系方式账号
					onSaveContact(jsnCmd);
					break;
				case(129):				// 查询联系方式账号
					onReadContact(jsnCmd);
					break;
				case(130):				// 提交收款方式账号
					onSavePayment(jsnCmd);
					break;
				case(131):				// 查询收款方式账号
					onReadPayment(jsnCmd);
					break;
				case(132):				// 提交位置信息
					onSaveLocation(jsnCmd);
					break;
				case(133):				// 查询位置信息
					onReadLocation(jsnCmd);
					break;
				case(134):				// 申请VIP返利款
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
	
	private void onSendBeat(JSONObject jsnCmd){		// 心跳反馈 不做处理
	}

	private void onSendLogin(JSONObject jsnCmd){	// 登入/登出系统
		try {
			if(!jsnCmd.has("rst")) return;
			boolean bOldAuto = bAuto;
			JSONObject jsnVal = jsnCmd.getJSONObject("val");
			if (jsnCmd.has("url"))		strDownUrl = jsnCmd.getString("url");
			if (jsnCmd.has("reg"))		strRegiUrl = jsnCmd.getString("reg");
			if (jsnCmd.has("ver"))		nNewVer = jsnCmd.getInt("ver");
			if(1 == jsnCmd.getInt("rst")){
				nUserId = jsnVal.getInt("userid");
				if (jsnVal.has("webperm"))	nWebPerm	= jsnVal.getInt("webperm");
				if (jsnVal.has("cshperm"))	nCshPerm	= jsnVal.getInt("cshperm");
				if (jsnVal.has("comperm"))	nComPerm	= jsnVal.getInt("comperm");
				if (jsnVal.has("qqgroup"))  strQQGroup  = jsnVal.getString("qqgroup");
				if (jsnCmd.has("wxn")) {
					jsnWixi = jsnCmd.getJSONObject("wxn");
					if(jsnWixi.has("votemax")) nWxVoteMax = jsnWixi.getInt("votemax");
				}
				if (jsnCmd.has("tbo")) {
					jsnTaba = jsnCmd.getJSONObject("tbo");
					if(jsnTaba.has("grade") && jsnTaba.has("tabarate")){
						fTabaRate = getTabaRate(jsnTaba.getInt("grade"), jsnTaba.getString("tabarate"));
					}
				}
				if (jsnCmd.has("xiz"))		jsnXiza = jsnCmd.getJSONObject("xiz");
				if (jsnCmd.has("zmt")) {
					jsnZimt = jsnCmd.getJSONObject("zmt");
					strZmtUrl = jsnZimt.getString("zmturl");
				}
				jsnUser = jsnVal;
				lBeat = System.currentTimeMillis();
				bLogin = true;
				bAuto = true;
				bLogOk = true;
				Message hndMsg = Message.obtain();
				hndMsg.what = 13;		// 登陆成功
				hndMsg.arg1 = jsnCmd.getInt("rst");
				hndMsg.obj = jsnVal.toString();
				hndServer.sendMessage(hndMsg);
				// 登陆成功请求任务
				getTaskList();
				getWixiList();
				getTabaList();
				getXizaList();
				getZimtList();
				if(!bOldAuto) {
					getWixiUser(true);  //保存原先帐号 进行查询
					getTabaUser(true);	//保存原先帐号 进行查询
				}
			} else {
				bLogin = false;
			}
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
	
	private void onUpdateUserInfo(JSONObject jsnCmd){		// 更新用户信息
		try {
			if(!jsnCmd.has("rst")) return;
			JSONObject jsnVal = jsnCmd.getJSONObject("val");
			if(1 == jsnCmd.getInt("rst")){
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

	private void onGetTaskList(JSONObject jsnCmd){		// 获取任务列表
		try {
			if(jsnCmd.has("rst") && 987654321 != jsnCmd.getInt("rst")){		// 过期反馈 不保存数据
				mapTaskView.clear();
				JSONArray jsnVal = jsnCmd.getJSONArray("val");
				for(int i = 0;i < jsnVal.length();i ++){
					JSONObject jsnTask = jsnVal.getJSONObject(i);
					mapTaskView.put(jsnTask.getInt("taskid"), jsnTask);
				}
				Message hndMsg = Message.obtain();
				hndMsg.what = jsnCmd.getInt("cmd");
				hndMsg.arg1 = jsnCmd.getInt("rst");
				hndMsg.obj = jsnVal.toString();
				hndServer.sendMessage(hndMsg);
			}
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
	
	private void onUpdateTask(JSONObject jsnCmd){		// 更新单条任务
		try {
			if(!jsnCmd.has("rst")) return;
			if(987654321 != jsnCmd.getInt("rst")){		// 过期反馈 不保存数据
				JSONObject jsnVal = jsnCmd.getJSONObject("val");
				Boolean   bHave = mapTaskView.containsKey(jsnVal.getInt("taskid"));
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

	private void onGetComm(JSONObject jsnCmd){		// 获取店铺评论
		try {
			if(!jsnCmd.has("rst")) return;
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
	
}
