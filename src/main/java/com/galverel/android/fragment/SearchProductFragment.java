/*
 * Shows the product search tab: a keyword box with locally stored history, a grid of top-level
 * product menu entries and a list of hot products. setAdapterData uses the product menu cached in
 * the application when present, and otherwise asks ExpertAction for it. Once the menu is shown,
 * startSearchProductReq requests the hot list. Both replies return through call(), which caches
 * the menu and the hot products in the application and fills the grid and list adapters.
 * Submitting a keyword records it in SearchProductHistoryDao and opens ProductListActivity.
 */
package com.galverel.android.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.galverel.android.activity.ProductListActivity;
import com.galverel.android.adapter.ProductListAdapter;
import com.galverel.android.adapter.SearchHistoryAdapter;
import com.galverel.android.adapter.SearchMenuAdapter;
import com.galverel.android.framework.action.ExpertAction;
import com.galverel.android.framework.action.UICallback;
import com.galverel.android.framework.bean.responsebean.GetAllMenuRes;
import com.galverel.android.framework.bean.responsebean.MenuData;
import com.galverel.android.framework.bean.responsebean.SearchProductListRes;
import com.galverel.android.framework.database.SearchProductHistoryDao;
import com.galverel.android.framework.utils.Utility;
import com.galverel.android.framework.widget.XListView;
import com.galverel.android.framework.widget.ZTGridView;
import com.galverel.android.full.user.R;
import com.galverel.android.ui.BaseApplication;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索商品
 *
 */
public class SearchProductFragment extends BaseFragment implements UICallback, XListView.IXListViewListener {
	// 搜索历史View
	private View searchHistoryView;

