// Stand-in for the ShowcaseView library: a full-screen overlay over the activity showing its
// background (the help text) and an OK button; a tap hides it (any touch, if hideOnTouchOutside).
package com.github.amlcurran.showcaseview;

import android.app.Activity;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

public class ShowcaseView extends FrameLayout {
	private final Button button;
	private boolean hideOnTouch;

	private ShowcaseView(Context context) {
		super(context);
		button = new Button(context);
		button.setText(android.R.string.ok);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
			}
		});
		addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.RIGHT));
	}

	public void hideButton() {
		button.setVisibility(View.GONE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any released touch hides the view here, while the library's hideOnTouchOutside hides it
		// only for touches outside the showcased target, which this stub does not have.
		if (hideOnTouch && event.getAction() == MotionEvent.ACTION_UP) {
			hide();
		}
		return true;
	}

	public static class Builder {
		private final Activity activity;
		private int style;
		private boolean hideOnTouch;

		public Builder(Activity activity) {
			this.activity = activity;
		}

		public Builder setStyle(int style) {
			this.style = style;
			return this;
		}

		public Builder hideOnTouchOutside() {
			hideOnTouch = true;
			return this;
		}

		public ShowcaseView build() {
			ShowcaseView view = new ShowcaseView(style == 0 ? activity
					: new ContextThemeWrapper(activity, style));
			view.hideOnTouch = hideOnTouch;
			((ViewGroup) activity.getWindow().getDecorView()).addView(view,
					new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			return view;
		}
	}
}
