/*
 * Holds the strings describing one expert for a conversation view, such as uptime, loginstatus,
 * faceJPG, nickname and enablemsgcount. The fields do not share one default. error and type1 start
 * as empty strings, while the rest start null. A caller reading an unset field therefore gets ""
 * from getError and getType1 but null from the other getters.
 */
package com.galverel.android.framework.bean.responsebean;

public class GetExpertTaklInfo {
    /**
     * This field starts as "" so that a check for an empty error works even when the response
     * never set one.
     */
    private String error = "";
    private String uptime;
    private String loginstatus;
    private String expertid;
    private String faceJPG;
    private String nickname;
    /**
     * enablemsgcount is text and is not parsed into a number here.
     */
    private String enablemsgcount;
    private String type1 = "";

    public String getUptime() {
        return uptime;
    }

    public void setUptime(String uptime) {
        this.uptime = uptime;
    }

    public String getLoginstatus() {
        return loginstatus;
    }

    public void setLoginstatus(String loginstatus) {
        this.loginstatus = loginstatus;
    }

    public String getExpertid() {
        return expertid;
    }

    public void setExpertid(String expertid) {
        this.expertid = expertid;
    }

    public String getFaceJPG() {
        return faceJPG;
    }

    public void setFaceJPG(String faceJPG) {
        this.faceJPG = faceJPG;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getEnablemsgcount() {
        return enablemsgcount;
    }

    public void setEnablemsgcount(String enablemsgcount) {
        this.enablemsgcount = enablemsgcount;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getType1() {
        return type1;
    }

    public void setType1(String type1) {
        this.type1 = type1;
    }
}
