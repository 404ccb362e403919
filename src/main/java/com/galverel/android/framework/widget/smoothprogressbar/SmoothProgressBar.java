/*
 * A horizontal bar that starts indeterminate; progressiveStop ends that mode and hides the bar
 * with INVISIBLE rather than GONE, so it keeps its layout space.
 */
package com.galverel.android.framework.widget.smoothprogressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

/**
 * 横向不确定进度条，加载完成后 progressiveStop() 收起
 */
public class SmoothProgressBar extends ProgressBar {

	public SmoothProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		setIndeterminate(true);
	}

	public void progressiveStop() {
		setIndeterminate(false);
		setVisibility(View.INVISIBLE);
	}
}
