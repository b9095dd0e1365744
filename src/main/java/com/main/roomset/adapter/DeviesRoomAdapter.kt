/*
 * Shows a room's devices as swipeable rows that can be reordered by dragging, with row controls
 * that depend on an edit flag. Calling setEdit stores the flag and rebinds every row. In edit mode
 * each bind enables swiping and shows the drag handle and delete icon; outside it they are hidden
 * and swiping is disabled. Touching the drag handle hands the holder to OnStartDragListener, and
 * onItemMove swaps the two entries in dataList. Taps on the row body or the swipe menu's btnDelete
 * go to the listener, carrying the row's current item and position.
 */
package com.main.roomset.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.base.LogCtrl
import com.base.utils.CGI
import com.dragrecyclerview.IItemTouchHelperAdapter
import com.dragrecyclerview.OnStartDragListener
import com.main.home.mode.RoomSetDeviceBean
import com.main.mainCtrl
import com.main.roomset.viewModel.RoomManageViewModel
import com.module.main.R
import com.lorvinix.BaseRecyclerViewAdapter
import com.swipeiteam.SwipeMenuLayout
import java.util.Collections

class DeviesRoomAdapter(
    ctx: Context,
    var viewModel: RoomManageViewModel,
    var mDragListener: OnStartDragListener
) : BaseRecyclerViewAdapter<RoomSetDeviceBean, DeviesRoomAdapter.ViewHolder>(ctx),IItemTouchHelperAdapter{
    private val LOG = LogCtrl.getLog()
    /**
     * Starts false; read by every bind and changed only through setEdit.
     */
    private var isEditFlags = false

    /**
     * Null until setOnItemDragClickListener is called; row and delete taps are ignored while it is
     * null.
     */
    private var mOnItemDragClickListener: OnItemDragClickListener? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.item_room_device, parent, false)
        return ViewHolder(view)
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        (holder.itemView as SwipeMenuLayout).setIos(true).setLeftSwipe(true)
        // The drag starts on the first ACTION_DOWN, with no long press. Returning false does not
        // consume the touch.
        holder.itemView.findViewById<ImageView>(R.id.drag_handle).setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                mDragListener.onStartDrag(holder)
            }
            false
        }
        // Swiping and the handle and delete controls are switched on and off together, so a
        // recycled row never keeps the state of its previous mode.
        if (isEditFlags) {
            (holder.itemView as SwipeMenuLayout).setIos(true).setSwipeEnable(true)
            holder.itemView.findViewById<ImageView>(R.id.drag_handle).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.drag_handle_word).visibility = View.VISIBLE
            holder.itemView.findViewById<ImageButton>(R.id.roomDeviceItemDel_ibt).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.roomDeviceItemDel_ibt_word).visibility = View.VISIBLE
        } else {
            //非编辑模式下
            holder.itemView.findViewById<ImageButton>(R.id.roomDeviceItemDel_ibt).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.roomDeviceItemDel_ibt_word).visibility = View.GONE
            holder.itemView.findViewById<ImageView>(R.id.drag_handle).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.drag_handle_word).visibility = View.GONE
            (holder.itemView as SwipeMenuLayout).setIos(true).setSwipeEnable(false)
        }

        // The delete icon only opens the swipe menu; removal is reported from btnDelete in that
        // menu.
        holder.itemView.findViewById<ImageButton>(R.id.roomDeviceItemDel_ibt).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                (holder.itemView as SwipeMenuLayout).smoothExpand();
            }
        })

        //--------------------------需要设置的样式-----------------------------
        //获取到 产品id
        val product_id = dataList[position].product_id
        //给名字设置默认值
        if (dataList[position].alias == null || dataList[position].alias.length == 0) {
            // The default name is written into the data item itself, so it stays in dataList and
            // later reads and callbacks see it. This happens only when alias is null or empty.
            dataList[position].alias = mainCtrl.isDeviceDefaultName(mContext,product_id)
        }
        //设置icon
        holder.itemView.findViewById<ImageView>(R.id.roomDeviceItemIcon_iv)
            .setImageResource(CGI.isIconSmallProdId(product_id))
        //设置名字
        holder.itemView.findViewById<TextView>(R.id.roomDeviceItemName_tv)
            .setText(dataList[position].alias)
        holder.itemView.findViewById<Button>(R.id.btnDelete).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The position is read when the tap happens rather than taken from the bind-time
                // position, because rows may have moved through onItemMove since binding.
                // NO_POSITION means the holder is no longer tied to an item, so the tap is
                // dropped.
                val position = holder.adapterPosition
                if (position == RecyclerView.NO_POSITION) return
                if (mOnItemDragClickListener != null) {
                    mOnItemDragClickListener?.onRoomDelDeviceCallback(dataList[position],
                        position)
                }
            }
        })
        holder.itemView.findViewById<RelativeLayout>(R.id.roomDeviceItem_rlt).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val position = holder.adapterPosition
                if (position == RecyclerView.NO_POSITION) return
                if (mOnItemDragClickListener != null) {
                    mOnItemDragClickListener?.onItemDragClick(dataList[position],
                        position)
                }
            }
        })
    }

    /**
     * The flag changes how every row looks, so the whole list is rebound rather than single items.
     */
    fun setEdit(isEdit: Boolean) {
        isEditFlags = isEdit
        notifyDataSetChanged()
    }
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Only the two given indices are exchanged; for example, [A,B,C] with (0,1) becomes [B,A,C].
     * notifyItemMoved then updates the view to match.
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        Collections.swap(dataList, fromPosition, toPosition)
        notifyItemMoved(fromPosition, toPosition)
    }

    override fun onItemDismiss(position: Int) {
    }


    /**
     * Replaces any earlier listener; only one is held.
     */
    fun setOnItemDragClickListener(onItemDragClickListener: OnItemDragClickListener) {
        mOnItemDragClickListener = onItemDragClickListener
    }
    /**
     * Both callbacks pass the item and the position it holds when the row is tapped.
     */
    interface OnItemDragClickListener {
        fun onItemDragClick(item: RoomSetDeviceBean, pos: Int)
        fun onRoomDelDeviceCallback(item: RoomSetDeviceBean, pos: Int)
    }

}
