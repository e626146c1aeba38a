/*
 * Shows a match's breakdown events as a list with a first-half section and a second-half section.
 * Tapping a row that has an available video opens the video player. The constructor asks the model
 * to update, sets up the list and installs scroll and click listeners. updateList copies the
 * model's events into two fields that the per-half adapters were built with, adds each half's
 * section once, and refreshes the list. When scrolling stops, loadVisibleAds loads the ad rows
 * currently on screen.
 */
package au.com.fenlelix.matchcentre.superrugby.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import au.com.fenlelix.components.tracking.PageImpression;
import au.com.fenlelix.components.utils.Utils;
import au.com.fenlelix.components.view.AbstractTrackableListViewWithModel;
import au.com.fenlelix.components.view.adapters.AdListAdapter;
import au.com.fenlelix.matchcentre.superrugby.R;
import au.com.fenlelix.matchcentre.superrugby.activities.VideoPlayerWithAdActivity;
import au.com.fenlelix.matchcentre.superrugby.model.stats.GameBreakdownEventVO;
import au.com.fenlelix.matchcentre.superrugby.model.stats.GameBreakdownModel;
import au.com.fenlelix.matchcentre.superrugby.view.adapters.BreakdownAdapter;
import au.com.fenlelix.matchcentre.superrugby.view.adapters.ListWithSectionsAdapter;
import au.com.fenlelix.matchcentre.superrugby.view.adapters.StatsHeaderAdapter;

import java.util.ArrayList;
import java.util.Arrays;

public class GameBreakdownListView extends AbstractTrackableListViewWithModel {
	
	private GameBreakdownModel mBreakdownModel;
	private ListWithSectionsAdapter mAdapter;
	private int mAdapterSections = 0;
	private BreakdownAdapter mFirstHalfAdapter;
	private BreakdownAdapter mSecondHalfAdapter;
	/**
	 * These two lists are handed to the half adapters once, then cleared and refilled in place on
	 * each update. They are never reassigned.
	 */
	private ArrayList<GameBreakdownEventVO> mFirstHalfEventData = new ArrayList<GameBreakdownEventVO>();
	private ArrayList<GameBreakdownEventVO> mSecondHalfEventData = new ArrayList<GameBreakdownEventVO>();
	
