/* Stand-in for the Baidu map SDK's BitmapDescriptor (outside code): an icon that is never drawn. */
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	public void recycle() {
	}
}
