/*
 * Shows and edits WeChat alert settings: a master switch, the list of linked WeChat accounts and a
 * per-camera alarm toggle list. initViewModel creates the AppViewModel, requests the current
 * switch state and the device list, and registers LiveData observers that fill both RecyclerView
 * adapters and turn non-200 codes into toasts. onResume then refreshes the account list. Every
 * user action (the switch, adapter callbacks, the QR dialog and the delete dialog) calls an
 * AppViewModel method, and results come back only through those observers. The lateinit viewModel
 * must be assigned in initViewModel before any listener or onResume uses it.
 */
package com.main.my.setting

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.LogCtrl
import com.base.analysis.DevicesBean
import com.base.utils.FCI
import com.base.utils.ToastUtil
import com.main.BaseActivity
import com.main.mainCtrl
import com.main.my.setting.adapter.IpcAlarmAdapter
import com.main.my.setting.adapter.NotifiWeChatAdapter
import com.main.my.setting.viewModel.AppViewModel
import com.module.main.R
import com.lorvinix.BaseViewModel
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso
import com.alralix.DialogBuilder
import com.alralix.SpaceItemDecoration
import com.alralix.dp2px
import kotlinx.android.synthetic.main.activity_set_wechat_notifi.*
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

class WeChatNotifiActivity : BaseActivity(), NotifiWeChatAdapter.onCallBackDelItem, IpcAlarmAdapter.onCallBack {

    /**
     * 已添加的微信账号列表
     */
    private var mEmailAdapter: NotifiWeChatAdapter? = null

    /**
     * ipc报警通知列表
     */
    private var mAdapter: IpcAlarmAdapter? = null

    private lateinit var viewModel: AppViewModel

    // 微信二维码地址
    private var weChatQRCodeUrl: String? = ""

    private val LOG = LogCtrl.getLog()

    /**
     * Replaced as a whole by each devicesLiveData emission, never appended to.
     */
    private var devicesList = ArrayList<DevicesBean.ListBean>()

    override fun getLayoutId(): Int {
        return R.layout.activity_set_wechat_notifi
    }

