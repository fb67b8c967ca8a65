/*
 * Static checks and lookups: card-number validation by length and Luhn sum, classifying an address
 * by its host, and mapping a file name's extension to a MIME type. Host matching for the
 * classifier goes through isHost, which accepts a domain or any of its subdomains.
 */
package com.example.util;

import android.net.Uri;

import java.io.File;

/**
 * 系统配置与校验：银行卡号校验、任务网址分类、文件的MIME类型。
 */
public class SysConfig
{
	/** 扩展名与MIME类型对照表，打开任务文件时用 */
	private final static String[][] MIME_TABLE = {
		{ ".apk", "application/vnd.android.package-archive" },
		{ ".doc", "application/msword" },
		{ ".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document" },
		{ ".xls", "application/vnd.ms-excel" },
		{ ".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" },
		{ ".ppt", "application/vnd.ms-powerpoint" },
		{ ".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation" },
		{ ".pdf", "application/pdf" },
		{ ".txt", "text/plain" },
		{ ".htm", "text/html" },
		{ ".html", "text/html" },
		{ ".jpg", "image/jpeg" },
		{ ".jpeg", "image/jpeg" },
		{ ".png", "image/png" },
		{ ".gif", "image/gif" },
		{ ".mp3", "audio/mpeg" },
		{ ".mp4", "video/mp4" },
		{ ".zip", "application/zip" },
		{ ".rar", "application/x-rar-compressed" },
	};

	/** 视频网站域名，任务网址属于这些站点时图标为视频 */
	private final static String[] VIDEO_HOSTS = { "youku.com", "tudou.com", "iqiyi.com", "v.qq.com", "bilibili.com", "tv.sohu.com", "le.com", "mgtv.com" };

	/**
	 * 银行卡号校验：15到19位数字，并通过Luhn校验位。
	 */
	public static boolean isBankCard(String strCardNo)
	{
		// Null or anything other than 15 to 19 ASCII digits fails before the checksum is computed.
		if (strCardNo == null || !strCardNo.matches("\\d{15,19}"))
		{
			return false;
		}
		int nSum = 0;
		// 从最右一位(校验位)往左，偶数位乘2，大于9减9
		for (int i = 0; i < strCardNo.length(); i++)
		{
			int nDigit = strCardNo.charAt(strCardNo.length() - 1 - i) - '0';
			// Index i counts from the right, so odd i picks every second digit left of the check
			// digit: a 7 there becomes 14, then 5.
			if (i % 2 == 1)
			{
				nDigit *= 2;
				if (nDigit > 9)
				{
					nDigit -= 9;
				}
			}
			nSum += nDigit;
		}
		// Valid when the sum is a multiple of 10; the check digit itself is added undoubled at i =
		// 0.
		return nSum % 10 == 0;
	}

	/**
	 * 按任务网址的域名分类。
	 * @return 1-新浪微博；2-腾讯微博；3-视频网站；4-其他
	 */
	public static int getAddressType(String strAddr)
	{
		String strHost = Uri.parse(strAddr.contains("://") ? strAddr : "http://" + strAddr).getHost();
		if (strHost == null)
		{
			// An address that yields no host counts as other.
			return 4;
		}
		strHost = strHost.toLowerCase();
		if (isHost(strHost, "weibo.com") || isHost(strHost, "weibo.cn") || isHost(strHost, "sina.com.cn") || isHost(strHost, "t.cn"))
		{
			return 1;
		}
		if (isHost(strHost, "t.qq.com"))
		{
			return 2;
		}
		// Checked in table order; the first matching domain returns 3.
		for (String strVideo : VIDEO_HOSTS)
		{
			if (isHost(strHost, strVideo))
			{
				return 3;
			}
		}
		return 4;
	}

	/**
	 * 按扩展名取文件的MIME类型，未知的扩展名给通配类型。
	 */
	public static String getMIMEType(File file)
	{
		String strName = file.getName().toLowerCase();
		for (String[] arrType : MIME_TABLE)
		{
			// The name is lowercased, so A.PDF matches; the first matching suffix wins, and .html
			// has its own entry because a name ending in .html does not end in .htm.
			if (strName.endsWith(arrType[0]))
			{
				return arrType[1];
			}
		}
		return "*/*";
	}

	/** 域名本身或其子域名 */
	private static boolean isHost(String strHost, String strDomain)
	{
		// The dot guard keeps look-alikes out: m.weibo.com matches weibo.com, but xweibo.com does
		// not.
		return strHost.equals(strDomain) || strHost.endsWith("." + strDomain);
	}
}
