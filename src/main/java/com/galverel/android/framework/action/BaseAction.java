/*
 * Shared base for the network actions. It holds the request fields sent with calls (app version,
 * system, user type, md5_fix) and the UI callback, and adapts Volley responses to the subclass
 * hooks. JsonObjectListener and RequestErrorListener capture a mission code when constructed and
 * pass it on with the response or error to requestSuccess or requestError, so a subclass can tell
 * which request finished. The user getters read the login bean from BaseApplication and fall back
 * to defaults for guests.
 */
package com.galverel.android.framework.action;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galverel.android.framework.bean.responsebean.LoginRes;
import com.galverel.android.framework.utils.AppInfoUtil;
import com.galverel.android.framework.utils.SharedPreferencesUtil;
import com.galverel.android.ui.BaseApplication;

import org.json.JSONObject;

/**
 * 基础Action 用于定义可以抽象出来的内容
 * 
 */
public abstract class BaseAction {

	private static final String TAG = "BaseAction";

	/**
	 * A single field, read by subclasses when a response arrives. A later setCallback therefore
	 * also redirects the results of requests still in flight.
	 */
	protected UICallback callback;

	/**
	 * Read once, when the action object is created, from the application context.
	 */
	protected String version = AppInfoUtil.getVersionName(BaseApplication.getInstance().getApplicationContext());
	protected String system = "android";
	protected String userType = "1";
	protected String md5_fix = "MD5_SALT_PLACEHOLDER";

	public void setCallback(UICallback callback) {
		this.callback = callback;
	}

	protected class RequestErrorListener implements Response.ErrorListener {
		private short MISSION;

		public RequestErrorListener(short MISSION) {
			this.MISSION = MISSION;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			requestError(MISSION, error);
		}
	}

	protected class JsonObjectListener implements Response.Listener<JSONObject> {

		private short MISSION; // 请求范,根据不同任务范的请求结果解析为相应的结果数据结构

		public JsonObjectListener(short MISSION) {
			this.MISSION = MISSION;
		}

		@Override
		public void onResponse(JSONObject response) {

			requestSuccess(MISSION, response);
		}

	}

	protected abstract void requestError(short MISSION, VolleyError error);

	protected abstract void requestSuccess(short MISSION, JSONObject response);

	/**
	 * 
	 * @return 如果是登录用户 返回用户id,如果是未登录用户，默认为0
	 */
	protected String getUserId() {
		// Guests get "0", so a request signed with getUserId for a guest uses "0" as the user id.
		String mUserId = "0";
		LoginRes loginResBean = BaseApplication.getInstance().getLoginBean();
		if (loginResBean != null) {
			mUserId = loginResBean.getUserid();
		}
		return mUserId;
	}
	
	/**
	 * 获取登录用户的手机号码
	 */
	protected String getMobile() {
		// Guests get an empty string rather than null.
		String mMobile = "";
		LoginRes loginResBean = BaseApplication.getInstance().getLoginBean();
		if (loginResBean != null) {
			mMobile = loginResBean.getMobile();
		}
		return mMobile;
	}
	
	/**
	 * 获取登录用户的密码
	 */
	protected String getPassword(Context ctx){
		  // Read from shared preferences under the key "password", or empty when nothing is
		  // stored. Unlike the other getters, it does not use the login bean.
		  return new SharedPreferencesUtil(ctx).getValue("password","");
	}
	
	/**
	 * 获取用户的登录类型
	 */
	protected int getLoginType() {
		// Stays 0 when no user is logged in.
		int mLoginType = 0;
		LoginRes loginResBean = BaseApplication.getInstance().getLoginBean();
		if (loginResBean != null) {
			mLoginType = loginResBean.getLoginType();
		}
		return mLoginType;
	}

	/**
	 * 显示Toast
	 */
	protected void showToast(Context context, final String content) {
		Toast mToast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
		// Centres the toast on screen instead of its default position.
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.show();
	}

}
