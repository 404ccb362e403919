/*
 * Builds and queues HTTP requests for a question-and-expert service, then turns the replies into
 * typed response objects or JSON arrays for a shared callback. Each public method joins BASE_URL
 * and an endpoint name into a URL. It puts its fields into the query string, a JSON body or a
 * form-parameter map, usually with an MD5 check built from a random code and md5_fix, and adds the
 * request to the global Volley queue. Both listeners of a request carry one mission value, and
 * requestSuccess and requestError switch on it to pick the parser and report to callback.
 * Credentials, version fields, mContext and callback come from BaseApi. Replies to user-order
 * requests also rewrite the expert end-time map held on BaseApplication.
 */
package com.galverel.android.framework.network;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.RequestManager;
import com.android.volley.RequestMission;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.galverel.android.framework.bean.responsebean.BaseRes;
import com.galverel.android.framework.bean.responsebean.BeginCallRes;
import com.galverel.android.framework.bean.responsebean.CommonRes;
import com.galverel.android.framework.bean.responsebean.CreateQuestionRes;
import com.galverel.android.framework.bean.responsebean.EvaluateQuestionRes;
import com.galverel.android.framework.bean.responsebean.GetExpertInfoRes;
import com.galverel.android.framework.bean.responsebean.GetExpertProductRes;
import com.galverel.android.framework.bean.responsebean.GetUserOrderRes;
import com.galverel.android.framework.bean.responsebean.HomeMenuRes;
import com.galverel.android.framework.bean.responsebean.HotQuestionRes;
import com.galverel.android.framework.bean.responsebean.ProductRebackRes;
import com.galverel.android.framework.bean.responsebean.QuestionDetailRes;
import com.galverel.android.framework.bean.responsebean.UserOrderResItem;
import com.galverel.android.framework.json.HttpJsonAdapter;
import com.galverel.android.framework.utils.MD5;
import com.galverel.android.framework.utils.MyLog;
import com.galverel.android.framework.utils.RandsUtil;
import com.galverel.android.ui.BaseApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request method returns before the server answers. The result reaches the inherited
 * callback later, through requestSuccess or requestError, tagged with the mission value the
 * request was built with.
 */
public class CommonApi extends BaseApi {

	private static final String TAG = "CommonApi";

	/**
	 * Each endpoint URL is this prefix followed directly by the method name, e.g. BASE_URL +
	 * "getexpertproduct". The trailing slash is what separates the two, so method names must not
	 * start with one.
	 */
	private static final String BASE_URL = "http://api.qa-service.example:58080/cgibin/";

	public CommonApi(Context context) {
		super(context);
	}

	/*
	 * 获取某个专家服务列表
	 */
	public void getExpertProduct(Short mission, String expertid) {
		// Sends a GET with every field in the query string. The caller chooses mission, and
		// requestSuccess parses the reply as GetExpertProductRes only when that value is
		// MISSION_GET_EXPERT_PRODUCT; any mission without a case is dropped silently.
		String method = "getexpertproduct";
		final Uri.Builder builder = Uri.parse(BASE_URL + method).buildUpon();
		// One random code is drawn per request and used both as the code parameter and inside
		// md5check, so the two always belong together. For code "123" the hashed string is "123"
		// followed by md5_fix.
		String rands = RandsUtil.getRands();

		builder.appendQueryParameter("userid", getUserId());
		builder.appendQueryParameter("mobile", getMobile());
		builder.appendQueryParameter("expertid", expertid);
		builder.appendQueryParameter("code", rands);
		builder.appendQueryParameter("md5check", MD5.doMD5(rands + md5_fix));
		builder.appendQueryParameter("system", system);
		builder.appendQueryParameter("version", version);
		builder.appendQueryParameter("usertype", userType);

		// The logged URL contains every query value, including code and md5check.
		MyLog.d(TAG, "url: " + builder.toString());

		// 新建一个json类型Request，请求方式GET
		JsonObjectRequest request = new JsonObjectRequest(
				Request.Method.GET, builder.toString(), (JSONObject) null,
				new JsonObjectListener(mission),
				new RequestErrorListener(mission));

		// Adding to the queue is all that happens here; the reply or a failure arrives later on
		// the listeners built above.
		RequestManager.getRequestQueue().add(request);
	}

