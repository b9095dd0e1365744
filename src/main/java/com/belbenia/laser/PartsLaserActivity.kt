/*
 * Shows usage for three robot consumables: filter, side brush and main brush. Each row opens
 * PartsRestLaserActivity with the same device ids and a page index. initView reads deviceId and
 * productId from the intent extras and wires the rows. onResume registers for device callbacks,
 * requests consumable info and renders the values already cached. The view model's
 * laserSweeperConsumable LiveData re-renders when it emits true, and device messages reach the
 * view model through onDeviceInfo filtered by deviceId.
 */
package com.belbenia.laser

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.base.utils.FCI
import com.module.sweeper.R
import com.lorvinix.BaseViewModel
import com.belbenia.BaseActivity
import com.belbenia.SweeperCtrl
import com.belbenia.setting.viewModel.SettingViewModel

class PartsLaserActivity : BaseActivity(), DeviceInfoCallBack{
    private val LOG = LogCtrl.getLog()
    private lateinit var viewModel: SettingViewModel;
    private var deviceId: String? = null
    private var productId : String? = null;
    override fun getLayoutId(): Int {
        return R.layout.activity_parts_laser;
    }
    override fun initView() {
        super.initView()
        val bundle = intent.extras
        if (bundle != null) {
            deviceId = bundle.getString("deviceId")
            productId = bundle.getString("productId")
        }
        LOG.e("deviceId :$deviceId")
        SweeperCtrl.setBarColor(this,R.color.color_F5F5F5);
        findViewById<ImageButton>(R.id.back_ibtn).setOnClickListener(View.OnClickListener {
            finish();
        });
        // The page extra selects the consumable shown next: network_rlt sends 0, side_brush_rlt 1
        // and main_brush_rlt 2. Each click builds a new Intent and Bundle.
        findViewById<RelativeLayout>(R.id.network_rlt).setOnClickListener(View.OnClickListener {
            val intent = Intent(this, PartsRestLaserActivity::class.java)
            val bundle = Bundle()
            bundle.putString("deviceId", deviceId)
            bundle.putString("productId", productId)
            bundle.putInt("page",0)
            intent.putExtras(bundle)
            startActivity(intent)
        });
        findViewById<RelativeLayout>(R.id.side_brush_rlt).setOnClickListener(View.OnClickListener {
            val intent = Intent(this, PartsRestLaserActivity::class.java)
            val bundle = Bundle()
            bundle.putString("deviceId", deviceId)
            bundle.putString("productId", productId)
            bundle.putInt("page",1)
            intent.putExtras(bundle)
            startActivity(intent)
        });
        findViewById<RelativeLayout>(R.id.main_brush_rlt).setOnClickListener(View.OnClickListener {
            val intent = Intent(this, PartsRestLaserActivity::class.java)
            val bundle = Bundle()
            bundle.putString("deviceId", deviceId)
            bundle.putString("productId", productId)
            bundle.putInt("page",2)
            intent.putExtras(bundle)
            startActivity(intent)
        });


    }
    override fun onResume() {
        super.onResume()
        // Registered here and unregistered in onStop. The consumable request is answered
        // asynchronously, so updateConsumables first shows the cached values and runs again when
        // the LiveData reports true.
        NativeCallBackMsg.getInstance().registerDeviceInfo(this);
        BaseCtrl.getSweeperV2ConsumableInfo(productId,deviceId)
        updateConsumables();
    }

    override fun onStop() {
        super.onStop()
        NativeCallBackMsg.getInstance().unregisterDeviceInfo(this);
    }

