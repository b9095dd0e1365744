/*
 * Shows a hub's accessory parts as list rows, each with an on/off switch, a type label, a zone or
 * SOS line and a display name. Each bind first detaches the switch listener and sets the switch
 * from the part's status. It then fills the labels according to whether the part is a sensor or a
 * remote, and reattaches a listener that passes user toggles to the callback. A part with no name
 * gets one built from a configured class name plus its si; the name is written back into the bean
 * and reported through onSetName while the row is still binding. Type and class names come from
 * HubCtrl.mCache lookups keyed by ConfigApk.CompanyCid.
 */
package com.lorrodex.main.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.base.ConfigApk
import com.base.baseCtrl.BaseCtrl
import com.base.utils.Config
import com.base.utils.ToastUtil
import com.custom.SwitchButton
import com.lorrodex.HubCtrl
import com.lorrodex.main.mode.partDataBean
import com.module.hub.R
import com.lorvinix.BaseRecyclerViewAdapter
import kotlinx.android.synthetic.main.item_hub_access.view.*

class AccessAdapter(ctx: Context, val callBack: onCallBack, val devIdInt: Int) :
    BaseRecyclerViewAdapter<partDataBean.MBean.ResBean.PartsBean, AccessAdapter.ViewHolder>(ctx) {

    class ViewHolder(view: View)  : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v: View = LayoutInflater.from(mContext).inflate(R.layout.item_hub_access, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // The position comes from RecyclerView, so it must be in range of the base class's
        // dataList.
        val bean:partDataBean.MBean.ResBean.PartsBean = dataList[position]

        var n = bean.n
        val si = bean.si
        val status = bean.status

        // Clearing the listener first keeps setChecked on a recycled row from firing the previous
        // row's toggle callback. A status other than 0 or 1 leaves the switch in whatever state
        // the recycled view held.
        holder.itemView.Accessory_sbtn.setOnCheckedChangeListener(null)
        if (status == 0) {
            holder.itemView.Accessory_sbtn.setChecked(false)
        }else if (status == 1) {
            holder.itemView.Accessory_sbtn.setChecked(true)
        }

        val type = bean.type
        holder.itemView.AccessoryType_tv.text = mContext.getString(R.string.SH_OV300_AccessoryType) + ":"
        // For a sensor, the type name is looked up by t. If that lookup is empty, class "1"'s name
        // is shown instead.
        if (type == Config.OV300ModePartType.sensor) {
            val t = bean.t
            val typeName = HubCtrl.mCache.getConfigTypeName(ConfigApk.CompanyCid, t.toString())
            var useTypeName:String? = null
            if (typeName.isNotEmpty()){
                useTypeName = typeName
                holder.itemView.AccessoryTypeName_tv.text = useTypeName
            }else{
                useTypeName = HubCtrl.mCache.getConfigClassName(ConfigApk.CompanyCid,"1")
            }
            holder.itemView.AccessoryTypeName_tv.text = useTypeName
            holder.itemView.AccessoryZoneSos_tv.text = mContext.getString(R.string.SH_OV300_AccessoryZone) + ":"
            val zone = bean.z
            val zoneSosNameTv = holder.itemView.AccessoryZoneSosName_tv
            zoneStatus(zoneSosNameTv, zone)//配件zone功能
            // A null or empty name is generated here. For example, if class "1" is named "Door"
            // and si is 5, the bean becomes "Door5". The new name is then pushed to the callback.
            if (n == null || n.length == 0){
                bean.n = HubCtrl.mCache.getConfigClassName(ConfigApk.CompanyCid,"1") + si.toString()
                n = bean.n
                callBack.onSetName(bean)
            }

        } else if (type == Config.OV300ModePartType.remote) {
            val t = bean.t
            val typeName = HubCtrl.mCache.getConfigTypeName(ConfigApk.CompanyCid, t.toString())
            var useTypeName:String? = null
            if (typeName.isNotEmpty()){
                useTypeName = typeName
                holder.itemView.AccessoryTypeName_tv.text = useTypeName
            }else{
                useTypeName = HubCtrl.mCache.getConfigClassName(ConfigApk.CompanyCid,"2")
            }
            holder.itemView.AccessoryTypeName_tv.text = useTypeName
            holder.itemView.AccessoryZoneSos_tv.text = "SOS:"
            val sos = bean.ss
            val zoneSosNameTv = holder.itemView.AccessoryZoneSosName_tv
            sosStatus(zoneSosNameTv, sos)//SOS状态功能
            if (n == null || n.length == 0){
                bean.n = HubCtrl.mCache.getConfigClassName(ConfigApk.CompanyCid,"2") + si.toString()
                n = bean.n
                callBack.onSetName(bean)
            }

        }
        if (ConfigApk.APP_3C_OV300){//the switch is hidden in the 3C build
            holder.itemView.Accessory_sbtn.visibility = View.GONE
        }
        // The listener captures this bind's bean and position. It is attached only after the
        // switch state has been set, so only later changes reach the callback.
        holder.itemView.Accessory_sbtn.setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener{
            override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
                if (ConfigApk.APP_3C_OV300){//3C build requires control permission
                    val hasAuth = BaseCtrl.isCtrlAuth_3C(HubCtrl.mCache.username)
                    if (!hasAuth){
                        ToastUtil.showToast(mContext,"没有权限")
                        // revert the switch to its previous state
                        holder.itemView.Accessory_sbtn.postDelayed({
                            holder.itemView.Accessory_sbtn.setChecked(!isChecked)
                        }, 500)

                        // Returning here means no switch callback is sent for the refused toggle.
                        return
                    }
                }
                callBack.onCallBackSwitchButton(bean, position, isChecked)
            }
        })

        // This is either the part's own name or the one just generated above.
        holder.itemView.AccessoryRCDefaultName_tv.text = n




    }
    // A zone code that matches none of the four Config.OV300Zone constants leaves the view's text
    // unchanged.
    private fun zoneStatus(view: TextView, zone: Int) {
        if (zone == Config.OV300Zone.zone24h) {
            view.setText(R.string.SH_OV300_AccessoryZone_24Instant)
        } else if (zone == Config.OV300Zone.zoneNormal) {
            view.setText(R.string.SH_OV300_AccessoryZone_Active)
        } else if (zone == Config.OV300Zone.zoneHome) {
            view.setText(R.string.SH_OV300_AccessoryZone_Deactive)
        } else if (zone == Config.OV300Zone.zoneDelay) {
            view.setText(R.string.SH_OV300_AccessoryZone_Delay)
        }
    }

    // Only the disable and enable codes set text; any other status leaves the previous text in
    // place.
    private fun sosStatus(view: TextView, status: Int) {
        if (status == Config.OV300SOS.sosDisable) {
            view.setText(R.string.SH_OV300_AccessoryStateOff)
        } else if (status == Config.OV300SOS.sosEnable) {
            view.setText(R.string.SH_OV300_AccessoryStateOn)
        }
    }

    // onCallBackSwitchButton fires only from user-driven switch changes. onSetName is called from
    // inside onBindViewHolder whenever a name was generated.
    interface onCallBack{
        fun onCallBackSwitchButton(bean: partDataBean.MBean.ResBean.PartsBean, position: Int, isChecked:Boolean)
        fun onSetName( bean: partDataBean.MBean.ResBean.PartsBean)
    }
}
