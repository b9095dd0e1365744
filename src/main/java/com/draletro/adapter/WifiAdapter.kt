/*
 * Lists WiFiBean networks, one row each, showing the SSID, a lock icon for secured networks and a
 * signal icon picked from three strength bands. Each row is derived entirely from the bean's ssid,
 * auth and signal fields.
 */
package com.draletro.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.draletro.mode.WiFiBean
import com.module.device.R
import com.lorvinix.BaseRecyclerViewAdapter

class WifiAdapter(ctx: Context) : BaseRecyclerViewAdapter<WiFiBean, WifiAdapter.ViewHolder>(ctx) {
    var ctx: Context

    init {
        this.ctx = ctx
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(mContext).inflate(
            R.layout.light_set_wifi_item, parent, false
        )
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val item = dataList[position] as WiFiBean
        val ssid = item.wifiSsid
        val auth = item.wifiAuth
        val singal = item.wifiSingnal
        //加密wifi
        if (!auth.isNullOrEmpty() && auth != "NONE") {
            holder.itemView.findViewById<ImageView>(R.id.wifi_lock_iv).setVisibility(View.VISIBLE)
        } else {
            holder.itemView.findViewById<ImageView>(R.id.wifi_lock_iv).setVisibility(View.GONE)
        }
        // wifi信号强度
        if ((singal >= 0) && (singal <= 33)) {
            run {
                holder.itemView.findViewById<ImageView>(R.id.wifi_signal_iv)
                    .setBackgroundResource(R.drawable.light_wifi_signal_status03)
            }
        } else if ((singal > 33) && (singal <= 66)) {
            holder.itemView.findViewById<ImageView>(R.id.wifi_signal_iv)
                .setBackgroundResource(R.drawable.light_wifi_signal_status02)
        } else if (singal > 66) {
            holder.itemView.findViewById<ImageView>(R.id.wifi_signal_iv)
                .setBackgroundResource(R.drawable.light_wifi_signal_status01)
        }
        holder.itemView.findViewById<TextView>(R.id.wifi_ssid_tv).text = ssid
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
