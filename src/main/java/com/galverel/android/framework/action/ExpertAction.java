/*
 * Wraps the app's expert and product endpoints as fire-and-forget Volley requests, sent through a
 * shared singleton. Each public method builds a request: either a request bean whose generUrl and
 * getJsonObject give the URL and body, or a URL assembled by hand. It fills in the user id, a
 * random code and an MD5 check string, then enqueues the request on RequestManager's queue.
 * Responses are parsed by HttpJsonAdapter into a response bean and handed to the inherited
 * callback; some are also stored in BaseApplication. The static context, callback and login state
 * are shared by every request, so the most recent caller's settings apply to responses that are
 * still pending.
 */
package com.galverel.android.framework.action;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestManager;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.galverel.android.framework.bean.requestbean.AddExpertReq;
import com.galverel.android.framework.bean.requestbean.CancelOrderExpertByTelReq;
import com.galverel.android.framework.bean.requestbean.DelExpertReq;
import com.galverel.android.framework.bean.requestbean.DelOrderExpertByTelReq;
import com.galverel.android.framework.bean.requestbean.GetAllMenuReq;
import com.galverel.android.framework.bean.requestbean.GetExpertinfoReq;
import com.galverel.android.framework.bean.requestbean.GetOrderExpertReq;
import com.galverel.android.framework.bean.requestbean.GetallExpertFirendReq;
import com.galverel.android.framework.bean.requestbean.MakeOrderByTelReq;
import com.galverel.android.framework.bean.requestbean.SearchExpertReq;
import com.galverel.android.framework.bean.responsebean.AddExpertRes;
import com.galverel.android.framework.bean.responsebean.CommonRes;
import com.galverel.android.framework.bean.responsebean.DelExpertRes;
import com.galverel.android.framework.bean.responsebean.ExpertSimpleInfoRes;
import com.galverel.android.framework.bean.responsebean.GetAllMenuRes;
import com.galverel.android.framework.bean.responsebean.GetExpertInfoRes;
import com.galverel.android.framework.bean.responsebean.GetExpertTaklInfo;
import com.galverel.android.framework.bean.responsebean.GetUserTaklInfo;
import com.galverel.android.framework.bean.responsebean.LoginRes;
import com.galverel.android.framework.bean.responsebean.OrderExpertRes;
import com.galverel.android.framework.bean.responsebean.SearchProductListRes;
import com.galverel.android.framework.json.BizException;
import com.galverel.android.framework.json.HttpJsonAdapter;
import com.galverel.android.framework.utils.MD5;
import com.galverel.android.framework.utils.MyLog;
import com.galverel.android.framework.utils.RandsUtil;
import com.galverel.android.ui.BaseApplication;

import org.json.JSONObject;

/**
 * Singleton holder for the expert-related requests. Fields used below but not declared here, such
 * as callback, md5_fix, userType, system and version, and helpers such as getUserId, getLoginType,
 * getPassword, getMobile and showToast, come from BaseAction.
 */
public class ExpertAction extends BaseAction{

	/**
	 * Shared by every request this class sends. getPassword and showToast read it, so a response
	 * that arrives later uses whatever context the latest getInstance call stored, not the one
	 * current when the request was made.
	 */
	private static Context context;

	/**
	 * Tag for the request-URL and post-data log lines. Response and error lines use the tag
	 * "onResponse" instead.
	 */
	private static String TAG = "SearchAction";

	private static ExpertAction instance;

	public static ExpertAction getInstance(Context _context) {
		// The context is replaced on every call, even when the instance already exists. A screen
		// that calls getInstance therefore redirects toasts and password lookups for all later
		// requests.
		context = _context;
		// Created lazily on first use; later calls return the same object, so the callback field
		// is shared between all callers.
		if (instance == null) {
			instance = new ExpertAction();
		}
		return instance;
	}
	
