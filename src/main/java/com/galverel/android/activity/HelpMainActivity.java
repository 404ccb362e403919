/*
 * Shows a help menu of three rows that each open GWebViewActivity on a different rule page, chosen
 * by the page_type extra, and clears the show_help_dot preference when the screen is set up;
 * findViewById, setListener and init are BaseActivity hooks overridden to look up the views,
 * attach the click handler and do that setup.
 */
package com.galverel.android.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.galverel.android.framework.utils.SharedPreferencesUtil;
import com.galverel.android.full.user.R;
import com.galverel.android.ui.widget.TitleBarLayout;

public class HelpMainActivity extends BaseActivity implements View.OnClickListener, TitleBarLayout.ITitleBarBack {

	private TitleBarLayout titleBar;
	private TextView fees_rule_ll;
	private TextView reward_rule_ll;
	private TextView recharge_rule_ll;

	private SharedPreferencesUtil spUtil;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView, because Android rejects window
		// features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.acitivty_help_main);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViewById() {
		titleBar = (TitleBarLayout)findViewById(R.id.titlebar);
		titleBar.setTitleBarBackListener(this);
		titleBar.setTitle("用户帮助");
		
		fees_rule_ll = (TextView) findViewById(R.id.fees_rule_ll);
		reward_rule_ll = (TextView) findViewById(R.id.reward_rule_ll);
		recharge_rule_ll = (TextView) findViewById(R.id.recharge_rule_ll);
	}

	@Override
	protected void setListener() {
		fees_rule_ll.setOnClickListener(this);
		reward_rule_ll.setOnClickListener(this);
		recharge_rule_ll.setOnClickListener(this);
	}

	@Override
	protected void init() {
		spUtil = new SharedPreferencesUtil(getApplicationContext());
		// The preferences are opened through the application context, so nothing here holds on to
		// the activity itself.
		spUtil.setValue("show_help_dot", false); // 取消红点提示
	}
	
	@Override
	public void onClick(View v) {
		// All three rows use the same page_type key with a different GWebViewActivity constant; a
		// view id not listed here does nothing.
		switch (v.getId()) {
		case R.id.fees_rule_ll:
			Bundle mBundle = new Bundle();
			mBundle.putInt("page_type", GWebViewActivity.FEES_RULE);
			openActivity(GWebViewActivity.class, mBundle);
			break;
		case R.id.reward_rule_ll:
			Bundle mBundle2 = new Bundle();
			mBundle2.putInt("page_type", GWebViewActivity.REWARD_RULE);
			openActivity(GWebViewActivity.class, mBundle2);
			break;
		case R.id.recharge_rule_ll:
			Bundle mBundle3 = new Bundle();
			mBundle3.putInt("page_type", GWebViewActivity.RECHARGE_RULE);
			openActivity(GWebViewActivity.class, mBundle3);
			break;
		}
	}

	@Override
	public void onBackListener() {
		// The title bar back arrow simply closes this screen.
		finish();
	}

}
