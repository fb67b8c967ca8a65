package com.example.sock;

import android.os.Handler;
import android.os.Message;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each on* handler takes one reply object with "cmd", "rst" and "val", updates the local cache
 * where it keeps one, and forwards the reply to hndServer as a Message with what = cmd, arg1 = rst
 * and obj = "val" as JSON text. A reply without "rst" is dropped without any message. Any other
 * missing key or wrong type throws, is caught and printed, and nothing is forwarded.
 */
public class SockThread {
	
	/**
	 * Keyed by "taskid". onGetWixiList replaces the whole map; onUpdateWixi and onDeleteWixi
	 * change single entries.
	 */
	private Map<Integer, JSONObject> mapWeixinView = new HashMap<Integer, JSONObject>();
	/**
	 * Keyed by "wixiacco". Entries are merged in and removed one by one; nothing here clears the
	 * map.
	 */
	private Map<String, JSONObject> mapWeixinAcco = new HashMap<String, JSONObject>();
	/**
	 * Holds the "val" of the last user info reply with rst 1, and stays null until one arrives.
	 */
	private JSONObject jsnUser = null;
	/**
	 * onGetWixiInfo overwrites this with every reply that has "rst", whatever its value.
	 */
	private JSONObject jsnWixi = null;
	/**
	 * The default of 8 holds until a reply carries "votemax". A later reply without "votemax"
	 * keeps the previous value.
	 */
	private int nWxVoteMax = 8;
	/**
	 * This must be set before replies arrive. If it is null, sendMessage throws and the exception
	 * is caught, but any cache change made earlier in the handler stays applied.
	 */
	private Handler hndServer = null;

	
	private void onGetUserInfo(JSONObject jsnCmd)
	{
		try{
			if(!jsnCmd.has("rst"))
				return;
			
			JSONObject jsnVal = jsnCmd.getJSONObject("val");
			// Only rst 1 replaces jsnUser, so a failed reply keeps the earlier user. The failed
			// reply is still forwarded.
			if(1 == jsnCmd.getInt("rst"))
			{
				jsnUser = jsnVal;
			}
			
			Message hndMsg = Message.obtain();
			hndMsg.what = jsnCmd.getInt("cmd");
			hndMsg.arg1 = jsnCmd.getInt("rst");
			hndMsg.obj = jsnVal.toString();
			hndServer.sendMessage(hndMsg);
		}catch (Exception e) {  
            e.printStackTrace();  
        }	
	}
	
	private void onUpdatePswd(JSONObject jsnCmd)
	{
		try{
			if(!jsnCmd.has("rst"))
				return;
			
			JSONObject jsnVal = jsnCmd.getJSONObject("val");
			
			Message hndMsg = Message.obtain();
			hndMsg.what = jsnCmd.getInt("cmd");
			hndMsg.arg1 = jsnCmd.getInt("rst");
			hndMsg.obj = jsnVal.toString();
			hndServer.sendMessage(hndMsg);
		}catch (Exception e) {  
            e.printStackTrace();  
        }
	}
	
	private void onGetPenalty(JSONObject jsnCmd)
	{
		try{
			if(!jsnCmd.has("rst"))
				return;
			
			// Here "val" must be an array. A reply whose "val" is an object throws, and nothing is
			// forwarded.
			JSONArray jsnVal = jsnCmd.getJSONArray("val");
			
			Message hndMsg = Message.obtain();
			hndMsg.what = jsnCmd.getInt("cmd");
			hndMsg.arg1 = jsnCmd.getInt("rst");
			hndMsg.obj = jsnVal.toString();
			hndServer.sendMessage(hndMsg);
		}catch (Exception e) {  
            e.printStackTrace();  
        }
	}
	
	private void onGetExchTime(JSONObject jsnCmd)
	{
	}
	
	private void onReportInfo(JSONObject jsnCmd)
	{
	}
	
