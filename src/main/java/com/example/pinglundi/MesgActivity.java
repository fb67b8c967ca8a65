/*
 * Shows system messages for the logged-in user between a begin time and an end time. Both times
 * are kept as "yyyy-MM-dd HH:mm:ss" text in two edit fields; onResume resets them to the last
 * seven days, and a picker dialog can change them. A MESG_BROADCAST with MSG_FLASHVALUE stores the
 * user id and runs the query, and MSG_BTNRIGHT reruns the query; the query reads the range from
 * the fields and fills the message box. Opening the menu and pressing back are not handled here
 * but sent on as SOFT_BROADCAST messages, and onResume also starts MainService with this class
 * named.
 */
package com.example.pinglundi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class MesgActivity extends Activity {
	
	private static final String TAG = "UserActivity"; //调试用
	
	/**
	 * Created with the activity, registered in onCreate and unregistered in onDestroy, so it
	 * receives broadcasts for the whole lifetime and not only while visible.
	 */
	private MesgReceiver receiver = new MesgReceiver();
	
	private EditText edtBegDate = null;
	private EditText edtEndDate = null;
	private EditText edtSysMesg = null;
	/**
	 * Which field the open picker dialog edits: 1 for begin, 2 for end. alertDateDialog sets it,
	 * and the OK listener reads it again later.
	 */
	private int nSeleDate = 0;
	/**
	 * Stays 0 until a MSG_FLASHVALUE broadcast supplies USERID; querySysMessage passes it to the
	 * database read.
	 */
	private int nUserId = 0; //当前登录系统的UID
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mesg);
		
		edtBegDate = (EditText) findViewById(R.id.begdate);
		edtEndDate = (EditText) findViewById(R.id.enddate);
		edtSysMesg = (EditText) findViewById(R.id.sysmesg);
		
		edtBegDate.setFocusable(true);
		edtBegDate.requestFocus();
		edtBegDate.setOnClickListener(new EditText.OnClickListener() {
			public void onClick(View arg0) {
				alertDateDialog(1);
			}
		});
		
		edtEndDate.setFocusable(true);
		edtEndDate.requestFocus();
		edtEndDate.setOnClickListener(new EditText.OnClickListener() {
			public void onClick(View arg0) {
				alertDateDialog(2);
			}
		});
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.SOFT_BROADCAST");
		filter.addAction("android.intent.action.MESG_BROADCAST");
		// From API 33 a dynamically registered receiver must say whether it is exported; older
		// versions instead limit senders to those holding BroadcastMsg.JW_PERMISSION.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter, BroadcastMsg.JW_PERMISSION, null);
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
        
        Date dtNow = new Date();
        SimpleDateFormat dfDate = new SimpleDateFormat("yyyy-MM-dd");
        // The begin time is seven days before now (7*24*60*60*1000 = 604800000 ms, still inside
        // int range) set to 00:00:00, and the end time is today at 23:59:59. Because this runs on
        // every resume, any picked times are overwritten whenever the activity comes back.
        edtBegDate.setText(dfDate.format(new Date(dtNow.getTime() - 7 * 24 * 60 * 60 * 1000)).toString() + " 00:00:00");
        edtEndDate.setText(dfDate.format(dtNow).toString() + " 23:59:59");
        
	    // 启动后台服务
		Intent intService = new Intent(this, MainService.class);
		// STARTCLASS names this activity to MainService; unlike NickActivity, no STARTQUERY is
		// passed.
		intService.putExtra("STARTCLASS", "com.example.pinglundi.MesgActivity");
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
		// Unregistered before super.onDestroy, matching the registration in onCreate.
		unregisterReceiver(receiver);
		super.onDestroy();
		
		Log.d(TAG, "onDestroy");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.mesg, menu);
		return true;
	}
	
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// Returning false stops the menu from opening; the event is sent instead as a MSG_MAINMENU
		// soft broadcast.
		Intent myIntent = new Intent();
		myIntent.setAction("android.intent.action.SOFT_BROADCAST");
		myIntent.putExtra("INTMSG", BroadcastMsg.MSG_MAINMENU);
		myIntent.putExtra("INTRES", 0);
		sendBroadcast(myIntent);
		
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed by returning true, so the activity does not finish by itself; a
		// MSG_CODEBACK broadcast is sent instead.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			Intent myIntent = new Intent();
			myIntent.setAction("android.intent.action.SOFT_BROADCAST");
			myIntent.putExtra("INTMSG", BroadcastMsg.MSG_CODEBACK);
			myIntent.putExtra("INTRES", 0);
			sendBroadcast(myIntent);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
    private class MesgReceiver extends BroadcastReceiver {  
        @Override  
        public void onReceive(Context context, Intent intent) {  
        	if (intent.getAction().equals("android.intent.action.SOFT_BROADCAST")) {
        		intent.getIntExtra("INTMSG", BroadcastMsg.MSG_DEFAULT);
        	} else if (intent.getAction().equals("android.intent.action.MESG_BROADCAST")) {  
        		int nCommand = 0;
        		nCommand = intent.getIntExtra("INTMSG", BroadcastMsg.MSG_DEFAULT);
        		// MSG_BTNRIGHT queries with whatever user id is stored, which is still 0 if no
        		// MSG_FLASHVALUE has arrived. Any other command is ignored.
        		switch(nCommand) { 
        			case BroadcastMsg.MSG_FLASHVALUE:
        				nUserId = intent.getIntExtra("USERID", 0);
        				querySysMessage();
        				break;
        			case BroadcastMsg.MSG_BTNRIGHT:
        				querySysMessage();
        				break;
        		} 
        	}
        }  
    } 
    
	private void alertDateDialog(int nType) {
		// Kept in a field because the OK listener runs later and needs it to choose which edit
		// field to write.
		nSeleDate = nType;
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();  
		alertDialog.show();
		// The window's content is replaced after show(), because showing creates the AlertDialog
		// and installs its default content, which would otherwise replace this layout. Clearing
		// FLAG_ALT_FOCUSABLE_IM lets the soft keyboard work for the pickers.
		alertDialog.getWindow().setContentView(R.layout.alert_datetime);
		alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		
		DatePicker datePicker = (DatePicker) alertDialog.getWindow().findViewById(R.id.dpicker);
		TimePicker timePicker = (TimePicker) alertDialog.getWindow().findViewById(R.id.tpicker);
		Calendar calDate = Calendar.getInstance();
    	// Seeds the pickers from the field's current text. If that text does not parse, for
    	// example after a hand edit, the pickers start at the current time instead.
    	try{
			String strDateTime = "";
			switch(nSeleDate) {
			case 1:
				strDateTime = edtBegDate.getText().toString();
				break;
			case 2:
				strDateTime = edtEndDate.getText().toString();
				break;
			}
			SimpleDateFormat dfDate  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			calDate.setTime(dfDate.parse(strDateTime));
        } catch (Exception e) {
        	calDate.setTimeInMillis(System.currentTimeMillis());
            e.printStackTrace();
        }
		// Calendar and DatePicker both count months from zero, so MONTH passes straight through.
		// The pickers have no seconds, so those are dropped.
		datePicker.init(calDate.get(Calendar.YEAR), calDate.get(Calendar.MONTH), calDate.get(Calendar.DAY_OF_MONTH), null);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calDate.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calDate.get(Calendar.MINUTE));
		
		Button btnAlerOk = (Button)alertDialog.getWindow().findViewById(R.id.ok);
		Button btnAlerCancel = (Button)alertDialog.getWindow().findViewById(R.id.cancel);
		btnAlerOk.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				switch(nSeleDate) {
				case 1:
					DatePicker datePicker = (DatePicker) alertDialog.getWindow().findViewById(R.id.dpicker);
					TimePicker timePicker = (TimePicker) alertDialog.getWindow().findViewById(R.id.tpicker);
					// getMonth() counts from zero, hence the +1: March gives 2 and is written as
					// 03. Seconds are always written as 00, so an end time picked here ends at
					// :00, not :59.
					String strDateTime = String.format("%04d-%02d-%02d %02d:%02d:00",
									datePicker.getYear(),
									datePicker.getMonth() + 1,
									datePicker.getDayOfMonth(),
									timePicker.getCurrentHour(),
									timePicker.getCurrentMinute());
					edtBegDate.setText(strDateTime);
                    break;
				case 2:
					datePicker = (DatePicker) alertDialog.getWindow().findViewById(R.id.dpicker);
					timePicker = (TimePicker) alertDialog.getWindow().findViewById(R.id.tpicker);
					strDateTime = String.format("%04d-%02d-%02d %02d:%02d:00",
									datePicker.getYear(),
									datePicker.getMonth() + 1,
									datePicker.getDayOfMonth(),
									timePicker.getCurrentHour(),
									timePicker.getCurrentMinute());
					edtEndDate.setText(strDateTime);
					break;
				}
				// Closes the dialog on every path, including an nSeleDate other than 1 or 2, which
				// writes nothing.
				alertDialog.cancel();
			}  
		});

		btnAlerCancel.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {  
				alertDialog.cancel();
			}  
		});
	}
	
	private void querySysMessage() {
		try {
			SimpleDateFormat dfDate  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Both bounds become Unix seconds (milliseconds / 1000). If either field does not
			// parse, an exception is thrown, and the catch leaves the message box unchanged.
			long lBegTime = dfDate.parse(edtBegDate.getText().toString()).getTime() / 1000;
			long lEndTime = dfDate.parse(edtEndDate.getText().toString()).getTime() / 1000;
			JSONArray arrJsn = MainActivity.mDBase.readSysMessage(nUserId, lBegTime, lEndTime);
			if (arrJsn.length() > 0) {
				StringBuilder strBuff = new StringBuilder();
				// No more than 50 entries are listed, even if the read returns more.
				for(int i = 0; (i < arrJsn.length()) && (i < 50); i++) {
					JSONObject jsnObj = arrJsn.getJSONObject(i);
		            strBuff.append(i + 1);
		            strBuff.append(". ");
					strBuff.append(jsnObj.getString("title"));
					strBuff.append(" [");
		            // sysdate is read as int seconds and widened to long, so the multiplication by
		            // 1000 into milliseconds happens in long and cannot overflow.
		            long lSysDate = jsnObj.getInt("sysdate");
		            strBuff.append(dfDate.format(lSysDate * 1000));
		            strBuff.append("]\r\n");
		            
					strBuff.append("    ");
		            strBuff.append(jsnObj.getString("message"));
		            strBuff.append(" ");
					strBuff.append(jsnObj.getString("url"));
	                strBuff.append("\r\n");
	                strBuff.append("\r\n");
	                strBuff.append("\r\n");
				}
				
				edtSysMesg.setText(strBuff.toString());
			} else {
				edtSysMesg.setText("无没有系统消息...");
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
}
