/*
 * Keeps decoded bitmaps in an LruCache whose limit is ImageCacheParams.memCacheSize. sizeOf
 * reports each bitmap's byte count, so the limit is in bytes, and the least recently used bitmaps
 * are evicted once their total passes it.
 */
package com.galverel.android.xmpp.bitmap;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import java.io.File;

/**
 * 图片的内存缓存
 */
public class ImageCache {

	private LruCache<String, Bitmap> mMemoryCache;

	public ImageCache(ImageCacheParams cacheParams) {
		mMemoryCache = new LruCache<String, Bitmap>(cacheParams.memCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount();
			}
		};
	}

	public static class ImageCacheParams {
		public File diskCacheDir;
		public int memCacheSize = 5 * 1024 * 1024;
		public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;

		public ImageCacheParams(File diskCacheDir) {
			this.diskCacheDir = diskCacheDir;
		}

		/**
		 * 内存缓存占应用可用内存的比例(0.05-0.8)
		 */
		public void setMemCacheSizePercent(Context context, float percent) {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// Example: percent 0.25 with a memory class of 64 gives round(0.25 * 64 * 1048576) =
			// 16777216 bytes. Call this before the params reach the ImageCache constructor, which
			// reads memCacheSize only once.
			memCacheSize = Math.round(percent * am.getMemoryClass() * 1024 * 1024);
		}
	}
}
