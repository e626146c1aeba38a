/*
 * Shows league ladder rows from LadderItemVO entries, with AdListAdapter taking the same list and
 * the ad placement settings. buildItemView inflates ladder_item, caches its views in a ViewHolder
 * kept as the tag, sets the team colour image for its position and applies the fonts. It sets no
 * text; recycleItemView writes the rank and the team's figures into the cached views. The rank
 * shown comes from the list index rather than from the item, so rows are numbered in list order.
 */
package au.com.fenlelix.matchcentre.superrugby.view.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.fenlelix.components.view.adapters.AdListAdapter;
import au.com.fenlelix.matchcentre.superrugby.R;
import au.com.fenlelix.matchcentre.superrugby.model.ladder.LadderItemVO;

import java.util.ArrayList;

public class LadderAdapter extends AdListAdapter {
	private LayoutInflater mInflater;
	private ArrayList<LadderItemVO> mItems;
	
	class ViewHolder {
		ImageView teamImg;
		TextView positionTxt;
		TextView nameTxt;
		TextView pdTxt;
		TextView wonTxt;
		TextView drawnTxt;
		TextView lostTxt;
		TextView bpTxt;
		TextView pointsTxt;
	}
	
	/**
	 * Delegates with a start position and interval of 0 and an empty page type; textViewResourceId
	 * is unused in both constructors.
	 */
	public LadderAdapter(Context context, int textViewResourceId, ArrayList<LadderItemVO> $items) {
		this(context, textViewResourceId, $items, 0, 0, "");
	}
	
	/**
	 * Takes the ad arguments in the order start, interval, page type, unlike FixtureAdapter, which
	 * takes the page type first.
	 */
	public LadderAdapter(Context context, int textViewResourceId, ArrayList<LadderItemVO> $items, int startAdPosition, int repeatingAdInterval, String pageType) {
		super(context, R.layout.list_ad_view, R.id.ad_web_view, $items, startAdPosition, repeatingAdInterval, pageType);
		mItems = $items;
		mInflater = LayoutInflater.from(context);
		this.mSite = "MCN.APP.ANDROID.FENLELIX.SUPERRUGBY";
	}
	
	@Override
	protected View buildItemView(int position, ViewGroup parent) {
		View view = mInflater.inflate(R.layout.ladder_item, parent, false);
		ViewHolder viewHolder = new ViewHolder();
		// All three fonts are read from assets each time a row is built, not once per adapter.
		Typeface mediumTf = Typeface.createFromAsset(getContext().getAssets(), "fonts/Antenna-Medium.otf");
		Typeface lightTf = Typeface.createFromAsset(getContext().getAssets(), "fonts/Antenna-Light.otf");
		Typeface boldTf = Typeface.createFromAsset(getContext().getAssets(), "fonts/Antenna-Bold.otf");
		viewHolder.positionTxt = (TextView) view.findViewById(R.id.ladder_position_txt);
		viewHolder.nameTxt = (TextView) view.findViewById(R.id.ladder_team_txt);
		viewHolder.teamImg = (ImageView) view.findViewById(R.id.ladder_team_img);
		viewHolder.wonTxt = (TextView) view.findViewById(R.id.ladder_won_txt);
		viewHolder.drawnTxt = (TextView) view.findViewById(R.id.ladder_drawn_txt);
		viewHolder.lostTxt = (TextView) view.findViewById(R.id.ladder_lost_txt);
		viewHolder.pdTxt = (TextView) view.findViewById(R.id.ladder_pd_txt);
		viewHolder.bpTxt = (TextView) view.findViewById(R.id.ladder_bp_txt);
		viewHolder.pointsTxt = (TextView) view.findViewById(R.id.ladder_points_txt);
		LadderItemVO ladderItemObject = mItems.get(position);
		// Uses the team at the position the row is built for; recycleItemView sets the image again
		// for whichever item the row later shows.
		viewHolder.teamImg.setImageDrawable(getContext().getResources().getDrawable(ladderItemObject.getTeam().getColorsSmallId()));
		viewHolder.positionTxt.setTypeface(lightTf);
		viewHolder.nameTxt.setTypeface(mediumTf);
		viewHolder.wonTxt.setTypeface(lightTf);
		viewHolder.drawnTxt.setTypeface(lightTf);
		viewHolder.lostTxt.setTypeface(lightTf);
		viewHolder.pdTxt.setTypeface(lightTf);
		viewHolder.bpTxt.setTypeface(lightTf);
		viewHolder.pointsTxt.setTypeface(boldTf);
		
		view.setTag(viewHolder);
		return view;
	}
		
	@Override
	protected void recycleItemView(View view, int position) {
		LadderItemVO ladderItemObject = mItems.get(position);
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		// Rank is position + 1 with a trailing dot, so index 0 shows "1." and index 9 shows "10.".
		viewHolder.positionTxt.setText(Integer.toString(position + 1) + ".");
		viewHolder.nameTxt.setText(ladderItemObject.getTeamShort());
		viewHolder.teamImg.setImageDrawable(getContext().getResources().getDrawable(ladderItemObject.getTeam().getColorsSmallId()));
		viewHolder.wonTxt.setText(ladderItemObject.getWon());
		viewHolder.drawnTxt.setText(ladderItemObject.getDrawn());
		viewHolder.lostTxt.setText(ladderItemObject.getLost());
		viewHolder.pdTxt.setText(ladderItemObject.getPointsDiff());
		// Concatenating an empty string turns the bonus points value into its text form before
		// setText.
		viewHolder.bpTxt.setText(ladderItemObject.getBonusPoints() + "");
		viewHolder.pointsTxt.setText(ladderItemObject.getPoints());
	}
	
	/**
	 * A null observer is dropped here instead of reaching the base class.
	 */
	@Override
	public void unregisterDataSetObserver (DataSetObserver observer) {
		  if (observer != null) {
		    super.unregisterDataSetObserver(observer);
		  }
	}
}
