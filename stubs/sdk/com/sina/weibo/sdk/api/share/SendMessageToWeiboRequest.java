package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMessage;

/** Stand-in for the Weibo share SDK (not shipped): the request for older Weibo apps. */
public class SendMessageToWeiboRequest extends BaseRequest {

	public WeiboMessage message;
}
