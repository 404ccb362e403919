/*
 * Shows the user's expert appointments in a pull-to-refresh list. Requests go through the shared
 * ExpertAction instance, with this fragment set as its callback just before each request, and the
 * reply arrives in call. Data is requested when the page becomes visible in its pager and on every
 * pull; nothing is sent while logged out.
 */
package com.galverel.android.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galverel.android.adapter.OrderExpertAdapter;
import com.galverel.android.framework.action.ExpertAction;
import com.galverel.android.framework.action.UICallback;
import com.galverel.android.framework.bean.responsebean.OrderExpertRes;
import com.galverel.android.framework.widget.XListView;
import com.galverel.android.full.user.R;
import com.galverel.android.ui.BaseApplication;

import java.util.ArrayList;

public class MyOrderExpertFragment extends BaseFragment implements UICallback,XListView.IXListViewListener {

	/**
	 * Refers to the latest created instance, overwritten in every onCreateView.
	 */
	public static MyOrderExpertFragment instance;
	private XListView mListView;
	private OrderExpertAdapter orderExpertAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (null == mView) {
			mView = inflater.inflate(R.layout.fragment_my_order_experts,container, false);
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
		mListView = (XListView) findViewById(R.id.my_add_expert_list_lv);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(false);
		mListView.setAutoLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setRefreshTime(XListView.getTime());
		
		orderExpertAdapter = new OrderExpertAdapter(mActivity,this);
		
		mListView.setAdapter(orderExpertAdapter);
	}

	@Override
	protected void setListener() {
	}
	
	@Override
	protected void init() {
	}
	
	public void getOrderExpertReq() {
		if(BaseApplication.getInstance().getLoginBean()!=null){
			// The callback lives on the shared ExpertAction instance, so it is set again right
			// before each request to make the reply come to this fragment.
			ExpertAction.getInstance(mActivity).setCallback(this);
			ExpertAction.getInstance(mActivity).getOrderExpertReq();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Loading happens each time the page is shown, not only once, so switching back to it
		// refreshes the list.
		if (isVisibleToUser)
		{
			// 页面可见时加载数据
			getOrderExpertReq();
		}
	}
	
	@Override
	public void onRefresh()
	{
		// The request is sent first; when logged out nothing is sent and no reply will come, so
		// the header is stopped here instead.
		getOrderExpertReq();
		// 未登录时不发请求，收起下拉刷新
		if(BaseApplication.getInstance().getLoginBean()==null){
			mListView.stopRefresh();
		}
	}
	
	@Override
	public void onLoadMore() {

	}
	
	@Override
	public void call(Object object) {
		// Any other object passed to the callback is ignored.
		if (object instanceof OrderExpertRes){
			mListView.stopRefresh();
			mListView.stopLoadMore();
			mListView.setRefreshTime(XListView.getTime());
			OrderExpertRes orderExpertRes=(OrderExpertRes) object;
			String error = orderExpertRes.getError();
			// On success the reply's data replaces the list; on any error the list is cleared and
			// a toast is shown.
			if (TextUtils.isEmpty(error)) {
				orderExpertAdapter.setDataList(orderExpertRes.getData());
			} else {
				orderExpertAdapter.setDataList(new ArrayList<>());
				showToast("您还没有预约专家!");
			}
		}
	}


}
