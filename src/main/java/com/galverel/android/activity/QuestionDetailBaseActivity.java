/*
 * Shows a swipeable pager of question details, one QuestionDetailFragment per question id passed
 * in the launch extras, and rebuilds the action bar on each page change so it shows that page's
 * title and a share button. The qidList and titleList extras are read as parallel lists: index i
 * of each describes pager page i, and currentPosition picks the starting page. The share button
 * passes the current page's title, and a link built from its id, to a one-click share dialog. A
 * second action bar variant, built from a QuestionDetailRes, offers hide, paid delete, credit
 * delete and evaluate actions through CommonApi; the replies come back to success or fail, and a
 * successful status update closes the screen. A showcase guide appears while a shared-preferences
 * flag is true, and showCaseView clears that flag.
 */
package com.galverel.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.android.volley.RequestMission;
import com.galverel.android.dialog.EvaluateQuestionDialog;
import com.galverel.android.fragment.QuestionDetailFragment;
import com.galverel.android.framework.bean.responsebean.CommonRes;
import com.galverel.android.framework.bean.responsebean.QuestionDetailRes;
import com.galverel.android.framework.network.CommonApi;
import com.galverel.android.framework.network.UICallBack;
import com.galverel.android.framework.utils.ConstantUtil;
import com.galverel.android.framework.utils.MyLog;
import com.galverel.android.framework.utils.SharedPreferencesUtil;
import com.galverel.android.full.user.R;
import com.galverel.android.ui.BaseApplication;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.zt906.xutils.view.annotation.ContentView;
import com.zt906.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 问题详情页Activity
 */
@ContentView(R.layout.activity_question_detail_base)
public class QuestionDetailBaseActivity extends BaseActivityEx implements UICallBack {


	@ViewInject(R.id.viewpager)
	private ViewPager mViewPager;
	/**
	 * Parallel to titleList: index i of both lists describes pager page i, and both are replaced
	 * from the launch extras in init.
	 */
	private ArrayList<String> qidList = new ArrayList<String>();
	private ArrayList<String> titleList = new ArrayList<String>();
	/**
	 * Must be a valid index into both lists, since init reads titleList.get(currentPosition)
	 * before the pager exists.
	 */
	private int currentPosition = 0;
	private boolean isFristPage = false;
	private boolean isLastPage = false;
	/**
	 * False while the user drags and true once the pager settles or goes idle; the idle branch
	 * uses it to tell a drag that moved no page from one that did.
	 */
	private boolean misScrolled = false;
	/**
	 * Points at the right button of whichever action bar custom view was built last; showShare
	 * re-enables it through this field.
	 */
	private Button rightBt;
	private EvaluateQuestionDialog dialog;
	private CommonApi commonApi;
	private boolean isShowCaseView = true;
	private SharedPreferencesUtil spUtil;

	@Override
	protected void init() {
		spUtil = new SharedPreferencesUtil(mContext);
		// Defaults to true when the key was never saved, so the guide appears on the first launch.
		isShowCaseView = spUtil.getValue("isShowCaseView", true);
		if (isShowCaseView) {
			showCaseView();
		}
		Bundle bundle = getIntent().getExtras();
		qidList = bundle.getStringArrayList("qidList");
		titleList = bundle.getStringArrayList("titleList");
		currentPosition = bundle.getInt("currentPosition");
		commonApi = new CommonApi(mContext);
		// The bar is built before the pager exists, so the starting page's title shows at once and
		// its share button captures currentPosition.
		initActionBarWithCustomView(titleList.get(currentPosition), "分享",
				currentPosition);

		// All fragments are created up front in qidList order, so adapter position i matches
		// qidList.get(i) and titleList.get(i).
		List<Fragment> fragmentList = new ArrayList<Fragment>();
		for (String qid : qidList) {
			QuestionDetailFragment questionDetailFragment = QuestionDetailFragment
					.newInstance(qid);
			fragmentList.add(questionDetailFragment);
		}

		// Keeps one page on each side of the visible one.
		mViewPager.setOffscreenPageLimit(1);

		mViewPager.setAdapter(new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragmentList));
		// Set before the listener is attached, so onPageSelected does not fire for this jump; the
		// initial action bar comes from the call above.
		mViewPager.setCurrentItem(currentPosition);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				isFristPage = false;
				isLastPage = false;
				if (position == 0)
					isFristPage = true;
				// With a single question, both flags end up true.
				if (position == qidList.size() - 1)
					isLastPage = true;

