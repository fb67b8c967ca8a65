/*
 * Shows a list of tasks that MainService pushes to this screen as TASKTABA_BROADCAST intents, and
 * lets the user open one of them. onResume asks the service to "load", and the inner receiver
 * applies the reply codes: 60 sets user data and the price rate, 65 rebuilds the whole list, 66
 * adds or replaces one task, 67 removes one, 68 bumps a vote count and 79 only moves the
 * selection. TaobaoAdapter keeps the rows and reads the activity fields nSeleTabaId, bTabaApply,
 * nUserId and mapVoteCount, which the receiver writes. A row click checks nTabaAble and then calls
 * lookTaskMessage, which asks the service for "looktaba", broadcasts a view switch and saves the
 * choice to MainActivity.mSpConfig so a later list load can reopen it.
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

public class TaskTabaActivity extends Activity
{
	private static final String TAG = "TaskTabaActivity";
	
	/**
	 * Registered in onCreate and unregistered in onDestroy, so the same instance has to be kept
	 * for both calls.
	 */
	private TaskTabaReceiver receiver = new TaskTabaReceiver();
	
	/**
	 * Filled from the "userid" of message 60; used for the black-list check and for reading stored
	 * votes in addItem.
	 */
	private int nUserId = 0;
	/**
	 * Click gate for task types other than 2 and 7: -1 blocks every such task, 0 blocks those with
	 * a raw price above 200, 1 allows all, and any other value blocks with a generic message.
	 */
	private int nTabaAble = 0;
	private int nTabaGrade = 0;
	/**
	 * Message 60 replaces this with its "TBRATE" extra, or with 0.0 if the extra is missing. Rows
	 * already in the list keep the price they were built with until they are added again.
	 */
	private float fTabaRate = 0.6f;
	/**
	 * Task id of the row that is highlighted; written by lookTaskMessage and by messages 65, 66,
	 * 67 and 79.
	 */
	private int nSeleTabaId = 0;
	
	/**
	 * Selection saved under "TASK_SELEID" by an earlier session; message 65 reopens it once and
	 * then sets it back to 0.
	 */
	private int nOldSeleId = 0;
	/**
	 * Makes sure the saved selection is read only on the first onResume of this instance, so a
	 * later resume cannot reopen a stale task.
	 */
	private boolean bFirstLoad = true;
	
	/**
	 * When true, nSeleTabaId is the task being applied for: no other task can be opened, and that
	 * task stays in the list even when it is full.
	 */
	private boolean bTabaApply = false;
	/**
	 * Task id to vote count. addItem fills it lazily from the database, message 68 increments it,
	 * and message 65 clears it so that a full reload reads the counts again.
	 */
	private Map<Integer, Integer> mapVoteCount = new HashMap<Integer, Integer>();

	private TextView txtTaobaoTips = null;
	private TaobaoAdapter mTaobaoAdapter = null;
	private ListView mTaobaoList = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tasktaba);
		
		txtTaobaoTips = (TextView) findViewById(R.id.taobaotips);
		
		mTaobaoAdapter = new TaobaoAdapter(this);
		mTaobaoList = (ListView) findViewById(R.id.taobaolistview);
		
		mTaobaoList.setAdapter(mTaobaoAdapter);
		mTaobaoList.setItemsCanFocus(false);
		mTaobaoList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		// The list can hold focus and take the back key before onKeyDown sees it, so the same
		// MSG_CODEBACK broadcast is sent here. It fires on ACTION_DOWN only and consumes the key.
		mTaobaoList.setOnKeyListener(new View.OnKeyListener()
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				boolean bHandler = false;
				if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
				{
					Intent myIntent = new Intent();
		    		myIntent.setAction("android.intent.action.SOFT_BROADCAST");
		    		myIntent.putExtra("INTMSG", BroadcastMsg.MSG_CODEBACK);
		    		myIntent.putExtra("INTRES", 0);
		    		sendBroadcast(myIntent);
		    		
		    		bHandler = true;
				}
				
			    return bHandler;
			}
		});
		
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.SOFT_BROADCAST");
        filter.addAction("android.intent.action.TASKTABA_BROADCAST");
        // From API 33 the receiver is registered as not exported. On older versions senders must
        // hold BroadcastMsg.JW_PERMISSION instead.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
        	registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else
        {
        	registerReceiver(receiver, filter, BroadcastMsg.JW_PERMISSION, null);
        }
	}

    /**
     * Sizes the list to the full height of its rows, but only below API 17; from JELLY_BEAN_MR1 it
     * returns at once and the layout keeps its own height.
     */
    public void setListViewHeightBasedOnChildren(ListView listView)
    {
    	if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) return;
    	
        ListAdapter listAdapter = listView.getAdapter();
        if(listAdapter == null)
        {
            return;
        }

        // The base of 50 is added to the row heights. Example: 3 rows of 100 px with a 2 px
        // divider give 50 + 300 + 2 * 2 = 354.
        int nTotalHeight = 50;
        for(int i = 0; i < listAdapter.getCount(); i++)
        {
            View listItem = listAdapter.getView(i, null, listView);
            // A measure spec of 0 is UNSPECIFIED with size 0, so each row reports the height its
            // content wants.
            listItem.measure(0, 0);
            nTotalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // With an empty adapter the divider term is negative, so the height becomes 50 minus one
        // divider height.
        params.height = nTotalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }
    
	@Override
	protected void onStart()
	{
		super.onStart();
		Log.d(TAG, "onStart");
	}
	
	@Override
	protected void onResume()
	{
	    super.onResume();
	    
	    Log.d(TAG, "onResume");
	    
	    if(bFirstLoad)
	    {
	    	nOldSeleId = MainActivity.mSpConfig.getInt("TASK_SELEID", 0);
	    	bFirstLoad = false;
	    }
	    
	    // Every resume asks the service to reload. The list itself is filled only when the
	    // TASKTABA_BROADCAST replies reach the receiver.
	    Intent intService = new Intent(this, MainService.class);
	    intService.putExtra("STARTCLASS", "com.example.pinglundi.TaskTabaActivity");
	    intService.putExtra("STARTQUERY", "load");
	    startService(intService);
	}
	
	@Override
	protected void onPause()
	{
	    super.onPause();
	    Log.d(TAG, "onPause");
	}
	
	@Override
	protected void onStop()
	{
	    super.onStop();
	    Log.d(TAG, "onStop");
	}
	
	@Override
	protected void onDestroy()
	{
		// Matches the registration in onCreate. Unregistering before super.onDestroy keeps
		// messages from reaching a destroyed activity.
		unregisterReceiver(receiver);
		super.onDestroy();
	    Log.d(TAG, "onDestroy");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.task_taba, menu);
		return true;
	}
	
	@Override
	public boolean onMenuOpened(int nFeatureId, Menu mnuMain)
	{
		// Opening the menu is passed on as a MSG_MAINMENU broadcast for whichever receiver handles
		// the main menu.
		Intent myIntent = new Intent();
		myIntent.setAction("android.intent.action.SOFT_BROADCAST");
		myIntent.putExtra("INTMSG", BroadcastMsg.MSG_MAINMENU);
		myIntent.putExtra("INTRES", 0);
		sendBroadcast(myIntent);
		
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	    // The back key is turned into a MSG_CODEBACK broadcast and consumed, so the default finish
	    // does not run. All other keys go to the superclass.
	    boolean bHandler = true;
	    if(keyCode == KeyEvent.KEYCODE_BACK)
		{
	    	Intent myIntent = new Intent();
	    	myIntent.setAction("android.intent.action.SOFT_BROADCAST");
	    	myIntent.putExtra("INTMSG", BroadcastMsg.MSG_CODEBACK);
	    	myIntent.putExtra("INTRES", 0);
	    	sendBroadcast(myIntent);
		} else
		{
			bHandler = super.onKeyDown(keyCode, event);
		}
	    return bHandler;
	}
	
	/**
	 * Turns a raw task price into the two-decimal text shown on the row. Example: price 1234 at
	 * rate 0.6 gives floor(740.4) = 740, and 740 / 100 is shown as "7.40".
	 */
	private String getTabaPrice(double dTaskPrice, int nTaskType)
	{
		double dPrice = 0.0f;
		
		switch (nTaskType)
		{
		    case 2: //浏览
			    dPrice = Math.floor(fTabaRate * dTaskPrice);
			    break;
		    // Type 3 always shows "0.00", whatever the rate. Type 2 and every other type share the
		    // rate formula.
		    case 3: //试用 0.0f;
			    dPrice = 0.0f;
			    break;
		    default:
		    	dPrice = Math.floor(fTabaRate * dTaskPrice);
		    	break;
		}
		
		return String.format("%.2f", dPrice / 100.0f);
	}

	/**
	 * nTsUsId is the owner of the clicked task, checked against the current user's black list; the
	 * restore path passes 0. bConfig decides whether the choice is saved.
	 */
	private void lookTaskMessage(int nTsUsId, int nTaskId, int nLevel, boolean bConfig)
	{
	    boolean bLookOk = false;
	    int nNowApply = 0;
	    
	    if(!MainActivity.mDBase.isBlackTaobao(nUserId, nTsUsId))
		{
	    	// While an application is open, only the applied task can be opened. Any other task
	    	// gets a toast and an early return, so nothing is requested or saved.
	    	if(bTabaApply && nSeleTabaId != nTaskId)
	    	{
	    		DDToast.makeText(this, R.string.applytips_activity_tasktaba, 3000).show();
	    		return;
	    	} else
	    	{
	    		bLookOk = true;
	    		nSeleTabaId = nTaskId;
	    		if(bTabaApply) nNowApply = 1;
	    		else nNowApply = 0;
	    	}
		    
		    // Asks the service for the details of this task, then broadcasts MSG_SELEVIEW naming
		    // the target view action and this screen's action as the way back.
		    Intent intService = new Intent(this, MainService.class);
			intService.putExtra("STARTCLASS", "com.example.pinglundi.TaskTabaActivity");
			intService.putExtra("STARTQUERY", "looktaba");
			intService.putExtra("TASKID", nTaskId);
			startService(intService);
			
		    Intent myIntent = new Intent();
			myIntent.setAction("android.intent.action.SOFT_BROADCAST");
			myIntent.putExtra("INTMSG", BroadcastMsg.MSG_SELEVIEW);
			myIntent.putExtra("INTRES", 0);
			myIntent.putExtra("TABNAME", "android.intent.action.GUSET_BROADCAST");
			myIntent.putExtra("BCKNAME", "android.intent.action.TASKTABA_BROADCAST");
			sendBroadcast(myIntent);
		} else
		{
			// A black-listed owner leaves bLookOk false, so the saved selection below is not
			// changed.
			DDToast.makeText(this, getResources().getString(R.string.black_activity_tasktaba), 1500).show();
		}
		
	    // The restore path passes bConfig false so that reopening a saved task does not write it
	    // again. Value 3 in "TASK_SELETP" marks the selection as belonging to this screen, which
	    // message 65 checks.
	    if(bConfig && bLookOk)
	    {
		    SharedPreferences.Editor editor = MainActivity.mSpConfig.edit();
			editor.putInt("TASK_SELETP", 3);
			editor.putInt("TASK_SELEID", nTaskId);
			editor.putInt("TASK_APPLY", nNowApply);
			editor.commit();
	    }
	}
	
	private class TaskTabaReceiver extends BroadcastReceiver
	{
		public void onReceive(Context context, Intent intent)
		{
			if(intent.getAction().equals("android.intent.action.SOFT_BROADCAST"))
			{
				intent.getIntExtra("INTMSG", BroadcastMsg.MSG_DEFAULT);
			} else if(intent.getAction().equals("android.intent.action.TASKTABA_BROADCAST"))
			{
				switch(intent.getIntExtra("INTMSG", BroadcastMsg.MSG_DEFAULT))
				{
				    // A result of 987654321 skips parsing and keeps the previous user values,
				    // though the rate above has already been replaced. A parse failure is only
				    // printed.
				    case 60:
				    {
					    fTabaRate = intent.getFloatExtra("TBRATE", 0.0f);
	            		String strJsn = intent.getStringExtra("STRJSN");
	            		int nResult = intent.getIntExtra("INTRES", 0);
				        if(987654321 != nResult)
				        {
				            try
				            {
				            	JSONObject jsnTaba = new JSONObject(strJsn);
				            	nUserId = jsnTaba.getInt("userid");
				            	nTabaAble = jsnTaba.getInt("able");
				            	nTabaGrade = jsnTaba.getInt("grade");
				            } catch(Exception ex)
				            {
                                ex.printStackTrace();
                            }
				        }
				        
				        break;
				    }
				    // Full rebuild: the counts and rows are cleared first, then every element is
				    // passed through addItem's filter and ordering. The selection and apply state
				    // are taken from the intent before adding, because the filter reads them.
				    case 65:
				    {
				    	mapVoteCount.clear();
		        		mTaobaoAdapter.deleItemAll();
		        		
				    	nSeleTabaId = intent.getIntExtra("TABAID", 0);
				    	bTabaApply = intent.getBooleanExtra("TABAAPPLY", false);
				    	String strJsn = intent.getStringExtra("STRJSN"); 
	            		int nResult = intent.getIntExtra("INTRES", 0);
				        if(987654321 != nResult)
				        {
				            try
				            {
				                JSONArray jsnVal = new JSONArray(strJsn);
				                for(int i = 0; i < jsnVal.length(); i++)
				                {
				                	mTaobaoAdapter.addItem(jsnVal.getJSONObject(i));
				                }
				            } catch (Exception ex)
				            {
                                ex.printStackTrace();
                            }
				        }
				        
				        // Both branches set the same waiting text; only its visibility follows
				        // whether the list is empty.
				        if(mTaobaoAdapter.isEmpty()) 
				        {
				        	txtTaobaoTips.setText(getResources().getString(R.string.waittips_activity_tasktaba));
				        	txtTaobaoTips.setVisibility(View.VISIBLE);
				        } else
	        			{
	        				txtTaobaoTips.setText(getResources().getString(R.string.waittips_activity_tasktaba));
				        	txtTaobaoTips.setVisibility(View.GONE);
	        			}
	        			mTaobaoAdapter.notifyDataSetChanged();
		        		setListViewHeightBasedOnChildren(mTaobaoList);
		        		// Scrolls after notifyDataSetChanged so the list count already includes
		        		// the new rows.
		        		mTaobaoAdapter.smoothScroll(mTaobaoList, nSeleTabaId);
		        		
		        		// Reopens the saved task only if it was saved by this screen and is still
		        		// listed. nOldSeleId is then zeroed so later reloads do not reopen it.
		        		if(3 == MainActivity.mSpConfig.getInt("TASK_SELETP", 0)
		        				&& nOldSeleId > 0 && mTaobaoAdapter.haveItem(nOldSeleId))
		        		{
		        			lookTaskMessage(0, nOldSeleId, 0, false);
		        			nOldSeleId = 0;
		        		}
				        
				        break;
				    }
				    // Update for a single task. If it still passes the same size and apply test
				    // that addItem uses, it is added or replaced in place; if not, it is removed.
				    // Example: size 5 with apply 5 is removed unless it is the applied, selected
				    // task.
				    case 66:
				    {
				    	nSeleTabaId = intent.getIntExtra("TABAID", 0);
				    	bTabaApply = intent.getBooleanExtra("TABAAPPLY", false);
				    	String strJsn = intent.getStringExtra("STRJSN");
				    	int nResult = intent.getIntExtra("INTRES", 0);
				        if(987654321 != nResult)
				        {
				            try
				            {
				                JSONObject jsnVal = new JSONObject(strJsn);
				                int nTsSize = jsnVal.getInt("size");
				                int nApply = jsnVal.getInt("apply");
				                if(nTsSize > 0 && (nTsSize > nApply 
				                		|| (bTabaApply && nSeleTabaId == jsnVal.getInt("taskid"))))
				                {
				                	mTaobaoAdapter.addItem(jsnVal);
				                } else
				                {
				                	mTaobaoAdapter.deleItem(jsnVal.getInt("taskid"));
				                }
				            } catch (Exception ex)
				            {
                                ex.printStackTrace();
                            }
				        }
				        
				        if(mTaobaoAdapter.isEmpty()) 
				        {
				        	txtTaobaoTips.setText(getResources().getString(R.string.waittips_activity_tasktaba));
				        	txtTaobaoTips.setVisibility(View.VISIBLE);
				        } else
	        			{
	        				txtTaobaoTips.setText(getResources().getString(R.string.waittips_activity_tasktaba));
				        	txtTaobaoTips.setVisibility(View.GONE);
	        			}
	        			mTaobaoAdapter.notifyDataSetChanged();
	        			setListViewHeightBasedOnChildren(mTaobaoList);
				        
				        break;
				    }
				    // Removes one task by id. The empty tip and height are refreshed the same way
				    // as in the other list messages.
				    case 67:
				    {
				    	nSeleTabaId = intent.getIntExtra("TABAID", 0);
				    	bTabaApply = intent.getBooleanExtra("TABAAPPLY", false);
				    	String strJsn = intent.getStringExtra("STRJSN");
				    	int nResult = intent.getIntExtra("INTRES", 0);
				        if(987654321 != nResult)
				        {
				            try
				            {
				                JSONObject jsnVal = new JSONObject(strJsn);
				                mTaobaoAdapter.deleItem(jsnVal.getInt("taskid"));
				            } catch (Exception ex)
				            {
                                ex.printStackTrace();
                            }
				        }
				        
				        if(mTaobaoAdapter.isEmpty()) 
				        {
				        	txtTaobaoTips.setText(getResources().getString(R.string.waittips_activity_tasktaba));
				        	txtTaobaoTips.setVisibility(View.VISIBLE);
				        } else
	        			{
	        				txtTaobaoTips.setText(getResources().getString(R.string.waittips_activity_tasktaba));
				        	txtTaobaoTips.setVisibility(View.GONE);
	        			}
	        			mTaobaoAdapter.notifyDataSetChanged();
	        			setListViewHeightBasedOnChildren(mTaobaoList);
				        
				        break;
				    }
				    // Only a result of 1 counts. A task that is not in the map starts at 0, so its
				    // first vote shows 1. updateItem copies the new count into the row's "flag".
				    case 68:
				    {
				    	if(1 == intent.getIntExtra("INTRES", 0))
				    	{
				    		String strJsn = intent.getStringExtra("STRJSN");
				    		try
				    		{
				    			int nTaskId = new JSONObject(strJsn).getInt("taskid");
				    			int nVoteCount = 0;
				    			if(mapVoteCount.containsKey(nTaskId)) nVoteCount = mapVoteCount.get(nTaskId);
				    			mapVoteCount.put(nTaskId, nVoteCount + 1);
				    			mTaobaoAdapter.updateItem(nTaskId);
				    			mTaobaoAdapter.notifyDataSetChanged();
				    		} catch(Exception ex)
				    		{
				    			ex.printStackTrace();
				    		}
				    	}
				    	
				    	break;
				    }
				    // Only the selection and apply state change. No notifyDataSetChanged is called
				    // here, so the highlight moves on the next redraw.
				    case 79:
				    {
				    	nSeleTabaId = intent.getIntExtra("TABAID", 0);
				    	bTabaApply = intent.getBooleanExtra("TABAAPPLY", false);
				    	
				    	break;
				    }
				    default: break;
				}
			}
		}
	}

	/**
	 * Rows are maps keyed by field name. Ids, prices and colours are read back through toString
	 * and parsed, so each stored value must print as a plain number.
	 */
	private class TaobaoAdapter extends BaseAdapter
    {
		private LayoutInflater mInflater = null;
		/**
		 * Ordered by price descending, then task id ascending, with at most one row per task id,
		 * as addItem enforces.
		 */
		private List<Map<String, Object>> mListData = new ArrayList<Map<String, Object>>();
		
		public TaobaoAdapter(Context context)
		{
			super();
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * Adds a task only if its size is above 0 and it is either not yet full or it is the
		 * applied, selected task. Example: size 3 with apply 3 is skipped unless that holds. Any
		 * missing JSON key aborts the add, and the error is only printed.
		 */
		public void addItem(JSONObject jsnTask)
		{
			try
			{
				int nTaskId = jsnTask.getInt("taskid");
				int nTsSize = jsnTask.getInt("size");
				int nApply = jsnTask.getInt("apply");
			    if(nTsSize > 0 && (nTsSize > nApply 
			    		|| (bTabaApply && nSeleTabaId == nTaskId)))
			    {
			    	// The stored vote count is read from the database once per task id and then
			    	// served from the map until message 65 clears it.
			    	if(!mapVoteCount.containsKey(nTaskId))
			    	{
			    		JSONArray jsnArrVote = new JSONArray();
			    		MainActivity.mDBase.readTaobaoVote(nUserId, jsnTask.getInt("taskid"), jsnArrVote);
			    		mapVoteCount.put(nTaskId, jsnArrVote.length());
			    	}
			    	
					int nVoteCount = mapVoteCount.get(nTaskId);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("userid", jsnTask.getInt("userid"));
					map.put("taskid", jsnTask.getInt("taskid"));
					map.put("size", jsnTask.getInt("size"));
					map.put("price", jsnTask.getDouble("price"));
					map.put("uprice", getTabaPrice(jsnTask.getDouble("price"), jsnTask.getInt("tasktype")));
					map.put("bidall", String.format("%.2f", jsnTask.getDouble("bidall") / 100.0f));
					map.put("tbtype", jsnTask.getInt("tasktype"));
					// Every row gets opaque black price text; getView reads it back from "color".
					map.put("color", 0xff000000);
					map.put("flag", nVoteCount);
					map.put("title", jsnTask.getString("title"));

					// replace an existing entry with the same task id
					int nIndex = -1;
					for(int i = 0; i < mListData.size(); i++)
					{
						if(jsnTask.getInt("taskid") == Integer.parseInt(mListData.get(i).get("taskid").toString()))
						{
							nIndex = i; break;
						}
					}
					// A replaced row keeps its old position even if its price changed, because the
					// ordering below runs only for new ids.
					if(nIndex >= 0)
					{
						mListData.set(nIndex, map);
						return;
					}
					
					// otherwise insert ordered by price descending, then task id ascending
					nIndex = mListData.size();
					// Example: rows (500, id 9), (300, id 4) and a new (300, id 2). At i=0, 300 is
					// not above 500. At i=1 the prices are equal and 2 < 4, so the new row goes in
					// at index 1.
					for(int i = 0; i < mListData.size(); i++)
					{
						if(jsnTask.getDouble("price") > Double.parseDouble(mListData.get(i).get("price").toString()))
						{
							nIndex = i; break;
						} else if(jsnTask.getDouble("price") == Double.parseDouble(mListData.get(i).get("price").toString())
							&& jsnTask.getInt("taskid") < Integer.parseInt(mListData.get(i).get("taskid").toString()))
						{
							nIndex = i; break;
						} else continue;
					}
					mListData.add(nIndex, map);
				}
			} catch(Exception ex)
			{
			    ex.printStackTrace();
			}
		}
		
		/**
		 * Copies the current map count into the first row with that id. Callers must have put the
		 * id in mapVoteCount first, because get returns null otherwise.
		 */
		public void updateItem(int nTaskId)
		{
			for(int i = 0; i < mListData.size(); i++)
			{
				if(nTaskId == Integer.parseInt(mListData.get(i).get("taskid").toString()))
				{
					int nVoteCount = mapVoteCount.get(nTaskId);
					mListData.get(i).put("flag", nVoteCount);
					break;
				}
			}
		}
		
		public boolean haveItem(int nTaskId)
		{
			boolean bHave = false;
			for(int i = 0; i < mListData.size(); i++)
			{
				if(nTaskId == Integer.parseInt(mListData.get(i).get("taskid").toString()))
				{
					bHave = true;
					break;
				}
			}
			
			return bHave;
		}
		
		/**
		 * Removes only the first match, which is enough because addItem keeps task ids unique.
		 */
		public void deleItem(int nTaskId)
		{
			for(int i = 0; i < mListData.size(); i++)
			{
				if(nTaskId == Integer.parseInt(mListData.get(i).get("taskid").toString()))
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
		 * Scrolls so that up to three rows after the selected one are visible, clamped to the last
		 * row. Example: 5 rows with the selection at index 3: k=3 and k=2 run past the end, so it
		 * scrolls to index 4.
		 */
		public void smoothScroll(ListView lstTaba, int nTaskId)
		{
			for(int i = 0; i < mListData.size() && i < lstTaba.getCount(); i++)
			{
				if(nTaskId == Integer.parseInt(mListData.get(i).get("taskid").toString()))
				{
					for(int k = 3; k >= 0; k--)
					{
						if(i + k < mListData.size())
						{
							lstTaba.smoothScrollToPosition(i + k);
							break;
						}
					}
					break;
				}
			}
		}
		
		@Override
		public int getCount()
		{
			return mListData.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mListData.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * Reuses the recycled row and its holder when one is given, so every field, background and
		 * listener has to be set again on each bind.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			TaobaoListTag holder;
			if(position >= 0 && mListData.size() > 0)
			{
				if(convertView == null)
				{
					holder = new TaobaoListTag();
					convertView = mInflater.inflate(R.layout.list_task, null);
					holder.laytask = (LinearLayout) convertView.findViewById(R.id.laytask);
					holder.tasktitle = (TextView) convertView.findViewById(R.id.tasktitle);
					holder.taskflag = (TextView) convertView.findViewById(R.id.taskflag);
					holder.tasksize = (TextView) convertView.findViewById(R.id.tasksize);
					holder.taskmemo = (TextView) convertView.findViewById(R.id.taskmemo);
					holder.taskprice = (TextView) convertView.findViewById(R.id.taskprice);
					holder.taskicon = (ImageView) convertView.findViewById(R.id.taskicon);

					convertView.setTag(holder);
				} else
				{
					holder = (TaobaoListTag) convertView.getTag();
				}
				
				String strLine = getResources().getString(R.string.unit_line);
				String strVoteBeg = getResources().getString(R.string.votebeg_activity_tasktaba);
				String strVoteEnd = getResources().getString(R.string.voteend_activity_tasktaba);
				String strBidAll = getResources().getString(R.string.bidall_activity_tasktaba);
				holder.tasktitle.setText(mListData.get(position).get("title").toString());
				holder.taskflag.setText(strVoteBeg + mListData.get(position).get("flag").toString() + strVoteEnd);
				holder.tasksize.setText(mListData.get(position).get("size").toString() + strLine);
				holder.taskmemo.setText(strBidAll + mListData.get(position).get("bidall").toString());
				holder.taskprice.setText(mListData.get(position).get("uprice").toString());
				int nColor = Integer.parseInt(mListData.get(position).get("color").toString());
				holder.taskprice.setTextColor(nColor);

				// Types 1 to 7 have their own icons. Any other type gets the generic icon and a
				// click that only shows a toast.
				boolean bIdentify = true;
				int nTbType = Integer.parseInt(mListData.get(position).get("tbtype").toString());
				switch(nTbType)
				{
				    case 1:
				    	holder.taskicon.setBackgroundResource(R.drawable.tbxiaoliang);
				    	break;
				    case 4:
				    	holder.taskicon.setBackgroundResource(R.drawable.tbkuaixiao);
				    	break;
				    case 5:
				    	holder.taskicon.setBackgroundResource(R.drawable.tbkouling);
				    	break;
				    case 6:
				    	holder.taskicon.setBackgroundResource(R.drawable.tbshaoma);
				    	break;
				    case 2:
				    	holder.taskicon.setBackgroundResource(R.drawable.tbliulan);
				    	break;
				    case 7:
				    	holder.taskicon.setBackgroundResource(R.drawable.tbkaituan);
				    	break;
				    case 3:
				    	holder.taskicon.setBackgroundResource(R.drawable.tbshiyong);
				    	break;
				    default:
				    	bIdentify = false;
				    	holder.taskicon.setBackgroundResource(R.drawable.tbother);
				    	break;
				}

				//区分已经查看过的行
				if(nSeleTabaId == Integer.parseInt(mListData.get(position).get("taskid").toString()))
				{
					// A recycled view still carries the background of its last row, so
					// non-selected rows are reset to transparent (0).
					convertView.setBackgroundColor(getResources().getColor(R.color.khaki));
				} else
				{
					convertView.setBackgroundColor(0);
				}
				
				// A new listener is made on each bind and carries that row's values. Inside the
				// anonymous subclass, names such as nUserId and nTaskId refer to these inherited
				// row fields, not to the activity's fields.
				holder.laytask.setOnClickListener(new OnImgViewClickListener(
					    Integer.parseInt(mListData.get(position).get("userid").toString()),
						Integer.parseInt(mListData.get(position).get("taskid").toString()),
						Integer.parseInt(mListData.get(position).get("tbtype").toString()),
						Double.parseDouble(mListData.get(position).get("price").toString()),
						bIdentify)
    			{
                    @Override
                    public void onClick(View v)
                    {
                    	// Types 2 and 7 skip the nTabaAble gate completely.
                    	if(2 != nTbType && 7 != nTbType)
                    	{
                    		switch(nTabaAble)
                    		{
                    		    case -1: //限制查看
                    		    {
                    		    	DDToast.makeText(TaskTabaActivity.this, R.string.ablestoptips1_activity_tasktaba, 1500).show();
            			            return;
                    		    }
                    		    case 0: //受限前
                    		    {
                    		    	// dPrice is the raw "price" from the task, before the rate and
                    		    	// the division by 100 that make the displayed uprice.
                    		    	if(dPrice > 200.00f)
        			            	{
        			                    DDToast.makeText(TaskTabaActivity.this, R.string.ablechecktips_activity_tasktaba, 1500).show();
        			                    return;
        			            	}
                    		    	
                    		    	break;
                    		    }
                    		    case 1: //无限制
                    		    {
                    		    	break;
                    		    }
                    		    default:
                    		    {
                    		    	DDToast.makeText(TaskTabaActivity.this, R.string.ableothertips_activity_tasktaba, 1500).show();
    			                    return;
                    		    }
                    		}
                    	}

                        if(!this.bIdentify)
                        {
                            DDToast.makeText(TaskTabaActivity.this, R.string.identify_activity_tasktaba, 1500).show();
                        } else
                        {
                        	// nUserId here is the row's "userid", so the black-list check is made
                        	// against the owner of the task.
                        	lookTaskMessage(nUserId, nTaskId, 0, true);
                        }
                    }
    			});

				return convertView;
			} else
			{
				return null;
			}
		}

		// carries the row's values into the click handler
		private class OnImgViewClickListener implements View.OnClickListener
		{
			/**
			 * Protected so the anonymous subclass in getView can read them; in that subclass they
			 * hide the activity fields of the same name.
			 */
			protected int nUserId = 0;
			protected int nTaskId = 0;
			protected int nTbType = 0;
			protected double dPrice = 0.0f;
			protected boolean bIdentify = true;

			OnImgViewClickListener(int nUserId, int nTaskId, int nTbType, double dPrice, boolean bIdentify)
			{
				this.nUserId = nUserId;
				this.nTaskId = nTaskId;
				this.nTbType = nTbType;
				this.dPrice = dPrice;
				this.bIdentify = bIdentify;
			}

			/**
			 * Left empty; getView always overrides onClick in an anonymous subclass.
			 */
			@Override
			public void onClick(View v)
			{
			}
		}

		//控件缓存
    	private final class TaobaoListTag
		{
			public LinearLayout laytask;
    		public TextView tasktitle;
    		public TextView taskflag;
			public TextView tasksize;
			public TextView taskmemo;
			public TextView taskprice;
			public ImageView taskicon;
		}
    }
}
