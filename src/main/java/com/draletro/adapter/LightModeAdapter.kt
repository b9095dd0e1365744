/*
 * Shows ModeBean items as named icons in the item_light layout, giving the row at isChecked its
 * selected icon and every other row its normal one.
 */
package com.draletro.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draletro.ModeBean
import com.module.device.R
import com.lorvinix.BaseRecyclerViewAdapter

class LightModeAdapter(val ctx: Context) : BaseRecyclerViewAdapter<ModeBean, LightModeAdapter.ViewHolder>(ctx) {
    private var isChecked = -1
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate = LayoutInflater.from(mContext).inflate(R.layout.item_light, parent, false)
        return ViewHolder(inflate)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
       val data = dataList[position]
        holder.itemView.findViewById<TextView>(R.id.itemLight_tv).text = data.modeName
        // Both branches set an icon, so a recycled row never keeps the previous row's image.
        if (isChecked == position) {
            holder.itemView.findViewById<ImageView>(R.id.itemLight_iv).setImageResource(data.moadeSelectIcon)
        } else {
            holder.itemView.findViewById<ImageView>(R.id.itemLight_iv).setImageResource(data.moadeIcon)
        }
    }

    /**
     * Stores the highlighted position, -1 for none, without refreshing; the caller has to notify
     * the adapter so rows rebind.
     */
    fun setChecked(ischecked: Int) {
        isChecked = ischecked
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
