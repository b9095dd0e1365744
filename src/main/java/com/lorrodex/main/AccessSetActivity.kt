/*
 * Shows and edits the settings of one hub accessory, whose data arrives as a serialized parts bean
 * in the launching Intent's extras. initView copies that bean's fields into the activity's own
 * fields, sets the switches and rows from them, and wires each control to a HubCtrl call that
 * sends a one-element list built from the part id and the changed values. The view model's modify
 * live data copies the local zone, sos and status into partsBean only when the reply is "success",
 * so the bean handed back by onBackPressed carries confirmed values and any new name. Device info
 * callbacks are registered in onResume, removed in onStop, and passed to the view model only when
 * they match this screen's deviceId.
 */
package com.lorrodex.main

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.base.ConfigApk
import com.base.LogCtrl
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.base.utils.Config
import com.base.utils.ToastUtil
import com.bottompopmenu.BottomMenuFragment
import com.bottompopmenu.MenuItem
import com.custom.SwitchButton
import com.lorrodex.BaseActivity
import com.lorrodex.HubCtrl
import com.lorrodex.main.mode.partDataBean
import com.lorrodex.main.viewModel.MainViewModel
import com.module.hub.R
import com.lorvinix.BaseViewModel
import com.alralix.DialogBuilder
import java.io.Serializable

