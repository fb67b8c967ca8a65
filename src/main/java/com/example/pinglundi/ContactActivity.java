/*
 * Lets the user edit six contact fields, sends them to MainService as JSON for saving, and fills
 * the fields either from a local cache in MainActivity.mDBase or from a fresh read through the
 * service. Requests go out as startService intents carrying STARTQUERY, STARTCLASS and STRJSN.
 * Replies come back on the CONTACT_BROADCAST action to the private receiver, keyed by INTMSG, with
 * INTRES 1 meaning success. Successful reads and saves are written to the cache under the current
 * user id and the key "contact". The user id is only learned from an MSG_FLASHVALUE broadcast, so
 * cache writes made before one arrives use id 0.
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
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.util.DDToast;

import org.json.JSONObject;

public class ContactActivity extends Activity {

	private final static String TAG = "ContactActivity";
	private DDReceiver receiver = new DDReceiver();
	
	private EditText edtMobile = null;
	private EditText edtPhone = null;
	private EditText edtEmail = null;
	private EditText edtQq = null;
	private EditText edtWeixin = null;
	private EditText edtTaobao = null;
	private TextView txtTips = null;
	private Button btnSave = null;
	
	/**
	 * Starts at 0 and is changed only by the MSG_FLASHVALUE case of the receiver; every cache read
	 * and write uses it.
	 */
	private int nUserId = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact);

		edtMobile = (EditText)findViewById(R.id.edtmobile);
		edtPhone = (EditText)findViewById(R.id.edtphone);
		edtEmail = (EditText)findViewById(R.id.edtemail);
		edtQq = (EditText)findViewById(R.id.edtqq);
		edtWeixin = (EditText)findViewById(R.id.edtweixin);
		edtTaobao = (EditText)findViewById(R.id.edttaobao);
		txtTips = (TextView)findViewById(R.id.txttips);
		btnSave = (Button)findViewById(R.id.btnsave);

		// button save
		btnSave.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				try {
					// The keyboard is closed first, whether or not the input passes the checks
					// below.
					hideSoftInput(btnSave, true);
					
					// Only mobile and qq are required, and they are checked in that order; with
					// both empty, only the mobile message shows and focus goes to the mobile
					// field.
					if(edtMobile.getText().toString().length() <= 0){
						edtMobile.requestFocus();
						DDToast.makeText(ContactActivity.this, R.string.inmobile_activity_contact, 1500).show();
						txtTips.setVisibility(View.VISIBLE);
						txtTips.setText(R.string.inmobile_activity_contact);
					}
					else if(edtQq.getText().toString().length() <= 0){
						edtQq.requestFocus();
						DDToast.makeText(ContactActivity.this, R.string.inqq_activity_contact, 1500).show();
						txtTips.setVisibility(View.VISIBLE);
						txtTips.setText(R.string.inqq_activity_contact);
					}
					else{
						// tips
						txtTips.setVisibility(View.GONE);
						
						// save
						JSONObject jsn = new JSONObject();
						// All six values are trimmed and sent, empty ones included, as one JSON
						// string in STRJSN. Nothing is cached here; the local copy changes only
						// when a successful reply reaches the receiver.
						jsn.put("mobile", edtMobile.getText().toString().trim());
						jsn.put("phone", edtPhone.getText().toString().trim());
						jsn.put("email", edtEmail.getText().toString().trim());
						jsn.put("qq", edtQq.getText().toString().trim());
						jsn.put("weixin", edtWeixin.getText().toString().trim());
						jsn.put("taobao", edtTaobao.getText().toString().trim());
						
						Intent intService = new Intent(ContactActivity.this, MainService.class);
						intService.putExtra("STARTQUERY", "saveContact");
						intService.putExtra("STARTCLASS", "com.example.pinglundi.ContactActivity");
						intService.putExtra("STRJSN", jsn.toString());
						startService(intService);
					}
				} catch (Exception e) {
					// Any exception thrown while building or sending the request is printed, and
					// the click then has no further effect.
					e.printStackTrace();
				}
			}
		});
		
		// broadcast
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.SOFT_BROADCAST");
		filter.addAction("android.intent.action.CONTACT_BROADCAST");
		// From API 33 the receiver is not exported; below that, senders must hold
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
		
		// Each resume asks MainService for the "load" query; the fields change only when a
		// broadcast later reaches the receiver.
		Intent intService = new Intent(ContactActivity.this, MainService.class);
		intService.putExtra("STARTCLASS", "com.example.pinglundi.ContactActivity");
		intService.putExtra("STARTQUERY", "load");
		startService(intService);

		// tips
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
		// Pairs with the registerReceiver call in onCreate, so the receiver is not leaked.
		unregisterReceiver(receiver);
		super.onDestroy();
		Log.d(TAG, "onDestroy");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.contact, menu);
		return true;
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// set flag menu opened
		Intent myIntent = new Intent();
		// The menu is announced with MSG_MAINMENU on SOFT_BROADCAST, and returning false tells the
		// window not to open it.
		myIntent.setAction("android.intent.action.SOFT_BROADCAST");
		myIntent.putExtra("INTMSG", BroadcastMsg.MSG_MAINMENU);
		myIntent.putExtra("INTRES", 0);
		sendBroadcast(myIntent);
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean boolBack = false;
		// Back is consumed by returning true, so the activity is not finished here; MSG_CODEBACK
		// is broadcast instead, and every other key goes to super.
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

	/**
	 * With bHide true, the keyboard attached to vw's window is hidden; with false, it is toggled
	 * on only while the input method is active. This class only calls the hiding form.
	 */
	private void hideSoftInput(View vw, boolean bHide){
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		if(bHide){
			imm.hideSoftInputFromWindow(vw.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		else{
			if(imm.isActive()){
				imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
	
	//广播接收器
	private class DDReceiver extends BroadcastReceiver {
		/**
		 * Only CONTACT_BROADCAST messages change the screen; INTMSG picks the case, INTRES 1 marks
		 * success and STRJSN holds the contact JSON.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("android.intent.action.SOFT_BROADCAST")){
				intent.getIntExtra("INTMSG", BroadcastMsg.MSG_DEFAULT);
			}
			else if(intent.getAction().equals("android.intent.action.CONTACT_BROADCAST")){
				switch(intent.getIntExtra("INTMSG", BroadcastMsg.MSG_DEFAULT)){
				case 128:
					// result of saving the contact
					try {
						String strJsn = intent.getStringExtra("STRJSN");
						int nResult = intent.getIntExtra("INTRES", 0);
						// On success, the returned JSON is cached under nUserId with the current
						// time in milliseconds. Any other INTRES shows only the error tip, and the
						// fields keep what the user typed.
						if(1 == nResult){
							// get JSONObject
							JSONObject jsnVal = new JSONObject(strJsn);
							// save
							MainActivity.mDBase.saveLocation(nUserId, "contact", jsnVal.toString(), System.currentTimeMillis());
							// show tips
							DDToast.makeText(ContactActivity.this, R.string.saveok_activity_contact, 1500).show();
							txtTips.setVisibility(View.VISIBLE);
							txtTips.setText(R.string.saveok_activity_contact);
						}
						else{
							// show tips
							txtTips.setVisibility(View.VISIBLE);
							txtTips.setText(R.string.saveerr_activity_contact);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 129:
					// result of reading the contact
					try {
						String strJsn = intent.getStringExtra("STRJSN");
						int nResult = intent.getIntExtra("INTRES", 0);
						// Fields are filled one at a time with getString. A missing key therefore
						// throws a JSONException after the earlier fields are set and before the
						// cache is written, and the catch below only prints it.
						if(1 == nResult){
							// get JSONObject
							JSONObject jsnVal = new JSONObject(strJsn);
							// set value
							edtMobile.setText(jsnVal.getString("mobile"));
							edtPhone.setText(jsnVal.getString("phone"));
							edtEmail.setText(jsnVal.getString("email"));
							edtQq.setText(jsnVal.getString("qq"));
							edtWeixin.setText(jsnVal.getString("weixin"));
							edtTaobao.setText(jsnVal.getString("taobao"));
							// save
							MainActivity.mDBase.saveLocation(nUserId, "contact", jsnVal.toString(), System.currentTimeMillis());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case BroadcastMsg.MSG_FLASHVALUE:
					try{
						// A missing USERID gives 0, and the check below then always sends the
						// service read.
						nUserId = intent.getIntExtra("USERID", 0);
						JSONObject jsnLoction = MainActivity.mDBase.readLocation(nUserId, "contact");
						// The cache is used only when the user id is positive and the stored
						// record has both userid and data; data is itself a JSON string and is
						// parsed again. For example, USERID 7 with a stored record fills the
						// fields with no service call, while USERID 0 or a record without data
						// sends readContact.
						if(nUserId > 0 && jsnLoction.has("userid") && jsnLoction.has("data")){
							JSONObject jsnData = new JSONObject(jsnLoction.getString("data"));
							// set data
							edtMobile.setText(jsnData.getString("mobile"));
							edtPhone.setText(jsnData.getString("phone"));
							edtEmail.setText(jsnData.getString("email"));
							edtQq.setText(jsnData.getString("qq"));
							edtWeixin.setText(jsnData.getString("weixin"));
							edtTaobao.setText(jsnData.getString("taobao"));
						}
						else{
							// Falls back to asking MainService for readContact with an empty
							// STRJSN.
							Intent intService = new Intent(ContactActivity.this, MainService.class);
							intService.putExtra("STARTQUERY", "readContact");
							intService.putExtra("STARTCLASS", "com.example.pinglundi.ContactActivity");
							intService.putExtra("STRJSN", "");
							startService(intService);
						}
					}
					catch(Exception ex){
						ex.printStackTrace();
					}
					break;
				case BroadcastMsg.MSG_BTNRIGHT:
					// MSG_BTNRIGHT always goes to the service and bypasses the cached copy.
					Intent intService = new Intent(ContactActivity.this, MainService.class);
					intService.putExtra("STARTQUERY", "readContact");
					intService.putExtra("STARTCLASS", "com.example.pinglundi.ContactActivity");
					intService.putExtra("STRJSN", "");
					startService(intService);
					break;
				}
			}
		}
	}
	
}
