/*
 * Shows and edits a camera's advanced settings: motion (PIR) detection and its time window,
 * mirror/flip, IR cut, mains frequency, and links to other setting pages. upDeviceView fills the
 * switches and labels from values cached in ipcCtrl.mMemoryCache under deviceId plus a suffix.
 * User changes go straight to the device through ipcCtrl send calls. Device messages reach
 * onDeviceInfo while the fragment is between onResume and onStop, and are handed to the view
 * model, whose deviceInfoLiveData observer re-runs upDeviceView. The PIR flags and the four time
 * fields are shared by the switch listeners, the time dialog callback and upDeviceView, and
 * sendSetPirTiming always sends all of them together.
 */
package com.jallevan.setting.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.base.LogCtrl
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.base.utils.MyUtil
import com.bottompopmenu.BottomMenuFragment
import com.bottompopmenu.MenuItem
import com.custom.SwitchButton
import com.jallevan.ipcCtrl
import com.jallevan.setting.TimingWheelDialog
import com.jallevan.viewmodel.SetVideoViewModel
import com.module.ipc.R
import com.lorvinix.BaseViewModel

import org.json.JSONException
import org.json.JSONObject

/**
 * Receives device messages through DeviceInfoCallBack and picked times from TimingWheelDialog
 * through onBirthCallBack.
 */
class AdvanceFragment : SetMvvmBaseFragment(), DeviceInfoCallBack, TimingWheelDialog.onSetCallBack {

    private val LOG = LogCtrl.getLog()
    /**
     * PIR enable flag, 0 or 1, sent as is by sendSetPirTiming; set by the motion switch and by
     * upDeviceView.
     */
    private var MotionDetectionvEN = 0;
    /**
     * Whether the begin/end window applies, 0 or 1; turning motion detection off leaves this value
     * unchanged, so the packet still carries the previous value.
     */
    private var timeEN = 0;
    /**
     * Default window is 6:00 to 12:00 until upDeviceView reads a stored window or the user picks
     * times; each of the four values is sent as one byte.
     */
    private var beginHour = 6;
    private var endHour = 12;
    private var beginMin = 0;
    private var endMin = 0;
    /**
     * Tags passed to the time dialog and returned in onBirthCallBack to tell which end of the
     * window was picked.
     */
    private val START = "START"
    private val END = "END"
    private var isChangeTime = false
    /**
     * Cached mains frequency code; "0" means 50Hz both for the label and for the menu's checked
     * item.
     */
    private var videoFran: String? = "0"
    /**
     * 管理 ViewModel
     */
    private lateinit var viewModel: SetVideoViewModel

