/*
 * RecyclerView adapter listing saved maps as rows with a thumbnail, date, name, load button,
 * delete control, rename control and bookmark icon. currentMapId marks the map in use, which
 * cannot be loaded again or deleted. Every user action is passed to the OnListener. One shared
 * BookMarkBean carries both the previously bookmarked row, recorded during binding, and the row
 * just tapped, so the listener can switch the bookmark between them.
 */
package com.belbenia.laser

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.base.LogCtrl
import com.base.utils.ToastUtil
import com.module.sweeper.R
import com.lorvinix.BaseRecyclerViewAdapter
import com.belbenia.laser.mode.BookMarkBean
import com.belbenia.laser.mode.MapsBean
import kotlinx.android.synthetic.main.item_area_mange_adpter.view.*

class MapMangeAdapter(ctx: Context, mapId: Int, onListerner: OnListener) :
    BaseRecyclerViewAdapter<MapsBean.CmapsBean, MapMangeAdapter.ViewHolder>(ctx) {
    private var context = ctx
    val onListerner: OnListener = onListerner
    // Map id shown as in use; setMapId replaces it, and rows show the new value when they are next
    // bound.
    private var currentMapId = mapId
    private val LOG = LogCtrl.getLog()
    // A single instance reused for every row and passed to each mapBookMark call, so its fields
    // hold whatever the latest binds and taps wrote.
    private var bookMarkBean = BookMarkBean()
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    interface OnListener {
        fun modifyMapName(bean: MapsBean.CmapsBean, position: Int, holder: ViewHolder)
        fun restorMap(bean: MapsBean.CmapsBean, position: Int)
        fun deleteMap(bean: MapsBean.CmapsBean, position: Int, holder: ViewHolder)
        fun mapBookMark(position: Int, bean: BookMarkBean)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(mContext)
                .inflate(R.layout.item_area_mange_adpter, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val bean = getDataList()[position]
        var mapname = bean.mapname
        var mark = bean.mark
        // The bean keeps a reference to the ImageView of the row it was last bound to, and a
        // stored bitmap is drawn into it right away.
        bean.mapImageView = holder.itemView.map_img
        if (bean.bitmap != null) {
            holder.itemView.map_img.setImageBitmap(bean.bitmap)
        }
        // The row whose mapid equals currentMapId shows the in-use label; all others show the
        // tap-to-load label.
        if (currentMapId == bean.mapid) {
            holder.itemView.downLoadMap_btn.text =
                context.getString(R.string.SH_Cleaner_Map_Settings_Map_inUse)
        } else {
            holder.itemView.downLoadMap_btn.text =
                context.getString(R.string.SH_Cleaner_Map_Settings_Map_TaptoLoad)
        }
        holder.itemView.date_tv.text = bean.getDateTime(bean.timestamp)
        // A missing or empty name gets the default string filled with the 1-based position, so the
        // third row uses "3". The name is written back into the bean.
        if (mapname.isNullOrEmpty()) {
            mapname = String.format(
                mContext.getString(R.string.SH_Cleaner_Map_Settings_Map_Default),
                (position + 1).toString()
            )
            bean.mapname = mapname
        }
        holder.itemView.name_tv.text = mapname
        // Each bookmarked row overwrites the old fields as it binds, so if rows 0 and 3 are both
        // marked "1", the row bound last is the one recorded.
        if (mark == "1") {
            bookMarkBean.mapIdOld = bean.mapid
            bookMarkBean.imagOld = holder.itemView.mapBookMark_iv
            bookMarkBean.beanOld = bean
            holder.itemView.mapBookMark_iv.setImageResource(R.mipmap.sweep_collection_pressed)
        } else {
            holder.itemView.mapBookMark_iv.setImageResource(R.mipmap.sweep_collection_icon)
        }
        holder.itemView.downLoadMap_btn.setOnClickListener {
            // Tapping load on the map already in use does nothing.
            if (currentMapId != bean.mapid)
                onListerner.restorMap(bean, position)
        }
        holder.itemView.delMap_ll.setOnClickListener {
            // The in-use map is never passed to deleteMap; a centered toast is shown instead.
            if (currentMapId != bean.mapid)
                onListerner.deleteMap(bean, position, holder)
            else
                ToastUtil.showToastCenter(context,R.string.SH_Cleaner_Map_Settings_Map_Nodelete)
        }
        holder.itemView.modifyMapName_tv.setOnClickListener {
            onListerner.modifyMapName(bean, position, holder)
        }
        // Records the tapped row as the new bookmark next to the old fields set during binding.
        // The position passed is the one captured when this row was bound.
        holder.itemView.mapBookMark_iv.setOnClickListener {
            bookMarkBean.imagNew = holder.itemView.mapBookMark_iv
            bookMarkBean.beanNew = bean
            onListerner.mapBookMark(position, bookMarkBean)
        }
    }

    fun setMapId(mapId: Int) {
        currentMapId = mapId
    }
}
