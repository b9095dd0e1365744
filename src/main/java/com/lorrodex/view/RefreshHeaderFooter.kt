/*
 * Gives SmartRefreshLayout instances one shared look and behaviour. getHeader and getFooter build,
 * colour and attach a pull-down header and a pull-up footer, while initRefresh sets the scrolling
 * and loading switches. Each helper acts directly on the layout passed in and keeps no state of
 * its own.
 */
package com.lorrodex.view

import android.content.Context
import com.module.hub.R
import com.refresh.SmartRefreshLayout
import com.refresh.footer.BallPulseFooter
import com.refresh.header.MaterialHeader
import com.refresh.layout.api.RefreshFooter
import com.refresh.layout.api.RefreshHeader
import com.refresh.layout.constant.SpinnerStyle

object RefreshHeaderFooter {


    /**
     * 初始加载框
     */
    fun getFooter(activity: Context, mRefreshLayout: SmartRefreshLayout): BallPulseFooter {
        // The footer is returned already attached, so callers only need the result for further
        // tweaks.
        val footer = BallPulseFooter(activity)
        footer.setAnimatingColor(activity.resources.getColor(R.color.C1_color))
        // FixedBehind keeps the footer still behind the content, which slides up to reveal it.
        footer.setSpinnerStyle(SpinnerStyle.FixedBehind)
        mRefreshLayout.setRefreshFooter(footer as RefreshFooter)
        mRefreshLayout.setFooterHeight(50f)
        return footer
    }

    fun getHeader(activity: Context, mRefreshLayout: SmartRefreshLayout): MaterialHeader {
        // The header uses C1 as its scheme colour and C7 as its primary colour. A drag rate of 1
        // makes the header follow the finger one to one.
        val header = MaterialHeader(activity).setShowBezierWave(true)
        header.setColorSchemeColors(activity.resources.getColor(R.color.C1_color))
        header.setPrimaryColors(activity.resources.getColor(R.color.C7_color))
        mRefreshLayout.setRefreshHeader(header as RefreshHeader)
        mRefreshLayout.setHeaderHeight(80f)
        mRefreshLayout.setDragRate(1f)
        return header
    }

    fun initRefresh(mRefreshLayout: SmartRefreshLayout) {
        // Load more stays enabled, but auto loading and loading on a short list are off, so more
        // data is requested only by an explicit pull-up on a full page.
        mRefreshLayout.setEnableLoadMore(true) // 加载更多
        mRefreshLayout.setEnableOverScrollDrag(true) //越界拖动
        mRefreshLayout.setEnableOverScrollBounce(true) //回弹动画
        mRefreshLayout.setEnablePureScrollMode(false)//false纯滚动模式
        mRefreshLayout.setEnableHeaderTranslationContent(true) //顶部抛出视图
        mRefreshLayout.setEnableFooterTranslationContent(true)//底部抛出内容
        // Content scrolling is blocked during refresh and load, so the list cannot move while its
        // data is swapped.
        mRefreshLayout.setDisableContentWhenRefresh(true) //刷新 禁止滚动内容
        mRefreshLayout.setDisableContentWhenLoading(true) //加载 禁止滚动内容
        mRefreshLayout.setEnableScrollContentWhenRefreshed(true) //刷新完成 滚动到新位置。
        mRefreshLayout.setEnableScrollContentWhenLoaded(true) //加载完成 滚动到新位置。
        mRefreshLayout.setEnableAutoLoadMore(false) //自动加载更多
        mRefreshLayout.setEnableLoadMoreWhenContentNotFull(false) //内容不满一页是否开启上拉加载功能
        mRefreshLayout.setEnableNestedScroll(false) //嵌套滚动接口。
    }
}
