/*
 * Downloads one match's statistics feed on a background task and turns it into groups of named
 * stats, each holding a home value then an away value. update starts a download only when none is
 * running and connectedToInternet() is true. The task parses the JSON off the main thread.
 * onPostExecute, back on it, clears the in-progress flag, replaces the published list and notifies
 * listeners. A reading or parsing failure marks the data unavailable but still publishes the
 * groups parsed before it.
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

/**
 * A match's team statistics, home (team_A) against away (team_B), in groups such as attack and
 * defence. The feed is an array of {"stat_type": name, "stats": [{"name", "team_A", "team_B"}]}
 * whose values are text, e.g. "62%" or "104".
 */
public class GameStatsModel extends AbstractModel {

	// INSTANCE VARIABLES
	private GameStatsModelTask		mTask;
	/**
	 * Guards against overlapping downloads: it is set before execute and cleared only in
	 * onPostExecute, so update calls in between start nothing.
	 */
	private Boolean 				mInProgress = false;
	/**
	 * Replaced as a whole rather than filled, so a list already returned by getStatGroups keeps
	 * the previous result.
	 */
	private ArrayList<StatGroupVO> 	mStatsGroups = new ArrayList<StatGroupVO>();
	private String					mPath;

	// CONSTRUCTOR
	public GameStatsModel(Context context, String matchid)
	{
		super(context);
		// Every occurrence of matchid in the configured path is replaced, e.g. a template ending
		// stats/matchid.json becomes stats/12345.json for id 12345.
		mPath = context.getResources().getString(R.string.game_stats_feed_path).replace("matchid", matchid);
	}

	// PUBLIC METHODS
	public ArrayList<StatGroupVO> getStatGroups()
	{
		return mStatsGroups;
	}

	public void update(boolean showErrorAlerts)
	{
		// Stored even when no download starts, so a running task's alert choice follows the latest
		// call.
		mShowErrorAlert = showErrorAlerts;

		// WAIT FOR PREVIOUS DOWNLOAD TO BE FINISHED
		if (mInProgress == false && connectedToInternet())
		{
			mInProgress = true;
			mTask = new GameStatsModelTask();
			mTask.execute(mPath);
		}
	}

	// DOWNLOAD TASK
	class GameStatsModelTask extends AsyncTask<String, Integer, StatsResult>
	{
		private boolean _dataUnavailable = false;

		@Override
		protected StatsResult doInBackground(String... path)
		{
			// Created before parsing, so a failure still returns the groups added up to that
			// point.
			StatsResult result = new StatsResult();
			try {
				InputStream is = new URL(path[0]).openStream();
				String jsonStr = convertStreamToString(is);
				is.close();

				// A top-level object instead of an array fails this cast, which is handled below
				// as unavailable data.
				JSONArray jsonStatGroups = (JSONArray) new JSONTokener(jsonStr).nextValue();
				for (int i = 0; i < jsonStatGroups.length(); i++)
				{
					JSONObject json_statGroup = jsonStatGroups.getJSONObject(i);
					JSONArray json_stats = json_statGroup.getJSONArray("stats");
					StatVO[] stats = new StatVO[json_stats.length()];
					for (int j = 0; j < stats.length; j++)
					{
						JSONObject json_stat = json_stats.getJSONObject(j);
						StatTeamVO team_A = new StatTeamVO();
						team_A.setValue(json_stat.getString("team_A"));
						StatTeamVO team_B = new StatTeamVO();
						team_B.setValue(json_stat.getString("team_B"));

						StatVO stat = new StatVO();
						stat.setName(getStringFromJSONObject(json_stat, "name").replace("_", " "));
						stat.setShowGraph(true);
						stat.setStatTeams(new StatTeamVO[]{team_A, team_B});
						stats[j] = stat;
					}
					StatGroupVO statGroup = new StatGroupVO();
					statGroup.setName(getStringFromJSONObject(json_statGroup, "stat_type").replace("_", " "));
					statGroup.setStats(stats);
					result.mStatsGroups.add(statGroup);
				}
			}
			catch (JSONException e)
			{
				_dataUnavailable = true;
			}
			catch (ClassCastException e)
			{
				_dataUnavailable = true;
			}
			catch (IOException e)
			{
				_dataUnavailable = true;
			}
			return result;
		}

		protected void onPostExecute(StatsResult result)
		{
			mDateLastUpdateCalled = new Date();
			mInProgress = false;
			mStatsGroups = result.mStatsGroups;

			if (_dataUnavailable && mShowErrorAlert)
			{
				dispatchDataUnavailableEvent();
			}

			// DISPATCH EVENT TO SUBSCRIBER
			dispatchUpdateEvent();
		}
	}
}
