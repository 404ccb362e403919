/*
 * Holds only a loginstatus string from a response; it starts null and is returned exactly as set.
 */
package com.galverel.android.framework.bean.responsebean;

public class GetUserIdByQQLoginRes {

    private String loginstatus;

	public String getLoginstatus() {
		return loginstatus;
	}

	public void setLoginstatus(String loginstatus) {
		this.loginstatus = loginstatus;
	}

    
}
