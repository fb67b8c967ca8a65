/*
 * Shows a list of tasks that MainService sends back through broadcasts, and lets the user open one
 * task's detail. onResume asks MainService to load the list. TaskWixiReceiver then applies each
 * reply: it sets the user's eligibility and grade, replaces the whole list, adds or drops one
 * task, bumps a vote count, or changes the current selection. WeixinAdapter keeps the rows sorted
 * by price and caches per-task vote counts in mapVoteCount, a map it shares with the receiver.
 * Tapping a row goes through lookTaskMessage, which asks the service for vote details, broadcasts
 * a request for the detail screen and saves the selection in MainActivity.mSpConfig so a later
 * instance can reopen it.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.util.DDToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskWixiActivity extends Activity
{
	private static final String TAG = "TaskWixiActivity";
	/**
	 * Registered in onCreate and unregistered in onDestroy, so replies keep arriving while the
	 * activity is paused or stopped.
	 */
	private TaskWixiReceiver receiver = new TaskWixiReceiver();
	// 个人是否可领取微信任务、微信任务等级
	private int nUserId = 0;
	/**
	 * Zero makes every row tap show a refusal toast instead of opening the task.
	 */
	private int nWixiAble = 0;
	/**
	 * Picks the rate in getWixiPrice: 1 and 2 have their own rates, and any other value uses the
	 * base rate.
	 */
	private int nWixiGrade = 0;
	// 当前选定的任务id、上一选定的任务id、是否第一次加载
	private int nSeleWixiId = 0;
	/**
	 * Read once from TASK_SELEID on the first resume; reply 42 uses it to reopen the detail screen
	 * a single time and then resets it to 0.
	 */
	private int nOldSeleId = 0;
	private boolean bFirstLoad = true;
	/**
	 * While true, lookTaskMessage refuses to open any task except nSeleWixiId.
	 */
	private boolean bWixiApply = false;
	// 当前任务的投票数(taskid-投票数)
	private Map<Integer, Integer> mapVoteCount = new HashMap<Integer, Integer>();
	
	private TextView txtWeixinTips = null;
	private WeixinAdapter mWeixinAdapter = null;
	private ListView mWeixinList = null;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taskwixi);
        
		txtWeixinTips = (TextView)findViewById(R.id.weixintips);
        mWeixinAdapter = new WeixinAdapter(this);
        
		mWeixinList = (ListView)findViewById(R.id.weixinlistview);
		mWeixinList.setAdapter(mWeixinAdapter);
		mWeixinList.setItemsCanFocus(false);
		mWeixinList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		// The listener consumes both the down and up back events while the list has focus, so the
		// activity's onKeyDown does not run as well; only the down event broadcasts, so one press
		// sends one back message.
		mWeixinList.setOnKeyListener(new View.OnKeyListener()
		{
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event)
			{
				boolean bHandled = false;
				if (keyCode == KeyEvent.KEYCODE_BACK)
				{
					if (event.getAction() == KeyEvent.ACTION_DOWN)
					{
						Intent myIntent = new Intent();
						myIntent.setAction("android.intent.action.SOFT_BROADCAST");
			            myIntent.putExtra("INTMSG", BroadcastMsg.MSG_CODEBACK);
			            myIntent.putExtra("INTRES", 0);
						sendBroadcast(myIntent);
					}
					bHandled = true;
				}
				return bHandled;
			}
		});

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.SOFT_BROADCAST");
        filter.addAction("android.intent.action.TASKWIXI_BROADCAST");
        // From API 33 a receiver must declare whether it is exported; here it is not. Older
        // versions instead limit senders to holders of BroadcastMsg.JW_PERMISSION.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        	registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
        	registerReceiver(receiver, filter, BroadcastMsg.JW_PERMISSION, null);
        }
    }
    
    // 按子项高度设置列表高度
 	public void setListViewHeightBasedOnChildren(ListView listView)
 	{
 		// Sizes the list by hand only below API 17: 50 plus every measured row plus the dividers.
 		// With 3 rows of 80 and a divider of 2, the height is 50 + 240 + 4 = 294.
 		if (Build.VERSION.SDK_INT < 17)
 		{
 			ListAdapter listAdapter = listView.getAdapter();
 			if ( null != listAdapter )
 			{
 				int nTotalHeight = 50;
 				for (int i = 0; i < listAdapter.getCount(); i++)
 				{
 					View listItem = listAdapter.getView(i, null, listView);
 					listItem.measure(0, 0);
 					nTotalHeight += listItem.getMeasuredHeight();
 				}
 				ViewGroup.LayoutParams params = listView.getLayoutParams();
 				params.height = nTotalHeight + ( listView.getDividerHeight() * (listAdapter.getCount() - 1));
 				listView.setLayoutParams(params);
 			}
 		}
 		// Android 4.2以上不在此调整
 	}
	
	// Screen into foreground
	protected void onStart()
	{
		super.onStart();
		Log.d(TAG, "onStart");
	}
	
	// Screen into foreground
	protected void onResume()
	{
		super.onResume();
		Log.d(TAG, "onResume");
		// The flag makes the saved selection load once per instance, so later resumes don't
		// restore an id that reply 42 has already used and cleared.
		if (bFirstLoad)
		{
			nOldSeleId = MainActivity.mSpConfig.getInt("TASK_SELEID", 0);
			bFirstLoad = false;
		}
		
		// 启动后台服务加载微信任务列表
		Intent intService = new Intent(this, MainService.class);
		// Each resume asks for a fresh list; the answer comes back as reply 42, which rebuilds the
		// adapter.
		intService.putExtra("STARTCLASS", "com.example.pinglundi.TaskWixiActivity");
		intService.putExtra("STARTQUERY", "load");
		startService(intService);
	}
	
	// Screen into background
	protected void onPause()
	{
		super.onPause();
		Log.d(TAG, "onPause");
	}
	
	// Screen into background
	protected void onStop()
	{
		super.onStop();
		Log.d(TAG, "onStop");
	}
	
	// Exit application
	protected void onDestroy()
	{
	    // The receiver must be unregistered here, since it was registered in onCreate of this same
	    // instance.
	    unregisterReceiver(receiver);
		super.onDestroy();
		Log.d(TAG, "onDestroy");
	}
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
        getMenuInflater().inflate(R.menu.task_wixi, menu);
        return true;
    }

	// 用户点击Menu键
	public boolean onMenuOpened(int featureId, Menu menu)
	{
		// Returning false keeps the options menu from showing; the main menu message is broadcast
		// instead.
		Intent myIntent = new Intent();
		myIntent.setAction("android.intent.action.SOFT_BROADCAST");
        myIntent.putExtra("INTMSG", BroadcastMsg.MSG_MAINMENU);
        myIntent.putExtra("INTRES", 0);
		sendBroadcast(myIntent);
		return false;
	}

	// 用户点击返回键
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is turned into a broadcast instead of the default finish; every other key keeps the
		// default handling.
		boolean bHandled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			Intent myIntent = new Intent();
			myIntent.setAction("android.intent.action.SOFT_BROADCAST");
            myIntent.putExtra("INTMSG", BroadcastMsg.MSG_CODEBACK);
            myIntent.putExtra("INTRES", 0);
			sendBroadcast(myIntent);
			bHandled = true;
		} else
			bHandled = super.onKeyDown(keyCode, event);
		return bHandled;
	}

	/**
	 * Price is in units of 1/100, formatted with two decimals. Above 30 (judged on the truncated
	 * int) a fixed base plus a share of the excess is used; otherwise a flat share. Example: grade
	 * 1 with price 50 gives 21 + floor(20*0.4) = 29, shown as "0.29". Price 30.5 truncates to 30,
	 * so the default grade gives floor(18.3) = 18, shown as "0.18".
	 */
	private String getWixiPrice(double dTaskPrice)
	{
		double dPrice;
		if ((int) dTaskPrice > 30)
		{
			switch (nWixiGrade)
			{
				case 1 :
					dPrice = Math.floor(21.0) + Math.floor((dTaskPrice - 30.0) * 0.4);
					break;
				case 2 :
					dPrice = Math.floor(24.0) + Math.floor((dTaskPrice - 30.0) * 0.5);
					break;
				default :
					dPrice = Math.floor(18.0) + Math.floor((dTaskPrice - 30.0) * 0.3);
					break;
			}
		} else
		{
			switch (nWixiGrade)
			{
				case 1 :
					dPrice = Math.floor(0.7 * dTaskPrice);
					break;
				case 2 :
					dPrice = Math.floor(0.8 * dTaskPrice);
					break;
				default :
					dPrice = Math.floor(0.6 * dTaskPrice);
					break;
			}
		}
		return java.lang.String.format("%.2f", dPrice / 100.0);
	}

	/**
	 * Opens a task's detail unless the poster nTsUsId is blacklisted for nUserId, or another task
	 * is already applied for. It then marks the task selected, asks the service for vote details
	 * and asks for the detail screen. When bConfig is set and the task opened, it saves the
	 * choice.
	 */
	private void lookTaskMessage(int nTsUsId, int nTaskId, int nLevel, boolean bConfig)
	{
		boolean bLookOk = false;
		int nNowApply = 0;
		// A blacklisted poster only gets a toast; nothing is selected or saved.
		if (!MainActivity.mDBase.isBlackWeixin(nUserId, nTsUsId))
		{
			// 查看某一任务详情
			if (bWixiApply && nSeleWixiId != nTaskId)
			{
				// While an application is pending, only the applied task can be opened; any other
				// one is refused here before any state changes.
				DDToast.makeText(this,
						R.string.applytips_activity_taskwixi,
						3000).show();
				return;
			}
			bLookOk = true;
			nSeleWixiId = nTaskId;
			// Records whether the opened task is the applied one, so the saved TASK_APPLY matches
			// the state at the time of opening.
			nNowApply = bWixiApply?1:0;

			// 查看任务投票用户详情
			Intent intService = new Intent(this, MainService.class);
			intService.putExtra("STARTCLASS", "com.example.pinglundi.TaskWixiActivity");
			// The service is asked for the vote details of this task; its reply returns under the
			// class name given in STARTCLASS.
			intService.putExtra("STARTQUERY", "lookwixi");
			intService.putExtra("TASKID", nTaskId);
			startService(intService);

			// 显示微信任务屏幕
			Intent myIntent = new Intent();
			// This asks for the detail screen and names TASKWIXI_BROADCAST as the action for its
			// replies, so they reach this receiver.
			myIntent.setAction("android.intent.action.SOFT_BROADCAST");
	        myIntent.putExtra("INTMSG", BroadcastMsg.MSG_SELEVIEW);
	        myIntent.putExtra("INTRES", 0);
            myIntent.putExtra("TABNAME", "android.intent.action.SCREEN_BROADCAST");
            myIntent.putExtra("BCKNAME", "android.intent.action.TASKWIXI_BROADCAST");
			sendBroadcast(myIntent);
		} else
		{
			DDToast.makeText(this,
					getResources().getString(R.string.black_activity_taskwixi),
					1500).show();
		}
		
		// Only taps pass bConfig true; the restore path in reply 42 passes false, so reopening
		// does not rewrite the stored selection.
		if (bConfig && bLookOk)
		{
			// 保存选择、参数
			SharedPreferences.Editor editor = MainActivity.mSpConfig.edit();
			editor.putInt("TASK_SELETP", 2);
			editor.putInt("TASK_SELEID", nTaskId);
			editor.putInt("TASK_APPLY", nNowApply);
			editor.commit();
		}
	}
	
    private class TaskWixiReceiver extends BroadcastReceiver
    {
		public void onReceive(Context context, Intent intent)
		{
	        // SOFT_BROADCAST is matched so it is not read as a task reply; only TASKWIXI_BROADCAST
	        // messages are acted on.
	        if (intent.getAction().equals("android.intent.action.SOFT_BROADCAST"))
	        {
			} else
			if (intent.getAction().equals("android.intent.action.TASKWIXI_BROADCAST"))
			{
	            switch (intent.getIntExtra("INTMSG", BroadcastMsg.MSG_DEFAULT))
	            {
					case 37 :
					{
						// 接收微信任务是否可领取、等级应答
				        String strJsn = intent.getStringExtra("STRJSN");
						int nResult = intent.getIntExtra("INTRES", 0);
						// The JSON is parsed only when INTRES is not 987654321; otherwise the id,
						// eligibility and grade keep their earlier values.
						if (987654321 != nResult)
						{
					        // 成功获取应答内容，解析JSON对象，填入手机微信数据
							try
							{
								JSONObject jsnWixi = new JSONObject(strJsn);
		
							    // 保存手机微信任务信息
								nUserId = jsnWixi.getInt("userid");
								nWixiAble = jsnWixi.getInt("able");
								nWixiGrade = jsnWixi.getInt("grade");
							} catch (Exception e)
							{
								e.printStackTrace();
							}
						}
						break;
					}
					case 42 :
					{
						// 接收微信任务列表信息应答
						mapVoteCount.clear();
						// Clearing mapVoteCount along with the rows makes addItem read every vote
						// count again from the database.
						mWeixinAdapter.deleItemAll();
						// Selection and apply state are read before parsing because addItem's
						// filter uses them to keep a full but applied task.
						nSeleWixiId = intent.getIntExtra("WIXIID", 0);
						bWixiApply = intent.getBooleanExtra("WIXIAPPLY", false);
				        String strJsn = intent.getStringExtra("STRJSN");
				        String strAccount = intent.getStringExtra("ACCOUNT");
						int nResult = intent.getIntExtra("INTRES", 0);
						if (987654321 != nResult)
						{
					        // 成功获取应答内容，解析JSON对象，填入手机微信数据
							try
							{
								JSONArray jsnVal = new JSONArray(strJsn);
								for (int i = 0; i < jsnVal.length(); i ++)
									mWeixinAdapter.addItem(jsnVal.getJSONObject(i));
								// This runs after every row is added, since updateAccount edits
								// fixed row positions.
								mWeixinAdapter.updateAccount(strAccount);
							} catch (Exception e)
							{
								e.printStackTrace();
							}
						}
						
						// 更新微信任务列表控件
						if (mWeixinAdapter.isEmpty())
						{
							// Both branches set the same waiting text; only its visibility follows
							// whether the list is empty.
							txtWeixinTips.setText(getResources().getString(R.string.waittips_activity_taskwixi));
	                        txtWeixinTips.setVisibility(TextView.VISIBLE);
						} else
						{
							txtWeixinTips.setText(getResources().getString(R.string.waittips_activity_taskwixi));
	                        txtWeixinTips.setVisibility(TextView.GONE);
						}
				        mWeixinAdapter.notifyDataSetChanged();
				        setListViewHeightBasedOnChildren(mWeixinList);
				        // 任务列表变化后，平滑滚动到当前已申请处
				        mWeixinAdapter.smoothScroll(mWeixinList, nSeleWixiId);
                        
						// 如果显示的是任务详情界面，由于应答说明这个任务列表还存在，因此必然继续显示
						int nTypeTab = MainActivity.mSpConfig.getInt("TASK_SELETP", 0);
						// The saved detail screen reopens only if the last tab type was 2 and the
						// saved task is still in the list; a missing task means it has ended.
						if (2 == nTypeTab && 0 < nOldSeleId && mWeixinAdapter.haveItem(nOldSeleId))
						{
							// 上次是运行状态，显示了消息详情（根据选定ID检测是否已经存在，不存在说明任务已结束）
							lookTaskMessage(0, nOldSeleId, 0, false);
							// Cleared so that later list reloads in this instance don't reopen the
							// detail again.
							nOldSeleId = 0;
						}
						break;
					}
					case 43 :
					{
						// 接收新增加的微信任务信息应答
						nSeleWixiId = intent.getIntExtra("WIXIID", 0);
						bWixiApply = intent.getBooleanExtra("WIXIAPPLY", false);
				        String strJsn = intent.getStringExtra("STRJSN");
						int nResult = intent.getIntExtra("INTRES", 0);
						if (987654321 != nResult)
						{
					        // 成功获取应答内容，解析JSON对象，填入手机微信数据
							try
							{
								JSONObject jsnVal = new JSONObject(strJsn);
								// 加入到列表时，检测这个列表本身是否应该存在
								int nTsSize = jsnVal.getInt("size");
								int nApply = jsnVal.getInt("apply");
								// Same rule as addItem: a task that is full and not the applied
								// selection is removed. Example: size 5, apply 5, not applied, so
								// the row is deleted.
								if (nTsSize > 0 && (nTsSize > nApply || (bWixiApply && nSeleWixiId == jsnVal.getInt("taskid"))))
									mWeixinAdapter.addItem(jsnVal);
								else mWeixinAdapter.deleItem(jsnVal.getInt("taskid"));
							} catch (Exception e)
							{
								e.printStackTrace();
							}
						}
						
						// 更新微信任务列表控件
						if (mWeixinAdapter.isEmpty())
						{
							txtWeixinTips.setText(getResources().getString(R.string.waittips_activity_taskwixi));
	                        txtWeixinTips.setVisibility(TextView.VISIBLE);
						} else
						{
							txtWeixinTips.setText(getResources().getString(R.string.waittips_activity_taskwixi));
	                        txtWeixinTips.setVisibility(TextView.GONE);
						}
				        mWeixinAdapter.notifyDataSetChanged();
				        setListViewHeightBasedOnChildren(mWeixinList);
						break;
					}
					case 44 :
					{
						// 接收微信任务移除应答
						nSeleWixiId = intent.getIntExtra("WIXIID", 0);
						bWixiApply = intent.getBooleanExtra("WIXIAPPLY", false);
				        String strJsn = intent.getStringExtra("STRJSN");
						int nResult = intent.getIntExtra("INTRES", 0);
						if (987654321 != nResult)
						{
					        // 成功获取应答内容，解析JSON对象，填入手机微信数据
							try
							{
								JSONObject jsnVal = new JSONObject(strJsn);
								// Removes the row by id; an id that is not listed changes nothing,
								// and the tip and list are refreshed anyway.
								mWeixinAdapter.deleItem(jsnVal.getInt("taskid"));
							} catch (Exception e)
							{
								e.printStackTrace();
							}
						}
						
						// 更新微信任务列表控件
						if (mWeixinAdapter.isEmpty())
						{
							txtWeixinTips.setText(getResources().getString(R.string.waittips_activity_taskwixi));
	                        txtWeixinTips.setVisibility(TextView.VISIBLE);
						} else
						{
							txtWeixinTips.setText(getResources().getString(R.string.waittips_activity_taskwixi));
	                        txtWeixinTips.setVisibility(TextView.GONE);
						}
				        mWeixinAdapter.notifyDataSetChanged();
				        setListViewHeightBasedOnChildren(mWeixinList);
						break;
					}
					case 45 :
					{
						// 接收微信任务投票成功应答
						int nResult = intent.getIntExtra("INTRES", 0);
						// Only INTRES equal to 1 counts as a successful vote.
						if (1 == nResult)
						{
					        String strJsn = intent.getStringExtra("STRJSN");
							try
							{
								JSONObject jsnObject = new JSONObject(strJsn);
								// 获取任务id，修改列表内这个任务投票数自增1
								int nTaskId = jsnObject.getInt("taskid");
								int nVoteCount = 0;
								if (mapVoteCount.containsKey(nTaskId))
									nVoteCount = mapVoteCount.get(nTaskId);
								// The local count goes up by one without re-reading the database.
								// Example: a cached 4 becomes 5, and a task not yet cached becomes
								// 1.
								mapVoteCount.put(nTaskId, nVoteCount + 1);
								
								// 更新任务的投票数
								mWeixinAdapter.updateItem(nTaskId);
								// updateItem copies the new count into the row's flag so the
								// redraw shows it.
								mWeixinAdapter.notifyDataSetChanged();
							} catch (Exception e)
							{
								e.printStackTrace();
							}
						}
						break;
					}
					case 56 :
					{
						// 更新当前选定任务及申请状态
						nSeleWixiId = intent.getIntExtra("WIXIID", 0);
						// Only the state changes here; the highlight in getView updates the next
						// time the list redraws.
						bWixiApply = intent.getBooleanExtra("WIXIAPPLY", false);
						break;
					}
				}
			}
		}
    }
    
	/**
	 * Holds the rows as maps keyed by title, size, price and similar fields. Each task id appears
	 * at most once, because addItem replaces any row with the same id.
	 */
	private class WeixinAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater = null;
		private List<Map<String, Object>> mListData = new ArrayList<Map<String, Object>>();
		
		public WeixinAdapter(Context context)
		{
			mInflater = LayoutInflater.from(context);
		}
		
		public void addItem(JSONObject jsnTask)
		{
			try
			{
				int nTaskId = jsnTask.getInt("taskid");
				int nTsSize = jsnTask.getInt("size");
				int nApply = jsnTask.getInt("apply");
				// A task is listed only if its size is positive and either more than apply, or it
				// is the currently applied selection. Example: size 10, apply 10 stays only when
				// bWixiApply is set and nSeleWixiId equals its id.
				if (nTsSize > 0 && (nTsSize > nApply || (bWixiApply && nSeleWixiId == nTaskId)))
				{
					// 如果不存在，现在读取一次，如果存在，直接使用本地值（本地变动部分通过updateItem函数处理）
					if (!mapVoteCount.containsKey(nTaskId))
					{
						// 读任务投票数存入列表
						JSONArray jsnArrVote = new JSONArray();
						// The count is the number of records readWeixinVote puts into the array;
						// it is cached so that later votes can be added locally by reply 45.
						MainActivity.mDBase.readWeixinVote(nUserId, jsnTask.getInt("taskid"), jsnArrVote);
 						mapVoteCount.put(nTaskId, jsnArrVote.length());
					}
					int nVoteCount = mapVoteCount.get(nTaskId);
					
					Map<String, Object> map = new HashMap<String, Object>(); 
					map.put("userid", jsnTask.getInt("userid"));
					map.put("taskid", jsnTask.getInt("taskid"));
					// Shows at least 5: a size of 3 is displayed as 5, while 8 stays 8.
					map.put("size", (jsnTask.getInt("size") > 5)?jsnTask.getInt("size"):5);
					map.put("price", jsnTask.getDouble("price"));
					map.put("uprice", getWixiPrice(jsnTask.getDouble("price")));
					map.put("wxtype", jsnTask.getInt("tasktype"));
					if (jsnTask.getDouble("price") > 33.0)
						map.put("color", -65536);
					else map.put("color", -16777216);
					// The colour chosen above, -65536 for prices over 33 and -16777216 otherwise,
					// is applied in getView as the price text colour.
					map.put("flag", nVoteCount);
					map.put("title", jsnTask.getString("title"));
					
					// An existing row with the same id is replaced in place, keeping its position
					// even if the price changed.
					int nIndex = -1;
					for (int i = 0; i < mListData.size(); i ++)
					{
						if (jsnTask.getInt("taskid") == Integer.parseInt(mListData.get(i).get("taskid").toString()))
						{
							nIndex = i;
							break;
						}
					}
					if (nIndex >= 0)
					{
						mListData.set(nIndex, map);
					} else
					{
						// 按价格降序、同价按任务id升序插入
						nIndex = mListData.size();
						// New rows go before the first row with a lower price, or with the same
						// price and a higher id. Example: rows priced 50 and 40 (id 7), and a new
						// row priced 40 with id 3, lands at index 1.
						for (int i = 0; i < mListData.size(); i ++)
						{
							if (jsnTask.getDouble("price") > Double.parseDouble(mListData.get(i).get("price").toString()))
							{
								nIndex = i;
								break;
							} else
							if (jsnTask.getDouble("price") == Double.parseDouble(mListData.get(i).get("price").toString()))
							{
								if (jsnTask.getInt("taskid") < Integer.parseInt(mListData.get(i).get("taskid").toString()))
								{
									nIndex = i;
									break;
								}
							}
						}
						
						mListData.add(nIndex, map);
					}
				}
			} catch (Exception e)
			{
				// All fields are read before the list is touched, so a missing JSON key leaves the
				// list unchanged.
				e.printStackTrace();
			}
		}
		
		/**
		 * Copies the cached count into the first row with this id; mapVoteCount must already hold
		 * the id, as reply 45 ensures.
		 */
		public void updateItem(int nTaskId)
		{
			for (int i = 0; i < mListData.size(); i ++)
			{
				if (nTaskId == Integer.parseInt(mListData.get(i).get("taskid").toString()))
				{
					int nVoteCount = mapVoteCount.get(nTaskId);
					mListData.get(i).put("flag", nVoteCount);
					break;
				}
			}
		}
		
		/**
		 * Adds the last three characters of the account to the titles at indexes 0, 4, 9, 14 and
		 * 19 when those rows exist. Index 4 is changed only with at least 6 rows. Accounts of
		 * three characters or fewer change nothing. Example: with 12 rows and account "abcdef",
		 * rows 0, 4 and 9 get "def".
		 */
		public void updateAccount(String strAccount)
		{
			if (strAccount.length() > 3)
			{
				int nLen = strAccount.length();
				if (mListData.size() > 0)
				{
					String strTitle = mListData.get(0).get("title").toString();
					mListData.get(0).put("title", strTitle + strAccount.substring(nLen - 3));
				}
				if (mListData.size() > 5)
				{
					String strTitle = mListData.get(4).get("title").toString();
					mListData.get(4).put("title", strTitle + strAccount.substring(nLen - 3));
				}
				if (mListData.size() > 10)
				{
					String strTitle = mListData.get(9).get("title").toString();
					mListData.get(9).put("title", strTitle + strAccount.substring(nLen - 3));
				}
				if (mListData.size() > 15)
				{
					String strTitle = mListData.get(14).get("title").toString();
					mListData.get(14).put("title", strTitle + strAccount.substring(nLen - 3));
				}
				if (mListData.size() > 20)
				{
					String strTitle = mListData.get(19).get("title").toString();
					mListData.get(19).put("title", strTitle + strAccount.substring(nLen - 3));
				}
			}
		}
		
		/**
		 * A linear search by task id; reply 42 uses it to check that a saved task still exists.
		 */
		public boolean haveItem(int nTaskId)
		{
			boolean bFound = false;
			for (int i = 0; i < mListData.size(); i ++)
			{
				if (nTaskId == Integer.parseInt(mListData.get(i).get("taskid").toString()))
				{
					bFound = true;
					break;
				}
			}
			return bFound;
		}

		/**
		 * Removes at most one row, which is enough because ids are unique.
		 */
		public void deleItem(int nTaskId)
		{
			for (int i = 0; i < mListData.size(); i ++)
			{
				if (nTaskId == Integer.parseInt(mListData.get(i).get("taskid").toString()))
				{
					mListData.remove(i);
					break;
				}
			}
		}

		public void deleItemAll()
		{
			mListData.clear();
		}
		
		/**
		 * Scrolls to up to three rows past the selected one, clamped to the last row, so some rows
		 * after it are visible. Example: 10 rows with the selection at 8 scrolls to 9, since 10
		 * and 11 are out of range.
		 */
		public void smoothScroll(ListView list, int nTaskId)
		{
			for (int i = 0; i < mListData.size() && i < list.getCount(); i ++)
			{
				if (nTaskId == Integer.parseInt(mListData.get(i).get("taskid").toString()))
				{
					for(int k = 3; k >= 0; k --)
					{
						if (i + k < mListData.size())
						{
							list.smoothScrollToPosition(i + k);
							break;
						}
					}
					break;
				}
			}
		}
		
	    public int getCount()
	    {
	        return mListData.size();
	    }
	
	    public Object getItem(int position)
	    {
	        return mListData.get(position);
	    }
	
	    /**
	     * The position doubles as the id, so ids are not stable across inserts or deletes.
	     */
	    public long getItemId(int position)
	    {
	        return position;
	    }
	    
	    /**
	     * View holder stored in the row's tag, so recycled rows skip findViewById.
	     */
	    private final class WeixinListTag
	    {
	        public LinearLayout laytask;
	        public TextView tasktitle;
	        public TextView taskflag;
	        public TextView tasksize;
	        public TextView taskmemo;
	        public TextView taskprice;
	        public ImageView taskicon;
	    }
	
	    /**
	     * Carries a row's poster id, task id and type flag into the click handler; getView
	     * overrides onClick with an anonymous subclass.
	     */
	    private class OnImgViewClickListener implements View.OnClickListener
	    {
	        protected int nUserId = 0, nTaskId = 0;
	        protected boolean bIdentify = true;
	
	        OnImgViewClickListener(int nUserId, int nTaskId, boolean bIdentify)
	        {
	            this.nUserId = nUserId;
	            this.nTaskId = nTaskId;
	            this.bIdentify = bIdentify;
	        }
	
	        public void onClick(View v)
	        {
	        }
	    }
	
	    /**
	     * Binds one row, reusing convertView and its holder when given. The click listener is
	     * replaced on every bind so it carries the current row's ids.
	     */
	    public View getView(int position, View convertView, ViewGroup parent)
	    {
	        View view = null;
	        
			WeixinListTag listTag = null;
	        if (position >= 0 && mListData.size() > 0)
	        {
                if (convertView == null)
                {
                    listTag = new WeixinListTag();
                	convertView = mInflater.inflate(R.layout.list_task, null);
                    listTag.laytask = (LinearLayout)convertView.findViewById(R.id.laytask);
                    listTag.tasktitle = (TextView)convertView.findViewById(R.id.tasktitle);
                    listTag.taskflag = (TextView)convertView.findViewById(R.id.taskflag);
                    listTag.tasksize = (TextView)convertView.findViewById(R.id.tasksize);
                    listTag.taskmemo = (TextView)convertView.findViewById(R.id.taskmemo);
                    listTag.taskprice = (TextView)convertView.findViewById(R.id.taskprice);
                    listTag.taskicon = (ImageView)convertView.findViewById(R.id.taskicon);
                    convertView.setTag(listTag);
                } else
                {
                    listTag = (WeixinListTag)convertView.getTag();
                }
                
            	String strLine = getResources().getString(R.string.unit_line);
            	String strVoteBeg = getResources().getString(R.string.votebeg_activity_taskwixi);
            	String strVoteEnd = getResources().getString(R.string.voteend_activity_taskwixi);
            	listTag.tasktitle.setText(mListData.get(position).get("title").toString());
            	listTag.taskflag.setText(strVoteBeg + mListData.get(position).get("flag").toString() + strVoteEnd);
            	listTag.tasksize.setText(mListData.get(position).get("size").toString() + strLine);
            	listTag.taskmemo.setText("");
            	listTag.taskprice.setText(mListData.get(position).get("uprice").toString());
            	int nColor = Integer.parseInt(mListData.get(position).get("color").toString());
            	listTag.taskprice.setTextColor(nColor);
            	// Only types 1 to 5 are recognised; any other type gets the generic icon and its
            	// tap shows the unrecognised-type toast.
            	boolean bIdentify = true;
            	int nWxType = Integer.parseInt(mListData.get(position).get("wxtype").toString());
            	switch (nWxType)
				{
					case 1 :
					{
		            	listTag.taskicon.setBackgroundResource(R.drawable.wxtoupiao);
		            	break;
					}
					case 2 :
					{
		            	listTag.taskicon.setBackgroundResource(R.drawable.wxfenxiang);
		            	break;
					}
					case 3 :
					// Types 3 and 4 share one icon.
					case 4 :
					{
		            	listTag.taskicon.setBackgroundResource(R.drawable.wxguanzhu);
		            	break;
					}
					case 5 :
					{
		            	listTag.taskicon.setBackgroundResource(R.drawable.wxdianzan);
		            	break;
					}
					default :
					{
						bIdentify = false;
		            	listTag.taskicon.setBackgroundResource(R.drawable.wxother);
		            	break;
					}
				}
            	
                // Highlights the selected task; the else branch must reset the background, or a
                // recycled view would keep another row's highlight.
                if (nSeleWixiId == Integer.parseInt(mListData.get(position).get("taskid").toString()))
                {
                	// 选中项背景色
                	convertView.setBackgroundColor(getResources().getColor(R.color.khaki));
                } else
                {
                	convertView.setBackgroundColor(0);
                }

            	// 在条目布局上监听点击事件
	            listTag.laytask.setOnClickListener(new OnImgViewClickListener(
	            		Integer.parseInt(mListData.get(position).get("userid").toString()), 
	            		Integer.parseInt(mListData.get(position).get("taskid").toString()),
	            		bIdentify) {
		            // Inside this handler nUserId and nTaskId are the listener's own fields, which
		            // shadow the activity's nUserId, so the row's poster id is what reaches
		            // lookTaskMessage. nWixiAble is still the activity's field.
		            @Override
		            public void onClick(View v)
		            {
		            	// The checks run in order: eligibility first, then task type, and only
		            	// then opening the task.
		            	if (nWixiAble == 0)
						{
							// 不可领取微信任务
							DDToast.makeText(TaskWixiActivity.this,
									R.string.abletips_activity_taskwixi,
									1500).show();
						} else
						if (!bIdentify)
						{
							// 任务类型无法识别
							DDToast.makeText(TaskWixiActivity.this,
									R.string.identify_activity_taskwixi,
									1500).show();
						} else
		            	{
			            	// bConfig is true here so the tapped selection is saved for the next
			            	// instance.
			            	lookTaskMessage(nUserId, nTaskId, 0, true);
		            	}
		            }
	            });
	            
				view = convertView;
	        }
	        return view;
	    }
	}
}
