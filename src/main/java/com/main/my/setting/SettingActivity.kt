/*
 * Runs the settings screen: it links to the notification and about screens, shows and clears the
 * size of the app folder, asks for notification permission when notifications are off, and drives
 * logout. Logout starts at the confirmation dialog, which sends the request through the view model
 * and opens a progress dialog. The result comes back through logoutLiveData, whose observer closes
 * that dialog and then either wipes the cached session and restarts at CreateActivity, or shows an
 * error. initViewModel must have set the lateinit viewModel before the dialog's OK button or
 * onDestroy read it.
 */
package com.main.my.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.Observer
import com.ZViewCtrl
import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.base.jninative.NativeAgent
import com.base.utils.DataCleanManager
import com.base.utils.FCI
import com.base.utils.GetUUID
import com.base.utils.ToastUtil
import com.login.activity.CreateActivity
import com.main.BaseActivity
import com.main.mainCtrl
import com.main.my.viewModel.AccountViewModel
import com.module.main.R
import com.lorvinix.BaseViewModel
import com.alralix.DialogBuilder
import com.alralix.MyDialog
import java.io.File

class SettingActivity : BaseActivity() {
    private val LOG = LogCtrl.getLog()
    override fun getLayoutId(): Int = R.layout.frag_set
    private lateinit var viewModel: AccountViewModel
    /**
     * Keeps the exact observer instance registered in initViewModel so onDestroy can remove it; it
     * stays null until registration.
     */
    private var logoutObserver: Observer<Int>? = null

    override fun initData() {
        super.initData()
    }

    override fun initView() {
        super.initView()

        // The WeChat notification entry is only offered for +86 accounts
        var amCode = mainCtrl.mCache.getAreaCode(mainCtrl.mCache.username)
        if (amCode == "+86"){
            findViewById<RelativeLayout>(R.id.wechatNofi_rlt).visibility = View.VISIBLE
        }else{

            findViewById<RelativeLayout>(R.id.wechatNofi_rlt).visibility = View.GONE
        }
        mainCtrl.setBarColor(this, R.color.C8_color)
        findViewById<ImageButton>(R.id.set_back_llt).setOnClickListener { finish() }
        findViewById<TextView>(R.id.set_Logout_tv).setOnClickListener{
            logOutBuilder()
        }
        findViewById<RelativeLayout>(R.id.set_appNofi_rlt).setOnClickListener{
            val intent = Intent(this, AppNotifiActivity::class.java)
            startActivity(intent)
        }
        findViewById<RelativeLayout>(R.id.wechatNofi_rlt).setOnClickListener{
            val intent = Intent(this, WeChatNotifiActivity::class.java)
            startActivity(intent)
        }
        findViewById<RelativeLayout>(R.id.set_about_rlt).setOnClickListener{
            val intent = Intent(this, AboutActivity::class.java)
            startActivity(intent)
        }
        // The folder size is measured once, when the view is built, and is not measured again
        // afterwards.
        var size = DataCleanManager.getFolderSize(File(FCI.getAppPathDir()))
        findViewById<TextView>(R.id.set_clear_tv).text = DataCleanManager.getFormatSize(size)
        findViewById<RelativeLayout>(R.id.set_clear_rlt).setOnClickListener{
            DataCleanManager.deleteFolderFile(FCI.getAppPathDir(), true)
            // The label is set directly to zero instead of measuring the folder again after the
            // delete.
            findViewById<TextView>(R.id.set_clear_tv).text = "0KB"
        }
        val notification = NotificationManagerCompat.from(this)
        val isNotify = notification.areNotificationsEnabled()
        // The permission dialog is offered every time initView runs while notifications are
        // disabled for the app.
        if(!isNotify){
            ZViewCtrl.onPermissionDialog(
                this,
                ZViewCtrl.permission_ACTION_APP_NOTIFICATION_SETTINGS,
                getString(R.string.SH_Permission_Notification_Tip1),getString(R.string.SH_Permission_Notification_Tip4),
                16.0f,
                getString(R.string.SH_Global_Cancel),
                getString(R.string.SH_Permission_Notification_Tip3))
        }
    }

    override fun onBackPressed() {
        finish()
    }
    override fun onDestroy() {
        super.onDestroy()
        // The safe call skips removal when no observer was registered, so the lateinit viewModel
        // is read only after initViewModel has assigned it.
        logoutObserver?.let { viewModel.logoutLiveData.removeObserver(it) }
    }
    override fun initViewModel(): BaseViewModel {
        // Assigned here because logOutBuilder and onDestroy both read this lateinit field.
        viewModel = getViewModel(AccountViewModel::class.java)
        viewModel.getProductSkills()
        // The observer is registered with observeForever, so it also runs while this activity is
        // stopped; it is removed in onDestroy.
        viewModel.logoutLiveData.observeForever(Observer<Int> {
            // Closes the progress dialog opened in logOutBuilder, on success and on failure alike.
            MyDialog.showUploading().close()
            // Only a code of 200 counts as a successful logout; any other value goes to the error
            // lookup.
            if (it == 200) {
                BaseCtrl.setUpdateUi()
                // Credentials and per-user data are cleared, but the username stays cached, since
                // the alias and head image setters are keyed by it.
                mainCtrl.mCache.amToken = null
                mainCtrl.mCache.password = null
                mainCtrl.mCache.pushToken = null
                mainCtrl.mCache.setAlias(mainCtrl.mCache.username, null)
                mainCtrl.mCache.setHeadImgUrl(mainCtrl.mCache.username, null)
                // Native P2P and MQTT sessions are torn down before the local device lists are
                // cleared.
                NativeAgent.getInstance().P2PDestroy()
                NativeAgent.getInstance().destroyAllMqtt()
                mainCtrl.accountMger.clearDeviceList()
                mainCtrl.accountMger.clearDeviceShareList()
                val intent = Intent(this, CreateActivity::class.java)
                // CLEAR_TASK with NEW_TASK removes every activity in the task, this one included,
                // so Back cannot return to settings after logout.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                val bds = Bundle()
                bds.putBoolean("login", true)
                intent.putExtras(bds)
                startActivity(intent)
            } else {
                val errorInfo: String = mainCtrl.isCheckErrorCode(this, it)
                // An empty message from the error lookup means no toast is shown.
                if (errorInfo.isNotEmpty()) {
                    ToastUtil.showToast(this, errorInfo)
                }
            }
        }.also { logoutObserver = it })
        return viewModel
    }
    private fun logOutBuilder(){
        DialogBuilder(this)
            .setTitle(getString(R.string.SH_Global_Reminder))
            .setMessage(getString(R.string.SmartHome_Me_Settings_LogOutTip))
            .setPositiveBtnBackground(R.drawable.bg_dialog_right_selector)
            .setPositiveBtnTextColor(R.color.C3_color)
            .setPositiveButton(R.string.SmartHome_Global_Cancel) { dialogInterface, _ ->
                dialogInterface?.dismiss()
            }
            .setNegativeButton(R.string.SH_Global_OK) { dialogInterface, _ ->
                dialogInterface?.dismiss()
                // The ID from GetUUID is sent with the logout request.
                val sn = GetUUID.id(this)
                viewModel.sendLogOut(sn)
                // The observer in initViewModel closes this dialog when logoutLiveData emits.
                MyDialog.showUploading().show(this, 10000)
            }
            .setNegativeBtnBackground(R.drawable.bg_dialog_left_selector)
            .setNegativeBtnTextColor(R.drawable.dialog_onclick_selector_c6)
            .create()
            .show()
    }

}
