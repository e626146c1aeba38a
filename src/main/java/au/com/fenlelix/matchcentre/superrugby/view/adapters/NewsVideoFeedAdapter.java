/*
 * Binds VideoNewsVO items to video rows showing a title, time-ago text and a thumbnail, using the
 * same build-then-bind pair of hooks as the other ad list adapters. buildItemView inflates the row
 * and tags it with a ViewHolder, and recycleItemView fills that holder from mItems at itemIndex.
 * Thumbnails come from a path string on each video and are requested through a WebImageView tied
 * to the WebImageLoadQue instance.
 */
package au.com.fenlelix.matchcentre.superrugby.view.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import au.com.fenlelix.components.model.webImageLoader.WebImageLoadQue;
import au.com.fenlelix.components.view.WebImageView;
import au.com.fenlelix.components.view.adapters.AdListAdapter;
import au.com.fenlelix.matchcentre.superrugby.R;
import au.com.fenlelix.matchcentre.superrugby.model.news.VideoNewsVO;

import java.util.ArrayList;

public class NewsVideoFeedAdapter extends AdListAdapter {
	
	private LayoutInflater mInflater;
	private int mTeamColor = -1;
	private ArrayList<VideoNewsVO> mItems;
	
	public NewsVideoFeedAdapter(Context context, int textViewResourceId, ArrayList<VideoNewsVO> items,int startIndex, int repeatCount, String area ) {
		// The start index, repeat count and area are handed to the base class unchanged, along
		// with the shared ad row layout.
		super(context, R.layout.list_ad_view, R.id.ad_web_view, items,startIndex, repeatCount, area);
		mItems = items;
		mInflater = LayoutInflater.from(context);
		this.mSite = "MCN.APP.ANDROID.FENLELIX.SUPERRUGBY";
	}

	public boolean areAllItemsSelectable() {
		
		return true;
	}
	
	@Override
	public boolean isEnabled(int position) {
		return true;
	}
	
	@Override
	protected View buildItemView(int position, ViewGroup parent) {
		View convertView = mInflater.inflate(R.layout.news_feed_video_item, parent, false);

		ViewHolder viewHolder = new ViewHolder();
		viewHolder.headlineTxt = (TextView)convertView.findViewById(R.id.news_headline_txt);
		viewHolder.updatedTxt = (TextView)convertView.findViewById(R.id.news_updated_txt);
		viewHolder.image = (WebImageView)convertView.findViewById(R.id.news_thumbnail);
		
		// New rows show the video loading placeholder until a thumbnail is loaded into the image
		// view.
		viewHolder.image.setImageCache(WebImageLoadQue.getInstance());
		viewHolder.image.setDefaultDrawable(getContext()
				.getResources().getDrawable(R.drawable.video_loading_thumb));
		
		convertView.setTag(viewHolder);
		return convertView;
	}

	@Override
	protected void recycleItemView(View convertView, int itemIndex) {
		ViewHolder viewHolder = (ViewHolder)convertView.getTag();
		VideoNewsVO video = mItems.get(itemIndex);

		// Reset happens on every bind, before the path check, so a reused row is reset even when
		// the new video has no thumbnail path.
		viewHolder.image.reset();
		// Both null and empty paths are skipped; the news adapter instead checks only for a
		// missing image object.
		if(video.getThumbPath()!=null && !video.getThumbPath().equals("")) {
			viewHolder.image.loadIfCached(video.getThumbPath());
		}
		viewHolder.headlineTxt.setText(video.getTitle());
		viewHolder.updatedTxt.setText(video.getDisplayTimeAgo());

	}

	public class ViewHolder {
		TextView headlineTxt;
		TextView updatedTxt;
		public WebImageView image;
	}
	

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// Null observers are dropped instead of being forwarded to the base class.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

}
