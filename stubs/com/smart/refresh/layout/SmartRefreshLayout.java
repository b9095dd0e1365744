// Stand-in for the pull-to-refresh library (its com.smart.refresh package): small working replacement, members the app calls only.
package com.smart.refresh.layout;

import android.content.Context;
import android.util.AttributeSet;

/** The com.smart.refresh name of com.refresh.SmartRefreshLayout (a class, so layouts can name it). */
public class SmartRefreshLayout extends com.refresh.SmartRefreshLayout {
    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
