/*
 * Shows the first registration layout without a title bar and looks up its container frame;
 * initView adds nothing to it.
 */
package com.galverel.android.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.FrameLayout;

import com.galverel.android.full.user.R;

public class RegisterActivity extends FragmentActivity {
	private static final String TAG = "RegisterActivity";

	private FrameLayout containLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested after super.onCreate but before setContentView, which is still a point where
		// Android accepts window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register_first);
		findViewById();
		initView();
	}

	private void findViewById() {
		containLayout = (FrameLayout) findViewById(R.id.contains);
	}

	private void initView() {		
	}
}
