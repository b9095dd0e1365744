/*
 * Runs the control screen for one smart bulb or a bulb group, with four tabs (brightness, colour,
 * static mode, rhythm) selected by the shared lightCtrl.currIndex. State is read from
 * lightCtrl.mMemoryCache strings, or for groups from the cached GroupLightBulbConf, then parsed
 * into mode and drawn by upDataLight, which shows either the off layout or the tab chosen through
 * upBottom. Picker, sliders, tabs, switch and lists send commands through BaseCtrl, using the
 * group variants when isCroupId is set. Native device pushes reach SettingViewModel through
 * onDeviceInfo, and its LiveData observers redraw the screen; those calls wait for initViewModel,
 * which initViewModelFlags records.
 */
package com.draletro.activity

import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.LogCtrl
import com.base.analysis.DevicesBean
import com.base.baseCtrl.BaseCtrl
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.base.utils.CGI
import com.base.utils.Config
import com.base.utils.FCI
import com.custom.SwitchButton
import com.draletro.BaseActivity
import com.draletro.ColorPickView
import com.draletro.ModeBean
import com.draletro.adapter.LightModeAdapter
import com.draletro.adapter.LightStaticModeAdapter
import com.draletro.lightCtrl
import com.draletro.setting.GroupEditActivity
import com.draletro.setting.SettingLightActivity
import com.draletro.viewModel.SettingViewModel
import com.daldavia.GroupLightBulbConf
import com.module.device.R
import com.lorvinix.BaseRecyclerViewAdapter
import com.lorvinix.BaseViewModel
import com.alralix.PPCamRadioGroup
import com.alralix.StatusBarUtils
import kotlinx.android.synthetic.main.activity_light.*

