package com.sina.weibo.sdk.api;

/** Stand-in for the Weibo share SDK (not shipped): a single-object message. */
public class WeiboMessage {

	public BaseMediaObject mediaObject;
}
