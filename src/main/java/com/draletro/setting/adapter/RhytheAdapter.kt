/*
 * Shows a list of rhythm names, each in a row that can be swiped left with iOS-style behaviour.
 * The first six positions each get their own icon. A position shows the "on" version of its icon
 * only when it equals the index stored by setChecked, and -1 means no row is marked. Tapping a row
 * only reports the name and position to the callback supplied by the owner. The owner is also
 * expected to call setChecked and refresh the list, since the adapter does not redraw itself when
 * the selected index changes.
 */
package com.draletro.setting.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.module.device.R
import com.lorvinix.BaseRecyclerViewAdapter
import com.swipeiteam.SwipeMenuLayout

/**
 * 节奏设置
 */
class RhytheAdapter(ctx: Context,var callBack:OnClickListener) :
    BaseRecyclerViewAdapter<String, RhytheAdapter.ViewHolder>(ctx) {
    /**
     * The owner implements this to learn which row was tapped. It receives both the item text and
     * the row position.
     */
    interface OnClickListener{
        fun onItemListener(item: String, position: Int)
    }

    //第几个Flag是否是选中状态
    private var isChecked = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mContext).inflate(R.layout.item_rhythm_set, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        (holder.itemView as SwipeMenuLayout).setIos(true).setLeftSwipe(true)
        val itemBean = dataList[position]
        holder.itemView.findViewById<TextView>(R.id.itemRhythName_iv).text=itemBean
        // The icon depends on the position, and its "on" form depends on isChecked. For example,
        // with isChecked = 2, row 2 shows style03on and rows 0, 1 and 3–5 show their plain icons.
        // Positions 6 and above get no icon here, so a recycled view keeps whatever image it
        // showed before.
        if(position==0){
            if(isChecked==position){
                holder.itemView.findViewById<ImageView>(R.id.itemRhythIcon_iv).setImageResource(R.drawable.illumination_home_rhythm_style01on)
            }else{
                holder.itemView.findViewById<ImageView>(R.id.itemRhythIcon_iv).setImageResource(R.drawable.illumination_home_rhythm_style01)
            }
        }else if(position==1){
            if(isChecked==position){
                holder.itemView.findViewById<ImageView>(R.id.itemRhythIcon_iv).setImageResource(R.drawable.illumination_home_rhythm_style02on)
            }else{
                holder.itemView.findViewById<ImageView>(R.id.itemRhythIcon_iv).setImageResource(R.drawable.illumination_home_rhythm_style02)
            }
        }else if(position==2){
            if(isChecked==position){
                holder.itemView.findViewById<ImageView>(R.id.itemRhythIcon_iv).setImageResource(R.drawable.illumination_home_rhythm_style03on)
            }else{
                holder.itemView.findViewById<ImageView>(R.id.itemRhythIcon_iv).setImageResource(R.drawable.illumination_home_rhythm_style03)
            }
        }else if(position==3){
            if(isChecked==position){
                holder.itemView.findViewById<ImageView>(R.id.itemRhythIcon_iv).setImageResource(R.drawable.illumination_home_rhythm_style04on)
            }else{
                holder.itemView.findViewById<ImageView>(R.id.itemRhythIcon_iv).setImageResource(R.drawable.illumination_home_rhythm_style04)
            }
            
        }else if(position==4){
            if(isChecked==position){
                holder.itemView.findViewById<ImageView>(R.id.itemRhythIcon_iv).setImageResource(R.drawable.illumination_home_rhythm_style05on)
            }else{
                holder.itemView.findViewById<ImageView>(R.id.itemRhythIcon_iv).setImageResource(R.drawable.illumination_home_rhythm_style05)
            }
        }else if(position==5){
            if(isChecked==position){
                holder.itemView.findViewById<ImageView>(R.id.itemRhythIcon_iv).setImageResource(R.drawable.illumination_home_rhythm_style06on)
            }else{
                holder.itemView.findViewById<ImageView>(R.id.itemRhythIcon_iv).setImageResource(R.drawable.illumination_home_rhythm_style06)
            }
        }

        // The position is captured when the row is bound, but dataList is read when the row is
        // clicked.
        holder.itemView.findViewById<LinearLayout>(R.id.itemRhyth_llt).setOnClickListener {
            callBack.onItemListener(dataList[position],position)
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Only stores the index and does not notify the adapter. The caller must refresh the list for
     * the icons to change.
     */
    fun setChecked(index: Int) {
        this.isChecked = index
    }
}
