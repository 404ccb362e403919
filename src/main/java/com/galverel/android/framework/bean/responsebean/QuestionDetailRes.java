/*
 * Detail of one question with its answers, on top of BaseRes. The getter for userid is named
 * getUserID, but the field, and so the JSON key it is filled from, stays userid. answer holds the
 * replies in the order received and is null if the key is missing. All other values are Strings,
 * with no setters.
 */
package com.galverel.android.framework.bean.responsebean;

import java.util.List;

/**
 * 问题详情及回答列表
 */
public class QuestionDetailRes extends BaseRes {

	private String qid;
	private String userid;
	private String username;
	private String userfacejpg;
	private String showname;
	private String msg;
	private String inserttime;
	private String updatetime;
	private String userreadtype;
	private String useranswertype;
	private String reward;
	private String evaluate;
	private String answerexpert;
	/**
	 * Callers must null-check this before iterating when the response has no answer key.
	 */
	private List<QuestionAnswer> answer;

	public String getQid() {
		return qid;
	}

	/**
	 * The getter name differs in case from the field; renaming the field would change which key
	 * fills it.
	 */
	public String getUserID() {
		return userid;
	}

	public String getUsername() {
		return username;
	}

	public String getUserfacejpg() {
		return userfacejpg;
	}

	public String getShowname() {
		return showname;
	}

	public String getMsg() {
		return msg;
	}

	public String getInserttime() {
		return inserttime;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public String getUserreadtype() {
		return userreadtype;
	}

	public String getUseranswertype() {
		return useranswertype;
	}

	public String getReward() {
		return reward;
	}

	public String getEvaluate() {
		return evaluate;
	}

	public String getAnswerexpert() {
		return answerexpert;
	}

	public List<QuestionAnswer> getAnswer() {
		return answer;
	}
}
