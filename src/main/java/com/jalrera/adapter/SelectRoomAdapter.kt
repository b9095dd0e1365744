/*
 * Lets the user pick one room from a list of RoomBean.ListBean entries. The field mPosition holds
 * the chosen row index, with -1 meaning nothing is chosen. Until a choice exists, binding adopts
 * the row whose roomName equals curRoomName as the selection. setClickPostion records an explicit
 * choice, reports to SelectRoom whether anything is selected, and then rebinds every row so the
 * marks match.
 */
package com.jalrera.adapter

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

class SelectRoomAdapter(ctx: Context,val curRoomName:String?,val callBack:SelectRoom) :
    BaseRecyclerViewAdapter<RoomBean.ListBean, SelectRoomAdapter.ViewHolder>(ctx) {

    /**
     * The value -1 means no row is selected. Any other value is an index into dataList.
     */
    private var mPosition = -1
    class ViewHolder(view: View):RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(mContext).inflate(R.layout.item_add_dev_room,parent,false)
        return ViewHolder(inflater)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val roomName = dataList[position].roomName
        holder.itemView.findViewById<TextView>(R.id.home_item_tv).text = roomName

        // Both icons are set explicitly because a recycled row may still show the other state.
        if(mPosition == position){
            holder.itemView.findViewById<ImageView>(R.id.home_itemSelect_iv).setImageResource(R.drawable.public_choice02)
        } else {
            holder.itemView.findViewById<ImageView>(R.id.home_itemSelect_iv).setImageResource(R.drawable.public_choice01)
        }

        // Preselection only happens once that row is actually bound. For example, if curRoomName
        // is "Kitchen" at index 2, row 2's bind sets mPosition to 2, and later binds take the
        // branch above. If several rooms share the name, the first one bound wins.
        if (mPosition == -1){
            if (curRoomName != null && curRoomName == roomName){
                holder.itemView.findViewById<ImageView>(R.id.home_itemSelect_iv).setImageResource(R.drawable.public_choice02)
                mPosition = position
            }
        }

    }

    interface SelectRoom{
        fun selectRoomCallBack(select:Boolean)
    }

    /**
     * Passing -1 clears the selection and reports false. Any other index reports true, but the
     * index is not range-checked.
     */
    fun setClickPostion(position:Int){
        mPosition = position
        if (position != -1){
            callBack.selectRoomCallBack(true)
        } else {
            callBack.selectRoomCallBack(false)
        }
        // A full refresh is needed so the previously selected row switches back to the unselected
        // icon.
        notifyDataSetChanged()
    }

}
