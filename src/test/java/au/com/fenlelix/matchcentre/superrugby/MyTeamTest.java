/*
 * Drives the My Team section on the sample feeds. It covers choosing a team on the first visit,
 * the header's previous fixture, the roster and a player's profile, and changing team through
 * SelectTeamActivity. The chosen id is read back from shared preferences under "teamid". Smaller
 * tests check pieces directly: a TeamSelectionView listener removing itself inside its callback,
 * and a section inserted into ListWithSectionsAdapter at an index. Others cover repeated roster
 * refreshes, the profile activity with and without tracking bytes and for an unknown player, and
 * how TeamFixturesModel splits games by status.
 */
package au.com.fenlelix.matchcentre.superrugby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import au.com.fenlelix.components.tracking.PageImpression;
import au.com.fenlelix.components.utils.Utils;
import au.com.fenlelix.matchcentre.superrugby.activities.FixtureActivity;
import au.com.fenlelix.matchcentre.superrugby.activities.PlayerStatsActivity;
import au.com.fenlelix.matchcentre.superrugby.activities.SelectTeamActivity;
import au.com.fenlelix.matchcentre.superrugby.model.lineup.RosterModel;
import au.com.fenlelix.matchcentre.superrugby.model.player.PlayerStatsModel;
import au.com.fenlelix.matchcentre.superrugby.view.MyTeamHeaderView;
import au.com.fenlelix.matchcentre.superrugby.view.RosterListView;
import au.com.fenlelix.matchcentre.superrugby.model.teams.TeamFixturesModel;
import au.com.fenlelix.matchcentre.superrugby.model.teams.TeamVO;
import au.com.fenlelix.matchcentre.superrugby.model.teams.TeamsModel;
import au.com.fenlelix.matchcentre.superrugby.view.TeamSelectionView;
import au.com.fenlelix.matchcentre.superrugby.view.adapters.ListWithSectionsAdapter;
import au.com.fenlelix.matchcentre.superrugby.view.interfaces.TeamSelectionListener;