	public GameBreakdownListView(Context context, final GameBreakdownModel breakdownModel) {
		super(context, breakdownModel, new PageImpression(new String[]{"rugby", "super_rugby", "matchcentre", "fixture", "stats", "breakdown"}, "index+stats", "breakdown"));
		mBreakdownModel = breakdownModel;
		mBreakdownModel.update();
		
		mList.setBackgroundColor(Color.parseColor("#ffffff"));
		mList.setCacheColorHint(Color.WHITE);
		// Ads load only when scrolling settles into the idle state, not on every scroll frame.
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
					// Launch video player activity
					BreakdownAdapter.ViewHolder vh = (BreakdownAdapter.ViewHolder)view.getTag();
					// A null videoPath makes equals throw NullPointerException, which is caught
					// and logged below. The player starts only for rows with a non-empty path that
					// are flagged available.
					if(vh != null && !vh.videoPath.equals("") && vh.videoAvailable){
						String videoPath = vh.videoPath;
						String videoPathHigh = vh.videoPathHigh;
						
						Intent playerIntent = new Intent(getContext(), VideoPlayerWithAdActivity.class);
						playerIntent.putExtra("videoPath", videoPath);
						playerIntent.putExtra("videoPathHigh", videoPathHigh);
						playerIntent.putExtra("verticals", "sting");
						
						// The video's page impression reuses this view's sections with "video"
						// appended, so a list ending "stats", "breakdown" ends "stats",
						// "breakdown", "video". It travels serialized in the "piBytes" extra.
						ArrayList<String> thisSections = new ArrayList<String>(Arrays.asList(mPi.getSections()));
						thisSections.add("video");

                        playerIntent.putExtra("piBytes", Utils.serializeObject(
								new PageImpression(thisSections.toArray(new String[thisSections.size()]), "stream", "match_centre_video")));

                        getContext().startActivity(playerIntent);

					}
				} catch(NullPointerException e){
					System.out.println("NullPointerException Opening Video Player "+e.getMessage() + " " + e.getStackTrace().toString());
				}  catch(ArrayIndexOutOfBoundsException e) {
					System.out.println("ArrayIndexOutOfBoundsException Opening Video Player");
				} catch(ClassCastException e){
					System.out.println("ClassCastException clicked on header?");
				}

			}
        });
		
		Resources res = context.getResources();
		mDataUnavailableTitle = res.getString(R.string.fixture_list_data_unavailable_title);
		mDataUnavailableText = res.getString(R.string.fixture_list_data_unavailable_text);
	}
			
	@Override
	protected void updateList() {
		// The sectioned adapter and its header adapter are built once and reused across updates.
		// Every item, headers included, reports itself enabled.
		if(mAdapter == null) {
			mAdapter = new ListWithSectionsAdapter(getContext());
			mAdapter.setHeaderAdapter(new StatsHeaderAdapter(getContext(), R.id.stat_header_item_section_title));
			mAdapter.setSelectableItemCalculator(new ListWithSectionsAdapter.SelectableItemCalculator() {
				
				public boolean isEnabled(int position, ListWithSectionsAdapter parentAdapter) {
					return true;
				}
			});
		}

		// Get the data from model.
		mFirstHalfEventData.clear();
		// The lists are refilled rather than replaced, so adapters built from them on an earlier
		// call read the new events once notifyDataSetChanged runs.
		mFirstHalfEventData.addAll(mBreakdownModel.getFirstHalfEvents());
		mSecondHalfEventData.clear();
		mSecondHalfEventData.addAll(mBreakdownModel.getSecondHalfEvents());

		// Joins the page sections from the third onward, upper-cased and dot-separated. For
		// example, "rugby", "super_rugby", "matchcentre", "fixture", "stats", "breakdown" gives
		// "MATCHCENTRE.FIXTURE.STATS.BREAKDOWN". Three or fewer sections give an empty area.
		String[] sections = getPI().getSections();
		String area = "";
		for(int i = 2; i < sections.length; i++) {
			if (i > 2) {
				area += ".";
			}
			area += sections[i].toUpperCase();
		}

        // The first-half section is added on the first update even when it has no events, and
        // never again.
        if(mFirstHalfAdapter==null){
			mFirstHalfAdapter = new BreakdownAdapter(getContext(), R.layout.game_breakdown_item, mFirstHalfEventData, area);
			mAdapter.addSection( getContext().getResources().getString(R.string.breakdown_first_half), mFirstHalfAdapter);
		}

		// The second-half section appears only once the model reports at least one second-half
		// event, and then it stays. It is always added after the first half.
		if ( mBreakdownModel.getSecondHalfEvents().size()>0 &&  mSecondHalfAdapter==null){
            mSecondHalfAdapter = new BreakdownAdapter(getContext(), R.layout.game_breakdown_item, mSecondHalfEventData, area);
			mAdapter.addSection( getContext().getResources().getString(R.string.breakdown_second_half), mSecondHalfAdapter);
        }


        
		// A refresh that adds no section only notifies the adapter already attached to the list.
		if(mAdapter.getNumSections() != mAdapterSections) {
			// Only set the adapter again when the number of sections changed.
			mList.setAdapter(mAdapter);
			mAdapterSections = mAdapter.getNumSections();
		}
		mAdapter.notifyDataSetChanged();
		showList();
	}

	
	/**
	 * Walks the visible adapter positions while counting child views from 0, because child 0 is
	 * the first visible row. For positions 10 to 14 it visits children 0 to 4. Each child tagged
	 * with an ad view holder gets the ad stylesheet and loads its ad URL; other rows are left
	 * alone.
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
