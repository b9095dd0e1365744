/*
 * Shows rooms by name and marks at most one of them as selected. The selection is held in
 * mPosition, and setClickPostion changes it and rebinds every row.
 */
package com.main.my.share.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.main.home.mode.RoomBean
import com.module.main.R
import com.lorvinix.BaseRecyclerViewAdapter

class ShareRoomAdapter : BaseRecyclerViewAdapter<RoomBean.ListBean,ShareRoomAdapter.ViewHolder> {

    constructor(context: Context) : super(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShareRoomAdapter.ViewHolder {
        val holder = LayoutInflater.from(mContext).inflate(R.layout.item_home_home,parent,false)
        return ViewHolder(holder)
    }

    class ViewHolder(viewHolder: View) : RecyclerView.ViewHolder(viewHolder)

    /**
     * -1 means no row is selected, because no adapter position equals -1.
     */
    private var mPosition: Int = -1

    override fun onBindViewHolder(holder: ShareRoomAdapter.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val homeName = dataList[position].roomName
        val homeID = dataList[position].roomID
        holder.itemView.findViewById<TextView>(R.id.home_item_tv).text = homeName
        // Only the row whose position equals mPosition shows the marker; all other rows hide it,
        // which clears it on recycled views.
        if (mPosition == position) {
            holder.itemView.findViewById<ImageView>(R.id.home_itemSelect_iv).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<ImageView>(R.id.home_itemSelect_iv).visibility = View.GONE
        }

    }

    fun setClickPostion(position: Int) {
        mPosition = position
        // Rebinding every row lets the old row drop its marker while the new one shows it; for
        // example, moving from 2 to 5 updates both rows.
        notifyDataSetChanged()
    }
}
