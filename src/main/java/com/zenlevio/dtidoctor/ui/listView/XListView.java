package com.zenlevio.dtidoctor.ui.listView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlevio.dtidoctor.R;

/**
 * 下拉刷新的ListView
 * <p/>
 * It holds exactly one header row (so adapter row n is list position n + 1): a hint that is
 * hidden at rest and grows while the first row is pulled down. Released past the threshold, it
 * stays open and IXListViewListener.onRefresh is called; onLoad (or stopRefresh) closes it.
 */
public class XListView extends ListView {

    /** Pull distance is divided by this, so the header follows the finger at a slower pace */
    private static final float OFFSET_RADIO = 1.8f;

    private TextView mHeaderView;
    private int mHeaderHeight;
    private int mRefreshHeight;
    private float mLastY = -1;
    /** Whether this touch pulled the header (then the list must not see it as a tap) */
    private boolean mPulled;

    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;

    private IXListViewListener mListViewListener;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        mRefreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        mHeaderView = new TextView(context);
        mHeaderView.setGravity(Gravity.CENTER);
        mHeaderView.setTextColor(context.getResources().getColor(R.color.black));
        mHeaderView.setText(R.string.xlistview_header_hint_normal);
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, 0));
        // Not selectable: a tap on the header is no item click.
        addHeaderView(mHeaderView, null, false);
    }

    /**
     * 开启下拉刷新
     */
    public void setXlistViewOn(XListView listView) {
        listView.setPullRefreshEnable(true);
    }

    /**
     * 数据加载完成，收起刷新头
     */
    public void onLoad(XListView listView) {
        listView.stopRefresh();
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            stopRefresh();
        }
    }

    /**
     * 停止刷新，收起刷新头
     */
    public void stopRefresh() {
        mPullRefreshing = false;
        setHeaderHeight(0);
        mHeaderView.setText(R.string.xlistview_header_hint_normal);
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    private void setHeaderHeight(int height) {
        mHeaderHeight = Math.max(0, height);
        AbsListView.LayoutParams lp = (AbsListView.LayoutParams) mHeaderView.getLayoutParams();
        lp.height = mHeaderHeight;
        mHeaderView.setLayoutParams(lp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                mPulled = false;
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (mHeaderHeight > 0 || deltaY > 0)) {
                    setHeaderHeight(mHeaderHeight + (int) (deltaY / OFFSET_RADIO));
                    mHeaderView.setText(mHeaderHeight > mRefreshHeight
                            ? R.string.xlistview_header_hint_ready
                            : R.string.xlistview_header_hint_normal);
                    setSelection(0);
                    mPulled = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                if (!mPullRefreshing && mHeaderHeight > 0) {
                    if (mEnablePullRefresh && mHeaderHeight > mRefreshHeight) {
                        mPullRefreshing = true;
                        setHeaderHeight(mRefreshHeight);
                        mHeaderView.setText(R.string.xlistview_header_hint_loading);
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                }
                if (mPulled) {
                    mPulled = false;
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 下拉刷新、加载更多的回调
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
