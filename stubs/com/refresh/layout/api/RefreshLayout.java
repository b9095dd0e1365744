// Stand-in for the pull-to-refresh library's RefreshLayout: small working replacement, members the app calls only.
package com.refresh.layout.api;

/** What a refresh/load-more listener is handed: the layout that started it. */
public interface RefreshLayout {
    void finishRefresh();

    void finishLoadMore();
}
