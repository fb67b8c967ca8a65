/*
 * Pairs a sent JSON command with the time it was sent; both fields are public and start unset.
 */
package com.example.sock;

import org.json.JSONObject;

// 已发送的请求：等待同一seq的回复，超时后作为超时回复处理
public class SockCmdInfo {
	public JSONObject jsnCmd = null;					// 请求命令
	public long lTime = 0;								// 发送时间
}
