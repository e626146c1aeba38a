/*
 * Fetches a news feed as XML, parses it with NewsFeedParser into NewsStoryVO objects and caches
 * the raw bytes. updateOverNetwork stores the alert choice and starts a NewsFeedModelTask. The
 * task's onPostExecute parses, dispatches events, saves to the cache and then clears mInProgress.
 * setPath switches the feed later and repoints the cache.
 */
package au.com.fenlelix.matchcentre.superrugby.model.news;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.util.Xml;

import au.com.fenlelix.components.model.AbstractCachedModel;
import au.com.fenlelix.matchcentre.superrugby.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;

import org.xml.sax.SAXException;

public class NewsFeedModel extends AbstractCachedModel {

	private ArrayList<NewsStoryVO> mStories=new ArrayList<NewsStoryVO>();
	private String mPath;
	private NewsFeedModelTask mTask;
	
	public NewsFeedModel(Context context, String path, String cacheFileName) {
		super(context,path, cacheFileName);
		mPath = path;
	}
	
	public NewsFeedModel(Context context, String cacheFileName) {
		super(context, context.getResources().getString(R.string.news_feed_path), cacheFileName);
		Resources res=context.getResources();
		mPath=res.getString(R.string.news_feed_path);
	}
	
	/**
	 * Returns the model's own list, not a copy; parseData and reset swap in new lists rather than
	 * changing this one.
	 */
	public ArrayList<NewsStoryVO> getStories() {
		return mStories;
	}
	
	public void setPath(String val) {
		mPath=val;	
		// Clears the time stamp that parseData sets and passes the new path to the cache as its
		// identifier.
		mDateLastUpdateCalled=null;
		mCache.setIdentifier(mPath);
	}
	
	@Override
	public void reset() {
		mStories=new ArrayList<NewsStoryVO>();
	}
	
	@Override
	protected void updateOverNetwork(boolean showErrorAlert) {
		// Stored because onPostExecute reads it later; when offline or already running, nothing is
		// fetched and no event is sent.
		mShowErrorAlert=showErrorAlert;
		
		if (mInProgress==false && connectedToInternet()) {
			mInProgress=true;
			mTask=new NewsFeedModelTask();
			mTask.execute(mPath);
		}
	}
	
	@Override
	protected void parseData(byte[] xml) {	
		// Stamped before parsing, so it is set even when the XML fails, and the earlier stories
		// and feed date then stay.
		mDateLastUpdateCalled=new Date();
		NewsFeedParser parser;
		String str=new String(xml);
		 try {
		 	parser = new NewsFeedParser();
			Xml.parse(str, parser);
			mDateFeedLastUpdated=parser.getLastUpdated();
			mStories=parser.getStories();
		 } catch (SAXException e) {
			 System.out.println("SAXException");
		 } 			
	}
	
	class NewsFeedModelTask extends AsyncTask<String, Integer, byte[]> {

		private boolean _dataAvailable=true;
		
		@Override
		protected byte[] doInBackground(String... path) {
			byte[] b = null;
			
			try {
				URL url = new URL(mPath);
				InputStream in = url.openStream();
				b=toByteArray(in);
				in.close();
			} catch (IOException e) {
				_dataAvailable=false;
			}
			
			return b;
		}
		
		@Override
		protected void onPostExecute(byte[] result) {
			
			if (_dataAvailable==false && mShowErrorAlert) {
				dispatchDataUnavailableEvent();
				dispatchUpdateEvent();
			} else if (_dataAvailable && result!=null) {				
				parseData(result);
				dispatchUpdateEvent();
				// The cache entry is stamped with the time of saving.
				mCache.save(result, new Date());
			} 	else if (result==null) {
				dispatchUpdateEvent();
			}			
			// Cleared only after the events, so an update a listener starts during dispatch finds
			// mInProgress still true and is skipped.
			mInProgress=false;
		}
	}
}
