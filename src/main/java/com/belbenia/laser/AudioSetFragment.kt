/*
 * Shows a settings screen where the user picks one of four volume levels for one device and
 * chooses a voice package from a list. initView reads deviceId and productId from the arguments
 * and wires each volume button to send its level through BaseCtrl and restyle at once. onResume
 * registers for native device-info callbacks and onStop unregisters them, so matching messages are
 * forwarded to SettingViewModel only between those calls. The view model's LiveData observers
 * re-read the cached volume, track download progress kept in SweeperCtrl.mMemoryCache, and refresh
 * the adapter's package list. Choosing a package in the adapter calls back here to send its url,
 * fileid and md5 to the device.
 */
package com.belbenia.laser

import android.widget.ImageButton
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.base.utils.ToastUtil
import com.module.sweeper.R
import com.lorvinix.BaseRecyclerViewAdapter
import com.lorvinix.BaseViewModel
import com.belbenia.SweeperCtrl
import com.belbenia.laser.adapter.AudioAdapter
import com.belbenia.laser.mode.AudiosBean
import com.belbenia.setting.SetMvvmBaseFragment
import com.belbenia.setting.viewModel.SettingViewModel

/**
 * 推送音包
 */

class AudioSetFragment: SetMvvmBaseFragment(), DeviceInfoCallBack, AudioAdapter.onSetVoicePackage {
    private val LOG = LogCtrl.getLog()
    private var deviceId : String? = null
    private var productId : String? = null
    private var mAdapter: AudioAdapter? = null
    /**
     * Last volume string read from BaseCtrl; only "0", "5", "9" and "10" change the button styling
     * in updateInfo.
     */
    private var currentVolue : String? = null
    private var dataBean = AudiosBean()
    private var dataList: ArrayList<AudiosBean.AudioLisBean> = arrayListOf()
    /**
     * Set when download progress reaches "100" and cleared once the follow-up package-info request
     * is sent, so an ok downloadAndApply message triggers that request only after a finished
     * download.
     */
    private var isDownLoad : Boolean = false

    override fun onDeviceStatus(deviceId: String?, status: Int) {
    }

    override fun getLayoutId(): Int {
        return R.layout.frag_audio_set
    }

    override fun initView() {
        super.initView()
        SweeperCtrl.setBarColor(requireActivity(), R.color.color_F5F5F5)
        // With no arguments both ids stay null and are passed as null to every BaseCtrl call
        // below.
        if(arguments != null) {
            deviceId =  arguments?.getString("deviceId")
            productId = arguments?.getString("productId")
            LOG.d("deviceId: " + deviceId + " productId:" + productId)
        }
        // Built after the ids are read so the adapter receives deviceId; this fragment is passed
        // in as the adapter's onSetVoicePackage listener.
        mAdapter =  AudioAdapter(requireActivity(),this, deviceId)
        requireView().findViewById<ImageButton>(R.id.mBack_ibtn).setOnClickListener {
            onBack()
        }
        //静音
        requireView().findViewById<TextView>(R.id.mute_tv).setOnClickListener {
            // Each button restyles immediately without waiting for the device; the
            // laserSweeperVolueValue observer later restyles from BaseCtrl's cached value.
            BaseCtrl.sendLaserVolue(productId, deviceId, "0")
            updateInfo("0")
        }
        //小声
        requireView().findViewById<TextView>(R.id.low_tv).setOnClickListener {
            BaseCtrl.sendLaserVolue(productId, deviceId, "5")
            updateInfo("5")
        }
        //中声
        requireView().findViewById<TextView>(R.id.middle_tv).setOnClickListener {
            BaseCtrl.sendLaserVolue(productId, deviceId, "9")
            updateInfo("9")
        }
        //大声
        requireView().findViewById<TextView>(R.id.high_tv).setOnClickListener {
            BaseCtrl.sendLaserVolue(productId, deviceId, "10")
            updateInfo("10")
        }
        with(requireView().findViewById<RecyclerView>(R.id.package_recy)){
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
        }

        // Item clicks do nothing here; choosing a package goes through the onSetVoicePackage
        // listener passed to the adapter.
        mAdapter?.setMItemClickListener(
            object : BaseRecyclerViewAdapter.OnItemClickListener<AudiosBean.AudioLisBean> {
                override fun onItemClick(item: AudiosBean.AudioLisBean, position: Int) {
                }
            }
        )
    }

