/*
 * Result of rating a service, with result and error, plus the image, text and URL that are offered
 * for sharing, on top of BaseRes.
 */
package com.galverel.android.framework.bean.responsebean;

/**
 * 服务评价结果及分享内容
 */
public class ProductRebackRes extends BaseRes {

	private String result;
	private String error;
	private String img;
	private String text;
	private String url;

	public String getResult() {
		return result;
	}

	public String getError() {
		return error;
	}

	public String getImg() {
		return img;
	}

	public String getText() {
		return text;
	}

	public String getUrl() {
		return url;
	}
}
