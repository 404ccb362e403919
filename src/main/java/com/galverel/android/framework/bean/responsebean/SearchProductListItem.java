/*
 * One service entry in a search result. price, servicedays and mins are all stored as Strings, so
 * they must be parsed before any arithmetic. There are no setters, so the values come only from
 * deserialization, where faceJPG and the other names must match the JSON keys exactly.
 */
package com.galverel.android.framework.bean.responsebean;

/**
 * 服务(商品)简要信息
 */
public class SearchProductListItem {

	private String id;
	private String expertid;
	private String faceJPG;
	private String productname;
	private String servicedays;
	private String mins;
	private String price;
	private String description;
	private String uptime;
	private String nickname;

	public String getId() {
		return id;
	}

	public String getExpertid() {
		return expertid;
	}

	public String getFaceJPG() {
		return faceJPG;
	}

	public String getProductname() {
		return productname;
	}

	public String getServicedays() {
		return servicedays;
	}

	public String getMins() {
		return mins;
	}

	public String getPrice() {
		return price;
	}

	public String getDescription() {
		return description;
	}

	public String getUptime() {
		return uptime;
	}

	public String getNickname() {
		return nickname;
	}
}
