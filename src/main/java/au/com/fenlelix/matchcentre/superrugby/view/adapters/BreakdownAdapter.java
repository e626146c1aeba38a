/*
 * Feeds a list of match breakdown events into rows, showing each event on either the home or the
 * away side of a shared score line. buildItemView inflates a row, caches its child views in a
 * ViewHolder stored as the view's tag, and applies the fonts. recycleItemView then fills a row
 * made that way for one index of mItems. It picks the side from getIsHomeTeam and clears the other
 * side, then chooses an icon and score highlight from the event code. Last, it colours the texts
 * by whether the event has video. The three typefaces are loaded once in the constructor and
 * shared by every row.
 */
package au.com.fenlelix.matchcentre.superrugby.view.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.fenlelix.components.view.adapters.AdListAdapter;
import au.com.fenlelix.matchcentre.superrugby.R;
import au.com.fenlelix.matchcentre.superrugby.model.stats.GameBreakdownEventVO;
import au.com.fenlelix.matchcentre.superrugby.model.video.VideoVO;

import java.util.ArrayList;

public class BreakdownAdapter extends AdListAdapter {
	
	/**
	 * Holds a row's child views so binding never searches the layout again, plus the video details
	 * of the event last bound to the row; one instance is made per inflated row and kept as its
	 * tag.
	 */
	public class ViewHolder {
    	ImageView homeVideoIcon; 
    	ImageView awayVideoIcon;
    	ImageView homeEventIcon;
    	ImageView awayEventIcon;
    	
    	TextView homeScoreText;
    	TextView awayScoreText;
    	TextView homeEventTimeText;
    	TextView awayEventTimeText;
    	TextView homePlayerText;
    	TextView awayPlayerText;
    	TextView homeEventText;
    	TextView awayEventText;
    	
    	/**
    	 * All four are overwritten on every binding, so they describe the event now shown in the
    	 * row and not one it showed before it was recycled.
    	 */
    	public boolean videoAvailable = false;
    	public String videoId = "";
    	public String videoPath = "";
    	public String videoPathHigh = "";
    }
    
    /**
     * The same list object the constructor hands to the superclass; recycleItemView reads it by
     * item index.
     */
    private ArrayList<GameBreakdownEventVO> mItems;
    private LayoutInflater mInflater;
    private Typeface mAntennaMed;
    private Typeface mAntennaLight;
	private Typeface mAntennaLightCond;
	
    public BreakdownAdapter(Context context, int textViewResourceId,
			ArrayList<GameBreakdownEventVO> objects, String area) {
		
    	super(context, R.layout.list_ad_view, R.id.ad_web_view,objects, 2, 7, area);
    	
        mItems = objects;
        mInflater = LayoutInflater.from(context);
        
        // Loaded once here so each inflated row reuses the same Typeface objects instead of
        // reading the font files again per row.
        mAntennaLight     = Typeface.createFromAsset(getContext().getAssets(), "fonts/Antenna-Light.otf");
        mAntennaMed 	  = Typeface.createFromAsset(getContext().getAssets(), "fonts/AntennaCond-Medium.otf");
        mAntennaLightCond = Typeface.createFromAsset(getContext().getAssets(), "fonts/AntennaCond-Light.otf");
        
        mSite = "MCN.APP.ANDROID.FENLELIX.SUPERRUGBY";
	}
    
	/**
	 * Reports that not every row can be selected; only rows with video get the selectable
	 * background in recycleItemView.
	 */
	public boolean areAllItemsSelectable() {
		return false;
	}
    
