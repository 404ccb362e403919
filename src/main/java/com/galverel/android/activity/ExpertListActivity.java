/*
 * Shows the experts returned by a search and lets the user pull the list down to search again.
 * init reads the keyword, search type and source page from the intent extras, sets the title, and
 * starts the search through ExpertAction with this activity as callback. call() receives the
 * ExpertSimpleInfoRes, ends the refresh animation, and either fills the adapter or shows the empty
 * view. The adapter is wrapped in a swing-in animation adapter attached to the XListView.
 */
package com.galverel.android.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.galverel.android.adapter.ExpertListAdapter;
import com.galverel.android.framework.action.ExpertAction;
import com.galverel.android.framework.action.UICallback;
import com.galverel.android.framework.bean.responsebean.ExpertSimpleInfoRes;
import com.galverel.android.framework.widget.XListView;
import com.galverel.android.framework.widget.smoothprogressbar.SmoothProgressBar;
import com.galverel.android.full.user.R;
import com.galverel.android.ui.widget.TitleBarLayout;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;

/**
 * 专家列表
 */
public class ExpertListActivity extends BaseActivity implements
		TitleBarLayout.ITitleBarBack, UICallback, XListView.IXListViewListener {
	private ExpertAction expertAction;

	private String searchKeyWords;
	private ExpertListAdapter adapter;
	private TitleBarLayout titleBar;
	private SmoothProgressBar progressbar;
	private XListView mListView;
	private String searchType;
	private String fromPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView, or Android throws.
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
		// Pull-to-refresh reruns the search, but bottom loading is off, which is why onLoadMore
		// does nothing.
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(false);// 禁用底部加载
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
		searchKeyWords = bundle.getString("search_keyowrd");
		searchType = bundle.getString("search_t");
		fromPage = bundle.getString("fromPage");

		// A search page origin gives the search title. Otherwise the keyword "all" gives the plain
		// title, and any other keyword is prefixed, for example "律师" gives "律师专家列表".
		if (TextUtils.equals("search", fromPage)) {
			// 从搜索页面发起
			titleBar.setTitle("搜索专家列表");
		} else {
			if (TextUtils.equals(searchKeyWords, "all")) {
				titleBar.setTitle("专家列表");
			} else {
				titleBar.setTitle(searchKeyWords + "专家列表");
			}
		}
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在为您搜索专家，请稍候。");
		expertAction.setCallback(this);
		expertAction.searchExperts(searchType, searchKeyWords);
		adapter = new ExpertListAdapter(this);
		SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(
				adapter);
		swingBottomInAnimationAdapter.setAbsListView(mListView);
		mListView.setAdapter(swingBottomInAnimationAdapter);
	}

	/**
	 * Repeats the init request with the same type and keyword; called on pull-to-refresh.
	 */
	private void startSearchExpertReq() {
		ExpertAction.getInstance(this).setCallback(this);
		ExpertAction.getInstance(this).searchExperts(searchType, searchKeyWords);
	}

	@Override
	public void onBackListener() {
		finish();
	}

	@Override
	public void call(Object object) {
		if (object instanceof ExpertSimpleInfoRes) {
			mListView.stopRefresh();
			mListView.stopLoadMore();
			mListView.setRefreshTime(XListView.getTime());
			ExpertSimpleInfoRes expertSimpleInfoRes = (ExpertSimpleInfoRes) object;
			String error = expertSimpleInfoRes.getError();
			// An error keeps the adapter's current data and sets the empty view with a "no
			// experts" message.
			if (!TextUtils.isEmpty(error)) {
				View emptyView = findViewById(R.id.empty_view);
				((TextView) emptyView.findViewById(R.id.nullresult))
						.setText("没有您要找的专家！");
				mListView.setEmptyView(emptyView);
			} else {
				adapter.setDataList(expertSimpleInfoRes.getData());
			}
			// The top progress bar is stopped one second after any search reply.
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
		// 刷新
		startSearchExpertReq();
	}

	@Override
	public void onLoadMore() {
	}
}
