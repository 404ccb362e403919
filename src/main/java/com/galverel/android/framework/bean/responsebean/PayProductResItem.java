package com.galverel.android.framework.bean.responsebean;

/**
 * 一种充值产品
 */
public class PayProductResItem {

	private String productid;
	private String productname;

	public String getProductid() {
		return productid;
	}

	public String getProductname() {
		return productname;
	}
}
