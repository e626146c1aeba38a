/*
 * Holds one side of a match lineup: team id, name, formation, players and whether it is a
 * confirmed lineup. Fields start as empty strings, an empty player array and false, so until a
 * setter replaces them the getters never return null.
 */
package au.com.fenlelix.matchcentre.superrugby.model.lineup;

public class LineupTeamVO {

	private String mTeamId = "";
	private String mName = "";
	private String mFormation = "";
	private PlayerVO[] mPlayers = new PlayerVO[0];
	private boolean mIsLineUp = false;
	
	public String getTeamID() { return mTeamId; }
	public String getName() { return mName; }
	public String getFormation() { return mFormation; }
	public PlayerVO[] getPlayers() { return mPlayers; }
	public boolean getIsLineUp() { return mIsLineUp; }
	
	public void setTeamID(String val) { mTeamId = val; }
	public void setName(String val) { mName = val; }
	public void setFormation(String val) { mFormation = val; }
	public void setPlayers(PlayerVO[] val) { mPlayers = val; }
	public void setIsLineUp( boolean isLineUp) { mIsLineUp = isLineUp; }
	
}
