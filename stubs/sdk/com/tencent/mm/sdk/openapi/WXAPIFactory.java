package com.tencent.mm.sdk.openapi;

import android.content.Context;

/**
 * Stand-in for the WeChat share SDK (not shipped): behaves as when WeChat is not installed.
 * Nothing is sent; sendReq answers false and keeps the request it was handed in lastReq.
 */
public class WXAPIFactory {

	public static SendMessageToWX.Req lastReq;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return false;
			}

			public boolean sendReq(SendMessageToWX.Req req) {
				lastReq = req;
				return false;
			}
		};
	}
}
