package com.example.sock;

import android.os.Handler;
import android.os.Message;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SockThread
{
	/**
	 * Pending outgoing text, starting with room for 5*1024 = 5120 chars; it grows past that as
	 * needed.
	 */
	private StringBuilder sendBuff = new StringBuilder(5*1024);
	/**
	 * Requests that have been sent, keyed by their "seq" value.
	 */
	private Map<Integer, SockCmdInfo> mapCmdInfo = new HashMap<Integer, SockCmdInfo>();

	private Map<Integer, JSONObject> mapXiazaiView = new HashMap<Integer, JSONObject>();
	private Map<Integer, JSONObject> mapZimeitView = new HashMap<Integer, JSONObject>();
	
	private Socket client = null;
	private String strAccount = "";
	private String strPassword = "";
	private String strAndroid = "";
	
	private boolean bExit = false;
	private boolean bAuto = false;
	
	private Handler hndServer = null;
	
	private RecvThread thRecv = null;
	private SendThread thSend = null;
	private AnalyThread thAnaly = null;

	/**
	 * Applies one task update to the cached view and forwards it. A "size" of 0 or less removes
	 * the entry; otherwise the new object replaces any cached one for the same taskid.
	 */
	private void onUpdateXiza(JSONObject jsnCmd)
	{
		try 
		{
			if(jsnCmd.has("rst"))
			{
				JSONObject jsnVal = jsnCmd.getJSONObject("val");
				// Checked before the put or remove, so arg2 tells whether this taskid was already
				// cached (0) or new (1).
				Boolean bHave = mapXiazaiView.containsKey(jsnVal.getInt("taskid"));
				if(jsnVal.getInt("size") <= 0)
				{
					mapXiazaiView.remove(jsnVal.getInt("taskid"));
				}
				else
				{
					mapXiazaiView.put(jsnVal.getInt("taskid"), jsnVal);
				}
				
				// Any missing key or a null hndServer throws into the catch below after the map
				// may already be changed, so the cache and the handler can disagree.
				Message hndMsg = Message.obtain();
				hndMsg.what  = jsnCmd.getInt("cmd");
				hndMsg.arg1  = jsnCmd.getInt("rst");
				hndMsg.arg2  = bHave ? 0 : 1;
				// Sent as a string, so the receiver gets a fixed text copy rather than the cached
				// JSONObject.
				hndMsg.obj = jsnVal.toString();
				hndServer.sendMessage(hndMsg);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * Removing a taskid that is not cached does nothing, but the message is still sent.
	 */
	private void onDeleteXiza(JSONObject jsnCmd)
	{
		try 
		{
			if(jsnCmd.has("rst"))
			{
				JSONObject jsnVal = jsnCmd.getJSONObject("val");
				mapXiazaiView.remove(jsnVal.getInt("taskid"));
				Message hndMsg = Message.obtain();
				hndMsg.what  = jsnCmd.getInt("cmd");
				hndMsg.arg1  = jsnCmd.getInt("rst");
				hndMsg.obj = jsnVal.toString();
				hndServer.sendMessage(hndMsg);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * Same pattern as the handlers below: a reply without "rst" is dropped silently; otherwise
	 * "cmd" and "rst" go to what and arg1 and "val" goes out as text.
	 */
	private void onSaveXzVote(JSONObject jsnCmd)
	{
		try 
		{
			if(jsnCmd.has("rst"))
			{
				JSONObject jsnVal = jsnCmd.getJSONObject("val");
				Message hndMsg = Message.obtain();
				hndMsg.what  = jsnCmd.getInt("cmd");
				hndMsg.arg1  = jsnCmd.getInt("rst");
				hndMsg.obj = jsnVal.toString();
				hndServer.sendMessage(hndMsg);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}		
	}

	private void onEditXzVote(JSONObject jsnCmd)
	{
		try 
		{
			if(jsnCmd.has("rst"))
			{
				JSONObject jsnVal = jsnCmd.getJSONObject("val");
				Message hndMsg = Message.obtain();
				hndMsg.what  = jsnCmd.getInt("cmd");
				hndMsg.arg1  = jsnCmd.getInt("rst");
				hndMsg.obj = jsnVal.toString();
				hndServer.sendMessage(hndMsg);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}	
	}

	private void onDeleXzVote(JSONObject jsnCmd)
	{
		try 
		{
			if(jsnCmd.has("rst"))
			{
				JSONObject jsnVal = jsnCmd.getJSONObject("val");
				Message hndMsg = Message.obtain();
				hndMsg.what  = jsnCmd.getInt("cmd");
				hndMsg.arg1  = jsnCmd.getInt("rst");
				hndMsg.obj = jsnVal.toString();
				hndServer.sendMessage(hndMsg);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	private void onSaveXzScreen(JSONObject jsnCmd)
	{
		
	}

	private void onEditXzScreen(JSONObject jsnCmd)
	{
		
	}

	private void onDeleXzScreen(JSONObject jsnCmd)
	{
		
	}

	/**
	 * Here "val" must be a JSON array; getJSONArray throws on an object, and then nothing is sent.
	 */
	private void onGetXzVoteList(JSONObject jsnCmd)
	{
		try 
		{
			if(jsnCmd.has("rst"))
			{
				JSONArray jsnVal = jsnCmd.getJSONArray("val");
				Message hndMsg = Message.obtain();
				hndMsg.what  = jsnCmd.getInt("cmd");
				hndMsg.arg1  = jsnCmd.getInt("rst");
				hndMsg.obj = jsnVal.toString();
				hndServer.sendMessage(hndMsg);
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	private void onGetXzVtBkList(JSONObject jsnCmd)
	{
		try 
		{
			if(jsnCmd.has("rst"))
			{
				JSONArray jsnVal = jsnCmd.getJSONArray("val");
				Message hndMsg = Message.obtain();
				hndMsg.what  = jsnCmd.getInt("cmd");
				hndMsg.arg1  = jsnCmd.getInt("rst");
				hndMsg.obj = jsnVal.toString();
				hndServer.sendMessage(hndMsg);
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	private void onBlackXiza(JSONObject jsnCmd)
	{
		try 
		{
			if(jsnCmd.has("rst"))
			{
				JSONObject jsnVal = jsnCmd.getJSONObject("val");
				Message hndMsg = Message.obtain();
				hndMsg.what  = jsnCmd.getInt("cmd");
				hndMsg.arg1  = jsnCmd.getInt("rst");
				hndMsg.obj = jsnVal.toString();
				hndServer.sendMessage(hndMsg);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	private void onBlackXzVote(JSONObject jsnCmd)
	{
		try 
		{
			if(jsnCmd.has("rst"))
			{
				JSONObject jsnVal = jsnCmd.getJSONObject("val");
				Message hndMsg = Message.obtain();
				hndMsg.what  = jsnCmd.getInt("cmd");
				hndMsg.arg1  = jsnCmd.getInt("rst");
				hndMsg.obj = jsnVal.toString();
				hndServer.sendMessage(hndMsg);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	private void onSuccXzVote(JSONObject jsnCmd)
	{
		try 
		{
			if(jsnCmd.has("rst"))
			{
				JSONObject jsnVal = jsnCmd.getJSONObject("val");
				Message hndMsg = Message.obtain();
				hndMsg.what  = jsnCmd.getInt("cmd");
				hndMsg.arg1  = jsnCmd.getInt("rst");
				hndMsg.obj = jsnVal.toString();
				hndServer.sendMessage(hndMsg);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	private void onApplyXzVote(JSONObject jsnCmd)
	{
		try 
		{
			if(jsnCmd.has("rst"))
			{
				JSONObject jsnVal = jsnCmd.getJSONObject("val");
				Message hndMsg = Message.obtain();
				hndMsg.what  = jsnCmd.getInt("cmd");
				hndMsg.arg1  = jsnCmd.getInt("rst");
				hndMsg.obj = jsnVal.toString();
				hndServer.sendMessage(hndMsg);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	private void onXiazaiCash(JSONObject jsnCmd)
	{
		try 
		{
			if(jsnCmd.has("rst"))
			{
				JSONObject jsnVal = jsnCmd.getJSONObject("val");
				Message hndMsg = Message.obtain();
				hndMsg.what  = jsnCmd.getInt("cmd");
				hndMsg.arg1  = jsnCmd.getInt("rst");
				hndMsg.obj = jsnVal.toString();
				hndServer.sendMessage(hndMsg);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}		
	}
	
	private void onGetXizaPaym(JSONObject jsnCmd)
	{
		try 
		{
			if(jsnCmd.has("rst"))
			{
				JSONArray jsnVal = jsnCmd.getJSONArray("val");
				Message hndMsg = Message.obtain();
				hndMsg.what  = jsnCmd.getInt("cmd");
				hndMsg.arg1  = jsnCmd.getInt("rst");
				hndMsg.obj = jsnVal.toString();
				hndServer.sendMessage(hndMsg);
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	private JSONObject jsnZimt = null;
	private JSONArray jsnUserAcco = null;
	private String strZmtUrl = "";
	/**
	 * jsnZimt is replaced before "zmturl" is read, so if that key is missing the new object is
	 * kept, strZmtUrl keeps its old value and no message goes out.
	 */
	private void onGetZimtInfo(JSONObject jsnCmd)
	{
		try 
		{
			if(jsnCmd.has("rst"))
			{
				jsnZimt = jsnCmd.getJSONObject("val");
				strZmtUrl = jsnZimt.getString("zmturl");
				Message hndMsg = Message.obtain();
				hndMsg.what  = jsnCmd.getInt("cmd");
				hndMsg.arg1  = jsnCmd.getInt("rst");
				hndMsg.obj = jsnZimt.toString();
				hndServer.sendMessage(hndMsg);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	private void onGetZimtExch(JSONObject jsnCmd)
	{
		try 
		{
			if(jsnCmd.has("rst"))
			{
				JSONArray jsnVal = jsnCmd.getJSONArray("val");
				Message hndMsg = Message.obtain();
				hndMsg.what  = jsnCmd.getInt("cmd");
				hndMsg.arg1  = jsnCmd.getInt("rst");
				hndMsg.obj = jsnVal.toString();
				hndServer.sendMessage(hndMsg);
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * A list reply replaces the whole cache rather than merging into it.
	 */
	private void onGetZimtList(JSONObject jsnCmd)
	{
		try 
		{
			if(jsnCmd.has("rst"))
			{
				// Cleared first, so if an element fails to parse the map holds only the entries
				// before it and no message is sent.
				mapZimeitView.clear();
				JSONArray jsnVal = jsnCmd.getJSONArray("val");
				for(int i = 0; i < jsnVal.length(); i++)
				{
					JSONObject jsnTask = jsnVal.getJSONObject(i);
					// If two entries share a taskid, the later one wins.
					mapZimeitView.put(jsnTask.getInt("taskid"), jsnTask);
				}
				Message hndMsg = Message.obtain();
				hndMsg.what  = jsnCmd.getInt("cmd");
				hndMsg.arg1  = jsnCmd.getInt("rst");
				hndMsg.obj = jsnVal.toString();
				hndServer.sendMessage(hndMsg);
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * Mirrors onUpdateXiza for mapZimeitView; arg2 is 1 only when the taskid was not cached
	 * before.
	 */
	private void onUpdateZimt(JSONObject jsnCmd)
	{
		try 
		{
			if(jsnCmd.has("rst"))
			{
				JSONObject jsnVal = jsnCmd.getJSONObject("val");
				Boolean bHave = mapZimeitView.containsKey(jsnVal.getInt("taskid"));
				if(jsnVal.getInt("size") <= 0)
				{
					mapZimeitView.remove(jsnVal.getInt("taskid"));
				}
				else
				{
					mapZimeitView.put(jsnVal.getInt("taskid"), jsnVal);
				}
				
				Message hndMsg = Message.obtain();
				hndMsg.what  = jsnCmd.getInt("cmd");
				hndMsg.arg1  = jsnCmd.getInt("rst");
				hndMsg.arg2  = bHave ? 0 : 1;
				hndMsg.obj = jsnVal.toString();
				hndServer.sendMessage(hndMsg);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	private void onDeleteZimt(JSONObject jsnCmd)
	{
		try 
		{
			if(jsnCmd.has("rst"))
			{
				JSONObject jsnVal = jsnCmd.getJSONObject("val");
				mapZimeitView.remove(jsnVal.getInt("taskid"));
				Message hndMsg = Message.obtain();
				hndMsg.what  = jsnCmd.getInt("cmd");
				hndMsg.arg1  = jsnCmd.getInt("rst");
				hndMsg.obj = jsnVal.toString();
				hndServer.sendMessage(hndMsg);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	private void onSaveZmtVote(JSONObject jsnCmd)
	{
		try 
		{
			if(jsnCmd.has("rst"))
			{
				JSONObject jsnVal = jsnCmd.getJSONObject("val");
				Message hndMsg = Message.obtain();
				hndMsg.what  = jsnCmd.getInt("cmd");
				hndMsg.arg1  = jsnCmd.getInt("rst");
				hndMsg.obj = jsnVal.toString();
				hndServer.sendMessage(hndMsg);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	private void onEditZmtVote(JSONObject jsnCmd)
	{
		try 
		{
			if(jsnCmd.has("rst"))
			{
				JSONObject jsnVal = jsnCmd.getJSONObject("val");
				Message hndMsg = Message.obtain();
				hndMsg.what  = jsnCmd.getInt("cmd");
				hndMsg.arg1  = jsnCmd.getInt("rst");
				hndMsg.obj = jsnVal.toString();
				hndServer.sendMessage(hndMsg);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	private void onDeleZmtVote(JSONObject jsnCmd)
	{
		try 
		{
			if(jsnCmd.has("rst"))
			{
				JSONObject jsnVal = jsnCmd.getJSONObject("val");
				Message hndMsg = Message.obtain();
				hndMsg.what  = jsnCmd.getInt("cmd");
				hndMsg.arg1  = jsnCmd.getInt("rst");
				hndMsg.obj = jsnVal.toString();
				hndServer.sendMessage(hndMsg);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	private void onGetZmtVoteList(JSONObject jsnCmd)
	{
		try 
		{
			if(jsnCmd.has("rst"))
			{
				JSONArray jsnVal = jsnCmd.getJSONArray("val");
				Message hndMsg = Message.obtain();
				hndMsg.what  = jsnCmd.getInt("cmd");
				hndMsg.arg1  = jsnCmd.getInt("rst");
				hndMsg.obj = jsnVal.toString();
				hndServer.sendMessage(hndMsg);
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	private void onZimeitCash(JSONObject jsnCmd)
	{
		try 
		{
			if(jsnCmd.has("rst"))
			{
				JSONObject jsnVal = jsnCmd.getJSONObject("val");
				Message hndMsg = Message.obtain();
				hndMsg.what  = jsnCmd.getInt("cmd");
				hndMsg.arg1  = jsnCmd.getInt("rst");
				hndMsg.obj = jsnVal.toString();
				hndServer.sendMessage(hndMsg);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}		
	}
	
	private void onSaveIdentity(JSONObject jsnCmd)
	{
		try 
		{
			if(jsnCmd.has("rst"))
			{
				JSONObject jsnVal = jsnCmd.getJSONObject("val");
				Message hndMsg = Message.obtain();
				hndMsg.what  = jsnCmd.getInt("cmd");
				hndMsg.arg1  = jsnCmd.getInt("rst");
				hndMsg.obj = jsnVal.toString();
				hndServer.sendMessage(hndMsg);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	

	private void onReadIdentity(JSONObject jsnCmd)
	{
		try 
		{
			if(jsnCmd.has("rst"))
			{
				JSONObject jsnVal = jsnCmd.getJSONObject("val");
				Message hndMsg = Message.obtain();
				hndMsg.what  = jsnCmd.getInt("cmd");
				hndMsg.arg1  = jsnCmd.getInt("rst");
				hndMsg.obj = jsnVal.toString();
				hndServer.sendMessage(hndMsg);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	
	private void onSaveContact(JSONObject jsnCmd)
	{
		try 
		{
			if(jsnCmd.has("rst"))
			{
				JSONObject jsnVal = jsnCmd.getJSONObject("val");
				Message hndMsg = Message.obtain();
				hndMsg.what  = jsnCmd.getInt("cmd");
				hndMsg.arg1  = jsnCmd.getInt("rst");
				hndMsg.obj = jsnVal.toString();
				hndServer.sendMessage(hndMsg);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	

	private void onReadContact(JSONObject jsnCmd)
	{
		try 
		{
			if(jsnCmd.has("rst"))
			{
				JSONObject jsnVal = jsnCmd.getJSONObject("val");
				Message hndMsg = Message.obtain();
				hndMsg.what  = jsnCmd.getInt("cmd");
				hndMsg.arg1  = jsnCmd.getInt("rst");
				hndMsg.obj = jsnVal.toString();
				hndServer.sendMessage(hndMsg);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	
	private void onSavePayment(JSONObject jsnCmd)
	{
		try 
		{
			if(jsnCmd.has("rst"))
			{
				JSONObject jsnVal = jsnCmd.getJSONObject("val");
				Message hndMsg = Message.obtain();
				hndMsg.what  = jsnCmd.getInt("cmd");
				hndMsg.arg1  = jsnCmd.getInt("rst");
				hndMsg.obj = jsnVal.toString();
				hndServer.sendMessage(hndMsg);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	

	private void onReadPayment(JSONObject jsnCmd)
	{
		try 
		{
			if(jsnCmd.has("rst"))
			{
				JSONObject jsnVal = jsnCmd.getJSONObject("val");
				Message hndMsg = Message.obtain();
				hndMsg.what  = jsnCmd.getInt("cmd");
				hndMsg.arg1  = jsnCmd.getInt("rst");
				hndMsg.obj = jsnVal.toString();
				hndServer.sendMessage(hndMsg);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	

	private void onSaveLocation(JSONObject jsnCmd)
	{
		try 
		{
			if(jsnCmd.has("rst"))
			{
				JSONObject jsnVal = jsnCmd.getJSONObject("val");
				Message hndMsg = Message.obtain();
				hndMsg.what  = jsnCmd.getInt("cmd");
				hndMsg.arg1  = jsnCmd.getInt("rst");
				hndMsg.obj = jsnVal.toString();
				hndServer.sendMessage(hndMsg);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	

	private void onReadLocation(JSONObject jsnCmd)
	{
		try 
		{
			if(jsnCmd.has("rst"))
			{
				JSONObject jsnVal = jsnCmd.getJSONObject("val");
				Message hndMsg = Message.obtain();
				hndMsg.what  = jsnCmd.getInt("cmd");
				hndMsg.arg1  = jsnCmd.getInt("rst");
				hndMsg.obj = jsnVal.toString();
				hndServer.sendMessage(hndMsg);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	
	private void onVipRecharge(JSONObject jsnCmd)
	{
		try 
		{
			if(jsnCmd.has("rst"))
			{
				JSONObject jsnVal = jsnCmd.getJSONObject("val");
				Message hndMsg = Message.obtain();
				hndMsg.what  = jsnCmd.getInt("cmd");
				hndMsg.arg1  = jsnCmd.getInt("rst");
				hndMsg.obj = jsnVal.toString();
				hndServer.sendMessage(hndMsg);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Queues one request. Its "seq" keys the pending record, so reusing a seq overwrites the
	 * earlier record.
	 */
	private void appendCommand(JSONObject jsnCmd)
	{
		try 
		{
			SockCmdInfo cmdInfo = new SockCmdInfo();
			cmdInfo.jsnCmd = jsnCmd;
			// Wall-clock send time in milliseconds, kept with the request.
			cmdInfo.lTime = System.currentTimeMillis();
			
			// If "seq" is missing this throws and the command is neither recorded nor queued.
			mapCmdInfo.put(jsnCmd.getInt("seq"), cmdInfo);
			// sendBuff is appended under its own lock; any code that reads or empties it must lock
			// the same object.
			synchronized(sendBuff)
			{
				sendBuff.append(jsnCmd.toString());
				// One JSON object per CRLF-terminated line. JSONObject.toString escapes newlines
				// inside strings, so each command stays on one line.
				sendBuff.append("\r\n");
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Stores the session data and returns 1 only when there is no socket or it is closed.
	 * Otherwise it returns 0 and leaves the stored account, password and handler unchanged.
	 */
	public int userLogin(Handler hnd, String strAcco, String strPswd, String strAndId, JSONArray jsnAcco)
	{
		int nResult = 0;
		if(client == null || client.isClosed())
		{
			hndServer = hnd;
			strAccount = strAcco;
			strPassword = strPswd;
			strAndroid = strAndId;
			jsnUserAcco = jsnAcco;
			// Both flags are reset on every accepted call, including a login after a closed
			// socket.
			bExit = false;
			bAuto = false;
			// worker threads are started only once
			if(thRecv == null)
			{
				thRecv = new RecvThread();
				thSend = new SendThread();
				thAnaly = new AnalyThread();
				
				thRecv.start();
				thSend.start();
				thAnaly.start();
			}
			nResult = 1;
		}
		return nResult;
	}

}
