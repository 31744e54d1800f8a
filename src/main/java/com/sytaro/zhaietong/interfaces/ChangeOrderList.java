/*
 * Single-method callback that hands its implementer one boolean change flag.
 */
package com.sytaro.zhaietong.interfaces;

public interface ChangeOrderList {
	void fragmentMapChanged(boolean isChanged);
}
