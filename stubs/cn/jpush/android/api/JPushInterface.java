/*
 * Stand-in for the JPush SDK's JPushInterface (outside code, a push service): init gives this device
 * a registration id, kept in the app's files, and hands it to the app's receiver as the SDK does;
 * while the app runs it fetches the pushes for that id from the app's server (plain HTTP, through
 * the JVM's proxy settings) and hands each one to the receiver as a custom message.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	private static final String PUSHES = "http://push.server.example/etask/push/push_fetch.etask?channelid=";
	private static volatile Context app;
	private static volatile String registrationId;
	private static Thread fetcher;

	public static void init(Context context) {
		app = context.getApplicationContext();
		File kept = new File(app.getFilesDir(), "jpush_registration_id");
		try {
			if (!kept.exists()) {
				Files.write(kept.toPath(), UUID.randomUUID().toString().replace("-", "").getBytes(StandardCharsets.UTF_8));
			}
			registrationId = new String(Files.readAllBytes(kept.toPath()), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		deliver(new Intent(ACTION_REGISTRATION_ID).putExtra(EXTRA_REGISTRATION_ID, registrationId));
		synchronized (JPushInterface.class) {
			if (fetcher == null) {
				fetcher = new Thread(JPushInterface::fetch, "push");
				fetcher.setDaemon(true);
				fetcher.start();
			}
		}
	}

	/**
	 * Empty here, unlike the JPush SDK, where true turns on its debug log output.
	 */
	public static void setDebugMode(boolean debug) {
	}

	/** Asks the server for this device's pushes twice a second, for as long as the app runs. */
	private static void fetch() {
		while (true) {
			try {
				Thread.sleep(500);
				String id = registrationId;
				try (InputStream in = new URL(PUSHES + id).openStream()) {
					JSONArray pushes = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("datas");
					// none for a device that is gone (the app started anew with another id meanwhile)
					for (int i = 0; pushes != null && id.equals(registrationId) && i < pushes.size(); i++) {
						JSONObject push = pushes.getJSONObject(i);
						deliver(new Intent(ACTION_MESSAGE_RECEIVED).putExtra(EXTRA_MESSAGE, push.getString("message"))
								.putExtra(EXTRA_EXTRA, push.getString("extras")));
					}
				}
			} catch (InterruptedException e) {
				return;
			} catch (Exception e) {
				// no server answered this time: ask again
			}
		}
	}

	/** Hands the intent to the app's receivers on the main thread. */
	private static void deliver(Intent intent) {
		Context to = app;
		intent.setPackage(to.getPackageName());
		new Handler(Looper.getMainLooper()).post(() -> to.sendBroadcast(intent));
	}
}
