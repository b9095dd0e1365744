/*
 * Lists the user's devices for cloud-service purchase and sends a pay tap to the payment screen.
 * initViewModel creates the CloudViewModel and observes its device-order LiveData. onResume asks
 * the model to fetch the list again, so the list is requested anew each time the screen returns to
 * the foreground. Each result replaces the adapter's data and switches between the supported and
 * not-supported labels. A pay tap packs that row's fields into a Bundle for PayActivity.
 */
package com.main.my.cloud

import android.content.Intent
import android.os.Bundle
import android.view.View.GONE
import android.view.View.VISIBLE
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.LogCtrl
import com.main.BaseActivity
import com.main.mainCtrl
import com.main.my.cloud.adapter.DeviceCloudAdapter
import com.main.my.cloud.mode.CloudOrder
import com.module.main.R
import com.lorvinix.BaseViewModel
import com.lorvinix.CloudViewModel
import com.alralix.SpaceItemDecoration
import com.alralix.dp2px
import kotlinx.android.synthetic.main.activity_cloud.*

class DevicesActivity : BaseActivity(), DeviceCloudAdapter.OnClickListener {
    private val LOG = LogCtrl.getLog()
    // Assigned only in initViewModel, and onResume calls into it, so initViewModel must have run
    // by then or the lateinit access throws.
    private lateinit var viewModel: CloudViewModel
    private var devAdapter: DeviceCloudAdapter? = null
    // Empty starting data for the adapter, shown until the first LiveData result replaces it.
    private val ipcDeviceList = ArrayList<CloudOrder.DevInfosBean>()
    override fun getLayoutId(): Int {
        return R.layout.activity_cloud
    }

    override fun initView() {
        super.initView()
        mainCtrl.setBarColor(this, R.color.C8_color)
        cloudBack_Btn.setOnClickListener {
            finish()
        }
        cloudMyOrder_tv.setOnClickListener {
            startActivity(Intent(this, MyOrderActivity::class.java))
        }
        devAdapter = DeviceCloudAdapter(this)
        devAdapter!!.setOnClickListener(this)
        if (devAdapter != null) {
            devAdapter!!.setData(ipcDeviceList)
        }
        cloudDev_recy.layoutManager = LinearLayoutManager(this)
        val space = dp2px(cloudDev_recy, 10)
        cloudDev_recy.addItemDecoration(SpaceItemDecoration(space))
        cloudDev_recy.adapter = devAdapter
    }

    override fun onPayClickListener(item: CloudOrder.DevInfosBean,position: Int) {
        // PayActivity gets the row's id, alias, purchase flag, trial icon, plan and expiry under
        // these exact key names, so renaming a key here changes what arrives there.
        val addEquipIntent = Intent(this, PayActivity::class.java)
        val bundle = Bundle()
        bundle.putInt("deviceId", item.deviceid)
        bundle.putString("deviceAlias", item.dname)
        bundle.putInt("isbuy", item.isbuy)
        bundle.putInt("tryIcon", item.tryIcon)
        bundle.putInt("planid", item.planid)
        bundle.putInt("expireTime", item.expireTime)
        addEquipIntent.putExtras(bundle)
        startActivity(addEquipIntent)
    }
    override fun onBackPressed() {
        finish()
    }
    override fun onResume() {
        super.onResume()
        // Runs on every resume, including after coming back from PayActivity or MyOrderActivity,
        // so the device list is requested again each time.
        viewModel.sendGetCloudDeviceOrder()
    }
    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(CloudViewModel::class.java)
        viewModel.cloudDeviceListLiveData.observe(this, Observer<CloudOrder>
        { viewState ->
            if(viewState != null){
                // A null result and an empty devInfos list end the same way. For example, zero
                // devices hides suppurtCloudDev_tv and shows notSuppurtCloudDev_tv.
                if(viewState.devInfos.size == 0 ){
                    suppurtCloudDev_tv.visibility = GONE
                    notSuppurtCloudDev_tv.visibility = VISIBLE
                }else{
                    suppurtCloudDev_tv.visibility = VISIBLE
                    notSuppurtCloudDev_tv.visibility = GONE
                }
                if (devAdapter!=null){
                    devAdapter!!.setData(viewState.devInfos)
                }
                if (devAdapter!=null) {
                    devAdapter!!.notifyDataSetChanged()
                }
            } else{
                suppurtCloudDev_tv.visibility = GONE
                notSuppurtCloudDev_tv.visibility = VISIBLE
            }
        })
        return viewModel
    }
}
