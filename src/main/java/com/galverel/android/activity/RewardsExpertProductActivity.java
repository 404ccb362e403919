/*
 * Lets a logged-in user rate a product on a star bar, pick a reward amount from a grid and add a
 * comment, then submits all three as request 18 through CommonApi. The activity is its own
 * UICallBack, so the reply arrives in success or fail. On success it opens a share dialog built
 * from the reply's image, text and URL, updates the chat record for the expert and closes. mark
 * and reward start at values that mean "not chosen"; the rating listener and the adapter's button
 * clicks fill them in.
 */
package com.galverel.android.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.galverel.android.framework.bean.responsebean.ProductRebackRes;
import com.galverel.android.framework.network.CommonApi;
import com.galverel.android.framework.network.UICallBack;
import com.galverel.android.framework.utils.ConstantUtil;
import com.galverel.android.framework.utils.MyLog;
import com.galverel.android.full.user.R;
import com.galverel.android.xmpp.connection.MXmppConnManager;
import com.galverel.android.xmpp.constVar.CustomConst;
import com.galverel.android.xmpp.database.ChattingPeopleDAO;
import com.zt906.xutils.view.annotation.ContentView;
import com.zt906.xutils.view.annotation.ViewInject;

import java.util.HashMap;

@ContentView(R.layout.activity_rewards_expert_product)
public class RewardsExpertProductActivity extends BaseActivityEx implements
		UICallBack {

	private Button rightBt;
	@ViewInject(R.id.score_gridview)
	private GridView scoreGridView;
	private RewardsAdapter mAdapter;
	@ViewInject(R.id.room_ratingbar)
	private RatingBar ratingBar;
	@ViewInject(R.id.et_comment)
	private EditText etComment;
	@ViewInject(R.id.scroe_tip)
	private TextView scroeTip;
	/**
	 * Rating on a ten-point scale, twice the star value truncated to an int; 0 means no rating has
	 * been chosen yet and blocks submission.
	 */
	private int mark = 0;
	private String productId;
	private String expertid;
	/**
	 * Reward amount parsed from the selected grid entry; -1 means none has been picked and blocks
	 * submission.
	 */
	private int reward = -1;
	private String[] rewards;

	@Override
	protected void init() {
		initActionBarWithCustomView("评分打赏", "提  交");

		scoreGridView.setNumColumns(3);
		mAdapter = new RewardsAdapter(this);
		scoreGridView.setAdapter(mAdapter);
		// The product id is sent with the submission; the expert id is used to build the chat
		// address after a successful reply.
		this.productId = getIntent().getExtras().getString("id");
		this.expertid = getIntent().getExtras().getString("expertid");
		rewards = getResources().getStringArray(R.array.reward_array);
		// The grid shows one button per entry of the reward array.
		mAdapter.setDataList(rewards);
		ratingBar
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						// Example: 3.5 stars gives mark 7, and 2.25 stars gives 4 because the cast
						// truncates 4.5.
						mark = (int) (rating * 2);
						MyLog.d(TAG, "评分: "+mark);
						// Each band includes its upper bound, so exactly 4.0 shows "满意" and 4.5
						// shows "很满意"; a rating of 0 matches no branch and leaves the tip text as
						// it was.
						if (rating > 4) {
							scroeTip.setText("很满意");
						} else if (rating > 3 && rating <= 4) {
							scroeTip.setText("满意");
						} else if (rating > 2 && rating <= 3) {
							scroeTip.setText("较好");
						} else if (rating > 1 && rating <= 2) {
							scroeTip.setText("一般");
						} else if (rating > 0 && rating <= 1) {
							scroeTip.setText("差");
						}
					}
				});
	}

	private void initActionBarWithCustomView(String title,
			String rightButtonTitle) {
		actionBar = getSupportActionBar();
		actionBar.setCustomView(R.layout.action_bar_custom_view);
		actionBar.setBackgroundDrawable(getResources().getDrawable(
				com.galverel.service.R.drawable.main_color));
		View customView = actionBar.getCustomView();
		rightBt = (Button) customView.findViewById(R.id.right_btn);
		rightBt.setEnabled(true);
		rightBt.setText(rightButtonTitle);
		rightBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in order: login, then rating, then reward. A guest is therefore
				// sent to login even when the form is complete.
				if (mBaseApplication.getLoginBean()==null) {
					openActivity(LoginActivity.class);
				}else if(mark == 0){
					showToast("请选择评分后再提交！");
				}else if(reward == -1){
					showToast("请选择打赏金额后再提交！");
				}else{
					// The button is disabled to stop double submission. Success finishes the
					// activity; fail or an error reply enables it again.
					rightBt.setEnabled(false);
					String comment = etComment.getText().toString();
					CommonApi commonApi = new CommonApi(mContext);
					commonApi.setCallback(RewardsExpertProductActivity.this);
					// Mission code 18 tags the request so that success() can pick the matching
					// branch.
					commonApi.productReback((short) 18,productId,mark,reward,comment);
					
				}
			}
		});
		
		TextView titleTv = (TextView) customView.findViewById(com.galverel.service.R.id.title);
		titleTv.setText(title);
		// Tapping the title closes the screen without submitting.
		titleTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayOptions(actionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
	}

	
	@Override
	public void success(short MISSION, final Object baseRes) {
		// Only mission 18 is handled; any other code does nothing.
		switch (MISSION) {
		case 18:
			ProductRebackRes res = (ProductRebackRes) baseRes;
			String error = res.getError();
			res.getResult();
			// A null or empty error string means the server accepted the submission.
			if (TextUtils.isEmpty(error)) {
				String img=res.getImg();
				String text = res.getText();
				String url = res.getUrl();
				showShare(img, text, url);
				// The chat address is the expert id and the current XMPP server joined with "@",
				// e.g. id "e1" and server "srv" give "e1@srv".
				String xmppServer = MXmppConnManager.xmppServer;
				ChattingPeopleDAO cPeopleDAO = (ChattingPeopleDAO) mBaseApplication.dabatases.get(CustomConst.DAO_CHATTING);
				int count = cPeopleDAO.getEnableMsgCount(expertid+"@"+xmppServer);
				// updateEnableMsgCount is called only when the stored count for that address is
				// below 10.
				if(count < 10){
					cPeopleDAO.updateEnableMsgCount(expertid+"@"+xmppServer, count);
				}
				finish();
			}else {
				rightBt.setEnabled(true);
				showToast(error);
			}
		}
	}

	@Override
	public void fail(short MISSION, String error) {
		// A failure only enables the submit button again so the user can retry; no message is
		// shown.
		rightBt.setEnabled(true);
	}



	/**
	 * Grid adapter for reward amounts. It keeps the selected position in currentID, and getView
	 * draws that button highlighted.
	 */
	private class RewardsAdapter extends BaseAdapter {

		private String[] scores;
		private Context context;
		private LayoutInflater inflater;
		/**
		 * -1 means nothing is selected, so no button starts highlighted.
		 */
		int currentID = -1;

		public RewardsAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}

		public void setCurrentID(int currentID) {
			this.currentID = currentID;
		}

		public void setDataList(String[] scores) {
			this.scores = scores;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return scores != null ? scores.length : 0;
		}

		@Override
		public Object getItem(int position) {
			return scores[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Each call inflates a fresh view and ignores convertView, so every button gets its
			// own click listener bound to its position.
			View view = inflater.inflate(R.layout.adapter_score_item_view, null);
			Button scoreButton = (Button) view.findViewById(R.id.score);
			// The selected button is red with white text; every other button uses the pressable
			// white background with black text.
			if (position == currentID) {
				scoreButton.setBackgroundResource(com.galverel.service.R.drawable.button_bkg_red);
				scoreButton.setTextColor(mContext.getResources().getColor(com.galverel.service.R.color.white));
			} else {
				scoreButton.setBackgroundResource(R.drawable.white_with_press);
				scoreButton.setTextColor(mContext.getResources().getColor(com.galverel.service.R.color.black));
			}
			// Entries are shown with the currency suffix, e.g. "10" as "10元", but are parsed
			// without it when chosen.
			scoreButton.setText(this.scores[position] + "元");
			scoreButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The grid is redrawn only when a new position is chosen, which moves the
					// highlight; repeated taps on the same button skip the refresh.
					if (position != currentID) {
						setCurrentID(position);
						notifyDataSetChanged();
					}
					currentID = position;
					// Each array entry must be a plain integer string, otherwise parseInt throws
					// NumberFormatException.
					reward = Integer.parseInt(scores[position]);
					MyLog.d(TAG, "打赏: "+reward);
				}
			});
			return view;
		}
	}
	
	/**
	 * Builds and shows the one-key share dialog. img is formatted into the avatar URL template and
	 * used as image path, image URL and file path.
	 */
	private void showShare(String img, String text, String url) {
		OnekeyShare oks = new OnekeyShare();

		 oks.setNotification(com.galverel.service.R.drawable.ic_launcher, mContext.getString(com.galverel.service.R.string.app_name));
		oks.setAddress("12345678901");
		oks.setTitle(text);
		oks.setTitleUrl(url);
		oks.setText(text);
		oks.setImagePath(String.format(ConstantUtil.AVATAR_URL_ONLINE, img));
		oks.setImageUrl(String.format(ConstantUtil.AVATAR_URL_ONLINE, img));
		oks.setUrl("http://www.share-site.example");
		oks.setFilePath(String.format(ConstantUtil.AVATAR_URL_ONLINE, img));
		oks.setComment(mContext.getString(cn.sharesdk.onekeyshare.R.string.share));
		oks.setSite(mContext.getString(com.galverel.service.R.string.app_name));
		oks.setSiteUrl("http://www.share-site.example");
		
		oks.setLatitude(23.056082f);
		oks.setLongitude(113.385710f);
		oks.setSilent(false);
		oks.setDialogMode();
		oks.disableSSOWhenAuthorize();
		
		// When a share completes, a product status update is sent as mission 17 with value "100";
		// errors and cancels are only logged.
		oks.setCallback(new PlatformActionListener() {
			
			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				MyLog.d(TAG, "onError");
			}
			
			@Override
			public void onComplete(Platform arg0, int arg1,
					HashMap<String, Object> arg2) {
				MyLog.d(TAG, "onComplete");
				CommonApi commonApi = new CommonApi(mContext);
				commonApi.updateProductStatus((short) 17,"100",productId);
			}
			
			@Override
			public void onCancel(Platform arg0, int arg1) {
				MyLog.d(TAG, "onCancel");
			}
		});
		
		// The customizing callback leaves every platform's parameters as set above.
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
			}
		});
		
		// 启动分享GUI
		oks.show(mContext);
	}
	
}
