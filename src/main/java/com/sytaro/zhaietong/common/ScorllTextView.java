/*
 * A TextView that behaves like a plain TextView through all three standard constructors, except
 * that it always reports itself as focused, so effects that need focus run without real focus.
 */
package com.sytaro.zhaietong.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ScorllTextView extends TextView {

	public ScorllTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ScorllTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScorllTextView(Context context) {
		super(context);
	}
	// Always report focus so the text keeps scrolling.
	@Override  
	public boolean isFocused() {  
		return true;  
	} 	
}
