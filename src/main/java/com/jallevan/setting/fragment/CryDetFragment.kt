/*
 * Shows and edits one camera's cry-detection settings: the on/off switch, an optional daily time
 * window, and a sensitivity level. upDeviceView reads these settings from the JSON cached in
 * ipcCtrl.mMemoryCache under deviceId + "cry_det". It runs on every onResume and whenever the view
 * model's deviceInfoLiveData emits. Native device messages arrive through onDeviceInfo while the
 * fragment is registered, and are forwarded to the view model. The enable flag, schedule flag,
 * begin/end time and sensitivity are fields shared by the refresh and the user handlers. Each edit
 * updates a field and then sendSetCryDetTiming sends all of them together, so every send carries
 * the latest value of each. Sensitivity changes are also sent on their own through
 * sendSetCryDetSenMode.
 */
package com.jallevan.setting.fragment

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView

import androidx.lifecycle.Observer

import com.PublicTimingWheelDialog
import com.base.LogCtrl
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.base.utils.CGI
import com.base.utils.MyUtil
import com.bottompopmenu.BottomMenuFragment
import com.bottompopmenu.MenuItem
import com.custom.SwitchButton
import com.jallevan.ipcCtrl
import com.jallevan.viewmodel.SetVideoViewModel
import com.module.ipc.R
import com.lorvinix.BaseViewModel

import org.json.JSONException
import org.json.JSONObject

/**
 * Implements DeviceInfoCallBack so NativeCallBackMsg can deliver device messages to it. Implements
 * onSetCallBack so the time wheel dialog reports the picked time back through onTimeBirthCallBack.
 */
