/*
 * Timer task that, on each run, moves to the UI thread and fades the recording indicator from full
 * to 30% alpha over 1200 ms. While a recording is running and not buffering, it also shows the
 * elapsed time.
 */
package com.alvelor.live

import android.animation.ObjectAnimator
import android.widget.ImageView
import android.widget.TextView

import com.base.utils.MyUtil
import com.module.ipc.R

import java.util.TimerTask

class RecordBlinkTask(var listener: RecordClickListener) : TimerTask() {
    override fun run() {
        val activity = listener.activity
        activity.runOnUiThread {
            val recordAnim: ObjectAnimator = ObjectAnimator.ofFloat(
                activity.findViewById<ImageView>(R.id.ai_live_REC_tv), "alpha",
                1.0f, 0.3f
            )
            recordAnim.duration = 1200
            recordAnim.start()
            if (activity.isStartRecord && !activity.isBuffing) {
                val n_record_time: String = MyUtil.num2time(activity.recordNum)
                activity.findViewById<TextView>(R.id.live_rec_timing).text = n_record_time
                // The counter goes up after it is shown, so the first tick after a reset shows
                // time 0.
                ++activity.recordNum

            }
        }
    }
}
