/*
 * Shows the selected team's fixtures below a fixed header of date, score and time labels, turning
 * each team-centred fixture from the model into a home/away FixtureVO. updateList rebuilds _data
 * from the model, keeps one FixtureAdapter over that list and scrolls toward the live or next
 * fixture. modelUpdated completes the list's refresh, runs updateList and records a page view.
 * swapModel moves this view's listener to a different model and starts its update. Tapping an
 * available fixture opens its match screen, and when scrolling stops the ad rows on screen are
 * loaded.
 */
package au.com.fenlelix.matchcentre.superrugby.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.fenlelix.components.tracking.PageImpression;
import au.com.fenlelix.components.view.AbstractTrackableListViewWithModel;
import au.com.fenlelix.components.view.adapters.AdListAdapter;
import au.com.fenlelix.matchcentre.superrugby.R;
import au.com.fenlelix.matchcentre.superrugby.activities.FixtureActivity;
import au.com.fenlelix.matchcentre.superrugby.model.teams.FixtureVO;
import au.com.fenlelix.matchcentre.superrugby.model.teams.TeamFixtureVO;
import au.com.fenlelix.matchcentre.superrugby.model.teams.TeamFixturesModel;
import au.com.fenlelix.matchcentre.superrugby.model.teams.TeamVO;
import au.com.fenlelix.matchcentre.superrugby.model.teams.TeamsModel;
import au.com.fenlelix.matchcentre.superrugby.view.adapters.FixtureAdapter;

import java.util.ArrayList;

public class TeamFixturesListView extends AbstractTrackableListViewWithModel {
    private TeamFixturesModel mTeamFixturesModel;
    private FixtureAdapter mAdapter;
    private boolean mFirstLoad = true;
    private int mTeamColor = 0xFFFFFFFF;
    private ArrayList<FixtureAdapter> mSectionAdapters = new ArrayList<FixtureAdapter>();
    /**
     * Backing list of mAdapter; updateList clears and refills it in place so that the single
     * adapter built around it stays in use.
     */
    ArrayList<FixtureVO> _data = new ArrayList<FixtureVO>();
    /**
     * Decides which side of each fixture is home in createFixtureFromTeamFixture; replaced on
     * every swapModel call.
     */
    private TeamVO mSelectedTeam;
    View mHeader;

