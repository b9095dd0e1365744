/*
 * Adapter for PetsInfoBean rows, each inflated as a SwipeMenuLayout that swipes left to reveal a
 * delete button. Binding derives a mode label, an enable state and a zero-padded hour and minute
 * from the bean. The delete button closes the swipe menu and reports the bean and its position to
 * the OnClickListener given to the constructor.
 */
package com.privoro.pets.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.recyclerview.widget.RecyclerView

import com.base.utils.Config
import com.module.petinfo.R
import com.lorvinix.BaseRecyclerViewAdapter
import com.privoro.pets.mode.PetsInfoBean
import com.swipeiteam.SwipeMenuLayout

class PetsAdapter(ctx: Context, var onBack: OnClickListener) :
    BaseRecyclerViewAdapter<PetsInfoBean, PetsAdapter.ViewHolder?>(ctx!!) {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    interface OnClickListener {
        fun onDelClickListener(item: PetsInfoBean, position: Int)
        fun onItemClickListener(item: PetsInfoBean, position: Int)
    }

    private var isEdit: Boolean = false
    private var isChecked = 0
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mContext)
                .inflate(R.layout.adapter_item_pets, parent, false)
        )
    }

    /**
     * The swipe style is set on every bind because the holder's view may be a recycled row.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        (holder.itemView as SwipeMenuLayout)
            .setIos(true)
            .setLeftSwipe(true)

        val bean = dataList.get(position)
        val list = bean.checkWeekList

        //模式
        var mode: String? = null
        // Only Config.SweeperMode.chargego, converted to Int, maps to a label. Any other mode
        // leaves mode null.
        when (bean.mode) {
            Config.SweeperMode.chargego.toInt() -> {
                mode = mContext.getString(R.string.SH_Cleaner_Action_Charge)
            }

        }
        //是否启用
        val model = if (bean.enable == 1) {
        } else {
        }
        val hour: Int = bean.hour
        val min: Int = bean.min
        var sHour = "$hour"
        var sMin = "$min"
        // One-digit values are padded to two digits: hour 7 and min 5 become "07" and "05", while
        // 12 stays "12".
        if (hour < 10) {
            sHour = "0$sHour"
        }
        if (min < 10) {
            sMin = "0$sMin"
        }


        holder.itemView.findViewById<Button>(R.id.btnDelete)
            .setOnClickListener( View.OnClickListener {
                (holder.itemView as SwipeMenuLayout).quickClose()
                // The click handler captures the bean and position of this bind, and the next bind
                // of the holder replaces it.
                onBack.onDelClickListener(bean, position)
            })

    }

    fun setChecked(i: Int) {
        isChecked = i
    }

    fun setEdit(flags: Boolean) {
        isEdit = flags
    }
}