    /**
     * Each cached value is a string. A numeric value is divided by 60 with integer division and
     * compared with a threshold: 9000 for the filter and side brush, 18000 for the main brush. At
     * or above the threshold the label turns C2_color and its alarm icon is shown; below it the
     * label uses C10_color and the icon is hidden. A non-numeric value sets C10_color and becomes
     * "0", leaving the icon's visibility unchanged.
     */
    private fun updateConsumables(){
        var filterTime: String = BaseCtrl.getLaserFilterValue(deviceId)
        var sideTime: String = BaseCtrl.getLaserSideBrushValue(deviceId)
        var mainTime: String = BaseCtrl.getLaserMainBrushValue(deviceId)
        if (FCI.isNumeric(filterTime)) {
            // Example: 540000 / 60 = 9000, which reaches the limit and raises the alarm; 539999 /
            // 60 = 8999, which does not.
            if(filterTime.toInt() / 60 >= 9000){
                findViewById<TextView>(R.id.filter_tv).setTextColor(getColor(R.color.C2_color))
                findViewById<ImageView>(R.id.parsAlarmIcon1_iv).visibility = View.VISIBLE
            }else{
                findViewById<TextView>(R.id.filter_tv).setTextColor(getColor(R.color.C10_color))
                findViewById<ImageView>(R.id.parsAlarmIcon1_iv).visibility = View.GONE
            }
        }else {
            findViewById<TextView>(R.id.filter_tv).setTextColor(getColor(R.color.C10_color))
            filterTime = "0"
        }
        if (FCI.isNumeric(sideTime)) {
            if(sideTime.toInt() / 60 >= 9000){
                findViewById<TextView>(R.id.sideBrush_tv).setTextColor(getColor(R.color.C2_color))
                findViewById<ImageView>(R.id.parsAlarmIcon2_iv).visibility = View.VISIBLE
            }else{
                findViewById<TextView>(R.id.sideBrush_tv).setTextColor(getColor(R.color.C10_color))
                findViewById<ImageView>(R.id.parsAlarmIcon2_iv).visibility = View.GONE
            }
        }else {
            findViewById<TextView>(R.id.sideBrush_tv).setTextColor(getColor(R.color.C10_color))
            sideTime = "0"
        }
        if (FCI.isNumeric(mainTime)) {
            // The main brush limit is twice the other two: it needs at least 1080000 before the
            // alarm shows.
            if(mainTime.toInt() / 60 >= 18000){
                findViewById<TextView>(R.id.mainBrush_tv).setTextColor(getColor(R.color.C2_color))
                findViewById<ImageView>(R.id.parsAlarmIcon3_iv).visibility = View.VISIBLE
            }else{
                findViewById<TextView>(R.id.mainBrush_tv).setTextColor(getColor(R.color.C10_color))
                findViewById<ImageView>(R.id.parsAlarmIcon3_iv).visibility = View.GONE
            }
        }else {
            findViewById<TextView>(R.id.mainBrush_tv).setTextColor(getColor(R.color.C10_color))
            mainTime = "0"
        }
        // Each row's text is Record1 followed by Record1_1 formatted with the value divided by 60.
        // A non-numeric value, replaced by "0" above, shows 0.
        findViewById<TextView>(R.id.filterTime_tv).text = getString(R.string.SH_Cleaner_Accessories_Record1) + String.format(getString(R.string.SH_Cleaner_Accessories_Record1_1), filterTime.toInt() / 60)
        findViewById<TextView>(R.id.sideBrushTime_tv).text = getString(R.string.SH_Cleaner_Accessories_Record1) + String.format(getString(R.string.SH_Cleaner_Accessories_Record1_1), sideTime.toInt() / 60)
        findViewById<TextView>(R.id.mainBrushTime_tv).text = getString(R.string.SH_Cleaner_Accessories_Record1) + String.format(getString(R.string.SH_Cleaner_Accessories_Record1_1), mainTime.toInt() / 60)
    }
    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel<SettingViewModel>(SettingViewModel::class.java);
        // Only a true emission refreshes the rows. The observer is tied to this activity's
        // lifecycle.
        viewModel.laserSweeperConsumable
            .observe(this, Observer<Boolean> { aBoolean ->
                if (aBoolean) {
                    updateConsumables();
                }
            })
        return viewModel
    }

    /**
     * Finishes directly instead of calling the superclass handler.
     */
    override fun onBackPressed() {
        finish();
    }
    /**
     * Passes only messages whose device id matches this screen's, compared with ==, so two null
     * ids also match.
     */
    override fun onDeviceInfo(proId: String?, deviceId: String?, mMsg: String?) {
        if (this.deviceId == deviceId) {
            viewModel.onDeviceInfo(deviceId, mMsg)
        }
    }
    override fun onDeviceStatus(deviceId: String?, status: Int) {
    }
}
