/*
 * Builds a loading dialog that the back key cannot dismiss, so the caller must cancel it when the
 * work ends.
 */
package com.galverel.android.framework.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 对话框工具
 */
public class DialogUtils {

	/** 加载中对话框，由调用者show()和cancel() */
	public static Dialog createLoadingDialog(Context context) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage("请稍候...");
		dialog.setCancelable(false);
		return dialog;
	}
}
