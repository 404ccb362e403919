/*
 * Shows recharge records, one row per item. Each row holds the time, the paid and bonus amounts in
 * orange, the recharge type, the balances after recharge and the order number. The caller supplies
 * records through setDataList, and getView fills a recycled row from each.
 */
package com.galverel.android.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galverel.android.framework.bean.responsebean.GetPayRecordIResItem;
import com.galverel.android.full.user.R;

import java.math.BigDecimal;
import java.util.List;

public class PayHistoryAdapter extends BaseAdapter {

	private Activity context;

	private List<GetPayRecordIResItem> dataList;
	private LayoutInflater inflater;

	public PayHistoryAdapter(Activity _context) {
		this.context = _context;
		this.inflater = LayoutInflater.from(_context);
	}

	/**
	 * Keeps the given list itself, not a copy, and notifies the view so the rows are filled again.
	 */
	public void setDataList(List<GetPayRecordIResItem> dataList) {
		this.dataList = dataList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		// A null list counts as empty, so no row is requested before data is set.
		return dataList != null ? dataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Views are found only when a row is inflated; recycled rows reuse the ViewHolder stored
		// in their tag.
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.pay_history_view_item, null);
			holder = new ViewHolder();
			holder.payTimeTv = (TextView) convertView.findViewById(R.id.pay_time);
			holder.payMoneyTv = (TextView) convertView.findViewById(R.id.pay_money);
			holder.giftMoneyTv = (TextView) convertView.findViewById(R.id.gift_money);
			holder.payTypeTv = (TextView) convertView.findViewById(R.id.pay_type);
			holder.payMoneyAfterTv = (TextView) convertView.findViewById(R.id.pay_money_after);
			holder.giftMoneyAfterTv = (TextView) convertView.findViewById(R.id.gift_money_after);
			holder.payNumberTv = (TextView) convertView.findViewById(R.id.pay_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Fields are shown as the record returns them; the after-recharge amounts add the amounts
		// recharged to the record's before-recharge ones. No fallback is applied for empty values.
		GetPayRecordIResItem payRecordRes = dataList.get(position);

		holder.payTimeTv.setText(payRecordRes.getTime());
		// Html.fromHtml renders the font tag, so only the amount and unit appear in orange.
		String money = "实充金额：<font color=\"#ff7800\">" + payRecordRes.getMoney() + "元</font>";
		holder.payMoneyTv.setText(Html.fromHtml(money));
		String giftyMoney = "赠送金额：<font color=\"#ff7800\">" + payRecordRes.getGiftamount() + "元</font>";
		holder.giftMoneyTv.setText(Html.fromHtml(giftyMoney));
		holder.payTypeTv.setText("充值类型：" + payRecordRes.getPaytype());
		// BigDecimal adds the decimal strings exactly and keeps their scale: a before-balance of
		// 100.50 plus 50 paid shows 150.50, whereas double arithmetic could show binary rounding,
		// such as 0.30000000000000004 for 0.1 plus 0.2.
		holder.payMoneyAfterTv.setText("充值后金额：" + new BigDecimal(payRecordRes.getBeforemoney()).add(new BigDecimal(payRecordRes.getMoney())) + "元");
		// The bonus balance follows the same rule: a before-bonus of 5 plus a bonus of 10 shows
		// 15.
		holder.giftMoneyAfterTv.setText("充值后赠送金额：" + new BigDecimal(payRecordRes.getBeforegiftamount()).add(new BigDecimal(payRecordRes.getGiftamount())) + "元");
		holder.payNumberTv.setText("订单号：" + payRecordRes.getOrdernumber());

		return convertView;
	}

	/**
	 * Child views of one record row, found once per inflated row.
	 */
	class ViewHolder {
		public TextView payTimeTv;
		public TextView payMoneyTv;
		public TextView giftMoneyTv;
		public TextView payTypeTv;
		public TextView payMoneyAfterTv;
		public TextView giftMoneyAfterTv;
		public TextView payNumberTv;
	}

}
