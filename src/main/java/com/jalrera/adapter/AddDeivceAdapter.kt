/*
 * Feeds rows to an adapter-backed list. Only the list's size drives getView; each row's icon and
 * label come from fixed resources chosen by the constructor's type and the row position. setData
 * swaps in a new list and triggers a redraw. getView inflates item_dialog_add_device only when no
 * recycled view is given and caches the row's views in a VH tag.
 */
package com.jalrera.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.module.main.R

import java.util.ArrayList

class AddDeivceAdapter(var ctx:Context?,var type:Int) : BaseAdapter() {


     /**
      * Sets the row count and backs getItem, but its strings are never drawn.
      */
     private var mList =ArrayList<String>()

     /**
      * Keeps the caller's list itself, so later changes to it affect the count after the next
      * refresh.
      */
     fun setData(data : ArrayList<String>) {
          mList=data
          notifyDataSetChanged()
     }

     override fun getCount(): Int = mList.size

     override fun getItem(arg0: Int): String =mList.get(arg0)

     override fun getItemId(position: Int): Long =position.toLong()


     override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
          var mView=convertView
          var vh:VH?=null
          // A recycled convertView already carries its VH tag, so inflating and the findViewById
          // lookups happen only for new rows.
          if(null==mView){
               mView=LayoutInflater.from(ctx).inflate(R.layout.item_dialog_add_device,null)
               vh= VH()
               vh?.itemAddDevieIcon=mView.findViewById<View>(R.id.itemAddDevieIcon_iv) as ImageView
               vh?.itemAddDevieName=mView.findViewById<View>(R.id.itemAddDevieName_tv) as TextView
               mView!!.tag=vh
          } else{
               vh=mView.tag as VH
          }


          // For type 0, every row first gets the camera icon and label, and position 1 overrides
          // them with the alarm/hub pair. With three items, positions 0 and 2 show the camera. For
          // type 1, all rows share one light icon, and names are set only for positions 0–3.
          // Position 4 or any other type keeps whatever text the recycled or freshly inflated view
          // had.
          when(type){
               0->{
                    vh?.itemAddDevieIcon?.setImageResource(R.drawable.ad_types_security_camera01)
                    vh?.itemAddDevieName?.setText(R.string.SmartHome_AddDevice_SecuritySensor_IPC)

                    // Applying the defaults before this check resets a recycled view that
                    // previously showed position 1.
                    if(position==1) {
                         vh?.itemAddDevieIcon?.setImageResource(R.drawable.ad_types_security_alarm)
                         vh?.itemAddDevieName?.setText(R.string.SH_AddDevice_Hub)
                    }

               }

               1->{
                    vh?.itemAddDevieIcon?.setImageResource(R.drawable.ad_types_illumination_light01)
                    if(position==0){
                         vh?.itemAddDevieName?.setText(R.string.SmartHome_AddDevice_Lighting_WiFiLED)
                    }else if(position==1){
                         vh?.itemAddDevieName?.setText(R.string.SmartHome_AddDevice_Lighting_BluetoothiLED)
                    }else if(position==2){
                         vh?.itemAddDevieName?.setText(R.string.SmartHome_AddDevice_Lighting_WiFiBluetoothLED)
                    }else if(position==3){
                         vh?.itemAddDevieName?.setText(R.string.SmartHome_AddDevice_Lighting_OtherhLighting)
                    }
               }
               else -> {
               }
          }


          return mView
     }


     /**
      * Holds one row's views so rebinding a recycled row avoids repeated lookups.
      */
     class VH{
          var itemAddDevieIcon:ImageView?=null
          var itemAddDevieName:TextView?=null
     }


}
