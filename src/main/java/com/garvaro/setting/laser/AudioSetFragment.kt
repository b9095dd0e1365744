/*
 * A settings screen for a sweeper device that offers four fixed volume levels and a six-row voice
 * package list. Arguments supply the device and product ids, which every request to BaseCtrl and
 * FCI carries. Volume buttons send a value and highlight at once; onResume and the volume observer
 * later re-read the cached value. Native device-info messages are filtered by device id and passed
 * to the view model, whose LiveData flags prompt this fragment to read download state from
 * SweeperCtrl's memory cache. onDeviceInfo uses viewModel, so it relies on initViewModel having
 * assigned it first.
 */
package com.garvaro.setting.laser

import android.content.Context
import android.os.Bundle
import android.widget.ImageButton
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.base.utils.Config
import com.base.utils.FCI
import com.base.utils.ToastUtil
import com.module.sweeper.R
import com.lorvinix.BaseRecyclerViewAdapter
import com.lorvinix.BaseViewModel
import com.garvaro.SweeperCtrl
import com.garvaro.setting.SetMvvmBaseFragment
import com.garvaro.setting.viewModel.SettingViewModel

/**
 * Receives native device messages through DeviceInfoCallBack and voice package choices by row
 * position through AudioAdapter.onSetVoicePackage.
 */
