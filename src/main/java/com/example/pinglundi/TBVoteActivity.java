/*
 * Shows one task record in fields that the keyboard cannot edit. Each resume asks MainService to
 * "load" for this activity, and the private receiver fills the fields when a TBVOTE_BROADCAST with
 * MSG_FLASHVALUE brings a JSON string. If the JSON has both "price" and "comit", the bid, price,
 * agent, payment and status rows are shown; otherwise the back level, type and memo rows are shown
 * instead. The back key and menu opening are not handled here but sent out as SOFT_BROADCAST
 * messages. The receiver is registered in onCreate and unregistered in onDestroy, so updates only
 * arrive between those two calls.
 */
package com.example.pinglundi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class TBVoteActivity extends Activity
{
	private static final String TAG = "TBVoteActivity";
	
	// 接收器处理
	private TBVoteReceiver receiver = new TBVoteReceiver();
	private EditText edtTaskTitle = null;
	private EditText edtTabaAcco = null;
	private EditText edtNewDate = null;
	private EditText edtSucDate = null;	
	/**
	 * Each LinearLayout wraps the row of the EditText after it, so the receiver can hide or show
	 * the whole row. The first four fields have no row field and stay visible.
	 */
	private LinearLayout layBidall = null;
	private EditText edtBidall = null;
	private LinearLayout layPrice = null;
	private EditText edtPrice = null;
	private LinearLayout layAgentId = null;
	private EditText edtAgentId = null;
	private LinearLayout layPayment = null;
	private EditText edtPayment = null;
	private LinearLayout layStatus = null;
	private EditText edtStatus = null;	
	private LinearLayout layBackLevel = null;
	private EditText edtBackLevel = null;
	private LinearLayout layBackType = null;
	private EditText edtBackType = null;
	private LinearLayout layBackMemo = null;
	private EditText edtBackMemo = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tbvote);
		
		// 初始化控制
		edtTaskTitle = (EditText)findViewById(R.id.tasktitle);
		edtTabaAcco = (EditText)findViewById(R.id.tabaacco);
		edtNewDate = (EditText)findViewById(R.id.newdate);
		edtSucDate = (EditText)findViewById(R.id.sucdate);		
		layBidall = (LinearLayout)findViewById(R.id.laybidall);
		edtBidall = (EditText)findViewById(R.id.bidall);
		layPrice = (LinearLayout)findViewById(R.id.layprice);
		edtPrice = (EditText)findViewById(R.id.price);	
		layAgentId = (LinearLayout)findViewById(R.id.layagentid);
		edtAgentId = (EditText)findViewById(R.id.agentid);
		layPayment = (LinearLayout)findViewById(R.id.laypayment);
		edtPayment = (EditText)findViewById(R.id.payment);
		layStatus = (LinearLayout)findViewById(R.id.laystatus);
		edtStatus = (EditText)findViewById(R.id.status);	
		layBackLevel = (LinearLayout)findViewById(R.id.laybacklevel);
		edtBackLevel = (EditText)findViewById(R.id.backlevel);	
		layBackType = (LinearLayout)findViewById(R.id.laybacktype);
		edtBackType = (EditText)findViewById(R.id.backtype);	
		layBackMemo = (LinearLayout)findViewById(R.id.laybackmemo);
		edtBackMemo = (EditText)findViewById(R.id.backmemo);
		
		// 设置输入模式
		edtTaskTitle.setKeyListener(null);
		// A null key listener on every field, the title included, stops key input from changing
		// the text, while setText from the receiver still works.
		edtTabaAcco.setKeyListener(null);
		edtNewDate.setKeyListener(null);
		edtSucDate.setKeyListener(null);
		edtBidall.setKeyListener(null);
		edtPrice.setKeyListener(null);
		edtAgentId.setKeyListener(null);
		edtPayment.setKeyListener(null);
		edtStatus.setKeyListener(null);
		edtBackLevel.setKeyListener(null);
		edtBackType.setKeyListener(null);
		edtBackMemo.setKeyListener(null);
		
		// 注册接收器
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.SOFT_BROADCAST");
    	filter.addAction("android.intent.action.TBVOTE_BROADCAST");
    	// From API 33 the receiver is registered as not exported, so only this app's broadcasts
    	// reach it. Older versions rely instead on senders holding BroadcastMsg.JW_PERMISSION.
    	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
    		registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    	} else {
    		registerReceiver(receiver, filter, BroadcastMsg.JW_PERMISSION, null);
    	}
	}
	
	// onStart	
	@Override
	protected void onStart()
	{
		super.onStart();

		// 日志
		Log.d(TAG, "onStart");
	}
	
	// onResume	
	@Override
	protected void onResume()
	{
		super.onResume();

		// 日志
		Log.d(TAG, "onResume");
		
		// 发送消息
		Intent intService = new Intent(this, MainService.class);
		// This runs on every resume, not just the first, so coming back to the screen asks for the
		// data again. The extras name the requesting activity and the "load" query.
		intService.putExtra("STARTCLASS", "com.example.pinglundi.TBVoteActivity");
		intService.putExtra("STARTQUERY", "load");
		startService(intService);
		
	}
	
	// onPause	
	@Override
	protected void onPause()
	{
		super.onPause();

		// 日志
		Log.d(TAG, "onPause");
	}
	
	// onStop	
	@Override
	protected void onStop()
	{
		super.onStop();

		// 日志
		Log.d(TAG, "onStop");
	}
	
	// onDestroy	
	@Override
	protected void onDestroy()
	{
		// This pairs with the registration in onCreate; the receiver must be removed before the
		// activity goes away.
		unregisterReceiver(receiver);
		super.onDestroy();

		// 日志
		Log.d(TAG, "onDestroy");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.tbvote, menu);
		return true;
	}
	
	// onMenuOpened
	@Override 
	public boolean onMenuOpened(int featureId, Menu menu)
	{
		// 菜单消息
        Intent myIntent = new Intent();
        myIntent.setAction("android.intent.action.SOFT_BROADCAST");
        myIntent.putExtra("INTMSG", BroadcastMsg.MSG_MAINMENU);
        myIntent.putExtra("INTRES", 0);
    	// Every menu open sends MSG_MAINMENU with INTRES 0 on SOFT_BROADCAST, an action this
    	// activity's own filter also matches.
    	sendBroadcast(myIntent);
    	
    	// 不显示系统菜单
    	return false;
	}
	
	// onKeyDown
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		 // 是否返回键
		 if(keyCode==KeyEvent.KEYCODE_BACK)
		 {
			// 返回键消息
	        Intent myIntent = new Intent();
	        myIntent.setAction("android.intent.action.SOFT_BROADCAST");
	        myIntent.putExtra("INTMSG", BroadcastMsg.MSG_CODEBACK);
	        myIntent.putExtra("INTRES", 0);
	    	// Returning true below consumes the key, so the Activity's default back handling,
	    	// which would finish the screen, does not run here.
	    	sendBroadcast(myIntent);
	    	
	    	// 返回成功
	    	return true;
		 }
		 else
		 {
			 // 返回
			 return super.onKeyDown(keyCode, event);
		 }
	}
	
	/* 子类实现 */
	
	// 接收器处理
	private class TBVoteReceiver extends BroadcastReceiver 
    {
        @Override
        public void onReceive(Context context, Intent intent) 
        {
        	// 辅助消息
        	if(intent.getAction().equals("android.intent.action.SOFT_BROADCAST"))
        	{
        		int intMsg = intent.getIntExtra("INTMSG", BroadcastMsg.MSG_DEFAULT);
        		switch(intMsg)
        		{
        		default:
        			break;
        		}
        	}
    		// 接口消息
        	else if(intent.getAction().equals("android.intent.action.TBVOTE_BROADCAST"))
        	{
        		// 消息类型
        		int intMsg = intent.getIntExtra("INTMSG", BroadcastMsg.MSG_DEFAULT);
        		// MSG_FLASHVALUE is the only case. Any other value, including the MSG_DEFAULT used
        		// when INTMSG is absent, does nothing.
        		switch(intMsg)
        		{
				case BroadcastMsg.MSG_FLASHVALUE:
				{
		    		// 消息处理
					String strJsn = intent.getStringExtra("STRJSN");	
		    		int intRes = intent.getIntExtra("INTRES", 0);
		    		
		    		// 作用模块处理
		    		try
		    		{
		    			Date dtNow = new Date();
		    			DateFormat dfTemp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		    			DecimalFormat dlTemp = new DecimalFormat("0.00");
		    			// A null or malformed STRJSN, or any key that getString, getLong or getInt
		    			// needs but cannot find, throws here or further down. It lands in the
		    			// catch, and the fields already set keep their new values.
		    			JSONObject jsnVal = new JSONObject(strJsn);	    			
		    			edtTaskTitle.setText(jsnVal.getString("title"));
		    			edtTabaAcco.setText(jsnVal.getString("tabaacco"));
		    			// ndate is in seconds and Date wants milliseconds, so 1500 becomes
		    			// 1500000. The result is formatted in the device's default time zone.
		    			dtNow.setTime(jsnVal.getLong("ndate") * 1000);
    					edtNewDate.setText(dfTemp.format(dtNow));
    					// The success date is cleared first, so a value from an earlier message
    					// does not stay when sdate is 0 or below.
    					edtSucDate.setText("");
    					if(jsnVal.getLong("sdate") > 0)
    					{
	    					dtNow.setTime(jsnVal.getLong("sdate") * 1000);
	    					edtSucDate.setText(dfTemp.format(dtNow));
    					}
    					// Both keys only need to be present here. The values of bidall, payme,
    					// agent and, when comit is 1, succe are read below, so each of them must
    					// also exist.
    					if((jsnVal.has("price")) && (jsnVal.has("comit")))
    					{
    						layBidall.setVisibility(View.VISIBLE);
    						layPrice.setVisibility(View.VISIBLE);
    						layAgentId.setVisibility(View.VISIBLE);
    						layPayment.setVisibility(View.VISIBLE);
    						layStatus.setVisibility(View.VISIBLE);
    						layBackLevel.setVisibility(View.GONE);
    						layBackType.setVisibility(View.GONE);
    						layBackMemo.setVisibility(View.GONE);
    						// Amounts come in hundredths: bidall 12345 shows as "123.45", and 5
    						// shows as "0.05" because the "0.00" pattern keeps a leading zero and
    						// two decimals.
    						edtBidall.setText(dlTemp.format((double)jsnVal.getDouble("bidall") / 100));
    						edtPrice.setText(dlTemp.format((double)jsnVal.getDouble("price") / 100));
    						
    						// 站点显示
    						switch(jsnVal.getInt("agent"))
    						{
    						case 0:
    							edtAgentId.setText(R.string.agentone_activity_tbvote);
    							break;
    						case 1:
    							edtAgentId.setText(R.string.agenttwo_activity_tbvote);
    							break;
    						default:
    							edtAgentId.setText(R.string.agentthree_activity_tbvote);
    						}
    						
    						// 监督员佣金
    						if((1 == jsnVal.getInt("payme")))
    						{
    							edtPayment.setText(R.string.paymyes_activity_tbvote);
    						}
    						else
    						{
    							edtPayment.setText(R.string.paymno_activity_tbvote);
    						}
    						
    						// 任务状态
    						if((1 == jsnVal.getInt("comit")))
    						{
    							// 任务状态
    							switch(jsnVal.getInt("succe"))
    							{
    							case 1:
        							edtStatus.setText(R.string.typesucc_activity_tbvote);
        							break;
        						case 2:
        							edtStatus.setText(R.string.typepraise_activity_tbvote);
        							break;
        						case 3:
        							edtStatus.setText(R.string.typecheck_activity_tbvote);       							
        							break;
        						case 4:
        							edtStatus.setText(R.string.typeappealy_activity_tbvote);
        							break;
        						default:
        							edtStatus.setText(R.string.typewait_activity_tbvote);
        							break;  							
    							}
    						}
    						else if((2 == jsnVal.getInt("comit")))
    						{
    							edtStatus.setText(R.string.typefreeze_activity_tbvote);
    						}
    						else
    						{
    							edtStatus.setText(R.string.typefail_activity_tbvote);
    						}
    					}
    					
    					// 站点退回
    					else
    					{
    						// This branch is the exact reverse of the one above, so only one group
    						// of rows is visible at a time.
    						layBidall.setVisibility(View.GONE);
    						layPrice.setVisibility(View.GONE);
    						layAgentId.setVisibility(View.GONE);
    						layPayment.setVisibility(View.GONE);
    						layStatus.setVisibility(View.GONE);
    						layBackLevel.setVisibility(View.VISIBLE);
    						layBackType.setVisibility(View.VISIBLE);
    						layBackMemo.setVisibility(View.VISIBLE);
    						// Level 1 gets one fixed label; any other level gets the second. For
    						// type, 1 to 3 each have their own text and all other values share a
    						// general reason.
    						switch(jsnVal.getInt("level"))
    						{
    						case 1:
    							edtBackLevel.setText("禁止参于");
    							break;
    						default:
    							edtBackLevel.setText("退回参于");
    						}
    						switch(jsnVal.getInt("type"))
    						{
    						case 1:
    							edtBackType.setText("信息不全，不符要求");
    							break;
    						case 2:
    							edtBackType.setText("截图不清，无法识别");
    							break;
    						case 3:
    							edtBackType.setText("数据造假，严重警告");
    							break;
    						default:
    							edtBackType.setText("其它原因");
    							break;
    						}
    						// memo is required in this branch: if it is missing, getString throws
    						// after the level and type have already been written.
    						edtBackMemo.setText(jsnVal.getString("memo"));
    					}
		    		}
		    		catch(Exception e)
		    		{
		    			// Errors are only printed, so nothing tells the user, and the screen can
		    			// be left with a mix of new and old values.
		    			e.printStackTrace();
		    		}
		    		
					break;
				}				
        		}
        	}
        }
    }
}
