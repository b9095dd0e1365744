/*
 * Shows and edits the settings of one accessory of a device, starting from the PartsBean, device
 * id, product id and list position passed in the launching extras. A sensor gets a zone row and a
 * remote gets an SOS switch; both kinds get an on/off switch, a rename row and a delete action.
 * Each change sends a one-element list with a fresh PartsBean keyed by partId through OV3Ctrl.
 * Results come back through MainViewModel live data: a modify success copies the local values into
 * partsBean, and a delete success closes the screen. Pressing back returns the edited partsBean
 * and its position to the caller.
 */
package com.ov3.main

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer

import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.base.utils.Config
import com.base.LogCtrl
import com.base.utils.ToastUtil
import com.module.ov3.R
import com.lorvinix.BaseViewModel
import com.ov3.BaseActivity
import com.ov3.OV3Ctrl
import com.ov3.main.mode.partDataBean.MBean.ResBean.PartsBean
import com.ov3.main.viewModel.MainViewModel
import com.alralix.DialogBuilder
import com.view.SwitchButton
import com.bottompopmenu.BottomMenuFragment
import com.bottompopmenu.MenuItem

import java.io.Serializable
import java.util.ArrayList

class AccessSetActivity : BaseActivity(), DeviceInfoCallBack {
    private val LOG = LogCtrl.getLog()

    private lateinit var viewModel: MainViewModel


    /**
     * Working copy of the accessory. initView replaces it with the one from the extras, and the
     * rename result changes its name. Zone, sos and status change only on a modify success.
     * onBackPressed hands it back to the caller.
     */
    private var partsBean = PartsBean()

    /**
     * Accessory type from the extras. It decides whether the zone row (sensor) or the SOS row
     * (remote) is shown, and it is sent with on/off and SOS requests.
     */
    private var type = 0
    private var sos = 0 // 0, 关闭；1，开启
    /**
     * Current zone code, which is also the index of the checked zone menu item (0 to 3). It
     * changes as soon as an item is picked, before the device answers.
     */
    var zone = 0
    var partId = 0

    private var status = 0
    /**
     * Stays -1 only when no extras arrive. It is returned to the caller so the edited row can be
     * found.
     */
    private var position = -1

