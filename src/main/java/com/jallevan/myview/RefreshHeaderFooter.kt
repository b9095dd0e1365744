/*
 * Sets up a SmartRefreshLayout's pull-down header, pull-up footer and scroll behaviour in one
 * place. getHeader and getFooter each build an indicator, colour it from app resources, attach it
 * to the given layout and set the layout's height for it. They return the indicator so callers can
 * adjust it further. initRefresh only toggles behaviour flags and attaches nothing, so the three
 * calls do not depend on each other's order.
 */
package com.jallevan.myview

import android.content.Context
import com.module.ipc.R
import com.refresh.SmartRefreshLayout
import com.refresh.footer.BallPulseFooter
import com.refresh.header.MaterialHeader
import com.refresh.layout.constant.SpinnerStyle

object RefreshHeaderFooter {
    fun getFooter(activity: Context, mRefreshLayout: SmartRefreshLayout): BallPulseFooter {
        val footer = BallPulseFooter(activity)
        footer.setAnimatingColor(activity.resources.getColor(R.color.C1_color))
        // FixedBehind keeps the footer still behind the content while the content slides up to
        // reveal it.
        footer.spinnerStyle = SpinnerStyle.FixedBehind
        mRefreshLayout.setRefreshFooter(footer)
        // Setting the height after attaching ties it to the footer just installed on this layout.
        mRefreshLayout.setFooterHeight(50f)
        return footer
    }

    fun getHeader(activity: Context, mRefreshLayout: SmartRefreshLayout): MaterialHeader {
        // setShowBezierWave returns the header itself, so the chained value can be coloured and
        // attached below.
        val header = MaterialHeader(activity).setShowBezierWave(true)
        header.setColorSchemeColors(activity.getColor(R.color.C1_color))
        header.setPrimaryColors(activity.getColor( R.color.C7_color))
        mRefreshLayout.setRefreshHeader(header)
        mRefreshLayout.setHeaderHeight(80f)
        // A drag rate of 1 moves the content one-to-one with the finger, so there is no damping on
        // pull.
        mRefreshLayout.setDragRate(1f)
        return header
    }

    fun initRefresh(mRefreshLayout: SmartRefreshLayout) {
        // Load-more stays enabled, but with auto loading off below it only fires on an explicit
        // pull-up.
        mRefreshLayout.setEnableLoadMore(true)
        mRefreshLayout.setEnableOverScrollDrag(true) //开启越界拖动
        mRefreshLayout.setEnableOverScrollBounce(true) //开启越界弹回
        mRefreshLayout.setEnablePureScrollMode(false) //是否开启流畅纯滚动模式
        mRefreshLayout.setEnableHeaderTranslationContent(true)
        mRefreshLayout.setEnableFooterTranslationContent(true) //加载时上拉内容是否跟着上移
        mRefreshLayout.setDisableContentWhenRefresh(true) //刷新时是否禁止滚动
        mRefreshLayout.setDisableContentWhenLoading(true) //加载时是否禁止滚动
        mRefreshLayout.setEnableScrollContentWhenRefreshed(true) //刷新之后是否平滑滚动到第一条
        mRefreshLayout.setEnableScrollContentWhenLoaded(true) //加载之后是否平滑滚动到最后一条
        mRefreshLayout.setEnableAutoLoadMore(false) //滚动位置触发加载
        mRefreshLayout.setEnableLoadMoreWhenContentNotFull(false) //内容不满屏幕禁止加载更多
    }
}
