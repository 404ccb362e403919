/*
 * A ListView with a pull-down header and a load-more footer. Dragging at the top grows the header;
 * releasing past mHeaderHeight sets mRefreshing and calls onRefresh, and the Scroller, stepped in
 * computeScroll, animates the header back. The footer starts onLoadMore on click or, with auto
 * load on, when the list stops at its end. mRefreshing and mLoading block repeats until the owner
 * calls stopRefresh or stopLoadMore.
 */
package com.galverel.android.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.galverel.android.full.user.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新、加载更多的 ListView
 */
public class XListView extends ListView {

	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_REFRESHING = 2;
	/**
	 * Finger travel is divided by this: a 90px drag grows the header 50px.
	 */
	private static final float OFFSET_RADIO = 1.8f;
	private static final int SCROLL_DURATION = 400;

	private IXListViewListener mListener;
	private Scroller mScroller;
	/**
	 * -1 means no pointer seen yet, so a move without a down starts from its own position.
	 */
	private float mLastY = -1;

	private LinearLayout mHeader;
	private View mHeaderContent;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private int mHeaderHeight;
	private boolean mPullRefreshEnable = true;
	private boolean mRefreshing;

	private TextView mFooterHint;
	private boolean mPullLoadEnable = true;
	private boolean mAutoLoadEnable;
	private boolean mLoading;

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		LayoutInflater inflater = LayoutInflater.from(context);

		mHeader = (LinearLayout) inflater.inflate(R.layout.xlistview_header, this, false);
		// Starts at height 0; the header's visible height is this layout height throughout.
		mHeader.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		mHeaderContent = mHeader.findViewById(R.id.xlistview_header_content);
		mHeaderProgress = (ProgressBar) mHeader.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeader.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeader.findViewById(R.id.xlistview_header_time);
		mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.xlistview_header_height);
		addHeaderView(mHeader);

		View footer = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterHint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer);

		// A later setOnScrollListener call replaces this listener and ends auto-loading.
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// getCount includes the header and footer, so this fires once the footer is on
				// screen.
				if (scrollState == SCROLL_STATE_IDLE && mAutoLoadEnable
						&& getLastVisiblePosition() == getCount() - 1)
					startLoadMore();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	public static String getTime() {
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefreshEnable = enable;
		// INVISIBLE hides the header content but keeps its space; pulling itself is blocked by
		// mPullRefreshEnable.
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
		mFooterHint.setVisibility(enable ? View.VISIBLE : View.GONE);
		// Enabling clears any stuck loading state and resets the footer text.
		if (enable) {
			mLoading = false;
			mFooterHint.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	public void setAutoLoadEnable(boolean enable) {
		mAutoLoadEnable = enable;
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(getContext().getString(R.string.xlistview_header_last_time) + time);
	}

	public void stopRefresh() {
		if (mRefreshing) {
			mRefreshing = false;
			setHeaderState(STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		if (mLoading) {
			mLoading = false;
			mFooterHint.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	private void startLoadMore() {
		// Guards against a second onLoadMore before stopLoadMore.
		if (!mPullLoadEnable || mLoading)
			return;
		mLoading = true;
		mFooterHint.setText(R.string.xlistview_footer_hint_loading);
		if (mListener != null)
			mListener.onLoadMore();
	}

	private void setHeaderState(int state) {
		mHeaderProgress.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.INVISIBLE);
		mHeaderHint.setText(state == STATE_REFRESHING ? R.string.xlistview_header_hint_loading
				: state == STATE_READY ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
	}

	private int getVisibleHeight() {
		return mHeader.getLayoutParams().height;
	}

	private void setVisibleHeight(int height) {
		LayoutParams lp = (LayoutParams) mHeader.getLayoutParams();
		// Clamped so dragging up past closed leaves 0.
		lp.height = Math.max(height, 0);
		mHeader.setLayoutParams(lp);
	}

	private void resetHeaderHeight() {
		int height = getVisibleHeight();
		// Leaves the header alone when closed, or when refreshing and not taller than full height.
		if (height == 0 || (mRefreshing && height <= mHeaderHeight))
			return;
		int finalHeight = mRefreshing ? mHeaderHeight : 0;
		// Refreshing at 180 with mHeaderHeight 120 scrolls -60 over 400 ms; otherwise it closes
		// from 180 to 0.
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		// The redraw triggers computeScroll, which steps the animation.
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1)
				mLastY = ev.getRawY();
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Pulling needs the top row; once the header shows, dragging up also shrinks it.
			if (mPullRefreshEnable && !mRefreshing && getFirstVisiblePosition() == 0
					&& (getVisibleHeight() > 0 || deltaY > 0)) {
				setVisibleHeight(getVisibleHeight() + (int) (deltaY / OFFSET_RADIO));
				setHeaderState(getVisibleHeight() > mHeaderHeight ? STATE_READY : STATE_NORMAL);
				// Keeps the list pinned to the top while the header grows.
				setSelection(0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			// Only at the top: refresh starts if released past full height, then the header
			// settles.
			if (getFirstVisiblePosition() == 0) {
				if (mPullRefreshEnable && !mRefreshing && getVisibleHeight() > mHeaderHeight) {
					mRefreshing = true;
					setHeaderState(STATE_REFRESHING);
					if (mListener != null)
						mListener.onRefresh();
				}
				resetHeaderHeight();
			}
			break;
		}
		// The event is always passed on so normal scrolling still works.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			// Each frame applies the Scroller's current height and asks for another frame until
			// the animation ends.
			setVisibleHeight(mScroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}
}
