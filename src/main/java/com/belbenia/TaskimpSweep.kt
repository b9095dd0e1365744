/*
 * Opens one of two main screens for a string flag, chosen by the flag's suffix, with an optional
 * Bundle of extras.
 */
package com.belbenia

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.base.task.TaskDistribution
import com.belbenia.laser.main.MainProActivity
import com.belbenia.optical.main.MainActivity

class TaskimpSweep : TaskDistribution {
    override fun distribution(context: Context, flag: String, vararg objects: Any?) {
        //objects 为可变长度参数，第一个参数作为 Bundle 附加到 Intent
        when {
            // A flag ending in MainProActivity does not end in MainActivity, so the branches never
            // overlap; a flag that matches neither starts nothing.
            flag.endsWith("MainActivity") -> {
                val cls = MainActivity::class.java
                val intent = Intent(context, cls)
                if (objects.isNotEmpty()) {
                    // A first argument that is null or not a Bundle makes this cast throw.
                    intent.putExtras(objects[0] as Bundle)
                }
                // CLEAR_TOP closes any activities above an existing instance of the target in the
                // task.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                context.startActivity(intent)
            }
            flag.endsWith("MainProActivity") -> {
                val cls = MainProActivity::class.java
                val intent = Intent(context, cls)
                if (objects.isNotEmpty()) {
                    intent.putExtras(objects[0] as Bundle)
                }
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                context.startActivity(intent)
            }
        }
    }
}
