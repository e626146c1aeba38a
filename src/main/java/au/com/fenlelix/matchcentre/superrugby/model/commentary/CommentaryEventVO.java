/*
 * Holds one commentary event as filled in by the commentary download: the setters are called while
 * the feed is parsed, and the getters are read afterwards. Scores, period and minute are kept as
 * strings, and the resolved team and video objects are stored beside their raw ids.
 */
package au.com.fenlelix.matchcentre.superrugby.model.commentary;

import au.com.fenlelix.matchcentre.superrugby.model.teams.TeamVO;
import au.com.fenlelix.matchcentre.superrugby.model.video.VideoVO;

public class CommentaryEventVO 
{
	/**
	 * Event type names compared against each event's type. The commentary model treats these nine
	 * as types that settings can hide, and it keeps events of any other type.
	 */
	public static final String TRY = "Try";
	public static final String LINEBREAK = "Linebreak";
	public static final String CONVERSION_SCORED = "Conversion";
	public static final String MISSED_COVERSION = "Conv Miss";
	public static final String PENALTY_GOAL = "Penalty Goal";
	public static final String PENALTY = "Penalty";
	public static final String MISSED_PEN = "Penalty Miss";
	public static final String DROP_GOAL = "Drop Goal";
	public static final String MISSED_DROP_GOAL = "Drop Goal Miss";
	
	private String mEventType;
	private String mPeriod;
	/**
	 * The feed's display time text, not a number.
	 */
	private String mMinute;
	/**
	 * Scores arrive as integers from the feed and are stored as their decimal strings; for
	 * example, 17 becomes "17".
	 */
	private String mHomeScore;
	private String mAwayScore;
	private String mVideoId;
	/**
	 * False when the event has no video id or its video is not found in the timeline; otherwise it
	 * is the video's own availability.
	 */
	private boolean mVideoAvailable;
	/**
	 * Team id and name come from the event's team object and stay null when the event has none.
	 */
	private String mTeamId;
	private String mTeamName;
	private String mPlayerId;
	private String mPlayerName;
	private String mComment;
	
	/**
	 * Team looked up by id in the teams model; it stays null when the event has no team object.
	 */
	private TeamVO mTeam;
	
	private VideoVO mVideo;
	
	public String getEventType() {
		return this.mEventType;
	}
	
	public String getPeriod() {
		return this.mPeriod;
	}
	
	public String getMinute() {
		return this.mMinute;
	}
	
	public String getHomeScore() {
		return this.mHomeScore;
	}
	
	public String getAwayScore() {
		return this.mAwayScore;
	}
	
	public String getVideoID() {
		return this.mVideoId;
	}
	
	public boolean getVideoAvailable() {
		return this.mVideoAvailable;
	}
	
	public String getTeamID() {
		return this.mTeamId;
	}
	
	public String getTeamName() {
		return this.mTeamName;
	}
	
	public String getPlayerID() {
		return this.mPlayerId;
	}
	
	public String getPlayerName() {
		return this.mPlayerName;
	}
	
	public String getComment() {
		return this.mComment;
	}
	
	public TeamVO getTeam()
	{
		return this.mTeam;
	}
	
	public VideoVO getVideo()
	{
		return this.mVideo;
	}
	
	
	public void setEventType(String eventType) {
		this.mEventType = eventType;
	}
	
	public void setPeriod(String period) {
		this.mPeriod = period;
	}
	
	public void setMinute(String minute) {
		this.mMinute = minute;
	}
	
	public void setHomeScore(String homeScore) {
		this.mHomeScore = homeScore;
	}
	
	public void setAwayScore(String awayScore) {
		this.mAwayScore = awayScore;
	}
	
	public void setVideoID(String videoID) {
		this.mVideoId = videoID;
	}
	
	public void setVideoAvailable(boolean videoAvailable) {
		this.mVideoAvailable = videoAvailable;
	}
	
	public void setTeamID(String teamID) {
		this.mTeamId = teamID;
	}
	public void setTeamName(String teamName) {
		this.mTeamName = teamName;
	}
	public void setPlayerID(String playerID) {
		this.mPlayerId = playerID;
	}
	
	public void setPlayerName(String playerName) {
		this.mPlayerName = playerName;
	}
	
	public void setComment(String comment) {
		this.mComment = comment;
	}
	
	public void setTeam(TeamVO teamVO)
	{
		this.mTeam = teamVO;
	}
	
	public void setVideo(VideoVO video)
	{
		this.mVideo = video;
	}
	
	
}
