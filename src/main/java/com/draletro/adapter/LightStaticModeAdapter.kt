/*
 * Shows a list of ModeBean entries as rows with a name, an icon and a selected or unselected look,
 * with at most one position marked as selected. setSeleceIndex stores that position and redraws
 * every row, and each bind compares its position against it to choose opacity and backgrounds.
 * When isLight2wFlag is set, section headers appear above two positions, and a settings button
 * shows only for the two rhythm mode ids. That button is enabled only on the selected row, and a
 * click hands the row's bean and position to the onAdapterModeCallback.
 */
package com.draletro.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.base.utils.Config
import com.draletro.ModeBean
import com.module.device.R
import com.lorvinix.BaseRecyclerViewAdapter

class LightStaticModeAdapter( val ctx: Context,val  isLight2wFlag :Boolean,val onAdapterMode :onAdapterModeCallback) :
    BaseRecyclerViewAdapter<ModeBean, LightStaticModeAdapter.ViewHolder>(ctx) {

    class ViewHolder( view: View): RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(ctx).inflate(R.layout.item_light_static_mode,parent,false)
        return ViewHolder(view)
    }

    /**
     * -1 matches no position because positions start at 0, so no row looks selected until
     * setSeleceIndex is called.
     */
    private var isChecked :Int = -1
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super<BaseRecyclerViewAdapter>.onBindViewHolder(holder,position)
        val modeBean : ModeBean = getDataList()[position]
        val modeName = modeBean.modeName
        holder.itemView.findViewById<TextView>(R.id.Led_mode_name_tv).text = modeName
        holder.itemView.findViewById<ImageView>(R.id.Led_mode_icon).setBackgroundResource(modeBean.moadeIcon)
        if (isLight2wFlag) {
            holder.itemView.findViewById<TextView>(R.id.title_tv).apply {
                // This hides the settings button on the first row, but the rhythm-id check below
                // runs for every row and can show it again.
                if (position == 0) {
                    text = ctx.getString(R.string.SH_Led_StaticMode)
                    holder.itemView.findViewById<ImageButton>(R.id.mode_set).visibility = View.GONE
                    visibility = View.VISIBLE
                } else if (position == getDataList().size - 3) {
                    text = ctx.getString(R.string.SH_Led_Rhythm)
                    visibility = View.VISIBLE
                } else {
                    visibility = View.GONE
                }
            }

            // Rhythm rows always show the button, but it is dimmed to 0.5 and disabled unless this
            // row is the selected one.
            if (modeBean.modeId == Config.LightMode.bulb_mode_rhythm_awaken ||
                modeBean.modeId == Config.LightMode.bulb_mode_rhythm_asleep){
                holder.itemView.findViewById<ImageButton>(R.id.mode_set).visibility = View.VISIBLE
                if (isChecked == position){
                    holder.itemView.findViewById<ImageButton>(R.id.mode_set).apply {
                        this.alpha = 1f
                        this.isEnabled = true
                    }

                } else{
                    holder.itemView.findViewById<ImageButton>(R.id.mode_set).apply {
                        this.alpha = 0.5f
                        this.isEnabled = false
                    }
                }
            } else{
                holder.itemView.findViewById<ImageButton>(R.id.mode_set).visibility = View.GONE
            }
        } else{
            holder.itemView.findViewById<TextView>(R.id.title_tv).visibility = View.GONE
        }

        // The selected row gets full opacity and its own select background, and every other row
        // gets 0.6 opacity and a shared background.
        if (isChecked == position) {
            holder.itemView.findViewById<TextView>(R.id.Led_mode_name_tv).alpha = 1f
            holder.itemView.findViewById<ImageView>(R.id.Led_mode_icon).alpha = 1f
            holder.itemView.findViewById<ImageView>(R.id.Led_mode_iv).setBackgroundResource(modeBean.moadeSelectIcon)
        } else {
            holder.itemView.findViewById<TextView>(R.id.Led_mode_name_tv).alpha = 0.6f
            holder.itemView.findViewById<ImageView>(R.id.Led_mode_icon).alpha = 0.6f
            holder.itemView.findViewById<ImageView>(R.id.Led_mode_iv).background = ctx.resources.getDrawable(
                R.drawable.lamp_static_state_bg)
        }
        // The listener is set again on every bind so it captures this row's current bean and
        // position. It is attached even when the button is hidden.
        holder.itemView.findViewById<ImageButton>(R.id.mode_set).setOnClickListener {
            onAdapterMode.onStaticModeSetCallback(modeBean,position)
        }
    }

    /**
     * Every row is redrawn because both the old and the new selected rows change appearance.
     */
    fun setSeleceIndex(index : Int){
        this.isChecked = index
        notifyDataSetChanged()
    }
    fun getSeleceIndex(): Int{
        return  this.isChecked
    }
    /**
     * Receives settings-button clicks from the rhythm rows, together with the bound bean and its
     * list position.
     */
    interface onAdapterModeCallback{
        fun onStaticModeSetCallback(modeBean: ModeBean,position: Int)
    }

}
