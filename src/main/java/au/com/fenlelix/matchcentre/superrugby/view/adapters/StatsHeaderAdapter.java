/*
 * Supplies section header rows for a stats list from an ArrayAdapter of title strings, each
 * inflated from stats_list_header and drawn in one typeface. A left and a right caption appear
 * only on the positions listed in the index array given to the constructor, and every other header
 * gets empty captions. The two-argument constructor passes empty captions and no indexes, so no
 * header shows them.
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

import java.util.Arrays;

public class StatsHeaderAdapter extends ArrayAdapter<String>{

	private String mLeftText = "\'";
	private String mRightText = "";
	private Typeface mTf;
	private LayoutInflater mInflater;
	private Integer[] mLeftRightIndexes;
	
	public StatsHeaderAdapter(Context context, int textViewResourceId, String leftTxt, String rightTxt, Integer[] leftRightIndexes) {
		super(context, textViewResourceId);
		mLeftText = leftTxt;
		mRightText = rightTxt;
		mLeftRightIndexes = leftRightIndexes;
		mInflater = LayoutInflater.from(context);
		mTf = Typeface.createFromAsset(getContext().getAssets(), "fonts/Antenna-Medium.otf");
	}

	public StatsHeaderAdapter(Context context, int textViewResourceId) {
		this(context, textViewResourceId,"", "", new Integer[]{});
		
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;
		// A passed-in view is reused only if its tag is this adapter's ViewHolder; any other view,
		// such as one built for a different row type, is replaced by a fresh inflate.
		if(convertView == null || convertView.getTag() == null || (convertView.getTag() instanceof ViewHolder) == false){
			convertView = mInflater.inflate(R.layout.stats_list_header, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.stat_header_item_section_title);
			viewHolder.leftTxt = (TextView) convertView.findViewById(R.id.stat_header_item_section_title_left);
			viewHolder.rightTxt = (TextView) convertView.findViewById(R.id.stat_header_item_section_title_right);
						
			viewHolder.title.setTypeface(mTf);
			viewHolder.leftTxt.setTypeface(mTf);
			viewHolder.rightTxt.setTypeface(mTf);
			
			convertView.setTag(viewHolder);
		}
		else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		
		String rightText = "";
		String leftText = "";
		// The position is boxed to Integer, so indexOf compares by value; with indexes {0, 3},
		// only rows 0 and 3 get captions, and the rest are cleared so a reused view drops old
		// ones.
		if(Arrays.asList(mLeftRightIndexes).indexOf(position) > -1 ){
			rightText = mRightText;
			leftText = mLeftText;
		}
		viewHolder.rightTxt.setText(rightText);
		viewHolder.leftTxt.setText(leftText);
		String title = getItem(position);
		viewHolder.title.setText(title);
		return convertView;
	} 
	
	
	/**
	 * Null observers are dropped instead of reaching the base adapter.
	 */
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}
	
	public boolean areAllItemsEnabled(){
		return true;
	}
	
	class ViewHolder{
		TextView title;
		TextView leftTxt;
		TextView rightTxt;
	}
	
}
