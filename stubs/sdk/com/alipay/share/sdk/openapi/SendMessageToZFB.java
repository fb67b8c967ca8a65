package com.alipay.share.sdk.openapi;

/** Stand-in for the Alipay share SDK (not shipped): the share request. */
public class SendMessageToZFB {

	public static class Req {
		public String transaction;
		public APMediaMessage message;
	}
}
