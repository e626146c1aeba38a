/*
 * Serializable value object for one fixture as parsed by MatchCentreModel. Ids, status, teams,
 * scores, venue and round are stored as strings and returned unchanged, while the raw match start
 * text is reformatted on demand. getMatchTime and getMatchDate parse it with yyyy-MM-dd'T'HH:mm:ss
 * plus a zone and return the raw text if parsing fails. getMatchDateDate parses a space-separated
 * form and returns null if parsing fails.
 */
package au.com.fenlelix.matchcentre.superrugby.model.matchcentre;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class MatchCentreFixtureVO implements Serializable {

	private String mFixtureId;
	private String mMatchId;
	/**
	 * Raw match_start_date text; each of the three match getters parses it afresh on every call.
	 */
	private String mMatchDate;
	private String mStatus;
	private String mTime;
	private String hHomeTeamId;
	private String mAwayTeamId;
	private String mHomeTeamScore;
	private String mAwayTeamScore;
	private String mHomeTeamName;
	private String mAwayTeamName;
	private String mVenueName;
	private String mVenueId;
	private String mVenueLocation;
	private String mRoundDesc;
	private String mRoundNo;
	/**
	 * MatchCentreModel sets this to true only when the match id is not empty.
	 */
	private boolean mAvailable = false;

	public String getFixtureId() {
		return mFixtureId;
	}

	public String getMatchId() {
		return mMatchId;
	}
	
	public String getRoundDesc()
	{
		return mRoundDesc;
	}
	public String getRoundNo()
	{
		return mRoundNo;
	}
	public String getStatus()
	{
		return mStatus;
	}
	public String getTime()
	{
		return mTime;
	}
	public String getHomeTeamId()
	{
		return hHomeTeamId;
	}
	public String getAwayTeamId()
	{
		return mAwayTeamId;
	}
	public String getHomeTeamScore()
	{
		return mHomeTeamScore;
	}
	public String getAwayTeamScore()
	{
		return mAwayTeamScore;
	}
	public String getHomeTeamName()
	{
		return mHomeTeamName;
	}
	public String getAwayTeamName()
	{
		return mAwayTeamName;
	}
	public String getVenueName()
	{
		return mVenueName;
	}
	public String getVenueId()
	{
		return mVenueId;
	}
	public String getVenueLocation()
	{
		return mVenueLocation;
	}
	public boolean getAvailable()
	{
		return mAvailable;
	}

	public String getMatchTime() {
		String timeStr = mMatchDate;
		// The pattern needs a zone after the seconds, and the parsed zone fixes the instant. The
		// output formatter has no zone set, so it renders in the device's default zone: input
		// ending 19:40:00GMT+10:00 gives 19:40 on a device at GMT+10 and 09:40 on one at GMT.
		SimpleDateFormat inFormat = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ssz");
		TimeZone tz = TimeZone.getTimeZone("Australia/Sydney");
		inFormat.setTimeZone(tz);

		try {
			Date startDate = inFormat.parse(mMatchDate);
			SimpleDateFormat newFormat = new SimpleDateFormat("HH:mm");

			timeStr = newFormat.format(startDate);
		} catch (ParseException e) {
		}

		return timeStr;
	}

	public String getMatchDate() {
		String dateStr = mMatchDate;
		SimpleDateFormat inFormat = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ssz");
		TimeZone tz = TimeZone.getTimeZone("Australia/Sydney");
		inFormat.setTimeZone(tz);

		try {
			Date startDate = inFormat.parse(mMatchDate);
			// Month, day and year in that order. The month abbreviation comes from the default
			// locale, and the day always has two digits.
			SimpleDateFormat newFormat = new SimpleDateFormat("MMM dd yyyy");

			dateStr = newFormat.format(startDate);
		} catch (ParseException e) {
		}

		return dateStr;
	}

	public Date getMatchDateDate() {

		// Unlike the other two getters, this pattern has a space, not 'T', between date and time.
		// Text that doesn't match yields null rather than the raw string.
		SimpleDateFormat inFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		TimeZone tz = TimeZone.getTimeZone("Australia/Sydney");
		inFormat.setTimeZone(tz);
		Date matchDate = null;

		try {
			matchDate = inFormat.parse(mMatchDate);

		} catch (ParseException e) {
		}

		return matchDate;

	}

	public void setFixtureId(String fixtureId) {
		mFixtureId = fixtureId;
	}

	public void setMatchId(String matchId) {
		mMatchId = matchId;
	}

	public void setRoundDesc(String roundDesc) {
		mRoundDesc = roundDesc;
	}

	public void setRoundNo(String roundNo) {
		mRoundNo = roundNo;
	}

	public void setMatchDate(String matchDate) {
		mMatchDate = matchDate;
	}

	public void setStatus(String status) {
		mStatus = status;
	}

	public void setTime(String time) {
		mTime = time;
	}

	public void setHomeTeamId(String homeTeamId) {
		hHomeTeamId = homeTeamId;
	}
	public void setAwayTeamId(String awayTeamId) {
		mAwayTeamId = awayTeamId;
	}
	public void setHomeTeamScore(String homeTeamScore) {
		mHomeTeamScore = homeTeamScore;
	}
	public void setAwayTeamScore(String awayTeamScore) {
		mAwayTeamScore = awayTeamScore;
	}
	
	public void setHomeTeamName(String homeTeamName) {
		mHomeTeamName = homeTeamName;
	}
	public void setAwayTeamName(String awayTeamName) {
		mAwayTeamName = awayTeamName;
	}
	public void setVenueName(String venueName) {
		mVenueName = venueName;
	}
	public void setVenueId(String venueId) {
		mVenueId = venueId;
	}
	public void setVenueLocation(String venueLocation) {
		mVenueLocation = venueLocation;
	}
	public void setAvailable(boolean available) {
		mAvailable = available;
	}

}
