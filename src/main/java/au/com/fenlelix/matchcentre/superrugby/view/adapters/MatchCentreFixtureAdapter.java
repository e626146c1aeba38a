/*
 * Shows the rows of a match fixture list, one per MatchCentreFixtureVO, inside the ad-capable list
 * base class. The base class drives two hooks. buildItemView inflates a row and stores a
 * ViewHolder as its tag. recycleItemView later reads that tag and fills the row from mItems at the
 * given index, so a view must come from buildItemView before it is bound. Team badges and names
 * come from TeamsModel when the team id is known, and from the fixture's own name fields
 * otherwise; the header and score texts depend on the fixture's status string.
 */
package au.com.fenlelix.matchcentre.superrugby.view.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.fenlelix.components.view.adapters.AdListAdapter;
import au.com.fenlelix.matchcentre.superrugby.R;
import au.com.fenlelix.matchcentre.superrugby.model.matchcentre.MatchCentreFixtureVO;
import au.com.fenlelix.matchcentre.superrugby.model.teams.TeamVO;
import au.com.fenlelix.matchcentre.superrugby.model.teams.TeamsModel;

import java.util.ArrayList;

public class MatchCentreFixtureAdapter extends AdListAdapter {
	private LayoutInflater mInflater;
	/**
	 * Same list given to the base constructor; recycleItemView indexes it directly with itemIndex.
	 */
	private ArrayList<MatchCentreFixtureVO> mItems;
	
	public MatchCentreFixtureAdapter(Context context, int textViewResourceId,
            ArrayList<MatchCentreFixtureVO> items, String area) {
		// The layout passed up is the ad row layout, not the fixture layout, which is inflated in
		// buildItemView; the numbers 2 and 7 and the area go to the base class unchanged.
		super(context, R.layout.list_ad_view, R.id.ad_web_view, items, 2, 7,area );
		mItems = items;
		mInflater = LayoutInflater.from(context);
		// Assigned only after the base constructor has run, since mSite is an inherited field.
		this.mSite = "MCN.APP.ANDROID.FENLELIX.SUPERRUGBY";
	}

	public boolean areAllItemsSelectable() {
		
		return false;
	}
	
	@Override
	public boolean isEnabled(int position) {
		// Every position reports enabled; whether a fixture row is usable is instead set per view
		// with setEnabled in recycleItemView.
		return true;
	}
	
	
	@Override
	protected View buildItemView(int position, ViewGroup parent) {
		// Inflated against parent so layout params apply, but not attached, since the list
		// attaches the returned view itself.
		View convertView = mInflater.inflate(R.layout.match_centre_fixture_item, parent, false);
		
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.headerTxt = (TextView)convertView.findViewById(R.id.match_fixtrure_header);
		
		viewHolder.homeColorsImg = (ImageView)convertView.findViewById(R.id.match_fixture_item_home_colors_img);
		viewHolder.awayColorsImg= (ImageView)convertView.findViewById(R.id.match_fixture_item_away_colors_img);
		viewHolder.homeTeamTxt = (TextView)convertView.findViewById(R.id.match_fixture_item_home_team_txt);
		viewHolder.awayTeamTxt = (TextView)convertView.findViewById(R.id.match_fixture_item_away_team_txt);
		viewHolder.homeScoreTxt = (TextView)convertView.findViewById(R.id.match_fixture_item_home_score_txt);
		viewHolder.awayScoreTxt = (TextView)convertView.findViewById(R.id.match_fixture_item_away_score_txt);
		
	
		// Light is used for the header, medium for team names and bold for scores; all three
		// typefaces are loaded from assets each time a row view is built.
		Typeface antennaBold = Typeface.createFromAsset(getContext().getAssets(),"fonts/Antenna-Bold.otf");
		Typeface antennaMed = Typeface.createFromAsset(getContext().getAssets(),"fonts/Antenna-Medium.otf");
		Typeface antennaLight = Typeface.createFromAsset(getContext().getAssets(),"fonts/Antenna-Light.otf");
		
		viewHolder.headerTxt.setTypeface(antennaLight);
		viewHolder.homeTeamTxt.setTypeface(antennaMed);
		viewHolder.awayTeamTxt.setTypeface(antennaMed);
		viewHolder.homeScoreTxt.setTypeface(antennaBold);
		viewHolder.awayScoreTxt.setTypeface(antennaBold);
		
		// The holder stored as the tag is what recycleItemView casts back, so every view bound
		// there must have been built here.
		convertView.setTag(viewHolder);
		return convertView;
	}

