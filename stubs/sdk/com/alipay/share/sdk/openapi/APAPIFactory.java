package com.alipay.share.sdk.openapi;

import android.content.Context;

/**
 * Stand-in for the Alipay share SDK (not shipped): behaves as when Alipay is not installed.
 * Nothing is sent; sendReq answers false and keeps the request it was handed in lastReq.
 */
public class APAPIFactory {

	public static SendMessageToZFB.Req lastReq;

	public static IAPApi createZFBApi(Context context, String appId, boolean checkSignature) {
		return new IAPApi() {
			public boolean sendReq(SendMessageToZFB.Req req) {
				lastReq = req;
				return false;
			}
		};
	}
}
