/*
 * Shows one commenting-task record in read-only fields. onCreate binds the views, locks them
 * against typing and registers an inner receiver for the SOFT and CMVOTE actions. Each onResume
 * asks MainService to "load". A MSG_FLASHVALUE broadcast on the CMVOTE action carries a JSON
 * record, and the receiver writes it into the fields. Records holding both price and comit show
 * the payment and status rows; other records show the rejection level, reason and memo rows. The
 * back key and menu opening are turned into in-app SOFT broadcasts instead of getting default
 * handling.
 */
package com.example.pinglundi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class CMVoteActivity extends Activity 
{
	private static final String TAG = "CMVoteActivity"; //日志目标
	/**
	 * 自定义广播消息接收者
	 */
	private CMVoteReceiver receiver = new CMVoteReceiver();
	/**
	 * Registered from onCreate to onDestroy, so it can update the views while the activity is
	 * stopped as well as while it is shown; with no handler given, onReceive runs on the main
	 * thread.
	 */
	private class CMVoteReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			if( intent.getAction().equals(BroadcastMsg.JW_ACTION_SOFT) ) //软件内消息操作
			{
				intent.getIntExtra(BroadcastMsg.JW_MSG_NAME, BroadcastMsg.MSG_DEFAULT);
			}
			else if( intent.getAction().equals(BroadcastMsg.JW_ACTION_CMVOTE) ) //评论家任务通信广播
			{
				int intMsg = intent.getIntExtra(BroadcastMsg.JW_MSG_NAME, BroadcastMsg.MSG_DEFAULT);
				// Only MSG_FLASHVALUE is handled; other codes, including the MSG_DEFAULT fallback,
				// match no case and change nothing.
				switch( intMsg )
				{
				case BroadcastMsg.MSG_FLASHVALUE: //数据刷新
					String strJsn = intent.getStringExtra("STRJSN");
					intent.getIntExtra(BroadcastMsg.JW_MSG_RESL, BroadcastMsg.RES_DEFAULT);
					// A missing key, a wrong value type, or a null or malformed STRJSN throws into
					// the catch below. Fields already set keep their new text and the rest stay as
					// before.
					try
					{							
						Date 		dtNow = new Date();
						// SimpleDateFormat uses the device's default time zone and locale, so the
						// same record can show different clock times on different devices.
						DateFormat  dfTemp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						DecimalFormat dlTemp = new DecimalFormat("0.00");
						JSONObject jsnVal = new JSONObject(strJsn);
						edtTaskTitle.setText( jsnVal.getString("title") );
						edtContent.setText( jsnVal.getString("content") );
						
						// ndate holds seconds; multiplying by 1000 gives the milliseconds Date
						// expects, e.g. 90 seconds becomes 90000.
						dtNow.setTime( jsnVal.getLong("ndate")*1000 );
						edtNewDate.setText( dfTemp.format(dtNow) );
						
						// Cleared first so that a record whose sdate is 0 or below does not keep
						// the date of a previously shown record.
						edtSucDate.setText("");
						if( jsnVal.getLong("sdate") > 0 )
						{
							dtNow.setTime( jsnVal.getLong("sdate")*1000 );
							edtSucDate.setText( dfTemp.format(dtNow) );							
						}
						
						// The presence of both keys picks the layout: result rows when both exist,
						// rejection rows otherwise. A record with only one of the two keys takes
						// the rejection branch.
						if( jsnVal.has("price") && jsnVal.has("comit") )
						{
							//评论结果
							layPrice.setVisibility(LinearLayout.VISIBLE);
							layStatus.setVisibility(LinearLayout.VISIBLE);
							
							//评论处理
							layBackLevel.setVisibility(LinearLayout.GONE);
							layBackType.setVisibility(LinearLayout.GONE);
							layBackMemo.setVisibility(LinearLayout.GONE);
							
							String strUint = getResources().getString(R.string.unit_money);
							// price is in hundredths of the unit and "0.00" always gives two
							// decimals: 1234 becomes "12.34" followed by the unit_money string.
							edtPrice.setText( dlTemp.format(jsnVal.getDouble("price")/100.0)+strUint );	
							// comit 1 with succe 1 shows success, comit 1 with any other succe
							// shows waiting, and any other comit shows failure. succe is read only
							// when comit is 1.
							if( 1 == jsnVal.getInt("comit") ) //评论已提交
							{
								switch( jsnVal.getInt("succe") )
								{
								case 1: //评论成功
									edtStatus.setText(R.string.typesucc_activity_cmvote); break;
								default:
									edtStatus.setText(R.string.typewait_activity_cmvote); break;
								}
							}
							else //评论异常
								edtStatus.setText(R.string.typefail_activity_cmvote);
							
						}
						else
						{
							//发表评论
							layPrice.setVisibility(LinearLayout.GONE);
							layStatus.setVisibility(LinearLayout.GONE);
							
							//评论处理
							layBackLevel.setVisibility(LinearLayout.VISIBLE);
							layBackType.setVisibility(LinearLayout.VISIBLE);
							layBackMemo.setVisibility(LinearLayout.VISIBLE);
							
							// A level of 1 shows that taking part is banned; any other value,
							// including 0, shows that the entry was returned.
							switch( jsnVal.getInt("level") )
							{
							case 1: //禁止参与
								edtBackLevel.setText("禁止参于"); break;
							default:
								edtBackLevel.setText("退回参于"); break;
							}
							
							// Types 1 to 10 map to fixed reason texts; any other value shows a
							// generic "other reasons" text.
							switch( jsnVal.getInt("type") ) //退回参于的原因
							{
							case 1: //灌水通用、评论与主题不符
								edtBackType.setText("灌水通用评论、与主题不相符"); break;
							case 2: //品牌词错、不通顺、错字等
								edtBackType.setText("品牌词搞错、不通顺、错字等"); break;
							case 3: //带有负面性质，越过底线
								edtBackType.setText("带有负面性质评论，越过底线"); break;
							case 4: //评论内容不自然，看起来太假
								edtBackType.setText("评论内容不自然，看起来太假"); break;
							case 5: //没有按说明中的要求进行评论
								edtBackType.setText("没有按说明中的要求进行评论"); break;
							case 6: //呼吁性评论，角度立场有问题
								edtBackType.setText("呼吁性评论，角度立场有问题"); break;
							case 7: //提交评论内容与其他人的重复
								edtBackType.setText("提交评论内容与其他人的重复"); break;
							case 8: //乱提问或有对任务内容有质疑
								edtBackType.setText("乱提问或有对任务内容有质疑"); break;
							case 9: //打不开的网址，胡乱灌水评论
								edtBackType.setText("打不开的网址，胡乱灌水评论"); break;
							case 10://广告语气、吹捧浮夸内容无关
								edtBackType.setText("广告语气、吹捧浮夸内容无关"); break;
							default:
								edtBackType.setText("其它原因"); break;
							}
							
							// memo is read last, so a record without it throws only after the
							// level and type are already shown.
							edtBackMemo.setText( jsnVal.getString("memo") );
							
						}
						
					}
					catch( Exception e )
					{
						e.printStackTrace();
					}
					break;
				}
			}
		}
		
	}
	
	/**
	 * These stay null until onCreate binds them. The receiver is registered only after the
	 * binding, so it never sees them null.
	 */
	private EditText edtTaskTitle = null; //任务名称
	private EditText edtContent = null; //任务内容
	private EditText edtNewDate = null; //建立日期
	private EditText edtSucDate = null; //成功日期
	private LinearLayout layPrice = null;
	private EditText edtPrice = null; //任务金额
	private LinearLayout layStatus = null;
	private EditText edtStatus = null; //任务状态
	private LinearLayout layBackLevel = null;
	private EditText edtBackLevel = null; //退回处罚
	private LinearLayout layBackType = null;
	private EditText edtBackType = null; //退回原因
	private LinearLayout layBackMemo = null;
	private EditText edtBackMemo = null; //驳回说明
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cmvote);
		
		edtTaskTitle = (EditText)findViewById(R.id.tasktitle);
		edtContent = (EditText)findViewById(R.id.content);
		edtNewDate = (EditText)findViewById(R.id.newdate);
		edtSucDate = (EditText)findViewById(R.id.sucdate);
		layPrice   = (LinearLayout)findViewById(R.id.layprice);
		edtPrice   = (EditText)findViewById(R.id.price);
		layStatus   = (LinearLayout)findViewById(R.id.laystatus);
		edtStatus   = (EditText)findViewById(R.id.status);
		layBackLevel = (LinearLayout)findViewById(R.id.laybacklevel);
		edtBackLevel = (EditText)findViewById(R.id.backlevel);
		layBackType  = (LinearLayout)findViewById(R.id.laybacktype);
		edtBackType  = (EditText)findViewById(R.id.backtype);
		layBackMemo  = (LinearLayout)findViewById(R.id.laybackmemo);
		edtBackMemo  = (EditText)findViewById(R.id.backmemo);
		// A null key listener stops the user typing into these fields while they still display
		// their text.
		edtTaskTitle.setKeyListener(null);
		edtContent.setKeyListener(null);
		edtNewDate.setKeyListener(null);
		edtSucDate.setKeyListener(null);
		edtPrice.setKeyListener(null);
		edtStatus.setKeyListener(null);
		edtBackLevel.setKeyListener(null);
		edtBackType.setKeyListener(null);
		edtBackMemo.setKeyListener(null);
		
		//注册广播监听
		IntentFilter filter = new IntentFilter();
		filter.addAction(BroadcastMsg.JW_ACTION_SOFT);
		filter.addAction(BroadcastMsg.JW_ACTION_CMVOTE);
		// From API 33 the receiver is marked not exported, so only this app's broadcasts reach it;
		// below that, senders must hold JW_PERMISSION.
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU )
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(receiver, filter, BroadcastMsg.JW_PERMISSION, null);
		
	}
	@Override
	protected void onStart() 
	{
		super.onStart();
		Log.d(TAG, "onStart");
	}
	@Override
	protected void onResume() 
	{
		super.onResume();
		Log.d(TAG, "onResume");
		
		// Sent on every resume, so returning to the page asks MainService to load again;
		// STARTCLASS names this activity as the requester.
		Intent intService = new Intent(this, MainService.class);
		intService.putExtra("STARTCLASS", "com.example.pinglundi.CMVoteActivity");
		intService.putExtra("STARTQUERY", "load");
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
	/**
	 * Unregistering here matches the registration in onCreate; without it the receiver would
	 * outlive the destroyed activity and its views.
	 */
	@Override
	protected void onDestroy() 
	{
		//注销广播监听
		unregisterReceiver(receiver);		
		super.onDestroy();
		Log.d(TAG, "onDestroy");
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.cmvote, menu);
		return true;
	}
	
	/**
	 * Broadcasts MSG_MAINMENU in-app and returns false, which keeps the options menu from opening.
	 */
	@Override
	public boolean onMenuOpened(int featureId, Menu menu)
	{
		Intent myIntent = new Intent();
		myIntent.setAction(BroadcastMsg.JW_ACTION_SOFT);
		myIntent.putExtra(BroadcastMsg.JW_MSG_NAME, BroadcastMsg.MSG_MAINMENU);
		myIntent.putExtra(BroadcastMsg.JW_MSG_RESL, BroadcastMsg.RES_DEFAULT);
		myIntent.setPackage(getPackageName());
		sendBroadcast(myIntent);
		return false;
	}
	
	/**
	 * The back key is consumed here, so the activity does not finish on its own; it only
	 * broadcasts MSG_CODEBACK, leaving navigation to whichever in-app receiver handles that code.
	 * Other keys keep their default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if ( keyCode == KeyEvent.KEYCODE_BACK ) //处理返回键消息
		{
			Intent myIntent = new Intent();
			myIntent.setAction(BroadcastMsg.JW_ACTION_SOFT);
			myIntent.putExtra(BroadcastMsg.JW_MSG_NAME, BroadcastMsg.MSG_CODEBACK);
			myIntent.putExtra(BroadcastMsg.JW_MSG_RESL, BroadcastMsg.RES_DEFAULT);
			myIntent.setPackage(getPackageName());
			sendBroadcast(myIntent);
			
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}
	
}