	private void onBlackTask(JSONObject jsnCmd)
	{
		try{
			if(!jsnCmd.has("rst"))
				return;

			JSONObject jsnVal = jsnCmd.getJSONObject("val");
			
			Message hndMsg = Message.obtain();
			hndMsg.what = jsnCmd.getInt("cmd");
			hndMsg.arg1 = jsnCmd.getInt("rst");
			hndMsg.obj = jsnVal.toString();
			hndServer.sendMessage(hndMsg);
		}catch (Exception e) {  
            e.printStackTrace();  
        }	
	}
	
	private void onBlackComm(JSONObject jsnCmd)
	{
		try{
			if(!jsnCmd.has("rst"))
				return;

			JSONObject jsnVal = jsnCmd.getJSONObject("val");
			
			Message hndMsg = Message.obtain();
			hndMsg.what = jsnCmd.getInt("cmd");
			hndMsg.arg1 = jsnCmd.getInt("rst");
			hndMsg.obj = jsnVal.toString();
			hndServer.sendMessage(hndMsg);
		}catch (Exception e) {  
            e.printStackTrace();  
        }	
	}
	
	private void onSuccComm(JSONObject jsnCmd)
	{
		try{
			if(!jsnCmd.has("rst"))
				return;

			JSONObject jsnVal = jsnCmd.getJSONObject("val");
			
			Message hndMsg = Message.obtain();
			hndMsg.what = jsnCmd.getInt("cmd");
			hndMsg.arg1 = jsnCmd.getInt("rst");
			hndMsg.obj = jsnVal.toString();
			hndServer.sendMessage(hndMsg);
		}catch (Exception e) {  
            e.printStackTrace();  
        }	
	}
	
	private void onGetBackList(JSONObject jsnCmd)
	{
		try{
			if(!jsnCmd.has("rst"))
				return;
			
			JSONArray jsnVal = jsnCmd.getJSONArray("val");
			
			Message hndMsg = Message.obtain();
			hndMsg.what = jsnCmd.getInt("cmd");
			hndMsg.arg1 = jsnCmd.getInt("rst");
			hndMsg.obj = jsnVal.toString();
			hndServer.sendMessage(hndMsg);
		}catch (Exception e) {  
            e.printStackTrace();  
        }
	}
	
	private void onGetBossInfo(JSONObject jsnCmd)
	{
		try{
			if(!jsnCmd.has("rst"))
				return;
			
			JSONObject jsnVal = jsnCmd.getJSONObject("val");
			
			Message hndMsg = Message.obtain();
			hndMsg.what = jsnCmd.getInt("cmd");
			hndMsg.arg1 = jsnCmd.getInt("rst");
			hndMsg.obj = jsnVal.toString();
			hndServer.sendMessage(hndMsg);
		}catch (Exception e) {  
            e.printStackTrace();  
        }
	}
	
	private void onGetBossUser(JSONObject jsnCmd)
	{
		try{
			if(!jsnCmd.has("rst"))
				return;
			JSONArray jsnVal = jsnCmd.getJSONArray("val");
			
			Message hndMsg = Message.obtain();
			hndMsg.what = jsnCmd.getInt("cmd");
			hndMsg.arg1 = jsnCmd.getInt("rst");
			hndMsg.obj = jsnVal.toString();
			hndServer.sendMessage(hndMsg);
		}catch (Exception e) {  
            e.printStackTrace();  
        }
	}
	
	private void onGetBossRebate(JSONObject jsnCmd)
	{
		try{
			if(!jsnCmd.has("rst"))
				return;
			JSONArray jsnVal = jsnCmd.getJSONArray("val");
			
			Message hndMsg = Message.obtain();
			hndMsg.what = jsnCmd.getInt("cmd");
			hndMsg.arg1 = jsnCmd.getInt("rst");
			hndMsg.obj = jsnVal.toString();
			hndServer.sendMessage(hndMsg);
		}catch (Exception e) {  
            e.printStackTrace();  
        }
	}
	
