/*
 * Login screen with two pages in a ViewPager that cannot be swiped: a password page and a
 * verification-code page. addViewPage picks which pages appear, and in what order, from the saved
 * user_name and password preferences. Every request goes through the shared LoginAction, which
 * reports back through call(). That handler re-enables the buttons that were disabled during the
 * request, shows toasts and hides the dialog. On a LoginRes it finishes with RESULT_OK. The code
 * button starts a 60 second TimeCount only after the server confirms the send.
 */
package com.galverel.android.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.galverel.android.framework.action.LoginAction;
import com.galverel.android.framework.action.UICallback;
import com.galverel.android.framework.bean.responsebean.GetVerifyCodeRes;
import com.galverel.android.framework.bean.responsebean.LoginRes;
import com.galverel.android.framework.utils.MyLog;
import com.galverel.android.framework.utils.PhoneUtil;
import com.galverel.android.framework.utils.SharedPreferencesUtil;
import com.galverel.android.full.user.R;
import com.galverel.android.ui.widget.TitleBarLayout2;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnTouchListener,TitleBarLayout2.ITitleBarListener2,UICallback {

	private TitleBarLayout2 titleBarLayout;
	private SharedPreferencesUtil spUtil;
	private View loginBt;
	
	private TextView getverifyTv;
	private TimeCount mTimeCount;
	
	private LayoutInflater inflater;
	private ViewPager mViewPager;
	private List<View> viewList = new ArrayList<View>();
	private View itemLoginView1,itemLoginView2;
	private EditText  view1MobileEt,view2MobileEt,view1PasswordEt,view2VerifyCodeEt;
	
	private LoginAction mLoginAction;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login_main);
		// spUtil must exist before findViewById runs, because initViewPage reads the saved
		// credentials through it.
		spUtil = new SharedPreferencesUtil(this);
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void findViewById() {
		initViewPage();
		titleBarLayout = (TitleBarLayout2) findViewById(R.id.titlebar);
		titleBarLayout.setTitleBarListener(this);
        titleBarLayout.setTitle("登录");
        titleBarLayout.setRightTitle("注册");
	}

	@Override
	protected void setListener() {
		
	}

	@Override
	protected void init() {
		// dialog is a field from BaseActivity; onLoginClick2 shows it and call hides it through
		// cancelDialog.
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在登录中。");
		
		// Registering this activity as the callback routes every LoginAction result into call.
		mLoginAction = LoginAction.getInstance(this);
		mLoginAction.setCallback(this);
	}
	
	private void initViewPage() {
		inflater = LayoutInflater.from(this);
		mViewPager = (ViewPager) findViewById(R.id.login_viewpager);
		
		itemLoginView1 = inflater.inflate(R.layout.activity_login_sub1,null);
		itemLoginView2 = inflater.inflate(R.layout.activity_login_sub2,null);
		
		view1MobileEt = (EditText) itemLoginView1.findViewById(R.id.login_edittext_username);
		view1MobileEt.setKeyListener(null);
		view1PasswordEt = (EditText) itemLoginView1.findViewById(R.id.login_edittext_password);
		view1MobileEt.setKeyListener(null);
		
		view2MobileEt = (EditText) itemLoginView2.findViewById(R.id.login_edittext_username);
		view2VerifyCodeEt = (EditText) itemLoginView2.findViewById(R.id.verifycode_edittext);
		getverifyTv = (TextView) itemLoginView2.findViewById(R.id.getverify);
		
		// addViewPage must run after the EditTexts are looked up, since it fills them in. It must
		// also run before setAdapter, so getCount sees the final list of one or two pages.
		addViewPage();
		// onTouch consumes every touch, so pages change only through setCurrentItem.
		mViewPager.setOnTouchListener(this);
		mViewPager.setAdapter(new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page is keyed by its own View, which is the object instantiateItem returns.
                return view == object;
            }

            @Override
            public int getCount() {
                return viewList.size();

            }

            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView(viewList.get(position));
            }

            @Override
            public Object instantiateItem(View container, int position) {
                ((ViewPager) container).addView(viewList.get(position));
                return viewList.get(position);
            }
        });
	}

	/**
	 * Worked cases: a saved mobile with an empty password gives only the code page, prefilled with
	 * the mobile. A mobile and a password give the password page first and the code page second,
	 * both prefilled. Otherwise the code page comes first, then the password page, and both are
	 * empty.
	 */
	private void addViewPage() {
		String mobile = spUtil.getValue("user_name", "");
		String password = spUtil.getValue("password", "");
		if(!TextUtils.isEmpty(mobile) && TextUtils.isEmpty(password)){
			viewList.add(itemLoginView2);
			view2MobileEt.setText(mobile);
		}else if(!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(password)){
			viewList.add(itemLoginView1);
			viewList.add(itemLoginView2);
			view1MobileEt.setText(mobile);
			view2MobileEt.setText(mobile);
			view1PasswordEt.setText(password);
		}else{
			viewList.add(itemLoginView2);
			viewList.add(itemLoginView1);
		}
	}
	
	/* 获取手机验证码 */
	public void onGetVerifyCodeClick(View v){
		String mobile = view2MobileEt.getText().toString();
		if (TextUtils.isEmpty(mobile)) {
			showToast("请输入需要登录的手机号码.");
		} else {
			if(!PhoneUtil.isPhoneNumer(mobile)){
				showToast("请输入正确的手机号码.");
				return;
			}
			
			getverifyTv.setEnabled(false);  // 效验通过后，显示等待进度唤起接口
			
			// The timer covers 60000 ms in 1000 ms steps, but it starts only when call receives a
			// true send status.
			mTimeCount = new TimeCount(60000, 1000);
			
			mLoginAction.getVerifyCode(mobile, "getpwd");
		}
	}
	
	/* 切换账户 */
	public void onChangeAccountClick(View v){
		// Index 1 is the second entry of viewList; when credentials are saved, that is the code
		// login page.
		mViewPager.setCurrentItem(1);
	}
	
	/* 清空历史密码 */
	public void onCleanPasswordClick(View v){
		// With the password cleared, the next addViewPage sees only a saved mobile and builds the
		// single code page.
		spUtil.setValue("password", "");
		mViewPager.setCurrentItem(1);
	}
	
	/* 进入注册页面 */
	public void onEnterRegisterPageClick(View v){
		openActivity(RegisterFirstActivity.class);
		finish();
	}
	
	/* 密码登录*/
	public void onLoginClick1(View v){
		loginBt = v;
		String mobile = view1MobileEt.getText().toString();
		String password = view1PasswordEt.getText().toString();
		
		// Unlike code login, nothing here checks for empty fields. The button stays disabled until
		// call handles a LoginRes, VolleyError or String.
		mLoginAction.mobileLogin(mobile, password, true);
		loginBt.setEnabled(false); // 等待接口返回
	}
	
	/* 验证码登录*/
	public void onLoginClick2(View v){
		loginBt = v;
		String mobile = view2MobileEt.getText().toString();
		String verifyCode = view2VerifyCodeEt.getText().toString();
		
		if (TextUtils.isEmpty(mobile)) {
			showToast("请输入手机号码");
		} else if (TextUtils.isEmpty(verifyCode)) {
			showToast("请输入验证码");
		} else {
			dialog.show();
			// The dialog stays up until call runs cancelDialog at its end.
			mLoginAction.changePassword(mobile, verifyCode);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		//禁止ViewPager滑动
		return true;
	}
	
	@Override
	public void call(Object object) {
		// Results are told apart by their runtime type, and each branch re-enables the control
		// that started the request.
		if(object instanceof LoginRes){
			if(loginBt != null)loginBt.setEnabled(true);
			
			LoginRes loginRes = (LoginRes)object;
			if (loginRes != null) {
				showToast("登录成功");
				setResult(RESULT_OK);
				finish();
			}
		}else if(object instanceof GetVerifyCodeRes){
			getverifyTv.setEnabled(true);  // 收到结果后允许再次点击
			
			GetVerifyCodeRes getVerifyCodeRes = (GetVerifyCodeRes)object;
			String status = getVerifyCodeRes.getSendstatus();
			String error = getVerifyCodeRes.getError();
			// An empty status shows the server error, or a generic failure if that is also empty.
			// A trimmed status of "true" shows success and starts the countdown. Any other
			// non-empty status shows nothing.
			if (TextUtils.isEmpty(status)) {
				if (TextUtils.isEmpty(error)) {
					showToast("获取验证码失败!");
				} else {
					showToast(error);
				}
			} else {
				if (status.trim().equals("true")) {
					showToast("获取验证码成功");
					mTimeCount.start();
				}
			}
		}else if(object instanceof VolleyError){
			if(loginBt != null)loginBt.setEnabled(true);
			getverifyTv.setEnabled(true);
			MyLog.d(TAG, "error: "+ object.toString()); 
			showToast("网络请求异常!");
		}else if(object instanceof String){
			loginBt.setEnabled(true);
			showToast((String)object);
		}
		
		// This runs for every result type, so the dialog is hidden whichever branch was taken.
		cancelDialog();		
	}
	
	/* 统计60秒 */
	class TimeCount extends CountDownTimer {  
        public TimeCount(long millisInFuture, long countDownInterval) {  
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔  
        }  
  
        @Override
        public void onFinish() {
        	// After 60 seconds the button becomes clickable again and shows its original label.
        	getverifyTv.setClickable(true);
        	getverifyTv.setText("获取验证码");
        }  
  
        @Override
        public void onTick(long millisUntilFinished) {  
        	getverifyTv.setClickable(false);
        	// Integer division truncates; for example, 59000 shows "59秒" and 58999 shows "58秒".
        	getverifyTv.setText(millisUntilFinished / 1000+"秒");  
        }  
    }
	
	@Override
	public void onBackClick() {
		finish();
	}

	@Override
	public void onRightClick() {
		// Finishing after opening registration removes the login screen, so going back from
		// registration does not return to it.
		openActivity(RegisterFirstActivity.class);
		finish();
	}
}
