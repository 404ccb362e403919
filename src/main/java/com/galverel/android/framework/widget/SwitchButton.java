/*
 * Draws a pill track, green when checked, and a white knob at the matching end; CompoundButton
 * toggles the checked state on click.
 */
package com.galverel.android.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关按钮：点击切换选中状态，画出滑轨和滑块
 */
public class SwitchButton extends CompoundButton {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		float d = getResources().getDisplayMetrics().density;
		setMinimumWidth((int) (50 * d));
		// Minimums are in dp: density 2 gives 100 by 56 px.
		setMinimumHeight((int) (28 * d));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight(), r = h / 2;
		rect.set(0, 0, w, h);
		paint.setColor(isChecked() ? Color.parseColor("#ff48ce55") : Color.LTGRAY);
		paint.setAlpha(isEnabled() ? 255 : 128);
		canvas.drawRoundRect(rect, r, r, paint);
		// setColor also resets alpha, so the knob stays opaque when disabled.
		paint.setColor(Color.WHITE);
		// The knob radius is r - 2, so a 2px rim of track shows around it.
		canvas.drawCircle(isChecked() ? w - r : r, r, r - 2, paint);
	}
}
