/*
 * Second registration step: requests an SMS verification code for the phone number passed from the
 * first step. It then registers the account with that code and a randomly generated password, and
 * logs in automatically. Every server reply arrives through call() from the shared LoginAction,
 * and the reply type picks the branch: a code reply, a registration reply that starts the login on
 * success, or a login reply that ends the screen with RESULT_OK. One progress dialog stays up from
 * the register tap until the login finishes or a step fails.
 */
package com.galverel.android.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.galverel.android.framework.action.LoginAction;
import com.galverel.android.framework.action.UICallback;
import com.galverel.android.framework.bean.responsebean.GetVerifyCodeRes;
import com.galverel.android.framework.bean.responsebean.LoginRes;
import com.galverel.android.framework.bean.responsebean.RegisterRes;
import com.galverel.android.framework.utils.MyLog;
import com.galverel.android.framework.utils.RandsUtil;
import com.galverel.android.framework.utils.SharedPreferencesUtil;
import com.galverel.android.full.user.R;
import com.galverel.android.ui.widget.TitleBarLayout2;

public class RegisterSecondActivity extends BaseActivity implements
		View.OnClickListener, UICallback, TitleBarLayout2.ITitleBarListener2 {

	private TitleBarLayout2 titleBarLayout;
	private EditText registerPhoneNumEt;
	private EditText verifyCodeEt;
	private TextView registerOkTv;
	private TextView getverifyTv;
	private String regisgerPhoneNum;
	private String recommemdid;
	private String verifyCode;
	private LoginAction mLoginAction;
	private String password;
	/**
	 * Created on each code request but started only once the server confirms the code was sent.
	 */
	private TimeCount mTimeCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register_second);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViewById() {

		// 标题栏
		titleBarLayout = (TitleBarLayout2) findViewById(R.id.titlebar);
		titleBarLayout.setTitleBarListener(this);
		titleBarLayout.setTitle("新用户注册");
		titleBarLayout.setRightTitle("完成注册");

		getverifyTv = (TextView) findViewById(R.id.getverify);
		getverifyTv.setOnClickListener(this);

		registerOkTv = (TextView) findViewById(R.id.register_ok);
		registerOkTv.setOnClickListener(this);

		registerPhoneNumEt = (EditText) findViewById(R.id.register_edittext_username);
		verifyCodeEt = (EditText) findViewById(R.id.verifycode_edittext_password);

	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void init() {
		mLoginAction = LoginAction.getInstance(this);
		mLoginAction.setCallback(this);

		dialog = new ProgressDialog(this);
		dialog.setMessage("正在注册中。");

		Bundle mBundle = getIntent().getExtras();
		if (mBundle != null) {
			regisgerPhoneNum = mBundle.getString("regisgerPhoneNum");
			// The field shows the number, but getVerifyCode and register use regisgerPhoneNum from
			// the extras, so edits to the text field are never sent.
			registerPhoneNumEt.setText(regisgerPhoneNum);
			recommemdid = mBundle.getString("recommemdid");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.getverify:
			// Disabled until a code reply or a network error arrives, which blocks repeated taps
			// while a request is pending.
			getverifyTv.setEnabled(false);
			// 60000 ms in total with a 1000 ms tick gives a 60 second countdown.
			mTimeCount = new TimeCount(60000, 1000);
			mLoginAction.getVerifyCode(regisgerPhoneNum, "reg");
			break;

		case R.id.register_ok:
			if (mTimeCount != null) {
				mTimeCount.cancel();
			}
			dialog.show();
			// The user never types a password. A random one is generated here, sent with the code
			// and referrer id, and kept for the automatic login.
			password = RandsUtil.getRands();
			verifyCode = verifyCodeEt.getText().toString();
			mLoginAction.register(regisgerPhoneNum, password, verifyCode,
					recommemdid);
			break;

		default:
			break;
		}
	}

	@Override
	public void call(Object object) {
		if (object instanceof RegisterRes) {
			RegisterRes registerRes = (RegisterRes) object;
			String createstatus = registerRes.getCreatestatus();
			String error = registerRes.getError();
			if (TextUtils.isEmpty(createstatus)) {
				if (TextUtils.isEmpty(error)) {
					showToast("注册失败!");
				} else {
					showToast(error);
				}
				cancelDialog();
			} else {
				// On "true" the number and the generated password are saved in preferences and a
				// login starts. The progress dialog stays up until the login reply arrives.
				if (TextUtils.equals(createstatus.trim(), "true")) {
					showToast("注册成功");
					// 创建账号成功，自动登录
					SharedPreferencesUtil spUtil = new SharedPreferencesUtil(
							this);
					spUtil.setValue("user_name", regisgerPhoneNum);
					spUtil.setValue("password", password);

					mLoginAction.mobileLogin(regisgerPhoneNum, password, true);
				} else if (TextUtils.equals(createstatus.trim(), "false")) {
					showToast("注册失败");
					cancelDialog();
				}
			}
		} else if (object instanceof GetVerifyCodeRes) {
			getverifyTv.setEnabled(true);
			GetVerifyCodeRes getVerifyCodeRes = (GetVerifyCodeRes) object;
			String status = getVerifyCodeRes.getSendstatus();
			String error = getVerifyCodeRes.getError();
			if (TextUtils.isEmpty(status)) {
				if (TextUtils.isEmpty(error)) {
					showToast("获取验证码失败!");
				} else {
					showToast(error);
				}
			} else if (status.trim().equals("true")) {
				showToast("获取验证码成功");
				if (mTimeCount != null) {
					mTimeCount.start();
				}
			}
			cancelDialog();
		} else if (object instanceof LoginRes) {
			LoginRes loginRes = (LoginRes) object;
			if (loginRes != null) {
				showToast("登录成功");
				setResult(RESULT_OK);
				finish();
			} else {
				showToast("登录失败!");
			}
			cancelDialog();
		}
		// A separate if rather than else-if: a network error from any of the three requests
		// re-enables the code button and hides the dialog.
		if (object instanceof VolleyError) {
			getverifyTv.setEnabled(true);
			MyLog.d(TAG, "error: " + object.toString());
			showToast("网络请求异常!");
			cancelDialog();
		}
	}

	/**
	 * 验证码倒数器
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Clickability is toggled here, separately from the enabled state that onClick and
			// call() set.
			getverifyTv.setClickable(true);
			getverifyTv.setText("获取验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			getverifyTv.setClickable(false);
			// Shows whole seconds left; for example, 42300 ms remaining displays 42秒, because
			// integer division drops the fraction.
			getverifyTv.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	@Override
	public void onBackClick() {
		finish();
	}

	@Override
	public void onRightClick() {
		// Mirrors the register button: stops the countdown, shows the dialog, then generates a
		// password and registers.
		if (mTimeCount != null) {
			mTimeCount.cancel();
		}
		dialog.show();
		password = RandsUtil.getRands();
		verifyCode = verifyCodeEt.getText().toString();
		mLoginAction.register(regisgerPhoneNum, password, verifyCode,
				recommemdid);
	}

}
