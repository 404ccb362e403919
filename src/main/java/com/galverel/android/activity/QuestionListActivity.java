/*
 * Lists questions from either a keyword search or one category's hot list, chosen by the
 * isSearchPage launch extra. Both requests go through CommonApi with this activity as callback.
 * success turns a JSONArray reply into QuestionListItem objects for the adapter, which sits inside
 * a swing-in animation wrapper. Pull-to-refresh clears the list and repeats the same request;
 * loading more is turned off.
 */
package com.galverel.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.RequestMission;
import com.galverel.android.adapter.QuestionListAdapter;
import com.galverel.android.framework.bean.responsebean.QuestionListItem;
import com.galverel.android.framework.json.BizException;
import com.galverel.android.framework.json.HttpJsonAdapter;
import com.galverel.android.framework.network.CommonApi;
import com.galverel.android.framework.network.UICallBack;
import com.galverel.android.framework.utils.MyLog;
import com.galverel.android.framework.widget.XListView;
import com.galverel.android.framework.widget.smoothprogressbar.SmoothProgressBar;
import com.galverel.android.full.user.R;
import com.galverel.android.ui.widget.TitleBarLayout;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.zt906.xutils.view.annotation.ContentView;
import com.zt906.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_question_list)
public class QuestionListActivity extends BaseActivityEx implements
		TitleBarLayout.ITitleBarBack, XListView.IXListViewListener,
		UICallBack {

    @ViewInject(R.id.expert_list_lv)
    private XListView mListView;
    @ViewInject(R.id.progressbar)
    private SmoothProgressBar progressbar;

    private boolean isSearchPage = false;
    private QuestionListAdapter adapter;

    private CommonApi mCommonApi;
    private String type1;

    private String keyword = "";
    private List<QuestionListItem> questionListItems = new ArrayList<QuestionListItem>();

    @Override
    protected void init() {
        mListView.setPullRefreshEnable(true);
        // Pull-up loading stays off, which matches the empty onLoadMore; only refresh fetches
        // data.
        mListView.setPullLoadEnable(false);
        mListView.setAutoLoadEnable(true);
        mListView.setXListViewListener(this);
        mListView.setRefreshTime(XListView.getTime());

        mCommonApi = new CommonApi(mContext);
        adapter = new QuestionListAdapter(this);

        // The wrapper is given its list view before it becomes the list's adapter, while rows are
        // still fed through the inner adapter.
        SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(adapter);
        swingBottomInAnimationAdapter.setAbsListView(mListView);
        mListView.setAdapter(swingBottomInAnimationAdapter);

        Bundle bundle = getIntent().getExtras();
        // getExtras must be non-null here, since both branches read from it.
        isSearchPage = bundle.getBoolean("isSearchPage", false);

        if (isSearchPage) {
            initActionBar("搜索问题列表");
            keyword = bundle.getString("keyword");
            startSearchQuestionListReq(keyword);
        } else {
            //类型1：健康 2：法律 3：情感 4：心理
            type1 = bundle.getString("type1");
            // Only type 4 uses the two-argument title call with true. A type1 outside 1 to 4 sets
            // no title but still requests its list.
            if (TextUtils.equals(type1, "4")) {
                initActionBar("心理问题列表", true);
            } else if (TextUtils.equals(type1, "2")) {
                initActionBar("法律问题列表");
            } else if (TextUtils.equals(type1, "3")) {
                initActionBar("情感问题列表");
            } else if (TextUtils.equals(type1, "1")) {
                initActionBar("健康问题列表");
            }
            getQuestionList();
        }

    }


    private void startSearchQuestionListReq(String keyword) {
        // The callback is set again on each request so the reply reaches success.
        mCommonApi.setCallback(this);
        mCommonApi.searchQuestion(keyword);
    }

    private void getQuestionList() {
        mCommonApi.setCallback(this);
        mCommonApi.getHotQuestList(type1);
    }

    @Override
    public void onBackListener() {
        finish();
    }

    @Override
    public void onRefresh() {
        // Empties the visible list at once; rows return only when the reply arrives.
        adapter.setDataList(new ArrayList<QuestionListItem>());
        if (isSearchPage) {
            startSearchQuestionListReq(keyword);
        } else {
            getQuestionList();
        }
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void success(short MISSION, Object baseRes) {
        // Search and category lists share one handler, as they parse the same way.
        if (MISSION == RequestMission.MISSION_GET_HOT_QUESTION_LIST
                || MISSION == RequestMission.MISSION_SEARCH_QUESTION) {
            // The refresh and load-more indicators stop for any reply to these missions, whether
            // it holds rows or a message.
            mListView.stopRefresh();
            mListView.stopLoadMore();
            mListView.setRefreshTime(XListView.getTime());

            if (baseRes instanceof JSONArray) {
                // The same list object is cleared, refilled and handed to the adapter on each
                // reply, so a refresh replaces rows rather than appending them.
                questionListItems.clear();

                JSONArray array = (JSONArray) baseRes;
                for (int i = 0; i < array.length(); i++) {
                    JSONObject iObj = new JSONObject();
                    QuestionListItem res = null;
                    try {
                        iObj = array.getJSONObject(i);
                        res = HttpJsonAdapter.getInstance().get(
                                iObj.toString(), QuestionListItem.class);

                        questionListItems.add(res);
                        MyLog.d("onResponse", iObj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (BizException e) {
                        e.printStackTrace();
                    }
                }

                adapter.setDataList(questionListItems);
            } else if (baseRes instanceof String) {
                showToast((String) baseRes);
            }

            // The progress bar is stopped 1000 ms later, for either kind of reply.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressbar.progressiveStop();
                }
            }, 1 * 1000);

        }
    }

    /**
     * Failures are not handled here: no toast and no change to the list or the progress bar.
     */
    @Override
    public void fail(short MISSION, String error) {

    }
}
