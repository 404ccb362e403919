/*
 * Sends the app's account requests as Volley JSON requests: verification codes, registration,
 * password reset, phone, QQ and Weibo sign-in, background re-sign-in, logout and social account
 * creation. Each method fills a request bean, signs it with an MD5 of a value plus a suffix, takes
 * the URL and body from the bean and queues the request. The parsed response, an error string or
 * the VolleyError reaches the inherited callback later. One shared instance keeps the Context last
 * passed to getInstance, and every method uses it for the IMEI, preferences and toasts, so
 * getInstance must run first. Shared preferences link the flows: refreshLogin reads the
 * credentials, open IDs and last_logintype that the other methods write.
 */
package com.galverel.android.framework.action;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestManager;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.galverel.android.activity.BaseActivity;
import com.galverel.android.framework.bean.requestbean.ChangePasswordReq;
import com.galverel.android.framework.bean.requestbean.CheckVerifyCodeReq;
import com.galverel.android.framework.bean.requestbean.CreateAccountForQQLoginReq;
import com.galverel.android.framework.bean.requestbean.CreateAccountForWeiBoLoginReq;
import com.galverel.android.framework.bean.requestbean.GetUserIdByQQLoginReq;
import com.galverel.android.framework.bean.requestbean.GetUserIdByWeiBoLoginReq;
import com.galverel.android.framework.bean.requestbean.GetVeryfiCodeReq;
import com.galverel.android.framework.bean.requestbean.LoginReq;
import com.galverel.android.framework.bean.requestbean.LogoutReq;
import com.galverel.android.framework.bean.requestbean.RegisterReq;
import com.galverel.android.framework.bean.responsebean.ChangePawwsordRes;
import com.galverel.android.framework.bean.responsebean.CheckVerifyCodeRes;
import com.galverel.android.framework.bean.responsebean.CreateUserRes;
import com.galverel.android.framework.bean.responsebean.GetVerifyCodeRes;
import com.galverel.android.framework.bean.responsebean.LoginRes;
import com.galverel.android.framework.bean.responsebean.LogoutRes;
import com.galverel.android.framework.bean.responsebean.RegisterRes;
import com.galverel.android.framework.json.BizException;
import com.galverel.android.framework.json.HttpJsonAdapter;
import com.galverel.android.framework.utils.MD5;
import com.galverel.android.framework.utils.MyLog;
import com.galverel.android.framework.utils.PhoneUtil;
import com.galverel.android.framework.utils.RandsUtil;
import com.galverel.android.framework.utils.SharedPreferencesUtil;
import com.galverel.android.ui.BaseApplication;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton. Every request method returns at once, and its work finishes in the
 * Volley listeners. Success and failure of one call can reach the same callback as different types
 * (response bean, String or VolleyError), so receivers must check the type.
 */
public class LoginAction extends BaseAction {

	private static String TAG = "LoginAction";
	/**
	 * Replaced on every getInstance call, so a response that arrives later uses whichever Context
	 * was passed most recently, not the one current when the request was sent.
	 */
	private static Context context;

	/**
	 * Set by the caller before a QQ login. The listener reads its "nickname" and "figureurl_qq_2"
	 * entries when the response arrives. While it is null, empty strings are saved and sent
	 * instead.
	 */
	private HashMap<String, Object> qqLoginResMap;
	/**
	 * Weibo counterpart of qqLoginResMap, read through its "name" and "avatar_large" entries. A
	 * missing key yields null, which then goes into preferences and the create-account request.
	 */
	private HashMap<String, Object> weiboLoginResMap;
	/**
	 * Rebuilt on each changePassword call and read only there.
	 */
	private ChangePasswordReq changePasswordReq;

	/**
	 * Picks one background login from the stored type: 0 needs both user_name and password, 1
	 * needs qq_openid, 2 needs weibo_openid. A type that was never saved reads as 0. If the needed
	 * value is empty or the type is anything else, nothing is sent. Example: type 1 with an empty
	 * qq_openid sends no request at all.
	 */
	public void refreshLogin(Context _context) {
		SharedPreferencesUtil spUtil = new SharedPreferencesUtil(_context);
		String username = spUtil.getValue("user_name", "");
		String password = spUtil.getValue("password", "");
		String qqOpenID = spUtil.getValue("qq_openid", "");
		String weiBoOpenID = spUtil.getValue("weibo_openid", "");
		int lastLoginType = spUtil.getValue("last_logintype", 0);

		if (lastLoginType == 0 && !TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
			refreshMobileLogin(username, password);
		} else if (lastLoginType == 1 && !TextUtils.isEmpty(qqOpenID)) {
			refreshUserIdByQQLoginReq(qqOpenID);
		} else if (lastLoginType == 2 && !TextUtils.isEmpty(weiBoOpenID)) {
			refreshUserIdByWeiboLoginReq(weiBoOpenID);
		}
	}

