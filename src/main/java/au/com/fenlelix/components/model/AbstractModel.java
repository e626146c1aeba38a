/*
 * Keeps a list of update listeners and sends them four kinds of event, each dispatch iterating
 * over a copy of the list. It throttles updates by the time since the last recorded call and
 * checks connectivity through ConnectivityManager. Static JSON getters return defaults instead of
 * throwing. Subclasses override update(boolean), which does nothing here. mDateLastUpdateCalled
 * drives the throttle and is set by AbstractCachedModel or lazily by its getter, while
 * mDateFeedLastUpdated holds the date of the data shown.
 */
package au.com.fenlelix.components.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import au.com.fenlelix.components.events.ModelUpdateListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractModel implements Model {

	public static boolean modelErrorAlertShowing = false;
	
    /**
     * Decides whether connectedToInternet() reports internetUnavailable when offline;
     * updateIfTimeElapsed overwrites it on each call.
     */
    protected boolean mShowErrorAlert = true;
    protected Context mContext;
    /**
     * Null means no call has been recorded, and updateIfTimeElapsed then updates at once.
     */
    protected Date mDateLastUpdateCalled;
    /**
     * Holds the date of the data on show; null makes getDateFeedLastUpdated fall back to
     * mDateLastUpdateCalled.
     */
    protected Date mDateFeedLastUpdated;
    protected ArrayList<ModelUpdateListener> _modelUpdateListeners;
    protected AbstractModel( Context context ) {

    	super( );
    	
        this._modelUpdateListeners = new ArrayList<ModelUpdateListener>( );
        this.mContext = context;

    }

    /**
     * Online when the active network, wifi or mobile reports CONNECTED, and any one of them is
     * enough. When offline with callListeners true, it sends internetUnavailable and then
     * modelUpdated, so listeners see the reason before the update. With false, it only returns the
     * result.
     */
    public boolean connectedToInternet( boolean callListeners ) {

        ConnectivityManager cm = ( ConnectivityManager ) mContext.getSystemService( Context.CONNECTIVITY_SERVICE );
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        NetworkInfo wifiInfo = cm.getNetworkInfo( ConnectivityManager.TYPE_WIFI );
        NetworkInfo mobileInfo = cm.getNetworkInfo( ConnectivityManager.TYPE_MOBILE );

        boolean res = false;

        if ( ( activeNetwork != null && activeNetwork.getState( ) == NetworkInfo.State.CONNECTED ) ||
                ( wifiInfo != null && wifiInfo.getState( ) == NetworkInfo.State.CONNECTED ) ||
                ( mobileInfo != null && mobileInfo.getState( ) == NetworkInfo.State.CONNECTED ) ) {

            res = true;

        }

        if ( !res && callListeners ) {

        	dispatchInternetUnavailableEvent( );

        }

        if ( !res && callListeners ) {

            dispatchUpdateEvent( );

        }

        return ( res );

    }
    
    
    /**
     * Uses the same check, but when offline it always sends modelUpdated, preceded by
     * internetUnavailable only while mShowErrorAlert is true.
     */
    protected boolean connectedToInternet(  ) {

        ConnectivityManager cm = ( ConnectivityManager ) mContext.getSystemService( Context.CONNECTIVITY_SERVICE );
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        NetworkInfo wifiInfo = cm.getNetworkInfo( ConnectivityManager.TYPE_WIFI );
        NetworkInfo mobileInfo = cm.getNetworkInfo( ConnectivityManager.TYPE_MOBILE );

        boolean res = false;

        if ( ( activeNetwork != null && activeNetwork.getState( ) == NetworkInfo.State.CONNECTED ) ||
                ( wifiInfo != null && wifiInfo.getState( ) == NetworkInfo.State.CONNECTED ) ||
                ( mobileInfo != null && mobileInfo.getState( ) == NetworkInfo.State.CONNECTED ) ) {

            res = true;

        }

        if ( !res && mShowErrorAlert ) {

            dispatchInternetUnavailableEvent( );

        }

        if ( !res ) {

            dispatchUpdateEvent( );

        }

        return ( res );

    }

    /**
     * Throttles without error alerts.
     */
    @Override
    public void updateIfTimeElapsed( int minimumMilliSeconds ) {

        updateIfTimeElapsed( minimumMilliSeconds , false );

    }

    /**
     * Suppose the recorded call was 30000 ms ago and minimumMilliSeconds is 60000. No update runs,
     * yet listeners still get modelUpdated, so a waiting screen refreshes. A difference equal to
     * the minimum also skips. This method does not record the call time itself.
     */
    @Override
    public void updateIfTimeElapsed( int minimumMilliSeconds , boolean showErrorAlert ) {

        mShowErrorAlert = showErrorAlert;

        if ( this.mDateLastUpdateCalled == null ) {

            update( mShowErrorAlert );

        } else {

            Date now = new Date( );
            int diff = ( int ) ( now.getTime( ) - mDateLastUpdateCalled.getTime( ) );

            if ( diff > minimumMilliSeconds ) {

                update( mShowErrorAlert );

            } else {

                dispatchUpdateEvent( );

            }

        }

    }

    /**
     * A shortcut that shows error alerts.
     */
    public void update( ) {

        update( true );

    }

    /**
     * Does nothing here; AbstractCachedModel overrides it.
     */
    public void update( boolean showErrorAlerts ) {

    }

    /**
     * Forgets the last call, so the next updateIfTimeElapsed updates regardless of its minimum.
     */
    public void reset( ) {

        this.mDateLastUpdateCalled = null;

    }

    /**
     * Reading this with nothing recorded stores the current time, which also restarts the throttle
     * window for updateIfTimeElapsed.
     */
    public Date getDateLastUpdateCalled( ) {

        if ( this.mDateLastUpdateCalled == null ) {

            this.mDateLastUpdateCalled = new Date( );

        }

        return ( this.mDateLastUpdateCalled );

    }

    /**
     * Returns null only when both dates are null.
     */
    public Date getDateFeedLastUpdated( ) {

        return ( mDateFeedLastUpdated == null ? mDateLastUpdateCalled : mDateFeedLastUpdated );

    }

    /**
     * Makes no duplicate check, so a listener added twice is told twice per event.
     */
    public void addModelUpdateListener( ModelUpdateListener listener ) {

        this._modelUpdateListeners.add( listener );

    }

    /**
     * Removes at most one entry per call. The break is needed because the list has just changed
     * under the for-each, whose next step would fail.
     */
    public void removeModelUpdateListener( ModelUpdateListener listener ) {

        for ( ModelUpdateListener aListener : this._modelUpdateListeners ) {

            if ( aListener == listener ) {

                this._modelUpdateListeners.remove( listener );
                break;

            }

        }

    }

    protected void dispatchUpdateEvent( ) {

        // Each dispatch runs over a copy, so listeners may add or remove themselves (or others)
        // while they are told; those changes count from the next dispatch.
        for ( ModelUpdateListener aListener : new ArrayList<ModelUpdateListener>( this._modelUpdateListeners ) ) {

            aListener.modelUpdated( );

        }

    }

    /**
     * Like dispatchUpdateEvent, this iterates a copy so listeners may change the list while being
     * told.
     */
    protected void dispatchInternetUnavailableEvent( ) {

        for ( ModelUpdateListener aListener : new ArrayList<ModelUpdateListener>( this._modelUpdateListeners ) ) {

            aListener.internetUnavailable( );

        }

    }

    protected void dispatchDataUnavailableEvent( ) {

        for ( ModelUpdateListener aListener : new ArrayList<ModelUpdateListener>( this._modelUpdateListeners ) ) {

            aListener.dataUnavailable( );

        }

    }

    protected void dispatchNotUsingWifiEvent( ) {

        for ( ModelUpdateListener aListener : new ArrayList<ModelUpdateListener>( this._modelUpdateListeners ) ) {

            aListener.notUsingWifi( );

        }

    }

    /**
     * A missing key, or a value org.json cannot read as a boolean, gives false, the same result as
     * a stored false.
     */
    protected static boolean getBooleanFromJSONObject( JSONObject jsonObj , String name ) {

        boolean result = false;

        try {

            result = jsonObj.getBoolean( name );

        } catch ( JSONException e ) {

        }

        return ( result );

    }

    /**
     * A missing key gives null, and so does a value of another type, including JSONObject.NULL,
     * through the caught ClassCastException.
     */
    protected static JSONObject getJSONObjectFromJSONObject( JSONObject jsonObj , String name ) {

        JSONObject result = null;

        try {

            result = (JSONObject) jsonObj.get( name );

        } catch ( JSONException je ) {

        } catch ( ClassCastException cce ){

        }

        return ( result );

    }

    /**
     * Follows the same rules as the object getter: a missing key or the wrong type gives null.
     */
    protected static JSONArray getJSONArrayFromJSONObject( JSONObject jsonObj , String name ) {

        JSONArray result = null;

        try {

            result = (JSONArray) jsonObj.get( name );

        } catch ( JSONException je ) {

        } catch ( ClassCastException cce ){

        }

        return ( result );

    }

    /**
     * Only String values pass; a missing key or a number such as 5 leaves the default rather than
     * the number's text.
     */
    protected static String getStringFromJSONObject( JSONObject jsonObj , String name ) {

        String val = "";

        try {

            val = (String) jsonObj.get( name );

        } catch ( JSONException je ) {

        } catch ( ClassCastException cce ){

        }

        return ( val );

    }

    /**
     * Only values held as Integer pass. 5 gives 5, while 5.5 or a number too large for int, held
     * as Double or Long, gives 0. A missing key also gives 0, so null is never returned.
     */
    protected static Integer getIntFromJSONObject( JSONObject jsonObj , String name ) {

        Integer val = null;

        try {

            val = (Integer) jsonObj.get( name );

        } catch ( JSONException je ) {

            val = new Integer( 0 );

        } catch ( ClassCastException cce ){

            val = new Integer( 0 );

        }

        return ( val );

    }

    protected static Double getDoubleFromJSONObject( JSONObject jsonObj , String name ) {

        Double val = null;

        try {

            // Any number passes, an integer value such as 5 too; a missing key or a value of
            // another type gives 0.
            val = ( ( Number ) jsonObj.get( name ) ).doubleValue( );

        } catch ( JSONException je ) {

            val = new Double( 0 );

        } catch ( ClassCastException cce ){

            val = new Double( 0 );

        }

        return ( val );

    }

    protected static long getLongFromJSONObject( JSONObject jsonObj , String name ) {

        long val = 0;

        try {

            // Any number passes, a small one stored as Integer too; a missing key or a value of
            // another type leaves 0.
            val = ( ( Number ) jsonObj.get( name ) ).longValue( );

        } catch ( JSONException je ) {

        } catch ( ClassCastException cce ){

        }

        return ( val );

    }

    /**
     * Appends a newline after each line, so the result ends with one and CR LF endings become LF.
     * It uses the platform default charset. On an IOException it returns the text read so far, and
     * the stream is closed in every case.
     */
    protected static String convertStreamToString( InputStream is ) {

        BufferedReader reader = new BufferedReader( new InputStreamReader( is ) );
        StringBuilder sb = new StringBuilder( );

        String line = null;

        try {

            while ( ( line = reader.readLine( ) ) != null ) {

                sb.append( line + "\n" );

            }

        } catch ( IOException e ) {

            e.printStackTrace( );

        } finally {

            try {
                is.close( );
            } catch ( IOException e ) {
                e.printStackTrace( );
            }

        }

        return ( sb.toString( ) );

    }
    
    /**
     * True only when the wifi NetworkInfo exists and is CONNECTED; neither mobile nor the active
     * network is consulted.
     */
    protected boolean usingWifiConnection( ) { 
    	
        ConnectivityManager cm = ( ConnectivityManager ) mContext.getSystemService( Context.CONNECTIVITY_SERVICE );
        NetworkInfo wifiInfo = cm.getNetworkInfo( ConnectivityManager.TYPE_WIFI );
        NetworkInfo.State wifiState;

        if ( wifiInfo != null ) {
            
        	wifiState = wifiInfo.getState( );
            
        	if ( wifiState == NetworkInfo.State.CONNECTED ) {
            
                return ( true );
        	
            }
        
        }
        
        return ( ( wifiInfo != null && wifiInfo.getState( ) == NetworkInfo.State.CONNECTED ) );
    
    }
    
}
