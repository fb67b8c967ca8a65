/*
 * Process-wide request numbers from one synchronized static counter, always in the range 1 to
 * Integer.MAX_VALUE.
 */
package com.example.sock;

// 请求序号：进程内所有请求共用，多线程调用，保持为正数
public class SockSeq {
	private static int nSeq = 0;						// 上次序号

	// 函数功能：取得下一个序号
	// 传入参数：无
	// 传出参数：序号
	public static synchronized int getSeq() {
		// At MAX_VALUE the counter is reset to 0 before the increment, so the next number is 1 and
		// never an overflowed negative; the very first call also returns 1.
		if(nSeq >= Integer.MAX_VALUE)
			nSeq = 0;
		nSeq += 1;
		return nSeq;
	}
}
