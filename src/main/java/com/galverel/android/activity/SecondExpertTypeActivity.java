/*
 * Lists the second-level expert types passed in the intent and lets the user pick one. The choice
 * is stored on the application object through setExpertType2, and the activity then finishes with
 * RESULT_OK. Pull-to-refresh and load-more are switched off, so the list shows only the entries it
 * was given.
 */
package com.galverel.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.galverel.android.adapter.ExpertTypeAdapter;
import com.galverel.android.framework.bean.responsebean.ExpertTypeResItem;
import com.galverel.android.framework.widget.XListView;
import com.galverel.android.full.user.R;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.zt906.xutils.view.annotation.ContentView;
import com.zt906.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

@ContentView(R.layout.activity_expert_type)
public class SecondExpertTypeActivity extends BaseActivityEx implements
		XListView.IXListViewListener {

	@ViewInject(R.id.listview)
	private XListView mListView;
	private ArrayList<ExpertTypeResItem> expertTypeResList;
	private ExpertTypeAdapter mAdapter;

	/**
	 * The list starts empty; init replaces it with the list from the intent.
	 */
	public SecondExpertTypeActivity() {
		expertTypeResList = new ArrayList<ExpertTypeResItem>();
	}

	/**
	 * This method takes no arguments, so it overloads Activity.findViewById(int) rather than
	 * replacing it, and it calls that method to fetch the list view.
	 */
	private void findViewById() {
		initActionBar("请选择专家类别");

		mListView = (XListView) findViewById(R.id.listview);
		// Refresh and paging are disabled, which is why onRefresh and onLoadMore stay empty.
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);
		mListView.setAutoLoadEnable(false);
		mListView.setXListViewListener(this);
		mListView.setRefreshTime(XListView.getTime());
	}

	private void setListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent mIntent = new Intent();
				Bundle mBundle = new Bundle();
				// Click positions run one ahead of the data list's indices, so position 1 maps to
				// item 0.
				mBundle.putParcelable("ExpertTypeResItem",
						expertTypeResList.get(position - 1));
				mIntent.putExtras(mBundle);
				setResult(RESULT_OK);
				mBaseApplication
						.setExpertType2(expertTypeResList.get(position - 1));
				finish();
			}
		});
	}

	@Override
	public void init() {
		// The list view has to be fetched before the adapter is attached below.
		findViewById();
		setListener();

		expertTypeResList = getIntent().getExtras().getParcelableArrayList(
				"secondExpertTypeResList");
		mAdapter = new ExpertTypeAdapter(mContext);
		// The wrapper makes rows animate in from the bottom; setAbsListView gives it the list view
		// it animates.
		SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(
				mAdapter);
		swingBottomInAnimationAdapter.setAbsListView(mListView);
		mListView.setAdapter(swingBottomInAnimationAdapter);
		mAdapter.setDataList(expertTypeResList);
	}

	@Override
	public void onRefresh() {
		// 下拉刷新

	}

	@Override
	public void onLoadMore() {
		// 上拉加载
	}

}
