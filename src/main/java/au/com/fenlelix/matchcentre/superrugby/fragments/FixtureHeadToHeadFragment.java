/*
 * Shows head-to-head statistics for one match: newInstance stores the match id as an argument,
 * onCreate reads it into mMatchId, and onCreateView builds a HeadToHeadStatsModel with its list
 * view and asks the model to update.
 */
package au.com.fenlelix.matchcentre.superrugby.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.fenlelix.matchcentre.superrugby.model.stats.HeadToHeadStatsModel;
import au.com.fenlelix.matchcentre.superrugby.view.HeadToHeadStatsListView;

public class FixtureHeadToHeadFragment extends Fragment {
	
	protected static final String MATCH_ID = "matchId";
	protected String mMatchId;
	
	public static final FixtureHeadToHeadFragment newInstance(String matchId)
	{
		FixtureHeadToHeadFragment fragment = new FixtureHeadToHeadFragment();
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
		// The model and list are local and rebuilt on every call, with update requested once the
		// list wraps the model.
		HeadToHeadStatsModel h2hStatsModel = new HeadToHeadStatsModel(getActivity(), mMatchId);
		HeadToHeadStatsListView list = new HeadToHeadStatsListView(getActivity(), h2hStatsModel);
		h2hStatsModel.update(false);
		
		return list;
	}

}
