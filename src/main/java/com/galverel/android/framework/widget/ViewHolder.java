/*
 * Caches child lookups in a SparseArray kept as the row's tag, so the tag must hold nothing else
 * or the cast fails.
 */
package com.galverel.android.framework.widget;

import android.util.SparseArray;
import android.view.View;

/**
 * Adapter 行内子 View 的查找缓存，存于行 View 的 tag 中
 */
public class ViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id) {
		SparseArray<View> holder = (SparseArray<View>) view.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			view.setTag(holder);
		}
		View child = holder.get(id);
		if (child == null) {
			child = view.findViewById(id);
			holder.put(id, child);
		}
		return (T) child;
	}
}
