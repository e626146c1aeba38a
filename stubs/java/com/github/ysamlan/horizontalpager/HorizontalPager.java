/*
 * Stand-in for ysamlan's HorizontalPager, which no registry here serves, written from this app's
 * calls: a ViewGroup that lays its children out side by side, one page wide each, scrolls with a
 * horizontal drag and settles on the nearest page. Its scroll listeners hear scroll(x), the
 * absolute scroll position, while it is dragged, and snapToPage(page, duration) when it settles.
 */
package com.github.ysamlan.horizontalpager;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import au.com.fenlelix.components.events.HorizontalPagerListener;

import java.util.ArrayList;

public class HorizontalPager extends ViewGroup {

    private static final int SNAP_DURATION_PER_PAGE = 500;

    private final ArrayList<HorizontalPagerListener> mScrollListeners = new ArrayList<HorizontalPagerListener>();
    private final Scroller mScroller;
    private int mCurrentScreen;
    private float mLastMotionX;

    public HorizontalPager(Context context) {
        super(context);
        mScroller = new Scroller(context);
    }

    public void addScrollListener(HorizontalPagerListener listener) {
        mScrollListeners.add(listener);
    }

    public void removeScrollListener(HorizontalPagerListener listener) {
        mScrollListeners.remove(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(width, height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
        scrollTo(mCurrentScreen * getWidth(), 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mLastMotionX = event.getX();
        }
        return event.getAction() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - mLastMotionX) > 10;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mLastMotionX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                int maxX = Math.max(0, (getChildCount() - 1) * getWidth());
                int x = Math.max(0, Math.min(maxX, getScrollX() + (int) (mLastMotionX - event.getX())));
                mLastMotionX = event.getX();
                scrollTo(x, 0);
                for (HorizontalPagerListener listener : new ArrayList<HorizontalPagerListener>(mScrollListeners)) {
                    listener.scroll(x);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The pager settles on the page nearest the scroll position, rounding at half a
                // page: with width 480 and scrollX 700, (700 + 240) / 480 gives page 1. This stub
                // ignores how fast the finger moved, unlike ysamlan's pager, which also moves to
                // the next page after a fast fling that is short of half a page.
                snapToScreen(getWidth() == 0 ? 0 : (getScrollX() + getWidth() / 2) / getWidth());
                break;
        }
        return true;
    }

    private void snapToScreen(int screen) {
        mCurrentScreen = Math.max(0, Math.min(getChildCount() - 1, screen));
        int delta = mCurrentScreen * getWidth() - getScrollX();
        int duration = getWidth() == 0 ? 0 : Math.abs(delta) * SNAP_DURATION_PER_PAGE / getWidth();
        mScroller.startScroll(getScrollX(), 0, delta, 0, duration);
        invalidate();
        for (HorizontalPagerListener listener : new ArrayList<HorizontalPagerListener>(mScrollListeners)) {
            listener.snapToPage(mCurrentScreen, duration);
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidate();
        }
    }
}
