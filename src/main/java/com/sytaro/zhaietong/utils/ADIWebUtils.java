/*
 * Static helpers for screens: a short toast, one progress dialog held in a static field and shared
 * by the whole app, null and blank checks for strings, an 11-digit mobile check, and free external
 * storage in whole megabytes. showDialog and closeDialog work as a pair on that one field.
 */
package com.sytaro.zhaietong.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import java.util.regex.Pattern;

/**
 * 常用小工具: 提示, 等待框, 空值判断, 手机号判断, 存储剩余空间
 */
public class ADIWebUtils {
	/**
	 * Holds the only dialog. showDialog replaces it and closeDialog clears it, so callers never
	 * keep their own reference.
	 */
	private static ProgressDialog dialog;
	/** 11位手机号: 1 开头, 第二位 3-9 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** 显示等待框(全局只有一个, 先关掉旧的) */
	public static void showDialog(Context context, String msg) {
		// Without closing first, an earlier dialog would lose its only reference and stay on
		// screen.
		closeDialog();
		dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/** 关闭等待框, 没有时什么也不做 */
	public static void closeDialog() {
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Cleared even when dismiss throws, so a second closeDialog does nothing.
			dialog = null;
		}
	}

	/** null 或空白 */
	public static boolean isNvl(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** null 变为 "" */
	public static String nvl(String str) {
		return str == null ? "" : str;
	}

	public static boolean isPhone(String phone) {
		// The pattern is anchored: "13800000001" passes, while "+8613800000001" and the 10-digit
		// "1380000000" fail.
		return phone != null && PHONE.matcher(phone).matches();
	}

	/** 外部存储剩余空间, 单位 MB */
	public static long getSDFreeSize() {
		// Integer division truncates: 1,572,864,000 usable bytes give 1500, and anything under 1
		// MB gives 0.
		return Environment.getExternalStorageDirectory().getUsableSpace() / (1024 * 1024);
	}
}
