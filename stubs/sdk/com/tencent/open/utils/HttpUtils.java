package com.tencent.open.utils;

/** Stand-in for the QQ share SDK (not shipped): the two errors IRequestListener names. */
public class HttpUtils {

	public static class HttpStatusException extends Exception {
	}

	public static class NetworkUnavailableException extends Exception {
	}
}
