/*
 * Wraps the map from an Alipay payV2 call, copying its resultStatus, result and memo entries into
 * fields that default to empty strings. Because of those defaults, the getters and toString never
 * return null, even for a null map or missing keys.
 */
package com.example.alipay;

import java.util.Map;

/**
 * 支付宝支付结果：payV2返回的 resultStatus、result、memo。
 */
public class PayResult
{
	private String resultStatus = "";
	private String result = "";
	private String memo = "";

	public PayResult(Map<String, String> rawResult)
	{
		if (rawResult == null)
		{
			return;
		}
		if (rawResult.get("resultStatus") != null)
		{
			resultStatus = rawResult.get("resultStatus");
		}
		if (rawResult.get("result") != null)
		{
			result = rawResult.get("result");
		}
		if (rawResult.get("memo") != null)
		{
			memo = rawResult.get("memo");
		}
	}

	/** 结果码，9000为支付成功 */
	public String getResultStatus()
	{
		return resultStatus;
	}

	/** 同步返回的结果(JSON文本) */
	public String getResult()
	{
		return result;
	}

	@Override
	public String toString()
	{
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}
}
