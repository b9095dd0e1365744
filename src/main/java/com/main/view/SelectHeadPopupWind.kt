/*
 * Shows a full-screen popup that offers album, camera or cancel for choosing a head picture. The
 * constructor inflates the layout and configures the window and its click handlers. The callback
 * is attached later with setCallBack. Album reports type 1 and take-photo reports type 0, and both
 * then dismiss. showPopupWindow does nothing while the popup is already showing.
 */
package com.main.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import com.module.main.R

class SelectHeadPopupWind : PopupWindow {

    private var text: String = ""
    /**
     * Nullable and set after construction. Until setCallBack is called, the album and camera taps
     * only dismiss the popup because the call is null-safe.
     */
    private var callBack: CallBack? = null

    constructor(ctx: Context) : super(ctx) {
        init(ctx)
    }

    private fun init(context: Context) {
        val inflater = LayoutInflater.from(context)
        val contentView = inflater.inflate(R.layout.dialog_head, null)
        val albumTv = contentView.findViewById<TextView>(R.id.dialog_head_album_tv)
        val cancleTv = contentView.findViewById<TextView>(R.id.dialog_head_cancle_tv)
        val rl = contentView.findViewById<RelativeLayout>(R.id.dialog_head_rt)
        val takePhotoTv = contentView.findViewById<TextView>(R.id.dialog_head_takePhoto_tv)

        //设置窗口的内容View
        this.contentView = contentView
        //设置窗口宽高
        width = ViewGroup.LayoutParams.MATCH_PARENT
        // Full height together with the translucent background below dims the whole screen behind
        // the panel.
        height = ViewGroup.LayoutParams.MATCH_PARENT
        //设置获取焦点
        isFocusable = true
        //设置弹出窗体的动画效果
        animationStyle = R.style.AnimBottom
        //设置弹出窗体的背景
        this.setBackgroundDrawable(ColorDrawable(context.resources.getColor(R.color.color_60141519)))

        //设置相册监听事件
        albumTv.setOnClickListener(View.OnClickListener {
            // 1 selects the album.
            this@SelectHeadPopupWind.callBack?.choosePhoto(1)
            this@SelectHeadPopupWind.dismiss()
        })

        //设置拍照监听事件
        takePhotoTv.setOnClickListener(View.OnClickListener {
            // 0 selects the camera.
            this@SelectHeadPopupWind.callBack?.choosePhoto(0)
            this@SelectHeadPopupWind.dismiss()
        })

        //设置取消监听事件
        cancleTv.setOnClickListener(View.OnClickListener {
            this@SelectHeadPopupWind.dismiss()
        })

        // A tap on the dialog_head_rt container closes the popup without calling the callback.
        rl.setOnClickListener(View.OnClickListener {
            this@SelectHeadPopupWind.dismiss()
        })
    }


    fun setCallBack(callBack: CallBack) {
        this.callBack = callBack
    }


    fun setText(text: String) {
        this.text = text
    }


    /**
     * With Gravity.BOTTOM, the y value of 300 is measured in pixels upward from the parent
     * window's bottom edge.
     */
    fun showPopupWindow(parent: View) {
        if (!this.isShowing) {
            this.showAtLocation(parent, Gravity.BOTTOM, 0, 300)
        }
    }

    /**
     * type is 0 for camera and 1 for album.
     */
    interface CallBack {
        fun choosePhoto(type: Int)
    }
}