    override fun initView() {
        super.initView()
        mainCtrl.setBarColor(this, R.color.C8_color)
        back_ibtn.setOnClickListener { finish() }

        // Visibility of the add-account area tracks the switch, the same rule the
        // appNoficationViewLiveData observer applies when the server state arrives.
        weChat_sbtn.setOnCheckedChangeListener { _, checked ->
            if (checked) {
                addWechat_llt.visibility = View.VISIBLE
            } else {
                addWechat_llt.visibility = View.GONE
            }

            // setNotification re-reads weChat_sbtn.isChecked instead of using the lambda's checked
            // value, so the widget's current state is what gets sent.
            setNotification()
        }


        mEmailAdapter = NotifiWeChatAdapter(this, this)
        addWechat_recy.layoutManager = LinearLayoutManager(this)
        addWechat_recy.addItemDecoration(SpaceItemDecoration(addWechat_recy.dp2px(1)))
        addWechat_recy.adapter = mEmailAdapter
        addWechat_recy.isNestedScrollingEnabled = false


        mAdapter = IpcAlarmAdapter(this, 1, this)
        alarmNofi_recy.layoutManager = LinearLayoutManager(this)
        alarmNofi_recy.addItemDecoration(SpaceItemDecoration(alarmNofi_recy.dp2px(1)))
        alarmNofi_recy.adapter = mAdapter
        alarmNofi_recy.isNestedScrollingEnabled = false

        appwechat_rlt.setOnClickListener {
            onWechatBuilder(this)
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-fetches accounts on every resume, so the list reflects changes made while the
        // activity was in the background.
        viewModel.sendWechatUsersGet()
    }

    private fun setNotification() {

        // Encodes the switch as the strings "1"/"0", the same form wxPushEn is compared against
        // when the state is loaded.
        val isChecked = if (weChat_sbtn.isChecked) "1" else "0"
        viewModel.setWeChatNotification(isChecked)
    }

    override fun onBackPressed() {
        finish()
    }

    private fun onWechatBuilder(context: Context) {
        val dialog = Dialog(context, R.style.dialog)
        val view = View.inflate(context, R.layout.dialog_wechat, null)

        dialog.setContentView(view)
        val window = dialog.window
        // Stretches the dialog to full width with content height; it must follow setContentView.
        window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)

        val cancel_iv = view.findViewById<View>(R.id.cancel_iv) as ImageView
        val qr_iv = view.findViewById<View>(R.id.qr_iv) as ImageView
        val goWechat_btn = view.findViewById<View>(R.id.goWechat_btn) as Button

        // Passes the ImageView itself; the reply on wechatQRCodeLiveData carries it back as qrImg
        // along with the url, and that observer loads the image into it.
        viewModel.getWechatQRCode(qr_iv)


        goWechat_btn.setOnClickListener {

            try {
                // Dismissed first so the dialog closes even when launching WeChat throws below.
                dialog.dismiss()

                //下载图片
                val curTime = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
                // A "wx_" prefix plus a yyyyMMdd_HHmmss timestamp, so saves made in different
                // seconds get distinct names.
                val fileName = "wx_$curTime"
                val filePath = FCI.getHeadFileUrl(fileName)

                // No download when the URL is null; the saved path comes back through
                // qrWeChatListLiveData, which triggers the media scan.
                weChatQRCodeUrl?.let { url ->
                    viewModel.sendDownloadFile(url, filePath)
                }

                // Explicitly targets WeChat's launcher activity in a new task; if the app is
                // absent, startActivity throws ActivityNotFoundException and only that exception
                // is caught, showing the not-installed tip.
                val intent = Intent(Intent.ACTION_MAIN)
                intent.addCategory(Intent.CATEGORY_LAUNCHER)
                val cmp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.component = cmp
                startActivity(intent)

                ToastUtil.showToast(this, R.string.SH_General_IPC_SavetoAlbum)//微信二维码保存至手机相册
            } catch (e: ActivityNotFoundException) {
                ToastUtil.showToast(context, R.string.SH_General_WeChat_Notification_Tip3)//未检测到微信安装
            }
        }

        cancel_iv.setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()

    }

    @Override
    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(AppViewModel::class.java)

        viewModel.getAppNotification()

        viewModel.sendGetDeviceList(true)

        // This observer and the ones below are tied to the activity lifecycle and are removed
        // when the activity is destroyed.
        viewModel.appNoficationViewLiveData.observe(this, Observer {
            // 200 means success; any other status is mapped by mainCtrl.isCheckErrorCode to a
            // message, and an empty message means no toast.
            if (it.status == 200) {

                weChat_sbtn.isChecked = it.wxPushEn == "1"

                if (weChat_sbtn.isChecked) {
                    addWechat_llt.visibility = View.VISIBLE
                } else {
                    addWechat_llt.visibility = View.GONE
                }
            } else {
                val tip = mainCtrl.isCheckErrorCode(this, it.status)
                if (tip.isNotEmpty()) {
                    ToastUtil.showToast(this, tip)
                }

            }

        })

        // Only failures give feedback; a successful device-push delete is silent.
        viewModel.delDevicePushLiveData.observe(this, Observer { errorCode ->
            if (errorCode != 200) {
                val tip = mainCtrl.isCheckErrorCode(this, errorCode)
                if (tip.isNotEmpty()) {
                    ToastUtil.showToast(this, tip)
                }
            }
        })

        // Same failure-only handling for the push-setting result.
        viewModel.setEmailPushLiveData.observe(this, Observer { errorCode ->
            if (errorCode != 200) {
                val tip = mainCtrl.isCheckErrorCode(this, errorCode)
                if (tip.isNotEmpty()) {
                    ToastUtil.showToast(this, tip)
                }
            }
        })

        // 获取ipc 列表
        viewModel.devicesLiveData.observe(this, Observer {
            devicesList = it
            // An empty list hides both the section title and the RecyclerView rather than showing
            // an empty section.
            if (devicesList.size == 0) {
                alarmNofiTip_tv.visibility = View.GONE
                alarmNofi_recy.visibility = View.GONE
            } else {
                alarmNofiTip_tv.visibility = View.VISIBLE
                alarmNofi_recy.visibility = View.VISIBLE
            }

            mAdapter?.setData(devicesList)
            mAdapter?.notifyDataSetChanged()
        })

