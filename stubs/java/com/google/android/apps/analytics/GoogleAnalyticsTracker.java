/*
 * Stand-in for the legacy Google Analytics SDK's GoogleAnalyticsTracker (an analytics service,
 * not rebuilt): it keeps the page views it is given, and dispatch sends nothing.
 */
package com.google.android.apps.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalyticsTracker {

    private static GoogleAnalyticsTracker sInstance;
    private final List<String> mPageViews = new ArrayList<String>();
    private String mWebProperty;

    public static synchronized GoogleAnalyticsTracker getInstance() {
        if (sInstance == null) {
            sInstance = new GoogleAnalyticsTracker();
        }
        return sInstance;
    }

    public void startNewSession(String webProperty, Context context) {
        mWebProperty = webProperty;
    }

    public synchronized void trackPageView(String path) {
        mPageViews.add(path);
    }

    public synchronized List<String> getPageViews() {
        return new ArrayList<String>(mPageViews);
    }

    /**
     * Sends nothing, unlike the real tracker, which sends queued hits.
     */
    public boolean dispatch() {
        return mWebProperty != null;
    }
}
