/*
 * Binds a list of scene beans into rows. Each row shows either an "add" tile or a scene card with
 * a horizontal strip of trigger and task icons, a name, a time window, weekday text and an on/off
 * switch. Card taps, add-tile taps, switch toggles and drag swaps all go to one
 * OnItemDragClickListener; until setOnItemDragClickListener is called, they are dropped. A
 * MyItemTouchHelperCallback from setItemTouchHelper is handed to each row's switch during binding,
 * so it must be set before rows bind. Drag reordering swaps entries of dataList in place, then
 * notifies the RecyclerView and the listener.
 */
package com.main.smart.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.LogCtrl
import com.custom.SwitchButton
import com.dragrecyclerview.IItemTouchHelperAdapter
import com.dragrecyclerview.IItemTouchHelperViewHolder
import com.dragrecyclerview.MyItemTouchHelperCallback
import com.main.mainCtrl
import com.main.smart.mode.TriggerTaskAllBean
import com.main.smart.setting.adapter.SceneIconAdapter
import com.module.main.R
import com.lorvinix.BaseRecyclerViewAdapter
import java.util.Collections

/**
 * Drag-sortable list of smart scenes; the last entry is the "add" item.
 */
class IntelligentListAdapter(ctx: Context) :
    BaseRecyclerViewAdapter<TriggerTaskAllBean.TriggerTaskBean, IntelligentListAdapter.ViewHolder>(ctx),
    IItemTouchHelperAdapter {

    private val LOG = LogCtrl.getLog()
    private var mOnItemDragClickListener: OnItemDragClickListener? = null
    /**
     * Stays null until setItemTouchHelper is called, and each bind passes its current value to the
     * row's switch, so rows bound earlier keep null.
     */
    private var dragHandle: MyItemTouchHelperCallback? = null

    fun setItemTouchHelper(dragHandle: MyItemTouchHelperCallback) {
        this.dragHandle = dragHandle
    }

    /**
     * There is one view type, so every row inflates the same layout holding both the add tile and
     * the scene card, and binding decides which one is visible.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_intelligent_set, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val bean = dataList[position]
        val assocEn = bean.assocEn
        val autoTimer = bean.autoTimer
        // The add entry is recognised only by assocId equal to "add". Its root view is cast to
        // LinearLayout and made non-clickable, so only the add tile reacts to taps.
        if (bean.assocId == "add") {
            holder.itemView.findViewById<LinearLayout>(R.id.intelligentAdd_llt).visibility = View.VISIBLE
            holder.itemView.findViewById<RelativeLayout>(R.id.intelligentItem_llt).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.intelligentAdd_llt)
                .setOnClickListener {
                    mOnItemDragClickListener?.onItemAddSmartClick()
                }
            (holder.itemView as LinearLayout).isClickable = false
        } else {
            holder.itemView.findViewById<LinearLayout>(R.id.intelligentAdd_llt).visibility = View.GONE
            holder.itemView.findViewById<RelativeLayout>(R.id.intelligentItem_llt).visibility = View.VISIBLE
            val triggerListBeans = bean.triggerList
            val taskListBeans = bean.taskList
            // Trigger icons, then the marker, then task icons share one list. With 3 triggers and
            // 1 task it becomes [trigger0, trigger1, marker, task0]. With no triggers it starts
            // with the marker.
            val trigList = ArrayList<TriggerTaskAllBean.TriggerTaskBean.TriggerTaskListBean>()
            val triggerSize = triggerListBeans.size
            val taskSize = taskListBeans.size
            // At most two trigger icons are shown
            for (i in 0 until triggerSize) {
                trigList.add(triggerListBeans[i])
                if (i == 1) {
                    break
                }
            }
            // Marker entry (all ids -1) between the trigger and task icons
            val arrowBean = TriggerTaskAllBean.TriggerTaskBean.TriggerTaskListBean()
            arrowBean.deviceIds = "-1"
            arrowBean.sid = -1
            arrowBean.dtype = "-1"
            trigList.add(arrowBean)
            // At most two task icons are shown
            for (i in 0 until taskSize) {
                trigList.add(taskListBeans[i])
                if (i == 1) {
                    break
                }
            }
            // A new icon adapter and layout manager are built on every bind. The adapter receives
            // the uncapped counts (3 and 1 in the example above), not the number of icons in
            // trigList.
            val adapterList = SceneIconAdapter(mContext, 0, assocEn, triggerSize, taskSize)
            adapterList.setData(trigList)
            val layoutManager = LinearLayoutManager(mContext)
            layoutManager.orientation = RecyclerView.HORIZONTAL
            holder.itemView.findViewById<RecyclerView>(R.id.sceneIcon_recy).layoutManager = layoutManager
            holder.itemView.findViewById<RecyclerView>(R.id.sceneIcon_recy).adapter = adapterList
            holder.itemView.findViewById<RecyclerView>(R.id.sceneIcon_recy).isHorizontalScrollBarEnabled = true
            holder.itemView.findViewById<TextView>(R.id.intelligentMode_tv).text = bean.name

            val linearLayoutManager2 = LinearLayoutManager(mContext)
            linearLayoutManager2.orientation = LinearLayoutManager.HORIZONTAL
            // The listener captures the bean of this bind. Rebinding a recycled view replaces it,
            // so a tap always reports the row's current bean.
            holder.itemView.findViewById<RelativeLayout>(R.id.intelligentItem_llt)
                .setOnClickListener(View.OnClickListener {
                    if (null != mOnItemDragClickListener) {
                        mOnItemDragClickListener!!.onItemDragClick(bean)
                    }
                })
            val bTimer = bean.bTimer
            val eTimer = bean.eTimer
            // Both ends must be non-empty. For example, "08:00" and "18:00" are shown as
            // "08:00~18:00". The autoTimer check at the end of binding runs after this and sets
            // this view's final visibility.
            if (!bTimer.isNullOrEmpty() && !eTimer.isNullOrEmpty()) {
                holder.itemView.findViewById<TextView>(R.id.sceneTime_tv).text = "$bTimer~$eTimer"
                holder.itemView.findViewById<TextView>(R.id.sceneTime_tv).visibility = View.VISIBLE
            } else {
                holder.itemView.findViewById<TextView>(R.id.sceneTime_tv).visibility = View.GONE
            }
            val weekList = bean.checkWeekList
            val weekText: String? = mainCtrl.getCheckWeekText(mContext, weekList)
            holder.itemView.findViewById<TextView>(R.id.sceneTimeDay_tv).text = weekText

            // Passes dragHandle, which is null when setItemTouchHelper has not been called yet.
            holder.itemView.findViewById<SwitchButton>(R.id.intelligent_sbtn).setOnSetTouchHelper(dragHandle)

            // This listener is attached before the assocEn block below assigns isChecked. Any
            // change notice SwitchButton gives for that assignment therefore reaches this code.
            holder.itemView.findViewById<com.custom.SwitchButton>(R.id.intelligent_sbtn)
                .setOnCheckedChangeListener(object :
                    com.custom.SwitchButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                        // The checked styling matches the assocEn == 1 branch and the unchecked
                        // styling matches assocEn == 0. In addition, it enables (1) or disables
                        // (0) the icon adapter and redraws its icons.
                        if (isChecked) {
                            holder.itemView.findViewById<TextView>(R.id.intelligentMode_tv)
                                .setTextColor(mContext.getColor(R.color.C3_color))
                            holder.itemView.findViewById<RelativeLayout>(R.id.intelligentItem_llt)
                                .setBackgroundResource(R.drawable.mode_while_shape)
                            adapterList.setEnable(1)
                            holder.itemView.findViewById<TextView>(R.id.sceneTimeDay_tv)
                                .setTextColor(mContext.getColor(R.color.C5_color))
                            holder.itemView.findViewById<TextView>(R.id.sceneTime_tv)
                                .setTextColor(mContext.getColor(R.color.C5_color))
                        } else {
                            holder.itemView.findViewById<TextView>(R.id.intelligentMode_tv)
                                .setTextColor(mContext.getColor(R.color.C5_color))
                            holder.itemView.findViewById<RelativeLayout>(R.id.intelligentItem_llt)
                                .setBackgroundResource(R.drawable.mode_grey_shape)
                            adapterList.setEnable(0)
                            holder.itemView.findViewById<TextView>(R.id.sceneTimeDay_tv)
                                .setTextColor(mContext.getColor(R.color.C6_color))
                            holder.itemView.findViewById<TextView>(R.id.sceneTime_tv)
                                .setTextColor(mContext.getColor(R.color.C6_color))
                        }
                        if (mOnItemDragClickListener != null) {
                            // The listener is called after the card has been restyled, and
                            // receives the new checked state plus the switch view itself.
                            mOnItemDragClickListener!!.onItemTimerClick(bean, isChecked, holder.itemView.findViewById(R.id.intelligent_sbtn))
                        }
                        adapterList.notifyDataSetChanged()
                    }
                })
            // Any assocEn value other than 0 or 1 changes neither the colours nor the switch, so a
            // recycled view keeps the look from its previous bind.
            if (assocEn == 0) {
                holder.itemView.findViewById<TextView>(R.id.intelligentMode_tv)
                    .setTextColor(mContext.getColor(R.color.C5_color))
                holder.itemView.findViewById<RelativeLayout>(R.id.intelligentItem_llt)
                    .setBackgroundResource(R.drawable.mode_grey_shape)
                holder.itemView.findViewById<SwitchButton>(R.id.intelligent_sbtn).isChecked = false
                holder.itemView.findViewById<TextView>(R.id.sceneTimeDay_tv).setTextColor(mContext.getColor(R.color.C6_color))
                holder.itemView.findViewById<TextView>(R.id.sceneTime_tv).setTextColor(mContext.getColor(R.color.C6_color))
            } else if (assocEn == 1) {
                holder.itemView.findViewById<TextView>(R.id.intelligentMode_tv)
                    .setTextColor(mContext.getColor(R.color.C3_color))
                holder.itemView.findViewById<RelativeLayout>(R.id.intelligentItem_llt)
                    .setBackgroundResource(R.drawable.mode_while_shape)
                holder.itemView.findViewById<SwitchButton>(R.id.intelligent_sbtn).isChecked = true
                holder.itemView.findViewById<TextView>(R.id.sceneTimeDay_tv)
                    .setTextColor(mContext.getColor(R.color.C5_color))
                holder.itemView.findViewById<TextView>(R.id.sceneTime_tv).setTextColor(mContext.getColor(R.color.C5_color))
            }
            // An autoTimer of 0 uses INVISIBLE, so both texts keep their space. Any other value
            // makes both visible, even if the time text was set to GONE above.
            if (autoTimer == 0) {
                holder.itemView.findViewById<TextView>(R.id.sceneTime_tv).visibility = View.INVISIBLE
                holder.itemView.findViewById<TextView>(R.id.sceneTimeDay_tv).visibility = View.INVISIBLE
            } else {
                holder.itemView.findViewById<TextView>(R.id.sceneTime_tv).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.sceneTimeDay_tv).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Swipe dismissal is ignored, so dataList and the displayed rows stay unchanged.
     */
    override fun onItemDismiss(position: Int) {

    }


    /**
     * Each call looks up views by id again, because the holder caches no references. The drag
     * helper calls these methods when a row is picked up and released.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view), IItemTouchHelperViewHolder {

        /**
         * A dragged card gets the drag shape and is scaled up by 2% on both axes.
         */
        override fun onItemSelected() {
            itemView.findViewById<RelativeLayout>(R.id.intelligentItem_llt)
                .setBackgroundResource(R.drawable.mode_grey_drag_shape)
            itemView.findViewById<RelativeLayout>(R.id.intelligentItem_llt).scaleX = 1.02f
            itemView.findViewById<RelativeLayout>(R.id.intelligentItem_llt).scaleY = 1.02f
        }

        /**
         * Restores mode_while_shape whatever the row's switch state is. The grey shape of a
         * disabled row comes back only when the row is bound again.
         */
        override fun onItemClear() {
            itemView.findViewById<RelativeLayout>(R.id.intelligentItem_llt).setBackgroundResource(R.drawable.mode_while_shape)
            itemView.findViewById<RelativeLayout>(R.id.intelligentItem_llt).alpha = 1f
            itemView.findViewById<RelativeLayout>(R.id.intelligentItem_llt).scaleX = 1f
            itemView.findViewById<RelativeLayout>(R.id.intelligentItem_llt).scaleY = 1f
        }
    }

    /**
     * Suppose dataList has 5 entries, so the add item is at index 4. A move from 1 to 2 swaps
     * those entries. A move from 3 to 4, or from 4 to 3, is ignored. The listener receives
     * dataList itself after the swap.
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        // The last entry (the "add" item) stays in place
        if (fromPosition != dataList.size - 1 && toPosition != dataList.size - 1) {
            Collections.swap(dataList, fromPosition, toPosition)
            notifyItemMoved(fromPosition, toPosition)
            if (mOnItemDragClickListener != null) {
                mOnItemDragClickListener!!.onStarItemMove(dataList, fromPosition, toPosition)
            }
        }
    }

    /**
     * Replaces any earlier listener; all four callbacks go only to the latest one.
     */
    fun setOnItemDragClickListener(onItemDragClickListener: OnItemDragClickListener) {
        mOnItemDragClickListener = onItemDragClickListener
    }

    /**
     * onItemDragClick fires on a card tap, onItemAddSmartClick on the add tile, onItemTimerClick
     * on a switch toggle, and onStarItemMove after each accepted drag swap.
     */
    interface OnItemDragClickListener {

        fun onItemDragClick(item: TriggerTaskAllBean.TriggerTaskBean)

        fun onItemAddSmartClick()

        fun onItemTimerClick(item: TriggerTaskAllBean.TriggerTaskBean, isCheck: Boolean, mSwBtn: SwitchButton)

        fun onStarItemMove(list: List<TriggerTaskAllBean.TriggerTaskBean>, fromPosition: Int, toPosition: Int)
    }


}
