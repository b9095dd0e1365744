// Stand-in for the pull-to-refresh library's RefreshHeader: small working replacement, members the app calls only.
package com.refresh.layout.api;

/** A view shown above the content while it is pulled down. */
public interface RefreshHeader {
    /** percent: pulled distance / header height; running: the refresh is in progress. */
    void onMoving(float percent, boolean running);
}
