/*
 * Holds four separately named lists of HotQuestionItem, one per category, alongside whatever
 * BaseRes carries. Each list is read and written only through its own getter and setter, which
 * store and hand back the same reference without copying.
 */
package com.galverel.android.framework.bean.responsebean;

import java.util.List;

/**
 * 热门问题
 * */
public class HotQuestionRes extends BaseRes{

	/**
	 * None of the four lists is initialised, so each getter returns null until its setter has run;
	 * check for null before iterating.
	 */
	private List<HotQuestionItem> xinli; 			// 心理
	private List<HotQuestionItem> falv; 			// 法律
	private List<HotQuestionItem> qinggan; 			// 情感
	private List<HotQuestionItem> yisheng; 			// 医生


	public List<HotQuestionItem> getXinli() {
		return xinli;
	}

	public void setXinli(List<HotQuestionItem> xinli) {
		this.xinli = xinli;
	}

	public List<HotQuestionItem> getFalv() {
		return falv;
	}

	public void setFalv(List<HotQuestionItem> falv) {
		this.falv = falv;
	}

	public List<HotQuestionItem> getQinggan() {
		return qinggan;
	}

	public void setQinggan(List<HotQuestionItem> qinggan) {
		this.qinggan = qinggan;
	}

	public List<HotQuestionItem> getYisheng() {
		return yisheng;
	}

	public void setYisheng(List<HotQuestionItem> yisheng) {
		this.yisheng = yisheng;
	}

	

}
