/*
 * Callbacks for page scrolling, scroll-state changes and horizontal drag direction from a guide
 * pager.
 */
package com.galverel.android.framework.widget.guide;

public interface IPageChanged
{
	public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels );
	
	public void onPageScrollStateChanged( int state );
	
	public void flingRight( boolean right );
}
