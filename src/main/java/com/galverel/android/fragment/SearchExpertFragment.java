/*
 * Shows the expert search tab: a keyword box backed by a locally stored history, and a grid of
 * top-level menu entries. The menu is first parsed from a bundled JSON asset in setAdapterData,
 * and later re-fetched from the server by onRefresh, whose reply arrives in call(). Both paths
 * keep only entries whose trimmed fID is "0". Submitting a keyword records it in SearchHistoryDao
 * and opens ExpertListActivity. The dao is created in init, and the listeners installed in
 * findViewById use it only when the user acts.
 */
package com.galverel.android.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.galverel.android.activity.ExpertListActivity;
import com.galverel.android.adapter.SearchHistoryAdapter;
import com.galverel.android.adapter.SearchMenuAdapter;
import com.galverel.android.framework.action.ExpertAction;
import com.galverel.android.framework.action.UICallback;
import com.galverel.android.framework.bean.responsebean.GetAllMenuRes;
import com.galverel.android.framework.bean.responsebean.MenuData;
import com.galverel.android.framework.database.SearchHistoryDao;
import com.galverel.android.framework.json.BizException;
import com.galverel.android.framework.json.HttpJsonAdapter;
import com.galverel.android.framework.utils.AssertResourceUtils;
import com.galverel.android.full.user.R;
import com.galverel.android.ui.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索
 *
 */
public class SearchExpertFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, UICallback {
	// 搜索历史View
	private View searchHistoryView;
	private SwipeRefreshLayout refreshLayout;

