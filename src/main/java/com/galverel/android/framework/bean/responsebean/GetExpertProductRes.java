/*
 * Product list of one expert: data items plus an error string, on top of BaseRes.
 */
package com.galverel.android.framework.bean.responsebean;

import java.util.List;

/**
 * 专家的服务列表
 */
public class GetExpertProductRes extends BaseRes {

	private List<GetExpertProductResItem> data;
	private String error;

	public List<GetExpertProductResItem> getData() {
		return data;
	}

	public String getError() {
		return error;
	}
}
