/*
 * Binds each OV3WiFiBean in dataList to an ov3_set_wifi_item row, showing its SSID, a lock icon
 * and one of three signal icons. The holder keeps no view references, so every bind looks the
 * views up by id.
 */
package com.ov3.setting.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.module.ov3.R
import com.lorvinix.BaseRecyclerViewAdapter
import com.ov3.setting.mode.OV3WiFiBean

class WifiAdapter(ctx: Context) : BaseRecyclerViewAdapter<OV3WiFiBean, WifiAdapter.ViewHolder>(ctx) {
    var ctx: Context = ctx
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view =
            LayoutInflater.from(mContext).inflate(R.layout.ov3_set_wifi_item, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        super.onBindViewHolder(holder, position)

        var bean = dataList[position] as OV3WiFiBean
        var mWifiSsid = bean.getWifiSsid()
        var mWifiAuth = bean.getWifiAuth()
        var mWifiSingnal = bean.getWifiSingnal()

        // Any non-empty auth except "WEP-NONE" shows the lock. Null, empty and "WEP-NONE" hide it
        // with GONE, which also removes its space.
        if (!mWifiAuth .isNullOrEmpty() && mWifiAuth != "WEP-NONE"){

            holder.itemView.findViewById<ImageView>(R.id.wifi_lock_iv).visibility = View.VISIBLE
        }else {

            holder.itemView.findViewById<ImageView>(R.id.wifi_lock_iv).visibility = View.GONE
        }

        // The signal value is bucketed: 10 gets status03, 50 gets status02 and 90 gets status01. A
        // negative value matches no branch, so the background stays as the view last had it.
        if (0 <= mWifiSingnal && 33 >= mWifiSingnal){

            holder.itemView.findViewById<ImageView>(R.id.wifi_signal_iv).setBackgroundResource(R.drawable.ov3_wifi_signal_status03)

        }else if(34 <= mWifiSingnal && 66 >= mWifiSingnal){

            holder.itemView.findViewById<ImageView>(R.id.wifi_signal_iv).setBackgroundResource(R.drawable.ov3_wifi_signal_status02)
        }else if ( 66 < mWifiSingnal){

            holder.itemView.findViewById<ImageView>(R.id.wifi_signal_iv).setBackgroundResource(R.drawable.ov3_wifi_signal_status01)
        }

        holder.itemView.findViewById<TextView>(R.id.wifi_ssid_tv).text = mWifiSsid
    }


}
