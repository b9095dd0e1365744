package com.login.activity

import android.os.Bundle
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.module.main.R
import com.alralix.StatusBarUtils

class SeviceTermsActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setStatusBarWhite(this)
        setContentView(R.layout.activity_sevice_terms)
        val isTerms = "SeviceTerms" == intent.getStringExtra("AgreePrivacy_tage")
        findViewById<TextView>(R.id.terms_title_tv).setText(
            if (isTerms) R.string.SmartHome_Login_Terms_Title else R.string.SmartHome_Login_Privacy_Title)
        findViewById<TextView>(R.id.terms_content_tv).setText(
            if (isTerms) R.string.SmartHome_Login_Terms_Content else R.string.SmartHome_Login_Privacy_Content)
        findViewById<TextView>(R.id.terms_back_tv).setOnClickListener { finish() }
    }
}
