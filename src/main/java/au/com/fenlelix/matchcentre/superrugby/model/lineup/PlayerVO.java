/*
 * Carries one player's identity, both position fields, shirt number, personal details, career
 * figures and season statistics, along with the player's team. Apart from the id, every figure is
 * held as a string. LineupModel fills only the id, the two names, both positions, the jumper
 * number and the team, so the other fields stay null after a lineup parse.
 */
package au.com.fenlelix.matchcentre.superrugby.model.lineup;

import au.com.fenlelix.matchcentre.superrugby.model.teams.TeamVO;

import java.io.Serializable;
import java.util.HashMap;

public class PlayerVO implements Serializable {
	/**
	 * Java serialization checks this number when reading a stored player, and a stream written
	 * under a different number is rejected.
	 */
	private static final long serialVersionUID = 2L;
	
	private int mId;
	private String mName;
	private String mLongName;
	private String mPosition;
	private String mMatchPosition;
	/**
	 * Stored as text, so the lineup parse turns a feed value of 9 into "9".
	 */
	private String mJumperNo;
	private String mDob;
	private String mHeight;
	private String mWeight;
	
	private String mGames;
	private String mTries;
	private String mPoints;
	private String mWins;
	private String mWinPcnt;
	
	/**
	 * Serializing a player that has a team set requires TeamVO to be serializable as well.
	 */
	private TeamVO mTeam;
	
	/**
	 * Null unless set; the lineup parse never fills it.
	 */
	private HashMap<String,String> mSeasonStats;

	public int getId() { return mId; }
	public String getName() { return mName;	}
	public String getLongName() { return mLongName;	}
	public String getPosition() { return mPosition; }
	public String getMatchPosition() { return mMatchPosition; }
	public String getJumperNo() { return mJumperNo;	}
	public String getDob() { return mDob; }
	public String getHeight() { return mHeight ;}
	public String getWeight() { return mWeight ; }
	
	public String getGames() { return mGames ; }
	public String getTries() { return mTries ; }
	public String getPoints() { return mPoints ; }
	public String getWins() { return mWins ; }
	public String getWinPcnt() { return mWinPcnt; }

	public TeamVO getTeam() {  return mTeam; }
	
	public HashMap<String, String> getSeasonStats() { return mSeasonStats; }
	
	public void setId( int id ) {  mId = id; }
	public void setName( String name ) { mName = name; }
	public void setLongName( String longName ) { mLongName = longName; }
	public void setPosition( String position ) { mPosition = position; }
	public void setMatchPosition( String matchPosition ) { mMatchPosition = matchPosition; }
	public void setJumperNo( String jumperNo ) { mJumperNo = jumperNo; }
	public void setDob( String dob ) { mDob = dob; }
	public void setHeight( String height ) { mHeight = height; }
	public void setWeight( String weight ) { mWeight = weight; }
	
	public void setGames( String games ) { mGames = games ; }
	public void setTries( String tries ) { mTries = tries ; }
	public void setPoints( String points ) { mPoints = points ; }
	public void setWins( String wins ) { mWins = wins ; }
	public void setWinPcnt( String winPcnt ) { mWinPcnt = winPcnt; }
	
	public void setTeam( TeamVO team ) {  mTeam = team; }
	
	public void setSeasonStats( HashMap<String, String> seasonStats ) { mSeasonStats = seasonStats; }
}
