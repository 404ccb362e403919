/*
 * Shows the expert search screen: it sets the action bar title and places a new
 * SearchExpertFragment, which does the searching, into the container view.
 */
package com.galverel.android.activity;

import com.galverel.android.fragment.SearchExpertFragment;
import com.galverel.android.full.user.R;
import com.zt906.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_search_expert)
public class SearchExpertActivity extends BaseActivityEx {
	
	@Override
	protected void init() {
		initActionBar("搜索专家");
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, new SearchExpertFragment()).commit();
	}
}
