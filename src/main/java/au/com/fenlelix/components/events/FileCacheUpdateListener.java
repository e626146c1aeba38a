/*
 * Callbacks a cache uses to report new contents, a failed write or a failed read.
 */
package au.com.fenlelix.components.events;

public interface FileCacheUpdateListener {

	public void updated( );
	public void writeError( );
	public void readError( );

}
