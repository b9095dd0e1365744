/*
 * Shows a list of drawable resource IDs as icons, each with a selection overlay that is visible
 * only at selectIndex. setData, setType and setSeleceIndex each replace their state and call
 * notifyDataSetChanged, after which getView rebuilds each visible item. With flagType "1" the
 * overlay is tuo_icon tinted by position; otherwise it is intelligence_select_frame.
 */
package com.main.smart.setting.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView

import com.module.main.R

class SceneIntelligenceAdapter(val ctx: Context) : BaseAdapter() {

    /**
     * Holds drawable resource IDs; getView passes each one to getDrawable, so every entry must
     * name a drawable.
     */
    private var mList: List<Int> = ArrayList()
    private var selectIndex = 0
    private var flagType = "1"

    /**
     * Reuses the offered view through the VH stored in its tag, and inflates and caches the two
     * ImageViews only when no view is passed in.
     */
    override fun getView(position: Int, view: View?, parent: ViewGroup?): View {
        var view = view
        var vh: VH? = null
        if (view == null) {
            view = LayoutInflater.from(ctx).inflate(R.layout.item_sence_intelligence_bg, null)
            vh = VH()
            vh.icon_bg = view.findViewById<View>(R.id.icon_bg) as ImageView
            vh.icon_select = view.findViewById<View>(R.id.icon_select) as ImageView
            view!!.tag = vh
        } else {
            vh = view.tag as VH
        }
        val item = mList[position]
        vh.icon_bg?.let { imageView -> imageView.setImageDrawable(ctx.getResources().getDrawable(item)) }

        // Example: with flagType "1", position 2 gets tuo_icon tinted color_7B5DE9. Positions
        // above 5 get no setColorFilter call in this branch.
        if ("1" == flagType) {//不显示边框时按位置着色
            vh.icon_select?.let { imageView -> imageView.setImageDrawable(ctx.getResources().getDrawable(R.drawable.tuo_icon)) }
            when (position) {
                0 -> vh.icon_select?.let { imageView -> imageView.setColorFilter(ctx.getResources().getColor(R.color.color_372FFF)) }
                1 -> vh.icon_select?.let { imageView -> imageView.setColorFilter(ctx.getResources().getColor(R.color.color_0DA8FD)) }
                2 -> vh.icon_select?.let { imageView -> imageView.setColorFilter(ctx.getResources().getColor(R.color.color_7B5DE9)) }
                3 -> vh.icon_select?.let { imageView -> imageView.setColorFilter(ctx.getResources().getColor(R.color.color_FBBB33)) }
                4 -> vh.icon_select?.let { imageView -> imageView.setColorFilter(ctx.getResources().getColor(R.color.color_26C6DA)) }
                5 -> vh.icon_select?.let { imageView -> imageView.setColorFilter(ctx.getResources().getColor(R.color.color_F24724)) }
            }
        } else {
            //显示边框时设置边框图片
            vh.icon_select?.let { imageView -> imageView.setImageDrawable(ctx.getResources().getDrawable(R.drawable.intelligence_select_frame)) }
        }

        // Visibility is set in both branches so a reused view does not keep the overlay state of
        // another position.
        if (selectIndex == position) {
            vh.icon_select?.let { imageView -> imageView.setVisibility(View.VISIBLE) }
        } else {
            vh.icon_select?.let { imageView -> imageView.setVisibility(View.INVISIBLE) }
        }

        return view!!
    }

    fun setData(data: List<Int>) {
        mList = data
        notifyDataSetChanged()
    }

    /**
     * 设置显示类型，非"1"时显示边框
     */
    fun setType(type: String) {
        flagType = type
        notifyDataSetChanged()

    }

    /**
     * index is not checked against getCount; a value outside the list hides the overlay on every
     * item.
     */
    fun setSeleceIndex(index: Int) {
        this.selectIndex = index
        notifyDataSetChanged()
    }


    override fun getCount(): Int {
        return mList.size
    }

    override fun getItem(arg0: Int): Int {
        return mList[arg0]
    }

    /**
     * IDs are positions, so an item's ID changes when setData reorders the list.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    class VH {
        var icon_bg: ImageView? = null
        var icon_select: ImageView? = null
    }

}
