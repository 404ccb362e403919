/*
 * Builds an ACTION_PICK intent over external images; the chosen item's uri comes back as the
 * result intent's data.
 */
package com.galverel.android.xmpp.utils;

import android.content.Intent;
import android.provider.MediaStore;

public class PictureViewUtils {

	/**
	 * 打开相册选择图片的Intent
	 */
	public static Intent getPictureIntent() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		return intent;
	}
}
