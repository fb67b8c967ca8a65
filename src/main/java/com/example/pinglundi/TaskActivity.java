/*
 * Shows a price-sorted list of tasks that MainService delivers by broadcast, and lets the user
 * open one. onResume asks the service to "load". TaskReceiver then fills or patches TaskAdapter
 * from TASK_BROADCAST messages: code 4 replaces the whole list, 5 adds, updates or removes one
 * task, 6 removes one, and 13 stores the user id, permission and user price. Code 13 should arrive
 * before any task messages, because getTaskPrice and the flag choice in addItem read dUserPrice at
 * the moment a task is added. Tapping a row goes through lookTaskMessage, and the Back key and
 * menu are forwarded as SOFT_BROADCAST messages.
 */
package com.example.pinglundi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.util.DDToast;
import com.example.util.SysConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskActivity extends Activity {
	private static final String TAG = "TaskActivity";
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it only receives messages while
	 * this activity exists.
	 */
	private TaskReceiver receiver   =  new TaskReceiver();
	/**
	 * nUserId, nComPerm and dUserPrice are only set by TASK_BROADCAST code 13 and keep their zero
	 * defaults until it arrives.
	 */
	private int nUserId       = 0;
	private int nComPerm      = 0;
	/**
	 * Id of the task last opened through lookTaskMessage; getView highlights its row and a full
	 * reload scrolls to it.
	 */
	private int nSeleTaskId   = 0;
	/**
	 * Task id read from preferences on the first resume; it is reopened once, when a full list
	 * containing it arrives, and is then reset to 0.
	 */
	private int nOldSeleId    = 0;
	private double dUserPrice = 0;
	private boolean bFirstLoad = true;
	private TextView txtTaskTips   = null;
	private TaskAdapter mTaskAdapter = null;
	private ListView mTaskList = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task);
		this.txtTaskTips  = (TextView) this.findViewById(R.id.tasktips);
		this.mTaskAdapter = new TaskAdapter(this);
		this.mTaskList = (ListView) this.findViewById(R.id.tasklistview);
		this.mTaskList.setAdapter(mTaskAdapter);
		this.mTaskList.setItemsCanFocus(false);
		this.mTaskList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		// Row taps are handled by the listener that getView puts on each row's laytask layout, not
		// by this list-level listener.
		this.mTaskList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
	    });
		this.mTaskList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				return false;
			}
		});
		// Back is consumed on both key-down and key-up so the list does not act on it, but
		// MSG_CODEBACK is broadcast only on key-down, so one press sends one message.
		this.mTaskList.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean bretval = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						Intent myIntent = new Intent();
			            myIntent.setAction("android.intent.action.SOFT_BROADCAST");
			            myIntent.putExtra("INTMSG", BroadcastMsg.MSG_CODEBACK);
			            myIntent.putExtra("INTRES", 0);
			            sendBroadcast(myIntent);
					}
		            bretval = true;
				}
				return bretval;
			}
		});
		IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.SOFT_BROADCAST");
        filter.addAction("android.intent.action.TASK_BROADCAST");
        // From API 33 the receiver is registered as not exported; on older versions the broadcast
        // sender must hold BroadcastMsg.JW_PERMISSION.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        	this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
        	this.registerReceiver(receiver, filter, BroadcastMsg.JW_PERMISSION, null);
        }
	}
	/**
	 * Runs only below API 17 and sizes the list to show every row. It measures each row with
	 * unspecified specs and sums the heights from a base of 50, then adds the dividers. For
	 * example, 3 rows of 80 with a divider of 2 give 50 + 240 + 2*2 = 294.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) return ;
	    ListAdapter listAdapter = listView.getAdapter();
	    if (listAdapter == null) return;
	    int nTotalHeight = 50;
	    for (int nIndex = 0; nIndex < listAdapter.getCount(); nIndex++) {
	        View listItem = listAdapter.getView(nIndex, null, listView);
	        listItem.measure(0, 0); 
	        nTotalHeight += listItem.getMeasuredHeight(); 
	    }
	    ViewGroup.LayoutParams params = listView.getLayoutParams();
	    params.height = nTotalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
	    listView.setLayoutParams(params);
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
		// The saved selection is read only on the first resume, so a later resume does not restore
		// a task the user has already moved away from.
		if (this.bFirstLoad) {
			this.nOldSeleId = MainActivity.mSpConfig.getInt("TASK_SELEID", 0);
			this.bFirstLoad = false;
		}
		// Each resume requests a full load; the reply arrives as TASK_BROADCAST code 4 and
		// rebuilds the list.
		Intent intService = new Intent(this, MainService.class);
		intService.putExtra("STARTCLASS", "com.example.pinglundi.TaskActivity");
		intService.putExtra("STARTQUERY",  "load");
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
		getMenuInflater().inflate(R.menu.task, menu);
		return true;
	}
	@Override
	public boolean onMenuOpened(int nFeatureId, Menu objMenu) {
		// Opening the menu is reported to the rest of the app as MSG_MAINMENU.
		Intent myIntent = new Intent();
        myIntent.setAction("android.intent.action.SOFT_BROADCAST");
        myIntent.putExtra("INTMSG", BroadcastMsg.MSG_MAINMENU);
        myIntent.putExtra("INTRES", 0);
        sendBroadcast(myIntent);
		return false;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bretval = false;
		// Back is consumed here and forwarded as MSG_CODEBACK; all other keys get the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent myIntent = new Intent();
            myIntent.setAction("android.intent.action.SOFT_BROADCAST");
            myIntent.putExtra("INTMSG", BroadcastMsg.MSG_CODEBACK);
            myIntent.putExtra("INTRES", 0);
            sendBroadcast(myIntent); 
            bretval = true;
		} else {
			bretval = super.onKeyDown(keyCode, event);
		}
        return bretval;
	}
	/**
	 * Opens a task. A level-2 task needs nComPerm == 1. The task owner nTsUsId must not be on the
	 * block list for nUserId. When both checks pass, it records nSeleTaskId, asks the service for
	 * "looktask" and broadcasts MSG_SELEVIEW naming the write and task channels. Only a successful
	 * open with bConfig set saves the selection, so the restore path, which passes false, does not
	 * rewrite it.
	 */
	private void lookTaskMessage(int nTsUsId, int nTaskId, int nLevel, boolean bConfig) {
		boolean bLookOk  = false;
		int     nNowApply = 0;
		if (2 == nLevel && 1 != nComPerm) {
			DDToast.makeText(TaskActivity.this, getResources().getString(R.string.comperm_activity_task), 1500).show();
		} else {
			if (!MainActivity.mDBase.isBlackTask(nUserId, nTsUsId)) {
				bLookOk = true;
				nSeleTaskId = nTaskId;
				Intent intService = new Intent(this, MainService.class);
				intService.putExtra("STARTCLASS", "com.example.pinglundi.TaskActivity");
				intService.putExtra("STARTQUERY",  "looktask");
				intService.putExtra("TASKID",   nTaskId);
				startService(intService);
				Intent myIntent = new Intent();
	            myIntent.setAction("android.intent.action.SOFT_BROADCAST");
	            myIntent.putExtra("INTMSG", BroadcastMsg.MSG_SELEVIEW);
	            myIntent.putExtra("INTRES", 0);
	            myIntent.putExtra("TABNAME", "android.intent.action.WRITE_BROADCAST");
				myIntent.putExtra("BCKNAME", "android.intent.action.TASK_BROADCAST");
	            sendBroadcast(myIntent);
			} else {
				DDToast.makeText(TaskActivity.this, getResources().getString(R.string.blacktask_activity_task), 1500).show();
			}
		}
		if (bConfig && bLookOk) {
			// TASK_SELETP = 1 is what lets a later code 4 reload reopen TASK_SELEID.
			SharedPreferences.Editor editor = MainActivity.mSpConfig.edit();
			editor.putInt("TASK_SELETP", 1);
			editor.putInt("TASK_SELEID", nTaskId);
			editor.putInt("TASK_APPLY",  nNowApply);
			editor.commit();
		}
	}
	/**
	 * Turns a task price into the price shown to the user, divided by 100 and formatted to two
	 * decimals in the default locale. If the price is at least dUserPrice + 2, the result is
	 * dUserPrice plus half of the amount above 10, truncated; otherwise it is the price minus 2.
	 * With dUserPrice 8: price 20 gives 8 + 5 = 13, shown as "0.13"; price 10 gives "0.08"; price
	 * 9 gives 7, shown as "0.07".
	 */
	private String getTaskPrice(double dTaskPrice) {
		double dPrice = 0;
		if (dTaskPrice >= this.dUserPrice + 2) {
			int nFloat = 0;
			if (dTaskPrice > 10) {
				nFloat = (int) ((dTaskPrice - 10) / 2);
			}
			dPrice = this.dUserPrice + nFloat;
		} else {
			dPrice = dTaskPrice - 2;
		}
		return String.format("%.2f", dPrice / 100);
	}
	private class TaskReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// SOFT_BROADCAST messages are received but no code is acted on here.
			if (intent.getAction().equals("android.intent.action.SOFT_BROADCAST")) {
				int nMessage = intent.getIntExtra("INTMSG", BroadcastMsg.MSG_DEFAULT);
				switch (nMessage) {
				default:
					break;
				}
			} else if (intent.getAction().equals("android.intent.action.TASK_BROADCAST")) {
				int nMessage = intent.getIntExtra("INTMSG", BroadcastMsg.MSG_DEFAULT);
				switch (nMessage) {
				case 13: {
					// The permission is taken even when the result is 987654321; only the user id
					// and price are skipped then or when the JSON fails to parse.
					nComPerm = intent.getIntExtra("COMPERM", 0);
					String strJsn = intent.getStringExtra("STRJSN");
					int    nResult = intent.getIntExtra("INTRES",   0);
					if (987654321 != nResult) {
						try {
							JSONObject jsnUser = new JSONObject(strJsn);
							nUserId  = jsnUser.getInt("userid");
							dUserPrice = jsnUser.getDouble("useprice");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				}
				// A size of 0 or less removes the task, and any other size adds or replaces it.
				// Like codes 6 and 4, it then shows the waiting tip only if the list is empty,
				// refreshes the list and resizes it.
				case 5: {
					String strJsn = intent.getStringExtra("STRJSN");
					int    nResult = intent.getIntExtra("INTRES",   0);
					if (987654321 != nResult) {
						try {
							JSONObject jsnVal = new JSONObject(strJsn);
							if (jsnVal.getInt("size") <= 0) {
								mTaskAdapter.deleItem(jsnVal.getInt("taskid"));
							} else {
								mTaskAdapter.addItem(jsnVal);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (mTaskAdapter.isEmpty()) {
						txtTaskTips.setText(getResources().getString(R.string.waittips_activity_task));
						txtTaskTips.setVisibility(View.VISIBLE);
					} else {
						txtTaskTips.setText(getResources().getString(R.string.waittips_activity_task));
						txtTaskTips.setVisibility(View.GONE);
					}
					mTaskAdapter.notifyDataSetChanged();
					setListViewHeightBasedOnChildren(mTaskList);	
					break;
				}
				case 6: {
					String strJsn = intent.getStringExtra("STRJSN");
					int    nResult = intent.getIntExtra("INTRES",   0);
					if (987654321 != nResult) {
						try {
							JSONObject jsnVal = new JSONObject(strJsn);
							mTaskAdapter.deleItem(jsnVal.getInt("taskid"));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (mTaskAdapter.isEmpty()) {
						txtTaskTips.setText(getResources().getString(R.string.waittips_activity_task));
						txtTaskTips.setVisibility(View.VISIBLE);
					} else {
						txtTaskTips.setText(getResources().getString(R.string.waittips_activity_task));
						txtTaskTips.setVisibility(View.GONE);
					}
					mTaskAdapter.notifyDataSetChanged();
					setListViewHeightBasedOnChildren(mTaskList);	
					break;
				}
				case 4: {
					// The list is cleared before parsing, so a 987654321 result or bad JSON leaves
					// it empty with the tip shown. If parsing fails partway through the array, the
					// tasks added before the failure stay in the list.
					mTaskAdapter.deleItemAll();
					String strJsn = intent.getStringExtra("STRJSN");
					int    nResult = intent.getIntExtra("INTRES",   0);
					if (987654321 != nResult) {
						try {
							JSONArray jsnVal = new JSONArray(strJsn);
							for (int nIndex = 0; nIndex < jsnVal.length(); nIndex ++) {
								mTaskAdapter.addItem(jsnVal.getJSONObject(nIndex));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (mTaskAdapter.isEmpty()) {
						txtTaskTips.setText(getResources().getString(R.string.waittips_activity_task));
						txtTaskTips.setVisibility(View.VISIBLE);
					} else {
						txtTaskTips.setText(getResources().getString(R.string.waittips_activity_task));
						txtTaskTips.setVisibility(View.GONE);
					}
					mTaskAdapter.notifyDataSetChanged();
					setListViewHeightBasedOnChildren(mTaskList);	
					// Scrolls back to the task opened most recently, if it is still in the new
					// list.
					mTaskAdapter.smoothScroll(mTaskList, nSeleTaskId);				
					// The saved task is reopened only when it is in this list, with level 0 so the
					// permission check is skipped. If it is missing, nOldSeleId is kept so a later
					// load can still reopen it.
					if (1 == MainActivity.mSpConfig.getInt("TASK_SELETP", 0) && nOldSeleId > 0) {
						if (mTaskAdapter.haveItem(nOldSeleId)) {
							lookTaskMessage(0, nOldSeleId, 0, false);
							nOldSeleId = 0;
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
	private class TaskAdapter extends BaseAdapter {
		private LayoutInflater mInflater     = null;
		/**
		 * One map per row, kept ordered by price from high to low, and by ascending task id for
		 * equal prices; task ids are unique because addItem replaces an existing entry instead of
		 * adding a second one.
		 */
		private List<Map<String, Object>>  mListData = new ArrayList<Map<String, Object>>();	
		public TaskAdapter(Context context) { 
			this.mInflater = LayoutInflater.from(context);
		} 
		/**
		 * Builds the row map, raising size to at least 10 and choosing the flag and colour in this
		 * order: level 2, then price above 11, then price below dUserPrice + 2, and otherwise
		 * blank. With dUserPrice 8, a level-1 task at 12 gets the red price flag and one at 9 gets
		 * the grey low flag.
		 */
		public void addItem(JSONObject jsnTask) {
			try {
				Map<String, Object> map = new HashMap<String, Object>(); 
				map.put("userid", jsnTask.getInt("userid"));
				map.put("taskid", jsnTask.getInt("taskid"));
				map.put("title", jsnTask.getString("title"));
				map.put("size",  jsnTask.getInt("size") > 10 ? jsnTask.getInt("size") : 10);
				map.put("price", jsnTask.getDouble("price"));
				map.put("uprice", getTaskPrice(jsnTask.getDouble("price")));
				map.put("wbtype", SysConfig.getAddressType(jsnTask.getString("addr")));
				map.put("level", jsnTask.getInt("level"));
				if (jsnTask.getInt("level") == 2) {
					map.put("flag",  "金牌");
					map.put("color", 0xFFFF0000);
				} else if (jsnTask.getDouble("price") > 11) {
					map.put("flag",  "加价");
					map.put("color", 0xFFFF0000);
				} else if (jsnTask.getDouble("price") < dUserPrice + 2) {
					map.put("flag",  "低价");
					map.put("color", 0xFF888888);
				} else {
					map.put("flag",  "");
					map.put("color", 0xFF000000);
				}
				int nIndex = -1;
				for (int nLoop = 0; nLoop < mListData.size(); nLoop ++) {
					if (jsnTask.getInt("taskid") == Integer.parseInt(mListData.get(nLoop).get("taskid").toString())) {
						nIndex = nLoop;
						break;
					}
				}
				// An existing task is replaced where it stands, so its position is not re-sorted
				// even if its price changed.
				if (nIndex >= 0) {
					mListData.set(nIndex, map);
					return ;
				}
				// New tasks go before the first row with a lower price, or with an equal price and
				// a larger id. For example, with rows of (price 15, id 3), (12, 4) and (12, 7), a
				// new task with price 12 and id 5 is inserted at index 2.
				nIndex = mListData.size();
				for (int nLoop = 0; nLoop < mListData.size(); nLoop ++) {
					if (jsnTask.getDouble("price") > Double.parseDouble(mListData.get(nLoop).get("price").toString())) {
						nIndex = nLoop;
						break;
					} else if (jsnTask.getDouble("price") == Double.parseDouble(mListData.get(nLoop).get("price").toString())) {
						if (jsnTask.getInt("taskid") < Integer.parseInt(mListData.get(nLoop).get("taskid").toString())) {
							nIndex = nLoop;
							break;
						}
					}
				}
				mListData.add(nIndex, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		public boolean haveItem(int nTaskId) {
			boolean bRet = false;
			for (int nLoop = 0; nLoop < mListData.size(); nLoop ++) {
				if (nTaskId == Integer.parseInt(mListData.get(nLoop).get("taskid").toString())) {
					bRet = true;
					break;
				}
			}
			return bRet;
		}
		/**
		 * Removes the first row with this task id; an unknown id changes nothing.
		 */
		public void deleItem(int nId) {
			for (int nLoop = 0; nLoop < mListData.size(); nLoop ++) {
				if (nId == Integer.parseInt(mListData.get(nLoop).get("taskid").toString())) {
					mListData.remove(nLoop);
					break;
				}
			}
		}
		public void deleItemAll() {
			mListData.clear();
		}
		/**
		 * Scrolls to a row up to three places past the matching task, limited to the last row, so
		 * the task appears with rows below it. For example, with 5 rows and the task at index 3,
		 * indexes 6 and 5 are out of range, so it scrolls to 4.
		 */
		public void smoothScroll(ListView list, int nTaskId) {
			for (int nTop = 0; nTop < mListData.size() && nTop < list.getCount(); nTop++) {
				if (nTaskId == Integer.parseInt(mListData.get(nTop).get("taskid").toString())) {
					for (int loop = 3; loop >= 0; loop--) {
						if (nTop + loop < mListData.size()) {
							list.smoothScrollToPosition(nTop + loop);
							break;
						}
					}
					break;
				}
			}
		}
		@Override
		public int getCount() {
			return mListData.size();
		}
		@Override
		public Object getItem(int position) {
			return mListData.get(position);  
		}
		@Override
		public long getItemId(int position) {
			return position;  
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TaskListTag listTag = null;  
			View   vw = null;
			// Returns null when the list is empty; otherwise it reuses convertView through the
			// TaskListTag stored in its tag.
			if (position >= 0 && mListData.size() > 0) {
				if (convertView == null) {
					listTag = new TaskListTag();      
					convertView = mInflater.inflate(R.layout.list_task, null);
					listTag.laytask   = (LinearLayout) convertView.findViewById(R.id.laytask);   
					listTag.tasktitle = (TextView)     convertView.findViewById(R.id.tasktitle);
					listTag.taskflag  = (TextView)     convertView.findViewById(R.id.taskflag);
					listTag.tasksize  = (TextView)     convertView.findViewById(R.id.tasksize);
					listTag.taskmemo  = (TextView)     convertView.findViewById(R.id.taskmemo);
					listTag.taskprice = (TextView)     convertView.findViewById(R.id.taskprice);
					listTag.taskicon  = (ImageView)    convertView.findViewById(R.id.taskicon);
					convertView.setTag(listTag);      
				} else {
					listTag = (TaskListTag) convertView.getTag();  
				}
				String strLine    = getResources().getString(R.string.unit_line);
				listTag.tasktitle.setText(mListData.get(position).get("title").toString());
				listTag.taskflag.setText(mListData.get(position).get("flag").toString());
				listTag.tasksize.setText(mListData.get(position).get("size").toString() + strLine);
				listTag.taskmemo.setText("");
				listTag.taskprice.setText(mListData.get(position).get("uprice").toString());
				int nColor = Integer.parseInt(mListData.get(position).get("color").toString());
				listTag.taskprice.setTextColor(nColor); 
				// wbtype values 4 and anything unknown use the same icon.
				switch (Integer.parseInt(mListData.get(position).get("wbtype").toString())) {
				case 1:
					listTag.taskicon.setBackgroundResource(R.drawable.wbsina);
					break;
				case 2:
					listTag.taskicon.setBackgroundResource(R.drawable.wbtenc);
					break;	
				case 3:
					listTag.taskicon.setBackgroundResource(R.drawable.wbvideo);
					break;	
				case 4:
					listTag.taskicon.setBackgroundResource(R.drawable.wbbaidu);
					break;	
				default:
					listTag.taskicon.setBackgroundResource(R.drawable.wbbaidu);
					break;	
				}
				// Only the row of the most recently opened task gets the khaki background; the
				// others are reset because recycled views may still carry it.
				if (nSeleTaskId == Integer.parseInt(mListData.get(position).get("taskid").toString())) {
					convertView.setBackgroundColor(getResources().getColor(R.color.khaki));
				} else {
					convertView.setBackgroundColor(0);
				}
				// A new listener is built on every bind, so a recycled view always opens the task
				// it currently shows. Inside onClick, nUserId is the listener's own field, the
				// task owner's id, which lookTaskMessage checks against the block list.
				listTag.laytask.setOnClickListener(new OnImgViewClickListener(Integer.parseInt(mListData.get(position).get("userid").toString()), Integer.parseInt(mListData.get(position).get("taskid").toString()), Integer.parseInt(mListData.get(position).get("level").toString())) {
					@Override
					public void onClick(View v) {
						lookTaskMessage(nUserId, nTaskId, nLevel, true);
					}
				});
				vw = convertView;
			}
			return vw;
		}	
	    /**
	     * Holds a row's child views so getView does not look them up again when a view is reused.
	     */
	    private final class TaskListTag {
	    	public LinearLayout laytask;
	    	public TextView tasktitle;
	    	public TextView taskflag;
	    	public TextView tasksize;
	    	public TextView taskmemo;
	    	public TextView taskprice;
	    	public ImageView taskicon;
	    }	
	    /**
	     * Carries one row's owner id, task id and level; its own onClick does nothing, and getView
	     * supplies the action by subclassing it.
	     */
	    private class OnImgViewClickListener implements View.OnClickListener{
			protected int nUserId = 0;
			protected int nTaskId = 0;
			protected int nLevel  = 0;
			OnImgViewClickListener(int nUserId, int nTaskId, int nLevel){
				this.nUserId = nUserId;
				this.nTaskId = nTaskId;
				this.nLevel  = nLevel;
			}
			@Override
			public void onClick(View v) {
			}
		}				
	}	
}
