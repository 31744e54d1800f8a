/*
 * Process-wide application object that keeps a static reference to itself, a key-value map for
 * passing objects between screens, and an ACache built from the application context. The instance,
 * the map and the cache are all null until onCreate runs, so nothing may read them earlier.
 * onCreate then starts the share, map and push SDKs, and starts the image loader with
 * Constant.BASE_IMAGE_CACHE as its cache location.
 */
package com.sytaro.zhaietong.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.baidu.mapapi.SDKInitializer;
import com.sytaro.zhaietong.Moudle.Constant;
import com.sytaro.zhaietong.utils.ACache;
import com.sytaro.zhaietong.utils.ImageLoaderConfig;

import java.util.ArrayList;
import java.util.HashMap;

public class MyApplication extends Application {
	private ACache mAcache = null;
	/**
	 * Created in onCreate, so addValue, getValue and removeValue throw a NullPointerException if
	 * called before it. Keys are unique, so adding an existing key replaces its value.
	 */
	private HashMap<String, Object> dataMap = null;
	public void addValue(String key,Object value){
		dataMap.put(key, value);
	}
	public  void removeValue(String key){
		if(dataMap.containsKey(key)){
			dataMap.remove(key);
		}	
	}
	public Object getValue(String key ){
		return dataMap.get(key);
	}
	public ACache getAcache(){
		return mAcache;
	}
	private static final String TAG = "JPush";
	
	private ArrayList<Activity> activityList ;
	private static MyApplication instance;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		Log.d(TAG, "[ExampleApplication] onCreate");
		super.onCreate();
		// Set before the SDKs start, so getInstance already returns this object for the rest of
		// startup.
		instance = this;
		dataMap = new HashMap<String, Object>();
		mAcache = ACache.get(getApplicationContext());
		/*********初始化分享*****************/
		ShareSDK.initSDK(this);
		/**************初始化百度地图sdk***********/
		SDKInitializer.initialize(this);
		
		/***************极光推送初始化**************/
		JPushInterface.setDebugMode(true); 	// 设置开启日志,发布时请关闭日志
		JPushInterface.init(this);     		// 初始化 JPush

		/***********初始化全局设置********************/
		ImageLoaderConfig.initImageLoader(this, Constant.BASE_IMAGE_CACHE);
		
		initScreenArgs();
	}
	
	/**
	 * Finds this process's name by matching its pid against the running-process list from
	 * ActivityManager, and returns null when no entry matches.
	 */
	public static String getCurProcessName(Context context) {  
		int pid = android.os.Process.myPid();  
		ActivityManager activityManager = (ActivityManager) context  
				.getSystemService(Context.ACTIVITY_SERVICE);  
  
		for (ActivityManager.RunningAppProcessInfo appProcess : activityManager  
				.getRunningAppProcesses()) {  
			if (appProcess.pid == pid) {  
				return appProcess.processName;  
			}  
		}  
		return null;  
	}  
    private void initScreenArgs() {
	    DisplayMetrics outMetrics = new DisplayMetrics();
	    WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
	    wm.getDefaultDisplay().getMetrics(outMetrics);
	}
	
}
