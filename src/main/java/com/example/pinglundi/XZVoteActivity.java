/*
 * Shows one vote record as read-only text. Each time the screen resumes, it asks MainService to
 * "load" data for this class. The data comes back as an XZVOTE_BROADCAST with MSG_FLASHVALUE and a
 * JSON string, which the receiver parses into the fields. If the JSON lacks "price" or "comit", it
 * is shown as a returned record: the level, type and memo rows are shown and the bid, payment,
 * price and status rows are hidden. Otherwise it is shown as a bid, with money values in cents
 * formatted to two decimals. The back key and opening the menu send SOFT_BROADCAST messages
 * instead of using the default behavior.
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

public class XZVoteActivity extends Activity {
    private static final String TAG = "XZVoteActivity";
    /**
     * Registered in onCreate and unregistered in onDestroy; both calls must use this same
     * instance.
     */
    private WXVoteReceiver receiver = new WXVoteReceiver();
    
    private EditText edtTaskTitle = null;
    private EditText edtContent = null;
    private EditText edtNewDate = null;
    private EditText edtSucDate = null;
    /**
     * Each lay* row wraps the EditText of the same name. The receiver toggles whole rows between
     * VISIBLE and GONE to switch between the two record layouts.
     */
    private LinearLayout layBidAll = null;
    private EditText edtBidAll = null;    
    private LinearLayout layPayment = null;
    private EditText edtPayment = null;
    private LinearLayout layPrice = null;
    private EditText edtPrice = null;
    private LinearLayout layStatus = null;
    private EditText edtStatus = null;
    private LinearLayout layBackLevel = null;
    private EditText edtBackLevel = null;  
    private LinearLayout layBackType = null;
    private EditText edtBackType = null;
    private LinearLayout layBackMemo = null;
    private EditText edtBackMemo = null;

    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xzvote);
        
        edtTaskTitle = (EditText) findViewById(R.id.tasktitle);
        edtContent = (EditText) findViewById(R.id.content);
        edtNewDate = (EditText) findViewById(R.id.newdate);
        edtSucDate = (EditText) findViewById(R.id.sucdate);
        layBidAll = (LinearLayout) findViewById(R.id.laybidall);
        edtBidAll = (EditText) findViewById(R.id.bidall);
        layPayment = (LinearLayout) findViewById(R.id.laypayment);
        edtPayment = (EditText) findViewById(R.id.payment);
        layPrice = (LinearLayout) findViewById(R.id.layprice);
        edtPrice = (EditText) findViewById(R.id.price);
        layStatus = (LinearLayout) findViewById(R.id.laystatus);
        edtStatus = (EditText) findViewById(R.id.status);
        layBackLevel = (LinearLayout) findViewById(R.id.laybacklevel);
        edtBackLevel = (EditText) findViewById(R.id.backlevel);
        layBackType = (LinearLayout) findViewById(R.id.laybacktype);
        edtBackType = (EditText) findViewById(R.id.backtype);
        layBackMemo = (LinearLayout) findViewById(R.id.laybackmemo);
        edtBackMemo = (EditText) findViewById(R.id.backmemo);

         
        // With a null key listener, the fields still show text but cannot be edited from the
        // keyboard, which makes the whole form display-only.
        edtTaskTitle.setKeyListener(null);
        edtContent.setKeyListener(null);
        edtNewDate.setKeyListener(null);
        edtSucDate.setKeyListener(null);
        edtBidAll.setKeyListener(null);
        edtPayment.setKeyListener(null);
        edtPrice.setKeyListener(null);
        edtStatus.setKeyListener(null);
        edtBackLevel.setKeyListener(null);
        edtBackType.setKeyListener(null);
        edtBackMemo.setKeyListener(null);
        
        IntentFilter intFilt = new IntentFilter(); 
        intFilt.addAction("android.intent.action.SOFT_BROADCAST");
        intFilt.addAction("android.intent.action.XZVOTE_BROADCAST");
        // On API 33 and above, the receiver is not exported; on older versions, senders must hold
        // JW_PERMISSION.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
        	registerReceiver(receiver, intFilt, Context.RECEIVER_NOT_EXPORTED);
        } else {
        	registerReceiver(receiver, intFilt, BroadcastMsg.JW_PERMISSION, null);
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
        
        // Runs on every resume, not only the first, so the record is requested again each time the
        // screen comes back to the foreground. STARTCLASS names the requesting screen and
        // STARTQUERY says what to do.
        Intent intService = new Intent(this, MainService.class);        
        intService.putExtra("STARTCLASS", "com.example.pinglundi.XZVoteActivity");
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
    @Override
    protected void onDestroy() {
        // Must pair with the registerReceiver call in onCreate; removing either call leaks the
        // registration or throws on destroy.
        unregisterReceiver(receiver);
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.xzvote, menu);
        return true;
    }
        
    @Override
    public boolean onMenuOpened(int iFeatureId, Menu menu){
        // Opening the menu broadcasts MSG_MAINMENU and returns false, so the menu panel itself
        // never opens.
        Intent myIntent=new Intent();  
        myIntent.setAction("android.intent.action.SOFT_BROADCAST");     
        myIntent.putExtra("INTMSG", BroadcastMsg.MSG_MAINMENU);   
        myIntent.putExtra("INTRES", 0);    
        sendBroadcast(myIntent); 
    	
        return false;
    }    
    @Override 
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        if ((keyCode == KeyEvent.KEYCODE_BACK)) 
        {
            // The back key sends MSG_CODEBACK with INTRES 0 and is consumed. The activity does not
            // finish here; whatever receives SOFT_BROADCAST decides.
            Intent myIntent=new Intent();  
            myIntent.setAction("android.intent.action.SOFT_BROADCAST");     
            myIntent.putExtra("INTMSG", BroadcastMsg.MSG_CODEBACK);   
            myIntent.putExtra("INTRES", 0);    
            sendBroadcast(myIntent);  
            
            return true;  
        }  
        else
        	return super.onKeyDown(keyCode, event);  
    }
    
    private class WXVoteReceiver extends BroadcastReceiver 
    {           
        @Override
        public void onReceive(Context context, Intent intent) 
        {
            if(intent.getAction().equals("android.intent.action.SOFT_BROADCAST")) 
            {            	
                intent.getIntExtra("INTMSG", BroadcastMsg.MSG_DEFAULT);   
            }
            else if(intent.getAction().equals("android.intent.action.XZVOTE_BROADCAST")) 
            {            	
                // Missing INTMSG falls back to MSG_DEFAULT, which hits the empty default case.
                int intMsg = intent.getIntExtra("INTMSG", BroadcastMsg.MSG_DEFAULT);   
            	 
                switch(intMsg)
                {
                case BroadcastMsg.MSG_FLASHVALUE:
                	// Any missing key, wrong type or invalid JSON throws a JSONException, which
                	// the catch below handles. Fields written before the failing key keep their
                	// new values, and the rest keep the old ones.
                	String strJsn = intent.getStringExtra("STRJSN");
                	int intRes = intent.getIntExtra("INTRES", 0);
                	try
                	{  
                    	Date dtNow = new Date();
                    	
            	    	// Formats use the device's default time zone and locale, so the same
            	    	// timestamp can display differently on different devices.
            	    	DateFormat dfTemp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
            	    	DecimalFormat dlTemp = new DecimalFormat("0.00");  
            	    	JSONObject jsnVal = new JSONObject(strJsn);
                    	
                    	edtTaskTitle.setText(jsnVal.getString("title"));
                    	edtContent.setText(jsnVal.getString("content"));
                    	                    	
                    	// "ndate" is in seconds and Date takes milliseconds; for example,
                    	// 1600000000 becomes 1600000000000.
                    	dtNow.setTime(jsnVal.getLong("ndate") * 1000);
                    	edtNewDate.setText(dfTemp.format(dtNow));
                    	
                    	// Cleared first so that a zero or negative "sdate" shows an empty field
                    	// rather than the date from a previous record.
                    	edtSucDate.setText("");
                    	if(0 < jsnVal.getLong("sdate"))
                    	{
                        	dtNow.setTime(jsnVal.getLong("sdate") * 1000);
                        	edtSucDate.setText(dfTemp.format(dtNow));                    		
                    	}
                    	
                    	// Missing either key selects the returned-record layout; only when both
                    	// are present is the bid layout used, and the rest of that branch reads
                    	// them with get*, which throws if a value has the wrong type.
                    	if(!jsnVal.has("price") || !jsnVal.has("comit"))
                    	{
                    		// 退回信息
                        	layBidAll.setVisibility(View.GONE);
                        	layPayment.setVisibility(View.GONE);
                        	layPrice.setVisibility(View.GONE);
                        	layStatus.setVisibility(View.GONE);
                        	layBackLevel.setVisibility(View.VISIBLE);
                        	layBackType.setVisibility(View.VISIBLE);
                        	layBackMemo.setVisibility(View.VISIBLE);
                            
                        	// A "level" of 1 gets one label; any other value, including 0, gets
                        	// the other.
                        	switch(jsnVal.getInt("level"))
                        	{
                        	case 1:
                        		edtBackLevel.setText("禁止参于");
                        		break;
                        	default:
                        		edtBackLevel.setText("退回参于");
                        		break;
                        	}
                        	// Types 1, 2 and 3 each have their own reason text; any other integer
                        	// shows the generic reason.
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
                        	
                        	// "memo" is required in this layout; if it is absent, getString throws
                        	// and the memo field keeps its old text.
                        	edtBackMemo.setText(jsnVal.getString("memo"));
                    	}
                    	else
                    	{
                        	layBidAll.setVisibility(View.VISIBLE);
                        	layPayment.setVisibility(View.VISIBLE);
                        	layPrice.setVisibility(View.VISIBLE);
                        	layStatus.setVisibility(View.VISIBLE);
                        	layBackLevel.setVisibility(View.GONE);
                        	layBackType.setVisibility(View.GONE);
                        	layBackMemo.setVisibility(View.GONE);                    		
                        	
                    		String strUint = getResources().getString(R.string.unit_money);   
                    		// Amounts are in cents: a bidall of 12345 becomes 123.45 and then
                    		// "123.45" plus the unit string. A value of 5 shows as "0.05", because
                    		// the "0.00" pattern keeps the leading zero and two decimals.
                    		edtBidAll.setText(dlTemp.format((double)jsnVal.getDouble("bidall") / 100d) + strUint);
                    		
                    		//付款方式
                    		switch(jsnVal.getInt("payment"))
                    		{
                    		// Payment codes 0 and 1 have their own strings; any other value,
                    		// including negative ones, uses the third.
                    		case 0:
                    			edtPayment.setText(R.string.paymone_activity_xzvote);
                    			break;
                    		case 1:
                    			edtPayment.setText(R.string.paymtwo_activity_xzvote);
                    			break;
                    		default:
                    			edtPayment.setText(R.string.paymthree_activity_xzvote);
                    			break;
                    		}
                    		//预投金额
                    		edtPrice.setText(dlTemp.format((double)jsnVal.getDouble("price") / 100d) + strUint);
                    		//投票状态
                    		if(1 == jsnVal.getInt("comit"))
                    		{
                        		// When "comit" is 1, "succe" picks the status: 1 and 4 have their
                        		// own strings, and any other value shows the waiting status.
                        		switch(jsnVal.getInt("succe"))
                        		{
                        		case 1:
                        			edtStatus.setText(R.string.typesucc_activity_wxvote);
                        			break;
                        		case 4:
                        			edtStatus.setText(R.string.typeappealy_activity_wxvote);
                        			break;
                        		default:
                        			edtStatus.setText(R.string.typewait_activity_wxvote);
                        			break;
                        		}
                    		}
                    		else
                    		{
                    			// Any "comit" other than 1, for example 0, shows the failed status
                    			// without reading "succe".
                    			edtStatus.setText(R.string.typefail_activity_wxvote);
                    		}
                    	}
                    	
                 	
                	}
                	catch (Exception e)  
                	{  
                		e.printStackTrace();  
                    }  
                	break;
                default:
                	break;
                }
            }
        }       
    }
    
}
