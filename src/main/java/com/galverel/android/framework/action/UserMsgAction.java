/*
 * Sends the signed-in user's account requests (mobile change, profile edits, pay and consume
 * records, expert ratings, QQ and Weibo binding, and mission tasks) through the shared Volley
 * request queue. Most methods fill a request bean with the user id, then pick credentials by
 * getLoginType(). For 0 that is the mobile plus an MD5 of the stored password with md5_fix
 * appended. For 1 it is a random code, the QQ open id and an MD5 check over both; for 2 it is the
 * same scheme with the Weibo id. Slots a login type doesn't use get "0". The bean supplies the URL
 * and, for POSTs, the JSON body; replies are parsed by HttpJsonAdapter and passed to the inherited
 * callback, and Volley errors reach the same callback as a VolleyError. getInstance must be called
 * first, since it stores the Context that password lookup, toasts and IMEI reads depend on.
 */
package com.galverel.android.framework.action;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestManager;
import com.android.volley.RequestMission;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.galverel.android.framework.bean.requestbean.BindQqReq;
import com.galverel.android.framework.bean.requestbean.BindWeiboReq;
import com.galverel.android.framework.bean.requestbean.ChangeMobileReq;
import com.galverel.android.framework.bean.requestbean.FinishMissionReq;
import com.galverel.android.framework.bean.requestbean.GetConsumeRecordReq;
import com.galverel.android.framework.bean.requestbean.GetPayRecordReq;
import com.galverel.android.framework.bean.requestbean.MarkConsumeReq;
import com.galverel.android.framework.bean.requestbean.UnBindQqReq;
import com.galverel.android.framework.bean.requestbean.UnBindWeiboReq;
import com.galverel.android.framework.bean.requestbean.UpdataUserInfoReq;
import com.galverel.android.framework.bean.responsebean.BindQqRes;
import com.galverel.android.framework.bean.responsebean.BindWeiBoRes;
import com.galverel.android.framework.bean.responsebean.ChangeMobileRes;
import com.galverel.android.framework.bean.responsebean.CommonRes;
import com.galverel.android.framework.bean.responsebean.FinishMissionRes;
import com.galverel.android.framework.bean.responsebean.GetConsumeRecordRes;
import com.galverel.android.framework.bean.responsebean.GetMissionRes;
import com.galverel.android.framework.bean.responsebean.GetPayRecordRes;
import com.galverel.android.framework.bean.responsebean.MarkConsumeRes;
import com.galverel.android.framework.bean.responsebean.UnBindQQRes;
import com.galverel.android.framework.bean.responsebean.UnBindWeiBoRes;
import com.galverel.android.framework.bean.responsebean.WeiBoUserInfoBean;
import com.galverel.android.framework.json.BizException;
import com.galverel.android.framework.json.HttpJsonAdapter;
import com.galverel.android.framework.utils.MD5;
import com.galverel.android.framework.utils.MyLog;
import com.galverel.android.framework.utils.PhoneUtil;
import com.galverel.android.framework.utils.RandsUtil;
import com.galverel.android.ui.BaseApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息管理
 * 
 * @ClassName: UserMsgAction
 */
public class UserMsgAction extends BaseAction {

	/**
	 * Single shared instance, created on the first getInstance call and returned to every later
	 * caller.
	 */
	private static UserMsgAction instance;
	private static String TAG = UserMsgAction.class.getSimpleName();
	/**
	 * Static Context used for password lookup, toasts and IMEI reads; each getInstance call
	 * replaces it, so requests use whichever Context was passed most recently.
	 */
	private static Context mContext;

	/**
	 * The context is stored before the null check, so callers that receive the existing instance
	 * still update mContext.
	 */
	public static UserMsgAction getInstance(Context context) {
		mContext = context;
		if (instance == null) {
			instance = new UserMsgAction();
		}
		return instance;
	}

