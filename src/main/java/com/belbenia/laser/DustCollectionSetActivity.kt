/*
 * Shows and changes one device's dust-collection frequency and offers a manual collection button.
 * Each onResume registers for device callbacks, reads the stored frequency and current status from
 * BaseCtrl, and marks the matching row; onStop removes the registration. Device messages for this
 * deviceId go to SettingViewModel.onDeviceInfo. Its LiveData then either re-reads the frequency,
 * when the dust-collection value is true, or re-checks the charging status. Picking a row sends
 * the new frequency and marks that row at once, and the manual button sends only while isCharge is
 * true.
 */
package com.belbenia.laser

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.base.utils.Config
import com.module.sweeper.R
import com.lorvinix.BaseViewModel
import com.belbenia.BaseActivity
import com.belbenia.SweeperCtrl
import com.belbenia.setting.viewModel.SettingViewModel

class DustCollectionSetActivity : BaseActivity(), DeviceInfoCallBack {

    private val LOG = LogCtrl.getLog()
    private var productId: String? = null
    private var deviceId: String? = null
    private lateinit var viewModel: SettingViewModel
    /**
     * Expected to be "0" to "3", one value per row; null or any other value leaves the markers
     * unchanged.
     */
    private var collectionState: String? = null
    /**
     * True only while the last status read was CHARGRING or FULLCHARGE; it gates the manual
     * collection button.
     */
    private var isCharge = false
    override fun getLayoutId() = R.layout.frag_dustcollection_set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        super.initView()
        SweeperCtrl.setBarColor(this, R.color.color_F5F5F5)
        intent.extras?.let {
            deviceId = it.getString("deviceId")
            productId = it.getString("productId")
            LOG.d("deviceId: $deviceId productId:$productId")
        }

        findViewById<ImageButton>(R.id.mBack_ibtn).setOnClickListener(object: View.OnClickListener{
            override fun onClick(p0: View?) {
                finish()
            }
        })
        findViewById<TextView>(R.id.dustcollNow).setOnClickListener(object: View.OnClickListener{
            override fun onClick(p0: View?) {
                // When not charging, the click does nothing, and updateNow has given the button
                // the ring_default_color background.
                if(isCharge) {
                    BaseCtrl.sendLaserManualDustCollection(productId, deviceId)
                }
            }
        })
        findViewById<RelativeLayout>(R.id.dustcoll3count).setOnClickListener(object: View.OnClickListener{
            override fun onClick(p0: View?) {
                // The row is marked at once, before any reply; a later true from
                // laserSweeperDustCollectionLiveData re-reads the stored value and marks again.
                BaseCtrl.sendLaserDustCollectionFrequency(productId, deviceId, "3")
                updataView("3")
            }
        })
        findViewById<RelativeLayout>(R.id.dustcoll2count).setOnClickListener(object: View.OnClickListener{
            override fun onClick(p0: View?) {
                BaseCtrl.sendLaserDustCollectionFrequency(productId, deviceId, "2")
                updataView("2")
            }
        })
        findViewById<RelativeLayout>(R.id.dustcoll1count).setOnClickListener(object: View.OnClickListener{
            override fun onClick(p0: View?) {
                BaseCtrl.sendLaserDustCollectionFrequency(productId, deviceId, "1")
                updataView("1")
            }
        })
        findViewById<RelativeLayout>(R.id.dustcoll0count).setOnClickListener(object: View.OnClickListener{
            override fun onClick(p0: View?) {
                BaseCtrl.sendLaserDustCollectionFrequency(productId, deviceId, "0")
                updataView("0")
            }
        })
    }

    /**
     * Keeps at most one of the four check images visible. The parameter shadows the field, so row
     * clicks update the images without changing the collectionState field.
     */
    private fun updataView(collectionState: String?) {
        collectionState?.let {
            when(it){
                "0" ->{
                    findViewById<ImageView>(R.id.dustcoll0count_img).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.dustcoll1count_img).visibility = View.GONE
                    findViewById<ImageView>(R.id.dustcoll2count_img).visibility = View.GONE
                    findViewById<ImageView>(R.id.dustcoll3count_img).visibility = View.GONE
                }
                "1" ->{
                    findViewById<ImageView>(R.id.dustcoll0count_img).visibility = View.GONE
                    findViewById<ImageView>(R.id.dustcoll1count_img).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.dustcoll2count_img).visibility = View.GONE
                    findViewById<ImageView>(R.id.dustcoll3count_img).visibility = View.GONE
                }
                "2" ->{
                    findViewById<ImageView>(R.id.dustcoll0count_img).visibility = View.GONE
                    findViewById<ImageView>(R.id.dustcoll1count_img).visibility = View.GONE
                    findViewById<ImageView>(R.id.dustcoll2count_img).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.dustcoll3count_img).visibility = View.GONE
                }
                "3" ->{
                    findViewById<ImageView>(R.id.dustcoll0count_img).visibility = View.GONE
                    findViewById<ImageView>(R.id.dustcoll1count_img).visibility = View.GONE
                    findViewById<ImageView>(R.id.dustcoll2count_img).visibility = View.GONE
                    findViewById<ImageView>(R.id.dustcoll3count_img).visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        //注册设备状态回调
        NativeCallBackMsg.getInstance().registerDeviceInfo(this)
        // Re-read on every resume, so a change made while paused is shown when the screen returns.
        collectionState = BaseCtrl.getLaserDustCollectionFrequency(deviceId)
        updateNow()
        updataView(collectionState)
    }

    override fun onStop() {
        super.onStop()
        //移除设备状态回调
        NativeCallBackMsg.getInstance().unregisterDeviceInfo(this)
    }

    private fun updateNow() {
        // For example, a status of FULLCHARGE gives the C0_color background and isCharge true; any
        // status other than those two gives the default color and false.
        val state = BaseCtrl.getLaserCurrentStatus(deviceId)
        if(state == Config.SweepV600_ROBOT_STATE.CHARGRING ||
            state == Config.SweepV600_ROBOT_STATE.FULLCHARGE){
            // The safe call skips the recolor if the view is not found; isCharge is set either
            // way.
            findViewById<TextView>(R.id.dustcollNow)?.let {
                it.setBackgroundColor(resources.getColor(R.color.C0_color))
            }
            isCharge = true
            return
        }
        isCharge = false
        findViewById<TextView>(R.id.dustcollNow)?.let {
            it.setBackgroundColor(resources.getColor(R.color.ring_default_color))
        }
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(SettingViewModel::class.java)
        //集尘设置
        viewModel.laserSweeperDustCollectionLiveData.observe(this, Observer {
            it?.let {
                if (it) {
                    collectionState = BaseCtrl.getLaserDustCollectionFrequency(deviceId)
                    updataView(collectionState)
                }
            }
        })
        // Any device data point update recomputes the charging state and the button color.
        viewModel.deviceDpInfoLiveData.observe(this, Observer { updateNow() })

        return viewModel
    }

    override fun onDeviceInfo(proId: String?, mDeviceId: String?, mMsg: String?) {
        // Messages for other devices are dropped, since this screen edits only the device whose id
        // came from the intent.
        if(deviceId == mDeviceId) {
            viewModel.onDeviceInfo(mDeviceId, mMsg)
        }
    }

    override fun onBackPressed() {
        finish()
    }

    /**
     * Status-type notifications are ignored here; the charging state comes through
     * deviceDpInfoLiveData instead.
     */
    override fun onDeviceStatus(deviceId: String?, type: Int) {

    }
}
