/*
 * Holds one team's row on a competition ladder: team identity, its conference and overall
 * positions, match counts, points figures, the conference name and the linked team object. Setters
 * take ints, while most count getters return them as decimal strings for display. The two
 * positions and the bonus points stay ints, so the comparators in LadderModel can sort on them
 * directly.
 */
package au.com.fenlelix.matchcentre.superrugby.model.ladder;

import au.com.fenlelix.matchcentre.superrugby.model.teams.TeamVO;

public class LadderItemVO {
	

	private String mTeamCode;
	private String mTeamShort;
	private String mTeamName;
	/**
	 * Stored as an int, but getTeamID returns it as text, so 7 comes back as "7"; LadderModel
	 * passes that string to the team lookup.
	 */
	private int mTeamId;
	
	/**
	 * Sort key for each conference list in LadderModel, while the overall position below orders
	 * the whole ladder.
	 */
	private int mPosition;      // Conference Position
	private int mOverallPosition; // overall Position
	private int mPlayed;
    private int mWon;
    private int mDrawn;
    private int mLost;

    private int mPointsFor;
    private int mPointsAgainst;
    /**
     * Stored as given by the feed, not computed from points for and against, so it agrees with
     * them only if the feed's values do.
     */
    private int mPointsDiff;
    private int mPoints;
    private int mBonusPoints;
    
    /**
     * Filled from the team lookup by id; LadderModel reads its short name to set the team short
     * field.
     */
    private TeamVO mTeam;
    /**
     * Matched against exact conference names in LadderModel to choose which conference list this
     * row joins.
     */
    private String mConference;
	
	public String getTeamID() { return Integer.toString(mTeamId); }
	public String getTeamName() { return mTeamName; }
	public String getTeamShort() { return mTeamShort; }
	public String getTeamCode() { return mTeamCode; }
	
	public int getPosition() { return mPosition; }
	
	/**
	 * Each count getter returns decimal text, for example 12 played gives "12".
	 */
	public String getPlayed() { return Integer.toString(mPlayed); }
	public String getWon() { return Integer.toString(mWon); }
	public String getDrawn() { return Integer.toString(mDrawn); }
	public String getLost() { return Integer.toString(mLost); }
	public String getPointsFor() { return Integer.toString(mPointsFor); }
	public String getPointsAgainst() { return Integer.toString(mPointsAgainst); }
	public String getPointsDiff() { return Integer.toString(mPointsDiff); }
	public String getPoints() { return Integer.toString(mPoints); }
	
	public TeamVO getTeam() { return mTeam; }
	public int getOverallPosition() { return mOverallPosition; }
	
	public String getConference() { return mConference; }
	
	/**
	 * Unlike the other stats this returns an int.
	 */
	public int getBonusPoints() { return mBonusPoints; }
	
	public void setTeamID(int teamID) { mTeamId = teamID; }
	public void setTeamName(String teamName) { mTeamName = teamName; }
	public void setTeamShort(String teamShort) { mTeamShort = teamShort; }
	public void setTeamCode(String teamCode) { mTeamCode = teamCode; }
	
	public void setPosition(int position) { mPosition = position; }
	
	public void setPlayed(int played) { mPlayed = played; }

	public void setWon(int won) { mWon = won; }
	public void setDrawn(int drawn) { mDrawn = drawn; }
	public void setLost(int lost) { mLost = lost; }

	public void setPointsFor(int pointsFor) { mPointsFor = pointsFor; }
	public void setPointsAgainst(int pointsAgainst) { mPointsAgainst = pointsAgainst; }
	public void setPointsDiff(int pointsDiff) { mPointsDiff = pointsDiff; }
	public void setPoints(int points) { mPoints = points; }
	
	public void setTeam(TeamVO team) { mTeam = team; }
	public void setOverallPosition(int overallPosition) { mOverallPosition = overallPosition; }
	
	public void setConference(String conference) { mConference = conference; };
	
	public void setBonusPoints(int bonusPoints) { mBonusPoints = bonusPoints; }
	

}
