/*
 * Downloads one player's season profile from a feed path built with the player and season ids.
 * update starts a background download only when none is running and the device is online. The task
 * reads the JSON into a PlayerVO, or returns null on any parse, cast or network failure.
 * onPostExecute clears the in-progress flag and stores the player on success. On failure it sends
 * a data-unavailable event, but only if alerts were requested. In both cases it then sends an
 * update event.
 */
package au.com.fenlelix.matchcentre.superrugby.model.player;

import android.content.Context;
import android.os.AsyncTask;

import au.com.fenlelix.components.model.AbstractModel;
import au.com.fenlelix.matchcentre.superrugby.R;
import au.com.fenlelix.matchcentre.superrugby.model.lineup.PlayerVO;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * One player's profile for a season: name, position, date of birth, height and weight, career
 * figures ("career": games, tries, points, wins, win_percentage) and the season's figures
 * ("season_stats": title to value, in feed order).
 */
public class PlayerStatsModel extends AbstractModel {

	// INSTANCE VARIABLES
	private PlayerStatsModelTask	mTask;
	private Boolean 				mInProgress = false;
	private PlayerVO				mPlayer;
	private String					mPath;

	// CONSTRUCTOR
	public PlayerStatsModel(Context context, int playerId, int seasonId)
	{
		super(context);
		// The literal text playerid and seasonid in the template is replaced at every place it
		// appears.
		mPath = context.getResources().getString(R.string.player_profile_feed_path)
				.replace("playerid", Integer.toString(playerId))
				.replace("seasonid", Integer.toString(seasonId));
	}

	// PUBLIC METHODS
	/** Null until a profile has been read. */
	public PlayerVO getPlayer()
	{
		return mPlayer;
	}

	public void update(boolean showErrorAlerts)
	{
		// The flag is stored even when no download starts, and onPostExecute reads whatever value
		// the latest call left.
		mShowErrorAlert = showErrorAlerts;

		// WAIT FOR PREVIOUS DOWNLOAD TO BE FINISHED
		if (mInProgress == false && connectedToInternet())
		{
			// The flag is set before the task starts, so a second update before it finishes is
			// ignored. Offline calls start nothing and dispatch no event.
			mInProgress = true;
			mTask = new PlayerStatsModelTask();
			mTask.execute(mPath);
		}
	}

	// DOWNLOAD TASK
	class PlayerStatsModelTask extends AsyncTask<String, Integer, PlayerVO>
	{
		@Override
		protected PlayerVO doInBackground(String... path)
		{
			try {
				InputStream is = new URL(path[0]).openStream();
				String jsonStr = convertStreamToString(is);
				is.close();

				// A feed whose top level is not an object fails the cast, and the profile comes
				// back null.
				JSONObject json_player = (JSONObject) new JSONTokener(jsonStr).nextValue();
				PlayerVO player = new PlayerVO();
				// id, long_name, career and every career figure are required; one missing key
				// fails the whole profile.
				player.setId(json_player.getInt("id"));
				player.setLongName(json_player.getString("long_name"));
				player.setPosition(getStringFromJSONObject(json_player, "position"));
				player.setDob(getStringFromJSONObject(json_player, "dob"));
				player.setHeight(getStringFromJSONObject(json_player, "height"));
				player.setWeight(getStringFromJSONObject(json_player, "weight"));

				JSONObject json_career = json_player.getJSONObject("career");
				player.setGames(json_career.getString("games"));
				player.setTries(json_career.getString("tries"));
				player.setPoints(json_career.getString("points"));
				player.setWins(json_career.getString("wins"));
				player.setWinPcnt(json_career.getString("win_percentage"));

				LinkedHashMap<String, String> seasonStats = new LinkedHashMap<String, String>();
				JSONObject json_season = json_player.getJSONObject("season_stats");
				// The LinkedHashMap keeps the titles in the order keys returns them.
				Iterator<String> titles = json_season.keys();
				while (titles.hasNext())
				{
					String title = titles.next();
					seasonStats.put(title, json_season.getString(title));
				}
				player.setSeasonStats(seasonStats);
				return player;
			}
			catch (JSONException e)
			{
				return null;
			}
			catch (ClassCastException e)
			{
				return null;
			}
			catch (IOException e)
			{
				return null;
			}
		}

		protected void onPostExecute(PlayerVO player)
		{
			// The time of the last update is recorded on failure as well as success.
			mDateLastUpdateCalled = new Date();
			mInProgress = false;
			if (player == null)
			{
				if (mShowErrorAlert)
				{
					dispatchDataUnavailableEvent();
				}
			}
			else
			{
				// On failure mPlayer keeps any earlier profile, so listeners still receive an
				// update event with the previous data.
				mPlayer = player;
			}

			// DISPATCH EVENT TO SUBSCRIBER
			dispatchUpdateEvent();
		}
	}
}
