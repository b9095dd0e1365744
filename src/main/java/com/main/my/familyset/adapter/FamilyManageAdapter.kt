/*
 * Lists HomeBean entries by home name, falling back to a localized default name when a home has
 * none.
 */
package com.main.my.familyset.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.main.home.mode.HomeBean
import com.module.main.R
import com.lorvinix.BaseRecyclerViewAdapter

class FamilyManageAdapter(ctx: Context) : BaseRecyclerViewAdapter<HomeBean, FamilyManageAdapter.ViewHolder>(ctx) {
    /**
     * Keeps its own reference to the constructor context for the default-name lookup. It is set in
     * init and not cleared afterwards, which the !! below relies on.
     */
    private var context: Context?=null
    init {
        this.context =ctx

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_family_set, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(hh: ViewHolder, position: Int) {
        super.onBindViewHolder(hh, position)
     var  homeName : String? =dataList.get(position).homeName
        // Covers both null and "". For example, a home stored without a name shows the default
        // string instead of a blank row.
        if (homeName.isNullOrEmpty()){
            hh.itemView.findViewById<TextView>(R.id.familyset_item_tv).setText(context!!.getString(R.string.SH_Me_HomeManagement_HomeNameDefault))
        }else{
            hh.itemView.findViewById<TextView>(R.id.familyset_item_tv).setText(homeName)
        }

    }



    class ViewHolder( view: View) : RecyclerView.ViewHolder(view)

}
