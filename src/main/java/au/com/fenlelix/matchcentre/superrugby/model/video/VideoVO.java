/*
 * Holds one highlight video's data: the player's names, match time, event name and code, id, image
 * URLs, two playback URLs, availability, and optional team, score, period and thumbnail drawable
 * fields. The constants are the event codes the timeline filter compares against each video's code
 * field. Only some setters are used by the feed parser.
 */
package au.com.fenlelix.matchcentre.superrugby.model.video;

import android.graphics.drawable.Drawable;

public class VideoVO {

	private String mPlayerName;
	private String mPlayerShort;	
	/**
	 * Boxed, so it stays null until setTime is called; the timeline comparator orders videos by
	 * it.
	 */
	private Integer mTime;
	private String mEvent;
	private String mVideoId;
	private String mLargeImage;
	private String mThumbNailImage;
	private String mEventType;
	/**
	 * Taken from the HTML_mobile variant, while mPathHigh comes from HTML_web; either stays null
	 * when the feed lacks that variant.
	 */
	private String mPath;
	private String mPathHigh;
	/**
	 * The feed parser never sets it, so it stays null until setThumbNailDrawable is called.
	 */
	private Drawable mThumbNailDrawable = null;
	private boolean mIsAvailable = false;

	/**
	 * These five start as empty strings rather than null, and the feed parser sets none of them.
	 */
	private String mTeamName = "";
	private String mTeamShort = "";
	private String mHomeScore = "";
	private String mAwayScore = "";
	private String mPeriod = "";

	
	/**
	 * Matched exactly against the feed's code value when deciding which videos to show.
	 */
	public static final String TRY = "TRY";
	public static final String PENALTY_SCORED = "PGOK";
	public static final String CONVERSION_SCORED = "CONOK";
	public static final String DROP_GOAL = "DGOK";
	public static final String MISSED_COVERSION = "CONMS";
	public static final String MISSED_PEN = "PGMS";
	public static final String MISSED_DROP_GOAL = "DGMS";
	public static final String LINEBREAK = "LBCLN";
	public static final String SIN_BIN = "RSBIN";
	public static final String START_PERIOD = "SPER";
	
	
	public VideoVO() {

	}

	public String getPlayerShort() {
		return mPlayerShort;
	}

	public String getPlayerName() {
		return mPlayerName;
	}

	/**
	 * Returns null for a video whose time was never set.
	 */
	public Integer getTime() {
		return mTime;
	}

	public String getEvent() {
		return mEvent;
	}

	public String getVideoID() {
		return mVideoId;
	}

	public String getLargeImage() {
		return mLargeImage;
	}

	public String getEventType() {
		return mEventType;
	}

	public String getPath() {
		return mPath;
	}

	public String getPathHigh() {
		return mPathHigh;
	}

	public String getThumbNail() {
		return mThumbNailImage;
	}

	public Drawable getThumbNailDrawable() {
		return mThumbNailDrawable;
	}

	public String getTeamName() {
		return mTeamName;
	}

	public String getTeamShort() {
		return mTeamShort;
	}

	public String getHomeScore() {
		return mHomeScore;
	}

	public String getAwayScore() {
		return mAwayScore;
	}

	public String getPeriod() {
		return mPeriod;
	}

	public boolean getIsAvailable() {
		return mIsAvailable;
	}

	public void setPlayerShort(String val) {
		mPlayerShort = val;
	}

	public void setPlayerName(String val) {
		mPlayerName = val;
	}

	public void setTime(Integer val) {
		mTime = val;
	}

	public void setEvent(String val) {
		mEvent = val;
	}

	public void setVideoID(String val) {
		mVideoId = val;
	}

	public void setLargeImage(String val) {
		mLargeImage = val;
	}

	public void setEventType(String val) {
		mEventType = val;
	}

	public void setPath(String val) {
		mPath = val;
	}
	
	public void setPathHigh(String val) {
		mPathHigh = val;
	}

	public void setThumbNail(String val) {
		mThumbNailImage = val;
	}

	public void setThumbNailDrawable(Drawable val) {
		mThumbNailDrawable = val;
	}

	public void setTeamName(String val) {
		mTeamName = val;
	}

	public void setTeamShort(String val) {
		mTeamShort = val;
	}

	public void setHomeScore(String val) {
		mHomeScore = val;
	}

	public void setAwayScore(String val) {
		mAwayScore = val;
	}

	public void setPeriod(String val) {
		mPeriod = val;
	}

	public void setIsAvailable(boolean val) {
		mIsAvailable = val;
	}
}
