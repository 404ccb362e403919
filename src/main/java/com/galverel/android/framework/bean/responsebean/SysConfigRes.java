/*
 * Wraps a list of SysConfigResultValue that starts as an empty ArrayList, so getData does not
 * return null unless setData(null) was called.
 */
package com.galverel.android.framework.bean.responsebean;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统配置
 * */
public class SysConfigRes {

	private List<SysConfigResultValue> data = new ArrayList<>();

	public List<SysConfigResultValue> getData() {
		return data;
	}

	public void setData(List<SysConfigResultValue> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		// Delegates to the list's own toString, so each element prints through its own toString.
		return "SysConfigRes [data=" + data + "]";
	}
}
