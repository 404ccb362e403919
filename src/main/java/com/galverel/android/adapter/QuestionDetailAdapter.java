/*
 * Renders the answers to one question as chat rows, placing each on the left or right by whether
 * its author is the asker, and shows each message as text, an image or a voice clip. setDataList
 * supplies the rows together with the asker's id and an anonymity flag that getView checks on
 * every row. For a voice clip, startDownLoadVoice runs fileDownload on a new thread, which saves
 * the clip under PathUtil.RECEIVED_VOICES_PATH, posts its length to the row through
 * showVoieTimeHandler and, if asked, plays it with startPlayRecord on the handler's thread. Every
 * adapter shares one static MediaPlayer, so starting a clip stops any clip already playing.
 */
package com.galverel.android.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galverel.android.activity.BaseActivityEx;
import com.galverel.android.activity.BigImageActivity;
import com.galverel.android.activity.ExpertDetailActivity;
import com.galverel.android.activity.UserDetailActivity;
import com.galverel.android.framework.bean.responsebean.QuestionAnswer;
import com.galverel.android.framework.utils.ConstantUtil;
import com.galverel.android.framework.utils.LoadingImgUtil;
import com.galverel.android.framework.utils.MyLog;
import com.galverel.android.framework.utils.PathUtil;
import com.galverel.android.framework.utils.VoiceUtil;
import com.galverel.android.framework.widget.ViewHolder;
import com.galverel.android.full.user.R;
import com.galverel.android.ui.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class QuestionDetailAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<QuestionAnswer> dataList;
	/**
	 * Compared with each answer's uid to pick the row layout, and with the logged-in user's id to
	 * decide whether names are shown.
	 */
	private String questionUserId;
	/**
	 * The value "0" makes the asker anonymous to other viewers: their name is hidden, their avatar
	 * is blank and their profile cannot be opened.
	 */
	private String showName;
	/**
	 * Bound to the looper of the thread that builds the adapter; it takes the row's TextView in
	 * obj and whole seconds in arg1, so arg1 4 shows "4'".
	 */
	private Handler showVoieTimeHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			TextView tvVoiceTime = (TextView) msg.obj;
			tvVoiceTime.setText(msg.arg1 + "'");
		};
	};
	/**
	 * Static, so every instance and every row play through this one player.
	 */
	private final static MediaPlayer mMediaPlayer = new MediaPlayer();

	public QuestionDetailAdapter(Context mContext) {
		this.context = mContext;
		this.inflater = LayoutInflater.from(mContext);
	}

	/**
	 * All three values are replaced together because getView reads them on every row.
	 */
	public void setDataList(List<QuestionAnswer> dataList, String questionUserId,
			String showName) {
		this.dataList = dataList;
		this.questionUserId = questionUserId;
		this.showName = showName;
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
		// A new row is inflated on every call and convertView is ignored, so listeners from
		// earlier rows never carry over.
		final QuestionAnswer item = dataList.get(position);
		View view = null;
		// TextUtils.equals is null-safe, so a null uid matches a null asker id.
		if (TextUtils.equals(item.getUid(), questionUserId)) {
			view = inflater.inflate(R.layout.view_question_detail_item_left, parent, false);
		} else {
			view = inflater.inflate(R.layout.view_question_detail_item_right, parent, false);
		}

		TextView tvCreateTime = ViewHolder.get(view, R.id.tv_create_time);
		final TextView tvMsg = ViewHolder.get(view, R.id.tv_msg);
		TextView tvName = ViewHolder.get(view, R.id.tv_name);
		ImageView ivAvator = ViewHolder.get(view, R.id.iv_userphoto);
		final ImageView ivImageMsg = ViewHolder.get(view, R.id.iv_image_msg);
		final ImageView ivDisplayVoice = ViewHolder.get(view, R.id.iv_display_voice);
		final TextView tvVoiceTime = ViewHolder.get(view, R.id.tv_voice_time);
		final String msg = item.getMsg();

		// A uid that is not numeric leaves 0, which falls outside the range below.
		int answerUserId = 0;
		try {
			answerUserId = Integer.parseInt(item.getUid());
		} catch (NumberFormatException e) {
		}
		// Uids parsed into 10000 to 1000000 inclusive open ExpertDetailActivity.
		if (answerUserId >= 10000 && answerUserId <= 1000000) {
			ivAvator.setEnabled(true);
			ivAvator.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("expert_id", item.getUid());
					((BaseActivityEx) context).openActivity(ExpertDetailActivity.class, bundle);
				}
			});
		} else if (TextUtils.equals(item.getUid(), BaseApplication.getInstance().getLoginBean()
				.getUserid())) {
			// The logged-in user's own answers have a disabled avatar.
			ivAvator.setEnabled(false);
		} else {
			// Any other author opens UserDetailActivity, unless the asker set showName to "0",
			// which shows a toast instead.
			ivAvator.setEnabled(true);
			ivAvator.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (TextUtils.equals(showName, "0")) {
						((BaseActivityEx) context).showToast("该用户设置匿名提问，不可联络。");
					} else {
						Bundle bundle = new Bundle();
						bundle.putString("userid", item.getUid());
						((BaseActivityEx) context).openActivity(UserDetailActivity.class, bundle);
					}
				}
			});
		}

		String avatarUrl;
		String photoUrl;
		// When the logged-in user is the asker, every row shows its author's name and real avatar,
		// whatever showName is.
		if (TextUtils.equals(questionUserId, BaseApplication.getInstance().getLoginBean()
				.getUserid())) {
			tvName.setVisibility(View.VISIBLE);
			tvName.setText(item.getUname());
			avatarUrl = ConstantUtil.AVATAR_URL_ONLINE;
			if (TextUtils.isEmpty(item.getUpdatetime())) {
				photoUrl = String.format(avatarUrl, item.getFacejpg());
			} else {
				photoUrl = String.format(avatarUrl, item.getFacejpg()) + "?"
						+ item.getUpdatetime();
			}
			LoadingImgUtil.loadimgAnimate(photoUrl, ivAvator, true);
		} else {
			if (TextUtils.equals(item.getUid(), questionUserId)) {
				// The asker's own rows, seen by someone else with anonymity on, hide the name and
				// fill the avatar placeholder with an empty string.
				if (TextUtils.equals(showName, "0")) {
					tvName.setVisibility(View.GONE);
					avatarUrl = ConstantUtil.AVATAR_URL_ONLINE;
					if (TextUtils.isEmpty(item.getUpdatetime())) {
						photoUrl = String.format(avatarUrl, "");
					} else {
						photoUrl = String.format(avatarUrl, "") + "?" + item.getUpdatetime();
					}
					LoadingImgUtil.loadimgAnimate(photoUrl, ivAvator, true);
				} else {
					tvName.setVisibility(View.VISIBLE);
					tvName.setText(item.getUname());
					avatarUrl = ConstantUtil.AVATAR_URL_ONLINE;
					if (TextUtils.isEmpty(item.getUpdatetime())) {
						photoUrl = String.format(avatarUrl, item.getFacejpg());
					} else {
						photoUrl = String.format(avatarUrl, item.getFacejpg()) + "?"
								+ item.getUpdatetime();
					}
					LoadingImgUtil.loadimgAnimate(photoUrl, ivAvator, true);
				}
			} else {
				tvName.setVisibility(View.VISIBLE);
				tvName.setText(item.getUname());
				avatarUrl = ConstantUtil.AVATAR_URL_ONLINE;
				if (TextUtils.isEmpty(item.getUpdatetime())) {
					photoUrl = String.format(avatarUrl, item.getFacejpg());
				} else {
					photoUrl = String.format(avatarUrl, item.getFacejpg()) + "?"
							+ item.getUpdatetime();
				}
				LoadingImgUtil.loadimgAnimate(photoUrl, ivAvator, true);
			}
		}

		// The voice icon's background must be an AnimationDrawable, because the cast would fail
		// otherwise; it animates while a clip plays.
		final AnimationDrawable playingAnimationDrawable = (AnimationDrawable) ivDisplayVoice
				.getBackground();
		/**
		 * 判断聊天内容是文字还是图片或者短语音
		 */
		if (msg.startsWith("http://")) {

			/**
			 * 返回聊天的是短语音
			 */
			if (msg.endsWith(".amr")) {
				// The file name on disk is the text after the last slash, so ".../a/clip.amr" is
				// saved as "clip.amr".
				final String fileName = msg.substring(msg.lastIndexOf("/") + 1, msg.length());
				tvMsg.setVisibility(View.GONE);
				ivDisplayVoice.setVisibility(View.VISIBLE);
				tvVoiceTime.setVisibility(View.VISIBLE);
				ivImageMsg.setVisibility(View.GONE);
				String downUrl;
				// Both upload hosts are rewritten to the download host; the click handler below
				// repeats the same rewrite.
				if (msg.contains("yun.expertapp.example")) {
					downUrl = msg
							.replace("yun.expertapp.example", "yunfiledown.expertapp.example");
				} else {
					downUrl = msg.replace("imfiledown.expertapp.example",
							"yunfiledown.expertapp.example");
				}
				// Downloads right away without playing, so the length label fills in before any
				// tap.
				startDownLoadVoice(playingAnimationDrawable, tvVoiceTime, downUrl, fileName, false);
				ivDisplayVoice.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A tap raises the volume, plays the saved copy if there is one, and
						// otherwise downloads the clip and plays it once it arrives.
						setMaxStreamMusicVolume(context);
						File voiceFile = new File(PathUtil.RECEIVED_VOICES_PATH
								+ File.separator + fileName);

						if (voiceFile.exists()) {
							startPlayRecord(playingAnimationDrawable, PathUtil.RECEIVED_VOICES_PATH
									+ File.separator + fileName);
						} else {
							String downUrl;
							if (msg.contains("yun.expertapp.example")) {
								downUrl = msg.replace("yun.expertapp.example",
										"yunfiledown.expertapp.example");
							} else {
								downUrl = msg.replace("imfiledown.expertapp.example",
										"yunfiledown.expertapp.example");
							}
							startDownLoadVoice(playingAnimationDrawable, tvVoiceTime, downUrl,
									fileName, true);
						}
					}
				});

			} // 显示聊天的是图片
			else {
				tvMsg.setVisibility(View.GONE);
				ivDisplayVoice.setVisibility(View.GONE);
				tvVoiceTime.setVisibility(View.GONE);
				ivImageMsg.setVisibility(View.VISIBLE);
				// The image view loads the URL with the "@!online" suffix, and BigImageActivity
				// also gets the bare URL as bigImageUrl.
				photoUrl = msg + "@!online";
				LoadingImgUtil.loadimgAnimate(photoUrl, ivImageMsg);
				ivImageMsg.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (context instanceof BaseActivityEx) {
							Bundle pBundle = new Bundle();
							pBundle.putString("smallImageUrl", msg
									+ "@!online");
							pBundle.putString("bigImageUrl", msg);
							((BaseActivityEx) context).openActivity(BigImageActivity.class,
									pBundle);
						}
					}
				});
			}
		} else {
			/**
			 * 返回对话的是文字
			 */
			tvMsg.setText(msg);
			tvMsg.setVisibility(View.VISIBLE);
			ivImageMsg.setVisibility(View.GONE);
			tvVoiceTime.setVisibility(View.GONE);
			ivDisplayVoice.setVisibility(View.GONE);
		}

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
		// answertime holds seconds, and appending "000" turns them into milliseconds, so "12"
		// becomes 12000.
		Date curDate = new Date(Long.parseLong(item.getAnswertime() + "000"));
		long curDateLong = System.currentTimeMillis();
		tvCreateTime.setText(formatter.format(curDate));

		return view;

	}

	/**
	 * 开始播放收到的语音
	 * 
	 * @param playingAnimationDrawable
	 *            实现播放效果drawable
	 * @param recordPath
	 *            文件的全路径
	 */
	private void startPlayRecord(final AnimationDrawable playingAnimationDrawable,
			final String recordPath) {
		MyLog.d("TAG", "开始播放短语音");
		playingAnimationDrawable.start();
		try {
			// Stopping and then resetting puts the shared player back in its idle state, which
			// setDataSource needs.
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
			mMediaPlayer.reset();
			File file = new File(recordPath);
			FileInputStream fis = new FileInputStream(file);
			mMediaPlayer.setDataSource(fis.getFD());
			mMediaPlayer.prepare();
			mMediaPlayer.start();
			// When a clip ends, playback and the animation stop and a completion sound plays.
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					mMediaPlayer.stop();
					playingAnimationDrawable.stop();
					MyLog.d("TAG", "短语音播放结束");
					VoiceUtil.play(context, com.galverel.service.R.raw.play_completed);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 开启子线程下载对方发来的语音
	 * 
	 * @param msg
	 *            语音的网络地址
	 * @param fileName
	 *            语音文件名
	 */
	private void startDownLoadVoice(final AnimationDrawable playingAnimationDrawable,
			final TextView tvVoiceTime, final String msg, final String fileName,
			final boolean isPlay) {
		// Each call starts its own thread, so the network read stays off the thread that draws the
		// rows.
		new Thread(new Runnable() {

			@Override
			public void run() {
				fileDownload(playingAnimationDrawable, tvVoiceTime, msg, fileName,
						context.getPackageName() + "/" + "receiverVoice", isPlay);
			}
		}).start();
	}

	/**
	 * 从服务器下载语音文件，采用UrlConnection
	 * 
	 * @param voiceUrl
	 *            语音的网络地址
	 * @param fileName
	 *            保存的文件名
	 * @param path
	 *            项目下路径
	 */
	private void fileDownload(final AnimationDrawable playingAnimationDrawable,
			final TextView tvVoiceTime, String voiceUrl, String fileName, String path,
			final boolean isPlay) {
		// The "[BUYSERVICE]" marker is removed before the string is parsed as a URL.
		if (voiceUrl.contains("[BUYSERVICE]")) {
			voiceUrl = voiceUrl.replace("[BUYSERVICE]", "");
		}
		OutputStream os = null;
		InputStream is = null;
		File file = null;
		HttpURLConnection conn = null;
		try {
			URL url = new URL(voiceUrl);
			conn = (HttpURLConnection) url.openConnection();
			file = new File(PathUtil.RECEIVED_VOICES_PATH + File.separator + fileName);
			// Creates the voice folder on first use so that createNewFile can succeed.
			file.getParentFile().mkdirs();
			is = conn.getInputStream();
			// A clip that is already saved is not written again, so repeated downloads keep the
			// first copy.
			if (file.exists()) {
				System.out.println("exits");
			} else {
				file.createNewFile();
				os = new FileOutputStream(file);
				byte[] buffer = new byte[4096];
				int len = 0;
				while ((len = is.read(buffer)) != -1) {
					os.write(buffer, 0, len);
				}
				os.flush();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// A clip cut off while it was being written is removed, so it is fetched again.
			if (os != null) {
				file.delete();
			}
		} finally {
			try {
				if (os != null)
					os.close();
				if (is != null)
					is.close();
				if (conn != null)
					conn.disconnect();
				// Runs after success or failure alike: posts the clip length in seconds to the
				// row, then, if asked and the clip is there, plays it on the handler's thread.
				System.out.println("success");
				System.out.println("语音长度：" + VoiceUtil.getAmrDuration(file));
				// Integer division gives whole seconds; for example a duration of 4500 ms becomes
				// "4".
				String voiceTime = VoiceUtil.getAmrDuration(file) / 1000 + "";
				Message msg = new Message();
				msg.what = 0;
				msg.obj = tvVoiceTime;
				msg.arg1 = Integer.parseInt(voiceTime);
				showVoieTimeHandler.sendMessage(msg);
				// Playback is posted to the handler's thread rather than run on the download
				// thread.
				if (isPlay && file.exists()) {
					final String voicePath = file.getPath();
					showVoieTimeHandler.post(new Runnable() {

						@Override
						public void run() {
							startPlayRecord(playingAnimationDrawable, voicePath);
						}
					});
				}
			} catch (IOException e) {
				System.out.println("fail");
				e.printStackTrace();
			}
		}
	}

	/**
	 * Raises music volume to the maximum only when it is below 70 percent of it; with a maximum of
	 * 15 the threshold is 10.5, so 10 is raised to 15 and 11 is left as it is.
	 */
	private void setMaxStreamMusicVolume(Context context) {
		AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int curStremMusic = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		int maxStreamMusic = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		if (curStremMusic < maxStreamMusic * 0.7) {
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxStreamMusic, 0);
		}
	}
}
