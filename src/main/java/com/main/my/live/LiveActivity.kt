/*
 * Shows the activity_my_live layout with a styled status bar, and closes when the layout's back
 * button or the system back key is pressed.
 */
package com.main.my.live

import android.widget.ImageButton
import com.base.LogCtrl
import com.module.main.R
import com.lorvinix.MvvmBaseActivity
import com.alralix.StatusBarUtils

/*******************
 * 我的-直播
 */
class LiveActivity : MvvmBaseActivity() {

    private val LOG = LogCtrl.getLog()
    override fun getLayoutId(): Int {
        return R.layout.activity_my_live
    }

    override fun initView() {
        super.initView()
        StatusBarUtils.setTransparent(this)
        //沉浸状态栏
        StatusBarUtils.setWindowStatusBarColor(this, R.color.C8_color)
        //设置沉浸式状态栏颜色
        StatusBarUtils.setStatusBar(this, 255255255)

        // Only finishes this activity and sets no result, the same as the back-key handling below.
        findViewById<ImageButton>(R.id.set_back_llt).setOnClickListener {
            finish()
        }
    }


    /**
     * Skips super.onBackPressed() and calls finish() directly, so the system back key acts like
     * the layout's back button.
     */
    override fun onBackPressed() {
        finish()
    }
}
