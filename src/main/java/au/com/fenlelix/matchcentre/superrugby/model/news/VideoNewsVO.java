/*
 * Serializable value object for one news video, filled through its setters by the feed parsers and
 * read back from the video cache. Besides plain accessors, it turns the last-published time into a
 * short relative label. The label is computed once and then kept in a field that is serialized
 * with the rest.
 */
package au.com.fenlelix.matchcentre.superrugby.model.news;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class VideoNewsVO implements Serializable
{
	private static final int DAY_IN_SECS = 86400;
	private static final int HOUR_IN_SECS = 3600;

	private String mTitle;
	private String mLongTitle;
	private String mAbstractText;
	private int mDuration;
	private Date mFirstPublished;
	private Date mLastPublished;
	private boolean mLive;
	private String mPath;
	private String mImagePath;
	private String mThumbPath;
	
	// Save time last updated so it doesn't need to be reformatted each time 
	private String mTimeLastUpdated = "";
	
	public String getTitle()
	{
		return mTitle;
	}
	
	public String getLongTitle()
	{
		return mLongTitle;
	}
	
	public String getAbstractText()
	{
		return mAbstractText;
	}
	
	public int getDuration()
	{
		return mDuration;
	}
	
	public Date getFirstPublished()
	{
		return mFirstPublished;
	}
	
	public Date getLastPublished()
	{
		return mLastPublished;
	}
	
	public boolean isLive()
	{
		return mLive;
	}
	
	public String getPath()
	{
		return mPath;
	}
	
	public String getThumbPath()
	{
		return mThumbPath;
	}
	
	public String getImagePath()
	{
		return mImagePath;
	}
	
	public String getDisplayTimeAgo()
	{
		if(mTimeLastUpdated.equals(""))
		{
			SimpleDateFormat curFormater = new SimpleDateFormat("dd-MM-yyyy HH:mm");
			TimeZone tz = TimeZone.getTimeZone("Australia/Sydney");
			curFormater.setTimeZone(tz);
			String formattedTime = "";
		
			try
			{
				Date now = new Date();
				
				// Whole seconds since last publication; a time in the future gives a negative
				// count and falls into the seconds case.
				int diff = (int)((now.getTime()-mLastPublished.getTime())/1000);
				
				if(diff<60)	// Seconds ago
				{
					mTimeLastUpdated = diff+" seconds ago";
				}
				else if(diff<HOUR_IN_SECS)	// Mins ago
				{
					int mins = (int)Math.floor(diff/60);
					mTimeLastUpdated = mins+" mins ago";
				}
				else if(diff<DAY_IN_SECS)	// Hours ago
				{
					// Example: 5400 seconds fails the hour test but passes the day test, and
					// 5400/3600 gives 1, shown as "1 hours ago".
					int hours = (int)Math.floor(diff/HOUR_IN_SECS);
					mTimeLastUpdated = hours+" hours ago";
				}
				else	// Days ago
				{
					int days = (int)Math.floor(diff/DAY_IN_SECS);
					mTimeLastUpdated = days+" days ago";
				}
		
				// The label is kept from the first call, so it does not advance for this object as
				// time passes.
				return mTimeLastUpdated;
			}
			catch (Exception e)
			{
				// Reached when mLastPublished is null; nothing is cached, so a later call tries
				// again.
				return formattedTime;
			}
		}
		
		return mTimeLastUpdated;
	}
	
	public void setTitle(String title)
	{
		mTitle = title;
	}
	
	public void setLongTitle(String longTitle)
	{
		mLongTitle = longTitle;
	}
	
	public void setAbstractText(String abstractText)
	{
		mAbstractText = abstractText;
	}
	
	public void setDuration(int duration)
	{
		mDuration = duration;
	}
	
	public void setFirstPublished(Date firstPublished)
	{
		mFirstPublished = firstPublished;
	}
	
	public void setLastPublished(Date lastPublished)
	{
		mLastPublished = lastPublished;
	}
	
	public void setLive(boolean live)
	{
		mLive = live;
	}
	
	public void setPath(String path)
	{
		mPath = path;
	}
	
	public void setThumbPath(String thumbPath)
	{
		mThumbPath = thumbPath;
	}
	
	public void setImagePath(String imagePath)
	{
		mImagePath = imagePath;
	}
}
