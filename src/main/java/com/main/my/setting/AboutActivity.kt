package com.main.my.setting

import android.content.Intent
import android.graphics.Paint
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.base.LogCtrl
import com.base.jninative.CMCache
import com.base.utils.FCI
import com.login.activity.SeviceTermsActivity
import com.main.BaseActivity
import com.main.mainCtrl
import com.module.main.R
import java.util.Calendar

// 关于
class AboutActivity : BaseActivity() {
    private val LOG = LogCtrl.getLog()

    override fun getLayoutId(): Int {
        return R.layout.frag_about
    }

    override fun initData() {
        super.initData()

    }

    override fun initView() {
        super.initView()
        mainCtrl.setBarColor(this, R.color.C8_color)
        findViewById<ImageButton>(R.id.set_back_llt).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@AboutActivity.finish()
            }
        })

        // Get app version name
        val app_name = FCI.getAppVersion()
        // appName goes into versionName_tv only on the non-test branch below, while app_name, the
        // version string from FCI.getAppVersion, always fills versionCount_tv.
        val appName = FCI.getAppName()

        // When the cached testService flag is set, the name label shows the test-server text in
        // C2_color instead of the app name in C10_color.
        if (CMCache.getCache().testService) {
            findViewById<TextView>(R.id.versionName_tv).text = "测试服务器"
            findViewById<TextView>(R.id.versionName_tv).setTextColor(resources.getColor(R.color.C2_color))
        } else {
            findViewById<TextView>(R.id.versionName_tv).text = appName
            findViewById<TextView>(R.id.versionName_tv).setTextColor(resources.getColor(R.color.C10_color))
        }

        findViewById<TextView>(R.id.versionCount_tv).text = app_name
        val year = Calendar.getInstance()[Calendar.YEAR]
        findViewById<TextView>(R.id.reserved_tv).setText("©" + year + " " + getString(R.string.SmartHome_Me_Settings_About_CopyRight))

        // Privacy Policy and Terms of Service
        val language = FCI.getLanguage()
        // The terms link is shown only for the language codes "zh" and "cn". Every other language
        // hides it with GONE, so it takes no layout space.
        if (language == "zh" || language == "cn") {
            findViewById<TextView>(R.id.agree_tv).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.agree_tv).visibility = View.GONE
        }

        findViewById<TextView>(R.id.agree_tv).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG) //下划线

        findViewById<TextView>(R.id.agree_tv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // 登录 服务协议
                val intent = Intent(this@AboutActivity, SeviceTermsActivity::class.java)
                intent.putExtra("AgreePrivacy_tage", "SevicePrivacy")
                this@AboutActivity.startActivity(intent)
            }
        })


    }

    override fun onBackPressed() {
        finish()
    }



}
