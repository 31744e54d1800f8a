/*
 * Input filter that allows only digits and a single decimal point, with at most two digits after
 * the point and no leading point.
 */
package com.sytaro.zhaietong.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditInputFilter implements InputFilter {
	public static final int PONTINT_LENGTH=2;
	private boolean flag = true;
	Pattern pattern = Pattern.compile("[0-9]*");

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		String oldtext = dest.toString();
		flag = oldtext.indexOf(".") < 0;
		Matcher m = pattern.matcher(source);
		if (m.matches()) {
			Log.i("111", source.toString());
			if (!flag) {
				int index=oldtext.indexOf(".");
				// Digits are refused when inserted more than two places past the point: in dest
				// "3.14" the point is at index 1, so dend 4 gives 3 and is refused, while in "3.1"
				// dend 3 gives 2 and is accepted.
				if((dend-index)>PONTINT_LENGTH){
					source="";
				}
			}
		} else {
			Log.i("112", dest.toString());
			if (flag && ".".equals(source.toString())) {
				if (dest.toString().length() == 0) {
					source = "";
				} else {
					flag = false;
				}
			} else {
				source = "";
			}
		}
		return source;
	}

}
