/*
 * Starts one of four activities chosen by the suffix of flag, each with FLAG_ACTIVITY_CLEAR_TOP so
 * an existing instance in the task has the activities above it cleared; a flag matching no suffix
 * does nothing.
 */
package com.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.base.task.TaskDistribution
import com.login.activity.CreateActivity
import com.main.my.cloud.PayActivity
import com.main.my.feedback.DeviceFeedbackActivity

class TaskimpMain : TaskDistribution {
    override fun distribution(context: Context, flag: String, vararg objects: Any?) {
        if (flag.endsWith("CreateAccActivity")){
            val intent = Intent(context, CreateActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
            context.startActivity(intent)
        }else if (flag.endsWith("MainActivity")){
            val intent = Intent(context, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
            context.startActivity(intent)
        }else if (flag.endsWith("DeviceFeedbackActivity")){
            val intent = Intent(context, DeviceFeedbackActivity::class.java).apply {
               if(objects.isNotEmpty()){
                   // Only the first extra argument is read, and it must be a Bundle or the cast
                   // throws; an empty argument list starts the screen without extras.
                   putExtras(objects[0] as Bundle)
               }
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
            context.startActivity(intent)
        }else if (flag.endsWith("PayActivity")){
            val intent = Intent(context, PayActivity::class.java).apply {
                if(objects.isNotEmpty()){
                    putExtras(objects[0] as Bundle)
                }
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
            context.startActivity(intent)
        }
    }

}
