/*
 * Shows and edits a payout form with bank, province, city, account-holder and two further
 * account/name field pairs, and exchanges its contents with MainService through intents and
 * broadcasts. onResume asks the service to "load"; the replies come back as broadcasts to the
 * inner receiver, which sets the user id, fills the form from a per-user local cache or asks the
 * service for "readPayment", and fills the form again when that data arrives. Saving validates the
 * required fields in a fixed order, strips a set of characters from the branch text, packs every
 * field into JSON and hands it to the service as "savePayment". The save reply updates the cache
 * and the tip line. The receiver is registered in onCreate and unregistered in onDestroy, so
 * replies are handled only while the activity exists.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.util.AreaConfig;
import com.example.util.DDToast;
import com.example.util.SysConfig;

import org.json.JSONObject;

public class PaymActivity extends Activity {
	private final static String TAG = "PaymActivity";
	/**
	 * One receiver instance is created with the activity so the same object can be passed to both
	 * registerReceiver and unregisterReceiver.
	 */
	private DDReceiver receiver = new DDReceiver();
	/**
	 * Each adapter holds an empty string at position 0, so position 0 means "nothing chosen" in
	 * the validation checks on save.
	 */
	private ArrayAdapter<String> adaBankName = null, adaBankProv = null, adaBankCity = null;
	
	private Spinner selBankName = null, selBankProv = null, selBankCity = null;
	private EditText edtBankFull = null, edtBankAcco = null, edtBankUser = null;
	private EditText edtZfbAcco = null, edtZfbName = null, edtCftAcco = null, edtCftName = null;
	private TextView txtRemark = null, txtTips = null;
	private Button btnSave = null;
	/**
	 * Stays 0 until a MSG_FLASHVALUE broadcast supplies USERID; it is the key under which the
	 * "payment" JSON is cached and read back.
	 */
	private int nUserId = 0;
	/**
	 * Filled at the end of onCreate; each character it holds is removed from the branch text
	 * before saving.
	 */
	private StringBuilder strSign = new StringBuilder();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paym);
        
        selBankName = (Spinner) findViewById(R.id.selbankname);
        selBankProv = (Spinner) findViewById(R.id.selbankprov);
        selBankCity = (Spinner) findViewById(R.id.selbankcity);
        edtBankFull = (EditText) findViewById(R.id.edtbankfull);
        edtBankAcco = (EditText) findViewById(R.id.edtbankacco);
        edtBankUser = (EditText) findViewById(R.id.edtbankuser);
        edtZfbAcco = (EditText) findViewById(R.id.edtzfbacco);
        edtZfbName = (EditText) findViewById(R.id.edtzfbname);
        edtCftAcco = (EditText) findViewById(R.id.edtcftacco);
        edtCftName = (EditText) findViewById(R.id.edtcftname);
        txtRemark = (TextView) findViewById(R.id.txtremark);
        txtTips = (TextView) findViewById(R.id.txttips);
        btnSave = (Button) findViewById(R.id.btnsave);
        
        // Position 0 is left empty and the fixed names follow, so a saved name maps back to its
        // index by plain text comparison.
        adaBankName = new ArrayAdapter<String>(this, R.layout.simple_spinner_item);
        adaBankName.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adaBankName.add("");
        adaBankName.add("中国银行");
        adaBankName.add("工商银行");
        adaBankName.add("农业银行");
        adaBankName.add("建设银行");
        adaBankName.add("交通银行");
        adaBankName.add("邮政银行");
        adaBankName.add("招商银行");
        adaBankName.add("平安银行");
        adaBankName.add("光大银行");
        adaBankName.add("中信银行");
        adaBankName.add("民生银行");
        adaBankName.add("华夏银行");
        selBankName.setAdapter(adaBankName);
        
        adaBankProv = new ArrayAdapter<String>(this, R.layout.simple_spinner_item);
        adaBankProv.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adaBankProv.add("");
        
        // Province codes are "%06d" of 1000+i, so for i=3 the lookup key is "001003"; adapter
        // position i therefore lines up with the province code used below.
        int nSize = AreaConfig.getProvinceSize("001");
        for (int i=1; i<=nSize; i++) {
        	adaBankProv.add(AreaConfig.getProvinceName(String.format("%06d", 1000+i)));
        }
        selBankProv.setAdapter(adaBankProv);
        // Rebuilds the city list each time a province is picked; position p is turned into code
        // 1000+p, and cities are keyed by that code plus a three-digit index, e.g. p=3, k=2 gives
        // "001003002".
        selBankProv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View v, int position, long id) {
				int nSize = 0;
				// The list is always reset to a single empty entry first, so picking the empty
				// province (position 0) leaves only the blank city choice.
				adaBankCity.clear();
				adaBankCity.add("");
				
				if (position > 0) {
					nSize = AreaConfig.getCitySize(String.format("%06d", 1000+position));
		        	for (int i=1; i<=nSize; i++) {
		        		adaBankCity.add(AreaConfig.getCityName(String.format("%06d%03d", 1000+position, i)));
		        	}
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
        
        // The listener above reads adaBankCity only when a selection event arrives, which is after
        // this adapter has been created and attached.
        adaBankCity = new ArrayAdapter<String>(this, R.layout.simple_spinner_item);
        adaBankCity.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adaBankCity.add("");
        
        selBankCity.setAdapter(adaBankCity);
        // Checks the account number when the field loses focus; an empty field hides the tip, and
        // only non-empty text that SysConfig.isBankCard rejects shows the card error.
        edtBankAcco.setOnFocusChangeListener(new View.OnFocusChangeListener() {
    		@Override
    		public void onFocusChange(View v, boolean hasFocus) {
    			// The field's current focus is read rather than the hasFocus argument, so the
    			// check runs only once focus has left this field.
    			if (!edtBankAcco.hasFocus()) {
    				String strCardNo = edtBankAcco.getText().toString().trim();
    				if (strCardNo.length() > 0 && !SysConfig.isBankCard(strCardNo)) {
    					txtTips.setVisibility(View.VISIBLE);
    					txtTips.setText(R.string.carderr_activity_paym);
    				} else {
    					txtTips.setVisibility(View.GONE);
    				}
    			}
    		}
    	});
        // On save, the first failing check wins: bank name, branch text, province, city, account,
        // then holder name, each focusing its field, showing a toast for 1500 ms and repeating the
        // message in the tip line.
        btnSave.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		try {
        			// Hides the keyboard first so the toast and tip line are not covered.
        			hideSoftInput(btnSave, true);
        			// A selected position of 0 is the empty entry; a negative position means
        			// nothing is selected at all, and both count as missing.
        			if (selBankName.getSelectedItemPosition() <= 0) {
        				selBankName.requestFocus();
        				DDToast.makeText(PaymActivity.this, R.string.inselebank_activity_paym, 1500).show();
    					txtTips.setVisibility(View.VISIBLE);
    					txtTips.setText(R.string.inselebank_activity_paym);
        			} else if (edtBankFull.getText().toString().length() <= 0) {
        				edtBankFull.requestFocus();
        				DDToast.makeText(PaymActivity.this, R.string.inbankfull_activity_paym, 1500).show();
    					txtTips.setVisibility(View.VISIBLE);
    					txtTips.setText(R.string.inbankfull_activity_paym);
        			} else if (selBankProv.getSelectedItemPosition() <= 0) {
        				selBankProv.requestFocus();
        				DDToast.makeText(PaymActivity.this, R.string.inseleprov_activity_paym, 1500).show();
    					txtTips.setVisibility(View.VISIBLE);
    					txtTips.setText(R.string.inseleprov_activity_paym);
        			} else if (selBankCity.getSelectedItemPosition() <= 0) {
        				selBankCity.requestFocus();
        				DDToast.makeText(PaymActivity.this, R.string.inselecity_activity_paym, 1500).show();
    					txtTips.setVisibility(View.VISIBLE);
    					txtTips.setText(R.string.inselecity_activity_paym);
        			} else if (edtBankAcco.getText().toString().length() <= 0) {
        				edtBankAcco.requestFocus();
        				DDToast.makeText(PaymActivity.this, R.string.inbankacco_activity_paym, 1500).show();
    					txtTips.setVisibility(View.VISIBLE);
    					txtTips.setText(R.string.inbankacco_activity_paym);
        			} else if (edtBankUser.getText().toString().length() <= 0) {
        				edtBankUser.requestFocus();
        				DDToast.makeText(PaymActivity.this, R.string.inbankuser_activity_paym, 1500).show();
    					txtTips.setVisibility(View.VISIBLE);
    					txtTips.setText(R.string.inbankuser_activity_paym);
        			} else {
        				// Reached only when all six required inputs are present; the four other
        				// text fields are not checked and are sent trimmed even if empty.
        				txtTips.setVisibility(View.GONE);
        				
        				//保存数据
        				JSONObject jsn = new JSONObject();
        				String strBankFull = edtBankFull.getText().toString().trim();
        				
        				// Every occurrence of each listed character is removed, not just the
        				// first; for example, if ',' is in the set, "A,B,C" becomes "ABC".
        				for (int i=0; i<strSign.length(); i++) {
        					if (strBankFull.indexOf(strSign.charAt(i)) >= 0) {
        						strBankFull = strBankFull.replace(strSign.charAt(i)+"", "");
        					}
        				}
        				// Writes the cleaned text back so the form shows exactly what is sent.
        				edtBankFull.setText(strBankFull);

        				// Spinner values are stored as their display text, not their index, which
        				// is why the restore code below matches by string.
        				jsn.put("bankname", selBankName.getSelectedItem().toString());
        				jsn.put("bankfull", strBankFull);
        				jsn.put("bankprov", selBankProv.getSelectedItem().toString());
        				jsn.put("bankcity", selBankCity.getSelectedItem().toString());
        				jsn.put("bankacco", edtBankAcco.getText().toString().trim());
        				jsn.put("bankuser", edtBankUser.getText().toString().trim());
        				jsn.put("zfbacco", edtZfbAcco.getText().toString().trim());
        				jsn.put("zfbname", edtZfbName.getText().toString().trim());
        				jsn.put("cftacco", edtCftAcco.getText().toString().trim());
        				jsn.put("cftname", edtCftName.getText().toString().trim());
        				
        				// The service receives the request type, the class to report back to, and
        				// the form as a JSON string; its answer arrives later as a broadcast.
        				Intent intService = new Intent(PaymActivity.this, MainService.class);
						intService.putExtra("STARTQUERY", "savePayment");
						intService.putExtra("STARTCLASS", "com.example.pinglundi.PaymActivity");
						intService.putExtra("STRJSN", jsn.toString());
						PaymActivity.this.startService(intService);
        			}
				} catch (Exception e) {
					e.printStackTrace();
				}
        	}
        });
        
        // Cleared before appending so the set is rebuilt rather than extended if onCreate runs
        // again on this instance; it is read only when Save is clicked, so filling it after the
        // click listener is set is fine.
        strSign.setLength(0);
        strSign.append("\u3001\u3002\u00b7\u02c9\u02c7\u00a8\u3003\u3005\u2014\uff5e\u2016\u2026\u2018\u2019\u201c\u201d\uff1f\uff01@\u3014\u3015\u3008 \u3009\u300a\u300b");
        strSign.append("\u300c\u300d\u300e\u300f\u3016\u3017\u3010\u3011\u00b1+-\u00d7\u00f7\u2227\u2228\u2211\u220f\u222a\u2229\u2208\u221a\u22a5\u2225\u2220");
        strSign.append("\u2312\u2299\u222b\u222e \u2261\u224c\u2248\u223d\u221d\u2260\u226e\u226f\u2264\u2265\u221e\u2236\u2235\u2234\u2237\u2642\u2640\u00b0\u2032");
        strSign.append("\u2033\u2103$\u00a4\uffe0\uffe1\u2030\u00a7\u2116\u2606\u2605\u3007\u25cb\u25cf\u25ce\u25c7\u25c6 \u25a1\u25a0\u25b3\u25bd\u22bf\u25b2");
        strSign.append("\u25bc\u25e3\u25e4\u25e2\u25e5 \u2581\u2582\u2583\u2584\u2585\u2586\u2587\u2588\u2589\u258a\u258b\u258c\u258d\u258e\u258f\u2593\u203b\u2192");
        strSign.append("\u2190\u2191\u2193\u2196\u2197\u2198\u2199\u3013 \u2170\u2171\u2172\u2173\u2174\u2175\u2176\u2177\u2178\u2179\u2460\u2461\u2462\u2463\u2464\u2465");
        strSign.append("\u2466\u2467\u2468\u2469!\"#\uffe5%&'()*+\uff0c~-.,!,/\\\uff1a;<=>?{|\uff5d[]^_`");
        
        // SOFT_BROADCAST carries app-wide events and PAYM_BROADCAST carries the replies for this
        // screen.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.SOFT_BROADCAST"); //软件事件
        filter.addAction("android.intent.action.PAYM_BROADCAST"); //收款返回
        // From Android 13 a receiver for non-system broadcasts must state whether it is exported;
        // here it is not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        	registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
        	// On older versions only senders holding this permission can reach the receiver.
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
	    
	    // Asked on every resume, so coming back to the screen triggers a fresh load through the
	    // service and the receiver.
	    Intent intService = new Intent(PaymActivity.this, MainService.class);
		intService.putExtra("STARTCLASS", "com.example.pinglundi.PaymActivity");
		intService.putExtra("STARTQUERY", "load");
		PaymActivity.this.startService(intService);
		
		// Clears any stale error or success message from an earlier visit.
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
		// Matches the registration in onCreate; it is done before super.onDestroy.
		unregisterReceiver(receiver);
		
	    super.onDestroy();
	    Log.d(TAG, "onDestroy");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.paym, menu);
		return true;
	}
	
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// The options menu is replaced by a broadcast; returning false stops the inflated menu
		// from opening.
		Intent myIntent = new Intent();
		
		myIntent.setAction("android.intent.action.SOFT_BROADCAST");
		myIntent.putExtra("INTMSG", BroadcastMsg.MSG_MAINMENU);
		myIntent.putExtra("INTRES", 0);
		sendBroadcast(myIntent);
		
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rtn = false;
		
		// Back does not finish the activity here; it is turned into a MSG_CODEBACK broadcast and
		// the event is consumed, leaving navigation to whoever handles that message.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent myIntent = new Intent();
			
			myIntent.setAction("android.intent.action.SOFT_BROADCAST");
			myIntent.putExtra("INTMSG", BroadcastMsg.MSG_CODEBACK);
			myIntent.putExtra("INTRES", 0);
			sendBroadcast(myIntent);
			rtn = true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
		
		return rtn;
	}
	
	//隐藏或显示软键盘
	private void hideSoftInput(View vw, boolean bHide) {
		// With bHide true the keyboard attached to the view's window is hidden; otherwise it is
		// toggled only when the input method is active. Only the hide path is used in this class.
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		if (bHide) {
			imm.hideSoftInputFromWindow(vw.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} else if (imm.isActive()) {
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * Handles the service replies for this screen; SOFT_BROADCAST messages are accepted but no
	 * case acts on them.
	 */
	private class DDReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        	// getAction() is assumed non-null, since only the two registered actions can arrive.
        	if (intent.getAction().equals("android.intent.action.SOFT_BROADCAST")) {
        		switch(intent.getIntExtra("INTMSG", BroadcastMsg.MSG_DEFAULT)) {
        		default:
        			break;
        		}
        	} else if (intent.getAction().equals("android.intent.action.PAYM_BROADCAST")) {
        		switch(intent.getIntExtra("INTMSG", BroadcastMsg.MSG_DEFAULT)) {
                // Requests a fresh read of the saved payout data from the service, with an empty
                // JSON payload.
                case BroadcastMsg.MSG_BTNRIGHT: {
                	Intent intService = new Intent(PaymActivity.this, MainService.class);
					intService.putExtra("STARTQUERY", "readPayment");
					intService.putExtra("STARTCLASS", "com.example.pinglundi.PaymActivity");
					intService.putExtra("STRJSN", "");
					PaymActivity.this.startService(intService);
                	break;
                }
				// Fills the form from the service's JSON when INTRES is 1; any other result leaves
				// the form as it is.
				case 131: {
					try {
                		final String strJsn = intent.getStringExtra("STRJSN");
                		int nResult = intent.getIntExtra("INTRES", 0);
                		
				    	if (1 == nResult) {
                    		final JSONObject jsnVal = new JSONObject(strJsn);
                    		int i = 0;
                    		
                    		// Only non-empty stored values are looked up; a value not found in the
                    		// list leaves the current selection unchanged.
                    		if (jsnVal.getString("bankname").length() > 0) {
	                    		for (i=0; i<adaBankName.getCount(); i++) {
	                    			if (jsnVal.getString("bankname").equals(adaBankName.getItem(i).toString())) {
	                    				selBankName.setSelection(i, true);
	                    				break;
	                    			}
	                    		}
                    		}
                    		// When the province matches at position i, the city list is rebuilt
                    		// here from code 1000+i, the same way the selection listener does, so
                    		// the city lookup that follows searches this province's cities.
                    		if (jsnVal.getString("bankprov").length() > 0) {
                    			for (i=0; i<adaBankProv.getCount(); i++) {
	                    			if (jsnVal.getString("bankprov").equals(adaBankProv.getItem(i).toString())) {
	                    				selBankProv.setSelection(i, true);
	                    				adaBankCity.clear();
	                    				adaBankCity.add("");
				                        
				                        int nSize = AreaConfig.getCitySize(String.format("%06d", 1000+i));
				                        for (int k=1; k<=nSize; k++) {
				                        	adaBankCity.add(AreaConfig.getCityName(String.format("%06d%03d", 1000+i, k)));
				                        }
				                        break;
	                    			}
	                    		}
                    		}
                    		// Searches the city list just rebuilt; if no province matched, it
                    		// searches whatever list is already loaded.
                    		if (jsnVal.getString("bankcity").length() > 0) {
	                    		for (i=0; i<adaBankCity.getCount(); i++) {
	                    			if (jsnVal.getString("bankcity").equals(adaBankCity.getItem(i).toString())) {
	                    				selBankCity.setSelection(i, true);
	                    				break;
	                    			}
	                    		}
                    		}
                    		
                    		// getString throws if a key is missing, and the catch below then skips
                    		// the remaining fields and the cache write.
                    		edtBankFull.setText(jsnVal.getString("bankfull"));
                    		edtBankAcco.setText(jsnVal.getString("bankacco"));
                    		edtBankUser.setText(jsnVal.getString("bankuser"));
                    		edtZfbAcco.setText(jsnVal.getString("zfbacco"));
                    		edtZfbName.setText(jsnVal.getString("zfbname"));
                    		edtCftAcco.setText(jsnVal.getString("cftacco"));
                    		edtCftName.setText(jsnVal.getString("cftname"));
                    		
                    		// The remark is shown, behind a fixed prefix, only when both keys
                    		// exist and verify is negative; otherwise it is hidden.
                    		if (jsnVal.has("verify") && jsnVal.has("remark")) {
                    	    	if (jsnVal.getInt("verify") < 0) {
                    	    		txtRemark.setVisibility(View.VISIBLE);
                    	    		txtRemark.setText(getResources().getString(R.string.remark_activity_paym)+jsnVal.getString("remark"));
                    	    	} else {
                    	    		txtRemark.setVisibility(View.GONE);
                    	    	}
            				} else {
            					txtRemark.setVisibility(View.GONE);
            				}
                    		
                    		//缓存最后一次设置
						    MainActivity.mDBase.saveLocation(nUserId, "payment", jsnVal.toString(), System.currentTimeMillis());
				    	}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					break;
				}
				// Handles the answer to a save: INTRES 1 caches the returned JSON and reports
				// success in a toast and the tip line; any other result shows only the error tip.
				case 130: {
					try {
                		final String strJsn = intent.getStringExtra("STRJSN");
                		int nResult = intent.getIntExtra("INTRES", 0);
                		
				    	if (1 == nResult) {
				    		JSONObject jsnVal = new JSONObject(strJsn);
				    		MainActivity.mDBase.saveLocation(nUserId, "payment", jsnVal.toString(), System.currentTimeMillis());
	        		    	DDToast.makeText(PaymActivity.this, R.string.saveok_activity_paym, 1500).show();
	        				txtTips.setVisibility(View.VISIBLE);
	        				txtTips.setText(R.string.saveok_activity_paym);
				    	} else {
        					txtTips.setVisibility(View.VISIBLE);
        					txtTips.setText(R.string.saveerr_activity_paym);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					break;
				}
				// Sets the user id and decides where the form data comes from: the local cache if
				// it holds an entry for this user, else the service.
				case BroadcastMsg.MSG_FLASHVALUE: {
					try {
						// A missing USERID extra leaves the id at 0, which fails the check below
						// and sends the request to the service.
						nUserId = intent.getIntExtra("USERID", 0);
						JSONObject jsnLoction = MainActivity.mDBase.readLocation(nUserId, "payment");
						
        	        	// The cache entry counts only if it has both userid and data keys; data
        	        	// holds the JSON string stored by the save or read paths above.
        	        	if (nUserId > 0 && jsnLoction.has("userid") && jsnLoction.has("data")) {
        	        		//读取缓存资料
        	        		JSONObject jsnData = new JSONObject(jsnLoction.getString("data"));
        	        		int i = 0;
        	        		
        	        		if (jsnData.getString("bankname").length() > 0) {
	                    		for (i=0; i<adaBankName.getCount(); i++) {
	                    			if (jsnData.getString("bankname").equals(adaBankName.getItem(i).toString())) {
	                    				selBankName.setSelection(i, true);
	                    				break;
	                    			}
	                    		}
                    		}
                    		if (jsnData.getString("bankprov").length() > 0) {
                    			for (i=0; i<adaBankProv.getCount(); i++) {
	                    			if (jsnData.getString("bankprov").equals(adaBankProv.getItem(i).toString())) {
	                    				// Same province lookup and city rebuild as the service
	                    				// path, here selecting without animation.
	                    				selBankProv.setSelection(i, false);
	                    				adaBankCity.clear();
	                    				adaBankCity.add("");
				                        
				                        int nSize = AreaConfig.getCitySize(String.format("%06d", 1000+i));
				                        for (int k=1; k<=nSize; k++) {
				                        	adaBankCity.add(AreaConfig.getCityName(String.format("%06d%03d", 1000+i, k)));
				                        }
				                        break;
	                    			}
	                    		}
                    		}
                    		if (jsnData.getString("bankcity").length() > 0) {
	                    		for (i=0; i<adaBankCity.getCount(); i++) {
	                    			if (jsnData.getString("bankcity").equals(adaBankCity.getItem(i).toString())) {
	                    				selBankCity.setSelection(i, true);
	                    				break;
	                    			}
	                    		}
                    		}
                    		
                    		edtBankFull.setText(jsnData.getString("bankfull"));
                    		edtBankAcco.setText(jsnData.getString("bankacco"));
                    		edtBankUser.setText(jsnData.getString("bankuser"));
                    		edtZfbAcco.setText(jsnData.getString("zfbacco"));
                    		edtZfbName.setText(jsnData.getString("zfbname"));
                    		edtCftAcco.setText(jsnData.getString("cftacco"));
                    		edtCftName.setText(jsnData.getString("cftname"));

                    		if (jsnData.has("verify") && jsnData.has("remark")) {
                    	    	if (jsnData.getInt("verify") < 0) {
                    	    		txtRemark.setVisibility(View.VISIBLE);
                    	    		txtRemark.setText(getResources().getString(R.string.remark_activity_paym)+jsnData.getString("remark"));
                    	    	} else {
                    	    		txtRemark.setVisibility(View.GONE);
                    	    	}
            				} else {
            					txtRemark.setVisibility(View.GONE);
            				}
        	        	} else {
        	        		// Used when there is no valid user id or no cached entry; the reply
        	        		// comes back through the data-filling case above.
        	        		Intent intService = new Intent(PaymActivity.this, MainService.class);
        					intService.putExtra("STARTQUERY", "readPayment");
        					intService.putExtra("STARTCLASS", "com.example.pinglundi.PaymActivity");
        					intService.putExtra("STRJSN", "");
        					PaymActivity.this.startService(intService);
        	        	}
					} catch (Exception e) {
						// A malformed cache entry stops the fill and is only logged; the service
						// is not asked in that case.
						e.printStackTrace();
					}
					
					break;
				}
                default:
                	break;
        		}
        	}
        }
    }
}
