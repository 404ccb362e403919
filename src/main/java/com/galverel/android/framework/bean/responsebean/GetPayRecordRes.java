/*
 * Recharge record response: a list of GetPayRecordIResItem entries plus an error string.
 */
package com.galverel.android.framework.bean.responsebean;

import java.util.List;

/**
 * 充值记录
 */
public class GetPayRecordRes {

	private List<GetPayRecordIResItem> data;
	private String error;

	public List<GetPayRecordIResItem> getData() {
		return data;
	}

	public String getError() {
		return error;
	}
}
