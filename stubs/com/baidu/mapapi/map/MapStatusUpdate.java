/* Stand-in for the Baidu map SDK's MapStatusUpdate (outside code): a new status or a new centre. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {
	private final MapStatus status;
	private final LatLng target;

	MapStatusUpdate(MapStatus status, LatLng target) {
		this.status = status;
		this.target = target;
	}

	MapStatus applyTo(MapStatus old) {
		return status != null ? status : new MapStatus(target, old.zoom);
	}
}
