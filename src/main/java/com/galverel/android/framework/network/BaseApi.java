/*
 * Base for request classes: it holds a Context and a UICallBack, supplies shared request values
 * (version name, platform, user type and the fixed string in md5_fix), and reads the current
 * user's id, mobile and login type from the application's login bean. Its three inner listeners
 * tag each Volley reply with the short mission code given at construction and pass it to the
 * subclass's requestSuccess or requestError. A subclass tells its requests apart by giving the
 * same mission to a success listener and to a RequestErrorListener.
 */
package com.galverel.android.framework.network;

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
 * 异步请求的基类
 */
public abstract class BaseApi {

	protected UICallBack callback;

	protected Context mContext;

	/*程序版本号*/
	protected String version = AppInfoUtil.
			getVersionName(BaseApplication.getInstance().getApplicationContext());
	/*平台*/
	protected String system = "android";
	/*用户类型*/
	protected String userType = "1";
	protected String md5_fix = "geili";

	public BaseApi(Context context) {
		this.mContext = context;
	}

	/**
	 * BaseApi itself never calls the callback; it stays null until set.
	 */
	public void setCallback(UICallBack callback) {
		this.callback = callback;
	}

	private static final String TAG = "BaseAction";

	protected abstract void requestSuccess(short mission, Object object);
	protected abstract void requestError(short mission, VolleyError error);

	/**
	 * 获取用户ID
	 * @return
     */
	protected String getUserId() {
		// Gives "0" when the application holds no login bean, otherwise the bean's own value.
		LoginRes loginResBean = BaseApplication.
				getInstance().
				getLoginBean();

		if (loginResBean != null) {
			return loginResBean.getUserid();
		} else {
			return "0";
		}
	}

	/**
	 * 获取手机号码
	 * @return
     */
	protected String getMobile() {
		LoginRes loginResBean = BaseApplication.
				getInstance().
				getLoginBean();

		if (loginResBean != null) {
			return loginResBean.getMobile();
		} else {
			return "0";
		}
	}

	/**
	 * 获取登录密码
	 * @param context
     * @return
     */
	protected String getPassword(Context context) {
		 return new SharedPreferencesUtil(context).
				 getValue("password", "");
	}

	/**
	 * Toast提示
	 * @param content
     */
	protected void showToast(Context context, String content){
		Toast mToast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.show();
	}

	/**
	 * 获取登录类型
	 * @return
	 */
	protected int getLoginType() {
		// Stays 0 when nobody is logged in.
		int loginType = 0;

		LoginRes loginResBean = BaseApplication.
				getInstance().
				getLoginBean();

		if (loginResBean != null) {
			loginType = loginResBean.getLoginType();
		}
		return loginType;
	}

	/**
	 * Each listener keeps the mission it was built with, so requests that share a listener type
	 * still report separately.
	 */
	protected class RequestErrorListener implements Response.ErrorListener {
		private short MISSION;

		public RequestErrorListener(short mission) {
			super();
			this.MISSION = mission;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			requestError(MISSION, error);
		}
	}

	protected class JsonObjectListener implements Response.Listener<JSONObject> {
		private short MISSION;

		public JsonObjectListener(short mission) {
			super();
			this.MISSION = mission;
		}

		@Override
		public void onResponse(JSONObject response) {
			requestSuccess(MISSION, response);
		}
	}

	protected class StringListener implements Response.Listener<String> {
		private short MISSION;

		public StringListener(short mission) {
			super();
			this.MISSION = mission;
		}

		@Override
		public void onResponse(String response) {
			requestSuccess(MISSION, response);
		}
	}
}
