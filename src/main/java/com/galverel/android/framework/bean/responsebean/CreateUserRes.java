/*
 * Holds createstatus and error from a response. Both fields start as empty strings, so the getters
 * return "" rather than null when nothing was set.
 */
package com.galverel.android.framework.bean.responsebean;

public class CreateUserRes {
    private String createstatus = "";
    private String error = "";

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
