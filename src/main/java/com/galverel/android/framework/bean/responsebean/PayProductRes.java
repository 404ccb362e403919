/*
 * Wraps a single list of PayProductResItem that is null until setData is called; the getter
 * returns the same list reference that was set.
 */
package com.galverel.android.framework.bean.responsebean;

import java.util.List;

/**
 * 产品
 * */
public class PayProductRes {
	
	private List<PayProductResItem> data;

	public List<PayProductResItem> getData() {
		return data;
	}

	public void setData(List<PayProductResItem> data) {
		this.data = data;
	}
	
	
}
