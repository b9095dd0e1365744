/*
 * Opens SettingActivity from the main activity on click. The constructor bundle is copied into the
 * intent's extras, so settings receives the same arguments.
 */
package com.belbenia.laser.main

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.belbenia.setting.SettingActivity

class InitViewSettingClick(private val activity: MainProActivity,private val bundle: Bundle?): View.OnClickListener {
    override fun onClick(p0: View?) {
        val intent = Intent(activity, SettingActivity::class.java)
        // A null bundle simply starts SettingActivity without extras.
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        activity.startActivity(intent)
    }
}
