/*
 * Puts a file cache in front of a network fetch that subclasses supply through updateOverNetwork
 * and parseData. The constructor creates the cache and registers a listener, so a cache read ends
 * in updated or readError. These parse the bytes and set the feed date, then either tell listeners
 * at once or hold the result for the next update call. Shared flags chain two modes: cache first
 * with network fallback, or network first with cache fallback, the latter armed by overriding the
 * internet and data unavailable events.
 */
package au.com.fenlelix.components.model;

import android.content.Context;

import au.com.fenlelix.components.events.FileCacheUpdateListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Date;

public abstract class AbstractCachedModel extends AbstractModel {

	/**
	 * Sets the 4096-byte chunk size that copyLarge reads and writes per pass.
	 */
	private static final int DEFAULT_BUFFER_SIZE = 1024 * 4;
	
	/**
	 * These are the values for mCacheFallbackReason; -1 there means no reason is pending.
	 */
	protected static final int NO_INTERNET = 0;
	protected static final int NO_DATA = 1;
	
	/**
	 * When a good cache read finishes, true tells listeners at once, while false parks the result
	 * in mReadFromCache.
	 */
	protected boolean mDispatchEventAfterCacheRead = false;
	/**
	 * True while parsed cache data waits to be announced; the next update or
	 * updateWithCacheFallback dispatches it instead of fetching.
	 */
	protected boolean mReadFromCache = false;
	/**
	 * Set by updateWithCacheFallback so that the overridden unavailable events read the cache
	 * instead of telling listeners.
	 */
	protected boolean mUseCacheFallBack = false;
	protected boolean mUseFallbackAlerts = false;
	
	protected int mCacheFallbackReason = -1;
	protected boolean mInProgress = false;
	/**
	 * Cache first: a mismatched or failed read goes to the network once.
	 */
	protected boolean mUseNetworkFallbackForCache = false;
	
	protected FileCache mCache;
	protected Method mCacheCallbackError;
	
	protected AbstractCachedModel( final Context context , String identifier , String cacheFileName  ) {
		
		super( context );
		
		mCache = new FileCache( context , identifier , cacheFileName );
		
		mCache.addCacheListener( new FileCacheUpdateListener() {
			
			// A failed read either falls through to the network, or announces an update and drops
			// the feed date. When fallback alerts are on, it then reports the stored reason once;
			// with reason -1, the switch reports nothing.
			public void readError() {
				
				mReadFromCache = false;
				
				// Cleared before fetching, so a later failed read cannot start another fetch.
				if ( mUseNetworkFallbackForCache ) {
					
					mUseNetworkFallbackForCache = false;
	        		updateOverNetwork( mUseFallbackAlerts );
	        		
				} else {

		        	dispatchUpdateEvent( );
					mDateFeedLastUpdated = null;
					
					if ( mUseFallbackAlerts ) {
						
						mUseFallbackAlerts = false;
					
						switch ( mCacheFallbackReason ) {
						case NO_INTERNET :
							
							mCacheFallbackReason = -1;
							dispatchInternetUnavailableEvent( );
							break;
			
						case NO_DATA :
							
							mCacheFallbackReason = -1;
							dispatchDataUnavailableEvent( );
							break;
				
						}
						
					}
					
				}
				
			}
			
			public void writeError() {
				
			}
			
			public void updated() {
				
				byte[] contents = mCache.getContents();
	        	
	        	// Contents are parsed only when the cache IDs match; otherwise the cached data is
	        	// treated as absent, which like a read error retries over the network when asked.
	        	if ( mCache.idsMatch( ) && contents != null ) {
	        		
	        		mUseNetworkFallbackForCache = false;
	        		mDateFeedLastUpdated = mCache.getCachedDate( );
	        		parseData( contents );
	        		if ( mDispatchEventAfterCacheRead ) {
	        			
	        			dispatchUpdateEvent( );
            			
	        		} else {
	        			
	        			mReadFromCache = true;
	        			
	        		}
	        		
	        	} else {
        			
	        		// With no feed date, getDateFeedLastUpdated falls back to the date update was
	        		// last called.
	        		mDateFeedLastUpdated = null;
        			mReadFromCache = false;
	        		
        			if ( mUseNetworkFallbackForCache ) {
        				
        				mUseNetworkFallbackForCache = false;
        				updateOverNetwork( mUseFallbackAlerts );
        				
        			} else if ( mDispatchEventAfterCacheRead ) {
        				
        				dispatchUpdateEvent( );
        				
        			}
        			
        		}
			}

		});
		
	}
	
