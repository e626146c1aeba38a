/*
 * Builds a two-tab pager with a news story list and a news video list, each fed by its own model.
 * The models sit in mModels in the same order as the pages, so the position in a page-change event
 * picks that page's model. When a tab is selected, its model is asked to update without error
 * alerts if its last update call was within one second of now. Only the story model is told to
 * update when the view is created.
 */
package au.com.fenlelix.matchcentre.superrugby.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.fenlelix.components.model.Model;
import au.com.fenlelix.components.tracking.PageImpression;
import au.com.fenlelix.matchcentre.superrugby.R;
import au.com.fenlelix.matchcentre.superrugby.model.news.NewsFeedModel;
import au.com.fenlelix.matchcentre.superrugby.model.news.NewsVideoFeedModel;
import au.com.fenlelix.matchcentre.superrugby.view.NewsFeedListView;
import au.com.fenlelix.matchcentre.superrugby.view.NewsVideoFeedListView;

import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.Date;

public class NewsFeedFragment extends Fragment {
	
	/**
	 * Index matches the pager position: 0 is the story model and 1 is the video model.
	 */
	private ArrayList<Model> mModels = new ArrayList<Model>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View layout = inflater.inflate(R.layout.simple_pager, null);
		ViewPager vp = (ViewPager)layout.findViewById(R.id.simple_pager);
		vp.setId(1);
		
		// A view made again starts a new list, so positions find the models of the shown views.
		this.mModels.clear();
		NewsFeedModel storyModel = new NewsFeedModel(getActivity(), "news_feed");
		this.mModels.add(storyModel);
		
		NewsVideoFeedModel videosModel = new NewsVideoFeedModel(getActivity());
		this.mModels.add(videosModel);
		
		ArrayList<View> views = new ArrayList<View>();
		ArrayList<String> titles = new ArrayList<String>();
		
		// Views and titles are appended in the same order as mModels, so index 0 is stories and
		// index 1 is videos in all three lists.
		views.add(new NewsFeedListView(getActivity(), storyModel, new PageImpression(new String[] {"rugby","super_rugby","news","stories"}, "index", "news_stories"), 4, 7));
		titles.add(this.getResources().getString(R.string.news_stories));
		
		views.add(new NewsVideoFeedListView(getActivity(), videosModel));
		titles.add(this.getResources().getString(R.string.news_videos));
		
		NewsPagerAdapter adapter = new NewsPagerAdapter(views, titles);
		
		vp.setAdapter(adapter);
		
		TabPageIndicator indicator = (TabPageIndicator)layout.findViewById(R.id.indicator);
		// The listener is set on the indicator once the indicator is attached to the pager, and it
		// receives the pager's page changes through the indicator.
		indicator.setViewPager(vp);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
	
			@Override
			public void onPageSelected(int position) {
				Model model = mModels.get(position);
				Date now = new Date();
				Date lastUpdated = model.getDateLastUpdateCalled();
				
				long nowL = now.getTime();
				long lastL = lastUpdated.getTime();
				// The gap is taken as an absolute value, so a date a little ahead of now also
				// counts; for example, a last call 400 ms ago passes and one 5 s ago does not.
				if(Math.abs(lastL - nowL) <= 1000)
				{
					model.update(false);
				}
			}
	
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {}
	
			@Override
			public void onPageScrollStateChanged(int state) {}
			
		});
		
		storyModel.update();
		
		return layout;
	}
	
	/**
	 * Serves the prebuilt views by position. Each view is its own page key, so isViewFromObject is
	 * an identity check and destroyItem removes that same view. Titles are read by the same
	 * position, so both lists must have the same length.
	 */
	class NewsPagerAdapter extends PagerAdapter
	{
		private ArrayList<View> mViews;
		private ArrayList<String> mTitles;

		public NewsPagerAdapter(ArrayList<View> views, ArrayList<String> titles)
		{
			this.mViews = views;
			this.mTitles = titles;
		}
		
		@Override
		public Object instantiateItem(View container, int position)
		{
			View v = this.mViews.get(position);
			((ViewPager)container).addView(v);
			return v;
		}

		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) 
		{
		    ((ViewPager) container).removeView((View)object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) 
		{
			return view == (View)object;
		}
		
		@Override
		public CharSequence getPageTitle(int position)
		{
			return mTitles.get(position);
		}
		
	}
	
}
