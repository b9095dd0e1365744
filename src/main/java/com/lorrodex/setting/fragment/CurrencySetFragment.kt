/*
 * A settings screen for one hub device, chosen by the deviceId and productId arguments, that shows
 * general options and sends the user's changes to the device. Current values are read from
 * HubCtrl.mMemoryCache under keys made of the device id plus a suffix, passed to
 * SettingtOV3ViewModel.onUpdateCurrency, and come back through CurrencyBeanLiveData, whose
 * observer sets the switches and labels. User edits go out through the HubCtrl.onSetHostConf*
 * calls; volume, duration and the beep switch are always sent together by sendDeviceIS from the
 * shared fields volumeFran and durationFran. The viewModel field is lateinit and is only assigned
 * in initViewModel, so that must run before initView or any device callback touches it.
 * Device-info callbacks are registered in onResume and removed in onStop, so cache refreshes reach
 * the screen only while it is resumed.
 */
package com.lorrodex.setting.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.base.ConfigApk
import com.base.LogCtrl
import com.base.analysis.DevicesBean
import com.base.baseCtrl.BaseCtrl
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.base.utils.CGI
import com.bottompopmenu.BottomMenuFragment
import com.bottompopmenu.MenuItem
import com.custom.SwitchButton
import com.lorrodex.HubCtrl
import com.lorrodex.setting.activity.SettingAPNActivity
import com.lorrodex.setting.mode.CurrencyBean
import com.lorrodex.setting.viewModel.SettingtOV3ViewModel
import com.module.hub.R
import com.lorvinix.BaseViewModel
import com.alralix.FragmentTools

class CurrencySetFragment : SetMvvmBaseFragment(), DeviceInfoCallBack {

    private val LOG = LogCtrl.getLog()

    private lateinit var viewModel: SettingtOV3ViewModel

    var deviceId: String? = null
    var productId: String? = null

    /**
     * Current duration (1 to 5) and volume (0 to 3) codes. sendDeviceIS sends them together with
     * the beep switch, so they must already hold the device's values before the user edits one of
     * them, or the default 0 is sent for the other.
     */
    var durationFran = 0
    var volumeFran = 0
    var ac: DevicesBean.ListBean? = null
    /**
     * Built in onCreate as five labels, so index i holds "i+1" followed by the localized unit. The
     * duration menus and updateDurationFran index into it, which is why it must exist before
     * initView runs.
     */
    var mDurationMin1Array: MutableList<String>? = null

    override fun getLayoutId(): Int {
        return R.layout.frag_hub_set_currency
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val mDurationMin = getString(R.string.SH_OV300_Set_Gneral_DurationMin)
        mDurationMin1Array = mutableListOf("1 " + mDurationMin, "2 " + mDurationMin, "3 " + mDurationMin, "4 " + mDurationMin, "5 " + mDurationMin);
    }

    override fun onResume() {
        super.onResume()
        NativeCallBackMsg.getInstance().registerDeviceInfo(this)
    }

    override fun onStop() {
        super.onStop()
        NativeCallBackMsg.getInstance().unregisterDeviceInfo(this)
    }

