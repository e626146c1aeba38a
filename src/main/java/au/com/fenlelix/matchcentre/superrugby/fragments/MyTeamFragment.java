/*
 * Shows a chosen team's page: a header with its previous and next fixture, and a tabbed pager of
 * news, fixtures and roster lists. The team id is stored in shared preferences under "teamid". If
 * none is set, onCreateView opens the team selection screen; otherwise it calls setSelectedTeam,
 * which also runs when that preference changes or teamSelected is called. The first selection
 * builds the three models and lists. Later selections point the news and roster models at the new
 * team, swap in a new fixtures model and reload all three. Only the fixtures model reports back,
 * to modelUpdated, which picks the header's fixture pair.
 */
package au.com.fenlelix.matchcentre.superrugby.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.com.fenlelix.components.events.ModelUpdateListener;
import au.com.fenlelix.components.model.Model;
import au.com.fenlelix.components.tracking.PageImpression;
import au.com.fenlelix.components.view.AbstractListViewWithModel;
import au.com.fenlelix.matchcentre.superrugby.R;
import au.com.fenlelix.matchcentre.superrugby.activities.FixtureActivity;
import au.com.fenlelix.matchcentre.superrugby.model.lineup.RosterModel;
import au.com.fenlelix.matchcentre.superrugby.model.news.NewsFeedModel;
import au.com.fenlelix.matchcentre.superrugby.model.teams.TeamFixtureVO;
import au.com.fenlelix.matchcentre.superrugby.model.teams.TeamFixturesModel;
import au.com.fenlelix.matchcentre.superrugby.model.teams.TeamVO;
import au.com.fenlelix.matchcentre.superrugby.model.teams.TeamsModel;
import au.com.fenlelix.matchcentre.superrugby.view.MyTeamHeaderView;
import au.com.fenlelix.matchcentre.superrugby.view.NewsFeedListView;
import au.com.fenlelix.matchcentre.superrugby.view.RosterListView;
import au.com.fenlelix.matchcentre.superrugby.view.TeamFixturesListView;
import au.com.fenlelix.matchcentre.superrugby.view.interfaces.TeamSelectionListener;

import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.Date;

public class MyTeamFragment extends Fragment implements TeamSelectionListener, ModelUpdateListener
{
    private TeamsModel mTeamsModel;
    private TeamFixturesModel mTeamFixturesModel;

    private MyTeamHeaderView mHeaderView;

    private TabPageIndicator mIndicator;
    private ViewPager mMyTeamPager;
    private View mRootView;
    private MyTeamPagerAdapter mPagerAdapter;
    /**
     * mModels and mLists are filled in parallel: index 0 is news, 1 is fixtures and 2 is roster.
     * The tab titles, the page-selection listener and the reuse branch of setSelectedTeam all
     * depend on this order.
     */
    private ArrayList<Model> mModels = new ArrayList<Model>();
    private ArrayList<AbstractListViewWithModel> mLists = new ArrayList<AbstractListViewWithModel>();

    private TeamVO mSelectedTeam;

    /**
     * Kept in a field so onDestroy can unregister the same instance. SharedPreferences holds its
     * listeners only weakly, so an anonymous listener with no other reference could be collected.
     */
    SharedPreferences.OnSharedPreferenceChangeListener mPrefsListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mTeamsModel = new TeamsModel(getActivity());

        SharedPreferences prefs = getActivity().getSharedPreferences(getResources().getString(R.string.shared_prefs_name), Context.MODE_PRIVATE);

        mPrefsListener = new SharedPreferences.OnSharedPreferenceChangeListener()
        {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
            {
                // Only the team id key is handled, and an empty id is skipped, so clearing the
                // preference leaves the current team on screen.
                if ("teamid".equals(key))
                {
                    String newTeamId = sharedPreferences.getString("teamid", "");

                    if (!"".equals(newTeamId))
                    {
                        teamSelected(TeamsModel.getTeamFromId(newTeamId));
                    }
                }
            }
        };
        prefs.registerOnSharedPreferenceChangeListener(mPrefsListener);

