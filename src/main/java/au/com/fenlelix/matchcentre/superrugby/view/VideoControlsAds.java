package au.com.fenlelix.matchcentre.superrugby.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.VideoView;

import com.liverail.library.AdView;

/**
 * VideoControls that first drive a video ad: while the ad plays, play/pause pauses and resumes it
 * and the seek bar, time and quality setting are hidden. setVideoView ends the ad phase, takes the
 * ad view away and hands the controls to the video.
 */
public class VideoControlsAds extends VideoControls {

  protected AdView mAdView;

  public VideoControlsAds(Context context) {
	  super(context);
  }

  public void setAdView(AdView adView) {
	  mAdView = adView;

	  // Seek bar, total time, quality setting and live icon have no use during an ad.
	  mSeekBar.setVisibility(View.GONE);
	  mTotalTimeText.setVisibility(View.GONE);
	  mSettingsButton.setVisibility(View.GONE);
	  mLiveIcon.setVisibility(View.GONE);

	  mPlayPause.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// A toggle after setVideoView has dropped the ad does nothing here.
			if (mAdView == null) {
				return;
			}
			if (isChecked) {
				mAdView.resumeAd();
			} else {
				mAdView.pauseAd();
			}
		}
	  });
  }

  @Override
  public void setVideoView(VideoView videoView) {
	  if (mAdView != null) {
		  mAdView.setVisibility(View.GONE);
		  // The ad view is detached as well as hidden, so it no longer sits in the player's
		  // layout.
		  if (mAdView.getParent() != null) {
			  ((ViewGroup) mAdView.getParent()).removeView(mAdView);
		  }
		  mAdView = null;
	  }
	  // Of the controls hidden in setAdView, only the total time is shown again here.
	  mTotalTimeText.setVisibility(View.VISIBLE);
	  super.setVideoView(videoView);
  }
}
