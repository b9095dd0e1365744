/*
 * Shows a list of strings, one per row, inflating item_cat_name for each row and writing that
 * row's string into its home_item_tv text view.
 */
package com.privoro.pets.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.module.petinfo.R
import com.lorvinix.BaseRecyclerViewAdapter

class CatListAdapter(ctx: Context) :
    BaseRecyclerViewAdapter<String, CatListAdapter.ViewHolder?>(ctx) {

    public class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mContext)
                .inflate(R.layout.item_cat_name, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The base class bind runs first. The text view is then looked up by id on every bind,
        // because ViewHolder keeps no view references.
        super.onBindViewHolder(holder, position)
        val bean = dataList.get(position)
         val tvName = holder.itemView.findViewById<TextView>(R.id.home_item_tv)
        tvName.text = bean

    }
}
