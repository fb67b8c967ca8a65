/*
 * Checks SysConfig's bank card check, its classification of post addresses by host, and its MIME
 * lookup by file extension, using fixed inputs with known answers.
 */
package com.example.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SysConfigTest
{
	@Test
	public void bankCardNeedsDigitsLengthAndCheckDigit()
	{
		// The two 19-digit numbers differ only in their last digit, so the check digit alone
		// decides between true and false.
		assertTrue(SysConfig.isBankCard("6222020200112233446"));
		assertTrue(SysConfig.isBankCard("4111111111111111"));
		assertFalse(SysConfig.isBankCard("6222020200112233445"));	// wrong check digit
		// A letter fails the check even at a length that would otherwise be accepted.
		assertFalse(SysConfig.isBankCard("62220202001122334a"));
		// 11 digits is too short, while the 16-digit 4111111111111111 above passes.
		assertFalse(SysConfig.isBankCard("41111111111"));			// too short
	}

	@Test
	public void addressTypeFollowsTheHost()
	{
		// weibo.com and weibo.cn give 1, t.qq.com gives 2 and youku.com gives 3.
		assertEquals(1, SysConfig.getAddressType("http://weibo.com/12345/abc"));
		// An address without a scheme is still classified by its host.
		assertEquals(1, SysConfig.getAddressType("m.weibo.cn/status/1"));
		assertEquals(2, SysConfig.getAddressType("http://t.qq.com/p/t/1"));
		assertEquals(3, SysConfig.getAddressType("https://v.youku.com/v_show/id_1.html"));
		assertEquals(4, SysConfig.getAddressType("https://tieba.baidu.com/p/1"));
		// Every other host gives 4, including notweibo.com, so the match is not a bare substring
		// test for "weibo.com".
		assertEquals(4, SysConfig.getAddressType("http://notweibo.com/1"));
	}

	@Test
	public void mimeTypeFollowsTheExtension()
	{
		// The extension is matched without regard to case, so ".PDF" gives the PDF type.
		assertEquals("application/pdf", SysConfig.getMIMEType(new File("/x/jiaodi.PDF")));
		assertEquals("application/vnd.openxmlformats-officedocument.wordprocessingml.document", SysConfig.getMIMEType(new File("a.docx")));
		assertEquals("*/*", SysConfig.getMIMEType(new File("a.xyz")));
	}
}
