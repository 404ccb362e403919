/*
 * Lets the user pick a recharge product and pay either through the UnionPay plugin or with a
 * mobile card. init asks CommonAction for the product list. That reply and both order replies come
 * back through call(), which dispatches on the response type. Tapping a row only records
 * selectedPosition; a button press then requests a UnionPay transaction number or an order id for
 * that product. A transaction number is posted to mHandler, while an order id opens
 * RechargeByMobileCardActivity with it as "recharge_orderid".
 */
package com.galverel.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galverel.android.adapter.AccountRechargeAdapter;
import com.galverel.android.framework.action.CommonAction;
import com.galverel.android.framework.action.UICallback;
import com.galverel.android.framework.bean.responsebean.GetPayNoRes;
import com.galverel.android.framework.bean.responsebean.GetUnionPayTnRes;
import com.galverel.android.framework.bean.responsebean.PayProductRes;
import com.galverel.android.framework.bean.responsebean.PayProductResItem;
import com.galverel.android.full.user.R;
import com.galverel.android.ui.widget.TitleBarLayout;
import com.unionpay.UPPayAssistEx;

import java.util.List;

/**
 * 账户充值: 选充值产品(getpayproduct);
 * 银联: 取流水号tn(getunionpaytn)交给 mHandler 启动银联插件; 充值卡: 取订单号(getepayno)进 RechargeByMobileCardActivity
 */
public class AccountRechargeActivity extends UPayBaseActivity implements TitleBarLayout.ITitleBarBack, View.OnClickListener, UICallback {

	private TitleBarLayout titleBar;
	private ListView productLv;
	private AccountRechargeAdapter adapter;
	private List<PayProductResItem> products;
	/**
	 * -1 means no product is chosen yet, and onClick refuses to order until a row has been tapped.
	 */
	private int selectedPosition = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The overridden findViewById() reads views from this layout, so the layout is set before
		// super.onCreate.
		setContentView(R.layout.activity_account_recharge);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViewById() {
		titleBar = (TitleBarLayout) findViewById(R.id.titlebar);
		titleBar.setTitleBarBackListener(this);
		titleBar.setTitle("账户充值");
		productLv = (ListView) findViewById(R.id.account_recharge_lv);
		adapter = new AccountRechargeAdapter(this);
		productLv.setAdapter(adapter);
	}

	@Override
	protected void setListener() {
		productLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedPosition = position;
				// The adapter gets the tapped position and the list is redrawn; no order is placed
				// until a button is pressed.
				adapter.setCurrentID(position);
				adapter.notifyDataSetChanged();
			}
		});
		findViewById(R.id.unionpay_bt).setOnClickListener(this);
		findViewById(R.id.mobile_card_bt).setOnClickListener(this);
	}

	@Override
	protected void init() {
		// mHandler is built with this activity as its Handler.Callback, so the message posted from
		// call() reaches this activity's handleMessage.
		mHandler = new Handler(this);
		CommonAction.getInstance(this).setCallback(this);
		// The callback is registered before the product request so that the PayProductRes reply
		// reaches call().
		CommonAction.getInstance(this).getPayProductReq((short) 3);
	}

	@Override
	public void onClick(View v) {
		if (selectedPosition == -1) {
			showToast("请选择充值金额");
			return;
		}
		// The callback is registered again before each order request so the reply reaches call(),
		// even if it was pointed elsewhere after init.
		CommonAction.getInstance(this).setCallback(this);
		if (v.getId() == R.id.unionpay_bt) {
			// The UnionPay button asks for a transaction number. Any other click, which here is
			// the mobile card button, asks for an order id. Both use the selected product's id.
			CommonAction.getInstance(this).getUnionPayTn((short) 7, products.get(selectedPosition).getId());
		} else {
			CommonAction.getInstance(this).getEpayNoReq((short) 4, products.get(selectedPosition).getId());
		}
		// The progress dialog stays up until call() receives the matching response and runs
		// cancelDialog().
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在获取订单");
		dialog.show();
	}

	@Override
	public void call(Object object) {
		if (object instanceof PayProductRes) {
			// The list is kept so that onClick can map selectedPosition back to a product id.
			products = ((PayProductRes) object).getData();
			adapter.setDatalist(products);
		} else if (object instanceof GetPayNoRes) {
			cancelDialog();
			GetPayNoRes res = (GetPayNoRes) object;
			// A non-empty error string is shown as a toast and no activity opens.
			if (!TextUtils.isEmpty(res.getError())) {
				showToast(res.getError());
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("recharge_orderid", res.getOderid());
				openActivity(RechargeByMobileCardActivity.class, bundle);
			}
		} else if (object instanceof GetUnionPayTnRes) {
			cancelDialog();
			GetUnionPayTnRes res = (GetUnionPayTnRes) object;
			if (!TextUtils.isEmpty(res.getError())) {
				showToast(res.getError());
				return;
			}
			// The transaction number travels as msg.obj. sendMessage only queues the message, so
			// the handler processes it later rather than inside this callback.
			Message msg = mHandler.obtainMessage();
			msg.obj = res.getTn();
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void doStartUnionPayPlugin(Activity activity, String tn, String serverMode) {
		UPPayAssistEx.startPay(activity, null, null, tn, serverMode);
	}

	@Override
	public void onBackListener() {
		finish();
	}
}
