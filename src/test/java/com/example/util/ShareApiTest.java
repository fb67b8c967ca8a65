/*
 * Drives ShareApi's WeChat, QQ, Alipay and Weibo shares and checks the request each one builds.
 * The SDK classes on the test class path send nothing. WeChat and Alipay keep the last request in
 * the static lastReq, and QQ keeps its last Bundle in Tencent.lastParams. A Weibo API is passed in
 * directly, either from WeiboShareSDK or as a FakeWeibo that records the request. Each test calls
 * a share method and then reads what was handed over.
 */
package com.example.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import com.alipay.share.sdk.openapi.APAPIFactory;
import com.alipay.share.sdk.openapi.SendMessageToZFB;
import com.example.pinglundi.R;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.share.BaseRequest;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareApiTest {

	private Activity act;
	private String link;

	@Before
	public void setUp() {
		// A started Activity serves both as the share context and as the source of the string
		// resources the expected values come from.
		act = Robolectric.buildActivity(Activity.class).setup().get();
		// The expected share link for boss id 42 is url_reg followed by "?bossid=42&end=dd".
		link = act.getString(R.string.url_reg) + "?bossid=42&end=dd";
		// These static fields outlive a test, so they are cleared to make each test see only its
		// own request.
		WXAPIFactory.lastReq = null;
		APAPIFactory.lastReq = null;
		Tencent.lastParams = null;
	}

	@Test
	public void weixinSharesPageToSessionOrTimeline() {
		// The boss-id variant fills title and description from share_title and share_descr and
		// builds the link shown in setUp.
		assertTrue(new ShareApi().wxSceneSession(act, 42));
		SendMessageToWX.Req req = WXAPIFactory.lastReq;
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertEquals(link, req.message.mediaObject.webpageUrl);
		assertEquals(act.getString(R.string.share_title), req.message.title);
		assertEquals(act.getString(R.string.share_descr), req.message.description);
		// The thumbnail must be set even though no image path is given.
		assertNotNull(req.message.thumbImage);

		// The explicit variant is given an image path that does not exist and still answers true;
		// its one text argument becomes both title and description.
		assertTrue(new ShareApi().wxSceneTimeline(act, "http://t.example/x", "/no/such.png", "标题"));
		req = WXAPIFactory.lastReq;
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertEquals("http://t.example/x", req.message.mediaObject.webpageUrl);
		assertEquals("标题", req.message.title);
		assertEquals("标题", req.message.description);
	}

	@Test
	public void qqSharesMessageOrZoneAndToastsMissingClient() {
		assertTrue(new ShareApi().qqShareMesg(act, 42));
		Bundle b = Tencent.lastParams;
		assertEquals(1, b.getInt("req_type"));
		assertEquals(link, b.getString("targetUrl"));
		assertEquals(act.getString(R.string.share_title), b.getString("title"));
		assertEquals(act.getString(R.string.share_descr), b.getString("summary"));
		assertEquals("DD" + act.getString(R.string.key_qq), b.getString("appName"));
		// Runs the main looper's pending work so the toast raised from the QQ error callback is
		// shown before the test reads it.
		shadowOf(Looper.getMainLooper()).idle();
		// The toast text starts with "Share error, msg:" followed by the errorMessage that the QQ
		// shareToQQ here passes to onError.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Share error, msg:QQ未安装"));

		// The Qzone variant sends the image URL as a one-element "imageUrl" list, and appName is
		// app_name rather than "DD" plus key_qq.
		assertTrue(new ShareApi().qqShareZone(act, "http://t.example/x", "http://t.example/a.png", "标题"));
		b = Tencent.lastParams;
		assertEquals(Arrays.asList("http://t.example/a.png"), b.getStringArrayList("imageUrl"));
		assertEquals("http://t.example/x", b.getString("targetUrl"));
		assertEquals("标题", b.getString("summary"));
		assertEquals(act.getString(R.string.app_name), b.getString("appName"));
	}

	@Test
	public void alipaySharesPageAndAnswersFalseWithoutClient() {
		// The Alipay sendReq here always answers false, and the share method answers false with
		// it, yet the request it built is still kept in lastReq.
		assertFalse(new ShareApi().zfbAlipayShare(act, 42));
		SendMessageToZFB.Req req = APAPIFactory.lastReq;
		assertEquals(link, req.message.mediaObject.webpageUrl);
		assertEquals(act.getString(R.string.share_title), req.message.title);
		assertTrue(req.message.thumbData.length > 0);
		// The transaction id starts with "webpage".
		assertTrue(req.transaction.startsWith("webpage"));

		// The request from the first share is cleared so the next assertion sees only the second
		// call.
		APAPIFactory.lastReq = null;
		assertFalse(new ShareApi().zfbAlipayShare(act, "http://t.example/x", "/no/such.png", "标题"));
		// With an image path that does not exist, no request reaches sendReq at all.
		assertNull(APAPIFactory.lastReq);
	}

	@Test
	public void weiboPicksMessageByClientLevel() {
		// This API reports no supporting client (getWeiboAppSupportAPI -1), so the share answers
		// false and toasts share_verlower.
		IWeiboShareAPI missing = WeiboShareSDK.createWeiboAPI(act, act.getString(R.string.app_name));
		assertFalse(new ShareApi().sinaShareWeibo(act, missing, 42));
		assertEquals(act.getString(R.string.share_verlower), ShadowToast.getTextOfLatestToast());

		// At level 10351 the share is sent as a SendMultiMessageToWeiboRequest holding a
		// WebpageObject.
		FakeWeibo wb = new FakeWeibo(10351);
		assertTrue(new ShareApi().sinaShareWeibo(act, wb, 42));
		WebpageObject page = (WebpageObject) ((SendMultiMessageToWeiboRequest) wb.req).multiMessage.mediaObject;
		assertEquals(link, page.actionUrl);
		assertEquals(act.getString(R.string.share_title), page.title);
		assertEquals("DD", page.defaultText);

		// At level 10350 the share falls back to a SendMessageToWeiboRequest holding a TextObject,
		// so the switch lies between these two levels.
		wb = new FakeWeibo(10350);
		assertTrue(new ShareApi().sinaShareWeibo(act, wb, "http://t.example/x", "/no/such.png", "标题"));
		TextObject text = (TextObject) ((SendMessageToWeiboRequest) wb.req).message.mediaObject;
		// The text object joins the title and the link with one space.
		assertEquals("标题 http://t.example/x", text.text);
	}

	@Test
	public void startApplicationLaunchesOnlyInstalledPackages() {
		// A package with no launchable activity gives false and starts nothing.
		assertFalse(ShareApi.startApplication(act, "com.example.absent"));

		ComponentName cn = new ComponentName("com.example.other", "com.example.other.Main");
		// The shadow package manager gets an activity with a MAIN/LAUNCHER filter, so the package
		// now has a launch entry to start.
		shadowOf(act.getPackageManager()).addActivityIfNotPresent(cn);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(act.getPackageManager()).addIntentFilterForActivity(cn, filter);
		assertTrue(ShareApi.startApplication(act, "com.example.other"));
		// The started intent must name exactly the registered component.
		assertEquals(cn, shadowOf(act).getNextStartedActivity().getComponent());
	}

	/** A Weibo client at the given API level that takes every request. */
	private static class FakeWeibo implements IWeiboShareAPI {
		/**
		 * The value getWeiboAppSupportAPI reports, which decides which request type the share
		 * builds.
		 */
		final int level;
		/**
		 * The last request handed to sendRequest; it stays null until a share sends one.
		 */
		BaseRequest req;

		FakeWeibo(int level) {
			this.level = level;
		}

		public boolean registerApp() {
			return true;
		}

		public boolean isWeiboAppSupportAPI() {
			return true;
		}

		public int getWeiboAppSupportAPI() {
			return level;
		}

		public boolean sendRequest(Activity activity, BaseRequest request) {
			req = request;
			return true;
		}
	}
}
