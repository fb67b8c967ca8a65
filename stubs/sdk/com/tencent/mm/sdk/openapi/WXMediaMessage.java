package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

/** Stand-in for the WeChat share SDK (not shipped): a web page message. */
public class WXMediaMessage {

	public WXWebpageObject mediaObject;
	public String title;
	public String description;
	public Bitmap thumbImage;

	public WXMediaMessage(WXWebpageObject object) {
		mediaObject = object;
	}

	/**
	 * This keeps the Bitmap itself, whereas WeChat's SDK compresses it into thumbData bytes.
	 */
	public void setThumbImage(Bitmap bitmap) {
		thumbImage = bitmap;
	}
}
