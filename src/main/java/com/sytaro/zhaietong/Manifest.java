/*
 * Holds one custom permission name as a string constant for use in code.
 */
package com.sytaro.zhaietong;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.sytaro.zhaietong.permission.JPUSH_MESSAGE";
	}
}
