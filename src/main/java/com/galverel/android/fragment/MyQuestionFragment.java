/*
 * Shows the signed-in user's questions in a pull-to-refresh list, under a header with shortcut
 * buttons and a ticker of rolling messages. init() builds the header, wraps the adapter in a
 * bottom-in animation adapter and asks for the rolling messages once. onResume() and onRefresh()
 * ask for the question list, but only when a login bean exists. Both requests use one CommonApi
 * with this fragment as callback, and success() tells the two replies apart by their mission tag.
 * The static field points at the most recently created instance.
 */
package com.galverel.android.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.volley.RequestMission;
import com.galverel.android.activity.ExpertListActivity;
import com.galverel.android.activity.FreeQuestionSettingActivity;
import com.galverel.android.activity.SearchExpertActivity;
import com.galverel.android.activity.WebViewActivity;
import com.galverel.android.adapter.MyQuestionAdapter;
import com.galverel.android.framework.bean.responsebean.LoginRes;
import com.galverel.android.framework.bean.responsebean.MyQuestionResItem;
import com.galverel.android.framework.bean.responsebean.RollingMsgItem;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自问自答
 */
public class MyQuestionFragment extends BaseFragmentEx implements UICallBack, XListView.IXListViewListener, View.OnClickListener {

	/**
	 * Set in onCreateView, so it always refers to the latest instance created.
	 */
	public static MyQuestionFragment instance;
	@ViewInject(R.id.listview)
	private XListView mListView;
	private MyQuestionAdapter adapter;
	private CommonApi mCommonApi;
	private List<MyQuestionResItem> myQuestionResList = new ArrayList<MyQuestionResItem>();
	/**
	 * Each entry is added together with its TextView in the flipper, so the list index matches the
	 * flipper's child index; the flipper click handler depends on this.
	 */
	private List<RollingMsgItem> rollingMsgItemList = new ArrayList<RollingMsgItem>();
	private ViewFlipper mFlipper;

