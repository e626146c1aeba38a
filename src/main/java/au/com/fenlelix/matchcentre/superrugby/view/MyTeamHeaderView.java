/*
 * Header for a chosen team: a background drawable carrying the team shield, plus previous and next
 * fixture cards placed into two wrapper layouts. setSelectedTeam must run before showFixtures,
 * because both card builders read mSelectedTeam for the home check and team code. Each slot's card
 * type depends on the fixture status rather than the slot: "Full Time" gives a result card with
 * the score, and any other status gives an upcoming or live card. A fixture click listener set
 * before showFixtures is attached to each card, and each card carries its fixture as its tag.
 */
package au.com.fenlelix.matchcentre.superrugby.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.fenlelix.matchcentre.superrugby.R;
import au.com.fenlelix.matchcentre.superrugby.model.teams.TeamFixtureVO;
import au.com.fenlelix.matchcentre.superrugby.model.teams.TeamVO;
import au.com.fenlelix.matchcentre.superrugby.view.drawable.MyTeamTopBackgroundDrawable;


public class MyTeamHeaderView extends RelativeLayout {

	private RelativeLayout mNextMatchWrapper;
	private RelativeLayout mPrevMatchWrapper;
	
	private Context mContext;
	private View mNextMatchView;
	private View mPrevMatchView;
	private TeamVO mSelectedTeam;
	private MyTeamTopBackgroundDrawable mTopBackground;
	private OnClickListener mOnFixtureClickListener;

	public MyTeamHeaderView(Context context) {
		super(context);
		mContext = context;
		// Full width and only as tall as the inflated layout.
		LayoutParams rlp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setLayoutParams(rlp);
		inflate(context, R.layout.my_team_top_layout, this);

		mTopBackground = new MyTeamTopBackgroundDrawable();

		setBackgroundDrawable(mTopBackground);

		mPrevMatchWrapper = (RelativeLayout) findViewById(R.id.prev_match_wrapper);
		mNextMatchWrapper = (RelativeLayout) findViewById(R.id.next_match_wrapper);
	}

	public void setSelectedTeam(TeamVO team) {
		mSelectedTeam = team;
		// The team supplies a drawable resource id. The cast requires that resource to be a
		// bitmap.
		BitmapDrawable shield = (BitmapDrawable) getResources().getDrawable(team.getMyTeamHeaderShield());
		mTopBackground.setShield(shield);
	}

	public void showFixtures(TeamFixtureVO prevMatch, TeamFixtureVO nextMatch) {
		// Old cards are removed first so that each wrapper holds only the card for the latest
		// call.
		if (mNextMatchView != null) {
			mNextMatchWrapper.removeView(mNextMatchView);
		}

		if (mPrevMatchView != null) {
			mPrevMatchWrapper.removeView(mPrevMatchView);
		}

		// A "previous" fixture that has not reached full time still gets the upcoming-style card.
		// A finished "next" fixture likewise gets the result card.
		if (prevMatch.getStatus().equals("Full Time")) {
			mPrevMatchView = createPrevMatchView(prevMatch);
		} else {
			mPrevMatchView = createNextMatchView(prevMatch);
		}

		if (nextMatch.getStatus().equals("Full Time")) {
			mNextMatchView = createPrevMatchView(nextMatch);
		} else {
			mNextMatchView = createNextMatchView(nextMatch);
		}

		mNextMatchWrapper.addView(mNextMatchView);
		mPrevMatchWrapper.addView(mPrevMatchView);
	}

