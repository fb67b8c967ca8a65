/*
 * Shows one task's terms, lets the user apply and withdraw, runs a countdown, collects up to five
 * converted images and submits them. Nearly every step is a request sent to MainService with
 * STARTCLASS and STARTQUERY extras, answered later by a DOWN_BROADCAST that DownReceiver handles
 * by its INTMSG code. jsnTask, jsnXizaInfo, nSeleXizaId, bXizaApply and mapFile are shared by the
 * click handlers, the receiver and onActivityResult. Images are uploaded one at a time from
 * mapFile. The final saveXzVote request goes out only once no entry is still pending and every key
 * carries the task's prefix.
 */
package com.example.pinglundi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.util.AreaConfig;
import com.example.util.DDToast;
import com.example.util.FilesProvider;
import com.example.util.QRCode;
import com.example.util.SysConfig;
import com.example.view.ViewCircle;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Views are changed only on the main thread. The Timer tick and downAddrRunnable run elsewhere, so
 * they post to hdTask instead of touching views. onReceive of a receiver registered without a
 * Handler also runs on the main thread.
 */
public class DownActivity extends Activity {

	private final static String TAG = "DownActivity";
	
	/**
	 * Registered at the end of onCreate and unregistered in onDestroy. It is the one entry point
	 * for every service reply this screen reacts to.
	 */
	private DownReceiver receiver = new DownReceiver();
	
	/**
	 * Dialog for the one-off download of the task's file (index 6). It is created on demand by the
	 * file icon, advanced by the 30002 reply and closed by the 30002 error path, by the 30003
	 * reply or by onDestroy.
	 */
	private ProgressDialog pdFile = null;
	
	/**
	 * Task currently shown, replaced only in the MSG_FLASHVALUE and 97 branches. Until the first
	 * task arrives it has no taskid, so getInt in cases 97 and 98 throws and those branches end in
	 * their catch blocks.
	 */
	private JSONObject jsnTask = new JSONObject();
	/**
	 * User record from the 91 reply. Its userid goes into every output file name, and its grade
	 * and able fields drive the price, the VIP button and the apply check. Before that reply
	 * arrives, getInt throws and those paths fall into their catch blocks.
	 */
	private JSONObject jsnXizaInfo = new JSONObject();
	/**
	 * Pending uploads keyed by output file name, such as xz_57_12_1000_2.jpg. Each value is the
	 * JSON built in appendMessage, and a prog of 0 marks a file still to upload. HashMap iteration
	 * order, not slot number, decides which file is started next.
	 */
	private Map<String, JSONObject> mapFile = new HashMap<String, JSONObject>();

	/**
	 * Decoded once in onCreate and put back into any sample slot that is reset or cannot show its
	 * own image.
	 */
	private Bitmap bmpSample = null;
	
	/**
	 * Countdown display. It is visible only while a timer runs and is hidden on every path that
	 * stops the timer.
	 */
	private ViewCircle secView = null;
	private EditText edtPrice = null;
	private Button btnVip = null;
	private EditText edtBidAll = null;
	private EditText edtMobile = null;
	private EditText edtTimeSlot = null;
	private EditText edtArea = null;
	private EditText edtEndTime = null;
	private EditText edtAddr = null;
	private EditText edtFile = null;
	private EditText edtDescr = null;
	private ImageView imgCopyAddr = null;
	private ImageView imgFileName = null;
	private LinearLayout layContent = null;
	private TextView txtContent = null;
	private EditText edtContent = null;
	private TextView txtTips = null;
	private LinearLayout laySampImg = null;
	private LinearLayout laySampTips = null;
	private FrameLayout laySamp1 = null;
	private ImageView imgSamp1 = null;
	private TextView txtSamp1 = null;
	private FrameLayout laySamp2 = null;
	private ImageView imgSamp2 = null;
	private TextView txtSamp2 = null;
	private FrameLayout laySamp3 = null;
	private ImageView imgSamp3 = null;
	private TextView txtSamp3 = null;
	private FrameLayout laySamp4 = null;
	private ImageView imgSamp4 = null;
	private TextView txtSamp4 = null;
	private FrameLayout laySamp5 = null;
	private ImageView imgSamp5 = null;
	private TextView txtSamp5 = null;
	private LinearLayout layImage1 = null;
	private LinearLayout layImage2 = null;
	private LinearLayout layImage3 = null;
	private LinearLayout layImage4 = null;
	private LinearLayout layImage5 = null;
	private EditText edtImgPath1 = null;
	private EditText edtImgPath2 = null;
	private EditText edtImgPath3 = null;
	private EditText edtImgPath4 = null;
	private EditText edtImgPath5 = null;
	private Button btnImage1 = null;
	private Button btnImage2 = null;
	private Button btnImage3 = null;
	private Button btnImage4 = null;
	private Button btnImage5 = null;
	private Button btnCancel = null;
	private Button btnCommit = null;
	private TextView txtProg = null;
	
	/**
	 * Full paths of the five sample images, read when a sample is tapped. They are set to empty
	 * when a name fails isInsideFolder or decoding fails, so showImageAlert then finds no file and
	 * does nothing.
	 */
	private String strSamp1 = "";
	private String strSamp2 = "";
	private String strSamp3 = "";
	private String strSamp4 = "";
	private String strSamp5 = "";
	/**
	 * Converted output paths for the five slots in the base files folder. A failed conversion
	 * resets a slot to empty. Commit requires every filled slot's path to contain xz_ and the task
	 * id after its first character.
	 */
	private String strImagePath1 = "";
	private String strImagePath2 = "";
	private String strImagePath3 = "";
	private String strImagePath4 = "";
	private String strImagePath5 = "";
	/**
	 * Local path of the task's file, built from getBaseFilesPath and the task's file name. The
	 * 30003 reply for index 6 opens whatever this holds at that moment.
	 */
	private String strJiaoPath = "";
	/**
	 * Per-task image paths in the getDDXiazaiCodePath folder, set when a new task is shown. For
	 * task 57 they end in xz_57_code.jpg and xz_57_addr.jpg. The folder sweep in MSG_FLASHVALUE
	 * keeps only these two files.
	 */
	private String strCodePath = "";
	private String strAddrPath = "";
	/**
	 * Passed to image conversion and to every apply, withdraw and submission request, and reset to
	 * empty after a successful submission.
	 */
	private String strXizaAcco = "";

	/**
	 * User's price in hundredths, chosen by grade in MSG_FLASHVALUE. It is displayed divided by
	 * 100 and sent unchanged as price in the saveXzVote body.
	 */
	private Double dXizaPrice = 0.00;
	
	/**
	 * Task id from the latest task broadcast. It is the prefix of every output file name and the
	 * id checked at commit and before submission.
	 */
	private int nSeleXizaId = 0;
	/**
	 * Number of uploads started in the current submission: 1 for the first file, plus 1 for each
	 * file started from a 20003 reply. It is used only in progress text.
	 */
	private int nFileIndex = 0;
	
	/**
	 * Slot for the next image returned by the in-app picker. selectImage sets it and
	 * MSG_SELECTFILE advances it once per accepted image, so three accepted images picked from
	 * slot 2 fill slots 2, 3 and 4.
	 */
	private int nCheckIndex = 0;
	
	/**
	 * Whether the user holds an application for the task, refreshed from the XIZAAPPLY extra of
	 * most task broadcasts. onPause saves the remaining seconds only while it is set.
	 */
	private boolean bXizaApply = false;
	/**
	 * Blocks a second apply request while one is outstanding. It is set when APPLY 1 is sent and
	 * cleared by case 110 and by onResume.
	 */
	private boolean bCheckApply = false;
	
	/**
	 * Seconds left on the countdown. It starts from tmout, or from LASTSEC minus the pause time
	 * when resumed, and defaults to 3600. The timer thread pre-decrements it before posting each
	 * tick.
	 */
	private int nSecond = 3600;
	/**
	 * These ten values are read by position from the dash-separated rise field in MSG_FLASHVALUE.
	 * Any missing or empty part stays 0 or false.
	 */
	private int nPayment = 0;
	private int nInterval = 0;
	private int nArea = 0;
	private boolean bWater = false;
	private int nDevice = 0;
	private int nUserIp = 0;
	private int nMobile = 0;
	private int nNumber = 0;
	private int nBank = 0;
	private int nSizeSamp = 0;
	private int nHaveCode = 0;

