/*
 * Stand-in for the pull-to-refresh list of com.markupartist.android.widget, which no registry
 * here serves, written from this app's calls: a list with a refresh header row at position 0,
 * scrolled out of sight while idle, that asks its OnRefreshListener for fresh data when it is
 * pulled into full view (or told to refresh), and shows the last-updated time it is given.
 */
package com.markupartist.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import au.com.fenlelix.components.view.ExpandableFooterListView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PullToRefreshListView extends ExpandableFooterListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener mOnRefreshListener;
    private OnScrollListener mOnScrollListener;
    private LinearLayout mRefreshView;
    private TextView mRefreshText;
    private TextView mLastUpdatedText;
    private ProgressBar mProgress;
    private boolean mRefreshing;
    private boolean mHideHeaderOnLayout = true;
    private boolean mLayoutPending;
    private float mDownY;
    private String mLastUpdatedFormat = "dd MMM HH:mm";

    public PullToRefreshListView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        mRefreshView = new LinearLayout(context);
        mRefreshView.setOrientation(LinearLayout.VERTICAL);
        mRefreshView.setGravity(Gravity.CENTER_HORIZONTAL);
        mRefreshView.setPadding(0, 12, 0, 12);
        mProgress = new ProgressBar(context);
        mProgress.setVisibility(GONE);
        mRefreshText = new TextView(context);
        mRefreshText.setTextColor(Color.DKGRAY);
        mRefreshText.setText("Pull down to refresh");
        mLastUpdatedText = new TextView(context);
        mLastUpdatedText.setTextColor(Color.GRAY);
        mRefreshView.addView(mProgress);
        mRefreshView.addView(mRefreshText);
        mRefreshView.addView(mLastUpdatedText);
        addHeaderView(mRefreshView, null, false);
        super.init(context);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mOnScrollListener != null) mOnScrollListener.onScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (mOnScrollListener != null) mOnScrollListener.onScroll(view, first, visible, total);
            }
        });
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        mLayoutPending = true;
    }

    public void setLastUpdatedFormat(String pattern) {
        mLastUpdatedFormat = pattern;
    }

    public void setLastUpdated(CharSequence lastUpdated) {
        mLastUpdatedText.setText(lastUpdated == null ? "" : lastUpdated);
    }

    /** Shows the header in its refreshing state. */
    public void prepareForRefresh() {
        mRefreshing = true;
        mProgress.setVisibility(VISIBLE);
        mRefreshText.setText("Loading...");
    }

    /** Shows the refreshing header and asks the listener for fresh data. */
    public void onRefresh() {
        prepareForRefresh();
        if (mOnRefreshListener != null) mOnRefreshListener.onRefresh();
    }

    public void onRefreshComplete(Date lastUpdated) {
        if (lastUpdated != null) {
            setLastUpdated("Last updated: " + new SimpleDateFormat(mLastUpdatedFormat).format(lastUpdated));
        }
        mRefreshing = false;
        mProgress.setVisibility(GONE);
        mRefreshText.setText("Pull down to refresh");
        mLayoutPending = true;
        requestLayout();
    }

    public void disableHideHeaderOnLayout(boolean disable) {
        mHideHeaderOnLayout = !disable;
    }

    /** Stops the header from being scrolled away, so the list stays where it is put. */
    public void killHideHeader() {
        mHideHeaderOnLayout = false;
    }

    public void smoothScrollToPositionAtTop(int position) {
        smoothScrollToPositionFromTop(position, 0);
    }

    @Override
    public void layoutChildren() {
        super.layoutChildren();
        // Once after each new adapter or finished refresh: the header is scrolled away (unless
        // that is disabled) and the scroll listener hears that the list is idle.
        if (mLayoutPending && !mRefreshing) {
            mLayoutPending = false;
            if (mHideHeaderOnLayout && getFirstVisiblePosition() == 0) {
                hideHeader();
            } else {
                notifyIdle();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP && !mRefreshing && getFirstVisiblePosition() == 0 && getChildCount() > 0) {
            // Pulled: the header is in full view and the finger came down by at least its height.
            if (getChildAt(0).getTop() >= 0 && event.getY() - mDownY >= mRefreshView.getHeight()) {
                onRefresh();
            } else if (getChildAt(0).getTop() < 0) {
                hideHeader();
            }
        }
        return super.onTouchEvent(event);
    }

    /** Scrolls the header out of sight, then tells the scroll listener that the list is idle. */
    private void hideHeader() {
        if (getAdapter() != null && getAdapter().getCount() > 1) {
            setSelection(1);
        }
        notifyIdle();
    }

    private void notifyIdle() {
        post(new Runnable() {
            @Override
            public void run() {
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrollStateChanged(PullToRefreshListView.this, OnScrollListener.SCROLL_STATE_IDLE);
                }
            }
        });
    }
}
