/*
 * Shows one image full screen, from either a local file path or a remote URL built from an avatar
 * name, and lets a long press offer saving it to the system gallery. The intent extras read in
 * setListener choose the source and the URL templates. For a remote image the small version is
 * requested at once, and init swaps in the big one after a delay; a local file is decoded,
 * downsampled to the screen height. The popup view is inflated in findViewById, wrapped in a
 * PopupWindow in init and shown by the long-press listener, while onClick handles its save and
 * cancel buttons and taps on the image.
 */
package com.galverel.android.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.RequestManager;
import com.android.volley.toolbox.ImageLoader;
import com.galverel.android.framework.utils.ConstantUtil;
import com.galverel.android.full.user.R;
import com.galverel.android.ui.BaseApplication;

import java.io.FileNotFoundException;

/***
 * 显示大头像
 */
public class ShowBigAvatarActivity extends BaseActivity implements View.OnClickListener {
	private ImageView avatarImageView;
	/** 头像名称 */
	private String avatarName;
	/** 是否显示本地图片 */
	private boolean isLocalImage = false;

	/** 本地图片地址 */
	private String localImagePathString = "";
	/**
	 * URL templates with a %s slot that String.format fills with avatarName; both stay null unless
	 * the avatar_type extra is non-empty.
	 */
	private String bigImageUrl;
	private String smallImageUrl;
	private String imageType;

	private View mPopView;
	private PopupWindow mPopupWindow;
	private TextView savePicTv;//保存图片到相册
	private TextView cancelTv;//取消

	/**
	 * Delay before init loads the final image; setListener overwrites it with 100 ms for a local
	 * file or 1000 ms for a remote one.
	 */
	private int postDelayTimes = 200;//延时加载图片时间，毫秒

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.actiivty_show_big_avatar);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViewById() {
		// Inflated with no parent because it becomes the content of the PopupWindow created in
		// init; the save and cancel views are looked up inside it, not in the activity layout.
		mPopView = LayoutInflater.from(this).inflate(R.layout.view_sava_pic, null);

		savePicTv = (TextView) mPopView.findViewById(com.galverel.service.R.id.save);
		cancelTv = (TextView) mPopView.findViewById(R.id.cancel);
		avatarImageView = (ImageView) findViewById(R.id.avatar_imageview);
		avatarImageView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// The popup is set up again on each long press; returning true consumes the event,
				// so the image's click listener does not also fire.
				mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#b0000000")));
				mPopupWindow.showAtLocation(avatarImageView, Gravity.BOTTOM, 0, 0);
				mPopupWindow.setAnimationStyle(com.galverel.service.R.style.app_pop);
				mPopupWindow.setOutsideTouchable(true);
				mPopupWindow.setFocusable(true);
				mPopupWindow.update();
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.galverel.service.R.id.save://保存图片
			String savePath = "";
			// A local image is inserted from its file path, which can throw FileNotFoundException;
			// a remote image is taken from the bitmap currently shown, which needs the ImageView
			// to hold a BitmapDrawable.
			if (isLocalImage) {
				try {
					savePath = MediaStore.Images.Media.insertImage(getContentResolver(), localImagePathString, avatarName, avatarName);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			} else {
				Bitmap image = ((BitmapDrawable) avatarImageView.getDrawable()).getBitmap();
				// 保存图片到系统媒体库
				savePath = MediaStore.Images.Media.insertImage(getContentResolver(), image, avatarName, avatarName);
			}
			// insertImage yields null on failure, and a failed local insert leaves the empty
			// string, so in either case no toast appears and the popup stays open.
			if (!TextUtils.isEmpty(savePath)) {
				showToast("图片成功保存到手机相册");
				mPopupWindow.dismiss();
			}
			break;
		case R.id.cancel:
			mPopupWindow.dismiss();
			break;
		// A tap on the image first closes an open popup; the activity closes only when no popup is
		// showing.
		case R.id.avatar_imageview:
			if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			} else {
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void setListener() {
		savePicTv.setOnClickListener(this);
		cancelTv.setOnClickListener(this);
		avatarImageView.setOnClickListener(this);
		// avatar_name fills the URL templates and names the saved image, local_image picks the
		// source, avatar_type picks the URL set, and image_path is read only for local images.
		Bundle bundle = getIntent().getExtras();
		avatarName = bundle.getString("avatar_name");
		isLocalImage = bundle.getBoolean("local_image", false);
		imageType = bundle.getString("avatar_type");
		if (!TextUtils.isEmpty(imageType)) {
			// im_image selects the IM templates; any other non-empty type selects the online
			// avatar templates, with '@!online' added and, when a login bean exists, '?' plus that
			// user's uptime.
			if (imageType.equals("im_image")) {
				smallImageUrl = ConstantUtil.IM_SMALL_IMAGE_URL;
				bigImageUrl = ConstantUtil.IM_BIG_IMAGE_URL;
			} else {
				smallImageUrl = ConstantUtil.AVATAR_URL_ONLINE;
				if (BaseApplication.getInstance().getLoginBean() != null) {
					bigImageUrl = ConstantUtil.BIG_AVATAR_URL_ONLINE + "@!online?"
							+ BaseApplication.getInstance().getLoginBean().getUptime();
				} else {
					bigImageUrl = ConstantUtil.BIG_AVATAR_URL_ONLINE + "@!online";
				}
			}

		}
		if (isLocalImage) {
			localImagePathString = bundle.getString("image_path");
			postDelayTimes = 100;
		} else {
			// The small avatar is requested now so it shows during the 1000 ms before init
			// requests the big one.
			initSmallAvatar();
			postDelayTimes = 1000;
		}

	}

	@Override
	protected void init() {
		// Created focusable so it takes input while shown; the long-press listener and onClick
		// both use this instance.
		mPopupWindow = new PopupWindow(mPopView, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		// postDelayTimes is read here, so it must already have been set by setListener.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (isLocalImage) {
					showLocalImage();
				} else {
					initBigAvatar();
				}
			}
		}, postDelayTimes);

	}

	private void initSmallAvatar() {
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(avatarImageView,
				com.galverel.service.R.drawable.avatar_default,
				com.galverel.service.R.drawable.avatar_default);
		RequestManager.IMAGELOADER.get(String.format(smallImageUrl, avatarName), listener);
	}

	private void initBigAvatar() {
		// With resource ids of 0, Volley's listener sets no placeholder or error image, so the
		// small avatar already shown stays until the big bitmap arrives.
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(avatarImageView, 0, 0);
		RequestManager.IMAGELOADER.get(String.format(bigImageUrl, avatarName), listener);
	}


	private void showLocalImage() {
		// 将图片显示到ImageView中
		WindowManager wm = this.getWindowManager();
		int maxHeight = wm.getDefaultDisplay().getHeight();

		BitmapFactory.Options option = new BitmapFactory.Options();
		// The first decode only fills outWidth and outHeight and returns no bitmap; the second
		// decode uses the real sample size.
		option.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(localImagePathString, option);
		option.inJustDecodeBounds = false;
		// Whole-number ratio of image height to screen height, at least 1. For example, a 4000 px
		// image on a 1920 px screen gives 4000/1920 = 2.08, truncated to 2, so the decoder reads
		// every second row and column.
		int scale = (int) (option.outHeight / (float) maxHeight);
		if (scale <= 0)
			scale = 1;
		option.inSampleSize = scale;
		bitmap = BitmapFactory.decodeFile(localImagePathString, option);

		avatarImageView.setImageBitmap(bitmap);
		// Filling the parent lets the decoded bitmap use the whole screen.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		avatarImageView.setLayoutParams(lp);
	}
}
