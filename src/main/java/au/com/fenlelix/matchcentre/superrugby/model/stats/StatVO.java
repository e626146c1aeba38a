/*
 * Holds one stat row: a name, a graph flag that defaults to false, and the StatTeamVO sides it is
 * built from.
 */
package au.com.fenlelix.matchcentre.superrugby.model.stats;

public class StatVO 
{
	// INSTANCE VARIABLES	
	private String 			mName;
	private boolean			mShowGraph = false;
	private StatTeamVO[]	mTeams;
	
	// GETTERS
	public String getName()
	{ 
		// Upper-cased on read, so calling this before setName throws NullPointerException.
		return mName.toUpperCase(); 
	}
	
	public boolean getShowGraph()
	{ 
		return mShowGraph; 
	} 
	
	public StatTeamVO[] getStatTeams()
	{ 
		return mTeams;
	}
	
	// SETTERS
	public void setName(String val) 
	{ 
		mName = val; 
	}
	
	public void setShowGraph(boolean val) 
	{ 
		mShowGraph = val; 
	}

	public void setStatTeams(StatTeamVO[] val)
	{ 
		mTeams = val; 
	}
}
