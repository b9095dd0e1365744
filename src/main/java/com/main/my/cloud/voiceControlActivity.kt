package com.main.my.cloud

import android.widget.ImageButton
import android.widget.TextView
import com.main.BaseActivity
import com.main.mainCtrl
import com.module.main.R

class voiceControlActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_voice_control

    override fun initView() {
        super.initView()
        mainCtrl.setBarColor(this, R.color.C8_color)
        val type = intent.getIntExtra("voic_type", 1).coerceIn(1, 5)
        val name = resources.getStringArray(R.array.voice_assistant_names)[type - 1]
        findViewById<TextView>(R.id.voiceTitle_tv).text = name
        findViewById<TextView>(R.id.voiceTip_tv).text =
            getString(R.string.voice_assistant_steps, name, mainCtrl.mCache.username)
        findViewById<ImageButton>(R.id.voiceBack_ibtn).setOnClickListener { finish() }
    }
}
