/*
 * Robolectric tests of the three video player activities, each started with the Intent from
 * video(): a high and a standard stream path plus page-tracking extras. The shared helper checks
 * that a player error switches to the standard stream and stores that choice in VideoPlayerPrefs,
 * so later players start on it. The subscriber test runs a SubscriptionServer, counts its logins
 * and stops it after the test.
 */
package au.com.fenlelix.matchcentre.superrugby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.VideoView;

import au.com.fenlelix.components.tracking.PageImpression;
import au.com.fenlelix.components.utils.Utils;
import au.com.fenlelix.matchcentre.superrugby.activities.VideoPlayerActivity;
import au.com.fenlelix.matchcentre.superrugby.activities.VideoPlayerNoLoginActivity;
import au.com.fenlelix.matchcentre.superrugby.activities.VideoPlayerWithAdActivity;
import au.com.fenlelix.matchcentre.superrugby.view.VideoControls;
import au.com.fenlelix.matchcentre.superrugby.view.VideoControlsAds;
import au.com.fenlelix.stubs.SubscriptionServer;

import com.liverail.library.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    private static final String STANDARD = "http://localhost:8642/videos/v1_mobile.mp4";
    private static final String HIGH = "http://localhost:8642/videos/v1_web.mp4";

    /**
     * Only the subscriber test creates this server, so the after-test hook checks for null before
     * stopping it.
     */
    private SubscriptionServer mSubscriptions;

    @After
    public void stopSubscriptions() {
        if (mSubscriptions != null) mSubscriptions.stop();
    }

    /**
     * piBytes carries a PageImpression serialized by Utils.serializeObject; every player built
     * from this Intent gets the same paths and extras.
     */
    static Intent video() {
        return new Intent().putExtra("videoPath", STANDARD).putExtra("videoPathHigh", HIGH).putExtra("verticals", "sting")
                .putExtra("piBytes", Utils.serializeObject(new PageImpression(new String[]{"rugby", "super_rugby", "match_centre", "highlights", "video"}, "stream", "match_centre_video")));
    }

    /** The player asks for the high-quality stream, and after an error falls back to the standard one for good. */
    static void playsHighThenFallsBack(Class<? extends Activity> player) throws Exception {
        Activity activity = Robolectric.buildActivity(player, video()).setup().get();
        // The condition already holds, so this call only gives Feeds.waitUntil one pass over
        // whatever pending work it runs before checking.
        Feeds.waitUntil(() -> true);
        VideoView view = (VideoView) activity.findViewById(R.id.video_view);
        // With no stored choice yet, the player asks for the high stream.
        assertEquals(HIGH, shadowOf(view).getVideoURIString());
        // Calling the error listener by hand acts as a playback failure; the player must swap to
        // the standard stream and store false for VideoPlayerUseHighQuality.
        shadowOf(view).getOnErrorListener().onError(null, 1, 0);
        assertEquals(STANDARD, shadowOf(view).getVideoURIString());
        assertFalse(activity.getSharedPreferences("VideoPlayerPrefs", 0).getBoolean("VideoPlayerUseHighQuality", true));

        // A new player reads the stored false and goes straight to the standard stream.
        Activity next = Robolectric.buildActivity(player, video()).setup().get();
        Feeds.waitUntil(() -> true);
        assertEquals(STANDARD, shadowOf((VideoView) next.findViewById(R.id.video_view)).getVideoURIString());
    }

    @Test
    public void theHighlightsPlayerFallsBackToStandardQuality() throws Exception {
        playsHighThenFallsBack(VideoPlayerNoLoginActivity.class);
    }

    @Test
    public void theAdPlayerShowsTheAdThenTheVideoAndFallsBack() throws Exception {
        playsHighThenFallsBack(VideoPlayerWithAdActivity.class);

        // after the (empty) ad the controls drive the video, and the ad view is gone
        Activity activity = Robolectric.buildActivity(VideoPlayerWithAdActivity.class, video()).setup().get();
        Feeds.waitUntil(() -> true);
        assertTrue(Feeds.find(activity.getWindow().getDecorView(), AdView.class).isEmpty());
        assertTrue(activity.findViewById(R.id.video_seek_bar).getVisibility() == View.VISIBLE);

        // during the ad the controls play and pause the ad, and offer no seek bar or quality
        AdView ad = new AdView(activity);
        // These controls are built on their own rather than taken from the activity's layout, with
        // the ad view set before setPlaying.
        VideoControlsAds controls = new VideoControlsAds(activity);
        controls.setAdView(ad);
        controls.setPlaying();
        assertEquals(View.GONE, controls.findViewById(R.id.video_seek_bar).getVisibility());
        assertEquals(View.GONE, controls.findViewById(R.id.settings_button).getVisibility());
        ((ToggleButton) controls.findViewById(R.id.play_pause)).setChecked(false);
        // Unticking play_pause pauses the ad and ticking it again resumes it, so the toggle drives
        // the ad itself.
        assertTrue(ad.isPaused());
        ((ToggleButton) controls.findViewById(R.id.play_pause)).setChecked(true);
        assertFalse(ad.isPaused());
    }

    @Test
    public void theControlsHideByThemselvesEachTimeTheyShow() throws Exception {
        Activity activity = Robolectric.buildActivity(VideoPlayerNoLoginActivity.class, video()).setup().get();
        final VideoView view = (VideoView) activity.findViewById(R.id.video_view);
        // The test waits until the player has set its prepared listener and then fires onPrepared
        // itself.
        Feeds.waitUntil(() -> shadowOf(view).getOnPreparedListener() != null);
        shadowOf(view).getOnPreparedListener().onPrepared(null);
        VideoControls controls = Feeds.find(activity.getWindow().getDecorView(), VideoControls.class).get(0);
        // Two rounds show the hide is scheduled on every show, not only the first.
        for (int shown = 0; shown < 2; shown++) {
            controls.show();
            // Advancing the main looper 5 seconds runs any task posted for within that time, so
            // the controls' hide delay must be at most 5 seconds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals(View.GONE, controls.getVisibility());
        }
    }

    static void logIn(Activity player) {
        ((EditText) player.findViewById(au.com.fenlelix.components.R.id.subscription_username)).setText("fan");
        ((EditText) player.findViewById(au.com.fenlelix.components.R.id.subscription_password)).setText("secret");
        player.findViewById(au.com.fenlelix.components.R.id.subscription_login_button).performClick();
    }

    static String message(Activity player) {
        return ((TextView) player.findViewById(au.com.fenlelix.components.R.id.subscription_message)).getText().toString();
    }

    @Test
    public void theSubscriberPlayerAsksForALogInAndPlaysOnlyWithSports() throws Exception {
        mSubscriptions = new SubscriptionServer();
        final Activity player = Robolectric.buildActivity(VideoPlayerActivity.class, video()).setup().get();
        String[] messages = player.getResources().getStringArray(au.com.fenlelix.components.R.array.subscription_messages);
        // Before any login the message is the third entry of subscription_messages and no video
        // view exists.
        assertEquals(messages[2], message(player));
        assertNull(player.findViewById(R.id.video_view));

        // the stand-in's subscriber has no sports package
        logIn(player);
        // The first login must reach the server exactly once and leave the seventh message entry,
        // still with no video view.
        Feeds.waitUntil(() -> mSubscriptions.getLogins() == 1 && message(player).equals(messages[6]));
        assertNull(player.findViewById(R.id.video_view));

        // only the test's own call gives the subscriber sports
        mSubscriptions.answerWithSports();
        // The second login, made after the server has been told to answer with sports, adds the
        // video view playing the high stream.
        logIn(player);
        Feeds.waitUntil(() -> player.findViewById(R.id.video_view) != null);
        assertEquals(HIGH, shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoURIString());

        // while the stored subscription has not expired it is used without asking the service
        Activity again = Robolectric.buildActivity(VideoPlayerActivity.class, video()).setup().get();
        Feeds.waitUntil(() -> true);
        assertEquals(HIGH, shadowOf((VideoView) again.findViewById(R.id.video_view)).getVideoURIString());
        // Two logins in all: a third player, within the stored subscription's lifetime, plays
        // without contacting the server.
        assertEquals(2, mSubscriptions.getLogins());

        // once it has expired, the stored (encrypted) details log in again by themselves
        player.getSharedPreferences("FSSubcsriptionPrefs", 0).edit().putString("FSSubcsriptionPrefs_date", "2000-01-01").commit();
        // Setting the stored date to 2000-01-01 makes the subscription count as expired, so this
        // player logs in a third time by itself, with no logIn call.
        final Activity expired = Robolectric.buildActivity(VideoPlayerActivity.class, video()).setup().get();
        Feeds.waitUntil(() -> expired.findViewById(R.id.video_view) != null);
        assertEquals(3, mSubscriptions.getLogins());
    }
}
