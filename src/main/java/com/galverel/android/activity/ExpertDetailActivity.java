/*
 * Shows one expert's profile and runs the follow, chat and call actions from it. init asks
 * ExpertAction for the expert's info, and call() gets the answer, fills the avatar and fields,
 * then starts a chain through CommonApi. success() handles the product list and then asks for the
 * comments, and the comment reply renders the comment rows. Follow and unfollow results come back
 * to call(). The call button fetches the user's orders and then opens CallTypeActivity. expertInfo
 * and the expertId field are only set once the info reply arrives, so the click handlers that read
 * them rely on the profile having loaded.
 */
package com.galverel.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galverel.android.framework.action.ExpertAction;
import com.galverel.android.framework.action.UICallback;
import com.galverel.android.framework.bean.responsebean.AddExpertRes;
import com.galverel.android.framework.bean.responsebean.DelExpertRes;
import com.galverel.android.framework.bean.responsebean.ExpertCommentRes;
import com.galverel.android.framework.bean.responsebean.GetExpertInfoRes;
import com.galverel.android.framework.bean.responsebean.GetExpertProductRes;
import com.galverel.android.framework.bean.responsebean.GetExpertProductResItem;
import com.galverel.android.framework.bean.responsebean.GetUserOrderRes;
import com.galverel.android.framework.bean.responsebean.UserOrderResItem;
import com.galverel.android.framework.json.BizException;
import com.galverel.android.framework.json.HttpJsonAdapter;
import com.galverel.android.framework.network.CommonApi;
import com.galverel.android.framework.network.UICallBack;
import com.galverel.android.framework.utils.ConstantUtil;
import com.galverel.android.framework.utils.LoadingImgUtil;
import com.galverel.android.framework.utils.MyLog;
import com.galverel.android.full.user.R;
import com.galverel.android.ui.BaseApplication;
import com.galverel.android.xmpp.activity.ChatActivity;
import com.galverel.android.xmpp.connection.MXmppConnManager;
import com.zt906.xutils.view.annotation.ContentView;
import com.zt906.xutils.view.annotation.ViewInject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_expert_detial)
public class ExpertDetailActivity extends BaseActivityEx implements
		UICallback, UICallBack {
	private ExpertAction expertAction;
	/**
	 * Null until call() stores the GetExpertInfoRes; the avatar, chat and order handlers read it
	 * afterwards.
	 */
	private GetExpertInfoRes expertInfo;
	private CommonApi mCommonApi;

	/**
	 * Set only from the info reply in initExperInfo; init reads the intent extra into a local of
	 * the same name, so this field stays null until the reply arrives.
	 */
	private String expertId;
	private String expertName;
	private String expertCompany;
	private String expertSpecialty;
	private String expertDetail;

	@ViewInject(R.id.main_layout)
	private LinearLayout mainLayout;

	@ViewInject(R.id.user_photo)
	private ImageView photoImageView;
	@ViewInject(R.id.expert_sex)
	private TextView sexTv;
	@ViewInject(R.id.age_tv)
	private TextView ageTv;
	@ViewInject(R.id.typename_tv)
	private TextView expertTypenameTv;
	@ViewInject(R.id.fans_nums)
	private TextView fansTv;
	@ViewInject(R.id.credit_nums)
	private TextView creditTv;
	@ViewInject(R.id.expert_price)
	private TextView priceTv;
	@ViewInject(R.id.expert_name_tv)
	private TextView expertNameTv;
	@ViewInject(R.id.company_tv)
	private TextView companyTv;
	@ViewInject(R.id.specialty_tv)
	private TextView specialtyTv;
	@ViewInject(R.id.short_des_tv)
	private TextView shortDetailTv;
	@ViewInject(R.id.expert_detail_tv)
	private TextView expertDetailTv;
	@ViewInject(R.id.online_status_tv)
	private TextView onlineStatusTv;

	@ViewInject(R.id.bt_make_call)
	private Button btMakeCall;
	@ViewInject(R.id.add_or_del_expert)
	private TextView addOrDelBt;
	@ViewInject(R.id.rate_tv)
	private TextView rateTv;

	@ViewInject(R.id.expert_auth_view)
	private TextView authInfoTv;
	@ViewInject(R.id.produce_ll)
	private LinearLayout produceLl;
	@ViewInject(R.id.detail_ll)
	private LinearLayout detail_ll;
	@ViewInject(R.id.ll_comment)
	private LinearLayout ll_comment;

	@ViewInject(R.id.tv_freeanswer)
	private TextView tvFreeanswer;

	@Override
	protected void init() {
		mCommonApi = new CommonApi(mContext);
		initActionBar("专家详情");
		expertAction = ExpertAction.getInstance(this);
		expertAction.setCallback(this);
		// Hidden until initExperInfo has filled the views and makes it visible again.
		mainLayout.setVisibility(View.GONE);
		Bundle extras = getIntent().getExtras();
		String expertId = extras.getString("expert_id");
		ExpertAction.getInstance(this).setCallback(this);
		ExpertAction.getInstance(this).getExpertInfoReq(expertId);
	}

	/* 加载头像 */
	private void initAvatar(GetExpertInfoRes expertInfo) {
		String status = expertInfo.getLoginstatus();
		String avatarName = expertInfo.getFaceJPG();
		String avatarUrl = ConstantUtil.AVATAR_URL_OFFLINE;
		// Only "1" picks the online URL template; any other status keeps the offline one.
		if (status.equals("1")) {
			// 在线
			avatarUrl = ConstantUtil.AVATAR_URL_ONLINE;
		}
		// The avatar name is substituted into the template, and the upload time is appended as a
		// query string, so the URL changes whenever the expert uploads a new photo.
		String urlString = String.format(avatarUrl, avatarName);
		urlString = urlString + "?" + expertInfo.getUptime();
		LoadingImgUtil.loadimgAnimate(urlString, photoImageView);
	}

	public void onShowBigAvatarClick(View v) {
		Bundle pBundle = new Bundle();
		pBundle.putString("bigImageUrl", "http://cdn.expert-app.example/"
				+ expertInfo.getFaceJPG());
		openActivity(BigImageActivity.class, pBundle);
	}

	/**
	 * 添加或删除专家点击事件
	 */
	public void onAddOrDelExpertClick(View v) {
		if (mBaseApplication.getLoginBean() == null) {
			showToast("您未登录，请登录后再操作！");
		} else {
			// The button stays disabled until call() gets an AddExpertRes or DelExpertRes, which
			// turns it back on.
			addOrDelBt.setEnabled(false);
			addOrDelBt.setClickable(false);
			expertAction.setCallback(this);
			// The current label decides the request: "取消关注" means the expert is followed, so a
			// delete is sent. The label is flipped at once, and call() puts it back if the server
			// refuses.
			String buttonTxt = addOrDelBt.getText().toString();
			if (buttonTxt.equals("取消关注")) {
				expertAction.delExpertReq(expertId);
				addOrDelBt.setText("关注专家");
			} else {
				expertAction.addExpertReq(expertId);
				addOrDelBt.setText("取消关注");
			}
		}
	}

	/**
	 * 联系专家点击事件
	 */
	public void callToExpert(View v) {
		if (mBaseApplication.getLoginBean() == null) {
			showToast("您未登录，请登录后再操作！");
		} else {
			mCommonApi.setCallback(this);
			// The reply lands in success() under GET_USER_ORDER_REQ, which chooses the order id
			// and opens CallTypeActivity.
			mCommonApi.getUserOrder(GET_USER_ORDER_REQ);
		}
	}

	public void chatToExpert(View v) {
		if (mBaseApplication.getLoginBean() == null) {
			showToast("您未登录，请登录后再操作！");
		} else {
			// Without an XMPP connection the click only logs and does nothing visible.
			if (BaseApplication.xmppConnection == null) {
				MyLog.e(TAG, "还没有登录到openfire服务器");
				return;
			}
			// An empty nickname falls back to the expert id. The chat peer is addressed as
			// id@server, for example "1001@" followed by the XMPP server name.
			String expertName = expertInfo.getNickname().trim();
			if (TextUtils.isEmpty(expertName)) {
				expertName = expertId;
			}
			Bundle bundle = new Bundle();
			String xmppServer = MXmppConnManager.xmppServer;
			bundle.putString("chat_uid", expertId + "@" + xmppServer);
			bundle.putString("chat_uname", expertName);
			openActivity(ChatActivity.class, bundle);
		}
	}

	public void payToExpert(View v) {
		showToast("我要直接付款");
	}

	public void giftFlowerToExpert(View v) {
		showToast("我要赠送鲜花");
	}

	private void initExperInfo(GetExpertInfoRes expertInfo) {
		sexTv.setText("性别：" + expertInfo.getSex());
		ageTv.setText("年龄：" + expertInfo.getAge() + "岁");
		expertId = expertInfo.getID();
		expertName = expertInfo.getNickname();
		expertTypenameTv.setText("分类：" + expertInfo.getTypename());
		fansTv.setText(expertInfo.getFans());
		creditTv.setText(expertInfo.getCredit());
		tvFreeanswer.setText(expertInfo.getFreeanswer());
		expertCompany = expertInfo.getCompany();

		String priceContent = "";
		// The base price must parse as an int. A negative value such as "-1" shows "起价：--" and
		// disables the call button, while "30" shows 30元 in orange through Html.fromHtml.
		if (Integer.parseInt(expertInfo.getBaseprice()) < 0) {
			priceContent = "起价：--";
			btMakeCall.setEnabled(false);
		} else {
			priceContent = "起价：<font color=\"#ff7800\">"
					+ expertInfo.getBaseprice() + "元(72小时内仅收一次)</font>";
			btMakeCall.setEnabled(true);
		}
		priceTv.setText(Html.fromHtml(priceContent));
		expertSpecialty = expertInfo.getSpecialty();
		expertDetail = expertInfo.getDetails();
		expertNameTv.setText(expertName + " (ID:" + expertId + ")");
		onlineStatusTv.setText(expertInfo.getStatus() + " 位置："
				+ expertInfo.getCity());
		// The title is appended after the company with a "●" separator only when it is non-empty.
		String title = expertInfo.getTitle();
		if (TextUtils.isEmpty(title)) {
			companyTv.setText(expertCompany);
		} else {
			companyTv
					.setText(expertCompany + "●" + expertInfo.getTitle());
		}
		String specialtyStr = "专长：<font color=\"#63b60f\">" + expertSpecialty
				+ "</font>";
		specialtyTv.setText(Html.fromHtml(specialtyStr));
		shortDetailTv.setText("签名：" + expertInfo.getSummary());

		// The detail section is hidden entirely when the expert has no details.
		if (TextUtils.isEmpty(expertDetail)) {
			detail_ll.setVisibility(View.GONE);
		} else {
			detail_ll.setVisibility(View.VISIBLE);
			expertDetailTv.setText(expertDetail);
		}
		mainLayout.setVisibility(View.VISIBLE);
		// "0" shows the follow label and "1" the unfollow label; any other value leaves the label
		// as it was.
		String addStatus = expertInfo.getIsguanzhu().trim();
		if (addStatus.equals("0")) {
			// 可添加
			addOrDelBt.setText("关注专家");
		} else if (addStatus.equals("1")) {
			// 可删除
			addOrDelBt.setText("取消关注");
		}

		String rateContent = "费率：<font color=\"#ff7800\">" + expertInfo.getRate()
				+ "元/分钟</font>";
		rateTv.setText(Html.fromHtml(rateContent));

		// Only "0" means unverified; every other value, including an empty one, shows the verified
		// text.
		if (expertInfo.getAuth().equals("0")) {
			authInfoTv.setText("未认证");
		} else {
			authInfoTv.setText("认证专家");
		}
	}

	@Override
	public void call(Object object) {
		// set the data and update the view
		if (object instanceof GetExpertInfoRes) {
			GetExpertInfoRes expertInfo = (GetExpertInfoRes) object;
			this.expertInfo = expertInfo;
			String error = expertInfo.getError();
			// A non-empty error means there is no such expert, so the activity shows the message
			// and closes.
			if (!TextUtils.isEmpty(error)) {
				// 没有这个专家的详情
				showToast(error);
				finish();
			} else {
				initAvatar(expertInfo);
				initExperInfo(expertInfo);

				// The product request is sent only here, after initExperInfo has set expertId,
				// because the request needs it.
				mCommonApi.setCallback(this);
				mCommonApi.getExpertProduct(GET_PRODUCT_REQ, expertId);

			}
		} else if (object instanceof AddExpertRes) {
			// Re-enables the button disabled in onAddOrDelExpertClick, whatever the outcome; a
			// refusal puts back the label that the click flipped.
			addOrDelBt.setEnabled(true);
			addOrDelBt.setClickable(true);
			AddExpertRes addExpertRes = (AddExpertRes) object;
			String result = addExpertRes.getResult();
			String error = addExpertRes.getError();
			if (!TextUtils.isEmpty(result) && result.trim().equals("success")) {
				showToast("关注专家成功");
				addOrDelBt.setText("取消关注");
			} else {
				addOrDelBt.setText("关注专家");
				if (!TextUtils.isEmpty(error)) {
					showToast(error);
				} else {
					showToast("请求异常");
				}
			}
		} else if (object instanceof DelExpertRes) {
			// Mirrors the add branch: success shows the follow label, and a refusal restores
			// "取消关注".
			addOrDelBt.setEnabled(true);
			addOrDelBt.setClickable(true);
			DelExpertRes delExpertRes = (DelExpertRes) object;
			String result = delExpertRes.getResult();
			String error = delExpertRes.getError();
			if (!TextUtils.isEmpty(result) && result.trim().equals("success")) {
				showToast("取消关注专家成功");
				addOrDelBt.setText("关注专家");
			} else {
				addOrDelBt.setText("取消关注");
				if (!TextUtils.isEmpty(error)) {
					showToast(error);
				} else {
					showToast("请求异常");
				}
			}
		}
	}

	@Override
	public void fail(short MISSION, String error) {
	}

	/**
	 * Balance warning: the negative button just dismisses, and the positive one opens
	 * AccountRechargeActivity.
	 */
	private void showDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage("您的余额不足!");
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		dialog.setPositiveButton("立即充值",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						openActivity(AccountRechargeActivity.class);
					}
				});
		dialog.show();
	}

	// 获取产品列表
	private static final short GET_PRODUCT_REQ = 14;

	// 获取用户订单
	private static final short GET_USER_ORDER_REQ = 16;

	@Override
	public void success(short MISSION, Object baseRes) {
		if (MISSION == GET_PRODUCT_REQ) {
			GetExpertProductRes expertProductRes = (GetExpertProductRes) baseRes;
			String error = expertProductRes.getError();
			if (TextUtils.isEmpty(error)) {
				produceLl.setVisibility(View.VISIBLE);
				List<GetExpertProductResItem> data = expertProductRes.getData();
				// Each product becomes one inflated row of height margin48. The item is final so
				// the click listener can put it in the Bundle for ProductDetailActivity.
				for (int i = 0; i < data.size(); i++) {
					LayoutInflater infla = LayoutInflater.from(this);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							getResources().getDimensionPixelOffset(
									com.galverel.service.R.dimen.margin48));
					View view = infla.inflate(
							R.layout.view_expert_product_list, null);
					final GetExpertProductResItem item = data.get(i);
					TextView productName = (TextView) view
							.findViewById(R.id.product_name);
					TextView productPrice = (TextView) view
							.findViewById(R.id.product_price);
					productName.setText(item.getProductname());
					productPrice.setText(item.getPrice() + "元");
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle mBundle = new Bundle();
							mBundle.putSerializable("GetExpertProductResItem",
									item);
							openActivity(ProductDetailActivity.class, mBundle);
						}
					});
					produceLl.addView(view);
				}
			} else {
				produceLl.setVisibility(View.GONE);
			}

			// Comments are requested after the product reply whether or not it carried an error.
			mCommonApi.setCallback(this);
			mCommonApi.getExpertComment(GET_EXCERT_COMMENT_REQ, expertId);

		} else if (MISSION == GET_USER_ORDER_REQ) {
			GetUserOrderRes getUserOrderRes = (GetUserOrderRes) baseRes;
			if (TextUtils.isEmpty(getUserOrderRes.getError())) {
				List<UserOrderResItem> userOrderResItemList = getUserOrderRes
						.getData();
				boolean isBuyService = false;
				// "0" is what CallTypeActivity receives when no matching order is found.
				String orderid = "0";
				// Looks for this expert's orders with status 2. The loop stops at the first such
				// order that is still valid.
				for (final UserOrderResItem resItem : userOrderResItemList) {
					if (TextUtils.equals(resItem.getExpertid(), expertInfo.getID())) {
						if (resItem.getStatus() == 2) {
							// 限制在有效结束时间内
							if (resItem.getEndtime().equals("0")) {
								isBuyService = true;
								orderid = resItem.getId();
							} else {
								String endTime = resItem.getEndtime();
								Date date = null;

								SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss");
								try {
									date = simpleDateFormat.parse(endTime);
								} catch (ParseException e) {
									e.printStackTrace();
								}
								// 判断是否在有效期内
								Date now = new Date();
								// An order qualifies while now is before or equal to its end time.
								if (date != null && now.compareTo(date) <= 0) {
									// 在有效期内
									MyLog.d(TAG, "状态大于等于2且在服务限制之内！");
									isBuyService = true;
									orderid = resItem.getId();
								}
							}
							if (isBuyService) break;
						}
					}
				}

				// Both branches open CallTypeActivity with the expert; only the order id differs,
				// being the matching order's id or "0".
				if (isBuyService) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("expert_detail", expertInfo);
					bundle.putString("orderid", orderid);
					openActivity(CallTypeActivity.class, bundle);
				} else {
					// 跳转到calltype类型界面
					Bundle bundle = new Bundle();
					bundle.putSerializable("expert_detail", expertInfo);
					bundle.putString("orderid", "0");
					openActivity(CallTypeActivity.class, bundle);
				}
			} else {
				// 跳转到calltype类型界面
				Bundle bundle = new Bundle();
				bundle.putSerializable("expert_detail", expertInfo);
				bundle.putString("orderid", "0");
				openActivity(CallTypeActivity.class, bundle);
			}
		} else if (MISSION == GET_EXCERT_COMMENT_REQ) {
			// The comment reply arrives as a raw JSONArray. Each element is mapped to
			// ExpertCommentRes, and elements that fail to parse or map are skipped. Replies of any
			// other type render nothing.
			if (baseRes instanceof JSONArray) {
				List<ExpertCommentRes> dataList = new ArrayList<ExpertCommentRes>();
				dataList.clear();
				JSONArray array = (JSONArray) baseRes;
				for (int i = 0; i < array.length(); i++) {
					JSONObject iObj = new JSONObject();
					try {
						iObj = array.getJSONObject(i);
						ExpertCommentRes item;
						item = HttpJsonAdapter.getInstance().get(
								iObj.toString(), ExpertCommentRes.class);
						MyLog.d("onResponse", iObj.toString());
						dataList.add(item);
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (BizException e) {
						e.printStackTrace();
					}
				}
				// 显示评语
				TextView tvTitle = new TextView(this);
				tvTitle.setText("用户评语");
				tvTitle.setTextColor(getResources().getColor(com.galverel.service.R.color.black));
				int dp6 = getResources().getDimensionPixelOffset(com.galverel.service.R.dimen.margin6);
				tvTitle.setPadding(0, dp6, 0, dp6);
				tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
				ll_comment.addView(tvTitle);
				
				
				// Each comment row is appended under the header in server order.
				for (ExpertCommentRes item : dataList) {
					View view = LayoutInflater.from(this).inflate(
							R.layout.view_expert_comment_item, null);
					TextView tv_mark = (TextView) view
							.findViewById(R.id.tv_mark);
					TextView tv_money = (TextView) view
							.findViewById(R.id.tv_money);
					TextView tv_time = (TextView) view
							.findViewById(R.id.tv_time);
					TextView tv_comment = (TextView) view
							.findViewById(R.id.tv_comment);

					tv_mark.setText("评分：" + item.getScore());
					tv_money.setText("金额：" + item.getMoney());
					tv_time.setText(item.getAddtime());
					tv_comment.setText(item.getContent());

					ll_comment.addView(view);
				}
			}
		}
	}

	/**
	 * Mission code for the comment request, matched in success().
	 */
	private static final short GET_EXCERT_COMMENT_REQ = 200;
}
