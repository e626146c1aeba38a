/*
 * Hosts a team selection fragment in its content frame and closes as soon as a team is picked. The
 * chosen team is neither used nor returned, and no result is set.
 */
package au.com.fenlelix.matchcentre.superrugby.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBarActivity;

import au.com.fenlelix.matchcentre.superrugby.R;
import au.com.fenlelix.matchcentre.superrugby.fragments.TeamSelectionFragment;
import au.com.fenlelix.matchcentre.superrugby.model.teams.TeamVO;
import au.com.fenlelix.matchcentre.superrugby.view.interfaces.TeamSelectionListener;

public class SelectTeamActivity extends ActionBarActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.select_team_activity);
		
		TeamSelectionFragment frag = new TeamSelectionFragment();
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction().replace(R.id.team_content_frame, frag).commit();
		
		// Picking any team simply finishes the activity.
		frag.addTeamSelectionListener(new TeamSelectionListener()
		{
			@Override
			public void teamSelected(TeamVO team)
			{
				finish();				
			}
		});
	}
}
