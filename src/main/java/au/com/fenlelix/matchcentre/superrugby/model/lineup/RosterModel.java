/*
 * Downloads one team's roster as a JSON array, turns each element into a RosterPlayerVO and keeps
 * three lists: every parsed player, the forwards and the backs, with the last two sorted by
 * position order. updateOverNetwork starts a RosterModelTask only when no task is running and the
 * device is online. The task fetches mPath off the main thread, and its onPostExecute parses the
 * bytes, caches them and dispatches events before clearing mInProgress. setTeamId points the model
 * at another team by rebuilding the path and the cache identifier, so the next update loads that
 * team.
 */
package au.com.fenlelix.matchcentre.superrugby.model.lineup;

import android.content.Context;
import android.os.AsyncTask;

import au.com.fenlelix.components.model.AbstractCachedModel;
import au.com.fenlelix.matchcentre.superrugby.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class RosterModel extends AbstractCachedModel {
	/**
	 * URL built from the roster_path resource, with its "teamid" placeholder replaced by the team
	 * id.
	 */
	private String mPath = "";
	private RosterModelTask mTask;
	/**
	 * Set when a task starts and cleared only in onPostExecute, so at most one download per model
	 * runs at a time.
	 */
	private Boolean mInProgress = false;
	private ArrayList<RosterPlayerVO> mRoster = new ArrayList<RosterPlayerVO>();
	private ArrayList<RosterPlayerVO> mForwards = new ArrayList<RosterPlayerVO>();
	private ArrayList<RosterPlayerVO> mBacks = new ArrayList<RosterPlayerVO>();

	/**
	 * The order in each array is the order used to sort forwards and backs. A default_position
	 * must match an entry exactly, case included, and a player whose position matches neither
	 * array appears only in the full roster.
	 */
	public static final String[] FORWARD_POSITIONS = { "Hooker", "Prop",
			"Lock", "Flanker", "Back Row", "Number 8" };
	public static final String[] BACK_POSITIONS = { "Scrum Half", "Fly Half",
			"Centre", "Outside Back", "Wing", "Fullback" };

	public RosterModel(Context context, String teamId) {
		super(context, teamId, "roster");
		mPath = context.getResources().getString(R.string.roster_path);
		mPath = mPath.replace("teamid", teamId);
	}

	public ArrayList<RosterPlayerVO> getRoster() {
		return mRoster;
	}

	public ArrayList<RosterPlayerVO> getForwards() {
		return mForwards;
	}

	public ArrayList<RosterPlayerVO> getBacks() {
		return mBacks;
	}

	public void setTeamId(String teamId) {
		// These are fresh list instances, so lists returned by earlier getter calls keep the old
		// team's players.
		mRoster = new ArrayList<RosterPlayerVO>();
		mForwards = new ArrayList<RosterPlayerVO>();
		mBacks = new ArrayList<RosterPlayerVO>();
		// The template is reloaded from resources because mPath already has the previous team id
		// substituted in.
		mPath = mContext.getResources().getString(R.string.roster_path);
		mPath = mPath.replace("teamid", teamId);
		mCache.setIdentifier(teamId);
	}

	@Override
	protected void updateOverNetwork(boolean showErrorAlerts) {
		// The call time and alert flag are recorded even when no task starts; a call made while
		// offline or busy dispatches no event.
		mDateLastUpdateCalled = new Date();
		mShowErrorAlert = showErrorAlerts;
		// If process is currently in progress then do not try and fetch updates
		if (!mInProgress && connectedToInternet()) {
			mInProgress = true;
			mTask = new RosterModelTask();
			mTask.execute();
		}
	}

	@Override
	public void reset() {
		super.reset();
		mRoster = new ArrayList<RosterPlayerVO>();
	}

	@Override
	protected void parseData(byte[] input) {
		// Each parse replaces the players in all three lists, so a refresh lists each player once.
		mRoster.clear();
		mForwards.clear();
		mBacks.clear();
		String jsonStr = new String(input);

		// A parse failure ends the loop early: players read before the failing element stay in
		// mRoster and the position lists, and those lists are left unsorted because the sorts are
		// skipped.
		try {
			JSONTokener tokener = new JSONTokener(jsonStr);
			JSONArray jsonPlayers = (JSONArray) tokener.nextValue();

			// Extract each player from the json object
			for (int j = 0; j < jsonPlayers.length(); j++) {
				JSONObject jsonPlayer = jsonPlayers.getJSONObject(j);
				RosterPlayerVO player = getPlayerFromJSONObject(jsonPlayer);
				mRoster.add(player);
				if (Arrays.asList(FORWARD_POSITIONS).contains(
						player.getDefaultPosition())) {
					mForwards.add(player);
				} else if (Arrays.asList(BACK_POSITIONS).contains(
						player.getDefaultPosition())) {
					mBacks.add(player);
				}
			}
			// Orders players by their index in FORWARD_POSITIONS, e.g. Hooker (0) before Lock (2).
			// indexOf never returns -1 here, since only listed positions reach mForwards, and
			// Collections.sort is stable, so players with the same position keep their JSON order.
			Collections.sort(mForwards, new Comparator<RosterPlayerVO>() {
				private List<String> forwardPositions = Arrays
						.asList(FORWARD_POSITIONS);

				@Override
				public int compare(RosterPlayerVO player1,
						RosterPlayerVO player2) {
					int p1Index = forwardPositions.indexOf(player1
							.getDefaultPosition());
					int p2Index = forwardPositions.indexOf(player2
							.getDefaultPosition());
					return p1Index - p2Index;
				}
			});
			// Same ordering for backs, e.g. Scrum Half (0) sorts ahead of Wing (4).
			Collections.sort(mBacks, new Comparator<RosterPlayerVO>() {
				private List<String> backPositions = Arrays
						.asList(BACK_POSITIONS);

				@Override
				public int compare(RosterPlayerVO player1,
						RosterPlayerVO player2) {
					int p1Index = backPositions.indexOf(player1
							.getDefaultPosition());
					int p2Index = backPositions.indexOf(player2
							.getDefaultPosition());
					return p1Index - p2Index;
				}
			});

		} catch (JSONException e) {
		} catch (ClassCastException e) {
		} catch (StringIndexOutOfBoundsException e) {
		}
	}

	/**
	 * Copies the id, default position and three name fields into a new value object through the
	 * inherited JSON helpers.
	 */
	private RosterPlayerVO getPlayerFromJSONObject(JSONObject jsonObj) {
		RosterPlayerVO player = new RosterPlayerVO();

		player.setId(getIntFromJSONObject(jsonObj, "id"));
		player.setDefaultPosition(getStringFromJSONObject(jsonObj,
				"default_position"));
		player.setFullName(getStringFromJSONObject(jsonObj, "full_name"));
		player.setOtherNames(getStringFromJSONObject(jsonObj, "other_names"));
		player.setShortName(getStringFromJSONObject(jsonObj, "short_name"));

		return player;
	}

	class RosterModelTask extends AsyncTask<String, Integer, byte[]> {
		private boolean _dataAvailable = true;

		@Override
		protected byte[] doInBackground(String... params) {
			byte[] byteArray;

			try {
				// Reads mPath when the task runs; execute passes no arguments.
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
			// Every branch dispatches an update event: an IOException leaves byteArray null, so a
			// failure with alerts off lands in the last branch. The raw bytes are cached, with the
			// current time, only after a parse attempt.
			if (!_dataAvailable && mShowErrorAlert == true) {
				dispatchDataUnavailableEvent();
				dispatchUpdateEvent();
			} else if (_dataAvailable && byteArray != null) {
				parseData(byteArray);
				dispatchUpdateEvent();
				mCache.save(byteArray, new Date());
			} else if (byteArray == null) {
				dispatchUpdateEvent();
			}

			mInProgress = false;
		}
	}

}
