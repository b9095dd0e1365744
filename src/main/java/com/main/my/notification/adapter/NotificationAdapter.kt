/*
 * Binds a list of notification items to RecyclerView rows, showing each item's title, content and
 * alarm time, and passes row taps to the callback with the item and its position. setData swaps
 * the whole list but does not refresh the views. isItemHeader and getGroupName let another
 * component group rows by alarm day.
 */
package com.main.my.notification.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.base.LogCtrl
import com.main.my.notification.mode.MessageNotification
import com.module.main.R

class NotificationAdapter(var ctx: Context, var width: Int, var onCallback: onCallBack, var cid: Int) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val LOG = LogCtrl.getLog()
    /**
     * Starts empty so getItemCount returns 0 before setData; the non-null assertions elsewhere
     * rely on this never becoming null.
     */
    private var dataList: List<MessageNotification.ItemsBean>? = ArrayList()

    private var isShowCheck: Boolean = false

    /**
     * Keeps the caller's list reference, so later changes to that list show up here.
     */
    fun setData(beanList: List<MessageNotification.ItemsBean>) {
        dataList = beanList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_notification_pager, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, pos: Int) {
        val viewHolder = holder as ViewHolder
        val bean = dataList!![pos]
        val time = bean.alarmTime

        val event = bean.itemEvent

        viewHolder.itemView.findViewById<LinearLayout>(R.id.notifiAlarm_rl)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Reads dataList when tapped, not when bound, so a list swapped in since binding
                // supplies the item at pos.
                onCallback?.onItemClickListener(dataList!![pos], pos)
            }
        })

        viewHolder.itemView.findViewById<LinearLayout>(R.id.notifiAlarm_rl)?.setOnLongClickListener {
            // Returning false leaves the long press unconsumed.
            false
        }

        viewHolder.itemView.findViewById<TextView>(R.id.notifTip_tv).setText(bean.title)
        viewHolder.itemView.findViewById<TextView>(R.id.notifName_tv).setText(bean.content)
        viewHolder.itemView.findViewById<TextView>(R.id.notifTime_tv).setText(time)

    }


    // An item starts a new group when its alarm day differs from the previous item's
    fun isItemHeader(pos: Int): Boolean {
        // With days [A, A, B], positions 0 and 2 are headers; a list of zero or one items makes
        // every position a header.
        return pos == 0 || dataList!!.size <= 1 || dataList?.get(pos - 1)?.alarmDay != dataList?.get(pos)?.alarmDay
    }


    fun getGroupName(pos: Int) : String? {
        if(dataList != null)
           // Throws for a pos outside the list.
           return dataList!![pos]?.alarmDay
        else return null
    }

    override fun getItemCount(): Int {
        return dataList!!.size
    }

    private fun dip2px(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 rounds to nearest: 10dp at density 2.75 gives 27.5 + 0.5 = 28px.
        return (dpValue * scale + 0.5f).toInt()
    }

    fun setShowCheckbox(isCheck: Boolean) {
        isShowCheck = isCheck
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    interface onCallBack {
        fun onItemClickListener(listBean: MessageNotification.ItemsBean, position: Int)
        fun onLongClickListener()
        fun onCheckSelectAll()
        fun onCancelAllSel()
    }
}
