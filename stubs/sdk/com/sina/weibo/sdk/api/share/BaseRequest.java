package com.sina.weibo.sdk.api.share;

/** Stand-in for the Weibo share SDK (not shipped): what every share request holds. */
public class BaseRequest {

	public String transaction;
}
