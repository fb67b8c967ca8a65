/*
 * Lets the user view and change a nickname by exchanging messages with MainService. On each resume
 * it asks the service for "load". Replies arrive as NICK_BROADCAST intents: command 13 with INTRES
 * 1 fills jsnUser and the nickname field, and command 3 with INTRES 1 shows a saved notice. A
 * MSG_BTNRIGHT broadcast writes the edited nickname into jsnUser and sends the whole object back
 * as "updateUserInfo", so a save depends on an earlier load reply.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.example.util.DDToast;

import org.json.JSONObject;

public class NickActivity extends Activity {
	
	private static final String TAG = "NickActivity"; //调试用
	
	/**
	 * Registered in onCreate and unregistered in onDestroy, so service replies are handled for the
	 * activity's whole lifetime.
	 */
	private DDReceiver receiver = new DDReceiver();
	
	private EditText edtNickName = null;
	private TextView txtTips = null;
	/**
	 * The whole user record from the last successful load reply, null until then. The save path
	 * edits and resends this object rather than building a new one.
	 */
	JSONObject jsnUser = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nick);
		
		edtNickName = (EditText) findViewById(R.id.edtnickname);
		txtTips = (TextView) findViewById(R.id.txttips);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.SOFT_BROADCAST");
		filter.addAction("android.intent.action.NICK_BROADCAST");
		// From API 33 the receiver must say whether it is exported; older versions instead limit
		// senders to those holding BroadcastMsg.JW_PERMISSION.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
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
        
        // 启动后台服务
		Intent intService = new Intent(this, MainService.class);
		intService.putExtra("STARTCLASS", "com.example.pinglundi.NickActivity");
		// "load" is requested on every resume, so when the reply arrives it overwrites any unsaved
		// edit in the nickname field.
		intService.putExtra("STARTQUERY", "load");
		startService(intService);  
        
    	// Hidden on each resume; only a save confirmation or the empty-name prompt shows it again.
    	txtTips.setVisibility(View.GONE);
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
		unregisterReceiver(receiver);
		super.onDestroy();
		
		Log.d(TAG, "onDestroy");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.nick, menu);
		return true;
	}
	
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		Intent myIntent = new Intent();
		myIntent.setAction("android.intent.action.SOFT_BROADCAST");
		myIntent.putExtra("INTMSG", BroadcastMsg.MSG_MAINMENU);
		myIntent.putExtra("INTRES", 0);
		sendBroadcast(myIntent);
		
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed, so the activity does not finish by itself; a MSG_CODEBACK broadcast is
		// sent instead.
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
	
    private void hideSoftInput(View view, boolean bHide) {  
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);  
        if (bHide) {
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
        	if (imm.isActive()) {
            	imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
    
    private class DDReceiver extends BroadcastReceiver {  
        @Override  
        public void onReceive(Context context, Intent intent) {  
        	if (intent.getAction().equals("android.intent.action.SOFT_BROADCAST")) {
        		intent.getIntExtra("INTMSG", BroadcastMsg.MSG_DEFAULT);
        	} else if (intent.getAction().equals("android.intent.action.NICK_BROADCAST")) {  
        		int nCommand = 0;
        		String strJsn = "";
        		int nResult = 0;
        		nCommand = intent.getIntExtra("INTMSG", BroadcastMsg.MSG_DEFAULT);
        		switch(nCommand) { 
        		case 13:
        			strJsn = intent.getStringExtra("STRJSN");
        			nResult = intent.getIntExtra("INTRES", 0);
        			// Only a result of 1 is acted on; any other result leaves the field and
        			// jsnUser as they were.
        			if (1 == nResult) {
        				try {
        					// If the JSON does not parse, the reply is logged and ignored. If only
        					// "nickname" is missing, jsnUser has already been replaced while the
        					// field keeps its old text.
        					jsnUser = new JSONObject(strJsn);
        					edtNickName.setText(jsnUser.getString("nickname"));
        				} catch(Exception e) {
        					e.printStackTrace();
        				}
        			}
        			break;
        		case 3:
        			strJsn = intent.getStringExtra("STRJSN");
        			nResult = intent.getIntExtra("INTRES", 0);
        			if (1 == nResult) {
        				DDToast.makeText(NickActivity.this, R.string.saveok_activity_nick, 1500).show();
						txtTips.setVisibility(View.VISIBLE);
			        	txtTips.setText(R.string.saveok_activity_nick);
        			}
        			break;
        		case BroadcastMsg.MSG_BTNRIGHT:
        			try {
	        			// An empty field gets focus, a toast and the tip, and the break leaves the
	        			// switch without contacting the service.
	        			if (edtNickName.getText().toString().length() <= 0) {
	        				edtNickName.requestFocus();
	        				DDToast.makeText(NickActivity.this, R.string.innickname_activity_nick, 1500).show();
							txtTips.setVisibility(View.VISIBLE);
				        	txtTips.setText(R.string.innickname_activity_nick);
	        				break;
	        			}
	        				
	        			// 修改用户信息
	        			jsnUser.put("nickname", edtNickName.getText().toString().trim());
	        			
	        			// The service receives the full record as STRJSN with only the nickname
	        			// changed, and STARTCLASS names this activity as the sender.
	        			Intent intService = new Intent(NickActivity.this, MainService.class);
	        			intService.putExtra("STARTCLASS", "com.example.pinglundi.NickActivity");
	        			intService.putExtra("STARTQUERY", "updateUserInfo");
	        			intService.putExtra("STRJSN", jsnUser.toString());
	        			startService(intService);
        			} catch(Exception e) {
        				e.printStackTrace();
        			}
        			break;
        		} 
        	}
        }  
    } 
   
}
