package com.alipay.share.sdk.openapi;

/** Stand-in for the Alipay share SDK (not shipped): the shared page's link. */
public class APWebPageObject {

	public String webpageUrl;
}