class LightActivity : BaseActivity(), DeviceInfoCallBack,
    LightStaticModeAdapter.onAdapterModeCallback {
    // Read from the launching intent in initView; every cache key and command on this screen is
    // built from deviceId, so with a null id the keys start with the text "null".
    var deviceId: String? = null
    var productId: String? = null
    // Registered in onCreate and released in onDestroy; isFegistFlag records whether that
    // registration is still live.
    private lateinit var mReceiver: MyReceiver

    override fun getLayoutId(): Int {
        return R.layout.activity_light
    }

    // True while the colour picker is being dragged. The device-info observer skips redrawing
    // during that time so pushed state does not move the picker under the finger. onResume and
    // onStop reset it.
    var isSeeking = false
    // Wall-clock time in milliseconds of the last drag command sent from onColorChanged, used to
    // throttle drag sends to one per 300 ms.
    var timeOld = 0L
    private val LOG = LogCtrl.getLog()
    private var account: DevicesBean.ListBean? = null
    // Room label shown under the title; filled in onResume from the cache and possibly shortened.
    var roomName = ""
    // Either lightCtrl.staticModeList2W or lightCtrl.staticModeList, chosen in initView by product
    // type; used both to fill the static list and to decide whether a mode counts as a static
    // scene.
    var staticModeList = ArrayList<ModeBean>()
    // Adapter for the horizontal rhythm list (light_rev); the static list uses mLightModeAdapter.
    private var mAdapter: LightModeAdapter? = null
    var mLightModeAdapter: LightStaticModeAdapter? = null
    // Last mode parsed from the cache or the group config; -1 when the cached text is not numeric,
    // which matches none of the tab branches.
    var mode = 0
    // Set in initView when the device bean is a group. It switches commands to the group variants,
    // reads state from GroupLightBulbConf, and turns off the offline overlay, firmware check and
    // bulb-config requests.
    var isCroupId = false
    // Group power state, kept apart from mode because for groups it comes from the conf's on
    // field; compared against bulb_mode_scene_off when deciding whether the group is off.
    private var isOnGroupFlag = Config.LightMode.bulb_mode_scene_on
    // Becomes true once initViewModel has assigned the lateinit viewModel; the native callbacks
    // check it before touching viewModel.
    private var initViewModelFlags = false
    private var isFegistFlag = false
    // The receiver is registered here, before any tab work, so a light_Group broadcast can close
    // this screen for as long as it exists.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intentFilter = IntentFilter()
        intentFilter.addAction(Config.BroadcastAction.light_Group)
        mReceiver = MyReceiver()
        registerReceiver(mReceiver, intentFilter)
        isFegistFlag = true;
    }

    // Pairs with onStop: the native device-info registration made here is removed there, and both
    // ask a single bulb to report its config again.
    override fun onResume() {
        super.onResume()
        isSeeking = false
        NativeCallBackMsg.getInstance().registerDeviceInfo(this)
        // Redraws from the cache using whatever tab index is currently shared in
        // lightCtrl.currIndex.
        upDataLight(lightCtrl.currIndex)
        if (!isCroupId) {
            lightCtrl.sendGetBulbConf(productId, deviceId)
        }

        // The offline overlay appears only for single bulbs whose cached online value is not
        // ONLINE; groups never show it.
        if (lightCtrl.mMemoryCache[deviceId + "online"] != Config.DEVICE_STATE.ONLINE && !isCroupId) {
            mainOffLineBg_rlt.visibility = View.VISIBLE
        } else {
            mainOffLineBg_rlt.visibility = View.GONE
            // Firmware info is requested only for online single bulbs whose account does not pass
            // CGI.isAuthGeneral; the answer arrives in fwInfoLiveData.
            if (!CGI.isAuthGeneral(account) && !isCroupId) {
                val mFileUrl_mv = lightCtrl.mMemoryCache[deviceId + "m_v"]
                val mFileUrl_wv = lightCtrl.mMemoryCache[deviceId + "w_v"]
                // Every lower and upper case v is removed before sending, so "V1.0.3" becomes
                // "1.0.3"; the contains checks only skip replaces that would change nothing.
                var mcu_version = mFileUrl_mv
                if (mcu_version.contains("v")) mcu_version = mcu_version.replace("v", "")
                if (mcu_version.contains("V")) mcu_version = mcu_version.replace("V", "")
                var wifi_version = mFileUrl_wv
                if (wifi_version.contains("v")) wifi_version = wifi_version.replace("v", "")
                if (wifi_version.contains("V")) wifi_version = wifi_version.replace("V", "")
                viewModel.sendGetFwInfo(
                    deviceId, mcu_version,
                    wifi_version
                )
            }
        }

        // Tints the offline icon with the C9 colour each time the screen resumes.
        mainOffLine_iv.setColorFilter(this@LightActivity.resources.getColor(R.color.C9_color))

        // For groups the title comes from the cached group name instead of the bean alias; a null
        // name leaves the title text unchanged.
        account?.let { deviceBean ->
            var deviceName = deviceBean.alias
            if (isCroupId) {
                deviceName = lightCtrl.mCache.getGroupLightIdName(deviceId)
            }
            if (deviceName != null) {
                lightTitle_tv.setText(deviceName)
            }
            // Room names are cached under "roomName_" followed by the bean's home id and room id.
            roomName = lightCtrl.mMemoryCache["roomName_" + deviceBean.homeID + deviceBean.roomID]
            if (roomName.length > 0) {
                // Names longer than 20 characters are cut to the first 16 plus "...", so a
                // 25-character name shows as 19 characters, while names of 17 to 20 characters are
                // shown in full.
                if (roomName.length > 20) {
                    roomName = roomName.substring(0, 16) + "..."
                }
                lightSetRoomName_tv.setText(roomName)
                lightSetRoomName_tv.visibility = View.VISIBLE
                lightSetLine_tv.visibility = View.VISIBLE
            }
        }
    }

    // Reads the ids from the intent, decides group versus single bulb and two-channel versus full
    // product, wires every listener, and then picks the starting tab from the cached mode.
    override fun initView() {
        super.initView()
        lightCtrl.setBarColor(this@LightActivity, R.color.C11_color)
        StatusBarUtils.setStatusBarWhite(this@LightActivity)
        val extras = this.intent.extras
        extras?.let {
            deviceId = it.getString("deviceId")
            productId = it.getString("productId")
            LOG.d("deviceId: " + deviceId + " productId:" + productId)
        }
        // The bean lookup needs deviceId, so it must follow the extras read above; a missing bean
        // leaves isCroupId false and the screen treats the device as a single bulb.
        account = lightCtrl.accountMger.getDeviceBeanFromHome(deviceId)
        if (account != null) {
            val group = account!!.isGroup
            if (group) {
                isCroupId = true
            }
        }
        var is2WOrNot: Boolean = false
        // Two-channel products hide the colour and rhythm tabs, leaving brightness and static
        // mode, and they use the two-channel static list and a different label on the mode tab.
        if (CGI.isLight_2W(productId)) {
            is2WOrNot = true
            lightColor_radio.visibility = View.GONE
            lightRhythm_radio.visibility = View.GONE
            staticModeList = lightCtrl.staticModeList2W
            lightMode_radio.setText(R.string.SH_Led_Mode)
        } else {
            is2WOrNot = false
            lightColor_radio.visibility = View.VISIBLE
            lightRhythm_radio.visibility = View.VISIBLE
            staticModeList = lightCtrl.staticModeList
            lightMode_radio.setText(R.string.SH_Led_StaticMode)
        }

        // The activity is passed as the adapter's onAdapterModeCallback, so a request from a
        // static row to set its mode ends up in onStaticModeSetCallback and the duration dialog.
        mLightModeAdapter = LightStaticModeAdapter(this@LightActivity, is2WOrNot, this@LightActivity)

        lightBack_ibn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                this@LightActivity.onBackPressed()
            }
        })

        // The same extras are forwarded so the group-edit or settings screen receives the same
        // deviceId and productId.
        lightMenu_ibt.setOnClickListener(View.OnClickListener {
            if (isCroupId) {
                val intent = Intent(this@LightActivity, GroupEditActivity::class.java)
                if (extras != null) {
                    intent.putExtras(extras)
                }
                this@LightActivity.startActivity(intent)
            } else {
                val intent = Intent(this@LightActivity, SettingLightActivity::class.java)
                if (extras != null) {
                    intent.putExtras(extras)
                }
                this@LightActivity.startActivity(intent)
            }
        })

        lightbottom_radioGroup.setOnClickListener(checkChangelisten)

        brightnessSeekbar.setOnProgressChangedListener(BrightnessProgressListener(this@LightActivity))
        lightModeSeekbar_picker.setOnProgressChangedListener(ModeProgressListener(this@LightActivity))
        // Drag events on the picker go through onColorChanged, throttled, and the release goes
        // through onStopTrackingTouch; on tab 0 they send cold/warm values and on tab 1 RGB plus
        // cold/warm.
        light_picker.setOnColorPickerChangeListener(object : ColorPickView.OnColorPickerChangeListener {
            override fun onStartTrackingTouch() {
                isSeeking = true
            }

            override fun onColorChanged(rgb: Int, cold: Int, warm: Int) {
                // 处理回调事件
                val curTime = System.currentTimeMillis()
                // Sends at most once per 300 ms during a drag. For example, with events at 1000,
                // 1200 and 1350 ms, the first sends and sets timeOld to 1000, the second is 200 ms
                // later and is skipped, and the third is 350 ms later and sends. Because timeOld
                // starts at 0, the first event of a drag always passes.
                if (isSeeking && curTime - timeOld > 300) {
                    timeOld = curTime
                    // Only the brightness tab (0) and the colour tab (1) send from the picker; on
                    // the other tabs drag events change nothing.
                    if (lightCtrl.currIndex == 0) {
                        if (isCroupId) {
                            BaseCtrl.sendCoolHeatSetGroup(
                                productId,
                                deviceId, cold, warm, "roll_set", lightCtrl.getRand(deviceId)
                            )
                        } else {
                            BaseCtrl.sendCoolHeatSet(
                                productId,
                                deviceId, cold, warm, "roll_set", lightCtrl.getRand(deviceId)
                            )
                        }
                    } else if (lightCtrl.currIndex == 1) {
                        val r = Color.red(rgb)
                        val g = Color.green(rgb)
                        val b = Color.blue(rgb)
                        // A pure black reading (0, 0, 0) is dropped for this event without sending
                        // anything.
                        if (r == 0 && g == 0 && b == 0) {
                            return
                        }

                        if (isCroupId) {
                            BaseCtrl.sendLightModeRgbSetGroup(
                                productId,
                                deviceId, r, g, b, cold, warm, "roll_set", lightCtrl.getRand(deviceId)
                            )
                        } else {
                            BaseCtrl.sendLightModeRgbSet(
                                productId,
                                deviceId, r, g, b, cold, warm, "roll_set", lightCtrl.getRand(deviceId)
                            )
                        }

                    }
                }
            }

            // Release ends the drag and sends the final value once, unthrottled, tagged
            // "value_set" instead of the "roll_set" used while dragging; the same tab and
            // black-colour rules apply.
            override fun onStopTrackingTouch(rgb: Int, cold: Int, warm: Int) {
                isSeeking = false
                if (lightCtrl.currIndex == 0) {
                    if (isCroupId) {
                        BaseCtrl.sendCoolHeatSetGroup(
                            productId,
                            deviceId, cold, warm, "value_set", lightCtrl.getRand(deviceId)
                        )
                    } else {
                        BaseCtrl.sendCoolHeatSet(
                            productId,
                            deviceId, cold, warm, "value_set", lightCtrl.getRand(deviceId)
                        )
                    }
                } else if (lightCtrl.currIndex == 1) {
                    val r = Color.red(rgb)
                    val g = Color.green(rgb)
                    val b = Color.blue(rgb)
                    if (r == 0 && g == 0 && b == 0) {
                        return
                    }
                    if (isCroupId) {
                        BaseCtrl.sendLightModeRgbSetGroup(
                            productId,
                            deviceId, r, g, b, cold, warm, "value_set", lightCtrl.getRand(deviceId)
                        )
                    } else {
                        BaseCtrl.sendLightModeRgbSet(
                            productId,
                            deviceId, r, g, b, cold, warm, "value_set", lightCtrl.getRand(deviceId)
                        )
                    }

                }
            }
        })

        //单灯光开关
        lightStatus_sbtn.setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            // When switched on, restores the controls for the current tab: the picker and slider
            // for tabs 0 and 1, the static layout for tab 2, and hides the rhythm background for
            // tab 3.
            override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
                if (isChecked) {
                    lightType1_tv.visibility = View.VISIBLE
                    if (lightCtrl.currIndex == 0) {
                        light_picker.visibility = View.VISIBLE
                        brightnessSeekbar.visibility = View.VISIBLE
                    } else if (lightCtrl.currIndex == 1) {
                        light_picker.visibility = View.VISIBLE
                        brightnessSeekbar.visibility = View.VISIBLE
                    } else if (lightCtrl.currIndex == 2) {
                        light_picker.visibility = View.INVISIBLE
                        brightnessSeekbar.visibility = View.INVISIBLE
                        staticMode_lyt.visibility = View.VISIBLE
                    } else if (lightCtrl.currIndex == 3) {
                        light_picker.visibility = View.INVISIBLE
                        brightnessSeekbar.visibility = View.INVISIBLE
                        RhythMmode_bg.visibility = View.GONE
                    }
                }
            }
        })
        // Starts the switch in the on position; upDataLight later sets it from the real state.
        lightStatus_sbtn.setChecked(true)

        // The static modes are shown as a vertical list.
        val recyclerView1: RecyclerView? = illumination_static_dsv
        if (recyclerView1 != null) {
            recyclerView1.adapter = mLightModeAdapter
            val gridLayoutManager = LinearLayoutManager(this@LightActivity, LinearLayoutManager.VERTICAL, false)
            recyclerView1.layoutManager = gridLayoutManager

        }
        mLightModeAdapter?.setMItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<ModeBean> {
            override fun onItemClick(item: ModeBean, position: Int) {
                //开关不能点击
                if (!lightStatus_sbtn.isChecked()) {
                    return
                }
                // For groups the mode slider is moved locally to the mode's default brightness and
                // the command carries no brightness; for a single bulb that default brightness is
                // sent with the command instead.
                if (isCroupId) {
                    lightModeSeekbar_picker.setProgress(Config.getLightDefaultBrightnessWithMode(item.modeId).toFloat())
                    BaseCtrl.sendLightStaticModeSetGroup(
                        productId,
                        deviceId, item.modeId, "value_set", 0
                    )
                } else {
                    BaseCtrl.sendLightStaticModeSet(
                        productId,
                        deviceId, item.modeId, "value_set", 0,
                        Config.getLightDefaultBrightnessWithMode(item.modeId)
                    )
                }

                // The tapped row is highlighted right away, without waiting for the bulb to
                // confirm.
                mLightModeAdapter?.setSeleceIndex(position)
                mLightModeAdapter?.notifyDataSetChanged()


            }
        })


        mAdapter = LightModeAdapter(this@LightActivity)

        val recyclerView: RecyclerView? = light_rev
        if (recyclerView != null) {
            recyclerView.adapter = mAdapter
            val gridLayoutManager = LinearLayoutManager(this@LightActivity, LinearLayoutManager.HORIZONTAL, false)
            recyclerView.layoutManager = gridLayoutManager

        }
        // Tapping a rhythm mode updates the label and background image at once, sends the mode,
        // and then highlights the row.
        mAdapter?.setMItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<ModeBean> {
            override fun onItemClick(item: ModeBean, position: Int) {
                lightSetRoomMode_tv.text = item.modeName
                RhythMmode_bg.setImageDrawable(this@LightActivity.resources.getDrawable(item.moadeSelectBG))
                if (isCroupId) {
                    BaseCtrl.sendLightModeSetGroup(productId, deviceId, item.modeId, "value_set", 0)
                } else {
                    BaseCtrl.sendLightModeSet(productId, deviceId, item.modeId, "value_set", 0)
                }


                mAdapter?.setChecked(position)
                mAdapter?.notifyDataSetChanged()


            }
        })

        // Power switch handler that sends the scene-on or scene-off mode. For groups it also
        // updates isOnGroupFlag and the whole screen locally, because no device push redraws a
        // group. For a single bulb it only sends, and the screen follows the next device-info
        // update.
        lightStatus_sbtn.setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
                if (isChecked) {
                    if (isCroupId) {
                        BaseCtrl.sendLightModeSetGroup(
                            productId,
                            deviceId, Config.LightMode.bulb_mode_scene_on, "value_set", 0
                        )
                        isOnGroupFlag = Config.LightMode.bulb_mode_scene_on
                        lightSetRoomMode_tv.visibility = View.VISIBLE
                        lightbottom_radioGroup.visibility = View.VISIBLE
                        lightbottom_radioGroup.alpha = 1f
                        lightbottom_radioGroup.setClickable(true)
                        lightBrightness_radio.setClickable(true)
                        lightColor_radio.setClickable(true)
                        lightMode_radio.isClickable = true
                        lightRhythm_radio.setClickable(true)
                        lightSetRoomStatus_tv.setText(R.string.SH_Led_On)
                        // Re-checking the switch here and then calling upDataLight redraws the
                        // current tab with the group now marked on.
                        lightStatus_sbtn.setChecked(true)
                        upDataLight(lightCtrl.currIndex)
                    } else {
                        BaseCtrl.sendLightModeSet(
                            productId,
                            deviceId, Config.LightMode.bulb_mode_scene_on, "value_set", 0
                        )
                    }
                } else {
                    if (isCroupId) {
                        BaseCtrl.sendLightModeSetGroup(
                            productId,
                            deviceId, Config.LightMode.bulb_mode_scene_off, "value_set", 0
                        )
                        isOnGroupFlag = Config.LightMode.bulb_mode_scene_off
                        lightStatus_sbtn.setChecked(false)
                        lightbottom_radioGroup.alpha = 0.3f
                        lightbottom_radioGroup.setClickable(false)
                        lightBrightness_radio.setClickable(false)
                        lightColor_radio.setClickable(false)
                        lightMode_radio.isClickable = false
                        lightRhythm_radio.setClickable(false)
                        lightSetRoomMode_tv.visibility = View.GONE
                        // Switches to the dimmed, locked layout with the lamp-off image.
                        onOffLight()
                    } else {
                        BaseCtrl.sendLightModeSet(
                            productId,
                            deviceId, Config.LightMode.bulb_mode_scene_off, "value_set", 0
                        )
                    }
                }

            }
        })

        // Picks the opening tab: a white-temperature mode selects tab 0, RGB selects tab 1, a mode
        // in staticModeList selects tab 2, and a mode in the rhythm list selects tab 3. Any other
        // value, including -1, leaves currIndex as it was.
        var mMode = lightCtrl.mMemoryCache[deviceId + "bulb_confmo"]
        if (isCroupId) {
            var c: Any? = lightCtrl.mCache.getGroupLightConfig(deviceId)
            if (c != null) {
                // A group's mode and power state come from its cached GroupLightBulbConf and
                // replace the single-bulb cache value.
                mMode = java.lang.String.valueOf((c as GroupLightBulbConf).mo)
                isOnGroupFlag = c.on
            }
        }
        mode = -1
        if (FCI.isNumeric(mMode))
            mode = Integer.parseInt(mMode)

        if (mode == Config.LightMode.bulb_mode_wc) {
            lightCtrl.currIndex = 0
            lightbottom_radioGroup.check(lightBrightness_radio.getId())
        } else if (mode == Config.LightMode.bulb_mode_rgb) {
            lightCtrl.currIndex = 1
            lightbottom_radioGroup.check(lightColor_radio.getId())
        } else if (lightCtrl.checkStaticModelist(mode, staticModeList)) {
            if (isCroupId) {
                // For a group already in a static mode, this flag stops the static tab handler
                // from sending warm white once, when currIndex is already 2, so an existing scene
                // is not overwritten on entry.
                isInitstaticFlagisCroupId = true
            }
            lightCtrl.currIndex = 2
            lightbottom_radioGroup.check(lightMode_radio.getId())
        } else if (lightCtrl.checkModelist(mode)) {
            if (isCroupId) {
                // The same one-time suppression for the rhythm tab, protecting a group's current
                // rhythm mode.
                isInitRhythmFlagisCroupId = true
            }
            lightCtrl.currIndex = 3
            lightbottom_radioGroup.check(lightRhythm_radio.getId())
        }

    }

    // Shows the layout for a tab index. Values outside 0 to 3, such as the -1 set by
    // onBackPressed, change nothing.
    fun upBottom(currIndex: Int) {
        if (currIndex == 0) {
            lightBrightnessFrag()
        } else if (currIndex == 1) {
            lightColorFrag()
        } else if (currIndex == 2) {
            lightStaticModeFrag()
        } else if (currIndex == 3) {
            lightModeFrag()
        }
    }

    // Brightness tab: picker in circle type 1, slider floor 5, and values read from bulb_conflc,
    // bulb_confwv and bulb_confwh, or from a group's lc, wv and wh.
    fun lightBrightnessFrag() {
        lightBrightness_radio.isChecked = true
        lightColor_radio.isChecked = false
        lightMode_radio.isChecked = false
        lightRhythm_radio.isChecked = false
        light_picker.setCircleType(1)
        lightSetRoomMode_tv.text = ""
        lightType1_tv.visibility = View.VISIBLE
        brightnessSeekbar.visibility = View.VISIBLE
        brightnessSeekbar.setMin(5f)
        light_picker.visibility = View.VISIBLE
        light_rev.visibility = View.GONE
        staticMode_lyt.visibility = View.GONE
        RhythMmode_bg.visibility = View.GONE
        lightModeSeekbar_picker.visibility = View.GONE
        var brightness = lightCtrl.mMemoryCache[deviceId + "bulb_conflc"]
        var coolHeaty = lightCtrl.mMemoryCache[deviceId + "bulb_confwv"]
        var coolHeatx = lightCtrl.mMemoryCache[deviceId + "bulb_confwh"]
        if (isCroupId) {
            var c: Any? = lightCtrl.mCache.getGroupLightConfig(deviceId)
            if (c != null) {
                brightness = java.lang.String.valueOf((c as GroupLightBulbConf).lc)
                coolHeaty = java.lang.String.valueOf(c.wv)
                coolHeatx = java.lang.String.valueOf(c.wh)
            }
        }
        // Values that fail FCI.isNumeric, such as a missing cache entry, leave the slider or
        // picker where it was.
        if (FCI.isNumeric(brightness))
            brightnessSeekbar.setProgress(brightness.toFloat())

        if (FCI.isNumeric(coolHeatx) && FCI.isNumeric(coolHeaty))
            light_picker.setPosition(Integer.parseInt(coolHeatx), Integer.parseInt(coolHeaty))
    }

    // Colour tab: picker in circle type 0, slider floor 15 instead of 5, and brightness and picker
    // position read from bulb_conflr, bulb_confpv and bulb_confph, or from a group's lr, pv and
    // ph.
    private fun lightColorFrag() {
        brightnessSeekbar.setMin(15f)
        lightBrightness_radio.isChecked = false
        lightColor_radio.isChecked = true
        lightMode_radio.isChecked = false
        lightRhythm_radio.isChecked = false
        lightSetRoomMode_tv.text = ""
        light_picker.visibility = View.VISIBLE
        light_picker.setCircleType(0)
        lightType1_tv.visibility = View.VISIBLE
        staticMode_lyt.visibility = View.GONE
        RhythMmode_bg.visibility = View.GONE
        brightnessSeekbar.visibility = View.VISIBLE
        light_rev.visibility = View.GONE
        lightModeSeekbar_picker.visibility = View.GONE

        var color_brightness = lightCtrl.mMemoryCache[deviceId + "bulb_conflr"]
        var color_py = lightCtrl.mMemoryCache[deviceId + "bulb_confpv"]
        var color_px = lightCtrl.mMemoryCache[deviceId + "bulb_confph"]
        if (isCroupId) {
            var c: Any? = lightCtrl.mCache.getGroupLightConfig(deviceId)
            if (c != null) {
                color_brightness = java.lang.String.valueOf((c as GroupLightBulbConf).lr)
                color_py = java.lang.String.valueOf(c.pv)
                color_px = java.lang.String.valueOf(c.ph)
            }
        }
        if (FCI.isNumeric(color_brightness))
            brightnessSeekbar.setProgress(color_brightness.toFloat())

        // The picker is moved only when both coordinates parse, so one bad value keeps the
        // previous position.
        if (FCI.isNumeric(color_px) && FCI.isNumeric(color_py))
            light_picker.setPosition(Integer.parseInt(color_px), Integer.parseInt(color_py))
    }

    private fun lightStaticModeFrag() {
        // Finds the position of mode in staticModeList, defaulting to 0. For example, with mode
        // ids [a, b, c] and mode equal to c the index is 2; a mode not in the list selects the
        // first row.
        var currIndex = 0
        val size = staticModeList.size
        var i = 0
        while (i < size) {
            val model = staticModeList[i]
            if (mode == model.modeId) {
                currIndex = i
                break
            }
            i++
        }
        lightBrightness_radio.isChecked = false
        lightColor_radio.isChecked = false
        lightMode_radio.isChecked = true
        lightRhythm_radio.isChecked = false
        light_picker.visibility = View.GONE
        brightnessSeekbar.visibility = View.GONE
        staticMode_lyt.visibility = View.VISIBLE
        lightSetRoomMode_tv.text = ""
        // The list is refilled on every visit so it always shows the two-channel or full set
        // chosen in initView.
        if (mLightModeAdapter != null) {
            mLightModeAdapter!!.setData(staticModeList)
            mLightModeAdapter!!.setSeleceIndex(currIndex)
            mLightModeAdapter!!.notifyDataSetChanged()
        }
        if (illumination_static_dsv != null) {
            val recyclerView: RecyclerView? = illumination_static_dsv as RecyclerView
            if (recyclerView != null) {
                recyclerView.smoothScrollToPosition(currIndex)
            }

        }
        lightType1_tv.visibility = View.GONE
        light_rev.visibility = View.GONE
        RhythMmode_bg.visibility = View.GONE
        lightModeSeekbar_picker.visibility = View.VISIBLE

        // Static-mode brightness comes from bulb_confls, or from a group's ls.
        var brightness = lightCtrl.mMemoryCache[deviceId + "bulb_confls"]
        if (isCroupId) {
            var c: Any? = lightCtrl.mCache.getGroupLightConfig(deviceId)
            if (c != null) {
                brightness = java.lang.String.valueOf((c as GroupLightBulbConf).ls)
            }
        }
        if (FCI.isNumeric(brightness))
            lightModeSeekbar_picker.setProgress(brightness.toFloat())
        // In the alarming, awaken and asleep modes the brightness slider is greyed and locked;
        // every other static mode unlocks it.
        if (mode == Config.LightMode.bulb_mode_rhythm_alarming || mode == Config.LightMode.bulb_mode_rhythm_awaken || mode == Config.LightMode.bulb_mode_rhythm_asleep) {
            lightModeSeekbar_picker.setEnabled(false)
            lightModeSeekbar_picker.setEnableTouch(false)
            lightModeSeekbar_picker.setAlpha(0.5f)
        } else {
            lightModeSeekbar_picker.setEnableTouch(true)
            lightModeSeekbar_picker.setEnabled(true)
            lightModeSeekbar_picker.setAlpha(1.0f)
        }

    }

    // Rhythm tab: hides the picker and sliders, shows the horizontal mode list and the mode's
    // background image.
    private fun lightModeFrag() {
        lightBrightness_radio.isChecked = false
        lightColor_radio.isChecked = false
        lightMode_radio.isChecked = false
        lightRhythm_radio.isChecked = true
        brightnessSeekbar.visibility = View.GONE
        brightnessSeekbar.visibility = View.GONE
        lightType1_tv.visibility = View.GONE
        light_rev.visibility = View.VISIBLE
        staticMode_lyt.visibility = View.GONE
        light_picker.visibility = View.GONE
        RhythMmode_bg.visibility = View.VISIBLE
        lightModeSeekbar_picker.visibility = View.GONE
        // Searches lightCtrl.modeArray for mode and sets the label and background from the match.
        // With no match the first row is highlighted and the label and image keep their earlier
        // values.
        var currIndex = 0
        val size = lightCtrl.modeArray.size
        var i = 0
        while (i < size) {
            val model = lightCtrl.modeArray[i]
            if (mode == model.modeId) {
                currIndex = i
                lightSetRoomMode_tv.text = model.modeName
                RhythMmode_bg.setImageDrawable(this@LightActivity.resources.getDrawable(model.moadeSelectBG))
                break
            }
            i++
        }
        mAdapter?.setChecked(currIndex)
        mAdapter?.setData(lightCtrl.modeArray)
        if (light_rev != null) {
            val recyclerView: RecyclerView? = light_rev as RecyclerView
            if (recyclerView != null) {
                recyclerView.smoothScrollToPosition(currIndex)
            }
        }
        mAdapter?.notifyDataSetChanged()
    }

    private var isCheckItem = false
    // Tab bar handler. Each branch redraws through upDataLight before currIndex is updated, sets
    // the four radios by hand, then sends a default mode for the new tab unless the light is off
    // or the device is already in that tab's mode family.
    var checkChangelisten: PPCamRadioGroup.OnClickListener = object : PPCamRadioGroup.OnClickListener {

        override fun onClick(v: View, checkedId: Int) {

            LOG.e("sss checkedId : " + checkedId)
            if (lightBrightness_radio.getId() == checkedId) {
                // upDataLight runs only when the tab actually changes; tapping the current tab
                // leaves the layout alone but may still send.
                if (lightCtrl.currIndex != 0) {
                    isCheckItem = true
                    upDataLight(0)
                }
                lightBrightness_radio.setChecked(true)
                lightColor_radio.setChecked(false)
                lightMode_radio.setChecked(false)
                lightRhythm_radio.setChecked(false)
                lightCtrl.currIndex = 0

                var isSend = false
                // Sending is allowed when the cached mode is not scene-off or, for groups, when
                // isOnGroupFlag is not scene-off; an off single bulb receives nothing.
                if (mode != Config.LightMode.bulb_mode_scene_off) isSend = true
                if (isCroupId) {
                    if (isOnGroupFlag != Config.LightMode.bulb_mode_scene_off) isSend = true
                }

                if (isSend) {
                    if (isCroupId) {
                        BaseCtrl.sendLightModeSetGroup(
                            productId,
                            deviceId,
                            Config.LightMode.bulb_mode_wc, "value_set", 0
                        )
                    } else {
                        BaseCtrl.sendLightModeSet(
                            productId,
                            deviceId,
                            Config.LightMode.bulb_mode_wc, "value_set", 0
                        )
                    }
                }
                lightType1Value_tv.setText("")


            } else if (lightColor_radio.getId() == checkedId) {
                if (lightCtrl.currIndex != 1) {
                    isCheckItem = true
                    upDataLight(1)
                }
                lightBrightness_radio.setChecked(false)
                lightColor_radio.setChecked(true)
                lightMode_radio.setChecked(false)
                lightRhythm_radio.setChecked(false)
                lightCtrl.currIndex = 1

                var isSend = false
                if (mode != Config.LightMode.bulb_mode_scene_off) isSend = true
                if (isCroupId) {
                    if (isOnGroupFlag != Config.LightMode.bulb_mode_scene_off) isSend = true
                }
                if (isSend) {
                    // The group command is used only after initViewModel has run; otherwise the
                    // single-bulb command is sent, even for a group.
                    if (isCroupId && initViewModelFlags) {
                        BaseCtrl.sendLightModeSetGroup(
                            productId,
                            deviceId, Config.LightMode.bulb_mode_rgb, "value_set", 0
                        )
                    } else {
                        BaseCtrl.sendLightModeSet(
                            productId,
                            deviceId, Config.LightMode.bulb_mode_rgb, "value_set", 0
                        )
                    }
                }

                lightType1Value_tv.setText("")
            } else if (lightMode_radio.getId() == checkedId) {
                lightBrightness_radio.setChecked(false)
                lightColor_radio.setChecked(false)
                lightMode_radio.setChecked(true)
                lightRhythm_radio.setChecked(false)
                if (lightCtrl.currIndex != 2) {
                    isCheckItem = true
                    // Before redrawing, the cached group config is set to warm white at brightness
                    // 175, so lightStaticModeFrag highlights warm white and the slider shows 175
                    // without waiting for the group.
                    if (isCroupId) {
                        isInitstaticFlagisCroupId = false;
                        var c: Any? = lightCtrl.mCache.getGroupLightConfig(deviceId)
                        if (c != null) {
                            (c as GroupLightBulbConf).mo = Config.LightMode.bulb_mode_scene_wrom_white
                            c.ls = 175
                            lightCtrl.mCache.setGroupLightConfig(deviceId, c)
                        }
                    }
                    upDataLight(2)
                }

                lightCtrl.currIndex = 2

                if (isCroupId) {
                    // After the first check the flag is cleared, so later visits to the static tab
                    // send warm white to the group again.
                    if (!isInitstaticFlagisCroupId) BaseCtrl.sendLightStaticModeSetGroup(
                        productId,
                        deviceId, Config.LightMode.bulb_mode_scene_wrom_white, "value_set", 0
                    )
                    isInitstaticFlagisCroupId = false

                } else if (!lightCtrl.checkStaticModelist(mode, staticModeList)) {
                    BaseCtrl.sendLightStaticModeSet(
                        productId,
                        deviceId, Config.LightMode.bulb_mode_scene_wrom_white, "value_set", 0,
                        Config.getLightDefaultBrightnessWithMode(Config.LightMode.bulb_mode_scene_wrom_white)
                    )
                }


            } else if (lightRhythm_radio.getId() == checkedId) {
                lightBrightness_radio.setChecked(false)
                lightColor_radio.setChecked(false)
                lightMode_radio.setChecked(false)
                lightRhythm_radio.setChecked(true)
                if (lightCtrl.currIndex != 3) {
                    isCheckItem = true
                    // The cached group mode becomes romantic before the redraw, so lightModeFrag
                    // highlights that row.
                    if (isCroupId) {
                        isInitRhythmFlagisCroupId = false;
                        var c: Any? = lightCtrl.mCache.getGroupLightConfig(deviceId)
                        if (c != null) {
                            (c as GroupLightBulbConf).mo = Config.LightMode.bulb_mode_rhythm_romantic
                            lightCtrl.mCache.setGroupLightConfig(deviceId, c)
                        }
                    }
                    upDataLight(3)
                }
                lightCtrl.currIndex = 3

                var isSend = false
                if (mode != Config.LightMode.bulb_mode_scene_off) isSend = true
                if (isCroupId) {
                    if (isOnGroupFlag != Config.LightMode.bulb_mode_scene_off) isSend = true
                }
                if (isSend) {

                    if (isCroupId) {
                        if (!isInitRhythmFlagisCroupId) BaseCtrl.sendLightModeSetGroup(
                            productId,
                            deviceId, Config.LightMode.bulb_mode_rhythm_romantic, "value_set", 0
                        )
                        isInitRhythmFlagisCroupId = false
                    } else {
                        // A single bulb is moved to romantic only when its current mode is not
                        // already a rhythm mode.
                        if (!lightCtrl.checkModelist(mode)) {
                            BaseCtrl.sendLightModeSet(
                                productId,
                                deviceId, Config.LightMode.bulb_mode_rhythm_romantic, "value_set", 0
                            )
                        }
                    }
                }
            }
        }
    }

    // One-time suppression flags for groups, set in initView and cleared by the tab handler; see
    // their uses above.
    private var isInitstaticFlagisCroupId = false
    private var isInitRhythmFlagisCroupId = false

    // Off layout: shows the lamp-off image, hides or blanks the picker and sliders, and makes the
    // tab bar translucent and unclickable.
    fun onOffLight() {
        staticMode_lyt.visibility = View.GONE
        RhythMmode_bg.visibility = View.VISIBLE
        RhythMmode_bg.setImageDrawable(this@LightActivity.resources.getDrawable(R.drawable.lamp_shut))
        light_picker.visibility = View.INVISIBLE
        brightnessSeekbar.visibility = View.INVISIBLE
        lightType1_tv.visibility = View.INVISIBLE
        light_rev.visibility = View.GONE
        lightModeSeekbar_picker.visibility = View.VISIBLE
        lightSetRoomStatus_tv.setText(R.string.SH_Led_Off)
        lightbottom_radioGroup.alpha = 0.3f
        lightbottom_radioGroup.setClickable(false)
        lightbottom_radioGroup.setClickable(false)
        lightBrightness_radio.setClickable(false)
        lightColor_radio.setClickable(false)
        lightMode_radio.isClickable = false
        lightRhythm_radio.setClickable(false)
    }

    // Views of the current duration dialog; they are reassigned on every showBottomDialog and read
    // by updateStaicView.
    var tipsTv: TextView? = null
    var tipsMsgTv: TextView? = null
    var dialog: Dialog? = null
    var time1Rbtn: RadioButton? = null
    var time2Rbtn: RadioButton? = null
    var time3Rbtn: RadioButton? = null
    var time4Rbtn: RadioButton? = null
    // True while updateStaicView checks radios in code, so the group's change listener does not
    // send those changes back as commands.
    var isCheckFlag = false
    // Mode id of the static mode whose dialog was opened last; compared with the cached mode
    // before updating the dialog from sceneConfLiveData.
    var modeId = 0
    // Re-parses mode (and for groups isOnGroupFlag) from the caches, then shows either the off
    // layout or the enabled layout with the given tab. Most redraws go through here.
    fun upDataLight(currIndex: Int) {
        var mMode = lightCtrl.mMemoryCache[deviceId + "bulb_confmo"]
        if (isCroupId) {
            var c: Any? = lightCtrl.mCache.getGroupLightConfig(deviceId)
            if (c != null) {
                mMode = java.lang.String.valueOf((c as GroupLightBulbConf).mo)
                LOG.e("AAAAAAA 333mMode : " + mMode)
                isOnGroupFlag = c.on
            }
        }
        mode = -1
        if (FCI.isNumeric(mMode)) mode = Integer.parseInt(mMode)
        LOG.e("AAAAAAA 333 : " + mode + " isOnGroupFlag:" + isOnGroupFlag)
        // && binds tighter than ||, so this reads as single bulb in scene-off mode, or group with
        // isOnGroupFlag at scene-off.
        if (!isCroupId && mode == Config.LightMode.bulb_mode_scene_off
            || isCroupId && isOnGroupFlag == Config.LightMode.bulb_mode_scene_off
        ) {
            lightStatus_sbtn.setChecked(false)
            lightbottom_radioGroup.alpha = 0.3f
            lightbottom_radioGroup.setClickable(false)
            lightBrightness_radio.setClickable(false)
            lightColor_radio.setClickable(false)
            lightMode_radio.isClickable = false
            lightRhythm_radio.setClickable(false)
            lightSetRoomMode_tv.visibility = View.GONE
            onOffLight()
        } else {
            lightSetRoomMode_tv.visibility = View.VISIBLE
            lightbottom_radioGroup.visibility = View.VISIBLE
            lightbottom_radioGroup.alpha = 1f
            lightbottom_radioGroup.setClickable(true)
            lightBrightness_radio.setClickable(true)
            lightColor_radio.setClickable(true)
            lightMode_radio.isClickable = true
            lightRhythm_radio.setClickable(true)
            lightSetRoomStatus_tv.setText(R.string.SH_Led_On)
            lightStatus_sbtn.setChecked(true)
            upBottom(currIndex)
        }
    }

    // Resets the shared tab index to -1 before closing, so the next screen to open does not
    // inherit this tab; upBottom ignores -1.
    override fun onBackPressed() {
        lightCtrl.currIndex = -1
        finish()
    }

    // Asks a single bulb for its config once more and drops the native callback registration made
    // in onResume.
    override fun onStop() {
        super.onStop()
        isSeeking = false
        if (!isCroupId) {
            lightCtrl.sendGetBulbConf(productId, deviceId)
        }
        NativeCallBackMsg.getInstance().unregisterDeviceInfo(this)
    }

    // Unregisters only when onCreate's registration is still recorded, so the receiver is released
    // at most once.
    override fun onDestroy() {
        super.onDestroy()
        if (isFegistFlag) {
            unregisterReceiver(mReceiver)
            isFegistFlag = false
        }
    }

    // Any broadcast it gets closes the activity it was registered with; it assumes the receiving
    // context is an Activity.
    class MyReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            (context as Activity).finish()
        }
    }


    // Builds the SettingViewModel, assigns the lateinit viewModel, sets initViewModelFlags and
    // attaches the observers that drive redraws.
    override fun initViewModel(): BaseViewModel {
        val model: SettingViewModel = getViewModel(
            SettingViewModel::class.java
        )
        viewModel = model
        initViewModelFlags = true
        // Toggles the offline overlay from the cached online value for single bulbs only.
        model.deviceOnlineLiveData.observe(this, Observer {
            if (!isCroupId) {
                if (lightCtrl.mMemoryCache[deviceId + "online"] == Config.DEVICE_STATE.ONLINE) {
                    mainOffLineBg_rlt.visibility = View.GONE
                } else {
                    mainOffLineBg_rlt.visibility = View.VISIBLE
                }
            }
        })

        // For single bulbs that are not being dragged, re-maps the cached mode to a tab index with
        // the same rules as initView and redraws; a mode matching no tab keeps the previous index.
        model.deviceInfoStringLiveData.observe(this, Observer {
            if (!isSeeking && !isCroupId) {
                var mMode = lightCtrl.mMemoryCache[deviceId + "bulb_confmo"]
                mode = -1
                if (FCI.isNumeric(mMode)) mode = Integer.parseInt(mMode)
                if (mode == Config.LightMode.bulb_mode_wc) {
                    lightCtrl.currIndex = 0
                } else if (mode == Config.LightMode.bulb_mode_rgb) {
                    lightCtrl.currIndex = 1
                } else if (lightCtrl.checkStaticModelist(mode, staticModeList))
                    lightCtrl.currIndex = 2
                else if (lightCtrl.checkModelist(mode)) {
                    lightCtrl.currIndex = 3
                }
                upDataLight(lightCtrl.currIndex)
            }
        })

        // Updates the open dialog only when the cached current mode equals the mode it was opened
        // for; updateStaicView does nothing when no dialog is showing.
        model.sceneConfLiveData.observe(this, Observer {
            val duration = lightCtrl.mMemoryCache["${deviceId}scene_confduration"]
            var mCurMode = lightCtrl.mMemoryCache[deviceId + "bulb_confmo"]
            if (modeId.toString() == mCurMode) {
                updateStaicView(duration)
            }
        })

        model.fwInfoLiveData.observe(this, Observer {
            // The new-version badge is hidden when the reply equals "200" and shown for any other
            // non-empty reply; empty or null replies and groups leave it untouched.
            if (it != null && it.length > 0 && !isCroupId) {
                //判断服务器是否有最新版本
                if (it == "200") {
                    //没有新版本
                    deviceInfoNew_iv.visibility = View.GONE
                } else {
                    deviceInfoNew_iv.visibility = View.VISIBLE
                }
            }
        })

        return model
    }

    private lateinit var viewModel: SettingViewModel

    // Forwards pushes only for this screen's own single bulb, and only once the view model exists.
    override fun onDeviceInfo(proId: String?, mDeviceId: String?, mMsg: String?) {
        if (deviceId == mDeviceId && initViewModelFlags && !isCroupId) {
            viewModel.onUpdateDeviceInfo(deviceId, mMsg)
        }
    }

    // The status is forwarded with the callback's own deviceId, not compared with this screen's id
    // here.
    override fun onDeviceStatus(deviceId: String?, status: Int) {
        if (initViewModelFlags && !isCroupId) {
            viewModel.setDeviceOnline(deviceId, status)
        }
    }

    // Called by LightStaticModeAdapter through onAdapterModeCallback; opens the duration dialog
    // for that mode.
    override fun onStaticModeSetCallback(modeBean: ModeBean, position: Int) {
        showBottomDialog(this@LightActivity, modeBean)
    }

    // Shows a bottom-sheet dialog for picking a static mode's duration (5, 10, 20 or 30),
    // replacing any dialog already open.
    private fun showBottomDialog(
        context: Context,
        modeBean: ModeBean
    ) {
        if (dialog != null) {
            if (dialog != null) dialog!!.dismiss()
            dialog = null
        }

        dialog = Dialog(context, R.style.dialog)
        val contentView = View.inflate(this@LightActivity, R.layout.dialog_light_mode, null)
        dialog?.setContentView(contentView)
        val window = dialog?.window!!
        window.setGravity(Gravity.BOTTOM)
        window.setWindowAnimations(R.style.can_main_menu_animStyle)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        val stat_ibtn = contentView.findViewById<View>(R.id.stat_ibtn) as ImageButton
        val bg_view = contentView.findViewById<View>(R.id.bg_view)
        val time_group = contentView.findViewById<View>(R.id.time_group) as RadioGroup
        time1Rbtn = contentView.findViewById<View>(R.id.time1_rbtn) as RadioButton
        time2Rbtn = contentView.findViewById<View>(R.id.time2_rbtn) as RadioButton
        time3Rbtn = contentView.findViewById<View>(R.id.time3_rbtn) as RadioButton
        time4Rbtn = contentView.findViewById<View>(R.id.time4_rbtn) as RadioButton
        tipsTv = contentView.findViewById<View>(R.id.tips_tv) as TextView?
        tipsMsgTv = contentView.findViewById<View>(R.id.tipsMsg_tv) as TextView?
        modeId = modeBean.modeId
        // Groups preselect a duration only when the group's current mode is the one opened. Single
        // bulbs preselect from the cached duration and also request the mode's time config, whose
        // reply reaches the dialog through sceneConfLiveData.
        if (isCroupId) {
            var c: Any? = lightCtrl.mCache.getGroupLightConfig(deviceId)
            if (c != null) {
                if ((c as GroupLightBulbConf).mo == modeBean.modeId) {
                    updateStaicView(c.duration.toString())
                }
            }
        } else {
            var duration = lightCtrl.mMemoryCache["${deviceId}scene_confduration"]

            updateStaicView(duration)
            BaseCtrl.getStaticSceneTimeConf(productId, deviceId, modeId)
        }
        time_group.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(radioGroup: RadioGroup, i: Int) {
                if (!isCheckFlag) {
                    // Maps the four radios to 5, 10, 20 and 30 and sends the value for modeId;
                    // changes made by updateStaicView are skipped through isCheckFlag.
                    if (i == time1Rbtn!!.id) {
                        if (isCroupId) {
                            BaseCtrl.sendStaticSceneTimeConfGroup(productId, deviceId, modeId, 5)
                        } else {
                            BaseCtrl.sendStaticSceneTimeConf(productId, deviceId, modeId, 5)
                        }
                    } else if (i == time2Rbtn!!.id) {
                        if (isCroupId) {
                            BaseCtrl.sendStaticSceneTimeConfGroup(productId, deviceId, modeId, 10)
                        } else {
                            BaseCtrl.sendStaticSceneTimeConf(productId, deviceId, modeId, 10)
                        }
                    } else if (i == time3Rbtn!!.id) {
                        if (isCroupId) {
                            BaseCtrl.sendStaticSceneTimeConfGroup(productId, deviceId, modeId, 20)
                        } else {
                            BaseCtrl.sendStaticSceneTimeConf(productId, deviceId, modeId, 20)
                        }
                    } else if (i == time4Rbtn!!.id) {
                        if (isCroupId) {
                            BaseCtrl.sendStaticSceneTimeConfGroup(productId, deviceId, modeId, 30)
                        } else {
                            BaseCtrl.sendStaticSceneTimeConf(productId, deviceId, modeId, 30)
                        }
                    }
                }
            }
        })

        // Tapping outside the sheet or the close button dismisses it and clears dialog, so later
        // updateStaicView calls do nothing.
        bg_view.setOnClickListener {
            if (dialog != null) dialog!!.dismiss()
            dialog = null
        }
        stat_ibtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (dialog != null) dialog!!.dismiss()
                dialog = null

            }
        })
        if (dialog != null) {
            dialog!!.show()
        }
    }

    // Checks the radio matching the duration text and, for the awaken and asleep modes, fills the
    // tips with the duration formatted into the string.
    fun updateStaicView(duration: String) {
        if (dialog != null) {
            LOG.e("mode : " + mode + " duration:" + duration)
            isCheckFlag = true
            // Only the exact strings "5", "10", "20" and "30" are recognised; any other value, for
            // example "15", leaves the radios as they were.
            if (duration.equals("5")) {
                if (time1Rbtn != null) time1Rbtn!!.isChecked = true
                if (time2Rbtn != null) time2Rbtn!!.isChecked = false
                if (time3Rbtn != null) time3Rbtn!!.isChecked = false
                if (time4Rbtn != null) time4Rbtn!!.isChecked = false
            } else if (duration.equals("10")) {
                if (time1Rbtn != null) time1Rbtn!!.isChecked = false
                if (time2Rbtn != null) time2Rbtn!!.isChecked = true
                if (time3Rbtn != null) time3Rbtn!!.isChecked = false
                if (time4Rbtn != null) time4Rbtn!!.isChecked = false
            } else if (duration.equals("20")) {
                if (time1Rbtn != null) time1Rbtn!!.isChecked = false
                if (time2Rbtn != null) time2Rbtn!!.isChecked = false
                if (time3Rbtn != null) time3Rbtn!!.isChecked = true
                if (time4Rbtn != null) time4Rbtn!!.isChecked = false
            } else if (duration.equals("30")) {
                if (time1Rbtn != null) time1Rbtn!!.isChecked = false
                if (time2Rbtn != null) time2Rbtn!!.isChecked = false
                if (time3Rbtn != null) time3Rbtn!!.isChecked = false
                if (time4Rbtn != null) time4Rbtn!!.isChecked = true
            }
            isCheckFlag = false

            // Other static modes leave the tip text as the dialog layout set it.
            if (modeId == Config.LightMode.bulb_mode_rhythm_awaken) {
                if (this.tipsTv != null) tipsTv!!.setText(R.string.SH_Led_WakeupTime)
                var str = getString(R.string.SH_Led_WakeupTime_Tips)
                str = String.format(str, duration)
                if (tipsMsgTv != null) tipsMsgTv!!.setText(str)
            } else if (modeId == Config.LightMode.bulb_mode_rhythm_asleep) {
                if (this.tipsTv != null) tipsTv!!.setText(R.string.SH_Led_DimTime)
                var str = getString(R.string.SH_Led_DimTime_Tips)
                str = String.format(str, duration)
                if (tipsMsgTv != null) tipsMsgTv!!.setText(str)
            }
        }
    }
}
