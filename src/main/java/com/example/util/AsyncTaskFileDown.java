/*
 * Downloads the URL given to the constructor into the File passed to execute, showing a
 * non-cancelable horizontal progress dialog meanwhile. onPreExecute creates the dialog on the UI
 * thread, doInBackground streams the body and reports percentages, and onPostExecute dismisses the
 * dialog and shows the result text as a toast. After a complete download it broadcasts an intent
 * carrying the install-APK code and the stored path.
 */
package com.example.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.example.pinglundi.BroadcastMsg;
import com.example.pinglundi.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 文件下载类
 *
 */
public class AsyncTaskFileDown extends AsyncTask<File, Integer, String>
{
	private Context context = null;
	private ProgressDialog pd = null;
	private String strDown = "";
	private String strPath = "";
	
	public AsyncTaskFileDown(Context cont,String down,String path)
	{
		this.context = cont;
		this.strDown = down;
		this.strPath = path;
	}

	protected void onPreExecute()
	{
		pd = new ProgressDialog(this.context);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage(this.context.getResources().getString(R.string.file_down_beg));
		pd.setCancelable(false);
		pd.show();
	}

	@Override
	protected String doInBackground(File... params) 
	{
		// Stays the error text for any non-200 status, any exception, or a download shorter than
		// the known length.
		String result = this.context.getResources().getString(R.string.file_down_erro);
		HttpClient client = new DefaultHttpClient();
		try
		{
			File file = params[0];
			HttpGet httpGet = new HttpGet(this.strDown);
			HttpResponse response = client.execute(httpGet);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK)
			{
				HttpEntity entity = response.getEntity();
				InputStream is = null;
				// This is -1 when the server sends no length. Success at the check below needs the
				// byte count to equal this value when it is known.
				long total = entity.getContentLength();
				is = entity.getContent();
				FileOutputStream fos = new FileOutputStream(file);
				long count = 0;
				int len = 0;
				byte[] buf = new byte[1024];
				while ((len = is.read(buf)) > 0)
				{
					fos.write(buf, 0, len);
					count += len;
					// Progress is reported only when the length is known; e.g. 512000 of 1024000
					// bytes gives 50.
					if (total > 0) publishProgress( (int) (count * 100 / total));
				}
				is.close();
				fos.close();
				
				if(total < 0 || count == total)
				{
					//发送广播
					Intent myIntent = new Intent();
					myIntent.setAction("android.intent.action.SOFT_BROADCAST");
					myIntent.putExtra("INTMSG", BroadcastMsg.MSG_INSTALLAPK);
					myIntent.putExtra("INTRES", 1);
					// PATH carries the path given to the constructor, which is separate from the
					// File the bytes were written to.
					myIntent.putExtra("PATH", strPath);
					this.context.sendBroadcast(myIntent);

					result = this.context.getResources().getString(R.string.file_down_succ);
				}

			} 
			
		} catch (ClientProtocolException e)
		{
			e.printStackTrace();
		} catch (ConnectTimeoutException e)
		{
			e.printStackTrace();
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			// Shutting down the connection manager releases the connection whether or not the
			// download succeeded.
			if (client != null && client.getConnectionManager() != null)
			{
				client.getConnectionManager().shutdown();
			}
		}
		return result;
	}
	//更新进度提示
	protected void onProgressUpdate(Integer... progress)
	{
		pd.setProgress(progress[0]);
	}
	protected void onPostExecute(String result)
	{
		pd.dismiss();
		DDToast.makeText(this.context, result, 1500).show();
	}

}
