/*
 * Lists the user's product orders with experts. Each row gets one operation button whose label and
 * action depend on the order status and score, plus a call button that is visible only while the
 * order is in service. Delete, cancel and rating actions are passed to the owning fragment.
 * Tapping the photo opens a chat with the expert when there is a login and an XMPP connection. The
 * call button fetches the expert's details through ExpertAction and opens the call-type page from
 * that reply, and tapping the row itself opens the expert detail page. call asks the fragment to
 * reload after a successful CommonRes or DelExpertRes reply and otherwise toasts the error.
 */
package com.galverel.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galverel.android.activity.BaseFragmentActivity;
import com.galverel.android.activity.CallTypeActivity;
import com.galverel.android.activity.ExpertDetailActivity;
import com.galverel.android.activity.RewardsExpertProductActivity;
import com.galverel.android.fragment.OrderExpertProductFragment;
import com.galverel.android.framework.action.ExpertAction;
import com.galverel.android.framework.action.UICallback;
import com.galverel.android.framework.bean.responsebean.CommonRes;
import com.galverel.android.framework.bean.responsebean.DelExpertRes;
import com.galverel.android.framework.bean.responsebean.GetExpertInfoRes;
import com.galverel.android.framework.bean.responsebean.UserOrderResItem;
import com.galverel.android.framework.utils.ConstantUtil;
import com.galverel.android.framework.utils.LoadingImgUtil;
import com.galverel.android.framework.utils.MyLog;
import com.galverel.android.full.user.R;
import com.galverel.android.ui.BaseApplication;
import com.galverel.android.xmpp.activity.ChatActivity;
import com.galverel.android.xmpp.connection.MXmppConnManager;

import java.util.List;

public class OrderExpertProductAdapter extends BaseAdapter implements UICallback {

	/**
	 * The hosting activity. It is cast to BaseFragmentActivity whenever a page is opened from a
	 * row, so it must be one.
	 */
	private Activity context;
	/**
	 * Orders to show. This is null until setDataList is first called, and getCount treats null as
	 * empty.
	 */
	private List<UserOrderResItem> dataList;
	private LayoutInflater inflater;
	/**
	 * Receives the status updates and result-launching calls from the operation button, and reload
	 * requests from call.
	 */
	private OrderExpertProductFragment fragment;

