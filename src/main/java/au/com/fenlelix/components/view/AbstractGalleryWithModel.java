package au.com.fenlelix.components.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.fenlelix.components.R;
import au.com.fenlelix.components.events.ModelUpdateListener;
import au.com.fenlelix.components.model.AbstractModel;
import au.com.fenlelix.components.model.Model;

/**
 * An AbstractGalleryWithModel is a Gallery which is linked to a subclass of AbstractModel and will update when the
 * model API receives data.
 *
 * This implementation also provides progress bar and unavailable logic.
 */
public abstract class AbstractGalleryWithModel extends RelativeLayout implements ModelUpdateListener {

    /**
     * Default STATE_LOADING state code
     */
    public static final String STATE_LOADING = "loading";

    /**
     * Default STATE_UNAVAILABLE state code.
     */
    public static final String STATE_UNAVAILABLE = "unavailable";

    /**
     * Default STATE_LIST state code.
     */
    public static final String STATE_LIST = "list";

    /**
     * Current state from set of possible states in the constants defined above.
     */
    protected String mState = "";

    /**
     * The main gallery.
     */
    protected Gallery mGallery;

    /**
     * A progress bar. This is displayed when data is being aquired.
     */
    protected ProgressBar mProgressBar;

    /**
     * A view containing details on what to do if data is unavailable.
     */
    protected View mUnavailableView;

    /**
     * The Model returning data to this view.
     */
    protected Model mModel;

    /**
     * The title of the data unavailable dialog box.
     */
    protected String mDataUnavailableTitle;

    /**
     * The text of the data unavailable dialog box.
     */
    protected String mDataUnavailableText;

    /**
     * The "OK" button text (to dismiss modal) in the data unavailable dialog box.
     */
    protected String mDataUnavailableOk;

    /**
     * The "retry" button text in the data unavailable dialog box.
     */
    protected String mDataUnavailableRetry;

    /**
     * The title of the Internet unavailable dialog box.
     */
    protected String mInternetUnavailableTitle;

    /**
     * The text of the Internet unavailable dialog box.
     */
    protected String mInternetUnavailableText;

    /**
     * The "OK" button text (to dismiss modal) in the Internet unavailable dialog box.
     */
    protected String mInternetUnavailableOk;

    /**
     * The "Settings" button text in the Internet unavailable dialog box.
     */
    protected String mInternetUnavailableSettings;

    /** The adapter linked to this gallery */
    protected ArrayAdapter<String> _listAdapter;

    /**
     * Internal alert dialog.
     */
    protected AlertDialog mAlertDialog;

    /**
     * Clears the shared alert flag once an error dialog is cancelled, by a button, the back key or
     * a touch outside it. The cancel arrives later, so a dialog that a retry has already replaced
     * leaves the flag to its successor.
     */
    private final DialogInterface.OnCancelListener mAlertCancelled = new DialogInterface.OnCancelListener() {
        public void onCancel(DialogInterface dialog) {
            if (dialog == mAlertDialog) {
                AbstractModel.modelErrorAlertShowing = false;
            }
        }
    };

    /**
     * Construct an AbstractGalleryWithModel.
     *
     * @param context the context.
     * @param model the linked model that will update this gallery.
     */
    public AbstractGalleryWithModel(Context context, Model model) {
        super(context);

        // Filling the parent lets the centred progress bar and the unavailable view be placed
        // against the whole area.
        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The listener is registered before the views and dialog text below exist, so the model
        // must not call back while it is being added.
        mModel = model;
        mModel.addModelUpdateListener(this);

        // Initialize view
        initializeView(context);

        // Set alert text variables
        Resources res = context.getResources();

        // All dialog text is read once here, so a change of locale while the view lives is not
        // reflected.
        mDataUnavailableTitle = res.getString(R.string.abstract_list_view_data_unavailable_title);
        mDataUnavailableText = res.getString(R.string.abstract_list_view_data_unavailable_text);
        mDataUnavailableOk = res.getString(R.string.abstract_list_view_data_unavailable_ok_button);
        mDataUnavailableRetry = res.getString(R.string.abstract_list_view_data_unavailable_retry_button);
        mInternetUnavailableTitle = res.getString(R.string.abstract_list_view_internet_unavailable_title);
        mInternetUnavailableText = res.getString(R.string.abstract_list_view_internet_unavailable_text);
        mInternetUnavailableOk = res.getString(R.string.abstract_list_view_internet_unavailable_ok_button);
        mInternetUnavailableSettings = res.getString(R.string.abstract_list_view_internet_unavailable_settings_button);
    }

    /**
     * Get the model linked to this view.
     *
     * @return a Model
     */
    public Model getModel() {
        return mModel;
    }

    /**
     * Get the current state.
     *
     * @return the current state
     */
    public String getState() {
        return mState;
    }

