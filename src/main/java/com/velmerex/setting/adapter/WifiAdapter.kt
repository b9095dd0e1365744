/*
 * Shows Wi-Fi scan results as rows with the network name, a lock icon and a three-level signal
 * icon. onCreateViewHolder inflates each row. onBindViewHolder reads the WiFiBean at that position
 * from the base class's dataList and sets the row's views directly. The ViewHolder keeps no view
 * references, so every bind looks the views up again.
 */
package com.velmerex.setting.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.base.LogCtrl
import com.module.water.R
import com.lorvinix.BaseRecyclerViewAdapter
import com.velmerex.setting.mode.WiFiBean

class WifiAdapter(ctx: Context) :
    BaseRecyclerViewAdapter<WiFiBean, WifiAdapter.ViewHolder>(ctx) {

    private val LOG = LogCtrl.getLog()
    /**
     * This field holds the same context as the constructor argument, but inflation uses the base
     * class's mContext instead.
     */
    var ctx: Context = ctx

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val itemView =
            LayoutInflater.from(mContext).inflate(R.layout.item_set_wifi, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // An out-of-range position throws rather than binding a blank row.
        val wiFiBean = dataList[position]
        val ssid = wiFiBean.wifiSsid
        val auth = wiFiBean.wifiAuth
        val signal = wiFiBean.wifiSingnal
        // Only the exact string "0" hides the lock. Any other value, null included, shows it, so
        // "3" gives VISIBLE.
        if (auth == "0") {
            holder.itemView.findViewById<ImageView>(R.id.wifi_lock_iv).visibility = View.GONE
        } else {
            holder.itemView.findViewById<ImageView>(R.id.wifi_lock_iv).visibility = View.VISIBLE
        }
        // Signal values fall into buckets: 0–33 gives status03, 34–66 gives status02 and anything
        // above 66 gives status01. A negative value matches none of them, so the recycled view
        // keeps its earlier background. For example, 50 selects status02.
        if (signal in 0..33) {
            holder.itemView.findViewById<ImageView>(R.id.wifi_signal_iv)
                .setBackgroundResource(R.drawable.wifi_signal_status03)
        } else if (signal in 34..66) {
            holder.itemView.findViewById<ImageView>(R.id.wifi_signal_iv)
                .setBackgroundResource(R.drawable.wifi_signal_status02)
        } else {
            if (signal > 66) {
                holder.itemView.findViewById<ImageView>(R.id.wifi_signal_iv)
                    .setBackgroundResource(R.drawable.wifi_signal_status01)
            }
        }
        holder.itemView.findViewById<TextView>(R.id.wifi_ssid_tv).text = ssid
    }

    /**
     * Holds only itemView, which is why onBindViewHolder repeats its findViewById calls on every
     * bind.
     */
    class ViewHolder : RecyclerView.ViewHolder {
        constructor(itemView: View) : super(itemView) {
        }
    }


}
