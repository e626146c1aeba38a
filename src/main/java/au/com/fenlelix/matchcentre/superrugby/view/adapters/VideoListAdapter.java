/*
 * Binds VideoVO clips into video_list_item rows inside an AdListAdapter, which calls buildItemView
 * to inflate a row and cache its views in a ViewHolder tag, then recycleItemView to fill that row
 * for a data index. Each row shows an event, a minute, a player line, an optional team icon looked
 * up through TeamsModel, and a thumbnail held by a WebImageView backed by the shared
 * WebImageLoadQue instance.
 */
package au.com.fenlelix.matchcentre.superrugby.view.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.fenlelix.components.model.webImageLoader.WebImageLoadQue;
import au.com.fenlelix.components.model.webImageLoader.WebImageLoadQueListener;
import au.com.fenlelix.components.view.WebImageView;
import au.com.fenlelix.components.view.adapters.AdListAdapter;
import au.com.fenlelix.matchcentre.superrugby.R;
import au.com.fenlelix.matchcentre.superrugby.model.teams.TeamVO;
import au.com.fenlelix.matchcentre.superrugby.model.teams.TeamsModel;
import au.com.fenlelix.matchcentre.superrugby.model.video.VideoVO;

import java.util.ArrayList;

public class VideoListAdapter extends AdListAdapter {
	private ArrayList<VideoVO> mItems;
	private LayoutInflater mInflater;
	private Typeface mAntennaCondLight;
	private Typeface mAntennaMed;
	private WebImageLoadQueListener [] mImageListeners;


	public VideoListAdapter(Context context, int textViewResourceId, ArrayList<VideoVO> items, String area) {
		// 2 and 7 are the startIndex and repeatCount passed straight to AdListAdapter.
		super(context, R.layout.list_ad_view, R.id.ad_web_view, items, 2, 7, area);
		mItems = items;
		mInflater = LayoutInflater.from(context);
		
		mImageListeners = new WebImageLoadQueListener[items.size()];
		
		 //set up fonts
        mAntennaCondLight = Typeface.createFromAsset(getContext().getAssets(), "fonts/AntennaCond-Light.otf");
        mAntennaMed = Typeface.createFromAsset(getContext().getAssets(), "fonts/AntennaCond-Medium.otf");
        
        mSite = "MCN.APP.ANDROID.FENLELIX.SUPERRUGBY";

	}
	
	public boolean areAllItemsSelectable() {
		return true;
	}
	
	@Override
	public boolean isEnabled(int position) {
		return true;
	}
	
	protected View buildItemView(int position, ViewGroup parent) {
	
		View convertView = mInflater.inflate(R.layout.video_list_item, parent, false);
		ViewHolder viewHolder = new ViewHolder();
		
		viewHolder.eventTxt = (TextView) convertView.findViewById(R.id.video_event_txt);
		viewHolder.timeTxt = (TextView) convertView.findViewById(R.id.video_time_txt);
		viewHolder.playerTxt = (TextView) convertView.findViewById(R.id.video_player_txt);
		viewHolder.teamIcon = (ImageView) convertView.findViewById(R.id.video_team_icon);
		viewHolder.image = (WebImageView) convertView.findViewById(R.id.video_thumbnail_img);
		
		
		// Every thumbnail view uses the one WebImageLoadQue instance, with the loading drawable as
		// its default.
		viewHolder.image.setImageCache(WebImageLoadQue.getInstance());
		viewHolder.image.setDefaultDrawable(getContext().getResources().getDrawable(R.drawable.video_thumb_loading_img));
		
		//set up the fonts
		viewHolder.eventTxt.setTypeface(mAntennaMed);
		viewHolder.timeTxt.setTypeface(mAntennaCondLight);
		viewHolder.playerTxt.setTypeface(mAntennaCondLight);


		convertView.setTag(viewHolder);
		return convertView;
	} 
	
	protected void recycleItemView(View convertView, int itemIndex){
		
		VideoVO video = mItems.get(itemIndex);
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		
		// The image is reset and reloaded only when the thumbnail differs from the view's current
		// source, so rebinding a view to the same clip leaves its image alone.
		if(viewHolder.image.getSrc().equals(video.getThumbNail()) == false)
		{
			viewHolder.image.reset();
			viewHolder.image.loadIfCached(video.getThumbNail());
		}
		
		// An empty team code hides the icon; a non-empty one looks up the team and shows its small
		// colours drawable, setting VISIBLE again because a reused view may have been hidden.
		// getTeamShort must not be null here, and the lookup must return a team for the code.
		if(video.getTeamShort().equals("") == false){
			TeamVO team = TeamsModel.getTeamFromCode(video.getTeamShort());
			Drawable teamIcon = getContext().getResources().getDrawable(team.getColorsSmallId());
			viewHolder.teamIcon.setImageDrawable(teamIcon);
			viewHolder.teamIcon.setVisibility(View.VISIBLE);
		}
		else{
			viewHolder.teamIcon.setVisibility(View.GONE);
		}
		
		viewHolder.eventTxt.setText(video.getEvent());
		// A time of 23 shows as "23 min"; the player line ends with the separator string from
		// resources.
		viewHolder.timeTxt.setText(video.getTime() + " min");
		viewHolder.playerTxt.setText(video.getPlayerName() + " " + getContext().getResources().getString(R.string.video_palyer_time_separator));

	}
	
	public class ViewHolder {
		TextView eventTxt;
		TextView timeTxt;
		TextView playerTxt;
		ImageView teamIcon;
		
		public WebImageView image;

	}
	
}
