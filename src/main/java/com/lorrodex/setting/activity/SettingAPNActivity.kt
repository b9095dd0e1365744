package com.lorrodex.setting.activity

import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import androidx.lifecycle.Observer
import com.base.LogCtrl
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.base.utils.ToastUtil
import com.lorrodex.BaseActivity
import com.lorrodex.HubCtrl
import com.lorrodex.setting.viewModel.SettingtOV3ViewModel
import com.lorvinix.BaseViewModel
import com.module.hub.R

class SettingAPNActivity : BaseActivity(), DeviceInfoCallBack {
    private val LOG = LogCtrl.getLog()
    private var deviceId: String? = null
    private var productId: String? = null
    private var apWifi = 0
    private var saving = false
    private lateinit var viewModel: SettingtOV3ViewModel

    override fun getLayoutId(): Int {
        return R.layout.activity_hub_set_apn
    }

    override fun initView() {
        super.initView()
        HubCtrl.setBarColor(this, R.color.C8_color)
        intent.extras?.let {
            deviceId = it.getString("deviceId")
            productId = it.getString("productId")
            apWifi = it.getInt("APWIFI", 0)
        }
        findViewById<ImageButton>(R.id.Ov3SetApnBack_ibt).setOnClickListener { finish() }
        findViewById<Button>(R.id.Ov3SetApnSave_btn).setOnClickListener { onSave() }
    }

    override fun initData() {
        super.initData()
        if (apWifi != 1) HubCtrl.onGetGsmConf(productId, deviceId)
    }

    private fun onSave() {
        val apn = findViewById<EditText>(R.id.Ov3SetApn_et).text.toString().trim()
        val user = findViewById<EditText>(R.id.Ov3SetApnUser_et).text.toString().trim()
        val pwd = findViewById<EditText>(R.id.Ov3SetApnPwd_et).text.toString()
        if (apn.isEmpty()) {
            ToastUtil.showToast(this, R.string.SH_OV400_Set_Advanced_APN_Empty)
            return
        }
        saving = true
        if (apWifi == 1) {
            showLoading("")
            viewModel.starTcpSocketSetApn(HubCtrl.mCache.getDeviceApIP("192.168.10.1"), HubCtrl.getSendAPNMsg(apn, user, pwd))
        } else {
            HubCtrl.onSendAPN(productId, deviceId, apn, user, pwd)
        }
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(SettingtOV3ViewModel::class.java)
        viewModel.APNBeanLiveData.observe(this, Observer { bean ->
            if (saving) {
                finish()
                return@Observer
            }
            findViewById<EditText>(R.id.Ov3SetApn_et).setText(bean.apn)
            findViewById<EditText>(R.id.Ov3SetApnUser_et).setText(bean.u ?: "")
            findViewById<EditText>(R.id.Ov3SetApnPwd_et).setText(bean.p)
        })
        viewModel.APNTCPLiveData.observe(this, Observer {
            dismissLoading()
            finish()
        })
        return viewModel
    }

    override fun onResume() {
        super.onResume()
        NativeCallBackMsg.getInstance().registerDeviceInfo(this)
    }

    override fun onStop() {
        super.onStop()
        NativeCallBackMsg.getInstance().unregisterDeviceInfo(this)
    }

    override fun onBack() {
        finish()
    }

    override fun onDeviceInfo(proId: String?, mDeviceId: String?, mMsg: String?) {
        LOG.d("mDeviceId :$mDeviceId mMsg: $mMsg")
        if (mDeviceId == deviceId && mMsg != null && mMsg.contains("gsm_conf")) {
            viewModel.onUpdateGsmDeviceInfo(deviceId, mMsg)
        }
    }

    override fun onDeviceStatus(deviceId: String?, status: Int) {
    }
}
