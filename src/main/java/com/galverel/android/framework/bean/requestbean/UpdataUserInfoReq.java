/*
 * Carries the identity fields plus a valuename and value pair, and writes them as the JSON body
 * inherited from BasePostReq. The caller sets the fields and then calls generUrl, which first
 * copies them into jsonObject and then returns a fixed address. The pair travels as two plain
 * strings, so one request carries exactly one valuename with its value. Fields read at generUrl
 * time are the ones sent, and later setter calls need another generUrl to take effect.
 */
package com.galverel.android.framework.bean.requestbean;

import org.json.JSONException;

public class UpdataUserInfoReq extends BasePostReq {

    private String userid;
    private String mobile;
    private String md5pwd;
    private String openid;
    private String code;
    private String weibomd5check;
    private String md5check;
    /**
     * valuename and value are sent as given; nothing here checks that valuename is known or that
     * value fits it.
     */
    private String valuename;
    private String value;
    /**
     * weiboid is declared last but is written into the body between code and weibomd5check; key
     * order in the body does not depend on field order.
     */
    private String weiboid;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMd5pwd() {
        return md5pwd;
    }

    public void setMd5pwd(String md5pwd) {
        this.md5pwd = md5pwd;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getWeibomd5check() {
        return weibomd5check;
    }

    public void setWeibomd5check(String weibomd5check) {
        this.weibomd5check = weibomd5check;
    }

    public String getMd5check() {
        return md5check;
    }

    public void setMd5check(String md5check) {
        this.md5check = md5check;
    }

    public String getValuename() {
        return valuename;
    }

    public void setValuename(String valuename) {
        this.valuename = valuename;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String generUrl() {
        // The body is filled before the address is returned, so the caller gets a ready request
        // from this one call.
        putJSONOject();

        return "http://api.service.example:58080/cgibin/updateuserinfo?";
    }

    public String getWeiboid() {
        return weiboid;
    }

    public void setWeiboid(String weiboid) {
        this.weiboid = weiboid;
    }

    @Override
    public void putJSONOject() {
        // A JSONException from any put skips the puts after it and keeps those before it.
        try {
            jsonObject.put("userid", userid);
            jsonObject.put("mobile", mobile);
            jsonObject.put("md5pwd", md5pwd);
            jsonObject.put("openid", openid);
            jsonObject.put("code", code);
            jsonObject.put("weiboid", weiboid);
            jsonObject.put("weibomd5check", weibomd5check);
            jsonObject.put("md5check", md5check);
            jsonObject.put("valuename", valuename);
            jsonObject.put("value", value);
            // usertype, system and version are inherited from BasePostReq and are not set through
            // this class.
            jsonObject.put("usertype", usertype);
            jsonObject.put("system", system);
            jsonObject.put("version", version);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
