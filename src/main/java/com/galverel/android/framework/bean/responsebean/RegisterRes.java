/*
 * Holds the two String values of a registration result, a creation status and an error text, both
 * null until set.
 */
package com.galverel.android.framework.bean.responsebean;

/**
 * 注册结果
 * */
public class RegisterRes {
	
	private String createstatus; 
	private String error;


	public String getCreatestatus() {
		return createstatus;
	}

	public void setCreatestatus(String createstatus) {
		this.createstatus = createstatus;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

}
