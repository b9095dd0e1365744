/*
 * RecyclerView adapter that shows cloud alarm recordings as rows, each with a video player, a
 * thumbnail and an optional selection checkbox. The caller fills rows with setData and switches
 * checkbox visibility with setShowCheckbox; neither notifies the adapter, so the caller must
 * refresh it afterwards. Each bind builds the player's title from the event code and alias, then
 * hands the URLs, local cache path and time fields to the player. isItemHeader and getGroupName
 * group rows by alarmDay and only give sensible groups when the list is ordered by day.
 */
package com.main.my.notification.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.base.LogCtrl
import com.base.utils.FCI
import com.pellanor.JCCallBack
import com.pellanor.JCVideoPlayerStandard
import com.main.my.notification.mode.CloudBean
import com.module.main.R
import com.squareup.picasso.Picasso
import com.alralix.MyHorizontalScrollView

/**
 * width is the available row width in pixels and sets the player width; onCallback receives row
 * clicks and is also passed into each player.
 */
class CloudVideoAdapter(
    var mContext: Context,
    val devIdInt: Int,
    var alias: String?,
    var width: Int,
    var onCallback: JCCallBack
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val LOG = LogCtrl.getLog()

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
    private var isShowCheck = false


    var dataList: MutableList<CloudBean.ItemsBean> = mutableListOf()

    /**
     * Keeps the given list object itself, so later changes made through the caller's reference
     * show up here.
     */
    fun setData(mList: MutableList<CloudBean.ItemsBean>) {
        dataList = mList
    }

    override fun getItemCount(): Int = dataList.size

    /**
     * Ids equal positions, so an id follows a slot in the list rather than a recording.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.adaper_item_cloudview, parent, false)
        return ViewHolder(view)
    }


    @SuppressLint("SetTextI18n", "ClickableViewAccessibility")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ViewHolder
        //设置播放器宽度为 width 减去 50dp，高度自适应
        val lp = RelativeLayout.LayoutParams(width - dip2px(mContext, 50f), RelativeLayout.LayoutParams.WRAP_CONTENT)
        holder.itemView.findViewById<JCVideoPlayerStandard>(R.id.itemCloudVideo).layoutParams = lp
        // Returning true consumes every touch, so the user cannot scroll this view by hand.
        holder.itemView.findViewById<MyHorizontalScrollView>(R.id.itemCloudVideo_hs)
            .setOnTouchListener { _, _ ->
                true
            }
        val bean = dataList[position]

        // Visibility is read only at bind time, so changing isShowCheck needs a rebind to show.
        if (isShowCheck) {
            holder.itemView.findViewById<CheckBox>(R.id.itemCloudVideo_cbx).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<CheckBox>(R.id.itemCloudVideo_cbx).visibility = View.GONE
        }

        // Views are recycled, so the checked state is restored from the bean on each bind.
        holder.itemView.findViewById<CheckBox>(R.id.itemCloudVideo_cbx).isChecked = bean.isCheck

        holder.itemView.findViewById<CheckBox>(R.id.itemCloudVideo_cbx)
            .setOnClickListener {
                bean.isCheck = !bean.isCheck
                dataList[position].isCheck
            }
        holder.itemView.findViewById<RelativeLayout>(R.id.itemCloudVideo_rl).setOnClickListener {
            this@CloudVideoAdapter.onCallback.onItemClickListener(
                position
            )

        }
        //返回 false，不消费长按事件
        holder.itemView.findViewById<RelativeLayout>(R.id.itemCloudVideo_rl)?.setOnLongClickListener { _ ->
            false
        }

        val alarmDay: String = bean.alarmDay
        val alarmTime: String = bean.alarmTime
        val dateView: Int = bean.dateView
        val timeZone: String = bean.timeZone
        val dst: String = bean.dst

        val itemEvent = "${bean.itemEvent}"
        // When dateView is 1, the player gets an empty day string instead of alarmDay.
        val mAlarmDay = if (dateView == 1) "" else alarmDay

        val itemTime: Int = bean.time
        val APP = FCI.getAppPathDir() + "/cloud"
        val imageName = FCI.returnThisName(devIdInt, itemTime)

        // Cache path is the app's cloud folder plus a name built from the device id and the item
        // time.
        val filePath = APP + "/" + imageName
        val photoUrl: String? = bean.photoUrl
        val videoUrl: String? = bean.videoUrl
        //判断图片或者视频是否为空
        val thumbNailUrl = if (photoUrl.isNullOrEmpty()) {
            "http://wwww.xxxx.jpg"

        } else {
            photoUrl
        }

        val videoPlayUrl = if (videoUrl.isNullOrEmpty()) {
            "http://wwww.xxxx.mp4"

        } else {
            videoUrl
        }

        //内容
        val title: String? = when (itemEvent) {
            "61" -> {
                mContext.getString(R.string.SmartHome_Home_IPC_History_SDCard_MotionDetection_Activity)
            }
            "64" -> {
                mContext.getString(R.string.SH_MessageCenter_IPCActivity_BabyCrying)
            }
            else -> {
                null
            }
        }

        // Only event codes "61" and "64" give a title; any other code shows only the alias,
        // so a new event type needs a branch above.
        val mTitle = if (title == null) {
            alias ?: ""
        } else if (title.contains("%")) {
            String.format(title, alias)
        } else {
            "${alias} $title"
        }

        // Arguments are positional, so their order must match the player's setUp signature.
        holder.itemView.findViewById<JCVideoPlayerStandard>(R.id.itemCloudVideo).setUp(
            this@CloudVideoAdapter.onCallback, bean.alarmID,   //id
            filePath, APP, imageName, videoPlayUrl,
            alarmTime, mAlarmDay, itemTime.toString(), timeZone, dst, itemEvent,
            mTitle, 1, ""
        )

        // Loads the thumbnail asynchronously into the player's own thumbnail view.
        Picasso.get()
            .load(thumbNailUrl)
            .into(holder.itemView.findViewById<JCVideoPlayerStandard>(R.id.itemCloudVideo).thumbImageView)
    }

    //判断该位置的 item 是否为分组头部
    fun isItemHeader(position: Int): Boolean =
        if (position == 0) {
            true
        } else {
            when {
                dataList.size == 1 -> true
                else -> dataList[position - 1].alarmDay != dataList[position].alarmDay
            }
        }

    //分组名称，即告警日期
    fun getGroupName(position: Int): String = dataList[position].alarmDay

    fun setShowCheckbox(isCheck: Boolean) {
        isShowCheck = isCheck
    }

    private fun dip2px(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 rounds to the nearest pixel: 50dp at density 2.625 gives 131.25 + 0.5, which
        // truncates to 131.
        return (dpValue * scale + 0.5f).toInt()
    }

}