	/**
	 * Timer and task exist only while a countdown runs. Every stop path cancels tmTimer and sets
	 * it to null, and both start paths check for null, so at most one timer is scheduled.
	 */
	private Timer tmTimer = null;
	private TimerTask tmTask = null;
	/**
	 * Built while the activity is constructed, on the main thread, so messages posted from the
	 * Timer thread and from downAddrRunnable are handled on the main thread.
	 */
	private Handler hdTask = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // arg1 is nSecond after the tick's pre-decrement, so it reads one less than the
                // value the timer started from.
                case 10011: { // 任务倒计时
                            try {
	                            // At zero or below the timer is stopped, the controls are disabled
	                            // and a withdraw (APPLY 0) is sent for the task. The text is still
	                            // formatted afterwards, so the hidden view holds the final value.
	                            if (msg.arg1 <= 0) {
	                        		if (tmTimer != null) {
	                        			tmTimer.cancel();
	                        			tmTimer = null;
                                    }
                                    secView.setVisibility(View.INVISIBLE);
    								disenableButton();
                                    Intent intService = new Intent(DownActivity.this,MainService.class);
    								intService.putExtra("STARTCLASS", "com.example.pinglundi.DownActivity");
    								intService.putExtra("STARTQUERY", "applyXzVote");
    								intService.putExtra("XIZAID", jsnTask.getInt("taskid"));
    								intService.putExtra("XIZATYPE", jsnTask.getInt("tasktype"));
    								intService.putExtra("XIZAACCO", strXizaAcco);
    								intService.putExtra("APPLY", 0);
    								startService(intService);
	                            }
	                            // Minutes, then seconds padded to two digits. For example, 125
	                            // becomes 2, the minute unit, 05 and the second unit.
	                            String strValue = String.format("%d%s%02d%s",msg.arg1/60, getResources().getString(R.string.unit_min), msg.arg1%60, getResources().getString(R.string.unit_sec));
	                            secView.setValue(strValue);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
	            } break;
	            
                case BroadcastMsg.MSG_DOWNMSG: { // 下载图片
                            // arg1 is QRCode.downImage's result. Only 1 adds the saved address
                            // image to the gallery; any other value is shown in brackets in the
                            // failure toast.
                            if (1 == msg.arg1) {
                                Log.e(TAG, "Down image ok!");
                                String strDesc = getResources().getString(R.string.xzaccodesc_activity_down);
                                QRCode.flashGalleryImage(DownActivity.this, (String) msg.obj, "Xiazai Code", strDesc);
                                DDToast.makeText(DownActivity.this, R.string.codetips_activity_down, 1500).show();
                            } else {
                                Log.e(TAG, "Down image error!");
                                DDToast.makeText(DownActivity.this, getResources().getString(R.string.failtips_activity_down)+"["+msg.arg1+"]", 1500).show();
                            }
	            } break;
            }
        }
    };
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_down);

		// One placeholder bitmap is shared by all five sample views rather than decoded per view.
		bmpSample = BitmapFactory.decodeResource(getResources(), R.drawable.sample);
		
		secView = (ViewCircle)findViewById(R.id.secview);
		edtPrice = (EditText)findViewById(R.id.price);
		btnVip = (Button)findViewById(R.id.btnvip);
		edtBidAll = (EditText)findViewById(R.id.bidall);
		edtMobile = (EditText)findViewById(R.id.mobile);
		edtTimeSlot = (EditText)findViewById(R.id.timeslot);
		edtArea = (EditText)findViewById(R.id.area);
		edtEndTime = (EditText)findViewById(R.id.endtime);
		edtAddr = (EditText)findViewById(R.id.address);
		edtFile = (EditText)findViewById(R.id.filename);
		edtDescr = (EditText)findViewById(R.id.descr);
		imgCopyAddr = (ImageView)findViewById(R.id.imgcopyaddress); 
		imgFileName = (ImageView)findViewById(R.id.imgfilename); 
		layContent = (LinearLayout)findViewById(R.id.laycontent);
		txtContent = (TextView)findViewById(R.id.txtcontent);
		edtContent = (EditText)findViewById(R.id.edtcontent);
		txtTips = (TextView)findViewById(R.id.waittips);
		laySampImg = (LinearLayout)findViewById(R.id.laysampimg); 
		laySampTips = (LinearLayout)findViewById(R.id.laysamptips); 
		laySamp1 = (FrameLayout)findViewById(R.id.laysamp1);
		imgSamp1 = (ImageView)findViewById(R.id.imgsamp1); 
		txtSamp1 = (TextView)findViewById(R.id.txtsamp1);
		laySamp2 = (FrameLayout)findViewById(R.id.laysamp2);
		imgSamp2 = (ImageView)findViewById(R.id.imgsamp2); 
		txtSamp2 = (TextView)findViewById(R.id.txtsamp2);
		laySamp3 = (FrameLayout)findViewById(R.id.laysamp3);
		imgSamp3 = (ImageView)findViewById(R.id.imgsamp3); 
		txtSamp3 = (TextView)findViewById(R.id.txtsamp3);
		laySamp4 = (FrameLayout)findViewById(R.id.laysamp4);
		imgSamp4 = (ImageView)findViewById(R.id.imgsamp4); 
		txtSamp4 = (TextView)findViewById(R.id.txtsamp4);
		laySamp5 = (FrameLayout)findViewById(R.id.laysamp5);
		imgSamp5 = (ImageView)findViewById(R.id.imgsamp5); 
		txtSamp5 = (TextView)findViewById(R.id.txtsamp5);
		layImage1 = (LinearLayout)findViewById(R.id.layimage1);
		layImage2 = (LinearLayout)findViewById(R.id.layimage2);
		layImage3 = (LinearLayout)findViewById(R.id.layimage3);
		layImage4 = (LinearLayout)findViewById(R.id.layimage4);
		layImage5 = (LinearLayout)findViewById(R.id.layimage5);
		edtImgPath1 = (EditText)findViewById(R.id.imagepath1);
		edtImgPath2 = (EditText)findViewById(R.id.imagepath2);
		edtImgPath3 = (EditText)findViewById(R.id.imagepath3);
		edtImgPath4 = (EditText)findViewById(R.id.imagepath4);
		edtImgPath5 = (EditText)findViewById(R.id.imagepath5);
		btnImage1 = (Button)findViewById(R.id.btnimage1);
		btnImage2 = (Button)findViewById(R.id.btnimage2);
		btnImage3 = (Button)findViewById(R.id.btnimage3);
		btnImage4 = (Button)findViewById(R.id.btnimage4);
		btnImage5 = (Button)findViewById(R.id.btnimage5);
		btnCancel = (Button)findViewById(R.id.btncancel);
		btnCommit = (Button)findViewById(R.id.btncommit);
		txtProg = (TextView)findViewById(R.id.progtips);

		// With no key listener these fields cannot be typed into; only code fills them.
		edtPrice.setKeyListener(null);
		edtBidAll.setKeyListener(null);
		edtMobile.setKeyListener(null);
		edtArea.setKeyListener(null);
		edtAddr.setKeyListener(null);
		edtFile.setKeyListener(null);
		edtDescr.setKeyListener(null);
		edtImgPath1.setKeyListener(null);
		edtImgPath2.setKeyListener(null);
		edtImgPath3.setKeyListener(null);
		edtImgPath4.setKeyListener(null);
		edtImgPath5.setKeyListener(null);
		
		secView.setNowTextSize(12);
		// Hidden until an application is accepted or resumed and a countdown starts.
		secView.setVisibility(View.INVISIBLE);
		
		btnVip.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Sends a SOFT_BROADCAST with MSG_SELEVIEW and the VIP action in TABNAME. In
				// selectImage the same message shape gets its reply on the action named in
				// BCKNAME.
				Intent myIntent = new Intent();
                myIntent.setAction("android.intent.action.SOFT_BROADCAST");
                myIntent.putExtra("INTMSG", BroadcastMsg.MSG_SELEVIEW);
                myIntent.putExtra("INTRES", 0);
                myIntent.putExtra("TABNAME", "android.intent.action.VIP_BROADCAST");
                myIntent.putExtra("BCKNAME", "android.intent.action.USER_BROADCAST");
                myIntent.putExtra("STRJSN", "");
                sendBroadcast(myIntent);
			}
		});
		
		// Every setFocusable and requestFocus pair in onCreate moves focus again, so focus ends on
		// btnCommit, the last one called.
		imgCopyAddr.setFocusable(true);
		imgCopyAddr.requestFocus();
		imgCopyAddr.setOnClickListener(new ImageView.OnClickListener(){
			@Override
			public void onClick(View v) {
				try {
	                // An empty address only shows a toast. Otherwise the text goes to the
	                // clipboard, and any exception shows the copy-error toast.
	                if (edtAddr.getText().toString().length() > 0) {
	                    // Newer platforms get a labelled ClipData. Older ones use the plain
	                    // setText call on the same clipboard service.
	                    if (Build.VERSION.SDK_INT > 11) {
	                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
	                        ClipData clip = ClipData.newPlainText("DD", edtAddr.getText().toString());
	                        clipboard.setPrimaryClip(clip);
	                    } else {
	                        ClipboardManager copy = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
	                        copy.setText(edtAddr.getText().toString());
	                    }
	                    DDToast.makeText(DownActivity.this, R.string.copyaddr_activity_down, 3000).show();
	                } else {
	                    DDToast.makeText(DownActivity.this, R.string.copynothing_activity_down, 3000).show();
	                }
	            } catch (Exception e) {
	                DDToast.makeText(DownActivity.this, R.string.copyerror_activity_down, 3000).show();
	                e.printStackTrace();
	            }
			}
		});
		
		imgFileName.setFocusable(true);
		imgFileName.requestFocus();
		imgFileName.setOnClickListener(new ImageView.OnClickListener(){
			@Override
			public void onClick(View v) {
				try {
					// An empty file field only shows a toast. The name comes from the task JSON,
					// so it is checked with isInsideFolder first; a name such as ../x resolves
					// outside the folder, throws, and the catch clears strJiaoPath.
					if (edtFile.getText().toString().length() > 0) {
						// 直接打开文件
						if (!isInsideFolder(QRCode.getBaseFilesPath(DownActivity.this), jsnTask.getString("file"))) {
							throw new IllegalArgumentException(jsnTask.getString("file"));
						}
						// strJiaoPath is kept so the 30003 reply for index 6 can open this same
						// file once the download finishes.
						strJiaoPath = QRCode.getBaseFilesPath(DownActivity.this)+"/"+jsnTask.getString("file");
						File fJiao = new File(strJiaoPath);
						// A file already on disk is opened at once. Otherwise a download starts
						// and the viewer is launched later by the 30003 reply.
						if (fJiao.isFile() && fJiao.exists()) {
	                        Intent intFile = new Intent();
		                    intFile.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		                    intFile.setAction(android.content.Intent.ACTION_VIEW);
		                    // The file goes out through the content URI from FilesProvider, and
		                    // read permission is granted to the viewer. The MIME type comes from
		                    // SysConfig.getMIMEType.
		                    intFile.setDataAndType(FilesProvider.getUri(DownActivity.this, fJiao), SysConfig.getMIMEType(fJiao));
		                    startActivity(intFile);
						} else {
	                        // 说明需要首次先下载交底文件
		                    DDToast.makeText(DownActivity.this, R.string.jiaodown_activity_down, 3000).show();
		                    // Index 6 is what the 30002 and 30003 handlers switch on to route this
		                    // download's progress and completion to pdFile and strJiaoPath, apart
		                    // from the sample slots 1 to 5.
		                    Intent intService = new Intent(DownActivity.this,MainService.class);
							intService.putExtra("STARTCLASS", "com.example.pinglundi.DownActivity");
							intService.putExtra("STARTQUERY", "downSample");
							intService.putExtra("taskid", nSeleXizaId);
							// 交底文件是定义为类型6
							intService.putExtra("index", 6);
							intService.putExtra("filename", jsnTask.getString("file"));
							intService.putExtra("filepath", strJiaoPath);
							startService(intService);
							// 显示进度对话框
		                    pdFile = new ProgressDialog(DownActivity.this);
				            pdFile.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				            pdFile.setMessage(DownActivity.this.getResources().getString(R.string.file_down_beg));
				            // The dialog cannot be cancelled by the user. It stays until a 30002
				            // error or 30003 reply for index 6 closes it, or onDestroy does.
				            pdFile.setCancelable(false);
				            pdFile.show();
						}
					} else {
                        strJiaoPath = "";
                        DDToast.makeText(DownActivity.this, R.string.jiaonothing_activity_down, 3000).show();
                    }
				} catch (Exception e) {
					strJiaoPath = "";
                    DDToast.makeText(DownActivity.this, R.string.jiaoerror_activity_down, 3000).show();
                    e.printStackTrace();
				}
			}
		});
		
		// 查看样例图片
		imgSamp1.setOnClickListener(new ImageView.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The path is read at tap time. A tap before the sample has downloaded, or after
				// its name failed the folder check, opens nothing.
				showImageAlert(strSamp1);
			}
		});
		imgSamp2.setOnClickListener(new ImageView.OnClickListener(){
			@Override
			public void onClick(View v) {
				showImageAlert(strSamp2);
			}
		});
		imgSamp3.setOnClickListener(new ImageView.OnClickListener(){
			@Override
			public void onClick(View v) {
				showImageAlert(strSamp3);
			}
		});
		imgSamp4.setOnClickListener(new ImageView.OnClickListener(){
			@Override
			public void onClick(View v) {
				showImageAlert(strSamp4);
			}
		});
		imgSamp5.setOnClickListener(new ImageView.OnClickListener(){
			@Override
			public void onClick(View v) {
				showImageAlert(strSamp5);
			}
		});
		
		// 图片选择区
		btnImage1.setFocusable(true);
		btnImage1.requestFocus();
		btnImage1.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The slot number becomes the gallery request code, or nCheckIndex for the in-app
				// picker, in selectImage.
				selectImage(1);
			}
		});
		btnImage2.setFocusable(true);
		btnImage2.requestFocus();
		btnImage2.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				selectImage(2);
			}
		});
		btnImage3.setFocusable(true);
		btnImage3.requestFocus();
		btnImage3.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				selectImage(3);
			}
		});
		btnImage4.setFocusable(true);
		btnImage4.requestFocus();
		btnImage4.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				selectImage(4);
			}
		});
		btnImage5.setFocusable(true);
		btnImage5.requestFocus();
		btnImage5.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				selectImage(5);
			}
		});
		
		btnCancel.setFocusable(true);
		btnCancel.requestFocus();
		btnCancel.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				try {
					// The timer is stopped first so no further tick is scheduled and the zero
					// branch of hdTask cannot send a second withdraw.
					if (tmTimer != null) {
						tmTimer.cancel();
						tmTimer = null;
                    }
					
					// Resets the display to zero minutes and 00 seconds before hiding it.
					String strValue = String.format("0%s00%s",getResources().getString(R.string.unit_min),getResources().getString(R.string.unit_sec));
					secView.setValue(strValue);
					secView.setVisibility(View.INVISIBLE);
					
					disenableButton();
					
					// 清空所有已选图片
					edtImgPath1.setText("");
					edtImgPath2.setText("");
					edtImgPath3.setText("");
					edtImgPath4.setText("");
					edtImgPath5.setText("");
					
					// 清空所有的标记
					strImagePath1 = "";
					strImagePath2 = "";
					strImagePath3 = "";
					strImagePath4 = "";
					strImagePath5 = "";
				
					// 取消任务
					Intent intService = new Intent(DownActivity.this,MainService.class);
					// Same withdraw request the countdown sends at zero. mapFile keeps its entries
					// here; a later pick for a slot replaces that slot's entry through
					// appendMessage's suffix match.
					intService.putExtra("STARTCLASS", "com.example.pinglundi.DownActivity");
					intService.putExtra("STARTQUERY", "applyXzVote");
					intService.putExtra("XIZAID", jsnTask.getInt("taskid"));
					intService.putExtra("XIZATYPE", jsnTask.getInt("tasktype"));
					intService.putExtra("XIZAACCO", strXizaAcco);
					intService.putExtra("APPLY", 0);
					startService(intService);
				} catch (Exception e) {
	                e.printStackTrace();
	            }
			}
		});
		
		btnCommit.setFocusable(true);
		btnCommit.requestFocus();
		btnCommit.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				try {
					// 判断是否每一张图片都做了选择
					if (layImage1.getVisibility() == View.VISIBLE && edtImgPath1.getText().toString().length() <= 0) {
						DDToast.makeText(DownActivity.this, R.string.filesele_activity_down, 1500).show();
					} else if (layImage2.getVisibility() == View.VISIBLE && edtImgPath2.getText().toString().length() <= 0) {
						DDToast.makeText(DownActivity.this, R.string.filesele_activity_down, 1500).show();
					} else if (layImage3.getVisibility() == View.VISIBLE && edtImgPath3.getText().toString().length() <= 0) {
						DDToast.makeText(DownActivity.this, R.string.filesele_activity_down, 1500).show();
					} else if (layImage4.getVisibility() == View.VISIBLE && edtImgPath4.getText().toString().length() <= 0) {
						DDToast.makeText(DownActivity.this, R.string.filesele_activity_down, 1500).show();
					} else if (layImage5.getVisibility() == View.VISIBLE && edtImgPath5.getText().toString().length() <= 0) {
						DDToast.makeText(DownActivity.this, R.string.filesele_activity_down, 1500).show();
					} else if (edtImgPath1.getText().toString().length() > 0 && strImagePath1.indexOf("xz_"+nSeleXizaId)<=0) {
						DDToast.makeText(DownActivity.this, R.string.filefail_activity_down, 1500).show();
					} else if (edtImgPath2.getText().toString().length() > 0 && strImagePath2.indexOf("xz_"+nSeleXizaId)<=0) {
						DDToast.makeText(DownActivity.this, R.string.filefail_activity_down, 1500).show();
					} else if (edtImgPath3.getText().toString().length() > 0 && strImagePath3.indexOf("xz_"+nSeleXizaId)<=0) {
						DDToast.makeText(DownActivity.this, R.string.filefail_activity_down, 1500).show();
					} else if (edtImgPath4.getText().toString().length() > 0 && strImagePath4.indexOf("xz_"+nSeleXizaId)<=0) {
						DDToast.makeText(DownActivity.this, R.string.filefail_activity_down, 1500).show();
					} else if (edtImgPath5.getText().toString().length() > 0 && strImagePath5.indexOf("xz_"+nSeleXizaId)<=0) {
						DDToast.makeText(DownActivity.this, R.string.filefail_activity_down, 1500).show();
					} else {
						// Content is required unless the remark is empty or equals the literal
						// no-content text. Blank or whitespace-only content stops the commit and
						// moves focus to the content field.
						String strRemark = jsnTask.getString("remark"); 
						if (strRemark.length() > 0 && !strRemark.equals("不需要提交内容") && edtContent.getText().toString().trim().length() <= 0) {
							DDToast.makeText(DownActivity.this, R.string.xizasele_activity_down, 1500).show();
							edtContent.requestFocus();
						} else {
							// An empty mapFile makes the click end here without a message.
							if (mapFile.size() > 0) {
								txtProg.setText("");
								txtProg.setVisibility(View.VISIBLE);
								
								// 禁用全部按钮
								disenableButton();

								// 先上传图片文件，全部文件传完后，在发送XZVOTE的JSON串
								nFileIndex = 0;
								// Only the first entry with prog 0 is started, then the loop
								// breaks. Each later file is started from the 20003 reply, so
								// uploads run strictly one after another.
								for (Map.Entry<String, JSONObject> jsnEntry : mapFile.entrySet()) {
									if ( jsnEntry.getValue().getInt("prog") == 0){
										nFileIndex += 1;
										Intent intService = new Intent(DownActivity.this,MainService.class);
										intService.putExtra("STARTCLASS", "com.example.pinglundi.DownActivity");
										intService.putExtra("STARTQUERY", "upFile");
										intService.putExtra("STRJSN", jsnEntry.getValue().toString());
										startService(intService);
										break;
									}
								}
								
								// If no entry still has prog 0, as when commit is pressed again
								// after every file went up, a synthetic 20003 success carrying one
								// entry is sent to this same receiver. That handler then finds
								// nothing pending and goes straight to the submission.
								if (nFileIndex <= 0) {
									// 说明所有的图片都已上传了
									for (Map.Entry<String, JSONObject> jsnEntry : mapFile.entrySet()) {
										Intent myIntent = new Intent();
										myIntent.setAction("android.intent.action.DOWN_BROADCAST");
								    	myIntent.putExtra("INTMSG", 20003);
								    	myIntent.putExtra("INTRES", 1);
								    	myIntent.putExtra("STRJSN", jsnEntry.getValue().toString());
										// INTTYP 32 matches the type that appendMessage stores in
										// each entry.
										myIntent.putExtra("INTTYP", 32);
										sendBroadcast(myIntent);
										break;
									}
								 }
							}
						}
					}
				} catch (Exception e) {
	                e.printStackTrace();
	            }
			}
		});
	
		// 注册广播接收器
    	IntentFilter filter = new IntentFilter();
    	filter.addAction("android.intent.action.SOFT_BROADCAST");
    	filter.addAction("android.intent.action.DOWN_BROADCAST");
    	// From API 33 a runtime receiver must state whether it is exported; RECEIVER_NOT_EXPORTED
    	// limits delivery to this app. On older releases the permission argument limits senders to
    	// apps holding BroadcastMsg.JW_PERMISSION.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
    		registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    	} else {
    		registerReceiver(receiver, filter, BroadcastMsg.JW_PERMISSION, null);
    	}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result of the system gallery started by selectImage, with the slot as requestCode. A
		// cancel or empty result skips straight to the scroll broadcast at the end.
		if (resultCode == Activity.RESULT_OK && data != null) {
			Uri uriImage = null;
			Cursor cursor = null;
			try {
				uriImage = data.getData();//获得用户选择的图片的URI
				
				//返回的cursor这就是图片所在的游标
				cursor = getContentResolver().query(uriImage,new String[] { MediaStore.Images.Media.DATA },null, null, null);
				// The MediaStore DATA column gives a file path for the picked URI. No row means
				// the image cannot be located, and only a toast is shown.
				if (cursor.moveToNext()) {
					String strPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)); 

					// userid and the current time in seconds make each output name unique. With
					// task 57, user 12 and time 1000, slot 1 becomes xz_57_12_1000_1.jpg. A
					// missing userid throws and shows the crash toast.
					int nUserId = jsnXizaInfo.getInt("userid");
					int nXizaId = (int) (System.currentTimeMillis()/1000);
					int nResult = 0;
					switch (requestCode) {
						case 1: {
						        strImagePath1 = QRCode.getBaseFilesPath(this)+"/xz_"+nSeleXizaId+"_"+nUserId+"_"+nXizaId+"_1.jpg";
								// convertImage writes the picked picture to strImagePath1 with the
								// 320 and bWater arguments. Only a return of 1 counts as success;
								// any other value is shown in brackets in the toast.
								nResult = QRCode.convertImage(strPath, strXizaAcco, 320, strImagePath1, bWater);
				                if (1 == nResult) {
    	                            edtImgPath1.setText(strPath);
    	                            // Filling slot 1 unlocks slot 2 and the commit button. Each
    	                            // later slot unlocks the next one, so slots can only be filled
    	                            // in order.
    	                            btnImage2.setEnabled(true);
    	                            btnImage2.setBackgroundResource(R.drawable.btnnorm24);
    	                            btnCommit.setEnabled(true);
    	                            btnCommit.setBackgroundResource(R.drawable.btnlogin);
    	                            // 添加到待提交队列中
    								appendMessage(strImagePath1, "_1.jpg");
		                        } else {
		                        	strImagePath1 = "";
		                            DDToast.makeText(DownActivity.this, getResources().getString(R.string.converror_activity_down)+"["+nResult+"]", 1500).show();
                                }
							}
							break;
						case 2: {
								// The new path is compared only with the slot just before it. The
								// same picture is refused there but accepted two slots apart.
								if (strPath.equals(edtImgPath1.getText().toString())) {
		                            DDToast.makeText(DownActivity.this, R.string.fileredo_activity_down, 1500).show();
								} else {
		                            strImagePath2 = QRCode.getBaseFilesPath(this)+"/xz_"+nSeleXizaId+"_"+nUserId+"_"+nXizaId+"_2.jpg";
									nResult = QRCode.convertImage(strPath, strXizaAcco, 320, strImagePath2, bWater);
					                if (1 == nResult) {
	    	                            edtImgPath2.setText(strPath);
	    	                            btnImage3.setEnabled(true);
	    	                            btnImage3.setBackgroundResource(R.drawable.btnnorm24);
	    	                            // 添加到待提交队列中
	    								appendMessage(strImagePath2, "_2.jpg");
			                        } else {
			                        	strImagePath2 = "";
			                            DDToast.makeText(DownActivity.this, getResources().getString(R.string.converror_activity_down)+"["+nResult+"]", 1500).show();
			                        }
								}
							}
							break;
						case 3: {
								if (strPath.equals(edtImgPath2.getText().toString())) {
		                            DDToast.makeText(DownActivity.this, R.string.fileredo_activity_down, 1500).show();
								} else {
		                            strImagePath3 = QRCode.getBaseFilesPath(this)+"/xz_"+nSeleXizaId+"_"+nUserId+"_"+nXizaId+"_3.jpg";
									nResult = QRCode.convertImage(strPath, strXizaAcco, 320, strImagePath3, bWater);
					                if (1 == nResult) {
	    	                            edtImgPath3.setText(strPath);
	    	                            btnImage4.setEnabled(true);
	    	                            btnImage4.setBackgroundResource(R.drawable.btnnorm24);
	    	                            // 添加到待提交队列中
	    								appendMessage(strImagePath3, "_3.jpg");
			                        } else {
			                            strImagePath3 = "";
			                            DDToast.makeText(DownActivity.this, getResources().getString(R.string.converror_activity_down)+"["+nResult+"]", 1500).show();
			                        }
								}
							}
							break;
						case 4: {
								if (strPath.equals(edtImgPath3.getText().toString())) {
		                            DDToast.makeText(DownActivity.this, R.string.fileredo_activity_down, 1500).show();
								} else {
		                            strImagePath4 = QRCode.getBaseFilesPath(this)+"/xz_"+nSeleXizaId+"_"+nUserId+"_"+nXizaId+"_4.jpg";
									nResult = QRCode.convertImage(strPath, strXizaAcco, 320, strImagePath4, bWater);
					                if (1 == nResult) {
	    	                            edtImgPath4.setText(strPath);
	    	                            btnImage5.setEnabled(true);
	    	                            btnImage5.setBackgroundResource(R.drawable.btnnorm24);
	    	                            // 添加到待提交队列中
	    								appendMessage(strImagePath4, "_4.jpg");
			                        } else {
			                            strImagePath4 = "";
			                            DDToast.makeText(DownActivity.this, getResources().getString(R.string.converror_activity_down)+"["+nResult+"]", 1500).show();
			                        }
								}
							}
							break;
						case 5: {
								if (strPath.equals(edtImgPath4.getText().toString())) {
		                            DDToast.makeText(DownActivity.this, R.string.fileredo_activity_down, 1500).show();
								} else {
		                            strImagePath5 = QRCode.getBaseFilesPath(this)+"/xz_"+nSeleXizaId+"_"+nUserId+"_"+nXizaId+"_5.jpg";
									nResult = QRCode.convertImage(strPath, strXizaAcco, 320, strImagePath5, bWater);
					                // Slot 5 has no further button to unlock; success only records
					                // the path and queues the file.
					                if (1 == nResult) {
	    	                            edtImgPath5.setText(strPath);
	    	                            // 添加到待提交队列中
	    								appendMessage(strImagePath5, "_5.jpg");
			                        } else {
			                            strImagePath5 = "";
			                            DDToast.makeText(DownActivity.this, getResources().getString(R.string.converror_activity_down)+"["+nResult+"]", 1500).show();
			                        }
								}
							}
							break;
					}
				} else {
                    DDToast.makeText(DownActivity.this, R.string.finderror_activity_down, 1500).show();
				}
			} catch (Exception e) {
				DDToast.makeText(DownActivity.this, R.string.filecarsh_activity_down, 1500).show();
				e.printStackTrace();
			} finally {
				// Closed in finally so the cursor is released on the no-row and exception paths
				// too.
				if (cursor != null) {
					cursor.close();
				}
			}
		}
			
		// Sent on every return, including a cancelled pick. The in-app picker's MSG_SELECTFILE
		// branch sends the same message.
		Intent myIntent = new Intent();
        myIntent.setAction("android.intent.action.SOFT_BROADCAST");
        myIntent.putExtra("INTMSG", BroadcastMsg.MSG_SCROLL);
        myIntent.putExtra("INTRES", 0);
        myIntent.putExtra("VALUE", 1000);
        sendBroadcast(myIntent);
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
		// Clearing bCheckApply here lets the user try to apply again after returning, even if an
		// earlier apply answer never arrived.
		bCheckApply = false;
		
		// Asks the service to load data for this screen. The answers reach the screen through
		// DownReceiver, not through this call.
		Intent intService = new Intent(this,MainService.class);
		intService.putExtra("STARTCLASS", "com.example.pinglundi.DownActivity");
		intService.putExtra("STARTQUERY", "load");
		startService(intService);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Log.d(TAG, "onPause, "+nSecond+", apply="+bXizaApply);
		// 已报名时把剩余秒数交给服务
		if (bXizaApply) {
    		// Only an applied task has a countdown worth saving. MSG_FLASHVALUE later reads
    		// LASTSEC and PAUSETIME back and subtracts the elapsed seconds.
    		Intent intService = new Intent(this,MainService.class);
    		intService.putExtra("STARTCLASS", "com.example.pinglundi.DownActivity");
    		intService.putExtra("STARTQUERY", "pause");
    		intService.putExtra("LASTSEC", nSecond);
    		startService(intService);
    	}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Log.d(TAG, "onStop");
	}
	
	@Override
	protected void onDestroy() {
		// The timer is stopped and queued handler messages are dropped before the views go away.
		// The receiver is unregistered to match the registration in onCreate.
		if (tmTimer != null) {
			tmTimer.cancel();
			tmTimer = null;
		}
		// Discards pending ticks and download results already queued, so none of them runs its
		// view updates after destruction.
		hdTask.removeCallbacksAndMessages(null);
		if (pdFile != null && pdFile.isShowing()) {
			pdFile.dismiss();
		}
		unregisterReceiver(receiver);
		super.onDestroy();
		Log.d(TAG, "onDestroy");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.down, menu);
		return true;
	}
	
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// Returning false keeps the inflated menu from opening. The host is told through
		// MSG_MAINMENU instead.
		Intent myIntent = new Intent();
        myIntent.setAction("android.intent.action.SOFT_BROADCAST");
        myIntent.putExtra("INTMSG", BroadcastMsg.MSG_MAINMENU);
        myIntent.putExtra("INTRES", 0);
        sendBroadcast(myIntent);
        return false;
    }
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bHandled = false;
		// Back is consumed and forwarded as MSG_CODEBACK, so the activity does not finish by
		// itself. All other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
    		Intent myIntent = new Intent();
            myIntent.setAction("android.intent.action.SOFT_BROADCAST");
            myIntent.putExtra("INTMSG", BroadcastMsg.MSG_CODEBACK);
            myIntent.putExtra("INTRES", 0);
            sendBroadcast(myIntent);
            bHandled = true;
		} else {
			bHandled = super.onKeyDown(keyCode, event);
		}
		return bHandled;
	}
    
    /**
     * Acts only on DOWN_BROADCAST; a SOFT_BROADCAST has its INTMSG read and nothing else. Each
     * case is one kind of service reply or a message this class sends to itself.
     */
    private class DownReceiver extends BroadcastReceiver {
    	@Override
        public void onReceive(Context context, Intent intent) {
    		if (intent.getAction().equals("android.intent.action.SOFT_BROADCAST")) {
    			intent.getIntExtra("INTMSG", BroadcastMsg.MSG_DEFAULT);
    		} else if (intent.getAction().equals("android.intent.action.DOWN_BROADCAST")) {
    			// INTRES is the result code and STRJSN the JSON payload in most cases. XIZAID and
    			// XIZAAPPLY refresh nSeleXizaId and bXizaApply before a case acts.
    			int nInt = intent.getIntExtra("INTMSG", BroadcastMsg.MSG_DEFAULT);
    			switch (nInt) {
                    // List update for a task. Only an update for the task already shown is used,
                    // and it replaces jsnTask.
                    case 97: {// 点击某行任务
                            nSeleXizaId = intent.getIntExtra("XIZAID", 0);
                            bXizaApply = intent.getBooleanExtra("XIZAAPPLY", false);
                            String strJsn = intent.getStringExtra("STRJSN");
                            int nResult = intent.getIntExtra("INTRES", 0);
                            if (987654321 != nResult) {
                                try {
                                    JSONObject jsnVal = new JSONObject(strJsn);
                                    if (jsnVal.getInt("taskid") ==  jsnTask.getInt("taskid")){
                                        // 更新任务信息
                                        jsnTask = jsnVal;
                                        int nTsSize = jsnVal.getInt("size");
                                        int nApply = jsnVal.getInt("apply");
                                        // The task stays open while it has places left (size above
                                        // apply) or while this user holds it. Example: size 5,
                                        // apply 3 stays open; size 5, apply 5 without an
                                        // application locks the screen; size 0 always locks.
                                        if (nTsSize > 0 && (nTsSize > nApply || (bXizaApply && nSeleXizaId == jsnVal.getInt("taskid")))){
                                            txtTips.setVisibility(View.GONE);
                                        } else {
                                            if (tmTimer != null) {
                                                tmTimer.cancel();
                                                tmTimer = null;
                                            }
                                            disenableButton();
                                            txtTips.setVisibility(View.VISIBLE);
                                            secView.setVisibility(View.INVISIBLE);
                                            if (bXizaApply) {
                                                Intent intService = new Intent(DownActivity.this,MainService.class);
                                                intService.putExtra("STARTCLASS", "com.example.pinglundi.DownActivity");
                                                intService.putExtra("STARTQUERY", "applyXzVote");
                                                intService.putExtra("XIZAID", jsnTask.getInt("taskid"));
                                                intService.putExtra("XIZATYPE", jsnTask.getInt("tasktype"));
                                                intService.putExtra("XIZAACCO", strXizaAcco);
                                                intService.putExtra("APPLY", 0);
                                                startService(intService);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
		                } break;
                        
                    // Update that always closes the shown task: the timer stops, the controls are
                    // disabled, the waiting tip appears, and an applied user is withdrawn.
                    case 98: {
                            nSeleXizaId = intent.getIntExtra("XIZAID", 0);
                            bXizaApply = intent.getBooleanExtra("XIZAAPPLY", false);
                            String strJsn = intent.getStringExtra("STRJSN");
                            int nResult = intent.getIntExtra("INTRES", 0);
                            if (987654321 != nResult) {
                                try {
                                    JSONObject jsnVal = new JSONObject(strJsn);
                                    if (jsnVal.getInt("taskid") ==  jsnTask.getInt("taskid")){
                                        if (tmTimer != null) {
                                            tmTimer.cancel();
                                            tmTimer = null;
                                        }
                                        disenableButton();
                                        txtTips.setVisibility(View.VISIBLE);
                                        secView.setVisibility(View.INVISIBLE);
                                        if (bXizaApply) {
                                            Intent intService = new Intent(DownActivity.this,MainService.class);
                                            intService.putExtra("STARTCLASS", "com.example.pinglundi.DownActivity");
                                            intService.putExtra("STARTQUERY", "applyXzVote");
                                            intService.putExtra("XIZAID", jsnTask.getInt("taskid"));
                                            intService.putExtra("XIZATYPE", jsnTask.getInt("tasktype"));
                                            intService.putExtra("XIZAACCO", strXizaAcco);
                                            intService.putExtra("APPLY", 0);
                                            startService(intService);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
		                } break;
                        
                    // Answer to saveXzVote. For every result the timer stops, the progress text
                    // hides, and cancel and commit are re-enabled; the result code then chooses
                    // the message and cleanup.
                    case 99: {
                            nSeleXizaId = intent.getIntExtra("XIZAID", 0);
                            bXizaApply = intent.getBooleanExtra("XIZAAPPLY", false);
	                        if (tmTimer != null) {
	                            tmTimer.cancel();
	                            tmTimer = null;
	                        }
	                        // 隐藏进度提示
	                        txtProg.setVisibility(View.GONE);
	                        secView.setVisibility(View.INVISIBLE);
	                        btnCancel.setEnabled(true);
	                        btnCancel.setBackgroundResource(R.drawable.btnorang);
	                        btnCommit.setEnabled(true);
	                        btnCommit.setBackgroundResource(R.drawable.btnlogin);
		                    String strJsn = intent.getStringExtra("STRJSN");
		                    int nResult = intent.getIntExtra("INTRES", 0);
		                    // Results 0, 987654321 and unknown codes keep mapFile. Entries already
		                    // uploaded keep their non-zero prog and are not sent again on the next
		                    // commit.
		                    switch (nResult){
		                    	case 0:{
		                    		DDToast.makeText(DownActivity.this, R.string.commit0_activity_down, 1500).show();
		                    		} break;
		                    	case 987654321:{
		                    		DDToast.makeText(DownActivity.this, R.string.committimeout_activity_down, 1500).show();
		                    		} break;
		                    	case 1:{
		                    		// Success deletes the converted copies and the gallery
		                    		// originals, and clears every slot and mapFile. It then
		                    		// disables the controls, stores the vote locally and resets
		                    		// the saved selection, so the next load does not re-apply.
		                    		try{
		                    		    // 删除所有已提交图片文件
				                        for(Map.Entry<String, JSONObject> jsnEntry:mapFile.entrySet()){
				                            // Deletes by each entry's filepath, which is the
				                            // converted copy in the files folder.
				                            File fImage = new File(jsnEntry.getValue().getString("filepath"));
				                            fImage.delete();
				                        }
			                    	}catch(Exception e){
			                    		e.printStackTrace();
			                    		}
				                    mapFile.clear();
				                    
	                        		// 系统相册中的图片资源一起删除
	                                String strPath = edtImgPath1.getText().toString();
	                                // deleteGalleryImage is given the original picked paths shown
	                                // in the fields, not the converted copies deleted above.
	                                if (strPath.length() > 0) {
	                                    QRCode.deleteGalleryImage(DownActivity.this, strPath);
	                                }
	                                strPath = edtImgPath2.getText().toString();
	                                if (strPath.length() > 0) {
	                                    QRCode.deleteGalleryImage(DownActivity.this, strPath);
	                                }
	                                strPath = edtImgPath3.getText().toString();
	                                if (strPath.length() > 0) {
	                                    QRCode.deleteGalleryImage(DownActivity.this, strPath);
	                                }
	                                strPath = edtImgPath4.getText().toString();
	                                if (strPath.length() > 0) {
	                                    QRCode.deleteGalleryImage(DownActivity.this, strPath);
	                                }
	                                strPath = edtImgPath5.getText().toString();
	                                if (strPath.length() > 0) {
	                                    QRCode.deleteGalleryImage(DownActivity.this, strPath);
	                                }
	                                
		                            // 清空所有已选图片
	                                edtContent.setText("");
		                            edtImgPath1.setText("");
		                            edtImgPath2.setText("");
		                            edtImgPath3.setText("");
		                            edtImgPath4.setText("");
		                            edtImgPath5.setText("");
		                            
		                            // 清空所有的标记
		                            strImagePath1 = "";
		                            strImagePath2 = "";
		                            strImagePath3 = "";
		                            strImagePath4 = "";
		                            strImagePath5 = "";
		                            
									// 禁用全部按钮
									disenableButton();
		                            DDToast.makeText(DownActivity.this, R.string.commit1_activity_down, 1500).show();
		                            
		                            try {
		                                // 更新本地库
		                            	JSONObject jsnVote = new JSONObject(strJsn);
		                            	// The local database is written only when the reply's
		                            	// taskid matches the shown task. The task's time is stored
		                            	// in seconds.
		                            	if (jsnVote.getInt("taskid") == jsnTask.getInt("taskid")) {
		                            		MainActivity.mDBase.saveXiazaiVote(jsnVote);
		                            		MainActivity.mDBase.saveXiazaiTask(jsnTask.getInt("taskid"), jsnTask.getString("title"), jsnTask.getString("addr"), System.currentTimeMillis()/1000);
		                            	}
		                            }catch(Exception e){
		                        		e.printStackTrace();
		                        	}
						
	                                // Cleared together with the saved TASK_SEACCO below, so later
	                                // requests send it empty.
	                                strXizaAcco = "";
	                                
			                        // 保存选定任务到本地配置
			                        SharedPreferences.Editor editor = MainActivity.mSpConfig.edit();
			        				// Zeroes the saved id and apply flag. MSG_FLASHVALUE compares
			        				// these keys with the shown task to decide whether to re-apply
			        				// by itself.
			        				editor.putInt("TASK_SELETP", 4);
			        				editor.putInt("TASK_SELEID", 0);
			        				editor.putInt("TASK_APPLY", 0);
			        				editor.putString("TASK_SEACCO", "");
			        		 		editor.commit();
		                    		}break;
		                    	// Results 2 to 7 empty mapFile and show a message for the code; 6
		                    	// and 7 share one message.
		                    	case 2:{
		                    		mapFile.clear();
		                    		DDToast.makeText(DownActivity.this, R.string.commit2_activity_down, 1500).show();
		                    		}break;
		                    	case 3:{
		                    		mapFile.clear();
		                    		DDToast.makeText(DownActivity.this, R.string.commit3_activity_down, 1500).show();
		                    		}break;
		                    	case 4:{
		                    		mapFile.clear();
		                    		DDToast.makeText(DownActivity.this, R.string.commit4_activity_down, 1500).show();
		                    		}break;
		                    	case 5:{
		                    		mapFile.clear();
		                    		DDToast.makeText(DownActivity.this, R.string.commit5_activity_down, 1500).show();
		                    		}break;
		                    	case 6:
		                    	case 7:{
		                    		mapFile.clear();
		                    		DDToast.makeText(DownActivity.this, R.string.commit6_activity_down, 1500).show();
		                    		}break;
		                    	default:{
		                    		DDToast.makeText(DownActivity.this, R.string.commitother_activity_down, 1500).show();
		                    		}break;
		                   }
                        } break;
                        
                    // Apply request, guarded by bCheckApply. Checks run in order: the user
                    // record's able flag, the task's end time, then the daily time window. If all
                    // pass, an existing application only re-enables cancel; otherwise APPLY 1 is
                    // sent.
                    case BroadcastMsg.MSG_BTNRIGHT:
                    {
                        if (bCheckApply == false){
                            try{
                                // 先检查是否允许申请
                                if (jsnXizaInfo.getInt("able") == 0){
                                    DDToast.makeText(DownActivity.this, R.string.abletips_activity_down, 1500).show();
                                } else if(jsnTask.has("end") && jsnTask.getInt("end") > 0 && (int) (System.currentTimeMillis() / 1000) > jsnTask.getInt("end")){
                                    // end is in epoch seconds and 0 means no end. With end 5000
                                    // and now 5001, this branch reloads the task list instead of
                                    // applying.
                                    Intent intService = new Intent(DownActivity.this,MainService.class);
                                    intService.putExtra("STARTCLASS", "com.example.pinglundi.DownActivity");
                                    intService.putExtra("STARTQUERY", "getXizaList");
                                    startService(intService);
                                    DDToast.makeText(DownActivity.this, R.string.applytips7_activity_down, 1500).show();
                                } else if (jsnTask.has("time") && jsnTask.getString("time").length() > 15){
                                    // 判断当前时间是否在任务时段内
                                    String strTime = jsnTask.getString("time");
                                    // time holds a daily window of two HH:mm:ss values joined by
                                    // one character, such as 08:00:00-22:00:00. Characters 0 to 7
                                    // and 9 to 16 are each joined to today's date, and a time
                                    // outside the inclusive window is refused. Strings of 15
                                    // characters or fewer skip the check.
                                    Date nowDate = new Date();
                                    SimpleDateFormat dDate = new SimpleDateFormat("yyyy-MM-dd");
                                    SimpleDateFormat dFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    Date dtBeg = dFormat.parse(dDate.format(nowDate)+" "+strTime.substring(0,8));
                                    Date dtEnd = dFormat.parse(dDate.format(nowDate)+" "+strTime.substring(9,17));
                                    if (nowDate.getTime() < dtBeg.getTime() || nowDate.getTime() > dtEnd.getTime()){
                                        DDToast.makeText(DownActivity.this, R.string.applytips8_activity_down, 1500).show();
                                    } else {
                                        // An existing application is not requested again. Cancel
                                        // is re-enabled so the user can withdraw instead.
                                        if (bXizaApply == true){
                                            btnCancel.setEnabled(true);
                                            btnCancel.setBackgroundResource(R.drawable.btnorang);
                                            DDToast.makeText(DownActivity.this, R.string.applytips_activity_down, 1500).show();
                                        } else {
                                            // Set before the request is sent, so further taps do
                                            // nothing until case 110 or onResume clears it.
                                            bCheckApply = true;
                                            Intent intService = new Intent(DownActivity.this,MainService.class);
                                            intService.putExtra("STARTCLASS", "com.example.pinglundi.DownActivity");
                                            intService.putExtra("STARTQUERY", "applyXzVote");
                                            intService.putExtra("XIZAID", jsnTask.getInt("taskid"));
                                            intService.putExtra("XIZATYPE", jsnTask.getInt("tasktype"));
                                            intService.putExtra("XIZAACCO", strXizaAcco);
                                            intService.putExtra("APPLY", 1);
                                            startService(intService);
                                            DDToast.makeText(DownActivity.this, R.string.tips_apply, 1500).show();
                                        }
                                    }
                                } else {
                                    // No usable time window: the same application step as the
                                    // timed branch.
                                    if (bXizaApply == true){
                                        btnCancel.setEnabled(true);
                                        btnCancel.setBackgroundResource(R.drawable.btnorang);
                                        DDToast.makeText(DownActivity.this, R.string.applytips_activity_down, 1500).show();
                                    } else {
                                        bCheckApply = true;
                                        Intent intService = new Intent(DownActivity.this,MainService.class);
                                        intService.putExtra("STARTCLASS", "com.example.pinglundi.DownActivity");
                                        intService.putExtra("STARTQUERY", "applyXzVote");
                                        intService.putExtra("XIZAID", jsnTask.getInt("taskid"));
                                        intService.putExtra("XIZATYPE", jsnTask.getInt("tasktype"));
                                        intService.putExtra("XIZAACCO", strXizaAcco);
                                        intService.putExtra("APPLY", 1);
                                        startService(intService);
                                        DDToast.makeText(DownActivity.this, R.string.tips_apply, 1500).show();
                                    }
                                }
                            } catch(Exception e){
                                Log.e(TAG, "apply error!");
                                e.printStackTrace();
                            }
                        }
                    } break;
                        
                    // Answer to an apply or withdraw request. Every answer clears bCheckApply,
                    // refreshes the selection and disables the controls. Only APPLY 1 is examined
                    // further, and the selection is saved to preferences at the end either way.
                    case 110:
                    {
                        // 更新全局变量
                        bCheckApply = false;
                        nSeleXizaId = intent.getIntExtra("XIZAID", 0);
                        bXizaApply = intent.getBooleanExtra("XIZAAPPLY", false);
                        // 界面所有交底控件全部禁用
                        disenableButton();
                        // 报名结果处理
                        int nType = intent.getIntExtra("APPLY", 0);
                        // An APPLY other than 1 is a withdraw answer; it only leaves the controls
                        // disabled and saves the selection.
                        if (1 == nType){
                            int nResult = intent.getIntExtra("INTRES", 0);
                            switch(nResult){
                                // Results 1 and 2 are both treated as accepted. Cancel is enabled,
                                // the countdown length is taken, the address image is prepared,
                                // slot 1 opens and the timer starts.
                                case 1:
                                case 2:{
                                        btnCancel.setEnabled(true);
                                        btnCancel.setBackgroundResource(R.drawable.btnorang);
                                        try{
                                            getResources().getString(R.string.xzaccodesc_activity_down);
                                            String strAddrDesc = getResources().getString(R.string.xzaddrdesc_activity_down);
                                            // A missing tmout throws here, which skips the address
                                            // handling below. Slot 1 and the timer still start,
                                            // from the previous nSecond.
                                            nSecond = jsnTask.getInt("tmout");
                                            // Three address cases. An existing non-empty image at
                                            // strAddrPath is reused. An http or https address
                                            // ending in jpg, jpeg or png, in either case, is
                                            // downloaded on a new thread. Any other text goes to
                                            // QRCode.encodeImage with strAddrPath as target, and a
                                            // result of 1 adds it to the gallery.
                                            if (jsnTask.has("addr")) {
                                                File fImage = new File(strAddrPath);
                                                String strAddr = jsnTask.getString("addr");
                                                if (fImage.isFile() && fImage.exists() && fImage.length() > 0) {
                                                    DDToast.makeText(DownActivity.this, R.string.codetips_activity_down, 1500).show();
                                                } else if (strAddr.length() > 0) {
                                                    if ((strAddr.contains("http://") || strAddr.contains("https://")) && (strAddr.endsWith(".jpg") || strAddr.endsWith(".JPG") || strAddr.endsWith(".jpeg") || strAddr.endsWith(".JPEG") || strAddr.endsWith(".png") || strAddr.endsWith(".PNG"))) {
                                                        DDToast.makeText(DownActivity.this, R.string.newtips_activity_down, 1500).show();
                                                        new Thread(downAddrRunnable).start();
                                                    } else if (strAddr.length() > 0) {
                                                        DDToast.makeText(DownActivity.this, R.string.newtips_activity_down, 1500).show();
                                                        int nGen = QRCode.encodeImage(strAddr, strAddrPath);
                                                        if (1 == nGen) {
                                                            DDToast.makeText(DownActivity.this, R.string.codetips_activity_down, 1500).show();
                                                            QRCode.flashGalleryImage(DownActivity.this, strAddrPath, "Xizai Code", strAddrDesc);
                                                        } else {
                                                            DDToast.makeText(DownActivity.this, getResources().getString(R.string.failtips_activity_down) + "[" + nGen + "]", 1500).show();
                                                        }
                                                    }
                                                }
                                            }
                                        }catch(Exception e){
                                            e.printStackTrace();
                                        }
                                        
                                        // 开启图片选择按钮
                                        btnImage1.setEnabled(true);
                                        // Slot 1 opens even when the address step threw, because
                                        // that try block ends before this point.
                                        btnImage1.setBackgroundResource(R.drawable.btnnorm24);
                                        
                                        // 启动计时线程
                                        if (tmTimer == null){
                                            // The timer is scheduled with no delay and a
                                            // one-second period. The text set right away shows
                                            // tmout, and the first tick, almost at once, shows one
                                            // second less because it pre-decrements.
                                            tmTimer = new Timer();
                                            tmTask = new TimerTask() {
                                                @Override
                                                public void run() {
                                                    Message message = new Message();
                                                    message.what = 10011;
                                                    message.arg1 = --nSecond;
                                                    hdTask.sendMessage(message);
                                                }
                                            };
                                            tmTimer.schedule(tmTask, 0, 1000);
                                            // 立即更新所有显示
                                            String strValue = String.format("%d%s%02d%s", nSecond/60, getResources().getString(R.string.unit_min), nSecond%60, getResources().getString(R.string.unit_sec));
                                            secView.setValue(strValue);
                                            secView.setVisibility(View.VISIBLE);
                                        }
		                            }break;
                                // Other results only explain the refusal. Results 4 and 5 also
                                // reload the task list.
                                case 3:{
                                        DDToast.makeText(DownActivity.this, R.string.applytips3_activity_down, 1500).show();
                                        }break;
                                case 4:{
                                        Intent intService = new Intent(DownActivity.this,MainService.class);
                                        intService.putExtra("STARTCLASS", "com.example.pinglundi.DownActivity");
                                        intService.putExtra("STARTQUERY", "getXizaList");
                                        startService(intService);
                                        DDToast.makeText(DownActivity.this, R.string.applytips4_activity_down, 1500).show();
                                        }break;
                                case 5:{
                                        Intent intService = new Intent(DownActivity.this,MainService.class);
                                        intService.putExtra("STARTCLASS", "com.example.pinglundi.DownActivity");
                                        intService.putExtra("STARTQUERY", "getXizaList");
                                        startService(intService);
                                        DDToast.makeText(DownActivity.this, R.string.applytips5_activity_down, 1500).show();
                                        }break;
                                case 6:{
                                        DDToast.makeText(DownActivity.this, R.string.applytips9_activity_down, 1500).show();
                                        }break;
                                case 11:{
                                	   		DDToast.makeText(DownActivity.this, R.string.applytips11_activity_down, 1500).show();
                                	   }break;
                                default:{
                                        DDToast.makeText(DownActivity.this, R.string.applytipsother_activity_down, 1500).show();
                                    }break;
                            }
                        }
                        // 保存选定任务到本地配置
                        SharedPreferences.Editor editor = MainActivity.mSpConfig.edit();
		                // Saved on every case 110, withdrawals included. TASK_APPLY mirrors
		                // bXizaApply, which MSG_FLASHVALUE reads to re-apply by itself when the
		                // same task is shown again.
		                editor.putInt("TASK_SELETP", 4);
		                editor.putInt("TASK_SELEID", nSeleXizaId);
                        editor.putInt("TASK_APPLY", bXizaApply ? 1 : 0);
                        editor.putString("TASK_SEACCO", strXizaAcco);
		        		editor.commit();
                    } break;
                        
                    // Full display of a task. A different taskid resets the slots, the parsed
                    // options and the samples, then stores and draws the new task; the same task
                    // keeps what is shown. After that, an applied user's countdown resumes, or a
                    // remembered application is re-requested. A reply without a taskid locks the
                    // screen.
                    case BroadcastMsg.MSG_FLASHVALUE: {
                            nSeleXizaId = intent.getIntExtra("XIZAID", 0);
                            bXizaApply = intent.getBooleanExtra("XIZAAPPLY", false);
                            String strJsn = intent.getStringExtra("STRJSN");
                            int nResult = intent.getIntExtra("INTRES", 0);
                            if (1 == nResult) {
                                try {
                                    DecimalFormat dlTemp = new DecimalFormat("0.00");
                                    JSONObject jsnVal = new JSONObject(strJsn);
                                    if (jsnVal.has("taskid")) {
                                        // has is checked before getInt, so the first task shown
                                        // after start takes the reset path without throwing.
                                        if (!jsnTask.has("taskid") || jsnVal.getInt("taskid") !=  jsnTask.getInt("taskid")){
                                            // 清空所有已选图片
                                            edtImgPath1.setText("");
                                            edtImgPath2.setText("");
                                            edtImgPath3.setText("");
                                            edtImgPath4.setText("");
                                            edtImgPath5.setText("");
                                            
                                            // 清空所有的标记
                                            strImagePath1 = "";
                                            strImagePath2 = "";
                                            strImagePath3 = "";
                                            strImagePath4 = "";
                                            strImagePath5 = "";

                                            // 重置全局参数
                                            nSizeSamp = 0;
                                            nPayment = 0;
                                            nInterval = 0;
                                            nArea = 0;
                                            bWater = false;
                                            nDevice = 0;
                                            nUserIp = 0;
                                            nMobile = 0;
                                            nNumber = 0;
                                            nBank = 0;
                                            
                                            // 清空所有显示文本
                                            edtMobile.setText("无限制");
                                            edtArea.setText("无限制");
                            				imgSamp1.setImageBitmap(bmpSample);
                							imgSamp2.setImageBitmap(bmpSample);
                							imgSamp3.setImageBitmap(bmpSample);
                							imgSamp4.setImageBitmap(bmpSample);
                							imgSamp5.setImageBitmap(bmpSample);
                            				txtSamp1.setText(R.string.txtsamp1_activity_down);
                            				txtSamp2.setText(R.string.txtsamp2_activity_down);
                            				txtSamp3.setText(R.string.txtsamp3_activity_down);
                            				txtSamp4.setText(R.string.txtsamp4_activity_down);
                            				txtSamp5.setText(R.string.txtsamp5_activity_down);
                                            
					                        // 保存当前最新的参数到全局变量
					                        jsnTask = jsnVal;

					            			// 所有交底文件存放的目录地址
					            			String strBasePath = QRCode.getDDXiazaiCodePath(DownActivity.this);
					                        // Paths depend on nSeleXizaId from this broadcast, so
					                        // they are rebuilt each time the task changes.
					                        strCodePath = strBasePath+"/xz_"+nSeleXizaId+"_code.jpg";
					                        strAddrPath = strBasePath+"/xz_"+nSeleXizaId+"_addr.jpg";
					                        
				            		 		// 检查是否存在很久前遗留的临时文件如果有，需要清空
				            		 		File fDir = new File(strBasePath);
				                            // Every file in the folder except this task's code and
				                            // address images goes through deleteGalleryImage.
				                            // Example: for task 57, with xz_57_code.jpg,
				                            // xz_57_addr.jpg and xz_12_code.jpg present, only the
				                            // last is deleted.
				                            if (fDir.exists() && fDir.isDirectory()) {
				                                File[] lstFile = fDir.listFiles();
				                                for (int i=0; i < lstFile.length; i++){
				                                	if (lstFile[i].isFile() && !strCodePath.equals(lstFile[i].getAbsolutePath()) && !strAddrPath.equals(lstFile[i].getAbsolutePath())) {
				                                		Log.e(TAG, "deleteGalleryImage:"+lstFile[i].getAbsolutePath());
				                                        QRCode.deleteGalleryImage(DownActivity.this, lstFile[i].getAbsolutePath());
				                                    }
				                                }
				                            }
                                            
				                            // 先计算当前用户vip级别更新单价显示
					                        double dBidAll = jsnTask.getDouble("bidall");
					                        double dTaskPrice = jsnTask.getDouble("price");
					                        // Prices are in hundredths and floored. Grade 1 pays
					                        // 70%, grade 2 pays 80%, any other grade 60%, and the
					                        // VIP figure is 80%. A price of 1250 at grade 0 gives
					                        // 750, shown as 7.50, with VIP 1000 shown as 10.00.
					                        double dVipPrice = Math.floor(dTaskPrice*0.8);
					                        switch (jsnXizaInfo.getInt("grade")) {
					                            case 1:{
					                            	     dXizaPrice = Math.floor(0.7*dTaskPrice);
					                                }break;
					                            case 2:{
					                            	     dXizaPrice = Math.floor(0.8*dTaskPrice);
					                                }break;
					                            default:{
					                            	dXizaPrice = Math.floor(0.6*dTaskPrice);
					                                }break;
					                        }
					                        
				                            // 更新陷阱任务信息
					                        int nSubIndex = 0;
		                                    // The parts are read by position into nSizeSamp,
		                                    // nPayment, nInterval, nArea, bWater, nDevice,
		                                    // nUserIp, nMobile, nNumber and nBank. Example:
		                                    // 2-1-0-11-1 gives two samples, payment 1, area 11 and
		                                    // watermarking, with the rest 0. A non-numeric part
		                                    // throws and stops the rest of the display.
		                                    if (jsnTask.has("rise") && jsnTask.getString("rise").length() > 0){
		                                        String[] arrRise = jsnTask.getString("rise").split("-");
		                                        nSizeSamp = 0;
		                                        if (arrRise.length > nSubIndex && arrRise[nSubIndex].length() > 0){
		                                            nSizeSamp = Integer.parseInt(arrRise[nSubIndex]);
		                                        }
		                                        nSubIndex += 1;
		                                        nPayment = 0;// 0 无本金 1 本金直接返还 2 审核平台返还
		                                        if (arrRise.length > nSubIndex && arrRise[nSubIndex].length() > 0){
		                                            nPayment = Integer.parseInt(arrRise[nSubIndex]);
		                                        }
		                                        nSubIndex += 1;
		                                        nInterval = 0;
		                                        if (arrRise.length > nSubIndex && arrRise[nSubIndex].length() > 0){
		                                            nInterval = Integer.parseInt(arrRise[nSubIndex]);
		                                        }
		                                        nSubIndex += 1;
		                                        nArea = 0;// 0 无限制 
		                                        edtArea.setText("无限制");
		                                        if (arrRise.length > nSubIndex && arrRise[nSubIndex].length() > 0){
		                                            nArea = Integer.parseInt(arrRise[nSubIndex]);
		                                            if (nArea > 0) {
		                                                // The area number plus 1000 is padded to six digits
		                                                // before the lookup, so 11 becomes 001011.
		                                                edtArea.setText(AreaConfig.getProvinceName(String.format("%06d", 1000+nArea))+" 可参于");
		                                            }
		                                        }
		                                        nSubIndex += 1;
		                                        bWater = false;// 0 不打水印 1 需要打水印
		                                        if (arrRise.length > nSubIndex && arrRise[nSubIndex].length() > 0){
		                                            bWater = Integer.parseInt(arrRise[nSubIndex]) == 1;
		                                        }
		                                        nSubIndex += 1;
		                                        nDevice = 0;
		                                        if (arrRise.length > nSubIndex && arrRise[nSubIndex].length() > 0){
		                                            nDevice = Integer.parseInt(arrRise[nSubIndex]);
		                                        }
		                                        nSubIndex += 1;
		                                        nUserIp = 0;
		                                        if (arrRise.length > nSubIndex && arrRise[nSubIndex].length() > 0){
		                                            nUserIp = Integer.parseInt(arrRise[nSubIndex]);
		                                        }
		                                        nSubIndex += 1;
					                            // One label is added for each of nMobile, nNumber
					                            // and nBank that is above 0. When none is, the field
					                            // is left empty.
					                            String strMobile = "";
		                                        nMobile = 0;// 0 无手机号 
		                                        if (arrRise.length > nSubIndex && arrRise[nSubIndex].length() > 0){
		                                            nMobile = Integer.parseInt(arrRise[nSubIndex]);
		                                            if (nMobile > 0) {
		                                                strMobile += "手机号  ";
		                                            }
		                                        }
		                                        nSubIndex += 1;
		                                        nNumber = 0;// 0 无身份证 1 需要身份证 
		                                        if (arrRise.length > nSubIndex && arrRise[nSubIndex].length() > 0){
		                                            nNumber = Integer.parseInt(arrRise[nSubIndex]);
		                                            if (nNumber > 0) {
		                                                strMobile += "身份证  ";
		                                            }
		                                        }
		                                        nSubIndex += 1;
		                                        nBank = 0;// 0 无银行卡 1 需要银行卡 
		                                        if (arrRise.length > nSubIndex && arrRise[nSubIndex].length() > 0){
		                                            nBank = Integer.parseInt(arrRise[nSubIndex]);
		                                            if (nBank > 0) {
		                                                strMobile += "银行卡  ";
		                                            }
		                                        }
		                                        edtMobile.setText(strMobile);
						                    }
					                                            	            
		                                    // 显示时间段
		                                    edtTimeSlot.setText("00:00:00-23:59:59");
					                        // Without a time string longer than 15 characters, the
					                        // whole-day range stays shown.
					                        if (jsnTask.has("time") && jsnTask.getString("time").length() > 15){
					                            edtTimeSlot.setText(jsnTask.getString("time"));
					                        }
				                            
		                                    // 显示截至时间
					                        edtEndTime.setText("无限制");
		                                    // end is in seconds, so it is multiplied by 1000 for
		                                    // the formatter. It is shown in the device's default
		                                    // time zone.
		                                    if (jsnTask.has("end") && jsnTask.getInt("end") > 0) {
		                                        SimpleDateFormat dFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		                                        long lEndTime = (long)jsnTask.getInt("end");
		                                        edtEndTime.setText(dFormat.format(lEndTime*1000));
		                                    }
		                                    
				                            // 保存任务限时到全局变量
						            		nSecond = 3600;
						                    if (jsnTask.has("tmout")) {
						                        nSecond = jsnTask.getInt("tmout");
					                        }
						                    
                                            // The VIP part is HTML colour markup rendered through
                                            // Html.fromHtml. Users of grade 2 and above see only
                                            // their own price.
                                            StringBuilder strPrice = new StringBuilder();
						                    strPrice.append(dlTemp.format((double)dXizaPrice/100));
						                    strPrice.append(getResources().getString(R.string.unit_money));
						                    if (jsnXizaInfo.getInt("grade") < 2) {
					                            strPrice.append(" <font color=#000000>【</font><font color=#E61A6B>");
												strPrice.append(getResources().getString(R.string.vip_name));
					                            strPrice.append(dlTemp.format((double)dVipPrice/100));
					                            strPrice.append(" </font><font color=#000000>】</font>");
				                            }
						                    
						                    edtPrice.setTextColor(getResources().getColor(R.color.gray));
						                    edtPrice.setText(Html.fromHtml(strPrice.toString()));
						                    
						                    // 显示本金
						                    switch (nPayment){
						            			// default is grouped with case 0, so any unknown
						            			// payment mode shows the case 0 text. Modes 1 and 2
						            			// show bidall divided by 100 with two decimals.
						            			default:
						            			case 0:{
						            				edtBidAll.setText("此任务无需本金");
						            				} break;
						            			case 1:{
						                                edtBidAll.setText(String.format("%.2f%s，在任务中直接返还本金", dBidAll/100,getResources().getString(R.string.unit_money)));
						                            } break;
						                        case 2:{
						                                edtBidAll.setText(String.format("%.2f%s，通过审核平台返还本金", dBidAll/100,getResources().getString(R.string.unit_money)));
						                            } break;
						            		}
						            		
						                    // 显示交底地址(控制是否可复制)
					                        String strAddr = jsnTask.getString("addr").trim();
					                        // An empty address greys the copy icon. The click
					                        // handler also refuses an empty field, so the icon's
					                        // look and its behaviour agree.
					                        if (strAddr.length() > 0) {
					                        	edtAddr.setText(strAddr);
						            			imgCopyAddr.setBackgroundResource(R.drawable.copynorm);
			            					} else {
					                        	edtAddr.setText("");
					            				imgCopyAddr.setBackgroundResource(R.drawable.copydisable);
			            					}
					            			
					            			// 显示交底文件(控制是否可查看)
                                            if (jsnTask.getString("file").length() > 0) {
					            				// The file icon's look follows whether the task
					            				// names a file. A tap with no name shows only a
					            				// toast.
					            				edtFile.setText(jsnTask.getString("file"));
					            				imgFileName.setBackgroundResource(R.drawable.looknorm);
			            					} else {
					            				edtFile.setText("");
					            				imgFileName.setBackgroundResource(R.drawable.lookdisable);
			            					}
					            			
					            			// 显示交底描述
                                            edtDescr.setText(jsnTask.getString("descr"));
					            			
					            			// 显示需要提交的内容
                                            String strRemark = jsnTask.getString("remark");
                                            if (strRemark.length() > 0 && !strRemark.equals("不需要提交内容")) {
                                                txtContent.setText(strRemark);
                                				edtContent.setText("");
                                				layContent.setVisibility(View.VISIBLE);
                                            } else {
                                                txtContent.setText("");
                                				edtContent.setText("");
                                				layContent.setVisibility(View.GONE);
                                            }
					                        
					            			// 陷阱图片区
					            			if (jsnTask.has("arrsamp") && nSizeSamp > 0) {
					            	    		// With samples, slot 1 plus each slot whose number
					            	    		// appears in arrsamp is offered. Without samples,
					            	    		// all five slots are open. Each sample frame starts
					            	    		// invisible and is shown when its entry is read.
					            	    		laySampImg.setVisibility(View.VISIBLE);
					            				laySampTips.setVisibility(View.VISIBLE);
					            				laySamp1.setVisibility(View.INVISIBLE);
					            				laySamp2.setVisibility(View.INVISIBLE);
					            				laySamp3.setVisibility(View.INVISIBLE);
					            				laySamp4.setVisibility(View.INVISIBLE);
					            				laySamp5.setVisibility(View.INVISIBLE);
					            				layImage1.setVisibility(View.VISIBLE);
					            				layImage2.setVisibility(View.GONE);
					            				layImage3.setVisibility(View.GONE);
					            				layImage4.setVisibility(View.GONE);
					            				layImage5.setVisibility(View.GONE);
					            				
						            			// 显示陷阱图片
					            	    		JSONArray jsnArr = jsnTask.getJSONArray("arrsamp");
					            	    		// Entries are handled in array order. A second entry
					            	    		// for the same slot number overwrites the first
					            	    		// one's path.
					            	    		for (int nSamp=0; nSamp<jsnArr.length(); nSamp++) {
					            	    			JSONObject jsnSamp = jsnArr.getJSONObject(nSamp);
					            	    			// sample 0 is the task code image, fetched into
					            	    			// strCodePath when absent. Values 1 to 5 fill the
					            	    			// matching sample slot, and other values are
					            	    			// ignored.
					            	    			switch (jsnSamp.getInt("sample")){
				            	    					case 0:{// 任务码
				            	    							nHaveCode = 1;
				            	    					        File fImage = new File(strCodePath);
				                                                if (fImage.isFile() && fImage.exists()) {
				                                                    // 交底条码已经下载了(提示说明优先使用当前显示的交底图片)
				                                                    DDToast.makeText(DownActivity.this, R.string.codetips_activity_down, 1500).show();
				                                                } else {
				                                                    // 说明未下载过交底条码(后台显示加载)
				                                                    Intent intService = new Intent(DownActivity.this,MainService.class);
				                                                    intService.putExtra("STARTCLASS", "com.example.pinglundi.DownActivity");
				                                                    intService.putExtra("STARTQUERY", "downSample");
				                                                    intService.putExtra("taskid", nSeleXizaId);
				                                                    intService.putExtra("index", 0);
				                                                    intService.putExtra("filename", jsnSamp.getString("filename"));
				                                                    intService.putExtra("filepath", strCodePath);
				                                                    startService(intService);
                                                                }
				            	    					        } break;
				            	    					case 1:{// 第一张陷阱
				            	    							laySamp1.setVisibility(View.VISIBLE);
				            	    							layImage1.setVisibility(View.VISIBLE);
													        strSamp1 = QRCode.getDDShikeCodePath(DownActivity.this)+"/"+jsnSamp.getString("filename");
				            	    					        File fImage = new File(strSamp1);
				                                                // A name that fails the folder check leaves the
				                                                // placeholder and an empty path. Nothing is
				                                                // downloaded, and a tap on that slot shows nothing.
				                                                if (!isInsideFolder(QRCode.getDDShikeCodePath(DownActivity.this), jsnSamp.getString("filename"))) {
				                                                    strSamp1 = "";
				                                                    imgSamp1.setImageBitmap(bmpSample);
				                                                } else if (fImage.isFile() && fImage.exists()) {
				                                                    try {
				                                                        // A file already on disk is decoded at full size
				                                                        // here. Fresh downloads are decoded at reduced size
				                                                        // through computeScale in the 30003 handler.
				                                                        FileInputStream fis = new FileInputStream(fImage);
				                    								    imgSamp1.setImageBitmap(BitmapFactory.decodeStream(fis));
				                    								    txtSamp1.setText("");
				                                                    } catch (Exception e) {
				                                                        strSamp1 = "";
				                                        				imgSamp1.setImageBitmap(bmpSample);
				                                                        e.printStackTrace();
                                                                    }
                                                                } else {
				                                				    // 开始下载图片文件
				                                				    imgSamp1.setImageBitmap(bmpSample);
				                                				    txtSamp1.setText(R.string.filedownbeg_activity_down);
				                                				    // The index in this request is what the 30001 to
				                                				    // 30003 handlers use to find the sample slot to
				                                				    // update.
				                                				    Intent intService = new Intent(DownActivity.this,MainService.class);
				                                					intService.putExtra("STARTCLASS", "com.example.pinglundi.DownActivity");
				                                					intService.putExtra("STARTQUERY", "downSample");
				                                					intService.putExtra("taskid", nSeleXizaId);
				                                					intService.putExtra("index", 1);
				                                					intService.putExtra("filename", jsnSamp.getString("filename"));
				                                					intService.putExtra("filepath", strSamp1);
				                                					startService(intService);
				                                				}
				            	    					        } break;
				            	    					case 2:{// 第二张陷阱
				            	    							laySamp2.setVisibility(View.VISIBLE);
				            	    							layImage2.setVisibility(View.VISIBLE);
													        strSamp2 = QRCode.getDDShikeCodePath(DownActivity.this)+"/"+jsnSamp.getString("filename");
				            	    					        File fImage = new File(strSamp2);
				                                                if (!isInsideFolder(QRCode.getDDShikeCodePath(DownActivity.this), jsnSamp.getString("filename"))) {
				                                                    strSamp2 = "";
				                                                    imgSamp2.setImageBitmap(bmpSample);
				                                                } else if (fImage.isFile() && fImage.exists()) {
				                                                    try {
				                                                        FileInputStream fis = new FileInputStream(fImage);
				                    								    imgSamp2.setImageBitmap(BitmapFactory.decodeStream(fis));
				                    								    txtSamp2.setText("");
				                                                    } catch (Exception e) {
				                                                        strSamp2 = "";
				                                        				imgSamp2.setImageBitmap(bmpSample);
				                                                        e.printStackTrace();
                                                                    }
                                                                } else {
				                                				    // 开始下载图片文件
				                                				    imgSamp2.setImageBitmap(bmpSample);
				                                				    txtSamp2.setText(R.string.filedownbeg_activity_down);
				                                				    Intent intService = new Intent(DownActivity.this,MainService.class);
				                                					intService.putExtra("STARTCLASS", "com.example.pinglundi.DownActivity");
				                                					intService.putExtra("STARTQUERY", "downSample");
				                                					intService.putExtra("taskid", nSeleXizaId);
				                                					intService.putExtra("index", 2);
				                                					intService.putExtra("filename", jsnSamp.getString("filename"));
				                                					intService.putExtra("filepath", strSamp2);
				                                					startService(intService);
				                                				}
				            	    					        } break;
				            	    					case 3:{// 第三张陷阱
				            	    							laySamp3.setVisibility(View.VISIBLE);
				            	    							layImage3.setVisibility(View.VISIBLE);
													        strSamp3 = QRCode.getDDShikeCodePath(DownActivity.this)+"/"+jsnSamp.getString("filename");
				            	    					        File fImage = new File(strSamp3);
				                                                if (!isInsideFolder(QRCode.getDDShikeCodePath(DownActivity.this), jsnSamp.getString("filename"))) {
				                                                    strSamp3 = "";
				                                                    imgSamp3.setImageBitmap(bmpSample);
				                                                } else if (fImage.isFile() && fImage.exists()) {
				                                                    try {
				                                                        FileInputStream fis = new FileInputStream(fImage);
				                    								    imgSamp3.setImageBitmap(BitmapFactory.decodeStream(fis));
				                    								    txtSamp3.setText("");
				                                                    } catch (Exception e) {
				                                                        strSamp3 = "";
				                                        				imgSamp3.setImageBitmap(bmpSample);
				                                                        e.printStackTrace();
                                                                    }
                                                                } else {
				                                				    // 开始下载图片文件
				                                				    imgSamp3.setImageBitmap(bmpSample);
				                                				    txtSamp3.setText(R.string.filedownbeg_activity_down);
				                                				    Intent intService = new Intent(DownActivity.this,MainService.class);
				                                					intService.putExtra("STARTCLASS", "com.example.pinglundi.DownActivity");
				                                					intService.putExtra("STARTQUERY", "downSample");
				                                					intService.putExtra("taskid", nSeleXizaId);
				                                					intService.putExtra("index", 3);
				                                					intService.putExtra("filename", jsnSamp.getString("filename"));
				                                					intService.putExtra("filepath", strSamp3);
				                                					startService(intService);
				                                				}
				            	    					        } break;
				            	    					case 4:{// 第四张陷阱
				            	    							laySamp4.setVisibility(View.VISIBLE);
				            	    							layImage4.setVisibility(View.VISIBLE);
													        strSamp4 = QRCode.getDDShikeCodePath(DownActivity.this)+"/"+jsnSamp.getString("filename");
				            	    					        File fImage = new File(strSamp4);
				                                                if (!isInsideFolder(QRCode.getDDShikeCodePath(DownActivity.this), jsnSamp.getString("filename"))) {
				                                                    strSamp4 = "";
				                                                    imgSamp4.setImageBitmap(bmpSample);
				                                                } else if (fImage.isFile() && fImage.exists()) {
				                                                    try {
				                                                        FileInputStream fis = new FileInputStream(fImage);
				                    								    imgSamp4.setImageBitmap(BitmapFactory.decodeStream(fis));
				                    								    txtSamp4.setText("");
				                                                    } catch (Exception e) {
				                                                        strSamp4 = "";
				                                        				imgSamp4.setImageBitmap(bmpSample);
				                                                        e.printStackTrace();
                                                                    }
                                                                } else {
				                                				    // 开始下载图片文件
				                                				    imgSamp4.setImageBitmap(bmpSample);
				                                				    txtSamp4.setText(R.string.filedownbeg_activity_down);
				                                				    Intent intService = new Intent(DownActivity.this,MainService.class);
				                                					intService.putExtra("STARTCLASS", "com.example.pinglundi.DownActivity");
				                                					intService.putExtra("STARTQUERY", "downSample");
				                                					intService.putExtra("taskid", nSeleXizaId);
				                                					intService.putExtra("index", 4);
				                                					intService.putExtra("filename", jsnSamp.getString("filename"));
				                                					intService.putExtra("filepath", strSamp4);
				                                					startService(intService);
				                                				}
				            	    					        } break;
				            	    					case 5:{// 第五张陷阱
				            	    							laySamp5.setVisibility(View.VISIBLE);
				            	    							layImage5.setVisibility(View.VISIBLE);
				            	    					        strSamp5 = QRCode.getDDShikeCodePath(DownActivity.this)+"/"+jsnSamp.getString("filename");
				            	    					        File fImage = new File(strSamp5);
				                                                if (!isInsideFolder(QRCode.getDDShikeCodePath(DownActivity.this), jsnSamp.getString("filename"))) {
				                                                    strSamp5 = "";
				                                                    imgSamp5.setImageBitmap(bmpSample);
				                                                } else if (fImage.isFile() && fImage.exists()) {
				                                                    try {
				                                                        FileInputStream fis = new FileInputStream(fImage);
				                    								    imgSamp5.setImageBitmap(BitmapFactory.decodeStream(fis));
				                    								    txtSamp5.setText("");
				                                                    } catch (Exception e) {
				                                                        strSamp5 = "";
				                                        				imgSamp5.setImageBitmap(bmpSample);
				                                                        e.printStackTrace();
                                                                    }
                                                                } else {
				                                				    // 开始下载图片文件
				                                				    imgSamp5.setImageBitmap(bmpSample);
				                                				    txtSamp5.setText(R.string.filedownbeg_activity_down);
				                                				    Intent intService = new Intent(DownActivity.this,MainService.class);
				                                					intService.putExtra("STARTCLASS", "com.example.pinglundi.DownActivity");
				                                					intService.putExtra("STARTQUERY", "downSample");
				                                					intService.putExtra("taskid", nSeleXizaId);
				                                					intService.putExtra("index", 5);
				                                					intService.putExtra("filename", jsnSamp.getString("filename"));
				                                					intService.putExtra("filepath", strSamp5);
				                                					startService(intService);
				                                				}
				            	    					        } break;
				                	    				default:{
				                	    					} break;
				            	    				}
				            	    			}
					            			} else {
							            		laySampImg.setVisibility(View.GONE);
							            		laySampTips.setVisibility(View.GONE);
							            		// 显示所有图片选择控件
							            		layImage1.setVisibility(View.VISIBLE);
							            		layImage2.setVisibility(View.VISIBLE);
							            		layImage3.setVisibility(View.VISIBLE);
							            		layImage4.setVisibility(View.VISIBLE);
							            		layImage5.setVisibility(View.VISIBLE);
					            			}
					            			// 灰化是下载按钮
	                                        disenableButton(); 
	                                        // Reached only when the task changed. The controls
	                                        // stay disabled until an application is accepted or
	                                        // resumed below.
	                                        txtTips.setVisibility(View.GONE);
                                        }
                                        
                                        // Applies to both a changed task and a refresh of the same
                                        // task.
                                        if (bXizaApply) {
                                            btnCancel.setEnabled(true);
                                            btnCancel.setBackgroundResource(R.drawable.btnorang);
                                            
                                            int nLastSec = intent.getIntExtra("LASTSEC", 0);
                                            long lPauseTime = intent.getLongExtra("PAUSETIME", 0L);
                                            long lUnusualTime = System.currentTimeMillis() - lPauseTime; // 暂停以来经过的时间
                                            // Remaining time is LASTSEC minus whole seconds since
                                            // PAUSETIME. With LASTSEC 600 and a pause 90.5 s ago
                                            // this gives 510. Missing extras give 0, so the
                                            // elapsed time is the whole epoch, the result is
                                            // negative and nothing starts.
                                            nSecond = nLastSec  - (int) (lUnusualTime/1000);
                                            if (nSecond > 0) {
                                                // 开启图片选择按钮
	                                            btnImage1.setEnabled(true);
	                                            btnImage1.setBackgroundResource(R.drawable.btnnorm24);
	                                            // The null check keeps a refresh that arrives while
	                                            // the countdown runs from starting a second timer.
	                                            if (tmTimer == null){
	                                                tmTimer = new Timer();
	                                                tmTask = new TimerTask() {
	                                                    @Override
	                                                    public void run() {
	                                                        Message message = new Message();
	                                                        message.what = 10011;
	                                                        message.arg1 = --nSecond;
	                                                        hdTask.sendMessage(message);
	                                                    }
	                                                };
	                                                tmTimer.schedule(tmTask, 0, 1000);
	                                                // 立即更新所有显示
	                                                String strValue = String.format("%d%s%02d%s",nSecond/60,getResources().getString(R.string.unit_min),nSecond%60,getResources().getString(R.string.unit_sec));
	                                                secView.setValue(strValue);
	    								            secView.setVisibility(View.VISIBLE);
	                                            }
	                                        }
	                                    } else {
	                                        // The user no longer holds the task, but the saved
	                                        // selection says this task was applied. MSG_BTNRIGHT
	                                        // is sent to this receiver so the apply goes through
	                                        // its usual checks.
	                                        if (jsnTask.getInt("taskid") == MainActivity.mSpConfig.getInt("TASK_SELEID", 0) 
	                                        		&& 4 == MainActivity.mSpConfig.getInt("TASK_SELETP", 0) 
	                                        		&& 1 == MainActivity.mSpConfig.getInt("TASK_APPLY", 0)) {
	                                            // 如果当前选定的任务和上次选定的任务一致，并且标识已经是报名状态
	                                            Intent myIntent = new Intent();
    	                                        myIntent.setAction("android.intent.action.DOWN_BROADCAST");
	        							    	myIntent.putExtra("INTMSG", BroadcastMsg.MSG_BTNRIGHT);
	        							    	myIntent.putExtra("INTRES", 0);
	        							    	sendBroadcast(myIntent);
	                                        }
	                                    }
                                    } else {
                                        // No taskid in the reply: the screen is locked and shows
                                        // the waiting tip.
                                        if (tmTimer != null) {
                                            tmTimer.cancel();
                                            tmTimer = null;
                                        }
                                        disenableButton();
                                        txtTips.setVisibility(View.VISIBLE);
                                        secView.setVisibility(View.INVISIBLE);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
		                } break;
                        
                    // Stores the user record. Grades below 2 hide the VIP button; higher grades
                    // leave it as laid out.
                    case 91: {
                            String strJsn = intent.getStringExtra("STRJSN");
                            int nResult = intent.getIntExtra("INTRES", 0);
                            if (987654321 != nResult) {
                                try {
                                    jsnXizaInfo = new JSONObject(strJsn);
                                    if (jsnXizaInfo.getInt("grade") < 2) {
                                        btnVip.setVisibility(View.GONE);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
	                    } break;
	                    
	                // Reply from the in-app picker. Paths fill slots starting at nCheckIndex, and
	                // a rejected path does not advance, so the next path tries the same slot.
	                // Beyond slot 5 every path is refused. TIPS_SELECTONE is then set false, so
	                // the next image tap opens the in-app picker again.
	                case BroadcastMsg.MSG_SELECTFILE: {
	                		// 从系统相册返回的图片目标地址(事件回写)
		                    try {
	                			ArrayList<String> lstPath = intent.getStringArrayListExtra("LISTPATH");
	                			if (lstPath.size() > 0) {
	                				int nUserId = jsnXizaInfo.getInt("userid");
	                				int nXizaId = (int) (System.currentTimeMillis()/1000);
	                				for (int i=0; i<lstPath.size(); i++) {
	                					// Accepting needs a visible slot, a path different from
	                					// the previous slot's, and a successful conversion.
	                					int nResult = setSelectImage(nUserId,nXizaId,nCheckIndex,lstPath.get(i));
	                					if (1 == nResult) {
	                						nCheckIndex += 1;
	                					}
	                				}
			                    }
		                    }catch(Exception e){
		                    	e.printStackTrace();
		                    	}
                			Intent myIntent = new Intent();
                            myIntent.setAction("android.intent.action.SOFT_BROADCAST");
                            myIntent.putExtra("INTMSG", BroadcastMsg.MSG_SCROLL);
                            myIntent.putExtra("INTRES", 0);
                            myIntent.putExtra("VALUE", 1000);
                            sendBroadcast(myIntent);
                            SharedPreferences.Editor editor = MainActivity.mSpConfig.edit();
    				 		editor.putBoolean("TIPS_SELECTONE", false);
    				 		editor.commit();
	                    } break;			
                    
                    // Start or failure of the current upload. Either way only the progress text
                    // changes.
                    case 20001: {
                            intent.getStringExtra("STRJSN");
                            int nResult = intent.getIntExtra("INTRES", 0);
                            if (1 == nResult) {
					            // 显示开始上传
					            StringBuilder strTips = new StringBuilder();
					            strTips.append(getResources().getString(R.string.filename_activity_down));
					            strTips.append("[");
					            strTips.append(nFileIndex);
					            strTips.append("]");
					            strTips.append(getResources().getString(R.string.fileupbeg_activity_down));
		                        txtProg.setText(strTips.toString());
                            } else {
					            // 上传文件错误处理
					            StringBuilder strTips = new StringBuilder();
					            strTips.append(getResources().getString(R.string.fileuperr_activity_down));
					            strTips.append("(");
					            strTips.append(nResult);
					            strTips.append(")");
		                        txtProg.setText(strTips.toString());
                            }
	                    } break;
                        
                    // Upload progress for file number nFileIndex, as the prog percentage in the
                    // reply.
                    case 20002: {
                            String strJsn = intent.getStringExtra("STRJSN");
                            int nResult = intent.getIntExtra("INTRES", 0);
                            if (1 == nResult) {
                            	try {
						            JSONObject jsnVal = new JSONObject(strJsn);
						            // 显示上传进度
						            StringBuilder strTips = new StringBuilder();
						            strTips.append(getResources().getString(R.string.filename_activity_down));
						            strTips.append("[");
						            strTips.append(nFileIndex);
						            strTips.append("]");
						            strTips.append(getResources().getString(R.string.fileupval_activity_down));
						            strTips.append(jsnVal.getInt("prog"));
						            strTips.append("%");
			                        txtProg.setText(strTips.toString());
		                        } catch(Exception e) {
		                        	e.printStackTrace();
		                        }
                            }
	                    } break;
                        
                    // An upload finished. The next pending file is started if there is one.
                    // Otherwise, once every key carries the task prefix, the saveXzVote request is
                    // built and sent.
                    case 20003: {
                            String strJsn = intent.getStringExtra("STRJSN");
                            int nResult = intent.getIntExtra("INTRES", 0);
                            if (1 == nResult) {
                            	try {
						            // 检查所有的图片文件是否都传好了
						            StringBuilder strTips = new StringBuilder();
						            strTips.append(getResources().getString(R.string.filename_activity_down));
						            strTips.append("[");
						            strTips.append(nFileIndex);
						            strTips.append("]");
						            strTips.append(getResources().getString(R.string.fileupend_activity_down));
						            JSONObject jsnVal = new JSONObject(strJsn);
						            // The reply replaces the stored entry only when its filename
						            // is already a key. Its prog then decides whether the loop
						            // below treats the file as done.
						            if (mapFile.containsKey(jsnVal.getString("filename"))) {
						                mapFile.put(jsnVal.getString("filename"), jsnVal);
						            }
						            boolean bAllUp = true;
					            	for (Map.Entry<String, JSONObject> jsnEntry:mapFile.entrySet()) {
					            		if ( jsnEntry.getValue().getInt("prog") == 0){
					            			nFileIndex += 1;
											Intent intService = new Intent(DownActivity.this,MainService.class);
											intService.putExtra("STARTCLASS", "com.example.pinglundi.DownActivity");
											intService.putExtra("STARTQUERY", "upFile");
											intService.putExtra("STRJSN", jsnEntry.getValue().toString());
											startService(intService);
											bAllUp = false;
											break;
						                }
						            }	
					            	// The final tip counts all of mapFile instead of nFileIndex.
					            	if (bAllUp){
					            		strTips.setLength(0);
							            strTips.append(getResources().getString(R.string.filename_activity_down));
							            strTips.append("[");
							            strTips.append(mapFile.size());
							            strTips.append("]");
							            strTips.append(getResources().getString(R.string.fileupend_activity_down));
	                                    // Every key must start with xz_ and the task id, as
	                                    // xz_57_12_1000_1.jpg does for task 57. A single key
	                                    // without it blocks submission with the naming toast.
	                                    boolean bCheckOk = true;
	                                    JSONArray jsnName = new JSONArray();
	                                    for (Map.Entry<String, JSONObject> jsnEntry:mapFile.entrySet()) {
	                                    	if (jsnEntry.getKey().indexOf("xz_"+nSeleXizaId) == 0) {
	                                    		jsnName.put(jsnEntry.getKey());
				    	                    } else {
				    	                    	bCheckOk = false;
				    	                    }
                                        }
	                                    if (bCheckOk) {
		                                    // 图片文件全部上传完毕，才正式发起任务提交
					            			JSONObject jsnTmp = new JSONObject();
					            			// The body holds the task id and type, the content
					            			// text, the user's price and the uploaded names. Its
					            			// answer arrives as case 99.
					            			jsnTmp.put("taskid",nSeleXizaId);
					            			jsnTmp.put("tasktype",jsnTask.getInt("tasktype"));
					            			jsnTmp.put("xizaacco",strXizaAcco);
					            			jsnTmp.put("content",edtContent.getText().toString());
					            			jsnTmp.put("price",dXizaPrice);
					            			jsnTmp.put("names",jsnName);
											Intent intService = new Intent(DownActivity.this,MainService.class);
											intService.putExtra("STARTCLASS", "com.example.pinglundi.DownActivity");
											intService.putExtra("STARTQUERY", "saveXzVote");
											intService.putExtra("STRJSN", jsnTmp.toString());
											startService(intService);
	                                    } else {
	                                    	// 图片文件命名错误
							        		DDToast.makeText(DownActivity.this, R.string.filefail_activity_down, 1500).show();
		                                }
					            	}
		                            // Set after any request is sent. When every file is done it
		                            // shows the total count instead of the index.
		                            txtProg.setText(strTips.toString());
                            	}catch(Exception e){
                            		e.printStackTrace();
                            	}
                            } else {
					            // 上传文件错误处理
					            StringBuilder strTips = new StringBuilder();
					            strTips.append(getResources().getString(R.string.filename_activity_down));
					            strTips.append("[");
					            strTips.append(nFileIndex);
					            strTips.append("]");
					            strTips.append(getResources().getString(R.string.fileuprst_activity_down));
					            strTips.append("(");
					            strTips.append(nResult);
					            strTips.append(")");
		                        txtProg.setText(strTips.toString());
		                        // A failed upload re-enables cancel and commit. Files already
		                        // uploaded keep their prog and are skipped when commit is pressed
		                        // again.
		                        btnCancel.setEnabled(true);
		                        btnCancel.setBackgroundResource(R.drawable.btnorang);
		                        btnCommit.setEnabled(true);
		                        btnCommit.setBackgroundResource(R.drawable.btnlogin);
		                        DDToast.makeText(DownActivity.this, R.string.fileuperror_activity_down, 1500).show();
                            }
	                    } break;
                        
                    // Download started. Only INTTYP 33 is handled, and only sample slots 1 to 5
                    // get the starting text.
                    case 30001: {
                            String strJsn = intent.getStringExtra("STRJSN");
                            int nResult = intent.getIntExtra("INTRES", 0);
                            switch (intent.getIntExtra("INTTYP", 0)) {
                                case 33: {// 说明是任务样例文件
                                        if (1 == nResult) {
                                            try {
                                                JSONObject jsnVal = new JSONObject(strJsn);
                                                switch(jsnVal.getInt("index")){
					                                case 1:{
					                                	    txtSamp1.setText(R.string.filedownbeg_activity_down);
					                                    } break;
					                                case 2:{
					                                	    txtSamp2.setText(R.string.filedownbeg_activity_down);
					                                    } break;
					                                case 3:{
					                                	    txtSamp3.setText(R.string.filedownbeg_activity_down);
					                                    } break;
					                                case 4:{
					                                	    txtSamp4.setText(R.string.filedownbeg_activity_down);
					                                    } break;
					                                case 5:{
					                                	    txtSamp5.setText(R.string.filedownbeg_activity_down);
					                                    } break;
                                        		}
				                            } catch (Exception e) {
				                                e.printStackTrace();
				                            }
                                        }
                                    } break;
                                    
                                default:{
	                                } break;
                            }
	                    } break;
                        
                    // Progress or failure of a download. Slots 1 to 5 show the percentage or the
                    // error code, while index 6 advances or closes pdFile.
                    case 30002: {
                            String strJsn = intent.getStringExtra("STRJSN");
                            int nResult = intent.getIntExtra("INTRES", 0);
                            switch (intent.getIntExtra("INTTYP", 0)) {
                                case 33: {// 说明是任务样例文件
                                        if (1 == nResult) {
                                            try {
                                                JSONObject jsnVal = new JSONObject(strJsn);
                                                switch(jsnVal.getInt("index")){
					                                case 1:{
					                                	    txtSamp1.setText(getResources().getString(R.string.filedownval_activity_down)+jsnVal.getInt("prog")+"%");
					                                    } break;
					                                case 2:{
					                                		txtSamp2.setText(getResources().getString(R.string.filedownval_activity_down)+jsnVal.getInt("prog")+"%");
					                                    } break;
					                                case 3:{
					                                		txtSamp3.setText(getResources().getString(R.string.filedownval_activity_down)+jsnVal.getInt("prog")+"%");
					                                    } break;
					                                case 4:{
					                                		txtSamp4.setText(getResources().getString(R.string.filedownval_activity_down)+jsnVal.getInt("prog")+"%");
					                                    } break;
					                                case 5:{
					                                		txtSamp5.setText(getResources().getString(R.string.filedownval_activity_down)+jsnVal.getInt("prog")+"%");
					                                    } break;
					                               case 6:{
					                            	   		// Progress reaches the dialog only while it is
					                            	   		// showing, so late replies after it closes are
					                            	   		// ignored.
					                            	   		if (pdFile != null && pdFile.isShowing()){
					                            	   			pdFile.setProgress(jsnVal.getInt("prog"));
					                            	   		}
					                            	   	} break;
				                            	}
                                            } catch(Exception e) {
                                            	e.printStackTrace();
                                            }
                                        } else {
                                            // 下载文件错误处理
                                            StringBuilder strTips = new StringBuilder();
                                            strTips.append(getResources().getString(R.string.filedownerr_activity_down));
                                            strTips.append("(");
                                            strTips.append(nResult);
                                            strTips.append(")");
                                            try {
                                                JSONObject jsnVal = new JSONObject(strJsn);
                                                switch(jsnVal.getInt("index")){
					                                case 1:{
					                                	    txtSamp1.setText(strTips.toString());
					                                    } break;
					                                case 2:{
					                                		txtSamp2.setText(strTips.toString());
					                                    } break;
					                                case 3:{
					                                		txtSamp3.setText(strTips.toString());
					                                    } break;
					                                case 4:{
					                                		txtSamp4.setText(strTips.toString());
					                                    } break;
					                                case 5:{
					                                		txtSamp5.setText(strTips.toString());
					                                    } break;
					                                case 6:{
					                                	    if (pdFile != null && pdFile.isShowing()){
					                                	    	pdFile.dismiss();
					                                	    }
					                                   } break;
                                        		}
				                            } catch (Exception e) {
				                                e.printStackTrace();
				                            }
                                        }
                                    } break;
                                    
                                default:{
	                                } break;
                            }
	                    } break;
                        
                    // Download finished. A result of 1 with an existing file is routed by index; a
                    // failure only closes pdFile if it is showing.
                    case 30003: {
                            String strJsn = intent.getStringExtra("STRJSN");
                            int nResult = intent.getIntExtra("INTRES", 0);
                            switch (intent.getIntExtra("INTTYP", 0)) {
                                case 33:{// 说明是任务样例文件
                                        if (1 == nResult) {
                                            try {
                                                JSONObject jsnVal = new JSONObject(strJsn);
                                                File fImage = new File(jsnVal.getString("filepath"));
                                                // The reply's filepath must point to an existing
                                                // file, or the completion is ignored.
                                                if (fImage.isFile() && fImage.exists()) {
						                            switch(jsnVal.getInt("index")){
			            								case 0:{
								            				DDToast.makeText(DownActivity.this, R.string.codetips_activity_down, 1500).show();
									            			// 将交底二维码图片加入系统相册中
									            			String strAccoDesc = getResources().getString(R.string.xzaccodesc_activity_down);
							                                // Index 0 adds strCodePath to the gallery, not the
							                                // reply's filepath, so the two are expected to be
							                                // the same file.
							                                QRCode.flashGalleryImage(DownActivity.this, strCodePath, "Xiazai Code", strAccoDesc);
		                                    			   		} break;
			            			                    case 1:{
						                            			strSamp1 = jsnVal.getString("filepath");
			            								        // Two-pass decode. The first pass, with
			            								        // inJustDecodeBounds, reads only the size;
			            								        // computeScale then picks a factor for a 60 by 60
			            								        // target, and the second pass decodes the reduced
			            								        // bitmap in RGB_565.
			            								        BitmapFactory.Options opts = new BitmapFactory.Options();
                                                                opts.inPreferredConfig = Bitmap.Config.RGB_565;
                                                                opts.inPurgeable = true;
                                                                opts.inJustDecodeBounds = true;
                                                                BitmapFactory.decodeFile(strSamp1, opts);
                                                                opts.inSampleSize = computeScale(opts, 60, 60);
                                                                opts.inJustDecodeBounds = false;
									            				imgSamp1.setImageBitmap(BitmapFactory.decodeFile(strSamp1, opts));
		                                        				txtSamp1.setText("");
				                                    		} break;
			            			                    case 2:{
						                            			strSamp2 = jsnVal.getString("filepath");
			            								        BitmapFactory.Options opts = new BitmapFactory.Options();
                                                                opts.inPreferredConfig = Bitmap.Config.RGB_565;
                                                                opts.inPurgeable = true;
                                                                opts.inJustDecodeBounds = true;
                                                                BitmapFactory.decodeFile(strSamp2, opts);
                                                                opts.inSampleSize = computeScale(opts, 60, 60);
                                                                opts.inJustDecodeBounds = false;
									            				imgSamp2.setImageBitmap(BitmapFactory.decodeFile(strSamp2, opts));
		                                        				txtSamp2.setText("");
				                                    		} break;
			            			                    case 3:{
						                            			strSamp3 = jsnVal.getString("filepath");
			            								        BitmapFactory.Options opts = new BitmapFactory.Options();
                                                                opts.inPreferredConfig = Bitmap.Config.RGB_565;
                                                                opts.inPurgeable = true;
                                                                opts.inJustDecodeBounds = true;
                                                                BitmapFactory.decodeFile(strSamp3, opts);
                                                                opts.inSampleSize = computeScale(opts, 60, 60);
                                                                opts.inJustDecodeBounds = false;
									            				imgSamp3.setImageBitmap(BitmapFactory.decodeFile(strSamp3, opts));
		                                        				txtSamp3.setText("");
				                                    		} break;
			            			                    case 4:{
						                            			strSamp4 = jsnVal.getString("filepath");
			            								        BitmapFactory.Options opts = new BitmapFactory.Options();
                                                                opts.inPreferredConfig = Bitmap.Config.RGB_565;
                                                                opts.inPurgeable = true;
                                                                opts.inJustDecodeBounds = true;
                                                                BitmapFactory.decodeFile(strSamp4, opts);
                                                                opts.inSampleSize = computeScale(opts, 60, 60);
                                                                opts.inJustDecodeBounds = false;
									            				imgSamp4.setImageBitmap(BitmapFactory.decodeFile(strSamp4, opts));
		                                        				txtSamp4.setText("");
				                                    		} break;
			            			                    case 5:{
						                            			strSamp5 = jsnVal.getString("filepath");
			            								        BitmapFactory.Options opts = new BitmapFactory.Options();
                                                                opts.inPreferredConfig = Bitmap.Config.RGB_565;
                                                                opts.inPurgeable = true;
                                                                opts.inJustDecodeBounds = true;
                                                                BitmapFactory.decodeFile(strSamp5, opts);
                                                                opts.inSampleSize = computeScale(opts, 60, 60);
                                                                opts.inJustDecodeBounds = false;
									            				imgSamp5.setImageBitmap(BitmapFactory.decodeFile(strSamp5, opts));
		                                        				txtSamp5.setText("");
				                                    		} break;
			            			                    case 6:{
												        	// 下载完成立即打开
												        	if (pdFile != null && pdFile.isShowing()){
												        		pdFile.dismiss();
												        	}
												        	// Opens strJiaoPath as set by the last file-icon
												        	// tap. Nothing opens if that file is missing.
												        	File fJiao = new File(strJiaoPath);
				                                            if (fJiao.isFile() && fJiao.exists()) {
									                            Intent intFile = new Intent();
									                            intFile.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
									                            intFile.setAction(android.content.Intent.ACTION_VIEW);
									                            intFile.setDataAndType(FilesProvider.getUri(DownActivity.this, fJiao), SysConfig.getMIMEType(fJiao));
									                            startActivity(intFile);
                                                            }
				                                    		} break;
			            			              }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            // 下载文件错误时关闭进度框
                                        	if (pdFile != null && pdFile.isShowing()) {
		                                    	pdFile.dismiss();
		                                    }
				                        }
                                    } break;
                                    
                                default:{
	                                } break;
                            }
	                    } break;
    			}
        	}
        }
    }

    /**
	 * 点击后选择图片
	 */
	private void selectImage(int nIndex){
		// true opens the system gallery, answered in onActivityResult. false sets the flag true
		// and asks the host for the in-app picker, whose MSG_SELECTFILE answer sets it false
		// again. If that picker never answers, the flag stays true and the next tap uses the
		// gallery.
		if (MainActivity.mSpConfig.getBoolean("TIPS_SELECTONE", false)) {
			// 开启相册选择
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_PICK);
            intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // The slot number is the request code, and onActivityResult switches on it.
            startActivityForResult(intent, nIndex);
        } else {
        	SharedPreferences.Editor editor = MainActivity.mSpConfig.edit();
	 		editor.putBoolean("TIPS_SELECTONE", true);
	 		editor.commit();
	     	nCheckIndex = nIndex;
    		Intent myIntent = new Intent();
        	myIntent.setAction("android.intent.action.SOFT_BROADCAST");
        	myIntent.putExtra("INTMSG", BroadcastMsg.MSG_SELEVIEW);
        	myIntent.putExtra("INTRES", 0);
			myIntent.putExtra("TABNAME", "android.intent.action.IMAGE_BROADCAST");
			myIntent.putExtra("BCKNAME", "android.intent.action.DOWN_BROADCAST");
	    	sendBroadcast(myIntent);
        }
	}
	
	/**
	 * 设定所选择的图片
	 */
	private int setSelectImage(int nUserId, int nXizaId, int nIndex, String strPath){
		// Returns 1 only when the slot accepted and converted the image. It returns -1 for a
		// hidden slot, a path equal to the previous slot's, or a slot outside 1 to 5; other values
		// come from convertImage. Unlike onActivityResult, it refuses slots whose row is hidden.
		int nResult = -1;
		switch (nIndex) {
			case 1: {
					if (layImage1.getVisibility() == View.VISIBLE) {
					        strImagePath1 = QRCode.getBaseFilesPath(this)+"/xz_"+nSeleXizaId+"_"+nUserId+"_"+nXizaId+"_1.jpg";
							nResult = QRCode.convertImage(strPath, strXizaAcco, 320, strImagePath1, bWater);
			                if (1 == nResult) {
	                            edtImgPath1.setText(strPath);
	                            btnImage2.setEnabled(true);
	                            btnImage2.setBackgroundResource(R.drawable.btnnorm24);
	                            btnCommit.setEnabled(true);
	                            btnCommit.setBackgroundResource(R.drawable.btnlogin);
	                            // 添加到待提交队列中
	    						appendMessage(strImagePath1, "_1.jpg");
                            } else {
                            	strImagePath1 = "";
                                DDToast.makeText(DownActivity.this, getResources().getString(R.string.converror_activity_down)+"["+nResult+"]", 1500).show();
                            }
						}
					}
					break;
				case 2: {
					if (layImage2.getVisibility() == View.VISIBLE) {
						// Only the previous slot's source path is compared, the same rule as the
						// gallery path.
						if (strPath.equals(edtImgPath1.getText().toString())) {
                            nResult = -1;
                            DDToast.makeText(DownActivity.this, R.string.fileredo_activity_down, 1500).show();
						} else {
                            strImagePath2 = QRCode.getBaseFilesPath(this)+"/xz_"+nSeleXizaId+"_"+nUserId+"_"+nXizaId+"_2.jpg";
							nResult = QRCode.convertImage(strPath, strXizaAcco, 320, strImagePath2, bWater);
			                if (1 == nResult) {
                                edtImgPath2.setText(strPath);
                                btnImage3.setEnabled(true);
                                btnImage3.setBackgroundResource(R.drawable.btnnorm24);
                                // 添加到待提交队列中
	    						appendMessage(strImagePath2, "_2.jpg");
                            } else {
                            	strImagePath2 = "";
                                DDToast.makeText(DownActivity.this, getResources().getString(R.string.converror_activity_down)+"["+nResult+"]", 1500).show();
			                }
						}
					}
				}
				break;
				case 3: {
					if (layImage3.getVisibility() == View.VISIBLE) {
						if (strPath.equals(edtImgPath2.getText().toString())) {
                            nResult = -1;
                            DDToast.makeText(DownActivity.this, R.string.fileredo_activity_down, 1500).show();
						} else {
                            strImagePath3 = QRCode.getBaseFilesPath(this)+"/xz_"+nSeleXizaId+"_"+nUserId+"_"+nXizaId+"_3.jpg";
							nResult = QRCode.convertImage(strPath, strXizaAcco, 320, strImagePath3, bWater);
			                if (1 == nResult) {
	                            edtImgPath3.setText(strPath);
	                            btnImage4.setEnabled(true);
	                            btnImage4.setBackgroundResource(R.drawable.btnnorm24);
	                            // 添加到待提交队列中
	    						appendMessage(strImagePath3, "_3.jpg");
	                        } else {
	                            strImagePath3 = "";
	                            DDToast.makeText(DownActivity.this, getResources().getString(R.string.converror_activity_down)+"["+nResult+"]", 1500).show();
	                        }
						}
					}
				}
				break;
				case 4: {
					if (layImage4.getVisibility() == View.VISIBLE) {
						if (strPath.equals(edtImgPath3.getText().toString())) {
                            nResult = -1;
                            DDToast.makeText(DownActivity.this, R.string.fileredo_activity_down, 1500).show();
						} else {
                            strImagePath4 = QRCode.getBaseFilesPath(this)+"/xz_"+nSeleXizaId+"_"+nUserId+"_"+nXizaId+"_4.jpg";
							nResult = QRCode.convertImage(strPath, strXizaAcco, 320, strImagePath4, bWater);
			                if (1 == nResult) {
	                            edtImgPath4.setText(strPath);
	                            btnImage5.setEnabled(true);
	                            btnImage5.setBackgroundResource(R.drawable.btnnorm24);
	                            // 添加到待提交队列中
	    						appendMessage(strImagePath4, "_4.jpg");
	                        } else {
	                            strImagePath4 = "";
	                            DDToast.makeText(DownActivity.this, getResources().getString(R.string.converror_activity_down)+"["+nResult+"]", 1500).show();
	                        }
						}
					}
				}
				break;
				case 5: {
					if (layImage5.getVisibility() == View.VISIBLE) {
						if (strPath.equals(edtImgPath4.getText().toString())) {
                            nResult = -1;
                            DDToast.makeText(DownActivity.this, R.string.fileredo_activity_down, 1500).show();
						} else {
                            strImagePath5 = QRCode.getBaseFilesPath(this)+"/xz_"+nSeleXizaId+"_"+nUserId+"_"+nXizaId+"_5.jpg";
							nResult = QRCode.convertImage(strPath, strXizaAcco, 320, strImagePath5, bWater);
			                if (1 == nResult) {
	                            edtImgPath5.setText(strPath);
	                            // 添加到待提交队列中
	    						appendMessage(strImagePath5, "_5.jpg");
	                        } else {
	                            strImagePath5 = "";
	                            DDToast.makeText(DownActivity.this, getResources().getString(R.string.converror_activity_down)+"["+nResult+"]", 1500).show();
	                        }
						}
					}
				}
				break;
			}
			return nResult;
	}
	
	/**
	 * 添加图片到待提交队列表
	 */
	private void appendMessage(String strImagePath, String strEndsWith){
		// Queues a converted file for upload. A missing file only logs an error and queues
		// nothing.
		try {
			File fImage = new File(strImagePath);
            if (fImage.isFile() && fImage.exists()) {
            	// 可能存在相同末尾的文件，对应的界面删除后在圈选图片，需要清理该项以前的数据
            	for (Map.Entry<String, JSONObject> entTask:mapFile.entrySet()) {
            		// Names differ by timestamp, so the old entry for the same slot is found by
            		// its _N.jpg suffix and removed. Each slot then has at most one entry. The
            		// break ends the loop right after the removal.
            		if (entTask.getKey().endsWith(strEndsWith)) {
            			mapFile.remove(entTask.getKey());
            			break;
            		}
	            }
	            JSONObject jsnMessage = new JSONObject();
		    	jsnMessage.put("type", 32);
		    	jsnMessage.put("prog", 0);
		    	jsnMessage.put("rlst", 0);
		    	jsnMessage.put("taskid", nSeleXizaId);
		    	jsnMessage.put("filename", fImage.getName());
		    	jsnMessage.put("filepath", strImagePath);
		    	mapFile.put(fImage.getName(), jsnMessage);
            } else {
            	Log.e(TAG, "erorr no find file:"+strImagePath);
            }
		}catch(Exception e){
        	e.printStackTrace();
        }
	}


	/**
	 * 封装一个灰化按钮
	 */
	private void disenableButton(){
		// 禁用全部按钮
		btnImage1.setEnabled(false);
		// Each control gets both the disabled flag and a grey background, and every re-enable
		// elsewhere sets both as well, so look and state stay in step.
		btnImage1.setBackgroundResource(R.drawable.btnnormdisable24);
		btnImage2.setEnabled(false);
		btnImage2.setBackgroundResource(R.drawable.btnnormdisable24);
		btnImage3.setEnabled(false);
		btnImage3.setBackgroundResource(R.drawable.btnnormdisable24);
		btnImage4.setEnabled(false);
		btnImage4.setBackgroundResource(R.drawable.btnnormdisable24);
		btnImage5.setEnabled(false);
		btnImage5.setBackgroundResource(R.drawable.btnnormdisable24);
		btnCancel.setEnabled(false);
		btnCancel.setBackgroundResource(R.drawable.btnlogindisable);
		btnCommit.setEnabled(false);
		btnCommit.setBackgroundResource(R.drawable.btnlogindisable);
	}

	/**
	 *显示大图
	 */
	private void showImageAlert(String strImagePath){
		// An empty or missing path does nothing. The dialog is shown first and then stretched to
		// the display's full width and height.
		try {
			File fImage = new File(strImagePath);
            if (fImage.isFile() && fImage.exists()) {
				AlertDialog alertDialog = new AlertDialog.Builder(DownActivity.this).create();
				alertDialog.show();
				
				WindowManager windowManager = getWindowManager();
				Display display = windowManager.getDefaultDisplay();
				WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
				lp.width = display.getWidth(); //设置宽度
				lp.height = display.getHeight();//设置高度
				alertDialog.getWindow().setAttributes(lp);
	
				// The layout is set after show, once the dialog has built its window, so
				// alert_image replaces the default content.
				alertDialog.getWindow().setContentView(R.layout.alert_image);
				alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				
				ImageView imgClose = (ImageView)alertDialog.getWindow().findViewById(R.id.imageclose);
				imgClose.setOnClickListener(new ImageView.OnClickListener(){
					@Override
					public void onClick(View v) {
						alertDialog.cancel();
	                }
				});
	
				// The image is decoded at full size, unlike the 60 by 60 thumbnails.
				ImageView imgView = (ImageView)alertDialog.getWindow().findViewById(R.id.imgview);
		        FileInputStream fis = new FileInputStream(fImage);
		        imgView.setImageBitmap(BitmapFactory.decodeStream(fis));
            }
		}catch(Exception e){
			e.printStackTrace();
        }
	}
	
	/**
	 * 判断文件名拼接后的路径是否仍在目录内
	 */
	private boolean isInsideFolder(String strBase, String strName) {
		// Both paths are canonicalised, which resolves .. parts and symbolic links. The folder
		// gets a trailing separator so a sibling such as /data/files2 does not pass as inside
		// /data/files. An IOException returns false.
		try {
			String strDir = new File(strBase + "/").getCanonicalPath();
			String strFile = new File(strBase + "/" + strName).getCanonicalPath();
			if (!strDir.endsWith(File.separator)) {
				strDir += File.separator;
			}
			// Example: ../x resolves outside and fails. An empty name resolves to the folder
			// itself, which is shorter than the folder with its separator, so it fails too.
			return strFile.startsWith(strDir) && strFile.length() > strDir.length();
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
     * 按视图宽度计算位图的缩放采样率
     */
	private int computeScale(BitmapFactory.Options options, int viewWidth, int viewHeight) {
	    // Returns 1 for a zero target or an image no larger than the target. Otherwise it returns
	    // the smaller of the two rounded ratios.
	    int inSampleSize = 1;
	
	    if (viewWidth == 0 || viewHeight == 0) {
	        return inSampleSize;
	    }
	    int bitmapWidth = options.outWidth;
	    int bitmapHeight = options.outHeight;
	    // If bitmap is smaller than pic view, do not need to compress. Return original image
	    if (bitmapWidth <= viewWidth && bitmapHeight <= viewWidth) {
	        return inSampleSize;
	    }
	    // Example: 300 by 200 against 60 gives round(5) = 5 and round(3.33) = 3, so 3 is returned.
	    // A thin image such as 61 by 10 gives 0, which BitmapFactory treats as 1.
	    int widthScale = Math.round((float) bitmapWidth / viewWidth);
	    int heightScale = Math.round((float) bitmapHeight / viewWidth);
	    
	    if (widthScale < heightScale){
	    	inSampleSize = widthScale;
	    } else {
	        inSampleSize = heightScale;
	    }
	    return inSampleSize;
	}
	
	/**
	 * Started on a new Thread by case 110. It downloads the task's addr URL into strAddrPath and
	 * posts the result code and path to hdTask, whose MSG_DOWNMSG case reports on the main thread.
	 * An empty address posts nothing.
	 */
	private Runnable downAddrRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                String strAddr = jsnTask.getString("addr");
                if (strAddr.length() > 0) {
                    int nResult = QRCode.downImage(strAddr, strAddrPath);
                    Message hndMsg = Message.obtain();
                    hndMsg.what = BroadcastMsg.MSG_DOWNMSG;
                    hndMsg.arg1 = nResult;
                    hndMsg.obj = strAddrPath;
                    hdTask.sendMessage(hndMsg);
                }
            } catch (Exception e) {
                Log.e(TAG, "downAddr thread error!");
                e.printStackTrace();
            }
        }
    };
}
