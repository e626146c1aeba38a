/*
 * Robolectric tests of shared model and view components, run against the app's sample feeds or
 * against an empty folder that makes every fetch fail. They check a model's feed, cache and
 * failure events, and a gallery's alert, retry and tracking. They also check swipe paging with a
 * header that follows, combined animations, and where ads fall in a list. Each test waits on
 * Feeds.waitUntil, which runs queued main-looper work, rather than assuming background results
 * have already arrived.
 */
package au.com.fenlelix.components.view;

import au.com.fenlelix.components.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import au.com.fenlelix.components.animation.AnimationUtils;
import au.com.fenlelix.components.model.Model;
import au.com.fenlelix.components.tracking.PageImpression;
import au.com.fenlelix.components.view.adapters.AdListAdapter;
import au.com.fenlelix.matchcentre.superrugby.Feeds;
import au.com.fenlelix.matchcentre.superrugby.model.matchcentre.RoundVO;
import au.com.fenlelix.matchcentre.superrugby.model.matchcentre.RoundsModel;
import au.com.fenlelix.matchcentre.superrugby.model.video.VideoVO;
import au.com.fenlelix.matchcentre.superrugby.view.adapters.VideoListAdapter;

import com.github.ysamlan.horizontalpager.HorizontalPager;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ComponentsTest {

    /**
     * A fresh empty folder for each test; serving from it makes every feed request fail.
     */
    @Rule
    public TemporaryFolder mEmptyFeeds = new TemporaryFolder();

    /** The smallest gallery over a model: one item per round. */
    static class RoundsGallery extends AbstractTrackableGalleryWithModel {
        RoundsGallery(Context context, RoundsModel model) {
            super(context, model, new PageImpression(new String[]{"rugby", "super_rugby", "rounds"}, "index", "rounds"));
        }

        @Override
        protected void updateGallery() {
            ArrayList<String> names = new ArrayList<String>();
            // mModel is cast back to RoundsModel to read the rounds, and each round becomes one
            // text row.
            for (RoundVO round : ((RoundsModel) mModel).getRounds()) names.add(round.getName());
            mGallery.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, names));
            // Runs last, once the new adapter is in place.
            super.updateGallery();
        }
    }


    @Test
    public void aCachedModelReadsItsFeedFallsBackToItsCacheAndReportsAMissingFeed() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Besides choosing the folder, Feeds.serve clears the shared alert flag and the cached
        // timeline models, so this test does not depend on earlier ones.
        Feeds.serve();
        RoundsModel online = new RoundsModel(app);
        final Feeds.Events onlineEvents = new Feeds.Events(online);
        online.update();
        Feeds.waitUntil(() -> onlineEvents.updates() > 0);
        assertEquals("updated", onlineEvents.seen());
        // The sample feed has three rounds, and the current one is the second, at index 1.
        assertEquals(3, online.getRounds().size());
        assertEquals("Round 3", online.getRounds().get(2).getName());
        assertEquals(1, online.getCurrentRoundIndex());
        final java.io.File cached = new java.io.File(app.getExternalFilesDir(null), "RoundsModel_content");
        // The cache file is polled rather than read at once, since the test does not assume it is
        // written before the update event.
        Feeds.waitUntil(() -> cached.length() > 0);

        // offline, the rounds come back from the cache that the first fetch saved
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the connection can be restored for the next step.
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, the model behaves as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        RoundsModel offline = new RoundsModel(app);
        final Feeds.Events offlineEvents = new Feeds.Events(offline);
        offline.updateWithCacheFallback(true);
        Feeds.waitUntil(() -> offlineEvents.updates() > 0);
        // When the cache answers, exactly one update event is expected, with no offline or
        // unavailable event.
        assertEquals("updated", offlineEvents.seen());
        assertEquals(3, offline.getRounds().size());
        assertEquals(1, offline.getCurrentRoundIndex());

        // a cache of another feed is passed over for the network when asked
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The identifier file beside the content file now names a different feed, so the cached
        // rounds no longer count as this feed's.
        java.nio.file.Files.write(new java.io.File(app.getExternalFilesDir(null), "RoundsModel_identifier").toPath(), "another feed".getBytes());
        RoundsModel fallback = new RoundsModel(app);
        final Feeds.Events fallbackEvents = new Feeds.Events(fallback);
        fallback.readCacheWithNetworkFallback(true);
        Feeds.waitUntil(() -> fallbackEvents.updates() > 0);
        assertEquals(3, fallback.getRounds().size());

        // a missing feed with no fallback is reported, and with alerts off still ends its update
        Feeds.serveFrom(mEmptyFeeds.getRoot());
        RoundsModel missing = new RoundsModel(app);
        // The unavailable event is expected before the update event, and no rounds are kept.
        assertEquals("unavailable updated", Feeds.updated(missing));
        assertEquals(0, missing.getRounds().size());
        RoundsModel quiet = new RoundsModel(app);
        final Feeds.Events quietEvents = new Feeds.Events(quiet);
        // With an interval of 0 the update is expected to run; false turns error alerts off, so
        // only the update event is seen.
        quiet.updateIfTimeElapsed(0, false);
        Feeds.waitUntil(() -> quietEvents.updates() > 0);
        assertEquals("updated", quietEvents.seen());
    }

    @Test
    public void aGalleryShowsItsModelTracksItAndRetriesAFailedFeed() throws Exception {
        Feeds.serveFrom(mEmptyFeeds.getRoot());
        // A real activity gives the error dialog a window to show in.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RoundsModel model = new RoundsModel(activity);
        final RoundsGallery gallery = new RoundsGallery(activity, model);
        activity.setContentView(gallery);
        model.update();
        AlertDialog alert = Feeds.shownAlert();
        assertEquals(activity.getString(R.string.abstract_list_view_data_unavailable_title), shadowOf(alert).getTitle().toString());
        // an alert put away with the back key lets the next failure alert again
        alert.onBackPressed();
        model.update();
        // shownAlert waits for a dialog that is showing, so it returns the second alert rather
        // than the dismissed first one.
        alert = Feeds.shownAlert();

        // Baseline page-view count, taken before the successful retry.
        int pageViews = GoogleAnalyticsTracker.getInstance().getPageViews().size();
        // The sample feeds are served before the click so that the retried fetch succeeds.
        Feeds.serve();
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Waiting on visible text confirms that the adapter's rows were drawn, not just that the
        // model updated.
        Feeds.waitUntil(() -> Feeds.texts(gallery).contains("Round 2"));
        assertTrue(GoogleAnalyticsTracker.getInstance().getPageViews().size() > pageViews);
        assertEquals(AbstractGalleryWithModel.STATE_LIST, gallery.getState());
        assertNotEquals(AbstractGalleryWithModel.STATE_LOADING, gallery.getState());
        gallery.showUnavailable();
        assertEquals(AbstractGalleryWithModel.STATE_UNAVAILABLE, gallery.getState());
        assertNotEquals(AbstractGalleryWithModel.STATE_LOADING, gallery.getState());

        // the tracked page gives the screen's resolution and density
        android.util.DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        String tracked = new PageImpression(new String[]{"rugby"}, "index", "rounds").generateTrackingPath("site", "session", "1.0");
        // The parameter is matched with an ampersand on both sides, e.g. a 480x800 screen at 240
        // dpi gives &rs=480x800&cd=240&.
        assertTrue(tracked, tracked.contains("&rs=" + screen.widthPixels + "x" + screen.heightPixels + "&cd=" + screen.densityDpi + "&"));
    }

    @Test
    public void aPagerWithHeadersSwipesAndItsHeaderFollows() throws Exception {
        MultiViewPagerWithHeadersActivity activity = Robolectric.buildActivity(MultiViewPagerWithHeadersActivity.class).setup().get();
        for (String title : new String[]{"ONE", "TWO", "THREE"}) {
            TextView page = new TextView(activity);
            page.setText(title);
            activity.addView(page, title);
        }
        // An always-true condition just runs pending main-looper work once, so the pager is laid
        // out and has a width.
        Feeds.waitUntil(() -> true);
        HorizontalPager pager = Feeds.find(activity.getWindow().getDecorView(), HorizontalPager.class).get(0);
        int width = pager.getWidth();
        long now = SystemClock.uptimeMillis();
        // Down near the right edge, moves leftward in 20-pixel steps, then up at a quarter of the
        // width: for width 480 that is down at 470, moves from 450 to 130, and up at 120.
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, width - 10, 100, 0));
        for (int x = width - 30; x > width / 4; x -= 20) {
            pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, 100, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, width / 4, 100, 0));
        // Real time for the snap to settle before the page is read.
        Thread.sleep(1000);
        assertEquals(1, activity.mCurrentPage);
        assertEquals(1, activity.mHeader.mCurrentPage);

        // a snap made at once ends an animated snap still running
        activity.snapToPage(2, 300);
        activity.snapToPage(0, 0);
        // 600 ms is twice the animated snap's 300 ms, so any leftover animation would have
        // finished by now.
        Thread.sleep(600);
        assertEquals(0, activity.mCurrentPage);

        // a header made from layout attributes lays out its titles
        MultiViewPagerHeaderCanvas header = new MultiViewPagerHeaderCanvas(activity, (android.util.AttributeSet) null);
        header.addTitle("ONE");
        header.addTitle("TWO");
        header.layout(0, 0, width, 50);
        assertEquals(0, header.mCurrentPage);
    }

    @Test
    public void animationsCombineIntoOneMove() {
        AnimationSet set = AnimationUtils.combineAnimations(new Animation[]{
                AnimationUtils.fadeInAnimation(100, null), AnimationUtils.inFromRightAnimation(100, null)}, false, null);
        // Sizes the animated view and its parent at 100 by 100, so the slide from the right starts
        // 100 pixels out.
        set.initialize(100, 100, 100, 100);
        Transformation start = new Transformation();
        // A start time of 0 makes the times passed below the elapsed time: 0 is the first frame
        // and 100 the last.
        set.setStartTime(0);
        set.getTransformation(0, start);
        Transformation end = new Transformation();
        set.getTransformation(100, end);
        assertEquals(0f, start.getAlpha(), 0.01f);
        assertEquals(1f, end.getAlpha(), 0.01f);
        float[] values = new float[9];
        start.getMatrix().getValues(values);
        // Index 2 of the matrix values is the x translation.
        assertEquals(100f, values[2], 0.5f);
        end.getMatrix().getValues(values);
        assertEquals(0f, values[2], 0.5f);
    }

    @Test
    public void adRowsSitAfterTheStartAndThenAfterEveryRepeatOfItems() {
        ArrayList<VideoVO> videos = new ArrayList<VideoVO>();
        for (int i = 0; i < 20; i++) {
            VideoVO video = new VideoVO();
            video.setEvent("Event " + i);
            videos.add(video);
        }
        // ads from body index 2, repeating every 7 items
        AdListAdapter adapter = new VideoListAdapter(RuntimeEnvironment.getApplication(), 0, videos, "MATCH_CENTRE.HIGHLIGHTS");
        assertEquals(23, adapter.getCount());
        // Ads sit at positions 2, 10 and 18: two items, an ad, then seven items before each
        // further ad, so 20 items plus 3 ads give 23 rows; -1 marks an ad.
        int[] expected = {0, 1, -1, 2, 3, 4, 5, 6, 7, 8, -1, 9, 10, 11, 12, 13, 14, 15, -1, 16, 17, 18, 19};
        for (int position = 0; position < expected.length; position++) {
            assertEquals("position " + position, expected[position], adapter.getItemIndexFromPosition(position));
            // Ad rows use view type 1 and have no item; video rows use type 0.
            assertEquals(expected[position] < 0 ? 1 : 0, adapter.getItemViewType(position));
            if (expected[position] < 0) assertNull(adapter.getItem(position));
            else assertEquals(videos.get(expected[position]), adapter.getItem(position));
        }
        // Position 10 is the second ad row, and its request names the adapter's area and slot
        // POSITION=1.
        View ad = adapter.getView(10, null, null);
        AdListAdapter.AdViewHolder holder = (AdListAdapter.AdViewHolder) ad.getTag();
        assertTrue(holder.adUrl, holder.adUrl.startsWith("http://localhost:8642/tserver/SITE=MCN.APP.ANDROID.FENLELIX.SUPERRUGBY/AREA=MATCH_CENTRE.HIGHLIGHTS/"));
        assertTrue(holder.adUrl, holder.adUrl.contains("/POSITION=1/"));

        // a list no longer than the start gets no ad
        videos.subList(2, 20).clear();
        // The adapter is expected to see the shortened list once notified: two items, and no ad at
        // index 2.
        adapter.notifyDataSetChanged();
        assertEquals(2, adapter.getCount());
    }
}
