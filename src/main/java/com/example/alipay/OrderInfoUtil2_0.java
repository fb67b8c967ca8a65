/*
 * Builds the parameter set for an Alipay app-pay request, turns it into a URL-encoded order
 * string, and signs it with a merchant private key using RSA or RSA2. The map from
 * buildOrderParamMap is meant to go to both buildOrderParam and getSign, and the two results are
 * joined with '&'. The signature covers the sorted, unencoded key=value pairs, while the order
 * string carries the encoded values. Both methods therefore walk the same keys in the same
 * ascending order.
 */
package com.example.alipay;

import android.util.Base64;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * 支付宝App支付订单参数：组参数、拼成订单串、用商户私钥签名。
 */
public class OrderInfoUtil2_0
{
	/**
	 * 组App支付的订单参数。
	 * @param rsa2 true用RSA2(SHA256WithRSA)签名，false用RSA(SHA1WithRSA)
	 */
	public static Map<String, String> buildOrderParamMap(String appId, boolean rsa2, String subject, String body, float totalAmount) throws Exception
	{
		Date dtNow = new Date();
		JSONObject jsnBiz = new JSONObject();
		jsnBiz.put("subject", subject);
		jsnBiz.put("body", body);
		// Locale.US keeps the decimal separator a '.', and %.2f rounds to cents, so 12.5f becomes
		// "12.50".
		jsnBiz.put("total_amount", String.format(Locale.US, "%.2f", totalAmount));
		// Fourteen digits of local time to the second, then a random number from 1000 to 9999
		// (nextInt(9000) gives 0..8999), so the order number is always 18 characters long.
		jsnBiz.put("out_trade_no", new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(dtNow) + (new Random().nextInt(9000) + 1000));
		jsnBiz.put("product_code", "QUICK_MSECURITY_PAY");

		// A TreeMap keeps the keys in ascending order, the same order that buildOrderParam and
		// getSign re-create.
		Map<String, String> params = new TreeMap<String, String>();
		params.put("app_id", appId);
		params.put("method", "alipay.trade.app.pay");
		params.put("charset", "utf-8");
		params.put("sign_type", rsa2 ? "RSA2" : "RSA");
		params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(dtNow));
		params.put("version", "1.0");
		params.put("biz_content", jsnBiz.toString());
		return params;
	}

	/**
	 * 订单串：key=URL编码后的value，以&连接。
	 */
	public static String buildOrderParam(Map<String, String> params) throws Exception
	{
		StringBuilder strOrder = new StringBuilder();
		// Copying into a TreeMap sorts the keys even when the caller passes a HashMap, so the
		// order string lists its pairs in the order getSign signed them.
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet())
		{
			if (strOrder.length() > 0)
			{
				strOrder.append('&');
			}
			strOrder.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
		}
		return strOrder.toString();
	}

	/**
	 * 签名：按key排序的未编码 key=value&... 串用私钥(PKCS8，Base64)签名。
	 * @return "sign=" 加URL编码后的Base64签名
	 */
	public static String getSign(Map<String, String> params, String privateKey, boolean rsa2) throws Exception
	{
		StringBuilder strContent = new StringBuilder();
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet())
		{
			if (strContent.length() > 0)
			{
				strContent.append('&');
			}
			strContent.append(entry.getKey()).append('=').append(entry.getValue());
		}

		// The key text must be Base64 of a PKCS#8 DER key; a bad encoding or key format throws,
		// and the exception goes to the caller.
		PrivateKey priKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
		Signature signature = Signature.getInstance(rsa2 ? "SHA256WithRSA" : "SHA1WithRSA");
		signature.initSign(priKey);
		signature.update(strContent.toString().getBytes("UTF-8"));
		// NO_WRAP keeps the signature on one line. URL-encoding then escapes '+', '/' and '=' so
		// the value passes intact as a query parameter.
		String strSign = Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		return "sign=" + URLEncoder.encode(strSign, "UTF-8");
	}
}
