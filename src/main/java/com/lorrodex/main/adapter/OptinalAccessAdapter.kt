/*
 * Shows optional accessory catalog items as rows with the name, the type in parentheses, and an
 * icon. Picasso loads the icon over HTTPS from the cached accessory-server domain and port plus
 * the item's picpath.
 */
package com.lorrodex.main.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorrodex.HubCtrl
import com.lorrodex.main.mode.AccessoriesInfoBean
import com.module.hub.R
import com.lorvinix.BaseRecyclerViewAdapter
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.access_optional_item.view.*

class OptinalAccessAdapter(ctx: Context) :
    BaseRecyclerViewAdapter<AccessoriesInfoBean.itemBean, OptinalAccessAdapter.ViewHolder>(ctx) {

    class ViewHolder(view: View)  : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v: View = LayoutInflater.from(mContext).inflate(R.layout.access_optional_item, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val data: AccessoriesInfoBean.itemBean = dataList[position]
        val type = data.type
        val name = data.name
        // A null or empty name, or a null type, leaves that TextView as the recycled row had it.
        if (name != null && name.length != 0){
            holder.itemView.ac_name.text = name
        }
        if (type != null){
            holder.itemView.ac_type.text = "(" + type + ")"
        }
        // Without a picpath any pending load is cancelled and the layout's placeholder is shown.
        if (data.picpath != null){
            // The URL is built as the scheme, the cached host, a colon, the cached port, a slash
            // and then the relative picpath. Nothing is inserted between them, so picpath should
            // not begin with a slash.
            val path = "https://" + HubCtrl.mCache.amDomain + ":" + HubCtrl.mCache.amPort + "/" + data.picpath
            // Loading into the ImageView replaces any request Picasso still has pending for that
            // view.
            Picasso.get().load(path).into(holder.itemView.iv_icon)
        } else {
            Picasso.get().cancelRequest(holder.itemView.iv_icon)
            holder.itemView.iv_icon.setImageResource(R.drawable.ph_accessories_iv)
        }

    }

}
