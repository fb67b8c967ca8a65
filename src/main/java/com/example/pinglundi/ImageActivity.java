/*
 * Lets the user browse device images by folder and tick images to return to another screen over a
 * broadcast. On each resume, a background thread queries the media store for image paths and
 * groups them by parent directory. It counts the jpg, jpeg and png files in each directory and
 * chooses a folder: the one whose name was saved under SELECT_DIR, otherwise the one with the
 * fewest images. A main-thread handler then fills the grid with that folder's files, newest first,
 * and builds the folder popup. Picking a folder there calls selected, which saves the name and
 * refills the grid, and an IMAGE_BROADCAST request is answered with the ticked full paths.
 */
package com.example.pinglundi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.util.DDToast;
import com.example.util.ImageAdapter;
import com.example.util.ImageFloder;
import com.example.util.ImgViewHolder;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public class ImageActivity extends Activity implements ImgDirWindow.OnImageDirSelected
{
	private final static String TAG = "ImageActivity";
	
	// 广播接收器
    private ImageReceiver receiver = new ImageReceiver(); 
	
	// 进度对话框
    private ProgressDialog mProgDialog = null;
    
    // 文件夹列表
    private List<ImageFloder> mLstFloders = new ArrayList<ImageFloder>();
    
    /**
     * Screen height in pixels, read once in onCreate; the folder popup is sized to 70% of it.
     */
    private int mScreenHeight = 0;
    
    /**
     * Image count of the folder chosen so far during a scan; loadImages resets it to a large value
     * so the first non-empty folder beats it, and later folders replace it only when they hold
     * fewer images.
     */
    private int mSeleTotal = 0;
    /**
     * Directory whose images fill the grid; written by the scan thread and by selected, read by
     * the handler.
     */
    private File mSeleDirFile = null;
    
    private GridView mGirdView = null;
    /**
     * Rebuilt on every folder load, which also drops the previous folder's ticks, since each
     * adapter owns its own selection list.
     */
    private ImgAdapter mAdapter = null;
    private List<String> mSeleAllImgs;
    
    private TextView mTextDir = null;
    private RelativeLayout mLayBottom = null;
    
    /**
     * Null until the first scan finishes, so bottom-bar taps before then do nothing.
     */
    private ImgDirWindow mDirPopupWindow = null;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image);
		
		// 获得屏幕大小
	    DisplayMetrics outMetrics = new DisplayMetrics(); 
	    getWindowManager().getDefaultDisplay().getMetrics(outMetrics);        
	    mScreenHeight = outMetrics.heightPixels ;   
		
	    // 初始化各成员
	    mGirdView = (GridView)findViewById(R.id.imggridview);
		
	    mTextDir = (TextView)findViewById(R.id.choosedir);
	    mLayBottom = (RelativeLayout)findViewById(R.id.layimgbottom);
	    // Tapping the bottom bar drops the folder popup below the bar and dims the activity
	    // window; the popup's dismiss listener set in mHandler undoes the dimming.
	    mLayBottom.setOnClickListener(new View.OnClickListener()
	    {
			@Override
			public void onClick(View v) 
			{
				// 文件夹列表框尚未创建
				if(mDirPopupWindow == null)
					return;
				mDirPopupWindow.setAnimationStyle(R.style.AnimPopupDir);
				mDirPopupWindow.showAsDropDown(mLayBottom, 0, 0);
				// 设置背景颜色变暗 
				WindowManager.LayoutParams lp = getWindow().getAttributes(); 
				// Half transparency plus FLAG_DIM_BEHIND gives the dimmed look; onDismiss puts
				// alpha back to 1.0 and clears the flag.
				lp.alpha = 0.5f;
				lp.dimAmount=0.8f;
				getWindow().setAttributes(lp);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			}
	    });
	    
	    // 注册广播接收器
		IntentFilter filter = new IntentFilter();
		// 软键盘
		filter.addAction("android.intent.action.SOFT_BROADCAST");
		// 图片选择界面
		filter.addAction("android.intent.action.IMAGE_BROADCAST");
		// From API 33 a runtime receiver must declare whether it is exported, and here it is not;
		// older versions instead require senders to hold BroadcastMsg.JW_PERMISSION.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter, BroadcastMsg.JW_PERMISSION, null);
		}
	}
	
	@Override
    protected void onStart()
    {
        super.onStart();
        Log.d(TAG,"onStart");
    }

    @Override
    protected void onResume()
    {
    	super.onResume();
    	Log.d(TAG,"onResume");
    	
    	// Rescans on every resume, not only on create, so each return to the activity replaces the
    	// folder list, the grid and the popup.
    	loadImages();
    }

    @Override
    protected void onPause()
    {
    	super.onPause();
    	Log.d(TAG,"onPause");
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        Log.d(TAG,"onStop");
    }

    @Override
    protected void onDestroy()
    {
    	// 反注册广播接收器
   	    this.unregisterReceiver(receiver);
        super.onDestroy();
        Log.d(TAG,"onDestroy");
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.menu.image, menu);
		return true;
	}
	
	@Override
	public boolean onMenuOpened(int featureId, Menu menu)
	{

		// Tells SOFT_BROADCAST listeners that the main menu was opened, with result code 0.
		Intent myIntent = new Intent();
		myIntent.setAction("android.intent.action.SOFT_BROADCAST");
		myIntent.putExtra("INTMSG", BroadcastMsg.MSG_MAINMENU);
		myIntent.putExtra("INTRES", 0);
		sendBroadcast(myIntent);
		return false;
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean bRet = true;
		
		// Back is consumed by returning true and turned into a MSG_CODEBACK broadcast, so the
		// activity does not finish by itself here; every other key gets the default handling.
		switch(keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			Intent myIntent = new Intent();
			myIntent.setAction("android.intent.action.SOFT_BROADCAST");
			myIntent.putExtra("INTMSG", BroadcastMsg.MSG_CODEBACK);
			myIntent.putExtra("INTRES", 0);
			sendBroadcast(myIntent);
			break;
		default:
			bRet = super.onKeyDown(keyCode, event);
			break;
		}
		
		return bRet;
	}

	@Override
	public void selected(ImageFloder floder) 
	{
		// 保存文件夹记录
		SharedPreferences.Editor editor = MainActivity.mSpConfig.edit();
		// Stored by folder name, not path; on the next scan any folder with that name matches, and
		// the last one met wins.
		editor.putString("SELECT_DIR", floder.getDirName());
		editor.commit();
		
	    mSeleDirFile = new File(floder.getDirPath());
	    // Lists only jpg, jpeg and png files, matched case-insensitively.
	    File [] files = mSeleDirFile.listFiles(new FilenameFilter()
		{
	        @Override  
			public boolean accept(File dir, String filename)
	        {
	        	return isSeleFile(filename.toLowerCase());
	        }
	    });
		
	    // 排序
	    Arrays.sort(files, new compByModified());
		
	    // Only names are kept, sorted newest-modified first; the adapter rejoins them with the
	    // directory path.
	    mSeleAllImgs = new ArrayList<String>();
	    for(File file:files)
	    {
	    	mSeleAllImgs.add(file.getName());
	    }
	    
		String strDirPath = mSeleDirFile.getAbsolutePath();
		mAdapter = new ImgAdapter(getApplicationContext(), 
				                  mSeleAllImgs, 
				                  R.layout.list_image, 
				                  strDirPath);
	
	    mGirdView.setAdapter(mAdapter);
	    mAdapter.notifyDataSetChanged();
	    mTextDir.setText(floder.getDirName());
	    // Dismissing fires the popup's dismiss listener, which lifts the dimming.
	    mDirPopupWindow.dismiss();
	}
	
	private void loadImages()
	{
	    // Without mounted external storage, shows a notice and leaves whatever grid is already
	    // displayed.
	    if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
	    {
	    	DDToast.makeText(this,
	    			         R.string.nofile_activity_image,
	    			         1500).show();
	    	return;
	    }
	    
	    // 显示进度条
	    mProgDialog = ProgressDialog.show(this,
	    		                          null, 
	    		                          getResources().getString(R.string.loading_activity_image));
	    // Reset so the default-folder choice below starts fresh on each scan.
	    mSeleTotal = 1000000;
	    
	    // 扫描图片
	    mLstFloders = new ArrayList<ImageFloder>();
	    // The grid is hidden until the handler refills it; it stays hidden if the scan fails or
	    // mSeleDirFile is still null when the scan ends.
	    mGirdView.setVisibility(View.INVISIBLE);
	    
	    // Scanning runs off the main thread; results go back through mHandler, and errors go
	    // through runOnUiThread.
	    new Thread(new Runnable()
		{
			@Override
            public void run()
			{
				try
				{
					boolean bFindSele = false;
					HashSet<String> dirPaths = new HashSet<String>();
					// Folder name saved by selected, or empty when none was saved.
					String strSeleDir = MainActivity.mSpConfig.getString("SELECT_DIR", "");
					
	                Uri			    uriImage  = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	                String  [ ]     arrColumn = {MediaStore.Images.Media.DATA};
					ContentResolver resolver  = getContentResolver();
					// Only the file path column is read.
					Cursor          mCursor   = resolver.query(uriImage, arrColumn, null, null, null);

					String strPath;
					while(mCursor.moveToNext())
					{
					    // 获取图片的路径
						strPath = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
						int nLastIndex = strPath.lastIndexOf("/");
						// Paths with no slash, or only a leading one, have no usable parent and
						// are skipped.
						if(nLastIndex > 0)
						{
						    String strDirPath = strPath.substring(0, nLastIndex);
						    // Each directory is handled once, at the first image the media store
						    // returns for it, and that image becomes the folder's cover. The
						    // directory is recorded before the checks below, so an empty or
						    // unreadable one is not retried.
						    if(!dirPaths.contains(strDirPath))
						    {
						    	dirPaths.add(strDirPath);
							    File fParent = new File(strPath).getParentFile(); 
							    if(fParent == null)
							    	continue;
							    
							    // Counts image files on disk rather than media store rows.
							    String [] arrNames = fParent.list(new FilenameFilter() 
							    {
                                    @Override
                                    public boolean accept(File dir, String filename)
                                    {
                                    	return isSeleFile(filename.toLowerCase());
                                    }
                                });
							    if(arrNames == null)
							    	continue;
							    int nTmpTotal = arrNames.length;
							    
							    if(nTmpTotal<=0)
							    	continue;
							    
							    // Each folder is inserted at the front, so the list ends up in
							    // reverse scan order.
							    ImageFloder floder =  new ImageFloder();
							    floder.setDirPath(strDirPath);
							    floder.setFirstImgPath(strPath);
							    floder.setTotal(nTmpTotal);
								
							    // 保存到列表中到第一个位置
							    mLstFloders.add(0, floder);
							    
							    // A folder matching the saved name always wins and sets bFindSele,
							    // which stops the fewest-images default below from overriding it.
							    if(strSeleDir.equals(floder.getDirName()))
							    {
							    	// 之前已有选择,且数据是正确的
							    	for(int i=0; i<mLstFloders.size(); i++)
							    	{
							    		mLstFloders.get(i).setSelect(false);
							    	}
									floder.setSelect(true);
								    
							        mSeleTotal   = nTmpTotal;
							        mSeleDirFile = fParent;
							        
							        bFindSele = true;
							    }
							    else
							    {
							        // Without a saved match, the folder with the fewest images is
							        // kept. With counts 30, 10 and 50 in scan order and a start of
							        // 1000000, 30 is picked, then 10 replaces it, and 50 does not;
							        // ties keep the earlier folder.
							        if(!bFindSele
							    	&& nTmpTotal<mSeleTotal)
							        {
							    	    // 之前无选择，缺省先选择一个合适的目录
							    	    for(int i=0; i<mLstFloders.size(); i++)
							    	    {
							    		    mLstFloders.get(i).setSelect(false);
							    	    }
								        floder.setSelect(true);
								    
							            mSeleTotal   = nTmpTotal;
							            mSeleDirFile = fParent;
							        }
							    }						    	
						    }
						}
					}
					mCursor.close();
					
					// The handler ignores the message value; any message triggers the grid and
					// popup setup.
					mHandler.sendEmptyMessage(0x110);
				}
				catch(Exception e)
				{
					// 资源加载错误
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							// Clears the progress dialog the scan opened and reports the failure.
							mProgDialog.dismiss();
							String strTips = getResources().getString(R.string.loaderr_activity_image);
				    		DDToast.makeText(ImageActivity.this,
				    				         strTips,
				    				         1500).show();
						}
					});
				}
			}
		}).start();
	}

	// 判断文件是否有效图片文件
	private boolean isSeleFile(String strName)
	{
	    // Callers lowercase the name first, so PHOTO.JPG passes.
	    if(strName.endsWith(".jpg")
	    || strName.endsWith(".jpeg")
	    || strName.endsWith(".png"))
	    	return true;
		
		return false;
	}
	
	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * views.
	 */
	private Handler mHandler = new Handler()
	{
	    public void handleMessage(Message msg)
	    {
	    	mProgDialog.dismiss();
	    	
			// Repeats the listing and sort from selected for the folder the scan chose, but titles
			// it with the all-images text and saves no folder name.
			if(mSeleDirFile != null)
            {
    		    File [] files = mSeleDirFile.listFiles(new FilenameFilter()
    			{
    		        @Override  
    				public boolean accept(File dir, String filename)
    		        {
    		        	return isSeleFile(filename.toLowerCase());
    		        }
    		    });
    			
    		    // 排序
    		    Arrays.sort(files, new compByModified());
    		    
                mSeleAllImgs = new ArrayList<String>();
                
                for(File file:files)
                {
                	mSeleAllImgs.add(file.getName());
                }
                
                String strDirPath = mSeleDirFile.getAbsolutePath();
        		mAdapter = new ImgAdapter(getApplicationContext(), 
        				                  mSeleAllImgs, 
        				                  R.layout.list_image, 
        				                  strDirPath);

                mGirdView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
                mTextDir.setText(R.string.allimage_activity_image);
                mGirdView.setVisibility(View.VISIBLE);  
            }
			
			// 初始化列表对话框
            View viewWin = LayoutInflater.from(getApplicationContext()).inflate(R.layout.alert_imgdir, null);
            // The popup spans the full width and 70% of the screen height, for example 1344 px on
            // a 1920 px screen, and shows mLstFloders with the selection flags set during the
            // scan.
            mDirPopupWindow = new ImgDirWindow(ViewGroup.LayoutParams.MATCH_PARENT,
            		                           (int)(mScreenHeight*0.7),
            		                           mLstFloders,
            		                           viewWin);
    		mDirPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
    		{
    			@Override
    			public void onDismiss()
    			{
    				WindowManager.LayoutParams lp = getWindow().getAttributes(); 
    				lp.alpha = 1.0f;
    				lp.dimAmount=1.0f;
    				getWindow().setAttributes(lp);
    				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    			}
    		});

    		// Folder picks come back to selected.
    		mDirPopupWindow.setOnImageDirSelected(ImageActivity.this);
	    }
	};
	

	/**
	 * Orders files newest first: if f1 was modified after f2, the difference is positive and -1
	 * puts f1 earlier. Only the sign is returned, because the long difference would not fit an
	 * int.
	 */
	static class compByModified implements Comparator<File>
    {
        public int compare(File f1, File f2)
        {
            long diff = f1.lastModified() - f2.lastModified();
            if(diff > 0)
                return -1;
            else if(diff == 0)
                return 0;
            else
                return 1;                         //如果 < 0，返回 1  
        }
    }
    
	// 图片选择相关的广播接收器
    private class ImageReceiver extends BroadcastReceiver
	{
		@Override
        public void onReceive(Context context, Intent intent)
		{

			// SOFT_BROADCAST messages are received, but none has a case here.
			if(intent.getAction().equals("android.intent.action.SOFT_BROADCAST"))
		    {
			    int nIntMsg = intent.getIntExtra("INTMSG", BroadcastMsg.MSG_DEFAULT);
			    switch(nIntMsg)
			    {

				default:
					break;
			    }
		    }
			else if(intent.getAction().equals("android.intent.action.IMAGE_BROADCAST"))
			{
				int nIntMsg = intent.getIntExtra("INTMSG", BroadcastMsg.MSG_DEFAULT);
			    switch(nIntMsg)
			    {
			    // Replies on the action named by the request's BCKNAME extra, delivered only to
			    // this package. The reply carries the ticked full paths, or an empty list if no
			    // folder has been loaded yet.
			    case BroadcastMsg.MSG_BTNRIGHT:
			    {
			    	Intent myIntent = new Intent();
			    	myIntent.setAction(intent.getStringExtra("BCKNAME"));
			    	myIntent.setPackage(getPackageName());
			    	myIntent.putExtra("INTMSG", BroadcastMsg.MSG_SELECTFILE);
					myIntent.putExtra("INTRES", 0);
					myIntent.putStringArrayListExtra("LISTPATH", (mAdapter == null) ? new ArrayList<String>() : mAdapter.getSeleImage());
					sendBroadcast(myIntent);
					break;
				}
			    default:
				    break;
			    }
			}
		}
	};
	
	// 图片适配器
    public class ImgAdapter extends ImageAdapter<String>
    {
    	/**
    	 * Directory joined with each file name to form the full path that selections are stored
    	 * under.
    	 */
    	private String mStrDirPath = "";
    	
    	private ArrayList<String> mSeleImage = new ArrayList<String> ();
    	/**
    	 * Returns the live list, so later taps change it.
    	 */
    	public ArrayList<String> getSeleImage()
    	{
    		return mSeleImage;
    	}
    	
    	/**
    	 * Also blanks the directory prefix used to build paths in convert.
    	 */
    	public void clearSeleImage()
    	{
    		mStrDirPath = "";
    		mSeleImage.clear();
    	}
    	public ImgAdapter(Context context, List<String> mDatas, int itemLayoutId,String strDirPath) 
		{
			super(context, mDatas, itemLayoutId);
			mStrDirPath = strDirPath;
		}

		@Override
		public void convert(ImgViewHolder helper, String strItem)
		{
			final String strPathUrl = mStrDirPath + "/" + strItem;
			// Grid cells are reused, so each bind first resets the image, the tick icon and the
			// tint before loading, then restores the selected look below if this path is ticked.
			helper.setImageResource(R.id.itemimage, R.drawable.imgno);
			helper.setImageResource(R.id.itemselect, R.drawable.imgunselected);
			helper.setImageByUrl(R.id.itemimage,strPathUrl);
			
			final ImageView mImageView = (ImageView) helper.getView(R.id.itemimage);
			final ImageView mImageSele = (ImageView) helper.getView(R.id.itemselect);
			mImageView.setColorFilter(null);
			mImageView.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					// 已经被选择
					if(mSeleImage.contains(strPathUrl))
					{
						mSeleImage.remove(strPathUrl);
						mImageSele.setImageResource(R.drawable.imgunselected);
						mImageView.setColorFilter(null);
					}
					// 尚未选择
					else
					{
						mSeleImage.add(strPathUrl);
						mImageSele.setImageResource(R.drawable.imgselected);
						mImageView.setColorFilter(Color.parseColor("#77000000"));
					}
				}
			});
			
			if(mSeleImage.contains(strPathUrl))
			{
				mImageSele.setImageResource(R.drawable.imgselected);
				mImageView.setColorFilter(Color.parseColor("#77000000"));
			}
		}
    }
}
