/*
 * Highlights list: shows the videos of a VideoTimelineModel through a VideoListAdapter and tracks
 * the view with a page impression. updateList refreshes the rows from the model. A tap opens the
 * video player with the video's two paths and a page impression extended by a video section.
 * Scrolling stops the shared web image queue while the user drags, and once scrolling stops it
 * loads thumbnails and ad content for the rows on screen. Row positions are mapped to model
 * indexes through the adapter, since rows can be video rows or ad rows.
 */
package au.com.fenlelix.matchcentre.superrugby.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import au.com.fenlelix.components.model.webImageLoader.WebImageLoadQue;
import au.com.fenlelix.components.tracking.PageImpression;
import au.com.fenlelix.components.utils.Utils;
import au.com.fenlelix.components.view.AbstractTrackableListViewWithModel;
import au.com.fenlelix.components.view.WebImageView;
import au.com.fenlelix.components.view.adapters.AdListAdapter;
import au.com.fenlelix.matchcentre.superrugby.R;
import au.com.fenlelix.matchcentre.superrugby.activities.VideoPlayerNoLoginActivity;
import au.com.fenlelix.matchcentre.superrugby.model.video.VideoTimelineModel;
import au.com.fenlelix.matchcentre.superrugby.model.video.VideoVO;
import au.com.fenlelix.matchcentre.superrugby.view.adapters.VideoListAdapter;

import java.util.ArrayList;
import java.util.Arrays;

public class VideoListView extends AbstractTrackableListViewWithModel {

	private VideoListAdapter mAdapter;
	private ArrayList<VideoVO> mData;
	private VideoTimelineModel mVideoModel;
	
	public VideoListView(Context context, VideoTimelineModel model) {
		super(context, model, new PageImpression(
				new String[] { "rugby", "super_rugby", "match_centre", "highlights" }, "index",
				"highlights"));
		mVideoModel = model;
		mList.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Image loading stops during a drag, and images for the visible rows load once
				// scrolling stops.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// Stops whatever the queue was doing before requesting images for the rows now
					// on screen.
					WebImageLoadQue.getInstance().stopQue();
					loadVisibleImages();
					System.out.println("SCROLL IS IDLE");
				} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					WebImageLoadQue.getInstance().stopQue();
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				System.out.println("onScroll");
			}
		});
		
		
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				try {
					// list positions are offset by one from adapter positions
					VideoVO video = mVideoModel.getVideos().get(mAdapter.getItemIndexFromPosition(position - 1));
					if (video != null) {
						Intent i = new Intent(getContext(), VideoPlayerNoLoginActivity.class);						
						i.putExtra("videoPath", video.getPath());
						i.putExtra("videoPathHigh", video.getPathHigh());
						
						// With the sections from the constructor this gives rugby, super_rugby,
						// match_centre, highlights, video; the impression travels as serialized
						// bytes under piBytes.
						ArrayList<String> thisSections = new ArrayList<String>(Arrays.asList(mPi.getSections()));
						thisSections.add("video");
						PageImpression pi = new PageImpression(thisSections.toArray(new String[thisSections.size()]), "stream", "match_centre_video");
						i.putExtra("piBytes", Utils.serializeObject(pi));
						
						getContext().startActivity(i);
					}
				} catch (NullPointerException e) {
					System.out.println("NullPointerException Opening Video Player " + e.getMessage() + " " + e.getStackTrace().toString());
				} catch (ArrayIndexOutOfBoundsException e) {
					System.out.println("ArrayIndexOutOfBoundsException Opening Video Player");
				}
			}
		});
		
		Resources res = context.getResources();
		// Messages for the data-unavailable case, stored in fields declared by the base class.
		mDataUnavailableTitle = res
				.getString(R.string.fixture_list_data_unavailable_title);
		mDataUnavailableText = res
				.getString(R.string.fixture_list_data_unavailable_text);

	}

	@Override
	protected void updateList() {
		if (mData == null) {
			mData = new ArrayList<VideoVO>();
		}
		// The list is cleared and refilled in place, so the list object handed to the adapter
		// stays the same.
		mData.clear();		

		mData.addAll(mVideoModel.getVideos());
	
		// The adapter is built once; later calls only refill mData and notify it.
		if (mAdapter == null) {
			// Build the area string from the sections, starting with the 3rd
			String[] sections = getPI().getSections();
			String area = "";
			// For sections rugby, super_rugby, match_centre, highlights this yields
			// MATCH_CENTRE.HIGHLIGHTS; with fewer than three sections the area stays empty.
			for (int i = 2; i < sections.length; i++) {
				if (i > 2)
					area = area + ".";
				area = area + sections[i].toUpperCase();
			}
					
			mAdapter = new VideoListAdapter(getContext(), R.layout.video_list_item, mData, area);
		}
		mList.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		showList();
	}
	
	public void loadVisibleImages() {
		ArrayList<VideoVO> videos = mVideoModel.getVideos();
		// list positions are offset by one from adapter positions
		int firstPos = mList.getFirstVisiblePosition()-1;
		int childCount = mList.getChildCount();
		for (int i=0;i<childCount;i++) {
			View cell = mList.getChildAt(i);
			// Child views cover only the rows on screen, so child i shows the list position first
			// visible + i.
			int position = firstPos + i;
			
			Object tag = cell.getTag();
			// The row's tag gives its kind: video rows load their thumbnail, ad rows load their ad
			// URL with the stylesheet, and any other row is skipped.
			if (tag instanceof VideoListAdapter.ViewHolder) {
				VideoVO video = videos.get(mAdapter.getItemIndexFromPosition(position));
				VideoListAdapter.ViewHolder viewHolder = (VideoListAdapter.ViewHolder)tag; 
			
				WebImageView webImageView = viewHolder.image;
				
				webImageView.load(video.getThumbNail()); 
			} else if (tag instanceof AdListAdapter.AdViewHolder) {
				AdListAdapter.AdViewHolder viewHolder = (AdListAdapter.AdViewHolder)tag;
				viewHolder.adWebView.setStyleSheet("ad_style.css");
				viewHolder.adWebView.load(viewHolder.adUrl);
			}
		}
	}

}
