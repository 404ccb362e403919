/*
 * One name/value pair from the system configuration. Both parts are strings, and a numeric setting
 * such as xmppport has to be parsed by whoever reads it.
 */
package com.galverel.android.framework.bean.responsebean;

/**
 * 系统配置的一项: 名称和值
 */
public class SysConfigResultValue {

	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		// Shows both parts in full, which is handy when logging a configuration item.
		return "SysConfigResultValue [name=" + name + ", value=" + value + "]";
	}
}
