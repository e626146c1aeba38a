/*
 * Holds one parsed news story and derives display values from its raw strings. Both time methods
 * read mDisplayTimeStr as a Sydney-time "dd-MM-yyyy HH:mm" string. The image getters search the
 * array given to setImages by relate type, and setBody cleans the HTML body as it stores it.
 * getDisplayTimeAgo and the image getters keep their first non-empty result.
 */
package au.com.fenlelix.matchcentre.superrugby.model.news;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewsStoryVO {
	
	private static final int DAY_IN_SECS=(3600*24);
	private static final int HOUR_IN_SECS=(3600);
	/**
	 * Cache for getDisplayTimeAgo; empty means not yet computed.
	 */
	private String mTimeLastUpdated="";
	
	private String mStoryLink;
	private String mLastUpdatedStr;
	private String mPublishedStr;
	private String mStrap;
	private String mStandFirst;
	private String mIntro;
	private String mDisplayTimeStr;
	private String mStoryID;
	private String mSource;
	private String mByline;
	private String mHeadline;
	private String mBody;
	private NewsStoryImageVO[] mImages;
	private NewsStoryImageVO mThumbNailImage;
	private NewsStoryImageVO mPrimaryImage;

	public String getStoryLink() {
		return mStoryLink;
	}

	public String getLastUpdatedStr() {
		return mLastUpdatedStr;
	}

	public String getPublishedStr() {
		return mPublishedStr;
	}

	public String getStrap() {
		return mStrap;
	}

	public String getStandFirst() {
		return mStandFirst;
	}

	public String getIntro() {
		return mIntro;
	}

	public String getDisplayTimeStr() {
		return mDisplayTimeStr;
	}

	public String getStoryID() {
		return mStoryID;
	}

	public String getSource() {
		return mSource;
	}

	public String getByline() {
		return mByline;
	}

	public String getHeadline() {
		return mHeadline;
	}

	public String getBody() {
		return mBody;
	}

	public NewsStoryImageVO[] getImages() {
		return mImages;
	}
	
	public String getDisplayTimeAgo() {
		// Once computed, the same text is returned on later calls, so it does not advance as time
		// passes.
		if (mTimeLastUpdated.equals("")) {
		SimpleDateFormat sdf=new SimpleDateFormat("dd-MM-yyyy HH:mm");
		
		TimeZone tz=TimeZone.getTimeZone("Australia/Sydney");
		sdf.setTimeZone(tz);
		String str="";
		try {
			Date date=sdf.parse(mDisplayTimeStr);
			Date now=new Date();
			// Whole seconds from the display time to now. For example, 150 gives "2 mins ago",
			// 5400 gives "1 hours ago" and 90000 gives "1 days ago". A display time in the future
			// gives a negative count, which lands in the first branch.
			int secs=(int) ((now.getTime()-date.getTime())/1000);
			 if (secs<60) {
		        	mTimeLastUpdated=secs+" seconds ago";
		        } else if (secs<HOUR_IN_SECS) {
		        	int mins=(int) Math.floor(secs/60);
		        	mTimeLastUpdated=mins+" mins ago";
		        	
		        } else if (secs<DAY_IN_SECS) {
		        	int hours=(int) Math.floor(secs/HOUR_IN_SECS);
		        	mTimeLastUpdated=hours+" hours ago";
		        } else {
		        	int days=(int) Math.floor(secs/DAY_IN_SECS);
		        	mTimeLastUpdated=days+" days ago";
		        } 
		} catch (Exception e) {
        	// A null or unparsable time returns an empty string without caching, so the next call
        	// tries again.
        	return str;
        }
		}
		
        return mTimeLastUpdated;		
	}
	
	public String getDisplayTime() {
		SimpleDateFormat sdf=new SimpleDateFormat("dd-MM-yyyy HH:mm");
		
		TimeZone tz=TimeZone.getTimeZone("Australia/Sydney");
		sdf.setTimeZone(tz);
		
		String str="";
		try {
			Date date=sdf.parse(mDisplayTimeStr);
	    	// Rewrites the time with the full month name, day, year and 12-hour clock with AM/PM;
	    	// the result is rebuilt on every call.
	    	SimpleDateFormat newFormat=new SimpleDateFormat("MMMM d, yyyy h:mm a");
	    	newFormat.setTimeZone(tz);
	    	str=newFormat.format(date);
        } catch (Exception e) {
        	return str;
        }
        
        return str;	
	}
	
	public NewsStoryImageVO getThumbNailImage() {
		// Requires setImages to have run first. The first match is kept, while a miss returns null
		// and the search runs again on the next call.
		if (mThumbNailImage==null) {
			for (int i=0;i<mImages.length;i++) {
				NewsStoryImageVO image=mImages[i];		
				if (image.getRelateType().equals("thumbnailimage")) {
					mThumbNailImage=image;		
					return mThumbNailImage;
				}
			}
			return null;
		} else {
			return mThumbNailImage;
		}
	}
	
	public NewsStoryImageVO getPrimaryImage() {
		if (mPrimaryImage==null) {
			for (int i=0;i<mImages.length;i++) {
				NewsStoryImageVO image=mImages[i];		
				if (image.getRelateType().equals("primary")) {
					mPrimaryImage=image;
					
					return mPrimaryImage;
				}
			}
			return null;
		} else {
			return mPrimaryImage;
		}
	}
	
	public void setStoryLink(String storyLink) {
		mStoryLink = storyLink;
	}

	public void setLastUpdatedStr(String lastUpdatedStr) {
		this.mLastUpdatedStr = lastUpdatedStr;
	}

	public void setPublishedStr(String publishedStr) {
		this.mPublishedStr = publishedStr;
	}

	public void setStrap(String strap) {
		this.mStrap = strap;
	}

	public void setStandFirst(String standFirst) {
		this.mStandFirst = standFirst;
	}

	public void setIntro(String intro) {
		this.mIntro = intro;
	}

	public void setDisplayTimeStr(String displayTimeStr) {
		this.mDisplayTimeStr = displayTimeStr;
	}

	public void setStoryID(String storyID) {
		this.mStoryID = storyID;
	}

	public void setSource(String source) {
		this.mSource = source;
	}

	public void setByline(String byline) {
		this.mByline = byline;
	}

	public void setHeadline(String headline) {
		this.mHeadline = headline;
	}

	public void setBody(String body) {	
		
		try {
			// The one-argument decode uses the platform's default charset and turns + into a
			// space; a malformed % escape throws, and the body is kept as it came.
			body=URLDecoder.decode(body);
		} catch (IllegalArgumentException e) {
		}
					
		//Get rid of those <hr /> tags
		String regex="<hr(.*?)/>";
		// These patterns use . without DOTALL, so each removes only matches that fit on one line.
		body = body.replaceAll(regex, "");
		
		//Get rid of IE conditional comments
		Pattern p = Pattern.compile("<!--\\[if(.*?)endif\\]-->");
	    Matcher m = p.matcher(body);
	    body = m.replaceAll("");
	    
	    //Get rid of the object
	    p = Pattern.compile("<object(.*?)/object>");
	    m = p.matcher(body);
	    body = m.replaceAll("");
	    
	    // Headings that hold in-page links are removed before the anchors are unwrapped, while
	    // their href="#" is still there to match; named anchors then keep only their text.
	    body = body.replaceAll("<h4 (.*?)>(.*?)href=\"#(.*?)</h4>", "");
	    body = body.replaceAll("<a name=\"(.*?)\">(.*?)</a>", "$2");
	    
	    //Get rid of top links
	    p = Pattern.compile("<a href=\"#(.*?)\">(.*?)</a>( \\|)?");
	    m = p.matcher(body);
	    // An in-page link becomes its bare text with any trailing " |" dropped, so <a
	    // href="#top">Back to top</a> | leaves Back to top, which the case-insensitive pass below
	    // then removes.
	    body = m.replaceAll("$2");
	    regex="<table(.*?)>(.*?)</table>( \\|)?";
		body = body.replaceAll(regex, "");
		p = Pattern.compile("back to top", Pattern.CASE_INSENSITIVE);
		m = p.matcher(body);
		body = m.replaceAll("");
		// For <img src="a.jpg"> this gives <img width='100%' src="a.jpg">; the new width goes
		// before any attributes the tag already had.
		body = body.replaceAll("<img (.*?)>", "<img width='100%' $1>");
		
		mBody = body;		
	}

	public void setImages(NewsStoryImageVO[] images) {
		mImages = images;
	}
}
