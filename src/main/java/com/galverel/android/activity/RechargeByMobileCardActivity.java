/*
 * Pays an existing recharge order with a mobile top-up card. The order id comes from the launching
 * intent. The user picks a card type from a single-choice dialog and enters the card number and
 * password. The confirm button sends these through the shared CommonAction instance. The reply
 * comes back through call(), which hides the progress dialog and reports either the server's error
 * or its success.
 */
package com.galverel.android.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galverel.android.framework.action.CommonAction;
import com.galverel.android.framework.action.UICallback;
import com.galverel.android.framework.bean.responsebean.CommonRes;
import com.galverel.android.full.user.R;
import com.galverel.android.ui.widget.TitleBarLayout;

//手机充值卡充值
public class RechargeByMobileCardActivity extends BaseActivity implements TitleBarLayout.ITitleBarBack, View.OnClickListener, UICallback{
	
	private TitleBarLayout titleBar;
	private TextView rechargeTypeTv;
	private Button okBt;
	private EditText cardNumEt;
	private EditText cardPasswordEt;
	private String orderid;
	private String[] typeArray;
	/**
	 * Index of the chosen entry in typeArray; -1 means no type has been chosen yet, and the
	 * confirm button refuses to submit in that state.
	 */
	private int selectedRechargePosition = -1; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_recharge_by_mobile_card);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void findViewById() {
		titleBar = (TitleBarLayout) findViewById(R.id.titlebar);
		titleBar.setTitleBarBackListener(this);
		titleBar.setTitle("手机充值卡充值");
		
		rechargeTypeTv = (TextView) findViewById(R.id.recharge_type_tv);
		okBt = (Button) findViewById(R.id.ok_bt);
		cardNumEt = (EditText) findViewById(R.id.card_num);
		cardPasswordEt = (EditText) findViewById(R.id.card_password);
	}
	
	@Override
	protected void setListener() {
		rechargeTypeTv.setOnClickListener(this);
		okBt.setOnClickListener(this);
	}
	
	@Override
	protected void init() {
		selectedRechargePosition = -1;
		orderid = getIntent().getExtras().getString("recharge_orderid");
		
		typeArray = getResources().getStringArray(R.array.mobile_card_recharge_type); 
	}
	
	@Override
	public void onBackListener() {
		finish();
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		//选择充值卡类型
		case R.id.recharge_type_tv:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.choise_mobile_card_type));
			// Passing -1 as the checked item opens the list with nothing preselected; tapping an
			// entry stores its index, shows its label and closes the dialog.
			builder.setSingleChoiceItems(typeArray, -1, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					selectedRechargePosition = which;
					rechargeTypeTv.setText(typeArray[which]);
					dialog.dismiss();
				}
			});
			builder.create().show();
			break;
			
		//点击确认充值 
		case R.id.ok_bt:
			String cardNum = cardNumEt.getText().toString();
			String cardPassword = cardPasswordEt.getText().toString();
			// The checks run in order: type, then number, then password. The first failure shows a
			// toast and the break skips the request, so each tap shows at most one message.
			if(selectedRechargePosition == -1){
				showToast("请选择充值卡类型");
				break;
			}
			if(TextUtils.isEmpty(cardNum)){
				showToast("请输入卡号");
				break;
			}
			if(TextUtils.isEmpty(cardPassword)){
				showToast("请输入密码");
				break;
			}
			CommonAction.getInstance(this).setCallback(this);
			// The type is sent one-based: the dialog index plus one, so the third list entry
			// (index 2) goes out as 3.
			CommonAction.getInstance(this).mobileCarPayReq((short) 5, orderid, selectedRechargePosition + 1, cardNum, cardPassword);
			dialog = new ProgressDialog(this);
			dialog.setMessage("正在发送充值请求");
			dialog.show();
			
			break;
		}
		
	}

	@Override
	public void call(Object object) {
		// Only CommonRes replies are handled. A non-empty error wins over the result, and only a
		// result of exactly "success" closes the screen. Any other reply just hides the progress
		// dialog and leaves the form open.
		if(object instanceof CommonRes){
			cancelDialog();
			CommonRes res = (CommonRes) object;
			String result = res.getResult();
			String error = res.getError();
			if(!TextUtils.isEmpty(error)){
				showToast(error);
			}else if(!TextUtils.isEmpty(result) && TextUtils.equals(result, "success")){
				showToast("提交充值成功");
				finish();
			}
		}
		
	}
}
