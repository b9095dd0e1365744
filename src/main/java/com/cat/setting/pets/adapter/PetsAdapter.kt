/*
 * Shows PetsInfoBean entries as swipeable rows and reports deletions through the OnClickListener
 * given at construction. Binding a row reads the bean's mode, hour and minute, pads the time parts
 * and wires the delete button to close the swipe menu before calling onDelClickListener.
 * setChecked and setEdit only store values in the adapter's fields.
 */
package com.cat.setting.pets.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.recyclerview.widget.RecyclerView

import com.base.utils.Config
import com.cat.setting.pets.mode.PetsInfoBean
import com.module.cat.R
import com.lorvinix.BaseRecyclerViewAdapter
import com.swipeiteam.SwipeMenuLayout

class PetsAdapter (ctx: Context,var onBack: OnClickListener) :
    BaseRecyclerViewAdapter<PetsInfoBean, PetsAdapter.ViewHolder>(ctx) {
    private var isChecked: Int=0
    private var isEdit: Boolean=false

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    }
    interface OnClickListener {
        fun onItemClickListener(item: PetsInfoBean, position: Int)
        fun onDelClickListener(item: PetsInfoBean, position: Int)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.adapter_item_pets, parent, false)
        return ViewHolder(view)
    }

    /**
     * The row's root view must be a SwipeMenuLayout, because it is cast both here and in the
     * delete handler; any other root type throws ClassCastException.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        (holder.itemView as SwipeMenuLayout).setIos(true).setLeftSwipe(true)
        val bean = dataList[position]
        val checkWeekList = bean.getCheckWeekList()
        val msg: String
        when (bean.getMode()) {
            Config.SweeperMode.chargego.toInt() -> {
                msg = mContext.getString(R.string.SH_Cleaner_Action_Charge)
            }
        }
        bean.getEnable()
        val hour = bean.getHour()
        val min = bean.getMin()
        var timeH = hour.toString()
        var timeMin = min.toString()
        // Single digits get a leading zero, so an hour of 7 and a minute of 5 become "07" and
        // "05", while 10 and above stay unchanged.
        if (hour < 10) {
            timeH = "0" + timeH
        }
        if (min < 10) {
            timeMin = "0" + timeMin
        }
        // The handler captures the position from this bind, so it reports the index the row had
        // when it was last bound.
        holder.itemView.findViewById<Button>(R.id.btnDelete).setOnClickListener {
            (holder.itemView as SwipeMenuLayout).quickClose()
            onBack.onDelClickListener(bean, position)
        }
    }
    fun setChecked(isChecked: Int) {
        this.isChecked = isChecked
    }
    fun setEdit(edit: Boolean) {
        this.isEdit = edit
    }

}
