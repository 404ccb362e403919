/*
 * Hosts a four-page ViewPager with a row of tabs above it: questions, services, transfers and
 * followed experts. The pager and the tabs are kept in step along two paths: tapping a tab sets
 * the page and its highlight, and swiping calls initTabBg from onPageSelected. initTabBg always
 * clears all four tabs first and then highlights the one at the given index.
 */
package com.galverel.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galverel.android.full.user.R;

import java.util.ArrayList;
import java.util.List;

public class MyExpertsFragment extends BaseFragment implements View.OnClickListener {
	// 向列表添加Fragment
	public MyQuestionFragment myQuestionFragment;
	public OrderExpertProductFragment orderExpertProductFragment;
	public HistoryQuestionFragment historyQuestionFragment;
	public MyAddExpertFragment addExpertFragment;
	/**
	 * Refers to the latest created instance, overwritten in every onCreateView.
	 */
	public static MyExpertsFragment instance;
	// 翻页视图
	private ViewPager mViewPager;
	private TextView mAddExpertTab;// 关注的专家
	private TextView mOrderExpertProductTab;// 服务
	private TextView questionTab;// 转接
	private TextView tvQuestionTab;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The same view is reused, and it is detached from any old parent because a view can have
		// only one parent.
		if (null == mView) {
			mView = inflater.inflate(R.layout.fragment_my_experts, container, false);
		}
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (null != parent) {
			parent.removeView(mView);
		}
		super.onCreateView(inflater, container, savedInstanceState);
		instance = this;
		return mView;
	}

	@Override
	protected void findViewById() {
		tvQuestionTab = (TextView) findViewById(R.id.tv_question);
		mOrderExpertProductTab = (TextView) findViewById(R.id.order_expert_product_tab);// 服务
		questionTab = (TextView) findViewById(R.id.question_tab);// 转接
		mAddExpertTab = (TextView) findViewById(R.id.add_expert_tab);// 关注的专家

		// The order of adds fixes each page's index: 0 questions, 1 services, 2 transfers, 3
		// followed experts, and both the switch in initTabBg and onClick rely on these indexes.
		List<Fragment> fragmentList = new ArrayList<Fragment>();
		myQuestionFragment = new MyQuestionFragment();
		orderExpertProductFragment = new OrderExpertProductFragment();
		historyQuestionFragment = new HistoryQuestionFragment();
		addExpertFragment = new MyAddExpertFragment();
		fragmentList.add(myQuestionFragment);
		fragmentList.add(orderExpertProductFragment);
		fragmentList.add(historyQuestionFragment);
		fragmentList.add(addExpertFragment);
		// 将ViewPager与Fragment关联
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		// The child fragment manager is used because the pages are nested inside this fragment.
		mViewPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentList));
		// The pager starts on page 0, so tab 0 is highlighted to match before any swipe or tap.
		initTabBg(0);
	}

	@Override
	protected void setListener() {
		tvQuestionTab.setOnClickListener(this);
		mOrderExpertProductTab.setOnClickListener(this);
		questionTab.setOnClickListener(this);
		mAddExpertTab.setOnClickListener(this);

		// Handles swipes; tab taps set the highlight themselves as well.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				initTabBg(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	protected void init() {
	}

	/**
	 * 
	 * @Description 初始化tab背景色
	 * @param position
	 */
	private void initTabBg(int position) {
		// All tabs are cleared first so only one stays highlighted; the two end tabs then get
		// rounded border drawables and the middle ones a plain white background.
		tvQuestionTab.setBackgroundDrawable(null);
		mOrderExpertProductTab.setBackgroundDrawable(null);
		questionTab.setBackgroundDrawable(null);
		mAddExpertTab.setBackgroundDrawable(null);

		tvQuestionTab.setTextColor(mActivity.getApplicationContext().getResources().getColor(com.galverel.service.R.color.text_white));
		mOrderExpertProductTab.setTextColor(mActivity.getApplicationContext().getResources().getColor(com.galverel.service.R.color.text_white));
		questionTab.setTextColor(mActivity.getApplicationContext().getResources().getColor(com.galverel.service.R.color.text_white));
		mAddExpertTab.setTextColor(mActivity.getApplicationContext().getResources().getColor(com.galverel.service.R.color.text_white));

		// An index outside 0 to 3 leaves every tab in the cleared state.
		switch (position) {
		case 0:// 问题
			tvQuestionTab.setBackgroundResource(R.drawable.green_border_view_with_radius_left);
			tvQuestionTab.setTextColor(mActivity.getApplicationContext().getResources().getColor(com.galverel.service.R.color.text_black));
			break;
		case 1:// 服务
			mOrderExpertProductTab.setBackgroundColor(getResources().getColor(com.galverel.service.R.color.white));
			mOrderExpertProductTab.setTextColor(mActivity.getApplicationContext().getResources().getColor(com.galverel.service.R.color.text_black));
			break;
		case 2:// 转接
			questionTab.setBackgroundColor(getResources().getColor(com.galverel.service.R.color.white));
			questionTab.setTextColor(mActivity.getApplicationContext().getResources().getColor(com.galverel.service.R.color.text_black));
			break;
		case 3:// 关注的专家
			mAddExpertTab.setBackgroundResource(R.drawable.green_border_view_with_radius_right);
			mAddExpertTab.setTextColor(mActivity.getApplicationContext().getResources().getColor(com.galverel.service.R.color.text_black));
			break;
		}

	}

	/**
	 * 
	 * @Description 切换到服务tab
	 */
	public void openOrderProductPage() {
		// setCurrentItem fires onPageSelected only when the page actually changes, so the direct
		// initTabBg call keeps the highlight right when the pager is already on page 1; otherwise
		// it runs twice with the same result.
		mViewPager.setCurrentItem(1);
		initTabBg(1);
	}

	// ViewPager适配器
	private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		/**
		 * Holds the caller's list itself, so the order it was built in is the page order.
		 */
		private List<Fragment> list;

		public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public Fragment getItem(int position) {
			// An index past the list's end would throw, which getCount prevents by bounding the
			// pager to the list size.
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}
	}

	@Override
	public void onClick(View v) {
		// Each tab id maps to the page index used in findViewById, and the highlight is set
		// directly as well.
		switch (v.getId()) {
		case R.id.tv_question:
			mViewPager.setCurrentItem(0);
			initTabBg(0);
			break;
		case R.id.order_expert_product_tab:// 服务
			mViewPager.setCurrentItem(1);
			initTabBg(1);
			break;
		case R.id.question_tab:// 转接
			mViewPager.setCurrentItem(2);
			initTabBg(2);
			break;
		case R.id.add_expert_tab:// 关注的专家
			mViewPager.setCurrentItem(3);
			initTabBg(3);
			break;
		}
	}
}
