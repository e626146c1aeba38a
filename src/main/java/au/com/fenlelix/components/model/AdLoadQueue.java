/*
 * Fetches ad text by URL one at a time, keeping results in soft references and handing each result
 * to every listener waiting on that URL. load answers at once from the cache when it can.
 * Otherwise it records the listener under the URL and appends the URL to a first-in, first-out
 * queue, and only the first queued URL starts an AdLoadTask. When the task finishes, adLoaded
 * caches and delivers the result, drops the head of the queue and starts the next URL, so
 * downloads run strictly in sequence. The queue and the listener table are shared by all these
 * calls.
 */
package au.com.fenlelix.components.model;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdLoadQueue {

	/*
	 * Utility class that keeps a list of previously cached ads and only loads "new" ads
	 */

	protected Hashtable<String, SoftReference<String>> mCachedAds = new Hashtable<String, SoftReference<String>>();

	/**
	 * URLs waiting to download, in order; index 0 is the one the running task is fetching.
	 */
	protected ArrayList<String> mLoadQue = new ArrayList<String>();
	/**
	 * Keyed by URL; a key exists only while that URL is pending, and its presence is what stops
	 * the same URL from being queued twice.
	 */
	protected Hashtable<String, ArrayList<AdLoadQueueListener>> mListeners = new Hashtable<String, ArrayList<AdLoadQueueListener>>();
	protected AdLoadTask mTask; // only one task in the que at a time

	public AdLoadQueue() {

	}

	/**
	 * Replaces the collections rather than clearing them, so pending URLs and their listeners are
	 * dropped while cached ads are kept.
	 */
	public void stopQue() {
		if (mTask != null) {
			mTask.cancel(true);
		}
		mLoadQue = new ArrayList<String>();
		mListeners = new Hashtable<String, ArrayList<AdLoadQueueListener>>();
	}

	public void load(String src, AdLoadQueueListener listener) {
		SoftReference<String> cachedAd = mCachedAds.get(src);
		if (cachedAd != null && cachedAd.get()  != null) {
			listener.loadedFromCache(cachedAd.get());
		} else {

			ArrayList<AdLoadQueueListener> listenersList = mListeners.get(src);

			if (listenersList == null) {
				listenersList = new ArrayList<AdLoadQueueListener>();
				listenersList.add(listener);
				mListeners.put(src, listenersList);
				mLoadQue.add(src);

				if (mLoadQue.size() == 1) { // if that was the only item in the que then the task is not running and it
											// needs to be started
					loadLatestInQue();
				}
			} else {
				listenersList.add(listener);
			}
		}
	}

	public void loadIfCached(String src, AdLoadQueueListener listener) {
		SoftReference<String> cachedAd = mCachedAds.get(src);
		if (cachedAd != null && cachedAd.get()  != null) {
			listener.loadedFromCache(cachedAd.get());
		}
	}

	/**
	 * Removes only the first entry that is the same object for this URL, and drops the URL key
	 * once its list is empty; the URL itself stays in the download queue.
	 */
	public void removeListener(String src, AdLoadQueueListener listener) {

		ArrayList<AdLoadQueueListener> listenersList = mListeners.get(src);
		if (listenersList != null) {

			int numListeners = listenersList.size();
			for (int i = 0; i < numListeners; i++) {

				AdLoadQueueListener aListener = listenersList.get(i);
				if (aListener == listener) {
					listenersList.remove(i);
					if (listenersList.size() == 0) {
						mListeners.remove(src);
					}
					return;
				}
			}
		}
	}

	/**
	 * Same identity removal, applied to every URL, with at most one entry removed per URL.
	 */
	public void removeListener(AdLoadQueueListener listener) {

		Enumeration<String> keys = mListeners.keys();
		while (keys.hasMoreElements()) {

			String key = keys.nextElement();

			ArrayList<AdLoadQueueListener> listenersList = mListeners.get(key);

			if (listenersList != null) {

				int numListeners = listenersList.size();
				for (int i = 0; i < numListeners; i++) {

					AdLoadQueueListener aListener = listenersList.get(i);
					if (aListener == listener) {
						listenersList.remove(i);
						if (listenersList.size() == 0) {
							mListeners.remove(key);
						}
						break;
					}
				}
			}
		}
	}

	protected void loadLatestInQue() {

		if (mLoadQue.size() > 0) {
			mTask = new AdLoadTask();
			mTask.execute(mLoadQue.get(0));
		}
	}

	/**
	 * Runs on the main thread after a download. A null result is not cached but is still passed to
	 * listeners as loaded(null).
	 */
	protected void adLoaded(String src, String data) {

		mTask = null;

		if (data != null) {
			mCachedAds.put(src, new SoftReference<String>(data));
		}

		ArrayList<AdLoadQueueListener> listenersList = mListeners.get(src);

		if (listenersList != null && listenersList.size() > 0) {

			int numListeners = listenersList.size();
			for (int i = 0; i < numListeners; i++) {
				AdLoadQueueListener listener = listenersList.get(i);
				if (listener != null) {
					listener.loaded(data);
				}
			}
			mListeners.remove(src);
		}
		// The head of the queue is the URL just fetched, so removing index 0 moves on to the next
		// one, which loadLatestInQue then starts if present.
		if (mLoadQue.size() > 0) {
			mLoadQue.remove(0);
		}
		loadLatestInQue();
	}

	/*
	 * UTILITY INTERFACE AdLoadQueueListener
	 */

	public interface AdLoadQueueListener {
		public void loaded(String adData);
		public void loadedFromCache(String adData);
	}

	/*
	 * UTILITY CLASS AdLoadTask
	 */

	public class AdLoadTask extends AsyncTask<String, Void, String> {
		
		private String mSrc;

		@Override
		protected String doInBackground(String... params) {
			mSrc = params[0];
			return downloadAd(mSrc);
		}

		@Override
		protected void onPostExecute(String adData) {
			adLoaded(mSrc, adData);
		}

		private String downloadAd(String urlStr) {

			String result = null;
			try {
				URL url = new URL(urlStr);
				URLConnection connection = url.openConnection();

				// Takes the charset from a content type such as "text/html; charset=UTF-8", which
				// gives "UTF-8"; any content type not in that form falls back to ISO-8859-1.
				Pattern p = Pattern.compile("text/html;\\s+charset=([^\\s]+)\\s*");
				String content = connection.getContentType();
				// A null content type leaves the result null, as does a malformed URL or any I/O
				// error below.
				if (content != null) {
					Matcher m = p.matcher(content);
					String charset;
					if (m.matches()) {
						charset = m.group(1);
					} else {
						charset = "ISO-8859-1";
					}
					Reader r = new InputStreamReader(connection.getInputStream(), charset);
					StringBuilder buf = new StringBuilder();
					// Reads one char at a time until read returns -1 at the end of the stream.
					while (true) {
						int ch = r.read();
						if (ch < 0)
							break;
						buf.append((char) ch);
					}
					r.close();
					result = buf.toString();
				}
			} catch (MalformedURLException e) {

			} catch (IOException e) {
			}
			return result;
		}
	}
}