	public View createPrevMatchView(TeamFixtureVO fixture) {
		// The team counts as home when the fixture's venue location equals its home venue, and the
		// home side is listed first. Example: scores 24 and 17 at home give "24 - 17" and "CODE vs
		// OPP". Away they give "17-24" and "OPP vs CODE".
		boolean home = fixture.getVenueLocation().equals(mSelectedTeam.getHomeVenueLocation());
		String score;
		String fixtureStr;
		if (home) {
			score = fixture.getTeamScore() + " - " + fixture.getOppositionScore();
			fixtureStr = mSelectedTeam.getCode() + " vs " + fixture.getOppositionCode();
		} else {
			score = fixture.getOppositionScore() + "-" + fixture.getTeamScore();
			fixtureStr = fixture.getOppositionCode() + " vs " + mSelectedTeam.getCode();
		}

		// Inflated with no parent; showFixtures adds the view to its wrapper afterwards.
		View view = inflate(mContext, R.layout.my_team_prev, null);
		TextView title = (TextView) view.findViewById(R.id.my_team_prev);
		TextView scoreText = (TextView) view.findViewById(R.id.my_team_prev_score);
		TextView fixtureText = (TextView) view.findViewById(R.id.my_team_prev_fixture);

		scoreText.setText(score);
		
		fixtureText.setText(fixtureStr);
		
		Typeface antennaBold = Typeface.createFromAsset(mContext.getAssets(), "fonts/Antenna-Bold.otf");
		Typeface antennaLight = Typeface.createFromAsset(mContext.getAssets(), "fonts/Antenna-Light.otf");
		Typeface antennaExtraCondMedItalic = Typeface.createFromAsset(mContext.getAssets(), "fonts/AntennaExtraCond-MedItal.otf");

		title.setTypeface(antennaExtraCondMedItalic);
		scoreText.setTypeface(antennaBold);
		fixtureText.setTypeface(antennaLight);

		// A single shared listener can read the clicked fixture from the view's tag.
		view.setTag(fixture);
		// The listener is bound only when a card is created, so cards built before
		// setOnFixtureClickListener stay without one.
		if (mOnFixtureClickListener != null) {
			view.setOnClickListener(mOnFixtureClickListener);
		}
		return view;
	}

	public View createNextMatchView(TeamFixtureVO fixture) {
		boolean home = fixture.getVenueLocation().equals(mSelectedTeam.getHomeVenueLocation());
		View view = inflate(mContext, R.layout.my_team_next, null);

		TextView nextText = (TextView) view.findViewById(R.id.my_team_next);
		ImageView liveIcon = (ImageView) view.findViewById(R.id.live_icon);
		
		// show the live icon once the match is under way
		if(fixture.getStatus().equals("Pre Game") || fixture.getStatus().equals("")){
			// A pre-game or empty status shows the "next" label instead of the live icon.
			liveIcon.setVisibility(View.INVISIBLE);
			nextText.setVisibility(View.VISIBLE);
		}else{
			liveIcon.setVisibility(View.VISIBLE);
			nextText.setVisibility(View.INVISIBLE);
		}
		

		String dateStr = fixture.getLongDateStr();
		String timeStr = fixture.getLongTimeStr();

		String fixtureStr;
		if (home) {
			fixtureStr = mSelectedTeam.getCode() + " vs " + fixture.getOppositionCode();
		} else {
			fixtureStr = fixture.getOppositionCode() + " vs " + mSelectedTeam.getCode();
		}

		// Same view id as nextText, so the typeface below applies to that label.
		TextView title = (TextView) view.findViewById(R.id.my_team_next);
		TextView fixtureText = (TextView) view.findViewById(R.id.my_team_next_fixture);
		TextView dateText = (TextView) view.findViewById(R.id.my_team_next_date);
		TextView timeText = (TextView) view.findViewById(R.id.my_team_next_time);

		fixtureText.setText(fixtureStr);
		dateText.setText(dateStr);
		timeText.setText(timeStr);

		Typeface antennaMed = Typeface.createFromAsset(mContext.getAssets(), "fonts/Antenna-Medium.otf");
		Typeface antennaLight = Typeface.createFromAsset(mContext.getAssets(), "fonts/Antenna-Light.otf");
		Typeface antennaExtraCondMedItalic = Typeface.createFromAsset(mContext.getAssets(), "fonts/AntennaExtraCond-MedItal.otf");

		title.setTypeface(antennaExtraCondMedItalic);
		fixtureText.setTypeface(antennaMed);
		dateText.setTypeface(antennaLight);
		timeText.setTypeface(antennaLight);

		view.setTag(fixture);
		if (mOnFixtureClickListener != null) {
			view.setOnClickListener(mOnFixtureClickListener);
		}
		return view;
	}
	
	/**
	 * Takes effect for cards created by later showFixtures calls.
	 */
	public void setOnFixtureClickListener(OnClickListener listener){
		mOnFixtureClickListener = listener;
	}
}