        mRootView = inflater.inflate(R.layout.my_team, null);
        RelativeLayout top = (RelativeLayout) mRootView.findViewById(R.id.my_team_top);

        mHeaderView = new MyTeamHeaderView(getActivity());
        mHeaderView.setOnFixtureClickListener(new View.OnClickListener()
        {
            @Override

            public void onClick(View v)
            {

                // Each fixture view in the header carries its TeamFixtureVO as its tag.
                TeamFixtureVO fixture = (TeamFixtureVO) v.getTag();

                // At first a fixture counts as a home game when its venue location equals the
                // selected team's home location. When the opposition has the same home location,
                // for example two teams from one city, location alone would mark every match as
                // home, so the venue id decides instead.
                boolean home = fixture.getVenueLocation().equals(mSelectedTeam.getHomeVenueLocation());

                TeamVO opposition = TeamsModel.getTeamFromCode(fixture.getOppositionCode());

                TeamVO awayTeam, homeTeam;

                // look for vennue id and see if home
                if (opposition.getHomeVenueLocation().equals(mSelectedTeam.getHomeVenueLocation()))
                {
                    home = mSelectedTeam.isVenueIdHomeVenue(fixture.getVenueId());
                }

                homeTeam = (home) ?  mSelectedTeam: opposition ;
                awayTeam = (!home) ? mSelectedTeam: opposition ;

                String matchId = fixture.getFixtureId();
                // An empty fixture id means the match cannot be opened, so a toast is shown
                // instead of starting FixtureActivity.
                if (!matchId.equals(""))
                {
                    Intent intent = new Intent(getActivity(), FixtureActivity.class);
                    intent.putExtra("matchid", matchId);
                    intent.putExtra("homeTeamID", homeTeam.getId());
                    intent.putExtra("awayTeamID", awayTeam.getId());
                    intent.putExtra("dateStr", fixture.getDateStr());
                    intent.putExtra("venueName", fixture.getVenueName());
                    intent.putExtra("homeTeamId", homeTeam.getId());
                    intent.putExtra("awayTeamId", awayTeam.getId());
                    intent.putExtra("status", fixture.getStatus());
                    startActivity(intent);
                }
                else
                {
                    Toast.makeText(getActivity(), getResources().getString(R.string.my_team_match_unavailable), Toast.LENGTH_LONG).show();
                }
            }
        });

        top.addView(mHeaderView);

        mMyTeamPager = (ViewPager)mRootView.findViewById(R.id.my_team_pager);

        int vpId = (int)(Math.round(Math.random()*10000));

        mMyTeamPager.setId(vpId);

        // A placeholder adapter with zero pages lets the tab indicator be attached before any team
        // is known. setSelectedTeam later replaces it with MyTeamPagerAdapter.
        mMyTeamPager.setAdapter(new PagerAdapter()
        {
            @Override
            public boolean isViewFromObject(View view, Object object)
            {
                return false;
            }

            @Override
            public int getCount()
            {
                return 0;
            }
        });

        mIndicator = (TabPageIndicator) mRootView.findViewById(R.id.indicator);
        mIndicator.setViewPager(mMyTeamPager);

        // see if we have a team set in pref
        String teamid = prefs.getString("teamid", "");

        // An empty stored id means no team has been chosen yet.
        if (teamid.equals("")){
            showTeamSelectionScreen();
        }else{
            setSelectedTeam(TeamsModel.getTeamFromId(teamid));
        }

        mRootView.setVisibility(View.VISIBLE);

