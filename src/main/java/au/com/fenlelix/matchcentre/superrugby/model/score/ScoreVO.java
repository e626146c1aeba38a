package au.com.fenlelix.matchcentre.superrugby.model.score;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Plain holder for one match's score state as filled by ScoreModel.parseData; halftime scores sit
 * in the Ht fields.
 */
public class ScoreVO {

	private int mAwayScoreHt;
	private int mHomeScoreHt;
	private int mAwayScore;
	private int mHomeScore;
	private int mAwayTeamId;
	private int mHomeTeamId;
	private int mRoundNo;
	private String mRoundDesc;
	private String mMatchStatus;
	private String mVenueName;
	private String mMatchTime;
	private String mMatchDate;

	/**
	 * @return the mAwayScoreHt
	 */
	public int getAwayScoreHt() {
		return mAwayScoreHt;
	}

	/**
	 * @return the mHomeScoreHt
	 */
	public int getHomeScoreHt() {
		return mHomeScoreHt;
	}

	/**
	 * @return the mAwayScore
	 */
	public int getAwayScore() {
		return mAwayScore;
	}

	/**
	 * @return the mHomeScore
	 */
	public int getHomeScore() {
		return mHomeScore;
	}

	/**
	 * @return the mAwayTeamId
	 */
	public int getAwayTeamId() {
		return mAwayTeamId;
	}

	/**
	 * @return the mHomeTeamId
	 */
	public int getHomeTeamId() {
		return mHomeTeamId;
	}

	/**
	 * @return the mRoundNo
	 */
	public int getRoundNo() {
		return mRoundNo;
	}

	/**
	 * @return the mRoundDesc
	 */
	public String getRoundDesc() {
		return mRoundDesc;
	}

	/**
	 * @return the mMatchStatus
	 */
	public String getMatchStatus() {
		return mMatchStatus;
	}

	/**
	 * @return the mVenueName
	 */
	public String getVenueName() {
		return mVenueName;
	}

	/**
	 * @return the mMatchTime
	 */
	public String getMatchTime() {
		return mMatchTime;
	}

	/**
	 * @return the mMatchDate
	 */
	public String getMatchDate() {
		return mMatchDate;
	}

	/**
	 * @param mAwayScoreHt
	 *            the mAwayScoreHt to set
	 */
	public void setAwayScoreHt(int mAwayScoreHt) {
		this.mAwayScoreHt = mAwayScoreHt;
	}

	/**
	 * @param mHomeScoreHt
	 *            the mHomeScoreHt to set
	 */
	public void setHomeScoreHt(int mHomeScoreHt) {
		this.mHomeScoreHt = mHomeScoreHt;
	}

	/**
	 * @param mAwayScore
	 *            the mAwayScore to set
	 */
	public void setAwayScore(int mAwayScore) {
		this.mAwayScore = mAwayScore;
	}

	/**
	 * @param mHomeScore
	 *            the mHomeScore to set
	 */
	public void setHomeScore(int mHomeScore) {
		this.mHomeScore = mHomeScore;
	}

	/**
	 * @param mAwayTeamId
	 *            the mAwayTeamId to set
	 */
	public void setAwayTeamId(int mAwayTeamId) {
		this.mAwayTeamId = mAwayTeamId;
	}

	/**
	 * @param mHomeTeamId
	 *            the mHomeTeamId to set
	 */
	public void setHomeTeamId(int mHomeTeamId) {
		this.mHomeTeamId = mHomeTeamId;
	}

	/**
	 * @param mRoundNo
	 *            the mRoundNo to set
	 */
	public void setRoundNo(int mRoundNo) {
		this.mRoundNo = mRoundNo;
	}

	/**
	 * @param mRoundDesc
	 *            the mRoundDesc to set
	 */
	public void setRoundDesc(String mRoundDesc) {
		this.mRoundDesc = mRoundDesc;
	}

	/**
	 * @param mMatchStatus
	 *            the mMatchStatus to set
	 */
	public void setMatchStatus(String mMatchStatus) {
		this.mMatchStatus = mMatchStatus;
	}

	/**
	 * @param mVenueName
	 *            the mVenueName to set
	 */
	public void setVenueName(String mVenueName) {
		this.mVenueName = mVenueName;
	}

	/**
	 * @param mMatchTime
	 *            the mMatchTime to set
	 */
	public void setMatchTime(String mMatchTime) {
		this.mMatchTime = mMatchTime;
	}

	/**
	 * @param mMatchDate
	 *            the mMatchDate to set
	 */
	public void setMatchDate(String mMatchDate) {
		this.mMatchDate = mMatchDate;
	}
	
	/**
	 * Formats the stored match date for display, for example "2013-03-01T19:40:00+1100" becomes a
	 * day, month and day-of-month string such as "Fri, Mar 01".
	 */
	public String getMatchMonthDay(){
		// The trailing z expects a time zone in the input; a string without one fails to parse.
		SimpleDateFormat sdfSource = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz");
		TimeZone tz = TimeZone.getTimeZone ("Australia/Sydney");
		// Sydney time is used only when the input gives no zone of its own for the parser to
		// apply.
		sdfSource.setTimeZone(tz);
		Date date;
		String strDate = "";
		try {
		    date = sdfSource.parse(mMatchDate);
		    // Output uses the device's default locale and time zone, so the day shown can differ
		    // from the Sydney date.
		    SimpleDateFormat sdfDest = new SimpleDateFormat ("EEE, MMM dd");
		    strDate = sdfDest.format(date);
		} catch (Exception pe) {
		}
		return strDate;
	}

}
