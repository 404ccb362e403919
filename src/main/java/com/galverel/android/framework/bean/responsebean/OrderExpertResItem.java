/*
 * Holds one reply to a booking request for an expert: a prompt message, the expert, the booking id
 * and time, a status and the longest wait, plus the expert's nickname, price, reply rate and
 * picture. Every field is a String with no default, so numbers such as the status or wait time
 * reach callers as text and are null when absent. Several fields are to be shown only when
 * non-empty, and callers must make that check themselves.
 */
package com.galverel.android.framework.bean.responsebean;

/**
 * 预约响应
 * */
public class OrderExpertResItem {
	
	private String msg; 			// 提示内容,不为空显示
	private String expertid; 		// 专家ID
	private String ackmsg; 			// 返回的预约Id,不为空显示需要判断expertid
	private String requesttime; 	// 返回预约时间,不为空显示
	/**
	 * Stored as text, so the codes must be matched as strings, e.g. "3".equals(status), not
	 * compared as ints.
	 */
	private String status; 			// 状态, 2不空闲, 3确认预约
	/**
	 * Minutes as text. A caller must parse it, and a null or empty value means there is nothing to
	 * show.
	 */
	private String maxwaittime; 	// 最大等待时间，分钟，不为空显示需要判断expertid
	private String id; 				// 通道ID，当该专家的电话咨询通道
	private String uptime; 			// 更新时间
	private String nickname; 		// 昵称
	private String baseprice; 		// 基本价格
	private String rate; 			// 回复速度
	private String faceJPG; 		// 头像图片JPG
	
	

	public String getFaceJPG() {
		return faceJPG;
	}

	public void setFaceJPG(String faceJPG) {
		this.faceJPG = faceJPG;
	}

	public String getUptime() {
		return uptime;
	}

	public void setUptime(String uptime) {
		this.uptime = uptime;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getExpertid() {
		return expertid;
	}

	public void setExpertid(String expertid) {
		this.expertid = expertid;
	}

	public String getMaxwaittime() {
		return maxwaittime;
	}

	public void setMaxwaittime(String maxwaittime) {
		this.maxwaittime = maxwaittime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAckmsg() {
		return ackmsg;
	}

	public void setAckmsg(String ackmsg) {
		this.ackmsg = ackmsg;
	}

	public String getRequesttime() {
		return requesttime;
	}

	public void setRequesttime(String requesttime) {
		this.requesttime = requesttime;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getBaseprice() {
		return baseprice;
	}

	public void setBaseprice(String baseprice) {
		this.baseprice = baseprice;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}
}
