/*
 * Shows a list of AddHomesBean rows, each with the home name and a checkbox. Every checkbox change
 * is written straight back into that bean's check flag in dataList, so the list itself holds the
 * current selection.
 */
package com.main.my.familyset.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.main.home.mode.AddHomesBean
import com.module.main.R
import com.lorvinix.BaseRecyclerViewAdapter

class AddFamilyAdapter(ctx: Context) : BaseRecyclerViewAdapter<AddHomesBean, AddFamilyAdapter.ViewHolder>(ctx) {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_add_room, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(hh: ViewHolder, position: Int) {
        super.onBindViewHolder(hh, position)
       var addFamilyBean = dataList[position]
        val homeName = addFamilyBean.homeName

        hh.itemView.findViewById<TextView>(R.id.item_addRoom_tv).setText(homeName)
        //选择修改数据
        hh.itemView.findViewById<CheckBox>(R.id.item_addRoom_check).setOnCheckedChangeListener { _, isChecked ->
            dataList[position].setCheck(isChecked)
        }
        hh.itemView.findViewById<CheckBox>(R.id.item_addRoom_check).isChecked = addFamilyBean.check
    }


    class ViewHolder( view: View) : RecyclerView.ViewHolder(view)

}