	@Override
	protected void recycleItemView(View convertView, int itemIndex) {
		ViewHolder viewHolder = (ViewHolder)convertView.getTag();
		MatchCentreFixtureVO fixture = mItems.get(itemIndex);

		Resources res = getContext().getResources();
		
		// A null result means TeamsModel does not know the id; that side then falls back to the
		// generic small logo and the name carried in the fixture.
		TeamVO homeTeam = TeamsModel.getTeamFromId(fixture.getHomeTeamId());
		TeamVO awayTeam = TeamsModel.getTeamFromId(fixture.getAwayTeamId());
		
		if(homeTeam == null) {
			viewHolder.homeColorsImg.setImageDrawable(res.getDrawable(R.drawable.logo_small_unknown));
			viewHolder.homeTeamTxt.setText(fixture.getHomeTeamName());
		}
		else {
			viewHolder.homeColorsImg.setImageDrawable(res.getDrawable(homeTeam.getColorsSmallId()));
			viewHolder.homeTeamTxt.setText(homeTeam.getName());
		}
		if(awayTeam == null) {
			viewHolder.awayColorsImg.setImageDrawable(res.getDrawable(R.drawable.logo_small_unknown));	
			viewHolder.awayTeamTxt.setText(fixture.getAwayTeamName());
		}
		else {
			viewHolder.awayColorsImg.setImageDrawable(res.getDrawable(awayTeam.getColorsSmallId()));	
			viewHolder.awayTeamTxt.setText(awayTeam.getName());
		}
		
		
		// Background and enabled state are set on every bind, so a reused view takes the current
		// fixture's availability rather than the previous one's.
		convertView.setBackgroundDrawable(res.getDrawable(R.drawable.selectable_selector));
		convertView.setEnabled(fixture.getAvailable());

		String headerStr = "";
		// getStatus must be non-null, since equals is called on it. An empty status is treated
		// like Pre Game: scores are blanked and the header shows venue, then date and time, such
		// as "Venue - 12/03 19:40". When the venue is null or empty, the header is just the date
		// and time.
		if (fixture.getStatus().equals("Pre Game") || fixture.getStatus().equals("")) {
			viewHolder.homeScoreTxt.setText("");
			viewHolder.awayScoreTxt.setText("");
			if(fixture.getVenueName() != null && !fixture.getVenueName().equals("")) {
				headerStr+= fixture.getVenueName() + " - ";
			}
		
			headerStr+=fixture.getMatchDate() + " " + fixture.getMatchTime();
			
		} else {
			viewHolder.homeScoreTxt.setText(fixture.getHomeTeamScore());
			viewHolder.awayScoreTxt.setText(fixture.getAwayTeamScore());
			// Full Time gives a header such as "Venue - Full Time"; any other non-empty status
			// falls to the in-play branch.
			if(fixture.getStatus().equals("Full Time")) {
				if(fixture.getVenueName() != null && !fixture.getVenueName().equals("")) {
					headerStr+= fixture.getVenueName() + " - ";
				}
				headerStr+=fixture.getStatus();
			}
			else {
				// The LIVE label is added only together with a venue. With venue "Venue" and time
				// "52:00" the header is "Venue - LIVE 52:00"; with no venue it is just "52:00".
				if(fixture.getVenueName() != null && !fixture.getVenueName().equals("")) {
					headerStr+= fixture.getVenueName() +" - " + "LIVE ";	
				}
				headerStr+=fixture.getTime();
			}
		}
		
		viewHolder.headerTxt.setText(headerStr);
		// Padding is set after the background because setting a background drawable can replace a
		// view's padding with the drawable's own; the values are raw pixels.
		convertView.setPadding(8,8,8,8);	
	}
	
	public class ViewHolder {
		TextView headerTxt;
		ImageView homeColorsImg;
		ImageView awayColorsImg;
		TextView homeTeamTxt;
		TextView awayTeamTxt;
		TextView homeScoreTxt;
		TextView awayScoreTxt;
	}
	
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// Null observers are dropped here instead of being forwarded to the base class.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

}
