/*
 * Holds one named group of stat rows; getName upper-cases the stored name, so setName must be
 * called first.
 */
package au.com.fenlelix.matchcentre.superrugby.model.stats;

public class StatGroupVO {
	
	// INSTANCE VARIABLES
	private String 		mName;
	private StatVO[] 	mStats;
	
	// GETTERS
	public String getName()
	{ 
		return mName.toUpperCase(); 
	}
	
	public StatVO[] getStats()
	{ 
		return mStats; 
	}
	
	// SETTERS
	public void setName(String val) 
	{ 
		mName = val; 
	}

	public void setStats(StatVO[] val) 
	{
		mStats = val; 
	}
}
