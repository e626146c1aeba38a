/*
 * Robolectric tests of the news section, each opened through Feeds.openSection with the news menu
 * id and read back as bar-joined text through Feeds.texts. A tap's outcome is read from the
 * Intents Robolectric records for the activity. One test serves an edited copy of the sample
 * stories.xml from the temporary folder, and another serves that folder empty to reach the
 * unavailable alert.
 */
package au.com.fenlelix.matchcentre.superrugby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import au.com.fenlelix.components.view.AbstractListViewWithModel;
import au.com.fenlelix.matchcentre.superrugby.activities.NewsItemActivity;
import au.com.fenlelix.matchcentre.superrugby.activities.VideoPlayerWithAdActivity;
import au.com.fenlelix.matchcentre.superrugby.view.NewsFeedListView;
import au.com.fenlelix.matchcentre.superrugby.view.NewsVideoFeedListView;


import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @Rule
    public TemporaryFolder mEmptyFeeds = new TemporaryFolder();

    /** A tab of the page's indicator. */
    static TextView tab(SuperRugbyMatchCentreActivity activity, String title) {
        // Returns the first TextView under the indicator whose text equals the title exactly, case
        // included, so the videos tab must be asked for as VIDEOS; with no match it returns null
        // and a caller's performClick would throw NullPointerException.
        for (TextView tab : Feeds.find(activity.findViewById(R.id.indicator), TextView.class)) {
            if (tab.getText().toString().equals(title)) return tab;
        }
        return null;
    }


    @Test
    public void storiesShowTheLeadStoryOnTopAndATapOpensTheTappedStory() throws Exception {
        Feeds.serve();
        SuperRugbyMatchCentreActivity activity = Feeds.openSection(R.id.menu_news, 1);
        ListView stories = Feeds.list(activity.getWindow().getDecorView(), NewsFeedListView.class, "Hurricanes hold on");
        String shown = Feeds.texts(stories);
        // The lead story must come earlier in the joined row text than a later story; the joined
        // text is also the failure message, so a failing run shows every row.
        assertTrue(shown, shown.indexOf("Crusaders edge Blues") < shown.indexOf("Waratahs too strong for Rebels"));
        NewsFeedListView view = Feeds.find(activity.getWindow().getDecorView(), NewsFeedListView.class).get(0);
        assertEquals(AbstractListViewWithModel.STATE_LIST, view.getState());
        assertNotEquals(AbstractListViewWithModel.STATE_LOADING, view.getState());

        assertTrue(Feeds.tapRow(stories, "Hurricanes hold on"));
        // getNextStartedActivity takes the oldest recorded start off Robolectric's queue, so this
        // is the first tap's Intent and the second tap's Intent is read separately below.
        Intent story = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsItemActivity.class.getName(), story.getComponent().getClassName());
        assertEquals("Hurricanes hold on", story.getStringExtra("headline"));
        // The same link is expected again as the data of the browser Intent sent by the story
        // page's full-story button.
        assertEquals("http://localhost:8642/stories/779.html", story.getStringExtra("storyLink"));

        assertTrue(Feeds.tapRow(stories, "Crusaders edge Blues"));
        assertEquals("Crusaders edge Blues", shadowOf(activity).getNextStartedActivity().getStringExtra("headline"));

        // the story page itself
        NewsItemActivity page = Robolectric.buildActivity(NewsItemActivity.class, story).setup().get();
        // The story page is built from the very Intent the first tap produced, so it gets the
        // headline and link extras; the expected string needs headline, date and summary as
        // adjacent texts joined by bars.
        String text = Feeds.texts(page.getWindow().getDecorView());
        assertTrue(text, text.contains("Hurricanes hold on|February 23, 2013 9:00 PM|Two points in it.") && text.contains("The Hurricanes beat the Highlanders."));
        page.findViewById(R.id.news_item_full_story).performClick();
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://localhost:8642/stories/779.html", browser.getDataString());
    }

    @Test
    public void withNoLeadImageTheHiddenHeaderStillCountsAndATapOpensTheTappedStory() throws Exception {
        File news = new File(mEmptyFeeds.getRoot(), "news");
        news.mkdirs();
        String stories = new String(Files.readAllBytes(new File(Feeds.SAMPLES, "news/stories.xml").toPath()), "UTF-8");
        // Every relate_type="primary" becomes "gallery", so no story is marked primary; the file
        // is read and written as UTF-8 so the rest of its text survives the copy.
        Files.write(new File(news, "stories.xml").toPath(), stories.replace("relate_type=\"primary\"", "relate_type=\"gallery\"").getBytes("UTF-8"));
        Feeds.serveFrom(mEmptyFeeds.getRoot());
        SuperRugbyMatchCentreActivity activity = Feeds.openSection(R.id.menu_news, 1);
        ListView list = Feeds.list(activity.getWindow().getDecorView(), NewsFeedListView.class, "Hurricanes hold on");
        // Taps on both rows, the lead story and a later one, must still open their own stories.
        assertTrue(Feeds.tapRow(list, "Hurricanes hold on"));
        assertEquals("Hurricanes hold on", shadowOf(activity).getNextStartedActivity().getStringExtra("headline"));
        assertTrue(Feeds.tapRow(list, "Crusaders edge Blues"));
        assertEquals("Crusaders edge Blues", shadowOf(activity).getNextStartedActivity().getStringExtra("headline"));
    }

    @Test
    public void aVideoTappedBelowAnAdPlaysThatVideo() throws Exception {
        Feeds.serve();
        SuperRugbyMatchCentreActivity activity = Feeds.openSection(R.id.menu_news, 1);
        tab(activity, "VIDEOS").performClick();
        ListView videos = Feeds.list(activity.getWindow().getDecorView(), NewsVideoFeedListView.class, "Video 6");
        // the ad row after the first four videos
        assertTrue(Feeds.texts(videos).indexOf("Video 3") < Feeds.texts(videos).indexOf("Video 4"));
        // Video 6 lies below the ad row, so a tap on it must still resolve to that video and start
        // VideoPlayerWithAdActivity with its path.
        assertTrue(Feeds.tapRow(videos, "Video 6"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerWithAdActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://localhost:8642/videos/news_6.mp4", started.getStringExtra("videoPath"));
    }

    @Test
    public void missingNewsFeedsAreReportedUnavailable() throws Exception {
        // The empty temporary folder is the feed root, so the news feeds are absent.
        Feeds.serveFrom(mEmptyFeeds.getRoot());
        final SuperRugbyMatchCentreActivity activity = Feeds.openSection(R.id.menu_news, 1);
        // Feeds.shownAlert returns the alert the failed load put up, whose title must be the
        // list's data-unavailable string.
        AlertDialog alert = Feeds.shownAlert();
        assertEquals(activity.getString(R.string.abstract_list_view_data_unavailable_title), shadowOf(alert).getTitle().toString());

        // put away with the back key, the alert lets the next failure alert again
        alert.onBackPressed();
        NewsFeedListView stories = Feeds.find(activity.getWindow().getDecorView(), NewsFeedListView.class).get(0);
        // A second update against the same missing feeds must put up a new alert, which the next
        // shownAlert call finds.
        stories.getModel().update();
        Feeds.shownAlert();
        stories.showUnavailable();
        assertEquals(AbstractListViewWithModel.STATE_UNAVAILABLE, stories.getState());
        assertNotEquals(AbstractListViewWithModel.STATE_LOADING, stories.getState());
    }
}
