/*
 * Overlay control bar for video, used in one of two modes: setVideoView drives a VideoView
 * directly, with a seek bar and position polling, while initLiveStreaming hides the seek bar and
 * reports play, pause and quality choices to VideoControlsListener objects. Both constructors run
 * init, which must precede either mode and leaves the bar hidden. Visibility changes through fade
 * animations, and show, hide and the animation callbacks share mHidden, mHiding and mInteractive.
 * An auto-hide timer on mHideHandler fades the bar out after a quiet period and is only armed
 * while mInteractive is true.
 */
package au.com.fenlelix.matchcentre.superrugby.view;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.VideoView;

import au.com.fenlelix.components.utils.Utils;
import au.com.fenlelix.matchcentre.superrugby.R;

import java.util.ArrayList;
import java.util.Iterator;

public class VideoControls extends FrameLayout implements Animation.AnimationListener {
  
  protected ImageView mLiveIcon;
  protected TextView mTitleText;
  protected RelativeLayout mSettingsHolder;
  protected ToggleButton mSettingsButton;
  protected LinearLayout mQualityControlsHolder;
  protected TextView mStatus;
  protected RelativeLayout mStatusWrapper;
  
  protected VideoView mVideoView;
  
  protected Button mButton;
  
  protected ToggleButton mPlayPause;
  protected SeekBar mSeekBar;
  protected TextView mTotalTimeText;
    
  private ArrayList<VideoControlsListener> mListeners = new ArrayList<VideoControlsListener>();
  
  protected int mFastForwardRewindSpeed = 1000;
  protected int mMaxFastForwardRewindSpeed = 30000;
  protected int mFastForwardRewindDelay = 200;
  /**
   * Milliseconds between seek bar refreshes while the video plays.
   */
  protected int mSeekUpdateInterval = 1000;
  /**
   * Milliseconds without touches before the bar fades out, so 3000 means three seconds.
   */
  protected int mAutoHideTime = 3000;
  
  /**
   * Fade-out and fade-in lengths, both in milliseconds.
   */
  protected int mHideDuration = 300;
  protected int mShowDuration = 300;
  
  protected boolean mFastForwarding = false;
  protected boolean mRewinding = false;
  /**
   * True only while the fade-out runs, so onAnimationEnd can tell which fade has finished.
   */
  private boolean mHiding = false;
  /**
   * True once the bar is GONE; init starts it true, so the first show fades in.
   */
  private boolean mHidden = false;
  
  /**
   * The last play state sent to listeners in live mode, used to dispatch play or pause only on a
   * real change.
   */
  private boolean mPlaying = false;
  private boolean mSettingsShowing = false;

  
  
  protected int mFFDelay = mFastForwardRewindDelay;
  protected int mRWDelay = mFastForwardRewindDelay;
  
  protected int mFFSpeed = mFastForwardRewindSpeed;
  protected int mRWSpeed = mFastForwardRewindSpeed;
 
  private boolean mAutoHide = true;
   
  /**
   * Gates startInactiveTimer. It is false during fades and while the settings panel is open, so no
   * auto-hide can be scheduled then.
   */
  private boolean mInteractive = true;
  
  /**
   * Filled by setLiveStreamQualityButtons; its order defines the quality index sent to listeners.
   */
  protected ArrayList<Button> mQualityButtons;
  
  protected Handler mHideHandler = new Handler();
  
  public View.OnClickListener qualityButtonClickListener = new OnClickListener() {

	  @Override
	  public void onClick(View v) {
		  // It's a button click. See if we know the button
		  int qualityIndex = mQualityButtons.indexOf(v);
		  System.out.println("QUALITY SELECTED " + qualityIndex );
		  // Only a known button changes the selection and is dispatched, but the settings panel
		  // closes either way.
		  if (qualityIndex > -1) {
			  // We have a hit, so set the background and notify the listeners
			  Iterator<Button> iterator = mQualityButtons.iterator();
			  while (iterator.hasNext()) {
				  Button btn = iterator.next();
				  btn.setSelected(v == btn);
			  }
			  dispatchQualityChanged(qualityIndex);
		  }
		  hideSettings();
	  }

  };

  
  protected MediaPlayer.OnPreparedListener preparedHandler = new MediaPlayer.OnPreparedListener() {
	  public void onPrepared(MediaPlayer mp) {
		  int totalTime = mVideoView.getDuration();		  
		  // Polling starts once the media is prepared, because its duration and position are only
		  // meaningful from then on.
		  mSeekBar.postDelayed(seekUpdate, mSeekUpdateInterval);
		  mTotalTimeText.setText(generateTimeString(mVideoView.getDuration()));
		  // The max is in milliseconds, so seekUpdate can pass getCurrentPosition straight to
		  // setProgress.
		  mSeekBar.setMax(totalTime);		  
		  // Checking the toggle fires the change listener set in setVideoView, which starts
		  // playback.
		  mPlayPause.setChecked(true);
		  show();
	  }		
  };
    
