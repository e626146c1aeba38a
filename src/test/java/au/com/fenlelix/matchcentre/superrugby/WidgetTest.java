/*
 * Robolectric tests of the home-screen widget. Before each test a widget is created for Provider,
 * which must start WidgetUpdateService with UPDATE; the test builds that service from the captured
 * Intent, starts it and waits until the widget shows CRU. Later commands go to the same service
 * instance through command(), and results are read from the widget's view and from WidgetDB's
 * stored fixture index.
 */
package au.com.fenlelix.matchcentre.superrugby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import au.com.fenlelix.matchcentre.superrugby.activities.FixtureActivity;
import au.com.fenlelix.matchcentre.superrugby.widget.Provider;
import au.com.fenlelix.matchcentre.superrugby.widget.WidgetDB;
import au.com.fenlelix.matchcentre.superrugby.widget.WidgetUpdateService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private final Application mApp = RuntimeEnvironment.getApplication();
    private AppWidgetManager mWidgets;
    private ServiceController<WidgetUpdateService> mService;
    private int mWidgetId;
    /**
     * Start ids handed to startCommand, raised before each call so they run 1, 2, 3 across a test.
     */
    private int mStarts;

    /** A widget added to the home screen, and the service its provider starts. */
    @Before
    public void addWidget() throws Exception {
        Feeds.serve();
        mWidgets = AppWidgetManager.getInstance(mApp);
        mWidgetId = shadowOf(mWidgets).createWidget(Provider.class, R.layout.widget);
        Intent update = shadowOf(mApp).getNextStartedService();
        assertEquals(WidgetUpdateService.UPDATE, update.getAction());
        // create() only builds the service; the UPDATE Intent is delivered by the startCommand
        // call that follows.
        mService = Robolectric.buildService(WidgetUpdateService.class, update).create();
        mService.startCommand(0, ++mStarts);
        Feeds.waitUntil(() -> Feeds.texts(widget()).contains("CRU"));
    }

    private View widget() {
        // The view Robolectric keeps for this widget id, showing whatever the service has last
        // applied to it.
        return shadowOf(mWidgets).getViewFor(mWidgetId);
    }

    /** What a tap on one of the widget's buttons does: the service starts with that command. */
    private void command(String command) {
        Intent intent = new Intent(mApp, WidgetUpdateService.class).setAction(command).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mWidgetId);
        // withIntent swaps the Intent used by the next start command, so every command reaches the
        // one service created in addWidget.
        mService.withIntent(intent).startCommand(0, ++mStarts);
    }

    @Test
    public void aWidgetAddedShowsTheCurrentFixture() throws Exception {
        String shown = Feeds.texts(widget());
        assertTrue(shown, shown.contains("CRU|24|-|17|BLU|") && shown.contains("Full Time"));
    }

    @Test
    public void nextAndPrevPageThroughTheFixturesAndKeepTheIndex() throws Exception {
        command(WidgetUpdateService.NEXT);
        assertTrue(Feeds.texts(widget()), Feeds.texts(widget()).contains("STO||vs||SHA"));
        // One NEXT gives index 2 and two PREVs then give 0, so with steps of one the added widget
        // starts at index 1, the CRU fixture, with STO at 2 and WAR at 0.
        assertEquals(2, new WidgetDB(mApp).getFixtureIndex());
        command(WidgetUpdateService.PREV);
        command(WidgetUpdateService.PREV);
        assertTrue(Feeds.texts(widget()), Feeds.texts(widget()).contains("WAR|31|-|10|REB"));
        assertEquals(0, new WidgetDB(mApp).getFixtureIndex());
    }

    @Test
    public void anUpgradeMakesTheTablesAgain() {
        WidgetDB db = new WidgetDB(mApp);
        db.setFixtureIndex(2);
        // Calling onUpgrade from version 1 to 2 directly must drop the stored index of 2 back to
        // 0.
        db.onUpgrade(db.getWritableDatabase(), 1, 2);
        assertEquals(0, db.getFixtureIndex());
    }

    @Test
    public void openStartsTheShownFixturesPage() throws Exception {
        command(WidgetUpdateService.OPEN);
        Intent started = shadowOf(mApp).getNextStartedActivity();
        assertEquals(FixtureActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("12345", started.getStringExtra("matchid"));
        // No activity starts this one, so the Intent must carry FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void aRefreshWithNoConnectionShowsTheSavedFixturesAndLeavesNoNotification() throws Exception {
        // A null active network means no connection, so the refresh must keep the saved fixtures
        // on show.
        shadowOf((ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        command(WidgetUpdateService.UPDATE);
        Feeds.waitUntil(() -> true);
        String shown = Feeds.texts(widget());
        assertTrue(shown, shown.contains("CRU|24|-|17|BLU|"));
        // The service must have left the foreground and left no notification behind.
        assertTrue(shadowOf(mService.get()).isForegroundStopped());
        assertEquals(0, shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }
}
