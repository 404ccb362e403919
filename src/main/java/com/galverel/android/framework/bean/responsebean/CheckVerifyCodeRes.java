/*
 * Holds error and verifystatus strings from a response. Both fields start null and are returned
 * exactly as set. The class does not extend BaseRes.
 */
package com.galverel.android.framework.bean.responsebean;

public class CheckVerifyCodeRes {

    private String error;
    private String verifystatus;


    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getVerifystatus() {
        return verifystatus;
    }

    public void setVerifystatus(String verifystatus) {
        this.verifystatus = verifystatus;
    }
}
