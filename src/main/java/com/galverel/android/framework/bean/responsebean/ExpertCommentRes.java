/*
 * One comment on an expert, with score, money, time added and content, all held as strings.
 */
package com.galverel.android.framework.bean.responsebean;

/**
 * 专家的一条评论
 */
public class ExpertCommentRes {

	private String score;
	private String money;
	private String addtime;
	private String content;

	public String getScore() {
		return score;
	}

	public String getMoney() {
		return money;
	}

	public String getAddtime() {
		return addtime;
	}

	public String getContent() {
		return content;
	}
}
