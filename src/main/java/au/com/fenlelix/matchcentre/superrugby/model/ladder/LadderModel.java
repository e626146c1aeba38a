/*
 * Downloads the ladder feed, parses its teams array into LadderItemVO rows and keeps four lists:
 * the whole competition and one per conference. updateOverNetwork starts a background task only
 * when none is running and a connection is present. The task reads the feed into bytes, and
 * onPostExecute on the main thread parses them, dispatches update events and saves the raw bytes
 * to the inherited cache. Each parse builds new list objects, so a caller holding an earlier list
 * keeps the old rows.
 */
package au.com.fenlelix.matchcentre.superrugby.model.ladder;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;

import au.com.fenlelix.components.model.AbstractCachedModel;
import au.com.fenlelix.matchcentre.superrugby.R;
import au.com.fenlelix.matchcentre.superrugby.model.teams.TeamsModel;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LadderModel extends AbstractCachedModel {
	
	private LadderModelTask mTask;
	/**
	 * Becomes the same object as the parse's result list, so it holds every team, including any
	 * whose conference matches none of the three names.
	 */
	private ArrayList<LadderItemVO> mOverallLadder = new ArrayList<LadderItemVO>();
	
	private ArrayList<LadderItemVO> mAuLadder = new ArrayList<LadderItemVO>();
	private ArrayList<LadderItemVO> mNzLadder = new ArrayList<LadderItemVO>();
	private ArrayList<LadderItemVO> mSaLadder = new ArrayList<LadderItemVO>();
	
	/**
	 * Set before a task starts and cleared at the end of onPostExecute, so repeated update calls
	 * start only one download at a time.
	 */
	private boolean mInProgress = false;
	/**
	 * Feed URL from resources; the background task opens this field rather than the argument it is
	 * given.
	 */
	private String mPath;
	
	public LadderModel( Context context ) {
		// The base class receives the same feed path and the cache name "ladder".
		super( context, context.getResources().getString(R.string.ladder_feed_path), "ladder");
		Resources res = context.getResources();
		mPath = res.getString(R.string.ladder_feed_path);
	}
	
	public ArrayList<LadderItemVO> getOverallLadder() {	return mOverallLadder; }
	public ArrayList<LadderItemVO> getAuLadder() {	return mAuLadder; }
	public ArrayList<LadderItemVO> getNzLadder() {	return mNzLadder; }
	public ArrayList<LadderItemVO> getSaLadder() {	return mSaLadder; }
	
	
	protected void updateOverNetwork(boolean showErrorAlerts) {

		// Kept for onPostExecute, which uses it to decide whether to dispatch the data-unavailable
		// event.
		mShowErrorAlert = showErrorAlerts;

		if ( !mInProgress && connectedToInternet() ) {
			mInProgress = true;
			mTask = new LadderModelTask();
			mTask.execute( new String[]{ mPath } );
		}
	}
	
	/**
	 * Bytes become a string in the platform default charset. A JSONException inside the first loop
	 * leaves all four lists as they were, since they are only replaced after every team has been
	 * read.
	 */
	protected void parseData(byte[] bytes) {
		String jsonStr = new String(bytes);
		try {
			JSONTokener tokener = new JSONTokener(jsonStr);
			
			// main object
			JSONObject jsonObj = (JSONObject) tokener.nextValue();
			
			// get teams
			JSONArray jsonTeams = jsonObj.getJSONArray("teams");
			ArrayList<LadderItemVO> resultList = new ArrayList<LadderItemVO>();
			int numTeams = jsonTeams.length();
			
			for (int i = 0; i < numTeams; i++) {
				LadderItemVO ladderItem = new LadderItemVO();

				JSONObject ladderJSON = jsonTeams.getJSONObject(i);
				ladderItem.setTeamID(getIntFromJSONObject(ladderJSON, "id"));
				// The team must be looked up here, before its short name is read below.
				ladderItem.setTeam(TeamsModel.getTeamFromId(ladderItem.getTeamID()));
				
				ladderItem.setTeamName(getStringFromJSONObject(ladderJSON, "name"));
				ladderItem.setTeamCode(getStringFromJSONObject(ladderJSON, "code"));
				ladderItem.setTeamShort(ladderItem.getTeam().getShortName());
				
				JSONObject jsonStats = getJSONObjectFromJSONObject(ladderJSON, "stats");
				ladderItem.setPosition(getIntFromJSONObject(jsonStats, "conference_position"));
				ladderItem.setOverallPosition(getIntFromJSONObject(jsonStats, "position"));
				ladderItem.setPlayed(getIntFromJSONObject(jsonStats, "played"));
				ladderItem.setWon(getIntFromJSONObject(jsonStats, "won"));
				ladderItem.setDrawn(getIntFromJSONObject(jsonStats, "drawn"));
				ladderItem.setLost(getIntFromJSONObject(jsonStats, "lost"));
				ladderItem.setPointsFor(getIntFromJSONObject(jsonStats, "for"));
				ladderItem.setPointsAgainst(getIntFromJSONObject(jsonStats, "against"));
				ladderItem.setPointsDiff(getIntFromJSONObject(jsonStats, "difference"));
				ladderItem.setBonusPoints(getIntFromJSONObject(jsonStats, "bonus_points"));
				ladderItem.setPoints(getIntFromJSONObject(jsonStats, "points"));
				
				// The conference is a nested object, and only its name field is kept.
				ladderItem.setConference(getStringFromJSONObject(getJSONObjectFromJSONObject(ladderJSON, "conference"), "name"));
				
				resultList.add(ladderItem);
			}
			
			mAuLadder = new ArrayList<LadderItemVO>();
			mNzLadder = new ArrayList<LadderItemVO>();
			mSaLadder = new ArrayList<LadderItemVO>();
			
			// A row joins a conference list only on an exact, case-sensitive name match; any other
			// conference appears only in the overall ladder.
			for( int i = 0; i < resultList.size(); i++ ) {
				final LadderItemVO item = resultList.get(i);
				if ( item.getConference().equals("Australia"))
					mAuLadder.add( item );
				else if ( item.getConference().equals("New Zealand"))
					mNzLadder.add( item );
				else if ( item.getConference().equals("South Africa"))
					mSaLadder.add( item );	
			}
			
			// The overall list is the same object as resultList, so sorting reorders it in place;
			// each conference list is sorted by conference position.
			mOverallLadder = resultList;
			Collections.sort( mOverallLadder, new OverallLadderComparator());
			Collections.sort( mAuLadder, new ConferenceLadderComparator());
			Collections.sort( mNzLadder, new ConferenceLadderComparator());
			Collections.sort( mSaLadder, new ConferenceLadderComparator());

		} catch (JSONException e) {
		} catch (StringIndexOutOfBoundsException e) {
		}
	}
	
	
	public class OverallLadderComparator implements Comparator<LadderItemVO> {
        public int compare(LadderItemVO i1, LadderItemVO i2) {
        	int pos1 = i1.getOverallPosition();
            int pos2 = i2.getOverallPosition();
            
            // Three-way comparison without subtraction; positions 3 and 1 give 1, so the team in
            // position 1 sorts first.
            return (pos1 < pos2) ? -1 : ((pos1 == pos2) ? 0 : 1);
        }
	}
	
	public class ConferenceLadderComparator implements Comparator<LadderItemVO> {
        public int compare(LadderItemVO i1, LadderItemVO i2) {
        	int pos1 = i1.getPosition();
            int pos2 = i2.getPosition();
            
            return (pos1 < pos2) ? -1 : ((pos1 == pos2) ? 0 : 1);
        }
	}
	
	
	class LadderModelTask extends AsyncTask<String,Integer,byte[]> {
		
		private boolean _dataAvailable = true;

		@Override
		protected byte[] doInBackground(String... path) {
			// Stays null if opening or reading the stream throws.
			byte[] bytes = null;
			
			try {
				URL url = new URL( mPath );
				InputStream inputStream = url.openStream();
				bytes = AbstractCachedModel.toByteArray(inputStream);
				inputStream.close();
			} catch (IOException e) {
				_dataAvailable = false;
			}
			
			return bytes;
		}
	    
	    @Override
	    protected void onPostExecute(byte[] result) {
	    	// Stamped on every completion, whether or not data arrived.
	    	mDateLastUpdateCalled = new Date();
			// With alerts off, a failed download whose bytes stayed null falls through to the last
			// branch, which still dispatches an update without the unavailable event.
			if ( !_dataAvailable && mShowErrorAlert ) {
				dispatchDataUnavailableEvent();		
				dispatchUpdateEvent();
				
			} else if ( _dataAvailable && result != null){

				parseData(result);
				dispatchUpdateEvent();
				// The raw bytes are cached, not the parsed rows, and only after listeners have
				// been told of the update.
				mCache.save(result, new Date());
				
			} else if ( result == null ) {
				dispatchUpdateEvent();
			}
			
			// Cleared last, so a new update can begin only once this result has been handled.
			mInProgress = false;
	    }
	}

}
