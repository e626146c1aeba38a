package au.com.fenlelix.matchcentre.superrugby.activities;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import au.com.fenlelix.components.activities.subscription.FenlelixSubscriptionApiActivity;
import au.com.fenlelix.components.tracking.PageImpression;
import au.com.fenlelix.components.tracking.Tracking;
import au.com.fenlelix.components.utils.Utils;
import au.com.fenlelix.matchcentre.superrugby.R;

/**
 * Plays a video behind the subscription login. It tries the high-quality stream first and falls
 * back to the standard one on error.
 */
public class VideoPlayerActivity extends FenlelixSubscriptionApiActivity{
	
	private static final String PREF_NAME = "VideoPlayerPrefs";
	private static final String PREF_USE_HIGH_QUALITY = "VideoPlayerUseHighQuality";
	
	private String mVideoPath;	
	private String mVideoPathHigh;
	private VideoView mVideoView;
	private PageImpression mPi;
	private SharedPreferences mPrefs;

	private static final String LOGIN_VIEW_PI_NAME = "video_login";
	
	private boolean mUseHighQuality = true;
	private boolean mAttemptingHighQuality = true;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Extras are read before super.onCreate, so the paths and mPi are already set if the
		// superclass shows a view during its own onCreate.
		Bundle extras = getIntent().getExtras(); 
        if (extras != null) 
        {
			mVideoPath = extras.getString("videoPath");
			mVideoPathHigh = extras.getString("videoPathHigh");
			
        	byte[] piBytes = extras.getByteArray("piBytes");
        	if(piBytes != null)
        	{
        		try
        		{
        			// A bytes payload of the wrong type leaves mPi null. Login-view tracking is
        			// then skipped.
        			mPi = (PageImpression)Utils.deserializeObject(piBytes);
        		} catch(ClassCastException ce) {
        			
        		}
        	}
        }
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void setApiProxy() {
		applicationKey = "YOUR_APPLICATION_KEY";
		super.setApiProxy();
	}
	
	@Override
	protected void showLogInView(int response) {
		super.showLogInView(response);
		
		//track the log in view
		if(mPi != null)
		{
			// The login screen is tracked as its own page under the same sections as the passed-in
			// impression.
			PageImpression pi = new PageImpression(mPi.getSections(), "video", LOGIN_VIEW_PI_NAME);
			try {    			
				Tracking tracking = Tracking.getInstance(this);
				tracking.trackPage(pi);
			} catch (Exception e) {
				System.out.println("Could not set up tracking on " + this.getClass().getName() + " : " + e.getMessage());
			}
		}
	}
	
	@Override
	protected void showLoggedInView() {
		
		//track the logged in view (this one from passed in data, not login view)
		try {    			
			Tracking tracking = Tracking.getInstance(this);
			tracking.trackPage(mPi);
		} catch (Exception e) {
			System.out.println("Could not set up tracking on " + this.getClass().getName() + " : " + e.getMessage());
		}
		
		//set content view
		setContentView(R.layout.video_view);
		
		//get our shared prefs to know if we should play in high quality
		mPrefs = getSharedPreferences(PREF_NAME, 0);
		// Defaults to true. It becomes false after a high-quality attempt has failed, and stays
		// false on later launches.
		mUseHighQuality = mPrefs.getBoolean(PREF_USE_HIGH_QUALITY, true);
		
		//no high path? no high quality
		if(mVideoPathHigh == null || mVideoPathHigh.equals(""))
			mUseHighQuality = false;
		
		//hook up the error listener, in case we get errors playing the high quality video
		mVideoView = (VideoView) findViewById(R.id.video_view);
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				boolean retVal = false;
				
				//if we were just attempting high quality, set ourselves back to legacy
				if(mAttemptingHighQuality)
				{
					// Cleared before replaying, so a failure of the standard stream is not taken
					// as another high-quality failure. This prevents a retry loop.
					mAttemptingHighQuality = false;
					Uri video = Uri.parse(mVideoPath);
					playVideoPath(video);
					
					//store in shared prefs that we cant play high quality stream
					SharedPreferences.Editor e = mPrefs.edit();
					e.putBoolean(PREF_USE_HIGH_QUALITY, false);
					e.commit();
					
					retVal = true; //return true to handle the error message
				}
				
				return retVal;
			}
		});
		
		//set up controller, using the activity as a context
	    MediaController mediaController = new MediaController(this);
	    mediaController.setAnchorView(mVideoView);
	    mVideoView.setMediaController(mediaController);
	    
	    // kick off the video playback... (either high or standard)
	    if(mUseHighQuality)
	    {
	    	// The error listener reads this flag to decide whether a fallback is still possible.
	    	mAttemptingHighQuality = true;
	    	Uri video = Uri.parse(mVideoPathHigh);
			playVideoPath(video);
	    }
	    else
	    {
	    	mAttemptingHighQuality = false;
			Uri video = Uri.parse(mVideoPath);
			playVideoPath(video);
	    }
	}
	
	private void playVideoPath(Uri video)
	{
	    mVideoView.setVideoURI(video);
	    mVideoView.start();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
	}
}
