/*
 * Shows and changes the dust collection frequency of one laser sweeper, chosen by the deviceId and
 * productId passed in the fragment arguments. initView reads the arguments, asks FCI for the
 * device configuration, and wires each option row to send its frequency "0" to "3" through
 * BaseCtrl and mark that option at once. The checkmark is set again from the frequency BaseCtrl
 * returns in onResume, and whenever the view model's dust collection LiveData emits true. Device
 * info callbacks, registered in onCreate, reach the view model only when they carry this
 * fragment's deviceId.
 */
package com.garvaro.setting.laser

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner

import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.base.utils.FCI
import com.module.sweeper.R
import com.lorvinix.BaseViewModel
import com.garvaro.setting.SetMvvmBaseFragment
import com.garvaro.setting.viewModel.SettingViewModel

class DustCollectionSetFragment : SetMvvmBaseFragment() ,DeviceInfoCallBack {
    private val LOG = LogCtrl.getLog()
    private var deviceId: String? = null
    private var productId: String? = null
    /**
     * Last frequency string read from BaseCtrl; it is used only to drive updataView.
     */
    private var collectionState:String? =null
    private lateinit var viewModel: SettingViewModel
    override fun getLayoutId(): Int {
        return R.layout.frag_dustcollection_set
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers this fragment as the receiver of native device info callbacks; onDeviceInfo
        // then filters them by deviceId.
        NativeCallBackMsg.getInstance().setDeviceInfo(this)
    }

    override fun initView() {
        super.initView()
        // Without arguments, deviceId and productId stay null, and the click handlers below still
        // send their commands with those null ids.
        if (arguments != null) {
            val bundle = arguments
            deviceId = bundle?.getString("deviceId")
            productId= arguments?.getString("productId")
            FCI.sendGetDeviceConf(productId, deviceId)
            LOG.d("deviceId: $deviceId productId:$productId")
        }
        requireView().findViewById<ImageButton>(R.id.mBack_ibtn).setOnClickListener { this.onBack() }

        requireView().findViewById<TextView>(R.id.dustcollNow).setOnClickListener {
            // Starts one manual dust collection; it changes neither the stored frequency nor the
            // checkmark.
            BaseCtrl.sendLaserManualDustCollection(productId, deviceId)
        }
        requireView().findViewById<RelativeLayout>(R.id.dustcoll3count).setOnClickListener {
            // Each row sends its frequency string and then moves the checkmark at once, without
            // waiting for the device to confirm; the next refresh from BaseCtrl replaces it if the
            // value read back differs.
            BaseCtrl.sendLaserDustCollectionFrequency(productId, deviceId,"3")
            updataView("3")
        }
        requireView().findViewById<RelativeLayout>(R.id.dustcoll2count).setOnClickListener {
            BaseCtrl.sendLaserDustCollectionFrequency(productId, deviceId,"2")
            updataView("2")
        }
        requireView().findViewById<RelativeLayout>(R.id.dustcoll1count).setOnClickListener {
            BaseCtrl.sendLaserDustCollectionFrequency(productId, deviceId,"1")
            updataView("1")
        }

        requireView().findViewById<RelativeLayout>(R.id.dustcoll0count).setOnClickListener {
            BaseCtrl.sendLaserDustCollectionFrequency(productId, deviceId,"0")
            updataView("0")
        }
    }

    /**
     * Shows exactly one of the four checkmark images, the one whose suffix equals type; for
     * example "2" shows dustcoll2count_img and hides 0, 1 and 3. A null type or any other string,
     * such as "4", leaves all four images as they were.
     */
    private fun updataView(type:String?){
        type?.let {
            when (it) {
                "0" -> {
                    requireView().findViewById<ImageView>(R.id.dustcoll0count_img).visibility =
                        View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.dustcoll1count_img).visibility =
                        View.GONE
                    requireView().findViewById<ImageView>(R.id.dustcoll2count_img).visibility =
                        View.GONE
                    requireView().findViewById<ImageView>(R.id.dustcoll3count_img).visibility =
                        View.GONE
                }
                "1" -> {
                    requireView().findViewById<ImageView>(R.id.dustcoll0count_img).visibility =
                        View.GONE
                    requireView().findViewById<ImageView>(R.id.dustcoll1count_img).visibility =
                        View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.dustcoll2count_img).visibility =
                        View.GONE
                    requireView().findViewById<ImageView>(R.id.dustcoll3count_img).visibility =
                        View.GONE
                }
                "2" -> {
                    requireView().findViewById<ImageView>(R.id.dustcoll0count_img).visibility =
                        View.GONE
                    requireView().findViewById<ImageView>(R.id.dustcoll1count_img).visibility =
                        View.GONE
                    requireView().findViewById<ImageView>(R.id.dustcoll2count_img).visibility =
                        View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.dustcoll3count_img).visibility =
                        View.GONE
                }
                "3" -> {
                    requireView().findViewById<ImageView>(R.id.dustcoll0count_img).visibility =
                        View.GONE
                    requireView().findViewById<ImageView>(R.id.dustcoll1count_img).visibility =
                        View.GONE
                    requireView().findViewById<ImageView>(R.id.dustcoll2count_img).visibility =
                        View.GONE
                    requireView().findViewById<ImageView>(R.id.dustcoll3count_img).visibility =
                        View.VISIBLE
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The frequency is read again each time the fragment comes back to the foreground, so a
        // change made while another screen was shown appears here.
        collectionState=BaseCtrl.getLaserDustCollectionFrequency(deviceId)
        updataView(collectionState)
    }
    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(SettingViewModel::class.java)
        // Only a true emission triggers a new read of the frequency; false emissions are ignored.
        viewModel.laserSweeperDustCollectionLiveData.observe(this as LifecycleOwner) { isD ->
            if (isD) {
                collectionState=BaseCtrl.getLaserDustCollectionFrequency(deviceId)
                updataView(collectionState)
            }
        }

        return viewModel
    }

    override fun onDeviceInfo(mDeviceId: String?, mMsg: String?) {
        // Kotlin == compares string content and treats two nulls as equal, so a callback with no
        // id also passes when this fragment has no deviceId.
        if (deviceId == mDeviceId)
            viewModel.onDeviceInfo(mDeviceId, mMsg)
    }

    override fun onDeviceStatus(deviceId: String?, status: Int) {
    }

    /**
     * Pops the top entry of the activity's fragment back stack and reports the back action as
     * handled.
     */
    override fun onBack(): Boolean {
        activity?.supportFragmentManager?.popBackStack()
        return true
    }
}
