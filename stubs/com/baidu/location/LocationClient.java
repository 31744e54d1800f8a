/*
 * Stand-in for the Baidu location SDK's LocationClient (outside code: no location service here).
 * While started it hands its listeners, on the main looper, a BDLocation made from the device's
 * last known location (gps, network, passive) with its address from the device geocoder; again
 * every scan span (1000 ms or more). As on a device, a fix takes a moment: the first one after start
 * or requestLocation comes FIX_MILLIS later (real time), not at once.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private static final long FIX_MILLIS = 500;
	private boolean started;
	private boolean fixing;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			fixing = false;
			if (!started) {
				return;
			}
			BDLocation location = locate();
			for (BDLocationListener listener : listeners) {
				listener.onReceiveLocation(location);
			}
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (!started) {
			started = true;
			fixSoon();
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(tick);
	}

	public void requestLocation() {
		if (started) {
			handler.removeCallbacks(tick);
			fixSoon();
		}
	}

	private void fixSoon() {
		if (fixing) {
			return;
		}
		fixing = true;
		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(FIX_MILLIS);
				} catch (InterruptedException e) {
					// the fix comes now
				}
				handler.post(tick);
			}
		}.start();
	}

	private BDLocation locate() {
		BDLocation b = new BDLocation();
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location fix = null;
		for (String provider : new String[] { "gps", "network", "passive" }) {
			try {
				if (fix == null) {
					fix = manager.getLastKnownLocation(provider);
				}
			} catch (SecurityException e) {
				// no location permission: no fix
			}
		}
		if (fix == null) {
			b.locType = 62;
			b.latitude = Double.MIN_VALUE;
			b.longitude = Double.MIN_VALUE;
			return b;
		}
		b.locType = "gps".equals(fix.getProvider()) ? 61 : 161;
		b.latitude = fix.getLatitude();
		b.longitude = fix.getLongitude();
		b.radius = fix.getAccuracy();
		Address address = option.isNeedAddress ? SDKInitializer.lookUp(b.latitude, b.longitude) : null;
		if (address != null) {
			b.district = address.getSubLocality();
			b.street = address.getThoroughfare();
			b.addrStr = SDKInitializer.text(address);
		}
		return b;
	}
}
