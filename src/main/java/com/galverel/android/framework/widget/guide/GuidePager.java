/*
 * FrameLayout that stacks a ViewPager of supplied page views under an IndicatorView of dots,
 * keeping the indicator cursor in step with the selected page. Page selection moves the cursor.
 * Scroll progress and scroll state go to an optional IPageChanged listener. Touch interception
 * reports the drag direction to that same listener without taking events away from the pager.
 */
package com.galverel.android.framework.widget.guide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

public class GuidePager extends FrameLayout implements IGuidePager
{
	private ViewPager pager;
	private IndicatorView indicatorView;
	private IPageChanged mIPageChanged;
	private MyPagerAdapter adapter;
	private int miLastXValue = 0;

	public GuidePager( Context context )
	{
		this( context, null );
	}

	public GuidePager( Context context, AttributeSet attrs )
	{
		super( context, attrs );
		// Both children receive the same attributes as this view.
		indicatorView = new IndicatorView( context, attrs );
		pager = new ViewPager( context, attrs );
		adapter = new MyPagerAdapter();
		pager.setAdapter( adapter );
		pager.setAdapter( adapter );
		// The listener is set once here; the callbacks check mIPageChanged for null because it may
		// be set later or never.
		pager.setOnPageChangeListener( new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageSelected( int position )
			{
				indicatorView.moveCursorTo( position );
			}

			@Override
			public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels )
			{
				if( mIPageChanged != null )
					mIPageChanged.onPageScrolled( position, positionOffset, positionOffsetPixels );
			}

			@Override
			public void onPageScrollStateChanged( int state )
			{
				if( mIPageChanged != null )
					mIPageChanged.onPageScrollStateChanged( state );
			}
		} );
		addView( pager );
		addView( indicatorView );
	}

	@Override
	public boolean onInterceptTouchEvent( MotionEvent ev )
	{

		// Direction is measured from the touch-down x, since miLastXValue is updated only on
		// ACTION_DOWN.
		final int action = ev.getAction();
		switch( action )
		{
			case MotionEvent.ACTION_DOWN:
				miLastXValue = ( int ) ev.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				int curXValue = ( ( int ) ev.getX() );
				int value = curXValue - miLastXValue;
				if( mIPageChanged != null )
				{
					// A leftward drag (x decreasing) reports flingRight(true), a rightward drag
					// reports false, and no change reports nothing.
					if( value < 0 )
						mIPageChanged.flingRight( true );
					else if( value > 0 )
						mIPageChanged.flingRight( false );
				}
				break;
			default:
				break;
		}
		// Defers to FrameLayout, so this method only observes the gesture and does not claim it.
		return super.onInterceptTouchEvent( ev );
	}
	
	@Override
	protected void onLayout( boolean changed, int l, int t, int r, int b )
	{
		// Children are placed in this view's own coordinates.
		pager.layout( 0, 0, r - l, b - t );
		// Indicator spans 20% to 80% of the width and the bottom 5% of the height; a 1000x2000
		// view gives (200,1900)-(800,2000).
		indicatorView.layout( (int)( ( r - l ) * 0.2), ( int )( ( b - t ) * 0.95), ( int ) ( ( r - l ) * 0.8 ), b - t );
	}

	@Override
	public void addPageViews( List< View > pages )
	{
		// The stub count follows the page count, so each page has a dot for the cursor to land on.
		adapter.addPageViews( pages );
		indicatorView.setStubNum( pages.size() );
	}

	@Override
	public void setStubRegion( int width, int height )
	{
		indicatorView.setStub( width, height );
	}

	@Override
	public void setCursorImage( Drawable cursor )
	{
		indicatorView.setCursorDrawable( cursor );
	}

	@Override
	public void setStubImage( Drawable stub )
	{
		indicatorView.setStubDrawable( stub );
	}

	@Override
	public void setIPageChanged( IPageChanged IPageChanged )
	{
		mIPageChanged = IPageChanged;
	}
}
