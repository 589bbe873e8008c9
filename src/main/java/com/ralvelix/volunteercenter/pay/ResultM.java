/*
 * Reads the status and memo out of a raw payment result string. parseResult must be called first:
 * until then resultStatus is null and isPaySuccess returns false.
 */
package com.ralvelix.volunteercenter.pay;

/**
 * 支付宝支付结果, 形如 resultStatus={9000};memo={...};result={...}
 */
public class ResultM {
	private static final String PAY_SUCCESS = "9000";

	private String rawResult;
	private String resultStatus;
	private String memo;

	public ResultM(String rawResult) {
		this.rawResult = rawResult;
	}

	public void parseResult() {
		resultStatus = getValue("resultStatus");
		memo = getValue("memo");
	}

	public boolean isPaySuccess() {
		return PAY_SUCCESS.equals(resultStatus);
	}

	public String getMemo() {
		return memo;
	}

	// key={value} 中的value, 没有则为空串
	private String getValue(String key) {
		// Example: for key memo in "resultStatus={9000};memo={};result={}" the value starts after
		// "memo={" and ends at the next brace, giving an empty string; a value that contains a
		// closing brace is cut off there.
		String prefix = key + "={";
		int start = rawResult == null ? -1 : rawResult.indexOf(prefix);
		if (start < 0) {
			return "";
		}
		start += prefix.length();
		int end = rawResult.indexOf("}", start);
		return end < 0 ? rawResult.substring(start) : rawResult.substring(start, end);
	}
}
