/*
 * Lets the user choose how the app notifies them: three switches for email, message push and a
 * third notification flag, a list of email addresses with a push toggle for each, and a list of
 * devices with an alarm switch for each. Every switch change reads all three switches and sends
 * their combined state through AppViewModel. Replies come back as LiveData, and the observers set
 * up in initViewModel apply them to the views. The two adapters report row actions through the
 * callback methods at the end, which forward each action to the view model. On entry the screen
 * also asks for overlay permission when it is missing.
 */
package com.main.my.setting

import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ZViewCtrl
import com.base.LogCtrl
import com.base.analysis.DevicesBean
import com.base.utils.ToastUtil
import com.custom.SwitchButton
import com.main.BaseActivity
import com.main.mainCtrl
import com.main.my.setting.adapter.IpcAlarmAdapter
import com.main.my.setting.adapter.NotifiEmailAdapter
import com.main.my.setting.mode.AppNoficationBean
import com.main.my.setting.viewModel.AppViewModel
import com.module.main.R
import com.lorvinix.BaseViewModel
import com.alralix.SpaceItemDecoration
import com.alralix.dp2px

/**
 * Implements both adapter callback interfaces, so the adapters call back into onDelItem,
 * onCheckItem and onSwichIem.
 */
class AppNotifiActivity : BaseActivity(), NotifiEmailAdapter.onCallBackDelItem,IpcAlarmAdapter.onCallBack{

