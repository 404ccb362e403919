/*
 * Holds a single string, mobileexists, from a response and keeps it as text rather than a boolean;
 * unlike BeginCallRes, it does not extend BaseRes.
 */
package com.galverel.android.framework.bean.responsebean;

public class CheckMobileRes {

    private String mobileexists;

    public String getMobileexists() {
        return mobileexists;
    }

    public void setMobileexists(String mobileexists) {
        this.mobileexists = mobileexists;
    }
}
