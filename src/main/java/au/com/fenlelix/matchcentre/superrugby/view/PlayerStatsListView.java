/*
 * Shows a player's stats as a sectioned list, with one section per stat group from the model and a
 * header adapter for the section titles. The constructor asks the model to update right away.
 * updateList mirrors the model's groups into per-group lists kept in mSubSectionModel, so each
 * group's StatAdapter is built once and later refreshes only replace its contents. When scrolling
 * comes to rest, the ad rows on screen are loaded.
 */
package au.com.fenlelix.matchcentre.superrugby.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.AbsListView;

import au.com.fenlelix.components.tracking.PageImpression;
import au.com.fenlelix.components.view.AbstractTrackableListViewWithModel;
import au.com.fenlelix.components.view.adapters.AdListAdapter;
import au.com.fenlelix.matchcentre.superrugby.R;
import au.com.fenlelix.matchcentre.superrugby.model.stats.PlayerStatsModel;
import au.com.fenlelix.matchcentre.superrugby.model.stats.StatGroupVO;
import au.com.fenlelix.matchcentre.superrugby.model.stats.StatVO;
import au.com.fenlelix.matchcentre.superrugby.view.adapters.ListWithSectionsAdapter;
import au.com.fenlelix.matchcentre.superrugby.view.adapters.StatAdapter;
import au.com.fenlelix.matchcentre.superrugby.view.adapters.StatsHeaderAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class PlayerStatsListView extends AbstractTrackableListViewWithModel {
    private PlayerStatsModel mPlayerStatsModel;
    /**
     * Maps each stat group name to the list behind that group's StatAdapter. Because it is keyed
     * by name, two groups with the same name share one section, and the stats of the later group
     * win.
     */
    private HashMap<String, ArrayList<StatVO>> mSubSectionModel;
    private ListWithSectionsAdapter mAdapter;
    /**
     * Section count last handed to the list view; updateList compares against it to decide whether
     * setAdapter must run again.
     */
    private int mAdapterSections = 0;

    public PlayerStatsListView(Context context, PlayerStatsModel model) {
        super(context, model, new PageImpression(
                new String[]{"rugby", "super_rugby", "match_centre", "stats", "player_stats"}, "index+stats",
                "player_stats"));
        mPlayerStatsModel = model;
        mPlayerStatsModel.update();
        Resources res = context.getResources();

        mDataUnavailableTitle = res.getString(R.string.fixture_list_data_unavailable_title);
        mDataUnavailableText = res.getString(R.string.fixture_list_data_unavailable_text);

        // Ads are loaded only once scrolling settles to idle, not on every onScroll callback.
        mList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                System.out.println("onScroll");

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    System.out.println("SCROLL IS IDLE");
                    loadVisibleAds();
                }
            }
        });
    }

    protected void updateList() {
        if (mSubSectionModel == null) {
            mSubSectionModel = new HashMap<String, ArrayList<StatVO>>();
        }
        System.out.println("UPDATE TEAM STATS LIST");

        ArrayList<StatGroupVO> statGroups = mPlayerStatsModel.getStatGroups();


        if (mAdapter == null) {
            mAdapter = new ListWithSectionsAdapter(getContext());
            mAdapter.setHeaderAdapter(new StatsHeaderAdapter(getContext(), R.id.stat_header_item_section_title));
            // Header rows never respond to taps, and neither do StatVO rows whose showGraph flag
            // is set. Every other row is enabled, including items that are not StatVO.
            mAdapter.setSelectableItemCalculator(new ListWithSectionsAdapter.SelectableItemCalculator() {
                @Override
                public boolean isEnabled(int position, ListWithSectionsAdapter parentAdapter) {
                    if (parentAdapter.itemIsHeader(position)) {
                        return false;
                    } else {
                        Object obj = parentAdapter.getItem(position);
                        if (obj instanceof StatVO) {
                            StatVO stat = (StatVO) obj;
                            if (stat.getShowGraph()) {
                                return false;
                            }
                        }
                        return true;
                    }
                }
            });
        }

        // Joins the impression sections from the third one onward, upper-cased and dot-separated.
        // For the sections given in the constructor this yields "MATCH_CENTRE.STATS.PLAYER_STATS",
        // which is passed to each StatAdapter along with the values 2 and 7.
        String[] sections = getPI().getSections();
        String area = "";

        for (int i = 2; i < sections.length; i++) {
            if (i > 2) {
                area += ".";
            }
            area += sections[i].toUpperCase();
        }

        for (int i = 0; i < statGroups.size(); i++) {
            StatGroupVO statGroup = statGroups.get(i);

            ArrayList<StatVO> list = mSubSectionModel.get(statGroup.getName());

            // A group seen for the first time gets a new list and a new section. A known group's
            // list is cleared and refilled in place, so its adapter and section position stay the
            // same. Groups that drop out of the model keep their old section and contents.
            if (list == null) {
                list = new ArrayList<StatVO>();
                list.addAll(Arrays.asList(statGroup.getStats()));
                StatAdapter statAdapter = new StatAdapter(getContext(), R.layout.stat_item, list, area, 2, 7);
                mAdapter.addSection(statGroup.getName(), statAdapter);
                mSubSectionModel.put(statGroup.getName(), list);
            } else {
                list.clear();
                list.addAll(Arrays.asList(statGroup.getStats()));
            }


        }
        // The adapter is reattached only when sections were added; otherwise notifyDataSetChanged
        // alone signals that the refilled lists changed.
        if (mAdapter.getNumSections() != mAdapterSections) {
            mList.setAdapter(mAdapter);
            mAdapterSections = mAdapter.getNumSections();
        }
        mAdapter.notifyDataSetChanged();
        showList();
    }

    /**
     * For each row on screen whose tag is an AdViewHolder, sets the ad stylesheet on its web view
     * and then loads its URL.
     */
    public void loadVisibleAds() {
        int i = mList.getFirstVisiblePosition();
        int lastPosition = mList.getLastVisiblePosition();

        int j = 0;
        for (; i <= lastPosition; i++) {

            // getChildAt counts only the attached visible children, so j starts at 0 while i walks
            // adapter positions from the first visible one; for example, positions 10 to 14 map to
            // children 0 to 4.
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
}
