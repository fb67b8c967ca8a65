/*
 * Runs one task screen. It shows the task that MainService loads, lets the user pick a linked
 * account and apply, counts down the time allowed, and collects up to five converted screenshots.
 * It uploads those screenshots one at a time and then asks the service to save the vote. Almost
 * every step is asynchronous: the activity starts MainService with a STARTQUERY verb and extras,
 * and the replies come back as SCREEN_BROADCAST intents that ScreenReceiver dispatches on INTMSG.
 * Several fields are shared across steps: jsnTask, jsnWixiInfo and jsnWixiUser hold server data,
 * mapFile is the upload queue, and a Timer thread posts countdown ticks to hdTask on the UI
 * thread. The task id, apply flag and chosen account are also written to MainActivity.mSpConfig,
 * so a later load can reselect the account and apply again.
 */
package com.example.pinglundi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.util.AreaConfig;
import com.example.util.DDToast;
import com.example.util.QRCode;
import com.example.util.ShareApi;
import com.example.view.ViewCircle;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The lifecycle order matters. onCreate registers the receiver before any service request is sent.
 * onResume then asks MainService to "load", and the replies arrive through the receiver while the
 * activity is alive. onDestroy stops the timer and unregisters the receiver, so no tick or
 * broadcast reaches views that have been torn down.
 */
public class ScreenActivity extends Activity {
	private static final String TAG = "ScreenActivity";
	
	/**
	 * Registered in onCreate for SOFT_BROADCAST and SCREEN_BROADCAST and unregistered in
	 * onDestroy. Every service reply and in-app message that this screen reacts to passes through
	 * it.
	 */
	private ScreenReceiver receiver = new ScreenReceiver(); // 实例化内部类
	/**
	 * The current task. It starts without a "taskid", which is why MSG_FLASHVALUE checks
	 * has("taskid") before comparing ids. It is replaced when MSG_FLASHVALUE brings a different
	 * task or when a 43 reply carries the same task id with fresh counts.
	 */
	private JSONObject jsnTask = new JSONObject();
	/**
	 * Account-level info from reply 37. Other code reads "userid" (used in converted file names),
	 * "grade" (pricing and the VIP button) and "able" (an apply gate).
	 */
	private JSONObject jsnWixiInfo = new JSONObject();
	/**
	 * Linked accounts from reply 38, extended by reply 39. Each entry is looked up by "wixiacco"
	 * and supplies "wixiid", "verify" and "area". Only entries with verify 1 or 100 reach the
	 * spinner.
	 */
	private JSONArray jsnWixiUser = new JSONArray();
	
	/**
	 * The upload queue, keyed by the converted file's name (for example wx_12_345_67_2.jpg).
	 * appendMessage keeps at most one entry per slot suffix. An entry whose "prog" is 0 has not
	 * been uploaded yet, and the commit and 20003 paths send those entries one at a time.
	 */
	private Map<String, JSONObject> mapFile = new HashMap<String, JSONObject>(); 
	
	/**
	 * Backing list of the spinner adapter. It starts with a one-space placeholder, so a size of 1
	 * means no real account has been added yet.
	 */
	private List<String> lsAcco = new ArrayList<String>();
	private ArrayAdapter<String> adapter = null;
	
	/**
	 * Kept in a field so alertEditWixiUser can refuse to open a second dialog while one is still
	 * showing.
	 */
	private AlertDialog alertWixiUser = null;
	
	private EditText edtWixiAcco = null;
	private EditText edtWixiNick = null;
	private Spinner selArea = null;
	private Spinner selSex = null;
	
	private Button btnCmit = null;
	
	/**
	 * Placeholder bitmap, decoded once in onCreate. It is reused for every sample slot that has no
	 * image or fails to load.
	 */
	private Bitmap bmpSample = null;

    /**
     * Circular countdown display. It stays invisible until an application is accepted or restored,
     * and every stop path hides it again.
     */
    private ViewCircle secView = null;
    private Spinner spinAcco = null;
    private Button btnAdd = null;
    private Button btnVip = null;
    
    private EditText edtPrice = null;
    private EditText edtPlatform = null;
    private EditText edtTimeSlot = null;
    private EditText edtInterval = null;
    private EditText edtArea = null;
    private EditText edtEndTime = null;
    private EditText edtAcco = null;
    private EditText edtAddr = null;
    private EditText edtSend = null;
    private EditText edtDescr = null;

    private ImageView imgCopyAcco = null;
    private ImageView imgCopyAddr = null;
    private ImageView imgCopySend = null;
    
    private TextView txtTips = null;
    private LinearLayout laySampImg = null;
    private LinearLayout laySampTips = null;
    
    private FrameLayout laySamp1 = null;
    private ImageView imgSamp1 = null;
    private TextView txtSamp1 = null;
    private FrameLayout laySamp2 = null;
    private ImageView imgSamp2 = null;
    private TextView txtSamp2 = null;
    private FrameLayout laySamp3 = null;
    private ImageView imgSamp3 = null;
    private TextView txtSamp3 = null;
    private FrameLayout laySamp4 = null;
    private ImageView imgSamp4 = null;
    private TextView txtSamp4 = null;
    private FrameLayout laySamp5 = null;
    private ImageView imgSamp5 = null;
    private TextView txtSamp5 = null;
    
    private LinearLayout layImage1 = null;
    private LinearLayout layImage2 = null;
    private LinearLayout layImage3 = null;
    private LinearLayout layImage4 = null;
    private LinearLayout layImage5 = null;
    private EditText edtImgPath1 = null;
    private EditText edtImgPath2 = null;
    private EditText edtImgPath3 = null;
    private EditText edtImgPath4 = null;
    private EditText edtImgPath5 = null;
    
    private Button btnImage1 = null;
    private Button btnImage2 = null;
    private Button btnImage3 = null;
    private Button btnImage4 = null;
    private Button btnImage5 = null;
    
    private Button btnCancel = null;
    private Button btnCommit = null;
    private TextView txtProg = null;
    
    /**
     * Local paths of the five sample images. Each is set when a sample is found or downloaded, and
     * cleared to "" when the folder check or decode fails; a click then opens nothing.
     */
    private String strSamp1 = "";
    private String strSamp2 = "";
    private String strSamp3 = "";
    private String strSamp4 = "";
    private String strSamp5 = "";
    
    /**
     * Output paths of the converted screenshots, one per slot, built as "<files
     * dir>/wx_<task>_<user>_<account id>_<slot>.jpg". A slot's path is reset to "" when its
     * conversion fails or after a cancel or a successful commit.
     */
    private String strImagePath1 = "";
    private String strImagePath2 = "";
    private String strImagePath3 = "";
    private String strImagePath4 = "";
    private String strImagePath5 = "";
    
	/**
	 * Per-task QR image paths under the code directory: "wx_<task>_acco.jpg" and
	 * "wx_<task>_addr.jpg". They are set when MSG_FLASHVALUE switches tasks, and the download
	 * threads and encoders write to them.
	 */
	private String strAccoPath = "";
	private String strAddrPath = "";
	/**
	 * The plain name of the selected account. The spinner listener strips padding and the joined
	 * suffix, so an already-used account still gives the bare name used in lookups and requests.
	 */
	private String strWixiAcco = "";
	/**
	 * The participant's price, in the same units as the task price. It is shown divided by 100
	 * with two decimals and is sent as "price" with saveWxVote.
	 */
	private Double dWixiPrice = 0.00;
	
	/**
	 * The task id from the service's WIXIID extra. It is reused in file names, sample download
	 * requests and the upload JSON, so it must match jsnTask for the prefix checks to pass.
	 */
	private int nSeleWixiId = 0;
	/**
	 * Counts the uploads started in the current commit round. It is reset to 0 on commit, raised
	 * each time an upload request goes out, and shown in the progress text.
	 */
	private int nFileIndex = 0;
	/**
	 * The slot that receives the next image from the in-app chooser. selectImage sets it and
	 * MSG_SELECTFILE moves it forward after each successful conversion.
	 */
	private int nCheckIndex = 0;
	/**
	 * Mirrors the service's WIXIAPPLY extra. When it is true, onPause reports the remaining
	 * seconds, the load handlers send APPLY 0 when the task is no longer open, and MSG_BTNRIGHT
	 * does not apply again.
	 */
	private boolean bWixiApply = false;
	/**
	 * True while an apply request is waiting for its reply. It is set just before the request and
	 * cleared by reply 56 and by onResume. It stops repeated MSG_BTNRIGHT messages from sending
	 * duplicate applications.
	 */
	private boolean bCheckApply = false;
	
	/**
	 * Remaining countdown seconds. The default is 900 (15 × 60) and it is replaced by the task's
	 * "tmout". The TimerTask decrements it on the timer thread, and onPause sends its current
	 * value as LASTSEC.
	 */
	private int nSecond = 15 * 60;
	/**
	 * Daily cap for public-account tasks. It is refreshed from the VOTEMAX extra of each
	 * MSG_FLASHVALUE, with 8 when the extra is missing.
	 */
	private int nVoteMax = 8;
	/**
	 * Re-participation interval code from the second "rise" field. Codes 1 to 7 map to waits from
	 * 10 minutes to 48 hours. Any other value shows the once-only text, and MSG_BTNRIGHT then
	 * turns away an account that has already voted.
	 */
	private int nInterval = 0;
	private int nDevice = 0;
	private int nUserIp = 0;
	/**
	 * Required province index from the third "rise" field. 0 means no limit; otherwise the
	 * selected account's "area" must equal it.
	 */
	private int nArea = 0;
	/**
	 * Passed to QRCode.convertImage for every slot. It is set from "water" and then overridden by
	 * the fourth "rise" field whenever "rise" is present.
	 */
	private boolean bWater = false;
	
	/**
	 * Sample count from the first "rise" field. Only when it is above 0 and the task has "arrsamp"
	 * does the screen show sample thumbnails and limit the upload slots to the sampled ones.
	 */
	private int nSizeSamp = 0;
	private int nHaveAcco = 0;
	
	/**
	 * A non-null value means the countdown is running. Every stop path cancels it and sets it back
	 * to null, because each start path only creates a new Timer when this is null.
	 */
	private Timer tmTimer  = null;
    private TimerTask tmTask = null;
	/**
	 * Created during activity construction on the UI thread, so its messages are handled there. It
	 * receives the 10011 countdown ticks from the Timer thread and the MSG_DOWNMSG results from
	 * the download threads.
	 */
	private Handler hdTask = new Handler() {
		public void handleMessage(Message msg) {
            String strValue = "";
            
			switch(msg.what) {
			// Countdown tick. arg1 holds the already-decremented value. At 0 or below the timer is
			// stopped, the slot buttons are disabled and the service is sent applyWxVote with
			// APPLY 0 to give up the application; the time is still formatted afterwards.
			case 10011:
			    try {
	                if (msg.arg1 <= 0) {
	                    if (tmTimer != null) {
	                        tmTimer.cancel(); // 退出计时器
	                        tmTimer = null;
	                    }
	                    secView.setVisibility(View.INVISIBLE);
	                    spinAcco.setEnabled(true);
	                    disenableButton();
	                    // 正在等候中，要求查询任务
	                    Intent intService = 
	                            new Intent(ScreenActivity.this, MainService.class);
	                    intService.putExtra("STARTCLASS",
	                            "com.example.pinglundi.ScreenActivity");
	                    intService.putExtra("STARTQUERY", "applyWxVote");
	                    // jsnTask must already hold "taskid" and "tasktype"; if it does not,
	                    // getInt throws and the catch below skips the display update too.
	                    intService.putExtra("WIXIID", jsnTask.getInt("taskid"));
	                    intService.putExtra("WIXITYPE", jsnTask.getInt("tasktype"));
	                    intService.putExtra("WIXIACCO", strWixiAcco);
	                    intService.putExtra("APPLY", 0);
	                    ScreenActivity.this.startService(intService);
	                }
	                
                    // Splits the seconds into minutes and a zero-padded remainder. For arg1 = 125
                    // this gives "2", the minute unit, "05" and the second unit.
                    strValue = String.format("%d%s%02d%s", msg.arg1 / 60,
                            ScreenActivity.this.getResources().getString(R.string.unit_min), 
                            msg.arg1 % 60, ScreenActivity.this.getResources().getString(R.string.unit_sec));
                    secView.setValue(strValue);
                } catch (Exception e) {
                    e.printStackTrace();
                }
				break;
			// Result of downAccoRunnable or downAddrRunnable. arg1 is QRCode.downImage's return
			// value, where 1 counts as success, and obj is the path written. On success the image
			// is handed to QRCode.flashGalleryImage; on failure the code is shown in brackets.
			case BroadcastMsg.MSG_DOWNMSG:
				if (1 == msg.arg1) {
					Log.e(TAG, "Down image ok!");
					String strDesc = ScreenActivity.this.getResources().getString(R.string.wxaccodesc_activity_screen);
					QRCode.flashGalleryImage(ScreenActivity.this, (String)msg.obj, "Weixi Code", strDesc);
					DDToast.makeText(ScreenActivity.this, R.string.codetips_activity_screen, 1500).show();
				} else {
					Log.e(TAG, "Down image error!");
					DDToast.makeText(ScreenActivity.this, 
					        ScreenActivity.this.getResources().getString(R.string.failtips_activity_screen) + 
					        "[" + msg.arg1 + "]", 1500).show();
				}
				break;
			}
		}
	};
	
	/**
	 * Runs on a plain Thread started from reply 56 when the task has an "acco" but no usable
	 * "url". It needs strAccoPath to have been set by MSG_FLASHVALUE and reports back through
	 * hdTask, because views must not be touched off the UI thread.
	 */
	private Runnable downAccoRunnable = new Runnable(){
		@SuppressWarnings("all")
		public void run() {
			try {
			    String strAcco = jsnTask.getString("acco");

			    if ( strAcco.length() > 0 ) {
    				int nResult = -1;
    				if ( strAcco.indexOf("http://") < 0 &&
    				        strAcco.indexOf("www.") < 0 &&
    				        strAcco.length() <= 64 ) {
    				    nResult = QRCode.downImage("http://open.weixin.qq.com/qr/code/?username=" + strAcco, strAccoPath);  
    				} else {
                        nResult = QRCode.downImage(strAcco, strAccoPath);
    				}
    				// Only sent when acco is non-empty. An empty value produces no message, so no
    				// toast appears.
    				Message hndMsg = Message.obtain();
    				hndMsg.what = BroadcastMsg.MSG_DOWNMSG;
    				hndMsg.arg1 = nResult;
    				hndMsg.obj = strAccoPath;
    				hdTask.sendMessage(hndMsg);
			    }
			} catch ( Exception e ) {
				Log.e(TAG, "downAcco thread error!");
				e.printStackTrace();
			}
		}
	};
	
    /**
     * Background download of the task's "addr" image into strAddrPath. Reply 56 starts it only
     * when addr looks like an http or https link ending in a jpg, jpeg or png extension.
     */
    private Runnable downAddrRunnable = new Runnable(){
        @SuppressWarnings("all")
        public void run() {
            try {
                String strAddr = jsnTask.getString("addr");
                
                // As with the account download, an empty address sends nothing back to the
                // handler.
                if ( strAddr.length() > 0 ) {
                    int nResult = QRCode.downImage(strAddr, strAddrPath);
                    Message hndMsg = Message.obtain();
                    hndMsg.what = BroadcastMsg.MSG_DOWNMSG;
                    hndMsg.arg1 = nResult;
                    hndMsg.obj = strAddrPath;
                    hdTask.sendMessage(hndMsg);
                }
            } catch ( Exception e ) {
                Log.e(TAG, "downAddr thread error!");
                e.printStackTrace();
            }
        }
    };
    
