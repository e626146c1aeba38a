/*
 * Shows the ladder as two swipeable pages, overall and conference, both drawn from one
 * LadderModel. onCreateView inflates the pager layout, builds the two views and their titles,
 * wraps them in LadderPagerAdapter and binds a TabPageIndicator for the tabs. mModels maps page
 * positions to models, so selecting a page can ask that page's model to update, and the model
 * itself is updated once at the end.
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
import au.com.fenlelix.matchcentre.superrugby.R;
import au.com.fenlelix.matchcentre.superrugby.model.ladder.LadderModel;
import au.com.fenlelix.matchcentre.superrugby.view.ConferenceLadderView;
import au.com.fenlelix.matchcentre.superrugby.view.OverallLadderView;

import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.Date;

public class LadderFragment extends Fragment {
	
		
	
	/**
	 * Indexed by page position in onPageSelected; one entry is added per page, here the same model
	 * twice, so positions 0 and 1 both resolve to it.
	 */
	private ArrayList<Model> mModels;
	
    public LadderFragment(){
    	super();
    	mModels = new ArrayList<Model>();
    }
    
	
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        
    	View layout = inflater.inflate(R.layout.simple_pager, null);

        ViewPager vp = (ViewPager) layout.findViewById(R.id.simple_pager);
        vp.setId(2);
        
        LadderModel model = new LadderModel(getActivity());
        
        ArrayList<View> views = new ArrayList<View> ();
        ArrayList<String> titles = new ArrayList<String>();
        
		OverallLadderView overallView = new OverallLadderView(getActivity(),model);
		views.add(overallView);
		titles.add(getResources().getString(R.string.ladder_overall));
		mModels.add(model);

		mModels.add(model);
		
		ConferenceLadderView conferenceView = new ConferenceLadderView(getActivity(),model);
		views.add(conferenceView);
		titles.add(getResources().getString(R.string.ladder_conference));
		
        
        // Views and titles are added in the same order, so a page's title index matches its view
        // index.
        LadderPagerAdapter pagerAdapter = new LadderPagerAdapter(views, titles);
        vp.setAdapter(pagerAdapter);

     // Create the tab indicator

        TabPageIndicator indicator = (TabPageIndicator) layout.findViewById(R.id.indicator);
        
        indicator.setViewPager(vp);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			@Override
			public void onPageSelected(int position) {
				// Compares the model's last update call with now and calls update(false) only when
				// the two lie within 1000 ms; for example, a last call 400 ms ago passes and one 5
				// s ago does not.
				Model m = mModels.get(position);
								
				Date now = new Date();
				 
				Date lastUpdated = m.getDateLastUpdateCalled();
				long nowL = now.getTime();
				long lastL = lastUpdated.getTime(); 
				if(Math.abs(lastL - nowL) <= 1000)
				{
					m.update(false);
				}
				
				
			}
        	
        });
       
        
        // Plain update() here, while page selection uses update(false).
        model.update();
        return layout;
   }



/**
 * Serves a fixed list of ready-made views. instantiateItem adds the view at a position to the
 * pager and returns that view as the page key, so isViewFromObject can be an identity check and
 * destroyItem can cast the key back to a View. getPageTitle supplies the labels the tab indicator
 * shows.
 */
class LadderPagerAdapter extends PagerAdapter {

    private ArrayList<View> mViews;
    private ArrayList<String> mTitles;

    public LadderPagerAdapter(ArrayList<View> views, ArrayList<String> titles) {
        mViews = views;
        mTitles = titles;
    }
    
    

    public Object instantiateItem(View collection, int position) {

        View v = mViews.get(position);
        ((ViewPager) collection).addView(v);
        return v;
    }

    @Override
    public int getCount() {
       return mViews.size();
    }

    @Override
    public void destroyItem(View collection, int position, Object view) {
        ((ViewPager) collection).removeView((View) view);                
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((View) object);                
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}

}
