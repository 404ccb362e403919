/*
 * List adapter that shows each expert category's grade name in a single text row, reusing recycled
 * rows. setDataList swaps in a new list and redraws; until it is called, the list counts as empty.
 */
package com.galverel.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galverel.android.framework.bean.responsebean.ExpertTypeResItem;
import com.galverel.android.full.user.R;

import java.util.List;

/**
 * TODO=专家类别列表适配器
 */
public class ExpertTypeAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<ExpertTypeResItem> dataList;

	public ExpertTypeAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setDataList(List<ExpertTypeResItem> dataList) {
		this.dataList = dataList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view can be attached before any data arrives.
		return dataList != null ? dataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The row is inflated without a parent, so the layout parameters on the XML root are
			// not applied.
			convertView = inflater.inflate(R.layout.view_search_menu_item, null);
		}
		((TextView) convertView.findViewById(R.id.item_name)).setText(dataList.get(position).getGradename());
		return convertView;
	}
}
