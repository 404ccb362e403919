/*
 * Plays short raw sounds and works out AMR-NB duration by counting frames in the file.
 */
package com.galverel.android.framework.utils;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 语音工具
 */
public class VoiceUtil {

	/** AMR-NB 各模式的帧长度（不含帧头字节），每帧20毫秒 */
	private static final int[] AMR_FRAME_SIZES = { 12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0 };

	/** 播放raw中的提示音 */
	public static void play(Context context, int rawId) {
		MediaPlayer player = MediaPlayer.create(context, rawId);
		if (player == null) {
			return;
		}
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Releasing on completion frees the player without keeping a reference to it.
				mp.release();
			}
		});
		player.start();
	}

	/**
	 * AMR文件的时长（毫秒），按帧数计算
	 */
	public static long getAmrDuration(File file) {
		long duration = 0;
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			// 文件头 "#!AMR\n"
			if (in.skip(6) < 6) {
				// A file shorter than the magic header counts as 0 ms.
				return 0;
			}
			int header;
			while ((header = in.read()) != -1) {
				// Bits 3 to 6 of the frame header pick the mode: 0x3C gives index 7.
				int frameSize = AMR_FRAME_SIZES[(header >> 3) & 0x0f];
				if (in.skip(frameSize) < frameSize) {
					// A truncated last frame is not counted, so 50 whole frames give 1000 ms.
					break;
				}
				duration += 20;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return duration;
	}
}