    private val LOG = LogCtrl.getLog()
    /**
     * Assigned only in initViewModel; because it is lateinit, any switch change or onResume that
     * runs before that assignment would throw.
     */
    private lateinit var viewModel : AppViewModel
    private var mAdapter : IpcAlarmAdapter?=null;
    private var mEmailAdapter : NotifiEmailAdapter?=null
    /**
     * Starts empty and is replaced whole by each devicesLiveData value; the message switch and the
     * settings reply read its size to decide whether the device list is shown.
     */
    private var devicesList : ArrayList<DevicesBean.ListBean> = ArrayList();
    override fun getLayoutId(): Int= R.layout.activity_set_app_notifi
    private val OVERLAY_PERMISSION_REQ_CODE = 1234
    // True while the switches take the server's reply, which sends nothing back.
    private var applyingReply = false
    override fun initView() {
        super.initView()
        mainCtrl.setBarColor(this, R.color.C8_color)
        findViewById<ImageButton>(R.id.set_appNotifi_back_llt).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        // Turning email on shows the add-address entry and the address list, and turning it off
        // hides both; either way the current state of all three switches is sent.
        findViewById<SwitchButton>(R.id.appNotifiEmail_sbtn).setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked){
                    findViewById<TextView>(R.id.appEmail_tv).visibility = VISIBLE
                    findViewById<RecyclerView>(R.id.addEmail_recy).visibility = VISIBLE
                }else{
                    findViewById<TextView>(R.id.appEmail_tv).visibility = GONE
                    findViewById<RecyclerView>(R.id.addEmail_recy).visibility = GONE
                }
                setNotification()
            }
        })
        // Showing the device list also needs at least one device, so with an empty devicesList
        // only the surrounding layout appears.
        findViewById<SwitchButton>(R.id.appMessage_sbtn).setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked){
                    findViewById<LinearLayout>(R.id.appNotifiAll_llt).visibility = VISIBLE
                    if (devicesList.size > 0){
                        findViewById<RecyclerView>(R.id.alarmNofiIpc_recy).visibility = VISIBLE
                    }
                }else{
                    findViewById<LinearLayout>(R.id.appNotifiAll_llt).visibility = GONE
                }
                setNotification()
            }
        })
        findViewById<SwitchButton>(R.id.appNotifi_sbtn).setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                setNotification()
            }
        })

        mEmailAdapter = NotifiEmailAdapter(this, this)
        val recyclerView = findViewById<RecyclerView>(R.id.addEmail_recy)
        recyclerView.layoutManager = LinearLayoutManager(this)
        val spaceItemDecoration = SpaceItemDecoration(
                    dp2px(findViewById(R.id.addEmail_recy), 1)
                )
        recyclerView.addItemDecoration(spaceItemDecoration)
        recyclerView.adapter = mEmailAdapter
        // Turned off so this list does not take part in nested scrolling with a parent view.
        recyclerView.isNestedScrollingEnabled = false

        mAdapter = IpcAlarmAdapter(this,0,this)
        findViewById<RecyclerView>(R.id.alarmNofiIpc_recy).layoutManager = LinearLayoutManager(this)
        val recyclerView1 = findViewById<RecyclerView>(R.id.alarmNofiIpc_recy)
        val spaceItemDecoration1 = SpaceItemDecoration(
                    dp2px(recyclerView1, 1)
                )
        recyclerView1.addItemDecoration(spaceItemDecoration1)
        recyclerView1.adapter = mAdapter
        recyclerView1.isNestedScrollingEnabled = false

        // Opens the screen for adding an address; the list is refreshed in onResume when the user
        // returns.
        findViewById<TextView>(R.id.appEmail_tv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@AppNotifiActivity,AddUserEmailActivity::class.java)
                startActivity(intent)
            }
        })
        checkPermission()
    }

    /**
     * On API 23 and above, shows a dialog asking for the draw-over-other-apps permission when it
     * is not yet granted; below API 23 nothing happens.
     */
    fun checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !Settings.canDrawOverlays(this)) {

            ZViewCtrl.onPermissionDialog(this,
                        ZViewCtrl.ACTION_MANAGE_OVERLAY_PERMISSION,
                        getString(R.string.SH_Global_Reminder),
                        getString(R.string.APPPermission_inAPPInstallationPermission_Tip1),
                        18f,
                        getString(R.string.SH_Global_Cancel),
                        getString(R.string.SH_Global_OK))

        }
    }

    /**
     * Reads all three switches, not only the one that changed, and sends each as "1" or "0" in the
     * order message, email, notify. For example, message off, email on and notify on sends ("0",
     * "1", "1"). Returns at once while a server reply is being applied.
     */
    private fun setNotification() {
        if (applyingReply) return
        val appMessage = if (findViewById<SwitchButton>(R.id.appMessage_sbtn).isChecked) "1" else "0"
        val appNotifi = if (findViewById<SwitchButton>(R.id.appNotifi_sbtn).isChecked) "1" else "0"
        val appNotifiEmail = if (findViewById<SwitchButton>(R.id.appNotifiEmail_sbtn).isChecked) "1" else "0"
        viewModel.setAppNotification(appMessage,appNotifiEmail,appNotifi)
    }

    override fun onBackPressed() {
        finish()
    }

    override fun onResume() {
        super.onResume()
        // Reloads the address list each time the screen comes back into view, so addresses added
        // in AddUserEmailActivity appear.
        viewModel.getUserEmailList()
    }
    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(AppViewModel::class.java)
        // Both requests start as soon as the view model exists; their results arrive through the
        // observers set up below.
        viewModel.getAppNotification()
        viewModel.sendGetDeviceList(false)
        viewModel.appNoficationViewLiveData.observe(this, object : Observer<AppNoficationBean> {
            override fun onChanged(t: AppNoficationBean) {
                // Only status 200 updates the views; any other status goes to
                // mainCtrl.isCheckErrorCode, and a toast appears only when that returns non-empty
                // text.
                if (t.status == 200) {
                    // Setting isChecked fires the switch listeners, so the flag must be raised
                    // before the first assignment and lowered after the last, or each assignment
                    // would send the settings straight back.
                    applyingReply = true
                    findViewById<SwitchButton>(R.id.appNotifiEmail_sbtn).isChecked = t.emailEn == "1"
                    findViewById<SwitchButton>(R.id.appMessage_sbtn).isChecked = t.msgPushEn == "1"
                    if (findViewById<SwitchButton>(R.id.appMessage_sbtn).isChecked){
                        findViewById<LinearLayout>(R.id.appNotifiAll_llt).visibility = VISIBLE
                        if (devicesList.size > 0){
                            findViewById<RecyclerView>(R.id.alarmNofiIpc_recy).visibility = VISIBLE
                        }
                    }else{
                        findViewById<LinearLayout>(R.id.appNotifiAll_llt).visibility = GONE
                        findViewById<RecyclerView>(R.id.alarmNofiIpc_recy).visibility = GONE
                    }
                    findViewById<SwitchButton>(R.id.appNotifi_sbtn).isChecked = t.notifyEn == "1"
                    applyingReply = false
                } else {
                    var error = mainCtrl.isCheckErrorCode(this@AppNotifiActivity, t.status)
                    if (error.isNotEmpty()) {
                        ToastUtil.showToast(this@AppNotifiActivity, error)
                    }
                }
            }
        })
        viewModel.emailListLiveData.observe(this) {
            mEmailAdapter?.setData(it)
            mEmailAdapter?.notifyDataSetChanged()
            // The address list is shown only when email is on and holds at least one address; an
            // empty list hides it even with email on.
            if (findViewById<SwitchButton>(R.id.appNotifiEmail_sbtn).isChecked && it.size > 0){
                findViewById<RecyclerView>(R.id.addEmail_recy).visibility = VISIBLE
            }else{
                findViewById<RecyclerView>(R.id.addEmail_recy).visibility = GONE
            }
        }
        viewModel.delEmailListLiveData.observe(this) {
            // A null result is treated like a failure. On 200 the address list is fetched again so
            // the deleted address disappears.
            if (it == null || it != 200) {
                var error = mainCtrl.isCheckErrorCode(this@AppNotifiActivity, it)
                if (error.isNotEmpty()) {
                    ToastUtil.showToast(this@AppNotifiActivity, error)
                }
            } else {
                viewModel.getUserEmailList()
            }
        }

        // This observer and the next one report only failures, in the same way as above; a 200
        // result leaves the views as they are.
        viewModel.delDevicePushLiveData.observe(this) {
            if (it == null || it != 200) {
                var error = mainCtrl.isCheckErrorCode(this@AppNotifiActivity, it)
                if (error.isNotEmpty()) {
                    ToastUtil.showToast(this@AppNotifiActivity, error)
                }
            }
        }

        viewModel.setEmailPushLiveData.observe(this) {
            if (it == null || it != 200) {
                var error = mainCtrl.isCheckErrorCode(this@AppNotifiActivity, it)
                if (error.isNotEmpty()) {
                    ToastUtil.showToast(this@AppNotifiActivity, error)
                }
            }
        }

        viewModel.devicesLiveData.observe(this) {
            devicesList = it;
            // With no devices the list is hidden whatever the switches say; otherwise it is shown
            // when appNotifi_sbtn is on, and its visibility is left unchanged when that switch is
            // off.
            if (devicesList.size == 0){
                findViewById<RecyclerView>(R.id.alarmNofiIpc_recy).visibility = GONE
            }else{
                if (findViewById<SwitchButton>(R.id.appNotifi_sbtn).isChecked){
                    findViewById<RecyclerView>(R.id.alarmNofiIpc_recy).visibility = VISIBLE
                }

            }
            mAdapter?.setData(it);
            mAdapter?.notifyDataSetChanged()
        }
        return viewModel
    }

    /**
     * The position is not used; the address alone identifies what to delete, and success triggers
     * a reload through delEmailListLiveData.
     */
    override fun onDelItem(email: String, position: Int) {
        viewModel.delEmailPush(email)
    }

    /**
     * Sends "1" when the row is checked and "0" when it is unchecked, for that address only.
     */
    override fun onCheckItem(email: String, position: Int,isCheck : Boolean) {
        if (isCheck){
            viewModel.setEmailPush(email,"1")
        }else{
            viewModel.setEmailPush(email,"0")
        }
    }

    /**
     * Sends this device's alarm state as the Int 1 or 0; the device list is not reloaded
     * afterwards.
     */
    override fun onSwichIem(bean: DevicesBean.ListBean, position: Int, isChecked: Boolean) {
        viewModel.setDeviceAlarm(bean,if (isChecked) 1 else 0)
    }

}
