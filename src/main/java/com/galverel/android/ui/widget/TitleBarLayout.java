/*
 * A title bar with a back button, built by inflating a shared layout into itself. Back taps go to
 * an optional ITitleBarBack listener.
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
 * 标题栏：返回 + 标题
 */
public class TitleBarLayout extends RelativeLayout {

	private TextView titleTv;
	private ITitleBarBack backListener;

	public interface ITitleBarBack {
		public void onBackListener();
	}

	public TitleBarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.titlebar_layout_view, this, true);
		// A background given in XML wins; the default colour is applied only when none was set.
		if (getBackground() == null)
			setBackgroundResource(R.color.titlebar_layout_bg);
		// The minimum height comes from a dimension resource, so the bar keeps its height even
		// when its content is short.
		setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.titlebar_layout_height));
		titleTv = (TextView) findViewById(R.id.titlebar_layout_title);
		findViewById(R.id.titlebar_layout_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a listener, tapping back does nothing.
				if (backListener != null)
					backListener.onBackListener();
			}
		});
	}

	public void setTitle(CharSequence title) {
		titleTv.setText(title);
	}

	public void setTitleBarBackListener(ITitleBarBack listener) {
		backListener = listener;
	}
}
