/*
 * Sets up the shared ImageLoader once. Every display caches in memory and on disk, and the disk
 * cache has no size limit. It must run before any image is displayed through ImageLoader.
 */
package com.sytaro.zhaietong.utils;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

/**
 * 图片加载器的全局设置
 */
public class ImageLoaderConfig {

	/**
	 * 初始化 ImageLoader, 磁盘缓存放在 cacheDir。
	 * 目录与设置页显示缓存大小时一样由 StorageUtils.getOwnCacheDirectory 得出:
	 * 外部存储下的 cacheDir, 建不成时用应用自己的缓存目录。
	 */
	public static void initImageLoader(Context context, String cacheDir) {
		File dir = StorageUtils.getOwnCacheDirectory(context, cacheDir);
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.diskCache(new UnlimitedDiskCache(dir))
				.defaultDisplayImageOptions(options)
				.build();
		// ImageLoader is a process-wide singleton, so this configuration applies to every screen
		// that displays through it.
		ImageLoader.getInstance().init(config);
	}
}
