/*
 * Opens MainActivity when the flag ends with "MainActivity" and MainProActivity when it ends with
 * "MainProActivity". Neither suffix ends with the other, so the order of the checks does not
 * matter, and any other flag does nothing.
 */
package com.garvaro

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.base.task.TaskDistribution
import com.garvaro.laser.main.MainProActivity
import com.garvaro.optical.main.MainActivity

class TaskimpSweeper : TaskDistribution {
    override fun distribution(context: Context, flag: String, vararg objects: Any?) {
        if (flag.endsWith("MainActivity")) {
            val intent = Intent(context, MainActivity::class.java)
            if (objects.isNotEmpty()) {
                // Only the first extra is used, and it must be a Bundle. A null or any other type
                // throws at the cast.
                intent.putExtras(objects[0] as Bundle)
            }
            // CLEAR_TOP closes the activities above an existing instance of the target in the task
            // instead of stacking a second copy.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            context.startActivity(intent)
        } else 	if (flag.endsWith("MainProActivity")) {
            val intent = Intent(context, MainProActivity::class.java)
            if (objects.isNotEmpty()) {
                intent.putExtras(objects[0] as Bundle)
            }
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            context.startActivity(intent)
        }
    }
}
