/*
 * Launch screen that decides where the app starts. It initialises the cache manager, then applies
 * the same token rule as CreateActivity: a non-empty token and a numeric expiry at least 100
 * seconds ahead. On success it opens MainActivity, otherwise CreateActivity. It finishes in both
 * branches, so it does not stay in the back stack.
 */
package com.login.activity

import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.FragmentActivity

import com.base.LogCtrl
import com.base.jninative.CMCache
import com.base.utils.FCI
import com.main.MainActivity
import com.main.mainCtrl
import com.module.main.R
import com.alralix.StatusBarUtils

class SplashActivity : FragmentActivity() {
    private val LOG = LogCtrl.getLog()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setTransparent(this)
        StatusBarUtils.setStatusBarWhite(this)
        setContentView(R.layout.activity_splash)
        startActiviy()
    }

    private fun startActiviy() {
        // Runs before the token and expiry are read from mainCtrl's cache.
        CMCache.initCacheManager(this)

        val token = mainCtrl.getMCache().amToken
        val expire_at = mainCtrl.getMCache().amExpireAt
        var isLogin: Boolean
        isLogin = if (token == null || token.isEmpty() ||
            !FCI.isNumeric(expire_at)
        ) {
            false
        } else {
            val timer = System.currentTimeMillis() / 1000
            expire_at.toLong() - timer >= 100
        }

        if (isLogin) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        } else {
            // No "changePwd" extra is set, so CreateActivity takes its own delayed token check
            // path.
            val signInInt = Intent(this, CreateActivity::class.java)
            val signInBundle = Bundle()
            signInBundle.putBoolean("login", false)
            signInInt.putExtras(signInBundle)
            startActivity(signInInt)
            finish()
        }
    }
}
