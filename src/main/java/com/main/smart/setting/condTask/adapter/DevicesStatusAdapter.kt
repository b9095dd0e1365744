/*
 * Lists one row per parameter ID of a device, showing the parameter's localized name and its
 * current setting. Values come from the ParmsBean list passed to setCurParms and are matched by
 * parameter ID. The cache's key name for each ID decides how the value is shown: a light mode
 * number becomes a mode name, a light timer in seconds becomes hours and minutes, and any other
 * key name shows the raw value. Tapping a row of either light kind passes the ID, the raw value
 * and the value TextView to OnItemClickListener, so the caller can edit the setting and show the
 * new value.
 */
package com.main.smart.setting.condTask.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.base.ConfigApk
import com.base.LogCtrl
import com.base.utils.FCI
import com.draletro.ModeListUtils
import com.main.mainCtrl
import com.main.smart.mode.TriggerTaskAllBean
import com.module.main.R
import com.lorvinix.BaseRecyclerViewAdapter

class DevicesStatusAdapter(ctx: Context, val prodId: String?, val mOnItemClickListener: OnItemClickListener) :
    BaseRecyclerViewAdapter<String, DevicesStatusAdapter.ViewHolder>(ctx) {

    private val LOG = LogCtrl.getLog()
    /**
     * Current parameter values that bindings look up. Until setCurParms is called the list is
     * empty, so every row's value starts out empty.
     */
    private var curParms: List<TriggerTaskAllBean.TriggerTaskBean.TriggerTaskListBean.ParmsBean> =
        ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder =
            LayoutInflater.from(mContext).inflate(R.layout.item_task_conditon_pams, parent, false)
        return ViewHolder(holder)
    }

    // "LtModeSet", "LtModeLastTime"
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)

        // dataList holds parameter IDs as strings.
        val parmId = dataList[position]
        val parmsName = mainCtrl.mCache.getParmIdLangsName(ConfigApk.CompanyCid, parmId)
        holder.itemView.findViewById<TextView>(R.id.DeviceAction_tv).text = parmsName
        val parmsValue = mainCtrl.mCache.getParmIdkeynameName(ConfigApk.CompanyCid, parmId)
        var value = ""

        // The loop has no break, so with duplicate IDs the last matching entry wins. With no
        // match, value stays empty.
        for (i in curParms.indices) {

            // parmId is compared through toString, so the IDs in dataList must use the same text
            // form.
            if (parmId == curParms[i].parmId.toString()) {

                value = curParms[i].value

            }
        }

        // The raw value is shown first. The two light key names below overwrite it; any other key
        // name keeps it.
        holder.itemView.findViewById<TextView>(R.id.DeviceActionValue_tv).text = value
        if (parmsValue == "LtModeSet") {
            if (FCI.isNumeric(value)) {
                val modeBean =
                    ModeListUtils.getModeName(mContext, value.toInt())

                // A mode number with no known name, or a non-numeric value, shows the None string.
                if (modeBean?.modeName != null) {
                    holder.itemView.findViewById<TextView>(R.id.DeviceActionValue_tv)
                        .setText(modeBean.modeName)
                } else {
                    holder.itemView.findViewById<TextView>(R.id.DeviceActionValue_tv)
                        .setText(mContext.getString(R.string.SH_General_None))
                }
            } else {
                holder.itemView.findViewById<TextView>(R.id.DeviceActionValue_tv)
                    .setText(mContext.getString(R.string.SH_General_None))
            }
        } else if (parmsValue == "LtModeLastTime") {
            if (FCI.isNumeric(value)) {
                // Zero, negative or non-numeric timers show the always-on string.
                if (value.toInt() > 0) {
                    var tmp: Int = value.toInt()
                    var h: Int = 0
                    if (tmp >= 3600) {
                        h = tmp / 3600
                        tmp = tmp % 3600
                    }
                    // Seconds are split into hours and minutes, and leftover seconds are dropped.
                    // For example, 5430 gives h = 1, tmp = 1830, m = 30, and 59 gives 0 hours and
                    // 0 minutes.
                    var m: Int = tmp / 60
                    val strTmp: String =
                        mContext.resources.getString(R.string.SH_Smart_DeviceAction_Light_Timer)
                    // The localized template receives hours, then minutes, as its two arguments.
                    var result: String = java.lang.String.format(strTmp, h, m);
                    holder.itemView.findViewById<TextView>(R.id.DeviceActionValue_tv)
                        .setText(result)
                } else {
                    holder.itemView.findViewById<TextView>(R.id.DeviceActionValue_tv)
                        .setText(mContext.getString(R.string.SH_Smart_DeviceAction_Light_SetTimer_AlwaysON))
                }
            } else {
                holder.itemView.findViewById<TextView>(R.id.DeviceActionValue_tv)
                    .setText(mContext.getString(R.string.SH_Smart_DeviceAction_Light_SetTimer_AlwaysON))
            }
        }

        // The listener gets value as it was captured at bind time, not what the TextView shows
        // after an edit, until the row is bound again.
        holder.itemView.findViewById<RelativeLayout>(R.id.DeviceAction_rlt).setOnClickListener {

            if (parmsValue == "LtModeSet") {
                // prodId must be non-null for mode rows. Only this callback needs it; the timer
                // callback takes no product ID.
                mOnItemClickListener.onDevicesStatusLightSelectMode(
                    prodId!!, parmId, value,
                    holder.itemView.findViewById<TextView>(R.id.DeviceActionValue_tv)
                )
            } else if (parmsValue == "LtModeLastTime") {
                mOnItemClickListener.onDevicesStatusLightSelectTime(
                    parmId, value,
                    holder.itemView.findViewById<TextView>(R.id.DeviceActionValue_tv)
                )

            }

        }
    }

    /**
     * Only stores the list. Rows already on screen keep their old values until they are bound
     * again.
     */
    fun setCurParms(curParms: List<TriggerTaskAllBean.TriggerTaskBean.TriggerTaskListBean.ParmsBean>) {
        this.curParms = curParms
    }

    /**
     * Each callback gets the row's value TextView so the caller can write the new setting straight
     * into it.
     */
    interface OnItemClickListener {
        fun onDevicesStatusLightSelectMode(productId: String, parmId: String, value: String, view: TextView)
        fun onDevicesStatusLightSelectTime( parmId: String, value: String,view: TextView)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
