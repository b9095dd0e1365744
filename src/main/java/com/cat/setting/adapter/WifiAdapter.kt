/*
 * Binds a list of WiFiBean entries to rows of item_set_wifi, showing the SSID text, a lock icon
 * for secured networks and one of three signal icons. Rows come from the base adapter's dataList,
 * and each bind looks the views up by id again through findViewById instead of keeping them in the
 * holder.
 */
package com.cat.setting.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.base.LogCtrl
import com.cat.setting.mode.WiFiBean
import com.module.cat.R
import com.lorvinix.BaseRecyclerViewAdapter

class WifiAdapter(ctx: Context) : BaseRecyclerViewAdapter<WiFiBean, WifiAdapter.ViewHolder>(ctx) {

    var ctx: Context = ctx
    private val LOG: LogCtrl = LogCtrl.getLog()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_set_wifi, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // dataList and mContext come from BaseRecyclerViewAdapter, and position indexes straight
        // into dataList.
        val bean = dataList[position]
        val ssid = bean.wifiSsid
        val auth = bean.wifiAuth
        val singal = bean.wifiSingnal
        // "0" means an open network without encryption
        if (auth == "0") {
            holder.itemView.findViewById<ImageView>(R.id.wifi_lock_iv).visibility = View.GONE
        } else {
            holder.itemView.findViewById<ImageView>(R.id.wifi_lock_iv).visibility = View.VISIBLE
        }

        // Buckets the strength: 0 to 33 picks status03, 34 to 66 picks status02, and above 66
        // picks status01, so 50 lands in the middle bucket. A negative value matches no branch, so
        // no background is set for it here.
        if (singal in 0..33) {
            holder.itemView.findViewById<ImageView>(R.id.wifi_signal_iv)
                    .setBackgroundResource(com.module.cat.R.drawable.wifi_signal_status03)
        } else if (singal in 34..66) {
            holder.itemView.findViewById<ImageView>(R.id.wifi_signal_iv)
                    .setBackgroundResource(com.module.cat.R.drawable.wifi_signal_status02)
        } else if (singal > 66) {
            holder.itemView.findViewById<ImageView>(R.id.wifi_signal_iv)
                    .setBackgroundResource(com.module.cat.R.drawable.wifi_signal_status01)
        }

        holder.itemView.findViewById<TextView>(R.id.wifi_ssid_tv).text = ssid
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
