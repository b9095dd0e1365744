/*
 * Opens one of three screens based on a flag string, matching it against each activity name as a
 * suffix. If an argument is given, the first one must be a Bundle and is copied into the intent
 * extras. Each launch sets FLAG_ACTIVITY_CLEAR_TOP as the only intent flag. A flag that matches
 * none of the names does nothing.
 */
package com.zalvovel

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.base.task.TaskDistribution
import com.zalvovel.cloud.CloudRecordActivity
import com.zalvovel.history.HistoryActivity
import com.zalvovel.main.MainActivity

class TaskimpFeed() : TaskDistribution {

    override fun distribution(context: Context, flag: String, vararg objects: Any?) {
        if (flag.endsWith("MainActivity")) {
            val intent = Intent(context, MainActivity::class.java)
            if (objects.isNotEmpty()) {
                // The cast throws if the first argument is not a Bundle.
                val bundle = objects[0] as Bundle
                intent.putExtras(bundle)
            }
            intent.flags=Intent.FLAG_ACTIVITY_CLEAR_TOP
            context.startActivity(intent)
        }
        else if (flag.endsWith("CloudRecordActivity")){
            val intent = Intent(context, CloudRecordActivity::class.java)
            if (objects.isNotEmpty()) {
                val bundle = objects[0] as Bundle
                intent.putExtras(bundle)
            }
            intent.flags=Intent.FLAG_ACTIVITY_CLEAR_TOP
            context.startActivity(intent)
        }
        else if (flag.endsWith("HistoryActivity")){
            val intent = Intent(context, HistoryActivity::class.java)
            if (objects.isNotEmpty()) {
                val bundle = objects[0] as Bundle
                intent.putExtras(bundle)
            }
            intent.flags=Intent.FLAG_ACTIVITY_CLEAR_TOP
            context.startActivity(intent)
        }
    }
}
