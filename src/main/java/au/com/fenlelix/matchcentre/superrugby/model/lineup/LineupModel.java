/*
 * Downloads one match's lineup feed, builds a home and an away LineupTeamVO with their players,
 * and pairs the two sides row by row for side-by-side display. update starts a background task
 * when none is running and a connection is present. doInBackground fetches and parses the JSON
 * into a two-slot array. onPostExecute on the main thread then splits each side into starters and
 * reserves by the text of the match position and fills the starting and reserve pair lists. When
 * both teams are flagged as confirmed lineups the two groups stay separate; otherwise every player
 * goes into the starting pairs. The success and failure branches both dispatch an update event.
 */
package au.com.fenlelix.matchcentre.superrugby.model.lineup;

import android.content.Context;
import android.os.AsyncTask;

import au.com.fenlelix.components.model.AbstractModel;
import au.com.fenlelix.matchcentre.superrugby.R;
import au.com.fenlelix.matchcentre.superrugby.model.teams.TeamsModel;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LineupModel extends AbstractModel {
	
	private LineupModelTask mTask;
	
	private String mReferee = "";
	private LineupTeamVO mHomeTeam = new LineupTeamVO();
	private LineupTeamVO mAwayTeam = new LineupTeamVO();
	
	private ArrayList<PlayerVO[]> mPlayerPairsStarting = new ArrayList<PlayerVO[]>();
	private ArrayList<PlayerVO[]> mPlayerPairsReserves = new ArrayList<PlayerVO[]>();
	
	/**
	 * Set before a task starts and cleared in both branches of onPostExecute, so a second update
	 * cannot start a parallel download.
	 */
	private Boolean mInProgress = false;
	
	private String mPath;
	
	/**
	 * True only when both teams report is_lineup; it decides how onPostExecute arranges the pairs.
	 */
	private boolean mIsLineUp = false;
	
	public LineupModel( Context context, String matchid ) {
		super(context);
		
		mPath = context.getResources().getString(R.string.lineup_path);
		// Replaces each occurrence of the literal text "matchid" in the resource path with the
		// given id, so a template "a/matchid/b" with id "42" becomes "a/42/b".
		mPath = mPath.replace("matchid", matchid);
		
	}
	
	public void update( boolean showErrorAlerts ) {
		
		// The request is timestamped even when no task is started.
		mDateLastUpdateCalled = new Date();
		mShowErrorAlert = showErrorAlerts;

		if ( !mInProgress && connectedToInternet() ) {
			// skipped while a download is already in progress
			mInProgress = true;
			mTask = new LineupModelTask();
			mTask.execute();
		}
	}
	
	public LineupTeamVO getHomeTeam() { return mHomeTeam; }
	public LineupTeamVO getAwayTeam() { return mAwayTeam; }
	
	public ArrayList<PlayerVO[]> getPlayerPairsStarting() { return mPlayerPairsStarting; }
	public ArrayList<PlayerVO[]> getPlayerPairsReserves() { return mPlayerPairsReserves; }
	public boolean getIsLineup() { return mIsLineUp; }
	
	
	
	private class LineupModelTask extends AsyncTask<String,Integer,LineupTeamVO[]> {
		
		private boolean _dataAvailable = true;
	    
		protected LineupTeamVO[] doInBackground(String... path) {
			System.out.println("DOWNLOADING LINEUP JSON...");
			// A slot stays null for any team not finished before an error.
			LineupTeamVO[] result = new LineupTeamVO[2];
			
			try {
				
				System.out.println("Path: " + mPath);
				URL url = new URL( mPath );
				InputStream inputStream = url.openStream();
				String jsonStr = convertStreamToString(inputStream);
				inputStream.close();
				
				JSONTokener tokener = new JSONTokener(jsonStr);
			 	System.out.println("length: " + jsonStr.length());
			 	System.out.println("JSON: " + jsonStr);
			 	
			 	// The inner catches cover a malformed document and a top-level value that is not a
			 	// JSON object, which fails the cast.
			 	try {
				 	JSONObject holderObj = (JSONObject) tokener.nextValue();
				 	
				 	// team_A ends up in the first slot and becomes the home team; team_B becomes
				 	// the away team.
				 	JSONObject teamAJson = getJSONObjectFromJSONObject(holderObj, "team_A");
				 	JSONObject teamBJson = getJSONObjectFromJSONObject(holderObj, "team_B");
				 	
				 	LineupTeamVO teamA = new LineupTeamVO();
				 	teamA.setTeamID( Integer.toString( getIntFromJSONObject(teamAJson, "id") ) ) ;				 	
				 	teamA.setName( getStringFromJSONObject(teamAJson, "name") );
				 	teamA.setIsLineUp( getBooleanFromJSONObject(teamAJson, "is_lineup") );
				 	
				 	JSONArray playersA = (JSONArray) teamAJson.get("players");
				 	ArrayList<PlayerVO> playerList = new ArrayList<PlayerVO>();
				 	for ( int j = 0 ; j < playersA.length(); j++) {
				 		JSONObject jsonPlayer = playersA.getJSONObject(j);
				 		
				 		PlayerVO player = getPlayerFromJSONObject( jsonPlayer, teamA.getTeamID() );
				 		playerList.add( player );
				 	}
				 	teamA.setPlayers( playerList.toArray(new PlayerVO[ playerList.size() ]) );
				 	
				 	// If team B then fails, this slot is filled but _dataAvailable is false, so
				 	// onPostExecute ignores it.
				 	result[0] = teamA;
				 	    			
		    		LineupTeamVO teamB = new LineupTeamVO();
		    		teamB.setTeamID( Integer.toString( getIntFromJSONObject(teamBJson, "id") ) ) ;
		    		teamB.setName( getStringFromJSONObject(teamBJson, "name") );
		    		teamB.setIsLineUp( getBooleanFromJSONObject(teamBJson, "is_lineup") );
		    		
		    		JSONArray playersB = (JSONArray) teamBJson.get("players");
				 	ArrayList<PlayerVO> playerListB = new ArrayList<PlayerVO>();
				 	for ( int j = 0 ; j < playersB.length(); j++) {
				 		JSONObject jsonPlayer = playersB.getJSONObject(j);
				 		
				 		PlayerVO player = getPlayerFromJSONObject( jsonPlayer, teamB.getTeamID() );
				 		playerListB.add( player );
				 	}
				 	teamB.setPlayers( playerListB.toArray(new PlayerVO[ playerListB.size() ]) );

		    		result[1] = teamB;
		    		System.out.println("GOT GROUP FIXTURES...");
			 	} catch (JSONException e) {
			 		System.out.println(e.getStackTrace());
			 		_dataAvailable = false;
			 	} catch (ClassCastException e) {
			 		System.out.println(e.getStackTrace());
			 		_dataAvailable = false;
			 	}	
			} catch (IOException e) { 
				System.out.println(e.getStackTrace());
				_dataAvailable = false;
			} catch (StringIndexOutOfBoundsException e) {
				_dataAvailable = false;
			}
			
			return result;
		}
	    
	    protected void onPostExecute(LineupTeamVO[] result) {
	    	
	    	// update the boolean tracking if this is a full lineup, or just an expected starting XV
	    	mIsLineUp = result[0] != null && result[0].getIsLineUp() && result[1] != null && result[1].getIsLineUp();

	    	
			if ( _dataAvailable ) {
				mDateFeedLastUpdated = new Date();
				System.out.println("Got Line Ups");
				mInProgress = false;
				
				mHomeTeam = result[0];
				mAwayTeam = result[1];
				
				PlayerVO[] homeTeam = mHomeTeam.getPlayers();
				PlayerVO[] awayTeam = mAwayTeam.getPlayers();
				
				ArrayList<PlayerVO> homeStarting = new ArrayList<PlayerVO>();
				ArrayList<PlayerVO> homeReserves = new ArrayList<PlayerVO>();
				ArrayList<PlayerVO> awayStarting = new ArrayList<PlayerVO>();
				ArrayList<PlayerVO> awayReserves = new ArrayList<PlayerVO>();
				
				for(int i = 0; i < homeTeam.length; i++) {
					final PlayerVO player = homeTeam[i];
					
					// A match position containing "reserve" in any case, for example "Reserve
					// Prop", counts as a reserve; every other position counts as a starter.
					if (player.getMatchPosition().toLowerCase().contains("reserve")) {
						homeReserves.add(player);
					} else {
						homeStarting.add(player);
					}
				}
				
				for(int i = 0; i < awayTeam.length; i++) {
					final PlayerVO player = awayTeam[i];
					
					if (player == null)
						continue;
					
					if (player.getMatchPosition().toLowerCase().contains("reserve")) {
						awayReserves.add(player);
					} else {
						awayStarting.add(player);
					}
				}
				
				mPlayerPairsStarting = new ArrayList<PlayerVO[]>();
				mPlayerPairsReserves = new ArrayList<PlayerVO[]>();
				
				// Each pair holds the home and away players at the same index, and the shorter
				// side's missing slots are null. With 15 home starters and 14 away, this gives 15
				// pairs, and the last one has a null away slot.
				if ( mIsLineUp) {
					// for LINE-UPS, display STARTING XV and RESERVES separately
					int numPlayers = Math.max(homeStarting.size(), awayStarting.size());
					for(int i = 0; i < numPlayers; i++ ){
						
						PlayerVO[] playerPair = new PlayerVO[2];
						
						try {
							playerPair[0] = homeStarting.get(i);
							
						} catch (IndexOutOfBoundsException e) {
							playerPair[0] = null;
						}
						
	
						try {
							playerPair[1] = awayStarting.get(i);
							
						} catch (IndexOutOfBoundsException e) {
							playerPair[1] = null;
						}
						
						mPlayerPairsStarting.add(playerPair);
					}
					
					// Reserves are paired the same way, again starting from index 0.
					numPlayers = Math.max(homeReserves.size(), awayReserves.size());
					for(int i = 0; i < numPlayers; i++ ){
						
						PlayerVO[] playerPair = new PlayerVO[2];
						
						try {
							playerPair[0] = homeReserves.get(i);
							
						} catch (IndexOutOfBoundsException e) {
							playerPair[0] = null;
						}
						
	
						try {
							playerPair[1] = awayReserves.get(i);
							
						} catch (IndexOutOfBoundsException e) {
							playerPair[1] = null;
						}
						
						mPlayerPairsReserves.add(playerPair);
					}
				} else {
					// For SQUAD SELECTIONS, show all as STARTING XV
					ArrayList<PlayerVO> homeSquad = new ArrayList<PlayerVO>();
					ArrayList<PlayerVO> awaySquad = new ArrayList<PlayerVO>();
					
					homeSquad.addAll(homeStarting);
					homeSquad.addAll(homeReserves);
					
					awaySquad.addAll(awayStarting);
					awaySquad.addAll(awayReserves);
					
					int numPlayers = Math.max(homeSquad.size(), awaySquad.size());
					for(int i = 0; i < numPlayers; i++ ){
						
						PlayerVO[] playerPair = new PlayerVO[2];
						
						try {
							playerPair[0] = homeSquad.get(i);
							
						} catch (IndexOutOfBoundsException e) {
							playerPair[0] = null;
						}
						
	
						try {
							playerPair[1] = awaySquad.get(i);
							
						} catch (IndexOutOfBoundsException e) {
							playerPair[1] = null;
						}
						
						mPlayerPairsStarting.add(playerPair);
					}
				}
				
				dispatchUpdateEvent();
				
			} else {
				// On failure the previous teams and pairs are kept.
				mInProgress = false;
				
				if ( mShowErrorAlert )
					dispatchDataUnavailableEvent();

				dispatchUpdateEvent();
			}
	    }
	    
	    /**
	     * position_description fills both the position and the match position, so the reserve test
	     * reads the same text that is shown as the position. The jumper number is stored as
	     * decimal text, so 9 becomes "9".
	     */
	    private PlayerVO getPlayerFromJSONObject( JSONObject jsonObj, String teamID ) {
	    	PlayerVO player = new PlayerVO();
	    	
	 		player.setId( getIntFromJSONObject(jsonObj, "id") );
	 		
	 		player.setName( getStringFromJSONObject(jsonObj, "short_name") );
	 		player.setLongName( getStringFromJSONObject(jsonObj, "full_name") );
	 		player.setPosition( getStringFromJSONObject(jsonObj, "position_description") );
	 		player.setMatchPosition( getStringFromJSONObject(jsonObj, "position_description") );
	 		player.setJumperNo( Integer.toString( getIntFromJSONObject(jsonObj, "jumper_number") ) );
	 		player.setTeam( TeamsModel.getTeamFromId(teamID) );

			return player;
		}

	}

}
