/*
 * Base for GET requests: subclasses put their own fields and these defaults into the query string
 * that generUrl returns.
 */
package com.galverel.android.framework.bean.requestbean;

import com.galverel.android.framework.utils.AppInfoUtil;
import com.galverel.android.ui.BaseApplication;

public abstract class BaseGetReq {
	// 客户端版本号
	protected String version = AppInfoUtil.getVersionName(BaseApplication
			.getInstance().getApplicationContext());

	// 用户类型
	protected String usertype = "1";
	
    /**
     * Every GET request inherits this fixed platform tag unless a subclass declares its own field
     * with the same name.
     */
    protected String system = "android";

    
    /**
     * 生成请求地址
     *
     * @return
     */
    public abstract String generUrl();
	
}
