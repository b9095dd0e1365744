/*
 * Lists devices that have no room, reusing the room-set row layout with the drag controls hidden
 * and the delete button turned into an add button. Calling setEdit stores an edit flag and rebinds
 * every row; the add button and its label show only when the flag is true. Tapping add passes the
 * row's item and bind-time position to the callback given to the constructor. As in the room
 * device list, a missing alias is replaced in the data item by a default name for the product.
 */
package com.main.roomset.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.base.utils.CGI
import com.main.home.mode.RoomSetDeviceBean
import com.main.mainCtrl
import com.module.main.R
import com.lorvinix.BaseRecyclerViewAdapter

class NoDeivceAdapter(
    ctx: Context,
    var onCheckCallBack: onNoRoomDeviceClickListener
) : BaseRecyclerViewAdapter<RoomSetDeviceBean, NoDeivceAdapter.ViewHolder>(ctx) {
    /**
     * Starts false; only setEdit changes it.
     */
    private var isEditFlags = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.item_room_set, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder,position)
        //无房间设备列表最左边应该为加
        holder.itemView.findViewById<ImageView>(R.id.drag_handle).visibility = View.GONE
        holder.itemView.findViewById<TextView>(R.id.drag_handle_word).visibility = View.GONE
        // The icon is set again on every bind, so rows that reuse the shared layout always show
        // the add icon.
        holder.itemView.findViewById<ImageButton>(R.id.roomSetItemDel_ibt).setImageResource(R.drawable.room_setting_add)
        if (isEditFlags) {
            //进入编辑模式之后
            holder.itemView.findViewById<ImageButton>(R.id.roomSetItemDel_ibt).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.roomSetItemDel_ibt_word).visibility = View.VISIBLE
        } else {
            //正常模式下
            holder.itemView.findViewById<ImageButton>(R.id.roomSetItemDel_ibt).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.roomSetItemDel_ibt_word).visibility = View.GONE
        }
        // The listener captures the position from this bind. The size check skips the callback
        // when dataList is empty.
        holder.itemView.findViewById<ImageButton>(R.id.roomSetItemDel_ibt).setOnClickListener {
            if (dataList.size > 0) {
                onCheckCallBack.onNoRoomDeviceCallback(dataList[position], position)
            }
        }

        //--------------------------需要设置的样式-----------------------------
        //获取到 产品id
        val product_id = dataList[position].product_id
        //给名字设置默认值
        if (dataList[position].alias == null || dataList[position].alias.length == 0) {
            // The default name is written back into the item, and only when alias is null or
            // empty.
            dataList[position].alias = mainCtrl.isDeviceDefaultName(mContext,product_id)
        }
        //设置icon
        holder.itemView.findViewById<ImageView>(R.id.roomSetItemIcon_iv)
            .setImageResource(CGI.isIconSmallProdId(product_id))
        //设置名字
        holder.itemView.findViewById<TextView>(R.id.roomSetItemName_tv).setText(dataList[position].alias)
    }

    /**
     * Every row's add button depends on the flag, so all rows are rebound.
     */
    fun setEdit(isEdit: Boolean) {
        isEditFlags = isEdit
        notifyDataSetChanged()
    }
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Called with the tapped item and its position when the add button is pressed.
     */
    interface onNoRoomDeviceClickListener{
        fun onNoRoomDeviceCallback(item: RoomSetDeviceBean, pos: Int)
    }

}
