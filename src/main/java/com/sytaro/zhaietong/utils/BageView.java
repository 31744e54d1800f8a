/*
 * Draws a count badge over another view. It starts hidden. The first show lifts the target out of
 * its parent and puts the target and the badge into a new FrameLayout, at the target's old index
 * and with its old layout params. The badge is pinned to the frame's top-right corner, and later
 * calls only make it visible.
 */
package com.sytaro.zhaietong.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标: 显示在目标 View 右上角的数字
 */
public class BageView extends TextView {
	private final View target;

	public BageView(Context context, View target) {
		super(context);
		this.target = target;
		setTextColor(Color.WHITE);
		setPadding(6, 0, 6, 0);
		setVisibility(View.GONE);
	}

	/** 显示角标: 第一次显示时把目标放进一个 FrameLayout, 角标叠在它右上角 */
	public void show() {
		// A null parent means the badge is not attached yet, so the wrapping happens once. A
		// target without a ViewGroup parent is not wrapped, and the badge then stays unattached.
		if (getParent() == null && target.getParent() instanceof ViewGroup) {
			ViewGroup parent = (ViewGroup) target.getParent();
			int index = parent.indexOfChild(target);
			// Index and params are read before removeView so the frame takes exactly the target's
			// slot and size.
			ViewGroup.LayoutParams params = target.getLayoutParams();
			parent.removeView(target);
			FrameLayout container = new FrameLayout(getContext());
			container.addView(target, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			container.addView(this, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
					Gravity.TOP | Gravity.RIGHT));
			parent.addView(container, index, params);
		}
		setVisibility(View.VISIBLE);
	}
}
