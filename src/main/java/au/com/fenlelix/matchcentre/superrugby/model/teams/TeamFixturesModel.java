/*
 * Loads one team's fixture list from a JSON feed, keeps it in memory and splits it into previous,
 * live and upcoming fixtures. updateOverNetwork starts a TeamFixturesModelTask, which reads the
 * feed URL in the background. Back on the UI thread the task hands the bytes to parseData,
 * dispatches events and saves to the cache only bytes that parsed. parseData replaces mFixtures
 * and recomputes mNextGameIndex, the index the getters use to divide the list. mInProgress is set
 * before a task starts and cleared when it finishes, so updateOverNetwork starts no second task
 * while one is running.
 */
package au.com.fenlelix.matchcentre.superrugby.model.teams;

import android.content.Context;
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

public class TeamFixturesModel extends AbstractCachedModel {
    /**
     * Fixtures in feed order; only ever replaced as a whole by a parse that read at least one
     * fixture, never edited in place.
     */
    private ArrayList<TeamFixtureVO> mFixtures = new ArrayList<TeamFixtureVO>();
    private TeamFixturesModelTask mTask;
    /**
     * Index of the first fixture whose status is "Pre Game" or blank, or the list size when there
     * is none; -1 until a parse first completes.
     */
    private int mNextGameIndex = -1;
    /** Whether the last parseData met malformed data, which is then neither shown nor cached. */
    private boolean mParseFailed = false;
    private String mPath;
    private String mTeamId;
    private String mResourcesPath;

    /**
     * The feed path is the resource string with each "teamid" replaced by the team id, so
     * "feed/teamid" becomes "feed/7" for id "7".
     */
    public TeamFixturesModel(Context pContext, String pTeamid) {
        super(pContext, pTeamid, "TeamFixtures");
        mTeamId = pTeamid;
        mResourcesPath = pContext.getResources().getString(R.string.team_fixtures_feed_path);
        mPath = mResourcesPath.replace("teamid", pTeamid);
    }

    /**
     * Builds a new array on each call, so callers cannot change the model's list through it.
     */
    public TeamFixtureVO[] getFixtures() {
        return mFixtures.toArray(new TeamFixtureVO[mFixtures.size()]);
    }

    public int getNextFixtureIndex() {
        return mNextGameIndex;
    }

    /**
     * Keeps only "Full Time" fixtures before the next-game index. For statuses [Full Time, In
     * Play, Pre Game] the index is 2 and only the first fixture is returned.
     */
    public TeamFixtureVO[] getPrevFixtures() {
        ArrayList<TeamFixtureVO> prevList = new ArrayList<TeamFixtureVO>();
        // -1 before any feed has loaded, when there is nothing before the next game.
        int numFixtures = Math.max(mNextGameIndex, 0);
        for (int i = 0; i < numFixtures; i++) {
            TeamFixtureVO fixture = mFixtures.get(i);
            if (fixture.getStatus().equals("Full Time")) {
                prevList.add(fixture);
            }
        }
        return prevList.toArray(new TeamFixtureVO[prevList.size()]);
    }

    /**
     * Keeps "Pre Game" fixtures from the next-game index on; a blank status can set that index but
     * is itself left out of the result.
     */
    public TeamFixtureVO[] getNextFixtures() {
        ArrayList<TeamFixtureVO> nextList = new ArrayList<TeamFixtureVO>();
        int numFixtures = mFixtures.size();
        for (int i = Math.abs(mNextGameIndex); i < numFixtures; i++) {
            TeamFixtureVO fixture = mFixtures.get(i);
            if (fixture.getStatus().equals("Pre Game")) {
                nextList.add(fixture);
            }
        }
        return nextList.toArray(new TeamFixtureVO[nextList.size()]);
    }

    /**
     * The live candidate is the fixture just before the next game. It counts as live when its
     * status is neither "Full Time" nor "Pre Game".
     */
    public TeamFixtureVO[] getLiveFixtures() {
        TeamFixtureVO[] vos;
        // An index of 0 or an empty list puts the candidate out of range, so nothing is returned;
        // when every fixture is Full Time the candidate is the last one, which is not live.
        int potentiallyLiveIndex = mNextGameIndex - 1;
        if (potentiallyLiveIndex >= 0 && potentiallyLiveIndex < mFixtures.size()) {
            TeamFixtureVO potentiallyLive = mFixtures.get(potentiallyLiveIndex);
            boolean isLive = !potentiallyLive.getStatus().equals("Full Time") && !potentiallyLive.getStatus().equals("Pre Game");
            if (isLive) {
                vos = new TeamFixtureVO[]{potentiallyLive};
            } else {
                vos = new TeamFixtureVO[0];
            }
        } else {
            vos = new TeamFixtureVO[0];
        }
        return vos;
    }

    /**
     * Only the id, path and cache key change; the fixtures already held stay until a later parse
     * replaces them.
     */
    public void setTeamId(String pTeamid) {
        mTeamId = pTeamid;
        mPath = mResourcesPath.replace("teamid", pTeamid);
        mCache.setIdentifier(pTeamid);
    }

    @Override
    public void updateOverNetwork(boolean pShowErrorAlerts) {
        mShowErrorAlert = pShowErrorAlerts;
        if (connectedToInternet(true)) {
            // A request already in flight is not duplicated. The flag is raised here, before the
            // task starts.
            if (!mInProgress) {
                mInProgress = true;
                mTask = new TeamFixturesModelTask();
                mTask.execute(new String[]{mPath});
            }
        }
    }

