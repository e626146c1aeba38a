/*
 * Shows the rounds of a competition as swipeable pages once a RoundsModel has loaded them. A
 * progress spinner is shown first, and a reload panel appears when loading fails. onCreateView
 * builds the root layout, registers this fragment with the model and starts the load. The first
 * modelUpdated that finds at least one round calls setUpMainView, which fills the action bar
 * drop-down with round names and inflates the pager and tab strip. Choosing a drop-down item moves
 * the pager, and a page change moves both the drop-down and the tabs, so all three stay on the
 * same index.
 */
package au.com.fenlelix.matchcentre.superrugby.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.fenlelix.components.events.ModelUpdateListener;
import au.com.fenlelix.matchcentre.superrugby.R;
import au.com.fenlelix.matchcentre.superrugby.model.matchcentre.RoundVO;
import au.com.fenlelix.matchcentre.superrugby.model.matchcentre.RoundsModel;

import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.Iterator;

public class MatchCentreFragment extends Fragment implements ModelUpdateListener
{
    private RoundsModel mRoundsModel;
    private ViewPager mPager;
    private TabPageIndicator mTabIndicator;
    private RelativeLayout mReloadView;
    private RelativeLayout mProgressHolder;
    /**
     * Set to true after setUpMainView first runs. Later modelUpdated calls, such as the one after
     * a reload, then leave the pager and drop-down as they are and do not build them a second
     * time.
     */
    private Boolean mRoundDataLoaded = false;
    private RelativeLayout mRootView;
    private View mPagerLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mRootView = new RelativeLayout(getActivity());
        mRootView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        // A new model is created for each view. The listener is added before the load starts, so a
        // result reported during the update call still reaches modelUpdated.
        mRoundsModel = new RoundsModel(getActivity());
        mRoundsModel.addModelUpdateListener(this);
        mRoundsModel.updateWithCacheFallback(true);

