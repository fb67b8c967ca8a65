/*
 * Groups one header with its body bytes; both start null, and the body array is stored and handed
 * back as the same reference.
 */
package com.example.sock;

// 上传协议的一帧：包头加包体
public class SyhzMessage {
	private SyhzHeader header = null;					// 包头
	private byte[] arrBody = null;						// 包体

	public SyhzHeader getHeader() {
		return header;
	}

	public void setHeader(SyhzHeader header) {
		this.header = header;
	}

	public byte[] getBody() {
		return arrBody;
	}

	public void setBody(byte[] arrBody) {
		this.arrBody = arrBody;
	}
}
