/*
 * Callback that receives the raw JSON response after a QQ login.
 */
package com.galverel.android.framework.action;

import org.json.JSONObject;

public interface GetQQLoginListener {
    /**
     * 获取qq登录之后的响应数据
     * @param response
     */
	void getResult(JSONObject response);
}
