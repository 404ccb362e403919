// Billing stand-in for the UnionPay payment plugin: startPay opens PayActivity, which
// answers the caller's onActivityResult with "pay_result" "fail" (unpaid) unless a test has called
// markNextPaymentPaid.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {
	private static final int REQUEST_CODE = 10;
	private static boolean nextPaid;

	/** For tests only: the next payment answers "success". */
	public static synchronized void markNextPaymentPaid() {
		nextPaid = true;
	}

	static synchronized boolean takePaid() {
		boolean paid = nextPaid;
		nextPaid = false;
		return paid;
	}

	/** Returns 0: the plugin is there. */
	public static int startPay(Activity activity, String spId, String sysProvider, String tn,
			String mode) {
		// spId and sysProvider are ignored, and the result is always 0, never the plugin's code
		// for a missing plugin.
		Intent intent = new Intent(activity, PayActivity.class);
		intent.putExtra("tn", tn);
		intent.putExtra("mode", mode);
		activity.startActivityForResult(intent, REQUEST_CODE);
		return 0;
	}
}
