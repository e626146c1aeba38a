package au.com.fenlelix.matchcentre.superrugby.activities;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import au.com.fenlelix.components.tracking.PageImpression;
import au.com.fenlelix.components.tracking.Tracking;
import au.com.fenlelix.components.utils.Utils;
import au.com.fenlelix.matchcentre.superrugby.R;
import au.com.fenlelix.matchcentre.superrugby.view.VideoControls;

/**
 * Same high-to-standard fallback as VideoPlayerActivity, but with no login and with custom overlay
 * controls.
 */
public class VideoPlayerNoLoginActivity extends ActionBarActivity{
	
	private static final String PREF_NAME = "VideoPlayerPrefs";
	private static final String PREF_USE_HIGH_QUALITY = "VideoPlayerUseHighQuality";
	
	private String mVideoPath;	
	private String mVideoPathHigh;
	private VideoView mVideoView;
	
	private VideoControls mVideoControls;
	
	private SharedPreferences mPrefs;
	
	private boolean mUseHighQuality = true;
	private boolean mAttemptingHighQuality = true;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getSupportActionBar();
		actionBar.hide();
		Bundle extras = getIntent().getExtras(); 
        
		setContentView(R.layout.video_view);
		// Without extras the layout is shown but nothing plays.
		if(extras != null){
			//get our shared prefs to know if we should play in high quality
			mPrefs = getSharedPreferences(PREF_NAME, 0);
			mUseHighQuality = mPrefs.getBoolean(PREF_USE_HIGH_QUALITY, true);

			mVideoPath = extras.getString("videoPath");
			mVideoPathHigh = extras.getString("videoPathHigh");
			
			//no high path? no high quality
			if(mVideoPathHigh == null || mVideoPathHigh.equals(""))
				mUseHighQuality = false;        	
			
			
			byte[] piBytes = extras.getByteArray("piBytes");
			if(piBytes != null){
				PageImpression pi = (PageImpression)Utils.deserializeObject(piBytes);
				try {    			
					Tracking tracking = Tracking.getInstance(this);
					tracking.trackPage(pi);
				} catch (Exception e) {
					System.out.println("Could not set up tracking on " + this.getClass().getName() + " : " + e.getMessage());
				}
			}
			        	
			//hook up the error listener, in case we get errors playing the high quality video
			mVideoView = (VideoView) findViewById(R.id.video_view);
			mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					boolean retVal = false;
					
					//if we were just attempting high quality, set ourselves back to legacy
					if(mAttemptingHighQuality)
					{
						// Cleared before replaying, so a failure of the standard stream falls
						// through to default handling instead of looping.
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
			
		    //custom playback controls laid over the video
		    RelativeLayout rootView = (RelativeLayout)findViewById(R.id.video_view_wrapper);
		    mVideoControls = new VideoControls(this);
		    // The controls are added after the video view at full size, so they are drawn on top
		    // of it.
		    rootView.addView(mVideoControls, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		    mVideoControls.setVideoView(mVideoView);
		    
		    // kick off the video playback... (either high or standard)
		    if(mUseHighQuality)
		    {
		    	// The error listener reads this flag to decide whether a fallback is still
		    	// possible.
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
