/*
 * Checks the ladder section through the running activity. With the sample feeds served, it opens
 * the section and finds the overall and conference lists by their view class and a team name each
 * must show. It then compares their joined row text with the expected order and figures. With an
 * empty folder served, it expects the data-unavailable alert instead.
 */
package au.com.fenlelix.matchcentre.superrugby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import au.com.fenlelix.matchcentre.superrugby.view.ConferenceLadderView;
import au.com.fenlelix.matchcentre.superrugby.view.OverallLadderView;


import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LadderTest {

    /**
     * Stays empty, so when served in place of the samples every ladder request finds nothing.
     */
    @Rule
    public TemporaryFolder mEmptyFeeds = new TemporaryFolder();

    @Test
    public void bothLaddersFromTheFeedInOrderWithSectionsAndFigures() throws Exception {
        Feeds.serve();
        SuperRugbyMatchCentreActivity activity = Feeds.openSection(R.id.menu_ladder, 2);
        ListView overall = Feeds.list(activity.getWindow().getDecorView(), OverallLadderView.class, "Lions");
        // Row texts joined with '|' separators. Each team row reads position, name, W, D, L, PD,
        // BP and PTS in that order.
        String shown = Feeds.texts(overall);
        // by overall position, with every figure the feed gives, bonus points among them
        assertTrue(shown, shown.contains("|1.|Waratahs|15|0|0|150|1|61|2.|Crusaders|14|0|1|130|2|58|3.|Brumbies|13|0|2|110|3|55|4.|Bulls|"));
        // endsWith pins the last two rows, so nothing may follow the fifteenth team.
        assertTrue(shown, shown.endsWith("|14.|Lions|2|0|13|-110|2|10|15.|Force|1|0|14|-130|3|7|"));

        ListView conference = Feeds.list(activity.getWindow().getDecorView(), ConferenceLadderView.class, "RSA CONF");
        shown = Feeds.texts(conference);
        // each conference in its own section, in conference-position order though the feed lists
        // the teams by name, with its own positions and every figure
        assertTrue(shown, shown.contains("#|AUS CONF|W|D|L|PD|BP|PTS|1.|Waratahs|15|0|0|150|1|61|2.|Brumbies|"));
        assertTrue(shown, shown.contains("|5.|Force|1|0|14|-130|3|7|#|NZL CONF|W|D|L|PD|BP|PTS|1.|Crusaders|"));
        assertTrue(shown, shown.contains("|5.|Highlanders|3|0|12|-90|1|13|#|RSA CONF|W|D|L|PD|BP|PTS|1.|Bulls|"));
    }

    @Test
    public void aMissingLadderFeedIsReportedUnavailable() throws Exception {
        Feeds.serveFrom(mEmptyFeeds.getRoot());
        // The same section and argument as in the first test, but nothing is served.
        SuperRugbyMatchCentreActivity activity = Feeds.openSection(R.id.menu_ladder, 2);
        AlertDialog alert = Feeds.shownAlert();
        assertEquals(activity.getString(R.string.abstract_list_view_data_unavailable_text), shadowOf(alert).getMessage().toString());
    }
}
