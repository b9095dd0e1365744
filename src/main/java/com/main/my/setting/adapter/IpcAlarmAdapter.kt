/*
 * Binds a list of DevicesBean.ListBean rows to item_ipc_app_notifi views, each showing a product
 * icon, a device name and a push switch. The constructor's type picks which push flag the switch
 * mirrors. Every user toggle goes to callBack with the row's bean, its position and the new state,
 * and the caller applies the change.
 */
package com.main.my.setting.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.base.analysis.DevicesBean
import com.base.utils.CGI
import com.custom.SwitchButton
import com.main.mainCtrl
import com.module.main.R
import com.lorvinix.BaseRecyclerViewAdapter

class IpcAlarmAdapter(
    context: Context,
    val type: Int,
    val callBack: onCallBack,
) : BaseRecyclerViewAdapter<DevicesBean.ListBean, IpcAlarmAdapter.ViewHolder>(context) {

    /**
     * Implemented by the list's owner; the adapter never writes the push flags itself, so the
     * caller must update the bean or reload the list if a toggle should last.
     */
    interface onCallBack {
        fun onSwichIem(bean: DevicesBean.ListBean, pos: Int, isCheck: Boolean)
    }
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {}
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.item_ipc_app_notifi, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val bean: DevicesBean.ListBean = dataList[position]
        val devName = bean.alias
        val devId = bean.product_id
        val devvId = bean.devIdInt
        // A null or zero-length alias falls back to a name looked up from product_id, so the row
        // always gets a label.
        val devName2: String = if (devName == null || devName.isEmpty()) {
            mainCtrl.isDeviceDefaultName(mContext, devId)
        } else {
            devName
        }
        holder.itemView.findViewById<ImageView>(R.id.appNotifiIpc_iv)
            .setImageResource(CGI.isIconSmallProdId(devId))
        holder.itemView.findViewById<TextView>(R.id.appNotifiIpc_tv).text = devName2
        holder.itemView.findViewById<SwitchButton>(R.id.appNotifiIpc_sbtn).setOnCheckedChangeListener(null)
        // Type 1 mirrors wxPushEn and any other type mirrors pushEn, and only the value 1 counts
        // as on; with type 1, wxPushEn 1 and pushEn 0, the switch shows on.
        if (type == 1) {
            holder.itemView.findViewById<SwitchButton>(R.id.appNotifiIpc_sbtn).isChecked = dataList[position].wxPushEn==1
        } else {
            holder.itemView.findViewById<SwitchButton>(R.id.appNotifiIpc_sbtn).isChecked = dataList[position].pushEn==1
        }
        // The listener is attached after isChecked is set, and the one an earlier bind of this
        // view left is cleared first, so setting the state above reaches no listener.
        holder.itemView.findViewById<SwitchButton>(R.id.appNotifiIpc_sbtn).setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            // Position is the value captured at bind time, and dataList is read again only when
            // the switch actually changes.
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                callBack.onSwichIem(dataList[position],position,isChecked)
            }
        })
    }
}
