// The old com.haarman name of ListViewAnimations' SwingBottomInAnimationAdapter, handed on to the
// served com.nhaarman 2.6.0 class (whose setListView became setAbsListView).
package com.haarman.listviewanimations.swinginadapters.prepared;

import android.widget.AbsListView;
import android.widget.BaseAdapter;

public class SwingBottomInAnimationAdapter extends
		com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter {

	public SwingBottomInAnimationAdapter(BaseAdapter baseAdapter) {
		super(baseAdapter);
	}

	public void setListView(AbsListView listView) {
		setAbsListView(listView);
	}
}
