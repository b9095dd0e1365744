/*
 * Builds the list of devices that were just added, with one row per AddStatusBean showing its room
 * name, device alias and a small product icon. onCreateViewHolder inflates the row layout, and
 * onBindViewHolder fills it from dataList, looking each view up again because the ViewHolder keeps
 * no references. The icon normally follows the adapter-wide productId. For products that
 * CGI.isLight accepts, a per-device product id kept in mainCtrl.mMemoryCache can replace it.
 */
package com.jalrera.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.jalrera.mode.AddStatusBean
import com.base.utils.CGI
import com.main.mainCtrl
import com.module.main.R
import com.lorvinix.BaseRecyclerViewAdapter

/**
 * @Description 添加设备列表数据适配器
 */
class AddDeviceAdapter(ctx: Context,val productId:String?) : BaseRecyclerViewAdapter<AddStatusBean, AddDeviceAdapter.ViewHolder>(ctx) {

    class ViewHolder(view: View): RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(mContext)
            .inflate(R.layout.item_device_add_list,parent,false)
        return ViewHolder(inflater)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val roomName = dataList[position].roomName
        val name = dataList[position].deviceAilas

        // Rows are recycled, so the visible branch must restore both visibility and text that an
        // earlier empty-room bind may have hidden.
        if (roomName.isNullOrEmpty()){
            holder.itemView.findViewById<TextView>(R.id.addDevice_room_tv).visibility = View.GONE
        } else {
            holder.itemView.findViewById<TextView>(R.id.addDevice_room_tv).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.addDevice_room_tv).text = roomName
        }
        holder.itemView.findViewById<TextView>(R.id.addDevice_name_tv).text = name

        // The value is a drawable resource id, which is later passed to setImageResource.
        var idSmall = CGI.isIconSmallProdId(productId)
        if (CGI.isLight(productId)){
            // The cache key is built per device, for example deviceId "d1" reads key
            // "productId_d1".
            val newProductId = mainCtrl.mMemoryCache.get("productId_" + dataList[position].deviceId)
            // An empty cached value keeps the icon derived from the adapter's productId.
            if (newProductId.isNotEmpty()){
                idSmall = CGI.isIconSmallProdId(newProductId)
            }
        }
        holder.itemView.findViewById<ImageView>(R.id.addDevice_icon).setImageResource(idSmall)
    }

}
