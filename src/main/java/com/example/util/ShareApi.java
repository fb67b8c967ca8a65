/*
 * Wraps several social share SDKs behind one boolean-returning call each, plus a static helper
 * that launches another installed app by package name. Most share targets come in two overloads:
 * one builds a referral link from R.string.url_reg and a user id and uses the bundled ddcode.png
 * asset or a fixed remote image, and the other takes a link, image and title from the caller. Each
 * method builds the SDK's message object, hands it to the SDK, and catches every exception so that
 * failure shows up only as false. The Tencent calls report their later outcome through the two
 * inner listeners, which move SDK callbacks onto a Handler and show a DDToast there.
 */
package com.example.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alipay.share.sdk.openapi.APAPIFactory;
import com.alipay.share.sdk.openapi.APMediaMessage;
import com.alipay.share.sdk.openapi.APWebPageObject;
import com.alipay.share.sdk.openapi.IAPApi;
import com.alipay.share.sdk.openapi.SendMessageToZFB;
import com.example.pinglundi.R;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.open.utils.HttpUtils;
import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类，用于社交分享sdk的接口封装
 * 包括新浪微博、腾讯微博、QQ、QQ空间、微信和支付宝
 * 并提供根据包名startActivity
 */
public class ShareApi {


    /**
     * Log tag shared by the outer methods and by both inner listeners, which reach it through the
     * enclosing class's scope.
     */
    private static final String TAG = "ShareApi";

    /**
     * 新浪微博分享
     * 
     * @param activity
     * @param wbShareAPI
     * @param nUserId
     * @return true分享成功，false分享弹出不支持的对话框
     */
    public  boolean sinaShareWeibo(Activity activity, IWeiboShareAPI wbShareAPI, int nUserId){
    	
        // Stays false unless sendRequest reports success; the toast branch and the catch block
        // both leave it false.
        boolean bResult = false;
        
        try {

        	//生成分享url
	        StringBuilder strUrl = new StringBuilder();
	        // Referral link is url_reg followed by the id: nUserId 42 gives the url_reg text plus
	        // ?bossid=42&end=dd. The same shape is rebuilt in every id-based share method.
	        strUrl.append(activity.getResources().getString(R.string.url_reg));
	        strUrl.append("?bossid=");
	        strUrl.append(nUserId);
	        strUrl.append("&end=dd");

            // When isWeiboAppSupportAPI is false, no request is sent at all; the user sees only
            // the share_verlower toast and the method returns false.
            if (wbShareAPI.isWeiboAppSupportAPI()) {
                // The value 10351 splits the two message formats. A support level at or above it
                // gets a multi-message with image and web page, and anything lower gets a single
                // text message with the link appended.
                if (wbShareAPI.getWeiboAppSupportAPI() >= 10351) {

                    WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

                    weiboMessage.imageObject = new ImageObject();
                    // The bundled asset is decoded once and reused as both the posted image and
                    // the web page thumbnail. A missing asset makes open throw, and the catch then
                    // returns false.
                    Bitmap bitmap = BitmapFactory.decodeStream(activity.getAssets().open("ddcode.png"));
                    weiboMessage.imageObject.setImageObject(bitmap);

                    weiboMessage.mediaObject = new WebpageObject();
                    // generateGUID gives each web page object a fresh identifier on every share.
                    weiboMessage.mediaObject.identify = Utility
                            .generateGUID();
                    weiboMessage.mediaObject.title = activity
                            .getResources().getString(R.string.share_title);
                    weiboMessage.mediaObject.description = activity
                            .getResources().getString(R.string.share_descr);

                    weiboMessage.mediaObject.setThumbImage(bitmap);
                    weiboMessage.mediaObject.actionUrl = strUrl
                            .toString();
                    ((WebpageObject) weiboMessage.mediaObject).defaultText = "DD";

                    SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
                    // Transaction id is the current time in milliseconds as a decimal string.
                    request.transaction = String.valueOf(System
                            .currentTimeMillis());
                    request.multiMessage = weiboMessage;

                    // Whatever sendRequest reports becomes the method's result.
                    bResult = wbShareAPI.sendRequest(activity, request);

                } else {

                    // Text-only fallback: share_descr and the referral link joined by a single
                    // space.
                    WeiboMessage weiboMessage = new WeiboMessage();
                    TextObject textObject = new TextObject();
                    weiboMessage.mediaObject = textObject;
                    ((TextObject) (weiboMessage.mediaObject)).text = activity
                            .getResources().getString(R.string.share_descr)
                            + " " + strUrl.toString();

                    SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
                    request.transaction = String.valueOf(System
                            .currentTimeMillis());
                    request.message = weiboMessage;

                    bResult = wbShareAPI.sendRequest(activity, request);
                }
            } else {

                // Reached when the installed Weibo app does not support the API; bResult stays
                // false.
                DDToast.makeText(activity,
                        R.string.share_verlower, 1500)
                        .show();
            }

        } catch (Exception e) {
        	
        	// Any exception from resource lookup, asset decoding or the SDK call ends here, so
        	// callers only ever see a boolean.
        	bResult = false;
            
            Log.e(TAG, "sinaShareWeibo error!");
            e.printStackTrace();
        }

        return bResult;
    
    }

