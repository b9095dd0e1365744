/*
 * Binds a list of SweepMap objects to RecyclerView rows, each drawing its map in a
 * SweepMapSurfaceView placed in the row's flayout_map frame with touch turned off. Rows are
 * inflated from item_area_mange_adpter, and the base adapter supplies mContext and dataList used
 * at bind time.
 */
package com.garvaro.setting.laser

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import com.PrilaLor.SweepMap
import com.PrilaLor.SweepMapSurfaceView
import com.module.sweeper.R
import com.lorvinix.BaseRecyclerViewAdapter

class MapMangeAdapter(ctx: Context, val onListerner: OnListener)
    :BaseRecyclerViewAdapter<SweepMap, MapMangeAdapter.ViewHolder>(ctx) {

    interface OnListener{
        fun onSweepMapSurfaceView(mSweepMapSurfaceView: SweepMapSurfaceView,position :Int)
    }

    /**
     * Holds only the row view; the map frame is looked up again on each bind.
     */
    class ViewHolder(view : View): RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view=LayoutInflater.from(mContext).inflate(R.layout.item_area_mange_adpter,parent,false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)

        // A new surface view is created on every bind and replaces any surface view left in the
        // frame by an earlier bind of a recycled holder.
        val sweepMapSurfaceView = SweepMapSurfaceView(mContext)
        val frame = holder.itemView.findViewById<FrameLayout>(R.id.flayout_map)
        // Goes from the last child down to 0 so that removing a child never shifts the index of a
        // child not yet checked.
        for (i in frame.childCount - 1 downTo 0) {
            if (frame.getChildAt(i) is SweepMapSurfaceView) frame.removeViewAt(i)
        }
        frame.addView(sweepMapSurfaceView)
        sweepMapSurfaceView.setViewBgColor(R.color.C9_color,R.color.C9_color)
        sweepMapSurfaceView.setMapBgcolor(R.color.C9_color)
        sweepMapSurfaceView.setSweepMap(dataList[position])
        // Touch is turned off, so the map in the list only displays and does not react to
        // gestures.
        sweepMapSurfaceView.setTouch(false)
    }
}
