/*
 * Lists device IDs as swipeable rows and reports delete taps through OnCallBack. Each row's alias
 * and product ID are looked up from mainCtrl.mMemoryCache by key prefix, and the product ID picks
 * the icon. A delete tap closes the menu and refreshes the list. This class never removes the ID
 * from dataList; only the callback receives the device ID and position.
 */
package com.main.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.base.utils.CGI
import com.main.mainCtrl
import com.module.main.R
import com.lorvinix.BaseRecyclerViewAdapter
import com.swipeiteam.SwipeMenuLayout

class ShareUserInfoDeviceAdapter(ctx:Context, val onCallBack: OnCallBack) : BaseRecyclerViewAdapter<Int, ShareUserInfoDeviceAdapter.ViewHolder> (ctx) {
    /**
     * Supplied by the owner; OnRemoveClickListener is called once per tap on a row's delete
     * button.
     */
    interface OnCallBack {
        fun OnRemoveClickListener(devid: Int, position: Int)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val v = LayoutInflater.from(mContext)
            .inflate(R.layout.item_devicelist_share_userinfo_device, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // The inflated row's root must be a SwipeMenuLayout, or this cast throws
        // ClassCastException.
        val menu: SwipeMenuLayout = holder.itemView as SwipeMenuLayout
        menu.setIos(true).setLeftSwipe(true)
        val devid = this.dataList[position]
        // Keys are the prefix plus the device ID; e.g. devid 12 reads alias_12 and productId_12.
        val alias = mainCtrl.mMemoryCache["alias_$devid"]
        val productID = mainCtrl.mMemoryCache["productId_$devid"]
        (holder.itemView.findViewById(R.id.shareDeviceItemName_tv) as TextView).setText(alias)
        (holder.itemView.findViewById<View>(R.id.shareDeviceItemIcon_iv) as ImageView).setImageResource(
            CGI.isIconSmallProdId(productID))
        (holder.itemView.findViewById(R.id.btnDelete) as RelativeLayout).setOnClickListener {
            // The menu is closed and the list refreshed before the callback runs. devid and
            // position are the values captured when this row was bound.
            menu.quickClose()
            notifyDataSetChanged()
            onCallBack.OnRemoveClickListener(devid, position)
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    }

}
