/*
 * Shows WiFiBean rows in a RecyclerView: each row gets the SSID, a lock icon, and one of three
 * signal drawables picked by value range. The holder keeps no view references, so each bind looks
 * up the lock, signal and SSID views again through itemView.
 */
package com.zalvovel.setting.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.base.LogCtrl
import com.zalvovel.setting.mode.WiFiBean
import com.module.feed.R
import com.lorvinix.BaseRecyclerViewAdapter

class WifiAdapter(var ctx: Context) : BaseRecyclerViewAdapter<WiFiBean, WifiAdapter.ViewHolder>(ctx) {

    private val LOG = LogCtrl.getLog()

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(getMContext()).inflate(R.layout.item_set_wifi ,parent,false)
        val viewHolder = ViewHolder(view)
        return viewHolder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val wiFiBean: WiFiBean = dataList.get(position)
        var wifiSsid: String? = wiFiBean.wifiSsid
        var wifiAuth: String? = wiFiBean.wifiAuth
        var wifiSingnal: Int = wiFiBean.wifiSingnal
        // The lock is hidden only when the auth string is exactly "0"; any other value, including
        // null, shows it.
        if (wifiAuth == "0") {
            holder.itemView.findViewById<ImageView>(R.id.wifi_lock_iv).visibility = View.GONE
        }else {
            holder.itemView.findViewById<ImageView>(R.id.wifi_lock_iv).visibility = View.VISIBLE
        }

        // Ranges are 0–33 for status03, 34–66 for status02 and above 66 for status01; for example,
        // 50 picks status02. A negative value matches no branch, so a recycled row keeps its
        // previous background.
        if (0<=wifiSingnal && wifiSingnal<=33) {
            holder.itemView.findViewById<ImageView>(R.id.wifi_signal_iv)
                .setBackgroundResource(R.drawable.wifi_signal_status03)
        }else if (34<=wifiSingnal && wifiSingnal<=66) {
            holder.itemView.findViewById<ImageView>(R.id.wifi_signal_iv)
                .setBackgroundResource(R.drawable.wifi_signal_status02)
        } else if (wifiSingnal>66 ) {
            holder.itemView.findViewById<ImageView>(R.id.wifi_signal_iv)
                .setBackgroundResource(R.drawable.wifi_signal_status01)
        }
        holder.itemView.findViewById<TextView>(R.id.wifi_ssid_tv).text = wifiSsid

    }
}
