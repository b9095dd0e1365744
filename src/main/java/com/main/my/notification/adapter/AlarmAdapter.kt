package com.main.my.notification.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.main.mainCtrl
import com.main.my.notification.mode.MessageAlarm
import com.module.main.R

/** Rows of the alarm list. */
class AlarmAdapter(var ctx: Context, var width: Int, var onCallback: onCallBack, var cid: Int) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var dataList: List<MessageAlarm.ListBean> = ArrayList()

    private var isShowCheck: Boolean = false

    /** Only the list is swapped; the caller notifies. */
    fun setData(beanList: List<MessageAlarm.ListBean>) {
        dataList = beanList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_alarm_pager, parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, pos: Int) {
        val bean = dataList[pos]
        val v = holder.itemView
        var event = mainCtrl.mCache.getEventLangsName(cid, bean.itemEvent.toString())
        if (event.contains("%1")) event = String.format(event, bean.itemName)
        if (event.isEmpty()) event = bean.itemEvent.toString()
        for (i in 0 until bean.itemValueList.size) {
            event = event.replace("\${#${i + 1}}", bean.itemValueList[i])
        }
        v.findViewById<TextView>(R.id.alarmName_tv).text = bean.itemName
        v.findViewById<TextView>(R.id.alarmEvent_tv).text = event
        v.findViewById<TextView>(R.id.alarmTime_tv).text = bean.alarmTime
        val check = v.findViewById<ImageView>(R.id.alarmCheck_img)
        check.visibility = if (isShowCheck) View.VISIBLE else View.GONE
        check.setImageResource(if (bean.check) R.drawable.public_choice02 else R.drawable.public_choice01)
        v.findViewById<LinearLayout>(R.id.alarmItem_llt).setOnClickListener {
            if (isShowCheck) {
                bean.check = !bean.check
                notifyItemChanged(pos)
                if (bean.check) onCallback.onCheckSelectAll() else onCallback.onCancelAllSel()
            } else {
                onCallback.onItemClickListener(bean, pos)
            }
        }
        v.findViewById<LinearLayout>(R.id.alarmItem_llt).setOnLongClickListener {
            onCallback.onLongClickListener()
            true
        }
    }

    // An item starts a new group when its alarm day differs from the previous item's
    fun isItemHeader(pos: Int): Boolean =
        pos == 0 || dataList.size <= 1 || dataList[pos - 1].alarmDay != dataList[pos].alarmDay

    fun getGroupName(pos: Int): String? = dataList[pos].alarmDay

    override fun getItemCount(): Int = dataList.size

    fun setShowCheckbox(isCheck: Boolean) {
        isShowCheck = isCheck
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    interface onCallBack {
        fun onItemClickListener(listBean: MessageAlarm.ListBean, position: Int)
        fun onLongClickListener()
        fun onCheckSelectAll()
        fun onCancelAllSel()
    }
}
