/*
 * Lists the user's recharge records in a pull-to-refresh XListView with loading more turned off.
 * init sends the record request through UserMsgAction, and onRefresh simply repeats it. call ends
 * the refresh state and then either fills the adapter or, when the reply carries an error, shows
 * an empty-view message.
 */
package com.galverel.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.galverel.android.adapter.PayHistoryAdapter;
import com.galverel.android.framework.action.UICallback;
import com.galverel.android.framework.action.UserMsgAction;
import com.galverel.android.framework.bean.responsebean.GetPayRecordRes;
import com.galverel.android.framework.widget.XListView;
import com.galverel.android.full.user.R;
import com.galverel.android.ui.widget.TitleBarLayout;

/**
 * <div>充值记录页面</div>
 */
public class PayHistoryActivity extends BaseActivity implements TitleBarLayout.ITitleBarBack, XListView.IXListViewListener, UICallback
{
    private XListView            mListView;
    private PayHistoryAdapter    payHistoryAdapter;
    private TitleBarLayout       titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_pay_history);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findViewById()
    {
        titleBar = (TitleBarLayout) findViewById(R.id.titlebar);
        titleBar.setTitleBarBackListener(this);
        titleBar.setTitle("充值记录");

        mListView = (XListView) findViewById(R.id.pay_history_lv);
        mListView.setPullRefreshEnable(true);
        // Load-more is off, matching the empty onLoadMore, so only pull-to-refresh fetches data
        // again.
        mListView.setPullLoadEnable(false);
        mListView.setAutoLoadEnable(true);
        mListView.setXListViewListener(this);
        mListView.setRefreshTime(XListView.getTime());
        payHistoryAdapter = new PayHistoryAdapter(this);
        mListView.setAdapter(payHistoryAdapter);
    }

    @Override
    protected void setListener()
    {

    }

    @Override
    protected void init()
    {
        UserMsgAction.getInstance(this).setCallback(this);
        UserMsgAction.getInstance(this).getPayRecordReq();
    }

    @Override
    public void onBackListener()
    {
        finish();
    }

    @Override
    public void onRefresh()
    {
        // Refreshing sends the same request as init, registering this activity as the callback
        // again.
        init();
    }

    @Override
    public void onLoadMore()
    {

    }

    @Override
    public void call(Object object)
    {
        if(object instanceof GetPayRecordRes)
        {
            // Both indicators are stopped and the refresh time updated on every reply, error or
            // not, so the list does not stay in its loading state after an answer.
            mListView.stopRefresh();
            mListView.stopLoadMore();
            mListView.setRefreshTime(XListView.getTime());

            GetPayRecordRes res = (GetPayRecordRes) object;
            String error = res.getError();
            // Any error text shows the no-records message, not only an empty list; the adapter
            // keeps whatever rows it already had.
            if(!TextUtils.isEmpty(error))
            {
                View emptyView = findViewById(R.id.empty_view);
                ((TextView) emptyView.findViewById(R.id.nullresult)).setText("您还没有充值记录!");
                mListView.setEmptyView(emptyView);
            }
            else
            {
                payHistoryAdapter.setDataList(res.getData());
            }
        }
    }
}
