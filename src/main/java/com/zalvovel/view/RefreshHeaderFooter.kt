/*
 * Sets up a SmartRefreshLayout with a pulsing-ball footer, a Material header and a fixed set of
 * behaviour flags. Each getter builds its view, tints it from app colours, attaches it to the
 * passed layout and returns that same instance, so later changes by the caller apply to the view
 * the layout uses.
 */
package com.zalvovel.view

import android.content.Context

import com.module.feed.R
import com.refresh.SmartRefreshLayout
import com.refresh.footer.BallPulseFooter
import com.refresh.header.MaterialHeader
import com.refresh.layout.constant.SpinnerStyle

object RefreshHeaderFooter {

    fun getFooter(activity: Context, mRefreshLayout: SmartRefreshLayout) : BallPulseFooter {
        var mRefreshFooter = BallPulseFooter(activity)
        // The ball colour comes from C1_color through the theme-less Resources.getColor(int).
        mRefreshFooter!!.setAnimatingColor(activity.resources.getColor(R.color.C1_color))
        mRefreshFooter?.setSpinnerStyle(SpinnerStyle.FixedBehind)
        mRefreshLayout?.setRefreshFooter(mRefreshFooter)
        // The footer height is passed as a float, 50, and stays behind the content while it spins
        // (FixedBehind).
        mRefreshLayout?.setFooterHeight(50f)
        return mRefreshFooter
    }

    fun getHeader(activity: Context, mRefreshLayout: SmartRefreshLayout) : MaterialHeader {
        // setShowBezierWave returns the header itself, so the chained result is still the
        // MaterialHeader that gets configured and returned.
        var mRefreshHeader = MaterialHeader(activity).setShowBezierWave(true)
        mRefreshHeader!!.setColorSchemeColors(activity.resources.getColor(R.color.C1_color))
        mRefreshHeader!!.setPrimaryColors(activity.resources.getColor(R.color.C7_color))
        mRefreshLayout?.setRefreshHeader(mRefreshHeader)
        mRefreshLayout?.setHeaderHeight(80f)
        // A drag rate of 1 moves the header one-to-one with the finger.
        mRefreshLayout?.setDragRate(1f)
        return mRefreshHeader
    }

    /**
     * Load-more is on, but auto-load and loading on a short list are off, so only an explicit pull
     * on a full list triggers it. Touch on the content is blocked while refreshing or loading.
     */
    fun initRefresh(mRefreshLayout: SmartRefreshLayout) {
        mRefreshLayout?.setEnableLoadMore(true)
        mRefreshLayout?.setEnableOverScrollDrag(true)
        mRefreshLayout?.setEnableOverScrollBounce(true)
        mRefreshLayout?.setEnablePureScrollMode(false)
        mRefreshLayout?.setEnableHeaderTranslationContent(true)
        mRefreshLayout?.setEnableFooterTranslationContent(true)
        mRefreshLayout?.setDisableContentWhenRefresh(true)
        mRefreshLayout?.setDisableContentWhenLoading(true)
        mRefreshLayout?.setEnableScrollContentWhenRefreshed(true)
        mRefreshLayout?.setEnableScrollContentWhenLoaded(true)
        mRefreshLayout?.setEnableAutoLoadMore(false)
        mRefreshLayout?.setEnableLoadMoreWhenContentNotFull(false)
        mRefreshLayout?.setEnableNestedScroll(false)
    }

}
