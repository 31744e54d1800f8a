/*
 * Callback whose one method passes a boolean change flag to the implementer.
 */
package com.sytaro.zhaietong.interfaces;

/**
 * 当与fragment交互时使用的接口
 * 
 * 
 */
public interface MapChangeMap {
	void fragmentMapChanged(boolean isChanged);
}
