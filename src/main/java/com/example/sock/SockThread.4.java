package com.example.sock;

import android.os.Handler;
import android.os.Message;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * Handlers that parse server command replies, update the cached Taobao, download and voting
 * data, and post the results to the server Handler.
 */
public class SockThread {

    /**
     * Tasks keyed by "taskid". They are replaced wholesale by a list reply and edited by update
     * and delete replies.
     */
    private Map<Integer, JSONObject>    mapTaobaoView = new HashMap<Integer, JSONObject>();    //接的单
    /**
     * Accounts keyed by the "acco" string, merged across replies.
     */
    private Map<String, JSONObject>     mapTaobaoAcco = new HashMap<String, JSONObject>();     //账号管理
    private Map<Integer, JSONObject>    mapXiazaiView = new HashMap<Integer, JSONObject>();    //下载下啦框
    /**
     * Stays at this default until a profile reply carries both "grade" and "tabarate".
     */
    private float                       fTabaRate = 0.6f;
    /**
     * Null until the first profile reply. The save handler depends on it being set.
     */
    private JSONObject                  jsnTaba = null;                                        //淘宝个人信息
    private JSONObject                  jsnXiza = null;

    /**
     * Must be set before any reply arrives. While it is null, every handler fails inside its try
     * and posts nothing.
     */
    private Handler                     hndServer = null;

