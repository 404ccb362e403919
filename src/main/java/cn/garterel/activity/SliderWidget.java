/*
 * Builds a slide control: a LinearLayout holding an arrow tab and a hint text, both made by the
 * inner Slider. The widget hands every touch event to Slider, which records the down position,
 * drags the tab under the finger during moves and marks a trigger once the finger passes 262
 * density-scaled pixels. On up or cancel, a trigger calls the listener's onTrigger with
 * LEFT_HANDLE and animates the tab back; otherwise the tab snaps back at once. The first drag
 * records the tab's starting left edge, which each later reset returns to.
 */
package cn.garterel.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galverel.android.full.user.R;

public class SliderWidget extends LinearLayout {

	public interface OnTriggerListener {
		static final int NO_HANDLE = 0;
		static final int LEFT_HANDLE = 1;
		static final int RIGHT_HANDLE = 2;
		void onTrigger(View v, int whichHandle);
		void onGrabbedStateChange(View v, int grabbedState);
	}

	private OnTriggerListener mOnTriggerListener;
	private Slider mSlider;
	/**
	 * Starts at NO_HANDLE; setGrabbedState notifies the listener only when this value changes.
	 */
	private int mGrabbedState = OnTriggerListener.NO_HANDLE;
	private static final String TAG = "SliderWidget";
	/**
	 * Slack in pixels around the widget in which moves still count, e.g. for a 100-pixel-high
	 * widget y must lie strictly between -50 and 150.
	 */
	private static final int TRACKING_MARGIN = 50;

	private class Slider {
		private ImageView tab;
		private TextView helpText;
		private Drawable mDrawable;
		private float mTouchX;
		private float mLastMotionX;
		private float mDeltaX;
		private Context mContext;
		private int mTempX = 0;

		private int mTabStartLeftX = 0;

		private boolean isMove = false;

		/**
		 * Stays true until the first moveHandle, so a reset before any drag uses dx 0.
		 */
		private boolean isFirst = true;
		/**
		 * Cleared on down, set or cleared on each in-band move, read on up to decide whether to
		 * dispatch.
		 */
		private boolean isTrigger = false;

		private float mScale = 0;

		public Slider(ViewGroup parent) {
			mContext = parent.getContext();
			// Density turns fixed sizes into pixels, e.g. the 262 threshold becomes 524 at density
			// 2.
			mScale = mContext.getResources().getDisplayMetrics().density;
			tab = new ImageView(mContext);
			tab.setBackgroundResource(R.drawable.locked_incoming_widget_arrow);
			tab.setScaleType(ImageView.ScaleType.CENTER);

			LayoutParams layout = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			layout.leftMargin = (int) (23 * mScale);
			layout.rightMargin = (int) (23 * mScale);
			layout.gravity = Gravity.CENTER_VERTICAL;
			tab.setLayoutParams(layout);

			helpText = new TextView(mContext);

			LayoutParams textLayout = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
			helpText.setFocusable(true);
			helpText.setText("移动滑块来接听");
			helpText.setTextSize(24);
			helpText.setGravity(Gravity.CENTER_VERTICAL);
			helpText.setHorizontallyScrolling(true);
			helpText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			helpText.setMarqueeRepeatLimit(6);
			textLayout.weight = 1;
			textLayout.leftMargin = 0;
			textLayout.gravity = Gravity.CENTER_VERTICAL;

			helpText.setLayoutParams(textLayout);

			// Adding the tab first places it at the left of the row, with the weighted text
			// filling the remaining width.
			parent.addView(tab, layout);
			parent.addView(helpText, textLayout);
		}

		void setBarBackgroundResource(int resid) {
			helpText.setBackgroundResource(resid);
		}

		void setHintText(int resid) {
			helpText.setText(resid);
		}

		/**
		 * Always returns true so the widget keeps receiving the rest of the gesture after
		 * ACTION_DOWN.
		 */
		boolean onTouchEvent(MotionEvent event) {
			Log.d(TAG + "->Slider", "onTouchEvent");
			final int action = event.getAction();
			final float x = event.getX();
			final float y = event.getY();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				Log.d(TAG + "->Slider", "ACTION_DOWN");
				mTouchX = x;
				isTrigger = false;
				Log.d(TAG + "->Slider", "mTouchX : " + mTouchX);
				break;

			case MotionEvent.ACTION_MOVE:
				Log.d(TAG + "->Slider", "ACTION_MOVE");
				// Moves outside the tracking band are ignored and leave both the tab and isTrigger
				// unchanged.
				if (withinView(x, y, SliderWidget.this)) {
					moveHandle(x);
					if (x > 262 * mScale) {
						Log.d(TAG + "->Slider", "x > 262");
						Log.d(TAG + "->Slider", "x : " + x);
						isTrigger = true;
					} else {
						isTrigger = false;
					}
				}
				break;
			// Cancel is handled like up, so an interrupted gesture can still trigger if the last
			// move passed the threshold.
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				Log.d(TAG + "->Slider", "up mDeltaX=" + mDeltaX);
				if (isTrigger) {
					dispatchTriggerEvent(OnTriggerListener.LEFT_HANDLE);
					reset(true, x);
				} else {
					reset(false, x);
				}
				break;
			}
			return true;
		}

