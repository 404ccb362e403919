/*
 * Holds tn and error from a response. Both default to empty strings, so the getters return ""
 * rather than null when a field was never set.
 */
package com.galverel.android.framework.bean.responsebean;

public class GetUnionPayTnRes {
    private String tn = "";
    private String error = "";

    public String getTn() {
        return tn;
    }

    public void setTn(String tn) {
        this.tn = tn;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
