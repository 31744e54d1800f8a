/*
 * Receives sign-in results as a platform name with a data map, or sign-up data.
 */
package com.sytaro.zhaietong.thirdlogin;

import java.util.HashMap;

public interface OnLoginListener {
	boolean onSignin(String platform, HashMap<String, Object> res);
	
	boolean onSignUp(ThirdUserInfo userInfo);
}
