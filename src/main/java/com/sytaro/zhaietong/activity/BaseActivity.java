/*
 * Base screen that runs xUtils ViewUtils.inject in onCreate and then looks up the optional
 * title-bar views by id. The layout must already be set when those lookups run; otherwise all five
 * fields stay null and every title-bar method silently does nothing.
 */
package com.sytaro.zhaietong.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.sytaro.zhaietong.R;

/**
 * 所有页面的基类：注入布局与控件，并管理布局里的标题栏(normal_title)。
 * 标题栏的控件在布局里用 android:onClick 调用 onLeftArrow / onLeftText / onRightText。
 * 布局中没有标题栏时，标题栏方法什么也不做。
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * All five are null when the layout has no title bar, so each setter checks the views it
	 * touches before using them.
	 */
	private ImageView tvLeftM;// 左侧图标(返回)
	private TextView tvLeft;// 左侧文字
	private TextView tvTitle;// 标题
	private TextView tvRight;// 右侧文字
	private ImageView ivRight;// 右侧图标

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		tvLeftM = (ImageView) findViewById(R.id.tv_left_m);
		tvLeft = (TextView) findViewById(R.id.tv_left);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvRight = (TextView) findViewById(R.id.tv_right);
		ivRight = (ImageView) findViewById(R.id.iv_right);
	}

	/** 设置标题 */
	public void setTitle(String title) {
		// super.setTitle keeps the window title in step, even when no title view exists.
		super.setTitle(title);
		if (tvTitle != null) {
			tvTitle.setText(title);
		}
	}

	/** 设置左侧：drawable 不为 0 时显示图标，否则显示文字；show 为 false 时都隐藏 */
	public void setLeft(int drawable, String text, boolean show) {
		if (tvLeftM == null || tvLeft == null) {
			return;
		}
		// The icon is changed only for a non-zero id. With 0 the previous icon stays set but
		// hidden.
		if (drawable != 0) {
			tvLeftM.setImageResource(drawable);
		}
		tvLeft.setText(text);
		// When show is true, exactly one side is visible: setLeft(icon, "Back", true) shows the
		// icon and hides the text, and setLeft(0, "Back", true) does the reverse. When show is
		// false, both are hidden. The text is set either way.
		tvLeftM.setVisibility(show && drawable != 0 ? View.VISIBLE : View.GONE);
		tvLeft.setVisibility(show && drawable == 0 ? View.VISIBLE : View.GONE);
	}

	/** 设置右侧：drawable 不为 0 时显示图标，否则显示文字 */
	public void setRight(int drawable, String text) {
		if (ivRight == null || tvRight == null) {
			return;
		}
		// There is no way to hide both sides here: passing 0 with empty text still makes the text
		// view visible.
		if (drawable != 0) {
			ivRight.setImageResource(drawable);
			ivRight.setVisibility(View.VISIBLE);
			tvRight.setVisibility(View.GONE);
		} else {
			tvRight.setText(text);
			tvRight.setVisibility(View.VISIBLE);
			ivRight.setVisibility(View.GONE);
		}
	}

	/** 左侧图标：返回 */
	public void onLeftArrow(View v) {
		finish();
	}

	/** 左侧文字：返回 */
	public void onLeftText(View v) {
		finish();
	}

	/** 右侧文字或图标，由子类处理 */
	public void onRightText(View v) {
	}
}
