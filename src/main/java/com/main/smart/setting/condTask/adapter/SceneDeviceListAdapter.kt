/*
 * Binds DeviceBean items into item_scene_device rows for picking a scene device and reports row
 * clicks to an OnItemDragClickListener. Each bind reads cached state from mainCtrl.mMemoryCache:
 * the online state for every device, and the product id as well for LT devices. The device type
 * fixed at construction picks the row icon and the default name. That default is written back into
 * the bean's alias, so the data list itself changes as rows are bound.
 */
package com.main.smart.setting.condTask.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.base.LogCtrl
import com.base.utils.CGI
import com.base.utils.Config
import com.main.mainCtrl
import com.main.smart.mode.DeviceBean
import com.module.main.R
import com.lorvinix.BaseRecyclerViewAdapter

class SceneDeviceListAdapter(
    ctx: Context,
    val taskOrCondition: String?,
    deviceType: String?,
    mOnItemDragClickListener: OnItemDragClickListener
) :
    BaseRecyclerViewAdapter<DeviceBean, SceneDeviceListAdapter.ViewHolder>(ctx) {
    private val mCtx: Context
    private val LOG: LogCtrl = LogCtrl.getLog()
    /**
     * Compared with the Config.Scene constants in onBindViewHolder; a value matching none of them
     * leaves the icon unset and shows the bean's alias unchanged.
     */
    private var mDeviceType: String? = null
    /**
     * Receives the bean and the adapter position captured when the row was bound.
     */
    var mOnItemDragClickListener: OnItemDragClickListener
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(mContext)
            .inflate(R.layout.item_scene_device, parent, false)
        return ViewHolder(view)
    }

    /**
     * A checked bean shows the locked icon instead of the next arrow. An online device gets a
     * blank status and anything else, including a device with no cached state, gets the offline
     * label; the type-specific icon and name follow.
     */
    override fun onBindViewHolder(holder1: ViewHolder, position: Int) {
        super.onBindViewHolder(holder1, position)
        val holder: ViewHolder = holder1
        val bean: DeviceBean = dataList.get(position)
        var orgName: String? = bean.alias
        if (bean.check) {
            holder.itemView.findViewById<ImageButton>(R.id.next_arrow_iv).visibility = View.GONE
            holder.itemView.findViewById<ImageButton>(R.id.locked_iv).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<ImageButton>(R.id.next_arrow_iv)
                .setImageResource(R.drawable.public_next_arrow)
            holder.itemView.findViewById<ImageButton>(R.id.next_arrow_iv).visibility = View.VISIBLE
            holder.itemView.findViewById<ImageButton>(R.id.locked_iv).visibility = View.GONE
        }
        // The cache key is the device id with "online" appended, so device id "123" reads the
        // entry "123online".
        val online = mainCtrl.mMemoryCache.get(bean.deviceId + "online")
        if (online == Config.DEVICE_STATE.ONLINE) {
            holder.itemView.findViewById<TextView>(R.id.sceneDeviceStatus_tv).text = ""
        } else {
            holder.itemView.findViewById<TextView>(R.id.sceneDeviceStatus_tv)
                .setText(R.string.SH_General_Offline)
        }
        if (mDeviceType == Config.Scene.IPC) {
            // An empty or missing alias is replaced by the IPC default name and stored in the
            // bean, so later binds and the click listener see the default as the alias.
            if (orgName.isNullOrEmpty()) {
                orgName = mContext.getString(R.string.SH_IPC_Sets_DefaultName)
                bean.alias = orgName
            }
            holder.itemView.findViewById<ImageView?>(R.id.sceneDeviceItemIcon_iv)
                .setImageResource(R.drawable.icon_pt300q)
        } else if (mDeviceType == Config.Scene.LT) {
            if (orgName.isNullOrEmpty()) {
                orgName = mContext.getString(R.string.SH_Led_Set_DefaultName)
                bean.alias = orgName
            }
            // CGI.isIconSmallProdId picks the icon from the product id cached under "productId_"
            // plus the device's integer id; with no cache entry it is passed null.
            val prodId: String? = mainCtrl.mMemoryCache.get("productId_" + bean.devIdInt)
            holder.itemView.findViewById<ImageView?>(R.id.sceneDeviceItemIcon_iv)
                .setImageResource(
                    CGI.isIconSmallProdId(
                        prodId
                    )
                )
        } else if (mDeviceType == Config.Scene.SA) {
            if (orgName.isNullOrEmpty()) {
                orgName = mContext.getString(R.string.SH_OV400_Set_DeviceNameDefualt)
                bean.alias = orgName
            }
            holder.itemView.findViewById<ImageView?>(R.id.sceneDeviceItemIcon_iv)
                .setImageResource(R.drawable.home_alarm)
        } else if (mDeviceType == Config.Scene.RV) {
            if (orgName.isNullOrEmpty()) {
                orgName = mContext.getString(R.string.SH_Cleaner_DeviceName)
                bean.alias = orgName
            }
            holder.itemView.findViewById<ImageView?>(R.id.sceneDeviceItemIcon_iv)
                .setImageResource(R.drawable.icon_rv500)
        }
        holder.itemView.findViewById<TextView?>(R.id.sceneDeviceItemName_tv).setText(orgName)
        // A new listener is set on every bind, replacing the one from the holder's previous row,
        // so a recycled holder reports its current bean.
        holder.itemView.findViewById<RelativeLayout>(R.id.sceneDeviceItem_rlt)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    mOnItemDragClickListener.onItemDragClick(bean, position)
                }
            })
    }

    class ViewHolder(view: View) :
        RecyclerView.ViewHolder(view)

    interface OnItemDragClickListener {
        fun onItemDragClick(item: DeviceBean, position: Int)
    }

    /**
     * Runs after the property initializers above, so the null given to mDeviceType at its
     * declaration is overwritten by the constructor argument.
     */
    init {
        mCtx = ctx
        mDeviceType = deviceType
        this.mOnItemDragClickListener = mOnItemDragClickListener
    }
}
