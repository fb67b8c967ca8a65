/*
 * Sends the File passed to execute as the raw body of an HTTP POST to the URL given to the
 * constructor, not as a multipart form. A progress dialog is shown from onPreExecute until
 * onPostExecute dismisses it and toasts the result text.
 */
package com.example.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.example.pinglundi.R;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;

/**
 * 文件上传类
 *
 */
public class AsyncTaskFileUp extends AsyncTask<File, Integer, String>
{
	private Context context = null;
	private ProgressDialog pd = null;
	private String strUp = "";
	private String strPath = "";
	
	public AsyncTaskFileUp(Context cont,String up,String path)
	{
		this.context = cont;
		this.strUp = up;
		this.strPath = path;
	}

	protected void onPreExecute()
	{
		pd = new ProgressDialog(this.context);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage(this.context.getResources().getString(R.string.file_up_beg));
		pd.setCancelable(false);
		pd.show();
	}

	@Override
	protected String doInBackground(File... params) 
	{
		// Replaced by the success text once execute returns a 2xx status. Any exception or other
		// status leaves this error text.
		String result = this.context.getResources().getString(R.string.file_up_erro);
		HttpClient client = new DefaultHttpClient();
		try
		{
			File file = params[0];
			client.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			// Sets HTTP/1.1 and a 5000 ms limit on opening the connection; only the connect phase
			// is limited by this parameter.
			client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
			HttpPost httpPost = new HttpPost(this.strUp); 
			// FileEntity reads the file when the request is sent, so the file must still exist and
			// be readable at that point.
			httpPost.setEntity(new FileEntity(file));

			HttpResponse response = client.execute(httpPost);
	        int statusCode = response.getStatusLine().getStatusCode();

			if (statusCode >= 200 && statusCode < 300)
			{
				result = this.context.getResources().getString(R.string.file_up_succ);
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
			// Shutting down the connection manager releases the connection on success and failure
			// alike.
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
