/*
 * ViewGroup that draws a row of evenly spaced dot stubs and holds a CursorView child placed over
 * one stub, which then slides between stubs by animation. The stub count and size must be set
 * before the view gets its size, because the stub rectangles and the cursor's step gap are
 * computed only in onSizeChanged. Layout then places the cursor on the stub at mCursorPos, and
 * drawing paints the stubs beneath the cursor.
 */
package com.galverel.android.framework.widget.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class IndicatorView extends ViewGroup
{

	private List< Rect > mStubRegions;
	private Drawable mStubDrawable;

	private CursorView cursorView;

	private int mStubWidth;
	private int mStubHeight;

	private int mNumOfStubs;

	private int gap, mCursorPos;

	public IndicatorView( Context context, AttributeSet attrs )
	{
		super( context, attrs );
		init( context, attrs );
	}

	private void init( Context context, AttributeSet attrs )
	{
		// Defaults: one 10x10 stub drawn as a white outlined oval, with a filled white oval as the
		// cursor.
		mStubWidth = 10;
		mStubHeight = 10;
		mNumOfStubs = 1;
		mCursorPos = 0;

		mStubRegions = new ArrayList< Rect >();
		mStubDrawable = new ShapeDrawable( new OvalShape() );
		( ( ShapeDrawable ) mStubDrawable ).getPaint().setColor( Color.WHITE );
		( ( ShapeDrawable ) mStubDrawable ).getPaint().setStyle( Paint.Style.STROKE );
		( ( ShapeDrawable ) mStubDrawable ).getPaint().setAntiAlias( true );

		ShapeDrawable cursorDrawable = new ShapeDrawable( new OvalShape() );
		cursorDrawable.getPaint().setColor( Color.WHITE );
		cursorDrawable.getPaint().setStyle( Paint.Style.FILL );
		cursorDrawable.getPaint().setAntiAlias( true );

		cursorView = new CursorView( context, attrs );
		cursorView.setBackgroundDrawable( cursorDrawable );
		
		addView( cursorView );
	}

	public IndicatorView( Context context )
	{
		super( context );
		init( context, null );
	}

	public Drawable getCursorDrawable()
	{
		return cursorView.getBackground();
	}

	public void setCursorDrawable( Drawable cursorDrawable )
	{
		cursorView.setBackgroundDrawable( cursorDrawable );
	}

	public Drawable getStubDrawable()
	{
		return mStubDrawable;
	}

	public void setStubDrawable( Drawable mStubDrawable )
	{
		this.mStubDrawable = mStubDrawable;
	}

	public void setStub( int width, int height )
	{
		mStubHeight = height;
		mStubWidth = width;
	}

	public void setStubNum( int n )
	{
		// The count is also the cursor's right bound, which limits how far it can step.
		mNumOfStubs = n;
		// cursor's rightbound is set to the number of stubs.
		cursorView.setNumofStubs( n );
	}

	@Override
	protected void dispatchDraw( Canvas canvas )
	{

		// Stubs are painted before the children, so the cursor appears on top of them.
		drawStubs( canvas );
		super.dispatchDraw( canvas );
	}

	private void drawStubs( Canvas canvas )
	{
		// A null stub drawable leaves the stubs undrawn while the cursor still shows.
		if( mStubDrawable != null )
		{
			for( int i = 0; i < mStubRegions.size(); ++i )
			{
				mStubDrawable.setBounds( mStubRegions.get( i ) );
				mStubDrawable.draw( canvas );
			}
		}

	}

	@Override
	protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec )
	{
		super.onMeasure( widthMeasureSpec, heightMeasureSpec );
	}

	public void moveCursorTo( int position )
	{
		cursorView.moveTo( position );
	}

	@Override
	protected void onSizeChanged( int w, int h, int oldw, int oldh )
	{
		// Stubs are centred on multiples of w/(n+1): w=600 with five 10-pixel stubs gives a gap of
		// 100 and stubs spanning 95-105, 195-205 and so on up to 495-505, each centred vertically
		// at h/2.
		gap = w / ( mNumOfStubs + 1 );
		cursorView.setIntervalGap( gap );

		// regions are rebuilt for the new size
		mStubRegions.clear();
		int y_top = h / 2 - mStubHeight / 2;
		int x_left = 0 - mStubWidth / 2;
		for( int i = 0; i < mNumOfStubs; ++i )
		{
			x_left += gap;
			mStubRegions.add( new Rect( x_left, y_top
					, x_left + mStubWidth, y_top + mStubHeight ) );
		}

		super.onSizeChanged( w, h, oldw, oldh );
	}


	@Override
	protected void onLayout( boolean changed, int l, int t, int r, int b )
	{
		// Requires at least one stub region, which exists only after onSizeChanged has run with a
		// count of one or more; later cursor movement comes from its translation animation, not
		// from layout.
		Rect region = mStubRegions.get( mCursorPos );
		cursorView.layout( region.left, region.top, region.right, region.bottom );
	}
}
