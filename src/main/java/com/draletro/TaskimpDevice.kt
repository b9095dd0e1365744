/*
 * Routes a navigation request to one of two activities by the suffix of flag and forwards the
 * first extra argument as intent extras. Any flag ending in neither name is ignored.
 */
package com.draletro

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.base.task.TaskDistribution
import com.draletro.activity.LightActivity
import com.draletro.setting.TimerSetActivity

class TaskimpDevice : TaskDistribution {
    override fun distribution(context: Context, flag: String, vararg objects: Any?) {
        if (flag.endsWith("LightActivity")) {
            var intent = Intent(context, LightActivity::class.java)
            // Only the first vararg element is used, and it must be a non-null Bundle or the cast
            // throws.
            if (objects.isNotEmpty()) {
                var bundle = objects.get(0)
                intent.putExtras(bundle as Bundle)
            }
            // CLEAR_TOP finishes the activities above an existing instance in the task rather than
            // leaving them on the back stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            context.startActivity(intent)
        } else if (flag.endsWith("TimerSetActivity")) {
            var intentTimerSetActivity = Intent(context, TimerSetActivity::class.java)
            intentTimerSetActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            if (objects.isNotEmpty()) {
                var bundle = objects.get(0)
                intentTimerSetActivity.putExtras(bundle as Bundle)
            }
            context.startActivity(intentTimerSetActivity)
        }
    }
}