	private void onGetBossExch(JSONObject jsnCmd)
	{
		try{
			if(!jsnCmd.has("rst"))
				return;
			
			JSONArray jsnVal = jsnCmd.getJSONArray("val");
			
			Message hndMsg = Message.obtain();
			hndMsg.what = jsnCmd.getInt("cmd");
			hndMsg.arg1 = jsnCmd.getInt("rst");
			hndMsg.obj = jsnVal.toString();
			hndServer.sendMessage(hndMsg);
		}catch (Exception e) {  
            e.printStackTrace();  
        }
	}
	
	private void onUserRegister(JSONObject jsnCmd)
	{
		try{
			if(!jsnCmd.has("rst"))
				return;

			JSONObject jsnVal = jsnCmd.getJSONObject("val");
			
			Message hndMsg = Message.obtain();
			hndMsg.what = jsnCmd.getInt("cmd");
			hndMsg.arg1 = jsnCmd.getInt("rst");
			hndMsg.obj = jsnVal.toString();
			hndServer.sendMessage(hndMsg);
		}catch (Exception e) {  
            e.printStackTrace();  
        }	
	}
	
	private void onQueryLevel(JSONObject jsnCmd)
	{
		try{
			if(!jsnCmd.has("rst"))
				return;
			
			JSONObject jsnVal = jsnCmd.getJSONObject("val");
			// Follow-up requests go out only on success and before this reply is forwarded. Types
			// other than 2 and 3 are just forwarded. If a follow-up call throws, this reply is
			// never forwarded.
			if(1 == jsnCmd.getInt("rst"))
			{
				switch (jsnVal.getInt("type")) {
				case 2:
					getWixiInfo();
					getWixiList();
					break;
				case 3:
					getTabaInfo();
					getTabaList();
					break;
				default:
					break;
				}
			}
			
			Message hndMsg = Message.obtain();
			hndMsg.what = jsnCmd.getInt("cmd");
			hndMsg.arg1 = jsnCmd.getInt("rst");
			hndMsg.obj = jsnVal.toString();
			hndServer.sendMessage(hndMsg);
		} catch (Exception e) {  
            e.printStackTrace();  
        }	
	}
	
	private void onQueryCash(JSONObject jsnCmd)
	{
		try{
			if(!jsnCmd.has("rst"))
				return;
			
			JSONObject jsnVal = jsnCmd.getJSONObject("val");
			
			Message hndMsg = Message.obtain();
			hndMsg.what = jsnCmd.getInt("cmd");
			hndMsg.arg1 = jsnCmd.getInt("rst");
			hndMsg.obj = jsnVal.toString();
			hndServer.sendMessage(hndMsg);
		} catch (Exception e) {  
            e.printStackTrace();  
        }	
	}
	
	private void onGetWixiInfo(JSONObject jsnCmd)
	{
		try{
			if(!jsnCmd.has("rst"))
				return;
			
			// This is stored before rst is read and is not checked against it, so a failed reply
			// also replaces jsnWixi.
			jsnWixi = jsnCmd.getJSONObject("val");
			// When "votemax" is absent, nWxVoteMax keeps its previous value.
			if(jsnWixi.has("votemax"))
			{
				nWxVoteMax = jsnWixi.getInt("votemax");
			}
			
			Message hndMsg = Message.obtain();
			hndMsg.what = jsnCmd.getInt("cmd");
			hndMsg.arg1 = jsnCmd.getInt("rst");
			hndMsg.obj = jsnWixi.toString();
			hndServer.sendMessage(hndMsg);
		} catch (Exception e) {  
            e.printStackTrace();  
        }	
	}
	
	private void onGetWixiUser(JSONObject jsnCmd)
	{
		try{
			if(!jsnCmd.has("rst"))
				return;
			
			JSONArray jsnVal = jsnCmd.getJSONArray("val");
			// Entries merge into the existing map, and a repeated "wixiacco" overwrites the
			// earlier entry. An element without "wixiacco" ends the loop: entries already added
			// stay, and no message is sent.
			for (int i = 0; i<jsnVal.length(); i++) {
				JSONObject jsnAcco = jsnVal.getJSONObject(i);
				mapWeixinAcco.put(jsnAcco.getString("wixiacco"), jsnAcco);
			}
			
			Message hndMsg = Message.obtain();
			hndMsg.what = jsnCmd.getInt("cmd");
			hndMsg.arg1 = jsnCmd.getInt("rst");
			hndMsg.obj = jsnVal.toString();
			hndServer.sendMessage(hndMsg);
		} catch (Exception e) {  
            e.printStackTrace();  
        }	
	}
	
