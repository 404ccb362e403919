/*
 * Lists the user's bookings with experts. Each row shows the expert, a status label, the base
 * price and per-minute rate, the user's message, the expert's reply and a countdown of the
 * remaining wait. The owning fragment supplies rows through setDataList, and getView fills each
 * recycled row from the item at its position. The row button sends either a delete or a cancel
 * request through ExpertAction, after registering this adapter as the callback. call then receives
 * the CommonRes or DelExpertRes reply and, on success, asks the fragment to request the list
 * again.
 */
package com.galverel.android.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galverel.android.activity.BaseFragmentActivity;
import com.galverel.android.activity.ExpertDetailActivity;
import com.galverel.android.fragment.MyOrderExpertFragment;
import com.galverel.android.framework.action.ExpertAction;
import com.galverel.android.framework.action.UICallback;
import com.galverel.android.framework.bean.responsebean.CommonRes;
import com.galverel.android.framework.bean.responsebean.DelExpertRes;
import com.galverel.android.framework.bean.responsebean.OrderExpertResItem;
import com.galverel.android.framework.utils.ConstantUtil;
import com.galverel.android.framework.utils.LoadingImgUtil;
import com.galverel.android.framework.widget.CustomDigitalClock;
import com.galverel.android.full.user.R;

import java.util.List;

public class OrderExpertAdapter extends BaseAdapter implements UICallback {

	/**
	 * The hosting activity. It is cast to BaseFragmentActivity when the photo is tapped, so it
	 * must be one, and it is also handed to ExpertAction and to toasts.
	 */
	private Activity context;
	/**
	 * Rows to show. This is null until setDataList is first called, and getCount treats null as an
	 * empty list.
	 */
	private List<OrderExpertResItem> dataList;
	private LayoutInflater inflater;
	/**
	 * Fragment that is asked to reload the list after a successful delete or cancel.
	 */
	private MyOrderExpertFragment fragment;

