/*
 * Holds address templates for String.format, the photo directory and screen metrics. The
 * screenshot File only names a path and nothing here creates it; the screen fields are mutable and
 * read 0 until some code assigns them.
 */
package com.galverel.android.framework.utils;

import java.io.File;

/**
 * 常量及屏幕尺寸
 */
public class ConstantUtil {

	/** 头像地址 (%s 为头像文件名) */
	public static final String AVATAR_URL_ONLINE = "http://yun.appservice.example/%s@!online";
	/**
	 * Fill with the avatar file name, for example String.format(AVATAR_URL_OFFLINE,
	 * ImageUtil.getAvatarName(id)).
	 */
	public static final String AVATAR_URL_OFFLINE = "http://yun.appservice.example/%s@!offline";
	public static final String BIG_AVATAR_URL_ONLINE = "http://yun.appservice.example/%s";

	/** 聊天图片地址 (%s 为文件名) */
	public static final String IM_SMALL_IMAGE_URL = "http://imfile.appservice.example/%s@!small";
	public static final String IM_BIG_IMAGE_URL = "http://imfile.appservice.example/%s";

	/** 拍照及裁剪图片的目录 */
	public static final File FILE_PIC_SCREENSHOT = new File(PathUtil.ROOT_PATH + "/screenshot");

	public static int SCREEN_WIDTH;
	public static int SCREEN_HEIGHT;
	public static float DENSITY;
	public static int DISPLAY_WIDTH;
	public static int DISPLAY_HEIGHT;
}
