/*
 * Loads a network image through the shared Volley ImageLoader into a view, optionally cropped
 * round by ImageUtil, and fades it in only when it arrived after the call returned.
 */
package com.galverel.android.framework.utils;

import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.android.volley.RequestManager;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * 网络图片加载（Volley ImageLoader），加载完成后淡入显示
 */
public class LoadingImgUtil {

	public static void loadimgAnimate(String url, ImageView imageView) {
		loadimgAnimate(url, imageView, false);
	}

	/**
	 * @param isRound 是否显示为圆形（头像）
	 */
	public static void loadimgAnimate(String url, final ImageView imageView, final boolean isRound) {
		RequestManager.IMAGELOADER.get(url, new ImageLoader.ImageListener() {
			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				// Volley first answers immediately with a null bitmap on a cache miss; skipping it
				// keeps the old image until the real one arrives.
				if (response.getBitmap() != null) {
					imageView.setImageBitmap(isRound ? ImageUtil.toRoundBitmap(response.getBitmap()) : response.getBitmap());
					if (!isImmediate) {
						AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
						fadeIn.setDuration(300);
						imageView.startAnimation(fadeIn);
					}
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				// Errors are only logged; the view keeps what it showed.
				MyLog.e("LoadingImgUtil", "load failed: " + error);
			}
		});
	}
}
