/*
 * Full-screen first-run guide that pages through images listed by the application and then leaves
 * for MainActivity. init builds one page per key from getGuidePageResKeyList, backing each with
 * the image resource mapped to that key; the last page uses a different layout whose background
 * and button both lead on. Swipes are tracked through onPageScrolled, flingRight and
 * onPageScrollStateChanged, and a drag on the last page while the fling flag is set also opens the
 * main screen. openMainActivity stores false under the first-install preference key and finishes.
 */
package com.galverel.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.galverel.android.framework.AppManager;
import com.galverel.android.framework.utils.SharedPreferencesUtil;
import com.galverel.android.framework.widget.guide.GuidePager;
import com.galverel.android.framework.widget.guide.IGuidePager;
import com.galverel.android.framework.widget.guide.IPageChanged;
import com.galverel.android.full.user.R;
import com.galverel.android.ui.BaseApplication;
import com.zt906.xutils.ViewUtils;
import com.zt906.xutils.view.annotation.ContentView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_guide)
public class GuideActivity extends Activity implements IPageChanged {
	private ArrayList<String> mGuidePageOnShowList;
	private IGuidePager guidePager;
	private Map<String, Integer> mGuideViewPageImageResMap;
	/**
	 * Set by onPageScrolled when the current position is the last page; read together with
	 * mbIsFlingRight in onPageScrollStateChanged.
	 */
	private boolean mbIsLastPage = false;
	/**
	 * Last value the pager reported through flingRight.
	 */
	private boolean mbIsFlingRight = false;
	private SharedPreferencesUtil util;
	protected Context mContext;
	protected InputMethodManager imm;
	private TelephonyManager tManager;
	protected BaseApplication mBaseApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ViewUtils.inject applies @ContentView, so the layout holding R.id.guide is in place
		// before init looks it up.
		ViewUtils.inject(this);
		AppManager.getInstance().addActivity(this);
		tManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mBaseApplication = (BaseApplication) getApplication();
		mContext = getApplicationContext();
		init();
	}

	private void init() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		util = new SharedPreferencesUtil(this);
		mBaseApplication = (BaseApplication) getApplication();

		guidePager = (GuidePager) findViewById(R.id.guide);
		guidePager.setIPageChanged(this);

		guidePager.setCursorImage(null);
		guidePager.setStubImage(null);

		mGuidePageOnShowList = mBaseApplication.getGuidePageResKeyList();
		addPageViewsForWelcomePager(mGuidePageOnShowList);
	}

	private void addPageViewsForWelcomePager(
			ArrayList<String> guidePageOnShowList) {
		// A null or empty key list adds no pages to the pager.
		if (guidePageOnShowList == null || guidePageOnShowList.size() < 1) {
			return;
		}
		// 获得要显示的引导页面对应的资源
		mGuideViewPageImageResMap = mBaseApplication
				.getGuideViewPageImageResMap();
		// 存放要显示的引导页面
		List<View> viewList = new ArrayList<View>();

		LayoutInflater inflater = getLayoutInflater();
		MyOnClickListener clickListener = new MyOnClickListener();
		int iSize = guidePageOnShowList.size();
		for (int i = 0; i < iSize; i++) {
			View view = null;
			Button btnJump = null;
			RelativeLayout rlayout = null;
			// The last index uses guide_4, where both the whole layout and btn_togo open the main
			// screen; earlier pages use guide_1 and only btn_jump does. E.g. with three keys,
			// pages 0 and 1 are guide_1 and page 2 is guide_4.
			if (i == iSize - 1) {// 最后一页
				view = inflater.inflate(R.layout.guide_4, null);
				btnJump = (Button) view.findViewById(R.id.btn_togo);
				rlayout = (RelativeLayout) view
						.findViewById(R.id.welcome_viewpage_rlayout);
				rlayout.setOnClickListener(clickListener);
			} else {
				view = inflater.inflate(R.layout.guide_1, null);
				btnJump = (Button) view.findViewById(R.id.btn_jump);
				rlayout = (RelativeLayout) view
						.findViewById(R.id.welcome_viewpage_rlayout);
			}
			// The map value is unboxed to int, so every key in the list needs an entry in the map.
			int iImageResId = mGuideViewPageImageResMap.get(guidePageOnShowList
					.get(i));
			rlayout.setBackgroundResource(iImageResId);
			btnJump.setOnClickListener(clickListener);
			viewList.add(view);
		}

		guidePager.addPageViews(viewList);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// With n pages only position n - 1 marks the last page; scrolling back from it clears the
		// flag on the next callback.
		if (position == mGuidePageOnShowList.size() - 1) {
			mbIsLastPage = true;
		} else {
			mbIsLastPage = false;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// A drag that starts on the last page while flingRight has set the flag leaves the guide.
		if (mbIsLastPage && ViewPager.SCROLL_STATE_DRAGGING == state && mbIsFlingRight) {
			openMainActivity();
		}
	}

	@Override
	public void flingRight(boolean right) {
		mbIsFlingRight = right;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true reports every key as handled; back finishes the guide without opening the
		// main screen or writing the preference.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return true;
	}

	class MyOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			openMainActivity();
		}
	}

	private void openMainActivity() {
		Intent intent = new Intent(mContext, MainActivity.class);
		// The start uses the application context rather than an activity, which needs
		// FLAG_ACTIVITY_NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
		// Written before finish whichever path led here: a page button, the last page's background
		// or the last-page drag.
		util.setValue("isFristInsatllApp", false);
		finish();
	}
}
