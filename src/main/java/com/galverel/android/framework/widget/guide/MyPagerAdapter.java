/*
 * Feeds a ViewPager from a list of ready-made page views. Each view is its own page key, so
 * isViewFromObject compares by identity; instantiateItem attaches the view to the pager and
 * destroyItem detaches it again.
 */
package com.galverel.android.framework.widget.guide;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页的 PagerAdapter，每页一个 View
 */
public class MyPagerAdapter extends PagerAdapter
{
	private final List< View > pages = new ArrayList< View >();

	public void addPageViews( List< View > views )
	{
		// New views go after the existing pages, and notifying makes the pager read getCount
		// again.
		pages.addAll( views );
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return pages.size();
	}

	@Override
	public boolean isViewFromObject( View view, Object object )
	{
		return view == object;
	}

	@Override
	public Object instantiateItem( ViewGroup container, int position )
	{
		View page = pages.get( position );
		container.addView( page );
		return page;
	}

	@Override
	public void destroyItem( ViewGroup container, int position, Object object )
	{
		container.removeView( ( View ) object );
	}
}
