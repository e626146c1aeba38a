/*
 * Shows commentary for one match: newInstance puts the match id into the argument bundle, onCreate
 * reads it back, and onCreateView builds a CommentaryModel and its CommentaryList before asking
 * the model to update.
 */
package au.com.fenlelix.matchcentre.superrugby.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.fenlelix.matchcentre.superrugby.model.commentary.CommentaryModel;
import au.com.fenlelix.matchcentre.superrugby.view.CommentaryList;

public class FixtureCommentaryFragment extends Fragment {
	
	protected static final String MATCH_ID = "matchId";
	private String mMatchId;
	
	public static final FixtureCommentaryFragment newInstance(String matchId)
	{
		FixtureCommentaryFragment fragment = new FixtureCommentaryFragment();
		Bundle bundle = new Bundle();
		bundle.putString(MATCH_ID, matchId);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);

	  // The framework keeps arguments set in newInstance across recreation, so the id is read from
	  // them rather than passed to a constructor.
	  mMatchId = getArguments().getString(MATCH_ID);
	  
	  
	  
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		CommentaryModel commentaryModel = new CommentaryModel(getActivity(), mMatchId);
		CommentaryList list = new CommentaryList(getActivity(), commentaryModel );
		
		commentaryModel.update(false);
		
		return list;
	}

}
