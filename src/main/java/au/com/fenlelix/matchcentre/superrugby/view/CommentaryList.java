/*
 * Lists a match's commentary events from a CommentaryModel. updateList copies the model's events
 * into mData, the list the adapter reads, and builds the adapter on first use. Tapping an event
 * that has video starts the video player and passes it a page impression extended with a "video"
 * section. When scrolling stops, ad rows now on screen load their ads.
 */
package au.com.fenlelix.matchcentre.superrugby.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import au.com.fenlelix.components.tracking.PageImpression;
import au.com.fenlelix.components.utils.Utils;
import au.com.fenlelix.components.view.AbstractTrackableListViewWithModel;
import au.com.fenlelix.components.view.adapters.AdListAdapter;
import au.com.fenlelix.matchcentre.superrugby.R;
import au.com.fenlelix.matchcentre.superrugby.activities.VideoPlayerWithAdActivity;
import au.com.fenlelix.matchcentre.superrugby.model.commentary.CommentaryEventVO;
import au.com.fenlelix.matchcentre.superrugby.model.commentary.CommentaryModel;
import au.com.fenlelix.matchcentre.superrugby.view.adapters.CommentaryAdapter;

import java.util.ArrayList;
import java.util.Arrays;

public class CommentaryList extends AbstractTrackableListViewWithModel {

    private CommentaryModel mCommentaryModel;
    private CommentaryAdapter mAdapter;
    private ArrayList<CommentaryEventVO> mData;

    public CommentaryList(Context context, CommentaryModel model) {
        super(context, model, new PageImpression(new String[]{"rugby", "super_rugby",
                "match_centre", "commentary"}, "index", "commentary"));

        mCommentaryModel = model;
        mList.setBackgroundColor(Color.parseColor("#ffffff"));
        mList.setCacheColorHint(Color.WHITE);

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(@SuppressWarnings("rawtypes") AdapterView adapterView,
                    View view, int i, long l) {
                // The tapped position is shifted down by one before the adapter maps it to an
                // index in the model's events, so list row 1 becomes adapter position 0. An
                // out-of-range index or a missing video object is caught and only logged.
                try {
                    CommentaryEventVO event = mCommentaryModel.getEvents()
                            .get(mAdapter.getItemIndexFromPosition(i - 1));
                    if (event.getVideoAvailable()) {

                        String videoPath = event.getVideo().getPath();
                        String videoPathHigh = event.getVideo().getPathHigh();

                        Intent intent = new Intent(getContext(), VideoPlayerWithAdActivity.class);
                        intent.putExtra("videoPath", videoPath);
                        intent.putExtra("videoPathHigh", videoPathHigh);
                        intent.putExtra("verticals", "sting");

                        // Copies this view's page impression sections and appends "video". For
                        // example, rugby, super_rugby, match_centre, commentary becomes the same
                        // list ending in video.
                        ArrayList<String> thisSections = new ArrayList<String>(Arrays.asList(mPi
                                .getSections()));
                        thisSections.add("video");

                        // The page impression is handed to the activity as serialized bytes rather
                        // than as an object.
                        intent.putExtra("piBytes", Utils.serializeObject(new PageImpression(thisSections
                                        .toArray(new String[thisSections.size()]), "stream",
                                        "match_centre_video")));
                        getContext().startActivity(intent);
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println("ArrayIndexOutOfBoundsException Commentary Click");
                } catch (NullPointerException ne) {
                    System.out.println("NullPointerException Commentrary Click");
                }
            }
        });

        mList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Ads load only when scrolling comes to rest, not on each onScroll callback.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    System.out.println("SCROLL IS IDLE");
                    loadVisibleAds();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                System.out.println("onScroll");
            }
        });

        // resources
        Resources res = context.getResources();
        mDataUnavailableTitle = res.getString(R.string.fixture_list_data_unavailable_title);
        mDataUnavailableText = res.getString(R.string.fixture_list_data_unavailable_text);
    }

    @Override
    protected void updateList() {
        if (mData == null) {
            mData = new ArrayList<CommentaryEventVO>();
        }

        ArrayList<CommentaryEventVO> oldData = new ArrayList<CommentaryEventVO>();
        oldData.addAll(mData);

        // mData is the same list instance given to the adapter, so it is refilled in place rather
        // than replaced. That keeps the adapter showing the current events.
        mData.clear();
        mData.addAll(mCommentaryModel.getEvents());

        // The area string joins sections from index 2 onward in upper case with dots. For example,
        // match_centre and commentary give MATCH_CENTRE.COMMENTARY.
        if (mAdapter == null) {
            String[] sections = this.getPI().getSections();
            String area = "";
            for (int i = 2; i < sections.length; i++) {
                if (i > 2) {
                    area = area + ".";
                }
                area = area + sections[i].toUpperCase();
            }
            mAdapter = new CommentaryAdapter(getContext(), R.layout.commentary_list_item, mData, area);
            mList.setAdapter(mAdapter);
        }
        mAdapter.notifyDataSetChanged();
        showList();
    }

    /**
     * getChildAt takes an index counted from the first visible row. So j counts up from 0 while i
     * walks the adapter positions from first to last. Only rows whose tag is an AdViewHolder get
     * the stylesheet and load their ad URL.
     */
    public void loadVisibleAds() {
        int first = mList.getFirstVisiblePosition();
        int last = mList.getLastVisiblePosition();
        int j = 0;
        for (int i = first; i <= last; i++, j++) {

            View child = mList.getChildAt(j);
            Object tag = child.getTag();

            if (tag instanceof AdListAdapter.AdViewHolder) {
                AdListAdapter.AdViewHolder v = (AdListAdapter.AdViewHolder) tag;
                v.adWebView.setStyleSheet("ad_style.css");
                v.adWebView.load(v.adUrl);
            }
        }
    }
}
