/*
 * Small avatar helpers: the server file name for a user id, and circular cropping.
 */
package com.galverel.android.framework.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * 图片工具
 */
public class ImageUtil {

	/** 用户头像在图片服务器上的文件名 */
	public static String getAvatarName(String userid) {
		return userid + ".jpg";
	}

	/** 裁成圆形头像 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		// The clamped shader starts at the source's top-left, so a 300x200 bitmap becomes a
		// 200x200 circle cut from its left 200 columns.
		new Canvas(output).drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return output;
	}
}
