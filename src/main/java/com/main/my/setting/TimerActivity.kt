/*
 * Shows the app timer screen, where turning the switch on reveals the time-setting row and turning
 * it off hides it with GONE. The header button and the system Back both just finish the activity.
 * Only visibility changes here; the switch state is neither saved nor restored.
 */
package com.main.my.setting

import android.widget.RelativeLayout
import com.custom.SwitchButton
import com.main.BaseActivity
import com.main.mainCtrl
import com.module.main.R

class TimerActivity : BaseActivity() {
    override fun getLayoutId(): Int =  R.layout.frag_set_app_timer

    override fun initData() {
        super.initData()
    }

    override fun initView() {
        super.initView()
        mainCtrl.setBarColor(this, R.color.C8_color)
        findViewById<android.widget.ImageButton>(R.id.set_appTimer_back_llt).setOnClickListener { finish() }
        findViewById<SwitchButton>(R.id.set_appTimer_sbtn).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked){
                findViewById<RelativeLayout>(R.id.set_appTimer_timeset_rlt).visibility = android.view.View.VISIBLE
            }else{
                findViewById<RelativeLayout>(R.id.set_appTimer_timeset_rlt).visibility = android.view.View.GONE

            }
        }
    }

    override fun onBackPressed() {
        finish()
    }
}