    /**
     * 新浪微博分享
     * 
     * @param activity
     * @param wbShareAPI
     * @param strUrl
     * @param strImage
     * @param strTitle
     * @return
     */
    public  boolean sinaShareWeibo(Activity activity, IWeiboShareAPI wbShareAPI, String strUrl, String strImage, String strTitle){
    	
        // Same two-format flow as the id-based overload, but the link, image file and title all
        // come from the caller.
        boolean bResult = false;
        
        try {

            if (wbShareAPI.isWeiboAppSupportAPI()) {
                if (wbShareAPI.getWeiboAppSupportAPI() >= 10351) {

                    WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

                    weiboMessage.imageObject = new ImageObject();
                    // decodeFile reads a local file path, not a URL. It returns null for a missing
                    // or undecodable file, and that null is passed on as both the image and the
                    // thumbnail.
                    Bitmap bitmap = BitmapFactory.decodeFile(strImage);
                    weiboMessage.imageObject.setImageObject(bitmap);

                    weiboMessage.mediaObject = new WebpageObject();
                    weiboMessage.mediaObject.identify = Utility
                            .generateGUID();
                    // The caller's title is used for both the title and the description.
                    weiboMessage.mediaObject.title = strTitle;
                    weiboMessage.mediaObject.description = strTitle;

                    weiboMessage.mediaObject.setThumbImage(bitmap);
                    weiboMessage.mediaObject.actionUrl = strUrl
                            .toString();
                    ((WebpageObject) weiboMessage.mediaObject).defaultText = "DD";

                    SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
                    request.transaction = String.valueOf(System
                            .currentTimeMillis());
                    request.multiMessage = weiboMessage;

                    bResult = wbShareAPI.sendRequest(activity, request);

                } else {

                    // Text fallback: the title and the caller's URL joined by a space.
                    WeiboMessage weiboMessage = new WeiboMessage();
                    TextObject textObject = new TextObject();
                    weiboMessage.mediaObject = textObject;
                    ((TextObject) (weiboMessage.mediaObject)).text = strTitle + " " + strUrl.toString();

                    SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
                    request.transaction = String.valueOf(System
                            .currentTimeMillis());
                    request.message = weiboMessage;

                    bResult = wbShareAPI.sendRequest(activity, request);
                }
            } else {

                // Unsupported Weibo app: only a toast is shown and bResult stays false.
                DDToast.makeText(activity,
                        R.string.share_verlower, 1500)
                        .show();
            }

        } catch (Exception e) {
        	
        	bResult = false;
            
            Log.e(TAG, "sinaShareWeibo error!");
            e.printStackTrace();
        }

        return bResult;
    
    }


    /**
     * 腾讯微博分享
     * 
     * @param activity
     * @param tenc
     * @param nUserId
     * @return
     */
    @SuppressWarnings("deprecation")
	public boolean qqShareWeibo(Activity activity, Tencent tenc, int nUserId){

        // true here only means the request was queued; the server's answer arrives later in
        // BaseApiListener.
        boolean bResult = false;

        try {
        	
        	// The post text is share_descr followed directly by the link, with no separator. For
        	// nUserId 42 that is the descr text, then url_reg, then ?bossid=42&end=dd.
        	StringBuilder strUrl = new StringBuilder();
        	strUrl.append(activity.getResources().getString(R.string.share_descr));
        	strUrl.append(activity.getResources().getString(R.string.url_reg));
        	strUrl.append("?bossid=");
        	strUrl.append(nUserId);
        	strUrl.append("&end=dd");

            // Parameters for the /t/add_pic_t POST: format json, the text as content, and the
            // image bytes as pic.
            Bundle b = new Bundle();
            b.putString("format", "json");
            b.putString("content", strUrl.toString());
            
            // The asset is decoded and recompressed to PNG so its bytes can go into the bundle.
            // PNG is lossless, so the quality value 40 has no effect on the output.
            Bitmap bitmap = BitmapFactory.decodeStream(activity.getAssets().open("ddcode.png"));
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 40, baos);			
            byte[] buff = baos.toByteArray();
            b.putByteArray("pic", buff);
            
            // login opens its own UI; without a valid session nothing is sent and false is
            // returned, so the share can be repeated once login has completed.
            if (tenc.isSessionValid() == false){
            	// BaseUIListener creates a Handler when it is constructed, so this call needs a
            	// thread with a Looper. The caller gets false and has to start the share again
            	// after login.
            	tenc.login(activity, "all", new BaseUIListener(activity));
            	// The PNG bytes already sit in buff, so the bitmap's pixels are no longer needed
            	// before returning.
            	bitmap.recycle();
            	return false;
            }

            // Asynchronous POST. BaseApiListener, built with scope DD and no re-auth, turns each
            // outcome into a toast on the Looper of the thread that called this method.
            tenc.requestAsync("/t/add_pic_t", b, "POST", new BaseApiListener("DD", false, activity), null);
            bitmap.recycle();
            

            // This toast appears as soon as the request is queued, before any server response
            // exists.
            DDToast.makeText(activity,"分享到微博了", 3000).show();

            bResult = true;
        } catch (Exception e) {

        	bResult = false;

            // Unlike most other share methods, this path also tells the user about the failure.
            DDToast.makeText(activity,"分享到微博例外了", 3000).show();
            
            Log.e(TAG, "qqShareWeibo error!");
            e.printStackTrace();
        }

