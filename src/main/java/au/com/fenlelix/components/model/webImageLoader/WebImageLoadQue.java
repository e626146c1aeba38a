package au.com.fenlelix.components.model.webImageLoader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Loads one image at a time. The head of mLoadQue is the download in flight. A repeat request for
 * a src already queued joins that src's listener list instead of downloading again.
 */
public class WebImageLoadQue {

	private static WebImageLoadQue mInstance;

	protected Hashtable<String, SoftReference<Bitmap>> mCachedBitmaps = new Hashtable<String, SoftReference<Bitmap>>();
	protected ArrayList<String> mLoadQue = new ArrayList<String>();
	protected Hashtable<String, ArrayList<WebImageLoadQueListener>> mListeners = new Hashtable<String, ArrayList<WebImageLoadQueListener>>();
	protected WebImageLoadTask mTask;

	/**
	 * Return the static Instance of the web image loader queue
	 * 
	 * @return
	 */
	public static WebImageLoadQue getInstance () {
		// This lazy check is not synchronized, so call it from one thread. The AsyncTask callbacks
		// here already run on the UI thread.
		if (mInstance == null) {
			mInstance = new WebImageLoadQue();
		}
		return mInstance;
	}

	/**
	 * Stops the que. Any image loads that have not yet completed will never be loaded or reported to any listeners
	 */
	public void stopQue () {
		if (mTask != null) {
			mTask.cancel(true);
		}
		// A cancelled AsyncTask gets onCancelled rather than onPostExecute, so imageLoaded never
		// runs to advance the queue. Starting from empty collections lets the next load see size 1
		// and start a new task.
		mLoadQue = new ArrayList<String>();
		mListeners = new Hashtable<String, ArrayList<WebImageLoadQueListener>>();
	}

	/**
	 * load an image at src and notify a WebImageLoadQueListener
	 * 
	 * @param src
	 * @param listener
	 */
	public void load (String src, WebImageLoadQueListener listener) {
		SoftReference<Bitmap> cachedBitmap = mCachedBitmaps.get(src);
		if (cachedBitmap != null && cachedBitmap.get() != null) {
			listener.loadedFromCache(cachedBitmap.get());
		} else {
			// check If there is an than add a listeners to the listeners list
			// for that image
			ArrayList<WebImageLoadQueListener> listenersList = mListeners.get(src);
			// A missing list means no pending request for src. If every listener of a queued src
			// is removed, a later load queues src again and it downloads twice.
			if (listenersList == null) {
				// If there is not than add the image to the back of the load que
				listenersList = new ArrayList<WebImageLoadQueListener>();
				listenersList.add(listener);
				mListeners.put(src, listenersList);
				mLoadQue.add(src);
				// Size 1 means the queue was idle. Otherwise imageLoaded starts the next entry
				// when the current one finishes.
				if (mLoadQue.size() == 1) {
					loadLatestInQue();
				}
			} else {
				listenersList.add(listener);
			}
		}
	}

	/**
	 * Will load the image straight from cache if it available there. Useful when you want to reduce flickering if there are many images that may be images loaded asyncronously or from cache.
	 * 
	 * @param src
	 * @param listener
	 */
	public void loadIfCached(String src, WebImageLoadQueListener listener) {
		SoftReference<Bitmap> cachedBitmap = mCachedBitmaps.get(src);
		if (cachedBitmap != null && cachedBitmap.get() != null) {
			listener.loadedFromCache(cachedBitmap.get());
		}
	}
	
