/*
 * Lists ModeBean modes with a name, an icon and a selection marker, and shows a section title
 * above items whose modeType is "1" or "2". Selection is a single index set through
 * setSeleceIndex, which refreshes the whole list so the marker moves at once.
 */
package com.draletro.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draletro.ModeBean
import com.module.device.R
import com.lorvinix.BaseRecyclerViewAdapter

class LightSelectModeAdapter(val ctx: Context) : BaseRecyclerViewAdapter<ModeBean, LightSelectModeAdapter.ViewHolder>(ctx) {
    /**
     * Selected row index; -1 means no row shows the marker.
     */
    private var isChecked = -1
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val inflate =
            LayoutInflater.from(ctx).inflate(R.layout.item_light_mode_light, parent, false)
        return ViewHolder(inflate)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val ledModeBean = dataList[position]
        val name = ledModeBean.modeName
        holder.itemView.findViewById<TextView>(R.id.Led_mode_name_tv).text = name
        // Both icons are set as backgrounds rather than image sources; the marker drawable is
        // always set and only its visibility changes with selection.
        holder.itemView.findViewById<ImageView>(R.id.Led_mode_icon)
            .setBackgroundResource(ledModeBean.moadeIcon)
        holder.itemView.findViewById<ImageView>(R.id.Led_mode_iv)
            .setBackgroundResource(ledModeBean.moadeSelectIcon)

        if (isChecked == position) {
            holder.itemView.findViewById<ImageView>(R.id.Led_mode_iv).visibility = View.VISIBLE
        }else{
            // INVISIBLE keeps the marker's space, so names line up whether a row is selected or
            // not.
            holder.itemView.findViewById<ImageView>(R.id.Led_mode_iv).visibility = View.INVISIBLE
        }

        val modeType = ledModeBean.modeType  //1 静态
        // The title shows on every item of type "1" or "2", not just the first of each; any other
        // type hides it with GONE.
        if (modeType == "1") {
            holder.itemView.findViewById<RelativeLayout>(R.id.led_mode_title).visibility =
                View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.led_mode_title_tv)
                .text = ctx.getString(R.string.SH_Led_StaticMode)

        } else if (modeType == "2") {
            holder.itemView.findViewById<RelativeLayout>(R.id.led_mode_title).visibility =
                View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.led_mode_title_tv)
                .text = ctx.getString(R.string.SH_Led_Rhythm)
        } else {
            holder.itemView.findViewById<RelativeLayout>(R.id.led_mode_title).visibility =
                View.GONE
        }

    }

    fun setSeleceIndex(index:Int) {
        isChecked = index
        // Rebinds every row, so both the previously selected and the newly selected row update.
        notifyDataSetChanged()
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