	/**
	 * 获取专家分类文章菜单列表(新)
	 */
	public void getAllMenuReq1() {
		GetAllMenuReq req = new GetAllMenuReq();
		req.setUserid(getUserId());
		// A fresh random code is made per request. The server can check it against md5check, which
		// is MD5 of the code followed by md5_fix, so the two must come from the same code value.
		String code = RandsUtil.getRands();
		req.setCode(code);
		req.setMd5check(MD5.doMD5(code+md5_fix));
		String JSONDataUrl = req.generUrl();
		MyLog.d(TAG, "RequestURl: " + JSONDataUrl);
		
		// GET with a null JSON body; every parameter travels in the URL that generUrl produced.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
				JSONDataUrl, (JSONObject) null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						MyLog.d("onResponse", "response=" + response.toString());
						try {

							GetAllMenuRes res = HttpJsonAdapter
									.getInstance().get(response.toString(),
											GetAllMenuRes.class);
							// The menu is stored in BaseApplication before the callback runs, so a
							// callback that reads the application state already sees the new menu.
							BaseApplication.getInstance().setAllMenuBean(res);
							// A null check here lets this request run with no listener and only
							// refresh the stored menu.
							if(callback!=null){
								callback.call(res);
							}
						} catch (BizException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// Network errors are only logged here; the callback is never told of a
						// failure for this request.
						MyLog.d("onResponse", "error=" + volleyError.toString());
					}
				});
		// Lets Volley keep and reuse the response for this URL. Because the random code changes
		// the URL on each call, an identical URL is unlikely to repeat.
		jsonObjectRequest.setShouldCache(true);
		RequestManager.getRequestQueue().add(jsonObjectRequest);
	}
	
	/**
	 * 获取所有商品列表
	 */
	public void getAllproductmenuReq(){
		// Builds the URL by hand instead of through a request bean.
		// Uri.Builder.appendQueryParameter encodes each value, so the user id and code need no
		// escaping.
		Uri uri = Uri.parse("http://api.expertapp.example:58080/cgibin/getallproductmenu");
		Uri.Builder build = uri.buildUpon();
		String userid = getUserId();
		//userid
		build.appendQueryParameter("userid", userid);
		//code
		String code = RandsUtil.getRands();
		build.appendQueryParameter("code", code);
		//md5check
		build.appendQueryParameter("md5check", MD5.doMD5(code + md5_fix));
		// usertype, system and version come from BaseAction, unlike searchExperts, which sets
		// fixed system and usertype values on its bean.
		build.appendQueryParameter("usertype", userType);
		build.appendQueryParameter("system", system);
		build.appendQueryParameter("version", version);
		
		String JSONDataUrl = build.toString();
		MyLog.d(TAG, "RequestURl: " + JSONDataUrl);
		
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
				JSONDataUrl, (JSONObject) null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						MyLog.d("onResponse", "response=" + response.toString());
						try {

							// Parsed as the same GetAllMenuRes type as getAllMenuReq1.
							GetAllMenuRes res = HttpJsonAdapter
									.getInstance().get(response.toString(),
											GetAllMenuRes.class);
							// Stored in a separate slot from getAllMenuReq1's result, so the two
							// menus never overwrite each other.
							BaseApplication.getInstance().setAllProductMenuBean(res);
							if(callback!=null){
								callback.call(res);
							}
						} catch (BizException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						MyLog.d("onResponse", "error=" + volleyError.toString());
					}
				});
		jsonObjectRequest.setShouldCache(true);
		RequestManager.getRequestQueue().add(jsonObjectRequest);
	}

	/**
	 * 搜索专家(专家搜索、所属行业)
	 */
	public void searchExperts(String searchtype,String keyword){
		SearchExpertReq searchExpertReq = new SearchExpertReq();
		searchExpertReq.setUserid(getUserId());
		searchExpertReq.setSearchtype(searchtype);
		searchExpertReq.setKeyword(keyword);
		String code = RandsUtil.getRands();
		searchExpertReq.setCode(code);
		// The check is MD5 of the code followed by the literal string MD5_SALT rather than
		// md5_fix. The server must therefore expect this exact concatenation for this endpoint.
		searchExpertReq.setMd5check(MD5.doMD5(code + "MD5_SALT"));
		// system is fixed to "android" and usertype to "1" here, instead of the inherited system
		// and userType values.
		searchExpertReq.setSystem("android");
		searchExpertReq.setUsertype("1");
		String JSONDataUrl = searchExpertReq.generUrl();
		MyLog.d(TAG, "RequestURl: " + JSONDataUrl);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.GET, JSONDataUrl, (JSONObject) null,
				new Response.Listener<JSONObject>() {
					
					@Override
					public void onResponse(JSONObject response) {
						MyLog.d("onResponse", "response=" + response.toString());
						try {
							ExpertSimpleInfoRes res = HttpJsonAdapter
									.getInstance().get(response.toString(),
											ExpertSimpleInfoRes.class);
							// callback is called without a null check, so a callback must be set
							// before the response arrives. Success delivers an
							// ExpertSimpleInfoRes, while the error listener passes a VolleyError
							// to the same callback, so receivers must tell the two apart by type.
							callback.call(res);
						} catch (BizException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// Failures go to the same callback as results, as the raw VolleyError.
						callback.call(volleyError);
					}
				});
		RequestManager.getRequestQueue().add(jsonObjectRequest);
	}

	/**
	 * 搜索商品
	 */
	public void searchProduct(String searchtype,String keyword){
		// Same hand-built query as getAllproductmenuReq, plus searchtype and keyword.
		// appendQueryParameter encodes both, so a keyword with spaces or non-ASCII text stays
		// intact.
		Uri uri = Uri.parse("http://api.expertapp.example:58080/cgibin/searchproduct");
		Uri.Builder build = uri.buildUpon();
		//userid
		build.appendQueryParameter("userid", getUserId());
		//searchtype
		build.appendQueryParameter("searchtype", searchtype);
		//keyword
		build.appendQueryParameter("keyword", keyword);
		//code
		String code = RandsUtil.getRands();
		build.appendQueryParameter("code", code);
		//md5check
		build.appendQueryParameter("md5check", MD5.doMD5(code + "MD5_SALT"));
		build.appendQueryParameter("usertype", userType);
		build.appendQueryParameter("system", system);
		build.appendQueryParameter("version", version);
		String JSONDataUrl = build.toString();
		MyLog.d(TAG, "RequestURl: " + JSONDataUrl);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.GET, JSONDataUrl, (JSONObject) null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						MyLog.d("onResponse", "response=" + response.toString());
						try {
							SearchProductListRes res = HttpJsonAdapter
									.getInstance().get(response.toString(),
											SearchProductListRes.class);
							// Delivers a SearchProductListRes through the callback. As in
							// searchExperts, there is no null check and no stored copy.
							callback.call(res);
						} catch (BizException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						callback.call(volleyError);
					}
				});
		RequestManager.getRequestQueue().add(jsonObjectRequest);
	}
	
	/**
	 * 获取专家详细信息
	 */
	public void getExpertInfoReq(String expertid){
		GetExpertinfoReq req = new GetExpertinfoReq();
		req.setUserid(getUserId());
		req.setExpertid(expertid);
		String code = RandsUtil.getRands();
		req.setCode(code);
		// Unlike the search checks, this one includes the expert id in the order code, expertid,
		// salt. With code "123" and expertid "42", the hashed string is "12342MD5_SALT".
		req.setMd5check(MD5.doMD5(code + expertid + "MD5_SALT"));
		req.setSystem("android");
		req.setUsertype("1");
		String JSONDataUrl = req.generUrl();
		MyLog.d(TAG, "RequestURl: " + JSONDataUrl);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.GET, JSONDataUrl, (JSONObject) null,
				new Response.Listener<JSONObject>() {                             // 注意这是一个闭包
					@Override
					public void onResponse(JSONObject response) {
						MyLog.d("onResponse", "response=" + response.toString());
						try {
							GetExpertInfoRes res = HttpJsonAdapter
									.getInstance().get(response.toString(),
											GetExpertInfoRes.class);
							callback.call(res);
						} catch (BizException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						callback.call(volleyError);
					}
				});
		// Cached like the menu requests, but the random code still gives each call a distinct URL.
		jsonObjectRequest.setShouldCache(true);
		RequestManager.getRequestQueue().add(jsonObjectRequest);
	}
	
	/**
	 * 获取与专家交流记录
	 * @param expertid 专家ID
	 */
	public synchronized void getExpertTalkInfo(String expertid){
		// The lock covers only building and enqueuing the request; the response arrives later on
		// Volley's delivery thread, outside the lock.
		String code = RandsUtil.getRands();
		String md5check = MD5.doMD5(code+expertid+"MD5_SALT");
		// Values are joined into the URL without encoding, so the expert id, version, userType and
		// system must already be URL-safe. The check string is built the same way as in
		// getExpertInfoReq.
		String url = "http://api.expertapp.example:58080/cgibin/getexperttalkinfo?userid="+getUserId()
				+"&expertid="+expertid
				+"&code="+code
				+"&md5check="+md5check
				+"&version="+version
				+"&usertype="+userType
				+"&system="+system;
		MyLog.d(TAG, "RequestURl: " + url);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.GET, url, (JSONObject) null,
				new Response.Listener<JSONObject>() {                           
					@Override
					public void onResponse(JSONObject response) {
						MyLog.d("onResponse", "response=" + response.toString());
						try {
							GetExpertTaklInfo res = HttpJsonAdapter
									.getInstance().get(response.toString(),
											GetExpertTaklInfo.class);
							// Talk records arrive as GetExpertTaklInfo; callback must be non-null
							// by then.
							callback.call(res);
						} catch (BizException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						callback.call(volleyError);
					}
				});
		jsonObjectRequest.setShouldCache(true);
		RequestManager.getRequestQueue().add(jsonObjectRequest);
	}
	
	/**
	 * 关注专家
	 */
	public void addExpertReq(final String expertid){
		// No random code is used for following an expert. The check is MD5 of the user id, then
		// the expert id, then md5_fix, and the call is a POST whose URL comes from generUrl and
		// whose JSON body comes from getJsonObject.
		AddExpertReq req = new AddExpertReq();
		String userid = getUserId();
		req.setExpertid(expertid);
		req.setUserid(userid);
		String mdStr = userid + expertid + md5_fix;
		req.setMd5check(MD5.doMD5(mdStr));
		String JSONDataUrl = req.generUrl();
		// The body is taken after md5check is set, so the check is included in the posted JSON.
		JSONObject postParams = req.getJsonObject();
		MyLog.d(TAG, "RequestURl: " + JSONDataUrl);
		MyLog.d(TAG, "postData: " + postParams.toString());
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.POST, JSONDataUrl, postParams,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						MyLog.d("onResponse", "response=" + response.toString());
						try {
							AddExpertRes res = HttpJsonAdapter
									.getInstance().get(response.toString(),AddExpertRes.class);
							callback.call(res);
						} catch (BizException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// The error reaches the callback before it is logged; the callback has no
						// null guard here.
						callback.call(error);
						MyLog.d("onResponse", "error=" + error.toString());
					}
				});
	
		RequestManager.getRequestQueue().add(jsonObjectRequest);
	}
	
	/**
	 * 取消关注指定的专家
	 */
	public void delExpertReq(String expertid){
		// Mirrors addExpertReq with the same user-expert-md5_fix check, but sends a DelExpertReq
		// and parses a DelExpertRes.
		DelExpertReq req = new DelExpertReq();
		req.setExpertid(expertid);
		String userid = getUserId();
		req.setUserid(userid);
		String mdStr = userid + expertid + md5_fix;
		req.setMd5check(MD5.doMD5(mdStr));
		String JSONDataUrl = req.generUrl();
		JSONObject postParams = req.getJsonObject();
		MyLog.d(TAG, "RequestURl: " + JSONDataUrl);
		MyLog.d(TAG, "postData: " + postParams.toString());
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.POST, JSONDataUrl, postParams,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						MyLog.d("onResponse", "response=" + response.toString());
						try {
							DelExpertRes res = HttpJsonAdapter
									.getInstance().get(response.toString(),DelExpertRes.class);
							callback.call(res);
						} catch (BizException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.call(error);
						MyLog.d("onResponse", "error=" + error.toString());
					}
				});
	
		RequestManager.getRequestQueue().add(jsonObjectRequest);
	}
	
	/**
	 * 获取我所关注的专家列表
	 */
	public void GetAllExpertFirendReq(){
		// Credentials depend on how the user logged in. Only the fields for the active login type
		// are real; every other credential field is sent as "0".
		GetallExpertFirendReq req = new GetallExpertFirendReq();
		req.setUserid(getUserId());
		// Read for the mobile number in the phone-login branch. Only that branch uses it, so it is
		// not touched for QQ or Weibo logins.
		LoginRes loginRes = BaseApplication.getInstance().getLoginBean();
		// Placeholder for every credential field that does not belong to the active login type.
		String value = "0";
		int loginType = getLoginType();
		// Type 0 is phone login: it sends the mobile number and MD5 of the stored password plus
		// md5_fix, with no random code.
		if(loginType==0){
			req.setMobile(loginRes.getMobile());
			req.setMd5password(MD5.doMD5(getPassword(context)+md5_fix));
			req.setCode(value);
			req.setMd5check(value);
			req.setOpenid(value);
			req.setWeiboid(value);
			req.setWeibomd5check(value);
		}else if(loginType==1){
			// Type 1 is QQ login. The check is MD5 of code, openid and md5_fix; for example, code
			// "5" and openid "ab" hash "5ab" followed by md5_fix.
			String code = RandsUtil.getRands();
			String openid = BaseApplication.getInstance().getQqOpenId();
			req.setCode(code);
			req.setOpenid(openid);
			req.setMd5check(MD5.doMD5(code+openid+md5_fix));
			req.setMobile(value);
			req.setMd5password(value);
			req.setWeiboid(value);
			req.setWeibomd5check(value);
		}else{//微博
			// Any other login type is handled as Weibo. The same code-plus-id check goes into
			// weibomd5check, and md5check is sent as "0".
			String code = RandsUtil.getRands();
			String openid = BaseApplication.getInstance().getWeiboOpenId();
			req.setCode(code);
			req.setWeiboid(openid);
			req.setWeibomd5check(MD5.doMD5(code+openid+md5_fix));
			req.setMobile(value);
			req.setMd5password(value);
			req.setOpenid(value);
			req.setMd5check(value);
		}
		
		String JSONDataUrl = req.generUrl();
		MyLog.d(TAG, "RequestURl: " + JSONDataUrl);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.GET, JSONDataUrl, (JSONObject) null,
				new Response.Listener<JSONObject>() {                           
					@Override
					public void onResponse(JSONObject response) {
						MyLog.d("onResponse", "response=" + response.toString());
						try {
							ExpertSimpleInfoRes res = HttpJsonAdapter
									.getInstance().get(response.toString(),
											ExpertSimpleInfoRes.class);
							// The followed-expert list is saved in BaseApplication before the
							// optional callback, so other screens can read it even when no
							// listener is set.
							BaseApplication.getInstance().setMyAddExpertList(res.getData());
							if(callback!=null){
								callback.call(res);
							}
						} catch (BizException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Both success and failure check for a null callback, so this request can
						// run purely to refresh the stored list.
						if(callback!=null){
							callback.call(error);
						}
						MyLog.d("onResponse", "error=" + error.toString());
					}
				});
		RequestManager.getRequestQueue().add(jsonObjectRequest);
	}
	
	/**
	 * 获取预约过的专家列表
	 */
	public void getOrderExpertReq(){
		// Takes the user id from the login bean directly rather than through getUserId, and reuses
		// the same bean for the phone-login mobile number.
		LoginRes loginRes = BaseApplication.getInstance().getLoginBean();
		GetOrderExpertReq req = new GetOrderExpertReq();
		req.setUserid(loginRes.getUserid());
		
		String value = "0";
		int loginType = getLoginType();
		// Credential selection follows the same three login-type branches as
		// GetAllExpertFirendReq; only the password setter is named setMd5pwd here.
		if(loginType==0){
			req.setMobile(loginRes.getMobile());
			req.setMd5pwd(MD5.doMD5(getPassword(context)+md5_fix));
			req.setCode(value);
			req.setMd5check(value);
			req.setOpenid(value);
			req.setWeiboid(value);
			req.setWeibomd5check(value);
		}else if(loginType==1){
			String code = RandsUtil.getRands();
			String openid = BaseApplication.getInstance().getQqOpenId();
			req.setCode(code);
			req.setOpenid(openid);
			req.setMd5check(MD5.doMD5(code+openid+md5_fix));
			req.setMobile(value);
			req.setMd5pwd(value);
			req.setWeiboid(value);
			req.setWeibomd5check(value);
		}else{//微博
			String code = RandsUtil.getRands();
			String openid = BaseApplication.getInstance().getWeiboOpenId();
			req.setCode(code);
			req.setWeiboid(openid);
			req.setWeibomd5check(MD5.doMD5(code+openid+md5_fix));
			req.setMobile(value);
			req.setMd5pwd(value);
			req.setOpenid(value);
			req.setMd5check(value);
		}
		String JSONDataUrl = req.generUrl();
		MyLog.d(TAG, "RequestURl: " + JSONDataUrl);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.GET, JSONDataUrl, (JSONObject) null,
				new Response.Listener<JSONObject>() {                           
					@Override
					public void onResponse(JSONObject response) {
						MyLog.d("onResponse", "response=" + response.toString());
						try {
							OrderExpertRes res = HttpJsonAdapter
									.getInstance().get(response.toString(),
											OrderExpertRes.class);
							// The OrderExpertRes is only passed on; nothing is stored in
							// BaseApplication.
							if(callback!=null){
								callback.call(res);
							}
						} catch (BizException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if(callback!=null){
							callback.call(error);
						}
						MyLog.d("onResponse", "error=" + error.toString());
					}
				});
		RequestManager.getRequestQueue().add(jsonObjectRequest);
	}
	
	/**
	 * 预约专家电话回复
	 * @param mobile	 	手机号码
	 * @param askmsg		问题描述
	 * @param expertid		专家ID 
	 * @param maxwaittime	最大等待时间
	 */
	public void makeOrderByTelReq(final String mobile,String askmsg,String expertid,String maxwaittime){
		MakeOrderByTelReq req = new MakeOrderByTelReq();
		req.setMaxwaittime(maxwaittime);
		req.setUserid(getUserId());
		req.setAskmsg(askmsg);
		req.setExpertid(expertid);
		
		String value = "0";
		int loginType = getLoginType();
		if(loginType==0){
			// The mobile argument is sent only for phone login (type 0). For QQ and Weibo it is
			// replaced by "0" and ignored.
			req.setMobile(mobile);
			req.setMd5pwd(MD5.doMD5(getPassword(context)+md5_fix));
			req.setCode(value);
			req.setMd5check(value);
			req.setOpenid(value);
			req.setWeiboid(value);
			req.setWeibomd5check(value);
		}else if(loginType==1){
			String code = RandsUtil.getRands();
			String openid = BaseApplication.getInstance().getQqOpenId();
			req.setCode(code);
			req.setOpenid(openid);
			req.setMd5check(MD5.doMD5(code+openid+md5_fix));
			req.setMobile(value);
			req.setMd5pwd(value);
			req.setWeiboid(value);
			req.setWeibomd5check(value);
		}else{//微博
			String code = RandsUtil.getRands();
			String openid = BaseApplication.getInstance().getWeiboOpenId();
			req.setCode(code);
			req.setWeiboid(openid);
			req.setWeibomd5check(MD5.doMD5(code+openid+md5_fix));
			req.setMobile(value);
			req.setMd5pwd(value);
			req.setOpenid(value);
			req.setMd5check(value);
		}
		
		// POST request whose URL comes from generUrl and whose JSON body comes from getJsonObject,
		// taken after all credential fields are set.
		String JSONDataUrl = req.generUrl();
		JSONObject postParams = req.getJsonObject();
		MyLog.d(TAG, "RequestURl: " + JSONDataUrl);
		MyLog.d(TAG, "postData: " + postParams.toString());
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.POST, JSONDataUrl, postParams,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						MyLog.d("onResponse", "response=" + response.toString());
						try {
							CommonRes res = HttpJsonAdapter
									.getInstance().get(response.toString(), CommonRes.class);
							// The outcome is shown as a toast, not passed to the callback. A
							// result of " success " trims to "success" and shows the confirmation.
							// An empty result with error "busy" shows "busy". If both are empty,
							// nothing is shown.
							String result = res.getResult();
							String error = res.getError();
							if (!TextUtils.isEmpty(result)
									&& result.trim().equals("success")) {
								showToast(context, "恭喜您，电话预约成功，请保持手机畅通！");
							} else if (!TextUtils.isEmpty(error)) {
								showToast(context, error);
							}
						} catch (BizException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Only network failures reach the callback here; a successful response
						// never does.
						if(callback!=null){
							callback.call(error);
						}
						MyLog.d("onResponse", "error=" + error.toString());
					}
				});
	
		RequestManager.getRequestQueue().add(jsonObjectRequest);
	}

	/**
	 * 取消指定的预约记录
	 */
	public void cancelOrderExpertByTelReq(String callrequestid,String expertid){
		// Same credential branches as the other order calls. For phone login, the mobile number
		// comes from getMobile.
		CancelOrderExpertByTelReq req = new CancelOrderExpertByTelReq();
		req.setUserid(getUserId());
		req.setCallrequestid(callrequestid);
		req.setExpertid(expertid);
		String value = "0";
		int loginType = getLoginType();
		if(loginType==0){
			req.setMobile(getMobile());
			req.setMd5pwd(MD5.doMD5(getPassword(context)+md5_fix));
			req.setCode(value);
			req.setMd5check(value);
			req.setOpenid(value);
			req.setWeiboid(value);
			req.setWeibomd5check(value);
		}else if(loginType==1){
			String code = RandsUtil.getRands();
			String openid = BaseApplication.getInstance().getQqOpenId();
			req.setCode(code);
			req.setOpenid(openid);
			req.setMd5check(MD5.doMD5(code+openid+md5_fix));
			req.setMobile(value);
			req.setMd5pwd(value);
			req.setWeiboid(value);
			req.setWeibomd5check(value);
		}else{//微博
			String code = RandsUtil.getRands();
			String openid = BaseApplication.getInstance().getWeiboOpenId();
			req.setCode(code);
			req.setWeiboid(openid);
			req.setWeibomd5check(MD5.doMD5(code+openid+md5_fix));
			req.setMobile(value);
			req.setMd5pwd(value);
			req.setOpenid(value);
			req.setMd5check(value);
		}
		String JSONDataUrl = req.generUrl();
		JSONObject postParams = req.getJsonObject();
		MyLog.d(TAG, "RequestURl: " + JSONDataUrl);
		MyLog.d(TAG, "postData: " + postParams.toString());
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.POST, JSONDataUrl, postParams,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						MyLog.d("onResponse", "response=" + response.toString());
						try {
							CommonRes res = HttpJsonAdapter
									.getInstance().get(response.toString(), CommonRes.class);
							// Delivers a CommonRes to callback without a null check.
							callback.call(res);
						} catch (BizException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					// Network errors are neither logged nor passed to the callback, so a failed
					// cancel gives the caller no signal at all.
					@Override
					public void onErrorResponse(VolleyError error) {
					
					}
				});
	
		RequestManager.getRequestQueue().add(jsonObjectRequest);
	}
	
	/**
	 * 获取对端用户信息
	 * 入参：用户ID、搜索专家ID、版本号version、验证串md5check、随机数code、用户类别usertype、系统类型system
	 * @param searchuserid
	 *            : 对端ID
	 * */

	public void getUserTalkInfo(final String searchuserid) {
		// The check covers code, the other user's id and the MD5_SALT literal, in that order.
		String code = RandsUtil.getRands();
		String md5check = MD5.doMD5(code+searchuserid+"MD5_SALT");
		// Uses a different path prefix from the other endpoints. As in getExpertTalkInfo, the
		// values are joined without URL encoding.
		String url = "http://api.expertapp.example:58080/cgibinexpert/getuserinfo?userid="+getUserId()
				+"&searchuserid="+searchuserid
				+"&code="+code
				+"&md5check="+md5check
				+"&version="+version
				+"&usertype="+userType
				+"&system="+system;

		MyLog.d(TAG, "RequestURl: " + url);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.GET, url, (JSONObject) null,
				new Response.Listener<JSONObject>() {
					
					@Override
					public void onResponse(JSONObject response) {
						MyLog.d("onResponse", "response=" + response.toString());
						try {
							GetUserTaklInfo res = HttpJsonAdapter
									.getInstance().get(response.toString(),
											GetUserTaklInfo.class);
							// Passes a GetUserTaklInfo to the callback; errors arrive there as a
							// VolleyError.
							callback.call(res);
						} catch (BizException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						callback.call(volleyError);
					}
				});
		jsonObjectRequest.setShouldCache(true);
		RequestManager.getRequestQueue().add(jsonObjectRequest);
	}
	
	/**
	 * 删除已经预约的记录
	 */
	public void delOrderExpertByTelReq(String callrequestid,String expertid){
		// Same request shape and credential branches as cancelOrderExpertByTelReq; only the
		// request bean type differs.
		DelOrderExpertByTelReq req = new DelOrderExpertByTelReq();
		req.setUserid(getUserId());
		req.setCallrequestid(callrequestid);
		req.setExpertid(expertid);
		String value = "0";
		int loginType = getLoginType();
		if(loginType==0){
			req.setMobile(getMobile());
			req.setMd5pwd(MD5.doMD5(getPassword(context)+md5_fix));
			req.setCode(value);
			req.setMd5check(value);
			req.setOpenid(value);
			req.setWeiboid(value);
			req.setWeibomd5check(value);
		}else if(loginType==1){
			String code = RandsUtil.getRands();
			String openid = BaseApplication.getInstance().getQqOpenId();
			req.setCode(code);
			req.setOpenid(openid);
			req.setMd5check(MD5.doMD5(code+openid+md5_fix));
			req.setMobile(value);
			req.setMd5pwd(value);
			req.setWeiboid(value);
			req.setWeibomd5check(value);
		}else{//微博
			String code = RandsUtil.getRands();
			String openid = BaseApplication.getInstance().getWeiboOpenId();
			req.setCode(code);
			req.setWeiboid(openid);
			req.setWeibomd5check(MD5.doMD5(code+openid+md5_fix));
			req.setMobile(value);
			req.setMd5pwd(value);
			req.setOpenid(value);
			req.setMd5check(value);
		}
		
		String JSONDataUrl = req.generUrl();
		JSONObject postParams = req.getJsonObject();
		MyLog.d(TAG, "RequestURl: " + JSONDataUrl);
		MyLog.d(TAG, "postData: " + postParams.toString());
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.POST, JSONDataUrl, postParams,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						MyLog.d("onResponse", "response=" + response.toString());
						try {
							CommonRes res = HttpJsonAdapter
									.getInstance().get(response.toString(), CommonRes.class);
							// Delivers a CommonRes to callback without a null check.
							callback.call(res);
						} catch (BizException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					// As with cancelling an order, failures are silently dropped.
					@Override
					public void onErrorResponse(VolleyError error) {
					
					}
				});
	
		RequestManager.getRequestQueue().add(jsonObjectRequest);
	}
	
	
	/**
	 * Mission-based success hook required by BaseAction. No method in this class routes through
	 * it, so it does nothing here.
	 */
	@Override
	protected void requestSuccess(short MISSION, JSONObject response) {
		
	}

	/**
	 * Mission-based error hook; empty here, since every request in this class installs its own
	 * error listener.
	 */
	@Override
	protected void requestError(short MISSION, VolleyError error) {
		
	}

}
