/*
 * Service search response: SearchProductListItem entries in data plus an error string.
 */
package com.galverel.android.framework.bean.responsebean;

import java.util.List;

/**
 * 服务(商品)列表
 */
public class SearchProductListRes {

	private List<SearchProductListItem> data;
	private String error;

	public List<SearchProductListItem> getData() {
		return data;
	}

	public String getError() {
		return error;
	}
}
