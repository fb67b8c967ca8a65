/*
 * Hosts a task page in a WebView and lets the user share that task through a grid of outlets in a
 * dialog, opened from a transparent button floating in its own overlay window. WebReceiver takes
 * task data, account data, the link base and per-outlet enable flags from broadcasts and stores
 * them in jsnTask, jsnZimtInfo, strZmtUrl and the nPlat fields, which the dialog icons and item
 * click handlers read later. Each item click builds a tracked link of the form
 * base?flag=Base64(tag|userid|taskid)&end=dd and hands it to ShareApi, the clipboard or a QR
 * image. On success it asks MainService to record the share with a grade-discounted price.
 * onResume requests fresh data, and onDestroy undoes the receiver registration and the overlay
 * added in onCreate.
 */
package com.example.pinglundi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.util.DDToast;
import com.example.util.QRCode;
import com.example.util.ShareApi;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * WebReceiver writes the activity's state on the main thread, and the dialog's item handlers read
 * it there. A share click before the first data broadcasts finds jsnTask or jsnZimtInfo still null
 * and ends in the handler's outer catch.
 */
public class ShareActivity extends Activity {
	
	private static final String TAG = "ShareActivity";
	/**
	 * The receiver instance is kept in a field so that onDestroy unregisters the same object that
	 * onCreate registered.
	 */
	private WebReceiver receiver = new WebReceiver();
	/**
	 * These views point into the most recently opened dialog. Item 7 shows alertLayImage and hides
	 * alertLayCode, and item 9 does the reverse.
	 */
	private LinearLayout alertLayImage = null;
	private LinearLayout alertLayCode  = null;
	private ImageView alertImgCode = null;
	private ShareAdapter mShareAdapter = null;
	private GridView mShareList = null;
	/**
	 * Replaced on each successful MSG_FLASHVALUE broadcast. Its taskid, stitle, sfile, saddr,
	 * price and tasktype values feed the share links, the poster and the save request.
	 */
	private JSONObject jsnTask = null;// 当前任务
	/**
	 * Set from broadcast 113. Its userid goes into every share link, and its grade picks the price
	 * factor once a share succeeds.
	 */
	private JSONObject jsnZimtInfo = null;
	
	private WebView webHtml = null;
	private Button btnShare = null;
	/**
	 * Base of every share link. It stays empty until the first MSG_FLASHVALUE broadcast.
	 */
	private String strZmtUrl = "";
	private int nSeleZmitId = 0;

	/**
	 * Each flag enables its outlet only when it equals 1. All of them start at 0, so until a task
	 * with a rise field arrives, every grid icon shows its disabled image and every share branch
	 * shows the unsupported toast.
	 */
	private int nPlatAll = 0;    
	private int nPlatQQ = 0;    
	private int nPlatWeixin = 0;    
	private int nPlatWeibo = 0;    
	private int nPlatBaidu = 0;    
	private int nPlatTaobao = 0;                           
	private int nPlatSohu = 0;
	private int nPlat163 = 0;
	private int nPlat360 = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		 
		webHtml = (WebView) findViewById(R.id.shareweb);
		WebSettings settings = webHtml.getSettings();
		settings.setJavaScriptEnabled(true);       // enable JS in WebView
	    // Cached copies are used whenever present, even if stale. The network is used only when no
	    // cached copy exists.
	    settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// A wide viewport combined with overview mode makes a page laid out for a desktop width
		// fit the screen at first, and zoom lets the user enlarge it.
		settings.setUseWideViewPort(true);      
		settings.setSupportZoom(true);
		settings.setLoadWithOverviewMode(true);
       
