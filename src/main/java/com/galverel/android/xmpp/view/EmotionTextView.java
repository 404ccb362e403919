/*
 * A TextView with only the two-argument constructor, which layout inflation calls, so it is
 * created from XML.
 */
package com.galverel.android.xmpp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 聊天消息的文本
 */
public class EmotionTextView extends TextView {

	public EmotionTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
