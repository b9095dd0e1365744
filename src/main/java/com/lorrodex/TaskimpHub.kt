/*
 * Turns a string flag into a screen launch: distribution matches the flag's suffix against
 * MainActivity or SettingAPNActivity, copies an optional Bundle from the first extra argument into
 * the intent, and starts the target with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.lorrodex

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.base.task.TaskDistribution
import com.lorrodex.main.MainActivity
import com.lorrodex.setting.activity.SettingAPNActivity

/**
 * 功能：接口的实现，用于文件的跳转
 */
class TaskimpHub:TaskDistribution {
    /**
     * Any other flag does nothing; a first argument that is not a Bundle, null included, makes the
     * cast throw.
     */
    override fun distribution(context: Context, flag: String, vararg objects: Any?) {
        if(flag.endsWith("MainActivity"))
        {
            val intent = Intent(context, MainActivity::class.java)
            if(objects.size>0){
                intent.putExtras(objects[0] as Bundle)
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            context.startActivity(intent)
        }
        else if(flag.endsWith("SettingAPNActivity")){
            val intent = Intent(context,SettingAPNActivity::class.java)
            if(objects.size>0){
                intent.putExtras(objects[0] as Bundle)
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            context.startActivity(intent)
        }

    }

}
