/*
 * Loads every expert type from the server, keeps the full list in the application and shows only
 * the top-level types, those whose ftypegrade is "0". Both init and pull-to-refresh call
 * getExpertType, whose reply arrives in success and rebuilds both lists. Tapping a type finishes
 * at once with RESULT_OK when no type names it as parent. Otherwise it opens
 * SecondExpertTypeActivity with its children, and a RESULT_OK from there closes this page too.
 * Each tap stores the tapped top-level type in the application through setExpertType1.
 */
package com.galverel.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.RequestMission;
import com.galverel.android.adapter.ExpertTypeAdapter;
import com.galverel.android.framework.bean.responsebean.ExpertTypeResItem;
import com.galverel.android.framework.json.BizException;
import com.galverel.android.framework.json.HttpJsonAdapter;
import com.galverel.android.framework.network.CommonApi;
import com.galverel.android.framework.network.UICallBack;
import com.galverel.android.framework.utils.MyLog;
import com.galverel.android.framework.widget.XListView;
import com.galverel.android.full.user.R;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.zt906.xutils.view.annotation.ContentView;
import com.zt906.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专家类型页面
 * 
 */
@ContentView(R.layout.activity_expert_type)
public class ExpertTypeActivity extends BaseActivityEx implements UICallBack, XListView.IXListViewListener {

	@ViewInject(R.id.listview)
	private XListView mListView;
	private CommonApi api;
	private ExpertTypeAdapter mAdapter;
	/**
	 * Every type parsed from the last successful reply, searched for children when a row is
	 * tapped.
	 */
	private List<ExpertTypeResItem> expertTypeResList = new ArrayList<ExpertTypeResItem>();
	/**
	 * Top-level subset of expertTypeResList in server order; the adapter shows it and click
	 * positions index into it.
	 */
	private List<ExpertTypeResItem> firstExpertTypeResList = new ArrayList<ExpertTypeResItem>();

	private void findViewById() {
		initActionBar("请选择专家类别");
		mListView.setPullRefreshEnable(true);
		// Load-more is off, matching the empty onLoadMore, since one request returns the whole
		// list.
		mListView.setPullLoadEnable(false);
		mListView.setAutoLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setRefreshTime(XListView.getTime());
	}

	private void setListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position is one above the index into firstExpertTypeResList, so row 1
				// maps to index 0.
				ExpertTypeResItem firstItem = firstExpertTypeResList.get(position - 1);
				if (TextUtils.equals(firstItem.getFtypegrade(), "0")) {
					List<ExpertTypeResItem> secondExpertTypeResList = new ArrayList<ExpertTypeResItem>();
					for (ExpertTypeResItem item : expertTypeResList) {
						// Children are types whose ftypegrade equals the tapped type's typegrade;
						// a parent with typegrade "3" collects every item with ftypegrade "3".
						if (TextUtils.equals(firstItem.getTypegrade(), item.getFtypegrade())) {
							secondExpertTypeResList.add(item);
						}
					}
					// With no children the tapped type is the final choice: it is stored in the
					// application and the page closes with RESULT_OK.
					if (secondExpertTypeResList.size() == 0) {
						Intent mIntent = new Intent();
						Bundle mBundle = new Bundle();
						mBundle.putParcelable("ExpertTypeResItem", firstExpertTypeResList.get(position - 1));
						mIntent.putExtras(mBundle);
						setResult(RESULT_OK);
						mBaseApplication.setExpertType1(firstExpertTypeResList.get(position - 1));
						finish();
					} else {
						mBaseApplication.setExpertType1(firstExpertTypeResList.get(position - 1));
						Bundle bundle = new Bundle();
						bundle.putParcelableArrayList("secondExpertTypeResList", (ArrayList<? extends Parcelable>) secondExpertTypeResList);
						// Request code 1234 must match the check in onActivityResult so a
						// confirmed second-level choice closes this page as well.
						openActivityForResult(SecondExpertTypeActivity.class, bundle, 1234);
					}
				} else {
					Intent mIntent = new Intent();
					Bundle mBundle = new Bundle();
					mBundle.putParcelable("ExpertTypeResItem", firstExpertTypeResList.get(position - 1));
					mIntent.putExtras(mBundle);
					setResult(RESULT_OK);
					mBaseApplication.setExpertType1(firstExpertTypeResList.get(position - 1));
					finish();
				}

			}

		});
	}

	@Override
	protected void init() {
		findViewById();
		setListener();
		mAdapter = new ExpertTypeAdapter(mContext);
		SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(mAdapter);
		swingBottomInAnimationAdapter.setAbsListView(mListView);
		mListView.setAdapter(swingBottomInAnimationAdapter);
		api = new CommonApi(mContext);
		getExpertType();
	}

	private void getExpertType() {
		// Empties the visible list before the request, so rows from an earlier load are not shown
		// while waiting.
		mAdapter.setDataList(new ArrayList<ExpertTypeResItem>());
		api.setCallback(this);
		api.getExperttype(RequestMission.MISSION_GET_EXPERT_TYPE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Only a RESULT_OK from SecondExpertTypeActivity closes this page; a cancel there
			// leaves it open for another choice.
			if (requestCode == 1234) {
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	@Override
	public void success(short MISSION, Object baseRes) {
		switch (MISSION) {
		case RequestMission.MISSION_GET_EXPERT_TYPE:
			// Indicators stop before the type check, so a reply that is not a JSONArray still ends
			// the refresh.
			mListView.stopRefresh();
			mListView.stopLoadMore();
			mListView.setRefreshTime(XListView.getTime());
			if (!(baseRes instanceof JSONArray)) {
				return;
			}
			// Both lists are rebuilt from scratch, so a refresh replaces the old types rather than
			// appending to them.
			expertTypeResList.clear();
			firstExpertTypeResList.clear();
			JSONArray array = (JSONArray) baseRes;
			for (int i = 0; i < array.length(); i++) {
				JSONObject iObj = new JSONObject();
				// An element that is not an object or fails to map is logged and skipped, while
				// the rest still load.
				try {
					iObj = array.getJSONObject(i);
					ExpertTypeResItem res = HttpJsonAdapter.getInstance().get(iObj.toString(), ExpertTypeResItem.class);
					expertTypeResList.add(res);
					MyLog.d("onResponse", iObj.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (BizException e) {
					e.printStackTrace();
				}
			}
			mBaseApplication.setAllExpertTypeList(expertTypeResList);
			for (ExpertTypeResItem item : expertTypeResList) {
				// Only types with ftypegrade "0" are listed; all others are reachable only as
				// children.
				if (TextUtils.equals(item.getFtypegrade(), "0")) {
					firstExpertTypeResList.add(item);
				}
			}
			mAdapter.setDataList(firstExpertTypeResList);

			break;
		}

	}

	@Override
	public void fail(short MISSION, String error) {
	}

	@Override
	public void onRefresh() {
		getExpertType();
	}

	@Override
	public void onLoadMore() {

	}

}