	private ZTGridView historyListView;
	private ZTGridView menuGridView ;
	/**
	 * Hot product list; it starts hidden, has pull refresh and pull load turned off, and is filled
	 * by the SearchProductListRes reply.
	 */
	private XListView mListView;
	private EditText searchContentEt;
	private Button clearHistoryBt;
	private ImageView searchBarView;
	/**
	 * Product keywords are kept in their own dao, separate from the expert search history.
	 */
	private SearchProductHistoryDao dao;
	private SearchMenuAdapter adapter;
	private ProductListAdapter productListAdapter;
	private SearchHistoryAdapter searchHistoryAdapter;
	private ArrayList<MenuData> mainMenuList = new ArrayList<>();
	private List<String> keywordList = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_search_product, container, false);
		}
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
				// searchContentEt is read at click time, after it has been assigned below. Empty
				// text only shows a toast; anything else, even spaces, is saved to history,
				// searched with type "2" and then cleared.
				String searchContent = searchContentEt.getText().toString();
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
				// 取消 is the positive button and only dismisses the dialog; the delete is on the
				// negative button labelled 确定.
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
		// The hint asks for a product name on this tab.
		searchContentEt.setHint("输入商品名称");
		historyListView = (ZTGridView) findViewById(R.id.searchhistory_listview_list);

		searchContentEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Each focus gain re-reads the history. A non-empty list shows the panel with
					// a fresh adapter; an empty or null list hides the panel.
					keywordList = dao.getSearchHistory();
					if (keywordList != null && keywordList.size() > 0) {
						searchHistoryView.setVisibility(View.VISIBLE);
						searchHistoryAdapter = new SearchHistoryAdapter(mActivity, SearchProductFragment.this);
						historyListView.setAdapter(searchHistoryAdapter);
						searchHistoryAdapter.setDataList(keywordList);
					} else {
						searchHistoryView.setVisibility(View.GONE);
					}
				}
			}
		});

		menuGridView = (ZTGridView) findViewById(R.id.menu_gridview);

		mListView = (XListView) findViewById(R.id.list_lv);
		mListView.setVisibility(View.GONE);
		// Pull gestures are off, but the listener is still registered below, so the list's refresh
		// and load-more callbacks reach onRefresh and onLoadMore.
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);
		mListView.setAutoLoadEnable(true);
		mListView.setXListViewListener(this);
		// Sets the list's last-refresh time to the current time; call() updates it again on each
		// hot-list reply.
		mListView.setRefreshTime(XListView.getTime());
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void init() {
		dao = new SearchProductHistoryDao(mActivity);
		adapter = new SearchMenuAdapter(mActivity,this);
		menuGridView.setAdapter(adapter);

		// Either fills the grid from the cache and sends the hot-product request, or starts the
		// menu request whose reply arrives in call().
		setAdapterData();

		productListAdapter = new ProductListAdapter(mActivity);
		// The product adapter is wrapped so that rows animate in from the bottom; setAbsListView
		// tells the wrapper which list it animates.
		SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(
				productListAdapter);
		swingBottomInAnimationAdapter.setAbsListView(mListView);
		mListView.setAdapter(swingBottomInAnimationAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only the field is refreshed; the history panel is rebuilt on the next focus gain.
		keywordList = dao.getSearchHistory();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Uses the same extras as the expert tab's search but opens ProductListActivity.
	 */
	public void startSearchPage(String keyword, String searchType) {
		Bundle bundle = new Bundle();
		bundle.putString("search_keyowrd", keyword);
		bundle.putString("search_t", searchType);
		bundle.putString("fromPage", "search");
		openActivity(ProductListActivity.class, bundle);
	}

	// 更新主菜单的数据
	private void setAdapterData() {
		mainMenuList.clear();
		GetAllMenuRes allProduceMenuBean = BaseApplication.getInstance().getAllProductMenuBean();
		// A null cache sends the menu request instead; its reply is handled by call(), which also
		// fills the cache.
		if (allProduceMenuBean != null) {
			ArrayList<MenuData> menusubList = allProduceMenuBean.getData();
			for (MenuData bean : menusubList) {
				// Top-level entries are those whose trimmed fID is "0"; for example, " 0" is kept
				// and "5" is not.
				if (bean.getfID().trim().equals("0")) {
					mainMenuList.add(bean);
				}
			}
			adapter.setDataList(mainMenuList);
			// 获取热门搜索
			startSearchProductReq();
		} else {
			ExpertAction.getInstance(mActivity).setCallback(this);
			ExpertAction.getInstance(mActivity).getAllproductmenuReq();
		}

	}

	/**
	 * 回调函数
	 */
	@Override
	public void call(Object object) {

		if (object instanceof GetAllMenuRes) {
			GetAllMenuRes bean = (GetAllMenuRes) object;
			// Caching the menu here lets setAdapterData skip the network request the next time it
			// runs.
			BaseApplication.getInstance().setAllProductMenuBean(bean);
			ArrayList<MenuData> menusubList = bean.getData();
			// Entries are appended without clearing; on the path from setAdapterData the list was
			// already cleared before the request was sent.
			for (MenuData b : menusubList) {

				if (b.getfID().trim().equals("0")) {
					mainMenuList.add(b);
				}
			}
			adapter.setDataList(mainMenuList);
			// 获取热门搜索
			startSearchProductReq();
		} else if (object instanceof SearchProductListRes) {
			// Both loading indicators are stopped and the refresh time is updated whatever the
			// reply contains.
			mListView.stopRefresh();
			mListView.stopLoadMore();
			mListView.setRefreshTime(XListView.getTime());
			SearchProductListRes bean = (SearchProductListRes) object;
			String error = bean.getError();
			// An empty error marks success: the data is cached in the application, shown in the
			// list, and the list height is recomputed from its children. A non-empty error leaves
			// the current list unchanged.
			if (TextUtils.isEmpty(error)) {
				mBaseApplication.setHotProductList(bean.getData());
				productListAdapter.setDataList(bean.getData());
				Utility.setListViewHeightBasedOnChildren(mListView);
			}
		}

	}

	/**
	 * 获取热门搜索
	 */
	private void startSearchProductReq() {
		// The callback is set just before each request so the reply is delivered to call(); the
		// same hot request serves both the initial load and onRefresh.
		ExpertAction.getInstance(mActivity).setCallback(this);
		ExpertAction.getInstance(mActivity).searchProduct("2", "hot");
	}

	@Override
	public void onRefresh() {
		startSearchProductReq();
	}

	@Override
	public void onLoadMore() {

	}

}
