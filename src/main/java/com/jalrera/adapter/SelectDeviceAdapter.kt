/*
 * Fills each row of a device-pick list from a DevicesBean.ListBean: the product id picks the icon
 * resource through CGI.isIconBigProdId, and the alias becomes the label. The ViewHolder keeps no
 * view references, so both views are looked up by id on every bind.
 */
package com.jalrera.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.base.analysis.DevicesBean
import com.base.utils.CGI
import com.module.main.R
import com.lorvinix.BaseRecyclerViewAdapter

class SelectDeviceAdapter(ctx: Context) :
    BaseRecyclerViewAdapter<DevicesBean.ListBean, SelectDeviceAdapter.ViewHolder>(ctx) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_add_device, parent, false)
        return ViewHolder(view);
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // Each entry in dataList is cast to ListBean.
        val bean: DevicesBean.ListBean = dataList[position] as DevicesBean.ListBean
        val productId = bean.product_id
        val alias = bean.alias
        val imgRes = CGI.isIconBigProdId(productId)
        // With the safe call, a row whose layout lacks the view simply keeps that icon or name
        // unchanged.
        holder.itemView.findViewById<ImageView>(R.id.itemAddDevieIcon_iv)?.setImageResource(imgRes)
        holder.itemView.findViewById<TextView>(R.id.itemAddDevieName_tv)?.text = alias
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    }
}
