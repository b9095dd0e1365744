/*
 * Toggles MP4 recording of the live stream when the record button is clicked. When SD permission
 * is granted, it either stops an active recording through the activity or, under the activity's
 * lock, starts a new one. Starting builds a timestamped file path, asks the native agent to record
 * there, resets the activity's counter and requests a media scan. It then picks the button image
 * for the current orientation and schedules a RecordBlinkTask each second on a timer stored in the
 * activity. All recording state lives in the shared activity object.
 */
package com.alvelor.live

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.base.jninative.NativeAgent
import com.base.utils.FCI
import com.module.ipc.R

import java.io.File
import java.util.Date
import java.util.Timer

class RecordClickListener(val activity: AiLiveIpcActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (!activity.isSDPermission()) {
            return
        }

        // With the stream closed, a click can only stop a running recording and never starts one.
        if (activity.isClosed) {
            if (activity.isStartRecord) {
                activity.stopRecord()
            }
            return
        }
        synchronized(activity.lock) {
            if (!activity.isStartRecord) {
                // A start needs live playback outside privacy mode; otherwise the click is
                // ignored.
                if (!activity.isPlaying || activity.isPrivMode) {
                    return
                }

                if (activity.isBuffing) {
                    return
                }

                //开始录制
                activity.recordDate = activity.sDateFormat.format(Date())
                val recordPath = FCI.getRecordPath()
                val recordFileName =
                    FCI.IPC_VIDEO_FILE_NAME + activity.recordDate + ".mp4"
                val mp4TempDir = File(recordPath)
                // The folder is created on first use, so the native recorder gets a path whose
                // parent exists.
                if (!mp4TempDir.exists()) {
                    mp4TempDir.mkdirs()
                }
                val recordP: String = "$recordPath/$recordFileName"
                NativeAgent.getInstance().startRecordMP4(activity.deviceId, recordP)
                // Reset before the blink task is scheduled, so the timing display starts from
                // zero.
                activity.recordNum = 0
                activity.isStartRecord = true

                //扫描文件，通知文件到了
                val uri = Uri.fromFile(File(recordPath, recordFileName))
                // The scan is requested as soon as recording starts, using the same folder and
                // file name given to the native agent.
                activity.sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        uri
                    )
                )
                if (activity.isVerFlag) {
                    activity.findViewById<ImageView>(R.id.ai_record_iv)
                        .setImageResource(R.drawable.vertical_record)
                } else {
                    activity.findViewById<ImageView>(R.id.ai_record_iv)
                        .setImageResource(R.drawable.transverse_record)
                }

                // A daemon timer does not keep the process alive. The task runs at once (delay 0)
                // and then every 1000 ms until the activity's stopRecord handles it.
                activity.timer = Timer(true)
                val recordBlinkTask = RecordBlinkTask(this)
                activity.timer!!.schedule(
                    recordBlinkTask, 0, 1000
                )
                activity.findViewById<ImageView>(R.id.ai_live_REC_tv).visibility =
                    View.VISIBLE
                activity.findViewById<RelativeLayout>(R.id.ai_live_rec_rl).visibility =
                    View.VISIBLE
            } else {
                activity.stopRecord()
            }
        }
    }
}