		void reset(boolean animate, float x) {
			Log.d(TAG + "->Slider", "reset");
			helpText.setVisibility(View.VISIBLE);
			tab.setVisibility(View.VISIBLE);
			final int curLeft = tab.getLeft();
			// mTempX is the tab's left edge before the first drag, so dx slides the tab back
			// there; before any drag the tab has not moved.
			final int dx = isFirst ? 0 : mTempX - curLeft;

			// A TranslateAnimation only shifts drawing, and fill-after is off, so the end listener
			// clears it and offsets the tab by dx for real; the alpha part fades the tab in over
			// 100 ms.
			if (animate) {
				AnimationSet ans = new AnimationSet(true);
				TranslateAnimation translate = new TranslateAnimation(0, dx, 0,
						0);
				ans.addAnimation(translate);
				translate.setFillAfter(false);
				translate.setDuration(400);
				tab.startAnimation(translate);
				tab.setAnimation(translate);
				translate.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						tab.clearAnimation();
						tab.offsetLeftAndRight(dx);
					}

				});

				AlphaAnimation alpha = new AlphaAnimation(0, 1);
				alpha.setDuration(100);
				ans.addAnimation(alpha);
				tab.startAnimation(ans);

			} else {
				// Without animation, the tab jumps straight back to its recorded start.
				tab.offsetLeftAndRight(dx);
				tab.clearAnimation();
				invalidate();
			}
		}

		private void moveHandle(float x) {
			Log.d(TAG + "->Slider", "moveHandle");
			Log.d(TAG + "->Slider", "moveHandle->x : " + x);
			// The start edge is captured only once, before the first offset, so later resets
			// always return to it.
			if (isFirst) {
				mTempX = tab.getLeft();
				isFirst = false;
			}
			int delta = 0;
			if (x < mTouchX) {
				delta = 0;
			} else if (x > (262 * mScale)) {
				// Past the threshold, the tab's center is clamped to 262 * mScale.
				delta = (int) ((262 * mScale) - tab.getLeft() - tab.getWidth()
						/ 2);
			} else {
				// Centers the tab under the finger, e.g. density 1, left 23, width 40, x 100:
				// delta = 100 - 23 - 20 = 57, new left 80, center 100.
				delta = (int) x - tab.getLeft() - tab.getWidth() / 2;
			}
			Log.d(TAG + "->Slider", "moveHandle->deltaX : " + delta);
			tab.offsetLeftAndRight(delta);
			// The hint is hidden while dragging; reset shows it again.
			helpText.setVisibility(View.GONE);
			invalidate();
		}
	}

	public SliderWidget(Context context) {
		this(context, null);
	}

	public SliderWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSlider = new Slider(this);
	}

	/**
	 * Checks only the axis across the slide direction, so in horizontal orientation any x passes
	 * as long as y is within the band.
	 */
	private boolean withinView(final float x, final float y, final View view) {
		Log.d(TAG + "->Slider", "withinView");
		Log.d(TAG + "->Slider", "withinView->x : " + x);
		Log.d(TAG + "->Slider", "withinView->y : " + y);
		return (isHorizontal() && y > -TRACKING_MARGIN && y < (view.getHeight() + TRACKING_MARGIN))
				|| (!isHorizontal() && x > -TRACKING_MARGIN && x < (view
						.getWidth() + TRACKING_MARGIN));
	}

	private boolean isHorizontal() {
		return getOrientation() == HORIZONTAL;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void reset(boolean animate, float x) {
		mSlider.reset(animate, x);
	}

	public void setOnTriggerListener(OnTriggerListener listener) {
		mOnTriggerListener = listener;
	}

	/**
	 * Does nothing if no listener is set.
	 */
	private void dispatchTriggerEvent(int whichHandle) {
		Log.d(TAG + "->Slider", "dispatchTriggerEvent");
		if (mOnTriggerListener != null) {
			mOnTriggerListener.onTrigger(this, whichHandle);
		}
	}

	private void setGrabbedState(int newState) {
		if (newState != mGrabbedState) {
			mGrabbedState = newState;
			if (mOnTriggerListener != null) {
				mOnTriggerListener.onGrabbedStateChange(this, mGrabbedState);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// All touches go to the Slider.
		return mSlider.onTouchEvent(event);
	}

}
