/*
 * Shows a small popup beside an anchor view with one or two text actions from the comment_popu
 * layout, and reports taps to a single OnItemOnClickListener as an item position. A constructor
 * inflates the layout, binds the click handlers and fixes the window size. show(View) then
 * measures the content and places the window to the left of the anchor when there is room,
 * otherwise to the right, centred vertically on the anchor. The listener must be set with
 * setItemOnClickListener before any item is tapped, because the handlers call it directly.
 */
package com.galverel.android.framework.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galverel.service.R;

public class TitlePopup extends PopupWindow {
    private Context mContext;
    private TextView copy;
    private TextView del;

    private OnItemOnClickListener mItemOnClickListener;
    /**
     * Horizontal gap in pixels that show keeps between the anchor and the popup.
     */
    protected final int LIST_PADDING = 10;

    /**
     * 矩形范围
     */
    private Rect mRect = new Rect();

    /**
     * 屏幕资源
     */
    private int mScreenHeight;
    private int mScreenWidth;
    private boolean mIsDirty;
    private int popupGravity = Gravity.NO_GRAVITY;

    /**
     * 位置资源
     */
    private final int[] mLocation = new int[2];

    /**
     * Delegates to the three-argument constructor with WRAP_CONTENT for both sizes, so show
     * measures the content to get the real size.
     */
    public TitlePopup(Context context) {
        this(context, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Single-action variant: the height comes from the R.dimen.height resource, and the copy item
     * and its separator are hidden, so only the delete item remains and it reports position 0.
     */
    public TitlePopup(Context context, int widht) {
        mContext = context;
        // 设置可以获得焦点
        setFocusable(true);
        // 设置弹窗内可点击
        setTouchable(true);
        // 设置弹窗外可点击
        setOutsideTouchable(true);
        // 设置弹窗的宽度
        this.setWidth(widht);

        // 设置弹窗的高度
        this.setHeight(context.getResources().getDimensionPixelOffset(
                R.dimen.height));

        // 设置弹窗的背景
        this.setBackgroundDrawable(new BitmapDrawable());

        View view = LayoutInflater.from(mContext).inflate(
                R.layout.comment_popu, null);

        // 设置View
        this.setContentView(view);
        copy = (TextView) view.findViewById(R.id.popu_copy);
        copy.setVisibility(View.GONE);
        view.findViewById(R.id.line).setVisibility(View.GONE);
        del = (TextView) view.findViewById(R.id.popu_del);
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemOnClickListener.onItemClick(0);
            }
        });
    }

    /**
     * Two-action variant with a caller-given size: copy reports position 0 and delete reports
     * position 1.
     */
    public TitlePopup(Context context, int widht, int height) {
        Log.d("TitlePopup", "11111111111111");
        mContext = context;
        Log.d("TitlePopup", "2222222222222");
        // 设置可以获得焦点
        setFocusable(true);
        // 设置弹窗内可点击
        setTouchable(true);
        // 设置弹窗外可点击
        setOutsideTouchable(true);
        Log.d("TitlePopup", "33333333333333");
        // 设置弹窗的宽度
        this.setWidth(widht);

        // 设置弹窗的高度
        this.setHeight(height);

        // 设置弹窗的背景
        this.setBackgroundDrawable(new BitmapDrawable());

        View view = LayoutInflater.from(mContext).inflate(
                R.layout.comment_popu, null);
        Log.d("TitlePopup", "444444444444");
        // 设置View
        this.setContentView(view);
        copy = (TextView) view.findViewById(R.id.popu_copy);
        del = (TextView) view.findViewById(R.id.popu_del);
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemOnClickListener.onItemClick(0);
            }
        });
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemOnClickListener.onItemClick(1);
            }
        });
    }

    public void show(View anchor) {
        anchor.getLocationOnScreen(mLocation);
        // A wrap-content size (negative) is taken from the measured content view.
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = this.getWidth() < 0 ? getContentView().getMeasuredWidth() : this.getWidth();
        int height = this.getHeight() < 0 ? getContentView().getMeasuredHeight() : this.getHeight();
        // Example with a 200-pixel popup: an anchor at x=500 gives 500-200-10=290, left of the
        // anchor; an anchor at x=100 has no room, so the result is 100+200+10=310.
        int xPos;
        if (mLocation[0] > width) {
            xPos = mLocation[0] - width - LIST_PADDING;
        } else {
            xPos = mLocation[0] + width + LIST_PADDING;
        }
        // Centres the popup on the anchor vertically: an anchor at y=400 that is 40 high, with a
        // 60-high popup, gives 400-(60-40)/2=390.
        int yPos = mLocation[1] - (height - anchor.getHeight()) / 2;
        showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
    }

    public void setItemOnClickListener(
            OnItemOnClickListener onItemOnClickListener) {
        this.mItemOnClickListener = onItemOnClickListener;
    }

    /**
     * 点击事件
     */
    public interface OnItemOnClickListener {
        /**
         * Receives the position of the tapped item, whose meaning depends on which constructor
         * built the popup.
         */
        public void onItemClick(int position);
    }

}
