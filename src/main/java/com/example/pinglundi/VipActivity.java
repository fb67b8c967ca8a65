/*
 * Runs a membership recharge screen: the user picks a payment channel, then taps one of four fixed
 * amounts to pay. The two channel buttons set nSeleIndex, and each amount button reads it to call
 * either zfbPay or wxPay. zfbPay builds and signs an order, runs the SDK payment on a worker
 * thread and posts the result map to mHandler. On success, mHandler forwards the trade details to
 * MainService as a "vipRecharge" request. VipReceiver is registered in onCreate and removed in
 * onDestroy, and a VIP_BROADCAST carrying message 134 updates txtTips with the outcome.
 */
package com.example.pinglundi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.example.alipay.OrderInfoUtil2_0;
import com.example.alipay.PayResult;
import com.example.util.DDToast;

import java.util.Map;

import org.json.JSONObject;

public class VipActivity extends Activity {
	
    private final static String TAG = "VipReceiver";
	
	/**
	 * Created with the activity so that the same instance registered in onCreate can be passed to
	 * unregisterReceiver in onDestroy.
	 */
	private VipReceiver receiver = new VipReceiver();
	
	private Button btnZfb = null;
	private Button btnWx = null;
	
	/**
	 * Channel selector read by every amount button: 1 routes to zfbPay and 2 to wxPay. It starts
	 * at 1, matching the black text given to btnZfb in onCreate.
	 */
	private int nSeleIndex = 1;
	
	private Button btnZero = null;
	private Button btnOne = null;
	private Button btnTwo = null;
	private Button btnThree = null;
	
