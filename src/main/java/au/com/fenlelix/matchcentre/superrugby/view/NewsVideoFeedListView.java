/*
 * Lists a model's news videos, with ad rows among them, and starts VideoPlayerWithAdActivity for a
 * tapped video. The view supplies its own fixed page impression. updateList refills mData in place
 * for an adapter built once on it, while clicks read the model's list through the adapter's
 * position mapping. Images load only when scrolling stops, and a touch scroll cancels pending
 * loads.
 */
package au.com.fenlelix.matchcentre.superrugby.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import au.com.fenlelix.components.model.webImageLoader.WebImageLoadQue;
import au.com.fenlelix.components.tracking.PageImpression;
import au.com.fenlelix.components.utils.Utils;
import au.com.fenlelix.components.view.AbstractTrackableListViewWithModel;
import au.com.fenlelix.components.view.adapters.AdListAdapter;
import au.com.fenlelix.matchcentre.superrugby.R;
import au.com.fenlelix.matchcentre.superrugby.activities.VideoPlayerWithAdActivity;
import au.com.fenlelix.matchcentre.superrugby.model.news.NewsVideoFeedModel;
import au.com.fenlelix.matchcentre.superrugby.model.news.VideoNewsVO;
import au.com.fenlelix.matchcentre.superrugby.view.adapters.NewsVideoFeedAdapter;
import au.com.fenlelix.matchcentre.superrugby.view.drawable.ListViewFooterDrawable;

import java.util.ArrayList;
import java.util.Arrays;

public class NewsVideoFeedListView extends AbstractTrackableListViewWithModel
{
	private NewsVideoFeedAdapter 		mAdapter;
	private ArrayList<VideoNewsVO> 		mData;
	private NewsVideoFeedModel 			mVideoModel;

	public NewsVideoFeedListView(final Context context, final NewsVideoFeedModel model)
	{
		super(context, model, new PageImpression(new String[]
		{ "rugby", "super_rugby", "matchcentre", "news", "videos" }, "index", "news_videos"));

		mVideoModel = model;

		// A touch scroll drops pending image loads; a fling does not, but the idle state that
		// follows drops them and requests only the cells on screen.
		mList.setOnScrollListener(new AbsListView.OnScrollListener()
		{

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
				{
					// Terminate the image que for the new users visible images
					WebImageLoadQue.getInstance().stopQue();
					loadVisibleImages();
				}
				else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
				{
					WebImageLoadQue.getInstance().stopQue();
				}
			}
		});

		mList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// List positions are offset by one (the refresh header) from the adapter's, which
				// count the ad rows too.
				VideoNewsVO video = mVideoModel.getVideos().get(mAdapter.getItemIndexFromPosition(position - 1));

				// The lookup uses the model's list rather than mData, which copies it at each
				// updateList; a null entry opens nothing.
				if (video != null)
				{
					Intent intent = new Intent(getContext(), VideoPlayerWithAdActivity.class);
					intent.putExtra("videoPath", video.getPath());
					// Tracking levels and vertical are the same for every video; the impression
					// adds video to this view's sections.
					intent.putExtra("trackingLevels", new String[]
					{ "rugby", "super_rugby", "news", "video", "video" });
					intent.putExtra("verticals", "shortform");
					ArrayList<String> thisSections = new ArrayList<String>(Arrays.asList(mPi.getSections()));

					thisSections.add("video");

					intent.putExtra("piBytes", Utils.serializeObject(new PageImpression(thisSections.toArray(new String[thisSections.size()]), "stream", "news_video")));

					getContext().startActivity(intent);
				}
			}
		});

		mList.setFooterBackground(new ListViewFooterDrawable());
	}

	@Override
	protected void updateList()
	{
		// Initialise if needs
		if (mData == null)
		{
			// Created on the first update, as the constructor leaves mData null.
			mData = new ArrayList<VideoNewsVO>();
		}

		// Clear and add new items
		mData.clear();
		mData.addAll(mVideoModel.getVideos());

		if (mAdapter == null)
		{
			// The ad area joins the sections from index 2 on; if getPI returns the impression
			// passed to super, it reads MATCHCENTRE.NEWS.VIDEOS.
			String[] sections = getPI().getSections();
			String area = "";

			for (int i = 2; i < sections.length; i++)
			{
				if (i > 2)
				{
					area += ".";
				}
				area += sections[i].toUpperCase();
			}
			mAdapter = new NewsVideoFeedAdapter(getContext(), R.layout.video_list_item, mData, 4, 7, area);
		}

		mList.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();

		showList();
	}

	public void loadVisibleImages()
	{
		// Get firstPos, offset by one from the list position
		int firstPos = mList.getFirstVisiblePosition() - 1;

		// Only the refresh row is subtracted, as this list has no story header: with first visible
		// position 4, child 2 is adapter position 5.
		int childCount = mList.getChildCount();

		for (int i = 0; i < childCount; i++)
		{
			View cell = mList.getChildAt(i);
			int position = firstPos + i;
			Object tag = cell.getTag();

			// Video cells always request their thumbnail path, and ad cells load their ad URL with
			// the ad stylesheet.
			if (tag instanceof NewsVideoFeedAdapter.ViewHolder)
			{
				VideoNewsVO video = mData.get(mAdapter.getItemIndexFromPosition(position));
				NewsVideoFeedAdapter.ViewHolder videoTag = (NewsVideoFeedAdapter.ViewHolder) tag;
				videoTag.image.load(video.getThumbPath());
			}
			else if (tag instanceof AdListAdapter.AdViewHolder)
			{
				AdListAdapter.AdViewHolder viewHolder = (AdListAdapter.AdViewHolder) tag;
				viewHolder.adWebView.setStyleSheet("ad_style.css");
				viewHolder.adWebView.load(viewHolder.adUrl);
			}
		}
	}
}
