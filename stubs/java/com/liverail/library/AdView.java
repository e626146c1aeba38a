/*
 * Stand-in for the LiveRail video-ad SDK's AdView (a video-ad service, not rebuilt): a plain view
 * whose initAd reports "AdLoaded" and whose startAd plays an empty ad that reports "AdStopped"
 * unless it is paused; resuming lets it end. Events are posted, as the real SDK reports them
 * later, not inside the call.
 */
package com.liverail.library;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.liverail.library.events.VPAIDEvent;
import com.liverail.library.events.VPAIDEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdView extends View {

    private final Map<String, List<VPAIDEventListener>> mListeners = new HashMap<String, List<VPAIDEventListener>>();
    private boolean mPaused;

    private final Runnable mEndAd = new Runnable() {
        @Override
        public void run() {
            dispatch("AdStopped");
        }
    };

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public void addEventListener(String type, VPAIDEventListener listener) {
        if (!mListeners.containsKey(type)) {
            mListeners.put(type, new ArrayList<VPAIDEventListener>());
        }
        mListeners.get(type).add(listener);
    }

    public void initAd(Map<String, String> parameters) {
        post(new Runnable() {
            @Override
            public void run() {
                dispatch("AdLoaded");
            }
        });
    }

    public void startAd() {
        mPaused = false;
        post(mEndAd);
    }

    public void pauseAd() {
        mPaused = true;
        removeCallbacks(mEndAd);
    }

    public void resumeAd() {
        if (mPaused) {
            mPaused = false;
            post(mEndAd);
        }
    }

    public boolean isPaused() {
        return mPaused;
    }

    private void dispatch(String type) {
        List<VPAIDEventListener> listeners = mListeners.get(type);
        if (listeners != null) {
            for (VPAIDEventListener listener : new ArrayList<VPAIDEventListener>(listeners)) {
                listener.onEvent(new VPAIDEvent(type));
            }
        }
    }
}
