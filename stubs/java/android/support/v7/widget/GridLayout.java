/*
 * Stand-in for gridlayout-v7's GridLayout, which no registry here serves: the platform's
 * android.widget.GridLayout under the support name.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Unlike the library's GridLayout, this one reads android: attributes, not app: ones.
 */
public class GridLayout extends android.widget.GridLayout {

    public GridLayout(Context context) {
        super(context);
    }

    public GridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
