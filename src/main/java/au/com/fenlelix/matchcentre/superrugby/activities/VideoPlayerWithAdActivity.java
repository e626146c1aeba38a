/*
 * Plays a video after a pre-roll ad shown in the ad library's AdView, picking a high or a standard
 * quality stream from the paths passed in the launching intent. onCreate reads the intent extras
 * and the stored quality preference, reports the page impression, builds the ad parameters and
 * ends by calling initAd. The AdLoaded listener starts the ad and overlays the controls; AdStopped
 * and AdError both lead to playVideo. If the high quality stream fails, the error listener retries
 * once with the standard stream and saves that choice for later launches.
 */
package au.com.fenlelix.matchcentre.superrugby.activities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import au.com.fenlelix.components.tracking.PageImpression;
import au.com.fenlelix.components.tracking.Tracking;
import au.com.fenlelix.components.utils.Utils;
import au.com.fenlelix.matchcentre.superrugby.R;
import au.com.fenlelix.matchcentre.superrugby.view.VideoControlsAds;

import com.liverail.library.AdView;
import com.liverail.library.events.VPAIDEvent;
import com.liverail.library.events.VPAIDEventListener;

import java.util.HashMap;
import java.util.Map;

public class VideoPlayerWithAdActivity extends Activity {

	/**
	 * Preference file and key recording whether to start on the high quality stream; onCreate
	 * reads it with a default of true, and the error listener writes false after a failed high
	 * quality attempt.
	 */
	private static final String PREF_NAME = "VideoPlayerPrefs";
	private static final String PREF_USE_HIGH_QUALITY = "VideoPlayerUseHighQuality";
	
	
	private VideoView mVideoView;
	private VideoControlsAds mVideoControls;
	private String mVideoPath;
	private String mVideoPathHigh;
	private SharedPreferences mPrefs;
	private AdView mAdView;
	/**
	 * Stream chosen for this launch; false when the saved preference says so or when no high
	 * quality path was passed.
	 */
	private boolean mUseHighQuality = true;
	/**
	 * True while the high quality stream is the one playing, so the error listener knows whether
	 * its single fallback is still available.
	 */
	private boolean mAttemptingHighQuality = true;
	
	
	
     	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
	    setContentView(R.layout.video_view);
	    
	    mAdView = new AdView(this);
	    RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
	    
	    // Listeners are registered here, before initAd runs at the end of onCreate.
	    mAdView.addEventListener("AdLoaded", onAdLoaded);
	    mAdView.addEventListener("AdStopped", onAdStopped);
	    mAdView.addEventListener("AdError", onAdError);
	    	    
