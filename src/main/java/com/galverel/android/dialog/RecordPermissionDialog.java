/*
 * Informational dialog explaining that direct dialing needs microphone access and asking the user
 * to grant it in the phone's settings; its only button just closes it.
 */
package com.galverel.android.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * 没有录音权限时的提示: 直拨电话需要麦克风
 */
public class RecordPermissionDialog extends DialogFragment {

	public static RecordPermissionDialog newInstance() {
		return new RecordPermissionDialog();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity()).setTitle("无法使用麦克风")
				.setMessage("直拨呼叫需要录音权限，请在手机的设置中允许本应用使用麦克风后再试。")
				.setPositiveButton("确定", null).create();
	}
}
