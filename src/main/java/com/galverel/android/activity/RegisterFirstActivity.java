/*
 * First registration step: collects a phone number and an optional referrer id, then checks the
 * number's format and the agreement box. It then asks the server whether the number already has an
 * account. The in-page next button and the title bar's right action run the same checks and both
 * call isRegistered. A free number moves on to RegisterSecondActivity, carrying the number and
 * referrer id. A taken number is saved as the login user name and LoginActivity opens instead. The
 * agreement link opens the web view in agreement mode.
 */
package com.galverel.android.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestManager;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.galverel.android.framework.bean.requestbean.CheckMobileReq;
import com.galverel.android.framework.bean.responsebean.CheckMobileRes;
import com.galverel.android.framework.json.BizException;
import com.galverel.android.framework.json.HttpJsonAdapter;
import com.galverel.android.framework.utils.MD5;
import com.galverel.android.framework.utils.MyLog;
import com.galverel.android.framework.utils.PhoneUtil;
import com.galverel.android.framework.utils.SharedPreferencesUtil;
import com.galverel.android.full.user.R;
import com.galverel.android.ui.widget.TitleBarLayout2;

import org.json.JSONObject;

public class RegisterFirstActivity extends BaseActivity implements
		View.OnClickListener, TitleBarLayout2.ITitleBarListener2 {

	private static final String TAG = "RegisterFirstActivity";

	private TitleBarLayout2 titleBarLayout;
	private EditText registerPhoneEt;
	private EditText recommemdIdEt;
	private CheckBox agreeTerms;
	private TextView checkProtocolTv;
	private TextView nextTv;
	private String regisgerPhoneNum;
	private String recommemdid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register_first);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViewById() {

		// 标题栏
		titleBarLayout = (TitleBarLayout2) findViewById(R.id.titlebar);
		titleBarLayout.setTitleBarListener(this);
		titleBarLayout.setTitle("新用户注册");
		titleBarLayout.setRightTitle("下一步");

		checkProtocolTv = (TextView) findViewById(R.id.check_protocol);

		nextTv = (TextView) findViewById(R.id.next_button);
		nextTv.setOnClickListener(this);

		registerPhoneEt = (EditText) findViewById(R.id.register_edittext_username);
		recommemdIdEt = (EditText) findViewById(R.id.recommendid_edittext);
		agreeTerms = (CheckBox) findViewById(R.id.receivecheckbox);
		// Checked by default, so the agreement check passes unless the user clears the box.
		agreeTerms.setChecked(true);
	}

	@Override
	protected void setListener() {
		checkProtocolTv.setOnClickListener(this);
	}

	@Override
	protected void init() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.check_protocol:
			Bundle mBundle = new Bundle();
			mBundle.putInt("page_type", GWebViewActivity.AGREEMENT);
			openActivity(GWebViewActivity.class, mBundle);
			break;

		case R.id.next_button:
			// Kept in a field because the asynchronous response reads it later; the reply
			// therefore uses whatever number the latest tap stored.
			regisgerPhoneNum = registerPhoneEt.getText().toString();
			// 判断手机号码是否合理
			if (!PhoneUtil.isPhoneNumer(regisgerPhoneNum)) {
				showToast("请输入正确的手机号码");
			} else {
				if (!agreeTerms.isChecked()) {
					showToast("请您先同意用户协议");
				} else {
					// 判断是否注册过
					isRegistered(regisgerPhoneNum);
				}
			}
			break;

		default:
			break;
		}
	}

	private void isRegistered(String phoneNumer) {
		// 获取用户注册信息
		CheckMobileReq mCheckMobileReq = new CheckMobileReq();
		mCheckMobileReq.setMobile(phoneNumer);
		// The check value is the MD5 of the number joined with a fixed suffix, and it is sent with
		// the number in the GET URL.
		mCheckMobileReq.setMd5check(MD5.doMD5(phoneNumer + "geili"));
		String JSONDataUrl = mCheckMobileReq.generUrl();
		MyLog.d(TAG, "RequestURl: " + JSONDataUrl);

		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
				JSONDataUrl, (JSONObject) null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						String resStr = response.toString();
						MyLog.d("onResponse", "response=" + resStr);
						try {
							CheckMobileRes checkMobileRes = HttpJsonAdapter
									.getInstance().get(resStr,
											CheckMobileRes.class);
							if (checkMobileRes.getMobileexists().trim()
									.equals("false")) {
								// 未注册
								recommemdid = recommemdIdEt.getText()
										.toString();
								Bundle mBundle = new Bundle();
								mBundle.putString("regisgerPhoneNum",
										regisgerPhoneNum);
								mBundle.putString("recommemdid", recommemdid);
								openActivity(RegisterSecondActivity.class,
										mBundle);
								// Finishing removes this step from the back stack, so going back
								// from the second step does not return here.
								finish();
							} else {
								// 已经注册余给力号码
								SharedPreferencesUtil spUtil = new SharedPreferencesUtil(
										RegisterFirstActivity.this);
								// Saves the number under the user_name key before switching to the
								// login screen.
								spUtil.setValue("user_name", regisgerPhoneNum);
								openActivity(LoginActivity.class);
								finish();
								showToast("您输入的手机号码已经注册过给力咨询，请直接登录！");
							}
						} catch (BizException e) {
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						MyLog.d(TAG, "Error: " + error.toString());
						// Network or server errors only show a retry toast, and the screen stays
						// open for another attempt.
						showToast("网络请求异常请重试。");
					}
				});

		RequestManager.getRequestQueue().add(jsonObjectRequest);
	}

	@Override
	public void onBackClick() {
		finish();
	}

	@Override
	public void onRightClick() {
		// Same flow as the next button; only the wording of the agreement toast differs.
		regisgerPhoneNum = registerPhoneEt.getText().toString();
		// 判断手机号码是否合理
		if (!PhoneUtil.isPhoneNumer(regisgerPhoneNum)) {
			showToast("请输入正确的手机号码");
		} else {
			if (!agreeTerms.isChecked()) {
				showToast("请您先同意服务条款");
			} else {
				// 判断是否注册过
				isRegistered(regisgerPhoneNum);
			}
		}
	}

}
