/*
 * Shows the round's fixtures in a pull-to-refresh list and opens a fixture screen when an
 * available fixture is tapped. The constructor asks the model to update. modelUpdated ends the
 * refresh indicator and rebuilds the list. updateList rebuilds only while the view is selected,
 * which setSelected records in mSelected. update refills the mData list in place and creates the
 * fixture adapter on first use. Visible ad rows load when scrolling stops.
 */
package au.com.fenlelix.matchcentre.superrugby.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import au.com.fenlelix.components.tracking.PageImpression;
import au.com.fenlelix.components.view.AbstractTrackableListViewWithModel;
import au.com.fenlelix.components.view.adapters.AdListAdapter;
import au.com.fenlelix.matchcentre.superrugby.R;
import au.com.fenlelix.matchcentre.superrugby.activities.FixtureActivity;
import au.com.fenlelix.matchcentre.superrugby.model.matchcentre.MatchCentreFixtureVO;
import au.com.fenlelix.matchcentre.superrugby.model.matchcentre.MatchCentreModel;
import au.com.fenlelix.matchcentre.superrugby.view.adapters.MatchCentreFixtureAdapter;

import java.util.ArrayList;

public class MatchCentreRoundListView extends AbstractTrackableListViewWithModel {

	private MatchCentreModel mMatchCentreModel;
	private MatchCentreFixtureAdapter mAdapter;
	private ArrayList<MatchCentreFixtureVO> mData = new ArrayList<MatchCentreFixtureVO>();
	protected boolean mSelected = false;

	public MatchCentreRoundListView(Context context, MatchCentreModel model) {
		super(context, model, new PageImpression(new String[] { "rugby", "super_rugby", "matchcentre", "matches" }, "index", "matches"));
		mMatchCentreModel = model;
		// Requests model data as soon as the view is built.
		model.update();
		
		mList.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Ad rows load only when the list comes to rest.
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					loadVisibleAds();
				}
			}
		});
		
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// List position 0 is skipped and the rest map to adapter index position minus one.
				// For example, tapping position 3 reads fixture 2.
				if(position>0){
					try{
						MatchCentreFixtureVO fixture = (MatchCentreFixtureVO) mAdapter.getItem(position - 1);
						// Fixtures that are not available ignore the tap. Available ones pass
						// their match id, team ids, date and venue to FixtureActivity.
						if(fixture.getAvailable()){
							Intent intent = new Intent(getContext(), FixtureActivity.class);
							intent.putExtra("matchid", fixture.getMatchId());
							intent.putExtra("homeTeamId", fixture.getHomeTeamId());
							intent.putExtra("awayTeamId", fixture.getAwayTeamId());
							intent.putExtra("dateStr", fixture.getMatchDate());
							intent.putExtra("venueName", fixture.getVenueName());
							getContext().startActivity(intent);	
						}
					}catch(ArrayIndexOutOfBoundsException e){
					
					}catch(NullPointerException e){
						
					}
				}
			}
		});
		
		Resources res = context.getResources();
		// These titles fill the inherited fields used for the data-unavailable message.
		mDataUnavailableTitle = res.getString(R.string.match_centre_data_unavailable_title);
		mDataUnavailableText = res.getString(R.string.match_centre_data_unavailable_text);
	}
	
	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		mSelected = selected;
	}
	
	@Override
	public void modelUpdated() {
		super.modelUpdated();
		// Passes the feed's last-updated date so the refresh indicator can finish.
		mList.onRefreshComplete(mModel.getDateFeedLastUpdated());
		update();
	}
	
	public void update(){
		// The same mData list is refilled rather than replaced, so an adapter built with it
		// earlier sees the new fixtures.
		mData.clear();
		mData.addAll(mMatchCentreModel.getFixtures());
		
		if(mAdapter == null){
			String[] sections = getPI().getSections();
			
			String area = "";
			
			// Builds the dotted, upper-cased area from sections 2 onward. For rugby, super_rugby,
			// matchcentre, matches this gives MATCHCENTRE.MATCHES.
			for(int i = 2; i < sections.length; i++){
				if(i > 2){
					area += ".";
				}
				area += sections[i].toUpperCase();
			}
					
			mAdapter = new MatchCentreFixtureAdapter(getContext(), R.layout.match_centre_fixture_item, mData, area);
		}
		mList.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		showList();
		
	}
	
	public void loadVisibleAds() {
	    /*
	     * loop through visible ads and tell each web view to apply the stylesheet and load its ad
	     */
	    int start = mList.getFirstVisiblePosition();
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

	@Override
	protected void updateList() {
		// Unselected views skip rebuilding. modelUpdated still calls update directly.
		if(mSelected){	
			update();
		}
	}
}
