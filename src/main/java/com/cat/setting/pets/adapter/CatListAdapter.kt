/*
 * Binds a list of strings into rows inflated from item_cat_name, setting each string as the text
 * of the row's home_item_tv view; the list and the context come from BaseRecyclerViewAdapter.
 */
package com.cat.setting.pets.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.module.cat.R
import com.lorvinix.BaseRecyclerViewAdapter

class CatListAdapter (ctx: Context) :
    BaseRecyclerViewAdapter<String, CatListAdapter.ViewHolder>(ctx) {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_cat_name, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // The position indexes dataList directly, so it must lie within the base adapter's list,
        // and the string is shown unchanged.
        val bean = dataList[position]
        holder.itemView.findViewById<TextView>(R.id.home_item_tv).text = bean
    }
}
