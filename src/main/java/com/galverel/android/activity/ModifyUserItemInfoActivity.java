/*
 * Edits one profile field chosen by an integer type code in the starting intent, and sends a
 * changed value to the user service. init reads "modify_type" and "modify_value", prefills the
 * field, and picks the title and keyboard. The right title-bar button compares the old and new
 * text: it either closes at once or submits through UserMsgAction, whose reply comes back to call.
 * On success the text is returned to the caller as a RESULT_OK extra under "modify_value".
 */
package com.galverel.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.galverel.android.framework.action.UICallback;
import com.galverel.android.framework.action.UserMsgAction;
import com.galverel.android.framework.bean.responsebean.CommonRes;
import com.galverel.android.full.user.R;
import com.galverel.android.ui.widget.TitleBarLayout2;

/**
 * 修改单项个人信息的Activity
 * 
 */
public class ModifyUserItemInfoActivity extends BaseActivity implements TitleBarLayout2.ITitleBarListener2,UICallback {
	private TitleBarLayout2 titleBarLayout;
	private EditText valueEt;
	private TextView tipTv;
	/**
	 * Type code from the intent. 100 to 104 each pick a title and input type; any other value
	 * leaves the title empty and keeps the default keyboard.
	 */
	private int modifyType = 0;
	private String oldValue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_modify_user_item_info);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViewById() {
		titleBarLayout = (TitleBarLayout2) findViewById(R.id.titlebar);
		valueEt = (EditText) findViewById(R.id.value_et);
		tipTv = (TextView) findViewById(R.id.tip_tv);
	}

	@Override
	protected void setListener() {
		titleBarLayout.setTitleBarListener(this);
	}

	@Override
	protected void init() {
		String title = "";
		// getExtras() is dereferenced directly, so the activity has to be started with a bundle
		// that carries both keys.
		modifyType = getIntent().getExtras().getInt("modify_type");
		oldValue = getIntent().getExtras().getString("modify_value");
		valueEt.setText(oldValue);
		switch (modifyType) {
		case 100:
			title = "修改昵称";
			valueEt.setInputType(InputType.TYPE_CLASS_TEXT);
			break;
		case 101:
			title = "修改应答号码";
			valueEt.setInputType(InputType.TYPE_CLASS_PHONE);
			break;
		case 102:
			title = "修改签名";
			valueEt.setInputType(InputType.TYPE_CLASS_TEXT);
			break;
		case 103:
			title = "修改起价";
			valueEt.setInputType(InputType.TYPE_CLASS_NUMBER);
			break;
		case 104:
			title = "修改费率";
			valueEt.setInputType(InputType.TYPE_CLASS_NUMBER);
			break;
		default:
			break;
		}
		titleBarLayout.setTitle(title);
		titleBarLayout.setRightTitle("保 存");
		tipTv.setVisibility(View.GONE);
	}

	@Override
	public void onBackClick() {
		finish();
	}

	@Override
	public void onRightClick() {
		String newValue = valueEt.getText().toString();
		// TextUtils.equals also treats two nulls as equal. Unchanged text, such as "abc" kept as
		// "abc", finishes without a request and without setResult, so the caller gets
		// RESULT_CANCELED.
		if (TextUtils.equals(oldValue, newValue)) {
			finish();
			return;
		}
		// The callback is registered on the shared instance before the request, so the reply is
		// delivered to this activity.
		UserMsgAction.getInstance(this).setCallback(this);
		UserMsgAction.getInstance(this).updataUserInfo(newValue,modifyType);
	}

	@Override
	public void call(Object object) {
		if (object instanceof CommonRes) {
			CommonRes res = (CommonRes) object;
			String result = res.getResult();
			String error = res.getError();
			// An error string wins over result. A response with neither only leaves the screen
			// open.
			if (!TextUtils.isEmpty(error)) {
				showToast(error);
			} else if (!TextUtils.isEmpty(result) && TextUtils.equals(result, "success")) {
				Intent data = new Intent();
				// Re-reads the field rather than reusing the submitted value, so anything typed
				// while waiting is what gets returned.
				data.putExtra("modify_value", valueEt.getText().toString());
				setResult(RESULT_OK, data);
				finish();
			}
		}
	}

}
