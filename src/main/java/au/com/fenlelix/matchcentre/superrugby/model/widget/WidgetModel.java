/*
 * Shows Super Rugby fixtures in a widget by downloading two JSON fixture feeds, past games and
 * live or future games, on a background AsyncTask and parsing each feed into a list of
 * MatchCentreFixtureVO. When the task finishes, the pair of raw JSON strings is parsed and then
 * saved to the cache as a Java-serialized String[]. Loading from the cache goes through
 * parseData(byte[]), which rebuilds that array and takes the same parsing path. The mInProgress
 * flag stops a second download from starting while one is running, and onPostExecute clears it.
 */
package au.com.fenlelix.matchcentre.superrugby.model.widget;

import android.content.Context;
import android.os.AsyncTask;

import au.com.fenlelix.components.model.AbstractCachedModel;
import au.com.fenlelix.matchcentre.superrugby.R;
import au.com.fenlelix.matchcentre.superrugby.model.matchcentre.MatchCentreFixtureVO;
import au.com.fenlelix.matchcentre.superrugby.model.teams.TeamVO;
import au.com.fenlelix.matchcentre.superrugby.model.teams.TeamsModel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class WidgetModel extends AbstractCachedModel {

    private String mPastPath;
    private String mLiveFuturePath;
    private WidgetUpdateTask mTask;
    private boolean mInProgress = false;

    /**
     * After parsing, this list holds the past feed in reverse order. Its last element is therefore
     * the one that getCurrentGameIndex points at.
     */
    private ArrayList<MatchCentreFixtureVO> mPastGames;
    private ArrayList<MatchCentreFixtureVO> mLiveFutureGames;

    public WidgetModel(Context context) {
        super(context, "SRUWidgetModel", "SRUWidgetModel");
        buildPaths();
        mPastGames = new ArrayList<MatchCentreFixtureVO>();
        mLiveFutureGames = new ArrayList<MatchCentreFixtureVO>();
    }

    /**
     * Builds a new list on every call, with past games first and live or future games after them.
     * Indexes from getCurrentGameIndex refer to this combined order.
     */
    public ArrayList<MatchCentreFixtureVO> getGames() {
        ArrayList<MatchCentreFixtureVO> games = new ArrayList<MatchCentreFixtureVO>();
        games.addAll(mPastGames);
        games.addAll(mLiveFutureGames);
        return games;
    }

    /**
     * Gives the index of the last past game in getGames(). For example, three past games give 2.
     * With no past games the result is 0, which is the first live or future game, or nothing if
     * both lists are empty.
     */
    public int getCurrentGameIndex() {
        return Math.max(mPastGames.size() - 1, 0);
    }

    /**
     * The current time in milliseconds replaces the literal text "timestamp" in both resource
     * URLs. The constructor is the only shown caller, so every later update reuses these URLs.
     */
    protected void buildPaths() {
        Date timeNow = new Date();
        String timestamp = String.valueOf(timeNow.getTime());
        mPastPath = mContext.getResources().getString(R.string.widget_past_path).replace("timestamp",
                timestamp);
        mLiveFuturePath = mContext.getResources().getString(R.string.widget_live_future_path)
                .replace("timestamp", timestamp);

        System.out.println("Widget Past Path " + mPastPath);
        System.out.println("Widget Live - Future Path " + mLiveFuturePath);
    }

    @Override
    protected void updateOverNetwork(boolean showErrorAlerts) {
        // mInProgress is set before the task starts, so a second call meanwhile starts none.
        if (!mInProgress && connectedToInternet()) {
            mInProgress = true;
            mTask = new WidgetUpdateTask();
            mTask.execute(mPastPath, mLiveFuturePath);    
        }
        
    }

    /**
     * The cached bytes must be the serialized String[] written by onPostExecute. If reading them
     * fails with an IO or class error, a data-unavailable event is sent instead of parsing.
     */
    @Override
    protected void parseData(byte[] data) {
        try {
            ByteArrayInputStream byteIn = new ByteArrayInputStream(data);
            ObjectInputStream in = new ObjectInputStream(byteIn);
            String[] result = (String[]) in.readObject();
            in.close();

            parseData(result);
        } catch (IOException e) {
            dispatchDataUnavailableEvent();
        } catch (ClassNotFoundException e) {
            dispatchDataUnavailableEvent();
        }
    }

    /**
     * Expects slot 0 to hold the past feed and slot 1 the live or future feed, which is the order
     * the task fills them. Only the past list is reversed.
     */
    protected void parseData(String[] result) {
        mPastGames = parseResult(result[0]);
        Collections.reverse(mPastGames);
        mLiveFutureGames = parseResult(result[1]);
    }

    /**
     * Fixtures are added one at a time. A JSONException anywhere ends the loop, so the returned
     * list holds only the fixtures added before the bad entry, and it is empty if the text is not
     * a JSON array at all.
     */
    protected ArrayList<MatchCentreFixtureVO> parseResult(String result) {
        MatchCentreFixtureVO fixture;
        ArrayList<MatchCentreFixtureVO> fixtures = new ArrayList<MatchCentreFixtureVO>();

        try {

            JSONTokener tokener = new JSONTokener(result);
            JSONArray matches = (JSONArray) tokener.nextValue();
            JSONObject match;
            int len = matches.length();

            for (int i = 0; i < len; i++) {

                match = matches.getJSONObject(i);
                JSONObject venueObj = getJSONObjectFromJSONObject(match, "venue");
                fixture = new MatchCentreFixtureVO();
                fixture.setFixtureId(getStringFromJSONObject(match, "fixture_id"));
                fixture.setMatchId(getStringFromJSONObject(match, "match_id"));
                JSONObject roundObj = getJSONObjectFromJSONObject(match, "round");
                fixture.setRoundDesc(getStringFromJSONObject(roundObj, "name"));
                // The round number is read as an int and stored as its decimal string.
                fixture.setRoundNo(Integer.toString(getIntFromJSONObject(roundObj, "number")));
                fixture.setMatchDate(getStringFromJSONObject(match, "match_start_date"));
                fixture.setStatus(getStringFromJSONObject(match, "match_status"));
                fixture.setTime(getStringFromJSONObject(match, "match_time"));
                // Teams
                JSONObject team_A = getJSONObjectFromJSONObject(match, "team_A");
                JSONObject team_B = getJSONObjectFromJSONObject(match, "team_B");

                TeamVO teamA = TeamsModel.getTeamFromId(Integer.toString(team_A.getInt("id")));
                JSONObject home;
                JSONObject away;

                // team_A counts as home only when the venue id is one of team_A's home venues. In
                // every other case team_B is treated as home, including when the venue belongs to
                // neither team.
                if (teamA.isVenueIdHomeVenue(venueObj.getInt("id"))) {
                    home = team_A;
                    away = team_B;
                } else {
                    home = team_B;
                    away = team_A;
                }
                fixture.setHomeTeamId(Integer.toString(getIntFromJSONObject(home, "id")));

                fixture.setAwayTeamId(Integer.toString(getIntFromJSONObject(away, "id")));

                fixture.setHomeTeamScore(Integer.toString(getIntFromJSONObject(home, "score")));

                fixture.setAwayTeamScore(Integer.toString(getIntFromJSONObject(away, "score")));

                fixture.setHomeTeamName(getStringFromJSONObject(home, "name"));

                fixture.setAwayTeamName(getStringFromJSONObject(away, "name"));
                // venue

                fixture.setVenueId(getStringFromJSONObject(venueObj, "id"));

                fixture.setVenueLocation(getStringFromJSONObject(venueObj, "city"));

                fixture.setVenueName(getStringFromJSONObject(venueObj, "name"));

                fixture.setAvailable(true);
                fixtures.add(fixture);
            }

            System.out.println("GOT TEAM STATS...");
        } catch (JSONException jsonEx) {
            System.out.println(jsonEx.getStackTrace());
        }

        return fixtures;
    }

    /**
     * Downloads each URL argument into the matching slot of a two-element array. At most two paths
     * can be passed.
     */
    protected class WidgetUpdateTask extends AsyncTask<String, Integer, String[]> {

        @Override
        protected String[] doInBackground(String... params) {
            System.out.println("Widget Updating....");
            String[] result = new String[2];

            // Slot i follows argument order, so past results land in slot 0 and live or future
            // results in slot 1, as passed by updateOverNetwork.
            for (int i = 0; i < params.length; i++) {
                try {
                    URL jsonUrl = new URL(params[i]);
                    InputStream in = jsonUrl.openStream();
                    String jsonStr = convertStreamToString(in);
                    result[i] = jsonStr;
                    in.close();
                } catch (IOException e) {
                    System.out.println("Widget Update error: " + i + " " + e.getMessage());
                    // A failed download stores an empty string rather than null, so parsing still
                    // receives text for that slot.
                    result[i] = new String();
                }

            }
            System.out.println("Widget Updated");
            return result;
        }

        /**
         * Clears mInProgress before anything else, so a new update can start even if serialization
         * then fails.
         */
        @Override
        protected void onPostExecute(String[] result) {
            System.out.println("Widget Responded");
            mInProgress = false;
            try {
                ByteArrayOutputStream baOut = new ByteArrayOutputStream();
                ObjectOutputStream out = new ObjectOutputStream(baOut);
                out.writeObject(result);
                out.flush();
                out.close();
                byte[] resultBytes = baOut.toByteArray();
                // Parses the in-memory array before saving. The cache then holds the same String[]
                // that parseData(byte[]) later deserializes.
                parseData(result);
                System.out.println("Widget Saving");
                mCache.save(resultBytes);
                System.out.println("Widget saved");
                dispatchUpdateEvent();
            } catch (IOException e) {
                dispatchDataUnavailableEvent();
            }

        }

    };
}
