/*
 * Holds the two String values of a logout result, an error text and a login status, each null
 * until its setter runs.
 */
package com.galverel.android.framework.bean.responsebean;

/**
 * 登出结果
 * */
public class LogoutRes {

	private String error; 
	private String loginstatus; 

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getLoginstatus() {
		return loginstatus;
	}

	public void setLoginstatus(String loginstatus) {
		this.loginstatus = loginstatus;
	}

}