	    Bundle extras = getIntent().getExtras(); 
	    if(extras !=null)
	    {
	    	mPrefs = getSharedPreferences(PREF_NAME, 0);
	    	mUseHighQuality = mPrefs.getBoolean(PREF_USE_HIGH_QUALITY, true);
	    	mVideoPath = extras.getString("videoPath");
	    	mVideoPathHigh = extras.getString("videoPathHigh");

	    	// Example: an empty videoPathHigh extra forces standard quality even when the saved
	    	// preference is true.
	    	if(mVideoPathHigh == null || mVideoPathHigh.equals(""))
	    	{
	    		mUseHighQuality = false;
	    	}
	    	
	    	byte[] piBytes = extras.getByteArray("piBytes");
	    	
	    	// Default tag when no page impression was passed; otherwise it is replaced by the
	    	// impression's sections joined with commas, so sections {"a","b"} give "a,b" and an
	    	// empty array gives "".
	    	String adTag = "rugby,super_rugby,matchcentre";
	    	if(piBytes != null)
	    	{
		    	PageImpression pi = (PageImpression)Utils.deserializeObject(piBytes);
		    	// A tracking failure is only printed, so the player still opens.
		    	try{
		    		 Tracking tracking = Tracking.getInstance(this);
		    		 tracking.trackPage(pi);
		    	}catch(Exception e)
			   	 {
			   		 System.out.println("Could not set up tracking on "+this.getClass().getName()+" : "+ e.getMessage());
			   	 }
		    	String [] sections = pi.getSections();
		    	adTag = "";
		    	for(int i = 0 ; i < sections.length ; i++)
		    	{
		    		if(i > 0) adTag += ",";
		    		adTag += sections[i];
		    	}
	    	}
	    	
	    	RelativeLayout wrapper = (RelativeLayout)findViewById(R.id.video_view_wrapper);
		    wrapper.addView(mAdView,rl);
		    
		    mVideoView = (VideoView)findViewById(R.id.video_view);
		    // Returning true marks the error as handled, so VideoView shows no error dialog of its
		    // own. The first error during a high quality attempt switches to mVideoPath; any later
		    // error shows a message chosen by the locale's three-letter country code, "aus"
		    // getting the generic text and every other country the geo-blocked one.
		    mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener()
		    {
	
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// fall back to the standard quality stream and remember that choice
					if(mAttemptingHighQuality)
					{
						mAttemptingHighQuality = false;
						Uri video = Uri.parse(mVideoPath);
						playVideoPath(video);
						// The saved false only takes effect on the next launch; mUseHighQuality
						// for this one is left as it is.
						SharedPreferences.Editor e = mPrefs.edit();
						e.putBoolean(PREF_USE_HIGH_QUALITY, false);
						e.commit();
					}else
					{
						
						String message = "";
						if(getResources().getConfiguration().locale.getISO3Country().toLowerCase().equals("aus")){
							message = getResources().getString(R.string.video_error_generic);
						}else{
							message =  getResources().getString(R.string.video_error_geo_blocked);
						}
						Toast toast = Toast.makeText(getApplicationContext(),message, Toast.LENGTH_LONG);
						toast.show();
					}
					
					return true;
				}});
		     
		      
		      mVideoControls = new VideoControlsAds(this);
		      // Controls stay visible during the ad; playVideo turns auto-hide on once the main
		      // video starts.
		      mVideoControls.setAutoHide(false);
		      
		      
		      
		      String verticals = extras.getString("verticals");
		      
		      Map<String, String> parameters = new HashMap<String, String>();
					
		        parameters.put("LR_PUBLISHER_ID", "26273");
		        
		        parameters.put("LR_TAGS","highlights");
		        
		        if(verticals != null)
		        {
		        	parameters.put("LR_VERTICALS",verticals);
		        }
		       
		        // This replaces the "highlights" value put under LR_TAGS above, so the request
		        // carries adTag.
		        parameters.put("LR_TAGS",adTag);
		        
		    	
		        parameters.put("LR_LAYOUT_SKIN_MESSAGE","Your video will resume in {COUNTDOWN}seconds.");
		        
		        mAdView.initAd(parameters);

		    	      

	    }else
	    {
	    	// Without extras there is nothing to play, so the activity closes; the video view and
	    	// controls are never set up on this path.
	    	Toast.makeText(getApplicationContext(), "Error Parsing Data", Toast.LENGTH_LONG).show();
	    	finish();
	    }
	}
	
	
	/**
	 * Starts the ad, then adds the controls to the wrapper after the ad view, so RelativeLayout
	 * draws them above it.
	 */
	private final VPAIDEventListener onAdLoaded = new VPAIDEventListener() {
	public void onEvent(VPAIDEvent event) {
		mAdView.startAd();
    	mVideoControls.setAdView(mAdView);
		RelativeLayout rl = (RelativeLayout)findViewById(R.id.video_view_wrapper);
		rl.addView(mVideoControls, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		mVideoControls.show();
		mVideoControls.setPlaying();
	}};
	
	
	/**
	 * The main video starts only once the ad ends or fails, through this listener and onAdError.
	 */
	private final VPAIDEventListener onAdStopped = new VPAIDEventListener() {
	public void onEvent(VPAIDEvent event) {
	playVideo();	
	}};
	
	private final VPAIDEventListener onAdError = new VPAIDEventListener() {
	public void onEvent(VPAIDEvent event) {
		playVideo();
	}};

	
	/**
	 * Binds the controls to the video view and plays the chosen stream, resetting
	 * mAttemptingHighQuality so the error listener gets one fallback per playback.
	 */
	protected void playVideo() {
		mVideoControls.setAutoHide(true);
		mVideoControls.setVideoView(mVideoView);
		if(mUseHighQuality)
		{
			mAttemptingHighQuality = true;
			Uri video = Uri.parse(mVideoPathHigh);
			playVideoPath(video);
		}else
		{
			mAttemptingHighQuality = false;
			Uri video = Uri.parse(mVideoPath);
			playVideoPath(video);
		}
	}


	private void playVideoPath(Uri video) {
		mVideoView.setVideoURI(video);
		mVideoView.start();
	}
	
	

}
