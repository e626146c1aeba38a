package au.com.fenlelix.matchcentre.superrugby.view.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import au.com.fenlelix.matchcentre.superrugby.model.teams.TeamVO;

/**
 * Section header rows of the roster (Forwards, Backs), drawn in the team's colour once a team with
 * a colour is set.
 */
public class RosterHeaderAdapter extends ArrayAdapter<String> {
	private LayoutInflater mInflater;
	private int mResource;
	private TeamVO mTeam;

	public RosterHeaderAdapter(Context context, int resource) {
		super(context, resource);
		// The inflater also serves as the tag that marks views this adapter inflated.
		mInflater = LayoutInflater.from(context);
		mResource = resource;
	}

	/**
	 * Redraws the existing headers in the new team's colour.
	 */
	public void setTeam(TeamVO team) {
		mTeam = team;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// The layout's root is the title itself; a recycled view from another adapter is not
		// reused.
		if (view == null || !(view instanceof TextView) || view.getTag() != mInflater) {
			// Tagged views keep their typeface, so the font asset is loaded once per inflated
			// view, not on every bind.
			view = mInflater.inflate(mResource, parent, false);
			view.setTag(mInflater);
			((TextView) view).setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/AntennaCond-Medium.otf"));
		}
		// A colour of 0 counts as no colour. The background is then left alone, which for a reused
		// view is the colour it already had.
		if (mTeam != null && mTeam.getColor() != 0) {
			view.setBackgroundColor(mTeam.getColor());
		}
		((TextView) view).setText(getItem(position));
		return view;
	}

	@Override
	public void unregisterDataSetObserver (DataSetObserver observer) {
		  // Null observers are ignored instead of being passed to the superclass.
		  if (observer != null) {
		    super.unregisterDataSetObserver(observer);
		  }
	}
}
