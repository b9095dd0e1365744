/*
 * Shows an order detail screen whose setup only colours the status bar and wires the back button.
 * Both that button and the system back key just finish the activity.
 */
package com.main.my.cloud

import com.base.LogCtrl
import com.main.BaseActivity
import com.main.mainCtrl
import com.module.main.R
import kotlinx.android.synthetic.main.activity_order_detail.*

class OrderDetailActivity : BaseActivity() {
    private val LOG = LogCtrl.getLog()

    override fun getLayoutId(): Int {
        return R.layout.activity_order_detail
    }

    override fun initData() {
        super.initData()

    }

    override fun initView() {
        super.initView()
        mainCtrl.setBarColor(this, R.color.C8_color)
        cloudBack_Btn.setOnClickListener {
            finish()
        }
    }

    override fun onBackPressed() {
        finish()
    }
}
