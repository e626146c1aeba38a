/*
 * Builds and caches one model per match id, downloads that match's video feed in a background
 * task, parses the available entries into VideoVO objects and exposes only those whose event code
 * the user's highlight settings allow. getInstance returns the live instance for a match while one
 * is still reachable, and builds a new one otherwise. update starts an AsyncTask: doInBackground
 * fetches and parses the JSON off the main thread, and onPostExecute stores the full list in
 * mVideos, refilters it into mSortedVideos and dispatches events. A preference listener refilters
 * the same stored list whenever one of the ten highlight settings changes.
 */
package au.com.fenlelix.matchcentre.superrugby.model.video;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import au.com.fenlelix.components.model.AbstractModel;
import au.com.fenlelix.matchcentre.superrugby.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class VideoTimelineModel extends AbstractModel {

	/**
	 * Keyed by match id and held weakly, so a cached model does not stay alive here; once
	 * collected, the next getInstance call for that id builds a fresh model and replaces the map
	 * entry.
	 */
	private static Map<String, WeakReference<VideoTimelineModel>> mInstances = new HashMap<String, WeakReference<VideoTimelineModel>>();

	private VideoTimelineModelTask mTask;
	private Boolean mInProgress = false;
	private ArrayList<VideoVO> mVideos;
	private ArrayList<VideoVO> mSortedVideos;
	private HashMap<String, VideoVO> mVideosById;
	private String mVideoFeedPath;
	private SharedPreferences.OnSharedPreferenceChangeListener prefListener;
	
	/**
	 * Event codes that pass the filter; empty until buildDesirableEvents first runs inside
	 * sortVideos.
	 */
	private String[] mDesirableEvents = new String[0];
	
	public static VideoTimelineModel getInstance(Context context, String matchId) {
		VideoTimelineModel timeline;
		WeakReference<VideoTimelineModel> instance = mInstances.get(matchId);
		// Both checks are needed, because the entry can exist while its referent has already been
		// collected.
		if(instance != null && instance.get() != null) {
			timeline = instance.get();
		} else {
			// The application context is passed, so the cached model holds no activity context.
			timeline = new VideoTimelineModel(context.getApplicationContext(), matchId);
			instance = new WeakReference<VideoTimelineModel>(timeline);
			mInstances.put(matchId, instance);
		}
		return timeline;
	}

	protected VideoTimelineModel(Context context, String matchid) {
		super(context);

		mVideos = new ArrayList<VideoVO>();
		mSortedVideos = new ArrayList<VideoVO>();
		mVideosById = new HashMap<String, VideoVO>();
		
		// The feed path contains a "matchid" placeholder
		mVideoFeedPath = context.getResources().getString(R.string.video_feed_path);
		// Every occurrence of the placeholder is replaced, so the match id ends up in each spot
		// where the resource string contains it.
		mVideoFeedPath = mVideoFeedPath.replace("matchid", matchid);
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());   
        // Kept in a field because SharedPreferences holds registered listeners only weakly, and a
        // listener held nowhere else could be collected and stop firing.
        prefListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
			@Override
			public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
				Resources res = mContext.getResources();
				String[] vidSettings = { 
					res.getString(R.string.settings_highlights_try),
					res.getString(R.string.settings_highlights_penalty),
					res.getString(R.string.settings_highlights_conversion),
					res.getString(R.string.settings_highlights_drop_goal),
					res.getString(R.string.settings_highlights_missed_penalty),
					res.getString(R.string.settings_highlights_missed_conversion),
					res.getString(R.string.settings_highlights_missed_drop_goal),
					res.getString(R.string.settings_highlights_linebreak),
					res.getString(R.string.settings_highlights_start_period),
					res.getString(R.string.settings_highlights_sin_bin),
				};
				// Only the ten highlight keys cause a refilter and an update event; any other
				// preference key is ignored.
				for(int i=0; i<vidSettings.length; i++) {
					if(vidSettings[i].equals(key)) {
				        sortVideos();
						dispatchUpdateEvent();
						break;
					}
				}		        
			}
		};
		prefs.registerOnSharedPreferenceChangeListener(prefListener);
		
	}
	
	public ArrayList<VideoVO> getVideos() {
		return mSortedVideos;
	}

	public VideoVO getVideoById(String videoId) {
		
		return mVideosById.get(videoId);
	}
	
	/**
	 * The alert flag is stored on every call, even when no task starts. A call is dropped while a
	 * task is running, since mInProgress is cleared only in onPostExecute, or when there is no
	 * connection.
	 */
	public void update(boolean showErrorAlerts) {
		mShowErrorAlert = showErrorAlerts;
		if (mInProgress == false && connectedToInternet() == true) {
			mInProgress = true;
			mTask = new VideoTimelineModelTask();
			mTask.execute(mVideoFeedPath);
		}
	}

	private class VideoTimelineModelTask extends
			AsyncTask<String, Integer, ArrayList<VideoVO>> {

		/**
		 * Cleared on an I/O or parse failure and read in onPostExecute to decide whether to raise
		 * the data-unavailable event.
		 */
		private boolean _dataAvailable = true;

		protected ArrayList<VideoVO> doInBackground(final String... path) {
			
			System.out.println("DOWNLOADING VIDEO JSON...");
			ArrayList<VideoVO> result = new ArrayList<VideoVO>();
			HashMap<String, VideoVO> videosById = new HashMap<String, VideoVO>();
			

			JSONArray jsonVideos;
			


			//Download JSON
			try {
				System.out.println("Path: " + mVideoFeedPath);
				InputStream inputStream = new URL(mVideoFeedPath).openStream();
	
				String jsonStr = convertStreamToString(inputStream);
				inputStream.close();
				JSONTokener tokener = new JSONTokener(jsonStr);
				
				
				//Parse JSON
				try {
					// The feed's top-level value is expected to be a JSON array of video entries.
					jsonVideos = (JSONArray) tokener.nextValue();
	
					for (int i = 0; i < jsonVideos.length(); i++) {
						VideoVO vid = new VideoVO();
	
						JSONObject jsonVideo = jsonVideos.getJSONObject(i);
	
						// Entries whose is_available flag is false are skipped entirely, so they
						// reach neither the list nor the id map.
						boolean isAvailable = getBooleanFromJSONObject(jsonVideo, "is_available");
						if (isAvailable == true) {
	
							vid.setEventType(getStringFromJSONObject(jsonVideo, "code"));
							// display_time must be numeric; a non-numeric value throws
							// NumberFormatException, handled as a parse error.
							vid.setTime(Integer.parseInt(getStringFromJSONObject(jsonVideo, "display_time")));
							vid.setEvent(getStringFromJSONObject(jsonVideo, "name"));
							vid.setVideoID(getStringFromJSONObject(jsonVideo, "video_id"));
							vid.setLargeImage(getStringFromJSONObject(jsonVideo, "large_image_url"));
							vid.setThumbNail(getStringFromJSONObject(jsonVideo, "thumbnail_image_url"));
	
							JSONObject player = getJSONObjectFromJSONObject(jsonVideo, "player");
							vid.setPlayerName(getStringFromJSONObject(player, "full_name"));
							vid.setPlayerShort(getStringFromJSONObject(player, "short_name"));
							vid.setIsAvailable(getBooleanFromJSONObject(jsonVideo, "is_available"));
	
							// A missing variants array throws JSONException, which ends parsing of
							// the whole feed at this entry.
							JSONArray vidVariants = jsonVideo.getJSONArray("variants");
	
							for (int j = 0; j < vidVariants.length(); j++) {
								JSONObject vidVar = vidVariants.getJSONObject(j);
	
								String deviceType = getStringFromJSONObject(vidVar, "device_type");
								String vidPath = getStringFromJSONObject(vidVar, "url");
	
								// Only these two device types are used; if several variants share
								// a type, the last one wins.
								if (deviceType.equals("HTML_mobile")) {
									vid.setPath(vidPath);
	
								} else if (deviceType.equals("HTML_web")) {
									vid.setPathHigh(vidPath);
								}
	
							}
	
							String vId = vid.getVideoID();
							// When ids repeat, the later entry replaces the earlier one in the
							// map, but both stay in the list.
							videosById.put(vId, vid);
							result.add(vid);
	
						}
	
					}
					
					// The id map is swapped only after the whole array parses. After a parse error
					// the old map stays, while result keeps the entries added before the error.
					mVideosById = videosById;
					System.out.println("GOT COMMENTARY EVENTS...");
	
				} catch (JSONException | NumberFormatException e) {
					System.out.println(e.getStackTrace());
					_dataAvailable = false;
				}				
				
				//Object List Sorting
				Collections.sort(result, new VideoComparator());
				
			} catch(IOException e) {
				System.out.println(e.getStackTrace());
				_dataAvailable = false;
			}
			
			// After an IOException the result is empty, because nothing was parsed. After a parse
			// error it holds the partial, still sorted list.
			return result;
		}

		protected void onPostExecute(final ArrayList<VideoVO> result) {
			System.out.println("Got Commentary ");

			// Recorded even when the fetch failed.
			mDateLastUpdateCalled = new Date();
			mInProgress = false;
			// Replaced even on failure, so a failed fetch leaves an empty or partial list in place
			// of the previous one.
			mVideos = result;
			sortVideos();

			// The update event below is dispatched in every case; the unavailable event is added
			// only for a failure when alerts were requested.
			if (_dataAvailable == false && mShowErrorAlert)
				dispatchDataUnavailableEvent();

			dispatchUpdateEvent();

		}

		/**
		 * Linear search that returns the first entry with a matching id, or null.
		 */
		private VideoVO getVideoFromId(ArrayList<VideoVO> array, String id) {
			VideoVO vid;

			int numVids = array.size();
			for (int i = 0; i < numVids; i++) {
				vid = array.get(i);
				if (vid.getVideoID().equals(id)) {
					return vid;
				}
			}

			return null;
		}
	}
	
	// Orders videos by descending time
	public class VideoComparator implements Comparator<VideoVO>{
		
		@Override
		public int compare(VideoVO vid1, VideoVO vid2) {
			// Operands are swapped for descending order: times 10, 45 and 30 sort to 45, 30, 10.
			return (vid2.getTime()).compareTo(vid1.getTime());
		}

	}
	
	/**
	 * Filters rather than sorts: it keeps the order of mVideos, which is already sorted by time.
	 * It clears and refills the same list object, so a list obtained earlier from getVideos
	 * reflects the change.
	 */
	private void sortVideos() {
				
		mSortedVideos.clear();
		buildDesirableEvents();
		int numVids = mVideos.size();
		for(int i=0; i<numVids; i++) {
			VideoVO vid = mVideos.get(i);
			// Videos without an event code are always left out.
			if(vid.getEventType() != null && isDesirableEvent(vid.getEventType()) == true) {
				mSortedVideos.add(vid);
			}
		}
	}

	
	/**
	 * Reads the settings afresh on each call. Each setting defaults to true when it has never been
	 * set, so all ten codes pass until the user turns some off.
	 */
	private void buildDesirableEvents() {
		ArrayList<String> desirableEvents = new ArrayList<String>();
		Resources res = mContext.getResources();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		if(prefs.getBoolean(res.getString(R.string.settings_highlights_start_period), true)) {
			desirableEvents.add(VideoVO.START_PERIOD);
		}
		if(prefs.getBoolean(res.getString(R.string.settings_highlights_try), true)) {
			desirableEvents.add(VideoVO.TRY);
		}
		if(prefs.getBoolean(res.getString(R.string.settings_highlights_conversion), true)) {
			desirableEvents.add(VideoVO.CONVERSION_SCORED);
		}		
		if(prefs.getBoolean(res.getString(R.string.settings_highlights_penalty), true)) {
			desirableEvents.add(VideoVO.PENALTY_SCORED);
		}
		if(prefs.getBoolean(res.getString(R.string.settings_highlights_drop_goal), true)) {
			desirableEvents.add(VideoVO.DROP_GOAL);
		}
		if(prefs.getBoolean(res.getString(R.string.settings_highlights_missed_conversion), true)) {
			desirableEvents.add(VideoVO.MISSED_COVERSION);
		}
		if(prefs.getBoolean(res.getString(R.string.settings_highlights_missed_penalty), true)) {
			desirableEvents.add(VideoVO.MISSED_PEN);
		}
		if(prefs.getBoolean(res.getString(R.string.settings_highlights_missed_drop_goal), true)) {
			desirableEvents.add(VideoVO.MISSED_DROP_GOAL);
		}
		if(prefs.getBoolean(res.getString(R.string.settings_highlights_linebreak), true)) {
			desirableEvents.add(VideoVO.LINEBREAK);
		}
		if(prefs.getBoolean(res.getString(R.string.settings_highlights_sin_bin), true)) {
			desirableEvents.add(VideoVO.SIN_BIN);
		}
		mDesirableEvents = desirableEvents.toArray(new String[desirableEvents.size()]);
	}
	
	/**
	 * Exact, case-sensitive match against the current allowed codes; with none allowed, every
	 * video is filtered out.
	 */
	private boolean isDesirableEvent(String eventCode) {
		boolean matches = false;
		for(int i=0; i<mDesirableEvents.length; i++){
			if(mDesirableEvents[i].equals(eventCode)) {
				matches = true;
				break;
			}
		}
		return matches;
	}
}
