/*
 * Base for POST requests. Each subclass copies its fields and these defaults into the shared
 * jsonObject in putJSONOject, and its generUrl calls that method before returning the endpoint.
 * generUrl must therefore run before getJsonObject is read.
 */
package com.galverel.android.framework.bean.requestbean;

import com.galverel.android.framework.utils.AppInfoUtil;
import com.galverel.android.ui.BaseApplication;

import org.json.JSONObject;

public abstract class BasePostReq {

	/**
	 * 客户端版本号
	 */
	protected String version = AppInfoUtil.getVersionName(BaseApplication.getInstance().getApplicationContext());

	/**
	 * 用户类型
	 */
	protected String usertype = "1";
	
	/**
	 * 手机系统
	 */
	protected String system  = "android";
	
	
	/**
	 * 将成员变量已Json格式保存
	 */
	protected JSONObject jsonObject = new JSONObject();
	
	
	
	public String getUsertype() {
		return usertype;
	}

	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}

	/**
	 * 利用成员变量填充jsonObject
	 */
	public abstract void putJSONOject();
	
	/**
	 * 生成请求地址
	 * 
	 * @return
	 */
	public abstract String generUrl();
	
	


	/**
	 * Returns the field itself each time, so it stays empty until putJSONOject has run.
	 */
	public JSONObject getJsonObject() {
		return jsonObject;
	}

}
