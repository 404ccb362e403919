/*
 * Binds a list of expert summaries to list rows and opens an expert's detail screen when a row is
 * tapped. The owner passes the list through setDataList, which triggers a redraw, and getCount
 * reports zero until then. Each bind fills the name, specialty and signature, loads an avatar
 * whose URL depends on the expert's online status, and attaches a tap handler that sends the
 * expert id under "expert_id".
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

public class MyAddExpertListAdapter extends BaseAdapter 
{
    /**
     * Kept as an Activity so the tap handler can check which of the two base activity types
     * provides openActivity.
     */
    private Activity context;
    private LayoutInflater inflater;
    private List<ExpertSimpleInfoItem> dataList ;
    
    public MyAddExpertListAdapter(Activity context)
    {
    	this.context = context;
    	inflater = LayoutInflater.from(context);
    }
    
    /**
     * Stores the caller's list reference itself, so later edits to that list appear only after
     * another notifyDataSetChanged.
     */
    public void setDataList(List<ExpertSimpleInfoItem> expertInfoList){
        this.dataList = expertInfoList;
        this.notifyDataSetChanged();
    }
	
    @Override
    public int getCount() {
        return null != dataList ? dataList.size() : 0;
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
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // views are looked up once and kept in the tag; otherwise the holder comes back from the
        // tag.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // 使用自定义的列表项布局
            convertView = inflater.inflate(R.layout.view_add_expert_list_item, null);
            // 减少findView的次数
            viewHolder = new ViewHolder();
            // 初始化组件
            viewHolder.expertPhotoIv = (ImageView) convertView.findViewById(R.id.expert_photo);
            viewHolder.expertNameTv = (TextView) convertView.findViewById(R.id.expert_name);
            viewHolder.expertSpecialtyTv = (TextView) convertView.findViewById(R.id.expert_specialty);
            viewHolder.expertsDetailTv = (TextView) convertView.findViewById(R.id.expert_detail);
            
            // 设置缓存
            convertView.setTag(viewHolder);
        }
        else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final ExpertSimpleInfoItem infoItem = dataList.get(position);
        final String expertId = infoItem.getExpertid();
        String expertPhoto = infoItem.getFaceJPG();
        String expertName = infoItem.getNickname();
        String expertStatus = infoItem.getLoginstatus();
        infoItem.getFlower();
        infoItem.getCompany();
        infoItem.getBaseprice();
        String expertSpecialty = infoItem.getSpecialty();
        String expertsDetail = infoItem.getSummary();
        // The offline template is the default, and only a login status of exactly "1" switches to
        // the online one.
        String avatarUrl = ConstantUtil.AVATAR_URL_OFFLINE;
		if(expertStatus.equals("1"))
		{
			avatarUrl = ConstantUtil.AVATAR_URL_ONLINE;
		}
		
		viewHolder.expertNameTv.setVisibility(View.VISIBLE);
        viewHolder.expertNameTv.setText(expertName);
        viewHolder.expertsDetailTv.setText("签名："+expertsDetail);
        viewHolder.expertSpecialtyTv.setText("专长："+expertSpecialty);
        //异步加载专家头像
        String photoUrl = String.format(avatarUrl, expertPhoto) + "?"+infoItem.getUptime();
        LoadingImgUtil.loadimgAnimate(photoUrl, viewHolder.expertPhotoIv);
        //专家点击事件
        convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("expert_id", expertId);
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
     * Holds the four row views found once per inflated row, so rebinding skips findViewById.
     */
    class ViewHolder{
        public TextView expertNameTv;
        public ImageView expertPhotoIv;
        public TextView expertSpecialtyTv;
        public TextView expertsDetailTv;
    }
    
}
