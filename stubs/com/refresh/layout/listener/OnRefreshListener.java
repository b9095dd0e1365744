// Stand-in for the pull-to-refresh library's OnRefreshListener: small working replacement, members the app calls only.
package com.refresh.layout.listener;

import com.refresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