	/**
	 * Binds every view, makes the info fields read-only, wires the account spinner, the copy
	 * icons, the sample previews, the five slot buttons and cancel/commit, and finally registers
	 * the receiver. Task data arrives later through the broadcasts.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_screen);
		// Decoded once and shared by all five sample ImageViews as the "no image" picture.
		bmpSample = BitmapFactory.decodeResource(getResources(),
                R.drawable.sample );
		
        secView = (ViewCircle) findViewById(R.id.secview);
        spinAcco = (Spinner) findViewById(R.id.seleacco);
        btnAdd = (Button) this.findViewById(R.id.btnadd);
        btnVip = (Button) this.findViewById(R.id.btnvip);
        
        edtPrice = (EditText) findViewById(R.id.price);
        edtPlatform = (EditText) findViewById(R.id.platform);
        edtTimeSlot = (EditText) findViewById(R.id.timeslot);
        edtInterval = (EditText) findViewById(R.id.interval);
        edtArea = (EditText) findViewById(R.id.area);
        edtEndTime = (EditText) findViewById(R.id.endtime);
        edtAcco = (EditText) findViewById(R.id.acco);
        edtAddr = (EditText) findViewById(R.id.address);
        edtSend = (EditText) findViewById(R.id.send);
        edtDescr = (EditText) findViewById(R.id.descr);
        
        imgCopyAcco = (ImageView) findViewById(R.id.imgcopyacco);
        imgCopyAddr = (ImageView) findViewById(R.id.imgcopyaddress);
        imgCopySend = (ImageView) findViewById(R.id.imgcopysend);
        
        txtTips = (TextView) findViewById(R.id.waittips);
        laySampImg = (LinearLayout) findViewById(R.id.laysampimg);
        laySampTips = (LinearLayout) findViewById(R.id.laysamptips);

        laySamp1 = (FrameLayout) findViewById(R.id.laysamp1);
        imgSamp1 = (ImageView) findViewById(R.id.imgsamp1);
        txtSamp1 = (TextView) findViewById(R.id.txtsamp1);
        laySamp2 = (FrameLayout) findViewById(R.id.laysamp2);
        imgSamp2 = (ImageView) findViewById(R.id.imgsamp2);
        txtSamp2 = (TextView) findViewById(R.id.txtsamp2);
        laySamp3 = (FrameLayout) findViewById(R.id.laysamp3);
        imgSamp3 = (ImageView) findViewById(R.id.imgsamp3);
        txtSamp3 = (TextView) findViewById(R.id.txtsamp3);
        laySamp4 = (FrameLayout) findViewById(R.id.laysamp4);
        imgSamp4 = (ImageView) findViewById(R.id.imgsamp4);
        txtSamp4 = (TextView) findViewById(R.id.txtsamp4);
        laySamp5 = (FrameLayout) findViewById(R.id.laysamp5);
        imgSamp5 = (ImageView) findViewById(R.id.imgsamp5);
        txtSamp5 = (TextView) findViewById(R.id.txtsamp5);
        
        layImage1 = (LinearLayout) findViewById(R.id.layimage1);
        layImage2 = (LinearLayout) findViewById(R.id.layimage2);
        layImage3 = (LinearLayout) findViewById(R.id.layimage3);
        layImage4 = (LinearLayout) findViewById(R.id.layimage4);
        layImage5 = (LinearLayout) findViewById(R.id.layimage5);

        edtImgPath1 = (EditText) findViewById(R.id.imagepath1);
        edtImgPath2 = (EditText) findViewById(R.id.imagepath2);
        edtImgPath3 = (EditText) findViewById(R.id.imagepath3);
        edtImgPath4 = (EditText) findViewById(R.id.imagepath4);
        edtImgPath5 = (EditText) findViewById(R.id.imagepath5);
       
        btnImage1 = (Button) this.findViewById(R.id.btnimage1);
        btnImage2 = (Button) this.findViewById(R.id.btnimage2);
        btnImage3 = (Button) this.findViewById(R.id.btnimage3);
        btnImage4 = (Button) this.findViewById(R.id.btnimage4);
        btnImage5 = (Button) this.findViewById(R.id.btnimage5);
        
        btnCancel = (Button) this.findViewById(R.id.btncancel);
        btnCommit = (Button) this.findViewById(R.id.btncommit);
        txtProg = (TextView) findViewById(R.id.progtips);
        
        // A null KeyListener stops typing into these fields while they stay selectable, so the
        // task text can still be copied.
        edtPrice.setKeyListener(null);
        edtPlatform.setKeyListener(null);
        edtInterval.setKeyListener(null);
        edtArea.setKeyListener(null);
        edtAcco.setKeyListener(null);
        edtAddr.setKeyListener(null);
        edtSend.setKeyListener(null);
        edtDescr.setKeyListener(null);
        
        edtImgPath1.setKeyListener(null);
        edtImgPath2.setKeyListener(null);
        edtImgPath3.setKeyListener(null);
        edtImgPath4.setKeyListener(null);
        edtImgPath5.setKeyListener(null);
        
        // The countdown stays hidden until an application is accepted or a running one is
        // restored.
        secView.setNowTextSize(12.0f);
        secView.setVisibility(View.INVISIBLE);

        // Index 0 is always a blank placeholder. Real accounts start at position 1, which is why a
        // count of 2 means exactly one account and triggers automatic selection.
        lsAcco.add(" ");
        adapter = new ArrayAdapter<String>(ScreenActivity.this,R.layout.simple_spinner_item,lsAcco);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinAcco.setAdapter(adapter);
        // Each selection refreshes strWixiAcco, so the commit and apply checks always see the
        // current spinner choice.
        spinAcco.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            public void onItemSelected(AdapterView<?> parent, View view, 
                    int position, long id) {
            	// For an item shown as "acco  [已参于]" the first trim leaves it unchanged, the
            	// replace drops the joined suffix, and the second trim gives "acco". The
            	// placeholder becomes "".
            	strWixiAcco = adapter.getItem(position);
            	strWixiAcco = strWixiAcco.trim();
            	strWixiAcco = strWixiAcco.replace("  [已参于]", "");
            	strWixiAcco = strWixiAcco.trim();
                parent.setVisibility(View.VISIBLE);
            }
            public void onNothingSelected(AdapterView<?> parent) {
                parent.setVisibility(View.VISIBLE);
            }
        });
        
        btnAdd.setFocusable(true);
        btnAdd.requestFocus();
        // Asks the host, through a SOFT_BROADCAST with MSG_SELEVIEW, to switch to the
        // account-management tab. BCKNAME names this screen's broadcast as the one to return to.
        btnAdd.setOnClickListener(new View.OnClickListener(){  
        	@SuppressWarnings("all")
            public void onClick(View v) {
            	Intent myIntent = new Intent();
				// 设置Action属性
            	myIntent.setAction("android.intent.action.SOFT_BROADCAST");
				// 保存附加数据
            	myIntent.putExtra("INTMSG", BroadcastMsg.MSG_SELEVIEW);
            	myIntent.putExtra("INTRES", 0);
            	myIntent.putExtra("TABNAME", "android.intent.action.WEIXIN_BROADCAST");
            	myIntent.putExtra("BCKNAME", "android.intent.action.SCREEN_BROADCAST");
                ScreenActivity.this.sendBroadcast(myIntent);
            }
        });

        // Same view-switch request, aimed at the VIP tab with USER_BROADCAST as the way back.
        // Reply 37 hides this button for grades below 2.
        btnVip.setOnClickListener(new View.OnClickListener(){  
            @SuppressWarnings("all")
            public void onClick(View v) {
                Intent myIntent = new Intent();
                // 设置Action属性
                myIntent.setAction("android.intent.action.SOFT_BROADCAST");
                // 保存附加数据
                myIntent.putExtra("INTMSG", BroadcastMsg.MSG_SELEVIEW);
                myIntent.putExtra("INTRES", 0);
                myIntent.putExtra("TABNAME", "android.intent.action.VIP_BROADCAST");
                myIntent.putExtra("BCKNAME", "android.intent.action.USER_BROADCAST");
                myIntent.putExtra("STRJSN", "");
                ScreenActivity.this.sendBroadcast(myIntent);
            }
        });
        
        imgCopyAcco.setFocusable(true);
        imgCopyAcco.requestFocus();
        // Copies the task's account text to the clipboard. An empty field only shows the "nothing
        // to copy" toast, and any exception shows the copy-error toast instead of crashing.
        imgCopyAcco.setOnClickListener(new View.OnClickListener(){  
            @SuppressWarnings("all")
            public void onClick(View v) {
                try {
                    if ( edtAcco.getText().toString().length() > 0 ) {
                        // Above API 11 the text goes in as a plain-text ClipData labelled "DD";
                        // otherwise the older setText call is used.
                        if ( Build.VERSION.SDK_INT > 11 ) {
                        	android.content.ClipboardManager clipboard = 
                        		    (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        	android.content.ClipData clip = android.content.ClipData.newPlainText("DD", edtAcco.getText().toString());
                            clipboard.setPrimaryClip(clip);
                        } else {
                            ClipboardManager copy = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            copy.setText(edtAcco.getText().toString());
                        }
                        DDToast.makeText(ScreenActivity.this, R.string.copyacco_activity_screen, 3000).show();
                    } else {
                        DDToast.makeText(ScreenActivity.this, R.string.copynothing_activity_screen, 3000).show();
                    }
                } catch (Exception e) {
                    DDToast.makeText(ScreenActivity.this, R.string.copyerror_activity_screen, 3000).show();
                    e.printStackTrace();
                }
            }
        });

        // Same copy flow as the account icon, applied to the address field.
        imgCopyAddr.setFocusable(true);
        imgCopyAddr.requestFocus();
        imgCopyAddr.setOnClickListener(new View.OnClickListener(){  
            @SuppressWarnings("all")
            public void onClick(View v) {
                try {
                    if ( edtAddr.getText().toString().length() > 0 ) {
                        if ( Build.VERSION.SDK_INT > 11 ) {
                            android.content.ClipboardManager clipboard = 
                                    (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            android.content.ClipData clip = android.content.ClipData.newPlainText("DD", edtAddr.getText().toString());
                            clipboard.setPrimaryClip(clip);
                        } else {
                            ClipboardManager copy = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            copy.setText(edtAddr.getText().toString());
                        }
                        DDToast.makeText(ScreenActivity.this, R.string.copyaddr_activity_screen, 3000).show();
                    } else {
                        DDToast.makeText(ScreenActivity.this, R.string.copynothing_activity_screen, 3000).show();
                    }
                } catch (Exception e) {
                    DDToast.makeText(ScreenActivity.this, R.string.copyerror_activity_screen, 3000).show();
                    e.printStackTrace();
                }
            }
        });

        // Same copy flow, applied to the text the task asks the user to send.
        imgCopySend.setFocusable(true);
        imgCopySend.requestFocus();
        imgCopySend.setOnClickListener(new View.OnClickListener(){  
            @SuppressWarnings("all")
            public void onClick(View v) {
                try {
                    if ( edtSend.getText().toString().length() > 0 ) {
                        if ( Build.VERSION.SDK_INT > 11 ) {
                            android.content.ClipboardManager clipboard = 
                                    (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            android.content.ClipData clip = android.content.ClipData.newPlainText("DD", edtSend.getText().toString());
                            clipboard.setPrimaryClip(clip);
                        } else {
                            ClipboardManager copy = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            copy.setText(edtSend.getText().toString());
                        }
                        DDToast.makeText(ScreenActivity.this, R.string.copysend_activity_screen, 3000).show();
                    } else {
                        DDToast.makeText(ScreenActivity.this, R.string.copynothing_activity_screen, 3000).show();
                    }
                } catch (Exception e) {
                    DDToast.makeText(ScreenActivity.this, R.string.copyerror_activity_screen, 3000).show();
                    e.printStackTrace();
                }
            }
        });

        // Opens the sample at full-screen size. showImageAlert shows nothing when the path is
        // empty or the file is missing, so tapping a slot whose sample is still downloading has no
        // effect.
        imgSamp1.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                showImageAlert(strSamp1);
            }
        });

        imgSamp2.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                showImageAlert(strSamp2);
            }
        });

        imgSamp3.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                showImageAlert(strSamp3);
            }
        });

        imgSamp4.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                showImageAlert(strSamp4);
            }
        });

        imgSamp5.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                showImageAlert(strSamp5);
            }
        });

        // Each slot button passes its 1-based index, which becomes either the requestCode for
        // onActivityResult or nCheckIndex for the in-app chooser.
        btnImage1.setFocusable(true);
        btnImage1.requestFocus();
        btnImage1.setOnClickListener(new View.OnClickListener(){  
            public void onClick(View v) {
                selectImage(1);
            }
        });

        btnImage2.setFocusable(true);
        btnImage2.requestFocus();
        btnImage2.setOnClickListener(new View.OnClickListener(){  
            public void onClick(View v) {
                selectImage(2);
            }
        });

        btnImage3.setFocusable(true);
        btnImage3.requestFocus();
        btnImage3.setOnClickListener(new View.OnClickListener(){  
            public void onClick(View v) {
                selectImage(3);
            }
        });

        btnImage4.setFocusable(true);
        btnImage4.requestFocus();
        btnImage4.setOnClickListener(new View.OnClickListener(){  
            public void onClick(View v) {
                selectImage(4);
            }
        });

        btnImage5.setFocusable(true);
        btnImage5.requestFocus();
        btnImage5.setOnClickListener(new View.OnClickListener(){  
            public void onClick(View v) {
                selectImage(5);
            }
        });

        btnCancel.setFocusable(true);
        btnCancel.requestFocus();
        // Abandons the application. The timer stops, the display shows zero, the slot paths are
        // cleared, and the service gets applyWxVote with APPLY 0. Reply 56 later re-enables the
        // spinner and resets the buttons.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    String strValue = "";
                    if ( tmTimer != null ) {
                        tmTimer.cancel(); // 退出计时器
                        tmTimer = null;
                    }
                    // Shows "0" minutes and "00" seconds instead of the last tick value.
                    strValue = String.format("0%s00%s", ScreenActivity.this.getResources().getString(R.string.unit_min), 
                            ScreenActivity.this.getResources().getString(R.string.unit_sec));
                    secView.setValue(strValue);
                    secView.setVisibility(View.INVISIBLE);
                    spinAcco.setEnabled(true);
                    disenableButton();
                    edtImgPath1.setText("");
                    edtImgPath2.setText("");
                    edtImgPath3.setText("");
                    edtImgPath4.setText("");
                    edtImgPath5.setText("");
                    strImagePath1 = "";
                    strImagePath2 = "";
                    strImagePath3 = "";
                    strImagePath4 = "";
                    strImagePath5 = "";
                    
                    // 正在等候中，要求查询任务
                    Intent intService = 
                            new Intent(ScreenActivity.this, MainService.class);
                    intService.putExtra("STARTCLASS",
                            "com.example.pinglundi.ScreenActivity");
                    intService.putExtra("STARTQUERY", "applyWxVote");
                    intService.putExtra("WIXIID", jsnTask.getInt("taskid"));
                    intService.putExtra("WIXITYPE", jsnTask.getInt("tasktype"));
                    intService.putExtra("WIXIACCO", strWixiAcco);
                    intService.putExtra("WIXIFLAG", "");
                    intService.putExtra("APPLY", 0);
                    ScreenActivity.this.startService(intService);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        
        btnCommit.setFocusable(true);
        btnCommit.requestFocus();
        // Validates in a fixed order and shows only the first failure's toast. The order is: an
        // account is chosen, every visible slot has a picked image, and every picked image has a
        // converted path for this task. Only then does the upload start.
        btnCommit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // The placeholder gives "", so this also catches the case where no account is
                    // selected. Names of three characters or fewer are refused as well.
                    if ( strWixiAcco.length() <= 3 ) {
                        DDToast.makeText(ScreenActivity.this, R.string.wixisele_activity_screen, 1500).show();
                    } else if ( layImage1.getVisibility() == View.VISIBLE && edtImgPath1.getText().toString().length() <= 0 ) {
                        DDToast.makeText(ScreenActivity.this, R.string.filesele_activity_screen, 1500).show();
                    } else if ( layImage2.getVisibility() == View.VISIBLE && edtImgPath2.getText().toString().length() <= 0 ) {
                        DDToast.makeText(ScreenActivity.this, R.string.filesele_activity_screen, 1500).show();
                    } else if ( layImage3.getVisibility() == View.VISIBLE && edtImgPath3.getText().toString().length() <= 0 ) {
                        DDToast.makeText(ScreenActivity.this, R.string.filesele_activity_screen, 1500).show();
                    } else if ( layImage4.getVisibility() == View.VISIBLE && edtImgPath4.getText().toString().length() <= 0 ) {
                        DDToast.makeText(ScreenActivity.this, R.string.filesele_activity_screen, 1500).show();
                    } else if ( layImage5.getVisibility() == View.VISIBLE && edtImgPath5.getText().toString().length() <= 0 ) {
                        DDToast.makeText(ScreenActivity.this, R.string.filesele_activity_screen, 1500).show();
                    } else if ( edtImgPath1.getText().toString().length() > 0 && 
                            strImagePath1.indexOf("wx_" + nSeleWixiId) <= 0 ) {
                        DDToast.makeText(ScreenActivity.this, R.string.filefail_activity_screen, 1500).show();
                    } else if ( edtImgPath2.getText().toString().length() > 0 && 
                            strImagePath2.indexOf("wx_" + nSeleWixiId) <= 0 ) {
                        DDToast.makeText(ScreenActivity.this, R.string.filefail_activity_screen, 1500).show();
                    } else if ( edtImgPath3.getText().toString().length() > 0 && 
                            strImagePath3.indexOf("wx_" + nSeleWixiId) <= 0 ) {
                        DDToast.makeText(ScreenActivity.this, R.string.filefail_activity_screen, 1500).show();
                    } else if ( edtImgPath4.getText().toString().length() > 0 && 
                            strImagePath4.indexOf("wx_" + nSeleWixiId) <= 0 ) {
                        DDToast.makeText(ScreenActivity.this, R.string.filefail_activity_screen, 1500).show();
                    } else if ( edtImgPath5.getText().toString().length() > 0 && 
                            strImagePath5.indexOf("wx_" + nSeleWixiId) <= 0 ) {
                        DDToast.makeText(ScreenActivity.this, R.string.filefail_activity_screen, 1500).show();
                    } else if ( mapFile.size() > 0 ) {
                        txtProg.setText("");
                        txtProg.setVisibility(View.VISIBLE);
                        spinAcco.setEnabled(false);
                        disenableButton();
                        // Reset here and raised once per upload started, so the "[n]" in the
                        // progress text counts files sent in this round.
                        nFileIndex = 0;
                        for ( Map.Entry<String, JSONObject> jsnEntry : mapFile.entrySet() ) {
                            if (jsnEntry.getValue().getInt("prog") == 0) {
                                nFileIndex ++;
                                Intent intService = 
                                        new Intent(ScreenActivity.this, MainService.class);
                                intService.putExtra("STARTCLASS",
                                        "com.example.pinglundi.ScreenActivity");
                                intService.putExtra("STARTQUERY", "upFile");
                                intService.putExtra("STRJSN", jsnEntry.getValue().toString());
                                ScreenActivity.this.startService(intService);
                                break;
                            }
                        }
                        
                        // Nothing is pending when every entry already has a non-zero prog, for
                        // example after a failed save. A local 20003 success is then broadcast so
                        // the completion handler runs the save step without uploading again.
                        if (nFileIndex <= 0) {
                            for ( Map.Entry<String, JSONObject> jsnEntry : mapFile.entrySet() ) {
                                // 所有文件已上传，直接按上传完成处理
                                Intent myIntent = new Intent();
                                // 设置Action属性
                                myIntent.setAction("android.intent.action.SCREEN_BROADCAST");
                                // 保存附加数据
                                myIntent.putExtra("INTMSG", 20003);
                                myIntent.putExtra("INTRES", 1);
                                myIntent.putExtra("STRJSN", jsnEntry.getValue().toString());
                                myIntent.putExtra("INTTYP", 2);
                                ScreenActivity.this.sendBroadcast(myIntent);
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
			
	     // 实例化IntentFilter对象
        IntentFilter filter = new IntentFilter();
        // SOFT_BROADCAST carries the host's shared messages; SCREEN_BROADCAST carries this
        // screen's service replies and self-sent requests.
        filter.addAction("android.intent.action.SOFT_BROADCAST");
        filter.addAction("android.intent.action.SCREEN_BROADCAST");
        // 注册广播接收器
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        	// From API 33 a runtime receiver must declare its export state. Not exported limits
        	// delivery to broadcasts from this app.
        	registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
        	// Before API 33, senders must hold BroadcastMsg.JW_PERMISSION for their broadcasts to
        	// reach this receiver.
        	registerReceiver(receiver, filter, BroadcastMsg.JW_PERMISSION, null);
        }
	}

	@SuppressWarnings("all")
	@Override 
	protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
		super.onActivityResult( requestCode, resultCode, data );
		// A cancelled pick or missing data skips conversion, but the scroll broadcast at the end
		// is still sent.
		if ( resultCode == RESULT_OK && data != null ) {
			// 获得图片的 uri 
			Cursor cursor = null;
			
			try {
	            Uri uriImage = data.getData();
	            String[] arrColumn = {MediaStore.Images.Media.DATA};
	            // Reads the media DATA column to get a real file path for QRCode.convertImage. If
	            // the URI yields no row, the find-error toast is shown.
	            cursor = getContentResolver().query(uriImage, arrColumn, null, null, null);
	            if ( cursor.moveToNext() ) { 
	                // 获取图片的路径
	            	String strPath = "";
	                strPath = cursor.getString(cursor.getColumnIndex("_data")); 

	                // The account's server id is looked up by the selected account name. It stays
	                // 0 if the account is not in jsnWixiUser, and that 0 goes into the file name.
	                int nWixiId = 0;
	                int nUserId = jsnWixiInfo.getInt("userid");
                	for ( int j = 0; j < jsnWixiUser.length(); j++ ) {
                		if ( strWixiAcco.equals(jsnWixiUser.getJSONObject(j).getString("wixiacco")) ) {
                			nWixiId = jsnWixiUser.getJSONObject(j).getInt("wixiid");
                			break;
                		}
                	}
	                
	                switch (requestCode) {
	                case 1:
	                	// For task 12, user 345 and account id 67 this builds "<files
	                	// dir>/wx_12_345_67_1.jpg". The slot number ends the name, so
	                	// appendMessage can replace an older entry for the same slot.
	                	strImagePath1 = QRCode.getBaseFilesPath(this) + 
	                	        "/wx_" + nSeleWixiId + "_" + nUserId + "_" + nWixiId + "_1.jpg";
	                	// A result of 1 is treated as success; any other value is shown in
	                	// brackets after the conversion-error text, and the slot path is cleared.
	                	int nResult = QRCode.convertImage(strPath, strWixiAcco, 320, strImagePath1, bWater); 
	                	if ( 1 == nResult ) {
	                		edtImgPath1.setText(strPath);
	                        // Filling slot 1 unlocks slot 2 and the commit button. Later slots
	                        // unlock the next one, so screenshots are picked in order.
	                        btnImage2.setEnabled(true);
	                        btnImage2.setBackgroundResource(R.drawable.btnnorm24);
	                        btnCommit.setEnabled(true);
	                        btnCommit.setBackgroundResource(R.drawable.btnlogin);
	                        appendMessage(strImagePath1, "_1.jpg");
	                	} else {
	                		strImagePath1 = "";
		                    DDToast.makeText(this, 
		                            this.getResources().getString(R.string.converror_activity_screen) + 
		                            "[" + nResult + "]", 1500).show();
	                	}
	                	break;
	                case 2:
	                    // Only the previous slot's source path is compared. Picking the same file
	                    // for slots 2 and 3 is refused, while reusing slot 1's file in slot 3 is
	                    // not caught here.
	                    if ( strPath.equals(edtImgPath1.getText().toString()) ) {
	                        DDToast.makeText(this, R.string.fileredo_activity_screen, 1500).show();
	                    } else {
		                	strImagePath2 = QRCode.getBaseFilesPath(this) + 
	                	        "/wx_" + nSeleWixiId + "_" + nUserId + "_" + nWixiId + "_2.jpg";
		                	nResult = QRCode.convertImage(strPath, strWixiAcco, 320, strImagePath2, bWater); 
		                	if ( 1 == nResult ) {
		                		edtImgPath2.setText(strPath);
		                        btnImage3.setEnabled(true);
		                        btnImage3.setBackgroundResource(R.drawable.btnnorm24);
		                        appendMessage(strImagePath2, "_2.jpg");
		                	} else {
		                		strImagePath2 = "";
			                    DDToast.makeText(this, 
			                            this.getResources().getString(R.string.converror_activity_screen) + 
			                            "[" + nResult + "]", 1500).show();
		                	}
	                    }
	                	break;
	                case 3:
	                    if ( strPath.equals(edtImgPath2.getText().toString()) ) {
	                        DDToast.makeText(this, R.string.fileredo_activity_screen, 1500).show();
	                    } else {
		                	strImagePath3 = QRCode.getBaseFilesPath(this) + 
	                	        "/wx_" + nSeleWixiId + "_" + nUserId + "_" + nWixiId + "_3.jpg";
		                	nResult = QRCode.convertImage(strPath, strWixiAcco, 320, strImagePath3, bWater); 
		                	if ( 1 == nResult ) {
		                		edtImgPath3.setText(strPath);
		                        btnImage4.setEnabled(true);
		                        btnImage4.setBackgroundResource(R.drawable.btnnorm24);
		                        appendMessage(strImagePath3, "_3.jpg");
		                	} else {
		                		strImagePath3 = "";
			                    DDToast.makeText(this, 
			                            this.getResources().getString(R.string.converror_activity_screen) + 
			                            "[" + nResult + "]", 1500).show();
		                	}
	                    }
	                	break;
	                case 4:
                        if ( strPath.equals(edtImgPath3.getText().toString()) ) {
                            DDToast.makeText(this, R.string.fileredo_activity_screen, 1500).show();
                        } else {
		                	strImagePath4 = QRCode.getBaseFilesPath(this) + 
	                	        "/wx_" + nSeleWixiId + "_" + nUserId + "_" + nWixiId + "_4.jpg";
		                	nResult = QRCode.convertImage(strPath, strWixiAcco, 320, strImagePath4, bWater); 
		                	if ( 1 == nResult ) {
		                		edtImgPath4.setText(strPath);
		                        btnImage5.setEnabled(true);
		                        btnImage5.setBackgroundResource(R.drawable.btnnorm24);
		                        appendMessage(strImagePath4, "_4.jpg");
		                	} else {
		                		strImagePath4 = "";
			                    DDToast.makeText(this, 
			                            this.getResources().getString(R.string.converror_activity_screen) + 
			                            "[" + nResult + "]", 1500).show();
		                	}
                        }
	                	break;
	                case 5:
                        if ( strPath.equals(edtImgPath4.getText().toString()) ) {
                            DDToast.makeText(this, R.string.fileredo_activity_screen, 1500).show();
                        } else {
		                	strImagePath5 = QRCode.getBaseFilesPath(this) + 
	                	        "/wx_" + nSeleWixiId + "_" + nUserId + "_" + nWixiId + "_5.jpg";
		                	nResult = QRCode.convertImage(strPath, strWixiAcco, 320, strImagePath5, bWater); 
		                	if ( 1 == nResult ) {
		                		edtImgPath5.setText(strPath);
		                        appendMessage(strImagePath5, "_5.jpg");
		                	} else {
		                		strImagePath5 = "";
			                    DDToast.makeText(this, 
			                            this.getResources().getString(R.string.converror_activity_screen) + 
			                            "[" + nResult + "]", 1500).show();
		                	}
                        }
	                	break;
	                }
	            } else {
	                DDToast.makeText(this, R.string.finderror_activity_screen, 1500).show();
	            }
			} catch ( Exception e ) {
			    DDToast.makeText(this, R.string.filecarsh_activity_screen, 1500).show();
				e.printStackTrace();
			} finally {
			    if (cursor != null) 
			        cursor.close();
			}
		}
		
        // Always runs, even after a cancelled pick, telling the host to scroll by 1000 when this
        // screen comes back.
        Intent myIntent = new Intent();
        myIntent.setAction("android.intent.action.SOFT_BROADCAST");
        myIntent.putExtra("INTMSG", BroadcastMsg.MSG_SCROLL);
        myIntent.putExtra("INTRES", 0);
        myIntent.putExtra("VALUE", 1000);
        ScreenActivity.this.sendBroadcast(myIntent);
    }

	@Override
	protected void onStart() {
		super.onStart();
		Log.d(TAG, "onStart");
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		// Re-requests the task on every resume, so the screen refreshes after returning from the
		// WeChat app or the gallery.
		super.onResume();
	 	Log.d(TAG, "onResume");
	 	// Clears any stale "apply in flight" flag, because a reply may have been missed while the
	 	// screen was hidden.
	 	bCheckApply = false;
	 	
		// 加载任务缓存
		Intent intService = 
		        new Intent(ScreenActivity.this, MainService.class);
		intService.putExtra("STARTCLASS",
		        "com.example.pinglundi.ScreenActivity");
		intService.putExtra("STARTQUERY", "load");
		ScreenActivity.this.startService(intService);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPause() {
		super.onPause();
		Log.d(TAG, "onPause");
		if ( bWixiApply ) {
	        // 暂停任务计时
	        Intent intService = 
	                new Intent(ScreenActivity.this, MainService.class);
	        intService.putExtra("STARTCLASS",
	                "com.example.pinglundi.ScreenActivity");
	        intService.putExtra("STARTQUERY", "pause");
	        intService.putExtra("LASTSEC", nSecond);
	        ScreenActivity.this.startService(intService);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d(TAG, "onStop");
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onDestroy() {
		// The timer is cancelled before queued messages are removed. In the other order, a tick
		// posted in between could still reach the destroyed views.
		if (tmTimer != null) {
			tmTimer.cancel();
			tmTimer = null;
		}
		hdTask.removeCallbacksAndMessages(null);
		// Pairs with registration in onCreate; a second unregister would throw.
		unregisterReceiver(receiver);
		super.onDestroy();
		Log.d(TAG, "onDestroy");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.screen, menu);
		return true;
	}
	
    /**
     * Returning false suppresses the system menu. Instead, MSG_MAINMENU tells the host to show its
     * own menu.
     */
    @Override  
    public boolean onMenuOpened(int featureId, Menu menu) {  
        Intent myIntent = new Intent();
        // 设置Action属性
        myIntent.setAction("android.intent.action.SOFT_BROADCAST");
        // 保存附加数据
        myIntent.putExtra("INTMSG", BroadcastMsg.MSG_MAINMENU);
        myIntent.putExtra("INTRES", 0);
        ScreenActivity.this.sendBroadcast(myIntent);
        return false;  
    }
    