	public boolean getInProgress( ) {
		return ( mInProgress );
	}
	
	public Date getCachedDate( ) {
		return ( mCache.getCachedDate( ) ); 
	}
	
	public boolean readingCache( ) {
		return ( mCache.reading( ) );
	}

	/**
	 * Checks three cases in order. A read in flight only asks for an event when it ends, and a
	 * parked cache result is announced. Otherwise a network fetch starts, unless one is already in
	 * progress.
	 */
	@Override
	public void update( boolean showAlerts ) {

		if ( mCache.reading( ) ) {
			
			mDispatchEventAfterCacheRead = true;
			
		} else if ( mReadFromCache ) {
			
			mReadFromCache = false;
			dispatchUpdateEvent( );
			
		} else {
			
			if ( !mCache.reading( ) && !mInProgress ) {
				
				// Disarms cache fallback so that failures from this fetch reach listeners
				// directly.
				mUseCacheFallBack = false;
				updateOverNetwork( showAlerts );

			}
			
		}
	}
	
	/**
	 * Fetches over the network with cache fallback armed. showErrorAlerts only decides whether a
	 * failed cache read afterwards reports why the network failed.
	 */
	public void updateWithCacheFallback( boolean showErrorAlerts ) {
		
		mDateLastUpdateCalled = new Date( );
		
		mUseFallbackAlerts = showErrorAlerts;
		
		if ( mCache.reading( ) ) {
			
			mDispatchEventAfterCacheRead = true;
				
		} else if ( mReadFromCache ) {
				
			mReadFromCache = false;
			dispatchUpdateEvent( );
		
		} else {
				
			mUseCacheFallBack = true;
			updateOverNetwork( true );
				
		}
		
	}
	
	
	/**
	 * The argument is passed on as whether to dispatch once the read is done.
	 */
	public void readCacheWithNetworkFallback( boolean showErrorAlerts ) {
		
		mUseNetworkFallbackForCache = true;
		updateFromCache( showErrorAlerts );
		
	}
	
	
	public void updateFromCache( boolean eventOnComplete ) {
		
		mDispatchEventAfterCacheRead = eventOnComplete;
		// Dropped first, so an older parked result cannot be announced for this read.
		mReadFromCache = false;
		mCache.read( );
		
	}

	/**
	 * Suppose a fetch started by updateWithCacheFallback finds no internet. NO_INTERNET is stored,
	 * fallback is disarmed so it fires only once, and the cache is read with an event on
	 * completion.
	 */
	@Override
	protected void dispatchInternetUnavailableEvent( ) {
		
		if ( mUseCacheFallBack ) {
			
			mCacheFallbackReason = NO_INTERNET;
    		mUseCacheFallBack = false;
    		updateFromCache( true );
    		
		} else {
			
    		super.dispatchInternetUnavailableEvent( );
    		
		}
		
	}
	
	/**
	 * Follows the same path as the internet override, with reason NO_DATA.
	 */
	@Override
	protected void dispatchDataUnavailableEvent( ) {
		
		if ( mUseCacheFallBack ) {
			
			mCacheFallbackReason = NO_DATA;
    		mUseCacheFallBack = false;
    		updateFromCache( true );
    		
		} else {
			
    		super.dispatchDataUnavailableEvent( );
    		
		}
		
	}
	
    /**
     * Reads the stream to its end into memory; the stream is not closed here.
     */
    public static byte[] toByteArray(InputStream inputStream) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        copy(inputStream, output);
        return output.toByteArray();
    }
	
    /**
     * Does the same copy, but reports a count above Integer.MAX_VALUE as -1 after every byte has
     * been written.
     */
    public static int copy(InputStream input, OutputStream output) throws IOException {
        long count = copyLarge(input, output);
        if (count > Integer.MAX_VALUE) {
            return -1;
        }
        return (int) count;
    }
    
    /**
     * Loops until read returns -1, and each pass writes only the n bytes read. A 10000-byte stream
     * might arrive as 4096, 4096 and 1808, and the method returns 10000.
     */
    public static long copyLarge(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        long count = 0;
        int n = 0;
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }
	
	/**
	 * parseData receives the cached bytes only when the cache ids match and the contents are
	 * non-null.
	 */
	abstract protected void parseData( byte[] jsonData );
	abstract protected void updateOverNetwork( boolean showAlerts );
	
}
