package com.cat.view

import android.content.Context

import com.module.cat.R
import com.smart.refresh.footer.BallPulseFooter
import com.smart.refresh.header.MaterialHeader
import com.smart.refresh.layout.SmartRefreshLayout
import com.smart.refresh.layout.constant.SpinnerStyle

/**
 * Gives SmartRefreshLayout instances a shared pull-to-refresh look and behaviour. getHeader and
 * getFooter each build an indicator tinted with C1_color, attach it to the given layout and return
 * it for further changes. initRefresh sets the layout's scrolling and loading switches.
 */
object RefreshHeaderFooter {

    fun getFooter(activity: Context, mRefreshLayout: SmartRefreshLayout): BallPulseFooter {
        val mBallPulseFooter = BallPulseFooter(activity)
        mBallPulseFooter.setAnimatingColor(activity.resources.getColor(R.color.C1_color))
        // With FixedBehind, the footer stays behind the content, which slides up to reveal it.
        mBallPulseFooter.setSpinnerStyle(SpinnerStyle.FixedBehind)
        mRefreshLayout.setRefreshFooter(mBallPulseFooter)
        mRefreshLayout.setFooterHeight(50F)
        return mBallPulseFooter
    }

    fun getHeader(activity: Context, mRefreshLayout: SmartRefreshLayout): MaterialHeader {
        val header = MaterialHeader(activity).setShowBezierWave(true)
        header.setColorSchemeColors(activity.resources.getColor(R.color.C1_color))
        header.setPrimaryColors(activity.resources.getColor(R.color.C7_color))
        mRefreshLayout.setRefreshHeader(header)
        mRefreshLayout.setHeaderHeight(80f)
        // A drag rate of 1.0 moves the header one-to-one with the finger.
        mRefreshLayout.setDragRate(1.0F)
        return header
    }

    fun initRefresh(mRefreshLayout: SmartRefreshLayout) {
        mRefreshLayout.setEnableLoadMore(true)
        mRefreshLayout.setEnableOverScrollDrag(true)
        mRefreshLayout.setEnableOverScrollBounce(true)
        mRefreshLayout.setEnablePureScrollMode(false)
        mRefreshLayout.setEnableHeaderTranslationContent(true)
        mRefreshLayout.setEnableFooterTranslationContent(true)
        // Touches on the content are blocked while a refresh or a load is running.
        mRefreshLayout.setDisableContentWhenRefresh(true)
        mRefreshLayout.setDisableContentWhenLoading(true)
        mRefreshLayout.setEnableScrollContentWhenRefreshed(true)
        mRefreshLayout.setEnableScrollContentWhenLoaded(true)
        // Load-more stays enabled but starts only on an explicit pull up: loading at the end of
        // the list is off, and load-more is also off when the content does not fill the view.
        mRefreshLayout.setEnableAutoLoadMore(false)
        mRefreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        mRefreshLayout.setEnableNestedScroll(false)
    }
}
