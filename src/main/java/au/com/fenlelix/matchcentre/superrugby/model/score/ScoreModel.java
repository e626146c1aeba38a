/*
 * Keeps one score model per match id and loads that match's score feed. getInstance reuses a live
 * model or builds one; update starts a ScoreModelTask. The task downloads the feed bytes off the
 * UI thread, then onPostExecute parses them into a ScoreVO, the home and away TeamVO and the
 * season id, or sends a data-unavailable event. The mInProgress flag allows only one download per
 * model at a time.
 */
package au.com.fenlelix.matchcentre.superrugby.model.score;

import android.content.Context;
import android.os.AsyncTask;

import au.com.fenlelix.components.model.AbstractCachedModel;
import au.com.fenlelix.components.model.AbstractModel;
import au.com.fenlelix.matchcentre.superrugby.R;
import au.com.fenlelix.matchcentre.superrugby.model.teams.TeamVO;
import au.com.fenlelix.matchcentre.superrugby.model.teams.TeamsModel;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ScoreModel extends AbstractModel {

	// --------------------------------
	// Singleton instance stuff..
	// --------------------------------

	private static Map<String, WeakReference<ScoreModel>> mInstances = new HashMap<String, WeakReference<ScoreModel>>();

	// --------------------------------
	// Members
	// --------------------------------

	private ScoreVO mScore;
	
	private TeamVO mHomeTeam;
	private TeamVO mAwayTeam;

	private int mSeasonId;

	/**
	 * Feed address for this match, built once in the constructor and read by every download.
	 */
	private String mPath = "";

	private ScoreModelTask mTask = null;
	
	/**
	 * Set before a task starts and cleared in onPostExecute, so update calls made during a
	 * download start nothing.
	 */
	private boolean mInProgress = false;
	
	// --------------------------------
	// Singleton create / get method
	// --------------------------------	

	public static ScoreModel getInstance(Context context, String matchId) {
		ScoreModel scoreModel = null;

		WeakReference<ScoreModel> instance = mInstances.get(matchId);

		// A missing entry and a collected referent are handled alike: a new model replaces the map
		// entry.
		if (null == instance || instance.get() == null) {
			scoreModel = new ScoreModel(context.getApplicationContext(), matchId);
			WeakReference<ScoreModel> newInstance = new WeakReference<ScoreModel>(
					scoreModel);
			mInstances.put(matchId, newInstance);
		} else {
			scoreModel = instance.get();
		}

		return scoreModel;
	}
		
	// --------------------------------
	// Constructor
	// --------------------------------

	protected ScoreModel(Context context, String matchid) {
		super(context);
		mPath = context.getResources().getString(R.string.score_feed_path);
		// Every occurrence of the literal text matchid is replaced, e.g. a template ending
		// score/matchid with id 123 becomes score/123.
		mPath = mPath.replace("matchid", matchid);
	}

	// --------------------------------
	// Getters / Setters
	// --------------------------------

	public ScoreVO getScore() {
		return mScore;
	}
	
	public TeamVO getHomeTeam(){
		return mHomeTeam;
	}
	
	public TeamVO getAwayTeam(){
		return mAwayTeam;
	}
	
	public int getSeasonId(){
		return mSeasonId;
	}

	// --------------------------------
	// load latest data
	// --------------------------------

	@Override
	public void update(boolean showErrorAlerts) {
			// Stored even when no task starts, so a running download uses the flag from the latest
			// call.
			mShowErrorAlert = showErrorAlerts;
			if (!mInProgress && connectedToInternet()) {
				mInProgress = true;
				mTask = new ScoreModelTask();
				mTask.execute(mPath);
			}
	}
	
	// --------------------------------
	// Handle json data
	// --------------------------------

	protected void parseData(byte[] bytes) {

		// Decoded with the platform default charset.
		String jsonStr = new String(bytes);
		JSONTokener tokener = new JSONTokener(jsonStr);
		
		try {
			ScoreVO result = new ScoreVO();
			// The feed's top-level value must be a JSON object for this cast.
			JSONObject holderObj = (JSONObject) tokener.nextValue();
			
			result.setMatchDate(getStringFromJSONObject(holderObj, "match_start_date"));
			result.setMatchStatus(getStringFromJSONObject(holderObj, "match_status"));
			// Before kick-off the match time is shown as empty instead of the feed value.
			if(result.getMatchStatus().equals("Pre Game")){
				result.setMatchTime("");
			}else{
				result.setMatchTime(getStringFromJSONObject(holderObj, "match_time"));
			}
			
			JSONObject season = getJSONObjectFromJSONObject(holderObj, "season");
			// Written straight away, so if a later field fails to parse the season id is new while
			// mScore keeps its old value.
			mSeasonId = getIntFromJSONObject(season, "id");
			
			JSONObject round = getJSONObjectFromJSONObject(holderObj, "round");
			result.setRoundDesc(getStringFromJSONObject(round, "name"));
			result.setRoundNo(getIntFromJSONObject(round, "number"));
			
			JSONObject teamAJson = getJSONObjectFromJSONObject(holderObj, "team_A");
			JSONObject teamBJson = getJSONObjectFromJSONObject(holderObj, "team_B");
			
			TeamVO teamA = TeamsModel.getTeamFromCode(getStringFromJSONObject(teamAJson, "code"));
			TeamVO teamB = TeamsModel.getTeamFromCode(getStringFromJSONObject(teamBJson, "code"));
			
			JSONObject venue = getJSONObjectFromJSONObject(holderObj, "venue");
			result.setVenueName(getStringFromJSONObject(venue, "name"));

			// team A is treated as the home team, team B as the away team
			JSONObject jsonHomeTeam = teamAJson;
			JSONObject jsonAwayTeam = teamBJson;
			
			// Team A is home and team B is away; both are set before the scores are read.
			mHomeTeam = teamA;
			mAwayTeam = teamB;
			
			result.setHomeTeamId(getIntFromJSONObject(jsonHomeTeam, "id"));
			result.setHomeScore(getIntFromJSONObject(jsonHomeTeam, "score"));
			result.setHomeScoreHt(getIntFromJSONObject(jsonHomeTeam, "halftime_score"));
			
			result.setAwayTeamId(getIntFromJSONObject(jsonAwayTeam, "id"));
			result.setAwayScore(getIntFromJSONObject(jsonAwayTeam, "score"));
			result.setAwayScoreHt(getIntFromJSONObject(jsonAwayTeam, "halftime_score"));

			// mScore is replaced only after every field parsed; on a JSONException the previous
			// score stays.
			mScore = result;
		} catch (JSONException e) {
			System.out.println(e.getStackTrace());
		}

	}

	// ---------------------------------------------------------------------------------------------------------------------------------------------------
	// Data loader async task
	// ---------------------------------------------------------------------------------------------------------------------------------------------------

	class ScoreModelTask extends AsyncTask<String, Integer, byte[]> {

		/** The system calls this to perform work in a worker thread and delivers it the parameters given to AsyncTask.execute() */
		@Override
		protected byte[] doInBackground(String... path) {
			System.out.println("DOWNLOADING PLAYER STATS JSON...");

			// Stays null when the download throws, which onPostExecute treats as no data.
			byte[] bytes = null;

			try {
				System.out.println("Path: " + mPath);

				// Reads the outer model's mPath; the path argument passed to execute is not used.
				URL url = new URL(mPath);
				InputStream is = url.openStream();
				bytes = AbstractCachedModel.toByteArray(is);
				is.close();
			} catch (IOException e) {
				// The message is kept only in _errorMessage; failure reaches onPostExecute as a null
				// result.
				_errorMessage = e.getMessage();
				System.out.println(e.getStackTrace());
			}
			return bytes;
		}

		private boolean _dataUnavailable = false;
		private String _errorMessage = "";

		/** The system calls this to perform work in the UI thread and delivers the result from doInBackground() */
		@Override
		protected void onPostExecute(byte[] result) {

			System.out.println("Got Team Stats ");

			// The unavailable event is sent only when error alerts were requested; the update
			// event below is sent in every case.
			if (_dataUnavailable || result == null) {
				if(mShowErrorAlert)
					dispatchDataUnavailableEvent();
			} else {
				parseData(result);
			}
			// Cleared before dispatching so listeners can call update again from the event.
			mInProgress = false;
			dispatchUpdateEvent();
		}
	}

}
