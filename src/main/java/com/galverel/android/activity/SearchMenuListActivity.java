/*
 * Shows a grid of sub-menu entries passed in the launching intent, and through startSearchReq
 * opens the matching result list. The intent carries the entry list, the screen title and a
 * searchType naming the fragment that started it. The adapter receives searchType, and the title
 * bar calls back into onBackListener to close the screen.
 */
package com.galverel.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.GridView;

import com.galverel.android.adapter.SearchMenuAdapter;
import com.galverel.android.framework.bean.responsebean.MenuData;
import com.galverel.android.full.user.R;
import com.galverel.android.ui.widget.TitleBarLayout;

import java.util.ArrayList;

public class SearchMenuListActivity extends BaseActivity implements TitleBarLayout.ITitleBarBack{

	private TitleBarLayout titleBar;
	private GridView menuGridView;
	private SearchMenuAdapter adapter;
	
	private String searchType;
	private String subMenuName;
	private ArrayList<MenuData> subMenuList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This must run before setContentView, because Android rejects window features requested
		// after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
		setContentView(R.layout.activity_search_menu_list);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViewById() {
		titleBar = (TitleBarLayout) findViewById(R.id.titlebar);
		titleBar.setTitleBarBackListener(this);
		
		menuGridView = (GridView) findViewById(R.id.menu_gridview);
		
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void init() {
		Bundle bundle = this.getIntent().getExtras();
		// All three values come from the intent's extras bundle, which must be present.
		subMenuList = bundle.getParcelableArrayList("search_expert_menu_array");
		subMenuName = bundle.getString("search_expert_name_array");
		searchType = bundle.getString("searchType");
		
		adapter = new SearchMenuAdapter(this, searchType);
		menuGridView.setAdapter(adapter);
		titleBar.setTitle(subMenuName);
		adapter.setDataList(subMenuList);
	}
	
	/**
	 * Packs the keyword and search type with fromPage "list". searchType picks the target: the
	 * expert list for "SearchExpertFragment" and the product list for "SearchProductFragment"; any
	 * other value opens nothing.
	 */
	public void startSearchReq(String searchtype,String keyword) {
		Bundle bundle = new Bundle();
		bundle.putString("search_keyowrd", keyword);
		bundle.putString("search_t", searchtype);
		bundle.putString("fromPage", "list");
		if (TextUtils.equals(this.searchType, "SearchExpertFragment")) {
			openActivity(ExpertListActivity.class, bundle);
		}else if (TextUtils.equals(this.searchType, "SearchProductFragment")) {
			openActivity(ProductListActivity.class, bundle);
		}
	}

	@Override
	public void onBackListener() {
		finish();
	}
}