        return mRootView;

    }

    /**
     * Adds the selection fragment over the activity's content frame and puts the transaction on
     * the back stack, so pressing Back removes it again.
     */
    public void showTeamSelectionScreen()
    {
        TeamSelectionFragment frag = new TeamSelectionFragment();
        FragmentManager fragMan = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragMan.beginTransaction();
        transaction.add(R.id.content_frame,frag,null);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void teamSelected(TeamVO team)
    {
        System.out.println("TEAM SELECTED in ACTIVITY " + team.getName());
        setSelectedTeam(team);
    }

    /**
     * The only model this fragment registers with is a TeamFixturesModel, so every call reads
     * mTeamFixturesModel. With zero or one fixture, the header is left unchanged.
     */
    @Override
    public void modelUpdated()
    {
        System.out.println("FIXTURES UPDATED...MyTeamActivity");
        TeamFixtureVO[] fixtures = mTeamFixturesModel.getFixtures();
        int numFixtures = fixtures.length;

        Resources res = getResources();

        // Needs at least two fixtures to show a previous and next pair. An index of -1, or one
        // past the last fixture, is treated as no upcoming fixture, so the last two are shown. An
        // index of 0 shows the first two, with fixture 1 as next. For example, an index of 4 gives
        // previous 3 and next 4.
        if( numFixtures > 1)
        {
            TeamFixtureVO nextFixture ;
            TeamFixtureVO prevFixture ;

            int nextFixtureIndex = mTeamFixturesModel.getNextFixtureIndex();

            // For example, with 10 fixtures and an index of either -1 or 10, fixtures 8 and 9 are
            // shown as previous and next.
            if (nextFixtureIndex == -1 || nextFixtureIndex == numFixtures)
            {
                nextFixture = fixtures[fixtures.length -1] ;
                prevFixture  = fixtures[fixtures.length -2];

            }
            else if (nextFixtureIndex == 0)
            {
                nextFixture = fixtures[nextFixtureIndex+1] ;
                prevFixture  = fixtures[nextFixtureIndex];
            }
            else
            {
                nextFixture = fixtures[nextFixtureIndex] ;
                prevFixture = fixtures[nextFixtureIndex-1];
            }

            mHeaderView.showFixtures(prevFixture,nextFixture);
        }


    }

    @Override
    public void internetUnavailable()
    {

    }

    @Override
    public void notUsingWifi()
    {

    }

    @Override
    public void dataUnavailable()
    {

    }

    /**
     * Stores the team and updates the header and the name text. It then builds the three tabs on
     * the first call, or reuses them on later calls. mRootView and mHeaderView must already exist,
     * so this can only run after onCreateView has built them.
     */
    private void setSelectedTeam(TeamVO team)
    {
        Resources res = getResources();
        mSelectedTeam = team;

        mHeaderView.setSelectedTeam(team);

        Typeface antennaMed = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Antenna-Medium.otf");

        TextView teamNameTxt = (TextView)mRootView.findViewById(R.id.my_team_details_name);

        teamNameTxt.setText(team.getName().toUpperCase());
        teamNameTxt.setTypeface(antennaMed);


        // Detaches the current fixtures model before another one is registered, so results for the
        // previous team no longer reach modelUpdated.
        if(mTeamFixturesModel !=null){
            mTeamFixturesModel.removeModelUpdateListener(this);
        }

        // mModels is empty only before the first selection. Every later selection takes the else
        // branch.
        if(mModels.size() == 0){

            NewsFeedModel newsModel = new NewsFeedModel(getActivity(),mSelectedTeam.getNewsFeedPath(), "MyTeamNews");
            mModels.add(newsModel);

            AbstractListViewWithModel list = new NewsFeedListView(getActivity(),newsModel, new PageImpression(new String[]{"rugby","super_rugby","my_team","news"},"index", "news") ,2,7);
            list.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            mLists.add(list);

            mTeamFixturesModel = new TeamFixturesModel(getActivity(), mSelectedTeam.getId());
            mTeamFixturesModel.addModelUpdateListener(this);

            mLists.add(new TeamFixturesListView(getActivity(),mTeamFixturesModel,mTeamsModel,mSelectedTeam));
            mModels.add(mTeamFixturesModel);

            mTeamFixturesModel.update();

            // Roster list

            RosterModel rosterModel = new RosterModel(getActivity(), mSelectedTeam.getId());
            mLists.add(new RosterListView(getActivity(), rosterModel));
            mModels.add(rosterModel);


            ArrayList<String> titles = new ArrayList<String>();
            titles.add("NEWS");
            titles.add("FIXTURES");
            titles.add("ROSTER");
            // The titles are listed in the same order as mLists, so each tab names the page at its
            // position.
            mPagerAdapter = new MyTeamPagerAdapter(mLists,titles);
            mMyTeamPager.setAdapter(mPagerAdapter);
            mIndicator.setViewPager(mMyTeamPager);
            mIndicator.notifyDataSetChanged();
            // The listener looks up the model for the selected tab through the shared index order
            // of mModels and mLists.
            mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
            {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
                {}

                @Override
                public void onPageSelected(int position)
                {
                    Model model =  MyTeamFragment.this.mModels.get(position);

                    Date now = new Date();
                    Date lastUpdated = model.getDateLastUpdateCalled();

                    long nowL = now.getTime();
                    long lastL = lastUpdated.getTime();

                    if (Math.abs(lastL-nowL) <= 1000L )
                    {

                        model.update(false);

                    }
                }

                @Override
                public void onPageScrollStateChanged(int state){}
            });

            newsModel.update();

        }else{
            // Reuses the news and roster models but replaces the fixtures model. A new
            // TeamFixturesModel is created for the team, registered, swapped into the fixtures
            // list and stored at index 1, where the page listener reads it.
            NewsFeedModel newsModel = (NewsFeedModel) mModels.get(0);
            mTeamFixturesModel = (TeamFixturesModel) mModels.get(1);
            RosterModel rosterModel = (RosterModel) mModels.get(2);

            newsModel.setPath(mSelectedTeam.getNewsFeedPath());

            TeamFixturesModel newTFModel = new TeamFixturesModel(getActivity(),mSelectedTeam.getId());
            newTFModel.addModelUpdateListener(this);
            TeamFixturesListView tflv = (TeamFixturesListView) mLists.get(1);
            tflv.swapModel(newTFModel,mSelectedTeam);

            mTeamFixturesModel = newTFModel;


            mModels.set(1,newTFModel);

            mTeamFixturesModel.setTeamId(mSelectedTeam.getId());

            rosterModel.setTeamId(mSelectedTeam.getId());

            // All three lists show their loading state before the three updates are started.
            mLists.get(0).showLoading();
            mLists.get(1).showLoading();
            mLists.get(2).showLoading();
            
            newsModel.update();
            mTeamFixturesModel.update();
            rosterModel.update();

        }

        // Runs on both paths, so the roster list gets the current team on the first build as well
        // as on later ones.
        RosterListView rosterList = (RosterListView) mLists.get(2);
        rosterList.setTeam(mSelectedTeam);

    }

    /**
     * Unregisters the preference listener instance saved in mPrefsListener and detaches this
     * fragment from the current fixtures model.
     */
    @Override
    public void onDestroy(){

        super.onDestroy();

        SharedPreferences prefs = getActivity().getSharedPreferences(getResources().getString(R.string.shared_prefs_name), Context.MODE_PRIVATE);
        prefs.unregisterOnSharedPreferenceChangeListener(mPrefsListener);

        if(mTeamFixturesModel != null)
        {
            mTeamFixturesModel.removeModelUpdateListener(this);
        }
    }

    public void updateIfTimeElapsed(int milliseconds)
    {


    }

    /**
     * The pages are the prebuilt list views themselves. instantiateItem adds the view at the given
     * position to the pager and returns it as the page key, isViewFromObject compares by identity,
     * and destroyItem removes the view again. The views list is the same list object as mLists, so
     * the page count follows that list.
     */
    class MyTeamPagerAdapter extends PagerAdapter
    {
        private ArrayList<AbstractListViewWithModel>  mViews;
        private ArrayList<String> mTitles;

        public MyTeamPagerAdapter(ArrayList<AbstractListViewWithModel> views, ArrayList<String> titles)
        {
            mViews = views;
            mTitles = titles;
        }

        @Override
        public Object instantiateItem(View container, int position)
        {
            View v = mViews.get(position);
            ((ViewPager)container).addView(v);
            return v;
        }

        @Override
        public int getCount()
        {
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
            return view == ((View)object);
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            // mTitles needs at least as many entries as mViews, or a title lookup for a valid page
            // throws.
            return mTitles.get(position);
        }
    }
}
