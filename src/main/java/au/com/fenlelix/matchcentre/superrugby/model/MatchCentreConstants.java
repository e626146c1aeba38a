/*
 * Shared constants: display labels for match status, and two tab update thresholds named for
 * elapsed time, both set to 5000.
 */
package au.com.fenlelix.matchcentre.superrugby.model;

public class MatchCentreConstants 
{
	
	// Status
	public static final String STATUS_PRE_GAME = "Pre Game";
	public static final String STATUS_FT = "Full Time";
	public static final String STATUS_HT = "Half Time";
	public static final String STATUS_ET = "Extra Time";
	public static final String STATUS_PENS = "Penalties";
	
	
	// Tab Constants
	public static final int UPDATE_IF_TIME_ELAPSED_TAB				= 5000;
	public static final int UPDATE_IF_TIME_ELAPSED_SUBTAB			= 5000;

}