class AccessSetActivity : BaseActivity(), DeviceInfoCallBack {
    private lateinit var viewModel: MainViewModel
    var deviceId: String? = null
    /**
     * partId names the accessory in every request this screen sends; zone and md are read from the
     * bean and together decide whether the zone menu can open.
     */
    var partId = 0
    var zone = 0
    var md = 0
    var productId: String? = null
    /**
     * sos, status and type mirror the bean's ss, status and type; the toggles and the zone menu
     * change sos, status and zone at once, before any reply arrives.
     */
    private var sos = 0
    private var status = 0
    private var type = 0
    /**
     * Stays -1 only when no extras bundle is present; with a bundle, getInt gives 0 for a missing
     * key. It is returned unchanged in both result Intents.
     */
    private var position = -1
    /**
     * Starts empty and is replaced by the bean from the extras; it is the copy returned to the
     * caller, so it only takes values confirmed by the modify reply or set by the name editor.
     */
    private var partsBean: partDataBean.MBean.ResBean.PartsBean = partDataBean.MBean.ResBean.PartsBean()
    private var name: String? = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_hub_access
    }

    override fun initView() {
        super.initView()
        HubCtrl.setBarColor(this, R.color.C8_color)
        val intent = intent
        val bundle = intent.extras
        if (bundle != null) {
            deviceId = bundle.getString("deviceId")
            productId = bundle.getString("productId")
            position = bundle.getInt("position")
            partsBean = bundle.getSerializable("PartsBean") as partDataBean.MBean.ResBean.PartsBean
            if (partsBean != null) {
                name = partsBean.n
                partId = partsBean.id
                zone = partsBean.z
                md = partsBean.md
                sos = partsBean.ss
                status = partsBean.status
                type = partsBean.type
            }

            val title_name = findViewById<TextView>(R.id.Ov3AccessTitleName_tv)
            title_name.text = name
            val nick_name = findViewById<TextView>(R.id.Ov3AccessNickName_tv)
            nick_name.text = name
        }

        // Status values other than 0 and 1 leave the switch in its layout state. Both switches are
        // set here, before their change listeners are attached below, so restoring the saved state
        // sends no request.
        if (status == 0) {
            findViewById<SwitchButton>(R.id.Ov3AccessStatus_sbtn).setChecked(false)
        } else if (status == 1) {
            findViewById<SwitchButton>(R.id.Ov3AccessStatus_sbtn).setChecked(true)
        }

        // Only sensor and remote parts get a visible zone or sos row; any other type keeps both
        // rows as the layout defines them.
        if (type == Config.OV300ModePartType.sensor) {
            findViewById<RelativeLayout>(R.id.Ov3AccessSos_rlt).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.Ov3AccessZone_rlt).visibility = View.VISIBLE
            zoneStatus(zone)
        } else if (type == Config.OV300ModePartType.remote) {
            findViewById<RelativeLayout>(R.id.Ov3AccessSos_rlt).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.Ov3AccessZone_rlt).visibility = View.GONE
            sosStatus(sos)
        }

        findViewById<ImageButton>(R.id.Ov3Access_ibn).setOnClickListener {
            onBackPressed()
        }

        // The whole incoming bundle is forwarded so the name editor sees the same device and part;
        // request code 111 is matched again in onActivityResult.
        findViewById<RelativeLayout>(R.id.Ov3AccessNick_rlt).setOnClickListener {
            val intent = Intent(this, EditAccessNameActivity::class.java)
            if (bundle != null) {
                intent.putExtras(bundle)
            }
            startActivityForResult(intent, 111)
        }

        findViewById<RelativeLayout>(R.id.Ov3AccessZone_rlt).setOnClickListener {
            var is24HourChecked = false
            var isActivatedChecked = false
            var isDeactivatedChecked = false
            var isDelayChecked = false
            // With zone 0 and md 0 the row is disabled and no menu opens, so later taps do nothing
            // for the rest of this screen's life. A zone outside 0..3 opens the menu with no item
            // checked.
            if (zone == 0) {
                if (md == 0) {
                    findViewById<RelativeLayout>(R.id.Ov3AccessZone_rlt).isEnabled = false
                    return@setOnClickListener
                } else {
                    is24HourChecked = true
                }
            } else if (zone == 1) {
                isActivatedChecked = true
            } else if (zone == 2) {
                isDeactivatedChecked = true
            } else if (zone == 3) {
                isDelayChecked = true
            }

            // Items are added in the order 24h, active, deactive, delay, and the click listener
            // receives the clicked index, which is then used as the new zone value.
            BottomMenuFragment(this@AccessSetActivity, getString(R.string.SH_Global_Cancel))
                .addMenuItems(MenuItem(getString(R.string.SH_OV300_AccessoryZone_24Instant), MenuItem.MenuItemStyle.LEFT_TEXT_RIGHT_CHECK, is24HourChecked))
                .addMenuItems(MenuItem(getString(R.string.SH_OV300_AccessoryZone_Active), MenuItem.MenuItemStyle.LEFT_TEXT_RIGHT_CHECK, isActivatedChecked))
                .addMenuItems(MenuItem(getString(R.string.SH_OV300_AccessoryZone_Deactive), MenuItem.MenuItemStyle.LEFT_TEXT_RIGHT_CHECK, isDeactivatedChecked))
                .addMenuItems(MenuItem(getString(R.string.SH_OV300_AccessoryZone_Delay), MenuItem.MenuItemStyle.LEFT_TEXT_RIGHT_CHECK, isDelayChecked))
                .setOnItemClickListener(BottomMenuFragment.OnItemClickListener { view, position ->
                    zoneStatus(position)
                    // zone changes before the hub replies; partsBean picks it up only once
                    // modifyPartStatusLiveData reports success.
                    zone = position
                    val list = ArrayList<partDataBean.MBean.ResBean.PartsBean>()
                    // A fresh bean holding only the id and zone is sent, so the stored partsBean
                    // stays untouched. An index that matches none of the Config.OV300Zone
                    // constants leaves z unset.
                    val partsBean: partDataBean.MBean.ResBean.PartsBean = partDataBean.MBean.ResBean.PartsBean()
                    partsBean.id = partId
                    if (Config.OV300Zone.zone24h == zone) {
                        partsBean.z = 0
                    } else if (Config.OV300Zone.zoneNormal == zone) {
                        partsBean.z = 1
                    } else if (Config.OV300Zone.zoneHome == zone) {
                        partsBean.z = 2
                    } else if (Config.OV300Zone.zoneDelay == zone) {
                        partsBean.z = 3
                    }
                    list.add(partsBean)
                    HubCtrl.onModifyPartsZone(productId, deviceId, list)
                })
                .show()

        }

        // Each toggle sends id, status, sos, zone and type together; for example, switching on
        // with sos 1 and zone 2 sends status 1, ss 1, z 2.
        findViewById<SwitchButton>(R.id.Ov3AccessStatus_sbtn).setOnCheckedChangeListener { buttonView, isChecked ->
            val list = ArrayList<partDataBean.MBean.ResBean.PartsBean>()
            val partsBean = partDataBean.MBean.ResBean.PartsBean()
            partsBean.id = partId
            if (isChecked) {
                status = 1
                partsBean.status = status
            } else {
                status = 0
                partsBean.status = status
            }
            partsBean.ss = sos
            partsBean.z = zone
            partsBean.type = type
            list.add(partsBean)
            HubCtrl.onModifyPartsOnOff(productId, deviceId, list)
        }

        // Unlike the status toggle, this request carries ss, z and type but not status.
        findViewById<SwitchButton>(R.id.Ov3AccessSos_sbtn).setOnCheckedChangeListener { buttonView, isChecked ->
            val list = ArrayList<partDataBean.MBean.ResBean.PartsBean>()
            val partsBean = partDataBean.MBean.ResBean.PartsBean()
            partsBean.id = partId
            if (isChecked) {
                sos = 1
                partsBean.ss = sos
            } else {
                sos = 0
                partsBean.ss = sos
            }
            partsBean.z = zone
            partsBean.type = type
            list.add(partsBean)
            HubCtrl.onModifyPartsSos(productId, deviceId, list)
        }

        findViewById<TextView>(R.id.Ov3AccessDel_tv).setOnClickListener {
            AccessDelBuilder()
        }

        // In APP_3C_OV300 builds the delete entry is hidden, so the dialog below cannot be reached
        // from this screen.
        if (ConfigApk.APP_3C_OV300) {
            findViewById<TextView>(R.id.Ov3AccessDel_tv).visibility = View.GONE
        }
    }

    /**
     * The positive button only dismisses the dialog. The negative button sends a delete for this
     * single partId with the select mode, and its outcome arrives through
     * removePartStatusLiveData.
     */
    private fun AccessDelBuilder() {
        DialogBuilder(this)
            .setTitle(getString(R.string.SH_Global_Reminder))
            .setMessage(getString(R.string.SH_OV300_AccessoryDeleteTip))
            .setPositiveBtnBackground(R.drawable.bg_dialog_right_selector)
            .setPositiveBtnTextColor(R.color.C3_color)
            .setPositiveButton(R.string.SmartHome_Global_Cancel
            ) { dialog: DialogInterface?, which: Int ->
                if (dialog != null) {
                    dialog.dismiss()
                }
            }.setNegativeButton(R.string.SH_OV300_AccessoryDelete
            ) { dialog: DialogInterface?, which: Int ->
                val list = ArrayList<Int>()
                list.add(partId)
                HubCtrl.onDelPart(productId, deviceId, Config.OV300DelPart.select, list)
                if (dialog != null) {
                    dialog.dismiss()
                }
            }
            .setNegativeBtnBackground(R.drawable.bg_dialog_left_selector)
            .setNegativeBtnTextColor(R.drawable.dialog_onclick_selector_c6)
            .create()
            .show()
    }

    /**
     * 防区类型
     */
    fun zoneStatus(zone: Int?) {
        // A zone that matches none of the four constants, null included, keeps the 24-hour instant
        // label.
        var zoneStatus: Int = R.string.SH_OV300_AccessoryZone_24Instant
        if (Config.OV300Zone.zone24h == zone) {
            zoneStatus = R.string.SH_OV300_AccessoryZone_24Instant
        } else if (Config.OV300Zone.zoneNormal == zone) {
            zoneStatus = R.string.SH_OV300_AccessoryZone_Active
        } else if (Config.OV300Zone.zoneHome == zone) {
            zoneStatus = R.string.SH_OV300_AccessoryZone_Deactive
        } else if (Config.OV300Zone.zoneDelay == zone) {
            zoneStatus = R.string.SH_OV300_AccessoryZone_Delay
        }
        findViewById<TextView>(R.id.Ov3AccessZoneStatus_tv).setText(zoneStatus)
    }

    /**
     * 紧急状态
     */
    fun sosStatus(sos: Int) {
        // Values other than the two SOS constants leave the switch as it is.
        if (Config.OV300SOS.sosDisable == sos) {
            findViewById<SwitchButton>(R.id.Ov3AccessSos_sbtn).setChecked(false)
        } else if (Config.OV300SOS.sosEnable == sos) {
            findViewById<SwitchButton>(R.id.Ov3AccessSos_sbtn).setChecked(true)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The new name updates both labels and partsBean.n right away, so it reaches the caller
        // through onBackPressed without waiting for any hub reply.
        if (requestCode == 111 && resultCode == RESULT_OK) {
            if (data == null) {
                return
            }
            try {
                name = data.getStringExtra("name")
                val title_name = findViewById<TextView>(R.id.Ov3AccessTitleName_tv)
                title_name.text = name
                val nick_name = findViewById<TextView>(R.id.Ov3AccessNickName_tv)
                nick_name.text = name

                partsBean.n = name
            } catch (e: TypeCastException) {
            }
        }
    }

    /**
     * Replaces the default back handling: it always finishes with RESULT_OK, status
     * "modify_parts", the current partsBean and position. The title bar's back button also ends up
     * here.
     */
    override fun onBackPressed() {
        val intent = Intent()
        intent.putExtra("status", "modify_parts")
        intent.putExtra("partsBean", partsBean as Serializable?)
        intent.putExtra("position", position)
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun initViewModel(): BaseViewModel? {
        viewModel = getViewModel(MainViewModel::class.java)
        // On "success" the local zone, sos and status are written into partsBean, making them part
        // of the result; any other value only shows a timeout toast and leaves the local fields at
        // their unconfirmed values.
        viewModel.modifyPartStatusLiveData.observe(this, Observer<String?> { status: String? ->
            if ("success" == status) {
                partsBean.z = zone
                partsBean.ss = sos
                partsBean.status = this.status
            } else {
                ToastUtil.showToast(this, getString(R.string.SH_Global_TimeOut))
            }
        })

        // On success the result Intent carries "remove_parts" and the position but no bean, and
        // the screen finishes before the toast is shown.
        viewModel.removePartStatusLiveData.observe(this, Observer<String?> { status: String? ->
            if ("success" == status) {
                val intent = Intent()
                intent.putExtra("status", "remove_parts")
                intent.putExtra("position", position)
                setResult(RESULT_OK, intent)
                finish()
                ToastUtil.showToast(this, getString(R.string.SH_OV300_AccessoryDeleteSuccess))
            } else {
                ToastUtil.showToast(this, getString(R.string.SH_OV300_AccessoryDeleteFail))
            }
        })
        return viewModel
    }

    private val LOG: LogCtrl? = LogCtrl.getLog()
    /**
     * Callbacks for other devices are only logged; a matching one forwards the raw message to the
     * view model, which drives the live data observed above.
     */
    override fun onDeviceInfo(proId: String?, mDeviceId: String?, mMsg: String?) {
        LOG!!.d("mDeviceId :$mDeviceId mMsg: $mMsg")
        if (mDeviceId == deviceId) {
            viewModel.onUpdateDeviceInfo(deviceId, mMsg)
        }
    }

    /**
     * Registration happens on every resume and is undone in onStop, so the screen gets device info
     * only between those two calls.
     */
    override fun onResume() {
        super.onResume()
        NativeCallBackMsg.getInstance().registerDeviceInfo(this)
    }

    override fun onStop() {
        super.onStop()
        NativeCallBackMsg.getInstance().unregisterDeviceInfo(this)
    }

    /**
     * Device status events are ignored on this screen.
     */
    override fun onDeviceStatus(deviceId: String?, status: Int) {
    }

}
