/*
 * Toggles live-video recording on a MainActivity. A valid first click starts an MP4 recording to a
 * temp file and a one-second timer that blinks the indicator and counts elapsed seconds; the next
 * click stops recording through the activity. Starting and stopping run under the activity's lock,
 * so two quick clicks are handled one after the other. A new recording needs video to be playing
 * and not buffering, and if the activity is closed, a running recording is stopped instead.
 */
package com.zalvovel.main

import android.animation.ObjectAnimator
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.base.jninative.NativeAgent
import com.base.utils.MyUtil
import com.module.feed.R
import java.util.Date
import java.util.Timer
import java.util.TimerTask

internal class RecordClickListener(private val activity: MainActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        if (!activity.isSDPermission()) return
        if (activity.isClosed) {
            if (activity.isStartRecord) activity.stopRecord()
            return
        }
        synchronized(activity.lock) {
            if (!activity.isStartRecord) {
                if (!activity.isPlaying || activity.isBuffing) {
                    return
                }
                activity.findViewById<ImageView>(R.id.record_iv).setImageResource(R.mipmap.record_select_iocn)
                activity.findViewById<ImageView>(R.id.fullSceenRecord_iv).setImageResource(R.mipmap.vertical_recording)
                activity.recordDate = activity.sDateFormat.format(Date())

                //实时视频录制
                val filenameTemp = activity.getRecordFileNameTemp(activity.recordDate!!)
                NativeAgent.getInstance().startRecordMP4(activity.deviceId, filenameTemp)
                activity.recordNum = 0
                activity.isStartRecord = true
                // Timer(true) runs on a daemon thread. The task fires at once and then every 1000
                // ms, posting its view work to the UI thread.
                activity.timer = Timer(true)
                activity.timer!!.schedule(object : TimerTask() {
                    override fun run() {
                        activity.runOnUiThread {
                            val animator = ObjectAnimator.ofFloat(activity.findViewById<ImageView>(R.id.liveRec_iv), "alpha", 1f, 0.3f)
                            animator.duration = 1200
                            animator.start()
                            // The blink runs on every tick, but the counter advances only while
                            // recording and not buffering, so the shown time pauses during
                            // buffering.
                            if (!activity.isStartRecord || activity.isBuffing) return@runOnUiThread
                            val time = MyUtil.num2time2(activity.recordNum)
                            activity.findViewById<TextView>(R.id.liveRecTiming_tv).text = time
                            ++activity.recordNum
                        }
                    }
                }, 0, 1000)
                activity.findViewById<LinearLayout>(R.id.liveRec_llt).visibility = View.VISIBLE
                return@synchronized
            }
            activity.stopRecord()
        }
    }
}