  protected OnTouchListener touchListener = new OnTouchListener() {
	  @Override
	  public boolean onTouch(View v, MotionEvent event) {
		  startInactiveTimer();
		  // Returning false leaves the touch unconsumed so child controls still receive it; the
		  // touch only pushes the auto-hide back.
		  return false;
	  }
  };
  
  
  protected OnTouchListener videoTouchListener = new OnTouchListener() {
	  @Override
	  public boolean onTouch(View v, MotionEvent event) {
		  // A tap on the video toggles the bar rather than only showing it.
		  if (mHidden) {
			  show();
		  } else {
			  hide();
		  }
		  
		  startInactiveTimer();
		  return false;
	  }
  };
  
  protected MediaPlayer.OnCompletionListener onCompleteListener = new MediaPlayer.OnCompletionListener() {
	@Override
	public void onCompletion(MediaPlayer mp) {
		mPlayPause.setChecked(false);		
	} 
  };
  
   
  public VideoControls(Context context) {
	  super(context);
	  init(context);
  }
  public VideoControls(Context context, AttributeSet attrs) {
	  super(context, attrs);
	  init(context);
  }
    
  public void setTitle(String title) {
	  mTitleText.setText(title);
  }
  
  public void start() {
	  mPlayPause.setChecked(true);
  }
  
  public void show() {
	  // Fades in only from hidden; when already visible, it just restarts the auto-hide countdown.
	  if (mHidden) {
		  mHidden = false;
		  Animation showAnim = new AlphaAnimation(0, 1);
		  showAnim.setDuration(mShowDuration);
		  showAnim.setAnimationListener(this);
		  startAnimation(showAnim);
		  setVisibility(View.VISIBLE);
	  }
	  
	  if (mAutoHide) {
		  startInactiveTimer();
	  }
	 	  
  }
  
  public void hide() {
	  // A pending auto-hide is cancelled so it cannot start a second fade-out; the view only
	  // becomes GONE in onAnimationEnd.
	  mHideHandler.removeCallbacks(hideRunnable);
	  mHiding = true;
	  mInteractive = false;
	  Animation hideAnim = new AlphaAnimation(1, 0);
	  hideAnim.setDuration(mHideDuration);
	  hideAnim.setAnimationListener(this);
	  startAnimation(hideAnim);
  }

  public void showHide() {
	  if (mHidden) {
		  show();
	  } else {
		  hide();
	  }
  }

  public void showStatus(String message) {
	  mStatus.setText(message);
	  mStatusWrapper.setVisibility(View.VISIBLE);
  }
  
  public void hideStatus() {
	  mStatusWrapper.setVisibility(View.GONE);
  }
   
  public void setAutoHide(boolean autoHide) {
	  mAutoHide = autoHide;
  }
  
  public boolean getAutoHide(boolean autoHide) {
	  return mAutoHide;
  }
  
  public void initLiveStreaming() {
	  mPlayPause.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				// Comparing with mPlaying makes repeated checks of the same state dispatch
				// nothing.
				if (!mPlaying) {
					dispatchPlay();
				}
				mPlaying = true;
			} else {
				if (mPlaying) {
					dispatchPause();
				}
				mPlaying = false;
			}
			
