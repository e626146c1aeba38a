/*
 * Shows head-to-head statistics for two teams as one section per stat group, followed by a section
 * of past fixtures. Tapping an available fixture opens the fixture screen. updateList keeps one
 * stat list per group name and one fixture list, adding each section the first time its data
 * appears. Later calls refill those same lists in place, and setAdapter runs again only when the
 * section count changes. Ads on screen load once scrolling stops.
 */
package au.com.fenlelix.matchcentre.superrugby.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import au.com.fenlelix.components.tracking.PageImpression;
import au.com.fenlelix.components.view.AbstractTrackableListViewWithModel;
import au.com.fenlelix.components.view.adapters.AdListAdapter;
import au.com.fenlelix.matchcentre.superrugby.R;
import au.com.fenlelix.matchcentre.superrugby.activities.FixtureActivity;
import au.com.fenlelix.matchcentre.superrugby.model.stats.HeadToHeadStatsModel;
import au.com.fenlelix.matchcentre.superrugby.model.stats.StatGroupVO;
import au.com.fenlelix.matchcentre.superrugby.model.stats.StatVO;
import au.com.fenlelix.matchcentre.superrugby.model.teams.FixtureVO;
import au.com.fenlelix.matchcentre.superrugby.model.teams.TeamVO;
import au.com.fenlelix.matchcentre.superrugby.view.adapters.FixtureAdapter;
import au.com.fenlelix.matchcentre.superrugby.view.adapters.ListWithSectionsAdapter;
import au.com.fenlelix.matchcentre.superrugby.view.adapters.StatAdapter;
import au.com.fenlelix.matchcentre.superrugby.view.adapters.StatsHeaderAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class HeadToHeadStatsListView extends AbstractTrackableListViewWithModel {
	
	private HeadToHeadStatsModel mHeadToHeadModel;
	/**
	 * Maps each group name to the list its StatAdapter was built with, so later updates refill
	 * that list rather than adding a section.
	 */
	private HashMap<String, ArrayList<StatVO>> mSubSectionModel;
	
	private ListWithSectionsAdapter mAdapter;
	/**
	 * The list handed to the fixtures section. It stays null until the model first reports at
	 * least one fixture.
	 */
	private ArrayList<FixtureVO> mFixtures;
	private int mAdapterSections = 0;

	
	public HeadToHeadStatsListView(Context context, HeadToHeadStatsModel headToHeadModel) {
		super(context, headToHeadModel, new PageImpression(new String[]{"rugby", "supper_rugby",  "match_centre", "stats", "head_to_head"}, "index+stats", "head_to_head"));
		mHeadToHeadModel = headToHeadModel;
		mList.setOnScrollListener(new AbsListView.OnScrollListener(){
			@Override
			public void onScrollStateChanged(AbsListView listView, int scrollState) {
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
					loadVisibleAds();
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// Takes the adapter item one before the tapped position, clamped at 0, so taps
					// on positions 0 and 1 both read item 0. A stat or header item fails the
					// FixtureVO cast, and that exception is ignored.
					position = Math.max(position-1, 0);
					FixtureVO fixture = (FixtureVO) mAdapter.getItem(position);
					// Only fixtures flagged available open the fixture screen, with the match id,
					// both team ids, date text and venue passed as extras.
					if(fixture.getAvailable()){
						TeamVO homeTeam = fixture.getHomeTeam(), awayTeam = fixture.getAwayTeam();
						Intent intent = new Intent(getContext(), FixtureActivity.class);
						intent.putExtra("matchid", fixture.getFixtureId());
				        intent.putExtra("homeTeamId", homeTeam.getId());
				        intent.putExtra("awayTeamId", awayTeam.getId());
				        intent.putExtra("dateStr", fixture.getDateStr());
				        intent.putExtra("venueName", fixture.getVenueName());
				        getContext().startActivity(intent);
					}
				} catch(ArrayIndexOutOfBoundsException e) {
				} catch(ClassCastException e){
				}

			}
		});
	}
	
	@Override
	protected void updateList() {
		if(mSubSectionModel == null) {
			mSubSectionModel = new HashMap<String, ArrayList<StatVO>>();
		}
		ArrayList<StatGroupVO> statSections = mHeadToHeadModel.getStatGroups();
		ArrayList<FixtureVO> fixtures = mHeadToHeadModel.getFixtures();
		
		if(mAdapter == null) {
			mAdapter = new ListWithSectionsAdapter(getContext());
			mAdapter.setHeaderAdapter(new StatsHeaderAdapter(getContext(), R.layout.stats_list_header));
		}

		// Joins the page sections from the third onward, upper-cased and dot-separated. For
		// example, "rugby", "supper_rugby", "match_centre", "stats", "head_to_head" gives
		// "MATCH_CENTRE.STATS.HEAD_TO_HEAD".
		String[] sections = getPI().getSections();
		String area = "";
		for(int i = 2; i < sections.length; i++) {
			if (i > 2) {
				area += ".";
			}
			area += sections[i].toUpperCase();
		}
		for(int statSectionIndex = 0; statSectionIndex < statSections.size(); statSectionIndex++) {
			StatGroupVO statSection = statSections.get(statSectionIndex);
			int adStartIndex = 2;
			int adRepeatCount = 7;
			// Groups are matched by name, so a name first seen on a later update adds its section
			// after any fixtures section already present.
			ArrayList<StatVO> subSectionModel = mSubSectionModel.get(statSection.getName());
			if(subSectionModel == null) {
				subSectionModel = new ArrayList<StatVO>();
				subSectionModel.addAll(Arrays.asList(statSection.getStats()));
				StatAdapter statAdapter = new StatAdapter(getContext(), R.layout.stat_item, subSectionModel, area, adStartIndex, adRepeatCount);
				mAdapter.addSection(statSection.getName(), statAdapter);
				mSubSectionModel.put(statSection.getName(), subSectionModel);
			} else {
				// Just clear and rebind the model
				subSectionModel.clear();
				subSectionModel.addAll(Arrays.asList(statSection.getStats()));
			}
		}
		
		// Fixtures Section
		if(mFixtures == null && fixtures.size() > 0){
			mFixtures = new ArrayList<FixtureVO>();
			mFixtures.addAll(fixtures);
			int adStartIndex = 2;
			int adRepeatCount = 7;
			FixtureAdapter fixtureAdapter = new FixtureAdapter(getContext(), R.layout.fixture_item, mFixtures, area, adStartIndex, adRepeatCount);
			mAdapter.addSection(getResources().getString(R.string.head_to_head_fixtures), fixtureAdapter);
		} else if(mFixtures != null) {
			mFixtures.clear();
			mFixtures.addAll(fixtures);
		}
		
		// Stat groups or fixtures appearing for the first time change the section count, which
		// re-attaches the adapter. Otherwise the existing adapter is only notified.
		if(mAdapter.getNumSections() != mAdapterSections) {
			// Only set the adapter again when the number of sections changed.
			mList.setAdapter(mAdapter);
			mAdapterSections = mAdapter.getNumSections();
		}
		mAdapter.notifyDataSetChanged();
		showList();
	}
	
	/**
	 * Visits each visible row, pairing adapter positions with child indexes from 0, and loads the
	 * ad in any row tagged with an ad view holder.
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
