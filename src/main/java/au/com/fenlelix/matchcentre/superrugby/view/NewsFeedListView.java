/*
 * Shows a model's news stories as a list, optionally lifting the lead story into a header row, and
 * opens a tapped story in NewsItemActivity. updateList refills mData from the model, and the
 * NewsFeedAdapter built once on that list sees each refill. When the first story has a primary
 * image it leaves mData and fills the header; otherwise it stays an ordinary row and the header is
 * hidden. Clicks and idle-scroll image loading both turn list positions into mData indices through
 * the adapter, subtracting the same header offset.
 */
package au.com.fenlelix.matchcentre.superrugby.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.fenlelix.components.model.webImageLoader.WebImageLoadQue;
import au.com.fenlelix.components.tracking.PageImpression;
import au.com.fenlelix.components.utils.Utils;
import au.com.fenlelix.components.view.AbstractTrackableListViewWithModel;
import au.com.fenlelix.components.view.WebImageView;
import au.com.fenlelix.components.view.adapters.AdListAdapter;
import au.com.fenlelix.matchcentre.superrugby.R;
import au.com.fenlelix.matchcentre.superrugby.activities.NewsItemActivity;
import au.com.fenlelix.matchcentre.superrugby.model.news.NewsFeedModel;
import au.com.fenlelix.matchcentre.superrugby.model.news.NewsStoryImageVO;
import au.com.fenlelix.matchcentre.superrugby.model.news.NewsStoryVO;
import au.com.fenlelix.matchcentre.superrugby.view.adapters.NewsFeedAdapter;
import au.com.fenlelix.matchcentre.superrugby.view.utils.LinearGradientFactory;

import java.util.ArrayList;
import java.util.Arrays;

public class NewsFeedListView extends AbstractTrackableListViewWithModel
{
	/**
	 * Read only by updateList, and the header row is inflated only if this is true on the first
	 * updateList, the call that also creates the adapter.
	 */
	protected boolean 				mUseHeaderView			= true;
	private RelativeLayout 			mHeaderView;
	private NewsFeedAdapter 		mAdapter;
	private ArrayList<NewsStoryVO>	mData;
	private NewsFeedModel 			mNewsFeedModel;
	private int 					mTeamColor 				= -1;
	/**
	 * Both are passed unchanged to the NewsFeedAdapter when updateList first builds it; the
	 * three-argument constructor sets them to 0.
	 */
	private int 					mAdStartIndex;
	private int 					mAdRepeatCount;
	/**
	 * True only while the lead story is drawn in the header and missing from mData, which is when
	 * a click at adapter position -1 means that story.
	 */
	private boolean 				mUsingHeaderView 		= false;

	public NewsFeedListView(final Context context, final NewsFeedModel model, final PageImpression pi)
	{
		this(context, model, pi, 0, 0);
	}
	
