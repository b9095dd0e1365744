/*
 * Routes a navigation request to one of four screens by the suffix of its flag string, checked in
 * a fixed order. The first match starts its activity with FLAG_ACTIVITY_CLEAR_TOP, and a flag that
 * matches none does nothing.
 */
package com.jallevan

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.alvelor.cloud.AiCloudActivity
import com.alvelor.live.AiLiveIpcActivity
import com.alvelor.live.MultichannelLiveActivity
import com.alvelor.record.AiRecordIpcActivity
import com.base.task.TaskDistribution

class TaskimpIPC : TaskDistribution {
    override fun distribution(context: Context, flag: String, vararg objects: Any?) {
        // Because this is a suffix match, both a qualified name such as
        // "pkg.MultichannelLiveActivity" and the bare class name select this screen. This screen
        // takes no extras.
        if (flag.endsWith("MultichannelLiveActivity")) {
            // 多路视频
            val intent = Intent(context, MultichannelLiveActivity::class.java)
            // CLEAR_TOP closes the activities above an existing instance of the target in the task
            // instead of stacking a second copy.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            context.startActivity(intent)
        } else if (flag.endsWith("AiLiveIpcActivity")) {
            val intent = Intent(context, AiLiveIpcActivity::class.java)
            // When present, the first extra must be a Bundle and is copied into the intent; any
            // other type raises a ClassCastException. Later extras are ignored.
            if (objects.isNotEmpty()) {
                intent.putExtras(objects[0] as Bundle)
            }
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            context.startActivity(intent)
        } else if (flag.endsWith("AiRecordIpcActivity")) {
            val intent = Intent(context, AiRecordIpcActivity::class.java)
            if (objects.isNotEmpty()) {
                intent.putExtras(objects[0] as Bundle)
            }
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            context.startActivity(intent)
        } else if (flag.endsWith("AiCloudActivity")) {
            val intent = Intent(context, AiCloudActivity::class.java)
            if (objects.isNotEmpty()) {
                intent.putExtras(objects[0] as Bundle)
            }
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            context.startActivity(intent)
        }
    }
}
