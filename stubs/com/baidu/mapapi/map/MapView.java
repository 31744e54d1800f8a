/*
 * Stand-in for the Baidu map SDK's MapView (outside code: no map is drawn). A plain view that
 * holds its BaiduMap; a shown InfoWindow's view is added to it as a child.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap(this);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void showZoomControls(boolean show) {
	}

	public void onDestroy() {
	}
}