	private GridView historyListView, menuGridView ;
	private EditText searchContentEt;
	private Button clearHistoryBt;
	private ImageView searchBarView;
	/**
	 * Stores the expert search keywords; getSearchHistory feeds both onResume and the history
	 * panel shown on focus.
	 */
	private SearchHistoryDao dao;
	private SearchMenuAdapter adapter;
	private SearchHistoryAdapter searchHistoryAdapter;
	/**
	 * Top-level menu entries shown in the grid; setAdapterData and call() rebuild it in place and
	 * hand this same list object to the adapter.
	 */
	private ArrayList<MenuData> mainMenuList = new ArrayList<>();
	/**
	 * Latest keyword list read from the dao; it is replaced rather than mutated, both on focus
	 * gain and in onResume.
	 */
	private List<String> keywordList = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated only once per fragment instance, and the same view is reused when
		// onCreateView runs again.
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_search_expert, container, false);
		}
		// A reused view may still be attached to its previous container, so it is detached first;
		// adding a view that already has a parent throws IllegalStateException.
		ViewGroup p = (ViewGroup) mView.getParent();
		if (p != null) {
			p.removeView(mView);
		}
		super.onCreateView(inflater, container, savedInstanceState);

		return mView;
	}

	@Override
	protected void findViewById() {
		searchHistoryView = findViewById(R.id.search_history);

		searchBarView = (ImageView) findViewById(R.id.search_bar_button);
		searchBarView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// searchContentEt is assigned further down in this method, which works because it
				// is read only when the button is clicked.
				String searchContent = searchContentEt.getText().toString();
				// Only empty text is rejected, so a string of spaces is saved and searched.
				// Otherwise the keyword is stored in history before the list page opens, and the
				// box is cleared afterwards.
				if (TextUtils.isEmpty(searchContent)) {
					showToast("请输入搜索内容。");
				} else {
					dao.insertSearchHistory(searchContent);
					startSearchPage(searchContent, "2");
					searchContentEt.setText("");
				}
			}
		});

		clearHistoryBt = (Button) findViewById(R.id.searchhistory_btn_clear);
		clearHistoryBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
				dialog.setMessage("确定要清除搜索历史吗？");
				// The button labelled 取消 is the positive button and only closes the dialog; the
				// deleting action sits on the negative button labelled 确定.
				dialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
					}
				});
				dialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// After the dao clears the history the panel is hidden; the next focus
						// gain re-reads the history and shows the panel only if the list is
						// non-empty.
						dao.delSearchHistory();
						searchHistoryView.setVisibility(View.GONE);
					}
				});
				dialog.show();
			}

		});
		searchContentEt = (EditText) findViewById(R.id.search_bar_edittext);
		historyListView = (GridView) findViewById(R.id.searchhistory_listview_list);

		searchContentEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Losing focus leaves the panel as it is; only gaining focus re-reads the history.
				if (hasFocus) {
					keywordList = dao.getSearchHistory();
					if (keywordList != null && keywordList.size() > 0) {
						searchHistoryView.setVisibility(View.VISIBLE);
						// A new adapter is built on each focus gain, receiving this fragment, and
						// the fresh keyword list is loaded into it.
						searchHistoryAdapter = new SearchHistoryAdapter(mActivity, SearchExpertFragment.this);
						historyListView.setAdapter(searchHistoryAdapter);
						searchHistoryAdapter.setDataList(keywordList);
					} else {
						searchHistoryView.setVisibility(View.GONE);
					}
				}
			}
		});

		menuGridView = (GridView) findViewById(R.id.menu_gridview);
	}

	@Override
	protected void setListener() {
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
		refreshLayout.setOnRefreshListener(this);
		// The refresh spinner cycles through these four system colours.
		refreshLayout.setColorScheme(android.R.color.holo_red_light, android.R.color.holo_green_light,
				android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
	}

	@Override
	protected void init() {
		// The dao and menu adapter are built here, so init relies on findViewById having already
		// found menuGridView.
		dao = new SearchHistoryDao(mActivity);
		adapter = new SearchMenuAdapter(mActivity,this);
		menuGridView.setAdapter(adapter);

		// Fills the grid from the bundled asset right away, without waiting for the network.
		setAdapterData();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Only the field is refreshed; the visible history panel keeps its adapter until the next
		// focus gain rebuilds it.
		keywordList = dao.getSearchHistory();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The extras carry the keyword, the search type and a fromPage value of "search", under the
	 * keys exactly as spelled here, including search_keyowrd.
	 */
	public void startSearchPage(String keyword, String searchType) {
		Bundle bundle = new Bundle();
		bundle.putString("search_keyowrd", keyword);
		bundle.putString("search_t", searchType);
		bundle.putString("fromPage", "search");
		openActivity(ExpertListActivity.class, bundle);
	}

	// 更新主菜单的数据
	private void setAdapterData() {
		mainMenuList.clear();
		// The application's cached bean is the fallback: if parsing the asset throws BizException,
		// the loop below runs over this earlier value.
		GetAllMenuRes allMenuBean = BaseApplication.getInstance().getAllMenuBean();
		String fileName = "search_menu.json";
		String dataString = AssertResourceUtils.readAssertResource(mContext, fileName);
		try {
			allMenuBean = HttpJsonAdapter.getInstance().get(dataString, GetAllMenuRes.class);
			// On success the parsed asset replaces the application-wide menu, so later readers of
			// getAllMenuBean see it.
			BaseApplication.getInstance().setAllMenuBean(allMenuBean);
		} catch (BizException e) {
			e.printStackTrace();
		}
		ArrayList<MenuData> menusubList = allMenuBean.getData();
		for (MenuData bean : menusubList) {

			// Only entries whose trimmed fID is "0" are kept; for example, fIDs "0", " 0 " and
			// "12" yield two entries.
			if (bean.getfID().trim().equals("0")) {
				mainMenuList.add(bean);
			}
		}
		adapter.setDataList(mainMenuList);
	}


	/**
	 * 回调函数
	 */
	@Override
	public void call(Object object) {
		// Only GetAllMenuRes replies are handled, and any other object is ignored. Unlike
		// setAdapterData, this path does not write the server menu back to the application cache.
		if (object instanceof GetAllMenuRes) {
			GetAllMenuRes bean = (GetAllMenuRes) object;
			ArrayList<MenuData> menusubList = bean.getData();
			mainMenuList.clear();
			for (MenuData b : menusubList) {

				if (b.getfID().trim().equals("0")) {
					mainMenuList.add(b);
				}
			}
			adapter.setDataList(mainMenuList);
		}

	}

	@Override
	public void onRefresh() {
		// The menu is reloaded from the server into call(); the spinner is stopped after 200 ms.
		ExpertAction.getInstance(mActivity).setCallback(this);
		ExpertAction.getInstance(mActivity).getAllMenuReq1();
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// This runs after 200 ms whether or not the menu reply has arrived, so the success
				// toast does not mean call() has already run.
				refreshLayout.setRefreshing(false);
				showToast("刷新成功！");
			}
		}, 200);
	}

}
