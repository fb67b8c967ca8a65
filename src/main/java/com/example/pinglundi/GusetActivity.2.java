package com.example.pinglundi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.example.util.DDToast;
import com.example.util.ShareApi;
import com.example.view.ViewCircle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

public class GusetActivity extends Activity {
	
    private GusetReceiver receiver = new GusetReceiver();	               /* 广播接收器 */
	private JSONObject jsnTask = new JSONObject();	                       /* 任务信息 */
	private Map<String, JSONObject> mapFile = new HashMap<String, JSONObject>();	/* 文件列表 */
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
	private Button btnVip = null;	          /* VIP添加 */
	private EditText edtPrice = null;	      /* 申请价格 */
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
	private int nTbTalk = 0;	/* 好评截图 */
	private int nTbLoveBaobei = 0;   /* 爱上宝贝 */
	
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
		    	myIntent.putExtra("INTMSG", 10002);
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
		    	myIntent.putExtra("INTMSG", 10002);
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
	    registerReceiver(receiver, filter);
	}

	
}
