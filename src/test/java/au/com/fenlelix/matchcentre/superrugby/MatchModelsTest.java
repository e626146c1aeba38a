/*
 * Exercises the match-related models directly, without a screen. Each test fills a temporary feed
 * folder, serves it and builds a model. It then reads the listener events the model reports,
 * recorded as a space-separated string such as "unavailable updated", together with the model's
 * data. The cases cover missing and malformed feeds, and head-to-head stats when the match score
 * feed fails. They also cover highlight settings refiltering the video timeline, per-round caches
 * read offline under a French locale, and paging of the news video feed with a failed page.
 */
package au.com.fenlelix.matchcentre.superrugby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import au.com.fenlelix.matchcentre.superrugby.model.commentary.CommentaryModel;
import au.com.fenlelix.matchcentre.superrugby.model.matchcentre.MatchCentreModel;
import au.com.fenlelix.matchcentre.superrugby.model.matchcentre.RoundVO;
import au.com.fenlelix.matchcentre.superrugby.model.news.NewsVideoFeedModel;
import au.com.fenlelix.matchcentre.superrugby.model.stats.GameBreakdownModel;
import au.com.fenlelix.matchcentre.superrugby.model.stats.GameStatsModel;
import au.com.fenlelix.matchcentre.superrugby.model.stats.HeadToHeadStatsModel;
import au.com.fenlelix.matchcentre.superrugby.model.stats.PlayerStatsModel;
import au.com.fenlelix.matchcentre.superrugby.model.video.VideoTimelineModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

/** The match models' failure paths and settings. */
@RunWith(RobolectricTestRunner.class)
public class MatchModelsTest {

    /**
     * Files are written here after it is served, so each fetch reads whatever the folder holds at
     * that moment.
     */
    @Rule
    public TemporaryFolder mFeeds = new TemporaryFolder();


    private final Application mApp = RuntimeEnvironment.getApplication();

    /** Writes a feed under the served folder, at its path there. */
    private void write(String path, String feed) throws Exception {
        File file = new File(mFeeds.getRoot(), path);
        // Files.write does not create parent directories, so they are made first. A path such as
        // "match/56001/videos.json" then works on an empty folder.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), feed.getBytes("UTF-8"));
    }

    private static String sample(String path) throws Exception {
        // Returns the sample feed as UTF-8 text, so tests can alter it with string replacements
        // before writing it out.
        return new String(Files.readAllBytes(new File(Feeds.SAMPLES, path).toPath()), "UTF-8");
    }

    @Test
    public void aMissingHeadToHeadFeedIsReportedUnavailable() throws Exception {
        // only the match's score feed is there
        File match = new File(mFeeds.getRoot(), "match/12345");
        match.mkdirs();
        // Only score.json is copied, so match 12345 has no head-to-head feed in this folder.
        Files.copy(new File(Feeds.SAMPLES, "match/12345/score.json").toPath(), new File(match, "score.json").toPath());
        Feeds.serveFrom(mFeeds.getRoot());

        HeadToHeadStatsModel model = new HeadToHeadStatsModel(mApp, "12345");
        assertEquals("unavailable updated", Feeds.updated(model));
        assertEquals(0, model.getStatGroups().size());
    }

    @Test
    public void aFailedScoreFeedLeavesHeadToHeadUnavailableWithoutAsking() throws Exception {
        Feeds.serveFrom(mFeeds.getRoot());
        // Match 99998 has no files at all, so its score request fails.
        HeadToHeadStatsModel model = new HeadToHeadStatsModel(mApp, "99998");
        final Feeds.Events events = new Feeds.Events(model);
        model.update();
        // the score model tells its listeners that it is unavailable, then that it has updated
        Feeds.waitUntil(() -> events.seen().contains("unavailable"));
        // Once "unavailable" appears, the head-to-head listeners must have seen that event alone,
        // with no "updated" after it.
        assertEquals("unavailable", events.seen());
    }

    @Test
    public void gameStatsReportAMissingOrUnreadableFeed() throws Exception {
        Feeds.serveFrom(mFeeds.getRoot());
        // First case: no game stats file exists.
        assertEquals("unavailable updated", Feeds.updated(new GameStatsModel(mApp, "12345")));

        File match = new File(mFeeds.getRoot(), "match/12345");
        match.mkdirs();
        // Second case: a JSON object holding only a stat_type, which must give "unavailable
        // updated" and no stat groups.
        Files.write(new File(match, "game_stats.json").toPath(), "{\"stat_type\": \"attack\"}".getBytes());
        GameStatsModel unreadable = new GameStatsModel(mApp, "12345");
        assertEquals("unavailable updated", Feeds.updated(unreadable));
        assertEquals(0, unreadable.getStatGroups().size());
    }

    @Test
    public void everyHighlightSettingRefiltersTheHighlights() throws Exception {
        // a match of its own, since the model is one per match for the whole process
        File match = new File(mFeeds.getRoot(), "match/55555");
        match.mkdirs();
        Files.copy(new File(Feeds.SAMPLES, "match/12345/videos.json").toPath(), new File(match, "videos.json").toPath());
        Feeds.serveFrom(mFeeds.getRoot());
        VideoTimelineModel model = VideoTimelineModel.getInstance(mApp, "55555");
        final Feeds.Events events = new Feeds.Events(model);
        model.update();
        // Waits for the first load, so later events come only from the setting changes.
        Feeds.waitUntil(() -> events.seen().endsWith("updated"));
        String[] keys = {mApp.getString(R.string.settings_highlights_start_period), mApp.getString(R.string.settings_highlights_sin_bin)};
        for (String key : keys) {
            // Clears the recorded events, so each key's check sees only the event its own change
            // causes.
            events.mSeen.setLength(0);
            // commit() writes synchronously. The assertion that follows expects the single
            // "updated" event to have been delivered already, without any wait.
            PreferenceManager.getDefaultSharedPreferences(mApp).edit().putBoolean(key, false).commit();
            assertEquals(key, "updated", events.seen());
        }
    }

