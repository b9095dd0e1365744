/*
 * Lists a device's voice packages. Each row shows a language label and a button styled as in use,
 * loading or tap to load. Binding reads the current package id, the last "message" and the
 * "process" progress from SweeperCtrl.mMemoryCache, under keys that start with deviceID. A tap on
 * a row not in use stores that row in isClickPostion, shows "0%" on its button and passes the row
 * to onCallback. Later rebinds of that row show the cached progress, or go back to tap to load
 * once the cached message is "fail".
 */
package com.belbenia.laser.adapter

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
import com.belbenia.SweeperCtrl
import com.belbenia.laser.mode.AudiosBean

/**
 * deviceID is the prefix of every cache key read here. onCallback is typed nullable but must be
 * set before a button is tapped, because the click handler dereferences it with !!.
 */
class AudioAdapter(
    var ctx: Context,
    var onCallback: onSetVoicePackage?,
    var deviceID: String?
) :
    BaseRecyclerViewAdapter<AudiosBean.AudioLisBean, AudioAdapter.ViewHolder>(ctx) {
    private val LOG: LogCtrl = LogCtrl.getLog()
    /**
     * Worked out again on each tap from the button's current text; true means the tapped row is
     * the package in use.
     */
    private var isClick = false
    /**
     * A single value shared by all rows: updateView overwrites it with the cached progress on
     * every bind, and a tap sets it to "0".
     */
    private var process: String? = null
    /**
     * Adapter position of the last accepted tap, -1 until then. It is the only row whose button
     * can show progress or a failure.
     */
    private var isClickPostion = -1

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    }

    /**
     * Called once per accepted tap, with the bound position and the item from dataList.
     */
    interface onSetVoicePackage {
        fun onCallBackClickVoicePackage(position: Int, bean: AudiosBean.AudioLisBean)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(
            LayoutInflater.from(mContext).inflate(R.layout.adapter_item_audio, parent, false)
        )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val bean = dataList[position]
        val lang = bean.lang
        val gender = bean.gender
        val fileid = bean.fileid
        // The key joins deviceID with a fixed suffix, e.g. deviceID "abc" gives
        // "abccurVoicePackage". The value is taken once here and captured by the click listener
        // below.
        val curVoicePackage =
            SweeperCtrl.mMemoryCache.get(deviceID + "curVoicePackage")
        // Button state is set before the label and listener, and does not depend on them.
        updateView(holder, fileid, curVoicePackage, position)
        // The two tables differ only for "zh", "en" and unknown languages. A gender other than "1"
        // or "0" leaves the label as it was, which on a recycled view is the previous row's text.
        if (gender == "1") {
            when (lang) {
                "zh" -> holder.itemView.findViewById<TextView>(R.id.cleanTime_tv).text =
                    ctx.getString(R.string.SH_Cleaner_VoicePrompts_Language2)

                "en" -> holder.itemView.findViewById<TextView>(R.id.cleanTime_tv).text =
                    ctx.getString(R.string.SH_Cleaner_VoicePrompts_Language4)

                "de" -> holder.itemView.findViewById<TextView>(R.id.cleanTime_tv).text =
                    ctx.getString(R.string.SH_Cleaner_VoicePrompts_Language5)

                "pl" -> holder.itemView.findViewById<TextView>(R.id.cleanTime_tv).text =
                    ctx.getString(R.string.SH_Cleaner_VoicePrompts_Language6)

                "es" -> holder.itemView.findViewById<TextView>(R.id.cleanTime_tv).text =
                    ctx.getString(R.string.SH_Cleaner_VoicePrompts_Language7)

                "it" -> holder.itemView.findViewById<TextView>(R.id.cleanTime_tv).text =
                    ctx.getString(R.string.SH_Cleaner_VoicePrompts_Language8)

                "ru" -> holder.itemView.findViewById<TextView>(R.id.cleanTime_tv).text =
                    ctx.getString(R.string.SH_Cleaner_VoicePrompts_Language9)

                "ja" -> holder.itemView.findViewById<TextView>(R.id.cleanTime_tv).text =
                    ctx.getString(R.string.SH_Cleaner_VoicePrompts_Language10)

                "fr" -> holder.itemView.findViewById<TextView>(R.id.cleanTime_tv).text =
                    ctx.getString(R.string.SH_Cleaner_VoicePrompts_Language11)

                "kr" -> holder.itemView.findViewById<TextView>(R.id.cleanTime_tv).text =
                    ctx.getString(R.string.SH_Cleaner_VoicePrompts_Language12)

                "tr" -> holder.itemView.findViewById<TextView>(R.id.cleanTime_tv).text =
                    ctx.getString(R.string.SH_Cleaner_VoicePrompts_Language13)

                else -> holder.itemView.findViewById<TextView>(R.id.cleanTime_tv).text =
                    ctx.getString(R.string.SH_Cleaner_VoicePrompts_Language4)
            }
        } else if (gender == "0") {
            // Here "zh" maps to Language1, and "en" and unknown codes map to Language3. For gender
            // "1" they map to Language2 and Language4.
            when (lang) {
                "zh" -> holder.itemView.findViewById<TextView>(R.id.cleanTime_tv).text =
                    ctx.getString(R.string.SH_Cleaner_VoicePrompts_Language1)

                "en" -> holder.itemView.findViewById<TextView>(R.id.cleanTime_tv).text =
                    ctx.getString(R.string.SH_Cleaner_VoicePrompts_Language3)

                "de" -> holder.itemView.findViewById<TextView>(R.id.cleanTime_tv).text =
                    ctx.getString(R.string.SH_Cleaner_VoicePrompts_Language5)

                "pl" -> holder.itemView.findViewById<TextView>(R.id.cleanTime_tv).text =
                    ctx.getString(R.string.SH_Cleaner_VoicePrompts_Language6)

                "es" -> holder.itemView.findViewById<TextView>(R.id.cleanTime_tv).text =
                    ctx.getString(R.string.SH_Cleaner_VoicePrompts_Language7)

                "it" -> holder.itemView.findViewById<TextView>(R.id.cleanTime_tv).text =
                    ctx.getString(R.string.SH_Cleaner_VoicePrompts_Language8)

                "ru" -> holder.itemView.findViewById<TextView>(R.id.cleanTime_tv).text =
                    ctx.getString(R.string.SH_Cleaner_VoicePrompts_Language9)

                "ja" -> holder.itemView.findViewById<TextView>(R.id.cleanTime_tv).text =
                    ctx.getString(R.string.SH_Cleaner_VoicePrompts_Language10)

                "fr" -> holder.itemView.findViewById<TextView>(R.id.cleanTime_tv).text =
                    ctx.getString(R.string.SH_Cleaner_VoicePrompts_Language11)

                "kr" -> holder.itemView.findViewById<TextView>(R.id.cleanTime_tv).text =
                    ctx.getString(R.string.SH_Cleaner_VoicePrompts_Language12)

                "tr" -> holder.itemView.findViewById<TextView>(R.id.cleanTime_tv).text =
                    ctx.getString(R.string.SH_Cleaner_VoicePrompts_Language13)

                else -> holder.itemView.findViewById<TextView>(R.id.cleanTime_tv).text =
                    ctx.getString(R.string.SH_Cleaner_VoicePrompts_Language3)
            }
        }
        // A new listener is set on every bind, so it uses this bind's position, bean and
        // curVoicePackage.
        holder.itemView.findViewById<Button>(R.id.orderpay_btn).setOnClickListener {
            val btn = holder.itemView.findViewById<Button>(R.id.orderpay_btn)
            // The "in use" check compares the visible button text with the localized in-use
            // string, so it relies on updateView having set that text.
            isClick =
                btn.text == ctx.getString(R.string.SH_Cleaner_VoicePrompts_Language_inUse)
            // The tap does nothing when no current package is cached or this row is already in
            // use.
            if (!curVoicePackage.isNullOrEmpty() && !isClick) {
                process = "0"
                updateLoading(holder, process)
                isClickPostion = position
                onCallback!!.onCallBackClickVoicePackage(position, bean)
            }
        }
    }

    /**
     * 加载中
     */
    private fun updateLoading(holder: ViewHolder, process: String?) {
        // Uses the same blue style as the in-use state, then writes the progress with a percent
        // sign, e.g. "42" becomes "42%". An empty value keeps the old text, and a null value
        // throws because of !!.
        holder.itemView.findViewById<Button>(R.id.orderpay_btn).background =
            ctx.getDrawable(R.drawable.bg_btn_blue_cir_selector)
        holder.itemView.findViewById<Button>(R.id.orderpay_btn)
            .setTextColor(ctx.getColor(R.color.C1_color))
        if (process!!.isNotEmpty()) {
            holder.itemView.findViewById<Button>(R.id.orderpay_btn).text = "$process%"
        }
    }

    /**
     * 更新界面
     */
    private fun updateView(holder: ViewHolder, type: String?, curVoicePackage: String?, position: Int) {
        // "message" is only checked for "fail", and only on the last tapped row.
        val message =
            SweeperCtrl.mMemoryCache.get(deviceID + "message")
        process =
            SweeperCtrl.mMemoryCache.get(deviceID + "process")
        // type is the row's fileid. A match with the current package id marks the row in use,
        // whatever the tap state.
        if (curVoicePackage == type) {
            holder.itemView.findViewById<Button>(R.id.orderpay_btn).background =
                ctx.getDrawable(R.drawable.bg_btn_blue_cir_selector)
            holder.itemView.findViewById<Button>(R.id.orderpay_btn)
                .setTextColor(ctx.getColor(R.color.C1_color))
            holder.itemView.findViewById<Button>(R.id.orderpay_btn).text =
                ctx.getString(R.string.SH_Cleaner_VoicePrompts_Language_inUse)
        } else {
            // Only the last tapped row can show progress. Every other row that is not in use falls
            // through to the gray tap-to-load style.
            if (position == isClickPostion) {
                if (message == "fail") {
                    holder.itemView.findViewById<Button>(R.id.orderpay_btn).background =
                        ctx.getDrawable(R.drawable.bg_btn_gray_cir_selector)
                    holder.itemView.findViewById<Button>(R.id.orderpay_btn)
                        .setTextColor(ctx.getColor(R.color.C4_color))
                    holder.itemView.findViewById<Button>(R.id.orderpay_btn).text =
                        ctx.getString(R.string.SH_Cleaner_VoicePrompts_Language_TaptoLoad)
                } else {
                    // With no "fail" message, the row shows the progress just read from the cache
                    // into process.
                    updateLoading(holder, process)
                }
            } else {
                // Default idle look, reapplied on each bind so recycled views do not keep a
                // loading or in-use style.
                holder.itemView.findViewById<Button>(R.id.orderpay_btn).background =
                    ctx.getDrawable(R.drawable.bg_btn_gray_cir_selector)
                holder.itemView.findViewById<Button>(R.id.orderpay_btn)
                    .setTextColor(ctx.getColor(R.color.C4_color))
                holder.itemView.findViewById<Button>(R.id.orderpay_btn).text =
                    ctx.getString(R.string.SH_Cleaner_VoicePrompts_Language_TaptoLoad)
            }
        }
    }

    /**
     * Item ids are adapter positions, so an id follows a slot in the list, not a particular
     * package.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

}
