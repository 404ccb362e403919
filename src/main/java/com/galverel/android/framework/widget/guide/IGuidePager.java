/*
 * Contract for a paging guide view: supply page views, the size and drawables of the indicator
 * dots and cursor, and a page-change listener.
 */
package com.galverel.android.framework.widget.guide;

import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.List;

public interface IGuidePager
{
	public void addPageViews( List< View > pages );
	
	public void setStubRegion( int width, int height );
	
	public void setCursorImage( Drawable cursor );
	
	public void setStubImage( Drawable stub );
	
	public void setIPageChanged( IPageChanged IPageChanged );
	
}