    /**
     * Inflates game_breakdown_item, finds its twelve child views once and sets fonts on six of
     * them: the two scores, the two times and the two player names. The event texts keep the
     * layout's own font. The ViewHolder is set as the view's tag, and recycleItemView relies on
     * that tag.
     */
    @Override
    protected View buildItemView(int position, ViewGroup parent) {
		
    	// Passing parent lets the layout's parameters resolve against the list, while false leaves
    	// adding the row to the list itself.
    	View convertView = mInflater.inflate(
                R.layout.game_breakdown_item,
                parent, 
            	false
            );
		
        ViewHolder viewHolder = new ViewHolder();
        
        viewHolder.homeVideoIcon   = (ImageView) convertView.findViewById(R.id.breakdown_home_video_icon);
        viewHolder.awayVideoIcon   = (ImageView) convertView.findViewById(R.id.breakdown_away_video_icon);
        viewHolder.homeEventIcon   = (ImageView) convertView.findViewById(R.id.breakdown_home_event_icon);
        viewHolder.awayEventIcon   = (ImageView) convertView.findViewById(R.id.breakdown_away_event_icon);
        
        viewHolder.homeScoreText   = (TextView)  convertView.findViewById(R.id.breakdown_home_score);
        viewHolder.awayScoreText   = (TextView)  convertView.findViewById(R.id.breakdown_away_score);
        viewHolder.homeEventTimeText   = (TextView)  convertView.findViewById(R.id.breakdown_home_event_time);
        viewHolder.awayEventTimeText   = (TextView)  convertView.findViewById(R.id.breakdown_away_event_time);
        viewHolder.homePlayerText  = (TextView)  convertView.findViewById(R.id.breakdown_home_player);
        viewHolder.awayPlayerText  = (TextView)  convertView.findViewById(R.id.breakdown_away_player);
        viewHolder.homeEventText   = (TextView)  convertView.findViewById(R.id.breakdown_home_event_text);
        viewHolder.awayEventText   = (TextView)  convertView.findViewById(R.id.breakdown_away_event_text);
        
        viewHolder.homeScoreText.setTypeface(mAntennaMed);
        viewHolder.awayScoreText.setTypeface(mAntennaMed);
        viewHolder.homeEventTimeText.setTypeface(mAntennaLight);
        viewHolder.awayEventTimeText.setTypeface(mAntennaLight);
        viewHolder.homePlayerText.setTypeface(mAntennaLightCond);
        viewHolder.awayPlayerText.setTypeface(mAntennaLightCond);
        
        // recycleItemView casts this tag back to ViewHolder, so only views built here can be
        // bound.
        convertView.setTag(viewHolder);
        
        return convertView;		
	}
	
