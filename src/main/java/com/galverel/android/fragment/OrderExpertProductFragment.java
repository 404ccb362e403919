/*
 * Lists the question-and-answer products the user has opened, in a pull-to-refresh list. The list
 * is requested from init(), whenever the page becomes visible, and on pull. Cancel and delete go
 * through updateProductStatus(), which sends a status request and records which action was asked
 * for. success() routes replies by mission tag: list replies fill the adapter and may open the
 * answer-phone setup screen once, and status replies show a toast and are passed on to the
 * adapter.
 */
package com.galverel.android.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.RequestMission;
import com.galverel.android.activity.SetAnswerTelActivity;
import com.galverel.android.adapter.OrderExpertProductAdapter;
import com.galverel.android.framework.bean.responsebean.CommonRes;
import com.galverel.android.framework.bean.responsebean.GetUserOrderRes;
import com.galverel.android.framework.bean.responsebean.LoginRes;
import com.galverel.android.framework.bean.responsebean.UserOrderResItem;
import com.galverel.android.framework.network.CommonApi;
import com.galverel.android.framework.network.UICallBack;
import com.galverel.android.framework.utils.SharedPreferencesUtil;
import com.galverel.android.framework.widget.XListView;
import com.galverel.android.full.user.R;
import com.galverel.android.ui.BaseApplication;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我已开通的问答
 */
public class OrderExpertProductFragment extends BaseFragment implements UICallBack, XListView.IXListViewListener {

	/**
	 * Set in onCreateView, so it points at the latest instance created.
	 */
	public static OrderExpertProductFragment instances;
	private XListView mListView;
	private OrderExpertProductAdapter orderExpertAdapter;

	private CommonApi mCommonApi;

	private SharedPreferencesUtil spUti;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_my_order_experts, container, false);
		}
		// 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}
		super.onCreateView(inflater, container, savedInstanceState);
		instances = this;
		return mView;
	}
	
	@Override
	protected void findViewById() {
		
		// The list is set up for pull-to-refresh only; paging is disabled, matching the empty
		// onLoadMore().
		mListView = (XListView) findViewById(R.id.my_add_expert_list_lv);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(false);
		mListView.setAutoLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setRefreshTime(XListView.getTime());

		orderExpertAdapter = new OrderExpertProductAdapter(mActivity,this);
		SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(orderExpertAdapter);
        swingBottomInAnimationAdapter.setAbsListView(mListView);
        mListView.setAdapter(swingBottomInAnimationAdapter);
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void init() {
		// Holds the stored flag that limits the answer-phone prompt to one time.
		spUti = new SharedPreferencesUtil(mContext);

		getOrderExpertReq();
	}

	/**
	 * 获取用户订单列表
	 */
	public void getOrderExpertReq() {
		if (BaseApplication.getInstance().getLoginBean() != null) {
			// setUserVisibleHint can fire before the view is built, so the adapter may not exist
			// yet when this runs.
			if (orderExpertAdapter == null) {
				orderExpertAdapter = new OrderExpertProductAdapter(mActivity, this);
			}
			// The list is cleared before each request; a new CommonApi is created each time, and
			// later status updates use this one.
			orderExpertAdapter.setDataList(new ArrayList<UserOrderResItem>());
			mCommonApi = new CommonApi(mContext);
			mCommonApi.setCallback(this);
			mCommonApi.getUserOrder(RequestMission.MISSION_USER_ORDER_PRODUCT_LIST);
		}
	}

	/**
	 * 更新问答状态
	 * 
	 * @param userstatus
	 *            -1取消 -2删除
	 * @param id
	 *            问答ID
	 */
	public void updateProductStatus(String userstatus, String id) {
		// Only the latest status is remembered. The status-update response picks its toast from it,
		// so overlapping updates report the last one.
		this.userstatus = userstatus;
		mCommonApi.setCallback(this);
		mCommonApi.updateProductStatus(RequestMission.MISSION_UPDATA_PRODUCT_STATUS, userstatus, id);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// A reload is triggered each time the page becomes visible to the user, in addition to the
		// one from init().
		if (isVisibleToUser) {
			getOrderExpertReq();
		}
	}
	
	
	@Override
	public void onRefresh() {
		getOrderExpertReq();

		LoginRes loginBean = mBaseApplication.getLoginBean();
		if (loginBean == null) {
			mListView.stopRefresh();
			mListView.stopLoadMore();
			mListView.setRefreshTime(XListView.getTime());
			showToast("您尚未登录，请登录后再操作！");
		}
	}

	@Override
	public void onLoadMore() {

	}

	/**
	 * The default "0" matches neither toast branch, so a status reply arriving before any update
	 * shows no success message.
	 */
	private String userstatus = "0"; // -1取消/-2删除

	@Override
	public void success(short MISSION, Object baseRes) {
		if (MISSION == RequestMission.MISSION_USER_ORDER_PRODUCT_LIST) {
			mListView.stopRefresh();
			mListView.stopLoadMore();
			mListView.setRefreshTime(XListView.getTime());
			GetUserOrderRes res = (GetUserOrderRes) baseRes;
			String error = res.getError();
			// A non-empty error in the reply empties the list rather than keeping the old rows.
			if (!TextUtils.isEmpty(error)) {
				orderExpertAdapter.setDataList(new ArrayList<UserOrderResItem>());
			} else {
				List<UserOrderResItem> userOrderResItemList = res.getData();
				orderExpertAdapter.setDataList(userOrderResItemList);
				
				// The flag defaults to false, so a user who has never been prompted gets the check
				// below.
				boolean hasSetAnswerTel = spUti.getValue("hasSetAnswerTel", false);
				
				// 未设置过接听电话时，只提示一次去设置
				if (!hasSetAnswerTel && (TextUtils.equals(mBaseApplication.getLoginBean().getAnswertel(), "0")
						|| TextUtils.isEmpty(mBaseApplication.getLoginBean().getAnswertel()))) {
					Bundle mBundle = new Bundle();
					mBundle.putString("answertel", "0");
					openActivity(SetAnswerTelActivity.class, mBundle);
					spUti.setValue("hasSetAnswerTel", true);
				}
			}
		} else if (MISSION == RequestMission.MISSION_UPDATA_PRODUCT_STATUS) {
			CommonRes res = (CommonRes) baseRes;
			String error = res.getError();
			res.getResult();
			// An error text takes priority over the success toasts, for example an error on a "-2"
			// request shows only the error.
			if (!TextUtils.isEmpty(error)) {
				showToast(error);
			} else if (TextUtils.equals(userstatus, "-1")) {
				showToast("取消成功！");
			} else if (TextUtils.equals(userstatus, "-2")) {
				showToast("删除成功！");
			}
			// The adapter receives every status reply, whether it carries an error or not.
			orderExpertAdapter.call(res);
		}
	}

	@Override
	public void fail(short MISSION, String error) {
		// For any failed mission, the refresh and load indicators are stopped so the list does not
		// stay in its loading state.
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(XListView.getTime());
	}


}
