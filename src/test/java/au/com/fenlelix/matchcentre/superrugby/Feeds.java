package au.com.fenlelix.matchcentre.superrugby;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import au.com.fenlelix.components.events.ModelUpdateListener;
import au.com.fenlelix.components.model.AbstractModel;
import au.com.fenlelix.components.model.Model;
import au.com.fenlelix.matchcentre.superrugby.model.video.VideoTimelineModel;
import au.com.fenlelix.stubs.FeedServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;

/** Test helpers: the feed stand-in, the main looper, and the views on screen. */
public final class Feeds {

    /**
     * Relative, so resolved from the working directory of the run.
     */
    public static final File SAMPLES = new File("stubs/server/feeds");
    /**
     * Created once and shared by all tests; later calls only change its root.
     */
    private static FeedServer sServer;

    /** Serves the sample feeds. */
    public static void serve() throws Exception {
        serveFrom(SAMPLES);
    }

    /** Serves another folder, e.g. an empty one for a feed that fails. */
    public static synchronized void serveFrom(File folder) throws Exception {
        // Robolectric keeps the app's statics between tests; each test starts as a fresh run,
        // with no error dialog up, no match's highlights model left from an earlier test (one
        // whose fetch a test ended mid-way stays in progress), on a device whose storage is mounted.
        AbstractModel.modelErrorAlertShowing = false;
        // mInstances is a private static map, so it is reached by reflection and emptied.
        Field timelines = VideoTimelineModel.class.getDeclaredField("mInstances");
        timelines.setAccessible(true);
        ((Map<?, ?>) timelines.get(null)).clear();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        if (sServer == null) {
            sServer = new FeedServer(folder);
        }
        // Always set, because a server made on an earlier call still has that call's folder.
        sServer.setRoot(folder);
    }

    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Fails after 10 s instead of waiting forever.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Results posted to the main looper run only when it is idled. Downloads run on real
            // threads, hence the sleep between passes.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** The views of a type under root that are visible, as root and every view between are. */
    public static <T extends View> ArrayList<T> find(View root, Class<T> type) {
        ArrayList<T> found = new ArrayList<T>();
        // Hidden or gone views are skipped with their whole subtree, so their texts never appear
        // in texts().
        if (root.getVisibility() != View.VISIBLE) return found;
        // Depth-first, parent before children, in child order.
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(find(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    /** The texts shown under root, each followed by '|'. */
    public static String texts(View root) {
        StringBuilder sb = new StringBuilder();
        // An empty TextView still adds a "|", which is why expected strings contain "||".
        for (TextView tv : find(root, TextView.class)) sb.append(tv.getText()).append('|');
        return sb.toString();
    }

    /** The error dialog a model view shows, once it is up. */
    public static AlertDialog shownAlert() throws Exception {
        // Only the latest dialog counts, and only while showing; a dismissed earlier one does not
        // satisfy the wait.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The app started as a user starts it, then switched from its menu to a section. */
    public static SuperRugbyMatchCentreActivity openSection(int menuItem, final int shownViewId) throws Exception {
        final SuperRugbyMatchCentreActivity activity = Robolectric.buildActivity(SuperRugbyMatchCentreActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(menuItem);
        waitUntil(() -> activity.findViewById(shownViewId) != null);
        return activity;
    }

    /** The list of the first page of a type under root, once that page shows the text. */
    public static ListView list(final View root, final Class<? extends View> page, final String text) throws Exception {
        waitUntil(() -> !find(root, page).isEmpty() && texts(find(root, page).get(0)).contains(text));
        // The list is the pull-to-refresh list inside the first matching page.
        return find(find(root, page).get(0), com.markupartist.android.widget.PullToRefreshListView.class).get(0);
    }

    /** Taps the shown row of a list whose texts hold the given text; false when none does. */
    public static boolean tapRow(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row).contains(text)) {
                // Child indexes start at the first visible row, e.g. first visible 3 and child 2
                // give position 5.
                int position = list.getFirstVisiblePosition() + i;
                return list.performItemClick(row, position, list.getItemIdAtPosition(position));
            }
        }
        // Only rows on screen are searched; a row scrolled off is not found.
        return false;
    }

    /** The shown row of a list whose texts hold the given text. */
    public static View row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    /** The events a model sends for one update, once that update has ended. */
    public static String updated(Model model) throws Exception {
        final Events events = new Events(model);
        model.update();
        // Waiting for the final "updated" keeps any events sent before it, such as "unavailable".
        waitUntil(() -> events.seen().endsWith("updated"));
        // Removed so later updates of the same model do not add to this record.
        model.removeModelUpdateListener(events);
        return events.seen();
    }

    /** Records the events a model sends, in order, e.g. "unavailable updated". */
    public static class Events implements ModelUpdateListener {
        /**
         * Each event is added with a leading space, which seen() trims.
         */
        public final StringBuilder mSeen = new StringBuilder();
        public Events(Model model) { model.addModelUpdateListener(this); }
        public void modelUpdated() { mSeen.append(" updated"); }
        public void dataUnavailable() { mSeen.append(" unavailable"); }
        public void internetUnavailable() { mSeen.append(" offline"); }
        /**
         * Wifi notices are not recorded.
         */
        public void notUsingWifi() {}
        public String seen() { return mSeen.toString().trim(); }
        public int updates() {
            int updates = 0;
            // E.g. "unavailable updated" counts 1.
            for (String event : seen().split(" ")) if (event.equals("updated")) updates++;
            return updates;
        }
    }

    private Feeds() {}
}
