/*
 * Stand-in for the Baidu location SDK's BDLocation (outside code): a fix made by LocationClient
 * from the device's last known location. Without a fix, locType is 62 and both coordinates are
 * 4.9E-324, as the real one reports.
 */
package com.baidu.location;

public class BDLocation {
	int locType;
	double latitude;
	double longitude;
	float radius;
	String district;
	String street;
	String addrStr;

	/** 61 gps, 161 network, 62 no fix. */
	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
