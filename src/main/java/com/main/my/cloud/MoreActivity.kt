/*
 * Shows the cloud and voice-assistant menu and sends each tap to another screen. In initView, the
 * area code looked up for the cached username decides which assistant entries appear. The order,
 * purchase and assistant rows start MyOrderActivity, DevicesActivity or voiceControlActivity.
 * Every assistant entry opens the same voiceControlActivity and differs only in the voic_type
 * extra it passes.
 */
package com.main.my.cloud

import android.content.Intent
import android.view.View.GONE
import android.view.View.VISIBLE
import com.base.LogCtrl
import com.main.BaseActivity
import com.main.mainCtrl
import com.module.main.R
import kotlinx.android.synthetic.main.activity_my_more.*

class MoreActivity : BaseActivity() {
    private val LOG = LogCtrl.getLog()

    override fun getLayoutId(): Int {
        return R.layout.activity_my_more
    }

    override fun initData() {
        super.initData()

    }

    override fun initView() {
        super.initView()
        mainCtrl.setBarColor(this, R.color.C8_color)

        // Tmall Genie, XiaoAi and XiaoDu entries are only shown for +86 accounts
        if(mainCtrl.mCache.getAreaCode(mainCtrl.mCache.username) == "+86"){
            tmallgenie_ll.visibility = VISIBLE
            xiaoAi_iv.visibility = VISIBLE
            xiaoAi_tv.visibility = VISIBLE
            xiaoDu_iv.visibility = VISIBLE
            xiaoDu_tv.visibility = VISIBLE
        }else{
            // Only the Tmall Genie row is hidden here; the XiaoAi and XiaoDu views are left as the
            // layout declares them.
            tmallgenie_ll.visibility = GONE
        }
        cloudBack_Btn.setOnClickListener {
            finish()
        }
        cloudMyOrder_tv.setOnClickListener {
            startActivity(Intent(this, MyOrderActivity::class.java))
        }
        cloudPay_rlt.setOnClickListener {
            // Opens the device list, where a cloud plan is bought for each device.
            startActivity(Intent(this, DevicesActivity::class.java))
        }
        // voic_type: 1 Alexa, 2 Google, 3 Tmall Genie, 4 XiaoAi, 5 XiaoDu
        cloudAlexa_iv.setOnClickListener {
            val intent = Intent(this, voiceControlActivity::class.java)
            // The five assistant handlers differ only in this number, so the value alone tells the
            // opened screen which assistant the tap came from.
            intent.putExtra("voic_type",1)
            startActivity(intent)
        }
        cloudGoogle_iv.setOnClickListener {
            val intent = Intent(this, voiceControlActivity::class.java)
            intent.putExtra("voic_type",2)
            startActivity(intent)
        }
        tmallgenie_ll.setOnClickListener {
            val intent = Intent(this, voiceControlActivity::class.java)
            intent.putExtra("voic_type",3)
            startActivity(intent)
        }
        xiaoAi_iv.setOnClickListener {
            val intent = Intent(this, voiceControlActivity::class.java)
            intent.putExtra("voic_type",4)
            startActivity(intent)
        }
        xiaoDu_iv.setOnClickListener {
            val intent = Intent(this, voiceControlActivity::class.java)
            intent.putExtra("voic_type",5)
            startActivity(intent)
        }
        cloudIFTT_iv.setOnClickListener {
        }
    }

    override fun onBackPressed() {
        finish()

    }

}
