// Stand-in for the PhotoView library's view: a plain ImageView (no pinch zoom), as the app calls
// only ImageView members on it.
package uk.co.senab.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

	/**
	 * The only constructor here, so the view can only be inflated from layout XML; the library
	 * also offers PhotoView(Context).
	 */
	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