import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MyTeamTest {

    @Rule
    public TemporaryFolder mFeeds = new TemporaryFolder();

    /** The grid item of a team on the team choice. */
    static View teamChoice(View root, String name) {
        // Only the first TeamSelectionView under root is searched. The match must equal the name
        // exactly, and the TextView's parent is returned as the clickable grid item. The method
        // returns null when no text matches.
        TeamSelectionView grid = Feeds.find(root, TeamSelectionView.class).get(0);
        for (android.widget.TextView text : Feeds.find(grid, android.widget.TextView.class)) {
            if (text.getText().toString().equals(name)) return (View) text.getParent();
        }
        return null;
    }

    static String teamId() {
        Context app = RuntimeEnvironment.getApplication();
        // Returns "" while no team has been chosen.
        return app.getSharedPreferences(app.getString(R.string.shared_prefs_name), Context.MODE_PRIVATE).getString("teamid", "");
    }

    @Test
    public void theFirstVisitAsksForATeamAndAPickShowsThatTeam() throws Exception {
        Feeds.serve();
        final SuperRugbyMatchCentreActivity activity = Feeds.openSection(R.id.menu_my_team, R.id.my_team_top);
        // With no stored team, the first visit shows the choice grid, so the test waits for it.
        Feeds.waitUntil(() -> !Feeds.find(activity.getWindow().getDecorView(), TeamSelectionView.class).isEmpty());
        teamChoice(activity.getWindow().getDecorView(), "Crusaders").performClick();
        // Done once the grid is gone and the header shows a fixture of the chosen team.
        Feeds.waitUntil(() -> Feeds.find(activity.getWindow().getDecorView(), TeamSelectionView.class).isEmpty()
                && Feeds.texts(activity.findViewById(R.id.my_team_top)).contains("WAR vs CRU"));
        // "50001" is the id stored for the Crusaders.
        assertEquals("50001", teamId());
        assertEquals("CRUSADERS", ((android.widget.TextView) activity.findViewById(R.id.my_team_details_name)).getText().toString());
        String header = Feeds.texts(activity.findViewById(R.id.my_team_top));
        assertTrue(header, header.contains("24 - 17|CRU vs BLU|"));
        // The three tabs in this order, with no others.
        assertEquals("NEWS|FIXTURES|ROSTER|", Feeds.texts(activity.findViewById(R.id.indicator)));

        // the previous fixture in the header opens its match page
        MyTeamHeaderView top = Feeds.find(activity.findViewById(R.id.my_team_top), MyTeamHeaderView.class).get(0);
        ((android.view.ViewGroup) top.findViewById(R.id.prev_match_wrapper)).getChildAt(0).performClick();
        // The header click must start FixtureActivity for match 12345.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FixtureActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("12345", started.getStringExtra("matchid"));

        // the roster, forwards then backs, and a player's profile
        NewsTest.tab(activity, "ROSTER").performClick();
        ListView roster = Feeds.list(activity.getWindow().getDecorView(), RosterListView.class, "Zac Guildford");
        String shown = Feeds.texts(roster);
        // Order is checked through positions in the joined text. The Forwards header comes before
        // the forwards, the last forward before the Backs header, and that header before the
        // backs.
        assertTrue(shown, shown.indexOf("Forwards") < shown.indexOf("Wyatt Crockett") && shown.indexOf("Richie McCaw") < shown.indexOf("Backs")
                && shown.indexOf("Backs") < shown.indexOf("Daniel Carter"));
        assertTrue(Feeds.tapRow(roster, "Daniel Carter"));
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerStatsActivity.class.getName(), started.getComponent().getClassName());
        // The player id travels as an int extra.
        assertEquals(101, started.getIntExtra("playerId", 0));
    }

    @Test
    public void aChangeThroughSelectTeamActivitySwitchesMyTeam() throws Exception {
        Feeds.serve();
        Context app = RuntimeEnvironment.getApplication();
        // Team 50012 is stored before the section opens, so it opens straight on the Blues.
        app.getSharedPreferences(app.getString(R.string.shared_prefs_name), Context.MODE_PRIVATE).edit().putString("teamid", "50012").commit();
        final SuperRugbyMatchCentreActivity activity = Feeds.openSection(R.id.menu_my_team, R.id.my_team_top);
        Feeds.waitUntil(() -> "BLUES".equals(((android.widget.TextView) activity.findViewById(R.id.my_team_details_name)).getText().toString()));

        shadowOf(activity).clickMenuItem(R.id.menu_change_team);
        Intent change = shadowOf(activity).getNextStartedActivity();
        // The intent from the menu click is used to build SelectTeamActivity, while the main
        // activity stays open.
        final SelectTeamActivity select = Robolectric.buildActivity(SelectTeamActivity.class, change).setup().get();
        Feeds.waitUntil(() -> !Feeds.find(select.getWindow().getDecorView(), TeamSelectionView.class).isEmpty());
        teamChoice(select.getWindow().getDecorView(), "Crusaders").performClick();
        // Picking a team finishes the chooser. The wait below then expects the open main activity
        // to switch to the Crusaders.
        assertTrue(select.isFinishing());
        Feeds.waitUntil(() -> "CRUSADERS".equals(((android.widget.TextView) activity.findViewById(R.id.my_team_details_name)).getText().toString()));
    }

    @Test
    public void aTeamChoiceListenerMayLeaveInsideItsCallback() throws Exception {
        TeamSelectionView choice = new TeamSelectionView(RuntimeEnvironment.getApplication(), TeamsModel.getTeams());
        final int[] told = {0};
        // This listener removes itself while being notified. The two counters added after it must
        // still each be called once, so told reaches 2.
        choice.addTeamSelectedListener(new TeamSelectionListener() {
            public void teamSelected(TeamVO team) { choice.removeTeamSelectedListener(this); }
        });
        // Two separate lambdas, so they register as two distinct listeners.
        for (int i = 0; i < 2; i++) choice.addTeamSelectedListener(team -> told[0]++);
        teamChoice(choice, "Crusaders").performClick();
        assertEquals(2, told[0]);
    }

    @Test
    public void aSectionAddedBeforeTheEndTakesItsPlace() {
        Context app = RuntimeEnvironment.getApplication();
        ListWithSectionsAdapter adapter = new ListWithSectionsAdapter(app);
        for (String section : new String[]{"Forwards", "Backs"}) {
            // Each section adds its header followed by its adapter's rows, appended at the end.
            adapter.addSection(section, new ArrayAdapter<String>(app, 0, new String[]{section.toLowerCase()}));
        }
        // The index 1 places Reserves before Backs instead of after it.
        adapter.addSection("Reserves", new ArrayAdapter<String>(app, 0, new String[]{"reserves"}), 1);
        StringBuilder rows = new StringBuilder();
        // getItem on a header row gives the section title, so headers and rows read in display
        // order.
        for (int i = 0; i < adapter.getCount(); i++) rows.append(adapter.getItem(i)).append('|');
        assertEquals("Forwards|forwards|Reserves|reserves|Backs|backs|", rows.toString());
    }

    @Test
    public void aRosterRefreshedTwiceListsEachPlayerOnce() throws Exception {
        Feeds.serve();
        RosterModel roster = new RosterModel(RuntimeEnvironment.getApplication(), "50001");
        final Feeds.Events events = new Feeds.Events(roster);
        roster.update();
        Feeds.waitUntil(() -> events.updates() == 1);
        // A second update must replace the roster, not add to it. The sizes below stay at 4
        // players, 2 forwards and 2 backs.
        roster.update();
        Feeds.waitUntil(() -> events.updates() == 2);
        assertEquals(4, roster.getRoster().size());
        assertEquals(2, roster.getForwards().size());
        assertEquals(2, roster.getBacks().size());
    }

    @Test
    public void aPlayerProfileFromItsFeedAndItsErrorPath() throws Exception {
        Feeds.serve();
        // The page impression is serialized to bytes and handed over as the "piBytes" extra.
        byte[] pi = Utils.serializeObject(new PageImpression(new String[]{"rugby", "super_rugby", "matchcentre", "my_team", "roster", "player_stats"}, "index+stats", "player_stats"));
        Intent intent = new Intent().putExtra("playerId", 101).putExtra("seasonId", 117).putExtra("piBytes", pi);
        final PlayerStatsActivity profile = Robolectric.buildActivity(PlayerStatsActivity.class, intent).setup().get();
        Feeds.waitUntil(() -> Feeds.texts(profile.getWindow().getDecorView()).contains("Daniel Carter"));
        String shown = Feeds.texts(profile.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Fly Half") && shown.contains("178cm") && shown.contains("94kg") && shown.contains("1401")
                && shown.contains("80%") && shown.contains("Tries:|2|Conversions:|21|") && shown.contains("Tackles:|44|Metres run:|320|"));

        // a profile opened with no page impression shows the player all the same
        final PlayerStatsActivity untracked = Robolectric.buildActivity(PlayerStatsActivity.class, new Intent().putExtra("playerId", 101).putExtra("seasonId", 117)).setup().get();
        Feeds.waitUntil(() -> Feeds.texts(untracked.getWindow().getDecorView()).contains("Daniel Carter"));

        // Player 999 has no feed, so the profile must finish with a "Data Unavailable" toast.
        Intent missing = new Intent().putExtra("playerId", 999).putExtra("seasonId", 117).putExtra("piBytes", pi);
        final PlayerStatsActivity failed = Robolectric.buildActivity(PlayerStatsActivity.class, missing).setup().get();
        Feeds.waitUntil(() -> failed.isFinishing());
        assertEquals("Data Unavailable", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void teamFixturesSplitIntoPreviousLiveAndNextGames() throws Exception {
        // The sample is kept as text, and the served folder starts without the file. The first
        // model therefore has no fixtures.
        String feed = new String(Files.readAllBytes(new File(Feeds.SAMPLES, "teams/50001/fixtures.json").toPath()), "UTF-8");
        File fixtures = new File(mFeeds.getRoot(), "teams/50001/fixtures.json");
        fixtures.getParentFile().mkdirs();
        Feeds.serveFrom(mFeeds.getRoot());
        Context app = RuntimeEnvironment.getApplication();
        TeamFixturesModel model = new TeamFixturesModel(app, "50001");
        // Before any update, the previous fixtures come back as an empty array rather than null.
        assertEquals(0, model.getPrevFixtures().length);
        // once the season is over every game is a previous one
        Files.write(fixtures.toPath(), feed.replace("Pre Game", "Full Time").getBytes("UTF-8"));
        assertEquals("updated", Feeds.updated(model));
        assertEquals(2, model.getPrevFixtures().length);
        // the first game is live while the second is still to come
        Files.write(fixtures.toPath(), feed.replaceFirst("Full Time", "First Half").getBytes("UTF-8"));
        assertEquals("updated", Feeds.updated(model));
        assertEquals(1, model.getLiveFixtures().length);
        assertEquals(1, model.getNextFixtures().length);
        // a malformed answer is reported and keeps the cached games
        Files.write(fixtures.toPath(), "{}".getBytes("UTF-8"));
        assertEquals("unavailable updated", Feeds.updated(model));
        // A fresh model reads the cache left by the last good answer, which still holds the one
        // live game.
        TeamFixturesModel cached = new TeamFixturesModel(app, "50001");
        final Feeds.Events events = new Feeds.Events(cached);
        cached.updateFromCache(true);
        Feeds.waitUntil(() -> events.updates() > 0);
        assertEquals(1, cached.getLiveFixtures().length);
    }
}
