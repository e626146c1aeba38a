/*
 * Shows a match's statistics as a list with one section per stat group taken from the model. The
 * constructor updates the model and installs a scroll listener that loads on-screen ads once
 * scrolling stops. Each updateList call keeps one stat list per group name in mSubSectionModel.
 * The first time a name appears, a StatAdapter section is added for it. Later calls clear and
 * refill that same list, then notify the adapter.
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
import au.com.fenlelix.matchcentre.superrugby.model.stats.GameStatsModel;
import au.com.fenlelix.matchcentre.superrugby.model.stats.StatGroupVO;
import au.com.fenlelix.matchcentre.superrugby.model.stats.StatVO;
import au.com.fenlelix.matchcentre.superrugby.view.adapters.ListWithSectionsAdapter;
import au.com.fenlelix.matchcentre.superrugby.view.adapters.StatAdapter;
import au.com.fenlelix.matchcentre.superrugby.view.adapters.StatsHeaderAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class GameStatsListView extends AbstractTrackableListViewWithModel {

	private GameStatsModel mGameStatsModel;
	/**
	 * Maps each group name to the list its StatAdapter was built with, so later updates can refill
	 * that list in place.
	 */
	private HashMap<String, ArrayList<StatVO>> mSubSectionModel;
	private ListWithSectionsAdapter mAdapter;

	/**
	 * Section count when the adapter was last set on the list. It starts at 0, so the first update
	 * that yields any section sets the adapter.
	 */
	private int mAdapterSections = 0;
	
	public GameStatsListView(Context context, GameStatsModel gameStatsModel) {
		super(context, gameStatsModel, new PageImpression(new String[]{"football", "supperrugby", "match_centre", "stats", "game_stats"}, "index+stats", "game_stats"));
		mGameStatsModel = gameStatsModel;
		mGameStatsModel.update();
		
		Resources res = context.getResources();
		mDataUnavailableTitle = res.getString(R.string.fixture_list_data_unavailable_title);
		mDataUnavailableText = res.getString(R.string.fixture_list_data_unavailable_text);
		
		mList.setOnScrollListener(new AbsListView.OnScrollListener(){
			@Override
			public void onScrollStateChanged(AbsListView listView, int scrollState) {
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
					System.out.println("SCROLL IS IDLE");
					loadVisibleAds();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				System.out.println("onScroll");
			}
			
		});
	}
	@Override
	protected void updateList() {
		if(mSubSectionModel == null) {
			mSubSectionModel = new HashMap<String, ArrayList<StatVO>>();
		}
		System.out.println("UPDATE TEAM STATS LIST");
		ArrayList<StatGroupVO> statGroups = mGameStatsModel.getStatGroups();
		
		if(mAdapter == null) {
			mAdapter = new ListWithSectionsAdapter(getContext());
			mAdapter.setHeaderAdapter(new StatsHeaderAdapter(getContext(), R.id.stat_header_item_section_title));
			// Headers are never enabled. Every other item is enabled whether or not the stat shows
			// a graph, because both paths return true.
			mAdapter.setSelectableItemCalculator(new ListWithSectionsAdapter.SelectableItemCalculator() {
				
				public boolean isEnabled(int position, ListWithSectionsAdapter parentAdapter) {
					if(parentAdapter.itemIsHeader(position)) {
						return false;
					} else {
						Object item = parentAdapter.getItem(position);
						if(item instanceof StatVO) {
							StatVO stat = (StatVO)item;
							if(!stat.getShowGraph()) {
								return true;
							}
						}
						return true;
					}
				}
			});
		}
		
		// Joins the page sections from the third onward, upper-cased and dot-separated. For
		// example, "football", "supperrugby", "match_centre", "stats", "game_stats" gives
		// "MATCH_CENTRE.STATS.GAME_STATS".
		String[] sections = getPI().getSections();
		String area = "";
		for(int i = 2; i < sections.length; i++) {
			if (i > 2) {
				area += ".";
			}
			area += sections[i].toUpperCase();
		}

		for(int statSectionIndex = 0; statSectionIndex < statGroups.size(); statSectionIndex++) {
			StatGroupVO statSection = statGroups.get(statSectionIndex);
			int adStartIndex = 2;
			int adRepeatCount = 7;
			// Groups are matched by name. Two groups with the same name in one pass share one
			// section, and the later group's stats replace the earlier's. A group missing from a
			// later update keeps its section with its old stats.
			ArrayList<StatVO> subSectionModel = mSubSectionModel.get(statSection.getName());
			if(subSectionModel == null) {
				subSectionModel = new ArrayList<StatVO>();
				subSectionModel.addAll(Arrays.asList(statSection.getStats()));
				StatAdapter statAdapter = new StatAdapter(getContext(), R.layout.stat_item, subSectionModel, area, adStartIndex, adRepeatCount);
				mAdapter.addSection(statSection.getName(), statAdapter);
				mSubSectionModel.put(statSection.getName(), subSectionModel);
			}else{
				subSectionModel.clear();
				subSectionModel.addAll(Arrays.asList(statSection.getStats()));
			}
		}
		
		// setAdapter runs again only when a group first seen in this pass added a section.
		if(mAdapter.getNumSections() != mAdapterSections) {
			// Only set the adapter again when the number of sections changed.
			mList.setAdapter(mAdapter);
			mAdapterSections = mAdapter.getNumSections();
		}
		mAdapter.notifyDataSetChanged();
		showList();
	}
	
	/**
	 * Loads ads only in the rows now on screen, pairing visible positions with child indexes
	 * counted from 0. A non-ad row is skipped.
	 */
	public void loadVisibleAds(){
		int first = mList.getFirstVisiblePosition();
		int last = mList.getLastVisiblePosition();
		int childIndex = 0;
		for(int it = first; it <= last; it++){
			final View view = mList.getChildAt(childIndex++);
			Object tag = view.getTag();
			
			if(tag instanceof AdListAdapter.AdViewHolder){
				AdListAdapter.AdViewHolder viewHolder = (AdListAdapter.AdViewHolder)tag;
				viewHolder.adWebView.setStyleSheet("ad_style.css");
				viewHolder.adWebView.load(viewHolder.adUrl);
			}
		}
	}
}
