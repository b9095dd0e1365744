/*
 * Entry screen shown when no valid session is found: it plays a looping welcome video and offers
 * buttons into LoginActivity. Normally onCreate waits 200 ms and then checks the stored token. A
 * token with at least 100 seconds left jumps to MainActivity; otherwise the video starts and, if
 * privacy terms were not yet accepted, a consent dialog appears. With the "changePwd" extra it
 * opens LoginActivity straight away and starts the video without the token check. The player
 * follows the lifecycle: it is restarted on resume, paused on stop and released on destroy.
 */
package com.login.activity

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.view.View

import com.base.LogCtrl
import com.base.utils.FCI
import com.alvovia.LiveEventBus
import com.main.MainActivity
import com.main.mainCtrl
import com.main.smart.SimplePlayer
import com.module.main.R
import com.lorvinix.MvvmBaseActivity
import com.alralix.DialogBuilder
import com.alralix.StatusBarUtils

import kotlinx.android.synthetic.main.activity_create.*

class CreateActivity : MvvmBaseActivity() {
    private val LOG = LogCtrl.getLog()
    // Null until startView runs, so the onResume, onStop and onDestroy calls do nothing before
    // then.
    private var player: SimplePlayer? = null

    var isChangePwd = false
    var isLogin = false
    var dialog: Dialog? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_create
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        StatusBarUtils.setTransparent(this)
        StatusBarUtils.setStatusBarWhite(this)
        super.onCreate(savedInstanceState)
        val bundle = this.intent.extras
        if (bundle != null) {
            isChangePwd = bundle.getBoolean("changePwd", false)
        }

        if (isChangePwd) {
            isLogin = false
            val mIntent = Intent(this, LoginActivity::class.java)
            val in_bundle = Bundle()
            in_bundle.putBoolean("login", false)
            mIntent.putExtras(in_bundle)
            startActivity(mIntent)
            startView()
        } else {
            // The token check runs 200 ms later on the UI thread, posted through the layout view.
            login_llt.postDelayed({
                startActiviy()
            }, 200)
        }
    }

    private fun startActiviy() {
        val token = mainCtrl.getMCache().amToken
        val expire_at = mainCtrl.getMCache().amExpireAt
        // Logged in only with a non-empty token and a numeric expiry at least 100 seconds past the
        // current time in seconds. For example, an expiry of 1000 at time 950 leaves 50 seconds
        // and fails.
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
            // A stored valid session also marks the privacy terms as accepted.
            mainCtrl.getMCache().isAgreePrivacy = true
            finish()
        } else {
            startView()
            val isAgree = mainCtrl.getMCache().isAgreePrivacy
            if (!isAgree) {
                createShowBuilder()
            }
        }
    }

    // Shows the video and button area and starts the raw welcome clip. onCompletion restarts it,
    // so it loops until paused or released.
    fun startView() {
        textureView.visibility = View.VISIBLE
        login_llt.visibility = View.VISIBLE
        player = SimplePlayer(
            this, textureView,
            "android.resource://$packageName/" + R.raw.welcome
        )
        player?.apply {
            setSimplePlayCallback(object : SimplePlayer.SimplePlayCallback {
                override fun onCompletion(mp: MediaPlayer) {
                    player.let {
                        player?.restart()
                    }
                }

                override fun onPrepared(mp: MediaPlayer) {}
                override fun onBufferingUpdate(
                    mp: MediaPlayer, percent: Int
                ) {
                }
            })
            play()
        }
    }

    override fun initView() {

        // Both buttons open LoginActivity and differ only in the "login" extra: true here, false
        // for create_have_btn.
        create_signUp_btn.setOnClickListener {
            val signInInt = Intent(this, LoginActivity::class.java)
            val signInBundle = Bundle()
            signInBundle.putBoolean("login", true)
            signInInt.putExtras(signInBundle)
            startActivity(signInInt)
        }

        create_have_btn.setOnClickListener {
            val signInInt = Intent(this, LoginActivity::class.java)
            val signInBundle = Bundle()
            signInBundle.putBoolean("login", false)
            signInInt.putExtras(signInBundle)
            startActivity(signInInt)
        }
    }

    override fun onResume() {
        super.onResume()
        player.let {
            player?.restart()
        }
    }

    override fun onStop() {
        super.onStop()
        player.let {
            player?.pause()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        player.let {
            player?.release()
        }
    }

    // Dismisses any earlier dialog first so only one is shown. The positive button carries the
    // not-agree text and closes this activity. The negative button carries the agree text, stores
    // consent and posts "token" on the "key_app_event" bus.
    private fun createShowBuilder() {
        if (dialog != null) {
            dialog!!.dismiss()
            dialog = null
        }
        val builder = DialogBuilder(this)
        dialog = builder.setTitle(getString(R.string.SmartHome_Login_Privacy_Title))
            .setMessage(getString(R.string.SmartHome_Login_StartPrivacyNote))
            .setMessageTis(
                getString(R.string.SmartHome_Login_Privacy_Title),
                DialogInterface.OnClickListener { dialog, which ->
                    val intent = Intent(
                        this,
                        SeviceTermsActivity::class.java
                    )
                    // The title link in the message opens SeviceTermsActivity with this extra and
                    // leaves the dialog open.
                    intent.putExtra("AgreePrivacy_tage", "SevicePrivacy")
                    startActivity(intent)
                })
            .setPositiveButton(
                R.string.SmartHome_Login_StartPrivacyNote_NOTAgree
            ) { dialog, which ->
                dialog?.dismiss()
                finish()
            }.setNegativeButton(
                R.string.SmartHome_Login_StartPrivacyNote_Agree
            ) { dialog, which ->
                dialog?.dismiss()
                mainCtrl.getMCache().isAgreePrivacy = true
                val bus =
                    LiveEventBus.get("key_app_event", String::class.java)
                bus.post("token")
            }.create()
        dialog!!.show()
    }

    private var lastBackPressTime: Long = 0
    // Never calls super, so Back never finishes this screen. The first press only records its
    // time, and a second press within 500 ms sends the task to the background. For example,
    // presses at 1000 and 1300 ms move it back, while presses at 1000 and 1600 ms do not.
    override fun onBackPressed() {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastBackPressTime > 500) {
            lastBackPressTime = currentTime
        } else {
            moveTaskToBack(true)
        }
    }
}
