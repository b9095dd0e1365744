/*
 * Configures a SmartRefreshLayout. getFooter and getHeader each build an indicator, colour it,
 * attach it to the given layout with a fixed height and return it so the caller can keep a
 * reference. initRefresh sets the pull, bounce and loading switches. The two builders change the
 * layout as a side effect, so calling one again sets a new indicator in place of the one already
 * attached.
 */
package com

import android.content.Context
import com.module.view.R
import com.refresh.SmartRefreshLayout
import com.refresh.footer.BallPulseFooter
import com.refresh.header.MaterialHeader
import com.refresh.layout.constant.SpinnerStyle

/**
 * 刷新控件的header和footer
 */
object RefreshHeaderFooter {
    /**
     * 加载的footer
     */
    fun getFooter(activity: Context, mRefreshLayout: SmartRefreshLayout): BallPulseFooter {
        val footer = BallPulseFooter(activity)
        footer.setAnimatingColor(activity.resources.getColor(R.color.C1_color))
        // FixedBehind keeps the footer still behind the content, which slides up to reveal it
        // while loading.
        footer.setSpinnerStyle(SpinnerStyle.FixedBehind)
        mRefreshLayout.setRefreshFooter(footer)
        mRefreshLayout.setFooterHeight(50f)
        return footer
    }

    /**
     * 刷新的header
     */
    fun getHeader(activity: Context, mRefreshLayout: SmartRefreshLayout): MaterialHeader {
        val header = MaterialHeader(activity).setShowBezierWave(true)
        header.setColorSchemeColors(activity.resources.getColor(R.color.C1_color))
        header.setPrimaryColors(activity.resources.getColor(R.color.C7_color))
        mRefreshLayout.setRefreshHeader(header)
        mRefreshLayout.setHeaderHeight(80f)
        // A rate of 1 makes the header follow the finger one to one.
        mRefreshLayout.setDragRate(1f) //设置拉动比率
        return header
    }

    /**
     * 刷新设置参数
     */
    fun initRefresh(mRefreshLayout: SmartRefreshLayout) {
        mRefreshLayout.setEnableLoadMore(true)//是否启用上拉加载功能, 设置是否开启上拉加载更多功能
        mRefreshLayout.setEnableOverScrollDrag(true) // 设置是否启用越界拖动（仿苹果效果）
        mRefreshLayout.setEnableOverScrollBounce(true) // 设置是否启用越界回弹

        mRefreshLayout.setEnablePureScrollMode(false)         //是否启用纯滚动模式
        mRefreshLayout.setEnableHeaderTranslationContent(true)//是否下拉Header的时候向下平移列表或者内容
        mRefreshLayout.setEnableFooterTranslationContent(true)//是否上拉Footer的时候向上平移列表或者内容
        // With both disable switches on, the list ignores touches until the refresh or load
        // finishes.
        mRefreshLayout.setDisableContentWhenRefresh(true)     //是否在刷新的时候禁止列表的操作
        mRefreshLayout.setDisableContentWhenLoading(true)     //是否在加载的时候禁止列表的操作
        mRefreshLayout.setEnableScrollContentWhenRefreshed(true) //是否在刷新完成时滚动列表显示新的内容
        mRefreshLayout.setEnableScrollContentWhenLoaded(true) //是否在加载完成时滚动列表显示新的内容
        // Auto-load and short-list loading are both off, so loading more starts only when the user
        // pulls up at the bottom of a list that fills the page.
        mRefreshLayout.setEnableAutoLoadMore(false) //是否启用列表惯性滑动到底部时自动加载更多
        mRefreshLayout.setEnableLoadMoreWhenContentNotFull(false) // 是否在列表不满一页时候开启上拉加载功能
        mRefreshLayout.setEnableNestedScroll(false)            //是否启用嵌套滚动
    }
}
