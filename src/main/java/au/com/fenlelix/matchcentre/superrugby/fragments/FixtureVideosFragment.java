/*
 * Shows the video list for one match: newInstance stores the match id as an argument, onCreate
 * reads it back, and onCreateView obtains a VideoTimelineModel, wraps it in a VideoListView and
 * asks it to update.
 */
package au.com.fenlelix.matchcentre.superrugby.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.fenlelix.matchcentre.superrugby.model.video.VideoTimelineModel;
import au.com.fenlelix.matchcentre.superrugby.view.VideoListView;

public class FixtureVideosFragment extends Fragment {
	
	protected static final String MATCH_ID = "matchId";
	private String mMatchId;
	
	public static final FixtureVideosFragment newInstance(String matchId)
	{
		FixtureVideosFragment fragment = new FixtureVideosFragment();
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
				
		// The model comes from VideoTimelineModel.getInstance rather than a constructor, unlike
		// the other fixture fragments.
		VideoTimelineModel timelineModel = VideoTimelineModel.getInstance(getActivity(), mMatchId);
		
		VideoListView list = new VideoListView(getActivity(), timelineModel);
		// Update is requested only after the list has been built around the model.
		timelineModel.update(false);
		
		return list;
	}

}
