/*
 * Holds only a loginstatus string from a response with the same shape as GetUserIdByQQLoginRes; it
 * starts null.
 */
package com.galverel.android.framework.bean.responsebean;

public class GetUserIdByWeiBoLoginRes {

    private String loginstatus;

	public String getLoginstatus() {
		return loginstatus;
	}

	public void setLoginstatus(String loginstatus) {
		this.loginstatus = loginstatus;
	}

    
}
