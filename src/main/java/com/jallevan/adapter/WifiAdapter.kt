/*
 * Shows each scanned Wi-Fi network as a row with its SSID, a lock icon for secured networks and a
 * signal icon picked by strength band. Rows are filled from WiFiBean items in the base adapter's
 * dataList.
 */
package com.jallevan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.jallevan.mode.WiFiBean
import com.module.ipc.R
import com.lorvinix.BaseRecyclerViewAdapter

class WifiAdapter(ctx: Context) : BaseRecyclerViewAdapter<WiFiBean, WifiAdapter.ViewHolder>(ctx) {
    public var ctx : Context
    init {
        this.ctx = ctx
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(mContext).inflate(R.layout.ipc_set_wifi_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        var itemBean: WiFiBean = dataList[position]
        var wifiSsid:String? = itemBean.wifiSsid
        var wifiAuth : String? = itemBean.wifiAuth
        var wifiSingnal : Int = itemBean.wifiSingnal

        // A missing or empty auth type, or exactly "WEP-NONE", counts as open and hides the lock.
        if (wifiAuth.isNullOrEmpty() || wifiAuth == "WEP-NONE") {
            holder.itemView.findViewById<ImageView>(R.id.wifi_lock_iv).visibility = View.GONE
        } else{
            holder.itemView.findViewById<ImageView>(R.id.wifi_lock_iv).visibility = View.VISIBLE
        }
        //对应相应的wifi强度图片
        when(wifiSingnal){
            in 0..33->{
                holder.itemView.findViewById<ImageView>(R.id.wifi_signal_iv).setBackgroundResource(R.drawable.ipc_wifi_signal_status03)
            }
            in 34..66->{
                holder.itemView.findViewById<ImageView>(R.id.wifi_signal_iv).setBackgroundResource(R.drawable.ipc_wifi_signal_status02)
            }
            in 67..Int.MAX_VALUE->{
                holder.itemView.findViewById<ImageView>(R.id.wifi_signal_iv).setBackgroundResource(R.drawable.ipc_wifi_signal_status01)
            }
        }

        holder.itemView.findViewById<TextView>(R.id.wifi_ssid_tv).setText(wifiSsid)
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
}
