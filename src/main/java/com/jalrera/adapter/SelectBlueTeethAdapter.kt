/*
 * Lists the Bluetooth scan results found during network setup. Each row gets a product id parsed
 * from the advertised name, and that id selects the row's label and search icon. The label is a
 * fixed "OV-300 Alarm" for ids that CGI.isOV300Hub accepts, otherwise the MAC address. Tapping a
 * row hands its position, the scanned BluetoothDevice and the parsed id to onCallback, which must
 * be set by then. getItemId uses the position as the stable id.
 */
package com.jalrera.adapter

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.base.LogCtrl
import com.base.utils.CGI
import com.module.main.R
import com.dorritec.model.BleWiFiScanResultItem
import com.lorvinix.BaseRecyclerViewAdapter

/**
 * @Description 添加配网，扫描到的蓝牙列表
 */
class SelectBlueTeethAdapter(
    ctx: Context,
    var onCallback: onConnectClick?
) : BaseRecyclerViewAdapter<BleWiFiScanResultItem, SelectBlueTeethAdapter.ViewHolder>(ctx) {

    private val LOG = LogCtrl.getLog()
    var ctx: Context

    init {
        this.ctx = ctx
    }

    /**
     * Ids follow positions, not devices, so an item's id changes if the list is reordered.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView =
            LayoutInflater.from(mContext).inflate(R.layout.item_blueteeth_list, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)

        var dev: BluetoothDevice? = null
        val itemdata = dataList[position]
        var proID = ""

        // A null name or a name without "_" leaves proID empty, and the empty id is then passed to
        // both CGI lookups.
        if (itemdata.name != null) {
            if (itemdata.name.contains("_")) {
                // The substring starts at the first underscore, and replace then removes every
                // underscore. For example, "ABC_123" gives "_123" and then "123", while "A_B_C"
                // gives "_B_C" and then "BC".
                proID = itemdata.name.substring(itemdata.name.indexOf("_"), itemdata.name.length)
                proID = proID.replace("_", "")
            }
        }

        if (CGI.isOV300Hub(proID)) {
            val ov300 = "OV-300 Alarm"
            holder.itemView.findViewById<TextView>(R.id.itemBlueToothName_tv).text = ov300
        } else {
            holder.itemView.findViewById<TextView>(R.id.itemBlueToothName_tv).text = itemdata.mac
        }

        // The device is read at bind time and captured by the click listener below.
        dev = itemdata.scanResult.device
        val idSearch = CGI.isIconSearchProdId(proID)

        holder.itemView.findViewById<ImageView>(R.id.itemAddBlueToothDevieIcon_iv)?.setImageResource(idSearch)
        holder.itemView.findViewById<LinearLayout>(R.id.blueToothItem_llt).setOnClickListener {
            // The !! means a row tapped while onCallback is null throws instead of being ignored.
            onCallback!!.onCallBackClickConnect(position, dev!!, proID)
        }

    }

    interface onConnectClick {
        fun onCallBackClickConnect(position: Int, bleDevcie: BluetoothDevice, proId: String)

    }


}
