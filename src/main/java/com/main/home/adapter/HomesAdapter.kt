/*
 * Shows one row per HomeBean in the inherited dataList and marks the row whose home ID equals
 * mHomeID with a selection icon. Rows are inflated in onCreateViewHolder and filled in
 * onBindViewHolder, which reads both the name and the ID from the bean. Changing mHomeID affects
 * only rows bound after the change.
 */
package com.main.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.main.home.mode.HomeBean
import com.module.main.R
import com.lorvinix.BaseRecyclerViewAdapter

class HomesAdapter(ctx: Context, var mHomeID: Int) : BaseRecyclerViewAdapter<HomeBean, HomesAdapter.ViewHolder>(ctx) {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ViewHolder {
            val v = LayoutInflater.from(mContext).inflate(
                R.layout.item_home_home,
                parent,
                false
            )
            return ViewHolder(v)
        }

        override fun onBindViewHolder(
            holder: ViewHolder,
            position: Int
        ) {
            super.onBindViewHolder(holder, position)
            var homeName = this.dataList[position].getHomeName()
            var homeID = this.dataList[position].getHomeID()
            // A null or empty name is replaced by the localized default home name string rather
            // than leaving the text view empty.
            if (homeName.isNullOrEmpty()) {
                homeName = mContext.getString(R.string.SH_Me_HomeManagement_HomeNameDefault)
            }
            (holder.itemView.findViewById(R.id.home_item_tv) as TextView).setText(homeName)
            // Both branches set the icon explicitly because recycled views keep the previous row's
            // visibility. GONE also removes the icon's space; e.g. with mHomeID 5, only rows whose
            // getHomeID() is 5 show it.
            if (mHomeID == homeID) {
                (holder.itemView.findViewById(R.id.home_itemSelect_iv) as ImageView).setVisibility(View.VISIBLE)
            } else {
                (holder.itemView.findViewById(R.id.home_itemSelect_iv) as ImageView).visibility = View.GONE
            }
        }

        class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        }

}
