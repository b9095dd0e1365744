/*
 * Shows devices that can be added by hand, each as a large product icon with its alias. Taps on a
 * row are forwarded to the OnItemCallBack given at construction. The callback receives the bound
 * ListBean and its position.
 */
package com.jalrera.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.base.analysis.DevicesBean
import com.base.utils.CGI
import com.module.main.R
import com.lorvinix.BaseRecyclerViewAdapter

/**
 * @Description 手动添加设备适配器
 */
class AddHandDeviceAdapter(ctx: Context,val onItemCallBack: OnItemCallBack) : BaseRecyclerViewAdapter<DevicesBean.ListBean, AddHandDeviceAdapter.ViewHolder>(ctx) {

    class ViewHolder(view: View):RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(mContext).inflate(R.layout.item_hand_add_device,parent,false)
        return ViewHolder(inflater)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val allBean = dataList[position]
        val productId = allBean.product_id
        val name = allBean.alias

        val iconBigProdId = CGI.isIconBigProdId(productId)
        // The ?. calls skip a view that the layout does not contain. The click container below is
        // called without ?., so it must exist in item_hand_add_device.
        holder.itemView.findViewById<ImageView>(R.id.itemAddDevieIcon_iv)?.setImageResource(iconBigProdId)
        holder.itemView.findViewById<TextView>(R.id.itemAddDevieName_tv)?.text = name
        // The listener captures the bean and position at bind time. Binding a recycled row
        // replaces the previous listener, so each tap reports the row's current data.
        holder.itemView.findViewById<LinearLayout>(R.id.item_llt).setOnClickListener {
            onItemCallBack.OnItemHandClickListener(allBean,position)
        }

    }




    /**
     * The owner implements this to react when a device row is chosen. It receives the bean rather
     * than looking it up by position.
     */
    interface OnItemCallBack{
        fun OnItemHandClickListener(allBean: DevicesBean.ListBean,position: Int)
    }


}
