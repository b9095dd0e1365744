/*
 * Turns drags of the mode seek bar on LightActivity into brightness commands for the selected
 * light mode. During a drag, onProgressChanged shows a percent in place of the room name and hides
 * the separator and status views. It also sends "roll_set" commands at most once per 100 ms. On
 * release, getProgressOnActionUp sends one "value_set" command and, after one second, puts the
 * room name and status back. Both paths send only when the mode adapter's selected index is not
 * -1, and they choose the mode id by lightCtrl.currIndex (2 or 3).
 */
package com.draletro.activity

import android.view.View
import android.widget.TextView
import com.base.baseCtrl.BaseCtrl
import com.draletro.ModeBean
import com.draletro.lightCtrl
import com.module.device.R
import com.seekbar.KBubbleSeekBar

class ModeProgressListener(private val activity: LightActivity) :
    KBubbleSeekBar.OnProgressChangedListener {
    override fun onProgressChanged(
        bubbleSeekBar: KBubbleSeekBar,
        progress: Int,
        progressFloat: Float,
        fromUser: Boolean
    ) {
        // Progress changes made from code are ignored, so only real drags update the header or
        // send.
        if (fromUser) {
            activity.isSeeking = true
            // Integer percent over a fixed 20..175 span, not the bar's min and max: progress 97
            // gives 77 * 100 / 155 = 49, and 175 gives 100.
            var brightValue = (progress - 20) * 100 / 155
            // A result of exactly 0 is shown as 1%, and anything above 100 is capped.
            if (brightValue == 0) brightValue = 1
            if (brightValue > 100) brightValue = 100
            activity.findViewById<TextView>(R.id.lightSetRoomName_tv)!!.text =
                brightValue.toString() + "%"
            // The percent borrows the room-name view, so the line and status views are hidden
            // until the release handler restores them.
            activity.findViewById<TextView>(R.id.lightSetRoomName_tv)!!.visibility = View.VISIBLE
            activity.findViewById<TextView>(R.id.lightSetLine_tv)!!.visibility = View.GONE
            activity.findViewById<TextView>(R.id.lightSetRoomStatus_tv)!!.visibility = View.GONE
            val currTime = System.currentTimeMillis()
            // throttle commands while the user is dragging
            if (currTime - activity.timeOld > 100) {
                // timeOld is shared with BrightnessProgressListener through the activity, so a
                // recent send from either listener holds back the next one here.
                activity.timeOld = currTime
                // The selected index gates both branches, including mode 3, which does not read
                // the list.
                val selec = activity.mLightModeAdapter?.getSeleceIndex()
                if (selec != -1) {
                    // Index 2 takes the mode id from the selected entry in staticModeList; index 3
                    // uses activity.mode; other indexes send nothing.
                    if (lightCtrl.currIndex == 2) {
                        val bean: ModeBean = activity.staticModeList[selec!!]
                        if (activity.isCroupId)
                            BaseCtrl.sendLightStaticModeRgbBrightSetGroup(
                                activity.productId,
                                activity.deviceId,
                                progress,
                                "roll_set",
                                lightCtrl.getRand(activity.deviceId),
                                bean.modeId
                            )
                        else
                            BaseCtrl.sendLightStaticModeRgbBrightSet(
                                activity.productId,
                                activity.deviceId,
                                progress,
                                "roll_set",
                                lightCtrl.getRand(activity.deviceId),
                                bean.modeId
                            )
                    } else if (lightCtrl.currIndex == 3) {
                        if (activity.isCroupId)
                            BaseCtrl.sendLightStaticModeRgbBrightSetGroup(
                                activity.productId,
                                activity.deviceId,
                                progress,
                                "roll_set",
                                lightCtrl.getRand(activity.deviceId),
                                activity.mode
                            )
                        else
                            BaseCtrl.sendLightStaticModeRgbBrightSet(
                                activity.productId,
                                activity.deviceId,
                                progress,
                                "roll_set",
                                lightCtrl.getRand(activity.deviceId),
                                activity.mode
                            )
                    }
                }
            }
        }
    }

    override fun getProgressOnActionUp(
        bubbleSeekBar: KBubbleSeekBar,
        progress: Int,
        progressFloat: Float
    ) {
        // Cleared first, so the delayed header reset can tell whether a new drag has begun before
        // it runs.
        activity.isSeeking = false
        // Scheduled before the command is sent; it runs one second later and does nothing if
        // isSeeking has been set again.
        activity.findViewById<KBubbleSeekBar>(R.id.lightModeSeekbar_picker)!!.postDelayed({
            if (!activity.isSeeking) {
                // With a room name, the name and separator line are shown; with an empty one, both
                // are hidden and the text is emptied. The status view is shown in either case.
                if (activity.roomName.isNotEmpty()) {
                    activity.findViewById<TextView>(R.id.lightSetRoomName_tv)!!.text =
                        activity.roomName
                    activity.findViewById<TextView>(R.id.lightSetRoomName_tv)!!.visibility =
                        View.VISIBLE
                    activity.findViewById<TextView>(R.id.lightSetLine_tv)!!.visibility =
                        View.VISIBLE
                } else {
                    activity.findViewById<TextView>(R.id.lightSetRoomName_tv)!!.text = ""
                    activity.findViewById<TextView>(R.id.lightSetRoomName_tv)!!.visibility =
                        View.GONE
                    activity.findViewById<TextView>(R.id.lightSetLine_tv)!!.visibility = View.GONE
                }
                activity.findViewById<TextView>(R.id.lightSetRoomStatus_tv)!!.visibility =
                    View.VISIBLE
            }
        }, 1000)
        // The final value goes out without the time gate. It follows the same selection and mode
        // rules as the drag path, but passes 0 where the drag path passes lightCtrl.getRand.
        val selec = activity.mLightModeAdapter?.getSeleceIndex()
        if (selec != -1) {
            if (lightCtrl.currIndex == 2) {
                val bean: ModeBean = activity.staticModeList[selec!!]
                if (activity.isCroupId)
                    BaseCtrl.sendLightStaticModeRgbBrightSetGroup(
                        activity.productId,
                        activity.deviceId,
                        progress,
                        "value_set",
                        0,
                        bean.modeId
                    )
                else
                    BaseCtrl.sendLightStaticModeRgbBrightSet(
                        activity.productId,
                        activity.deviceId,
                        progress,
                        "value_set",
                        0,
                        bean.modeId
                    )
            } else if (lightCtrl.currIndex == 3) {
                if (activity.isCroupId)
                    BaseCtrl.sendLightStaticModeRgbBrightSetGroup(
                        activity.productId,
                        activity.deviceId,
                        progress,
                        "value_set",
                        0,
                        activity.mode
                    )
                else
                    BaseCtrl.sendLightStaticModeRgbBrightSet(
                        activity.productId,
                        activity.deviceId,
                        progress,
                        "value_set",
                        0,
                        activity.mode
                    )
            }
        }
    }
}
