/*
 * Lets the user bind or replace the account's phone number in two steps: a verification code is
 * requested for the typed number, then the code and number are submitted from the title bar's
 * right button. Both requests register this activity as callback, and call() tells the replies
 * apart by their type. The mode chosen in init() from the login's number only changes the title,
 * hint and success toast. On success the new number is saved under "user_name" and handed back to
 * the caller as the activity result.
 */
package com.galverel.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.galverel.android.framework.action.LoginAction;
import com.galverel.android.framework.action.UICallback;
import com.galverel.android.framework.action.UserMsgAction;
import com.galverel.android.framework.bean.responsebean.ChangeMobileRes;
import com.galverel.android.framework.bean.responsebean.CheckVerifyCodeRes;
import com.galverel.android.framework.bean.responsebean.GetVerifyCodeRes;
import com.galverel.android.framework.utils.PhoneUtil;
import com.galverel.android.framework.utils.SharedPreferencesUtil;
import com.galverel.android.full.user.R;
import com.galverel.android.ui.widget.TitleBarLayout2;

/**
 * Description		:	修改/绑定手机号
 */
public class ChangeMobileActivity extends BaseActivity implements TitleBarLayout2.ITitleBarListener2 ,View.OnTouchListener, UICallback{
	
	private TitleBarLayout2 titleBarLayout;
	private EditText newMobileEt, newVerifyEt;
	private TimeCount mNewTimeCount;
	private TextView getNewVerifyTv;
	private String newMobile, newVerifyCode;
	private SharedPreferencesUtil spUtil;
	/**
	 * True when the login already holds a number, so the screen replaces it; false when a number
	 * is being bound for the first time.
	 */
	private boolean isChangeMobile = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this order cannot be
		// swapped.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_change_mobile_main);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViewById() {
		titleBarLayout = (TitleBarLayout2) findViewById(R.id.titlebar);
		getNewVerifyTv = (TextView) findViewById(R.id.get_new_mobile_verify);
		newMobileEt = (EditText) findViewById(R.id.new_mobile);
		newVerifyEt = (EditText) findViewById(R.id.new_mobile_verifycode);
	}

	@Override
	protected void setListener() {
		titleBarLayout.setTitleBarListener(this);
	}

	@Override
	protected void init() {
		spUtil = new SharedPreferencesUtil(this);
		titleBarLayout.setRightTitle("完  成");
		String mobile = mBaseApplication.getLoginBean().getMobile();
		// An empty number and the value "0" both count as no number bound yet.
		if(!TextUtils.isEmpty(mobile) && !TextUtils.equals(mobile, "0")){
			isChangeMobile = true;
			titleBarLayout.setTitle("更换手机号码");
			newMobileEt.setHint("请输入您要更换的手机号码");
		}else{
			isChangeMobile = false;
			titleBarLayout.setTitle("绑定手机号码");
			newMobileEt.setHint("请输入您要绑定的手机号码");
		}
	}
	public void onGetNewMobileVerifyClick(View v){
		newMobile = newMobileEt.getText().toString();
		if (!PhoneUtil.isPhoneNumer(newMobile)){
			showToast("请输入正确的手机号码！");
			return;
		}
		// The button stays disabled until a verify-code reply reaches call(), which re-enables it
		// whatever the reply says.
		getNewVerifyTv.setEnabled(false);
		LoginAction.getInstance(this).setCallback(this);
		LoginAction.getInstance(this).getVerifyCode(newMobile, "changemobile");
		// The timer is only created here and is started later, when the reply reports success;
		// 60000 ms in 1000 ms steps gives a one-minute lockout.
		mNewTimeCount = new TimeCount(60000, 1000);
	}
	@Override
	public void onBackClick() {
		finish();
	}

	@Override
	public void onRightClick() {
		// The code is only checked for emptiness here; whether it is right is left to the change
		// request's reply.
		newVerifyCode = newVerifyEt.getText().toString();
		if (TextUtils.isEmpty(newVerifyCode)){
			showToast("验证码为空请重新输入！");
			return;
		}
		// The number is read from the field again and kept in newMobile, which the reply stores
		// and returns.
		String mobile = newMobileEt.getText().toString();
		if (!PhoneUtil.isPhoneNumer(mobile)){
			showToast("请输入正确的手机号码！");
			return;
		}
		newMobile = mobile;
		UserMsgAction.getInstance(this).setCallback(this);
		UserMsgAction.getInstance(this).changeMobileReq(mobile, newVerifyCode);
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every touch event is reported as consumed.
		return true;
	}

	
	@Override
	public void call(Object object) {
		// The countdown runs only if sendstatus, trimmed, equals "true"; a non-empty status with
		// any other value shows no toast at all.
		if (object instanceof GetVerifyCodeRes) {
			getNewVerifyTv.setEnabled(true);
			GetVerifyCodeRes getVerifyCodeRes = (GetVerifyCodeRes)object;
			String status = getVerifyCodeRes.getSendstatus();
			String error = getVerifyCodeRes.getError();
			if (TextUtils.isEmpty(status)){
				if(TextUtils.isEmpty(error)){
					showToast("获取验证码失败!");
				}else{
					showToast(error);
				}
			} else if (status.trim().equals("true")) {
				showToast("获取验证码成功");
				if (mNewTimeCount != null)
					mNewTimeCount.start();
			}
			cancelDialog();
		}else if (object instanceof CheckVerifyCodeRes) {
			CheckVerifyCodeRes checkCodeRes = (CheckVerifyCodeRes)object;
			String status = checkCodeRes.getVerifystatus();
			String error = checkCodeRes.getError();
			if (TextUtils.isEmpty(status)){
				if(TextUtils.isEmpty(error)){
					showToast("验证码无效!");
				}else{
					showToast(error);
				}
			}
		}else if (object instanceof ChangeMobileRes) {
			ChangeMobileRes res = (ChangeMobileRes)object;
			String status = res.getSendstatus();
			String error = res.getError();
			// Success means both status and error are empty; a reply with any non-empty status
			// leaves the screen as it is.
			if (TextUtils.isEmpty(status)){
				if(TextUtils.isEmpty(error)){
					if(isChangeMobile){
						showToast("更换手机号码成功!");
					}else{
						showToast("绑定手机号码成功!");
					}
					// The stored user name becomes the number sent in the change, then the login
					// is refreshed before returning it to the caller.
					spUtil.setValue("user_name", newMobile);
					Intent data = new Intent();
					data.putExtra("user_name", newMobile);
					data.putExtra("new_verify_code", newVerifyCode);
					LoginAction.getInstance(this).refreshLogin(this);
					setResult(RESULT_OK, data);
					finish();
				}else{
					showToast(error);
				}
			}
		}
	
	}

	/**
	 * Countdown shown on the get-code label; it toggles clickability, not the enabled state used
	 * while the request is pending.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			getNewVerifyTv.setClickable(true);
			getNewVerifyTv.setText("获取验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			getNewVerifyTv.setClickable(false);
			// Shows whole seconds left, e.g. 42500 ms left shows "42秒".
			getNewVerifyTv.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