	private void onAddWixiUser(JSONObject jsnCmd)
	{
		try{
			if(!jsnCmd.has("rst"))
				return;

			JSONObject jsnVal = jsnCmd.getJSONObject("val");
			// The map changes only when rst is 1. The reply is forwarded either way.
			if(1 == jsnCmd.getInt("rst"))
			{
				mapWeixinAcco.put(jsnVal.getString("wixiacco"), jsnVal);
			}
			
			Message hndMsg = Message.obtain();
			hndMsg.what = jsnCmd.getInt("cmd");
			hndMsg.arg1 = jsnCmd.getInt("rst");
			hndMsg.obj = jsnVal.toString();
			hndServer.sendMessage(hndMsg);
		} catch (Exception e) {  
            e.printStackTrace();  
        }	
	}
	
	private void onDelWixiUser(JSONObject jsnCmd)
	{
		try{
			if(!jsnCmd.has("rst"))
				return;

			JSONObject jsnVal = jsnCmd.getJSONObject("val");
			// Removal happens only when rst is 1. Removing an account that is not in the map does
			// nothing.
			if(1 == jsnCmd.getInt("rst"))
			{
				mapWeixinAcco.remove(jsnVal.getString("wixiacco"));
			}
			
			Message hndMsg = Message.obtain();
			hndMsg.what = jsnCmd.getInt("cmd");
			hndMsg.arg1 = jsnCmd.getInt("rst");
			hndMsg.obj = jsnVal.toString();
			hndServer.sendMessage(hndMsg);
		} catch (Exception e) {  
            e.printStackTrace();  
        }	
	}
	
	private void onGetWixiExch(JSONObject jsnCmd)
	{
		try{
			if(!jsnCmd.has("rst"))
				return;
			
			JSONArray jsnVal = jsnCmd.getJSONArray("val");

			Message hndMsg = Message.obtain();
			hndMsg.what = jsnCmd.getInt("cmd");
			hndMsg.arg1 = jsnCmd.getInt("rst");
			hndMsg.obj = jsnVal.toString();
			hndServer.sendMessage(hndMsg);
		} catch (Exception e) {  
            e.printStackTrace();  
        }
    }
	
	private void onGetWixiList(JSONObject jsnCmd)
	{
		try{
			if(!jsnCmd.has("rst"))
				return;

			// The map is cleared before "val" is parsed. A reply whose "val" is not an array, or
			// whose element lacks "taskid", leaves the map empty or partly filled, and nothing is
			// forwarded. For a repeated taskid, the later element wins.
			mapWeixinView.clear();
			JSONArray jsnVal = jsnCmd.getJSONArray("val");
			for (int i = 0; i<jsnVal.length(); i++) {
				JSONObject jsnTask = jsnVal.getJSONObject(i);
				mapWeixinView.put(jsnTask.getInt("taskid"), jsnTask);
			}
			
			Message hndMsg = Message.obtain();
			hndMsg.what = jsnCmd.getInt("cmd");
			hndMsg.arg1 = jsnCmd.getInt("rst");
			hndMsg.obj = jsnVal.toString();
			hndServer.sendMessage(hndMsg);
		} catch (Exception e) {  
            e.printStackTrace();  
        }
    }
	