class CryDetFragment : SetMvvmBaseFragment(), DeviceInfoCallBack,
    PublicTimingWheelDialog.onSetCallBack {
    /**
     * Cry-detection enable flag, 1 for on and 0 for off. It comes from the cached "s" value or the
     * main switch, and is sent as the enable argument of sendSetCryDetTimingMode.
     */
    private var MotionDetectionvEN = 0
    /**
     * Begin time defaults to 00:00 and end time to 23:59. Until the cache supplies a window, the
     * default therefore covers nearly the whole day.
     */
    private var beginHour = 0
    private var beginMin = 0
    internal var deviceId: String? = null
    /**
     * Reset to false on every onResume and set to true whenever a time is picked in the wheel
     * dialog.
     */
    private var isChangeTime = false
    internal var productId: String? = null
    /**
     * Schedule flag, 1 when the time-window switch is on; it comes from the cached "tm_s" value or
     * the schedule switch.
     */
    private var timeEN = 0
    private lateinit var viewModel: SetVideoViewModel
    /**
     * Sensitivity level, on two scales. Products where CGI.isAiCryDetSen is true use 0 for low and
     * 1 for high. Other products use bands: up to 3 is low, 4 to 6 is medium, 7 to 9 is high. The
     * default 6 shows as medium.
     */
    internal var crySenEnable = 6
    private var endHour = 23
    private var endMin = 59
    private val LOG = LogCtrl.getLog()
    /**
     * Tags passed to the wheel dialog and returned in onTimeBirthCallBack, so the callback knows
     * which end of the window was edited.
     */
    private val END = "END"
    private val START = "START"
    override fun getLayoutId(): Int {
        return R.layout.frag_ipc_set_cry
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    public override fun initData() {
        super.initData()
    }

    /**
     * Registration here pairs with unregistration in onStop, so device messages reach this
     * fragment only from resume until stop.
     */
    public override fun onResume() {
        super.onResume()
        NativeCallBackMsg.getInstance().registerDeviceInfo(this)
        isChangeTime = false
        // Redraws from the cache on each resume, so values cached while the fragment was stopped
        // are shown without waiting for a new message.
        upDeviceView()
    }

    public override fun onStop() {
        super.onStop()
        NativeCallBackMsg.getInstance().unregisterDeviceInfo(this)
    }

    public override fun initView() {
        super.initView()
        // deviceId and productId stay null when no arguments were passed. Both are then sent as
        // null and used in the cache key.
        if (arguments != null) {
            deviceId = arguments!!.getString("deviceId")
            productId = arguments!!.getString("productId")
            LOG.d("deviceId: $deviceId productId:$productId")
        }
        (requireView().findViewById<View>(R.id.IPC_Advance_MotionDetectionv_sbtn) as SwitchButton).setOnCheckedChangeListener(
            object : SwitchButton.OnCheckedChangeListener {
                // Each toggle sends the full configuration at once with the new enable flag.
                // Turning detection off also hides the schedule rows. Both branches keep the
                // sensitivity row hidden.
                override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
                    if (isChecked) {
                        MotionDetectionvEN = 1
                        sendSetCryDetTiming()
                        requireView().findViewById<View>(R.id.IPC_Advance_cryDet_rlt)
                            .visibility = View.GONE
                        requireView().findViewById<View>(R.id.IPC_Advance_time_rlt).visibility =
                            View.VISIBLE
                    } else {
                        MotionDetectionvEN = 0
                        sendSetCryDetTiming()
                        requireView().findViewById<View>(R.id.IPC_Advance_cryDet_rlt)
                            .visibility = View.GONE
                        requireView().findViewById<View>(R.id.IPC_Advance_time_rlt).visibility =
                            View.GONE
                        requireView().findViewById<View>(R.id.IPC_Advance_timeset_rlt).visibility =
                            View.GONE
                    }
                }
            })
        (requireView().findViewById<View>(R.id.IPC_Advance_time_sbtn) as SwitchButton).setOnCheckedChangeListener(
            object : SwitchButton.OnCheckedChangeListener {
                // Toggling the schedule only shows or hides the begin/end pickers and resends the
                // configuration. The stored begin/end values are kept and go out in every send
                // either way.
                override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
                    if (isChecked) {
                        timeEN = 1
                        sendSetCryDetTiming()
                        requireView().findViewById<View>(R.id.IPC_Advance_timeset_rlt)
                            .visibility = View.VISIBLE
                    } else {
                        timeEN = 0
                        sendSetCryDetTiming()
                        requireView().findViewById<View>(R.id.IPC_Advance_timeset_rlt)
                            .visibility = View.GONE
                    }
                }
            })
        requireView().findViewById<View>(R.id.IPC_Advance_timesetBegin_llt)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // The dialog is pre-filled with the current begin time without zero padding,
                    // so 7:05 is passed as "7:5". The START tag routes the result to the begin
                    // fields.
                    val dialog = PublicTimingWheelDialog().InitDialog(
                        activity,
                        this@CryDetFragment,
                        "$beginHour:$beginMin",
                        START
                    )
                    dialog?.show()
                }
            })
        requireView().findViewById<View>(R.id.IPC_Advance_timesetEnd_llt)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Same as the begin picker, but pre-filled with the end time and tagged END.
                    PublicTimingWheelDialog().InitDialog(
                        activity,
                        this@CryDetFragment,
                        "$endHour:$endMin",
                        END
                    )
                        .show()
                }
            })
        requireView().findViewById<View>(R.id.set_advance_back_llt)
            .setOnClickListener(object : View.OnClickListener {
                // Pops this fragment off the back stack; nothing happens when the fragment is no
                // longer attached to an activity.
                override fun onClick(view: View) {
                    if (activity != null) {
                        activity!!.supportFragmentManager.popBackStack()
                    }
                }
            })

        requireView().findViewById<View>(R.id.IPC_Advance_cryDet_rlt)
            .setOnClickListener(object : View.OnClickListener {
                // Builds a bottom menu whose check mark reflects the current crySenEnable. The
                // number of items and the values they send depend on which sensitivity scale the
                // product uses.
                override fun onClick(view: View) {
                    var isLowChecked = false
                    var isMediumChecked = false
                    var isHighChecked = false
                    // AI scale with two items: index 0 stores and sends 0 (low), index 1 stores
                    // and sends 1 (high). Any other stored value leaves both items unchecked.
                    if (CGI.isAiCryDetSen(productId)) {
                        if (crySenEnable == 0) {
                            isLowChecked = true
                            isMediumChecked = false
                            isHighChecked = false
                        } else if (crySenEnable == 1) {
                            isLowChecked = false
                            isMediumChecked = false
                            isHighChecked = true
                        }
                        BottomMenuFragment(activity, getString(R.string.SH_General_Cancel))
                            .addMenuItems(
                                MenuItem(
                                    getString(R.string.SH_General_Sensitivity_L),
                                    MenuItem.MenuItemStyle.LEFT_TEXT_RIGHT_CHECK,
                                    isLowChecked
                                )
                            )
                            .addMenuItems(
                                MenuItem(
                                    getString(R.string.SH_General_Sensitivity_H),
                                    MenuItem.MenuItemStyle.LEFT_TEXT_RIGHT_CHECK,
                                    isHighChecked
                                )
                            )
                            .setOnItemClickListener(object :
                                BottomMenuFragment.OnItemClickListener {
                                override fun onItemClick(view: TextView, index: Int) {
                                    if (index == 0) {
                                        crySenEnable = 0
                                        requireView().findViewById<TextView>(R.id.IPC_Advance_cryDet_tv)
                                            .setText(R.string.SH_General_Sensitivity_L)
                                        // The third argument is 1 in every sensitivity send in
                                        // this fragment; only the level argument changes.
                                        ipcCtrl.sendSetCryDetSenMode(
                                            productId,
                                            deviceId,
                                            1,
                                            0
                                        )
                                    } else if (index == 1) {
                                        crySenEnable = 1
                                        requireView().findViewById<TextView>(R.id.IPC_Advance_cryDet_tv)
                                            .setText(R.string.SH_General_Sensitivity_H)
                                        ipcCtrl.sendSetCryDetSenMode(
                                            productId,
                                            deviceId,
                                            1,
                                            1
                                        )
                                    }
                                }
                            }).show()
                    } else {
                        // Maps the stored level to a band. For example, 5 checks medium and 8
                        // checks high. A value above 9 matches no band and leaves every item
                        // unchecked.
                        if (crySenEnable <= 3) {
                            isLowChecked = true
                            isMediumChecked = false
                            isHighChecked = false
                        } else if (crySenEnable > 3 && crySenEnable <= 6) {
                            isLowChecked = false
                            isMediumChecked = true
                            isHighChecked = false
                        } else if (crySenEnable > 6 && crySenEnable <= 9) {
                            isLowChecked = false
                            isMediumChecked = false
                            isHighChecked = true
                        }
                        BottomMenuFragment(activity, getString(R.string.SH_General_Cancel))
                            .addMenuItems(
                                MenuItem(
                                    getString(R.string.SH_General_Sensitivity_L),
                                    MenuItem.MenuItemStyle.LEFT_TEXT_RIGHT_CHECK,
                                    isLowChecked
                                )
                            )
                            .addMenuItems(
                                MenuItem(
                                    getString(R.string.SH_General_Sensitivity_M),
                                    MenuItem.MenuItemStyle.LEFT_TEXT_RIGHT_CHECK,
                                    isMediumChecked
                                )
                            )
                            .addMenuItems(
                                MenuItem(
                                    getString(R.string.SH_General_Sensitivity_H),
                                    MenuItem.MenuItemStyle.LEFT_TEXT_RIGHT_CHECK,
                                    isHighChecked
                                )
                            )
                            .setOnItemClickListener(object :
                                BottomMenuFragment.OnItemClickListener {
                                // Picking a band stores and sends the top of that band: 3, 6 or 9.
                                // The next refresh and the next menu open therefore place it back
                                // in the same band.
                                override fun onItemClick(view: TextView, index: Int) {
                                    if (index == 0) {
                                        crySenEnable = 3
                                        requireView().findViewById<TextView>(R.id.IPC_Advance_cryDet_tv)
                                            .setText(R.string.SH_General_Sensitivity_L)
                                        ipcCtrl.sendSetCryDetSenMode(
                                            productId,
                                            deviceId,
                                            1,
                                            3
                                        )
                                    } else if (index == 1) {
                                        crySenEnable = 6
                                        requireView().findViewById<TextView>(R.id.IPC_Advance_cryDet_tv)
                                            .setText(R.string.SH_General_Sensitivity_M)
                                        ipcCtrl.sendSetCryDetSenMode(
                                            productId,
                                            deviceId,
                                            1,
                                            6
                                        )
                                    } else if (index == 2) {
                                        crySenEnable = 9
                                        requireView().findViewById<TextView>(R.id.IPC_Advance_cryDet_tv)
                                            .setText(R.string.SH_General_Sensitivity_H)
                                        ipcCtrl.sendSetCryDetSenMode(
                                            productId,
                                            deviceId,
                                            1,
                                            9
                                        )
                                    }
                                }
                            }).show()
                    }
                }
            })
    }

    /**
     * Returning true reports the back press as handled after the pop.
     */
    override fun onBack(): Boolean {
        activity?.supportFragmentManager?.popBackStack()
        return true
    }

    /**
     * Observes with the fragment as lifecycle owner, so updates stop when the fragment is
     * destroyed. The Boolean value is ignored, and each emission just redraws from the cache.
     */
    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(SetVideoViewModel::class.java)
        viewModel.deviceInfoLiveData.observe(this, object :
            Observer<Boolean> {
            override fun onChanged(value: Boolean?) {
                upDeviceView()
            }
        })
        return viewModel
    }

    /**
     * Expects the cached JSON to hold the integer keys "s", "sen", "tm_s" and "tm_r". A malformed
     * entry or any missing key throws JSONException, which is caught after printing. Fields and
     * views already updated before the failing key keep their new values.
     */
    private fun upDeviceView() {
        var beginH: String
        var beginM: String
        var endM: String
        try {
            val jsonObject = JSONObject(ipcCtrl.mMemoryCache[deviceId + "cry_det"])
            val status = jsonObject.getInt("s")
            // crySenEnable is overwritten from the cache first, so the sensitivity label drawn at
            // the end uses the device's value.
            crySenEnable = jsonObject.getInt("sen")
            val time_s = jsonObject.getInt("tm_s")
            // Default labels of 00:00 and 23:59, shown when "tm_r" yields fewer than four bytes.
            var endH = "23"
            endM = "59"
            beginH = "00"
            beginM = "00"
            // tm_r packs begin hour, begin minute, end hour, end minute into one byte each
            val array = MyUtil.intToByteArray(jsonObject.getInt("tm_r"))
            // Only with at least four bytes are the begin/end fields replaced. Otherwise the
            // fields keep their previous values.
            if (array.size > 3) {
                beginHour = array[0].toInt()
                beginMin = array[1].toInt()
                endHour = array[2].toInt()
                endMin = array[3].toInt()
                // Pads to two digits: 7 becomes "07", while 12 stays "12" through toString.
                beginH = (if (beginHour < 10) "0$beginHour" else beginHour).toString() + ""
                beginM = (if (beginMin < 10) "0$beginMin" else beginMin).toString() + ""
                endH = (if (endHour < 10) "0$endHour" else endHour).toString() + ""
                endM = (if (endMin < 10) "0$endMin" else endMin).toString() + ""
                // Runs after all four fields are updated, so the end-title check compares the
                // cached window rather than old values.
                initEndTitle()
            }
            (requireView().findViewById<View>(R.id.IPC_Advance_timesetBegin_tv) as TextView).text =
                "$beginH:$beginM"
            (requireView().findViewById<View>(R.id.IPC_Advance_timesetEnd_tv) as TextView).text =
                "$endH:$endM"
            // With status 1, the main switch is turned on and the schedule row is shown. "tm_s"
            // then decides whether the begin/end pickers are visible. A status other than 0 or 1
            // leaves the switches and rows unchanged.
            if (status == 1) {
                MotionDetectionvEN = 1
                (requireView().findViewById<View>(R.id.IPC_Advance_MotionDetectionv_sbtn) as SwitchButton).isChecked =
                    true
                requireView().findViewById<View>(R.id.IPC_Advance_time_rlt).visibility =
                    View.VISIBLE
                requireView().findViewById<View>(R.id.IPC_Advance_cryDet_rlt).visibility =
                    View.GONE
                if (time_s == 1) {
                    timeEN = 1
                    (requireView().findViewById<View>(R.id.IPC_Advance_time_sbtn) as SwitchButton).isChecked =
                        true
                    requireView().findViewById<View>(R.id.IPC_Advance_timeset_rlt).visibility =
                        View.VISIBLE
                } else {
                    timeEN = 0
                    requireView().findViewById<View>(R.id.IPC_Advance_timeset_rlt).visibility =
                        View.GONE
                }
            } else if (status == 0) {
                // With status 0, both switches are turned off and every dependent row is hidden,
                // matching what the main switch's off branch shows.
                MotionDetectionvEN = 0
                (requireView().findViewById<View>(R.id.IPC_Advance_time_sbtn) as SwitchButton).isChecked =
                    false
                (requireView().findViewById<View>(R.id.IPC_Advance_MotionDetectionv_sbtn) as SwitchButton).isChecked =
                    false
                requireView().findViewById<View>(R.id.IPC_Advance_time_rlt).visibility =
                    View.GONE
                requireView().findViewById<View>(R.id.IPC_Advance_timeset_rlt).visibility =
                    View.GONE
                requireView().findViewById<View>(R.id.IPC_Advance_cryDet_rlt).visibility =
                    View.GONE
            }

            // The label uses the same scale choice and bands as the sensitivity menu, so the label
            // and the checked item agree.
            if (CGI.isAiCryDetSen(productId)) {
                if (crySenEnable == 0) {
                    (requireView().findViewById<View>(R.id.IPC_Advance_cryDet_tv) as TextView).setText(
                        R.string.SH_General_Sensitivity_L
                    )
                } else if (crySenEnable == 1) {
                    (requireView().findViewById<View>(R.id.IPC_Advance_cryDet_tv) as TextView).setText(
                        R.string.SH_General_Sensitivity_H
                    )
                }
            } else {
                if (crySenEnable <= 3) {
                    (requireView().findViewById<View>(R.id.IPC_Advance_cryDet_tv) as TextView).setText(
                        R.string.SH_General_Sensitivity_L
                    )
                } else if (crySenEnable > 3 && crySenEnable <= 6) {
                    (requireView().findViewById<View>(R.id.IPC_Advance_cryDet_tv) as TextView).setText(
                        R.string.SH_General_Sensitivity_M
                    )
                } else if (crySenEnable > 6 && crySenEnable <= 9) {
                    (requireView().findViewById<View>(R.id.IPC_Advance_cryDet_tv) as TextView).setText(
                        R.string.SH_General_Sensitivity_H
                    )
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    /**
     * Device online/offline status is ignored by this screen.
     */
    override fun onDeviceStatus(deviceId: String?, status: Int) {}

    /**
     * Forwards only messages whose device id equals this fragment's deviceId; proId is not
     * compared.
     */
    override fun onDeviceInfo(proId: String?, mDeviceId: String?, mMsg: String?) {
        LOG.d("mDeviceId :$mDeviceId mMsg: $mMsg")
        if (mDeviceId == deviceId) {
            viewModel.onUpdateDefDeviceInfo(deviceId, mMsg)
        }
    }

    /**
     * A START tag updates the begin fields, and any other tag updates the end fields. hour and
     * minute are parsed with toInt, so a non-numeric string throws NumberFormatException. The end
     * title is refreshed and the full configuration is resent, so the new time takes effect with
     * the current flags and sensitivity.
     */
    override fun onTimeBirthCallBack(tag: String, hour: String, minute: String) {
        isChangeTime = true
        if (START == tag) {
            (requireView().findViewById<View>(R.id.IPC_Advance_timesetBegin_tv) as TextView).text =
                "$hour:$minute"
            beginHour = hour.toInt()
            beginMin = minute.toInt()
        } else {
            (requireView().findViewById<View>(R.id.IPC_Advance_timesetEnd_tv) as TextView).text =
                "$hour:$minute"
            endHour = hour.toInt()
            endMin = minute.toInt()
        }
        initEndTitle()
        sendSetCryDetTiming()
    }

    /**
     * The condition is true only when begin is strictly earlier than end in minutes since
     * midnight. For example, 08:00 (480) to 18:30 (1110) shows the plain end title. 22:00 (1320)
     * to 06:00 (360), or equal times such as 08:00 to 08:00, show the alternate end title.
     */
    private fun initEndTitle() {
        // An end time not after the begin time means the period ends on the next day
        if (beginHour * 60 + beginMin <= endHour * 60 + endMin && beginHour * 60 + beginMin != endHour * 60 + endMin) {
            (requireView().findViewById<View>(R.id.IPC_CryDet_timesetEndTitle) as TextView).setText(
                R.string.SH_General_Timer_End
            )
        } else {
            (requireView().findViewById<View>(R.id.IPC_CryDet_timesetEndTitle) as TextView).text =
                resources.getString(R.string.SH_General_Timer_EndMore)
        }
    }

    /**
     * Sends the enable flag, schedule flag, packed time window and sensitivity together; each user
     * change of any of these calls this method.
     */
    fun sendSetCryDetTiming() {
        // Pack begin/end hour and minute into one int, one byte each
        val b = ByteArray(4)
        // The byte order matches how upDeviceView reads "tm_r": index 0 is begin hour through
        // index 3 is end minute. For example, 22:30 to 06:15 is packed as [22, 30, 6, 15]. Hours
        // 0–23 and minutes 0–59 fit in a byte unchanged.
        b[3] = endMin.toByte()
        b[2] = endHour.toByte()
        b[1] = beginMin.toByte()
        b[0] = beginHour.toByte()
        ipcCtrl.sendSetCryDetTimingMode(
            productId,
            deviceId,
            MotionDetectionvEN,
            timeEN,
            MyUtil.byteArrayToInt(b),
            crySenEnable
        )
    }
}
