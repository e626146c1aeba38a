/*
 * Loads live commentary for one match from a URL built from a string resource, and offers the
 * events filtered by the user's commentary settings. A call to update first refreshes the match's
 * video timeline model. This model listens to that model, and its modelUpdated,
 * internetUnavailable or dataUnavailable callback starts the commentary download, so event videos
 * are looked up in fresh timeline data. The download runs as an AsyncTask guarded by mInProgress
 * and parses a JSON array into event objects. It then, on the main thread, replaces mEvents,
 * rebuilds the filtered list and notifies listeners. A change to a commentary setting re-filters
 * the events and notifies listeners without downloading.
 */
package au.com.fenlelix.matchcentre.superrugby.model.commentary;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import au.com.fenlelix.components.events.ModelUpdateListener;
import au.com.fenlelix.components.model.AbstractModel;
import au.com.fenlelix.matchcentre.superrugby.R;
import au.com.fenlelix.matchcentre.superrugby.model.teams.TeamsModel;
import au.com.fenlelix.matchcentre.superrugby.model.video.VideoTimelineModel;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CommentaryModel extends AbstractModel implements ModelUpdateListener
{
	
	
	private CommentaryModelTask mTask;
	/**
	 * Checked and set before each task starts, and cleared when it ends.
	 */
	private Boolean mInProgress = false;
	
	/**
	 * Every event from the last download, in feed order; mSortedEvents is the filtered copy that
	 * callers see.
	 */
	private ArrayList<CommentaryEventVO> mEvents = new ArrayList<CommentaryEventVO>();
	/**
	 * Cleared and refilled in place, never replaced, so a list obtained from getEvents reflects
	 * later sorts.
	 */
	private ArrayList<CommentaryEventVO> mSortedEvents = new ArrayList<CommentaryEventVO>();
	
	/**
	 * The nine known types; an event of one of these types is shown only when its setting is on.
	 */
	private final String[] mSelectableEvents = 
		{ 
			CommentaryEventVO.PENALTY_GOAL, CommentaryEventVO.PENALTY, 
			CommentaryEventVO.CONVERSION_SCORED, CommentaryEventVO.DROP_GOAL, 
			CommentaryEventVO.TRY, CommentaryEventVO.LINEBREAK, 
			CommentaryEventVO.MISSED_COVERSION, CommentaryEventVO.MISSED_DROP_GOAL,
			CommentaryEventVO.MISSED_PEN
		};

	/**
	 * The enabled subset of the known types, rebuilt from preferences on every sort; it is empty
	 * until the first sort.
	 */
	private String [] mDesirableEvents = new String[0];
		
	private String mPath;
	
	private VideoTimelineModel mVideoModel = null;
	
	/**
	 * Kept in a field because SharedPreferences holds registered listeners only weakly; a listener
	 * held only in a local variable could be collected and stop firing.
	 */
	private SharedPreferences.OnSharedPreferenceChangeListener prefListener;
	
	public CommentaryModel(Context context, String matchid)
	{
		super(context);
		
		this.mPath = context.getResources().getString(R.string.commentary_path);
		// Every occurrence of the text "matchid" in the resource path is replaced; for example,
		// with match id 42, ".../matchid/feed" becomes ".../42/feed".
		this.mPath = this.mPath.replace("matchid", matchid);
		
		this.mVideoModel = VideoTimelineModel.getInstance(context, matchid);
		// Video updates drive the commentary download, so event videos are resolved against fresh
		// timeline data.
		this.mVideoModel.addModelUpdateListener(this);
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( context.getApplicationContext() );
		prefListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) { 
            	
           	    Resources res = CommentaryModel.this.mContext.getResources();
            	   
            	// Preference keys of the nine commentary settings; changes to any other key are
            	// ignored.
            	String[] commentarySettings = {
            	   res.getString(R.string.settings_commentary_penalty_goal),
            	   res.getString(R.string.settings_commentary_penalty), 
            	   res.getString(R.string.settings_commentary_try),
            	   res.getString(R.string.settings_commentary_drop_goal),
            	   res.getString(R.string.settings_commentary_conversion),
            	   res.getString(R.string.settings_commentary_penalty_miss), 
            	   res.getString(R.string.settings_commentary_conversion_miss),
            	   res.getString(R.string.settings_commentary_drop_goal_miss),
            	   res.getString(R.string.settings_commentary_linebreak)
               };
            	   
               for(int i = 0; i < commentarySettings.length; i++)
               {
            	   if(commentarySettings[i].equals(key))
            	   {
            		   // Trigger re-sort / re-build of mevents
            		   CommentaryModel.this.sortEvents();
            		   // Re-filters the events already downloaded and notifies listeners; no new
            		   // download is started.
            		   CommentaryModel.this.dispatchUpdateEvent();
            		   break;
            	   }
               }
            }
        };  
        prefs.registerOnSharedPreferenceChangeListener( prefListener );    
	}
	
	public ArrayList<CommentaryEventVO> getEvents()
	{
		// Returns the live filtered list, which is the same object on every call.
		return this.mSortedEvents;
	}
	
	/**
	 * Stores the alert choice for the next download to finish, then refreshes the video model; the
	 * commentary download starts from that model's callback. Does nothing while a download runs or
	 * when there is no connection.
	 */
	public void update(boolean showErrorAlerts)
	{
		this.mShowErrorAlert = showErrorAlerts;
		
		if(!this.mInProgress && connectedToInternet())
		{
			// Video errors are not alerted here; commentary alerts follow the stored flag.
			this.mVideoModel.update(false);
		}
	}
	
	/**
	 * Starts the download after the video model has updated. mInProgress is set before execute, so
	 * a second callback before the task ends does not start another task.
	 */
	public void modelUpdated()
	{
		if(!this.mInProgress && connectedToInternet())
		{
			this.mInProgress = true;
			this.mTask = new CommentaryModelTask();
			this.mTask.execute(mPath);
		}
	}
	
	/**
	 * Starts the download the same way, so commentary still loads when the video refresh reports
	 * no internet.
	 */
	public void internetUnavailable()
	{
		if(!this.mInProgress && connectedToInternet())
		{
			this.mInProgress = true;
			this.mTask = new CommentaryModelTask();
			this.mTask.execute(mPath);
		}
	}
	/**
	 * Same start as above, so a failed video refresh still lets commentary load with whatever
	 * video data the timeline holds.
	 */
	public void dataUnavailable()
	{
		if(!this.mInProgress && connectedToInternet())
		{
			this.mInProgress = true;
			this.mTask = new CommentaryModelTask();
			this.mTask.execute(mPath);
		}
	}
	public void notUsingWifi() {}
	
	/**
	 * Keeps feed order and drops only known types whose setting is off. For example, with only
	 * tries enabled, Try, Penalty and an unlisted type give Try and the unlisted type.
	 */
	private void sortEvents()
	{
		this.mSortedEvents.clear();
		
		this.buildDesirableEvents();
		
		int numEvents = this.mEvents.size();
		for(int i = 0; i < numEvents; i++)
		{
			CommentaryEventVO evt = this.mEvents.get(i);
			if(!isKnownEvent(evt.getEventType()) || isDesirableEvent(evt.getEventType()))
			{
				// Keep unknown events and those enabled in settings
				this.mSortedEvents.add(evt);
			}
		}
	}
	
	/**
	 * Reads the nine commentary settings, each defaulting to false, so with nothing saved only
	 * types outside the known list are shown.
	 */
	private void buildDesirableEvents()
	{
		ArrayList<String> desirableEvents = new ArrayList<String>();
		
		Resources res = mContext.getResources();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		
		if(prefs.getBoolean(res.getString(R.string.settings_commentary_conversion), false))
		{
			desirableEvents.add(CommentaryEventVO.CONVERSION_SCORED);
		}
		
		if(prefs.getBoolean(res.getString(R.string.settings_commentary_linebreak), false))
		{
			desirableEvents.add(CommentaryEventVO.LINEBREAK);
		}
		
		if(prefs.getBoolean(res.getString(R.string.settings_commentary_penalty), false))
		{
			desirableEvents.add(CommentaryEventVO.PENALTY);
		}
		
		if(prefs.getBoolean(res.getString(R.string.settings_commentary_penalty_goal), false))
		{
			desirableEvents.add(CommentaryEventVO.PENALTY_GOAL);
		}
		
		if(prefs.getBoolean(res.getString(R.string.settings_commentary_conversion_miss), false))
		{
			desirableEvents.add(CommentaryEventVO.MISSED_COVERSION);
		}
		
		if(prefs.getBoolean(res.getString(R.string.settings_commentary_penalty_miss), false))
		{
			desirableEvents.add(CommentaryEventVO.MISSED_PEN);
		}
		
		if(prefs.getBoolean(res.getString(R.string.settings_commentary_try), false))
		{
			desirableEvents.add(CommentaryEventVO.TRY);
		}
		
		if(prefs.getBoolean(res.getString(R.string.settings_commentary_drop_goal), false))
		{
			desirableEvents.add(CommentaryEventVO.DROP_GOAL);
		}
		if(prefs.getBoolean(res.getString(R.string.settings_commentary_drop_goal_miss), false))
		{
			desirableEvents.add(CommentaryEventVO.MISSED_DROP_GOAL);
		}
		
		this.mDesirableEvents = new String[desirableEvents.size()];
		this.mDesirableEvents = desirableEvents.toArray(this.mDesirableEvents);
	}
	
	private boolean isDesirableEvent(String eventCode)
	{
		boolean result = false;
		
		for(int i = 0; i < this.mDesirableEvents.length; i++)
		{
			if(this.mDesirableEvents[i].equals(eventCode))
			{
				result = true;
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * A null event code matches nothing, so this returns false and sortEvents keeps the event.
	 */
	private boolean isKnownEvent(String eventCode)
	{
		boolean result = false;
		
		for(int i = 0; i < this.mSelectableEvents.length; i++)
		{
			if(this.mSelectableEvents[i].equals(eventCode))
			{
				result = true;
				break;
			}
		}
		
		return result;
	}
	
	private class CommentaryModelTask extends AsyncTask<String, Integer, ArrayList<CommentaryEventVO>> 
	{
		/**
		 * Cleared on an I/O or parse failure; the result list then still holds the events parsed
		 * before the failure.
		 */
		private boolean _dataAvailable = true;
		
		@Override
		protected ArrayList<CommentaryEventVO> doInBackground(String... path) 
		{
			System.out.println("DOWNLOADING LINEUP JSON...");
			ArrayList<CommentaryEventVO> result = new ArrayList<CommentaryEventVO>();
			
			try {
				// Create a URL for the desired page
				System.out.println("Path: " + CommentaryModel.this.mPath);
				
				URL url = new URL(CommentaryModel.this.mPath);
				InputStream inputStream = url.openStream();
				String jsonStr = convertStreamToString(inputStream);
				inputStream.close();
				
				JSONTokener tokener = new JSONTokener(jsonStr);
				
				System.out.println("length: " + jsonStr.length());
				System.out.println("JSON: " + jsonStr);
				
				try
				{
					// A body that is not a JSON array throws ClassCastException, handled with
					// the parse errors below.
					JSONArray jsonEvents = (JSONArray)tokener.nextValue();
					for(int i = 0; i < jsonEvents.length(); i++)
					{
						
						CommentaryEventVO event = new CommentaryEventVO();
						JSONObject jsonEvent = jsonEvents.getJSONObject(i);
						
						event.setEventType(CommentaryModel.getStringFromJSONObject(jsonEvent, "name"));
						event.setComment(CommentaryModel.getStringFromJSONObject(jsonEvent, "commentary"));
						JSONObject team = CommentaryModel.getJSONObjectFromJSONObject(jsonEvent, "team");
						// Period and scores are read as integers and stored as strings.
						event.setPeriod(Integer.toString(CommentaryModel.getIntFromJSONObject(jsonEvent, "period")));
						event.setMinute(CommentaryModel.getStringFromJSONObject(jsonEvent, "display_time"));
						event.setHomeScore(Integer.toString(CommentaryModel.getIntFromJSONObject(jsonEvent, "team_A_score")));
						event.setAwayScore(Integer.toString(CommentaryModel.getIntFromJSONObject(jsonEvent, "team_B_score")));
						event.setVideoID(CommentaryModel.getStringFromJSONObject(jsonEvent, "video_id"));
						if(event.getVideoID().equals(""))
						{
							event.setVideoAvailable(false);
						}
						else
						{
							// Get video availability from another model
							event.setVideo(CommentaryModel.this.mVideoModel.getVideoById(event.getVideoID()));
							// Availability stays false when the timeline has no video for the id.
							boolean vidAvailable = false;
							if(event.getVideo() != null)
							{
								vidAvailable = event.getVideo().getIsAvailable();
							}
							
							event.setVideoAvailable(vidAvailable);
						}
						
						if(team != null)
						{
							// The team id arrives as an integer and is turned into a string before
							// the teams lookup.
							event.setTeamID(Integer.toString(CommentaryModel.getIntFromJSONObject(team, "id")));
							event.setTeamName(CommentaryModel.getStringFromJSONObject(team, "name"));
							
							event.setTeam(TeamsModel.getTeamFromId(event.getTeamID()));
						}
						
						result.add(event);
					}
					
					System.out.println("GOT COMMENTARY EVENTS...");
				}
				catch(JSONException e)
				{
					System.out.println(e.getStackTrace());
					this._dataAvailable = false;
				}
				catch(NullPointerException | ClassCastException e)
				{
					System.out.println(e.getStackTrace());
					this._dataAvailable = false;
				}
			} catch (IOException e) {
				System.out.println(e.getStackTrace());
				this._dataAvailable = false;
			}
			catch(StringIndexOutOfBoundsException e)
			{
			}
			
			return result;
		}
		
		protected void onPostExecute(ArrayList<CommentaryEventVO> result)
		{
			System.out.println("Got Commentary ");
			// Cleared before listeners are notified, so a listener may call update again at once.
			CommentaryModel.this.mInProgress = false;
			// Records the time the download finished as the last update date.
			CommentaryModel.this.mDateLastUpdateCalled = new Date();
			
			// Replaced even after a failure, so a failed download leaves an empty or partial list.
			CommentaryModel.this.mEvents = result;
			CommentaryModel.this.sortEvents();
			
			// The alert goes out only when the latest update call asked for alerts; the update
			// event is sent either way.
			if(!this._dataAvailable && CommentaryModel.this.mShowErrorAlert)
			{
				CommentaryModel.this.dispatchDataUnavailableEvent();
			}
			
			CommentaryModel.this.dispatchUpdateEvent();
		}
	}
}