    override fun onResume() {
        super.onResume()
        // Paired with the unregister in onStop, so device messages reach onDeviceInfo only between
        // onResume and onStop, and a return to the screen registers again.
        NativeCallBackMsg.getInstance().registerDeviceInfo(this)
        // The cached volume is applied before fresh package info is requested, so the buttons show
        // a state right away; a null cache value leaves all four buttons unchanged.
        currentVolue = BaseCtrl.getLaserVolueVlue(deviceId)
        BaseCtrl.getSweeperVoicePackageInfo(productId, deviceId)
        updateInfo(currentVolue)
    }

    override fun onStop() {
        super.onStop()
        NativeCallBackMsg.getInstance().unregisterDeviceInfo(this)
    }

    /**
     * Highlights one button: the chosen one gets the color_394EFA background and C9 text, the
     * other three get color_F5F5F5 and C4. Any other value, such as null or "3", matches no branch
     * and leaves the colors as they were. It calls requireView, so it must run only while the view
     * exists.
     */
    private fun updateInfo(volue: String?) {
        when (volue) {
            "0" -> {
                requireView().findViewById<TextView>(R.id.mute_tv).setBackgroundColor(resources.getColor(R.color.color_394EFA))
                requireView().findViewById<TextView>(R.id.low_tv).setBackgroundColor(resources.getColor(R.color.color_F5F5F5))
                requireView().findViewById<TextView>(R.id.middle_tv).setBackgroundColor(resources.getColor(R.color.color_F5F5F5))
                requireView().findViewById<TextView>(R.id.high_tv).setBackgroundColor(resources.getColor(R.color.color_F5F5F5))

                requireView().findViewById<TextView>(R.id.mute_tv).setTextColor(resources.getColor(R.color.C9_color))
                requireView().findViewById<TextView>(R.id.low_tv).setTextColor(resources.getColor(R.color.C4_color))
                requireView().findViewById<TextView>(R.id.middle_tv).setTextColor(resources.getColor(R.color.C4_color))
                requireView().findViewById<TextView>(R.id.high_tv).setTextColor(resources.getColor(R.color.C4_color))
            }
            "5" -> {
                requireView().findViewById<TextView>(R.id.mute_tv).setBackgroundColor(resources.getColor(R.color.color_F5F5F5))
                requireView().findViewById<TextView>(R.id.low_tv).setBackgroundColor(resources.getColor(R.color.color_394EFA))
                requireView().findViewById<TextView>(R.id.middle_tv).setBackgroundColor(resources.getColor(R.color.color_F5F5F5))
                requireView().findViewById<TextView>(R.id.high_tv).setBackgroundColor(resources.getColor(R.color.color_F5F5F5))

                requireView().findViewById<TextView>(R.id.mute_tv).setTextColor(resources.getColor(R.color.C4_color))
                requireView().findViewById<TextView>(R.id.low_tv).setTextColor(resources.getColor(R.color.C9_color))
                requireView().findViewById<TextView>(R.id.middle_tv).setTextColor(resources.getColor(R.color.C4_color))
                requireView().findViewById<TextView>(R.id.high_tv).setTextColor(resources.getColor(R.color.C4_color))
            }
            "9" -> {
                requireView().findViewById<TextView>(R.id.mute_tv).setBackgroundColor(resources.getColor(R.color.color_F5F5F5))
                requireView().findViewById<TextView>(R.id.low_tv).setBackgroundColor(resources.getColor(R.color.color_F5F5F5))
                requireView().findViewById<TextView>(R.id.middle_tv).setBackgroundColor(resources.getColor(R.color.color_394EFA))
                requireView().findViewById<TextView>(R.id.high_tv).setBackgroundColor(resources.getColor(R.color.color_F5F5F5))

                requireView().findViewById<TextView>(R.id.mute_tv).setTextColor(resources.getColor(R.color.C4_color))
                requireView().findViewById<TextView>(R.id.low_tv).setTextColor(resources.getColor(R.color.C4_color))
                requireView().findViewById<TextView>(R.id.middle_tv).setTextColor(resources.getColor(R.color.C9_color))
                requireView().findViewById<TextView>(R.id.high_tv).setTextColor(resources.getColor(R.color.C4_color))
            }
            "10" -> {
                requireView().findViewById<TextView>(R.id.mute_tv).setBackgroundColor(resources.getColor(R.color.color_F5F5F5))
                requireView().findViewById<TextView>(R.id.low_tv).setBackgroundColor(resources.getColor(R.color.color_F5F5F5))
                requireView().findViewById<TextView>(R.id.middle_tv).setBackgroundColor(resources.getColor(R.color.color_F5F5F5))
                requireView().findViewById<TextView>(R.id.high_tv).setBackgroundColor(resources.getColor(R.color.color_394EFA))

                requireView().findViewById<TextView>(R.id.mute_tv).setTextColor(resources.getColor(R.color.C4_color))
                requireView().findViewById<TextView>(R.id.low_tv).setTextColor(resources.getColor(R.color.C4_color))
                requireView().findViewById<TextView>(R.id.middle_tv).setTextColor(resources.getColor(R.color.C4_color))
                requireView().findViewById<TextView>(R.id.high_tv).setTextColor(resources.getColor(R.color.C9_color))
            }
        }
    }

