/*
 * Lists device product types, one row each, showing the type's localized name from mainCtrl.mCache
 * for ConfigApk.CompanyCid. DeviceTypeFragment gets the tapped row's string through the base
 * adapter's item click listener.
 */
package com.main.smart.setting.condTask.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.base.ConfigApk
import com.base.LogCtrl
import com.main.mainCtrl
import com.module.main.R
import com.lorvinix.BaseRecyclerViewAdapter

class DevicesTaskAdapter(ctx: Context) :
    BaseRecyclerViewAdapter<String, DevicesTaskAdapter.ViewHolder>(ctx) {
    private val LOG = LogCtrl.getLog()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DevicesTaskAdapter.ViewHolder {
        val holder =
            LayoutInflater.from(mContext).inflate(R.layout.item_scene_taskaction, parent, false)
        return DevicesTaskAdapter.ViewHolder(holder)
    }

    override fun onBindViewHolder(holder: DevicesTaskAdapter.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)

        // Despite the variable name, each entry is a product type string. A tap passes this same
        // string to DeviceTypeFragment.startFragment.
        val deviceId = dataList[position]
        val nickName = mainCtrl.mCache.getTypeLangsName(ConfigApk.CompanyCid, deviceId)
        holder.itemView.findViewById<TextView>(R.id.addTaskPush_Tips_tv).text = nickName

    }

    interface OnItemDragClickListener {
        fun onItemDragClick(item: String)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