    @Override 
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean octResult =true;
        if ( keyCode == KeyEvent.KEYCODE_BACK ) {
        	Intent myIntent = new Intent();
            // 设置Action属性
        	myIntent.setAction("android.intent.action.SOFT_BROADCAST");
            // 保存附加数据
            myIntent.putExtra("INTMSG", BroadcastMsg.MSG_CODEBACK);
            myIntent.putExtra("INTRES", 0);
            ScreenActivity.this.sendBroadcast(myIntent);
        } else {
            octResult = super.onKeyDown(keyCode, event);
        }
        return octResult;
    } 
    
    /**
     * Chooses between the in-app multi-image chooser and the system picker. TIPS_SELECTONE is set
     * before the app switches to the in-app view and is cleared only when MSG_SELECTFILE arrives.
     * The system picker is therefore used only after an in-app choice that ended without
     * delivering files.
     */
    private void selectImage(int nIndex) {
        if (MainActivity.mSpConfig.getBoolean("TIPS_SELECTONE", false)) {
            Intent intent = new Intent();
            intent.setType("image/*");  
            intent.setAction(Intent.ACTION_PICK);  
            intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // requestCode表明是哪个按钮，用于onActivityResult判断图片赋给哪个按钮  
            startActivityForResult(intent, nIndex);
        } else {
        	SharedPreferences.Editor ed = MainActivity.mSpConfig.edit();
            ed.putBoolean("TIPS_SELECTONE", true);
            ed.commit();
            // Remembers the starting slot for MSG_SELECTFILE, which fills consecutive slots from
            // here.
            nCheckIndex = nIndex;
            // 切换到图片选择界面
            Intent myIntent = new Intent();
            // 设置Action属性
            myIntent.setAction("android.intent.action.SOFT_BROADCAST");
            // 保存附加数据
            myIntent.putExtra("INTMSG", BroadcastMsg.MSG_SELEVIEW);
            myIntent.putExtra("INTRES", 0);
            myIntent.putExtra("TABNAME", "android.intent.action.IMAGE_BROADCAST");
            myIntent.putExtra("BCKNAME", "android.intent.action.SCREEN_BROADCAST");
            ScreenActivity.this.sendBroadcast(myIntent);
        }
    }
    /**
     * Converts one in-app chosen file into slot nIndex and returns the convertImage result, or -1
     * when the slot is hidden, refused as a duplicate, or outside 1 to 5. The caller advances
     * nCheckIndex only on a result of 1. Unlike onActivityResult, it skips slots whose layout is
     * not visible.
     */
    private int setSelectImage(int nUserId, int nWixiId, int nIndex, String strPath) {
        int nResult = -1;
        switch (nIndex) {
        case 1:
            if ( layImage1.getVisibility() == View.VISIBLE ) {
                strImagePath1 = QRCode.getBaseFilesPath(this) + 
                        "/wx_" + nSeleWixiId + "_" + nUserId + "_" + nWixiId + "_1.jpg";
                // Same naming and conversion as the gallery path, so both routes produce identical
                // upload entries.
                nResult = QRCode.convertImage(strPath, strWixiAcco, 320, strImagePath1, bWater); 
                if ( 1 == nResult ) {
                    edtImgPath1.setText(strPath);
                    btnImage2.setEnabled(true);
                    btnImage2.setBackgroundResource(R.drawable.btnnorm24);
                    btnCommit.setEnabled(true);
                    btnCommit.setBackgroundResource(R.drawable.btnlogin);
                    appendMessage(strImagePath1, "_1.jpg");
                } else {
                    strImagePath1 = "";
                    DDToast.makeText(this, 
                            this.getResources().getString(R.string.converror_activity_screen) + 
                            "[" + nResult + "]", 1500).show();
                }
            }
            break;
        case 2:
            if ( layImage2.getVisibility() == View.VISIBLE ) {
                // The duplicate check again compares only with the previous slot's picked source
                // path.
                if ( strPath.equals(edtImgPath1.getText().toString()) ) {
                    DDToast.makeText(this, R.string.fileredo_activity_screen, 1500).show();
                } else {
                    strImagePath2 = QRCode.getBaseFilesPath(this) + 
                            "/wx_" + nSeleWixiId + "_" + nUserId + "_" + nWixiId + "_2.jpg";
                    nResult = QRCode.convertImage(strPath, strWixiAcco, 320, strImagePath2, bWater); 
                    if ( 1 == nResult ) {
                        edtImgPath2.setText(strPath);
                        btnImage3.setEnabled(true);
                        btnImage3.setBackgroundResource(R.drawable.btnnorm24);
                        appendMessage(strImagePath2, "_2.jpg");
                    } else {
                        strImagePath2 = "";
                        DDToast.makeText(this, 
                                this.getResources().getString(R.string.converror_activity_screen) + 
                                "[" + nResult + "]", 1500).show();
                    }
                }
            }
            break;
        case 3:
            if ( layImage3.getVisibility() == View.VISIBLE ) {
                if ( strPath.equals(edtImgPath2.getText().toString()) ) {
                    DDToast.makeText(this, R.string.fileredo_activity_screen, 1500).show();
                } else {
                    strImagePath3 = QRCode.getBaseFilesPath(this) + 
                            "/wx_" + nSeleWixiId + "_" + nUserId + "_" + nWixiId + "_3.jpg";
                    nResult = QRCode.convertImage(strPath, strWixiAcco, 320, strImagePath3, bWater); 
                    if ( 1 == nResult ) {
                        edtImgPath3.setText(strPath);
                        btnImage4.setEnabled(true);
                        btnImage4.setBackgroundResource(R.drawable.btnnorm24);
                        appendMessage(strImagePath3, "_3.jpg");
                    } else {
                        strImagePath3 = "";
                        DDToast.makeText(this, 
                                this.getResources().getString(R.string.converror_activity_screen) + 
                                "[" + nResult + "]", 1500).show();
                    }
                }
            }
            break;
        case 4:
            if ( layImage4.getVisibility() == View.VISIBLE ) {
                if ( strPath.equals(edtImgPath3.getText().toString()) ) {
                    DDToast.makeText(this, R.string.fileredo_activity_screen, 1500).show();
                } else {
                    strImagePath4 = QRCode.getBaseFilesPath(this) + 
                            "/wx_" + nSeleWixiId + "_" + nUserId + "_" + nWixiId + "_4.jpg";
                    nResult = QRCode.convertImage(strPath, strWixiAcco, 320, strImagePath4, bWater); 
                    if ( 1 == nResult ) {
                        edtImgPath4.setText(strPath);
                        btnImage5.setEnabled(true);
                        btnImage5.setBackgroundResource(R.drawable.btnnorm24);
                        appendMessage(strImagePath4, "_4.jpg");
                    } else {
                        strImagePath4 = "";
                        DDToast.makeText(this, 
                                this.getResources().getString(R.string.converror_activity_screen) + 
                                "[" + nResult + "]", 1500).show();
                    }
                }
            }
            break;
        case 5:
            if ( layImage5.getVisibility() == View.VISIBLE ) {
                if ( strPath.equals(edtImgPath4.getText().toString()) ) {
                    DDToast.makeText(this, R.string.fileredo_activity_screen, 1500).show();
                } else {
                    strImagePath5 = QRCode.getBaseFilesPath(this) + 
                            "/wx_" + nSeleWixiId + "_" + nUserId + "_" + nWixiId + "_5.jpg";
                    nResult = QRCode.convertImage(strPath, strWixiAcco, 320, strImagePath5, bWater); 
                    if ( 1 == nResult ) {
                        edtImgPath5.setText(strPath);
                        appendMessage(strImagePath5, "_5.jpg");
                    } else {
                        strImagePath5 = "";
                        DDToast.makeText(this, 
                                this.getResources().getString(R.string.converror_activity_screen) + 
                                "[" + nResult + "]", 1500).show();
                    }
                }
            }
            break;
        }
        
        // -1 stays unchanged for skipped slots, so the MSG_SELECTFILE loop retries the next file
        // on the same slot instead of moving past it.
        return nResult;
    }
    
    /**
     * Queues a converted file for upload, keeping one entry per slot. The old entry whose key ends
     * with the same "_<slot>.jpg" is dropped first, then a fresh entry with prog 0 is stored under
     * the file's name.
     */
    private void appendMessage(String strImagePath, String strEndsWith) {
        try {
            File fImage = new File(strImagePath); 
            // A failed or missing conversion output is only logged, so mapFile never points at a
            // file that is not there when it is queued.
            if( fImage.isFile() && fImage.exists() ) {
                // 查找同名的字段
                for ( Map.Entry<String, JSONObject> entTask : mapFile.entrySet() ) {
                    // The break right after remove matters: it stops the for-each before the
                    // iterator is used again, which would otherwise throw
                    // ConcurrentModificationException.
                    if ( entTask.getKey().endsWith(strEndsWith) ) {
                        mapFile.remove(entTask.getKey());
                        break;
                    }
                }
                // 增加上传的项目
                JSONObject jsnMessage = new JSONObject();
                jsnMessage.put("type", 2);
                jsnMessage.put("prog", 0);
                jsnMessage.put("rlst", 0);
                jsnMessage.put("taskid", nSeleWixiId);
                jsnMessage.put("filename", fImage.getName());
                jsnMessage.put("filepath", strImagePath);
                mapFile.put(fImage.getName(), jsnMessage);
            } else {
                Log.e(TAG, "erorr no find file:" + strImagePath);
            }
        } catch (Exception e) {
           e.printStackTrace();
        }
    }
    
    /**
     * Puts all five slot buttons, cancel and commit into their disabled look. Callers first reset
     * everything here and then re-enable only what the new state allows, such as slot 1 and cancel
     * after an accepted application.
     */
    private void disenableButton() {
        btnImage1.setEnabled(false);
        btnImage1.setBackgroundResource(R.drawable.btnnormdisable24);
        btnImage2.setEnabled(false);
        btnImage2.setBackgroundResource(R.drawable.btnnormdisable24);
        btnImage3.setEnabled(false);
        btnImage3.setBackgroundResource(R.drawable.btnnormdisable24);
        btnImage4.setEnabled(false);
        btnImage4.setBackgroundResource(R.drawable.btnnormdisable24);
        btnImage5.setEnabled(false);
        btnImage5.setBackgroundResource(R.drawable.btnnormdisable24);
        btnCancel.setEnabled(false);
        btnCancel.setBackgroundResource(R.drawable.btnlogindisable);
        btnCommit.setEnabled(false);
        btnCommit.setBackgroundResource(R.drawable.btnlogindisable);
    }
    
    @SuppressWarnings("deprecation")
    private void showImageAlert(String strImagePath) {
        try {
            File fImage = new File(strImagePath); 
            if( fImage.isFile() && fImage.exists() ) {
                // The dialog is shown before its window is resized and given content, because its
                // window attributes are applied to the window already shown.
                final AlertDialog alertDialog = new AlertDialog.Builder(ScreenActivity.this).create();
                alertDialog.show();
                WindowManager windowManager = ScreenActivity.this.getWindowManager();
                Display display = windowManager.getDefaultDisplay();
                WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
                lp.width = display.getWidth(); //设置宽度
                lp.height = display.getHeight(); //设置高度
                alertDialog.getWindow().setAttributes(lp);
                alertDialog.getWindow().setContentView(R.layout.alert_image);
                alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                
                ImageView imgClose = (ImageView) alertDialog.getWindow().findViewById(R.id.imageclose);
                imgClose.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                       alertDialog.cancel();
                    }
                });
                
                ImageView imgView = (ImageView) alertDialog.getWindow().findViewById(R.id.imgview);
                FileInputStream fis = new FileInputStream(fImage);
                imgView.setImageBitmap(BitmapFactory.decodeStream(fis));
            }
        } catch (Exception e) {
           e.printStackTrace();
        }
    }
    
    /**
     * Asks for the missing sex and province of a linked account before it may apply. Account and
     * nickname are filled from jsnVal and are read-only, and the image fields are hidden. On
     * commit, the choices are written into jsnVal and sent as addWixiUser.
     */
    private void alertEditWixiUser(JSONObject jsnVal) {
        try {
            // Only one instance may be open. A second MSG_BTNRIGHT while the dialog is showing
            // does nothing here.
            if ( alertWixiUser == null || !alertWixiUser.isShowing() ) {
                alertWixiUser = new AlertDialog.Builder(ScreenActivity.this).create();
                alertWixiUser.show();
                alertWixiUser.setCancelable(false);
                alertWixiUser.getWindow().setContentView(R.layout.alert_wixiuser);
                alertWixiUser.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                        
                alertWixiUser.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    public boolean onKey(DialogInterface dialog, int keyCode, 
                            KeyEvent event) {
                        if ( keyCode == KeyEvent.KEYCODE_BACK ) {
                            event.getRepeatCount();
                        }
                        return false;
                    }
                });
                
                ImageView imgClose = (ImageView) alertWixiUser.getWindow().findViewById(R.id.wixiclose);
                imgClose.setOnClickListener(new View.OnClickListener(){
                    public void onClick(View v) {
                        alertWixiUser.cancel();
                    }
                });
                
                edtWixiAcco = (EditText) alertWixiUser.getWindow().findViewById(R.id.edtwixiacco);
                edtWixiNick = (EditText) alertWixiUser.getWindow().findViewById(R.id.edtwixinick);
                selSex = (Spinner) alertWixiUser.getWindow().findViewById(R.id.selsex);
                selArea = (Spinner) alertWixiUser.getWindow().findViewById(R.id.selarea);
                
                TextView txtView = (TextView) alertWixiUser.getWindow().findViewById(R.id.txttitle);
                txtView.setText(R.string.edttitle_alert_wixiuser);
                
                alertWixiUser.getWindow().findViewById(R.id.txtimgpath).setVisibility(View.GONE);
                alertWixiUser.getWindow().findViewById(R.id.edtimgpath).setVisibility(View.GONE);
                alertWixiUser.getWindow().findViewById(R.id.txtimage).setVisibility(View.INVISIBLE);
                alertWixiUser.getWindow().findViewById(R.id.btnimage).setVisibility(View.GONE);

                btnCmit = (Button) alertWixiUser.getWindow().findViewById(R.id.btncmit);
                
                // Position 0 is an empty choice, and the commit check refuses positions of 0 or
                // less. Sex is sent as the position, so 1 and 2 are the two real options.
                ArrayAdapter<String> adaSex = new ArrayAdapter<String>(ScreenActivity.this, R.layout.simple_spinner_item);
                adaSex.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                adaSex.add("");
                adaSex.add("男");
                adaSex.add("女");
                selSex.setAdapter(adaSex);
                
                ArrayAdapter<String> adaArea = new ArrayAdapter<String>(ScreenActivity.this, R.layout.simple_spinner_item);
                adaArea.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                adaArea.add("");
                // Position i holds the province for code 1000 + i formatted to six digits, for
                // example i = 5 gives "001005". That matches the mapping the task's area field
                // uses, so the stored "area" (the position) can be compared directly with nArea.
                int nSize = AreaConfig.getProvinceSize("001");
                for ( int i = 1; i <= nSize; i++ ) {
                    adaArea.add(AreaConfig.getProvinceName(String.format("%06d", 1000 + i)));
                }
                selArea.setAdapter(adaArea);
                
                edtWixiAcco.setKeyListener(null);
                edtWixiNick.setKeyListener(null);
                
                edtWixiAcco.setText(jsnVal.getString("wixiacco"));
                edtWixiNick.setText(jsnVal.getString("wixinick"));
                
                // jsnVal is the entry object taken from jsnWixiUser, so writing "sex" and "area"
                // into it also updates the cached list. The next apply then passes the
                // missing-area check without waiting for a reload.
                final JSONObject jsnTemp = jsnVal;
                btnCmit.setFocusable(true);
                btnCmit.requestFocus();
                btnCmit.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            if ( selSex.getSelectedItemPosition() <= 0 ) {
                                DDToast.makeText(ScreenActivity.this, R.string.sextips_activity_weixin, 1500).show();
                                selSex.requestFocus();
                            } else if ( selArea.getSelectedItemPosition() <= 0 ) {
                                DDToast.makeText(ScreenActivity.this, R.string.areatips_activity_weixin, 1500).show();
                                selArea.requestFocus();
                            } else {
                                jsnTemp.put("sex", selSex.getSelectedItemPosition());
                                jsnTemp.put("area", selArea.getSelectedItemPosition());
                                // 增加微信用户
                                Intent intService = 
                                        new Intent(ScreenActivity.this, MainService.class);
                                intService.putExtra("STARTCLASS",
                                        "com.example.pinglundi.ScreenActivity");
                                intService.putExtra("STARTQUERY", "addWixiUser");
                                intService.putExtra("wixiacco", edtWixiAcco.getText().toString());
                                intService.putExtra("wixinick", edtWixiNick.getText().toString());
                                intService.putExtra("sex", selSex.getSelectedItemPosition());
                                intService.putExtra("area", selArea.getSelectedItemPosition());
                                ScreenActivity.this.startService(intService);
                                alertWixiUser.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
           e.printStackTrace();
        }
    }
    
    /**
     * Picks a BitmapFactory subsample factor from the bounds read in a first decode pass. With the
     * 60 × 60 target that every caller uses, a 600 × 480 image gives widthScale 10 and heightScale
     * 8, and the smaller value, 8, is returned. An image no larger than 60 in either direction
     * keeps the factor 1.
     */
    private int computeScale(BitmapFactory.Options options, 
            int viewWidth, int viewHeight) {
        int inSampleSize = 1;
        // A zero target is treated as "no scaling" rather than divided by.
        if ( viewWidth == 0 || viewHeight == 0 ) {
            return inSampleSize;
        }

        int bitmapWidth = options.outWidth;
        int bitmapHeight = options.outHeight;

        if ( bitmapWidth > viewWidth || bitmapHeight > viewWidth ) {
            int widthScale = Math.round((float) bitmapWidth / (float) viewWidth);
            int heightScale = Math.round((float) bitmapHeight / (float) viewWidth);

            if ( widthScale < heightScale ) {
                inSampleSize = widthScale;
            } else {
                inSampleSize = heightScale;
            }
        }
        return inSampleSize;
    }
    
    /**
     * Tells whether strPath, once resolved, lies inside strBasePath. Both paths are made
     * canonical, so "." and ".." parts and symlinks are resolved before comparison. Any
     * IOException counts as outside.
     */
    private boolean isInsideFolder(String strBasePath, String strPath) {
        try {
            String strBase = new File(strBasePath + "/").getCanonicalPath();
            // The trailing separator means "<dir>/shikeother/a.jpg" does not pass as inside
            // "<dir>/shike".
            if ( !strBase.endsWith(File.separator) ) {
                strBase += File.separator;
            }
            // A sample name such as "../a.jpg" resolves to the parent directory, fails this prefix
            // test, and the slot falls back to the placeholder.
            return new File(strPath).getCanonicalPath().startsWith(strBase);
        } catch (IOException e) {
            return false;
        }
    }
    
    // 定义广播接收器
    private class ScreenReceiver extends BroadcastReceiver { 
        /**
         * Dispatches SCREEN_BROADCAST messages on their INTMSG code. These are service replies for
         * accounts, task loads, applications, uploads and sample downloads, plus requests this
         * screen sends to itself. Everything runs on the UI thread, so views and fields are
         * updated directly.
         */
        @SuppressWarnings("all")
        @Override
        public void onReceive ( Context context, Intent intent ) {
            if ( intent.getAction().equals("android.intent.action.SOFT_BROADCAST") ) {
                intent.getIntExtra("INTMSG", BroadcastMsg.MSG_DEFAULT);
            } else if ( intent.getAction().equals("android.intent.action.SCREEN_BROADCAST") ) {
                String strJsn;
                String strTemp;
                String strTips;
                int nResult;
                int nType;
                Intent intService;
                Intent myIntent;
                SharedPreferences.Editor ed;
                // The label lets the nested loops and switches inside MSG_BTNRIGHT leave the whole
                // dispatch at once with "break lableMessage".
                lableMessage:
                switch (intent.getIntExtra("INTMSG", BroadcastMsg.MSG_DEFAULT)) {
                // Account info reply. It replaces jsnWixiInfo and hides the VIP button for grades
                // below 2. Replies with result 987654321 are ignored here and in every similar
                // case below.
                case 37:
                    // 微信用户账户信息
                    strJsn = intent.getStringExtra("STRJSN");
                    nResult = intent.getIntExtra("INTRES", 0);
                    if ( 987654321 != nResult ) {
                        try {
                            jsnWixiInfo = new JSONObject(strJsn);
                            if ( jsnWixiInfo.getInt("grade") < 2 ) {
                                btnVip.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // Linked-account list reply. It replaces jsnWixiUser and adds each verified
                // account (verify 1 or 100) not already in the spinner, leaving existing entries
                // alone.
                case 38:
                    // 微信用户信息
                    strJsn = intent.getStringExtra("STRJSN");
                    nResult = intent.getIntExtra("INTRES", 0);
                    if ( 987654321 != nResult ) {
                        try {
                            jsnWixiUser = new JSONArray(strJsn);
                            for ( int j = 0; j < jsnWixiUser.length(); j++ ) {
                                JSONObject jsn = jsnWixiUser.getJSONObject(j);
                                if ( 1 == jsn.getInt("verify") || 100 == jsn.getInt("verify") ) {
                                    String strAcco = jsn.getString("wixiacco");
                                    boolean bCheck = false;
                                    // Compares against the raw adapter text. An account already
                                    // listed with the joined suffix does not match, so its plain
                                    // name would be added as a second item.
                                    for ( int k = 0; k < adapter.getCount(); k++ ) {
                                        if ( strAcco.equals(adapter.getItem(k)) ) {
                                            bCheck = true;
                                            break;
                                        }
                                    }
                                    if ( !bCheck ) {
                                        adapter.add(strAcco);
                                    }
                                }
                            }
                            // With exactly the placeholder and one account, that account is
                            // selected automatically.
                            if ( adapter.getCount() == 2 ) {
                                spinAcco.setSelection(1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // Single-account add reply, for example after alertEditWixiUser. A verified
                // account is added to the spinner if it is missing. The entry is appended to
                // jsnWixiUser whatever its verify value.
                case 39: 
                    // 增加微信用户信息返回
                    strJsn = intent.getStringExtra("STRJSN");
                    nResult = intent.getIntExtra("INTRES", 0);
                    if ( 987654321 != nResult ) {
                        try {
                            JSONObject jsnVal = new JSONObject(strJsn);
                            if ( 1 == jsnVal.getInt("verify") || 100 == jsnVal.getInt("verify") ) {
                                String strAcco = jsnVal.getString("wixiacco");
                                boolean bCheck = false;
                                for ( int k = 0; k < adapter.getCount(); k++ ) {
                                    if ( strAcco.equals(adapter.getItem(k)) ) {
                                        bCheck = true;
                                        break;
                                    }
                                }
                                if ( !bCheck ) {
                                    adapter.add(strAcco);
                                }
                            }
                            jsnWixiUser.put(jsnVal);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // Account-removed reply. It removes the exact account name from the spinner,
                // leaving jsnWixiUser unchanged.
                case 40:
                    // 删除微信用户信息返回
                    strJsn = intent.getStringExtra("STRJSN");
                    nResult = intent.getIntExtra("INTRES", 0);
                    if ( 987654321 != nResult ) {
                        try {
                            JSONObject jsnVal = new JSONObject(strJsn);
                            adapter.remove(jsnVal.getString("wixiacco"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // Task reload reply. It only acts when the reply's taskid equals the current
                // task's, and then replaces jsnTask to pick up fresh counts.
                case 43:  // 加载任务信息应答
                    nSeleWixiId = intent.getIntExtra("WIXIID", 0);
                    bWixiApply = intent.getBooleanExtra("WIXIAPPLY", false);
                    strJsn = intent.getStringExtra("STRJSN");
                    nResult = intent.getIntExtra("INTRES", 0);
                    if ( 987654321 != nResult ) {
                    	try {
                    	    int nTsSize, nApply;
                    		JSONObject jsnVal = new JSONObject(strJsn);
                    		if ( jsnVal.getInt("taskid") == jsnTask.getInt("taskid") ) {
                    			jsnTask = jsnVal;
                    			nTsSize = jsnVal.getInt("size");
                    			nApply = jsnVal.getInt("apply");
                    			// The task stays open when it has capacity left, or when this
                    			// account already holds an application for it. For example, size
                    			// 10 and apply 7 keeps it open, while size 10 and apply 10 closes
                    			// it unless bWixiApply is set and the ids match.
                    			if ( nTsSize > 0 && (nTsSize > nApply || bWixiApply && 
                    					nSeleWixiId == jsnVal.getInt("taskid")) ) {
                    				txtTips.setVisibility(View.GONE);
                    			} else {
	                                // Otherwise the screen goes back to the waiting state, and a
	                                // held application is released with APPLY 0.
	                                if ( tmTimer != null ) {
	                                    tmTimer.cancel(); // 退出计时器
	                                    tmTimer = null;
	                                }
	                                disenableButton();
	                                spinAcco.setEnabled(true);
	                                txtTips.setVisibility(View.VISIBLE);
	                                secView.setVisibility(View.INVISIBLE);
	                                if ( bWixiApply ) {
	                                    // 正在等候中，要求查询任务
	                                    intService = 
	                                            new Intent(ScreenActivity.this, MainService.class);
	                                    intService.putExtra("STARTCLASS",
	                                            "com.example.pinglundi.ScreenActivity");
	                                    intService.putExtra("STARTQUERY", "applyWxVote");
	                                    intService.putExtra("WIXIID", jsnTask.getInt("taskid"));
	                                    intService.putExtra("WIXITYPE", jsnTask.getInt("tasktype"));
	                                    intService.putExtra("WIXIACCO", strWixiAcco);
	                                    intService.putExtra("APPLY", 0);
	                                    ScreenActivity.this.startService(intService);
	                                }
                    			}
                    		}
                    	} catch (Exception e) {
                    		e.printStackTrace();
                    	}
                    }
                    break;
                // Unconditional close for the current task. It always resets to the waiting state
                // and releases any held application.
                case 44:
                    nSeleWixiId = intent.getIntExtra("WIXIID", 0);
                    bWixiApply = intent.getBooleanExtra("WIXIAPPLY", false);
                    strJsn = intent.getStringExtra("STRJSN");
                    nResult = intent.getIntExtra("INTRES", 0);
                    if ( 987654321 != nResult ) {
                        try {
                            JSONObject jsnVal = new JSONObject(strJsn);
                            if ( jsnVal.getInt("taskid") == jsnTask.getInt("taskid") ) {
                                if ( tmTimer != null ) {
                                    tmTimer.cancel(); // 退出计时器
                                    tmTimer = null;
                                }
                                disenableButton();
                                spinAcco.setEnabled(true);
                                txtTips.setVisibility(View.VISIBLE);
                                secView.setVisibility(View.INVISIBLE);
                                if ( bWixiApply ) {
                                    // 正在等候中，要求查询任务
                                    intService = 
                                            new Intent(ScreenActivity.this, MainService.class);
                                    intService.putExtra("STARTCLASS",
                                            "com.example.pinglundi.ScreenActivity");
                                    intService.putExtra("STARTQUERY", "applyWxVote");
                                    intService.putExtra("WIXIID", jsnTask.getInt("taskid"));
                                    intService.putExtra("WIXITYPE", jsnTask.getInt("tasktype"));
                                    intService.putExtra("WIXIACCO", strWixiAcco);
                                    intService.putExtra("APPLY", 0);
                                    ScreenActivity.this.startService(intService);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // Result of the vote save. The timer stops and cancel and commit are re-enabled
                // whatever the outcome. The result code then selects one of the commit toasts.
                case 45:
                    nSeleWixiId = intent.getIntExtra("WIXIID", 0);
                    bWixiApply = intent.getBooleanExtra("WIXIAPPLY", false);
                    // 取消按钮
                    if ( tmTimer != null ) {
                        tmTimer.cancel(); // 退出计时器
                        tmTimer = null;
                    }
                    txtProg.setVisibility(View.GONE);
                    secView.setVisibility(View.INVISIBLE);
                    spinAcco.setEnabled(true);
                    btnCancel.setEnabled(true);
                    btnCancel.setBackgroundResource(R.drawable.btnorang);
                    btnCommit.setEnabled(true);
                    btnCommit.setBackgroundResource(R.drawable.btnlogin);
                    // 提交结果提示信息
                    strJsn = intent.getStringExtra("STRJSN");
                    nResult = intent.getIntExtra("INTRES", 0);
                    switch (nResult) {
                    case 0:
                    	DDToast.makeText(ScreenActivity.this, R.string.commit0_activity_screen, 1500).show();
                        break;
                    // Success. The converted files are deleted, the queue and every slot cleared,
                    // the vote recorded locally, the account list rebuilt, and the saved selection
                    // in preferences reset.
                    case 1:
                        try {
                            // Each queued converted file is deleted from disk before the map is
                            // cleared, since mapFile holds the only record of their paths.
                            for ( Map.Entry<String, JSONObject> jsnEntry : mapFile.entrySet() ) {
                                new File(jsnEntry.getValue().getString("filepath")).delete();
                            }
                        } catch (Exception e) {
                           e.printStackTrace();
                        }
                        mapFile.clear();
                        // Each picked source path still shown in a slot is passed to
                        // QRCode.deleteGalleryImage before the fields are blanked.
                        strTemp = edtImgPath1.getText().toString();
                        if ( strTemp.length() > 0 ) {
                            QRCode.deleteGalleryImage(ScreenActivity.this, strTemp);
                        }
                        strTemp = edtImgPath2.getText().toString();
                        if ( strTemp.length() > 0 ) {
                            QRCode.deleteGalleryImage(ScreenActivity.this, strTemp);
                        }
                        strTemp = edtImgPath3.getText().toString();
                        if ( strTemp.length() > 0 ) {
                            QRCode.deleteGalleryImage(ScreenActivity.this, strTemp);
                        }
                        strTemp = edtImgPath4.getText().toString();
                        if ( strTemp.length() > 0 ) {
                            QRCode.deleteGalleryImage(ScreenActivity.this, strTemp);
                        }
                        strTemp = edtImgPath5.getText().toString();
                        if ( strTemp.length() > 0 ) {
                            QRCode.deleteGalleryImage(ScreenActivity.this, strTemp);
                        }
                        edtImgPath1.setText("");
                        edtImgPath2.setText("");
                        edtImgPath3.setText("");
                        edtImgPath4.setText("");
                        edtImgPath5.setText("");
                        strImagePath1 = "";
                        strImagePath2 = "";
                        strImagePath3 = "";
                        strImagePath4 = "";
                        strImagePath5 = "";
                        disenableButton();
                        DDToast.makeText(ScreenActivity.this, R.string.commit1_activity_screen, 1500).show();
                        try {
                            JSONObject jsnVote = new JSONObject(strJsn);
                            // Only a vote for the task still on screen is saved together with the
                            // task's title, address and the current time in seconds.
                            // MainActivity.mDBase.isVoteWeixin later reads these records for the
                            // interval rules.
                            if ( jsnVote.getInt("taskid") == jsnTask.getInt("taskid") ) {
                            	MainActivity.mDBase.saveWeixinVote(jsnVote);
                            	MainActivity.mDBase.saveWeixinTask(jsnTask.getInt("taskid"), 
                            	        jsnTask.getString("title"), 
                            	        jsnTask.getString("addr"), 
                            	        System.currentTimeMillis() / 1000);
                            }
                            // Rebuilt the same way as in MSG_FLASHVALUE: unused accounts are
                            // inserted at position 1 and used ones are appended with the joined
                            // suffix. For accounts A (unused), B (used) and C (unused) the result
                            // is ["", C, A, "B  [已参于]"].
                            adapter.clear();
                            adapter.add("");
                            JSONObject jsn;
                    		for ( int j = 0; j < jsnWixiUser.length(); j++ ) {
                    			jsn = jsnWixiUser.getJSONObject(j);
                    			if ( 1 == jsn.getInt("verify") || 100 == jsn.getInt("verify") ) {
                    				String strAcco = jsn.getString("wixiacco");
                    				if ( 1 == MainActivity.mDBase.isVoteWeixin(
                                			jsnTask.getInt("taskid"), strAcco, nInterval) ) {
                    					adapter.add(strAcco + "  [已参于]");
                    				} else {
                    				    adapter.insert(strAcco, 1);
                    				}
                    			}
                    		}
                        } catch (Exception e) {
                           e.printStackTrace();
                        }
                        // Clearing the account and resetting TASK_SELEID and TASK_APPLY to 0 stops
                        // the next load from selecting the account again and applying
                        // automatically.
                        strWixiAcco = "";
                        spinAcco.setSelection(0);
                        ed = MainActivity.mSpConfig.edit();
                        ed.putInt("TASK_SELETP", 2);
                        ed.putInt("TASK_SELEID", 0);
                        ed.putInt("TASK_APPLY", 0);
                        ed.putString("TASK_SEACCO", "");
                        ed.commit();
                        break;
                    // Codes 2 to 7 clear the queue, so the next commit has nothing to upload until
                    // images are picked again. Codes 6 and 7 share the same message.
                    case 2:
                        mapFile.clear();
                        DDToast.makeText(ScreenActivity.this, R.string.commit2_activity_screen, 1500).show();
                        break;
                    case 3:
                        mapFile.clear();
                        DDToast.makeText(ScreenActivity.this, R.string.commit3_activity_screen, 1500).show();
                        break;
                    case 4:
                        mapFile.clear();
                        DDToast.makeText(ScreenActivity.this, R.string.commit4_activity_screen, 1500).show();
                        break;
                    case 5:
                        mapFile.clear();
                        DDToast.makeText(ScreenActivity.this, R.string.commit5_activity_screen, 1500).show();
                        break;
                    case 6:
                        mapFile.clear();
                        DDToast.makeText(ScreenActivity.this, R.string.commit6_activity_screen, 1500).show();
                        break;
                    case 7:
                        mapFile.clear();
                        DDToast.makeText(ScreenActivity.this, R.string.commit6_activity_screen, 1500).show();
                        break;
                    case 987654321:  // 网络连接超时异常
                        DDToast.makeText(ScreenActivity.this, R.string.committimeout_activity_screen, 1500).show();
                        break;
                    default:
                        DDToast.makeText(ScreenActivity.this, R.string.commitother_activity_screen, 1500).show();
                        break;
                    }
                    
                    break;
                // Reply to applyWxVote. It always clears the in-flight flag, refreshes task id and
                // apply state, unlocks the spinner and resets the buttons. Only a reply to a real
                // application (APPLY 1) goes on to the result codes, while the preferences below
                // are written for every reply.
                case 56:
                    bCheckApply = false;
                    // 参与任务应答
                    nSeleWixiId = intent.getIntExtra("WIXIID", 0);
                    bWixiApply = intent.getBooleanExtra("WIXIAPPLY", false);
                    
                    spinAcco.setEnabled(true);
                    disenableButton();

                    if ( 1 == intent.getIntExtra("APPLY", 0) ) {
                        switch (intent.getIntExtra("INTRES", 0)) {
                        // Results 1 and 2 both mean the application was accepted. Cancel is
                        // enabled, the spinner locked, the countdown set from "tmout", the QR
                        // images prepared, slot 1 unlocked, the timer started and the WeChat app
                        // opened.
                        case 1:
                        case 2:
                            btnCancel.setEnabled(true);
                            btnCancel.setBackgroundResource(R.drawable.btnorang);
                            
                            try {
                                spinAcco.setEnabled(false);

                                String strAccoDesc = ScreenActivity.this.getResources().getString(R.string.wxaccodesc_activity_screen);
                                String strAddrDesc = ScreenActivity.this.getResources().getString(R.string.wxaddrdesc_activity_screen);
                                // The countdown always starts at the task's full timeout here. A
                                // restored application instead uses LASTSEC in MSG_FLASHVALUE.
                                nSecond = jsnTask.getInt("tmout");
                                // 推广地址
                                if ( jsnTask.has("addr") ) {
                            		File fImage = new File(strAddrPath); 
                            		String strAddr = jsnTask.getString("addr");
                            		if( fImage.isFile() && fImage.exists() && fImage.length() > 0) {
                                        DDToast.makeText(ScreenActivity.this, R.string.codetips_activity_screen, 1500).show();
                                	} else if ( strAddr.length() > 0 ){
	                                	if ((strAddr.contains("http://") || strAddr.contains("https://")) && 
	                                	        (strAddr.endsWith(".jpg") || strAddr.endsWith(".JPG") || 
	                                	        strAddr.endsWith(".jpeg") || strAddr.endsWith(".JPEG") || 
	                                	        strAddr.endsWith(".png") || strAddr.endsWith(".PNG"))) {
	                                	    DDToast.makeText(ScreenActivity.this, R.string.newtips_activity_screen, 1500).show();
	                                		new Thread(downAddrRunnable).start();
                            	    } else {
                            	        if (strAddr.length() > 0) {
	                                	    DDToast.makeText(ScreenActivity.this, R.string.newtips_activity_screen, 1500).show();
                            	            nResult = QRCode.encodeImage(strAddr, strAddrPath);
                            	            if ( 1 == nResult ) {
                            	            	DDToast.makeText(ScreenActivity.this, R.string.codetips_activity_screen, 1500).show();
                            	            	QRCode.flashGalleryImage(ScreenActivity.this, strAddrPath, "Weixin Code", strAddrDesc);
                    						} else {
	    	                                    DDToast.makeText(ScreenActivity.this, 
	    	                                            ScreenActivity.this.getResources().getString(R.string.failtips_activity_screen) + 
	    	                                            "[" + nResult + "]", 1500).show();
                					        }
                            	        }
	                                }
                            	}
                                }
                                // 公众账号
                                if ( jsnTask.has("url") && jsnTask.has("acco") ) {
                                	File fImage = new File(strAccoPath); 
                                	String strUrl = jsnTask.getString("url");
                                	String strAcco = jsnTask.getString("acco");
                                	if( fImage.isFile() && fImage.exists()  && fImage.length() > 0) {
                                		DDToast.makeText(ScreenActivity.this, R.string.codetips_activity_screen, 1500).show();
                                	} else if ( strUrl.length() > 0 ){
	                                    DDToast.makeText(ScreenActivity.this, R.string.newtips_activity_screen, 1500).show();
	                            		nResult = QRCode.encodeImage(strUrl, strAccoPath);
	                            		if ( 1 == nResult ) {
	                            			DDToast.makeText(ScreenActivity.this, R.string.codetips_activity_screen, 1500).show();
                                        	QRCode.flashGalleryImage(ScreenActivity.this, strAccoPath, "Weixin Code", strAccoDesc);
	                            		} else {
    		    	                        DDToast.makeText(ScreenActivity.this, 
    		    	                                ScreenActivity.this.getResources().getString(R.string.failtips_activity_screen) + 
    		    	                                "[" + nResult + "]", 1500).show();
	            					    }
                                	} else if (strAcco.length() > 0) {
                                	    DDToast.makeText(ScreenActivity.this, R.string.newtips_activity_screen, 1500).show();
                                		new Thread(downAccoRunnable).start();
                                	}
                                }
                            } catch (Exception e) {
                               e.printStackTrace();
                            }
                            
                            btnImage1.setEnabled(true);
                            btnImage1.setBackgroundResource(R.drawable.btnnorm24);
                            // 设定倒计时器
                            if ( tmTimer == null ) {
                                tmTimer = new Timer();
                                tmTask =  new TimerTask() {
                                    public void run() {
                                        Message message = new Message();
                                        message.what = 10011;
                                        // The field is decremented on the timer thread, and arg1
                                        // carries a copy, so the handler formats a value that
                                        // later ticks cannot change.
                                        message.arg1 = --nSecond;
                                        hdTask.sendMessage(message);
                                    }
                                };
                                // No delay and a 1000 ms period. The first tick arrives at once
                                // and already shows one second less, for example 900 becomes 14
                                // minutes 59 seconds.
                                tmTimer.schedule(tmTask, 0, 1000);
                                // 初始化圆形时间控件值
                                String strValue = String.format("%d%s%02d%s", nSecond / 60,
                                        ScreenActivity.this.getResources().getString(R.string.unit_min), 
                                        nSecond % 60, ScreenActivity.this.getResources().getString(R.string.unit_sec));
                                secView.setValue(strValue);
                                secView.setVisibility(View.VISIBLE);
                            }
                            // 启动微信
                            if ( MainActivity.mSpConfig.getBoolean("TIPS_CHECKWEIXIN", true) ) {
                            	ShareApi.startApplication(context, "com.tencent.mm");
                            }
                            break;
                        case 3:
                            DDToast.makeText(ScreenActivity.this, R.string.applytips3_activity_screen, 1500).show();
                            break;
                        // Results 4 and 5 request the account list again before showing their
                        // message, so the spinner reflects the service's current view.
                        case 4:
                            // 重新查询微信号信息
                            intService = 
                                    new Intent(ScreenActivity.this, MainService.class);
                            intService.putExtra("STARTCLASS",
                                    "com.example.pinglundi.ScreenActivity");
                            intService.putExtra("STARTQUERY", "getWixiList");
                            ScreenActivity.this.startService(intService);
                            DDToast.makeText(ScreenActivity.this, R.string.applytips4_activity_screen, 1500).show();
                            break;
                        case 5:
                            // 重新查询微信号信息
                            intService = new Intent(ScreenActivity.this, MainService.class);
                            intService.putExtra("STARTCLASS",
                                    "com.example.pinglundi.ScreenActivity");
                            intService.putExtra("STARTQUERY", "getWixiList");
                            ScreenActivity.this.startService(intService);
                            DDToast.makeText(ScreenActivity.this, R.string.applytips5_activity_screen, 1500).show();
                            break;
                        case 6:
                            DDToast.makeText(ScreenActivity.this, R.string.applytips9_activity_screen, 1500).show();
                            break;
                        case 11:
                            DDToast.makeText(ScreenActivity.this, R.string.applytips11_activity_screen, 1500).show();
                            break;
                        default:
                            DDToast.makeText(ScreenActivity.this, R.string.applytipsother_activity_screen, 1500).show();
                            break;
                        }
                    }
                    // Written for every reply, accepted or not. MSG_FLASHVALUE later compares
                    // TASK_SELEID, TASK_SELETP (2) and TASK_APPLY with the loaded task to decide
                    // on an automatic re-apply.
                    ed = MainActivity.mSpConfig.edit();
                    ed.putInt("TASK_SELETP", 2);
                    ed.putInt("TASK_SELEID", nSeleWixiId);
                    ed.putInt("TASK_APPLY", bWixiApply ? 1 : 0);
                    ed.putString("TASK_SEACCO", strWixiAcco);
                    ed.commit();
                    break;
                // Apply request, sent by the host's right button or by this screen to itself.
                // While no request is in flight, the checks below run in order and the first
                // failure ends with its toast. Only when all pass is applyWxVote sent with APPLY
                // 1.
                case BroadcastMsg.MSG_BTNRIGHT:
                    if (!bCheckApply) {
                        // 核实申请
                        try {
                            // With no account chosen, the user is sent to account management when
                            // nothing is linked, or else asked to pick one.
                            if ( strWixiAcco.length() <= 0 ) {
                                if ( lsAcco.size() <= 1 ) {
                                    DDToast.makeText(ScreenActivity.this, R.string.addtips_activity_screen, 1500).show();
                                    // 切换到管理微信号界面
                                    myIntent = new Intent();
                                    // 设置Action属性
                                    myIntent.setAction("android.intent.action.SOFT_BROADCAST");
                                    // 保存附加数据
                                    myIntent.putExtra("INTMSG", BroadcastMsg.MSG_SELEVIEW);
                                    myIntent.putExtra("INTRES", 0);
                                    myIntent.putExtra("TABNAME", "android.intent.action.WEIXIN_BROADCAST");
                                    ScreenActivity.this.sendBroadcast(myIntent);
                                } else {
                                    DDToast.makeText(ScreenActivity.this, R.string.seletips_activity_screen, 1500).show();
                                }
                                break;
                            }
                            // 未设置地区的微信号先补全资料
                            for ( int j = 0; j < jsnWixiUser.length(); j++ ) {
                                JSONObject jsnTmp = jsnWixiUser.getJSONObject(j);
                                if ( strWixiAcco.equals(jsnTmp.getString("wixiacco")) && jsnTmp.getInt("area") == 0 ) {
                                    alertEditWixiUser(jsnTmp);
                                    break lableMessage;
                                }
                            }
                            
                            // The account-level "able" flag of 0 blocks every application.
                            if ( jsnWixiInfo.getInt("able") == 0 ) {
                                DDToast.makeText(ScreenActivity.this, R.string.abletips_activity_screen, 1500).show();
                                break;
                            }
                            // When the database reports the account has already voted on this task
                            // under this interval, the wait is checked. lTime is compared as
                            // milliseconds.
                            if ( 1 == MainActivity.mDBase.isVoteWeixin(
                                    jsnTask.getInt("taskid"), strWixiAcco, nInterval) ) {
                                boolean bTips = false;
                                long lTime = MainActivity.mDBase.getTimeWeixin(
                                        jsnTask.getInt("taskid"), strWixiAcco);
                                long lLast = 0;
                                strTips = "";
                                switch (nInterval) {
                                case 1:
                                    // Example: the last vote was 4 minutes 30 seconds ago with a
                                    // 10-minute interval. That leaves 330 000 ms, and 330 000 / 60
                                    // 000 = 5, plus 1 gives 6 minutes in the message. Once the
                                    // window has passed, the apply continues.
                                    if ( 10L * 60L * 1000L + lTime > System.currentTimeMillis() ) {
                                        lLast = (10L * 60L * 1000L + lTime - 
                                                System.currentTimeMillis()) / 60000 + 1;
                                        strTips = String.format("您已经参于过，%d分钟后才能再申请参于，也可以换其它号参于任务！", lLast);
                                        bTips = true;
                                    }
                                    break;
                                case 2:
                                    if ( 30L * 60L * 1000L + lTime > System.currentTimeMillis() ) {
                                        lLast = (30L * 60L * 1000L + lTime - 
                                                System.currentTimeMillis()) / 60000 + 1;
                                        strTips = String.format("您已经参于过，%d分钟后才能再申请参于，也可以换其它号参于任务！", lLast);
                                        bTips = true;
                                    }
                                    break;
                                case 3:
                                    if ( 60L * 60L * 1000L + lTime > System.currentTimeMillis() ) {
                                        lLast = (60L * 60L * 1000L + lTime - 
                                                System.currentTimeMillis()) / 60000 + 1;
                                        strTips = String.format("您已经参于过，%d分钟后才能再申请参于，也可以换其它号参于任务！", lLast);
                                        bTips = true;
                                    }
                                    break;
                                case 4:
                                    if ( 6L * 60L * 60L * 1000L + lTime > System.currentTimeMillis() ) {
                                        lLast = (6L * 60L * 60L * 1000L + lTime - 
                                                System.currentTimeMillis()) / 60000 + 1;
                                        strTips = String.format("您已经参于过，%d分钟后才能再申请参于，也可以换其它号参于任务！", lLast);
                                        bTips = true;
                                    }
                                    break;
                                case 5:
                                    if ( 12L * 60L * 60L * 1000L + lTime > System.currentTimeMillis() ) {
                                        lLast = (12L * 60L * 60L * 1000L + lTime - 
                                                System.currentTimeMillis()) / 60000 + 1;
                                        strTips = String.format("您已经参于过，%d分钟后才能再申请参于，也可以换其它号参于任务！", lLast);
                                        bTips = true;
                                    }
                                    break;
                                case 6:
                                    if ( 24L * 60L * 60L * 1000L + lTime > System.currentTimeMillis() ) {
                                        lLast = (24L * 60L * 60L * 1000L + lTime - 
                                                System.currentTimeMillis()) / 60000 + 1;
                                        strTips = String.format("您已经参于过，%d分钟后才能再申请参于，也可以换其它号参于任务！", lLast);
                                        bTips = true;
                                    }
                                    break;
                                case 7:
                                    if ( 48L * 60L * 60L * 1000L + lTime > System.currentTimeMillis() ) {
                                        lLast = (48L * 60L * 60L * 1000L + lTime - 
                                                System.currentTimeMillis()) / 60000 + 1;
                                        strTips = String.format("您已经参于过，%d分钟后才能再申请参于，也可以换其它号参于任务！", lLast);
                                        bTips = true;
                                    }
                                    break;
                                // Interval codes outside 1 to 7 mean a single participation, so
                                // any account that already voted is turned away here.
                                default:
                                    DDToast.makeText(ScreenActivity.this, R.string.applytips3_activity_screen, 1500).show();
                                    break lableMessage;
                                }
                                
                                if ( bTips ) {
                                    DDToast.makeText(ScreenActivity.this, strTips, 1500).show();
                                    break;
                                }
                            }
                            // 公众号任务参与上限的检测
                            if ( jsnTask.getString("addr").indexOf("http://mp.weixin.qq.com/") == 0 ) {
                                Date nowDate = new Date();
                                SimpleDateFormat dDate = new SimpleDateFormat("yyyy-MM-dd"); 
                                SimpleDateFormat dFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                Date dtBeg = dFormat.parse(dDate.format(nowDate) + " 00:00:00");
                                Date dtEnd = dFormat.parse(dDate.format(nowDate) + " 23:59:59");
                                if (MainActivity.mDBase.readWeixinVoteMax(strWixiAcco, "http://mp.weixin.qq.com/",
                                        dtBeg.getTime() / 1000, dtEnd.getTime() / 1000) >= nVoteMax) {
                                    DDToast.makeText(ScreenActivity.this,
                                            R.string.applytips6_activity_screen,
                                            1500).show();
                                    break;
                                }
                            }
                            
                            // "end" is epoch seconds; a task past its end refreshes the account
                            // list and is refused.
                            if ( jsnTask.has("end") && jsnTask.getInt("end") > 0 ) {
                            	int nTimes = (int)(System.currentTimeMillis() / 1000); 
                            	if ( nTimes > jsnTask.getInt("end") ) {
	                                // 重新查询微信号信息
	                                intService = new Intent(ScreenActivity.this, MainService.class);
	                                intService.putExtra("STARTCLASS",
	                                        "com.example.pinglundi.ScreenActivity");
	                                intService.putExtra("STARTQUERY", "getWixiList");
	                                ScreenActivity.this.startService(intService);
	                                DDToast.makeText(ScreenActivity.this, 
	                                        R.string.applytips7_activity_screen, 1500).show();
	                                break;
                            	}
                            }
                            
                            // Only values longer than 15 characters are used. For
                            // "08:00:00-22:30:00", characters 0 to 8 give the start and 9 to 17
                            // the end, both on today's date, and a time outside that window is
                            // refused.
                            if ( jsnTask.has("time") && jsnTask.getString("time").length() > 15 ) {
                                String strTime = jsnTask.getString("time");
                                Date nowDate = new Date();
                                SimpleDateFormat dDate = new SimpleDateFormat("yyyy-MM-dd"); 
                                SimpleDateFormat dFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                Date dtBeg = dFormat.parse(dDate.format(nowDate) + " " + strTime.substring(0, 8));
                                Date dtEnd = dFormat.parse(dDate.format(nowDate) + " " + strTime.substring(9, 17));
                                if (nowDate.getTime() < dtBeg.getTime() || nowDate.getTime() > dtEnd.getTime()) {
                                    DDToast.makeText(ScreenActivity.this, 
                                            R.string.applytips8_activity_screen, 1500).show();
                                    break;
                                }
                            }
                            
                            // When the task names a province, the selected account's stored area
                            // must equal it.
                            if ( nArea > 0 ) {
                                for ( int j = 0; j < jsnWixiUser.length(); j++ ) {
                                    JSONObject jsnTmp = jsnWixiUser.getJSONObject(j);
                                    if ( strWixiAcco.equals(jsnTmp.getString("wixiacco")) ) {
                                        if ( nArea != jsnTmp.getInt("area") ) {
                                            DDToast.makeText(ScreenActivity.this, R.string.applytips10_activity_screen, 1500).show();
                                            break lableMessage;
                                        }
                                    }
                                }
                            }
                            
                            // An application already held does not send a second request; cancel
                            // is re-enabled so it can still be given up.
                            if ( bWixiApply ) {
                                btnCancel.setEnabled(true);
                                btnCancel.setBackgroundResource(R.drawable.btnorang);
                                DDToast.makeText(ScreenActivity.this, R.string.applytips_activity_screen, 1500).show();
                                break;
                            }

                            // Set before sending, so repeated messages before reply 56 arrives are
                            // ignored.
                            bCheckApply = true;
                            // 参与微锡投票申请
                            intService = new Intent(ScreenActivity.this, MainService.class);
                            intService.putExtra("STARTCLASS",
                                    "com.example.pinglundi.ScreenActivity");
                            intService.putExtra("STARTQUERY", "applyWxVote");
                            intService.putExtra("WIXIID", jsnTask.getInt("taskid"));
                            intService.putExtra("WIXITYPE", jsnTask.getInt("tasktype"));
                            intService.putExtra("WIXIACCO", strWixiAcco);
                            intService.putExtra("APPLY", 1);
                            ScreenActivity.this.startService(intService);
                            DDToast.makeText(ScreenActivity.this, R.string.tips_apply, 1500).show();
                        } catch (Exception e) {
                            Log.e(TAG, "apply error!");
                            e.printStackTrace();
                        }
                    }
                    // Also covers the in-flight case, leaving the dispatch without touching any
                    // other state.
                    break lableMessage;
                // Task load from the service. It always refreshes task id, apply state and daily
                // cap, and acts further only when INTRES is 1. A new task id resets and rebuilds
                // the whole task view. Every load rebuilds the account list, then restores a
                // running countdown or re-applies with the saved account.
                case BroadcastMsg.MSG_FLASHVALUE:
                	// 任务编号
                    nSeleWixiId = intent.getIntExtra("WIXIID", 0);
                    bWixiApply = intent.getBooleanExtra("WIXIAPPLY", false);
                    nVoteMax = intent.getIntExtra("VOTEMAX", 8);
                    strJsn = intent.getStringExtra("STRJSN");
                    nResult = intent.getIntExtra("INTRES", 0);
                    if (1 == nResult) {
                        try {
                            DecimalFormat dlTemp = new DecimalFormat("0.00");
                        	JSONObject jsnVal = new JSONObject(strJsn);
                        	if ( jsnVal.has("taskid") ) {
                        		// A different or first task clears every slot, every rise-derived
                        		// limit and the sample thumbnails before the new task is shown.
                        		if ( !jsnTask.has("taskid") ||
                        			jsnVal.getInt("taskid") != jsnTask.getInt("taskid") ) {
                        			
                        			edtImgPath1.setText("");
                        			edtImgPath2.setText("");
                        			edtImgPath3.setText("");
                        			edtImgPath4.setText("");
                        			edtImgPath5.setText("");
                        			strImagePath1 = "";
                        			strImagePath2 = "";
                        			strImagePath3 = "";
                        			strImagePath4 = "";
                        			strImagePath5 = "";

                        			nSizeSamp = 0;
                        			nInterval = 0;
                            		nArea = 0;
                            		nDevice = 0;
                                    nUserIp = 0;
                                    bWater = false;
                                    edtInterval.setText("仅能参于一次");
                        			edtArea.setText("无限制");

                        			imgSamp1.setImageBitmap(bmpSample);
                                    imgSamp2.setImageBitmap(bmpSample);
                                    imgSamp3.setImageBitmap(bmpSample);
                                    imgSamp4.setImageBitmap(bmpSample);
                                    imgSamp5.setImageBitmap(bmpSample);
                				    txtSamp1.setText(R.string.txtsamp1_activity_screen);
                					txtSamp2.setText(R.string.txtsamp2_activity_screen);
                					txtSamp3.setText(R.string.txtsamp3_activity_screen);
                					txtSamp4.setText(R.string.txtsamp4_activity_screen);
                					txtSamp5.setText(R.string.txtsamp5_activity_screen);

                					// jsnTask is replaced before the QR paths are built, so the
                					// checks later in this handler read the new task.
                					jsnTask = jsnVal;
                                    String strBasePath = QRCode.getDDWeixinCodePath(ScreenActivity.this);
                        			strAccoPath = strBasePath + "/wx_" + nSeleWixiId + "_acco.jpg";
                        			strAddrPath = strBasePath + "/wx_" + nSeleWixiId + "_addr.jpg";
                        			// Files in the code directory other than this task's two QR
                        			// paths are passed to QRCode.deleteGalleryImage, so only the
                        			// current task's QR images are kept there.
                        			File fDir = new File(strBasePath);
                        			if ( fDir.exists() && fDir.isDirectory() ) {
	                        			File[] lstFile = fDir.listFiles();
	                        			for ( int j = 0; j < lstFile.length; j++ ) {
	                        				if ( lstFile[j].isFile() && !strAccoPath.equals(lstFile[j].getAbsolutePath()) && 
	                        						!strAddrPath.equals(lstFile[j].getAbsolutePath()) ) {
	                        					Log.e(TAG, "deleteGalleryImage:" + lstFile[j].getAbsolutePath());
	                        					QRCode.deleteGalleryImage(ScreenActivity.this, lstFile[j].getAbsolutePath());
	                        				}
	                        			}
                        			}

	                                // The participant price and the VIP comparison price are
	                                // derived from the task price and jsnWixiInfo's grade. The
	                                // integer cast means 30.9 still uses the percentage branch.
	                                double dTaskPrice = jsnTask.getDouble("price");
	                                double adm1Price = Math.floor(dTaskPrice * 0.8);
                                    // Above 30 there is a base plus a share of the excess. For
                                    // task price 5000 at grade 1: 21 + floor(4970 × 0.4) = 2009,
                                    // shown as 20.09, and the VIP price is 24 + floor(4970 × 0.5)
                                    // = 2509.
                                    if ((int)dTaskPrice > 30 ) {
                                        switch (jsnWixiInfo.getInt("grade")) {
                                        case 1:
                                            dWixiPrice = Math.floor(18.0 + 3.0);
                                            dWixiPrice += Math.floor((dTaskPrice - 30) * 0.4);
                                            adm1Price = Math.floor(24.0);
                                            adm1Price += Math.floor((dTaskPrice - 30) * 0.5);
                                            break;
                                        case 2:
                                            dWixiPrice = Math.floor(18.0 + 6.0);
                                            dWixiPrice += Math.floor((dTaskPrice - 30) * 0.5);
                                            adm1Price = Math.floor(24.0);
                                            adm1Price += Math.floor((dTaskPrice - 30) * 0.5);
                                            break;
                                        default:
                                            dWixiPrice = Math.floor(18.0);
                                            dWixiPrice += Math.floor((dTaskPrice - 30) * 0.3);
                                            adm1Price = Math.floor(24.0);
                                            adm1Price += Math.floor((dTaskPrice - 30) * 0.5);
                                            break;
                                        }
                                    } else {
                                        // Up to 30 a flat percentage is used. For price 25 at
                                        // grade 0: floor(15.0) = 15 and the VIP price floor(20.0)
                                        // = 20, shown as 0.15 and 0.20.
                                        switch (jsnWixiInfo.getInt("grade")) {
                                        case 1:
                                            dWixiPrice = Math.floor(dTaskPrice * 0.7);
                                            adm1Price = Math.floor(dTaskPrice * 0.8);
                                            break;
                                        case 2:
                                            dWixiPrice = Math.floor(dTaskPrice * 0.8);
                                            adm1Price = Math.floor(dTaskPrice * 0.8);
                                            break;
                                        default:
                                            dWixiPrice = Math.floor(dTaskPrice * 0.6);
                                            adm1Price = Math.floor(dTaskPrice * 0.8);
                                            break;
                                        }
                                    }
	                                
                        			// 滤水印
                        			if ( jsnTask.has("water") ) {
                        				bWater = (jsnTask.getInt("water") == 1);
                        			}
                        			// 参投设置
                        			if ( jsnTask.has("rise") && jsnTask.getString("rise").length() > 0 ) {
                        				String[] arrRise = jsnTask.getString("rise").split("-");
                        				int nIndex = 0;
                        				nSizeSamp = 0;
                        				if ( arrRise.length > nIndex && arrRise[nIndex].length() > 0 ) {
                        				    nSizeSamp = Integer.parseInt(arrRise[nIndex]);
                        				}
                        				nIndex ++;
                        				nInterval = 0;
                        				if ( arrRise.length > nIndex && arrRise[nIndex].length() > 0 ) {
                        					nInterval = Integer.parseInt(arrRise[nIndex]);
                        					switch ( nInterval ) {
                        					case 1:
                        					    edtInterval.setText("间隔10分钟可再参于");
                        						break;
                        					case 2:
                        					    edtInterval.setText("间隔30分钟可再参于");
                        						break;
                        					case 3:
                        					    edtInterval.setText("间隔1小时可再参于");
                        						break;
                        					case 4:
                        					    edtInterval.setText("间隔6小时可再参于");
                        						break;
                        					case 5:
                        					    edtInterval.setText("间隔12小时可再参于");
                        						break;
                        					case 6:
                        					    edtInterval.setText("间隔24小时可再参于");
                        						break;
                        					case 7:
                        					    edtInterval.setText("间隔48小时可再参于");
                        						break;
                        					default:
                        					    edtInterval.setText("仅能参于一次");
                        						break;
                        					}
                        				}
                        				nIndex ++;
                        				// 地区限制
                        				nArea = 0;
                        				edtArea.setText("无限制");
                        				if ( arrRise.length > nIndex && arrRise[nIndex].length() > 0 ) {
                        					nArea = Integer.parseInt(arrRise[nIndex]);
                        					if ( nArea > 0 ) {
                        					    // Province 5 is looked up as code "001005" and shown
                        					    // with the participation note.
                        					    edtArea.setText(AreaConfig.getProvinceName(String.format("%06d", 1000 + nArea)) + 
                        					            " 可参于");
                        					}
                        				}
                        				nIndex ++;
                        				// 水印
                        				bWater = false;
                        				if ( arrRise.length > nIndex && arrRise[nIndex].length() > 0 ) {
                        					bWater = (Integer.parseInt(arrRise[nIndex]) == 1);
                        				}
                        				nIndex ++;
                        				// 设备限制
                        				nDevice = 0;
                        				if ( arrRise.length > nIndex && arrRise[nIndex].length() > 0 ) {
                        					nDevice = Integer.parseInt(arrRise[nIndex]);
                        				}
	                        			nIndex ++;
	                        			// IP限制
	                        			nUserIp = 0;
	                        			if ( arrRise.length > nIndex && arrRise[nIndex].length() > 0 ) {
	                        				nUserIp = Integer.parseInt(arrRise[nIndex]);
	                        			}
                        				nIndex ++;
                        			}
                        			// Without a valid "time" field, the whole day is shown as the
                        			// slot.
                        			edtTimeSlot.setText("00:00:00-23:59:59");
                        			if ( jsnTask.has("time") && jsnTask.getString("time").length() > 15 ) {
                        			    edtTimeSlot.setText(jsnTask.getString("time"));
                        			}
                        			edtEndTime.setText("无限制");
                        			// "end" is in seconds and is multiplied by 1000 for the date
                        			// formatter.
                        			if ( jsnTask.has("end") && jsnTask.getInt("end") > 0 ) {
                        			    SimpleDateFormat dFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        			    long lEndTime = jsnTask.getInt("end");
                        			    edtEndTime.setText(dFormat.format(Long.valueOf(1000 * lEndTime)));
                        			}
                       				// Reset on every task change, so a task without "tmout" does
                       				// not inherit the previous task's countdown.
                       				nSecond = 15 * 60;
                        			if ( jsnTask.has("tmout") ) {
                        				nSecond = jsnTask.getInt("tmout");
                        			}
                                    // 平台限制
                                    if ( jsnTask.getString("addr").indexOf("http://mp.weixin.qq.com/") == 0 ) {
                                        edtPlatform.setText(R.string.platlimit_activity_screen);
                                    } else {
                                        edtPlatform.setText(R.string.platother_activity_screen);
                                    }

                                    // The price is built as HTML: the participant price over 100
                                    // with two decimals, the money unit, and for grades below 2 a
                                    // coloured bracket with the VIP name and price.
                                    StringBuilder strPrice = new StringBuilder();
                        			strPrice.append(dlTemp.format(dWixiPrice / 100));
                        			strPrice.append(ScreenActivity.this.getResources().getString(R.string.unit_money));
                        			if ( jsnWixiInfo.getInt("grade") < 2 ) {
                        				strPrice.append(" <font color=#000000>【</font>" + 
                        				        "<font color=#E61A6B>");
                            			strPrice.append(ScreenActivity.this.getResources().getString(R.string.vip_name));
                            			strPrice.append(dlTemp.format(adm1Price / 100));
                            			strPrice.append(" </font><font color=#000000>】</font>");
                        			}
                                    edtPrice.setTextColor(ScreenActivity.this.getResources().getColor(R.color.gray));
                        			edtPrice.setText(Html.fromHtml(strPrice.toString()));

                        			// Empty task fields show a disabled copy icon. The copy
                        			// handlers check the field text, not the icon, before copying.
                        			strTemp = jsnTask.getString("acco").trim();
                        			if ( strTemp.length() > 0 ) {
                            			edtAcco.setText(strTemp);
                                        imgCopyAcco.setBackgroundResource(R.drawable.copynorm);
                        			} else {
                                        edtAcco.setText("");
                                        imgCopyAcco.setBackgroundResource(R.drawable.copydisable);
                        			}
                                    strTemp = jsnTask.getString("addr").trim();
                                    if ( strTemp.length() > 0 ) {
                                        edtAddr.setText(strTemp);
                                        imgCopyAddr.setBackgroundResource(R.drawable.copynorm);
                                    } else {
                                        edtAddr.setText("");
                                        imgCopyAddr.setBackgroundResource(R.drawable.copydisable);
                                    }
                                    strTemp = jsnTask.getString("send").trim();
                                    if ( strTemp.length() > 0 ) {
                                        edtSend.setText(strTemp);
                                        imgCopySend.setBackgroundResource(R.drawable.copynorm);
                                    } else {
                                        edtSend.setText("");
                                        imgCopySend.setBackgroundResource(R.drawable.copydisable);
                                    }
                        			edtDescr.setText(jsnTask.getString("descr"));

	                            	JSONObject jsnSamp;
	                                // With samples, only slot 1 and the slots named by the sample
	                                // entries accept uploads, and each sampled thumbnail is shown
	                                // or downloaded. Without them, the sample area is hidden and
	                                // all five slots are open.
	                                if ( jsnTask.has("arrsamp") && nSizeSamp > 0 ) {
	                                	File fImage;
                                        laySampImg.setVisibility(View.VISIBLE);
                                        laySampTips.setVisibility(View.VISIBLE);
                                		laySamp1.setVisibility(View.INVISIBLE);
                                		laySamp2.setVisibility(View.INVISIBLE);
                                		laySamp3.setVisibility(View.INVISIBLE);
                                		laySamp4.setVisibility(View.INVISIBLE);
                                		laySamp5.setVisibility(View.INVISIBLE);
                                        layImage1.setVisibility(View.VISIBLE);
                                        layImage2.setVisibility(View.GONE);
                                        layImage3.setVisibility(View.GONE);
                                        layImage4.setVisibility(View.GONE);
                                        layImage5.setVisibility(View.GONE);
	                                	JSONArray jsnArr = jsnTask.getJSONArray("arrsamp");
	                                    for (int j = 0; j < jsnArr.length(); j++) {
	                                	    jsnSamp = jsnArr.getJSONObject(j);
	                                	    switch (jsnSamp.getInt("sample")) {
	                                	    // Sample 0 is the account QR image: a cached file only
	                                	    // triggers a toast, otherwise it is downloaded to
	                                	    // strAccoPath, and reply 30003 with index 0 publishes
	                                	    // it.
	                                	    case 0:  // 公众号二维码
	                                	        nHaveAcco = 1;
	                                	        fImage = new File(strAccoPath); 
	                                	        if ( fImage.isFile() && fImage.exists() ) {
	                                	        	DDToast.makeText(ScreenActivity.this, R.string.codetips_activity_screen, 1500).show();
	                                	        } else {
	                                	        	Log.e(TAG, "Down acco code:" + strAccoPath);
	                                                intService = 
	                                                        new Intent(ScreenActivity.this, MainService.class);
	                                                intService.putExtra("STARTCLASS",
	                                                        "com.example.pinglundi.ScreenActivity");
	                                                intService.putExtra("STARTQUERY", "downSample");
	                                                intService.putExtra("taskid", nSeleWixiId);
	                                                intService.putExtra("index", 0);
	                                                intService.putExtra("filename", jsnSamp.getString("filename"));
	                                                intService.putExtra("filepath", strAccoPath);
	                                                ScreenActivity.this.startService(intService);
	                                	        }
	                                			break;
	                                	    // Samples 1 to 5 use the same steps. The slot and its
	                                	    // upload row are shown, the file name is resolved
	                                	    // inside the sample directory and checked with
	                                	    // isInsideFolder, and a local file is decoded. A
	                                	    // missing file starts a downSample request whose
	                                	    // progress comes back as 30001 to 30003.
	                                	    case 1:
	                                			laySamp1.setVisibility(View.VISIBLE);
	                                	        layImage1.setVisibility(View.VISIBLE);
	                                			strSamp1 = QRCode.getDDShikeCodePath(ScreenActivity.this) + "/" + 
	                                					jsnSamp.getString("filename");
	                                			// A name that resolves outside the sample directory
	                                			// leaves the slot with the placeholder and no path,
	                                			// so tapping it opens nothing.
	                                			if ( !isInsideFolder(QRCode.getDDShikeCodePath(ScreenActivity.this), strSamp1) ) {
	                                				strSamp1 = "";
	                                				imgSamp1.setImageBitmap(bmpSample);
	                                				break;
	                                			}
	                                			fImage = new File(strSamp1); 
	                                	        
	                                			// 判断文件是否存在 
	                                			if( fImage.isFile() && fImage.exists() ) {
	                                				try {
		                                				// Decoded at full size here; only images arriving
		                                				// through reply 30003 are subsampled.
		                                				FileInputStream fis = new FileInputStream(fImage);  
		                                				imgSamp1.setImageBitmap(BitmapFactory.decodeStream(fis));  
		                                				txtSamp1.setText(""); 
		                                			} catch (Exception e) {
		                                				strSamp1 = "";
		                                				imgSamp1.setImageBitmap(bmpSample);
		                                				e.printStackTrace();
		                                			}  
	                                			} else {
	                                				// The placeholder stays in place until the
	                                				// downloaded file is reported, and the label shows
	                                				// the download-started text.
	                                				imgSamp1.setImageBitmap(bmpSample);
	                                				txtSamp1.setText(R.string.filedownbeg_activity_screen);
	                                                intService = 
	                                                        new Intent(ScreenActivity.this, MainService.class);
	                                                intService.putExtra("STARTCLASS",
	                                                        "com.example.pinglundi.ScreenActivity");
	                                                intService.putExtra("STARTQUERY", "downSample");
	                                                intService.putExtra("taskid", nSeleWixiId);
	                                                intService.putExtra("index", 1);
	                                                intService.putExtra("filename", jsnSamp.getString("filename"));
	                                                intService.putExtra("filepath", strSamp1);
	                                                ScreenActivity.this.startService(intService);
	                                			}
	                                			break;
	                                	    case 2:
	                                			laySamp2.setVisibility(View.VISIBLE);
	                                            layImage2.setVisibility(View.VISIBLE);
	                                			strSamp2 = QRCode.getDDShikeCodePath(ScreenActivity.this) + "/" + 
	                                					jsnSamp.getString("filename");
	                                			if ( !isInsideFolder(QRCode.getDDShikeCodePath(ScreenActivity.this), strSamp2) ) {
	                                				strSamp2 = "";
	                                				imgSamp2.setImageBitmap(bmpSample);
	                                				break;
	                                			}
	                                			fImage = new File(strSamp2); 
	                                	        
	                                			// 判断文件是否存在 
	                                			if( fImage.isFile() && fImage.exists() ) {
	                                				try {
		                                				FileInputStream fis = new FileInputStream(fImage);  
		                                				imgSamp2.setImageBitmap(BitmapFactory.decodeStream(fis));  
		                                				txtSamp2.setText(""); 
		                                			} catch (Exception e) {
		                                				strSamp2 = "";
		                                				imgSamp2.setImageBitmap(bmpSample);
		                                				e.printStackTrace();
		                                			}  
	                                			}  else {
	                                				imgSamp2.setImageBitmap(bmpSample);
	                                				txtSamp2.setText(R.string.filedownbeg_activity_screen);
	                                                intService = 
	                                                        new Intent(ScreenActivity.this, MainService.class);
	                                                intService.putExtra("STARTCLASS",
	                                                        "com.example.pinglundi.ScreenActivity");
	                                                intService.putExtra("STARTQUERY", "downSample");
	                                                intService.putExtra("taskid", nSeleWixiId);
	                                                intService.putExtra("index", 2);
	                                                intService.putExtra("filename", jsnSamp.getString("filename"));
	                                                intService.putExtra("filepath", strSamp2);
	                                                ScreenActivity.this.startService(intService);
	                                			}
	                                			break;
	                                		case 3:
	                                			laySamp3.setVisibility(View.VISIBLE);
	                                            layImage3.setVisibility(View.VISIBLE);
	                                			strSamp3 = QRCode.getDDShikeCodePath(ScreenActivity.this) + "/" + 
	                                					jsnSamp.getString("filename");
	                                			if ( !isInsideFolder(QRCode.getDDShikeCodePath(ScreenActivity.this), strSamp3) ) {
	                                				strSamp3 = "";
	                                				imgSamp3.setImageBitmap(bmpSample);
	                                				break;
	                                			}
	                                			fImage = new File(strSamp3); 
	                                	        
	                                			// 判断文件是否存在 
	                                			if( fImage.isFile() && fImage.exists() ) {
	                                				try {
		                                				FileInputStream fis = new FileInputStream(fImage);  
		                                				imgSamp3.setImageBitmap(BitmapFactory.decodeStream(fis));  
		                                				txtSamp3.setText(""); 
		                                			} catch (Exception e) {
		                                				strSamp3 = "";
		                                				imgSamp3.setImageBitmap(bmpSample);
		                                				e.printStackTrace();
		                                			}  
	                                			} else {
	                                				imgSamp3.setImageBitmap(bmpSample);
	                                				txtSamp3.setText(R.string.filedownbeg_activity_screen);
	                                                intService = 
	                                                        new Intent(ScreenActivity.this, MainService.class);
	                                                intService.putExtra("STARTCLASS",
	                                                        "com.example.pinglundi.ScreenActivity");
	                                                intService.putExtra("STARTQUERY", "downSample");
	                                                intService.putExtra("taskid", nSeleWixiId);
	                                                intService.putExtra("index", 3);
	                                                intService.putExtra("filename", jsnSamp.getString("filename"));
	                                                intService.putExtra("filepath", strSamp3);
	                                                ScreenActivity.this.startService(intService);
	                                			}
	                                			break;
	                                		case 4:
	                                			laySamp4.setVisibility(View.VISIBLE);
	                                            layImage4.setVisibility(View.VISIBLE);
	                                			strSamp4 = QRCode.getDDShikeCodePath(ScreenActivity.this) + "/" + 
	                                					jsnSamp.getString("filename");
	                                			if ( !isInsideFolder(QRCode.getDDShikeCodePath(ScreenActivity.this), strSamp4) ) {
	                                				strSamp4 = "";
	                                				imgSamp4.setImageBitmap(bmpSample);
	                                				break;
	                                			}
	                                			fImage = new File(strSamp4); 
	                                	        
	                                			// 判断文件是否存在 
	                                			if( fImage.isFile() && fImage.exists() ) {
	                                				try {
		                                				FileInputStream fis = new FileInputStream(fImage);  
		                                				imgSamp4.setImageBitmap(BitmapFactory.decodeStream(fis));  
		                                				txtSamp4.setText(""); 
		                                			} catch (Exception e) {
		                                				strSamp4 = "";
		                                				imgSamp4.setImageBitmap(bmpSample);
		                                				e.printStackTrace();
		                                			}  
	                                			} else {
	                                				imgSamp4.setImageBitmap(bmpSample);
	                                				txtSamp4.setText(R.string.filedownbeg_activity_screen);
	                                                intService = 
	                                                        new Intent(ScreenActivity.this, MainService.class);
	                                                intService.putExtra("STARTCLASS",
	                                                        "com.example.pinglundi.ScreenActivity");
	                                                intService.putExtra("STARTQUERY", "downSample");
	                                                intService.putExtra("taskid", nSeleWixiId);
	                                                intService.putExtra("index", 4);
	                                                intService.putExtra("filename", jsnSamp.getString("filename"));
	                                                intService.putExtra("filepath", strSamp4);
	                                                ScreenActivity.this.startService(intService);
	                                			}
	                                			break;
	                                		case 5:
	                                			laySamp5.setVisibility(View.VISIBLE);
	                                            layImage5.setVisibility(View.VISIBLE);
	                                			strSamp5 = QRCode.getDDShikeCodePath(ScreenActivity.this) + "/" + 
	                                					jsnSamp.getString("filename");
	                                			if ( !isInsideFolder(QRCode.getDDShikeCodePath(ScreenActivity.this), strSamp5) ) {
	                                				strSamp5 = "";
	                                				imgSamp5.setImageBitmap(bmpSample);
	                                				break;
	                                			}
	                                			fImage = new File(strSamp5); 
	                                	        
	                                			// 判断文件是否存在 
	                                			if( fImage.isFile() && fImage.exists() ) {
	                                				try {
		                                				FileInputStream fis = new FileInputStream(fImage);  
		                                				imgSamp5.setImageBitmap(BitmapFactory.decodeStream(fis));  
		                                				txtSamp5.setText(""); 
		                                			} catch (Exception e) {
		                                				strSamp5 = "";
		                                				imgSamp5.setImageBitmap(bmpSample);
		                                				e.printStackTrace();
		                                			}  
	                                			} else {
	                                				imgSamp5.setImageBitmap(bmpSample);
	                                				txtSamp5.setText(R.string.filedownbeg_activity_screen);
	                                                intService = 
	                                                        new Intent(ScreenActivity.this, MainService.class);
	                                                intService.putExtra("STARTCLASS",
	                                                        "com.example.pinglundi.ScreenActivity");
	                                                intService.putExtra("STARTQUERY", "downSample");
	                                                intService.putExtra("taskid", nSeleWixiId);
	                                                intService.putExtra("index", 5);
	                                                intService.putExtra("filename", jsnSamp.getString("filename"));
	                                                intService.putExtra("filepath", strSamp5);
	                                                ScreenActivity.this.startService(intService);
	                                			}
	                                			break;
	                                        }
	                                	}
	                                } else {
	                                    // No samples: every upload slot is shown, so the commit
	                                    // check requires all five images.
	                                    laySampImg.setVisibility(View.GONE);
	                                    laySampTips.setVisibility(View.GONE);
                                        layImage1.setVisibility(View.VISIBLE);
                                        layImage2.setVisibility(View.VISIBLE);
                                        layImage3.setVisibility(View.VISIBLE);
                                        layImage4.setVisibility(View.VISIBLE);
                                        layImage5.setVisibility(View.VISIBLE);
	                                }
                         			// A freshly shown task starts with every action disabled. Slot
                         			// 1 and cancel are only enabled by an accepted or restored
                         			// application.
                         			disenableButton();
                            		txtTips.setVisibility(View.GONE);
                        		}
                        		
                    			// Rebuilt on every load, not just on task changes, so the joined
                    			// markers follow the current task and interval.
                    			adapter.clear();
                    			adapter.add("");
                        		for ( int j = 0; j < jsnWixiUser.length(); j++ ) {
                        			JSONObject jsn = jsnWixiUser.getJSONObject(j);
                        			if ( 1 == jsn.getInt("verify") || 100 == jsn.getInt("verify") ) {
                        				String strAcco = jsn.getString("wixiacco");
                        				if ( 1 == MainActivity.mDBase.isVoteWeixin(
                        					jsnTask.getInt("taskid"), strAcco, nInterval) ) {
                        					adapter.add(strAcco + "  [已参于]");
                        				} else {
                        				    adapter.insert(strAcco, 1);
                        				}
                        			}
                        		}
                        		// As in reply 38, a single real account is selected automatically.
                        		if ( adapter.getCount() == 2 ) {
                        		    spinAcco.setSelection(1);
                        		}
                        		
                        		// 恢复进行中的任务及剩余时间
                        		if ( bWixiApply ) {
                        		    btnCancel.setEnabled(true);
                        		    btnCancel.setBackgroundResource(R.drawable.btnorang);
                        		    int nLastSec = intent.getIntExtra("LASTSEC", 0);
                        		    long lPauseTime = intent.getLongExtra("PAUSETIME", 0L);
                        		    strWixiAcco = intent.getStringExtra("WIXIACCO");
                        		    for ( int j = 0; j < adapter.getCount(); j++ ) {
                        		        if ( strWixiAcco.equals(adapter.getItem(j)) ) {
                        		            spinAcco.setSelection(j, true);
                        		            spinAcco.setEnabled(false);
                        		            break;
                        		        }
                        		    }
                        		    // Remaining = LASTSEC + (PAUSETIME − now) in seconds. With
                        		    // LASTSEC 600 and PAUSETIME 120 000 ms before now this gives
                        		    // 480. At 0 or below no timer starts and slot 1 stays
                        		    // disabled.
                        		    nSecond = (int) ((lPauseTime - System.currentTimeMillis()) / 1000) + nLastSec;
                        		    if ( nSecond > 0 ) {
                        		        btnImage1.setEnabled(true);
                        		        btnImage1.setBackgroundResource(R.drawable.btnnorm24);
                        		        // As in reply 56, an existing timer is kept rather than
                        		        // doubled.
                        		        if ( tmTimer == null ) {
                        		            tmTimer = new Timer();
                        		            tmTask =  new TimerTask() {
                        		                public void run() {
                        		                    Message message = new Message();
                        		                    message.what = 10011;
                        		                    message.arg1 = --nSecond;
                        		                    hdTask.sendMessage(message);
                        		                }
                        		            };
                        		            tmTimer.schedule(tmTask, 0, 1000);
                        		            // 初始化圆形时间控件值
                        		            String strValue = String.format("%d%s%02d%s", nSecond / 60,
                        		                    ScreenActivity.this.getResources().getString(R.string.unit_min), 
                        		                    nSecond % 60, ScreenActivity.this.getResources().getString(R.string.unit_sec));
                        		            secView.setValue(strValue);
                        		            secView.setVisibility(View.VISIBLE);
                        		        }
                        		    }
                        		    // Leaves the case so the automatic re-apply below is skipped
                        		    // while an application is running.
                        		    break;
                        		}
                        		
                        		// 恢复上次选择的微信号并重新申请
                        		if ( jsnTask.getInt("taskid") == MainActivity.mSpConfig.getInt("TASK_SELEID", 0) ) {
                        		    String strAcco = MainActivity.mSpConfig.getString("TASK_SEACCO", "");
                        		    if ( 2 == MainActivity.mSpConfig.getInt("TASK_SELETP", 0) &&
                        		            1 == MainActivity.mSpConfig.getInt("TASK_APPLY", 0) &&
                        		            strAcco.length() > 0 ) {
                        		        for ( int j = 0; j < adapter.getCount(); j++ ) {
                        		            if ( strAcco.equals(adapter.getItem(j)) ) {
                        		                spinAcco.setSelection(j, true);
                        		                spinAcco.setEnabled(false);
                        		                strWixiAcco = strAcco;
                        		                myIntent = new Intent();
                        		                myIntent.setAction("android.intent.action.SCREEN_BROADCAST");
                        		                myIntent.putExtra("INTMSG", BroadcastMsg.MSG_BTNRIGHT);
                        		                myIntent.putExtra("INTRES", 0);
                        		                ScreenActivity.this.sendBroadcast(myIntent);
                        		                break;
                        		            }
                        		        }
                        		    }
                        		}
                        		// This break exits the whole case. The reset below therefore runs
                        		// only when the load carried no "taskid", meaning there is no task
                        		// to show.
                        		break;
                            }
                            // No task: stop the countdown, disable actions, free the spinner and
                            // show the waiting tip.
                            if ( tmTimer != null ) {
                                tmTimer.cancel(); // 退出计时器
                                tmTimer = null;
                            }
                            disenableButton();
                            spinAcco.setEnabled(true);
                            txtTips.setVisibility(View.VISIBLE);
                            secView.setVisibility(View.INVISIBLE);
                        } catch (Exception e) {
                        	e.printStackTrace();
                        }
                    }
                    
                    break;
                // Files chosen in the in-app chooser. Each path is converted into consecutive
                // slots starting at nCheckIndex. Starting at slot 2 with three convertible files
                // fills slots 2, 3 and 4. A file that fails, or meets a hidden or duplicate slot,
                // leaves the index where it is, so the next file tries the same slot.
                case BroadcastMsg.MSG_SELECTFILE:
                    try {
                        ArrayList<String> lstPath = intent.getStringArrayListExtra("LISTPATH");
                        if ( lstPath.size() > 0 ) {
                            // userid and the account's wixiid are looked up once and reused for
                            // every file's name, as onActivityResult does for one file.
                            int nUserId = jsnWixiInfo.getInt("userid");
                    		int nWixiId = 0;
                        	for ( int i = 0; i < jsnWixiUser.length(); i++ ) {
                        		if ( strWixiAcco.equals(jsnWixiUser.getJSONObject(i).getString("wixiacco")) ) {
                        			nWixiId = jsnWixiUser.getJSONObject(i).getInt("wixiid");
                        			break;
                        		}
                        	}

                        	for ( int i = 0; i < lstPath.size(); i++ ) {
                        		if ( 1 == setSelectImage(nUserId, nWixiId, nCheckIndex, lstPath.get(i)) ) {
                        			nCheckIndex ++;
                        		}
                        	}
                        }
                	} catch (Exception e) {
                	   e.printStackTrace();
                	}
                    // As after a gallery pick, the host is told to scroll by 1000.
                    myIntent = new Intent();
                    myIntent.setAction("android.intent.action.SOFT_BROADCAST");
                    myIntent.putExtra("INTMSG", BroadcastMsg.MSG_SCROLL);
                    myIntent.putExtra("INTRES", 0);
                    myIntent.putExtra("VALUE", 1000);
                    ScreenActivity.this.sendBroadcast(myIntent);
                    // Clearing the flag makes the next slot press open the in-app chooser again.
                    ed = MainActivity.mSpConfig.edit();
                    ed.putBoolean("TIPS_SELECTONE", false);
                    ed.commit();
                    break;
                // Upload started. Result 1 shows which file number has begun; anything else shows
                // the upload error with its code.
                case 20001:
                    strJsn = intent.getStringExtra("STRJSN");
                    nResult = intent.getIntExtra("INTRES", 0);
                    if ( 1 == nResult ) {
                        strTips = ScreenActivity.this.getResources().getString(R.string.filename_activity_screen) + 
                                "[" + nFileIndex + "]" + 
                                ScreenActivity.this.getResources().getString(R.string.fileupbeg_activity_screen);
                        txtProg.setText(strTips);
                    } else {
                        strTips = ScreenActivity.this.getResources().getString(R.string.fileuperr_activity_screen) + 
                                "(" + nResult + ")";
                        txtProg.setText(strTips);
                    }
                    
                    break;
                // Upload progress. The percentage comes from the reply's "prog", and non-success
                // results are not shown.
                case 20002:
                    strJsn = intent.getStringExtra("STRJSN");
                    nResult = intent.getIntExtra("INTRES", 0);
                    if ( 1 == nResult ) {
                        try {
                            JSONObject jsnVal = new JSONObject(strJsn);
                            strTips = ScreenActivity.this.getResources().getString(R.string.filename_activity_screen) + 
                                    "[" + nFileIndex + "]" +
                                    ScreenActivity.this.getResources().getString(R.string.fileupval_activity_screen) + 
                                    jsnVal.getInt("prog") + "%";
                            txtProg.setText(strTips);
                        } catch (Exception e) {
                           e.printStackTrace();
                        }
                    }
                    
                    break;
                // One upload finished. The finished entry replaces its queue entry, the next
                // pending entry (prog 0) is started, and once none remain the vote is saved. Any
                // failure re-enables cancel, commit and the spinner so the user can retry.
                case 20003:
                    strJsn = intent.getStringExtra("STRJSN");
                    nResult = intent.getIntExtra("INTRES", 0);
                    if ( 1 == nResult ) {
                       try {
                           strTips = ScreenActivity.this.getResources().getString(R.string.filename_activity_screen) + 
                            "[" + nFileIndex + "]" + 
                            ScreenActivity.this.getResources().getString(R.string.fileupend_activity_screen);
                           JSONObject jsnVal = new JSONObject(strJsn);
                           // Only names already queued are updated, so a stray reply cannot add
                           // entries. The service's JSON must carry a non-zero prog, or the loop
                           // below would send the same file again.
                           if ( mapFile.containsKey(jsnVal.getString("filename")) ) {
                           		mapFile.put(jsnVal.getString("filename"), jsnVal);
                           }
                           boolean bCheckOk = true;
                           for ( Map.Entry<String, JSONObject> jsnEntry : mapFile.entrySet() ) {
                               if (jsnEntry.getValue().getInt("prog") == 0) {
                            	   bCheckOk = false;
                                   nFileIndex ++;
                                   intService = 
                                           new Intent(ScreenActivity.this, MainService.class);
                                   intService.putExtra("STARTCLASS",
                                           "com.example.pinglundi.ScreenActivity");
                                   intService.putExtra("STARTQUERY", "upFile");
                                   intService.putExtra("STRJSN", jsnEntry.getValue().toString());
                                   ScreenActivity.this.startService(intService);
                                   break;
                               }
                           }
                           
                           if ( bCheckOk ) {
                               strTips = ScreenActivity.this.getResources().getString(R.string.filename_activity_screen) + 
                                       "[" + mapFile.size() + "]" + 
                                       ScreenActivity.this.getResources().getString(R.string.fileupend_activity_screen);

                               JSONArray jsnName = new JSONArray();
                               int nIndex = 0;
                               for ( Map.Entry<String, JSONObject> jsnEntry : mapFile.entrySet() ) {
                                   // Counts queued names that start with "wx_<current task>". The
                                   // save is sent only if all of them do, so files converted for
                                   // another task are never submitted.
                                   if ( jsnEntry.getKey().indexOf("wx_" + nSeleWixiId) == 0 ) {
                                       jsnName.put(jsnEntry.getKey());
                                       nIndex ++;
                                   }
                               }
                               
                               // 提交任务
                               if ( nIndex == mapFile.size() ) {
                                   // The save request names the task, its type, the account, the
                                   // computed price and the uploaded file names. Reply 45 then
                                   // reports the outcome.
                                   JSONObject jsnTmp = new JSONObject();
                                   jsnTmp.put("taskid", nSeleWixiId);
                                   jsnTmp.put("tasktype", jsnTask.getInt("tasktype"));
                                   jsnTmp.put("wixiacco", strWixiAcco);
                                   jsnTmp.put("price", dWixiPrice);
                                   jsnTmp.put("names", jsnName);
                                   intService = 
                                           new Intent(ScreenActivity.this, MainService.class);
                                   intService.putExtra("STARTCLASS",
                                           "com.example.pinglundi.ScreenActivity");
                                   intService.putExtra("STARTQUERY", "saveWxVote");
                                   intService.putExtra("STRJSN", jsnTmp.toString());
                                   ScreenActivity.this.startService(intService);
                               } else {
                                   DDToast.makeText(ScreenActivity.this, R.string.filefail_activity_screen, 1500).show();
                               }
                           }
                           
                           txtProg.setText(strTips);
                        } catch (Exception e) {
                           e.printStackTrace();
                        }
                    } else {
                        strTips = ScreenActivity.this.getResources().getString(R.string.filename_activity_screen) + 
                                "[" + nFileIndex + "]" + 
                                ScreenActivity.this.getResources().getString(R.string.fileuprst_activity_screen) +
                                "(" + nResult + ")";
                        txtProg.setText(strTips);
                        spinAcco.setEnabled(true);
                        btnCancel.setEnabled(true);
                        btnCancel.setBackgroundResource(R.drawable.btnorang);
                        btnCommit.setEnabled(true);
                        btnCommit.setBackgroundResource(R.drawable.btnlogin);
                        DDToast.makeText(ScreenActivity.this, R.string.fileuperror_activity_screen, 1500).show();
                    }
                    
                    break;
                // Sample download started (type 3). The reply's "index" chooses which sample label
                // shows the download-started text; other types are ignored.
                case 30001:
                    strJsn = intent.getStringExtra("STRJSN");
                    nType = intent.getIntExtra("INTTYP", 0);
                    nResult = intent.getIntExtra("INTRES", 0);
                    switch ( nType ) {
                    case 3:   // 样例图片开始下载
                        if ( 1 == nResult ) {
                        	try {
                        		JSONObject jsnVal = new JSONObject(strJsn);
                        		switch (jsnVal.getInt("index")) {
	                            case 1:
	                            	txtSamp1.setText(R.string.filedownbeg_activity_screen);
	                            	break;
	                            case 2:
	                            	txtSamp2.setText(R.string.filedownbeg_activity_screen);
	                            	break;
	                            case 3:
	                            	txtSamp3.setText(R.string.filedownbeg_activity_screen);
	                            	break;
	                            case 4:
	                            	txtSamp4.setText(R.string.filedownbeg_activity_screen);
	                            	break;
	                            case 5:
	                            	txtSamp5.setText(R.string.filedownbeg_activity_screen);
	                            	break;
	                            }
                        	} catch (Exception e) {
                        		e.printStackTrace();
                        	}
                        }
                    }
                    break;
                // Sample download progress (type 3). Success shows the percentage under that
                // sample; failure shows the download-error text with its code.
                case 30002:
                    strJsn = intent.getStringExtra("STRJSN");
                    nType = intent.getIntExtra("INTTYP", 0);
                    nResult = intent.getIntExtra("INTRES", 0);
                    switch ( nType ) {
                    case 3:   // 样例图片下载进度
                        if ( 1 == nResult ) {
                            try {
                                JSONObject jsnVal = new JSONObject(strJsn);
                                switch (jsnVal.getInt("index")) {
                                case 1:
                                	txtSamp1.setText(ScreenActivity.this.getResources().
                                				getString(R.string.filedownval_activity_screen) + 
                                				jsnVal.getInt("prog") + "%");
                                	break;
                                case 2:
                                	txtSamp2.setText(ScreenActivity.this.getResources().
                            				getString(R.string.filedownval_activity_screen) + 
                            				jsnVal.getInt("prog") + "%");
                                	break;
                                case 3:
                                	txtSamp3.setText(ScreenActivity.this.getResources().
                            				getString(R.string.filedownval_activity_screen) + 
                            				jsnVal.getInt("prog") + "%");
                                	break;
                                case 4:
                                	txtSamp4.setText(ScreenActivity.this.getResources().
                            				getString(R.string.filedownval_activity_screen) + 
                            				jsnVal.getInt("prog") + "%");
                                	break;
                                case 5:
                                	txtSamp5.setText(ScreenActivity.this.getResources().
                            				getString(R.string.filedownval_activity_screen) + 
                            				jsnVal.getInt("prog") + "%");
                                	break;
                                }
                            } catch (Exception e) {
                               e.printStackTrace();
                            }
                        } else {
                            StringBuilder strTipsErr = new StringBuilder();
                            strTipsErr.append(ScreenActivity.this.getResources().getString(R.string.filedownerr_activity_screen));
                            strTipsErr.append("(");
                            strTipsErr.append(nResult);
                            strTipsErr.append(")");
                            try {
                                JSONObject jsnVal = new JSONObject(strJsn);
                                switch (jsnVal.getInt("index")) {
                                case 1:
                                	txtSamp1.setText(strTipsErr.toString());
                                	break;
                                case 2:
                                	txtSamp2.setText(strTipsErr.toString());
                                	break;
                                case 3:
                                	txtSamp3.setText(strTipsErr.toString());
                                	break;
                                case 4:
                                	txtSamp4.setText(strTipsErr.toString());
                                	break;
                                case 5:
                                	txtSamp5.setText(strTipsErr.toString());
                                	break;
                                }
                            } catch (Exception e) {
                               e.printStackTrace();
                            }
                        }
                    }
                    break;
                // Sample download finished (type 3). Once the file exists, index 0 publishes the
                // account QR image, and indices 1 to 5 store the path and show a small thumbnail.
                case 30003:
                    strJsn = intent.getStringExtra("STRJSN");
                    nType = intent.getIntExtra("INTTYP", 0);
                    nResult = intent.getIntExtra("INTRES", 0);
                    switch ( nType ) {
                    case 3:   // 样例图片下载完成
                        if ( 1 == nResult ) {
                            try {
                                JSONObject jsnVal = new JSONObject(strJsn);
                                
                            	File fImage = new File(jsnVal.getString("filepath")); 
                            	// 判断文件是否存在 
                            	if( fImage.isFile() && fImage.exists() ) {
                                    BitmapFactory.Options opts = null;
                                    switch (jsnVal.getInt("index")) {
                                    case 0:
                                		DDToast.makeText(ScreenActivity.this, R.string.codetips_activity_screen, 1500).show();
                                		String strAccoDesc = ScreenActivity.this.getResources().getString(R.string.wxaccodesc_activity_screen);
                                		QRCode.flashGalleryImage(ScreenActivity.this, strAccoPath, "Weixin Code", strAccoDesc);
                                        break;
                                    case 1:
                                        strSamp1 = jsnVal.getString("filepath");
                                        // Two-pass decode: the first pass with inJustDecodeBounds
                                        // only fills outWidth and outHeight, computeScale turns
                                        // them into a subsample factor for a 60 × 60 target, and
                                        // the second pass decodes the reduced RGB_565 bitmap for
                                        // the thumbnail.
                                        opts = new BitmapFactory.Options();
                                        opts.inPreferredConfig = Bitmap.Config.RGB_565;
                                        opts.inPurgeable = true;
                                        opts.inJustDecodeBounds = true;
                                        BitmapFactory.decodeFile(strSamp1, opts); 
                                        opts.inSampleSize = computeScale(opts, 60, 60);
                                        opts.inJustDecodeBounds = false;
                                        imgSamp1.setImageBitmap(BitmapFactory.decodeFile(strSamp1, opts));
                                        txtSamp1.setText("");
                                        break;
                                    case 2:
                                        strSamp2 = jsnVal.getString("filepath");
                                        opts = new BitmapFactory.Options();
                                        opts.inPreferredConfig = Bitmap.Config.RGB_565;
                                        opts.inPurgeable = true;
                                        opts.inJustDecodeBounds = true;
                                        BitmapFactory.decodeFile(strSamp2, opts); 
                                        opts.inSampleSize = computeScale(opts, 60, 60);
                                        opts.inJustDecodeBounds = false;
                                        imgSamp2.setImageBitmap(BitmapFactory.decodeFile(strSamp2, opts));
                                        txtSamp2.setText("");
                                        break;
                                    case 3:
                                        strSamp3 = jsnVal.getString("filepath");
                                        opts = new BitmapFactory.Options();
                                        opts.inPreferredConfig = Bitmap.Config.RGB_565;
                                        opts.inPurgeable = true;
                                        opts.inJustDecodeBounds = true;
                                        BitmapFactory.decodeFile(strSamp3, opts); 
                                        opts.inSampleSize = computeScale(opts, 60, 60);
                                        opts.inJustDecodeBounds = false;
                                        imgSamp3.setImageBitmap(BitmapFactory.decodeFile(strSamp3, opts));
                                        txtSamp3.setText("");
                                        break;
                                    case 4:
                                        strSamp4 = jsnVal.getString("filepath");
                                        opts = new BitmapFactory.Options();
                                        opts.inPreferredConfig = Bitmap.Config.RGB_565;
                                        opts.inPurgeable = true;
                                        opts.inJustDecodeBounds = true;
                                        BitmapFactory.decodeFile(strSamp4, opts); 
                                        opts.inSampleSize = computeScale(opts, 60, 60);
                                        opts.inJustDecodeBounds = false;
                                        imgSamp4.setImageBitmap(BitmapFactory.decodeFile(strSamp4, opts));
                                        txtSamp4.setText("");
                                        break;
                                    case 5:
                                        strSamp5 = jsnVal.getString("filepath");
                                        opts = new BitmapFactory.Options();
                                        opts.inPreferredConfig = Bitmap.Config.RGB_565;
                                        opts.inPurgeable = true;
                                        opts.inJustDecodeBounds = true;
                                        BitmapFactory.decodeFile(strSamp5, opts); 
                                        opts.inSampleSize = computeScale(opts, 60, 60);
                                        opts.inJustDecodeBounds = false;
                                        imgSamp5.setImageBitmap(BitmapFactory.decodeFile(strSamp5, opts));
                                        txtSamp5.setText("");
                                        break;
                                    }
                            	}
                            } catch (Exception e) {
                               e.printStackTrace();
                            }
                        }
                    }
                    break;
                // Codes this screen does not handle are ignored.
                default:
                    break;
                }
            }
            
        }
    }
}
