/*
 * Lists a team's roster in two sections, forwards and then backs, under a header that shows the
 * selected team. updateList copies the model's forwards and backs into two lists owned by this
 * view and creates each section adapter only the first time its list has players. setTeam forwards
 * the team to the header and wires row taps to open a player stats screen. When scrolling stops,
 * WebImageLoadQue's queue is stopped and the ad rows on screen are loaded.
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
import au.com.fenlelix.components.view.adapters.AdListAdapter;
import au.com.fenlelix.matchcentre.superrugby.R;
import au.com.fenlelix.matchcentre.superrugby.activities.PlayerStatsActivity;
import au.com.fenlelix.matchcentre.superrugby.model.lineup.RosterModel;
import au.com.fenlelix.matchcentre.superrugby.model.lineup.RosterPlayerVO;
import au.com.fenlelix.matchcentre.superrugby.model.teams.TeamVO;
import au.com.fenlelix.matchcentre.superrugby.view.adapters.ListWithSectionsAdapter;
import au.com.fenlelix.matchcentre.superrugby.view.adapters.RosterAdapter;
import au.com.fenlelix.matchcentre.superrugby.view.adapters.RosterHeaderAdapter;

import java.util.ArrayList;
import java.util.Arrays;

public class RosterListView extends AbstractTrackableListViewWithModel {
    private RosterModel mRosterModel;
    private ListWithSectionsAdapter mAdapter;
    private RosterAdapter mForwardsAdapter;
    private RosterAdapter mBacksAdapter;
    /**
     * Built in updateList; setTeam can run before it exists, so mTeam is kept and handed over when
     * the header adapter is created.
     */
    private RosterHeaderAdapter mHeaderAdapter;
    private TeamVO mTeam;
    private ArrayList<RosterPlayerVO> mForwards;
    private ArrayList<RosterPlayerVO> mBacks;

    public RosterListView(Context context, RosterModel model) {
        super(context, model, new PageImpression(
                new String[]{"rugby", "super_rugby", "matchcentre", "my_team", "roster"}, "index", "roster"));
        mRosterModel = model;
        mForwards = new ArrayList<RosterPlayerVO>();
        mBacks = new ArrayList<RosterPlayerVO>();
        mList.setVerticalFadingEdgeEnabled(false);
        // An ARGB value with zero alpha gives a fully transparent background, so whatever lies
        // behind the view shows through the rows.
        mList.setBackgroundColor(0x00000000);
        mList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Once scrolling settles, the shared image-load queue is stopped before the
                // visible rows are processed.
                if (scrollState == SCROLL_STATE_IDLE) {
                    WebImageLoadQue.getInstance().stopQue();
                    loadVisibleImages();
                }
            }
        });
    }

    /**
     * The click listener is set here rather than in the constructor, and it is replaced on every
     * call.
     */
    public void setTeam(TeamVO team) {
        mTeam = team;
        if (mHeaderAdapter != null) {
            mHeaderAdapter.setTeam(team);
        }
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                try {
                    // A tapped item that is not a RosterPlayerVO throws ClassCastException, and a
                    // null item or a null mPi throws NullPointerException. Both are caught and
                    // only logged, so such taps do nothing.
                    RosterPlayerVO player = (RosterPlayerVO) parent.getItemAtPosition(position);
                    Intent intent = new Intent(getContext(), PlayerStatsActivity.class);
                    intent.putExtra("playerId", player.getId());
                    // The same season value of 117 is sent for every player.
                    intent.putExtra("seasonId", 117);
                    // The player screen's page impression extends this view's sections with
                    // "player_stats". With the constructor's sections this gives rugby,
                    // super_rugby, matchcentre, my_team, roster, player_stats, serialised into the
                    // "piBytes" extra.
                    ArrayList<String> thisSections = new ArrayList<String>(Arrays.asList(mPi.getSections()));
                    thisSections.add("player_stats");
                    intent.putExtra(
                            "piBytes",
                            Utils.serializeObject(new PageImpression(thisSections.toArray(new String[thisSections
                                    .size()]), "index+stats", "player_stats")));
                    getContext().startActivity(intent);
                } catch (ClassCastException e) {
                    System.out.println("Error Casting Item In Roster Adapter on Click");
                } catch (NullPointerException e) {
                    System.out.println("Null Pointer on player selection");
                }

            }
        });
    }

    protected void updateList() {
        Resources res = getResources();
        if (mForwards == null) {
            mForwards = new ArrayList<RosterPlayerVO>();
        }
        if (mBacks == null) {
            mBacks = new ArrayList<RosterPlayerVO>();
        }
        // The two lists are cleared and refilled in place rather than replaced, because the
        // section adapters were constructed with these same list objects.
        mForwards.clear();
        mBacks.clear();
        mForwards.addAll(mRosterModel.getForwards());
        mBacks.addAll(mRosterModel.getBacks());

        if (mAdapter == null) {
            mAdapter = new ListWithSectionsAdapter(getContext());
            mHeaderAdapter = new RosterHeaderAdapter(getContext(), R.layout.roster_list_header);
            mHeaderAdapter.setTeam(mTeam);
            mAdapter.setHeaderAdapter(mHeaderAdapter);

        }

        // Sections from the third one onward are upper-cased and dot-joined; with the
        // constructor's sections this gives "MATCHCENTRE.MY_TEAM.ROSTER".
        String[] sections = mPi.getSections();
        String area = "";

        for (int i = 2; i < sections.length; i++) {
            if (i > 2) {
                area += ".";
            }
            area += sections[i].toUpperCase();
        }

        // Each section is added once, and only when its list first has players. If a position is
        // empty on the first update, its section appears on a later update that brings players.
        if (mForwardsAdapter == null && mForwards.size() > 0) {
            mForwardsAdapter = new RosterAdapter(getContext(), R.layout.roster_list_item, mForwards, 2, 7, area);
            mAdapter.addSection(res.getString(R.string.forwards), mForwardsAdapter, 0);
        }

        if (mBacksAdapter == null && mBacks.size() > 0) {
            mBacksAdapter = new RosterAdapter(getContext(), R.layout.roster_list_item, mBacks, 2, 7, area);

            // Backs go after the forwards section when it exists and at the top otherwise, so the
            // order stays forwards then backs whichever section is added first.
            int index = 0;
            if (mForwardsAdapter != null)
                index = 1;

            mAdapter.addSection(res.getString(R.string.backs), mBacksAdapter, index);
        }

        mAdapter.notifyDataSetChanged();
        mList.setAdapter(mAdapter);
        showList();
    }

    /**
     * Walks every child currently attached to the list and loads the ad web view of rows tagged
     * with an AdViewHolder, setting the ad stylesheet before the URL.
     */
    public void loadVisibleImages() {
        int childCount = mList.getChildCount();

        for (int j = 0; j < childCount; j++) {
            View v = mList.getChildAt(j);
            Object tag = v.getTag();

            if (tag instanceof AdListAdapter.AdViewHolder) {
                AdListAdapter.AdViewHolder holder = (AdListAdapter.AdViewHolder) tag;
                holder.adWebView.setStyleSheet("ad_style.css");
                holder.adWebView.load(holder.adUrl);
            }
        }
    }
}
