/*
 * Unpacks server replies shaped as an object with an error code, an information message and a
 * datas payload. Code "0000" means success and yields the datas value. Other codes mostly show
 * information as a toast, and code "0003" sends the user back to LoginActivity and ends the
 * running activities. Each method closes the ADIWebUtils loading dialog. Each returns null
 * whenever no payload is produced, including on malformed input.
 */
package com.sytaro.zhaietong.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sytaro.zhaietong.activity.BaseActivity;
import com.sytaro.zhaietong.activity.LoginActivity;
import com.sytaro.zhaietong.common.MyActivityManager;
import com.sytaro.zhaietong.common.MyApplication;

public class ParseJsonUtils {
	/**
	 * Exceptions, including a missing error field, are swallowed and give null with no toast.
	 */
	public static JSONObject getDetail(Context context, String json) {
		JSONObject object = null;
		ADIWebUtils.closeDialog();
		try {
			JSONObject jsonobj = JSONObject.parseObject(json);
			String error = jsonobj.getString("error");
			String information = jsonobj.getString("information");
			if (error.equals("0000")) {
				object = jsonobj.getJSONObject("datas");
			} else {
				ADIWebUtils.showToast(context.getApplicationContext(),
						information);
			}
		} catch (Exception e) {
		}
		return object;
	}

	public static JSONObject getFirstDetail(Context context, String json) {
		JSONObject object = null;
		ADIWebUtils.closeDialog();
		try {
			JSONObject jsonobj = JSONObject.parseObject(json);
			String error = jsonobj.getString("error");
			String information = jsonobj.getString("information");
			if (error.equals("0000")) {
				JSONArray array = jsonobj.getJSONArray("datas");
				// An empty datas array throws on index 0, which is caught and gives null.
				object = array.getJSONObject(0);
			} else {
				ADIWebUtils.showToast(context.getApplicationContext(),
						information);
			}
		} catch (Exception e) {
		}
		return object;
	}

	public static JSONArray getDetailArray(Context context, String json) {
		JSONArray array = null;
		try {
			Log.i("111111111json", json);
			JSONObject jsonobj = JSONObject.parseObject(json);
			String error = jsonobj.getString("error");
			String information = jsonobj.getString("information");
			ADIWebUtils.closeDialog();
			int flag=-1;
			// Codes are first mapped to flag (0, 1, 2, or -1 for anything else) and then acted on;
			// "0019" and unknown codes both just show information.
			switch (error) {
			case "0000":
				flag=0;
				break;
			case "0019":
				flag=1;
				break;
			case "0003":
				flag=2;
				break;
			}
			switch (flag) {
			case 0:
				array = jsonobj.getJSONArray("datas");
				break;
			case 1:
				ADIWebUtils.showToast(context.getApplicationContext(),
						information);
				break;
			case 2:
				ADIWebUtils.showToast(context.getApplicationContext(),
						information);
				Intent intent = new Intent(new Intent(context,
						LoginActivity.class));
				// context must be a BaseActivity; otherwise the cast after this start throws, and
				// the catch then shows the network-error toast.
				context.startActivity(intent);
				((BaseActivity) context).finish();
				MyActivityManager.getInstance().exit();
				// The cached login fields are blanked only after navigation, so an exception in
				// the steps above leaves them in place.
				ACache mCache = MyApplication.getInstance().getAcache();
				mCache.put("username", "");
				mCache.put("password", "");
				mCache.put("id", "");
				mCache.put("token", "");
				mCache.put("types", 0);
				break;
			default:
				ADIWebUtils.showToast(context.getApplicationContext(),
						information);
				break;
			}
		} catch (Exception e) {
			// Closed again here because a parse failure skips the closeDialog call inside the try.
			ADIWebUtils.closeDialog();
			ADIWebUtils.showToast(context.getApplicationContext(), "网络异常");
		}
		return array;
	}

	/**
	 * Handles replies like getDetailArray, with three differences. "0003" first stops the location
	 * updates of manager and leaves the cache alone. "0045" returns null without any toast.
	 * manager must be non-null when "0003" arrives.
	 */
	public static JSONArray getDetailArrayList(Context context, String json,
			LocationManager manager) {
		JSONArray array = null;
		try {
			JSONObject jsonobj = JSONObject.parseObject(json);
			String error = jsonobj.getString("error");
			String information = jsonobj.getString("information");
			ADIWebUtils.closeDialog();
			switch (error) {
			case "0000":
				array = jsonobj.getJSONArray("datas");
				break;
			case "0003":
				manager.stopLocationClient();
				ADIWebUtils.showToast(context.getApplicationContext(),
						information);
				Intent intent = new Intent(new Intent(context,
						LoginActivity.class));
				context.startActivity(intent);
				((BaseActivity) context).finish();
				MyActivityManager.getInstance().exit();
				break;
			case "0019":
				ADIWebUtils.showToast(context.getApplicationContext(),
						information);
				break;
			case "0045":
				break;
			default:
				ADIWebUtils.showToast(context.getApplicationContext(),
						information);
				break;
			}
		} catch (Exception e) {
			ADIWebUtils.closeDialog();
			ADIWebUtils.showToast(context.getApplicationContext(), "网络异常");
		}
		return array;
	}
}
