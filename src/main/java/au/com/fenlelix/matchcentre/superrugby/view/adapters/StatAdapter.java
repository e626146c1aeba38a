/*
 * Binds a list of StatVO rows, each comparing a home and an away value, into stat_item views
 * inside an AdListAdapter. The base class drives two hooks: buildItemView inflates a row and
 * caches its child views in a ViewHolder tag, and recycleItemView fills that row for a data index.
 * Padding captured on the first inflate is shared by all later rows, so the first and last
 * non-graph rows can double their outer padding and every other row can be restored. A row flagged
 * for a graph whose two values both parse as numbers shows a ProgressBar of the home share of
 * their sum.
 */
package au.com.fenlelix.matchcentre.superrugby.view.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import au.com.fenlelix.components.view.adapters.AdListAdapter;
import au.com.fenlelix.matchcentre.superrugby.R;
import au.com.fenlelix.matchcentre.superrugby.model.stats.StatTeamVO;
import au.com.fenlelix.matchcentre.superrugby.model.stats.StatVO;

import java.util.ArrayList;

public class StatAdapter extends AdListAdapter {

	/**
	 * Same list handed to the base class; recycleItemView indexes into it directly, and its size
	 * decides which row is last.
	 */
	private ArrayList<StatVO> mStatItems;
	private LayoutInflater mInflater;
	private Typeface mAntennaMed;
	private Typeface mAntennaLightCond;
	
	/**
	 * -1 means not yet captured; these four hold the layout's own padding so recycleItemView can
	 * undo any doubled padding left on a reused view.
	 */
	private int mItemPaddingTopOrig = -1;
	private int mItemPaddingBottomOrig = -1;
	private int mItemPaddingLeftOrig = -1;
	private int mItemPaddingRightOrig = -1;
	
	public StatAdapter(Context context, int textViewResourceId, ArrayList<StatVO> items, String area) {
		super(context, R.layout.list_ad_view, R.id.ad_web_view, items, 0, 0, area);
		mStatItems = items;
		mInflater = LayoutInflater.from(context);
		//setup the fonts
		mAntennaMed = Typeface.createFromAsset(getContext().getAssets(), "fonts/Antenna-Medium.otf");
		mAntennaLightCond = Typeface.createFromAsset(getContext().getAssets(), "fonts/AntennaCond-Light.otf");
		// mSite is inherited from AdListAdapter; both constructors set the same value.
		mSite = "MCN.APP.ANDROID.FENLELIX.SUPERRUGBY";
	}
	
	/**
	 * startIndex and repeatCount go straight to AdListAdapter; the shorter constructor passes 0
	 * for both.
	 */
	public StatAdapter(Context context, int textViewResourceId, ArrayList<StatVO> items, String area, int startIndex, int repeatCount) {
		super(context, R.layout.list_ad_view, R.id.ad_web_view, items, startIndex, repeatCount, area);
		mStatItems = items;
		mInflater = LayoutInflater.from(context);
		//setup the fonts
		mAntennaMed = Typeface.createFromAsset(getContext().getAssets(), "fonts/Antenna-Medium.otf");
		mAntennaLightCond = Typeface.createFromAsset(getContext().getAssets(), "fonts/AntennaCond-Light.otf");
		mSite = "MCN.APP.ANDROID.FENLELIX.SUPERRUGBY";
	}
	
	public boolean areAllItemsSelectable() {
		return true;
	}
	
	@Override
	public boolean isEnabled(int position) {
		// Every position reports enabled.
		return true;
	}
	
	protected View buildItemView(int position, ViewGroup parent) {
		View convertView = mInflater.inflate(R.layout.stat_item, parent, false);
		
		// Only the first inflate captures padding, so the stored values come from the untouched
		// stat_item layout rather than a row already doubled.
		if(mItemPaddingTopOrig == -1){
			mItemPaddingTopOrig = convertView.getPaddingTop();
			mItemPaddingBottomOrig = convertView.getPaddingBottom();
			mItemPaddingLeftOrig = convertView.getPaddingLeft();
			mItemPaddingRightOrig = convertView.getPaddingRight();
			
		}
		
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.homeValueTxt = (TextView) convertView.findViewById(R.id.stat_group_team_item_home_value);
		viewHolder.awayValueTxt = (TextView) convertView.findViewById(R.id.stat_group_team_item_away_value);
		viewHolder.titleTxt = (TextView) convertView.findViewById(R.id.stat_group_team_item_title);
		viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.stat_group_team_proress_bar);


		//set up the fonts
		viewHolder.homeValueTxt.setTypeface(mAntennaMed);
		viewHolder.awayValueTxt.setTypeface(mAntennaMed);
		viewHolder.titleTxt.setTypeface(mAntennaLightCond);
		
