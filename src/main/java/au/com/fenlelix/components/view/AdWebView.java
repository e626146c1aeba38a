package au.com.fenlelix.components.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import au.com.fenlelix.components.model.AdLoadQueue;

/**
 * A view to load HTML adertisements.
 * Data will be loaded to this from a AdLoadQueue cache.
 */
public class AdWebView extends WebView implements AdLoadQueue.AdLoadQueueListener {

    /**
     * The cache linked to this webview.
     */
    protected AdLoadQueue mCache;

    /**
     * Source for the cache.
     */
    protected String mSrc;

    /** The style sheet URL linked into the loaded HTML. */
    protected String mStyleSheet;

    /**
     * Contruct a AdWebView.
     *
     * @param context the context.
     */
    public AdWebView(Context context) {
        super(context);
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        init(context);
    }

    /**
     * Contruct a AdWebView.
     *
     * @param context the context
     * @param attrs the layout attributes
     */
    public AdWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    /**
     * Set up a style sheet.
     *
     * @param styleSheet the style sheet URL.
     */
    public void setStyleSheet(String styleSheet) {
        this.mStyleSheet = styleSheet;
    }

    /**
     * Finish setup and initialization.
     *
     * @param context the context
     */
    private void init(Context context) {

    }

    /**
     * Set the cache for this WebView.
     *
     * @param cache the cache.
     */
    public void setCache(AdLoadQueue cache) {
        mCache = cache;
    }


    /**
     * Load data into this view.
     *
     * @param src data source.
     */
    public void load(String src) {
        // Without a cache this does nothing, and mSrc keeps its previous value.
        if (mCache != null) {
            mSrc = src;
            // This view is the listener, so the queue's result arrives through loaded() or
            // loadedFromCache().
            mCache.load(src, this);
        }
    }

    /**
     * Load data into the view only if it already exists in the cache.
     *
     * @param src the ad source.
     */
    public void loadIfCached(String src) {
        if (mCache != null) {
            mSrc = src;
            mCache.loadIfCached(src, this);
        }
    }


    /**
     * Called when the ad HTML has been loaded; displays it in this view.
     *
     * @param data the data returned.
     */
    public void loaded(String data) {
        if (mStyleSheet != null) {
            // The link is prepended to the ad markup. With the asset base URL, a relative style
            // sheet path resolves against the app's assets.
            data =  "<link rel='stylesheet' type='text/css' href='" + mStyleSheet + "' />"  + data;

            loadDataWithBaseURL("file:///android_asset/", data, "text/html", "UTF-8", null);
        } else {
            // With no base URL, relative references in the ad are not resolved.
            loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
        }
    }

    /**
     * Called when the ad HTML has been loaded from the cache; displays it in this view.
     *
     * @param data the data returned.
     */
    public void loadedFromCache(String data) {
        // Cached and freshly fetched ads are displayed the same way.
        loaded(data);
    }
}
