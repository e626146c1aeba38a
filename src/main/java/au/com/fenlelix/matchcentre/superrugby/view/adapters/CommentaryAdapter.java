/*
 * Feeds a list of match commentary events into rows showing the minute, event type, running score,
 * an optional comment and a team or whistle icon. buildItemView inflates a row, caches its child
 * views in a ViewHolder set as the view's tag, and applies the shared video icon and fonts.
 * recycleItemView fills a row made that way for one index of mItems. Whether the event has video
 * decides the row's header underline, its text colours, the video icon and a selectable
 * background.
 */
package au.com.fenlelix.matchcentre.superrugby.view.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.fenlelix.components.view.adapters.AdListAdapter;
import au.com.fenlelix.matchcentre.superrugby.R;
import au.com.fenlelix.matchcentre.superrugby.model.commentary.CommentaryEventVO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommentaryAdapter extends AdListAdapter {
	
	/**
	 * Matched exactly, case included, against getEventType to decide when a row shows the whistle
	 * icon instead of a team colour.
	 */
	protected final static String[] REF_EVENTS = {  "Kick Off",
													"Full Time",
				  									"Half Time",
													"2nd Half"  
												  };
	
	
	class ViewHolder {
    	TextView  eventTimeTxt;
    	TextView  eventTypeTxt;
    	TextView  eventScoreTxt;
    	TextView  commentTxt;
    	ImageView teamActionImageView;
    	ImageView videoImageView;
    	RelativeLayout header;
    	CommentaryEventVO data;
    }

    private ArrayList<CommentaryEventVO> mItems;
	private LayoutInflater mInflater;
	private Drawable mVideoIconDrawable;
	private Typeface mAntennaMed;
	private Typeface mAntennaLight;
	
	List<String> mRefEvents;
	
	/**
	 * The video icon is looked up by name once and the same Drawable is set on every row. If no
	 * drawable named video_icon exists, getIdentifier returns 0 and getDrawable throws here.
	 */
	public CommentaryAdapter(Context context, int textViewResourceId,
			ArrayList<CommentaryEventVO> objects, String area) {
		
		super(context, R.layout.list_ad_view, R.id.ad_web_view,objects, 2, 7, area);
		
		mItems = objects;
        mInflater = LayoutInflater.from(context);
        int id = context.getResources().getIdentifier("drawable/video_icon", null, context.getPackageName());
        mVideoIconDrawable = context.getResources().getDrawable(id);
        mAntennaLight     = Typeface.createFromAsset(getContext().getAssets(), "fonts/Antenna-Light.otf");
        mAntennaMed 	  = Typeface.createFromAsset(getContext().getAssets(), "fonts/AntennaCond-Medium.otf");
        
        // Wrapped as a list so recycleItemView can test membership with indexOf.
        mRefEvents = Arrays.asList(REF_EVENTS);
        
        mSite = "MCN.APP.ANDROID.FENLELIX.SUPERRUGBY";
	}
	
	/**
	 * Reports that rows may differ in enabled state, yet isEnabled below returns true for every
	 * index, so each row stays enabled whether or not it has video.
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}
	
	@Override
    public boolean isEnabled(int itemIndex) {
        return true;
    }
	

	@Override
    protected View buildItemView(int position, ViewGroup parent) {
		
		View convertView = mInflater.inflate(
                R.layout.commentary_list_item,
                parent, 
            	false);
			
        ViewHolder viewHolder = new ViewHolder();
        
        viewHolder.header				= (RelativeLayout)convertView.findViewById(R.id.commentary_header);
        viewHolder.eventTimeTxt			= (TextView)convertView.findViewById(R.id.eventTimeTxt);
        viewHolder.eventTypeTxt			= (TextView)convertView.findViewById(R.id.eventTypeTxt);
        viewHolder.eventScoreTxt		= (TextView)convertView.findViewById(R.id.eventScoreTxt);
        viewHolder.commentTxt			= (TextView)convertView.findViewById(R.id.commentTxt);
        viewHolder.teamActionImageView	= (ImageView)convertView.findViewById(R.id.commentryTeamActionImg);
        viewHolder.videoImageView		= (ImageView)convertView.findViewById(R.id.commentaryVideoIcon);
        viewHolder.videoImageView.setImageDrawable(mVideoIconDrawable);
        
        viewHolder.eventTimeTxt.setTypeface(mAntennaLight);
        viewHolder.eventTypeTxt.setTypeface(mAntennaMed);
        viewHolder.eventScoreTxt.setTypeface(mAntennaMed);
        viewHolder.commentTxt.setTypeface(mAntennaLight);
       
        
        convertView.setTag(viewHolder);
        
        return convertView;
	}
	
	
	
	/**
	 * Example: minute 23, type Try, scores 7 and 3 and an empty comment give "23 min", "Try",
	 * "7-3" and a hidden comment line. The event is kept in the holder so the row view carries the
	 * event it shows.
	 */
	@Override
    protected void recycleItemView(View convertView, int itemIndex) {
		
		ViewHolder viewHolder 	= (ViewHolder)convertView.getTag();
        CommentaryEventVO data 	= mItems.get(itemIndex);
        viewHolder.data 		= data;
        
        viewHolder.eventTimeTxt.setText(viewHolder.data.getMinute() + " min");
        viewHolder.eventTypeTxt.setText(viewHolder.data.getEventType());
        viewHolder.eventScoreTxt.setText(viewHolder.data.getHomeScore() + "-" + viewHolder.data.getAwayScore());
        viewHolder.commentTxt.setText(viewHolder.data.getComment());
        // GONE rather than INVISIBLE so an empty comment takes no space; the other branch makes it
        // visible again for a recycled row.
        if(viewHolder.data.getComment().equals(""))
        {
        	viewHolder.commentTxt.setVisibility(View.GONE);
        }
        else
        {
        	viewHolder.commentTxt.setVisibility(View.VISIBLE);	
        }
        
        Drawable teamActionImg;
        
        // Referee events and events without a team show the whistle icon
        if(viewHolder.data.getTeamName()==null || viewHolder.data.getTeamName().equals("") || mRefEvents.indexOf(viewHolder.data.getEventType()) > -1){
        	String imgRsc = "drawable/whistle";
        	int id = this.getContext().getResources().getIdentifier(imgRsc, null, this.getContext().getPackageName());
        	teamActionImg = this.getContext().getResources().getDrawable(id);        	
        }
        else{
        	// Reached only for a non-empty team name whose event type is not a referee event; the
        	// icon is the drawable whose id the team's getColorsSmallId returns.
        	teamActionImg = this.getContext().getResources().getDrawable(viewHolder.data.getTeam().getColorsSmallId());
        }
        
        viewHolder.teamActionImageView.setImageDrawable(teamActionImg);
        
        
        // Changing the backgrounds resets the padding, so keep it to restore afterwards
    	int bottom				= convertView.getPaddingBottom();
    	int top					= convertView.getPaddingTop();
    	int right				= convertView.getPaddingRight();
    	int left				= convertView.getPaddingLeft();
    	int headerBottom		= viewHolder.header.getPaddingBottom();
    	int headerTop			= viewHolder.header.getPaddingTop();
    	int headerRight			= viewHolder.header.getPaddingRight();
    	int headerLeft			= viewHolder.header.getPaddingLeft();
    	Resources res 			= this.getContext().getResources();
    	
        // Video rows get state-list colours, the blue_underline header and the selectable
        // background so they react when pressed; other rows get fixed colours, the
        // blue_underline_up header and a plain white background.
        if (viewHolder.data.getVideoAvailable())
        {
        	viewHolder.videoImageView.setVisibility(View.VISIBLE);
        	viewHolder.header.setBackgroundDrawable(res.getDrawable(R.drawable.blue_underline));
        	viewHolder.commentTxt.setTextColor(res.getColorStateList(R.color.list_selectable_grey));
        	viewHolder.eventTimeTxt.setTextColor(res.getColorStateList(R.color.list_selectable_grey));
        	viewHolder.eventScoreTxt.setTextColor(res.getColorStateList(R.color.list_selectable_blue));
        	viewHolder.eventTypeTxt.setTextColor(res.getColorStateList(R.color.list_selectable_blue));
        	convertView.setBackgroundDrawable( res.getDrawable(R.drawable.selectable_selector));
        }
        else {
        	viewHolder.videoImageView.setVisibility(View.INVISIBLE);
        	viewHolder.header.setBackgroundDrawable(res.getDrawable(R.drawable.blue_underline_up));
        	viewHolder.commentTxt.setTextColor(res.getColor(R.color.fs_grey));
        	viewHolder.eventTimeTxt.setTextColor(res.getColor(R.color.fs_grey));
        	viewHolder.eventScoreTxt.setTextColor(res.getColor(R.color.fs_blue));
        	viewHolder.eventTypeTxt.setTextColor(res.getColor(R.color.fs_blue));
            convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        
        // Header and row are restored separately, each with the padding saved before its
        // background changed.
        viewHolder.header.setPadding (headerLeft, headerTop, headerRight, headerBottom);
        convertView.setPadding (left, top, right, bottom);	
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
