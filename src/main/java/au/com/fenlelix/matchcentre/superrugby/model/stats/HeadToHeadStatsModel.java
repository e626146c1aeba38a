/*
 * Builds head-to-head figures for the two teams of one match: five totals per team and up to five
 * earlier meetings. The team ids come from the shared score model. When the ids are not known yet,
 * update asks that model to refresh, and its modelUpdated callback fills the feed path and starts
 * the download task. The task fetches raw bytes off the main thread, and onPostExecute parses them
 * into the stat list, one stat group and the fixture list before notifying listeners. Once both
 * ids are known the model stops listening to the score model.
 */
package au.com.fenlelix.matchcentre.superrugby.model.stats;

import android.content.Context;
import android.os.AsyncTask;

import au.com.fenlelix.components.events.ModelUpdateListener;
import au.com.fenlelix.components.model.AbstractCachedModel;
import au.com.fenlelix.components.model.AbstractModel;
import au.com.fenlelix.matchcentre.superrugby.R;
import au.com.fenlelix.matchcentre.superrugby.model.score.ScoreModel;
import au.com.fenlelix.matchcentre.superrugby.model.teams.FixtureVO;
import au.com.fenlelix.matchcentre.superrugby.model.teams.TeamVO;
import au.com.fenlelix.matchcentre.superrugby.model.teams.TeamsModel;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HeadToHeadStatsModel extends AbstractModel implements ModelUpdateListener 
{
	private ArrayList<StatVO>	mStats;
	private HeadToHeadStatsModelTask mTask;
	private String				mPath;
	private Boolean				mInProgress		= false;
	private ArrayList<FixtureVO>	mFixtures = new ArrayList<FixtureVO>();
	private ArrayList<StatGroupVO>	mStatsGroups = new ArrayList<StatGroupVO>();
	private StatTeamVO 		mHomeTeam;
	private StatTeamVO 		mAwayTeam;
	private ScoreModel		mScoreModel;
	/**
	 * Set by update and required by modelUpdated, so score model refreshes do not start a download
	 * unless update has been called.
	 */
	private boolean			mWaitingForUpdate = false;
	/**
	 * Null until the score model has the team; the two ids fill the teamAId and teamBId
	 * placeholders of the feed path.
	 */
	private String 			mHomeTeamId = null;
	private String 			mAwayTeamId = null;
	private String 			mFixtureId;

	public HeadToHeadStatsModel(Context context, String matchId) 
	{
		super(context);
		
		mFixtureId = matchId;
		mScoreModel = ScoreModel.getInstance(context, matchId);
		mScoreModel.addModelUpdateListener(this);
		// The score model may not have its teams yet; the NullPointerException is swallowed,
		// leaving the ids not yet read as null for modelUpdated to fill later.
		try{
			mHomeTeamId = mScoreModel.getHomeTeam().getId();
			mAwayTeamId = mScoreModel.getAwayTeam().getId();
		} catch (NullPointerException e){
			
		}

	}
	
	public ArrayList<FixtureVO> getFixtures()
	{	
		return mFixtures;
	}
	
	/**
	 * Null until the first parse has run.
	 */
	public ArrayList<StatVO> getStats()
	{
		return mStats;
	}
	
	@Override
	public void update(boolean showErrorAlerts) 
	{
		mShowErrorAlert = showErrorAlerts;
		mWaitingForUpdate = true;
		// With either id missing, the score model is refreshed and its modelUpdated callback
		// carries on; otherwise the download starts at once.
		if(mAwayTeamId == null || mHomeTeamId == null){
			mScoreModel.update();
		} else {
			modelUpdated();
		}
	}

	/**
	 * Expects an object with team_A and team_B, each holding an id, a name and a head_to_head
	 * object of integer totals, plus a previous_meetings array.
	 */
	protected void parseData(byte[] bytes) {
		
		// Decodes with the platform default charset.
		String jsonStr = new String(bytes);
		
	    JSONTokener tokener = new JSONTokener(jsonStr);
	    try{
	    	// mStats and mFixtures are replaced before parsing, so a JSON error leaves them partly
	    	// filled; mStatsGroups is replaced only after both head_to_head objects are read.
	    	mStats = new ArrayList<StatVO>();		    	
	    	mFixtures = new ArrayList<FixtureVO>();
	    	FixtureVO thisFixture = null;
	    	JSONObject jso = (JSONObject) tokener.nextValue();
	    	JSONObject teamAJson = getJSONObjectFromJSONObject(jso, "team_A");	    	
	    	JSONObject teamBJson = getJSONObjectFromJSONObject(jso, "team_B");
	    	JSONObject teamAHTH = getJSONObjectFromJSONObject(teamAJson, "head_to_head");	    	
	    	JSONObject teamBHTH = getJSONObjectFromJSONObject(teamBJson, "head_to_head");	    	
		    // Each property becomes one stat in this order, named with underscores turned into
		    // spaces, so penalty_goals becomes penalty goals; team A's value is listed first.
		    String[] properties = {"won", "tries", "conversions", "drop_goals", "penalty_goals"};
		    StatVO[] stats = new StatVO[properties.length];
		    mStatsGroups = new ArrayList<StatGroupVO>();	    	
	    	for(int i = 0; i < properties.length; i++){	    		
	    		String property = properties[i];	    		
	    		StatTeamVO teamA = new StatTeamVO();
	    		teamA.setId(getIntFromJSONObject(teamAJson, "id"));
	    		teamA.setName(getStringFromJSONObject(teamAJson, "name"));
	    		teamA.setValue(Integer.toString(getIntFromJSONObject(teamAHTH, property)));
	    		StatTeamVO teamB = new StatTeamVO();
	    		teamB.setId(getIntFromJSONObject(teamBJson, "id"));
	    		teamB.setName(getStringFromJSONObject(teamBJson, "name"));
	    		teamB.setValue(Integer.toString(getIntFromJSONObject(teamBHTH, property)));
	    		StatVO stat = new StatVO();
	    		stat.setName(property.replace("_", " "));
	    		stat.setShowGraph(true);
	    		stat.setStatTeams(new StatTeamVO[]{teamA, teamB});
	    		mStats.add(stat);
	    		stats[i] = stat;

	    	}
	    	StatGroupVO group = new StatGroupVO();
	    	group.setName(mContext.getResources().getString(R.string.head_to_head_stats));
	    	group.setStats(stats);
	    	mStatsGroups.add(group);
	    	JSONArray prevFixtures = getJSONArrayFromJSONObject(jso, "previous_meetings"); 	
	    	// Only the first five meetings in feed order are used; with three in the feed, all
	    	// three are read.
	    	int numFixtures = Math.min(prevFixtures.length(), 5);
	    	for(int i = 0; i < numFixtures; i++){
	    		JSONObject fixtureJson = prevFixtures.getJSONObject(i);
	    		FixtureVO fixture = new FixtureVO();
	    		fixture.setAvailable(true);
	    		JSONObject venue = getJSONObjectFromJSONObject(fixtureJson, "venue");
	    		fixture.setVenueLocation(getStringFromJSONObject(venue, "city"));
	    		fixture.setVenueName(getStringFromJSONObject(venue, "name"));
	    		fixture.setStatus("Full Time");
	    		JSONObject fixtureTeamAJson = getJSONObjectFromJSONObject(fixtureJson, "team_A");
	    		JSONObject fixtureTeamBJson = getJSONObjectFromJSONObject(fixtureJson, "team_B");
	    		TeamVO teamA = TeamsModel.getTeamFromCode(getStringFromJSONObject(fixtureTeamAJson, "code"));
	    		TeamVO teamB = TeamsModel.getTeamFromCode(getStringFromJSONObject(fixtureTeamBJson, "code"));
	    		
	    		TeamVO homeTeam;
	    		TeamVO awayTeam;
	    		JSONObject homeTeamJson;
	    		JSONObject awayTeamJson;
	    		
	    		// Team A counts as home only when isVenueIdHomeVenue accepts the meeting's venue
	    		// id; otherwise team B is taken as home, so scores are assigned by that choice,
	    		// not by feed position.
	    		if(teamA.isVenueIdHomeVenue(getIntFromJSONObject(venue, "id"))){
	    			homeTeam = teamA;
	    			awayTeam = teamB;
	    			homeTeamJson = fixtureTeamAJson;
	    			awayTeamJson = fixtureTeamBJson;

	    		} else {
	    			homeTeam = teamB;
	    			awayTeam = teamA;
	    			awayTeamJson = fixtureTeamAJson;
	    			homeTeamJson = fixtureTeamBJson;
	    		}
	    		
	    		fixture.setAwayScore(Integer.toString(getIntFromJSONObject(awayTeamJson, "score")));
	    		fixture.setAwayTeam(awayTeam);
	    		fixture.setHomeScore(Integer.toString(getIntFromJSONObject(homeTeamJson, "score")));
	    		fixture.setHomeTeam(homeTeam);
	    		fixture.setAvailable(true);
	    		
	    		String dateStr = getStringFromJSONObject(fixtureJson, "match_date_time");
				// The string is parsed with the Sydney zone set on the format and written as
				// day/month/year in the device's default zone; a string that does not parse is
				// shown as it came.
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz");
				TimeZone tz = TimeZone.getTimeZone("Australia/Sydney");
				format.setTimeZone(tz);
				Date startDate;
				try {
					startDate = format.parse(dateStr);
					
					SimpleDateFormat outFormat = new SimpleDateFormat("dd/MM/yyyy");					
					fixture.setDateStr(outFormat.format(startDate));
				} catch (ParseException e) {
					fixture.setDateStr(dateStr);
				}
				

	    		
	    		fixture.setFixtureId(getStringFromJSONObject(fixtureJson, "match_id"));
	    		// Earlier meetings are shown as finished, so game time and status are fixed
	    		// values.
	    		fixture.setGameTime("80:00");
	    		fixture.setStatus("Full Time");
	    		fixture.setVenueId(getIntFromJSONObject(venue, "id"));
	    		// Exact string match against the match id this model was created with.
	    		if(fixture.getFixtureId().equals(mFixtureId)){
	    			thisFixture = fixture;
	    		}	    		
	    		mFixtures.add(fixture);
	    	}	    	
	    	
	    	// When the feed lists this match itself, it is removed along with every meeting dated
	    	// after it, leaving only games played before this one; if it is not listed, nothing is
	    	// dropped.
	    	if(thisFixture != null){
	    		mFixtures.remove(thisFixture);
	    		Date thisFixtureDate = thisFixture.getDate();
	    		if(thisFixtureDate != null){
	    			Iterator<FixtureVO> iT = mFixtures.iterator();
	    			while(iT.hasNext()){
	    				Date fixtureDate = iT.next().getDate();
	    				if(fixtureDate.after(thisFixtureDate)){
	    					iT.remove();
	    				}
	    			}
	    		}
	    	}
	    	
	    } catch(JSONException e){
	    	System.out.println(e.getStackTrace());
	    }

	    
	}
	
	public ArrayList<StatGroupVO> getStatGroups(){
		return mStatsGroups;
	}
	
	public StatTeamVO getHomeTeam(){
		return mHomeTeam;
	}
	
	public StatTeamVO getAwayTeam(){
		return mAwayTeam;
	}

	public void modelUpdated() 
	{
		if(mInProgress == false){
			// The feed is asked for only once the score model knows both teams; a failed score
			// feed has already been passed on as data unavailable.
			if(connectedToInternet() && mWaitingForUpdate && mScoreModel.getHomeTeam() != null && mScoreModel.getAwayTeam() != null){
				mDateLastUpdateCalled = new Date();
				// The path is reloaded from the resource on every call, so the placeholders are
				// replaced in the template and never in an already filled path.
				mPath = mContext.getResources().getString(R.string.head_to_head_stats_feed_path);
				
				if (mHomeTeamId == null){
					mHomeTeamId = mScoreModel.getHomeTeam().getId();
				}
				if (mAwayTeamId == null){
					mAwayTeamId = mScoreModel.getAwayTeam().getId();
				}
				// Listening stops once both ids are known, since the ids are not reassigned after
				// that and the path no longer depends on the score model.
				if(mHomeTeamId != null && mAwayTeamId != null){
					mScoreModel.removeModelUpdateListener(this);
				}
				mPath = mPath.replace("teamAId", mHomeTeamId);
				mPath = mPath.replace("teamBId", mAwayTeamId);
				mInProgress = true;
				mTask = new HeadToHeadStatsModelTask();
				mTask.execute(new String[] {mPath});
				
			} 
		}
	}

	/**
	 * Forwarded as data unavailable regardless of mShowErrorAlert, unlike a failed download in the
	 * task.
	 */
	public void internetUnavailable() 
	{
		dispatchDataUnavailableEvent();
	}

	public void dataUnavailable() 
	{
		dispatchDataUnavailableEvent();		
	}
	
	public void notUsingWifi() {
		
	}
	
	/**
	 * Only downloads; parsing runs on the main thread through parseData in onPostExecute.
	 */
	class HeadToHeadStatsModelTask extends AsyncTask<String, Integer, byte[]>
	{
		private boolean _dataUnavailable = false;
		
		protected byte[] doInBackground(String... path) 
		{
			System.out.println("DOWNLOADING PLAYER STATS JSON...");
			byte[] result = null;
			
			try
			{
				System.out.println("Path: " + mPath);
				URL url = new URL(mPath);
				InputStream stream = url.openStream();
				// Any IOException, including a failed open, leaves the bytes null and sets the
				// flag.
				result = AbstractCachedModel.toByteArray(stream);
				stream.close();
			}
			catch (IOException e)
			{
		  		System.out.println(e.getStackTrace());
		  		_dataUnavailable = true;
		  	}
			
			return result;
		}
		
		@Override
		protected void onPostExecute(byte[] bytes)
		{
			System.out.println("Got Team Stats ");
			mInProgress = false;
			mDateFeedLastUpdated = new Date();
			
			// A failed download sends the error event before the update with the previous data.
			if(_dataUnavailable && mShowErrorAlert)
			{
				dispatchDataUnavailableEvent();
			}
			
			// Null bytes skip parsing, so stats, groups and fixtures keep their values from the
			// last parse.
			if(bytes != null)
			{
				parseData(bytes);
			} 
			dispatchUpdateEvent();
		}
	}
}
