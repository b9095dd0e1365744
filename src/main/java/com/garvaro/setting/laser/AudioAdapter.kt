/*
 * Renders the voice-package rows for one device. Each of the first six positions gets a label, and
 * its button is styled from values cached in SweeperCtrl.mMemoryCache under keys made of deviceID
 * plus "curVoicePackage", "message" or "process". onBindViewHolder maps each position to a package
 * code and passes it to updateView, which picks one of three button states: in use, loading with a
 * percent, or gray tap-to-load. A tap reports the position through onSetVoicePackage and stores it
 * in isClickPostion, so later rebinds of that row show progress or, after a "fail" message, fall
 * back to tap-to-load. The isClick flag ties binding and tapping together.
 */
package com.garvaro.setting.laser

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.base.LogCtrl
import com.module.sweeper.R
import com.lorvinix.BaseRecyclerViewAdapter
import com.garvaro.SweeperCtrl

class AudioAdapter(
        var ctx: Context,
        var onCallback: onSetVoicePackage?,
        var deviceID: String?
    ) :
    BaseRecyclerViewAdapter<String, AudioAdapter.ViewHolder>(ctx) {
    /**
     * Set true by updateView whenever a bound row's code equals the current package, and reset to
     * false after a tap is accepted; it is one flag for the whole adapter, not one per row.
     */
    private var isClick = false
    /**
     * Shared by all rows: holds the progress value last read from the cache, or "0" written when a
     * tap is accepted.
     */
    private var process: String? = null
    private val LOG = LogCtrl.getLog()
    /**
     * Position of the last accepted tap, or -1 before any tap; updateView compares against it to
     * decide whether a non-current row shows progress.
     */
    private var isClickPostion = -1
    interface onSetVoicePackage {
        /**
         * Receives the tapped adapter position, not the package code.
         */
        fun onCallBackClickVoicePackage(position: Int)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.adapter_item_audio, parent, false)
        return ViewHolder(view)
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int
    ) {
        super.onBindViewHolder(holder, position)
        val data = dataList[position]
        // Read once per bind; the click listener below captures this value, so a tap checks the
        // package that was current when the row was bound.
        val curVoicePackage =
            SweeperCtrl.mMemoryCache[deviceID + "curVoicePackage"]
        // Each position maps to a fixed package code that is compared with the cached current one;
        // for example, position 3 uses "0" and position 0 uses "3". Positions above 5 get no label
        // or styling, only the click listener.
        when (position) {
            0 -> {
                holder.itemView.findViewById<TextView>(R.id.cleanTime_tv)
                    .text = ctx.getString(R.string.SH_Cleaner_VoicePrompts_Language1)
                updateView(
                    holder,
                    "3",
                    curVoicePackage,
                    position
                )
            }
            1 -> {
                holder.itemView.findViewById<TextView>(R.id.cleanTime_tv)
                    .text = ctx.getString(R.string.SH_Cleaner_VoicePrompts_Language2)
                updateView(
                    holder,
                    "1",
                    curVoicePackage,
                    position
                )
            }
            2 -> {
                holder.itemView.findViewById<TextView>(R.id.cleanTime_tv)
                    .text = ctx.getString(R.string.SH_Cleaner_VoicePrompts_Language3)
                updateView(
                    holder,
                    "2",
                    curVoicePackage,
                    position
                )
            }
            3 -> {
                holder.itemView.findViewById<TextView>(R.id.cleanTime_tv)
                    .text = ctx.getString(R.string.SH_Cleaner_VoicePrompts_Language4)
                updateView(
                    holder,
                    "0",
                    curVoicePackage,
                    position
                )
            }
            4 -> {
                holder.itemView.findViewById<TextView>(R.id.cleanTime_tv)
                    .text = ctx.getString(R.string.SH_Cleaner_VoicePrompts_Language5)
                updateView(
                    holder,
                    "4",
                    curVoicePackage,
                    position
                )
            }
            5 -> {
                holder.itemView.findViewById<TextView>(R.id.cleanTime_tv)
                    .text = ctx.getString(R.string.SH_Cleaner_VoicePrompts_Language6)
                updateView(
                    holder,
                    "5",
                    curVoicePackage,
                    position
                )
            }
        }

        holder.itemView.findViewById<Button>(R.id.orderpay_btn)
            .setOnClickListener {
                // A tap goes through only if a current package is recorded and isClick is true,
                // for example after binding a row whose code matched. Once a tap is accepted,
                // isClick turns false, so further taps are ignored until a rebind sets it again.
                if (!curVoicePackage.isNullOrEmpty() && isClick) {
                    process = "0"
                    // Shows "0%" on the tapped button at once, before any progress arrives in the
                    // cache.
                    updateLoading(holder, process)
                    isClickPostion = position
                    onCallback!!.onCallBackClickVoicePackage(position)
                    isClick = false
                }
            }
    }

    /**
     * Uses the position itself as the item id.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    private fun updateLoading(holder: ViewHolder, porcess: String?) {
        // Applies the same blue style as the in-use state, then the percent text.
        holder.itemView.findViewById<Button>(R.id.orderpay_btn)
            .background = ctx.getDrawable(R.drawable.bg_btn_blue_cir_selector)
        holder.itemView.findViewById<Button>(R.id.orderpay_btn)
            .setTextColor(ctx.getColor(R.color.C1_color))
        // A null porcess, which happens when the cache has no "process" entry for this device, or
        // an empty string leaves the previous button text in place.
        if (!porcess.isNullOrEmpty()) {
            holder.itemView.findViewById<Button>(R.id.orderpay_btn)
                .text = "$porcess%"
        }
    }

    private fun updateView(holder: ViewHolder, type: String, curVoicePackage: String?, position: Int) {
        val msg = SweeperCtrl.mMemoryCache[deviceID + "message"]
        // Overwrites the shared process field on every bind, so the "0" written on tap is replaced
        // by whatever value is cached.
        process = SweeperCtrl.mMemoryCache[deviceID + "process"]
        // The matching row always shows the blue in-use label, whatever the message or progress.
        if (curVoicePackage == type) {
            isClick = true
            holder.itemView.findViewById<Button>(R.id.orderpay_btn)
                .background = ctx.getDrawable(R.drawable.bg_btn_blue_cir_selector)
            holder.itemView.findViewById<Button>(R.id.orderpay_btn)
                .setTextColor(ctx.getColor(R.color.C1_color))
            holder.itemView.findViewById<Button>(R.id.orderpay_btn)
                .text = ctx.getString(R.string.SH_Cleaner_VoicePrompts_Language_inUse)
        } else {
            // Only the last tapped row may show progress; a cached "fail" message returns it to
            // gray tap-to-load.
            if (position == isClickPostion) {
                if (msg == "fail") {
                    holder.itemView.findViewById<Button>(R.id.orderpay_btn)
                        .background = ctx.getDrawable(R.drawable.bg_btn_gray_cir_selector)
                    holder.itemView.findViewById<Button>(R.id.orderpay_btn)
                        .setTextColor(ctx.getColor(R.color.C4_color))
                    holder.itemView.findViewById<Button>(R.id.orderpay_btn)
                        .text = ctx.getString(R.string.SH_Cleaner_VoicePrompts_Language_TaptoLoad)
                } else {
                    updateLoading(holder,
                        process
                    )
                }
            } else {
                // Rows that neither match nor were last tapped always show gray tap-to-load.
                holder.itemView.findViewById<Button>(R.id.orderpay_btn)
                    .background = ctx.getDrawable(R.drawable.bg_btn_gray_cir_selector)
                holder.itemView.findViewById<Button>(R.id.orderpay_btn)
                    .setTextColor(ctx.getColor(R.color.C4_color))
                holder.itemView.findViewById<Button>(R.id.orderpay_btn)
                    .text = ctx.getString(R.string.SH_Cleaner_VoicePrompts_Language_TaptoLoad)
            }
        }
    }


    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
