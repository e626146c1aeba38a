/*
 * Loads the current season's rounds as JSON and turns them into RoundVO objects plus a zero-based
 * current round index. updateOverNetwork starts a RoundsTask, which reads the bytes from mPath in
 * the background. Its onPostExecute, on the UI thread, then parses them, notifies listeners and
 * caches the raw bytes. When offline it can fall back to the cached copy, and mInProgress keeps a
 * second task from starting while one runs.
 */
package au.com.fenlelix.matchcentre.superrugby.model.matchcentre;

import android.content.Context;
import android.os.AsyncTask;

import au.com.fenlelix.components.model.AbstractCachedModel;
import au.com.fenlelix.matchcentre.superrugby.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class RoundsModel extends AbstractCachedModel {
 
	/**
	 * Zero-based, taken from the one-based current_round_number in the feed.
	 */
	private int mCurrentRoundIndex;
	private boolean mInProgress = false;
	private ArrayList<RoundVO> mRounds=new ArrayList<RoundVO>();
	private RoundsTask mTask;
	private String mPath;
	
	public RoundsModel(Context context) {
		super(context,context.getResources().getString(R.string.matchcentre_rounds_path), "RoundsModel");
		mPath=context.getResources().getString(R.string.matchcentre_rounds_path);
	}

	public int getCurrentRoundIndex() {
		return mCurrentRoundIndex;
	}
	
	/**
	 * Returns a new list on each call, so callers can add or remove items without touching the
	 * model's list, though the RoundVO objects are shared.
	 */
	public ArrayList<RoundVO> getRounds() {
		ArrayList<RoundVO> list=new ArrayList<RoundVO>();
		list.addAll(mRounds);
		return list;
	}
	
	@Override
	protected void updateOverNetwork(boolean showErrorAlert) {
		if (!mInProgress) {
			if (connectedToInternet(false)) {
				mInProgress = true;
				mTask = new RoundsTask();
				mTask.execute(mPath);
			} else {
				if (mUseCacheFallBack) {
					mCacheFallbackReason=NO_INTERNET;
					// The flag is cleared before the cache is read, so the next offline call takes
					// the alert branch unless something sets the flag again.
					mUseCacheFallBack=false;
					updateFromCache(true);
				} else {
					if (showErrorAlert) {
						dispatchInternetUnavailableEvent();
					}
				}
			}
		}
	}
	
	public class RoundsTask extends AsyncTask<String, Integer, byte[]> {

		private boolean _dataUnavailable=false;

		@Override
		protected byte[] doInBackground(String... path) {
			byte[] b = null;

			try {
				// The request goes to mPath; the path argument passed to execute is not read here.
				System.out.println("Path: "+mPath);
				URL url = new URL(mPath);
				InputStream in = url.openStream();
				b = toByteArray(in);
				in.close();
			} catch (IOException e) {
				System.out.println(e.getStackTrace());
				_dataUnavailable=true;
			}
			return b;
		}
		
		@Override
		protected void onPostExecute(byte[] result) {
			
			// Cleared first, so a listener reacting to the update event below can start a new
			// update.
			mInProgress=false;

			// A failed fetch with alerts off dispatches only the update event, so listeners hear
			// that the update ended.
			if (_dataUnavailable && mShowErrorAlert) {
				dispatchDataUnavailableEvent();
				dispatchUpdateEvent();
			} else if (_dataUnavailable==false && result!=null) {					
				parseData(result);			
				dispatchUpdateEvent();
				// Listeners hear before the bytes are saved, and the bytes are cached even if
				// parseData stopped early, since it catches its own errors.
				mCache.save(result);
			} else {
				dispatchUpdateEvent();
			}	
								
		}
	}
	
	@Override
	protected void parseData(byte[] data) {
		String str=new String(data);
		
		try {
			JSONTokener parser = new JSONTokener(str);
	
			// Replaced before parsing, so after a JSON error the list holds only the rounds read
			// before the failure.
			mRounds = new ArrayList<RoundVO>();
	
			
			JSONObject rounds = (JSONObject) parser.nextValue();
			JSONObject currentSeason = this.getJSONObjectFromJSONObject(rounds, "current_season");
			JSONArray roundsJson = this.getJSONArrayFromJSONObject(currentSeason, "rounds");
			// For example, current_round_number 5 gives index 4, and 0 gives -1, which is clamped
			// to 0.
			mCurrentRoundIndex=Math.max(0, this.getIntFromJSONObject(currentSeason, "current_round_number")-1);
			
			for (int i=0;i<roundsJson.length();i++) {
				JSONObject jsonRound=roundsJson.getJSONObject(i);
				RoundVO round=new RoundVO();
				round.setName(jsonRound.getString("name"));
				round.setNumber(jsonRound.getInt("number"));
				round.setShortName(jsonRound.getString("short_name"));
				round.setMatchesInRound(jsonRound.getInt("matches_in_round"));
				round.setIsFinal(jsonRound.getBoolean("is_final"));
				round.setIsGrandFinal(jsonRound.getBoolean("is_grand_final"));
				round.setIsPlayoff(jsonRound.getBoolean("is_playoff"));
				mRounds.add(round);	
			}
		} catch (JSONException e) {
			
		} catch (StringIndexOutOfBoundsException e) {
			
		} catch (ClassCastException e) {
			
		}		
	}
}
