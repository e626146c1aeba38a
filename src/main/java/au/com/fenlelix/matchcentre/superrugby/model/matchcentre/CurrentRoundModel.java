/*
 * Fetches the match-centre current-round JSON and keeps one integer, the round number found at
 * last_game.round.number. updateOverNetwork starts a CurrentRoundTask when idle and online, falls
 * back once to the cache when offline, and otherwise may raise an internet-unavailable event. The
 * task's onPostExecute parses and caches the response and dispatches an update event.
 */
package au.com.fenlelix.matchcentre.superrugby.model.matchcentre;

import android.content.Context;
import android.os.AsyncTask;

import au.com.fenlelix.components.model.AbstractCachedModel;
import au.com.fenlelix.matchcentre.superrugby.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CurrentRoundModel extends AbstractCachedModel {

	/**
	 * Stays 1 until a parse succeeds, and keeps its last value when a later parse fails.
	 */
	private int mCurrentRound = 1;

	private String mPath;
	private CurrentRoundTask mTask;
	private boolean mInProgress = false;

	public CurrentRoundModel(Context context) {
		super(
				context,
				context.getResources()
						.getString(R.string.matchcentre_current_round_path),
				"CurrentRoundModel");
		mPath = context.getResources().getString(
				R.string.matchcentre_current_round_path);
	}

	public int getCurrentRound() {
		return mCurrentRound;
	}

	@Override
	public void updateOverNetwork(boolean showErrorAlerts) {
		if (!mInProgress) {
			if (connectedToInternet(false)) {
				mInProgress = true;
				mTask = new CurrentRoundTask();
				mTask.execute(mPath);
			} else if (mUseCacheFallBack) // Offline: fall back to the cache
			{

				// The fallback flag is cleared before loading from the cache, so only the first
				// offline call uses the cache; later offline calls go to the alert branch.
				mCacheFallbackReason = NO_INTERNET;
				mUseCacheFallBack = false;
				updateFromCache(true);
			} else if (showErrorAlerts)
				dispatchInternetUnavailableEvent();

		}
	}

	@Override
	protected void parseData(byte[] input) {

		String jsonStr = new String(input);

		try {
			JSONTokener tokener = new JSONTokener(jsonStr);
			JSONObject mainObj = (JSONObject) tokener.nextValue();
			JSONObject matchObject = mainObj.getJSONObject("last_game");
			JSONObject roundObject = matchObject.getJSONObject("round");
			// For {"last_game":{"round":{"number":7}}} this stores 7. A missing key or a
			// non-object root is caught and leaves the previous value.
			mCurrentRound = roundObject.getInt("number");
		} catch (JSONException e) {
		} catch (ClassCastException e) {

		} catch (StringIndexOutOfBoundsException e) {

		}

	}

	public class CurrentRoundTask extends AsyncTask<String, Integer, byte[]> {
		private boolean _dataUnavailable = false;

		@Override
		protected byte[] doInBackground(String... path) {
			byte[] byteArray;
			try {
				System.out.println("Path: " + mPath);
				URL url = new URL(mPath);
				InputStream stream = url.openStream();
				byteArray = toByteArray(stream);
				stream.close();
			} catch (IOException e) {

				System.out.println(e.getStackTrace());
				_dataUnavailable = true;
				byteArray = null;

			}

			return byteArray;
		}

		@Override
		protected void onPostExecute(byte[] byteArray) {
			// Cleared before any event is dispatched, so a listener can start another update from
			// inside the event.
			mInProgress = false;
			if (_dataUnavailable == true && mShowErrorAlert == true) {
				dispatchDataUnavailableEvent();
				dispatchUpdateEvent();
			} else if (_dataUnavailable == false && byteArray != null) {
				parseData(byteArray);
				dispatchUpdateEvent();
				mCache.save(byteArray);

			} else if (byteArray == null)

				dispatchUpdateEvent();

		}
	}
}
