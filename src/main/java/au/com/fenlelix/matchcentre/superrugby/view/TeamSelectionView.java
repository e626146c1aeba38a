/*
 * Builds a team picker: it inflates a header and a grid, adds one cell per team showing its short
 * name and shield, highlights the cell whose id matches the selected team, and tells registered
 * TeamSelectionListener objects which team a tapped cell holds. Cells fill the grid three per row
 * in array order. Each cell carries its TeamVO as its view tag, so one click handler per cell can
 * read the team back. The grid is fixed once constructed, while listeners may be added or removed
 * at any time.
 */
package au.com.fenlelix.matchcentre.superrugby.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.support.v7.widget.GridLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.fenlelix.matchcentre.superrugby.R;
import au.com.fenlelix.matchcentre.superrugby.model.teams.TeamVO;
import au.com.fenlelix.matchcentre.superrugby.view.interfaces.TeamSelectionListener;

import java.util.ArrayList;
import java.util.Iterator;

public class TeamSelectionView extends RelativeLayout {
	/**
	 * Listeners are kept in registration order with duplicates allowed, so a listener added twice
	 * is called twice for each selection.
	 */
	private ArrayList<TeamSelectionListener> mTeamSelectedListeners = new ArrayList<TeamSelectionListener>();
	private GridLayout mGrid;
	
	/**
	 * All cells are created here, so teams must be non-null; an empty array leaves the grid with
	 * no cells.
	 */
	public TeamSelectionView(Context context, TeamVO[] teams, TeamVO selectedTeam) {
		super(context);
		
		Resources res = context.getResources();
		 
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
        if (inflater != null) { 
            inflater.inflate(R.layout.my_team_select, this); 
        }
        
        Typeface antennaMed = Typeface.createFromAsset(getContext().getAssets(),"fonts/Antenna-Medium.otf");
        TextView titleText = (TextView) findViewById(R.id.team_select_header_text);
        titleText.setTypeface(antennaMed);
        
        mGrid = (GridLayout)findViewById(R.id.team_select_grid);
        for (int i=0;i<teams.length;i++) {
        	TeamVO team = teams[i];
        	
        	// Row-major placement with three columns: for i = 7 the column is 7 % 3 = 1 and the
        	// row is 7 / 3 = 2, which is the third row.
        	int columnIndex = i % 3;
        	int rowIndex = (int) Math.floor(i/3);
        	
        	View teamView = inflater.inflate(R.layout.my_team_select_item, null); 
        	 
        	TextView tv = (TextView)teamView.findViewById(R.id.team_select_team_txt);
        	tv.setTypeface(antennaMed);
        	tv.setText(team.getShortName());
        	
	        ImageView img = (ImageView)teamView.findViewById(R.id.team_select_image);
	        img.setImageDrawable(res.getDrawable(team.getTeamSelectShieldId()));
	        
	        // With no selected team, every cell keeps its default background.
	        if (selectedTeam != null) {
	        	if (selectedTeam.getId() == team.getId()) {
	        		View imageHolder = teamView.findViewById(R.id.team_select_item_image_Wrapper);
	        		imageHolder.setBackgroundResource(R.drawable.selected_team_background);
	        	}
	        }
	        
	        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
	        params.columnSpec = GridLayout.spec(columnIndex, 1);
	        params.rowSpec = GridLayout.spec(rowIndex, 1);
	        
	        mGrid.addView(teamView, params);
	        
	        // The click handler below reads the team back from this tag, so the tag must stay the
	        // TeamVO.
	        teamView.setTag(team);
	        
	        teamView.setOnClickListener(new OnClickListener(){
	        	@Override
	        	public void onClick(View v) {
	        		TeamVO team = (TeamVO) v.getTag();
	        		dispatchTeamSelectedEvent(team);        		
	        	}
	        });
        }
	}
	
	public TeamSelectionView(Context context, TeamVO[] teams) {
		this(context, teams, null);		
	}

	public void addTeamSelectedListener(TeamSelectionListener listener) {
		mTeamSelectedListeners.add(listener);
	}

	/**
	 * Matches by reference and removes one entry per call, so a listener added twice needs two
	 * removals; an unknown listener leaves the list unchanged.
	 */
	public void removeTeamSelectedListener(TeamSelectionListener listener) {
		Iterator<TeamSelectionListener> iterator = mTeamSelectedListeners.iterator(); 
		while (iterator.hasNext()) {
			TeamSelectionListener aListener = iterator.next();
			if (aListener == listener) {
				mTeamSelectedListeners.remove(listener);
				break;
			}
		}		
	}

	/**
	 * Listeners are called in the order they were added, over a copy, so one may add or remove
	 * listeners inside the callback; those changes count from the next selection.
	 */
	protected void dispatchTeamSelectedEvent(TeamVO team) {
		Iterator<TeamSelectionListener> iterator = new ArrayList<TeamSelectionListener>(mTeamSelectedListeners).iterator(); 
		while (iterator.hasNext()) {
			TeamSelectionListener aListener = iterator.next();
			aListener.teamSelected(team);
		}
	}
	
}
