package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

/** Stand-in for the Weibo share SDK (not shipped): what a shared media object holds. */
public class BaseMediaObject {

	public String identify;
	public String title;
	public String description;
	public String actionUrl;
	public Bitmap thumbImage;

	public void setThumbImage(Bitmap bitmap) {
		thumbImage = bitmap;
	}
}
