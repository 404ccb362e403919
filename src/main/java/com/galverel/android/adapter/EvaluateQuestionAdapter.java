/*
 * Grid adapter that shows each expert's avatar and nickname, with a marker when that expert is
 * selected. Selection lives in isSelected, keyed by position, and setDataList resets every entry
 * to false. getView reads the map to show the marker, and callers change it through getIsSelected
 * and then redraw.
 */
package com.galverel.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galverel.android.framework.bean.responsebean.QuestionExpertListRes;
import com.galverel.android.framework.utils.ConstantUtil;
import com.galverel.android.framework.utils.LoadingImgUtil;
import com.galverel.android.framework.widget.ViewHolder;
import com.galverel.android.full.user.R;

import java.util.HashMap;
import java.util.List;

/**
 * 评介页: 解答专家的头像与昵称网格, isSelected 记录每位专家(按位置)是否被选中
 */
public class EvaluateQuestionAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<QuestionExpertListRes> dataList;
	/**
	 * Must hold an entry for every position before getView runs, because a missing key unboxes to
	 * null and throws.
	 */
	private HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

	public EvaluateQuestionAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/** 换数据时每位专家都重置为未选中 */
	public void setDataList(List<QuestionExpertListRes> dataList) {
		this.dataList = dataList;
		isSelected.clear();
		// dataList must not be null here, since size() is called on it.
		for (int i = 0; i < dataList.size(); i++) {
			isSelected.put(i, false);
		}
		notifyDataSetChanged();
	}

	/**
	 * Returns the live map, not a copy, so changes made through it appear after the next
	 * notifyDataSetChanged.
	 */
	public HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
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
			convertView = inflater.inflate(R.layout.view_evaluate_expert_item, parent, false);
		}
		ImageView photoIv = ViewHolder.get(convertView, R.id.evaluate_expert_photo);
		TextView nameTv = ViewHolder.get(convertView, R.id.evaluate_expert_name);
		View selectedIv = ViewHolder.get(convertView, R.id.evaluate_expert_selected);
		QuestionExpertListRes item = dataList.get(position);
		nameTv.setText(item.getNickname());
		// The avatar URL is built by filling the item's image name into the format string.
		LoadingImgUtil.loadimgAnimate(String.format(ConstantUtil.AVATAR_URL_ONLINE, item.getFaceJPG()), photoIv);
		// INVISIBLE rather than GONE keeps the marker's space in the layout whether or not the
		// marker shows.
		selectedIv.setVisibility(isSelected.get(position) ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
