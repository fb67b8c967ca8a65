package com.tencent.tauth;

/** Stand-in for the QQ share SDK (not shipped): what onError reports. */
public class UiError {

	public int errorCode;
	public String errorMessage;
	public String errorDetail;

	public UiError(int code, String message, String detail) {
		errorCode = code;
		errorMessage = message;
		errorDetail = detail;
	}
}