        // 微信列表
        viewModel.weChatListLiveData.observe(this, Observer {
            mEmailAdapter?.setData(it)
            mEmailAdapter?.notifyDataSetChanged()

            // The account list hides when the server returns no accounts, for example after the
            // last one is deleted.
            if (it.size > 0) {
                addWechat_recy.visibility = View.VISIBLE
            } else {
                addWechat_recy.visibility = View.GONE
            }

        })

        viewModel.wechatQRCodeLiveData.observe(this, Observer {
            weChatQRCodeUrl = it.url

            try {
                // Both cache policies are disabled so each request fetches the image again instead
                // of showing an older cached QR code.
                Picasso.get().load(it.url).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)?.into(it.qrImg)
            } catch (e: Exception) {
            }
        })

        viewModel.delWeChatListLiveData.observe(this, Observer { errorCode ->
            if (errorCode != 200) {
                val tip = mainCtrl.isCheckErrorCode(this, errorCode)
                if (tip.isNotEmpty()) {
                    ToastUtil.showToast(this, tip)
                }
            } else {

                // On a successful delete the list is re-fetched from the server rather than edited
                // locally.
                viewModel.sendWechatUsersGet()
            }
        })

        // 保存二维码回调
        viewModel.qrWeChatListLiveData.observe(this, Observer { filePath ->
            val intent = Intent()
            // Asks the media scanner to index the saved file so the QR image shows up in the
            // gallery.
            intent.action = Intent.ACTION_MEDIA_SCANNER_SCAN_FILE
            val uri = Uri.fromFile(File(filePath))
            intent.data = uri
            sendBroadcast(intent)
        })


        return viewModel
    }


    /**
     * 删除微信提醒item
     */
    override fun onDelWechatItem(id: Int, position: Int) {
        // Deletion waits for confirmation in delBuilder; position is not passed on because the
        // list is reloaded after a successful delete.
        delBuilder(id)
    }


    /**
     * 删除微信账号确认弹窗
     */
    private fun delBuilder(id: Int) {
        // The dialog's "positive" button is Cancel and its "negative" button is OK, so only the
        // negative button triggers sendWechatUserDel.
        DialogBuilder(this).setTitle(getString(R.string.SH_Global_Reminder)).setMessage(getString(R.string.SH_General_WeChat_DeleteAccount))
                .setPositiveBtnBackground(R.drawable.bg_dialog_right_selector)
                .setPositiveBtnTextColor(R.color.C3_color)
                .setPositiveButton(R.string.SmartHome_Global_Cancel, DialogInterface.OnClickListener { dialog, _ ->
                    dialog?.dismiss()
                })
                .setNegativeButton(R.string.SH_Global_OK, DialogInterface.OnClickListener { dialog, _ ->
                    dialog?.dismiss()

                    viewModel.sendWechatUserDel(id)

                }).setNegativeBtnBackground(R.drawable.bg_dialog_left_selector)
                .setNegativeBtnTextColor(R.drawable.dialog_onclick_selector_c6)
                .create().show()
    }

    /**
     * 设置微信提醒
     */
    override fun onCheckWechatSetItem(wxUserId: Int, position: Int, isCheck: Boolean) {

        // Per-account alert flag is sent as 1 (on) or 0 (off).
        if (isCheck) {
            viewModel.setWechatUserPut(wxUserId, 1)
        } else {
            viewModel.setWechatUserPut(wxUserId, 0)
        }

    }

    /**
     * ipc设备提醒
     */
    override fun onSwichIem(bean: DevicesBean.ListBean, position: Int, isChecked: Boolean) {
        // Per-device alarm flag uses the same 1/0 encoding, passing the whole bean so the view
        // model can identify the device.
        viewModel.sendWeChatDeviceEnablePut(bean, if (isChecked) 1 else 0)
    }

}