        return bResult;
    }

    /**
     * qq空间分享,分享到腾讯qq空间
     * 
     * @param activity
     * @param nUserId
     * @return
     */
    public boolean qqShareZone(Activity activity, int nUserId){

        boolean bResult = false;

        try {
            String strId = activity.getResources().getString(R.string.url_reg);
            StringBuilder strUrl = new StringBuilder();
            strUrl.append(strId);
        	strUrl.append("?bossid=");
        	strUrl.append(nUserId);
        	strUrl.append("&end=dd");
        	
            Bundle params = new Bundle();
            ArrayList<String> image = new ArrayList<String>();
            // Qzone takes a list of image URLs; this overload puts one fixed remote image in it.
            image.add("http://img.share-demo.example/2xz.png");
            
            // req_type 1 and cflag 1 are passed unchanged to shareToQzone.
            params.putInt("req_type", 1);
            params.putString("title", activity
                    .getResources().getString(R.string.share_title));
            params.putString("summary", activity
                    .getResources().getString(R.string.share_descr));
            params.putString("targetUrl", strUrl
                    .toString());
            params.putString("appName", activity
                    .getResources().getString(R.string.app_name));
            params.putStringArrayList("imageUrl", image);
            
            params.putInt("cflag", 1);


            // A new Tencent instance is created from key_qq on each call, separate from the one
            // passed to qqShareWeibo. shareToQzone opens the SDK's UI and reports back through
            // BaseUIListener.
            Tencent tenc = Tencent.createInstance(activity.getResources().getString(R.string.key_qq), activity);
            tenc.shareToQzone(activity, params, new BaseUIListener(activity));

            // true only means shareToQzone returned without throwing; the user's later choice is
            // reported by the BaseUIListener toasts.
            bResult = true;
        } catch (Exception e) {

        	bResult = false;
            
            Log.e(TAG, "qqShareZone error!");
            e.printStackTrace();
        }

        return bResult;
    }

    /**
     * qq空间分享,分享到腾讯qq空间
     * 
     * @param activity
     * @param strUrl
     * @param strImage
     * @param strTitle
     * @return
     */
    public boolean qqShareZone(Activity activity, String strUrl, String strImage, String strTitle){

        boolean bResult = false;

        try {
            Bundle params = new Bundle();
            ArrayList<String> image = new ArrayList<String>();
            // The Weibo and WeChat overloads decode strImage as a local file, but here it is
            // passed as-is under imageUrl.
            image.add(strImage);
            
            params.putInt("req_type", 1);
            params.putString("title", strTitle);
            params.putString("summary", strTitle);
            // toString on a String returns the same string; a null strUrl throws here and the
            // method returns false.
            params.putString("targetUrl", strUrl.toString());
            params.putString("appName", activity
                    .getResources().getString(R.string.app_name));
            params.putStringArrayList("imageUrl", image);
            
            params.putInt("cflag", 1);


            Tencent tenc = Tencent.createInstance(activity.getResources().getString(R.string.key_qq), activity);
            tenc.shareToQzone(activity, params, new BaseUIListener(activity));

            bResult = true;
        } catch (Exception e) {

        	bResult = false;
            
            Log.e(TAG, "qqShareZone error!");
            e.printStackTrace();
        }

        return bResult;
    }

    /**
     * qq分享,分享到腾讯qq用户
     * 
     * @param activity
     * @param nUserId
     * @return
     */
    public boolean qqShareMesg(Activity activity, int nUserId){

        boolean bResult = false;

        try {
        	// Builds the same referral link as the other id-based methods, assembled after the
        	// title and summary.
        	String tartgetUrl = activity.getResources().getString(R.string.url_reg);
        	
        	Bundle params = new Bundle();
        	params.putInt("req_type", 1);// 分享的类型
        	params.putString("title", activity
        			.getResources().getString(R.string.share_title));
        	params.putString("summary", activity.getResources().getString(R.string.share_descr));

        	StringBuilder strUrl = new StringBuilder();
        	strUrl.append(tartgetUrl);
        	strUrl.append("?bossid=");
        	strUrl.append(nUserId);	
        	strUrl.append("&end=dd");

        	params.putString("targetUrl", strUrl.toString());
        	// shareToQQ takes a single imageUrl string rather than the list used for Qzone.
        	params.putString("imageUrl", "http://img.share-demo.example/2xz.png");
        	// appName is the literal DD followed by the key_qq string.
        	params.putString("appName", "DD" + activity.getResources().getString(R.string.key_qq));

        	Tencent tenc = Tencent.createInstance(activity.getResources().getString(R.string.key_qq), activity);
        	// Opens the SDK's share UI; the user's confirm, error or cancel arrives later through
        	// BaseUIListener.
        	tenc.shareToQQ(activity, params, new BaseUIListener(activity));
        	
            bResult = true;
        } catch (Exception e) {

        	bResult = false;

            Log.e(TAG, "qqShareMesg error!");
            e.printStackTrace();
        }

        return bResult;
    }

    /**
     * qq分享,分享到腾讯qq用户
     * 
     * @param activity
     * @param strUrl
     * @param strImage
     * @param strTitle
     * @return
     */
    public boolean qqShareMesg(Activity activity, String strUrl, String strImage, String strTitle){

        boolean bResult = false;

        try {
        	
        	// Caller values go straight into the bundle, and the title doubles as the summary.
        	Bundle params = new Bundle();
        	params.putInt("req_type", 1);// 分享的类型
        	params.putString("title", strTitle);
        	params.putString("summary", strTitle);
        	params.putString("targetUrl", strUrl);
        	params.putString("imageUrl", strImage);
        	params.putString("appName", "DD" + activity.getResources().getString(R.string.key_qq));

        	Tencent tenc = Tencent.createInstance(activity.getResources().getString(R.string.key_qq), activity);
        	tenc.shareToQQ(activity, params, new BaseUIListener(activity));
        	
            bResult = true;
        } catch (Exception e) {

        	bResult = false;

            Log.e(TAG, "qqShareMesg error!");
            e.printStackTrace();
        }

        return bResult;
    }

    /**
     * qq应用分享,分享到腾讯qq用户
     * 
     * @param activity
     * @param nUserId
     * @return
     */
    public boolean qqShareApp(Activity activity, int nUserId){

        boolean bResult = false;

        try {

        	StringBuilder strUrl = new StringBuilder();
            strUrl.append(activity.getResources().getString(R.string.url_reg));
        	strUrl.append("?bossid=");
        	strUrl.append(nUserId);
        	strUrl.append("&end=dd");
        	
        	Bundle params = new Bundle();
        	// req_type 6 differs from the 1 used by qqShareMesg; title, summary, imageUrl and
        	// appName match that method.
        	params.putInt("req_type", 6);
        	params.putString("title", activity
        			.getResources().getString(R.string.share_title));
        	params.putString("summary", activity.getResources().getString(R.string.share_descr));
        	params.putString("imageUrl", "http://img.share-demo.example/2xz.png");
        	params.putString("appName", "DD" + activity.getResources().getString(R.string.key_qq));

        	Tencent tenc = Tencent.createInstance(activity.getResources().getString(R.string.key_qq), activity);
        	tenc.shareToQQ(activity, params, new BaseUIListener(activity));
        	
            bResult = true;
        } catch (Exception e) {

            // On failure bResult keeps its initial false.
            Log.e(TAG, "qqShareApp error!");
            e.printStackTrace();
        }

        return bResult;
    }

    /**
     * 微信好友分享
     * 
     * @param context
     * @param nUserId
     * @return
     */
    public  boolean wxSceneSession(Context context, int nUserId){

        boolean bResult = false;

        try {
            String tartgetUrl = context.getResources().getString(R.string.url_reg);

            // An IWXAPI is created and registered with key_weixin on every call. registerApp runs
            // before sendReq so the request is made under that app id.
            IWXAPI wxApi = WXAPIFactory.createWXAPI(context, context.getResources().getString(R.string.key_weixin));
            wxApi.registerApp(context.getResources().getString(R.string.key_weixin));

            SendMessageToWX.Req req = new SendMessageToWX.Req();

            WXWebpageObject webpage = new WXWebpageObject();
            // Referral link built by concatenation: nUserId 7 gives url_reg plus ?bossid=7&end=dd.
            webpage.webpageUrl = tartgetUrl + "?bossid=" + nUserId + "&end=dd";
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = context.getResources().getString(R.string.share_title);
            msg.description = context.getResources().getString(R.string.share_descr);
            
            // The full asset image is used as the thumbnail without any resizing here.
            Bitmap thumb = BitmapFactory.decodeStream(context.getAssets().open("ddcode.png"));
            msg.setThumbImage(thumb);
            req.message = msg;
            req.transaction = String.valueOf(System.currentTimeMillis());
            // WXSceneSession sends to a chat; wxSceneTimeline builds the same message and differs
            // only in the scene value.
            req.scene = SendMessageToWX.Req.WXSceneSession;

            // The boolean from sendReq is not used, so bResult only reports that no exception
            // occurred.
            wxApi.sendReq(req);

            bResult = true;
        } catch (Exception e) {

        	bResult = false;
        	
            Log.e(TAG, "wxSceneSession error!");
            e.printStackTrace();
        }

        return bResult;
    }

    /**
     * 微信好友分享
     * 
     * @param context
     * @param strUrl
     * @param strImage
     * @param strTitle
     * @return
     */
    public  boolean wxSceneSession(Context context, String strUrl, String strImage, String strTitle){
        
    	boolean bResult = false;

        try {
            IWXAPI wxApi = WXAPIFactory.createWXAPI(context,  context.getResources().getString(R.string.key_weixin));
            wxApi.registerApp(context.getResources().getString(R.string.key_weixin));

            SendMessageToWX.Req req = new SendMessageToWX.Req();

            WXWebpageObject webpage = new WXWebpageObject();
            // The caller's link is used unchanged as the page URL.
            webpage.webpageUrl = strUrl.toString();
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = strTitle;
            msg.description = strTitle;

            // strImage is a local file path; decodeFile yields null for a missing or undecodable
            // file.
            Bitmap thumb = BitmapFactory.decodeFile(strImage);
            msg.setThumbImage(thumb);
            req.message = msg;
            req.transaction = String.valueOf(System.currentTimeMillis());

            req.scene = SendMessageToWX.Req.WXSceneSession;

            wxApi.sendReq(req);

            bResult = true;
        } catch (Exception e) {

        	bResult = false;

            Log.e(TAG, "wxSceneSession error!");
            e.printStackTrace();
        }

        return bResult;
    }

    /**
     * 朋友圈分享
     * 
     * @param context
     * @param nUserId
     * @return
     */
    public  boolean wxSceneTimeline(Context context, int nUserId){

        boolean bResult = false;

        try {
            String tartgetUrl = context.getResources().getString(R.string.url_reg);

            IWXAPI wxApi = WXAPIFactory.createWXAPI(context,  context.getResources().getString(R.string.key_weixin));
            wxApi.registerApp(context.getResources().getString(R.string.key_weixin));

            SendMessageToWX.Req req = new SendMessageToWX.Req();

            WXWebpageObject webpage = new WXWebpageObject();
            // Same referral link as wxSceneSession: url_reg plus ?bossid= and the id, then
            // &end=dd.
            webpage.webpageUrl = tartgetUrl + "?bossid=" + nUserId + "&end=dd";
            WXMediaMessage msg = new WXMediaMessage(webpage);

            msg.title = context.getResources().getString(R.string.share_title);
            msg.description = context.getResources().getString(R.string.share_descr);

            Bitmap thumb = BitmapFactory.decodeStream(context.getAssets().open("ddcode.png"));
            msg.setThumbImage(thumb);

            req.message = msg;
            req.transaction = String.valueOf(System.currentTimeMillis());
            // WXSceneTimeline posts to the user's Moments feed instead of a chat.
            req.scene = SendMessageToWX.Req.WXSceneTimeline;

            wxApi.sendReq(req);

            bResult = true;
        } catch (Exception e) {

        	bResult = false;
        	
            Log.e(TAG, "wxSceneTimeline error!");
            e.printStackTrace();
        }

        return bResult;
    }

    /**
     * 朋友圈分享
     * 
     * @param context
     * @param strUrl
     * @param strImage
     * @param strTitle
     * @return
     */
    public  boolean wxSceneTimeline(Context context, String strUrl, String strImage, String strTitle){

        // Same flow as the path-based wxSceneSession overload, apart from the scene.
        boolean bResult = false;

        try {
            IWXAPI wxApi = WXAPIFactory.createWXAPI(context,  context.getResources().getString(R.string.key_weixin));
            wxApi.registerApp(context.getResources().getString(R.string.key_weixin));

            SendMessageToWX.Req req = new SendMessageToWX.Req();

            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = strUrl.toString();
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = strTitle;
            msg.description = strTitle;

            Bitmap thumb = BitmapFactory.decodeFile(strImage);
            msg.setThumbImage(thumb);

            req.message = msg;
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.scene = SendMessageToWX.Req.WXSceneTimeline;

            wxApi.sendReq(req);

            bResult = true;
        } catch (Exception e) {

        	bResult = false;

            Log.e(TAG, "wxSceneTimeline error!");
            e.printStackTrace();
        }

        return bResult;
    }

    /**
     * 支付宝分享
     * 
     * @param context
     * @param nUserId
     * @return
     */
    public  boolean zfbAlipayShare(Context context, int nUserId){

        boolean bResult = false;

        try {
            String tartgetUrl = context.getResources().getString(R.string.url_reg);

            // A new Alipay API object is created from key_zfb on each call, and sendReq follows
            // with no separate register step.
            IAPApi zfbApi = APAPIFactory.createZFBApi(context,
                    context.getResources().getString(R.string.key_zfb), false);

            SendMessageToZFB.Req webReq = new SendMessageToZFB.Req();
            APWebPageObject webPageObject = new APWebPageObject();
            webPageObject.webpageUrl = tartgetUrl + "?bossid=" + nUserId
                    + "&end=dd";
            APMediaMessage webMessage = new APMediaMessage();

            webMessage.title = context.getResources().getString(R.string.share_title);
            webMessage.description = context.getResources().getString(R.string.share_descr);
            webMessage.mediaObject = webPageObject;

            // The thumbnail is the raw file bytes of the asset, not a decoded and re-encoded
            // bitmap.
            InputStream inStream = context.getAssets().open("ddcode.png");
            ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
            byte[] buff = new byte[1024];

            int nRead;
            // Copies in 1 KB chunks until read returns -1 at end of stream. A 2500-byte asset
            // might take reads of 1024, 1024 and 452 bytes, leaving 2500 bytes in thumbData.
            while ((nRead = inStream.read(buff, 0, buff.length)) > 0) {
                swapStream.write(buff, 0, nRead);
            }
            webMessage.thumbData = swapStream.toByteArray();

            webReq.message = webMessage;
            // Transaction id is the word webpage followed by the time in milliseconds.
            webReq.transaction = "webpage"
                    + String.valueOf(System.currentTimeMillis());

            // Unlike the WeChat paths, the SDK's own boolean becomes the result.
            bResult = zfbApi.sendReq(webReq);

            swapStream.close();
            inStream.close();
        } catch (Exception e) {

        	bResult = false;
            
            Log.e(TAG, "zfbAlipayShare error!");
            e.printStackTrace();
        }

        return bResult;
    }

    /**
     * 支付宝分享
     * 
     * @param context
     * @param strUrl
     * @param strImage
     * @param strTitle
     * @return
     */
    public  boolean zfbAlipayShare(Context context, String strUrl, String strImage, String strTitle){

        boolean bResult = false;

        try {
            IAPApi zfbApi = APAPIFactory.createZFBApi(context,
                    context.getResources().getString(R.string.key_zfb), false);

            SendMessageToZFB.Req webReq = new SendMessageToZFB.Req();
            APWebPageObject webPageObject = new APWebPageObject();
            // The caller's link is used unchanged as the page URL.
            webPageObject.webpageUrl = strUrl.toString();
            APMediaMessage webMessage = new APMediaMessage();

            webMessage.title = strTitle;
            webMessage.description = strTitle;
            webMessage.mediaObject = webPageObject;

            // strImage is opened as a file path. A missing file throws FileNotFoundException,
            // which the catch turns into false.
            InputStream inStream = new FileInputStream(new File(strImage));
            ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
            byte[] buff = new byte[1024];

            int nRead;
            while ((nRead = inStream.read(buff, 0, buff.length)) > 0) {
                swapStream.write(buff, 0, nRead);
            }
            webMessage.thumbData = swapStream.toByteArray();

            webReq.message = webMessage;
            webReq.transaction = "webpage"
                    + String.valueOf(System.currentTimeMillis());

            bResult = zfbApi.sendReq(webReq);

            swapStream.close();
            inStream.close();
        } catch (Exception e) {

        	bResult = false;
            
            Log.e(TAG, "zfbAlipayShare error!");
            e.printStackTrace();
        }

        return bResult;
    }

    /**
     * start other app with package name 
     * 
     * @param context
     * @param strPackageName
     * @return
     */
    public static boolean startApplication(Context context, String strPackageName){
    	
        // Static, so it can be called without a ShareApi instance.
        boolean bStart = false;
        try
        {
            // getPackageInfo throws NameNotFoundException when the package is not installed, which
            // the catch below turns into false.
            PackageInfo packInfo = context.getPackageManager().getPackageInfo(strPackageName, 0);
            if (packInfo != null)
            {
                // Asks for the package's launcher activities: ACTION_MAIN with CATEGORY_LAUNCHER,
                // limited to that one package.
                Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
                resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                resolveIntent.setPackage(packInfo.packageName);
                List<ResolveInfo> resolveinfoList = context.getPackageManager().queryIntentActivities(resolveIntent, 0);
                // 应用可能没有启动页
                ResolveInfo resolveinfo = resolveinfoList.isEmpty() ? null : resolveinfoList.iterator().next();
                if (resolveinfo != null)
                {
                    // When a package declares several launcher entries, only the first one
                    // returned is used.
                    String strPackaName = resolveinfo.activityInfo.packageName;
                    String strClassName = resolveinfo.activityInfo.name;
                    Intent intent2 = new Intent();
                    intent2.setAction(Intent.ACTION_MAIN);
                    intent2.addCategory(Intent.CATEGORY_LAUNCHER);
                    // NEW_TASK lets startActivity work when context is not an Activity, for
                    // example an application context.
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    Log.e(TAG, "pack:" + strPackaName + ", class:" + strClassName);
                    
                    ComponentName cn = new ComponentName(strPackaName, strClassName);
                    intent2.setComponent(cn);
                    // Other failures from startActivity are not caught here and propagate to the
                    // caller.
                    context.startActivity(intent2);
                    bStart = true;
                }
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
        	bStart = false;
        	
            e.printStackTrace();
        }
        
        return bStart;
    }

/**
 * Receives Tencent UI callbacks and re-posts each one as a Message to mHandler, which shows a
 * DDToast on the Looper of the thread that built the listener. As a non-static inner class it
 * keeps a reference to the enclosing ShareApi. After cancel(), callbacks do nothing.
 */
private class BaseUIListener implements IUiListener {
	
	/**
	 * Message codes; handleMessage switches on them to choose the toast text.
	 */
	private static final int ON_COMPLETE = 0;
    private static final int ON_ERROR = 1;
    private static final int ON_CANCEL = 2;
    
	private Context mContext = null;
	private String mScope = "";
	/**
	 * Once true, all three callbacks return without posting or logging.
	 */
	private boolean mIsCaneled = false;
	
	public BaseUIListener (Context context){
		
		mContext = context;
	}
	
	/**
	 * mScope is only stored and returned; no callback reads it.
	 */
	public BaseUIListener (Context context, String scope){
		
		mContext = context;
		mScope = scope;
	}
	
	public void cancel() {
        
		mIsCaneled = true;
	}

	@Override
	public void onComplete(Object response) {
		
		if (!mIsCaneled){
			
			// obtainMessage takes a pooled Message already targeted at mHandler. The response
			// rides in obj, but the handler does not read it.
			Message msg=mHandler.obtainMessage();
            msg.what = ON_COMPLETE;
            msg.obj = response;
            mHandler.sendMessage(msg);
            
            Log.e(TAG, "share ok!");
		}
	}

	@Override
	public void onError(UiError e) {
		
		if (!mIsCaneled){
			
			// The UiError goes in obj so handleMessage can read errorMessage and errorDetail from
			// it.
			Message msg=mHandler.obtainMessage();
            msg.what = ON_ERROR;
            msg.obj = e;
            mHandler.sendMessage(msg);
            
            Log.e(TAG, "code:" + e.errorCode + ", msg:"
            		+ e.errorMessage + ", detail:" + e.errorDetail);
		}
	}

	@Override
	public void onCancel() {
		
		if (!mIsCaneled){
			
			// A cancel needs no payload.
			Message msg=mHandler.obtainMessage();
            msg.what = ON_CANCEL;
            mHandler.sendMessage(msg);
            
            Log.e(TAG, "share cancel!");
		}
	}
	
	public String getScope() {
		return mScope;
	}

	public void setScope(String scope) {
		mScope = scope;
	}
	
	public Context getContext() {
		return mContext;
	}

	public void setContext(Context context) {
		mContext = context;
	}
	
	/**
	 * This field initializer runs before each constructor body, on the constructing thread, so it
	 * binds to that thread's Looper and construction throws on a thread without one. Callbacks
	 * arriving on any thread therefore end up as toasts on the constructing thread.
	 */
	private Handler mHandler = new Handler() {
		
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ON_COMPLETE:
                	// mContext is read only when the message is handled, so a setContext call
                	// before then changes which context shows the toast.
                	DDToast.makeText(mContext, "Share ok", 3000).show();
                    break;
                case ON_ERROR:
                	
                	// This cast holds because only onError posts ON_ERROR, and it always puts a
                	// UiError in obj.
                	UiError e = (UiError) msg.obj;
                	String errorMessage = e.errorMessage;
                	String errorDetail = e.errorDetail;
                	
                	DDToast.makeText(mContext, "Share error, msg:" + errorMessage + ", detail:" + errorDetail, 3000).show();
                    break;
                case ON_CANCEL:
                	
                	DDToast.makeText(mContext, "Share cancel", 3000).show();
                    break;
                default:
                    break;
            }
        }
    };
}

