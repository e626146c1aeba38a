/*
 * Declares a refreshable data source: plain, forced or elapsed-time-gated updates, reset, update
 * listener registration, and the times of the last feed update and last update call.
 */
package au.com.fenlelix.components.model;

import au.com.fenlelix.components.events.ModelUpdateListener;

import java.util.Date;

public interface Model {
	
	public void update();
	public void update(boolean force);
	public void updateIfTimeElapsed(int timeElapsed);
	public void updateIfTimeElapsed(int timeElapsed, boolean force);
	public void reset();
	public void addModelUpdateListener(ModelUpdateListener listener);
	public void removeModelUpdateListener(ModelUpdateListener listener);
	public Date getDateFeedLastUpdated();
	public Date getDateLastUpdateCalled();

}
