/*
 * Shows short custom-view toasts built from the toast_tips layout. Each show method inflates a
 * fresh copy, fills in the message, places it with a dp offset converted by dip2px, and shows it
 * at once. showImageTopToast and showImageCenterToast differ only in gravity. showCenterToast also
 * restyles the view with a gray background and C9 text, and hides the icon.
 */
package com

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.module.view.R

object MyToast {

    fun showImageTopToast(cxt: Context, message: String) {
        // Inflating with a null parent drops the root's layout_ attributes, so the toast decides
        // the view's size itself.
        val layout: View = LayoutInflater.from(cxt).inflate(R.layout.toast_tips, null)
        val toast_tv: TextView = layout.findViewById(R.id.tv_message)
        toast_tv.text = message //设置Toast显示文本
        val toast = Toast(cxt)
        toast.setGravity(Gravity.TOP, 0, dip2px(cxt, 80f)) //设置距离顶部的距离
        toast.setDuration(Toast.LENGTH_SHORT) //设置显示时间
        toast.setView(layout)
        toast.show() //显示该Toast
    }

    fun showImageCenterToast(cxt: Context, message: String) {
        val layout: View = LayoutInflater.from(cxt).inflate(R.layout.toast_tips, null)
        val toast_tv: TextView = layout.findViewById(R.id.tv_message)
        toast_tv.text = message //设置Toast显示文本
        val toast = Toast(cxt)
        // With CENTER gravity the 80dp offset moves the toast down from the screen centre, not
        // down from the top.
        toast.setGravity(Gravity.CENTER, 0, dip2px(cxt, 80f)) //设置纵向偏移
        toast.setDuration(Toast.LENGTH_SHORT) //设置显示时间
        toast.setView(layout)
        toast.show() //显示该Toast
    }

    fun showCenterToast(cxt: Context, message: String) {
        val layout: View = LayoutInflater.from(cxt).inflate(R.layout.toast_tips, null)
        val toast_tv: TextView = layout.findViewById(R.id.tv_message)
        val toast_iv: ImageView = layout.findViewById(R.id.toast_iv)
        val bg_llt: LinearLayout = layout.findViewById(R.id.bg_llt)
        bg_llt.setBackgroundResource(R.drawable.tosat_gray2_bg)
        toast_tv.setTextColor(cxt.getColor(R.color.C9_color))
        // GONE rather than INVISIBLE, so the hidden icon takes no space and the text sits alone.
        toast_iv.visibility = View.GONE
        toast_tv.text = message //设置Toast显示文本
        val toast = Toast(cxt)
        toast.setGravity(Gravity.CENTER, 0, dip2px(cxt, 200f)) //设置纵向偏移
        toast.setDuration(Toast.LENGTH_SHORT) //设置显示时间
        toast.setView(layout)
        toast.show() //显示该Toast
    }

    /**
     * dp 转 px，四舍五入
     */
    fun dip2px(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds positive results to the nearest pixel, e.g. 3dp at
        // density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px.
        return (dpValue * scale + 0.5f).toInt()
    }
}
