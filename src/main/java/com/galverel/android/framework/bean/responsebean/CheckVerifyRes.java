/*
 * Holds only a verifystatus string from a response; it stays null until set and is returned
 * unchanged.
 */
package com.galverel.android.framework.bean.responsebean;

public class CheckVerifyRes {
    private String verifystatus;

    public String getVerifystatus() {
        return verifystatus;
    }

    public void setVerifystatus(String verifystatus) {
        this.verifystatus = verifystatus;
    }
}
