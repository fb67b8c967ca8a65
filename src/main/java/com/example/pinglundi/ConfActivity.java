/*
 * Shows a settings screen of checkboxes whose states are kept as booleans in the shared
 * MainActivity.mSpConfig preferences, plus a button that wipes WebView cookies. Each checkbox
 * listener commits its own key as soon as the box changes state. onCreate and onResume read the
 * same keys back, so the screen reflects the stored values each time it comes forward. Menu
 * opening and the back key are not handled locally but announced on the SOFT_BROADCAST action. A
 * private receiver, alive from onCreate to onDestroy, listens on CONF_BROADCAST for a status reply
 * that can enable the sina box.
 */
package com.example.pinglundi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.example.util.DDToast;

import org.json.JSONObject;

public class ConfActivity extends Activity {

	private final static String TAG = "ConfActivity";
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it only receives broadcasts while
	 * this activity exists.
	 */
	private ConfReceiver receiver = new ConfReceiver();
	
	/**
	 * These views are looked up once in onCreate, and every listener and the receiver use them
	 * afterwards without null checks.
	 */
	CheckBox checkMedia = null;
	CheckBox checkVibrate = null;
	CheckBox checkStatus = null;
	CheckBox checkAuto = null;
	CheckBox checkLogin = null;
	CheckBox checkSina = null;
	CheckBox checkImage = null;
	CheckBox checkWeixin = null;
	CheckBox checkTaobao = null;
	Button btnClear = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conf);
		
		checkMedia = (CheckBox)findViewById(R.id.checkmedia);
		checkVibrate = (CheckBox)findViewById(R.id.checkvibrate);
		checkStatus = (CheckBox)findViewById(R.id.checkstatus);
		checkAuto = (CheckBox)findViewById(R.id.checkauto);
		checkLogin = (CheckBox)findViewById(R.id.checklogin);
		checkSina = (CheckBox)findViewById(R.id.checksina);
		checkImage = (CheckBox)findViewById(R.id.checkimage);
		checkWeixin = (CheckBox)findViewById(R.id.checkweixin);
		checkTaobao = (CheckBox)findViewById(R.id.checktaobao);
		btnClear = (Button)findViewById(R.id.btnclear);
		
		// checkbox sina is disabled below API 19
		if(Build.VERSION.SDK_INT < 19){
			// Only the receiver's status reply can enable it again, and that check does not look
			// at SDK_INT.
			checkSina.setEnabled(false);
		}
		
		// save checkbox checkmedia
		checkMedia.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				// Every listener writes straight to the static MainActivity.mSpConfig, so it must
				// already be set up before this screen opens; commit() writes synchronously, so
				// the value is stored when the callback returns.
				SharedPreferences.Editor editor = MainActivity.mSpConfig.edit();
				editor.putBoolean("TIPS_CHECKMEDIA", arg1);
				editor.commit();
			}
		});

		// save checkbox checkvibrate
		checkVibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				SharedPreferences.Editor editor = MainActivity.mSpConfig.edit();
				editor.putBoolean("TIPS_CHECKVIBRATE", arg1);
				editor.commit();
			}
		});

		// save checkbox checkstatus
		checkStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				SharedPreferences.Editor editor = MainActivity.mSpConfig.edit();
				editor.putBoolean("TIPS_CHECKSTATUS", arg1);
				editor.commit();
			}
		});

		// save checkbox checkauto
		checkAuto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				SharedPreferences.Editor editor = MainActivity.mSpConfig.edit();
				editor.putBoolean("TIPS_CHECKAUTO", arg1);
				editor.commit();
			}
		});

		// save checkbox checklogin
		checkLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				SharedPreferences.Editor editor = MainActivity.mSpConfig.edit();
				editor.putBoolean("TIPS_CHECKLOGIN", arg1);
				editor.commit();
			}
		});

		// save checkbox checksina
		checkSina.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				SharedPreferences.Editor editor = MainActivity.mSpConfig.edit();
				editor.putBoolean("TIPS_CHECKSINA", arg1);
				editor.commit();
			}
		});

		// save checkbox checkimage
		checkImage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				SharedPreferences.Editor editor = MainActivity.mSpConfig.edit();
				// This box is stored under TIPS_SELECTONE rather than a key matching its view
				// name, and it loads with a default of false.
				editor.putBoolean("TIPS_SELECTONE", arg1);
				editor.commit();
			}
		});

		// save checkbox checkweixin
		checkWeixin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				SharedPreferences.Editor editor = MainActivity.mSpConfig.edit();
				editor.putBoolean("TIPS_CHECKWEIXIN", arg1);
				editor.commit();
			}
		});

		// save checkbox checktaobao
		checkTaobao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				SharedPreferences.Editor editor = MainActivity.mSpConfig.edit();
				editor.putBoolean("TIPS_CHECKTAOBAO", arg1);
				editor.commit();
			}
		});
				
		// load shared preferences
		checkMedia.setChecked(MainActivity.mSpConfig.getBoolean("TIPS_CHECKMEDIA", true));
		// The listeners are attached before these loads, so any box whose loaded value differs
		// from its current state fires its listener and commits that value back. Keys never stored
		// default to true, except TIPS_CHECKSINA and TIPS_SELECTONE, which default to false.
		checkVibrate.setChecked(MainActivity.mSpConfig.getBoolean("TIPS_CHECKVIBRATE", true));
		checkStatus.setChecked(MainActivity.mSpConfig.getBoolean("TIPS_CHECKSTATUS", true));
		checkAuto.setChecked(MainActivity.mSpConfig.getBoolean("TIPS_CHECKAUTO", true));
		checkLogin.setChecked(MainActivity.mSpConfig.getBoolean("TIPS_CHECKLOGIN", true));
		checkSina.setChecked(MainActivity.mSpConfig.getBoolean("TIPS_CHECKSINA", false));
		checkImage.setChecked(MainActivity.mSpConfig.getBoolean("TIPS_SELECTONE", false));
		checkWeixin.setChecked(MainActivity.mSpConfig.getBoolean("TIPS_CHECKWEIXIN", true));
		checkTaobao.setChecked(MainActivity.mSpConfig.getBoolean("TIPS_CHECKTAOBAO", true));
		
		// button clear cookies
		btnClear.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// clear cookies
				CookieSyncManager cookieSync = CookieSyncManager.createInstance(getBaseContext());
				// removeAllCookie clears the app's WebView cookies, and the sync manager created
				// just above then flushes that change with sync() and keeps syncing with
				// startSync().
				CookieManager cookieManager = CookieManager.getInstance();
				cookieManager.removeAllCookie();
				cookieSync.sync();
				cookieSync.startSync();
				
				// show tips
				DDToast.makeText(ConfActivity.this, R.string.cleartips_activity_conf, 1500).show();
			}
		});

		// broadcast
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.SOFT_BROADCAST");
		filter.addAction("android.intent.action.CONF_BROADCAST");
		// From API 33 (TIRAMISU) the receiver is marked not exported, so only this app's
		// broadcasts reach it; older versions instead require senders to hold
		// BroadcastMsg.JW_PERMISSION.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}
		else{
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
		
		// load shared preferences
		checkMedia.setChecked(MainActivity.mSpConfig.getBoolean("TIPS_CHECKMEDIA", true));
		// Reading again on every resume picks up values changed while the screen was in the
		// background; a box that changes here commits the same value back through its listener.
		checkVibrate.setChecked(MainActivity.mSpConfig.getBoolean("TIPS_CHECKVIBRATE", true));
		checkStatus.setChecked(MainActivity.mSpConfig.getBoolean("TIPS_CHECKSTATUS", true));
		checkAuto.setChecked(MainActivity.mSpConfig.getBoolean("TIPS_CHECKAUTO", true));
		checkLogin.setChecked(MainActivity.mSpConfig.getBoolean("TIPS_CHECKLOGIN", true));
		checkSina.setChecked(MainActivity.mSpConfig.getBoolean("TIPS_CHECKSINA", false));
		checkImage.setChecked(MainActivity.mSpConfig.getBoolean("TIPS_SELECTONE", false));
		checkWeixin.setChecked(MainActivity.mSpConfig.getBoolean("TIPS_CHECKWEIXIN", true));
		checkTaobao.setChecked(MainActivity.mSpConfig.getBoolean("TIPS_CHECKTAOBAO", true));
		
		// service
		Intent intService = new Intent(this, MainService.class);
		// MainService is started on every resume, naming this class in STARTCLASS and sending no
		// STARTQUERY extra.
		intService.putExtra("STARTCLASS", "com.example.pinglundi.ConfActivity");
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
		// Pairs with the single registerReceiver in onCreate; skipping it would leak the receiver
		// when the activity is destroyed.
		unregisterReceiver(receiver);
		super.onDestroy();
		Log.d(TAG, "onDestroy");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.conf, menu);
		return true;
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// set flag menu opened
		Intent myIntent = new Intent();
		// Instead of opening the menu here, the activity broadcasts MSG_MAINMENU with INTRES 0,
		// and returning false tells the window not to open the menu.
		myIntent.setAction("android.intent.action.SOFT_BROADCAST");
		myIntent.putExtra("INTMSG", BroadcastMsg.MSG_MAINMENU);
		myIntent.putExtra("INTRES", 0);
		sendBroadcast(myIntent);
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean boolBack = false;
		// The back key is consumed by returning true, so the default handling does not finish the
		// activity; an MSG_CODEBACK broadcast goes out instead, and every other key falls through
		// to super.
		if(KeyEvent.KEYCODE_BACK == keyCode){
			// broadcast the back key
			Intent myIntent = new Intent();
			myIntent.setAction("android.intent.action.SOFT_BROADCAST");
			myIntent.putExtra("INTMSG", BroadcastMsg.MSG_CODEBACK);
			myIntent.putExtra("INTRES", 0);
			sendBroadcast(myIntent);

			boolBack = true;
		}
		else{
			boolBack = super.onKeyDown(keyCode, event);
		}
		
		return boolBack;
	}
	
	//广播接收器
	private class ConfReceiver extends BroadcastReceiver {
		/**
		 * Only the CONF_BROADCAST branch changes the screen; there INTMSG picks the case and
		 * STRJSN carries the user data as JSON.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("android.intent.action.SOFT_BROADCAST")){
				intent.getIntExtra("INTMSG", BroadcastMsg.MSG_DEFAULT);
			}
			else if(intent.getAction().equals("android.intent.action.CONF_BROADCAST")){
				switch(intent.getIntExtra("INTMSG", BroadcastMsg.MSG_DEFAULT)){
				case 13:
					// user status: enable sina when useprice is at least 5
					String strJsn = intent.getStringExtra("STRJSN");
					int nResult = intent.getIntExtra("INTRES", 0);
					// Only a reply with INTRES 1 is examined; a missing INTRES counts as 0 and the
					// reply is ignored.
					if(1 == nResult){
						try {
							JSONObject jsnUser = new JSONObject(strJsn);
							// useprice is read as a double, so 5 or 5.0 enables the box and 4.99
							// does not; no branch here disables it again.
							if(jsnUser.has("useprice") && jsnUser.getDouble("useprice") >= 5){
								checkSina.setEnabled(true);
							}
						} catch (Exception e) {
							// A null or malformed STRJSN, or a useprice that is not a number,
							// throws before setEnabled; the error is only printed and the box
							// stays as it was.
							e.printStackTrace();
						}
					}
					break;
				}
			}
		}
	}
	
}
