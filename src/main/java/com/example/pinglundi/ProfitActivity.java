/*
 * Shows a profit screen with six sections: a rebate balance, a user commission balance, and four
 * channel balances (weixin, taobao, xiazai, zimeit). Each section has read-only amount fields, a
 * tip line, a description button, query and cash buttons, and, for every section except rebate, an
 * upgrade apply button. Query, apply and cash buttons do no work themselves: each starts
 * MainService with a STARTQUERY name, and the outcome comes back later as a PROFIT_BROADCAST
 * intent. DDReceiver dispatches that intent on INTMSG to update the matching section's fields, tip
 * line and toast, and it stores successful data replies through MainActivity.mDBase. On the first
 * MSG_FLASHVALUE the receiver restores levels and grades from that store. The grade, able and
 * price fields written by the receiver then decide which limit the apply buttons send and whether
 * the cash buttons go ahead.
 */
package com.example.pinglundi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.util.DDToast;

import org.json.JSONObject;

/**
 * All widget references and reply-derived values below are written either in onCreate or in
 * DDReceiver.onReceive. A receiver registered without a Handler runs onReceive on the main thread,
 * so these fields are only touched from that thread and no locking is used.
 */
public class ProfitActivity extends Activity {
	
	/**
	 * Log tag shared by the lifecycle logging and the receiver's error-level logging of payloads
	 * and cached JSON.
	 */
	private final static String TAG = "ProfitActivity";
	/**
	 * Created together with the activity so that onCreate and onDestroy register and unregister
	 * the very same instance. Passing a receiver that was never registered to unregisterReceiver
	 * throws IllegalArgumentException.
	 */
	private DDReceiver receiver = new DDReceiver();
	
	/**
	 * Rebate section: two read-only amount fields, a tip line showing the last query or cash
	 * outcome, and description, cash and query buttons. Unlike the other sections it has no level
	 * field and no apply button.
	 */
	private EditText edtAllRebate = null;
	private EditText edtUseRebate = null;
	private TextView txtTipsRebate = null;
	private Button btnDescRebate = null;
	private Button btnCashRebate = null;
	private Button btnQueryRebate = null;
	
	/**
	 * Commission section. Its level field is derived from the userlevel flag and dUserPrice in the
	 * reply, not from a grade number as in the channel sections.
	 */
	private EditText edtAllComm = null;
	private EditText edtUseComm = null;
	private EditText edtLevelComm = null;
	private TextView txtTipsComm = null;
	private Button btnDescComm = null;
	private Button btnApplyComm = null;
	private Button btnCashComm = null;
	private Button btnQueryComm = null;
	
	/**
	 * Weixin section. Its level field and apply button follow nWixiGrade, and its cash button also
	 * requires nWixiAble to be 1.
	 */
	private EditText edtAllWeixin = null;
	private EditText edtUseWeixin = null;
	private EditText edtLevelWeixin = null;
	private TextView txtTipsWeixin = null;
	private Button btnDescWeixin = null;
	private Button btnApplyWeixin = null;
	private Button btnCashWeixin = null;
	private Button btnQueryWeixin = null;
	
	/**
	 * Taobao section, laid out like weixin and driven by nTabaGrade and nTabaAble.
	 */
	private EditText edtAllTaobao = null;
	private EditText edtUseTaobao = null;
	private EditText edtLevelTaobao = null;
	private TextView txtTipsTaobao = null;
	private Button btnDescTaobao = null;
	private Button btnApplyTaobao = null;
	private Button btnCashTaobao = null;
	private Button btnQueryTaobao = null;
	
	/**
	 * Xiazai section, laid out like weixin and driven by nXizaGrade and nXizaAble.
	 */
	private EditText edtAllXiazai = null;
	private EditText edtUseXiazai = null;
	private EditText edtLevelXiazai = null;
	private TextView txtTipsXiazai = null;
	private Button btnDescXiazai = null;
	private Button btnApplyXiazai = null;
	private Button btnCashXiazai = null;
	private Button btnQueryXiazai = null;
	
	/**
	 * Zimeit section, laid out like weixin and driven by nZimtGrade and nZimtAble.
	 */
	private EditText edtAllZimeit = null;
	private EditText edtUseZimeit = null;
	private EditText edtLevelZimeit = null;
	private TextView txtTipsZimeit = null;
	private Button btnDescZimeit = null;
	private Button btnApplyZimeit = null;
	private Button btnCashZimeit = null;
	private Button btnQueryZimeit = null;
	
	/**
	 * Stays true until the first MSG_FLASHVALUE broadcast. The receiver clears it before reading
	 * the store, so cached levels are restored at most once per activity instance, while later
	 * MSG_FLASHVALUE broadcasts only update nUserId.
	 */
	private boolean bFirst = true;
	/**
	 * Holds 0 until a MSG_FLASHVALUE broadcast supplies USERID. Every cash button passes it to
	 * MainActivity.isBankOk, and every saveLocation and readLocation call uses it. With a value of
	 * 0 or below, the cache restore treats every entry as absent.
	 */
	private int nUserId = 0;
	/**
	 * Holds useprice from the latest commission reply or cached entry. The thresholds 5.0 and 6.0
	 * split it into three levels. For example, 4.8 gives level_one and apply limit 300, 5.5 gives
	 * level_two and limit 1300, and 6.2 gives level_three with the apply button hidden.
	 */
	private double dUserPrice = 0;
	
