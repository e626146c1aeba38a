/*
 * Robolectric tests of the match page. Before each test, the page opens for one match from the
 * sample feeds and the tab pager gets its adapter. Each test then finds a tab's list by its view
 * class once it shows a known text. It compares the visible texts, which Feeds.texts joins with
 * '|', and checks row colours or that a tap starts the expected activity with the expected extras.
 * nextStarted takes the next started activity off Robolectric's record, so each tap is checked
 * before the next one. controlsSpanThePlayer checks a video player's control layout, and shownAd
 * returns the HTML an ad view loads.
 */
package au.com.fenlelix.matchcentre.superrugby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import au.com.fenlelix.components.tracking.PageImpression;
import au.com.fenlelix.components.utils.Utils;
import au.com.fenlelix.components.view.AdWebView;
import au.com.fenlelix.matchcentre.superrugby.activities.FixtureActivity;
import au.com.fenlelix.matchcentre.superrugby.activities.PlayerStatsActivity;
import au.com.fenlelix.matchcentre.superrugby.activities.VideoPlayerNoLoginActivity;
import au.com.fenlelix.matchcentre.superrugby.activities.VideoPlayerWithAdActivity;
import au.com.fenlelix.matchcentre.superrugby.view.CommentaryList;
import au.com.fenlelix.matchcentre.superrugby.view.GameBreakdownListView;
import au.com.fenlelix.matchcentre.superrugby.view.GameStatsListView;
import au.com.fenlelix.matchcentre.superrugby.view.HeadToHeadStatsListView;
import au.com.fenlelix.matchcentre.superrugby.view.LineUpList;
import au.com.fenlelix.matchcentre.superrugby.view.PlayerStatsListView;
import au.com.fenlelix.matchcentre.superrugby.view.VideoListView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FixtureTest {

    /**
     * Opened anew by openMatch before each test.
     */
    private FixtureActivity mActivity;

    /** The match page as MatchCentreRoundListView opens it for the Crusaders v Blues fixture. */
    @Before
    public void openMatch() throws Exception {
        // Served before the activity is built so its first fetches read the sample feeds; this
        // also resets shared statics left by other tests.
        Feeds.serve();
        // Match and team ids travel as strings.
        Intent intent = new Intent().putExtra("matchid", "12345").putExtra("homeTeamId", "50001").putExtra("awayTeamId", "50012")
                .putExtra("dateStr", "2013-03-01T19:40:00+1100").putExtra("venueName", "AMI Stadium");
        mActivity = Robolectric.buildActivity(FixtureActivity.class, intent).setup().get();
        // Tests start once the pager has an adapter, that is, once the tabs exist.
        Feeds.waitUntil(() -> ((ViewPager) mActivity.findViewById(R.id.fixture_pager)).getAdapter() != null);
    }


    private Intent nextStarted(Class<?> activity) {
        Intent started = shadowOf(mActivity).getNextStartedActivity();
        // Compares class names, since the started intent names its target component.
        assertEquals(activity.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void showsTheScoreHeaderAndSevenTabs() throws Exception {
        // The header fills in after its data arrives, so the test waits for the score before
        // comparing the whole text.
        Feeds.waitUntil(() -> Feeds.texts(mActivity.findViewById(R.id.fixture_score_holder)).contains("24 - 17"));
        assertEquals("CRUSADERS vs BLUES|24 - 17|FULL TIME|Fri, Mar 01|AMI Stadium|", Feeds.texts(mActivity.findViewById(R.id.fixture_score_holder)));
        // Seven tab titles in this order, with the indicator's texts read in view-tree order.
        assertEquals("COMMENTARY|HIGHLIGHTS|BREAKDOWN|GAME STATS|PLAYER STATS|LINE-UPS|HEAD TO HEAD|", Feeds.texts(mActivity.findViewById(R.id.indicator)));
    }

    @Test
    public void commentaryListsTheEventsAndAnEventWithAClipPlaysIt() throws Exception {
        ListView list = Feeds.list(mActivity.getWindow().getDecorView(), CommentaryList.class, "That's the game");
        String shown = Feeds.texts(list);
        // Each event shows the minute, type, running score and description, in that order.
        assertTrue(shown, shown.contains("0 min|Kick Off|0-0|We are under way|12 min|Try|5-0|Carter scores|55 min|Penalty Goal|10-3|"));

        assertTrue(Feeds.tapRow(list, "Kick Off"));
        // The kick-off event has no clip, so tapping it starts nothing.
        assertNull(shadowOf(mActivity).getNextStartedActivity());
        assertTrue(Feeds.tapRow(list, "Carter scores"));
        Intent started = nextStarted(VideoPlayerWithAdActivity.class);
        // An event's clip starts the ad-first player with the mobile file as videoPath and the web
        // file as videoPathHigh.
        assertEquals("http://localhost:8642/videos/v1_mobile.mp4", started.getStringExtra("videoPath"));
        assertEquals("http://localhost:8642/videos/v1_web.mp4", started.getStringExtra("videoPathHigh"));
    }

    @Test
    public void highlightsListTheLatestFirstAndATapPlaysTheClip() throws Exception {
        ListView list = Feeds.list(mActivity.getWindow().getDecorView(), VideoListView.class, "Daniel Carter");
        String shown = Feeds.texts(list);
        // The latest clip's row is expected to come before the earlier clip's row.
        assertTrue(shown, shown.indexOf("Piri Weepu") < shown.indexOf("Daniel Carter"));

        assertTrue(Feeds.tapRow(list, "Daniel Carter"));
        // Highlights start the player without login, carrying the same web file as the commentary
        // clip.
        assertEquals("http://localhost:8642/videos/v1_web.mp4", nextStarted(VideoPlayerNoLoginActivity.class).getStringExtra("videoPathHigh"));
    }

    @Test
    public void breakdownSplitsTheHalvesHighlightsTheScoringSideAndPlaysClips() throws Exception {
        ListView list = Feeds.list(mActivity.getWindow().getDecorView(), GameBreakdownListView.class, "Piri Weepu");
        String shown = Feeds.texts(list);
        // Events fall under their half: the first-half conversion and try come before the
        // second-half heading and the penalty goal.
        assertTrue(shown, shown.indexOf("First half") < shown.indexOf("Conversion")
                && shown.indexOf("Conversion") < shown.indexOf("Try") && shown.indexOf("Try") < shown.indexOf("Second half")
                && shown.indexOf("Second half") < shown.indexOf("Penalty Goal"));

        // The scoring side's score takes the highlight colour and the other side's score the plain
        // one; a home try, an away penalty and a home drop goal cover both sides.
        int highlight = mActivity.getResources().getColor(R.color.breakdown_score_highlight_color);
        int plain = mActivity.getResources().getColor(R.color.breakdown_score_color);
        View homeTry = Feeds.row(list, "Try");
        assertEquals(highlight, ((TextView) homeTry.findViewById(R.id.breakdown_home_score)).getCurrentTextColor());
        assertEquals(plain, ((TextView) homeTry.findViewById(R.id.breakdown_away_score)).getCurrentTextColor());
        View awayPenalty = Feeds.row(list, "Penalty Goal");
        assertEquals(highlight, ((TextView) awayPenalty.findViewById(R.id.breakdown_away_score)).getCurrentTextColor());
        View homeDropGoal = Feeds.row(list, "Drop Goal");
        assertEquals(highlight, ((TextView) homeDropGoal.findViewById(R.id.breakdown_home_score)).getCurrentTextColor());

        assertTrue(Feeds.tapRow(list, "Conversion"));
        // The conversion has no clip; the penalty goal has one, from a second video.
        assertNull(shadowOf(mActivity).getNextStartedActivity());
        assertTrue(Feeds.tapRow(list, "Penalty Goal"));
        assertEquals("http://localhost:8642/videos/v2_mobile.mp4", nextStarted(VideoPlayerWithAdActivity.class).getStringExtra("videoPath"));
    }

    @Test
    public void gameStatsShowEachSidesFiguresWithABar() throws Exception {
        ListView list = Feeds.list(mActivity.getWindow().getDecorView(), GameStatsListView.class, "TACKLES MADE");
        // Each group is a heading row, then for each stat the home value, the name and the away
        // value.
        assertTrue(Feeds.texts(list).contains("|ATTACK||62%|POSSESSION|38%|6|LINE BREAKS|3||DEFENCE||88|TACKLES MADE|104|"));
        ProgressBar possession = (ProgressBar) Feeds.row(list, "POSSESSION").findViewById(R.id.stat_group_team_proress_bar);
        assertEquals(100, possession.getMax());
        // The home possession of 62% is expected to fill 62 of 100 on the bar.
        assertEquals(62, possession.getProgress());
    }

    @Test
    public void topPlayersPairEachRankAndLeaveTheShorterSideEmpty() throws Exception {
        ListView list = Feeds.list(mActivity.getWindow().getDecorView(), PlayerStatsListView.class, "K. READ");
        // Each rank shows the home value, both names joined by ' - ', then the away value; the
        // second rank has only a home player, so its away name and value are empty.
        assertTrue(Feeds.texts(list).contains("|TACKLES MADE||15|R. MCCAW - J. KAINO|12|11|K. READ - ||"));
    }

    @Test
    public void aLineUpPlayerOpensTheirProfileForTheMatchSeason() throws Exception {
        ListView list = Feeds.list(mActivity.getWindow().getDecorView(), LineUpList.class, "J. Kaino");
        // a named line-up lists its reserves apart
        String shown = Feeds.texts(list);
        // Starters come before the Reserves heading, and reserves come after it.
        assertTrue(shown, shown.indexOf("Starting line-up") < shown.indexOf("J. Kaino") && shown.indexOf("J. Kaino") < shown.indexOf("Reserves")
                && shown.indexOf("Reserves") < shown.indexOf("C. Flynn"));
        View row = Feeds.row(list, "J. Kaino");
        // The click goes to the away player's holder inside the row, not to the row itself.
        row.findViewById(R.id.awayPlayerHolder).performClick();
        Intent started = nextStarted(PlayerStatsActivity.class);
        assertEquals(202, started.getIntExtra("playerId", 0));
        // Both ids are int extras, so the default 0 would reveal a missing one.
        assertEquals(117, started.getIntExtra("seasonId", 0));
    }

    @Test
    public void headToHeadShowsTheRecordAndAPreviousMeetingOpensItsOwnPage() throws Exception {
        ListView list = Feeds.list(mActivity.getWindow().getDecorView(), HeadToHeadStatsListView.class, "Eden Park");
        // The record reads home count, label, away count, e.g. 10 won against 6 and 40 tries
        // against 28.
        assertTrue(Feeds.texts(list).contains("|10|WON|6|40|TRIES|28|"));
        assertTrue(Feeds.tapRow(list, "Eden Park"));
        Intent started = nextStarted(FixtureActivity.class);
        assertEquals("11100", started.getStringExtra("matchid"));
        // The earlier meeting opens its own match page, with the side that is away here as its
        // home team.
        assertEquals("50012", started.getStringExtra("homeTeamId"));
    }

    @Test
    public void theTabsWaitForNothingWhenTheScoreFeedFails() throws Exception {
        // Only a match id, one for which the score feed fails, and no team extras.
        Intent intent = new Intent().putExtra("matchid", "99999");
        final FixtureActivity activity = Robolectric.buildActivity(FixtureActivity.class, intent).setup().get();
        Feeds.waitUntil(() -> ((ViewPager) activity.findViewById(R.id.fixture_pager)).getAdapter() != null);
        // The tabs still appear, and without a score no ' - ' separator is shown.
        assertFalse(Feeds.texts(activity.findViewById(R.id.fixture_score_holder)).contains(" - "));
    }

    /** Once its video is prepared, a player's controls span it: play/pause, the seek bar, then the total time. */
    static void controlsSpanThePlayer(Intent started, Class<? extends Activity> player) throws Exception {
        final Activity activity = Robolectric.buildActivity(player, started).setup().get();
        final VideoView video = (VideoView) activity.findViewById(R.id.video_view);
        Feeds.waitUntil(() -> shadowOf(video).getOnPreparedListener() != null);
        // The registered listener is called with a null player, as if the video had finished
        // preparing.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        // Runs pending layout once so the widths below are measured.
        Feeds.waitUntil(() -> true);
        View playPause = activity.findViewById(R.id.play_pause), seekBar = activity.findViewById(R.id.video_seek_bar);
        View total = activity.findViewById(R.id.video_time_total), bar = (View) playPause.getParent();
        // The controls' container is as wide as the video wrapper, and the bar fills that
        // container.
        assertEquals(activity.findViewById(R.id.video_view_wrapper).getWidth(), ((View) bar.getParent()).getWidth());
        assertEquals(((View) bar.getParent()).getWidth(), bar.getWidth());
        // Left to right: play/pause, a seek bar of nonzero width, then the total time, which ends
        // at the bar's right padding.
        assertTrue(seekBar.getWidth() > 0 && playPause.getRight() <= seekBar.getLeft() && seekBar.getRight() <= total.getLeft());
        assertEquals(bar.getWidth() - bar.getPaddingRight(), total.getRight());
    }

    @Test
    public void bothPlayersSpreadTheirControlsAcrossTheVideo() throws Exception {
        assertTrue(Feeds.tapRow(Feeds.list(mActivity.getWindow().getDecorView(), VideoListView.class, "Daniel Carter"), "Daniel Carter"));
        // Each tap's started intent is built into its own player activity before the next tap.
        controlsSpanThePlayer(nextStarted(VideoPlayerNoLoginActivity.class), VideoPlayerNoLoginActivity.class);
        assertTrue(Feeds.tapRow(Feeds.list(mActivity.getWindow().getDecorView(), CommentaryList.class, "Carter scores"), "Carter scores"));
        controlsSpanThePlayer(nextStarted(VideoPlayerWithAdActivity.class), VideoPlayerWithAdActivity.class);
    }

    /** The ad service's answer for each ad slot, as the web view shows it with the ads' style sheet. */
    static String shownAd(final AdWebView ad) throws Exception {
        Feeds.waitUntil(() -> shadowOf(ad).getLastLoadDataWithBaseURL() != null);
        // Using the asset folder as the base URL lets the relative stylesheet link load from the
        // app's assets.
        assertEquals("file:///android_asset/", shadowOf(ad).getLastLoadDataWithBaseURL().baseUrl);
        return shadowOf(ad).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void theCommentaryAdRowAndAProfileShowTheAdServicesAds() throws Exception {
        ListView list = Feeds.list(mActivity.getWindow().getDecorView(), CommentaryList.class, "That's the game");
        // The commentary list's first ad row shows the commentary area's slot 0.
        assertEquals("<link rel='stylesheet' type='text/css' href='ad_style.css' /><div class='ad'>Ad: MATCH_CENTRE.COMMENTARY 0</div>",
                shownAd(Feeds.find(list, AdWebView.class).get(0)));

        // The page impression travels serialized as the piBytes extra; the expected ad area is its
        // path from matchcentre on, upper-cased and joined with dots.
        byte[] pi = Utils.serializeObject(new PageImpression(new String[]{"rugby", "super_rugby", "matchcentre", "my_team", "roster", "player_stats"}, "index+stats", "player_stats"));
        PlayerStatsActivity profile = Robolectric.buildActivity(PlayerStatsActivity.class, new Intent().putExtra("playerId", 101).putExtra("seasonId", 117).putExtra("piBytes", pi)).setup().get();
        // endsWith is used because the stylesheet link comes first.
        assertTrue(shownAd((AdWebView) profile.findViewById(R.id.ad_view)).endsWith("<div class='ad'>Ad: MATCHCENTRE.MY_TEAM.ROSTER.PLAYER_STATS 0</div>"));
    }
}
