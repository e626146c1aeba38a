package au.com.fenlelix.matchcentre.superrugby;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.preference.PreferenceManager;

import au.com.fenlelix.matchcentre.superrugby.model.stats.GameStatsModel;
import au.com.fenlelix.matchcentre.superrugby.model.stats.HeadToHeadStatsModel;
import au.com.fenlelix.matchcentre.superrugby.model.video.VideoTimelineModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** The match models' failure paths and settings. */
@RunWith(RobolectricTestRunner.class)
public class MatchModelsTest {

    @Rule
    public TemporaryFolder mFeeds = new TemporaryFolder();


    private final Application mApp = RuntimeEnvironment.getApplication();

    @Test
    public void aMissingHeadToHeadFeedIsReportedUnavailable() throws Exception {
        // only the match's score feed is there
        File match = new File(mFeeds.getRoot(), "match/12345");
        match.mkdirs();
        Files.copy(new File(Feeds.SAMPLES, "match/12345/score.json").toPath(), new File(match, "score.json").toPath());
        Feeds.serveFrom(mFeeds.getRoot());

        HeadToHeadStatsModel model = new HeadToHeadStatsModel(mApp, "12345");
        final Feeds.Events events = new Feeds.Events(model);
        model.update();
        Feeds.waitUntil(() -> events.seen().endsWith("updated"));
        assertEquals("unavailable updated", events.seen());
        assertEquals(0, model.getStatGroups().size());
    }

    @Test
    public void aFailedScoreFeedLeavesHeadToHeadUnavailableWithoutAsking() throws Exception {
        Feeds.serveFrom(mFeeds.getRoot());
        HeadToHeadStatsModel model = new HeadToHeadStatsModel(mApp, "99998");
        final Feeds.Events events = new Feeds.Events(model);
        model.update();
        // the score model tells its listeners that it is unavailable, then that it has updated
        Feeds.waitUntil(() -> events.seen().contains("unavailable"));
        assertEquals("unavailable", events.seen());
    }

    @Test
    public void gameStatsReportAMissingOrUnreadableFeed() throws Exception {
        Feeds.serveFrom(mFeeds.getRoot());
        GameStatsModel missing = new GameStatsModel(mApp, "12345");
        final Feeds.Events missingEvents = new Feeds.Events(missing);
        missing.update();
        Feeds.waitUntil(() -> missingEvents.seen().endsWith("updated"));
        assertEquals("unavailable updated", missingEvents.seen());

        File match = new File(mFeeds.getRoot(), "match/12345");
        match.mkdirs();
        Files.write(new File(match, "game_stats.json").toPath(), "{\"stat_type\": \"attack\"}".getBytes());
        GameStatsModel unreadable = new GameStatsModel(mApp, "12345");
        final Feeds.Events unreadableEvents = new Feeds.Events(unreadable);
        unreadable.update();
        Feeds.waitUntil(() -> unreadableEvents.seen().endsWith("updated"));
        assertEquals("unavailable updated", unreadableEvents.seen());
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
        Feeds.waitUntil(() -> events.seen().endsWith("updated"));
        String[] keys = {mApp.getString(R.string.settings_highlights_start_period), mApp.getString(R.string.settings_highlights_sin_bin)};
        for (String key : keys) {
            events.mSeen.setLength(0);
            PreferenceManager.getDefaultSharedPreferences(mApp).edit().putBoolean(key, false).commit();
            assertEquals(key, "updated", events.seen());
        }
    }
}
