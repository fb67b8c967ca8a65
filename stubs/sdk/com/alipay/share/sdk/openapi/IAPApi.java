package com.alipay.share.sdk.openapi;

/** Stand-in for the Alipay share SDK (not shipped): the call ShareApi makes. */
public interface IAPApi {

	boolean sendReq(SendMessageToZFB.Req req);
}
