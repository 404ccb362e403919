// Billing stand-in for the UnionPay plugin's pay screen: answers at once, "pay_result" "fail"
// unless a test has called UPPayAssistEx.markNextPaymentPaid.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Answers at once and ignores the tn and mode extras that the real plugin pays with.
		setResult(RESULT_OK, new Intent().putExtra("pay_result",
				UPPayAssistEx.takePaid() ? "success" : "fail"));
		finish();
	}
}
