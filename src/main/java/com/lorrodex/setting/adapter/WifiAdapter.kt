/*
 * Binds a list of OV3WiFiBean scan results to RecyclerView rows. Each row shows the network's
 * SSID, a lock icon when the network has an authentication mode, and one of three signal icons
 * chosen from its strength value. Rows read from the base adapter's getDataList, which the owner
 * fills through setData.
 */
package com.lorrodex.setting.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorrodex.setting.mode.OV3WiFiBean
import com.module.hub.R
import com.lorvinix.BaseRecyclerViewAdapter

class WifiAdapter(var ctx: Context) : BaseRecyclerViewAdapter<OV3WiFiBean, WifiAdapter.ViewHolder>(ctx) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(getMContext())
            .inflate(R.layout.item_hub_set_wifi, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val bean = getDataList()[position]
        val wifiSsid = bean.wifiSsid
        val wifiAuth = bean.wifiAuth
        val wifiSingnal = bean.wifiSingnal

        // The lock is hidden for a null, empty or "WEP-NONE" auth value, and shown for any other
        // value.
        if (wifiAuth == null || wifiAuth.isEmpty()||wifiAuth=="WEP-NONE") {
            holder.itemView.findViewById<ImageView>(R.id.wifi_lock_iv).visibility = View.GONE
        } else {
            holder.itemView.findViewById<ImageView>(R.id.wifi_lock_iv).visibility = View.VISIBLE
        }

        // Strength buckets are 0–33 for status03, 34–66 for status02, and 67 and up for status01,
        // so a strength of 50 gets status02. A negative value matches no branch, so a recycled row
        // keeps its earlier icon.
        if (0 <= wifiSingnal && 33 >= wifiSingnal) {
            holder.itemView.findViewById<ImageView>(R.id.wifi_signal_iv).setBackgroundResource(R.drawable.ov3_wifi_signal_status03)
        } else if (34 <= wifiSingnal && 66 >= wifiSingnal) {
            holder.itemView.findViewById<ImageView>(R.id.wifi_signal_iv).setBackgroundResource(R.drawable.ov3_wifi_signal_status02)
        } else if (wifiSingnal >= 67) {
            holder.itemView.findViewById<ImageView>(R.id.wifi_signal_iv).setBackgroundResource(R.drawable.ov3_wifi_signal_status01)
        }
        holder.itemView.findViewById<TextView>(R.id.wifi_ssid_tv).text = wifiSsid

    }


    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    }
}
