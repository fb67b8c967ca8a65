/*
 * Runs a five-tab earnings screen: a summary tab with totals, grade, an upgrade button and a
 * cash-out button, plus four lists of records, each filtered by a begin and end date field. Every
 * request goes out as a startService intent to MainService carrying STARTCLASS and STARTQUERY.
 * Every answer comes back as an XIAZAI_BROADCAST that XiazaiReceiver sorts by its INTMSG code,
 * then fills the adapters or widgets. showControl records the open tab in nSeleIndex, and the
 * refresh message uses it to choose which query to send, with per-list timestamps limiting each
 * list to one query every five minutes. The receiver is registered at the end of onCreate, once
 * every widget and adapter it touches is bound, and is unregistered in onDestroy.
 */
package com.example.pinglundi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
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

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the widgets of all five tabs at once and shows or hides their layouts, so data for a
 * hidden tab still arrives and is drawn into it.
 */
public class XiazaiActivity extends Activity {

	private final static String TAG = "XiazaiActivity";
	
	/**
	 * Created together with the activity, so the same instance is registered in onCreate and
	 * unregistered in onDestroy.
	 */
	private XiazaiReceiver receiver = new XiazaiReceiver();
	
	private	Button btnUser = null;
	private Button btnVote = null;
	private Button btnBack = null;
	private	Button btnExch = null;
	private Button btnPaym = null;
	
	/**
	 * Tab now shown, from 1 to 5. It starts at 1 to match the user tab drawn in black by onCreate,
	 * and the refresh handler reads it to pick its query.
	 */
	private int nSeleIndex = 1;
	/**
	 * Tells the date dialog's OK button which field to write: 1 and 2 are the reward range, 3 and
	 * 4 the vote range, 5 and 6 the filing range, 7 and 8 the import range.
	 */
	private int nSeleDate = 0;
	
	// 用户信息页指针变量
	private LinearLayout mLayUser = null;
	private EditText edtAllXiazai = null;		// 累计收益
	private EditText edtUseXiazai = null;		// 可提收益
	private EditText edtGrade = null;			// 当前等级
	private Button btnInfo = null;
	private Button btnGrade = null;
	private Button btnCash = null;
	private TextView lbCashTips = null;
	
	/**
	 * Kept in a field so the receiver's message 90 can fill the appeal text only while this dialog
	 * is still showing. edtValue and txtAppeTips are bound again each time the dialog is built.
	 */
	private AlertDialog alertAppeal = null;
	private EditText  edtValue = null;
	private TextView  txtAppeTips = null;
	
	/**
	 * Set from the "able" key of message 91. The cash button sends its request only when this
	 * equals 1.
	 */
	private int nXizaAble = 0;
	/**
	 * Set from the "grade" key of message 91. It picks the grade label and decides which "limit"
	 * the upgrade button sends.
	 */
	private int nXizaGrade = 0;
	/**
	 * Replaced only when message 13 arrives with result 1. The cash and delete paths read "userid"
	 * from it, and while it is still null those reads throw and are caught.
	 */
	JSONObject jsnUser = null;				// 本用户信息
	
	/**
	 * Starts five minutes in the past, so lCashTime+300000 equals the construction time and any
	 * later click passes the cash check at once.
	 */
	private long lCashTime = System.currentTimeMillis()-5*60*1000;	//申请时间
	
	// 提现记录页指针变量
	private LinearLayout mLayVote = null;
	private TextView txtVoteTips = null;
	private VoteAdapter mVoteAdapter = null;
	private ListView mVoteList = null;
	private EditText edtVoteBegDate = null;
	private EditText edtVoteEndDate = null;

	/**
	 * Same scheme for the vote list: the first refresh is allowed at once, and later ones only
	 * after 300000 ms have passed since the last one sent.
	 */
	private long lVoteTime = System.currentTimeMillis()-5*60*1000;
	
	// 敬请备案页指针变量
	private LinearLayout mLayBack = null;
	private TextView txtBackTips = null;
	private BackAdapter mBackAdapter = null;
	private ListView mBackList = null;
	private EditText edtBackBegDate = null;
	private EditText edtBackEndDate = null;
	
	/**
	 * Throttle timestamp for the filing list, using the same five-minute rule as lVoteTime.
	 */
	private long lBackTime = System.currentTimeMillis()-5*60*1000;
	
	// 打赏收入页指针变量
	private LinearLayout mLayExch = null;
	private TextView txtExchTips = null;
	private ExchAdapter mExchAdapter = null;
	private ListView mExchList = null;
	private EditText edtExchBegDate = null;
	private EditText edtExchEndDate = null;
	
	/**
	 * Throttle timestamp for the reward list, using the same five-minute rule.
	 */
	private long lExchTime = System.currentTimeMillis()-5*60*1000;
	
	// 资讯导入页指针变量
	private LinearLayout mLayPaym = null;
	private TextView txtPaymTips = null;
	private PaymAdapter mPaymAdapter = null;
	private ListView mPaymList = null;
	private EditText edtPaymBegDate = null;
	private EditText edtPaymEndDate = null;
	
	/**
	 * Throttle timestamp for the import list, using the same five-minute rule.
	 */
	private long lPaymTime = System.currentTimeMillis()-5*60*1000;
	
