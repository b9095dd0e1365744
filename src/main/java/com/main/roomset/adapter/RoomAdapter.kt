/*
 * Shows a home's rooms in a RecyclerView with a normal mode and an edit mode, and lets the user
 * reorder rows by dragging. Each bind sets the row's name, its device count and mode-dependent
 * visibility, and wires row listeners that look up the current position when clicked. Delete
 * requests go to RoomManageViewModel and row taps go to the OnItemDragClickListener. The drag
 * helper moves rows through onItemMove, which reorders dataList itself, so later positions refer
 * to the new order.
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
import com.dragrecyclerview.IItemTouchHelperAdapter
import com.dragrecyclerview.OnStartDragListener
import com.main.home.mode.RoomBean
import com.main.mainCtrl
import com.main.roomset.viewModel.RoomManageViewModel
import com.module.main.R
import com.lorvinix.BaseRecyclerViewAdapter
import com.swipeiteam.SwipeMenuLayout

import java.util.Collections

/**
 * homeID and homeDB are passed unchanged to the view model's delete call.
 */
class RoomAdapter(ctx: Context, val homeID: Int, val homeDB: String?, var viewModel: RoomManageViewModel, var mDragListener: OnStartDragListener) : BaseRecyclerViewAdapter<RoomBean.ListBean, RoomAdapter.ViewHolder>(ctx), IItemTouchHelperAdapter{
    private val LOG = LogCtrl.getLog()

    /**
     * Read on every bind; it is changed only through setEdit.
     */
    private var isEditFlags = false
    private var mOnItemDragClickListener: OnItemDragClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_room_manage, parent, false)
        return ViewHolder(view)
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        (holder.itemView as SwipeMenuLayout).apply { setIos(true)
            setLeftSwipe(true)
        }

        // Pressing the handle starts the drag at once through mDragListener, so no long press is
        // needed.
        holder.itemView.findViewById<ImageView>(R.id.drag_handle).setOnTouchListener(View.OnTouchListener { view, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                mDragListener.onStartDrag(holder)
            }
            // Returning false leaves the touch unconsumed, so the view can still handle the rest
            // of the gesture.
            false
        })

        val roomName = dataList[position].roomName
        holder.itemView.findViewById<TextView>(R.id.roomItemName_tv).apply { text=  roomName}
        // In edit mode, swiping is enabled and the drag handle and delete controls replace the
        // arrow; otherwise swiping is off and only the arrow shows.
        if (isEditFlags){
            (holder.itemView as SwipeMenuLayout).apply {setIos(true)
                setSwipeEnable(true)
            }
            holder.itemView.findViewById<ImageView>(R.id.roomItemArr_iv).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.roomItemArr_iv_word).visibility = View.GONE
            holder.itemView.findViewById<ImageView>(R.id.drag_handle).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.drag_handle_word).visibility = View.VISIBLE
            holder.itemView.findViewById<ImageButton>(R.id.roomItemDel_ibt).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.roomItemDel_ibt_word).visibility = View.VISIBLE
        }else{
            (holder.itemView as SwipeMenuLayout).apply {setIos(true)
                setSwipeEnable(false)
            }
            holder.itemView.findViewById<ImageView>(R.id.roomItemArr_iv).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.roomItemArr_iv_word).visibility = View.VISIBLE
            holder.itemView.findViewById<ImageButton>(R.id.roomItemDel_ibt).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.roomItemDel_ibt_word).visibility = View.GONE
            holder.itemView.findViewById<ImageView>(R.id.drag_handle).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.drag_handle_word).visibility = View.GONE
        }

        var countStr :String
        // A null or empty device list both format as "0"; for example, three devices fill the
        // string resource's placeholder with "3".
        var count =  mainCtrl.accountMger.getRoomDevices(dataList[position].roomID.toString())
        var strResName = mContext!!.getString(R.string.SmartHome_Me_HomeManagement_Settings_Room_PercentldlDevice)
        if (count != null && count.size!=0){
            countStr = String.format(strResName,""+count.size)
        }else{
            countStr = String.format(strResName,"0")
        }
        holder.itemView.findViewById<TextView>(R.id.roomItemDevice_tv).apply { text=  countStr}

        // Tapping the delete icon only opens the swipe menu; the room is removed through
        // btnDelete.
        holder.itemView.findViewById<ImageButton>(R.id.roomItemDel_ibt).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                (holder.itemView as SwipeMenuLayout).smoothExpand()
            }
        })

        holder.itemView.findViewById<Button>(R.id.btnDelete).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The position is read at click time because dragging can move a row after it was
                // bound; NO_POSITION means the holder is no longer tied to an item.
                val position = holder.adapterPosition
                if (position == RecyclerView.NO_POSITION) return
                (holder.itemView as SwipeMenuLayout).quickClose()
                //remove operate
                viewModel.setDelRoom(homeID,homeDB,dataList[position].roomID,position)
            }
        })
        // Tapping the row forwards the item and its current position to the registered listener,
        // if there is one.
        holder.itemView.findViewById<RelativeLayout>(R.id.roomDrag_slt).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val position = holder.adapterPosition
                if (position == RecyclerView.NO_POSITION) return
                if (mOnItemDragClickListener != null) {
                    mOnItemDragClickListener?.onItemDragClick(dataList[position], position)
                }
            }
        })
    }
    /**
     * notifyDataSetChanged rebinds every visible row so all of them switch mode together.
     */
    fun setEdit(edit:Boolean){
        isEditFlags = edit
        notifyDataSetChanged()
    }
    /**
     * Only the two entries are exchanged; for example, moving from 2 to 3 swaps those rows in
     * dataList and tells the view to animate the move.
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        Collections.swap(dataList, fromPosition, toPosition)
        notifyItemMoved(fromPosition, toPosition)
    }

    /**
     * Dismissal only logs; no item is removed here.
     */
    override fun onItemDismiss(position: Int) {
        LOG.e("onItemDismiss position:"+position.toString())
    }

    fun setOnItemDragClickListener(onItemDragClickListener: OnItemDragClickListener) {
        this.mOnItemDragClickListener = onItemDragClickListener
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
    interface OnItemDragClickListener {
        fun onItemDragClick(item: RoomBean.ListBean, position: Int)
    }
}
