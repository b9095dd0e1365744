/*
 * Opens one of two activities for a string flag matched by suffix, so a fully qualified class name
 * works as a flag. An optional first argument is copied into the intent as extras, and the
 * activity starts with FLAG_ACTIVITY_CLEAR_TOP. A flag that matches neither branch starts nothing.
 */
package com.velmerex

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.annotation.Keep
import com.base.task.TaskDistribution
import com.velmerex.main.MainActivity
import com.velmerex.main.PartsRestActivity

@Keep
class TaskimpWater : TaskDistribution {

    override fun distribution(context: Context, flag: String, vararg objects: Any) {
        var intent: Intent
        when {
            flag.endsWith("MainActivity") -> {
                intent = Intent(context, MainActivity::class.java)
                // Only objects[0] is used, and it must be a Bundle or the cast throws
                // ClassCastException. Further arguments are ignored, and an empty array adds no
                // extras.
                objects.takeIf { objects ->
                    objects.isNotEmpty()
                }?.let { objects ->
                    intent.putExtras(objects[0] as Bundle)
                }
                // This assignment replaces all earlier flags. If MainActivity is already in the
                // task, the activities above it are closed.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                context.startActivity(intent)
            }
            // A flag ending in "PartsRestActivity" cannot also end in "MainActivity", so the
            // branch order does not change the outcome.
            flag.endsWith("PartsRestActivity") -> {
                intent = Intent(context, PartsRestActivity::class.java)
                objects.takeIf { objects ->
                    objects.isNotEmpty()
                }?.let { objects ->
                    intent.putExtras(objects[0] as Bundle)
                }
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                context.startActivity(intent)
            }
        }
    }
}