	public OrderExpertAdapter(Activity context, MyOrderExpertFragment fragment) {
		this.context = context;
		this.fragment = fragment;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the caller's list itself, not a copy, and notifies the view so visible rows are filled
	 * again; passing null empties the list.
	 */
	public void setDataList(List<OrderExpertResItem> orderExpertList) {
		dataList = orderExpertList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Returning 0 for a null list keeps the list view from calling getView or getItem before
		// any data has been set.
		return dataList != null ? dataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay with an item when the list is
		// replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Child views are looked up only for a newly inflated row; a recycled row already carries
		// its ViewHolder in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.view_order_expert_list_item, null);
			holder = new ViewHolder();
			holder.expertPhotoIv = (ImageView) convertView.findViewById(R.id.expert_photo);
			holder.expertIdTv = (TextView) convertView.findViewById(R.id.expert_id);
			holder.expertNameTv = (TextView) convertView.findViewById(R.id.expert_name);
			holder.statusTv = (TextView) convertView.findViewById(R.id.status);
			holder.priceTv = (TextView) convertView.findViewById(R.id.price);
			holder.rateTv = (TextView) convertView.findViewById(R.id.rate);
			holder.waitTipTv = (TextView) convertView.findViewById(R.id.wait_times_tip);
			holder.waitTimesTv = (CustomDigitalClock) convertView.findViewById(R.id.wait_times);
			holder.easkMsgTv = (TextView) convertView.findViewById(R.id.ask_msg);
			holder.answerTv = (TextView) convertView.findViewById(R.id.answer);
			holder.cancelOrderBt = (Button) convertView.findViewById(R.id.cancel);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// All item fields are strings here; status, maxwaittime and requesttime are parsed as
		// numbers further down.
		final OrderExpertResItem orderExpertItem = dataList.get(position);
		String orderTime = orderExpertItem.getRequesttime();

		final String callrequestid = orderExpertItem.getId();
		final String expertid = orderExpertItem.getExpertid();
		String maxWaitTime = orderExpertItem.getMaxwaittime();
		final String status = orderExpertItem.getStatus();

		// Both branches set the label and the background because a recycled row keeps whatever the
		// previous item left. Status -1 or 9 gets the delete label on brown; every other status
		// gets the cancel label on green.
		if (status.equals("-1") || status.equals("9")) {
			holder.cancelOrderBt.setText("删  除");
			holder.cancelOrderBt.setBackgroundResource(com.galverel.service.R.drawable.button_bkg_brown);
		} else {
			holder.cancelOrderBt.setText("取消预约");
			holder.cancelOrderBt.setBackgroundResource(com.galverel.service.R.drawable.button_bkg_green_40);
		}

		// The label starts as the cancelled text, so any code outside -1, 1, 2 and 9 (for example
		// 3) falls through the empty default and also shows as cancelled.
		String statusShow = "已经取消";
		switch (Integer.parseInt(status)) {
			case -1: // 已取消
				statusShow = "已经取消";
				break;
			case 1: // 准备中
				statusShow = "准备中";
				break;
			case 2: // 通话中
				statusShow = "通话中";
				break;
			case 9: // 已结束
				statusShow = "已经结束";
				break;
			default:
				break;
		}

		holder.expertIdTv.setText("专家ID：" + orderExpertItem.getExpertid());
		holder.expertNameTv.setText(orderExpertItem.getNickname());
		holder.statusTv.setText("状态：" + statusShow);
		// Html.fromHtml renders the font tag, so only the amount and its unit appear in orange.
		String basePrice = "起价：<font color=\"#ff7800\">" + orderExpertItem.getBaseprice() + "元</font>";
		holder.priceTv.setText(Html.fromHtml(basePrice));
		String rate = "费率：<font color=\"#ff7800\">" + orderExpertItem.getRate() + "元/分钟</font>";
		holder.rateTv.setText(Html.fromHtml(rate));
		holder.easkMsgTv.setText("留言：" + orderExpertItem.getAckmsg());
		holder.answerTv.setText("专家回复：" + orderExpertItem.getMsg());

		// Seconds since the epoch, the same unit the subtraction below assumes for requesttime and
		// maxwaittime.
		long currentTime = System.currentTimeMillis() / 1000;
		long overTimes = Long.parseLong(maxWaitTime) - (currentTime - Long.parseLong(orderTime));// 最大等待时间减去已等待时间，即剩余秒数
		// With maxwaittime 600, requesttime 1000 and now 1200, the result is 600 - 200 = 400
		// seconds left, so the clock runs. At now 1700 the result is -100, and 0 also counts as
		// expired, so the tip shows the over-limit text and the clock is hidden.
		if (overTimes < 1) {
			String waitTimes = "等待倒计时：<font color=\"#ff7800\">已超过最大等待时间</font>";
			holder.waitTipTv.setText(Html.fromHtml(waitTimes));
			holder.waitTimesTv.setVisibility(View.GONE);
		} else {
			holder.waitTipTv.setText("等待倒计时：");
			holder.waitTimesTv.setVisibility(View.VISIBLE);
			// The clock takes an absolute end time in milliseconds, so 400 seconds left becomes
			// the current time plus 400000 ms.
			holder.waitTimesTv.setEndTime(1000L * overTimes + System.currentTimeMillis());
			// Both listener methods are empty, so nothing in the row reacts when the countdown
			// ends or reaches the five-minute mark.
			holder.waitTimesTv.setClockListener(new CustomDigitalClock.ClockListener() {

				@Override
				public void timeEnd() {

				}

				@Override
				public void remainFiveMinutes() {

				}
			});
		}

		// The avatar template is filled with the item's image name, and uptime is appended as a
		// query string. This gives a different URL whenever uptime changes.
		String photoUrl = String.format(ConstantUtil.AVATAR_URL_ONLINE, orderExpertItem.getFaceJPG());
		String uptime = orderExpertItem.getUptime();
		photoUrl = photoUrl + "?" + uptime;
		LoadingImgUtil.loadimgAnimate(photoUrl, holder.expertPhotoIv);
		// Tapping the photo opens the expert detail page, passing the expert id under the key
		// expert_id.
		holder.expertPhotoIv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("expert_id", orderExpertItem.getExpertid());
						((BaseFragmentActivity) context).openActivity(ExpertDetailActivity.class, bundle);

					}
				});

		holder.cancelOrderBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The callback is set before the request so the reply can arrive in call below.
				// The captured status picks the request the same way it picked the label: delete
				// for -1 or 9, cancel otherwise.
				ExpertAction.getInstance(context).setCallback(OrderExpertAdapter.this);
				if (status.equals("-1") || status.equals("9")) {
					ExpertAction.getInstance(context).delOrderExpertByTelReq(callrequestid, expertid);
				} else {
					ExpertAction.getInstance(context).cancelOrderExpertByTelReq(callrequestid, expertid);
				}

			}
		});

		return convertView;
	}

	/**
	 * Child views of one row, found once when the row is inflated and reused every time the row is
	 * recycled.
	 */
	class ViewHolder {
		public ImageView expertPhotoIv;
		public TextView expertIdTv;
		public TextView expertNameTv;
		public TextView statusTv;
		public TextView priceTv;
		public TextView rateTv;
		public TextView waitTipTv;
		public CustomDigitalClock waitTimesTv;
		public TextView easkMsgTv;
		public TextView answerTv;
		public Button cancelOrderBt;
	}

	// UICallback接口的方法
	@Override
	public void call(Object object) {
		// Only the two reply types produced by the row button are handled, and anything else is
		// ignored. A null or empty result counts as failure; a result equal to success after
		// trimming triggers a reload.
		if (object instanceof CommonRes) {
			CommonRes res = (CommonRes) object;
			String result = res.getResult();
			String error = res.getError();
			if (!TextUtils.isEmpty(result) && result.trim().equals("success")) {
				// 操作成功，重新请求预约专家列表
				fragment.getOrderExpertReq();
			} else {
				// On failure a short toast shows the server's error, but only if it is non-empty;
				// otherwise nothing is shown.
				if (!TextUtils.isEmpty(error)) {
					Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
				}

			}
		} else if (object instanceof DelExpertRes) {
			// Same rule as the CommonRes branch: reload on success, otherwise toast a non-empty
			// error.
			DelExpertRes res = (DelExpertRes) object;
			String result = res.getResult();
			String error = res.getError();
			if (!TextUtils.isEmpty(result) && result.trim().equals("success")) {
				// 操作成功，重新请求预约专家列表
				fragment.getOrderExpertReq();
			} else {
				if (!TextUtils.isEmpty(error)) {
					Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

}
