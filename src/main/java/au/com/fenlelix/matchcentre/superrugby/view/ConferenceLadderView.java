/*
 * Shows the competition ladder as three conference sections in one list, Australian, New Zealand
 * and South African, under a sectioned adapter. updateList refills the three per-conference lists
 * from the LadderModel in place, creates the sectioned adapter once, and adds a conference's
 * section the first time that conference has rows. Section header rows are not selectable.
 */
package au.com.fenlelix.matchcentre.superrugby.view;

import android.content.Context;

import au.com.fenlelix.components.tracking.PageImpression;
import au.com.fenlelix.components.view.AbstractTrackableListViewWithModel;
import au.com.fenlelix.matchcentre.superrugby.R;
import au.com.fenlelix.matchcentre.superrugby.model.ladder.LadderItemVO;
import au.com.fenlelix.matchcentre.superrugby.model.ladder.LadderModel;
import au.com.fenlelix.matchcentre.superrugby.view.adapters.LadderAdapter;
import au.com.fenlelix.matchcentre.superrugby.view.adapters.LadderHeaderAdapter;
import au.com.fenlelix.matchcentre.superrugby.view.adapters.ListWithSectionsAdapter;

import java.util.ArrayList;

public class ConferenceLadderView extends AbstractTrackableListViewWithModel {

    private Context mContext;

    private LadderModel mLadderModel;
    private ListWithSectionsAdapter mAdapter;

    private LadderAdapter mAuAdapter;
    private LadderAdapter mNzAdapter;
    private LadderAdapter mSaAdapter;

    /**
     * These lists are the ones handed to the LadderAdapters. They must be cleared and refilled
     * rather than reassigned, or the adapters would keep showing old rows.
     */
    private ArrayList<LadderItemVO> mAuData = new ArrayList<LadderItemVO>();
    private ArrayList<LadderItemVO> mNzData = new ArrayList<LadderItemVO>();
    private ArrayList<LadderItemVO> mSaData = new ArrayList<LadderItemVO>();


    public ConferenceLadderView(Context context, LadderModel ladderModel) {
        super(context, ladderModel, new PageImpression(new String[]{"rugby", "super_rugby",
                "matchcentre", "ladder"}, "index", "conference_ladder"));

        mContext = context;
        mLadderModel = ladderModel;
        mList.setLastUpdatedFormat("MMM dd");
        mList.setVerticalFadingEdgeEnabled(false);
        mList.setDividerHeight(1);
    }

    @Override
    protected void updateList() {
        System.out.println("UPDATE TEAM STATS LIST");
        // All three lists are initialised at declaration, so none of these branches normally runs.
        if (mAuData == null) {
            mAuData = new ArrayList<LadderItemVO>();
        }
        if (mNzData == null) {
            mNzData = new ArrayList<LadderItemVO>();
        }
        if (mSaData == null) {
            mSaData = new ArrayList<LadderItemVO>();
        }

        mAuData.clear();
        mNzData.clear();
        mSaData.clear();

        mAuData.addAll(mLadderModel.getAuLadder());
        mNzData.addAll(mLadderModel.getNzLadder());
        mSaData.addAll(mLadderModel.getSaLadder());


        // Built only on the first update. Its selectable-item calculator disables every position
        // whose view type is a section header.
        if (mAdapter == null) {
            mAdapter = new ListWithSectionsAdapter(mContext);
            mAdapter.setHeaderAdapter(new LadderHeaderAdapter(getContext(), R.id.stat_header_item_section_title));
            mAdapter.setSelectableItemCalculator(new ListWithSectionsAdapter.SelectableItemCalculator() {
                @Override
                public boolean isEnabled(int position,
                                         ListWithSectionsAdapter adapter) {

                    return (mAdapter.getItemViewType(position) != ListWithSectionsAdapter.TYPE_SECTION_HEADER);
                }
            });
        }
        // A section is added at most once, and only when its conference has rows. A conference
        // that is empty on one update gets its section on a later update once data arrives.
        if (mAuAdapter == null && mAuData.size() > 0) {
            mAuAdapter = new LadderAdapter(mContext, R.layout.ladder_item, mAuData);
            mAdapter.addSection("AUS CONF",mAuAdapter);
        }

        if (mNzAdapter == null && mNzData.size() > 0) {
            mNzAdapter = new LadderAdapter(mContext, R.layout.ladder_item, mNzData);
            mAdapter.addSection("NZL CONF",mNzAdapter);
        }

        if (mSaAdapter == null && mSaData.size() > 0) {
            mSaAdapter = new LadderAdapter(mContext, R.layout.ladder_item, mSaData);
            mAdapter.addSection("RSA CONF",mSaAdapter);
        }

        // The adapter is set on the list again on every update, even though it is created only
        // once.
        mList.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        showList();


    }
}
