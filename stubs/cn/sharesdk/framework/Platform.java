/*
 * Stand-in for ShareSDK's Platform (outside code: no sign-in or share service here). showUser
 * signs in the device's local account for this platform; it and share report onComplete to the
 * set listener on the main looper (action 8 for showUser, 9 for share). Nothing is sent.
 */
package cn.sharesdk.framework;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
	public static final int ACTION_USER_INFOR = 8;
	private static final int ACTION_SHARE = 9;

	private final String name;
	private final PlatformDb db;
	private PlatformActionListener listener;

	Platform(String name, SharedPreferences prefs) {
		this.name = name;
		db = new PlatformDb(name, prefs);
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public boolean isValid() {
		return db.getUserId() != null;
	}

	public boolean isAuthValid() {
		return isValid();
	}

	public void removeAccount() {
		db.clear();
	}

	/**
	 * removeCookie is ignored here; ShareSDK also clears the platform's web cookies when it is
	 * true.
	 */
	public void removeAccount(boolean removeCookie) {
		db.clear();
	}

	/**
	 * Empty here; in ShareSDK, true turns off sign-in through the platform's installed client.
	 */
	public void SSOSetting(boolean disable) {
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void showUser(String account) {
		db.signIn();
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("id", db.getUserId());
		res.put("nickname", db.getUserName());
		complete(ACTION_USER_INFOR, res);
	}

	public void share(ShareParams params) {
		complete(ACTION_SHARE, new HashMap<String, Object>());
	}

	private void complete(final int action, final HashMap<String, Object> res) {
		final PlatformActionListener l = listener;
		if (l != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					l.onComplete(Platform.this, action, res);
				}
			});
		}
	}

	/** What to share; nothing is sent anywhere. */
	public static class ShareParams {
		public void setTitle(String title) {
		}

		public void setTitleUrl(String titleUrl) {
		}

		public void setText(String text) {
		}

		public void setImageUrl(String imageUrl) {
		}

		public void setSite(String site) {
		}

		public void setSiteUrl(String siteUrl) {
		}

		public void setShareType(int shareType) {
		}
	}
}
