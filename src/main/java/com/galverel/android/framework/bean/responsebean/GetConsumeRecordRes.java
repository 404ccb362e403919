/*
 * Consumption record response: a list of items in data plus an error string.
 */
package com.galverel.android.framework.bean.responsebean;

import java.util.List;

/**
 * 消费记录
 */
public class GetConsumeRecordRes {

	private List<GetConsumeRecordResItem> data;
	private String error;

	public List<GetConsumeRecordResItem> getData() {
		return data;
	}

	public String getError() {
		return error;
	}
}