    override fun getLayoutId(): Int {
        return R.layout.frag_ipc_set_advance
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Read from the fragment arguments; used to build the cache keys and as the target of every
     * ipcCtrl command.
     */
    var deviceId: String? = null
    var productId: String? = null

    override fun initData() {
        super.initData()
    }

    override fun onResume() {
        super.onResume()
        // Callbacks are received only from resume to stop; the cache is re-read on each resume so
        // the page reflects changes made on child pages.
        NativeCallBackMsg.getInstance().registerDeviceInfo(this);
        upDeviceView()
    }

    override fun onStop() {
        super.onStop()
        NativeCallBackMsg.getInstance().unregisterDeviceInfo(this);
    }

    override fun initView() {
        super.initView()
        if (arguments != null) {
            deviceId = arguments?.getString("deviceId");
            productId = arguments?.getString("productId");
        }
        requireView().findViewById<ImageButton>(R.id.set_advance_back_llt)
            .setOnClickListener {
                activity?.supportFragmentManager?.popBackStack()
            }
        // Each toggle sends the full PIR mode at once; when turned on, the time row reappears and
        // the window row follows the current time switch.
        requireView().findViewById<SwitchButton>(R.id.IPC_Advance_MotionDetectionv_sbtn)
            .setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
                override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
                    if (isChecked) {
                        MotionDetectionvEN = 1
                        sendSetPirTiming()
                        requireView().findViewById<RelativeLayout>(R.id.IPC_Advance_time_rlt).setVisibility(
                            View.VISIBLE)
                        val mTimeSbtn =
                            requireView().findViewById<SwitchButton>(R.id.IPC_Advance_time_sbtn)
                        if (mTimeSbtn.isChecked()) {
                            requireView().findViewById<RelativeLayout>(R.id.IPC_Advance_timeset_rlt).setVisibility(
                                View.VISIBLE)
                        } else {
                            requireView().findViewById<RelativeLayout>(R.id.IPC_Advance_timeset_rlt).setVisibility(
                                View.GONE)
                        }
                    } else {
                        // Turning off hides both the time switch row and the window row.
                        MotionDetectionvEN = 0
                        sendSetPirTiming()
                        requireView().findViewById<RelativeLayout>(R.id.IPC_Advance_timeset_rlt).setVisibility(
                            View.GONE)
                        requireView().findViewById<RelativeLayout>(R.id.IPC_Advance_time_rlt).setVisibility(
                            View.GONE)
                    }
                }

            })
        // Toggling the schedule resends the PIR mode and shows or hides the begin/end row.
        requireView().findViewById<SwitchButton>(R.id.IPC_Advance_time_sbtn)
            .setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
                override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
                    if (isChecked) {
                        timeEN = 1
                        sendSetPirTiming()
                        requireView().findViewById<RelativeLayout>(R.id.IPC_Advance_timeset_rlt).setVisibility(
                            View.VISIBLE)
                    } else {
                        timeEN = 0
                        sendSetPirTiming()
                        requireView().findViewById<RelativeLayout>(R.id.IPC_Advance_timeset_rlt).setVisibility(
                            View.GONE)
                    }
                }
            })
        // Opens the picker at the current begin time; the result returns through onBirthCallBack
        // with START.
        requireView().findViewById<LinearLayout>(R.id.IPC_Advance_timesetBegin_llt).setOnClickListener {
            val TimingWheelDialog = TimingWheelDialog()
            val activity = getActivity() as Context
            val dialog = TimingWheelDialog.InitDialog(activity, this, beginHour, beginMin, START)
            dialog?.show()
        }
        // Same as the begin picker but seeded with the end time and tagged END; the dialog is
        // force-unwrapped here.
        requireView().findViewById<LinearLayout>(R.id.IPC_Advance_timesetEnd_llt).setOnClickListener {
            val TimingWheelDialog = TimingWheelDialog()
            val activity = getActivity() as Context
            val dialog = TimingWheelDialog.InitDialog(activity, this, endHour, endMin, END)
            dialog!!.show()
        }
        requireView().findViewById<RelativeLayout>(R.id.IPC_Advance_mov_rlt).setOnClickListener {
            starFragment( MovFragment()  )
        }
        requireView().findViewById<RelativeLayout>(R.id.IPC_Advance_ku_rlt).setOnClickListener {
            starFragment( CryDetFragment()  )
        }
        // Mirror and flip are always set together to the same value, matching upDeviceView, which
        // shows the switch on only when both are cached as "1".
        requireView().findViewById<SwitchButton>(R.id.IPC_Advance_VideoFlip_sbtn).setOnCheckedChangeListener{ button, isChecked ->
            if (isChecked){
                ipcCtrl.sendSetMirrorFlip(productId, deviceId, 1,1);
            }else{
                ipcCtrl.sendSetMirrorFlip(productId, deviceId, 0,0);
            }
        }
        // Sends IR cut as 1 when on and 0 when off.
        requireView().findViewById<SwitchButton>(R.id.IPC_Advance_ye_sbtn).setOnCheckedChangeListener{ button, isChecked ->
            if (isChecked){
                ipcCtrl.sendSetIRcut(productId, deviceId, 1);
            }else{
                ipcCtrl.sendSetIRcut(productId, deviceId, 0);
            }
        }

        requireView().findViewById<RelativeLayout>(R.id.IPC_Advance_ChangeWiFi_rlt).setOnClickListener {
            starFragment( ChangeWiFiFragment()  )
        }
        requireView().findViewById<RelativeLayout>(R.id.IPC_Advance_SDSettings_rlt).setOnClickListener {
            starFragment( SDSettingFragment()  )
        }
        // The check mark comes from the cached code; picking item 0 sends 0 (50Hz) and item 1
        // sends 1 (60Hz), and the label changes only when upDeviceView re-reads the cache.
        requireView().findViewById<RelativeLayout>(R.id.IPC_Advance_video_rlt).setOnClickListener {
            val check50hz = videoFran.equals("0")
            BottomMenuFragment(getActivity() as Activity, getString(R.string.SH_General_Cancel))
                .addMenuItems(MenuItem("50Hz", MenuItem.MenuItemStyle.LEFT_TEXT_RIGHT_CHECK, check50hz))
                .addMenuItems(MenuItem("60Hz", MenuItem.MenuItemStyle.LEFT_TEXT_RIGHT_CHECK, !check50hz))
                .setOnItemClickListener { itemView, position ->
                    if (position == 0){
                        ipcCtrl.sendFrequenceHz(productId, deviceId,0)
                    }else if (position == 1){
                        ipcCtrl.sendFrequenceHz(productId, deviceId,1)
                    }
                }
                .show()
        }
    }

    /**
     * The child page gets this fragment's own arguments bundle, so it sees the same deviceId and
     * productId; the replace is put on the back stack so back returns here.
     */
    fun starFragment(starFragment: Fragment) {
        starFragment.arguments = getArguments()
        val fragmentTransaction: FragmentTransaction? = getActivity()?.getSupportFragmentManager()?.beginTransaction()
        // The force-unwrap throws if the fragment is not attached to an activity.
        fragmentTransaction!!.setTransition(4099)
        fragmentTransaction.replace(R.id.ipc_set_fram, starFragment)
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commit()
    }

    /**
     * Consumes the back press by popping the fragment back stack instead of letting the host
     * handle it.
     */
    override fun onBack(): Boolean {
        activity?.supportFragmentManager?.popBackStack()
        return true
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(SetVideoViewModel::class.java)
        // Every emission of deviceInfoLiveData refreshes the whole page from the cache, whatever
        // the emitted value.
        viewModel.deviceInfoLiveData.observe(this as LifecycleOwner, Observer<Boolean?> {
            upDeviceView()
        })
        return viewModel
    }

    override fun onDeviceInfo(proId: String?, mDeviceId: String?, mMsg: String?) {
        LOG.d("mDeviceId :"+mDeviceId+" mMsg: "+mMsg)
        // Messages for other devices are only logged; matching ones go to the view model.
        if (mDeviceId == deviceId) {
            viewModel.onUpdateDefDeviceInfo(deviceId, mMsg);
        }
    }

    override fun onDeviceStatus(deviceId: String?, status: Int) {

    }

    //PIR设置
    @SuppressLint("SetTextI18n")
    private fun upDeviceView() {
        // Only JSONException is caught, so a bad motion-detection entry stops the refresh after
        // the flip, IR and frequency views are already set.
        try {
            val mir = ipcCtrl.mMemoryCache[deviceId + "v_m_s"]
            val fil = ipcCtrl.mMemoryCache[deviceId + "v_f_s"]
            requireView().findViewById<SwitchButton>(R.id.IPC_Advance_VideoFlip_sbtn).isChecked =
                mir.equals("1") && fil.equals("1")
            val yeStaus = ipcCtrl.mMemoryCache[deviceId + "ir_en"]
            requireView().findViewById<SwitchButton>(R.id.IPC_Advance_ye_sbtn).isChecked =
                yeStaus.equals("1")

            videoFran = ipcCtrl.mMemoryCache[deviceId + "v_f"]
            // Any value other than "0", including a missing entry, shows 60Hz.
            if (videoFran == "0") {
                requireView().findViewById<TextView>(R.id.IPC_Advance_video_tv).text = "50Hz"
            }else{
                requireView().findViewById<TextView>(R.id.IPC_Advance_video_tv).text = "60Hz"
            }


            val value = ipcCtrl.mMemoryCache[deviceId + "md_det"]

            // The motion-detection entry is JSON with s (enabled), tm_s (window on) and tm_r
            // (packed window).
            val jsonObject = JSONObject(value)

            val mPirStatus = jsonObject.getInt("s")
            val mPirTime = jsonObject.getInt("tm_s")
            if (mPirStatus == 1) {
                MotionDetectionvEN = 1
                timeEN = if (mPirTime == 1) 1 else 0
                if (mPirTime == 1) {
                    // tm_r packs begin hour, begin minute, end hour and end minute into one int
                    val timeByte = MyUtil.intToByteArray(jsonObject.getInt("tm_r"))
                    // Bytes are read back in the same index order that sendSetPirTiming writes
                    // them.
                    beginHour = timeByte[0].toInt()
                    beginMin = timeByte[1].toInt()
                    endHour = timeByte[2].toInt()
                    endMin = timeByte[3].toInt()
                }
                requireView().findViewById<SwitchButton>(R.id.IPC_Advance_MotionDetectionv_sbtn).isChecked = true
                requireView().findViewById<RelativeLayout>(R.id.IPC_Advance_time_rlt).visibility =
                    View.VISIBLE
                if (mPirTime == 1) {
                    timeEN = 1
                    requireView().findViewById<SwitchButton>(R.id.IPC_Advance_time_sbtn).isChecked = true
                    requireView().findViewById<RelativeLayout>(R.id.IPC_Advance_timeset_rlt).visibility =
                        View.VISIBLE
                    // Pads to two digits, e.g. 6 becomes "06" and 12 stays "12".
                    val beginHours = if (beginHour < 10) {
                        "0$beginHour"
                    } else {
                        "" + beginHour
                    }

                    val beginMins = if (beginMin < 10) {
                        "0$beginMin"
                    } else {
                        "" + beginMin
                    }

                    val endHours = if (endHour < 10) {
                        "0$endHour"
                    } else {
                        "" + endHour
                    }

                    val endMins = if (endMin < 10) {
                        "0$endMin"
                    } else {
                        "" + endMin
                    }

                    // Must run after the four fields are updated above, since it compares them.
                    initEndTitle()
                    requireView().findViewById<TextView>(R.id.IPC_Advance_timesetBegin_tv).text = "$beginHours:$beginMins"
                    requireView().findViewById<TextView>(R.id.IPC_Advance_timesetEnd_tv).text = "$endHours:$endMins"
                } else {
                    timeEN = 0
                    requireView().findViewById<RelativeLayout>(R.id.IPC_Advance_timeset_rlt).visibility =
                        View.GONE
                }
            } else if (mPirStatus == 0) {
                MotionDetectionvEN = 0
                requireView().findViewById<SwitchButton>(R.id.IPC_Advance_time_sbtn).isChecked = false
                requireView().findViewById<SwitchButton>(R.id.IPC_Advance_MotionDetectionv_sbtn).isChecked = false
                requireView().findViewById<RelativeLayout>(R.id.IPC_Advance_time_rlt).visibility =
                    View.GONE
                requireView().findViewById<RelativeLayout>(R.id.IPC_Advance_timeset_rlt).visibility =
                    View.GONE
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Compares both times as minutes since midnight; e.g. begin 22:30 is 1350 and end 6:00 is 360,
     * so 1350 > 360 picks the SH_General_Timer_EndMore title, while equal times keep the normal
     * one.
     */
    private fun initEndTitle() {
        if (beginHour * 60 + beginMin > endHour * 60 + endMin) {
            requireView().findViewById<TextView>(R.id.IPC_Advance_timesetEndTitle).text =
                getString(R.string.SH_General_Timer_EndMore)
        } else {
            requireView().findViewById<TextView>(R.id.IPC_Advance_timesetEndTitle).text =
                getString(R.string.SH_General_Timer_End)
        }
    }

    /**
     * Any type other than START is treated as the end time; the label shows the strings as given,
     * while parseInt throws NumberFormatException on non-numeric text.
     */
    override fun onBirthCallBack(hour: String, minute: String, type: String) {
        isChangeTime = true
        if (START == type) {
            requireView().findViewById<TextView>(R.id.IPC_Advance_timesetBegin_tv).text =
                "$hour:$minute"
            beginHour = Integer.parseInt(hour)
            beginMin = Integer.parseInt(minute)
        } else {
            requireView().findViewById<TextView>(R.id.IPC_Advance_timesetEnd_tv).text =
                "$hour:$minute"
            endHour = Integer.parseInt(hour)
            endMin = Integer.parseInt(minute)
        }

        // The title is refreshed before sending so it matches the window that goes to the device.
        initEndTitle()
        sendSetPirTiming()

    }

    /**
     * Packs begin hour, begin minute, end hour and end minute into bytes 0 to 3, e.g. 6:00 to
     * 12:00 gives [6, 0, 12, 0]; the resulting int depends on MyUtil's byte order.
     */
    fun sendSetPirTiming() {
        val byteArray = ByteArray(4)
        byteArray[0] = beginHour.toByte()
        byteArray[1] = beginMin.toByte()
        byteArray[2] = endHour.toByte()
        byteArray[3] = endMin.toByte()
        // Both flags travel with the window, so every switch toggle or time pick resends the
        // complete schedule.
        ipcCtrl.sendSetPirMode(productId, deviceId, MotionDetectionvEN, timeEN, MyUtil.byteArrayToInt(byteArray))
    }
}