    @Override
    protected void parseData(byte[] pBytes) {
        mParseFailed = false;
        ArrayList<TeamFixtureVO> resultList = new ArrayList<TeamFixtureVO>();
        // Decodes with the platform default charset.
        String jsonStr = new String(pBytes);
        try {
            JSONTokener tokener = new JSONTokener(jsonStr);
            // A top-level value that is not an array throws ClassCastException, which is caught
            // below as a parse failure.
            JSONArray jsonGames = (JSONArray) tokener.nextValue();
            TeamFixtureVO fixture;
            JSONObject fixtureJSON, venueJSON, teamA, teamB, team;
            int i, numGames = jsonGames.length();
            for (i = 0; i < numGames; i++) {
                fixture = new TeamFixtureVO();
                fixtureJSON = jsonGames.getJSONObject(i);

                fixture.setFixtureId(getStringFromJSONObject(fixtureJSON, "match_id"));
                fixture.setStatus(getStringFromJSONObject(fixtureJSON, "match_status"));
                fixture.setGameTime(getStringFromJSONObject(fixtureJSON, "match_time"));
                // A fixture counts as available only when its match id is non-empty.
                fixture.setAvailable(!fixture.getFixtureId().equals(""));
                fixture.setDateStr(getStringFromJSONObject(fixtureJSON, "match_start_date"));

                teamA = getJSONObjectFromJSONObject(fixtureJSON, "team_A");
                teamB = getJSONObjectFromJSONObject(fixtureJSON, "team_B");

                // team is this model's team, teamB becomes the opposition
                team = (Integer.toString(teamA.getInt("id"))).equals(mTeamId) ? teamA : teamB;
                // The team must be chosen first, because it still reads the original teamB before
                // this line overwrites it with the opposition.
                teamB = (Integer.toString(teamA.getInt("id"))).equals(mTeamId) ? teamB : teamA;
                fixture.setTeamScore(getIntFromJSONObject(team, "score"));
                fixture.setOppositionCode(getStringFromJSONObject(teamB, "code"));
                fixture.setOppositionName(getStringFromJSONObject(teamB, "name"));
                fixture.setOppositionScore(getIntFromJSONObject(teamB, "score"));

                venueJSON = getJSONObjectFromJSONObject(fixtureJSON, "venue");
                fixture.setVenueId(getIntFromJSONObject(venueJSON, "id"));
                fixture.setVenueLocation(getStringFromJSONObject(venueJSON, "city"));
                fixture.setVenueName(getStringFromJSONObject(venueJSON, "name"));

                resultList.add(fixture);
            }
            // An empty feed keeps the previous fixtures, and the index below is recomputed from
            // them.
            if (resultList.size() > 0) {
                mFixtures = resultList;
            }
            // Defaults to past the last fixture, then moves to the first "Pre Game" or blank
            // status. For statuses [Full Time, Full Time, Pre Game, Pre Game] it becomes 2. If all
            // three fixtures are Full Time, it stays 3, so all three are previous fixtures.
            mNextGameIndex = mFixtures.size();
            TeamFixtureVO fix;
            int j, numResult = mFixtures.size();
            for (j = 0; j < numResult; j++) {
                fix = mFixtures.get(j);
                if (fix.getStatus().equals("Pre Game") || fix.getStatus().equals("")) {
                    mNextGameIndex = j;
                    break;
                }
            }

        } catch (JSONException e) {
            mParseFailed = true;
        } catch (ClassCastException e) {
            mParseFailed = true;
        } catch (StringIndexOutOfBoundsException e) {
            mParseFailed = true;
        }
    }

    /**
     * The background read runs off the UI thread; onPostExecute runs on the UI thread, so
     * listeners and fields are updated there.
     */
    class TeamFixturesModelTask extends AsyncTask<String, Integer, byte[]> {
        /**
         * Starts true for each new task and is cleared when the read throws IOException.
         */
        private boolean _dataAvailable = true;

        @Override
        protected byte[] doInBackground(String... pURL) {
            byte[] buffer = null;
            try {
                URL url = new URL(mPath);
                InputStream is = url.openStream();
                buffer = toByteArray(is);
                is.close();
            } catch (IOException e) {
                _dataAvailable = false;
            }
            return buffer;
        }

        @Override
        protected void onPostExecute(byte[] pBytes) {
            // The attempt time is recorded whether or not the fetch worked.
            mDateLastUpdateCalled = new Date();
            if (!_dataAvailable && mShowErrorAlert) {
                dispatchDataUnavailableEvent();
                dispatchUpdateEvent();
            } else if (_dataAvailable && pBytes != null) {
                // Parsing runs before the update event so listeners see the new fixtures.
                parseData(pBytes);
                if (mParseFailed && mShowErrorAlert) {
                    dispatchDataUnavailableEvent();
                }
                dispatchUpdateEvent();
                // Bytes are cached only once they parsed, so a malformed answer keeps the cached
                // data.
                if (!mParseFailed) {
                    mCache.save(pBytes, new Date());
                }
            } else if (pBytes == null) {
                dispatchDataUnavailableEvent();
                dispatchUpdateEvent();
            }
            // Cleared on every path so that a later updateOverNetwork can start a new task.
            mInProgress = false;
        }
    }
}
