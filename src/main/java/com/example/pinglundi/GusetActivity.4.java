package com.example.pinglundi;
import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import com.example.util.DDToast;
import com.example.util.QRCode;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

/**
 * Activity with fourteen image slots coded 111–113, 121–129 and 131–132. Each slot has a layout, a
 * text field, a picker button and an output path, and the slot code doubles as the mapSele key and
 * the file-name suffix.
 */
public class GusetActivity extends Activity
{
	//选中图片文件内容
	private Map<String,JSONObject> mapFile=new HashMap<String,JSONObject>();
	//选中图片文件信息
	private Map<Integer,String> mapSele=new HashMap<Integer,String>();
	
	private Spinner selPayment;
	private EditText edtAgent;
	
	private LinearLayout layPath111;
	private EditText edtPath111;
	private Button btnPath111;
	private LinearLayout layPath112;
	private EditText edtPath112;
	private Button btnPath112;
	private LinearLayout layPath113;
	private EditText edtPath113;
	private Button btnPath113;
	private LinearLayout layPath121;
	private EditText edtPath121;
	private Button btnPath121;
	private LinearLayout layPath122;
	private EditText edtPath122;
	private Button btnPath122;
	private LinearLayout layPath123;
	private EditText edtPath123;
	private Button btnPath123;
	private LinearLayout layPath124;
	private EditText edtPath124;
	private Button btnPath124;
	private LinearLayout layPath125;
	private EditText edtPath125;
	private Button btnPath125;
	private LinearLayout layPath126;
	private EditText edtPath126;
	private Button btnPath126;
	private LinearLayout layPath127;
	private EditText edtPath127;
	private Button btnPath127;
	private LinearLayout layPath128;
	private EditText edtPath128;
	private Button btnPath128;
	private LinearLayout layPath129;
	private EditText edtPath129;
	private Button btnPath129;
	private LinearLayout layPath131;
	private EditText edtPath131;
	private Button btnPath131;
	private LinearLayout layPath132;
	private EditText edtPath132;
	private Button btnPath132;
	
	private EditText edtBidValue;
	
	private Button btnCancel;
	private Button btnCommit;
	
	private String strImagePath111="";
	private String strImagePath112="";
	private String strImagePath113="";
	private String strImagePath121="";
	private String strImagePath122="";
	private String strImagePath123="";
	private String strImagePath124="";
	private String strImagePath125="";
	private String strImagePath126="";
	private String strImagePath127="";
	private String strImagePath128="";
	private String strImagePath129="";
	private String strImagePath131="";
	private String strImagePath132="";

	private int nTbWater=0;
	private String strTabaAcco="";
	private int nSeleTabaId=0;
	
