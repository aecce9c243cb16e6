/*
 * Lays the adapter's rows out in one horizontal strip and scrolls the strip by shifting every row.
 * A data change, from setAdapter or the data observer, only sets mDataChanged and requests a
 * layout. The next onMeasure then rebuilds all rows from the adapter. onLayout adds up their
 * widths, clamps mScrollX to the range this gives, and places the rows side by side, shifted left
 * by mScrollX. Touches go to the rows and also to a gesture detector: its drags change mScrollX
 * and request a layout, and its taps are matched against row bounds to fire item clicks.
 */
package com.zenlevio.dtidoctor.ui.sal;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向列表
 * <p/>
 * An AdapterView that lays its rows out left to right at their own width and the view's height.
 * A horizontal drag scrolls it; a tap on a row calls the OnItemClickListener. It builds every row
 * of the adapter again whenever the adapter's data change.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * Set by every data change and by setAdapter; onMeasure reads and clears it, and rows are
     * rebuilt only at that point.
     */
    private boolean mDataChanged = false;
    /** How far the rows are scrolled to the left, in pixels */
    private int mScrollX = 0;
    /**
     * Largest allowed mScrollX, recomputed in each onLayout from the total row width; it is zero
     * when all rows fit.
     */
    private int mMaxScrollX = 0;
    private GestureDetector mGesture;

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            mDataChanged = true;
            requestLayout();
            invalidate();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // mOnGesture is already set here, because field initializers run before the constructor
        // body that calls initView.
        mGesture = new GestureDetector(context, mOnGesture);
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            // Unregistering the old adapter keeps its later changes from triggering rebuilds of
            // this view.
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        // A new adapter starts at the left edge; onLayout clamps the value again in any case.
        mScrollX = 0;
        mDataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /**
     * 重新生成全部条目
     */
    private void fillRows() {
        // Rows are never reused: each rebuild drops all children and calls getView with a null
        // convertView, so every row is a new view.
        removeAllViewsInLayout();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View child = mAdapter.getView(i, null, this);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params == null) {
                // A row without its own params gets its natural width and the full height.
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }
            // Index -1 appends, so child i matches adapter position i, which onSingleTapUp relies
            // on.
            addViewInLayout(child, -1, params, true);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mDataChanged) {
            fillRows();
            mDataChanged = false;
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // An exact height is passed on as it is; otherwise rows may be at most the given height,
        // or unbounded when the parent sets no limit.
        int childHeightSpec = heightMode == MeasureSpec.EXACTLY
                ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(height, heightMode == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST);
        int maxChildHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The width is UNSPECIFIED, so each row takes its own width, and onLayout adds these
            // up.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
            maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
        }
        // Without an exact height the view wraps the tallest row plus padding. For example, rows
        // of 80 and 120 with 10 padding at top and bottom give 140, capped by the spec.
        int measuredHeight = heightMode == MeasureSpec.EXACTLY ? height
                : resolveSize(maxChildHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), measuredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int totalWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            totalWidth += getChildAt(i).getMeasuredWidth();
        }
        // Three rows of 200 px in a 500 px view without padding give 600 - 500 = 100, so the strip
        // scrolls at most 100 px; rows narrower than the view give 0.
        mMaxScrollX = Math.max(0, totalWidth + getPaddingLeft() + getPaddingRight() - getWidth());
        // Clamping here keeps the scroll in range after rows shrink or the view grows wider.
        mScrollX = Math.max(0, Math.min(mScrollX, mMaxScrollX));
        // The first row starts the scroll amount left of the padding, so with mScrollX 100 and no
        // padding it begins at -100.
        int childLeft = getPaddingLeft() - mScrollX;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            child.layout(childLeft, getPaddingTop(), childLeft + childWidth,
                    getPaddingTop() + child.getMeasuredHeight());
            childLeft += childWidth;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The rows get the touch as usual; the gesture detector sees it too, for drags and taps.
        boolean handled = super.dispatchTouchEvent(ev);
        // With |= the event counts as handled if either the rows or the detector took it.
        handled |= mGesture.onTouchEvent(ev);
        return handled;
    }

    private final GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true makes dispatchTouchEvent report the down as handled, so the later
            // events of the same touch still reach this view.
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Keeps the parent from taking over the touch once a drag is under way.
            getParent().requestDisallowInterceptTouchEvent(true);
            // distanceX is positive when the finger moves left, which brings later rows into view.
            // For example, mScrollX 90, distance 30 and max 100 give 100.
            mScrollX = Math.max(0, Math.min(mScrollX + (int) distanceX, mMaxScrollX));
            // The new layout pass only moves the rows; they are not rebuilt, because mDataChanged
            // stays false.
            requestLayout();
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Rect rect = new Rect();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Hit rects are in this view's coordinates, the same space as the event's x and y.
                child.getHitRect(rect);
                if (rect.contains((int) e.getX(), (int) e.getY())) {
                    // Child index i equals the adapter position, because fillRows adds rows in
                    // adapter order.
                    performItemClick(child, i, mAdapter.getItemId(i));
                    return true;
                }
            }
            return false;
        }
    };
}
