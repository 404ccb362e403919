/*
 * The constructor extracts the playable URL from the message content. onInitViews inflates the row
 * into the shared container and wires tap and long press. Each tap plays the URL through a fresh
 * MediaPlayer while animating the voice icon.
 */
package com.galverel.android.xmpp.Message;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import com.galverel.android.framework.utils.MyLog;
import com.galverel.android.full.user.R;
import com.galverel.android.xmpp.entity.CommonMessage;

/**
 * Voice row: the content is a tag ending at the first "]", followed by the voice file's URL. A tap
 * plays it, a long press opens the shared popup.
 */
public class ChatVoiceMessage extends ChatCommonMessage implements View.OnClickListener, View.OnLongClickListener {

	private String voiceUrl;
	private ImageView mIvVoice;

	public ChatVoiceMessage(CommonMessage msg, Context context) {
		super(msg, context);
		String fullContent = mMsg.getContent();
		// If there is no "]", indexOf gives -1 and the whole text is kept. "[BUYSERVICE]" is
		// removed wherever it occurs, so "[v]abc[BUYSERVICE]" becomes "abc".
		voiceUrl = fullContent.substring(fullContent.indexOf("]") + 1).replace("[BUYSERVICE]", "");
	}

	@Override
	protected void onInitViews() {
		View view = mInflater.inflate(R.layout.message_voice, null);
		mLayoutMessageContainer.addView(view);
		mIvVoice = (ImageView) view.findViewById(R.id.message_iv_voice);
		view.setOnClickListener(this);
		view.setOnLongClickListener(this);
	}

	@Override
	protected void onFillMessage() {
	}

	@Override
	protected void copy(Context context) {
	}

	@Override
	public void onClick(View v) {
		// The icon's drawable must be an AnimationDrawable, or this cast fails.
		final AnimationDrawable anim = (AnimationDrawable) mIvVoice.getDrawable();
		MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(voiceUrl);
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					anim.start();
					mp.start();
				}
			});
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					anim.stop();
					mp.release();
				}
			});
			// Preparing asynchronously keeps the fetch off the UI thread. Sound and animation
			// start only in onPrepared, and the completion listener releases the player.
			player.prepareAsync();
		} catch (Exception e) {
			MyLog.e("ChatVoiceMessage", "播放语音失败: " + e);
			// When setup throws, no completion callback will run, so the player is released here.
			player.release();
		}
	}

	@Override
	public boolean onLongClick(View v) {
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		showPop(v, location[0], location[1]);
		// Returning true consumes the long press, so the tap handler does not also play the voice.
		return true;
	}
}