    override fun initView() {
        super.initView()

        // Both ids stay null when no arguments were passed; every cache key and HubCtrl call below
        // is then built from null.
        if (arguments != null) {
            deviceId = arguments?.getString("deviceId")
            productId = arguments?.getString("productId")
        }

        // Row visibility depends on the product type. For a product that is neither type, the rows
        // keep whatever visibility the layout gives them.
        if (CGI.isOV300Hub(productId)) {
            //OV300
            requireView().findViewById<RelativeLayout>(R.id.Ov3_Set_phone_rlt).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.Ov3_Set_gprs_rlt).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.Ov3_Set_apn_rlt).visibility = View.GONE
            // With this build flag the tamper row is hidden, but its switch is still set from the
            // cached value so that its checked state matches the device.
            if (ConfigApk.APP_3C_OV300) {
                //3C后台隐藏
                requireView().findViewById<RelativeLayout>(R.id.Ov3_Set_changeAlarm_rlt).visibility = View.GONE

                if ("1" == HubCtrl.mMemoryCache.get(deviceId + "host_confta")) {
                    requireView().findViewById<SwitchButton>(R.id.Ov3_Set_changeAlarm_sbtn).setChecked(true);
                } else {
                    requireView().findViewById<SwitchButton>(R.id.Ov3_Set_changeAlarm_sbtn).setChecked(false);
                }
            } else {
                requireView().findViewById<RelativeLayout>(R.id.Ov3_Set_changeAlarm_rlt).visibility = View.GONE
            }
        } else if (CGI.isLTE400Hub(productId)) {
            //LTE400
            requireView().findViewById<RelativeLayout>(R.id.Ov3_Set_phone_rlt).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.Ov3_Set_gprs_rlt).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.Ov3_Set_apn_rlt).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.Ov3_Set_lang_rlt).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.Ov3_Set_changeAlarm_rlt).visibility = View.VISIBLE
            // The GPRS switch is only ever set to checked here. Any other cached value leaves it
            // in its layout default.
            if ("1" == HubCtrl.mMemoryCache.get(deviceId + "host_confge")) {
                requireView().findViewById<SwitchButton>(R.id.Ov3_Set_gprs_sbtn).setChecked(true);
            }
            // The tamper switch is checked only when the cached string is exactly "1". A missing
            // entry or any other value unchecks it.
            if ("1" == HubCtrl.mMemoryCache.get(deviceId + "host_confta")) {
                requireView().findViewById<SwitchButton>(R.id.Ov3_Set_changeAlarm_sbtn).setChecked(true);
            } else {
                requireView().findViewById<SwitchButton>(R.id.Ov3_Set_changeAlarm_sbtn).setChecked(false);
            }
        }

        // ac holds the result of looking up the device bean for this id. It can be null, which
        // disables the arm/disarm notify switch logic below and in its listener.
        ac = HubCtrl.accountMger.getDeviceBeanFromHome(deviceId)
        // Asks for the host configuration of this device. The cache values read a few lines below
        // are whatever is already in memory; later updates arrive through onDeviceInfo.
        HubCtrl.onGetHostConf(productId,deviceId)

        if (ac != null) {
            var onOff: Int? = ac?.getHmodePushEn()
            // A null value gives false, so the switch is unchecked. Only the exact value 1 checks
            // it.
            requireView().findViewById<SwitchButton>(R.id.Ov3_Set_Gneral_ArmOrDisarmNotify_sbtn).setChecked((onOff) ?.equals(1)?:false)//为空就不显示
            HubCtrl.mCache.setArmOrDisarmNotify(ac!!.getDevIdInt(), onOff!!)
        }

        // The three entries may be null. They are handed to the view model unchanged, and the
        // observer in initViewModel ignores any field that is outside its valid range.
        var host_confIS = HubCtrl.mMemoryCache[deviceId + "host_confIS"]
        var host_confif = HubCtrl.mMemoryCache[deviceId + "host_confif"]
        var host_confds = HubCtrl.mMemoryCache[deviceId + "host_confds"]

        // The listeners are attached after this point, so the initial setChecked calls above run
        // before any listener exists.
        viewModel.onUpdateCurrency(host_confIS, host_confif, host_confds);

        //返回
        requireView().findViewById<ImageButton>(R.id.Ov3SetCurrencyBack_llt).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                activity?.supportFragmentManager?.popBackStack()

            }
        })

        //布防/撤防推送提醒
        requireView().findViewById<SwitchButton>(R.id.Ov3_Set_Gneral_ArmOrDisarmNotify_sbtn).setOnCheckedChangeListener( object : SwitchButton.OnCheckedChangeListener {
           override fun onCheckedChanged(buttonView: CompoundButton, isOpen: Boolean) {
               // Changes go through the view model with the cached bean, as 1 for on and 0 for
               // off. Nothing is sent when ac is null.
               if (isOpen) {
                   //开启通知
                   ac?.let {
                       viewModel.setDeviceHmodeEn(it, 1)
                   }
               }else{
                   //关闭通知
                   ac?.let {
                       viewModel?.setDeviceHmodeEn(it, 0)
                   }
               }
           }
       })

        //警报开关
        requireView().findViewById<SwitchButton>(R.id.Ov3_Set_Gneral_Beep_sbtn).setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                // Toggling beep resends volume and duration as well, since sendDeviceIS packs all
                // three into one call.
                sendDeviceIS()
            }
        })

        //OV300 音量
        requireView().findViewById<RelativeLayout>(R.id.Ov3_Set_Gneral_Volume_rlt).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Maps the stored code to a check mark: 0 is mute, 1 is low, and 2 or 3 is high. A
                // value outside 0 to 3 marks nothing.
                var volumeMute: Boolean =      (volumeFran == 0);
                var volumeLow: Boolean =       (volumeFran == 1);
                var volumeHigh: Boolean =      (volumeFran != 0) && (volumeFran != 1) && (volumeFran <= 3);

                // With this build flag the menu is never shown, so volume stays at the value
                // forced at the end of initView.
                if (ConfigApk.APP_3C_OV300) {
                    return;
                }
                var bottomMenuFragment: BottomMenuFragment = BottomMenuFragment(activity, getString(R.string.SH_Global_Cancel));
                bottomMenuFragment.addMenuItems(MenuItem(getString(R.string.SH_OV300_Set_Gneral_VolumeMute), MenuItem.MenuItemStyle.LEFT_TEXT_RIGHT_CHECK,volumeMute))
                    .addMenuItems(MenuItem(getString(R.string.SH_OV300_Set_Gneral_VolumeLow), MenuItem.MenuItemStyle.LEFT_TEXT_RIGHT_CHECK, volumeLow))
                    .addMenuItems(MenuItem(getString(R.string.SH_OV300_Set_Gneral_VolumeHigh), MenuItem.MenuItemStyle.LEFT_TEXT_RIGHT_CHECK, volumeHigh))
                    .setOnItemClickListener(object : BottomMenuFragment.OnItemClickListener {
                        override fun onItemClick(textView: TextView?, position: Int) {
                            // Menu positions 0, 1 and 2 are used directly as codes. Picking the
                            // third item stores 2, which sendDeviceIS turns into 3 before sending.
                            updateVolumeFran(position)
                            volumeFran = position
                            sendDeviceIS()
                        }
                    }).show();
            }
        })

        //OV300 时长
        requireView().findViewById<RelativeLayout>(R.id.Ov3_Set_Gneral_Duration_rlt).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Each flag marks the menu entry whose label index is durationFran - 1, so
                // durationFran 3 checks the "3" entry despite the variable names.
                var udrationMin1Mute: Boolean = (durationFran == 1);
                var udrationMin3Low: Boolean =  (durationFran == 2);
                var udrationMin5Low: Boolean =  (durationFran == 3);
                var udrationMin10High: Boolean = (durationFran == 4);
                var udrationMin20High: Boolean = (durationFran == 5);
                // With this build flag the first label is left out, so the menu offers only
                // entries 2 to 5.
                if (ConfigApk.APP_3C_OV300) {
                    //2 ，3 ，4 ，5 分钟
                    BottomMenuFragment(activity, getString(R.string.SH_Global_Cancel))
                        .addMenuItems(MenuItem(mDurationMin1Array?.get(1), MenuItem.MenuItemStyle.LEFT_TEXT_RIGHT_CHECK, udrationMin3Low))
                        .addMenuItems(MenuItem(mDurationMin1Array?.get(2), MenuItem.MenuItemStyle.LEFT_TEXT_RIGHT_CHECK, udrationMin5Low))
                        .addMenuItems(MenuItem(mDurationMin1Array?.get(3), MenuItem.MenuItemStyle.LEFT_TEXT_RIGHT_CHECK, udrationMin10High))
                        .addMenuItems(MenuItem(mDurationMin1Array?.get(4), MenuItem.MenuItemStyle.LEFT_TEXT_RIGHT_CHECK, udrationMin20High))
                        .setOnItemClickListener(object : BottomMenuFragment.OnItemClickListener {
                            override fun onItemClick(textView: TextView?, position: Int) {
                                // Position 0 is the "2" label, so the code is position + 2. For
                                // example, tapping the third item (position 2) gives 4 and shows
                                // mDurationMin1Array[3].
                                updateDurationFran(position+2)
                                durationFran = position+ 2
                                sendDeviceIS()
                            }
                        }).show();
                } else {
                    //1 ，2 ，3 ，4 ,5, 分钟
                    BottomMenuFragment(activity, getString(R.string.SH_Global_Cancel))
                        .addMenuItems(MenuItem(mDurationMin1Array?.get(0), MenuItem.MenuItemStyle.LEFT_TEXT_RIGHT_CHECK, udrationMin1Mute))
                        .addMenuItems(MenuItem(mDurationMin1Array?.get(1), MenuItem.MenuItemStyle.LEFT_TEXT_RIGHT_CHECK, udrationMin3Low))
                        .addMenuItems(MenuItem(mDurationMin1Array?.get(2), MenuItem.MenuItemStyle.LEFT_TEXT_RIGHT_CHECK, udrationMin5Low))
                        .addMenuItems(MenuItem(mDurationMin1Array?.get(3), MenuItem.MenuItemStyle.LEFT_TEXT_RIGHT_CHECK, udrationMin10High))
                        .addMenuItems(MenuItem(mDurationMin1Array?.get(4), MenuItem.MenuItemStyle.LEFT_TEXT_RIGHT_CHECK, udrationMin20High))
                        .setOnItemClickListener(object : BottomMenuFragment.OnItemClickListener {
                            override fun onItemClick(textView: TextView, position: Int) {
                                // All five labels are shown, so the code is position + 1. Position
                                // 0 gives 1 and position 4 gives 5.
                                updateDurationFran(position + 1)
                                durationFran = position + 1
                                sendDeviceIS()
                            }
                        }).show();
                }
            }
        })

        //干扰检测
        requireView().findViewById<SwitchButton>(R.id.Ov3_Set_Gneral_Interfer_sbtn).setOnCheckedChangeListener( object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isOpen: Boolean) {
                // The switch state is sent straight away as 1 or 0. No local field keeps it; the
                // next observer update resets the switch from the cache.
                if (isOpen) {
                    //开启干扰
                    HubCtrl.onSetHostConfIF(productId,deviceId,1)

                }else{
                    //关闭干扰
                    HubCtrl.onSetHostConfIF(productId,deviceId,0)
                }
            }
        })

        //网络配置
        requireView().findViewById<RelativeLayout>(R.id.Ov3_Set_NetConfg_rlt).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val apFragment = ChangeWiFiFragment()
                // The same arguments bundle is handed on, so the child screen gets the same
                // deviceId and productId and is placed in the Ov3Set_fram container.
                apFragment.arguments = arguments
                FragmentTools.startFragment(activity, apFragment, R.id.Ov3Set_fram)
            }
        })

        //门磁报警
        requireView().findViewById<SwitchButton>(R.id.Ov3_Set_Gneral_UnclosedDoorPop_sbtn).setOnCheckedChangeListener( object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isOpen: Boolean) {
                if (isOpen) {
                    HubCtrl.onSetHostConfDS(productId,deviceId,1)

                } else {
                    HubCtrl.onSetHostConfDS(productId,deviceId, 0)
                }
            }
        })

        //电话
        requireView().findViewById<RelativeLayout>(R.id.Ov3_Set_phone_rlt).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                var apFragment = PhoneFragment();
                apFragment.arguments = arguments
                FragmentTools.startFragment(activity, apFragment, R.id.Ov3Set_fram)
            }
        })

        //APN
        requireView().findViewById<RelativeLayout>(R.id.Ov3_Set_apn_rlt).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Unlike the fragment rows, this one starts an activity with a new bundle holding
                // only the two ids.
                var intent  = Intent(activity, SettingAPNActivity::class.java)
                var bundle = Bundle();
                bundle.putString("deviceId", deviceId);
                bundle.putString("productId", productId);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        })

        //GPRS支持
        requireView().findViewById<SwitchButton>(R.id.Ov3_Set_gprs_sbtn).setOnCheckedChangeListener( object: SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isOpen: Boolean) {
                if (isOpen) {
                    //开启GPRS
                    HubCtrl.onSetHostConfGPRS(productId,deviceId, 1)
                } else {
                    //关闭GPRS
                    HubCtrl.onSetHostConfGPRS(productId,deviceId, 0)
                }
            }
        })

        //防拆报警
        requireView().findViewById<SwitchButton>(R.id.Ov3_Set_changeAlarm_sbtn).setOnCheckedChangeListener(object: SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isOpen: Boolean) {
                if (isOpen) {
                    //开启防拆
                    HubCtrl.onSetHostConfTamper(productId,deviceId, 1)
                } else {
                    //关闭防拆
                    HubCtrl.onSetHostConfTamper(productId, deviceId,0)
                }
            }
        })

        //设备语言
        requireView().findViewById<RelativeLayout>(R.id.Ov3_Set_lang_rlt).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The cached language code decides which item gets a check mark. A missing or
                // unknown code leaves all six unchecked.
                var language: String? = HubCtrl.mMemoryCache.get(deviceId + "host_conflg")
                var clickIndexZN: Boolean = language == "zh";
                var clickIndexEn: Boolean = language == "en";
                var clickIndexDE: Boolean = language == "de";
                var clickIndexES: Boolean = language == "es"
                var clickIndexFR: Boolean = language == "fr"
                var clickIndexIT: Boolean = language == "it"
                BottomMenuFragment(activity, getString(R.string.SH_General_Cancel))
                    .addMenuItems(MenuItem(getString(R.string.SH_General_DeviceLanguage1), MenuItem.MenuItemStyle.LEFT_TEXT_RIGHT_CHECK, clickIndexZN))
                    .addMenuItems(MenuItem(getString(R.string.SH_General_DeviceLanguage2), MenuItem.MenuItemStyle.LEFT_TEXT_RIGHT_CHECK, clickIndexEn))
                    .addMenuItems(MenuItem(getString(R.string.SH_General_DeviceLanguage3), MenuItem.MenuItemStyle.LEFT_TEXT_RIGHT_CHECK, clickIndexDE))
                    .addMenuItems(MenuItem(getString(R.string.SH_General_DeviceLanguage4), MenuItem.MenuItemStyle.LEFT_TEXT_RIGHT_CHECK, clickIndexES))
                    .addMenuItems(MenuItem(getString(R.string.SH_General_DeviceLanguage6), MenuItem.MenuItemStyle.LEFT_TEXT_RIGHT_CHECK, clickIndexFR))
                    .addMenuItems(MenuItem(getString(R.string.SH_General_DeviceLanguage5), MenuItem.MenuItemStyle.LEFT_TEXT_RIGHT_CHECK, clickIndexIT))
                    .setOnItemClickListener(object : BottomMenuFragment.OnItemClickListener {
                        override fun onItemClick(textView: TextView?, position: Int) {
                            // A position outside 0 to 5 matches no branch and sends nothing.
                            when (position) {
                                0 ->
                                    HubCtrl.onSetHostConfLg(productId,deviceId, "zh")
                                1 ->
                                    HubCtrl.onSetHostConfLg(productId,deviceId, "en")
                                2 ->
                                    HubCtrl.onSetHostConfLg(productId,deviceId, "de")
                                3 ->
                                    HubCtrl.onSetHostConfLg(productId,deviceId, "es")
                                4 ->
                                    HubCtrl.onSetHostConfLg(productId,deviceId, "fr")
                                5 ->
                                    HubCtrl.onSetHostConfLg(productId,deviceId, "it")
                            }
                        }


                    }).show();
            }
        })

        //无线报警器设置
        requireView().findViewById<RelativeLayout>(R.id.Ov3WirelessSiren_rlt).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val apFragment = WirelessSirenFragment()
                apFragment.arguments = arguments
                FragmentTools.startFragment(activity, apFragment, R.id.Ov3Set_fram)
            }
        })

        if (ConfigApk.APP_3C_OV300) {
            //按用户权限隐藏防拆开关
            val auth = HubCtrl.mMemoryCache[HubCtrl.mCache.userId.toString() + "Auth"]
            if (BaseCtrl.isAuthSetUpUser_3C(auth)) {
                requireView().findViewById<RelativeLayout>(R.id.Ov3_Set_changeAlarm_rlt).visibility = View.GONE
            }
            //音量默认设为响声
            updateVolumeFran(3);
            HubCtrl.onSetHostConfISAudio(productId,deviceId,volumeFran);
        }
    }

    /**
     * Builds the combined update from three sources: the beep switch (1 or 0), durationFran and
     * volumeFran. It calls requireView, so it must only run while the view exists.
     */
    fun sendDeviceIS(){
        var hostConfAuto  = if (requireView().findViewById<SwitchButton>(R.id.Ov3_Set_Gneral_Beep_sbtn).isChecked()) 1 else 0
        // Code 2 is sent as 3 and also stored back, so the next menu opening still shows high. For
        // example, selecting the third volume item sends 3.
        if (volumeFran == 2) {
            volumeFran = 3
        }
        HubCtrl.onSetHostConfIS(productId,deviceId, durationFran, volumeFran, hostConfAuto)
    }

    //音量选择  0静音,1轻声,2-3 响声
    fun updateVolumeFran(position: Int) {
        // The field is always updated, but the label changes only for 0 to 3. Another value
        // changes the state without changing the text.
        volumeFran = position;

        if (position == 0) {//静音
            requireView().findViewById<TextView>(R.id.Ov3_Set_Gneral_Volume_tv).setText(getString(R.string.SH_OV300_Set_Gneral_VolumeMute))
        } else if (position == 1) {
            requireView().findViewById<TextView>(R.id.Ov3_Set_Gneral_Volume_tv).setText(getString(R.string.SH_OV300_Set_Gneral_VolumeLow));
        } else if (position == 3 || position == 2) {
            requireView().findViewById<TextView>(R.id.Ov3_Set_Gneral_Volume_tv).setText(getString(R.string.SH_OV300_Set_Gneral_VolumeHigh));
        }
    }

    //时长
    fun updateDurationFran(fran: Int) {
        // Same pattern as volume: codes 1 to 5 show mDurationMin1Array[fran - 1], and any other
        // code updates only the field.
        durationFran = fran;
        if (fran == 1) {//1分钟
                requireView().findViewById<TextView>(R.id.Ov3_Set_Gneral_Duration_tv).setText(mDurationMin1Array?.get(0));
        } else if (fran == 2) {
                requireView().findViewById<TextView>(R.id.Ov3_Set_Gneral_Duration_tv).setText(mDurationMin1Array?.get(1));
        } else if (fran == 3) {
                requireView().findViewById<TextView>(R.id.Ov3_Set_Gneral_Duration_tv).setText(mDurationMin1Array?.get(2));
        } else if (fran == 4) {
                requireView().findViewById<TextView>(R.id.Ov3_Set_Gneral_Duration_tv).setText(mDurationMin1Array?.get(3));
        }
        else if (fran == 5) {
                requireView().findViewById<TextView>(R.id.Ov3_Set_Gneral_Duration_tv).setText(mDurationMin1Array?.get(4));
        }
    }

    override fun onBack(): Boolean {
        // Same pop as the back button handler in initView, followed by returning true.
        activity?.supportFragmentManager?.popBackStack()
        return true
    }

    override fun initViewModel(): BaseViewModel? {
        viewModel = getViewModel(SettingtOV3ViewModel::class.java)

        // The observer is tied to this fragment's lifecycle. Each field is applied only when it
        // holds a known value, so a partial or empty update leaves the other controls unchanged.
        viewModel.CurrencyBeanLiveData.observe(this,object : Observer<CurrencyBean> {

            override fun onChanged(value: CurrencyBean?) {
                if (value == null) {
                    return
                }

                var ifEn = value.getIfEn()
                var dsEn = value.getDsEn()
                var value1 = value.v
                var type = value.t
                var time = value.tm

                //干扰检测
                if (ifEn == "0" || ifEn == "1") {
                    requireView().findViewById<SwitchButton>(R.id.Ov3_Set_Gneral_Interfer_sbtn).setChecked(ifEn != "0");
                }
                //OV300
                if (value1 >= 0 && value1 <= 3) {
                    updateVolumeFran(value1)
                }
                //时长
                if (time >= 1 && time <= 5) {
                    updateDurationFran(time)
                }
                //报警开关
                if (type == 0 || type == 1) {
                    requireView().findViewById<SwitchButton>(R.id.Ov3_Set_Gneral_Beep_sbtn).setChecked(type != 0);
                }

                //门磁
                if (dsEn == "0" || dsEn == "1") {
                    requireView().findViewById<RelativeLayout>(R.id.Ov3_Set_Gneral_UnclosedDoorPop_rlt).visibility = View.VISIBLE
                    requireView().findViewById<SwitchButton>(R.id.Ov3_Set_Gneral_UnclosedDoorPop_sbtn).setChecked(dsEn != "0")
                } else {
                    requireView().findViewById<RelativeLayout>(R.id.Ov3_Set_Gneral_UnclosedDoorPop_rlt).visibility = View.GONE
                }
            }
        })
        return viewModel
    }

    override fun onDeviceInfo(proId: String?, mdeviceId: String?, mMsg: String?) {
        // Only messages whose text contains "IS" and that belong to this device cause a refresh.
        // It re-reads the same three cache entries as initView and sends them through the view
        // model again, which then updates the controls through the observer.
        if (mMsg != null && mMsg.contains("IS") && mdeviceId == deviceId) {
            var host_confIS = HubCtrl.mMemoryCache[mdeviceId + "host_confIS"]
            var host_confif = HubCtrl.mMemoryCache[mdeviceId + "host_confif"]
            var host_confds = HubCtrl.mMemoryCache[mdeviceId + "host_confds"]

            viewModel.onUpdateCurrency(host_confIS, host_confif, host_confds);
        }
    }

    /**
     * Status changes are ignored here. The method only satisfies DeviceInfoCallBack.
     */
    override fun onDeviceStatus(deviceId: String?, deviceStatus: Int) {

    }
}
