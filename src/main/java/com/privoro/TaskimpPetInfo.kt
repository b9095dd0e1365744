/*
 * Opens PetsActivity when the flag ends with "PetsActivity" and ignores every other flag.
 */
package com.privoro

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.base.task.TaskDistribution
import com.privoro.pets.PetsActivity

class TaskimpPetInfo : TaskDistribution {
    override fun distribution(context: Context, flag: String, vararg objects: Any) {

        if(flag.endsWith("PetsActivity")){
            val intent = Intent(context, PetsActivity::class.java)
            // A Bundle passed as the first extra argument is copied into the intent.
            if(objects.isNotEmpty()){
                val bundle = objects[0] as Bundle//取出bundle
                intent.putExtras(bundle)//Intent传递Bundle数据
            }
            // CLEAR_TOP reuses an existing PetsActivity in the task and closes the activities
            // above it.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            context.startActivity(intent)
        }
    }
}