		// The progress callback is empty, so page loading progress is not shown anywhere.
		webHtml.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
			}
		});
		
		webHtml.setWebViewClient(new WebViewClient(){
			// Every clicked link loads in this same WebView, so the back key in onKeyDown can walk
			// its history.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
              view.loadUrl(url);
              return false;
            }});

		// The button is built in code rather than taken from the layout because it is placed in a
		// separate window, not in the activity's view tree.
		btnShare = new Button(this);
		btnShare.setBackgroundResource(R.drawable.btnshare);
		// Alpha 0 draws the button fully transparent, but it still takes clicks at the bottom
		// center of the screen.
		btnShare.setAlpha(0);
		btnShare.setText(R.string.share_activity_share);
		btnShare.setTextColor(Color.BLACK);
		btnShare.setTextSize(18);
        
        // The window manager comes from the application context, so the overlay is not tied to
        // this activity's window. onDestroy must remove it explicitly, or the view outlives the
        // activity.
        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
        // Overlay windows need the draw-over-other-apps permission. From API 26,
        // TYPE_APPLICATION_OVERLAY is the permitted overlay type, so older devices use TYPE_PHONE
        // instead.
        wmParams.type = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) ? LayoutParams.TYPE_APPLICATION_OVERLAY : LayoutParams.TYPE_PHONE;
        wmParams.format = PixelFormat.RGBA_8888;
        // NOT_TOUCH_MODAL passes touches outside the button through to the window below.
        // NOT_FOCUSABLE keeps key input, including back, going to the activity.
        wmParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
        wmParams.width = LayoutParams.WRAP_CONTENT;
        wmParams.height = LayoutParams.WRAP_CONTENT;
        // addView throws if the overlay permission is not granted. onCreate would then stop here,
        // before the click listener and the receiver are set up.
        wm.addView(btnShare, wmParams);
		
		btnShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
	               // The content is set after show because show runs the AlertDialog's own setup,
	               // which would replace any content view set earlier.
	               final AlertDialog alertDialog = new AlertDialog.Builder(ShareActivity.this).create();
	               alertDialog.show();
	               alertDialog.getWindow().setContentView(R.layout.alert_share);
	               // AlertDialog sets this flag when it has no text field of its own. Clearing it
	               // allows the soft keyboard over the custom content.
	               alertDialog.getWindow().clearFlags(
	               WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	  
	               // Back presses and outside taps no longer dismiss the dialog; only the close
	               // icon does.
	               alertDialog.setCancelable(false);
	               
	               // These fields are overwritten each time a dialog opens, so item handlers act
	               // on the newest dialog.
	               alertLayImage = (LinearLayout) alertDialog.getWindow().findViewById(R.id.layimage);
	               alertLayCode = (LinearLayout) alertDialog.getWindow().findViewById(R.id.laycode);
	               alertImgCode = (ImageView) alertDialog.getWindow().findViewById(R.id.imgcode);
	               
	               ImageView imgClose = (ImageView) alertDialog.getWindow().findViewById(R.id.shareclose);
	   			   imgClose.setOnClickListener(new View.OnClickListener() {
	   				   @Override
	   				   public void onClick(View v) {
	   				       alertDialog.cancel();
	   				   }
	   			   }); 
	               
	               // A fresh adapter and item list are built on every open, so the icons reflect
	               // the nPlat flags at click time. Flag changes that arrive while the dialog is
	               // open do not update it.
	               mShareAdapter = new ShareAdapter(ShareActivity.this);
	    		   mShareList = (GridView) alertDialog.findViewById(R.id.imggridview);
	    		   mShareList.setAdapter(mShareAdapter);
	    		   
	    		   // Each item is (type, icon, label, package). The type selects the branch in the
	    		   // click handler, and the package must be installed for that branch to run.
	    		   // Items 1 and 2 follow nPlatQQ, items 3, 4 and 7 follow nPlatWeixin, items 5
	    		   // and 6 follow nPlatTaobao and nPlatWeibo, and items 8 and 9 follow nPlatAll.
	    		   mShareAdapter.addItem(1, ((1 == nPlatQQ)?(R.drawable.logo_qq):R.drawable.logo_qqdisable), "QQ好友", "com.tencent.mobileqq");    
	    		   mShareAdapter.addItem(2, ((1 == nPlatQQ)?(R.drawable.logo_qzone):R.drawable.logo_qzonedisable), "QQ空间", "com.tencent.mobileqq");    
	    		   mShareAdapter.addItem(3, ((1 == nPlatWeixin)?(R.drawable.logo_wechat):R.drawable.logo_wechatdisable), "微信好友", "com.tencent.mm"); 
	    		   mShareAdapter.addItem(4, ((1 == nPlatWeixin)?(R.drawable.logo_wechatmoments):R.drawable.logo_wechatmomentsdisable), "朋友圈", "com.tencent.mm"); 
	    		   mShareAdapter.addItem(5, ((1 == nPlatTaobao)?(R.drawable.logo_zfb):R.drawable.logo_zfbdisable), "支付宝", "com.eg.android.alipaygphone");    
	    		   mShareAdapter.addItem(6, ((1 == nPlatWeibo)?(R.drawable.logo_sinaweibo):R.drawable.logo_sinadisable), "新浪微博", "com.sina.weibo");  
	    		   // Item 7's icon follows nPlatWeixin alone, while its handler also runs when
	    		   // nPlatAll is 1.
	    		   mShareAdapter.addItem(7, ((1 == nPlatWeixin)?(R.drawable.logo_img):R.drawable.logo_imgdisable), "图片分享", "com.example.pinglundi");  
	    		   mShareAdapter.addItem(8, ((1 == nPlatAll)?(R.drawable.logo_copy):R.drawable.logo_copydisable), "复制链接", "com.example.pinglundi");
	    		   mShareAdapter.addItem(9, ((1 == nPlatAll)?(R.drawable.logo_code):R.drawable.logo_codedisable), "二维码", "com.example.pinglundi");
               }
               catch (Exception e)
               {
            	   // A failure while building the dialog is only logged, and the button stays
            	   // usable for another attempt.
            	   e.printStackTrace();
               }
           }
       });
		
		// One receiver handles both actions. The registration below limits which senders can reach
		// it.
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.SOFT_BROADCAST");
		filter.addAction("android.intent.action.SHARE_BROADCAST");
		// From API 33, a receiver for non-system broadcasts must declare whether it is exported.
		// RECEIVER_NOT_EXPORTED limits delivery to this app.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			// On older versions, only senders holding BroadcastMsg.JW_PERMISSION can reach the
			// receiver.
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
        // The overlay is visible only while this activity is in the foreground; onPause hides it
        // again.
        btnShare.setVisibility(View.VISIBLE);
        // 去重新加载主页数据，请求后台数据
        Intent intService = new Intent(ShareActivity.this, MainService.class);
 	    // STARTCLASS names this activity and STARTQUERY selects the load request. This runs on
 	    // every resume, not only the first one.
 	    intService.putExtra("STARTCLASS", "com.example.pinglundi.ShareActivity");
 	    intService.putExtra("STARTQUERY", "load");
 	    startService(intService);
    }
    
    @Override  
    protected void onPause() {  
        super.onPause();  
        Log.d(TAG, "onPause");  
        // Hiding is needed here because the button lives in its own window and would otherwise
        // stay above other apps after this activity leaves the screen.
        btnShare.setVisibility(View.GONE);
    }  
  
    @Override  
    protected void onStop() {  
        super.onStop();  
        Log.d(TAG, "onStop");  
    }    
    
	@Override
	protected void onDestroy() {
		// Unregistering and removeView pair with registerReceiver and addView in onCreate.
		// Skipping either leaks the receiver or leaves the floating window on screen.
		this.unregisterReceiver(receiver);
		((WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).removeView(btnShare);
		super.onDestroy();
		Log.d(TAG, "onDestroy");  		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.web, menu);
		return true;
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// Returning false stops the options menu from opening, even though onCreateOptionsMenu
		// inflated it.
		return false;
	}
    
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        boolean bflag = false;
  
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 按下的如果是BACK
        	
            // Back first steps through the WebView's history. The broadcast is sent only when no
            // history is left.
            if (webHtml.canGoBack()) {  
            	webHtml.goBack();
            }
            else
            {
            	// The key is consumed in both branches, so the back key never finishes this
            	// activity through default handling; sending MSG_CODEBACK is its only effect. This
            	// activity's own receiver also gets the broadcast, but its SOFT branch only reads
            	// the id.
            	Intent myIntent = new Intent();
        		myIntent.setAction("android.intent.action.SOFT_BROADCAST");
        		myIntent.putExtra("INTMSG", BroadcastMsg.MSG_CODEBACK);
        		myIntent.putExtra("INTRES", 0);
        		sendBroadcast(myIntent);
            }
            
            // Setting true tells the framework the event was handled, so onBackPressed is not
            // reached.
            bflag = true;
        } else {  
            bflag = super.onKeyDown(keyCode, event);  
        }  
        return bflag;  
    }


    ////////////////////////////////////////////////////////////////////
    //  本函数是判断是否安装了指定的应用软件，在启用其功能前需要调用   //
    ////////////////////////////////////////////////////////////////////
	public boolean isAvilible(String strPackName) { 
		// Compares every installed package name with the argument, ignoring case, and returns
		// false on an empty list. From API 30 the list holds only packages visible to this app
		// under its manifest queries, so an installed app can be reported as absent.
		boolean bFound = false;
		PackageManager packageManager = getPackageManager();
		
		// 获取所有已安装程序的包信息
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		
		// The scan stops at the first match. It runs on every share click, so its cost grows with
		// the number of installed packages.
		for (int i = 0; i < pinfo.size(); i++) {
			if (pinfo.get(i).packageName.equalsIgnoreCase(strPackName)) {
				bFound = true;
				break;
			}
		}
		
		return bFound;
	}
    
    
	////////////////////////////////////////
    //  分享的ListView的适配类            //
    ////////////////////////////////////////
	private class ShareAdapter extends BaseAdapter 
	{
		// 定义适配器的私有变量，LayoutInflater和List<Map<String, Object>>
		private LayoutInflater  mInflater = null;
		/**
		 * Each entry is a map with the keys type, image, text and name. getView reads all four
		 * through toString and parses type and image back to int.
		 */
		private List<Map<String, Object>> mListData = new ArrayList<Map<String, Object>>();
		
		// 构造函数
		// 目的是：初始化使用的布局文件和ListView的数据源
		public ShareAdapter(Context context)
		{
			this.mInflater = LayoutInflater.from(context);
		}

		public void addItem(int nType, int nImage, String strText, String strPackName) 
		{
			// Duplicates are not checked. Adding the same type twice shows two cells that run the
			// same handler branch.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("type", nType);
			map.put("image", nImage);
			map.put("text", strText);
			map.put("name", strPackName);
			
			mListData.add(map);
		} 

		// BaseAdapter有4个抽象函数，必须实现，否则这个类也是抽象函数
		// 当Adapter被附加到AdapterView控件时，被调用。（两者就是这样被挂接的）
		// ListView列表的大小，一般是返回数组的大小长度：如list.size.
		
		// 本函数只需要设计好数据就可以，不需要知道如何显示。
		// 也就是：不需要知道ListView样式是什么的，只需要算好ListView要显示的数据就算，如多少行，多少列，都是哪些数据等等
		@Override
		public int getCount() 
		{
			return this.mListData.size();
		}

		// 获取指定postion列表项对应的数据列列表项。这里是返回指定的哪一个列表项数据表，postion的意思是列表项编号
		@Override
		public Object getItem(int position) 
		{
			// Returns the backing map itself. An out-of-range position throws from the list.
			return this.mListData.get(position);
		}

		// 获取指定的列表项的ID编号。
		@Override
		public long getItemId(int position) 
		{
			// The position also serves as the id, since items are only appended here and never
			// reordered.
			return position;
		}

		// 根据指定的向量编号设计每一列的位置的属性
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// No view is built for a negative position or an empty list.
			if (position < 0 || this.mListData.size() <= 0)
			{
				return null;
			}
				
			ShareListTag tag = null;
	         
			// View-holder reuse: a recycled cell keeps its ShareListTag, so findViewById runs only
			// when a cell is first inflated.
			if (convertView == null)
			{	
				tag = new ShareListTag();
	            // With a null parent, the inflater does not apply layout parameters from
	            // list_share's root element.
	            convertView = this.mInflater.inflate(R.layout.list_share, null);
	            tag.shareimage = (ImageView) convertView.findViewById(R.id.shareimage);
	            tag.sharetext = (TextView) convertView.findViewById(R.id.sharetext);
	            convertView.setTag(tag);
	         }
			else
			{
				tag = (ShareListTag) convertView.getTag();
			}
	         
	         // 设置所有主要节点数据
	         tag.sharetext.setText(this.mListData.get(position).get("text").toString());
	         // The drawable id is read back through toString and parseInt because the map stores
	         // Object values.
	         tag.shareimage.setBackgroundResource(Integer.parseInt(this.mListData.get(position).get("image").toString()));
	         // A new listener is attached on every bind and captures this item's type and package
	         // in OnTxtViewClickListener's fields. A recycled cell therefore always shares as the
	         // item it currently shows.
	         tag.shareimage.setOnClickListener(new OnTxtViewClickListener(Integer.parseInt(this.mListData.get(position).get("type").toString()), this.mListData.get(position).get("name").toString()) {
	        	 @Override
				  public void onClick(View v) {
		      		 try{
		      			boolean bShareOk = false;
		      			// strUrl starts as strZmtUrl?flag= and gets its flag value only inside a
		      			// branch. strSrc collects tag|userid|taskid, for example copy|5|12 for tag
		      			// copy, userid 5 and taskid 12, before it is encoded.
		      			final StringBuilder strUrl = new StringBuilder();
		      			final StringBuilder strSrc = new StringBuilder();
		      			
		      		    strUrl.append(strZmtUrl);
		      		    strUrl.append("?flag=");
		      		    
		      		    // The task image is looked up as the file named by sfile under the base
		      		    // files path. If it is absent, the fixed network path below is passed on
		      		    // instead.
		      		    String strBasePath = QRCode.getBaseFilesPath(ShareActivity.this);
		      		    String strPath = strBasePath + "/" + jsnTask.getString("sfile");
		      		    File fImage = new File(strPath);
		      			// isFile is already false for a path that does not exist, so this test is
		      			// true whenever the path is not an existing regular file.
		      			if (!fImage.isFile() || !fImage.exists())
		      			{
		      			    // 如果本地文件不存在，则使用网络图片
		      				strPath = "http://www.sharesite.example/share.png";
		      			}
		 		    	
		 		    	// Every branch, including the local poster, copy and QR items, runs only
		 		    	// when isAvilible finds the item's package name.
		 		    	if(isAvilible(strPackName))
		 		    	{
		 		    		// 处理各种接口的分享，动作
		 		    		switch(nType)
		 		    		{
				      			// Branches 1 to 6 differ only in the tag placed first in strSrc,
				      			// the enable flag checked, and the ShareApi call, whose result
				      			// becomes bShareOk.
				      			case 1:
			      			          if(1 == nPlatQQ)
			      			          {
			      			        	strSrc.append("qqhy");
			      			        	strSrc.append("|");
			      			        	strSrc.append(jsnZimtInfo.getInt("userid"));
			      			        	strSrc.append("|");
			      			        	strSrc.append(jsnTask.getInt("taskid"));
			      			        	// The default Base64 alphabet with NO_WRAP gives a single
			      			        	// line, which may contain +, / and =. It is appended to
			      			        	// the query exactly as produced.
			      			        	strUrl.append(Base64.encodeToString(strSrc.toString().getBytes("utf-8"), Base64.NO_WRAP));
			      			        	strUrl.append("&end=dd");
			      			        	
			      			            ShareApi shareApi = new ShareApi();
			      			            bShareOk = shareApi.qqShareMesg(ShareActivity.this, strUrl.toString(), strPath, jsnTask.getString("stitle"));
		                           
			      			          }
			      			          else
			      			          {
			      			        	// A disabled outlet still appears in the grid with its
			      			        	// disabled icon. Tapping it shows this toast, and bShareOk
			      			        	// stays false.
			      			        	DDToast.makeText(ShareActivity.this, R.string.nonsupport_activity_share, 1500).show();
			      			          }
				      				break;
					      			
				      			case 2:
			      			          if(1 == nPlatQQ)
			      			          {
			      			        	strSrc.append("qqkj");
			      			        	strSrc.append("|");
			      			        	strSrc.append(jsnZimtInfo.getInt("userid"));
			      			        	strSrc.append("|");
			      			        	strSrc.append(jsnTask.getInt("taskid"));
			      			        	strUrl.append(Base64.encodeToString(strSrc.toString().getBytes("utf-8"), Base64.NO_WRAP));
			      			        	strUrl.append("&end=dd");
				                           
				                       ShareApi shareApi = new ShareApi();
				                       bShareOk = shareApi.qqShareZone(ShareActivity.this, strUrl.toString(), strPath, jsnTask.getString("stitle"));
			                           
			      			          }
			      			          else
			      			          {
			      			        	DDToast.makeText(ShareActivity.this, R.string.nonsupport_activity_share, 1500).show();
			      			          }
				      				break;
					      			
				      			case 3:
			      			          if(1 == nPlatWeixin)
			      			          {
			      			        	strSrc.append("wxhy");
			      			        	strSrc.append("|");
			      			        	strSrc.append(jsnZimtInfo.getInt("userid"));
			      			        	strSrc.append("|");
			      			        	strSrc.append(jsnTask.getInt("taskid"));
			      			        	strUrl.append(Base64.encodeToString(strSrc.toString().getBytes("utf-8"), Base64.NO_WRAP));
			      			        	strUrl.append("&end=dd");
			      			            
			      			        	ShareApi shareApi = new ShareApi();
			      			            bShareOk = shareApi.wxSceneSession(ShareActivity.this, strUrl.toString(), strPath, jsnTask.getString("stitle"));
		                           
			      			          }
			      			          else
			      			          {
			      			        	DDToast.makeText(ShareActivity.this, R.string.nonsupport_activity_share, 1500).show();
			      			          }
				      				break;
				      				
				      			case 4:
			      			          if(1 == nPlatWeixin)
			      			          {
			      			        	strSrc.append("wxpy");
			      			        	strSrc.append("|");
			      			        	strSrc.append(jsnZimtInfo.getInt("userid"));
			      			        	strSrc.append("|");
			      			        	strSrc.append(jsnTask.getInt("taskid"));
			      			        	strUrl.append(Base64.encodeToString(strSrc.toString().getBytes("utf-8"), Base64.NO_WRAP));
			      			        	strUrl.append("&end=dd");
			      			            
			      			        	 ShareApi shareApi = new ShareApi();
			      			             bShareOk = shareApi.wxSceneTimeline(ShareActivity.this, strUrl.toString(), strPath, jsnTask.getString("stitle"));
		                           
			      			          }
			      			          else
			      			          {
			      			        	DDToast.makeText(ShareActivity.this, R.string.nonsupport_activity_share, 1500).show();
			      			          }
				      				 break;
				      				
				      			case 5:
			      			          if(1 == nPlatTaobao)
			      			          {
			      			        	strSrc.append("zfb");
			      			        	strSrc.append("|");
			      			        	strSrc.append(jsnZimtInfo.getInt("userid"));
			      			        	strSrc.append("|");
			      			        	strSrc.append(jsnTask.getInt("taskid"));
			      			        	strUrl.append(Base64.encodeToString(strSrc.toString().getBytes("utf-8"), Base64.NO_WRAP));
			      			        	strUrl.append("&end=dd");
			      			            
			      			        	DDToast.makeText(ShareActivity.this, R.string.hello_world, 1500).show();

			      			            ShareApi shareApi = new ShareApi();
			      			            bShareOk = shareApi.zfbAlipayShare(ShareActivity.this, strUrl.toString(), strPath, jsnTask.getString("stitle"));
		                           
			      			          }
			      			          else
			      			          {
			      			        	DDToast.makeText(ShareActivity.this, R.string.nonsupport_activity_share, 1500).show();
			      			          }
				      				break;
				      				
				      			case 6:
			      			          if(1 == nPlatWeibo)
			      			          {
			      			            strSrc.append("xlwb");
			      			            strSrc.append("|");
			      			        	strSrc.append(jsnZimtInfo.getInt("userid"));
			      			        	strSrc.append("|");
			      			        	strSrc.append(jsnTask.getInt("taskid"));
			      			        	strUrl.append(Base64.encodeToString(strSrc.toString().getBytes("utf-8"), Base64.NO_WRAP));
			      			        	strUrl.append("&end=dd");
			      			            
			      			        	ShareApi shareApi = new ShareApi();
			      			    		// Case 6 also passes the static
			      			    		// MainActivity.mWeiboShareAPI to ShareApi along with the
			      			    		// link, image path and title.
			      			    		bShareOk = shareApi.sinaShareWeibo(ShareActivity.this, MainActivity.mWeiboShareAPI, strUrl.toString(), strPath, jsnTask.getString("stitle"));
			                           
			      			          }
			      			          else
			      			          {
			      			        	DDToast.makeText(ShareActivity.this, R.string.nonsupport_activity_share, 1500).show();
			      			          }
				      				break;
				      				
				      			case 7:
			      			          // Case 7 composes a poster image locally and uses the wxhy
			      			          // tag in its link. It runs when either nPlatWeixin or
			      			          // nPlatAll is 1.
			      			          if(1 == nPlatWeixin || 1 == nPlatAll)
			      			          {
			      			        	  try{
				      			        	strSrc.append("wxhy");
				      			        	strSrc.append("|");
				      			        	strSrc.append(jsnZimtInfo.getInt("userid"));
				      			        	strSrc.append("|");
				      			        	strSrc.append(jsnTask.getInt("taskid"));
				      			        	strUrl.append(Base64.encodeToString(strSrc.toString().getBytes("utf-8"), Base64.NO_WRAP));
				      			        	strUrl.append("&end=dd");
				      			        	
				      			        	// taskcode.jpg is a scratch QR file. Deleting it first
				      			        	// means a failed encode cannot leave an older code to
				      			        	// be decoded below.
				      			        	String strAddrPath = QRCode.getDDCodePath(ShareActivity.this) + File.separator + "taskcode.jpg";
				      			        	
				      			        	// 先删除旧的
				      			        	File cddimage = new File(strAddrPath);
				      			        	cddimage.delete();
				      			        	
				      			        	/// 再生成新的图标
				      			        	Bitmap bmpLogo = BitmapFactory.decodeFile(strPath);     //获得图片资源
				        					
				      			        	QRCode.encodeImage(strUrl.toString(), strAddrPath, bmpLogo);
				      			        	Bitmap bmpCode = BitmapFactory.decodeFile(strAddrPath);     //获得图片资源
				      			        	// The background asset fixes the poster size. bmpSave
				      			        	// copies its width, height and config, so the absolute
				      			        	// coordinates below refer to that asset's pixels.
				      			        	Bitmap bmpBack = BitmapFactory.decodeStream (getAssets().open("codeback.png"));
				      			        	Bitmap bmpSave = Bitmap.createBitmap(bmpBack.getWidth(), bmpBack.getHeight(), bmpBack.getConfig());
				      			        	
				      			        	Matrix matrix = new Matrix();
				      			        	// For a width of at least 200, the scale is 200/width,
				      			        	// so a 400-wide image scales by 0.5 to 200 px. For a
				      			        	// width below 200, the scale is width/200, so a
				      			        	// 100-wide image scales by 0.5 to 50 px. Width alone
				      			        	// picks the branch for both axes.
				      			        	float scaleWidht = 200.0f / bmpLogo.getWidth();
				      			        	float scaleHeight = 200.0f / bmpLogo.getHeight();
				      			            if (bmpLogo.getWidth() < 200)
				      			            {
				      			            	scaleWidht = bmpLogo.getWidth() / 200.0f;
				      			            	scaleHeight = bmpLogo.getHeight() / 200.0f;
				      			            }
				      			        	
				      			        	matrix.postScale(scaleWidht, scaleHeight);
				      			            Bitmap newLogo = Bitmap.createBitmap(bmpLogo, 0, 0, bmpLogo.getWidth(), bmpLogo.getHeight(), matrix, true);
				      			      
				      			            // The reset stops the QR image's scale from
				      			            // multiplying onto the logo's scale, because postScale
				      			            // composes with the existing matrix.
				      			            matrix.reset();
				      			            scaleWidht = 200.0f / bmpCode.getWidth();
				      			            scaleHeight = 200.0f / bmpCode.getHeight();
				      			            if (bmpCode.getWidth() < 200)
				      			            {
				      			              scaleWidht = bmpCode.getWidth() / 200.0f;
				      			              scaleHeight = bmpCode.getHeight() / 200.0f;
				      			            }
				      			        	
				      			            
				      			        	matrix.postScale(scaleWidht, scaleHeight);
				      			            Bitmap newCode = Bitmap.createBitmap(bmpCode, 0, 0, bmpCode.getWidth(), bmpCode.getHeight(), matrix, true);
				      			            
				      			        	// 绘制生成图片
				      			        	Canvas canvas = new Canvas(bmpSave);
				      			        	// Drawing runs in this order: background, then the
				      			        	// logo at (40,350) and the QR code at (300,350), so
				      			        	// the later images sit on top.
				      			        	canvas.drawBitmap(bmpBack, new Matrix(), null);
				      			            canvas.drawBitmap(newLogo, 40.0f, 350.f, null);
				      			            canvas.drawBitmap(newCode, 300.0f, 350.f, null);
						      			        	
				      			            // The text box spans x 270 to 540 and y 560 to 600,
				      			            // giving the center (405,580). With center alignment,
				      			            // drawText takes that x as the middle of the text.
				      			            Rect rcText = new Rect(270, 560, 540, 600);
				      			            
						      			    Paint textPaint = new Paint();
				      			            textPaint.setColor(Color.BLACK);
				      			            textPaint.setTextSize(18);
				      			            textPaint.setTextAlign(Paint.Align.CENTER);
				      			      
				      			            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
				      			            // Subtracting half of top plus bottom from centerY
				      			            // centers the glyphs vertically. For example, with top
				      			            // -20 and bottom 5 the baseline is 580 + 10 - 2.5 =
				      			            // 587.5, which truncates to 587.
				      			            int baseLineY = (int) (rcText.centerY() - fontMetrics.top / 2 - fontMetrics.bottom / 2); // 基线
				      			            canvas.drawText("请长按识别二维码查看详情", rcText.centerX(), baseLineY, textPaint);
				      			            
				      			            TextPaint tp = new TextPaint();
				      			            tp.setColor(Color.BLUE);
				      			            tp.setStyle(Paint.Style.FILL);
				      			            tp.setTextSize(28);
		
				      			            // The translation moves the origin so the title starts
				      			            // at (20,100). It affects all later drawing on this
				      			            // canvas, which here is only the StaticLayout.
				      			            canvas.translate(20, 100);
				      			            
				      			            String strMesg = "    " + jsnTask.getString("stitle");
				      			            // The title is prefixed with four spaces and wrapped
				      			            // to the canvas width minus 10, with a line spacing
				      			            // multiplier of 1 and no added spacing.
				      			            StaticLayout myStatic = new StaticLayout(strMesg, tp, canvas.getWidth() - 10, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
				      			            myStatic.draw(canvas);
					      			        	
				      			            // The finished poster goes to ddimage.jpg, and the
				      			            // previous copy is deleted first.
				      			            strAddrPath = QRCode.getDDCodePath(ShareActivity.this) + File.separator + "ddimage.jpg";
				      			            
				      			            // 先删除旧的
				      			            File fCodeImage = new File(strAddrPath);
				      			            fCodeImage.delete();
				      	  
				      			            // 保存成最终二维码生成图片
				      			            FileOutputStream out = new FileOutputStream(strAddrPath);
	                                        // The file is written as PNG even though its name ends
	                                        // in .jpg. PNG is lossless, so the quality value 90 is
	                                        // ignored.
	                                        if (bmpSave.compress(Bitmap.CompressFormat.PNG, 90, out)) {      
				      			        	  
									        	// 通知图库刷新
	                                        	QRCode.flashGalleryImage(ShareActivity.this, strAddrPath, "分享图片", "分享二维码");
									        	
									        	// These steps run only after a successful compress.
									        	// A clipboard failure is caught right here, so it
									        	// does not stop bShareOk from being set.
									        	try{
										        	int nVisionId = android.os.Build.VERSION.SDK_INT;
								    	        	// Levels above 11 use the content ClipboardManager
								    	        	// with ClipData, and lower levels use the older text
								    	        	// clipboard. Only the title is copied in this case.
								    	        	if(nVisionId > 11)
								   	        		{
								   	        			android.content.ClipboardManager clipboard  = (android.content.ClipboardManager) ShareActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
								   	        			android.content.ClipData clip = android.content.ClipData.newPlainText("DD", jsnTask.getString("stitle"));    
								   	        			clipboard.setPrimaryClip(clip); 
								   	        		}
								   	        		else
								   	        		{
								   	        			android.text.ClipboardManager  copy  = (android.text.ClipboardManager) ShareActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);  
								   	        			copy.setText(jsnTask.getString("stitle"));
								   	        		}
									        	}catch(Exception e){
								        			e.printStackTrace();
									        	}
									        	
									        	bShareOk = true;
									        }
	                                        
	                                        // The stream is closed only when nothing before this
	                                        // line threw.
	                                        out.close();
	                                        
	                                        // 显示图片
	            				        	alertLayImage.setVisibility(View.VISIBLE);
	            				        	// Switches the dialog to its image panel and hides the
	            				        	// QR code panel.
	            				        	alertLayCode.setVisibility(View.GONE);
				        				    
			      			        	}
			      			            catch (Exception e)
			      			            {
			      			            	e.printStackTrace();
			      			            	
			      			        		// Any failure while composing or saving the poster
			      			        		// ends here with this same storage-space message, and
			      			        		// bShareOk stays false.
			      			        		DDToast.makeText(ShareActivity.this, "空间不足，生成分享图片失败！", 1500).show();
			      			            }
			      			          }
			      			          else
			      			          {
			      			        	DDToast.makeText(ShareActivity.this, R.string.nonsupport_activity_share, 1500).show();
			      			          }
				      				break;
				      			// Case 9 encodes a standalone QR code with the bundled iconcode
				      			// logo, copies only the title, and shows the code inside the
				      			// dialog. Its link uses the same copy tag as case 8.
				      			case 9:
			      			          if(1 == nPlatAll)
			      			          {
			      			        	strSrc.append("copy");
			      			        	strSrc.append("|");
			      			        	strSrc.append(jsnZimtInfo.getInt("userid"));
			      			        	strSrc.append("|");
			      			        	strSrc.append(jsnTask.getInt("taskid"));
			      			        	strUrl.append(Base64.encodeToString(strSrc.toString().getBytes("utf-8"), Base64.NO_WRAP));
			      			        	strUrl.append("&end=dd");
			      			        	
			      			        	// 第一步：生成二维码图标
			      			        	String strAddrPath = QRCode.getDDCodePath(ShareActivity.this) + "/sharecode.jpg";
			      			        	
			      			        	// 先删除旧的
			      			        	File clogo = new File(strAddrPath);
			      			        	clogo.delete();
			      			        	
			      			        	/// 再生成新的图标
			      			        	Bitmap bmpLogo = BitmapFactory.decodeResource(getResources(),R.drawable.iconcode);     //获得图片资源
			      			        	// Only a result of 1 counts as success. Any other value
			      			        	// leaves bShareOk false and shows no message.
			      			        	int nResult = QRCode.encodeImage(strUrl.toString(), strAddrPath, bmpLogo);
			      			        	if(1 == nResult)
			      			        	{
			      			        		try{
								        		int nVisionId = android.os.Build.VERSION.SDK_INT;
						        	        	if(nVisionId > 11)
						       	        		{
						       	        			android.content.ClipboardManager clipboard  = (android.content.ClipboardManager) ShareActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
						       	        			android.content.ClipData clip = android.content.ClipData.newPlainText("DD", jsnTask.getString("stitle"));    
						       	        			clipboard.setPrimaryClip(clip); 
						       	        		}
						       	        		else
						       	        		{
						       	        			android.text.ClipboardManager  copy  = (android.text.ClipboardManager) ShareActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);  
						       	        			copy.setText(jsnTask.getString("stitle"));
						       	        		}
								        	}catch(Exception e){
							        			e.printStackTrace();
								        	}
			      			        		
			   				        	    QRCode.flashGalleryImage(ShareActivity.this, strAddrPath, "二维码", "分享二维码");
			   				        	    alertLayImage.setVisibility(View.GONE);
			   				        	    alertLayCode.setVisibility(View.VISIBLE);
			   				        	    // The image shown is decoded from the file just
			   				        	    // written, so the dialog displays exactly what was
			   				        	    // saved.
			   				        	    alertImgCode.setImageBitmap(BitmapFactory.decodeFile(strAddrPath));

			   				        	    bShareOk = true;
			      			        	}
			      			          }
			      			          else
			      			          {
			      			        	DDToast.makeText(ShareActivity.this, R.string.nonsupport_activity_share, 1500).show();
			      			          }
				      				break;
				      			// Case 8 copies the title, a CRLF, then the full link, for example
				      			// "Title\r\nbase?flag=...&end=dd". It counts as shared once the
				      			// copy succeeds.
				      			case 8:
				      			      if(1 == nPlatAll)
				      			      {
				      			        strSrc.append("copy");
			      			            strSrc.append("|");
			      			            strSrc.append(jsnZimtInfo.getInt("userid"));
			      			            strSrc.append("|");
			      			            strSrc.append(jsnTask.getInt("taskid"));
			      			            strUrl.append(Base64.encodeToString(strSrc.toString().getBytes("utf-8"), Base64.NO_WRAP));
			      			            strUrl.append("&end=dd");
						        		try{
						        			int nVisionId = android.os.Build.VERSION.SDK_INT;
				        	        		if(nVisionId > 11)
				       	        		    {
				       	        			    android.content.ClipboardManager clipboard  = (android.content.ClipboardManager) ShareActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
				       	        			    android.content.ClipData clip = android.content.ClipData.newPlainText("DD", jsnTask.getString("stitle") + "\r\n" + strUrl.toString());    
				       	        			    clipboard.setPrimaryClip(clip); 
				       	        		    }
				       	        		    else
				       	        		    {
				       	        			    android.text.ClipboardManager  copy  = (android.text.ClipboardManager) ShareActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);  
				       	        			    copy.setText(jsnTask.getString("stitle") + "\r\n" + strUrl.toString());
				       	        		    }
				        	        		
				        	        		// The success toast and bShareOk come after the copy,
				        	        		// so a clipboard exception skips both and shows the
				        	        		// copy error instead.
				        	        		DDToast.makeText(ShareActivity.this, R.string.copysend_activity_share, 3000).show();
				        	        		bShareOk = true;
						        	   }catch(Exception e){
							        		DDToast.makeText(ShareActivity.this, R.string.copyerror_activity_share, 3000).show();
						        			e.printStackTrace();
						        	   }
				      			}
				      			else
				      			{
				      				DDToast.makeText(ShareActivity.this, R.string.nonsupport_activity_share, 1500).show();
				      			}
				      			break;
				      			default:
				      			break;
		 		    		}
		 		    	}
		 		    	else
		 		    	{
		 		    		// Reached when the item's package is not found. No link is built and
		 		    		// bShareOk stays false.
		 		    		DDToast.makeText(ShareActivity.this, "请先安装应用，然后才能分享", 1500).show();
		 		    	}
			      		
			      		// Reached after any branch. The save request goes out only when the chosen
			      		// branch reported success, so disabled outlets and absent apps send
			      		// nothing.
			      		if(bShareOk)
			      		{
			      			double dZimtPrice = 0;
			      			// The grade factor is applied and the result floored. With price 25,
			      			// grade 1 gives floor(17.5) = 17, grade 2 gives 20, and grade 0 or any
			      			// other value gives 15.
			      			switch(jsnZimtInfo.getInt("grade"))
			      			{
			      				case 1: dZimtPrice = Math.floor(jsnTask.getDouble("price") * 0.7); break;
			      				case 2: dZimtPrice = Math.floor(jsnTask.getDouble("price") * 0.8); break;
			      				case 0:
			      				default:dZimtPrice = Math.floor(jsnTask.getDouble("price") * 0.6); break;
			      			}
			      			
			                // 分享成功，去服务器更新数据，告诉服务器
				      		JSONObject jsnTmp=new JSONObject();
				      		// The request carries only taskid, tasktype and the computed price.
				      		// The userid travels only inside the link.
				      		jsnTmp.put("taskid", jsnTask.getInt("taskid"));
				      		jsnTmp.put("tasktype", jsnTask.getInt("tasktype"));
				      		jsnTmp.put("price", dZimtPrice);
				      		
			                Intent intService = new Intent(ShareActivity.this, MainService.class);
				      	    intService.putExtra("STARTCLASS", "com.example.pinglundi.ShareActivity");
				      	    // saveZmtVote is the query name MainService receives, together with
				      	    // the JSON in STRJSN. WebReceiver's case 121 later compares a returned
				      	    // taskid with jsnTask.
				      	    intService.putExtra("STARTQUERY", "saveZmtVote");
				      	    intService.putExtra("STRJSN", jsnTmp.toString());
				            startService(intService);
			      		}
			      		
		 		     }catch(Exception e)
		 		     {
		 		    	 // Every uncaught error in the handler ends here with this single message,
		 		    	 // including a null jsnTask or jsnZimtInfo and a missing JSON key.
		 		    	 DDToast.makeText(ShareActivity.this, "分享出错，调用APP接口失败！", 1500).show();
		 		    	 e.printStackTrace();
		 		     }
				  }
			  });

			return convertView;
		}
		
	   	//  继承一个标准的View OnClick监听器
	    private class OnTxtViewClickListener implements View.OnClickListener {
			/**
			 * These fields are protected so the anonymous subclass created in getView can read
			 * them in its onClick.
			 */
			protected int nType = 0;         // 分享类型
			protected String strPackName = "";      // 目标应用包名
	         
			// 构造函数。在加载适配器时，必须实现的函数，给类的私有变量赋值
			OnTxtViewClickListener(int nType, String strPackName) {
				this.nType = nType;
				this.strPackName = strPackName;
			}
	         
			/**
			 * Does nothing itself; each use in getView overrides it.
			 */
			@Override
			public void onClick(View v) {
			}
	    }
	    
	    /**
	     * Stored as the cell's tag so that a recycled cell skips the findViewById lookups.
	     */
	    private final class ShareListTag {
	    	public ImageView shareimage;
	    	public TextView sharetext;
	    }
	    
	}
    
    //////////////////////////////////////////////////////////////
    // 事件广播接收器                                            //
    //////////////////////////////////////////////////////////////
	private class WebReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String actionString = intent.getAction();
			
			// SOFT_BROADCAST is received, but nothing here acts on its message id, including the
			// MSG_CODEBACK this activity sends itself from onKeyDown.
			if (actionString.equals("android.intent.action.SOFT_BROADCAST")) {
				int nMsgId = intent.getIntExtra("INTMSG", BroadcastMsg.MSG_DEFAULT);
			}
			else if (actionString.equals("android.intent.action.SHARE_BROADCAST")) {
				int  nResult = 0;
				// SHARE_BROADCAST messages are dispatched by INTMSG. An intent without INTMSG gets
				// BroadcastMsg.MSG_DEFAULT and reaches the default case unless that value matches
				// a case.
				int nMsgId = intent.getIntExtra("INTMSG", BroadcastMsg.MSG_DEFAULT);
				
				switch(nMsgId)
				{
					// Message 113 carries account JSON. INTRES 987654321 leaves jsnZimtInfo
					// unchanged, and so does a parse failure.
					case 113: {
							String strJsn = intent.getStringExtra("STRJSN");
							nResult = intent.getIntExtra("INTRES", 0);
							if(987654321 == nResult)
							{
								//网络异常
							}
							else
							{
								try{
									jsnZimtInfo = new JSONObject(strJsn);
								}catch(Exception ex){
									ex.printStackTrace();
								}
							}
						}
						break;
						
					case BroadcastMsg.MSG_FLASHVALUE: {
						String strJsn = intent.getStringExtra("STRJSN");
						// strZmtUrl is replaced on every MSG_FLASHVALUE before INTRES is checked,
						// so even a failed request changes the link base.
						strZmtUrl = intent.getStringExtra("ZMTURL");
						nResult = intent.getIntExtra("INTRES", 0);
						
						switch(nResult)
						{
							case 0: // 请求失败
								break;
								
							case 1: //成功
								try{
									// jsnTask is replaced before rise is parsed, so a later parse
									// error leaves the new task in place with its flags only
									// partly updated.
									jsnTask = new JSONObject(strJsn);
						    		// rise is a dash-separated list. Entries 0 and 1 are skipped,
						    		// and entries 2 to 10 fill nPlatAll, nPlatQQ, nPlatWeixin,
						    		// nPlatWeibo, nPlatBaidu, nPlatTaobao, nPlatSohu, nPlat163 and
						    		// nPlat360 in that order. For x-y-1-1-0, nPlatAll and nPlatQQ
						    		// become 1 and the others 0. Without rise, every flag keeps
						    		// its previous value.
						    		if(jsnTask.has("rise"))
						    		{
						    			int nSubIndex = 0;
						    			
						    			// split drops trailing empty entries, and each flag is
						    			// reset to 0 just before its entry is checked, so an
						    			// absent or empty entry disables that outlet.
						    			String[] arrRise = jsnTask.getString("rise").split("-");
						    			if(arrRise.length > nSubIndex && arrRise[nSubIndex].length() > 0)
							    		{
							    			// 暂时不用
								    	}
						    			
						    			if(arrRise.length > (++nSubIndex) && arrRise[nSubIndex].length() > 0)
							    		{
							    			// 暂时不用
								    	}
						    			
						    			nPlatAll = 0;
						    			if(arrRise.length > (++nSubIndex) && arrRise[nSubIndex].length() > 0)
							    		{
						    			    // parseInt throws on non-numeric text. The catch then
						    			    // skips loadUrl, and the flags after the failing entry
						    			    // keep their old values.
						    			    nPlatAll = Integer.parseInt(arrRise[nSubIndex]);
							    		}
						    			
						    			nPlatQQ = 0;
						    			if(arrRise.length > (++nSubIndex) && arrRise[nSubIndex].length() > 0)
							    		{
						    				nPlatQQ = Integer.parseInt(arrRise[nSubIndex]);
							    		}
						    			
						    			nPlatWeixin = 0;
						    			if(arrRise.length > (++nSubIndex) && arrRise[nSubIndex].length() > 0)
							    		{
						    				nPlatWeixin = Integer.parseInt(arrRise[nSubIndex]);
							    		}
						    			
						    			nPlatWeibo = 0;
						    			if(arrRise.length > (++nSubIndex) && arrRise[nSubIndex].length() > 0)
							    		{
						    				nPlatWeibo = Integer.parseInt(arrRise[nSubIndex]);
							    		}
						    			
						    			nPlatBaidu = 0;
						    			if(arrRise.length > (++nSubIndex) && arrRise[nSubIndex].length() > 0)
							    		{
						    				nPlatBaidu = Integer.parseInt(arrRise[nSubIndex]);
							    		}
						    			
						    			nPlatTaobao = 0;
						    			if(arrRise.length > (++nSubIndex) && arrRise[nSubIndex].length() > 0)
							    		{
						    				nPlatTaobao = Integer.parseInt(arrRise[nSubIndex]);
							    		}
						    			
						    			nPlatSohu = 0;
						    			if(arrRise.length > (++nSubIndex) && arrRise[nSubIndex].length() > 0)
							    		{
						    				nPlatSohu = Integer.parseInt(arrRise[nSubIndex]);
							    		}
						    			
						    			nPlat163 = 0;
						    			if(arrRise.length > (++nSubIndex) && arrRise[nSubIndex].length() > 0)
							    		{
						    				nPlat163 = Integer.parseInt(arrRise[nSubIndex]);
							    		}
						    			
						    			nPlat360 = 0;
						    			if(arrRise.length > (++nSubIndex) && arrRise[nSubIndex].length() > 0)
							    		{
						    				nPlat360 = Integer.parseInt(arrRise[nSubIndex]);
							    		}
						    		}
									
									// 请求网页
									webHtml.loadUrl(jsnTask.getString("saddr"));
								}catch(Exception e){
									e.printStackTrace();
								}
			        			break;
							
							case 987654321:
								// 网络超时
								break;
								
							default:
								// 网络异常
								break;
								
						}
					}
					break;
					
					// MSG_BTNRIGHT opens the share dialog as if the overlay button had been
					// tapped. performClick runs the listener even while the button is hidden.
					case BroadcastMsg.MSG_BTNRIGHT:
						 btnShare.performClick();
					     break;
						
					// Message 121 maps INTRES to one of the commit toasts. Codes 6 and 7 share one
					// string, and any unlisted value gets the generic one.
					case 121: {
							String strJsn = intent.getStringExtra("STRJSN");
							switch(intent.getIntExtra("INTRES", 0))
							{
								case 0:
									DDToast.makeText(ShareActivity.this, R.string.commit0_activity_share, 1500).show();
									break;
								case 1:
									DDToast.makeText(ShareActivity.this, R.string.commit1_activity_share, 1500).show();
									
									try{
										JSONObject jsnVote = new JSONObject(strJsn);
										// Local saving happens only when the returned taskid
										// equals the current task's, so a reply for a task
										// replaced in the meantime is not stored against the new
										// one.
										if(jsnVote.getInt("taskid") == jsnTask.getInt("taskid"))
										{
											// 保存本地数据
											MainActivity.mDBase.saveZimeitVote(jsnVote);
											// The task is stored under its taskid together with
											// its title and saddr values and the current Unix time
											// in seconds.
											MainActivity.mDBase.saveZimeitTask(jsnTask.getInt("taskid"), jsnTask.getString("title"), jsnTask.getString("saddr"), System.currentTimeMillis() / 1000);
										}
									}catch(Exception e){
										e.printStackTrace();
									}
									break;
								case 2:
									DDToast.makeText(ShareActivity.this, R.string.commit2_activity_share, 1500).show();
									break;
								case 3:
									DDToast.makeText(ShareActivity.this, R.string.commit3_activity_share, 1500).show();
									break;
								case 4:
									DDToast.makeText(ShareActivity.this, R.string.commit4_activity_share, 1500).show();
									break;
								case 5:
									DDToast.makeText(ShareActivity.this, R.string.commit5_activity_share, 1500).show();
									break;
								case 6:
									DDToast.makeText(ShareActivity.this, R.string.commit6_activity_share, 1500).show();
									break;
								case 7:
									DDToast.makeText(ShareActivity.this, R.string.commit6_activity_share, 1500).show();
									break;
								case 987654321:
									// 网络超时
									DDToast.makeText(ShareActivity.this, R.string.committimeout_activity_share, 1500).show();
									break;
								default:
									DDToast.makeText(ShareActivity.this, R.string.commitother_activity_share, 1500).show();
									break;
							}
						}
						break;
						
					default: break;
				}
			}
		}
	}
}
