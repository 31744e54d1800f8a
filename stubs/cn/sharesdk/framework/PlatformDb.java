/*
 * Stand-in for ShareSDK's PlatformDb (outside code): the platform's signed-in local account,
 * kept in SharedPreferences. The account has no icon ("") and no known gender ("").
 */
package cn.sharesdk.framework;

import android.content.SharedPreferences;

import java.util.UUID;

public class PlatformDb {
	private final String name;
	private final SharedPreferences prefs;

	PlatformDb(String name, SharedPreferences prefs) {
		this.name = name;
		this.prefs = prefs;
	}

	public String getUserId() {
		return prefs.getString(name + ".id", null);
	}

	public String getUserName() {
		return prefs.getString(name + ".name", null);
	}

	public String getUserIcon() {
		return "";
	}

	public String getUserGender() {
		return "";
	}

	/** Signs in this device's account: an id from a UUID kept for the device, and the platform. */
	void signIn() {
		String device = prefs.getString("device", null);
		if (device == null) {
			device = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("device", device).commit();
		}
		prefs.edit().putString(name + ".id", name + "-" + device)
				.putString(name + ".name", name + "_" + device.substring(0, 6)).commit();
	}

	void clear() {
		prefs.edit().remove(name + ".id").remove(name + ".name").commit();
	}
}
