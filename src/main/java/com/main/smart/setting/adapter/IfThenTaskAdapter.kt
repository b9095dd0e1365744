/*
 * Renders each trigger or task entry of a scene rule as a swipeable RecyclerView row. On bind, the
 * row's parameters are read to build a light mode and timer text. The device alias comes from the
 * memory cache, falling back to a default name per device type. The action icon is picked from the
 * dtype and sid pair. The delete button removes the entry from the shared dataList and redraws the
 * whole list. A tap on the row hands the entry, its position and condtionTask to the
 * OnItemClickListener supplied by the host.
 */
package com.main.smart.setting.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.base.ConfigApk
import com.base.LogCtrl
import com.base.analysis.DevicesBean
import com.base.utils.Config
import com.base.utils.FCI
import com.draletro.ModeListUtils
import com.main.mainCtrl
import com.main.smart.mode.TriggerTaskAllBean
import com.module.main.R
import com.lorvinix.BaseRecyclerViewAdapter
import com.swipeiteam.SwipeMenuLayout

import kotlinx.android.synthetic.main.item_scene_task.view.*

class IfThenTaskAdapter(
    ctx: Context,
    val isAssoc: Boolean,
    val condtionTask: String?, //此处用来标识任务属于条件还是任务列表
    var onItemClick: OnItemClickListener) :
    BaseRecyclerViewAdapter<TriggerTaskAllBean.TriggerTaskBean.TriggerTaskListBean, IfThenTaskAdapter.ViewHolder>(
        ctx
    ) {
    private val LOG = LogCtrl.getLog()
    // The inflated root must be a SwipeMenuLayout, because onBindViewHolder casts itemView to that
    // type to enable left swipe and to close the menu on delete.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_scene_task, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val bean = dataList.get(position)
        holder.itemView.apply {
            (holder.itemView as SwipeMenuLayout).setIos(true).setLeftSwipe(true)
            val deviceIds = bean.deviceIds
            val dtype = bean.dtype
            val sid = bean.sid
            var time: String = ""
            var mode: String = ""
            val parms = bean.parms
            // The sid name is stored in the shared devIdIntStatusHashMap under the key
            // deviceIds_sid on every bind, so for deviceIds 1024 and sid 11 the key is "1024_11".
            val sidName = mainCtrl.getMCache().getCmdTypeSidName(ConfigApk.CompanyCid, dtype, sid)
            mainCtrl.devIdIntStatusHashMap.put(deviceIds.toString() + "_" + sid, "" + sidName)
            // Parameters are only interpreted for sid 11, and each parmId is mapped to a key name
            // through the cache before it is compared.
            for (i in parms.indices) {
                val parmsBean = parms.get(i)
                val parmId = parmsBean.getParmId()
                val value = parmsBean.value
                val keyname =
                    mainCtrl.getMCache().getParmIdkeynameName(ConfigApk.CompanyCid, parmId.toString())
                // Each LtModeSet parameter appends its mode name, with ", " between entries. A
                // non-numeric value or an unknown mode adds an empty name.
                if (keyname.equals("LtModeSet") && sid == 11) {
                    var tempStr = ""
                    if (FCI.isNumeric(value)) {
                        val modeBean = ModeListUtils.getModeName(mContext, value.toInt())
                        if (modeBean != null && modeBean.modeName != null) {
                            tempStr = modeBean.modeName!!
                        }
                    }
                    if (mode.length > 0) {
                        mode += ", " //分开
                    }
                    mode += tempStr

                } else if (keyname.equals("LtModeLastTime") && sid == 11) {
                    // The value is treated as seconds and split into hours and minutes, with
                    // leftover seconds dropped. For example, 5400 gives hour 1, leaves 1800, and
                    // gives min 30. Zero or negative values produce no text, and a later
                    // LtModeLastTime parameter overwrites an earlier one.
                    if (FCI.isNumeric(value)) {
                        var leftTime = value.toInt()
                        if (leftTime > 0) {
                            var hour = 0
                            if (leftTime >= 3600) {
                                hour = leftTime / 3600
                                leftTime = leftTime % 3600
                            }
                            val min = leftTime / 60
                            val time1 =
                                mContext.resources.getString(R.string.SH_Smart_DeviceAction_Light_Timer)
                            time = String.format(time1, hour, min)
                        }
                    }
                }
            }
            // When both parts exist, the timer text is appended after the mode names, as in
            // "Reading, 1h30m" shaped by the format string.
            if (time.length > 0 && mode.length > 0) {
                mode += ", "
                mode += time
            }

            // If there are no mode names the timer text is shown alone, and if both are empty the
            // value line is hidden.
            val sendDes = if ((mode.length == 0)) time else mode
            if (sendDes.length > 0) {
                modeValue_tv.visibility = View.VISIBLE
                modeValue_tv.setText(sendDes)
            } else {
                modeValue_tv.visibility = View.GONE
            }
            // An empty cached alias falls back to the default name for IPC, LT, SA or RV devices.
            // Any other dtype keeps the empty alias.
            var alias: String = mainCtrl.getMMemoryCache().get("alias_" + deviceIds)
            if (alias.length == 0) { //还未找到别名,则使用默认别名
                if (dtype == Config.Scene.IPC) {
                    alias = mContext.getString(R.string.SH_IPC_Sets_DefaultName)
                } else if (dtype == Config.Scene.LT) {
                    alias = mContext.getString(R.string.SH_Led_Set_DefaultName)
                } else if (dtype == Config.Scene.SA) {
                    alias = mContext.getString(R.string.SH_OV300_Set_DeviceNameDefualt)
                } else if (dtype == Config.Scene.RV) {
                    alias = mContext.getString(R.string.SH_Cleaner_DeviceName)
                }
            }
            name_tv.text = alias
            // This uses getdTypeSidName, a different lookup from the getCmdTypeSidName value
            // cached above, and it labels the action on the row.
            val dTypeSidName =
                mainCtrl.getMCache().getdTypeSidName(ConfigApk.CompanyCid, bean.dtype, bean.sid)
            mode_tv.setText(dTypeSidName)

            // The swipe menu is closed first so the recycled view does not reopen. The bean is
            // then removed from dataList by object equality, and notifyDataSetChanged rebinds
            // every row so the captured positions stay current.
            btnDelete.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    (holder.itemView as SwipeMenuLayout).quickClose()
                    dataList.remove(bean)
                    notifyDataSetChanged()
                }
            })
            (sceneIntell_rlt).setOnClickListener(object : View.OnClickListener {
                // The position passed here is the one captured at bind time, and condtionTask
                // tells the listener whether the entry belongs to the condition list or the task
                // list.
                override fun onClick(v: View?) {
                    onItemClick.onItemClickListener(bean, position, condtionTask)
                }
            })
            var deviceBean: DevicesBean.ListBean? = null
            // A non-numeric deviceIds skips the home lookup, so that entry is treated as a device
            // that was not found.
            if (FCI.isNumeric(deviceIds)) {
                deviceBean =
                    mainCtrl.getAccountMger().getDeviceBeanFromHome(deviceIds.toInt())
            }
            // The marker icon is shown only in associated mode when the device is missing from the
            // home device list, and it is hidden whenever the device is found.
            if (deviceBean == null) {
                if (isAssoc) {
                    nameicon_iv.visibility = View.VISIBLE // 该设备不存在本地链表
                }
            } else {
                nameicon_iv.visibility = View.GONE
            }
            // The icon is chosen first by device type and then by sid. The IPC sids 5 and 9 share
            // the same image, and dtype and sid pairs that are not listed leave the image
            // unchanged.
            if (dtype == Config.Scene.SA) {
                if (sid == 1) { //开启布防
                    holder.itemView.sceneIcon_iv.setImageResource(R.drawable.scene_shut_fortification)
                } else if (sid == 2) { //关闭撤防
                    holder.itemView.sceneIcon_iv.setImageResource(R.drawable.scene_shut_withdraw)
                } else if (sid == 3) { //关闭在家布防
                    holder.itemView.sceneIcon_iv.setImageResource(R.drawable.scene_shut_homefortification)
                } else if (sid == 4) { //打开声源设备
                    holder.itemView.sceneIcon_iv.setImageResource(R.drawable.scence_open_sound)
                } else if (sid == 13) { //触发报警
                    holder.itemView.sceneIcon_iv.setImageResource(R.drawable.scence_trigger)
                } else if (sid == 14) { //消除报警
                    holder.itemView.sceneIcon_iv.setImageResource(R.drawable.scence_ring)
                }
            } else if (dtype == Config.Scene.IPC) {
                if (sid == 5) { //关闭改写移动逻辑
                    holder.itemView.sceneIcon_iv.setImageResource(R.drawable.scence_shut_move)
                } else if (sid == 6) { //关闭哭声检测
                    holder.itemView.sceneIcon_iv.setImageResource(R.drawable.scence_shut_cry)
                } else if (sid == 7) { //关闭隐私模式
                    holder.itemView.sceneIcon_iv.setImageResource(R.drawable.scence_shut_closeprivacy)
                } else if (sid == 8) { //开启隐私模式
                    holder.itemView.sceneIcon_iv.setImageResource(R.drawable.scence_shut_openprivacy)
                } else if (sid == 9) { //开启改写移动逻辑
                    holder.itemView.sceneIcon_iv.setImageResource(R.drawable.scence_shut_move)
                } else if (sid == 10) { //开启深度睡眠模式
                    holder.itemView.sceneIcon_iv.setImageResource(R.drawable.scence_shut_closemove)
                }else if(sid == 15){ //关闭录图像
                    holder.itemView.sceneIcon_iv.setImageResource(R.drawable.scene_shut_recording)
                }
            } else if (dtype == Config.Scene.LT) {
                if (sid == 11) { //打开智能灯
                    holder.itemView.sceneIcon_iv.setImageResource(R.drawable.scence_shut_openlamp)
                } else if (sid == 12) { //关闭智能灯
                    holder.itemView.sceneIcon_iv.setImageResource(R.drawable.scence_shut_closelamp)
                }
            } else if (dtype == Config.Scene.RV) {
                if (sid == 16) { //打开扫地机
                    holder.itemView.sceneIcon_iv.setImageResource(R.drawable.automatic_cleaning_icon)
                } else if (sid == 17) { //关闭扫地机
                    holder.itemView.sceneIcon_iv.setImageResource(R.drawable.stop_cleaning_icon)
                }
            }
            // The icon view is made visible on every bind, whichever branch above ran.
            holder.itemView.sceneIcon_iv.visibility = View.VISIBLE
        }
    }

    // The holder keeps no fields; child views are reached through the synthetic properties of
    // item_scene_task on itemView.
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    // Implemented by the host screen to open the selected entry; condtionTask is passed back
    // unchanged from the adapter's constructor.
    public interface OnItemClickListener {
        fun onItemClickListener(
            item: TriggerTaskAllBean.TriggerTaskBean.TriggerTaskListBean,
            position: Int,
            condtionTask: String?
        )
    }

}
