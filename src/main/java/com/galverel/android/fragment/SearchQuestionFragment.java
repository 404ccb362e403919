/*
 * Shows a question search screen: a search bar with a saved-keyword history panel, above a
 * pull-to-refresh list of hot questions. init creates the history DAO and the CommonApi client,
 * hides the list and requests hot questions with this fragment as the callback. success or fail
 * then shows the list again. onRefresh repeats the same request with isRefreshReq set, so the
 * spinner gets stopped. Submitting a keyword stores it through the DAO before opening
 * QuestionListActivity, and focusing the input reloads the history from the DAO into the grid.
 */
package com.galverel.android.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.RequestMission;
import com.galverel.android.activity.QuestionListActivity;
import com.galverel.android.adapter.HotQuestionAdapter;
import com.galverel.android.adapter.SearchHistoryAdapter;
import com.galverel.android.framework.bean.responsebean.HotQuestionRes;
import com.galverel.android.framework.database.SearchQuestionHistoryDao;
import com.galverel.android.framework.network.CommonApi;
import com.galverel.android.framework.network.UICallBack;
import com.galverel.android.framework.utils.MyLog;
import com.galverel.android.full.user.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索问答页面
 */
public class SearchQuestionFragment extends BaseFragment implements UICallBack, SwipeRefreshLayout.OnRefreshListener {
	private GridView historyListView;
	private ImageView searchBarView;
	private EditText searchContentEt;
	private Button clearHistoryBt;
	private View searchHistoryView;
	private List<String> keywordList = new ArrayList<String>();
	private SearchHistoryAdapter searchHistoryAdapter;
	private SearchQuestionHistoryDao dao;
	private HotQuestionAdapter mAdapter;
	private ListView mListView;
	private CommonApi mCommonApi;
	private SwipeRefreshLayout refreshLayout;
	/**
	 * Set only by onRefresh. It tells success and fail that a pull-to-refresh spinner is running
	 * and must be stopped; the first load from init never starts one.
	 */
	private boolean isRefreshReq = false;

	public SearchQuestionFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept in mView and reused when the fragment's view is recreated, so
		// the layout is inflated only once per fragment instance.
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_search_question, container, false);
		}
		// A reused view may still be attached to its previous container. Android allows a view
		// only one parent, so handing it back without detaching it would fail when the framework
		// adds it again.
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}
		super.onCreateView(inflater, container, savedInstanceState);
		return mView;
	}

	/**
	 * Binds the widgets and installs the click and focus listeners. It must run before init, which
	 * hides refreshLayout and needs it assigned. The listeners use dao, which init creates, so
	 * they work only after init has run.
	 */
	@Override
	protected void findViewById() {

		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setColorScheme(android.R.color.holo_red_light, android.R.color.holo_green_light,
				android.R.color.holo_blue_bright, android.R.color.holo_orange_light);

		searchHistoryView = findViewById(R.id.search_history);
		searchBarView = (ImageView) findViewById(R.id.search_bar_button);
		searchBarView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empty input only shows a toast. Otherwise the keyword is saved to history first,
				// then the result page opens, and the field is cleared so the next focus starts
				// empty.
				String searchContent = searchContentEt.getText().toString();
				if (TextUtils.isEmpty(searchContent)) {
					showToast("请输入搜索内容。");
				} else {
					dao.insertSearchHistory(searchContent);
					startSearchPage(searchContent);
					searchContentEt.setText("");
				}
			}

		});
		clearHistoryBt = (Button) findViewById(R.id.searchhistory_btn_clear);
		clearHistoryBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//clear searchhistory

				AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
				// The button labelled 确定 is registered as the negative button, and it is the one
				// that deletes all history and hides the panel. 取消 is the positive button and only
				// dismisses the dialog.
				dialog.setMessage("确定要清除搜索历史吗？");
				dialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				dialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dao.delSearchHistory();
						searchHistoryView.setVisibility(View.GONE);
					}
				});
				dialog.show();


			}
		});

		searchContentEt = (EditText) findViewById(R.id.search_bar_edittext);
		searchContentEt.setHint("搜问题");
		historyListView = (GridView) findViewById(R.id.searchhistory_listview_list);

		searchContentEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				//在获得焦点时获知取历史
				if (hasFocus) {
					// History is re-read from the DAO on every focus gain, and a new adapter is
					// built each time, so keywords saved since the last focus appear. A null or
					// empty list hides the panel instead.
					keywordList = dao.getSearchHistory();
					//在有历史时显示历史下拉列表菜单
					if (keywordList != null && keywordList.size() > 0) {
						searchHistoryView.setVisibility(View.VISIBLE);
						searchHistoryAdapter = new SearchHistoryAdapter(mActivity, SearchQuestionFragment.this);
						historyListView.setAdapter(searchHistoryAdapter);
						searchHistoryAdapter.setDataList(keywordList);
					} else {
						searchHistoryView.setVisibility(View.GONE);
					}
				}
			}
		});
		mListView = (ListView) findViewById(R.id.listview);
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void init() {
		// Creates the DAO and the API client before the first request. The list stays hidden until
		// success or fail shows it.
		dao = new SearchQuestionHistoryDao(mActivity);
		mCommonApi = new CommonApi(mContext);
		isRefreshReq = false;
		refreshLayout.setVisibility(View.GONE);
		getHotQuestion();
	}

	private void getHotQuestion() {
		// Registers this fragment as the callback right before every call, because the result
		// comes back through success or fail.
		mCommonApi.setCallback(this);
		mCommonApi.getHotQuestion();
	}

	@Override
	public void onResume() {
		super.onResume();
		keywordList = dao.getSearchHistory();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	/**
	 * 打开搜索结果页面
	 */
	public void startSearchPage(String searchContent) {
		// QuestionListActivity receives the keyword under "keyword" and isSearchPage set to true
		// in its extras.
		Bundle bundle = new Bundle();
		bundle.putString("keyword", searchContent);
		bundle.putBoolean("isSearchPage", true);
		openActivity(QuestionListActivity.class, bundle);
	}


	@Override
	public void success(short MISSION, Object baseRes) {
		// 27: 热门问题
		if (MISSION == RequestMission.MISSION_GET_HOT_QUESTION) {
			// The cast assumes this mission always delivers a HotQuestionRes. A fresh adapter
			// replaces the list contents on every load.
			HotQuestionRes hotQuestionRes = (HotQuestionRes) baseRes;
			MyLog.d(TAG, "hotQuestionRes: " + hotQuestionRes.toString());
			mAdapter = new HotQuestionAdapter(mActivity, hotQuestionRes);
			mListView.setAdapter(mAdapter);
			if (isRefreshReq) {
				refreshLayout.setRefreshing(false);
			}
			refreshLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void fail(short MISSION, String error) {
		// 请求失败也结束刷新并显示列表，用户可下拉重试
		showToast("网络请求出错！");
		if (isRefreshReq) {
			refreshLayout.setRefreshing(false);
		}
		refreshLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onRefresh() {
	    // Hides the list while reloading and marks the request as a refresh, so the spinner is
	    // turned off when the response or error arrives.
	    isRefreshReq = true;
		refreshLayout.setVisibility(View.GONE);
		getHotQuestion();
	}
}
