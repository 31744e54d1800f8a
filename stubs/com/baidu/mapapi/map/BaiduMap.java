/*
 * Stand-in for the Baidu map SDK's BaiduMap (outside code: nothing is drawn). Keeps the markers,
 * the shown InfoWindow (as a child view of the MapView), the map status and the listeners; moving
 * the status tells the status listener. getMarkers and performMarkerClick are the stand-in's own,
 * for tests.
 */
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView mapView;
	private final List<Marker> markers = new ArrayList<Marker>();
	private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12);
	private View infoView;
	private OnMapStatusChangeListener statusListener;
	private OnMarkerClickListener markerListener;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerListener = listener;
	}

	/** No location layer is drawn. */
	public void setMyLocationEnabled(boolean enabled) {
	}

	/**
	 * Ignored here; Baidu's map moves its location dot to the data.
	 */
	public void setMyLocationData(MyLocationData data) {
	}

	public Marker addOverlay(OverlayOptions options) {
		// Only MarkerOptions work here: other overlay options, which Baidu's map draws as shapes,
		// throw ClassCastException.
		Marker marker = new Marker((MarkerOptions) options);
		markers.add(marker);
		return marker;
	}

	/** Removes the markers and the InfoWindow. */
	public void clear() {
		markers.clear();
		mapView.removeView(infoView);
		infoView = null;
	}

	public void showInfoWindow(InfoWindow window) {
		mapView.removeView(infoView);
		infoView = window.view;
		mapView.addView(infoView);
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void setMapStatus(MapStatusUpdate update) {
		move(update);
	}

	/** The move ends after the call, on the main looper, as an animation would. */
	public void animateMapStatus(final MapStatusUpdate update) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				move(update);
			}
		});
	}

	private void move(MapStatusUpdate update) {
		MapStatus old = status;
		status = update.applyTo(old);
		if (statusListener != null) {
			statusListener.onMapStatusChangeStart(old);
			statusListener.onMapStatusChange(status);
			statusListener.onMapStatusChangeFinish(status);
		}
	}

	/** For tests: the markers now on the map. */
	public List<Marker> getMarkers() {
		return new ArrayList<Marker>(markers);
	}

	/** For tests: a tap on the marker, told to the marker click listener. */
	public boolean performMarkerClick(Marker marker) {
		return markerListener != null && markerListener.onMarkerClick(marker);
	}
}
