/*
 * Lists the user's questions with the latest reply, an unread marker and, when required, an
 * evaluate button. A tap opens question details, and a long press offers hide, paid delete, credit
 * delete and evaluate. The same adapter serves MyQuestionFragment and HistoryQuestionFragment.
 * Menu actions send a status update through CommonApi with this adapter as its callback, and on
 * success the list is emptied and the owning fragment fetches its questions again.
 */
package com.galverel.android.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestMission;
import com.galverel.android.activity.BaseFragmentActivity;
import com.galverel.android.activity.EvaluateQuestionActivity;
import com.galverel.android.activity.MyMissionActivity;
import com.galverel.android.activity.QuestionDetailBaseActivity;
import com.galverel.android.fragment.HistoryQuestionFragment;
import com.galverel.android.fragment.MyQuestionFragment;
import com.galverel.android.framework.bean.responsebean.CommonRes;
import com.galverel.android.framework.bean.responsebean.MyQuestionResItem;
import com.galverel.android.framework.network.CommonApi;
import com.galverel.android.framework.network.UICallBack;
import com.galverel.android.framework.utils.ConstantUtil;
import com.galverel.android.framework.utils.LoadingImgUtil;
import com.galverel.android.framework.widget.ViewHolder;
import com.galverel.android.full.user.R;
import com.galverel.android.ui.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public class MyQuestionAdapter extends BaseAdapter implements UICallBack{

	/**
	 * Starts empty so getCount and getView work before any data arrives.
	 */
	private List<MyQuestionResItem> dataList = new ArrayList<MyQuestionResItem>();
	private Context context;
	private LayoutInflater inflater;
	private Fragment fragment;
	
	private CommonApi commonApi;
	/**
	 * qidList and titleList mirror dataList entry for entry, so a row index is valid in all three.
	 */
	private ArrayList<String> qidList = new ArrayList<String>();
	private ArrayList<String> titleList = new ArrayList<String>();
	
	/**
	 * Both constructors do the same work; the two overloads limit the fragment to the types that
	 * success knows how to reload.
	 */
	public MyQuestionAdapter(Context mContext, HistoryQuestionFragment fragment)
	{
		this.context = mContext;
		this.fragment = fragment;
		inflater = LayoutInflater.from(mContext);
		commonApi = new CommonApi(context);
	}

	public MyQuestionAdapter(Context mContext, MyQuestionFragment fragment)
	{
		this.context = mContext;
		this.fragment = fragment;
		inflater = LayoutInflater.from(mContext);
		commonApi = new CommonApi(context);
	}
	
	/**
	 * Expects a non-null list, since it is iterated. The ids and titles are cleared first, so
	 * nothing from an earlier list remains.
	 */
	public void setDataList(List<MyQuestionResItem> dataList){
		this.dataList = dataList;
		qidList.clear();
		titleList.clear();
		for (MyQuestionResItem item : dataList) {
			qidList.add(item.getQid());
			titleList.add(item.getMsg());
		}
		this.notifyDataSetChanged();
	}

	public int getCount() {
		return null != dataList ? dataList.size() : 0;
	}

	public Object getItem(int position) {
		return dataList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// 使用自定义的列表项布局
			convertView = inflater.inflate(R.layout.view_my_question_item, parent, false);
		}
		ImageView ivAnswerPhoto = ViewHolder.get(convertView, R.id.iv_answer_photo);
		ImageView ivNeedReadTip = ViewHolder.get(convertView, R.id.iv_need_read_tip);
		TextView tvQuestionTitle = ViewHolder.get(convertView, R.id.tv_question_title);
		TextView tvAnswermsg = ViewHolder.get(convertView, R.id.tv_answermsg);
		Button right_btn = ViewHolder.get(convertView, R.id.right_btn);

		final MyQuestionResItem item = dataList.get(position);

		String avatarUrl = ConstantUtil.AVATAR_URL_ONLINE;
		String answerheardjpg = item.getAnswerheardjpg();
		String answerMsg = item.getAnswermsg();
		// A needtoscore of "1" swaps the avatar for the evaluate button. The button's listener is
		// set only here, and in every other case the button is gone, so a listener left over from
		// a recycled row cannot be reached.
		if(TextUtils.equals(item.getNeedtoscore(), "1")){//需要评价
			right_btn.setVisibility(View.VISIBLE);
			ivAnswerPhoto.setVisibility(View.GONE);
			//评价
			right_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Bundle bundle = new Bundle();
					bundle.putString("qid", item.getQid());
					bundle.putString("reward", item.getEvaluate());
					((BaseFragmentActivity)context).openActivity(EvaluateQuestionActivity.class, bundle);
				}
			});
		}else{
			right_btn.setVisibility(View.GONE);
			ivAnswerPhoto.setVisibility(View.VISIBLE);
		}
		
		// Always uses the online template, filled with the answerer's photo value.
		String photoUrl = String.format(avatarUrl, answerheardjpg);
		LoadingImgUtil.loadimgAnimate(photoUrl, ivAnswerPhoto);
		if (TextUtils.isEmpty(answerMsg)) {
			tvAnswermsg.setVisibility(View.VISIBLE);
			tvAnswermsg.setText("最后回复: 暂无回复");
		}else {
			tvAnswermsg.setVisibility(View.VISIBLE);
			if (answerMsg.contains("http://")) {
				if (answerMsg.endsWith(".amr")) {
					tvAnswermsg.setText("最后回复: 语音");
				} else {
					tvAnswermsg.setText("最后回复: 图片");
				}
			} else {
				tvAnswermsg.setText("最后回复:" + answerMsg);
			}
		}
		tvQuestionTitle.setText(item.getMsg());
		// Only a needread of exactly "0" hides the unread marker; null or any other value shows
		// it.
		if (TextUtils.equals(item.getNeedread(), "0")) {
			ivNeedReadTip.setVisibility(View.GONE);
		}else{
			ivNeedReadTip.setVisibility(View.VISIBLE);
		}
		
		//问题详情点击事件
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the full id and title lists plus this row's index, so the detail screen
				// can move between questions. Nothing happens if the context is not a
				// BaseFragmentActivity.
				if(context instanceof BaseFragmentActivity){//问题详情页面
					Bundle bundle = new Bundle();
					bundle.putStringArrayList("qidList", qidList);
					bundle.putStringArrayList("titleList", titleList);
					bundle.putInt("currentPosition", position);
					((BaseFragmentActivity)context).openActivity(QuestionDetailBaseActivity.class, bundle);
				}
			}
		});
		
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				CharSequence[] items = { "隐藏不显", "删除（1元）", "删除（20积分）", "评介服务" };
				new AlertDialog.Builder((BaseFragmentActivity) context).setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Set before each request so the response reaches success or fail here.
						MyQuestionAdapter.this.commonApi.setCallback(MyQuestionAdapter.this);
						switch (which) {
						case 0:
							// Hide sends status "0" with an empty third argument.
							commonApi.updateQuestionStatus(item.getQid(), "0", "");
							break;
						case 1://判断余额是否足够
							// The 1-yuan delete needs a balance of at least 1, parsed as a float
							// from the login info; otherwise a toast is shown and no request is
							// sent.
							String money = BaseApplication.getInstance().getLoginBean().getMoney();
							if(Float.parseFloat(money) < 1){
								Toast.makeText(context, "您 的余额不足，请充值后再操作！", Toast.LENGTH_SHORT).show();
							}else{
								//请求删除
								commonApi.updateQuestionStatus(item.getQid(), "-1", "1");
							}
							break;
						case 2://判断积分是否足够
							// The credit delete needs at least 20 credits. Below that, a dialog
							// offers to open MyMissionActivity; otherwise status "-1" with "2" is
							// sent.
							String credit = BaseApplication.getInstance().getLoginBean().getCredit();
							if(Integer.parseInt(credit) < 20){
								//弹出积分不足提示窗口
								AlertDialog.Builder mDialog = new AlertDialog.Builder((BaseFragmentActivity) context);
								mDialog.setMessage("您的积分不足， 推荐软件到社交媒体，就可以获得积分。");
								mDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
								mDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										((BaseFragmentActivity) context).openActivity(MyMissionActivity.class);
										dialog.dismiss();
									}
								});
								mDialog.show();
							}else{
								//请求删除
								commonApi.updateQuestionStatus(item.getQid(), "-1", "2");
							}
							break;
						case 3://评 介
							// Only an evaluate value of "0" opens the evaluation screen, with
							// reward "0"; any other value shows an already-evaluated toast.
							if (TextUtils.equals(item.getEvaluate(), "0")) {
								Bundle bundle = new Bundle();
								bundle.putString("qid", item.getQid());
								bundle.putString("reward", "0");
								((BaseFragmentActivity) context).openActivity(EvaluateQuestionActivity.class, bundle);
							}else {
								Toast.makeText(context, "您已经评介过该问题!", Toast.LENGTH_SHORT).show();
							}
							break;
						default:
							break;
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
				// Returning true consumes the long press, so the row's tap handler does not also
				// fire.
				return true;
			}
		});
		return convertView;
	}

	/**
	 * Handles only the question-status request. An empty error means success; any error text is
	 * shown as the toast instead.
	 */
	public void success(short MISSION, Object baseRes) {
		// 36：更新问题状态请求
		if(MISSION == RequestMission.MISSION_UPDATA_QUESTION_STATUS){
			CommonRes res = (CommonRes) baseRes;
			String error = res.getError();
			res.getResult();
			if (TextUtils.isEmpty(error)) {
				Toast.makeText(context, "操作成功！", Toast.LENGTH_SHORT).show();
				// Emptying the list first removes the old rows before the owning fragment reloads
				// its questions.
				setDataList(new ArrayList<MyQuestionResItem>());
				//重新请求列表
				if(fragment instanceof MyQuestionFragment){
					((MyQuestionFragment)fragment).getQuestionList();
				}else if(fragment instanceof HistoryQuestionFragment){
					((HistoryQuestionFragment)fragment).getQuestionList();
				}
			}else{
				Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void fail(short MISSION, String error) {
		Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
	}

}