	private void onUpdateWixi(JSONObject jsnCmd)
	{
		try{
			if(!jsnCmd.has("rst"))
				return;

			JSONObject jsnVal = jsnCmd.getJSONObject("val");
			// This must be read before the map changes below. Reading it after the put would
			// always report the task as existing. It gives arg2 = 0 for a known task and 1 for a
			// new one.
			Boolean bHave = mapWeixinView.containsKey(jsnVal.getInt("taskid"));
			// A size of zero or less removes the task. For example, size 0 for taskid 7 drops key
			// 7, and arg2 still says whether 7 was present. This is applied whatever rst is.
			if(jsnVal.getInt("size")<=0)
			{
				mapWeixinView.remove(jsnVal.getInt("taskid"));
			}
			else
			{
				mapWeixinView.put(jsnVal.getInt("taskid"), jsnVal);
			}
			
			Message hndMsg = Message.obtain();
			hndMsg.what = jsnCmd.getInt("cmd");
			hndMsg.arg1 = jsnCmd.getInt("rst");
			hndMsg.arg2 = bHave?0:1;
			hndMsg.obj = jsnVal.toString();
			hndServer.sendMessage(hndMsg);
		} catch (Exception e) {  
            e.printStackTrace();  
        }
	}
	
	private void onDeleteWixi(JSONObject jsnCmd)
	{
		try{
			if(!jsnCmd.has("rst"))
				return;

			JSONObject jsnVal = jsnCmd.getJSONObject("val");
			// The task is removed whatever rst is. Removing an unknown taskid does nothing.
			mapWeixinView.remove(jsnVal.getInt("taskid"));
			
			Message hndMsg = Message.obtain();
			hndMsg.what = jsnCmd.getInt("cmd");
			hndMsg.arg1 = jsnCmd.getInt("rst");
			hndMsg.obj = jsnVal.toString();
			hndServer.sendMessage(hndMsg);
		} catch (Exception e) {  
            e.printStackTrace();  
        }
    }
	
	private void onSaveWxVote(JSONObject jsnCmd)
	{
		try{
			if(!jsnCmd.has("rst"))
				return;
			
			JSONObject jsnVal = jsnCmd.getJSONObject("val");
			
			Message hndMsg = Message.obtain();
			hndMsg.what = jsnCmd.getInt("cmd");
			hndMsg.arg1 = jsnCmd.getInt("rst");
			hndMsg.obj = jsnVal.toString();
			hndServer.sendMessage(hndMsg);
			
		} catch (Exception e) {  
            e.printStackTrace();  
        }
    }
	
	private void onEditWxVote(JSONObject jsnCmd)
	{
		try{
			if(!jsnCmd.has("rst"))
				return;
			
			JSONObject jsnVal = jsnCmd.getJSONObject("val");
			
			Message hndMsg = Message.obtain();
			hndMsg.what = jsnCmd.getInt("cmd");
			hndMsg.arg1 = jsnCmd.getInt("rst");
			hndMsg.obj = jsnVal.toString();
			hndServer.sendMessage(hndMsg);
			
		} catch (Exception e) {  
            e.printStackTrace();  
        }
    }
	
	private void onDeleWxVote(JSONObject jsnCmd)
	{
		try{
			if(!jsnCmd.has("rst"))
				return;
			
			JSONObject jsnVal = jsnCmd.getJSONObject("val");
			
			Message hndMsg = Message.obtain();
			hndMsg.what = jsnCmd.getInt("cmd");
			hndMsg.arg1 = jsnCmd.getInt("rst");
			hndMsg.obj = jsnVal.toString();
			hndServer.sendMessage(hndMsg);
			
		} catch (Exception e) {  
            e.printStackTrace();  
        }
    }
	
	private void onSaveWxScreen(JSONObject jsnCmd)
	{
    }
	
	private void onEditWxScreen(JSONObject jsnCmd)
	{
    }
	
	private void onDeleWxScreen(JSONObject jsnCmd)
	{
    }
	
	private void onGetWxVoteList(JSONObject jsnCmd)
	{
		try{
			if(!jsnCmd.has("rst"))
				return;
			
			JSONArray jsnVal = jsnCmd.getJSONArray("val");
			
			Message hndMsg = Message.obtain();
			hndMsg.what = jsnCmd.getInt("cmd");
			hndMsg.arg1 = jsnCmd.getInt("rst");
			hndMsg.obj = jsnVal.toString();
			hndServer.sendMessage(hndMsg);
		}catch (Exception e) {  
            e.printStackTrace();  
        }
	}
	
