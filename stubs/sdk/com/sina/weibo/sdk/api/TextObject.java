package com.sina.weibo.sdk.api;

/** Stand-in for the Weibo share SDK (not shipped): a shared text. */
public class TextObject extends BaseMediaObject {

	public String text;
}
