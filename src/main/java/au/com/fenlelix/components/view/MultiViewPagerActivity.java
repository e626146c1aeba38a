/*
 * Hosts a horizontal pager that fills a vertical root layout set as the activity's content. Views
 * passed to addView become its pages in call order and are also kept in _views. onCreate must run
 * before addView, since the pager is created there.
 */
package au.com.fenlelix.components.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.github.ysamlan.horizontalpager.HorizontalPager;

import java.util.ArrayList;

public class MultiViewPagerActivity extends Activity {

    protected HorizontalPager mHoriPager;

    protected LinearLayout mMainLayout;

    /**
     * Views in the order they were added, matching the pager children added through this class.
     */
    protected ArrayList<View> _views = new ArrayList<View>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mMainLayout = new LinearLayout(this);
        mMainLayout.setOrientation(LinearLayout.VERTICAL);
        mMainLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        setContentView(mMainLayout);

        // Create the Pager
        mHoriPager = new HorizontalPager(getApplicationContext());
        mHoriPager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mMainLayout.addView(mHoriPager);

    }

    /**
     * Add a view to the main pager.
     *
     * @param view the view to add to the pager.
     */
    public void addView(View view) {
        mHoriPager.addView(view);
        _views.add(view);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only defers to the superclass; it runs in place of a restart only for configuration
        // changes the manifest declares.
        super.onConfigurationChanged(newConfig);
    }

}
