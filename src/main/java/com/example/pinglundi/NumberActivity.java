/*
 * Lets a user enter and submit identity details (name, an 18-character number, sex, birthday,
 * address) plus a picked photo, and shows the verification state reported back. Work is delegated
 * to MainService through startService intents tagged with STARTCLASS and STARTQUERY, and results
 * come back as NUMBER_BROADCAST intents handled by the inner receiver. On resume a "load" query is
 * sent; the first MSG_FLASHVALUE reply supplies the user id and either fills the form from the
 * local "identity" cache or asks the service for it. Saving runs upload progress messages and then
 * a "saveIdentity" query whose reply is cached locally.
 */
package com.example.pinglundi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.util.DDToast;
import com.example.util.QRCode;

import org.json.JSONObject;

/**
 * Fields hold view references found once in onCreate plus state shared between the click handlers,
 * onActivityResult and the receiver.
 */
public class NumberActivity extends Activity
{
	private static final String TAG = "NumberActivity";
	
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it only delivers while this
	 * instance exists.
	 */
	private DDReceiver receiver = new DDReceiver();
	private ArrayAdapter<String> adaSex = null;
	private Spinner selSex = null;
	private EditText edtName = null;
	private EditText edtNumber = null;
	private EditText edtBirthday = null;
	private EditText edtAddress = null;
	private LinearLayout layFile = null;
	private EditText edtFile = null;
	private Button btnImage = null;
	private EditText edtVerify = null;
	private TextView txtTips = null;
	private Button btnSave = null;
	/**
	 * User id taken from MSG_FLASHVALUE; it keys every read and write of the local "identity"
	 * record.
	 */
	private int nUserId = 0;
	/**
	 * Makes the cache-or-fetch step in MSG_FLASHVALUE run only once per activity instance, so
	 * later refreshes do not overwrite user edits.
	 */
	private boolean bFirst = true;
	/**
	 * Path of the converted copy of the picked image; empty whenever no usable image is chosen,
	 * and sent to the service as "filepath" on save.
	 */
	private String strFilePath = "";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_number);
		
		selSex = (Spinner) findViewById(R.id.selsex);
		edtName = (EditText) findViewById(R.id.edtname);
		edtNumber = (EditText) findViewById(R.id.edtnumber);
		edtBirthday = (EditText) findViewById(R.id.edtbirthday);
		edtAddress = (EditText) findViewById(R.id.edtaddress);
		layFile = (LinearLayout) findViewById(R.id.layfile);
		edtFile = (EditText) findViewById(R.id.edtfile);
		btnImage = (Button) findViewById(R.id.btnimage);
		edtVerify = (EditText) findViewById(R.id.edtverify);
		txtTips = (TextView) findViewById(R.id.txttips);
		btnSave = (Button) findViewById(R.id.btnsave);
		
		// With no key listener these fields cannot be typed into; they are filled only by code
		// (verify state and chosen image path).
		edtVerify.setKeyListener(null);
		edtFile.setKeyListener(null);
		
		adaSex = new ArrayAdapter<String>(this,R.layout.simple_spinner_item);
		adaSex.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Position 0 is a blank entry, so a selection index above 0 means the user really chose;
		// the save check and the stored "sex" value rely on this indexing.
		adaSex.add("");
		adaSex.add("男");
		adaSex.add("女");
		selSex.setAdapter(adaSex);
		// Any selection change, even the initial one, moves focus on to the birthday field.
		selSex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> arg0, View v, int position, long id)
			{
				edtBirthday.requestFocus();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0)
			{
				edtBirthday.requestFocus();
			}
			
		});
		
		// Giving the image button initial focus keeps the first edit field from grabbing focus and
		// opening the keyboard on entry.
		btnImage.setFocusable(true);  
		btnImage.requestFocus();
		btnImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Hide the keyboard before leaving for the gallery picker.
				hideSoftInput(v,true);
				Intent intent = new Intent();  
		        intent.setType("image/*"); //选择图片       
		        intent.setAction(Intent.ACTION_PICK);
		        // Request code 1 is not checked in onActivityResult; any OK result carrying data
		        // is treated as an image pick.
		        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		        //取得相片后返回到本画面  
		        startActivityForResult(intent, 1);
			}
			
		});
		
		edtNumber.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				// Runs when the number field loses focus, pre-filling the birthday from the typed
				// number.
				if (false == edtNumber.hasFocus())
				{
					String strBir = edtNumber.getText().toString().trim();
					// Characters 6 to 13 are read as yyyyMMdd, e.g. "ABCDEF20010203XYZW" gives
					// "2001-02-03"; inputs shorter than 14 characters leave the birthday alone.
					if (strBir.length()>=14)
					{
						edtBirthday.setText(strBir.substring(6, 10)+"-"+strBir.substring(10, 12)+"-"+strBir.substring(12, 14));
						edtBirthday.requestFocus();
					}
				}
			}
			
		});
		
		btnSave.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					hideSoftInput(btnSave,true);
					// Checks run in form order and stop at the first failure, focusing that field
					// and showing the same message both as a toast and in txtTips.
					if (0 >= edtName.getText().toString().length())
					{
						edtName.requestFocus();
						DDToast.makeText(NumberActivity.this, R.string.inname_activity_number, 1500).show();
						
						txtTips.setVisibility(View.VISIBLE);
						txtTips.setText(R.string.inname_activity_number);
						return;
					}
					
					// The raw, untrimmed length must be exactly 18, so surrounding spaces make an
					// otherwise valid number fail.
					if (18 != edtNumber.getText().toString().length())
					{
						edtNumber.requestFocus();
						DDToast.makeText(NumberActivity.this, R.string.innumber_activity_number, 1500).show();
						
						txtTips.setVisibility(View.VISIBLE);
						txtTips.setText(R.string.innumber_activity_number);
						return;
					}
					
					// Index 0 is the blank entry, so this rejects "no sex chosen".
					if (0 >= selSex.getSelectedItemPosition())
					{
						selSex.requestFocus();
						DDToast.makeText(NumberActivity.this, R.string.insex_activity_number, 1500).show();
						
						txtTips.setVisibility(View.VISIBLE);
						txtTips.setText(R.string.insex_activity_number);
						return;
					}
					
					String strBir = edtBirthday.getText().toString().trim();
					// Ten characters is the minimum for yyyy-MM-dd; the length check must come
					// first so the charAt calls below cannot go out of range.
					if (10 > strBir.length())
					{
						edtBirthday.requestFocus();
						DDToast.makeText(NumberActivity.this, R.string.inbirthday_activity_number, 1500).show();
						
						txtTips.setVisibility(View.VISIBLE);
						txtTips.setText(R.string.inbirthday_activity_number);
						return;
					}
					
					// birthday must look like yyyy-MM-dd
					if (('-'!=strBir.charAt(4))||('-'!=strBir.charAt(7)))
					{
						edtBirthday.requestFocus();
						DDToast.makeText(NumberActivity.this, R.string.inbirthday_activity_number, 1500).show();
						
						txtTips.setVisibility(View.VISIBLE);
						txtTips.setText(R.string.inbirthday_activity_number);
						return;
					}
					
					if (0 >= edtAddress.getText().toString().length())
					{
						edtAddress.requestFocus();
						DDToast.makeText(NumberActivity.this, R.string.inaddress_activity_number, 1500).show();
						
						txtTips.setVisibility(View.VISIBLE);
						txtTips.setText(R.string.inaddress_activity_number);
						return;
					}
					
					// The file field is filled only by a successful image conversion, so a
					// non-empty value implies strFilePath points at the converted file.
					if (0 >= edtFile.getText().toString().trim().length())
					{
						edtFile.requestFocus();
						DDToast.makeText(NumberActivity.this, R.string.infile_activity_number, 1500).show();
						
						txtTips.setVisibility(View.VISIBLE);
						txtTips.setText(R.string.infile_activity_number);
						return;
					}
					
					// Tips stay visible so the upload progress broadcasts (20001 to 20003) can
					// write into them.
					txtTips.setVisibility(View.VISIBLE);
					Intent intService = new Intent(NumberActivity.this, MainService.class);
					intService.putExtra("STARTCLASS", "com.example.pinglundi.NumberActivity");
					intService.putExtra("STARTQUERY", "upNumber");
					// The service receives only the file path here; the form fields are sent
					// later, after the upload-complete broadcast.
					intService.putExtra("filepath", strFilePath);
					NumberActivity.this.startService(intService);
				}catch(Exception ex){ex.printStackTrace();}
			}
			
		});
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.SOFT_BROADCAST");
		filter.addAction("android.intent.action.NUMBER_BROADCAST");
		// From API 33 a runtime receiver must declare export status; older versions instead
		// restrict senders with the app permission.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}
		else
		{
			this.registerReceiver(receiver, filter, BroadcastMsg.JW_PERMISSION, null);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks or results without data are ignored, leaving any earlier choice in
		// place.
		if (Activity.RESULT_OK==resultCode && null!=data)
		{
			Cursor cur=null;
			try
			{
				Uri uriImage = data.getData();
				String[] arrProj = { MediaStore.Images.Media.DATA };
				// Resolves the content URI to a file path through the DATA column; a null cursor
				// or a missing column ends in the catch block below.
				cur = this.getContentResolver().query(uriImage, arrProj, null, null, null);
				if (cur.moveToNext())
				{
					String strPath = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.DATA));
					// The converted image always goes to the same name under the app files path,
					// so each pick replaces the previous one.
					strFilePath = new StringBuilder().append(QRCode.getBaseFilesPath(this)).append("/").append("tb_number.jpg").toString();
					int nResult = QRCode.convertImage(strPath, "", 320, strFilePath, false);
					// A result of 1 counts as success; the field shows the original path while
					// strFilePath keeps the converted copy.
					if (1 == nResult)
					{
						edtFile.setText(strPath);
						DDToast.makeText(NumberActivity.this, R.string.filesele_activity_number, 3000).show();
						
						txtTips.setVisibility(View.VISIBLE);
						txtTips.setText(R.string.filesele_activity_number);
					}
					else
					{
						// On failure both the path and the field are cleared so the save check
						// rejects the form, and the numeric result code is shown in brackets.
						strFilePath = "";
						edtFile.setText("");
						DDToast.makeText(this, new StringBuilder().append(getResources().getString(R.string.converror_activity_number)).append("[").append(nResult).append("]").toString(), 3000).show();
						
						txtTips.setVisibility(View.VISIBLE);
						txtTips.setText(new StringBuilder().append(getResources().getString(R.string.converror_activity_number)).append("[").append(nResult).append("]").toString());
					}
				}
				else
				{
					strFilePath = "";
					edtFile.setText("");
					DDToast.makeText(this, R.string.finderror_activity_number, 3000).show();
					
					txtTips.setVisibility(View.VISIBLE);
					txtTips.setText(R.string.finderror_activity_number);
				}
			}
			catch(Exception ex)
			{
				// Any exception during lookup or conversion also clears the selection so save
				// cannot submit a stale path.
				strFilePath = "";
				edtFile.setText("");
				DDToast.makeText(this, R.string.filecarsh_activity_number, 3000).show();
				
				txtTips.setVisibility(View.VISIBLE);
				txtTips.setText(R.string.filecarsh_activity_number);
				ex.printStackTrace();
			}
			finally
			{
				// The cursor is closed on every path, including the exception path.
				if (null != cur)
				{
					cur.close();
				}
			}
		}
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
		
		// Each resume asks the service to "load"; the reply (MSG_FLASHVALUE) delivers the user id
		// that the receiver stores.
		Intent intService = new Intent(NumberActivity.this, MainService.class);
		intService.putExtra("STARTCLASS", "com.example.pinglundi.NumberActivity");
		intService.putExtra("STARTQUERY", "load");
		NumberActivity.this.startService(intService);
		
		// Hide any tip left from before the pause.
		txtTips.setVisibility(View.GONE);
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
		// Unregistered before super.onDestroy to pair with the registration in onCreate.
		this.unregisterReceiver(receiver);
		super.onDestroy();
		Log.d(TAG, "onDestroy");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.number, menu);
		return true;
	}
	
	@Override
	public boolean onMenuOpened(int featureId, Menu menu)
	{ 
		// Opening the menu is turned into a MSG_MAINMENU broadcast, and returning false keeps the
		// menu from actually showing.
		Intent myIntent = new Intent();
		myIntent.setAction("android.intent.action.SOFT_BROADCAST");
		myIntent.putExtra("INTMSG", BroadcastMsg.MSG_MAINMENU);
		myIntent.putExtra("INTRES", 0);
		this.sendBroadcast(myIntent);
		return false; 
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is consumed and broadcast as MSG_CODEBACK instead of finishing the activity here.
		if (KeyEvent.KEYCODE_BACK==keyCode)
		{
			Intent myIntent = new Intent();
			myIntent.setAction("android.intent.action.SOFT_BROADCAST");
			myIntent.putExtra("INTMSG", BroadcastMsg.MSG_CODEBACK);
			myIntent.putExtra("INTRES", 0);
			this.sendBroadcast(myIntent);
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Dispatches service replies by INTMSG; a result of 1 in INTRES is the success marker
	 * throughout, and every branch runs on the main thread so it can touch views directly.
	 */
	private class DDReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals("android.intent.action.SOFT_BROADCAST"))
			{
				// The message is read but no SOFT_BROADCAST action is taken on this screen.
				intent.getIntExtra("INTMSG", BroadcastMsg.MSG_DEFAULT);
			}
			else if (intent.getAction().equals("android.intent.action.NUMBER_BROADCAST"))
			{
				switch(intent.getIntExtra("INTMSG", BroadcastMsg.MSG_DEFAULT))
				{
				// Reply to "readIdentity": fills the form from STRJSN and caches it under
				// "identity" for the next first-load.
				case 127:
					try
					{
						String strJsn = intent.getStringExtra("STRJSN");
						int nResult = intent.getIntExtra("INTRES", 0);
						if (1 == nResult)
						{
							JSONObject jsnVal = new JSONObject(strJsn);
							edtName.setText(jsnVal.getString("name"));
							edtNumber.setText(jsnVal.getString("number"));
							// The stored sex index maps straight onto spinner positions, with 0
							// meaning the blank entry.
							selSex.setSelection(jsnVal.getInt("sex"), true);
							edtBirthday.setText(jsnVal.getString("birthday"));
							edtAddress.setText(jsnVal.getString("address"));
							// Verify states 1 and -1 hide the file row and save button so the form
							// can no longer be resubmitted; other values only change the shown
							// text.
							switch(jsnVal.getInt("verify"))
							{
							case 0:
								edtVerify.setText(R.string.type0_activity_number);
								break;
							case 1:
								layFile.setVisibility(View.GONE);
								btnSave.setVisibility(View.GONE);
								edtVerify.setText(R.string.type1_activity_number);
								break;
							case 2:
								edtVerify.setText(R.string.type2_activity_number);
								break;
							case 3:
								edtVerify.setText(R.string.type3_activity_number);
								break;
							case -1:
								layFile.setVisibility(View.GONE);
								btnSave.setVisibility(View.GONE);
								edtVerify.setText(R.string.type99_activity_number);
								break;
							default:
								edtVerify.setText(R.string.typeother_activity_number);
								break;
							}
							
							// Caching happens after the form is filled; a missing key makes
							// getString throw, skipping both the fill of later fields and the
							// cache write.
							MainActivity.mDBase.saveLocation(nUserId, "identity", jsnVal.toString(), System.currentTimeMillis());
						}
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
					break;
					
				// Reply to "saveIdentity": on success the sent record is cached locally, otherwise
				// only an error tip is shown.
				case 126:
					try
					{
						String strJsn = intent.getStringExtra("STRJSN");
						int nResult = intent.getIntExtra("INTRES", 0);
						if (1 == nResult)
						{
							JSONObject jsnVal = new JSONObject(strJsn);
							MainActivity.mDBase.saveLocation(nUserId, "identity", jsnVal.toString(), System.currentTimeMillis());
							
							DDToast.makeText(NumberActivity.this, R.string.saveok_activity_number, 1500).show();
							
							txtTips.setVisibility(View.VISIBLE);
							txtTips.setText(R.string.saveok_activity_number);
						}
						else
						{
							txtTips.setVisibility(View.VISIBLE);
							txtTips.setText(R.string.saveerr_activity_number);
						}
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
					break;
					
				// Right-button message forces a fresh "readIdentity" request, whatever bFirst
				// says.
				case BroadcastMsg.MSG_BTNRIGHT:
					{
						Intent intService = new Intent(NumberActivity.this, MainService.class);
						intService.putExtra("STARTQUERY", "readIdentity");
						intService.putExtra("STARTCLASS", "com.example.pinglundi.NumberActivity");
						intService.putExtra("STRJSN", "");
						NumberActivity.this.startService(intService);
					}
					break;
				
				// Carries the user id; it is updated on every message even though the form loading
				// below runs only once.
				case BroadcastMsg.MSG_FLASHVALUE:
					try
					{
						nUserId = intent.getIntExtra("USERID", 0);
						
						// Cleared before the read so a failure in the cached data does not cause a
						// retry on later messages.
						if (bFirst)
						{
							bFirst = false;
							
							JSONObject jsnLoction = MainActivity.mDBase.readLocation(nUserId, "identity");
							// The cache is used only for a positive user id and a record holding
							// both "userid" and "data"; "data" is itself a JSON string parsed
							// next.
							if ((0<nUserId) && jsnLoction.has("userid") && jsnLoction.has("data"))
							{
								JSONObject jsnData = new JSONObject(jsnLoction.getString("data"));
								edtName.setText(jsnData.getString("name"));
								edtNumber.setText(jsnData.getString("number"));
								selSex.setSelection(jsnData.getInt("sex"), true);
								edtBirthday.setText(jsnData.getString("birthday"));
								edtAddress.setText(jsnData.getString("address"));
								switch(jsnData.getInt("verify"))
								{
								case 0:
									edtVerify.setText(R.string.type0_activity_number);
									break;
								case 1:
									layFile.setVisibility(View.GONE);
									btnSave.setVisibility(View.GONE);
									edtVerify.setText(R.string.type1_activity_number);
									break;
								case 2:
									edtVerify.setText(R.string.type2_activity_number);
									break;
								case 3:
									edtVerify.setText(R.string.type3_activity_number);
									break;
								case -1:
									layFile.setVisibility(View.GONE);
									btnSave.setVisibility(View.GONE);
									edtVerify.setText(R.string.type99_activity_number);
									break;
								default:
									edtVerify.setText(R.string.typeother_activity_number);
									break;
								}
							}
							else
							{
								// No usable cached record, so ask the service; the reply arrives
								// as message 127.
								Intent intService = new Intent(NumberActivity.this, MainService.class);
								intService.putExtra("STARTQUERY", "readIdentity");
								intService.putExtra("STARTCLASS", "com.example.pinglundi.NumberActivity");
								intService.putExtra("STRJSN", "");
								NumberActivity.this.startService(intService);
							}
						}
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
					break;
					
				// Upload start notice; only INTTYP 14 is acted on, and a result other than 1 shows
				// the error text with the code in parentheses.
				case 20001:
					{
						String strJsn = intent.getStringExtra("STRJSN");
						int nResult = intent.getIntExtra("INTRES", 0);
						
						if (1 == nResult)
						{
							// Other INTTYP values are ignored on success and failure alike.
							switch(intent.getIntExtra("INTTYP", 0))
							{
							case 14:
								txtTips.setVisibility(View.VISIBLE);
								txtTips.setText(R.string.fileupbeg_activity_number);
								break;
							default:
								break;
							}
						}
						else
						{
							StringBuilder strTips = new StringBuilder();
							strTips.append(getResources().getString(R.string.fileuperr_activity_number));
							strTips.append("(");
							strTips.append(nResult);
							strTips.append(")");
							
							switch(intent.getIntExtra("INTTYP", 0))
							{
							case 14:
								txtTips.setVisibility(View.VISIBLE);
								txtTips.setText(strTips.toString());
								break;
							default:
								break;
							}
						}
					}
					break;
				
				// Upload progress; "prog" is shown as a percentage, e.g. prog 40 appends "40%" to
				// the progress text.
				case 20002:
					{
						String strJsn = intent.getStringExtra("STRJSN");
						int nResult = intent.getIntExtra("INTRES", 0);
						
						if (1 == nResult)
						{
							switch(intent.getIntExtra("INTTYP", 0))
							{
							case 14:
								try
								{
									JSONObject jsnVal = new JSONObject(strJsn);
									// Visibility is not set here; it relies on the start notice or
									// the save click having already shown txtTips.
									txtTips.setText(new StringBuilder().append(getResources().getString(R.string.fileupval_activity_number)).append(jsnVal.getInt("prog")).append("%").toString());
								}catch(Exception ex){ex.printStackTrace();}
								break;
							default:
								break;
							}
						}
						else
						{
							StringBuilder strTips = new StringBuilder();
							strTips.append(getResources().getString(R.string.fileuperr_activity_number));
							strTips.append("(");
							strTips.append(nResult);
							strTips.append(")");
							
							switch(intent.getIntExtra("INTTYP", 0))
							{
							case 14:
								txtTips.setVisibility(View.VISIBLE);
								txtTips.setText(strTips.toString());
								break;
							default:
								break;
							}
						}
					}
					break;
					
				// Upload finished: on success the form is packaged and sent for saving, whose
				// reply comes back as message 126.
				case 20003:
					{
						String strJsn = intent.getStringExtra("STRJSN");
						int nResult = intent.getIntExtra("INTRES", 0);
						
						if (1 == nResult)
						{
							switch(intent.getIntExtra("INTTYP", 0))
							{
							case 14:
								try
								{
									DDToast.makeText(NumberActivity.this, R.string.fileupend_activity_number, 1500).show();
									txtTips.setVisibility(View.VISIBLE);
									txtTips.setText(R.string.fileupend_activity_number);
									
									// Values are re-read from the fields at this moment, so edits
									// made during the upload are what gets saved.
									JSONObject jsn = new JSONObject();
									jsn.put("name", edtName.getText().toString().trim());
									jsn.put("number", edtNumber.getText().toString().trim());
									jsn.put("sex", selSex.getSelectedItemPosition());
								    jsn.put("birthday", edtBirthday.getText().toString().trim());
								    jsn.put("address", edtAddress.getText().toString().trim());
								    // Every save submits verify 0, the first state in the display
								    // mapping above.
								    jsn.put("verify", 0);
									
									Intent intService = new Intent(NumberActivity.this, MainService.class);
									intService.putExtra("STARTQUERY", "saveIdentity");
									intService.putExtra("STARTCLASS", "com.example.pinglundi.NumberActivity");
									intService.putExtra("STRJSN", jsn.toString());
									NumberActivity.this.startService(intService);
								}catch(Exception ex){ex.printStackTrace();}
								break;
							default:
								break;
							}
						}
						else
						{
							// Upload failure for type 14 shows the error text with the result code
							// in parentheses.
							switch(intent.getIntExtra("INTTYP", 0))
							{
							case 14:
								DDToast.makeText(NumberActivity.this, R.string.fileuprst_activity_number, 1500).show();
								txtTips.setVisibility(View.VISIBLE);
								txtTips.setText(new StringBuilder().append(getResources().getString(R.string.fileuprst_activity_number)).append("(").append(nResult).append(")").toString());
								break;
							default:
								break;
							}
						}
					}
					break;
					
				default:
					break;
				}
			}
		}
	}
	
	/**
	 * With bHide true the keyboard attached to the given view's window is dismissed; otherwise it
	 * is toggled, but only while the input method is active.
	 */
	private void hideSoftInput(View vw, boolean bHide)
	{
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		if (bHide)
		{
			imm.hideSoftInputFromWindow(vw.getApplicationWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		}
		else
		{
			// isActive guards the toggle so the keyboard is not opened when no view is currently
			// served by the input method.
			if (imm.isActive()) 
			{
				imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
}
