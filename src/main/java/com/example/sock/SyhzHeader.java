/*
 * Mutable holder for the nine int fields of an upload-protocol header, each with a plain getter
 * and setter that store the value unchecked. Every field except the tag starts at zero, so a fresh
 * header carries zeros until callers set length, command, sequence and the rest.
 */
package com.example.sock;

// 上传协议的包头：九个整数，共36字节
public class SyhzHeader {
	/**
	 * The tag starts at this fixed value and changes only through setTag.
	 */
	private int nTag = 87654321;						// 协议标志
	private int nLength = 0;							// 包总长度(含包头)
	private int nUserid = 0;							// 用户id
	private int nCommand = 0;							// 命令号
	private int nVersion = 0;							// 版本号
	private int nSequence = 0;							// 序号
	private int nExtend1 = 0;							// 扩展1
	private int nExtend2 = 0;							// 扩展2
	private int nResult = 0;							// 结果

	public int getTag() {
		return nTag;
	}

	public void setTag(int nTag) {
		this.nTag = nTag;
	}

	public int getLength() {
		return nLength;
	}

	public void setLength(int nLength) {
		this.nLength = nLength;
	}

	public int getUserid() {
		return nUserid;
	}

	public void setUserid(int nUserid) {
		this.nUserid = nUserid;
	}

	public int getCommand() {
		return nCommand;
	}

	public void setCommand(int nCommand) {
		this.nCommand = nCommand;
	}

	public int getVersion() {
		return nVersion;
	}

	public void setVersion(int nVersion) {
		this.nVersion = nVersion;
	}

	public int getSequence() {
		return nSequence;
	}

	public void setSequence(int nSequence) {
		this.nSequence = nSequence;
	}

	public int getExtend1() {
		return nExtend1;
	}

	public void setExtend1(int nExtend1) {
		this.nExtend1 = nExtend1;
	}

	public int getExtend2() {
		return nExtend2;
	}

	public void setExtend2(int nExtend2) {
		this.nExtend2 = nExtend2;
	}

	public int getResult() {
		return nResult;
	}

	public void setResult(int nResult) {
		this.nResult = nResult;
	}
}
