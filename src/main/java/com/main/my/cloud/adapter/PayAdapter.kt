/*
 * Renders each cloud storage plan in the adapter's data list as a purchase card and reports taps
 * on its buttons to one optional listener. Each bind resets the shared card widgets to defaults
 * and then restyles them by the plan's planType: 1 shows a free-trial panel, 2 and 3 a basic
 * monthly or yearly card, and 4 and 5 a senior monthly or yearly card. The constructor's tryIcon
 * value is the same for every row. It controls the free-trial button and also decides whether the
 * pay button is dimmed and ignores taps. Prices show either the single original price or a
 * discounted price beside a struck-through original.
 */
package com.main.my.cloud.adapter

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.base.LogCtrl
import com.base.utils.FCI
import com.main.my.cloud.mode.CloudPlan
import com.module.main.R
import com.lorvinix.BaseRecyclerViewAdapter

/**
 * Plan rows come from the base adapter's dataList, and mContext is used for inflating views and
 * resolving colors and strings.
 */
class PayAdapter(
    ctx: Context, val isbuy: Int, val buyPlanid: Int, val tryIcon: Int
) : BaseRecyclerViewAdapter<CloudPlan.PlansBean, PayAdapter.ViewHolder>(ctx) {
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Logger for this adapter; it writes the discount price of every bound row.
     */
    private val LOG = LogCtrl.getLog()
    /**
     * Stays null until a caller registers a listener, and every click path checks for null before
     * forwarding.
     */
    private var mOnClickListener: OnClickListener? = null

    /**
     * Receives the tapped plan, its adapter position at bind time, and whether the card showed a
     * discounted price.
     */
    interface OnClickListener {
        fun onPayClickListener(type: CloudPlan.PlansBean, position: Int, isDiscontPrice: Boolean)
    }

    /**
     * Passing null removes the listener, which makes both the trial and pay buttons do nothing.
     */
    fun setOnClickListener(onClickListener: OnClickListener?) {
        mOnClickListener = onClickListener
    }

    /**
     * Every row uses the same item_pay_cloud layout; the view type is ignored.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_pay_cloud, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        basicPremiumView(holder, position)
    }

    /**
     * Holders are recycled, so this method sets every widget state a plan type relies on instead
     * of assuming a fresh layout.
     */
    private fun basicPremiumView(holder: ViewHolder, position: Int) {
        val data = dataList[position]
        val title = data.title
        val planType = data.planType
        val iconNote1 = data.iconNote1
        val iconNote2 = data.iconNote2
        val iconNote3 = data.iconNote3
        val origPrice = data.origPrice
        val discontPrice = data.discontPrice
        val cycle = data.cycle
        val sunit = data.sunit
        // Decided once per bind and captured by both click handlers, so a tap reports the discount
        // state the card was drawn with.
        var isDiscount = false
        LOG.e("discontPrice:$discontPrice")
        // 原价高于折扣价时按折扣显示
        if (FCI.compareFWVersion(origPrice, discontPrice) > 0) {
            isDiscount = true
        }
        // Default state is a paid card: free panel hidden, paid panel shown. Plan type 1 switches
        // this below, and a recycled free-plan row gets the paid layout back here.
        holder.itemView.findViewById<RelativeLayout>(R.id.cloudFree_llt).visibility =  View.GONE
        holder.itemView.findViewById<LinearLayout>(R.id.cloudPaybg_llt).visibility = View.VISIBLE
        // 标题名称
        holder.itemView.findViewById<TextView>(R.id.cloudPayTitleName_tv).text = title
        // 观看记录
        holder.itemView.findViewById<ImageView>(R.id.wachRecord_iv).setImageResource(R.drawable.icon_basics_luxiang)
        // The three note texts fill the three feature rows in order: recording, collection and
        // share icons.
        holder.itemView.findViewById<TextView>(R.id.wachRecord_tv).text = iconNote1
        // 收藏记录
        holder.itemView.findViewById<ImageView>(R.id.saveRecord_iv).setImageResource(R.drawable.icon_basics_collection)
        holder.itemView.findViewById<TextView>(R.id.saveRecord_tv).text = iconNote2
        // 下载记录
        holder.itemView.findViewById<ImageView>(R.id.downLoadRecord_iv).setImageResource(R.drawable.icon_basics_fenxiang)
        holder.itemView.findViewById<TextView>(R.id.downLoadRecord_tv).text = iconNote3
        // 开通按钮
        holder.itemView.findViewById<Button>(R.id.cloudDevPay_btn)
            .setBackgroundResource(R.drawable.shape_while_bg)
        // Sets the basic blue button look before the branch so any planType outside 1 to 5 still
        // gets a defined style.
        holder.itemView.findViewById<Button>(R.id.cloudDevPay_btn)
            .setTextColor(mContext.getColor(R.color.color_3C65ED))
        // Only values 1 to 5 are handled. Any other planType keeps the defaults set above, with no
        // panel-specific background.
        when (planType) {
            1 -> {
                // 免费
                when (tryIcon) {
                    // With tryIcon 0 the free plan shows nothing at all, because the paid panel is
                    // also hidden below.
                    0 -> {
                        holder.itemView.findViewById<RelativeLayout>(R.id.cloudFree_llt)
                            .visibility = View.GONE
                    }

                    // tryIcon 1 makes the trial button clickable, forwarding this row's plan,
                    // position and discount flag.
                    1 -> {
                        holder.itemView.findViewById<Button>(R.id.cloudFreeTry_btn)
                            .setOnClickListener { v ->
                                if (mOnClickListener != null) {
                                    mOnClickListener!!.onPayClickListener(
                                        data, position, isDiscount
                                    )
                                }
                            }
                        holder.itemView.findViewById<Button>(R.id.cloudFreeTry_btn)
                            .setText(R.string.SH_Cloud_FreeTrial_Try)
                        holder.itemView.findViewById<Button>(R.id.cloudFreeTry_btn)
                            .setVisibility(View.VISIBLE)
                        holder.itemView.findViewById<RelativeLayout>(R.id.cloudFree_llt)
                            .setVisibility(View.VISIBLE)
                    }

                    // tryIcon 2 shows the same button with the activated label, and this branch
                    // attaches no click handler.
                    2 -> {
                        holder.itemView.findViewById<RelativeLayout>(R.id.cloudFree_llt)
                            .setVisibility(View.VISIBLE)
                        holder.itemView.findViewById<Button>(R.id.cloudFreeTry_btn)
                            .setVisibility(View.VISIBLE)
                        holder.itemView.findViewById<Button>(R.id.cloudFreeTry_btn)
                            .setText(R.string.SH_Cloud_FreeTrial_Activated)
                    }
                }
                // For a free plan the paid panel is always hidden, whatever tryIcon is.
                holder.itemView.findViewById<LinearLayout>(R.id.cloudPaybg_llt)
                    .setVisibility(View.GONE)
            }

            // Basic plans repeat the default icons and button style, then add the blue discount
            // badge and light-blue feature text.
            3, 2 -> {
                holder.itemView.findViewById<ImageView>(R.id.wachRecord_iv)
                    .setImageResource(R.drawable.icon_basics_luxiang)
                holder.itemView.findViewById<ImageView>(R.id.saveRecord_iv)
                    .setImageResource(R.drawable.icon_basics_collection)
                holder.itemView.findViewById<ImageView>(R.id.downLoadRecord_iv)
                    .setImageResource(R.drawable.icon_basics_fenxiang)
                holder.itemView.findViewById<Button>(R.id.cloudDevPay_btn)
                    .setBackgroundResource(R.drawable.shape_while_bg)
                holder.itemView.findViewById<Button>(R.id.cloudDevPay_btn)
                    .setTextColor(mContext.getColor(R.color.color_3C65ED))
                holder.itemView.findViewById<LinearLayout>(R.id.discontPriceTips_tv)
                    .setBackgroundResource(R.drawable.blue_discount_icon)
                holder.itemView.findViewById<TextView>(R.id.wachRecord_tv)
                    .setTextColor(mContext.getColor(R.color.color_C4D1F8))
                holder.itemView.findViewById<TextView>(R.id.saveRecord_tv)
                    .setTextColor(mContext.getColor(R.color.color_C4D1F8))
                holder.itemView.findViewById<TextView>(R.id.downLoadRecord_tv)
                    .setTextColor(mContext.getColor(R.color.color_C4D1F8))

                // 年费
                if (planType == 3) {
                    holder.itemView.findViewById<LinearLayout>(R.id.cloudPaybg_llt)
                        .setBackgroundResource(R.drawable.cloud_basics_year_background)

                } else if (planType == 2) {
                    // 月费
                    holder.itemView.findViewById<LinearLayout>(R.id.cloudPaybg_llt)
                        .setBackgroundResource(R.drawable.cloud_basics_month_background)
                }
            }
            // Senior plans replace the icons, button, badge and feature text colors with the
            // orange set.
            5, 4 -> {
                // 高级版
                holder.itemView.findViewById<ImageView>(R.id.wachRecord_iv)
                    .setImageResource(R.drawable.icon_senior_luxiang)
                holder.itemView.findViewById<ImageView>(R.id.saveRecord_iv)
                    .setImageResource(R.drawable.icon_senior_collection)
                holder.itemView.findViewById<ImageView>(R.id.downLoadRecord_iv)
                    .setImageResource(R.drawable.icon_senior_fenxiang)
                holder.itemView.findViewById<Button>(R.id.cloudDevPay_btn)
                    .setBackgroundResource(R.drawable.shape_origer_bg)
                holder.itemView.findViewById<Button>(R.id.cloudDevPay_btn)
                    .setTextColor(mContext.getColor(R.color.color_AC5819))
                holder.itemView.findViewById<LinearLayout>(R.id.discontPriceTips_tv)
                    .setBackgroundResource(R.drawable.yellow_discount_icon)
                holder.itemView.findViewById<TextView>(R.id.wachRecord_tv)
                    .setTextColor(mContext.getColor(R.color.color_C3C2C3))
                holder.itemView.findViewById<TextView>(R.id.saveRecord_tv)
                    .setTextColor(mContext.getColor(R.color.color_C3C2C3))
                holder.itemView.findViewById<TextView>(R.id.downLoadRecord_tv)
                    .setTextColor(mContext.getColor(R.color.color_C3C2C3))
                // 高级年费
                if (planType == 5) {
                    holder.itemView.findViewById<LinearLayout>(R.id.cloudPaybg_llt)
                        .setBackgroundResource(R.drawable.cloud_senior_year_background)
                } else if (planType == 4) {
                    // 高级月费
                    holder.itemView.findViewById<LinearLayout>(R.id.cloudPaybg_llt)
                        .setBackgroundResource(R.drawable.cloud_senior_month_background)
                }
            }
        }
        // 货币单位
        holder.itemView.findViewById<TextView>(R.id.CloudUnit_tv).text = sunit
        // When discounted, the large price shows the discount and the small text shows the
        // original with the currency prefix. For example, sunit "$" and origPrice 9.99 give
        // "$9.99" struck through.
        if (isDiscount) {
            // 折扣价
            holder.itemView.findViewById<TextView>(R.id.CloudPrice_tv).text = discontPrice
            // 原价
            val oldPrice = sunit + origPrice.toString()
            holder.itemView.findViewById<TextView>(R.id.discontPrice_tv).text = oldPrice
            holder.itemView.findViewById<TextView>(R.id.discontPrice_tv).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.discontPriceTips_tv).visibility =
                View.VISIBLE
            // Assigning flags replaces every paint flag, including anti-aliasing, so the next line
            // turns anti-aliasing back on.
            holder.itemView.findViewById<TextView>(R.id.discontPrice_tv).paint.flags =
                Paint.STRIKE_THRU_TEXT_FLAG
            holder.itemView.findViewById<TextView>(R.id.discontPrice_tv).paint.isAntiAlias = true
        } else {
            // Hiding both the old price and the badge clears discount leftovers from a recycled
            // holder.
            holder.itemView.findViewById<TextView>(R.id.discontPrice_tv).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.discontPriceTips_tv).visibility =
                View.GONE
            // 价格
            holder.itemView.findViewById<TextView>(R.id.CloudPrice_tv).text = origPrice
        }
        // 循环周期
        val cloudcycle = when (planType) {
            // Monthly plans (2 and 4) and yearly plans (3 and 5) get a cycle label. The free plan
            // and unknown types get an empty string, which clears any recycled label.
            2, 4 -> {
                mContext.getString(R.string.SH_Cloud_Price_Month)
            }

            3, 5 -> {
                mContext.getString(R.string.SH_Cloud_Price_Year)
            }

            else -> ""
        }
        holder.itemView.findViewById<TextView>(R.id.CloudCycle_tv).text = cloudcycle

        // tryIcon 1 dims the pay button to 40% opacity, and the click handler below ignores its
        // taps.
        if (tryIcon == 1) {
            holder.itemView.findViewById<Button>(R.id.cloudDevPay_btn).alpha = 0.4f
        } else {
            holder.itemView.findViewById<Button>(R.id.cloudDevPay_btn).alpha = 1f
        }
        // The handler is reattached on every bind so it captures this row's data and position.
        // Taps are forwarded only when tryIcon is not 1 and a listener is registered.
        holder.itemView.findViewById<Button>(R.id.cloudDevPay_btn).setOnClickListener {
            if (tryIcon != 1) {
                if (mOnClickListener != null) {
                    mOnClickListener!!.onPayClickListener(data, position, isDiscount)
                }
            }
        }
    }
}