	/**
	 * Able/grade pair per channel, copied from the able and grade keys of that channel's reply or
	 * cached JSON. Grade 1 shows level_two, grade 2 shows level_three and hides apply, and any
	 * other value shows level_one; the grade also picks the limit the apply button sends. Able
	 * gates cash: weixin, xiazai and zimeit need exactly 1, while taobao only refuses -1.
	 */
	private int nWixiAble = 0;
	private int nWixiGrade = 0;
	private int nTabaAble = 0;
	private int nTabaGrade = 0;
	private int nXizaAble = 0;
	private int nXizaGrade = 0;
	private int nZimtAble = 0;
	private int nZimtGrade = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below. Each cast assumes
		// activity_profit holds a view of that id and type; a missing id leaves the field null,
		// and the first call on it throws.
		setContentView(R.layout.activity_profit);
		// rebate
		edtAllRebate = (EditText) findViewById(R.id.edtallrebate);
		edtUseRebate = (EditText) findViewById(R.id.edtuserebate);
		txtTipsRebate = (TextView) findViewById(R.id.txtrebate);
		btnDescRebate = (Button) findViewById(R.id.btndescrebate);
		btnCashRebate = (Button) findViewById(R.id.btncashrebate);
		btnQueryRebate = (Button) findViewById(R.id.btnqueryrebate);
		// Clearing the key listener stops the amount fields from taking typed input while setText
		// still works. Only the receiver code fills them.
		edtAllRebate.setKeyListener(null);
		edtUseRebate.setKeyListener(null);
		// Every button in this method repeats setFocusable(true) and requestFocus() as it is
		// wired, so the focus requests run in the order the sections appear here.
		btnDescRebate.setFocusable(true);
		btnDescRebate.requestFocus();
		// Description buttons only open alertDialog with a title and body taken from string
		// resources. They start no service and change no state.
		btnDescRebate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String strTitle = getResources().getString(R.string.alerttitle_activity_rebate);
				String strDescr = getResources().getString(R.string.desc_activity_rebate);
				alertDialog(strTitle,strDescr);
			}
		});
		btnCashRebate.setFocusable(true);
		btnCashRebate.requestFocus();
		// Rebate cash first asks MainActivity.isBankOk about the current nUserId. If that returns
		// false, it shows a toast and broadcasts MSG_SELEVIEW on SOFT_BROADCAST, naming
		// PAYM_BROADCAST as TABNAME and USER_BROADCAST as BCKNAME. If it returns true, it clears
		// the tip and asks MainService for bossCash. Unlike the other cash buttons, it does not
		// require the total field to hold a value first.
		btnCashRebate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					boolean bResult = MainActivity.isBankOk(nUserId);
					if(!bResult) {
						DDToast.makeText(ProfitActivity.this,R.string.tipsave_activity_profit,3000).show();
						// 广播通知主窗口
						Intent myIntent = new Intent();
						// This intent has no explicit target, so it reaches any registered
						// receiver for SOFT_BROADCAST, including this activity's own DDReceiver.
						myIntent.setAction("android.intent.action.SOFT_BROADCAST");
						myIntent.putExtra("INTMSG", BroadcastMsg.MSG_SELEVIEW);
						myIntent.putExtra("INTRES", 0);
						myIntent.putExtra("TABNAME", "android.intent.action.PAYM_BROADCAST");
						myIntent.putExtra("BCKNAME", "android.intent.action.USER_BROADCAST");
						sendBroadcast(myIntent);
					} // if
					else {
						// 去掉之前错误的错帮提示
						txtTipsRebate.setVisibility(View.GONE);
						txtTipsRebate.setText("");
						// STARTCLASS names this activity and STARTQUERY names the operation.
						// Nothing is returned here; the outcome arrives later as a
						// PROFIT_BROADCAST.
						Intent intService = new Intent(ProfitActivity.this,MainService.class);
						intService.putExtra("STARTCLASS", "com.example.pinglundi.ProfitActivity");
						intService.putExtra("STARTQUERY", "bossCash");
						startService(intService);
					} // else
				}
				catch(Exception e) {
					e.printStackTrace();
				}
			}
		});
		btnQueryRebate.setFocusable(true);
		btnQueryRebate.requestFocus();
		// Rebate query clears the tip and asks MainService for getBossInfo. Its outcome fills the
		// rebate amount fields.
		btnQueryRebate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 去掉之前错误的错帮提示
				txtTipsRebate.setVisibility(View.GONE);
				txtTipsRebate.setText("");
				Intent intService = new Intent(ProfitActivity.this,MainService.class);
				intService.putExtra("STARTCLASS", "com.example.pinglundi.ProfitActivity");
				intService.putExtra("STARTQUERY", "getBossInfo");
				startService(intService);
			}
		});
		// user
		edtAllComm = (EditText) findViewById(R.id.edtallcomm);
		edtUseComm = (EditText) findViewById(R.id.edtusecomm);
		edtLevelComm = (EditText) findViewById(R.id.edtlevelcomm);
		txtTipsComm = (TextView) findViewById(R.id.txtcomm);
		btnDescComm = (Button) findViewById(R.id.btndesccomm);
		btnApplyComm = (Button) findViewById(R.id.btnapplycomm);
		btnCashComm = (Button) findViewById(R.id.btncashcomm);
		btnQueryComm = (Button) findViewById(R.id.btnquerycomm);
		edtAllComm.setKeyListener(null);
		edtUseComm.setKeyListener(null);
		edtLevelComm.setKeyListener(null);
		btnDescComm.setFocusable(true);
		btnDescComm.requestFocus();
		btnDescComm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String strTitle = getResources().getString(R.string.alerttitle_activity_user);
				String strDescr = getResources().getString(R.string.desc_activity_user);
				alertDialog(strTitle,strDescr);
			}
		});
		btnApplyComm.setFocusable(true);
		btnApplyComm.requestFocus();
		// Commission apply: an empty total field means neither a reply nor the cache has filled it
		// yet, so the tap is sent to the query button instead. Otherwise it builds a JSON with
		// type 1, adding limit 300 when the price is below 5.0 or limit 1300 below 6.0. From 6.0
		// upward only the type is sent, though at that price the receiver already hides this
		// button.
		btnApplyComm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(edtAllComm.getText().toString().length() > 0) {
					try {
						JSONObject jsnVal = new JSONObject();
						// The type number travels to the service and must come back in the reply's
						// STRJSN, because the apply-result handler picks the section to update
						// from it.
						jsnVal.put("type", 1);
						if(dUserPrice < 5.0) {
							jsnVal.put("limit", 300);
						}
						else if(dUserPrice < 6.0) {
							jsnVal.put("limit", 1300);
						}
						// 去掉之前错误的错帮提示
						txtTipsComm.setVisibility(View.GONE);
						txtTipsComm.setText("");
						// Logs the request payload at error level, for example type 1 with limit
						// 300 when the price is 4.8.
						Log.e(TAG,jsnVal.toString());
						Intent intService = new Intent(ProfitActivity.this,MainService.class);
						intService.putExtra("STARTCLASS","com.example.pinglundi.ProfitActivity");
						intService.putExtra("STARTQUERY", "queryLevel");
						intService.putExtra("STRJSN",jsnVal.toString());
						startService(intService);
					}
					catch(Exception e) {
						e.printStackTrace();
					}
				}
				else {
					// performClick runs the query handler at once, so a first tap on a section
					// that has no data triggers a getUserInfo request instead of an upgrade.
					btnQueryComm.performClick();
				}
			}
		});
		btnCashComm.setFocusable(true);
		btnCashComm.requestFocus();
		// Commission cash needs a filled total field and runs the same bank check and fallback
		// broadcast as rebate cash. When the check passes, it clears the tip and starts queryCash
		// with an empty STRJSN extra.
		btnCashComm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(edtAllComm.getText().toString().length() > 0) {
					try {
						boolean bResult = MainActivity.isBankOk(nUserId);
						if(!bResult) {
							DDToast.makeText(ProfitActivity.this,R.string.tipsave_activity_profit,3000).show();
							// 广播通知主窗口
							Intent myIntent = new Intent();
							myIntent.setAction("android.intent.action.SOFT_BROADCAST");
							myIntent.putExtra("INTMSG", BroadcastMsg.MSG_SELEVIEW);
							myIntent.putExtra("INTRES", 0);
							myIntent.putExtra("TABNAME", "android.intent.action.PAYM_BROADCAST");
							myIntent.putExtra("BCKNAME", "android.intent.action.USER_BROADCAST");
							sendBroadcast(myIntent);
						} // if
						else {
							// 去掉之前错误的错帮提示
							txtTipsComm.setVisibility(View.GONE);
							txtTipsComm.setText("");
							Intent intService = new Intent(ProfitActivity.this,MainService.class);
							intService.putExtra("STARTCLASS","com.example.pinglundi.ProfitActivity");
							intService.putExtra("STARTQUERY", "queryCash");
							intService.putExtra("STRJSN", "");
							startService(intService);
						} // else
					}
					catch(Exception e) {
						e.printStackTrace();
					}
				}
				else {
					btnQueryComm.performClick();
				}
			}
		});
		btnQueryComm.setFocusable(true);
		btnQueryComm.requestFocus();
		// Commission query clears the tip and starts getUserInfo. The apply and cash buttons of
		// this section fall back to this handler through performClick.
		btnQueryComm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 去掉之前错误的错帮提示
				txtTipsComm.setVisibility(View.GONE);
				txtTipsComm.setText("");
				Intent intService = new Intent(ProfitActivity.this,MainService.class);
				intService.putExtra("STARTCLASS", "com.example.pinglundi.ProfitActivity");
				intService.putExtra("STARTQUERY", "getUserInfo");
				startService(intService);
			}
		});
		// weixin
		edtAllWeixin = (EditText) findViewById(R.id.edtallweixin);
		edtUseWeixin = (EditText) findViewById(R.id.edtuseweixin);
		edtLevelWeixin = (EditText) findViewById(R.id.edtlevelweixin);
		txtTipsWeixin = (TextView) findViewById(R.id.txtweixin);
		btnDescWeixin = (Button) findViewById(R.id.btndescweixin);
		btnApplyWeixin = (Button) findViewById(R.id.btnapplyweixin);
		btnCashWeixin = (Button) findViewById(R.id.btncashweixin);
		btnQueryWeixin = (Button) findViewById(R.id.btnqueryweixin);
		edtAllWeixin.setKeyListener(null);
		edtUseWeixin.setKeyListener(null);
		edtLevelWeixin.setKeyListener(null);
		btnDescWeixin.setFocusable(true);
		btnDescWeixin.requestFocus();
		btnDescWeixin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String strTitle = getResources().getString(R.string.alerttitle_activity_weixin);
				String strDescr = getResources().getString(R.string.desc_activity_weixin);
				alertDialog(strTitle,strDescr);
			}
		});
		btnApplyWeixin.setFocusable(true);
		btnApplyWeixin.requestFocus();
		// Weixin apply sends type 2 with limit 30 when nWixiGrade is below 1, including negative
		// grades, and limit 300 at grade 1. At grade 2 or above only the type is sent. Unlike
		// commission apply, it leaves the tip line as it is until the reply replaces it.
		btnApplyWeixin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(edtAllWeixin.getText().toString().length() > 0) {
					try {
						JSONObject jsnVal = new JSONObject();
						jsnVal.put("type", 2);
						if(nWixiGrade < 1) {
							jsnVal.put("limit", 30);
						}
						else if(nWixiGrade < 2) {
							jsnVal.put("limit", 300);
						}
						Intent intService = new Intent(ProfitActivity.this,MainService.class);
						intService.putExtra("STARTCLASS","com.example.pinglundi.ProfitActivity");
						intService.putExtra("STARTQUERY", "queryLevel");
						intService.putExtra("STRJSN",jsnVal.toString());
						startService(intService);
					}
					catch(Exception e) {
						e.printStackTrace();
					}
				}
				else {
					btnQueryWeixin.performClick();
				}
			}
		});
		btnCashWeixin.setFocusable(true);
		btnCashWeixin.requestFocus();
		// Weixin cash needs a filled total field, a passing bank check and nWixiAble equal to 1.
		// With able at its default 0 or any value other than 1, it only shows
		// tipcash_activity_weixin and sends nothing. Its toasts last 1500 ms rather than 3000.
		btnCashWeixin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(edtAllWeixin.getText().toString().length() > 0) {
					boolean bResult = MainActivity.isBankOk(nUserId);
					if(!bResult) {
						DDToast.makeText(ProfitActivity.this,R.string.tipsave_activity_weixin,1500).show();
						// 广播通知主窗口
						Intent myIntent = new Intent();
						myIntent.setAction("android.intent.action.SOFT_BROADCAST");
						myIntent.putExtra("INTMSG", BroadcastMsg.MSG_SELEVIEW);
						myIntent.putExtra("INTRES", 0);
						myIntent.putExtra("TABNAME", "android.intent.action.PAYM_BROADCAST");
						myIntent.putExtra("BCKNAME", "android.intent.action.USER_BROADCAST");
						sendBroadcast(myIntent);
					} // if
					else {
						// The literal is written first in the comparison; this does not change the
						// result for an int.
						if(1 != nWixiAble) {
							DDToast.makeText(ProfitActivity.this,R.string.tipcash_activity_weixin,1500).show();
						} // if
						else {
							Intent intService = new Intent(ProfitActivity.this,MainService.class);
							intService.putExtra("STARTCLASS","com.example.pinglundi.ProfitActivity");
							intService.putExtra("STARTQUERY", "weixinCash");
							startService(intService);
						} // else
					} // else
				}
				else {
					btnQueryWeixin.performClick();
				}
			}
		});
		btnQueryWeixin.setFocusable(true);
		btnQueryWeixin.requestFocus();
		// Weixin query starts getWixiInfo without first clearing the tip line, so the previous tip
		// stays until the reply arrives.
		btnQueryWeixin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intService = new Intent(ProfitActivity.this,MainService.class);
				intService.putExtra("STARTCLASS", "com.example.pinglundi.ProfitActivity");
				intService.putExtra("STARTQUERY", "getWixiInfo");
				startService(intService);
			}
		});
		// taobao
		edtAllTaobao = (EditText) findViewById(R.id.edtalltaobao);
		edtUseTaobao = (EditText) findViewById(R.id.edtusetaobao);
		edtLevelTaobao = (EditText) findViewById(R.id.edtleveltaobao);
		txtTipsTaobao = (TextView) findViewById(R.id.txttaobao);
		btnDescTaobao = (Button) findViewById(R.id.btndesctaobao);
		btnApplyTaobao = (Button) findViewById(R.id.btnapplytaobao);
		btnCashTaobao = (Button) findViewById(R.id.btncashtaobao);
		btnQueryTaobao = (Button) findViewById(R.id.btnquerytaobao);
		edtAllTaobao.setKeyListener(null);
		edtUseTaobao.setKeyListener(null);
		edtLevelTaobao.setKeyListener(null);
		btnDescTaobao.setFocusable(true);
		btnDescTaobao.requestFocus();
		btnDescTaobao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String strTitle = getResources().getString(R.string.alerttitle_activity_taobao);
				String strDescr = getResources().getString(R.string.desc_activity_taobao);
				alertDialog(strTitle,strDescr);
			}
		});
		btnApplyTaobao.setFocusable(true);
		btnApplyTaobao.requestFocus();
		// Taobao apply sends type 3 with limit 5 below grade 1 and limit 20 at grade 1. Xiazai and
		// zimeit use the same pair of limits, and the reply handlers match on these exact values
		// to choose their messages.
		btnApplyTaobao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(edtAllTaobao.getText().toString().length() > 0) {
					try {
						JSONObject jsnVal = new JSONObject();
						jsnVal.put("type", 3);
						if(nTabaGrade < 1) {
							jsnVal.put("limit", 5);
						}
						else if(nTabaGrade < 2) {
							jsnVal.put("limit", 20);
						}
						Intent intService = new Intent(ProfitActivity.this,MainService.class);
						intService.putExtra("STARTCLASS","com.example.pinglundi.ProfitActivity");
						intService.putExtra("STARTQUERY", "queryLevel");
						intService.putExtra("STRJSN",jsnVal.toString());
						startService(intService);
					}
					catch(Exception e) {
						e.printStackTrace();
					}
				}
				else {
					btnQueryTaobao.performClick();
				}
			}
		});
		btnCashTaobao.setFocusable(true);
		btnCashTaobao.requestFocus();
		// Taobao cash, after a passing bank check, goes ahead unless nTabaAble is exactly -1; in
		// that case nothing is sent and no toast appears. Because the default is 0, a cash request
		// can go out before any taobao reply has arrived.
		btnCashTaobao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(edtAllTaobao.getText().toString().length() > 0) {
					try {
						boolean bResult = MainActivity.isBankOk(nUserId);
						if(!bResult) {
							// Reuses the weixin bank-check string and the 1500 ms duration. The
							// same holds for the xiazai and zimeit cash buttons.
							DDToast.makeText(ProfitActivity.this,R.string.tipsave_activity_weixin,1500).show();
							// 广播通知主窗口
							Intent myIntent = new Intent();
							myIntent.setAction("android.intent.action.SOFT_BROADCAST");
							myIntent.putExtra("INTMSG", BroadcastMsg.MSG_SELEVIEW);
							myIntent.putExtra("INTRES", 0);
							myIntent.putExtra("TABNAME", "android.intent.action.PAYM_BROADCAST");
							myIntent.putExtra("BCKNAME", "android.intent.action.USER_BROADCAST");
							sendBroadcast(myIntent);
						} // if
						else {
							if(-1 != nTabaAble) {
								Intent intService = new Intent(ProfitActivity.this,MainService.class);
								intService.putExtra("STARTCLASS","com.example.pinglundi.ProfitActivity");
								intService.putExtra("STARTQUERY", "taobaoCash");
								startService(intService);
							} // if
						} // else
					}
					catch(Exception e) {
						e.printStackTrace();
					}
				}
				else {
					btnQueryTaobao.performClick();
				}
			}
		});
		btnQueryTaobao.setFocusable(true);
		btnQueryTaobao.requestFocus();
		// Taobao query starts getTabaInfo and leaves the tip line as it is.
		btnQueryTaobao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intService = new Intent(ProfitActivity.this,MainService.class);
				intService.putExtra("STARTCLASS", "com.example.pinglundi.ProfitActivity");
				intService.putExtra("STARTQUERY", "getTabaInfo");
				startService(intService);
			}
		});
		// xiazai
		edtAllXiazai = (EditText) findViewById(R.id.edtallxiazai);
		edtUseXiazai = (EditText) findViewById(R.id.edtusexiazai);
		edtLevelXiazai = (EditText) findViewById(R.id.edtlevelxiazai);
		txtTipsXiazai = (TextView) findViewById(R.id.txtxiazai);
		btnDescXiazai = (Button) findViewById(R.id.btndescxiazai);
		btnApplyXiazai = (Button) findViewById(R.id.btnapplyxiazai);
		btnCashXiazai = (Button) findViewById(R.id.btncashxiazai);
		btnQueryXiazai = (Button) findViewById(R.id.btnqueryxiazai);
		edtAllXiazai.setKeyListener(null);
		edtUseXiazai.setKeyListener(null);
		edtLevelXiazai.setKeyListener(null);
		btnDescXiazai.setFocusable(true);
		btnDescXiazai.requestFocus();
		btnDescXiazai.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String strTitle = getResources().getString(R.string.alerttitle_activity_xiazai);
				String strDescr = getResources().getString(R.string.desc_activity_xiazai);
				alertDialog(strTitle,strDescr);
			}
		});
		btnApplyXiazai.setFocusable(true);
		btnApplyXiazai.requestFocus();
		// Xiazai apply sends type 4, with limit 5 below grade 1 and 20 at grade 1. At grade 2 or
		// above only the type is sent.
		btnApplyXiazai.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(edtAllXiazai.getText().toString().length() > 0) {
					try {
						JSONObject jsnVal = new JSONObject();
						jsnVal.put("type", 4);
						if(nXizaGrade < 1) {
							jsnVal.put("limit", 5);
						}
						else if(nXizaGrade < 2) {
							jsnVal.put("limit", 20);
						}
						Intent intService = new Intent(ProfitActivity.this,MainService.class);
						intService.putExtra("STARTCLASS","com.example.pinglundi.ProfitActivity");
						intService.putExtra("STARTQUERY", "queryLevel");
						intService.putExtra("STRJSN",jsnVal.toString());
						startService(intService);
					}
					catch(Exception e) {
						e.printStackTrace();
					}
				}
				else {
					btnQueryXiazai.performClick();
				}
			}
		});
		btnCashXiazai.setFocusable(true);
		btnCashXiazai.requestFocus();
		// Xiazai cash needs a filled total field, a passing bank check and nXizaAble equal to 1.
		// Otherwise it shows tipcash_activity_xiazai and sends nothing.
		btnCashXiazai.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(edtAllXiazai.getText().toString().length() > 0) {
					try {
						boolean bResult = MainActivity.isBankOk(nUserId);
						if(!bResult) {
							DDToast.makeText(ProfitActivity.this,R.string.tipsave_activity_weixin,1500).show();
							// 广播通知主窗口
							Intent myIntent = new Intent();
							myIntent.setAction("android.intent.action.SOFT_BROADCAST");
							myIntent.putExtra("INTMSG", BroadcastMsg.MSG_SELEVIEW);
							myIntent.putExtra("INTRES", 0);
							myIntent.putExtra("TABNAME", "android.intent.action.PAYM_BROADCAST");
							myIntent.putExtra("BCKNAME", "android.intent.action.USER_BROADCAST");
							sendBroadcast(myIntent);
						} // if
						else {
							if(1 != nXizaAble) {
								DDToast.makeText(ProfitActivity.this,R.string.tipcash_activity_xiazai,1500).show();
							} // if
							else {
								Intent intService = new Intent(ProfitActivity.this,MainService.class);
								intService.putExtra("STARTCLASS","com.example.pinglundi.ProfitActivity");
								intService.putExtra("STARTQUERY", "xiazaiCash");
								startService(intService);
							} // else
						} // else
					}
					catch(Exception e) {
						e.printStackTrace();
					}
				}
				else {
					btnQueryXiazai.performClick();
				}
			}
		});
		btnQueryXiazai.setFocusable(true);
		btnQueryXiazai.requestFocus();
		// Xiazai query starts getXizaInfo.
		btnQueryXiazai.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intService = new Intent(ProfitActivity.this,MainService.class);
				intService.putExtra("STARTCLASS", "com.example.pinglundi.ProfitActivity");
				intService.putExtra("STARTQUERY", "getXizaInfo");
				startService(intService);
			}
		});
		// zimeit
		edtAllZimeit = (EditText) findViewById(R.id.edtallzimeit);
		edtUseZimeit = (EditText) findViewById(R.id.edtusezimeit);
		edtLevelZimeit = (EditText) findViewById(R.id.edtlevelzimeit);
		txtTipsZimeit = (TextView) findViewById(R.id.txtzimeit);
		btnDescZimeit = (Button) findViewById(R.id.btndesczimeit);
		btnApplyZimeit = (Button) findViewById(R.id.btnapplyzimeit);
		btnCashZimeit = (Button) findViewById(R.id.btncashzimeit);
		btnQueryZimeit = (Button) findViewById(R.id.btnqueryzimeit);
		edtAllZimeit.setKeyListener(null);
		edtUseZimeit.setKeyListener(null);
		edtLevelZimeit.setKeyListener(null);
		btnDescZimeit.setFocusable(true);
		btnDescZimeit.requestFocus();
		btnDescZimeit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String strTitle = getResources().getString(R.string.alerttitle_activity_zimeit);
				String strDescr = getResources().getString(R.string.desc_activity_zimeit);
				alertDialog(strTitle,strDescr);
			}
		});
		btnApplyZimeit.setFocusable(true);
		btnApplyZimeit.requestFocus();
		// Zimeit apply sends type 5 with the same 5 and 20 limits, chosen by nZimtGrade.
		btnApplyZimeit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(edtAllZimeit.getText().toString().length() > 0) {
					try {
						JSONObject jsnVal = new JSONObject();
						jsnVal.put("type", 5);
						if(nZimtGrade < 1) {
							jsnVal.put("limit", 5);
						}
						else if(nZimtGrade < 2) {
							jsnVal.put("limit", 20);
						}
						Intent intService = new Intent(ProfitActivity.this,MainService.class);
						intService.putExtra("STARTCLASS","com.example.pinglundi.ProfitActivity");
						intService.putExtra("STARTQUERY", "queryLevel");
						intService.putExtra("STRJSN",jsnVal.toString());
						startService(intService);
					}
					catch(Exception e) {
						e.printStackTrace();
					}
				}
				else {
					btnQueryZimeit.performClick();
				}
			}
		});
		btnCashZimeit.setFocusable(true);
		btnCashZimeit.requestFocus();
		// Zimeit cash needs a filled total field, a passing bank check and nZimtAble equal to 1.
		// Otherwise it shows tipcash_activity_zimeit and sends nothing.
		btnCashZimeit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(edtAllZimeit.getText().toString().length() > 0) {
					try {
						boolean bResult = MainActivity.isBankOk(nUserId);
						if(!bResult) {
							DDToast.makeText(ProfitActivity.this,R.string.tipsave_activity_weixin,1500).show();
							// 广播通知主窗口
							Intent myIntent = new Intent();
							myIntent.setAction("android.intent.action.SOFT_BROADCAST");
							myIntent.putExtra("INTMSG", BroadcastMsg.MSG_SELEVIEW);
							myIntent.putExtra("INTRES", 0);
							myIntent.putExtra("TABNAME", "android.intent.action.PAYM_BROADCAST");
							myIntent.putExtra("BCKNAME", "android.intent.action.USER_BROADCAST");
							sendBroadcast(myIntent);
						} // if
						else {
							if(1 != nZimtAble) {
								DDToast.makeText(ProfitActivity.this,R.string.tipcash_activity_zimeit,1500).show();
							} // if
							else {
								Intent intService = new Intent(ProfitActivity.this,MainService.class);
								intService.putExtra("STARTCLASS","com.example.pinglundi.ProfitActivity");
								intService.putExtra("STARTQUERY", "zimeitCash");
								startService(intService);
							} // else
						} // else
					}
					catch(Exception e) {
						e.printStackTrace();
					}
				}
				else {
					btnQueryZimeit.performClick();
				}
			}
		});
		btnQueryZimeit.setFocusable(true);
		btnQueryZimeit.requestFocus();
		// Zimeit query starts getZimtInfo. Its reply is the only data reply that is also logged
		// raw by the receiver.
		btnQueryZimeit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intService = new Intent(ProfitActivity.this,MainService.class);
				intService.putExtra("STARTCLASS", "com.example.pinglundi.ProfitActivity");
				intService.putExtra("STARTQUERY", "getZimtInfo");
				startService(intService);
			}
		});
		// 注册广播接收器
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.SOFT_BROADCAST");
		filter.addAction("android.intent.action.PROFIT_BROADCAST");
		// From API 33 the RECEIVER_NOT_EXPORTED flag keeps broadcasts from other apps out of this
		// receiver. On older versions the overload with a permission string only accepts senders
		// holding BroadcastMsg.JW_PERMISSION, and the null Handler keeps delivery on the main
		// thread.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter, BroadcastMsg.JW_PERMISSION, null);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Log.d(TAG,"onStart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG,"onResume");
		// Every resume, including the first one right after onCreate, asks MainService for load.
		// Whatever that produces arrives through the receiver, which is already registered by this
		// point.
		Intent intService = new Intent(ProfitActivity.this,MainService.class);
		intService.putExtra("STARTCLASS", "com.example.pinglundi.ProfitActivity");
		intService.putExtra("STARTQUERY", "load");
		startService(intService);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d(TAG,"onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d(TAG,"onStop");
	}
	
	@Override
	protected void onDestroy() {
		// 注销广播接收器
		unregisterReceiver(receiver);
		super.onDestroy();
		Log.d(TAG,"onDestroy");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.profit, menu);
		return true;
	}
	
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// 发送广播给主窗口,硬件菜单被触发
		Intent myIntent = new Intent();
		myIntent.setAction("android.intent.action.SOFT_BROADCAST");
		myIntent.putExtra("INTMSG", BroadcastMsg.MSG_MAINMENU);
		myIntent.putExtra("INTRES", 0);
		sendBroadcast(myIntent);
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = false;
		switch (keyCode) {
		// Back is consumed by returning true after broadcasting MSG_CODEBACK, so the default back
		// handling never finishes this activity. Every other key goes to the superclass, and its
		// return value is passed on.
		case KeyEvent.KEYCODE_BACK:
			// 发送广播给主窗口,返回键被按下
			Intent myIntent = new Intent();
			myIntent.setAction("android.intent.action.SOFT_BROADCAST");
			myIntent.putExtra("INTMSG", BroadcastMsg.MSG_CODEBACK);
			myIntent.putExtra("INTRES", 0);
			sendBroadcast(myIntent);
			bRet = true;
			break;
		default:
			bRet = super.onKeyDown(keyCode, event);
			break;
		}
		return bRet;
	}
	
	/**
	 * 自定义弹出框
	 */
	private void alertDialog(String strTitle,String strDescr) {
		// Creates an empty AlertDialog, shows it, and only then replaces its window content with
		// alert_info. The title, description and close views are looked up in that replaced
		// content, so the ids must exist in alert_info. Clearing FLAG_ALT_FOCUSABLE_IM lets views
		// in the custom layout work with the input method. The close image cancels the dialog; the
		// final local is what lets the listener reach it.
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		alertDialog.getWindow().setContentView(R.layout.alert_info);
		alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		TextView txtTitle = (TextView) alertDialog.getWindow().findViewById(R.id.txttitle);
		TextView txtDescr = (TextView) alertDialog.getWindow().findViewById(R.id.txtdescr);
		txtTitle.setText(strTitle);
		txtDescr.setText(strDescr);
		ImageView imgClose = (ImageView) alertDialog.getWindow().findViewById(R.id.imgclose);
		imgClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.cancel();
			}
		});
	}
	
	/**
	 * Handles replies from MainService. INTRES carries the result code and defaults to 0 when
	 * absent, and STRJSN carries the JSON body. Data replies treat 1 as success, apart from
	 * taobao. Cash replies use 1 for accepted, 2 for below the minimum, and anything else for a
	 * network error. Apply replies add their own shortfall codes.
	 */
	private class DDReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context,Intent intent) {
			// container
			if(intent.getAction().equals("android.intent.action.SOFT_BROADCAST")) {
				@SuppressWarnings("unused")
				int nMsgId = intent.getIntExtra("INTMSG",BroadcastMsg.MSG_DEFAULT);
			} // if
			// profit
			else if(intent.getAction().equals("android.intent.action.PROFIT_BROADCAST")) {
				// A missing INTMSG becomes MSG_DEFAULT. Ids not listed below fall out of the
				// switch and change nothing.
				int nMsgId = intent.getIntExtra("INTMSG",BroadcastMsg.MSG_DEFAULT);
				switch(nMsgId) {
				// Commission data. On success it reads useprice into dUserPrice and checks
				// userlevel: a userlevel of 1 shows the vip level and hides apply whatever the
				// price, and otherwise the 5.0 and 6.0 price thresholds pick the level. Any other
				// result shows timeout text. A parse error is only printed, and in that case the
				// success toast and tip do not appear, because they sit inside the try.
				case 13:
					{
						String strJsn = intent.getStringExtra("STRJSN");
						int nResult = intent.getIntExtra("INTRES", 0);
						if(1 == nResult) {
							try {
								JSONObject jsnUser = new JSONObject(strJsn);
								dUserPrice = jsnUser.getDouble("useprice");
								if(1 == jsnUser.getInt("userlevel")) {
									btnApplyComm.setVisibility(View.GONE);
									edtLevelComm.setText(R.string.vip_activity_user);
								} // if
								else {
									if(dUserPrice < 5.0) {
										btnApplyComm.setVisibility(View.VISIBLE);
										edtLevelComm.setText(R.string.level_one);
									}
									else if(dUserPrice < 6.0) {
										btnApplyComm.setVisibility(View.VISIBLE);
										edtLevelComm.setText(R.string.level_two);
									}
									else {
										btnApplyComm.setVisibility(View.GONE);
										edtLevelComm.setText(R.string.level_three);
									}
								} // else
								// Amounts arrive in hundredths and are shown with two decimals
								// plus the unit string. For example, allpoint 12345 gives " 123.45
								// " followed by unit_money.
								edtAllComm.setText(String.format(" %.2f %s", jsnUser.getDouble("allpoint")/100,getResources().getString(R.string.unit_money)));
								edtUseComm.setText(String.format(" %.2f %s", jsnUser.getDouble("usepoint")/100,getResources().getString(R.string.unit_money)));
								DDToast.makeText(ProfitActivity.this,R.string.netsucc_tips,3000).show();
								txtTipsComm.setVisibility(View.VISIBLE);
								txtTipsComm.setText(R.string.netsucc_tips);
								// Stores the raw reply under the key userinfo with the current
								// time, so a later first MSG_FLASHVALUE can restore this section's
								// level and price.
								MainActivity.mDBase.saveLocation(nUserId, "userinfo", strJsn, System.currentTimeMillis());
							}
							catch(Exception e) {
								e.printStackTrace();
							}
						} // if
						else {
							DDToast.makeText(ProfitActivity.this,R.string.timeout_tips,3000).show();
							txtTipsComm.setVisibility(View.VISIBLE);
							txtTipsComm.setText(R.string.timeout_tips);
						} // else
					} // case
					break;
				case 22:
					{
						// Rebate data is shown with three decimals, for example allrebate 1234
						// gives " 12.340 " plus the unit. Unlike the commission branch, the
						// success toast and tip sit outside the try, so they appear even when
						// parsing failed.
						String strJsn = intent.getStringExtra("STRJSN");
						int nResult = intent.getIntExtra("INTRES", 0);
						if(1 == nResult) {
							try {
								JSONObject jsnVal = new JSONObject(strJsn);
								String strUnit = getResources().getString(R.string.unit_money);
								edtAllRebate.setText(String.format(" %.3f %s", jsnVal.getDouble("allrebate")/100,strUnit));
								edtUseRebate.setText(String.format(" %.3f %s", jsnVal.getDouble("userebate")/100,strUnit));
								// Stores the raw reply under rebate.
								MainActivity.mDBase.saveLocation(nUserId, "rebate", strJsn, System.currentTimeMillis());
							}
							catch(Exception e) {
								e.printStackTrace();
							}
							DDToast.makeText(ProfitActivity.this,R.string.netsucc_tips,3000).show();
							txtTipsRebate.setVisibility(View.VISIBLE);
							txtTipsRebate.setText(R.string.netsucc_tips);
						} // if
						else {
							DDToast.makeText(ProfitActivity.this,R.string.timeout_tips,3000).show();
							txtTipsRebate.setVisibility(View.VISIBLE);
							txtTipsRebate.setText(R.string.timeout_tips);
						} // else
					} // case
					break;
				case 34:
					{
						// Apply results. The section is chosen by the type inside STRJSN (1
						// commission, 2 weixin, 3 taobao, 4 xiazai, 5 zimeit), not by the intent.
						// An unknown type updates nothing, and unparseable JSON is only printed.
						String strJsn = intent.getStringExtra("STRJSN");
						int nResult = intent.getIntExtra("INTRES", 0);
						try {
							JSONObject jsnInfo = new JSONObject(strJsn);
							switch(jsnInfo.getInt("type")) {
							case 1:
								switch(nResult) {
								case 1:
									{
										// On a successful upgrade a fresh getUserInfo request is
										// started, so the level field and apply button are rebuilt
										// from the server's new values rather than changed here.
										Intent intService = new Intent(ProfitActivity.this,MainService.class);
										intService.putExtra("STARTCLASS","com.example.pinglundi.ProfitActivity");
										intService.putExtra("STARTQUERY", "getUserInfo");
										startService(intService);
										// 申请升级成功
										String strTips = "恭喜你，申请升级成功啦，多多收益喔！";  
										// The echoed limit picks the message: 300 gives the
										// middle-tier congratulation, 1300 the senior-tier one. A
										// missing or different limit keeps the generic text.
										if(jsnInfo.has("limit")) {
											switch(jsnInfo.getInt("limit")) {
											case 300:{
												
												strTips = "恭喜你，申请升【中级】成功啦，多多收益喔！"; ;
												}
												break;
											case 1300:{
												strTips = "恭喜你，申请升【高级】成功啦，多多收益喔！";
												}
												break;
											} // switch
										} // if
										DDToast.makeText(ProfitActivity.this,strTips,1500).show();
										txtTipsComm.setVisibility(View.VISIBLE);
										txtTipsComm.setText(strTips);
									} // case
									break;
								case 2: // 评论量不足
									{
										// Code 2 reports too few items and code 3 too many
										// returned ones. Both print the all and fail counts from
										// the reply; if either key is missing, getInt throws and
										// no tip is shown.
										String strTips = String.format("评论量不足，暂无法达到升级标准，继续努力吧！共%d条，失败%d条。",jsnInfo.getInt("all"),jsnInfo.getInt("fail"));
										DDToast.makeText(ProfitActivity.this,strTips,1500).show();
										txtTipsComm.setVisibility(View.VISIBLE);
										txtTipsComm.setText(strTips);
									} // case
									break;
								case 3: // 退回条数过多
									{
										String strTips = String.format("退回条数过多，暂无法达到升级标准，继续努力吧！最近%d条，失败%d条。",jsnInfo.getInt("all"),jsnInfo.getInt("fail"));
										DDToast.makeText(ProfitActivity.this,strTips,1500).show();
										txtTipsComm.setVisibility(View.VISIBLE);
										txtTipsComm.setText(strTips);
									} // case
									break;
								default:
									DDToast.makeText(ProfitActivity.this,R.string.neterror_tips,1500).show();
									txtTipsComm.setVisibility(View.VISIBLE);
									txtTipsComm.setText(R.string.neterror_tips);
									break;
								} // switch
								break;
							case 2:
								switch(nResult) {
								case 1:
									{
										// A successful weixin upgrade re-queries getWixiInfo,
										// which rewrites nWixiGrade and so the limit the next
										// apply will send.
										Intent intService = new Intent(ProfitActivity.this,MainService.class);
										intService.putExtra("STARTCLASS","com.example.pinglundi.ProfitActivity");
										intService.putExtra("STARTQUERY", "getWixiInfo");
										startService(intService);
										// 申请升级成功
										String strTips = "恭喜你，申请升级成功啦，多多收益喔！";  
										if(jsnInfo.has("limit")) {
											switch(jsnInfo.getInt("limit")) {
											// Limit 30 is the grade-0 request and so earns the
											// middle-tier message; 300 is the grade-1 request and
											// earns the senior one.
											case 30:{
												
												strTips = "恭喜你，申请升【中级】成功啦，多多收益喔！"; ;
												}
												break;
											case 300:{
												strTips = "恭喜你，申请升【高级】成功啦，多多收益喔！";
												}
												break;
											} // switch
										} // if
										DDToast.makeText(ProfitActivity.this,strTips,1500).show();
										txtTipsWeixin.setVisibility(View.VISIBLE);
										txtTipsWeixin.setText(strTips);
									} // case
									break;
									case 2: // 成功参于量不足
										{
											// Shortfall text subtracts succ from the limit. For
											// example, succ 12 with limit 30 reports 18 still
											// needed, and succ 120 with limit 300 reports 180.
											// This branch reads limit with no has() check, so a
											// reply without it throws, is caught, and leaves the
											// tip untouched; any other limit keeps the generic
											// text with the count alone.
											String strTips = String.format("成功参于量不足，暂无法达到升级标准，继续努力吧！共%d条。",jsnInfo.getInt("succ"));
											switch(jsnInfo.getInt("limit")) {
											case 30:{
												strTips = String.format("成功参于量不足，暂无法达到升【中级】标准，继续努力吧！共%d条，还差%d条。",jsnInfo.getInt("succ"),30-jsnInfo.getInt("succ"));
											}
											break;
											case 300:{
												strTips = String.format("成功参于量不足，暂无法达到升【高级】标准，继续努力吧！共%d条，还差%d条。",jsnInfo.getInt("succ"),300-jsnInfo.getInt("succ"));
											}
											break;
											} // switch
											DDToast.makeText(ProfitActivity.this,strTips,1500).show();
											txtTipsWeixin.setVisibility(View.VISIBLE);
											txtTipsWeixin.setText(strTips);
										} // case
									break;
								default:
									DDToast.makeText(ProfitActivity.this,R.string.neterror_tips,1500).show();
									txtTipsWeixin.setVisibility(View.VISIBLE);
									txtTipsWeixin.setText(R.string.neterror_tips);
									break;
								} // switch
								break;
							case 3:
								switch(nResult) {
								case 1:
									{
										// Taobao success re-queries getTabaInfo so nTabaGrade and
										// nTabaAble follow the upgrade.
										Intent intService = new Intent(ProfitActivity.this,MainService.class);
										intService.putExtra("STARTCLASS","com.example.pinglundi.ProfitActivity");
										intService.putExtra("STARTQUERY", "getTabaInfo");
										startService(intService);
										// 申请升级成功
										String strTips = "恭喜你，申请升级成功啦，多多收益喔！";  
										if(jsnInfo.has("limit")) {
											switch(jsnInfo.getInt("limit")) {
											// Limits 5 and 20 match what taobao apply sends at
											// grades 0 and 1.
											case 5:{
												
												strTips = "恭喜你，申请升【中级】成功啦，多多收益喔！"; ;
												}
												break;
											case 20:{
												strTips = "恭喜你，申请升【高级】成功啦，多多收益喔！";
												}
												break;
											} // switch
										} // if
										DDToast.makeText(ProfitActivity.this,strTips,1500).show();
										txtTipsTaobao.setVisibility(View.VISIBLE);
										txtTipsTaobao.setText(strTips);
									} // case
									break;
								case 2: // 成功参于量不足
									{
										String strTips = String.format("成功参于量不足，暂无法达到升级标准，继续努力吧！共%d条。",jsnInfo.getInt("succ"));
										switch(jsnInfo.getInt("limit")) {
										case 5:{
											// For example, succ 3 with limit 5 reports 2 still
											// needed, and succ 14 with limit 20 reports 6.
											strTips = String.format("成功参于量不足，暂无法达到升【中级】标准，继续努力吧！共%d条，还差%d条。",jsnInfo.getInt("succ"),5-jsnInfo.getInt("succ"));
										}
										break;
										case 20:{
											strTips = String.format("成功参于量不足，暂无法达到升【高级】标准，继续努力吧！共%d条，还差%d条。",jsnInfo.getInt("succ"),20-jsnInfo.getInt("succ"));
										}
										break;
										} // switch
										DDToast.makeText(ProfitActivity.this,strTips,1500).show();
										txtTipsTaobao.setVisibility(View.VISIBLE);
										txtTipsTaobao.setText(strTips);
									} // case
									break;
								default:
									DDToast.makeText(ProfitActivity.this,R.string.neterror_tips,1500).show();
									txtTipsTaobao.setVisibility(View.VISIBLE);
									txtTipsTaobao.setText(R.string.neterror_tips);
									break;
								} // switch
								break;
							case 4:
								switch(nResult) {
								case 1:
									{
										// Xiazai success re-queries getXizaInfo; its messages use
										// the same 5 and 20 limits as taobao.
										Intent intService = new Intent(ProfitActivity.this,MainService.class);
										intService.putExtra("STARTCLASS","com.example.pinglundi.ProfitActivity");
										intService.putExtra("STARTQUERY", "getXizaInfo");
										startService(intService);
										// 申请升级成功
										String strTips = "恭喜你，申请升级成功啦，多多收益喔！";  
										if(jsnInfo.has("limit")) {
											switch(jsnInfo.getInt("limit")) {
											case 5:{
												
												strTips = "恭喜你，申请升【中级】成功啦，多多收益喔！"; ;
												}
												break;
											case 20:{
												strTips = "恭喜你，申请升【高级】成功啦，多多收益喔！";
												}
												break;
											} // switch
										} // if
										DDToast.makeText(ProfitActivity.this,strTips,1500).show();
										txtTipsXiazai.setVisibility(View.VISIBLE);
										txtTipsXiazai.setText(strTips);
									} // case
									break;
								case 2: // 成功参于量不足
									{
										String strTips = String.format("成功参于量不足，暂无法达到升级标准，继续努力吧！共%d条。",jsnInfo.getInt("succ"));
										switch(jsnInfo.getInt("limit")) {
										case 5:{
											// For example, succ 1 with limit 5 reports 4 still
											// needed.
											strTips = String.format("成功参于量不足，暂无法达到升【中级】标准，继续努力吧！共%d条，还差%d条。",jsnInfo.getInt("succ"),5-jsnInfo.getInt("succ"));
										}
										break;
										case 20:{
											strTips = String.format("成功参于量不足，暂无法达到升【高级】标准，继续努力吧！共%d条，还差%d条。",jsnInfo.getInt("succ"),20-jsnInfo.getInt("succ"));
										}
										break;
										} // switch
										DDToast.makeText(ProfitActivity.this,strTips,1500).show();
										txtTipsXiazai.setVisibility(View.VISIBLE);
										txtTipsXiazai.setText(strTips);
									} // case
									break;
								default:
									DDToast.makeText(ProfitActivity.this,R.string.neterror_tips,1500).show();
									txtTipsXiazai.setVisibility(View.VISIBLE);
									txtTipsXiazai.setText(R.string.neterror_tips);
									break;
								} // switch
								break;
							case 5:
								switch(nResult) {
								case 1:
									{
										// Zimeit success re-queries getZimtInfo, and its shortfall
										// text follows the same 5 and 20 limits.
										Intent intService = new Intent(ProfitActivity.this,MainService.class);
										intService.putExtra("STARTCLASS","com.example.pinglundi.ProfitActivity");
										intService.putExtra("STARTQUERY", "getZimtInfo");
										startService(intService);
										// 申请升级成功
										String strTips = "恭喜你，申请升级成功啦，多多收益喔！";  
										if(jsnInfo.has("limit")) {
											switch(jsnInfo.getInt("limit")) {
											case 5:{
												
												strTips = "恭喜你，申请升【中级】成功啦，多多收益喔！"; ;
												}
												break;
											case 20:{
												strTips = "恭喜你，申请升【高级】成功啦，多多收益喔！";
												}
												break;
											} // switch
										} // if
										DDToast.makeText(ProfitActivity.this,strTips,1500).show();
										txtTipsZimeit.setVisibility(View.VISIBLE);
										txtTipsZimeit.setText(strTips);
									} // case
									break;
								case 2: // 成功参于量不足
									{
										String strTips = String.format("成功参于量不足，暂无法达到升级标准，继续努力吧！共%d条。",jsnInfo.getInt("succ"));
										switch(jsnInfo.getInt("limit")) {
										case 5:{
											// For example, succ 0 with limit 5 reports all 5 still
											// needed.
											strTips = String.format("成功参于量不足，暂无法达到升【中级】标准，继续努力吧！共%d条，还差%d条。",jsnInfo.getInt("succ"),5-jsnInfo.getInt("succ"));
										}
										break;
										case 20:{
											strTips = String.format("成功参于量不足，暂无法达到升【高级】标准，继续努力吧！共%d条，还差%d条。",jsnInfo.getInt("succ"),20-jsnInfo.getInt("succ"));
										}
										break;
										} // switch
										DDToast.makeText(ProfitActivity.this,strTips,1500).show();
										txtTipsZimeit.setVisibility(View.VISIBLE);
										txtTipsZimeit.setText(strTips);
									} // case
									break;
								default:
									DDToast.makeText(ProfitActivity.this,R.string.neterror_tips,1500).show();
									txtTipsZimeit.setVisibility(View.VISIBLE);
									txtTipsZimeit.setText(R.string.neterror_tips);
									break;
								} // switch
								break;
							} // switch
						}
						catch(Exception e) {
							e.printStackTrace();
						}
					} // case
					break;
				case 35:
					{
						// Commission cash result. With code 1, an INTCSH of 0 (also the default
						// when absent) shows tips_cashnow, and any other INTCSH value shows
						// tips_cashweek. Code 2 shows the minimum from cashmin, and any other code
						// shows network error text.
						String strJsn = intent.getStringExtra("STRJSN");
						int nResult = intent.getIntExtra("INTRES", 0);
						try {
							switch(nResult) {
							case 1:
								if(0 == intent.getIntExtra("INTCSH",0)) {
									DDToast.makeText(ProfitActivity.this,R.string.tips_cashnow,3000).show();
									txtTipsComm.setVisibility(View.VISIBLE);
									txtTipsComm.setText(R.string.tips_cashnow);
								} // if
								else {
									DDToast.makeText(ProfitActivity.this,R.string.tips_cashweek,3000).show();
									txtTipsComm.setVisibility(View.VISIBLE);
									txtTipsComm.setText(R.string.tips_cashweek);
								} // else
								break;
							case 2: // 余额不足
								{
									JSONObject jsnInfo = new JSONObject(strJsn);
									// The minimum arrives in hundredths, for example cashmin 500
									// gives "5.00". A missing key throws inside the try, so no tip
									// is shown.
									String strTips = String.format("申请失败，当前剩余额度不足最低%.2f元标准，无法提现！",jsnInfo.getDouble("cashmin")/100);
									DDToast.makeText(ProfitActivity.this,strTips,3000).show();
									txtTipsComm.setVisibility(View.VISIBLE);
									txtTipsComm.setText(strTips);
								}
								break;
							default:
								DDToast.makeText(ProfitActivity.this,R.string.neterror_tips,3000).show();
								txtTipsComm.setVisibility(View.VISIBLE);
								txtTipsComm.setText(R.string.neterror_tips);
								break;
							} // switch
						}
						catch(Exception e) {
							e.printStackTrace();
						}
					} // case
					break;
				case 85:
					{
						// Rebate cash result. Code 1 always shows tips_cashnow, and code 2 reads
						// the minimum from bossmin in hundredths.
						String strJsn = intent.getStringExtra("STRJSN");
						int nResult = intent.getIntExtra("INTRES", 0);
						try {
							switch(nResult) {
							case 1:
								DDToast.makeText(ProfitActivity.this,R.string.tips_cashnow,3000).show();
								txtTipsRebate.setVisibility(View.VISIBLE);
								txtTipsRebate.setText(R.string.tips_cashnow);
								break;
							case 2: // 余额不足
								{
									JSONObject jsnInfo = new JSONObject(strJsn);
									String strTips = String.format("申请失败，当前剩余额度不足最低%.2f元标准，无法提现！",jsnInfo.getDouble("bossmin")/100);
									DDToast.makeText(ProfitActivity.this,strTips,3000).show();
									txtTipsRebate.setVisibility(View.VISIBLE);
									txtTipsRebate.setText(strTips);
								}
								break;
							default:
								DDToast.makeText(ProfitActivity.this,R.string.neterror_tips,3000).show();
								txtTipsRebate.setVisibility(View.VISIBLE);
								txtTipsRebate.setText(R.string.neterror_tips);
								break;
							} // switch
						}
						catch(Exception e) {
							e.printStackTrace();
						}
					} // case
					break;
				case 37:
					{
						// Weixin data. On success it stores able and grade, sets the level and
						// apply visibility, and shows the amounts with three decimals, for example
						// allweixin 2500 gives " 25.000 ". Unlike the commission and rebate data
						// replies, success only updates the tip line and shows no toast.
						String strJsn = intent.getStringExtra("STRJSN");
						int nResult = intent.getIntExtra("INTRES", 0);
						if(1 == nResult) {
							try {
								JSONObject jsnVal = new JSONObject(strJsn);
								nWixiAble = jsnVal.getInt("able");
								nWixiGrade = jsnVal.getInt("grade");
								switch(nWixiGrade) {
								case 1:
									edtLevelWeixin.setText(R.string.level_two);
									btnApplyWeixin.setVisibility(View.VISIBLE);
									break;
								case 2:
									edtLevelWeixin.setText(R.string.level_three);
									btnApplyWeixin.setVisibility(View.GONE);
									break;
								default:
									edtLevelWeixin.setText(R.string.level_one);
									btnApplyWeixin.setVisibility(View.VISIBLE);
									break;
								} // switch
								String strUnit = getResources().getString(R.string.unit_money);
								edtAllWeixin.setText(String.format(" %.3f %s", jsnVal.getDouble("allweixin")/100,strUnit));
								edtUseWeixin.setText(String.format(" %.3f %s", jsnVal.getDouble("useweixin")/100,strUnit));
								txtTipsWeixin.setVisibility(View.VISIBLE);
								txtTipsWeixin.setText(R.string.netsucc_tips);
								// Stores the raw reply under weixin for the next instance's
								// restore.
								MainActivity.mDBase.saveLocation(nUserId, "weixin", strJsn, System.currentTimeMillis());
							}
							catch(Exception e) {
								e.printStackTrace();
							}
						} // if
						else {
							DDToast.makeText(ProfitActivity.this,R.string.timeout_tips,3000).show();
							txtTipsWeixin.setVisibility(View.VISIBLE);
							txtTipsWeixin.setText(R.string.timeout_tips);
						} // else
					} // case
					break;
				case 58:
					{
						String strJsn = intent.getStringExtra("STRJSN");
						int nResult = intent.getIntExtra("INTRES", 0);
						try {
							switch(nResult) {
							case 1:
								DDToast.makeText(ProfitActivity.this,R.string.tips_cashnow,3000).show();
								txtTipsWeixin.setVisibility(View.VISIBLE);
								txtTipsWeixin.setText(R.string.tips_cashnow);
								break;
							case 2: // 余额不足
								{
									JSONObject jsnInfo = new JSONObject(strJsn);
									String strTips = String.format("申请失败，当前剩余额度不足最低%.2f元标准，无法提现！",jsnInfo.getDouble("weixinmin")/100);
									DDToast.makeText(ProfitActivity.this,strTips,3000).show();
									txtTipsWeixin.setVisibility(View.VISIBLE);
									txtTipsWeixin.setText(strTips);
								}
								break;
							default:
								DDToast.makeText(ProfitActivity.this,R.string.neterror_tips,3000).show();
								txtTipsWeixin.setVisibility(View.VISIBLE);
								txtTipsWeixin.setText(R.string.neterror_tips);
								break;
							} // switch
						}
						catch(Exception e) {
							e.printStackTrace();
						}
					} // case
					break;
				case 60:
					{
						// Taobao data accepts every result code except 987654321 as carrying data,
						// so a default 0 still parses STRJSN. A missing or invalid body then
						// throws and is only printed, leaving the fields unchanged.
						String strJsn = intent.getStringExtra("STRJSN");
						int nResult = intent.getIntExtra("INTRES", 0);
						if(987654321 != nResult) {
							try {
								JSONObject jsnVal = new JSONObject(strJsn);
								nTabaAble = jsnVal.getInt("able");
								nTabaGrade = jsnVal.getInt("grade");
								switch(nTabaGrade) {
								case 1:
									edtLevelTaobao.setText(R.string.level_two);
									btnApplyTaobao.setVisibility(View.VISIBLE);
									break;
								case 2:
									edtLevelTaobao.setText(R.string.level_three);
									btnApplyTaobao.setVisibility(View.GONE);
									break;
								default:
									edtLevelTaobao.setText(R.string.level_one);
									btnApplyTaobao.setVisibility(View.VISIBLE);
									break;
								} // switch
								String strUnit = getResources().getString(R.string.unit_money);
								edtAllTaobao.setText(String.format(" %.3f %s", jsnVal.getDouble("alltaobao")/100,strUnit));
								edtUseTaobao.setText(String.format(" %.3f %s", jsnVal.getDouble("usetaobao")/100,strUnit));
								txtTipsTaobao.setVisibility(View.VISIBLE);
								txtTipsTaobao.setText(R.string.netsucc_tips);
								// Stores the raw reply under taobao.
								MainActivity.mDBase.saveLocation(nUserId, "taobao", strJsn, System.currentTimeMillis());
							}
							catch(Exception e) {
								e.printStackTrace();
							}
						} // if
						else {
							DDToast.makeText(ProfitActivity.this,R.string.timeout_tips,3000).show();
							txtTipsTaobao.setVisibility(View.VISIBLE);
							txtTipsTaobao.setText(R.string.timeout_tips);
						} // else
					} // case
					break;
				case 83:
					{
						String strJsn = intent.getStringExtra("STRJSN");
						int nResult = intent.getIntExtra("INTRES", 0);
						try {
							switch(nResult) {
							case 1:
								DDToast.makeText(ProfitActivity.this,R.string.tips_cashweek,3000).show();
								txtTipsTaobao.setVisibility(View.VISIBLE);
								txtTipsTaobao.setText(R.string.tips_cashweek);
								break;
							case 2: // 余额不足
								{
									JSONObject jsnInfo = new JSONObject(strJsn);
									String strTips = String.format("申请失败，当前剩余额度不足最低%.2f元标准，无法提现！",jsnInfo.getDouble("taobaomin")/100);
									DDToast.makeText(ProfitActivity.this,strTips,3000).show();
									txtTipsTaobao.setVisibility(View.VISIBLE);
									txtTipsTaobao.setText(strTips);
								}
								break;
							default:
								DDToast.makeText(ProfitActivity.this,R.string.neterror_tips,3000).show();
								txtTipsTaobao.setVisibility(View.VISIBLE);
								txtTipsTaobao.setText(R.string.neterror_tips);
								break;
							} // switch
						}
						catch(Exception e) {
							e.printStackTrace();
						}
					} // case
					break;
				case 91:
					{
						// Xiazai data: the same rules as weixin, with amounts read from allxiazai
						// and usexiazai and the entry stored under xiazai.
						String strJsn = intent.getStringExtra("STRJSN");
						int nResult = intent.getIntExtra("INTRES", 0);
						if(1 == nResult) {
							try {
								JSONObject jsnVal = new JSONObject(strJsn);
								nXizaAble = jsnVal.getInt("able");
								nXizaGrade = jsnVal.getInt("grade");
								switch(nXizaGrade) {
								case 1:
									edtLevelXiazai.setText(R.string.level_two);
									btnApplyXiazai.setVisibility(View.VISIBLE);
									break;
								case 2:
									edtLevelXiazai.setText(R.string.level_three);
									btnApplyXiazai.setVisibility(View.GONE);
									break;
								default:
									edtLevelXiazai.setText(R.string.level_one);
									btnApplyXiazai.setVisibility(View.VISIBLE);
									break;
								} // switch
								String strUnit = getResources().getString(R.string.unit_money);
								edtAllXiazai.setText(String.format(" %.3f %s", jsnVal.getDouble("allxiazai")/100,strUnit));
								edtUseXiazai.setText(String.format(" %.3f %s", jsnVal.getDouble("usexiazai")/100,strUnit));
								txtTipsXiazai.setVisibility(View.VISIBLE);
								txtTipsXiazai.setText(R.string.netsucc_tips);
								MainActivity.mDBase.saveLocation(nUserId, "xiazai", strJsn, System.currentTimeMillis());
							}
							catch(Exception e) {
								e.printStackTrace();
							}
						} // if
						else {
							DDToast.makeText(ProfitActivity.this,R.string.timeout_tips,3000).show();
							txtTipsXiazai.setVisibility(View.VISIBLE);
							txtTipsXiazai.setText(R.string.timeout_tips);
						} // else
					} // case
					break;
				case 111:
					{
						// Xiazai cash result. Code 2 reads xiazaimin, for example 1000 gives
						// "10.00".
						String strJsn = intent.getStringExtra("STRJSN");
						int nResult = intent.getIntExtra("INTRES", 0);
						try {
							switch(nResult) {
							case 1:
								DDToast.makeText(ProfitActivity.this,R.string.tips_cashnow,3000).show();
								txtTipsXiazai.setVisibility(View.VISIBLE);
								txtTipsXiazai.setText(R.string.tips_cashnow);
								break;
							case 2: // 余额不足
								{
									JSONObject jsnInfo = new JSONObject(strJsn);
									String strTips = String.format("申请失败，当前剩余额度不足最低%.2f元标准，无法提现！",jsnInfo.getDouble("xiazaimin")/100);
									DDToast.makeText(ProfitActivity.this,strTips,3000).show();
									txtTipsXiazai.setVisibility(View.VISIBLE);
									txtTipsXiazai.setText(strTips);
								}
								break;
							default:
								DDToast.makeText(ProfitActivity.this,R.string.neterror_tips,3000).show();
								txtTipsXiazai.setVisibility(View.VISIBLE);
								txtTipsXiazai.setText(R.string.neterror_tips);
								break;
							} // switch
						}
						catch(Exception e) {
							e.printStackTrace();
						}
					} // case
					break;
				case 113:
					{
						// Zimeit data. The raw result code and body are logged at error level
						// before anything else, and then the weixin rules apply, with the entry
						// stored under zimeit.
						String strJsn = intent.getStringExtra("STRJSN");
						int nResult = intent.getIntExtra("INTRES", 0);
						Log.e(TAG,nResult+","+strJsn);
						if(1 == nResult) {
							try {
								JSONObject jsnVal = new JSONObject(strJsn);
								nZimtAble = jsnVal.getInt("able");
								nZimtGrade = jsnVal.getInt("grade");
								switch(nZimtGrade) {
								case 1:
									edtLevelZimeit.setText(R.string.level_two);
									btnApplyZimeit.setVisibility(View.VISIBLE);
									break;
								case 2:
									edtLevelZimeit.setText(R.string.level_three);
									btnApplyZimeit.setVisibility(View.GONE);
									break;
								default:
									edtLevelZimeit.setText(R.string.level_one);
									btnApplyZimeit.setVisibility(View.VISIBLE);
									break;
								} // switch
								String strUnit = getResources().getString(R.string.unit_money);
								edtAllZimeit.setText(String.format(" %.3f %s", jsnVal.getDouble("allzimeit")/100,strUnit));
								edtUseZimeit.setText(String.format(" %.3f %s", jsnVal.getDouble("usezimeit")/100,strUnit));
								txtTipsZimeit.setVisibility(View.VISIBLE);
								txtTipsZimeit.setText(R.string.netsucc_tips);
								MainActivity.mDBase.saveLocation(nUserId, "zimeit", strJsn, System.currentTimeMillis());
							}
							catch(Exception e) {
								e.printStackTrace();
							}
						} // if
						else {
							DDToast.makeText(ProfitActivity.this,R.string.timeout_tips,3000).show();
							txtTipsZimeit.setVisibility(View.VISIBLE);
							txtTipsZimeit.setText(R.string.timeout_tips);
						} // else
					} // case
					break;
				case 125:
					{
						// Zimeit cash result. Code 1 shows tips_cashnow, and code 2 reads
						// zimeitmin in hundredths.
						String strJsn = intent.getStringExtra("STRJSN");
						int nResult = intent.getIntExtra("INTRES", 0);
						try {
							switch(nResult) {
							case 1:
								DDToast.makeText(ProfitActivity.this,R.string.tips_cashnow,3000).show();
								txtTipsZimeit.setVisibility(View.VISIBLE);
								txtTipsZimeit.setText(R.string.tips_cashnow);
								break;
							case 2: // 余额不足
								{
									JSONObject jsnInfo = new JSONObject(strJsn);
									String strTips = String.format("申请失败，当前剩余额度不足最低%.2f元标准，无法提现！",jsnInfo.getDouble("zimeitmin")/100);
									DDToast.makeText(ProfitActivity.this,strTips,3000).show();
									txtTipsZimeit.setVisibility(View.VISIBLE);
									txtTipsZimeit.setText(strTips);
								}
								break;
							default:
								DDToast.makeText(ProfitActivity.this,R.string.neterror_tips,3000).show();
								txtTipsZimeit.setVisibility(View.VISIBLE);
								txtTipsZimeit.setText(R.string.neterror_tips);
								break;
							} // switch
						}
						catch(Exception e) {
							e.printStackTrace();
						}
					} // case
					break;
				case BroadcastMsg.MSG_FLASHVALUE:
					// USERID is taken on every MSG_FLASHVALUE, with 0 when it is absent. The
					// restore below runs only while bFirst is still set.
					nUserId = intent.getIntExtra("USERID",0);
					if(bFirst) {
						// bFirst is cleared before the reads, so a failure part way through is not
						// retried by a later broadcast.
						bFirst = false;
						try {
							String strUnit = getResources().getString(R.string.unit_money);
							// Each stored entry counts as usable only with a positive nUserId and
							// both userid and data keys. data holds the raw reply string saved
							// earlier, so it is parsed again here.
							JSONObject jsnLoction = MainActivity.mDBase.readLocation(nUserId, "rebate");
							Log.e(TAG,jsnLoction.toString());
							if(nUserId <= 0 || !jsnLoction.has("userid") || !jsnLoction.has("data")) {
								// The rebate amount fields start at 0.000 plus the unit whether or
								// not an entry exists.
								edtAllRebate.setText(String.format(" %.3f %s", 0.0,strUnit));
								edtUseRebate.setText(String.format(" %.3f %s", 0.0,strUnit));
							} // if
							else {
								JSONObject jsnData = new JSONObject(jsnLoction.getString("data"));
								edtAllRebate.setText(String.format(" %.3f %s", 0.0,strUnit));
								edtUseRebate.setText(String.format(" %.3f %s", 0.0,strUnit));
							} // else
							jsnLoction = MainActivity.mDBase.readLocation(nUserId,"userinfo");
							Log.e(TAG,jsnLoction.toString());
							// Without a userinfo entry the commission level field and apply button
							// are left as they are. With one, the same userlevel and price rules
							// as the live reply restore them, dUserPrice is set for commission
							// apply, and the amounts show 0.00.
							if(nUserId <= 0 || !jsnLoction.has("userid") || !jsnLoction.has("data")) {
							} // if
							else {
								JSONObject jsnData = new JSONObject(jsnLoction.getString("data"));
								dUserPrice = jsnData.getDouble("useprice");
								if(1 == jsnData.getInt("userlevel")) {
									btnApplyComm.setVisibility(View.GONE);
									edtLevelComm.setText(R.string.vip_activity_user);
								} // if
								else {
									if(dUserPrice < 5.0) {
										btnApplyComm.setVisibility(View.VISIBLE);
										edtLevelComm.setText(R.string.level_one);
									}
									else if(dUserPrice < 6.0) {
										btnApplyComm.setVisibility(View.VISIBLE);
										edtLevelComm.setText(R.string.level_two);
									}
									else {
										btnApplyComm.setVisibility(View.GONE);
										edtLevelComm.setText(R.string.level_three);
									}
								} // else
								edtAllComm.setText(String.format(" %.2f %s", 0.0,getResources().getString(R.string.unit_money)));
								edtUseComm.setText(String.format(" %.2f %s", 0.0,getResources().getString(R.string.unit_money)));
							} // else
							// A missing weixin entry only sets level_one. A stored entry restores
							// nWixiAble and nWixiGrade, so the apply limit and cash gating work
							// before any live reply, while the amount fields show zero.
							jsnLoction = MainActivity.mDBase.readLocation(nUserId,"weixin");
							if(nUserId <= 0 || !jsnLoction.has("userid") || !jsnLoction.has("data")) {
								edtLevelWeixin.setText(R.string.level_one);
							} // if
							else {
								JSONObject jsnData = new JSONObject(jsnLoction.getString("data"));
								nWixiAble = jsnData.getInt("able");
								nWixiGrade = jsnData.getInt("grade");
								switch(nWixiGrade) {
								case 1:
									edtLevelWeixin.setText(R.string.level_two);
									btnApplyWeixin.setVisibility(View.VISIBLE);
									break;
								case 2:
									edtLevelWeixin.setText(R.string.level_three);
									btnApplyWeixin.setVisibility(View.GONE);
									break;
								default:
									edtLevelWeixin.setText(R.string.level_one);
									btnApplyWeixin.setVisibility(View.VISIBLE);
									break;
								} // switch
								edtAllWeixin.setText(String.format(" %.3f %s", 0.0,strUnit));
								edtUseWeixin.setText(String.format(" %.3f %s", 0.0,strUnit));
							} // else
							// Taobao restore follows the weixin pattern and sets nTabaAble and
							// nTabaGrade from the stored entry.
							jsnLoction = MainActivity.mDBase.readLocation(nUserId,"taobao");
							if(nUserId <= 0 || !jsnLoction.has("userid") || !jsnLoction.has("data")) {
								edtLevelTaobao.setText(R.string.level_one);
							} // if
							else {
								JSONObject jsnData = new JSONObject(jsnLoction.getString("data"));
								nTabaAble = jsnData.getInt("able");
								nTabaGrade = jsnData.getInt("grade");
								switch(nTabaGrade) {
								case 1:
									edtLevelTaobao.setText(R.string.level_two);
									btnApplyTaobao.setVisibility(View.VISIBLE);
									break;
								case 2:
									edtLevelTaobao.setText(R.string.level_three);
									btnApplyTaobao.setVisibility(View.GONE);
									break;
								default:
									edtLevelTaobao.setText(R.string.level_one);
									btnApplyTaobao.setVisibility(View.VISIBLE);
									break;
								} // switch
								edtAllTaobao.setText(String.format(" %.3f %s", 0.0,strUnit));
								edtUseTaobao.setText(String.format(" %.3f %s", 0.0,strUnit));
							} // else
							// Xiazai restore follows the same pattern for nXizaAble and
							// nXizaGrade.
							jsnLoction = MainActivity.mDBase.readLocation(nUserId,"xiazai");
							if(nUserId <= 0 || !jsnLoction.has("userid") || !jsnLoction.has("data")) {
								edtLevelXiazai.setText(R.string.level_one);
							} // if
							else {
								JSONObject jsnData = new JSONObject(jsnLoction.getString("data"));
								nXizaAble = jsnData.getInt("able");
								nXizaGrade = jsnData.getInt("grade");
								switch(nXizaGrade) {
								case 1:
									edtLevelXiazai.setText(R.string.level_two);
									btnApplyXiazai.setVisibility(View.VISIBLE);
									break;
								case 2:
									edtLevelXiazai.setText(R.string.level_three);
									btnApplyXiazai.setVisibility(View.GONE);
									break;
								default:
									edtLevelXiazai.setText(R.string.level_one);
									btnApplyXiazai.setVisibility(View.VISIBLE);
									break;
								} // switch
								edtAllXiazai.setText(String.format(" %.3f %s", 0.0,strUnit));
								edtUseXiazai.setText(String.format(" %.3f %s", 0.0,strUnit));
							} // else
							// Zimeit restore follows the same pattern for nZimtAble and
							// nZimtGrade.
							jsnLoction = MainActivity.mDBase.readLocation(nUserId,"zimeit");
							if(nUserId <= 0 || !jsnLoction.has("userid") || !jsnLoction.has("data")) {
								edtLevelZimeit.setText(R.string.level_one);
							} // if
							else {
								JSONObject jsnData = new JSONObject(jsnLoction.getString("data"));
								nZimtAble = jsnData.getInt("able");
								nZimtGrade = jsnData.getInt("grade");
								switch(nZimtGrade) {
								case 1:
									edtLevelZimeit.setText(R.string.level_two);
									btnApplyZimeit.setVisibility(View.VISIBLE);
									break;
								case 2:
									edtLevelZimeit.setText(R.string.level_three);
									btnApplyZimeit.setVisibility(View.GONE);
									break;
								default:
									edtLevelZimeit.setText(R.string.level_one);
									btnApplyZimeit.setVisibility(View.VISIBLE);
									break;
								} // switch
								edtAllZimeit.setText(String.format(" %.3f %s", 0.0,strUnit));
								edtUseZimeit.setText(String.format(" %.3f %s", 0.0,strUnit));
							} // else
						}
						catch(Exception e) {
							// An exception stops the restore at that section, so sections read
							// later in this block keep their layout defaults.
							e.printStackTrace();
						}
					} // if
					break;
				}
			} // else if
		} //onReceive
	} //DDReceiver
}
