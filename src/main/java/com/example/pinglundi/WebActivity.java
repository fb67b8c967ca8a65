/*
 * Shows a help page in a WebView and keeps web links inside that view. The page address comes from
 * a string resource, and is loaded once in onCreate and again whenever a WEB_BROADCAST arrives
 * with MSG_BTNRIGHT. Links that are not http or https are passed to the system as ACTION_VIEW
 * intents. The back key first walks back through the WebView history; once no history is left, it
 * sends a SOFT_BROADCAST with MSG_CODEBACK instead of finishing the activity. The receiver is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.example.pinglundi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebActivity extends Activity {
    private static final String TAG = "WebActivity";
    /**
     * Created with the activity so that onCreate and onDestroy register and unregister the same
     * instance; unregistering an instance that was never registered throws
     * IllegalArgumentException.
     */
    private WebReceiver receiver = new WebReceiver();
    
    private WebView webHtml = null;
    /**
     * Holds the last http or https URL taken from a link, or the URL read back after the help page
     * is reloaded; it starts empty.
     */
    private String strUrl = "";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        
        // Must be assigned before the receiver is registered and before any key event, because
        // onReceive and onKeyDown use it without a null check.
        webHtml = (WebView) findViewById(R.id.taskweb);       
        webHtml.requestFocus();         
        webHtml.requestFocusFromTouch();   
        // 滚动条
        webHtml.setLongClickable(false);    
        webHtml.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);                    
        webHtml.setNetworkAvailable(true);    
        webHtml.getSettings().setSavePassword(true);    
        webHtml.getSettings().setSaveFormData(true);               
        webHtml.getSettings().setJavaScriptEnabled(true);    
        webHtml.getSettings().setDefaultTextEncodingName("UTF-8");    
        webHtml.getSettings().setAppCacheEnabled(true);  
        // 1024*1024*8 is 8,388,608 bytes, an 8 MiB cache limit.
        webHtml.getSettings().setAppCacheMaxSize(1024*1024*8);  
        webHtml.getSettings().setDomStorageEnabled(true);  
        // LOAD_CACHE_ELSE_NETWORK uses a cached copy even when it is stale, so a page cached once
        // is shown from cache rather than fetched again.
        webHtml.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webHtml.getSettings().setAllowFileAccess(true);  
        // 显示
        webHtml.getSettings().setPluginState(WebSettings.PluginState.ON);
        webHtml.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);  
        webHtml.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webHtml.getSettings().setUseWideViewPort(true); 
        webHtml.getSettings().setSupportZoom(true);
        webHtml.getSettings().setBuiltInZoomControls(true);
        webHtml.getSettings().setLoadWithOverviewMode(true);    
      
        webHtml.setWebChromeClient(new WebChromeClient() 
        {    
            @Override    
            public void onProgressChanged(WebView view, int newProgress) 
            {    
            }    
        });       
        webHtml.setWebViewClient(new WebViewClient() 
        {  
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) 
            {
            	Log.e(TAG, "web:"+url);

        		boolean blnRes = false;
        		
            	// The prefix test is case-sensitive, so a URL starting with "HTTP:" goes to the
            	// system branch. For http and https, the URL is recorded, loaded into this same
            	// view, and false is returned.
            	if(url.startsWith("http:") || url.startsWith("https:"))
            	{
            		strUrl = url;
            		view.loadUrl(url);
            	}
            	else
            	{
            		// 非网页链接交给系统处理
            		blnRes = true;
                    try
                    {  
                        // If no app can handle the scheme, startActivity throws
                        // ActivityNotFoundException; the catch below swallows it, so the tap has
                        // no effect.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));   
                        startActivity(intent);                      
                    }
                    catch(Exception e)
                    {
                    	
                    }        		
            	}
            	
                return blnRes;  
            }
        });
        webHtml.loadUrl(getResources().getString(R.string.url_help)); 
        
        IntentFilter intFilt = new IntentFilter(); 
        intFilt.addAction("android.intent.action.SOFT_BROADCAST");
        intFilt.addAction("android.intent.action.WEB_BROADCAST");
        // On API 33 (TIRAMISU) and above, the receiver is not exported, so broadcasts from other
        // apps are not delivered. Below that, a sender must hold JW_PERMISSION.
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
        // Unregistered before super.onDestroy, so no broadcast can reach the receiver after the
        // activity is torn down.
        unregisterReceiver(receiver);
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.web, menu);
        return true;
    }
        
    /**
     * Returning false stops the options menu panel from opening, even though onCreateOptionsMenu
     * inflated a menu.
     */
    @Override
    public boolean onMenuOpened(int iFeatureId, Menu menu){

        return false;
    }  
    @Override 
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
    	boolean blnRes = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK)) 
        {
        	// With history, back goes to the previous page. Without history, a SOFT_BROADCAST
        	// carrying MSG_CODEBACK and INTRES 0 is sent, and its receivers decide what happens
        	// next.
        	if(webHtml.canGoBack()) 
        	{  
        		webHtml.goBack();
            }
        	else
        	{
                Intent myIntent=new Intent();  
                myIntent.setAction("android.intent.action.SOFT_BROADCAST");     
                myIntent.putExtra("INTMSG", BroadcastMsg.MSG_CODEBACK);   
                myIntent.putExtra("INTRES", 0);
                sendBroadcast(myIntent);    		
        	}
            // The back key is always consumed here, so the default Activity back handling never
            // runs from this screen.
            blnRes = true;
        }
        else
        	blnRes = super.onKeyDown(keyCode, event);

        return blnRes;  
    }
	    
    
    private class WebReceiver extends BroadcastReceiver 
    {           
        @Override
        public void onReceive(Context context, Intent intent) 
        {
            // Only the two actions added to the filter are delivered, so getAction() returns one
            // of them.
            if(intent.getAction().equals("android.intent.action.SOFT_BROADCAST")) 
            {            	
                intent.getIntExtra("INTMSG", BroadcastMsg.MSG_DEFAULT);   
            }
            else if(intent.getAction().equals("android.intent.action.WEB_BROADCAST")) 
            {            	
                int intMsg = intent.getIntExtra("INTMSG", BroadcastMsg.MSG_DEFAULT);   
            	 
                switch(intMsg)
                {
                case BroadcastMsg.MSG_BTNRIGHT:
                	// Reloads the help page and resets strUrl from the view, not from the resource
                	// string.
                	webHtml.loadUrl(getResources().getString(R.string.url_help)); 
                    strUrl = webHtml.getUrl();
                	break;
                default:
                	break;
                }
            }
        }       
    }
}
