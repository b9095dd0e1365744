/*
 * Binds each PartsBean in the list to a row showing its enable switch, type name, zone or SOS
 * state and display name. Sensor rows show a zone label and remote rows an SOS label. When a type
 * has no configured name, each falls back to a config class name: "1" for sensors, "2" for
 * remotes. A missing display name is built during binding from that class name plus the bean's si,
 * written back into the bean and reported through onSetName. User toggles of the switch go to
 * onCallBackSwitchButton with the row's bean and position.
 */
package com.ov3.main.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.base.utils.Config
import com.module.ov3.R
import com.lorvinix.BaseRecyclerViewAdapter
import com.ov3.OV3Ctrl
import com.ov3.main.mode.partDataBean
import com.view.SwitchButton

class AccessAdapter(ctx: Context, val callBack: onCallBack): BaseRecyclerViewAdapter<partDataBean.MBean.ResBean.PartsBean, AccessAdapter.ViewHolder>(ctx)  {

    override fun onCreateViewHolder(p0: ViewGroup, type: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row view itself.
        val rootView = LayoutInflater.from(mContext).inflate(R.layout.item_ov3_access, p0, false)
        return ViewHolder(rootView)
    }

    override fun onBindViewHolder(p0: ViewHolder, position: Int) {
        super.onBindViewHolder(p0, position)
        val bean =dataList[position]
        var name: String? = bean.n
        val  si =bean.si
        //状态
        /**
         * 状态 0：禁用，1：启用，
         */
        val status =bean.status
        p0.itemView.findViewById<SwitchButton>(R.id.Accessory_sbtn).setOnCheckedChangeListener(null)
        // Status values other than 0 and 1 leave the switch as the recycled row last showed it.
        if(status == 0){ //禁用
            p0.itemView.findViewById<SwitchButton>(R.id.Accessory_sbtn).isChecked=false
        }else if(status==1){//启用
            p0.itemView.findViewById<SwitchButton>(R.id.Accessory_sbtn).isChecked=true
        }
        //类型
        val type =bean.type
        // Set on every row; for types other than sensor and remote, the type-name and zone/SOS
        // views keep the recycled row's text.
        p0.itemView.findViewById<TextView>(R.id.AccessoryType_tv).text= mContext.getString(R.string.SH_OV300_AccessoryType)+":"
        if(type == Config.OV300ModePartType.sensor){//传感器
            val t:Int = bean.t
            var typeName= OV3Ctrl.mCache.getConfigTypeName(Config.ProID.OV300ProID.toInt(),t.toString())
            if(typeName.isNotEmpty())
            p0.itemView.findViewById<TextView>(R.id.AccessoryTypeName_tv).text= typeName
            else typeName= OV3Ctrl.mCache.getConfigClassName(Config.ProID.OV300ProID.toInt(),"1")
            // Runs whatever the check above found, so the row shows the config type name for t, or
            // the sensor class name when that is empty.
            p0.itemView.findViewById<TextView>(R.id.AccessoryTypeName_tv).text= typeName
            p0.itemView.findViewById<TextView>(R.id.AccessoryZoneSos_tv).text= mContext.getString(R.string.SH_OV300_AccessoryZone)+":"

            //状态zone :24Instant 24小时即时 normal普通 home留守 delay延时
            val  z:Int =bean.z
            zoneStatus(p0.itemView.findViewById<TextView>(R.id.AccessoryZoneSosName_tv),z)

            if(name== null || name.isEmpty()){
                // For example, si = 3 gives the sensor class name followed by "3". Once this is
                // stored in bean.n, later binds skip this block, so onSetName is not called for
                // that bean again while its name stays non-empty.
                name = OV3Ctrl.mCache.getConfigClassName(Config.ProID.OV300ProID.toInt(),"1")+si.toString()
                bean.n = name
                callBack.onSetName(bean)
            }
        }else if(type == Config.OV300ModePartType.remote){//遥控器
            val t:Int = bean.t
            var typeName= OV3Ctrl.mCache.getConfigTypeName(Config.ProID.OV300ProID.toInt(),t.toString())
            if(typeName.isNotEmpty())
            p0.itemView.findViewById<TextView>(R.id.AccessoryTypeName_tv).text= typeName
            else typeName= OV3Ctrl.mCache.getConfigClassName(Config.ProID.OV300ProID.toInt(),"2")
            p0.itemView.findViewById<TextView>(R.id.AccessoryTypeName_tv).text= typeName
            // Remote rows reuse the zone views to show their SOS state.
            p0.itemView.findViewById<TextView>(R.id.AccessoryZoneSos_tv).text="SOS:"
            //状态
            val  s:Int =bean.ss
            sosStatus(p0.itemView.findViewById<TextView>(R.id.AccessoryZoneSosName_tv),s)
            if(name== null || name.isEmpty()){
                name = OV3Ctrl.mCache.getConfigClassName(Config.ProID.OV300ProID.toInt(),"2")+si.toString()
                bean.n = name
                callBack.onSetName(bean)
            }
        }





        // Listener is set after isChecked is assigned above, and the previous one is cleared
        // before that, so binding itself does not fire it with the recycled row's previous bean.
        // The listener captures this bean and position.
        p0.itemView.findViewById<SwitchButton>(R.id.Accessory_sbtn).setOnCheckedChangeListener(object: SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(p0: CompoundButton?, ischecked: Boolean) {
                callBack.onCallBackSwitchButton(bean,position,ischecked)
            }
        })
        // Uses the local name, so a generated default already shows on the bind that created it.
        p0.itemView.findViewById<TextView>(R.id.AccessoryRCDefaultName_tv).text= name

    }

    /**
     * A value matching none of the four zone constants leaves the view's text unchanged.
     */
    private fun zoneStatus(view: TextView,z:Int){
        //状态
        if (z == Config.OV300Zone.zone24h){//24小时即时
            view.text= mContext.getString(R.string.SH_OV300_AccessoryZone_24Instant)
        }else if (z == Config.OV300Zone.zoneNormal){//普通
            view.text= mContext.getString(R.string.SH_OV300_AccessoryZone_Active)
        }else if (z == Config.OV300Zone.zoneHome){//留守
            view.text= mContext.getString(R.string.SH_OV300_AccessoryZone_Deactive)
        }else if (z == Config.OV300Zone.zoneDelay){//延时
            view.text= mContext.getString(R.string.SH_OV300_AccessoryZone_Delay)
        }
    }
    /**
     * Only the disable and enable constants change the text; any other value leaves it as it was.
     */
    private fun sosStatus(view: TextView,z:Int){
        //状态
        if (z == Config.OV300SOS.sosDisable){//关闭
            view.text= mContext.getString(R.string.SH_OV300_AccessoryStateOff)
        }else if (z == Config.OV300SOS.sosEnable){//开启
            view.text= mContext.getString(R.string.SH_OV300_AccessoryStateOn)
        }
    }
    class ViewHolder(view:View): RecyclerView.ViewHolder(view) {

    }
    /**
     * onSetName is called from inside onBindViewHolder, so the implementer runs while the
     * RecyclerView is binding rows.
     */
    interface onCallBack {
        fun onCallBackSwitchButton( bean: partDataBean.MBean.ResBean.PartsBean,position:Int,ischeck: Boolean)
        fun onSetName( bean: partDataBean.MBean.ResBean.PartsBean)
    }
}
