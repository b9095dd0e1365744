/*
 * Shows devices as selectable rows, each with an icon, a name, an optional room label, an
 * online/offline label and a check mark. Row data comes from DevicesBean.ListBean items plus
 * lookups in lightCtrl.mMemoryCache. The checked state lives in deviceIdList, which the caller
 * passes in and this adapter edits in place. Each tap on a check mark flips that id in the list,
 * swaps the icon and hands the same list to OnClickListener.
 */
package com.draletro.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.base.analysis.DevicesBean
import com.base.utils.CGI
import com.base.utils.Config
import com.draletro.lightCtrl
import com.module.device.R
import com.lorvinix.BaseRecyclerViewAdapter

class GroupAdapter(
    ctx: Context,
    val cDeviceId: String?,
    val deviceIdList: ArrayList<String>,
    val onClick: OnClickListener
) : BaseRecyclerViewAdapter<DevicesBean.ListBean, GroupAdapter.ViewHolder>(ctx) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate =
            LayoutInflater.from(mContext).inflate(R.layout.item_group_adaper, parent, false)
        return ViewHolder(inflate)
    }

    @SuppressLint("NewApi")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
       val item = dataList[position]
        var alias = item.alias
        val prodId = item.product_id
        val deviceId = item.id
        val roomId = item.roomID
        val homeId = item.homeID
        // Online state is read from the shared cache under the device id with "online" appended,
        // e.g. id "42" looks up "42online".
        val onlineState =
            lightCtrl.mMemoryCache[deviceId + "online"]
        // The room key joins the home and room ids with no separator: homeID "h1" and roomID "r2"
        // give "roomName_h1r2".
        val roomName =
            lightCtrl.mMemoryCache["roomName_$homeId$roomId"]

        // A null or empty alias falls back to the default device name string.
        if (alias.isNullOrEmpty()) {
            alias = mContext.getString(R.string.SH_Led_Set_DefaultName)
        }

        holder.itemView.findViewById<ImageView>(R.id.item_icon_iv)
            .setImageResource(CGI.isIconSmallProdId(prodId))
        holder.itemView.findViewById<TextView>(R.id.deviceName_tv).text = alias
        var onlineStatus = mContext.getString(R.string.SH_General_Online)
        // Any cached value other than DEVICE_STATE.ONLINE is shown as offline.
        if (onlineState != Config.DEVICE_STATE.ONLINE) {
            onlineStatus = mContext.getString(R.string.SH_General_Offline)
        }
        // With no room name the label is set to GONE, so it takes no space in the row.
        if (roomName.isNotEmpty()) {
            holder.itemView.findViewById<TextView>(R.id.roomName_tv).text = roomName
            holder.itemView.findViewById<TextView>(R.id.roomName_tv).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<TextView>(R.id.roomName_tv).visibility = View.GONE
        }

        holder.itemView.findViewById<TextView>(R.id.onlineCurrentDev_tv).text = onlineStatus
        // The status text gets the same colour whether the device is online or offline.
        holder.itemView.findViewById<TextView>(R.id.onlineCurrentDev_tv)
            .setTextColor(mContext.getColor(R.color.C5_color))

        //判断选中
        if (deviceIdList.contains(deviceId)) {
            // Checked rows show public_choice02 and others public_choice01; both branches set an
            // icon, so a recycled row never keeps the previous row's mark.
            holder.itemView.findViewById<ImageView>(R.id.select_iv)
                .setImageResource(R.drawable.public_choice02)
        } else {
            holder.itemView.findViewById<ImageView>(R.id.select_iv)
                .setImageResource(R.drawable.public_choice01)
        }

        // A tap flips membership by swapping the icon directly and editing the list, without
        // rebinding the row.
        holder.itemView.findViewById<ImageView>(R.id.select_iv).setOnClickListener {
            if (deviceIdList.contains(deviceId)) {
                holder.itemView.findViewById<ImageView>(R.id.select_iv)
                    .setImageResource(R.drawable.public_choice01)
                deviceIdList.remove(deviceId)
            } else {
                holder.itemView.findViewById<ImageView>(R.id.select_iv)
                    .setImageResource(R.drawable.public_choice02)
                deviceIdList.add(deviceId)
            }
            // The listener gets the same list object the caller passed in, and the position this
            // row had when it was bound.
            onClick.onItemClickListener(
                deviceIdList,
                position
            )
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
    /**
     * Called after every check-mark toggle, with the updated selection list.
     */
    interface OnClickListener {
        fun onItemClickListener(deviceIdList: ArrayList<String>, position: Int)
    }

}
