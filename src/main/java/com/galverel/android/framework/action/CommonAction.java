/*
 * Issues payment requests through Volley and delivers each parsed response to the shared callback.
 * These cover the product list, order number, phone card recharge, and UnionPay and WeChat pay
 * serial numbers. Every request method tags its listeners with the mission code the caller passes,
 * and requestSuccess switches on that code to pick the response class, so the caller's mission
 * must match a handled case. Signed requests add a random code and an MD5 of the code, user id and
 * md5_fix. It is a singleton whose static context is replaced by each getInstance call.
 */
package com.galverel.android.framework.action;

import android.content.Context;

import com.android.volley.Request.Method;
import com.android.volley.RequestManager;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.galverel.android.framework.bean.requestbean.GetEpayNoReq;
import com.galverel.android.framework.bean.requestbean.MobileCarPayReq;
import com.galverel.android.framework.bean.responsebean.CommonRes;
import com.galverel.android.framework.bean.responsebean.GetPayNoRes;
import com.galverel.android.framework.bean.responsebean.GetUnionPayTnRes;
import com.galverel.android.framework.bean.responsebean.PayProductRes;
import com.galverel.android.framework.bean.responsebean.WxPayRes;
import com.galverel.android.framework.json.BizException;
import com.galverel.android.framework.json.HttpJsonAdapter;
import com.galverel.android.framework.utils.MD5;
import com.galverel.android.framework.utils.MyLog;
import com.galverel.android.framework.utils.RandsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonAction extends BaseAction {
	private static CommonAction instance;
	private static Context context;

	public static CommonAction getInstance(Context _context) {
		context = _context;
		if (instance == null) {
			instance = new CommonAction();
		}
		return instance;
	}

	@Override
	protected void requestSuccess(short MISSION, JSONObject response) {
		// The mission decides the response type; for example, mission 4 parses into GetPayNoRes.
		// An unlisted mission is ignored and the callback is never called. A BizException from
		// parsing reports the string 数据解析失败！ instead.
		try {
			MyLog.d("onResponse", "response=" + response.toString());
			switch (MISSION) {
				case 3: // 充值产品列表
					PayProductRes payproductRes = HttpJsonAdapter.getInstance()
							.get(response.toString(), PayProductRes.class);
					callback.call(payproductRes);
					break;
				case 4: // 支付订单号
					GetPayNoRes getPayNoRes = HttpJsonAdapter.getInstance().get(response.toString(), GetPayNoRes.class);
					callback.call(getPayNoRes);
					break;
				case 5: // 手机卡充值
					CommonRes commonRes = HttpJsonAdapter.getInstance().get(response.toString(), CommonRes.class);
					callback.call(commonRes);
					break;
				case 7: // 银联支付流水号
					GetUnionPayTnRes getUnionPayTnRes = HttpJsonAdapter.getInstance().get(response.toString(), GetUnionPayTnRes.class);
					callback.call(getUnionPayTnRes);
					break;
				case 39: // 微信支付
					WxPayRes wxPayRes = HttpJsonAdapter.getInstance().get(response.toString(), WxPayRes.class);
					callback.call(wxPayRes);
					break;
				default:
					break;
			}
		} catch (BizException e) {
			e.printStackTrace();
			callback.call("数据解析失败！");
		}
	}

	@Override
	protected void requestError(short MISSION, VolleyError error) {
		// Passes the raw VolleyError on. The callback may therefore receive a parsed response, a
		// string or a VolleyError, depending on the outcome.
		callback.call(error);
	}

	private static String TAG = "CommonAction";

	/**
	 * 从服务器获取产品标识号
	 *
	 * @param productid 产品ID
	 */
	public void getEpayNoReq(short mission, String productid) {
		String userid = getUserId();
		GetEpayNoReq req = new GetEpayNoReq();
		req.setUserid(getUserId());
		// A new random code for each request feeds the check value. For a guest the MD5 input is
		// code + "0" + md5_fix, because getUserId falls back to "0".
		String code = RandsUtil.getRands();
		req.setCode(code);
		String md5check = MD5.doMD5(code + userid + md5_fix);
		req.setMd5check(md5check);
		req.setMobile(getMobile());
		req.setProductid(productid);


		// The request bean builds both the URL and the POST body.
		String url = req.generUrl();
		JSONObject jsonObject = req.getJsonObject();
		MyLog.d(TAG,"RequestURl: "+ url);
		MyLog.d(TAG,"postData: "+ jsonObject.toString());
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.POST,
				url, jsonObject, new JsonObjectListener(mission), new RequestErrorListener(mission));

		RequestManager.getRequestQueue().add(jsonObjectRequest);
	}

	public void getWeChatPayTn(short mission, String productid) {
		String url = "http://api.service.example:58080/cgibin/getwxpaytn?";
		// The body is built by hand instead of through a request bean. A JSONException is only
		// printed, so a partly filled body is still sent.
		JSONObject jsonObject = new JSONObject();
		String code = RandsUtil.getRands();
		try {
			jsonObject.put("userid", getUserId());
			jsonObject.put("productid",productid);
			jsonObject.put("mobile",getMobile());
			// Apart from the URL, paytype "4" here versus "3" in getUnionPayTn is the only
			// difference between the two request bodies.
			jsonObject.put("paytype", "4");
			jsonObject.put("code",code);
			jsonObject.put("md5check",MD5.doMD5(code + getUserId() + md5_fix));
			jsonObject.put("usertype", userType);
			jsonObject.put("system", system);
			jsonObject.put("version", version);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		MyLog.d(TAG,"RequestURl: "+ url);
		MyLog.d(TAG,"postData: "+ jsonObject.toString());
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.POST,
				url, jsonObject, new JsonObjectListener(mission), new RequestErrorListener(mission));

		RequestManager.getRequestQueue().add(jsonObjectRequest);

	}

	public void getUnionPayTn(short mission, String productid) {
		String url = "http://api.service.example:58080/cgibin/getunionpaytn?";
		JSONObject jsonObject = new JSONObject();
		String code = RandsUtil.getRands();
		try {
			jsonObject.put("userid", getUserId());
			jsonObject.put("productid", productid);
			jsonObject.put("mobile", getMobile());
			jsonObject.put("paytype", "3");
			jsonObject.put("code", code);
			jsonObject.put("md5check",MD5.doMD5(code + getUserId() + md5_fix));
			jsonObject.put("usertype", userType);
			jsonObject.put("system", system);
			jsonObject.put("version", version);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		MyLog.d(TAG,"RequestURl: "+ url);
		MyLog.d(TAG,"postData: "+ jsonObject.toString());
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.POST,
				url, jsonObject, new JsonObjectListener(mission), new RequestErrorListener(mission));

		RequestManager.getRequestQueue().add(jsonObjectRequest);
	}

	public void getPayProductReq(short mission) {
		// Parameters go in the query string. For a guest it ends with
		// &system=android&usertype=1&userid=0 after the version.
		StringBuilder urlBuilder = new StringBuilder("http://api.service.example:58080/cgibin/getpayproduct?");
		urlBuilder.append("version=").append(version)
				.append("&system=").append(system)
				.append("&usertype=").append(userType)
				.append("&userid=").append(getUserId());
		String url = urlBuilder.toString();
		MyLog.d(TAG, "RequestURl: " + url);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.GET,url, (JSONObject) null, new JsonObjectListener(mission), new RequestErrorListener(mission));

		// Marks the request as cacheable, so Volley may answer it from its cache instead of the
		// network.
		jsonObjectRequest.setShouldCache(true);
		RequestManager.getRequestQueue().add(jsonObjectRequest);

	}


	/**
	 * 用户手机卡充值 Mobilecarpayreq
	 */
	public void mobileCarPayReq(short mission,String orderid, int cardtype, String cardnumber, String cardpassword) {
		// cardtype is sent as its decimal string, and the check value is signed the same way as in
		// getEpayNoReq. Unlike getEpayNoReq, this method does not log the POST body.
		String userid = getUserId();
		MobileCarPayReq req = new MobileCarPayReq();
		req.setUserid(userid);
		req.setOrderid(orderid);
		req.setCardtype(String.valueOf(cardtype));
		req.setCardnumber(cardnumber);
		req.setCardpassword(cardpassword);

		String code = RandsUtil.getRands();
		req.setCode(code);
		String md5check = MD5.doMD5(code + userid + md5_fix);
		req.setMd5check(md5check);

		String url = req.generUrl();
		JSONObject jsonObject = req.getJsonObject();
		MyLog.d(TAG, "RequestURl: " + url);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.POST, url, jsonObject, new JsonObjectListener(mission), new RequestErrorListener(mission));

		RequestManager.getRequestQueue().add(jsonObjectRequest);
	}
}