	/**
	 * Every value that differs between events is set on each call, because the row may last have
	 * shown an event on the other side. Example: a home-team TRY at 7-0 blanks the away time,
	 * player and event texts and hides both away icons. It also puts the try icon on the home
	 * side, gives the home 7 the highlight colour and gives the away 0 the plain score colour.
	 */
	@Override
    protected void recycleItemView(View convertView, int itemIndex) {
		
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        final GameBreakdownEventVO eventData = mItems.get(itemIndex);
        
        // Both scores are shown for every event, whichever team the event belongs to.
        viewHolder.homeScoreText.setText(String.valueOf(eventData.getHomeScore()));
        viewHolder.awayScoreText.setText(String.valueOf(eventData.getAwayScore()));
        
        viewHolder.videoId = eventData.getVideoId();
        
        VideoVO eventVideo = eventData.getVideo();
        
        // With no VideoVO the paths are reset to empty, so a recycled row cannot keep the previous
        // event's paths.
        if(eventVideo != null) {
        	viewHolder.videoPath = eventVideo.getPath();
        	viewHolder.videoPathHigh = eventVideo.getPathHigh();
        }
        else {
        	viewHolder.videoPath = "";
        	viewHolder.videoPathHigh = "";
        }
        
        viewHolder.videoAvailable = eventData.getVideoAvailable();
        
        // The side not used by this event is blanked and its icons hidden, so nothing from an
        // earlier binding stays visible there.
        if(eventData.getIsHomeTeam()) {
        	viewHolder.awayEventTimeText.setText("");
        	viewHolder.awayPlayerText.setText("");
        	viewHolder.awayEventText.setText("");
        	viewHolder.awayVideoIcon.setVisibility(View.INVISIBLE);
        	
        	viewHolder.awayEventIcon.setVisibility(View.INVISIBLE);
        	
        	viewHolder.homeEventText.setText(eventData.getEvent());
        	
        	// Scoring codes (try, penalty, conversion, drop goal) highlight this side's score;
        	// missed kicks give both scores the plain colour. A code matching none of the branches
        	// leaves the icon drawable and both score colours as the row's previous binding set
        	// them.
        	if(eventData.getCode().equals(GameBreakdownEventVO.TRY))
        	{
        		viewHolder.homeEventIcon.setImageDrawable(this.getContext().getResources().getDrawable(R.drawable.breakdown_icon_try));
        		viewHolder.homeScoreText.setTextColor(this.getContext().getResources().getColor(R.color.breakdown_score_highlight_color));
        		viewHolder.awayScoreText.setTextColor(this.getContext().getResources().getColor(R.color.breakdown_score_color));
        	}
        	else if(eventData.getCode().equals(GameBreakdownEventVO.PENALTY_SCORED))
        	{
        		viewHolder.homeEventIcon.setImageDrawable(this.getContext().getResources().getDrawable(R.drawable.breakdown_icon_kick_scored));
        		viewHolder.homeScoreText.setTextColor(this.getContext().getResources().getColor(R.color.breakdown_score_highlight_color));
        		viewHolder.awayScoreText.setTextColor(this.getContext().getResources().getColor(R.color.breakdown_score_color));
        	}
        	else if(eventData.getCode().equals(GameBreakdownEventVO.CONVERSION_SCORED))
        	{
        		viewHolder.homeEventIcon.setImageDrawable(this.getContext().getResources().getDrawable(R.drawable.breakdown_icon_kick_scored));
        		viewHolder.homeScoreText.setTextColor(this.getContext().getResources().getColor(R.color.breakdown_score_highlight_color));
        		viewHolder.awayScoreText.setTextColor(this.getContext().getResources().getColor(R.color.breakdown_score_color));
        	}
        	else if(eventData.getCode().equals(GameBreakdownEventVO.DROP_GOAL))
        	{
        		viewHolder.homeEventIcon.setImageDrawable(this.getContext().getResources().getDrawable(R.drawable.breakdown_icon_kick_scored));
        		viewHolder.homeScoreText.setTextColor(this.getContext().getResources().getColor(R.color.breakdown_score_highlight_color));
        		viewHolder.awayScoreText.setTextColor(this.getContext().getResources().getColor(R.color.breakdown_score_color));
        	}
        	else if(eventData.getCode().equals(GameBreakdownEventVO.MISSED_COVERSION))
        	{
        		viewHolder.homeEventIcon.setImageDrawable(this.getContext().getResources().getDrawable(R.drawable.breakdown_icon_kick_missed));
        		viewHolder.homeScoreText.setTextColor(this.getContext().getResources().getColor(R.color.breakdown_score_color));
        		viewHolder.awayScoreText.setTextColor(this.getContext().getResources().getColor(R.color.breakdown_score_color));
        	}
        	else if(eventData.getCode().equals(GameBreakdownEventVO.MISSED_DROP_GOAL))
        	{
        		viewHolder.homeEventIcon.setImageDrawable(this.getContext().getResources().getDrawable(R.drawable.breakdown_icon_kick_missed));
        		viewHolder.homeScoreText.setTextColor(this.getContext().getResources().getColor(R.color.breakdown_score_color));
        		viewHolder.awayScoreText.setTextColor(this.getContext().getResources().getColor(R.color.breakdown_score_color));
        	}
        	else if(eventData.getCode().equals(GameBreakdownEventVO.MISSED_PEN))
        	{
        		viewHolder.homeEventIcon.setImageDrawable(this.getContext().getResources().getDrawable(R.drawable.breakdown_icon_kick_missed));
        		viewHolder.homeScoreText.setTextColor(this.getContext().getResources().getColor(R.color.breakdown_score_color));
        		viewHolder.awayScoreText.setTextColor(this.getContext().getResources().getColor(R.color.breakdown_score_color));
        	}
        	
        	// Made visible after the icon is chosen, because a binding of an away event on this
        	// row would have hidden it.
        	viewHolder.homeEventIcon.setVisibility(View.VISIBLE);
        	        	
        	// Appends a minute mark, so a display time of 34 shows as 34'.
        	viewHolder.homeEventTimeText.setText(eventData.getDisplayTime() + "'");
        	viewHolder.homePlayerText.setText(eventData.getPlayerName());
        	
            // setBackgroundResource resets the padding, so keep it to restore afterwards
            int left = convertView.getPaddingLeft();
            int top = convertView.getPaddingTop();
            int right = convertView.getPaddingRight();
            int bottom = convertView.getPaddingBottom();
        	
        	// Only rows with video get the selectable selector background; the rest get a plain
        	// colour background, so pressed feedback appears only on rows with video.
        	if(eventData.getVideoAvailable()) {
        		viewHolder.homeVideoIcon.setVisibility(View.VISIBLE);
        		convertView.setBackgroundResource(R.drawable.selectable_selector);
        	}
        	else {
        		viewHolder.homeVideoIcon.setVisibility(View.INVISIBLE);
        		convertView.setBackgroundResource(R.color.invisible_white);
        	}
        	
        	convertView.setPadding (left, top, right, bottom);
        }
        else
        {
        	// Mirror of the home branch with the sides swapped: home texts are blanked, home icons
        	// hidden, and the icon and highlight go to the away side.
        	viewHolder.homeEventTimeText.setText("");
        	viewHolder.homePlayerText.setText("");
        	viewHolder.homeEventText.setText("");
        	
        	viewHolder.homeVideoIcon.setVisibility(View.INVISIBLE);
        	viewHolder.homeEventIcon.setVisibility(View.INVISIBLE);
        	
        	viewHolder.awayEventText.setText(eventData.getEvent());
        	
        	if(eventData.getCode().equals(GameBreakdownEventVO.TRY))
        	{
        		viewHolder.awayEventIcon.setImageDrawable(this.getContext().getResources().getDrawable(R.drawable.breakdown_icon_try));
        		viewHolder.awayScoreText.setTextColor(this.getContext().getResources().getColor(R.color.breakdown_score_highlight_color));
        		viewHolder.homeScoreText.setTextColor(this.getContext().getResources().getColor(R.color.breakdown_score_color));
        	}
        	else if(eventData.getCode().equals(GameBreakdownEventVO.PENALTY_SCORED))
        	{
        		viewHolder.awayEventIcon.setImageDrawable(this.getContext().getResources().getDrawable(R.drawable.breakdown_icon_kick_scored));
        		viewHolder.awayScoreText.setTextColor(this.getContext().getResources().getColor(R.color.breakdown_score_highlight_color));
        		viewHolder.homeScoreText.setTextColor(this.getContext().getResources().getColor(R.color.breakdown_score_color));
        	}
        	else if(eventData.getCode().equals(GameBreakdownEventVO.CONVERSION_SCORED))
        	{
        		viewHolder.awayEventIcon.setImageDrawable(this.getContext().getResources().getDrawable(R.drawable.breakdown_icon_kick_scored));
        		viewHolder.awayScoreText.setTextColor(this.getContext().getResources().getColor(R.color.breakdown_score_highlight_color));
        		viewHolder.homeScoreText.setTextColor(this.getContext().getResources().getColor(R.color.breakdown_score_color));
        	}
        	else if(eventData.getCode().equals(GameBreakdownEventVO.DROP_GOAL))
        	{
        		viewHolder.awayEventIcon.setImageDrawable(this.getContext().getResources().getDrawable(R.drawable.breakdown_icon_kick_scored));
        		viewHolder.awayScoreText.setTextColor(this.getContext().getResources().getColor(R.color.breakdown_score_highlight_color));
        		viewHolder.homeScoreText.setTextColor(this.getContext().getResources().getColor(R.color.breakdown_score_color));
        	}
        	else if(eventData.getCode().equals(GameBreakdownEventVO.MISSED_PEN))
        	{
        		viewHolder.awayEventIcon.setImageDrawable(this.getContext().getResources().getDrawable(R.drawable.breakdown_icon_kick_missed));
        		viewHolder.awayScoreText.setTextColor(this.getContext().getResources().getColor(R.color.breakdown_score_color));
        		viewHolder.homeScoreText.setTextColor(this.getContext().getResources().getColor(R.color.breakdown_score_color));
        	}
        	else if(eventData.getCode().equals(GameBreakdownEventVO.MISSED_COVERSION))
        	{
        		viewHolder.awayEventIcon.setImageDrawable(this.getContext().getResources().getDrawable(R.drawable.breakdown_icon_kick_missed));
        		viewHolder.awayScoreText.setTextColor(this.getContext().getResources().getColor(R.color.breakdown_score_color));
        		viewHolder.homeScoreText.setTextColor(this.getContext().getResources().getColor(R.color.breakdown_score_color));
        	}
        	else if(eventData.getCode().equals(GameBreakdownEventVO.MISSED_DROP_GOAL))
        	{
        		viewHolder.awayEventIcon.setImageDrawable(this.getContext().getResources().getDrawable(R.drawable.breakdown_icon_kick_missed));
        		viewHolder.awayScoreText.setTextColor(this.getContext().getResources().getColor(R.color.breakdown_score_color));
        		viewHolder.homeScoreText.setTextColor(this.getContext().getResources().getColor(R.color.breakdown_score_color));
        	}
        	
        	viewHolder.awayEventTimeText.setText(eventData.getDisplayTime() + "'");
        	viewHolder.awayPlayerText.setText(eventData.getPlayerName());
        	
        	viewHolder.awayEventIcon.setVisibility(View.VISIBLE);
        	
            // Kept for the same reason as in the home branch, since setBackgroundResource below
            // resets the padding.
            int left = convertView.getPaddingLeft();
            int top = convertView.getPaddingTop();
            int right = convertView.getPaddingRight();
            int bottom = convertView.getPaddingBottom();
        	
        	if(eventData.getVideoAvailable()) {
        		viewHolder.awayVideoIcon.setVisibility(View.VISIBLE);
        		convertView.setBackgroundResource(R.drawable.selectable_selector);
        	}
        	else {
        		viewHolder.awayVideoIcon.setVisibility(View.INVISIBLE);
        		convertView.setBackgroundResource(R.color.invisible_white);
        	}
        	
        	convertView.setPadding (left, top, right, bottom);
        }

    	// This block runs after the side-specific code and sets the text colours it leaves alone;
    	// the score colours and the background stay as the side-specific code set them.
    	Context context = this.getContext();
    	Resources res 	= context.getResources();
        
        
        // Video rows read list_selectable_grey as a ColorStateList so the text colour can follow
        // the row's state, matching the selector background set above; other rows get one fixed
        // grey.
        if (eventData.getVideoAvailable())
        {
        	viewHolder.homeEventText.setTextColor(res.getColorStateList(R.color.list_selectable_grey));
        	viewHolder.awayEventText.setTextColor(res.getColorStateList(R.color.list_selectable_grey));
        	viewHolder.homeEventTimeText.setTextColor(res.getColorStateList(R.color.list_selectable_grey));
        	viewHolder.awayEventTimeText.setTextColor(res.getColorStateList(R.color.list_selectable_grey));
        	viewHolder.homePlayerText.setTextColor(res.getColorStateList(R.color.list_selectable_grey));
        	viewHolder.awayPlayerText.setTextColor(res.getColorStateList(R.color.list_selectable_grey));
        }
        else {
        	viewHolder.awayVideoIcon.setVisibility(View.INVISIBLE);
        	viewHolder.homeEventText.setTextColor(res.getColor(R.color.fs_grey));
        	viewHolder.awayEventText.setTextColor(res.getColor(R.color.fs_grey));
        	viewHolder.homeEventTimeText.setTextColor(res.getColor(R.color.fs_grey));
        	viewHolder.awayEventTimeText.setTextColor(res.getColor(R.color.fs_grey));
        	viewHolder.homePlayerText.setTextColor(res.getColor(R.color.fs_grey));
        	viewHolder.awayPlayerText.setTextColor(res.getColor(R.color.fs_grey));
        }
        
    }
	
	/**
	 * A null observer returns here without reaching the superclass; any other observer is passed
	 * on to it.
	 */
	@Override
	public void unregisterDataSetObserver (DataSetObserver observer) {
		if(observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

}
