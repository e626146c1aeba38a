/*
 * Describes one viewed page by its section path, content type and title, and turns it into
 * tracking strings for two services. getGoogleTrackingPath builds a slash-separated path.
 * generateTrackingPath builds a query-string URL on the fixed pixel-tag address from screen size,
 * density, timezone, session id, the sections, and the pn and tax values that getUnicaPn and
 * getUnicaTax produce. The section getters fall back to an empty string for a missing index, so
 * they never return null.
 */
package au.com.fenlelix.components.tracking;

import android.content.res.Resources;
import android.net.Uri;
import android.util.DisplayMetrics;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PageImpression implements Serializable {
	
	/**
	 * Content type values that a caller can pass as contentType.
	 */
	public static final String UNICA_STORY = "story";
	public static final String UNICA_GALLERY = "gallery";
	public static final String UNICA_FLASH = "flash";
	public static final String UNICA_VIDEO = "video";
	public static final String UNICA_STREAM = "stream";
	public static final String UNICA_BLOG = "blog";
	public static final String UNICA_HOMEPAGE = "homepage";
	public static final String UNICA_INDEX = "index";
	public static final String UNICA_INDEX_STATS = "index+stats";
	
	private static final long serialVersionUID = 1L;
	private static final String UNICA_LOCATION = "http://pt200194.unica.com/ntpagetag.gif";
	private static final String UNICA_JS = "1"; //js script is running
	/**
	 * Sent as the lc parameter in place of the page's real location.
	 */
	private static final String UNICA_LC = "http://android.app.example/"; //Page location - to replace file:// etc so we correctly track local files as the website
	private static final String UNICA_LN = "en"; //page language
	
	private String[] mSections;
	private String mContentType;
	private String mPageTitle;
	
	public PageImpression(String[] sections, String contentType, String pageTitle){
		mSections = sections;
		mContentType = contentType;
		mPageTitle = pageTitle;
	}
	
	public String getTopSection(){
		return new String(getSection(0));
	}
	
	public String getSubSection(){
		return new String(getSection(1));
	}
	
	public String getSubSubSection(){
		return new String(getSection(2));
	}
	
	public String getContentType(){
		return new String(mContentType);
	}
	
	public String getPageTitle(){
		return new String(mPageTitle);
	}
	
	public String[] getSections(){
		// Returns a copy, so callers cannot change the stored array.
		return mSections.clone();
	}
	
	/**
	 * An index past the end and a null element both map to "". For example, with sections
	 * {"news"}, index 2 gives "".
	 */
	private String getSection(int index){
		String res = null;
		try{
			res = mSections[index];
		}catch(ArrayIndexOutOfBoundsException e){}
		if(res == null){
			res = "";
		}
		return res;
	}
	
	/**
	 * Return google analytics /top/sub/subub
	 * @return
	 */
	public String getGoogleTrackingPath(){
		// For example, {"news","local news"} gives "/news/local%20news", and an empty array gives
		// just "/".
		String trackingPath = "/";
		for(int i = 0; i < mSections.length; i++){
			trackingPath += Uri.encode(mSections[i]);
			if(i < (mSections.length-1)){
				trackingPath += "/";
			}
		}
		return trackingPath;
	}
	
	public String generateTrackingPath(String unicaSite, String sessionId, String appVersion){
		String unicaTrackingPath = UNICA_LOCATION;

		unicaTrackingPath += "?js="+UNICA_JS; //js script is running
		unicaTrackingPath += "&lc="+Uri.encode(UNICA_LC); //page location - to replace file:// etc so we correctly track local files as the website
		unicaTrackingPath += "&rs="+getResolution(); //Screen resolution - width x height
		unicaTrackingPath += "&cd="+getDpi(); //screen density
		unicaTrackingPath += "&ln="+UNICA_LN; //page language
		unicaTrackingPath += "&tz="+Uri.encode(getTimeZone()); //timezone
		unicaTrackingPath += "&ck="+sessionId; //unique generated SESSION ID
		
		unicaTrackingPath = unicaTrackingPath + "&sitename="+unicaSite;
		unicaTrackingPath = unicaTrackingPath + "&site="+unicaSite;
		// Only the top section goes through the "" fallback. Deeper sections are appended as
		// stored and only when the array is long enough to hold them.
		unicaTrackingPath = unicaTrackingPath + "&section="+getTopSection();
		if(mSections.length > 1){
			unicaTrackingPath = unicaTrackingPath + "&subsection="+mSections[1];
		}
		if(mSections.length > 2){
			unicaTrackingPath = unicaTrackingPath + "&subsubsection="+mSections[2];
		}
		if(mSections.length > 3){
			unicaTrackingPath = unicaTrackingPath + "&subsubsubsection="+mSections[3];
		}
		unicaTrackingPath = unicaTrackingPath + "&pn="+Uri.encode(getUnicaPn(unicaSite));
		unicaTrackingPath = unicaTrackingPath + "&tags="+Uri.encode("content:type="+mContentType);
		// getUnicaTax encodes its own parts, so its result is not encoded again here.
		unicaTrackingPath = unicaTrackingPath + "&tax="+getUnicaTax(unicaSite);
		unicaTrackingPath = unicaTrackingPath + "&contyp="+Uri.encode(mContentType);
		
		return unicaTrackingPath;
	}
	
	/**
	 * For example, site "Herald", sections {"sport"}, type "story" and title "Final" give "Herald
	 * | sport | story | Final". generateTrackingPath encodes this before appending it.
	 */
	public String getUnicaPn(String sitename){
		String pn = sitename;//1. Site (this stands for the publication name)
		pn += " | ";
		pn += getTopSection();//2. Site section (e.g. news, sport)
		pn += " | ";
		pn += mContentType;//3. Content Type (e.g. video, story)
		pn += " | ";
		pn += mPageTitle;
		return pn;
	}
	
	public String getUnicaTax(String sitename){
		String tax = Uri.encode(sitename.toLowerCase());
		tax += ".";
		tax += Uri.encode(getTopSection().toLowerCase());
		// Site "Herald" with sections {"Sport"} gives "herald.sport.uncategorised". With
		// {"Sport","AFL"} it gives "herald.sport.AFL", and the subsection keeps its case.
		if(getSubSection() != null && !getSubSection().equals("")){
			tax += ".";
			tax += getSubSection();
		}else{
			tax += ".uncategorised";
		}
		
		return tax;
	}
	
	public static String getTimeZone(){
		// The "Z" pattern gives the RFC 822 offset of the device's default zone, such as "+1000",
		// which the caller then URI-encodes.
		SimpleDateFormat format = new SimpleDateFormat("Z");
		return format.format(new Date());
	}

	public static String getResolution(){
		// Resources.getSystem gives the system-wide display metrics rather than those of any one
		// activity.
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		return ""+dm.widthPixels+"x"+dm.heightPixels;
	}
	
	public static String getDpi(){
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		return dm.densityDpi+"";
	}
}
