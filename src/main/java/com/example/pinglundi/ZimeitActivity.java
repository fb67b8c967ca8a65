/*
 * Shows a three-tab screen for a zimeit account: a summary panel with info, upgrade and cash-out
 * buttons, a vote list and an exchange list, the two lists each filtered by a begin/end date
 * range. The activity does not fetch data itself. Clicks, onResume and the refresh message start
 * MainService with STARTCLASS and a STARTQUERY name. Replies come back as ZIMEIT_BROADCAST
 * intents, and ZimeitReceiver dispatches them on INTMSG to fill fields and adapters. Fields shared
 * between handlers carry state from one event to the next: the selected tab, the date field being
 * edited, the user JSON and the able/grade values. Per-action timestamps hold back repeat cash,
 * vote-list and exchange-list requests for five minutes.
 */
package com.example.pinglundi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.example.util.DDToast;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZimeitActivity extends Activity 
{
	private static final String TAG = "ZimeitActivity";  
	/**
	 * The one receiver instance is registered at the end of onCreate and unregistered in
	 * onDestroy, so the same object must be used for both calls.
	 */
	private ZimeitReceiver receiver = new ZimeitReceiver();
	
	private Button btnUser = null;
	private Button btnVote = null;
	private Button btnExch = null;
	/**
	 * Selected tab: 1 user summary, 2 vote list, 3 exchange list. showControl writes it and
	 * MSG_BTNRIGHT reads it to choose which query to refresh. It starts at 1 to match the user
	 * button, which onCreate colours black.
	 */
	private int nSeleIndex = 1;
	/**
	 * Target of the open date dialog: 1 exchange begin, 2 exchange end, 3 vote begin, 4 vote end.
	 * The OK handler reads it later to decide which field to overwrite.
	 */
	private int nSeleDate = 0;
	
	private LinearLayout mLayUser = null;
	private EditText edtAllZimeit = null;
	private EditText edtUseZimeit = null;
	private EditText edtGrade = null;
	private Button btnInfo = null;
	private Button btnGrade = null;
	private Button btnCash = null;
	private TextView lbCashTips = null;
	/**
	 * Both are filled from message 113. The cash click goes on only when nZimtAble is exactly 1,
	 * and the upgrade click picks its limit from nZimtGrade; before any 113 reply both stay 0.
	 */
	private int nZimtAble = 0;
	private int nZimtGrade = 0;
	/**
	 * Replaced from message 13 when INTRES is 1. Its userid feeds the bank check in the cash click
	 * and the database delete in message 101.
	 */
	JSONObject jsnUser = null;
	/**
	 * Starting 300000 ms (five minutes) in the past lets the first cash click pass the throttle at
	 * once: lCashTime + 300000 equals the construction time, which is earlier than any click.
	 */
	private long lCashTime = System.currentTimeMillis() - 5*60*1000;
	
	private LinearLayout mLayVote = null;
	private TextView txtVoteTips = null;
	private VoteAdapter mVoteAdapter = null;
	private ListView mVoteList = null;
	private EditText edtVoteBegDate = null;
	private EditText edtVoteEndDate = null;
	/**
	 * Same five-minute throttle as lCashTime, but for the vote-list query sent by MSG_BTNRIGHT
	 * while tab 2 is selected.
	 */
	private long lVoteTime = System.currentTimeMillis() - 5*60*1000;
	
	private LinearLayout mLayExch = null;
	private TextView txtExchTips = null;
	private ExchAdapter mExchAdapter = null;
	private ListView mExchList = null;
	private EditText edtExchBegDate = null;
	private EditText edtExchEndDate = null;
	/**
	 * Same five-minute throttle, applied to the exchange-list query sent by MSG_BTNRIGHT while tab
	 * 3 is selected.
	 */
	private long lExchTime = System.currentTimeMillis() - 5*60*1000;
	
	/**
	 * View holder for one vote row. It is stored with setTag on the inflated row, so a recycled
	 * row reuses its looked-up views instead of calling findViewById again.
	 */
	private final class CommListTag {
        public LinearLayout zimtlay;
        public TextView votesucc;
        public TextView votechec;
        public TextView voteshar;
        public TextView votedate;
        public TextView zimttitle;
    }
	
	/**
	 * View holder for one exchange row, cached on the row through setTag in the same way as
	 * CommListTag.
	 */
	private final class ExchListTag {
        public TextView exchdate;
        public TextView exchzimt;
        public TextView exchindex;
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zimeit);
		
		btnUser = (Button)this.findViewById(R.id.btnuser);
		btnVote = (Button)this.findViewById(R.id.btnvote);
		btnExch = (Button)this.findViewById(R.id.btnexch);
		
		btnUser.setTextColor(android.graphics.Color.BLACK);
		btnUser.setFocusable(true);
		btnUser.requestFocus();
		// Each tab button first hides the soft keyboard and then switches the visible panel
		// through showControl with that tab's number.
		btnUser.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	hideSoftInput(v, true);
            	showControl(1);
            }
        });
		
		btnVote.setTextColor(android.graphics.Color.GRAY);
		btnVote.setFocusable(true);
		btnVote.requestFocus();
		btnVote.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	hideSoftInput(v, true);
            	showControl(2);
            }
        });
		
		btnExch.setTextColor(android.graphics.Color.GRAY);
		btnExch.setFocusable(true);
		btnExch.requestFocus();
		btnExch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	hideSoftInput(v, true);
            	showControl(3);
            }
        });
		
		mLayUser = (LinearLayout)this.findViewById(R.id.layuser);
		edtAllZimeit= (EditText)this.findViewById(R.id.edtallzimeit);
		edtUseZimeit= (EditText)this.findViewById(R.id.edtusezimeit);
		edtGrade = (EditText)this.findViewById(R.id.edtgrade);
		btnInfo = (Button)this.findViewById(R.id.btninfo);
		btnGrade = (Button)this.findViewById(R.id.btngrade);
		btnCash = (Button)this.findViewById(R.id.btncash);
		lbCashTips= (TextView)this.findViewById(R.id.cashtips);
		
		btnInfo.setFocusable(true);
		btnInfo.requestFocus();
		btnInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	hideSoftInput(v, true);
            	alertZimeitDialog();
            }
        });
		
		//申请升级
		btnGrade.setFocusable(true);
		btnGrade.requestFocus();
		// Builds a type 5 request and sends it as queryLevel. The reply arrives as message 34,
		// which drops any reply whose type is not 5.
		btnGrade.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	hideSoftInput(v, true);
            	
            	try {
            		JSONObject jsnVal = new JSONObject(); 
    		        jsnVal.put("type", 5);  //5杂币升级
    		        
    		        // The limit follows the current grade: grade 0 or lower sends limit 5 and
    		        // grade 1 sends 20. For grade 2 or higher no limit is put, and message 113
    		        // hides this button for grade 2.
    		        if (nZimtGrade < 1) {
    		        	jsnVal.put("limit", 5);  //=5为升中级
    		        } else if (nZimtGrade < 2){
    		        	jsnVal.put("limit", 20);  //=20为升高级
    		        }
    		        
                	Intent intService = new Intent(ZimeitActivity.this, MainService.class);
					intService.putExtra("STARTCLASS", "com.example.pinglundi.ZimeitActivity");
					intService.putExtra("STARTQUERY", "queryLevel");
					intService.putExtra("STRJSN", jsnVal.toString());
					ZimeitActivity.this.startService(intService);
            	} catch (Exception e) {
            		e.printStackTrace();
            	}
            }
        });
		
		//申请提现，5分钟内只能申请一次
		btnCash.setFocusable(true);
		btnCash.requestFocus();
		// Three checks run in order, and the first one that fails returns: bank card bound,
		// nZimtAble equal to 1, then the five-minute throttle.
		btnCash.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	hideSoftInput(v, true);
            	
            	try {
            		//先判断是否绑定过银行卡
	            	if (!MainActivity.isBankOk(jsnUser.getInt("userid"))) {
	            		//未绑定,给出提示，跳转到充值界面
	            		DDToast.makeText(ZimeitActivity.this, R.string.tipsave_activity_zimeit, 1500).show();
	            		Intent myIntent = new Intent();
						myIntent.setAction("android.intent.action.SOFT_BROADCAST");
						myIntent.putExtra("INTMSG", BroadcastMsg.MSG_SELEVIEW);
						myIntent.putExtra("INTRES", 0);
						myIntent.putExtra("TABNAME", "android.intent.action.PAYM_BROADCAST");
						myIntent.putExtra("BCKNAME", "android.intent.action.USER_BROADCAST");
						sendBroadcast(myIntent);
	            		return;
	            	} 
            	
                	// Any value other than 1 stops here with the tipcash toast, including the
                	// initial 0 before message 113 has arrived.
                	if (1 != nZimtAble) {
                		DDToast.makeText(ZimeitActivity.this, R.string.tipcash_activity_zimeit, 1500).show();
                		return;
                	}
                	
                	// A request at time t allows the next only when t + 300000 < now, that is more
                	// than five minutes later. The stamp is written before the service starts, so
                	// the window runs even if the request then fails.
                	if (lCashTime + 5*60*1000 < System.currentTimeMillis()) {
            			lCashTime = System.currentTimeMillis();
            			
            			Intent intService = new Intent(ZimeitActivity.this, MainService.class);
            			intService.putExtra("STARTCLASS", "com.example.pinglundi.ZimeitActivity");
            			intService.putExtra("STARTQUERY", "zimeitCash");
            			ZimeitActivity.this.startService(intService);
            		} else {
            			DDToast.makeText(ZimeitActivity.this, R.string.tips_cashapply, 1500).show();
            			lbCashTips.setVisibility(View.VISIBLE);
    					lbCashTips.setText(R.string.tips_cashapply);
            		}
            	} catch (Exception e) {
            		e.printStackTrace();
            	}
            }
        });
		
		mLayVote= (LinearLayout)this.findViewById(R.id.layvote);
		txtVoteTips = (TextView)this.findViewById(R.id.votewaittips);
		edtVoteBegDate = (EditText)this.findViewById(R.id.votebegdate);
		edtVoteEndDate = (EditText)this.findViewById(R.id.voteenddate);
		edtVoteBegDate.setFocusable(true);
		edtVoteBegDate.requestFocus();
		// The vote fields use dialog codes 3 and 4; the exchange fields below use 1 and 2.
		edtVoteBegDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	alertDateDialog(3);
            }
        });
		
		edtVoteEndDate.setFocusable(true);
		edtVoteEndDate.requestFocus();
		edtVoteEndDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	alertDateDialog(4);
            }
        });
		
		mVoteAdapter = new VoteAdapter(this);
        mVoteList= (ListView)this.findViewById(R.id.votelistview);
        mVoteList.setAdapter(mVoteAdapter);
        mVoteList.setItemsCanFocus(false);
        mVoteList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // When the list holds key focus, Back is consumed here and becomes the same MSG_CODEBACK
        // broadcast that onKeyDown sends. Back then behaves the same whichever view receives the
        // key.
        mVoteList.setOnKeyListener(new ListView.OnKeyListener(){
        	public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
					Intent myIntent = new Intent();
					myIntent.setAction("android.intent.action.SOFT_BROADCAST");
					myIntent.putExtra("INTMSG", BroadcastMsg.MSG_CODEBACK);
					myIntent.putExtra("INTRES", 0);
					sendBroadcast(myIntent);				
					return true;
				}
				return false;
			}
		});
        
        mLayExch= (LinearLayout)this.findViewById(R.id.layexch);
		txtExchTips = (TextView)this.findViewById(R.id.exchwaittips);
		edtExchBegDate = (EditText)this.findViewById(R.id.exchbegdate);
		edtExchEndDate = (EditText)this.findViewById(R.id.exchenddate);
		edtExchBegDate.setFocusable(true);
		edtExchBegDate.requestFocus();
		edtExchBegDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	alertDateDialog(1);
            }
        });
		
		edtExchEndDate.setFocusable(true);
		edtExchEndDate.requestFocus();
		edtExchEndDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	alertDateDialog(2);
            }
        });
		
		mExchAdapter = new ExchAdapter(this);
        mExchList= (ListView)this.findViewById(R.id.exchlistview);
        mExchList.setAdapter(mExchAdapter);
        mExchList.setItemsCanFocus(false);
        mExchList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mExchList.setOnKeyListener(new ListView.OnKeyListener(){
        	public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
					Intent myIntent = new Intent();
					myIntent.setAction("android.intent.action.SOFT_BROADCAST");
					myIntent.putExtra("INTMSG", BroadcastMsg.MSG_CODEBACK);
					myIntent.putExtra("INTRES", 0);
					sendBroadcast(myIntent);				
					return true;
				}
				return false;
			}
		});
        
        // SOFT_BROADCAST and ZIMEIT_BROADCAST both reach ZimeitReceiver; only ZIMEIT_BROADCAST
        // messages change the screen.
        IntentFilter filter = new IntentFilter();  
        filter.addAction("android.intent.action.SOFT_BROADCAST");  
        filter.addAction("android.intent.action.ZIMEIT_BROADCAST");  
        // From API 33 the receiver is registered as not exported, so only broadcasts from this app
        // reach it. Older versions restrict senders with the BroadcastMsg.JW_PERMISSION permission
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        	registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
        	registerReceiver(receiver, filter, BroadcastMsg.JW_PERMISSION, null);
        }
	}
	
	 /**
	  * All three buttons are first reset to the normal drawable in gray and all three panels are
	  * hidden, then only the chosen one is highlighted and shown. A value outside 1 to 3 is still
	  * stored in nSeleIndex but leaves every panel hidden.
	  */
	 private void showControl(int nSeleTab) {
		nSeleIndex = nSeleTab;
		btnUser.setBackgroundResource(R.drawable.imgnoisenorm);
        btnUser.setTextColor(android.graphics.Color.GRAY);
        btnVote.setBackgroundResource(R.drawable.imgnoisenorm);
        btnVote.setTextColor(android.graphics.Color.GRAY);
        btnExch.setBackgroundResource(R.drawable.imgnoisenorm);
        btnExch.setTextColor(android.graphics.Color.GRAY);
        
		mLayUser.setVisibility(View.GONE);
		mLayVote.setVisibility(View.GONE);
		mLayExch.setVisibility(View.GONE);
		
		switch (nSeleTab) {
	        case 1: {
	        	btnUser.setBackgroundResource(R.drawable.imgnoisesele);
		        btnUser.setTextColor(android.graphics.Color.BLACK);
		        mLayUser.setVisibility(View.VISIBLE);
	        	break;
	        }
	        case 2: {
	        	btnVote.setBackgroundResource(R.drawable.imgnoisesele);	
	        	btnVote.setTextColor(android.graphics.Color.BLACK);
	        	mLayVote.setVisibility(View.VISIBLE);
	        	break;
	        }
	        case 3: {
	        	btnExch.setBackgroundResource(R.drawable.imgnoisesele);
		        btnExch.setTextColor(android.graphics.Color.BLACK);
		        mLayExch.setVisibility(View.VISIBLE);
	        	break;
	        }
		}
	 }
	
	/**
	 * Returns at once unless bAll is true and the SDK is 17 or lower. Otherwise it measures every
	 * row unconstrained and sets the list height to 50 plus the row heights plus one divider
	 * between each pair. For example, 3 rows of 40 px with a 2 px divider give 50 + 120 + 2*2 =
	 * 174.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView, boolean bAll) {  
	    // 仅在bAll且SDK版本不高于17时调整高度
	    if (!bAll || Build.VERSION.SDK_INT > 17) {
	    	return;
	    }
	    
		// 获取ListView对应的Adapter  
	    ListAdapter mListAdapter = listView.getAdapter();   
	    if (mListAdapter == null) {  
	        return;  
	    }
	   
	    int nTotalHeight = 50;  
	    for (int i = 0; i < mListAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目  
	        View mListItem = mListAdapter.getView(i, null, listView); //获取子项View  
	        // measure(0, 0) passes UNSPECIFIED for both dimensions, so each row reports its
	        // natural height whatever the list's width.
	        mListItem.measure(0, 0); //计算子项View的宽高 
	        nTotalHeight += mListItem.getMeasuredHeight(); //统计所有子项的总高度  
	    }
	   
	    ViewGroup.LayoutParams mParams = listView.getLayoutParams();    
	    mParams.height = nTotalHeight+ (listView.getDividerHeight() * (mListAdapter .getCount() - 1));  
	    listView.setLayoutParams(mParams);  
	}
	
	/**
	 * With bHide true the keyboard is hidden using the view's application window token. With false
	 * it is toggled, but only while the input manager reports itself active.
	 */
	private void hideSoftInput(View vw, boolean bHide)
	{
		InputMethodManager mInputMethodManager = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);

		if (bHide) {
			mInputMethodManager.hideSoftInputFromWindow(vw.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
		} else {
			if (mInputMethodManager.isActive()) {
				//切换软键盘
				mInputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,InputMethodManager.HIDE_NOT_ALWAYS);
			}	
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
	       
	       // An empty vote begin field marks the first resume. Only then are both ranges set to
	       // the last seven days and the "load" query started. Later resumes keep whatever dates
	       // the user picked and start no load.
	       if (edtVoteBegDate.getText().toString().length() <= 0) {
				Date dtNow = new Date();
				SimpleDateFormat dfDate = new SimpleDateFormat("yyyy-MM-dd");
				// 7*24*3600*1000 ms = 604800000 ms, seven days back. The begin stamp gets 00:00:00
				// and the end stamp 23:59:59, so the whole first and last days are included.
				edtVoteBegDate.setText(dfDate.format(new Date(dtNow.getTime()-7*24*3600*1000L)).toString()+" 00:00:00");
				edtVoteEndDate.setText(dfDate.format(dtNow).toString() + " 23:59:59");
				edtExchBegDate.setText(dfDate.format(new Date(dtNow.getTime()-7*24*3600*1000L)).toString()+" 00:00:00");
				edtExchEndDate.setText(dfDate.format(dtNow).toString() + " 23:59:59");
				
	        	Intent intService = new Intent(ZimeitActivity.this, MainService.class);
				intService.putExtra("STARTCLASS", "com.example.pinglundi.ZimeitActivity");
				intService.putExtra("STARTQUERY", "load");
				this.startService(intService);
			}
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
	       // Unregistering before super.onDestroy keeps the registration from onCreate from
	       // outliving the activity.
	       unregisterReceiver(receiver); //删除Receiver
	       super.onDestroy();
	       Log.d(TAG, "onDestroy");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.zimeit, menu);
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and turned into a MSG_CODEBACK broadcast, so the default behaviour of
		// finishing the activity does not run here.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			Intent myIntent = new Intent();
			myIntent.setAction("android.intent.action.SOFT_BROADCAST");
			myIntent.putExtra("INTMSG", BroadcastMsg.MSG_CODEBACK);
			myIntent.putExtra("INTRES", 0);
			sendBroadcast(myIntent);				
			return true;
		}
		
		return super.onKeyDown(keyCode, event);	
    }
	
	private void alertDateDialog(int nType)
	{
		// Stored in a field because the OK handler runs later and needs to know which EditText to
		// write.
		nSeleDate = nType;
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        // The custom layout is set after show() so that it replaces the content AlertDialog
        // installs when it is first shown.
        alertDialog.getWindow().setContentView(R.layout.alert_datetime);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets fields inside the custom layout bring up the soft
        // keyboard.
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        
        ImageView imgClose = (ImageView)alertDialog.getWindow().findViewById(R.id.dateclose);
        imgClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				alertDialog.cancel();				
			}
		});
        
        DatePicker dpicker = (DatePicker)alertDialog.getWindow().findViewById(R.id.dpicker);
        TimePicker tpicker = (TimePicker)alertDialog.getWindow().findViewById(R.id.tpicker);
        
        Calendar calDate = Calendar.getInstance();
        try {
        	String strDateTime = "";
        	// There is no default branch, so any other code leaves the string empty. The parse
        	// below then throws and the pickers start at the current time.
        	switch (nSeleDate) {
        	case 1: {
        		strDateTime = edtExchBegDate.getText().toString();
        		break;
        	}
        	case 2: {
        		strDateTime = edtExchEndDate.getText().toString();
        		break;
        	}
        	case 3: {
        		strDateTime = edtVoteBegDate.getText().toString();
        		break;
        	}
        	case 4: {
        		strDateTime = edtVoteEndDate.getText().toString();
        		break;
        	}
        	} 	 
    		// Expects exactly the "yyyy-MM-dd HH:mm:ss" shape that onResume and the OK handler
    		// write. Any text that fails to parse falls back to the current time.
    		SimpleDateFormat dfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
    		calDate.setTime(dfDate.parse(strDateTime));
        } catch (Exception e) {
        	calDate.setTimeInMillis(System.currentTimeMillis());
        	e.printStackTrace();
        }
        
        // Calendar.MONTH is 0-based, as DatePicker.init expects, so it is passed through
        // unchanged. No change listener is attached.
        dpicker.init(calDate.get(Calendar.YEAR), calDate.get(Calendar.MONTH), calDate.get(Calendar.DAY_OF_MONTH), null);
        tpicker.setIs24HourView(true);
        tpicker.setCurrentHour(calDate.get(Calendar.HOUR_OF_DAY));
        tpicker.setCurrentMinute(calDate.get(Calendar.MINUTE));
        
        Button btnAlerOk = (Button)alertDialog.getWindow().findViewById(R.id.ok);
	    Button btnAlerCancel = (Button)alertDialog.getWindow().findViewById(R.id.cancel);
	    btnAlerOk.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    		String strDateTime;
	    		
	    		switch (nSeleDate) {
	    		case 1: {
	    			DatePicker dpicker = (DatePicker)alertDialog.getWindow().findViewById(R.id.dpicker);
	    	        TimePicker tpicker = (TimePicker)alertDialog.getWindow().findViewById(R.id.tpicker);
	    			// getMonth() is 0-based, so 1 is added, and seconds are always written as 00.
	    			// Month index 0, day 5, 9:03 gives "-01-05 09:03:00" after the four-digit
	    			// year.
	    			strDateTime = String.format("%04d-%02d-%02d %02d:%02d:00", dpicker.getYear(), dpicker.getMonth()+1,
	    					dpicker.getDayOfMonth(), tpicker.getCurrentHour(), tpicker.getCurrentMinute());
	    			edtExchBegDate.setText(strDateTime);
		    		break;
	    		}
	    		case 2: {
	    			DatePicker dpicker = (DatePicker)alertDialog.getWindow().findViewById(R.id.dpicker);
	    	        TimePicker tpicker = (TimePicker)alertDialog.getWindow().findViewById(R.id.tpicker);
	    			strDateTime = String.format("%04d-%02d-%02d %02d:%02d:00", dpicker.getYear(), dpicker.getMonth()+1,
	    					dpicker.getDayOfMonth(), tpicker.getCurrentHour(), tpicker.getCurrentMinute());
	    			edtExchEndDate.setText(strDateTime);
		    		break;
	    		}
	    		case 3: {
	    			DatePicker dpicker = (DatePicker)alertDialog.getWindow().findViewById(R.id.dpicker);
	    	        TimePicker tpicker = (TimePicker)alertDialog.getWindow().findViewById(R.id.tpicker);
	    			strDateTime = String.format("%04d-%02d-%02d %02d:%02d:00", dpicker.getYear(), dpicker.getMonth()+1,
	    					dpicker.getDayOfMonth(), tpicker.getCurrentHour(), tpicker.getCurrentMinute());
	    			edtVoteBegDate.setText(strDateTime);
		    		break;
	    		}
	    		case 4: {
	    			DatePicker dpicker = (DatePicker)alertDialog.getWindow().findViewById(R.id.dpicker);
	    	        TimePicker tpicker = (TimePicker)alertDialog.getWindow().findViewById(R.id.tpicker);
	    			strDateTime = String.format("%04d-%02d-%02d %02d:%02d:00", dpicker.getYear(), dpicker.getMonth()+1,
	    					dpicker.getDayOfMonth(), tpicker.getCurrentHour(), tpicker.getCurrentMinute());
	    			edtVoteEndDate.setText(strDateTime);
		    		break;
	    		}
	    		}
				// The dialog closes after the write for every code, including codes that match no
				// case.
				alertDialog.cancel();				
			}
		});
	    
	    btnAlerCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				alertDialog.cancel();				
			}
		});
	}
	
	/**
	 * Only shows the alert_zimeit layout with a close icon; it sends no request and reads no
	 * state.
	 */
	private void alertZimeitDialog()
	{
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        alertDialog.getWindow().setContentView(R.layout.alert_zimeit);
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        
        ImageView imgClose = (ImageView)alertDialog.getWindow().findViewById(R.id.zimeitclose);
        imgClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				alertDialog.cancel();				
			}
		});
	}
	
	/**
	 * Registered without a Handler, so onReceive runs on the main thread and can update views and
	 * adapters directly.
	 */
	private class ZimeitReceiver extends BroadcastReceiver 
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			if (intent.getAction().equals("android.intent.action.SOFT_BROADCAST")) {
				intent.getIntExtra("INTMSG", BroadcastMsg.MSG_DEFAULT);
			} else if (intent.getAction().equals("android.intent.action.ZIMEIT_BROADCAST")) {				
				switch (intent.getIntExtra("INTMSG", BroadcastMsg.MSG_DEFAULT)) {
				// The user JSON is replaced only when INTRES is 1. A parse failure leaves the
				// earlier jsnUser in place.
				case 13: {
					String strJsn = intent.getStringExtra("STRJSN");
					int nResult = intent.getIntExtra("INTRES", 0);
					
					if (1 == nResult) {
						try {
							jsnUser = new JSONObject(strJsn);
			    		} catch (Exception e) {
			    			e.printStackTrace();
			    		}
			        }
					break;
				}
				
				// Account summary reply: with INTRES 1 it stores able and grade and fills the
				// grade text and amounts; any other result shows the timeout toast.
				case 113: {
					String strJsn = intent.getStringExtra("STRJSN");
					int nResult = intent.getIntExtra("INTRES", 0);
					Log.e(TAG, nResult + "," + strJsn);
					
					if (1 == nResult) {
						try {
			    			JSONObject jsnVal = new JSONObject(strJsn);
			    			nZimtAble = jsnVal.getInt("able");
			    			nZimtGrade = jsnVal.getInt("grade");
			               
			    			// Grade 1 shows level_two and keeps the upgrade button, grade 2 shows
			    			// level_three and hides it, and any other value, including 0, shows
			    			// level_one with the button visible.
			    			switch (nZimtGrade) {
			        		case 1: {
			        			edtGrade.setText(R.string.level_two);
			        			btnGrade.setVisibility(View.VISIBLE);
			        			break;
			        		}
			        		case 2: {
			        			edtGrade.setText(R.string.level_three);
			        			btnGrade.setVisibility(View.GONE);
			        			break;
			        		}
			        		default: {
			        			edtGrade.setText(R.string.level_one);
			        			btnGrade.setVisibility(View.VISIBLE);
			        			break;
			        		}
			        		}
			    			
			    			String strUnit = getResources().getString(R.string.unit_money);
			    			// Amounts arrive in hundredths and are shown with three decimals and
			    			// the unit string. For example, allzimeit 12345 becomes " 123.450 "
			    			// followed by the unit.
			    			edtAllZimeit.setText(String.format(" %.3f %s", jsnVal.getDouble("allzimeit")/100.0,strUnit));
			    			edtUseZimeit.setText(String.format(" %.3f %s", jsnVal.getDouble("usezimeit")/100.0,strUnit));
			    		} catch (Exception e) {
						    e.printStackTrace();
						}
					} else {
						DDToast.makeText(ZimeitActivity.this, R.string.timeout_tips, 3000).show();
					}
					break;
				}
				
				case 124: {
					// The list is cleared before the reply is parsed, so a failed or timed-out
					// reply leaves an empty list with a tip instead of stale rows.
					mVoteAdapter.deleItemAll();
					
					String strJsn = intent.getStringExtra("STRJSN");
					int nResult = intent.getIntExtra("INTRES", 0);
					
					// INTRES 987654321 skips parsing and selects the timeout tip. Any other value
					// parses STRJSN as an array, and a non-empty array is also written with
					// saveZimeitVoteBatch.
					if (987654321 != nResult) {
						try {
							JSONArray jsnArr = new JSONArray(strJsn);
							if (jsnArr.length() > 0) {
								for (int i=0; i<jsnArr.length(); i++) {
									mVoteAdapter.addItem(jsnArr.getJSONObject(i));
								}
									
								MainActivity.mDBase.saveZimeitVoteBatch(jsnArr);
							}
				        } catch (Exception e) {
				        	e.printStackTrace();
				        }
					}
				    
					// Empty list: timeout text for 987654321, otherwise nothing_tips. A non-empty
					// list hides the tip view and resets its text to wait_tips.
					if (mVoteAdapter.isEmpty()){
				    	if (987654321 == nResult) {
				    		txtVoteTips.setText(getResources().getString(R.string.timeout_tips));
				    		txtVoteTips.setVisibility(View.VISIBLE);
				    	} else {
				    		txtVoteTips.setText(getResources().getString(R.string.nothing_tips));
				    		txtVoteTips.setVisibility(View.VISIBLE);
				    	}
				    } else {
				    	txtVoteTips.setText(getResources().getString(R.string.wait_tips));
				    	txtVoteTips.setVisibility(View.GONE);
				    }
					
					mVoteAdapter.notifyDataSetChanged();
					setListViewHeightBasedOnChildren(mVoteList, false);
					break;
				}
				
				// When INTRES is not 1, the row matching the reply's taskid and voteid is removed
				// from the adapter and then from the database under jsnUser's userid.
				case 101: {
					String strJsn = intent.getStringExtra("STRJSN");
					int nResult = intent.getIntExtra("INTRES", 0);
					Log.e(TAG, nResult + "," + strJsn);
					
					if (1 != nResult) {
						try {
							JSONObject jsnVal = new JSONObject(strJsn);
							mVoteAdapter.deleItem(jsnVal.getInt("taskid"), jsnVal.getInt("voteid"));	
							MainActivity.mDBase.deleZimeitVote(jsnUser.getInt("userid"),jsnVal.getInt("taskid"), jsnVal.getInt("voteid"));
						} catch (Exception e){
							e.printStackTrace();
						}
					}
					
				    mVoteAdapter.notifyDataSetChanged();
					setListViewHeightBasedOnChildren(mVoteList, false);
					break;
				}
				
				// Upgrade reply. Result 1 shows a success tip worded by limit 5 or 20 and starts
				// getZimtInfo so message 113 refreshes the grade. Result 2 reports the success
				// count and shortfall, e.g. succ 3 with limit 5 gives 3 and 5-3=2. Any other
				// result shows a network error.
				case 34: {
					String strJsn = intent.getStringExtra("STRJSN");
					int nResult = intent.getIntExtra("INTRES", 0);	
					Log.e(TAG, nResult + "," + strJsn);
					
					try {
                		JSONObject jsnInfo = new JSONObject(strJsn);
                		// A break inside the try leaves the outer case, so replies of another type
                		// change nothing on screen.
                		if (!jsnInfo.has("type") || 5 != jsnInfo.getInt("type")) {
                			break;
                		}
                		
                		switch (nResult) {
                    	case 1: {
                    		Intent intService = new Intent(ZimeitActivity.this, MainService.class);
      	    				intService.putExtra("STARTCLASS", "com.example.pinglundi.ZimeitActivity");
      	    				intService.putExtra("STARTQUERY", "getZimtInfo");
      	    				ZimeitActivity.this.startService(intService);
      	    				
                    		String strTips = "恭喜你，申请升级成功啦，多多收益喔！";
                    		
      	    				if (jsnInfo.has("limit")) {
	 	        				switch (jsnInfo.getInt("limit")) {
	 	        				case 5: {
	 	        					strTips = "恭喜你，申请升【中级】成功啦，多多收益喔！";
	 	        					break;
	 	        				}
	 	        				case 20: {
	 	        					strTips = "恭喜你，申请升【高级】成功啦，多多收益喔！";	    
	 	        					break;
	 	        				}
	 	        				}
      	    				}
	        				
	 	        			DDToast.makeText(ZimeitActivity.this, strTips, 1500).show();
	        				lbCashTips.setVisibility(View.VISIBLE);
	        				lbCashTips.setText(strTips);
                			break;
                    	}
                    	case 2: {
                    		String strTips = String.format("成功参于量不足，暂无法达到升级标准，继续努力吧！共%d条。", jsnInfo.getInt("succ"));
                    		
	        				// Unlike result 1, limit is read here without has(), so a reply
	        				// lacking it jumps to the catch and no tip is shown.
	        				switch (jsnInfo.getInt("limit")) {
	        				case 5: {
	        					strTips = String.format("成功参于量不足，暂无法达到升【中级】标准，继续努力吧！共%d条，还差%d条。", jsnInfo.getInt("succ"), 5-jsnInfo.getInt("succ"));
	        					break;
	        				}
	        				case 20: {
	        					strTips = String.format("成功参于量不足，暂无法达到升【高级】标准，继续努力吧！共%d条，还差%d条。", jsnInfo.getInt("succ"), 20-jsnInfo.getInt("succ"));	    
	        					break;
	        				}
	        				}
	        				
	 	        			DDToast.makeText(ZimeitActivity.this, strTips, 1500).show();
	        				lbCashTips.setVisibility(View.VISIBLE);
	        				lbCashTips.setText(strTips);
                			break;
                    	}
                    	default: {
                    		DDToast.makeText(ZimeitActivity.this, R.string.neterr_activity_user, 1500).show();
                    		lbCashTips.setVisibility(View.VISIBLE);
        					lbCashTips.setText(R.string.neterr_activity_user);
                    		break;
                    	}
                		}
                	} catch (Exception e) {
                		e.printStackTrace();
                	}               	
					break;
				}
				
				// Cash reply. Result 1 shows tips_cashnow. Result 2 reads zimeitmin in hundredths
				// with two decimals, so 1000 shows as 10.00. Any other result shows neterror_tips.
				// Every branch writes to both a toast and lbCashTips.
				case 125: {
					String strJsn = intent.getStringExtra("STRJSN");
					int nResult = intent.getIntExtra("INTRES", 0);
					
					try {
						switch (nResult) {
						case 1: {
							DDToast.makeText(ZimeitActivity.this, R.string.tips_cashnow, 3000).show();
			        		lbCashTips.setVisibility(View.VISIBLE);
							lbCashTips.setText(R.string.tips_cashnow);
							break;
						}
						case 2: {
							JSONObject jsnInfo = new JSONObject(strJsn);
			                
			                String strTips = String.format("申请失败，当前剩余额度不足最低%.2f元标准，无法提现！", jsnInfo.getDouble("zimeitmin")/100.0);
			                DDToast.makeText(ZimeitActivity.this, strTips, 3000).show();
			        		lbCashTips.setVisibility(View.VISIBLE);
							lbCashTips.setText(strTips);
							break;
						}
						default: {
							DDToast.makeText(ZimeitActivity.this, R.string.neterror_tips, 3000).show();
			        		lbCashTips.setVisibility(View.VISIBLE);
							lbCashTips.setText(R.string.neterror_tips);
							break;
						}
						}
		                	
			        } catch (Exception e) {
			        	e.printStackTrace();
			        }		                
					
					break;
				}
				
				// Exchange list reply, handled like message 124 except that rows are not saved to
				// the database and an empty array is simply skipped.
				case 117: {
					mExchAdapter.deleItemAll();
					
					String strJsn = intent.getStringExtra("STRJSN");
					int nResult = intent.getIntExtra("INTRES", 0);
					Log.e(TAG, nResult + "," + strJsn);
					
					if (987654321 != nResult) {
						try {
							JSONArray jsnArr = new JSONArray(strJsn);
							for (int i=0; i<jsnArr.length(); i++) {
								mExchAdapter.addItem(jsnArr.getJSONObject(i));
							}
				        } catch (Exception e) {
				        	e.printStackTrace();
				        }
					}
				    
				    if (mExchAdapter.isEmpty()){
				    	if (987654321 == nResult) {
				    		txtExchTips.setText(getResources().getString(R.string.timeout_tips));
				    		txtExchTips.setVisibility(View.VISIBLE);
				    	} else {
				    		txtExchTips.setText(getResources().getString(R.string.nothing_tips));
				    		txtExchTips.setVisibility(View.VISIBLE);
				    	}
				    } else {
				    	txtExchTips.setText(getResources().getString(R.string.wait_tips));
				    	txtExchTips.setVisibility(View.GONE);
				    }
					
					mExchAdapter.notifyDataSetChanged();
					setListViewHeightBasedOnChildren(mExchList, false);
					break;
				}
				
				// Refresh for the selected tab. Tab 1 restarts getZimtInfo with no throttle. Tabs
				// 2 and 3 each keep their own five-minute stamp and send the begin and end text
				// exactly as shown in their date fields.
				case BroadcastMsg.MSG_BTNRIGHT: {
					switch (nSeleIndex) {					
					case 1: {
						Intent intService = new Intent(ZimeitActivity.this, MainService.class);
	    				intService.putExtra("STARTCLASS", "com.example.pinglundi.ZimeitActivity");
	    				intService.putExtra("STARTQUERY", "getZimtInfo");
	    				ZimeitActivity.this.startService(intService);
						break;
					}
					case 2: {
						if (lVoteTime + 5*60*1000 < System.currentTimeMillis()) {
							lVoteTime = System.currentTimeMillis();
								
							Intent intService = new Intent(ZimeitActivity.this, MainService.class);
							intService.putExtra("STARTCLASS", "com.example.pinglundi.ZimeitActivity");
							intService.putExtra("STARTQUERY", "getZmtVoteList");
							intService.putExtra("begin", edtVoteBegDate.getText().toString());
							intService.putExtra("end", edtVoteEndDate.getText().toString());
							ZimeitActivity.this.startService(intService);
						} else {
							DDToast.makeText(ZimeitActivity.this, R.string.query_tips, 1500).show();
						}			
						break;
					}
					case 3: {
						if (lExchTime + 5*60*1000 < System.currentTimeMillis()) {
							lExchTime = System.currentTimeMillis();
								
							Intent intService = new Intent(ZimeitActivity.this, MainService.class);
							intService.putExtra("STARTCLASS", "com.example.pinglundi.ZimeitActivity");
							intService.putExtra("STARTQUERY", "getZimtExch");
							intService.putExtra("begin", edtExchBegDate.getText().toString());
							intService.putExtra("end", edtExchEndDate.getText().toString());
							ZimeitActivity.this.startService(intService);
						} else {
							DDToast.makeText(ZimeitActivity.this, R.string.query_tips, 1500).show();
						}			
						break;
					}
					}
					break;
				}
				default:
					break;
				}
			}
		}
    }

	/**
	 * Holds the vote rows as JSON objects in arrival order. The item id is simply the position, so
	 * ids change when a row is removed.
	 */
	private class VoteAdapter extends BaseAdapter 
    {
		private LayoutInflater mInflater = null;
		private List<JSONObject> mListData = new ArrayList<JSONObject>(); 
		
		public VoteAdapter(Context context)
		{
			mInflater = LayoutInflater.from(context);
		}
		
		public void addItem(JSONObject jsnValue) 
		{  
			mListData.add(jsnValue); 
		} 
		
		/**
		 * Removes only the first row whose taskid and voteid both match. A row missing either key
		 * throws inside the loop; the exception is caught and the search ends there.
		 */
		public void deleItem(int nTaskId, int nVoteId)
		{
			try {
				for (int i=0; i<mListData.size(); i++) {
					if (nTaskId==mListData.get(i).getInt("taskid") && nVoteId==mListData.get(i).getInt("voteid")) {
						mListData.remove(i);
						return;
					}		
				}
			} catch (Exception e) {
        		e.printStackTrace();
			}
		}
		
		public void deleItemAll()
		{
			mListData.clear();
		}
		
		public int getCount() 
		{  
			return mListData.size();  
		}
		
		public Object getItem(int position)
		{  
			return mListData.get(position);  
		}
		
		public long getItemId(int position)
		{  
			return position;  
		}

		/**
		 * Returns null for a negative position or an empty list. ndate is in seconds and is
		 * multiplied by 1000 for Date. succ, chec and shar are read with getString, so numbers
		 * show as text. A missing key stops filling at that point, and the later fields keep a
		 * recycled row's old text.
		 */
		public View getView(int position, View convertView, ViewGroup parent)  
		{ 
			CommListTag listTag = null;
			
			if (position < 0 || mListData.size() <= 0) {
				return null;
			}

			try { 
				if (convertView == null) { 
					listTag = new CommListTag();
	                convertView = mInflater.inflate(R.layout.list_zimtvote, null);
	                
	                listTag.zimtlay = (LinearLayout) convertView.findViewById(R.id.zimtlay);
	                listTag.zimttitle = (TextView) convertView.findViewById(R.id.zimttitle);
	                listTag.votesucc = (TextView) convertView.findViewById(R.id.votesucc);
	                listTag.votechec = (TextView) convertView.findViewById(R.id.votechec);
	                listTag.voteshar = (TextView) convertView.findViewById(R.id.voteshar);
	                listTag.votedate = (TextView) convertView.findViewById(R.id.votedate);
	                convertView.setTag(listTag);
	            } else { 
	    			listTag = (CommListTag)convertView.getTag(); 
	            }
				
				Date dtDate = new Date();
				DateFormat dfTemp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				
				dtDate.setTime(mListData.get(position).getLong("ndate")*1000L);
				listTag.zimttitle.setText(mListData.get(position).getString("title"));
				listTag.votesucc.setText(mListData.get(position).getString("succ"));
				listTag.votechec.setText(mListData.get(position).getString("chec"));
				listTag.voteshar.setText(mListData.get(position).getString("shar"));
	            listTag.votedate.setText(dfTemp.format(dtDate));	
	            
	            // A new listener is built on each bind and carries this row's JSON. A click starts
	            // lookVoteDetail with it, then broadcasts MSG_SELEVIEW naming the ZMTVOTE
	            // broadcast as TABNAME and the ZIMEIT broadcast as BCKNAME.
	            listTag.zimtlay.setOnClickListener(new OnTxtViewClickListener(mListData.get(position)){ 
	                public void onClick(View v) {
	                	Intent intService = new Intent(ZimeitActivity.this, MainService.class);
	      				intService.putExtra("STARTCLASS", "com.example.pinglundi.ZimeitActivity");
	      				intService.putExtra("STARTQUERY", "lookVoteDetail");
	      				intService.putExtra("STRJSN", jsnVal.toString());
	      				ZimeitActivity.this.startService(intService);
	                    
	      				Intent myIntent = new Intent();
						myIntent.setAction("android.intent.action.SOFT_BROADCAST");
						myIntent.putExtra("INTMSG", BroadcastMsg.MSG_SELEVIEW);
						myIntent.putExtra("INTRES", 0);
						myIntent.putExtra("TABNAME", "android.intent.action.ZMTVOTE_BROADCAST");
						myIntent.putExtra("BCKNAME", "android.intent.action.ZIMEIT_BROADCAST");
						sendBroadcast(myIntent);
	                }
	            }); 
			} catch (Exception e) { 
				e.printStackTrace(); 
			} 
			  
			return convertView; 
		}
	}
	
	/**
	 * Holds the exchange rows as JSON objects in arrival order. Rows are only added or cleared as
	 * a whole; there is no single-row delete.
	 */
	private class ExchAdapter extends BaseAdapter 
    {
		private LayoutInflater mInflater = null;
		private List<JSONObject> mListData = new ArrayList<JSONObject>(); 
		
		public ExchAdapter(Context context)
		{
			mInflater = LayoutInflater.from(context);
		}
		
		public void addItem(JSONObject jsnVal) 
		{  
			mListData.add(jsnVal); 
		} 
		
		public void deleItemAll()
		{
			mListData.clear();
		}
		
		public int getCount() 
		{  
			return mListData.size();  
		}
		
		public Object getItem(int position)
		{  
			return mListData.get(position);  
		}
		
		public long getItemId(int position)
		{  
			return position;  
		}

		public View getView(int position, View convertView, ViewGroup parent)  
		{ 
			ExchListTag listTag = null;
			
			if (position < 0 || mListData.size() <= 0) {
				return null;
			}

			try { 
				if (convertView == null) { 
					listTag = new ExchListTag();
	                convertView = mInflater.inflate(R.layout.list_zimtexch, null);
	                
	                listTag.exchindex = (TextView) convertView.findViewById(R.id.exchindex);
	                listTag.exchdate = (TextView) convertView.findViewById(R.id.exchdate);
	                listTag.exchzimt = (TextView) convertView.findViewById(R.id.exchzimt);
	                convertView.setTag(listTag);
	            } else { 
	    			listTag = (ExchListTag)convertView.getTag(); 
	            }
				
				Date dtExch = new Date();
				DateFormat dfTemp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				DecimalFormat dlTemp = new DecimalFormat("0.000");
	
				// edate is in seconds; 1700 becomes 1700000 ms before formatting.
				dtExch.setTime(mListData.get(position).getLong("edate")*1000L);
				
				// The row number is position + 1, so the first row reads "1".
				listTag.exchindex.setText(Integer.toString(position+1));
	            listTag.exchdate.setText(dfTemp.format(dtExch));
	            // exchzimt is in hundredths and shown with exactly three decimals: 1500 becomes
	            // "15.000" and 5 becomes "0.050".
	            listTag.exchzimt.setText(dlTemp.format(mListData.get(position).getDouble("exchzimt")/100.0));
			} catch (Exception e) { 
				e.printStackTrace(); 
			} 
			  
			return convertView; 
		}
	}
	
	/**
	 * Lets an anonymous subclass in getView keep its own row's JSON in jsnVal. The base onClick
	 * does nothing, so subclasses must override it to act.
	 */
	private class OnTxtViewClickListener implements View.OnClickListener 
    {
    	protected JSONObject jsnVal = null;
    	
		OnTxtViewClickListener(JSONObject jsnValue){
			jsnVal = jsnValue;
		}

		public void onClick(View v) {
        }
    }
}