	/**
	 * Removes a listener that is listening for image at src
	 * 
	 * @param src
	 * @param listener
	 */
	public void removeListener (String src, WebImageLoadQueListener listener) {
		ArrayList<WebImageLoadQueListener> listenersList = mListeners.get(src);
		if (listenersList != null) {
			int numListeners = listenersList.size();
			// Returns on the first match, so a listener added twice for one src is removed once.
			// The return also stops the loop before it runs past the shortened list.
			for (int i = 0; i < numListeners; i++) {
				WebImageLoadQueListener aListener = listenersList.get(i);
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
	 * searches though all known listeners and removes listener
	 * 
	 * @param listener
	 */
	public void removeListener (WebImageLoadQueListener listener) {
		// Hashtable's Enumeration is not fail-fast, so removing a key while walking the keys does
		// not throw.
		for (Enumeration<String> keys = mListeners.keys(); keys.hasMoreElements();) {
			String key = keys.nextElement();
			ArrayList<WebImageLoadQueListener> listenersList = mListeners.get(key);
			if (listenersList != null) {
				int numListeners = listenersList.size();
				for (int i = 0; i < numListeners; i++) {
					WebImageLoadQueListener aListener = listenersList.get(i);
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

	/**
	 * Called from the loading task when src has been loaded
	 * 
	 * @param src
	 * @param bitmap
	 */
	public void imageLoaded (String src, Bitmap bitmap) {
		// Cleared before loadLatestInQue below may assign the next task.
		mTask = null;
		// add the loaded image to the image cache
		if (bitmap != null) {
			// A null bitmap from a failed download or decode is not cached, so a later load tries
			// again.
			mCachedBitmaps.put(src, new SoftReference<Bitmap>(bitmap));
		}
		// loop through all the listeners for that image and trigger a loaded on them.
		ArrayList<WebImageLoadQueListener> listenersList = mListeners.get(src);
		if (listenersList != null && listenersList.size() > 0) {
			int numListeners = listenersList.size();
			for (int i = 0; i < numListeners; i++) {
				WebImageLoadQueListener listener = listenersList.get(i);
				if (listener != null) {
					// Listeners can receive null here when the download or decode failed.
					listener.loaded(bitmap);
				}
			}
			// clear the listeners for this image as it has now been loaded
			mListeners.remove(src);
		}
		// remove this src from the load que adn load the next one in the que if required.
		if (mLoadQue.size() > 0) {
			// Always drops the head. This relies on the finished src being mLoadQue.get(0), which
			// is where loadLatestInQue took it from.
			mLoadQue.remove(0);
		}
		loadLatestInQue();
	}

	/**
	 * Load the first image in the mLoadQue
	 */
	protected void loadLatestInQue () {
		if (mLoadQue.size() > 0) {
			mTask = new WebImageLoadTask();
			mTask.execute(mLoadQue.get(0));
		}
	}

	/**
	 * Non-static so onPostExecute can call imageLoaded on the owning queue. That callback runs on
	 * the UI thread.
	 */
	public class WebImageLoadTask extends AsyncTask<String, Void, Bitmap> {

		String _src;

		@Override
		protected Bitmap doInBackground(String... params) {
			// Kept so onPostExecute can report which src finished.
			_src = params[0];
			return downloadBitmap();
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			imageLoaded(_src, bitmap);
		}

		private Bitmap downloadBitmap() {
			DefaultHttpClient client = new DefaultHttpClient();
			HttpGet getRequest = new HttpGet(_src);
			try {
				HttpResponse response = client.execute(getRequest);
				final int statusCode = response.getStatusLine().getStatusCode();
				// Any status other than 200 produces loaded(null).
				if (statusCode != HttpStatus.SC_OK) {
					Log.w("ImageDownloader", "Error " + statusCode + " while retrieving bitmap from " + _src);
					return null;
				}
				final HttpEntity entity = response.getEntity();
				if (entity != null) {
					InputStream inputStream = null;
					try {
						inputStream = entity.getContent();
						// decodeStream returns null when the bytes are not a decodable image.
						return BitmapFactory.decodeStream(inputStream);
					} finally {
						if (inputStream != null) {
							inputStream.close();
						}
						// Consumes the rest of the entity so the connection is released even after
						// a decode failure.
						entity.consumeContent();
					}
				}
			} catch (Exception e) {
				// Could provide a more explicit error message for IOException or IllegalStateException
				getRequest.abort();
				Log.w("ImageDownloader", "Error while retrieving bitmap from " + _src + e.toString());
			}
			return null;
		}

	}

}
