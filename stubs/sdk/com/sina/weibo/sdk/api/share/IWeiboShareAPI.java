package com.sina.weibo.sdk.api.share;

import android.app.Activity;

/** Stand-in for the Weibo share SDK (not shipped): the share API the app holds. */
public interface IWeiboShareAPI {

	boolean registerApp();

	boolean isWeiboAppSupportAPI();

	int getWeiboAppSupportAPI();

	boolean sendRequest(Activity activity, BaseRequest request);
}
