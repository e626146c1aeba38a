package au.com.fenlelix.matchcentre.superrugby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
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
import au.com.fenlelix.matchcentre.superrugby.view.TeamSelectionView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyTeamTest {

    /** The grid item of a team on the team choice. */
    static View teamChoice(View root, String name) {
        TeamSelectionView grid = Feeds.find(root, TeamSelectionView.class).get(0);
        for (android.widget.TextView text : Feeds.find(grid, android.widget.TextView.class)) {
            if (text.getText().toString().equals(name)) return (View) text.getParent();
        }
        return null;
    }

    static String teamId() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getSharedPreferences(app.getString(R.string.shared_prefs_name), Context.MODE_PRIVATE).getString("teamid", "");
    }

    @Test
    public void theFirstVisitAsksForATeamAndAPickShowsThatTeam() throws Exception {
        Feeds.serve();
        final SuperRugbyMatchCentreActivity activity = Feeds.openSection(R.id.menu_my_team, R.id.my_team_top);
        Feeds.waitUntil(() -> !Feeds.find(activity.getWindow().getDecorView(), TeamSelectionView.class).isEmpty());
        teamChoice(activity.getWindow().getDecorView(), "Crusaders").performClick();
        Feeds.waitUntil(() -> Feeds.find(activity.getWindow().getDecorView(), TeamSelectionView.class).isEmpty()
                && Feeds.texts(activity.findViewById(R.id.my_team_top)).contains("WAR vs CRU"));
        assertEquals("50001", teamId());
        assertEquals("CRUSADERS", ((android.widget.TextView) activity.findViewById(R.id.my_team_details_name)).getText().toString());
        String header = Feeds.texts(activity.findViewById(R.id.my_team_top));
        assertTrue(header, header.contains("24 - 17|CRU vs BLU|"));
        assertEquals("NEWS|FIXTURES|ROSTER|", Feeds.texts(activity.findViewById(R.id.indicator)));

        // the previous fixture in the header opens its match page
        MyTeamHeaderView top = Feeds.find(activity.findViewById(R.id.my_team_top), MyTeamHeaderView.class).get(0);
        ((android.view.ViewGroup) top.findViewById(R.id.prev_match_wrapper)).getChildAt(0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FixtureActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("12345", started.getStringExtra("matchid"));

        // the roster, forwards then backs, and a player's profile
        NewsTest.tab(activity, "ROSTER").performClick();
        ListView roster = Feeds.list(activity.getWindow().getDecorView(), RosterListView.class, "Zac Guildford");
        String shown = Feeds.texts(roster);
        assertTrue(shown, shown.indexOf("Forwards") < shown.indexOf("Wyatt Crockett") && shown.indexOf("Richie McCaw") < shown.indexOf("Backs")
                && shown.indexOf("Backs") < shown.indexOf("Daniel Carter"));
        assertTrue(Feeds.tapRow(roster, "Daniel Carter"));
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerStatsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(101, started.getIntExtra("playerId", 0));
    }

    @Test
    public void aChangeThroughSelectTeamActivitySwitchesMyTeam() throws Exception {
        Feeds.serve();
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getString(R.string.shared_prefs_name), Context.MODE_PRIVATE).edit().putString("teamid", "50012").commit();
        final SuperRugbyMatchCentreActivity activity = Feeds.openSection(R.id.menu_my_team, R.id.my_team_top);
        Feeds.waitUntil(() -> "BLUES".equals(((android.widget.TextView) activity.findViewById(R.id.my_team_details_name)).getText().toString()));

        shadowOf(activity).clickMenuItem(R.id.menu_change_team);
        Intent change = shadowOf(activity).getNextStartedActivity();
        final SelectTeamActivity select = Robolectric.buildActivity(SelectTeamActivity.class, change).setup().get();
        Feeds.waitUntil(() -> !Feeds.find(select.getWindow().getDecorView(), TeamSelectionView.class).isEmpty());
        teamChoice(select.getWindow().getDecorView(), "Crusaders").performClick();
        assertTrue(select.isFinishing());
        Feeds.waitUntil(() -> "CRUSADERS".equals(((android.widget.TextView) activity.findViewById(R.id.my_team_details_name)).getText().toString()));
    }

    @Test
    public void aRosterRefreshedTwiceListsEachPlayerOnce() throws Exception {
        Feeds.serve();
        RosterModel roster = new RosterModel(RuntimeEnvironment.getApplication(), "50001");
        final Feeds.Events events = new Feeds.Events(roster);
        roster.update();
        Feeds.waitUntil(() -> events.updates() == 1);
        roster.update();
        Feeds.waitUntil(() -> events.updates() == 2);
        assertEquals(4, roster.getRoster().size());
        assertEquals(2, roster.getForwards().size());
        assertEquals(2, roster.getBacks().size());
    }

    @Test
    public void aPlayerProfileFromItsFeedAndItsErrorPath() throws Exception {
        Feeds.serve();
        byte[] pi = Utils.serializeObject(new PageImpression(new String[]{"rugby", "super_rugby", "matchcentre", "my_team", "roster", "player_stats"}, "index+stats", "player_stats"));
        Intent intent = new Intent().putExtra("playerId", 101).putExtra("seasonId", 117).putExtra("piBytes", pi);
        final PlayerStatsActivity profile = Robolectric.buildActivity(PlayerStatsActivity.class, intent).setup().get();
        Feeds.waitUntil(() -> Feeds.texts(profile.getWindow().getDecorView()).contains("Daniel Carter"));
        String shown = Feeds.texts(profile.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Fly Half") && shown.contains("178cm") && shown.contains("94kg") && shown.contains("1401")
                && shown.contains("80%") && shown.contains("Tries:|2|Conversions:|21|") && shown.contains("Tackles:|44|Metres run:|320|"));

        Intent missing = new Intent().putExtra("playerId", 999).putExtra("seasonId", 117).putExtra("piBytes", pi);
        final PlayerStatsActivity failed = Robolectric.buildActivity(PlayerStatsActivity.class, missing).setup().get();
        Feeds.waitUntil(() -> failed.isFinishing());
        assertEquals("Data Unavailable", ShadowToast.getTextOfLatestToast());
    }
}
