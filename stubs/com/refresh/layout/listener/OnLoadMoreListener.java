// Stand-in for the pull-to-refresh library's OnLoadMoreListener: small working replacement, members the app calls only.
package com.refresh.layout.listener;

import com.refresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
