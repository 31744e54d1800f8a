/* Stand-in for the JPush SDK's JPushInterface (outside code): no push service, nothing is sent. */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	public static void init(Context context) {
	}

	public static void setDebugMode(boolean debug) {
	}
}