	/**
	 * 更改用户手机号请求
	 * 
	 * @param newMobile
	 *            新的手机号码
	 * @param newVerifyCode
	 *            新手机号验证码
	 */
	public void changeMobileReq(String newMobile, String newVerifyCode) {
		// Request bean that collects the user id, the new number and its verification code, then
		// the credentials chosen below.
		final ChangeMobileReq bindMobileReq = new ChangeMobileReq();
		bindMobileReq.setUserid(getUserId());
		bindMobileReq.setNewmobile(newMobile);
		bindMobileReq.setNewidentifyingcode(newVerifyCode);

		// Login type selects the credential set: 0 sends the mobile and password hash, 1 the QQ
		// open id with a check hash, 2 the Weibo id with a check hash. Any other value matches no
		// branch here, so the bean carries only the fields set above.
		int loginType = getLoginType();
		if (loginType == 0) {
			bindMobileReq.setMobile(getMobile());
			// The password hash is MD5 of the stored password with md5_fix appended, e.g. password
			// p gives MD5(p + md5_fix); the raw password itself is not put in the bean.
			bindMobileReq.setMd5pwd(MD5.doMD5(getPassword(mContext)
					+ md5_fix));
			bindMobileReq.setCode("0");
			bindMobileReq.setOpenid("0");
			bindMobileReq.setWeiboid("0");
			bindMobileReq.setMd5check("0");
			bindMobileReq.setWeibomd5check("0");
		} else if (loginType == 1) {
			// A fresh random code is drawn per request and hashed with the open id and md5_fix, so
			// md5check differs on every call even for the same account; code and hash must come
			// from the same getRands result.
			String code = RandsUtil.getRands();
			String openid = BaseApplication.getInstance().getQqOpenId();
			bindMobileReq.setCode(code);
			bindMobileReq.setOpenid(openid);
			bindMobileReq.setMd5check(MD5.doMD5(code + openid
					+ md5_fix));
			bindMobileReq.setMobile("0");
			bindMobileReq.setMd5pwd("0");
			bindMobileReq.setWeiboid("0");
			bindMobileReq.setWeibomd5check("0");
		} else if (loginType == 2) {
			// Weibo login follows the QQ scheme with the Weibo id in place of the open id.
			String code = RandsUtil.getRands();
			String weiboid = BaseApplication.getInstance().getWeiboOpenId();
			bindMobileReq.setCode(code);
			bindMobileReq.setWeiboid(weiboid);
			bindMobileReq.setWeibomd5check(MD5.doMD5(code + weiboid
					+ md5_fix));
			bindMobileReq.setOpenid("0");
			bindMobileReq.setMd5check("0");
		}

		// The URL and body are read only after every setter has run, so both reflect the
		// credential branch taken above.
		String url = bindMobileReq.generUrl();
		JSONObject jsonObject = bindMobileReq.getJsonObject();
		MyLog.d(TAG, "RequestURl: " + url);
		MyLog.d(TAG, "postData: " + jsonObject.toString());
		// The listeners run later, after this method has returned, once Volley delivers the reply.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.POST, url, jsonObject,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// The parsed JSONObject is turned back into a string because
						// HttpJsonAdapter works from text.
						String json_response = response.toString();
						MyLog.d("onResponse",
								"response=" + response.toString());
						try {
							// If HttpJsonAdapter throws BizException the trace is printed and
							// callback is not called, so the caller receives neither a result nor
							// an error.
							ChangeMobileRes bindMobileResponse = HttpJsonAdapter
									.getInstance().get(json_response,
											ChangeMobileRes.class);
							callback.call(bindMobileResponse);
						} catch (BizException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network and HTTP failures reach the same callback as a VolleyError, so
						// callers must check the argument's type to tell success from failure.
						callback.call(error);
					}
				});
		// Enqueueing is what sends the request; nothing here waits for the reply.
		RequestManager.getRequestQueue().add(jsonObjectRequest);
	}

	/**
	 * Sends a nickname change with valuename "nickname"; its listeners only log, so no result or
	 * error is passed to callback.
	 */
	public void updataUserNickName(String nickName) {
		UpdataUserInfoReq updataUserInfoReq = new UpdataUserInfoReq();
		updataUserInfoReq.setUserid(getUserId());
		updataUserInfoReq.setValuename("nickname");
		updataUserInfoReq.setValue(nickName);

		// In this method, and in the later ones that end in else, any login type other than 0 or 1
		// takes the Weibo branch.
		int loginType = getLoginType();
		if (loginType == 0) {
			updataUserInfoReq.setMobile(getMobile());
			updataUserInfoReq.setMd5pwd(MD5.doMD5(getPassword(mContext)
					+ md5_fix));
			updataUserInfoReq.setOpenid("0");
			updataUserInfoReq.setWeiboid("0");
			updataUserInfoReq.setMd5check("0");
			updataUserInfoReq.setWeibomd5check("0");
			updataUserInfoReq.setCode("0");
		} else if (loginType == 1) {
			String code = RandsUtil.getRands();
			String openid = BaseApplication.getInstance().getQqOpenId();
			updataUserInfoReq.setCode(code);
			updataUserInfoReq.setOpenid(openid);
			updataUserInfoReq.setMd5check(MD5.doMD5(code + openid
					+ md5_fix));
			updataUserInfoReq.setMobile("0");
			updataUserInfoReq.setMd5pwd("0");
			updataUserInfoReq.setWeiboid("0");
			updataUserInfoReq.setWeibomd5check("0");
		} else {
			String code = RandsUtil.getRands();
			String weiboid = BaseApplication.getInstance().getWeiboOpenId();
			updataUserInfoReq.setCode(code);
			updataUserInfoReq.setWeiboid(weiboid);
			updataUserInfoReq.setWeibomd5check(MD5.doMD5(code + weiboid
					+ md5_fix));
			updataUserInfoReq.setMobile("0");
			updataUserInfoReq.setMd5pwd("0");
			updataUserInfoReq.setOpenid("0");
			updataUserInfoReq.setMd5check("0");
		}

		String url = updataUserInfoReq.generUrl();
		JSONObject jsonObject = updataUserInfoReq.getJsonObject();
		MyLog.d(TAG, "RequestURl: " + url);
		MyLog.d(TAG, "postData: " + jsonObject.toString());
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.POST, url, jsonObject,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						String json_response = response.toString();
						MyLog.d("onResponse",
								"response=" + response.toString());

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		RequestManager.getRequestQueue().add(jsonObjectRequest);
	}

	/**
	 * 专家提供：专家信息修改
	 * 
	 * @param value
	 *            新的字段值
	 * @param valueType
	 *            字段类型（100-105），未知类型按昵称处理
	 */
	public void updataUserInfo(String value, int valueType) {
		// Maps the numeric field type to the server field name, e.g. 103 becomes "baseprice" and
		// 105 "faceJPG"; any value outside 100–105, such as 0 or 999, falls back to "nickname", so
		// a wrong code changes the nickname.
		String valuename;
		switch (valueType) {
		case 100:
			valuename = "nickname";
			break;
		case 101:
			valuename = "answertel";
			break;
		case 102:
			valuename = "summary";
			break;
		case 103:
			valuename = "baseprice";
			break;
		case 104:
			valuename = "rate";
			break;
		case 105:
			valuename = "faceJPG";
			break;
		default:
			valuename = "nickname";
			break;
		}

		UpdataUserInfoReq updataUserInfoReq = new UpdataUserInfoReq();
		updataUserInfoReq.setUserid(getUserId());
		// valuename tells the server which profile field to change; value carries the new content
		// as a string for every field type.
		updataUserInfoReq.setValuename(valuename);
		updataUserInfoReq.setValue(value);

		int loginType = getLoginType();
		if (loginType == 0) {
			updataUserInfoReq.setMobile(getMobile());
			updataUserInfoReq.setMd5pwd(MD5.doMD5(getPassword(mContext)
					+ md5_fix));
			updataUserInfoReq.setCode("0");
			updataUserInfoReq.setMd5check("0");
			updataUserInfoReq.setOpenid("0");
			updataUserInfoReq.setWeiboid("0");
			updataUserInfoReq.setWeibomd5check("0");
		} else if (loginType == 1) {
			String code = RandsUtil.getRands();
			String openid = BaseApplication.getInstance().getQqOpenId();
			updataUserInfoReq.setCode(code);
			updataUserInfoReq.setOpenid(openid);
			updataUserInfoReq.setMd5check(MD5.doMD5(code + openid
					+ md5_fix));
			updataUserInfoReq.setMobile("0");
			updataUserInfoReq.setMd5pwd("0");
			updataUserInfoReq.setWeiboid("0");
			updataUserInfoReq.setWeibomd5check("0");
		} else {
			String code = RandsUtil.getRands();
			String weiboid = BaseApplication.getInstance().getWeiboOpenId();
			updataUserInfoReq.setCode(code);
			updataUserInfoReq.setWeiboid(weiboid);
			updataUserInfoReq.setWeibomd5check(MD5.doMD5(code + weiboid
					+ md5_fix));
			updataUserInfoReq.setMobile("0");
			updataUserInfoReq.setMd5pwd("0");
			updataUserInfoReq.setOpenid("0");
			updataUserInfoReq.setMd5check("0");
		}

		String url = updataUserInfoReq.generUrl();
		JSONObject jsonObject = updataUserInfoReq.getJsonObject();
		MyLog.d(TAG, "RequestURl: " + url);
		MyLog.d(TAG, "postData: " + jsonObject.toString());
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.POST, url, jsonObject,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						String json_response = response.toString();
						MyLog.d("onResponse",
								"response=" + response.toString());
						try {
							// Every field type is answered with the generic CommonRes rather than
							// a field-specific response type.
							CommonRes commonRes = HttpJsonAdapter
									.getInstance().get(json_response,
											CommonRes.class);
							callback.call(commonRes);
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
	 * 获取充值记录请求
	 */
	public void getPayRecordReq() {
		// Query-only request with no JSON body, so any bean field reaches the server only through
		// the URL built by generUrl.
		final GetPayRecordReq getPayRecordReq = new GetPayRecordReq();
		getPayRecordReq.setUserid(getUserId());

		int loginType = getLoginType();
		if (loginType == 0) {
			getPayRecordReq.setMobile(getMobile());
			getPayRecordReq.setMd5pwd(MD5.doMD5(getPassword(mContext)
					+ md5_fix));
			getPayRecordReq.setCode("0");
			getPayRecordReq.setMd5check("0");
			getPayRecordReq.setOpenid("0");
			getPayRecordReq.setWeiboid("0");
			getPayRecordReq.setWeibomd5check("0");
		} else if (loginType == 1) {
			String code = RandsUtil.getRands();
			String openid = BaseApplication.getInstance().getQqOpenId();
			getPayRecordReq.setCode(code);
			getPayRecordReq.setOpenid(openid);
			getPayRecordReq.setMd5check(MD5.doMD5(code + openid
					+ md5_fix));
			getPayRecordReq.setMobile("0");
			getPayRecordReq.setMd5pwd("0");
			getPayRecordReq.setWeiboid("0");
			getPayRecordReq.setWeibomd5check("0");
		} else {
			String code = RandsUtil.getRands();
			String weiboid = BaseApplication.getInstance().getWeiboOpenId();
			getPayRecordReq.setCode(code);
			getPayRecordReq.setWeiboid(weiboid);
			getPayRecordReq.setWeibomd5check(MD5.doMD5(code + weiboid
					+ md5_fix));
			getPayRecordReq.setMobile("0");
			getPayRecordReq.setMd5pwd("0");
			getPayRecordReq.setOpenid("0");
			getPayRecordReq.setMd5check("0");
		}

		String url = getPayRecordReq.generUrl();
		MyLog.d(TAG, "RequestURl: " + url);
		// GET with a null body; the cast to JSONObject selects the constructor overload that takes
		// a JSONObject rather than a String.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.GET, url, (JSONObject) null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						String json_response = response.toString();
						MyLog.d("onResponse",
								"response=" + response.toString());
						try {
							GetPayRecordRes getPayRecordRes = HttpJsonAdapter
									.getInstance().get(json_response,
											GetPayRecordRes.class);
							// A null parse result is treated as a refusal: the text in the reply's
							// "error" field is shown as a toast and callback is not called.
							if (getPayRecordRes != null) {
								callback.call(getPayRecordRes);

							} else {
								try {
									// If the reply has no "error" key, getString throws
									// JSONException, which is only printed, so the user sees no
									// message.
									String errorString = response
											.getString("error");
									showToast(mContext, errorString);
								} catch (JSONException e) {
									e.printStackTrace();
								}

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
	 * 获取消费记录
	 */
	public void getConsumeRecord() {
		// Same GET flow as getPayRecordReq, but the parsed GetConsumeRecordRes goes to callback
		// without that null check or error toast.
		GetConsumeRecordReq getConsumeRecordReq = new GetConsumeRecordReq();
		getConsumeRecordReq.setUserid(getUserId());

		int loginType = getLoginType();
		if (loginType == 0) {
			getConsumeRecordReq.setMobile(getMobile());
			getConsumeRecordReq.setMd5pwd(MD5.doMD5(getPassword(mContext)
					+ md5_fix));
			getConsumeRecordReq.setCode("0");
			getConsumeRecordReq.setMd5check("0");
			getConsumeRecordReq.setOpenid("0");
			getConsumeRecordReq.setWeiboid("0");
			getConsumeRecordReq.setWeibomd5check("0");
		} else if (loginType == 1) {
			String code = RandsUtil.getRands();
			String openid = BaseApplication.getInstance().getQqOpenId();
			getConsumeRecordReq.setCode(code);
			getConsumeRecordReq.setOpenid(openid);
			getConsumeRecordReq.setMd5check(MD5.doMD5(code + openid
					+ md5_fix));
			getConsumeRecordReq.setMobile("0");
			getConsumeRecordReq.setMd5pwd("0");
			getConsumeRecordReq.setWeiboid("0");
			getConsumeRecordReq.setWeibomd5check("0");
		} else {
			String code = RandsUtil.getRands();
			String weiboid = BaseApplication.getInstance().getWeiboOpenId();
			getConsumeRecordReq.setCode(code);
			getConsumeRecordReq.setWeiboid(weiboid);
			getConsumeRecordReq.setWeibomd5check(MD5.doMD5(code + weiboid
					+ md5_fix));
			getConsumeRecordReq.setMobile("0");
			getConsumeRecordReq.setMd5pwd("0");
			getConsumeRecordReq.setOpenid("0");
			getConsumeRecordReq.setMd5check("0");
		}

		String url = getConsumeRecordReq.generUrl();
		MyLog.d(TAG, "RequestURl: " + url);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.GET, url, (JSONObject) null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						String json_response = response.toString();
						MyLog.d("onResponse",
								"response=" + response.toString());
						try {
							GetConsumeRecordRes getConsumeRecordRes = HttpJsonAdapter
									.getInstance().get(json_response,
											GetConsumeRecordRes.class);
							callback.call(getConsumeRecordRes);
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
	 * 用户给专家的评论和评分
	 * 
	 * @param expertid
	 * @param fbillrecordid
	 * @param comment
	 * @param score
	 */
	public void markConsume(String expertid, String fbillrecordid,
			String comment, String score) {
		// Expert id, bill record id, comment and score are passed through as given strings; no
		// range or format check is made on score here.
		final MarkConsumeReq markConsumeReq = new MarkConsumeReq();
		markConsumeReq.setUserid(getUserId());
		markConsumeReq.setExpertid(expertid);
		markConsumeReq.setFbillrecordid(fbillrecordid);
		markConsumeReq.setComment(comment);
		markConsumeReq.setScore(score);

		int loginType = getLoginType();
		if (loginType == 0) {
			markConsumeReq.setMobile(getMobile());
			markConsumeReq.setMd5pwd(MD5.doMD5(getPassword(mContext)
					+ md5_fix));
			markConsumeReq.setCode("0");
			markConsumeReq.setMd5check("0");
			markConsumeReq.setOpenid("0");
			markConsumeReq.setWeiboid("0");
			markConsumeReq.setWeibomd5check("0");
		} else if (loginType == 1) {
			String code = RandsUtil.getRands();
			String openid = BaseApplication.getInstance().getQqOpenId();
			markConsumeReq.setCode(code);
			markConsumeReq.setOpenid(openid);
			markConsumeReq.setMd5check(MD5.doMD5(code + openid
					+ md5_fix));
			markConsumeReq.setMobile("0");
			markConsumeReq.setMd5pwd("0");
			markConsumeReq.setWeiboid("0");
			markConsumeReq.setWeibomd5check("0");
		} else {
			String code = RandsUtil.getRands();
			String weiboid = BaseApplication.getInstance().getWeiboOpenId();
			markConsumeReq.setCode(code);
			markConsumeReq.setWeiboid(weiboid);
			markConsumeReq.setWeibomd5check(MD5.doMD5(code + weiboid
					+ md5_fix));
			markConsumeReq.setMobile("0");
			markConsumeReq.setMd5pwd("0");
			markConsumeReq.setOpenid("0");
			markConsumeReq.setMd5check("0");
		}

		String url = markConsumeReq.generUrl();
		JSONObject jsonObject = markConsumeReq.getJsonObject();
		MyLog.d(TAG, "RequestURl: " + url);
		MyLog.d(TAG, "postData: " + jsonObject.toString());
		// POST body comes from the bean, so the rating text travels in JSON rather than in the
		// URL.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.POST, url, jsonObject,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						String json_response = response.toString();
						MyLog.d("onResponse",
								"response=" + response.toString());
						try {
							MarkConsumeRes markConsumeRes = HttpJsonAdapter
									.getInstance().get(json_response,
											MarkConsumeRes.class);
							callback.call(markConsumeRes);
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
	 * 获取新浪用户信息请求
	 * 
	 * @param access_token
	 * @param uid
	 */
	public void getWeiboUserInfoReq(String access_token, String uid) {
		// Goes straight to the Weibo user endpoint with the access token and uid in the query
		// string; no app credentials, md5_fix or check hash are involved.
		String getWeiBoUserUrl = "https://api.weibo.com/2/users/show.json?access_token="
				+ access_token + "&uid=" + uid;
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.GET, getWeiBoUserUrl, (JSONObject) null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						String json_response = response.toString();
						MyLog.e(TAG, "response=" + json_response);

						// WeiBoUserInfoBean.parse works on the JSONObject directly; a null result
						// is dropped, so callback only receives a user bean or a VolleyError.
						WeiBoUserInfoBean mWeiBoUser = WeiBoUserInfoBean
								.parse(response);
						if (mWeiBoUser != null) {

							callback.call(mWeiBoUser);

						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Failures are logged at error level before being forwarded.
						MyLog.e(TAG, "error=" + error.toString());
						callback.call(error);
					}
				});
		RequestManager.getRequestQueue().add(jsonObjectRequest);
	}

	/**
	 * 用户帐号绑定QQ请求
	 * 
	 * @param openid
	 */
	public void bindQqReq(String openid) {
		// The openid argument names the QQ account to attach, so it fills the openid slot instead
		// of the signed-in user's QQ id.
		final BindQqReq bindQqReq = new BindQqReq();
		bindQqReq.setUserid(getUserId());
		bindQqReq.setOpenid(openid);

		// Only login types 0 and 2 set credentials here; other values match no branch and send
		// just the user id and openid.
		int loginType = getLoginType();
		if (loginType == 0) {
			bindQqReq.setMobile(getMobile());
			bindQqReq.setMd5pwd(MD5.doMD5(getPassword(mContext)
					+ md5_fix));
			String code = RandsUtil.getRands();
			bindQqReq.setCode(code);
			bindQqReq.setWeiboid("0");
			bindQqReq.setWeibomd5check("0");
		} else if (loginType == 2) {
			String code = RandsUtil.getRands();
			String weiboid = BaseApplication.getInstance().getWeiboOpenId();
			bindQqReq.setCode(code);
			bindQqReq.setWeiboid(weiboid);
			bindQqReq.setWeibomd5check(MD5.doMD5(code + weiboid
					+ md5_fix));
			bindQqReq.setMobile("0");
			bindQqReq.setMd5pwd("0");
		}

		String url = bindQqReq.generUrl();
		JSONObject jsonObject = bindQqReq.getJsonObject();
		MyLog.d(TAG, "RequestURl: " + url);
		MyLog.d(TAG, "postdata: " + jsonObject.toString());
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.POST, url, jsonObject,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						String json_response = response.toString();
						MyLog.d("onResponse",
								"response=" + response.toString());
						try {
							BindQqRes bindQqRes = HttpJsonAdapter.getInstance()
									.get(json_response, BindQqRes.class);
							callback.call(bindQqRes);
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
	 * 用户帐号解绑QQ请求
	 */
	public void unBindQqReq() {
		// No target account is passed: the request carries only the user id and the current login
		// credentials.
		final UnBindQqReq unBindQqReq = new UnBindQqReq();
		unBindQqReq.setUserid(getUserId());

		int loginType = getLoginType();
		if (loginType == 0) {
			unBindQqReq.setMobile(getMobile());
			unBindQqReq.setMd5pwd(MD5.doMD5(getPassword(mContext)
					+ md5_fix));
			unBindQqReq.setCode("0");
			unBindQqReq.setMd5check("0");
			unBindQqReq.setOpenid("0");
			unBindQqReq.setWeiboid("0");
			unBindQqReq.setWeibomd5check("0");
		} else if (loginType == 1) {
			String code = RandsUtil.getRands();
			String openid = BaseApplication.getInstance().getQqOpenId();
			unBindQqReq.setCode(code);
			unBindQqReq.setOpenid(openid);
			unBindQqReq.setMd5check(MD5.doMD5(code + openid
					+ md5_fix));
			unBindQqReq.setMobile("0");
			unBindQqReq.setMd5pwd("0");
			unBindQqReq.setWeiboid("0");
			unBindQqReq.setWeibomd5check("0");
		} else {
			String code = RandsUtil.getRands();
			String weiboid = BaseApplication.getInstance().getWeiboOpenId();
			unBindQqReq.setCode(code);
			unBindQqReq.setWeiboid(weiboid);
			unBindQqReq.setWeibomd5check(MD5.doMD5(code + weiboid
					+ md5_fix));
			unBindQqReq.setMobile("0");
			unBindQqReq.setMd5pwd("0");
			unBindQqReq.setOpenid("0");
			unBindQqReq.setMd5check("0");
		}

		String url = unBindQqReq.generUrl();
		JSONObject jsonObject = unBindQqReq.getJsonObject();
		MyLog.d(TAG, "RequestURl: " + url);
		MyLog.d(TAG, "postdata: " + jsonObject.toString());
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.POST, url, jsonObject,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						String json_response = response.toString();
						MyLog.d("onResponse",
								"response=" + response.toString());
						try {
							UnBindQQRes unBindQqRes = HttpJsonAdapter
									.getInstance().get(json_response,
											UnBindQQRes.class);
							// Parsed into UnBindQQRes; as elsewhere, a BizException ends the flow
							// with no callback.
							callback.call(unBindQqRes);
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
	 * 用户帐号绑定新浪帐号请求
	 * 
	 * @param weiboid
	 */
	public void bindWeiBoReq(String weiboid) {
		// Mirrors bindQqReq: the weiboid argument fills the Weibo slot, and credentials are set
		// only for login types 0 and 1.
		final BindWeiboReq bindWeiboReq = new BindWeiboReq();
		bindWeiboReq.setUserid(getUserId());
		bindWeiboReq.setWeiboid(weiboid);

		int loginType = getLoginType();
		if (loginType == 0) {
			bindWeiboReq.setMobile(getMobile());
			bindWeiboReq.setMd5pwd(MD5.doMD5(getPassword(mContext)
					+ md5_fix));
			String code = RandsUtil.getRands();
			bindWeiboReq.setCode(code);
			bindWeiboReq.setOpenid("0");
			bindWeiboReq.setMd5check("0");
		} else if (loginType == 1) {
			String code = RandsUtil.getRands();
			String openid = BaseApplication.getInstance().getQqOpenId();
			bindWeiboReq.setCode(code);
			bindWeiboReq.setOpenid(openid);
			bindWeiboReq.setMd5check(MD5.doMD5(code + openid
					+ md5_fix));
			bindWeiboReq.setMobile("0");
			bindWeiboReq.setMd5pwd("0");
		}

		String url = bindWeiboReq.generUrl();
		JSONObject jsonObject = bindWeiboReq.getJsonObject();
		MyLog.d(TAG, "RequestURl: " + url);
		MyLog.d(TAG, "postdata: " + jsonObject.toString());
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.POST, url, jsonObject,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						String json_response = response.toString();
						MyLog.d("onResponse",
								"response=" + response.toString());
						try {
							BindWeiBoRes bindWeiboRes = HttpJsonAdapter
									.getInstance().get(json_response,
											BindWeiBoRes.class);
							callback.call(bindWeiboRes);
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
	 * 用户帐号解绑新浪帐号请求
	 */
	public void unBindWeiBoReq() {
		final UnBindWeiboReq UnbindWeiboReq = new UnBindWeiboReq();
		UnbindWeiboReq.setUserid(getUserId());

		// Same credential handling as unBindQqReq; only the request and response types differ.
		int loginType = getLoginType();
		if (loginType == 0) {
			UnbindWeiboReq.setMobile(getMobile());
			UnbindWeiboReq.setMd5pwd(MD5.doMD5(getPassword(mContext)
					+ md5_fix));
			UnbindWeiboReq.setCode("0");
			UnbindWeiboReq.setMd5check("0");
			UnbindWeiboReq.setOpenid("0");
			UnbindWeiboReq.setWeiboid("0");
			UnbindWeiboReq.setWeibomd5check("0");
		} else if (loginType == 1) {
			String code = RandsUtil.getRands();
			String openid = BaseApplication.getInstance().getQqOpenId();
			UnbindWeiboReq.setCode(code);
			UnbindWeiboReq.setOpenid(openid);
			UnbindWeiboReq.setMd5check(MD5.doMD5(code + openid
					+ md5_fix));
			UnbindWeiboReq.setMobile("0");
			UnbindWeiboReq.setMd5pwd("0");
			UnbindWeiboReq.setWeiboid("0");
			UnbindWeiboReq.setWeibomd5check("0");
		} else {
			String code = RandsUtil.getRands();
			String weiboid = BaseApplication.getInstance().getWeiboOpenId();
			UnbindWeiboReq.setCode(code);
			UnbindWeiboReq.setWeiboid(weiboid);
			UnbindWeiboReq.setWeibomd5check(MD5.doMD5(code + weiboid
					+ md5_fix));
			UnbindWeiboReq.setMobile("0");
			UnbindWeiboReq.setMd5pwd("0");
			UnbindWeiboReq.setOpenid("0");
			UnbindWeiboReq.setMd5check("0");
		}

		String url = UnbindWeiboReq.generUrl();
		JSONObject jsonObject = UnbindWeiboReq.getJsonObject();
		MyLog.d(TAG, "RequestURl: " + url);
		MyLog.d(TAG, "postdata: " + jsonObject.toString());
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.POST, url, jsonObject,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						String json_response = response.toString();
						MyLog.d("onResponse",
								"response=" + response.toString());
						try {
							UnBindWeiBoRes unBindWeiBoRes = HttpJsonAdapter
									.getInstance().get(json_response,
											UnBindWeiBoRes.class);
							callback.call(unBindWeiBoRes);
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

	// //////////////////////// 获取任务 //////////////////////

	/**
	 * 请求任务
	 * 
	 * @param mission
	 */
	public void getMissionReq(short mission) {
		// The URL is assembled by hand from version, system, userType and the user id instead of a
		// request bean, so no password hash or check code is sent.
		StringBuilder sb = new StringBuilder("http://api.service.example:58080/cgibin/getmission?");
		sb.append("version=").append(version).append("&system=")
				.append(system).append("&usertype=")
				.append(userType).append("&userid=")
				.append(getUserId());
		String url = sb.toString();
		MyLog.d(TAG, "RequestURl: " + url);
		// Uses the shared listeners built with the mission code; requestSuccess only parses
		// GetMissionRes when that code equals RequestMission.MISSION_GET_MISSION.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.GET, url, (JSONObject) null, new JsonObjectListener(mission),
				new RequestErrorListener(mission));
		// Lets Volley serve this GET from its response cache.
		jsonObjectRequest.setShouldCache(true);
		RequestManager.getRequestQueue().add(jsonObjectRequest);
	}

	/**
	 * 完成任务请求
	 * 
	 * @param mission
	 * @param missionid
	 */
	public void finishMissionReq(short mission, String missionid) {
		final FinishMissionReq finishMissionReq = new FinishMissionReq();
		finishMissionReq.setUserid(getUserId());
		// The IMEI is read through mContext, so getInstance must have been given a usable Context
		// before this call.
		finishMissionReq.setIMEI(PhoneUtil.getIMEI(mContext));
		finishMissionReq.setMissionid(missionid);

		int loginType = getLoginType();
		if (loginType == 0) {
			finishMissionReq.setMobile(getMobile());
			finishMissionReq.setMd5pwd(MD5.doMD5(getPassword(mContext)
					+ md5_fix));
			finishMissionReq.setCode("0");
			finishMissionReq.setMd5check("0");
			finishMissionReq.setOpenid("0");
			finishMissionReq.setWeiboid("0");
			finishMissionReq.setWeibomd5check("0");
		} else if (loginType == 1) {
			String code = RandsUtil.getRands();
			String openid = BaseApplication.getInstance().getQqOpenId();
			finishMissionReq.setCode(code);
			finishMissionReq.setOpenid(openid);
			finishMissionReq.setMd5check(MD5.doMD5(code + openid
					+ md5_fix));
			finishMissionReq.setMobile("0");
			finishMissionReq.setMd5pwd("0");
			finishMissionReq.setWeiboid("0");
			finishMissionReq.setWeibomd5check("0");
		} else {
			String code = RandsUtil.getRands();
			String weiboid = BaseApplication.getInstance().getWeiboOpenId();
			finishMissionReq.setCode(code);
			finishMissionReq.setWeiboid(weiboid);
			finishMissionReq.setWeibomd5check(MD5.doMD5(code + weiboid
					+ md5_fix));
			finishMissionReq.setMobile("0");
			finishMissionReq.setMd5pwd("0");
			finishMissionReq.setOpenid("0");
			finishMissionReq.setMd5check("0");
		}

		String url = finishMissionReq.generUrl();
		JSONObject jsonObject = finishMissionReq.getJsonObject();
		MyLog.d(TAG, "RequestURl: " + url);
		MyLog.d(TAG, "postdata: " + jsonObject.toString());
		// The reply reaches callback only if mission equals RequestMission.MISSION_FINISH_MISSION;
		// any other code lands in the default branch of requestSuccess and is dropped.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.POST, url, jsonObject, new JsonObjectListener(
						mission), new RequestErrorListener(mission));
		RequestManager.getRequestQueue().add(jsonObjectRequest);
	}

	/**
	 * 成功解析
	 * 
	 * @param MISSION
	 * @param response
	 */
	@Override
	protected void requestSuccess(short MISSION, JSONObject response) {
		// Dispatches on the mission code: MISSION_GET_MISSION yields GetMissionRes,
		// MISSION_FINISH_MISSION yields FinishMissionRes, and anything else is ignored. A
		// BizException from either parse is printed and no callback fires.
		try {
			MyLog.d("onResponse", "response=" + response.toString());
			switch (MISSION) {
			case RequestMission.MISSION_GET_MISSION:
				GetMissionRes getMissionRes = HttpJsonAdapter.getInstance()
						.get(response.toString(), GetMissionRes.class);
				callback.call(getMissionRes);
				break;
			case RequestMission.MISSION_FINISH_MISSION:
				FinishMissionRes finishMissionRes = HttpJsonAdapter
						.getInstance().get(response.toString(),
								FinishMissionRes.class);
				callback.call(finishMissionRes);
				break;
			default:
				break;
			}
		} catch (BizException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 失败解析
	 * 
	 * @param MISSION
	 * @param error
	 */
	@Override
	protected void requestError(short MISSION, VolleyError error) {
		// Every mission failure is forwarded unchanged whatever MISSION is, so callers get the
		// same VolleyError as for the other requests.
		callback.call(error);
	}
}