	/**
	 * Hidden on each channel switch and shown again by VipReceiver when a recharge result arrives.
	 */
	private TextView txtTips = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip);
        
		btnZfb = (Button) findViewById(R.id.btnzfb);
		btnWx = (Button) findViewById(R.id.btnwx);
		
		btnZero = (Button) findViewById(R.id.btnzero);
		btnOne = (Button) findViewById(R.id.btnone);
		btnTwo = (Button) findViewById(R.id.btntwo);
		btnThree = (Button) findViewById(R.id.btnthree);
		
		txtTips = (TextView) findViewById(R.id.txttips);
		
		btnZfb.setTextColor(Color.BLACK);
		btnZfb.setFocusable(true);
		btnZfb.requestFocus();
		btnZfb.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Selecting this channel also gives the four amount buttons their active
				// background and white text, undoing the grey look set by the other channel.
				nSeleIndex = 1;
				txtTips.setVisibility(View.GONE);
				btnZfb.setBackgroundResource(R.drawable.imgnoisesele);
				btnZfb.setTextColor(Color.BLACK);
				btnWx.setBackgroundResource(R.drawable.imgnoisenorm);
				btnWx.setTextColor(Color.GRAY);
				btnZero.setBackgroundResource(R.drawable.btnorang2);
				btnZero.setTextColor(Color.WHITE);
				btnOne.setBackgroundResource(R.drawable.btnorang2);
				btnOne.setTextColor(Color.WHITE);
				btnTwo.setBackgroundResource(R.drawable.btnorang2);
				btnTwo.setTextColor(Color.WHITE);
				btnThree.setBackgroundResource(R.drawable.btnorang2);
				btnThree.setTextColor(Color.WHITE);
			}
		});
		
		btnWx.setTextColor(Color.GRAY);
		btnWx.setFocusable(true);
		btnWx.requestFocus();
		btnWx.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The amount buttons get a disabled-looking background here, but their listeners
				// stay attached, so tapping one now reaches wxPay.
				nSeleIndex = 2;
				txtTips.setVisibility(View.GONE);
				btnZfb.setBackgroundResource(R.drawable.imgnoisenorm);
				btnZfb.setTextColor(Color.GRAY);
				btnWx.setBackgroundResource(R.drawable.imgnoisesele);
				btnWx.setTextColor(Color.BLACK);
				btnZero.setBackgroundResource(R.drawable.btnorang2disable);
				btnZero.setTextColor(Color.GRAY);
				btnOne.setBackgroundResource(R.drawable.btnorang2disable);
				btnOne.setTextColor(Color.GRAY);
				btnTwo.setBackgroundResource(R.drawable.btnorang2disable);
				btnTwo.setTextColor(Color.GRAY);
				btnThree.setBackgroundResource(R.drawable.btnorang2disable);
				btnThree.setTextColor(Color.GRAY);
			}
 		});
		
		btnZero.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each amount button passes its own fixed total, for example 70.00 here, and the
				// channel is decided at click time from nSeleIndex.
				if(1==nSeleIndex)zfbPay(70.00f);
				else wxPay(70.00f);
			}
		});
		
		btnOne.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(1==nSeleIndex)zfbPay(100.00f);
				else wxPay(100.00f);
			}
		});
		
		btnTwo.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(1==nSeleIndex)zfbPay(180.00f);
				else wxPay(180.00f);
			}
		});
		
		btnThree.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(1==nSeleIndex)zfbPay(255.00f);
				else wxPay(255.00f);
			}
		});

        // Both actions go to VipReceiver, which acts only on the VIP one and reads the
        // soft-broadcast message without using it.
        IntentFilter filter = new IntentFilter();  
        filter.addAction("android.intent.action.SOFT_BROADCAST");  
        filter.addAction("android.intent.action.VIP_BROADCAST");  
        //注册广播接收器  
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
        	// From API 33 the receiver is registered as not exported, so only broadcasts from this
        	// app reach it.
        	registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
        	// Below API 33, a sender must hold BroadcastMsg.JW_PERMISSION for its broadcast to be
        	// delivered here.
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
        
        // Runs on every resume, not only the first, so MainService gets a "load" request tagged
        // with this class each time the screen returns to the front.
        Intent intService = new Intent(VipActivity.this, MainService.class);
        intService.putExtra("STARTCLASS","com.example.pinglundi.VipActivity");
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
        // Unregistered before super.onDestroy so the receiver cannot update views of an activity
        // being torn down.
        unregisterReceiver(receiver);
        super.onDestroy();  
        Log.d(TAG, "onDestroy");
    }
    

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.vip, menu);
		return true;
	}
	
    /**
     * Sends a main-menu broadcast instead of opening the inflated menu; returning false tells the
     * window not to show the menu.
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
     * The back key is consumed (true is returned), so the activity is not finished here; it only
     * sends a back broadcast, and every other key goes to the default handling.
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
    
	 private static final int SDK_PAY_FLAG = 1;
	 /**
	  * Created on the main thread during construction, so handleMessage runs on the UI thread,
	  * where the toasts and startService below can run even though the payment itself ran on a
	  * worker thread.
	  */
	 private Handler mHandler = new Handler() {
		    @SuppressWarnings("unused")
			public void handleMessage(Message msg) {
		        switch (msg.what) {
		        case SDK_PAY_FLAG: {
		            // msg.obj is the Map returned by payV2 in the pay thread, wrapped so that
		            // status and result text can be read.
		            @SuppressWarnings("unchecked")
					PayResult payResult = new PayResult((Map<String, String>) msg.obj);
		            /**
		             * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
		             */
		            String resultInfo = payResult.getResult();// 同步返回需要验证的信息
		            String resultStatus = payResult.getResultStatus();
		            // 判断resultStatus 为9000则代表支付成功
		            Log.e(TAG, payResult.toString());
		            // Any status other than "9000", including a null one, falls to the failure
		            // toast.
		            if (TextUtils.equals(resultStatus, "9000")) {
		                // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
		            	try{
		            		// A result string that is not JSON, or any missing key below, throws
		            		// into the catch, so no recharge request is sent.
		            		JSONObject jsnRespone = (new JSONObject(resultInfo)).getJSONObject("alipay_trade_app_pay_response");
		            		
		            		String strAppId = jsnRespone.getString("app_id");
		            		String strTrade = jsnRespone.getString("trade_no");
		            		String strTotal = jsnRespone.getString("total_amount");
		            		String strTime = jsnRespone.getString("timestamp");
		            		
		            		JSONObject jsnVal = new JSONObject();
		            		jsnVal.put("appid", strAppId);
		            		// The amount arrives as text and is stored as a number, for example
		            		// "100.00" becomes 100.0; text that is not numeric also ends in the
		            		// catch.
		            		jsnVal.put("total", Float.parseFloat(strTotal));
		            		jsnVal.put("trade", strTrade);
		            		jsnVal.put("time", strTime);
		            		// Type 1 tags this record as coming from this payment channel.
		            		jsnVal.put("type", 1);
		            		
		      	      		// The service receives the request marked with this class, and the
		      	      		// JSON string travels as the STRJSN extra.
		      	      		Intent intService = new Intent(VipActivity.this, MainService.class);
		      	      		intService.putExtra("STARTQUERY","vipRecharge");
		      	      		intService.putExtra("STARTCLASS","com.example.pinglundi.VipActivity");
		      	      		intService.putExtra("STRJSN",jsnVal.toString());
		    		    	startService(intService);
		            		
		            	}catch(Exception E){
		            		E.printStackTrace();
		            		DDToast.makeText(VipActivity.this,"解析数据出错，请联系官方客服！",3000).show();
		            	}
		            } else {
		                // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
		            	DDToast.makeText(VipActivity.this,"支付失败",3000).show();
		            }
		            break;
		        }
		        default:
		            break;
		        }
		    };
		};
	
	 /** 
	  * 支付宝支付业务 
	  */  
		private void zfbPay(float fTotal) {
			 // Any exception while building or signing the order is only printed, so no payment
			 // starts and the user sees nothing.
			 try {
			     String strTitle = "DD会员充值";
				 String strDescr = "开通DD会员，充值会员费";
			     
			     // Order fields come from the app key string resource, the fixed title and
			     // description, and the chosen amount.
			     Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap(this.getResources().getString(R.string.key_zfb), false,strTitle,strDescr,fTotal);
			     String orderParam = OrderInfoUtil2_0.buildOrderParam(params);
			
			     String privateKey = this.getResources().getString(R.string.rsa_zfb);
			     String sign = OrderInfoUtil2_0.getSign(params, privateKey, false);
			     // The SDK receives the encoded parameters followed by the signature, joined with
			     // "&".
			     final String orderInfo = orderParam + "&" + sign;
			     
		            Runnable payRunnable = new Runnable() {
		            	
		                @Override
		                public void run() {
		                    // payV2 blocks until the payment UI finishes, which is why it runs on
		                    // payThread rather than the UI thread; passing true asks the SDK to
		                    // show its loading indicator.
		                    PayTask alipay = new PayTask(VipActivity.this);
		                    Map<String, String> result = alipay.payV2(orderInfo, true);
		                    
		                    Log.i("msp", result.toString());
		                    
		                    // The result is handed back through mHandler because this thread may
		                    // not touch views or show toasts.
		                    Message msg = new Message();
		                    msg.what = SDK_PAY_FLAG;
		                    msg.obj = result;
		                    mHandler.sendMessage(msg);
		                }
		            };

		            // 必须异步调用
		            Thread payThread = new Thread(payRunnable);
		            payThread.start();
			 } catch (Exception e) {
			     e.printStackTrace();
			 }
		}
		
		/**
		 * For this channel only a notice toast is shown; no order is built and the amount is not
		 * used.
		 */
		private void wxPay(float fTotal) {
			 try {
				 String strInfo = "微信支付功能研发中，敬请期待！";
				 DDToast.makeText(this,strInfo,3000).show();
			 	} catch (Exception e) {
			 		e.printStackTrace();
			 }
		}
    
	  /**
	   * Inner class, so it can reach txtTips and use VipActivity.this as the toast context.
	   */
	  private class VipReceiver extends BroadcastReceiver 
	  {    
	        @Override  
	        public void onReceive(Context context, Intent intent) 
	        {  
	            // Soft broadcasts are read but produce no action on this screen.
	            if (intent.getAction().equals("android.intent.action.SOFT_BROADCAST")) 
	            {  
	            	@SuppressWarnings("unused")
				    int nMsg = intent.getIntExtra("INTMSG", BroadcastMsg.MSG_DEFAULT);
	            } 
	            else if(intent.getAction().equals("android.intent.action.VIP_BROADCAST"))
	            {
	            	// Only message 134 is handled; any other value, or a missing extra that falls
	            	// back to MSG_DEFAULT, is ignored.
	            	int nMsg = intent.getIntExtra("INTMSG", BroadcastMsg.MSG_DEFAULT);
	            	switch(nMsg)
	            	{
			            case 134:
			            {
			            	@SuppressWarnings("unused")
							String strJsn = intent.getStringExtra("STRJSN");
			            	int nResult = intent.getIntExtra("INTRES",0);
		      	      		// INTRES 1 means success; any other value, including the default 0
		      	      		// when the extra is absent, shows the failure text.
		      	      		if(1==nResult)
		      	      		{
		      	      			DDToast.makeText(VipActivity.this,R.string.rstsucc_activity_vip,1500).show();
		      	      			txtTips.setVisibility(View.VISIBLE);
		      	      			txtTips.setText(R.string.rstsucc_activity_vip);
		      	      		}
		      	      		else
		      	      		{
		      	      			DDToast.makeText(VipActivity.this,R.string.rstfail_activity_vip,1500).show();
		      	      			txtTips.setVisibility(View.VISIBLE);
		      	      			txtTips.setText(R.string.rstfail_activity_vip);
		      	      		}
			            	break;
			            }
	            	}
	            }
	        }  
	    } 
}