class AudioSetFragment : SetMvvmBaseFragment(), DeviceInfoCallBack,
    AudioAdapter.onSetVoicePackage {
    private val LOG = LogCtrl.getLog()
    private lateinit var viewModel : SettingViewModel
    /**
     * Last volume string read from BaseCtrl; updateInfo only reacts to "0", "5", "9" or "10".
     */
    private var currentVolue : String? = null
    private var deviceId : String? = null
    private var productId : String? = null
    private var mAdapter: AudioAdapter? = null
    /**
     * Six placeholder rows, one per voice package; their positions 0 to 5 match the cases in
     * onCallBackClickVoicePackage.
     */
    private val data = arrayOf("0","1","2","3","4","5")
    /**
     * Becomes true once a download reports progress "100" and is cleared after the follow-up info
     * request, so a later "0" progress is treated as completion only after a full download.
     */
    private var isDownLoad = false
    override fun getLayoutId(): Int {
        return R.layout.frag_audio_set
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers this fragment as the receiver for native device info; onDeviceInfo drops
        // messages meant for other devices.
        NativeCallBackMsg.getInstance().setDeviceInfo(this)
    }

    override fun initView() {
        super.initView()
        val mBundle = arguments
        // Without arguments both ids stay null, no config request is sent, and the adapter is
        // still built with a null device id.
        if (mBundle != null) {
            deviceId = mBundle.getString("deviceId")
            productId = mBundle.getString("productId")
            FCI.sendGetDeviceConf(productId, deviceId)
            LOG.d("deviceId: $deviceId productId:$productId")
        }
        // Throws if the fragment is not attached to an activity.
        mAdapter = AudioAdapter(activity!!,this,deviceId)
        requireView().findViewById<ImageButton>(R.id.mBack_ibtn).setOnClickListener{onBack()}
        requireView().findViewById<TextView>(R.id.mute_tv).setOnClickListener {
            // Each button sends its level and highlights it immediately, before any device reply;
            // mute sends "0", low "5", middle "9" and high "10".
            BaseCtrl.sendLaserVolue(productId,deviceId,"0")
            updateInfo("0")
        }
        requireView().findViewById<TextView>(R.id.low_tv).setOnClickListener {
            BaseCtrl.sendLaserVolue(productId,deviceId,"5")
            updateInfo("5")
        }
        requireView().findViewById<TextView>(R.id.middle_tv).setOnClickListener {
            BaseCtrl.sendLaserVolue(productId,deviceId,"9")
            updateInfo("9")
        }
        requireView().findViewById<TextView>(R.id.high_tv).setOnClickListener {
            BaseCtrl.sendLaserVolue(productId,deviceId,"10")
            updateInfo("10")
        }

//      recycler view 设置布局
        val rv = requireView().findViewById<RecyclerView>(R.id.package_recy)
        rv.layoutManager = LinearLayoutManager(rv.context)
        rv.adapter = mAdapter
        // Hands the six rows to the adapter as a mutable copy of the array.
        mAdapter!!.setDataList(data.toMutableList())
        // The item click listener does nothing.
        mAdapter?.setMItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<String>{
            override fun onItemClick(item: String, position: Int) {

            }
        })
    }


    override fun onResume() {
        super.onResume()
        // Reads the cached volume for this device and asks for voice package info, whose reply
        // reaches the download observer.
        currentVolue = BaseCtrl.getLaserVolueVlue(deviceId)
        BaseCtrl.getSweeperVoicePackageInfo(productId,deviceId)
        updateInfo(currentVolue)
    }
    /**
     * Highlights exactly one of the four level buttons with color_394EFA and C9 text, resetting
     * the other three to C8 with C4 text; any other value, null included, leaves all colors
     * unchanged. It calls requireView, so it must only run while the view exists.
     */
    private fun updateInfo(info : String?) {
        when(info) {
            "0" -> { requireView().findViewById<TextView>(R.id.mute_tv).setBackgroundColor(
                resources.getColor(R.color.color_394EFA)
            )
                requireView().findViewById<TextView>(R.id.low_tv).setBackgroundColor(resources.getColor(R.color.C8_color))
                requireView().findViewById<TextView>(R.id.middle_tv).setBackgroundColor(resources.getColor(R.color.C8_color))
                requireView().findViewById<TextView>(R.id.high_tv).setBackgroundColor(resources.getColor(R.color.C8_color))
                requireView().findViewById<TextView>(R.id.mute_tv).setTextColor(resources.getColor(R.color.C9_color))
                requireView().findViewById<TextView>(R.id.low_tv).setTextColor(resources.getColor(R.color.C4_color))
                requireView().findViewById<TextView>(R.id.middle_tv).setTextColor(resources.getColor(R.color.C4_color))
                requireView().findViewById<TextView>(R.id.high_tv).setTextColor(resources.getColor(R.color.C4_color))
            }
            "5" -> { requireView().findViewById<TextView>(R.id.low_tv).setBackgroundColor(
                resources.getColor(R.color.color_394EFA)
            )
                requireView().findViewById<TextView>(R.id.mute_tv).setBackgroundColor(resources.getColor(R.color.C8_color))
                requireView().findViewById<TextView>(R.id.middle_tv).setBackgroundColor(resources.getColor(R.color.C8_color))
                requireView().findViewById<TextView>(R.id.high_tv).setBackgroundColor(resources.getColor(R.color.C8_color))
                requireView().findViewById<TextView>(R.id.mute_tv).setTextColor(resources.getColor(R.color.C4_color))
                requireView().findViewById<TextView>(R.id.low_tv).setTextColor(resources.getColor(R.color.C9_color))
                requireView().findViewById<TextView>(R.id.middle_tv).setTextColor(resources.getColor(R.color.C4_color))
                requireView().findViewById<TextView>(R.id.high_tv).setTextColor(resources.getColor(R.color.C4_color))
            }
            "9" -> { requireView().findViewById<TextView>(R.id.middle_tv).setBackgroundColor(
                resources.getColor(R.color.color_394EFA)
            )
                requireView().findViewById<TextView>(R.id.mute_tv).setBackgroundColor(resources.getColor(R.color.C8_color))
                requireView().findViewById<TextView>(R.id.low_tv).setBackgroundColor(resources.getColor(R.color.C8_color))
                requireView().findViewById<TextView>(R.id.high_tv).setBackgroundColor(resources.getColor(R.color.C8_color))
                requireView().findViewById<TextView>(R.id.mute_tv).setTextColor(resources.getColor(R.color.C4_color))
                requireView().findViewById<TextView>(R.id.low_tv).setTextColor(resources.getColor(R.color.C4_color))
                requireView().findViewById<TextView>(R.id.middle_tv).setTextColor(resources.getColor(R.color.C9_color))
                requireView().findViewById<TextView>(R.id.high_tv).setTextColor(resources.getColor(R.color.C4_color))
            }
            "10" -> { requireView().findViewById<TextView>(R.id.high_tv).setBackgroundColor(
                resources.getColor(R.color.color_394EFA)
            )
                requireView().findViewById<TextView>(R.id.mute_tv).setBackgroundColor(resources.getColor(R.color.C8_color))
                requireView().findViewById<TextView>(R.id.low_tv).setBackgroundColor(resources.getColor(R.color.C8_color))
                requireView().findViewById<TextView>(R.id.middle_tv).setBackgroundColor(resources.getColor(R.color.C8_color))
                requireView().findViewById<TextView>(R.id.mute_tv).setTextColor(resources.getColor(R.color.C4_color))
                requireView().findViewById<TextView>(R.id.low_tv).setTextColor(resources.getColor(R.color.C4_color))
                requireView().findViewById<TextView>(R.id.middle_tv).setTextColor(resources.getColor(R.color.C4_color))
                requireView().findViewById<TextView>(R.id.high_tv).setTextColor(resources.getColor(R.color.C9_color))
            }
        }
    }

    /**
     * Both meaningful observers use this fragment as lifecycle owner, so they stop delivering when
     * it is destroyed.
     */
    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(SettingViewModel::class.java)
        viewModel.deviceInfoLiveData.observe(this, Observer {
        })

        viewModel.laserSweeperVolueValue.observe(this, Observer{
            // A true value means a new volume is cached for the device, so the buttons are
            // re-highlighted from it.
            if (it){
                currentVolue = BaseCtrl.getLaserVolueVlue(deviceId)
                updateInfo(currentVolue)
            }
        })
        viewModel.laserSweeperDownloadVoice.observe(this, Observer {
            if (it){
                // Cache keys are the device id plus a suffix, so device "d1" reads "d1cmd",
                // "d1message" and "d1process".
                val cmd = SweeperCtrl.mMemoryCache.get(deviceId+"cmd")
                val message = SweeperCtrl.mMemoryCache.get(deviceId+"message")
                val process = SweeperCtrl.mMemoryCache.get(deviceId+"process")
                // Progress "100" marks a finished download for the completion check below.
                if (process == "100"){
                    isDownLoad = true
                }
                // Any nonzero progress redraws the rows so the adapter can show the current
                // download state.
                if (!process.isNullOrEmpty() && process != "0" ){
                    mAdapter!!.notifyDataSetChanged()
                }
                // With progress 30, then 100 (flag set), then a report of process "0", message
                // "ok" and cmd "downloadAndApply", package info is requested again once and the
                // flag is cleared, so later "0" reports do not repeat the request.
                if (message == "ok" && cmd == "downloadAndApply" && isDownLoad && process == "0"){
                    BaseCtrl.getSweeperVoicePackageInfo(productId,deviceId)
                    isDownLoad = false
                }
                // A failed download shows a toast and redraws the list; a successful info reply
                // only redraws it.
                if (message == "fail"){
                    ToastUtil.showToast(activity as Context?,resources.getString(R.string.SH_Cleaner_VoicePrompts_Language_FailtoDownload))
                    mAdapter!!.notifyDataSetChanged()
                }else if (message == "ok" && cmd =="getVoicePackageInfo"){
                    mAdapter!!.notifyDataSetChanged()
                }
            }
        })
        return viewModel
    }

    override fun onDeviceInfo(mDeviceId: String?, mMsg: String?) {
        // Messages for other devices are ignored; if both ids are null they compare equal and the
        // message is passed on.
        if (this.deviceId == mDeviceId){
            viewModel.onDeviceInfo(mDeviceId,mMsg)
        }
    }

    override fun onBack(): Boolean {
        // Pops this fragment off the activity back stack and returns true.
        activity?.supportFragmentManager?.popBackStack()
        return true
    }

    /**
     * Device status changes are not used by this screen.
     */
    override fun onDeviceStatus(deviceId: String?, deviceStatus: Int) {

    }

    /**
     * Maps a row position to a package constant, a package id string and its checksum; the id does
     * not follow the position, since row 0 sends "3" and row 3 sends "0". Positions outside 0 to 5
     * send nothing.
     */
    override fun onCallBackClickVoicePackage(position: Int) {
        when(position){
            0->{
                BaseCtrl.setSweeperVoicePackage(productId,deviceId,Config.SweepV600_VOICE_PACKAGE.VOICE_GIRL_ZH,"3",Config.SweepV600_VOICE_PACKAGE_MD5SUM.MD5SUM_GIRL_ZH)
            }
            1->{
                BaseCtrl.setSweeperVoicePackage(productId,deviceId,Config.SweepV600_VOICE_PACKAGE.VOICE_BOY_ZH,"1",Config.SweepV600_VOICE_PACKAGE_MD5SUM.MD5SUM_BOY_ZH )
            }
            2->{
                BaseCtrl.setSweeperVoicePackage(productId,deviceId,Config.SweepV600_VOICE_PACKAGE.VOICE_GIRL_EN,"2",Config.SweepV600_VOICE_PACKAGE_MD5SUM.MD5SUM_GIRL_EN )
            }
            3->{
                BaseCtrl.setSweeperVoicePackage(productId,deviceId,Config.SweepV600_VOICE_PACKAGE.VOICE_BOY_EN,"0",Config.SweepV600_VOICE_PACKAGE_MD5SUM.MD5SUM_BOY_EN  )
            }
            4->{
                BaseCtrl.setSweeperVoicePackage(productId,deviceId,Config.SweepV600_VOICE_PACKAGE.VOICE_German,"4",Config.SweepV600_VOICE_PACKAGE_MD5SUM.MD5SUM_German  )
            }
            5->{
                BaseCtrl.setSweeperVoicePackage(productId,deviceId,Config.SweepV600_VOICE_PACKAGE.VOICE_POLISH,"5",Config.SweepV600_VOICE_PACKAGE_MD5SUM.MD5SUM_POLISH  )
            }
        }
    }

}
