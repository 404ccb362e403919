/*
 * Counts down to endTime once a second on the view's message queue. setEndTime restarts the single
 * ticker; each tick redraws and reposts itself until time is up, firing remainFiveMinutes at most
 * once and only if more than five minutes were left at setEndTime. Attaching and detaching start
 * and stop the ticks.
 */
package com.galverel.android.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 倒计时：每秒显示到 setEndTime 所给时刻（毫秒）的剩余时间 时:分:秒
 */
public class CustomDigitalClock extends TextView {

	private static final long FIVE_MINUTES = 5 * 60 * 1000L;

	private long endTime;
	private boolean overFiveMinutes;
	private ClockListener clockListener;

	private final Runnable ticker = new Runnable() {
		@Override
		public void run() {
			tick();
		}
	};

	public interface ClockListener {
		void timeEnd();

		void remainFiveMinutes();
	}

	public CustomDigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
		overFiveMinutes = endTime - System.currentTimeMillis() > FIVE_MINUTES;
		removeCallbacks(ticker);
		tick();
	}

	public void setClockListener(ClockListener clockListener) {
		this.clockListener = clockListener;
	}

	private void tick() {
		long left = endTime - System.currentTimeMillis();
		if (left <= 0) {
			setText("00:00:00");
			if (clockListener != null)
				clockListener.timeEnd();
			return;
		}
		if (overFiveMinutes && left <= FIVE_MINUTES) {
			overFiveMinutes = false;
			if (clockListener != null)
				clockListener.remainFiveMinutes();
		}
		// Rounds up, so 1500 ms left shows 00:00:02 and 3725 s shows 01:02:05.
		long s = (left + 999) / 1000;
		setText(String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60));
		// Waiting left % 1000 lands the next tick on a whole second: 1500 ms left waits 500.
		postDelayed(ticker, left % 1000 == 0 ? 1000 : left % 1000);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		removeCallbacks(ticker);
		if (endTime > 0)
			tick();
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(ticker);
		super.onDetachedFromWindow();
	}
}
