/*
 * Sums file sizes, walking folders recursively, and turns a byte count into short text in B, KB,
 * MB or GB.
 */
package com.sytaro.zhaietong.utils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件大小: 统计与显示
 */
public class OperationFileHelper {

	/** 文件或整个文件夹(含子文件夹)的字节数 */
	public static long getFileSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		// listFiles gives null when the folder cannot be read, and that folder then counts as 0.
		if (files != null) {
			for (File f : files) {
				size += getFileSize(f);
			}
		}
		return size;
	}

	/** 字节数转成 "0B", "1.50KB", "2.30MB", "1.00GB" */
	public static String FormetFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		// 1000 gives "1000B", 1536 gives "1.50KB" and 3145728 gives "3.00MB". 1048575 stays in the
		// KB branch and rounds to "1024.00KB".
		if (size < 1024) {
			return size + "B";
		} else if (size < 1048576) {
			return df.format((double) size / 1024) + "KB";
		} else if (size < 1073741824) {
			return df.format((double) size / 1048576) + "MB";
		} else {
			return df.format((double) size / 1073741824) + "GB";
		}
	}
}
