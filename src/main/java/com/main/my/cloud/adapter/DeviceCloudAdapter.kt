/*
 * Binds each CloudOrder.DevInfosBean from the inherited data list into an item_device_cloud row
 * with an icon, the device name and the cloud plan status. onBindViewHolder picks the status text
 * and pay button state from isbuy, planType and the seconds left until expireTime. Pay taps go,
 * with the row's bean and position, to whatever OnClickListener was last given to
 * setOnClickListener.
 */
package com.main.my.cloud.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.base.LogCtrl
import com.main.my.cloud.mode.CloudOrder
import com.module.main.R
import com.lorvinix.BaseRecyclerViewAdapter

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DeviceCloudAdapter(ctx: Context) :
    BaseRecyclerViewAdapter<CloudOrder.DevInfosBean, DeviceCloudAdapter.ViewHolder>(ctx) {

    /**
     * Timestamps arrive in seconds and are converted to milliseconds before formatting; Locale.US
     * keeps digits and separators independent of the device language.
     */
    private val sdf = SimpleDateFormat("yyyy/MM/dd", Locale.US)
    private val LOG=LogCtrl.getLog()

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_device_cloud, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val bean = dataList[position]
        val dname = bean.dname
        holder.itemView.findViewById<ImageView>(R.id.cloudDevIcon_iv).setImageResource(R.drawable.icon_pt300q)
        // An empty dname falls back to the localized default device name.
        if (dname.isNotEmpty()) {
            holder.itemView.findViewById<TextView>(R.id.cloudDevName_tv).text = dname
        } else
            holder.itemView.findViewById<TextView>(R.id.cloudDevName_tv).text=
                mContext.getString(R.string.SH_IPC_Sets_DefaultName)

        // The listener captures this bind's bean and position but reads mOnClickListener only at
        // tap time, so a listener set after binding still receives clicks.
        holder.itemView.findViewById<Button>(R.id.cloudDevPay_btn).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                mOnClickListener?.onPayClickListener(bean,position)
            }
        })

        val expireTime = bean.expireTime
        val beginTime = bean.beginTime
        // Whole seconds as Int, so the value compares directly with the second-based expireTime
        // and beginTime.
        val nowTime = (System.currentTimeMillis() / 1000).toInt()
        val planType=bean.planType

        // Only a bought plan that has not yet expired shows the time line; an unbought or expired
        // entry goes to the else branch, which hides the time and offers purchase.
        if (bean.isbuy==1&&expireTime>nowTime){
            holder.itemView.findViewById<TextView>(R.id.cloudDevTime_tv).visibility = View.VISIBLE

            // Multiplying by a Long widens the Int seconds before scaling to milliseconds, so the
            // product cannot overflow Int.
            val date = Date(expireTime * 1000.toLong())
            var time = sdf.format(date)

            val overTime=expireTime-nowTime
            //结束日期求倒计时
            var day =overTime /86400  //相差天数
            // Remaining seconds round up to whole days with a minimum of one: 3600 s gives 0 and
            // becomes 1, 90000 s gives 1 with remainder 3600 and becomes 2, and 172800 s divides
            // evenly to 2.
            day =  if (day == 0)
                1
            else if (overTime % 86400 != 0)//不能整除
                 day + 1
            else
                 day
            LOG.d( "planType :"+planType+" planID:"+bean.planid+ " day：" + day)

            // planType 1 is labelled as an activated free trial with a day count and the first
            // purchase label, whatever the number of days left.
            if (planType==1) {
                holder.itemView.findViewById<Button>(R.id.cloudDevPay_btn).visibility = View.VISIBLE
                val content=String.format(mContext.getString(R.string.SH_Cloud_ValidxDay_2),"$day")
                holder.itemView.findViewById<TextView>(R.id.cloudDevTime_tv).text =
                    mContext.getString(R.string.SH_Cloud_FreeTrial_Activated) + ": " + content
                holder.itemView.findViewById<Button>(R.id.cloudDevPay_btn).setText(R.string.SH_Cloud_CloudPurchaseButton_1)
            }else
            {
                if (day>30) {//大于30天，有效期显示为时间段表示，无续费按钮
                    // The start date is prepended only when beginTime exceeds 1000; otherwise the
                    // period shows the expiry date alone.
                    if (beginTime>1000) {
                      val beginDate=Date(beginTime * 1000.toLong())
                      val begin=  sdf.format(beginDate)
                      time="$begin~$time"
                    }
                    holder.itemView.findViewById<Button>(R.id.cloudDevPay_btn).visibility = View.GONE
                    holder.itemView.findViewById<TextView>(R.id.cloudDevTime_tv).text =
                        mContext.getString(R.string.SH_Cloud_ValidPeriod)+": " + time
                }
                else{//显示几天，有续费按钮
                    holder.itemView.findViewById<Button>(R.id.cloudDevPay_btn).visibility = View.VISIBLE
                    val content=String.format(mContext.getString(R.string.SH_Cloud_ValidxDay_2),"$day")
                    holder.itemView.findViewById<TextView>(R.id.cloudDevTime_tv).text =
                        mContext.getString(R.string.SH_Cloud_ValidPeriod)+": " + content
                    holder.itemView.findViewById<Button>(R.id.cloudDevPay_btn).setText(R.string.SH_Cloud_CloudPurchaseButton_2)
                }
            }

        } else{
            holder.itemView.findViewById<Button>(R.id.cloudDevPay_btn).setText(R.string.SH_Cloud_CloudPurchaseButton_1)
            holder.itemView.findViewById<TextView>(R.id.cloudDevTime_tv).visibility = View.GONE
            holder.itemView.findViewById<Button>(R.id.cloudDevPay_btn).visibility=View.VISIBLE
        }
    }


    interface OnClickListener {
        fun onPayClickListener(item: CloudOrder.DevInfosBean,position: Int)
    }

    /**
     * Stays null until setOnClickListener is called; the ?. call at click time makes taps do
     * nothing until then.
     */
    private var mOnClickListener: OnClickListener? = null

    fun setOnClickListener(onClickListener: OnClickListener?) {
        this.mOnClickListener = onClickListener
    }


}
