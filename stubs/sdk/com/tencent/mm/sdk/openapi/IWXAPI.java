package com.tencent.mm.sdk.openapi;

/** Stand-in for the WeChat share SDK (not shipped): the calls ShareApi makes. */
public interface IWXAPI {

	boolean registerApp(String appId);

	boolean sendReq(SendMessageToWX.Req req);
}
