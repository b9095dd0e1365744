/*
 * Hosts the home, smart and my tabs in a ViewPager2 with swiping disabled, so pages change only
 * through the bottom radio group. A click on that group is matched to one of three radio ids, and
 * the matching method checks its button, clears the other two, moves the pager without animation
 * and sets the bar color through mainCtrl.
 */
package com.main

import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import android.os.Bundle
import android.view.Window
import android.widget.RadioButton
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.base.ConfigApk
import com.base.LogCtrl
import com.main.home.HomeFragment
import com.main.my.MyFragment
import com.main.smart.SmartFragment
import com.module.main.R
import com.alralix.PPCamRadioGroup

class MainActivity : BaseActivity() {
    private val LOG = LogCtrl.getLog()
    /**
     * Time in milliseconds of the last back press that armed the double press; it starts at 0, so
     * the first press always arms.
     */
    private var lastBackPressTime: Long = 0
    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mainCtrl.setBarColor(this, R.color.C8_color)
        // The adapter hands out these same instances rather than creating a fragment per position,
        // and its item count follows this list's size of 3.
        val fragments = ArrayList<Fragment>().apply {
            add(HomeFragment())
            add(SmartFragment())
            add(MyFragment())
        }
        findViewById<ViewPager2>(R.id.nav_Pager).apply {
            adapter = object : FragmentStateAdapter(this@MainActivity) {
                override fun getItemCount(): Int = fragments.size
                override fun createFragment(position: Int): Fragment = fragments[position]
            }
        }
        findViewById<ViewPager2>(R.id.nav_Pager).isUserInputEnabled = false
        checkCreateNotificationChannel()
        // Stores the value "1" under the key "login" in mainCtrl's memory cache once the screen is
        // built.
        mainCtrl.mMemoryCache.set("login","1")
    }

    override fun onResume() {
        super.onResume()
        val window: Window = getWindow()
        // Reapplied on each resume so the navigation bar shows C9_color whenever this screen
        // returns to the foreground.
        window.navigationBarColor = resources.getColor(R.color.C9_color)
    }
    override fun initView() {
        super.initView()
        findViewById<PPCamRadioGroup>(R.id.bottom_radioGroup).setOnClickListener(checkChangelisten)
    }
    /**
     * Replaces the base handling entirely, so fragment back listeners and onBack are not
     * consulted. A press within 500 ms of the armed one sends the task to the background without
     * finishing it: presses at 1000 and 1300 differ by 300 and move the task back, while 1000 and
     * 1600 differ by 600 and only re-arm.
     */
    override fun onBackPressed() {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastBackPressTime > 500) {
            lastBackPressTime = currentTime
        } else {
            // 放于后台
            moveTaskToBack(true)
        }
    }
    var checkChangelisten =
        PPCamRadioGroup.OnClickListener { view, i -> //首页
            if (findViewById<RadioButton>(R.id.main_home_radio).id == i) {
                PPCamRadioButtonHomeFrag()
            } else if (findViewById<RadioButton>(R.id.main_ctrl_radio).id == i) {
                PPCamRadioButtonCtrlFrag()
            } else if (findViewById<RadioButton>(R.id.main_my_radio).id == i) {
                PPCamRadioButtonMyFrag()
            }
        }
    fun PPCamRadioButtonHomeFrag() {
        findViewById<RadioButton>(R.id.main_home_radio).isChecked = true
        findViewById<RadioButton>(R.id.main_ctrl_radio).isChecked= false
        findViewById<RadioButton>(R.id.main_my_radio).isChecked=false

        // The checks are updated before this early return, so a click on the current tab still
        // leaves only its own button checked.
        if (findViewById<ViewPager2>(R.id.nav_Pager).currentItem == 0) {
            return
        }
        findViewById<ViewPager2>(R.id.nav_Pager).setCurrentItem(0, false)
        mainCtrl.setBarColor(this@MainActivity, R.color.C8_color)
        if (findViewById<ViewPager2>(R.id.nav_Pager).currentItem != 0) {
            findViewById<ViewPager2>(R.id.nav_Pager).setCurrentItem(0, false)
        }
    }
        private fun PPCamRadioButtonCtrlFrag() {
            findViewById<RadioButton>(R.id.main_home_radio).isChecked = false
            findViewById<RadioButton>(R.id.main_ctrl_radio).isChecked= true
            findViewById<RadioButton>(R.id.main_my_radio).isChecked=false
            if (findViewById<ViewPager2>(R.id.nav_Pager).currentItem == 1) {
                return
            }
            findViewById<ViewPager2>(R.id.nav_Pager).setCurrentItem(1, false)
            mainCtrl.setBarColor(this@MainActivity, R.color.C8_color)

        }
        private fun PPCamRadioButtonMyFrag() {
            findViewById<RadioButton>(R.id.main_home_radio).isChecked = false
            findViewById<RadioButton>(R.id.main_ctrl_radio).isChecked= false
            findViewById<RadioButton>(R.id.main_my_radio).isChecked=true

            if (findViewById<ViewPager2>(R.id.nav_Pager).currentItem == 2) {
                return
            }
            findViewById<ViewPager2>(R.id.nav_Pager).setCurrentItem(2, false)
            // The my tab uses C9_color for the bar, while the home and smart tabs use C8_color.
            mainCtrl.setBarColor(this@MainActivity, R.color.C9_color)

        }
    private fun checkCreateNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val title = ConfigApk.Notifi_channel_name
            // The channel id is fixed, so repeating this on every onCreate is harmless: the system
            // keeps an existing channel and updates only its name. Below API 26 no channel is
            // needed.
            createNotificationChannel("channel_1", title, NotificationManager.IMPORTANCE_HIGH)
        }
    }

    /**
     * 创建 开启 通知栏
     */
    private fun createNotificationChannel(channelId: String, title: String, importance: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(channelId, title, importance)
            val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(channel)
        }
    }
}
