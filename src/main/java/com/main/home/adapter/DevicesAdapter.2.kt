package com.main.home.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.base.analysis.DevicesBean
import com.dragrecyclerview.IItemTouchHelperAdapter
import com.dragrecyclerview.IItemTouchHelperViewHolder
import com.module.main.R
import com.lorvinix.BaseRecyclerViewAdapter
import java.util.Collections

/**
 * Binds DevicesBean.ListBean rows and supports reordering them by drag through
 * IItemTouchHelperAdapter.
 */
class DevicesAdapter : BaseRecyclerViewAdapter<DevicesBean.ListBean, DevicesAdapter.ViewHolder>(),
    IItemTouchHelperAdapter {

    private var mOnClickListener: OnClickListener? = null
    /**
     * 设置点击事件
     */
    fun setOnClickListener(onClickListener: OnClickListener) {
        mOnClickListener = onClickListener
    }

    interface OnClickListener {
        /**
         * 点击区域1
         */
        fun onHomeItem1ClickListener(
            item: DevicesBean.ListBean,
            position: Int,
            icon: ImageView,
            text: TextView,
            stateText: TextView
        )

        /**
         * 点击区域2
         */
        fun onHomeItem2ClickListener(
            item: DevicesBean.ListBean,
            position: Int,
            icon: ImageView,
            text: TextView,
            stateText: TextView
        )

        /**
         * 点击区域3
         */
        fun onHomeItem3ClickListener(
            item: DevicesBean.ListBean,
            position: Int,
            icon: ImageView,
            text: TextView,
            stateText: TextView
        )

        /**
         * 点击区域4
         */
        fun onHomeItem4ClickListener(
            item: DevicesBean.ListBean,
            position: Int,
            icon: ImageView,
            text: TextView,
            stateText: TextView
        )

        /**
         * 点击设备图标
         */
        fun onClickDeviceIconClickListener(
            item: DevicesBean.ListBean,
            position: Int
        )
    }

    private var mOnItemDragClickListener: OnItemDragClickListener? = null

    interface OnItemDragClickListener {
        fun onStarItemMove(list: MutableList<DevicesBean.ListBean>, fromPosition: Int, toPosition: Int)
    }

    fun setOnItemDragClickListener(onItemDragClickListener: OnItemDragClickListener) {
        mOnItemDragClickListener = onItemDragClickListener
    }

    // Only items of the same share group can swap; the "shareSetItem" entry never moves.
    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        // Moves are allowed only between two items that are not "shareSetItem" and have the same
        // isShare value. This keeps shared and own devices in their own blocks and keeps that
        // entry pinned. A list of one item has nothing to swap with.
        if (dataList.size > 1 && dataList[fromPosition].ID != "shareSetItem" && dataList[toPosition].ID != "shareSetItem" &&
            dataList[fromPosition].isShare == dataList[toPosition].isShare) {
            // Adjacent swaps, repeated as the drag passes each row, carry an item across several
            // rows. A single remove/insert would not be needed.
            Collections.swap(dataList, fromPosition, toPosition)
            notifyItemMoved(fromPosition, toPosition)
            // The listener gets the reordered list after each single swap, so it may be called
            // many times in one drag.
            mOnItemDragClickListener?.onStarItemMove(dataList, fromPosition, toPosition)
        }
    }

    /**
     * Swipe-to-dismiss is a no-op, so no item is ever removed by a swipe.
     */
    override fun onItemDismiss(position: Int) {

    }


    class ViewHolder(view: View) : RecyclerView.ViewHolder(view), IItemTouchHelperViewHolder {


        /**
         * item被选中时背景等状态的改变
         */
        override fun onItemSelected() {
            itemView.findViewById<LinearLayout>(R.id.homeAll_devices_llt)
                .setBackgroundResource(R.drawable.home_shape_long_grey)
            // The 1.04 scale enlarges the lifted card by 4%. onItemClear resets it to 1.0.
            itemView.findViewById<LinearLayout>(R.id.homeAll_devices_llt).scaleX = 1.04f
            itemView.findViewById<LinearLayout>(R.id.homeAll_devices_llt).scaleY = 1.04f
        }

        /**
         * item松开后恢复状态
         */
        override fun onItemClear() {
            itemView.findViewById<LinearLayout>(R.id.homeAll_devices_llt)
                .setBackgroundResource(R.drawable.home_shape_white)
            // Alpha is reset here even though onItemSelected never changes it. This undoes any
            // fade applied elsewhere during the drag, because the view is recycled.
            itemView.findViewById<LinearLayout>(R.id.homeAll_devices_llt).alpha = 1.0f
            itemView.findViewById<LinearLayout>(R.id.homeAll_devices_llt).scaleX = 1.0f
            itemView.findViewById<LinearLayout>(R.id.homeAll_devices_llt).scaleY = 1.0f
        }
    }
}
