package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for the QQ share SDK (not shipped): behaves as when QQ is not installed.
 * Nothing is sent; a share or login answers the listener with onError. The last share's
 * parameters stay in lastParams.
 */
public class Tencent {

	public static Bundle lastParams;

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		lastParams = params;
		listener.onError(new UiError(-1, "QQ未安装", "未分享"));
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		shareToQQ(activity, params, listener);
	}

	public boolean isSessionValid() {
		return false;
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		listener.onError(new UiError(-1, "QQ未安装", "未分享"));
		return -1;
	}

	/**
	 * The body is empty, so the listener is never called, unlike the QQ SDK, which answers it when
	 * the request finishes.
	 */
	public void requestAsync(String graphPath, Bundle params, String httpMethod, IRequestListener listener, Object state) {
	}
}
