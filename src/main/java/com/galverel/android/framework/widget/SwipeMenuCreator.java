package com.galverel.android.framework.widget;

/**
 * A menu creator, used to add a sliding menu.
 */
public interface SwipeMenuCreator {

	/**
	 * Receives the menu to populate with the items shown when a row is swiped.
	 */
	void create(SwipeMenu menu);
}
