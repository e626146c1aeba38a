/*
 * Shows the line-up for one match: newInstance stores the match id and season id as arguments,
 * onCreate reads both back, and onCreateView builds a LineupModel with a LineUpList before asking
 * the model to update.
 */
package au.com.fenlelix.matchcentre.superrugby.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.fenlelix.matchcentre.superrugby.model.lineup.LineupModel;
import au.com.fenlelix.matchcentre.superrugby.view.LineUpList;

public class FixtureLineUpFragment extends Fragment {
	
	protected static final String MATCH_ID = "matchId";
	protected static final String SEASON_ID = "seasonId";
	private String mMatchId;
	private int mSeasonId;
	
	public static final FixtureLineUpFragment newInstance(String matchId, int seasonId)
	{
		FixtureLineUpFragment fragment = new FixtureLineUpFragment();
		Bundle bundle = new Bundle();
		bundle.putString(MATCH_ID, matchId);
		bundle.putInt(SEASON_ID, seasonId);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);

	  mMatchId = getArguments().getString(MATCH_ID);
	  // getInt yields 0 when no season id was stored.
	  mSeasonId = getArguments().getInt(SEASON_ID);
	  
	  
	  
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LineupModel lineupModel = new LineupModel(getActivity(), mMatchId);
		// Only the list receives the season id; the model is keyed by the match id alone.
		LineUpList list = new LineUpList(getActivity(), lineupModel, mSeasonId);
		lineupModel.update(false);
		
		return list;
	}

}
