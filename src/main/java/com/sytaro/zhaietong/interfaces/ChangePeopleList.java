/*
 * Single-method callback that hands its implementer one boolean change flag.
 */
package com.sytaro.zhaietong.interfaces;

public interface ChangePeopleList {
	void fragmentMapChanged(boolean isChanged);
}
