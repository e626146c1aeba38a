/*
 * Sizes a footer row so that a list shorter than the view still fills its height. The footer is
 * added empty at construction. On the first layout that has both a parent and an adapter, every
 * row is measured and the footer gets whatever height is left over. After that first measurement
 * mAddFooterOnLayout stays false, so later layouts leave the footer as it is.
 */
package au.com.fenlelix.components.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

public class ExpandableFooterListView  extends ListView {

    /**
     * Empty container added as the list's last item; only its layout height ever changes.
     */
    private RelativeLayout mFooter;

    protected boolean mHasFooter = false;

    /**
     * Footer height last applied, so an unchanged height is not set again.
     */
    protected int mFooterHeight = 0;

    private boolean mAddFooterOnLayout = true;

    public ExpandableFooterListView(Context context) {
        super(context);
        init(context);
    }

    public ExpandableFooterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    public ExpandableFooterListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setFooterBackground(Drawable background) {
        mFooter.setBackgroundDrawable(background);
    }

    protected void init(Context context) {

        /*
         *	Create the footer view and add it.
         */

        mFooter = new RelativeLayout(context);
        mFooter.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Added with no data and not selectable, so it pads the list but cannot be selected.
        addFooterView(mFooter,null,false);

    }

    protected void addFooterIfRequired() {
        View parent = (View)this.getParent();

        if (parent != null) {	// need to be attached to a parent to measure

            if (this.getAdapter() != null) {	//	need the adapter...

                mAddFooterOnLayout = false;

                int thisHeight = this.getMeasuredHeight();

                // Counts only the gaps between visible rows: positions 0 to 3 give 3 gaps, so with
                // a 2px divider this is 6px.
                int dividersHeight = this.getDividerHeight() * (this.getLastVisiblePosition() - this.getFirstVisiblePosition());

                int maxHeight = thisHeight;
                int totalHeight = dividersHeight;

                int availableHeight = 0;

                boolean needsFooter = false;

                // measure every row except the footer itself
                for (int i = 0; i < this.getAdapter().getCount()-1; i++) {
                    View v  = this.getAdapter().getView(i,null, this);

                    int measureSpecWidth = MeasureSpec.makeMeasureSpec(this.getWidth(), MeasureSpec.EXACTLY);
                    // Height is left unconstrained so each row reports its natural height.
                    int measureSpecHeight = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.UNSPECIFIED);
                    v.measure(measureSpecWidth, measureSpecHeight);

                    // Example: an 800px list with 6px of dividers and three 100px rows totals 306,
                    // so availableHeight is 494 and the footer becomes 494px tall; once the
                    // running total reaches 800 the loop stops and no footer is needed.
                    totalHeight += v.getMeasuredHeight();

                    if (totalHeight >= maxHeight) {
                        availableHeight = 0;
                        needsFooter = false;
                        break;
                    } else {
                        availableHeight = maxHeight - totalHeight;
                        needsFooter = true;
                    }
                }

                System.out.println("LIST TOTAL HEIGHT " + totalHeight);

                // Also requires a positive gap and a change from the applied height; with only the
                // footer in the adapter the loop never runs and nothing is added.
                if (needsFooter && availableHeight != mFooterHeight && availableHeight > 0) {

                    // need to add / replace if correct height
                    mFooter.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, availableHeight));

                    mFooterHeight = availableHeight;

                    if (!mHasFooter) {
                        mHasFooter = true;
                        // Calls the ListView layout directly so the rows are laid out again with
                        // the new footer height.
                        super.layoutChildren();
                    }

                } else if (mHasFooter && !needsFooter) {
                    // has footer but needs to remove it
                    mFooter.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
                    // The footer view stays in the list at height 0 rather than being removed.
                    mHasFooter = false;
                    mFooterHeight = 0;
                }
            }
        }
    }

    /**
     * Runs the measuring pass after each layout until a layout has once found both a parent and an
     * adapter.
     */
    @Override public void layoutChildren() {
        super.layoutChildren();

        if (mAddFooterOnLayout) {
            addFooterIfRequired();
        }
    }

}
