/*
 * Shows a read-only summary of one task, following the same request and reply cycle as the other
 * vote screen. Each resume asks MainService to "load" for this class. A ZMTVOTE_BROADCAST carrying
 * MSG_FLASHVALUE brings back a JSON string with a title, a creation time in seconds, three integer
 * counts and a price in cents, and the receiver writes these into the fields. The back key and
 * opening the menu send SOFT_BROADCAST messages instead of finishing or showing a menu.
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
import android.widget.EditText;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class ZMTVoteActivity extends Activity {
    private static final String TAG = "XZVoteActivity";
    /**
     * Registered in onCreate and unregistered in onDestroy; both calls need this same instance.
     */
    private ZMTVoteReceiver receiver = new ZMTVoteReceiver();
    
    private EditText edtTaskTitle = null;
    private EditText edtNewDate = null;
    private EditText edtSucc = null;
    private EditText edtChec = null;    
    private EditText edtShar = null;  
    private EditText edtPrice = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zmtvote);
        
        edtTaskTitle = (EditText) findViewById(R.id.tasktitle);
        edtNewDate = (EditText) findViewById(R.id.newdate);
        edtSucc = (EditText) findViewById(R.id.succ);
        edtChec = (EditText) findViewById(R.id.chec);
        edtShar = (EditText) findViewById(R.id.shar);
        edtPrice = (EditText) findViewById(R.id.price);
        
        // Removing the key listeners makes every field display-only while it still shows text.
        edtTaskTitle.setKeyListener(null);
        edtNewDate.setKeyListener(null);
        edtChec.setKeyListener(null);
        edtShar.setKeyListener(null);
        edtPrice.setKeyListener(null);
        edtSucc.setKeyListener(null);
        
        IntentFilter intFilt = new IntentFilter(); 
        intFilt.addAction("android.intent.action.SOFT_BROADCAST");
        intFilt.addAction("android.intent.action.ZMTVOTE_BROADCAST");
        // On API 33 and above, the receiver is not exported; below that, senders must hold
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
        
        // Sent on every resume, so the summary is reloaded whenever the screen returns to the
        // foreground.
        Intent intService = new Intent(this, MainService.class);        
        intService.putExtra("STARTCLASS", "com.example.pinglundi.ZMTVoteActivity");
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
        unregisterReceiver(receiver);
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.zmtvote, menu);
        return true;
    }
        
    @Override
    public boolean onMenuOpened(int iFeatureId, Menu menu){
        // Broadcasts MSG_MAINMENU and returns false, so the menu panel never opens.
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
            // Back is always consumed here. The MSG_CODEBACK broadcast, not this activity, decides
            // what happens next.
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
    
    private class ZMTVoteReceiver extends BroadcastReceiver 
    {           
        @Override
        public void onReceive(Context context, Intent intent) 
        {
            if(intent.getAction().equals("android.intent.action.SOFT_BROADCAST")) 
            {            	
                intent.getIntExtra("INTMSG", BroadcastMsg.MSG_DEFAULT);   
            }
            else if(intent.getAction().equals("android.intent.action.ZMTVOTE_BROADCAST")) 
            {            	
                int intMsg = intent.getIntExtra("INTMSG", BroadcastMsg.MSG_DEFAULT);   
            	 
                switch(intMsg)
                {
                case BroadcastMsg.MSG_FLASHVALUE:
                	// Parsing stops at the first missing or non-numeric key. Fields set before
                	// that point keep the new values and later ones keep the old, and the
                	// exception is only printed.
                	String strJsn = intent.getStringExtra("STRJSN");
                	int intRes = intent.getIntExtra("INTRES", 0);
                	try
                	{  
                    	Date dtNow = new Date();
                    	
            	    	// Date text follows the device's default time zone and locale.
            	    	DateFormat dfTemp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
            	    	DecimalFormat dlTemp = new DecimalFormat("0.00");  
            	    	JSONObject jsnVal = new JSONObject(strJsn);
                    	
                    	edtTaskTitle.setText(jsnVal.getString("title"));
                    	                    	
                    	// Seconds to milliseconds: a value of 1600000000 becomes 1600000000000.
                    	dtNow.setTime(jsnVal.getLong("ndate") * 1000);
                    	edtNewDate.setText(dfTemp.format(dtNow));
                    	//成功
                    	edtSucc.setText(Integer.toString(jsnVal.getInt("succ")));
                    	//审核
                    	edtChec.setText(Integer.toString(jsnVal.getInt("chec")));
                    	//分享
                    	edtShar.setText(Integer.toString(jsnVal.getInt("shar")));
                    	
                		// The price is in cents: 2550 becomes "25.50" followed by the unit string
                		// from resources.
                		String strUint = getResources().getString(R.string.unit_money); 
                		edtPrice.setText(dlTemp.format((double)jsnVal.getDouble("price") / 100d) + strUint);
                 	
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
