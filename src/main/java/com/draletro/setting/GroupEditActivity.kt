/*
 * Settings screen for one light group, whose deviceId and productId come from the launching
 * intent's extras. It reads the group's member ids and name from lightCtrl.mCache and reads them
 * again in every onResume, so the screen shows changes made on the screens it opens. The
 * device-list row and the name row pass the ids on, with "CreatGroup" set to "0". Deleting the
 * group asks for confirmation first. On confirmation it removes the group's cache and takes its id
 * out of the per-home group list, then requests a UI update, finishes, and broadcasts light_Group.
 */
package com.draletro.setting

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView

import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.base.utils.Config
import com.draletro.BaseActivity
import com.draletro.lightCtrl
import com.module.device.R
import com.alralix.DialogBuilder

import java.util.ArrayList

class GroupEditActivity : BaseActivity() {

    private var deviceId: String? = null
    private var productId: String? = null
    private val LOG =LogCtrl.getLog()
    /**
     * Member device ids of this group. It starts empty, is replaced by a cache lookup that may
     * return null, and that lookup runs again in every onResume.
     */
    private var devList: List<String?>? = ArrayList()
    override fun getLayoutId(): Int {
        return R.layout.activity_group_edit
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lightCtrl.setBarColor(this, R.color.C8_color)
    }

    override fun initView() {
        super.initView()
        val intent = intent
        val extras = intent.extras
        if (extras != null) {
            deviceId = extras.getString("deviceId")
            productId = extras.getString("productId")
        }
        devList = lightCtrl.mCache.getGroupLightDevIds(deviceId)
        findViewById<ImageButton>(R.id.back_ibtn).setOnClickListener { finish() }
        findViewById<TextView>(R.id.delGroup_tv).setOnClickListener { delBuilder() }
        findViewById<RelativeLayout>(R.id.groupDevice_rlt).setOnClickListener {
            val intent =
                Intent(this@GroupEditActivity, GroupsDeviceListActivity::class.java)
            val bundle = Bundle()
            bundle.putString("productId", productId)
            bundle.putString("deviceId", deviceId)
            bundle.putString("CreatGroup", "0")
            intent.putExtras(bundle)
            startActivity(intent)
        }
        findViewById<RelativeLayout>(R.id.groupName_tl).setOnClickListener {
            val intent =
                Intent(this@GroupEditActivity, GroupNameActivity::class.java)
            val bundle = Bundle()
            bundle.putString("productId", productId)
            bundle.putString("deviceId", deviceId)
            bundle.putString("CreatGroup", "0")
            // A null list is replaced with an empty one so the name screen always receives the
            // "deviceIdList" extra.
            if (devList == null) {
                devList = ArrayList()
            }
            // The cast is needed because putStringArrayList only accepts an ArrayList.
            bundle.putStringArrayList("deviceIdList", devList as ArrayList<String>?)
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        devList = lightCtrl.mCache.getGroupLightDevIds(deviceId)
        // For example, 3 member ids put "3" into the localized count string, and a null or empty
        // list puts "0".
        val deviceCount: String =if (devList != null && devList!!.size != 0) {
            String.format(
                getString(R.string.SmartHome_Me_HomeManagement_Settings_Room_PercentldlDevice),
                "" + devList!!.size
            )
        } else {
            String.format(
                getString(R.string.SmartHome_Me_HomeManagement_Settings_Room_PercentldlDevice),
                "0"
            )
        }
        findViewById<TextView>(R.id.deviceCount_tv).text = deviceCount
        // The name text is replaced only when the cache holds a non-empty name; otherwise the
        // layout's text stays.
        val group_name = lightCtrl.mCache.getGroupLightIdName(deviceId)
        if (group_name != null && group_name.isNotEmpty()) {
            findViewById<TextView>(R.id.name_tv).text = group_name
        }
    }
    private fun delBuilder() {
        // The button labelled Cancel is wired as the positive button and only dismisses the
        // dialog, while the button labelled OK is the negative button and performs the deletion.
        DialogBuilder(this@GroupEditActivity).setTitle(getString(R.string.SH_Global_Reminder))
            .setMessage(getString(R.string.SH_Led_Set_DismissGroupConfirm))
            .setPositiveBtnBackground(R.drawable.bg_dialog_right_selector)
            .setPositiveBtnTextColor(R.color.C3_color)
            .setPositiveButton(R.string.SmartHome_Global_Cancel,
                DialogInterface.OnClickListener { di: DialogInterface?, which: Int -> if (di != null) di.dismiss() })
            .setNegativeButton(R.string.SH_Global_OK,
                DialogInterface.OnClickListener { di: DialogInterface?, which: Int ->
                    if (di != null) di.dismiss()
                    lightCtrl.mCache.removeLightGroupCache(deviceId)
                    // The list of all groups is stored under the username joined with that user's
                    // home id.
                    val key =  lightCtrl.mCache.username + lightCtrl.mCache.getHomeID(lightCtrl.mCache.username)
                    var list: MutableList<String?>? = lightCtrl.mCache.getGroupAllList(key)
                    // A missing list counts as empty, and the list is written back only when this
                    // group's id was actually in it and was removed.
                    if (list == null) list = ArrayList()
                    if (list.contains(deviceId)) {
                        list.remove(deviceId)
                        lightCtrl.mCache.setGroupAllList(key, list)
                    }
                    BaseCtrl.setUpdateUi()
                    // finish() does not end this lambda, so the light_Group broadcast below is
                    // still sent after the screen starts closing.
                    finish()
                    val intent = Intent(Config.BroadcastAction.light_Group)
                    sendBroadcast(intent)
                }).setNegativeBtnBackground(R.drawable.bg_dialog_left_selector)
            .setNegativeBtnTextColor(R.drawable.dialog_onclick_selector_c6)
            .create().show()
    }

    /**
     * Back simply closes this screen.
     */
    override fun onBackPressed() {
        finish()
    }
}
