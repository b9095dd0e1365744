/*
 * Binds each HomeBean into a row that shows only the home's name, with a default label for homes
 * that have none.
 */
package com.main.my.share.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.main.home.mode.HomeBean
import com.module.main.R
import com.lorvinix.BaseRecyclerViewAdapter

class ShareHomeAdapter : BaseRecyclerViewAdapter<HomeBean,ShareHomeAdapter.ViewHolder> {

    constructor(context: Context) : super(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShareHomeAdapter.ViewHolder {
        val holder = LayoutInflater.from(mContext).inflate(R.layout.item_family_set,parent,false)
        return ViewHolder(holder)
    }

    class ViewHolder(viewHolder: View) : RecyclerView.ViewHolder(viewHolder)

    override fun onBindViewHolder(holder: ShareHomeAdapter.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val homeName = dataList[position].homeName
        /**
         * A null or empty homeName shows the HomeNameDefault string; for example "" becomes the
         * default label, while "Flat" is shown as it is.
         */
        val homeNameS = if (homeName.isNullOrEmpty()){
            mContext.getString(R.string.SH_Me_HomeManagement_HomeNameDefault)
        }else{
            homeName
        }
        holder.itemView.findViewById<TextView>(R.id.familyset_item_tv).text = homeNameS
    }
}
