/*
 * Receives requests to snap to a page over a duration, or to scroll by a horizontal delta.
 */
package au.com.fenlelix.components.events;

public interface HorizontalPagerListener {

	public void snapToPage( int page , int duration );
	public void scroll( int deltaX );

}
