/*
 * Lets the user choose the lights that make up a group, either to change an existing group or to
 * start a new one. The "CreatGroup" extra picks the mode: "0" loads the group's cached member ids,
 * and any other value starts with an empty list. `onStart` asks the view model for all lights of
 * `productId`, and the observer feeds that list into `GroupAdapter`. The adapter is built with the
 * same `deviceIdList` instance that save reads. Save needs at least two ids. It then either stores
 * them for the existing group or opens `GroupNameActivity` with them. A receiver for the
 * `light_Group` broadcast is registered in `onCreate` and unregistered in `onDestroy`.
 */
package com.draletro.setting

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.LogCtrl
import com.base.analysis.DevicesBean
import com.base.utils.Config
import com.draletro.BaseActivity
import com.draletro.activity.LightActivity
import com.draletro.adapter.GroupAdapter
import com.draletro.lightCtrl
import com.draletro.viewModel.SettingViewModel
import com.module.device.R
import com.lorvinix.BaseViewModel
import com.alralix.SpaceItemDecoration
import com.alralix.dp2px

class GroupsDeviceListActivity : BaseActivity(), GroupAdapter.OnClickListener {
    private val LOG = LogCtrl.getLog()
    private lateinit var viewModel: SettingViewModel
    private var mAdapter: GroupAdapter? = null
    private lateinit var mReceiver: LightActivity.MyReceiver
    private var productId: String? = null
    private var deviceId: String? = null
    private var isCreatGroup: String? = "0"
    private var deviceIdList: ArrayList<String> = ArrayList()
    /**
     * Set only after `registerReceiver`, so `onDestroy` unregisters at most once and never
     * unregisters a receiver that was not registered.
     */
    private var isFegistFlag = false

    override fun getLayoutId(): Int {
        return R.layout.activity_light_group
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intentFilter = IntentFilter()
        intentFilter.addAction(Config.BroadcastAction.light_Group)
        mReceiver = LightActivity.MyReceiver()
        registerReceiver(mReceiver, intentFilter)
        isFegistFlag = true
    }

    override fun initView() {
        super.initView()
        lightCtrl.setBarColor(this, R.color.C8_color)
        val intent = intent
        val bundle = intent.extras
        if (null != bundle) {
            deviceId = bundle.getString("deviceId")
            productId = bundle.getString("productId")
            isCreatGroup = bundle.getString("CreatGroup", "0")
        }

        if (isCreatGroup == "0") {
            //添加到就组合
            val devices = lightCtrl.mCache.getGroupLightDevIds(deviceId)
            findViewById<TextView>(R.id.creatTitle_tv).setText(R.string.SH_Led_Set_Group)
            findViewById<TextView>(R.id.groupTips_tv).visibility = View.GONE
            if (null != devices) {
                // The cached list replaces the empty default. This has to happen before the
                // adapter is built below, so the adapter starts with the group's current members.
                deviceIdList = devices as ArrayList<String>
            }
            // C3 marks save as usable and C5 as not; for example, a group with one device shows
            // C5, and tapping save then does nothing.
            if(deviceIdList.size > 1){
                findViewById<TextView>(R.id.save_tv).setTextColor(getColor(R.color.C3_color))
            }else{
                findViewById<TextView>(R.id.save_tv).setTextColor(getColor(R.color.C5_color))
            }
        } else {
            findViewById<TextView>(R.id.creatTitle_tv).setText(R.string.SH_Led_Set_CreateGroup)
            findViewById<TextView>(R.id.groupTips_tv).visibility = View.VISIBLE
        }
        findViewById<ImageButton>(R.id.back_ibtn).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {
                finish()
            }
        })
        findViewById<TextView>(R.id.save_tv).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {
                // The threshold matches the colour rule, so fewer than two ids never reach the
                // cache or the naming screen.
                if(deviceIdList == null || deviceIdList.size < 2){
                    return
                }
                if (isCreatGroup == "0") {
                    // Edit mode writes the list back under the existing group id and closes the
                    // screen at once.
                    lightCtrl.mCache.setGroupLightDevIds(deviceId, deviceIdList)
                    finish()
                } else {
                    // Create mode passes the product id, group id, mode and chosen ids to the
                    // naming screen, and this screen stays open underneath it.
                    val intent = Intent(
                        this@GroupsDeviceListActivity,
                        GroupNameActivity::class.java
                    )
                    val bundle = Bundle()
                    bundle.putString("productId", productId)
                    bundle.putString("deviceId", deviceId)
                    bundle.putString("CreatGroup", isCreatGroup)
                    bundle.putStringArrayList("deviceIdList", deviceIdList)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
            }
        })
        // The adapter gets this same list instance; `save_tv` reads the field when it is tapped.
        mAdapter = GroupAdapter(this, deviceId, deviceIdList, this)
        findViewById<RecyclerView>(R.id.group_listRev).layoutManager = LinearLayoutManager(this)
        val con = findViewById<RecyclerView>(R.id.group_listRev)
        findViewById<RecyclerView>(R.id.group_listRev).addItemDecoration(SpaceItemDecoration(con.dp2px(1)))
        findViewById<RecyclerView>(R.id.group_listRev).adapter = mAdapter
        findViewById<RecyclerView>(R.id.group_listRev).isNestedScrollingEnabled = false
    }

    override fun onStart() {
        super.onStart()
        // The light list is requested again each time the screen becomes visible, for example
        // after returning from the naming screen.
        viewModel.getAllLightDevices(productId)
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(SettingViewModel::class.java)
        viewModel.allLightLiveData.observe(this,
            androidx.lifecycle.Observer
            {
                if (mAdapter != null) {
                    // The cast assumes the view model posts an `ArrayList`; `notifyDataSetChanged`
                    // then redraws the rows.
                    mAdapter?.setData(it as ArrayList<DevicesBean.ListBean>)
                }
                mAdapter?.notifyDataSetChanged()
            })
        return viewModel
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (isFegistFlag) {
            unregisterReceiver(mReceiver)
            isFegistFlag = false
        }
    }

    /**
     * Called from the adapter with its current id list, this applies the same more-than-one colour
     * rule used in `initView`.
     */
    override fun onItemClickListener(deviceIdList: ArrayList<String>, position: Int) {
        if(deviceIdList.size > 1){
            findViewById<TextView>(R.id.save_tv).setTextColor(getColor(R.color.C3_color))
        }else{
            findViewById<TextView>(R.id.save_tv).setTextColor(getColor(R.color.C5_color))
        }
    }

    class MyReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            (context as Activity).finish()
        }
    }
}
