/*
 * One recharge product, with an id and a product name.
 */
package com.galverel.android.framework.bean.responsebean;

/**
 * 一种充值产品
 */
public class PayProductResItem {

	private String id;
	private String productname;

	public String getId() {
		return id;
	}

	public String getProductname() {
		return productname;
	}
}
