/*
 * Starts an Alipay payment. It builds the order text and its signature with AlipayActivity's
 * helpers on the calling thread and joins them into the pay string. PayTask.pay then runs on a new
 * thread, because it blocks until the user finishes. The result string goes back through the
 * caller's handler.
 */
package com.sytaro.zhaietong.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.demo.AlipayActivity;

import java.net.URLEncoder;

/**
 * 第三方支付: 支付宝
 */
public class ThirdPayUtils {
	/** 支付结果消息的 what */
	private static final int SDK_PAY_FLAG = 1;
	private final Activity activity;

	public ThirdPayUtils(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 生成签名后的订单信息, 在后台线程调用支付宝支付,
	 * 结果字符串以 what=1, obj=结果 发给 handler
	 */
	public void callAlipay(String price, String outTradeNo, String subject, String body,
			final Handler handler) {
		AlipayActivity alipay = new AlipayActivity();
		String orderInfo = alipay.getOrderInfo(subject, body, price, outTradeNo);
		String sign = alipay.sign(orderInfo);
		// The signature sits inside quotes in the pay string, so its special characters are
		// escaped. If encoding fails, the raw signature is used.
		try {
			// 对sign 做URL编码
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + alipay.getSignType();
		new Thread() {
			@Override
			public void run() {
				String result = new PayTask(activity).pay(payInfo, true);
				Message msg = handler.obtainMessage(SDK_PAY_FLAG, result);
				// The message is handled on the handler's own thread, so the caller decides where
				// the result is read.
				handler.sendMessage(msg);
			}
		}.start();
	}
}
