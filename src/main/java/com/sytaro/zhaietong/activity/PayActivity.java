/*
 * Helper, not a screen, that drives a WeChat app payment. genProductArgs builds the signed
 * unified-order XML to post, decodeXml reads the reply into a map, genPayReq builds and signs a
 * PayReq from the prepay id, and sendPayReq hands it to WeChat. genPayReq must run before
 * sendPayReq, because the request is kept in req between the two calls.
 */
package com.sytaro.zhaietong.activity;

import android.app.Activity;
import android.util.Log;
import android.util.Xml;
import android.widget.Toast;

import com.sytaro.zhaietong.Moudle.Constant;
import com.sytaro.zhaietong.Moudle.Urls;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * 微信支付(由充值和订单支付界面 new 出来用的帮手, 不是一个界面):
 * 生成统一下单请求, 解析其回答, 生成并发出调起微信支付的 PayReq。
 * 参数按名字排序后接上 &key=商户密钥 做 MD5(大写)签名。
 */
public class PayActivity {
	private final Activity activity;
	private final IWXAPI api;
	private PayReq req;

	public PayActivity(Activity activity) {
		this.activity = activity;
		// Created once per helper, while registerApp runs again on every send.
		this.api = WXAPIFactory.createWXAPI(activity, null);
	}

	/** 统一下单请求的 XML; money 单位为元, 发出时转成分 */
	public String genProductArgs(String ordersn, String money) {
		String fee;
		try {
			// Converts yuan to fen with half-up rounding: "12.345" becomes 1234.5 and then 1235,
			// and "0.5" becomes 50. Null or non-numeric money lands in the catch and gives
			// total_fee 0.
			fee = new BigDecimal(money.trim()).multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString();
		} catch (Exception e) {
			fee = "0";
		}
		// TreeMap keeps the keys in alphabetical order, and both the signature and the XML element
		// order follow it.
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("appid", Constant.APP_ID);
		params.put("body", "订单支付");
		params.put("mch_id", Constant.MCH_ID);
		params.put("nonce_str", genNonceStr());
		params.put("notify_url", Urls.SERVER_ADDRESS);
		params.put("out_trade_no", ordersn);
		params.put("spbill_create_ip", "127.0.0.1");
		params.put("total_fee", fee);
		params.put("trade_type", "APP");
		// sign is computed before it is put into the map, so the signed string covers every other
		// parameter but not sign itself.
		params.put("sign", sign(params));
		StringBuilder xml = new StringBuilder("<xml>");
		// Each entry is written as <key>value</key> in key order, inside a single <xml> root.
		for (Map.Entry<String, String> e : params.entrySet()) {
			xml.append('<').append(e.getKey()).append('>').append(e.getValue())
					.append("</").append(e.getKey()).append('>');
		}
		return xml.append("</xml>").toString();
	}

	/** 把 <xml><a>1</a>...</xml> 读成 Map; 读不出时为空 Map */
	public Map<String, String> decodeXml(String content) {
		Map<String, String> map = new HashMap<String, String>();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(content));
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG && !"xml".equals(parser.getName())) {
					map.put(parser.getName(), parser.nextText());
				}
				event = parser.next();
			}
		} catch (Exception e) {
			Log.e("PayActivity", "decodeXml: " + e);
			map.clear();
		}
		return map;
	}

	/** 用统一下单得到的 prepayId 生成签名后的支付请求 */
	public void genPayReq(String prepayId) {
		req = new PayReq();
		req.appId = Constant.APP_ID;
		req.partnerId = Constant.MCH_ID;
		req.prepayId = prepayId;
		req.packageValue = "Sign=WXPay";
		req.nonceStr = genNonceStr();
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("appid", req.appId);
		params.put("noncestr", req.nonceStr);
		params.put("package", req.packageValue);
		params.put("partnerid", req.partnerId);
		params.put("prepayid", req.prepayId);
		params.put("timestamp", req.timeStamp);
		req.sign = sign(params);
	}

	/** 通过微信发出支付请求; 没装微信或请求不全时提示 */
	public void sendPayReq() {
		boolean sent = false;
		try {
			api.registerApp(Constant.APP_ID);
			// req is null until genPayReq has run. That case, sendReq returning false, or an
			// exception all lead to the toast.
			sent = req != null && api.sendReq(req);
		} catch (Exception e) {
			Log.e("PayActivity", "sendPayReq: " + e);
		}
		if (!sent) {
			Toast.makeText(activity, "微信支付调起失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Joins the sorted pairs as k1=v1&k2=v2&, appends key= and the merchant key, hashes with MD5
	 * and upper-cases the hex. For {a=1, b=2} the hashed text is "a=1&b=2&key=" followed by the
	 * key.
	 */
	private String sign(TreeMap<String, String> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
		}
		sb.append("key=").append(Constant.app_wx_parent_key);
		return md5(sb.toString()).toUpperCase();
	}

	/**
	 * 32 lowercase hex characters from MD5 of a random number plus the nanosecond clock, so each
	 * call almost surely gives a different value.
	 */
	private static String genNonceStr() {
		return md5(String.valueOf(new Random().nextInt(10000) + System.nanoTime()));
	}

	/**
	 * Each byte is masked to 0..255 and printed as two hex digits, so the output is always 32
	 * characters. The Java platform guarantees MD5 and UTF-8, so the unchecked rethrow is not
	 * expected to run.
	 */
	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
