/*
 * Holds one page of news videos, filled either from a serialized cache file or by downloading a
 * JSON feed for the current page on a background task. updateFromCache starts ReadCacheTask, and
 * update then does one of three things: it waits for that read, hands out the cached list once
 * through dispatchUpdateEvent, or starts NewsVideoFeedModelTask on the page's URL. Both tasks
 * finish on their onPostExecute step, which replaces the video list and clears the in-progress
 * flags that keep reads and downloads from overlapping. A download also records the page range
 * from the feed, and nextPage moves forward only while that range allows.
 */
package au.com.fenlelix.matchcentre.superrugby.model.news;

import android.content.Context;
import android.os.AsyncTask;

import au.com.fenlelix.components.model.AbstractModel;
import au.com.fenlelix.matchcentre.superrugby.R;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class NewsVideoFeedModel extends AbstractModel{
	
	/**
	 * Feed URL template read from resources; update puts the page number in place of its _pageNum_
	 * placeholder.
	 */
	private String mVideoFeedPath;
	private NewsVideoFeedModelTask mTask;
	/**
	 * Set before a download starts and cleared when it ends, so no second download runs
	 * meanwhile.
	 */
	private Boolean mInProgress = false;
	
	// Caching variables
	private static String CACHE_FILE_NAME = "fs_sru_mc_video_feed_cache";
	private static String CACHE_DATE_FILE_NAME = "fs_sru_mc_video_feed_cache_date";
	/**
	 * Set before the cache read starts, so an update call meanwhile waits for its end.
	 */
	private boolean mReadingCache = false;
	/**
	 * True when the cache read produced videos that no update has yet reported; the next update
	 * dispatches them instead of downloading.
	 */
	private boolean mReadFromCache = false;
	/**
	 * Set by update while the cache read runs, so that the read's completion performs that update.
	 */
	private boolean mDispatchUpdateAfterCacheRead = false;
	
	/**
	 * List handed out by getVideos; a download refills this same list in place, while reset and a
	 * cache read replace it with a new one.
	 */
	private ArrayList<VideoNewsVO> mVideos = new ArrayList<VideoNewsVO>();
	
	private int mPageNum = 0;
	/**
	 * Highest zero-based page index; it stays 0 until a download sets it, so no next page is
	 * offered before then.
	 */
	private int mMaxPage = 0;
	
	public NewsVideoFeedModel(Context c)
	{
		super(c);
		mVideoFeedPath = c.getResources().getString(R.string.news_video_path);
	}
	
	public ArrayList<VideoNewsVO> getVideos()
	{
		return mVideos;
	}
	
	public void updateFromCache()
	{
		if(mReadingCache)
			return;
		
		mReadingCache = true;
		ReadCacheTask cacheTask = new ReadCacheTask();
		cacheTask.execute();
	}
	
	@Override
	public void update(boolean showErrorAlerts)
	{
		if(mReadingCache)
		{
			// The deferred update runs when ReadCacheTask finishes.
			mDispatchUpdateAfterCacheRead = true;
		}
		else if(mReadFromCache)
		{
			// Cached videos are reported once without a network fetch; clearing the flag makes the
			// following update download.
			mReadFromCache = false;
			dispatchUpdateEvent();
		}
		else
		{
			// Kept for the download's completion, which raises the data-unavailable event only
			// when this is set.
			mShowErrorAlert = showErrorAlerts;
			
			// A request made while a download runs or while offline is dropped without any event.
			if(!mInProgress && connectedToInternet())
			{
				// Start task to update data
				mInProgress = true;
				mTask = new NewsVideoFeedModelTask();
				// With mPageNum 2, the _pageNum_ placeholder in the path becomes 2.
				String path = mVideoFeedPath.replace("_pageNum_", mPageNum+"");
				mTask.execute(path);
			}
		}
	}
	
	@Override
	public void reset()
	{
		// mMaxPage is left as it is until the next download sets it.
		mPageNum = 0;
		mVideos = new ArrayList<VideoNewsVO>();
	}
	
	public void nextPage()
	{
		// mMaxPage is stored as totalPages minus one, so with 5 total pages mMaxPage is 4 and this
		// allows pages 0 to 4.
		if(mPageNum<mMaxPage)
		{
			mPageNum++;
			update();
		}
	}
	
	public boolean nextPageAvailable()
	{
		return mPageNum<mMaxPage;
	}
	
	private class ReadCacheTask extends AsyncTask<String, Integer, ArrayList<VideoNewsVO>>
	{
		@Override
		protected ArrayList<VideoNewsVO> doInBackground(String... params)
		{
			// Read in cached videos
			ObjectInputStream ois;
			ArrayList<VideoNewsVO> cachedVids = new ArrayList<VideoNewsVO>();
			try
			{
				FileInputStream fis = mContext.openFileInput(CACHE_FILE_NAME);
				ois = new ObjectInputStream(fis);
				try 
		        {
		        	// Objects are read until a null is read or the stream ends; the end raises an
		        	// EOFException, an IOException caught below, and the videos read so far stay
		        	// in cachedVids.
		        	VideoNewsVO vid = (VideoNewsVO)ois.readObject();
		        		
		        	while(vid!=null)
		        	{
		        		cachedVids.add(vid);
		        		vid = (VideoNewsVO)ois.readObject();
		        	}
		        } 
		        catch (ClassNotFoundException e1) 
		        {
		        	System.out.println("ERROR TYPE CASTING STORED VID");
				}
			}
			catch(IOException exc)
			{
				System.out.println("ERROR READING CACHED VIDS FILE");
			}
			
			// Read in cached date
			try 
			{
				// The date is read separately, so a missing date file does not discard the videos
				// already read.
				FileInputStream dateFile = mContext.openFileInput(CACHE_DATE_FILE_NAME);
				ObjectInputStream dateOis = new ObjectInputStream(dateFile);
		        try 
		        {
		        	Date date = (Date)dateOis.readObject();
		        	mDateLastUpdateCalled = date;
		        } 
		        catch (ClassNotFoundException e1) 
		        {
		        	System.out.println("ERROR TYPE CASTING STORED VID");
				}		        	
			}
			catch (IOException exc) 
			{
				System.out.println("ERROR READING CACHED VIDS FILE");
			}
			
			return cachedVids;
		}
		
		@Override
		protected void onPostExecute(ArrayList<VideoNewsVO> cachedVids)
		{
			// An empty cache leaves the current list as it was; an update deferred meanwhile then
			// fetches from the network.
			if(cachedVids.size()>0)
			{
				mVideos = cachedVids;
				
				// An update asked for during the read is answered with the cached list and not
				// passed on to the network.
				if(mDispatchUpdateAfterCacheRead)
				{
					dispatchUpdateEvent();
					mDispatchUpdateAfterCacheRead=false;
				}
				else
				{
					mReadFromCache = true;
				}
			}
			
			// Cleared before the deferred update runs, or that update would defer itself again.
			mReadingCache = false;
			if(mDispatchUpdateAfterCacheRead)
			{
				mDispatchUpdateAfterCacheRead = false;
				update(mShowErrorAlert);
			}
		}
	}
	
	private class NewsVideoFeedModelTask extends AsyncTask<String, Integer,  ArrayList<VideoNewsVO>>
	{
		/**
		 * Cleared only when the feed cannot be fetched or read; a JSON error leaves it true, so
		 * the list is replaced by the videos parsed before the error.
		 */
		private boolean _dataAvailable = true;
		
		@Override
		protected  ArrayList<VideoNewsVO> doInBackground(String... path)
		{
			System.out.println("DOWNLOADING VIDEO JSON...");
			
			ArrayList<VideoNewsVO> videos = new ArrayList<VideoNewsVO>();
			
			try 
			{
				System.out.println("Path: "+mVideoFeedPath);
				URL vidUrl = new URL(path[0]);
				InputStream is = vidUrl.openStream();
				String jsonStr = convertStreamToString(is);
				is.close();
				JSONTokener tokener = new JSONTokener(jsonStr);
				
				try 
				{
					JSONObject holderObj = (JSONObject)tokener.nextValue();
					JSONObject jsonVideoWrapper = holderObj.getJSONObject("videos");
					JSONArray jsonVideos = jsonVideoWrapper.getJSONArray("video");
					
					// pageNumber from the feed overrides the local page counter; totalPages 5
					// gives mMaxPage 4.
					mMaxPage = holderObj.getInt("totalPages")-1;
					mPageNum = holderObj.getInt("pageNumber");
					
					int numVideos = jsonVideos.length();
					
					for(int i=0; i<numVideos; i++)
					{
						JSONObject jsonVideo = jsonVideos.getJSONObject(i);
												
						VideoNewsVO video = new VideoNewsVO();
						
						video.setAbstractText(jsonVideo.getString("abstractText"));
						video.setDuration(jsonVideo.getInt("duration"));
						video.setLongTitle(jsonVideo.getString("longTitle"));
						video.setTitle(jsonVideo.getString("title"));
						
						JSONObject imageVariants = jsonVideo.getJSONObject("imageVariants");
						JSONArray imageVariant = imageVariants.getJSONArray("imageVariant");
						// When several variants share a name, the last one in the array wins.
						for(int j=0; j<imageVariant.length(); j++)
						{
							JSONObject variant = imageVariant.getJSONObject(j);
							if(variant.getString("variantName").equals("thumbnail"))
							{
								video.setThumbPath(variant.getString("url"));
							}
							else if(variant.getString("variantName").equals("large"))
							{
								video.setImagePath(variant.getString("url"));
							}
						}
						
						JSONObject videoVariants = jsonVideo.getJSONObject("variants");
						JSONArray videoVariant = videoVariants.getJSONArray("variant");
						for(int j=0; j<videoVariant.length(); j++)
						{
							JSONObject variant = videoVariant.getJSONObject(j);
							if(variant.getString("name").equals("mob"))
							{
								video.setPath(variant.getString("url"));
							}
						}
						
						// Dates that fail to parse are set to new Date() instead
						SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
						Date firstPubDate;
						try
						{
							String firstPubStr = jsonVideo.getString("firstPublished");
							firstPubDate = format.parse(firstPubStr);
						}
						catch(ParseException pe)
						{
							firstPubDate = new Date();	
						}
						video.setFirstPublished(firstPubDate);
						
						Date lastPubDate;
						try
						{
							String lastPubStr = jsonVideo.getString("lastPublished");
							lastPubDate = format.parse(lastPubStr);
						}
						catch(ParseException pe)
						{
							lastPubDate = new Date();
						}
						video.setLastPublished(lastPubDate);
						
						video.setLive(jsonVideo.getBoolean("live"));
						
						videos.add(video);
					}
				}
				catch(JSONException exc)
				{
					System.out.println(exc.getStackTrace());
				}
			} 
			catch (IOException exc) 
			{
				System.out.println(exc.getStackTrace());
				_dataAvailable = false;
			}
			
			return videos;	
		}
		
		@Override
		protected void onPostExecute(ArrayList<VideoNewsVO> result)
		{
			// Stamped even when the download failed.
			mDateLastUpdateCalled = new Date();
			// Cleared before the events are dispatched, so an update called from a listener can
			// start a new download.
			mInProgress = false;
			
			// Update model with new news items; a failed download keeps the videos shown
			if(_dataAvailable)
			{
				// Earlier pages are not kept; the list holds only the page just downloaded.
				mVideos.clear();
				mVideos.addAll(result);
			}
			
			if(!_dataAvailable && mShowErrorAlert)
				dispatchDataUnavailableEvent();
			
			dispatchUpdateEvent();
		}
	}
}
