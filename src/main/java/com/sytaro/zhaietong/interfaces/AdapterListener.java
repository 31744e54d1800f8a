package com.sytaro.zhaietong.interfaces;

import android.view.View;

/**
 * 
 * 点击后的方法可以根据子item的 id 做 判断
 * 
 */
public interface AdapterListener {

	// handle the click event logic
	public void setListener(View view, int Id);
}