			mPlayPause.setSelected(isChecked);		
		} 
	  });
	  
	  mSettingsButton.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			mSettingsShowing = !mSettingsShowing;
			v.setSelected(mSettingsShowing);
			if (mSettingsShowing) {
				showSettings();
			} else {
				hideSettings();
			}
		} 
	  });
	  mSeekBar.setVisibility(View.GONE);
	  mTotalTimeText.setVisibility(View.GONE);
	  setOnTouchListener(touchListener);
  }
  
  public void setLiveStreamQualityButtons(ArrayList<Button> buttons) {
	  mQualityButtons = buttons;
	  // One LayoutParams is shared by all buttons: zero width with weight 1 splits the row evenly,
	  // so three buttons each get a third, less their 8 dp side margins.
	  LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
	  lp.weight = 1;
	  int marginH = Utils.densityAwarePixels(getContext(), 8);
	  lp.setMargins(marginH, 0, marginH, 0);
	  // Buttons are appended; buttons added earlier stay in the holder.
	  for (int i=0;i<buttons.size();i++) {
		  Button btn = buttons.get(i);
		  btn.setOnClickListener(qualityButtonClickListener);
		  btn.setLayoutParams(lp);
		  btn.setMinimumHeight(Utils.densityAwarePixels(getContext(), 65));
		  btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.video_player_selectable_background));
		  btn.setTextColor(Color.parseColor("#ffffff"));
		  mQualityControlsHolder.addView(btn);
	  }
  }
  
  /**
   * Changes only the highlighted button and notifies no listener; an index outside the range
   * leaves every button unselected.
   */
  public void setSelectedLiveStreamQuality(int index) {
	  int numChildren = mQualityControlsHolder.getChildCount();
	  for (int i=0;i<numChildren;i++) {
		  View btn = mQualityControlsHolder.getChildAt(i);
		  btn.setSelected(i==index);
	  }
  }
  
  public void setPlaying() {
	  // mPlaying is set before the toggle changes, so the live-mode listener sees no change and
	  // reflects an outside state without dispatching it back.
	  mPlaying = true;
	  mPlayPause.setChecked(true);
  }
  
  public void setPaused() {
	  mPlaying = false;
	  mPlayPause.setChecked(false);
  }
  
  
  public void setVideoView(VideoView videoView) {
	  mVideoView = videoView;
	  
	  // On-demand mode hides the widgets used only for live streams.
	  mLiveIcon.setVisibility(View.GONE);
	  mTitleText.setVisibility(View.GONE);
	  mSettingsButton.setVisibility(View.GONE);
	  mSeekBar.setVisibility(View.VISIBLE);
	  
	  
	  mPlayPause.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			startInactiveTimer();
			if (isChecked) {
				mVideoView.start();
				mSeekBar.postDelayed(seekUpdate, mSeekUpdateInterval);
			} else {
				mVideoView.pause();
			}				
		} 
	  });
	  // Provisional value; preparedHandler sets the max again once the media is prepared.
	  mSeekBar.setMax(mVideoView.getDuration());
	  mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {} 
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {} 
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Only user drags seek; setProgress calls from seekUpdate also arrive here and must
			// not seek the video back.
			if (fromUser) {
				startInactiveTimer();
				mVideoView.seekTo(progress);
			}
		}
	});
	  
	  mVideoView.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			show();
		} 
	  });
	  
	  setOnTouchListener(touchListener);
	  // Touches on the bar only delay hiding, while touches on the video toggle the bar.
	  mVideoView.setOnTouchListener(videoTouchListener);
	  
	  mVideoView.setOnPreparedListener(preparedHandler);
	  mVideoView.setOnCompletionListener(onCompleteListener);
  }
    
  protected void init(Context context) {		
	  LayoutInflater.from(context).inflate(R.layout.video_controls, this);
	  mPlayPause = (ToggleButton) findViewById(R.id.play_pause);
	  mSeekBar = (SeekBar) findViewById(R.id.video_seek_bar);
	  mTotalTimeText = (TextView) findViewById(R.id.video_time_total);
	  mSettingsHolder = (RelativeLayout) findViewById(R.id.controls_settings);	  
	  mSettingsButton = (ToggleButton) findViewById(R.id.settings_button);
	  mLiveIcon = (ImageView) findViewById(R.id.live_icon);
	  mTitleText = (TextView) findViewById(R.id.title);
	  mQualityControlsHolder = (LinearLayout) findViewById(R.id.controls_quality_holder);
	  mStatusWrapper = (RelativeLayout) findViewById(R.id.controls_status_wrapper);
	  mStatus = (TextView) findViewById(R.id.status_text);
	  
	  mHidden = true;
	  setVisibility(View.GONE);
	  mSettingsHolder.setVisibility(View.GONE);	  
  }
  
  protected Runnable hideRunnable = new Runnable() {
	@Override
	public void run() {
		hide();
	}
  };
  
  protected void showSettings() {
	  mSettingsShowing = true;
	  mSettingsHolder.setVisibility(View.VISIBLE);	 
	  // Cancels and blocks the auto-hide, so the panel stays open until a quality is chosen or the
	  // settings button is pressed again.
	  mHideHandler.removeCallbacks(hideRunnable);
	  mInteractive = false;
  }
  
  protected void hideSettings() {
	  mSettingsShowing = false;
	  mSettingsHolder.setVisibility(View.GONE);
	  mSettingsButton.setChecked(false);
	  mInteractive = true;
	  // Re-enables the timer and restarts the countdown from now.
	  startInactiveTimer();
  }
  
  @Override
  public void onAnimationEnd(Animation animation) {
	  // mHiding marks a finished fade-out; any other finished animation is a fade-in.
	  if (mHiding) {
		  mHiding = false;
		  mHidden = true;
		  setVisibility(View.GONE);
	  } else {
		  // The controls accept the auto-hide timer only after the fade-in has finished, which
		  // starts it.
		  mInteractive = true;
		  if (mAutoHide) {
			  startInactiveTimer();
		  }
	  }
  }
  @Override
  public void onAnimationRepeat(Animation animation) {} 

  @Override
  public void onAnimationStart(Animation animation) {
	  // A fade-in blocks the timer until it ends; hide has already cleared mInteractive for a
	  // fade-out.
	  if (!mHiding) {	
		  mInteractive = false;
	  }
  }
  
  
  protected void startInactiveTimer() {
	  if (mInteractive) {
		  // Removing first keeps a single pending hide, so each call moves the deadline to
		  // mAutoHideTime from now.
		  mHideHandler.removeCallbacks(hideRunnable);
		  mHideHandler.postDelayed(hideRunnable, mAutoHideTime);
	  }	 
  }
  
  
  protected String generateTimeString(int milliseconds) {
	  // Example: 125000 ms gives 125 s, which is 2 min and 5 s, so the result is "02:05"; minutes
	  // are not capped, so 6000000 ms gives "100:00".
	  int totalSeconds = (int)Math.floor(milliseconds/1000);
	  
	  int mins = (int)Math.floor(totalSeconds/60);
	  int seconds = totalSeconds  - (mins * 60);
	  
	  String minStr;
	  String s;
	  
	  if (mins < 10) {
		  minStr = "0" + mins;
	  } else {
		  minStr = mins + "";
	  }
	  
	  if (seconds < 10) {
		  s = "0" + seconds;
	  } else {
		  s = seconds + "";
	  }
	  
	  return minStr + ":" + s;
  }
  
  

  public void addControlsListener(VideoControlsListener listener) {
	  mListeners.add(listener);
  }

  public void removeControlsListener(VideoControlsListener listener) {
	  Iterator<VideoControlsListener> iterator = mListeners.iterator(); 
	  while (iterator.hasNext()) {
		  VideoControlsListener aListener = iterator.next();
		  if (aListener == listener) {
			  mListeners.remove(listener);
			  break;
		  }
	  }		
  }
  
  
  protected void dispatchPlay() {
	  // In this class it is reached from the live-mode toggle listener; listeners are called in
	  // registration order.
	  Iterator<VideoControlsListener> iterator = mListeners.iterator(); 
	  while (iterator.hasNext()) {
		  VideoControlsListener aListener = iterator.next();
		  aListener.play();
	  }
  }

  protected void dispatchPause() {
	  Iterator<VideoControlsListener> iterator = mListeners.iterator(); 
	  while (iterator.hasNext()) {
		  VideoControlsListener aListener = iterator.next();
		  aListener.pause();
	  }
  }
  
  protected void dispatchQualityChanged(int qualityIndex) {
	  Iterator<VideoControlsListener> iterator = mListeners.iterator(); 
	  while (iterator.hasNext()) {
		  VideoControlsListener aListener = iterator.next();
		  aListener.qualityChanged(qualityIndex);
	  }
  }
  
   
  protected Runnable seekUpdate = new Runnable() {
	  @Override
	  public void run() {	
		  if (mSeekBar != null) {
			  mSeekBar.setProgress(mVideoView.getCurrentPosition());
		  }
			  
		  // Reposts itself only while the video plays; after a pause the loop ends, and the toggle
		  // listener starts it again on play.
		  if (mVideoView.isPlaying()) {			
			  mSeekBar.postDelayed(seekUpdate, mSeekUpdateInterval);
		  }
	  }
  };

  public interface VideoControlsListener {
    abstract void qualityChanged(int qualityIndex);
    abstract void play();
    abstract void pause();
    abstract void rewind(int speed);
    abstract void fastForward(int speed);
    abstract void scrubbed(int time);
  }

}
