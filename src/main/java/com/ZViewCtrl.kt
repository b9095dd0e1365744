/*
 * Holds integer codes for cloud play sources and permission kinds, and shows a two-button dialog
 * asking the user to grant a permission in system settings. The positive button, labelled
 * leftBtnName, only dismisses. The negative button, labelled rightBtnName, opens a settings screen
 * for this package and then dismisses. The longer overload adds a message and picks the screen
 * from the permission code, while the shorter one opens the app details page whatever code it
 * gets.
 */
package com

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.module.view.R
import com.alralix.WhileDialogBuilder

/**
 * 权限
 */
object ZViewCtrl {
    val cloudPlayView = 0
    val cloudPlayView_AlveLor_FromSever = 1 //AI摄像机，来源服务器
    val CloudPlayView_AlveLor_FromSD = 2  //AI摄像机，来源SD卡
    val cloudPlayView_FeedVideo_FromSever = 3 //设备Feed视频，来源服务器
    /**
     * These codes start again at 0, so they share values with the play-view codes and must not be
     * mixed with them.
     */
    val permission_CAMERA = 0
    val permission_WRITE_EXTERNAL_STORAGE = 1
    val permission_RECORD_AUDIO = 2
    val permission_ACTION_APP_NOTIFICATION_SETTINGS = 3
    val permission_ACCESS_FINE_LOCATION = 4
    fun onPermissionDialog(activity:Context,permission:Int,msgTitle:String,msgTitleSize:Float,leftBtnName:String,rightBtnName:String) {
        WhileDialogBuilder(activity)
            .setTitle(msgTitle)
            .setTitleSize(msgTitleSize)
            .setPositiveBtnTextColor(R.color.C10_color)
            .setPositiveButton(leftBtnName) { dialog, which -> dialog?.dismiss() }
            .setNegativeButton(rightBtnName) { dialog, which ->
                val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                // NEW_TASK lets startActivity work when the given Context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.data = Uri.fromParts("package", activity.getPackageName(), null)
                activity.startActivity(intent)
                dialog?.dismiss()
            }
            .setNegativeBtnTextColor(R.color.C10_color)
            .create().show()
    }
    val ACCESS_FINE_LOCATION = 5
    private val LOG = LogView.getLog()
    fun onPermissionDialog(activity:Context,permission:Int,msgTitle:String,msg:String,msgTitleSize:Float,leftBtnName:String,rightBtnName:String) {
        WhileDialogBuilder(activity)
            .setTitle(msgTitle)
            .setTitleSize(msgTitleSize)
            .setMessage(msg)
            .setPositiveBtnTextColor(R.color.C10_color)
            .setPositiveButton(leftBtnName) { dialog, which -> dialog?.dismiss() }
            .setNegativeButton(rightBtnName) { dialog, which ->
                when (permission) {
                    // Only code 6 opens the overlay permission page; 0 to 5, including
                    // ACCESS_FINE_LOCATION, fall to the app details page.
                    ACTION_MANAGE_OVERLAY_PERMISSION -> {
                        val intent = Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + activity.packageName))
                        activity.startActivity(intent)
                    }
                    else -> {
                        val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.data = Uri.fromParts("package", activity.getPackageName(), null)
                        activity.startActivity(intent)
                    }
                }
                dialog?.dismiss()
            }
            .setNegativeBtnTextColor(R.color.C10_color)
            .create().show()
    }
    val ACTION_MANAGE_OVERLAY_PERMISSION = 6
}
