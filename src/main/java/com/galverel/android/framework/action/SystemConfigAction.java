/*
 * Requests the system configuration from the server with a signed GET and stores the parsed result
 * on the application object. It also copies the XMPP host and port into static fields of
 * MXmppConnManager. getSystemConfigReq builds the URL and queues a Volley request tagged with
 * MISSION_GET_SYSTEM_CONFIG, and requestSuccess or requestError then receives that mission code.
 * requestSuccess starts the XMPP auto-login only after the host and port are set, and only when a
 * login bean already exists, so the HTTP login has to finish before this response arrives for XMPP
 * to log in here.
 */
package com.galverel.android.framework.action;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestManager;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.galverel.android.framework.bean.responsebean.LoginRes;
import com.galverel.android.framework.bean.responsebean.SysConfigRes;
import com.galverel.android.framework.bean.responsebean.SysConfigResultValue;
import com.galverel.android.framework.json.BizException;
import com.galverel.android.framework.json.HttpJsonAdapter;
import com.galverel.android.framework.utils.MD5;
import com.galverel.android.framework.utils.MyLog;
import com.galverel.android.framework.utils.RandsUtil;
import com.galverel.android.framework.utils.UrlDecorator;
import com.galverel.android.ui.BaseApplication;
import com.galverel.android.xmpp.XmppLoginManager;
import com.galverel.android.xmpp.connection.MXmppConnManager;

import org.jivesoftware.smack.XMPPException;

import org.json.JSONObject;

/**
 * 获取系统配置(如Xmpp服务器地址), 保存在BaseApplication中
 */
public class SystemConfigAction extends BaseAction {

	private static final String TAG = "SystemConfigAction";
	/**
	 * Mission code passed to both listeners so the shared callbacks can tell which request
	 * answered; this class issues only this one request.
	 */
	private static final short MISSION_GET_SYSTEM_CONFIG = 300;

	private static SystemConfigAction instance;

	/**
	 * Creates the instance on first call and returns the same one afterwards.
	 */
	public static SystemConfigAction getInstance() {
		if (instance == null) {
			instance = new SystemConfigAction();
		}
		return instance;
	}

	public void getSystemConfigReq(Context context) {
		// A new random code for every request; md5check is the MD5 of this code followed by
		// md5_fix, so both must come from the same value.
		String code = RandsUtil.getRands();
		UrlDecorator decorator = new UrlDecorator("http://api.service.example:58080/cgibin/");
		decorator.append("getsysconfig?");
		decorator.add("userid", getUserId());
		decorator.add("code", code);
		decorator.add("md5check", MD5.doMD5(code + md5_fix));
		decorator.add("usertype", userType);
		decorator.add("system", system);
		decorator.add("version", version);
		String url = decorator.toString();
		MyLog.d(TAG, "RequestURl: " + url);
		// A GET with no body, so the JSONObject argument is null; the mission code ties both
		// listeners to this request.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null,
				new JsonObjectListener(MISSION_GET_SYSTEM_CONFIG), new RequestErrorListener(MISSION_GET_SYSTEM_CONFIG));
		RequestManager.getRequestQueue().add(jsonObjectRequest);
	}

	@Override
	protected void requestSuccess(short MISSION, JSONObject response) {
		MyLog.d("onResponse", "response=" + response.toString());
		try {
			// A parse failure throws BizException and skips everything below, leaving the XMPP
			// fields at their previous values.
			SysConfigRes res = HttpJsonAdapter.getInstance().get(response.toString(), SysConfigRes.class);
			BaseApplication.getInstance().setSysConfigRes(res);
			// Scans every name/value pair; a later duplicate name overwrites an earlier one, and
			// all other names stay only in the stored SysConfigRes.
			for (SysConfigResultValue value : res.getData()) {
				if ("xmppserver".equals(value.getName())) {
					MXmppConnManager.xmppServer = value.getValue();
				} else if ("xmppport".equals(value.getName())) {
					// xmppport must be a decimal integer string, e.g. "5222" becomes 5222;
					// Integer.parseInt rejects anything else.
					MXmppConnManager.xmppPort = Integer.parseInt(value.getValue());
				}
			}
			// Xmpp用户名为用户ID, 密码为登录返回的明文密码
			LoginRes loginBean = BaseApplication.getInstance().getLoginBean();
			// Without a stored login bean, no XMPP login starts from here.
			if (loginBean != null) {
				// init runs before autoLogin so the credentials are in place before the login
				// starts.
				XmppLoginManager.getInstance().init(loginBean.getUserid(), loginBean.getPublicpassword());
				XmppLoginManager.getInstance().autoLogin();
			}
		} catch (BizException | XMPPException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void requestError(short MISSION, VolleyError error) {
		// A failed request is only logged; the XMPP settings keep their old values and no login is
		// attempted.
		MyLog.e(TAG, "error=" + error.toString());
	}
}
