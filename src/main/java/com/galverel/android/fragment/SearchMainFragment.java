/*
 * Hosts three search pages (questions, experts and products) in a ViewPager and styles a
 * three-part tab bar to match the selected page. Views and the click handler are bound by xutils
 * ViewUtils.inject in onCreateView. init then reads two red-dot flags through
 * SharedPreferencesUtil, builds the pages and installs a page listener. Tab clicks and page
 * changes both route to initTabBg. Selecting page 1 or 2 clears the matching red dot for good by
 * writing false back to preferences.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galverel.android.framework.utils.SharedPreferencesUtil;
import com.galverel.android.full.user.R;
import com.zt906.xutils.ViewUtils;
import com.zt906.xutils.view.annotation.ViewInject;
import com.zt906.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class SearchMainFragment extends BaseFragmentEx {
    @ViewInject(R.id.ll_search_expert_tab)
    private LinearLayout llSearchExpertTab;
    @ViewInject(R.id.ll_search_product_tab)
    private LinearLayout llSearchProductTab;
    @ViewInject(R.id.viewpager)
    private ViewPager mViewPager;
    @ViewInject(R.id.search_question_tab)
    private TextView tvSearchQuestion;
    @ViewInject(R.id.search_expert_tab)
    private TextView tvSearchExpert;
    @ViewInject(R.id.search_product_tab)
    private TextView tvSearchProduct;
    @ViewInject(R.id.question_red_dot)
    private ImageView ivQuestionRedDot;
    @ViewInject(R.id.product_red_dot)
    private ImageView ivProductRedDot;
    /**
     * Created in init; reads and writes the persisted red-dot flags.
     */
    private SharedPreferencesUtil spUtil;
    /**
     * Both flags are overwritten in init from preferences; these initial false values are never
     * read.
     */
    private boolean isShowQuestionRedDot = false;
    private boolean isShowProductRedDot = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated once and reused; a reused view is detached from any earlier
        // parent below, because a view that has a parent cannot be added again.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_search_main, container, false);
        }
        ViewGroup p = (ViewGroup) mView.getParent();
        if (p != null) {
            p.removeView(mView);
        }
        // Binds the annotated fields and the @OnClick handler to mView; init and initTabBg use
        // those fields, so this must run before them.
        ViewUtils.inject(this, mView);
        super.onCreateView(inflater, container, savedInstanceState);

        return mView;
    }

    @Override
    protected void init() {
        spUtil = new SharedPreferencesUtil(mContext);
        // A missing key reads as true, so each dot shows until a page visit stores false.
        isShowQuestionRedDot = spUtil.getValue("isShowQuestionRedDot", true);
        isShowProductRedDot = spUtil.getValue("isShowProductRedDot", true);

        if (isShowQuestionRedDot) {
            ivQuestionRedDot.setVisibility(View.VISIBLE);
        } else {
            ivQuestionRedDot.setVisibility(View.GONE);
        }

        if (isShowProductRedDot) {
            ivProductRedDot.setVisibility(View.VISIBLE);
        } else {
            ivProductRedDot.setVisibility(View.GONE);
        }
        // The order of this list fixes the indices used everywhere else: 0 is questions, 1 is
        // experts and 2 is products.
        List<Fragment> fragmentList = new ArrayList<Fragment>();
        SearchQuestionFragment mSearchQuestionFragment = new SearchQuestionFragment();
        fragmentList.add(mSearchQuestionFragment);
        SearchExpertFragment mSearchExpertFragment = new SearchExpertFragment();
        fragmentList.add(mSearchExpertFragment);
        SearchProductFragment mSearchProductFragment = new SearchProductFragment();
        fragmentList.add(mSearchProductFragment);
        // The child fragment manager is used because the pages are nested inside this fragment.
        mViewPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentList));
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                initTabBg(position);
                // Page 1 clears the question dot and page 2 clears the product dot. isShown is
                // true only while the dot and all its ancestors are visible, so the write happens
                // only while the dot is displayed. The stored false makes init hide the dot on
                // later launches.
                if (position == 1) {
                    if (ivQuestionRedDot.isShown()) {
                        spUtil.setValue("isShowQuestionRedDot", false);
                        ivQuestionRedDot.setVisibility(View.GONE);
                    }
                }
                if (position == 2) {
                    if (ivProductRedDot.isShown()) {
                        spUtil.setValue("isShowProductRedDot", false);
                        ivProductRedDot.setVisibility(View.GONE);
                    }
                }

            }
        });

        // Highlights the first tab to match the pager's starting page.
        initTabBg(0);
    }

    /**
     * The question tab is bound by its TextView id and the other two by their LinearLayout
     * containers, matching the ids checked in the switch.
     */
    @OnClick({ R.id.search_question_tab, R.id.ll_search_expert_tab, R.id.ll_search_product_tab })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_question_tab:
                // setCurrentItem fires onPageSelected only when the page actually changes, and
                // that listener clears the red dots. initTabBg is also called directly so the
                // styling applies even when the tapped page is already current.
                mViewPager.setCurrentItem(0);
                initTabBg(0);
                break;
            case R.id.ll_search_expert_tab:
                mViewPager.setCurrentItem(1);
                initTabBg(1);
                break;
            case R.id.ll_search_product_tab:
                mViewPager.setCurrentItem(2);
                initTabBg(2);
                break;
            default:
                break;
        }
    }

    /**
     * Resets every tab to no background and white text, then highlights only the given position.
     * For example, position 2 gives the product tab the right-rounded green border and black text;
     * any other value leaves all three tabs reset.
     */
    private void initTabBg(int position) {
        tvSearchQuestion.setBackgroundDrawable(null);
        llSearchExpertTab.setBackgroundDrawable(null);
        llSearchProductTab.setBackgroundDrawable(null);
        // These text colours come from the com.galverel.service resources, not from this module's
        // R.
        tvSearchExpert.setTextColor(mActivity.getApplicationContext().getResources()
            .getColor(com.galverel.service.R.color.text_white));
        tvSearchQuestion.setTextColor(mActivity.getApplicationContext().getResources()
            .getColor(com.galverel.service.R.color.text_white));
        tvSearchProduct.setTextColor(mActivity.getApplicationContext().getResources()
            .getColor(com.galverel.service.R.color.text_white));
        switch (position) {
            case 0:
                tvSearchQuestion.setBackgroundResource(R.drawable.green_border_view_with_radius_left);
                tvSearchQuestion.setTextColor(mActivity.getApplicationContext().getResources()
                    .getColor(com.galverel.service.R.color.text_black));
                break;
            case 1:
                llSearchExpertTab.setBackgroundColor(getResources().getColor(com.galverel.service.R.color.white));
                tvSearchExpert.setTextColor(mActivity.getApplicationContext().getResources()
                    .getColor(com.galverel.service.R.color.text_black));
                break;
            case 2:
                llSearchProductTab.setBackgroundResource(R.drawable.green_border_view_with_radius_right);
                tvSearchProduct.setTextColor(mActivity.getApplicationContext().getResources()
                    .getColor(com.galverel.service.R.color.text_black));
                break;
            default:
                break;
        }
    }

    /**
     * Serves the pre-built fragment list by index; getCount is the list size, which init makes
     * three.
     */
    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> list;

        public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }

}
