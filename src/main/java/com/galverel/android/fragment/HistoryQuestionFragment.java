/*
 * Shows the logged-in user's past questions in a pull-to-refresh list and reloads them from the
 * server each time the fragment resumes. onCreateView inflates or reuses the cached view, injects
 * the annotated views and stores the static instance. init wires the list, its animated adapter
 * and the API client. getQuestionList sends a request only when a login bean exists, and the
 * answer returns through success, which turns each JSON element into an item and hands the whole
 * list to the adapter. Both buttons are hidden in init, though their click handler stays bound.
 */
package com.galverel.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.android.volley.RequestMission;
import com.galverel.android.activity.FreeQuestionSettingActivity;
import com.galverel.android.activity.MainActivity;
import com.galverel.android.adapter.MyQuestionAdapter;
import com.galverel.android.framework.bean.responsebean.LoginRes;
import com.galverel.android.framework.bean.responsebean.MyQuestionResItem;
import com.galverel.android.framework.json.BizException;
import com.galverel.android.framework.json.HttpJsonAdapter;
import com.galverel.android.framework.network.CommonApi;
import com.galverel.android.framework.network.UICallBack;
import com.galverel.android.framework.utils.MyLog;
import com.galverel.android.framework.widget.XListView;
import com.galverel.android.full.user.R;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.zt906.xutils.ViewUtils;
import com.zt906.xutils.view.annotation.ViewInject;
import com.zt906.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryQuestionFragment extends BaseFragmentEx implements UICallBack, XListView.IXListViewListener {
    /**
     * Overwritten with this fragment on every onCreateView call.
     */
    public static HistoryQuestionFragment instance;
    private CommonApi mCommonApi;

    @ViewInject(R.id.listview)
    private XListView mListView;

    private MyQuestionAdapter adapter;
    /**
     * Reused across responses: it is cleared and refilled on each successful list response and
     * then passed to the adapter whole.
     */
    private List<MyQuestionResItem> myQuestionResList=new ArrayList<>();

    @ViewInject(R.id.bt_free_question)
    private Button btFreeQuestion;
    @ViewInject(R.id.bt_one_by_one)
    private Button btOneByOne;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept between calls. If it still has a parent from an earlier
        // attach, it is detached so it can be returned again without the view already having a
        // parent.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_history_question, container, false);
        }
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }

        // Injection runs before super.onCreateView, so the annotated fields are filled before the
        // base class continues.
        ViewUtils.inject(this, mView);
        super.onCreateView(inflater, container, savedInstanceState);
        instance = this;
        return mView;
    }

    /**
     * 初始化界面
     */
    @Override
    protected void init() {
        btFreeQuestion.setVisibility(View.GONE);
        btOneByOne.setVisibility(View.GONE);
        // onLoadMore does nothing, so paging stays off and every refresh reloads the whole list.
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(false);
        mListView.setAutoLoadEnable(true);
        mListView.setXListViewListener(this);
        mListView.setRefreshTime(XListView.getTime());
        adapter=new MyQuestionAdapter(mActivity,this);
        // The wrapper animates rows of MyQuestionAdapter in from the bottom, and it is given the
        // list view before being set as its adapter.
        SwingBottomInAnimationAdapter swingBottomInAnimationAdapter=new SwingBottomInAnimationAdapter(adapter);
        swingBottomInAnimationAdapter.setAbsListView(mListView);
        mListView.setAdapter(swingBottomInAnimationAdapter);

        mCommonApi = new CommonApi(mContext);
    }


    /**
     * 获取提问列表
     */
    public void getQuestionList() {
        // With no login bean, no request is sent and no callback follows.
        if (null != mBaseApplication.getLoginBean()) {
            mCommonApi.setCallback(this);
            // The mission code must match the case in success(), or the response is ignored.
            mCommonApi.getmyoldquestionlist(RequestMission.MISSION_GET_QUESTION_LIST);
        }
    }


    @OnClick({R.id.bt_free_question,R.id.bt_one_by_one})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_free_question:
                LoginRes mLoginRes = mBaseApplication.getLoginBean();
                if (mLoginRes == null) {
                    showToast("您尚未登录，请登录后再操作！");
                } else {
                    openActivity(FreeQuestionSettingActivity.class);
                }
                break;
            case R.id.bt_one_by_one:
                if (MainActivity.instance!=null){
                    MainActivity.instance.switchSearchPage();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getQuestionList();
    }

    @Override
    public void success(short MISSION, Object baseRes) {
        switch (MISSION){
            case RequestMission.MISSION_GET_QUESTION_LIST:
                // Indicators stop on every question-list success, even when the result is not a
                // JSONArray and the list is left unchanged.
                mListView.stopRefresh();
                mListView.stopLoadMore();
                mListView.setRefreshTime(XListView.getTime());
                if (baseRes instanceof JSONArray){
                    myQuestionResList.clear();
                    JSONArray jarray= (JSONArray) baseRes;
                    // Each element is parsed on its own. An element that fails JSON access or bean
                    // conversion is printed and skipped, so an array of three elements with one
                    // bad entry yields two items. An empty array leaves the list empty.
                    for (int i=0;i<jarray.length();i++){
                        JSONObject iObj=new JSONObject();
                        try {
                            iObj= jarray.getJSONObject(i);
                            MyQuestionResItem resItem= HttpJsonAdapter.getInstance().get(iObj.toString(), MyQuestionResItem.class);
                            MyLog.d("onResponse",iObj.toString());
                            myQuestionResList.add(resItem);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (BizException e) {
                            e.printStackTrace();
                        }
                    }
                    adapter.setDataList(myQuestionResList);
                }
                break;
        }

    }

    @Override
    public void fail(short MISSION, String error) {

    }


    @Override
    public void onRefresh() {
        // The adapter is emptied before the request, so the list stays blank until a response
        // arrives.
        adapter.setDataList(new ArrayList<MyQuestionResItem>());
        getQuestionList();
        // When logged out, getQuestionList sent nothing and no callback will stop the indicators,
        // so they are stopped here and a toast asks the user to log in.
        LoginRes mLoginRes = mBaseApplication.getLoginBean();
        if (mLoginRes == null) {
            mListView.stopRefresh();
            mListView.stopLoadMore();
            mListView.setRefreshTime(XListView.getTime());
            showToast("您尚未登录，请登录后再操作！");
        }
    }

    @Override
    public void onLoadMore() {

    }


}