    public TeamFixturesListView(Context context, TeamFixturesModel model, TeamsModel teamsModel, TeamVO selectedTeam) {
        super(context, model, new PageImpression(new String[]{"rugby", "super_rugby", "matchcentre", "my_team",
                "fixtures"}, "index", "fixtures"));
        mTeamFixturesModel = model;
        mSelectedTeam = selectedTeam;
        mList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    loadVisibleAds();
                }
            }
        });

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Out-of-range indexes and items that are not fixtures are caught silently, so
                // such taps do nothing.
                try {
                    // Position 0 is taken by the list header, so positions shift down by one.
                    int index = position - 1;
                    FixtureVO fixture = (FixtureVO) mAdapter.getItem(index);
                    // The header, which has no fixture, and unavailable fixtures ignore clicks.
                    if (fixture != null && fixture.getAvailable()) {
                        TeamVO homeTeam = fixture.getHomeTeam();
                        TeamVO awayTeam = fixture.getAwayTeam();
                        Intent intent = new Intent(getContext(), FixtureActivity.class);
                        // The match screen receives the fixture id, both team ids, the date string
                        // and the venue name as extras.
                        intent.putExtra("matchid", fixture.getFixtureId());
                        intent.putExtra("homeTeamId", homeTeam.getId());
                        intent.putExtra("awayTeamId", awayTeam.getId());
                        intent.putExtra("dateStr", fixture.getDateStr());
                        intent.putExtra("venueName", fixture.getVenueName());
                        getContext().startActivity(intent);
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                } catch (ClassCastException e) {

                }

            }
        });

        mList.disableHideHeaderOnLayout(true);
        // The header is a sibling of the list, not a list row. It is given full width and an id,
        // and the list is then laid out below it through a RelativeLayout.BELOW rule on that id,
        // so the id must be set before the rule is added.
        mHeader = LayoutInflater.from(context).inflate(R.layout.team_fixtures_header, null);
        mHeader.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mHeader.setId(12356);
        // The condensed font is loaded from assets once and applied to all three header labels.
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/AntennaCond-Medium.otf");
        TextView dateTxt = (TextView) mHeader.findViewById(R.id.my_team_fixtures_header_date);
        TextView scoreTxt = (TextView) mHeader.findViewById(R.id.my_team_fixtures_header_score);
        TextView timeTxt = (TextView) mHeader.findViewById(R.id.my_team_fixtures_header_time);
        dateTxt.setTypeface(tf);
        scoreTxt.setTypeface(tf);
        timeTxt.setTypeface(tf);
        addView(mHeader);
        ((RelativeLayout.LayoutParams) mList.getLayoutParams()).addRule(RelativeLayout.BELOW, mHeader.getId());
    }

    /**
     * Switching happens only for a different model object: the listener moves from the old model
     * to the new one, loading is shown and an update starts. With the same model only the selected
     * team changes and nothing reloads, so the new team takes effect on the next updateList.
     */
    public void swapModel(TeamFixturesModel newModel, TeamVO selectedTeam) {
        mSelectedTeam = selectedTeam;
        if (newModel != mTeamFixturesModel) {
            mModel.removeModelUpdateListener(this);
            mModel = newModel;
            mModel.addModelUpdateListener(this);
            mTeamFixturesModel = newModel;
            showLoading();
            mTeamFixturesModel.update();
            mList.prepareForRefresh();
        }
    }

    /**
     * Completes the list refresh with the model's last feed time and rebuilds the list. The page
     * is tracked only when both the tracker and a page impression exist.
     */
    public void modelUpdated() {
        mList.onRefreshComplete(mModel.getDateFeedLastUpdated());
        updateList();
        if (mTracking != null && mPi != null) {
            mTracking.trackPage(mPi);
        }
    }

    protected void updateList() {
        _data.clear();
        _data.addAll(createFixturesListFromTeamFixtures(mTeamFixturesModel.getFixtures()));
        // The area string is derived only when the adapter is first built; for the constructor's
        // sections it is "MATCHCENTRE.MY_TEAM.FIXTURES".
        if (mAdapter == null) {
            String[] sections = getPI().getSections();
            String area = "";

            for (int i = 2; i < sections.length; i++) {
                if (i > 2) {
                    area += ".";
                }
                area += sections[i].toUpperCase();
            }
            mAdapter = new FixtureAdapter(getContext(), R.layout.fixture_item, _data, area, 2, 7);
        }
        mList.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        showList();

        // Picks the row to bring into view. If there are live fixtures, or both past and upcoming
        // ones, it is the number of past fixtures. Otherwise it is the next fixture index plus one
        // when that index is positive, and 1 in all other cases. For example, 5 past and 1 live
        // gives 5, while no past, no live and a next index of 3 gives 4.
        int indexToSetListSelection = 1;
        if (mTeamFixturesModel.getLiveFixtures().length > 0) {
            indexToSetListSelection = mTeamFixturesModel.getPrevFixtures().length;
        } else if (mTeamFixturesModel.getNextFixtures().length > 0 && mTeamFixturesModel.getPrevFixtures().length > 0) {
            indexToSetListSelection = mTeamFixturesModel.getPrevFixtures().length;
        } else if (mTeamFixturesModel.getNextFixtureIndex() > 0) {
            indexToSetListSelection = mTeamFixturesModel.getNextFixtureIndex() + 1;
        }
        // Scrolls only when the target lies below the last visible row and the list is still at
        // its top, so a user who has already scrolled away is not moved.
        if (indexToSetListSelection > mList.getLastVisiblePosition()) {
            mList.clearAnimation();
            mList.killHideHeader();
            if (mList.getFirstVisiblePosition() == 0) {
                mList.smoothScrollToPositionAtTop(indexToSetListSelection);
            }
        }
        // mFirstLoad is set back to true whenever the model yields no fixtures.
        if (_data.size() == 0) {
            mFirstLoad = true;
        }
    }

    /**
     * Child j is the view for adapter position first+j, so the loop pairs visible positions with
     * children from 0 upward and loads each ad row's web view with the ad stylesheet.
     */
    public void loadVisibleAds() {
        int i = mList.getFirstVisiblePosition();
        int lastPosition = mList.getLastVisiblePosition();

        int j = 0;
        for (; i <= lastPosition; i++) {

            View v = mList.getChildAt(j);
            Object tag = v.getTag();

            if (tag instanceof AdListAdapter.AdViewHolder) {
                AdListAdapter.AdViewHolder holder = (AdListAdapter.AdViewHolder) tag;
                holder.adWebView.setStyleSheet("ad_style.css");
                holder.adWebView.load(holder.adUrl);
            }
            j++;
        }
    }

    /**
     * Keeps the model's order, with one FixtureVO per TeamFixtureVO; an empty array gives an empty
     * list.
     */
    private ArrayList<FixtureVO> createFixturesListFromTeamFixtures(TeamFixtureVO[] teamFixtures) {
        ArrayList<FixtureVO> fixtures = new ArrayList<FixtureVO>();
        for (int i = 0; i < teamFixtures.length; i++) {
            fixtures.add(createFixtureFromTeamFixture(teamFixtures[i]));
        }
        return fixtures;
    }

    private FixtureVO createFixtureFromTeamFixture(TeamFixtureVO teamFixture) {
        FixtureVO fixture = new FixtureVO();
        TeamVO opposition = TeamsModel.getTeamFromCode(teamFixture.getOppositionCode());
        // Home is decided by matching the fixture's venue location against the selected team's
        // home venue location, and a null venue location on the fixture throws
        // NullPointerException. The scores follow the sides: team 20 and opposition 15 at an away
        // venue gives a home score of 15 and an away score of 20.
        boolean home = teamFixture.getVenueLocation().equals(mSelectedTeam.getHomeVenueLocation());
        if (home) {
            fixture.setHomeTeam(mSelectedTeam);
            fixture.setAwayTeam(opposition);
            fixture.setHomeScore(teamFixture.getTeamScore());
            fixture.setAwayScore(teamFixture.getOppositionScore());
        } else {
            fixture.setHomeTeam(opposition);
            fixture.setAwayTeam(mSelectedTeam);
            fixture.setHomeScore(teamFixture.getOppositionScore());
            fixture.setAwayScore(teamFixture.getTeamScore());
        }
        // The remaining fields are copied across unchanged, whichever side is home.
        fixture.setAvailable(teamFixture.getAvailable());
        fixture.setVenueId(teamFixture.getVenueId());
        fixture.setVenueName(teamFixture.getVenueName());
        fixture.setVenueLocation(teamFixture.getVenueLocation());
        fixture.setDateStr(teamFixture.getDateStr());
        fixture.setTimeStr(teamFixture.getTimeStr());
        fixture.setGameTime(teamFixture.getGameTime());
        fixture.setFixtureId(teamFixture.getFixtureId());
        fixture.setStatus(teamFixture.getStatus());

        return fixture;
    }
}