	public NewsFeedListView(final Context context, final NewsFeedModel model, final PageImpression pi, final int adStartIndex, final int adRepeatCount)
	{
		super(context, model, pi);
		
		mData = new ArrayList<NewsStoryVO>();
		mNewsFeedModel = model;
		mAdStartIndex = adStartIndex;
		mAdRepeatCount = adRepeatCount;
		
		// Loading waits until scrolling settles, so images are fetched for the cells left on
		// screen rather than for every row passed on the way.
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
			}
		});

		mList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The refresh header takes position 0 and the lead-story header, once added and
				// whether shown or not, position 1, as loadVisibleImages counts them.
				int positionOffSet = 1;
				if (mHeaderView != null)
				{
					positionOffSet = 2;
				}

				try
				{
					// A tap on the shown lead story opens it; a row is looked up in mData, which
					// lacks that story, through the adapter's position mapping. An index or null
					// failure here only logs, so a tap that cannot be matched does nothing.
					int adapterPosition = position - positionOffSet;
					NewsStoryVO story = (mUsingHeaderView && adapterPosition == -1) ? mNewsFeedModel.getStories().get(0) : mData.get(mAdapter.getItemIndexFromPosition(adapterPosition));

					Intent intent = new Intent(getContext(), NewsItemActivity.class);

					// Falls back to an empty string when the story has no primary image.
					String primaryImageStr = "";
					NewsStoryImageVO primaryImage = story.getPrimaryImage();
					if (primaryImage != null)
					{
						primaryImageStr = primaryImage.getURL();
					}

					intent.putExtra("image", primaryImageStr);
					intent.putExtra("headline", story.getHeadline());
					intent.putExtra("displayTime", story.getDisplayTime());
					intent.putExtra("body", story.getIntro() + " " + story.getBody());
					intent.putExtra("storyLink", story.getStoryLink());
					
					// The story's impression is this view's sections plus news_story, e.g. {rugby,
					// news} becomes {rugby, news, news_story}, and it reaches the activity
					// serialized as bytes.
					ArrayList<String> thisSections = new ArrayList<String>(Arrays.asList(mPi.getSections()));
					thisSections.add("news_story");

					intent.putExtra("piBytes", Utils.serializeObject(new PageImpression(thisSections.toArray(new String[thisSections.size()]),"story","news_story")));

					getContext().startActivity(intent);
				}
				catch (ArrayIndexOutOfBoundsException aEx)
				{
					System.out.println("ArrayIndexOutOfBoundsException Opening Video Player");
				}
				catch (NullPointerException npEx)
				{
					System.out.println("NullPointerException Opening Video Player");
				}
				catch (IndexOutOfBoundsException aEx)
				{
				}
			}
		});
	}

	/**
	 * Before updateList first creates the adapter, the colour is only stored in mTeamColor.
	 */
	public void setTeamColor(final int color)
	{
		mTeamColor = color;
		if (mAdapter != null)
		{
			mAdapter.setTeamColor(color);
		}
	}
	
	public void useHeaderView(boolean value)
	{
		mUseHeaderView = value;
	}

	@Override
	protected void updateList()
	{
		System.out.println("UPDATE TEAM STATS LIST");

		// Clear the array list and get the new data
		mData.clear();
		// The adapter keeps a reference to mData, so clearing and refilling it in place is what
		// updates the rows.
		mData.addAll(mNewsFeedModel.getStories());
		
		
		NewsStoryVO story = null;
		NewsStoryImageVO primaryImage = null;
		
		if (mUseHeaderView)
		{
			// Create the header view 
			if (mAdapter == null)
			{
				// Inflated against mList for its layout params but not attached, then added as a
				// list header, before setAdapter is called below.
				mHeaderView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.news_feed_item_top, mList, false);
				mHeaderView.setBackgroundDrawable(LinearGradientFactory.getInstance().getGradient(LinearGradientFactory.NEWS_LIST_ITEM_UP));
				mList.addHeaderView(mHeaderView);
			}
			
			
			// Try to get the main stories primary image
			try
			{
				// An empty story list throws IndexOutOfBoundsException, and a null first story
				// throws NullPointerException once removed; both are caught and leave primaryImage
				// null, so the header is hidden.
				story = mData.remove(0);
				primaryImage = story.getPrimaryImage();
				if (primaryImage == null && story != null)
				{
					mData.add(0, story);
				}
			}
			catch (IndexOutOfBoundsException iEx)
			{
				System.out.println("NO NEWS STORIES");
			}
			catch (NullPointerException nEx)
			{
				System.out.println("NO NEWS STORIES");
			}
		}

		// Generate the header for the view.
		if (mUseHeaderView && primaryImage != null )
		{
			mUsingHeaderView = true;
			System.out.println("GENERATE TOPVIEW");

			// Get header views 
			TextView headlineTxt = (TextView) mHeaderView.findViewById(R.id.news_headline_txt);
			WebImageView image = (WebImageView) mHeaderView.findViewById(R.id.news_thumbnail);
			TextView updateTxt = (TextView) mHeaderView.findViewById(R.id.news_updated_txt);

			image.setImageCache(WebImageLoadQue.getInstance());
			image.setDefaultDrawable(getContext().getResources().getDrawable(R.drawable.news_primary_loading_image));
			image.load(primaryImage.getURL());

			headlineTxt.setText(story.getHeadline());
			updateTxt.setText(story.getDisplayTimeAgo());
			
			showHeader();
		}
		else if (primaryImage == null)
		{
			// Reached whenever primaryImage is null, including when mUseHeaderView is false;
			// hideHeader does nothing if no header was inflated.
			mUsingHeaderView = false;
			hideHeader();
		}

		if (mAdapter == null)
		{
			// The ad area joins the sections from index 2 on, upper-cased and dot-separated:
			// {rugby, super_rugby, matchcentre, news} gives MATCHCENTRE.NEWS, and fewer than three
			// sections give an empty string.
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
			mAdapter = new NewsFeedAdapter(getContext(), R.layout.news_feed_item, mData, area, mAdStartIndex, mAdRepeatCount);
		}

		// setAdapter runs on every update, and notifyDataSetChanged makes the adapter re-read the
		// refilled mData.
		mList.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();

		showList();
	}

	/**
	 * Sets the header and each of its direct children to GONE; does nothing when no header exists.
	 */
	private void hideHeader()
	{
		if (null != mHeaderView)
		{
			mHeaderView.setVisibility(View.GONE);
			for (int i = 0; i < mHeaderView.getChildCount(); i++)
			{
				View v = mHeaderView.getChildAt(i);
				v.setVisibility(View.GONE);
			}
		}
	}

	private void showHeader()
	{
		if (null != mHeaderView)
		{
			mHeaderView.setVisibility(View.VISIBLE);
			for (int i = 0; i < mHeaderView.getChildCount(); i++)
			{
				View v = mHeaderView.getChildAt(i);
				v.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * One row is subtracted for the refresh header and one more when the story header exists: with
	 * first visible position 5 and a header, child 0 is adapter position 3. Story cells load a
	 * thumbnail only if they have one, ad cells load their ad URL with the ad stylesheet, and
	 * cells with any other tag are skipped.
	 */
	public void loadVisibleImages()
	{
		System.out.println("////////////////////////////////////////////////////////////////////");
		System.out.println("////////////////////////////////////////////////////////////////////");
		System.out.println("////////////////////////////////////////////////////////////////////");
		// Get firstPos and an offset because there is a heading view
		int firstPos = mList.getFirstVisiblePosition() - 1;

		if (mHeaderView != null)
		{
			firstPos--;
		}

		int childCount = mList.getChildCount();

		for (int i = 0; i < childCount; i++)
		{
			View cell = mList.getChildAt(i);
			int position = firstPos + i;
			Object tag = cell.getTag();

			if (tag instanceof NewsFeedAdapter.ViewHolder)
			{
				NewsStoryVO story = mData.get(mAdapter.getItemIndexFromPosition(position));
				NewsFeedAdapter.ViewHolder holder = (NewsFeedAdapter.ViewHolder) tag;
				if (story.getThumbNailImage() != null)
				{
					holder.image.load(story.getThumbNailImage().getURL());
				}
			}
			else if (tag instanceof AdListAdapter.AdViewHolder)
			{
				AdListAdapter.AdViewHolder viewHolder = (AdListAdapter.AdViewHolder) tag;
				viewHolder.adWebView.setStyleSheet("ad_style.css");
				viewHolder.adWebView.load(viewHolder.adUrl);
			}
		}
		System.out.println("////////////////////////////////////////////////////////////////////");
		System.out.println("////////////////////////////////////////////////////////////////////");
		System.out.println("////////////////////////////////////////////////////////////////////");
	}
}
