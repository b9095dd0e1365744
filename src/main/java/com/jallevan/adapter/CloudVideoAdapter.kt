/*
 * Binds cloud alarm recordings to RecyclerView rows, each holding a video player, a selection
 * checkbox and a thumbnail. Callers supply the list with setData and toggle checkbox visibility
 * with setShowCheckbox. onBindViewHolder then reads the bean at each position, builds a local
 * cache path, a display label and fallback URLs, and passes them with the shared callback to the
 * player's setUp. The checked state lives on each bean, so it survives row recycling. isItemHeader
 * and getGroupName group the rows by alarmDay for callers that draw section headers.
 */
package com.jallevan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.base.LogCtrl
import com.base.utils.FCI
import com.pellanor.CloudBean
import com.pellanor.JCCallBack
import com.pellanor.JCVideoPlayerStandard
import com.module.ipc.R
import com.squareup.picasso.Picasso
import com.alralix.MyHorizontalScrollView

class CloudVideoAdapter(var mContext: Context, val devIdInt: Int, var alias: String?, var width: Int, var onCallback: JCCallBack)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val LOG = LogCtrl.getLog()

    //整个Bean数据集合
    var dataList: MutableList<CloudBean.ItemsBean> = ArrayList()

    //是否显示复选框
    private var isShowCheck = false

    override fun getItemCount(): Int {
        return dataList.size
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val inflate = LayoutInflater.from(parent.context).inflate(R.layout.adaper_item_cloudview, parent, false)
        return ViewHolder(inflate)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        //横向滚动视图的触摸事件全部被消费
        holder.itemView.findViewById<MyHorizontalScrollView>(com.module.ipc.R.id.itemCloudVideo_hs).setOnTouchListener { v, event -> true }

        val itemBean: CloudBean.ItemsBean = dataList[position]

        // The player is 50dp narrower than the given width. For example, at density 2.0 and width
        // 1080 the player gets 1080 - 100 = 980px.
        val params = RelativeLayout.LayoutParams(width - dip2px(mContext, 50f), RelativeLayout.LayoutParams.WRAP_CONTENT)
        holder.itemView.findViewById<JCVideoPlayerStandard>(com.module.ipc.R.id.itemCloudVideo).layoutParams = params
        if (isShowCheck) {
            holder.itemView.findViewById<CheckBox>(com.module.ipc.R.id.itemCloudVideo_cbx).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<CheckBox>(com.module.ipc.R.id.itemCloudVideo_cbx).visibility = View.GONE
        }
        // This restores the bean's stored state on every bind, because recycled checkboxes keep
        // the state of their previous row.
        holder.itemView.findViewById<CheckBox>(com.module.ipc.R.id.itemCloudVideo_cbx).isChecked = itemBean.check

        holder.itemView.findViewById<CheckBox>(com.module.ipc.R.id.itemCloudVideo_cbx).setOnClickListener {
            // The toggle is written to the bean, not the view, so the next bind of this position
            // shows it.
            itemBean.check = if (itemBean.check == false) {
                true
            } else {
                false
            }
            dataList[position].check
        }
        holder.itemView.findViewById<RelativeLayout>(com.module.ipc.R.id.itemCloudVideo_rl).setOnClickListener {
            // The position is captured at bind time, so the callback receives the index this row
            // had when it was last bound.
            onCallback.onItemClickListener(position)
        }

        holder.itemView.findViewById<RelativeLayout>(com.module.ipc.R.id.itemCloudVideo_rl)?.setOnLongClickListener {
            // Returning false leaves the long click unconsumed.
            false
        }

        //报警时间
        val AlarmDay = itemBean.alarmDay
        val AlarmTime = itemBean.alarmTime
        val DateView = itemBean.dateView
        val TimeZone = itemBean.timeZone
        val Dst = itemBean.dst
        // The event code becomes a string, both for the match below and for the player's setUp.
        val ItemEvent = itemBean.itemEvent.toString()

        // When dateView is 1, the player gets an empty day string instead of alarmDay.
        val strAlarmDay = if (DateView == 1) {
            ""
        } else {
            AlarmDay
        }
        val date = itemBean.time

        //文件路径地址
        val folder = FCI.getAppPathDir() + "/cloud"
        //文件名
        val imgName = FCI.returnThisName(devIdInt, date)
        //绝对路径
        val absolutePath = folder + "/" + imgName

        //缩略图地址，为空时使用占位地址
        var photoUrl = itemBean.photoUrl
        if (photoUrl.isNullOrEmpty()) {
            photoUrl = "http://wwww.xxxx.jpg"
        }
        //视频地址，为空时使用占位地址
        val videoUrl = itemBean.videoUrl
        val strVideoUrl = if (videoUrl.isNullOrEmpty()) "http://wwww.xxxx.mp4" else videoUrl

        val name: String?
        var type: String?

        when (ItemEvent) {
            "61" -> {
                type = mContext.getString(R.string.SmartHome_Home_IPC_History_SDCard_MotionDetection_Activity)
            }
            "64" -> {
                type = mContext.getString(R.string.SH_MessageCenter_IPCActivity_BabyCrying)
            }
            else -> {
                type = ""
            }
        }

        // The "else" branch sets type to an empty string, so any itemEvent other than 61 or 64
        // is bound with the alias alone.
        name = if (type!!.contains("%")) {
            // A label containing a format marker gets the alias inserted into it. Other labels are
            // prefixed by the alias and a space, and a null alias prints as "null".
            String.format(type, alias)
        } else {
            "$alias $type"
        }

        holder.itemView.findViewById<JCVideoPlayerStandard>(com.module.ipc.R.id.itemCloudVideo).setUp(onCallback, itemBean.alarmID
                , absolutePath
                , folder
                , imgName
                , strVideoUrl, AlarmTime, strAlarmDay, date.toString(), TimeZone, Dst, ItemEvent
                , name
                , 1, "")

        //缩略图
        Picasso.get().load(photoUrl).into(holder.itemView.findViewById<JCVideoPlayerStandard>(R.id.itemCloudVideo).thumbImageView)
    }

    /**
     * 是否为分组头：首项、末尾位置或报警日期与前一项不同
     */

    fun isItemHeader(position: Int): Boolean {
        if (position == 0) {
            return true
        } else if (dataList.size == position) {
            return true
        }
        // A row starts a new group when its alarmDay differs from the previous row's. For example,
        // rows 3 and 4 with the same day make row 4 return false. A position equal to the list
        // size returns true before any indexing happens.
        return dataList[position - 1].alarmDay != dataList[position].alarmDay
    }


    /**
     * 返回分组名（报警日期）
     */
    fun getGroupName(position: Int): String? {
        return dataList[position].alarmDay
    }


    fun setData(mList: MutableList<CloudBean.ItemsBean>) {
        // The caller's list is adopted by reference, and no notify call is made here.
        this.dataList = mList
    }

    /**
     * 以位置作为条目ID
     */
    override fun getItemId(position: Int): Long {
        // Each row's id equals its current index.
        return position.toLong()
    }

    /**
     * show checkbox
     */
    fun setShowCheckbox(isShow: Boolean) {
        // Only rows bound after this call pick up the new visibility.
        isShowCheck = isShow
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    private fun dip2px(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 50dp at density
        // 1.5 gives 75.5, which becomes 75.
        return (dpValue * scale + 0.5f).toInt()
    }
}