    @Test
    public void unreadableMatchFeedsAreReportedUnavailable() throws Exception {
        Feeds.serveFrom(mFeeds.getRoot());
        // Each case uses its own match id, so no model or cache carries over between cases. Here
        // display_time "12" becomes "12:00", which the timeline model must report as unavailable.
        write("match/56001/videos.json", sample("match/12345/videos.json").replace("\"display_time\": \"12\"", "\"display_time\": \"12:00\""));
        assertEquals("unavailable updated", Feeds.updated(VideoTimelineModel.getInstance(mApp, "56001")));

        write("match/56002/videos.json", sample("match/12345/videos.json"));
        // A valid videos feed sits beside it, leaving the empty commentary object as the only bad
        // input.
        write("match/56002/commentary.json", "{}");
        assertEquals("unavailable updated", Feeds.updated(new CommentaryModel(mApp, "56002")));

        write("match/56003/videos.json", sample("match/12345/videos.json"));
        write("match/56003/breakdown.json", sample("match/12345/breakdown.json"));
        GameBreakdownModel breakdown = new GameBreakdownModel(mApp, "56003");
        assertEquals("updated", Feeds.updated(breakdown));
        assertEquals("CRU", breakdown.getHomeTeam().getCode());
        assertEquals("BLU", breakdown.getAwayTeam().getCode());
        // A JSON array in place of the breakdown object.
        write("match/56003/breakdown.json", "[]");
        assertEquals("unavailable updated", Feeds.updated(new GameBreakdownModel(mApp, "56003")));
        write("match/56003/breakdown.json", sample("match/12345/breakdown.json").replaceFirst("\"team\": \\{\\s*\"code\": \"CRU\"", "\"team\": {\"code\": \"XXX\""));
        assertEquals("unavailable updated", Feeds.updated(new GameBreakdownModel(mApp, "56003")));

        write("match/56004/player_stats.json", "{}");
        assertEquals("unavailable updated", Feeds.updated(new PlayerStatsModel(mApp, "56004")));

        // An empty round object is not an error here: the fixtures model reports "updated" with
        // zero fixtures.
        write("matchcentre/round_9.json", "{}");
        RoundVO round = new RoundVO();
        round.setNumber(9);
        MatchCentreModel fixtures = new MatchCentreModel(mApp, round);
        assertEquals("updated", Feeds.updated(fixtures));
        assertEquals(0, fixtures.getFixtures().size());
    }

    @Test
    public void eachRoundKeepsItsOwnCacheAndItsDateInAnyLocale() throws Exception {
        Feeds.serve();
        RoundVO[] rounds = new RoundVO[3];
        for (int number = 1; number <= 2; number++) {
            rounds[number] = new RoundVO();
            rounds[number].setNumber(number);
            // Rounds 1 and 2 are each fetched once while online, so each has a cache.
            assertEquals("updated", Feeds.updated(new MatchCentreModel(mApp, rounds[number])));
        }
        ConnectivityManager connectivity = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, updateWithCacheFallback has to use the cache.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Locale locale = Locale.getDefault();
        // The default locale is switched to French while the cached round and its date are read
        // back. The finally block restores it, so later tests keep the original locale.
        Locale.setDefault(Locale.FRANCE);
        try {
            MatchCentreModel offline = new MatchCentreModel(mApp, rounds[1]);
            final Feeds.Events events = new Feeds.Events(offline);
            offline.updateWithCacheFallback(true);
            Feeds.waitUntil(() -> events.updates() > 0);
            // "12340" is expected as round 1's first fixture. This shows round 1 reads its own
            // cache rather than round 2's, which was written last.
            assertEquals("12340", offline.getFixtures().get(0).getMatchId());
            assertNotNull(offline.getCachedDate());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void newsVideosPageThroughTheFeedAndKeepTheirVideosWhenAFetchFails() throws Exception {
        // The first page is made to claim two pages, so a next page is available after it.
        String page = sample("news/videos_0.json").replace("\"totalPages\": 1", "\"totalPages\": 2");
        write("news/videos_0.json", page);
        // The second page carries pageNumber 1 and renames "Video 0", so its videos can be told
        // apart.
        write("news/videos_1.json", page.replace("\"pageNumber\": 0", "\"pageNumber\": 1").replace("Video 0", "Page 2 video"));
        Feeds.serveFrom(mFeeds.getRoot());
        NewsVideoFeedModel model = new NewsVideoFeedModel(mApp);
        final Feeds.Events events = new Feeds.Events(model);
        // an update made while the (empty) cache is read goes to the network once the read ends
        model.updateFromCache();
        // Gives the cache read time to start, so the update below is made while it runs.
        Thread.sleep(200);
        model.update();
        Feeds.waitUntil(() -> events.updates() == 1);
        assertTrue(model.nextPageAvailable());
        model.nextPage();
        Feeds.waitUntil(() -> events.updates() == 2);
        assertEquals("Page 2 video", model.getVideos().get(0).getTitle());
        assertFalse(model.nextPageAvailable());

        // Removing page 2 makes the next update report "unavailable" before its "updated". The
        // model must still hold 10 videos afterwards.
        new File(mFeeds.getRoot(), "news/videos_1.json").delete();
        model.update();
        Feeds.waitUntil(() -> events.updates() == 3);
        assertEquals("updated updated unavailable updated", events.seen());
        assertEquals(10, model.getVideos().size());
    }
}
