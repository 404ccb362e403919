/*
 * Describes one entry in the user's own question list: the question, its answer with the
 * answerer's picture and ID, the score, and flags for unread answers and pending scoring. All
 * eight values are Strings with no defaults, so the flags arrive unparsed and are null when never
 * set.
 */
package com.galverel.android.framework.bean.responsebean;

/**
 * 获取我的提问
 * */
public class MyQuestionResItem{

	private String qid; 				// 提问ID
	private String msg; 				// 提问内容
	private String needread; 			// 是否有未读的新答案
	private String answermsg; 			// 答案
	private String answerheardjpg; 		// 回答用户头像
	private String answerid; 			// 答案ID
	/**
	 * Like needread, this flag is stored as text, so callers decide which strings mean yes.
	 * Nothing here converts or validates it.
	 */
	private String needtoscore; 		// 是否需要评分，显示UI
	private String evaluate; 			// 提问评分
	
	



	public String getQid() {
		return qid;
	}

	public void setQid(String qid) {
		this.qid = qid;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getNeedread() {
		return needread;
	}

	public void setNeedread(String needread) {
		this.needread = needread;
	}

	public String getAnswermsg() {
		return answermsg;
	}

	public void setAnswermsg(String answermsg) {
		this.answermsg = answermsg;
	}

	public String getAnswerheardjpg() {
		return answerheardjpg;
	}

	public void setAnswerheardjpg(String answerheardjpg) {
		this.answerheardjpg = answerheardjpg;
	}

	public String getAnswerid() {
		return answerid;
	}

	public void setAnswerid(String answerid) {
		this.answerid = answerid;
	}

	public String getNeedtoscore() {
		return needtoscore;
	}

	public void setNeedtoscore(String needtoscore) {
		this.needtoscore = needtoscore;
	}

	public String getEvaluate() {
		return evaluate;
	}

	public void setEvaluate(String evaluate) {
		this.evaluate = evaluate;
	}
}
