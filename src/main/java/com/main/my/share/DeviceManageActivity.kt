/*
 * Hosts the device-sharing screens in the deviceManage_fram container and starts with the device
 * list on first creation. Back presses go first to a listener that a fragment can register through
 * setOnFragmentBackListener. The activity finishes only when no listener is set or the listener
 * returns false. A result from another activity that carries a non-empty "Location" extra is
 * stored in mainCtrl and flagged as a changed address.
 */
package com.main.my.share

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.base.utils.OnFragmentBackListener
import com.main.BaseActivity
import com.main.mainCtrl
import com.module.main.R
import com.alralix.FragmentTools

class DeviceManageActivity : BaseActivity() {
    private val LOG = LogCtrl.getLog()
    private var mOnFragmentBackListener: OnFragmentBackListener? = null

    override fun getLayoutId() = R.layout.activity_device_manage

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mainCtrl.setBarColor(this, R.color.C9_color)
        // On recreation the fragment manager restores the existing fragment, so adding one again
        // would stack a second list screen.
        if (savedInstanceState == null) {
            val shareFragment = MyDevicesFragment()
            val args = Bundle()
            shareFragment.arguments = args
            FragmentTools.startFragment(this, shareFragment, R.id.deviceManage_fram)
        }

    }


    // 获取返回数据
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only OK results with a non-empty Location string change state, and the UI-update flag,
        // the new address and the change flag are set together.
        if (resultCode == Activity.RESULT_OK) {
            try {
                // A TypeCastException thrown while reading the extra is swallowed, which leaves
                // the previous address and flags as they were.
                val location = data?.getStringExtra("Location")
                if (location != null && location.isNotEmpty()) {
                    BaseCtrl.setUpdateUi()
                    mainCtrl.resultAddress = location
                    mainCtrl.isChangeAddress = true
                }
            } catch (e: TypeCastException) {
            }
        }
    }

    override fun initData() {
        super.initData()
    }

    override fun initView() {
        super.initView()
    }

    /**
     * Only one listener is held, so a later call replaces the earlier one.
     */
    fun setOnFragmentBackListener(l: OnFragmentBackListener) {
        this.mOnFragmentBackListener = l
    }

    override fun onBackPressed() {
        //通过这个mOnFragmentBackListener 设置接口处理返回键
        // fragment 的返回 事件
        if (mOnFragmentBackListener != null && mOnFragmentBackListener!!.onBack()) {
            return
        }
        finish()
    }
}
