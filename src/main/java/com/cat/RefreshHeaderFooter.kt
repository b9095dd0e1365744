/*
 * Sets up a SmartRefreshLayout with a ball-pulse footer, a Material header and a fixed set of
 * scroll and load flags. getFooter and getHeader each build their widget, install it on the
 * layout, set its height and return it for further tweaks, while initRefresh only sets flags.
 */
package com.cat

import android.content.Context
import com.module.cat.R
import com.refresh.SmartRefreshLayout
import com.refresh.footer.BallPulseFooter
import com.refresh.header.MaterialHeader
import com.refresh.layout.constant.SpinnerStyle

object RefreshHeaderFooter {

    /**
     * 设置Footer
     */
    fun getFooter(activity: Context, mRefreshLayout: SmartRefreshLayout): BallPulseFooter {
        val footer = BallPulseFooter(activity)
        footer.setAnimatingColor(activity.resources.getColor(R.color.C1_color))
        // FixedBehind keeps the footer still behind the content, so it is revealed as the content
        // slides up.
        footer.setSpinnerStyle(SpinnerStyle.FixedBehind)
        mRefreshLayout.setRefreshFooter(footer)
        mRefreshLayout.setFooterHeight(50f)
        return footer
    }

    /**
     * 设置头部
     */
    fun getHeader(activity: Context,mRefreshLayout: SmartRefreshLayout): MaterialHeader {

        val header = MaterialHeader(activity).setShowBezierWave(true)
        header.setColorSchemeColors(activity.resources.getColor(R.color.C1_color))
        header.setPrimaryColors(activity.resources.getColor(R.color.C7_color))
        mRefreshLayout.setRefreshHeader(header)
        mRefreshLayout.setHeaderHeight(80f)
        // A rate of 1.0 moves the header with the finger one-to-one.
        mRefreshLayout.setDragRate(1.0f)

        return header
    }

    fun  initRefresh(mRefreshLayout: SmartRefreshLayout) {
        //模块化刷新控件
        mRefreshLayout.setEnableLoadMore(true)
        mRefreshLayout.setEnableOverScrollDrag(true)
        mRefreshLayout.setEnableOverScrollBounce(true)//是否启用越界回弹
        mRefreshLayout.setEnablePureScrollMode(false) //是否为纯滚动模式
        mRefreshLayout.setEnableHeaderTranslationContent(true)//是否启用下拉Header时Content跟随移动
        mRefreshLayout.setEnableFooterTranslationContent(true)//是否启用上拉Footer时Content跟随移动
        // Touches on the content are blocked while a refresh or load is running.
        mRefreshLayout.setDisableContentWhenRefresh(true)
        mRefreshLayout.setDisableContentWhenLoading(true)
        mRefreshLayout.setEnableScrollContentWhenRefreshed(true)
        mRefreshLayout.setEnableScrollContentWhenLoaded(true)
        // Load more fires only on an explicit pull-up, not on reaching the list end, and never
        // when the content is shorter than the layout.
        mRefreshLayout.setEnableAutoLoadMore(false)
        mRefreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        mRefreshLayout.setEnableNestedScroll(false)
    }
}
