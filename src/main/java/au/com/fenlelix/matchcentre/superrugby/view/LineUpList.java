/*
 * Builds a sectioned list of player pairs for a match line-up and keeps it in step with the lineup
 * model. updateList creates the sectioned adapter once, with a header that shows team formations
 * when both are known. On each call it refills the starting and reserve pair lists and adds the
 * player sections the first time data is present. The list's adapter is only set again when the
 * section count changes. When scrolling stops, each visible ad row is told to load its ad.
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
import au.com.fenlelix.matchcentre.superrugby.model.lineup.LineupModel;
import au.com.fenlelix.matchcentre.superrugby.model.lineup.PlayerVO;
import au.com.fenlelix.matchcentre.superrugby.view.adapters.ListWithSectionsAdapter;
import au.com.fenlelix.matchcentre.superrugby.view.adapters.PlayerAdapter;
import au.com.fenlelix.matchcentre.superrugby.view.adapters.StatsHeaderAdapter;

import java.util.ArrayList;

public class LineUpList extends AbstractTrackableListViewWithModel {

	private LineupModel mLineupModel;
	private ArrayList<PlayerVO[]> mStartingPairs;
	private ArrayList<PlayerVO[]> mReservePairs;
	private ListWithSectionsAdapter mAdapter;
	private int mAdapterSections = 0;
	private int mSeasonId;

	public LineUpList(Context context, LineupModel model, int seasonId) {
		// The sections from index 2 onward of this page impression become the area string handed
		// to each PlayerAdapter in updateList.
		super(context, model, new PageImpression(new String[] { "rugby", "super_rugby", "match_centre", "squads" }, "index", "squads"));
		mLineupModel = model;
		mSeasonId = seasonId;
		
		mList.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				System.out.println("onScroll");
			}
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Ads load only once scrolling settles, not on every scroll frame.
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					System.out.println("SCROLL IS IDLE");
					loadVisibleAds();
				}
			}
		});
	}

	/**
	 * Can run many times. Adapter setup and section creation happen once, while the pair data is
	 * refreshed on every call.
	 */
	@Override
	protected void updateList() {
		Resources res = getResources();
		boolean newAdapter = false;
		if (mAdapter == null) {
			// create the adapter itself first
			mAdapter = new ListWithSectionsAdapter(getContext());
			
			// ***** team formation info
			
			String homeFormationStr = mLineupModel.getHomeTeam().getFormation();
			String awayFormationStr = mLineupModel.getAwayTeam().getFormation();	
			
			boolean formationInfoAvailable = true;
			// Formations are shown only when both teams have a non-null, non-empty value. If
			// either is missing, the header is built without formation strings.
			if(homeFormationStr == null || homeFormationStr.equals("") || awayFormationStr == null || awayFormationStr.equals("")){
				formationInfoAvailable = false;
			}
			if(formationInfoAvailable){
				mAdapter.setHeaderAdapter(new StatsHeaderAdapter(getContext(), R.id.stat_header_item_section_title, homeFormationStr, awayFormationStr , new Integer[] { 0 }));
			}else{
				mAdapter.setHeaderAdapter(new StatsHeaderAdapter(getContext(), R.id.stat_header_item_section_title));
			}
			
			newAdapter = true;
		}
		
		// first, if our pairs have not been created yet then create them
		if (mStartingPairs == null) {
			mStartingPairs = new ArrayList<PlayerVO[]>();
		}
		
		if (mReservePairs == null) {
			mReservePairs = new ArrayList<PlayerVO[]>();
		}
		
		// The lists are cleared and refilled in place rather than replaced, so the same list
		// objects stay passed to the section adapters and repeated updates do not append
		// duplicates.
		mStartingPairs.clear();
		mReservePairs.clear();
		
		mStartingPairs.addAll(mLineupModel.getPlayerPairsStarting());
		mReservePairs.addAll(mLineupModel.getPlayerPairsReserves());
		
		String[] sections = getPI().getSections();

		String area = "";
		
		// Joins the upper-cased sections from index 2 with dots. For rugby, super_rugby,
		// match_centre, squads this gives MATCH_CENTRE.SQUADS.
		for(int i = 2; i < sections.length; i++){
			if(i > 2){
				area += ".";
			}
			area += sections[i].toUpperCase();
		}
		
		// Sections are looked up by title so that later updates do not add them twice. With both
		// starters and reserves there are two sections. With starters only there is a single
		// squads section. With no starters nothing is added.
		if (mReservePairs.size() > 0 && mStartingPairs.size() > 0 && mAdapter.getSections().get(res.getString(R.string.starting_lineup)) == null && mAdapter.getSections().get(res.getString(R.string.reserves)) == null) {
			String startingHeadline = res.getString(R.string.starting_lineup);
			mAdapter.addSection(startingHeadline, new PlayerAdapter(getContext(), R.layout.lineup_list_item, mStartingPairs, area, mSeasonId));

			String reserveHeadline = res.getString(R.string.reserves);
			mAdapter.addSection(reserveHeadline, new PlayerAdapter(getContext(), R.layout.lineup_list_item, mReservePairs, area, mSeasonId));
		} else if (mStartingPairs.size() > 0 && mReservePairs.size() <= 0 && mAdapter.getSections().get(res.getString(R.string.squads)) == null) {
			String startingHeadline = res.getString(R.string.squads);
			mAdapter.addSection(startingHeadline, new PlayerAdapter(getContext(), R.layout.lineup_list_item, mStartingPairs, area, mSeasonId));
		}

		showList();
		if (newAdapter) {
			// Every position reports itself as enabled. This is set only when the adapter is first
			// created.
			mAdapter.setSelectableItemCalculator(new ListWithSectionsAdapter.SelectableItemCalculator() {
				@Override
				public boolean isEnabled(int position, ListWithSectionsAdapter parentAdapter) {
					return true;
				}
			});
		}
		// Setting the adapter again picks up newly added sections. The recorded count stops this
		// from repeating on later calls that add none.
		if (mAdapter.getNumSections() != mAdapterSections || newAdapter) {
			mList.setAdapter(mAdapter);
			mAdapterSections = mAdapter.getNumSections();
		}
		mAdapter.notifyDataSetChanged();
	}
	
	public void loadVisibleAds() {
    /*
     * loop through visible ads and tell each web view to apply the stylesheet and load its ad
     */
    int start = mList.getFirstVisiblePosition();
    // getChildAt counts from the first visible row. For example, with first visible position 5,
    // position 7 is child 2.
    for (int i=start, j=mList.getLastVisiblePosition(); i<=j; i++) {
        View view = mList.getChildAt(i-start);
   
        Object tag = view.getTag();
        if (tag instanceof AdListAdapter.AdViewHolder) {
            AdListAdapter.AdViewHolder ad = (AdListAdapter.AdViewHolder) tag;
            
            ad.adWebView.setStyleSheet("ad_style.css");
            ad.adWebView.load(ad.adUrl);
        }
    }
}
	
	
}
