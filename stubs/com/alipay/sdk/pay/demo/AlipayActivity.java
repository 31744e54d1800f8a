/*
 * Stand-in for the Alipay demo's order helpers (outside code; never started, so not an Activity).
 * No merchant key is had: sign gives a SHA-256 hex digest of the order, not a real RSA signature.
 */
package com.alipay.sdk.pay.demo;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AlipayActivity {

	public String getOrderInfo(String subject, String body, String price, String orderSn) {
		return "out_trade_no=\"" + orderSn + "\"&subject=\"" + subject + "\"&body=\"" + body
				+ "\"&total_fee=\"" + price + "\"";
	}

	public String sign(String content) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(content.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}

	public String getSignType() {
		return "sign_type=\"SHA256\"";
	}
}
