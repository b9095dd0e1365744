/*
 * Sets up a SmartRefreshLayout's pull-down header, pull-up footer and scrolling behaviour from one
 * shared object. getHeader and getFooter each create an indicator tinted with app colours, attach
 * it to the given layout with a fixed height and return it so the caller can keep a reference.
 * initRefresh sets the drag and content-interaction flags. Each call acts only on the layout
 * passed in, so they can be called in any order.
 */
package com.main.view

import android.content.Context
import com.module.main.R
import com.refresh.SmartRefreshLayout
import com.refresh.footer.BallPulseFooter
import com.refresh.header.MaterialHeader
import com.refresh.layout.constant.SpinnerStyle

object RefreshHeaderFooter {

    fun getFooter(activity: Context, mRefreshLayout: SmartRefreshLayout):BallPulseFooter{
        //上拉刷新加载
        //1.1创建加载动画效果
        val footer: BallPulseFooter = BallPulseFooter(activity)
        // Context.getColor(int) requires API level 23 or higher.
        footer.setAnimatingColor(activity.getColor(R.color.C1_color))

        // FixedBehind keeps the footer still behind the content, so it is revealed as the list is
        // dragged up.
        footer.setSpinnerStyle(SpinnerStyle.FixedBehind)
        mRefreshLayout.setRefreshFooter(footer) //加载Footerview效果
        mRefreshLayout.setFooterHeight(50f)
        return footer
    }

    fun getHeader(activity: Context, mRefreshLayout: SmartRefreshLayout):MaterialHeader{
        //下拉刷新加载
        //1.1 创建加载动画效果
        val header: MaterialHeader = MaterialHeader(activity)
            .setShowBezierWave(true)
        header.setColorSchemeColors(activity.getColor(R.color.C1_color))
        header.setPrimaryColors(activity.getColor(R.color.C7_color))

        mRefreshLayout.setRefreshHeader(header)
        mRefreshLayout.setHeaderHeight(80f)
        // A drag rate of 1.0 makes the header move the same distance as the finger.
        mRefreshLayout.setDragRate(1.0f)
        return header
    }

    /**
     * Enables load-more and over-scroll bounce, and blocks list interaction while a refresh or
     * load is running.
     */
    fun initRefresh(mRefreshLayout: SmartRefreshLayout){
        mRefreshLayout.setEnableLoadMore(true)
        mRefreshLayout.setEnableOverScrollDrag(true) //开启越界拖动
        mRefreshLayout.setEnableOverScrollBounce(true) //开启越界回弹功能

        mRefreshLayout.setEnablePureScrollMode(false) //关闭纯滚动模式
        mRefreshLayout.setEnableHeaderTranslationContent(true) //开启Header拖动，Content跟随一起拖动
        mRefreshLayout.setEnableFooterTranslationContent(true) //开启Footer拖动内容跟随一起移动
        mRefreshLayout.setDisableContentWhenRefresh(true) //是否在刷新的时候禁止列表的操作
        mRefreshLayout.setDisableContentWhenLoading(true) //是否在加载的时候禁止列表的操作

        mRefreshLayout.setEnableScrollContentWhenRefreshed(true)//是否在刷新完成时滚动列表显示新的内容
        mRefreshLayout.setEnableScrollContentWhenLoaded(true)//是否在加载完成时滚动列表显示新的内容
        // With auto-load and the not-full case both off, load-more fires only on an explicit
        // pull-up of a list that fills more than one page.
        mRefreshLayout.setEnableAutoLoadMore(false) //是否启用列表惯性滑动到底部时自动加载更多
        mRefreshLayout.setEnableLoadMoreWhenContentNotFull(false) //是否在列表不满一页时候开启上拉加载功能
    }
}