    var deviceId: String? = null
    var productId: String? = null
    private var name: String? = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_ov3_access
    }

    /**
     * Messages for other devices are dropped; only this screen's device is forwarded to the view
     * model.
     */
    override fun onDeviceInfo(mDeviceId: String, mMsg: String) {
        LOG.d("mDeviceId :$mDeviceId mMsg: $mMsg")
        if (mDeviceId == deviceId) {
            viewModel.onUpdateDeviceInfo(deviceId, mMsg)
        }
    }

    override fun onDeviceStatus(deviceId: String?, status: Int) {}

    override fun initView() {
        super.initView()
        OV3Ctrl.setBarColor(this, R.color.C8_color)
        val intent = intent
        val extras = intent.extras
        if (extras != null) {
            deviceId = extras.getString("deviceId")
            productId = extras.getString("productId")
            // Bundle.getInt gives 0 when the key is absent.
            position = extras.getInt("position")
            partsBean = extras.getSerializable("PartsBean") as PartsBean
            if (partsBean != null) {
                name = partsBean.n
                partId = partsBean.id
                zone = partsBean.z
                sos = partsBean.ss
                status = partsBean.status
                type = partsBean.type
            }
            findViewById<TextView>(R.id.Ov3AccessTitleName_tv).text = name
            findViewById<TextView>(R.id.Ov3AccessNickName_tv).text = name
        }
        // The switch states are set before any listener is attached further down. So showing the
        // stored values sends no modify request, and the same holds for the sosStatus call below.
        if (status == 0) {
            findViewById<SwitchButton>(R.id.Ov3AccessStatus_sbtn).isChecked = false
        } else if (status == 1) {
            findViewById<SwitchButton>(R.id.Ov3AccessStatus_sbtn).isChecked = true
        }
        //配件类型Sensor 则不显示Sos
        if (type == Config.OV300ModePartType.sensor) {
            // Types other than sensor and remote leave both rows as the layout defines them.
            findViewById<RelativeLayout>(R.id.Ov3AccessSos_rlt).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.Ov3AccessZone_rlt).visibility = View.VISIBLE
            zoneStatus(zone)
        } else if (type == Config.OV300ModePartType.remote) {
            // 配件类型Remote控制器 则不显示Zone
            findViewById<RelativeLayout>(R.id.Ov3AccessSos_rlt).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.Ov3AccessZone_rlt).visibility = View.GONE
            sosStatus(sos)
        }

        findViewById<ImageButton>(R.id.Ov3Access_ibn).setOnClickListener { onBackPressed() }
        //nick name
        findViewById<RelativeLayout>(R.id.Ov3AccessNick_rlt).setOnClickListener {
            val intentNickName = Intent(this@AccessSetActivity, EditAccessNameActivity::class.java)
            if (extras != null) intentNickName.putExtras(extras)
            // Request code 111 is matched in onActivityResult, which reads the new name from the
            // result.
            startActivityForResult(intentNickName, 111)
        }
        findViewById<RelativeLayout>(R.id.Ov3AccessZone_rlt).setOnClickListener {
            var twohour24h = false
            var night = false
            var disable = false
            var active = false
            // Turns the current zone into one checked item; for example, zone 1 checks only
            // Active. A value outside 0 to 3 leaves every item unchecked.
            if (zone == 0) {
                active = false
                disable = false
                night = false
                twohour24h = true
            } else if (zone == 1) {
                active = true
                disable = false
                night = false
                twohour24h = false
            } else if (zone == 2) {
                active = false
                disable = true
                night = false
                twohour24h = false
            } else if (zone == 3) {
                active = false
                disable = false
                night = true
                twohour24h = false
            }
            // Items are added in the order 24h, Active, Deactive, Delay, matching zone values 0 to
            // 3.
            BottomMenuFragment(
                this@AccessSetActivity,
                getString(R.string.SH_Global_Cancel)
            ).addMenuItems(
                MenuItem(
                    getString(R.string.SH_OV300_AccessoryZone_24Instant),
                    MenuItem.MenuItemStyle.LEFT_TEXT_RIGHT_CHECK,
                    twohour24h
                )
            ).addMenuItems(
                MenuItem(
                    getString(R.string.SH_OV300_AccessoryZone_Active),
                    MenuItem.MenuItemStyle.LEFT_TEXT_RIGHT_CHECK,
                    active
                )
            ).addMenuItems(
                MenuItem(
                    getString(R.string.SH_OV300_AccessoryZone_Deactive),
                    MenuItem.MenuItemStyle.LEFT_TEXT_RIGHT_CHECK,
                    disable
                )
            ).addMenuItems(
                MenuItem(
                    getString(R.string.SH_OV300_AccessoryZone_Delay),
                    MenuItem.MenuItemStyle.LEFT_TEXT_RIGHT_CHECK,
                    night
                )
            )
                .setOnItemClickListener(object : BottomMenuFragment.OnItemClickListener {
                    override fun onItemClick(textView: TextView, zoneValue: Int) {
                        // The label and the zone field change at once. partsBean follows only when
                        // modifyPartStatusLiveData reports success.
                        zoneStatus(zoneValue)
                        zone = zoneValue
                        val partsList: ArrayList<PartsBean> = ArrayList()
                        val modifyBean = PartsBean()
                        modifyBean.id = partId
                        // Maps the picked value through the Config zone constants to the code 0 to
                        // 3 sent to the device. A value that matches none leaves z as PartsBean()
                        // sets it.
                        if (Config.OV300Zone.zone24h == zone) {
                            modifyBean.z = 0
                        } else if (Config.OV300Zone.zoneNormal == zone) {
                            modifyBean.z = 1
                        } else if (Config.OV300Zone.zoneHome == zone) {
                            modifyBean.z = 2
                        } else if (Config.OV300Zone.zoneDelay == zone) {
                            modifyBean.z = 3
                        }
                        partsList.add(modifyBean)
                        OV3Ctrl.onModifyPartsZone(productId, deviceId, partsList)
                    }
                }).show()
        }
        // Sends this part's full state in a one-element list keyed by partId: the new status plus
        // the current sos, zone and type.
        findViewById<SwitchButton>(R.id.Ov3AccessStatus_sbtn).setOnCheckedChangeListener { buttonView, isChecked ->
            val partsList: ArrayList<PartsBean> = ArrayList()
            val modifyBean = PartsBean()
            modifyBean.id = partId
            if (isChecked) {
                status = 1
                modifyBean.status = status
            } else {
                status = 0
                modifyBean.status = status
            }
            modifyBean.ss = sos
            modifyBean.z = zone
            modifyBean.type = type
            partsList.add(modifyBean)
            OV3Ctrl.onModifyPartsOnOff(productId, deviceId, partsList)
        }
        // Unlike the on/off request, this one carries no status field.
        findViewById<SwitchButton>(R.id.Ov3AccessSos_sbtn).setOnCheckedChangeListener { buttonView, isChecked ->
            val partsList: ArrayList<PartsBean> = ArrayList()
            val modifyBean = PartsBean()
            modifyBean.id = partId
            if (isChecked) {
                sos = 1
                modifyBean.ss = sos
            } else {
                sos = 0
                modifyBean.ss = sos
            }
            modifyBean.z = zone
            modifyBean.type = type
            partsList.add(modifyBean)
            OV3Ctrl.onModifyPartsSos(productId, deviceId, partsList)
        }
        findViewById<TextView>(R.id.Ov3AccessDel_tv).setOnClickListener { AccessDelBuilder() }
    }

    private fun AccessDelBuilder() {
        // The positive button is the cancel action and the negative button deletes. The dialog
        // closes right after the request is sent, and the outcome arrives later through
        // removePartStatusLiveData.
        DialogBuilder(this)
            .setTitle(getString(R.string.SH_Global_Reminder))
            .setMessage(getString(R.string.SH_OV300_AccessoryDeleteTip))
            .setPositiveBtnBackground(R.drawable.bg_dialog_right_selector)
            .setPositiveBtnTextColor(R.color.C3_color)
            .setPositiveButton(R.string.SmartHome_Global_Cancel) { dialog: DialogInterface?, which: Int ->
                if (dialog != null) {
                    dialog.dismiss()
                }
            }.setNegativeButton(R.string.SH_OV300_AccessoryDelete,
                { dialog: DialogInterface?, which: Int ->
                    val idList: ArrayList<Int> = ArrayList()
                    idList.add(partId)
                    // Deletes only this part, passing its id in a list together with the select
                    // mode.
                    OV3Ctrl.onDelPart(
                        productId, deviceId,
                        Config.OV300DelPart.select, idList
                    )
                    dialog?.dismiss()
                })
            .setNegativeBtnBackground(R.drawable.bg_dialog_left_selector)
            .setNegativeBtnTextColor(R.drawable.dialog_onclick_selector_c6)
            .create().show()
    }

    fun zoneStatus(zone: Int?) {
        val zoneStatus = findViewById<TextView>(R.id.Ov3AccessZoneStatus_tv)
        // Falls back to the 24-hour label when zone is null or matches no constant.
        var resId = R.string.SH_OV300_AccessoryZone_24Instant
        if (Config.OV300Zone.zone24h == zone) {
            resId = R.string.SH_OV300_AccessoryZone_24Instant
        } else if (Config.OV300Zone.zoneNormal == zone) {
            resId = R.string.SH_OV300_AccessoryZone_Active
        } else if (Config.OV300Zone.zoneHome == zone) {
            resId = R.string.SH_OV300_AccessoryZone_Deactive
        } else if (Config.OV300Zone.zoneDelay == zone) {
            resId = R.string.SH_OV300_AccessoryZone_Delay
        }
        zoneStatus.setText(resId)
    }

    fun sosStatus(sos: Int) {
        // Any value other than the two constants leaves the switch as it is.
        if (Config.OV300SOS.sosDisable == sos) {
            findViewById<SwitchButton>(R.id.Ov3AccessSos_sbtn).setChecked(false)
        } else if (Config.OV300SOS.sosEnable == sos) {
            findViewById<SwitchButton>(R.id.Ov3AccessSos_sbtn).setChecked(true)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 111 && resultCode == RESULT_OK) {
            // A result without a name extra sets name to null, so both labels show empty text.
            if (data == null) return
            name = data.getStringExtra("name")
            findViewById<TextView>(R.id.Ov3AccessTitleName_tv).setText(name)
            findViewById<TextView>(R.id.Ov3AccessNickName_tv).setText(name)
            partsBean.n = name
        }
    }

    override fun onBackPressed() {
        // Replaces the default back behaviour and always finishes with RESULT_OK. It returns the
        // tag modify_parts, the latest partsBean and the position, so the caller receives the row
        // even when nothing changed.
        val intent = Intent()
        intent.putExtra("status", "modify_parts")
        intent.putExtra("partsBean", partsBean as Serializable)
        intent.putExtra("position", position)
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(MainViewModel::class.java)
        // One observer serves the zone, on/off and SOS requests. On success it copies all three
        // current local values into partsBean at once. Any other value shows a timeout toast and
        // leaves partsBean unchanged, while the switches and zone label keep what the user picked.
        viewModel.modifyPartStatusLiveData.observe(this, Observer {
            if (it == "success") {
                partsBean.z = zone
                partsBean.ss = sos
                partsBean.status = status
            } else {
                ToastUtil.showToast(this, getString(R.string.SH_Global_TimeOut))
            }
        })
        // On success the caller gets remove_parts and the position, with no partsBean. The toast
        // is shown after finish(), using this activity as context.
        viewModel.removePartStatusLiveData.observe(this, Observer {
            if (it == "success") {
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

    override fun onResume() {
        super.onResume()
        // Registered on every resume so that device info reaches onDeviceInfo.
        NativeCallBackMsg.getInstance().setDeviceInfo(this)
    }
}
