/* Stand-in for the Baidu location SDK's BDLocationListener (outside code). */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
