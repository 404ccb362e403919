/*
 * Dialog that prompts the user to evaluate an answered question. newInstance stores qid and reward
 * as fragment arguments, and the confirm button opens EvaluateQuestionActivity with those same
 * arguments as its extras.
 */
package com.galverel.android.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.galverel.android.activity.EvaluateQuestionActivity;

/**
 * 提问超过一小时仍未评介时, 提示用户去评介服务
 */
public class EvaluateQuestionDialog extends DialogFragment {

	public static EvaluateQuestionDialog newInstance(String qid, String reward) {
		EvaluateQuestionDialog dialog = new EvaluateQuestionDialog();
		Bundle args = new Bundle();
		args.putString("qid", qid);
		args.putString("reward", reward);
		// The fragment framework keeps arguments across re-creation, unlike values held in
		// constructor fields.
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setMessage("您的问题已有专家解答，请评介服务，评介后结束问题。")
				.setPositiveButton("去评介", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// getArguments() holds just the "qid" and "reward" strings, which become
						// the started activity's extras. The negative button has no listener and
						// only closes the dialog.
						Intent intent = new Intent(getActivity(), EvaluateQuestionActivity.class);
						intent.putExtras(getArguments());
						startActivity(intent);
					}
				})
				.setNegativeButton("以后再说", null)
				.create();
	}
}
