/*
 * Wraps the menu list as an ArrayList of MenuData with no error field.
 */
package com.galverel.android.framework.bean.responsebean;

import java.util.ArrayList;

/**
 * 菜单列表
 */
public class GetAllMenuRes {

	private ArrayList<MenuData> data;

	public ArrayList<MenuData> getData() {
		return data;
	}
}