	public OrderExpertProductAdapter(Activity context, OrderExpertProductFragment fragment) {
		this.context = context;
		this.fragment = fragment;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Stores the caller's list itself, not a copy, and notifies the view so visible rows are
	 * filled again.
	 */
	public void setDataList(List<UserOrderResItem> orderExpertList) {
		dataList = orderExpertList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Returning 0 while the list is null keeps getView and getItem from being reached before
		// data exists.
		return dataList != null ? dataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids are not stable when the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Child views are looked up only once per inflated row; recycled rows read their
		// ViewHolder back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.view_order_expert_product_list_item, null);
			holder = new ViewHolder();
			holder.expertPhotoIv = (ImageView) convertView.findViewById(R.id.expert_photo);
			holder.productName = (TextView) convertView.findViewById(R.id.product_name);
			holder.expertName = (TextView) convertView.findViewById(R.id.expert_name);
			holder.startTime = (TextView) convertView.findViewById(R.id.start_time);
			holder.serviceTime = (TextView) convertView.findViewById(R.id.service_time);
			holder.usedTime = (TextView) convertView.findViewById(R.id.used_time);
			holder.serviceDesc = (TextView) convertView.findViewById(R.id.service_desc);
			holder.priceTv = (TextView) convertView.findViewById(R.id.price);
			holder.operatoerBt = (Button) convertView.findViewById(R.id.operatoer_bt);
			holder.makeCallBt = (Button) convertView.findViewById(R.id.make_call_bt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The status and score decide the operation button below, and the click listeners capture
		// the order id.
		final UserOrderResItem orderExpertItem = dataList.get(position);
		final String id = orderExpertItem.getId();
		int status = orderExpertItem.getStatus();
		int score = orderExpertItem.getScore();

		// 删除订单按钮
		if (status == -1 || (status == 2 && score > 0) || (status == 9 && score > 0)) {
			// Delete is offered for a cancelled order (-1), and for an order in service (2) or
			// finished (9) once its score is above 0.
			holder.operatoerBt.setText("删除订单");
			holder.operatoerBt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// 状态 -1 取消，-2 删除订单
					fragment.updateProductStatus("-2", id);
				}
			});
		}
		// 取消订单按钮
		if (status == 1 || status == 0) {
			// Cancel is offered while the order is at status 0 or 1.
			holder.operatoerBt.setText("取消订单");
			holder.operatoerBt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// 状态 -1 取消，-2 删除订单
					fragment.updateProductStatus("-1", id);
				}
			});
		}
		// 评分打赏按钮
		if ((status == 2 && score == 0) || (status == 9 && score == 0)) {
			// Status 2 or 9 with score 0 gets the rating and reward action. The three conditions
			// do not overlap, so at most one of them sets the button: for example, status 9 with
			// score 0 lands here, while status 9 with score 4 lands in the delete branch.
			holder.operatoerBt.setText("评分打赏");
			holder.operatoerBt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("id", id);
					bundle.putString("expertid", orderExpertItem.getExpertid());
					// The order id and expert id are passed to the reward page, which is opened
					// through the fragment with 2020 as the request code.
					fragment.openActivityForResult(RewardsExpertProductActivity.class, bundle,
							2020);

				}
			});
		}

		holder.productName.setText(orderExpertItem.getProductname());
		// Start and end times are joined by two dashes. The status block below hides this line
		// unless the status is 2 or 9.
		holder.startTime.setText(orderExpertItem.getStarttime() + "--" + orderExpertItem.getEndtime());
		holder.serviceTime.setText("服务分钟：" + orderExpertItem.getMins() + "分钟");
		holder.usedTime.setText("已用分钟：" + orderExpertItem.getUsedmins() + "分钟");
		holder.serviceDesc.setText(orderExpertItem.getDesc());
		holder.priceTv.setText("价        格：" + orderExpertItem.getPrice() + "元");

		// 设置显示的不同状态
		if (status == -1) {
			// Each branch sets the visibility of both the time line and the call button because
			// recycled rows keep their previous state. The call button is shown only for status 2.
			holder.expertName.setText("专家取消订单");
			holder.startTime.setVisibility(View.GONE);
			holder.makeCallBt.setVisibility(View.GONE);
		} else if (status == 1 || status == 0) {
			holder.expertName.setText("等待专家确认");
			holder.startTime.setVisibility(View.GONE);
			holder.makeCallBt.setVisibility(View.GONE);
		} else if (status == 2) {
			holder.expertName.setText("服务中");
			holder.startTime.setVisibility(View.VISIBLE);
			holder.makeCallBt.setVisibility(View.VISIBLE);
		} else if (status == 9) {
			holder.expertName.setText("服务结束");
			holder.startTime.setVisibility(View.VISIBLE);
			holder.makeCallBt.setVisibility(View.GONE);
		}

		// The avatar template is filled with the image name, and uptime is appended as a query
		// string, so the URL differs for each uptime value.
		String photoUrl = String.format(ConstantUtil.AVATAR_URL_ONLINE, orderExpertItem.getFaceJPG());
		String uptime = orderExpertItem.getUptime();
		photoUrl = photoUrl + "?" + uptime;
		LoadingImgUtil.loadimgAnimate(photoUrl, holder.expertPhotoIv);
		holder.expertPhotoIv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Chat requires both a logged-in user and an open XMPP connection. Without
						// a login a centred toast appears; without a connection only a log line is
						// written.
						if (BaseApplication.getInstance().getLoginBean() == null) {
							showToast(context, "您未登录，请登录后再操作！");
						} else {
							if (BaseApplication.xmppConnection == null) {
								MyLog.e("TAG", "还没有登录到openfire服务器");
							} else {

								// The chat title falls back to the expert id when the expert name
								// is null or empty.
								String expertName = orderExpertItem.getExpertname();
								if (TextUtils.isEmpty(expertName)) {
									expertName = orderExpertItem.getExpertid();
								}
								Bundle bundle = new Bundle();
								String xmppServer = MXmppConnManager.xmppServer;
								// The chat peer is formed by joining the expert id and the server
								// name with @.
								bundle.putString("chat_uid", orderExpertItem.getExpertid() + "@" + xmppServer);
								bundle.putString("chat_uname", expertName);
								((BaseFragmentActivity) context).openActivity(ChatActivity.class, bundle);
							}
						}

					}
				});

		holder.makeCallBt.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// An anonymous callback is set just before the request so the expert info
						// reply comes to this listener. It acts only on GetExpertInfoRes and
						// passes the whole reply, as a Serializable, together with the order id to
						// the call-type page.
						ExpertAction.getInstance(context).setCallback(new UICallback() {

							@Override
							public void call(Object object) {
								// 取得专家详情后，跳转到到通话方式选择页面
								if (object instanceof GetExpertInfoRes) {
									GetExpertInfoRes res = (GetExpertInfoRes) object;
									Bundle bundle = new Bundle();
									bundle.putSerializable("expert_detail", res);
									bundle.putString("orderid", id);
									((BaseFragmentActivity) context).openActivity(CallTypeActivity.class, bundle);
								}
							}
						});
						ExpertAction.getInstance(context).getExpertInfoReq(orderExpertItem.getExpertid());
					}
				});

		// A tap elsewhere on the row opens expert detail with the expert id; the photo and the two
		// buttons have their own listeners.
		convertView.setOnClickListener(new View.OnClickListener() {

			// 点击item，跳转到专家详情页面
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("expert_id", orderExpertItem.getExpertid());
				((BaseFragmentActivity) context).openActivity(ExpertDetailActivity.class, bundle);

			}
		});

		return convertView;
	}

	/**
	 * Child views of one row, found once at inflation and reused each time the row is recycled.
	 */
	class ViewHolder {
		public ImageView expertPhotoIv;
		public TextView productName;
		public TextView expertName;
		public TextView startTime;
		public TextView serviceTime;
		public TextView usedTime;
		public TextView serviceDesc;
		public TextView priceTv;
		public Button operatoerBt;
		public Button makeCallBt;
	}

	// UICallback接口的方法
	@Override
	public void call(Object object) {
		// Reply types other than CommonRes and DelExpertRes are ignored. A null or empty result
		// counts as failure, and only a result equal to success after trimming triggers the
		// reload.
		if (object instanceof CommonRes) {
			CommonRes res = (CommonRes) object;
			String result = res.getResult();
			String error = res.getError();
			if (!TextUtils.isEmpty(result) && result.trim().equals("success")) {
				// 操作成功，重新请求订单列表
				fragment.getOrderExpertReq();
			} else {
				// On failure a toast appears only when the error text is non-empty; otherwise the
				// failure passes silently.
				if (!TextUtils.isEmpty(error)) {
					Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
				}

			}
		} else if (object instanceof DelExpertRes) {
			DelExpertRes res = (DelExpertRes) object;
			String result = res.getResult();
			String error = res.getError();
			// Same rule as the CommonRes branch: reload on success, otherwise toast a non-empty
			// error.
			if (!TextUtils.isEmpty(result) && result.trim().equals("success")) {
				// 操作成功，重新请求订单列表
				fragment.getOrderExpertReq();
			} else {
				if (!TextUtils.isEmpty(error)) {
					Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Shows a short toast centred on the screen rather than at the default position; it is used
	 * for the not-logged-in notice.
	 */
	public void showToast(Context context, String content) {
		Toast mToast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
		mToast.setGravity(Gravity.CENTER, 0, 0);// 设置Toast居中显示
		mToast.show();
	}

}
