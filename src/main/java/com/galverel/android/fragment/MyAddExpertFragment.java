/*
 * Shows the experts the logged-in user follows, in a pull-to-refresh list. On first entry, init
 * uses the list cached in the application and only asks the network when that cache is null or
 * empty. getAllExpertFriendReq builds a request that depends on the login type and sends it as a
 * Volley GET. The parsed reply is cached back into the application and then handed to call, which
 * fills the adapter, shows or hides the tip and triggers a user-order request. isDropDownRefresh
 * tells call whether the request came from a pull, so only a pull stops the list header and shows
 * the empty-list toast.
 */
package com.galverel.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestManager;
import com.android.volley.RequestMission;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.galverel.android.adapter.MyAddExpertListAdapter;
import com.galverel.android.framework.action.ExpertAction;
import com.galverel.android.framework.bean.requestbean.GetallExpertFirendReq;
import com.galverel.android.framework.bean.responsebean.ExpertSimpleInfoItem;
import com.galverel.android.framework.bean.responsebean.ExpertSimpleInfoRes;
import com.galverel.android.framework.bean.responsebean.LoginRes;
import com.galverel.android.framework.json.BizException;
import com.galverel.android.framework.json.HttpJsonAdapter;
import com.galverel.android.framework.network.CommonApi;
import com.galverel.android.framework.utils.MD5;
import com.galverel.android.framework.utils.MyLog;
import com.galverel.android.framework.utils.RandsUtil;
import com.galverel.android.framework.utils.SharedPreferencesUtil;
import com.galverel.android.framework.widget.XListView;
import com.galverel.android.full.user.R;
import com.galverel.android.ui.BaseApplication;

import java.util.List;

import org.json.JSONObject;

public class MyAddExpertFragment extends BaseFragment implements XListView.IXListViewListener{

	/**
	 * Points at the most recently created instance and is overwritten on every onCreateView, so
	 * other code can reach the live fragment.
	 */
	public static MyAddExpertFragment instance;
	private XListView mListView;
	private MyAddExpertListAdapter adapter;
	/**
	 * Set to true only by onRefresh and reset by startGetAddExpertReq; call reads it to decide
	 * whether to stop the refresh header and show a toast.
	 */
	private boolean isDropDownRefresh = false;
	private List<ExpertSimpleInfoItem> myAddExpertList;
	private TextView refreshTip;//下拉刷新提示语
	private ExpertAction expertAction;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept across onCreateView calls, and a view can have only one
		// parent, so it is detached from its old container before being returned; returning it
		// still attached would make the new attach throw IllegalStateException.
		if (null == mView) {
			mView = inflater.inflate(R.layout.fragment_my_add_experts,container, false);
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
		refreshTip = (TextView) findViewById(R.id.refresh_tip); 
		
		mListView = (XListView) findViewById(R.id.my_add_expert_list_lv);
		mListView.setPullRefreshEnable(true);
		// Loading more is off because onLoadMore does nothing and the whole list arrives in one
		// response.
		mListView.setPullLoadEnable(false);
		mListView.setAutoLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setRefreshTime(XListView.getTime());
		
		adapter = new MyAddExpertListAdapter(mActivity);
		
		mListView.setAdapter(adapter);
	}

	@Override
	protected void setListener() {
	}
	
	@Override
	protected void init() {
		expertAction = ExpertAction.getInstance(mActivity);
		/*第一次进入判断本地是否有数据*/
		myAddExpertList = mBaseApplication.getMyAddExpertList();
		// A non-empty cached list is shown without any request, so it only changes after a pull
		// refresh; a null or empty cache falls through to a network request.
		if(myAddExpertList != null && myAddExpertList.size() > 0){
			adapter.setDataList(myAddExpertList);
			
		}else {
			startGetAddExpertReq();
		}	
	}
	@Override
	public void onResume() {
		// The list's visibility is rechecked on every resume, so a login or logout made on another
		// screen takes effect when the user comes back.
		super.onResume();
		/**进入页面先判断是否已登录*/
		if(mBaseApplication.getLoginBean() != null){
			/*登陆了*/
			mListView.setVisibility(View.VISIBLE);
		}else{
			//未登陆
			mListView.setVisibility(View.GONE);
		}	
	}
	
	/**
	 * Does nothing when no one is logged in; it clears isDropDownRefresh so the result is treated
	 * as a silent load, not a pull.
	 */
	public void startGetAddExpertReq(){
		/**进入页面先判断是否已登录*/
		if(mBaseApplication.getLoginBean() != null){
			isDropDownRefresh = false;
			getAllExpertFriendReq();
		}
	}
	
	/**
	 * 处理返回的网络数据
	 * @param result 关注专家列表的返回结果
	 */
	private void call(ExpertSimpleInfoRes result){
		// Only a pull starts the header animation, so only then is it stopped and its time
		// updated.
		if(isDropDownRefresh){
			mListView.stopRefresh();
			mListView.stopLoadMore();
			mListView.setRefreshTime(XListView.getTime());
		}
		String error = result.getError();
		// An empty error string means success, and the returned data replaces the whole adapter
		// list; any error keeps the old rows and shows the tip instead.
		if (TextUtils.isEmpty(error)) {
			mListView.setVisibility(View.VISIBLE);
			adapter.setDataList(result.getData());
			refreshTip.setVisibility(View.GONE);
		} else {
			refreshTip.setVisibility(View.VISIBLE);
			if(isDropDownRefresh){
				showToast("您还没有关注的专家，赶快去关注吧！");
			}
		}
		/*我的模块响应信息，更新UI */
		CommonApi mCommonApi = new CommonApi(mContext);
		// The user-order request runs after every reply, success or not, with a null callback, so
		// nothing comes back to this fragment.
		mCommonApi.setCallback(null);
		mCommonApi.getUserOrder(RequestMission.MISSION_USER_ORDER_PRODUCT_LIST);
		
	}
	
