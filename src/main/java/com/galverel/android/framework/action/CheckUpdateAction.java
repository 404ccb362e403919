/*
 * Sends a GET update check for a given mobile number and hands the parsed CheckUpdateRes to the
 * shared callback. It is a lazily created singleton, and each getInstance call replaces its static
 * context. checkUpdate reads that context for the user agent, so getInstance must be called before
 * checkUpdate. It uses its own inline listeners instead of the mission hooks.
 */
package com.galverel.android.framework.action;

import android.content.Context;

import com.android.volley.Request.Method;
import com.android.volley.RequestManager;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.galverel.android.framework.bean.requestbean.CheckUpdateReq;
import com.galverel.android.framework.bean.responsebean.CheckUpdateRes;
import com.galverel.android.framework.json.BizException;
import com.galverel.android.framework.json.HttpJsonAdapter;
import com.galverel.android.framework.utils.MyLog;
import com.galverel.android.framework.utils.PhoneUtil;

import org.json.JSONObject;

public class CheckUpdateAction extends BaseAction {
	private static CheckUpdateAction instance;
	public static CheckUpdateAction getInstance(Context _context){
	    context = _context;
	    if(instance == null){
	    	instance = new CheckUpdateAction();
	    }
		return instance;
	}
	 private static Context context;
	    @Override
	    protected void requestSuccess(short MISSION, JSONObject response) {

	    }

	    @Override
	    protected void requestError(short MISSION, VolleyError error) {
	    	
	    }
	    
	    private static String TAG = "CheckUpdateAction";
	    /**
		 * 软件升级
		 */
		public void checkUpdate(String username) {
			String url = "";
			CheckUpdateReq checkUpdateReq = new CheckUpdateReq();
			checkUpdateReq.setMobile(username);
			checkUpdateReq.setClienttype(PhoneUtil.getUA(context));
			checkUpdateReq.setSystem("android");
			checkUpdateReq.setUsertype("1");
			url = checkUpdateReq.generUrl();
			MyLog.d(TAG, "RequestURl: " + url);

			// On success the body is parsed into CheckUpdateRes; if parsing throws BizException,
			// the callback is never called. On a network error the callback receives the integer 0
			// instead of a response object, so callers must check the type.
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.GET, url,
					(JSONObject) null, new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							String resStr = response.toString();
							MyLog.d("onResponse", "response=" + response.toString());
							CheckUpdateRes updateRes;
							try {
								updateRes = HttpJsonAdapter.getInstance().get(resStr, CheckUpdateRes.class);
								callback.call(updateRes);
							} catch (BizException e) {
								e.printStackTrace();
							}
						}

					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError volleyError) {
							callback.call(0);
						}
					});
			RequestManager.getRequestQueue().add(jsonObjectRequest);

		}
}
