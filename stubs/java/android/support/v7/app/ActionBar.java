/*
 * Stand-in for appcompat-v7's ActionBar, which no registry here serves: the members this app
 * calls, handed on to the platform's android.app.ActionBar.
 */
package android.support.v7.app;

import android.widget.SpinnerAdapter;

/**
 * Concrete here, handing each call to the platform action bar, whereas appcompat-v7's ActionBar is
 * abstract.
 */
@SuppressWarnings("deprecation")
public class ActionBar {

    public static final int NAVIGATION_MODE_STANDARD = android.app.ActionBar.NAVIGATION_MODE_STANDARD;
    public static final int NAVIGATION_MODE_LIST = android.app.ActionBar.NAVIGATION_MODE_LIST;

    public interface OnNavigationListener {
        boolean onNavigationItemSelected(int itemPosition, long itemId);
    }

    private final android.app.ActionBar mActionBar;

    ActionBar(android.app.ActionBar actionBar) {
        mActionBar = actionBar;
    }

    public void hide() {
        mActionBar.hide();
    }

    public void setNavigationMode(int mode) {
        mActionBar.setNavigationMode(mode);
    }

    public void setSelectedNavigationItem(int position) {
        mActionBar.setSelectedNavigationItem(position);
    }

    public void setListNavigationCallbacks(SpinnerAdapter adapter, final OnNavigationListener listener) {
        mActionBar.setListNavigationCallbacks(adapter, new android.app.ActionBar.OnNavigationListener() {
            @Override
            public boolean onNavigationItemSelected(int itemPosition, long itemId) {
                return listener.onNavigationItemSelected(itemPosition, itemId);
            }
        });
    }
}