    @Override
    public void modelUpdated() {
        updateGallery();
    }

    @Override
    public void internetUnavailable() {
        // This flag is static on AbstractModel, so at most one error dialog shows at a time across
        // every model view. It is cleared when the dialog is cancelled, by a button, the back key
        // or a touch outside it.
        if (!AbstractModel.modelErrorAlertShowing) {
            AbstractModel.modelErrorAlertShowing = true;

            mAlertDialog = new AlertDialog.Builder(getContext()).create();
            mAlertDialog.setOnCancelListener(mAlertCancelled);
            mAlertDialog.setTitle(mInternetUnavailableTitle);
            mAlertDialog.setMessage(mInternetUnavailableText);
            // setButton and setButton2 fill the positive and negative button slots.
            mAlertDialog.setButton(mInternetUnavailableOk, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    mAlertDialog.cancel();
                    // Clearing the flag lets the next failure show a dialog again.
                    AbstractModel.modelErrorAlertShowing = false;
                }
            });
            mAlertDialog.setButton2(mInternetUnavailableSettings, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    mAlertDialog.cancel();
                    AbstractModel.modelErrorAlertShowing = false;
                    // The flag is cleared before leaving for the system wireless settings, so a
                    // failure reported after returning can alert again.
                    getContext().startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                }
            });
            mAlertDialog.show();
        }
    }

    @Override
    public void dataUnavailable() {
        if (!AbstractModel.modelErrorAlertShowing) {
            AbstractModel.modelErrorAlertShowing = true;

            mAlertDialog = new AlertDialog.Builder(getContext()).create();
            mAlertDialog.setOnCancelListener(mAlertCancelled);
            mAlertDialog.setTitle(mDataUnavailableTitle);
            mAlertDialog.setMessage(mDataUnavailableText);
            mAlertDialog.setButton(mDataUnavailableOk, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    mAlertDialog.cancel();
                    AbstractModel.modelErrorAlertShowing = false;
                }
            });
            // The flag is cleared before update(), so a failure reported by that retry can open a
            // fresh dialog.
            mAlertDialog.setButton2(mDataUnavailableRetry, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    mAlertDialog.cancel();
                    AbstractModel.modelErrorAlertShowing = false;
                    mModel.update();
                }
            });
            // A failure to show is logged and swallowed here rather than thrown back to the model,
            // and clears the flag, since no dialog is up.
            try {
                mAlertDialog.show();
            } catch (Exception e) {
                System.out.println("Error showing dialog");
                AbstractModel.modelErrorAlertShowing = false;
            }
        }
    }

    @Override
    public void notUsingWifi() {
        // Do nothing

    }

    /**
     * Subclasses should override this method to update the gallery when data has come through from the model.
     */
    protected void updateGallery() {
        // The default only hides the overlays. The gallery is never hidden by this class, so it
        // stays visible under them.
        showGallery();
    }

    /**
     * Init view - protected to allow inner classes to override.
     *
     * @param context the Context to use.
     */
    protected void initializeView(Context context) {
        mGallery = new Gallery(getContext());
        mGallery.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Children are added as gallery, progress bar, then unavailable view, so later ones draw
        // on top.
        addView(mGallery);

        mProgressBar = new ProgressBar(context);
        RelativeLayout.LayoutParams progLayout = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        progLayout.addRule(RelativeLayout.CENTER_IN_PARENT);

        mProgressBar.setLayoutParams(progLayout);
        addView(mProgressBar);

        // This runs from the constructor, so an override cannot rely on fields its own subclass
        // constructor sets.
        mUnavailableView = createUnavailableView(context);
        addView(mUnavailableView);

        // The view starts in the loading look: progress shown, unavailable hidden, gallery left
        // visible.
        mUnavailableView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Create the unavailable view - subclasses should override if they have their own layout.
     *
     * @param context the Context.
     *
     * @return a View.
     */
    protected View createUnavailableView(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView tv = new TextView(context);
        tv.setText("Unavailable");

        layout.addView(tv);

        return layout;

    }

    /**
     * Display the unavailable view.
     */
    public void showUnavailable() {
        mState = STATE_UNAVAILABLE;

        // Only the overlays change here; the gallery keeps its visibility.
        mProgressBar.setVisibility(View.GONE);
        mUnavailableView.setVisibility(View.VISIBLE);
    }

    /**
     * Display the gallery view.
     */
    public void showGallery() {
        mState = STATE_LIST;

        mProgressBar.setVisibility(View.GONE);
        mUnavailableView.setVisibility(View.GONE);
    }

    /**
     * Show the loading view.
     */
    public void showLoading() {
        mState = STATE_LOADING;

        mProgressBar.setVisibility(View.VISIBLE);
        mUnavailableView.setVisibility(View.GONE);
    }
}
