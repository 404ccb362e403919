/*
 * Shows a centre-cropped square of the image whose file path arrives in the "path" extra. When the
 * user confirms, it saves the square as a JPEG and returns the new path under "path" with
 * RESULT_OK. init crops once and keeps the result in cropBitmap, which onClick later writes out.
 * An image that cannot be read closes the screen before anything can be saved.
 */
package com.galverel.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.galverel.android.framework.utils.ConstantUtil;
import com.galverel.android.full.user.R;
import com.galverel.android.ui.widget.TitleBarLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 裁剪图片: 取传入图片("path")中间的正方形, 缩到不大于 SIZE, 确定后存为文件并以 "path" 返回
 */
public class CropImageActivity extends BaseActivity implements TitleBarLayout.ITitleBarBack, View.OnClickListener {
	/**
	 * The longest edge, in pixels, of the returned square.
	 */
	private static final int SIZE = 300;
	private TitleBarLayout titleBar;
	private ImageView cropIv;
	private Bitmap cropBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_crop_image);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViewById() {
		titleBar = (TitleBarLayout) findViewById(R.id.titlebar);
		titleBar.setTitleBarBackListener(this);
		titleBar.setTitle("裁剪图片");
		cropIv = (ImageView) findViewById(R.id.crop_iv);
	}

	@Override
	protected void setListener() {
		findViewById(R.id.crop_ok_bt).setOnClickListener(this);
	}

	@Override
	protected void init() {
		cropBitmap = cropCenter(getIntent().getStringExtra("path"));
		if (cropBitmap == null) {
			showToast("图片没找到");
			finish();
			return;
		}
		cropIv.setImageBitmap(cropBitmap);
	}

	/** 按比例解码后取中间正方形, 边长大于 SIZE 时缩到 SIZE */
	private Bitmap cropCenter(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions, so no pixels are allocated yet.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int side = Math.min(options.outWidth, options.outHeight);
		// A missing or unreadable file leaves the width and height at -1, which makes side not
		// positive.
		if (side <= 0) {
			return null;
		}
		options.inSampleSize = 1;
		// Doubles the sample size while half the side still reaches SIZE. For a 2000x1500 image,
		// side is 1500: 1500/2 and 1500/4 pass, but 1500/8 = 187 fails, so the image decodes at a
		// quarter size, about 500x375.
		while (side / (options.inSampleSize * 2) >= SIZE) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		Bitmap src = BitmapFactory.decodeFile(path, options);
		if (src == null) {
			return null;
		}
		// side is recomputed from the decoded bitmap because sampling can round the size. For
		// 500x375, the square starts at x 62, y 0 with side 375, and since 375 > 300 it is scaled
		// to 300x300. An image whose shorter side is 250 is never sampled or scaled.
		side = Math.min(src.getWidth(), src.getHeight());
		Bitmap square = Bitmap.createBitmap(src, (src.getWidth() - side) / 2, (src.getHeight() - side) / 2, side, side);
		return side > SIZE ? Bitmap.createScaledBitmap(square, SIZE, SIZE, true) : square;
	}

	@Override
	public void onClick(View v) {
		File dir = ConstantUtil.FILE_PIC_SCREENSHOT;
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The timestamp gives each save its own file name.
		File file = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			// Written as a JPEG at quality 90.
			cropBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			showToast("保存图片失败");
			return;
		}
		setResult(RESULT_OK, new Intent().putExtra("path", file.getAbsolutePath()));
		finish();
	}

	@Override
	public void onBackListener() {
		finish();
	}
}
