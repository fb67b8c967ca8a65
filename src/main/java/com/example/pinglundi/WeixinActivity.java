/*
 * Shows four tabs for a user's sub-accounts, vote records, rejected votes and withdrawals. The
 * activity never contacts a server itself: every action starts MainService with STARTCLASS and
 * STARTQUERY extras. Replies come back as WEIXIN_BROADCAST intents, which WeixinReceiver routes by
 * INTMSG to the broadcast* handlers; these refill the four adapters and the tip labels. Shared
 * state links the steps: jsnUser, from message 13, supplies the userid used by the cash button and
 * vote deletion, strImgPath carries the converted image from the picker to the submit button, and
 * each list query is throttled by its own timestamp. Adding an account runs in this order: pick an
 * image, convert it, send upFile, receive progress messages, then send addWixiUser when the upload
 * ends, and finally close the dialog on message 39.
 */
package com.example.pinglundi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.example.util.AreaConfig;
import com.example.util.DDToast;
import com.example.util.QRCode;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity owns one receiver, four list adapters and two kinds of reusable dialogs. Every
 * field below is filled either in onCreate or when its dialog is opened, and is then read by the
 * click and broadcast handlers.
 */
public class WeixinActivity extends Activity {
    private static final String TAG = "WeixinActivity";
    /**
     * Request code that the image button passes to startActivityForResult; onActivityResult
     * handles only results that carry this code.
     */
    private static int RESULT_LOAD_IMAGE = 1;	
    /**
     * Registered at the end of onCreate and unregistered in onDestroy, so replies are handled only
     * while the activity exists.
     */
    private WeixinReceiver receiver = new WeixinReceiver();	//广播接收器

	//选择控件
    private Button btnUser = null;			//账号管理
    private Button btnVote = null;			//我的投票
    private Button btnBack = null;			//驳回投票
    private Button btnExch = null;			//我的提现
    /**
     * Current tab, 1 to 4, written by showControl. The MSG_BTNRIGHT message reads it to decide
     * which list to re-query. It starts at 1 because onCreate draws the account tab as the
     * selected one.
     */
    private int nSeleIndex = 1;				//选择索引
    /**
     * Identifies which of the six date fields the open picker edits: 1 and 2 are the withdrawal
     * begin and end, 3 and 4 the vote range, 5 and 6 the rejected range. The picker's OK handler
     * reads this field, not a captured value.
     */
    private int nSeleDate = 0;				//选择时间
    
    //账号管理
    private LinearLayout mLayUser = null;
    private EditText edtAllWeixin = null;
    private EditText edtUseWeixin = null;
	private EditText edtGrade = null;
	private Button btnInfo = null;
	private Button btnGrade = null;
	private Button btnCash = null;
	/**
	 * Shared by the add and edit dialogs. The upload handlers touch the dialog's views only while
	 * this dialog is showing, so a reply that arrives after it closes changes nothing.
	 */
	private AlertDialog alertWixiUser = null;
	private EditText edtWixiAcco = null;
    private EditText edtWixiNick = null;
    private Spinner selArea = null;
	private Spinner selSex = null;
	private EditText edtImgPath = null;
	private TextView txtImage = null;
	private TextView lbCashTips = null;
	private Button btnImage = null;
	private Button btnCmit = null;
	private Button btnAdd = null;
	private Button btnHelp = null;
	private Button btnList = null;
	
    /**
     * Created when an appeal icon is tapped. Message 90 writes the fetched appeal text into
     * edtValue and clears txtAppeTips, but only while this dialog is showing.
     */
    private AlertDialog alertAppeal = null;
    private EditText edtValue = null;
	private TextView txtAppeTips = null;
    /**
     * The four adapters each keep their rows as JSONObjects exactly as the service sent them; each
     * getView reads its row fields by key.
     */
    private WixiAccoAdapter mWixiAdapter = null;
    private ListView mWixiList = null;
    /**
     * Path of the converted account image. An empty value means no usable image, and the submit
     * button refuses to upload in that case. It is cleared after a failed conversion and after
     * every add reply.
     */
    private String strImgPath = "";
    /**
     * Filled from the "able" key of message 37. Withdrawal is allowed only when this value is
     * exactly 1.
     */
    private int nWixiAble = 0;		//是否可提现
	/**
	 * Filled from the "grade" key of message 37. Grade 0 asks for the upgrade with limit 30, grade
	 * 1 with limit 300, and grade 2 hides the upgrade button.
	 */
	private int nWixiGrade = 0;		//用户等级
	/**
	 * Null until message 13 arrives with INTRES 1. If the cash button or a vote deletion runs
	 * before then, getInt fails and the surrounding catch swallows the error.
	 */
	JSONObject jsnUser = null;		//我的用户
    /**
     * Set five minutes (300000 ms) in the past so that the first request passes the check
     * lCashTime + 300000 < now. After a request is sent, it blocks further requests for five
     * minutes.
     */
    private long lCashTime = System.currentTimeMillis() - 300000;	//提现申请时间
    
    //我的投票
	private LinearLayout mLayVote = null;
    private TextView txtVoteTips = null;
    private VoteAdapter mVoteAdapter = null;
    private ListView mVoteList = null;
    private EditText edtVoteBegDate = null;
    private EditText edtVoteEndDate = null;
    /**
     * Same five-minute throttle for the vote-list query that MSG_BTNRIGHT sends on tab 2.
     */
    private long lVoteTime = System.currentTimeMillis() - 300000;
    
    //驳回投票
	private LinearLayout mLayBack = null;
    private TextView txtBackTips = null;
    private BackAdapter mBackAdapter = null;
    private ListView mBackList = null;
    private EditText edtBackBegDate = null;
    private EditText edtBackEndDate = null;
	/**
	 * Same five-minute throttle for the rejected-list query on tab 3.
	 */
	private long lBackTime = System.currentTimeMillis() - 300000;
    
    //我的提现
	private LinearLayout mLayExch = null;
    private TextView txtExchTips = null;
    private ExchAdapter mExchAdapter = null;
    private ListView mExchList = null;
    private EditText edtExchBegDate = null;
    private EditText edtExchEndDate = null;
	/**
	 * Same five-minute throttle for the withdrawal-list query on tab 4.
	 */
	private long lExchTime = System.currentTimeMillis() - 300000;

