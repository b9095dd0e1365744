/*
 * Sets up a SmartRefreshLayout's pull-down header, pull-up footer and scroll behaviour through
 * three independent helpers that share no state. getHeader and getFooter each build an indicator
 * with resource colours, attach it to the given layout, set its height and return it so the caller
 * can adjust it further.
 */
package com.belbenia.optical.view

import android.content.Context

import com.module.sweeper.R
import com.refresh.SmartRefreshLayout
import com.refresh.footer.BallPulseFooter
import com.refresh.header.MaterialHeader
import com.refresh.layout.constant.SpinnerStyle

object RefreshHeaderFooter {

    /**
     * 获取头部刷新布局
     * activity 上下文
     * mRefreshLayout 刷新控件 xml文件中的名称
     */
    fun getHeader(activity: Context, mRefreshLayout: SmartRefreshLayout): MaterialHeader {
        val header = MaterialHeader(activity)
            .setShowBezierWave(true)
        // C1 colours the header's spinner, and the footer's balls use the same C1, so both
        // indicators animate in one colour; C7 fills the wave behind it.
        header.setColorSchemeColors(activity.resources.getColor(R.color.C1_color))
        header.setPrimaryColors(activity.resources.getColor(R.color.C7_color))
        mRefreshLayout.setRefreshHeader(header)
        mRefreshLayout.setHeaderHeight(80f)
        // A drag rate of 1 moves the header one to one with the finger.
        mRefreshLayout.setDragRate(1f)
        return header
    }

    fun getFooter(activity: Context, mRefreshLayout: SmartRefreshLayout): BallPulseFooter {
        val footer = BallPulseFooter(activity)
        footer.setAnimatingColor(activity.resources.getColor(R.color.C1_color))
        // FixedBehind keeps the footer still while the content slides up to reveal it.
        footer.setSpinnerStyle(SpinnerStyle.FixedBehind)
        mRefreshLayout.setRefreshFooter(footer)
        mRefreshLayout.setFooterHeight(50f)
        return footer
    }

    /**
     * Sets behaviour flags only and attaches no header or footer, so getHeader and getFooter must
     * be called for the indicators.
     */
    fun initRefresh(mRefreshLayout: SmartRefreshLayout) {
        mRefreshLayout.setEnableLoadMore(true)                  //是否启用上拉加载功能
        mRefreshLayout.setEnableOverScrollDrag(true)            //是否启用越界拖动（仿苹果效果）
        mRefreshLayout.setEnableOverScrollBounce(true)          //是否启用越界回弹
        mRefreshLayout.setEnablePureScrollMode(false)            //是否启用纯滚动模式
        mRefreshLayout.setEnableHeaderTranslationContent(true)  //是否下拉Header的时候向下平移列表或者内容
        mRefreshLayout.setEnableFooterTranslationContent(true)  //是否上拉Footer的时候向上平移列表或者内容
        mRefreshLayout.setDisableContentWhenRefresh(true)       //是否在刷新的时候禁止列表的操作
        mRefreshLayout.setDisableContentWhenLoading(true)       //是否在加载的时候禁止列表的操作
        mRefreshLayout.setEnableScrollContentWhenRefreshed(true)//是否在刷新完成时滚动列表显示新的内容
        mRefreshLayout.setEnableScrollContentWhenLoaded(true)   //是否在加载完成时滚动列表显示新的内容
        // Load more stays on, but the user must pull to trigger it, and it is off while the list
        // fills less than a page.
        mRefreshLayout.setEnableAutoLoadMore(false)             //设置是否开启在底部自动加载更多
        mRefreshLayout.setEnableLoadMoreWhenContentNotFull(false) //是否在列表不满一页时候开启上拉加载功能
        mRefreshLayout.setEnableNestedScroll(false)             //是否启用嵌套滚动功能
    }
}
