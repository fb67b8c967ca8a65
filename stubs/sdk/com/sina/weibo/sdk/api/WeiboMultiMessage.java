package com.sina.weibo.sdk.api;

/** Stand-in for the Weibo share SDK (not shipped): an image plus a media object. */
public class WeiboMultiMessage {

	public ImageObject imageObject;
	public BaseMediaObject mediaObject;
}
