package au.com.fenlelix.matchcentre.superrugby.model.stats;

import au.com.fenlelix.matchcentre.superrugby.model.teams.TeamVO;
import au.com.fenlelix.matchcentre.superrugby.model.video.VideoVO;

/**
 * One entry in a match's game breakdown: a scoring or kicking event with its team, player, clock
 * time and the running score.
 */
public class GameBreakdownEventVO {

	private String mCode;
	private String mEvent;
	private String mVideoId;
	private VideoVO mVideo;
	private boolean mVideoAvailable;
	private TeamVO mTeam;
	private String mPlayerName;
	private String mPlayerNameShort;
	private int mPeriod;
	private int mTime;
	/**
	 * Text form of the event time for display, kept apart from the numeric time.
	 */
	private String mDisplayTime;
	/**
	 * Home and away scores as they stand with this event, not points for the event itself.
	 */
	private int mHomeScore;
	private int mAwayScore;
	/**
	 * Defaults to false, so an event that is never set counts as an away team event.
	 */
	private boolean mIsHomeTeam = false;
	
	/**
	 * Event code values; code is matched against these to tell tries, conversions, penalty goals
	 * and drop goals apart, and made kicks from missed ones.
	 */
	public static final String TRY = "TRY";
	public static final String CONVERSION_SCORED = "CONOK";
	public static final String MISSED_COVERSION = "CONMS";
	public static final String PENALTY_SCORED = "PGOK";
	public static final String MISSED_PEN = "PGMS";
	public static final String DROP_GOAL = "DGOK";
	public static final String MISSED_DROP_GOAL = "DGMS";
	
	/**
	 * @return the mCode
	 */
	public String getCode() {
		return mCode;
	}
	/**
	 * @return the mEvent
	 */
	public String getEvent() {
		return mEvent;
	}
	/**
	 * @return the mVideoId
	 */
	public String getVideoId() {
		return mVideoId;
	}
	/**
	 * @return the mVideo
	 */
	public VideoVO getVideo() {
		return mVideo;
	}
	/**
	 * @return the mVideoAvailable
	 */
	public boolean getVideoAvailable() {
		return mVideoAvailable;
	}
	/**
	 * @return the mTeam
	 */
	public TeamVO getTeam() {
		return mTeam;
	}
	/**
	 * @return the mPlayerName
	 */
	public String getPlayerName() {
		return mPlayerName;
	}
	/**
	 * @return the mPlayerNameShort
	 */
	public String getPlayerNameShort() {
		return mPlayerNameShort;
	}
	/**
	 * @return the mPeriod
	 */
	public int getPeriod() {
		return mPeriod;
	}
	
	/**
	 * @return the mTime
	 */
	public int getTime() {
		return mTime;
	}
	
	/**
	 * @return the mDisplayTime
	 */
	public String getDisplayTime() {
		return mDisplayTime;
	}
	/**
	 * @return the mHomeScore
	 */
	public int getHomeScore() {
		return mHomeScore;
	}
	/**
	 * @return the mAwayScore
	 */
	public int getAwayScore() {
		return mAwayScore;
	}
	/**
	 * @return the mIsHomeTeam
	 */
	public boolean getIsHomeTeam() {
		return mIsHomeTeam;
	}
	/**
	 * @param code the mCode to set
	 */
	public void setCode(String code) {
		this.mCode = code;
	}
	/**
	 * @param event the mEvent to set
	 */
	public void setEvent(String event) {
		this.mEvent = event;
	}
	/**
	 * @param videoId the mVideoId to set
	 */
	public void setVideoId(String videoId) {
		this.mVideoId = videoId;
	}
	/**
	 * @param video the mVideo to set
	 */
	public void setVideo(VideoVO video) {
		this.mVideo = video;
	}
	/**
	 * @param videoAvailable the mVideoAvailable to set
	 */
	public void setVideoAvailable(boolean videoAvailable) {
		this.mVideoAvailable = videoAvailable;
	}
	/**
	 * @param team the mTeam to set
	 */
	public void setTeam(TeamVO team) {
		this.mTeam = team;
	}
	/**
	 * @param playerName the mPlayerName to set
	 */
	public void setPlayerName(String playerName) {
		this.mPlayerName = playerName;
	}
	/**
	 * @param playerNameShort the mPlayerNameShort to set
	 */
	public void setPlayerNameShort(String playerNameShort) {
		this.mPlayerNameShort = playerNameShort;
	}
	/**
	 * @param period the mPeriod to set
	 */
	public void setPeriod(int period) {
		this.mPeriod = period;
	}
	
	/**
	 * @param time the mTime to set
	 */
	public void setTime(int time) {
		this.mTime = time;
	}
	/**
	 * @param displayTime the mDisplayTime to set
	 */
	public void setDisplayTime(String displayTime) {
		this.mDisplayTime = displayTime;
	}
	/**
	 * @param homeScore the mHomeScore to set
	 */
	public void setHomeScore(int homeScore) {
		this.mHomeScore = homeScore;
	}
	/**
	 * @param awayScore the mAwayScore to set
	 */
	public void setAwayScore(int awayScore) {
		this.mAwayScore = awayScore;
	}
	/**
	 * @param isHomeTeam the mIsHomeTeam to set
	 */
	public void setIsHomeTeam(boolean isHomeTeam) {
		this.mIsHomeTeam = isHomeTeam;
	}

}
