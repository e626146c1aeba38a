/*
 * Shows player statistics for one match: newInstance stores the match id as an argument, onCreate
 * reads it back, and onCreateView pairs a new PlayerStatsModel with a PlayerStatsListView and then
 * requests an update.
 */
package au.com.fenlelix.matchcentre.superrugby.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.fenlelix.matchcentre.superrugby.model.stats.PlayerStatsModel;
import au.com.fenlelix.matchcentre.superrugby.view.PlayerStatsListView;

public class FixturePlayerStatsFragment extends Fragment {
	
	protected static final String MATCH_ID = "matchId";
	private String mMatchId;
	
	public static final FixturePlayerStatsFragment newInstance(String matchId)
	{
		FixturePlayerStatsFragment fragment = new FixturePlayerStatsFragment();
		Bundle bundle = new Bundle();
		bundle.putString(MATCH_ID, matchId);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);

	  mMatchId = getArguments().getString(MATCH_ID);
	  
	  
	  
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A new model and list are built on every call, and update follows once the list wraps the
		// model.
		PlayerStatsModel playerStatsModel = new PlayerStatsModel(getActivity(), mMatchId);
		PlayerStatsListView list = new PlayerStatsListView(getActivity(), playerStatsModel);
		playerStatsModel.update(false);
		
		return list;
	}

}
