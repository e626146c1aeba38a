/*
 * Sends each page impression to Google Analytics and to the pixel-tag service, reusing the image
 * download queue for the second. trackPage logs the Google path and dispatches it at once, then
 * queues the tag URL. The overridden load skips the cache and the listener map, so every call
 * queues one request, even for a repeated URL. Each finished download goes back through the
 * inherited imageLoaded, which drops the head of the queue and starts the next request.
 */
package au.com.fenlelix.components.tracking;

import android.content.Context;

import au.com.fenlelix.components.model.webImageLoader.WebImageLoadQue;
import au.com.fenlelix.components.model.webImageLoader.WebImageLoadQueListener;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.util.UUID;

public class Tracking extends WebImageLoadQue {

	private static Tracking mInstance;
	private GoogleAnalyticsTracker mGoogleTracker;
	/**
	 * Generated once in the constructor, so every impression sent by the singleton carries the
	 * same session id.
	 */
	private String mUnicaSessionId = "";
	
	public static String WEB_PROPERTY = "";
	public static String UNICA_SITE = "";
	public static String UNICA_APP_VERSION = "1.0";
	public static boolean TRACKING_ENABLED = true;
	
	/**
	 * WEB_PROPERTY and UNICA_SITE must be non-empty before the first getInstance call. Otherwise
	 * construction throws and no instance is kept.
	 */
	private Tracking(Context context) throws Exception {
		//init constructor - ensuring WEB_PROPERTY and UNICA_SITE have been set
		if(WEB_PROPERTY.equals(""))
			throw new Exception("Tracking.WEB_PROPERTY must be set before construction");
		if(UNICA_SITE.equals(""))
			throw new Exception("Tracking.UNICA_SITE must be set before construction");
		
		//init google tracker
		mGoogleTracker = GoogleAnalyticsTracker.getInstance();
		// Start the tracker in manual dispatch mode...
		mGoogleTracker.startNewSession(WEB_PROPERTY, context);
		
		//init unica
		mUnicaSessionId = UUID.randomUUID().toString();
	}
	
	public static Tracking getInstance (Context context) throws Exception{
		if(mInstance == null){
			mInstance = new Tracking(context.getApplicationContext()); //don't use context instance, keep app context to allow garbage collection to keep memory usage lower
		}
		return mInstance;
	}
	
	public void trackPage(PageImpression pi){
		if(TRACKING_ENABLED){
			//_GOOGLE TRACKING_
			String googleTrackingPath = pi.getGoogleTrackingPath();
			mGoogleTracker.trackPageView(googleTrackingPath);
			mGoogleTracker.dispatch();
			//_UNICA TRACKING_
			String unicaTrackingPath = pi.generateTrackingPath(UNICA_SITE, mUnicaSessionId, UNICA_APP_VERSION);
			// The overridden load below ignores its listener argument, so null is passed here.
			this.load(unicaTrackingPath, null);
		}
	}

	@Override
	public void load(String src, WebImageLoadQueListener listener) {
		// Unlike the base load, this adds no listener entry, so imageLoaded finds no listeners for
		// this URL and only caches the result and moves the queue on.
		mLoadQue.add(src);
		if (mLoadQue.size() == 1) {
			loadLatestInQue();
		}
	}
	
	@Override
	protected void loadLatestInQue() {
		if (mLoadQue.size() > 0) {
			mTask = new WebImageLoadQue.WebImageLoadTask();
			String path = mLoadQue.get(0);
			mTask.execute(path);
		}
	}
}