	/**
	 * Runs on the main thread for both registered actions, so it can update views directly. All
	 * replies from MainService for this screen arrive here.
	 */
	private class XiazaiReceiver extends BroadcastReceiver {
		@Override
        public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("android.intent.action.SOFT_BROADCAST")) {
				intent.getIntExtra("INTMSG", BroadcastMsg.MSG_DEFAULT);
			} else if (intent.getAction().equals("android.intent.action.XIAZAI_BROADCAST")) {
				String strJsn = "";
				int nResult = 0;
				JSONObject jsnInfo = null;
				// Each reply carries the message code in INTMSG, a JSON text in STRJSN and a
				// result code in INTRES. Any code not listed here is ignored.
				switch (intent.getIntExtra("INTMSG", BroadcastMsg.MSG_DEFAULT)) {
				// 调取本用户信息返回消息
				case 13:
					strJsn = intent.getStringExtra("STRJSN");
					nResult = intent.getIntExtra("INTRES", 0);
					// Only result 1 parses the user object. On any other result, or on a parse
					// error, the previous jsnUser stays as it was.
					if (1 == nResult) {
						try {
							jsnUser = new JSONObject(strJsn);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				// 申请升级返回消息
				case 34:
					strJsn = intent.getStringExtra("STRJSN");
					nResult = intent.getIntExtra("INTRES", 0);
					Log.e(TAG, nResult+","+strJsn);
					try {
						jsnInfo = new JSONObject(strJsn);
						// Handles the reply only when "type" is 4, the type the grade button
						// sends. Replies of other types fall through without any message to the
						// user.
						if (jsnInfo.has("type") && 4 == jsnInfo.getInt("type")) {
							switch (nResult) {
							case 1:	// 申请完成
								// 刷新数据开始
								Intent intService = new Intent(XiazaiActivity.this, MainService.class);
								intService.putExtra("STARTCLASS", "com.example.pinglundi.XiazaiActivity");
								intService.putExtra("STARTQUERY", "getXizaInfo");
								startService(intService);
								
								String strTips = "恭喜你，申请升级成功啦，多多收益喔！";
								// A limit of 5 or 20 selects the mid-level or top-level wording.
								// Any other limit, or no "limit" key, keeps the generic text.
								if (jsnInfo.has("limit")) {
									switch (jsnInfo.getInt("limit")) {
									case 5:
										strTips = "恭喜你，申请升【中级】成功啦，多多收益喔！";
										break;
									case 20:
										strTips = "恭喜你，申请升【高级】成功啦，多多收益喔！";
										break;
									}
								} 
								
								DDToast.makeText(XiazaiActivity.this, strTips, 1500).show();
								lbCashTips.setVisibility(View.VISIBLE);
								lbCashTips.setText(strTips);
								break;
							case 2: // 参于量不足
								// Needs a "succ" key. This case also reads "limit" with getInt, so
								// when that key is missing an exception skips the toast. For
								// example, limit 20 with succ 12 reads 共12条，还差8条.
								strTips = String.format("成功参于量不足，暂无法达到升级标准，继续努力吧！共%d条。", jsnInfo.getInt("succ"));
								switch (jsnInfo.getInt("limit")) {
								case 5:
									strTips = String.format("成功参于量不足，暂无法达到升【中级】标准，继续努力吧！共%d条，还差%d条。", 
											jsnInfo.getInt("succ"),
											5-jsnInfo.getInt("succ"));
									break;
								case 20:
									strTips = String.format("成功参于量不足，暂无法达到升【高级】标准，继续努力吧！共%d条，还差%d条。", 
											jsnInfo.getInt("succ"),
											20-jsnInfo.getInt("succ"));
									break;
								}
								
								DDToast.makeText(XiazaiActivity.this, strTips, 1500).show();
								lbCashTips.setVisibility(View.VISIBLE);
								lbCashTips.setText(strTips);
								break;
							default:
								// Any result code other than 1 or 2 shows the network-error text,
								// both as a toast and in lbCashTips.
								DDToast.makeText(XiazaiActivity.this, R.string.neterr_activity_user, 1500).show();
								lbCashTips.setVisibility(View.VISIBLE);
								lbCashTips.setText(R.string.neterr_activity_user);
								break;
							}							
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// 读取申诉内容返回消息
				case 90:
					strJsn = intent.getStringExtra("STRJSN");
					nResult = intent.getIntExtra("INTRES", 0);
					Log.e(TAG, strJsn);
					try {
						JSONObject jsnVal = new JSONObject(strJsn);
						// On result 1 the appeal text replaces the loading tip, but only if the
						// dialog is still open. On any other result the open dialog is closed and
						// a busy message is shown.
						if (4 == jsnVal.getInt("type")) {
							if (1 == nResult) {
								if (alertAppeal != null && alertAppeal.isShowing()) {
									txtAppeTips.setText("");
									edtValue.setText(jsnVal.getString("appe"));
								}
							} else {
								if (alertAppeal != null && alertAppeal.isShowing()) {
									alertAppeal.dismiss();
								}
								
								// 系统繁忙，稍后请重试！
								DDToast.makeText(XiazaiActivity.this, R.string.timeout_tips, 3000).show();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// 返回收益信息
				case 91:
					strJsn = intent.getStringExtra("STRJSN");
					nResult = intent.getIntExtra("INTRES", 0);
					Log.e(TAG, nResult+","+strJsn);
					if (1 == nResult) {
						try {
							jsnInfo = new JSONObject(strJsn);
							// Both keys are read before any widget changes, so a missing key
							// leaves the whole summary as it was.
							nXizaAble = jsnInfo.getInt("able");
							nXizaGrade = jsnInfo.getInt("grade");
							// Grade 1 shows the second level, grade 2 shows the third level and
							// hides the upgrade button, and any other value shows the first level.
							switch (nXizaGrade) {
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
							String strUnit = XiazaiActivity.this.getResources().getString(R.string.unit_money);
							// Amounts arrive in hundredths. For example, allxiazai 12345 shows as
							// " 123.450 " followed by the unit string, with the leading space
							// kept.
							edtAllXiazai.setText(String.format(" %.3f %s", (double)jsnInfo.getDouble("allxiazai")/100, strUnit));
							edtUseXiazai.setText(String.format(" %.3f %s", (double)jsnInfo.getDouble("usexiazai")/100, strUnit));
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// 系统繁忙，稍后请重试！
						DDToast.makeText(XiazaiActivity.this, R.string.timeout_tips, 3000).show();
					}
					break;
				// 提现申请返回消息
				case 111:
					strJsn = intent.getStringExtra("STRJSN");
					nResult = intent.getIntExtra("INTRES", 0);
					
					try {
						// Result 1 means the cash request was accepted. Result 2 means the balance
						// is below "xiazaimin", so 1000 reads as 10.00元. Every other result shows
						// the network-error text.
						switch (nResult) {
						case 1:
							
							DDToast.makeText(XiazaiActivity.this, R.string.tips_cashnow, 3000).show();
							lbCashTips.setVisibility(View.VISIBLE);
							lbCashTips.setText(R.string.tips_cashnow);
							
							break;
						case 2:
							jsnInfo = new JSONObject(strJsn);
							String strTips = String.format("申请失败，当前剩余额度不足最低%.2f元标准，无法提现！", jsnInfo.getDouble("xiazaimin")/100);
							
							DDToast.makeText(XiazaiActivity.this, strTips, 3000).show();
							lbCashTips.setVisibility(View.VISIBLE);
							lbCashTips.setText(strTips);
							
							
							break;
						default:
							
							DDToast.makeText(XiazaiActivity.this, R.string.neterror_tips, 3000).show();
							lbCashTips.setVisibility(View.VISIBLE);
							lbCashTips.setText(R.string.neterror_tips);
							
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					break;
				// 返回投票记录列表
				case 105:
					
					// Clearing first means each reply replaces the list, and a failed reply leaves
					// it empty rather than stale.
					mVoteAdapter.deleItemAll();
					
					strJsn = intent.getStringExtra("STRJSN");
					nResult = intent.getIntExtra("INTRES", 0);		
					
					Log.e(TAG, nResult+","+strJsn);
					
					// When nResult is 987654321 the payload is not parsed at all, and the
					// empty-list branch below shows the timeout text instead of "nothing found".
					if (987654321 != nResult) {
						try {
							JSONArray jsnArr = new JSONArray(strJsn);
							for (int i=0; i<jsnArr.length(); i++) {
								mVoteAdapter.addItem(jsnArr.getJSONObject(i));
							}
							
							if (jsnArr.length() > 0) {
								// Only the vote list is written in a batch to the local database
								// through MainActivity.mDBase, and only when at least one row came
								// back.
								MainActivity.mDBase.saveXiazaiVoteBatch(jsnArr);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}						
					} 
					
					// An empty list shows its tip line. A filled list hides it and restores the
					// waiting text, ready for the next time the list comes back empty.
					if (mVoteAdapter.isEmpty()) {	
						if (987654321 == nResult) {
							txtVoteTips.setText(XiazaiActivity.this.getResources().getString(R.string.timeout_tips));
							txtVoteTips.setVisibility(View.VISIBLE);
						} else {
							txtVoteTips.setText(XiazaiActivity.this.getResources().getString(R.string.nothing_tips));
							txtVoteTips.setVisibility(View.VISIBLE);	
						}
					} else {
						txtVoteTips.setText(XiazaiActivity.this.getResources().getString(R.string.wait_tips));
						txtVoteTips.setVisibility(View.GONE);						
					}
					
					mVoteAdapter.notifyDataSetChanged();
					
					setListViewHeightBasedOnChildren(mVoteList, false);
					
					break;
				// 删除投票记录列表
				case 101:
					strJsn = intent.getStringExtra("STRJSN");
					nResult = intent.getIntExtra("INTRES", 0);
					
					Log.e(TAG, nResult+","+strJsn);
					
					// On success the matching row is removed from the adapter before the local
					// database call. That removal stands even if reading jsnUser throws and the
					// database delete is skipped.
					if (1 == nResult) {
						try {
							JSONObject jsnVal = new JSONObject(strJsn);
							
							mVoteAdapter.deleItem(jsnVal.getInt("taskid"), jsnVal.getInt("voteid"));
							
							MainActivity.mDBase.deleXiazaiVote(jsnUser.getInt("userid"), 
									jsnVal.getInt("taskid"), jsnVal.getInt("voteid"));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					// Redraws whatever the result was, so a failed delete leaves the list as it
					// was.
					mVoteAdapter.notifyDataSetChanged();
					
					setListViewHeightBasedOnChildren(mVoteList, false);
					
					break;
				// 返回备案记录列表
				case 106:
					
					// Same flow as the vote list, except that rows are not saved to the local
					// database.
					mBackAdapter.deleItemAll();
					
					strJsn = intent.getStringExtra("STRJSN");
					nResult = intent.getIntExtra("INTRES", 0);		
					
					Log.e(TAG, nResult+","+strJsn);
					
					if (987654321 != nResult) {
						try {
							JSONArray jsnArr = new JSONArray(strJsn);
							for (int i=0; i<jsnArr.length(); i++) {
								mBackAdapter.addItem(jsnArr.getJSONObject(i));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}						
					} 
					
					if (mBackAdapter.isEmpty()) {	
						if (987654321 == nResult) {
							txtBackTips.setText(XiazaiActivity.this.getResources().getString(R.string.timeout_tips));
							txtBackTips.setVisibility(View.VISIBLE);
						} else {
							txtBackTips.setText(XiazaiActivity.this.getResources().getString(R.string.nothing_tips));
							txtBackTips.setVisibility(View.VISIBLE);	
						}
					} else {
						txtBackTips.setText(XiazaiActivity.this.getResources().getString(R.string.wait_tips));
						txtBackTips.setVisibility(View.GONE);						
					}
					
					mBackAdapter.notifyDataSetChanged();
					
					setListViewHeightBasedOnChildren(mBackList, false);
					
					break;
				// 返回打赏记录列表
				case 95:
					
					// Reward list reply: the same clear, fill and tip sequence as the filing list.
					mExchAdapter.deleItemAll();
					
					strJsn = intent.getStringExtra("STRJSN");
					nResult = intent.getIntExtra("INTRES", 0);		
					
					Log.e(TAG, nResult+","+strJsn);
					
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
					
					if (mExchAdapter.isEmpty()) {	
						if (987654321 == nResult) {
							txtExchTips.setText(XiazaiActivity.this.getResources().getString(R.string.timeout_tips));
							txtExchTips.setVisibility(View.VISIBLE);
						} else {
							txtExchTips.setText(XiazaiActivity.this.getResources().getString(R.string.nothing_tips));
							txtExchTips.setVisibility(View.VISIBLE);	
						}
					} else {
						txtExchTips.setText(XiazaiActivity.this.getResources().getString(R.string.wait_tips));
						txtExchTips.setVisibility(View.GONE);						
					}
					
					mExchAdapter.notifyDataSetChanged();
					
					setListViewHeightBasedOnChildren(mExchList, false);
					
					break;
				// 返回资讯导入列表
				case 112:
					
					// Import list reply: the same clear, fill and tip sequence, drawn by
					// PaymAdapter.
					mPaymAdapter.deleItemAll();
					
					strJsn = intent.getStringExtra("STRJSN");
					nResult = intent.getIntExtra("INTRES", 0);		
					
					Log.e(TAG, nResult+","+strJsn);
					
					if (987654321 != nResult) {
						try {
							JSONArray jsnArr = new JSONArray(strJsn);
							for (int i=0; i<jsnArr.length(); i++) {
								mPaymAdapter.addItem(jsnArr.getJSONObject(i));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}						
					} 
					
					if (mPaymAdapter.isEmpty()) {	
						if (987654321 == nResult) {
							txtPaymTips.setText(XiazaiActivity.this.getResources().getString(R.string.timeout_tips));
							txtPaymTips.setVisibility(View.VISIBLE);
						} else {
							txtPaymTips.setText(XiazaiActivity.this.getResources().getString(R.string.nothing_tips));
							txtPaymTips.setVisibility(View.VISIBLE);	
						}
					} else {
						txtPaymTips.setText(XiazaiActivity.this.getResources().getString(R.string.wait_tips));
						txtPaymTips.setVisibility(View.GONE);						
					}
					
					mPaymAdapter.notifyDataSetChanged();
					
					setListViewHeightBasedOnChildren(mPaymList, false);
					
					break;
				// 刷新当前页数据
				case BroadcastMsg.MSG_BTNRIGHT:
					switch (nSeleIndex) {
					case 1: {
						// 刷新数据
						Intent intService = new Intent(XiazaiActivity.this, MainService.class);
						intService.putExtra("STARTCLASS", "com.example.pinglundi.XiazaiActivity");
						intService.putExtra("STARTQUERY", "getXizaInfo");
						startService(intService);
						break;
					}
					case 2:
						// The timestamp is set before the query goes out, so a failed query still
						// blocks another one for five minutes.
						if ((lVoteTime+300000L)<System.currentTimeMillis()) {
							lVoteTime = System.currentTimeMillis();
							// 读取投票记录列表
							Intent intService = new Intent(XiazaiActivity.this, MainService.class);
							intService.putExtra("STARTCLASS", "com.example.pinglundi.XiazaiActivity");
							intService.putExtra("STARTQUERY", "getXzVoteList");
							// begin and end are sent as the text of the fields, in the "yyyy-MM-dd
							// HH:mm:ss" form that onResume and the date dialog write.
							intService.putExtra("begin", edtVoteBegDate.getText().toString());
							intService.putExtra("end", edtVoteEndDate.getText().toString());
							startService(intService);
						} else {
							DDToast.makeText(XiazaiActivity.this, R.string.query_tips, 1500).show();
						}
						break;
					case 3:
						if ((lBackTime+300000L)<System.currentTimeMillis()) {
							lBackTime = System.currentTimeMillis();
							// 读取备案记录列表
							Intent intService = new Intent(XiazaiActivity.this, MainService.class);
							intService.putExtra("STARTCLASS", "com.example.pinglundi.XiazaiActivity");
							intService.putExtra("STARTQUERY", "getXzVtBkList");
							intService.putExtra("begin", edtBackBegDate.getText().toString());
							intService.putExtra("end", edtBackEndDate.getText().toString());
							startService(intService);							
						} else {
							DDToast.makeText(XiazaiActivity.this, R.string.query_tips, 1500).show();
						}
						break;
					case 4:
						if ((lExchTime+300000L)<System.currentTimeMillis()) {
							lExchTime = System.currentTimeMillis();
							// 读取打赏记录列表
							Intent intService = new Intent(XiazaiActivity.this, MainService.class);
							intService.putExtra("STARTCLASS", "com.example.pinglundi.XiazaiActivity");
							intService.putExtra("STARTQUERY", "getXizaExch");
							intService.putExtra("begin", edtExchBegDate.getText().toString());
							intService.putExtra("end", edtExchEndDate.getText().toString());
							startService(intService);
						} else {
							DDToast.makeText(XiazaiActivity.this, R.string.query_tips, 1500).show();
						}
						break;
					case 5:
						if ((lPaymTime+300000L)<System.currentTimeMillis()) {
							lPaymTime = System.currentTimeMillis();
							// 读取资讯导入记录
							Intent intService = new Intent(XiazaiActivity.this, MainService.class);
							intService.putExtra("STARTCLASS", "com.example.pinglundi.XiazaiActivity");
							intService.putExtra("STARTQUERY", "getXizaPaym");
							intService.putExtra("begin", edtPaymBegDate.getText().toString());
							intService.putExtra("end", edtPaymEndDate.getText().toString());
							startService(intService);
						} else {
							DDToast.makeText(XiazaiActivity.this, R.string.query_tips, 1500).show();
						}
						break;
					}
					break;
				}
			}
		}
	}
	
	// 备案记录列表项
	private class BackListTag {
		public LinearLayout backlay;
		public TextView backcont;
		public TextView backdate;
		public TextView backtype;
		public TextView backmemo;
	}
	
	// 备案记录列表适配器
	private class BackAdapter extends BaseAdapter {
		private LayoutInflater mInflater = null;
		private List<JSONObject> mListData = new ArrayList<JSONObject>();
		
		public BackAdapter(Context context) {     
			mInflater = LayoutInflater.from(context);  
        }  
		
		public void addItem(JSONObject jsnVal) {			  
			mListData.add(jsnVal);
        }
		
		public void deleItemAll() {
			mListData.clear();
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
        	// Uses the position as the id, so ids are not stable across refills.
        	return position;  
        }
		
        @SuppressLint("SimpleDateFormat")
		@Override  
        public View getView(int position, View convertView, ViewGroup parent) {  
			
			View vwLayout = null; 
			// A negative position or an empty list returns a null view.
			if (position<0 || mListData.size()<1) {
				return vwLayout;
			}
			
			BackListTag listTag = null;
			try {
				// Inflates a row only when the ListView has none to recycle. Otherwise the holder
				// comes back from the recycled view's tag.
				if (convertView == null) {
					listTag = new BackListTag();
					vwLayout = mInflater.inflate(R.layout.list_xizaback, null);
					
					listTag.backlay = (LinearLayout) vwLayout.findViewById(R.id.backlay);
					listTag.backcont = (TextView) vwLayout.findViewById(R.id.backcont);
					listTag.backdate = (TextView) vwLayout.findViewById(R.id.backdate);
					listTag.backtype = (TextView) vwLayout.findViewById(R.id.backtype);
					listTag.backmemo = (TextView) vwLayout.findViewById(R.id.backmemo);	
					
					vwLayout.setTag(listTag);
				} else {
					vwLayout = convertView;
					listTag = (BackListTag) vwLayout.getTag();
				}
				
				// 设置布局和文本内容  
				Date dtDate = new Date();
				SimpleDateFormat dfTemp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// "ndate" is in seconds and is turned into milliseconds on a long, so a value such
				// as 1700000000 becomes 1700000000000 without int overflow.
				dtDate.setTime(mListData.get(position).getLong("ndate")*1000);
				listTag.backcont.setText(mListData.get(position).getString("content"));
				listTag.backdate.setText(dfTemp.format(dtDate));
				// Reason codes 1, 2 and 3 map to fixed messages. Every other code, including a
				// missing one that throws, ends at or before "other reason".
				switch (mListData.get(position).getInt("type")) {
				case 1:
					listTag.backtype.setText("信息不全，不符要求");
					break;
				case 2:
					listTag.backtype.setText("截图不清，无法识别");
					break;
				case 3:
					listTag.backtype.setText("数据造假，严重警告");
					break;
				default:
					listTag.backtype.setText("其它原因");
					break;
				}
				listTag.backmemo.setText(mListData.get(position).getString("memo"));
				
				// The listener is set again on every bind, so a recycled row opens the record it
				// now shows. A click asks the service for details, then broadcasts MSG_SELEVIEW
				// naming the vote tab, with this screen as the place to go back to.
				listTag.backlay.setOnClickListener(new OnTxtViewClickListener(mListData.get(position)) {
					@Override
		            public void onClick(View v) {
						// 查看投票详情
						Intent intService = new Intent(XiazaiActivity.this, MainService.class);
						intService.putExtra("STARTCLASS", "com.example.pinglundi.XiazaiActivity");
						intService.putExtra("STARTQUERY", "lookVoteDetail");
						intService.putExtra("STRJSN", jsnVal.toString());
						startService(intService);									
						
						// 切换显示
						Intent myIntent = new Intent();
						myIntent.setAction("android.intent.action.SOFT_BROADCAST");
						myIntent.putExtra("INTMSG", BroadcastMsg.MSG_SELEVIEW);
						myIntent.putExtra("INTRES", 0);
						myIntent.putExtra("TABNAME", "android.intent.action.XZVOTE_BROADCAST");
						myIntent.putExtra("BCKNAME", "android.intent.action.XIAZAI_BROADCAST");
						sendBroadcast(myIntent);
					}
				});
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return vwLayout;  
        }  
	}
	
	// 打赏记录列表
	private class ExchListTag {
		/**
		 * View holder for a reward row: running number, time and amount.
		 */
		public TextView exchindex;		// 序号
		public TextView exchdate;		// 日期
		public TextView exchxiza;		// 收益
	}
	
	/**
	 * Adapter for the reward list, refilled by message 95. It keeps the same clear-then-add order
	 * as the other adapters.
	 */
	private class ExchAdapter extends BaseAdapter {
		private LayoutInflater mInflater = null;
		private List<JSONObject> mListData = new ArrayList<JSONObject>();
		
		public ExchAdapter(Context context) {     
			mInflater = LayoutInflater.from(context);  
        }  
		
		public void addItem(JSONObject jsnVal) {			  
			mListData.add(jsnVal);
        }
		
		public void deleItemAll() {
			mListData.clear();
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
		
        @SuppressLint("SimpleDateFormat")
		@Override  
        public View getView(int position, View convertView, ViewGroup parent) {  
			
			View vwLayout = null; 
			if (position<0 || mListData.size()<1) {
				return vwLayout;
			}
			
			ExchListTag listTag = null;
			try {
				if (convertView == null) {
					listTag = new ExchListTag();
					vwLayout = mInflater.inflate(R.layout.list_xizaexch, null);
					
					listTag.exchindex = (TextView) vwLayout.findViewById(R.id.exchindex);
					listTag.exchdate = (TextView) vwLayout.findViewById(R.id.exchdate);
					listTag.exchxiza = (TextView) vwLayout.findViewById(R.id.exchxiza);
					
					vwLayout.setTag(listTag);
				} else {
					vwLayout = convertView;
					listTag = (ExchListTag) vwLayout.getTag();
				}
				
				// 设置布局和文本内容  
				Date dtExch = new Date();
				SimpleDateFormat dfTemp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				DecimalFormat dlTemp = new DecimalFormat("0.000");
				dtExch.setTime(mListData.get(position).getLong("edate")*1000);
				// The number shown starts at 1, so position 0 reads "1".
				listTag.exchindex.setText(Integer.toString(position+1));
				listTag.exchdate.setText(dfTemp.format(dtExch));
				// The amount is in hundredths and shown with three decimals, so 250 becomes
				// "2.500".
				listTag.exchxiza.setText(dlTemp.format((double)mListData.get(position).getDouble("exchxiza")/100));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return vwLayout;  
        }  
	}
	
	// 资讯导入列表
	private class PyamListTag {
		/**
		 * View holder for an import row, with the whole-row layout kept so it can take a click.
		 */
		public LinearLayout paymlay;	// 布局
		public TextView paymtitle;		// 标题
		public TextView paymdate;		// 日期
		public TextView paymtaba;		// 积点
		public TextView isexch;			// 是否分享
	}
	
	/**
	 * Adapter for the import list, refilled by message 112.
	 */
	private class PaymAdapter extends BaseAdapter {
		private LayoutInflater mInflater = null;
		private List<JSONObject> mListData = new ArrayList<JSONObject>();
		
		public PaymAdapter(Context context) {     
			mInflater = LayoutInflater.from(context);  
        }  
		
		public void addItem(JSONObject jsnVal) {			  
			mListData.add(jsnVal);
        }
		
		public void deleItemAll() {
			mListData.clear();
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
		
        @SuppressLint("SimpleDateFormat")
		@Override  
        public View getView(int position, View convertView, ViewGroup parent) {  
			
			View vwLayout = null; 
			if (position<0 || mListData.size()<1) {
				return vwLayout;
			}
			
			PyamListTag listTag = null;
			try {
				if (convertView == null) {
					listTag = new PyamListTag();
					vwLayout = mInflater.inflate(R.layout.list_tabapaym, null);
					
					listTag.paymlay = (LinearLayout) vwLayout.findViewById(R.id.paymlay);
					listTag.paymtitle = (TextView) vwLayout.findViewById(R.id.paymtitle);
					listTag.paymdate = (TextView) vwLayout.findViewById(R.id.paymdate);
					listTag.paymtaba = (TextView) vwLayout.findViewById(R.id.paymtaba);
					listTag.isexch = (TextView) vwLayout.findViewById(R.id.isexch);
					
					vwLayout.setTag(listTag);
				} else {
					vwLayout = convertView;
					listTag = (PyamListTag) vwLayout.getTag();
				}
				
				// 设置布局和文本内容  
				Date dtPaym = new Date();
				SimpleDateFormat dfTemp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				DecimalFormat dlTemp = new DecimalFormat("0.000");
				dtPaym.setTime(mListData.get(position).getLong("pdate")*1000);
				listTag.paymtitle.setText(mListData.get(position).getString("title"));
				listTag.paymdate.setText(dfTemp.format(dtPaym));
				listTag.paymtaba.setText(dlTemp.format((double)mListData.get(position).getDouble("payment")/100));
				// Only an "export" of exactly 1 shows yes. Every other value shows no.
				if (1 == mListData.get(position).getInt("export")) {
					listTag.isexch.setText(R.string.yes_alert);
				} else {
					listTag.isexch.setText(R.string.no_alert);
				}
					
				listTag.paymlay.setOnClickListener(new OnTxtViewClickListener(mListData.get(position)) {
					@Override
					public void onClick(View v) {
						// 查看投票详情
						Intent intService = new Intent(XiazaiActivity.this, MainService.class);
						intService.putExtra("STARTCLASS", "com.example.pinglundi.XiazaiActivity");
						intService.putExtra("STARTQUERY", "lookVoteDetail");
						intService.putExtra("STRJSN", jsnVal.toString());
						startService(intService);									
						
						// 切换显示
						Intent myIntent = new Intent();
						myIntent.setAction("android.intent.action.SOFT_BROADCAST");
						myIntent.putExtra("INTMSG", BroadcastMsg.MSG_SELEVIEW);
						myIntent.putExtra("INTRES", 0);
						// Import rows open the payment tab instead of the vote tab, still
						// returning to this screen.
						myIntent.putExtra("TABNAME", "android.intent.action.PAYMENT_BROADCAST");
						myIntent.putExtra("BCKNAME", "android.intent.action.XIAZAI_BROADCAST");
						sendBroadcast(myIntent);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return vwLayout;  
        }  
	}
	
	// 投票记录列表项
	private final class CommListTag {
		public LinearLayout xizalay;	// 布局
		public TextView xizatitle;		// 标题
		public TextView votecont;		// 内容
		public TextView votedate;		// 日期
		public TextView votestatus;		// 状态
		public ImageView votedeal;		// 操作
	}
	
	/**
	 * Click listener that captures one record when the row is bound. Anonymous subclasses read
	 * jsnVal, and the empty onClick here is meant to be overridden.
	 */
	private class OnTxtViewClickListener implements OnClickListener {
		protected JSONObject jsnVal = null;
		
		OnTxtViewClickListener(JSONObject jsnVal) {
			this.jsnVal = jsnVal; 
		}

		@Override
		public void onClick(View v) {
			
		}
		
	}
	
	// 投票记录列表适配器
	private class VoteAdapter extends BaseAdapter {
		private LayoutInflater mInflater = null;
		private List<JSONObject> mListData = new ArrayList<JSONObject>();
		
		public VoteAdapter(Context context) {     
			mInflater = LayoutInflater.from(context);  
        }  
		
		public void addItem(JSONObject jsnValue) {			  
			mListData.add(jsnValue);
        }
		
		/**
		 * Removes only the first row whose taskid and voteid both match, then stops. A row missing
		 * either key throws and ends the search without removing anything.
		 */
		public void deleItem(int nTaskId, int nVoteId) {
			try {
				for (int i=0; i<mListData.size(); i++) {
					if (nTaskId == mListData.get(i).getInt("taskid") && 
							nVoteId == mListData.get(i).getInt("voteid")) {
						mListData.remove(i);
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		public void deleItemAll() {
			mListData.clear();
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
		
        @SuppressLint("SimpleDateFormat")
		@Override  
        public View getView(int position, View convertView, ViewGroup parent) {  
			
			View vwLayout = null; 
			if (position<0 || mListData.size()<1) {
				return vwLayout;
			}
			
			CommListTag listTag = null;
			try {
				if (convertView == null) {
					listTag = new CommListTag();
					vwLayout = mInflater.inflate(R.layout.list_xizavote, null);
					
					listTag.xizalay = (LinearLayout) vwLayout.findViewById(R.id.xizalay);
					listTag.xizatitle = (TextView) vwLayout.findViewById(R.id.xizatitle);
					listTag.votecont = (TextView) vwLayout.findViewById(R.id.votecont);
					listTag.votedate = (TextView) vwLayout.findViewById(R.id.votedate);
					listTag.votestatus = (TextView) vwLayout.findViewById(R.id.votestatus);
					listTag.votedeal = (ImageView) vwLayout.findViewById(R.id.votedeal);
					
					vwLayout.setTag(listTag);
				} else {
					vwLayout = convertView;
					listTag = (CommListTag) vwLayout.getTag();
				}
				
				// 设置布局和文本内容  
				Date dtDate = new Date();
				SimpleDateFormat dfTemp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				dtDate.setTime(mListData.get(position).getLong("ndate")*1000);
				listTag.xizatitle.setText(mListData.get(position).getString("title"));
				listTag.votecont.setText(mListData.get(position).getString("content"));
				listTag.votedate.setText(dfTemp.format(dtDate));
				
				// When comit is not 1 the row shows as failed and its icon does nothing. When
				// comit is 1, succe 1 shows as approved with no action, 4 shows as appealed and
				// opens the appeal dialog, and any other value shows as waiting and offers a
				// delete.
				if (1 == mListData.get(position).getInt("comit")) {	// 提交
					switch (mListData.get(position).getInt("succe")) {
					case 1:		// 审核成功
						listTag.votestatus.setText(R.string.typesucc_activity_xiazai);
						
						listTag.votedeal.setBackgroundResource(R.drawable.statussucc);
						listTag.votedeal.setOnClickListener(null);
						break;
					case 4:		// 已申诉，等待审核
						listTag.votestatus.setText(R.string.typeappealy_activity_xiazai);
						
						listTag.votedeal.setBackgroundResource(R.drawable.statusappeal);
						listTag.votedeal.setOnClickListener(new OnTxtViewClickListener(mListData.get(position)) {
							@Override
							public void onClick(View v) {
								try {
									// Only one appeal dialog is built at a time. A tap while one
									// is showing does nothing.
									if (alertAppeal == null || !alertAppeal.isShowing()) {
										alertAppeal = new AlertDialog.Builder(XiazaiActivity.this).create();  
										// The custom layout is put on the window after show(), so
										// every view in it is looked up from the window after that
										// point.
										alertAppeal.show(); 
										alertAppeal.setCancelable(false);
										
										alertAppeal.getWindow().setContentView(R.layout.alert_show);
										// Clearing this flag lets the text field in the custom
										// layout bring up the soft keyboard.
										alertAppeal.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
										alertAppeal.setOnKeyListener(new DialogInterface.OnKeyListener() {
								            @Override
								            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
								            	if (keyCode == KeyEvent.KEYCODE_BACK) {
								            		event.getRepeatCount();
								            	}
								            	
								                // Returning false leaves the key to the dialog
								                // itself. Because the dialog was made
								                // non-cancelable, back does not close it, and only
								                // the close icon does.
								                return false; 
								            }
										});
																
										ImageView imgClose = (ImageView) alertAppeal.getWindow().findViewById(R.id.showclose);
										imgClose.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												alertAppeal.cancel();
											}
										});
										
										edtValue = (EditText) alertAppeal.getWindow().findViewById(R.id.edtvalue);
										txtAppeTips = (TextView) alertAppeal.getWindow().findViewById(R.id.txttips);
										
										TextView txtTitle = (TextView) alertAppeal.getWindow().findViewById(R.id.txttitle);
										txtTitle.setText(R.string.appeal_title);
										
										// The loading tip stays until message 90 clears it or
										// closes the dialog.
										txtAppeTips.setText(R.string.load_tips);
										
										// 读取申诉内容
										Intent intService = new Intent(XiazaiActivity.this, MainService.class);
										intService.putExtra("STARTCLASS", "com.example.pinglundi.XiazaiActivity");
										intService.putExtra("STARTQUERY", "getAppeal");
										// A record without "voteid" throws here after the dialog
										// is already shown, leaving it open with the loading tip.
										intService.putExtra("voteid", jsnVal.getInt("voteid"));
										startService(intService);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
						break;
					default:
						listTag.votestatus.setText(R.string.typewait_activity_xiazai);
						
						listTag.votedeal.setBackgroundResource(R.drawable.statusdele);
						listTag.votedeal.setOnClickListener(new OnTxtViewClickListener(mListData.get(position)) {
							@Override
							public void onClick(View v) {
								// Asks for confirmation first. Only the yes button sends
								// deleXzVote, and the row leaves the list only when message 101
								// reports success.
								new AlertDialog.Builder(XiazaiActivity.this).setIcon(R.drawable.icon24) 				// 设置对话框图标 
					    		.setTitle(R.string.app_name) 					// 设置对话框标题 
				    	        .setMessage(R.string.delerecd_alert) 			// 设置显示的内容 
				    	        .setPositiveButton(R.string.yes_alert, new DialogInterface.OnClickListener() {	// 添加确定按钮 
					    	       @Override 
				    	           public void onClick(DialogInterface dialog, int which) { 				// 确定按钮的响应事件 
				    	        	   	try {
				    	        	   	Intent intService = new Intent(XiazaiActivity.this, MainService.class);
									    intService.putExtra("STARTCLASS", "com.example.pinglundi.XiazaiActivity");
									    intService.putExtra("STARTQUERY", "deleXzVote");
									    intService.putExtra("taskid", jsnVal.getInt("taskid"));
									    intService.putExtra("voteid", jsnVal.getInt("voteid"));
									    startService(intService);
				    	        	   
				    	        	   dialog.dismiss();
				    	        	   } catch (Exception e) {
				    	        		   e.printStackTrace();
				    	        	   }
				    	           }
					    	   }).setNegativeButton(R.string.no_alert, new DialogInterface.OnClickListener() { 				// 添加返回按钮 
					    	       @Override 
				    	           public void onClick(DialogInterface dialog, int which) { 				// 响应事件 
				    	        	   dialog.cancel();
				    	           } 
				    	       }).show(); 
							}
						});
						break;
					}
				} else {
					listTag.votestatus.setText(R.string.typefail_activity_xiazai);
					
					listTag.votedeal.setBackgroundResource(R.drawable.statusfail);
					listTag.votedeal.setOnClickListener(null);
				}		
				
				// Tapping anywhere on a vote row opens its details, whatever its status, the same
				// way filing rows do.
				listTag.xizalay.setOnClickListener(new OnTxtViewClickListener(mListData.get(position)) {
					@Override
		            public void onClick(View v) {
						// 查看投票详情
						Intent intService = new Intent(XiazaiActivity.this, MainService.class);
						intService.putExtra("STARTCLASS", "com.example.pinglundi.XiazaiActivity");
						intService.putExtra("STARTQUERY", "lookVoteDetail");
						intService.putExtra("STRJSN", jsnVal.toString());
						startService(intService);									
						
						// 切换显示
						Intent myIntent = new Intent();
						myIntent.setAction("android.intent.action.SOFT_BROADCAST");
						myIntent.putExtra("INTMSG", BroadcastMsg.MSG_SELEVIEW);
						myIntent.putExtra("INTRES", 0);
						myIntent.putExtra("TABNAME", "android.intent.action.XZVOTE_BROADCAST");
						myIntent.putExtra("BCKNAME", "android.intent.action.XIAZAI_BROADCAST");
						sendBroadcast(myIntent);
					}
				});
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return vwLayout;  
        }  
	}
	
	
	// Activity创建方法
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before any findViewById below, and the receiver is registered
		// last so no reply can arrive before its widgets are bound.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiazai);
		
		btnUser = (Button) findViewById(R.id.btnuser);
		btnVote = (Button) findViewById(R.id.btnvote);
		btnBack = (Button) findViewById(R.id.btnback);
		btnExch = (Button) findViewById(R.id.btnexch);
		btnPaym = (Button) findViewById(R.id.btnpaym);

		// Only the user tab starts in black, which matches the starting nSeleIndex of 1.
		btnUser.setTextColor(Color.BLACK);
		btnUser.setFocusable(true);
		btnUser.requestFocus(); 	
		btnUser.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Each tab button hides the keyboard before switching, because the layout that
				// held focus may be about to be hidden.
				hideSoftInput(v, true);
				showControl(1);
			}
		});
		
		btnVote.setTextColor(Color.GRAY);
		btnVote.setFocusable(true);
		btnVote.requestFocus(); 		
		btnVote.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				hideSoftInput(v, true);
				showControl(2);
			}
		});
		
		btnBack.setTextColor(Color.GRAY);
		btnBack.setFocusable(true);
		btnBack.requestFocus(); 		
		btnBack.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				hideSoftInput(v, true);
				showControl(3);
			}
		});
		
		btnExch.setTextColor(Color.GRAY);
		btnExch.setFocusable(true);
		btnExch.requestFocus(); 		
		btnExch.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				hideSoftInput(v, true);
				showControl(4);
			}
		});
		
		btnPaym.setTextColor(Color.GRAY);
		btnPaym.setFocusable(true);
		btnPaym.requestFocus(); 		
		btnPaym.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				hideSoftInput(v, true);
				showControl(5);
			}
		});
		
		// 用户信息显示
		mLayUser = (LinearLayout) findViewById(R.id.layuser);
		edtAllXiazai = (EditText) findViewById(R.id.edtallxiazai);
		edtUseXiazai = (EditText) findViewById(R.id.edtusexiazai);
		edtGrade = (EditText) findViewById(R.id.edtgrade);
		btnInfo = (Button) findViewById(R.id.btninfo);
		btnGrade = (Button) findViewById(R.id.btngrade);
		btnCash = (Button) findViewById(R.id.btncash);
		lbCashTips = (TextView) findViewById(R.id.cashtips);
		
		btnInfo.setFocusable(true);
		btnInfo.requestFocus(); 			
		btnInfo.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				hideSoftInput(v, true);				
				// Opens the cash-info dialog, which has a close icon only.
				alertXiazaiDialog();	// 显示提现信息对话框
			}
		});
		
		btnGrade.setFocusable(true);
		btnGrade.requestFocus(); 			
		btnGrade.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				hideSoftInput(v, true);	
				
				try {
					JSONObject jsnVal = new JSONObject();
					
					jsnVal.put("type", 4);
					// Grade 0 or below asks for limit 5 and grade 1 asks for limit 20. At grade 2
					// or above no "limit" key is sent, and the reply's handling then depends on
					// that missing key.
					if (nXizaGrade < 1) {
						jsnVal.put("limit", 5);
					} else if (nXizaGrade < 2) {
						jsnVal.put("limit", 20);
					}
					
					Intent intService = new Intent(XiazaiActivity.this, MainService.class);
					intService.putExtra("STARTCLASS", "com.example.pinglundi.XiazaiActivity");
					intService.putExtra("STARTQUERY", "queryLevel");
					intService.putExtra("STRJSN", jsnVal.toString());
					startService(intService);
				} catch (Exception e) {
					e.printStackTrace();
				}				
			}
		});
		
		btnCash.setFocusable(true);
		btnCash.requestFocus(); 			
		btnCash.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				hideSoftInput(v, true);
				
				try {					
					// Needs jsnUser from message 13; until it arrives, the getInt on null throws
					// and the click is dropped. Without bank details the click shows a tip and
					// broadcasts a switch to the payment tab, with the user tab as the place to go
					// back to.
					if (!MainActivity.isBankOk(jsnUser.getInt("userid"))) {
						DDToast.makeText(XiazaiActivity.this, R.string.tipsave_activity_xiazai, 1500).show();
												
						// 切换显示
						Intent myIntent = new Intent();
						myIntent.setAction("android.intent.action.SOFT_BROADCAST");
						myIntent.putExtra("INTMSG", BroadcastMsg.MSG_SELEVIEW);
						myIntent.putExtra("INTRES", 0);
						myIntent.putExtra("TABNAME", "android.intent.action.PAYM_BROADCAST");
						myIntent.putExtra("BCKNAME", "android.intent.action.USER_BROADCAST");
						sendBroadcast(myIntent);
					} else {
						// Cash-out is offered only when nXizaAble is 1. After that, lCashTime
						// allows one request in any five-minute window, and clicks in between show
						// tips_cashapply.
						if (1 != nXizaAble) {
							DDToast.makeText(XiazaiActivity.this, R.string.tipcash_activity_xiazai, 1500).show();
						} else {
							// 每5分钟可申请一次
							if ((lCashTime+300000L)<System.currentTimeMillis()) {
								lCashTime = System.currentTimeMillis();
								
								// 请求异步申请操作
								Intent intService = new Intent(XiazaiActivity.this, MainService.class);
								intService.putExtra("STARTCLASS", "com.example.pinglundi.XiazaiActivity");
								intService.putExtra("STARTQUERY", "xiazaiCash");
								startService(intService);
							} else {
								DDToast.makeText(XiazaiActivity.this, R.string.tips_cashapply, 1500).show();
								lbCashTips.setVisibility(View.VISIBLE);
								lbCashTips.setText(R.string.tips_cashapply);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		// 提现记录显示
		mLayVote = (LinearLayout) findViewById(R.id.layvote);
		txtVoteTips = (TextView) findViewById(R.id.votewaittips);
		edtVoteBegDate = (EditText) findViewById(R.id.votebegdate);
		edtVoteEndDate = (EditText) findViewById(R.id.voteenddate);
		
		edtVoteBegDate.setFocusable(true);
		edtVoteBegDate.requestFocus(); 			
		edtVoteBegDate.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Codes 3 and 4 tell alertDateDialog to write back into the vote begin and end
				// fields.
				alertDateDialog(3);
			}
		});
		
		edtVoteEndDate.setFocusable(true);
		edtVoteEndDate.requestFocus(); 			
		edtVoteEndDate.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				alertDateDialog(4);
			}
		});
		
		mVoteAdapter = new VoteAdapter(XiazaiActivity.this);			
		mVoteList = (ListView) findViewById(R.id.votelistview); 
		mVoteList.setAdapter(mVoteAdapter);
		mVoteList.setItemsCanFocus(false);
		// Rows stay unfocusable so that clicks go to the listeners inside each row layout.
		mVoteList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mVoteList.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean bRet = false;
				
				// The back key is consumed only on ACTION_DOWN and forwarded as MSG_CODEBACK. The
				// matching ACTION_UP returns false.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
					// 切换显示
					Intent myIntent = new Intent();
					myIntent.setAction("android.intent.action.SOFT_BROADCAST");
					myIntent.putExtra("INTMSG", BroadcastMsg.MSG_CODEBACK);
					myIntent.putExtra("INTRES", 0);
					sendBroadcast(myIntent);
					bRet = true;
				}
            	
                return bRet; 
            }
		});
		
		// 备案记录显示
		mLayBack = (LinearLayout) findViewById(R.id.layback);
		txtBackTips = (TextView) findViewById(R.id.backwaittips);
		edtBackBegDate = (EditText) findViewById(R.id.backbegdate);
		edtBackEndDate = (EditText) findViewById(R.id.backenddate);
		
		edtBackBegDate.setFocusable(true);
		edtBackBegDate.requestFocus(); 			
		edtBackBegDate.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Codes 5 and 6 write back into the filing begin and end fields.
				alertDateDialog(5);
			}
		});
		
		edtBackEndDate.setFocusable(true);
		edtBackEndDate.requestFocus(); 			
		edtBackEndDate.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				alertDateDialog(6);
			}
		});
		
		mBackAdapter = new BackAdapter(XiazaiActivity.this);			
		mBackList = (ListView) findViewById(R.id.backlistview); 
		mBackList.setAdapter(mBackAdapter);
		mBackList.setItemsCanFocus(false);
		mBackList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		// Handles back in the filing list exactly as in the vote list.
		mBackList.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean bRet = false;
				
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
					// 切换显示
					Intent myIntent = new Intent();
					myIntent.setAction("android.intent.action.SOFT_BROADCAST");
					myIntent.putExtra("INTMSG", BroadcastMsg.MSG_CODEBACK);
					myIntent.putExtra("INTRES", 0);
					sendBroadcast(myIntent);
					bRet = true;
				}
            	
                return bRet; 
            }
		});
		
		// 打赏记录显示
		mLayExch = (LinearLayout) findViewById(R.id.layexch);
		txtExchTips = (TextView) findViewById(R.id.exchwaittips);
		edtExchBegDate = (EditText) findViewById(R.id.exchbegdate);
		edtExchEndDate = (EditText) findViewById(R.id.exchenddate);
		
		edtExchBegDate.setFocusable(true);
		edtExchBegDate.requestFocus(); 			
		edtExchBegDate.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Codes 1 and 2 write back into the reward begin and end fields.
				alertDateDialog(1);
			}
		});
		
		edtExchEndDate.setFocusable(true);
		edtExchEndDate.requestFocus(); 			
		edtExchEndDate.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				alertDateDialog(2);
			}
		});
		
		mExchAdapter = new ExchAdapter(XiazaiActivity.this);			
		mExchList = (ListView) findViewById(R.id.exchlistview); 
		mExchList.setAdapter(mExchAdapter);
		mExchList.setItemsCanFocus(false);
		mExchList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mExchList.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean bRet = false;
				
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
					// 切换显示
					Intent myIntent = new Intent();
					myIntent.setAction("android.intent.action.SOFT_BROADCAST");
					myIntent.putExtra("INTMSG", BroadcastMsg.MSG_CODEBACK);
					myIntent.putExtra("INTRES", 0);
					sendBroadcast(myIntent);
					bRet = true;
				}
            	
                return bRet; 
            }
		});
		
		// 资讯导入显示
		mLayPaym = (LinearLayout) findViewById(R.id.laypaym);
		txtPaymTips = (TextView) findViewById(R.id.paymwaittips);
		edtPaymBegDate = (EditText) findViewById(R.id.paymbegdate);
		edtPaymEndDate = (EditText) findViewById(R.id.paymenddate);
		
		edtPaymBegDate.setFocusable(true);
		edtPaymBegDate.requestFocus(); 			
		edtPaymBegDate.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Codes 7 and 8 write back into the import begin and end fields.
				alertDateDialog(7);
			}
		});
		
		edtPaymEndDate.setFocusable(true);
		edtPaymEndDate.requestFocus(); 			
		edtPaymEndDate.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				alertDateDialog(8);
			}
		});
		
		mPaymAdapter = new PaymAdapter(XiazaiActivity.this);			
		mPaymList = (ListView) findViewById(R.id.paymlistview); 
		mPaymList.setAdapter(mPaymAdapter);
		mPaymList.setItemsCanFocus(false);
		mPaymList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mPaymList.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean bRet = false;
				
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
					// 切换显示
					Intent myIntent = new Intent();
					myIntent.setAction("android.intent.action.SOFT_BROADCAST");
					myIntent.putExtra("INTMSG", BroadcastMsg.MSG_CODEBACK);
					myIntent.putExtra("INTRES", 0);
					sendBroadcast(myIntent);
					bRet = true;
				}
            	
                return bRet; 
            }
		});
				
		// 注册消息接收
		IntentFilter screenFilter = new IntentFilter();
		screenFilter.addAction("android.intent.action.SOFT_BROADCAST");
		screenFilter.addAction("android.intent.action.XIAZAI_BROADCAST");
		// From API 33 on, the receiver is registered as not exported. Older versions instead
		// require senders to hold BroadcastMsg.JW_PERMISSION.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, screenFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, screenFilter, BroadcastMsg.JW_PERMISSION, null);
		}
	}

	// 选择状态显示
	private void showControl(int nSeleTab) {
		// The tab is stored before any view changes. A value outside 1 to 5 leaves every button
		// grey and every layout hidden.
		nSeleIndex = nSeleTab;
		
		// 设置所有中间图标为灰色
		btnUser.setBackgroundResource(R.drawable.imgnoisenorm);
		btnUser.setTextColor(Color.GRAY);
		btnVote.setBackgroundResource(R.drawable.imgnoisenorm);
		btnVote.setTextColor(Color.GRAY);
		btnBack.setBackgroundResource(R.drawable.imgnoisenorm);
		btnBack.setTextColor(Color.GRAY);
		btnExch.setBackgroundResource(R.drawable.imgnoisenorm);
		btnExch.setTextColor(Color.GRAY);
		btnPaym.setBackgroundResource(R.drawable.imgnoisenorm);
		btnPaym.setTextColor(Color.GRAY);
		
		// 设置所有布局不可见
		mLayUser.setVisibility(View.GONE);
		mLayVote.setVisibility(View.GONE);
		mLayBack.setVisibility(View.GONE);
		mLayExch.setVisibility(View.GONE);
		mLayPaym.setVisibility(View.GONE);
		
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
		case 5:
			btnPaym.setBackgroundResource(R.drawable.imgnoisesele);
			btnPaym.setTextColor(Color.BLACK);
			mLayPaym.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	// 根据控件高度变化的通用方法
	public void setListViewHeightBasedOnChildren(ListView listView, boolean bAll) {  
		// Resizes only when bAll is true and the SDK is 17 or lower. In every other case the list
		// keeps its layout height.
		if (!bAll || Build.VERSION.SDK_INT>17) {
			return;
		}
		
		ListAdapter listAdapter = listView.getAdapter();   
		if (listAdapter == null) {  
			return;  
		}  
		
		// Starts from 50 px of padding. For example, three rows 40 px tall with a 1 px divider
		// give 50 + 120 + 2 = 172. An empty list gives 50 minus one divider.
		int nTotalHeight = 50;  
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			// listAdapter.getCount()返回数据项的数目     
			View listItem = listAdapter.getView(i, null, listView); 
			// Measuring with 0, 0 means no size limit, so each row reports the height its content
			// needs.
			listItem.measure(0, 0);  				// 计算子项View的宽高  
			nTotalHeight += listItem.getMeasuredHeight();   // 统计所有子项的总高度  
		}  
		
		ViewGroup.LayoutParams params = listView.getLayoutParams();  
		params.height = nTotalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));  
		listView.setLayoutParams(params);  
	}
	
	// 隐藏、显示软键盘
	private void hideSoftInput(View vw, boolean bHide) {
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		
		// true hides the keyboard for the view's window. false toggles it only when an input
		// method is active.
		if (bHide) {
			imm.hideSoftInputFromWindow(vw.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} else {
			if (imm.isActive()) {
				imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
	
	// Activity启动方法
	@Override
	protected void onStart() {
		super.onStart();
		Log.d(TAG, "onStart");
	}

	// Activity启动恢复方法
	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
		
		//表示第一启动
		if (edtVoteBegDate.getText().toString().length() <= 0) {
			Date dtNow = new Date();
			SimpleDateFormat dfDate = new SimpleDateFormat("yyyy-MM-dd");
			
			// 7*24*3600*1000 = 604800000 fits in an int, whose limit is 2147483647. Each range
			// runs from 00:00:00 seven days back to 23:59:59 today, in the default time zone.
			edtVoteBegDate.setText(dfDate.format(new Date(dtNow.getTime()-7*24*3600*1000)).toString()+" 00:00:00");
			edtVoteEndDate.setText(dfDate.format(dtNow).toString()+" 23:59:59");
			
			// 填入默认时间
			edtBackBegDate.setText(dfDate.format(new Date(dtNow.getTime()-7*24*3600*1000)).toString()+" 00:00:00");
			edtBackEndDate.setText(dfDate.format(dtNow).toString()+" 23:59:59");
			
			// 填入默认时间
			edtExchBegDate.setText(dfDate.format(new Date(dtNow.getTime()-7*24*3600*1000)).toString()+" 00:00:00");
			edtExchEndDate.setText(dfDate.format(dtNow).toString()+" 23:59:59");
			
			// 填入默认时间
			edtPaymBegDate.setText(dfDate.format(new Date(dtNow.getTime()-7*24*3600*1000)).toString()+" 00:00:00");
			edtPaymEndDate.setText(dfDate.format(dtNow).toString()+" 23:59:59");
		
			// 读取初始数据
			Intent intService = new Intent(XiazaiActivity.this, MainService.class);
			intService.putExtra("STARTCLASS", "com.example.pinglundi.XiazaiActivity");
			// The "load" query fetches the starting data. Its replies come back through the
			// receiver.
			intService.putExtra("STARTQUERY", "load");
			startService(intService);
		}
	}

	// Activity暂停方法
	@Override
	protected void onPause() {
		super.onPause();
		Log.d(TAG, "onPause");
	}

	// Activity终止意图方法
	@Override
	protected void onStop() {
		super.onStop();
		Log.d(TAG, "onStop");
	}

	// Activity销毁方法
	@Override
	protected void onDestroy() {
		// Unregistering before super.onDestroy stops any late reply from touching views of a
		// finishing activity.
		unregisterReceiver(receiver);
		
		super.onDestroy();
		Log.d(TAG, "onDestroy");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.xiazai, menu);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = false;
		
		// Back is always consumed here and turned into MSG_CODEBACK for another component to
		// handle. The activity does not finish itself.
		if (keyCode == KeyEvent.KEYCODE_BACK) {									
			// 切换显示			
			Intent myIntent = new Intent();
			myIntent.setAction("android.intent.action.SOFT_BROADCAST");
			myIntent.putExtra("INTMSG", BroadcastMsg.MSG_CODEBACK);
			myIntent.putExtra("INTRES", 0);
			sendBroadcast(myIntent);
			
			bRet = true;
		} else {
			bRet = super.onKeyDown(keyCode, event);
		}
		
		return bRet;
	}
	// 时间和日期设置主窗口
	@SuppressLint("SimpleDateFormat")
	private void alertDateDialog(int nType) {
		// The field, not a local, carries the code, so the OK button writes to whichever field
		// opened the most recent dialog.
		nSeleDate = nType;
		
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();  
		alertDialog.show();  
		
		alertDialog.getWindow().setContentView(R.layout.alert_datetime);  

		alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		
		ImageView imgClose = (ImageView) alertDialog.getWindow().findViewById(R.id.dateclose);
		imgClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.cancel();
			}
		});
		
		DatePicker datePicker = (DatePicker) alertDialog.getWindow().findViewById(R.id.dpicker);  
		TimePicker timePicker = (TimePicker) alertDialog.getWindow().findViewById(R.id.tpicker);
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
			case 7:
				strDateTime = edtPaymBegDate.getText().toString();
				break;
			case 8:
				strDateTime = edtPaymEndDate.getText().toString();
				break;
			}
			
			SimpleDateFormat dfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// An empty or badly formed field, or an unknown code that leaves strDateTime empty,
			// makes the parse throw. The pickers then start at the current time.
			calDate.setTime(dfDate.parse(strDateTime));
		} catch (Exception e) {
			calDate.setTimeInMillis(System.currentTimeMillis());
			e.printStackTrace();
		}
		
		// No change listener is given, so the chosen date is read only when OK is pressed.
		datePicker.init(calDate.get(Calendar.YEAR), calDate.get(Calendar.MONTH), calDate.get(Calendar.DAY_OF_MONTH), null);
		
		// The 24-hour view matches the HH format written back, so no AM/PM conversion is needed.
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calDate.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calDate.get(Calendar.MINUTE));
		
		Button btnAlerOk = (Button) alertDialog.getWindow().findViewById(R.id.ok);
		Button btnAlerCancel = (Button) alertDialog.getWindow().findViewById(R.id.cancel);

		btnAlerOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String strDateTime = "";
				switch (nSeleDate) {
				case 1:
					DatePicker datePicker = (DatePicker) alertDialog.getWindow().findViewById(R.id.dpicker);  
					TimePicker timePicker = (TimePicker) alertDialog.getWindow().findViewById(R.id.tpicker);
					// The picker's month is zero-based, hence +1, and seconds are always written
					// as 00. For example, month index 0, day 5, 9:07 becomes "-01-05 09:07:00"
					// after the year.
					strDateTime = String.format("%04d-%02d-%02d %02d:%02d:00", 
							datePicker.getYear(), datePicker.getMonth()+1, datePicker.getDayOfMonth(),
							timePicker.getCurrentHour(), timePicker.getCurrentMinute());
					
					edtExchBegDate.setText(strDateTime);
					break;
				case 2:
					datePicker = (DatePicker) alertDialog.getWindow().findViewById(R.id.dpicker);  
					timePicker = (TimePicker) alertDialog.getWindow().findViewById(R.id.tpicker);
					strDateTime = String.format("%04d-%02d-%02d %02d:%02d:00", 
							datePicker.getYear(), datePicker.getMonth()+1, datePicker.getDayOfMonth(),
							timePicker.getCurrentHour(), timePicker.getCurrentMinute());
					
					edtExchEndDate.setText(strDateTime);
					break;
				case 3:
					datePicker = (DatePicker) alertDialog.getWindow().findViewById(R.id.dpicker);  
					timePicker = (TimePicker) alertDialog.getWindow().findViewById(R.id.tpicker);
					strDateTime = String.format("%04d-%02d-%02d %02d:%02d:00", 
							datePicker.getYear(), datePicker.getMonth()+1, datePicker.getDayOfMonth(),
							timePicker.getCurrentHour(), timePicker.getCurrentMinute());
					
					edtVoteBegDate.setText(strDateTime);
					break;
				case 4:
					datePicker = (DatePicker) alertDialog.getWindow().findViewById(R.id.dpicker);  
					timePicker = (TimePicker) alertDialog.getWindow().findViewById(R.id.tpicker);
					strDateTime = String.format("%04d-%02d-%02d %02d:%02d:00", 
							datePicker.getYear(), datePicker.getMonth()+1, datePicker.getDayOfMonth(),
							timePicker.getCurrentHour(), timePicker.getCurrentMinute());
					
					edtVoteEndDate.setText(strDateTime);
					break;
				case 5:
					datePicker = (DatePicker) alertDialog.getWindow().findViewById(R.id.dpicker);  
					timePicker = (TimePicker) alertDialog.getWindow().findViewById(R.id.tpicker);
					strDateTime = String.format("%04d-%02d-%02d %02d:%02d:00", 
							datePicker.getYear(), datePicker.getMonth()+1, datePicker.getDayOfMonth(),
							timePicker.getCurrentHour(), timePicker.getCurrentMinute());
					
					edtBackBegDate.setText(strDateTime);
					break;
				case 6:
					datePicker = (DatePicker) alertDialog.getWindow().findViewById(R.id.dpicker);  
					timePicker = (TimePicker) alertDialog.getWindow().findViewById(R.id.tpicker);
					strDateTime = String.format("%04d-%02d-%02d %02d:%02d:00", 
							datePicker.getYear(), datePicker.getMonth()+1, datePicker.getDayOfMonth(),
							timePicker.getCurrentHour(), timePicker.getCurrentMinute());
					
					edtBackEndDate.setText(strDateTime);
					break;
				case 7:
					datePicker = (DatePicker) alertDialog.getWindow().findViewById(R.id.dpicker);  
					timePicker = (TimePicker) alertDialog.getWindow().findViewById(R.id.tpicker);
					strDateTime = String.format("%04d-%02d-%02d %02d:%02d:00", 
							datePicker.getYear(), datePicker.getMonth()+1, datePicker.getDayOfMonth(),
							timePicker.getCurrentHour(), timePicker.getCurrentMinute());
					
					edtPaymBegDate.setText(strDateTime);
					break;
				case 8:
					datePicker = (DatePicker) alertDialog.getWindow().findViewById(R.id.dpicker);  
					timePicker = (TimePicker) alertDialog.getWindow().findViewById(R.id.tpicker);
					strDateTime = String.format("%04d-%02d-%02d %02d:%02d:00", 
							datePicker.getYear(), datePicker.getMonth()+1, datePicker.getDayOfMonth(),
							timePicker.getCurrentHour(), timePicker.getCurrentMinute());
					
					edtPaymEndDate.setText(strDateTime);
					break;
				}
				
				// 关闭对话框
				alertDialog.cancel();
			}
		});
		
		// Cancel and the close icon both discard the choice, leaving the field as it was.
		btnAlerCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 关闭对话框
				alertDialog.cancel();
			}
		});
	}
	
	// 提现信息对话框
	private void alertXiazaiDialog() {
		// Shows a dialog whose content comes entirely from its layout. Only the close icon is
		// wired, and it cancels the dialog.
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();  
		alertDialog.show();  
		
		alertDialog.getWindow().setContentView(R.layout.alert_xiazai);  
		alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		
		ImageView imgClose = (ImageView) alertDialog.getWindow().findViewById(R.id.xiazaiclose);
		imgClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.cancel();
			}
		});
	}
}
