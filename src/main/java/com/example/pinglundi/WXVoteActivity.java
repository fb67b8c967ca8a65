/*
 * Shows one vote task record as read-only text, filling its fields from a JSON string delivered by
 * broadcast. onResume asks MainService to "load" for this class, and a WXVOTE_BROADCAST carrying
 * MSG_FLASHVALUE then brings the record to WXVoteReceiver. The receiver fills title, account and
 * dates, then shows one of two groups of rows. Records with both "price" and "comit" show price
 * and status. All others show level, reason and memo. Lifecycle, menu and back-key handling work
 * the same way as in the other activities that register this broadcast pattern.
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

public class WXVoteActivity extends Activity {
	
    private final static String TAG = "WXVoteActivity";
	
	/**
	 * Created with the activity so that the same instance registered in onCreate is later passed
	 * to unregisterReceiver.
	 */
	private WXVoteReceiver receiver = new WXVoteReceiver();
	
	private EditText edtTaskTitle = null;
	private EditText edtWixiAcco = null;
	private EditText edtNewDate = null;
	private EditText edtSucDate = null;
	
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
		setContentView(R.layout.activity_wxvote);
		
		edtTaskTitle = (EditText) findViewById(R.id.tasktitle);
		edtWixiAcco = (EditText) findViewById(R.id.wixiacco);
		edtNewDate = (EditText) findViewById(R.id.newdate);
		edtSucDate = (EditText) findViewById(R.id.sucdate);
		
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
		
		// Removing the key listener blocks typing while the fields still display the text set by
		// the receiver.
		edtTaskTitle.setKeyListener(null);
		edtWixiAcco.setKeyListener(null);
		edtNewDate.setKeyListener(null);
		edtSucDate.setKeyListener(null);
		edtPrice.setKeyListener(null);
		edtStatus.setKeyListener(null);
		edtBackLevel.setKeyListener(null);
		edtBackType.setKeyListener(null);
		edtBackMemo.setKeyListener(null);
		
        // WXVoteReceiver acts only on the WXVOTE action; soft broadcasts are read and ignored.
        IntentFilter filter = new IntentFilter();  
        filter.addAction("android.intent.action.SOFT_BROADCAST");  
        filter.addAction("android.intent.action.WXVOTE_BROADCAST");  
        //注册广播接收器  
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
        	// From API 33 the receiver is not exported, so only broadcasts from this app arrive.
        	registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
        	// Below API 33, senders must hold BroadcastMsg.JW_PERMISSION for delivery.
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
        
        // Sent on every resume, so the record is requested again each time the screen comes back.
        Intent intService = new Intent(WXVoteActivity.this, MainService.class);
        intService.putExtra("STARTCLASS","com.example.pinglundi.WXVoteActivity");
        intService.putExtra("STARTQUERY","load");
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
        // Removed before super.onDestroy so no broadcast updates the views after teardown starts.
        unregisterReceiver(receiver);
        super.onDestroy();  
        Log.d(TAG, "onDestroy");
    }
    

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.wxvote, menu);
		return true;
	}
	
    /**
     * Broadcasts a main-menu message in place of the menu and returns false, so the window does
     * not open the menu.
     */
    public boolean onMenuOpened(int featureId, Menu menu) {  
        Intent myIntent = new Intent();  
        myIntent.setAction("android.intent.action.SOFT_BROADCAST");  
        myIntent.putExtra("INTMSG", BroadcastMsg.MSG_MAINMENU);  
        myIntent.putExtra("INTRES", 0);    
        sendBroadcast(myIntent);  
        return false;  
    } 
    
    /**
     * Back is consumed and turned into a broadcast rather than finishing the activity; other keys
     * use the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        if(keyCode == KeyEvent.KEYCODE_BACK){   
            Intent myIntent = new Intent();  
            myIntent.setAction("android.intent.action.SOFT_BROADCAST");  
            myIntent.putExtra("INTMSG", BroadcastMsg.MSG_CODEBACK);  
            myIntent.putExtra("INTRES", 0);    
            sendBroadcast(myIntent);  
        }else{  
            return super.onKeyDown(keyCode, event);  
        }  
        return true;  
    } 
    
	  /**
	   * Inner class, so it writes straight into this activity's fields; onReceive runs on the main
	   * thread, which makes those view updates allowed.
	   */
	  private class WXVoteReceiver extends BroadcastReceiver 
	  {    
	        @Override  
	        public void onReceive(Context context, Intent intent) 
	        {  
	            if (intent.getAction().equals("android.intent.action.SOFT_BROADCAST")) 
	            {  
	            	@SuppressWarnings("unused")
				    int nMsg = intent.getIntExtra("INTMSG", BroadcastMsg.MSG_DEFAULT);
	            } 
	            else if(intent.getAction().equals("android.intent.action.WXVOTE_BROADCAST"))
	            {
	            	int nMsg = intent.getIntExtra("INTMSG", BroadcastMsg.MSG_DEFAULT);
	            	switch(nMsg)
	            	{
			            // Only MSG_FLASHVALUE is handled; other message values leave the screen
			            // unchanged.
			            case BroadcastMsg.MSG_FLASHVALUE:
			            {
			            	String strJsn = intent.getStringExtra("STRJSN");
			            	@SuppressWarnings("unused")
							int nResult = intent.getIntExtra("INTRES",0);
			            	
			            	try
			            	{
			            		// dtNow is reused for both timestamps; the formatter uses the
			            		// device's default time zone and locale.
			            		Date dtNow = new Date();
				            	DateFormat dfTemp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				            	DecimalFormat dlTemp = new DecimalFormat("0.00");
				            	
			            		// A null or malformed string, a missing required key, or a value
			            		// of the wrong type throws into the catch. Fields already set
			            		// before the failing key keep their new text and the rest keep
			            		// their old text.
			            		JSONObject jsnVal = new JSONObject(strJsn);
			            		edtTaskTitle.setText(jsnVal.getString("title"));
			            		edtWixiAcco.setText(jsnVal.getString("wixiacco"));

			            		// "ndate" is in seconds and Date wants milliseconds, so 60 becomes
			            		// 60000.
			            		dtNow.setTime(jsnVal.getLong("ndate")*1000);
			            		edtNewDate.setText(dfTemp.format(dtNow));
			            		
		      	      			// Cleared first so that a record with sdate 0 or less does not
		      	      			// keep the date left over from an earlier record.
		      	      			edtSucDate.setText("");
			            		if(jsnVal.getLong("sdate")>0)
			            		{
			            			dtNow.setTime(jsnVal.getLong("sdate")*1000);
			            			edtSucDate.setText(dfTemp.format(dtNow));
			            		}
			            		
			            		// Both keys must be present to take this branch; otherwise the
			            		// record is treated as returned and the level, reason and memo
			            		// rows are shown instead.
			            		if(jsnVal.has("price")&&jsnVal.has("comit"))
			            		{
			            			layPrice.setVisibility(View.VISIBLE);
			            			layStatus.setVisibility(View.VISIBLE);
			            			
			            			layBackLevel.setVisibility(View.GONE);
			            			layBackType.setVisibility(View.GONE);
			            			layBackMemo.setVisibility(View.GONE);

			            			String strUint = WXVoteActivity.this.getResources().getString(R.string.unit_money);
				            		// Price is stored in hundredths and shown with two decimals,
				            		// so 1234 is shown as "12.34" followed by the unit string.
				            		edtPrice.setText(dlTemp.format(jsnVal.getDouble("price")/100)+strUint);
				            		
				            		// Only comit 1 looks at "succe"; any other comit value shows
				            		// the failure status.
				            		if(1==jsnVal.getInt("comit"))
				            		{
					            		// succe 1 and 4 have their own texts; every other value
					            		// shows the waiting text.
					            		switch(jsnVal.getInt("succe"))
					            		{
						            		case 1:
						            		{
							            		edtStatus.setText(R.string.typesucc_activity_wxvote);
							            		break;
						            		}
						            		case 4:
						            		{
							            		edtStatus.setText(R.string.typeappealy_activity_wxvote);
							            		break;
						            		}
						            		default:
						            		{
							            		edtStatus.setText(R.string.typewait_activity_wxvote);
							            		break;
						            		}
					            		}
				            		}
				            		else
				            		{
				            			edtStatus.setText(R.string.typefail_activity_wxvote);
				            		}
			            		}
			            		else
			            		{
			            			layPrice.setVisibility(View.GONE);
			            			layStatus.setVisibility(View.GONE);
			            			
			            			layBackLevel.setVisibility(View.VISIBLE);
			            			layBackType.setVisibility(View.VISIBLE);
			            			layBackMemo.setVisibility(View.VISIBLE);

			            			// level 1 gets its own label, and any other level gets the
			            			// second label.
			            			switch(jsnVal.getInt("level"))
			            			{
			            				case 1:
			            				{
			            					edtBackLevel.setText("禁止参于");
			            					break;
			            				}
			            				default:
			            				{
			            					edtBackLevel.setText("退回参于");
			            					break;
			            				}
			            			}
			            			
			            			// Codes 1 to 11 each map to a fixed reason text, and any other
			            			// code shows the fallback text.
			            			switch(jsnVal.getInt("type"))
			            			{
		            					case 1:
		            					{
		            						edtBackType.setText("信息不全，不符要求");
		            						break;
		            					}
		            					case 2:
		            					{
		            						edtBackType.setText("截图不清，无法识别");
		            						break;
		            					}
		            					case 3:
		            					{
		            						edtBackType.setText("数据造假，严重警告");
		            						break;
		            					}
		            					case 4:
		            					{
		            						edtBackType.setText("投票目标错误");
		            						break;
		            					}	       
		            					case 5:
		            					{
		            						edtBackType.setText("截图缺少任务投票成功标识");
		            						break;
		            					}
		            					case 6:
		            					{
		            						edtBackType.setText("多帐号参于却没截图微信个人信息");
		            						break;
		            					}
		            					case 7:
		            					{
		            						edtBackType.setText("重复提交相同截图，严重警告");
		            						break;
		            					}
		            					case 8:
		            					{
		            						edtBackType.setText("无效，限制一个设备只能参于一次");
		            						break;
		            					}
		            					case 9:
		            					{
		            						edtBackType.setText("无效，限制一个IP只能参于一次");
		            						break;
		            					}
		            					case 10:
		            					{
		            						edtBackType.setText("无效，限制特定地区用户参于");
		            						break;
		            					}
		            					case 11:
		            					{
		            						edtBackType.setText("无效，微信号不满足参于条件");
		            						break;
		            					}
		            					default:
		            					{
		            						edtBackType.setText("其它原因");
		            						break;
		            					}
			            			}
			            			
			            			// memo is read last, so a record lacking it still has its
			            			// level and reason filled before the exception.
			            			edtBackMemo.setText(jsnVal.getString("memo"));
			            		}
			            	}
			            	catch(Exception E)
			            	{
			            		// Errors are only printed, with no message to the user, and the
			            		// fields keep whatever was written before the failure.
			            		E.printStackTrace();
			            	}
			            	
			            	break;
			            }
	            	}
	            }
	        }  
	    } 
}
