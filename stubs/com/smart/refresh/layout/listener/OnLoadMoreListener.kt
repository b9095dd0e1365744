// Stand-in for the pull-to-refresh library (its com.smart.refresh package): small working replacement, members the app calls only.
package com.smart.refresh.layout.listener

typealias OnLoadMoreListener = com.refresh.layout.listener.OnLoadMoreListener
