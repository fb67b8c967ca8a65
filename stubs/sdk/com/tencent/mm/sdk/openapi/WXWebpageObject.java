package com.tencent.mm.sdk.openapi;

/** Stand-in for the WeChat share SDK (not shipped): the shared page's link. */
public class WXWebpageObject {

	public String webpageUrl;
}
