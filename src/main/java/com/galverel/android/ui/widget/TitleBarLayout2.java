/*
 * Uses the same layout as TitleBarLayout but also shows the right-hand text as a button. Back and
 * right taps both go to one ITitleBarListener2, and the class itself is the click listener that
 * tells them apart.
 */
package com.galverel.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galverel.android.full.user.R;

/**
 * 标题栏：返回 + 标题 + 右侧按钮
 */
public class TitleBarLayout2 extends RelativeLayout implements View.OnClickListener {

	private TextView titleTv;
	private TextView rightTv;
	private ITitleBarListener2 listener;

	public interface ITitleBarListener2 {
		public void onBackClick();

		public void onRightClick();
	}

	public TitleBarLayout2(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.titlebar_layout_view, this, true);
		if (getBackground() == null)
			setBackgroundResource(R.color.titlebar_layout_bg);
		setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.titlebar_layout_height));
		titleTv = (TextView) findViewById(R.id.titlebar_layout_title);
		rightTv = (TextView) findViewById(R.id.titlebar_layout_right);
		// Shown explicitly here, so this bar displays the right view whatever the layout's default
		// is.
		rightTv.setVisibility(View.VISIBLE);
		rightTv.setOnClickListener(this);
		// Both views share this class's onClick, which separates them by identity.
		findViewById(R.id.titlebar_layout_back).setOnClickListener(this);
	}

	public void setTitle(CharSequence title) {
		titleTv.setText(title);
	}

	public void setRightTitle(CharSequence title) {
		rightTv.setText(title);
	}

	public void setTitleBarListener(ITitleBarListener2 listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Clicks are dropped until setTitleBarListener has been called.
		if (listener == null)
			return;
		// Only two views are registered, so anything that is not the right view is the back
		// button.
		if (v == rightTv)
			listener.onRightClick();
		else
			listener.onBackClick();
	}
}