    /**
     * Shared pattern for every handler below: a reply without "rst" is dropped and nothing is
     * posted. Any missing key or wrong type throws inside the try, so nothing is posted. Cache
     * changes made before the throw are kept.
     */
    private void onSysMessage(JSONObject jsnCmd) {
        try {
            if (jsnCmd.has("rst")) {

                JSONArray jsnVal = jsnCmd.getJSONArray("val");

                // "what" carries the command id, arg1 the raw "rst" value, and obj the "val"
                // payload as a JSON string that the receiver must parse again.
                Message hndMsg = Message.obtain();
                hndMsg.what = jsnCmd.getInt("cmd");
                hndMsg.arg1 = jsnCmd.getInt("rst");
                hndMsg.obj = jsnVal.toString();
                hndServer.sendMessage(hndMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onGetTabaInfo(JSONObject jsnCmd) {
        try {
            if (jsnCmd.has("rst")) {

                // Replaces the cached profile on every reply, including ones whose rst is not 1.
                jsnTaba = jsnCmd.getJSONObject("val");

                // The rate is recomputed only when both fields are present. Otherwise the previous
                // value stays, which is 0.6 until the first such reply.
                if (jsnTaba.has("grade") && jsnTaba.has("tabarate")) {
                    fTabaRate = getTabaRate(jsnTaba.getInt("grade"), jsnTaba.getString("tabarate"));
                }

                Message hndMsg = Message.obtain();
                hndMsg.what = jsnCmd.getInt("cmd");
                hndMsg.arg1 = jsnCmd.getInt("rst");
                hndMsg.obj = jsnTaba.toString();
                hndServer.sendMessage(hndMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires an earlier profile reply: if jsnTaba is still null, the put throws, the exception
     * is caught, and no message is posted.
     */
    private void onSaveTabaInfo(JSONObject jsnCmd) {
        try {
            if (jsnCmd.has("rst")) {

                JSONObject jsnVal = jsnCmd.getJSONObject("val");

                // Only a successful save copies the fields into the cached profile. Every field
                // must be present, or the copy stops partway and nothing is posted.
                if (1 == jsnCmd.getInt("rst")) {
                    jsnTaba.put("name",  jsnVal.getString("name"));
                    jsnTaba.put("numb",  jsnVal.getString("numb"));
                    jsnTaba.put("sex",   jsnVal.getInt("sex"));
                    jsnTaba.put("birthday",  jsnVal.getString("birthday"));
                    jsnTaba.put("addr",  jsnVal.getString("addr"));
                    jsnTaba.put("mobile",jsnVal.getString("mobile"));
                    jsnTaba.put("qq",    jsnVal.getString("qq"));
                    jsnTaba.put("cftacco",jsnVal.getString("cftacco"));
                    jsnTaba.put("cftname",jsnVal.getString("cftname"));
                }

                Message hndMsg = Message.obtain();
                hndMsg.what = jsnCmd.getInt("cmd");
                hndMsg.arg1 = jsnCmd.getInt("rst");
                // Forwards the reply's own "val", not the merged profile.
                hndMsg.obj = jsnVal.toString();
                hndServer.sendMessage(hndMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onGetTabaUser(JSONObject jsnCmd) {
        try {
            if (jsnCmd.has("rst")) {

                JSONArray jsnVal = jsnCmd.getJSONArray("val");

                // The account cache is merged, not replaced. Accounts absent from this reply stay
                // cached, and a repeated "acco" keeps the last entry.
                for (int i = 0; i < jsnVal.length(); i++) {
                    JSONObject jsnAcco = jsnVal.getJSONObject(i);
                    mapTaobaoAcco.put(jsnAcco.getString("acco"), jsnAcco);
                }

                Message hndMsg = Message.obtain();
                hndMsg.what = jsnCmd.getInt("cmd");
                hndMsg.arg1 = jsnCmd.getInt("rst");
                hndMsg.obj = jsnVal.toString();
                hndServer.sendMessage(hndMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onAddTabaUser(JSONObject jsnCmd) {
        try {
            if (jsnCmd.has("rst")) {

                JSONObject jsnVal = jsnCmd.getJSONObject("val");

                // Only a successful reply (rst 1) adds or replaces the cached account. Failures
                // are still forwarded with their rst.
                if (1 == jsnCmd.getInt("rst")) mapTaobaoAcco.put(jsnVal.getString("acco"), jsnVal);

                Message hndMsg = Message.obtain();
                hndMsg.what = jsnCmd.getInt("cmd");
                hndMsg.arg1 = jsnCmd.getInt("rst");
                hndMsg.obj = jsnVal.toString();
                hndServer.sendMessage(hndMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onDelTabaUser(JSONObject jsnCmd) {
        try {
            if (jsnCmd.has("rst")) {

                JSONObject jsnVal = jsnCmd.getJSONObject("val");

                // The account is removed by the reply's "tabaacco" value, which must match the
                // "acco" key used when it was added. The cache changes only when rst is 1.
                if (1 == jsnCmd.getInt("rst")) mapTaobaoAcco.remove(jsnVal.getString("tabaacco"));

                Message hndMsg = Message.obtain();
                hndMsg.what = jsnCmd.getInt("cmd");
                hndMsg.arg1 = jsnCmd.getInt("rst");
                hndMsg.obj = jsnVal.toString();
                hndServer.sendMessage(hndMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the array unchanged and touches no cache. A "val" that is not an array throws and
     * posts nothing.
     */
    private void onGetTabaExch(JSONObject jsnCmd) {
        try {
            if (jsnCmd.has("rst")) {
                JSONArray jsnVal = jsnCmd.getJSONArray("val");

                Message hndMsg = Message.obtain();
                hndMsg.what = jsnCmd.getInt("cmd");
                hndMsg.arg1 = jsnCmd.getInt("rst");
                hndMsg.obj = jsnVal.toString();
                hndServer.sendMessage(hndMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onGetTabaList(JSONObject jsnCmd) {
        try {
            if (jsnCmd.has("rst")) {

                // The task cache is rebuilt from scratch on every list reply. If an entry fails to
                // parse midway, the cache keeps only the tasks before it, and no message is
                // posted.
                mapTaobaoView.clear();

                JSONArray jsnVal = jsnCmd.getJSONArray("val");

                for (int i = 0; i < jsnVal.length(); i++) {
                    JSONObject jsnTask = jsnVal.getJSONObject(i);
                    // A repeated taskid overwrites the earlier entry, but the forwarded array
                    // still holds both copies.
                    mapTaobaoView.put(jsnTask.getInt("taskid"), jsnTask);
                }

                Message hndMsg = Message.obtain();
                hndMsg.what = jsnCmd.getInt("cmd");
                hndMsg.arg1 = jsnCmd.getInt("rst");
                hndMsg.obj = jsnVal.toString();
                hndServer.sendMessage(hndMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onUpdateTaba(JSONObject jsnCmd) {
        try {
            if (jsnCmd.has("rst")) {

                JSONObject jsnVal = jsnCmd.getJSONObject("val");

                // Checked before the map is changed below. Moving this after the put or remove
                // would always report the task as already known.
                Boolean bHave = mapTaobaoView.containsKey(jsnVal.getInt("taskid"));

                // A "size" of zero or less means the task is dropped from the cache rather than
                // stored. The message is still posted with the same payload.
                if (jsnVal.getInt("size") <= 0) mapTaobaoView.remove(jsnVal.getInt("taskid"));
                else mapTaobaoView.put(jsnVal.getInt("taskid"), jsnVal);

                Message hndMsg = Message.obtain();
                hndMsg.what = jsnCmd.getInt("cmd");
                hndMsg.arg1 = jsnCmd.getInt("rst");
                // arg2 is 1 when the task was not cached before this update and 0 when it was. For
                // example, a first update for taskid 7 gives arg2 = 1, and a second gives 0.
                hndMsg.arg2 = bHave ? 0 : 1;
                hndMsg.obj = jsnVal.toString();
                hndServer.sendMessage(hndMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onDeleteTaba(JSONObject jsnCmd) {
        try {
            if (jsnCmd.has("rst")) {

                JSONObject jsnVal = jsnCmd.getJSONObject("val");

                // The task is removed whatever "rst" holds, so a failed delete reply also drops it
                // from the cache.
                mapTaobaoView.remove(jsnVal.getInt("taskid"));

                Message hndMsg = Message.obtain();
                hndMsg.what = jsnCmd.getInt("cmd");
                hndMsg.arg1 = jsnCmd.getInt("rst");
                hndMsg.obj = jsnVal.toString();
                hndServer.sendMessage(hndMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The vote, praise and cash handlers below forward "val" unchanged and keep no state. Each
     * expects "val" to be an object, except the list handlers, which expect an array.
     */
    private void onSaveTbVote(JSONObject jsnCmd) {
        try {
            if (jsnCmd.has("rst")) {
                JSONObject jsnVal = jsnCmd.getJSONObject("val");
                Message hndMsg = Message.obtain();
                hndMsg.what = jsnCmd.getInt("cmd");
                hndMsg.arg1 = jsnCmd.getInt("rst");
                hndMsg.obj = jsnVal.toString();
                hndServer.sendMessage(hndMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onEditTbVote(JSONObject jsnCmd) {
        try {
            if (jsnCmd.has("rst")) {
                JSONObject jsnVal = jsnCmd.getJSONObject("val");
                Message hndMsg = Message.obtain();
                hndMsg.what = jsnCmd.getInt("cmd");
                hndMsg.arg1 = jsnCmd.getInt("rst");
                hndMsg.obj = jsnVal.toString();
                hndServer.sendMessage(hndMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onDeleTbVote(JSONObject jsnCmd) {
        try {
            if (jsnCmd.has("rst")) {
                JSONObject jsnVal = jsnCmd.getJSONObject("val");
                Message hndMsg = Message.obtain();
                hndMsg.what = jsnCmd.getInt("cmd");
                hndMsg.arg1 = jsnCmd.getInt("rst");
                hndMsg.obj = jsnVal.toString();
                hndServer.sendMessage(hndMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onSaveTbScreen(JSONObject jsnCmd) {}

    private void onEditTbScreen(JSONObject jsnCmd) {}

    private void onDeleTbScreen(JSONObject jsnCmd) {}

    private void onGetTbVoteList(JSONObject jsnCmd) {
        try {
            if (jsnCmd.has("rst")) {
                JSONArray jsnVal = jsnCmd.getJSONArray("val");
                Message hndMsg = Message.obtain();
                hndMsg.what = jsnCmd.getInt("cmd");
                hndMsg.arg1 = jsnCmd.getInt("rst");
                hndMsg.obj = jsnVal.toString();
                hndServer.sendMessage(hndMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onGetTbVtBkList(JSONObject jsnCmd) {
        try {
            if (jsnCmd.has("rst")) {
                JSONArray jsnVal = jsnCmd.getJSONArray("val");
                Message hndMsg = Message.obtain();
                hndMsg.what = jsnCmd.getInt("cmd");
                hndMsg.arg1 = jsnCmd.getInt("rst");
                hndMsg.obj = jsnVal.toString();
                hndServer.sendMessage(hndMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onBlackTaba(JSONObject jsnCmd) {
        try {
            if (jsnCmd.has("rst")) {
                JSONObject jsnVal = jsnCmd.getJSONObject("val");
                Message hndMsg = Message.obtain();
                hndMsg.what = jsnCmd.getInt("cmd");
                hndMsg.arg1 = jsnCmd.getInt("rst");
                hndMsg.obj = jsnVal.toString();
                hndServer.sendMessage(hndMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onBlackTbVote(JSONObject jsnCmd) {
        try {
            if (jsnCmd.has("rst")) {
                JSONObject jsnVal = jsnCmd.getJSONObject("val");
                Message hndMsg = Message.obtain();
                hndMsg.what = jsnCmd.getInt("cmd");
                hndMsg.arg1 = jsnCmd.getInt("rst");
                hndMsg.obj = jsnVal.toString();
                hndServer.sendMessage(hndMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onSuccTbVote(JSONObject jsnCmd) {
        try {
            if (jsnCmd.has("rst")) {
                JSONObject jsnVal = jsnCmd.getJSONObject("val");
                Message hndMsg = Message.obtain();
                hndMsg.what = jsnCmd.getInt("cmd");
                hndMsg.arg1 = jsnCmd.getInt("rst");
                hndMsg.obj = jsnVal.toString();
                hndServer.sendMessage(hndMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onApplyTbVote(JSONObject jsnCmd) {
        try {
            if (jsnCmd.has("rst")) {
                JSONObject jsnVal = jsnCmd.getJSONObject("val");
                Message hndMsg = Message.obtain();
                hndMsg.what = jsnCmd.getInt("cmd");
                hndMsg.arg1 = jsnCmd.getInt("rst");
                hndMsg.obj = jsnVal.toString();
                hndServer.sendMessage(hndMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onGetPraise(JSONObject jsnCmd) {
        try {
            if (jsnCmd.has("rst")) {
                JSONObject jsnVal = jsnCmd.getJSONObject("val");
                Message hndMsg = Message.obtain();
                hndMsg.what = jsnCmd.getInt("cmd");
                hndMsg.arg1 = jsnCmd.getInt("rst");
                hndMsg.obj = jsnVal.toString();
                hndServer.sendMessage(hndMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onSavePraise(JSONObject jsnCmd) {
        try {
            if (jsnCmd.has("rst")) {
                JSONObject jsnVal = jsnCmd.getJSONObject("val");
                Message hndMsg = Message.obtain();
                hndMsg.what = jsnCmd.getInt("cmd");
                hndMsg.arg1 = jsnCmd.getInt("rst");
                hndMsg.obj = jsnVal.toString();
                hndServer.sendMessage(hndMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onTaobaoCash(JSONObject jsnCmd) {
        try {
            if (jsnCmd.has("rst")) {
                JSONObject jsnVal = jsnCmd.getJSONObject("val");
                Message hndMsg = Message.obtain();
                hndMsg.what = jsnCmd.getInt("cmd");
                hndMsg.arg1 = jsnCmd.getInt("rst");
                hndMsg.obj = jsnVal.toString();
                hndServer.sendMessage(hndMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onGetTabaPaym(JSONObject jsnCmd) {
        try {
            if (jsnCmd.has("rst")) {
                JSONArray jsnVal = jsnCmd.getJSONArray("val");
                Message hndMsg = Message.obtain();
                hndMsg.what = jsnCmd.getInt("cmd");
                hndMsg.arg1 = jsnCmd.getInt("rst");
                hndMsg.obj = jsnVal.toString();
                hndServer.sendMessage(hndMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onBossCash(JSONObject jsnCmd) {
        try {
            if (jsnCmd.has("rst")) {
                JSONObject jsnVal = jsnCmd.getJSONObject("val");
                Message hndMsg = Message.obtain();
                hndMsg.what = jsnCmd.getInt("cmd");
                hndMsg.arg1 = jsnCmd.getInt("rst");
                hndMsg.obj = jsnVal.toString();
                hndServer.sendMessage(hndMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void OnGetTbVoteAgen(JSONObject jsnCmd) {
        try {
            if (jsnCmd.has("rst")) {
                JSONObject jsnVal = jsnCmd.getJSONObject("val");
                Message hndMsg = Message.obtain();
                hndMsg.what = jsnCmd.getInt("cmd");
                hndMsg.arg1 = jsnCmd.getInt("rst");
                hndMsg.obj = jsnVal.toString();
                hndServer.sendMessage(hndMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void OnGetSmsCode(JSONObject jsnCmd) {
        try {
            if (jsnCmd.has("rst")) {
                JSONObject jsnVal = jsnCmd.getJSONObject("val");
                Message hndMsg = Message.obtain();
                hndMsg.what = jsnCmd.getInt("cmd");
                hndMsg.arg1 = jsnCmd.getInt("rst");
                hndMsg.obj = jsnVal.toString();
                hndServer.sendMessage(hndMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void OnGetSmsPswd(JSONObject jsnCmd) {
        try {
            if (jsnCmd.has("rst")) {
                JSONObject jsnVal = jsnCmd.getJSONObject("val");
                Message hndMsg = Message.obtain();
                hndMsg.what = jsnCmd.getInt("cmd");
                hndMsg.arg1 = jsnCmd.getInt("rst");
                hndMsg.obj = jsnVal.toString();
                hndServer.sendMessage(hndMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onApplyComm(JSONObject jsnCmd) {
        try {
            if (jsnCmd.has("rst")) {
                JSONObject jsnVal = jsnCmd.getJSONObject("val");
                Message hndMsg = Message.obtain();
                hndMsg.what = jsnCmd.getInt("cmd");
                hndMsg.arg1 = jsnCmd.getInt("rst");
                hndMsg.obj = jsnVal.toString();
                hndServer.sendMessage(hndMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onGetAppeal(JSONObject jsnCmd) {
        try {
            if (jsnCmd.has("rst")) {
                JSONObject jsnVal = jsnCmd.getJSONObject("val");
                Message hndMsg = Message.obtain();
                hndMsg.what = jsnCmd.getInt("cmd");
                hndMsg.arg1 = jsnCmd.getInt("rst");
                hndMsg.obj = jsnVal.toString();
                hndServer.sendMessage(hndMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onGetXizaInfo(JSONObject jsnCmd) {
        try {
            if (jsnCmd.has("rst")) {

                // Replaces the cached download info on every reply, regardless of rst.
                jsnXiza = jsnCmd.getJSONObject("val");

                Message hndMsg = Message.obtain();
                hndMsg.what = jsnCmd.getInt("cmd");
                hndMsg.arg1 = jsnCmd.getInt("rst");
                hndMsg.obj = jsnXiza.toString();
                hndServer.sendMessage(hndMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onGetXizaExch(JSONObject jsnCmd) {
        try {
            if (jsnCmd.has("rst")) {
                JSONArray jsnVal = jsnCmd.getJSONArray("val");
                Message hndMsg = Message.obtain();
                hndMsg.what = jsnCmd.getInt("cmd");
                hndMsg.arg1 = jsnCmd.getInt("rst");
                hndMsg.obj = jsnVal.toString();
                hndServer.sendMessage(hndMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onGetXizaList(JSONObject jsnCmd) {
        try {
            if (jsnCmd.has("rst")) {

                // Same rebuild rule as the task list: cleared first, filled by taskid, and the
                // last duplicate wins.
                mapXiazaiView.clear();

                JSONArray jsnVal = jsnCmd.getJSONArray("val");

                for (int i = 0; i < jsnVal.length(); i++) {
                    JSONObject jsnTask = jsnVal.getJSONObject(i);
                    mapXiazaiView.put(jsnTask.getInt("taskid"), jsnTask);
                }

                Message hndMsg = Message.obtain();
                hndMsg.what = jsnCmd.getInt("cmd");
                hndMsg.arg1 = jsnCmd.getInt("rst");
                hndMsg.obj = jsnVal.toString();
                hndServer.sendMessage(hndMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
