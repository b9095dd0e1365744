/*
 * Shows and edits general host settings for one device, named by the "deviceId" and "productId"
 * fragment arguments. On setup it loads the device bean, asks OV3Ctrl for the host configuration,
 * and passes three memory-cache entries to the view model. Every screen value is then drawn from
 * the CurrencyBean LiveData observed in initViewModel. Most switches and pickers write straight to
 * OV3Ctrl setters, while the arm/disarm notify switch goes through the view model. Registering in
 * onResume lets onDeviceInfo reread the cache when the device reports back. Because viewModel is
 * lateinit, initViewModel must run before initView, or the first viewModel access throws
 * UninitializedPropertyAccessException.
 */
package com.ov3.setting.fragment

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import com.base.analysis.DevicesBean
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.base.LogCtrl
import com.bottompopmenu.BottomMenuFragment
import com.bottompopmenu.MenuItem
import com.module.ov3.R
import com.lorvinix.BaseViewModel
import com.ov3.OV3Ctrl
import com.ov3.setting.mode.CurrencyBean
import com.ov3.setting.viewModel.SettingtOV3ViewModel
import com.view.SwitchButton

/**
 *
 * OV3更改其他设置页面
 */
class SettOV3CurrencySetFragment : SettOV3MvvmBaseFragment(),
    DeviceInfoCallBack {
    private val LOG = LogCtrl.getLog()
    override fun getLayoutId(): Int {
        return R.layout.frag_ov3_set_currency
    }

    /**
     * Assigned only in initViewModel; both initView and onDeviceInfo use it.
     */
    private lateinit var viewModel: SettingtOV3ViewModel

    /**
     * Both ids are read from the arguments in initView and stay null if they are missing. A null
     * deviceId still builds cache keys, because Kotlin's nullable string concatenation gives
     * "null" followed by the suffix.
     */
    private var deviceId: String? = null
    private var productId: String? = null

    //设备信息
    var ac: DevicesBean.ListBean? = null

    //Duration选项
    var mDurationMin1Array: MutableList<String>? = null

    /**
     * Builds the five duration labels "1 <unit>" through "5 <unit>", so entry i stands for i + 1
     * minutes. updateDurationFran and the duration picker both depend on this offset.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val str = getString(R.string.SH_OV300_Set_Gneral_DurationMin)
        mDurationMin1Array = arrayOf(
            "1 $str", "2 $str", "3 $str",
            "4 $str", "5 $str"
        ).toMutableList()
    }

    override fun onResume() {
        super.onResume()
        // Registers this fragment as the device-info callback every time it resumes, so
        // onDeviceInfo gets device messages while the page is shown.
        NativeCallBackMsg.getInstance().setDeviceInfo(this)

    }
    override fun initView() {
        super.initView()
        //获取SN
        if (arguments != null){
            deviceId = arguments?.getString("deviceId")
            productId = arguments?.getString("productId")
        }
        // Can return null. In that case the arm/disarm switch keeps its layout default and its
        // listener does nothing.
        ac = OV3Ctrl.getAccountMger().getDeviceBean(deviceId)
        // Requests the host configuration. Refreshed values reach this page through onDeviceInfo
        // when an "IS" message for this device arrives.
        OV3Ctrl.onGetHostConf(productId,deviceId)
        //更改对应的UI
        ac?.apply {
            // Only a value of exactly 1 checks the switch; any other value, including 0, leaves it
            // unchecked.
            if (hmodePushEn == 1) {
                requireView().findViewById<SwitchButton>(R.id.Ov3_Set_Gneral_ArmOrDisarmNotify_sbtn).isChecked =
                    true
            } else {
                requireView().findViewById<SwitchButton>(R.id.Ov3_Set_Gneral_ArmOrDisarmNotify_sbtn).isChecked =
                    false
            }
        }
        //获取IS、IF、DS缓存状态
        val currencyIS: String? = OV3Ctrl.getMMemoryCache().get(deviceId + "host_confIS")
        val currencyIF: String? = OV3Ctrl.getMMemoryCache().get(deviceId + "host_confif")
        val currencyDS: String? = OV3Ctrl.getMMemoryCache().get(deviceId + "host_confds")
        // Passes the cached strings to the view model; the widgets change only when the observer
        // in initViewModel gets a CurrencyBean.
        viewModel.onUpdateCurrency(currencyIS, currencyIF, currencyDS)
        //返回
        requireView().findViewById<ImageButton>(R.id.Ov3SetCurrencyBack_llt).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // Back goes to the previous back-stack entry, the same as onBack.
                fragmentManager?.popBackStack()
            }
        })
        //开关按键(布机撤机打开则通知)
        requireView().findViewById<SwitchButton>(R.id.Ov3_Set_Gneral_ArmOrDisarmNotify_sbtn).setOnCheckedChangeListener(object :
            SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                if (isChecked){
                    if (ac != null){
                        // Sends 1 to enable the notification and copies the value into
                        // ac.hmodePushEn, so the bean held here matches the switch. The !! throws
                        // if devIdInt is null even though ac itself is not.
                        viewModel.setDeviceHmodeEn(ac?.devIdInt!!,1)
                        ac?.hmodePushEn = 1
                    }
                }else{
                    if (ac != null){
                        viewModel.setDeviceHmodeEn(ac?.devIdInt!!,0)
                        ac?.hmodePushEn = 0
                    }
                }
            }
        })

        //开关按键(蜂鸣器)
        requireView().findViewById<SwitchButton>(R.id.Ov3_Set_Gneral_Beep_sbtn).setOnCheckedChangeListener(object :
            SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                if (isChecked){
                    // The beep flag is sent as 1 for on and 0 for off.
                    OV3Ctrl.onSetHostConfIS_T(productId,deviceId,1)
                }else{
                    OV3Ctrl.onSetHostConfIS_T(productId,deviceId,0)
                }
            }
        })
        //音量
        requireView().findViewById<RelativeLayout>(R.id.Ov3_Set_Gneral_Volume_rlt).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                var isMute = false
                var isLow = false
                var isHigh = false
                // Picks which menu row shows a check: "0" is mute, "1" is low and "2" is high. Any
                // other value, including "3", leaves all three rows unchecked.
                when(volumeFran){
                    "0" -> isMute =true
                    "1" -> isLow =true
                    "2" -> isHigh =true
                }
                //展示选项卡
                val bottomMenuFragment = BottomMenuFragment(activity, getString(R.string.SH_Global_Cancel))
                    .addMenuItems(MenuItem(getString(R.string.SH_OV300_Set_Gneral_VolumeMute), MenuItem.MenuItemStyle.LEFT_TEXT_RIGHT_CHECK, isMute))
                    .addMenuItems(MenuItem(getString(R.string.SH_OV300_Set_Gneral_VolumeLow), MenuItem.MenuItemStyle.LEFT_TEXT_RIGHT_CHECK, isLow))
                    .addMenuItems(MenuItem(getString(R.string.SH_OV300_Set_Gneral_VolumeHigh), MenuItem.MenuItemStyle.LEFT_TEXT_RIGHT_CHECK, isHigh))
                    .setOnItemClickListener(object : BottomMenuFragment.OnItemClickListener {
                        override fun onItemClick(tv: TextView?, position: Int) {
                            //更新视图
                            updateVolumeFran(position)
                            // The row position 0, 1 or 2 is used directly as the volume value sent
                            // to the device, after the label is updated locally.
                            OV3Ctrl.onSetHostConfIS_V(productId,deviceId,position)
                        }
                    })
                bottomMenuFragment.show()
            }

        })
        //Duration
        requireView().findViewById<RelativeLayout>(R.id.Ov3_Set_Gneral_Duration_rlt).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                var isOneMin = false
                var isTwoMin = false
                var isThreeMin = false
                var isFourMin = false
                var isFiveMin = false
                // durationFran holds minutes as text. Its starting value "0" matches no row, so no
                // row is checked until a duration has been set.
                when(durationFran){
                    "1" -> isOneMin = true
                    "2" -> isTwoMin = true
                    "3" -> isThreeMin = true
                    "4" -> isFourMin = true
                    "5" -> isFiveMin = true
                }
                //展示选项卡
                val bottomMenuFragment = BottomMenuFragment(activity, getString(R.string.SH_Global_Cancel))
                    .addMenuItems(MenuItem(mDurationMin1Array?.get(0), MenuItem.MenuItemStyle.LEFT_TEXT_RIGHT_CHECK, isOneMin))
                    .addMenuItems(MenuItem(mDurationMin1Array?.get(1), MenuItem.MenuItemStyle.LEFT_TEXT_RIGHT_CHECK, isTwoMin))
                    .addMenuItems(MenuItem(mDurationMin1Array?.get(2), MenuItem.MenuItemStyle.LEFT_TEXT_RIGHT_CHECK, isThreeMin))
                    .addMenuItems(MenuItem(mDurationMin1Array?.get(3), MenuItem.MenuItemStyle.LEFT_TEXT_RIGHT_CHECK, isFourMin))
                    .addMenuItems(MenuItem(mDurationMin1Array?.get(4), MenuItem.MenuItemStyle.LEFT_TEXT_RIGHT_CHECK, isFiveMin))
                    .setOnItemClickListener(object : BottomMenuFragment.OnItemClickListener {
                        override fun onItemClick(tv: TextView?, position: Int) {
                            // Converts the zero-based row to minutes. For example, tapping the
                            // third row gives position 2, so 3 is shown and sent, and the label
                            // comes from mDurationMin1Array[2].
                            updateDurationFran(position + 1)
                            //协议是1~5mins(下标加1即可)
                            OV3Ctrl.onSetHostConfIS_tm(productId,deviceId,position + 1)
                        }
                    })
                bottomMenuFragment.show()
            }

        })
        //Interference
        requireView().findViewById<SwitchButton>(R.id.Ov3_Set_Gneral_Interfer_sbtn).setOnCheckedChangeListener(object :
            SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                if (isChecked){
                    // Interference is sent as 1 when the switch is on and 0 when it is off.
                    OV3Ctrl.onSetHostConfIF(productId,deviceId,1)
                }else{
                    OV3Ctrl.onSetHostConfIF(productId,deviceId,0)
                }
            }
        })
        //Network Configuration
        requireView().findViewById<RelativeLayout>(R.id.Ov3_Set_NetConfg_rlt).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The Wi-Fi page gets the same arguments Bundle, so it sees the same deviceId and
                // productId.
                val ov3Frag = SetOV3ChangeWiFiFragment()
                ov3Frag.arguments = arguments
                // If activity is null, the !! on the next line throws.
                val hardwareEnableFrag = activity?.supportFragmentManager?.beginTransaction()
                hardwareEnableFrag!!.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                hardwareEnableFrag.replace(R.id.Ov3Set_fram,ov3Frag)
                // Adding to the back stack means popBackStack on that page comes back to this one.
                hardwareEnableFrag.addToBackStack(null)
                hardwareEnableFrag.commit()
            }

        })


        //弹出未关门提示设置
        requireView().findViewById<SwitchButton>(R.id.Ov3_Set_Gneral_UnclosedDoorPop_sbtn).setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                if (isChecked){
                    // The unclosed-door prompt is sent as 1 when on and 0 when off. Its row is
                    // only visible when the bean's dsEn is "0" or "1".
                    OV3Ctrl.onSetHostConfDS(productId,deviceId,1)
                }else{
                    OV3Ctrl.onSetHostConfDS(productId,deviceId,0)
                }
            }
        })

    }

    //存放当前的一些设置数据
    var volumeFran: String ="0"
    /**
     * Together with volumeFran, this holds the last value shown, so a picker can mark the matching
     * row.
     */
    var durationFran: String ="0"
    /**
     * Stores the raw position as text and sets the volume label. Position 0 shows mute, 1 shows
     * low, and both 2 and 3 show high. Any other value changes volumeFran but leaves the label as
     * it was.
     */
    fun updateVolumeFran(position: Int) {
        volumeFran = "" + position
        if (position == 0){
            val v: TextView = requireView().findViewById<TextView>(R.id.Ov3_Set_Gneral_Volume_tv)
            val mMuteStr = getString(R.string.SH_OV300_Set_Gneral_VolumeMute)
            v.text = mMuteStr
        }else if (position == 1){
            val v: TextView = requireView().findViewById<TextView>(R.id.Ov3_Set_Gneral_Volume_tv)
            val mLowStr = getString(R.string.SH_OV300_Set_Gneral_VolumeLow)
            v.text = mLowStr
        }else if (position == 3 || position == 2){
            val v: TextView = requireView().findViewById<TextView>(R.id.Ov3_Set_Gneral_Volume_tv)
            val mLowStr = getString(R.string.SH_OV300_Set_Gneral_VolumeHigh)
            v.text = mLowStr
        }
    }

    /**
     * Takes minutes, not a row index, and shows mDurationMin1Array[minutes - 1]; for example, 4
     * shows entry 3. Values outside 1..5 change only durationFran.
     */
    fun updateDurationFran(position: Int) {
        durationFran = "" + position
        if (position == 1){
            val v: TextView = requireView().findViewById<TextView>(R.id.Ov3_Set_Gneral_Duration_tv)
            v.text = mDurationMin1Array?.get(0)
        }else if (position == 2){
            val v: TextView = requireView().findViewById<TextView>(R.id.Ov3_Set_Gneral_Duration_tv)
            v.text = mDurationMin1Array?.get(1)
        }else if (position == 3){
            val v: TextView = requireView().findViewById<TextView>(R.id.Ov3_Set_Gneral_Duration_tv)
            v.text = mDurationMin1Array?.get(2)
        }else if (position == 4){
            val v: TextView = requireView().findViewById<TextView>(R.id.Ov3_Set_Gneral_Duration_tv)
            v.text = mDurationMin1Array?.get(3)
        }else if (position == 5){
            val v: TextView = requireView().findViewById<TextView>(R.id.Ov3_Set_Gneral_Duration_tv)
            v.text = mDurationMin1Array?.get(4)
        }
    }



    /**
     * Pops this page and returns true to signal that the back press was handled.
     */
    override fun onBack(): Boolean {
        fragmentManager?.popBackStack()
        return true
    }


    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(SettingtOV3ViewModel::class.java)
        // The fragment itself is the lifecycle owner, so updates are delivered only while it is at
        // least started.
        viewModel.getCurrencyBeanLiveData().observe(this,object : Observer<CurrencyBean>{
            override fun onChanged(bean: CurrencyBean?) {
                if (bean != null){
                    val currencyIF = bean.ifEn
                    val currencyDS = bean.dsEn
                    val currencyV = bean.v
                    val currencyT = bean.t
                    val currencyTM = bean.tm
                    // Only "0" or "1" updates the interference switch; any other value, including
                    // null, leaves it as it is.
                    if (currencyIF == "0" || currencyIF == "1"){
                        when(currencyIF){
                            "0" -> requireView().findViewById<SwitchButton>(R.id.Ov3_Set_Gneral_Interfer_sbtn).isChecked = false
                            "1" -> requireView().findViewById<SwitchButton>(R.id.Ov3_Set_Gneral_Interfer_sbtn).isChecked = true
                        }
                    }
                    // Volume values 0 to 3 update the label and volumeFran; any other value is
                    // ignored.
                    when(currencyV){
                        0,1,2,3 -> updateVolumeFran(currencyV)
                    }
                    // Beep values 0 and 1 set the switch; any other value leaves it unchanged.
                    when(currencyT){
                        0 -> requireView().findViewById<SwitchButton>(R.id.Ov3_Set_Gneral_Beep_sbtn).isChecked = false
                        1 -> requireView().findViewById<SwitchButton>(R.id.Ov3_Set_Gneral_Beep_sbtn).isChecked = true
                    }
                    //ds有效时才显示未关门提示设置,否则隐藏
                    if (currencyDS == "1" || currencyDS == "0"){
                        // The divider view and the row are shown or hidden together.
                        requireView().findViewById<View>(R.id.Ov3_Set_Gneral_UnclosedDoorPop_v).visibility = View.VISIBLE
                        requireView().findViewById<RelativeLayout>(R.id.Ov3_Set_Gneral_UnclosedDoorPop_rlt).visibility = View.VISIBLE
                        when(currencyDS){
                            "0" -> requireView().findViewById<SwitchButton>(R.id.Ov3_Set_Gneral_UnclosedDoorPop_sbtn).isChecked = false
                            "1" -> requireView().findViewById<SwitchButton>(R.id.Ov3_Set_Gneral_UnclosedDoorPop_sbtn).isChecked = true
                        }
                    }else{
                        requireView().findViewById<View>(R.id.Ov3_Set_Gneral_UnclosedDoorPop_v).visibility = View.GONE
                        requireView().findViewById<RelativeLayout>(R.id.Ov3_Set_Gneral_UnclosedDoorPop_rlt).visibility = View.GONE
                    }
                    // Duration values 1 to 5 are minutes and go straight to updateDurationFran; 0
                    // or anything else leaves the label unchanged.
                    when(currencyTM){
                        1,2,3,4,5 -> updateDurationFran(currencyTM)
                    }
                }

            }
        })
        return viewModel
    }

    /**
     * This is called through the NativeCallBackMsg registration made in onResume.
     */
    override fun onDeviceInfo(did: String?, mMsg: String?) {
        //这里通知New Setting 获取Ctrl状态
        when {
            // Only messages for this page's device containing "IS" trigger a refresh; it rereads
            // the same three cache keys as initView, keyed by the callback's did.
            did == deviceId && mMsg != null && mMsg.contains("IS") -> {
                val currencyIS: String? = OV3Ctrl.getMMemoryCache().get(did + "host_confIS")
                val currencyIF: String? = OV3Ctrl.getMMemoryCache().get(did + "host_confif")
                val currencyDS: String? = OV3Ctrl.getMMemoryCache().get(did + "host_confds")
                viewModel.onUpdateCurrency(currencyIS, currencyIF, currencyDS)
            }
        }
    }

    /**
     * Device status changes have no effect on this page.
     */
    override fun onDeviceStatus(did: String?, status: Int) {
    }

}
