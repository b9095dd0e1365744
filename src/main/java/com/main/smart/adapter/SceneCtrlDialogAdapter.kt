/*
 * Binds trigger task entries into rows of a scene control dialog, where each row shows a device
 * name, icon, online status and mode name read from in-memory caches keyed by the entry's device
 * id. When the adapter is built with enable true, binding an online row shows its progress bar and
 * hands that bar and the row's check image to the listener's onSendCtrlSet. Control is therefore
 * sent from inside onBindViewHolder each time that row is bound. Tapping a row forwards its entry
 * and position to onItemClickListener.
 */
package com.main.smart.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.base.ConfigApk
import com.base.LogCtrl
import com.base.analysis.DevicesBean
import com.base.utils.CGI
import com.base.utils.Config
import com.base.utils.FCI
import com.main.mainCtrl
import com.main.smart.mode.TriggerTaskAllBean
import com.module.main.R
import com.lorvinix.BaseRecyclerViewAdapter

/**
 * Description: 联动控制dialog适配器
 */
class SceneCtrlDialogAdapter(ctx : Context, val enable : Boolean, val onItemClickListener : OnItemClickListener)
    : BaseRecyclerViewAdapter<TriggerTaskAllBean.TriggerTaskBean.TriggerTaskListBean, SceneCtrlDialogAdapter.ViewHolder>(ctx) {
    /**
     * Holds no view fields, so every bind looks its views up with findViewById.
     */
    class ViewHolder (view: View) : RecyclerView.ViewHolder(view) {
    }
    private val LOG = LogCtrl.getLog()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int)
            = ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_scene_dialog, parent, false))

    override fun  onBindViewHolder(holder: SceneCtrlDialogAdapter.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val itemData = dataList!![position]
        val deviceId = itemData.deviceIds
        val dType = itemData.dtype
        var deviceName = mainCtrl.mMemoryCache.get("alias_" + deviceId)
        // This takes two lookups: the cached value under "deviceId_" plus the id is itself a key
        // prefix, and that prefix plus "online" gives the state.
        val deviceState = mainCtrl.mMemoryCache.get(mainCtrl.mMemoryCache.get("deviceId_" + deviceId) + "online")
        // Any state other than ONLINE, including a missing one, shows the offline label.
        if(deviceState != Config.DEVICE_STATE.ONLINE) {
            holder.itemView.findViewById<TextView>(R.id.sceneDeviceStatus_tv).setText(R.string.SH_General_Offline)
            holder.itemView.findViewById<TextView>(R.id.sceneDeviceStatus_tv).visibility = View.VISIBLE
        }else{
            holder.itemView.findViewById<TextView>(R.id.sceneDeviceStatus_tv).visibility = View.GONE
        }
        if(enable) {
            if(deviceState == Config.DEVICE_STATE.ONLINE) {
                holder.itemView.findViewById<ProgressBar>(R.id.deviceStatusCheck_pbar).visibility = View.VISIBLE
                onItemClickListener.onSendCtrlSet(itemData, position,
                    holder.itemView.findViewById(R.id.deviceStatusCheck_pbar),
                    holder.itemView.findViewById(R.id.deviceStatusCheck_iv)
                )
            }
        }else{
            // With enable false no control request is made, so the progress bar is hidden.
            holder.itemView.findViewById<ProgressBar>(R.id.deviceStatusCheck_pbar).visibility = View.GONE
        }

        var deviceBean : DevicesBean.ListBean? = null
        // Non-numeric ids skip the home lookup, which leaves deviceBean null and selects each
        // branch's first icon below.
        if(FCI.isNumeric(deviceId)) {
            deviceBean = mainCtrl.accountMger.getDeviceBeanFromHome(deviceId.toInt())
        }
        // Each branch falls back to a default name when the cached alias is missing or empty. A
        // dtype matching none of the four leaves the icon untouched and the name as the raw alias.
        when (dType) {
            Config.Scene.IPC -> { //IPC
                if (deviceName == null || deviceName.isEmpty()){
                    deviceName = mContext.getString(R.string.SH_IPC_Sets_DefaultName)
                }
                if(deviceBean == null){
                    holder.itemView.findViewById<ImageView>(R.id.deviceIcon_iv).setImageResource(R.drawable.camera_icon_del)
                }else{
                    holder.itemView.findViewById<ImageView>(R.id.deviceIcon_iv).setImageResource(R.drawable.icon_pt300q)
                }
            }

            Config.Scene.LT -> {
                if (deviceName == null || deviceName.isEmpty()){
                    deviceName = mContext.getString(R.string.SH_Led_Set_DefaultName)
                }
                if(deviceBean == null){
                    holder.itemView.findViewById<ImageView>(R.id.deviceIcon_iv).setImageResource(R.drawable.popup_lamp_icon_del)
                }else{
                    val productId = mainCtrl.mMemoryCache.get("productId_" + deviceId)
                    // A missing or empty cached product id gives a fixed lamp icon; otherwise
                    // CGI.isIconSmallProdId maps the id to a drawable.
                    if(productId == null || productId.isEmpty()){
                        holder.itemView.findViewById<ImageView>(R.id.deviceIcon_iv).setImageResource(R.drawable.lamp_icon_shut)
                    }else{
                        holder.itemView.findViewById<ImageView>(R.id.deviceIcon_iv).setImageResource(CGI.isIconSmallProdId(productId))
                    }
                }
            }

            Config.Scene.SA -> { //安全警报
                if (deviceName == null || deviceName.isEmpty()){
                    deviceName = mContext.getString(R.string.SH_OV400_Set_DeviceNameDefualt)
                }
                if(deviceBean == null){
                    holder.itemView.findViewById<ImageView>(R.id.deviceIcon_iv).setImageResource(R.drawable.public_little_alarm01_del)
                }else{
                    holder.itemView.findViewById<ImageView>(R.id.deviceIcon_iv).setImageResource(R.drawable.home_alarm)
                }
            }

            Config.Scene.RV -> {
                if (deviceName == null || deviceName.isEmpty()){
                    deviceName = mContext.getString(R.string.SH_Cleaner_DeviceName)
                }
                if(deviceBean == null){
                    holder.itemView.findViewById<ImageView>(R.id.deviceIcon_iv).setImageResource(R.drawable.list_floor_sweeper_icon_del)
                }else{
                    holder.itemView.findViewById<ImageView>(R.id.deviceIcon_iv).setImageResource(R.drawable.icon_rv500)
                }
            }
        }
        // Assigned after the when so that the default names chosen above take effect.
        holder.itemView.findViewById<TextView>(R.id.deviceName_tv).text = deviceName

        // The mode name is resolved from the company id, the entry's dtype and its sid.
        val deviceModeName = mainCtrl.mCache.getdTypeSidName(ConfigApk.CompanyCid, itemData.dtype, itemData.sid)
        holder.itemView.findViewById<TextView>(R.id.deviceStatus_tv).text = deviceModeName

        // This runs after the onSendCtrlSet call above, so any change the listener makes to this
        // image's visibility during that call is reset here.
        holder.itemView.findViewById<ImageView>(R.id.deviceStatusCheck_iv).visibility = View.GONE
        holder.itemView.findViewById<RelativeLayout>(R.id.sceneIntell_rlt).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // position is captured at bind time, not read again on click.
                onItemClickListener.onItemClickListener(itemData, position)
            }
        })
    }

    /**
     * onSendCtrlSet receives the row's progress bar and check image so the caller can show the
     * outcome of the control request in that row.
     */
    public interface OnItemClickListener{
        public fun onItemClickListener(item: TriggerTaskAllBean.TriggerTaskBean.TriggerTaskListBean, position: Int)
        public fun onSendCtrlSet(item: TriggerTaskAllBean.TriggerTaskBean.TriggerTaskListBean, position: Int, pbar: ProgressBar, checkView: ImageView)
    }

}