		LayerDrawable progDrawable = (LayerDrawable) viewHolder.progressBar.getProgressDrawable();
		Rect bounds = progDrawable.getBounds();
		progDrawable.setBounds(bounds);
		
		
		convertView.setTag(viewHolder);
		return convertView;
	} 
	
	protected void recycleItemView(View convertView, int itemIndex){
		StatVO stat = mStatItems.get(itemIndex);
		StatTeamVO [] statTeams = stat.getStatTeams();
		// Index 0 is the home side and index 1 the away side; the array needs at least two slots,
		// though either slot may hold null.
		StatTeamVO homeStatTeam = statTeams[0];
		StatTeamVO awayStatTeam = statTeams[1];

		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		
		// A one-row list matches this first branch, so only its top padding doubles; rows with a
		// graph fall through to the plain padding.
		if(itemIndex == 0 && mItemPaddingTopOrig != -1 && stat.getShowGraph() == false){
			convertView.setPadding(mItemPaddingLeftOrig, mItemPaddingTopOrig * 2, mItemPaddingRightOrig, mItemPaddingBottomOrig);
		}
		else if(itemIndex == (mStatItems.size() - 1) && mItemPaddingBottomOrig != -1 && stat.getShowGraph() == false){
			convertView.setPadding(mItemPaddingLeftOrig, mItemPaddingTopOrig, mItemPaddingRightOrig, mItemPaddingBottomOrig * 2);
		}
		else if(mItemPaddingBottomOrig != -1){
			convertView.setPadding(mItemPaddingLeftOrig, mItemPaddingTopOrig, mItemPaddingRightOrig, mItemPaddingBottomOrig);
		}
		
		// A missing team or value (the shorter side of a top-players list) shows as an empty
		// value, which then fails to parse and hides the bar.
		String homeValueStr = (homeStatTeam == null || homeStatTeam.getValue() == null)?"":homeStatTeam.getValue();
		String awayValueStr = (awayStatTeam == null || awayStatTeam.getValue() == null)?"":awayStatTeam.getValue();

		
		viewHolder.homeValueTxt.setText(homeValueStr);
		viewHolder.awayValueTxt.setText(awayValueStr);
		
		// The % sign is stripped only when both values end in it, e.g. "60%" and "40%" become "60"
		// and "40"; a lone % leaves one string unparseable, which hides the bar. The empty checks
		// keep substring off a zero-length string.
		if(homeValueStr.equals("") == false && awayValueStr.equals("") == false  && 
			homeValueStr.substring(homeValueStr.length() - 1).equals("%") == true && awayValueStr.substring(awayValueStr.length() - 1).equals("%") == true){
			homeValueStr = homeValueStr.substring(0, homeValueStr.length() - 1);
			awayValueStr = awayValueStr.substring(0, awayValueStr.length() - 1);
		}
		
		float homeNum = 0;
		float awayNum = 0;
		boolean valuesAreNums = true;
		
		try{
			homeNum = Float.parseFloat(homeValueStr);
		}
		catch(Exception e){
			valuesAreNums = false;
		}
		try{
			awayNum = Float.parseFloat(awayValueStr);
		}
		catch(Exception e){
			valuesAreNums = false;
		}
		
		if(valuesAreNums){
			viewHolder.progressBar.setVisibility(View.VISIBLE);
			
			ViewGroup.LayoutParams lp = viewHolder.progressBar.getLayoutParams();
			int measureSpecWidth = View.MeasureSpec.makeMeasureSpec(lp.width, View.MeasureSpec.EXACTLY);
			int measureSpecHeight = View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.UNSPECIFIED);
			viewHolder.progressBar.measure(measureSpecWidth, measureSpecHeight);
			
			// Two zero values would give a max of zero, so they are shown as an even 50/50 split
			// instead.
			if(homeNum == 0 && awayNum == 0){
				homeNum = awayNum = 50;
			}
			
			// Both are truncated to int: home 60 and away 40 give max 100 and progress 60; home
			// 3.7 and away 2.6 give max 6 and progress 3.
			int total = (int)(homeNum + awayNum);
			int progress = (int)homeNum;
				
			viewHolder.progressBar.setMax(total);
			viewHolder.progressBar.setProgress(progress);
		}
		// A row flagged for a graph shows the bar only when its values parsed.
		if(stat.getShowGraph() == false){
			viewHolder.progressBar.setVisibility(View.GONE);
			viewHolder.titleTxt.setTextSize(14); //reset
		}
		else{
			viewHolder.titleTxt.setTextSize(12);
			viewHolder.progressBar.setVisibility(valuesAreNums ? View.VISIBLE : View.GONE);
			viewHolder.awayValueTxt.setTextSize(16);
			viewHolder.homeValueTxt.setTextSize(16);
		}
		
		viewHolder.titleTxt.setText(stat.getName());
	}
	
	/**
	 * A null observer is ignored rather than passed to the base adapter.
	 */
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}
	
	/**
	 * Child views are looked up once per inflated row, so rebinding skips findViewById.
	 */
	private class ViewHolder {
		TextView homeValueTxt;
		TextView awayValueTxt;
		TextView titleTxt;
		ProgressBar progressBar;
	}
}
