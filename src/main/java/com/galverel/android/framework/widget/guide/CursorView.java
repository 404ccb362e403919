/*
 * Animated cursor that slides horizontally between evenly spaced slots, one slot per moveTo call,
 * and tracks its current slot in mCurrPos.
 */
package com.galverel.android.framework.widget.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;

public class CursorView extends View
{

	private int mCurrPos = 0;
	private TranslateAnimation cursorAnimation;
	
	private int rightBound = 0;
	private int intervalGap = 0;
	
	public CursorView( Context context, AttributeSet attrs )
	{
		super( context, attrs );
	}

	public void setIntervalGap( int gap )
	{
		intervalGap = gap;	
	}
	
	public void setNumofStubs( int n )
	{
		rightBound = n;
	}
	
	/**
	 * Steps at most one slot toward position, so a jump from 0 to 3 only reaches 1; an animation
	 * is started only when position differs from the current slot.
	 */
	public void moveTo( int position )
	{
		if( position != mCurrPos )
		{
			if(( mCurrPos < position ) )
				moveRight();
			else
				moveLeft();
			startAnimation( cursorAnimation );
		}
	}

	private void moveRight()
	{
		if( mCurrPos != rightBound )
		{
			++mCurrPos;
			cursorAnimation = null;
			// The translation is relative to the laid-out position: with a gap of 100, moving from
			// slot 1 to slot 2 animates from 100 to 200, and fill-after keeps the cursor there.
			cursorAnimation = new TranslateAnimation( intervalGap * ( mCurrPos - 1 )
					, intervalGap * mCurrPos, 0, 0 );
			cursorAnimation.setDuration( 200 );
			cursorAnimation.setFillAfter( true );
		}
	}

	private void moveLeft()
	{
		if( mCurrPos != 0 )
		{
			--mCurrPos;
			cursorAnimation = null;
			cursorAnimation = new TranslateAnimation( intervalGap * ( mCurrPos + 1), intervalGap * mCurrPos, 0, 0 );
			cursorAnimation.setDuration( 200);
			cursorAnimation.setFillAfter( true );
		}
	}
	
}
