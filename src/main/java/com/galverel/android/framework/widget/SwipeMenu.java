package com.galverel.android.framework.widget;

/**
 * The menu shown when a row is swiped; a SwipeMenuCreator fills it.
 */
public class SwipeMenu {
}
