/* Stand-in for the Baidu map SDK's OverlayOptions (outside code). */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
