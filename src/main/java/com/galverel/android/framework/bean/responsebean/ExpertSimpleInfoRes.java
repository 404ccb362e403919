/*
 * Expert list response: data holds the items, and error holds failure text.
 */
package com.galverel.android.framework.bean.responsebean;

import java.util.List;

/**
 * 专家列表
 */
public class ExpertSimpleInfoRes {

	private List<ExpertSimpleInfoItem> data;
	private String error;

	public List<ExpertSimpleInfoItem> getData() {
		return data;
	}

	public String getError() {
		return error;
	}
}
