/*
 * Shows search results for products as list rows, each with an expert's avatar, name, product
 * name, duration, price and description. setDataList swaps in a new list and triggers a redraw,
 * and getCount treats a missing list as empty. getView reuses recycled rows through a ViewHolder
 * kept in the row's tag. Tapping a row opens ExpertDetailActivity with the row's expert id, using
 * whichever base activity type the context turns out to be.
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
import com.galverel.android.framework.bean.responsebean.SearchProductListItem;
import com.galverel.android.framework.utils.ConstantUtil;
import com.galverel.android.framework.utils.LoadingImgUtil;
import com.galverel.android.full.user.R;

import java.util.List;

public class ProductListAdapter extends BaseAdapter {

	private Activity context;
	private LayoutInflater inflater;
	/**
	 * Stays null until setDataList is first called.
	 */
	private List<SearchProductListItem> dataList;

	public ProductListAdapter(Activity context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public void setDataList(List<SearchProductListItem> expertInfoList) {
		this.dataList = expertInfoList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Zero rows while no list has been supplied, so the list view asks for no rows.
		return dataList != null ? dataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id, so ids are stable only while the list is unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The six child views are looked up only when a row is first inflated; recycled rows take
		// them from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.view_product_list_item,
					null);
			holder = new ViewHolder();
			holder.expertPhotoIv = (ImageView) convertView
					.findViewById(R.id.expert_photo);
			holder.expertNameTv = (TextView) convertView
					.findViewById(R.id.expert_name);
			holder.tvProductName = (TextView) convertView
					.findViewById(R.id.tv_productname);
			holder.tvServicedays = (TextView) convertView
					.findViewById(R.id.tv_servicedays);
			holder.tvProductPrice = (TextView) convertView
					.findViewById(R.id.tv_product_price);
			holder.tvProductDetail = (TextView) convertView
					.findViewById(R.id.tv_product_detail);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SearchProductListItem infoItem = dataList.get(position);

		final String expertId = infoItem.getExpertid();
		String expertPhoto = infoItem.getFaceJPG();
		String expertName = infoItem.getNickname();
		String avatarUrl = ConstantUtil.AVATAR_URL_ONLINE;
		
		holder.expertNameTv.setText(expertName);
		holder.tvProductName.setText(infoItem.getProductname());
		// Minutes and service days share one label; for example mins 30 and servicedays 7 give
		// "30分钟(7天)".
		holder.tvServicedays.setText(infoItem.getMins() + "分钟(" + infoItem.getServicedays()
				+ "天)");
		holder.tvProductPrice.setText("￥" + infoItem.getPrice() + "元");
		holder.tvProductDetail.setText(infoItem.getDescription());
		
		// The avatar file name fills the placeholder in AVATAR_URL_ONLINE, and the upload time is
		// added as a query, so the URL changes whenever uptime changes.
		String photoUrl = String.format(avatarUrl, expertPhoto) + "?"
				+ infoItem.getUptime();
		
		LoadingImgUtil.loadimgAnimate(photoUrl, holder.expertPhotoIv);
		// The listener is replaced on every bind so that a recycled row opens the expert of its
		// current item.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("expert_id", expertId);
				// If the context is neither base activity type, the tap does nothing.
				if (context instanceof BaseActivity) {
					((BaseActivity) context).openActivity(ExpertDetailActivity.class,
							bundle);
				} else if (context instanceof BaseFragmentActivity) {
					((BaseFragmentActivity) context).openActivity(
							ExpertDetailActivity.class, bundle);
				}
			}
		});

		return convertView;
	}

	/**
	 * Caches a row's child views so recycled rows skip findViewById.
	 */
	class ViewHolder {
		public ImageView expertPhotoIv;
		public TextView expertNameTv;
		public TextView tvProductName;
		public TextView tvServicedays;
		public TextView tvProductPrice;
		public TextView tvProductDetail;

	}
}
