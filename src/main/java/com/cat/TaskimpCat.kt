/*
 * Routes a flag string to an activity launch. A flag ending in "MainActivity" or "DisturbActivity"
 * starts that activity, and any other flag does nothing.
 */
package com.cat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.base.task.TaskDistribution
import com.cat.main.MainActivity
import com.cat.setting.DisturbActivity

class TaskimpCat: TaskDistribution {
    override fun distribution(context: Context, flag: String, vararg objects: Any?) {
        if (flag.endsWith("MainActivity")) {
            val intent = Intent(context, MainActivity::class.java)
            if (objects.isNotEmpty()) {
                // The first argument must be a non-null Bundle, or the cast throws; further
                // arguments are ignored.
                intent.putExtras(objects[0] as Bundle)
            }
            // setFlags replaces any flags already set; CLEAR_TOP finishes activities above an
            // existing instance.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            context.startActivity(intent)
            return
        }else if (flag.endsWith("DisturbActivity")) {
            val intent = Intent(context, DisturbActivity::class.java)
            if (objects.isNotEmpty()) {
                intent.putExtras(objects[0] as Bundle)
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            context.startActivity(intent)
        }
    }

}
