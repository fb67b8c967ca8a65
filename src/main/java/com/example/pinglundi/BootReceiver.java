/*
 * Handles two broadcast actions. After device boot it reads the auto-login settings from the
 * SharedPreferences file named after the package. When the switch is on and both the saved account
 * and password are non-empty, it starts MainService with a "userLogin" request carrying them. When
 * the notification action arrives, it brings MainActivity forward with the notification id and
 * rebroadcasts that id as an in-app SOFT message. A private helper reports whether this package's
 * activity tops the first running task, a later one, or none.
 */
package com.example.pinglundi;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.List;

/**
 * 自定义的开机自启动服务接收器
 */

public class BootReceiver extends BroadcastReceiver {
 
    private static final String TAG = "BootReceiver";
	@Override
    public void onReceive(Context context, Intent intent) {
		String strAction = intent.getAction();
		if( strAction.equals("android.intent.action.BOOT_COMPLETED") ) //开机自动启动
		{
			SharedPreferences spConfig = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE); //加载配置文件内容
			// The default of true means auto login counts as on until the setting is saved as
			// false.
			boolean blAutoLogin = spConfig.getBoolean("TIPS_CHECKAUTO", true);
			if( blAutoLogin ) //自动登录已开启
			{
				String strAccount = spConfig.getString("LOGIN_ACCOUNT", "");	//读取预存的账号信息
				String strPassword = spConfig.getString("LOGIN_PASSWORD", "");	//读取预存的密码
				
				// Lengths are tested before trim(), so a value of only spaces passes this check
				// and reaches the service as an empty string.
				if( strAccount.length() > 0 && strPassword.length() > 0 ) //账号和密码均不为空
				{
					Intent intService = new Intent(context, MainService.class);
							intService.putExtra("STARTQUERY", "userLogin"); //传输命令类型
							intService.putExtra("STARTCLASS", "com.example.pinglundi.BootReceiver"); //传输发送者
							intService.putExtra("LOGIN_ACCOUNT", strAccount.trim()); //传输账号信息
							intService.putExtra("LOGIN_PASSWORD", strPassword.trim()); //传输密码信息
					context.startService(intService); //启动用户登录服务，跳转到后续处理环节
					
				} // strAccount.length() > 0 && strPassword.length() > 0
				
			}
		}
		else if( strAction.equals("android.intent.action.NOTI_BROADCAST") ) //点击后台通知消息
		{
			Intent it = new Intent(context,MainActivity.class);
				   it.setAction("android.intent.action.MAIN");
				   it.addCategory("android.intent.category.LAUNCHER"); 
				   // A missing NOTI_ID becomes 0, which matches none of the NOTIID_ constants in
				   // BroadcastMsg.
				   it.putExtra("NOTI_ID", intent.getIntExtra("NOTI_ID", 0));
				   // NEW_TASK is needed because a receiver's context is not an Activity;
				   // RESET_TASK_IF_NEEDED brings an existing task forward the way a launcher tap
				   // would.
				   it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						      | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				   
			context.startActivity(it);
			
			Intent myIntent = new Intent();
			myIntent.setAction(BroadcastMsg.JW_ACTION_SOFT);
			myIntent.putExtra(BroadcastMsg.JW_MSG_NAME, BroadcastMsg.MSG_NOTIFICATION);
			myIntent.putExtra(BroadcastMsg.JW_MSG_RESL, intent.getIntExtra("NOTI_ID", 0));
			// setPackage limits delivery to this app's own receivers, such as those the pages
			// register for JW_ACTION_SOFT.
			myIntent.setPackage(context.getPackageName());
			context.sendBroadcast(myIntent);
		}
    }
	
	/**
	 * Returns 1 when the first of up to 30 running tasks has this package's activity on top, 2
	 * when a later task does, and 0 when none does or any call throws.
	 */
	private int isAppRunning(Context context)
	{
		int nResult = 0; //0=none; 1=foreground; 2=background;
		try
		{
			ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(30);
			// An empty task list makes get(0) throw; the catch below turns that into a result of
			// 0.
			if( taskList.get(0).topActivity.getPackageName().equals(context.getPackageName()) )
			{
				nResult = 1;
			}
			else
			{
				for(ActivityManager.RunningTaskInfo task : taskList)
				{
					if( task.topActivity.getPackageName().equals(context.getPackageName()) )
					{
						nResult = 2;
						break;
					}
					
				} // for(ActivityManager.RunningTaskInfo task : taskList)
				
			} // if( taskList.get(0).topActivity.getPackageName().equals(context.getPackageName()) )
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return nResult;
	}
	
}