	/**
	 * Binds every view, attaches the click and key listeners, and registers the receiver. The
	 * initial queries are sent from onResume, not from here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set before any findViewById call below, or those calls would return
		// null.
		setContentView(R.layout.activity_weixin);
		
		//1.功能选项卡
        btnUser = (Button)findViewById(R.id.btnuser);
        btnVote = (Button)findViewById(R.id.btnvote);
        btnBack = (Button)findViewById(R.id.btnback);
        btnExch = (Button)findViewById(R.id.btnexch);
        // The account tab starts black and the other tabs start gray, which matches nSeleIndex =
        // 1. showControl is not called here, so which layout is visible at first comes from the
        // layout resource.
        btnUser.setTextColor(Color.BLACK);
        btnUser.setFocusable(true);
        btnUser.requestFocus();
        // Each tab button hides the keyboard and then calls showControl with its tab number, 1 to
        // 4.
        btnUser.setOnClickListener(new OnClickListener() {
        	public void onClick(View v) {
        		hideSoftInput(v, true);

        		showControl(1);
        	}
        });
        btnVote.setTextColor(Color.GRAY);
        btnVote.setFocusable(true);
        btnVote.requestFocus();
        btnVote.setOnClickListener(new OnClickListener() {
        	public void onClick(View v) {
        		hideSoftInput(v, true);

        		showControl(2);
        	}
        });
        btnBack.setTextColor(Color.GRAY);
        btnBack.setFocusable(true);
        btnBack.requestFocus();
        btnBack.setOnClickListener(new OnClickListener() {
        	public void onClick(View v) {
        		hideSoftInput(v, true);

        		showControl(3);
        	}
        });
        btnExch.setTextColor(Color.GRAY);
        btnExch.setFocusable(true);
        btnExch.requestFocus();
        btnExch.setOnClickListener(new OnClickListener() {
        	public void onClick(View v) {
        		hideSoftInput(v, true);

        		showControl(4);
        	}
        });
        
        //2.微信用户列表
        mLayUser = (LinearLayout)findViewById(R.id.layuser);
        edtAllWeixin = (EditText)findViewById(R.id.edtallweixin);
        edtUseWeixin = (EditText)findViewById(R.id.edtuseweixin);
        edtGrade = (EditText)findViewById(R.id.edtgrade);
        btnInfo = (Button)findViewById(R.id.btninfo);
        btnGrade = (Button)findViewById(R.id.btngrade);
        btnCash = (Button)findViewById(R.id.btncash);
        btnAdd = (Button)findViewById(R.id.btnadd);
        btnHelp = (Button)findViewById(R.id.btnhelp);
        btnList = (Button)findViewById(R.id.btnlist);
        lbCashTips = (TextView)findViewById(R.id.cashtips);
        btnInfo.setFocusable(true);
        btnInfo.requestFocus();
        btnInfo.setOnClickListener(new OnClickListener() {
        	public void onClick(View v) {
        		hideSoftInput(v, true);

        		alertWeixinDialog();
        	}
        });
        btnGrade.setFocusable(true);
        btnGrade.requestFocus();
        btnGrade.setOnClickListener(new OnClickListener() {
        	public void onClick(View v) {
        		hideSoftInput(v, true);
        		
        		try {
	            	// Type 2 marks this as an upgrade request; broadcastQueryLevel ignores replies
	            	// of any other type. The limit is the number of successful votes the next
	            	// level requires, and the reply handler reads it back to word its tip. No
	            	// limit is added once the grade is 2 or more.
	            	JSONObject jsnVal = new JSONObject();
	            	jsnVal.put("type", 2);
	            	if (nWixiGrade < 1)
	            		jsnVal.put("limit", 30);
	            	else if (nWixiGrade < 2)
	            		jsnVal.put("limit", 300);
	            	Intent intService = new Intent(WeixinActivity.this, MainService.class);
	            	intService.putExtra("STARTCLASS", "com.example.pinglundi.WeixinActivity");
	            	intService.putExtra("STARTQUERY", "queryLevel");
	            	intService.putExtra("STRJSN", jsnVal.toString());
	            	startService(intService);
        		}
           	 	catch (Exception e) {
				    e.printStackTrace();
		        }
        	}
        });
        btnCash.setFocusable(true);
        btnCash.requestFocus();
        btnCash.setOnClickListener(new OnClickListener() {
        	public void onClick(View v) {
        		hideSoftInput(v, true);
        		
        		try {
        			// The checks run in this order: bank details through MainActivity.isBankOk,
        			// then the able flag, then the five-minute throttle. Missing bank details show
        			// a toast and broadcast MSG_SELEVIEW, which asks for the PAYM tab to be shown
        			// with the USER tab as its back target.
        			if (!MainActivity.isBankOk(jsnUser.getInt("userid"))) {
                        DDToast.makeText(WeixinActivity.this, R.string.tipsave_activity_weixin, 1500).show();
                        
    		    		Intent myIntent = new Intent();
    		    		myIntent.setAction("android.intent.action.SOFT_BROADCAST");
    					myIntent.putExtra("INTMSG", BroadcastMsg.MSG_SELEVIEW);
    					myIntent.putExtra("INTRES", 0);
    					myIntent.putExtra("TABNAME", "android.intent.action.PAYM_BROADCAST");
    					myIntent.putExtra("BCKNAME", "android.intent.action.USER_BROADCAST");
    	    			sendBroadcast(myIntent);
        			}
        			else if (1 != nWixiAble) {
        				DDToast.makeText(WeixinActivity.this, R.string.tipcash_activity_weixin, 1500).show();
        			}        			
        			else if (lCashTime + 300000 < System.currentTimeMillis()) {
         	            lCashTime = System.currentTimeMillis();
         	            Intent intService = new Intent(WeixinActivity.this, MainService.class);
         	            intService.putExtra("STARTCLASS", "com.example.pinglundi.WeixinActivity");
        	            intService.putExtra("STARTQUERY", "weixinCash");
        	            startService(intService);
        			}
        			else {
                        // The throttle refused the request, so the tip is shown both as a toast
                        // and in the persistent label under the buttons.
                        DDToast.makeText(WeixinActivity.this, R.string.tips_cashapply, 1500).show();
                        lbCashTips.setVisibility(View.VISIBLE);
                        lbCashTips.setText(R.string.tips_cashapply);
        			}
        		}
           	 	catch (Exception e) {
				    e.printStackTrace();
		        }
        	}
        });
        btnAdd.setFocusable(true);
        btnAdd.requestFocus();
        btnAdd.setOnClickListener(new OnClickListener() {
        	public void onClick(View v) {
        		hideSoftInput(v, true);

        		alertWixiUser();
        	}
        });
        btnHelp.setFocusable(true);
        btnHelp.requestFocus();
        btnHelp.setOnClickListener(new OnClickListener() {
        	public void onClick(View v) {
        		hideSoftInput(v, true);
				
				// Opens the help page whose address is stored in the string resources, using
				// whatever app handles ACTION_VIEW. The submit validation opens the same page on
				// several errors.
				Uri uri = Uri.parse(getResources().getString(R.string.url_jc_weixin));
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
        	}
        });
        btnList.setFocusable(true);
        btnList.requestFocus();
        btnList.setOnClickListener(new OnClickListener() {
        	public void onClick(View v) {
        		hideSoftInput(v, true);
        		
        		// Asks the service for the account list; message 38 clears the adapter and refills
        		// it.
        		Intent intService = new Intent(WeixinActivity.this, MainService.class);
	            intService.putExtra("STARTCLASS", "com.example.pinglundi.WeixinActivity");
	            intService.putExtra("STARTQUERY", "getWixiUser");
	            startService(intService);
        	}
        });
        
        //3.微信用户表单
        mWixiAdapter = new WixiAccoAdapter(this);
        mWixiList = (ListView)findViewById(R.id.wixiaccolistview);
        mWixiList.setAdapter(mWixiAdapter);
        mWixiList.setItemsCanFocus(false);
        mWixiList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		// The back key pressed on a list does not finish the activity. It broadcasts MSG_CODEBACK
		// and consumes the key, the same way onKeyDown does. Only the ACTION_DOWN event sends the
		// broadcast.
		mWixiList.setOnKeyListener(new OnKeyListener() {  
		    public boolean onKey(View v, int keyCode, KeyEvent event) {
		    	boolean bResult = false;  
		    	
		        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
		    		Intent myIntent = new Intent();
		    		myIntent.setAction("android.intent.action.SOFT_BROADCAST");
					myIntent.putExtra("INTMSG", BroadcastMsg.MSG_CODEBACK);
					myIntent.putExtra("INTRES", 0);
	    			sendBroadcast(myIntent);
	    			bResult = true;
		        }  
		        
		        return bResult;  
		    }
		});
		
        //4.投票用户列表   
        mLayVote = (LinearLayout)findViewById(R.id.layvote);
        txtVoteTips = (TextView)findViewById(R.id.votewaittips);
        edtVoteBegDate = (EditText)findViewById(R.id.votebegdate);
        edtVoteEndDate = (EditText)findViewById(R.id.voteenddate);
        edtVoteBegDate.setFocusable(true);
        edtVoteBegDate.requestFocus();
        // Tapping a date field opens the picker with that field's code; codes 3 and 4 are the vote
        // range.
        edtVoteBegDate.setOnClickListener(new OnClickListener() {
        	public void onClick(View v) {
        		alertDateDialog(3);
        	}
        });
        edtVoteEndDate.setFocusable(true);
        edtVoteEndDate.requestFocus();
        edtVoteEndDate.setOnClickListener(new OnClickListener() {
        	public void onClick(View v) {
        		alertDateDialog(4);
        	}
        });
        
        //5.投票列表
        mVoteAdapter = new VoteAdapter(this);
        mVoteList = (ListView)findViewById(R.id.votelistview);
        mVoteList.setAdapter(mVoteAdapter);
        mVoteList.setItemsCanFocus(false);
        mVoteList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mVoteList.setOnKeyListener(new OnKeyListener() {  
		    public boolean onKey(View v, int keyCode, KeyEvent event) {
		    	boolean bResult = false;  
		    	
		        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
		    		Intent myIntent = new Intent();
		    		myIntent.setAction("android.intent.action.SOFT_BROADCAST");
					myIntent.putExtra("INTMSG", BroadcastMsg.MSG_CODEBACK);
					myIntent.putExtra("INTRES", 0);
	    			sendBroadcast(myIntent);
	    			bResult = true;
		        }  
		        
		        return bResult;  
		    }
		});
		
        //6.驳回用户列表   
        mLayBack = (LinearLayout)findViewById(R.id.layback);
        txtBackTips = (TextView)findViewById(R.id.backwaittips);
        edtBackBegDate = (EditText)findViewById(R.id.backbegdate);
        edtBackEndDate = (EditText)findViewById(R.id.backenddate);
        edtBackBegDate.setFocusable(true);
        edtBackBegDate.requestFocus();
        edtBackBegDate.setOnClickListener(new OnClickListener() {
        	public void onClick(View v) {
        		alertDateDialog(5);
        	}
        });
        edtBackEndDate.setFocusable(true);
        edtBackEndDate.requestFocus();
        edtBackEndDate.setOnClickListener(new OnClickListener() {
        	public void onClick(View v) {
        		alertDateDialog(6);
        	}
        });
        
        //7.驳回列表
        mBackAdapter = new BackAdapter(this);
        mBackList = (ListView)findViewById(R.id.backlistview);
        mBackList.setAdapter(mBackAdapter);
        mBackList.setItemsCanFocus(false);
        mBackList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mBackList.setOnKeyListener(new OnKeyListener() {  
		    public boolean onKey(View v, int keyCode, KeyEvent event) {
		    	boolean bResult = false;  
		    	
		        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
		    		Intent myIntent = new Intent();
		    		myIntent.setAction("android.intent.action.SOFT_BROADCAST");
					myIntent.putExtra("INTMSG", BroadcastMsg.MSG_CODEBACK);
					myIntent.putExtra("INTRES", 0);
	    			sendBroadcast(myIntent);
	    			bResult = true;
		        }  
		        
		        return bResult;  
		    }
		});
		
        //8.提现用户列表   
        mLayExch = (LinearLayout)findViewById(R.id.layexch);
        txtExchTips = (TextView)findViewById(R.id.exchwaittips);
        edtExchBegDate = (EditText)findViewById(R.id.exchbegdate);
        edtExchEndDate = (EditText)findViewById(R.id.exchenddate);
        edtExchBegDate.setFocusable(true);
        edtExchBegDate.requestFocus();
        edtExchBegDate.setOnClickListener(new OnClickListener() {
        	public void onClick(View v) {
        		alertDateDialog(1);
        	}
        });
        edtExchEndDate.setFocusable(true);
        edtExchEndDate.requestFocus();
        edtExchEndDate.setOnClickListener(new OnClickListener() {
        	public void onClick(View v) {
        		alertDateDialog(2);
        	}
        });
        
        //9.提现列表
        mExchAdapter = new ExchAdapter(this);
        mExchList = (ListView)findViewById(R.id.exchlistview);
        mExchList.setAdapter(mExchAdapter);
        mExchList.setItemsCanFocus(false);
        mExchList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mExchList.setOnKeyListener(new OnKeyListener() {  
		    public boolean onKey(View v, int keyCode, KeyEvent event) {
		    	boolean bResult = false;  
		    	
		        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
		    		Intent myIntent = new Intent();
		    		myIntent.setAction("android.intent.action.SOFT_BROADCAST");
					myIntent.putExtra("INTMSG", BroadcastMsg.MSG_CODEBACK);
					myIntent.putExtra("INTRES", 0);
	    			sendBroadcast(myIntent);
	    			bResult = true;
		        }  
		        
		        return bResult;  
		    }
		});

        //10.初始化广播接收器
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.SOFT_BROADCAST");
        filter.addAction("android.intent.action.WEIXIN_BROADCAST");
        // Newer platform releases require an export flag for receivers registered at run time. The
        // flag exists only from TIRAMISU on, so older releases ask for the app's own signature
        // permission. Both limit delivery to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        	registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
        	registerReceiver(receiver, filter, BroadcastMsg.JW_PERMISSION, null);
	}

	//1.隐藏显示控件
    private void showControl(int nSeleTab) {
    	// Stores the tab first, then resets all four buttons and layouts to unselected and hidden,
    	// then selects one. A value outside 1 to 4 leaves every layout hidden while nSeleIndex
    	// still holds that value.
    	nSeleIndex = nSeleTab;
    	
        btnUser.setBackgroundResource(R.drawable.imgnoisenorm);
        btnUser.setTextColor(Color.GRAY);
        btnVote.setBackgroundResource(R.drawable.imgnoisenorm);
        btnVote.setTextColor(Color.GRAY);
        btnBack.setBackgroundResource(R.drawable.imgnoisenorm);
        btnBack.setTextColor(Color.GRAY);
        btnExch.setBackgroundResource(R.drawable.imgnoisenorm);
        btnExch.setTextColor(Color.GRAY);
        mLayUser.setVisibility(View.GONE);
        mLayVote.setVisibility(View.GONE);
        mLayBack.setVisibility(View.GONE);
        mLayExch.setVisibility(View.GONE);
        
        switch (nSeleTab) {
        case 1:
            btnUser.setBackgroundResource(R.drawable.imgnoisesele);
            btnUser.setTextColor(Color.BLACK);
            mLayUser.setVisibility(View.VISIBLE);
            break;
        case 2:
            btnVote.setBackgroundResource(R.drawable.imgnoisesele);
            btnVote.setTextColor(Color.BLACK);
            mLayVote.setVisibility(View.VISIBLE);
            break;
        case 3:
            btnBack.setBackgroundResource(R.drawable.imgnoisesele);
            btnBack.setTextColor(Color.BLACK);
            mLayBack.setVisibility(View.VISIBLE);
            break;
        case 4:
            btnExch.setBackgroundResource(R.drawable.imgnoisesele);
            btnExch.setTextColor(Color.BLACK);
            mLayExch.setVisibility(View.VISIBLE);
            break;
        }
    }
   
    //2.计算冲套ListView,解决ScrollView和ListView在一起的数据显示问题
    public void setListViewHeightBasedOnChildren(ListView listView, boolean bAll) {
    	// Does nothing unless bAll is true and the SDK level is 17 or lower. Only the account-list
    	// handlers pass true; the vote, rejected and withdrawal handlers pass false.
    	if (bAll && (Build.VERSION.SDK_INT <= 17)) {
            // 获取ListView对应的Adapter
            ListAdapter listAdapter = listView.getAdapter(); 
            if (listAdapter != null) {
                // The height is 50 px plus every row's measured height plus one divider between
                // each pair of rows. Example: 3 rows of 80 px with 2 px dividers give 50 + 240 +
                // 2*2 = 294.
                int nTotalHeight = 50;			//初始留白高度
                for (int i = 0; i < listAdapter.getCount(); i++) {
                    View listItem = listAdapter.getView(i, null, listView);  
                    listItem.measure(0, 0);		// 计算子项View 的宽高
                    nTotalHeight += listItem.getMeasuredHeight();		// 统计所有子项的总高度
                }  

                LayoutParams params = listView.getLayoutParams();  
                // The adapter's getView is called with no recycled view, so each row is inflated
                // and bound again just to measure it.
                params.height = nTotalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));  // listView.getDividerHeight()获取子项间分隔符占用的高度
                listView.setLayoutParams(params);  
            }
        }     
    }     
    
    //3.隐藏输入法窗口
    private void hideSoftInput(View vw, boolean bHide) {
        // Every caller shown passes true, which hides the keyboard using the window token of the
        // clicked view. The false branch toggles the keyboard only when the input method is
        // active.
        InputMethodManager inputMgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if (bHide)
        	inputMgr.hideSoftInputFromWindow(vw.getApplicationWindowToken(), 
        		InputMethodManager.HIDE_NOT_ALWAYS);
        else {
        	if (inputMgr.isActive()) {
        		inputMgr.toggleSoftInput(1, InputMethodManager.HIDE_NOT_ALWAYS);
        	}
        }
    }
    
    //4.上传图片，返回处理结果
    @Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        // Handles only the image-pick result from the add dialog. It turns the picked content URI
        // into a file path, converts the image, and records the converted copy's path in
        // strImgPath for the submit button.
        super.onActivityResult(requestCode, resultCode, data);  
        // Cancelled picks and results with no data are ignored, so strImgPath keeps its earlier
        // value.
        if (RESULT_LOAD_IMAGE == requestCode && resultCode == RESULT_OK && data != null) {  
        	Cursor cursor = null;
        	
        	try {  
	            Uri uriImage = data.getData();  
	            // Asks the MediaStore for the DATA column, which holds the picked image's file
	            // path. If the query returns null, cursor.moveToNext throws and the catch shows
	            // the crash text in txtImage.
	            String[] arrColumn = { MediaStore.Images.Media.DATA };  
	            cursor = getContentResolver().query(uriImage, arrColumn, null, null, null); 
	            if (cursor.moveToNext()) {
		            int nColumnIndex = cursor.getColumnIndex(arrColumn[0]);  
		            String strPath = cursor.getString(nColumnIndex);  
		            // The converted image always goes to the same file name in the app's base
		            // files directory, so each new pick overwrites the previous one.
		            strImgPath = QRCode.getBaseFilesPath(WeixinActivity.this) + "/wx_acco.jpg";
		            int nResult = QRCode.convertImage(strPath, "", 320, strImgPath, false);
		            // A convertImage result of 1 is treated as success. The picked source path is
		            // shown in the read-only path field, while strImgPath keeps the converted
		            // copy's path for upload.
		            if (1 == nResult) {
		            	edtImgPath.setText(strPath);
                        DDToast.makeText(WeixinActivity.this, R.string.filesele_activity_weixin, 3000).show();
		            }
		            else {
		            	// On any other result the path is cleared, so submit refuses until a
		            	// conversion succeeds, and the toast appends the numeric result in
		            	// brackets.
		            	strImgPath = "";
                        DDToast.makeText(WeixinActivity.this, getResources().getString(R.string.converror_activity_weixin) + "[" + nResult + "]", 3000).show();
		            }
		            Log.e("sele path:", strImgPath);
	            }  
	            else {
	            	// The cursor returned no rows, so there is no path to convert.
	            	strImgPath = "";
	            	DDToast.makeText(WeixinActivity.this, R.string.finderror_activity_weixin, 3000).show();
	            }
        	}
            catch (Exception e) {  
	            txtImage.setText(R.string.filecarsh_activity_weixin);
	            e.printStackTrace();
	        }
            finally {
	            // The cursor is closed on success, on failure and after an exception.
	            if (cursor != null)  
	            	cursor.close();
            }
        }  
    }
	
    //5.重写onStart函数
	@Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");
    }   

    //6.重写onResume函数
    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        
    	// Runs only while the vote begin field is empty, which in practice means the first resume
    	// after onCreate. Later resumes keep the user's ranges and send no new load.
    	if (edtVoteBegDate.getText().toString().length() <= 0) {
    		Date dtNow = new Date();
        	SimpleDateFormat dfDate = new SimpleDateFormat("yyyy-MM-dd");
        	// 86400000 ms is one day, so all three ranges start at midnight seven days ago and end
        	// at 23:59:59 today. The "yyyy-MM-dd HH:mm:ss" shape must match the parser in
        	// alertDateDialog.
        	edtVoteBegDate.setText(dfDate.format(new Date(dtNow.getTime() - (86400000l * 7))).toString() + " 00:00:00");
        	edtVoteEndDate.setText(dfDate.format(dtNow).toString() + " 23:59:59");
        	edtBackBegDate.setText(dfDate.format(new Date(dtNow.getTime() - (86400000l * 7))).toString() + " 00:00:00");
        	edtBackEndDate.setText(dfDate.format(dtNow).toString() + " 23:59:59");
        	edtExchBegDate.setText(dfDate.format(new Date(dtNow.getTime() - (86400000l * 7))).toString() + " 00:00:00");
        	edtExchEndDate.setText(dfDate.format(dtNow).toString() + " 23:59:59");

    		Intent intService = new Intent(WeixinActivity.this, MainService.class);
            intService.putExtra("STARTCLASS", "com.example.pinglundi.WeixinActivity");
            intService.putExtra("STARTQUERY", "load");
            startService(intService);
    	}
    }
	
	//7.重写onPause函数
    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
    } 
    
	//8.重写onStop函数
    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
    }   
    
    //9.重写onDestroy函数
	@Override
    protected void onDestroy() {
        // The receiver is unregistered before super.onDestroy, matching the registerReceiver call
        // in onCreate.
        unregisterReceiver(receiver);
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }
	
	//10.重写onCreateOptionsMenu,函数
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.weixin, menu);
		return true;
	}
	
	//11.重写onMenuOpened
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
		// Opening the menu only broadcasts MSG_MAINMENU, so other receivers can react to the menu
		// request.
		Intent myIntent = new Intent();
		myIntent.setAction("android.intent.action.SOFT_BROADCAST");
		myIntent.putExtra("INTMSG", BroadcastMsg.MSG_MAINMENU);
		myIntent.putExtra("INTRES", 0);
		sendBroadcast(myIntent);
		
		return false;		
    }
    
    //12.重写back函数,函数
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bResult = false;
    	
    	// Back never finishes this activity directly. It is turned into an MSG_CODEBACK broadcast
    	// and consumed, and all other keys get the default handling.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		Intent myIntent = new Intent();
    		myIntent.setAction("android.intent.action.SOFT_BROADCAST");
			myIntent.putExtra("INTMSG", BroadcastMsg.MSG_CODEBACK);
			myIntent.putExtra("INTRES", 0);
			sendBroadcast(myIntent);

    		bResult = true;
    	} 
    	else
    		bResult = super.onKeyDown(keyCode, event);

    	return bResult;
    }    
    
	//13.更新微信账号
	private void alertWixiUser() {
	    // A new add dialog is built only when none is showing, so repeated taps do not stack
	    // dialogs. The field references below are rebound to the new window each time.
	    if (alertWixiUser == null || !alertWixiUser.isShowing()) {
	    	// show() runs before setContentView on the dialog's window, so the custom layout
	    	// replaces the AlertDialog's default content.
	    	alertWixiUser = new AlertDialog.Builder(this).create();
	    	alertWixiUser.show();
	    	// The dialog is not cancelable, so it closes only through the close icon, a successful
	    	// edit, or broadcastWeixinAdd.
	    	alertWixiUser.setCancelable(false);
	    	alertWixiUser.getWindow().setContentView(R.layout.alert_wixiuser);
	        // Clearing FLAG_ALT_FOCUSABLE_IM lets the EditTexts in this custom content bring up
	        // the soft keyboard.
	        alertWixiUser.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);  
	        alertWixiUser.setOnKeyListener(new DialogInterface.OnKeyListener()   {
	            @Override  
	            public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event)  {  
	                // The listener returns false for every key, so normal dialog key handling
	                // continues; with cancelable off, back does not close the dialog.
	                if (keyCode == KeyEvent.KEYCODE_BACK)  {            	
                		event.getRepeatCount();	                    
	                } 
		    		   
	                return false;  
	            }  
	        });

	        ImageView imgClose = (ImageView)alertWixiUser.getWindow().findViewById(R.id.wixiclose);
	        imgClose.setOnClickListener(new OnClickListener()  {
	        	public void onClick(View v) {
	        		alertWixiUser.cancel();
	        	}
	        });
            edtWixiAcco = (EditText)alertWixiUser.getWindow().findViewById(R.id.edtwixiacco);
            edtWixiNick = (EditText)alertWixiUser.getWindow().findViewById(R.id.edtwixinick);
            selSex = (Spinner)alertWixiUser.getWindow().findViewById(R.id.selsex);
            selArea = (Spinner)alertWixiUser.getWindow().findViewById(R.id.selarea);
	        edtImgPath = (EditText)alertWixiUser.getWindow().findViewById(R.id.edtimgpath);
	        txtImage = (TextView)alertWixiUser.getWindow().findViewById(R.id.txtimage);
	        btnImage = (Button)alertWixiUser.getWindow().findViewById(R.id.btnimage);
	        btnCmit = (Button)alertWixiUser.getWindow().findViewById(R.id.btncmit);
	        // Removing the key listener makes the path field display-only; onActivityResult is the
	        // only code that fills it.
	        edtImgPath.setKeyListener(null);
	        
            ArrayAdapter<String> adaSex = new ArrayAdapter<String>(WeixinActivity.this, R.layout.simple_spinner_item);
            adaSex.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // The blank first entry means "not chosen". Submit rejects position 0, and the chosen
            // position is the integer later sent as sex.
            adaSex.add("");
            adaSex.add("男");
            adaSex.add("女");
            selSex.setAdapter(adaSex);
            
            ArrayAdapter<String> adaArea = new ArrayAdapter<String>(WeixinActivity.this, R.layout.simple_spinner_item);
            adaArea.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        adaArea.add("");
            int i = 0;
            // The spinner lists the provinces of country code "001". Each province code is 1000 +
            // i padded to six digits, so i = 1 gives "001001". A province's spinner position
            // equals its i, and that position is what gets sent as area.
            int nSize = AreaConfig.getProvinceSize("001");
            for (i = 1; i <= nSize; i++) {
                String strCode = String.format("%06d", 1000 + i);
            	adaArea.add(AreaConfig.getProvinceName(strCode));
            }
            selArea.setAdapter(adaArea);

	        btnImage.setFocusable(true);
	        btnImage.requestFocus();
	        btnImage.setOnClickListener(new OnClickListener() {
	        	public void onClick(View v) {
	        		hideSoftInput(v, true);
	        		
                    // Opens the gallery picker on external images. The result comes back to
                    // onActivityResult under RESULT_LOAD_IMAGE.
                    Intent intent = new Intent();       
                    intent.setType("image/*");     
                    intent.setAction(Intent.ACTION_PICK);  
                    intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);   
                    startActivityForResult(intent, RESULT_LOAD_IMAGE);          
	        	}
	        });
	        btnCmit.setFocusable(true);
	        btnCmit.requestFocus();
	        btnCmit.setOnClickListener(new OnClickListener() {
	        	public void onClick(View v) {
	        		hideSoftInput(v, true);
	        		
	        		// Carriage returns, line feeds and tabs are removed anywhere in the text,
	        		// while trim only removes leading and trailing whitespace; inner spaces
	        		// therefore survive and are rejected below.
	        		String strWixiAcco = edtWixiAcco.getText().toString().trim().replace("\r", "").replace("\n", "").replace("\t", "");
	        		// The account must be longer than 5 characters, so "abcde" fails. A failure
	        		// here also opens the help page.
	        		if (strWixiAcco.length() <= 5) {
	                    DDToast.makeText(WeixinActivity.this, R.string.accotips_activity_weixin, 1500).show();
	                    edtWixiAcco.setFocusable(true);
	                    edtWixiAcco.setFocusableInTouchMode(true);
	                    edtWixiAcco.requestFocus(); 
	                    Uri uri = Uri.parse(getResources().getString(R.string.url_jc_weixin));
	            		Intent it = new Intent(Intent.ACTION_VIEW, uri);
	            		startActivity(it);
	        		}
	        		else {
	        			boolean bAllNumber = true;
	        			// Each character is checked in one pass. Any character with a code above
	        			// 265, or a space, stops validation at once; bAllNumber stays true only if
	        			// every character is a digit.
	        			for (int i = 0; i < strWixiAcco.length(); i++) {
	        				if ((strWixiAcco.charAt(i) > '9') || (strWixiAcco.charAt(i) < '0'))
	        					bAllNumber = false;
	        				if ((strWixiAcco.charAt(i) > 265) || (strWixiAcco.charAt(i) == ' ')) {
			                    DDToast.makeText(WeixinActivity.this, R.string.accoerro_activity_weixin, 1500).show();
			                    edtWixiAcco.setFocusable(true);
			                    edtWixiAcco.setFocusableInTouchMode(true);
			                    edtWixiAcco.requestFocus(); 	                    
			                    Uri uri = Uri.parse(getResources().getString(R.string.url_jc_weixin));
			            		Intent it = new Intent(Intent.ACTION_VIEW, uri);
			            		startActivity(it);
			            		return;
	        				}
	        			}
	        			
	        			// An account made only of digits, such as "123456", passes the length
	        			// check but is rejected here.
	        			if (bAllNumber) {
		                    DDToast.makeText(WeixinActivity.this, R.string.accoerro_activity_weixin, 1500).show();
		                    edtWixiAcco.setFocusable(true);
		                    edtWixiAcco.setFocusableInTouchMode(true);
		                    edtWixiAcco.requestFocus(); 	                    
		                    Uri uri = Uri.parse(getResources().getString(R.string.url_jc_weixin));
		            		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		            		startActivity(it);
		            		return;
	        			}	 
	        			
	        			// The nickname gets the same control-character stripping and must not end
	        			// up empty.
	        			String strWixiNick = edtWixiNick.getText().toString().trim().replace("\r", "").replace("\n", "").replace("\t", "");
	        			if (strWixiNick.length() <= 0) {
		                    DDToast.makeText(WeixinActivity.this, R.string.nicktips_activity_weixin, 1500).show();
		                    edtWixiNick.setFocusable(true);
		                    edtWixiNick.setFocusableInTouchMode(true);
		                    edtWixiNick.requestFocus(); 	                    
		                    Uri uri = Uri.parse(getResources().getString(R.string.url_jc_weixin));
		            		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		            		startActivity(it);
		            		return;
	        			}
		            	else if (selSex.getSelectedItemPosition() <= 0) {
		                    DDToast.makeText(WeixinActivity.this, R.string.sextips_activity_weixin, 1500).show();
		                    selSex.requestFocus();
		                    return;
		            	}
		            	else if (selArea.getSelectedItemPosition() <= 0) {
		                    DDToast.makeText(WeixinActivity.this, R.string.areatips_activity_weixin, 1500).show();
		                    selArea.requestFocus();
		                    return;
		            	}
		            	else if (strImgPath.length() <= 0) {
		                    DDToast.makeText(WeixinActivity.this, R.string.imagetips_activity_weixin, 1500).show();
		                    Uri uri = Uri.parse(getResources().getString(R.string.url_jc_weixin));
		            		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		            		startActivity(it);
		            		return;
		            	}
		            	
		            	//上传微信账号头像
	            		txtImage.setText(R.string.fileupbeg_activity_weixin);
		            	// The upload carries only account, nickname and file path. Sex and area
		            	// are read back from the spinners in broadcastFileUpEnd, so the dialog
		            	// must stay open until the upload finishes. Both buttons stay disabled
		            	// until the upload reports failure; on success, the add reply closes the
		            	// dialog instead.
		            	Intent intService = new Intent(WeixinActivity.this, MainService.class);
		            	intService.putExtra("STARTCLASS", "com.example.pinglundi.WeixinActivity");
		            	intService.putExtra("STARTQUERY", "upFile");
		            	intService.putExtra("wixiacco", strWixiAcco);
		            	intService.putExtra("wixinick", strWixiNick);
		            	intService.putExtra("filepath", strImgPath);
		            	startService(intService);
		            	
		            	//上传期间禁用按钮
		            	btnImage.setEnabled(false);
			            btnImage.setBackgroundResource(R.drawable.btnshortdisable24);
		            	btnCmit.setEnabled(false);
			            btnCmit.setBackgroundResource(R.drawable.btnnormdisable24);
	        		}
	        	}
	        });
	    }
	}
    
	//14.编辑微信账号
	private void alertEditWixiUser(JSONObject jsnVal) {
		// Opens the same dialog layout to edit an existing row. The image section is hidden, the
		// account is locked, and the other fields are prefilled from the row's JSON. Submitting
		// sends addWixiUser directly with no upload.
		try {
		    if (alertWixiUser == null || !alertWixiUser.isShowing()) {
		    	alertWixiUser = new AlertDialog.Builder(this).create();
		    	alertWixiUser.show();
		    	alertWixiUser.setCancelable(false);
		    	alertWixiUser.getWindow().setContentView(R.layout.alert_wixiuser);
		        alertWixiUser.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);  
		        alertWixiUser.setOnKeyListener(new DialogInterface.OnKeyListener()   {
		            @Override  
		            public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event)  {  
		                if (keyCode == KeyEvent.KEYCODE_BACK)  {            	
	                		event.getRepeatCount();	                    
		                } 
			    		   
		                return false;  
		            }  
		        });
	
		        ImageView imgClose = (ImageView)alertWixiUser.getWindow().findViewById(R.id.wixiclose);
		        imgClose.setOnClickListener(new OnClickListener()  {
		        	public void onClick(View v) {
		        		alertWixiUser.cancel();
		        	}
		        });
	            edtWixiAcco = (EditText)alertWixiUser.getWindow().findViewById(R.id.edtwixiacco);
	            edtWixiNick = (EditText)alertWixiUser.getWindow().findViewById(R.id.edtwixinick);
	            selSex = (Spinner)alertWixiUser.getWindow().findViewById(R.id.selsex);
	            selArea = (Spinner)alertWixiUser.getWindow().findViewById(R.id.selarea);
		        edtImgPath = (EditText)alertWixiUser.getWindow().findViewById(R.id.edtimgpath);
		        txtImage = (TextView)alertWixiUser.getWindow().findViewById(R.id.txtimage);
		        btnImage = (Button)alertWixiUser.getWindow().findViewById(R.id.btnimage);
		        btnCmit = (Button)alertWixiUser.getWindow().findViewById(R.id.btncmit);
		        TextView txtTitle = (TextView)alertWixiUser.getWindow().findViewById(R.id.txttitle);
		        txtTitle.setText(R.string.edttitle_alert_wixiuser);
		        // The image label, path field and pick button are removed or hidden, so an edit
		        // never changes strImgPath.
		        alertWixiUser.getWindow().findViewById(R.id.txtimgpath).setVisibility(View.GONE);
		        edtImgPath.setVisibility(View.GONE);
		        btnImage.setVisibility(View.GONE);
		        txtImage.setVisibility(View.INVISIBLE);
		        
	            ArrayAdapter<String> adaSex = new ArrayAdapter<String>(WeixinActivity.this, android.R.layout.simple_spinner_item);
	            adaSex.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	            adaSex.add("");
	            adaSex.add("男");
	            adaSex.add("女");
	            selSex.setAdapter(adaSex);
	            
	            ArrayAdapter<String> adaArea = new ArrayAdapter<String>(WeixinActivity.this, android.R.layout.simple_spinner_item);
	            adaArea.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		        adaArea.add("");
	            int i = 0;
	            int nSize = AreaConfig.getProvinceSize("001");
	            for (i = 1; i <= nSize; i++) {
	                String strCode = String.format("%06d", 1000 + i);
	            	adaArea.add(AreaConfig.getProvinceName(strCode));
	            }
	            selArea.setAdapter(adaArea);
	            
	            // The account is both disabled and stripped of its key listener, so the value sent
	            // back is the one loaded from the row.
	            edtWixiAcco.setEnabled(false);
	            edtWixiAcco.setKeyListener(null);
	            edtWixiAcco.setText(jsnVal.getString("wixiacco"));
	            edtWixiNick.setText(jsnVal.getString("wixinick"));
	            // The stored sex and area integers are used as spinner positions, matching the
	            // positions that the add flow sends. A missing key throws, the outer catch logs
	            // it, and the dialog stays half-filled.
	            selSex.setSelection(jsnVal.getInt("sex"));
	            selArea.setSelection(jsnVal.getInt("area"));
	            btnCmit.setFocusable(true);
	            btnCmit.requestFocus();
	            // Unlike the add flow, there is no account or nickname validation here; only the
	            // sex and area choices are checked.
	            btnCmit.setOnClickListener(new OnClickListener() {
		        	public void onClick(View v) {
		        		try {
			            	if (selSex.getSelectedItemPosition() <= 0) {
			                    DDToast.makeText(WeixinActivity.this, R.string.sextips_activity_weixin, 1500).show();
			                    selSex.requestFocus();
			            	}
			            	else if (selArea.getSelectedItemPosition() <= 0) {
			                    DDToast.makeText(WeixinActivity.this, R.string.areatips_activity_weixin, 1500).show();
			                    selArea.requestFocus();
			            	}
			            	else {
				            	// The reply comes back as message 39; broadcastWeixinAdd then
				            	// replaces the row with the same wixiid in place.
				            	Intent intService = new Intent(WeixinActivity.this, MainService.class);
				            	intService.putExtra("STARTCLASS", "com.example.pinglundi.WeixinActivity");
				            	intService.putExtra("STARTQUERY", "addWixiUser");
				            	intService.putExtra("wixiacco", edtWixiAcco.getText().toString());
				            	intService.putExtra("wixinick", edtWixiNick.getText().toString());
				            	intService.putExtra("sex", selSex.getSelectedItemPosition());
				            	intService.putExtra("area", selArea.getSelectedItemPosition());
								startService(intService);
								
				                // The dialog closes as soon as the request is sent, without
				                // waiting for the reply.
				                alertWixiUser.dismiss();
			            	}
		        		}
		        		catch (Exception e) {
						    e.printStackTrace();
				        }
		        	}
		        });
		    }
		}
		catch (Exception e) {
		    e.printStackTrace();
        }
	}
	
	//15.选择日期时间
	private void alertDateDialog(int nType) {
		// nSeleDate must be set before the OK handler runs, because that handler uses it to choose
		// which field to write.
		nSeleDate = nType;
		// A fresh picker dialog is built on every tap, with no check for an open one.
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        alertDialog.getWindow().setContentView(R.layout.alert_datetime);
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);  
        
        ImageView imgClose = (ImageView)alertDialog.getWindow().findViewById(R.id.dateclose);
        imgClose.setOnClickListener(new OnClickListener()  {
        	@Override
        	public void onClick(View v) {
        		alertDialog.cancel();
        	}
        });
        final DatePicker datePicker = (DatePicker)alertDialog.getWindow().findViewById(R.id.dpicker);
        final TimePicker timePicker = (TimePicker)alertDialog.getWindow().findViewById(R.id.tpicker) ;
		// Starts from the current text of the chosen field. If the text is empty or does not match
		// "yyyy-MM-dd HH:mm:ss", the parse throws and the picker falls back to the current time.
		Calendar calDate = Calendar.getInstance();
        try {
            String strDateTime = "";
            switch (nSeleDate) {
            case 1:
            	strDateTime = edtExchBegDate.getText().toString();
            	break;
            case 2:
            	strDateTime = edtExchEndDate.getText().toString();
            	break;
            case 3:
            	strDateTime = edtVoteBegDate.getText().toString();
            	break;
            case 4:
            	strDateTime = edtVoteEndDate.getText().toString();
            	break;
            case 5:
            	strDateTime = edtBackBegDate.getText().toString();
            	break;
            case 6:
            	strDateTime = edtBackEndDate.getText().toString();
            	break;
            }
        	SimpleDateFormat dfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        	calDate.setTime(dfDate.parse(strDateTime));
        }
        catch (Exception e) {
        	calDate.setTimeInMillis(System.currentTimeMillis());
            e.printStackTrace();
        }
        // Calendar months are 0-based and DatePicker.init takes the same 0-based month, so no
        // adjustment is needed here. The time picker is set to 24-hour mode with hour and minute
        // only; seconds are dropped.
        datePicker.init(calDate.get(Calendar.YEAR), calDate.get(Calendar.MONTH), calDate.get(Calendar.DAY_OF_MONTH), null);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(calDate.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calDate.get(Calendar.MINUTE));
        
        Button btnAlerOk = (Button)alertDialog.getWindow().findViewById(R.id.ok);
        Button btnAlerCancel = (Button)alertDialog.getWindow().findViewById(R.id.cancel);
        btnAlerOk.setOnClickListener(new OnClickListener()  {
        	@Override
        	public void onClick(View v) {
        		String strDateTime = "";
        		// The pickers are looked up again from the dialog window; these are the same views
        		// as the final locals above.
        		DatePicker datePicker = (DatePicker)alertDialog.getWindow().findViewById(R.id.dpicker);
        		TimePicker timePicker = (TimePicker)alertDialog.getWindow().findViewById(R.id.tpicker) ;        		
                switch (nSeleDate) {
                case 1:
                    // getMonth is 0-based, so 1 is added; a month index of 0 is written as "01".
                    // Seconds are always written as 00, which differs from the 23:59:59 default
                    // end set in onResume.
                    strDateTime = String.format("%04d-%02d-%02d %02d:%02d:00",
                    	datePicker.getYear(), datePicker.getMonth() + 1, 
            			datePicker.getDayOfMonth(), timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                	edtExchBegDate.setText(strDateTime);
                	break;
                case 2:
                    strDateTime = String.format("%04d-%02d-%02d %02d:%02d:00",
                    	datePicker.getYear(), datePicker.getMonth() + 1, 
            			datePicker.getDayOfMonth(), timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                	edtExchEndDate.setText(strDateTime);
                	break;
                case 3:
                    strDateTime = String.format("%04d-%02d-%02d %02d:%02d:00",
                    	datePicker.getYear(), datePicker.getMonth() + 1, 
            			datePicker.getDayOfMonth(), timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                	edtVoteBegDate.setText(strDateTime);
                	break;
                case 4:
                    strDateTime = String.format("%04d-%02d-%02d %02d:%02d:00",
                    	datePicker.getYear(), datePicker.getMonth() + 1, 
            			datePicker.getDayOfMonth(), timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                	edtVoteEndDate.setText(strDateTime);
                	break;
                case 5:
                    strDateTime = String.format("%04d-%02d-%02d %02d:%02d:00",
                    	datePicker.getYear(), datePicker.getMonth() + 1, 
            			datePicker.getDayOfMonth(), timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                	edtBackBegDate.setText(strDateTime);
                	break;
                case 6:
                    strDateTime = String.format("%04d-%02d-%02d %02d:%02d:00",
                    	datePicker.getYear(), datePicker.getMonth() + 1, 
            			datePicker.getDayOfMonth(), timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                	edtBackEndDate.setText(strDateTime);
                	break;
                }
        		// The dialog closes after OK whether or not nSeleDate matched one of the six
        		// cases.
        		alertDialog.cancel();
        	}
        });
        btnAlerCancel.setOnClickListener(new OnClickListener()  {
        	@Override
        	public void onClick(View v) {
        		alertDialog.cancel();
        	}
        });
	}
	
	//16.显示微信使用提示
	private void alertWeixinDialog() {
		// Shows the fixed info layout in a dialog that only its close icon dismisses.
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        alertDialog.getWindow().setContentView(R.layout.alert_weixin);
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);  
        
        ImageView imgClose = (ImageView)alertDialog.getWindow().findViewById(R.id.weixinclose);
        imgClose.setOnClickListener(new OnClickListener()  {
        	@Override
        	public void onClick(View v) {
        		alertDialog.cancel();
        	}
        });
	}
	
    //20.微信微信广播接收器
	private class WeixinReceiver extends BroadcastReceiver {

        /**
         * SOFT_BROADCAST intents also arrive here but lead to no action. WEIXIN_BROADCAST intents
         * are routed by INTMSG, and most reply types are handed to a broadcast* method.
         */
        @Override    
        public void onReceive(Context context, Intent intent) { 
            if (intent.getAction().equals("android.intent.action.SOFT_BROADCAST")) {
            	intent.getIntExtra("INTMSG", BroadcastMsg.MSG_DEFAULT);
            }
            else if (intent.getAction().equals("android.intent.action.WEIXIN_BROADCAST")) {
                // A missing INTMSG falls back to BroadcastMsg.MSG_DEFAULT, which matches none of
                // the cases below.
                int nMsgType = intent.getIntExtra("INTMSG", BroadcastMsg.MSG_DEFAULT);
            	switch (nMsgType) {
               	// Stores the user's JSON only when INTRES is 1. A parse failure keeps the previous
               	// jsnUser, which may still be null.
               	case 13: {		//我的用户信息
                	String strJsn = intent.getStringExtra("STRJSN");
                	int nResult = intent.getIntExtra("INTRES", 0);
                	if (1 == nResult) {
                		try {
                			jsnUser = new JSONObject(strJsn);
                		}
                		catch (Exception e) {
                			e.printStackTrace();
                		}
                	}
               		break;
               	}
               	// Reply codes are paired with handlers: 39 add or update account, 40 delete
               	// account, 38 account list, 37 balance and grade, 51 vote list, 52 rejected list,
               	// 41 withdrawal list.
               	case 39:
            		broadcastWeixinAdd(intent);
            		break;
               	case 40:
            		broadcastWeixinDele(intent);
            		break;
               	case 38:
            		broadcastWixiUser(intent);
            		break;
               	case 37:
            		broadcastWixiInfo(intent);
            		break;
               	case 51:
            		broadcastWeixinVote(intent);
            		break;
               	case 52:
            		broadcastWeixinBack(intent);
            		break;
               	case 41:
            		broadcastWixiExch(intent);
            		break;
               	// Codes 20001 to 20003 report the image upload's start, progress and end. They
               	// update the add dialog only while it is showing.
               	case 20001:		//微信头像图片上传开始
            		broadcastFileUpBeg(intent);
            		break;
               	case 20002:		//微信头像图片上传文件长度
            		broadcastFileUpVal(intent);
            		break;
               	case 20003:		//微信头像图片上传结束
            		broadcastFileUpEnd(intent);
            		break;
                // Refreshes the list of the current tab. Tab 1 re-queries the balance and grade
                // with no throttle; tabs 2 to 4 send their date range at most once per five
                // minutes and otherwise show a tip.
                case BroadcastMsg.MSG_BTNRIGHT:
                	switch (nSeleIndex) {
                    case 1:
            	        Intent intUser = new Intent(WeixinActivity.this, MainService.class);
            	        intUser.putExtra("STARTCLASS", "com.example.pinglundi.WeixinActivity");
            	        intUser.putExtra("STARTQUERY", "getWixiInfo");
            	        startService(intUser);
                    	break;
                    case 2:
                		// Example: a query is sent at t and lVoteTime becomes t. A second request
                		// at t+60000 gives t+300000 < t+60000, which is false, so only the query
                		// tip is shown.
                		if (lVoteTime + 300000 < System.currentTimeMillis()) {
                            lVoteTime = System.currentTimeMillis();
	            	        Intent intVote = new Intent(WeixinActivity.this, MainService.class);
	            	        intVote.putExtra("STARTCLASS", "com.example.pinglundi.WeixinActivity");
	        	            intVote.putExtra("STARTQUERY", "getWxVoteList");
	        	            intVote.putExtra("begin", edtVoteBegDate.getText().toString());
	        	            intVote.putExtra("end", edtVoteEndDate.getText().toString());
	            	        startService(intVote);
	            		}
	                    else {
	                        DDToast.makeText(WeixinActivity.this, R.string.query_tips, 1500).show();
	                    }
                    	break;
                    case 3:
                		if (lBackTime + 300000 < System.currentTimeMillis()) {
                            lBackTime = System.currentTimeMillis();
	            	        Intent intBack = new Intent(WeixinActivity.this, MainService.class);
	            	        intBack.putExtra("STARTCLASS", "com.example.pinglundi.WeixinActivity");
	        	            intBack.putExtra("STARTQUERY", "getWxVtBkList");
	        	            intBack.putExtra("begin", edtBackBegDate.getText().toString());
	        	            intBack.putExtra("end", edtBackEndDate.getText().toString());
	            	        startService(intBack);
	            		}
	                    else {
	                        DDToast.makeText(WeixinActivity.this, R.string.query_tips, 1500).show();
	                    }
                    	break;
                    case 4:
                		if (lExchTime + 300000 < System.currentTimeMillis()) {
                            lExchTime = System.currentTimeMillis();
	            	        Intent intExch = new Intent(WeixinActivity.this, MainService.class);
	            	        intExch.putExtra("STARTCLASS", "com.example.pinglundi.WeixinActivity");
	        	            intExch.putExtra("STARTQUERY", "getWixiExch");
	        	            intExch.putExtra("begin", edtExchBegDate.getText().toString());
	        	            intExch.putExtra("end", edtExchEndDate.getText().toString());
	            	        startService(intExch);
                		}
	                    else {
	                        DDToast.makeText(WeixinActivity.this, R.string.query_tips, 1500).show();
	                    }
                    	break;
                	}
                	break;
                // Reply to the appeal request. With INTRES 1 and type 2, the appeal text fills the
                // open appeal dialog. Any other result closes that dialog and shows the timeout
                // toast. A missing type key throws and is logged.
                case 90: {
                	String strJsn = intent.getStringExtra("STRJSN");
                	int nResult = intent.getIntExtra("INTRES", 0);
                	try {
                		JSONObject jsnVal = new JSONObject(strJsn);
                		if (2 == jsnVal.getInt("type")) {
                    		if (1 == nResult) {
                            	if (alertAppeal != null && alertAppeal.isShowing()) {
                                	txtAppeTips.setText("");
                            		edtValue.setText(jsnVal.getString("appe"));	
                            	}
                    		}
                    		else {
                            	if (alertAppeal != null && alertAppeal.isShowing())
                                	alertAppeal.dismiss();
                            		
                                DDToast.makeText(WeixinActivity.this, R.string.timeout_tips, 3000).show();
                    		}
                		}
                	}
                	catch (Exception e) {
                	    e.printStackTrace();
                    }
                    break;
            	}
               	// 47 handles vote deletion, 34 the upgrade reply and 58 the withdrawal reply.
               	case 47:
            		broadcastDeleVote(intent);
            		break;
               	case 34:
            		broadcastQueryLevel(intent);
            		break;
               	case 58:
            		broadcastWeixinCash(intent);
            		break;
            	}
            }
        }
    }
    
    //21.自定义WixiAccoAdapter类
	private class WixiAccoAdapter extends BaseAdapter {
        /**
         * The inflater comes from the activity context passed to the constructor and is used to
         * create new row views.
         */
        private LayoutInflater mInflater = null;
        /**
         * Rows in server order. addItem keeps at most one row per wixiid by replacing any match in
         * place.
         */
        private List<JSONObject> mListData = new ArrayList<JSONObject>();
        public WixiAccoAdapter(Context context) {
        	mInflater = LayoutInflater.from(context);
        }
          
        //添加一个元素
        public void addItem(JSONObject jsnUser) {
        	// If a row with the same wixiid exists, it is removed and the new row is inserted at
        	// the same index. Otherwise the loop ends with nIndex equal to the size, so the row is
        	// appended. Example: ids [5, 7, 9] plus a new 7 puts it back at index 1.
        	try {        	
        		int nIndex = 0;
        		// With an empty list the loop never reads wixiid, so the row is added even without
        		// that key. With a non-empty list, a missing key throws before the add and the row
        		// is dropped.
        		for (nIndex = 0; nIndex < mListData.size(); nIndex++) {
        			if (jsnUser.getInt("wixiid") == mListData.get(nIndex).getInt("wixiid")) {
        				mListData.remove(nIndex);
        				break;
        			}
        		}
        		
        		mListData.add(nIndex, jsnUser);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        } 
        
        //删除一个元素
        public void deleItem(String strWixiAcco) {
           	try {
                // Removes only the first row whose wixiacco matches the given account; rows
                // without that key make getString throw and stop the search.
                for (int i = 0; i < mListData.size(); i++)  {
                    if (strWixiAcco.equals(mListData.get(i).getString("wixiacco"))) {
                    	mListData.remove(i);
                        break;
                    }
                }
           	}
        	catch (Exception e) {
        	    e.printStackTrace();
            }
        } 
        
        //删除所有元素
        public void deleItemAll() {
        	// Clearing the list does not redraw it; callers call notifyDataSetChanged afterwards.
        	mListData.clear();
        } 
        
        @Override
        public int getCount()  {
        	return mListData.size();
        }  
          
        @Override
        public Object getItem(int position)  {
        	return mListData.get(position);
        }  
          
        @Override
        public long getItemId(int position)  {
        	// Ids are positions, so they change whenever rows are removed or replaced.
        	return position;
        }  
          
        @Override
        public View getView(int position, View convertView, ViewGroup parent)  {
        	// Returns null when the list is empty; otherwise the row view is always returned, even
        	// if binding threw partway through.
        	View view = null;
        	WeixinListTag listTag = null;
          
            if (position >= 0 && mListData.size() > 0) {
            	try {
	                // New row views get a holder of their child views stored as the tag. Recycled
	                // views reuse their holder, which skips the findViewById calls.
	                if (convertView == null) {
	                	listTag = new WeixinListTag();
	                	convertView = mInflater.inflate(R.layout.list_wixiacco, null);
	                    listTag.wixilay = (LinearLayout)convertView.findViewById(R.id.wixilay);
	                    listTag.wixiacco = (TextView)convertView.findViewById(R.id.wixiacco);
	                    listTag.wixinick = (TextView)convertView.findViewById(R.id.wixinick);
	                    listTag.wixiverify = (TextView)convertView.findViewById(R.id.wixiverify);
	                    listTag.wixidelete = (ImageView)convertView.findViewById(R.id.wixidelete);
	                    convertView.setTag(listTag);
	                }
	                else  {
	                	listTag = (WeixinListTag)convertView.getTag();
	                }
	              
	                // A recycled view may still carry the success icon and the cleared listener
	                // from a verify 1 row, so the delete icon and its listener are reset on every
	                // bind.
	                listTag.wixidelete.setBackgroundResource(R.drawable.statusdele);
                    listTag.wixiacco.setText(mListData.get(position).getString("wixiacco"));
                    listTag.wixinick.setText(mListData.get(position).getString("wixinick"));
                    // The listener captures this row's JSON. After confirmation it asks the
                    // service to delete the account by wixiacco, and the reply comes back as
                    // message 40.
                    listTag.wixidelete.setOnClickListener(new OnTxtViewClickListener(mListData.get(position)) {
    					public void onClick(View v) {
    	                    new AlertDialog.Builder(WeixinActivity.this).setIcon(R.drawable.icon24).setTitle(R.string.app_name).setMessage(R.string.deleacco_alert)
    	                        .setPositiveButton(R.string.yes_alert, new DialogInterface.OnClickListener() {
    	                        	@Override
    	                            public void onClick(DialogInterface dialog, int which) {
    	                            	try {
	    	                    	        Intent intService = new Intent(WeixinActivity.this, MainService.class);
	    	                    	        intService.putExtra("STARTCLASS", "com.example.pinglundi.WeixinActivity");
	    	                    	        intService.putExtra("STARTQUERY", "delWixiUser");
	    	                    	        intService.putExtra("wixiacco", jsnVal.getString("wixiacco"));
	    	                    	        startService(intService);

		    	                            dialog.dismiss();
	    	                            }
	    	                            catch(Exception e) {
	    	                        		e.printStackTrace();
	    	                            }
	    	                        }
	    	                    }).setNegativeButton(R.string.no_alert, new DialogInterface.OnClickListener() {
	    	                           @Override
	    	                           public void onClick(DialogInterface dialog, int which) {
	    	                                dialog.cancel();
	    	                           }
	    	                    }).show();
    	                    }
                    });
                    // Tapping the row opens the edit dialog prefilled from the row captured at
                    // bind time.
                    listTag.wixilay.setOnClickListener(new OnTxtViewClickListener(mListData.get(position)) {
    					public void onClick(View v) {
                        	alertEditWixiUser(jsnVal);
                    	}
                    });
	                // The verify code picks the status text. Code 1 also removes the delete action
	                // and shows the success icon, so verified accounts cannot be deleted from this
	                // list. Codes outside 0 to 9 and 100 show the generic text.
	                switch (mListData.get(position).getInt("verify")) {
	                case 0:
	                	listTag.wixiverify.setText(R.string.verify0_activity_weixin);
	                	break;
	                case 1:
	                	listTag.wixidelete.setOnClickListener(null);
	                	listTag.wixidelete.setBackgroundResource(R.drawable.statussucc);
	                	listTag.wixiverify.setText(R.string.verify1_activity_weixin);
	                	break;
	                case 2:
	                	listTag.wixiverify.setText(R.string.verify2_activity_weixin);
	                	break;
	                case 3:
	                	listTag.wixiverify.setText(R.string.verify3_activity_weixin);
	                	break;
	                case 4:
	                	listTag.wixiverify.setText(R.string.verify4_activity_weixin);
	                	break;
	                case 5:
	                	listTag.wixiverify.setText(R.string.verify5_activity_weixin);
	                	break;
	                case 6:
	                	listTag.wixiverify.setText(R.string.verify6_activity_weixin);
	                	break;
	                case 7:
	                	listTag.wixiverify.setText(R.string.verify7_activity_weixin);
	                	break;
	                case 8:
	                	listTag.wixiverify.setText(R.string.verify8_activity_weixin);
	                	break;
	                case 9:
	                	listTag.wixiverify.setText(R.string.verify9_activity_weixin);
	                	break;
	                case 100:
	                	listTag.wixiverify.setText(R.string.verify100_activity_weixin);
	                	break;
	                default:
	                	listTag.wixiverify.setText(R.string.verifyother_activity_weixin);
	                	break;
	                }
	            }
        		catch (Exception e) {
        		    e.printStackTrace();
                }
            	// The view is returned whether or not binding succeeded, so a row with bad JSON
            	// may show partly stale content.
            	view = convertView;
            }

            return view;
        }  
        
  		/**
  		 * Holds the row's child views so that recycled rows skip findViewById.
  		 */
  		private final class WeixinListTag  {
    		public LinearLayout wixilay;
      		public TextView wixiacco;
      		public TextView wixinick;
      		public TextView wixiverify;
      		public ImageView wixidelete;
  		}
    }
	
    //22.自定义VoteAdapter类
	private class VoteAdapter extends BaseAdapter {
        private LayoutInflater mInflater = null;
        /**
         * Rows in the order received. Unlike the account list there is no de-duplication; a full
         * reload clears the list first.
         */
        private List<JSONObject> mListData = new ArrayList<JSONObject>();
        public VoteAdapter(Context context) {
        	mInflater = LayoutInflater.from(context);
        }
          
        //添加一个元素
        public void addItem(JSONObject jsnValue) {
        	// Appends without checks; broadcastWeixinVote always clears the list before adding.
        	mListData.add(jsnValue);
        } 
        
        //删除一个元素
        public void deleItem(int nTaskId, int nVoteId) {
           	try {
                for (int i = 0; i < mListData.size(); i++)  {
                    // A row is identified by the taskid and voteid pair. Only the first matching
                    // row is removed.
                    if (nTaskId == mListData.get(i).getInt("taskid") && nVoteId == mListData.get(i).getInt("voteid")) {
                    	mListData.remove(i);
                        break;
                    }
                }
           	}
        	catch (Exception e) {
        	    e.printStackTrace();
            }
        } 
        
        //删除所有元素
        public void deleItemAll() {
        	mListData.clear();
        } 
        
        @Override
        public int getCount()  {
        	return mListData.size();
        }  
          
        @Override
        public Object getItem(int position)  {
        	return mListData.get(position);
        }  
          
        @Override
        public long getItemId(int position)  {
        	return position;
        }  
          
        @Override
        public View getView(int position, View convertView, ViewGroup parent)  {
          	View view = null;
        	CommListTag listTag = null;
          
            // Returns null for an empty list, like the other adapters.
            if (position >= 0 && mListData.size() > 0) {
            	try {
	                if (convertView == null) {
	                	listTag = new CommListTag();
	                	convertView = mInflater.inflate(R.layout.list_wixivote, null);
	                    listTag.wixilay = (LinearLayout)convertView.findViewById(R.id.wixilay);
                        listTag.wixititle = (TextView)convertView.findViewById(R.id.wixititle);
                        listTag.voteacco = (TextView)convertView.findViewById(R.id.voteacco);
                        listTag.votedate = (TextView)convertView.findViewById(R.id.votedate);
                        listTag.votestatus = (TextView)convertView.findViewById(R.id.votestatus);
                        listTag.votedeal = (ImageView)convertView.findViewById(R.id.votedeal);
	                    convertView.setTag(listTag);
	                }
	                else  {
	                	listTag = (CommListTag)convertView.getTag();
	                }
	              
                    Date dtDate = new Date();
                    SimpleDateFormat dfTemp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // ndate is in seconds and Date takes milliseconds, so it is multiplied by
                    // 1000. Example: 1700 becomes 1700000 ms, shown in local time.
                    dtDate.setTime(mListData.get(position).getLong("ndate") * 1000);
                    listTag.wixititle.setText(mListData.get(position).getString("title"));
                    listTag.voteacco.setText(mListData.get(position).getString("wixiacco"));
                    listTag.votedate.setText(dfTemp.format(dtDate));
	                // Only rows with comit equal to 1 look at succe. Any other comit value shows
	                // the fail status with no action.
	                if (1 == mListData.get(position).getInt("comit")) {
		                // succe 1 shows success with no action, 4 opens the appeal dialog, and any
		                // other value is treated as waiting and offers deletion.
		                switch (mListData.get(position).getInt("succe")) {
	                	case 1:
	                    	listTag.votestatus.setText(R.string.typesucc_activity_weixin);
	                		listTag.votedeal.setBackgroundResource(R.drawable.statussucc);
		                    listTag.votedeal.setOnClickListener(null);
	                		break;
	                	case 4:
	                    	listTag.votestatus.setText(R.string.typeappealy_activity_weixin);
		                    listTag.votedeal.setBackgroundResource(R.drawable.statusappeal);
		                    listTag.votedeal.setOnClickListener(new OnTxtViewClickListener(mListData.get(position)) {
		    					public void onClick(View v) {
	                    			try {
		                            	// At most one appeal dialog exists at a time. It shows a
		                            	// loading tip, and asks the service for the appeal text by
		                            	// voteid. Message 90 fills edtValue once the reply
		                            	// arrives.
		                            	if (alertAppeal == null || !alertAppeal.isShowing()) {
			                            	alertAppeal = new AlertDialog.Builder(WeixinActivity.this).create();
			                                alertAppeal.show();
			                            	alertAppeal.setCancelable(false);
			                                alertAppeal.getWindow().setContentView(R.layout.alert_show);
			                                alertAppeal.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);  
			                				alertAppeal.setOnKeyListener(new DialogInterface.OnKeyListener()   {
			                   	                @Override  
			                   	                public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event)  {  
			                   	                    if (keyCode == KeyEvent.KEYCODE_BACK)  {            	
			                                        	event.getRepeatCount();	                    
			                   	                    }  
			                   	                    
			                   	                    return false;  
			                   	                }  
			                   	            });

			                                ImageView imgClose = (ImageView)alertAppeal.getWindow().findViewById(R.id.showclose);
			                                imgClose.setOnClickListener(new OnClickListener()  {
			                        			@Override
			                        			public void onClick(View v) {
			                                		alertAppeal.cancel();
			                        			}
			                                });
			                    			edtValue = (EditText)alertAppeal.getWindow().findViewById(R.id.edtvalue);
			                        		txtAppeTips = (TextView)alertAppeal.getWindow().findViewById(R.id.txttips);
			                                TextView txtTitle = (TextView)alertAppeal.getWindow().findViewById(R.id.txttitle);
			                                txtTitle.setText(R.string.appeal_title);
			                        		txtAppeTips.setText(R.string.load_tips);
			                        		
			                                Intent intService = new Intent(WeixinActivity.this, MainService.class);
					                        intService .putExtra("STARTCLASS", "com.example.pinglundi.WeixinActivity");
								        	intService .putExtra("STARTQUERY", "getAppeal");
								        	intService .putExtra("voteid", jsnVal.getInt("voteid"));
										    startService(intService);
		        	                	}
	                    			}
	                    			catch(Exception e) {
	                                	e.printStackTrace();
	                                }
		    					}
		                    });
	                        break;
	                	default:
	                    	// Waiting rows show the delete icon; confirming sends deleWxVote with
	                    	// the row's taskid and voteid, and the reply comes back as message 47.
	                    	listTag.votestatus.setText(R.string.typewait_activity_weixin);
		                    listTag.votedeal.setBackgroundResource(R.drawable.statusdele);
		                    listTag.votedeal.setOnClickListener(new OnTxtViewClickListener(mListData.get(position)) {
		    					public void onClick(View v) {
		                    	    new AlertDialog.Builder(WeixinActivity.this).setIcon(R.drawable.icon24).setTitle(R.string.app_name).setMessage(R.string.delerecd_alert)
		                    	        .setPositiveButton(R.string.yes_alert, new DialogInterface.OnClickListener() {
		                    	        	@Override
		                    	            public void onClick(DialogInterface dialog, int which) {
		                    	            	try {
			    	                    	        Intent intService = new Intent(WeixinActivity.this, MainService.class);
			    	                    	        intService.putExtra("STARTCLASS", "com.example.pinglundi.WeixinActivity");
			    	                    	        intService.putExtra("STARTQUERY", "deleWxVote");
			    	                    	        intService.putExtra("taskid", jsnVal.getInt("taskid"));
			    	                    	        intService.putExtra("voteid", jsnVal.getInt("voteid"));
			    	                    	        startService(intService);
	
			    	                                dialog.dismiss();
		    	                            	}
		                    	            	catch(Exception e) {
		                    	        			e.printStackTrace();
		                    	            	}
		                    	        	}
		                    	        }).setNegativeButton(R.string.no_alert, new DialogInterface.OnClickListener() {
		                    	               @Override
		                    	               public void onClick(DialogInterface dialog, int which) {
		                    	                   dialog.cancel();
		                    	               }
		                    	        }).show();
		    					}
		                    });
	                        break;
			        	}
	                }
	                else {
	                	// The listener is cleared because a recycled view may carry a listener
	                	// from an earlier row.
	                	listTag.votestatus.setText(R.string.typefail_activity_weixin);
	                	listTag.votedeal.setBackgroundResource(R.drawable.statusfail);
	                	listTag.votedeal.setOnClickListener(null);
	                }
                    // Tapping a row does two things: it sends the row JSON to the service as
                    // lookVoteDetail, and it broadcasts MSG_SELEVIEW to switch to the WXVOTE tab
                    // with this activity's broadcast action as the back target.
                    listTag.wixilay.setOnClickListener(new OnTxtViewClickListener(mListData.get(position)) {
    					public void onClick(View v) {
	        	        	Intent intService = new Intent(WeixinActivity.this, MainService.class);
	        	        	intService.putExtra("STARTCLASS", "com.example.pinglundi.WeixinActivity");
	        			    intService.putExtra("STARTQUERY", "lookVoteDetail");
	        			    intService.putExtra("STRJSN", jsnVal.toString());
	        			    startService(intService);
	        			    
				    		Intent myIntent = new Intent();
				    		myIntent.setAction("android.intent.action.SOFT_BROADCAST");
							myIntent.putExtra("INTMSG", BroadcastMsg.MSG_SELEVIEW);
							myIntent.putExtra("INTRES", 0);
							myIntent.putExtra("TABNAME", "android.intent.action.WXVOTE_BROADCAST");
							myIntent.putExtra("BCKNAME", "android.intent.action.WEIXIN_BROADCAST");
			    			sendBroadcast(myIntent);
    					}
                    });
	            }
        		catch (Exception e) {
        		    e.printStackTrace();
                }
            	view = convertView;
            }

            return view;
        }  
        
  		private final class CommListTag  {
    		public LinearLayout wixilay;
    		public TextView wixititle;
    		public TextView voteacco;
    		public TextView votedate;
    		public TextView votestatus;
    		public ImageView votedeal;
  		}
    }
	
    //24.自定义OnTxtViewClickListener类
	private class OnTxtViewClickListener implements View.OnClickListener {
		/**
		 * Holds the row JSON captured when the listener is created, so anonymous subclasses act on
		 * that object rather than on a position that may later point at another row.
		 */
		protected JSONObject jsnVal = null;
		
		OnTxtViewClickListener(JSONObject jsnValue) {
			jsnVal = jsnValue;
		}
		
		/**
		 * Does nothing by itself; every use shown overrides onClick.
		 */
		@Override
		public void onClick(View v) {
		}
	}
	
    //25.自定义BackAdapter类
	private class BackAdapter extends BaseAdapter {
        private LayoutInflater mInflater = null;
        /**
         * Rows in the order received, cleared before each reload by broadcastWeixinBack.
         */
        private List<JSONObject> mListData = new ArrayList<JSONObject>();
        public BackAdapter(Context context) {
        	mInflater = LayoutInflater.from(context);
        }
          
        //添加一个元素
        public void addItem(JSONObject jsnValue) {
        	mListData.add(jsnValue);
        }
        
        //删除所有元素
        public void deleItemAll() {
        	mListData.clear();
        } 
        
        @Override
        public int getCount()  {
        	return mListData.size();
        }  
          
        @Override
        public Object getItem(int position)  {
        	return mListData.get(position);
        }  
          
        @Override
        public long getItemId(int position)  {
        	return position;
        }  
          
        @Override
        public View getView(int position, View convertView, ViewGroup parent)  {
          	View view = null;
          	BackListTag listTag = null;
          	
            if (position >= 0 && mListData.size() > 0) {
            	try {
	        		if (convertView == null) {
		    			listTag = new BackListTag();
		    			convertView = mInflater.inflate(R.layout.list_wixiback, null);
		    			listTag.backlay = (LinearLayout)convertView.findViewById(R.id.backlay);
		    			listTag.backacco = (TextView)convertView.findViewById(R.id.backacco);
		    			listTag.backdate = (TextView)convertView.findViewById(R.id.backdate);
		    			listTag.backtype = (TextView)convertView.findViewById(R.id.backtype);
		    			listTag.backmemo = (TextView)convertView.findViewById(R.id.backmemo);
		    			convertView.setTag(listTag);
		    		}
		    		else {
		    			listTag = (BackListTag)convertView.getTag();
		    		}
		    		
                    Date dtDate = new Date();
                    SimpleDateFormat dfTemp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // ndate is in seconds, so it is multiplied by 1000 before formatting, as in
                    // the vote list.
                    dtDate.setTime(mListData.get(position).getLong("ndate")*1000);
                    listTag.backacco.setText(mListData.get(position).getString("wixiacco"));
                    listTag.backdate.setText(dfTemp.format(dtDate));
                    // Type codes 1 to 11 map to fixed reason texts; any other code shows the
                    // generic reason text.
                    switch (mListData.get(position).getInt("type"))  {
            		case 1:
                	    listTag.backtype.setText("信息不全，不符要求");	      
            			break;
            		case 2:
                	    listTag.backtype.setText("截图不清，无法识别");	      
            			break;
            		case 3:
                	    listTag.backtype.setText("数据造假，严重警告");	      
            			break;
            		case 4:
                	    listTag.backtype.setText("投票目标错误");	      
            			break;
            		case 5:
                	    listTag.backtype.setText("截图缺少任务投票成功标识");	      
            			break;
            		case 6:
                	    listTag.backtype.setText("多帐号参于却没截图微信个人信息");	      
            			break;
            		case 7:
                	    listTag.backtype.setText("重复提交相同截图，严重警告");	      
            			break;
            		case 8:
                	    listTag.backtype.setText("无效，限制一个设备只能参于一次");	      
            			break;
            		case 9:
                	    listTag.backtype.setText("无效，限制一个IP只能参于一次");	      
            			break;
            		case 10:
                	    listTag.backtype.setText("无效，限制特定地区用户参于");	      
            			break;
                	case 11:
                	    listTag.backtype.setText("无效，微信号不满足参于条件");	      
            			break;
            		default:
                	    listTag.backtype.setText("其它原因");	      
            		}
                    listTag.backmemo.setText(mListData.get(position).getString("memo"));
                    // Tapping a rejected row opens the same vote-detail view as the vote list,
                    // with the same back target.
                    listTag.backlay.setOnClickListener(new OnTxtViewClickListener(mListData.get(position)) {
    					public void onClick(View v) {
	        	        	Intent intService = new Intent(WeixinActivity.this, MainService.class);
	        	        	intService.putExtra("STARTCLASS", "com.example.pinglundi.WeixinActivity");
	        			    intService.putExtra("STARTQUERY", "lookVoteDetail");
	        			    intService.putExtra("STRJSN", jsnVal.toString());
	        			    startService(intService);
	        			    
				    		Intent myIntent = new Intent();
				    		myIntent.setAction("android.intent.action.SOFT_BROADCAST");
							myIntent.putExtra("INTMSG", BroadcastMsg.MSG_SELEVIEW);
							myIntent.putExtra("INTRES", 0);
							myIntent.putExtra("TABNAME", "android.intent.action.WXVOTE_BROADCAST");
							myIntent.putExtra("BCKNAME", "android.intent.action.WEIXIN_BROADCAST");
			    			sendBroadcast(myIntent);
    					}
                    });
            	}
        		catch (Exception e) {
        		    e.printStackTrace();
                }
            	view = convertView;
            }
            
            return view;
        } 
		
    	private final class BackListTag {
    		public LinearLayout backlay;
    		public TextView backacco;
    		public TextView backdate;
    		public TextView backtype;
    		public TextView backmemo;
    	}
	} 
	
    //26.自定义ExchAdapter类
	private class ExchAdapter extends BaseAdapter {
        private LayoutInflater mInflater = null;
        private List<JSONObject> mListData = new ArrayList<JSONObject>();
        public ExchAdapter(Context context) {
        	mInflater = LayoutInflater.from(context);
        }
          
        //添加一个元素
        public void addItem(JSONObject jsnValue) {
        	mListData.add(jsnValue);
        } 
        
        //删除所有元素
        public void deleItemAll() {
        	mListData.clear();
        } 
        
        @Override
        public int getCount()  {
        	return mListData.size();
        }  
          
        @Override
        public Object getItem(int position)  {
        	return mListData.get(position);
        }  
          
        @Override
        public long getItemId(int position)  {
        	return position;
        }  
          
        @Override
        public View getView(int position, View convertView, ViewGroup parent)  {
          	View view = null;
        	ExchListTag listTag = null;
          
            if (position >= 0 && mListData.size() > 0) {
            	try {
	                if (convertView == null) {
	                	listTag = new ExchListTag();
	                	convertView = mInflater.inflate(R.layout.list_wixiexch, null);
	                    listTag.exchindex = (TextView)convertView.findViewById(R.id.exchindex);
	                    listTag.exchdate = (TextView)convertView.findViewById(R.id.exchdate);
	                    listTag.exchwixi = (TextView)convertView.findViewById(R.id.exchwixi);
	                    convertView.setTag(listTag);
	                }
	                else  {
	                	listTag = (ExchListTag)convertView.getTag();
	                }
	              
                    Date dtExch = new Date();
                    SimpleDateFormat dfTemp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // Formats with three fixed decimals, so whole numbers still show ".000".
                    DecimalFormat dlTemp = new DecimalFormat("0.000");
                    // edate is in seconds, so it is multiplied by 1000 to get the millisecond time
                    // that Date expects.
                    dtExch.setTime(mListData.get(position).getLong("edate") * 1000);
                    // The index shown is 1-based, counted in list order.
                    listTag.exchindex.setText(Integer.toString(position + 1));
                    listTag.exchdate.setText(dfTemp.format(dtExch));
                    // exchwixi is divided by 100 before formatting. Example: 1234 is shown as
                    // "12.340".
                    listTag.exchwixi.setText(dlTemp.format(mListData.get(position).getDouble("exchwixi")/100.0));
            	}
        		catch (Exception e) {
        		    e.printStackTrace();
                }
            	view = convertView;
            }
            
            return view;
        }  
        
  		private final class ExchListTag  {
    		public TextView exchindex;
    		public TextView exchdate;
    		public TextView exchwixi;
  		}
    }
    
    //27.微信账号添加修改广播
    private void broadcastWeixinAdd(Intent intent) {
    	// Handles the add-or-edit reply. With INTRES 1 the row is added or replaced in place by
    	// wixiid. The list is redrawn either way.
    	String strJsn = intent.getStringExtra("STRJSN");
    	int nResult = intent.getIntExtra("INTRES", 0);

		try {		
			if (1 == nResult) {
        		mWixiAdapter.addItem(new JSONObject(strJsn));
        	}
        }
        catch (Exception e) {
            e.printStackTrace();
        }

  		// The adapter is redrawn even when the reply failed or did not parse.
  		mWixiAdapter.notifyDataSetChanged();	
        setListViewHeightBasedOnChildren(mWixiList, true);
        
		// The image path and the dialog are cleared on every reply, failures included, so a failed
		// add needs a new image and a new dialog.
		strImgPath = "";
    	if (alertWixiUser != null && alertWixiUser.isShowing()) 
    		alertWixiUser.dismiss();
    }
    
    //27.微信账号删除广播
    private void broadcastWeixinDele(Intent intent) {
    	String strJsn = intent.getStringExtra("STRJSN");
    	int nResult = intent.getIntExtra("INTRES", 0);

    	// The result 987654321 skips parsing entirely. A result of 1 removes the row by account
    	// name, 2 shows that an approved account cannot be deleted, and any other value changes
    	// nothing.
    	if (987654321 != nResult) {
    		try {
    			JSONObject jsnVal = new JSONObject(strJsn);
    			switch (nResult) {
    			case 1:
    				mWixiAdapter.deleItem(jsnVal.getString("wixiacco"));
    				break;
    			case 2:
    				DDToast.makeText(WeixinActivity.this, "删除失败，帐号已审核通过！", 1500).show();
    				break;
    			}
    		}
    		catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
  		// The list is redrawn in every case.
  		mWixiAdapter.notifyDataSetChanged();	
        setListViewHeightBasedOnChildren(mWixiList, true);
    }
    
    //28.微信用户信息
    private void broadcastWixiInfo(Intent intent) {
    	// Handles the balance and grade reply. It updates nWixiAble and nWixiGrade, the grade text
    	// and the visibility of the upgrade button.
    	String strJsn = intent.getStringExtra("STRJSN");
    	int nResult = intent.getIntExtra("INTRES", 0);
        
    	// Any result other than 1 only shows the timeout toast and leaves the old values in place.
    	if (1 == nResult) {
    		try {		
	    		JSONObject jsnVal = new JSONObject(strJsn);
	    		nWixiAble = jsnVal.getInt("able");
	    		nWixiGrade = jsnVal.getInt("grade");
	    		
	    		// Grade 1 and grade 2 get their own level texts; any other value, including 0,
	    		// shows the first level. Only grade 2 hides the upgrade button.
	    		switch (nWixiGrade) {
		        case 1:
		        	edtGrade.setText(R.string.level_two);
		        	btnGrade.setVisibility(View.VISIBLE);
		        	break;
		        case 2:
		        	edtGrade.setText(R.string.level_three);
		        	btnGrade.setVisibility(View.GONE);
		        	break;
		        default:
		        	edtGrade.setText(R.string.level_one);
		        	btnGrade.setVisibility(View.VISIBLE);
		        	break;
	    		}
        		// Both amounts are divided by 100 and shown with three decimals and the unit.
        		// Example: allweixin 12345 shows " 123.450 " followed by the unit text.
        		String strUnit = getResources().getString(R.string.unit_money);
	    		edtAllWeixin.setText(String.format(" %.3f %s", jsnVal.getDouble("allweixin") / 100.0, strUnit));
	    		edtUseWeixin.setText(String.format(" %.3f %s", jsnVal.getDouble("useweixin") / 100.0, strUnit));
    		}
    		catch(Exception e) {
        		e.printStackTrace();
            }
        }
        else {
            DDToast.makeText(WeixinActivity.this, R.string.timeout_tips, 3000).show();
        }
    }
    
    //29.微信账号列表广播
    private void broadcastWixiUser(Intent intent) {
    	// The list is cleared before the result is checked, so a failed or timed-out reply leaves
    	// the list empty.
    	mWixiAdapter.deleItemAll();
    	String strResult = intent.getStringExtra("STRJSN");
    	int nResult = intent.getIntExtra("INTRES", 0);

    	// addItem replaces by wixiid, so a reply that repeats an id keeps only its last copy, at
    	// the first copy's position.
    	if (987654321 != nResult) {
        	try {		
    		    JSONArray jsnVal = new JSONArray(strResult);
	            for (int i = 0; i < jsnVal.length(); i++)
	            	mWixiAdapter.addItem(jsnVal.getJSONObject(i));      
            }
            catch (Exception e) {
                e.printStackTrace();
            }
    	}
  		mWixiAdapter.notifyDataSetChanged();	
        setListViewHeightBasedOnChildren(mWixiList, true);
	}
    
    //31.微信用户等级查询广播
    private void broadcastQueryLevel(Intent intent) {
    	// Handles the upgrade reply. Only replies whose JSON has type 2 are acted on; others are
    	// ignored without a message.
    	String strJsn = intent.getStringExtra("STRJSN");
    	int nResult = intent.getIntExtra("INTRES", 0);
        
    	try {
    		JSONObject jsnVal = new JSONObject(strJsn);

    		if (jsnVal.has("type") && 2 == jsnVal.getInt("type")) {
	    		switch (nResult) {
				// Success re-queries the balance and grade so that the new level and button state
				// appear, then shows a tip. The limit that was sent picks the level named in the
				// tip.
				case 1:
	        	    Intent intService = new Intent(WeixinActivity.this, MainService.class);
	        	    intService.putExtra("STARTCLASS", "com.example.pinglundi.WeixinActivity");
	        	    intService.putExtra("STARTQUERY", "getWixiInfo");
	        	    startService(intService);
	        	    
	        	    String strTips = "恭喜你，申请升级成功啦，多多收益喔！";
	        		if (jsnVal.has("limit")) {
	        			switch (jsnVal.getInt("limit")) {
						case 30:
							strTips = "恭喜你，申请升【中级】成功啦，多多收益喔！";
							break;
						case 300:
							strTips = "恭喜你，申请升【高级】成功啦，多多收益喔！";
							break;
	        			}
	        		}

	                DDToast.makeText(WeixinActivity.this, strTips, 1500).show();
	                lbCashTips.setVisibility(View.VISIBLE);
	                lbCashTips.setText(strTips);
					break;
				case 2:
					// A shortfall tip: the missing count is the limit minus succ. Example: limit
					// 30 with succ 12 reports 12 done and 18 missing. If limit is absent, getInt
					// throws and no tip is shown.
					strTips = String.format("成功参于量不足，暂无法达到升级标准，继续努力吧！共%d条。", jsnVal.getInt("succ"));
	        		switch (jsnVal.getInt("limit")) {
					case 30:
						strTips = String.format("成功参于量不足，暂无法达到升【中级】标准，继续努力吧！共%d条，还差%d条。", 
							jsnVal.getInt("succ"), 30 - jsnVal.getInt("succ"));
						break;
					case 300:
						strTips = String.format("成功参于量不足，暂无法达到升【高级】标准，继续努力吧！共%d条，还差%d条。", 
							jsnVal.getInt("succ"), 300 - jsnVal.getInt("succ"));
						break;
	        		}

	        		DDToast.makeText(WeixinActivity.this, strTips, 1500).show();
	                lbCashTips.setVisibility(View.VISIBLE);
	                lbCashTips.setText(strTips);
					break;
				// Any other result is shown as a network error, both as a toast and in the label.
				default:
                    DDToast.makeText(WeixinActivity.this, R.string.neterror_tips, 1500).show();
                    lbCashTips.setVisibility(View.VISIBLE);
                    lbCashTips.setText(R.string.neterror_tips);
					break;
	    		}
    		}
    	}
        catch (Exception e) {
            e.printStackTrace();
        }
	}
    
    //32.微信用户提现申请广播
    private void broadcastWeixinCash(Intent intent) {
    	// Handles the withdrawal reply. 1 means the request was accepted; 2 means the balance is
    	// below the minimum, which is read from weixinmin.
    	String strJsn = intent.getStringExtra("STRJSN");
    	int nResult = intent.getIntExtra("INTRES", 0);
        
    	try {
			switch (nResult) {
			case 1:
                DDToast.makeText(WeixinActivity.this, R.string.tips_cashnow, 3000).show();
                lbCashTips.setVisibility(View.VISIBLE);
                lbCashTips.setText(R.string.tips_cashnow);
				break;
			case 2:
				JSONObject jsnInfo = new JSONObject(strJsn);
                // weixinmin is divided by 100 and shown with two decimals. Example: 5000 gives
                // 50.00.
                String strTips = String.format("申请失败，当前剩余额度不足最低%.2f元标准，无法提现！", jsnInfo.getDouble("weixinmin") / 100.0);
                DDToast.makeText(WeixinActivity.this, strTips, 3000).show();
                lbCashTips.setVisibility(View.VISIBLE);
                lbCashTips.setText(strTips);
				break;
			default:
                DDToast.makeText(WeixinActivity.this, R.string.neterror_tips, 3000).show();
                lbCashTips.setVisibility(View.VISIBLE);
                lbCashTips.setText(R.string.neterror_tips);
				break;
			}
    	}
        catch (Exception e) {
            e.printStackTrace();
        }
	}
    
    //33.微信投票广播
    private void broadcastWeixinVote(Intent intent) {
    	// Clears the vote list and rebuilds it from the JSON array. A non-empty reply is also
    	// saved as a batch through MainActivity.mDBase.
    	mVoteAdapter.deleItemAll();
    	String strResult = intent.getStringExtra("STRJSN");
    	int nResult = intent.getIntExtra("INTRES", 0);

    	if (987654321 != nResult) {
        	try {		
    		    JSONArray jsnVal = new JSONArray(strResult);
    		    // An empty array is neither added nor saved, so the stored copy is left as it was.
    		    if (jsnVal.length() > 0) {
		            for (int i = 0; i < jsnVal.length(); i++)
		            	mVoteAdapter.addItem(jsnVal.getJSONObject(i));
                    MainActivity.mDBase.saveWeixinVoteBatch(jsnVal); 
    		    }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
    	}
    	
		// The tip shows timeout for an empty list with result 987654321, shows "nothing" for an
		// empty list otherwise, and is hidden when rows exist.
		if (mVoteAdapter.isEmpty()) {
	    	if (987654321 == nResult) {
		        txtVoteTips.setText(getResources().getString(R.string.timeout_tips));
		        txtVoteTips.setVisibility(View.VISIBLE);
	    	}
	    	else {
		        txtVoteTips.setText(getResources().getString(R.string.nothing_tips));
		        txtVoteTips.setVisibility(View.VISIBLE);
	    	}
		}
		else {
	        txtVoteTips.setText(getResources().getString(R.string.wait_tips));
	        txtVoteTips.setVisibility(View.GONE);
		}
		mVoteAdapter.notifyDataSetChanged();	
        // false is passed, so no height is recalculated for this list.
        setListViewHeightBasedOnChildren(mVoteList, false);
	}
    
    //34.微信驳回广播
    private void broadcastWeixinBack(Intent intent) {
    	// Same clear, rebuild and tip rules as the vote list, but nothing is saved to the
    	// database.
    	mBackAdapter.deleItemAll();
    	String strResult = intent.getStringExtra("STRJSN");
    	int nResult = intent.getIntExtra("INTRES", 0);

    	if (987654321 != nResult) {
        	try {		
    		    JSONArray jsnVal = new JSONArray(strResult);
	            for (int i = 0; i < jsnVal.length(); i++)
	            	mBackAdapter.addItem(jsnVal.getJSONObject(i));
            }
            catch (Exception e) {
                e.printStackTrace();
            }
    	}
    	
		if (mBackAdapter.isEmpty()) {
	    	if (987654321 == nResult) {
		        txtBackTips.setText(getResources().getString(R.string.timeout_tips));
		        txtBackTips.setVisibility(View.VISIBLE);
	    	}
	    	else {
		        txtBackTips.setText(getResources().getString(R.string.nothing_tips));
		        txtBackTips.setVisibility(View.VISIBLE);
	    	}
		}
		else {
	        txtBackTips.setText(getResources().getString(R.string.wait_tips));
	        txtBackTips.setVisibility(View.GONE);
		}
		mBackAdapter.notifyDataSetChanged();	
        setListViewHeightBasedOnChildren(mBackList, false);
	}
    
    //35.微信提现广播
    private void broadcastWixiExch(Intent intent) {
    	// Same clear, rebuild and tip rules as the rejected list, for the withdrawal rows.
    	mExchAdapter.deleItemAll();
    	String strResult = intent.getStringExtra("STRJSN");
    	int nResult = intent.getIntExtra("INTRES", 0);

    	if (987654321 != nResult) {
        	try {		
    		    JSONArray jsnVal = new JSONArray(strResult);
	            for (int i = 0; i < jsnVal.length(); i++)
	            	mExchAdapter.addItem(jsnVal.getJSONObject(i));      
            }
            catch (Exception e) {
                e.printStackTrace();
            }
    	}
    	
		if (mExchAdapter.isEmpty()) {
	    	if (987654321 == nResult) {
		        txtExchTips.setText(getResources().getString(R.string.timeout_tips));
		        txtExchTips.setVisibility(View.VISIBLE);
	    	}
	    	else {
		        txtExchTips.setText(getResources().getString(R.string.nothing_tips));
		        txtExchTips.setVisibility(View.VISIBLE);
	    	}
		}
		else {
	        txtExchTips.setText(getResources().getString(R.string.wait_tips));
	        txtExchTips.setVisibility(View.GONE);
		}
		mExchAdapter.notifyDataSetChanged();	
        setListViewHeightBasedOnChildren(mExchList, false);
	}
    
    //36.删除投票广播
    private void broadcastDeleVote(Intent intent) {
    	// Message 47. The row and its stored copy are removed when INTRES is 1.
    	String strResult = intent.getStringExtra("STRJSN");
    	// If jsnUser has not been loaded, the row has already been removed from the adapter when
    	// getInt on null throws, so the stored copy is kept while the list no longer shows it.
    	int nResult = intent.getIntExtra("INTRES", 0);

    	if (1 == nResult) {
        	try {		
        		JSONObject jsnVal = new JSONObject(strResult);
        		mVoteAdapter.deleItem(jsnVal.getInt("taskid"), jsnVal.getInt("voteid"));
                MainActivity.mDBase.deleWeixinVote(jsnUser.getInt("userid"), jsnVal.getInt("taskid"), jsnVal.getInt("voteid"));
            }
            catch (Exception e) {
                e.printStackTrace();
            }
    	}
    	
  		mVoteAdapter.notifyDataSetChanged();	
        setListViewHeightBasedOnChildren(mVoteList, false);
	}
    
    //37.微信账号文件上传开始广播
    private void broadcastFileUpBeg(Intent intent) {
    	// Start of the upload. Result 1 shows the start text; any other code is shown after the
    	// error text in parentheses. The buttons stay disabled in both cases.
    	String strResult = intent.getStringExtra("STRJSN");
    	int nResult = intent.getIntExtra("INTRES", 0);

    	if (null != alertWixiUser && alertWixiUser.isShowing()) {
			switch (nResult) {
			case 1:
	    		txtImage.setText(R.string.fileupbeg_activity_weixin);
				break;
			default:
				StringBuilder strTips = new StringBuilder();
	    		strTips.append(getResources().getString(R.string.fileuperr_activity_weixin));
	    		strTips.append("(");
	    		strTips.append(nResult);
	    		strTips.append(")");
	    		txtImage.setText(strTips);
				break;
			}
    	}
	}
    
    //38.微信账号文件上传文件长度广播
    private void broadcastFileUpVal(Intent intent) {
    	// Progress report. Only result 1 is shown, as the progress text followed by the prog value
    	// and a percent sign.
    	String strResult = intent.getStringExtra("STRJSN");
    	int nResult = intent.getIntExtra("INTRES", 0);

    	if (null != alertWixiUser && alertWixiUser.isShowing()) {
	    	if (1 == nResult) {
				try {		
					JSONObject jsnVal = new JSONObject(strResult);
			    	txtImage.setText(getResources().getString(R.string.fileupval_activity_weixin) + jsnVal.getInt("prog") + "%");
				}
		        catch (Exception e) {
		            e.printStackTrace();
		        }
	    	}
    	}
	}
    
    //39.微信账号文件上传结束广播
    private void broadcastFileUpEnd(Intent intent) {
    	// End of the upload. On success the account is registered with the dialog's current
    	// fields; on failure the code is shown and both buttons are enabled again for another try.
    	String strResult = intent.getStringExtra("STRJSN");
    	int nResult = intent.getIntExtra("INTRES", 0);

    	if (null != alertWixiUser && alertWixiUser.isShowing()) {
    		if (1 == nResult) {
	    		txtImage.setText(R.string.fileupend_activity_weixin);
	    		try {
	            	// Sex and area come from the spinners here because the upFile request did not
	            	// carry them. The reply is message 39, which closes the dialog and clears
	            	// strImgPath.
	            	Intent intService = new Intent(WeixinActivity.this, MainService.class);
	            	intService.putExtra("STARTCLASS", "com.example.pinglundi.WeixinActivity");
	            	intService.putExtra("STARTQUERY", "addWixiUser");
	            	intService.putExtra("wixiacco", edtWixiAcco.getText().toString());
	            	intService.putExtra("wixinick", edtWixiNick.getText().toString());
	            	intService.putExtra("sex", selSex.getSelectedItemPosition());
	            	intService.putExtra("area", selArea.getSelectedItemPosition());
	            	startService(intService);
	    		}
	    		catch (Exception e) {
	    			e.printStackTrace();
	    		}
    		}
    		else {
        		// Restores the enabled state and normal backgrounds that the submit handler
        		// replaced before the upload.
        		txtImage.setText(getResources().getString(R.string.fileuprst_activity_weixin) + "(" + nResult + ")");
        		
            	//恢复按钮
            	btnImage.setEnabled(true);
	            btnImage.setBackgroundResource(R.drawable.btnshort24);
            	btnCmit.setEnabled(true);
	            btnCmit.setBackgroundResource(R.drawable.btnnorm24);
    		}
    	}
	}
}
