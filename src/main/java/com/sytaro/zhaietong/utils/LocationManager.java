/*
 * Wraps a Baidu LocationClient. The constructor registers the caller's listener. getLocation
 * applies the options, then starts the client and asks for a fix, and stopLocationClient halts it.
 * Results arrive only through the registered listener.
 */
package com.sytaro.zhaietong.utils;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationManager {

    private LocationClient mLocationClient;
    private Context mContext;
    public LocationManager(Context context, BDLocationListener listener) {
        mContext = context;
        mLocationClient = new LocationClient(mContext);
        mLocationClient.registerLocationListener(listener);
    }

    private void InitLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        // Scan interval in milliseconds: 1000 × 60 × 3 = 180000, so a fix is requested every three
        // minutes while the client is started.
        int span = 1000 * 60 * 3;
        option.setScanSpan(span);
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
    }

    /**
     * 百度地图
     */
    public void getLocation() {
        InitLocation();
        mLocationClient.start();//调用此方法开始定位
        mLocationClient.requestLocation();
    }

    public void stopLocationClient() {
        mLocationClient.stop();
    }
}
