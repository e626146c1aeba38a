/*
 * Binds a list of fixtures to rows built from the fixture_item layout, on top of AdListAdapter,
 * which receives the same list along with ad placement settings. buildItemView inflates a row and
 * stores its child views in a ViewHolder set as the row's tag. recycleItemView reads that tag back
 * and writes one fixture's team codes, date, venue and either its start time or its scores into
 * the row. The fixture's status string decides which of the time, details, score and live widgets
 * are visible.
 */
package au.com.fenlelix.matchcentre.superrugby.view.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.fenlelix.components.view.adapters.AdListAdapter;
import au.com.fenlelix.matchcentre.superrugby.R;
import au.com.fenlelix.matchcentre.superrugby.model.teams.FixtureVO;
import au.com.fenlelix.matchcentre.superrugby.model.teams.TeamVO;

import java.util.ArrayList;

public class FixtureAdapter extends AdListAdapter {
	private LayoutInflater mInflater;
	private ArrayList<FixtureVO> mItems;
	
	/**
	 * Sentinel -1 means no team colour; recycleItemView then leaves detailsTxt at whatever text
	 * colour it already has.
	 */
	private int mTeamColor = -1;
		
	/**
	 * Caches the row's child views so each bind reaches them through the tag instead of calling
	 * findViewById again.
	 */
	public class ViewHolder {
		ImageView liveIcon;
		TextView homeTeamTxt;
		TextView awayTeamTxt;
		TextView homeScoreTxt;
		TextView awayScoreTxt;
		TextView vsTxt;
		TextView timeTxt;
		TextView detailsTxt;
		TextView dateTxt;
		TextView venueTxt;
	}
	
	/**
	 * textViewResourceId is not used. The base class gets the ad layout and ad view ids, a start
	 * position and interval of 0, and an empty page type.
	 */
	public FixtureAdapter(Context context, int textViewResourceId, ArrayList<FixtureVO> $items) {
		super(context, R.layout.list_ad_view, R.id.ad_web_view, $items, 0, 0, "");
		mItems = $items;
		mInflater = LayoutInflater.from(context);
		this.mSite = "MCN.APP.ANDROID.FENLELIX.SUPERRUGBY";
	}
	
	/**
	 * Takes the page type before the two ad numbers, the reverse of LadderAdapter's longer
	 * constructor.
	 */
	public FixtureAdapter(Context context, int textViewResourceId, ArrayList<FixtureVO> $items, String pageType, int startAdPosition, int repeatingAdInterval) {
		super(context, R.layout.list_ad_view, R.id.ad_web_view, $items, startAdPosition, repeatingAdInterval, pageType);
		mItems = $items;
		mInflater = LayoutInflater.from(context);
		this.mSite = "MCN.APP.ANDROID.FENLELIX.SUPERRUGBY";
	}
	
	@Override
	protected View buildItemView(int position, ViewGroup parent) {
		// Inflated with attachToRoot false so the parent list attaches the row itself.
		View view = mInflater.inflate(R.layout.fixture_item, parent, false);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.liveIcon = (ImageView) view.findViewById(R.id.fixture_item_live);
		viewHolder.homeTeamTxt = (TextView) view.findViewById(R.id.fixture_item_home_team_txt);
		viewHolder.awayTeamTxt = (TextView) view.findViewById(R.id.fixture_item_away_team_txt);
		viewHolder.homeScoreTxt = (TextView) view.findViewById(R.id.fixture_item_home_score_txt);
		viewHolder.awayScoreTxt = (TextView) view.findViewById(R.id.fixture_item_away_score_txt);
		viewHolder.vsTxt = (TextView) view.findViewById(R.id.fixture_item_vs_txt);
		viewHolder.timeTxt = (TextView) view.findViewById(R.id.fixture_item_time_txt);
		viewHolder.detailsTxt = (TextView) view.findViewById(R.id.fixture_item_details_txt);
		viewHolder.dateTxt = (TextView) view.findViewById(R.id.fixture_item_date_txt);
		viewHolder.venueTxt = (TextView) view.findViewById(R.id.fixture_item_venue_txt);
		// recycleItemView casts the tag back to ViewHolder, so any row it binds must have been
		// built here.
		view.setTag(viewHolder);
		return view;
	}
		
	@Override
	protected void recycleItemView(View view, int position) {
		Resources res = getContext().getResources();
		FixtureVO fixtureObject = mItems.get(position);
		final ViewHolder viewHolder = (ViewHolder) view.getTag();
		TeamVO homeTeam = fixtureObject.getHomeTeam();
		TeamVO awayTeam = fixtureObject.getAwayTeam();
		
		viewHolder.homeTeamTxt.setText(homeTeam.getCode());
		viewHolder.awayTeamTxt.setText(awayTeam.getCode());
		viewHolder.dateTxt.setText(fixtureObject.getDateStr());
		
		if (mTeamColor != -1) viewHolder.detailsTxt.setTextColor(mTeamColor);
		
		// "Pre Game" or an empty status is the pre-match case: kickoff time and the "vs" string
		// are shown, and the score views are GONE so they take no space. Every path sets the
		// visibility of all five status widgets, because a recycled row may still show another
		// fixture's state.
		if (fixtureObject.getStatus().equals("Pre Game") || fixtureObject.getStatus().equals("")) {
			viewHolder.liveIcon.setVisibility(View.INVISIBLE);
			viewHolder.timeTxt.setVisibility(View.VISIBLE);
			viewHolder.detailsTxt.setVisibility(View.INVISIBLE);
			viewHolder.homeScoreTxt.setVisibility(View.GONE);
			viewHolder.awayScoreTxt.setVisibility(View.GONE);
			viewHolder.vsTxt.setText(res.getString(R.string.vs));
			viewHolder.timeTxt.setText(fixtureObject.getTimeStr());
		} else {
			viewHolder.homeScoreTxt.setText(fixtureObject.getHomeScore());
			viewHolder.awayScoreTxt.setText(fixtureObject.getAwayScore());
			viewHolder.homeScoreTxt.setVisibility(View.VISIBLE);
			viewHolder.awayScoreTxt.setVisibility(View.VISIBLE);
			viewHolder.vsTxt.setText("-");
			if (fixtureObject.getStatus().equals("Full Time")) {
				viewHolder.timeTxt.setVisibility(View.INVISIBLE);
				viewHolder.detailsTxt.setVisibility(View.VISIBLE);
				viewHolder.liveIcon.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.timeTxt.setVisibility(View.INVISIBLE);
				viewHolder.detailsTxt.setVisibility(View.INVISIBLE);
				viewHolder.liveIcon.setVisibility(View.VISIBLE);
			}
		}
		viewHolder.venueTxt.setText(fixtureObject.getVenueName());
		
		// The row's enabled state follows the fixture's availability on every bind, so a recycled
		// row never keeps the previous fixture's setting.
		view.setEnabled(fixtureObject.getAvailable());
	}
	
	/**
	 * Null observers are ignored rather than passed on to the base class.
	 */
	@Override
	public void unregisterDataSetObserver (DataSetObserver observer) {
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}
}
