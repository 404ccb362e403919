/*
 * Reads and switches the speakerphone route through the system AudioManager; turnOnSpeaker sends
 * audio to the loudspeaker when flag is true and turns it off when false.
 */
package cn.garterel.activity;

import android.content.Context;
import android.media.AudioManager;

/**
 * 免提(扬声器)状态
 */
public class PhoneUtils {

	public static boolean isSpeakerOn(Context context) {
		return ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn();
	}

	public static void turnOnSpeaker(Context context, boolean flag, boolean store) {
		((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(flag);
	}
}