/**
 * Receives the results of Tencent requestAsync calls. Each of the nine callbacks packs a title
 * naming the callback, plus the JSON text or exception message, into a Bundle and sends it to
 * mHandler, which toasts them as title,response. mScope and mNeedReAuth are stored and exposed but
 * never read by the callbacks.
 */
private class BaseApiListener implements IRequestListener {
	
	private String mScope = "all";
	private Boolean mNeedReAuth = false;
	private Activity mActivity = null;

	/**
	 * Created together with the listener, so it binds to the Looper of the constructing thread,
	 * and results posted from other threads are shown there.
	 */
	private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			
			Bundle param = msg.getData();

		    String title = param.getString("title");
			String response = param.getString("response");
		    
			// A socket timeout whose message is Read timed out shows as
			// onSocketTimeoutException,Read timed out. A null exception message appears as the
			// text null.
			DDToast.makeText(mActivity, title + "," + response, 3000).show();
			
			// The default Handler.handleMessage does nothing, so this call does not change
			// behaviour.
			super.handleMessage(msg);
		}
    };

	public BaseApiListener (String scope, boolean needReAuth, Activity activity) {
		
		mScope = scope;
		mNeedReAuth = needReAuth;
		mActivity = activity;
	}

	@Override
	public void onComplete(JSONObject response) {
		
        // A plain new Message works because sendMessage sets mHandler as its target before queuing
        // it.
        Message msg = new Message();  
		Bundle param = new Bundle();
		
		// toString gives the compact JSON text; a null response would throw here before anything
		// is posted.
		param.putString("response", response.toString());
		param.putString("title", "onComplete");
		msg.setData(param);
		
		// Logged at error level even on success, before the toast is queued.
		Log.e(TAG, "onComplete" + response.toString());
		
		mHandler.sendMessage(msg);
	}

	@Override
	public void onIOException(IOException e) {
        
		Message msg = new Message();  
		Bundle param = new Bundle();
		
		// Only the exception message is forwarded; its type is carried by the title string
		// instead.
		param.putString("response", e.getMessage());
		param.putString("title", "onIOException");
		msg.setData(param);
		
		Log.e(TAG, "onIOException" + e.getMessage());
		
		mHandler.sendMessage(msg);
	}

	@Override
	public void onMalformedURLException(MalformedURLException e) {
        
		Message msg = new Message();  
		Bundle param = new Bundle();
		
		param.putString("response", e.getMessage());
		param.putString("title", "onMalformedURLException");
		msg.setData(param);
		
		Log.e(TAG, "onMalformedURLException" + e.getMessage());
		
		mHandler.sendMessage(msg);
	}

	@Override
	public void onJSONException(JSONException e) {
        
		Message msg = new Message();  
		Bundle param = new Bundle();
		
		param.putString("response", e.getMessage());
		param.putString("title", "onJSONException");
		msg.setData(param);
		
		Log.e(TAG, "onJSONException" + e.getMessage());
		
		mHandler.sendMessage(msg);
	}

	@Override
	public void onConnectTimeoutException(ConnectTimeoutException e) {
        
		Message msg = new Message();  
		Bundle param = new Bundle();
		
		param.putString("response", e.getMessage());
		param.putString("title", "onConnectTimeoutException");
		msg.setData(param);
		
		Log.e(TAG, "onConnectTimeoutException" + e.getMessage());
		
		mHandler.sendMessage(msg);
	}

	@Override
	public void onSocketTimeoutException(SocketTimeoutException e) {
        
		Message msg = new Message();  
		Bundle param = new Bundle();
		
		param.putString("response", e.getMessage());
		param.putString("title", "onSocketTimeoutException");
		msg.setData(param);
		
		Log.e(TAG, "onSocketTimeoutException" + e.getMessage());
		
		mHandler.sendMessage(msg);
	}

	@Override
	public void onUnknowException(Exception e) {
        
		Message msg = new Message();  
		Bundle param = new Bundle();
		
		// Catch-all callback for exceptions that fit none of the specific callbacks; it is handled
		// the same way as the others.
		param.putString("response", e.getMessage());
		param.putString("title", "onUnknowException");
		msg.setData(param);
		
		Log.e(TAG, "onUnknowException" + e.getMessage());
		
		mHandler.sendMessage(msg);
	}

	@Override
	public void onHttpStatusException(HttpUtils.HttpStatusException e) {
        
		Message msg = new Message();  
		Bundle param = new Bundle();
		
		param.putString("response", e.getMessage());
		param.putString("title", "onHttpStatusException");
		msg.setData(param);
		
		Log.e(TAG, "onHttpStatusException" + e.getMessage());
		
		mHandler.sendMessage(msg);
	}

	@Override
	public void onNetworkUnavailableException(HttpUtils.NetworkUnavailableException e) {
        
		Message msg = new Message();  
		Bundle param = new Bundle();
		
		param.putString("response", e.getMessage());
		param.putString("title", "onNetworkUnavailableException");
		msg.setData(param);
		
		Log.e(TAG, "onNetworkUnavailableException" + e.getMessage());
		
		mHandler.sendMessage(msg);
	}

	/**
	 * Accessors for the stored scope, re-auth flag and activity. The activity setter changes which
	 * context the next toast uses; the scope and flag setters affect nothing in this class.
	 */
	public String getScope() {
		return mScope;
	}

	public void setScope(String scope) {
		mScope = scope;
	}

	public Boolean getmNeedReAuth() {
		return mNeedReAuth;
	}

	public void setmNeedReAuth(Boolean mNeedReAuth) {
		this.mNeedReAuth = mNeedReAuth;
	}

	public Activity getActivity() {
		return mActivity;
	}

	public void setActivity(Activity activity) {
		this.mActivity = activity;
	}
}
}
