/*
 * Shows the user's consumption records in a list, one row per GetConsumeRecordResItem with time,
 * expert name, duration, amount and billing reason. Rows keep their child views in the inner
 * holder stored as the view tag, so recycled rows skip the lookups. The score decides the last
 * part of each row: a score of "0" offers a rating button, which opens MarkConsumeActivity for a
 * result with the expert and record ids, while any other score is shown as text. The rating click
 * casts the host to BaseActivity, so that button works only in a BaseActivity.
 */
package com.galverel.android.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.galverel.android.activity.BaseActivity;
import com.galverel.android.activity.MarkConsumeActivity;
import com.galverel.android.framework.bean.responsebean.GetConsumeRecordResItem;
import com.galverel.android.full.user.R;

import java.util.List;

public class ConsumeHistoryAdapter extends BaseAdapter {

    /**
     * Kept as an Activity because the rating click casts it to BaseActivity to start the rating
     * screen for a result.
     */
    private Activity context;
    private LayoutInflater inflater;
    private List<GetConsumeRecordResItem> dataList;

    public ConsumeHistoryAdapter(Activity _context) {
        context = _context;
        inflater = LayoutInflater.from(_context);
    }

    public void setDataList(List<GetConsumeRecordResItem> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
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
        // On first use the row is inflated and each child view is looked up once into a holder
        // saved as the tag; a recycled row reads that holder back instead of searching again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.consume_history_view_item,
                    null);
            holder = new ViewHolder();
            holder.consumeTimeTv = (TextView) convertView
                    .findViewById(R.id.consume_time);
            holder.expertNameTv = (TextView) convertView
                    .findViewById(R.id.expert_name);
            holder.consumeTimerTv = (TextView) convertView
                    .findViewById(R.id.consume_timer);
            holder.consumeMoneyTv = (TextView) convertView
                    .findViewById(R.id.consume_money);
            holder.consumeTipTv = (TextView) convertView
                    .findViewById(R.id.consume_tip);
            holder.giveAMarkTv = (TextView) convertView
                    .findViewById(R.id.give_a_mark_tv);
            holder.giveAMarkBtn = (Button) convertView
                    .findViewById(R.id.give_a_mark_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final GetConsumeRecordResItem res = dataList.get(position);
        holder.consumeTimeTv.setText(String.format("消费时间：%s", res.getTime()));
        holder.expertNameTv.setText(String.format("专家姓名：%s", res.getNickname()));
        holder.consumeTimerTv.setText(String.format("消费时长：%s", res.getBillsec()));
        holder.consumeMoneyTv.setText(String.format("消费金额：%s元", res.getMoney()));
        holder.consumeTipTv
                .setText(String.format("消费说明：%s", res.getBillingreasons()));

        // Only the exact string "0" counts as not yet rated; a null score or any other value takes
        // the else branch and prints the score.
        if (TextUtils.equals(res.getScore(), "0")) {
            // 可以进行评价
            holder.giveAMarkTv.setVisibility(View.GONE);
            holder.giveAMarkBtn.setVisibility(View.VISIBLE);
            // An amount that does not parse as an integer, such as "9.5" or null, leaves
            // consumeMoney at 0 and so hides the button; "12" parses to 12 and keeps it shown,
            // while "9" gives 9 and hides it.
            int consumeMoney = 0;
            try {
                consumeMoney = Integer.parseInt(res.getMoney());
            } catch (Exception e) {
            }
            if (consumeMoney < 10) {
                holder.giveAMarkBtn.setVisibility(View.GONE); // 小于10元的消费，不显示此按钮
            }

            // A new listener is set on every bind and captures this row's final record, so a
            // recycled button always opens the rating for the record bound last; the request code
            // is RESULT_FIRST_USER plus 1000, which is 1001, and the host must use that value when
            // it reads the result.
            holder.giveAMarkBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle pBundle = new Bundle();
                    pBundle.putString("expert_id", res.getExpertid());
                    pBundle.putString("expert_name", res.getNickname());
                    pBundle.putString("fbillrecordid", res.getId());
                    ((BaseActivity) context).openActivityForResult(
                            MarkConsumeActivity.class, pBundle,
                            Activity.RESULT_FIRST_USER + 1000);
                }
            });
        } else {
            // Both views are set on every bind because a recycled row may arrive in the other
            // state, with the button shown and the score text hidden.
            holder.giveAMarkBtn.setVisibility(View.GONE);
            holder.giveAMarkTv.setVisibility(View.VISIBLE);
            holder.giveAMarkTv.setText(String.format("评分：%s", res.getScore()));
        }

        return convertView;
    }

    /**
     * Holder for the seven child views of one row, filled once when the row is inflated and then
     * reused through the view tag.
     */
    class ViewHolder {
        public TextView consumeTimeTv;
        public TextView expertNameTv;
        public TextView consumeTimerTv;
        public TextView consumeMoneyTv;
        public TextView consumeTipTv;
        public TextView giveAMarkTv;
        public Button giveAMarkBtn;
    }

}
