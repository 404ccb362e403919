package com.galverel.android.framework.bean.responsebean;

/**
 * 首页菜单
 */
public class HomeMenuRes extends BaseRes {
}
