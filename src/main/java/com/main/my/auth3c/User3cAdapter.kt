/*
 * Shows sub-users in a RecyclerView, with one inflated ccc_item_user_3c row per
 * UserBean3c.SubusersBean taken from the base adapter's dataList.
 */
package com.main.my.auth3c

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.module.main.R
import com.lorvinix.BaseRecyclerViewAdapter

class User3cAdapter(ctx: Context) :
    BaseRecyclerViewAdapter<UserBean3c.SubusersBean, User3cAdapter.ViewHolder>(ctx) {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val v =
            LayoutInflater.from(mContext).inflate(R.layout.ccc_item_user_3c, parent, false)
        return ViewHolder(v)
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // The ViewHolder keeps no view references, so the name TextView is looked up again on
        // every bind.
        val username: String = dataList[position].name
        holder.itemView.findViewById<TextView>(R.id.shareUser_phone_tv).setText(username)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