	private void onGetWxVtBkList(JSONObject jsnCmd)
	{
		try{
			if(!jsnCmd.has("rst"))
				return;
			
			JSONArray jsnVal = jsnCmd.getJSONArray("val");
			
			Message hndMsg = Message.obtain();
			hndMsg.what = jsnCmd.getInt("cmd");
			hndMsg.arg1 = jsnCmd.getInt("rst");
			hndMsg.obj = jsnVal.toString();
			hndServer.sendMessage(hndMsg);
		}catch (Exception e) {  
            e.printStackTrace();  
        }
	}
	
	private void onBlackWixi(JSONObject jsnCmd)
	{
		try{
			if(!jsnCmd.has("rst"))
				return;
			
			JSONObject jsnVal = jsnCmd.getJSONObject("val");
			
			Message hndMsg = Message.obtain();
			hndMsg.what = jsnCmd.getInt("cmd");
			hndMsg.arg1 = jsnCmd.getInt("rst");
			hndMsg.obj = jsnVal.toString();
			hndServer.sendMessage(hndMsg);
		}catch (Exception e) {  
            e.printStackTrace();  
        }
	}
	
	private void onBlackWxVote(JSONObject jsnCmd)
	{
		try{
			if(!jsnCmd.has("rst"))
				return;
			
			JSONObject jsnVal = jsnCmd.getJSONObject("val");
			
			Message hndMsg = Message.obtain();
			hndMsg.what = jsnCmd.getInt("cmd");
			hndMsg.arg1 = jsnCmd.getInt("rst");
			hndMsg.obj = jsnVal.toString();
			hndServer.sendMessage(hndMsg);
		}catch (Exception e) {  
            e.printStackTrace();  
        }
	}
	
	private void onSuccWxVote(JSONObject jsnCmd)
	{
		try{
			if(!jsnCmd.has("rst"))
				return;
			
			JSONObject jsnVal = jsnCmd.getJSONObject("val");
			
			Message hndMsg = Message.obtain();
			hndMsg.what = jsnCmd.getInt("cmd");
			hndMsg.arg1 = jsnCmd.getInt("rst");
			hndMsg.obj = jsnVal.toString();
			hndServer.sendMessage(hndMsg);
		}catch (Exception e) {  
            e.printStackTrace();  
        }
	}
	
	private void onApplyWxVote(JSONObject jsnCmd)
	{
		try{
			if(!jsnCmd.has("rst"))
				return;
			
			JSONObject jsnVal = jsnCmd.getJSONObject("val");
			
			Message hndMsg = Message.obtain();
			hndMsg.what = jsnCmd.getInt("cmd");
			hndMsg.arg1 = jsnCmd.getInt("rst");
			hndMsg.obj = jsnVal.toString();
			hndServer.sendMessage(hndMsg);
		}catch (Exception e) {  
            e.printStackTrace();  
        }
	}
	
	private void onUserPhone(JSONObject jsnCmd)
	{
		try{
			if(!jsnCmd.has("rst"))
				return;
			
			JSONObject jsnVal = jsnCmd.getJSONObject("val");
			
			Message hndMsg = Message.obtain();
			hndMsg.what = jsnCmd.getInt("cmd");
			hndMsg.arg1 = jsnCmd.getInt("rst");
			hndMsg.obj = jsnVal.toString();
			hndServer.sendMessage(hndMsg);
		}catch (Exception e) {  
            e.printStackTrace();  
        }
	}
	
	private void onWeixinCash(JSONObject jsnCmd)
	{
		try{
			if(!jsnCmd.has("rst"))
				return;
			
			JSONObject jsnVal = jsnCmd.getJSONObject("val");
			
			Message hndMsg = Message.obtain();
			hndMsg.what = jsnCmd.getInt("cmd");
			hndMsg.arg1 = jsnCmd.getInt("rst");
			hndMsg.obj = jsnVal.toString();
			hndServer.sendMessage(hndMsg);
		}catch (Exception e) {  
            e.printStackTrace();  
        }
	}
}
