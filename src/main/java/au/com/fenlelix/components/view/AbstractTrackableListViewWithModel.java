package au.com.fenlelix.components.view;

import android.content.Context;

import au.com.fenlelix.components.model.Model;
import au.com.fenlelix.components.tracking.PageImpression;
import au.com.fenlelix.components.tracking.Tracking;

/**
 * An AbstractTrackableListViewWithModel is a AbstractListViewWithModel which is linked to a subclass of AbstractModel and will update when the
 * model API receives data.
 * This subclass will send a page track each time the model is updated.
 *
 * An implementation can override the methods contained which are called when the different events occur.
 *
 * Subclasses should implement own logic for when for clicks on the list etc.
 */
public class AbstractTrackableListViewWithModel extends AbstractListViewWithModel {

    /**
     * The Tracking instance.
     */
    protected Tracking mTracking;

    /**
     * The PI.
     */
    protected PageImpression mPi;

    /**
     * Construct an AbstractTrackableListViewWithModel.
     *
     * @param context the context.
     * @param model the linked model that will update this list.
     * @param pi the page impression to track.
     */
    protected AbstractTrackableListViewWithModel(Context context, Model model, PageImpression pi) {
        // The super constructor registers this view with the model before mTracking is set. An
        // update arriving that early skips tracking.
        super(context, model);

        // A tracking failure does not fail construction. mPi is assigned after getInstance, so
        // both stay null and nothing is tracked.
        try {
            mTracking = Tracking.getInstance(context);
            mPi = pi;
        } catch (Exception e) {
            System.out.println("Could not set up tracking on " + this.getClass().getName() + " : " + e.getMessage());
        }
    }

    /**
     * Called when the model has updated data. Tracks the page impression if tracking was set up.
     */
    @Override
    public void modelUpdated() {
        // The list is refreshed before the page is tracked, and a page is tracked on every update,
        // not once.
        super.modelUpdated();

        if (mTracking != null && mPi != null) {
            mTracking.trackPage(mPi);
        }

    }

    /**
     * Get the PI associated with this list.
     *
     * @return the PI.
     */
    public PageImpression getPI() {
        // This is null when tracking setup failed.
        return mPi;
    }
}
