/*
 * Represents one home-page menu entry as twelve String fields and makes it Parcelable so it can be
 * passed between Android components. writeToParcel writes the fields in a fixed order, and
 * CREATOR.createFromParcel reads them back in exactly that order through the setters, so the two
 * sequences must change together. toString prints every field for logging.
 */
package com.galverel.android.framework.bean.responsebean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 首页菜单
 * */
public class MenuData implements Parcelable {
	
	private String searchtype; 		// 查询类型，0默认，1专家，2问答类型
	private String clienttype; 		// 服务者终端类型，专家服务对象APP分类
	private String keyword; 		// 首页版块搜索框位置关键字
	private String describe; 		// 类型描述，第一版首页列表专家服务对象的分类简介
	private String name; 			// 专家服务对象名称　
	private String fID; 			// 图标名称
	private String ID; 				// 专家服务格式ID
	private String grade; 			// 点评评星等级，当前专家服务格式的综合点评评星等级
	private String expertcount; 	// 服务者数量，所有在线支持偶尔不在线，所有在线但繁忙
	private String orderid;			// 排序值
	private String onlinecount; 	// 在线数量，所有在线支持偶尔不在线
	private String type; 			// 类型，0问答咨询，1[暂空]聊天回访

	public String getSearchtype() {
		return searchtype;
	}

	public void setSearchtype(String searchtype) {
		this.searchtype = searchtype;
	}

	public String getClienttype() {
		return clienttype;
	}

	public void setClienttype(String clienttype) {
		this.clienttype = clienttype;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getfID() {
		return fID;
	}

	public void setfID(String fID) {
		this.fID = fID;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getExpertcount() {
		return expertcount;
	}

	public void setExpertcount(String expertcount) {
		this.expertcount = expertcount;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getOnlinecount() {
		return onlinecount;
	}

	public void setOnlinecount(String onlinecount) {
		this.onlinecount = onlinecount;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public int describeContents() {
		// Returns 0 because no field is a file descriptor or other special object that Parcel
		// would need flagged.
		return 0;
	}

	/**
	 * Parcel stores values by position, not by name. Writing keyword before clienttype without
	 * changing createFromParcel would silently swap the two. writeString accepts null, so unset
	 * fields come back as null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(searchtype);
		dest.writeString(clienttype);
		dest.writeString(keyword);
		dest.writeString(describe);
		dest.writeString(name);
		dest.writeString(fID);
		dest.writeString(ID);
		dest.writeString(grade);
		dest.writeString(expertcount);
		dest.writeString(orderid);
		dest.writeString(onlinecount);
		dest.writeString(type);
	}

	/**
	 * Android looks up a public static field named CREATOR to rebuild Parcelable instances;
	 * newArray only sizes arrays for typed array reads.
	 */
	public static final Parcelable.Creator<MenuData> CREATOR = new Creator<MenuData>() {
		
		@Override
		public MenuData[] newArray(int size) {
			return new MenuData[size];
		}
		
		@Override
		public MenuData createFromParcel(Parcel source) {
			// Starts from a default instance and fills it in the same sequence writeToParcel used.
			// For example, the third string read becomes keyword because keyword was the third one
			// written.
			MenuData data = new MenuData();
			data.setSearchtype(source.readString());
			data.setClienttype(source.readString());
			data.setKeyword(source.readString());
			data.setDescribe(source.readString());
			data.setName(source.readString());
			data.setfID(source.readString());
			data.setID(source.readString());
			data.setGrade(source.readString());
			data.setExpertcount(source.readString());
			data.setOrderid(source.readString());
			data.setOnlinecount(source.readString());
			data.setType(source.readString());
			
			return data;
		}
	};

	@Override
	public String toString() {
		// Lists every field in declaration order; unset fields print as "null".
		return "MenuData [searchtype=" + searchtype + ", clienttype="
				+ clienttype + ", keyword=" + keyword + ", describe="
				+ describe + ", name=" + name + ", fID=" + fID + ", ID=" + ID
				+ ", grade=" + grade + ", expertcount=" + expertcount
				+ ", orderid=" + orderid + ", onlinecount=" + onlinecount
				+ ", type=" + type + "]";
	}
	
	
	
	
	

}
