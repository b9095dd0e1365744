/*
 * Shows a list of WiFiBean entries as rows inflated from set_wifi_item, one plain ViewHolder per
 * row. onCreateViewHolder inflates each row with the base adapter's mContext. onBindViewHolder
 * first calls the base bind, then reads the bean at that position from dataList. It then sets the
 * lock icon, the signal icon and the SSID text on that row.
 */
package com.belbenia.setting.adapter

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
import com.belbenia.setting.mode.WiFiBean

class WifiAdapter(ctx: Context) : BaseRecyclerViewAdapter<WiFiBean, WifiAdapter.ViewHolder>(ctx) {
    var ctx: Context
    private val LOG: LogCtrl = LogCtrl.getLog()

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.set_wifi_item, parent, false)
        return ViewHolder(view)
    }

    /**
     * wifiAuth: 1 有密码, 0 无密码
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val bean:WiFiBean = dataList.get(position) as WiFiBean
        var wifiSsid:String? = ""
        var wifiAuth:String? = ""
        var wifiSingnal = 0
        wifiSsid = bean.wifiSsid
        wifiAuth = bean.wifiAuth
        wifiSingnal = bean.wifiSingnal

        // Only the exact string "0" hides the lock icon; null or any other value shows it.
        if ("0" == wifiAuth) {
            holder.itemView.findViewById<ImageView>(R.id.wifi_lock_iv).visibility = View.GONE
        } else {
            holder.itemView.findViewById<ImageView>(R.id.wifi_lock_iv).visibility = View.VISIBLE
        }

        // Signal levels fall into three buckets: 20 gets status03, 50 gets status02 and 90 gets
        // status01. A negative level matches no branch, so no background is set here.
        if (wifiSingnal in 0..33) {
            holder.itemView.findViewById<ImageView>(R.id.wifi_signal_iv).setBackgroundResource(R.drawable.wifi_signal_status03)
        } else if (wifiSingnal in 34..66) {
            holder.itemView.findViewById<ImageView>(R.id.wifi_signal_iv).setBackgroundResource(R.drawable.wifi_signal_status02)
        } else if (wifiSingnal > 66) {
            holder.itemView.findViewById<ImageView>(R.id.wifi_signal_iv).setBackgroundResource(R.drawable.wifi_signal_status01)
        }
        holder.itemView.findViewById<TextView>(R.id.wifi_ssid_tv).setText(wifiSsid)
    }

    init {
        this.ctx = ctx
    }
}
