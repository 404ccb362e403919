/*
 * Carries the values returned after a login: identity, profile picture and nickname, sharing texts
 * and links, balance, voucher and credit amounts with their expiry times, and a few flags. Nearly
 * every value is a plain String stored exactly as set, so any numeric or yes/no meaning must be
 * parsed by the caller. Three fields start with non-null defaults: mobile, loginType and the
 * receiver flag. The others start as null. The class has no behaviour beyond getters and setters,
 * so the field and accessor names are its whole contract with code that fills or reads it.
 */
package com.galverel.android.framework.bean.responsebean;

/**
 * 登录结果
 * */
public class LoginRes {

	private String userid; 			// 用户ID
	private String faceJPG; 		// 头像图片URL
	/**
	 * Defaults to the string "0" rather than null, so reading an unset mobile number yields "0";
	 * calling setMobile(null) replaces that default with null.
	 */
	private String mobile = "0"; 			// 用户绑定手机号
	private String fID; 			// 服务格式微信用的类似id的xxx
	private String shareshow;		// h5分享APP页面里二维码下面显示的文字
	private String sharemsg;		// 用户分享给别人时的文本
	private String shareurl;		// 用户分享给别人的链接
	private String shareimg;		// 用户分享给别人的图标
	private String smschecked; 		// 是否需要短信验证的标志
	private String money; 			// 账户余额
	private String answertel;		// 电话咨询状态, 0为不能使用电话咨询，否则为不空闲时间说明的提示，也用于首页“电话”图标的状态
	private String moneyendtime; 	// 账户余额到期时间
	private String giftamount; 		// 赠送金／抵用券
	private String giftamountendtime; 	// 抵用券到期时间
	private String nickname; 		// 用户昵称
	private String publicpassword; 	// 明文密码
	private String credit;			// 积分
	/**
	 * Stays 0 until setLoginType is called; the meaning of other values is not defined in this
	 * class.
	 */
	private int loginType = 0;      // 登录方式

	public String getSharemsg() {
		return sharemsg;
	}

	public void setSharemsg(String sharemsg) {
		this.sharemsg = sharemsg;
	}


	public String getShareimg() {
		return shareimg;
	}

	public void setShareimg(String shareimg) {
		this.shareimg = shareimg;
	}

	public String getShareurl() {
		return shareurl;
	}

	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}

	public String getShareshow() {
		return shareshow;
	}

	public void setShareshow(String shareshow) {
		this.shareshow = shareshow;
	}

	public String getBandweibo() {
		return bandweibo;
	}

	public void setBandweibo(String bandweibo) {
		this.bandweibo = bandweibo;
	}

	public String getBandqq() {
		return bandqq;
	}

	public void setBandqq(String bandqq) {
		this.bandqq = bandqq;
	}

	/**
	 * The two binding fields are declared after their accessors, which Java allows; both start as
	 * null and hold whatever text was set.
	 */
	private String bandweibo;
private String bandqq;


	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getfID() {
		return fID;
	}

	public void setfID(String fID) {
		this.fID = fID;
	}

	public String getSmschecked() {
		return smschecked;
	}

	public void setSmschecked(String smschecked) {
		this.smschecked = smschecked;
	}

	public String getFaceJPG() {
		return faceJPG;
	}

	public void setFaceJPG(String faceJPG) {
		this.faceJPG = faceJPG;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getGiftamount() {
		return giftamount;
	}

	public void setGiftamount(String giftamount) {
		this.giftamount = giftamount;
	}

	public String getAnswertel() {
		return answertel;
	}

	public void setAnswertel(String answertel) {
		this.answertel = answertel;
	}

	/**
	 * 是否需要启动登录成功广播
	 * */
	private boolean isNeedStartLoginReceiver = true;

	public String getMoneyendtime() {
		return moneyendtime;
	}

	public void setMoneyendtime(String moneyendtime) {
		this.moneyendtime = moneyendtime;
	}

	public String getGiftamountendtime() {
		return giftamountendtime;
	}

	public void setGiftamountendtime(String giftamountendtime) {
		this.giftamountendtime = giftamountendtime;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPublicpassword() {
		return publicpassword;
	}

	public void setPublicpassword(String publicpassword) {
		this.publicpassword = publicpassword;
	}

	public int getLoginType() {
		return loginType;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	/**
	 * Returns true unless setNeedStartLoginReceiver(false) has been called, because the field is
	 * initialised to true.
	 */
	public boolean isNeedStartLoginReceiver() {
		return isNeedStartLoginReceiver;
	}

	/**
	 * The setter drops the "is" of the field name, so bean tools pairing accessors by name see one
	 * property, needStartLoginReceiver, for this getter and setter.
	 */
	public void setNeedStartLoginReceiver(boolean isNeedStartLoginReceiver) {
		this.isNeedStartLoginReceiver = isNeedStartLoginReceiver;
	}

	public String getUptime() {
		return uptime;
	}

	public void setUptime(String uptime) {
		this.uptime = uptime;
	}

	/**
	 * Declared below its accessors; the login time is kept as unparsed text and is null until set.
	 */
	private String uptime;           //用户登录时间

	public String getCredit() {
		return credit;
	}

	public void setCredit(String credit) {
		this.credit = credit;
	}


}
