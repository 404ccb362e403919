/*
 * Binds question items to list rows and opens a detail screen when a row is tapped. Each row shows
 * an avatar, the description, the reward, the reply count and the view count. setDataList stores
 * the list and rebuilds two parallel lists of question ids and titles, index-aligned with the
 * data. Every row's click handler passes both lists plus the tapped position, so the detail screen
 * gets the whole set of questions. A tap while no login bean is present shows a toast instead.
 */
package com.galverel.android.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galverel.android.activity.BaseActivityEx;
import com.galverel.android.activity.QuestionDetailBaseActivity;
import com.galverel.android.framework.bean.responsebean.QuestionListItem;
import com.galverel.android.framework.utils.ConstantUtil;
import com.galverel.android.framework.utils.LoadingImgUtil;
import com.galverel.android.framework.widget.ViewHolder;
import com.galverel.android.full.user.R;
import com.galverel.android.ui.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * TODO=我提问适配器
 * 
 */
public class QuestionListAdapter extends BaseAdapter {

	/**
	 * Must be a BaseActivityEx at runtime, because the click handler casts it to show toasts and
	 * open activities.
	 */
	private Activity context;
	private LayoutInflater inflater;

	private List<QuestionListItem> dataList;
	/**
	 * Shared by all rows and rebuilt on each setDataList call; index i always matches
	 * dataList.get(i).
	 */
	private ArrayList<String> qidList = new ArrayList<String>();
	private ArrayList<String> titleList = new ArrayList<String>();

	public QuestionListAdapter(Activity context) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * The list must not be null because it is iterated. The old ids and titles are cleared first
	 * so repeated calls do not append duplicates; for example, two items with qids a and b leave
	 * qidList as [a, b].
	 */
	public void setDataList(List<QuestionListItem> expertInfoList) {
		this.dataList = expertInfoList;
		// 获取qidList和titleList，与dataList一一对应
		qidList.clear();
		titleList.clear();
		for (QuestionListItem item : expertInfoList) {
			qidList.add(item.getQid());
			titleList.add(item.getMsg());
		}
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so a layout is inflated only when no old view is offered. Every field
		// below is rewritten, so no values from the previous item remain.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.view_question_list_item, parent, false);
		}

		final ImageView ivAvator = ViewHolder.get(convertView, R.id.iv_avator); // 头像
		final TextView tvQuestionDes = ViewHolder.get(convertView, R.id.tv_question_des); // 问题说明
		final TextView tvReward = ViewHolder.get(convertView, R.id.tv_reward); // 悬赏
		final TextView tvAnswerNum = ViewHolder.get(convertView, R.id.tv_answer_num); // 回复
		final TextView tvBrowserNum = ViewHolder.get(convertView, R.id.tv_browser_num); // 浏览
		final QuestionListItem item = dataList.get(position);
		// The avatar URL is built by substituting the item's face image value into the format
		// string.
		final String photoUrl = String.format(ConstantUtil.AVATAR_URL_ONLINE, item.getFacejpg());
		LoadingImgUtil.loadimgAnimate(photoUrl, ivAvator, true);
		tvQuestionDes.setText(item.getMsg());
		tvReward.setText("悬赏:" + item.getMoney() + "元");
		tvAnswerNum.setText("回复:" + item.getAnswercount() + "条");
		tvBrowserNum.setText("浏览:" + item.getReadcount() + "次");

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (BaseApplication.getInstance().getLoginBean() == null) {
					((BaseActivityEx) context).showToast("请登录后再查看！");
				} else {
					Bundle bundle = new Bundle();
					bundle.putStringArrayList("qidList", qidList);
					bundle.putStringArrayList("titleList", titleList);
					// The position indexes into qidList and titleList, telling the detail screen
					// which question to show first.
					bundle.putInt("currentPosition", position);
					((BaseActivityEx) context).openActivity(QuestionDetailBaseActivity.class, bundle);
				}
			}
		});
		return convertView;
	}
}