	/**
	 * Converts the picked file for slot nType into a per-slot JPEG and records it. strFullPath
	 * must not be null once other slots hold entries, because it is compared with equals. Returns
	 * 1 on success, -1 for a duplicate, an unknown slot or a hidden slot, and otherwise the code
	 * from QRCode.convertImage.
	 */
	private int setSelectImage(int nUserId,int nTabaId,int nType,String strFullPath)
	{
		// The same source file may not be used by two different slots, but picking it again for
		// the same slot is allowed, so that slot's own entry is skipped.
		for(Map.Entry<Integer, String> selEntry:mapSele.entrySet())
		{
			if(selEntry.getKey()!=nType)
			{
				if(strFullPath.equals(selEntry.getValue()))
				{
					DDToast.makeText(this, R.string.fileredo_activity_guset, 1500).show();
					return -1;
				}
			}
		}
		
		// The slot is blanked before converting. A failed conversion therefore leaves no stale
		// source path to block that file in the duplicate check.
		mapSele.put(nType, "");
		
		// Stays -1 when nType matches no case or the slot's layout is not VISIBLE, so the caller
		// sees a failure.
		int rlst=-1;
		switch(nType)
		{
			case 111:
				if(layPath111.getVisibility()==View.VISIBLE)
				{
					edtPath111.setText("");
					// The output name is fixed per slot. For example, nSeleTabaId=7, nUserId=3,
					// nTabaId=9 gives "/tb_7_3_9_111.jpg" under the base path, so choosing again
					// overwrites the same file. The "_111.jpg" ending is what appendMessage
					// matches on.
					strImagePath111=QRCode.getBaseFilesPath(this)+"/tb_"+nSeleTabaId+"_"+nUserId+"_"+nTabaId+"_111.jpg";
					// The last argument is true only when nTbWater is exactly 1.
					rlst=QRCode.convertImage(strFullPath,strTabaAcco,320,strImagePath111,1==nTbWater);
					if(1==rlst)
					{
						// The text field shows the source path only after a successful conversion;
						// it was cleared above so a failure leaves it empty.
						edtPath111.setText(strFullPath);
						appendMessage(strImagePath111,"_111.jpg");
					}
					else
					{
						// An empty path marks the slot as having no converted image.
						strImagePath111="";
						DDToast.makeText(this, getResources().getString(R.string.converror_activity_guset)+"["+rlst+"]", 1500).show();
					}
				}
				break;
			case 112:
				if(layPath112.getVisibility()==View.VISIBLE)
				{
					edtPath112.setText("");
					strImagePath112=QRCode.getBaseFilesPath(this)+"/tb_"+nSeleTabaId+"_"+nUserId+"_"+nTabaId+"_112.jpg";
					rlst=QRCode.convertImage(strFullPath,strTabaAcco,320,strImagePath112,1==nTbWater);
					if(1==rlst)
					{
						edtPath112.setText(strFullPath);
						appendMessage(strImagePath112,"_112.jpg");
					}
					else
					{
						strImagePath112="";
						DDToast.makeText(this, getResources().getString(R.string.converror_activity_guset)+"["+rlst+"]", 1500).show();
					}
				}
				break;
			case 113:
				if(layPath113.getVisibility()==View.VISIBLE)
				{
					edtPath113.setText("");
					strImagePath113=QRCode.getBaseFilesPath(this)+"/tb_"+nSeleTabaId+"_"+nUserId+"_"+nTabaId+"_113.jpg";
					rlst=QRCode.convertImage(strFullPath,strTabaAcco,320,strImagePath113,1==nTbWater);
					if(1==rlst)
					{
						edtPath113.setText(strFullPath);
						appendMessage(strImagePath113,"_113.jpg");
					}
					else
					{
						strImagePath113="";
						DDToast.makeText(this, getResources().getString(R.string.converror_activity_guset)+"["+rlst+"]", 1500).show();
					}
				}
				break;
			case 121:
				if(layPath121.getVisibility()==View.VISIBLE)
				{
					edtPath121.setText("");
					strImagePath121=QRCode.getBaseFilesPath(this)+"/tb_"+nSeleTabaId+"_"+nUserId+"_"+nTabaId+"_121.jpg";
					rlst=QRCode.convertImage(strFullPath,strTabaAcco,320,strImagePath121,1==nTbWater);
					if(1==rlst)
					{
						edtPath121.setText(strFullPath);
						appendMessage(strImagePath121,"_121.jpg");
					}
					else
					{
						strImagePath121="";
						DDToast.makeText(this, getResources().getString(R.string.converror_activity_guset)+"["+rlst+"]", 1500).show();
					}
				}
				break;
			case 122:
				if(layPath122.getVisibility()==View.VISIBLE)
				{
					edtPath122.setText("");
					strImagePath122=QRCode.getBaseFilesPath(this)+"/tb_"+nSeleTabaId+"_"+nUserId+"_"+nTabaId+"_122.jpg";
					rlst=QRCode.convertImage(strFullPath,strTabaAcco,320,strImagePath122,1==nTbWater);
					if(1==rlst)
					{
						edtPath122.setText(strFullPath);
						appendMessage(strImagePath122,"_122.jpg");
					}
					else
					{
						strImagePath122="";
						DDToast.makeText(this, getResources().getString(R.string.converror_activity_guset)+"["+rlst+"]", 1500).show();
					}
				}
				break;
			case 123:
				if(layPath123.getVisibility()==View.VISIBLE)
				{
					edtPath123.setText("");
					strImagePath123=QRCode.getBaseFilesPath(this)+"/tb_"+nSeleTabaId+"_"+nUserId+"_"+nTabaId+"_123.jpg";
					rlst=QRCode.convertImage(strFullPath,strTabaAcco,320,strImagePath123,1==nTbWater);
					if(1==rlst)
					{
						edtPath123.setText(strFullPath);
						appendMessage(strImagePath123,"_123.jpg");
					}
					else
					{
						strImagePath123="";
						DDToast.makeText(this, getResources().getString(R.string.converror_activity_guset)+"["+rlst+"]", 1500).show();
					}
				}
				break;
			case 124:
				if(layPath124.getVisibility()==View.VISIBLE)
				{
					edtPath124.setText("");
					strImagePath124=QRCode.getBaseFilesPath(this)+"/tb_"+nSeleTabaId+"_"+nUserId+"_"+nTabaId+"_124.jpg";
					rlst=QRCode.convertImage(strFullPath,strTabaAcco,320,strImagePath124,1==nTbWater);
					if(1==rlst)
					{
						edtPath124.setText(strFullPath);
						appendMessage(strImagePath124,"_124.jpg");
					}
					else
					{
						strImagePath124="";
						DDToast.makeText(this, getResources().getString(R.string.converror_activity_guset)+"["+rlst+"]", 1500).show();
					}
				}
				break;
			case 125:
				if(layPath125.getVisibility()==View.VISIBLE)
				{
					edtPath125.setText("");
					strImagePath125=QRCode.getBaseFilesPath(this)+"/tb_"+nSeleTabaId+"_"+nUserId+"_"+nTabaId+"_125.jpg";
					rlst=QRCode.convertImage(strFullPath,strTabaAcco,320,strImagePath125,1==nTbWater);
					if(1==rlst)
					{
						edtPath125.setText(strFullPath);
						appendMessage(strImagePath125,"_125.jpg");
					}
					else
					{
						strImagePath125="";
						DDToast.makeText(this, getResources().getString(R.string.converror_activity_guset)+"["+rlst+"]", 1500).show();
					}
				}
				break;
			case 126:
				if(layPath126.getVisibility()==View.VISIBLE)
				{
					edtPath126.setText("");
					strImagePath126=QRCode.getBaseFilesPath(this)+"/tb_"+nSeleTabaId+"_"+nUserId+"_"+nTabaId+"_126.jpg";
					rlst=QRCode.convertImage(strFullPath,strTabaAcco,320,strImagePath126,1==nTbWater);
					if(1==rlst)
					{
						edtPath126.setText(strFullPath);
						appendMessage(strImagePath126,"_126.jpg");
					}
					else
					{
						strImagePath126="";
						DDToast.makeText(this, getResources().getString(R.string.converror_activity_guset)+"["+rlst+"]", 1500).show();
					}
				}
				break;
			case 127:
				if(layPath127.getVisibility()==View.VISIBLE)
				{
					edtPath127.setText("");
					strImagePath127=QRCode.getBaseFilesPath(this)+"/tb_"+nSeleTabaId+"_"+nUserId+"_"+nTabaId+"_127.jpg";
					rlst=QRCode.convertImage(strFullPath,strTabaAcco,320,strImagePath127,1==nTbWater);
					if(1==rlst)
					{
						edtPath127.setText(strFullPath);
						appendMessage(strImagePath127,"_127.jpg");
					}
					else
					{
						strImagePath127="";
						DDToast.makeText(this, getResources().getString(R.string.converror_activity_guset)+"["+rlst+"]", 1500).show();
					}
				}
				break;
			case 128:
				if(layPath128.getVisibility()==View.VISIBLE)
				{
					edtPath128.setText("");
					strImagePath128=QRCode.getBaseFilesPath(this)+"/tb_"+nSeleTabaId+"_"+nUserId+"_"+nTabaId+"_128.jpg";
					rlst=QRCode.convertImage(strFullPath,strTabaAcco,320,strImagePath128,1==nTbWater);
					if(1==rlst)
					{
						edtPath128.setText(strFullPath);
						appendMessage(strImagePath128,"_128.jpg");
					}
					else
					{
						strImagePath128="";
						DDToast.makeText(this, getResources().getString(R.string.converror_activity_guset)+"["+rlst+"]", 1500).show();
					}
				}
				break;
			case 129:
				if(layPath129.getVisibility()==View.VISIBLE)
				{
					edtPath129.setText("");
					strImagePath129=QRCode.getBaseFilesPath(this)+"/tb_"+nSeleTabaId+"_"+nUserId+"_"+nTabaId+"_129.jpg";
					rlst=QRCode.convertImage(strFullPath,strTabaAcco,320,strImagePath129,1==nTbWater);
					if(1==rlst)
					{
						edtPath129.setText(strFullPath);
						appendMessage(strImagePath129,"_129.jpg");
					}
					else
					{
						strImagePath129="";
						DDToast.makeText(this, getResources().getString(R.string.converror_activity_guset)+"["+rlst+"]", 1500).show();
					}
				}
				break;
			case 131:
				if(layPath131.getVisibility()==View.VISIBLE)
				{
					edtPath131.setText("");
					strImagePath131=QRCode.getBaseFilesPath(this)+"/tb_"+nSeleTabaId+"_"+nUserId+"_"+nTabaId+"_131.jpg";
					rlst=QRCode.convertImage(strFullPath,strTabaAcco,320,strImagePath131,1==nTbWater);
					if(1==rlst)
					{
						edtPath131.setText(strFullPath);
						appendMessage(strImagePath131,"_131.jpg");
					}
					else
					{
						strImagePath131="";
						DDToast.makeText(this, getResources().getString(R.string.converror_activity_guset)+"["+rlst+"]", 1500).show();
					}
				}
				break;
			case 132:
				if(layPath132.getVisibility()==View.VISIBLE)
				{
					edtPath132.setText("");
					strImagePath132=QRCode.getBaseFilesPath(this)+"/tb_"+nSeleTabaId+"_"+nUserId+"_"+nTabaId+"_132.jpg";
					rlst=QRCode.convertImage(strFullPath,strTabaAcco,320,strImagePath132,1==nTbWater);
					if(1==rlst)
					{
						edtPath132.setText(strFullPath);
						appendMessage(strImagePath132,"_132.jpg");
					}
					else
					{
						strImagePath132="";
						DDToast.makeText(this, getResources().getString(R.string.converror_activity_guset)+"["+rlst+"]", 1500).show();
					}
				}
				break;
		}
		
		// The source path is recorded only on success, so later duplicate checks see only files
		// that actually converted.
		if(1==rlst) mapSele.put(nType, strFullPath);
		return rlst;
	}
	
