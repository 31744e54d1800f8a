/*
 * Static helper that sends a blocking HTTP POST and returns the whole response body as bytes, or
 * an empty array on any failure.
 */
package com.sytaro.zhaietong.Moudle;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Util {

	/**
	 * 把 entity 以 UTF-8 发到 url(在调用者的线程里), 返回回答的字节; 失败时返回空数组
	 */
	public static byte[] httpPost(String url, String entity) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// 15 seconds each for connecting and for reading, so a dead host blocks the caller for
			// a bounded time rather than indefinitely.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// Declares the body as UTF-8 XML text, matching the bytes written below.
			conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(entity.getBytes("UTF-8"));
			out.close();
			// Any status other than 200, even another 2xx, counts as failure. Callers get the same
			// empty array as for a network error and cannot tell the two apart.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e("Util", "httpPost " + url + " answered " + conn.getResponseCode());
				return new byte[0];
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bytes.write(buf, 0, n);
			}
			in.close();
			return bytes.toByteArray();
		} catch (Exception e) {
			Log.e("Util", "httpPost " + url + " failed: " + e);
			return new byte[0];
		} finally {
			if (conn != null) {
				// Runs on every path, including the early returns.
				conn.disconnect();
			}
		}
	}
}
