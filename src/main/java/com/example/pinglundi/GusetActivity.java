package com.example.pinglundi;

import android.annotation.SuppressLint;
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
import android.graphics.Color;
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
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
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * Guest task activity. The broadcast receiver handles account, task, vote,
 * file upload and file download results.
 */
/**
 * Activity with fourteen image slots coded 111–113, 121–129 and 131–132. Each slot has a layout, a
 * text field, a picker button and an output path, and the slot code doubles as the mapSele key and
 * the file-name suffix.
 */
// Handles picked-image results, which are converted and shown in the matching field,
// plus the activity lifecycle hooks and the menu and key handling.
/**
 * The handler below assumes laySec, selAcco, selPayment, edtAgent and secView are already bound;
 * while any is still null, a tick ends in the catch block.
 */
public class GusetActivity extends Activity {

	private static final String TAG = "GusetActivity";

	private GusetReceiver receiver = new GusetReceiver();	               /* 广播接收器 */
	private JSONObject jsnTask = new JSONObject();	                       /* 任务信息 */
	// 扩展类信息
	private JSONObject jsnTabaInfo = new JSONObject();
	private JSONArray jsnTabaUser = new JSONArray();
	//选中图片文件内容
	private Map<String, JSONObject> mapFile = new HashMap<String, JSONObject>();	/* 文件列表 */
	//选中图片文件信息
	/**
	 * Maps each slot's request code to the source path it currently holds, or to a placeholder
	 * while a conversion runs. It is used to keep one image from filling two slots.
	 */
	private Map<Integer, String> mapSele = new HashMap<Integer, String>();
	
	private Button btnBaobei = null;	      /* 宝贝选择 */
	private Button btnDetail = null;	      /* 详细信息 */
	private int nSeleIndex = 1;	              /* 表页选择 */
	
	private LinearLayout mLayBaobei = null;   /* 宝贝精灵 */
	private LinearLayout mLayOne = null;	  /* 宝贝布局 */
	private ImageView imgOneImage = null;	  /* 宝贝图片 */
	private TextView txtOneTips = null;       /* 宝贝提示 */
	private EditText edtOneBabeName = null;	  /* 宝贝名称 */
	private EditText edtOneViewPrice = null;  /* 商品价格 */
	private EditText edtOneBabeSize = null;	  /* 宝贝尺码 */
	private EditText edtOneBidPrice = null;	  /* 拍卖价格 */
	private LinearLayout mLayTwo = null;	  /* 宝贝布局 */
	private ImageView imgTwoImage = null;	  /* 宝贝图片 */
	private TextView txtTwoTips = null;       /* 宝贝提示 */
	private EditText edtTwoBabeName = null;	  /* 宝贝名称 */
	private EditText edtTwoViewPrice = null;  /* 商品价格 */
	private EditText edtTwoBabeSize = null;	  /* 宝贝尺码 */
	private EditText edtTwoBidPrice = null;	  /* 拍卖价格 */
	private LinearLayout mLayThree = null;	  /* 宝贝布局 */
	private ImageView imgThreeImage = null;	  /* 宝贝图片 */
	private TextView txtThreeTips = null;     /* 宝贝提示 */
	private EditText edtThreeBabeName = null; /* 宝贝名称 */
	private EditText edtThreeViewPrice = null;/* 商品价格 */
	private EditText edtThreeBabeSize = null; /* 宝贝尺码 */
	private EditText edtThreeBidPrice = null; /* 拍卖价格 */
	
	private EditText edtShopName = null;	  /* 店铺名称 */
	private EditText edtWorlds = null;		  /* 系统关键 */
	private TextView txtWorlds = null;		  /* 宝贝关键 */
	private Button btnCopyWorlds = null;	  /* 关键复制 */
	private EditText edtSort = null;		  /* 分类编号 */
	private EditText edtSection = null;	      /* 市场编号 */
	private EditText edtArea = null;		  /* 发货地区 */
	private EditText edtDescr = null;		  /* 宝贝介绍 */
	
	private LinearLayout mLayDetail = null;   /* 分配布局 */
	private List<String> lsAcco = new ArrayList<String>();    /* 账号列表 */
	private ArrayAdapter<String> adapter = null;    		  /* 下拉内容 */
	private LinearLayout laySec = null;	      /* 布局视图 */
	private ViewCircle secView = null;	      /* 剩余时间 */
	private Spinner selAcco = null;	          /* 可选账号 */
	private Button btnAdd = null;	          /* 淘宝加入 */
	private EditText edtPrice = null;	      /* 申请价格 */
	private Button btnVip = null;	          /* VIP添加 */
	private EditText edtPostage = null;	      /* 邮费 */
	private EditText edtBidAll = null;	      /* 竞拍目标 */
	private EditText edtTimeSlot = null;      /* 交易时段 */
	private EditText edtEndTime = null;	      /* 结拍时间 */
	private EditText edtLevel = null;	      /* 买家信誉 */
	private EditText edtPraise = null;	      /* 买家好评 */
	private EditText edtSex = null;	          /* 买家性别 */
	private EditText edtAge = null;	          /* 买家年龄 */
	private ArrayAdapter<String> adpPamyent = null;    /* 支付选择 */
	private Spinner selPayment = null;	      /* 延期代付 */
	private EditText edtAgent = null;		  /* 代付口令 */
	private TextView txtDdTips = null;	      /* 操作提示 */
	private TextView txtWaitTips = null;	  /* 等待提示 */
	
	private LinearLayout layStepOne = null;	  /* 文件一布 */
	private TextView txtStepOne = null;       /* 文件提示 */
	private LinearLayout layPath111 = null;	  /* 地址信息 */
	/**
	 * These fields show the source path picked for each slot.
	 */
	private EditText edtPath111 = null;       /* 图片路径 */
	private Button btnPath111 = null;	      /* 路径按钮 */
	private LinearLayout layPath112 = null;	  /* 地址信息 */
	private EditText edtPath112 = null;       /* 图片路径 */
	private Button btnPath112 = null;	      /* 路径按钮 */
	private LinearLayout layPath113 = null;	  /* 地址信息 */
	private EditText edtPath113 = null;       /* 图片路径 */
	private Button btnPath113 = null;	      /* 路径按钮 */
	
	private LinearLayout layStepTwo = null;   /* 文件二布 */
	private LinearLayout layPath121 = null;	  /* 地址信息 */
	private EditText edtPath121 = null;       /* 图片路径 */
	private Button btnPath121 = null;	      /* 路径按钮 */
	private LinearLayout layPath122 = null;	  /* 地址信息 */
	private EditText edtPath122 = null;       /* 图片路径 */
	private Button btnPath122 = null;	      /* 路径按钮 */
	private LinearLayout layPath123 = null;	  /* 地址信息 */
	private EditText edtPath123 = null;       /* 图片路径 */
	private Button btnPath123 = null;	      /* 路径按钮 */
	private LinearLayout layPath124 = null;	  /* 地址信息 */
	private EditText edtPath124 = null;       /* 图片路径 */
	private Button btnPath124 = null;	      /* 路径按钮 */
	private LinearLayout layPath125 = null;	  /* 地址信息 */
	private EditText edtPath125 = null;       /* 图片路径 */
	private Button btnPath125 = null;	      /* 路径按钮 */
	private LinearLayout layPath126 = null;	  /* 地址信息 */
	private EditText edtPath126 = null;       /* 图片路径 */
	private Button btnPath126 = null;	      /* 路径按钮 */
	private LinearLayout layPath127 = null;	  /* 地址信息 */
	private EditText edtPath127 = null;       /* 图片路径 */
	private Button btnPath127 = null;	      /* 路径按钮 */
	private LinearLayout layPath128 = null;	  /* 地址信息 */
	private EditText edtPath128 = null;       /* 图片路径 */
	private Button btnPath128 = null;	      /* 路径按钮 */
	private LinearLayout layPath129 = null;	  /* 地址信息 */
	private EditText edtPath129 = null;       /* 图片路径 */
	private Button btnPath129 = null;	      /* 路径按钮 */
	
	private LinearLayout layStepThree = null;   /* 文件三布 */
	private LinearLayout layPath131 = null;	  /* 地址信息 */
	private EditText edtPath131 = null;       /* 图片路径 */
	private Button btnPath131 = null;	      /* 路径按钮 */
	private LinearLayout layPath132 = null;	  /* 地址信息 */
	private EditText edtPath132 = null;       /* 图片路径 */
	private Button btnPath132 = null;	      /* 路径按钮 */
	
	private LinearLayout layBidValue = null;	  /* 金额布局 */
	private EditText edtBidValue = null;	  /* 拍卖金额 */

	private Button btnCancel = null;		  /* 取消按钮 */
	private Button btnCommit = null;		  /* 提交按钮 */
	private TextView txtProg = null;	      /* 操作记录 */
	
	private Bitmap bmpBaobei = null;		  /* 宝贝对象 */
	/**
	 * Converted file path for each slot, reset to empty when its conversion fails.
	 */
	private String strImagePath111 = "";	  /* 宝贝图片 */
	private String strImagePath112 = "";	  /* 宝贝图片 */
	private String strImagePath113 = "";	  /* 宝贝图片 */
	private String strImagePath121 = "";	  /* 宝贝图片 */
	private String strImagePath122 = "";	  /* 宝贝图片 */
	private String strImagePath123 = "";	  /* 宝贝图片 */
	private String strImagePath124 = "";	  /* 宝贝图片 */
	private String strImagePath125 = "";	  /* 宝贝图片 */
	private String strImagePath126 = "";	  /* 宝贝图片 */
	private String strImagePath127 = "";	  /* 宝贝图片 */
	private String strImagePath128 = "";	  /* 宝贝图片 */
	private String strImagePath129 = "";	  /* 宝贝图片 */
	private String strImagePath131 = "";	  /* 宝贝图片 */
	private String strImagePath132 = "";	  /* 宝贝图片 */
	private String strCodePath = ""; // Weixin code path
	
	private int nTbPlatform = 0;
	private int nTbTerminal = 0;
	private int nTbLevel = 0;
	private int nTbPraise = 0;
	private int nTbSex = 0;
	private int nTbDevice = 0;
	private int nTbUserIp = 0;
	private int nTbProve = 0;
	private int nTbSign = 0;
	private int nTbTalk = 0;	/* 好评截图 */
	private int nTbLoveBaobei = 0;   /* 爱上宝贝 */
	private int nTbAddBaobei = 0;
	private int nTbAddShop = 0;
	private int nTbAddCart = 0;
	private int nTbAge = 0;
	private int nTbAgeMin = 0;
	private int nTbAgeMax = 0;
	private int nTbWater = 0;
	private int nTbPostage = 0;
	private int nTbBackType = 0;
	private int nTbLimitArea = 0;
	private int nTbAgentId = 0;
	
	private String strBabeOnePath = "";
	private String strBabeTwoPath = "";
	private String strBabeThreePath = "";
	private String strTabaAcco = "";
	private Double dTabaPrice = 0.0;
	private int nSeleTabaId = 0;
	private int nFileIndex = 0;
	// 记录上一次选择图片的位置
	private int nCheckIndex = 0;
	private boolean bTabaApply = false;
	private boolean bCheckApply = false;
	
	// 秒数60*60
	/**
	 * Sent as LASTSEC with the pause request.
	 */
	private int nSecond = 3600;
	private int nVoteMax = 8;
	private float fTabaRate = (float)0.6;
	
	private Timer tmTimer = null;
	private TimerTask tmTask = null;

	// Countdown handler: arg1 holds the remaining seconds
	private Handler hdTask = new Handler() {
        public void handleMessage(Message msg) {
	        switch (msg.what) {
	        case 10011:
	        	try {
	        		// Zero or below means time is up: the timer stops, the form is handed back,
	        		// and the service is sent an applyTbVote query with APPLY set to 0.
	        		if(msg.arg1 <= 0) {
	        			// 处理定时器
	        			if(tmTimer != null) {
	            			// Cancelling stops further ticks, and nulling lets any tick with arg1
	            			// at or below 0 that is already queued skip a second cancel, though it
	            			// still starts the service again.
	            			tmTimer.cancel();
	            			tmTimer = null;
	            		}
	        			laySec.setVisibility(View.GONE);
	        			selAcco.setEnabled(true);
	        			selPayment.setEnabled(true);
	        			enableButton(false);
	        			
	        			Intent intService = new Intent(GusetActivity.this, MainService.class);
	    				intService.putExtra("STARTCLASS", "com.example.pinglundi.GusetActivity");
	    				intService.putExtra("STARTQUERY",  "applyTbVote");
	    				// getInt throws if taskid or tasktype is missing or not numeric; the UI
	    				// has already been reset by then, but the service is not started and the
	    				// label keeps its last value.
	    				intService.putExtra("TABAID", jsnTask.getInt("taskid"));
	    				intService.putExtra("TABATYPE", jsnTask.getInt("tasktype"));
	    				intService.putExtra("TABAACCO", strTabaAcco);
	    				intService.putExtra("APPLY", 0);
	    				// This is the spinner's position index, not its text, and is -1 when
	    				// nothing is selected.
	    				intService.putExtra("PAYMENT", selPayment.getSelectedItemPosition());
	    				intService.putExtra("AGENT", edtAgent.getText().toString().trim());
	    				startService(intService);
	        		}
					// The expiry branch does not return, so this runs on the last tick too; 125
					// seconds shows as 2 minutes 05 seconds and 0 as 0 minutes 00 seconds.
					String strValue = String.format("%d%s%02d%s", msg.arg1 / 60, 
						getResources().getString(R.string.unit_min), msg.arg1 % 60, 
						getResources().getString(R.string.unit_sec));
					secView.setValue(strValue);
				} catch (Exception e) {
					e.printStackTrace();
				}
	        	break;
	        }
        }
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guset);	
	
		bmpBaobei = BitmapFactory.decodeResource(getResources(), R.drawable.baobei);
		
		//controle
		btnBaobei = (Button)this.findViewById(R.id.btnbaobei);
		btnDetail = (Button)this.findViewById(R.id.btndetail);
		
		btnBaobei.setTextColor(Color.BLACK);
		btnBaobei.setFocusable(true);
		btnBaobei.requestFocus();
		btnBaobei.setOnClickListener(new View.OnClickListener(){
			
			public void onClick(View arg) {
				nSeleIndex = 1;
				btnBaobei.setBackgroundResource(R.drawable.imgnoisesele);
				btnBaobei.setTextColor(Color.BLACK);
				btnDetail.setBackgroundResource(R.drawable.imgnoisenorm);
				btnDetail.setTextColor(Color.GRAY);
				mLayBaobei.setVisibility(View.VISIBLE);
				mLayDetail.setVisibility(View.GONE);
			}
		});
		
		btnDetail.setTextColor(Color.GRAY);
		btnDetail.setFocusable(true);
		btnDetail.requestFocus();
		btnDetail.setOnClickListener(new View.OnClickListener(){
			
			public void onClick(View arg) {
				nSeleIndex = 2;
				btnBaobei.setBackgroundResource(R.drawable.imgnoisenorm);
				btnBaobei.setTextColor(Color.GRAY);
				btnDetail.setBackgroundResource(R.drawable.imgnoisesele);
				btnDetail.setTextColor(Color.BLACK);
				mLayBaobei.setVisibility(View.GONE);
				mLayDetail.setVisibility(View.VISIBLE);
			}
		});		
		
		mLayBaobei = (LinearLayout)this.findViewById(R.id.laybaobei);
		mLayOne = (LinearLayout)this.findViewById(R.id.layone);
		imgOneImage = (ImageView)this.findViewById(R.id.imgoneimage);
		txtOneTips = (TextView)this.findViewById(R.id.txtonetips);
		edtOneBabeName = (EditText)this.findViewById(R.id.edtonebabename);
		edtOneViewPrice = (EditText)this.findViewById(R.id.edtoneviewprice);
		edtOneBabeSize = (EditText)this.findViewById(R.id.edtonebabesize);
		edtOneBidPrice = (EditText)this.findViewById(R.id.edtonebidprice);
		mLayTwo = (LinearLayout)this.findViewById(R.id.laytwo);
		imgTwoImage = (ImageView)this.findViewById(R.id.imgtwoimage);
		txtTwoTips = (TextView)this.findViewById(R.id.txttwotips);
		edtTwoBabeName = (EditText)this.findViewById(R.id.edttwobabename);
		edtTwoViewPrice = (EditText)this.findViewById(R.id.edttwoviewprice);
		edtTwoBabeSize = (EditText)this.findViewById(R.id.edttwobabesize);
		edtTwoBidPrice = (EditText)this.findViewById(R.id.edttwobidprice);
		mLayThree = (LinearLayout)this.findViewById(R.id.laythree);
		imgThreeImage = (ImageView)this.findViewById(R.id.imgthreeimage);
		txtThreeTips = (TextView)this.findViewById(R.id.txtthreetips);
		edtThreeBabeName = (EditText)this.findViewById(R.id.edtthreebabename);
		edtThreeViewPrice = (EditText)this.findViewById(R.id.edtthreeviewprice);
		edtThreeBabeSize = (EditText)this.findViewById(R.id.edtthreebabesize);
		edtThreeBidPrice = (EditText)this.findViewById(R.id.edtthreebidprice);
		edtShopName = (EditText)this.findViewById(R.id.edtshopname);
		edtWorlds = (EditText)this.findViewById(R.id.edtworlds);
		txtWorlds = (TextView)this.findViewById(R.id.txtworlds);
		edtSort = (EditText)this.findViewById(R.id.edtsort);
		edtSection = (EditText)this.findViewById(R.id.edtsection);
		edtArea = (EditText)this.findViewById(R.id.edtarea);
		edtDescr = (EditText)this.findViewById(R.id.edtdescr);
		btnCopyWorlds = (Button)this.findViewById(R.id.btncopyworlds);
		
		edtOneBabeName.setKeyListener(null);
		edtTwoBabeName.setKeyListener(null);
		edtThreeBabeName.setKeyListener(null);
		edtWorlds.setKeyListener(null);
		edtDescr.setKeyListener(null);
		
		/* 宝贝关键 */
		btnCopyWorlds.setOnClickListener(new View.OnClickListener(){
			
			public void onClick(View arg) {
				hideSoftInput(arg, true);
				try {
					if(6 == jsnTask.getInt("tasktype")){
						if(!bTabaApply){
							DDToast.makeText(GusetActivity.this, R.string.tipsapply_activity_guset, 3000).show();
						}else{
							DDToast.makeText(GusetActivity.this, R.string.tipscode_activity_guset, 3000).show();
							if(MainActivity.mSpConfig.getBoolean("TIPS_CHECKTAOBAO", true)){
								ShareApi.startApplication(GusetActivity.this, "com.taobao.taobao");
							}
						}					
					}else{
						if(edtWorlds.getText().toString().length() > 0){
							if(Build.VERSION.SDK_INT > 11){
								ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
								ClipData clip = ClipData.newPlainText("DD", edtWorlds.getText().toString());
				    			clipboard.setPrimaryClip(clip);
							}else{
								ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
								clipboard.setText(edtWorlds.getText().toString());
							}
							if(!bTabaApply){
								DDToast.makeText(GusetActivity.this, R.string.tipsapply_activity_guset, 3000).show();
							}else{
								DDToast.makeText(GusetActivity.this, R.string.copypraise_activity_guset, 3000).show();
								if(MainActivity.mSpConfig.getBoolean("TIPS_CHECKTAOBAO", true)){
									ShareApi.startApplication(GusetActivity.this, "com.taobao.taobao");
								}
							}							
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}				
			}
		});
		
		//控制 
		imgOneImage.setOnClickListener(new View.OnClickListener(){
			
			public void onClick(View arg) {
				hideSoftInput(arg, true);
				showImageAlert(strBabeOnePath);
			}
		});
		imgTwoImage.setOnClickListener(new View.OnClickListener(){
			
			public void onClick(View arg) {
				hideSoftInput(arg, true);
				showImageAlert(strBabeTwoPath);
			}
		});
		imgThreeImage.setOnClickListener(new View.OnClickListener(){
			
			public void onClick(View arg) {
				hideSoftInput(arg, true);
				showImageAlert(strBabeThreePath);
			}
		});
		
		mLayDetail = (LinearLayout)this.findViewById(R.id.laydetail);
		laySec = (LinearLayout)this.findViewById(R.id.laysec);
		secView = (ViewCircle)this.findViewById(R.id.secview);
		selAcco = (Spinner)this.findViewById(R.id.selacco);
		btnAdd = (Button)this.findViewById(R.id.btnadd);
		btnVip = (Button)this.findViewById(R.id.btnvip);
		edtPrice = (EditText)this.findViewById(R.id.edtprice);
		edtPostage = (EditText)this.findViewById(R.id.edtpostage);
		edtBidAll = (EditText)this.findViewById(R.id.edtbidall);
		edtTimeSlot = (EditText)this.findViewById(R.id.edttimeslot);
		edtEndTime = (EditText)this.findViewById(R.id.edtendtime);
		edtLevel = (EditText)this.findViewById(R.id.edtlevel);
		edtPraise = (EditText)this.findViewById(R.id.edtpraise);
		edtSex = (EditText)this.findViewById(R.id.edtsex);
		edtAge = (EditText)this.findViewById(R.id.edtage);
		selPayment = (Spinner)this.findViewById(R.id.selpayment);
		edtAgent = (EditText)this.findViewById(R.id.edtagent);
		txtDdTips = (TextView)this.findViewById(R.id.ddtips);
		txtWaitTips = (TextView)this.findViewById(R.id.waittips);
		layStepOne = (LinearLayout)this.findViewById(R.id.laystepone);
		txtStepOne = (TextView)this.findViewById(R.id.txtstepone);
		layPath111 = (LinearLayout)this.findViewById(R.id.laypath111);
		edtPath111 = (EditText)this.findViewById(R.id.edtpath111);
		btnPath111 = (Button)this.findViewById(R.id.btnpath111);
		layPath112 = (LinearLayout)this.findViewById(R.id.laypath112);
		edtPath112 = (EditText)this.findViewById(R.id.edtpath112);
		btnPath112 = (Button)this.findViewById(R.id.btnpath112);
		layPath113 = (LinearLayout)this.findViewById(R.id.laypath113);
		edtPath113 = (EditText)this.findViewById(R.id.edtpath113);
		btnPath113 = (Button)this.findViewById(R.id.btnpath113);
		layStepTwo = (LinearLayout)this.findViewById(R.id.laysteptwo);
		layPath121 = (LinearLayout)this.findViewById(R.id.laypath121);
		edtPath121 = (EditText)this.findViewById(R.id.edtpath121);
		btnPath121 = (Button)this.findViewById(R.id.btnpath121);
		layPath122 = (LinearLayout)this.findViewById(R.id.laypath122);
		edtPath122 = (EditText)this.findViewById(R.id.edtpath122);
		btnPath122 = (Button)this.findViewById(R.id.btnpath122);
		layPath123 = (LinearLayout)this.findViewById(R.id.laypath123);
		edtPath123 = (EditText)this.findViewById(R.id.edtpath123);
		btnPath123 = (Button)this.findViewById(R.id.btnpath123);
		layPath124 = (LinearLayout)this.findViewById(R.id.laypath124);
		edtPath124 = (EditText)this.findViewById(R.id.edtpath124);
		btnPath124 = (Button)this.findViewById(R.id.btnpath124);
		layPath125 = (LinearLayout)this.findViewById(R.id.laypath125);
		edtPath125 = (EditText)this.findViewById(R.id.edtpath125);
		btnPath125 = (Button)this.findViewById(R.id.btnpath125);
		layPath126 = (LinearLayout)this.findViewById(R.id.laypath126);
		edtPath126 = (EditText)this.findViewById(R.id.edtpath126);
		btnPath126 = (Button)this.findViewById(R.id.btnpath126);
		layPath127 = (LinearLayout)this.findViewById(R.id.laypath127);
		edtPath127 = (EditText)this.findViewById(R.id.edtpath127);
		btnPath127 = (Button)this.findViewById(R.id.btnpath127);
		layPath128 = (LinearLayout)this.findViewById(R.id.laypath128);
		edtPath128 = (EditText)this.findViewById(R.id.edtpath128);
		btnPath128 = (Button)this.findViewById(R.id.btnpath128);
		layPath129 = (LinearLayout)this.findViewById(R.id.laypath129);
		edtPath129 = (EditText)this.findViewById(R.id.edtpath129);
		btnPath129 = (Button)this.findViewById(R.id.btnpath129);
		layStepThree = (LinearLayout)this.findViewById(R.id.laystepthree);
		layPath131 = (LinearLayout)this.findViewById(R.id.laypath131);
		edtPath131 = (EditText)this.findViewById(R.id.edtpath131);
		btnPath131 = (Button)this.findViewById(R.id.btnpath131);
		layPath132 = (LinearLayout)this.findViewById(R.id.laypath132);
		edtPath132 = (EditText)this.findViewById(R.id.edtpath132);
		btnPath132 = (Button)this.findViewById(R.id.btnpath132);
		layBidValue = (LinearLayout)this.findViewById(R.id.laybidvalue);
		edtBidValue = (EditText)this.findViewById(R.id.edtbidvalue);
		btnCancel = (Button)this.findViewById(R.id.btncancel);
		btnCommit = (Button)this.findViewById(R.id.btncommit);
		txtProg = (TextView)this.findViewById(R.id.progtips);
		secView.setNowTextSize(12);
		edtPrice.setKeyListener(null);
		edtPostage.setKeyListener(null);
		edtBidAll.setKeyListener(null);
		edtTimeSlot.setKeyListener(null);
		edtEndTime.setKeyListener(null);
		edtLevel.setKeyListener(null);
		edtPraise.setKeyListener(null);
		edtSex.setKeyListener(null);
		edtAge.setKeyListener(null);
		edtPath111.setKeyListener(null);
		edtPath112.setKeyListener(null);
		edtPath113.setKeyListener(null);
		edtPath121.setKeyListener(null);
		edtPath122.setKeyListener(null);
		edtPath123.setKeyListener(null);
		edtPath124.setKeyListener(null);
		edtPath125.setKeyListener(null);
		edtPath126.setKeyListener(null);
		edtPath127.setKeyListener(null);
		edtPath128.setKeyListener(null);
		edtPath129.setKeyListener(null);
		edtPath131.setKeyListener(null);
		edtPath132.setKeyListener(null);
		
		/* 支付选择 */
		String[] strItems = {"自己垫付", "平台垫付", "好友垫付"};
        adpPamyent = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, strItems);        
        adpPamyent.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        selPayment.setAdapter(adpPamyent);  
        selPayment.setSelection(0);        
        selPayment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				Log.e("GusetActivity", "Select:" + position);
				switch(position){
				case 0:
					hideSoftInput(view, true);
					edtAgent.setText("");
					edtAgent.setEnabled(false);
					break;
				case 1:
					hideSoftInput(view, true);
					edtAgent.setText("123456");
					edtAgent.setEnabled(false);
					break;
				case 2:
					edtAgent.setText("");
					edtAgent.setEnabled(true);
					edtAgent.requestFocus();
					break;
				}				
			}

