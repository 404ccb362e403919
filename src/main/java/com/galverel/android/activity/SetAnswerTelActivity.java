/*
 * Edits the phone number used to answer calls. It shows the current number from the intent, checks
 * the entry and sends it with CommonApi.setAnswerTel. On success it refreshes the login data,
 * stores the number on the application object and returns it to the caller. The submitted number
 * is kept in the answertel field between the click and the reply.
 */
package com.galverel.android.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestMission;
import com.galverel.android.framework.action.LoginAction;
import com.galverel.android.framework.bean.responsebean.CommonRes;
import com.galverel.android.framework.network.CommonApi;
import com.galverel.android.framework.network.UICallBack;
import com.galverel.android.full.user.R;
import com.zt906.xutils.view.annotation.ContentView;
import com.zt906.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_set_answer_tel)
public class SetAnswerTelActivity extends BaseActivityEx implements UICallBack{	
	private Button rightBt;
	/**
	 * Holds the number from the intent at start, then the last number submitted.
	 */
	private String answertel;
	@ViewInject(R.id.value_et)
	private EditText value_et;
	private CommonApi commonApi;
	
	@Override
	protected void init() {
		initActionBarWithCustomView("设置接听号码","提  交");
		commonApi = new CommonApi(mContext);
		if (getIntent().getExtras()!=null) {
			answertel = getIntent().getExtras().getString("answertel");
			// A value of "0" from the intent means no number is set, so the field is shown empty.
			if (TextUtils.equals(answertel,"0")) {
				answertel = "";
			}
			value_et.setText(answertel);
		}
	}
	
	private void initActionBarWithCustomView(String title,String rightButtonTitle) {
		actionBar = getSupportActionBar();
		actionBar.setCustomView(R.layout.action_bar_custom_view);
		View customView = actionBar.getCustomView();
		rightBt = (Button) customView.findViewById(R.id.right_btn);
		actionBar.setBackgroundDrawable(getResources().getDrawable(com.galverel.service.R.drawable.main_color));
		rightBt.setEnabled(true);
		rightBt.setText(rightButtonTitle);
		rightBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String answertel = value_et.getText().toString();
				// Only emptiness and length are checked: exactly 11 characters is sent, while 10
				// or 12 shows the error toast.
				if (!TextUtils.isEmpty(answertel)&&answertel.length()==11) {
					// The number is saved on the activity so that success() reports the number
					// actually sent, even if the field is edited meanwhile.
					SetAnswerTelActivity.this.answertel = answertel;
					// The callback is set on each click so that the reply reaches success or fail.
					commonApi.setCallback(SetAnswerTelActivity.this);
					commonApi.setAnswerTel(answertel);
				}else {
					showToast("手机号码不正确，请重新输入！");
				}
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
		actionBar.setDisplayOptions(actionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
	}

	@Override
	public void success(short MISSION, Object baseRes) {
		// Only MISSION_SET_ANSWER_TEL is handled.
		switch (MISSION) {
		case RequestMission.MISSION_SET_ANSWER_TEL:
			CommonRes res = (CommonRes) baseRes;
			String error = res.getError();
			// An empty error means the server stored the number; otherwise the server's message is
			// shown and the screen stays open.
			if (TextUtils.isEmpty(error)) {
				res.getResult();
				showToast("设置成功");
				// The login state is reloaded through LoginAction after the change.
				LoginAction.getInstance(this).refreshLogin(this);
				// The number sent, kept when it was submitted.
				String tel = answertel;
				mBaseApplication.setSetAnswerTel(tel);
				Intent intent = new Intent();
				intent.putExtra("answertel",tel);
				// The caller receives the new number in the "answertel" extra along with
				// RESULT_OK.
				setResult(RESULT_OK, intent);
				finish();
			}else {
				showToast(error);
			}
			break;

		default:
			break;
		}
		
	}

	/**
	 * Failures are ignored: no message is shown and the screen stays open.
	 */
	@Override
	public void fail(short MISSION, String error) {
	}
}
