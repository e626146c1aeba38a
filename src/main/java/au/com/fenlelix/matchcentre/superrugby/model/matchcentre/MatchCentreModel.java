/*
 * Loads the fixtures of one round from a JSON array and exposes them as MatchCentreFixtureVO
 * objects. The round passed to the constructor fills the URL's roundNumber placeholder and is
 * copied into each fixture's round name and number. updateOverNetwork runs a MatchCentresModelTask
 * when idle and online, or falls back once to the cache when offline. The task's onPostExecute
 * parses the data, dispatches an update event and caches the raw bytes with the current time.
 */
package au.com.fenlelix.matchcentre.superrugby.model.matchcentre;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;

import au.com.fenlelix.components.model.AbstractCachedModel;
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

public class MatchCentreModel extends AbstractCachedModel {
	private RoundVO mRound;

	private String mPath;
	private MatchCentresModelTask mTask;
	private Boolean mInProgress = false;
	/**
	 * Replaced wholesale by parseData and never edited in place; getFixtures hands out copies.
	 */
	private ArrayList<MatchCentreFixtureVO> mFixtures = new ArrayList<MatchCentreFixtureVO>();

	/**
	 * The cache identifier is empty; each round has its own cache slot.
	 */
	public MatchCentreModel(Context context, RoundVO round) {
		super(context, "", "MatchCentreModel" + round.getNumber());
		Resources res = context.getResources();

		mRound = round;
		mPath = res.getString(R.string.matchcentre_path);
		// For round 5, every "roundNumber" in the resource string becomes "5".
		mPath = mPath.replace("roundNumber", Integer.toString(round.getNumber()));

	}

	public ArrayList<MatchCentreFixtureVO> getFixtures() {

		// A new list holding the same fixture objects: callers can add or remove entries without
		// touching mFixtures, but changes to a fixture itself are shared.
		ArrayList<MatchCentreFixtureVO> matchesList = new ArrayList<MatchCentreFixtureVO>();
		matchesList.addAll(mFixtures);
		return matchesList;
	}

	@Override
	public void updateOverNetwork(boolean showErrorAlerts) {

		if (!mInProgress) {

			if (connectedToInternet(false)) {
				mInProgress = true;
				mTask = new MatchCentresModelTask();
				mTask.execute(mPath);
			} else if (mUseCacheFallBack) // Offline: fall back to the cache
			{

				// Clearing the flag makes the cache fallback one-shot; a second offline call goes
				// to the alert branch, which depends on the mShowErrorAlert field.
				mCacheFallbackReason = NO_INTERNET;
				mUseCacheFallBack = false;
				updateFromCache(true);
			} else if (mShowErrorAlert == true) {
				dispatchInternetUnavailableEvent();
				dispatchUpdateEvent();
			}

		}
	}

	@Override
	protected void parseData(byte[] input)
	{
		// Fixtures collect in a local list and replace mFixtures only after the loop finishes, so
		// a JSON or cast error keeps the previous round's fixtures intact.
		ArrayList<MatchCentreFixtureVO> result = new ArrayList<MatchCentreFixtureVO>();
		String jsonStr = new String(input);
		
		try {
			JSONTokener tokener = new JSONTokener(jsonStr);
			JSONArray jsonMatches = (JSONArray) tokener.nextValue();
			
			int matchesLength = jsonMatches.length();
			for(int i=0; i < matchesLength; i++)
			{
				JSONObject jsonSeasonMatch = jsonMatches.getJSONObject(i);
				JSONObject jsonSeasonMatchVenue = getJSONObjectFromJSONObject(jsonSeasonMatch, "venue");
				MatchCentreFixtureVO fixture = new MatchCentreFixtureVO();
				fixture.setFixtureId(getStringFromJSONObject(jsonSeasonMatch, "fixture_id"));
				fixture.setMatchId(getStringFromJSONObject(jsonSeasonMatch, "match_id"));
				fixture.setRoundDesc(mRound.getName());
				fixture.setRoundNo(Integer.toString(mRound.getNumber()));
				fixture.setMatchDate(getStringFromJSONObject(jsonSeasonMatch, "match_start_date"));
				fixture.setStatus(getStringFromJSONObject(jsonSeasonMatch, "match_status"));
				fixture.setTime(getStringFromJSONObject(jsonSeasonMatch, "match_time"));
				
				JSONObject jsonTeamA = getJSONObjectFromJSONObject(jsonSeasonMatch, "team_A");
				JSONObject jsonTeamB = getJSONObjectFromJSONObject(jsonSeasonMatch, "team_B");
				// team_A is always taken as the home side and team_B as the away side.
				JSONObject jsonHomeTeam = jsonTeamA;
				JSONObject jsonAwayTeam = jsonTeamB;
				
				fixture.setHomeTeamId(Integer.toString(getIntFromJSONObject(jsonHomeTeam, "id")));
				fixture.setAwayTeamId(Integer.toString(getIntFromJSONObject(jsonAwayTeam, "id")));
				
				// Scores go through getIntFromJSONObject and back to strings, e.g. a score of 24
				// becomes "24".
				fixture.setHomeTeamScore(Integer.toString(getIntFromJSONObject(jsonHomeTeam, "score")));
				fixture.setAwayTeamScore(Integer.toString(getIntFromJSONObject(jsonAwayTeam, "score")));
				fixture.setHomeTeamName(getStringFromJSONObject(jsonHomeTeam, "name"));
				fixture.setAwayTeamName(getStringFromJSONObject(jsonAwayTeam, "name"));
				
				fixture.setVenueId(getStringFromJSONObject(jsonSeasonMatchVenue, "id"));
				fixture.setVenueLocation(getStringFromJSONObject(jsonSeasonMatchVenue, "city"));
				fixture.setVenueName(getStringFromJSONObject(jsonSeasonMatchVenue, "name"));
				fixture.setAvailable((!fixture.getMatchId().equals("")));
				result.add(fixture);
			}
			mFixtures = result;
			System.out.println("GOT TEAM STATS...");
		}
		catch(JSONException | ClassCastException e)
		{
			System.out.println(e.getStackTrace());
		}
		catch(StringIndexOutOfBoundsException e)
		{
			
		}
	}
	
	class MatchCentresModelTask extends AsyncTask<String, Integer, byte[]> {
		private boolean _dataAvailable = true;

		@Override
		protected byte[] doInBackground(String... path) {
			System.out.println("DOWNLOADING TEAM STATS JSON...");
			byte[] byteArray;
			try {
				System.out.println("Path: " + mPath);
				URL url = new URL(mPath);
				InputStream stream = url.openStream();
				byteArray = toByteArray(stream);
				stream.close();
			} catch (IOException e) {
				System.out.println(e.getStackTrace());
				_dataAvailable = false;
				byteArray = null;
			}

			return byteArray;
		}

		@Override
		protected void onPostExecute(byte[] byteArray) {
			
			System.out.println("Got Team Stats ");
			// The update time is stamped when the download completes, whatever the outcome.
			// mInProgress is cleared before any event, so a listener can start a new update.
			mDateLastUpdateCalled = new Date();
			mInProgress = false;
			// An IOException sets both the flag and a null array, so a failure with alerts off
			// falls through to the last branch; every outcome dispatches an update event.
			if (_dataAvailable == false && mShowErrorAlert == true) {
				dispatchDataUnavailableEvent();
				dispatchUpdateEvent();
			}
			else if (_dataAvailable == true && byteArray != null) {
				parseData(byteArray);
				dispatchUpdateEvent();

				mCache.save(byteArray, new Date());
			} else if (byteArray == null) {

				dispatchUpdateEvent();
			}

		}
	}

}
