/*
 * Shows a list of WiFiBean entries as rows built from set_wifi_item, each with an SSID label, a
 * lock icon and a signal-strength icon. The base adapter supplies dataList and mContext.
 * onCreateViewHolder inflates a holder that keeps no view references, so onBindViewHolder finds
 * each child view by id every time a row is bound.
 */
package com.garvaro.setting.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.base.LogCtrl
import com.module.sweeper.R
import com.lorvinix.BaseRecyclerViewAdapter
import com.garvaro.setting.mode.WiFiBean

class WifiAdapter(ctx: Context) :
    BaseRecyclerViewAdapter<WiFiBean, WifiAdapter.ViewHolder>(ctx) {

    var ctx: Context = ctx
    private val LOG = LogCtrl.getLog()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(mContext)
            .inflate(R.layout.set_wifi_item, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val wifiBean = dataList[position]
        val wifiSsid = wifiBean.wifiSsid
        val wifiAuth = wifiBean.wifiAuth
        val wifiSingnal = wifiBean.wifiSingnal
        // The lock is hidden only when wifiAuth is exactly "0"; any other value, including an
        // empty string, shows it.
        if (wifiAuth == "0") {
            holder.itemView.findViewById<ImageView>(R.id.wifi_lock_iv).visibility = View.GONE
        } else {
            holder.itemView.findViewById<ImageView>(R.id.wifi_lock_iv).visibility = View.VISIBLE
        }

        // Signal values fall into three buckets: 20 picks status03, 50 picks status02 and 80 picks
        // status01. A negative value matches no branch, so a recycled row keeps the background it
        // had before.
        if (wifiSingnal in 0..33) {
            holder.itemView.findViewById<ImageView>(R.id.wifi_signal_iv)
                .setBackgroundResource(R.drawable.wifi_signal_status03)
        } else if (wifiSingnal in 34..66) {
            holder.itemView.findViewById<ImageView>(R.id.wifi_signal_iv)
                .setBackgroundResource(R.drawable.wifi_signal_status02)
        } else if (wifiSingnal > 66) {
            holder.itemView.findViewById<ImageView>(R.id.wifi_signal_iv)
                .setBackgroundResource(R.drawable.wifi_signal_status01)
        }
        holder.itemView.findViewById<TextView>(R.id.wifi_ssid_tv).setText(wifiSsid)

    }
}