	/**
	 * Reads the stored password from shared preferences, falling back to an empty string when none
	 * is stored.
	 */
	protected String getPassword(Context context){
		SharedPreferencesUtil mSharedPreferencesUtil = new SharedPreferencesUtil(context);
		return mSharedPreferencesUtil.getValue("password", "");
	}
	
	
	/**
	 * Every parameter gets a value for each login type: the fields that type does not use are
	 * filled with "0". Type 0 sends the mobile number and password hash, type 1 sends the QQ
	 * openid with its check value, and any other value takes the Weibo branch.
	 */
	private void getAllExpertFriendReq(){		
		GetallExpertFirendReq getallExpertFirendReq = new GetallExpertFirendReq();
		getallExpertFirendReq.setUserid(mBaseApplication.getLoginBean().getUserid());

		LoginRes loginBean= BaseApplication.getInstance().getLoginBean();
		// rands and md5check both start as "0", so the password branch sends "0" for the code, the
		// check value and both third-party fields.
		String blank ="0";
		String rands =blank;
		String md5check =blank;
		
		int loginType = mBaseApplication.getLoginBean()
				.getLoginType();
		/*普通登录*/
		if(loginType==0){
			
			String password = getPassword(mActivity);
			String mobile = loginBean.getMobile();
			// The hash is taken over the stored password plus a fixed suffix, so the plain
			// password is never placed in the request.
			String md5password = MD5.doMD5(password + "geili");//普通登录时 md5password = md5("密码" + geili)
			getallExpertFirendReq.setMobile(mobile);
			getallExpertFirendReq.setMd5password(md5password);
			
			getallExpertFirendReq.setCode(rands);
			getallExpertFirendReq.setMd5check(md5check);
			getallExpertFirendReq.setOpenid(rands);
			getallExpertFirendReq.setWeiboid(rands);
			getallExpertFirendReq.setWeibomd5check(rands);
		/*qq登录*/
		}else if(loginType==1){
			
			 // A fresh random code is made for each request, and the check value is MD5 of that
			 // code, the openid and the same fixed suffix, so each request carries a different
			 // check value.
			 rands = RandsUtil.getRands();//动态密匙
			 String openid = BaseApplication.getInstance().getQqOpenId();//qq授权id
			getallExpertFirendReq.setCode(rands);
			getallExpertFirendReq.setOpenid(openid);
			getallExpertFirendReq.setMd5check(MD5.doMD5(rands+openid+ "geili"));
			
			getallExpertFirendReq.setMobile(blank);
			getallExpertFirendReq.setMd5password(blank);
			getallExpertFirendReq.setWeiboid(blank);
			getallExpertFirendReq.setWeibomd5check(blank);		
		/*新浪登录*/
		}else {
			
			 // Same scheme as the QQ branch, with the Weibo id in place of the openid and its own
			 // check field.
			 rands = RandsUtil.getRands();//动态密匙
			 String weiboid = BaseApplication.getInstance().getWeiboOpenId();//新浪微博授权id
			getallExpertFirendReq.setCode(rands);
			getallExpertFirendReq.setWeiboid(weiboid);
			getallExpertFirendReq.setWeibomd5check(MD5.doMD5(rands+weiboid+ "geili"));
			
			getallExpertFirendReq.setMobile(blank);
			getallExpertFirendReq.setMd5password(blank);
			getallExpertFirendReq.setOpenid(blank);
			getallExpertFirendReq.setMd5check(blank);
		
		}
		String RequestURl = getallExpertFirendReq.generUrl();
		// 地址中带有登录校验值，不写入日志
		MyLog.d(TAG, "RequestURl generated");
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.GET, RequestURl, (JSONObject) null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						MyLog.d("onResponse", "response=" + response.toString());
						try {
							ExpertSimpleInfoRes res = HttpJsonAdapter
									.getInstance()
									.get(response.toString(),ExpertSimpleInfoRes.class);
							// The data is cached before call runs and is stored even when the
							// reply carries an error; a null or empty list there makes the next
							// init request again.
							BaseApplication.getInstance().setMyAddExpertList(res.getData());
							call(res);
						} catch (BizException e) {
							e.printStackTrace();
						}
						
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						showToast("网络请求出错！");
						MyLog.d("onResponse", "error=" + error.toString());
						// Stops the header whether or not the request came from a pull; the tip
						// and list are left as they were.
						mListView.stopRefresh();
						
					}
				});
		RequestManager.getRequestQueue().add(jsonObjectRequest);
	
	}
	
	/**********************************IXListViewListener接口方法********************************/
	//下拉刷新
	@Override
	public void onRefresh() {
		/**判断本地是否已登录*/
		if(mBaseApplication.getLoginBean() != null){
			// When logged out no request is sent and the flag is left unchanged.
			isDropDownRefresh = true;
			getAllExpertFriendReq();
			
		}
		
	}

	//加载更多
	@Override
	public void onLoadMore() {
	}
}
