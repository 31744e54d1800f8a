/*
 * Runs as a started service that asks LocationManager for a position and receives results through
 * onReceiveLocation. Each result is stored in Constant as latitude, longitude and address text,
 * then posted to the server, but only when a user id and token are present. onStartCommand creates
 * the Timer and LocationManager, and onDestroy cancels the timer and stops the location client.
 * The server's reply to an upload is parsed only to detect a null result.
 */
package com.sytaro.zhaietong.Service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.sytaro.zhaietong.Moudle.Constant;
import com.sytaro.zhaietong.utils.ADIWebUtils;
import com.sytaro.zhaietong.utils.GetPostUtil;
import com.sytaro.zhaietong.utils.LocationManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 定位定时更新服务
 */
public class LocationService extends Service implements BDLocationListener {
	private Timer timer;
	private LocationManager locationManager;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {

		timer = new Timer();
		locationManager = new LocationManager(getApplicationContext(), this);// 百度定位
		locationManager.getLocation();

		timer.schedule(new TimerTask() {
			@Override
			public void run() {
			}
		}, 0, 300000);

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		Log.e("=======service=======", "==关闭服务==");
		super.onDestroy();
		// Both null checks let onDestroy run even if onStartCommand never created the timer or
		// location manager.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (locationManager != null) {
			locationManager.stopLocationClient();
		}

	}

	/**
	 * Arguments are longitude first, then latitude, matching the order onReceiveLocation passes
	 * them.
	 */
	public void UpdateLocation(String longitude, String latitude) {
		String path = "https://www.taskhost.example/etask/task/task_updateLonAndLat.etask";
		// Only the address detail is URL-encoded; the coordinates are already decimal text from
		// String.valueOf(double), such as "41.8".
		String param = "userId=" + Constant.USER_ID + "&token=" + Constant.USER_TOKEN + "&userAddress.address=" + Uri.encode(Constant.USER_ADDRESS_DETAIL) + "&userAddress.bulongitude=" + longitude + "&userAddress.bulatitude=" + latitude;
		Log.e("更新经纬度----->", path);
		GetPostUtil.sendPost(this, path, param, new GetPostUtil.MyHttpResponse() {

			@Override
			public void responseOk(String json) {
				try {
					parseUpdateAddress(json);
				} catch (Exception e) {
					e.printStackTrace();

				}
			}

			@Override
			public void responseError(String error) {
				Log.e("===onReceiveLocation===", "获取位置信息失败");
			}
		});
	}

	/**
	 * A null parse result shows a toast; any other response is not inspected.
	 */
	protected void parseUpdateAddress(String json) {
		JSONObject jsStatus = JSONObject.parseObject(json);
		if (jsStatus == null) {
			Toast.makeText(this, "数据为空", Toast.LENGTH_SHORT).show();
			return;
		}
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// A null location is ignored, so Constant keeps the previous coordinates.
		if (location != null) {
			// Coordinates are stored in Constant before the login check, so they are updated even
			// when no upload follows.
			Constant.USER_LATITUDE = String.valueOf(location.getLatitude());// 纬度
			Constant.USER_LONGITUDE = String.valueOf(location.getLongitude());// 经度
			Constant.USER_ADDRESS_DETAIL = ADIWebUtils.nvl(location.getAddrStr());

			// The upload needs both a user id and a token that ADIWebUtils.isNvl does not flag.
			if (!ADIWebUtils.isNvl(Constant.USER_ID) && !ADIWebUtils.isNvl(Constant.USER_TOKEN)) {
				// 上传坐标
				UpdateLocation(Constant.USER_LONGITUDE, Constant.USER_LATITUDE);
			}
		}

	}

}
