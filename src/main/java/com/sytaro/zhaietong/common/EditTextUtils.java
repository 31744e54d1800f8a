/*
 * EditText for phone numbers: every constructor forces the phone keyboard and a hard limit of 11
 * characters.
 */
package com.sytaro.zhaietong.common;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 手机号输入框: 电话键盘, 最多 11 位
 */
public class EditTextUtils extends EditText {

	public EditTextUtils(Context context) {
		super(context);
		init();
	}

	public EditTextUtils(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EditTextUtils(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setInputType(InputType.TYPE_CLASS_PHONE);
		// Replaces any filters set from XML, including maxLength. Longer pasted text is cut to its
		// first 11 characters.
		setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
	}
}