			public void onNothingSelected(AdapterView<?> parent) {
				
			}   	
        });
        
        /* 账号选择 */
        lsAcco.add(" ");
		adapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, lsAcco);    		
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		selAcco.setAdapter(this.adapter);
		selAcco.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
		
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {	
				strTabaAcco= adapter.getItem(position).trim();
				strTabaAcco = strTabaAcco.replace("  [已参于]", "");
				strTabaAcco = strTabaAcco.trim();
				parent.setVisibility(View.VISIBLE);
			}
		
			public void onNothingSelected(AdapterView<?> parent) {
				parent.setVisibility(View.VISIBLE);
			}			
		});
		
		/* 淘宝广播  */
		btnAdd.setFocusable(true);
		btnAdd.requestFocus();
		btnAdd.setOnClickListener(new View.OnClickListener(){
			
			public void onClick(View arg) {
				Intent myIntent = new Intent();
		    	myIntent.setAction("android.intent.action.SOFT_BROADCAST");
		    	myIntent.putExtra("INTMSG", BroadcastMsg.MSG_SELEVIEW);
		    	myIntent.putExtra("INTRES", 0);
		    	myIntent.putExtra("TABNAME", "android.intent.action.TAOBAO_BROADCAST");
		    	myIntent.putExtra("BCKNAME", "android.intent.action.SCREEN_BROADCAST");
		    	sendBroadcast(myIntent);
			}
		});
		
		/* VIP Broadcast */
		btnVip.setOnClickListener(new View.OnClickListener(){
			
			public void onClick(View arg) {
				Intent myIntent = new Intent();
		    	myIntent.setAction("android.intent.action.SOFT_BROADCAST");
		    	myIntent.putExtra("INTMSG", BroadcastMsg.MSG_SELEVIEW);
		    	myIntent.putExtra("INTRES", 0);
		    	myIntent.putExtra("TABNAME", "android.intent.action.VIP_BROADCAST");
		    	myIntent.putExtra("BCKNAME", "android.intent.action.USER_BROADCAST");
		    	myIntent.putExtra("STRJSN", "");
		    	sendBroadcast(myIntent);				
			}
		});
		
		/* 图片选择 */
		btnPath111.setFocusable(true);
		btnPath111.requestFocus();
		btnPath111.setOnClickListener(new View.OnClickListener(){			
			public void onClick(View arg) {
				hideSoftInput(arg, true);
				selectImage(111);
			}
		});
		
		btnPath112.setFocusable(true);
		btnPath112.requestFocus();
		btnPath112.setOnClickListener(new View.OnClickListener(){			
			public void onClick(View arg) {
				selectImage(112);
			}
		});
		
		btnPath113.setFocusable(true);
		btnPath113.requestFocus();
		btnPath113.setOnClickListener(new View.OnClickListener(){			
			public void onClick(View arg) {
				selectImage(113);
			}
		});
		
		btnPath121.setFocusable(true);
		btnPath121.requestFocus();
		btnPath121.setOnClickListener(new View.OnClickListener(){			
			public void onClick(View arg) {
				selectImage(121);
			}
		});
		
		btnPath122.setFocusable(true);
		btnPath122.requestFocus();
		btnPath122.setOnClickListener(new View.OnClickListener(){			
			public void onClick(View arg) {
				selectImage(122);
			}
		});
		
		btnPath123.setFocusable(true);
		btnPath123.requestFocus();
		btnPath123.setOnClickListener(new View.OnClickListener(){			
			public void onClick(View arg) {
				selectImage(123);
			}
		});
		
		btnPath124.setFocusable(true);
		btnPath124.requestFocus();
		btnPath124.setOnClickListener(new View.OnClickListener(){			
			public void onClick(View arg) {
				selectImage(124);
			}
		});
		
		btnPath125.setFocusable(true);
		btnPath125.requestFocus();
		btnPath125.setOnClickListener(new View.OnClickListener(){			
			public void onClick(View arg) {
				selectImage(125);
			}
		});
		
		btnPath126.setFocusable(true);
		btnPath126.requestFocus();
		btnPath126.setOnClickListener(new View.OnClickListener(){			
			public void onClick(View arg) {
				selectImage(126);
			}
		});
		
		btnPath127.setFocusable(true);
		btnPath127.requestFocus();
		btnPath127.setOnClickListener(new View.OnClickListener(){			
			public void onClick(View arg) {
				selectImage(127);
			}
		});
		
		btnPath128.setFocusable(true);
		btnPath128.requestFocus();
		btnPath128.setOnClickListener(new View.OnClickListener(){			
			public void onClick(View arg) {
				selectImage(128);
			}
		});
		
		btnPath129.setFocusable(true);
		btnPath129.requestFocus();
		btnPath129.setOnClickListener(new View.OnClickListener(){			
			public void onClick(View arg) {
				selectImage(129);
			}
		});
		
		btnPath131.setFocusable(true);
		btnPath131.requestFocus();
		btnPath131.setOnClickListener(new View.OnClickListener(){			
			public void onClick(View arg) {
				selectImage(131);
			}
		});
		
		btnPath132.setFocusable(true);
		btnPath132.requestFocus();
		btnPath132.setOnClickListener(new View.OnClickListener(){			
			public void onClick(View arg) {
				selectImage(132);
			}
		});

       	/* 取消本单 */
       	btnCancel.setFocusable(true);
       	btnCancel.requestFocus();
       	btnCancel.setOnClickListener(new View.OnClickListener(){      		
			public void onClick(View arg) {
				hideSoftInput(arg, true);
				try {
					if(tmTimer != null){
				    	tmTimer.cancel();
				    	tmTimer = null;
				    }
					String strMin = getResources().getString(R.string.unit_min);
					String strSec = getResources().getString(R.string.unit_sec);
					String strValue = String.format("0%s00%s", strMin, strSec);
					secView.setValue(strValue);
					laySec.setVisibility(View.GONE);
					selAcco.setEnabled(true);
					selPayment.setEnabled(true);
					
					enableButton(false);
					clearEditText();
					Intent intService = new Intent(GusetActivity.this, MainService.class);
					intService.putExtra("STARTCLASS", "com.example.pinglundi.GusetActivity");
					intService.putExtra("STARTQUERY", "applyTbVote");				
					intService.putExtra("TABAID", jsnTask.getInt("taskid"));
					intService.putExtra("TABATYPE", jsnTask.getInt("tasktype"));
					intService.putExtra("TABAACCO", strTabaAcco);
					intService.putExtra("APPLY", 0);
					intService.putExtra("PAYMENT", selPayment.getSelectedItemPosition());
					intService.putExtra("AGENT", edtAgent.getText().toString().trim());
					startService(intService);	
				} catch (Exception e) {
					e.printStackTrace();
				}
			}			
		});
       	
    	/* 设置本单 */
       	btnCommit.setFocusable(true);
       	btnCommit.requestFocus();
       	btnCommit.setOnClickListener(new View.OnClickListener(){
			
			public void onClick(View arg) {
				hideSoftInput(arg, true);
				try {
					if(strTabaAcco.length() <= 2){
						DDToast.makeText(GusetActivity.this, R.string.tabasele_activity_guset, 1500).show();
					}else{
						switch(jsnTask.getInt("tasktype")){
						case 2:
						case 7:
							if(edtPath111.getText().toString().length() > 0){
								if(strImagePath111.indexOf("tb_" + nSeleTabaId) <= 0){
									DDToast.makeText(GusetActivity.this, R.string.filefail_activity_guset, 1500).show();
								}else{
									if(edtPath121.getText().toString().length() > 0){
										if(strImagePath121.indexOf("tb_" + nSeleTabaId) <= 0){
											DDToast.makeText(GusetActivity.this, R.string.filefail_activity_guset, 1500).show();
										}else{
											if(edtPath122.getText().toString().length() > 0){
												if(strImagePath122.indexOf("tb_" + nSeleTabaId) <= 0){
													DDToast.makeText(GusetActivity.this, R.string.filefail_activity_guset, 1500).show();
												}else{
													if(7 != jsnTask.getInt("tasktype")){
														if(edtPath123.getText().toString().length() > 0){
															if(strImagePath123.indexOf("tb_" + nSeleTabaId) <= 0){
																DDToast.makeText(GusetActivity.this, R.string.filefail_activity_guset, 1500).show();
																break;
															}
														}else{
															DDToast.makeText(GusetActivity.this, R.string.filesele_activity_guset, 1500).show();
															break;
														}
													}
													if(1 == nTbLoveBaobei){
														if(edtPath126.getText().toString().length() > 0){
															if(strImagePath126.indexOf("tb_" + nSeleTabaId) <= 0){
																DDToast.makeText(GusetActivity.this, R.string.filefail_activity_guset, 1500).show();
																break;
															}															
														}else{
															DDToast.makeText(GusetActivity.this, R.string.filesele_activity_guset, 1500).show();
															break;
														}
													}
													if(1 == nTbAddBaobei){
														if(edtPath127.getText().toString().length() > 0){
															if(strImagePath127.indexOf("tb_" + nSeleTabaId) <= 0){
																DDToast.makeText(GusetActivity.this, R.string.filefail_activity_guset, 1500).show();
																break;
															}															
														}else{
															DDToast.makeText(GusetActivity.this, R.string.filesele_activity_guset, 1500).show();
															break;
														}
													}
													if(1 == nTbAddShop){
														if(edtPath128.getText().toString().length() > 0){
															if(strImagePath128.indexOf("tb_" + nSeleTabaId) <= 0){
																DDToast.makeText(GusetActivity.this, R.string.filefail_activity_guset, 1500).show();
																break;
															}															
														}else{
															DDToast.makeText(GusetActivity.this, R.string.filesele_activity_guset, 1500).show();
															break;
														}
													}
													if(1 == nTbAddCart){
														if(edtPath129.getText().toString().length() > 0){
															if(strImagePath129.indexOf("tb_" + nSeleTabaId) <= 0){
																DDToast.makeText(GusetActivity.this, R.string.filefail_activity_guset, 1500).show();
																break;
															}															
														}else{
															DDToast.makeText(GusetActivity.this, R.string.filesele_activity_guset, 1500).show();
															break;
														}
													}
													/* 截图数量足够时开始上传 */
													if((2 == jsnTask.getInt("tasktype") && mapFile.size() >= 4) 
														|| (4 == jsnTask.getInt("tasktype") && mapFile.size() >= 5) 
														|| (5 == jsnTask.getInt("tasktype") && mapFile.size() >= 5)
														|| (6 == jsnTask.getInt("tasktype") && mapFile.size() >= 5)
														|| (7 == jsnTask.getInt("tasktype") && mapFile.size() >= 3) 
														|| (2 != jsnTask.getInt("tasktype") && mapFile.size() >= 9)){
														txtProg.setText("");
														txtProg.setVisibility(View.VISIBLE);
														selAcco.setEnabled(false);
														selPayment.setEnabled(false);
														enableButton(false);
														
														/* 上传第一个未上传的文件，全部已上传时直接通知完成 */
														nFileIndex = 0;
														for(Map.Entry<String, JSONObject> jsnEntry : mapFile.entrySet()) {  										
															if(jsnEntry.getValue().getInt("prog") != 0){
																continue;
															}
															++nFileIndex;
															Intent intService = new Intent(GusetActivity.this, MainService.class);
															intService.putExtra("STARTCLASS", "com.example.pinglundi.GusetActivity");
															intService.putExtra("STARTQUERY", "upFile");				
															intService.putExtra("STRJSN", jsnEntry.getValue().toString());
															startService(intService);	
															break;
														}
														if(nFileIndex <= 0){
															for(Map.Entry<String, JSONObject> jsnEntry : mapFile.entrySet()) { 
																Intent myIntent = new Intent();
																myIntent.setAction("android.intent.action.GUSET_BROADCAST");
																myIntent.putExtra("INTMSG", 20003);
																myIntent.putExtra("INTRES", 1);
																myIntent.putExtra("STRJSN", jsnEntry.getValue().toString());
																myIntent.putExtra("INTTYP", 12);
																sendBroadcast(myIntent);
																break;
															}
														}
													}else{
														DDToast.makeText(GusetActivity.this, R.string.nofilesele_activity_guset, 3000).show();
													}
												}
											}else{
												DDToast.makeText(GusetActivity.this, R.string.filesele_activity_guset, 1500).show();
											}
										}
									}else{
										DDToast.makeText(GusetActivity.this, R.string.filesele_activity_guset, 1500).show();
									}
								}
							}else{
								DDToast.makeText(GusetActivity.this, R.string.filesele_activity_guset, 1500).show();
							}
							break;
						case 4:
						case 5:
						case 6:
							if(edtPath111.getText().toString().length() > 0){
								if(strImagePath111.indexOf("tb_" + nSeleTabaId) <= 0){
									DDToast.makeText(GusetActivity.this, R.string.filefail_activity_guset, 1500).show();
								}else{
									if(edtPath121.getText().toString().length() > 0){
										if(strImagePath121.indexOf("tb_" + nSeleTabaId) <= 0){
											DDToast.makeText(GusetActivity.this, R.string.filefail_activity_guset, 1500).show();
										}else{
											if(edtPath122.getText().toString().length() > 0){
												if(strImagePath122.indexOf("tb_" + nSeleTabaId) <= 0){
													DDToast.makeText(GusetActivity.this, R.string.filefail_activity_guset, 1500).show();
												}else{
													if(7 != jsnTask.getInt("tasktype")){
														if(edtPath123.getText().toString().length() > 0){							
															if(strImagePath123.indexOf("tb_" + nSeleTabaId) <= 0){
																DDToast.makeText(GusetActivity.this, R.string.filefail_activity_guset, 1500).show();
																break;
															}
														}else{
															DDToast.makeText(GusetActivity.this, R.string.filesele_activity_guset, 1500).show();
															break;
														}
													}
													if(1 == nTbLoveBaobei){
														if(edtPath126.getText().toString().length() > 0){
															if(strImagePath126.indexOf("tb_" + nSeleTabaId) <= 0){
																DDToast.makeText(GusetActivity.this, R.string.filefail_activity_guset, 1500).show();
																break;
															}															
														}else{
															DDToast.makeText(GusetActivity.this, R.string.filesele_activity_guset, 1500).show();
															break;
														}
													}
													if(1 == nTbAddBaobei){
														if(edtPath127.getText().toString().length() > 0){
															if(strImagePath127.indexOf("tb_" + nSeleTabaId) <= 0){
																DDToast.makeText(GusetActivity.this, R.string.filefail_activity_guset, 1500).show();
																break;
															}															
														}else{
															DDToast.makeText(GusetActivity.this, R.string.filesele_activity_guset, 1500).show();
															break;
														}
													}
													if(1 == nTbAddShop){
														if(edtPath128.getText().toString().length() > 0){
															if(strImagePath128.indexOf("tb_" + nSeleTabaId) <= 0){
																DDToast.makeText(GusetActivity.this, R.string.filefail_activity_guset, 1500).show();
																break;
															}															
														}else{
															DDToast.makeText(GusetActivity.this, R.string.filesele_activity_guset, 1500).show();
															break;
														}
													}
													if(1 == nTbAddCart){
														if(edtPath129.getText().toString().length() > 0){
															if(strImagePath129.indexOf("tb_" + nSeleTabaId) <= 0){
																DDToast.makeText(GusetActivity.this, R.string.filefail_activity_guset, 1500).show();
																break;
															}															
														}else{
															DDToast.makeText(GusetActivity.this, R.string.filesele_activity_guset, 1500).show();
															break;
														}
													}
													if(1 == nTbTalk){
														if(edtPath131.getText().toString().length() > 0){
															if(strImagePath131.indexOf("tb_" + nSeleTabaId) <= 0){
																DDToast.makeText(GusetActivity.this, R.string.filefail_activity_guset, 1500).show();
																break;
															}															
														}else{
															DDToast.makeText(GusetActivity.this, R.string.filesele_activity_guset, 1500).show();
															break;
														}
													}
													if(edtPath132.getText().toString().length() > 0){
														if(strImagePath132.indexOf("tb_" + nSeleTabaId) <= 0){
															DDToast.makeText(GusetActivity.this, R.string.filefail_activity_guset, 1500).show();
															break;
														}
														if((2 == jsnTask.getInt("tasktype") && mapFile.size() >= 4) 
															|| (4 == jsnTask.getInt("tasktype") && mapFile.size() >= 5) 
															|| (5 == jsnTask.getInt("tasktype") && mapFile.size() >= 5)
															|| (6 == jsnTask.getInt("tasktype") && mapFile.size() >= 5)
															|| (7 == jsnTask.getInt("tasktype") && mapFile.size() >= 3) 
															|| (2 != jsnTask.getInt("tasktype") && mapFile.size() >= 9)){
															String strValue = edtBidValue.getText().toString().trim();
															if(strValue.length() <= 0){
																DDToast.makeText(GusetActivity.this, R.string.checkvalue_activity_guset, 1500).show();
																edtBidValue.requestFocus();
																break;
															}
															if((int)Double.parseDouble(strValue) <= 0){
																DDToast.makeText(GusetActivity.this, R.string.checkvalue_activity_guset, 1500).show();
																edtBidValue.requestFocus();
																break;
															}
															new AlertDialog.Builder(GusetActivity.this)
												    	        .setIcon(R.drawable.icon24)
												    	        .setTitle(R.string.app_name)
												    	        .setMessage(String.format("您输入的购买商品付款金额为【%.2f】元，确定提交吗？", Double.parseDouble(strValue)))
												    	        .setPositiveButton(R.string.yes_alert, new DialogInterface.OnClickListener(){
												    	        
												    	            public void onClick(DialogInterface dialog, int whichButton) {
												    	            	try {
												    	            		txtProg.setText("");
												    	            		txtProg.setVisibility(View.VISIBLE);																	
												    	            		selAcco.setEnabled(false);
												    	            		selPayment.setEnabled(false);																	
												    	            		enableButton(false);
												    	            		
												    	            		nFileIndex = 0;
												    	            		for(Map.Entry<String, JSONObject> jsnEntry : mapFile.entrySet()) {  										
												    	            			if(jsnEntry.getValue().getInt("prog") != 0){
												    	            				continue;
												    	            			}
												    	            			++nFileIndex;
												    	            			Intent intService = new Intent(GusetActivity.this, MainService.class);
												    	            			intService.putExtra("STARTCLASS", "com.example.pinglundi.GusetActivity");
												    	            			intService.putExtra("STARTQUERY", "upFile");				
												    	            			intService.putExtra("STRJSN", jsnEntry.getValue().toString());
												    	            			startService(intService);	
												    	            			break;
												    	            		}
												    	            		if(nFileIndex <= 0){
												    	            			for(Map.Entry<String, JSONObject> jsnEntry : mapFile.entrySet()) { 
												    	            				Intent myIntent = new Intent();
												    	            				myIntent.setAction("android.intent.action.GUSET_BROADCAST");
												    	            				myIntent.putExtra("INTMSG", 20003);
												    	            				myIntent.putExtra("INTRES", 1);
												    	            				myIntent.putExtra("STRJSN", jsnEntry.getValue().toString());
												    	            				myIntent.putExtra("INTTYP", 12);
												    	            				sendBroadcast(myIntent);
												    	            				break;
												    	            			}
												    	            		}
												    	            	} catch (Exception e) {
												    	            		e.printStackTrace();
												    	            	}
												    	            }
												    	        })
												    	    .setNegativeButton(R.string.no_alert, new DialogInterface.OnClickListener(){

												    	            public void onClick(DialogInterface dialog, int whichButton) {
												    	            	dialog.cancel();
												    	            }
												    	        }).show();
														}else{
														    DDToast.makeText(GusetActivity.this, R.string.nofilesele_activity_guset, 3000).show();
														}
													}else{
														DDToast.makeText(GusetActivity.this, R.string.filesele_activity_guset, 1500).show();										
													}													
												}
											}else{
												DDToast.makeText(GusetActivity.this, R.string.filesele_activity_guset, 1500).show();
											}
										}
									}else{
										DDToast.makeText(GusetActivity.this, R.string.filesele_activity_guset, 1500).show();
									}
								}
							}else{
								DDToast.makeText(GusetActivity.this, R.string.filesele_activity_guset, 1500).show();
							}
							break;
						default:
							if(edtPath111.getText().toString().length() > 0){
								if(strImagePath111.indexOf("tb_" + nSeleTabaId) <= 0){
									DDToast.makeText(GusetActivity.this, R.string.filefail_activity_guset, 1500).show();
								}else{
									if(edtPath112.getText().toString().length() > 0){
										if(strImagePath112.indexOf("tb_" + nSeleTabaId) <= 0){
											DDToast.makeText(GusetActivity.this, R.string.filefail_activity_guset, 1500).show();
										}else{
											if(edtPath113.getText().toString().length() > 0){
												if(strImagePath113.indexOf("tb_" + nSeleTabaId) <= 0){
													DDToast.makeText(GusetActivity.this, R.string.filefail_activity_guset, 1500).show();
												}else{
													if(edtPath121.getText().toString().length() > 0){
														if(strImagePath121.indexOf("tb_" + nSeleTabaId) <= 0){
															DDToast.makeText(GusetActivity.this, R.string.filefail_activity_guset, 1500).show();
														}else{
															if(edtPath122.getText().toString().length() > 0){
																if(strImagePath122.indexOf("tb_" + nSeleTabaId) <= 0){
																	DDToast.makeText(GusetActivity.this, R.string.filefail_activity_guset, 1500).show();
																}else{
																	if(edtPath123.getText().toString().length() > 0){
																		if(strImagePath123.indexOf("tb_" + nSeleTabaId) <= 0){
																			DDToast.makeText(GusetActivity.this, R.string.filefail_activity_guset, 1500).show();
																		}else{
																			if(edtPath124.getText().toString().length() > 0){
																				if(strImagePath124.indexOf("tb_" + nSeleTabaId) <= 0){
																					DDToast.makeText(GusetActivity.this, R.string.filefail_activity_guset, 1500).show();
																				}else{
																					if(edtPath125.getText().toString().length() > 0){
																						if(strImagePath125.indexOf("tb_" + nSeleTabaId) <= 0){
																							DDToast.makeText(GusetActivity.this, R.string.filefail_activity_guset, 1500).show();
																						}else{
																							if(1 == nTbLoveBaobei){
																								if(edtPath126.getText().toString().length() > 0){
																									if(strImagePath126.indexOf("tb_" + nSeleTabaId) <= 0){
																										DDToast.makeText(GusetActivity.this, R.string.filefail_activity_guset, 1500).show();
																										break;
																									}															
																								}else{
																									DDToast.makeText(GusetActivity.this, R.string.filesele_activity_guset, 1500).show();
																									break;
																								}
																							}
																							if(1 == nTbAddBaobei){
																								if(edtPath127.getText().toString().length() > 0){
																									if(strImagePath127.indexOf("tb_" + nSeleTabaId) <= 0){
																										DDToast.makeText(GusetActivity.this, R.string.filefail_activity_guset, 1500).show();
																										break;
																									}															
																								}else{
																									DDToast.makeText(GusetActivity.this, R.string.filesele_activity_guset, 1500).show();
																									break;
																								}
																							}
																							if(1 == nTbAddShop){
																								if(edtPath128.getText().toString().length() > 0){
																									if(strImagePath128.indexOf("tb_" + nSeleTabaId) <= 0){
																										DDToast.makeText(GusetActivity.this, R.string.filefail_activity_guset, 1500).show();
																										break;
																									}															
																								}else{
																									DDToast.makeText(GusetActivity.this, R.string.filesele_activity_guset, 1500).show();
																									break;
																								}
																							}
																							if(1 == nTbAddCart){
																								if(edtPath129.getText().toString().length() > 0){
																									if(strImagePath129.indexOf("tb_" + nSeleTabaId) <= 0){
																										DDToast.makeText(GusetActivity.this, R.string.filefail_activity_guset, 1500).show();
																										break;
																									}															
																								}else{
																									DDToast.makeText(GusetActivity.this, R.string.filesele_activity_guset, 1500).show();
																									break;
																								}
																							}
																							if(1 == nTbTalk){
																								if(edtPath131.getText().toString().length() > 0){
																									if(strImagePath131.indexOf("tb_" + nSeleTabaId) <= 0){
																										DDToast.makeText(GusetActivity.this, R.string.filefail_activity_guset, 1500).show();
																										break;
																									}															
																								}else{
																									DDToast.makeText(GusetActivity.this, R.string.filesele_activity_guset, 1500).show();
																									break;
																								}
																							}
																							if(edtPath132.getText().toString().length() > 0){
																								if(strImagePath132.indexOf("tb_" + nSeleTabaId) <= 0){
																									DDToast.makeText(GusetActivity.this, R.string.filefail_activity_guset, 1500).show();
																									break;
																								}
																								if((2 == jsnTask.getInt("tasktype") && mapFile.size() >= 4) 
																									|| (4 == jsnTask.getInt("tasktype") && mapFile.size() >= 5) 
																									|| (5 == jsnTask.getInt("tasktype") && mapFile.size() >= 5)
																									|| (6 == jsnTask.getInt("tasktype") && mapFile.size() >= 5)
																									|| (7 == jsnTask.getInt("tasktype") && mapFile.size() >= 3) 
																									|| (2 != jsnTask.getInt("tasktype") && mapFile.size() >= 9)){
																									String strValue = edtBidValue.getText().toString().trim();
																									if(strValue.length() <= 0){
																										DDToast.makeText(GusetActivity.this, R.string.checkvalue_activity_guset, 1500).show();
																										edtBidValue.requestFocus();
																										break;
																									}
																									if((int)Double.parseDouble(strValue) <= 0){
																										DDToast.makeText(GusetActivity.this, R.string.checkvalue_activity_guset, 1500).show();
																										edtBidValue.requestFocus();
																										break;
																									}
																									new AlertDialog.Builder(GusetActivity.this)
																										.setIcon(R.drawable.icon24)
																										.setTitle(R.string.app_name)
																										.setMessage(String.format("您输入的购买商品付款金额为【%.2f】元，确定提交吗？", Double.parseDouble(strValue)))
																										.setPositiveButton(R.string.yes_alert, new DialogInterface.OnClickListener(){
																											
																											public void onClick(DialogInterface dialog, int whichButton) {
																												try {
																													txtProg.setText("");
																													txtProg.setVisibility(View.VISIBLE);																	
																													selAcco.setEnabled(false);
																													selPayment.setEnabled(false);																	
																													enableButton(false);
																													
																													nFileIndex = 0;
																													for(Map.Entry<String, JSONObject> jsnEntry : mapFile.entrySet()) {  										
																														if(jsnEntry.getValue().getInt("prog") != 0){
																															continue;
																														}
																														++nFileIndex;
																														Intent intService = new Intent(GusetActivity.this, MainService.class);
																														intService.putExtra("STARTCLASS", "com.example.pinglundi.GusetActivity");
																														intService.putExtra("STARTQUERY", "upFile");				
																														intService.putExtra("STRJSN", jsnEntry.getValue().toString());
																														startService(intService);	
																														break;
																													}
																													if(nFileIndex <= 0){
																														for(Map.Entry<String, JSONObject> jsnEntry : mapFile.entrySet()) { 
																															Intent myIntent = new Intent();
																															myIntent.setAction("android.intent.action.GUSET_BROADCAST");
																															myIntent.putExtra("INTMSG", 20003);
																															myIntent.putExtra("INTRES", 1);
																															myIntent.putExtra("STRJSN", jsnEntry.getValue().toString());
																															myIntent.putExtra("INTTYP", 12);
																															sendBroadcast(myIntent);
																															break;
																														}
																													}
																												} catch (Exception e) {
																													e.printStackTrace();
																												}
																											}
																										})
																										.setNegativeButton(R.string.no_alert, new DialogInterface.OnClickListener(){

																											public void onClick(DialogInterface dialog, int whichButton) {
																												dialog.cancel();
																											}
																										}).show();
																								}else{
																								    DDToast.makeText(GusetActivity.this, R.string.nofilesele_activity_guset, 3000).show();
																								}
																							}else{
																								DDToast.makeText(GusetActivity.this, R.string.filesele_activity_guset, 1500).show();
																							}
																						}
																					}else{
																						DDToast.makeText(GusetActivity.this, R.string.filesele_activity_guset, 1500).show();
																					}
																				}
																			}else{
																				DDToast.makeText(GusetActivity.this, R.string.filesele_activity_guset, 1500).show();
																			}
																		}
																	}else{
																		DDToast.makeText(GusetActivity.this, R.string.filesele_activity_guset, 1500).show();
																	}
																}
															}else{
																DDToast.makeText(GusetActivity.this, R.string.filesele_activity_guset, 1500).show();
															}													
														}
													}else{
														DDToast.makeText(GusetActivity.this, R.string.filesele_activity_guset, 1500).show();
													}
												}
											}else{
												DDToast.makeText(GusetActivity.this, R.string.filesele_activity_guset, 1500).show();
											}
										}
									}else{
										DDToast.makeText(GusetActivity.this, R.string.filesele_activity_guset, 1500).show();
									}
								}
							}else{
								DDToast.makeText(GusetActivity.this, R.string.filesele_activity_guset, 1500).show();
							}
							break;
						}
					}
				} catch (Exception e) {
					DDToast.makeText(GusetActivity.this, R.string.checkvalue_activity_guset, 1500).show();
					e.printStackTrace();
				}
			}
		});
        /* 注册广播 */
	    IntentFilter filter = new IntentFilter();
	    filter.addAction("android.intent.action.SOFT_BROADCAST");
	    filter.addAction("android.intent.action.GUSET_BROADCAST");
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
	    	registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
	    } else {
	    	registerReceiver(receiver, filter, BroadcastMsg.JW_PERMISSION, null);
	    }
	}

	/**
	 * Handles a picked image for the slot whose number was used as the request code: 111 to 113,
	 * 121 to 129, 131 or 132.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && data != null) {
			Cursor cursor = null;
			try {
				Uri originalUri = data.getData(); // 获得图片的uri
				// 查询图片的本地路径
				String[] proj = { MediaStore.Images.Media.DATA };
				cursor = getContentResolver().query(originalUri, proj, null,
						null, null);
				// Only the first row is used. A null cursor from the query ends up in the catch
				// below as a crash toast.
				if (cursor.moveToNext()) {
					String strImagePath = cursor.getString(cursor
							.getColumnIndex(MediaStore.Images.Media.DATA));
					// 检查是否已被选中
					int nResult = 0;
					Iterator<Map.Entry<Integer, String>> itEntry = mapSele
							.entrySet().iterator();
					while (itEntry.hasNext()) {
						Map.Entry<Integer, String> eEntry = itEntry.next();
						// Only another slot holding the same source path counts as a duplicate.
						// Picking the same image again for the same slot is allowed.
						if ((eEntry.getKey() == requestCode)
								|| (!strImagePath.equals(eEntry.getValue()))) {
							continue;
						}
						DDToast.makeText(GusetActivity.this,
								R.string.fileredo_activity_guset, 1500).show();
						nResult = -1;
						break;
					}
					if (nResult == 0) {
						// Drops this slot's previous claim before converting. If the conversion
						// fails or throws below, the old image is no longer reserved for this slot
						// and can be picked for another one.
						mapSele.put(requestCode, ""); // 占位
						// 获取是否已有宝贝
						int nUserId = jsnTabaInfo.getInt("userid");
						int nTabaId = 0;
						// The first entry whose plat and acco both match wins. With no match,
						// nTabaId stays 0.
						for (int index = 0; index < jsnTabaUser.length(); index++) {
							if ((nTbPlatform != jsnTabaUser.getJSONObject(
									index).getInt("plat"))
									|| (!strTabaAcco.equals(jsnTabaUser
											.getJSONObject(index).getString(
													"acco")))) {
								continue;
							}
							nTabaId = jsnTabaUser.getJSONObject(index).getInt(
									"tabaid");
							break;
						}
						// 显示文件名
						switch (requestCode) {
							// ---111---
							case 111:
								// Cleared first so that a failed conversion leaves the field
								// empty, matching the emptied path below.
								edtPath111.setText("");
								// The target file depends only on the selection, the user, the
								// matched entry and the slot, so picking again for a slot
								// overwrites it. For example, nSeleTabaId 5, userid 42 and no
								// matching entry give the base path plus "/tb_5_42_0_111.jpg".
								strImagePath111 = QRCode.getBaseFilesPath(this)
										+ "/tb_" + nSeleTabaId + "_" + nUserId
										+ "_" + nTabaId + "_111.jpg";
								// Only a return of 1 counts as success. Any other value is shown
								// in the error toast as [value].
								nResult = QRCode.convertImage(strImagePath,
										strTabaAcco, 320, strImagePath111,
										1 == nTbWater);
								if (1 == nResult) {
									edtPath111.setText(strImagePath);
									appendMessage(strImagePath111, "_111.jpg");
								} else {
									// Cleared so a failed slot holds no converted path.
									strImagePath111 = "";
									DDToast.makeText(
											GusetActivity.this,
											getResources().getString(
													R.string.converror_activity_guset)
													+ "["
													+ nResult + "]", 1500)
											.show();
								}
								break;
							case 112:
								edtPath112.setText("");
								strImagePath112 = QRCode.getBaseFilesPath(this)
										+ "/tb_" + nSeleTabaId + "_" + nUserId
										+ "_" + nTabaId + "_112.jpg";
								nResult = QRCode.convertImage(strImagePath,
										strTabaAcco, 320, strImagePath112,
										1 == nTbWater);
								if (1 == nResult) {
									edtPath112.setText(strImagePath);
									appendMessage(strImagePath112, "_112.jpg");
								} else {
									strImagePath112 = "";
									DDToast.makeText(
											GusetActivity.this,
											getResources().getString(
													R.string.converror_activity_guset)
													+ "["
													+ nResult + "]", 1500)
											.show();
								}
								break;
							case 113:
								edtPath113.setText("");
								strImagePath113 = QRCode.getBaseFilesPath(this)
										+ "/tb_" + nSeleTabaId + "_" + nUserId
										+ "_" + nTabaId + "_113.jpg";
								nResult = QRCode.convertImage(strImagePath,
										strTabaAcco, 320, strImagePath113,
										1 == nTbWater);
								if (1 == nResult) {
									edtPath113.setText(strImagePath);
									appendMessage(strImagePath113, "_113.jpg");
								} else {
									strImagePath113 = "";
									DDToast.makeText(
											GusetActivity.this,
											getResources().getString(
													R.string.converror_activity_guset)
													+ "["
													+ nResult + "]", 1500)
											.show();
								}
								break;
							// ---121---
							case 121:
								edtPath121.setText("");
								strImagePath121 = QRCode.getBaseFilesPath(this)
										+ "/tb_" + nSeleTabaId + "_" + nUserId
										+ "_" + nTabaId + "_121.jpg";
								nResult = QRCode.convertImage(strImagePath,
										strTabaAcco, 320, strImagePath121,
										1 == nTbWater);
								if (1 == nResult) {
									edtPath121.setText(strImagePath);
									appendMessage(strImagePath121, "_121.jpg");
								} else {
									strImagePath121 = "";
									DDToast.makeText(
											GusetActivity.this,
											getResources().getString(
													R.string.converror_activity_guset)
													+ "["
													+ nResult + "]", 1500)
											.show();
								}
								break;
							case 122:
								edtPath122.setText("");
								strImagePath122 = QRCode.getBaseFilesPath(this)
										+ "/tb_" + nSeleTabaId + "_" + nUserId
										+ "_" + nTabaId + "_122.jpg";
								nResult = QRCode.convertImage(strImagePath,
										strTabaAcco, 320, strImagePath122,
										1 == nTbWater);
								if (1 == nResult) {
									edtPath122.setText(strImagePath);
									appendMessage(strImagePath122, "_122.jpg");
								} else {
									strImagePath122 = "";
									DDToast.makeText(
											GusetActivity.this,
											getResources().getString(
													R.string.converror_activity_guset)
													+ "["
													+ nResult + "]", 1500)
											.show();
								}
								break;
							case 123:
								edtPath123.setText("");
								strImagePath123 = QRCode.getBaseFilesPath(this)
										+ "/tb_" + nSeleTabaId + "_" + nUserId
										+ "_" + nTabaId + "_123.jpg";
								nResult = QRCode.convertImage(strImagePath,
										strTabaAcco, 320, strImagePath123,
										1 == nTbWater);
								if (1 == nResult) {
									edtPath123.setText(strImagePath);
									appendMessage(strImagePath123, "_123.jpg");
								} else {
									strImagePath123 = "";
									DDToast.makeText(
											GusetActivity.this,
											getResources().getString(
													R.string.converror_activity_guset)
													+ "["
													+ nResult + "]", 1500)
											.show();
								}
								break;
							case 124:
								edtPath124.setText("");
								strImagePath124 = QRCode.getBaseFilesPath(this)
										+ "/tb_" + nSeleTabaId + "_" + nUserId
										+ "_" + nTabaId + "_124.jpg";
								nResult = QRCode.convertImage(strImagePath,
										strTabaAcco, 320, strImagePath124,
										1 == nTbWater);
								if (1 == nResult) {
									edtPath124.setText(strImagePath);
									appendMessage(strImagePath124, "_124.jpg");
								} else {
									strImagePath124 = "";
									DDToast.makeText(
											GusetActivity.this,
											getResources().getString(
													R.string.converror_activity_guset)
													+ "["
													+ nResult + "]", 1500)
											.show();
								}
								break;
							case 125:
								edtPath125.setText("");
								strImagePath125 = QRCode.getBaseFilesPath(this)
										+ "/tb_" + nSeleTabaId + "_" + nUserId
										+ "_" + nTabaId + "_125.jpg";
								nResult = QRCode.convertImage(strImagePath,
										strTabaAcco, 320, strImagePath125,
										1 == nTbWater);
								if (1 == nResult) {
									edtPath125.setText(strImagePath);
									appendMessage(strImagePath125, "_125.jpg");
								} else {
									strImagePath125 = "";
									DDToast.makeText(
											GusetActivity.this,
											getResources().getString(
													R.string.converror_activity_guset)
													+ "["
													+ nResult + "]", 1500)
											.show();
								}
								break;
							case 126:
								edtPath126.setText("");
								strImagePath126 = QRCode.getBaseFilesPath(this)
										+ "/tb_" + nSeleTabaId + "_" + nUserId
										+ "_" + nTabaId + "_126.jpg";
								nResult = QRCode.convertImage(strImagePath,
										strTabaAcco, 320, strImagePath126,
										1 == nTbWater);
								if (1 == nResult) {
									edtPath126.setText(strImagePath);
									appendMessage(strImagePath126, "_126.jpg");
								} else {
									strImagePath126 = "";
									DDToast.makeText(
											GusetActivity.this,
											getResources().getString(
													R.string.converror_activity_guset)
													+ "["
													+ nResult + "]", 1500)
											.show();
								}
								break;
							case 127:
								edtPath127.setText("");
								strImagePath127 = QRCode.getBaseFilesPath(this)
										+ "/tb_" + nSeleTabaId + "_" + nUserId
										+ "_" + nTabaId + "_127.jpg";
								nResult = QRCode.convertImage(strImagePath,
										strTabaAcco, 320, strImagePath127,
										1 == nTbWater);
								if (1 == nResult) {
									edtPath127.setText(strImagePath);
									appendMessage(strImagePath127, "_127.jpg");
								} else {
									strImagePath127 = "";
									DDToast.makeText(
											GusetActivity.this,
											getResources().getString(
													R.string.converror_activity_guset)
													+ "["
													+ nResult + "]", 1500)
											.show();
								}
								break;
							case 128:
								edtPath128.setText("");
								strImagePath128 = QRCode.getBaseFilesPath(this)
										+ "/tb_" + nSeleTabaId + "_" + nUserId
										+ "_" + nTabaId + "_128.jpg";
								nResult = QRCode.convertImage(strImagePath,
										strTabaAcco, 320, strImagePath128,
										1 == nTbWater);
								if (1 == nResult) {
									edtPath128.setText(strImagePath);
									appendMessage(strImagePath128, "_128.jpg");
								} else {
									strImagePath128 = "";
									DDToast.makeText(
											GusetActivity.this,
											getResources().getString(
													R.string.converror_activity_guset)
													+ "["
													+ nResult + "]", 1500)
											.show();
								}
								break;
							case 129:
								edtPath129.setText("");
								strImagePath129 = QRCode.getBaseFilesPath(this)
										+ "/tb_" + nSeleTabaId + "_" + nUserId
										+ "_" + nTabaId + "_129.jpg";
								nResult = QRCode.convertImage(strImagePath,
										strTabaAcco, 320, strImagePath129,
										1 == nTbWater);
								if (1 == nResult) {
									edtPath129.setText(strImagePath);
									appendMessage(strImagePath129, "_129.jpg");
								} else {
									strImagePath129 = "";
									DDToast.makeText(
											GusetActivity.this,
											getResources().getString(
													R.string.converror_activity_guset)
													+ "["
													+ nResult + "]", 1500)
											.show();
								}
								break;
							// ---131+3---
							case 131:
								edtPath131.setText("");
								strImagePath131 = QRCode.getBaseFilesPath(this)
										+ "/tb_" + nSeleTabaId + "_" + nUserId
										+ "_" + nTabaId + "_131.jpg";
								nResult = QRCode.convertImage(strImagePath,
										strTabaAcco, 320, strImagePath131,
										1 == nTbWater);
								if (1 == nResult) {
									edtPath131.setText(strImagePath);
									appendMessage(strImagePath131, "_131.jpg");
								} else {
									strImagePath131 = "";
									DDToast.makeText(
											GusetActivity.this,
											getResources().getString(
													R.string.converror_activity_guset)
													+ "["
													+ nResult + "]", 1500)
											.show();
								}
								break;
							case 132:
								edtPath132.setText("");
								strImagePath132 = QRCode.getBaseFilesPath(this)
										+ "/tb_" + nSeleTabaId + "_" + nUserId
										+ "_" + nTabaId + "_132.jpg";
								nResult = QRCode.convertImage(strImagePath,
										strTabaAcco, 320, strImagePath132,
										1 == nTbWater);
								if (1 == nResult) {
									edtPath132.setText(strImagePath);
									appendMessage(strImagePath132, "_132.jpg");
								} else {
									strImagePath132 = "";
									DDToast.makeText(
											GusetActivity.this,
											getResources().getString(
													R.string.converror_activity_guset)
													+ "["
													+ nResult + "]", 1500)
											.show();
								}
								break;
						}
						// 回写选择图片
						if (1 == nResult) {
							mapSele.put(requestCode, strImagePath);
						}
					}
				} else {
					DDToast.makeText(GusetActivity.this,
							R.string.finderror_activity_guset, 1500).show();
				}
			} catch (Exception e) {
				DDToast.makeText(GusetActivity.this,
						R.string.filecarsh_activity_guset, 1500).show();
				e.printStackTrace();
			} finally {
				// Closed on every path, including failures.
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		// 设置全局消息
		Intent myIntent = new Intent();
		myIntent.setAction("android.intent.action.SOFT_BROADCAST");
		myIntent.putExtra("INTMSG", BroadcastMsg.MSG_SCROLL); // 消息类型
		myIntent.putExtra("INTRES", 0);
		myIntent.putExtra("VALUE", 1000);
		sendBroadcast(myIntent);
	}

	/**
	 * Only acts below API 17; on later versions the list is left unchanged. The height is 50, plus
	 * all item heights, plus one divider between each pair of items. For example, 3 items of 40
	 * with a divider of 2 give 50 + 120 + 4 = 174. With no items, the result is 50 minus one
	 * divider height.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// 获取ListView对应的Adapter
			ListAdapter listAdapter = listView.getAdapter();
			if (listAdapter == null) {
				return;
			}
			int totalHeight = 50; // 整个listview的高度
			for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()获得列表项的个数
				View listItem = listAdapter.getView(i, null, listView);
				// Zero specs are UNSPECIFIED, so each item is measured at its own natural size.
				listItem.measure(0, 0); // 计算子项View的宽高
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			// listView.getDividerHeight()获取子项间分隔符占用的高度
			// params.height最后得到整个ListView完整显示需要的高度
			listView.setLayoutParams(params);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.d("GusetActivity", "onStart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d("GusetActivity", "onResume");
		// Reset on every return to the foreground.
		bCheckApply = false;
		// 拉起服务
		Intent intService = new Intent(this, MainService.class);
		intService.putExtra("STARTCLASS", "com.example.pinglundi.GusetActivity");
		intService.putExtra("STARTQUERY", "load");
		startService(intService);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d("GusetActivity", "onPause");
		// The pause request, carrying nSecond as LASTSEC, is sent only while bTabaApply is set.
		// The load request in onResume is sent on every resume.
		if (bTabaApply) {
			// 拉起服务
			Intent intService = new Intent(this, MainService.class);
			intService.putExtra("STARTCLASS", "com.example.pinglundi.GusetActivity");
			intService.putExtra("STARTQUERY", "pause");
			intService.putExtra("LASTSEC", nSecond);
			startService(intService);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d("GusetActivity", "onStop");
	}

	/**
	 * Unregistering a receiver that is not registered throws IllegalArgumentException, so this
	 * relies on receiver having been registered earlier.
	 */
	@Override
	protected void onDestroy() {
		if (tmTimer != null) {
			tmTimer.cancel();
			tmTimer = null;
		}
		hdTask.removeCallbacksAndMessages(null);
		// 注销广播接收者
		unregisterReceiver(receiver);
		super.onDestroy();
		Log.d("GusetActivity", "onDestroy");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.guset, menu);
		return true;
	}

	/**
	 * A 10001 broadcast is sent in place of the system menu, and returning false keeps the menu
	 * from showing.
	 */
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// 通知主线程
		Intent myIntent = new Intent();
		myIntent.setAction("android.intent.action.SOFT_BROADCAST");
		myIntent.putExtra("INTMSG", BroadcastMsg.MSG_MAINMENU); // 消息类型
		myIntent.putExtra("INTRES", 0);
		sendBroadcast(myIntent);
		// 返回false,屏蔽系统menu
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bResult = false;
		// Back is consumed here and only broadcasts 10003; this method does not finish the
		// activity. Other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 通知主线程
			Intent myIntent = new Intent();
			myIntent.setAction("android.intent.action.SOFT_BROADCAST");
			myIntent.putExtra("INTMSG", BroadcastMsg.MSG_CODEBACK); // 消息类型
			myIntent.putExtra("INTRES", 0);
			sendBroadcast(myIntent);
			bResult = true;
		} else {
			bResult = super.onKeyDown(keyCode, event);
		}
		return bResult;
	}

	/**
	 * The picker opens only once TIPS_SELECTONE is true, so the very first call never opens it.
	 * That call stores the flag, remembers nIndex in nCheckIndex and broadcasts 10002 instead.
	 * nIndex becomes the request code, so it must be one of the slot numbers handled in
	 * onActivityResult.
	 */
	private void selectImage(int nIndex) {
		if (MainActivity.mSpConfig.getBoolean("TIPS_SELECTONE", false)) {
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_PICK);
			intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, nIndex);
		} else {
			// 只在首次选择时提示
			SharedPreferences.Editor spEdit = MainActivity.mSpConfig.edit();
			// commit writes synchronously, so the flag is stored before the broadcast goes out.
			spEdit.putBoolean("TIPS_SELECTONE", true);
			spEdit.commit();
			// 记录选择图片
			nCheckIndex = nIndex;
			Intent myIntent = new Intent();
			myIntent.setAction("android.intent.action.SOFT_BROADCAST");
			myIntent.putExtra("INTMSG", BroadcastMsg.MSG_SELEVIEW); // 消息类型
			myIntent.putExtra("INTRES", 0);
			myIntent.putExtra("TABNAME", "android.intent.action.IMAGE_BROADCAST");
			myIntent.putExtra("BCKNAME", "android.intent.action.GUSET_BROADCAST");
			sendBroadcast(myIntent);
		}
	}

	/**
	 * Converts the picked file for slot nType into a per-slot JPEG and records it. strFullPath
	 * must not be null once other slots hold entries, because it is compared with equals. Returns
	 * 1 on success, -1 for a duplicate, an unknown slot or a hidden slot, and otherwise the code
	 * from QRCode.convertImage.
	 */
	private int setSelectImage(int nUserId,int nTabaId,int nType,String strFullPath)
	{
		// The same source file may not be used by two different slots, but picking it again for
		// the same slot is allowed, so that slot's own entry is skipped.
		for(Map.Entry<Integer, String> selEntry:mapSele.entrySet())
		{
			if(selEntry.getKey()!=nType)
			{
				if(strFullPath.equals(selEntry.getValue()))
				{
					DDToast.makeText(this, R.string.fileredo_activity_guset, 1500).show();
					return -1;
				}
			}
		}
		
		// The slot is blanked before converting. A failed conversion therefore leaves no stale
		// source path to block that file in the duplicate check.
		mapSele.put(nType, "");
		
		// Stays -1 when nType matches no case or the slot's layout is not VISIBLE, so the caller
		// sees a failure.
		int rlst=-1;
		switch(nType)
		{
			case 111:
				if(layPath111.getVisibility()==View.VISIBLE)
				{
					edtPath111.setText("");
					// The output name is fixed per slot. For example, nSeleTabaId=7, nUserId=3,
					// nTabaId=9 gives "/tb_7_3_9_111.jpg" under the base path, so choosing again
					// overwrites the same file. The "_111.jpg" ending is what appendMessage
					// matches on.
					strImagePath111=QRCode.getBaseFilesPath(this)+"/tb_"+nSeleTabaId+"_"+nUserId+"_"+nTabaId+"_111.jpg";
					// The last argument is true only when nTbWater is exactly 1.
					rlst=QRCode.convertImage(strFullPath,strTabaAcco,320,strImagePath111,1==nTbWater);
					if(1==rlst)
					{
						// The text field shows the source path only after a successful conversion;
						// it was cleared above so a failure leaves it empty.
						edtPath111.setText(strFullPath);
						appendMessage(strImagePath111,"_111.jpg");
					}
					else
					{
						// An empty path marks the slot as having no converted image.
						strImagePath111="";
						DDToast.makeText(this, getResources().getString(R.string.converror_activity_guset)+"["+rlst+"]", 1500).show();
					}
				}
				break;
			case 112:
				if(layPath112.getVisibility()==View.VISIBLE)
				{
					edtPath112.setText("");
					strImagePath112=QRCode.getBaseFilesPath(this)+"/tb_"+nSeleTabaId+"_"+nUserId+"_"+nTabaId+"_112.jpg";
					rlst=QRCode.convertImage(strFullPath,strTabaAcco,320,strImagePath112,1==nTbWater);
					if(1==rlst)
					{
						edtPath112.setText(strFullPath);
						appendMessage(strImagePath112,"_112.jpg");
					}
					else
					{
						strImagePath112="";
						DDToast.makeText(this, getResources().getString(R.string.converror_activity_guset)+"["+rlst+"]", 1500).show();
					}
				}
				break;
			case 113:
				if(layPath113.getVisibility()==View.VISIBLE)
				{
					edtPath113.setText("");
					strImagePath113=QRCode.getBaseFilesPath(this)+"/tb_"+nSeleTabaId+"_"+nUserId+"_"+nTabaId+"_113.jpg";
					rlst=QRCode.convertImage(strFullPath,strTabaAcco,320,strImagePath113,1==nTbWater);
					if(1==rlst)
					{
						edtPath113.setText(strFullPath);
						appendMessage(strImagePath113,"_113.jpg");
					}
					else
					{
						strImagePath113="";
						DDToast.makeText(this, getResources().getString(R.string.converror_activity_guset)+"["+rlst+"]", 1500).show();
					}
				}
				break;
			case 121:
				if(layPath121.getVisibility()==View.VISIBLE)
				{
					edtPath121.setText("");
					strImagePath121=QRCode.getBaseFilesPath(this)+"/tb_"+nSeleTabaId+"_"+nUserId+"_"+nTabaId+"_121.jpg";
					rlst=QRCode.convertImage(strFullPath,strTabaAcco,320,strImagePath121,1==nTbWater);
					if(1==rlst)
					{
						edtPath121.setText(strFullPath);
						appendMessage(strImagePath121,"_121.jpg");
					}
					else
					{
						strImagePath121="";
						DDToast.makeText(this, getResources().getString(R.string.converror_activity_guset)+"["+rlst+"]", 1500).show();
					}
				}
				break;
			case 122:
				if(layPath122.getVisibility()==View.VISIBLE)
				{
					edtPath122.setText("");
					strImagePath122=QRCode.getBaseFilesPath(this)+"/tb_"+nSeleTabaId+"_"+nUserId+"_"+nTabaId+"_122.jpg";
					rlst=QRCode.convertImage(strFullPath,strTabaAcco,320,strImagePath122,1==nTbWater);
					if(1==rlst)
					{
						edtPath122.setText(strFullPath);
						appendMessage(strImagePath122,"_122.jpg");
					}
					else
					{
						strImagePath122="";
						DDToast.makeText(this, getResources().getString(R.string.converror_activity_guset)+"["+rlst+"]", 1500).show();
					}
				}
				break;
			case 123:
				if(layPath123.getVisibility()==View.VISIBLE)
				{
					edtPath123.setText("");
					strImagePath123=QRCode.getBaseFilesPath(this)+"/tb_"+nSeleTabaId+"_"+nUserId+"_"+nTabaId+"_123.jpg";
					rlst=QRCode.convertImage(strFullPath,strTabaAcco,320,strImagePath123,1==nTbWater);
					if(1==rlst)
					{
						edtPath123.setText(strFullPath);
						appendMessage(strImagePath123,"_123.jpg");
					}
					else
					{
						strImagePath123="";
						DDToast.makeText(this, getResources().getString(R.string.converror_activity_guset)+"["+rlst+"]", 1500).show();
					}
				}
				break;
			case 124:
				if(layPath124.getVisibility()==View.VISIBLE)
				{
					edtPath124.setText("");
					strImagePath124=QRCode.getBaseFilesPath(this)+"/tb_"+nSeleTabaId+"_"+nUserId+"_"+nTabaId+"_124.jpg";
					rlst=QRCode.convertImage(strFullPath,strTabaAcco,320,strImagePath124,1==nTbWater);
					if(1==rlst)
					{
						edtPath124.setText(strFullPath);
						appendMessage(strImagePath124,"_124.jpg");
					}
					else
					{
						strImagePath124="";
						DDToast.makeText(this, getResources().getString(R.string.converror_activity_guset)+"["+rlst+"]", 1500).show();
					}
				}
				break;
			case 125:
				if(layPath125.getVisibility()==View.VISIBLE)
				{
					edtPath125.setText("");
					strImagePath125=QRCode.getBaseFilesPath(this)+"/tb_"+nSeleTabaId+"_"+nUserId+"_"+nTabaId+"_125.jpg";
					rlst=QRCode.convertImage(strFullPath,strTabaAcco,320,strImagePath125,1==nTbWater);
					if(1==rlst)
					{
						edtPath125.setText(strFullPath);
						appendMessage(strImagePath125,"_125.jpg");
					}
					else
					{
						strImagePath125="";
						DDToast.makeText(this, getResources().getString(R.string.converror_activity_guset)+"["+rlst+"]", 1500).show();
					}
				}
				break;
			case 126:
				if(layPath126.getVisibility()==View.VISIBLE)
				{
					edtPath126.setText("");
					strImagePath126=QRCode.getBaseFilesPath(this)+"/tb_"+nSeleTabaId+"_"+nUserId+"_"+nTabaId+"_126.jpg";
					rlst=QRCode.convertImage(strFullPath,strTabaAcco,320,strImagePath126,1==nTbWater);
					if(1==rlst)
					{
						edtPath126.setText(strFullPath);
						appendMessage(strImagePath126,"_126.jpg");
					}
					else
					{
						strImagePath126="";
						DDToast.makeText(this, getResources().getString(R.string.converror_activity_guset)+"["+rlst+"]", 1500).show();
					}
				}
				break;
			case 127:
				if(layPath127.getVisibility()==View.VISIBLE)
				{
					edtPath127.setText("");
					strImagePath127=QRCode.getBaseFilesPath(this)+"/tb_"+nSeleTabaId+"_"+nUserId+"_"+nTabaId+"_127.jpg";
					rlst=QRCode.convertImage(strFullPath,strTabaAcco,320,strImagePath127,1==nTbWater);
					if(1==rlst)
					{
						edtPath127.setText(strFullPath);
						appendMessage(strImagePath127,"_127.jpg");
					}
					else
					{
						strImagePath127="";
						DDToast.makeText(this, getResources().getString(R.string.converror_activity_guset)+"["+rlst+"]", 1500).show();
					}
				}
				break;
			case 128:
				if(layPath128.getVisibility()==View.VISIBLE)
				{
					edtPath128.setText("");
					strImagePath128=QRCode.getBaseFilesPath(this)+"/tb_"+nSeleTabaId+"_"+nUserId+"_"+nTabaId+"_128.jpg";
					rlst=QRCode.convertImage(strFullPath,strTabaAcco,320,strImagePath128,1==nTbWater);
					if(1==rlst)
					{
						edtPath128.setText(strFullPath);
						appendMessage(strImagePath128,"_128.jpg");
					}
					else
					{
						strImagePath128="";
						DDToast.makeText(this, getResources().getString(R.string.converror_activity_guset)+"["+rlst+"]", 1500).show();
					}
				}
				break;
			case 129:
				if(layPath129.getVisibility()==View.VISIBLE)
				{
					edtPath129.setText("");
					strImagePath129=QRCode.getBaseFilesPath(this)+"/tb_"+nSeleTabaId+"_"+nUserId+"_"+nTabaId+"_129.jpg";
					rlst=QRCode.convertImage(strFullPath,strTabaAcco,320,strImagePath129,1==nTbWater);
					if(1==rlst)
					{
						edtPath129.setText(strFullPath);
						appendMessage(strImagePath129,"_129.jpg");
					}
					else
					{
						strImagePath129="";
						DDToast.makeText(this, getResources().getString(R.string.converror_activity_guset)+"["+rlst+"]", 1500).show();
					}
				}
				break;
			case 131:
				if(layPath131.getVisibility()==View.VISIBLE)
				{
					edtPath131.setText("");
					strImagePath131=QRCode.getBaseFilesPath(this)+"/tb_"+nSeleTabaId+"_"+nUserId+"_"+nTabaId+"_131.jpg";
					rlst=QRCode.convertImage(strFullPath,strTabaAcco,320,strImagePath131,1==nTbWater);
					if(1==rlst)
					{
						edtPath131.setText(strFullPath);
						appendMessage(strImagePath131,"_131.jpg");
					}
					else
					{
						strImagePath131="";
						DDToast.makeText(this, getResources().getString(R.string.converror_activity_guset)+"["+rlst+"]", 1500).show();
					}
				}
				break;
			case 132:
				if(layPath132.getVisibility()==View.VISIBLE)
				{
					edtPath132.setText("");
					strImagePath132=QRCode.getBaseFilesPath(this)+"/tb_"+nSeleTabaId+"_"+nUserId+"_"+nTabaId+"_132.jpg";
					rlst=QRCode.convertImage(strFullPath,strTabaAcco,320,strImagePath132,1==nTbWater);
					if(1==rlst)
					{
						edtPath132.setText(strFullPath);
						appendMessage(strImagePath132,"_132.jpg");
					}
					else
					{
						strImagePath132="";
						DDToast.makeText(this, getResources().getString(R.string.converror_activity_guset)+"["+rlst+"]", 1500).show();
					}
				}
				break;
		}
		
		// The source path is recorded only on success, so later duplicate checks see only files
		// that actually converted.
		if(1==rlst) mapSele.put(nType, strFullPath);
		return rlst;
	}
	
	/**
	 * Builds the upload entry for one converted file and replaces any earlier entry for the same
	 * slot, found by its "_NNN.jpg" suffix. Nothing is added when the file is missing.
	 */
	private void appendMessage(String strImagePath,String strEndsWith)
	{
		try
		{
			File fImage=new File(strImagePath);
			if(fImage.isFile()&&fImage.exists())
			{
				//去掉以前同类型的文件
				for(Map.Entry<String, JSONObject> entTask:mapFile.entrySet())
				{
					// At most one entry per suffix is kept, so removing the first match is enough.
					if(entTask.getKey().endsWith(strEndsWith))
					{
						mapFile.remove(entTask.getKey());
						// Leaving the loop right after remove avoids a
						// ConcurrentModificationException from continuing to iterate a HashMap
						// that was changed directly.
						break;
					}
				}
				JSONObject jsnMessage=new JSONObject();
				jsnMessage.put("type", 12);
				jsnMessage.put("prog", 0);
				jsnMessage.put("rlst", 0);
				jsnMessage.put("taskid", nSeleTabaId);
				jsnMessage.put("filename", fImage.getName());
				jsnMessage.put("filepath", strImagePath);
				// Keyed by file name, so a second put for the same name replaces the first.
				mapFile.put(fImage.getName(), jsnMessage);
			}
			else
			{
				Log.e("GusetActivity","erorr no find file:"+strImagePath);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Resets every slot, the bid value, the payment choice and the agent field, and empties
	 * mapSele and mapFile so the duplicate check and the upload list start fresh.
	 */
	private void clearEditText()
	{
		mapSele.clear();
		mapFile.clear();
		edtPath111.setText("");
		edtPath112.setText("");
		edtPath113.setText("");
		edtPath121.setText("");
		edtPath122.setText("");
		edtPath123.setText("");
		edtPath124.setText("");
		edtPath125.setText("");
		edtPath126.setText("");
		edtPath127.setText("");
		edtPath128.setText("");
		edtPath129.setText("");
		edtPath131.setText("");
		edtPath132.setText("");
		edtBidValue.setText("");
		selPayment.setSelection(0);
		edtAgent.setText("");
		// The agent field is left disabled after a reset.
		edtAgent.setEnabled(false);
		
		strImagePath111="";
		strImagePath112="";
		strImagePath113="";
		strImagePath121="";
		strImagePath122="";
		strImagePath123="";
		strImagePath124="";
		strImagePath125="";
		strImagePath126="";
		strImagePath127="";
		strImagePath128="";
		strImagePath129="";
		strImagePath131="";
		strImagePath132="";
	}
	
	/**
	 * Enables or disables all picker buttons together with Cancel and Commit, swapping backgrounds
	 * to match. When disabled, Cancel and Commit share the same drawable.
	 */
	private void enableButton(boolean bAble)
	{
		int nBtnLogin=0,nBtnOrang=0;
		if(bAble)
		{
			nBtnLogin=R.drawable.btnlogin;
			nBtnOrang=R.drawable.btnorang;
		}
		else
		{
			nBtnLogin=R.drawable.btnlogindisable;
			nBtnOrang=R.drawable.btnlogindisable;
		}
		int nBtnImg=bAble?R.drawable.btnnorm24:R.drawable.btnnormdisable24;
		
		btnPath111.setEnabled(bAble);
		btnPath111.setBackgroundResource(nBtnImg);
		btnPath112.setEnabled(bAble);
		btnPath112.setBackgroundResource(nBtnImg);
		btnPath113.setEnabled(bAble);
		btnPath113.setBackgroundResource(nBtnImg);
		
		btnPath121.setEnabled(bAble);
		btnPath121.setBackgroundResource(nBtnImg);
		btnPath122.setEnabled(bAble);
		btnPath122.setBackgroundResource(nBtnImg);
		btnPath123.setEnabled(bAble);
		btnPath123.setBackgroundResource(nBtnImg);
		btnPath124.setEnabled(bAble);
		btnPath124.setBackgroundResource(nBtnImg);
		btnPath125.setEnabled(bAble);
		btnPath125.setBackgroundResource(nBtnImg);
		btnPath126.setEnabled(bAble);
		btnPath126.setBackgroundResource(nBtnImg);
		btnPath127.setEnabled(bAble);
		btnPath127.setBackgroundResource(nBtnImg);
		btnPath128.setEnabled(bAble);
		btnPath128.setBackgroundResource(nBtnImg);
		btnPath129.setEnabled(bAble);
		btnPath129.setBackgroundResource(nBtnImg);
		
		btnPath131.setEnabled(bAble);
		btnPath131.setBackgroundResource(nBtnImg);
		btnPath132.setEnabled(bAble);
		btnPath132.setBackgroundResource(nBtnImg);
		
		btnCancel.setEnabled(bAble);
		btnCancel.setBackgroundResource(nBtnOrang);
		btnCommit.setEnabled(bAble);
		btnCommit.setBackgroundResource(nBtnLogin);
	}
	
	//根据的bHide为true/false操作输入法显示和隐藏
	private void hideSoftInput(View vLink,boolean bHide)
	{
		InputMethodManager im=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		if(bHide)
		{
			im.hideSoftInputFromWindow(vLink.getApplicationWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		}
		else
		{
			// toggleSoftInput flips the current state rather than forcing it open, and it is only
			// called while the input method is active.
			if(im.isActive())
			{
				im.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
	
	/**
	 * Shows the image full screen in a dialog with a close icon. Nothing happens if the path is
	 * not an existing file, and any exception is only printed.
	 */
	private void showImageAlert(String strFullPath)
	{
		try
		{
			File fImage=new File(strFullPath);
			if(fImage.isFile()&&fImage.exists())
			{
				//创建一个对话框，在对话框显示的时候获得窗口的大小，从而根据窗口大小设置对话框大小
				final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
				// The dialog window's attributes are read after show(), as the comment below
				// explains.
				alertDialog.show();
				
				WindowManager wm = this.getWindowManager();
				Display display = wm.getDefaultDisplay();
				//获取对话框实例，用于配置对话框的参数
				WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
				//设置对话框的高度，通过android的Display类获取窗口的大小来适应不同的屏幕
				params.width = display.getWidth();
				params.height = display.getHeight();
				//让设置好的属性生效
				alertDialog.getWindow().setAttributes(params);
				// setContentView must run before the findViewById calls below, or they would not
				// find imageclose and imgview.
				alertDialog.getWindow().setContentView(R.layout.alert_image);
				//去除对话框可编辑属性
				alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				
				//关闭按钮
				ImageView imageclose=(ImageView)alertDialog.getWindow().findViewById(R.id.imageclose);
				imageclose.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						alertDialog.cancel();
					}
				});
				
				//显示图片
				ImageView imgview=(ImageView)alertDialog.getWindow().findViewById(R.id.imgview);
				
				FileInputStream isImage=new FileInputStream(fImage);
				imgview.setImageBitmap(BitmapFactory.decodeStream(isImage));
				isImage.close();
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Returns a subsample factor for decoding at about destWidth x destHeight, and 1 when no
	 * scaling is needed.
	 */
	private int computeScale(BitmapFactory.Options options, int destWidth, int destHeight)
	{
		//分别计算出实际宽高和目标宽高的比率
		if(destWidth==0||destHeight==0) return 1;
		
		// options must already hold outWidth and outHeight, for example from a bounds-only decode.
		int srcWidth = options.outWidth;
		int srcHeight = options.outHeight;
		int inSampleSize = 1;

		// For example, 4000x3000 into 320x320 gives widthRatio round(12.5)=13 and heightRatio
		// round(9.375)=9, so 9 is used.
		if(srcWidth>destWidth||srcHeight>destHeight)
		{
			int widthRatio = Math.round((float) srcWidth / (float) destWidth);
			int heightRatio = Math.round((float) srcHeight / (float) destHeight);

			// The smaller ratio is taken so neither side is shrunk much below its target. If one
			// side is far below target, its ratio can round to 0. For example, 400x100 into
			// 320x320 gives 0, which BitmapFactory treats like 1.
			inSampleSize = widthRatio<heightRatio? widthRatio:heightRatio;
		}

		return inSampleSize;
	}

	@SuppressLint("SimpleDateFormat")
	private class GusetReceiver extends BroadcastReceiver
	{
		private String getBaobeiPath(String strName)
		{
			String strBase = QRCode.getDDShikeCodePath(GusetActivity.this);
			try
			{
				File fBase = new File(strBase).getCanonicalFile();
				File fFile = new File(strBase + "/" + strName).getCanonicalFile();
				if (fFile.getPath().startsWith(fBase.getPath() + File.separator))
				{
					return strBase + "/" + strName;
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			return "";
		}

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// 软件广播
			if (intent.getAction().equals("android.intent.action.SOFT_BROADCAST"))
			{
				// 消息类型
				int nMsgTyp = intent.getIntExtra("INTMSG", BroadcastMsg.MSG_DEFAULT);
				switch (nMsgTyp)
				{
					default:
						break;
				}
			}
			else if (intent.getAction().equals("android.intent.action.GUSET_BROADCAST")) // 淘宝模块广播
			{
				// 消息类型
				int nMsgTyp = intent.getIntExtra("INTMSG", BroadcastMsg.MSG_DEFAULT);
				msgSwitch: switch (nMsgTyp)
				{
					case 60: // 账号信息
					{
						fTabaRate = intent.getFloatExtra("TBRATE", 0.6f);
						String strQQGroup = intent.getStringExtra("QQGROUP");
						String strJsn = intent.getStringExtra("STRJSN");
						int nResult = intent.getIntExtra("INTRES", 0);
						if (987654321 != nResult) // 执行成功
						{
							try
							{
								jsnTabaInfo = new JSONObject(strJsn);
								if (jsnTabaInfo.getInt("grade") < 2)
								{
									btnVip.setVisibility(LinearLayout.GONE);
								}
								String strTips = getResources().getString(R.string.ddtips_activity_guset);
								if (strQQGroup.length() > 0 && !strTips.contains(strQQGroup))
								{
									txtDdTips.setText(strTips.replace("123456789", strQQGroup));
								}
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
						break;
					}
					case 61: // 淘宝账号列表
					{
						String strJsn = intent.getStringExtra("STRJSN");
						int nResult = intent.getIntExtra("INTRES", 0);
						if (987654321 != nResult) // 执行成功
						{
							try
							{
								jsnTabaUser = new JSONArray(strJsn);
								for (int i = 0; i < jsnTabaUser.length(); i++)
								{
									JSONObject jsn = jsnTabaUser.getJSONObject(i);
									if (1 == jsn.getInt("verify") || 100 == jsn.getInt("verify"))
									{
										String strAcco = jsn.getString("acco");
										boolean bHave = false;
										for (int j = 0; j < adapter.getCount(); j++)
										{
											if (strAcco.equals(adapter.getItem(j)))
											{
												bHave = true;
												break;
											}
										}
										if (!bHave)
										{
											adapter.add(strAcco);
										}
									}
								}
								if (adapter.getCount() == 2)
								{
									selAcco.setSelection(1);
								}
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
						break;
					}
					case 62: // 添加新账号
					{
						String strJsn = intent.getStringExtra("STRJSN");
						int nResult = intent.getIntExtra("INTRES", 0);
						if (987654321 != nResult) // 执行成功
						{
							try
							{
								JSONObject jsnVal = new JSONObject(strJsn);
								if (1 == jsnVal.getInt("verify") || 100 == jsnVal.getInt("verify"))
								{
									String strAcco = jsnVal.getString("acco");
									boolean bHave = false;
									for (int j = 0; j < adapter.getCount(); j++)
									{
										if (strAcco.equals(adapter.getItem(j)))
										{
											bHave = true;
											break;
										}
									}
									if (!bHave)
									{
										adapter.add(strAcco);
									}
								}
								jsnTabaUser.put(jsnVal);
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
						break;
					}
					case 63: // 删除账号
					{
						String strJsn = intent.getStringExtra("STRJSN");
						int nResult = intent.getIntExtra("INTRES", 0);
						if (987654321 != nResult) // 执行成功
						{
							try
							{
								JSONObject jsnVal = new JSONObject(strJsn);
								adapter.remove(jsnVal.getString("tabaacco"));
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
						break;
					}
					case 66: // 任务状态更新
					{
						nSeleTabaId = intent.getIntExtra("TABAID", 0);
						bTabaApply = intent.getBooleanExtra("TABAAPPLY", false);
						String strJsn = intent.getStringExtra("STRJSN");
						int nResult = intent.getIntExtra("INTRES", 0);
						if (987654321 != nResult) // 执行成功
						{
							try
							{
								JSONObject jsnVal = new JSONObject(strJsn);
								if (jsnVal.getInt("taskid") == jsnTask.getInt("taskid"))
								{
									jsnTask = jsnVal;
									int nTsSize = jsnVal.getInt("size");
									int nApply = jsnVal.getInt("apply");
									if (nTsSize > 0 && (nTsSize > nApply || (bTabaApply && nSeleTabaId == jsnVal.getInt("taskid"))))
									{
										txtWaitTips.setVisibility(TextView.GONE);
									}
									else
									{
										if (null != tmTimer)
										{
											tmTimer.cancel();
											tmTimer = null;
										}
										enableButton(false);
										selAcco.setEnabled(true);
										selPayment.setEnabled(false);
										txtWaitTips.setVisibility(TextView.VISIBLE);
										laySec.setVisibility(LinearLayout.GONE);
										if (bTabaApply)
										{
											Intent intService = new Intent(GusetActivity.this, MainService.class);
											intService.putExtra("STARTCLASS", "com.example.pinglundi.GusetActivity");
											intService.putExtra("STARTQUERY", "applyTbVote");
											intService.putExtra("TABAID", jsnTask.getInt("taskid"));
											intService.putExtra("TABATYPE", jsnTask.getInt("tasktype"));
											intService.putExtra("TABAACCO", strTabaAcco);
											intService.putExtra("APPLY", 0);
											intService.putExtra("PAYMENT", selPayment.getSelectedItemPosition());
											intService.putExtra("AGENT", edtAgent.getText().toString().trim());
											GusetActivity.this.startService(intService);
										}
									}
								}
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
						break;
					}
					case 67: // 重置申请状态
					{
						nSeleTabaId = intent.getIntExtra("TABAID", 0);
						bTabaApply = intent.getBooleanExtra("TABAAPPLY", false);
						String strJsn = intent.getStringExtra("STRJSN");
						int nResult = intent.getIntExtra("INTRES", 0);
						if (987654321 != nResult) // 执行成功
						{
							try
							{
								JSONObject jsnVal = new JSONObject(strJsn);
								if (jsnVal.getInt("taskid") == jsnTask.getInt("taskid"))
								{
									if (null != tmTimer)
									{
										tmTimer.cancel();
										tmTimer = null;
									}
									enableButton(false);
									selAcco.setEnabled(true);
									selPayment.setEnabled(true);
									txtWaitTips.setVisibility(TextView.VISIBLE);
									laySec.setVisibility(LinearLayout.GONE);
									if (bTabaApply)
									{
										Intent intService = new Intent(GusetActivity.this, MainService.class);
										intService.putExtra("STARTCLASS", "com.example.pinglundi.GusetActivity");
										intService.putExtra("STARTQUERY", "applyTbVote");
										intService.putExtra("TABAID", jsnTask.getInt("taskid"));
										intService.putExtra("TABATYPE", jsnTask.getInt("tasktype"));
										intService.putExtra("TABAACCO", strTabaAcco);
										intService.putExtra("APPLY", 0);
										intService.putExtra("PAYMENT", selPayment.getSelectedItemPosition());
										intService.putExtra("AGENT", edtAgent.getText().toString().trim());
										GusetActivity.this.startService(intService);
									}
								}
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
						break;
					}
					case 68: // 提交任务结果
					{
						nSeleTabaId = intent.getIntExtra("TABAID", 0);
						bTabaApply = intent.getBooleanExtra("TABAAPPLY", false);
						if (null != tmTimer)
						{
							tmTimer.cancel();
							tmTimer = null;
						}
						txtProg.setVisibility(TextView.GONE);
						laySec.setVisibility(LinearLayout.GONE);
						selAcco.setEnabled(true);
						selPayment.setEnabled(true);
						btnCancel.setEnabled(true);
						btnCancel.setBackgroundResource(R.drawable.btnorang);
						btnCommit.setEnabled(true);
						btnCommit.setBackgroundResource(R.drawable.btnlogin);
						String strJsn = intent.getStringExtra("STRJSN");
						int nResult = intent.getIntExtra("INTRES", 0);
						switch (nResult)
						{
							case 0:
								DDToast.makeText(GusetActivity.this, R.string.commit0_activity_guset, 1500).show();
								break;
							case 1:
							{
								try
								{
									for (Map.Entry<String, JSONObject> jsnEntry : mapFile.entrySet())
									{
										File fImage = new File(jsnEntry.getValue().getString("filepath"));
										fImage.delete();
									}
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
								mapFile.clear();
								String strPath = edtPath111.getText().toString();
								if (strPath.length() > 0) // Delete gallery image
								{
									QRCode.deleteGalleryImage(GusetActivity.this, strPath);
								}
								strPath = edtPath112.getText().toString();
								if (strPath.length() > 0) // Delete gallery image
								{
									QRCode.deleteGalleryImage(GusetActivity.this, strPath);
								}
								strPath = edtPath113.getText().toString();
								if (strPath.length() > 0) // Delete gallery image
								{
									QRCode.deleteGalleryImage(GusetActivity.this, strPath);
								}
								strPath = edtPath121.getText().toString();
								if (strPath.length() > 0) // Delete gallery image
								{
									QRCode.deleteGalleryImage(GusetActivity.this, strPath);
								}
								strPath = edtPath122.getText().toString();
								if (strPath.length() > 0) // Delete gallery image
								{
									QRCode.deleteGalleryImage(GusetActivity.this, strPath);
								}
								strPath = edtPath123.getText().toString();
								if (strPath.length() > 0) // Delete gallery image
								{
									QRCode.deleteGalleryImage(GusetActivity.this, strPath);
								}
								strPath = edtPath124.getText().toString();
								if (strPath.length() > 0) // Delete gallery image
								{
									QRCode.deleteGalleryImage(GusetActivity.this, strPath);
								}
								strPath = edtPath125.getText().toString();
								if (strPath.length() > 0) // Delete gallery image
								{
									QRCode.deleteGalleryImage(GusetActivity.this, strPath);
								}
								strPath = edtPath126.getText().toString();
								if (strPath.length() > 0) // Delete gallery image
								{
									QRCode.deleteGalleryImage(GusetActivity.this, strPath);
								}
								strPath = edtPath127.getText().toString();
								if (strPath.length() > 0) // Delete gallery image
								{
									QRCode.deleteGalleryImage(GusetActivity.this, strPath);
								}
								strPath = edtPath128.getText().toString();
								if (strPath.length() > 0) // Delete gallery image
								{
									QRCode.deleteGalleryImage(GusetActivity.this, strPath);
								}
								strPath = edtPath129.getText().toString();
								if (strPath.length() > 0) // Delete gallery image
								{
									QRCode.deleteGalleryImage(GusetActivity.this, strPath);
								}
								strPath = edtPath131.getText().toString();
								if (strPath.length() > 0) // Delete gallery image
								{
									QRCode.deleteGalleryImage(GusetActivity.this, strPath);
								}
								strPath = edtPath132.getText().toString();
								if (strPath.length() > 0) // Delete gallery image
								{
									QRCode.deleteGalleryImage(GusetActivity.this, strPath);
								}
								clearEditText();
								enableButton(false);
								DDToast.makeText(GusetActivity.this, R.string.commit1_activity_guset, 1500).show(); // 提交任务成功
								try
								{
									JSONObject jsnVote = new JSONObject(strJsn);
									if (jsnVote.getInt("taskid") == jsnTask.getInt("taskid"))
									{
										MainActivity.mDBase.saveTaobaoVote(jsnVote);
										MainActivity.mDBase.saveTaobaoTask(jsnTask.getInt("taskid"), jsnTask.getString("title"), "", (System.currentTimeMillis() / 1000), jsnTask.getInt("userid"), jsnTask.getInt("tasktype"));
									}
									adapter.clear();
									adapter.add("");
									for (int i = 0; i < jsnTabaUser.length(); i++)
									{
										JSONObject jsn = jsnTabaUser.getJSONObject(i);
										if (1 == jsn.getInt("verify") || 100 == jsn.getInt("verify"))
										{
											String strAcco = jsn.getString("acco");
											if (1 == MainActivity.mDBase.isVoteTaobao(jsnTask.getInt("taskid"), jsnTask.getInt("userid"), jsnTask.getInt("tasktype"), strAcco))
											{
												adapter.add(strAcco + "  [已参于]");
											}
											else
											{
												adapter.insert(strAcco, 1);
											}
										}
									}
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
								strTabaAcco = "";
								selAcco.setSelection(0);
								SharedPreferences.Editor editor = MainActivity.mSpConfig.edit();
								editor.putInt("TASK_SELETP", 3);
								editor.putInt("TASK_SELEID", 0);
								editor.putInt("TASK_APPLY", 0);
								editor.putString("TASK_SEACCO", "");
								editor.putInt("TASK_PAYMENT", 0);
								editor.putString("TASK_AGENT", "");
								editor.commit();
								break;
							}
							case 2:
								mapFile.clear();
								DDToast.makeText(GusetActivity.this, R.string.commit2_activity_guset, 1500).show();
								break;
							case 3:
								mapFile.clear();
								DDToast.makeText(GusetActivity.this, R.string.commit3_activity_guset, 1500).show();
								break;
							case 4:
								mapFile.clear();
								DDToast.makeText(GusetActivity.this, R.string.commit4_activity_guset, 1500).show();
								break;
							case 5:
								mapFile.clear();
								DDToast.makeText(GusetActivity.this, R.string.commit5_activity_guset, 1500).show();
								break;
							case 6:
								mapFile.clear();
								DDToast.makeText(GusetActivity.this, R.string.commit6_activity_guset, 1500).show();
								break;
							case 7:
								mapFile.clear();
								DDToast.makeText(GusetActivity.this, R.string.commit6_activity_guset, 1500).show();
								break;
							case 987654321:
								DDToast.makeText(GusetActivity.this, R.string.committimeout_activity_guset, 1500).show();
								break;
							default:
								DDToast.makeText(GusetActivity.this, R.string.commitother_activity_guset, 1500).show();
								break;
						}
						break;
					}
					case 79: // 申请任务返回值处理
					{
						try
						{
							bCheckApply = false; // Default not check apply task
							nSeleTabaId = intent.getIntExtra("TABAID", 0);
							String strJsn = intent.getStringExtra("STRJSN");
							bTabaApply = intent.getBooleanExtra("TABAAPPLY", false);
							selAcco.setEnabled(true);
							selPayment.setEnabled(true);
							int nApply = intent.getIntExtra("APPLY", 0);
							if (1 == nApply) // 申请任务
							{
								switch (intent.getIntExtra("INTRES", 0))
								{
									case 1:
									case 2:
									{
										JSONObject jsnVal = new JSONObject(strJsn);
										nSecond = jsnTask.getInt("tmout");
										nTbAgentId = jsnVal.getInt("agentid");
										selAcco.setEnabled(false);
										selPayment.setEnabled(false);
										enableButton(true);
										// 开启倒计时定时器, 每秒一次
										if (null == tmTimer)
										{
											tmTimer = new Timer();
											tmTask = new TimerTask()
											{
												public void run()
												{
													// 发送消息, 通知UI组件刷新剩余时间
													Message message = new Message();
													message.what = 10011;
													message.arg1 = (--nSecond);
													hdTask.sendMessage(message);
												}
											};
											tmTimer.schedule(tmTask, 0, 1000);
											String strValue = String.format("%d%s%02d%s", nSecond / 60, getResources().getString(R.string.unit_min), nSecond % 60, getResources().getString(R.string.unit_sec));
											secView.setValue(strValue);
											laySec.setVisibility(LinearLayout.VISIBLE);
										}
										break;
									}
									case 3:
										DDToast.makeText(GusetActivity.this, R.string.applytips3_activity_guset, 1500).show();
										break;
									case 4:
									{
										Intent intService = new Intent(GusetActivity.this, MainService.class);
										intService.putExtra("STARTCLASS", "com.example.pinglundi.GusetActivity");
										intService.putExtra("STARTQUERY", "getTabaList");
										GusetActivity.this.startService(intService);
										DDToast.makeText(GusetActivity.this, R.string.applytips4_activity_guset, 1500).show();
										break;
									}
									case 5:
									{
										Intent intService = new Intent(GusetActivity.this, MainService.class);
										intService.putExtra("STARTCLASS", "com.example.pinglundi.GusetActivity");
										intService.putExtra("STARTQUERY", "getTabaList");
										GusetActivity.this.startService(intService);
										DDToast.makeText(GusetActivity.this, R.string.applytips5_activity_guset, 1500).show();
										break;
									}
									case 6:
										DDToast.makeText(GusetActivity.this, R.string.applytips6_activity_guset, 1500).show();
										break;
									case 7:
										DDToast.makeText(GusetActivity.this, R.string.applytips7_activity_guset, 1500).show();
										break;
									case 9:
										DDToast.makeText(GusetActivity.this, R.string.applytips9_activity_guset, 1500).show();
										break;
									case 11:
										DDToast.makeText(GusetActivity.this, R.string.applytips11_activity_guset, 1500).show();
										break;
									case 99:
										DDToast.makeText(GusetActivity.this, R.string.applytips99_activity_guset, 1500).show();
										break;
									default:
										DDToast.makeText(GusetActivity.this, R.string.applytipsother_activity_guset, 1500).show();
										break;
								}
							}
							SharedPreferences.Editor editor = MainActivity.mSpConfig.edit();
							editor.putInt("TASK_SELETP", 3);
							editor.putInt("TASK_SELEID", nSeleTabaId);
							editor.putInt("TASK_APPLY", bTabaApply ? 1 : 0);
							editor.putString("TASK_SEACCO", strTabaAcco);
							editor.putInt("TASK_PAYMENT", selPayment.getSelectedItemPosition());
							editor.putString("TASK_AGENT", edtAgent.getText().toString());
							editor.commit();
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						break;
					}
					case BroadcastMsg.MSG_BTNRIGHT: // 检测并申请任务
					{
						if (false == bCheckApply)
						{
							try
							{
								if (strTabaAcco.length() <= 0) // 必须选择一个账号
								{
									if (lsAcco.size() <= 1) // 必须创建一个账号
									{
										DDToast.makeText(GusetActivity.this, R.string.addtips_activity_guset, 1500).show();
										Intent myIntent = new Intent();
										myIntent.setAction("android.intent.action.SOFT_BROADCAST");
										myIntent.putExtra("INTMSG", BroadcastMsg.MSG_SELEVIEW);
										myIntent.putExtra("INTRES", 0);
										myIntent.putExtra("TABNAME", "android.intent.action.TAOBAO_BROADCAST");
										myIntent.putExtra("BCKNAME", "android.intent.action.GUSET_BROADCAST");
										GusetActivity.this.sendBroadcast(myIntent);
									}
									else
									// 选择
									{
										btnDetail.performClick();
										DDToast.makeText(GusetActivity.this, R.string.seletips_activity_guset, 1500).show();
									}
									break;
								}
								if (2 == selPayment.getSelectedItemPosition()) // 代付方式
								{
									if (edtAgent.getText().toString().length() <= 0) // 需要填写代付名称
									{
										edtAgent.requestFocus();
										DDToast.makeText(GusetActivity.this, R.string.agenttips_activity_guset, 1500).show();
										break;
									}
								}
								if (2 == jsnTask.getInt("tasktype") || 7 == jsnTask.getInt("tasktype"))
								{
									// 类型2和7不检测账号状态
								}
								else
								{
									// 检测账号是否允许接单
									switch (jsnTabaInfo.getInt("able"))
									{
										case -1:
											DDToast.makeText(GusetActivity.this, R.string.ablestoptips1_activity_guset, 1500).show();
											break msgSwitch;
										case 0:
											if (dTabaPrice > 200) // 大于两元
											{
												DDToast.makeText(GusetActivity.this, R.string.ablechecktips_activity_guset, 1500).show();
												break msgSwitch;
											}
											break;
										case 1:
											break;
										default:
											DDToast.makeText(GusetActivity.this, R.string.ableothertips_activity_guset, 1500).show();
											break msgSwitch;
									}
								}
								// 检测账号是否符合任务需要
								boolean bCheck = false;
								JSONObject jsnTmp = null;
								for (int i = 0; i < jsnTabaUser.length(); i++)
								{
									jsnTmp = jsnTabaUser.getJSONObject(i);
									if (strTabaAcco.equals(jsnTmp.getString("acco")))
									{
										bCheck = true;
										break;
									}
								}
								if (bCheck) // 存在该账号
								{
									if (nTbLevel > 0 && jsnTmp.getInt("level") < nTbLevel) // 等级不足
									{
										DDToast.makeText(GusetActivity.this, R.string.limitlevel_activity_guset, 1500).show(); // 等级不符
										break;
									}
									if (2 == jsnTask.getInt("tasktype") || 7 == jsnTask.getInt("tasktype"))
									{
										// 类型2和7不检测单量
									}
									else
									{
										// 检测账号周单量和月单量是否达到上限
										SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); // 设置时间格式
										Calendar calMonth = Calendar.getInstance(); // 获取系统日历
										calMonth.set(Calendar.DAY_OF_MONTH, 1);
										calMonth.set(Calendar.HOUR_OF_DAY, 0);
										calMonth.set(Calendar.MINUTE, 0);
										calMonth.set(Calendar.SECOND, 0);
										long lMonthTime = calMonth.getTimeInMillis() / 1000;
										Calendar calWeek = Calendar.getInstance();
										int nDayOfWeek = calWeek.get(Calendar.DAY_OF_WEEK) - 1;
										if (nDayOfWeek == 0) // 调整为周一
										{
											nDayOfWeek = 7;
										}
										calWeek.add(Calendar.DATE, 1 - nDayOfWeek);
										calWeek.set(Calendar.HOUR_OF_DAY, 0);
										calWeek.set(Calendar.MINUTE, 0);
										calWeek.set(Calendar.SECOND, 0);
										long lWeekTime = calWeek.getTimeInMillis() / 1000;
										Log.e("GusetActivity", "Month time:" + format.format(calMonth.getTime()));
										Log.e("GusetActivity", "Week time:" + format.format(calWeek.getTime()));
										int nMonthCount = MainActivity.mDBase.getCountTaobao(strTabaAcco, lMonthTime);
										int nWeekCount = MainActivity.mDBase.getCountTaobao(strTabaAcco, lWeekTime);
										Log.e("GusetActivity", "Month:" + nMonthCount + ", Week:" + nWeekCount);
										switch (jsnTmp.getInt("level"))
										{
											case 0:
											{
												// 1-2心最高每月15单, 每周5单
												if (nWeekCount >= 5)
												{
													String strTips = String.format("申请失败，此买号本周已参于[%d]次任务了，1-2心的买号每周不能超过5单！", nWeekCount);
													DDToast.makeText(GusetActivity.this, strTips, 1500).show();
													break msgSwitch;
												}
												if (nMonthCount >= 15)
												{
													String strTips = String.format("申请失败，此买号本月已参于[%d]次任务了，1-2心的买号每月不能超过15单！", nMonthCount);
													DDToast.makeText(GusetActivity.this, strTips, 1500).show();
													break msgSwitch;
												}
												break;
											}
											case 1:
											{
												// 3心最高每月20单, 每周7单
												if (nWeekCount >= 7)
												{
													String strTips = String.format("申请失败，此买号本周已参于[%d]次任务了，3心的买号每周不能超过7单！", nWeekCount);
													DDToast.makeText(GusetActivity.this, strTips, 1500).show();
													break msgSwitch;
												}
												if (nMonthCount >= 20)
												{
													String strTips = String.format("申请失败，此买号本月已参于[%d]次任务了，3心的买号每月不能超过20单！", nMonthCount);
													DDToast.makeText(GusetActivity.this, strTips, 1500).show();
													break msgSwitch;
												}
												break;
											}
											case 2:
											{
												// 4心最高每月30单, 每周10单
												if (nWeekCount >= 10)
												{
													String strTips = String.format("申请失败，此买号本周已参于[%d]次任务了，4心的买号每周不能超过10单！", nWeekCount);
													DDToast.makeText(GusetActivity.this, strTips, 1500).show();
													break msgSwitch;
												}
												if (nMonthCount >= 30)
												{
													String strTips = String.format("申请失败，此买号本月已参于[%d]次任务了，4心的买号每月不能超过30单！", nMonthCount);
													DDToast.makeText(GusetActivity.this, strTips, 1500).show();
													break msgSwitch;
												}
												break;
											}
											case 3:
											{
												// 5心最高每月40单, 每周13单
												if (nWeekCount >= 13)
												{
													String strTips = String.format("申请失败，此买号本周已参于[%d]次任务了，5心的买号每周不能超过13单！", nWeekCount);
													DDToast.makeText(GusetActivity.this, strTips, 1500).show();
													break msgSwitch;
												}
												if (nMonthCount >= 40)
												{
													String strTips = String.format("申请失败，此买号本月已参于[%d]次任务了，5心的买号每月不能超过40单！", nMonthCount);
													DDToast.makeText(GusetActivity.this, strTips, 1500).show();
													break msgSwitch;
												}
												break;
											}
											case 4:
											{
												// 1钻最高每月50单, 每周15单
												if (nWeekCount >= 15)
												{
													String strTips = String.format("申请失败，此买号本周已参于[%d]次任务了，1钻的买号每周不能超过15单！", nWeekCount);
													DDToast.makeText(GusetActivity.this, strTips, 1500).show();
													break msgSwitch;
												}
												if (nMonthCount >= 50)
												{
													String strTips = String.format("申请失败，此买号本月已参于[%d]次任务了，1钻的买号每月不能超过50单！", nMonthCount);
													DDToast.makeText(GusetActivity.this, strTips, 1500).show();
													break msgSwitch;
												}
												break;
											}
											default:
											{
												// 2钻以上每月60单, 每周20单
												if (nWeekCount >= 20)
												{
													String strTips = String.format("申请失败，此买号本周已参于[%d]次任务了，2钻及以上的买号每周不能超过20单！", nWeekCount);
													DDToast.makeText(GusetActivity.this, strTips, 1500).show();
													break msgSwitch;
												}
												if (nMonthCount >= 60)
												{
													String strTips = String.format("申请失败，此买号本月已参于[%d]次任务了，2钻及以上的买号每月不能超过60单！", nMonthCount);
													DDToast.makeText(GusetActivity.this, strTips, 1500).show();
													break msgSwitch;
												}
												break;
											}
										}
									}
									if (nTbSex > 0 && jsnTmp.getInt("sex") != nTbSex) // 性别不符
									{
										DDToast.makeText(GusetActivity.this, R.string.limitsex_activity_guset, 1500).show(); // 性别不符
										break;
									}
									if (nTbAge > 0) // 限制年龄
									{
										if (jsnTmp.has("tbbir")) // 已设置生日
										{
											Calendar cal = Calendar.getInstance();
											int nBirYear = Integer.parseInt(jsnTmp.getString("tbbir").substring(0, 4));
											nBirYear = cal.get(Calendar.YEAR) - nBirYear;
											if (nBirYear < nTbAgeMin || nBirYear > nTbAgeMax)
											{
												DDToast.makeText(GusetActivity.this, R.string.limitage_activity_guset, 1500).show(); // 年龄不符
												break;
											}
										}
									}
									if (nTbLimitArea > 0 && jsnTmp.getInt("prov") != nTbLimitArea) // 地区不符
									{
										DDToast.makeText(GusetActivity.this, R.string.limitarea_activity_guset, 1500).show(); // 地区不符
										break;
									}
								}
								if (1 == MainActivity.mDBase.isVoteTaobao(jsnTask.getInt("taskid"), jsnTask.getInt("userid"), jsnTask.getInt("tasktype"), strTabaAcco))
								{
									// 已经参于过, 显示还需等待的时间
									int nVoteTime = MainActivity.mDBase.getTimeTaobao(jsnTask.getInt("taskid"), jsnTask.getInt("userid"), jsnTask.getInt("tasktype"), strTabaAcco); // Unit is second
									if (nVoteTime > 100) // Have vote
									{
										int nHour = 0;
										int nMin = 0;
										String strTips;
										switch (jsnTask.getInt("tasktype"))
										{
											case 2: // 4个小时
												nVoteTime += (4 * 60 * 60);
												nVoteTime -= (int) (System.currentTimeMillis() / 1000);
												nMin = (nVoteTime) / 60;
												nHour = nMin / 60;
												nMin = nMin - (nHour * 60);
												strTips = String.format("您已经参于过此商家任务！您需要在%d小时%d分钟后才能再申请参与此商家的任务！", nHour, nMin);
												break;
											case 7:
											{
												strTips = String.format("您已经参于过此商家任务！您需要在%d小时%d分钟后才能再申请参与此商家的任务！", nHour, nMin);
												break;
											}
											default: // 其它15天
											{
												nVoteTime += (15 * 24 * 60 * 60);
												nVoteTime -= (int) (System.currentTimeMillis() / 1000);
												nMin = (nVoteTime) / 60;
												nHour = nMin / 60;
												nMin = nMin - (nHour * 60);
												strTips = String.format("您已经参于过此商家任务！此号需要在%d小时%d分钟后才能再申请参与，也可以换其它号参与任务！", nHour, nMin);
												break;
											}
										}
										DDToast.makeText(GusetActivity.this, strTips, 3000).show();
										break;
									}
									else
									{
										DDToast.makeText(GusetActivity.this, R.string.applytips3_activity_guset, 3000).show();
										break;
									}
								}
								if (jsnTask.has("end") && jsnTask.getInt("end") > 0) // 检测任务是否结束
								{
									long lNowTime = System.currentTimeMillis() / 1000;
									if (lNowTime > jsnTask.getInt("end"))
									{
										Intent intService = new Intent(GusetActivity.this, MainService.class);
										intService.putExtra("STARTCLASS", "com.example.pinglundi.GusetActivity");
										intService.putExtra("STARTQUERY", "getTabaList");
										GusetActivity.this.startService(intService);
										DDToast.makeText(GusetActivity.this, R.string.applytipsend_activity_guset, 1500).show(); // End
										break;
									}
								}
								if (jsnTask.has("time") && jsnTask.getString("time").length() > 15) // 按时间段
								{
									String strTime = jsnTask.getString("time");
									Date nowDate = new Date();
									SimpleDateFormat dDate = new SimpleDateFormat("yyyy-MM-dd");
									SimpleDateFormat dFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
									Date dtBeg = dFormat.parse(dDate.format(nowDate) + " " + strTime.substring(0, 8));
									Date dtEnd = dFormat.parse(dDate.format(nowDate) + " " + strTime.substring(9, 17));
									if (nowDate.getTime() < dtBeg.getTime() || nowDate.getTime() > dtEnd.getTime())
									{
										DDToast.makeText(GusetActivity.this, R.string.applytipstime_activity_guset, 1500).show(); // Time
										break;
									}
								}
								// 允许接任务
								if (bTabaApply)
								{
									// 启用提交取消按钮
									btnCancel.setEnabled(true);
									btnCancel.setBackgroundResource(R.drawable.btnorang);
									btnCommit.setEnabled(true);
									btnCommit.setBackgroundResource(R.drawable.btnlogin);
									DDToast.makeText(GusetActivity.this, R.string.applytips_activity_guset, 1500).show();
								}
								else
								{
									if (MainActivity.mSpConfig.getInt("TASK_TABATIPS", 1) == 1) // 提示信息
									{
										AlertDialog alertDialog = new AlertDialog.Builder(GusetActivity.this).create();
										alertDialog.show();
										alertDialog.setCancelable(false);
										alertDialog.getWindow().setContentView(R.layout.alert_apply);
										alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
										final CheckBox chkTips = (CheckBox) alertDialog.getWindow().findViewById(R.id.chktips);
										ImageView imgClose = (ImageView) alertDialog.getWindow().findViewById(R.id.applyclose);
										imgClose.setOnClickListener(new View.OnClickListener()
										{
											@Override
											public void onClick(View v)
											{
												alertDialog.cancel();
											}
										});
										Button btnCancel = (Button) alertDialog.getWindow().findViewById(R.id.btncancel);
										btnCancel.setOnClickListener(new View.OnClickListener()
										{
											@Override
											public void onClick(View v)
											{
												alertDialog.cancel();
											}
										});
										Button btnOk = (Button) alertDialog.getWindow().findViewById(R.id.btnok);
										btnOk.setOnClickListener(new View.OnClickListener()
										{
											@Override
											public void onClick(View v)
											{
												try
												{
													bCheckApply = true; // Check apply task
													Intent intService = new Intent(GusetActivity.this, MainService.class);
													intService.putExtra("STARTCLASS", "com.example.pinglundi.GusetActivity");
													intService.putExtra("STARTQUERY", "applyTbVote");
													intService.putExtra("TABAID", jsnTask.getInt("taskid"));
													intService.putExtra("TABATYPE", jsnTask.getInt("tasktype"));
													intService.putExtra("TABAACCO", strTabaAcco);
													intService.putExtra("APPLY", 1);
													intService.putExtra("PAYMENT", selPayment.getSelectedItemPosition());
													intService.putExtra("AGENT", edtAgent.getText().toString().trim());
													GusetActivity.this.startService(intService);
													DDToast.makeText(GusetActivity.this, R.string.tips_apply, 1500).show();
													if (chkTips.isChecked())
													{
														SharedPreferences.Editor editor = MainActivity.mSpConfig.edit();
														editor.putInt("TASK_TABATIPS", 0);
														editor.commit();
													}
													alertDialog.dismiss();
												}
												catch (Exception e)
												{
													e.printStackTrace();
												}
											}
										});
									}
									else
									{
										StringBuilder strTips = new StringBuilder();
										strTips.append(getResources().getString(R.string.shikebeg_activity_guset));
										strTips.append(strTabaAcco);
										strTips.append(getResources().getString(R.string.shikeend_activity_guset));
										new AlertDialog.Builder(GusetActivity.this).setIcon(R.drawable.icon24).setTitle(R.string.shikeacco_activity_guset).setMessage(strTips.toString()).setPositiveButton(R.string.yes_alert, new DialogInterface.OnClickListener()
										{
											@Override
											public void onClick(DialogInterface dialog, int whichButton)
											{
												try
												{
													bCheckApply = true; // Check apply task
													Intent intService = new Intent(GusetActivity.this, MainService.class);
													intService.putExtra("STARTCLASS", "com.example.pinglundi.GusetActivity");
													intService.putExtra("STARTQUERY", "applyTbVote");
													intService.putExtra("TABAID", jsnTask.getInt("taskid"));
													intService.putExtra("TABATYPE", jsnTask.getInt("tasktype"));
													intService.putExtra("TABAACCO", strTabaAcco);
													intService.putExtra("APPLY", 1);
													intService.putExtra("PAYMENT", selPayment.getSelectedItemPosition());
													intService.putExtra("AGENT", edtAgent.getText().toString().trim());
													GusetActivity.this.startService(intService);
													DDToast.makeText(GusetActivity.this, R.string.tips_apply, 1500).show();
													dialog.dismiss();
												}
												catch (Exception e)
												{
													e.printStackTrace();
												}
											}
										}).setNegativeButton(R.string.no_alert, new DialogInterface.OnClickListener()
										{
											@Override
											public void onClick(DialogInterface dialog, int whichButton)
											{
												dialog.cancel();
											}
										}).show();
									}
								}
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
						break;
					}
					case BroadcastMsg.MSG_FLASHVALUE: // 显示任务
					{
						nSeleTabaId = intent.getIntExtra("TABAID", 0);
						bTabaApply = intent.getBooleanExtra("TABAAPPLY", false);
						nVoteMax = intent.getIntExtra("VOTEMAX", 8); // Default is 8
						String strJsn = intent.getStringExtra("STRJSN");
						int nResult = intent.getIntExtra("INTRES", 0);
						if (1 == nResult) // 执行成功
						{
							try
							{
								DecimalFormat dlTemp = new DecimalFormat("0.00");
								JSONObject jsnVal = new JSONObject(strJsn);
								if (jsnVal.has("taskid"))
								{
									if (!jsnTask.has("taskid") || jsnVal.getInt("taskid") != jsnTask.getInt("taskid"))
									{
										clearEditText(); // Clear edit text
										txtOneTips.setText(R.string.titleone_activity_guset); // Title one
										txtTwoTips.setText(R.string.titletwo_activity_guset); // Title two
										txtThreeTips.setText(R.string.titlethree_activity_guset); // Title three
										edtOneBabeName.setText("");
										edtOneViewPrice.setText("");
										edtOneBabeSize.setText("");
										edtOneBidPrice.setText("");
										edtTwoBabeName.setText("");
										edtTwoViewPrice.setText("");
										edtTwoBabeSize.setText("");
										edtTwoBidPrice.setText("");
										edtThreeBabeName.setText("");
										edtThreeViewPrice.setText("");
										edtThreeBabeSize.setText("");
										edtThreeBidPrice.setText("");
										imgOneImage.setImageBitmap(bmpBaobei); // Default is blank baobei
										imgTwoImage.setImageBitmap(bmpBaobei); // Default is blank baobei
										imgThreeImage.setImageBitmap(bmpBaobei); // Default is blank baobei
										jsnTask = jsnVal;
										// Get rise date
										if (jsnTask.has("rise"))
										{
											int nSubIndex = 0;
											String[] arrRise = jsnTask.getString("rise").split("-");
											nTbPlatform = 0; // Default is no limit
											if (arrRise.length > nSubIndex && arrRise[nSubIndex].length() > 0)
											{
												nTbPlatform = Integer.parseInt(arrRise[nSubIndex]);
											}
											nSubIndex++;
											nTbTerminal = 0; // Default is no limit
											if (arrRise.length > nSubIndex && arrRise[nSubIndex].length() > 0)
											{
												nTbTerminal = Integer.parseInt(arrRise[nSubIndex]);
											}
											nSubIndex++;
											nTbProve = 0; // Default is no limit
											if (arrRise.length > nSubIndex && arrRise[nSubIndex].length() > 0)
											{
												nTbProve = Integer.parseInt(arrRise[nSubIndex]);
											}
											nSubIndex++;
											nTbSign = 1; // Default is limit
											if (arrRise.length > nSubIndex && arrRise[nSubIndex].length() > 0)
											{
												nTbSign = Integer.parseInt(arrRise[nSubIndex]);
											}
											nSubIndex++;
											nTbTalk = 1; // Default is limit
											if (arrRise.length > nSubIndex && arrRise[nSubIndex].length() > 0)
											{
												nTbTalk = Integer.parseInt(arrRise[nSubIndex]);
											}
											nSubIndex++;
											nTbLevel = 0; // Default is no limit
											if (arrRise.length > nSubIndex && arrRise[nSubIndex].length() > 0)
											{
												nTbLevel = Integer.parseInt(arrRise[nSubIndex]);
											}
											nSubIndex++;
											nTbDevice = 0; // Default is no limit
											if (arrRise.length > nSubIndex && arrRise[nSubIndex].length() > 0)
											{
												nTbDevice = Integer.parseInt(arrRise[nSubIndex]);
											}
											nSubIndex++;
											nTbUserIp = 0; // Default is no limit
											if (arrRise.length > nSubIndex && arrRise[nSubIndex].length() > 0)
											{
												nTbUserIp = Integer.parseInt(arrRise[nSubIndex]);
											}
											nSubIndex++;
											nTbPraise = 0; // Default is no limit
											if (arrRise.length > nSubIndex && arrRise[nSubIndex].length() > 0)
											{
												nTbPraise = Integer.parseInt(arrRise[nSubIndex]);
											}
											nSubIndex++;
											nTbLoveBaobei = 0; // Default is no love baby
											if (arrRise.length > nSubIndex && arrRise[nSubIndex].length() > 0)
											{
												nTbLoveBaobei = Integer.parseInt(arrRise[nSubIndex]);
											}
											nSubIndex++;
											nTbAddBaobei = 0; // Default is no add baby
											if (arrRise.length > nSubIndex && arrRise[nSubIndex].length() > 0)
											{
												nTbAddBaobei = Integer.parseInt(arrRise[nSubIndex]);
											}
											nSubIndex++;
											nTbAddShop = 0; // Default is no add shop
											if (arrRise.length > nSubIndex && arrRise[nSubIndex].length() > 0)
											{
												nTbAddShop = Integer.parseInt(arrRise[nSubIndex]);
											}
											nSubIndex++;
											nTbAddCart = 0; // Default is no add cart
											if (arrRise.length > nSubIndex && arrRise[nSubIndex].length() > 0)
											{
												nTbAddCart = Integer.parseInt(arrRise[nSubIndex]);
											}
											nSubIndex++;
											nTbSex = 0; // Default is no limit
											if (arrRise.length > nSubIndex && arrRise[nSubIndex].length() > 0)
											{
												nTbSex = Integer.parseInt(arrRise[nSubIndex]);
											}
											nSubIndex++;
											nTbAge = 0; // Default is no limit
											if (arrRise.length > nSubIndex && arrRise[nSubIndex].length() > 0)
											{
												nTbAge = Integer.parseInt(arrRise[nSubIndex]);
											}
											nSubIndex++;
											nTbAgeMin = 0; // Default is no limit
											if (arrRise.length > nSubIndex && arrRise[nSubIndex].length() > 0)
											{
												nTbAgeMin = Integer.parseInt(arrRise[nSubIndex]);
											}
											nSubIndex++;
											nTbAgeMax = 0; // Default is no limit
											if (arrRise.length > nSubIndex && arrRise[nSubIndex].length() > 0)
											{
												nTbAgeMax = Integer.parseInt(arrRise[nSubIndex]);
											}
											nSubIndex++;
											nTbWater = 0;
											if (arrRise.length > nSubIndex && arrRise[nSubIndex].length() > 0)
											{
												nTbWater = Integer.parseInt(arrRise[nSubIndex]);
											}
											nSubIndex++;
											nTbPostage = 0;
											if (arrRise.length > nSubIndex && arrRise[nSubIndex].length() > 0)
											{
												nTbPostage = Integer.parseInt(arrRise[nSubIndex]);
											}
											nSubIndex++;
											nTbBackType = 0;
											if (arrRise.length > nSubIndex && arrRise[nSubIndex].length() > 0)
											{
												nTbBackType = Integer.parseInt(arrRise[nSubIndex]);
											}
											nSubIndex++;
											nTbLimitArea = 0; // Default is no limit
											if (arrRise.length > nSubIndex && arrRise[nSubIndex].length() > 0)
											{
												nTbLimitArea = Integer.parseInt(arrRise[nSubIndex]);
											}
											nSubIndex++;
										}
										mLayOne.setVisibility(LinearLayout.VISIBLE); // Show layout one
										mLayTwo.setVisibility(LinearLayout.GONE); // Hide layout two
										mLayThree.setVisibility(LinearLayout.GONE); // Hide layout three
										// Pickup baby
										if (jsnTask.has("arrbabe"))
										{
											int nSizeBabe = jsnTask.getInt("sbabe");
											JSONArray jsnArr = jsnTask.getJSONArray("arrbabe");
											for (int nBaba = 0; nBaba < jsnArr.length() && nBaba < nSizeBabe; nBaba++)
											{
												JSONObject jsnBaobei = jsnArr.getJSONObject(nBaba);
												switch (jsnBaobei.getInt("baobei"))
												{
													case 0: // Weixin code
													{
														String strBasePath = QRCode.getDDTaobaoCodePath(GusetActivity.this);
														strCodePath = strBasePath + "/tb_" + nSeleTabaId + "_code.jpg";
														// Delete other files in dir
														File fDir = new File(strBasePath);
														if (fDir.exists() && fDir.isDirectory())
														{
															File[] lstFile = fDir.listFiles();
															for (int i = 0; i < lstFile.length; i++)
															{
																if (lstFile[i].isFile() && !strCodePath.equals(lstFile[i].getAbsolutePath()))
																{
																	Log.e("GusetActivity", "deleteGalleryImage:" + lstFile[i].getAbsolutePath());
																	QRCode.deleteGalleryImage(GusetActivity.this, lstFile[i].getAbsolutePath());
																}
															}
														}
														File fImage = new File(strCodePath);
														if (fImage.isFile() && fImage.exists())
														{
															DDToast.makeText(GusetActivity.this, R.string.tipscode_activity_guset, 3000).show();
														}
														else
														{
															// Download weixin code
															Log.e("GusetActivity", "Down code:" + strCodePath);
															Intent intService = new Intent(GusetActivity.this, MainService.class);
															intService.putExtra("STARTCLASS", "com.example.pinglundi.GusetActivity");
															intService.putExtra("STARTQUERY", "downBaobei");
															intService.putExtra("taskid", nSeleTabaId);
															intService.putExtra("index", 0); // Weixin code is 0
															intService.putExtra("filename", jsnBaobei.getString("filename"));
															intService.putExtra("filepath", strCodePath);
															GusetActivity.this.startService(intService);
														}
														break;
													}
													case 1: // Baobei 1
													{
														mLayOne.setVisibility(TextView.VISIBLE);
														edtOneBabeName.setText(jsnBaobei.getString("babename"));
														edtOneViewPrice.setText(String.format("%.3f", (double) jsnBaobei.getDouble("vprice") / 100));
														edtOneBabeSize.setText(jsnBaobei.getString("babesize"));
														edtOneBidPrice.setText(String.format("%.3f", (double) jsnBaobei.getDouble("bprice") / 100));
														strBabeOnePath = getBaobeiPath(jsnBaobei.getString("filename"));
														// Check image
														File fImage = new File(strBabeOnePath);
														if (strBabeOnePath.length() == 0)
														{
															imgOneImage.setImageBitmap(bmpBaobei); // Default is blank baobei
														}
														else if (fImage.isFile() && fImage.exists())
														{
															try
															{
																FileInputStream fis = new FileInputStream(fImage);
																imgOneImage.setImageBitmap(BitmapFactory.decodeStream(fis));
															}
															catch (Exception e)
															{
																strBabeOnePath = "";
																imgOneImage.setImageBitmap(bmpBaobei); // Default is blank baobei
																e.printStackTrace();
															}
														}
														else
														{
															imgOneImage.setImageBitmap(bmpBaobei); // Default is blank baobei
															txtOneTips.setText(R.string.filedownbeg_activity_guset); // File download
															// Download baby image
															Intent intService = new Intent(GusetActivity.this, MainService.class);
															intService.putExtra("STARTCLASS", "com.example.pinglundi.GusetActivity");
															intService.putExtra("STARTQUERY", "downBaobei");
															intService.putExtra("taskid", nSeleTabaId);
															intService.putExtra("index", 1); // Baby is 1
															intService.putExtra("filename", jsnBaobei.getString("filename"));
															intService.putExtra("filepath", strBabeOnePath);
															GusetActivity.this.startService(intService);
														}
														// Worlds
														edtWorlds.setText(jsnBaobei.getString("worlds"));
														switch (jsnBaobei.getInt("sort"))
														{
															case 0: // 缺省
																edtSort.setText(R.string.sortzero_activity_guset);
																break;
															case 1:
																edtSort.setText(R.string.sortone_activity_guset);
																break;
															case 2:
																edtSort.setText(R.string.sorttwo_activity_guset);
																break;
															case 3:
																edtSort.setText(R.string.sortthree_activity_guset);
																break;
															case 4:
																edtSort.setText(R.string.sortfour_activity_guset);
																break;
															default:
																edtSort.setText(R.string.sortzero_activity_guset);
																break;
														}
														edtSection.setText("");
														if (!jsnBaobei.getString("sect").equals("0.00-0.00"))
														{
															edtSection.setText(jsnBaobei.getString("sect")); // Set price section
														}
														edtArea.setText(jsnBaobei.getString("area")); // Set area
														break;
													}
													case 2: // Baobei 2
													{
														mLayTwo.setVisibility(TextView.VISIBLE);
														edtTwoBabeName.setText(jsnBaobei.getString("babename"));
														edtTwoViewPrice.setText(String.format("%.3f", (double) jsnBaobei.getDouble("vprice") / 100));
														edtTwoBabeSize.setText(jsnBaobei.getString("babesize"));
														edtTwoBidPrice.setText(String.format("%.3f", (double) jsnBaobei.getDouble("bprice") / 100));
														strBabeTwoPath = getBaobeiPath(jsnBaobei.getString("filename"));
														// Check image
														File fImage = new File(strBabeTwoPath);
														if (strBabeTwoPath.length() == 0)
														{
															imgTwoImage.setImageBitmap(bmpBaobei); // Default is blank baobei
														}
														else if (fImage.isFile() && fImage.exists())
														{
															try
															{
																FileInputStream fis = new FileInputStream(fImage);
																imgTwoImage.setImageBitmap(BitmapFactory.decodeStream(fis));
															}
															catch (Exception e)
															{
																strBabeTwoPath = "";
																imgTwoImage.setImageBitmap(bmpBaobei); // Default is blank baobei
																e.printStackTrace();
															}
														}
														else
														{
															imgTwoImage.setImageBitmap(bmpBaobei); // Default is blank baobei
															txtTwoTips.setText(R.string.filedownbeg_activity_guset); // File download
															// Download baby image
															Intent intService = new Intent(GusetActivity.this, MainService.class);
															intService.putExtra("STARTCLASS", "com.example.pinglundi.GusetActivity");
															intService.putExtra("STARTQUERY", "downBaobei");
															intService.putExtra("taskid", nSeleTabaId);
															intService.putExtra("index", 2); // Baby is 2
															intService.putExtra("filename", jsnBaobei.getString("filename"));
															intService.putExtra("filepath", strBabeTwoPath);
															GusetActivity.this.startService(intService);
														}
														break;
													}
													case 3: // Baobei 3
													{
														mLayThree.setVisibility(TextView.VISIBLE);
														edtThreeBabeName.setText(jsnBaobei.getString("babename"));
														edtThreeViewPrice.setText(String.format("%.3f", (double) jsnBaobei.getDouble("vprice") / 100));
														edtThreeBabeSize.setText(jsnBaobei.getString("babesize"));
														edtThreeBidPrice.setText(String.format("%.3f", (double) jsnBaobei.getDouble("bprice") / 100));
														strBabeThreePath = getBaobeiPath(jsnBaobei.getString("filename"));
														// Check image
														File fImage = new File(strBabeThreePath);
														if (strBabeThreePath.length() == 0)
														{
															imgThreeImage.setImageBitmap(bmpBaobei); // Default is blank baobei
														}
														else if (fImage.isFile() && fImage.exists())
														{
															try
															{
																FileInputStream fis = new FileInputStream(fImage);
																imgThreeImage.setImageBitmap(BitmapFactory.decodeStream(fis));
															}
															catch (Exception e)
															{
																strBabeThreePath = "";
																imgThreeImage.setImageBitmap(bmpBaobei); // Default is blank baobei
																e.printStackTrace();
															}
														}
														else
														{
															imgThreeImage.setImageBitmap(bmpBaobei); // Default is blank baobei
															txtThreeTips.setText(R.string.filedownbeg_activity_guset); // File download
															// Download baby image
															Intent intService = new Intent(GusetActivity.this, MainService.class);
															intService.putExtra("STARTCLASS", "com.example.pinglundi.GusetActivity");
															intService.putExtra("STARTQUERY", "downBaobei");
															intService.putExtra("taskid", nSeleTabaId);
															intService.putExtra("index", 3); // Baby is 3
															intService.putExtra("filename", jsnBaobei.getString("filename"));
															intService.putExtra("filepath", strBabeThreePath);
															GusetActivity.this.startService(intService);
														}
														break;
													}
												}
											}
										}
										// Default hide all layout
										layStepOne.setVisibility(TextView.GONE); // Step one
										layPath111.setVisibility(TextView.GONE); // Step one
										layPath112.setVisibility(TextView.GONE);
										layPath113.setVisibility(TextView.GONE);
										layStepTwo.setVisibility(TextView.GONE); // Step two
										layPath121.setVisibility(TextView.GONE);
										layPath122.setVisibility(TextView.GONE);
										layPath123.setVisibility(TextView.GONE);
										layPath124.setVisibility(TextView.GONE);
										layPath125.setVisibility(TextView.GONE);
										layPath126.setVisibility(TextView.GONE);
										layPath127.setVisibility(TextView.GONE);
										layPath128.setVisibility(TextView.GONE);
										layPath129.setVisibility(TextView.GONE);
										layStepThree.setVisibility(TextView.GONE); // Step three
										layPath131.setVisibility(TextView.GONE);
										layPath132.setVisibility(TextView.GONE);
										layBidValue.setVisibility(TextView.GONE);
										// Price
										double dTaskPrice = jsnTask.getDouble("price");
										dTabaPrice = Math.floor(fTabaRate * dTaskPrice);
										StringBuilder strPrice = new StringBuilder();
										strPrice.append(dlTemp.format((dTabaPrice) / 100));
										strPrice.append(getResources().getString(R.string.unit_money));
										if (jsnTabaInfo.getInt("grade") < 2) // Grade below 2
										{
											double dVipPrice = Math.floor(0.8 * dTaskPrice);
											strPrice.append(" <font color=#000000>【</font><font color=#E61A6B>");
											strPrice.append(getResources().getString(R.string.vip_name));
											strPrice.append(dlTemp.format(dVipPrice / 100));
											strPrice.append(" </font><font color=#000000>】</font>");
										}
										edtPrice.setTextColor(getResources().getColor(R.color.gray));
										edtPrice.setText(Html.fromHtml(strPrice.toString()));
										// Title
										switch (jsnTask.getInt("tasktype"))
										{
											case 2:
											{
												txtStepOne.setText(R.string.stepone2_activity_guset);
												btnPath111.setText(R.string.imgpath111_activity_guset);
												btnPath122.setText(R.string.imgpath122_activity_guset);
												txtWorlds.setText(R.string.worlds_activity_guset);
												btnCopyWorlds.setText(R.string.copyworlds_activity_guset);
												layStepOne.setVisibility(TextView.VISIBLE);
												layPath111.setVisibility(TextView.VISIBLE);
												layStepTwo.setVisibility(TextView.VISIBLE);
												layPath121.setVisibility(TextView.VISIBLE);
												layPath122.setVisibility(TextView.VISIBLE);
												layPath123.setVisibility(TextView.VISIBLE);
												layPath126.setVisibility(1 == nTbLoveBaobei ? TextView.VISIBLE : TextView.GONE);
												layPath127.setVisibility(1 == nTbAddBaobei ? TextView.VISIBLE : TextView.GONE);
												layPath128.setVisibility(1 == nTbAddShop ? TextView.VISIBLE : TextView.GONE);
												layPath129.setVisibility(1 == nTbAddCart ? TextView.VISIBLE : TextView.GONE);
												break;
											}
											case 3:
											{
												dTabaPrice = (double) 0;
												strPrice.setLength(0);
												strPrice.append(dlTemp.format((dTabaPrice) / 100));
												strPrice.append(getResources().getString(R.string.unit_money));
												edtPrice.setText(strPrice.toString());
												txtStepOne.setText(R.string.stepone1_activity_guset);
												btnPath111.setText(R.string.imgpath111_activity_guset);
												btnPath122.setText(R.string.imgpath122_activity_guset);
												txtWorlds.setText(R.string.worlds_activity_guset);
												btnCopyWorlds.setText(R.string.copyworlds_activity_guset);
												layStepOne.setVisibility(TextView.VISIBLE);
												layPath111.setVisibility(TextView.VISIBLE);
												layPath112.setVisibility(TextView.VISIBLE);
												layPath113.setVisibility(TextView.VISIBLE);
												layStepTwo.setVisibility(TextView.VISIBLE);
												layPath121.setVisibility(TextView.VISIBLE);
												layPath122.setVisibility(TextView.VISIBLE);
												layPath123.setVisibility(TextView.VISIBLE);
												layPath124.setVisibility(TextView.VISIBLE);
												layPath125.setVisibility(TextView.VISIBLE);
												layPath126.setVisibility(1 == nTbLoveBaobei ? TextView.VISIBLE : TextView.GONE);
												layPath127.setVisibility(1 == nTbAddBaobei ? TextView.VISIBLE : TextView.GONE);
												layPath128.setVisibility(1 == nTbAddShop ? TextView.VISIBLE : TextView.GONE);
												layPath129.setVisibility(1 == nTbAddCart ? TextView.VISIBLE : TextView.GONE);
												layStepThree.setVisibility(TextView.VISIBLE);
												layPath131.setVisibility(1 == nTbTalk ? TextView.VISIBLE : TextView.GONE);
												layPath132.setVisibility(TextView.VISIBLE);
												layBidValue.setVisibility(TextView.VISIBLE);
												break;
											}
											case 4:
											{
												txtStepOne.setText(R.string.stepone1_activity_guset);
												btnPath111.setText(R.string.imgpath111_activity_guset);
												btnPath122.setText(R.string.imgpath122_activity_guset);
												txtWorlds.setText(R.string.worlds_activity_guset);
												btnCopyWorlds.setText(R.string.copyworlds_activity_guset);
												layStepOne.setVisibility(TextView.VISIBLE);
												layPath111.setVisibility(TextView.VISIBLE);
												layStepTwo.setVisibility(TextView.VISIBLE);
												layPath121.setVisibility(TextView.VISIBLE);
												layPath122.setVisibility(TextView.VISIBLE);
												layPath123.setVisibility(TextView.VISIBLE);
												layPath126.setVisibility(1 == nTbLoveBaobei ? TextView.VISIBLE : TextView.GONE);
												layPath127.setVisibility(1 == nTbAddBaobei ? TextView.VISIBLE : TextView.GONE);
												layPath128.setVisibility(1 == nTbAddShop ? TextView.VISIBLE : TextView.GONE);
												layPath129.setVisibility(1 == nTbAddCart ? TextView.VISIBLE : TextView.GONE);
												layStepThree.setVisibility(TextView.VISIBLE);
												layPath131.setVisibility(1 == nTbTalk ? TextView.VISIBLE : TextView.GONE);
												layPath132.setVisibility(TextView.VISIBLE);
												layBidValue.setVisibility(TextView.VISIBLE);
												break;
											}
											case 5:
											{
												txtStepOne.setText(R.string.stepone5_activity_guset);
												btnPath111.setText(R.string.imgpath1115_activity_guset);
												btnPath122.setText(R.string.imgpath122_activity_guset);
												txtWorlds.setText(R.string.worlds5_activity_guset);
												btnCopyWorlds.setText(R.string.copyworlds5_activity_guset);
												layStepOne.setVisibility(TextView.VISIBLE);
												layPath111.setVisibility(TextView.VISIBLE);
												layStepTwo.setVisibility(TextView.VISIBLE);
												layPath121.setVisibility(TextView.VISIBLE);
												layPath122.setVisibility(TextView.VISIBLE);
												layPath123.setVisibility(TextView.VISIBLE);
												layPath126.setVisibility(1 == nTbLoveBaobei ? TextView.VISIBLE : TextView.GONE);
												layPath127.setVisibility(1 == nTbAddBaobei ? TextView.VISIBLE : TextView.GONE);
												layPath128.setVisibility(1 == nTbAddShop ? TextView.VISIBLE : TextView.GONE);
												layPath129.setVisibility(1 == nTbAddCart ? TextView.VISIBLE : TextView.GONE);
												layStepThree.setVisibility(TextView.VISIBLE);
												layPath131.setVisibility(1 == nTbTalk ? TextView.VISIBLE : TextView.GONE);
												layPath132.setVisibility(TextView.VISIBLE);
												layBidValue.setVisibility(TextView.VISIBLE);
												break;
											}
											case 6:
											{
												txtStepOne.setText(R.string.stepone6_activity_guset);
												btnPath111.setText(R.string.imgpath1116_activity_guset);
												btnPath122.setText(R.string.imgpath122_activity_guset);
												txtWorlds.setText(R.string.worlds_activity_guset);
												btnCopyWorlds.setText(R.string.copyworlds6_activity_guset);
												layStepOne.setVisibility(TextView.VISIBLE);
												layPath111.setVisibility(TextView.VISIBLE);
												layStepTwo.setVisibility(TextView.VISIBLE);
												layPath121.setVisibility(TextView.VISIBLE);
												layPath122.setVisibility(TextView.VISIBLE);
												layPath123.setVisibility(TextView.VISIBLE);
												layPath126.setVisibility(1 == nTbLoveBaobei ? TextView.VISIBLE : TextView.GONE);
												layPath127.setVisibility(1 == nTbAddBaobei ? TextView.VISIBLE : TextView.GONE);
												layPath128.setVisibility(1 == nTbAddShop ? TextView.VISIBLE : TextView.GONE);
												layPath129.setVisibility(1 == nTbAddCart ? TextView.VISIBLE : TextView.GONE);
												layStepThree.setVisibility(TextView.VISIBLE);
												layPath131.setVisibility(1 == nTbTalk ? TextView.VISIBLE : TextView.GONE);
												layPath132.setVisibility(TextView.VISIBLE);
												layBidValue.setVisibility(TextView.VISIBLE);
												break;
											}
											case 7:
											{
												txtStepOne.setText(R.string.stepone7_activity_guset);
												btnPath111.setText(R.string.imgpath1117_activity_guset);
												btnPath122.setText(R.string.imgpath1227_activity_guset);
												txtWorlds.setText(R.string.worlds_activity_guset);
												btnCopyWorlds.setText(R.string.copyworlds_activity_guset);
												layStepOne.setVisibility(TextView.VISIBLE);
												layPath111.setVisibility(TextView.VISIBLE);
												layStepTwo.setVisibility(TextView.VISIBLE);
												layPath121.setVisibility(TextView.VISIBLE);
												layPath122.setVisibility(TextView.VISIBLE);
												layPath126.setVisibility(1 == nTbLoveBaobei ? TextView.VISIBLE : TextView.GONE);
												layPath127.setVisibility(1 == nTbAddBaobei ? TextView.VISIBLE : TextView.GONE);
												layPath128.setVisibility(1 == nTbAddShop ? TextView.VISIBLE : TextView.GONE);
												layPath129.setVisibility(1 == nTbAddCart ? TextView.VISIBLE : TextView.GONE);
												break;
											}
											default: // 默认
											{
												txtStepOne.setText(R.string.stepone1_activity_guset);
												btnPath111.setText(R.string.imgpath111_activity_guset);
												btnPath122.setText(R.string.imgpath122_activity_guset);
												txtWorlds.setText(R.string.worlds_activity_guset);
												btnCopyWorlds.setText(R.string.copyworlds_activity_guset);
												layStepOne.setVisibility(TextView.VISIBLE);
												layPath111.setVisibility(TextView.VISIBLE);
												layPath112.setVisibility(TextView.VISIBLE);
												layPath113.setVisibility(TextView.VISIBLE);
												layStepTwo.setVisibility(TextView.VISIBLE);
												layPath121.setVisibility(TextView.VISIBLE);
												layPath122.setVisibility(TextView.VISIBLE);
												layPath123.setVisibility(TextView.VISIBLE);
												layPath124.setVisibility(TextView.VISIBLE);
												layPath125.setVisibility(TextView.VISIBLE);
												layPath126.setVisibility(1 == nTbLoveBaobei ? TextView.VISIBLE : TextView.GONE);
												layPath127.setVisibility(1 == nTbAddBaobei ? TextView.VISIBLE : TextView.GONE);
												layPath128.setVisibility(1 == nTbAddShop ? TextView.VISIBLE : TextView.GONE);
												layPath129.setVisibility(1 == nTbAddCart ? TextView.VISIBLE : TextView.GONE);
												layStepThree.setVisibility(TextView.VISIBLE);
												layPath131.setVisibility(1 == nTbTalk ? TextView.VISIBLE : TextView.GONE);
												layPath132.setVisibility(TextView.VISIBLE);
												layBidValue.setVisibility(TextView.VISIBLE);
												break;
											}
										}
										if (jsnTask.has("bidall"))
										{
											strPrice.setLength(0);
											double dBidAll = jsnTask.getDouble("bidall");
											if (2 == nTbPostage)
											{
												dBidAll -= 3000.0;
												edtPostage.setText(R.string.postage2_activity_guset);
											}
											else
											{
												edtPostage.setText(R.string.postage1_activity_guset);
											}
											strPrice.append(dlTemp.format(dBidAll / 100));
											strPrice.append(getResources().getString(R.string.unit_yuan));
											if (dBidAll > 0.0)
											{
												switch (nTbBackType)
												{
													case 1:
													{
														strPrice.append(getResources().getString(R.string.backtype1_activity_guset));
														break;
													}
													case 2:
													{
														strPrice.append(getResources().getString(R.string.backtype2_activity_guset));
														break;
													}
												}
											}
											edtBidAll.setText(strPrice);
										}
										// Time slot
										edtTimeSlot.setText("00:00:00-23:59:59");
										if (jsnTask.has("time") && jsnTask.getString("time").length() > 15)
										{
											edtTimeSlot.setText(jsnTask.getString("time"));
										}
										edtEndTime.setText(R.string.nolimit_activity_guset);
										if (jsnTask.has("end") && jsnTask.getInt("end") > 0)
										{
											long lEnd = jsnTask.getInt("end");
											Date nowDate = new Date();
											nowDate.setTime(1000 * lEnd);
											SimpleDateFormat dFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
											edtEndTime.setText(dFormat.format(nowDate));
										}
										switch (nTbLevel)
										{
											case 0:
												edtLevel.setText(R.string.level0_activity_guset);
												break;
											case 1:
												edtLevel.setText(R.string.level1_activity_guset);
												break;
											case 2:
												edtLevel.setText(R.string.level2_activity_guset);
												break;
											case 3:
												edtLevel.setText(R.string.level3_activity_guset);
												break;
											case 4:
												edtLevel.setText(R.string.level4_activity_guset);
												break;
											case 5:
												edtLevel.setText(R.string.level5_activity_guset);
												break;
											default:
												edtLevel.setText(R.string.level0_activity_guset);
												break;
										}
										switch (nTbPraise)
										{
											case 0:
												edtPraise.setText(R.string.praise0_activity_guset);
												break;
											case 1:
												edtPraise.setText(R.string.praise1_activity_guset);
												break;
											case 2:
												edtPraise.setText(R.string.praise2_activity_guset);
												break;
										}
										// Limit
										StringBuilder strValue = new StringBuilder();
										// Set gender
										switch (nTbSex)
										{
											case 1:
												strValue.append(getResources().getString(R.string.sex1_activity_guset));
												break;
											case 2:
												strValue.append(getResources().getString(R.string.sex2_activity_guset));
												break;
											default: // 全部
												strValue.append(getResources().getString(R.string.sexno_activity_guset));
												break;
										}
										strValue.append(",");
										if (nTbLimitArea > 0) // Limit area
										{
											strValue.append(AreaConfig.getProvinceName(String.format("%06d", (1000 + nTbLimitArea))) + " 可参于");
										}
										else
										{
											strValue.append(getResources().getString(R.string.areano_activity_guset));
										}
										edtSex.setText(strValue);
										strValue.setLength(0);
										if (nTbAge > 0) // Limit age
										{
											strValue.append(String.format("限%d-%d岁", nTbAgeMin, nTbAgeMax));
										}
										else
										{
											strValue.append(getResources().getString(R.string.ageno_activity_guset));
										}
										strValue.append(",");
										if (nTbProve > 0) // Limit prove
										{
											strValue.append(getResources().getString(R.string.proveyes_activity_guset));
										}
										else
										{
											strValue.append(getResources().getString(R.string.proveno_activity_guset));
										}
										strValue.append(",");
										if (nTbSign > 0) // Need sign
										{
											strValue.append(getResources().getString(R.string.signyes_activity_guset));
										}
										else
										{
											strValue.append(getResources().getString(R.string.signno_activity_guset));
										}
										edtAge.setText(strValue.toString());
										// Descr
										edtDescr.setText(jsnTask.getString("descr"));
										// Set shop name
										edtShopName.setText("");
										if (jsnTask.has("acco") && jsnTask.has("name"))
										{
											String strTemp = jsnTask.getString("acco");
											if (strTemp.length() > 2) // 大于2个字符时隐藏倒数第二个字符
											{
												StringBuilder strAcco = new StringBuilder();
												strAcco.append(strTemp.substring(0, strTemp.length() - 2));
												strAcco.append('*');
												strAcco.append(strTemp.charAt(strTemp.length() - 1));
												edtShopName.setText(strAcco.toString()); // 显示淘宝店铺
											}
											else
											{
												edtShopName.setText(strTemp.toString());
											}
										}
										nSecond = 3600; // Default is 1 hour
										if (jsnTask.has("tmout")) // Limit time
										{
											nSecond = jsnTask.getInt("tmout");
										}
										// 提交取消按钮
										enableButton(false);
										txtWaitTips.setVisibility(TextView.GONE);
									}
									adapter.clear();
									adapter.add("");
									for (int i = 0; i < jsnTabaUser.length(); i++)
									{
										JSONObject jsn = jsnTabaUser.getJSONObject(i);
										if (1 == jsn.getInt("verify") || 100 == jsn.getInt("verify"))
										{
											String strAcco = jsn.getString("acco");
											if (1 == MainActivity.mDBase.isVoteTaobao(jsnTask.getInt("taskid"), jsnTask.getInt("userid"), jsnTask.getInt("tasktype"), strAcco))
											{
												adapter.add(strAcco + "  [已参于]");
											}
											else
											{
												adapter.insert(strAcco, 1);
											}
										}
									}
									if (adapter.getCount() == 2) // 只有一个账号则默认选择
									{
										selAcco.setSelection(1);
									}
									// Check is applying
									if (bTabaApply)
									{
										// 启用提交取消按钮
										btnCancel.setEnabled(true);
										btnCancel.setBackgroundResource(R.drawable.btnorang);
										btnCommit.setEnabled(true);
										btnCommit.setBackgroundResource(R.drawable.btnlogin);
										int nLastSec = intent.getIntExtra("LASTSEC", 0);
										long lPauseTime = intent.getLongExtra("PAUSETIME", 0);
										strTabaAcco = intent.getStringExtra("TABAACCO");
										for (int i = 0; i < adapter.getCount(); i++)
										{
											String strAcco = adapter.getItem(i).toString();
											if (strTabaAcco.equals(strAcco))
											{
												selAcco.setSelection(i, true);
												selAcco.setEnabled(false);
												selPayment.setEnabled(false);
												break;
											}
										}
										nSecond = (int) ((lPauseTime - System.currentTimeMillis()) / 1000) + nLastSec;
										if (nSecond > 0) // 大于0秒
										{
											enableButton(true);
											// 开启倒计时定时器, 每秒一次
											if (null == tmTimer)
											{
												tmTimer = new Timer();
												tmTask = new TimerTask()
												{
													public void run()
													{
														// 发送消息, 通知UI组件刷新剩余时间
														Message message = new Message();
														message.what = 10011;
														message.arg1 = (--nSecond);
														hdTask.sendMessage(message);
													}
												};
												tmTimer.schedule(tmTask, 0, 1000);
												String strValue = String.format("%d%s%02d%s", nSecond / 60, getResources().getString(R.string.unit_min), nSecond % 60, getResources().getString(R.string.unit_sec));
												secView.setValue(strValue);
												laySec.setVisibility(LinearLayout.VISIBLE);
											}
										}
									}
									else if (jsnTask.getInt("taskid") == MainActivity.mSpConfig.getInt("TASK_SELEID", 0))
									{
										String strAcco = MainActivity.mSpConfig.getString("TASK_SEACCO", "");
										int nPayment = MainActivity.mSpConfig.getInt("TASK_PAYMENT", 0);
										String strAgent = MainActivity.mSpConfig.getString("TASK_AGENT", "");
										if (3 == MainActivity.mSpConfig.getInt("TASK_SELETP", 0))
										{
											if (1 == MainActivity.mSpConfig.getInt("TASK_APPLY", 0))
											{
												if (strAcco.length() > 0)
												{
													for (int i = 0; i < adapter.getCount(); i++)
													{
														String strItem = adapter.getItem(i).toString();
														if (strAcco.equals(strItem))
														{
															selAcco.setSelection(i, true);
															selAcco.setEnabled(false);
															selPayment.setSelection(nPayment);
															selPayment.setEnabled(false);
															edtAgent.setText(strAgent);
															strTabaAcco = strAcco;
															btnDetail.performClick(); // Click detail button
															// Send apply broadcast
															Intent myIntent = new Intent();
															myIntent.setAction("android.intent.action.GUSET_BROADCAST");
															myIntent.putExtra("INTMSG", BroadcastMsg.MSG_BTNRIGHT);
															myIntent.putExtra("INTRES", 0);
															GusetActivity.this.sendBroadcast(myIntent);
															break;
														}
													}
												}
											}
										}
									}
								}
								else
								{
									if (null != tmTimer)
									{
										tmTimer.cancel();
										tmTimer = null;
									}
									enableButton(false);
									selAcco.setEnabled(true);
									selPayment.setEnabled(true);
									txtWaitTips.setVisibility(TextView.VISIBLE);
									laySec.setVisibility(LinearLayout.GONE);
								}
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
						break;
					}
					case BroadcastMsg.MSG_SELECTFILE: // 选择图片
					{
						try
						{
							ArrayList<String> lstPath = intent.getStringArrayListExtra("LISTPATH"); // Get image path array list
							if (lstPath.size() > 0)
							{
								int nUserId = jsnTabaInfo.getInt("userid");
								int nTabaId = 0;
								int nIndex = 0;
								for (int i = 0; i < jsnTabaUser.length(); i++)
								{
									if (nTbPlatform == jsnTabaUser.getJSONObject(i).getInt("plat") && strTabaAcco.equals(jsnTabaUser.getJSONObject(i).getString("acco")))
									{
										nTabaId = jsnTabaUser.getJSONObject(i).getInt("tabaid");
										break;
									}
								}
								// Select image from file
								if (nIndex < lstPath.size() && 111 >= nCheckIndex && layPath111.getVisibility() == LinearLayout.VISIBLE) // Step 1
								{
									for (int i = nIndex; i < lstPath.size(); i++)
									{
										nIndex++;
										if (1 == setSelectImage(nUserId, nTabaId, 111, lstPath.get(i))) // Success
										{
											break;
										}
									}
								}
								if (nIndex < lstPath.size() && 112 >= nCheckIndex && layPath112.getVisibility() == LinearLayout.VISIBLE) // Step 1
								{
									for (int i = nIndex; i < lstPath.size(); i++)
									{
										nIndex++;
										if (1 == setSelectImage(nUserId, nTabaId, 112, lstPath.get(i))) // Success
										{
											break;
										}
									}
								}
								if (nIndex < lstPath.size() && 113 >= nCheckIndex && layPath113.getVisibility() == LinearLayout.VISIBLE) // Step 1
								{
									for (int i = nIndex; i < lstPath.size(); i++)
									{
										nIndex++;
										if (1 == setSelectImage(nUserId, nTabaId, 113, lstPath.get(i))) // Success
										{
											break;
										}
									}
								}
								if (nIndex < lstPath.size() && 121 >= nCheckIndex && layPath121.getVisibility() == LinearLayout.VISIBLE) // Step 2
								{
									for (int i = nIndex; i < lstPath.size(); i++)
									{
										nIndex++;
										if (1 == setSelectImage(nUserId, nTabaId, 121, lstPath.get(i))) // Success
										{
											break;
										}
									}
								}
								if (nIndex < lstPath.size() && 122 >= nCheckIndex && layPath122.getVisibility() == LinearLayout.VISIBLE) // Step 2
								{
									for (int i = nIndex; i < lstPath.size(); i++)
									{
										nIndex++;
										if (1 == setSelectImage(nUserId, nTabaId, 122, lstPath.get(i))) // Success
										{
											break;
										}
									}
								}
								if (nIndex < lstPath.size() && 123 >= nCheckIndex && layPath123.getVisibility() == LinearLayout.VISIBLE) // Step 2
								{
									for (int i = nIndex; i < lstPath.size(); i++)
									{
										nIndex++;
										if (1 == setSelectImage(nUserId, nTabaId, 123, lstPath.get(i))) // Success
										{
											break;
										}
									}
								}
								if (nIndex < lstPath.size() && 124 >= nCheckIndex && layPath124.getVisibility() == LinearLayout.VISIBLE) // Step 2
								{
									for (int i = nIndex; i < lstPath.size(); i++)
									{
										nIndex++;
										if (1 == setSelectImage(nUserId, nTabaId, 124, lstPath.get(i))) // Success
										{
											break;
										}
									}
								}
								if (nIndex < lstPath.size() && 125 >= nCheckIndex && layPath125.getVisibility() == LinearLayout.VISIBLE) // Step 2
								{
									for (int i = nIndex; i < lstPath.size(); i++)
									{
										nIndex++;
										if (1 == setSelectImage(nUserId, nTabaId, 125, lstPath.get(i))) // Success
										{
											break;
										}
									}
								}
								if (nIndex < lstPath.size() && 126 >= nCheckIndex && layPath126.getVisibility() == LinearLayout.VISIBLE) // Step 2
								{
									for (int i = nIndex; i < lstPath.size(); i++)
									{
										nIndex++;
										if (1 == setSelectImage(nUserId, nTabaId, 126, lstPath.get(i))) // Success
										{
											break;
										}
									}
								}
								if (nIndex < lstPath.size() && 127 >= nCheckIndex && layPath127.getVisibility() == LinearLayout.VISIBLE) // Step 2
								{
									for (int i = nIndex; i < lstPath.size(); i++)
									{
										nIndex++;
										if (1 == setSelectImage(nUserId, nTabaId, 127, lstPath.get(i))) // Success
										{
											break;
										}
									}
								}
								if (nIndex < lstPath.size() && 128 >= nCheckIndex && layPath128.getVisibility() == LinearLayout.VISIBLE) // Step 2
								{
									for (int i = nIndex; i < lstPath.size(); i++)
									{
										nIndex++;
										if (1 == setSelectImage(nUserId, nTabaId, 128, lstPath.get(i))) // Success
										{
											break;
										}
									}
								}
								if (nIndex < lstPath.size() && 129 >= nCheckIndex && layPath129.getVisibility() == LinearLayout.VISIBLE) // Step 2
								{
									for (int i = nIndex; i < lstPath.size(); i++)
									{
										nIndex++;
										if (1 == setSelectImage(nUserId, nTabaId, 129, lstPath.get(i))) // Success
										{
											break;
										}
									}
								}
								if (nIndex < lstPath.size() && 131 >= nCheckIndex && layPath131.getVisibility() == LinearLayout.VISIBLE) // Step 3
								{
									for (int i = nIndex; i < lstPath.size(); i++)
									{
										nIndex++;
										if (1 == setSelectImage(nUserId, nTabaId, 131, lstPath.get(i))) // Success
										{
											break;
										}
									}
								}
								if (nIndex < lstPath.size() && 132 >= nCheckIndex && layPath132.getVisibility() == LinearLayout.VISIBLE) // Step 3
								{
									for (int i = nIndex; i < lstPath.size(); i++)
									{
										nIndex++;
										if (1 == setSelectImage(nUserId, nTabaId, 132, lstPath.get(i))) // Success
										{
											break;
										}
									}
								}
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						Intent myIntent = new Intent();
						myIntent.setAction("android.intent.action.SOFT_BROADCAST");
						myIntent.putExtra("INTMSG", BroadcastMsg.MSG_SCROLL);
						myIntent.putExtra("INTRES", 0);
						myIntent.putExtra("VALUE", 1000);
						GusetActivity.this.sendBroadcast(myIntent);
						// Clear flag
						SharedPreferences.Editor editor = MainActivity.mSpConfig.edit();
						editor.putBoolean("TIPS_SELECTONE", false);
						editor.commit();
						break;
					}
					case 20001: // 上传开始
					{
						String strJsn = intent.getStringExtra("STRJSN");
						int nResult = intent.getIntExtra("INTRES", 0);
						if (1 == nResult) // 执行成功
						{
							StringBuilder strTips = new StringBuilder();
							strTips.append(getResources().getString(R.string.filename_activity_guset));
							strTips.append("[");
							strTips.append(nFileIndex);
							strTips.append("]");
							strTips.append(getResources().getString(R.string.fileupbeg_activity_guset)); // 上传文件
							txtProg.setText(strTips.toString());
						}
						else
						// 上传文件出错
						{
							StringBuilder strTips = new StringBuilder();
							strTips.append(getResources().getString(R.string.fileuperr_activity_guset)); // 上传文件失败
							strTips.append("(");
							strTips.append(nResult);
							strTips.append(")");
							txtProg.setText(strTips.toString());
						}
						break;
					}
					case 20002: // 上传进度
					{
						String strJsn = intent.getStringExtra("STRJSN");
						int nResult = intent.getIntExtra("INTRES", 0);
						if (1 == nResult) // 执行成功
						{
							try
							{
								JSONObject jsnVal = new JSONObject(strJsn);
								StringBuilder strTips = new StringBuilder();
								strTips.append(getResources().getString(R.string.filename_activity_guset));
								strTips.append("[");
								strTips.append(nFileIndex);
								strTips.append("]");
								strTips.append(getResources().getString(R.string.fileupval_activity_guset));
								strTips.append(jsnVal.getInt("prog")); // 进度
								strTips.append("%");
								txtProg.setText(strTips.toString());
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
						break;
					}
					case 20003: // 上传结束
					{
						String strJsn = intent.getStringExtra("STRJSN");
						int nResult = intent.getIntExtra("INTRES", 0);
						if (1 == nResult) // 执行成功
						{
							try
							{
								StringBuilder strTips = new StringBuilder();
								strTips.append(getResources().getString(R.string.filename_activity_guset));
								strTips.append("[");
								strTips.append(nFileIndex);
								strTips.append("]");
								strTips.append(getResources().getString(R.string.fileupend_activity_guset)); // 上传文件结束
								JSONObject jsnVal = new JSONObject(strJsn);
								if (mapFile.containsKey(jsnVal.getString("filename")))
								{
									mapFile.put(jsnVal.getString("filename"), jsnVal);
								}
								boolean bAllUp = true;
								for (Map.Entry<String, JSONObject> jsnEntry : mapFile.entrySet())
								{
									if (jsnEntry.getValue().getInt("prog") == 0)
									{
										nFileIndex++;
										bAllUp = false;
										Intent intService = new Intent(GusetActivity.this, MainService.class);
										intService.putExtra("STARTCLASS", "com.example.pinglundi.GusetActivity");
										intService.putExtra("STARTQUERY", "upFile");
										intService.putExtra("STRJSN", jsnEntry.getValue().toString());
										GusetActivity.this.startService(intService);
										break;
									}
								}
								if (bAllUp)
								{
									strTips.setLength(0);
									strTips.append(getResources().getString(R.string.filename_activity_guset));
									strTips.append("[");
									strTips.append(mapFile.size());
									strTips.append("]");
									strTips.append(getResources().getString(R.string.fileupend_activity_guset)); // 上传文件结束
									// Commit baobei
									boolean bCheckOk = true;
									JSONArray jsnName = new JSONArray();
									for (Map.Entry<String, JSONObject> jsnEntry : mapFile.entrySet())
									{
										if (jsnEntry.getKey().indexOf("tb_" + nSeleTabaId) == 0)
										{
											jsnName.put(jsnEntry.getKey());
										}
										else
										{
											bCheckOk = false;
										}
									}
									if (bCheckOk && // 上传图片都属于当前任务
											((2 == jsnTask.getInt("tasktype") && jsnName.length() >= 4) ||
											(4 == jsnTask.getInt("tasktype") && jsnName.length() >= 5) ||
											(5 == jsnTask.getInt("tasktype") && mapFile.size() >= 5) ||
											(6 == jsnTask.getInt("tasktype") && mapFile.size() >= 5) ||
											(7 == jsnTask.getInt("tasktype") && mapFile.size() >= 3) ||
											(2 != jsnTask.getInt("tasktype") && jsnName.length() >= 9)))
									{
										double dBidAll = 0.0;
										String strValue = edtBidValue.getText().toString(); // Bid value
										if (strValue.length() > 0)
										{
											dBidAll = Double.parseDouble(strValue) * 100;
										}
										JSONObject jsnTmp = new JSONObject();
										jsnTmp.put("taskid", nSeleTabaId);
										jsnTmp.put("tasktype", jsnTask.getInt("tasktype")); // 任务类型
										jsnTmp.put("tabaacco", strTabaAcco);
										jsnTmp.put("device", "");
										jsnTmp.put("userip", "");
										jsnTmp.put("agentid", nTbAgentId); // Agent id
										jsnTmp.put("praise", nTbPraise);
										jsnTmp.put("bidall", dBidAll); // All
										jsnTmp.put("price", dTabaPrice); // 返款比例价格
										jsnTmp.put("names", jsnName);
										Intent intService = new Intent(GusetActivity.this, MainService.class);
										intService.putExtra("STARTCLASS", "com.example.pinglundi.GusetActivity");
										intService.putExtra("STARTQUERY", "saveTbVote");
										intService.putExtra("STRJSN", jsnTmp.toString());
										GusetActivity.this.startService(intService);
									}
									else
									{
										DDToast.makeText(GusetActivity.this, R.string.filefail_activity_guset, 1500).show(); // 上传文件不符
									}
								}
								txtProg.setText(strTips.toString());
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
						else
						// 上传文件失败
						{
							StringBuilder strTips = new StringBuilder();
							strTips.append(getResources().getString(R.string.filename_activity_guset));
							strTips.append("[");
							strTips.append(nFileIndex);
							strTips.append("]");
							strTips.append(getResources().getString(R.string.fileuprst_activity_guset)); // 上传文件处理
							strTips.append("(");
							strTips.append(nResult);
							strTips.append(")");
							txtProg.setText(strTips.toString());
							// 启用提交取消按钮
							selAcco.setEnabled(true);
							selPayment.setEnabled(true);
							btnCancel.setEnabled(true);
							btnCancel.setBackgroundResource(R.drawable.btnorang);
							btnCommit.setEnabled(true);
							btnCommit.setBackgroundResource(R.drawable.btnlogin);
							DDToast.makeText(GusetActivity.this, R.string.fileuperror_activity_guset, 1500).show(); // 显示上传失败
						}
						break;
					}
					case 30001: // 下载文件
					{
						String strJsn = intent.getStringExtra("STRJSN");
						int nResult = intent.getIntExtra("INTRES", 0);
						switch (intent.getIntExtra("INTTYP", 0))
						{
							case 13:
								if (1 == nResult) // 执行成功
								{
									try
									{
										JSONObject jsnVal = new JSONObject(strJsn);
										switch (jsnVal.getInt("index"))
										{
											case 1: // 宝贝一
												txtOneTips.setText(R.string.filedownbeg_activity_guset); // File download
												break;
											case 2: // 宝贝二
												txtTwoTips.setText(R.string.filedownbeg_activity_guset); // File download
												break;
											case 3: // 宝贝三
												txtThreeTips.setText(R.string.filedownbeg_activity_guset); // File download
												break;
										}
									}
									catch (Exception e)
									{
										e.printStackTrace();
									}
								}
								break;
						}
						break;
					}
					case 30002: // 进度
					{
						String strJsn = intent.getStringExtra("STRJSN");
						int nResult = intent.getIntExtra("INTRES", 0);
						switch (intent.getIntExtra("INTTYP", 0))
						{
							case 13:
								if (1 == nResult) // 执行成功
								{
									try
									{
										JSONObject jsnVal = new JSONObject(strJsn);
										switch (jsnVal.getInt("index"))
										{
											case 1: // 宝贝一
												txtOneTips.setText(getResources().getString(R.string.filedownval_activity_guset) + jsnVal.getInt("prog") + "%");
												break;
											case 2: // 宝贝二
												txtTwoTips.setText(getResources().getString(R.string.filedownval_activity_guset) + jsnVal.getInt("prog") + "%");
												break;
											case 3: // 宝贝三
												txtThreeTips.setText(getResources().getString(R.string.filedownval_activity_guset) + jsnVal.getInt("prog") + "%");
												break;
										}
									}
									catch (Exception e)
									{
										e.printStackTrace();
									}
								}
								else // 下载文件失败
								{
									StringBuilder strTips = new StringBuilder();
									strTips.append(getResources().getString(R.string.filedownerr_activity_guset)); // 下载文件失败
									strTips.append("(");
									strTips.append(nResult);
									strTips.append(")");
									try
									{
										JSONObject jsnVal = new JSONObject(strJsn);
										switch (jsnVal.getInt("index"))
										{
											case 1: // 宝贝一
												txtOneTips.setText(strTips.toString());
												break;
											case 2: // 宝贝二
												txtTwoTips.setText(strTips.toString());
												break;
											case 3: // 宝贝三
												txtThreeTips.setText(strTips.toString());
												break;
										}
									}
									catch (Exception e)
									{
										e.printStackTrace();
									}
								}
								break;
						}
						break;
					}
					case 30003: // 下载结束
					{
						String strJsn = intent.getStringExtra("STRJSN");
						int nResult = intent.getIntExtra("INTRES", 0);
						switch (intent.getIntExtra("INTTYP", 0))
						{
							case 13:
								if (1 == nResult) // 执行成功
								{
									try
									{
										JSONObject jsnVal = new JSONObject(strJsn);
										File fImage = new File(jsnVal.getString("filepath"));
										if (fImage.isFile() && fImage.exists())
										{
											switch (jsnVal.getInt("index"))
											{
												case 0: // 微信二维码
												{
													DDToast.makeText(GusetActivity.this, R.string.tipscode_activity_guset, 3000).show();
													String strAccoDesc = getResources().getString(R.string.codedesc_activity_guset);
													QRCode.flashGalleryImage(GusetActivity.this, strCodePath, "Weixin Code", strAccoDesc);
													break;
												}
												case 1: // 宝贝一
												{
													strBabeOnePath = jsnVal.getString("filepath");
													// 根据控件大小计算出图片缩放倍数
													BitmapFactory.Options opts = new BitmapFactory.Options();
													opts.inPreferredConfig = Bitmap.Config.RGB_565;
													opts.inPurgeable = true;
													opts.inJustDecodeBounds = true;
													BitmapFactory.decodeFile(strBabeOnePath, opts);
													opts.inSampleSize = computeScale(opts, 100, 100); // 计算缩放倍数
													opts.inJustDecodeBounds = false;
													// 显示图片
													imgOneImage.setImageBitmap(BitmapFactory.decodeFile(strBabeOnePath, opts));
													txtOneTips.setText(R.string.titleone_activity_guset); // Title one
													break;
												}
												case 2: // 宝贝二
												{
													strBabeTwoPath = jsnVal.getString("filepath");
													// 根据控件大小计算出图片缩放倍数
													BitmapFactory.Options opts = new BitmapFactory.Options();
													opts.inPreferredConfig = Bitmap.Config.RGB_565;
													opts.inPurgeable = true;
													opts.inJustDecodeBounds = true;
													BitmapFactory.decodeFile(strBabeTwoPath, opts);
													opts.inSampleSize = computeScale(opts, 100, 100); // 计算缩放倍数
													opts.inJustDecodeBounds = false;
													// 显示图片
													imgTwoImage.setImageBitmap(BitmapFactory.decodeFile(strBabeTwoPath, opts));
													txtTwoTips.setText(R.string.titletwo_activity_guset); // Title two
													break;
												}
												case 3: // 宝贝三
												{
													strBabeThreePath = jsnVal.getString("filepath");
													// 根据控件大小计算出图片缩放倍数
													BitmapFactory.Options opts = new BitmapFactory.Options();
													opts.inPreferredConfig = Bitmap.Config.RGB_565;
													opts.inPurgeable = true;
													opts.inJustDecodeBounds = true;
													BitmapFactory.decodeFile(strBabeThreePath, opts);
													opts.inSampleSize = computeScale(opts, 100, 100); // 计算缩放倍数
													opts.inJustDecodeBounds = false;
													// 显示图片
													imgThreeImage.setImageBitmap(BitmapFactory.decodeFile(strBabeThreePath, opts));
													txtThreeTips.setText(R.string.titlethree_activity_guset); // Title three
													break;
												}
											}
										}
									}
									catch (Exception e)
									{
										e.printStackTrace();
									}
								}
								break;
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
