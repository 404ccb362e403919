/*
 * Builds a horizontal bar of four equal-width tabs, each an icon above a title, and tracks which
 * tab is highlighted. The constructor that takes attributes resets the selection to tab 0 and
 * calls init. init builds every tab through createIndicator and makes this view each tab's click
 * listener. onClick reads the tapped tab's integer tag; if it differs from the current selection,
 * it notifies the OnIndicateListener and then calls setIndicator to dim the old title and whiten
 * the new one. The tab array and current index are static, so every instance and every caller of
 * the static setIndicator share them.
 */
package com.galverel.android.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galverel.service.R;

public class ViewIndicator extends LinearLayout 
		implements View.OnClickListener {
	private static final String TAG_ICON_0 = "icon_tag_0";
	private static final String TAG_ICON_1 = "icon_tag_1";
	private static final String TAG_ICON_2 = "icon_tag_2";
	private static final String TAG_ICON_3 = "icon_tag_3";
	private static final String TAG_TEXT_0 = "text_tag_0";
	private static final String TAG_TEXT_1 = "text_tag_1";
	private static final String TAG_TEXT_2 = "text_tag_2";
	private static final String TAG_TEXT_3 = "text_tag_3";
	/**
	 * Alpha 100 of 255 gives white at about 39% opacity for unselected titles.
	 */
	private static final int COLOR_UNSELECT = Color.argb(100, 255, 255, 255);
	private static final int COLOR_SELECT = Color.WHITE;
	private int mDefaultIndicator = 0;
	/**
	 * Index 0–3 of the highlighted tab; it is static so setIndicator can run without an instance.
	 */
	private static int mCurIndicator;
	private OnIndicateListener mOnIndicateListener;
	/**
	 * Holds the four tab containers from the most recent init; setIndicator looks up their
	 * children by string tag.
	 */
	private static View[] mIndicators;

	/**
	 * Receives the tapped tab view and its index 0–3, before the highlight moves.
	 */
	public interface OnIndicateListener {
		public void onIndicate(View v, int which);
	}
	
	/**
	 * Sets no orientation and builds no tabs, so mIndicators stays as any earlier init left it.
	 */
	public ViewIndicator(Context context) {
		super(context);
	}

	public ViewIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// init draws tab 0 white, so the shared index must start at 0 for setIndicator to dim the
		// right tab on the first switch.
		mCurIndicator = mDefaultIndicator;
		setOrientation(LinearLayout.HORIZONTAL);
		init();
	}
	
	/**
	 * Each block gets weight 1, so four blocks split the bar's spare width equally. iconTag and
	 * textTag must be unique across tabs so setIndicator can find the right icon and title later.
	 */
	private View createIndicator(int iconResID, String title, int stringColor, 
			String iconTag, String textTag) {
		LinearLayout view = new LinearLayout(this.getContext());
		view.setOrientation(LinearLayout.VERTICAL);
		view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
		view.setGravity(Gravity.CENTER_HORIZONTAL);
		// This colour is replaced when init calls setBackgroundResource on the returned block.
		view.setBackgroundColor(Color.parseColor("#ff48ce55"));
		
		ImageView iconView = new ImageView(this.getContext());
		iconView.setTag(iconTag);
		// 图标可能较大, 所以使用 WRAP_CONTENT
		iconView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
		iconView.setImageResource(iconResID);
		
		TextView textView = new TextView(this.getContext());
		textView.setTag(textTag);
		// Weight 1 on both the icon and the title splits the block's spare height between them.
		textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
		textView.setTextColor(stringColor);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		textView.setText(title);
		
		view.addView(iconView);
		view.addView(textView);
		return view;
	}
	
	private void init() {
		
		// The array must hold at least four titles; otherwise titles[3] throws
		// ArrayIndexOutOfBoundsException.
		String []titles = getResources().getStringArray(R.array.titlebar_array);
		mIndicators = new View[4];
		
		// setting the first bar as default
		mIndicators[0] = createIndicator(
				com.galverel.android.full.user.R.drawable.tabbar_n_1, titles[0], COLOR_SELECT, TAG_ICON_0, TAG_TEXT_0);
		// Replaces the solid colour set in createIndicator with the selector drawable.
		mIndicators[0].setBackgroundResource(com.galverel.android.full.user.R.drawable.tab_bg_selector);
		// This Integer tag is what onClick casts and switches on, so it must equal the array
		// index.
		mIndicators[0].setTag(0);
		mIndicators[0].setOnClickListener(this);
		addView(mIndicators[0]);
		
		mIndicators[1] = createIndicator(
				com.galverel.android.full.user.R.drawable.tabbar_n_2, titles[1], COLOR_UNSELECT, TAG_ICON_1, TAG_TEXT_1);
		mIndicators[1].setBackgroundResource(com.galverel.android.full.user.R.drawable.tab_bg_selector);
		mIndicators[1].setTag(1);
		mIndicators[1].setOnClickListener(this);
		addView(mIndicators[1]);
		mIndicators[2] = createIndicator(
				com.galverel.android.full.user.R.drawable.tabbar_n_3, titles[2], COLOR_UNSELECT, TAG_ICON_2, TAG_TEXT_2);
		mIndicators[2].setBackgroundResource(com.galverel.android.full.user.R.drawable.tab_bg_selector);
		mIndicators[2].setTag(2);
		mIndicators[2].setOnClickListener(this);
		addView(mIndicators[2]);
		mIndicators[3] = createIndicator(
				com.galverel.android.full.user.R.drawable.tabbar_n_4, titles[3], COLOR_UNSELECT, TAG_ICON_3, TAG_TEXT_3);
		mIndicators[3].setBackgroundResource(com.galverel.android.full.user.R.drawable.tab_bg_selector);
		mIndicators[3].setTag(3);
		mIndicators[3].setOnClickListener(this);
		addView(mIndicators[3]);
	}
	/**
	 * Restores the previous tab's title to COLOR_UNSELECT, sets the new tab's title to
	 * COLOR_SELECT, then records the new index. The icon gets the same drawable in both states, so
	 * only the title colour changes. For example, going from 0 to 2 dims text_tag_0 and whitens
	 * text_tag_2. A value outside 0–3 skips both switches but is still stored. init must have run
	 * first, or mIndicators is null.
	 */
	public static void setIndicator(int which) {
		switch (mCurIndicator) {
		case 0:	
			ImageView iconView0 =(ImageView)mIndicators[mCurIndicator].findViewWithTag(TAG_ICON_0);
			iconView0.setImageResource(com.galverel.android.full.user.R.drawable.tabbar_n_1);
			TextView textView0 =(TextView)mIndicators[mCurIndicator].findViewWithTag(TAG_TEXT_0);
			textView0.setTextColor(COLOR_UNSELECT);
			break;
		case 1:
			ImageView iconView1 =(ImageView)mIndicators[mCurIndicator].findViewWithTag(TAG_ICON_1);
			iconView1.setImageResource(com.galverel.android.full.user.R.drawable.tabbar_n_2);
			TextView textView1 =(TextView)mIndicators[mCurIndicator].findViewWithTag(TAG_TEXT_1);
			textView1.setTextColor(COLOR_UNSELECT);
			break;
		case 2:
			ImageView iconView2 =(ImageView)mIndicators[mCurIndicator].findViewWithTag(TAG_ICON_2);
			iconView2.setImageResource(com.galverel.android.full.user.R.drawable.tabbar_n_3);
			TextView textView2 =(TextView)mIndicators[mCurIndicator].findViewWithTag(TAG_TEXT_2);
			textView2.setTextColor(COLOR_UNSELECT);
			break;
		case 3:
			ImageView iconView3 =(ImageView)mIndicators[mCurIndicator].findViewWithTag(TAG_ICON_3);
			iconView3.setImageResource(com.galverel.android.full.user.R.drawable.tabbar_n_4);
			TextView textView3 =(TextView)mIndicators[mCurIndicator].findViewWithTag(TAG_TEXT_3);
			textView3.setTextColor(COLOR_UNSELECT);
			break;
		}
		
		switch (which) {
		case 0:
			ImageView iconView0 =(ImageView)mIndicators[which].findViewWithTag(TAG_ICON_0);
			iconView0.setImageResource(com.galverel.android.full.user.R.drawable.tabbar_n_1);
			TextView textView0 =(TextView)mIndicators[which].findViewWithTag(TAG_TEXT_0);
			textView0.setTextColor(COLOR_SELECT);
			break;
		case 1:
			ImageView iconView1 =(ImageView)mIndicators[which].findViewWithTag(TAG_ICON_1);
			iconView1.setImageResource(com.galverel.android.full.user.R.drawable.tabbar_n_2);
			TextView textView1 =(TextView)mIndicators[which].findViewWithTag(TAG_TEXT_1);
			textView1.setTextColor(COLOR_SELECT);
			break;
		case 2:
			ImageView iconView2 =(ImageView)mIndicators[which].findViewWithTag(TAG_ICON_2);
			iconView2.setImageResource(com.galverel.android.full.user.R.drawable.tabbar_n_3);
			TextView textView2 =(TextView)mIndicators[which].findViewWithTag(TAG_TEXT_2);
			textView2.setTextColor(COLOR_SELECT);
			break;
		case 3:
			ImageView iconView3 =(ImageView)mIndicators[which].findViewWithTag(TAG_ICON_3);
			iconView3.setImageResource(com.galverel.android.full.user.R.drawable.tabbar_n_4);
			TextView textView3 =(TextView)mIndicators[which].findViewWithTag(TAG_TEXT_3);
			textView3.setTextColor(COLOR_SELECT);
			break;
		}
		// Recorded last, so the next call knows which tab to dim.
		mCurIndicator = which;
	}

	public void setOnIndicateListener(OnIndicateListener listener) {
		mOnIndicateListener = listener;
	}

	@Override
	public void onClick(View v) {
		// With no listener set, taps change nothing, not even the highlight.
		if (mOnIndicateListener != null) {
			// The cast holds because init tags each tab with an Integer 0–3.
			int tag = (Integer) v.getTag();
			switch (tag) {
			case 0:
				// Tapping the tab that is already selected neither notifies the listener nor
				// redraws.
				if (mCurIndicator != 0) {
					// The listener runs before setIndicator, so during the callback mCurIndicator
					// still holds the old index.
					mOnIndicateListener.onIndicate(v, 0);
					setIndicator(0);
				}
				break;
			case 1:
				if (mCurIndicator != 1) {
					mOnIndicateListener.onIndicate(v, 1);
					setIndicator(1);
				}
				break;
			case 2:
				if (mCurIndicator != 2) {
					mOnIndicateListener.onIndicate(v, 2);
					setIndicator(2);
				}
				break;
			case 3:
				if (mCurIndicator != 3) {
					mOnIndicateListener.onIndicate(v, 3);
					setIndicator(3);
				}
				break;
			}
		}
	}
}
