/*
 * Turns the uri that a gallery pick returns into a file path. A file uri gives its path directly;
 * any other uri is looked up in MediaStore's DATA column.
 */
package com.galverel.android.xmpp.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class FileUtils {

	/**
	 * 相册返回的图片在本地的路径
	 */
	public static String getPictureSelectedPath(Intent data, Context context) {
		Uri uri = data.getData();
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		// A null cursor, or one with no row, leaves the result null; a cursor that was returned is
		// closed either way.
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}
}