	/**
	 * Builds the upload entry for one converted file and replaces any earlier entry for the same
	 * slot, found by its "_NNN.jpg" suffix. Nothing is added when the file is missing.
	 */
	private void appendMessage(String strImagePath,String strEndsWith)
	{
		try
		{
			File fImage=new File(strImagePath);
			if(fImage.isFile()&&fImage.exists())
			{
				//去掉以前同类型的文件
				for(Map.Entry<String, JSONObject> entTask:mapFile.entrySet())
				{
					// At most one entry per suffix is kept, so removing the first match is enough.
					if(entTask.getKey().endsWith(strEndsWith))
					{
						mapFile.remove(entTask.getKey());
						// Leaving the loop right after remove avoids a
						// ConcurrentModificationException from continuing to iterate a HashMap
						// that was changed directly.
						break;
					}
				}
				JSONObject jsnMessage=new JSONObject();
				jsnMessage.put("type", 12);
				jsnMessage.put("prog", 0);
				jsnMessage.put("rlst", 0);
				jsnMessage.put("taskid", nSeleTabaId);
				jsnMessage.put("filename", fImage.getName());
				jsnMessage.put("filepath", strImagePath);
				// Keyed by file name, so a second put for the same name replaces the first.
				mapFile.put(fImage.getName(), jsnMessage);
			}
			else
			{
				Log.e("GusetActivity","erorr no find file:"+strImagePath);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Resets every slot, the bid value, the payment choice and the agent field, and empties
	 * mapSele so the duplicate check starts fresh. mapFile is not touched here.
	 */
	private void clearEditText()
	{
		mapSele.clear();
		edtPath111.setText("");
		edtPath112.setText("");
		edtPath113.setText("");
		edtPath121.setText("");
		edtPath122.setText("");
		edtPath123.setText("");
		edtPath124.setText("");
		edtPath125.setText("");
		edtPath126.setText("");
		edtPath127.setText("");
		edtPath128.setText("");
		edtPath129.setText("");
		edtPath131.setText("");
		edtPath132.setText("");
		edtBidValue.setText("");
		selPayment.setSelection(0);
		edtAgent.setText("");
		// The agent field is left disabled after a reset.
		edtAgent.setEnabled(false);
		
		strImagePath111="";
		strImagePath112="";
		strImagePath113="";
		strImagePath121="";
		strImagePath122="";
		strImagePath123="";
		strImagePath124="";
		strImagePath125="";
		strImagePath126="";
		strImagePath127="";
		strImagePath128="";
		strImagePath129="";
		strImagePath131="";
		strImagePath132="";
	}
	
	/**
	 * Enables or disables all picker buttons together with Cancel and Commit, swapping backgrounds
	 * to match. When disabled, Cancel and Commit share the same drawable.
	 */
	private void enableButton(boolean bAble)
	{
		int nBtnLogin=0,nBtnOrang=0;
		if(bAble)
		{
			nBtnLogin=R.drawable.btnlogin;
			nBtnOrang=R.drawable.btnorang;
		}
		else
		{
			nBtnLogin=R.drawable.btnlogindisable;
			nBtnOrang=R.drawable.btnlogindisable;
		}
		int nBtnImg=bAble?R.drawable.btnnorm24:R.drawable.btnnormdisable24;
		
		btnPath111.setEnabled(bAble);
		btnPath111.setBackgroundResource(nBtnImg);
		btnPath112.setEnabled(bAble);
		btnPath112.setBackgroundResource(nBtnImg);
		btnPath113.setEnabled(bAble);
		btnPath113.setBackgroundResource(nBtnImg);
		
		btnPath121.setEnabled(bAble);
		btnPath121.setBackgroundResource(nBtnImg);
		btnPath122.setEnabled(bAble);
		btnPath122.setBackgroundResource(nBtnImg);
		btnPath123.setEnabled(bAble);
		btnPath123.setBackgroundResource(nBtnImg);
		btnPath124.setEnabled(bAble);
		btnPath124.setBackgroundResource(nBtnImg);
		btnPath125.setEnabled(bAble);
		btnPath125.setBackgroundResource(nBtnImg);
		btnPath126.setEnabled(bAble);
		btnPath126.setBackgroundResource(nBtnImg);
		btnPath127.setEnabled(bAble);
		btnPath127.setBackgroundResource(nBtnImg);
		btnPath128.setEnabled(bAble);
		btnPath128.setBackgroundResource(nBtnImg);
		btnPath129.setEnabled(bAble);
		btnPath129.setBackgroundResource(nBtnImg);
		
		btnPath131.setEnabled(bAble);
		btnPath131.setBackgroundResource(nBtnImg);
		btnPath132.setEnabled(bAble);
		btnPath132.setBackgroundResource(nBtnImg);
		
		btnCancel.setEnabled(bAble);
		btnCancel.setBackgroundResource(nBtnOrang);
		btnCommit.setEnabled(bAble);
		btnCommit.setBackgroundResource(nBtnLogin);
	}
	
	//根据的bHide为true/false操作输入法显示和隐藏
	private void hideSoftInput(View vLink,boolean bHide)
	{
		InputMethodManager im=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		if(bHide)
		{
			im.hideSoftInputFromWindow(vLink.getApplicationWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		}
		else
		{
			// toggleSoftInput flips the current state rather than forcing it open, and it is only
			// called while the input method is active.
			if(im.isActive())
			{
				im.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
	
	/**
	 * Shows the image full screen in a dialog with a close icon. Nothing happens if the path is
	 * not an existing file, and any exception is only printed.
	 */
	private void showImageAlert(String strFullPath)
	{
		try
		{
			File fImage=new File(strFullPath);
			if(fImage.isFile()&&fImage.exists())
			{
				//创建一个对话框，在对话框显示的时候获得窗口的大小，从而根据窗口大小设置对话框大小
				final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
				// The dialog window's attributes are read after show(), as the comment below
				// explains.
				alertDialog.show();
				
				WindowManager wm = this.getWindowManager();
				Display display = wm.getDefaultDisplay();
				//获取对话框实例，用于配置对话框的参数
				WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
				//设置对话框的高度，通过android的Display类获取窗口的大小来适应不同的屏幕
				params.width = display.getWidth();
				params.height = display.getHeight();
				//让设置好的属性生效
				alertDialog.getWindow().setAttributes(params);
				// setContentView must run before the findViewById calls below, or they would not
				// find imageclose and imgview.
				alertDialog.getWindow().setContentView(R.layout.alert_image);
				//去除对话框可编辑属性
				alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				
				//关闭按钮
				ImageView imageclose=(ImageView)alertDialog.getWindow().findViewById(R.id.imageclose);
				imageclose.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						alertDialog.cancel();
					}
				});
				
				//显示图片
				ImageView imgview=(ImageView)alertDialog.getWindow().findViewById(R.id.imgview);
				
				FileInputStream isImage=new FileInputStream(fImage);
				imgview.setImageBitmap(BitmapFactory.decodeStream(isImage));
				isImage.close();
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Returns a subsample factor for decoding at about destWidth x destHeight, and 1 when no
	 * scaling is needed.
	 */
	private int computeScale(BitmapFactory.Options options, int destWidth, int destHeight)
	{
		//分别计算出实际宽高和目标宽高的比率
		if(destWidth==0||destHeight==0) return 1;
		
		// options must already hold outWidth and outHeight, for example from a bounds-only decode.
		int srcWidth = options.outWidth;
		int srcHeight = options.outHeight;
		int inSampleSize = 1;

		// For example, 4000x3000 into 320x320 gives widthRatio round(12.5)=13 and heightRatio
		// round(9.375)=9, so 9 is used.
		if(srcWidth>destWidth||srcHeight>destHeight)
		{
			int widthRatio = Math.round((float) srcWidth / (float) destWidth);
			int heightRatio = Math.round((float) srcHeight / (float) destHeight);

			// The smaller ratio is taken so neither side is shrunk much below its target. If one
			// side is far below target, its ratio can round to 0. For example, 400x100 into
			// 320x320 gives 0, which BitmapFactory treats like 1.
			inSampleSize = widthRatio<heightRatio? widthRatio:heightRatio;
		}

		return inSampleSize;
	}
}
