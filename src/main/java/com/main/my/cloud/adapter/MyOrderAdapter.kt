/*
 * Binds each CloudAllOrder from the inherited data list into an item_myorder_cloud row showing a
 * padded order number, the plan label, the amount with a currency sign, the order time, the device
 * name and a status section. orderStatus decides whether the validity block or the delete/pay row
 * is visible. Delete and pay taps go, with the row's bean and position, to the OnClickListener
 * passed to the constructor, which is required and has no setter.
 */
package com.main.my.cloud.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.base.LogCtrl
import com.main.my.cloud.mode.CloudAllOrder
import com.module.main.R
import com.lorvinix.BaseRecyclerViewAdapter

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MyOrderAdapter(ctx: Context,onClickListener: OnClickListener) : BaseRecyclerViewAdapter<CloudAllOrder, MyOrderAdapter.ViewHolder>(ctx) {

    /**
     * Includes the time of day, unlike the date-only format of device rows; timestamps are
     * converted from seconds.
     */
    private val sdf=SimpleDateFormat("yyyy/MM/dd HH:mm:ss",Locale.US)
    private val LOG=LogCtrl.getLog()
    val onClickListener:OnClickListener=onClickListener
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view= LayoutInflater.from(mContext).inflate(R.layout.item_myorder_cloud,parent,false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val bean=dataList[position]
        // The order number is the timestamp digits followed by the orderId digits, right-padded
        // with zeros to 16 characters: timestamp 1600000000 and orderId 42 give 12 characters, so
        // four zeros are appended to make 1600000000420000. Strings of 16 or more characters are
        // left unchanged.
        var orderNumber=bean.timestamp.toString()+bean.orderId.toString()
        if (orderNumber.length<16){
            val ll=16-orderNumber.length
            for (l in 0 until ll){
                orderNumber="$orderNumber"+"0"
            }
        }
        holder.itemView.findViewById<TextView>(R.id.order_number).text=orderNumber
        // planName is the default label; planId 1 to 4 replace it with a localized name, and
        // planType 1 then overrides either with the free-trial label, so the order of these checks
        // decides which text wins.
        holder.itemView.findViewById<TextView>(R.id.order_plan).text=bean.planName
        if (bean.planId==1)
            holder.itemView.findViewById<TextView>(R.id.order_plan).setText(R.string.SH_Cloud_PlanName_1)
        else if (bean.planId==2)
            holder.itemView.findViewById<TextView>(R.id.order_plan).setText(R.string.SH_Cloud_PlanName_2)
        else if (bean.planId==3)
            holder.itemView.findViewById<TextView>(R.id.order_plan).setText(R.string.SH_Cloud_PlanName_3)
        else if (bean.planId==4)
            holder.itemView.findViewById<TextView>(R.id.order_plan).setText(R.string.SH_Cloud_PlanName_4)

        if (bean.planType==1)
            holder.itemView.findViewById<TextView>(R.id.order_plan).text=mContext.getString(R.string.SH_Cloud_FreeTrial)

        val unit=bean.unit
        var amount=bean.pay_amount
        // Only the exact string "0" is rewritten with two decimals; other amounts are shown as
        // received.
        if (amount=="0")
            amount="0.00"
        // unit 0 prefixes a yuan sign and unit 1 a dollar sign; any other unit sets no price text.
        if (unit==0){
            holder.itemView.findViewById<TextView>(R.id.order_price).text="¥"+" "+amount
        }else if (unit==1){
            holder.itemView.findViewById<TextView>(R.id.order_price).text="$"+" "+amount
        }

        val time=bean.timestamp
        // The seconds are widened to Long before scaling to milliseconds, so the product cannot
        // overflow Int.
        val date = Date(time * 1000.toLong())
        val timeStr = sdf.format(date)
        holder.itemView.findViewById<TextView>(R.id.orderTime_tv).text=mContext.getString(R.string.SH_Cloud_MyOrder_OrderDate)
        holder.itemView.findViewById<TextView>(R.id.orderTimeDay_tv).text=timeStr

        // Each status sets the status text and colour and toggles the validity block against the
        // delete/pay row; status 2 also hides the pay button in that row, leaving only delete. Any
        // other status value changes none of these views.
        if (bean.orderStatus==0){//失败
            holder.itemView.findViewById<TextView>(R.id.orderTimeStatu_tv).setText(R.string.SH_Cloud_MyOrder_FailedtoPay)
            holder.itemView.findViewById<TextView>(R.id.orderTimeStatu_tv).setTextColor(mContext.getColor(R.color.C2_color))
            holder.itemView.findViewById<RelativeLayout>(R.id.validPeriod_rl).visibility=View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.orderDelPay_llt).visibility=View.VISIBLE
        }else if (bean.orderStatus==1){//成功
            holder.itemView.findViewById<TextView>(R.id.orderTimeStatu_tv).setText(R.string.SH_Cloud_MyOrder_Paid)
            holder.itemView.findViewById<TextView>(R.id.orderTimeStatu_tv).setTextColor(mContext.getColor(R.color.C5_color))
            holder.itemView.findViewById<RelativeLayout>(R.id.validPeriod_rl).visibility=View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.orderDelPay_llt).visibility=View.GONE
        }else if (bean.orderStatus==2){//订单过期
            holder.itemView.findViewById<RelativeLayout>(R.id.validPeriod_rl).visibility=View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.orderDelPay_llt).visibility=View.VISIBLE
            holder.itemView.findViewById<Button>(R.id.orderpay_btn).visibility=View.GONE
            holder.itemView.findViewById<TextView>(R.id.orderTimeStatu_tv).setText(R.string.SH_Cloud_MyOrder_FailedtoPay_Expired)
            holder.itemView.findViewById<TextView>(R.id.orderTimeStatu_tv).setTextColor(mContext.getColor(R.color.C5_color))
        }

        //设备名字
        val deviceName=bean.deviceName
        // A null or empty name hides the field; otherwise the text is set and the view made
        // visible again, since a recycled row may have been hidden by an earlier bind.
        if (deviceName == null || deviceName.isEmpty())
            holder.itemView.findViewById<TextView>(R.id.deviceName_tv).visibility=View.GONE
        else{
            holder.itemView.findViewById<TextView>(R.id.deviceName_tv).text=deviceName
            holder.itemView.findViewById<TextView>(R.id.deviceName_tv).visibility=View.VISIBLE
        }

        // Both handlers capture the bean and position from this bind.
        holder.itemView.findViewById<Button>(R.id.orderDel_btn).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                onClickListener.onDelClickListener(bean,position)
            }
        })
        holder.itemView.findViewById<Button>(R.id.orderpay_btn).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                onClickListener.onPayClickListener(bean,position)
            }
        })
    }

    interface OnClickListener{
        fun onPayClickListener(bean: CloudAllOrder,position: Int)
        fun onDelClickListener(bean: CloudAllOrder,position: Int)
    }


}
