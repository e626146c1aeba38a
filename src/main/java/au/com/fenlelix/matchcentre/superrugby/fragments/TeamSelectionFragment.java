/*
 * Shows a team picker preselected with the team whose id is saved under "teamid" in the app's
 * private shared preferences. Picking a team saves its id and pops the back stack. Listeners added
 * before the view exists are queued and attached when onCreateView builds the view; listeners
 * added later go straight to the view.
 */
package au.com.fenlelix.matchcentre.superrugby.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.fenlelix.matchcentre.superrugby.R;
import au.com.fenlelix.matchcentre.superrugby.model.teams.TeamVO;
import au.com.fenlelix.matchcentre.superrugby.model.teams.TeamsModel;
import au.com.fenlelix.matchcentre.superrugby.view.TeamSelectionView;
import au.com.fenlelix.matchcentre.superrugby.view.interfaces.TeamSelectionListener;

import java.util.ArrayList;
import java.util.Iterator;

public class TeamSelectionFragment extends Fragment {

	TeamSelectionView mView;
	private ArrayList<TeamSelectionListener> mListenersWaiting = new ArrayList<TeamSelectionListener>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		TeamVO team = null;
		
		SharedPreferences settings = getActivity().getSharedPreferences(getResources().getString(R.string.shared_prefs_name), Context.MODE_PRIVATE);
		String newTeamId = settings.getString("teamid", "");
		
		if(newTeamId != "")
		{
			team = TeamsModel.getTeamFromId(newTeamId);
		}
		
		this.mView = new TeamSelectionView(getActivity(), TeamsModel.getTeams(), team);
		this.mView.addTeamSelectedListener(new TeamSelectionListener() {
			public void teamSelected(TeamVO team)
			{
				SharedPreferences settings = TeamSelectionFragment.this.getActivity().getSharedPreferences(getResources().getString(R.string.shared_prefs_name), Context.MODE_PRIVATE);
				SharedPreferences.Editor ed = settings.edit();
				ed.putString("teamid", team.getId());
				// commit writes the choice synchronously, so it is stored before the back stack is
				// popped.
				ed.commit();
				
				FragmentManager fragMan = TeamSelectionFragment.this.getActivity().getSupportFragmentManager();
				// Leaves the picker by undoing the last back-stack transaction.
				fragMan.popBackStack();
			}
		});
		
		Iterator<TeamSelectionListener> iterator = this.mListenersWaiting.iterator();
		while(iterator.hasNext())
		{
			TeamSelectionListener listener = iterator.next();
			this.mView.addTeamSelectedListener(listener);
		}
		// A fresh list, so queued listeners are not attached a second time when the view is built
		// again.
		this.mListenersWaiting = new ArrayList<TeamSelectionListener>();
		
		return this.mView;
	}
	
	/**
	 * Attaches the listener at once if a view has been built; otherwise holds it until
	 * onCreateView runs.
	 */
	public void addTeamSelectionListener(TeamSelectionListener listener)
	{
		if(this.mView != null)
		{
			this.mView.addTeamSelectedListener(listener);
		}
		else
		{
			// Add to waiting list
			this.mListenersWaiting.add(listener);
		}
	}
}
