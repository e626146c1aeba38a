/*
 * Stand-in for the LiveRail video-ad SDK's VPAIDEvent (a video-ad service, not rebuilt): an event
 * type such as "AdLoaded" or "AdStopped".
 */
package com.liverail.library.events;

public class VPAIDEvent {

    private final String mType;

    public VPAIDEvent(String type) {
        mType = type;
    }

    public String getType() {
        return mType;
    }
}
