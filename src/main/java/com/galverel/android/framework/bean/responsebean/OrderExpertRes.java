/*
 * Phone appointment list: OrderExpertResItem entries in data plus an error string.
 */
package com.galverel.android.framework.bean.responsebean;

import java.util.List;

/**
 * 电话预约列表
 */
public class OrderExpertRes {

	private List<OrderExpertResItem> data;
	private String error;

	public List<OrderExpertResItem> getData() {
		return data;
	}

	public String getError() {
		return error;
	}
}
