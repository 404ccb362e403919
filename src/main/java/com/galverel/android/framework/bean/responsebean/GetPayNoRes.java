/*
 * Holds oderid and error from a response. Both start as empty strings, so the getters never return
 * null unless a caller sets null.
 */
package com.galverel.android.framework.bean.responsebean;

public class GetPayNoRes {
    private String oderid = "";
    private String error = "";

    public String getOderid() {
        return oderid;
    }

    public void setOderid(String oderid) {
        this.oderid = oderid;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
