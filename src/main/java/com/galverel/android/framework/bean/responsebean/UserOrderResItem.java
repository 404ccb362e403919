/*
 * Describes one service order in the user's order list, alongside whatever BaseRes holds. Most
 * values are Strings kept as set, including times, durations and the price. status, userstatus,
 * expertstatus, score and transmit are ints that read 0 until set. The class only stores and
 * returns values, and callers derive anything further. For example, to get the remaining minutes,
 * mins "60" and usedmins "45" must both be parsed, giving 15.
 */
package com.galverel.android.framework.bean.responsebean;

/**
 * 获取用户的服务单列表项实体类
 * */
public class UserOrderResItem extends BaseRes{
	
	// 服务单ID，用于作为点击服务单显示服务单详细信息的索引
	private String id;
	
	// 专家ID
	private String expertid;
	
	// 专家姓名
	private String expertname;
	
	// 产品名称
	private String productname;
	
	// 开始时间
	private String starttime;
	
	// 结束时间
	private String endtime;
	
	// 服务时长，单位分
	private String mins;
	
	// 已经使用服务时长
	private String usedmins;
	
	// 用户和专家所对应的状态，例如未咨询、已确认、已取消、正在咨询、已评等
	private int status;
	
	// 用户所对应的状态
	private int userstatus;
	
	// 专家所对应的状态
	private int expertstatus;
	
	// 更新时间
	private String uptime;
	
	// 评分，在评价单中表现为x,代表用户给服务单打分了，y表示已经看到打分了
	private int score;
	
	// 记录转单次数
	private int transmit;
	
	private String faceJPG;
	
	/**
	 * The price stays text; parse it before arithmetic, since Integer.parseInt on null or an empty
	 * string throws.
	 */
	private String price;			//用户单的价格
	
	
	
	/**
	 * These four String fields have no default and are only stored and returned; servicedays, like
	 * mins, is text that must be parsed before use.
	 */
	private String expertproductid;
	private String reward;
	private String desc;
	private String servicedays;
	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getReward() {
		return reward;
	}

	public void setReward(String reward) {
		this.reward = reward;
	}

	public String getFaceJPG() {
		return faceJPG;
	}

	public void setFaceJPG(String faceJPG) {
		this.faceJPG = faceJPG;
	}

	/**
	 * Returns 0 when no score was set, which an int cannot tell apart from an explicit 0.
	 */
	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getMins() {
		return mins;
	}

	public void setMins(String mins) {
		this.mins = mins;
	}

	public String getExpertproductid() {
		return expertproductid;
	}

	public void setExpertproductid(String expertproductid) {
		this.expertproductid = expertproductid;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getServicedays() {
		return servicedays;
	}

	public void setServicedays(String servicedays) {
		this.servicedays = servicedays;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getExpertname() {
		return expertname;
	}

	public void setExpertname(String expertname) {
		this.expertname = expertname;
	}

	/**
	 * userstatus, expertstatus and status all default to 0, so an order read before its setters
	 * run reports 0 for each. The meaning of each code is not defined in this class.
	 */
	public int getUserstatus() {
		return userstatus;
	}

	public void setUserstatus(int userstatus) {
		this.userstatus = userstatus;
	}

	public int getExpertstatus() {
		return expertstatus;
	}

	public void setExpertstatus(int expertstatus) {
		this.expertstatus = expertstatus;
	}

	public String getProductname() {
		return productname;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getUptime() {
		return uptime;
	}

	public void setUptime(String uptime) {
		this.uptime = uptime;
	}

	public String getExpertid() {
		return expertid;
	}

	public void setExpertid(String expertid) {
		this.expertid = expertid;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getUsedmins() {
		return usedmins;
	}

	public void setUsedmins(String usedmins) {
		this.usedmins = usedmins;
	}

	/**
	 * Counts transfers as an int starting at 0. Nothing here increments it; it changes only
	 * through setTransmit.
	 */
	public int getTransmit() {
		return transmit;
	}

	public void setTransmit(int transmit) {
		this.transmit = transmit;
	}
	
}
