/*
 * Supplies ladder column header rows for a list of title strings, one string per position. The
 * first time a row is needed, getView inflates ladder_header, applies one condensed font to all
 * eight header labels and caches the team label in a ViewHolder. When a matching view is passed
 * back, getView only replaces that label's text with the item at the position.
 */
package au.com.fenlelix.matchcentre.superrugby.view.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import au.com.fenlelix.matchcentre.superrugby.R;

public class LadderHeaderAdapter extends ArrayAdapter<String> {
	private LayoutInflater mInflater;
		
	/**
	 * title refers to the same view as the team column heading, so the item's string replaces that
	 * heading's text.
	 */
	class ViewHolder {
        TextView title;
    }
	
	public LadderHeaderAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		
		// A view is reused only when its tag is this class's ViewHolder. A missing view, or one
		// from another adapter, leads to a fresh inflate.
		if (view == null || view.getTag() == null || !(view.getTag() instanceof ViewHolder)) {
			view = mInflater.inflate(R.layout.ladder_header, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) view.findViewById(R.id.ladder_header_team_txt);
			view.setTag(viewHolder);
		
			// Fonts are applied only at inflation; reused views keep them, so the else branch does
			// not set them again.
			Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/AntennaCond-Medium.otf");
			TextView headerNumTxt = (TextView) view.findViewById(R.id.ladder_header_position_txt);
			TextView headerTeamTxt = (TextView) view.findViewById(R.id.ladder_header_team_txt);
			TextView headerWonTxt = (TextView) view.findViewById(R.id.ladder_header_won_txt);
			TextView headerDrawnTxt = (TextView) view.findViewById(R.id.ladder_header_drawn_txt);
			TextView headerLostTxt = (TextView) view.findViewById(R.id.ladder_header_lost_txt);
			TextView headerGoalDiffTxt = (TextView) view.findViewById(R.id.ladder_header_pd_txt);
			TextView headerBpTxt = (TextView) view.findViewById(R.id.ladder_header_bp_txt);
			TextView headerPointsTxt = (TextView) view.findViewById(R.id.ladder_header_points_txt);
			
			headerNumTxt.setTypeface(tf);
			headerTeamTxt.setTypeface(tf);
			headerBpTxt.setTypeface(tf);
			headerWonTxt.setTypeface(tf);
			headerDrawnTxt.setTypeface(tf);
			headerLostTxt.setTypeface(tf);
			headerGoalDiffTxt.setTypeface(tf);
			headerPointsTxt.setTypeface(tf);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
			
		// getItem(position) is the string added to this ArrayAdapter at that index, for example a
		// section title.
		viewHolder.title.setText(getItem(position));
		
		return view;
	}
	
	@Override
	public void unregisterDataSetObserver (DataSetObserver observer) {
		  if (observer != null) {
		    super.unregisterDataSetObserver(observer);
		  }
	}
}
