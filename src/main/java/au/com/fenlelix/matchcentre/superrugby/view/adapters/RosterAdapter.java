/*
 * Binds RosterPlayerVO items to simple rows inside the ad-capable base list, each showing a
 * player's full name and default position, both in the light typeface. buildItemView inflates each
 * row and tags it with a ViewHolder, and recycleItemView fills that holder from mItems at
 * itemIndex. Either constructor may be used; the short one delegates to the long one.
 */
package au.com.fenlelix.matchcentre.superrugby.view.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import au.com.fenlelix.components.view.adapters.AdListAdapter;
import au.com.fenlelix.matchcentre.superrugby.R;
import au.com.fenlelix.matchcentre.superrugby.model.lineup.RosterPlayerVO;

import java.util.ArrayList;

/**
 * Adapter for the Rosters list. Uses ad.
 */
public class RosterAdapter extends AdListAdapter {
	private LayoutInflater mInflater;
	private ArrayList<RosterPlayerVO> mItems;
	
	
	public RosterAdapter(Context context, int textViewResourceId,
            ArrayList<RosterPlayerVO> items) {
		// Delegates with 0, 0 and an empty area for the start index, frequency and area.
		this(context,textViewResourceId,items,0,0,"");
	}
	
	public RosterAdapter(Context context, int textViewResourceId,
            ArrayList<RosterPlayerVO> items, int startIndex, int frequency,
            String area) {
		super(context, R.layout.list_ad_view, R.id.ad_web_view, items,startIndex,frequency,area);
		this.mItems = items;
		this.mInflater = LayoutInflater.from(context);
		this.mSite = "MCN.APP.ANDROID.FENLELIX.SUPERRUGBY";
	}
	
	
	@Override
	public boolean areAllItemsEnabled() {
		// Answers false here, while isEnabled below returns true for every position.
		return false;
	}
	
	

	@Override
	public boolean isEnabled(int position) {
		return true;
	}
	

	@Override
	protected View buildItemView(int position, ViewGroup parent) {
		View convertView =  mInflater.inflate(R.layout.roster_list_item,parent,false);
		
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.rosterPosition = (TextView)convertView.findViewById(R.id.roster_position);
		viewHolder.rosterName = (TextView)convertView.findViewById(R.id.roster_name);

		// One light typeface is loaded per built row and shared by both text views.
		Typeface  tf = Typeface.createFromAsset(getContext().getAssets(),"fonts/Antenna-Light.otf");
		
		viewHolder.rosterPosition.setTypeface(tf);
		viewHolder.rosterName.setTypeface(tf);

		convertView.setTag(viewHolder);
		return convertView;
	}

	@Override
	protected void recycleItemView(View convertView,
			int itemIndex) {
		ViewHolder viewHolder = (ViewHolder)convertView.getTag();
	
		RosterPlayerVO player = mItems.get(itemIndex);

		// Name and position are rewritten on every bind, so a reused row shows only the current
		// player.
		viewHolder.rosterName.setText(player.getFullName());
		viewHolder.rosterPosition.setText(player.getDefaultPosition());
		
	}
	
	class ViewHolder {
		TextView rosterName;
		TextView rosterPosition;
	}
	

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// Null observers are ignored instead of being passed to the base class.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

}
