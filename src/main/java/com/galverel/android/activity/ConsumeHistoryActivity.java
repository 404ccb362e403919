/*
 * Shows the user's consumption records in a pull-to-refresh list. Loading starts in init, which
 * registers this screen as the callback of UserMsgAction and then asks it for the records. The
 * reply comes back through call, which ends the refresh animation and either fills the adapter or
 * shows the empty view. A pull-down refresh and a RESULT_OK return under request code 1001 both
 * rerun init, so every reload takes the same path.
 */
package com.galverel.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.galverel.android.adapter.ConsumeHistoryAdapter;
import com.galverel.android.framework.action.UICallback;
import com.galverel.android.framework.action.UserMsgAction;
import com.galverel.android.framework.bean.responsebean.GetConsumeRecordRes;
import com.galverel.android.framework.widget.XListView;
import com.galverel.android.full.user.R;
import com.galverel.android.ui.widget.TitleBarLayout;

public class ConsumeHistoryActivity extends BaseActivity implements TitleBarLayout.ITitleBarBack,
        XListView.IXListViewListener, UICallback {
    /**
     * Request code matched in onActivityResult; a RESULT_OK return under it reloads the records
     * through init.
     */
    public static final int OPEN_MARK_CONSUME_REQUEST_CODE = 1001;
    // 消费记录listview
    private XListView mListView;
    private TitleBarLayout titleBar;
    // 消费记录adapter
    private ConsumeHistoryAdapter consumeHistoryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView, because Android refuses window
        // features once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_consume_history);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findViewById() {
        titleBar = (TitleBarLayout) findViewById(R.id.titlebar);
        titleBar.setTitleBarBackListener(this);
        titleBar.setTitle("消费记录");
        mListView = (XListView) findViewById(R.id.consume_history_lv);
        mListView.setPullRefreshEnable(true);
        // Loading more is off and onLoadMore is empty, so the whole list comes from one request
        // and only a pull-down refresh reloads it.
        mListView.setPullLoadEnable(false);
        mListView.setAutoLoadEnable(true);
        mListView.setXListViewListener(this);
        mListView.setRefreshTime(XListView.getTime());
        consumeHistoryAdapter = new ConsumeHistoryAdapter(this);
        mListView.setAdapter(consumeHistoryAdapter);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void init() {
        // The callback is set again on every call so that the reply to the request below is
        // delivered to this activity's call method.
        UserMsgAction.getInstance(ConsumeHistoryActivity.this).setCallback(
                ConsumeHistoryActivity.this);
        UserMsgAction.getInstance(ConsumeHistoryActivity.this).getConsumeRecord();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case OPEN_MARK_CONSUME_REQUEST_CODE:
                    init();
                    break;
            }
        }
    }

    @Override
    public void call(Object object) {
        if (object instanceof GetConsumeRecordRes) {
            // Both indicators stop and the refresh time updates before the error check, so a reply
            // carrying an error also ends the spinner.
            mListView.stopRefresh();
            mListView.stopLoadMore();
            mListView.setRefreshTime(XListView.getTime());
            GetConsumeRecordRes consumeRecordRes = (GetConsumeRecordRes) object;
            String error = consumeRecordRes.getError();
            // Any non-empty error string is treated as having no records: the list's empty view
            // gets the no-records message, and the adapter keeps whatever data it had.
            if (!TextUtils.isEmpty(error)) {
                // 空view
                View emptyView = findViewById(R.id.empty_view);
                ((TextView) emptyView.findViewById(R.id.nullresult)).setText("您还没有消费记录!");

                mListView.setEmptyView(emptyView);
            } else {
                consumeHistoryAdapter.setDataList(consumeRecordRes.getData());
            }
        }
    }

    @Override
    public void onRefresh() {
        init();
    }

    @Override
    public void onBackListener() {
        finish();
    }

    @Override
    public void onLoadMore() {

    }
}
