/*
 * Shows one match, identified by the matchid extra, with a subtitle built from the venue and date
 * extras. A FixtureScoreView draws the score header, and this activity listens to that view's
 * model. The first model callback of any kind except notUsingWifi builds the seven-tab pager,
 * exactly once. At that point the season id the model holds is passed to the line-up tab.
 * onDestroy stops the view's timer and detaches both listeners from the model.
 */
package au.com.fenlelix.matchcentre.superrugby.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.FrameLayout;

import au.com.fenlelix.components.events.ModelUpdateListener;
import au.com.fenlelix.matchcentre.superrugby.R;
import au.com.fenlelix.matchcentre.superrugby.fragments.FixtureBreakdownFragment;
import au.com.fenlelix.matchcentre.superrugby.fragments.FixtureCommentaryFragment;
import au.com.fenlelix.matchcentre.superrugby.fragments.FixtureGameStatsFragment;
import au.com.fenlelix.matchcentre.superrugby.fragments.FixtureHeadToHeadFragment;
import au.com.fenlelix.matchcentre.superrugby.fragments.FixtureLineUpFragment;
import au.com.fenlelix.matchcentre.superrugby.fragments.FixturePlayerStatsFragment;
import au.com.fenlelix.matchcentre.superrugby.fragments.FixtureVideosFragment;
import au.com.fenlelix.matchcentre.superrugby.view.FixtureScoreView;

import com.viewpagerindicator.TabPageIndicator;

/**
 * One match: the score header on top and, once the score feed has answered with the match's
 * season, its seven tabs.
 */
public class FixtureActivity extends ActionBarActivity implements ModelUpdateListener {

	private String mMatchId;
	private FixtureScoreView mScoreView;
	private ViewPager mPager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fixture_activity);

		mMatchId = getIntent().getStringExtra("matchid");
		String venueName = getIntent().getStringExtra("venueName");
		String dateStr = getIntent().getStringExtra("dateStr");
		// A missing venue or date becomes empty text; with no venue, for example, the subtitle
		// starts with a space before the date.
		getActionBar().setSubtitle((venueName == null ? "" : venueName) + (dateStr == null ? "" : " " + dateStr));

		mScoreView = new FixtureScoreView(this, mMatchId);
		((FrameLayout) findViewById(R.id.fixture_score_holder)).addView(mScoreView);
		// This registration is what later triggers showTabs.
		mScoreView.getModel().addModelUpdateListener(this);
	}

	private void showTabs() {
		// Later callbacks return here, so the pager and its fragments are built only once.
		if (mPager != null) {
			return;
		}
		// The season id is read at the first callback, even when that callback reports unavailable
		// data, so the line-up tab gets whatever the model holds at that moment.
		final int seasonId = mScoreView.getModel().getSeasonId();
		final String[] titles = getResources().getStringArray(R.array.fixture_tabs);

		mPager = (ViewPager) findViewById(R.id.fixture_pager);
		// Keeping every other tab offscreen means no tab fragment is destroyed and rebuilt while
		// swiping.
		mPager.setOffscreenPageLimit(titles.length - 1);
		mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// The order of this switch must match the fixture_tabs titles. Position 6 and any
				// higher position show head-to-head.
				switch (position) {
					case 0: return FixtureCommentaryFragment.newInstance(mMatchId);
					case 1: return FixtureVideosFragment.newInstance(mMatchId);
					case 2: return FixtureBreakdownFragment.newInstance(mMatchId);
					case 3: return FixtureGameStatsFragment.newInstance(mMatchId);
					case 4: return FixturePlayerStatsFragment.newInstance(mMatchId);
					case 5: return FixtureLineUpFragment.newInstance(mMatchId, seasonId);
					default: return FixtureHeadToHeadFragment.newInstance(mMatchId);
				}
			}

			@Override
			public int getCount() {
				return titles.length;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return titles[position];
			}
		});
		// The indicator stays out of the layout until it has its pager, which it needs to measure.
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(mPager);
		indicator.setVisibility(View.VISIBLE);
	}

	@Override
	public void modelUpdated() {
		showTabs();
	}

	@Override
	public void dataUnavailable() {
		showTabs();
	}

	@Override
	public void internetUnavailable() {
		showTabs();
	}

	@Override
	public void notUsingWifi() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mScoreView.killTimer();
		// Both the score view and this activity are detached, so the model calls neither of them
		// after destruction.
		mScoreView.getModel().removeModelUpdateListener(mScoreView);
		mScoreView.getModel().removeModelUpdateListener(this);
	}
}
