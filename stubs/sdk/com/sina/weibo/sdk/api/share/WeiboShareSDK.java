package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the Weibo share SDK (not shipped): behaves as when Weibo is not installed.
 * The app cannot take requests, and nothing is sent.
 */
public class WeiboShareSDK {

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI() {
			public boolean registerApp() {
				return false;
			}

			public boolean isWeiboAppSupportAPI() {
				return false;
			}

			public int getWeiboAppSupportAPI() {
				return -1;
			}

			public boolean sendRequest(Activity activity, BaseRequest request) {
				return false;
			}
		};
	}
}
