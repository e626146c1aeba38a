/*
 * Shows a breakdown list for one match: newInstance stores the match id in the argument bundle,
 * onCreate reads it back, and onCreateView builds a GameBreakdownModel with its list view and then
 * asks the model to update.
 */
package au.com.fenlelix.matchcentre.superrugby.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.fenlelix.matchcentre.superrugby.model.stats.GameBreakdownModel;
import au.com.fenlelix.matchcentre.superrugby.view.GameBreakdownListView;

public class FixtureBreakdownFragment extends Fragment {
	
	protected static final String MATCH_ID = "matchId";
	private String mMatchId;
	private GameBreakdownListView mList;
	
	/**
	 * Held in fields, and replaced each time the view is recreated.
	 */
	private GameBreakdownModel mBreakdownModel;
	
	
	public static final FixtureBreakdownFragment newInstance(String matchId)
	{
		FixtureBreakdownFragment fragment = new FixtureBreakdownFragment();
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
	 
		
		 mBreakdownModel = new GameBreakdownModel(getActivity(), mMatchId); 
		mList = new GameBreakdownListView(getActivity(), mBreakdownModel);
	    // update is requested only after the list has been built around the model.
	    mBreakdownModel.update(false);
	    
	    return mList;
	}

}