	/*
	 * 获取某个专家评论列表
	 */
	public void getExpertComment(Short mission, String expertid) {
		// Posts form parameters instead of JSON. The code comes from getRands_6 rather than
		// getRands, and the check hashes code + expertid + md5_fix, so the signature is tied to
		// the expert id sent in the same body.
		String method = "getexpertcomment";
		final Uri.Builder builder = Uri.parse(BASE_URL + method).buildUpon();
		String rands = RandsUtil.getRands_6();

		Map<String, String> postData = new HashMap<String, String>();
		// If a put throws, the stack trace is printed and the request still goes out with whatever
		// keys were added before the failure.
		try {
			postData.put("userid", getUserId());
			postData.put("expertid", expertid);
			postData.put("code", rands);
			postData.put("md5check", MD5.doMD5(rands + expertid + md5_fix));
			postData.put("system", system);
			postData.put("version", version);
			postData.put("usertype", userType);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The builder has no query parameters here; the fields travel as the POST body attached
		// through setParams below.
		MyLog.d(TAG, "url: " + builder.toString());
		// The map is logged with its values, so code and md5check appear in the log.
		MyLog.d(TAG, "postData: " + postData.toString());

		// 新建一个String类型Request，请求方式POST
		StringRequest request = new StringRequest(Request.Method.POST,
				builder.toString(), new StringListener(mission),
				new RequestErrorListener(mission));

		// The map must be attached before the request is queued. HashMap accepts null values, so a
		// null expertid stays in the map as a null entry.
		request.setParams(postData);

		RequestManager.getRequestQueue().add(request);
	}

	/*
	 * 设置电话
	 */
	public void setAnswerTel(String answertel) {
		// Posts JSON whose credential fields depend on getLoginType. Type 0 sends mobile and
		// MD5(password + md5_fix). Type 1 sends the QQ openid signed by MD5(code + openid +
		// md5_fix). Any other value falls into the Weibo branch, signed the same way with the
		// Weibo id. Fields the chosen branch does not use are still sent as the string "0", so
		// every request carries the same seven credential keys. The mission is fixed, and
		// requestSuccess parses the reply as CommonRes.
		final String method = "setanswertel";
		final Uri.Builder builder = Uri.parse(BASE_URL + method).buildUpon();
		// The login type is read once per call, so all credential fields in one body come from the
		// same branch.
		int type = getLoginType();

		// With org.json, putting a null value removes the key. A null answertel or open id
		// therefore leaves that key out of the body instead of sending null.
		JSONObject postData = new JSONObject();
		try {
			postData.put("userid", getUserId());
			postData.put("answertel", answertel);
			postData.put("system", system);
			postData.put("version", version);
			postData.put("usertype", userType);
			if (type == 0) { // 普通用户编号
				postData.put("mobile", getMobile());
				// The password hash contains no random code, so for a given password and md5_fix
				// it is the same value on every request.
				postData.put("md5pwd", MD5.doMD5(getPassword(mContext) + md5_fix));
				postData.put("code", "0");
				postData.put("md5check", "0");
				postData.put("openid", "0");
				postData.put("weiboid", "0");
				postData.put("weibomd5check", "0");
			} else if (type == 1) { // QQ登陆
				// A random code is drawn only in the QQ and Weibo branches; the password branch
				// sends "0" for both code and md5check.
				String rands = RandsUtil.getRands();
				String openId = BaseApplication.getInstance().getQqOpenId();
				postData.put("code", rands);
				postData.put("openid", openId);
				// The hashed string is the code followed by the open id and md5_fix; for code
				// "123" and openid "abc" it is "123abc" plus md5_fix.
				postData.put("md5check", MD5.doMD5(rands + openId + md5_fix));
				postData.put("mobile", "0");
				postData.put("md5pwd", "0");
				postData.put("weiboid", "0");
				postData.put("weibomd5check", "0");
			} else { // 微博登陆
				String rands = RandsUtil.getRands();
				String weiboId = BaseApplication.getInstance().getWeiboOpenId();
				postData.put("code", rands);
				// In this branch the signature goes into weibomd5check, and md5check is sent as
				// "0". This is the reverse of the QQ branch.
				postData.put("weiboid", weiboId);
				postData.put("weibomd5check",
						MD5.doMD5(rands + weiboId + md5_fix));
				postData.put("mobile", "0");
				postData.put("md5pwd", "0");
				postData.put("openid", "0");
				postData.put("md5check", "0");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		MyLog.d(TAG, "url: " + builder.toString());
		// Only key names are logged for these JSON bodies, so the password hash and check values
		// do not reach the log.
		MyLog.d(TAG, "post data: " + postData.names());

		// 新建一个json类型Request，请求方式POST
		JsonObjectRequest request = new JsonObjectRequest(
				Request.Method.POST, builder.toString(), postData,
				new JsonObjectListener(RequestMission.MISSION_SET_ANSWER_TEL),
				new RequestErrorListener(RequestMission.MISSION_SET_ANSWER_TEL));

		RequestManager.getRequestQueue().add(request);
	}

	/*
	 * 购买服务
	 */
	public void buyExpertProduct(Short mission, String id) {
		// Uses the same credential scheme as setAnswerTel with the product id added. The caller
		// supplies mission, and the reply is read as CommonRes when that mission is
		// MISSION_BUY_EXPERT_PRODUCT.
		final String method = "buyexpertproduct";
		final Uri.Builder builder = Uri.parse(BASE_URL + method).buildUpon();
		int type = getLoginType();

		JSONObject postData = new JSONObject();
		try {
			postData.put("userid", getUserId());
			postData.put("id", id);
			postData.put("system", system);
			postData.put("version", version);
			postData.put("usertype", userType);
			if (type == 0) { // 普通用户编号
				postData.put("mobile", getMobile());
				postData.put("md5pwd", MD5.doMD5(getPassword(mContext) + md5_fix));
				postData.put("code", "0");
				postData.put("md5check", "0");
				postData.put("openid", "0");
				postData.put("weiboid", "0");
				postData.put("weibomd5check", "0");
			} else if (type == 1) { // QQ登陆
				String rands = RandsUtil.getRands();
				String openId = BaseApplication.getInstance().getQqOpenId();
				postData.put("code", rands);
				postData.put("openid", openId);
				postData.put("md5check", MD5.doMD5(rands + openId + md5_fix));
				postData.put("mobile", "0");
				postData.put("md5pwd", "0");
				postData.put("weiboid", "0");
				postData.put("weibomd5check", "0");
			} else { // 微博登陆
				String rands = RandsUtil.getRands();
				String weiboId = BaseApplication.getInstance().getWeiboOpenId();
				postData.put("code", rands);
				postData.put("weiboid", weiboId);
				postData.put("weibomd5check",
						MD5.doMD5(rands + weiboId + md5_fix));
				postData.put("mobile", "0");
				postData.put("md5pwd", "0");
				postData.put("openid", "0");
				postData.put("md5check", "0");
			}

		} catch (JSONException e) {
			// A JSONException stops filling at that key. The request is still queued with the
			// partial body, and the server decides what to do with it.
			e.printStackTrace();
		}

		MyLog.d(TAG, "url: " + builder.toString());
		MyLog.d(TAG, "post data: " + postData.names());

		// 新建一个json类型Request，请求方式POST
		JsonObjectRequest request = new JsonObjectRequest(
				Request.Method.POST, builder.toString(), postData,
				new JsonObjectListener(mission),
				new RequestErrorListener(mission));

		RequestManager.getRequestQueue().add(request);
	}

	/*
	 * 获取我的服务
	 */
	public void getUserOrder(Short mission) {
		// Fetches the user's orders with only the shared credential fields. When the caller passes
		// MISSION_USER_ORDER_PRODUCT_LIST, the parsed reply also rebuilds the expert end-time map
		// in BaseApplication before the callback sees it.
		final String method = "getuserorder";
		final Uri.Builder builder = Uri.parse(BASE_URL + method).buildUpon();
		int type = getLoginType();

		JSONObject postData = new JSONObject();
		try {
			postData.put("userid", getUserId());
			postData.put("system", system);
			postData.put("version", version);
			postData.put("usertype", userType);
			if (type == 0) { // 普通用户编号
				postData.put("mobile", getMobile());
				postData.put("md5pwd", MD5.doMD5(getPassword(mContext) + md5_fix));
				postData.put("code", "0");
				postData.put("md5check", "0");
				postData.put("openid", "0");
				postData.put("weiboid", "0");
				postData.put("weibomd5check", "0");
			} else if (type == 1) { // QQ登陆
				String rands = RandsUtil.getRands();
				String openId = BaseApplication.getInstance().getQqOpenId();
				postData.put("code", rands);
				postData.put("openid", openId);
				postData.put("md5check", MD5.doMD5(rands + openId + md5_fix));
				postData.put("mobile", "0");
				postData.put("md5pwd", "0");
				postData.put("weiboid", "0");
				postData.put("weibomd5check", "0");
			} else { // 微博登陆
				String rands = RandsUtil.getRands();
				String weiboId = BaseApplication.getInstance().getWeiboOpenId();
				postData.put("code", rands);
				postData.put("weiboid", weiboId);
				postData.put("weibomd5check",
						MD5.doMD5(rands + weiboId + md5_fix));
				postData.put("mobile", "0");
				postData.put("md5pwd", "0");
				postData.put("openid", "0");
				postData.put("md5check", "0");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		MyLog.d(TAG, "url: " + builder.toString());
		MyLog.d(TAG, "post data: " + postData.names());

		// 新建一个json类型Request，请求方式POST
		JsonObjectRequest request = new JsonObjectRequest(
				Request.Method.POST, builder.toString(), postData,
				new JsonObjectListener(mission),
				new RequestErrorListener(mission));

		RequestManager.getRequestQueue().add(request);
	}

	/*
	 * 服务设置状态
	 */
	public void updateProductStatus(Short mission, String userstatus, String id) {
		// Sends userstatus and id as given strings with the shared credentials. Replies tagged
		// MISSION_UPDATA_PRODUCT_STATUS share the CommonRes parser with purchases.
		final String method = "updateproductstatus";
		final Uri.Builder builder = Uri.parse(BASE_URL + method).buildUpon();
		int type = getLoginType();

		JSONObject postData = new JSONObject();
		try {
			postData.put("userid", getUserId());
			postData.put("userstatus", userstatus);
			postData.put("id", id);
			postData.put("system", system);
			postData.put("version", version);
			postData.put("usertype", userType);
			if (type == 0) { // 普通用户编号
				postData.put("mobile", getMobile());
				postData.put("md5pwd", MD5.doMD5(getPassword(mContext) + md5_fix));
				postData.put("code", "0");
				postData.put("md5check", "0");
				postData.put("openid", "0");
				postData.put("weiboid", "0");
				postData.put("weibomd5check", "0");
			} else if (type == 1) { // QQ登陆
				String rands = RandsUtil.getRands();
				String openId = BaseApplication.getInstance().getQqOpenId();
				postData.put("code", rands);
				postData.put("openid", openId);
				postData.put("md5check", MD5.doMD5(rands + openId + md5_fix));
				postData.put("mobile", "0");
				postData.put("md5pwd", "0");
				postData.put("weiboid", "0");
				postData.put("weibomd5check", "0");
			} else { // 微博登陆
				String rands = RandsUtil.getRands();
				String weiboId = BaseApplication.getInstance().getWeiboOpenId();
				postData.put("code", rands);
				postData.put("weiboid", weiboId);
				postData.put("weibomd5check",
						MD5.doMD5(rands + weiboId + md5_fix));
				postData.put("mobile", "0");
				postData.put("md5pwd", "0");
				postData.put("openid", "0");
				postData.put("md5check", "0");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		MyLog.d(TAG, "url: " + builder.toString());
		MyLog.d(TAG, "post data: " + postData.names());

		// 新建一个json类型Request，请求方式POST
		JsonObjectRequest request = new JsonObjectRequest(
				Request.Method.POST, builder.toString(), postData,
				new JsonObjectListener(mission),
				new RequestErrorListener(mission));

		RequestManager.getRequestQueue().add(request);
	}

	/*
	 * 评价签名
	 */
	public void productReback(Short mission, String id, int score, int reward,
			String comment) {
		// Posts an evaluation of a product with the shared credentials. The reply is read as
		// ProductRebackRes when the mission is MISSION_PRODUCT_REBACK.
		final String method = "productreback";
		final Uri.Builder builder = Uri.parse(BASE_URL + method).buildUpon();
		int type = getLoginType();

		JSONObject postData = new JSONObject();
		try {
			postData.put("userid", getUserId());
			// score and reward are put as ints and so appear as JSON numbers, unlike the
			// string-valued fields around them.
			postData.put("score", score);
			postData.put("reward", reward);
			postData.put("reward", reward);
			postData.put("comment", comment);
			postData.put("id", id);
			postData.put("system", system);
			postData.put("version", version);
			postData.put("usertype", userType);
			if (type == 0) { // 普通用户编号
				postData.put("mobile", getMobile());
				postData.put("md5pwd", MD5.doMD5(getPassword(mContext) + md5_fix));
				postData.put("code", "0");
				postData.put("md5check", "0");
				postData.put("openid", "0");
				postData.put("weiboid", "0");
				postData.put("weibomd5check", "0");
			} else if (type == 1) { // QQ登陆
				String rands = RandsUtil.getRands();
				String openId = BaseApplication.getInstance().getQqOpenId();
				postData.put("code", rands);
				postData.put("openid", openId);
				postData.put("md5check", MD5.doMD5(rands + openId + md5_fix));
				postData.put("mobile", "0");
				postData.put("md5pwd", "0");
				postData.put("weiboid", "0");
				postData.put("weibomd5check", "0");
			} else { // 微博登陆
				String rands = RandsUtil.getRands();
				String weiboId = BaseApplication.getInstance().getWeiboOpenId();
				postData.put("code", rands);
				postData.put("weiboid", weiboId);
				postData.put("weibomd5check",
						MD5.doMD5(rands + weiboId + md5_fix));
				postData.put("mobile", "0");
				postData.put("md5pwd", "0");
				postData.put("openid", "0");
				postData.put("md5check", "0");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		MyLog.d(TAG, "url: " + builder.toString());
		MyLog.d(TAG, "post data: " + postData.names());

		// 新建一个json类型Request，请求方式POST
		JsonObjectRequest request = new JsonObjectRequest(
				Request.Method.POST, builder.toString(), postData,
				new JsonObjectListener(mission),
				new RequestErrorListener(mission));

		RequestManager.getRequestQueue().add(request);
	}

	/*
	 * 终止/评价问题
	 */
	public void endQuestion(String qid, String expertlist, String satisfied) {
		// Sends the question id, expert list and satisfaction value exactly as given; no format is
		// imposed on expertlist here. The mission is fixed, and the reply is parsed as
		// EvaluateQuestionRes.
		final String method = "endquestion";
		final Uri.Builder builder = Uri.parse(BASE_URL + method).buildUpon();
		int type = getLoginType();

		JSONObject postData = new JSONObject();
		try {
			postData.put("userid", getUserId());
			postData.put("qid", qid);
			postData.put("expertlist", expertlist);
			postData.put("satisfied", satisfied);
			postData.put("system", system);
			postData.put("version", version);
			postData.put("usertype", userType);
			if (type == 0) { // 普通用户编号
				postData.put("mobile", getMobile());
				postData.put("md5pwd", MD5.doMD5(getPassword(mContext) + md5_fix));
				postData.put("code", "0");
				postData.put("md5check", "0");
				postData.put("openid", "0");
				postData.put("weiboid", "0");
				postData.put("weibomd5check", "0");
			} else if (type == 1) { // QQ登陆
				String rands = RandsUtil.getRands();
				String openId = BaseApplication.getInstance().getQqOpenId();
				postData.put("code", rands);
				postData.put("openid", openId);
				postData.put("md5check", MD5.doMD5(rands + openId + md5_fix));
				postData.put("mobile", "0");
				postData.put("md5pwd", "0");
				postData.put("weiboid", "0");
				postData.put("weibomd5check", "0");
			} else { // 微博登陆
				String rands = RandsUtil.getRands();
				String weiboId = BaseApplication.getInstance().getWeiboOpenId();
				postData.put("code", rands);
				postData.put("weiboid", weiboId);
				postData.put("weibomd5check",
						MD5.doMD5(rands + weiboId + md5_fix));
				postData.put("mobile", "0");
				postData.put("md5pwd", "0");
				postData.put("openid", "0");
				postData.put("md5check", "0");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		MyLog.d(TAG, "url: " + builder.toString());
		MyLog.d(TAG, "post data: " + postData.names());

		// 新建一个json类型Request，请求方式POST
		JsonObjectRequest request = new JsonObjectRequest(
				Request.Method.POST, builder.toString(), postData,
				new JsonObjectListener(RequestMission.MISSION_END_QUESTION),
				new RequestErrorListener(RequestMission.MISSION_END_QUESTION));

		RequestManager.getRequestQueue().add(request);
	}

	/*
	 * 问题获取解答列表
	 */
	public void getQuestionExpertList(String qid) {
		// Uses the shared credential branches but puts them in a form map sent by a StringRequest,
		// so the reply reaches requestSuccess as text. A reply containing "error" yields a message
		// string; anything else must parse as a JSON array.
		final String method = "getquestionexpertlist";
		final Uri.Builder builder = Uri.parse(BASE_URL + method).buildUpon();
		int type = getLoginType();

		Map<String, String> postData = new HashMap<String, String>();
		try {
			postData.put("userid", getUserId());
			postData.put("qid", qid);
			postData.put("system", system);
			postData.put("version", version);
			postData.put("usertype", userType);
			if (type == 0) { // 普通用户编号
				postData.put("mobile", getMobile());
				postData.put("md5pwd", MD5.doMD5(getPassword(mContext) + md5_fix));
				postData.put("code", "0");
				postData.put("md5check", "0");
				postData.put("openid", "0");
				postData.put("weiboid", "0");
				postData.put("weibomd5check", "0");
			} else if (type == 1) { // QQ登陆
				String rands = RandsUtil.getRands();
				String openId = BaseApplication.getInstance().getQqOpenId();
				postData.put("code", rands);
				postData.put("openid", openId);
				postData.put("md5check", MD5.doMD5(rands + openId + md5_fix));
				postData.put("mobile", "0");
				postData.put("md5pwd", "0");
				postData.put("weiboid", "0");
				postData.put("weibomd5check", "0");
			} else { // 微博登陆
				String rands = RandsUtil.getRands();
				String weiboId = BaseApplication.getInstance().getWeiboOpenId();
				postData.put("code", rands);
				postData.put("weiboid", weiboId);
				postData.put("weibomd5check",
						MD5.doMD5(rands + weiboId + md5_fix));
				postData.put("mobile", "0");
				postData.put("md5pwd", "0");
				postData.put("openid", "0");
				postData.put("md5check", "0");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		MyLog.d(TAG, "url: " + builder.toString());
		// keySet limits the logged text to key names, as names() does for the JSON bodies.
		MyLog.d(TAG, "post data: " + postData.keySet());

		// 新建一个String类型Request，请求方式POST
		StringRequest request = new StringRequest(Request.Method.POST,
				builder.toString(), new StringListener(RequestMission.MISSION_GET_QUESTION_EXPERT_LIST),
				new RequestErrorListener(RequestMission.MISSION_GET_QUESTION_EXPERT_LIST));

		request.setParams(postData);

		RequestManager.getRequestQueue().add(request);
	}

	/*
	 * 获得滚动消息
	 */
	public void getrollingmsg(Short mission) {
		// A plain GET carrying only user and client fields, with no random code or MD5 check. With
		// MISSION_GET_ROLLING_MSG, the text is read as a JSON array unless it contains "error".
		String method = "getrollingmsg";
		final Uri.Builder builder = Uri.parse(BASE_URL + method).buildUpon();

		builder.appendQueryParameter("userid", getUserId());
		builder.appendQueryParameter("system", system);
		builder.appendQueryParameter("version", version);
		builder.appendQueryParameter("usertype", userType);

		MyLog.d(TAG, "url: " + builder.toString());

		// 新建一个String类型Request，请求方式GET
		StringRequest request = new StringRequest(Request.Method.GET, builder.toString(),
				new StringListener(mission), new RequestErrorListener(mission));

		RequestManager.getRequestQueue().add(request);
	}

	/*
	 * 我的问题列表
	 * */
	public void getMyQuestionList(Short mission) {
		// Posts the shared credential fields as form data. There is no try block because
		// HashMap.put throws no checked exception.
		String method = "getmyquestionlist";
		final Uri.Builder builder = Uri.parse(BASE_URL + method).buildUpon();
		int type = getLoginType();

		Map<String, String> postData = new HashMap<String, String>();
			postData.put("userid", getUserId());
			postData.put("system", system);
			postData.put("version", version);
			postData.put("usertype", userType);
			if (type == 0) { // 普通用户编号
				postData.put("mobile", getMobile());
				postData.put("md5pwd", MD5.doMD5(getPassword(mContext) + md5_fix));
				postData.put("code", "0");
				postData.put("md5check", "0");
				postData.put("openid", "0");
				postData.put("weiboid", "0");
				postData.put("weibomd5check", "0");
			} else if (type == 1) { // QQ登陆
				String rands = RandsUtil.getRands();
				String openId = BaseApplication.getInstance().getQqOpenId();
				postData.put("code", rands);
				postData.put("openid", openId);
				postData.put("md5check", MD5.doMD5(rands + openId + md5_fix));
				postData.put("mobile", "0");
				postData.put("md5pwd", "0");
				postData.put("weiboid", "0");
				postData.put("weibomd5check", "0");
			} else { // 微博登陆
				String rands = RandsUtil.getRands();
				String weiboId = BaseApplication.getInstance().getWeiboOpenId();
				postData.put("code", rands);
				postData.put("weiboid", weiboId);
				postData.put("weibomd5check", MD5.doMD5(rands + weiboId + md5_fix));
				postData.put("mobile", "0");
				postData.put("md5pwd", "0");
				postData.put("openid", "0");
				postData.put("md5check", "0");
			}

		MyLog.d(TAG, "url: " + builder.toString());
		MyLog.d(TAG, "post data: " + postData.keySet());

		// 新建一个String类型Request，请求方式POST
		StringRequest request = new StringRequest(Request.Method.POST, builder.toString(),
				new StringListener(mission), new RequestErrorListener(mission));

		request.setParams(postData);
		RequestManager.getRequestQueue().add(request);
	}
	/*
	 * 获取历史提问
	 */
	public void getmyoldquestionlist(Short mission) {
		// Sends the same body as getMyQuestionList to a different endpoint; the caller's mission
		// decides how the reply is handled.
		String method = "getmyoldquestionlist";
		final Uri.Builder builder = Uri.parse(BASE_URL + method).buildUpon();
		int type = getLoginType();

		Map<String, String> postData = new HashMap<String, String>();

			postData.put("userid", getUserId());
			postData.put("system", system);
			postData.put("version", version);
			postData.put("usertype", userType);
			if (type == 0) { // 普通用户编号
				postData.put("mobile", getMobile());
				postData.put("md5pwd", MD5.doMD5(getPassword(mContext) + md5_fix));
				postData.put("code", "0");
				postData.put("md5check", "0");
				postData.put("openid", "0");
				postData.put("weiboid", "0");
				postData.put("weibomd5check", "0");
			} else if (type == 1) { // QQ登陆
				String rands = RandsUtil.getRands();
				String openId = BaseApplication.getInstance().getQqOpenId();
				postData.put("code", rands);
				postData.put("openid", openId);
				postData.put("md5check", MD5.doMD5(rands + openId + md5_fix));
				postData.put("mobile", "0");
				postData.put("md5pwd", "0");
				postData.put("weiboid", "0");
				postData.put("weibomd5check", "0");
			} else { // 微博登陆
				String rands = RandsUtil.getRands();
				String weiboId = BaseApplication.getInstance().getWeiboOpenId();
				postData.put("code", rands);
				postData.put("weiboid", weiboId);
				postData.put("weibomd5check", MD5.doMD5(rands + weiboId + md5_fix));
				postData.put("mobile", "0");
				postData.put("md5pwd", "0");
				postData.put("openid", "0");
				postData.put("md5check", "0");
			}

		MyLog.d(TAG, "url: " + builder.toString());
		MyLog.d(TAG, "post data: " + postData.keySet());

		// 新建一个String类型Request，请求方式POST
		StringRequest request = new StringRequest(Request.Method.POST, builder.toString(),
				new StringListener(mission), new RequestErrorListener(mission));

		request.setParams(postData);
		RequestManager.getRequestQueue().add(request);
	}

	/*
	 * 问题详情
	 */
	public void getQuestionDetail(Short mission, String qid) {
		// Posts the question id with the shared credentials to the getquestion endpoint. With
		// MISSION_GET_QUESTION_DETAIL, the reply is parsed as QuestionDetailRes.
		final String method = "getquestion";
		final Uri.Builder builder = Uri.parse(BASE_URL + method).buildUpon();
		int type = getLoginType();

		JSONObject postData = new JSONObject();
		try {
			postData.put("userid", getUserId());
			postData.put("qid", qid);
			postData.put("system", system);
			postData.put("version", version);
			postData.put("usertype", userType);
			if (type == 0) { // 普通用户编号
				postData.put("mobile", getMobile());
				postData.put("md5pwd", MD5.doMD5(getPassword(mContext) + md5_fix));
				postData.put("code", "0");
				postData.put("md5check", "0");
				postData.put("openid", "0");
				postData.put("weiboid", "0");
				postData.put("weibomd5check", "0");
			} else if (type == 1) { // QQ登陆
				String rands = RandsUtil.getRands();
				String openId = BaseApplication.getInstance().getQqOpenId();
				postData.put("code", rands);
				postData.put("openid", openId);
				postData.put("md5check", MD5.doMD5(rands + openId + md5_fix));
				postData.put("mobile", "0");
				postData.put("md5pwd", "0");
				postData.put("weiboid", "0");
				postData.put("weibomd5check", "0");
			} else { // 微博登陆
				String rands = RandsUtil.getRands();
				String weiboId = BaseApplication.getInstance().getWeiboOpenId();
				postData.put("code", rands);
				postData.put("weiboid", weiboId);
				postData.put("weibomd5check",
						MD5.doMD5(rands + weiboId + md5_fix));
				postData.put("mobile", "0");
				postData.put("md5pwd", "0");
				postData.put("openid", "0");
				postData.put("md5check", "0");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		MyLog.d(TAG, "url: " + builder.toString());
		MyLog.d(TAG, "post data: " + postData.names());

		// 新建一个json类型Request，请求方式POST
		JsonObjectRequest request = new JsonObjectRequest(
				Request.Method.POST, builder.toString(), postData,
				new JsonObjectListener(mission),
				new RequestErrorListener(mission));

		RequestManager.getRequestQueue().add(request);
	}

	/*
	 * 获取分类
	 */
	public void getExperttype(Short mission) {
		// A form POST signed by MD5(code + md5_fix), with no login-type branches. With
		// MISSION_GET_EXPERT_TYPE, a reply containing "error" becomes a message string and any
		// other reply must be a JSON array.
		String method = "getexperttype";
		final Uri.Builder builder = Uri.parse(BASE_URL + method).buildUpon();

		Map<String, String> postData = new HashMap<String, String>();
		String rands = RandsUtil.getRands();
		postData.put("userid", getUserId());
		postData.put("code", rands);
		postData.put("md5check", MD5.doMD5(rands + md5_fix));
		postData.put("system", system);
		postData.put("version", version);
		postData.put("usertype", userType);

		MyLog.d(TAG, "url: " + builder.toString());
		// toString prints the values as well as the keys, so code and md5check are logged.
		MyLog.d(TAG, "post data: " + postData.toString());

		// 新建一个String类型Request，请求方式POST
		StringRequest request = new StringRequest(Request.Method.POST, builder.toString(),
				new StringListener(mission), new RequestErrorListener(mission));

		request.setParams(postData);
		RequestManager.getRequestQueue().add(request);
	}

	/*
	 * 创建问题
	 */
	public void createQuestion(Short mission, String showname,
							   String userreadtype, String useranswertype, String money,
							   String type1, String type2, String type3, String type4,
							   String msg, String img) {
		// All question fields are sent exactly as given; the four type fields, money and img are
		// not checked here. MISSION_CREATE_QUESTION replies are parsed as CreateQuestionRes.
		final String method = "createquestion";
		final Uri.Builder builder = Uri.parse(BASE_URL + method).buildUpon();
		int type = getLoginType();

		JSONObject postData = new JSONObject();
		try {
			postData.put("userid", getUserId());
			postData.put("showname", showname);
			postData.put("userreadtype", userreadtype);
			postData.put("useranswertype", useranswertype);
			postData.put("money", money);
			postData.put("type1", type1);
			postData.put("type2", type2);
			postData.put("type3", type3);
			postData.put("type4", type4);
			postData.put("msg", msg);
			postData.put("img", img);
			postData.put("system", system);
			postData.put("version", version);
			postData.put("usertype", userType);
			if (type == 0) { // 普通用户编号
				postData.put("mobile", getMobile());
				postData.put("md5pwd", MD5.doMD5(getPassword(mContext) + md5_fix));
				postData.put("code", "0");
				postData.put("md5check", "0");
				postData.put("openid", "0");
				postData.put("weiboid", "0");
				postData.put("weibomd5check", "0");
			} else if (type == 1) { // QQ登陆
				String rands = RandsUtil.getRands();
				String openId = BaseApplication.getInstance().getQqOpenId();
				postData.put("code", rands);
				postData.put("openid", openId);
				postData.put("md5check", MD5.doMD5(rands + openId + md5_fix));
				postData.put("mobile", "0");
				postData.put("md5pwd", "0");
				postData.put("weiboid", "0");
				postData.put("weibomd5check", "0");
			} else { // 微博登陆
				String rands = RandsUtil.getRands();
				String weiboId = BaseApplication.getInstance().getWeiboOpenId();
				postData.put("code", rands);
				postData.put("weiboid", weiboId);
				postData.put("weibomd5check",
						MD5.doMD5(rands + weiboId + md5_fix));
				postData.put("mobile", "0");
				postData.put("md5pwd", "0");
				postData.put("openid", "0");
				postData.put("md5check", "0");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		MyLog.d(TAG, "url: " + builder.toString());
		MyLog.d(TAG, "post data: " + postData.names());

		// 新建一个json类型Request，请求方式POST
		JsonObjectRequest request = new JsonObjectRequest(
				Request.Method.POST, builder.toString(), postData,
				new JsonObjectListener(mission),
				new RequestErrorListener(mission));

		RequestManager.getRequestQueue().add(request);
	}

	/*
	 * 追问
	 */
	public void addAnswer(String qid, String msg) {
		// Posts a follow-up message to an existing question. It is tagged MISSION_ADD_QUESTION,
		// which requestSuccess parses with the same CreateQuestionRes class used for question
		// creation.
		final String method = "addanswer";
		final Uri.Builder builder = Uri.parse(BASE_URL + method).buildUpon();
		int type = getLoginType();

		JSONObject postData = new JSONObject();
		try {
			postData.put("userid", getUserId());
			postData.put("qid", qid);
			postData.put("msg", msg);
			postData.put("system", system);
			postData.put("version", version);
			postData.put("usertype", userType);
			if (type == 0) { // 普通用户编号
				postData.put("mobile", getMobile());
				postData.put("md5pwd", MD5.doMD5(getPassword(mContext) + md5_fix));
				postData.put("code", "0");
				postData.put("md5check", "0");
				postData.put("openid", "0");
				postData.put("weiboid", "0");
				postData.put("weibomd5check", "0");
			} else if (type == 1) { // QQ登陆
				String rands = RandsUtil.getRands();
				String openId = BaseApplication.getInstance().getQqOpenId();
				postData.put("code", rands);
				postData.put("openid", openId);
				postData.put("md5check", MD5.doMD5(rands + openId + md5_fix));
				postData.put("mobile", "0");
				postData.put("md5pwd", "0");
				postData.put("weiboid", "0");
				postData.put("weibomd5check", "0");
			} else { // 微博登陆
				String rands = RandsUtil.getRands();
				String weiboId = BaseApplication.getInstance().getWeiboOpenId();
				postData.put("code", rands);
				postData.put("weiboid", weiboId);
				postData.put("weibomd5check",
						MD5.doMD5(rands + weiboId + md5_fix));
				postData.put("mobile", "0");
				postData.put("md5pwd", "0");
				postData.put("openid", "0");
				postData.put("md5check", "0");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		MyLog.d(TAG, "url: " + builder.toString());
		MyLog.d(TAG, "post data: " + postData.names());

		// 新建一个json类型Request，请求方式POST
		JsonObjectRequest request = new JsonObjectRequest(
				Request.Method.POST, builder.toString(), postData,
				new JsonObjectListener(RequestMission.MISSION_ADD_QUESTION),
				new RequestErrorListener(RequestMission.MISSION_ADD_QUESTION));

		RequestManager.getRequestQueue().add(request);
	}

	/*
	 * 分类获取列表
	 */
	public void getHotQuestList(String type1) {
		// Lists the questions of one category by form POST, signed only with the random code and
		// md5_fix. It sends getMobile() for every login type. The reply is handled under
		// MISSION_GET_HOT_QUESTION_LIST as a JSON array, or as the message "结果为空" when the text
		// contains "error".
		String method = "getquestionlist";
		final Uri.Builder builder = Uri.parse(BASE_URL + method).buildUpon();

		Map<String, String> postData = new HashMap<String, String>();
		String rands = RandsUtil.getRands();
		postData.put("userid", getUserId());
		postData.put("mobile", getMobile());
		postData.put("type1", type1);
		postData.put("code", rands);
		postData.put("md5check", MD5.doMD5(rands + md5_fix));
		postData.put("system", system);
		postData.put("version", version);
		postData.put("usertype", userType);

		MyLog.d(TAG, "url: " + builder.toString());
		MyLog.d(TAG, "post data: " + postData.toString());

		// 新建一个String类型Request，请求方式POST
		StringRequest request = new StringRequest(Request.Method.POST, builder.toString(),
				new StringListener(RequestMission.MISSION_GET_HOT_QUESTION_LIST),
				new RequestErrorListener(RequestMission.MISSION_GET_HOT_QUESTION_LIST));

		request.setParams(postData);
		RequestManager.getRequestQueue().add(request);
	}
	/*
	 * 热搜问题
	 */
	public void getHotQuestion() {
		final String method = "gethotquestion";
		final Uri.Builder builder = Uri.parse(BASE_URL + method).buildUpon();

		JSONObject postData = new JSONObject();
		// The code is drawn before the try block, so the same value is both sent as code and
		// hashed into md5check.
		String rands = RandsUtil.getRands();
		try {
			postData.put("userid", getUserId());
			postData.put("mobile", getMobile());
			postData.put("code", rands);
			postData.put("md5check", MD5.doMD5(rands + md5_fix));
			postData.put("system", system);
			postData.put("version", version);
			postData.put("usertype", userType);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		MyLog.d(TAG, "url: " + builder.toString());
		MyLog.d(TAG, "post data: " + postData.toString());

		// 新建一个json类型Request，请求方式POST
		JsonObjectRequest request = new JsonObjectRequest(
				Request.Method.POST, builder.toString(), postData,
				new JsonObjectListener(RequestMission.MISSION_GET_HOT_QUESTION),
				new RequestErrorListener(RequestMission.MISSION_GET_HOT_QUESTION));

		// With the fixed mission, requestSuccess parses the reply as HotQuestionRes.
		RequestManager.getRequestQueue().add(request);
	}

	/*
	 * 问题终止/屏蔽/删除
	 */
	public void updateQuestionStatus(String qid, String status, String settype) {
		// status and settype are passed through unchanged as strings with the shared credentials.
		// Replies under MISSION_UPDATA_QUESTION_STATUS are read as CommonRes.
		final String method = "updatequestionstatus";
		final Uri.Builder builder = Uri.parse(BASE_URL + method).buildUpon();
		int type = getLoginType();

		JSONObject postData = new JSONObject();
		try {
			postData.put("userid", getUserId());
			postData.put("qid", qid);
			postData.put("status", status);
			postData.put("settype", settype);
			postData.put("system", system);
			postData.put("version", version);
			postData.put("usertype", userType);
			if (type == 0) { // 普通用户编号
				postData.put("mobile", getMobile());
				postData.put("md5pwd", MD5.doMD5(getPassword(mContext) + md5_fix));
				postData.put("code", "0");
				postData.put("md5check", "0");
				postData.put("openid", "0");
				postData.put("weiboid", "0");
				postData.put("weibomd5check", "0");
			} else if (type == 1) { // QQ登陆
				String rands = RandsUtil.getRands();
				String openId = BaseApplication.getInstance().getQqOpenId();
				postData.put("code", rands);
				postData.put("openid", openId);
				postData.put("md5check", MD5.doMD5(rands + openId + md5_fix));
				postData.put("mobile", "0");
				postData.put("md5pwd", "0");
				postData.put("weiboid", "0");
				postData.put("weibomd5check", "0");
			} else { // 微博登陆
				String rands = RandsUtil.getRands();
				String weiboId = BaseApplication.getInstance().getWeiboOpenId();
				postData.put("code", rands);
				postData.put("weiboid", weiboId);
				postData.put("weibomd5check",
						MD5.doMD5(rands + weiboId + md5_fix));
				postData.put("mobile", "0");
				postData.put("md5pwd", "0");
				postData.put("openid", "0");
				postData.put("md5check", "0");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		MyLog.d(TAG, "url: " + builder.toString());
		MyLog.d(TAG, "post data: " + postData.names());

		// 新建一个json类型Request，请求方式POST
		JsonObjectRequest request = new JsonObjectRequest(
				Request.Method.POST, builder.toString(), postData,
				new JsonObjectListener(RequestMission.MISSION_UPDATA_QUESTION_STATUS),
				new RequestErrorListener(RequestMission.MISSION_UPDATA_QUESTION_STATUS));

		RequestManager.getRequestQueue().add(request);
	}

	/*
	 * 发起通话
	 */
	public void begincall(String destid, String orderid) {
		// The caller's id is sent as sourceid rather than userid. Neither mobile nor login-type
		// credentials are included. The reply parses as BeginCallRes.
		final String method = "begincall";
		final Uri.Builder builder = Uri.parse(BASE_URL + method).buildUpon();

		JSONObject postData = new JSONObject();
		try {
			postData.put("sourceid", getUserId());
			postData.put("destid", destid);
			postData.put("orderid", orderid);
			String rands = RandsUtil.getRands();
			postData.put("code", rands);
			// The check hashes code + destid + md5_fix, so the signature is bound to the called
			// party, not to the caller or the order.
			postData.put("md5check",
					MD5.doMD5(rands + destid + md5_fix));
			postData.put("system", system);
			postData.put("version", version);
			postData.put("usertype", userType);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		MyLog.d(TAG, "url: " + builder.toString());
		MyLog.d(TAG, "post data: " + postData.toString());

		// 新建一个json类型Request，请求方式POST
		JsonObjectRequest request = new JsonObjectRequest(
				Request.Method.POST, builder.toString(), postData,
				new JsonObjectListener(RequestMission.MISSION_BEGIN_CALLING),
				new RequestErrorListener(RequestMission.MISSION_BEGIN_CALLING));

		RequestManager.getRequestQueue().add(request);
	}

	/*
		搜索问题
		 */
	public void searchQuestion(String keyword) {
		// Keyword search, signed like getHotQuestList. The keyword is sent as-is in the form body,
		// and the reply gets the same array-or-message handling as the category list.
		String method = "searchquestion";
		final Uri.Builder builder = Uri.parse(BASE_URL + method).buildUpon();

		String rands = RandsUtil.getRands();
		Map<String, String> postData = new HashMap<String, String>();
		postData.put("userid", getUserId());
		postData.put("mobile", getMobile());
		postData.put("code", rands);
		postData.put("md5check", MD5.doMD5(rands + md5_fix));
		postData.put("keyword", keyword);
		postData.put("system", system);
		postData.put("version", version);
		postData.put("usertype", userType);

		MyLog.d(TAG, "url: " + builder.toString());
		MyLog.d(TAG, "post data: " + postData.toString());

		// 新建一个String类型Request，请求方式POST
		StringRequest request = new StringRequest(Request.Method.POST, builder.toString(),
				new StringListener(RequestMission.MISSION_SEARCH_QUESTION),
				new RequestErrorListener(RequestMission.MISSION_SEARCH_QUESTION));

		request.setParams(postData);
		RequestManager.getRequestQueue().add(request);
	}
	/*
		获取专家资料
		 */
	public void getExpertDetail(String expertId) {
		// A GET with all fields in the query string and no log line. The reply is parsed as
		// GetExpertInfoRes under the fixed mission.
		String method = "getexpertinfo";
		final Uri.Builder builder = Uri.parse(BASE_URL + method).buildUpon();

		builder.appendQueryParameter("userid", getUserId());
		builder.appendQueryParameter("expertid", expertId);
		String rands = RandsUtil.getRands();
		builder.appendQueryParameter("code", rands);
		// The hashed string is the code, then expertId, then a fixed literal; for code "123" and
		// expertId "42" it starts "12342".
		builder.appendQueryParameter("md5check", MD5.doMD5(rands + expertId + "SALT_PLACEHOLDER"));
		builder.appendQueryParameter("usertype", userType);
		builder.appendQueryParameter("version", version);
		builder.appendQueryParameter("system", system);

		// 新建一个JsonObject类型Request，请求方式GET
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, builder.toString(), (JSONObject) null,
				new JsonObjectListener(RequestMission.MISSION_GET_EXPERT_DETAIL),
				new RequestErrorListener(RequestMission.MISSION_GET_EXPERT_DETAIL));

		RequestManager.getRequestQueue().add(request);
	}

	@Override
	protected void requestSuccess(short MISSION, Object response) {
		// response.toString() is called before the try, so a null response would throw here rather
		// than reach the failure callback.
		MyLog.d(TAG, "response=" + response.toString());
		// Replies are handled in two ways. Object missions parse the text into a BaseRes subclass
		// and fall through to one callback.success call after the switch. List missions answer at
		// once with a JSONArray or a fixed message and leave res null, so that final call is
		// skipped. Any exception, including text that is not valid for the chosen class or not a
		// JSON array, becomes callback.fail with a fixed message.
		try {
			BaseRes res = null;
			JSONArray array;
			// Missions with no case reach default and leave res null, so the caller is never told
			// about them.
			switch (MISSION) {
				case RequestMission.MISSION_GET_EXPERT_PRODUCT:
					res = HttpJsonAdapter.getInstance().get(response.toString(),
							GetExpertProductRes.class);
					break;
				case RequestMission.MISSION_BUY_EXPERT_PRODUCT:
				// Purchase and product-status replies both parse as CommonRes.
				case RequestMission.MISSION_UPDATA_PRODUCT_STATUS:
					res = HttpJsonAdapter.getInstance().get(response.toString(),
							CommonRes.class);
					break;
				case RequestMission.MISSION_USER_ORDER_PRODUCT_LIST:
					res = HttpJsonAdapter.getInstance().get(response.toString(),
							GetUserOrderRes.class);
					// This branch has just parsed a GetUserOrderRes, so the cast holds. The map is
					// rebuilt before the callback runs, so receivers see the updated map. If
					// getData returns null, the map is only cleared.
					setInfiniteChatExpertMap(((GetUserOrderRes)res).getData());
					break;
				case RequestMission.MISSION_PRODUCT_REBACK:
					res = HttpJsonAdapter.getInstance().get(response.toString(),
							ProductRebackRes.class);
					break;
				case RequestMission.MISSION_GET_QUESTION_LIST:
					// This is a plain substring search over the whole text, so any reply
					// containing "error" anywhere takes this path. The message still goes through
					// success rather than fail, carrying a String instead of a JSONArray, so
					// receivers must check the type.
					if(response.toString().contains("error")) {
						callback.success(MISSION, "查询不到问题");
						break;
					}
					// new JSONArray throws JSONException for an object or other non-array text,
					// and the catch below turns that into a failure report.
					array = new JSONArray(response.toString());
					callback.success(MISSION, array);
					break;
				case RequestMission.MISSION_GET_EXPERT_TYPE:
					if(response.toString().contains("error")) {
						callback.success(MISSION, "查询不到分类");
						break;
					}
					array = new JSONArray(response.toString());
					callback.success(MISSION, array);
					break;
				case RequestMission.MISSION_CREATE_QUESTION:
				// Question creation and follow-up replies share one class.
				case RequestMission.MISSION_ADD_QUESTION:
					res = HttpJsonAdapter.getInstance().get(response.toString(),
							CreateQuestionRes.class);
					break;
				case RequestMission.MISSION_GET_QUESTION_DETAIL:
					res = HttpJsonAdapter.getInstance().get(response.toString(),
							QuestionDetailRes.class);
					break;
				case RequestMission.MISSION_GET_HOT_QUESTION:
					res = HttpJsonAdapter.getInstance().get(response.toString(),
							HotQuestionRes.class);
					break;
				case RequestMission.MISSION_GET_HOT_QUESTION_LIST:
				case RequestMission.MISSION_SEARCH_QUESTION:
					if(response.toString().contains("error")) {
						callback.success(MISSION, "结果为空");
						break;
					}
					array = new JSONArray(response.toString());
					callback.success(MISSION, array);
					break;
				case RequestMission.MISSION_GET_EXPERT_DETAIL:
					res = HttpJsonAdapter.getInstance().get(response.toString(),
							GetExpertInfoRes.class);
					break;
				case RequestMission.MISSION_UPDATA_QUESTION_STATUS:
				case RequestMission.MISSION_SET_ANSWER_TEL:
					res = HttpJsonAdapter.getInstance().get(response.toString(),
							CommonRes.class);
					break;
				case RequestMission.MISSION_BEGIN_CALLING:
					res = HttpJsonAdapter.getInstance().get(response.toString(),
							BeginCallRes.class);
					break;
				case RequestMission.MISSION_GET_QUESTION_EXPERT_LIST:
					if(response.toString().contains("error")) {
						callback.success(MISSION, "没有专家");
						break;
					}
					array = new JSONArray(response.toString());
					callback.success(MISSION, array);
					break;
				case RequestMission.MISSION_END_QUESTION:
					res = HttpJsonAdapter.getInstance().get(response.toString(),
							EvaluateQuestionRes.class);
					break;
				case RequestMission.MISSION_GET_EXPERT_COMMENT:
					if(response.toString().contains("error")) {
						callback.success(MISSION, "没有评论");
						break;
					}
					array = new JSONArray(response.toString());
					callback.success(MISSION, array);
					break;
				case RequestMission.MISSION_GET_ROLLING_MSG:
					if(response.toString().contains("error")) {
						callback.success(MISSION, "查询不到消息");
						break;
					}
					array = new JSONArray(response.toString());
					callback.success(MISSION, array);
					break;
				case RequestMission.MISSION_GET_HOME_MENU:
					res = HttpJsonAdapter.getInstance().get(response.toString(),
							HomeMenuRes.class);
					break;
				default:
					break;
			}
			// the list missions above have answered already and leave res null
			if (callback != null && res != null)
				callback.success(MISSION, res);
		} catch (Exception e) {
			e.printStackTrace();
			// The exception's detail goes only to the stack trace; the callback always receives
			// the same fixed message.
			if (callback != null) {
				callback.fail(MISSION, "数据解析失败！");
			}
		}
	}

	@Override
	protected void requestError(short MISSION, VolleyError error) {
		// Transport and HTTP errors are reported with error.toString() as the message. Nothing is
		// retried here, and without a callback the error is dropped.
		if (callback != null) {
			callback.fail(MISSION, error.toString());
		}
	}

	private void setInfiniteChatExpertMap(List<UserOrderResItem> userOrderResItemList) {
		// Rebuilds BaseApplication.infiniteChatExpertMap from the order list. Only orders with
		// status 2 or higher count, and each expert keeps the greatest end time among those
		// orders.
		BaseApplication mBaseApplication = BaseApplication.getInstance();
		// Clearing first means that a null or empty list leaves the map empty, and experts from
		// earlier replies are never carried over.
		mBaseApplication.infiniteChatExpertMap.clear();
		if(userOrderResItemList!=null){
			for (UserOrderResItem item : userOrderResItemList) {
				if(item.getStatus() >= 2){
					String endTime = item.getEndtime();
					String expertid = item.getExpertid();
					String oldEndTime;
					// keep the latest end time per expert
					if(mBaseApplication.infiniteChatExpertMap.containsKey(expertid)){
						oldEndTime = mBaseApplication.infiniteChatExpertMap.get(expertid);
						// Strings are compared lexicographically, not as times, so the order
						// matches time order only when all end times share one fixed-width format.
						// Example: old "20" and new "19" give "19".compareTo("20") < 0, so "20" is
						// kept; but "9" would win over "10".
						if(endTime.compareTo(oldEndTime)<0){
							endTime = oldEndTime;
						}
						mBaseApplication.infiniteChatExpertMap.remove(expertid);
					}
					mBaseApplication.infiniteChatExpertMap.put(expertid, endTime);
				}
			}
			// Written only when the list is non-null; the logged size is the number of distinct
			// experts kept.
			MyLog.d(TAG, "mBaseApplication.infiniteChatExpertMap: "+mBaseApplication.infiniteChatExpertMap.size());
		}
	}
}
