/*
 * Receives a model's outcomes: updated, no data, no internet, or not on wifi.
 */
package au.com.fenlelix.components.events;

public interface ModelUpdateListener {

	public void modelUpdated( );
	public void dataUnavailable( );
	public void internetUnavailable( );
	public void notUsingWifi( );
	
}
