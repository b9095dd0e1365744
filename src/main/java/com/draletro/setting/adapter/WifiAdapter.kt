/*
 * Shows Wi-Fi network records as rows, each with its SSID, a lock icon for secured networks and
 * one of three signal-strength icons. Each row's icons are chosen from that record's auth and
 * signal values when it is bound.
 */
package com.draletro.setting.adapter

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

class WifiAdapter (var ctx: Context): BaseRecyclerViewAdapter<WiFiBean, WifiAdapter.ViewHolder>(ctx) {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return WifiAdapter.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.light_set_wifi_item, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val item = dataList[position]
        val wifiSsid = item.wifiSsid
        val wifiAuth = item.wifiAuth
        val wifiSignal = item.wifiSingnal
        // The lock appears for any auth value except null, empty or "NONE".
        if(!wifiAuth.isNullOrEmpty() && wifiAuth != "NONE"){
            holder.itemView.findViewById<ImageView>(R.id.wifi_lock_iv).visibility = View.VISIBLE
        }else{
            holder.itemView.findViewById<ImageView>(R.id.wifi_lock_iv).visibility = View.GONE
        }

        // Splits the signal into three bands, so 20 gets status03, 50 gets status02 and 80 gets
        // status01. A value below 0 matches no branch, so the image from the row's earlier binding
        // stays.
        if(wifiSignal>=0 && wifiSignal<=33){
            holder.itemView.findViewById<ImageView>(R.id.wifi_signal_iv).setImageResource(R.drawable.light_wifi_signal_status03)
        }else if(wifiSignal>33 && wifiSignal <=66){
            holder.itemView.findViewById<ImageView>(R.id.wifi_signal_iv).setImageResource(R.drawable.light_wifi_signal_status02)
        }else if(wifiSignal > 66){
            holder.itemView.findViewById<ImageView>(R.id.wifi_signal_iv).setImageResource(R.drawable.light_wifi_signal_status01)
        }


        holder.itemView.findViewById<TextView>(R.id.wifi_ssid_tv).text = wifiSsid

    }

}