        // Full-screen holder with a centred spinner. It covers the screen while rounds load, and
        // setUpMainView detaches it once the pager is built.
        mProgressHolder = new RelativeLayout(getActivity());
        mProgressHolder.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        ProgressBar progressBar = new ProgressBar(getActivity());
        RelativeLayout.LayoutParams progLayout = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT) ;
        progLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar.setLayoutParams(progLayout);
        mProgressHolder.addView(progressBar);

        // The panel is inflated with no parent, so the layout params from its XML root are not
        // applied, which is why centring params are set by hand below. It starts hidden and
        // appears only through showReloadView.
        mReloadView = (RelativeLayout) View.inflate(getActivity(), R.layout.match_centre_reload_view, null);

        RelativeLayout.LayoutParams reloadLayout = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT) ;
        reloadLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
        mReloadView.setLayoutParams(reloadLayout);

        mReloadView.setVisibility(View.GONE);
        mRootView.addView(mReloadView);
        Button reloadBtn = (Button) mReloadView.findViewById(R.id.reload_button);
        reloadBtn.setOnClickListener(mReloadClickListener);

        // Added after the reload panel, so the spinner holder is drawn above it within the
        // RelativeLayout.
        mRootView.addView(mProgressHolder);

        return mRootView;

    }

    /**
     * Runs only from modelUpdated, and only when the model holds at least one round. Names are
     * collected in model order, so drop-down position i, pager page i and round i in getRounds()
     * all refer to the same round.
     */
    private void setUpMainView()
    {
        mReloadView.setVisibility(View.GONE);

        ActionBar actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();

        ArrayList<String> list = new ArrayList<String>();

        ArrayList<RoundVO> rounds = mRoundsModel.getRounds();
        Iterator<RoundVO> iterator = rounds.iterator();

        while (iterator.hasNext())
        {
            RoundVO round = iterator.next();
            list.add(round.getName());
        }

        actionBar.setListNavigationCallbacks(new RoundSpinnerAdapter(getActivity(), list), new NavigationListHandler());
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

        mRootView.removeView(mProgressHolder);

        // Because mRootView is passed as the root, the inflated layout is attached to it and
        // mRootView itself is returned. The findViewById calls below therefore search the whole
        // root view.
        mPagerLayout = View.inflate(getActivity(), R.layout.rounds_pager, mRootView);

        mPager = (ViewPager) mPagerLayout.findViewById(R.id.rounds_pager);
        mPager.setId(321);
        // Page fragments are held by getFragmentManager(), the manager this fragment belongs to.
        mPager.setAdapter(new RoundsPagerAdapter(this.getFragmentManager()));
        // This first call happens before the page-change listener is attached. Only the later
        // call at the end of the method syncs the action bar and tabs.
        mPager.setCurrentItem(mRoundsModel.getCurrentRoundIndex());
        mTabIndicator = (TabPageIndicator) mPagerLayout.findViewById(R.id.indicator);
        mTabIndicator.setViewPager(mPager);
        mPager.setOnPageChangeListener(mPagerChangeListener);
        // Once the listener is attached, this selection also updates the action bar list and the
        // tab indicator.
        mPager.setCurrentItem(mRoundsModel.getCurrentRoundIndex());
        // getCurrentRoundIndex is already 0-based, so it is the drop-down's item for the round.
        // It is selected once the pager exists, since the selection moves the pager.
        actionBar.setSelectedNavigationItem(mRoundsModel.getCurrentRoundIndex());
    }

    /**
     * Called when the model reports no rounds, no internet or no data. mPager stays null until
     * setUpMainView has run, so before that only the panel and the spinner holder are switched.
     */
    protected void showReloadView()
    {
        if (mPager != null)
        {
            mPager.setVisibility(View.GONE);
        }
        mReloadView.setVisibility(View.VISIBLE);
        mProgressHolder.setVisibility(View.GONE);
    }


    /**
     * Moves the pager to the chosen drop-down position. This works because both lists are built
     * from the same rounds in the same order.
     */
    public class NavigationListHandler implements ActionBar.OnNavigationListener
    {
        @Override
        public boolean onNavigationItemSelected(int itemPosition, long itemId)
        {
            mPager.setCurrentItem(itemPosition);
            return false;
        }
    }

    /**
     * Keeps the action bar drop-down and the tab strip on the page that was just selected. It is
     * attached in setUpMainView only after the pager's first setCurrentItem call.
     */
    public ViewPager.OnPageChangeListener mPagerChangeListener = new ViewPager.OnPageChangeListener()
    {
        public void onPageScrollStateChanged(int state) {}

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        public void onPageSelected(int pageIndex)
        {
            ActionBar actionBar =((ActionBarActivity) getActivity()).getSupportActionBar();
            actionBar.setSelectedNavigationItem(pageIndex);
            mTabIndicator.setCurrentItem(pageIndex);
        }
    };

    /**
     * Supplies one MatchCentreRoundFragment per round. The round list is read once, in the
     * constructor, for getCount and the titles, while getItem looks the round up again in the
     * model by position.
     */
    private class RoundsPagerAdapter extends FragmentStatePagerAdapter
    {
        private ArrayList<RoundVO> mRounds;

        public RoundsPagerAdapter(FragmentManager fm)
        {
            super(fm);
            mRounds = mRoundsModel.getRounds();
        }

        @Override
        public Fragment getItem(int position)
        {
            return MatchCentreRoundFragment.newInstance(mRoundsModel, position);
        }

        @Override
        public int getCount()
        {
            return mRounds.size();
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            RoundVO round = mRounds.get(position);
            return round.getName();
        }

    }

    /**
     * Draws each round name with the same row layout for both the closed drop-down and its open
     * list. A new row is inflated for every position requested.
     */
    public class RoundSpinnerAdapter extends ArrayAdapter<String>
    {
        LayoutInflater mInflater;
        ArrayList<String> mData;
        public RoundSpinnerAdapter(Context context, ArrayList<String> objects)
        {
            super(context, R.layout.round_select_drop_down_view, objects);
            mData = objects;
            mInflater = LayoutInflater.from(getContext());
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        public View getCustomView(int position, View convertView, ViewGroup parent) {
            View row = mInflater.inflate(R.layout.round_select_drop_down_view, parent, false);
            String value = mData.get(position);
            TextView tv = (TextView) row.findViewById(R.id.round_select_drop_down_name);
            tv.setText(value);
            return row;
        }
    }

    /**
     * If there are no rounds (size <= 0), the reload panel is shown and the flag stays false, so a
     * later successful update still builds the main view.
     */
    @Override
    public void modelUpdated()
    {
        if (!mRoundDataLoaded)
        {
            if (mRoundsModel.getRounds().size() <= 0)
            {
                showReloadView();
            }else
            {
                setUpMainView();
                mRoundDataLoaded = true;
            }
        }
    }


    @Override
    public void internetUnavailable()
    {
        showReloadView();
    }

    @Override
    public void dataUnavailable()
    {
        showReloadView();
    }

    @Override
    public void notUsingWifi() {}

    /**
     * Hides the pager and the reload panel, shows the spinner holder and asks the model for a new
     * load. The outcome comes back through modelUpdated, internetUnavailable or dataUnavailable.
     */
    private View.OnClickListener mReloadClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if(mPager != null)
            {
                mPager.setVisibility(View.GONE);
            }

            mReloadView.setVisibility(View.GONE);
            mProgressHolder.setVisibility(View.VISIBLE);
            mRoundsModel.update();
        }
    };

    /**
     * Removes this fragment from the model's listeners and puts the activity's action bar back
     * into standard navigation, which removes the round drop-down set up in setUpMainView.
     */
    @Override
    public void onDestroy()
    {
        if (mRoundsModel != null)
        {
            mRoundsModel.removeModelUpdateListener(this);
        }

        ((ActionBarActivity) getActivity()).getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

        super.onDestroy();
    }
}
