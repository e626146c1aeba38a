/*
 * Robolectric tests of the app's opening screen. The main activity starts against served feeds, or
 * against an empty folder, and the tests wait until the view with id 321, used as a ViewPager,
 * shows a page containing Crusaders. They then check the selected round, the Intent a fixture tap
 * starts, pull-to-refresh on the fixture list and the reload panel's retry.
 */
package au.com.fenlelix.matchcentre.superrugby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import au.com.fenlelix.matchcentre.superrugby.activities.FixtureActivity;

import com.markupartist.android.widget.PullToRefreshListView;

import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public TemporaryFolder mEmptyFeeds = new TemporaryFolder();

    /** The round page the pager shows now. */
    static View currentPage(ViewPager pager) {
        // The page in view is the child whose left edge equals the pager's scroll offset; with
        // 480-pixel pages and no margin, page 1 sits at left 480 and is current when scrollX is
        // 480. Null when no child lines up, as during a scroll.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        }
        return null;
    }

    @Test
    public void opensOnTheCurrentRoundsFixturesAndATapOpensTheMatch() throws Exception {
        Feeds.serve();
        final SuperRugbyMatchCentreActivity activity = Robolectric.buildActivity(SuperRugbyMatchCentreActivity.class).setup().get();
        // The pager is looked up again on each poll because it may not exist yet; the null checks
        // come first so the cast and texts calls are skipped until it does.
        Feeds.waitUntil(() -> activity.findViewById(321) != null && currentPage((ViewPager) activity.findViewById(321)) != null
                && Feeds.texts(currentPage((ViewPager) activity.findViewById(321))).contains("Crusaders"));

        // rounds.json's current_round_number is 2: the drop-down, the pager and its page agree
        ViewPager pager = (ViewPager) activity.findViewById(321);
        // Round number 2 is zero-based index 1 in both the pager and the action bar's navigation
        // list.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, activity.getActionBar().getSelectedNavigationIndex());
        String page = Feeds.texts(currentPage(pager));
        assertTrue(page, page.contains("Crusaders|24|17|Blues"));
        assertFalse(page, page.contains("Waratahs"));

        ListView list = Feeds.find(currentPage(pager), PullToRefreshListView.class).get(0);
        // Position 0 is the refresh header PullToRefreshListView adds above its rows, so the first
        // fixture row is child and position 1.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FixtureActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("12345", started.getStringExtra("matchid"));
        assertEquals("50001", started.getStringExtra("homeTeamId"));
        assertEquals("AMI Stadium", started.getStringExtra("venueName"));
    }

    @Test
    public void aPullOnTheFixturesRefreshesThemAndATapDoesNot() throws Exception {
        Feeds.serve();
        final SuperRugbyMatchCentreActivity activity = Robolectric.buildActivity(SuperRugbyMatchCentreActivity.class).setup().get();
        Feeds.waitUntil(() -> activity.findViewById(321) != null && currentPage((ViewPager) activity.findViewById(321)) != null
                && Feeds.texts(currentPage((ViewPager) activity.findViewById(321))).contains("Crusaders"));
        final ListView list = Feeds.find(currentPage((ViewPager) activity.findViewById(321)), PullToRefreshListView.class).get(0);
        long now = SystemClock.uptimeMillis();
        // A press that moves only from y 10 to y 12 counts as a tap, so no refresh starts.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 12, 0));
        assertFalse(Feeds.texts(list).contains("Loading..."));

        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // Dragging from y 10 through 150 to 300 is a pull that starts a refresh, showing
        // Loading... at once; the wait then needs the header back to its idle text with the
        // fixtures shown again.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 150, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 300, 0));
        assertTrue(Feeds.texts(list).contains("Loading..."));
        Feeds.waitUntil(() -> Feeds.texts(list).contains("Pull down to refresh") && Feeds.texts(list).contains("Crusaders"));
    }

    @Test
    public void aMissingRoundsFeedShowsTheReloadPanelWhoseButtonRetries() throws Exception {
        Feeds.serveFrom(mEmptyFeeds.getRoot());
        final SuperRugbyMatchCentreActivity activity = Robolectric.buildActivity(SuperRugbyMatchCentreActivity.class).setup().get();
        Feeds.waitUntil(() -> activity.findViewById(R.id.reload_button).isShown());
        // With no rounds feed the pager is never created, and only the reload panel shows.
        assertEquals(null, activity.findViewById(321));

        // The sample feeds are served again before the click, so the retry finds them and the
        // pager replaces the panel.
        Feeds.serve();
        ((Button) activity.findViewById(R.id.reload_button)).performClick();
        Feeds.waitUntil(() -> activity.findViewById(321) != null && activity.findViewById(321).isShown());
        assertFalse(activity.findViewById(R.id.reload_button).isShown());
    }
}