    /**
     * Assigned in initViewModel; onDeviceInfo depends on it, so that setup must run before any
     * device message is forwarded.
     */
    private lateinit var viewModel: SettingViewModel
    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(SettingViewModel::class.java)
        // Starts loading the package list; the result is delivered through the laserSweeperAudios
        // observer below.
        viewModel.getLaserDeviceAudios()
        viewModel.deviceInfoLiveData.observe(this, object :
            Observer<Boolean> {
            override fun onChanged(aBoolean: Boolean?) {
            }
        })
        // true means a new volume value is available, so it is re-read from BaseCtrl and applied;
        // false or null is ignored.
        viewModel.laserSweeperVolueValue.observe(this, object : Observer<Boolean> {
            override fun onChanged(aBoolean: Boolean?) {
                if (aBoolean == true) {
                    currentVolue = BaseCtrl.getLaserVolueVlue(deviceId)
                    updateInfo(currentVolue)
                }
            }
        })

        // Reads three cache entries keyed by deviceId plus a suffix. For example, process "100"
        // sets isDownLoad; a later message "ok" with cmd "downloadAndApply" then requests package
        // info and clears the flag. A progress value such as "42" only refreshes the list.
        viewModel.laserSweeperDownloadVoice.observe(this, object : Observer<Boolean> {
            override fun onChanged(aBoolean: Boolean?) {
                if (aBoolean == true) {
                    val cmd = SweeperCtrl.mMemoryCache[deviceId+"cmd"]
                    val message = SweeperCtrl.mMemoryCache[deviceId+"message"]
                    val process = SweeperCtrl.mMemoryCache[deviceId+"process"]
                    if(process == "100"){
                        isDownLoad = true
                    }
                    if(process.isNotEmpty() && process != "0"){
                        mAdapter?.notifyDataSetChanged()
                    }
                    if(message == "ok" && cmd == "downloadAndApply" && isDownLoad == true){
                        BaseCtrl.getSweeperVoicePackageInfo(productId, deviceId)
                        isDownLoad = false
                    }
                    // The return skips the getVoicePackageInfo check below, after the toast and
                    // list refresh.
                    if(message == "fail"){
                        ToastUtil.showToast(
                            activity,
                            resources.getString(R.string.SH_Cleaner_VoicePrompts_Language_FailtoDownload)
                        )
                        mAdapter?.notifyDataSetChanged()
                        return
                    }
                    // A successful package-info reply refreshes the list so it reflects the
                    // device's current package.
                    if(message == "ok" && cmd == "getVoicePackageInfo"){
                        mAdapter?.notifyDataSetChanged()
                    }
                }
            }
        })

        // Like the other observers this one is tied to the fragment lifecycle, so it is removed
        // when the fragment is destroyed; a null bean throws at the !! below.
        viewModel.laserSweeperAudios.observe(this, object : Observer<AudiosBean> {
            override fun onChanged(bean: AudiosBean?) {
                    dataBean = bean!!
                    // Replaces the list wholesale; audioList must be an ArrayList at runtime or
                    // the cast throws.
                    dataList=dataBean.audioList as ArrayList<AudiosBean.AudioLisBean>
                    mAdapter!!.setData(dataList)
                    mAdapter?.notifyDataSetChanged()
                }
        })
        return viewModel
    }

    override fun onDeviceInfo(proId: String?, mDeviceId: String?, mMsg: String?) {
        // Messages for other devices are dropped; proId is not used in the check.
        if(deviceId == mDeviceId){
            viewModel.onDeviceInfo(mDeviceId,mMsg)
        }
    }

    override fun onBack(): Boolean {
        // Pops the hosting activity's back stack and returns true to report the press as handled.
        activity?.supportFragmentManager?.popBackStack()
        return true
    }

    /**
     * Sends the chosen bean's url, fileid and md5 to the device; position is not used. The
     * download observer above handles the cache entries that follow.
     */
    override fun onCallBackClickVoicePackage(position: Int, bean: AudiosBean.AudioLisBean) {
        val url = bean.url
        val md5 = bean.md5
        val fileid = bean.fileid
        BaseCtrl.setSweeperVoicePackage(productId, deviceId, url, fileid, md5)
    }
}
