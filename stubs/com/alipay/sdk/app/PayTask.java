/*
 * Stand-in for the Alipay SDK's PayTask (outside code: no billing here). pay always answers
 * unpaid: resultStatus 6001, the code the real one gives when the payment is not made.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		return pay(orderInfo, true);
	}

	public String pay(String orderInfo, boolean isShowPayLoading) {
		return "resultStatus={6001};result={};memo={用户取消}";
	}
}
