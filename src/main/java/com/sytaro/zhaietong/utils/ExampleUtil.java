/*
 * Holds one check, true for null or whitespace-only text, with the same rule as ADIWebUtils.isNvl.
 */
package com.sytaro.zhaietong.utils;

public class ExampleUtil {

	/** null 或去掉空白后为空 */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
