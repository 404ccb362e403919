/*
 * Shows a numbered list of missions, each with its icon, gift amount, balance-validity extension,
 * text and a share button. The hosting MyMissionActivity supplies the list through setDataList and
 * also does the sharing. The button picks its share target from the row's position rather than
 * from the item, then either calls back into the activity or opens the mission page in a browser.
 */
package com.galverel.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galverel.android.activity.MyMissionActivity;
import com.galverel.android.framework.bean.responsebean.GetMissionResItem;
import com.galverel.android.framework.utils.LoadingImgUtil;
import com.galverel.android.framework.utils.PhoneUtil;
import com.galverel.android.full.user.R;

import java.util.List;

public class MyMissionAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<GetMissionResItem> dataList;
	/**
	 * Typed as MyMissionActivity rather than a plain Context because the share button calls that
	 * activity's share methods directly.
	 */
	private MyMissionActivity context;

	public MyMissionAdapter(MyMissionActivity _context) {
		this.context = _context;
		inflater = LayoutInflater.from(_context);
	}

	public void setDataList(List<GetMissionResItem> dataList) {
		this.dataList = dataList;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Inflates the row and caches its views in a holder only when no recycled row is given; a
		// recycled row brings its holder back through the tag.
		if (convertView == null) {
			// 使用自定义的列表项布局
			convertView = inflater.inflate(R.layout.my_mission_view_item, null);
			// 减少findView的次数
			viewHolder = new ViewHolder();
			// 初始化组件
			viewHolder.missionTitleTv = (TextView) convertView.findViewById(R.id.mission_title);
			viewHolder.giftMoneyTv = (TextView) convertView.findViewById(R.id.gift_money);
			viewHolder.addDateTv = (TextView) convertView.findViewById(R.id.add_date);
			viewHolder.missionDetialTv = (TextView) convertView.findViewById(R.id.mission_detial);
			viewHolder.missionBt = (Button) convertView.findViewById(R.id.mission_bt);
			viewHolder.missionIconIv = (ImageView) convertView.findViewById(R.id.mission_icon);

			// 设置缓存
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final GetMissionResItem res = dataList.get(position);

		//异步加载任务图标
		LoadingImgUtil.loadimgAnimate(res.getMissionjpgurl(), viewHolder.missionIconIv);
		// Rows are numbered from one, so position 0 shows "任务1" and position 4 shows "任务5".
		viewHolder.missionTitleTv.setText(String.format("任务%d：%s", position+1, res.getMissionname()));
		//礼金gift_money
		viewHolder.giftMoneyTv.setText(String.format("赠送金额：%s",res.getGiftmoney()));
		viewHolder.addDateTv.setText(String.format("余额有效期延长：%s", res.getDest()));
		// Mission text and description share one view, separated by a line break.
		viewHolder.missionDetialTv.setText(res.getMissiontext() + "\n" + res.getMissiondescription());
		
		//分享按钮
		viewHolder.missionBt.setText("分享");
		viewHolder.missionBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The target depends only on the row index: 0 and 1 both go to WeChat, 2 to QQ
				// Zone, 3 to Weibo, and 4 opens the mission page URL in a browser. Any later row's
				// button does nothing, so each mission must arrive at the index its share target
				// expects.
				switch (position) {
				case 0:// 微信分享
					context.shareToWechat(res);
					break;
				case 1:// 微信分享
					context.shareToWechat(res);
					break;
				case 2:// qq zone分享
					context.shareToQqZone(res);
					break;
				case 3:// wb分享
					context.shareToWeiBo(res);
					break;
				case 4:// 在浏览器中打开任务页面
					PhoneUtil.openUrlInBrowser(context, res.getMissionpageurl());
					break;
				default:
					break;
				}
			}
		});
		return convertView;
	}

	class ViewHolder{
		public TextView missionTitleTv; //任务标题
		public ImageView missionIconIv; //任务图标
		public TextView giftMoneyTv; //礼金
		public TextView addDateTv; //余额有效期延长
		public TextView missionDetialTv; //任务详情、描述
		public Button missionBt; //分享按钮
	}

}
