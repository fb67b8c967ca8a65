package com.alipay.share.sdk.openapi;

/** Stand-in for the Alipay share SDK (not shipped): a web page message. */
public class APMediaMessage {

	public String title;
	public String description;
	public APWebPageObject mediaObject;
	public byte[] thumbData;
}
