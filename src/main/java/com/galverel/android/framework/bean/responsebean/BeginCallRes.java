/*
 * Holds result, sessiontime and error from a response as plain strings and extends the empty
 * BaseRes. The setters store the values and the getters return them unchanged. Nothing here parses
 * sessiontime or interprets result.
 */
package com.galverel.android.framework.bean.responsebean;

public class BeginCallRes extends BaseRes {

    /**
     * All three fields stay null until their setters run.
     */
    private String result;
    private String sessiontime;
    private String error;


    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getSessiontime() {
        return sessiontime;
    }

    public void setSessiontime(String sessiontime) {
        this.sessiontime = sessiontime;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