				// Each build captures its own position, so rebuilding here makes the share button
				// share the page now shown.
				initActionBarWithCustomView(titleList.get(position), "分享",
						position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
									   int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// Example: a swipe that changes page goes DRAGGING (false), SETTLING (true), IDLE,
				// so no toast appears. A drag on the first or last page that goes straight from
				// DRAGGING to IDLE leaves the flag false and shows the edge toast. IDLE then sets
				// the flag true, so a later idle without a new drag stays silent.
				switch (state) {
					case ViewPager.SCROLL_STATE_IDLE:
						if (mViewPager.getCurrentItem() == 0 && !misScrolled) {
							showToast("已浏览到第一个问题！");
						}
						if (mViewPager.getCurrentItem() == mViewPager
								.getAdapter().getCount() - 1 && !misScrolled) {
							showToast("已浏览到最后一个问题！");
						}
						misScrolled = true;
						break;
					case ViewPager.SCROLL_STATE_DRAGGING:
						misScrolled = false;
						break;
					case ViewPager.SCROLL_STATE_SETTLING:
						misScrolled = true;
						break;
				}
			}
		});
	}

	/**
	 * Builds an overlay with its button hidden, dismissed by touching outside it, with a help
	 * image as background.
	 */
	private void showCaseView() {
		ShowcaseView showcaseView = new ShowcaseView.Builder(this)
				.setStyle(com.galverel.service.R.style.show_case_view_sytle).hideOnTouchOutside()
				.build();
		showcaseView.hideButton();
		showcaseView.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.help_01));

		// Saved right after the guide is shown, so the next init reads false and skips it.
		spUtil.setValue("isShowCaseView", false);
	}

	/**
	 * 带自定义视图的ActionBar
	 *
	 * @param title
	 * @param rightButtonTitle
	 */
	public void initActionBarWithCustomView(String title,
			String rightButtonTitle, String rightButtonTitle1,
			final QuestionDetailRes res) {
		// Unlike the share variant, this bar uses action_bar_custom_view1, hides its second button
		// and wires the right button to the question actions for res, which must be non-null when
		// the button is tapped.
		actionBar = getSupportActionBar();
		actionBar.setCustomView(R.layout.action_bar_custom_view1);
		actionBar.setBackgroundDrawable(getResources().getDrawable(
				com.galverel.service.R.drawable.main_color));
		View customView = actionBar.getCustomView();
		Button rightBt1 = (Button) customView.findViewById(R.id.right_btn1);
		rightBt1.setText(rightButtonTitle1);
		rightBt1.setVisibility(View.GONE);
		rightBt = (Button) customView.findViewById(R.id.right_btn);

		rightBt.setEnabled(true);
		rightBt.setText(rightButtonTitle);
		rightBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An evaluate value of "0" means the question is not yet evaluated; the evaluation
				// dialog opens only when the question is also more than an hour old.
				if (TextUtils.equals(res.getEvaluate(), "0")) {
					long curTime = System.currentTimeMillis();
					long insertTime = 0;
					try {
						insertTime = Long.parseLong(res.getInserttime());
					} catch (NumberFormatException e) {
						insertTime = 0;
					}
					// inserttime is in seconds, hence the factor 1000. Example: inserttime 1000 is
					// 1,000,000 ms, so the dialog appears once curTime exceeds 4,600,000. An
					// unparsable time becomes 0, so the elapsed time is the whole current epoch
					// time and the check passes.
					if (curTime - insertTime * 1000 > 60 * 60 * 1000) {
						dialog = EvaluateQuestionDialog.newInstance(
								res.getQid(), res.getReward());
						dialog.show(getSupportFragmentManager(),
								"EvaluateQuestionDialog");
					}
				}

				// The action menu opens on every tap, after the evaluation dialog if that dialog
				// was shown.
				final CharSequence[] items = { "隐藏不显", "删除（1元）", "删除（20积分）",
						"评介服务" };
				new AlertDialog.Builder(QuestionDetailBaseActivity.this)
						.setItems(items,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Registering this activity before any request routes the
										// reply to success, which closes the page when the error
										// is empty.
										commonApi
												.setCallback(QuestionDetailBaseActivity.this);
										switch (which) {
										case 0:
											// Hide sends status "0" with an empty third argument.
											commonApi.updateQuestionStatus(
													res.getQid(), "0", "");
											break;
										case 1:
											String money = BaseApplication
													.getInstance()
													.getLoginBean().getMoney();
											// Paid deletion needs a balance of at least 1.0,
											// parsed from the login bean's money string; with
											// less, no request is sent.
											if (Float.parseFloat(money) < 1.0f) {
												showToast("您的余额不足，请充值后再操作！");
												return;
											}
											commonApi.updateQuestionStatus(
													res.getQid(), "-1", "1");
											break;
										case 2:
											String credit = BaseApplication
													.getInstance()
													.getLoginBean().getCredit();

											// Credit deletion needs at least 20 credits; below
											// that, a dialog offers to open MyMissionActivity
											// instead of sending the request.
											if (Integer.parseInt(credit) < 20) {
												AlertDialog.Builder mDialog = new AlertDialog.Builder(
														QuestionDetailBaseActivity.this);
												mDialog.setMessage("您的积分不足， 推荐软件到社交媒体，就可以获得积分。");
												mDialog.setNegativeButton("取消",
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																dialog.dismiss();
															}
														});
												mDialog.setPositiveButton(
														"确定",
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																openActivity(MyMissionActivity.class);
																dialog.dismiss();
															}
														});
												mDialog.show();
												return;
											}
											commonApi.updateQuestionStatus(
													res.getQid(), "-1", "2");
											break;
										case 3:
											// Evaluation from the menu is refused once evaluate is
											// anything but "0"; otherwise the evaluate screen
											// opens with reward "0".
											if (!TextUtils.equals(
													res.getEvaluate(), "0")) {
												showToast("您已经评介过该问题!");
												return;
											}
											Bundle bundle = new Bundle();
											bundle.putString("qid", res.getQid());
											bundle.putString("reward", "0");
											openActivity(
													EvaluateQuestionActivity.class,
													bundle);
											break;
										}
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {

									}
								}).show();
			}
		});

		TextView titleTv = (TextView) customView.findViewById(com.galverel.service.R.id.title);
		// Tapping the title closes the screen.
		titleTv.setText(title);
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
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
	}

	/**
	 * 带自定义视图的ActionBar
	 *
	 * @param title
	 * @param rightButtonTitle
	 */
	private void initActionBarWithCustomView(String title,
			String rightButtonTitle, final int positon) {
		// This is the share variant: position is final and captured, so each rebuild binds the
		// button to the page it was built for.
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
				// Disabled first so that a second tap during setup does nothing; showShare turns
				// it back on after showing the dialog.
				rightBt.setEnabled(false);
				// Shares the captured page's title and a link ending in its question id, with an
				// empty image name.
				showShare("", titleList.get(positon),
						"http://m.qa-site.example/q/" + qidList.get(positon));
			}
		});

		TextView titleTv = (TextView) customView.findViewById(com.galverel.service.R.id.title);
		titleTv.setText(title);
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
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
	}

	/**
	 * The title, text and URLs come from the arguments. The image path, image URL and file path
	 * are each formatted from ConstantUtil.AVATAR_URL_ONLINE with img. The callbacks only log the
	 * outcome.
	 */
	private void showShare(String img, String text, String url) {
		OnekeyShare oks = new OnekeyShare();
		oks.setNotification(com.galverel.service.R.drawable.ic_launcher,
				mContext.getString(com.galverel.service.R.string.app_name));
		oks.setAddress("12345678901");
		oks.setTitle(text);
		oks.setTitleUrl(url);
		oks.setText(text);
		oks.setImagePath(String.format(ConstantUtil.AVATAR_URL_ONLINE, img));
		oks.setImageUrl(String.format(ConstantUtil.AVATAR_URL_ONLINE, img));
		oks.setUrl(url);
		oks.setFilePath(String.format(ConstantUtil.AVATAR_URL_ONLINE, img));
		oks.setComment(mContext.getString(cn.sharesdk.onekeyshare.R.string.share));
		oks.setSite(mContext.getString(com.galverel.service.R.string.app_name));
		oks.setSiteUrl(url);
		oks.setLatitude(23.056082f);
		oks.setLongitude(113.38571f);
		oks.setSilent(false);
		oks.setDialogMode();
		oks.disableSSOWhenAuthorize();
		oks.setCallback(new PlatformActionListener() {

			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				MyLog.d(TAG, "onError");
			}

			@Override
			public void onComplete(Platform arg0, int arg1,
								   HashMap<String, Object> arg2) {
				MyLog.d(TAG, "onComplete");
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
				MyLog.d(TAG, "onCancel");
			}
		});

		// This callback leaves every platform's share parameters unchanged.
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			@Override
			public void onShare(Platform platform,
								cn.sharesdk.framework.Platform.ShareParams paramsToShare) {
			}
		});
		// 启动分享GUI
		oks.show(mContext);
		// Re-enables the button as soon as show returns, not when sharing finishes.
		rightBt.setEnabled(true);
	}

	@Override
	public void success(short MISSION, Object baseRes) {
		// Only the question status update is handled. A response with an empty error closes this
		// page.
		if (MISSION == RequestMission.MISSION_UPDATA_QUESTION_STATUS) {
			CommonRes res = (CommonRes) baseRes;
			String error = res.getError();
			res.getResult();
			if (TextUtils.isEmpty(error)) {
				showToast("操作成功！");
				finish();
			} else {
				showToast(error);
			}
		}
	}

	@Override
	public void fail(short MISSION, String error) {
		// Any failed request, of any mission, shows its error text as a toast.
		showToast(error);
	}

	/**
	 * Serves the prebuilt fragments by index; the list is held as given, and its size sets the
	 * page count used by the last-page check.
	 */
	private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		private List<Fragment> list;

		public MyFragmentPagerAdapter(FragmentManager fm,
									  List<Fragment> fragmentList) {
			super(fm);
			list = fragmentList;
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}

	}

}
