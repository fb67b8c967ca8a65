package com.example.pinglundi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.util.AreaConfig;
import com.example.util.DDToast;
import com.example.util.QRCode;
import com.example.view.ViewCircle;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * Guest task activity. The broadcast receiver handles account, task, vote,
 * file upload and file download results.
 */
public class GusetActivity extends Activity
{
	private JSONObject jsnTask = new JSONObject();
	private JSONObject jsnTabaInfo = new JSONObject();
	private JSONArray jsnTabaUser = new JSONArray();
	private Map<String, JSONObject> mapFile = new HashMap<String, JSONObject>();
	private Button btnDetail = null;
	private LinearLayout mLayOne = null; // One baby
	private ImageView imgOneImage = null;
	private TextView txtOneTips = null;
	private EditText edtOneBabeName = null;
	private EditText edtOneViewPrice = null;
	private EditText edtOneBabeSize = null;
	private EditText edtOneBidPrice = null;
	private LinearLayout mLayTwo = null; // Two baby
	private ImageView imgTwoImage = null;
	private TextView txtTwoTips = null;
	private EditText edtTwoBabeName = null;
	private EditText edtTwoViewPrice = null;
	private EditText edtTwoBabeSize = null;
	private EditText edtTwoBidPrice = null;
	private LinearLayout mLayThree = null; // Three baby
	private ImageView imgThreeImage = null;
	private TextView txtThreeTips = null;
	private EditText edtThreeBabeName = null;
	private EditText edtThreeViewPrice = null;
	private EditText edtThreeBabeSize = null;
	private EditText edtThreeBidPrice = null;
	private EditText edtShopName = null; // Shop name
	private EditText edtWorlds = null; // Worlds
	private TextView txtWorlds = null; // Worlds title
	private Button btnCopyWorlds = null; // Copy worlds
	private EditText edtSort = null; // Baby sort
	private EditText edtSection = null; // Baby price section
	private EditText edtArea = null; // Area
	private EditText edtDescr = null; // Baby descr
	private List<String> lsAcco = new ArrayList<String>();
	private ArrayAdapter<String> adapter = null;
	private LinearLayout laySec = null; // Timer
	private ViewCircle secView = null;
	private Spinner selAcco = null; // Select taoba
	private EditText edtPrice = null; // Price
	private Button btnVip = null; // VIP
	private EditText edtPostage = null; // Postage
	private EditText edtBidAll = null; // All bid
	private EditText edtTimeSlot = null; // Time slot
	private EditText edtEndTime = null; // End time
	private EditText edtLevel = null; // Level limit
	private EditText edtPraise = null; // Good praise
	private EditText edtSex = null; // Area & Sex limit
	private EditText edtAge = null; // Age & prove & sign limit
	private Spinner selPayment = null; // Select payment
	private EditText edtAgent = null; // Agent name
	private TextView txtDdTips = null; // Tips
	private TextView txtWaitTips = null; // Wait tips
	private LinearLayout layStepOne = null; // Step one title
	private TextView txtStepOne = null;
	private LinearLayout layPath111 = null; // Current need upfile index 111
	private EditText edtPath111 = null;
	private Button btnPath111 = null;
	private LinearLayout layPath112 = null; // Current need upfile index 112
	private EditText edtPath112 = null;
	private LinearLayout layPath113 = null; // Current need upfile index 113
	private EditText edtPath113 = null;
	private LinearLayout layStepTwo = null; // Step two title
	private LinearLayout layPath121 = null; // Current need upfile index 121
	private EditText edtPath121 = null;
	private LinearLayout layPath122 = null; // Current need upfile index 122
	private EditText edtPath122 = null;
	private Button btnPath122 = null;
	private LinearLayout layPath123 = null; // Current need upfile index 123
	private EditText edtPath123 = null;
	private LinearLayout layPath124 = null; // Current need upfile index 124
	private EditText edtPath124 = null;
	private LinearLayout layPath125 = null; // Current need upfile index 125
	private EditText edtPath125 = null;
	private LinearLayout layPath126 = null; // Current need upfile index 126
	private EditText edtPath126 = null;
	private LinearLayout layPath127 = null; // Current need upfile index 127
	private EditText edtPath127 = null;
	private LinearLayout layPath128 = null; // Current need upfile index 128
	private EditText edtPath128 = null;
	private LinearLayout layPath129 = null; // Current need upfile index 129
	private EditText edtPath129 = null;
	private LinearLayout layStepThree = null; // Step three title
	private LinearLayout layPath131 = null; // Current need upfile index 131
	private EditText edtPath131 = null;
	private LinearLayout layPath132 = null; // Current need upfile index 132
	private EditText edtPath132 = null;
	private LinearLayout layBidValue = null; // Value layout
	private EditText edtBidValue = null; // Value bid
	private Button btnCancel = null; // Cancel
	private Button btnCommit = null; // Commit
	private TextView txtProg = null; // Progress
	private Bitmap bmpBaobei = null; // Default image bitmap
	private String strCodePath = ""; // Weixin code path
	private int nTbPlatform = 0;
	private int nTbTerminal = 0;
	private int nTbLevel = 0;
	private int nTbPraise = 0;
	private int nTbSex = 0;
	private int nTbDevice = 0;
	private int nTbUserIp = 0;
	private int nTbProve = 0;
	private int nTbSign = 0;
	private int nTbTalk = 0;
	private int nTbLoveBaobei = 0;
	private int nTbAddBaobei = 0;
	private int nTbAddShop = 0;
	private int nTbAddCart = 0;
	private int nTbAge = 0;
	private int nTbAgeMin = 0;
	private int nTbAgeMax = 0;
	private int nTbWater = 0;
	private int nTbPostage = 0;
	private int nTbBackType = 0;
	private int nTbLimitArea = 0;
	private int nTbAgentId = 0;
	private String strBabeOnePath = "";
	private String strBabeTwoPath = "";
	private String strBabeThreePath = "";
	private String strTabaAcco = "";
	private Double dTabaPrice = 0.0;
	private int nSeleTabaId = 0;
	private int nFileIndex = 0;
	private int nCheckIndex = 0;
	private boolean bTabaApply = false;

