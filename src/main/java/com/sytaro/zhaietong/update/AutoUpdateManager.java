package com.sytaro.zhaietong.update;

import android.app.Activity;

/**
 * 版本更新检查。
 * 代码里没有任何更新来源(没有版本接口或下载地址), 唯一的调用(MainMapActivity)传 false,
 * 即不做提示的自动检查: 没有可查的地方, 所以这里什么也不做, 界面上也不出现任何东西。
 */
public class AutoUpdateManager {

	/**
	 * @param showResult 为 true 时应告诉用户检查结果; 目前唯一的调用传 false
	 */
	public static void checkAutoUpdate(Activity activity, boolean showResult) {
		// 没有更新来源: 不检查
	}
}
