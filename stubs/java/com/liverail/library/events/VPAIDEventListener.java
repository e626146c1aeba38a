/*
 * Stand-in for the LiveRail video-ad SDK's VPAIDEventListener (a video-ad service, not rebuilt).
 */
package com.liverail.library.events;

public interface VPAIDEventListener {
    void onEvent(VPAIDEvent event);
}