	@SuppressLint("SimpleDateFormat")
	private class GusetReceiver extends BroadcastReceiver
	{
		private String getBaobeiPath(String strName)
		{
			String strBase = QRCode.getDDShikeCodePath(GusetActivity.this);
			try
			{
				File fBase = new File(strBase).getCanonicalFile();
				File fFile = new File(strBase + "/" + strName).getCanonicalFile();
				if (fFile.getPath().startsWith(fBase.getPath() + File.separator))
				{
					return strBase + "/" + strName;
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			return "";
		}

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// 软件广播
			if (intent.getAction().equals("android.intent.action.SOFT_BROADCAST"))
			{
				// 消息类型
				int nMsgTyp = intent.getIntExtra("INTMSG", 10000);
				switch (nMsgTyp)
				{
					default:
						break;
				}
			}
			else if (intent.getAction().equals("android.intent.action.GUSET_BROADCAST")) // 淘宝模块广播
			{
				// 消息类型
				int nMsgTyp = intent.getIntExtra("INTMSG", 10000);
				msgSwitch: switch (nMsgTyp)
				{
					case 60: // 账号信息
					{
						fTabaRate = intent.getFloatExtra("TBRATE", 0.6f);
						String strQQGroup = intent.getStringExtra("QQGROUP");
						String strJsn = intent.getStringExtra("STRJSN");
						int nResult = intent.getIntExtra("INTRES", 0);
						if (987654321 != nResult) // 执行成功
						{
							try
							{
								jsnTabaInfo = new JSONObject(strJsn);
								if (jsnTabaInfo.getInt("grade") < 2)
								{
									btnVip.setVisibility(LinearLayout.GONE);
								}
								String strTips = getResources().getString(R.string.ddtips_activity_guset);
								if (strQQGroup.length() > 0 && !strTips.contains(strQQGroup))
								{
									txtDdTips.setText(strTips.replace("123456789", strQQGroup));
								}
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
						break;
					}
					case 61: // 淘宝账号列表
					{
						String strJsn = intent.getStringExtra("STRJSN");
						int nResult = intent.getIntExtra("INTRES", 0);
						if (987654321 != nResult) // 执行成功
						{
							try
							{
								jsnTabaUser = new JSONArray(strJsn);
								for (int i = 0; i < jsnTabaUser.length(); i++)
								{
									JSONObject jsn = jsnTabaUser.getJSONObject(i);
									if (1 == jsn.getInt("verify") || 100 == jsn.getInt("verify"))
									{
										String strAcco = jsn.getString("acco");
										boolean bHave = false;
										for (int j = 0; j < adapter.getCount(); j++)
										{
											if (strAcco.equals(adapter.getItem(j)))
											{
												bHave = true;
												break;
											}
										}
										if (!bHave)
										{
											adapter.add(strAcco);
										}
									}
								}
								if (adapter.getCount() == 2)
								{
									selAcco.setSelection(1);
								}
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
						break;
					}
					case 62: // 添加新账号
					{
						String strJsn = intent.getStringExtra("STRJSN");
						int nResult = intent.getIntExtra("INTRES", 0);
						if (987654321 != nResult) // 执行成功
						{
							try
							{
								JSONObject jsnVal = new JSONObject(strJsn);
								if (1 == jsnVal.getInt("verify") || 100 == jsnVal.getInt("verify"))
								{
									String strAcco = jsnVal.getString("acco");
									boolean bHave = false;
									for (int j = 0; j < adapter.getCount(); j++)
									{
										if (strAcco.equals(adapter.getItem(j)))
										{
											bHave = true;
											break;
										}
									}
									if (!bHave)
									{
										adapter.add(strAcco);
									}
								}
								jsnTabaUser.put(jsnVal);
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
						break;
					}
					case 63: // 删除账号
					{
						String strJsn = intent.getStringExtra("STRJSN");
						int nResult = intent.getIntExtra("INTRES", 0);
						if (987654321 != nResult) // 执行成功
						{
							try
							{
								JSONObject jsnVal = new JSONObject(strJsn);
								adapter.remove(jsnVal.getString("tabaacco"));
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
						break;
					}
					case 66: // 任务状态更新
					{
						nSeleTabaId = intent.getIntExtra("TABAID", 0);
						bTabaApply = intent.getBooleanExtra("TABAAPPLY", false);
						String strJsn = intent.getStringExtra("STRJSN");
						int nResult = intent.getIntExtra("INTRES", 0);
						if (987654321 != nResult) // 执行成功
						{
							try
							{
								JSONObject jsnVal = new JSONObject(strJsn);
								if (jsnVal.getInt("taskid") == jsnTask.getInt("taskid"))
								{
									jsnTask = jsnVal;
									int nTsSize = jsnVal.getInt("size");
									int nApply = jsnVal.getInt("apply");
									if (nTsSize > 0 && (nTsSize > nApply || (bTabaApply && nSeleTabaId == jsnVal.getInt("taskid"))))
									{
										txtWaitTips.setVisibility(TextView.GONE);
									}
									else
									{
										if (null != tmTimer)
										{
											tmTimer.cancel();
											tmTimer = null;
										}
										enableButton(false);
										selAcco.setEnabled(true);
										selPayment.setEnabled(false);
										txtWaitTips.setVisibility(TextView.VISIBLE);
										laySec.setVisibility(LinearLayout.GONE);
										if (bTabaApply)
										{
											Intent intService = new Intent(GusetActivity.this, MainService.class);
											intService.putExtra("STARTCLASS", "com.example.pinglundi.GusetActivity");
											intService.putExtra("STARTQUERY", "applyTbVote");
											intService.putExtra("TABAID", jsnTask.getInt("taskid"));
											intService.putExtra("TABATYPE", jsnTask.getInt("tasktype"));
											intService.putExtra("TABAACCO", strTabaAcco);
											intService.putExtra("APPLY", 0);
											intService.putExtra("PAYMENT", selPayment.getSelectedItemPosition());
											intService.putExtra("AGENT", edtAgent.getText().toString().trim());
											GusetActivity.this.startService(intService);
										}
									}
								}
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
						break;
					}
					case 67: // 重置申请状态
					{
						nSeleTabaId = intent.getIntExtra("TABAID", 0);
						bTabaApply = intent.getBooleanExtra("TABAAPPLY", false);
						String strJsn = intent.getStringExtra("STRJSN");
						int nResult = intent.getIntExtra("INTRES", 0);
						if (987654321 != nResult) // 执行成功
						{
							try
							{
								JSONObject jsnVal = new JSONObject(strJsn);
								if (jsnVal.getInt("taskid") == jsnTask.getInt("taskid"))
								{
									if (null != tmTimer)
									{
										tmTimer.cancel();
										tmTimer = null;
									}
									enableButton(false);
									selAcco.setEnabled(true);
									selPayment.setEnabled(true);
									txtWaitTips.setVisibility(TextView.VISIBLE);
									laySec.setVisibility(LinearLayout.GONE);
									if (bTabaApply)
									{
										Intent intService = new Intent(GusetActivity.this, MainService.class);
										intService.putExtra("STARTCLASS", "com.example.pinglundi.GusetActivity");
										intService.putExtra("STARTQUERY", "applyTbVote");
										intService.putExtra("TABAID", jsnTask.getInt("taskid"));
										intService.putExtra("TABATYPE", jsnTask.getInt("tasktype"));
										intService.putExtra("TABAACCO", strTabaAcco);
										intService.putExtra("APPLY", 0);
										intService.putExtra("PAYMENT", selPayment.getSelectedItemPosition());
										intService.putExtra("AGENT", edtAgent.getText().toString().trim());
										GusetActivity.this.startService(intService);
									}
								}
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
						break;
					}
					case 68: // 提交任务结果
					{
						nSeleTabaId = intent.getIntExtra("TABAID", 0);
						bTabaApply = intent.getBooleanExtra("TABAAPPLY", false);
						if (null != tmTimer)
						{
							tmTimer.cancel();
							tmTimer = null;
						}
						txtProg.setVisibility(TextView.GONE);
						laySec.setVisibility(LinearLayout.GONE);
						selAcco.setEnabled(true);
						selPayment.setEnabled(true);
						btnCancel.setEnabled(true);
						btnCancel.setBackgroundResource(R.drawable.btnorang);
						btnCommit.setEnabled(true);
						btnCommit.setBackgroundResource(R.drawable.btnlogin);
						String strJsn = intent.getStringExtra("STRJSN");
						int nResult = intent.getIntExtra("INTRES", 0);
						switch (nResult)
						{
							case 0:
								DDToast.makeText(GusetActivity.this, R.string.commit0_activity_guset, 1500).show();
								break;
							case 1:
							{
								try
								{
									for (Map.Entry<String, JSONObject> jsnEntry : mapFile.entrySet())
									{
										File fImage = new File(jsnEntry.getValue().getString("filepath"));
										fImage.delete();
									}
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
								mapFile.clear();
								String strPath = edtPath111.getText().toString();
								if (strPath.length() > 0) // Delete gallery image
								{
									QRCode.deleteGalleryImage(GusetActivity.this, strPath);
								}
								strPath = edtPath112.getText().toString();
								if (strPath.length() > 0) // Delete gallery image
								{
									QRCode.deleteGalleryImage(GusetActivity.this, strPath);
								}
								strPath = edtPath113.getText().toString();
								if (strPath.length() > 0) // Delete gallery image
								{
									QRCode.deleteGalleryImage(GusetActivity.this, strPath);
								}
								strPath = edtPath121.getText().toString();
								if (strPath.length() > 0) // Delete gallery image
								{
									QRCode.deleteGalleryImage(GusetActivity.this, strPath);
								}
								strPath = edtPath122.getText().toString();
								if (strPath.length() > 0) // Delete gallery image
								{
									QRCode.deleteGalleryImage(GusetActivity.this, strPath);
								}
								strPath = edtPath123.getText().toString();
								if (strPath.length() > 0) // Delete gallery image
								{
									QRCode.deleteGalleryImage(GusetActivity.this, strPath);
								}
								strPath = edtPath124.getText().toString();
								if (strPath.length() > 0) // Delete gallery image
								{
									QRCode.deleteGalleryImage(GusetActivity.this, strPath);
								}
								strPath = edtPath125.getText().toString();
								if (strPath.length() > 0) // Delete gallery image
								{
									QRCode.deleteGalleryImage(GusetActivity.this, strPath);
								}
								strPath = edtPath126.getText().toString();
								if (strPath.length() > 0) // Delete gallery image
								{
									QRCode.deleteGalleryImage(GusetActivity.this, strPath);
								}
								strPath = edtPath127.getText().toString();
								if (strPath.length() > 0) // Delete gallery image
								{
									QRCode.deleteGalleryImage(GusetActivity.this, strPath);
								}
								strPath = edtPath128.getText().toString();
								if (strPath.length() > 0) // Delete gallery image
								{
									QRCode.deleteGalleryImage(GusetActivity.this, strPath);
								}
								strPath = edtPath129.getText().toString();
								if (strPath.length() > 0) // Delete gallery image
								{
									QRCode.deleteGalleryImage(GusetActivity.this, strPath);
								}
								strPath = edtPath131.getText().toString();
								if (strPath.length() > 0) // Delete gallery image
								{
									QRCode.deleteGalleryImage(GusetActivity.this, strPath);
								}
								strPath = edtPath132.getText().toString();
								if (strPath.length() > 0) // Delete gallery image
								{
									QRCode.deleteGalleryImage(GusetActivity.this, strPath);
								}
								clearEditText();
								enableButton(false);
								DDToast.makeText(GusetActivity.this, R.string.commit1_activity_guset, 1500).show(); // 提交任务成功
								try
								{
									JSONObject jsnVote = new JSONObject(strJsn);
									if (jsnVote.getInt("taskid") == jsnTask.getInt("taskid"))
									{
										MainActivity.mDBase.saveTaobaoVote(jsnVote);
										MainActivity.mDBase.saveTaobaoTask(jsnTask.getInt("taskid"), jsnTask.getString("title"), "", (System.currentTimeMillis() / 1000), jsnTask.getInt("userid"), jsnTask.getInt("tasktype"));
									}
									adapter.clear();
									adapter.add("");
									for (int i = 0; i < jsnTabaUser.length(); i++)
									{
										JSONObject jsn = jsnTabaUser.getJSONObject(i);
										if (1 == jsn.getInt("verify") || 100 == jsn.getInt("verify"))
										{
											String strAcco = jsn.getString("acco");
											if (1 == MainActivity.mDBase.isVoteTaobao(jsnTask.getInt("taskid"), jsnTask.getInt("userid"), jsnTask.getInt("tasktype"), strAcco))
											{
												adapter.add(strAcco + "  [已参于]");
											}
											else
											{
												adapter.insert(strAcco, 1);
											}
										}
									}
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
								strTabaAcco = "";
								selAcco.setSelection(0);
								SharedPreferences.Editor editor = MainActivity.mSpConfig.edit();
								editor.putInt("TASK_SELETP", 3);
								editor.putInt("TASK_SELEID", 0);
								editor.putInt("TASK_APPLY", 0);
								editor.putString("TASK_SEACCO", "");
								editor.putInt("TASK_PAYMENT", 0);
								editor.putString("TASK_AGENT", "");
								editor.commit();
								break;
							}
							case 2:
								mapFile.clear();
								DDToast.makeText(GusetActivity.this, R.string.commit2_activity_guset, 1500).show();
								break;
							case 3:
								mapFile.clear();
								DDToast.makeText(GusetActivity.this, R.string.commit3_activity_guset, 1500).show();
								break;
							case 4:
								mapFile.clear();
								DDToast.makeText(GusetActivity.this, R.string.commit4_activity_guset, 1500).show();
								break;
							case 5:
								mapFile.clear();
								DDToast.makeText(GusetActivity.this, R.string.commit5_activity_guset, 1500).show();
								break;
							case 6:
								mapFile.clear();
								DDToast.makeText(GusetActivity.this, R.string.commit6_activity_guset, 1500).show();
								break;
							case 7:
								mapFile.clear();
								DDToast.makeText(GusetActivity.this, R.string.commit6_activity_guset, 1500).show();
								break;
							case 987654321:
								DDToast.makeText(GusetActivity.this, R.string.committimeout_activity_guset, 1500).show();
								break;
							default:
								DDToast.makeText(GusetActivity.this, R.string.commitother_activity_guset, 1500).show();
								break;
						}
						break;
					}
					case 79: // 申请任务返回值处理
					{
						try
						{
							bCheckApply = false; // Default not check apply task
							nSeleTabaId = intent.getIntExtra("TABAID", 0);
							String strJsn = intent.getStringExtra("STRJSN");
							bTabaApply = intent.getBooleanExtra("TABAAPPLY", false);
							selAcco.setEnabled(true);
							selPayment.setEnabled(true);
							int nApply = intent.getIntExtra("APPLY", 0);
							if (1 == nApply) // 申请任务
							{
								switch (intent.getIntExtra("INTRES", 0))
								{
									case 1:
									case 2:
									{
										JSONObject jsnVal = new JSONObject(strJsn);
										nSecond = jsnTask.getInt("tmout");
										nTbAgentId = jsnVal.getInt("agentid");
										selAcco.setEnabled(false);
										selPayment.setEnabled(false);
										enableButton(true);
										// 开启倒计时定时器, 每秒一次
										if (null == tmTimer)
										{
											tmTimer = new Timer();
											tmTask = new TimerTask()
											{
												public void run()
												{
													// 发送消息, 通知UI组件刷新剩余时间
													Message message = new Message();
													message.what = 10011;
													message.arg1 = (--nSecond);
													hdTask.sendMessage(message);
												}
											};
											tmTimer.schedule(tmTask, 0, 1000);
											String strValue = String.format("%d%s%02d%s", nSecond / 60, getResources().getString(R.string.unit_min), nSecond % 60, getResources().getString(R.string.unit_sec));
											secView.setValue(strValue);
											laySec.setVisibility(LinearLayout.VISIBLE);
										}
										break;
									}
									case 3:
										DDToast.makeText(GusetActivity.this, R.string.applytips3_activity_guset, 1500).show();
										break;
									case 4:
									{
										Intent intService = new Intent(GusetActivity.this, MainService.class);
										intService.putExtra("STARTCLASS", "com.example.pinglundi.GusetActivity");
										intService.putExtra("STARTQUERY", "getTabaList");
										GusetActivity.this.startService(intService);
										DDToast.makeText(GusetActivity.this, R.string.applytips4_activity_guset, 1500).show();
										break;
									}
									case 5:
									{
										Intent intService = new Intent(GusetActivity.this, MainService.class);
										intService.putExtra("STARTCLASS", "com.example.pinglundi.GusetActivity");
										intService.putExtra("STARTQUERY", "getTabaList");
										GusetActivity.this.startService(intService);
										DDToast.makeText(GusetActivity.this, R.string.applytips5_activity_guset, 1500).show();
										break;
									}
									case 6:
										DDToast.makeText(GusetActivity.this, R.string.applytips6_activity_guset, 1500).show();
										break;
									case 7:
										DDToast.makeText(GusetActivity.this, R.string.applytips7_activity_guset, 1500).show();
										break;
									case 9:
										DDToast.makeText(GusetActivity.this, R.string.applytips9_activity_guset, 1500).show();
										break;
									case 11:
										DDToast.makeText(GusetActivity.this, R.string.applytips11_activity_guset, 1500).show();
										break;
									case 99:
										DDToast.makeText(GusetActivity.this, R.string.applytips99_activity_guset, 1500).show();
										break;
									default:
										DDToast.makeText(GusetActivity.this, R.string.applytipsother_activity_guset, 1500).show();
										break;
								}
							}
							SharedPreferences.Editor editor = MainActivity.mSpConfig.edit();
							editor.putInt("TASK_SELETP", 3);
							editor.putInt("TASK_SELEID", nSeleTabaId);
							editor.putInt("TASK_APPLY", bTabaApply ? 1 : 0);
							editor.putString("TASK_SEACCO", strTabaAcco);
							editor.putInt("TASK_PAYMENT", selPayment.getSelectedItemPosition());
							editor.putString("TASK_AGENT", edtAgent.getText().toString());
							editor.commit();
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						break;
					}
					case 10005: // 检测并申请任务
					{
						if (false == bCheckApply)
						{
							try
							{
								if (strTabaAcco.length() <= 0) // 必须选择一个账号
								{
									if (lsAcco.size() <= 1) // 必须创建一个账号
									{
										DDToast.makeText(GusetActivity.this, R.string.addtips_activity_guset, 1500).show();
										Intent myIntent = new Intent();
										myIntent.setAction("android.intent.action.SOFT_BROADCAST");
										myIntent.putExtra("INTMSG", 10002);
										myIntent.putExtra("INTRES", 0);
										myIntent.putExtra("TABNAME", "android.intent.action.TAOBAO_BROADCAST");
										myIntent.putExtra("BCKNAME", "android.intent.action.GUSET_BROADCAST");
										GusetActivity.this.sendBroadcast(myIntent);
									}
									else
									// 选择
									{
										btnDetail.performClick();
										DDToast.makeText(GusetActivity.this, R.string.seletips_activity_guset, 1500).show();
									}
									break;
								}
								if (2 == selPayment.getSelectedItemPosition()) // 代付方式
								{
									if (edtAgent.getText().toString().length() <= 0) // 需要填写代付名称
									{
										edtAgent.requestFocus();
										DDToast.makeText(GusetActivity.this, R.string.agenttips_activity_guset, 1500).show();
										break;
									}
								}
								if (2 == jsnTask.getInt("tasktype") || 7 == jsnTask.getInt("tasktype"))
								{
									// 类型2和7不检测账号状态
								}
								else
								{
									// 检测账号是否允许接单
									switch (jsnTabaInfo.getInt("able"))
									{
										case -1:
											DDToast.makeText(GusetActivity.this, R.string.ablestoptips1_activity_guset, 1500).show();
											break msgSwitch;
										case 0:
											if (dTabaPrice > 200) // 大于两元
											{
												DDToast.makeText(GusetActivity.this, R.string.ablechecktips_activity_guset, 1500).show();
												break msgSwitch;
											}
											break;
										case 1:
											break;
										default:
											DDToast.makeText(GusetActivity.this, R.string.ableothertips_activity_guset, 1500).show();
											break msgSwitch;
									}
								}
								// 检测账号是否符合任务需要
								boolean bCheck = false;
								JSONObject jsnTmp = null;
								for (int i = 0; i < jsnTabaUser.length(); i++)
								{
									jsnTmp = jsnTabaUser.getJSONObject(i);
									if (strTabaAcco.equals(jsnTmp.getString("acco")))
									{
										bCheck = true;
										break;
									}
								}
								if (bCheck) // 存在该账号
								{
									if (nTbLevel > 0 && jsnTmp.getInt("level") < nTbLevel) // 等级不足
									{
										DDToast.makeText(GusetActivity.this, R.string.limitlevel_activity_guset, 1500).show(); // 等级不符
										break;
									}
									if (2 == jsnTask.getInt("tasktype") || 7 == jsnTask.getInt("tasktype"))
									{
										// 类型2和7不检测单量
									}
									else
									{
										// 检测账号周单量和月单量是否达到上限
										SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); // 设置时间格式
										Calendar calMonth = Calendar.getInstance(); // 获取系统日历
										calMonth.set(Calendar.DAY_OF_MONTH, 1);
										calMonth.set(Calendar.HOUR_OF_DAY, 0);
										calMonth.set(Calendar.MINUTE, 0);
										calMonth.set(Calendar.SECOND, 0);
										long lMonthTime = calMonth.getTimeInMillis() / 1000;
										Calendar calWeek = Calendar.getInstance();
										int nDayOfWeek = calWeek.get(Calendar.DAY_OF_WEEK) - 1;
										if (nDayOfWeek == 0) // 调整为周一
										{
											nDayOfWeek = 7;
										}
										calWeek.add(Calendar.DATE, 1 - nDayOfWeek);
										calWeek.set(Calendar.HOUR_OF_DAY, 0);
										calWeek.set(Calendar.MINUTE, 0);
										calWeek.set(Calendar.SECOND, 0);
										long lWeekTime = calWeek.getTimeInMillis() / 1000;
										Log.e("GusetActivity", "Month time:" + format.format(calMonth.getTime()));
										Log.e("GusetActivity", "Week time:" + format.format(calWeek.getTime()));
										int nMonthCount = MainActivity.mDBase.getCountTaobao(strTabaAcco, lMonthTime);
										int nWeekCount = MainActivity.mDBase.getCountTaobao(strTabaAcco, lWeekTime);
										Log.e("GusetActivity", "Month:" + nMonthCount + ", Week:" + nWeekCount);
										switch (jsnTmp.getInt("level"))
										{
											case 0:
											{
												// 1-2心最高每月15单, 每周5单
												if (nWeekCount >= 5)
												{
													String strTips = String.format("申请失败，此买号本周已参于[%d]次任务了，1-2心的买号每周不能超过5单！", nWeekCount);
													DDToast.makeText(GusetActivity.this, strTips, 1500).show();
													break msgSwitch;
												}
												if (nMonthCount >= 15)
												{
													String strTips = String.format("申请失败，此买号本月已参于[%d]次任务了，1-2心的买号每月不能超过15单！", nMonthCount);
													DDToast.makeText(GusetActivity.this, strTips, 1500).show();
													break msgSwitch;
												}
												break;
											}
											case 1:
											{
												// 3心最高每月20单, 每周7单
												if (nWeekCount >= 7)
												{
													String strTips = String.format("申请失败，此买号本周已参于[%d]次任务了，3心的买号每周不能超过7单！", nWeekCount);
													DDToast.makeText(GusetActivity.this, strTips, 1500).show();
													break msgSwitch;
												}
												if (nMonthCount >= 20)
												{
													String strTips = String.format("申请失败，此买号本月已参于[%d]次任务了，3心的买号每月不能超过20单！", nMonthCount);
													DDToast.makeText(GusetActivity.this, strTips, 1500).show();
													break msgSwitch;
												}
												break;
											}
											case 2:
											{
												// 4心最高每月30单, 每周10单
												if (nWeekCount >= 10)
												{
													String strTips = String.format("申请失败，此买号本周已参于[%d]次任务了，4心的买号每周不能超过10单！", nWeekCount);
													DDToast.makeText(GusetActivity.this, strTips, 1500).show();
													break msgSwitch;
												}
												if (nMonthCount >= 30)
												{
													String strTips = String.format("申请失败，此买号本月已参于[%d]次任务了，4心的买号每月不能超过30单！", nMonthCount);
													DDToast.makeText(GusetActivity.this, strTips, 1500).show();
													break msgSwitch;
												}
												break;
											}
											case 3:
											{
												// 5心最高每月40单, 每周13单
												if (nWeekCount >= 13)
												{
													String strTips = String.format("申请失败，此买号本周已参于[%d]次任务了，5心的买号每周不能超过13单！", nWeekCount);
													DDToast.makeText(GusetActivity.this, strTips, 1500).show();
													break msgSwitch;
												}
												if (nMonthCount >= 40)
												{
													String strTips = String.format("申请失败，此买号本月已参于[%d]次任务了，5心的买号每月不能超过40单！", nMonthCount);
													DDToast.makeText(GusetActivity.this, strTips, 1500).show();
													break msgSwitch;
												}
												break;
											}
											case 4:
											{
												// 1钻最高每月50单, 每周15单
												if (nWeekCount >= 15)
												{
													String strTips = String.format("申请失败，此买号本周已参于[%d]次任务了，1钻的买号每周不能超过15单！", nWeekCount);
													DDToast.makeText(GusetActivity.this, strTips, 1500).show();
													break msgSwitch;
												}
												if (nMonthCount >= 50)
												{
													String strTips = String.format("申请失败，此买号本月已参于[%d]次任务了，1钻的买号每月不能超过50单！", nMonthCount);
													DDToast.makeText(GusetActivity.this, strTips, 1500).show();
													break msgSwitch;
												}
												break;
											}
											default:
											{
												// 2钻以上每月60单, 每周20单
												if (nWeekCount >= 20)
												{
													String strTips = String.format("申请失败，此买号本周已参于[%d]次任务了，2钻及以上的买号每周不能超过20单！", nWeekCount);
													DDToast.makeText(GusetActivity.this, strTips, 1500).show();
													break msgSwitch;
												}
												if (nMonthCount >= 60)
												{
													String strTips = String.format("申请失败，此买号本月已参于[%d]次任务了，2钻及以上的买号每月不能超过60单！", nMonthCount);
													DDToast.makeText(GusetActivity.this, strTips, 1500).show();
													break msgSwitch;
												}
												break;
											}
										}
									}
									if (nTbSex > 0 && jsnTmp.getInt("sex") != nTbSex) // 性别不符
									{
										DDToast.makeText(GusetActivity.this, R.string.limitsex_activity_guset, 1500).show(); // 性别不符
										break;
									}
									if (nTbAge > 0) // 限制年龄
									{
										if (jsnTmp.has("tbbir")) // 已设置生日
										{
											Calendar cal = Calendar.getInstance();
											int nBirYear = Integer.parseInt(jsnTmp.getString("tbbir").substring(0, 4));
											nBirYear = cal.get(Calendar.YEAR) - nBirYear;
											if (nBirYear < nTbAgeMin || nBirYear > nTbAgeMax)
											{
												DDToast.makeText(GusetActivity.this, R.string.limitage_activity_guset, 1500).show(); // 年龄不符
												break;
											}
										}
									}
									if (nTbLimitArea > 0 && jsnTmp.getInt("prov") != nTbLimitArea) // 地区不符
									{
										DDToast.makeText(GusetActivity.this, R.string.limitarea_activity_guset, 1500).show(); // 地区不符
										break;
									}
								}
								if (1 == MainActivity.mDBase.isVoteTaobao(jsnTask.getInt("taskid"), jsnTask.getInt("userid"), jsnTask.getInt("tasktype"), strTabaAcco))
								{
									// 已经参于过, 显示还需等待的时间
									int nVoteTime = MainActivity.mDBase.getTimeTaobao(jsnTask.getInt("taskid"), jsnTask.getInt("userid"), jsnTask.getInt("tasktype"), strTabaAcco); // Unit is second
									if (nVoteTime > 100) // Have vote
									{
										int nHour = 0;
										int nMin = 0;
										String strTips;
										switch (jsnTask.getInt("tasktype"))
										{
											case 2: // 4个小时
												nVoteTime += (4 * 60 * 60);
												nVoteTime -= (int) (System.currentTimeMillis() / 1000);
												nMin = (nVoteTime) / 60;
												nHour = nMin / 60;
												nMin = nMin - (nHour * 60);
												strTips = String.format("您已经参于过此商家任务！您需要在%d小时%d分钟后才能再申请参与此商家的任务！", nHour, nMin);
												break;
											case 7:
											{
												strTips = String.format("您已经参于过此商家任务！您需要在%d小时%d分钟后才能再申请参与此商家的任务！", nHour, nMin);
												break;
											}
											default: // 其它15天
											{
												nVoteTime += (15 * 24 * 60 * 60);
												nVoteTime -= (int) (System.currentTimeMillis() / 1000);
												nMin = (nVoteTime) / 60;
												nHour = nMin / 60;
												nMin = nMin - (nHour * 60);
												strTips = String.format("您已经参于过此商家任务！此号需要在%d小时%d分钟后才能再申请参与，也可以换其它号参与任务！", nHour, nMin);
												break;
											}
										}
										DDToast.makeText(GusetActivity.this, strTips, 3000).show();
										break;
									}
									else
									{
										DDToast.makeText(GusetActivity.this, R.string.applytips3_activity_guset, 3000).show();
										break;
									}
								}
								if (jsnTask.has("end") && jsnTask.getInt("end") > 0) // 检测任务是否结束
								{
									long lNowTime = System.currentTimeMillis() / 1000;
									if (lNowTime > jsnTask.getInt("end"))
									{
										Intent intService = new Intent(GusetActivity.this, MainService.class);
										intService.putExtra("STARTCLASS", "com.example.pinglundi.GusetActivity");
										intService.putExtra("STARTQUERY", "getTabaList");
										GusetActivity.this.startService(intService);
										DDToast.makeText(GusetActivity.this, R.string.applytipsend_activity_guset, 1500).show(); // End
										break;
									}
								}
								if (jsnTask.has("time") && jsnTask.getString("time").length() > 15) // 按时间段
								{
									String strTime = jsnTask.getString("time");
									Date nowDate = new Date();
									SimpleDateFormat dDate = new SimpleDateFormat("yyyy-MM-dd");
									SimpleDateFormat dFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
									Date dtBeg = dFormat.parse(dDate.format(nowDate) + " " + strTime.substring(0, 7));
									Date dtEnd = dFormat.parse(dDate.format(nowDate) + " " + strTime.substring(9, 16));
									if (nowDate.getTime() < dtBeg.getTime() || nowDate.getTime() > dtEnd.getTime())
									{
										DDToast.makeText(GusetActivity.this, R.string.applytipstime_activity_guset, 1500).show(); // Time
										break;
									}
								}
								// 允许接任务
								if (bTabaApply)
								{
									// 启用提交取消按钮
									btnCancel.setEnabled(true);
									btnCancel.setBackgroundResource(R.drawable.btnorang);
									btnCommit.setEnabled(true);
									btnCommit.setBackgroundResource(R.drawable.btnlogin);
									DDToast.makeText(GusetActivity.this, R.string.applytips_activity_guset, 1500).show();
								}
								else
								{
									if (MainActivity.mSpConfig.getInt("TASK_TABATIPS", 1) == 1) // 提示信息
									{
										AlertDialog alertDialog = new AlertDialog.Builder(GusetActivity.this).create();
										alertDialog.show();
										alertDialog.setCancelable(false);
										alertDialog.getWindow().setContentView(R.layout.alert_apply);
										alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
										final CheckBox chkTips = (CheckBox) alertDialog.getWindow().findViewById(R.id.chktips);
										ImageView imgClose = (ImageView) alertDialog.getWindow().findViewById(R.id.applyclose);
										imgClose.setOnClickListener(new View.OnClickListener()
										{
											@Override
											public void onClick(View v)
											{
												alertDialog.cancel();
											}
										});
										Button btnCancel = (Button) alertDialog.getWindow().findViewById(R.id.btncancel);
										btnCancel.setOnClickListener(new View.OnClickListener()
										{
											@Override
											public void onClick(View v)
											{
												alertDialog.cancel();
											}
										});
										Button btnOk = (Button) alertDialog.getWindow().findViewById(R.id.btnok);
										btnOk.setOnClickListener(new View.OnClickListener()
										{
											@Override
											public void onClick(View v)
											{
												try
												{
													bCheckApply = true; // Check apply task
													Intent intService = new Intent(GusetActivity.this, MainService.class);
													intService.putExtra("STARTCLASS", "com.example.pinglundi.GusetActivity");
													intService.putExtra("STARTQUERY", "applyTbVote");
													intService.putExtra("TABAID", jsnTask.getInt("taskid"));
													intService.putExtra("TABATYPE", jsnTask.getInt("tasktype"));
													intService.putExtra("TABAACCO", strTabaAcco);
													intService.putExtra("APPLY", 1);
													intService.putExtra("PAYMENT", selPayment.getSelectedItemPosition());
													intService.putExtra("AGENT", edtAgent.getText().toString().trim());
													GusetActivity.this.startService(intService);
													DDToast.makeText(GusetActivity.this, R.string.tips_apply, 1500).show();
													if (chkTips.isChecked())
													{
														SharedPreferences.Editor editor = MainActivity.mSpConfig.edit();
														editor.putInt("TASK_TABATIPS", 0);
														editor.commit();
													}
													alertDialog.dismiss();
												}
												catch (Exception e)
												{
													e.printStackTrace();
												}
											}
										});
									}
									else
									{
										StringBuilder strTips = new StringBuilder();
										strTips.append(getResources().getString(R.string.shikebeg_activity_guset));
										strTips.append(strTabaAcco);
										strTips.append(getResources().getString(R.string.shikeend_activity_guset));
										new AlertDialog.Builder(GusetActivity.this).setIcon(R.drawable.icon24).setTitle(R.string.shikeacco_activity_guset).setMessage(strTips.toString()).setPositiveButton(R.string.yes_alert, new DialogInterface.OnClickListener()
										{
											@Override
											public void onClick(DialogInterface dialog, int whichButton)
											{
												try
												{
													bCheckApply = true; // Check apply task
													Intent intService = new Intent(GusetActivity.this, MainService.class);
													intService.putExtra("STARTCLASS", "com.example.pinglundi.GusetActivity");
													intService.putExtra("STARTQUERY", "applyTbVote");
													intService.putExtra("TABAID", jsnTask.getInt("taskid"));
													intService.putExtra("TABATYPE", jsnTask.getInt("tasktype"));
													intService.putExtra("TABAACCO", strTabaAcco);
													intService.putExtra("APPLY", 1);
													intService.putExtra("PAYMENT", selPayment.getSelectedItemPosition());
													intService.putExtra("AGENT", edtAgent.getText().toString().trim());
													GusetActivity.this.startService(intService);
													DDToast.makeText(GusetActivity.this, R.string.tips_apply, 1500).show();
													dialog.dismiss();
												}
												catch (Exception e)
												{
													e.printStackTrace();
												}
											}
										}).setNegativeButton(R.string.no_alert, new DialogInterface.OnClickListener()
										{
											@Override
											public void onClick(DialogInterface dialog, int whichButton)
											{
												dialog.cancel();
											}
										}).show();
									}
								}
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
						break;
					}
					case 10009: // 显示任务
					{
						nSeleTabaId = intent.getIntExtra("TABAID", 0);
						bTabaApply = intent.getBooleanExtra("TABAAPPLY", false);
						nVoteMax = intent.getIntExtra("VOTEMAX", 8); // Default is 8
						String strJsn = intent.getStringExtra("STRJSN");
						int nResult = intent.getIntExtra("INTRES", 0);
						if (1 == nResult) // 执行成功
						{
							try
							{
								DecimalFormat dlTemp = new DecimalFormat("0.00");
								JSONObject jsnVal = new JSONObject(strJsn);
								if (jsnVal.has("taskid"))
								{
									if (!jsnTask.has("taskid") || jsnVal.getInt("taskid") != jsnTask.getInt("taskid"))
									{
										clearEditText(); // Clear edit text
										txtOneTips.setText(R.string.titleone_activity_guset); // Title one
										txtTwoTips.setText(R.string.titletwo_activity_guset); // Title two
										txtThreeTips.setText(R.string.titlethree_activity_guset); // Title three
										edtOneBabeName.setText("");
										edtOneViewPrice.setText("");
										edtOneBabeSize.setText("");
										edtOneBidPrice.setText("");
										edtTwoBabeName.setText("");
										edtTwoViewPrice.setText("");
										edtTwoBabeSize.setText("");
										edtTwoBidPrice.setText("");
										edtThreeBabeName.setText("");
										edtThreeViewPrice.setText("");
										edtThreeBabeSize.setText("");
										edtThreeBidPrice.setText("");
										imgOneImage.setImageBitmap(bmpBaobei); // Default is blank baobei
										imgTwoImage.setImageBitmap(bmpBaobei); // Default is blank baobei
										imgThreeImage.setImageBitmap(bmpBaobei); // Default is blank baobei
										jsnTask = jsnVal;
										// Get rise date
										if (jsnTask.has("rise"))
										{
											int nSubIndex = 0;
											String[] arrRise = jsnTask.getString("rise").split("-");
											nTbPlatform = 0; // Default is no limit
											if (arrRise.length > nSubIndex && arrRise[nSubIndex].length() > 0)
											{
												nTbPlatform = Integer.parseInt(arrRise[nSubIndex]);
											}
											nSubIndex++;
											nTbTerminal = 0; // Default is no limit
											if (arrRise.length > nSubIndex && arrRise[nSubIndex].length() > 0)
											{
												nTbTerminal = Integer.parseInt(arrRise[nSubIndex]);
											}
											nSubIndex++;
											nTbProve = 0; // Default is no limit
											if (arrRise.length > nSubIndex && arrRise[nSubIndex].length() > 0)
											{
												nTbProve = Integer.parseInt(arrRise[nSubIndex]);
											}
											nSubIndex++;
											nTbSign = 1; // Default is limit
											if (arrRise.length > nSubIndex && arrRise[nSubIndex].length() > 0)
											{
												nTbSign = Integer.parseInt(arrRise[nSubIndex]);
											}
											nSubIndex++;
											nTbTalk = 1; // Default is limit
											if (arrRise.length > nSubIndex && arrRise[nSubIndex].length() > 0)
											{
												nTbTalk = Integer.parseInt(arrRise[nSubIndex]);
											}
											nSubIndex++;
											nTbLevel = 0; // Default is no limit
											if (arrRise.length > nSubIndex && arrRise[nSubIndex].length() > 0)
											{
												nTbLevel = Integer.parseInt(arrRise[nSubIndex]);
											}
											nSubIndex++;
											nTbDevice = 0; // Default is no limit
											if (arrRise.length > nSubIndex && arrRise[nSubIndex].length() > 0)
											{
												nTbDevice = Integer.parseInt(arrRise[nSubIndex]);
											}
											nSubIndex++;
											nTbUserIp = 0; // Default is no limit
											if (arrRise.length > nSubIndex && arrRise[nSubIndex].length() > 0)
											{
												nTbUserIp = Integer.parseInt(arrRise[nSubIndex]);
											}
											nSubIndex++;
											nTbPraise = 0; // Default is no limit
											if (arrRise.length > nSubIndex && arrRise[nSubIndex].length() > 0)
											{
												nTbPraise = Integer.parseInt(arrRise[nSubIndex]);
											}
											nSubIndex++;
											nTbLoveBaobei = 0; // Default is no love baby
											if (arrRise.length > nSubIndex && arrRise[nSubIndex].length() > 0)
											{
												nTbLoveBaobei = Integer.parseInt(arrRise[nSubIndex]);
											}
											nSubIndex++;
											nTbAddBaobei = 0; // Default is no add baby
											if (arrRise.length > nSubIndex && arrRise[nSubIndex].length() > 0)
											{
												nTbAddBaobei = Integer.parseInt(arrRise[nSubIndex]);
											}
											nSubIndex++;
											nTbAddShop = 0; // Default is no add shop
											if (arrRise.length > nSubIndex && arrRise[nSubIndex].length() > 0)
											{
												nTbAddShop = Integer.parseInt(arrRise[nSubIndex]);
											}
											nSubIndex++;
											nTbAddCart = 0; // Default is no add cart
											if (arrRise.length > nSubIndex && arrRise[nSubIndex].length() > 0)
											{
												nTbAddCart = Integer.parseInt(arrRise[nSubIndex]);
											}
											nSubIndex++;
											nTbSex = 0; // Default is no limit
											if (arrRise.length > nSubIndex && arrRise[nSubIndex].length() > 0)
											{
												nTbSex = Integer.parseInt(arrRise[nSubIndex]);
											}
											nSubIndex++;
											nTbAge = 0; // Default is no limit
											if (arrRise.length > nSubIndex && arrRise[nSubIndex].length() > 0)
											{
												nTbAge = Integer.parseInt(arrRise[nSubIndex]);
											}
											nSubIndex++;
											nTbAgeMin = 0; // Default is no limit
											if (arrRise.length > nSubIndex && arrRise[nSubIndex].length() > 0)
											{
												nTbAgeMin = Integer.parseInt(arrRise[nSubIndex]);
											}
											nSubIndex++;
											nTbAgeMax = 0; // Default is no limit
											if (arrRise.length > nSubIndex && arrRise[nSubIndex].length() > 0)
											{
												nTbAgeMax = Integer.parseInt(arrRise[nSubIndex]);
											}
											nSubIndex++;
											nTbWater = 0;
											if (arrRise.length > nSubIndex && arrRise[nSubIndex].length() > 0)
											{
												nTbWater = Integer.parseInt(arrRise[nSubIndex]);
											}
											nSubIndex++;
											nTbPostage = 0;
											if (arrRise.length > nSubIndex && arrRise[nSubIndex].length() > 0)
											{
												nTbPostage = Integer.parseInt(arrRise[nSubIndex]);
											}
											nSubIndex++;
											nTbBackType = 0;
											if (arrRise.length > nSubIndex && arrRise[nSubIndex].length() > 0)
											{
												nTbBackType = Integer.parseInt(arrRise[nSubIndex]);
											}
											nSubIndex++;
											nTbLimitArea = 0; // Default is no limit
											if (arrRise.length > nSubIndex && arrRise[nSubIndex].length() > 0)
											{
												nTbLimitArea = Integer.parseInt(arrRise[nSubIndex]);
											}
											nSubIndex++;
										}
										mLayOne.setVisibility(LinearLayout.VISIBLE); // Show layout one
										mLayTwo.setVisibility(LinearLayout.GONE); // Hide layout two
										mLayThree.setVisibility(LinearLayout.GONE); // Hide layout three
										// Pickup baby
										if (jsnTask.has("arrbabe"))
										{
											int nSizeBabe = jsnTask.getInt("sbabe");
											JSONArray jsnArr = jsnTask.getJSONArray("arrbabe");
											for (int nBaba = 0; nBaba < jsnArr.length() && nBaba < nSizeBabe; nBaba++)
											{
												JSONObject jsnBaobei = jsnArr.getJSONObject(nBaba);
												switch (jsnBaobei.getInt("baobei"))
												{
													case 0: // Weixin code
													{
														String strBasePath = QRCode.getDDTaobaoCodePath(GusetActivity.this);
														strCodePath = strBasePath + "/tb_" + nSeleTabaId + "_code.jpg";
														// Delete other files in dir
														File fDir = new File(strBasePath);
														if (fDir.exists() && fDir.isDirectory())
														{
															File[] lstFile = fDir.listFiles();
															for (int i = 0; i < lstFile.length; i++)
															{
																if (lstFile[i].isFile() && !strCodePath.equals(lstFile[i].getAbsolutePath()))
																{
																	Log.e("GusetActivity", "deleteGalleryImage:" + lstFile[i].getAbsolutePath());
																	QRCode.deleteGalleryImage(GusetActivity.this, lstFile[i].getAbsolutePath());
																}
															}
														}
														File fImage = new File(strCodePath);
														if (fImage.isFile() && fImage.exists())
														{
															DDToast.makeText(GusetActivity.this, R.string.tipscode_activity_guset, 3000).show();
														}
														else
														{
															// Download weixin code
															Log.e("GusetActivity", "Down code:" + strCodePath);
															Intent intService = new Intent(GusetActivity.this, MainService.class);
															intService.putExtra("STARTCLASS", "com.example.pinglundi.GusetActivity");
															intService.putExtra("STARTQUERY", "downBaobei");
															intService.putExtra("taskid", nSeleTabaId);
															intService.putExtra("index", 0); // Weixin code is 0
															intService.putExtra("filename", jsnBaobei.getString("filename"));
															intService.putExtra("filepath", strCodePath);
															GusetActivity.this.startService(intService);
														}
														break;
													}
													case 1: // Baobei 1
													{
														mLayOne.setVisibility(TextView.VISIBLE);
														edtOneBabeName.setText(jsnBaobei.getString("babename"));
														edtOneViewPrice.setText(String.format("%.3f", (double) jsnBaobei.getDouble("vprice") / 100));
														edtOneBabeSize.setText(jsnBaobei.getString("babesize"));
														edtOneBidPrice.setText(String.format("%.3f", (double) jsnBaobei.getDouble("bprice") / 100));
														strBabeOnePath = getBaobeiPath(jsnBaobei.getString("filename"));
														// Check image
														File fImage = new File(strBabeOnePath);
														if (strBabeOnePath.length() == 0)
														{
															imgOneImage.setImageBitmap(bmpBaobei); // Default is blank baobei
														}
														else if (fImage.isFile() && fImage.exists())
														{
															try
															{
																FileInputStream fis = new FileInputStream(fImage);
																imgOneImage.setImageBitmap(BitmapFactory.decodeStream(fis));
															}
															catch (Exception e)
															{
																strBabeOnePath = "";
																imgOneImage.setImageBitmap(bmpBaobei); // Default is blank baobei
																e.printStackTrace();
															}
														}
														else
														{
															imgOneImage.setImageBitmap(bmpBaobei); // Default is blank baobei
															txtOneTips.setText(R.string.filedownbeg_activity_guset); // File download
															// Download baby image
															Intent intService = new Intent(GusetActivity.this, MainService.class);
															intService.putExtra("STARTCLASS", "com.example.pinglundi.GusetActivity");
															intService.putExtra("STARTQUERY", "downBaobei");
															intService.putExtra("taskid", nSeleTabaId);
															intService.putExtra("index", 1); // Baby is 1
															intService.putExtra("filename", jsnBaobei.getString("filename"));
															intService.putExtra("filepath", strBabeOnePath);
															GusetActivity.this.startService(intService);
														}
														// Worlds
														edtWorlds.setText(jsnBaobei.getString("worlds"));
														switch (jsnBaobei.getInt("sort"))
														{
															case 0: // 缺省
																edtSort.setText(R.string.sortzero_activity_guset);
																break;
															case 1:
																edtSort.setText(R.string.sortone_activity_guset);
																break;
															case 2:
																edtSort.setText(R.string.sorttwo_activity_guset);
																break;
															case 3:
																edtSort.setText(R.string.sortthree_activity_guset);
																break;
															case 4:
																edtSort.setText(R.string.sortfour_activity_guset);
																break;
															default:
																edtSort.setText(R.string.sortzero_activity_guset);
																break;
														}
														edtSection.setText("");
														if (!jsnBaobei.getString("sect").equals("0.00-0.00"))
														{
															edtSection.setText(jsnBaobei.getString("sect")); // Set price section
														}
														edtArea.setText(jsnBaobei.getString("area")); // Set area
														break;
													}
													case 2: // Baobei 2
													{
														mLayTwo.setVisibility(TextView.VISIBLE);
														edtTwoBabeName.setText(jsnBaobei.getString("babename"));
														edtTwoViewPrice.setText(String.format("%.3f", (double) jsnBaobei.getDouble("vprice") / 100));
														edtTwoBabeSize.setText(jsnBaobei.getString("babesize"));
														edtTwoBidPrice.setText(String.format("%.3f", (double) jsnBaobei.getDouble("bprice") / 100));
														strBabeTwoPath = getBaobeiPath(jsnBaobei.getString("filename"));
														// Check image
														File fImage = new File(strBabeTwoPath);
														if (strBabeTwoPath.length() == 0)
														{
															imgTwoImage.setImageBitmap(bmpBaobei); // Default is blank baobei
														}
														else if (fImage.isFile() && fImage.exists())
														{
															try
															{
																FileInputStream fis = new FileInputStream(fImage);
																imgTwoImage.setImageBitmap(BitmapFactory.decodeStream(fis));
															}
															catch (Exception e)
															{
																strBabeTwoPath = "";
																imgTwoImage.setImageBitmap(bmpBaobei); // Default is blank baobei
																e.printStackTrace();
															}
														}
														else
														{
															imgTwoImage.setImageBitmap(bmpBaobei); // Default is blank baobei
															txtTwoTips.setText(R.string.filedownbeg_activity_guset); // File download
															// Download baby image
															Intent intService = new Intent(GusetActivity.this, MainService.class);
															intService.putExtra("STARTCLASS", "com.example.pinglundi.GusetActivity");
															intService.putExtra("STARTQUERY", "downBaobei");
															intService.putExtra("taskid", nSeleTabaId);
															intService.putExtra("index", 2); // Baby is 2
															intService.putExtra("filename", jsnBaobei.getString("filename"));
															intService.putExtra("filepath", strBabeTwoPath);
															GusetActivity.this.startService(intService);
														}
														break;
													}
													case 3: // Baobei 3
													{
														mLayThree.setVisibility(TextView.VISIBLE);
														edtThreeBabeName.setText(jsnBaobei.getString("babename"));
														edtThreeViewPrice.setText(String.format("%.3f", (double) jsnBaobei.getDouble("vprice") / 100));
														edtThreeBabeSize.setText(jsnBaobei.getString("babesize"));
														edtThreeBidPrice.setText(String.format("%.3f", (double) jsnBaobei.getDouble("bprice") / 100));
														strBabeThreePath = getBaobeiPath(jsnBaobei.getString("filename"));
														// Check image
														File fImage = new File(strBabeThreePath);
														if (strBabeThreePath.length() == 0)
														{
															imgThreeImage.setImageBitmap(bmpBaobei); // Default is blank baobei
														}
														else if (fImage.isFile() && fImage.exists())
														{
															try
															{
																FileInputStream fis = new FileInputStream(fImage);
																imgThreeImage.setImageBitmap(BitmapFactory.decodeStream(fis));
															}
															catch (Exception e)
															{
																strBabeThreePath = "";
																imgThreeImage.setImageBitmap(bmpBaobei); // Default is blank baobei
																e.printStackTrace();
															}
														}
														else
														{
															imgThreeImage.setImageBitmap(bmpBaobei); // Default is blank baobei
															txtThreeTips.setText(R.string.filedownbeg_activity_guset); // File download
															// Download baby image
															Intent intService = new Intent(GusetActivity.this, MainService.class);
															intService.putExtra("STARTCLASS", "com.example.pinglundi.GusetActivity");
															intService.putExtra("STARTQUERY", "downBaobei");
															intService.putExtra("taskid", nSeleTabaId);
															intService.putExtra("index", 3); // Baby is 3
															intService.putExtra("filename", jsnBaobei.getString("filename"));
															intService.putExtra("filepath", strBabeThreePath);
															GusetActivity.this.startService(intService);
														}
														break;
													}
												}
											}
										}
										// Default hide all layout
										layStepOne.setVisibility(TextView.GONE); // Step one
										layPath111.setVisibility(TextView.GONE); // Step one
										layPath112.setVisibility(TextView.GONE);
										layPath113.setVisibility(TextView.GONE);
										layStepTwo.setVisibility(TextView.GONE); // Step two
										layPath121.setVisibility(TextView.GONE);
										layPath122.setVisibility(TextView.GONE);
										layPath123.setVisibility(TextView.GONE);
										layPath124.setVisibility(TextView.GONE);
										layPath125.setVisibility(TextView.GONE);
										layPath126.setVisibility(TextView.GONE);
										layPath127.setVisibility(TextView.GONE);
										layPath128.setVisibility(TextView.GONE);
										layPath129.setVisibility(TextView.GONE);
										layStepThree.setVisibility(TextView.GONE); // Step three
										layPath131.setVisibility(TextView.GONE);
										layPath132.setVisibility(TextView.GONE);
										layBidValue.setVisibility(TextView.GONE);
										// Price
										double dTaskPrice = jsnTask.getDouble("price");
										dTabaPrice = Math.floor(fTabaRate * dTaskPrice);
										StringBuilder strPrice = new StringBuilder();
										strPrice.append(dlTemp.format((dTabaPrice) / 100));
										strPrice.append(getResources().getString(R.string.unit_money));
										if (jsnTabaInfo.getInt("grade") < 2) // Grade below 2
										{
											double dVipPrice = Math.floor(0.8 * dTaskPrice);
											strPrice.append(" <font color=#000000>【</font><font color=#E61A6B>");
											strPrice.append(getResources().getString(R.string.vip_name));
											strPrice.append(dlTemp.format(dVipPrice / 100));
											strPrice.append(" </font><font color=#000000>】</font>");
										}
										edtPrice.setTextColor(getResources().getColor(R.color.gray));
										edtPrice.setText(Html.fromHtml(strPrice.toString()));
										// Title
										switch (jsnTask.getInt("tasktype"))
										{
											case 2:
											{
												txtStepOne.setText(R.string.stepone2_activity_guset);
												btnPath111.setText(R.string.imgpath111_activity_guset);
												btnPath122.setText(R.string.imgpath122_activity_guset);
												txtWorlds.setText(R.string.worlds_activity_guset);
												btnCopyWorlds.setText(R.string.copyworlds_activity_guset);
												layStepOne.setVisibility(TextView.VISIBLE);
												layPath111.setVisibility(TextView.VISIBLE);
												layStepTwo.setVisibility(TextView.VISIBLE);
												layPath121.setVisibility(TextView.VISIBLE);
												layPath122.setVisibility(TextView.VISIBLE);
												layPath123.setVisibility(TextView.VISIBLE);
												layPath126.setVisibility(1 == nTbLoveBaobei ? TextView.VISIBLE : TextView.GONE);
												layPath127.setVisibility(1 == nTbAddBaobei ? TextView.VISIBLE : TextView.GONE);
												layPath128.setVisibility(1 == nTbAddShop ? TextView.VISIBLE : TextView.GONE);
												layPath129.setVisibility(1 == nTbAddCart ? TextView.VISIBLE : TextView.GONE);
												break;
											}
											case 3:
											{
												dTabaPrice = (double) 0;
												strPrice.setLength(0);
												strPrice.append(dlTemp.format((dTabaPrice) / 100));
												strPrice.append(getResources().getString(R.string.unit_money));
												edtPrice.setText(strPrice.toString());
												txtStepOne.setText(R.string.stepone1_activity_guset);
												btnPath111.setText(R.string.imgpath111_activity_guset);
												btnPath122.setText(R.string.imgpath122_activity_guset);
												txtWorlds.setText(R.string.worlds_activity_guset);
												btnCopyWorlds.setText(R.string.copyworlds_activity_guset);
												layStepOne.setVisibility(TextView.VISIBLE);
												layPath111.setVisibility(TextView.VISIBLE);
												layPath112.setVisibility(TextView.VISIBLE);
												layPath113.setVisibility(TextView.VISIBLE);
												layStepTwo.setVisibility(TextView.VISIBLE);
												layPath121.setVisibility(TextView.VISIBLE);
												layPath122.setVisibility(TextView.VISIBLE);
												layPath123.setVisibility(TextView.VISIBLE);
												layPath124.setVisibility(TextView.VISIBLE);
												layPath125.setVisibility(TextView.VISIBLE);
												layPath126.setVisibility(1 == nTbLoveBaobei ? TextView.VISIBLE : TextView.GONE);
												layPath127.setVisibility(1 == nTbAddBaobei ? TextView.VISIBLE : TextView.GONE);
												layPath128.setVisibility(1 == nTbAddShop ? TextView.VISIBLE : TextView.GONE);
												layPath129.setVisibility(1 == nTbAddCart ? TextView.VISIBLE : TextView.GONE);
												layStepThree.setVisibility(TextView.VISIBLE);
												layPath131.setVisibility(1 == nTbTalk ? TextView.VISIBLE : TextView.GONE);
												layPath132.setVisibility(TextView.VISIBLE);
												layBidValue.setVisibility(TextView.VISIBLE);
												break;
											}
											case 4:
											{
												txtStepOne.setText(R.string.stepone1_activity_guset);
												btnPath111.setText(R.string.imgpath111_activity_guset);
												btnPath122.setText(R.string.imgpath122_activity_guset);
												txtWorlds.setText(R.string.worlds_activity_guset);
												btnCopyWorlds.setText(R.string.copyworlds_activity_guset);
												layStepOne.setVisibility(TextView.VISIBLE);
												layPath111.setVisibility(TextView.VISIBLE);
												layStepTwo.setVisibility(TextView.VISIBLE);
												layPath121.setVisibility(TextView.VISIBLE);
												layPath122.setVisibility(TextView.VISIBLE);
												layPath123.setVisibility(TextView.VISIBLE);
												layPath126.setVisibility(1 == nTbLoveBaobei ? TextView.VISIBLE : TextView.GONE);
												layPath127.setVisibility(1 == nTbAddBaobei ? TextView.VISIBLE : TextView.GONE);
												layPath128.setVisibility(1 == nTbAddShop ? TextView.VISIBLE : TextView.GONE);
												layPath129.setVisibility(1 == nTbAddCart ? TextView.VISIBLE : TextView.GONE);
												layStepThree.setVisibility(TextView.VISIBLE);
												layPath131.setVisibility(1 == nTbTalk ? TextView.VISIBLE : TextView.GONE);
												layPath132.setVisibility(TextView.VISIBLE);
												layBidValue.setVisibility(TextView.VISIBLE);
												break;
											}
											case 5:
											{
												txtStepOne.setText(R.string.stepone5_activity_guset);
												btnPath111.setText(R.string.imgpath1115_activity_guset);
												btnPath122.setText(R.string.imgpath122_activity_guset);
												txtWorlds.setText(R.string.worlds5_activity_guset);
												btnCopyWorlds.setText(R.string.copyworlds5_activity_guset);
												layStepOne.setVisibility(TextView.VISIBLE);
												layPath111.setVisibility(TextView.VISIBLE);
												layStepTwo.setVisibility(TextView.VISIBLE);
												layPath121.setVisibility(TextView.VISIBLE);
												layPath122.setVisibility(TextView.VISIBLE);
												layPath123.setVisibility(TextView.VISIBLE);
												layPath126.setVisibility(1 == nTbLoveBaobei ? TextView.VISIBLE : TextView.GONE);
												layPath127.setVisibility(1 == nTbAddBaobei ? TextView.VISIBLE : TextView.GONE);
												layPath128.setVisibility(1 == nTbAddShop ? TextView.VISIBLE : TextView.GONE);
												layPath129.setVisibility(1 == nTbAddCart ? TextView.VISIBLE : TextView.GONE);
												layStepThree.setVisibility(TextView.VISIBLE);
												layPath131.setVisibility(1 == nTbTalk ? TextView.VISIBLE : TextView.GONE);
												layPath132.setVisibility(TextView.VISIBLE);
												layBidValue.setVisibility(TextView.VISIBLE);
												break;
											}
											case 6:
											{
												txtStepOne.setText(R.string.stepone6_activity_guset);
												btnPath111.setText(R.string.imgpath1116_activity_guset);
												btnPath122.setText(R.string.imgpath122_activity_guset);
												txtWorlds.setText(R.string.worlds_activity_guset);
												btnCopyWorlds.setText(R.string.copyworlds6_activity_guset);
												layStepOne.setVisibility(TextView.VISIBLE);
												layPath111.setVisibility(TextView.VISIBLE);
												layStepTwo.setVisibility(TextView.VISIBLE);
												layPath121.setVisibility(TextView.VISIBLE);
												layPath122.setVisibility(TextView.VISIBLE);
												layPath123.setVisibility(TextView.VISIBLE);
												layPath126.setVisibility(1 == nTbLoveBaobei ? TextView.VISIBLE : TextView.GONE);
												layPath127.setVisibility(1 == nTbAddBaobei ? TextView.VISIBLE : TextView.GONE);
												layPath128.setVisibility(1 == nTbAddShop ? TextView.VISIBLE : TextView.GONE);
												layPath129.setVisibility(1 == nTbAddCart ? TextView.VISIBLE : TextView.GONE);
												layStepThree.setVisibility(TextView.VISIBLE);
												layPath131.setVisibility(1 == nTbTalk ? TextView.VISIBLE : TextView.GONE);
												layPath132.setVisibility(TextView.VISIBLE);
												layBidValue.setVisibility(TextView.VISIBLE);
												break;
											}
											case 7:
											{
												txtStepOne.setText(R.string.stepone7_activity_guset);
												btnPath111.setText(R.string.imgpath1117_activity_guset);
												btnPath122.setText(R.string.imgpath1227_activity_guset);
												txtWorlds.setText(R.string.worlds_activity_guset);
												btnCopyWorlds.setText(R.string.copyworlds_activity_guset);
												layStepOne.setVisibility(TextView.VISIBLE);
												layPath111.setVisibility(TextView.VISIBLE);
												layStepTwo.setVisibility(TextView.VISIBLE);
												layPath121.setVisibility(TextView.VISIBLE);
												layPath122.setVisibility(TextView.VISIBLE);
												layPath126.setVisibility(1 == nTbLoveBaobei ? TextView.VISIBLE : TextView.GONE);
												layPath127.setVisibility(1 == nTbAddBaobei ? TextView.VISIBLE : TextView.GONE);
												layPath128.setVisibility(1 == nTbAddShop ? TextView.VISIBLE : TextView.GONE);
												layPath129.setVisibility(1 == nTbAddCart ? TextView.VISIBLE : TextView.GONE);
												break;
											}
											default: // 默认
											{
												txtStepOne.setText(R.string.stepone1_activity_guset);
												btnPath111.setText(R.string.imgpath111_activity_guset);
												btnPath122.setText(R.string.imgpath122_activity_guset);
												txtWorlds.setText(R.string.worlds_activity_guset);
												btnCopyWorlds.setText(R.string.copyworlds_activity_guset);
												layStepOne.setVisibility(TextView.VISIBLE);
												layPath111.setVisibility(TextView.VISIBLE);
												layPath112.setVisibility(TextView.VISIBLE);
												layPath113.setVisibility(TextView.VISIBLE);
												layStepTwo.setVisibility(TextView.VISIBLE);
												layPath121.setVisibility(TextView.VISIBLE);
												layPath122.setVisibility(TextView.VISIBLE);
												layPath123.setVisibility(TextView.VISIBLE);
												layPath124.setVisibility(TextView.VISIBLE);
												layPath125.setVisibility(TextView.VISIBLE);
												layPath126.setVisibility(1 == nTbLoveBaobei ? TextView.VISIBLE : TextView.GONE);
												layPath127.setVisibility(1 == nTbAddBaobei ? TextView.VISIBLE : TextView.GONE);
												layPath128.setVisibility(1 == nTbAddShop ? TextView.VISIBLE : TextView.GONE);
												layPath129.setVisibility(1 == nTbAddCart ? TextView.VISIBLE : TextView.GONE);
												layStepThree.setVisibility(TextView.VISIBLE);
												layPath131.setVisibility(1 == nTbTalk ? TextView.VISIBLE : TextView.GONE);
												layPath132.setVisibility(TextView.VISIBLE);
												layBidValue.setVisibility(TextView.VISIBLE);
												break;
											}
										}
										if (jsnTask.has("bidall"))
										{
											strPrice.setLength(0);
											double dBidAll = jsnTask.getDouble("bidall");
											if (2 == nTbPostage)
											{
												dBidAll -= 3000.0;
												edtPostage.setText(R.string.postage2_activity_guset);
											}
											else
											{
												edtPostage.setText(R.string.postage1_activity_guset);
											}
											strPrice.append(dlTemp.format(dBidAll / 100));
											strPrice.append(getResources().getString(R.string.unit_yuan));
											if (dBidAll > 0.0)
											{
												switch (nTbBackType)
												{
													case 1:
													{
														strPrice.append(getResources().getString(R.string.backtype1_activity_guset));
														break;
													}
													case 2:
													{
														strPrice.append(getResources().getString(R.string.backtype2_activity_guset));
														break;
													}
												}
											}
											edtBidAll.setText(strPrice);
										}
										// Time slot
										edtTimeSlot.setText("00:00:00-23:59:59");
										if (jsnTask.has("time") && jsnTask.getString("time").length() > 15)
										{
											edtTimeSlot.setText(jsnTask.getString("time"));
										}
										edtEndTime.setText(R.string.nolimit_activity_guset);
										if (jsnTask.has("end") && jsnTask.getInt("end") > 0)
										{
											long lEnd = jsnTask.getInt("end");
											Date nowDate = new Date();
											nowDate.setTime(1000 * lEnd);
											SimpleDateFormat dFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
											edtEndTime.setText(dFormat.format(nowDate));
										}
										switch (nTbLevel)
										{
											case 0:
												edtLevel.setText(R.string.level0_activity_guset);
												break;
											case 1:
												edtLevel.setText(R.string.level1_activity_guset);
												break;
											case 2:
												edtLevel.setText(R.string.level2_activity_guset);
												break;
											case 3:
												edtLevel.setText(R.string.level3_activity_guset);
												break;
											case 4:
												edtLevel.setText(R.string.level4_activity_guset);
												break;
											case 5:
												edtLevel.setText(R.string.level5_activity_guset);
												break;
											default:
												edtLevel.setText(R.string.level0_activity_guset);
												break;
										}
										switch (nTbPraise)
										{
											case 0:
												edtPraise.setText(R.string.praise0_activity_guset);
												break;
											case 1:
												edtPraise.setText(R.string.praise1_activity_guset);
												break;
											case 2:
												edtPraise.setText(R.string.praise2_activity_guset);
												break;
										}
										// Limit
										StringBuilder strValue = new StringBuilder();
										// Set gender
										switch (nTbSex)
										{
											case 1:
												strValue.append(getResources().getString(R.string.sex1_activity_guset));
												break;
											case 2:
												strValue.append(getResources().getString(R.string.sex2_activity_guset));
												break;
											default: // 全部
												strValue.append(getResources().getString(R.string.sexno_activity_guset));
												break;
										}
										strValue.append(",");
										if (nTbLimitArea > 0) // Limit area
										{
											strValue.append(AreaConfig.getProvinceName(String.format("%06d", (1000 + nTbLimitArea))) + " 可参于");
										}
										else
										{
											strValue.append(getResources().getString(R.string.areano_activity_guset));
										}
										edtSex.setText(strValue);
										strValue.setLength(0);
										if (nTbAge > 0) // Limit age
										{
											edtAge.setText(String.format("限%d-%d岁", nTbAgeMin, nTbAgeMax));
										}
										else
										{
											strValue.append(getResources().getString(R.string.ageno_activity_guset));
										}
										strValue.append(",");
										if (nTbProve > 0) // Limit prove
										{
											strValue.append(getResources().getString(R.string.proveyes_activity_guset));
										}
										else
										{
											strValue.append(getResources().getString(R.string.proveno_activity_guset));
										}
										strValue.append(",");
										if (nTbSign > 0) // Need sign
										{
											strValue.append(getResources().getString(R.string.signyes_activity_guset));
										}
										else
										{
											strValue.append(getResources().getString(R.string.signno_activity_guset));
										}
										edtAge.setText(strValue.toString());
										// Descr
										edtDescr.setText(jsnTask.getString("descr"));
										// Set shop name
										edtShopName.setText("");
										if (jsnTask.has("acco") && jsnTask.has("name"))
										{
											String strTemp = jsnTask.getString("acco");
											if (strTemp.length() > 2) // 大于2个字符时隐藏倒数第二个字符
											{
												StringBuilder strAcco = new StringBuilder();
												strAcco.append(strTemp.substring(0, strTemp.length() - 2));
												strAcco.append('*');
												strAcco.append(strTemp.charAt(strTemp.length() - 1));
												edtShopName.setText(strAcco.toString()); // 显示淘宝店铺
											}
											else
											{
												edtShopName.setText(strTemp.toString());
											}
										}
										nSecond = 3600; // Default is 1 hour
										if (jsnTask.has("tmout")) // Limit time
										{
											nSecond = jsnTask.getInt("tmout");
										}
										// 提交取消按钮
										enableButton(false);
										txtWaitTips.setVisibility(TextView.GONE);
									}
									adapter.clear();
									adapter.add("");
									for (int i = 0; i < jsnTabaUser.length(); i++)
									{
										JSONObject jsn = jsnTabaUser.getJSONObject(i);
										if (1 == jsn.getInt("verify") || 100 == jsn.getInt("verify"))
										{
											String strAcco = jsn.getString("acco");
											if (1 == MainActivity.mDBase.isVoteTaobao(jsnTask.getInt("taskid"), jsnTask.getInt("userid"), jsnTask.getInt("tasktype"), strAcco))
											{
												adapter.add(strAcco + "  [已参于]");
											}
											else
											{
												adapter.insert(strAcco, 1);
											}
										}
									}
									if (adapter.getCount() == 2) // 只有一个账号则默认选择
									{
										selAcco.setSelection(1);
									}
									// Check is applying
									if (bTabaApply)
									{
										// 启用提交取消按钮
										btnCancel.setEnabled(true);
										btnCancel.setBackgroundResource(R.drawable.btnorang);
										btnCommit.setEnabled(true);
										btnCommit.setBackgroundResource(R.drawable.btnlogin);
										int nLastSec = intent.getIntExtra("LASTSEC", 0);
										long lPauseTime = intent.getLongExtra("PAUSETIME", 0);
										strTabaAcco = intent.getStringExtra("TABAACCO");
										for (int i = 0; i < adapter.getCount(); i++)
										{
											String strAcco = adapter.getItem(i).toString();
											if (strTabaAcco.equals(strAcco))
											{
												selAcco.setSelection(i, true);
												selAcco.setEnabled(false);
												selPayment.setEnabled(false);
												break;
											}
										}
										nSecond = (int) ((lPauseTime - System.currentTimeMillis()) / 1000) + nLastSec;
										if (nSecond > 0) // 大于0秒
										{
											enableButton(true);
											// 开启倒计时定时器, 每秒一次
											if (null == tmTimer)
											{
												tmTimer = new Timer();
												tmTask = new TimerTask()
												{
													public void run()
													{
														// 发送消息, 通知UI组件刷新剩余时间
														Message message = new Message();
														message.what = 10011;
														message.arg1 = (--nSecond);
														hdTask.sendMessage(message);
													}
												};
												tmTimer.schedule(tmTask, 0, 1000);
												String strValue = String.format("%d%s%02d%s", nSecond / 60, getResources().getString(R.string.unit_min), nSecond % 60, getResources().getString(R.string.unit_sec));
												secView.setValue(strValue);
												laySec.setVisibility(LinearLayout.VISIBLE);
											}
										}
									}
									else if (jsnTask.getInt("taskid") == MainActivity.mSpConfig.getInt("TASK_SELEID", 0))
									{
										String strAcco = MainActivity.mSpConfig.getString("TASK_SEACCO", "");
										int nPayment = MainActivity.mSpConfig.getInt("TASK_PAYMENT", 0);
										String strAgent = MainActivity.mSpConfig.getString("TASK_AGENT", "");
										if (3 == MainActivity.mSpConfig.getInt("TASK_SELETP", 0))
										{
											if (1 == MainActivity.mSpConfig.getInt("TASK_APPLY", 0))
											{
												if (strAcco.length() > 0)
												{
													for (int i = 0; i < adapter.getCount(); i++)
													{
														String strItem = adapter.getItem(i).toString();
														if (strAcco.equals(strItem))
														{
															selAcco.setSelection(i, true);
															selAcco.setEnabled(false);
															selPayment.setSelection(nPayment);
															selPayment.setEnabled(false);
															edtAgent.setText(strAgent);
															strTabaAcco = strAcco;
															btnDetail.performClick(); // Click detail button
															// Send apply broadcast
															Intent myIntent = new Intent();
															myIntent.setAction("android.intent.action.GUSET_BROADCAST");
															myIntent.putExtra("INTMSG", 10005);
															myIntent.putExtra("INTRES", 0);
															GusetActivity.this.sendBroadcast(myIntent);
															break;
														}
													}
												}
											}
										}
									}
								}
								else
								{
									if (null != tmTimer)
									{
										tmTimer.cancel();
										tmTimer = null;
									}
									enableButton(false);
									selAcco.setEnabled(true);
									selPayment.setEnabled(true);
									txtWaitTips.setVisibility(TextView.VISIBLE);
									laySec.setVisibility(LinearLayout.GONE);
								}
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
						break;
					}
					case 10018: // 选择图片
					{
						try
						{
							ArrayList<String> lstPath = intent.getStringArrayListExtra("LISTPATH"); // Get image path array list
							if (lstPath.size() > 0)
							{
								int nUserId = jsnTabaInfo.getInt("userid");
								int nTabaId = 0;
								int nIndex = 0;
								for (int i = 0; i < jsnTabaUser.length(); i++)
								{
									if (nTbPlatform == jsnTabaUser.getJSONObject(i).getInt("plat") && strTabaAcco.equals(jsnTabaUser.getJSONObject(i).getString("acco")))
									{
										nTabaId = jsnTabaUser.getJSONObject(i).getInt("tabaid");
										break;
									}
								}
								// Select image from file
								if (nIndex < lstPath.size() && 111 >= nCheckIndex && layPath111.getVisibility() == LinearLayout.VISIBLE) // Step 1
								{
									for (int i = nIndex; i < lstPath.size(); i++)
									{
										nIndex++;
										if (1 == setSelectImage(nUserId, nTabaId, 111, lstPath.get(i))) // Success
										{
											break;
										}
									}
								}
								if (nIndex < lstPath.size() && 112 >= nCheckIndex && layPath112.getVisibility() == LinearLayout.VISIBLE) // Step 1
								{
									for (int i = nIndex; i < lstPath.size(); i++)
									{
										nIndex++;
										if (1 == setSelectImage(nUserId, nTabaId, 112, lstPath.get(i))) // Success
										{
											break;
										}
									}
								}
								if (nIndex < lstPath.size() && 113 >= nCheckIndex && layPath113.getVisibility() == LinearLayout.VISIBLE) // Step 1
								{
									for (int i = nIndex; i < lstPath.size(); i++)
									{
										nIndex++;
										if (1 == setSelectImage(nUserId, nTabaId, 113, lstPath.get(i))) // Success
										{
											break;
										}
									}
								}
								if (nIndex < lstPath.size() && 121 >= nCheckIndex && layPath121.getVisibility() == LinearLayout.VISIBLE) // Step 2
								{
									for (int i = nIndex; i < lstPath.size(); i++)
									{
										nIndex++;
										if (1 == setSelectImage(nUserId, nTabaId, 121, lstPath.get(i))) // Success
										{
											break;
										}
									}
								}
								if (nIndex < lstPath.size() && 122 >= nCheckIndex && layPath122.getVisibility() == LinearLayout.VISIBLE) // Step 2
								{
									for (int i = nIndex; i < lstPath.size(); i++)
									{
										nIndex++;
										if (1 == setSelectImage(nUserId, nTabaId, 122, lstPath.get(i))) // Success
										{
											break;
										}
									}
								}
								if (nIndex < lstPath.size() && 123 >= nCheckIndex && layPath123.getVisibility() == LinearLayout.VISIBLE) // Step 2
								{
									for (int i = nIndex; i < lstPath.size(); i++)
									{
										nIndex++;
										if (1 == setSelectImage(nUserId, nTabaId, 123, lstPath.get(i))) // Success
										{
											break;
										}
									}
								}
								if (nIndex < lstPath.size() && 124 >= nCheckIndex && layPath124.getVisibility() == LinearLayout.VISIBLE) // Step 2
								{
									for (int i = nIndex; i < lstPath.size(); i++)
									{
										nIndex++;
										if (1 == setSelectImage(nUserId, nTabaId, 124, lstPath.get(i))) // Success
										{
											break;
										}
									}
								}
								if (nIndex < lstPath.size() && 125 >= nCheckIndex && layPath125.getVisibility() == LinearLayout.VISIBLE) // Step 2
								{
									for (int i = nIndex; i < lstPath.size(); i++)
									{
										nIndex++;
										if (1 == setSelectImage(nUserId, nTabaId, 125, lstPath.get(i))) // Success
										{
											break;
										}
									}
								}
								if (nIndex < lstPath.size() && 126 >= nCheckIndex && layPath126.getVisibility() == LinearLayout.VISIBLE) // Step 2
								{
									for (int i = nIndex; i < lstPath.size(); i++)
									{
										nIndex++;
										if (1 == setSelectImage(nUserId, nTabaId, 126, lstPath.get(i))) // Success
										{
											break;
										}
									}
								}
								if (nIndex < lstPath.size() && 127 >= nCheckIndex && layPath127.getVisibility() == LinearLayout.VISIBLE) // Step 2
								{
									for (int i = nIndex; i < lstPath.size(); i++)
									{
										nIndex++;
										if (1 == setSelectImage(nUserId, nTabaId, 127, lstPath.get(i))) // Success
										{
											break;
										}
									}
								}
								if (nIndex < lstPath.size() && 128 >= nCheckIndex && layPath128.getVisibility() == LinearLayout.VISIBLE) // Step 2
								{
									for (int i = nIndex; i < lstPath.size(); i++)
									{
										nIndex++;
										if (1 == setSelectImage(nUserId, nTabaId, 128, lstPath.get(i))) // Success
										{
											break;
										}
									}
								}
								if (nIndex < lstPath.size() && 129 >= nCheckIndex && layPath129.getVisibility() == LinearLayout.VISIBLE) // Step 2
								{
									for (int i = nIndex; i < lstPath.size(); i++)
									{
										nIndex++;
										if (1 == setSelectImage(nUserId, nTabaId, 129, lstPath.get(i))) // Success
										{
											break;
										}
									}
								}
								if (nIndex < lstPath.size() && 131 >= nCheckIndex && layPath131.getVisibility() == LinearLayout.VISIBLE) // Step 3
								{
									for (int i = nIndex; i < lstPath.size(); i++)
									{
										nIndex++;
										if (1 == setSelectImage(nUserId, nTabaId, 131, lstPath.get(i))) // Success
										{
											break;
										}
									}
								}
								if (nIndex < lstPath.size() && 132 >= nCheckIndex && layPath132.getVisibility() == LinearLayout.VISIBLE) // Step 3
								{
									for (int i = nIndex; i < lstPath.size(); i++)
									{
										nIndex++;
										if (1 == setSelectImage(nUserId, nTabaId, 132, lstPath.get(i))) // Success
										{
											break;
										}
									}
								}
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						Intent myIntent = new Intent();
						myIntent.setAction("android.intent.action.SOFT_BROADCAST");
						myIntent.putExtra("INTMSG", 10012);
						myIntent.putExtra("INTRES", 0);
						myIntent.putExtra("VALUE", 1000);
						GusetActivity.this.sendBroadcast(myIntent);
						// Clear flag
						SharedPreferences.Editor editor = MainActivity.mSpConfig.edit();
						editor.putBoolean("TIPS_SELECTONE", false);
						editor.commit();
						break;
					}
					case 20001: // 上传开始
					{
						String strJsn = intent.getStringExtra("STRJSN");
						int nResult = intent.getIntExtra("INTRES", 0);
						if (1 == nResult) // 执行成功
						{
							StringBuilder strTips = new StringBuilder();
							strTips.append(getResources().getString(R.string.filename_activity_guset));
							strTips.append("[");
							strTips.append(nFileIndex);
							strTips.append("]");
							strTips.append(getResources().getString(R.string.fileupbeg_activity_guset)); // 上传文件
							txtProg.setText(strTips.toString());
						}
						else
						// 上传文件出错
						{
							StringBuilder strTips = new StringBuilder();
							strTips.append(getResources().getString(R.string.fileuperr_activity_guset)); // 上传文件失败
							strTips.append("(");
							strTips.append(nResult);
							strTips.append(")");
							txtProg.setText(strTips.toString());
						}
						break;
					}
					case 20002: // 上传进度
					{
						String strJsn = intent.getStringExtra("STRJSN");
						int nResult = intent.getIntExtra("INTRES", 0);
						if (1 == nResult) // 执行成功
						{
							try
							{
								JSONObject jsnVal = new JSONObject(strJsn);
								StringBuilder strTips = new StringBuilder();
								strTips.append(getResources().getString(R.string.filename_activity_guset));
								strTips.append("[");
								strTips.append(nFileIndex);
								strTips.append("]");
								strTips.append(getResources().getString(R.string.fileupval_activity_guset));
								strTips.append(jsnVal.getInt("prog")); // 进度
								strTips.append("%");
								txtProg.setText(strTips.toString());
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
						break;
					}
					case 20003: // 上传结束
					{
						String strJsn = intent.getStringExtra("STRJSN");
						int nResult = intent.getIntExtra("INTRES", 0);
						if (1 == nResult) // 执行成功
						{
							try
							{
								StringBuilder strTips = new StringBuilder();
								strTips.append(getResources().getString(R.string.filename_activity_guset));
								strTips.append("[");
								strTips.append(nFileIndex);
								strTips.append("]");
								strTips.append(getResources().getString(R.string.fileupend_activity_guset)); // 上传文件结束
								JSONObject jsnVal = new JSONObject(strJsn);
								if (mapFile.containsKey(jsnVal.getString("filename")))
								{
									mapFile.put(jsnVal.getString("filename"), jsnVal);
								}
								boolean bAllUp = true;
								for (Map.Entry<String, JSONObject> jsnEntry : mapFile.entrySet())
								{
									if (jsnEntry.getValue().getInt("prog") == 0)
									{
										nFileIndex++;
										bAllUp = false;
										Intent intService = new Intent(GusetActivity.this, MainService.class);
										intService.putExtra("STARTCLASS", "com.example.pinglundi.GusetActivity");
										intService.putExtra("STARTQUERY", "upFile");
										intService.putExtra("STRJSN", jsnEntry.getValue().toString());
										GusetActivity.this.startService(intService);
										break;
									}
								}
								if (bAllUp)
								{
									strTips.setLength(0);
									strTips.append(getResources().getString(R.string.filename_activity_guset));
									strTips.append("[");
									strTips.append(mapFile.size());
									strTips.append("]");
									strTips.append(getResources().getString(R.string.fileupend_activity_guset)); // 上传文件结束
									// Commit baobei
									boolean bCheckOk = true;
									JSONArray jsnName = new JSONArray();
									for (Map.Entry<String, JSONObject> jsnEntry : mapFile.entrySet())
									{
										if (jsnEntry.getKey().indexOf("tb_" + nSeleTabaId) == 0)
										{
											jsnName.put(jsnEntry.getKey());
										}
										else
										{
											bCheckOk = false;
										}
									}
									if (bCheckOk && // 上传图片都属于当前任务
											((2 == jsnTask.getInt("tasktype") && jsnName.length() >= 4) ||
											(4 == jsnTask.getInt("tasktype") && jsnName.length() >= 5) ||
											(5 == jsnTask.getInt("tasktype") && mapFile.size() >= 5) ||
											(6 == jsnTask.getInt("tasktype") && mapFile.size() >= 5) ||
											(7 == jsnTask.getInt("tasktype") && mapFile.size() >= 3) ||
											(2 != jsnTask.getInt("tasktype") && jsnName.length() >= 9)))
									{
										double dBidAll = 0.0;
										String strValue = edtBidValue.getText().toString(); // Bid value
										if (strValue.length() > 0)
										{
											dBidAll = Double.parseDouble(strValue) * 100;
										}
										JSONObject jsnTmp = new JSONObject();
										jsnTmp.put("taskid", nSeleTabaId);
										jsnTmp.put("tasktype", jsnTask.getInt("tasktype")); // 任务类型
										jsnTmp.put("tabaacco", strTabaAcco);
										jsnTmp.put("device", "");
										jsnTmp.put("userip", "");
										jsnTmp.put("agentid", nTbAgentId); // Agent id
										jsnTmp.put("praise", nTbPraise);
										jsnTmp.put("bidall", dBidAll); // All
										jsnTmp.put("price", dTabaPrice); // 返款比例价格
										jsnTmp.put("names", jsnName);
										Intent intService = new Intent(GusetActivity.this, MainService.class);
										intService.putExtra("STARTCLASS", "com.example.pinglundi.GusetActivity");
										intService.putExtra("STARTQUERY", "saveTbVote");
										intService.putExtra("STRJSN", jsnTmp.toString());
										GusetActivity.this.startService(intService);
									}
									else
									{
										DDToast.makeText(GusetActivity.this, R.string.filefail_activity_guset, 1500).show(); // 上传文件不符
									}
								}
								txtProg.setText(strTips.toString());
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
						else
						// 上传文件失败
						{
							StringBuilder strTips = new StringBuilder();
							strTips.append(getResources().getString(R.string.filename_activity_guset));
							strTips.append("[");
							strTips.append(nFileIndex);
							strTips.append("]");
							strTips.append(getResources().getString(R.string.fileuprst_activity_guset)); // 上传文件处理
							strTips.append("(");
							strTips.append(nResult);
							strTips.append(")");
							txtProg.setText(strTips.toString());
							// 启用提交取消按钮
							selAcco.setEnabled(true);
							selPayment.setEnabled(true);
							btnCancel.setEnabled(true);
							btnCancel.setBackgroundResource(R.drawable.btnorang);
							btnCommit.setEnabled(true);
							btnCommit.setBackgroundResource(R.drawable.btnlogin);
							DDToast.makeText(GusetActivity.this, R.string.fileuperror_activity_guset, 1500).show(); // 显示上传失败
						}
						break;
					}
					case 30001: // 下载文件
					{
						String strJsn = intent.getStringExtra("STRJSN");
						int nResult = intent.getIntExtra("INTRES", 0);
						switch (intent.getIntExtra("INTTYP", 0))
						{
							case 13:
								if (1 == nResult) // 执行成功
								{
									try
									{
										JSONObject jsnVal = new JSONObject(strJsn);
										switch (jsnVal.getInt("index"))
										{
											case 1: // 宝贝一
												txtOneTips.setText(R.string.filedownbeg_activity_guset); // File download
												break;
											case 2: // 宝贝二
												txtTwoTips.setText(R.string.filedownbeg_activity_guset); // File download
												break;
											case 3: // 宝贝三
												txtThreeTips.setText(R.string.filedownbeg_activity_guset); // File download
												break;
										}
									}
									catch (Exception e)
									{
										e.printStackTrace();
									}
								}
								break;
						}
						break;
					}
					case 30002: // 进度
					{
						String strJsn = intent.getStringExtra("STRJSN");
						int nResult = intent.getIntExtra("INTRES", 0);
						switch (intent.getIntExtra("INTTYP", 0))
						{
							case 13:
								if (1 == nResult) // 执行成功
								{
									try
									{
										JSONObject jsnVal = new JSONObject(strJsn);
										switch (jsnVal.getInt("index"))
										{
											case 1: // 宝贝一
												txtOneTips.setText(getResources().getString(R.string.filedownval_activity_guset) + jsnVal.getInt("prog") + "%");
												break;
											case 2: // 宝贝二
												txtTwoTips.setText(getResources().getString(R.string.filedownval_activity_guset) + jsnVal.getInt("prog") + "%");
												break;
											case 3: // 宝贝三
												txtThreeTips.setText(getResources().getString(R.string.filedownval_activity_guset) + jsnVal.getInt("prog") + "%");
												break;
										}
									}
									catch (Exception e)
									{
										e.printStackTrace();
									}
								}
								else // 下载文件失败
								{
									StringBuilder strTips = new StringBuilder();
									strTips.append(getResources().getString(R.string.filedownerr_activity_guset)); // 下载文件失败
									strTips.append("(");
									strTips.append(nResult);
									strTips.append(")");
									try
									{
										JSONObject jsnVal = new JSONObject(strJsn);
										switch (jsnVal.getInt("index"))
										{
											case 1: // 宝贝一
												txtOneTips.setText(strTips.toString());
												break;
											case 2: // 宝贝二
												txtTwoTips.setText(strTips.toString());
												break;
											case 3: // 宝贝三
												txtThreeTips.setText(strTips.toString());
												break;
										}
									}
									catch (Exception e)
									{
										e.printStackTrace();
									}
								}
								break;
						}
						break;
					}
					case 30003: // 下载结束
					{
						String strJsn = intent.getStringExtra("STRJSN");
						int nResult = intent.getIntExtra("INTRES", 0);
						switch (intent.getIntExtra("INTTYP", 0))
						{
							case 13:
								if (1 == nResult) // 执行成功
								{
									try
									{
										JSONObject jsnVal = new JSONObject(strJsn);
										File fImage = new File(jsnVal.getString("filepath"));
										if (fImage.isFile() && fImage.exists())
										{
											switch (jsnVal.getInt("index"))
											{
												case 0: // 微信二维码
												{
													DDToast.makeText(GusetActivity.this, R.string.tipscode_activity_guset, 3000).show();
													String strAccoDesc = getResources().getString(R.string.codedesc_activity_guset);
													QRCode.flashGalleryImage(GusetActivity.this, strCodePath, "Weixin Code", strAccoDesc);
													break;
												}
												case 1: // 宝贝一
												{
													strBabeOnePath = jsnVal.getString("filepath");
													// 根据控件大小计算出图片缩放倍数
													BitmapFactory.Options opts = new BitmapFactory.Options();
													opts.inPreferredConfig = Bitmap.Config.RGB_565;
													opts.inPurgeable = true;
													opts.inJustDecodeBounds = true;
													BitmapFactory.decodeFile(strBabeOnePath, opts);
													opts.inSampleSize = computeScale(opts, 100, 100); // 计算缩放倍数
													opts.inJustDecodeBounds = false;
													// 显示图片
													imgOneImage.setImageBitmap(BitmapFactory.decodeFile(strBabeOnePath, opts));
													txtOneTips.setText(R.string.titleone_activity_guset); // Title one
													break;
												}
												case 2: // 宝贝二
												{
													strBabeTwoPath = jsnVal.getString("filepath");
													// 根据控件大小计算出图片缩放倍数
													BitmapFactory.Options opts = new BitmapFactory.Options();
													opts.inPreferredConfig = Bitmap.Config.RGB_565;
													opts.inPurgeable = true;
													opts.inJustDecodeBounds = true;
													BitmapFactory.decodeFile(strBabeTwoPath, opts);
													opts.inSampleSize = computeScale(opts, 100, 100); // 计算缩放倍数
													opts.inJustDecodeBounds = false;
													// 显示图片
													imgTwoImage.setImageBitmap(BitmapFactory.decodeFile(strBabeTwoPath, opts));
													txtTwoTips.setText(R.string.titletwo_activity_guset); // Title two
													break;
												}
												case 3: // 宝贝三
												{
													strBabeThreePath = jsnVal.getString("filepath");
													// 根据控件大小计算出图片缩放倍数
													BitmapFactory.Options opts = new BitmapFactory.Options();
													opts.inPreferredConfig = Bitmap.Config.RGB_565;
													opts.inPurgeable = true;
													opts.inJustDecodeBounds = true;
													BitmapFactory.decodeFile(strBabeThreePath, opts);
													opts.inSampleSize = computeScale(opts, 100, 100); // 计算缩放倍数
													opts.inJustDecodeBounds = false;
													// 显示图片
													imgThreeImage.setImageBitmap(BitmapFactory.decodeFile(strBabeThreePath, opts));
													txtThreeTips.setText(R.string.titlethree_activity_guset); // Title three
													break;
												}
											}
										}
									}
									catch (Exception e)
									{
										e.printStackTrace();
									}
								}
								break;
						}
						break;
					}
					default:
						break;
				}
			}
		}
	}
}
