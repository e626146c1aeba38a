/*
 * Binds NewsStoryVO items to news rows inside the ad-capable base list, each row showing a
 * headline, time-ago text and a web-loaded thumbnail. buildItemView inflates the row, wires the
 * thumbnail view to an image loader and a loading placeholder, and tags the row with a ViewHolder.
 * recycleItemView reads that holder back and fills it from mItems at itemIndex, so it only works
 * on views built by buildItemView.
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
import au.com.fenlelix.matchcentre.superrugby.model.news.NewsStoryImageVO;
import au.com.fenlelix.matchcentre.superrugby.model.news.NewsStoryVO;

import java.util.ArrayList;

public class NewsFeedAdapter extends AdListAdapter {
	
	
	private ArrayList<NewsStoryVO> mItems;
	private LayoutInflater mInflater;
	private int mTeamColor = -1;
	
	public NewsFeedAdapter(Context context, int textViewResourceId, ArrayList<NewsStoryVO> items) {
		// This short form passes 0, 0 and an empty area to the base class, in the slots where the
		// second constructor passes its start index, repeat count and area.
		super(context, R.layout.list_ad_view, R.id.ad_web_view, items,0,0,"");
		mItems = items;
		mInflater = LayoutInflater.from(context);
		this.mSite = "MCN.APP.ANDROID.FENLELIX.SUPERRUGBY";
	}
	
	public NewsFeedAdapter(Context context, int textViewResourceId,ArrayList<NewsStoryVO> items, String area, int startIndex, int repeatCount) {
		super(context, R.layout.list_ad_view, R.id.ad_web_view, items,startIndex,repeatCount,area);
		mItems = items;
		mInflater = LayoutInflater.from(context);
		this.mSite = "MCN.APP.ANDROID.FENLELIX.SUPERRUGBY";
	}
	
	public void setTeamColor(int color) {
		mTeamColor = color;
	}

	@Override
	protected View buildItemView(int position, ViewGroup parent) {
		View convertView = mInflater.inflate(R.layout.news_feed_item, parent, false);

		ViewHolder viewHolder = new ViewHolder();
		viewHolder.headlineTxt = (TextView)convertView.findViewById(R.id.news_headline_txt);
		viewHolder.updatedTxt = (TextView)convertView.findViewById(R.id.news_updated_txt);
		viewHolder.image = (WebImageView)convertView.findViewById(R.id.news_thumbnail);
		
		// Every thumbnail view gets the object returned by WebImageLoadQue.getInstance() as its
		// image cache, and the loading placeholder as its default drawable.
		viewHolder.image.setImageCache(WebImageLoadQue.getInstance());
		viewHolder.image.setDefaultDrawable(getContext()
				.getResources().getDrawable(R.drawable.news_thumb_loading_image));
		
		convertView.setTag(viewHolder);
		return convertView;
	}

	@Override
	protected void recycleItemView(View convertView, int itemIndex) {
		ViewHolder viewHolder = (ViewHolder)convertView.getTag();
		NewsStoryVO story = mItems.get(itemIndex);

		viewHolder.headlineTxt.setText(story.getHeadline());
		viewHolder.updatedTxt.setText(story.getDisplayTimeAgo());
		
		// Reset runs on every bind before any load, so a reused image view is reset even when the
		// new story has no thumbnail and no load follows.
		viewHolder.image.reset();

		NewsStoryImageVO thumbNail = story.getThumbNailImage();
		// A story without a thumbnail image object gets no load call.
		if(thumbNail != null) {
			viewHolder.image.loadIfCached(thumbNail.getURL());
		}
	}

	public class ViewHolder {
		TextView headlineTxt;
		TextView updatedTxt;
		/**
		 * Only the image field is public; the two text fields are package-private.
		 */
		public WebImageView image;
	}
	

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// Null observers are ignored rather than passed on to the base class.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}


}
