/*
 * Shows the overall ladder table under a fixed column header, with ad rows in the list. The
 * constructor builds the header, adds it to this view and anchors the list beneath it. updateList
 * refills mData from the model's overall ladder for an adapter built once on it. When scrolling
 * stops, the ad cells on screen load their content.
 */
package au.com.fenlelix.matchcentre.superrugby.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.fenlelix.components.tracking.PageImpression;
import au.com.fenlelix.components.view.AbstractTrackableListViewWithModel;
import au.com.fenlelix.components.view.adapters.AdListAdapter;
import au.com.fenlelix.matchcentre.superrugby.R;
import au.com.fenlelix.matchcentre.superrugby.model.ladder.LadderItemVO;
import au.com.fenlelix.matchcentre.superrugby.model.ladder.LadderModel;
import au.com.fenlelix.matchcentre.superrugby.view.adapters.LadderAdapter;

import java.util.ArrayList;

public class OverallLadderView extends AbstractTrackableListViewWithModel
{
	private Context 				mContext;
	private LadderAdapter 			mAdapter;
	private ArrayList<LadderItemVO> mData 				= new ArrayList<LadderItemVO>();
	private View 					mHeader;
	private LadderModel 			mLadderModel;

	public OverallLadderView(Context context, LadderModel model)
	{
		super(context, model, new PageImpression(new String[]
		{ "rugby", "super_rugby", "matchcentre", "ladder" }, "index", "overall_ladder"));
		
		mContext = context;
		mLadderModel = model;
		
		mList.setLastUpdatedFormat("MMM dd");
		mList.setVerticalFadingEdgeEnabled(false);
		mList.setDividerHeight(1);

		// createHeader has to run first because the BELOW rule reads mHeader's id, and the cast
		// assumes mList's params are RelativeLayout ones.
		createHeader(context);

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mList.getLayoutParams();
		lp.addRule(RelativeLayout.BELOW, mHeader.getId());

		mList.setOnScrollListener(new AbsListView.OnScrollListener()
		{

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{

			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				// Only ads reload on idle; ladder rows carry no web images.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
				{
					loadVisibleAds();
				}
			}
		});
	}

	@Override
	protected void updateList()
	{
		System.out.println("UPDATE TEAM STATS LIST");
		if (mData == null)
		{
			mData = new ArrayList<LadderItemVO>();
		}
		
		// Refilled in place because the adapter keeps a reference to mData.
		mData.clear();
		mData.addAll(mLadderModel.getOverallLadder());

		if ( mAdapter == null )
		{
			// The ad area uses the sections from index 2 on; if getPI returns the impression
			// passed to super, it reads MATCHCENTRE.LADDER.
			String[] sections = getPI().getSections();

			String area = "";
			for (int i = 2; i < sections.length; i++)
			{
				if (i > 2)
				{
					area += ".";
				}
				area += sections[i].toUpperCase();
			}
			mAdapter = new LadderAdapter(mContext, R.layout.ladder_item, mData, 6, 100, area);
		}

		mList.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		
		showList();
	}

	private void createHeader(Context context)
	{
		// Inflated without a parent, so explicit params make it fill the width at its content
		// height.
		mHeader = View.inflate(context, R.layout.ladder_header, null);
		mHeader.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

		// One condensed font loaded from the app's assets is applied to all eight column labels.
		Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/AntennaCond-Medium.otf");

		TextView headerNumTxt = (TextView) mHeader.findViewById(R.id.ladder_header_position_txt);
		TextView headerTeamTxt = (TextView) mHeader.findViewById(R.id.ladder_header_team_txt);
		TextView headerWonTxt = (TextView) mHeader.findViewById(R.id.ladder_header_won_txt);
		TextView headerDrawnTxt = (TextView) mHeader.findViewById(R.id.ladder_header_drawn_txt);
		TextView headerLostTxt = (TextView) mHeader.findViewById(R.id.ladder_header_lost_txt);
		TextView headerGoalDiffTxt = (TextView) mHeader.findViewById(R.id.ladder_header_pd_txt);
		TextView headerBpTxt = (TextView) mHeader.findViewById(R.id.ladder_header_bp_txt);
		TextView headerPointsTxt = (TextView) mHeader.findViewById(R.id.ladder_header_points_txt);

		headerNumTxt.setTypeface(tf);
		headerTeamTxt.setTypeface(tf);
		headerBpTxt.setTypeface(tf);
		headerWonTxt.setTypeface(tf);
		headerDrawnTxt.setTypeface(tf);
		headerLostTxt.setTypeface(tf);
		headerGoalDiffTxt.setTypeface(tf);
		headerPointsTxt.setTypeface(tf);

		// Added to this view rather than as a list header, so the header does not scroll with the
		// rows.
		addView(mHeader);
	}
	
	/**
	 * Walks the visible positions first to last alongside child index 0 upward, so with positions
	 * 3 to 6 it visits children 0 to 3. Only cells tagged with an ad holder load, using their ad
	 * URL and the ad stylesheet.
	 */
	public void loadVisibleAds()
	{
		// Get firstPos and an offset because there is a heading view
		int firstPos = mList.getFirstVisiblePosition();
		int lastPos = mList.getLastVisiblePosition();
		int childIndex = 0;

		for (int i = firstPos; i <= lastPos; i++)
		{

			View cell = mList.getChildAt(childIndex);
			Object tag = cell.getTag();

			if (tag instanceof AdListAdapter.AdViewHolder)
			{
				AdListAdapter.AdViewHolder viewHolder = (AdListAdapter.AdViewHolder) tag;
				viewHolder.adWebView.setStyleSheet("ad_style.css");
				viewHolder.adWebView.load(viewHolder.adUrl);
			}

			childIndex++;
		}
	}
}
