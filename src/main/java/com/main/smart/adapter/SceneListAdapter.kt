/*
 * Binds scene entries to RecyclerView cards and lets the user reorder them by dragging. An entry
 * whose sceneId is "add" is drawn as an add-scene card. Every other entry shows its name, icon and
 * optional timer. Taps on either kind go to the OnItemDragClickListener. A drag helper calls
 * onItemMove and the ViewHolder's select and clear hooks. Each accepted move changes the shared
 * dataList in place, then reports the new order to the listener.
 */
package com.main.smart.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.base.LogCtrl
import com.dragrecyclerview.IItemTouchHelperAdapter
import com.dragrecyclerview.IItemTouchHelperViewHolder
import com.main.smart.mode.TriggerTaskAllBean
import com.module.main.R
import com.lorvinix.BaseRecyclerViewAdapter

import kotlinx.android.synthetic.main.item_scene_set.view.*

import java.util.Collections

/**
 * 情景模式列表
 */
class SceneListAdapter(ctx: Context, val mOnItemDragClickListener: OnItemDragClickListener) : BaseRecyclerViewAdapter<TriggerTaskAllBean.TriggerTaskBean, SceneListAdapter.ViewHolder>(ctx), IItemTouchHelperAdapter {

    private val LOG = LogCtrl.getLog()
    // 场景icon选择器
    val sceneBigOpenIcons = arrayOf(R.drawable.leave_home_icon_shut,R.drawable.home_icon_shu, R.drawable.sleep_icon_shut, R.drawable.lamp_icon_shut, R.drawable.on_vacation_icon_shut, R.drawable.alert_icon_shut)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflating with the parent but attachToRoot false lets the item's layout params resolve
        // against the RecyclerView, while the RecyclerView itself does the attaching.
        val nv = LayoutInflater.from(mContext).inflate(R.layout.item_scene_set, parent, false)
        return ViewHolder(nv)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // Both branches set every child's visibility and click listener, because holders are
        // recycled. Without this, a card last bound to the add entry would keep its hidden fields
        // when reused for a normal scene.
        val bean = dataList[position]
        //判断item类型是否是添加场景的
        if ("add" == bean.sceneId) {
            //添加场景的item
            holder.itemView.sceneTime_tv.visibility = View.INVISIBLE
            holder.itemView.sceneMode_tv.visibility = View.INVISIBLE
            holder.itemView.sceneArr_iv.visibility = View.INVISIBLE
            holder.itemView.sceneArr_iv_word.visibility = View.INVISIBLE
            holder.itemView.sceneMode_iv.visibility = View.INVISIBLE
            holder.itemView.sceneAdd_llt.visibility = View.VISIBLE
            //点击添加场景
            holder.itemView.sceneBg_llt.setOnClickListener {
                mOnItemDragClickListener.onItemAddSceneClick()
            }
            //禁止item点击
            (holder.itemView as LinearLayout).isClickable = false

        } else {
            //正常item
            holder.itemView.sceneTime_tv.visibility = View.VISIBLE
            holder.itemView.sceneMode_tv.visibility = View.VISIBLE
            holder.itemView.sceneArr_iv.visibility = View.VISIBLE
            holder.itemView.sceneArr_iv_word.visibility = View.VISIBLE
            holder.itemView.sceneMode_iv.visibility = View.VISIBLE
            holder.itemView.sceneAdd_llt.visibility = View.GONE
            //非添加场景item的点击事件
            holder.itemView.sceneBg_llt.setOnClickListener {
                mOnItemDragClickListener.onItemShowDialogSceneClick(bean)
            }
            //点击箭头按钮
            holder.itemView.sceneArr_iv.setOnClickListener {
                mOnItemDragClickListener.onItemSceneClick(bean)
            }

            val autoTimer = bean.autoTimer
            val name = bean.name
            val timer = bean.timer

            //定时时间显示 autoTimer   0定时关闭1定时开启
            if (timer != null && autoTimer == 1) {
                holder.itemView.sceneTime_tv.visibility = View.VISIBLE
                holder.itemView.sceneTime_tv.text = timer
            } else {
                // INVISIBLE rather than GONE keeps the timer's slot, so cards with and without a
                // timer keep the same layout.
                holder.itemView.sceneTime_tv.visibility = View.INVISIBLE
            }

            if (name != null) {
                holder.itemView.sceneMode_tv.text = name
            }

            var scenePic:Int = bean.scenePic

            // 越界时使用第一个图标
            if( (scenePic < 0) || (scenePic >= sceneBigOpenIcons.size) ){
                scenePic = 0
            }

            // With six icons, scenePic 5 picks the last drawable. A value of 6 or -1 was already
            // reset to 0 above, so this indexing cannot throw.
            holder.itemView.sceneMode_iv.setImageResource(sceneBigOpenIcons[scenePic])

        }
    }

    /**
     * 提供给 ItemTouchHelper 回调，进行数据替换
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        // A move that starts or ends at the last index is refused. The list does not change,
        // nothing is notified and the listener is not called. With 5 entries, any move touching
        // index 4 is ignored.
        if(!(fromPosition == dataList.size-1 || toPosition == dataList.size-1)){
            // removeAt returns the dragged bean, and add puts it back at toPosition in the
            // shortened list. The entries between the two positions shift by one, so [A,B,C,D]
            // moved from 0 to 2 becomes [B,C,A,D].
            dataList.add(toPosition, dataList.removeAt(fromPosition))
            // The notify comes after the data change, so the RecyclerView animates the same
            // reorder that dataList now holds.
            notifyItemMoved(fromPosition, toPosition)
            // The listener gets the list after the move, so it sees the new order; dragging from 0
            // to 2 (the card below in the two-column grid) moves that entry and reports 0 and 2.
            mOnItemDragClickListener.onStarItemMove(dataList, fromPosition, toPosition)
        }
        // Every request is logged, including refused ones.
        LOG.d("fromPosition:$fromPosition toPosition:$toPosition")
    }

    override fun onItemDismiss(position: Int) {

    }


    /**
     * 回调接口
     */
    interface OnItemDragClickListener {
        /***
         * 点击添加场景
         */
        fun onItemAddSceneClick()

        /**
         * 点击场景
         */
        fun onItemSceneClick(item: TriggerTaskAllBean.TriggerTaskBean)
        /**
         * 点击显示场景
         */
        fun onItemShowDialogSceneClick(item: TriggerTaskAllBean.TriggerTaskBean)

        /**
         * 元素移动
         */
        fun onStarItemMove(list: List<TriggerTaskAllBean.TriggerTaskBean>, fromPosition: Int, toPosition: Int)

    }


    /**
     * onItemSelected gives the dragged card a grey drag background and scales it up by 2%.
     * onItemClear swaps in the normal background and resets scale to 1.0 and alpha to 1, so a card
     * released after a drag looks like the others.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view), IItemTouchHelperViewHolder {

        override fun onItemSelected() {
            itemView.sceneBg_llt.setBackgroundResource(R.drawable.mode_grey_drag_shape)
            itemView.sceneBg_llt.scaleX = 1.02f
            itemView.sceneBg_llt.scaleY = 1.02f
        }

        override fun onItemClear() {
            itemView.sceneBg_llt.setBackgroundResource(R.drawable.mode_while_shape)
            itemView.sceneBg_llt.alpha = 1f
            itemView.sceneBg_llt.scaleX = 1.0f
            itemView.sceneBg_llt.scaleY = 1.0f
        }
    }
}
