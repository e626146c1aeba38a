/*
 * Fetches the scoring events of one match from a JSON feed and splits them into first and second
 * half. It exposes only the event types the user has switched on in settings. A call to update
 * first refreshes the shared video timeline model, and whichever callback that model then fires
 * (updated, no internet, no data) starts the download task, so each event can be linked to its
 * video. The task parses off the main thread, and onPostExecute swaps in the raw lists, filters
 * them into the lists the getters return, and notifies listeners. A preferences listener reruns
 * the filtering whenever one of the seven breakdown switches changes.
 */
package au.com.fenlelix.matchcentre.superrugby.model.stats;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import au.com.fenlelix.components.events.ModelUpdateListener;
import au.com.fenlelix.components.model.AbstractModel;
import au.com.fenlelix.matchcentre.superrugby.R;
import au.com.fenlelix.matchcentre.superrugby.model.teams.TeamVO;
import au.com.fenlelix.matchcentre.superrugby.model.teams.TeamsModel;
import au.com.fenlelix.matchcentre.superrugby.model.video.VideoTimelineModel;
import au.com.fenlelix.matchcentre.superrugby.model.video.VideoVO;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GameBreakdownModel extends AbstractModel implements ModelUpdateListener
{
	private GameBreakdownModelTask mTask;
	private String				mPath;
	private Boolean				mInProgress		= false;
	
	/**
	 * Every parsed event of each half, in reverse feed order; each finished task replaces these
	 * lists wholesale, and they are the source for filtering.
	 */
	private ArrayList<GameBreakdownEventVO> mFirstHalfEvents = new ArrayList<GameBreakdownEventVO>();
	private ArrayList<GameBreakdownEventVO> mSecondHalfEvents = new ArrayList<GameBreakdownEventVO>();
	
	/**
	 * Filtered views of the lists above, returned directly by the getters; they are cleared and
	 * refilled in place, so a caller holding one sees later changes.
	 */
	private ArrayList<GameBreakdownEventVO> mFirstHalfSortedEvents = new ArrayList<GameBreakdownEventVO>();
	private ArrayList<GameBreakdownEventVO> mSecondHalfSortedEvents = new ArrayList<GameBreakdownEventVO>();
	
	private TeamVO mHomeTeam;
	private TeamVO mAwayTeam;
	
	private VideoTimelineModel mVideoModel;
	private SharedPreferences.OnSharedPreferenceChangeListener mSharedPrefsListener;
	/**
	 * Replaced by the codes enabled in settings on every sortEvents call, before isDesirableEvent
	 * reads it.
	 */
	private String[] mDesirableEvents = {GameBreakdownEventVO.MISSED_PEN, GameBreakdownEventVO.MISSED_COVERSION, GameBreakdownEventVO.PENALTY_SCORED, GameBreakdownEventVO.CONVERSION_SCORED,
		GameBreakdownEventVO.TRY, GameBreakdownEventVO.DROP_GOAL, GameBreakdownEventVO.MISSED_DROP_GOAL};

	public GameBreakdownModel(Context context, String matchId) {
		super(context);
		// Every occurrence of the literal text matchid in the path resource is replaced by this
		// match's id.
		mPath = context.getResources().getString(R.string.game_breakdown_path);
		mPath = mPath.replace("matchid", matchId);		
		// The video model is obtained per match id; registering as its listener is what turns its
		// callbacks into breakdown downloads.
		mVideoModel = VideoTimelineModel.getInstance(context, matchId);	
		mVideoModel.addModelUpdateListener(this);
		
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);		
		// Kept in a field because SharedPreferences holds registered listeners only weakly; an
		// anonymous listener with no other reference could be garbage collected and stop receiving
		// changes.
		mSharedPrefsListener  = new SharedPreferences.OnSharedPreferenceChangeListener() {
			public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
				Resources res = mContext.getResources();
				// Only the seven breakdown switches trigger work and other keys are ignored;
				// nothing is downloaded here, the already parsed lists are just filtered again.
				if(key.equals(res.getString(R.string.settings_breakdown_try)) ||
				   key.equals(res.getString(R.string.settings_breakdown_conversion_scored)) ||
				   key.equals(res.getString(R.string.settings_breakdown_penalty_scored)) ||
				   key.equals(res.getString(R.string.settings_breakdown_drop_goal)) ||
				   key.equals(res.getString(R.string.settings_breakdown_missed_pen)) ||
				   key.equals(res.getString(R.string.settings_breakdown_missed_conversion)) ||
				   key.equals(res.getString(R.string.settings_breakdown_missed_drop_goal))
				   )
				{
					
					sortEvents(mFirstHalfEvents, mFirstHalfSortedEvents);
					sortEvents(mSecondHalfEvents, mSecondHalfSortedEvents);
					dispatchUpdateEvent();
				}
			}
			
		};
		prefs.registerOnSharedPreferenceChangeListener(mSharedPrefsListener);
		
		
		
	}
	
	/**
	 * Returns the filtered list itself, not a copy; it stays empty until the first task finishes.
	 */
	public ArrayList<GameBreakdownEventVO> getFirstHalfEvents(){	
		return mFirstHalfSortedEvents;
	}
	
	public ArrayList<GameBreakdownEventVO> getSecondHalfEvents(){	
		return mSecondHalfSortedEvents;
	}
	
	/**
	 * Null until a task has parsed team_A, and null again if a later task fails before reaching
	 * it, since onPostExecute always copies the result's teams.
	 */
	public TeamVO getHomeTeam(){
		return mHomeTeam;
	}
	
	public TeamVO getAwayTeam(){
		return mAwayTeam;
	}
	
	@Override
	public void update(boolean showErrorAlerts) {
		mShowErrorAlert = showErrorAlerts;
		// mInProgress is set as a task starts and cleared in its onPostExecute, so no second fetch
		// starts meanwhile.
		if(mInProgress == false){
			if(connectedToInternet()){
				
				// The breakdown is not downloaded here: the video model's completion callback
				// (modelUpdated, internetUnavailable or dataUnavailable) starts the task, so video
				// lookups see the refreshed video data.
				mVideoModel.update(false);			
				
			}
		}
	}

	/**
	 * Called by the video model after a refresh; starts a download unless one is running or the
	 * device is offline.
	 */
	public void modelUpdated() {
		if(mInProgress == false){
			if(connectedToInternet()){
				mInProgress = true;
				mTask = new GameBreakdownModelTask();
				mTask.execute(new String[] {mPath});
			} 
		}
	}

	/**
	 * Runs the same steps as modelUpdated, so a failed video refresh still lets the breakdown
	 * load, only without fresh video links; connectivity is checked again here.
	 */
	public void internetUnavailable() {
		if(mInProgress == false){
			if(connectedToInternet()){
				mInProgress = true;
				mTask = new GameBreakdownModelTask();
				mTask.execute(new String[] {mPath});
			} 
		}
	}

	/**
	 * Also starts the download when the video feed had no data; events then get videoAvailable
	 * false unless the video model still holds their id.
	 */
	public void dataUnavailable() {
		if(mInProgress == false){
			if(connectedToInternet()){
				mInProgress = true;
				mTask = new GameBreakdownModelTask();
				mTask.execute(new String[] {mPath});
			} 
		}		
	}
	
	public void notUsingWifi() {

	}
	
	
	/**
	 * Downloads and parses the feed on a background thread; mDataUnavailable records any failure
	 * for onPostExecute, which reports it after publishing whatever was parsed.
	 */
	class GameBreakdownModelTask extends AsyncTask<String, Integer, GameBreakdownModelResult>{
		private boolean mDataUnavailable = false;
		@Override
		protected GameBreakdownModelResult doInBackground(String... path) {
			
			System.out.println("DOWNLOADING TEAM STATS JSON...");
			GameBreakdownModelResult result = new GameBreakdownModelResult();
			
			
			try{				
				System.out.println("Path: " + mPath);
				// Reads the field mPath rather than the path argument; execute is always given
				// that same value.
				URL url = new URL(mPath);
				InputStream stream = url.openStream();
				String jsonStr = convertStreamToString(stream);
				stream.close();

			    JSONTokener tokener = new JSONTokener(jsonStr);
			    
			    System.out.println("length: " + jsonStr.length());

			    System.out.println("JSON: " + jsonStr);		    
			    
			    try{

			    	// The cast throws ClassCastException if the top-level value is not an object,
			    	// which is handled with the parse errors below.
			    	JSONObject jso = (JSONObject) tokener.nextValue();
			    	
			    	JSONObject scoreSummary = getJSONObjectFromJSONObject(jso, "scoring_summary");
			    	JSONObject teamAJson = getJSONObjectFromJSONObject(scoreSummary, "team_A");
			    	
			    	JSONObject teamBJson = getJSONObjectFromJSONObject(scoreSummary, "team_B");
			    	
			    	result.homeTeam = (TeamsModel.getTeamFromCode(teamAJson.getString("code")));
			    	result.awayTeam = (TeamsModel.getTeamFromCode(teamBJson.getString("code")));
			    	
			    	// A cast rather than getJSONArray, so a non-array "events" value throws
			    	// ClassCastException, handled with the parse errors below.
			    	JSONArray jsonEvents = (JSONArray) jso.get("events");
			    	
			    	int numEvents = jsonEvents.length();
			    	// A failure on any event ends the loop; events parsed before it stay in the
			    	// result.
			    	for(int i = 0; i < numEvents; i++){
			    		JSONObject jsonEvent = jsonEvents.getJSONObject(i);
			    		String code = jsonEvent.getString("code");
			    			GameBreakdownEventVO event = new GameBreakdownEventVO();
			    			
			    			event.setCode(code);
			    			
				    		event.setEvent(getStringFromJSONObject(jsonEvent, "name"));
				    		event.setCode(getStringFromJSONObject(jsonEvent, "code"));
				    		event.setVideoId(getStringFromJSONObject(jsonEvent, "video_id"));
				    		
				    		// Looks up the video loaded by the video model; with no match the
				    		// event is marked as having no video and carries no VideoVO.
				    		VideoVO vid = mVideoModel.getVideoById(event.getVideoId());
							if(vid != null){
								event.setVideoAvailable(vid.getIsAvailable());
								event.setVideo(vid);

							} else {
								event.setVideoAvailable(false);
							}
							
				    		JSONObject jsonTeam = getJSONObjectFromJSONObject(jsonEvent, "team");
				    		TeamVO team = (TeamsModel.getTeamFromCode(getStringFromJSONObject(jsonTeam, "code")));
				    		
				    		event.setTeam(team);
				    		// Home means the feed's team_A; a team code that TeamsModel cannot
				    		// resolve throws NullPointerException here, handled as a parse error.
				    		event.setIsHomeTeam(team.getCode().equals(result.homeTeam.getCode()));
				    		JSONObject player = getJSONObjectFromJSONObject(jsonEvent, "player");
				    		event.setPlayerName(getStringFromJSONObject(player, "full_name"));
				    		event.setPlayerNameShort(getStringFromJSONObject(jsonEvent, "short_name"));
				    		event.setPeriod(getIntFromJSONObject(jsonEvent, "period"));
				    		event.setTime(getIntFromJSONObject(jsonEvent, "time"));
				    		event.setDisplayTime(getStringFromJSONObject(jsonEvent, "display_time"));
				    		event.setHomeScore(getIntFromJSONObject(jsonEvent, "team_A_score"));
				    		event.setAwayScore(getIntFromJSONObject(jsonEvent, "team_B_score"));
				    		
				    		
				    		
				    		// Period 1 or lower goes to the first half, 2 and higher to the
				    		// second. Inserting at index 0 reverses feed order: first-half events
				    		// e1, e2, e3 end up as e3, e2, e1.
				    		if(event.getPeriod() > 1){
				    			// SecondHalf
				    			result.secondHalfEvents.add(0, event);				    			
				    		} else {
				    			// FirstHalf
				    			result.firstHalfEvents.add(0, event);
				    		}				    		

					}
				    
				    
				    System.out.println("GOT TEAM STATS...");
			    } catch(JSONException | ClassCastException | NullPointerException e){
			    	System.out.println(e.getStackTrace());
			    	mDataUnavailable = true;
			    }

			    
			}catch (IOException e){
		  		System.out.println(e.getStackTrace());
		  		mDataUnavailable = true;
		  	} catch (StringIndexOutOfBoundsException e){
		  		mDataUnavailable = true;
		  	}
			
			return result;
			
		}
		
		protected void onPostExecute(GameBreakdownModelResult result){
			System.out.println("Got Team Stats ");
			// Runs on the main thread after doInBackground; the time stamp is set even when the
			// download failed.
			mDateLastUpdateCalled = new Date();
			mInProgress = false;
			
			// The raw lists are replaced, not merged, so a failed task leaves empty or partial
			// halves in place of earlier data.
			mFirstHalfEvents = result.firstHalfEvents;
			mSecondHalfEvents = result.secondHalfEvents;
			mHomeTeam = result.homeTeam;
			mAwayTeam = result.awayTeam;
			
			sortEvents(mFirstHalfEvents, mFirstHalfSortedEvents);
			sortEvents(mSecondHalfEvents, mSecondHalfSortedEvents);
			
			// The error event only goes out when the caller of update asked for alerts; the update
			// event is sent in every case.
			if(mDataUnavailable && mShowErrorAlert){
				dispatchDataUnavailableEvent();
			}		
			
			dispatchUpdateEvent();

		}
		
	}
	
	/**
	 * Carries the parsed halves and teams from the background thread to onPostExecute, so the
	 * model's fields are assigned only on the main thread.
	 */
	class GameBreakdownModelResult{
		ArrayList<GameBreakdownEventVO> firstHalfEvents = new ArrayList<GameBreakdownEventVO>();
		ArrayList<GameBreakdownEventVO> secondHalfEvents = new ArrayList<GameBreakdownEventVO>();
		TeamVO homeTeam;
		TeamVO awayTeam;
	}
	
	/**
	 * Filters rather than sorts: keeps events whose code is enabled in settings, in their order in
	 * dataArray, and drops events with a null code.
	 */
	private void sortEvents(ArrayList<GameBreakdownEventVO> dataArray, ArrayList<GameBreakdownEventVO> targetArray){
		targetArray.clear();
		buildDesirableEvents();
		int numEvents = dataArray.size();
		
		for(int i = 0; i < numEvents; i++){
			GameBreakdownEventVO event = dataArray.get(i);
			if(event.getCode() != null && isDesirableEvent(event.getCode())){
				targetArray.add(event);
			}
		}
	}
	
	/**
	 * Reads each switch with a default of false, so an event type stays hidden until its switch is
	 * saved as on; with all seven off, both filtered lists come out empty.
	 */
	private void buildDesirableEvents(){

		ArrayList<String> desirableEvents = new ArrayList<String>();
		Resources res = mContext.getResources();
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		if(prefs.getBoolean(res.getString(R.string.settings_breakdown_try), false)){
			desirableEvents.add(GameBreakdownEventVO.TRY);
		}
		if(prefs.getBoolean(res.getString(R.string.settings_breakdown_penalty_scored), false)){
			desirableEvents.add(GameBreakdownEventVO.PENALTY_SCORED);
		}
		if(prefs.getBoolean(res.getString(R.string.settings_breakdown_conversion_scored), false)){
			desirableEvents.add(GameBreakdownEventVO.CONVERSION_SCORED);
		}
		if(prefs.getBoolean(res.getString(R.string.settings_breakdown_drop_goal), false)){
			desirableEvents.add(GameBreakdownEventVO.DROP_GOAL);
		}
		if(prefs.getBoolean(res.getString(R.string.settings_breakdown_missed_conversion), false)){
			desirableEvents.add(GameBreakdownEventVO.MISSED_COVERSION);
		}
		if(prefs.getBoolean(res.getString(R.string.settings_breakdown_missed_drop_goal), false)){
			desirableEvents.add(GameBreakdownEventVO.MISSED_DROP_GOAL);
		}
		if(prefs.getBoolean(res.getString(R.string.settings_breakdown_missed_pen), false)){
			desirableEvents.add(GameBreakdownEventVO.MISSED_PEN);
		}
		
		mDesirableEvents = desirableEvents.toArray(new String[desirableEvents.size()]);
		
	}
	
	/**
	 * Linear exact-match scan over the enabled codes, at most seven; the feed's code must match a
	 * constant exactly, case included.
	 */
	private boolean isDesirableEvent(String eventCode){
		boolean desirable;
		int numEvents = mDesirableEvents.length;
		for(int i = 0; i < numEvents; i++){
			
			if(mDesirableEvents[i].equals(eventCode)){
				desirable = true;
				return desirable;
			}
		}
		desirable = false;
		return desirable;
	}

}
