/*
 * Stand-in for ShareSDK's ShareSDK (outside code: no sign-in or share service here). Gives the
 * platforms by name; their local accounts are kept in the app's SharedPreferences.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	private static Context context;

	public static void initSDK(Context context) {
		ShareSDK.context = context.getApplicationContext();
	}

	public static Platform getPlatform(String name) {
		return new Platform(name, context.getSharedPreferences("sharesdk", Context.MODE_PRIVATE));
	}
}
