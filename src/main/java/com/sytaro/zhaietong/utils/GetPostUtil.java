/*
 * Runs each HTTP request on a new thread and hands the answer back on the main thread. sendGet and
 * sendPost go through request, while uploadFile builds a multipart body itself. All three end in
 * execute, which sends the bytes and returns the body of a 200 answer. They then end in deliver,
 * which posts either that text or the exception's toString to the callback. An answer is dropped
 * only when response is null or the request's context is an Activity that has since been
 * destroyed.
 */
package com.sytaro.zhaietong.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * 网络请求: 在后台线程里发 GET/POST/文件上传, 结果回到主线程的 MyHttpResponse。
 * 返回码不是 200 或出现异常都交给 responseError。
 */
public class GetPostUtil {
	/**
	 * Used for both connecting and reading, so each phase may wait up to 15 s on its own.
	 */
	private static final int TIMEOUT = 15000;
	private static final Charset UTF_8 = Charset.forName("UTF-8");
	private static final String BOUNDARY = "----GetPostUtilBoundary";

	public interface MyHttpResponse {
		void responseOk(String result);

		void responseError(String error);
	}

	/** GET 请求, 参数已拼在 url 里 */
	public static void sendGet(Context context, final String url, final MyHttpResponse response) {
		request(context, url, null, null, response);
	}

	/** POST 表单, params 按原样以 UTF-8 字节发出(不做 URL 编码) */
	public static void sendPost(Context context, final String url, final String params,
			final MyHttpResponse response) {
		// A null params still sends an empty body, so the request stays a POST rather than a GET.
		byte[] body = (params == null ? "" : params).getBytes(UTF_8);
		request(context, url, "application/x-www-form-urlencoded; charset=UTF-8", body, response);
	}

	/** multipart 上传一个文件(字段名 fileKey)和若干文字字段 */
	public static void uploadFile(final String url, final File file, final String fileKey,
			final Map<String, String> params, final MyHttpResponse response) {
		new Thread() {
			@Override
			public void run() {
				try {
					// The whole body, file included, is built in memory first, because execute
					// needs its exact length for fixed-length streaming.
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					if (params != null) {
						for (Map.Entry<String, String> e : params.entrySet()) {
							write(body, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
									+ e.getKey() + "\"\r\n\r\n" + e.getValue() + "\r\n");
						}
					}
					// Text fields come first and the file part last. Each part starts with "--"
					// plus the boundary and ends with CRLF.
					write(body, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + fileKey
							+ "\"; filename=\"" + file.getName()
							+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
					InputStream in = new FileInputStream(file);
					copy(in, body);
					in.close();
					// The trailing "--" after the boundary closes the multipart body.
					write(body, "\r\n--" + BOUNDARY + "--\r\n");
					// The null context means an upload answer is dropped only when response is
					// null, never because a screen was destroyed.
					deliver(null, response, execute(url, "multipart/form-data; boundary=" + BOUNDARY,
							body.toByteArray()), null);
				} catch (Exception e) {
					deliver(null, response, null, e.toString());
				}
			}
		}.start();
	}

	private static void request(final Context context, final String url, final String contentType, final byte[] body,
			final MyHttpResponse response) {
		new Thread() {
			@Override
			public void run() {
				try {
					deliver(context, response, execute(url, contentType, body), null);
				} catch (Exception e) {
					deliver(context, response, null, e.toString());
				}
			}
		}.start();
	}

	/** 发出请求并返回 200 的回答正文; 其他返回码抛出异常 */
	private static String execute(String url, String contentType, byte[] body) throws Exception {
		// Parsed once so its parts can be rebuilt through URI. That rebuild turns a space in the
		// path into %20 and Chinese text into UTF-8 percent escapes, and drops any fragment.
		URL u = new URL(url);
		// 像浏览器一样把地址里的空格、中文等转义后再发出
		u = new URL(new URI(u.getProtocol(), u.getAuthority(), u.getPath(), u.getQuery(), null).toASCIIString());
		HttpURLConnection conn = (HttpURLConnection) u.openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// A null body means GET. Any body, even an empty one, makes the request a POST.
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", contentType);
				// The length is known, so the connection streams the body with that length instead
				// of buffering it again.
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			int code = conn.getResponseCode();
			// Any other code becomes an exception. A 404, for example, reaches responseError as
			// "java.lang.Exception: HTTP 404".
			if (code != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			copy(in, bytes);
			in.close();
			// The body is always decoded as UTF-8, whatever charset the server declares.
			return new String(bytes.toByteArray(), UTF_8);
		} finally {
			// Runs after both success and a throw, so the connection is released on every path.
			conn.disconnect();
		}
	}

	/** 回答交给主线程; 发出请求的界面已经销毁时丢弃(没有人再看它) */
	private static void deliver(final Context context, final MyHttpResponse response, final String result,
			final String error) {
		// Callbacks always run on the main thread, so they may touch views.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// A destroyed Activity has nobody left to show the answer, so its callback is
				// skipped, as it is when response is null.
				if (response == null || context instanceof Activity && ((Activity) context).isDestroyed()) {
					return;
				}
				if (error == null) {
					response.responseOk(result);
				} else {
					response.responseError(error);
				}
			}
		});
	}

	private static void write(ByteArrayOutputStream out, String text) throws Exception {
		out.write(text.getBytes(UTF_8));
	}

	private static void copy(InputStream in, OutputStream out) throws Exception {
		// Reads 8 KB at a time until the end of the stream. Closing the stream is left to the
		// caller.
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
	}
}
