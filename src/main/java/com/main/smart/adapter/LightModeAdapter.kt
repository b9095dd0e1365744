/*
 * Shows a list of ModeBean rows, each with a name, an icon and a check image, and marks at most
 * one row as selected. setSeleceIndex stores the selected position and rebinds every row.
 * onBindViewHolder then shows the check image only on that row and adds a section header above
 * rows whose modeType is "1" or "2".
 */
package com.main.smart.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draletro.ModeBean
import com.module.main.R
import com.lorvinix.BaseRecyclerViewAdapter

class LightModeAdapter(val ctx: Context) : BaseRecyclerViewAdapter<ModeBean, LightModeAdapter.ViewHolder>(ctx) {
    class ViewHolder (view: View) : RecyclerView.ViewHolder(view) {

    }

    /**
     * Holds the selected adapter position; -1 matches no position, so no check image shows until
     * setSeleceIndex is called.
     */
    private var isChecked = -1
    fun setSeleceIndex(index: Int) {
        isChecked = index
        // Rebinds all rows so that the previously checked row hides its check image as well as the
        // new one showing it.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int)
            = ViewHolder(LayoutInflater.from(ctx).inflate(R.layout.item_light_mode_main, parent, false))

    override fun  onBindViewHolder(holder: LightModeAdapter.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val bean = dataList!![position]
        val modeName = bean.modeName
        holder.itemView.findViewById<TextView>(R.id.Led_mode_name_tv).text = modeName
        holder.itemView.findViewById<ImageView>(R.id.Led_mode_icon).setBackgroundResource(bean.moadeIcon)
        holder.itemView.findViewById<ImageView>(R.id.Led_mode_iv).setBackgroundResource(bean.moadeSelectIcon)

        var CheckIconIv = holder.itemView.findViewById<ImageView>(R.id.Led_mode_iv)
        if(isChecked == position){
              CheckIconIv.visibility = View.VISIBLE
         }else{
              // INVISIBLE keeps the check image's space, so the row layout does not shift between
              // selected and unselected.
              CheckIconIv.visibility = View.INVISIBLE
         }
        if(bean.modeType == "1"){
            holder.itemView.findViewById<RelativeLayout>(R.id.led_mode_title).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.led_mode_title_tv).text = ctx.getString(R.string.SH_Led_StaticMode)
        }else if(bean.modeType == "2") {
            holder.itemView.findViewById<RelativeLayout>(R.id.led_mode_title).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.led_mode_title_tv).text = ctx.getString(R.string.SH_Led_Rhythm)
        }else{
            // Set explicitly because a recycled row may still show the header from an earlier
            // binding.
            holder.itemView.findViewById<RelativeLayout>(R.id.led_mode_title).visibility = View.GONE
        }
    }

 }