	private LinearLayout ll_xinli;
	private LinearLayout ll_qinggan;
	private LinearLayout ll_falv;
	private LinearLayout ll_yisheng;
	private LinearLayout ll_diannao;
	private ImageView iv_xl;
	private ImageView iv_qg;
	private ImageView iv_fl;
	private ImageView iv_ys;
	private ImageView iv_dn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root view is inflated once and reused when the fragment's view is created again, so
		// the header check in init() is what stops duplicate headers.
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_my_question, container, false);
		}
		// 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}
		// Injection runs on every view creation, so the annotated mListView is bound to the cached
		// root view.
		ViewUtils.inject(this, mView);
		super.onCreateView(inflater, container, savedInstanceState);
		instance = this;
		return mView;
	}

	@Override
	protected void init() {
		// Pull-to-refresh is on and paging is off, which is why onLoadMore() is empty.
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(false);
		mListView.setAutoLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setRefreshTime(XListView.getTime());

		// 增加头
		View headView = LayoutInflater.from(mActivity).inflate(R.layout.view_my_question_head, null);

		// 免费提问
		LinearLayout tvFreeQuestion = (LinearLayout) headView.findViewById(R.id.ll_free_question);
		// 一问一答
		LinearLayout tv_one_by_one = (LinearLayout) headView.findViewById(R.id.ll_one_by_one);
		ll_xinli = (LinearLayout) headView.findViewById(R.id.ll_xinli);
		ll_qinggan = (LinearLayout) headView.findViewById(R.id.ll_qinggan);
		ll_falv = (LinearLayout) headView.findViewById(R.id.ll_falv);
		ll_yisheng = (LinearLayout) headView.findViewById(R.id.ll_yisheng);
		ll_diannao = (LinearLayout) headView.findViewById(R.id.ll_diannao);


		iv_xl = (ImageView) headView.findViewById(R.id.iv_xl);
		iv_qg = (ImageView) headView.findViewById(R.id.iv_qg);
		iv_fl = (ImageView) headView.findViewById(R.id.iv_fl);
		iv_ys = (ImageView) headView.findViewById(R.id.iv_ys);
		iv_dn = (ImageView) headView.findViewById(R.id.iv_dn);

		mFlipper = (ViewFlipper) headView.findViewById(R.id.flipper);

		tvFreeQuestion.setOnClickListener(this);
		tv_one_by_one.setOnClickListener(this);
		ll_xinli.setOnClickListener(this);
		ll_qinggan.setOnClickListener(this);
		ll_falv.setOnClickListener(this);
		ll_yisheng.setOnClickListener(this);
		ll_diannao.setOnClickListener(this);


		// The header is added only while the list reports exactly one header view, so running
		// init() again on the cached view does not stack a second copy.
		if (mListView.getHeaderViewsCount() == 1) {
			mListView.addHeaderView(headView);
		}

		adapter = new MyQuestionAdapter(mActivity, this);
		SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(adapter);
		// The animation adapter must be given the list view it animates before it is set as the
		// list's adapter.
		swingBottomInAnimationAdapter.setAbsListView(mListView);
		mListView.setAdapter(swingBottomInAnimationAdapter);

		mCommonApi = new CommonApi(mContext);
		mCommonApi.setCallback(this);
		// Rolling messages are requested only here, not on resume or refresh.
		mCommonApi.getrollingmsg(RequestMission.MISSION_GET_ROLLING_MSG);

	}

	/**
	 * 获取自问自答列表
	 */
	public void getQuestionList() {
		// Without a login bean no request is sent, and the list keeps whatever it last showed.
		if (mBaseApplication.getLoginBean() != null) {
			mCommonApi.setCallback(this);
			mCommonApi.getMyQuestionList(RequestMission.MISSION_GET_QUESTION_LIST);
		}

	}

	@Override
	public void onClick(View v) {
		// The free-question button needs a login; the one-to-one button and the category buttons
		// open their screens without checking.
		switch (v.getId()) {
			case R.id.ll_free_question://免费提问
				LoginRes loginBean = mBaseApplication.getLoginBean();
				if (loginBean == null) {
					showToast("您尚未登录，请登录后再操作！");
				} else {
					openActivity(FreeQuestionSettingActivity.class);
				}
				break;
			case R.id.ll_one_by_one://一对一
				openActivity(SearchExpertActivity.class);
				break;

			// Each category button passes a fixed keyword with a search_t value; all four of the
			// others pass "1", and only ll_diannao passes "5".
			case R.id.ll_xinli:
				Bundle bundlexinli = new Bundle();
				bundlexinli.putString("search_keyowrd", "心理专家");
				bundlexinli.putString("search_t", "1");
				openActivity(ExpertListActivity.class, bundlexinli);
				break;

			case R.id.ll_qinggan:
				Bundle bundleqinggan = new Bundle();
				bundleqinggan.putString("search_keyowrd", "情感专家");
				bundleqinggan.putString("search_t", "1");
				openActivity(ExpertListActivity.class, bundleqinggan);
				break;
			case R.id.ll_falv:
				Bundle bundlefalv = new Bundle();
				bundlefalv.putString("search_keyowrd", "律师专家");
				bundlefalv.putString("search_t", "1");
				openActivity(ExpertListActivity.class, bundlefalv);
				break;
			case R.id.ll_yisheng:
				Bundle bundleyisheng = new Bundle();
				bundleyisheng.putString("search_keyowrd", "医生专家");
				bundleyisheng.putString("search_t", "1");
				openActivity(ExpertListActivity.class, bundleyisheng);
				break;
			case R.id.ll_diannao:
				Bundle bundldiannao = new Bundle();
				bundldiannao.putString("search_keyowrd", "电脑专家");
				bundldiannao.putString("search_t", "5");
				openActivity(ExpertListActivity.class, bundldiannao);
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The list is reloaded each time the fragment resumes.
		getQuestionList();
	}

	@Override
	public void success(short MISSION, Object baseRes) {
		// Responses are routed by the short tag passed with the request: the question list or the
		// rolling messages.
		if (MISSION == RequestMission.MISSION_GET_QUESTION_LIST) {
			// The refresh and load indicators are stopped as soon as a list reply arrives, even if
			// it is not a JSONArray.
			mListView.stopRefresh();
			mListView.stopLoadMore();
			mListView.setRefreshTime(XListView.getTime());
			// Any other reply type leaves both the stored list and the adapter unchanged.
			if (baseRes instanceof JSONArray) {
				// The list is rebuilt from scratch; an element that fails to parse is logged and
				// skipped, so a reply of 5 items with 1 bad one shows 4.
				myQuestionResList.clear();
				JSONArray array = (JSONArray) baseRes;
				for (int i = 0; i < array.length(); i++) {
					JSONObject iObj = new JSONObject();
					try {
						iObj = array.getJSONObject(i);
						MyQuestionResItem res = HttpJsonAdapter.getInstance().get(iObj.toString(),
								MyQuestionResItem.class);
						MyLog.d("onResponse", iObj.toString());
						myQuestionResList.add(res);
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (BizException e) {
						e.printStackTrace();
					}
				}
				// The adapter receives this fragment's own list instance, which the next reply
				// clears and refills.
				adapter.setDataList(myQuestionResList);
			}
		} else if (MISSION == RequestMission.MISSION_GET_ROLLING_MSG) {
			if (baseRes instanceof JSONArray) {
				JSONArray array = (JSONArray) baseRes;
				rollingMsgItemList.clear();
				// Old ticker views are removed first, so a repeated reply does not append
				// duplicates.
				mFlipper.removeAllViews();
				// A single LayoutParams object is shared by every TextView; each pass sets the
				// same margins and gravity on it.
				FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				for (int i = 0; i < array.length(); i++) {
					JSONObject iObj = new JSONObject();
					try {
						iObj = array.getJSONObject(i);
						RollingMsgItem res = HttpJsonAdapter.getInstance().get(iObj.toString(), RollingMsgItem.class);
						rollingMsgItemList.add(res);

						TextView tv = new TextView(mActivity);
						tv.setText(res.getMsg());
						flParams.setMargins(10, 0, 30, 0);
						flParams.gravity = Gravity.CENTER_VERTICAL;

						tv.setTextColor(Color.rgb(0x33, 0x33, 0x33));
						tv.setGravity(Gravity.CENTER_VERTICAL);
						tv.setSingleLine(true);
						tv.setEllipsize(TextUtils.TruncateAt.END);
						mFlipper.addView(tv, flParams);

						MyLog.d("onResponse", iObj.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (BizException e) {
						e.printStackTrace();
					}
				}

				// The click handler looks up the item at the flipper's current child index and
				// opens the web view with its URL and text.
				mFlipper.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int index = mFlipper.getDisplayedChild();
						RollingMsgItem item = rollingMsgItemList.get(index);
						Bundle mBundle = new Bundle();
						mBundle.putString("url", item.getMsgurl());
						mBundle.putString("msg", item.getMsg());
						openActivity(WebViewActivity.class, mBundle);
					}
				});
				MyLog.d(TAG, "mFlipper.getChildCount()：" + mFlipper.getChildCount());
				// Flipping starts only with two or more messages; one message stays still. The
				// interval is 3000 ms, so each message shows for three seconds.
				if (mFlipper.getChildCount() > 1) {
					mFlipper.setInAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.push_up_in));
					mFlipper.setOutAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.push_up_out));
					mFlipper.setFlipInterval(3000);
					mFlipper.startFlipping();
					MyLog.d(TAG, "startFlipping");
				}
			}
		}
	}

	/**
	 * Failures are ignored, and the list keeps its previous content.
	 */
	@Override
	public void fail(short MISSION, String error) {

	}

	@Override
	public void onRefresh() {
		// The adapter is given a new empty list right away, so old rows disappear while the
		// request runs.
		adapter.setDataList(new ArrayList<MyQuestionResItem>());
		getQuestionList();

		LoginRes loginBean = mBaseApplication.getLoginBean();
		// When logged out, no request is sent and no reply will stop the indicator, so the refresh
		// is ended here.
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

}
