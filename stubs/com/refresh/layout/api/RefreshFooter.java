// Stand-in for the pull-to-refresh library's RefreshFooter: small working replacement, members the app calls only.
package com.refresh.layout.api;

import com.refresh.layout.constant.SpinnerStyle;

/** A view shown below the content while it is pulled up. */
public interface RefreshFooter {
    /** percent: pulled distance / footer height; running: the load is in progress. */
    void onMoving(float percent, boolean running);

    SpinnerStyle getSpinnerStyle();
}
