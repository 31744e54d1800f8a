/*
 * Stand-in for the Baidu map SDK's SDKInitializer (outside code: no renderer or search service
 * here). initialize keeps one android.location.Geocoder for the app; the geocoder and location
 * stand-ins look addresses up through it (geocoder, lookUp and text are the stand-in's own).
 */
package com.baidu.mapapi;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.List;

public class SDKInitializer {
	private static Geocoder geocoder;

	public static void initialize(Context context) {
		geocoder = new Geocoder(context.getApplicationContext());
	}

	/** The device geocoder the stand-ins ask (a test feeds its shadow). */
	public static Geocoder geocoder() {
		return geocoder;
	}

	/** The device geocoder's first address for the place, or null when it knows none. */
	public static Address lookUp(double latitude, double longitude) {
		try {
			List<Address> found = geocoder.getFromLocation(latitude, longitude, 1);
			return found == null || found.isEmpty() ? null : found.get(0);
		} catch (IOException e) {
			return null;
		}
	}

	/** The first address line, or the address parts from province down to street number. */
	public static String text(Address a) {
		if (a.getMaxAddressLineIndex() >= 0) {
			return a.getAddressLine(0);
		}
		StringBuilder s = new StringBuilder();
		for (String part : new String[] { a.getAdminArea(), a.getLocality(), a.getSubLocality(),
				a.getThoroughfare(), a.getSubThoroughfare() }) {
			if (part != null) {
				s.append(part);
			}
		}
		return s.toString();
	}
}
