/*
 * Shows who a set of devices is shared with and lets the user rename that share or withdraw access
 * to single devices. A ShareDeviceUserBean passed under "shareBean" supplies the account,
 * nickname, owner id and the list of integer device ids shown in the adapter. Renaming opens
 * ShareDeviceNikeNameActivity for result 111 and writes the returned nickname into the label.
 * Removing a device goes from the adapter callback to a confirmation dialog and then to
 * ShareDeviceViewModel. The reply arrives through delDeviceIdData, which removes the id from the
 * list and closes the screen once no device is left.
 */
package com.main.home.devices

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.base.utils.ToastUtil
import com.main.BaseActivity
import com.main.home.adapter.ShareUserInfoDeviceAdapter
import com.main.home.mode.ShareDeviceUserBean
import com.main.home.viewModel.ShareDeviceViewModel
import com.main.mainCtrl
import com.module.main.R
import com.lorvinix.BaseViewModel
import com.alralix.DialogBuilder
import com.alralix.SpaceItemDecoration
import com.alralix.dp2px

class ShareDeviceInfoActivity  : BaseActivity() , ShareUserInfoDeviceAdapter.OnCallBack {

    private var mAdapter: ShareUserInfoDeviceAdapter? = null
    private lateinit var viewModel: ShareDeviceViewModel
    /**
     * Integer ids of the shared devices, taken from the bean; entries are removed as deletions
     * succeed, and an empty list finishes the activity.
     */
    private var devices: MutableList<Int>? = ArrayList<Int>()
    /**
     * Kept as the bean's string id and only converted to Int when the nickname screen is opened.
     */
    private var ownerId: String? = "0"
    private var nikeName: String? = ""
    private val LOG = LogCtrl.getLog()
    override fun getLayoutId(): Int {
        return R.layout.activity_share_device_info
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mainCtrl.setBarColor(this, R.color.C8_color)
    }

    override fun initView() {
        super.initView()
        mAdapter = ShareUserInfoDeviceAdapter(this, this)
        val bundle = intent.extras
        if (bundle != null) {
            // The caller must put a serializable ShareDeviceUserBean under the key "shareBean";
            // with no extras at all the labels and list stay empty.
            val shareDeviceBean = bundle.getSerializable("shareBean") as ShareDeviceUserBean
            if (shareDeviceBean != null) {
                val account = shareDeviceBean.idBean.userUUID
                nikeName = shareDeviceBean.idBean.name
                ownerId = shareDeviceBean.id
                findViewById<TextView>(R.id.shareInfo_name_tv).text = account
                findViewById<TextView>(R.id.nikeName_tv).text = nikeName
                devices = shareDeviceBean.idBean.deviceids
                // Each row's remove action calls back into OnRemoveClickListener on this activity.
                mAdapter?.setData(devices!!)
            }
        }

        findViewById<ImageButton>(R.id.shareInfo_back_ibtn).setOnClickListener {
            finish()
        }

        findViewById<RelativeLayout>(R.id.shareInfo_nikename_rlt).setOnClickListener {
            val intent = Intent(this@ShareDeviceInfoActivity, ShareDeviceNikeNameActivity::class.java)
            val bundle = Bundle()
            // toInt() throws NumberFormatException unless ownerId holds only an integer; the
            // default "0" parses to 0.
            bundle.putInt("ownerId", ownerId!!.toInt())
            bundle.putString("nikeName", nikeName)
            intent.putExtras(bundle)
            // Request code 111 is matched in onActivityResult to pick up the edited nickname.
            startActivityForResult(intent, 111)
        }

        findViewById<RecyclerView>(R.id.shareInfo_listRev).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.shareInfo_listRev).addItemDecoration(SpaceItemDecoration(findViewById<RecyclerView>(R.id.shareInfo_listRev).dp2px(1)))
        findViewById<RecyclerView>(R.id.shareInfo_listRev).adapter = mAdapter
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK from the nickname screen updates the label; backing out of that screen
        // leaves the old nickname.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return
            }
            try {
                nikeName = data.getStringExtra("nikeName")
                findViewById<TextView>(R.id.nikeName_tv).text = nikeName
            }catch (e:TypeCastException){

            }
        }
    }


    /**
     * 点击移除设备权限的回调
     * @param devIdInt 设备id
     * @param position 列表位置
     */
    override fun OnRemoveClickListener(devIdInt: Int,position :Int) {
        // Maps the adapter's integer id to the device id string held in the memory cache, e.g.
        // devIdInt 7 reads key "deviceId_7".
        val deviceId = mainCtrl.mMemoryCache.get("deviceId_$devIdInt")
        delDeviceBuilder(deviceId, devIdInt)
    }

    private fun delDeviceBuilder(deviceId: String, devIdInt: Int) {
        val msg = getString(R.string.SH_General_DeleteSharing_Tip)

        // The positive button is labelled Cancel and only dismisses; the negative button is
        // labelled OK and sends the delete, whose outcome comes back through delDeviceIdData.
        DialogBuilder(this)
            .setTitle(getString(R.string.SH_General_Reminder))
            .setMessage(msg)
            .setPositiveBtnBackground(R.drawable.bg_dialog_right_selector)
            .setPositiveBtnTextColor(R.color.C3_color)
            .setPositiveButton(R.string.SH_General_Cancel)   { di, _ ->
                di?.dismiss()
            }
            .setNegativeBtnBackground(R.drawable.bg_dialog_left_selector)
            .setNegativeBtnTextColor(R.drawable.dialog_onclick_selector_c6)
            .setNegativeButton(R.string.SH_Global_OK) { di, _ ->
                di?.dismiss()
                viewModel.sendDelDevice(deviceId, devIdInt)
            }.create().show()

    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(ShareDeviceViewModel::class.java)
        viewModel.delDeviceIdData.observe(this, androidx.lifecycle.Observer {
            // A value of -1 means the delete failed and only shows the timeout toast; any other
            // value is the integer id of the removed device.
            if (it != -1) {

                BaseCtrl.setUpdateUi()
                val deviceId = mainCtrl.mMemoryCache["deviceId_$it"]
                // Uses the same "deviceId_<id>" cache key as OnRemoveClickListener to find the
                // string id.
                mainCtrl.mCache.setAlveLorGuideUi(deviceId, false)
                if (devices != null && devices?.contains(it) == true) {
                    devices?.remove(it)
                }
                mAdapter?.notifyDataSetChanged()
                // Once the last shared device is removed there is nothing left to show, so the
                // screen closes.
                if (devices!= null && devices?.size == 0) {
                    finish()
                }
            } else {
                ToastUtil.showToastCenter(this, getString(R.string.SmartHome_HTTP_TimeOut))
            }
        })
        return viewModel
    }

}
