/*
 * Shows past search keywords; tapping one runs that search again through the fragment that owns
 * the adapter. The fragment's concrete type decides which search call runs, so any new search page
 * must also be added to the click handler before it can use this adapter.
 */
package com.galverel.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galverel.android.fragment.BaseFragment;
import com.galverel.android.fragment.SearchExpertFragment;
import com.galverel.android.fragment.SearchProductFragment;
import com.galverel.android.fragment.SearchQuestionFragment;
import com.galverel.android.full.user.R;

import java.util.List;

/**
 * TODO=搜索历史适配器：点击关键字，在所属的搜索页中再次搜索
 */
public class SearchHistoryAdapter extends BaseAdapter {

	/**
	 * Its runtime type decides which search a tap starts.
	 */
	private BaseFragment fragment;
	private LayoutInflater inflater;
	private List<String> dataList;

	public SearchHistoryAdapter(Context _context, BaseFragment _fragment) {
		this.fragment = _fragment;
		inflater = LayoutInflater.from(_context);
	}

	public void setDataList(List<String> dataList) {
		this.dataList = dataList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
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
			convertView = inflater.inflate(R.layout.view_search_menu_item, null);
		}
		TextView keywordTv = (TextView) convertView.findViewById(R.id.item_name);
		final String keyword = dataList.get(position);
		keywordTv.setText(keyword);
		// The listener is set on the keyword text rather than on the row, and it is reset on every
		// bind because a recycled view would otherwise keep an earlier keyword. The expert and
		// product pages take an extra "2" argument, while the question page takes only the
		// keyword. Any other fragment type ignores the tap.
		keywordTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 与各页面搜索按钮相同的搜索方式
				if (fragment instanceof SearchExpertFragment) {
					((SearchExpertFragment) fragment).startSearchPage(keyword, "2");
				} else if (fragment instanceof SearchProductFragment) {
					((SearchProductFragment) fragment).startSearchPage(keyword, "2");
				} else if (fragment instanceof SearchQuestionFragment) {
					((SearchQuestionFragment) fragment).startSearchPage(keyword);
				}
			}
		});
		return convertView;
	}
}
