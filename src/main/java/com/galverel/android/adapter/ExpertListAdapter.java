/*
 * Lists experts, one row per ExpertSimpleInfoItem, filling text fields such as name, sex, age,
 * fans, credit, company, title, online status, per-minute rate, starting price, specialty and
 * summary. It also loads each avatar from a URL built from the item. setDataList replaces the list
 * and refreshes the view; until it is called the count is zero. Child views are held in an inner
 * holder kept as the row's tag, and tapping a row opens ExpertDetailActivity with the expert id
 * through whichever of the two base activity types hosts the adapter.
 */
package com.galverel.android.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galverel.android.activity.BaseActivity;
import com.galverel.android.activity.BaseFragmentActivity;
import com.galverel.android.activity.ExpertDetailActivity;
import com.galverel.android.framework.bean.responsebean.ExpertSimpleInfoItem;
import com.galverel.android.framework.utils.ConstantUtil;
import com.galverel.android.framework.utils.LoadingImgUtil;
import com.galverel.android.full.user.R;

import java.util.List;

public class ExpertListAdapter extends BaseAdapter {

    /**
     * Kept as an Activity so the row click can check whether the host is a BaseActivity or a
     * BaseFragmentActivity before opening the detail screen.
     */
    private Activity context;
    private LayoutInflater inflater;
    private List<ExpertSimpleInfoItem> dataList;

    public ExpertListAdapter(Activity context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * The list is kept as given, not copied, and notifyDataSetChanged makes the list view ask for
     * its rows again.
     */
    public void setDataList(List<ExpertSimpleInfoItem> expertInfoList) {
        this.dataList = expertInfoList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list view asks for no rows before data arrives.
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

        // First use inflates the row and looks up each child once into a holder saved as the tag;
        // recycled rows take the holder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_expert_list_item, null);
            holder = new ViewHolder();
            holder.expertPhotoIv = (ImageView) convertView.findViewById(R.id.expert_photo);
            holder.expertNameTv = (TextView) convertView.findViewById(R.id.expert_name);
            holder.tvFreeAnswer = (TextView) convertView.findViewById(R.id.tv_freeanswer);
            holder.expertSexTv = (TextView) convertView.findViewById(R.id.expert_sex);
            holder.expertAgeTv = (TextView) convertView.findViewById(R.id.expert_age);
            holder.expertFansTv = (TextView) convertView.findViewById(R.id.fans_nums);
            holder.expertCreditTv = (TextView) convertView.findViewById(R.id.credit_nums);
            holder.expertCompanyTv = (TextView) convertView.findViewById(R.id.expert_company);
            holder.expertTitleTv = (TextView) convertView.findViewById(R.id.expert_title);
            holder.expertsOnlineStatusTv = (TextView) convertView.findViewById(R.id.expert_online_status);
            holder.expertPriceTv = (TextView) convertView.findViewById(R.id.expert_price);
            holder.expertRateTv = (TextView) convertView.findViewById(R.id.expert_rate);
            holder.expertSpecialtyTv = (TextView) convertView.findViewById(R.id.expert_specialty);
            holder.expertsDetailTv = (TextView) convertView.findViewById(R.id.expert_detail);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The row's values are read from the item at this position on every bind, and the id is
        // kept final so the click listener below can capture it.
        final ExpertSimpleInfoItem infoItem = dataList.get(position);
        final String expertName = infoItem.getNickname();
        final String expertPhoto = infoItem.getFaceJPG();
        final String expertId = infoItem.getExpertid();
        infoItem.getLoginstatus();
        infoItem.getFlower();
        final String expertCompany = infoItem.getCompany();
        final String expertPrice = infoItem.getBaseprice();
        final String expertSpecialty = infoItem.getSpecialty();
        final String expertsDetail = infoItem.getSummary();

        String photoUrl = ConstantUtil.AVATAR_URL_ONLINE;

        holder.tvFreeAnswer.setText(infoItem.getFreeanswer());
        holder.expertNameTv.setVisibility(View.VISIBLE);
        holder.expertNameTv.setText(expertName);
        holder.expertsOnlineStatusTv.setText(infoItem.getStatus());
        holder.expertSexTv.setText(infoItem.getSex());
        // Rate, age and starting price are joined with their unit text by string concatenation; a
        // null getter result prints as the text null followed by the unit.
        holder.expertRateTv.setText(infoItem.getRate() + "元/分钟");
        holder.expertAgeTv.setText(infoItem.getAge() + "岁");
        holder.expertFansTv.setText(infoItem.getFans());
        holder.expertCreditTv.setText(infoItem.getCredit());
        holder.expertCompanyTv.setText(expertCompany);
        holder.expertTitleTv.setText(infoItem.getTitle());
        holder.expertPriceTv.setText("起价：" + expertPrice + "元");
        holder.expertSpecialtyTv.setText(expertSpecialty);
        holder.expertsDetailTv.setText(expertsDetail);
        // The photo name is filled into the AVATAR_URL_ONLINE template with String.format, then
        // "?" and the update time are appended, so a new uptime gives a new address for the same
        // photo; with uptime "20" the URL ends in "?20".
        photoUrl = String.format(photoUrl, expertPhoto)+"?"+infoItem.getUptime();
        LoadingImgUtil.loadimgAnimate(photoUrl, holder.expertPhotoIv);

        // A new listener is set on each bind and captures this row's expert id, so a recycled row
        // opens the expert it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("expert_id", expertId);
                // When the host is neither of the two base activity types, the tap does nothing.
                if(context instanceof BaseActivity){
                    ((BaseActivity)context).openActivity(ExpertDetailActivity.class, bundle);
                }else if(context instanceof BaseFragmentActivity){
                    ((BaseFragmentActivity)context).openActivity(ExpertDetailActivity.class, bundle);
                }
            }
        });
        return convertView;
    }

    /**
     * Holder for the row's avatar image and thirteen text views, filled once per inflated row and
     * reused through the view tag.
     */
    class ViewHolder {
        public ImageView expertPhotoIv;
        public TextView expertNameTv;
        public TextView tvFreeAnswer;
        public TextView expertSexTv;
        public TextView expertAgeTv;
        public TextView expertFansTv;
        public TextView expertCreditTv;
        public TextView expertCompanyTv;
        public TextView expertTitleTv;
        public TextView expertsOnlineStatusTv;
        public TextView expertPriceTv;
        public TextView expertRateTv;
        public TextView expertSpecialtyTv;
        public TextView expertsDetailTv;
    }
}
