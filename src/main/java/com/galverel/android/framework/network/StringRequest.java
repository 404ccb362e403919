/*
 * Volley string request whose POST form parameters can be supplied after it is constructed; Volley
 * reads them back through getParams when it builds the request body.
 */
package com.galverel.android.framework.network;

import com.android.volley.Response;

import java.util.Map;

/**
 * Volley的StringRequest, 可用setParams设置POST表单参数
 */
public class StringRequest extends com.android.volley.toolbox.StringRequest {

	private Map<String, String> params;

	public StringRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
	}

	/**
	 * Must be called before the request is sent, since Volley asks for the params only when it
	 * encodes the body.
	 */
	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	@Override
	protected Map<String, String> getParams() {
		// Returns null until setParams is called, in which case Volley sends no form body.
		return params;
	}
}
