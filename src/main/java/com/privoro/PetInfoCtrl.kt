/*
 * Process-wide holder for the status bar colour and for access to the shared cache, memory cache
 * and device manager, each fetched anew on every property read. It also turns alarm and
 * unclosed-door event beans into dialogs. BaseActivity's bus observers call these two methods and
 * pass barColor, so the alarm dialog matches the bar colour last set.
 */
package com.privoro

import android.app.Activity
import com.AlarmSosDialog
import com.base.ConfigApk as ConfigAPK
import com.base.LogCtrl
import com.base.alarm.AlarmBean
import com.base.alarm.UncloseDoorBean
import com.base.analysis.DevicesMger
import com.base.jninative.CMCache
import com.base.jninative.Cache
import com.base.jninative.MemoryCache
import com.base.utils.acMger
import com.module.petinfo.R
import com.alralix.StatusBarUtils
import com.alralix.UnclosedDoorDialog

object PetInfoCtrl {

    private val LOG = LogCtrl.getLog()

    /**
     * Starts as C8_color and changes through setBarColor or direct assignment.
     */
    var barColor: Int = R.color.C8_color


    val mCache: Cache
        get() = CMCache.getCache()

    val mMemoryCache: MemoryCache
        get() = CMCache.getMemoryCache()

    val accountMger: DevicesMger
        get() = acMger.getAcMger()

    fun setBarColor(context: Activity, barColor: Int){
        // The colour is stored first so later alarm dialogs reuse it. Then the bar is made
        // transparent, given the colour, and switched to dark icons and text.
        PetInfoCtrl.barColor = barColor
        StatusBarUtils.setTransparent(context)
        StatusBarUtils.setWindowStatusBarColor(context, barColor)

        //黑色字
        StatusBarUtils.setStatusBarBlack(context)
    }


    /**
     * 显示服务报警弹框
     * Alarm SOS
     */
    fun onShowAlarmOv300SosDialog(activity: Activity, alarmBean: AlarmBean?, barColor: Int) {
        val alarmName = alarmBean?.name
        val alarmTime = alarmBean?.time
        val ie = alarmBean?.ie
        // A null bean shows nothing; otherwise its fields go to the single AlarmSosDialog
        // instance.
        if (alarmBean != null) {
            val dcID = alarmBean.dcID
            val productId = alarmBean.productId
            AlarmSosDialog.getInstance().showAlarm(activity, alarmName, alarmTime, ie!!, dcID
                , productId, barColor)
        }
    }


    /**
     * 显示UncloseDoor报警弹框
     */
    fun onShowOv300UncloseDoorDialog(activity: Activity, uncloseDoorBean: UncloseDoorBean?) {
        val msgType = uncloseDoorBean?.msgType
        // door_open_list shows one dialog listing every reported door, and door_close_msg with
        // status "0" dismisses it. Any other type, including a null bean, is ignored.
        if ("door_open_list" == msgType) {
            val list = uncloseDoorBean?.doorBeanArrayList
            if (list != null && list.size > 0) {
                val doorList: ArrayList<String> = ArrayList()
                val doorBeanSize: Int = list.size
                var doorBean: UncloseDoorBean.DoorBean
                var doorName: String? = null
                for (i in 0 until doorBeanSize){
                    doorBean = list[i]
                    doorName = doorBean.deviceName
                    val doorIndex = doorBean.deviceIndex
                    // A door without a name is labelled with the config type name looked up in the
                    // cache plus its index, so index 3 becomes that name followed by " 3".
                    if(null == doorName || doorName.isEmpty()){
                        doorName = mCache.getConfigTypeName(ConfigAPK.CompanyCid, "32") + " " + doorIndex
                    }
                    doorList.add(doorName)
                }
                UnclosedDoorDialog.getInstance().showDialog( activity, doorList)
            }
        } else if ("door_close_msg" == msgType) {
            val status = uncloseDoorBean?.status
            if ("0" == status) {
                UnclosedDoorDialog.getInstance().sendDialogDismiss()
            }
        }
    }
}