	public HashMap<String, Object> getQqLoginResMap() {
		return qqLoginResMap;
	}

	/**
	 * The QQ listeners read the map only when the response arrives, so setting it any time before
	 * then is enough.
	 */
	public void setQqLoginResMap(HashMap<String, Object> qqLoginResMap) {
		this.qqLoginResMap = qqLoginResMap;
	}

	public HashMap<String, Object> getWeiboLoginResMap() {
		return weiboLoginResMap;
	}

	public void setWeiboLoginResMap(HashMap<String, Object> weiboLoginResMap) {
		this.weiboLoginResMap = weiboLoginResMap;
	}

	private static LoginAction instance;

	/**
	 * Creates the instance on the first call only. Each call, even on the existing instance,
	 * overwrites the shared Context first.
	 */
	public static LoginAction getInstance(Context _context) {
		LoginAction.context = _context;
		if (null == instance) {
			instance = new LoginAction();
		}
		return instance;
	}

	/**
	 * Left empty here because every request in this class delivers its result through its own
	 * anonymous listener.
	 */
	@Override
	protected void requestSuccess(short MISSION, JSONObject response) {
	}

	@Override
	protected void requestError(short MISSION, VolleyError error) {
	}

	/**
	 * 获取验证码
	 * 
	 * @param regisgerPhoneNum
	 * @param operator
	 */
	public void getVerifyCode(String regisgerPhoneNum, String operator) {
		// The request is signed with the phone number plus md5_fix, so the same number always
		// yields the same md5check.
		GetVeryfiCodeReq getVeryfiCodeReq = new GetVeryfiCodeReq();
		getVeryfiCodeReq.setMobile(regisgerPhoneNum);
		getVeryfiCodeReq.setIMEI(PhoneUtil.getIMEI(context));
		// Seconds since the epoch as a string, made by integer division. For example, 5999 ms
		// becomes "5".
		getVeryfiCodeReq.setTimestamp((System.currentTimeMillis() / 1000) + "");
		getVeryfiCodeReq.setUsertype("1");
		getVeryfiCodeReq.setMd5check(MD5.doMD5(regisgerPhoneNum + md5_fix));
		getVeryfiCodeReq.setOperator(operator);
		final String JSONDataUrl = getVeryfiCodeReq.generUrl();
		JSONObject jsonObject = getVeryfiCodeReq.getJsonObject();
		MyLog.d(TAG, "RequestURl: " + JSONDataUrl);

		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, JSONDataUrl, jsonObject, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				String resStr = response.toString();
				MyLog.d("onResponse", "response=" + response.toString());
				try {
					GetVerifyCodeRes getVerifyCodeRes = HttpJsonAdapter.getInstance().get(resStr, GetVerifyCodeRes.class);
					// Passes the parsed bean. Parsing fails when HttpJsonAdapter throws
					// BizException, handled just below.
					callback.call(getVerifyCodeRes);
				} catch (BizException e) {
					e.printStackTrace();
					callback.call(new GetVerifyCodeRes()); // no sendstatus: the screens show the failure
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network and HTTP failures go to the same callback as the success bean, so the
				// receiver tells them apart by type.
				callback.call(error);
			}
		});

		RequestManager.getRequestQueue().add(jsonObjectRequest);
	}

	/**
	 * 检查验证码
	 * 
	 * @param mobile
	 * @param identifyingcode
	 */
	public void checkVerifyCodeReq(String mobile, String identifyingcode) {
		// Uses the user id from getUserId, so a signed-in session is expected when the code is
		// checked.
		CheckVerifyCodeReq req = new CheckVerifyCodeReq();
		req.setUserid(getUserId());
		req.setMobile(mobile);
		req.setIdentifyingcode(identifyingcode);
		// A fresh random code per request. It is sent in clear, and md5check is its hash with
		// md5_fix, so each request carries a new signature.
		String code = RandsUtil.getRands();
		req.setCode(code);
		req.setMd5check(MD5.doMD5(code + md5_fix));
		final String JSONDataUrl = req.generUrl();
		MyLog.d(TAG, "RequestURl: " + JSONDataUrl);
		// GET with a null body, so every parameter must already be in the URL built by generUrl.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, JSONDataUrl, (JSONObject) null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				String resStr = response.toString();
				MyLog.d("onResponse", "response=" + response.toString());
				try {
					CheckVerifyCodeRes getVerifyCodeRes = HttpJsonAdapter.getInstance().get(resStr, CheckVerifyCodeRes.class);
					callback.call(getVerifyCodeRes);
				} catch (BizException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callback.call(error);
			}
		});

		RequestManager.getRequestQueue().add(jsonObjectRequest);
	}

	/**
	 * 注册请求
	 * 
	 * @param regisgerPhoneNum
	 * @param password
	 */
	public void register(String regisgerPhoneNum, final String password, String verifyCode, String fID) {
		RegisterReq registerReq = new RegisterReq();
		registerReq.setMobile(regisgerPhoneNum);
		// The password is put into the bean as given; only mobileLogin hashes passwords before
		// sending.
		registerReq.setPassword(password);
		registerReq.setIMEI(PhoneUtil.getIMEI(context));
		registerReq.setIdentifyingcode(verifyCode);
		// Signed with the verification code plus the literal suffix "geili" rather than md5_fix.
		registerReq.setMd5check(MD5.doMD5(verifyCode + "geili"));
		registerReq.setfID(fID);
		registerReq.setUsertype("1");
		final String JSONDataUrl = registerReq.generUrl();
		JSONObject jsonObject = registerReq.getJsonObject();
		MyLog.d(TAG, "RequestURl: " + JSONDataUrl);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, JSONDataUrl, jsonObject, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				String resStr = response.toString();
				MyLog.d("onResponse", "response=" + response.toString());
				try {
					RegisterRes registerRes = HttpJsonAdapter.getInstance().get(resStr, RegisterRes.class);
					// Only the parsed RegisterRes reaches the callback. This method stores nothing
					// and does not log in.
					callback.call(registerRes);
				} catch (BizException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callback.call(error);
			}
		});

		RequestManager.getRequestQueue().add(jsonObjectRequest);
	}

	/**
	 * 重设密码请求
	 * 
	 * @param mobile
	 * @param verifyCode
	 */
	public void changePassword(final String mobile, String verifyCode) {
		changePasswordReq = new ChangePasswordReq();
		changePasswordReq.setMobile(mobile);
		changePasswordReq.setIdentifyingcode(verifyCode);
		// The new password is generated on the device, not chosen by the user. It is final so the
		// listener can store it and log in with it once the server agrees.
		final String newPwd = RandsUtil.getRands();
		changePasswordReq.setNewpwd(newPwd);
		// A second, separate random value serves as the signing code, so the password and the
		// signature value differ.
		String code = RandsUtil.getRands();
		changePasswordReq.setCode(code);

		changePasswordReq.setMd5check(MD5.doMD5(code + "geili"));
		changePasswordReq.setSystem("android");
		changePasswordReq.setUsertype("1");
		changePasswordReq.setUserid(getUserId());
		final String JSONDataUrl = changePasswordReq.generUrl();
		JSONObject jsonObject = changePasswordReq.getJsonObject();
		MyLog.d(TAG, "RequestURl: " + JSONDataUrl);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, JSONDataUrl, jsonObject, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				String resStr = response.toString();
				MyLog.d("onResponse", "response=" + response.toString());
				try {
					ChangePawwsordRes res = HttpJsonAdapter.getInstance().get(resStr, ChangePawwsordRes.class);
					String result = res.getResult();
					String error = res.getError();
					// Trimmed before comparing, so " success " counts while "Success" does not. On
					// success the caller's callback receives the LoginRes from mobileLogin, not a
					// ChangePawwsordRes.
					if (!TextUtils.isEmpty(result) && result.trim().equals("success")) {
						SharedPreferencesUtil spUtil = new SharedPreferencesUtil(context);
						// Stored before logging in, so a later refreshLogin with type 0 uses the
						// generated password.
						spUtil.setValue("user_name", mobile);
						spUtil.setValue("password", newPwd);
						mobileLogin(mobile, newPwd, true);
					} else if (!TextUtils.isEmpty(error)) {
						callback.call(error);
					}
				} catch (BizException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callback.call(error);
			}
		});

		RequestManager.getRequestQueue().add(jsonObjectRequest);
	}

	/**
	 * 使用手机登录
	 * 
	 * @param phoneNum
	 * @param passWord
	 */
	public void mobileLogin(final String phoneNum, final String passWord, final boolean isNeedStartLoginReceiver) {
		LoginReq loginReq = new LoginReq();
		loginReq.setMobile(phoneNum);
		// Only the MD5 of the password plus "geili" is sent, never the plain password.
		loginReq.setMd5password(MD5.doMD5(passWord + "geili"));
		loginReq.setIMEI(PhoneUtil.getIMEI(context));
		loginReq.setUsertype("1");
		loginReq.setSystem("android");
		final String JSONDataUrl = loginReq.generUrl();
		final JSONObject jsonObject = loginReq.getJsonObject();
		MyLog.d(TAG, "RequestURl: " + JSONDataUrl);

		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, JSONDataUrl, jsonObject, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				MyLog.d("onResponse", "response=" + response.toString());
				try {
					// The raw JSON is checked for a non-empty "error" before bean parsing. In that
					// case the callback receives the error String instead of a LoginRes.
					if (response.has("error") && !TextUtils.isEmpty(response.getString("error"))) {
						MyLog.d("onResponse", "error=" + response.getString("error"));
						callback.call(response.getString("error"));
					} else {
						try {
							// A null bean or a BizException ends the flow without any callback.
							LoginRes loginRes = HttpJsonAdapter.getInstance().get(response.toString(), LoginRes.class);
							if (null != loginRes) {
								loginRes.setLoginType(0);
								// Saves the session in the application object; the flag is passed
								// through unchanged. This foreground path does not write
								// last_logintype; only the refresh methods do.
								BaseApplication.getInstance().setLoginBean(loginRes, isNeedStartLoginReceiver);
								callback.call(loginRes);
							}
						} catch (BizException e) {
							e.printStackTrace();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callback.call(error);
			}
		});

		RequestManager.getRequestQueue().add(jsonObjectRequest);
	}

	/**
	 * 后台执行的手机登录
	 * 
	 * @param phoneNum
	 * @param passWord
	 */
	public void refreshMobileLogin(final String phoneNum, final String passWord) {
		LoginReq loginReq = new LoginReq();
		loginReq.setMobile(phoneNum);
		// Builds exactly the same request as mobileLogin; only the handling of the response
		// differs.
		loginReq.setMd5password(MD5.doMD5(passWord + "geili"));
		loginReq.setIMEI(PhoneUtil.getIMEI(context));
		loginReq.setUsertype("1");
		loginReq.setSystem("android");
		final String JSONDataUrl = loginReq.generUrl();
		final JSONObject jsonObject = loginReq.getJsonObject();
		MyLog.d(TAG, "RequestURl: " + JSONDataUrl);

		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, JSONDataUrl, jsonObject, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				MyLog.d("onResponse", "response=" + response.toString());
				try {
					if (response.has("error") && !TextUtils.isEmpty(response.getString("error"))) {
						MyLog.d("onResponse", "error=" + response.getString("error"));
						if (context instanceof BaseActivity) {
						} else {
						}
					} else {
						try {
							// Unlike mobileLogin, success goes to setRefreshLoginBean and the
							// callback is never called, so background refreshes stay silent on the
							// screen.
							LoginRes loginRes = HttpJsonAdapter.getInstance().get(response.toString(), LoginRes.class);
							if (null != loginRes) {
								loginRes.setLoginType(0);
								BaseApplication.getInstance().setRefreshLoginBean(loginRes);
								// Writing 0 here makes the next refreshLogin take the phone branch
								// again.
								saveLastLoginType(context, 0);// 记录此次的登录类型
							}
						} catch (BizException e) {
							e.printStackTrace();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// This is the only listener that checks the callback for null before using it.
				if (null != callback) {
					callback.call(error);
				}
			}
		});

		RequestManager.getRequestQueue().add(jsonObjectRequest);
	}

	/**
	 * 注销登录
	 * 
	 * @param loginBean
	 */
	public void logout(LoginRes loginBean) {
		LogoutReq req = new LogoutReq();
		req.setUserid(getUserId());

		// Every field that does not belong to the current login type is filled with the string
		// "0", so all parameters are always present in the URL.
		String nullStr = "0";
		int loginType = loginBean.getLoginType();

		if (loginType == 0) {
			req.setMobile(loginBean.getMobile());
			// The stored plain password is hashed with md5_fix. mobileLogin uses the "geili"
			// suffix for its password hash instead.
			req.setMd5password(MD5.doMD5(getPassword(context) + md5_fix));
			req.setCode(nullStr);
			req.setMd5check(nullStr);
			req.setOpenid(nullStr);
			req.setWeiboid(nullStr);
			req.setWeibomd5check(nullStr);
		} else if (loginType == 1) {
			String code = RandsUtil.getRands();
			String openId = BaseApplication.getInstance().getQqOpenId();
			req.setCode(code);
			req.setOpenid(openId);
			req.setMd5check(MD5.doMD5(code + openId + md5_fix));
			req.setMobile(nullStr);
			req.setMd5password(nullStr);
			req.setWeiboid(nullStr);
			req.setWeibomd5check(nullStr);
		} else {
			String code = RandsUtil.getRands();
			String weiboId = BaseApplication.getInstance().getWeiboOpenId();
			req.setCode(code);
			req.setWeiboid(weiboId);
			req.setWeibomd5check(MD5.doMD5(code + weiboId + md5_fix));
			req.setMobile(nullStr);
			req.setMd5password(nullStr);
			req.setOpenid(nullStr);
			req.setMd5check(nullStr);
		}

		final String JSONDataUrl = req.generUrl();
		MyLog.d(TAG, "RequestURl: " + JSONDataUrl);

		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, JSONDataUrl, (JSONObject) null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				String resStr = response.toString();
				MyLog.d("onResponse", "response=" + response.toString());
				// The session bean is cleared before the response is parsed, so the local logout
				// happens even if parsing throws.
				BaseApplication.getInstance().setLoginBean(null);
				try {
					LogoutRes logoutRes = HttpJsonAdapter.getInstance().get(resStr, LogoutRes.class);
					callback.call(logoutRes);
				} catch (BizException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				MyLog.d(TAG, "Error: " + error.toString());
				// On network failure the session is still cleared locally, but the callback is not
				// called.
				BaseApplication.getInstance().setLoginBean(null);
			}
		});
		RequestManager.getRequestQueue().add(jsonObjectRequest);
	}

	/**
	 * qq登录
	 */
	public void getUserIdByQQLoginReq(final String openid, final boolean isNeedStartLoginReceiver) {
		GetUserIdByQQLoginReq req = new GetUserIdByQQLoginReq();
		String code = RandsUtil.getRands();
		req.setCode(code);
		// The signature covers both the random code and the open id, so it changes with either.
		req.setMd5check(MD5.doMD5(code + openid + md5_fix));
		req.setIMEI(PhoneUtil.getIMEI(context));
		req.setOpenid(openid);
		final String url = req.generUrl();
		final JSONObject jsonObject = req.getJsonObject();
		MyLog.d(TAG, "RequestURl: " + url);
		MyLog.d(TAG, "postData: " + jsonObject.toString());

		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				String resStr = response.toString();
				MyLog.d("onResponse", "response=" + response.toString());

				try {
					// getString throws JSONException when "loginstatus" is missing. That is caught
					// below, and nothing is saved and no callback is sent.
					String loginstatus = response.getString("loginstatus").trim();

					String nickname = "";
					if (null != qqLoginResMap) {
						nickname = (String) qqLoginResMap.get("nickname");
					}
					String faceurl = "";
					if (null != qqLoginResMap) {
						faceurl = (String) qqLoginResMap.get("figureurl_qq_2");
					}
					// The open id, nickname and face URL are saved before the status is checked,
					// so they are stored even for an unknown status.
					saveQqOpenId(openid, nickname, faceurl);

					// "false" means no account exists yet. Account creation runs with an empty
					// fID, and when it succeeds it calls this method again with the flag set to
					// true.
					if (!TextUtils.isEmpty(loginstatus) && TextUtils.equals(loginstatus, "false")) {
						createAccountForQQLoginReq(openid, nickname, faceurl, "");
					} else if (!TextUtils.isEmpty(loginstatus) && TextUtils.equals(loginstatus, "true")) {
						try {
							LoginRes loginRes = HttpJsonAdapter.getInstance().get(resStr, LoginRes.class);
							if (null != loginRes) {
								loginRes.setLoginType(1);
								BaseApplication.getInstance().setLoginBean(loginRes, isNeedStartLoginReceiver);
							}
							// Called even when parsing returned null, so the receiver can get a
							// null LoginRes. A status other than "true" or "false" produces no
							// callback.
							callback.call(loginRes);
						} catch (BizException e) {
							e.printStackTrace();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				MyLog.d(TAG, "Error: " + error.toString());
				callback.call(error);
			}
		});

		RequestManager.getRequestQueue().add(jsonObjectRequest);
	}

	/**
	 * 后台执行的qq登录
	 */
	public void refreshUserIdByQQLoginReq(final String openid) {
		GetUserIdByQQLoginReq req = new GetUserIdByQQLoginReq();
		String code = RandsUtil.getRands();
		req.setCode(code);
		// Signed the same way as the foreground QQ login.
		req.setMd5check(MD5.doMD5(code + openid + md5_fix));
		req.setIMEI(PhoneUtil.getIMEI(context));
		req.setOpenid(openid);
		final String url = req.generUrl();
		final JSONObject jsonObject = req.getJsonObject();
		MyLog.d(TAG, "RequestURl: " + url);
		MyLog.d(TAG, "postData: " + jsonObject.toString());

		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				String resStr = response.toString();
				MyLog.d("onResponse", "response=" + response.toString());

				try {
					String loginstatus = response.getString("loginstatus").trim();

					String nickname = "";
					if (null != qqLoginResMap) {
						nickname = (String) qqLoginResMap.get("nickname");
					}
					String faceurl = "";
					if (null != qqLoginResMap) {
						faceurl = (String) qqLoginResMap.get("figureurl_qq_2");
					}
					saveQqOpenId(openid, nickname, faceurl);

					if (!TextUtils.isEmpty(loginstatus) && TextUtils.equals(loginstatus, "false")) {
						// Even in the background path a missing account is created. That path then
						// finishes through the foreground getUserIdByQQLoginReq, which calls the
						// callback.
						createAccountForQQLoginReq(openid, nickname, faceurl, "");
					} else if (!TextUtils.isEmpty(loginstatus) && TextUtils.equals(loginstatus, "true")) {
						try {
							LoginRes loginRes = HttpJsonAdapter.getInstance().get(resStr, LoginRes.class);
							if (null != loginRes) {
								loginRes.setLoginType(1);
								// Success updates the session through setRefreshLoginBean and
								// records type 1, but no callback is sent on this path.
								BaseApplication.getInstance().setRefreshLoginBean(loginRes);
								saveLastLoginType(context, 1);// 记录此次的登录类型
							}
						} catch (BizException e) {
							e.printStackTrace();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				MyLog.d(TAG, "Error: " + error.toString());
				callback.call(error);
			}
		});

		RequestManager.getRequestQueue().add(jsonObjectRequest);
	}

	/**
	 * weibo登录
	 */
	public void getUserIdByWeiboLoginReq(final String openid, final boolean isNeedStartLoginReceiver) {
		GetUserIdByWeiBoLoginReq req = new GetUserIdByWeiBoLoginReq();
		String code = RandsUtil.getRands();
		req.setWeiboopenid(openid);
		req.setCode(code);
		// Signed with the code plus the Weibo open id and md5_fix, the same scheme as QQ.
		req.setMd5check(MD5.doMD5(code + openid + md5_fix));
		req.setIMEI(PhoneUtil.getIMEI(context));
		final String url = req.generUrl();
		final JSONObject jsonObject = req.getJsonObject();
		MyLog.d(TAG, "RequestURl: " + url);
		MyLog.d(TAG, "postData: " + jsonObject.toString());
		MyLog.d(TAG, "RequestURl: " + url);

		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				String resStr = response.toString();
				MyLog.d("onResponse", "response=" + response.toString());

				try {
					String loginstatus = response.getString("loginstatus").trim();

					String nickname = "";
					// Weibo data is read under "name" and "avatar_large", whose keys differ from
					// the QQ map.
					if (null != weiboLoginResMap) {
						nickname = (String) weiboLoginResMap.get("name");
					}
					String faceurl = "";
					if (null != weiboLoginResMap) {
						faceurl = (String) weiboLoginResMap.get("avatar_large");
					}
					saveWeiboOpenId(openid, nickname, faceurl);

					if (!TextUtils.isEmpty(loginstatus) && TextUtils.equals(loginstatus, "false")) {
						// Missing account: created with an empty fID, and success loops back into
						// this method with the flag set to true.
						createAccountForWeiBoLoginReq(openid, nickname, faceurl, "");
					} else if (!TextUtils.isEmpty(loginstatus) && TextUtils.equals(loginstatus, "true")) {
						try {
							LoginRes loginRes = HttpJsonAdapter.getInstance().get(resStr, LoginRes.class);
							if (null != loginRes) {
								loginRes.setLoginType(2);
								BaseApplication.getInstance().setLoginBean(loginRes, isNeedStartLoginReceiver);
							}
							// As in the QQ login, the callback also gets a null bean when parsing
							// returned null.
							callback.call(loginRes);
						} catch (BizException e) {
							e.printStackTrace();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				MyLog.d(TAG, "Error: " + error.toString());
				callback.call(error);
			}
		});

		RequestManager.getRequestQueue().add(jsonObjectRequest);
	}

	/**
	 * 后台执行的weibo登录
	 */
	public void refreshUserIdByWeiboLoginReq(final String openid) {
		GetUserIdByWeiBoLoginReq req = new GetUserIdByWeiBoLoginReq();
		String code = RandsUtil.getRands();
		req.setWeiboopenid(openid);
		req.setCode(code);
		req.setMd5check(MD5.doMD5(code + openid + md5_fix));
		req.setIMEI(PhoneUtil.getIMEI(context));
		final String url = req.generUrl();
		final JSONObject jsonObject = req.getJsonObject();
		MyLog.d(TAG, "RequestURl: " + url);
		MyLog.d(TAG, "postData: " + jsonObject.toString());
		MyLog.d(TAG, "RequestURl: " + url);

		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				String resStr = response.toString();
				MyLog.d("onResponse", "response=" + response.toString());

				try {
					String loginstatus = response.getString("loginstatus").trim();

					String nickname = "";
					if (null != weiboLoginResMap) {
						nickname = (String) weiboLoginResMap.get("name");
					}
					String faceurl = "";
					if (null != weiboLoginResMap) {
						faceurl = (String) weiboLoginResMap.get("avatar_large");
					}
					saveWeiboOpenId(openid, nickname, faceurl);

					if (!TextUtils.isEmpty(loginstatus) && TextUtils.equals(loginstatus, "false")) {
						// The background path also creates a missing account and then continues
						// through the foreground Weibo login.
						createAccountForWeiBoLoginReq(openid, nickname, faceurl, "");
					} else if (!TextUtils.isEmpty(loginstatus) && TextUtils.equals(loginstatus, "true")) {
						try {
							LoginRes loginRes = HttpJsonAdapter.getInstance().get(resStr, LoginRes.class);
							if (null != loginRes) {
								loginRes.setLoginType(2);
								BaseApplication.getInstance().setRefreshLoginBean(loginRes);
								saveLastLoginType(context, 2);// 记录此次的登录类型
							}
							// Unlike the background QQ path, this one also calls the callback on
							// success after recording type 2.
							callback.call(loginRes);
						} catch (BizException e) {
							e.printStackTrace();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				MyLog.d(TAG, "Error: " + error.toString());
				callback.call(error);
			}
		});

		RequestManager.getRequestQueue().add(jsonObjectRequest);
	}

	/**
	 * 通过qq OpenID 创建账号
	 * 
	 * @param openid
	 * @param nickname
	 * @param faceurl
	 * @param fID
	 */
	public void createAccountForQQLoginReq(final String openid, final String nickname, final String faceurl, String fID) {
		CreateAccountForQQLoginReq req = new CreateAccountForQQLoginReq();
		String code = RandsUtil.getRands();
		req.setCode(code);
		// Signed over the random code plus the open id, as in the QQ login request.
		req.setMd5check(MD5.doMD5(code + openid + md5_fix));
		req.setIMEI(PhoneUtil.getIMEI(context));
		req.setOpenid(openid);
		req.setNickname(nickname);
		req.setFaceurl(faceurl);
		// The fID is passed through as given; the login flows in this class always pass an empty
		// string.
		req.setfID(fID);
		final String JSONDataUrl = req.generUrl();
		final JSONObject jsonObject = req.getJsonObject();
		MyLog.d(TAG, "RequestURl: " + JSONDataUrl);
		MyLog.d(TAG, "postData: " + jsonObject.toString());
		MyLog.d(TAG, "RequestURl: " + JSONDataUrl);

		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, JSONDataUrl, jsonObject, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				String resStr = response.toString();
				MyLog.d("onResponse", "response=" + response.toString());
				try {
					CreateUserRes res = HttpJsonAdapter.getInstance().get(response.toString(), CreateUserRes.class);
					String createstatus = res.getCreatestatus();
					// Success does not parse a LoginRes here. A new foreground QQ login does that,
					// and that login calls the callback.
					if (!TextUtils.isEmpty(createstatus) && TextUtils.equals(createstatus, "true")) {// 创建账户成功
						getUserIdByQQLoginReq(openid, true);
					} else {
						String error = res.getError();
						if (!TextUtils.isEmpty(error)) {
							// The failure is shown as a toast using the shared Context rather than
							// sent to the callback.
							Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
						}
					}
				} catch (BizException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network errors here are only logged, and the callback is not called.
				MyLog.d(TAG, "error" + error.toString());
			}
		});

		RequestManager.getRequestQueue().add(jsonObjectRequest);
	}

	/**
	 * 通过weibo OpenID 创建账号
	 * 
	 * @param openid
	 * @param nickname
	 * @param faceurl
	 * @param fID
	 */
	public void createAccountForWeiBoLoginReq(final String openid, final String nickname, final String faceurl, String fID) {
		CreateAccountForWeiBoLoginReq req = new CreateAccountForWeiBoLoginReq();
		String code = RandsUtil.getRands();
		req.setCode(code);
		// Same signing scheme as the QQ account creation, but the open id goes into the
		// weiboopenid field.
		req.setMd5check(MD5.doMD5(code + openid + md5_fix));
		req.setIMEI(PhoneUtil.getIMEI(context));
		req.setWeiboopenid(openid);
		req.setNickname(nickname);
		req.setFaceurl(faceurl);
		req.setfID(fID);
		final String JSONDataUrl = req.generUrl();
		final JSONObject jsonObject = req.getJsonObject();
		MyLog.d(TAG, "RequestURl: " + JSONDataUrl);
		MyLog.d(TAG, "postData: " + jsonObject.toString());

		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, JSONDataUrl, jsonObject, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				String resStr = response.toString();
				MyLog.d("onResponse", "response=" + response.toString());
				try {
					CreateUserRes res = HttpJsonAdapter.getInstance().get(response.toString(), CreateUserRes.class);
					String createstatus = res.getCreatestatus();
					if (!TextUtils.isEmpty(createstatus) && TextUtils.equals(createstatus, "true")) {// 创建账户成功
						// Success chains into a fresh foreground Weibo login with the flag set to
						// true.
						getUserIdByWeiboLoginReq(openid, true);
					} else {
						String error = res.getError();
						if (!TextUtils.isEmpty(error)) {
							Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
						}
					}
				} catch (BizException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// As in the QQ creation, a failed request is only logged.
				MyLog.d(TAG, "error" + error.toString());
			}
		});

		RequestManager.getRequestQueue().add(jsonObjectRequest);
	}

	/**
	 * 缓存QqOpenID
	 * 
	 * @param openid
	 * @param nickname
	 * @param faceurl
	 */
	private void saveQqOpenId(String openid, String nickname, String faceurl) {
		// Each call overwrites all three values. Nickname and face URL can be empty or null when
		// the QQ map was missing.
		SharedPreferencesUtil sUtil = new SharedPreferencesUtil(context);
		sUtil.setValue("qq_openid", openid);
		sUtil.setValue("qq_nickname", nickname);
		sUtil.setValue("face_url", faceurl);
	}

	/**
	 * 缓存WeiboOpenID
	 * 
	 * @param openid
	 * @param nickname
	 * @param faceurl
	 */
	private void saveWeiboOpenId(String openid, String nickname, String faceurl) {
		SharedPreferencesUtil sUtil = new SharedPreferencesUtil(context);
		sUtil.setValue("weibo_openid", openid);
		sUtil.setValue("weibo_nickname", nickname);
		// The "face_url" key is shared with the QQ save, so whichever social login saved last
		// decides the stored face URL.
		sUtil.setValue("face_url", faceurl);
	}

	/**
	 * 保存用户自动登录标记
	 * 
	 * @param _context
	 * @param flag
	 */
	public static void saveAutoLoginFlag(Context _context, boolean flag) {
		SharedPreferencesUtil sUtil = new SharedPreferencesUtil(_context);
		// The flag is only stored here; refreshLogin does not read it.
		sUtil.setValue("can_auto_login", flag);
	}

	/**
	 * 获取用户自动登录标记（默认为true）
	 * 
	 * @param _context
	 * @return
	 */
	public static boolean getAutoLoginFlag(Context _context) {
		SharedPreferencesUtil sUtil = new SharedPreferencesUtil(_context);
		// Defaults to true when nothing has been saved yet.
		return sUtil.getValue("can_auto_login", true);
	}

	/**
	 * 保存此次的登录类型
	 * 
	 * @param _context
	 * @param loginType
	 */
	public static void saveLastLoginType(Context _context, int loginType) {
		SharedPreferencesUtil sUtil = new SharedPreferencesUtil(_context);
		// Expected values are 0 for phone, 1 for QQ and 2 for Weibo. refreshLogin acts on those
		// three only.
		sUtil.setValue("last_logintype", loginType);
	}
}
