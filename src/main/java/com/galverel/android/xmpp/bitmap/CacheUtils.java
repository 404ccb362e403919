/*
 * Helpers for image caching and storage paths. getImageCache builds an ImageCache whose disk
 * location comes from getImagePath and whose memory share is set through the context. The other
 * methods report whether external storage is mounted and return the app's data directory.
 */
package com.galverel.android.xmpp.bitmap;

import android.content.Context;
import android.graphics.Bitmap;

import com.galverel.android.framework.utils.PathUtil;

import java.io.File;

public class CacheUtils {
/**
 * 

* Title: getImageCache

* Description: 缓存图片到内存

* @param context
* @param imagePath
* @return 图片缓存
 */
	public static ImageCache getImageCache(Context context, String imagePath) {

		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(new File(
				getImagePath(context, imagePath)));
		// The fraction 0.25 is passed to setMemCacheSizePercent, which works out the memory-cache
		// size with the help of the context.
		cacheParams.setMemCacheSizePercent(context, 0.25f);// 设置用于图片缓存的内存百分比
		cacheParams.compressFormat = Bitmap.CompressFormat.PNG;

		return new ImageCache(cacheParams);
	}

	/**
	 * Both parameters are unused, so every caller gets PathUtil.CACHE_PATH and all image caches
	 * share one directory.
	 */
	public static String getImagePath(Context context, String imagePath) {
		File dir = new File(PathUtil.CACHE_PATH);
		return dir.getPath();
	}

	/**
	 * 判断sd卡是否存在
	 * 
	 * @return
	 */
	public static boolean isSDCardExist() {

		return android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}

	/**
	 * /data/data/package name
	 * 
	 * @param context
	 * @return
	 */
	public static String getDataPath(Context context) {
		return "/data/data/" + context.getPackageName();
	}
}
