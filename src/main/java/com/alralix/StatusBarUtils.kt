package com.alralix

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat

object StatusBarUtils {

    fun setTransparent(activity: Activity) {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
    }

    /** colorId is a colour resource id, e.g. R.color.C8_color. */
    fun setWindowStatusBarColor(activity: Activity, colorId: Int) {
        activity.window.statusBarColor = ContextCompat.getColor(activity, colorId)
    }

    /** Dark (black) icons and text, for a light bar. */
    fun setStatusBarBlack(activity: Activity) {
        val decor = activity.window.decorView
        decor.systemUiVisibility = decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    /** White icons and text, for a dark bar. */
    fun setStatusBarWhite(activity: Activity) {
        val decor = activity.window.decorView
        decor.systemUiVisibility = decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }

    /**
     * rgb is the bar colour written as its decimal parts one after another (255255255 = white,
     * 444451 = 44,44,51): a light bar (9 digits, red part 128 or more) gets dark icons, others white.
     */
    fun setStatusBar(activity: Activity, rgb: Int) {
        if (rgb / 1000000 >= 128) setStatusBarBlack(activity) else setStatusBarWhite(activity)
    }
}
