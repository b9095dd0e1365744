/*
 * Shows the activity_push_set layout under a transparent status bar, recolored to C9_color in
 * onCreate after super.onCreate, and then calls startActiviy.
 */
package com.main.my

import android.os.Bundle
import com.main.BaseActivity
import com.main.mainCtrl
import com.module.main.R
import com.alralix.StatusBarUtils

class PushSetActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_push_set
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setTransparent(this)
        mainCtrl.setBarColor(this, R.color.C9_color)
        startActiviy()
    }

    private fun startActiviy() {
    }
}
