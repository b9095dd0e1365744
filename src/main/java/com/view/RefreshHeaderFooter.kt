/*
 * Gives SmartRefreshLayout instances a shared look and behavior. getFooter and getHeader each
 * build an indicator tinted with app color resources, attach it to the given layout with a fixed
 * height and return it. initRefresh sets the layout's scrolling and loading flags, and the three
 * calls do not depend on one another.
 */
package com.view

import android.content.Context
import com.module.ipc.R
import com.smart.refresh.footer.BallPulseFooter
import com.smart.refresh.header.MaterialHeader
import com.smart.refresh.layout.SmartRefreshLayout
import com.smart.refresh.layout.constant.SpinnerStyle

object RefreshHeaderFooter {

    fun getFooter(activity: Context, mRefreshLayout: SmartRefreshLayout): BallPulseFooter {
        //传统的底部刷新
        val footer = BallPulseFooter(activity)
        footer.setAnimatingColor(activity.resources.getColor(R.color.C1_color))
        footer.setSpinnerStyle(SpinnerStyle.FixedBehind)
        mRefreshLayout.setRefreshFooter(footer)
        mRefreshLayout.setFooterHeight(50f)
        return footer
    }

    fun getHeader(activity: Context, mRefreshLayout: SmartRefreshLayout): MaterialHeader {
        // C1_color is passed as the spinner's color scheme and C7_color as the primary color.
        val header = MaterialHeader(activity).setShowBezierWave(true)
        header.setColorSchemeColors(activity.resources.getColor(R.color.C1_color))
        header.setPrimaryColors(activity.resources.getColor(R.color.C7_color))
        mRefreshLayout.setRefreshHeader(header)
        mRefreshLayout.setHeaderHeight(80f)
        mRefreshLayout.setDragRate(1f);
        return header
    }

    /**
     * Loading more is enabled by pulling, but not automatically at the end and not while the
     * content is shorter than the layout. Content is disabled during refresh and load.
     */
    fun initRefresh(mRefreshLayout: SmartRefreshLayout){
        mRefreshLayout.setEnableLoadMore(true)
        mRefreshLayout.setEnableOverScrollDrag(true)
        mRefreshLayout.setEnableOverScrollBounce(true)
        mRefreshLayout.setEnablePureScrollMode(false)
        mRefreshLayout.setEnableHeaderTranslationContent(true)
        mRefreshLayout.setEnableFooterTranslationContent(true)
        mRefreshLayout.setDisableContentWhenRefresh(true)
        mRefreshLayout.setDisableContentWhenLoading(true)
        mRefreshLayout.setEnableScrollContentWhenRefreshed(true)
        mRefreshLayout.setEnableScrollContentWhenLoaded(true)
        mRefreshLayout.setEnableAutoLoadMore(false)
        mRefreshLayout.setEnableLoadMoreWhenContentNotFull(false)
    }
}
