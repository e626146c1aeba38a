package au.com.fenlelix.matchcentre.superrugby;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import au.com.fenlelix.matchcentre.superrugby.activities.SelectTeamActivity;
import au.com.fenlelix.matchcentre.superrugby.activities.SettingsActivity;
import au.com.fenlelix.matchcentre.superrugby.fragments.LadderFragment;
import au.com.fenlelix.matchcentre.superrugby.fragments.MatchCentreFragment;
import au.com.fenlelix.matchcentre.superrugby.fragments.MyTeamFragment;
import au.com.fenlelix.matchcentre.superrugby.fragments.NewsFeedFragment;

/**
 * The launcher: opens on the Match Centre; its menu switches between the sections, changes the
 * followed team and opens the settings.
 */
public class SuperRugbyMatchCentreActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Fragments are not restored: MatchCentreFragment's round pages live in a pager that only
		// exists once the rounds have loaded.
		super.onCreate(null);
		setContentView(R.layout.main);
		show(new MatchCentreFragment());
	}

	/** A fresh section fragment in content_frame, after any team-selection overlay is dropped. */
	private void show(Fragment section) {
		FragmentManager fm = getSupportFragmentManager();
		// Pops the whole back stack immediately, so no overlay is left above the new section when
		// the replace runs.
		fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		// Every section starts in standard navigation mode, whatever the previous screen left
		// behind.
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		// Not added to the back stack, so Back leaves the app instead of returning to the previous
		// section.
		fm.beginTransaction().replace(R.id.content_frame, section).commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Each choice builds a fresh fragment, even when that section is already showing.
			case R.id.menu_match_centre: show(new MatchCentreFragment()); return true;
			case R.id.menu_news: show(new NewsFeedFragment()); return true;
			case R.id.menu_ladder: show(new LadderFragment()); return true;
			case R.id.menu_my_team: show(new MyTeamFragment()); return true;
			case R.id.menu_change_team: startActivity(new Intent(this, SelectTeamActivity.class)); return true;
			case R.id.menu_settings: startActivity(new Intent(this, SettingsActivity.class)); return true;
			default: return super.onOptionsItemSelected(item);
		}
	}
}
