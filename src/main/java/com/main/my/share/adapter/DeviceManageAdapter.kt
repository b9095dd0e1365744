/*
 * Binds shared-device entries into rows that show a name, an icon and, for owned devices, a
 * sharing status. The status text depends on userAuth and userCount, and the
 * ConfigApk.APP_3C_OV300 flag hides it. The name falls back to a product-based default when there
 * is no alias.
 */
package com.main.my.share.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.base.ConfigApk
import com.base.utils.CGI
import com.main.mainCtrl
import com.main.my.share.mode.ShareDevicesBean
import com.module.main.R
import com.lorvinix.BaseRecyclerViewAdapter

class DeviceManageAdapter(ctx: Context) : BaseRecyclerViewAdapter<ShareDevicesBean.ListBean, DeviceManageAdapter.ViewHolder>(ctx) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder = LayoutInflater.from(mContext).inflate(R.layout.item_device_manage_set,parent,false)
        return ViewHolder(
            holder
        )
    }

    class ViewHolder(viewHolder: View) : RecyclerView.ViewHolder(viewHolder)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        /**
         * The base adapter's binding runs before this row's fields are filled.
         */
        super.onBindViewHolder(holder, position)
        val item: ShareDevicesBean.ListBean =dataList[position]
        val product_id=item.product_id
        val userAuth=item.userAuth
        val homeID=item.homeID
        val userCount=item.userCount

        var statusName: String
        /**
         * Owner with userCount 3 gives the ShareToOther text, owner with userCount 0 gives
         * Unshared, and any other userAuth gives empty text.
         */
        if(userAuth.equals("owner")){
            if(userCount>0){
                statusName =mContext.getString(R.string.SmartHome_Me_DeviceManagement_ShareToOther)
                holder.itemView.findViewById<TextView>(R.id.devManage_status_tv).visibility=View.VISIBLE
            }else{
                statusName =mContext.getString(R.string.SH_Me_DeviceManagement_Unshared)
                holder.itemView.findViewById<TextView>(R.id.devManage_status_tv).visibility=View.VISIBLE
            }
        }else{
            statusName =""
        }
        holder.itemView.findViewById<TextView>(R.id.devManage_status_tv).text = statusName
        /**
         * This check comes after the status branch, so the flag overrides the VISIBLE set there.
         */
        if (ConfigApk.APP_3C_OV300){
            holder.itemView.findViewById<TextView>(R.id.devManage_status_tv).visibility = View.GONE
        }

        /**
         * An empty alias falls back to the default name derived from product_id.
         */
        if (item.alias.isNotEmpty()){
            holder.itemView.findViewById<TextView>(R.id.devManage_name_tv).text = item.alias
        }else{
            holder.itemView.findViewById<TextView>(R.id.devManage_name_tv).text = mainCtrl.isDeviceDefaultName(mContext,product_id )
        }

        /**
         * The icon resource is chosen from product_id.
         */
        holder.itemView.findViewById<ImageView>(R.id.devManage_icon).setImageResource(CGI.isIconSmallProdId(product_id))

    }
}
