/*
 * Shows a list of products matching a search, with pull-to-refresh. init() reads the search terms
 * from the launching intent, sets the title and sends the first product search through
 * ExpertAction, registering this activity as the callback. call() receives the response and either
 * shows an empty-result message or hands the data to the adapter. onRefresh() repeats the same
 * search with the stored terms; loading more is disabled.
 */
package com.galverel.android.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.galverel.android.adapter.ProductListAdapter;
import com.galverel.android.framework.action.ExpertAction;
import com.galverel.android.framework.action.UICallback;
import com.galverel.android.framework.bean.responsebean.SearchProductListRes;
import com.galverel.android.framework.widget.XListView;
import com.galverel.android.framework.widget.XListView.IXListViewListener;
import com.galverel.android.framework.widget.smoothprogressbar.SmoothProgressBar;
import com.galverel.android.full.user.R;
import com.galverel.android.ui.widget.TitleBarLayout;
import com.galverel.android.ui.widget.TitleBarLayout.ITitleBarBack;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;

public class ProductListActivity extends BaseActivity implements
		ITitleBarBack, UICallback, IXListViewListener {
	private String searchKeyWords, searchType, fromPage;
	private XListView mListView;
	private ProductListAdapter adapter;
	private ExpertAction expertAction;
	private TitleBarLayout titleBar;
	private SmoothProgressBar progressbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_expert_list);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViewById() {
		titleBar = (TitleBarLayout) findViewById(R.id.titlebar);
		progressbar = (SmoothProgressBar) findViewById(R.id.progressbar);
		titleBar.setTitleBarBackListener(this);
		mListView = (XListView) findViewById(R.id.expert_list_lv);
		mListView.setPullRefreshEnable(true);
		// Paging is off, which is why onLoadMore() does nothing.
		mListView.setPullLoadEnable(false);
		mListView.setAutoLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setRefreshTime(XListView.getTime());
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void init() {
		expertAction = ExpertAction.getInstance(this);
		Bundle bundle = getIntent().getExtras();
		// These extras keys must match the ones the launching screen puts in; a missing bundle
		// would fail here.
		searchKeyWords = bundle.getString("search_keyowrd");
		searchType = bundle.getString("search_t");
		fromPage = bundle.getString("fromPage");
		// Title choice: fromPage "search" wins; otherwise keyword "all" gets the generic title;
		// any other keyword is prefixed to it.
		if(TextUtils.equals("search", fromPage)){
			titleBar.setTitle("搜索商品列表");
		}else if(TextUtils.equals(searchKeyWords, "all")){
			titleBar.setTitle("商品列表");
		}else{
			titleBar.setTitle(searchKeyWords+"商品列表");
		}
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在为您搜索专家，请稍候。");
		// The adapter exists before the request is sent, so call() can fill it however soon the
		// response arrives.
		adapter = new ProductListAdapter(this);
		expertAction.setCallback(this);
		expertAction.searchProduct(searchType,searchKeyWords);
		SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(
				adapter);
		// The animation adapter must know its list view to animate items as they appear.
		swingBottomInAnimationAdapter.setAbsListView(mListView);
		mListView.setAdapter(swingBottomInAnimationAdapter);
	}

	private void startSearchExpertReq() {
		// Registers this activity again before each refresh so the response is delivered to
		// call().
		ExpertAction.getInstance(this).setCallback(this);
		ExpertAction.getInstance(this)
				.searchProduct(searchType,searchKeyWords);
	}

	@Override
	public void onBackListener() {
		finish();
	}

	@Override
	public void call(Object object) {
		// Other callback objects are ignored.
		if (object instanceof SearchProductListRes) {
			// Stopping both indicators covers a response to either the first load or a
			// pull-to-refresh.
			mListView.stopRefresh();
			mListView.stopLoadMore();
			mListView.setRefreshTime(XListView.getTime());
			SearchProductListRes res = (SearchProductListRes) object;
			String error = res.getError();
			// On error, earlier adapter data is left in place; the empty view only appears if the
			// list is empty.
			if (!TextUtils.isEmpty(error)) {
				View empty = findViewById(R.id.empty_view);
				TextView textTextView = (TextView) empty
						.findViewById(R.id.nullresult);
				textTextView.setText("没有您要找的专家！");
				mListView.setEmptyView(empty);
			} else {
				adapter.setDataList(res.getData());
			}
			// The Handler posts to the UI thread, so the progress bar stops about one second after
			// the response.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					progressbar.progressiveStop();
				}
			}, 1000);
		}
	}

	@Override
	public void onRefresh() {
		startSearchExpertReq();
	}

	@Override
	public void onLoadMore() {

	}

}
