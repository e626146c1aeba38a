/*
 * Shows game statistics for one match: newInstance stores the match id as an argument, onCreate
 * reads it back, and onCreateView pairs a new GameStatsModel with a GameStatsListView and then
 * requests an update.
 */
package au.com.fenlelix.matchcentre.superrugby.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.fenlelix.matchcentre.superrugby.model.stats.GameStatsModel;
import au.com.fenlelix.matchcentre.superrugby.view.GameStatsListView;

public class FixtureGameStatsFragment extends Fragment {
	
	protected static final String MATCH_ID = "matchId";
	private String mMatchId;
	
	public static final FixtureGameStatsFragment newInstance(String matchId)
	{
		FixtureGameStatsFragment fragment = new FixtureGameStatsFragment();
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
		// Each call builds a fresh model and list; neither is kept in a field.
		GameStatsModel gameStatsModel = new GameStatsModel(getActivity(), mMatchId);
		GameStatsListView list = new GameStatsListView(getActivity(), gameStatsModel);
		
		// The list already wraps the model when the update is requested.
		gameStatsModel.update(false);
		
		return list;
	}

}
