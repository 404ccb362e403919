package com.galverel.android.framework.bean.responsebean;

/**
 * 微信支付
 */
public class WxPayRes {
}
