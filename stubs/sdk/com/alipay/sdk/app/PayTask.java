package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay pay SDK (not shipped): nothing is paid. payV2 answers unpaid
 * (resultStatus 6001) unless a test has set the next answer with setNextResult.
 */
public class PayTask {

	private static Map<String, String> nextResult;

	public PayTask(Activity activity) {
	}

	public static void setNextResult(Map<String, String> result) {
		nextResult = result;
	}

	/**
	 * orderInfo and showLoading are ignored here, unlike Alipay's PayTask, which pays the order
	 * they describe.
	 */
	public Map<String, String> payV2(String orderInfo, boolean showLoading) {
		Map<String, String> result = nextResult;
		nextResult = null;
		if (result == null) {
			result = new HashMap<String, String>();
			result.put("resultStatus", "6001");
			result.put("result", "");
			result.put("memo", "未支付");
		}
		return result;
	}
}
