/*
 * Stand-in for the Alipay SDK, which no registry serves. Payment is an outside service that is
 * not rebuilt: pay() makes no payment and answers "not paid" (status 6001), unless a test has
 * called answerPaid(true) itself. The answer is a result string of the form
 * resultStatus={..};memo={..};result={..}.
 */
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class AliPay {
	private static boolean paid;

	public AliPay(Activity activity, Handler handler) {
	}

	/** For tests only: what the next payments answer. */
	public static void answerPaid(boolean answer) {
		paid = answer;
	}

	public String pay(String orderInfo) {
		if (paid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={支付未完成};result={}";
	}
}
