/*
 * Downloads one match's player statistics feed on a background thread and turns it into stat
 * groups, each a list of rows pairing a team A top player with a team B top player. update()
 * starts at most one AsyncTask at a time. The task builds a StatsResult off the UI thread.
 * onPostExecute then copies that result into the model, clears the busy flag and notifies
 * subscribers.
 */
package au.com.fenlelix.matchcentre.superrugby.model.stats;

import android.content.Context;
import android.os.AsyncTask;

import au.com.fenlelix.components.model.AbstractModel;
import au.com.fenlelix.matchcentre.superrugby.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PlayerStatsModel extends AbstractModel {

	// INSTANCE VARIABLES
	private PlayerStatsModelTask  	mTask;
	/**
	 * Set before a task starts and cleared only in onPostExecute, so update() calls made during a
	 * download are dropped, not queued.
	 */
	private Boolean 				mInProgress = false;
	private ArrayList<StatGroupVO> 	mStatsGroups = new ArrayList<StatGroupVO>();
	private String					mPath;
	private StatTeamVO 				mHomeTeam;
	private StatTeamVO 				mAwayTeam;
	
	// CONSTRUCTOR
	public PlayerStatsModel(Context context, String matchid)
	{
		super(context);
		
		// Feed path for the given match
		mPath = context.getResources().getString(R.string.player_stats_feed_path);
		// Each occurrence of the text matchid in the feed path becomes the given id.
		mPath = mPath.replace("matchid", matchid);
	}
	
	// PUBLIC METHODS
	public ArrayList<StatGroupVO> getStatGroups()
	{
		return mStatsGroups;
	}
	
	public StatTeamVO getHomeTeam()
	{
		return mHomeTeam;
	}
	
	public StatTeamVO getAwayTeam()
	{
		return mAwayTeam;
	}
	
	public void update(boolean showErrorAlerts) 
	{
		mShowErrorAlert = showErrorAlerts;

		// WAIT FOR PREVIOUS DOWNLOAD TO BE FINISHED
		if (mInProgress == false && connectedToInternet())
		{
			mInProgress = true;
			mTask = new PlayerStatsModelTask();
			mTask.execute(mPath);
		}
	}
	
	// DOWNLOAD TASK
	class PlayerStatsModelTask extends AsyncTask<String, Integer, StatsResult> 
	{
		/**
		 * Failure flag for this run only; update() makes a new task each time, so it starts false.
		 */
		private boolean _dataUnavailable = false;
		
		@Override
	    protected StatsResult doInBackground(String... path) 
	    {
			System.out.println("DOWNLOADING PLAYER STATS JSON...");
	        StatsResult result = new StatsResult();

			try {
				// Reads the model's mPath, not the path argument given to execute.
				URL url = new URL(mPath);
				InputStream is = url.openStream();
				String jsonStr = convertStreamToString(is);
				is.close();
				
				JSONArray jsonStatGroups = null;
				try {
					// The feed root must be a JSON array. Any other root type throws
					// ClassCastException, handled as a parse error.
					jsonStatGroups = (JSONArray) new JSONTokener(jsonStr).nextValue();
		        
					// LOOP THROUGH STAT GROUPS
					int groupStatLen = jsonStatGroups.length();
					for (int i = 0; i < groupStatLen; i++)
					{
						StatGroupVO statGroup = new StatGroupVO();
						JSONObject json_statGroup = jsonStatGroups.getJSONObject(i);
						String statGroupName = getStringFromJSONObject(json_statGroup,"stat_type");
						// tackles_made becomes tackles made, which StatGroupVO shows as TACKLES
						// MADE.
						statGroupName = statGroupName.replace("_", " ");
						statGroup.setName(statGroupName);
						JSONObject json_team_A = getJSONObjectFromJSONObject(json_statGroup,"team_A");
						JSONArray json_team_A_top_players = getJSONArrayFromJSONObject(json_team_A,"top_players");
						JSONObject json_team_B = getJSONObjectFromJSONObject(json_statGroup,"team_B");
						JSONArray json_team_B_top_players = getJSONArrayFromJSONObject(json_team_B,"top_players");
						int groupStatLen_A = json_team_A_top_players.length();
						int groupStatLen_B = json_team_B_top_players.length();
						// One row per rank down the longer list: 3 players for team A and 2 for
						// team B give three rows, the third with an empty team B side.
						int maxPlayers = java.lang.Math.max(groupStatLen_A, groupStatLen_B);
						StatVO[] stats = new StatVO[maxPlayers];

						// LOOP THROUGH STAT players
						for (int j = 0; j < maxPlayers; j++)
						{
							StatTeamVO[] statTeams = new StatTeamVO[2];
							String statName = "";
							
							StatTeamVO team_A = new StatTeamVO();
							StatTeamVO team_B = new StatTeamVO();
							
							// Past the end of this team's list, a JSONException lands here,
							// leaving this side's StatTeamVO empty and adding nothing to the row
							// name.
							try 
							{
								JSONObject json_player_A = json_team_A_top_players.getJSONObject(j);
								team_A.setName(getStringFromJSONObject(json_player_A,"short_name"));
								team_A.setValue(Integer.toString(getIntFromJSONObject(json_player_A,"stat_value")));
								statName += team_A.getName();
							} 
							catch (JSONException e) 
							{
								// NO ENTRY
							}
							// Row names read NameA - NameB, or NameA - when team B has no player
							// at this rank.
							statName += " - ";
							
							try 
							{
								JSONObject json_player_B = json_team_B_top_players.getJSONObject(j);
								team_B.setName(getStringFromJSONObject(json_player_B,"short_name"));
								team_B.setValue(Integer.toString(getIntFromJSONObject(json_player_B,"stat_value")));
								statName += team_B.getName();
							} 
							catch (JSONException e) 
							{
								// NO ENTRY
							}
							
							statTeams[0] = team_A;
							statTeams[1] = team_B;
							
							// Load object up with data
							StatVO stat = new StatVO();
							stat.setName(statName);
							stat.setShowGraph(false);
							stat.setStatTeams(statTeams);
							
							// Add to array
							stats[j] = stat;
							
						}
						statGroup.setStats(stats);
						// Added group by group, so a JSONException outside the per-player blocks
						// keeps the groups parsed so far in the result.
						result.mStatsGroups.add(statGroup);
					}
					System.out.println("GOT PLAYER STATS...");
				}
				catch (JSONException | ClassCastException e1) 
				{
					System.out.println(e1.getStackTrace());
					_dataUnavailable = true;
				}
			} 
			catch (IOException e) 
			{
				_dataUnavailable = true;
			}
			catch (StringIndexOutOfBoundsException e) 
			{
				_dataUnavailable = true;
			}
			return result;
	    }
		
	    /**
	     * Runs on the UI thread. The result replaces the model's fields even after a failure, and
	     * doInBackground never fills the home and away teams, so they become null.
	     */
	    protected void onPostExecute(StatsResult result) 
	    {
			System.out.println("Got Team Stats ");

	    	mDateLastUpdateCalled = new Date();
	    	mInProgress = false;
	    	mHomeTeam = result.mHomeTeam;
	    	mAwayTeam = result.mAwayTeam;
	    	mStatsGroups = result.mStatsGroups;
	    	
			// Sent only when update() asked for alerts, and before the update event, which fires
			// on success and failure alike.
			if (_dataUnavailable && mShowErrorAlert) 
			{
				dispatchDataUnavailableEvent();
			}

			// DISPATCH EVENT TO SUBSCRIBER
			dispatchUpdateEvent();
	    }
	}
}
