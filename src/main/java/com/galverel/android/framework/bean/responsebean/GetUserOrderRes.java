/*
 * The user's purchased services: a list of UserOrderResItem entries plus error, on top of BaseRes.
 */
package com.galverel.android.framework.bean.responsebean;

import java.util.List;

/**
 * 用户购买的服务列表
 */
public class GetUserOrderRes extends BaseRes {

	private List<UserOrderResItem> data;
	private String error;

	public List<UserOrderResItem> getData() {
		return data;
	}

	public String getError() {
		return error;
	}
}
